/*
 * Pairs a speaker's name and MAC string with an integer compatibility value in a plain bean; the
 * fields start as null, null and 0, and the setters store values unchecked.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

public class UpgradeSpeakInfo {
    private String speakerName;

    private String speakerMac;

    private int isCompatible;

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    public String getSpeakerMac() {
        return speakerMac;
    }

    public void setSpeakerMac(String speakerMac) {
        this.speakerMac = speakerMac;
    }

    /**
     * Returns the stored int rather than a boolean, so callers compare it against their own
     * values.
     */
    public int isCompatible() {
        return isCompatible;
    }

    public void setCompatible(int isCompatible) {
        this.isCompatible = isCompatible;
    }
}
