/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.radio.Radio (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

/**
 * With no constructor or setters, a field whose key the catalogue leaves out keeps its Java
 * default: null for the strings and the bitrate array, and 0 for the numbers.
 */
public class Radio {
    private String coverUrlLarge;
    private String coverUrlSmall;
    private long dataId;
    private long endTime;
    private String kind;
    private int lastPlayedMills;
    private String programName;
    private String radioDesc;
    private String radioName;
    private int radioPlayCount;
    private String rate24AacUrl;
    private String rate24TsUrl;
    private String rate64AacUrl;
    private String rate64TsUrl;
    private long scheduleID;
    private String shareUrl;
    private long startTime;
    private int[] supportBitrates;
    private long updateAt;

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public long getDataId() {
        return dataId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getKind() {
        return kind;
    }

    public int getLastPlayedMills() {
        return lastPlayedMills;
    }

    public String getProgramName() {
        return programName;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public String getRadioName() {
        return radioName;
    }

    public int getRadioPlayCount() {
        return radioPlayCount;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public int[] getSupportBitrates() {
        return supportBitrates;
    }

    public long getUpdateAt() {
        return updateAt;
    }
}
