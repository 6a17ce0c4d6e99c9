/*
 * Holds upgrade progress for a speaker: its name and MAC, a state value, download and install
 * progress, and an int upgrade type. Because the constructor is private, getInstance is the only
 * way to get an object: it creates one on the first call and returns that same object afterward,
 * so every caller reads and writes one shared set of fields.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

public class UpgradeStateInfo {
    private static UpgradeStateInfo instance = null;
    private String speakerName;

    private String speakerMac;

    /**
     * state and both progress fields are doubles that start at 0.0; nothing here limits them to
     * any range.
     */
    private double state;

    private double downloadProgress;

    private double installProgress;

    /**
     * Kept as an int here, while UpgradeState keeps its upgrade type as a String; this code does
     * not convert between the two.
     */
    private int upgradeType;


    private UpgradeStateInfo(){

    }
    public static UpgradeStateInfo getInstance() {
        if (instance == null) {
            instance = new UpgradeStateInfo();
        }
        return instance;
    }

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

    public double getUpgradestate() {
        return state;
    }

    /**
     * Writes the state field; the value is stored unchanged.
     */
    public void setUpgradestate(double upgradeStatus) {
        this.state = upgradeStatus;
    }

    public double getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(double downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public double getInstallProgress() {
        return installProgress;
    }

    public void setInstallProgress(double installProgress) {
        this.installProgress = installProgress;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }
}
