/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

public class Schedule {
    private long dataId;
    private String endTime;
    private String kind;
    private int lastPlayedMills;
    private String listenBackUrl;
    private int playType;
    private long radioId;
    private String radioName;
    private int radioPlayCount;
    private String realBeginTime;
    private String realOverTime;
    private String startTime;
    private long updateAt;

    public long getDataId() {
        return dataId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getKind() {
        return kind;
    }

    public int getLastPlayedMills() {
        return lastPlayedMills;
    }

    public String getListenBackUrl() {
        return listenBackUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public long getRadioId() {
        return radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public int getRadioPlayCount() {
        return radioPlayCount;
    }

    public String getRealBeginTime() {
        return realBeginTime;
    }

    public String getRealOverTime() {
        return realOverTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getUpdateAt() {
        return updateAt;
    }
}
