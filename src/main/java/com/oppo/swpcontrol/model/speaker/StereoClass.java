/*
 * Represents a stereo pair as one speaker entry that holds a left and a right SpeakerClass. The
 * MAC address, platform type and DAC flag come from the left speaker when it is set, otherwise
 * from the right speaker. The other fields come from the inherited SpeakerClass state.
 */
package com.oppo.swpcontrol.model.speaker;

import java.io.Serializable;

public class StereoClass extends SpeakerClass implements Serializable {
    private final static String TAG = "StereoClass";

    private String stereoId = "";
    private boolean isLeftChannel = false;
    private String stereoName = "";   // The speaker stereo name

    private SpeakerClass leftSpeaker = null;
    private SpeakerClass rightSpeaker = null;

    /**
     * If neither side is set, returns "" rather than the inherited MAC field.
     */
    @Override
    public String getMac_addr() {   // Get mac address from left speaker or right speaker.
        if(leftSpeaker != null) {
            return leftSpeaker.getMac_addr();
        } else if(rightSpeaker != null) {
            return  rightSpeaker.getMac_addr();
        } else {
            return "";
        }
    }

    public String getStereoId() {
        return stereoId;
    }

    public void setStereoId(String stereoId) {
        this.stereoId = stereoId;
    }

    public boolean isLeftChannel() {
        return isLeftChannel;
    }

    public void setLeftChannel(boolean leftChannel) {
        isLeftChannel = leftChannel;
    }

    public SpeakerClass getLeftSpeaker() {
        return leftSpeaker;
    }

    public void setLeftSpeaker(SpeakerClass leftSpeaker) {
        this.leftSpeaker = leftSpeaker;
    }

    public SpeakerClass getRightSpeaker() {
        return rightSpeaker;
    }

    public void setRightSpeaker(SpeakerClass rightSpeaker) {
        this.rightSpeaker = rightSpeaker;
    }

    /**
     * Uses the pair's own inherited platformType only when both sides are null.
     */
    @Override
    public int getPlatformType() {
        if(leftSpeaker != null) {
            return leftSpeaker.getPlatformType();
        } else if(rightSpeaker != null) {
            return rightSpeaker.getPlatformType();
        } else {
            return platformType;
        }
    }

    /**
     * With no member speakers, the pair reports false.
     */
    @Override
    public boolean isDacDevice() {
        if(leftSpeaker != null) {
            return leftSpeaker.isDacDevice();
        } else if(rightSpeaker != null) {
            return rightSpeaker.isDacDevice();
        } else {
            return false;
        }
    }
}
