/*
 * Speaker type that reports itself as a DAC. GroupClass.changeSpeakersVolume skips such speakers
 * when the group has more than one member.
 */
package com.oppo.swpcontrol.model.speaker;

import java.io.Serializable;

public class DacSpeakerClass extends SpeakerClass implements Serializable {

    private static final String TAG = "DacSpeakerClass";


    public DacSpeakerClass(){}

    public DacSpeakerClass(String m){}

    @Override
    public boolean isDacDevice() {
        return true;
    }


}
