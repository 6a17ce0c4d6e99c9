/*
 * Holds one speaker's identity (name, MAC string and group name) together with its protocol
 * version, kept as two separate strings for the master and sub parts. It is a plain mutable bean:
 * every field starts null, and each setter stores its argument exactly as given, with no parsing,
 * trimming or validation.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

public class UpgradeProtocolInfo {
    private String speakerName;

    private String speakerMac;

    private String groupName;

    /**
     * Versions are kept as text, so any ordering or comparison of two versions has to be done by
     * whoever reads them; nothing here turns them into numbers.
     */
    private String speakerProtocolMasterVersion;

    private String speakerProtocolSubVersion;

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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSpeakerProtocolMasterVersion() {
        return speakerProtocolMasterVersion;
    }

    public void setSpeakerProtocolMasterVersion(String speakerProtocolMasterVersion) {
        this.speakerProtocolMasterVersion = speakerProtocolMasterVersion;
    }

    public String getSpeakerProtocolSubVersion() {
        return speakerProtocolSubVersion;
    }

    public void setSpeakerProtocolSubVersion(String speakerProtocolSubVersion) {
        this.speakerProtocolSubVersion = speakerProtocolSubVersion;
    }
}
