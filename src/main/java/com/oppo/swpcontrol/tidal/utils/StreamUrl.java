package com.oppo.swpcontrol.tidal.utils;

/**
 * The reply of the stream-URL call: the address to play and the terms it comes with.
 */
public class StreamUrl {
    String url;
    int trackId;
    int playTimeLeftInMinutes;
    String encryptionKey;
    String soundQuality;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public void setPlayTimeLeftInMinutes(int playTimeLeftInMinutes) {
        this.playTimeLeftInMinutes = playTimeLeftInMinutes;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setSoundQuality(String soundQuality) {
        this.soundQuality = soundQuality;
    }
}
