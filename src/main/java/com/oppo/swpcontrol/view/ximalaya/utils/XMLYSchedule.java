/*
 * Copies one program-schedule entry from the Ximalaya open SDK into a plain mutable object with
 * the same fields, so the app can keep it without holding the SDK type. The constructor takes a
 * single snapshot, and after that the setters change only this copy. Unlike XMLYRadio, the start,
 * end and real begin and over times are kept as the strings the SDK returns, with no parsing.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

public class XMLYSchedule {
    private static final String TAG = "XMLYSchedule";

    private long dataId = 0L;
    /**
     * Kept in the SDK's string form; any date parsing or comparison is left to the caller.
     */
    private String endTime = null;
    private String kind = null;
    private int lastPlayedMills = 0;
    private String listenBackUrl = null;
    private int playType = 0;
    private long radioId = 0L;
    private String radioName = null;
    private int radioPlayCount = 0;
    /**
     * realBeginTime and realOverTime are stored beside startTime and endTime as separate strings,
     * and this class never derives one pair from the other.
     */
    private String realBeginTime = null;
    private String realOverTime = null;
    private String startTime = null;
    private long updateAt = 0L;

    public XMLYSchedule(Schedule schedule) {
        // A null schedule only logs an error, so the object is still built with every string null
        // and every number 0, and the caller gets no exception.
        if (schedule == null) {
            Log.e(TAG, "<XMLYSchedule> schedule is null");
            return;
        }

        // Values are copied one-to-one with no checks, so null or empty strings from the SDK pass
        // through unchanged.
        this.dataId = schedule.getDataId();
        this.endTime = schedule.getEndTime();
        this.kind = schedule.getKind();
        this.lastPlayedMills = schedule.getLastPlayedMills();
        this.listenBackUrl = schedule.getListenBackUrl();
        this.playType = schedule.getPlayType();
        this.radioId = schedule.getRadioId();
        this.radioName = schedule.getRadioName();
        this.radioPlayCount = schedule.getRadioPlayCount();
        this.realBeginTime = schedule.getRealBeginTime();
        this.realOverTime = schedule.getRealOverTime();
        this.startTime = schedule.getStartTime();
        this.updateAt = schedule.getUpdateAt();
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getLastPlayedMills() {
        return lastPlayedMills;
    }

    public void setLastPlayedMills(int lastPlayedMills) {
        this.lastPlayedMills = lastPlayedMills;
    }

    public String getListenBackUrl() {
        return listenBackUrl;
    }

    public void setListenBackUrl(String listenBackUrl) {
        this.listenBackUrl = listenBackUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public int getRadioPlayCount() {
        return radioPlayCount;
    }

    public void setRadioPlayCount(int radioPlayCount) {
        this.radioPlayCount = radioPlayCount;
    }

    public String getRealBeginTime() {
        return realBeginTime;
    }

    public void setRealBeginTime(String realBeginTime) {
        this.realBeginTime = realBeginTime;
    }

    public String getRealOverTime() {
        return realOverTime;
    }

    public void setRealOverTime(String realOverTime) {
        this.realOverTime = realOverTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

}
