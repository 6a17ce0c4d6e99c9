/*
 * Ties a Wi-Fi network name to a list of speakers and a current IP address. The list is stored and
 * returned by reference, so a change made through one holder shows up for every other holder.
 */
package com.oppo.swpcontrol.model;

import com.oppo.swpcontrol.model.speaker.SpeakerClass;

import java.util.List;

public class WifiSpeakerList {

    private String ssid;
    private List<SpeakerClass> speakerList;
    private String currIP;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public List<SpeakerClass> getSpeakerList() {
        return speakerList;
    }

    public void setSpeakerList(List<SpeakerClass> speakerList) {
        this.speakerList = speakerList;
    }

    public String getCurrIP() {
        return currIP;
    }

    public void setCurrIP(String currIP) {
        this.currIP = currIP;
    }
}
