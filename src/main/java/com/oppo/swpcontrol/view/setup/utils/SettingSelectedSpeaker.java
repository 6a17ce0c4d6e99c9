/*
 * Holds one static selected speaker that is reachable without an instance. It starts null,
 * setSelectedSpeaker replaces it, and resetSelectedSpeaker sets it back to null.
 */
package com.oppo.swpcontrol.view.setup.utils;

import com.oppo.swpcontrol.model.speaker.SpeakerClass;

public class SettingSelectedSpeaker {

    private static SpeakerClass selectedSpeaker;

    public static void resetSelectedSpeaker() {

        selectedSpeaker = null;
    }

    public static SpeakerClass getSelectedSpeaker() {

        return selectedSpeaker;
    }

    public static void setSelectedSpeaker(SpeakerClass selectedSpeaker) {

        SettingSelectedSpeaker.selectedSpeaker = selectedSpeaker;
    }

}
