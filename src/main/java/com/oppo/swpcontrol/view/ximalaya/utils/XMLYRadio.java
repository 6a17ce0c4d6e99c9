/*
 * Copies a live radio record from the Ximalaya open SDK into a plain mutable object that also acts
 * as the app's SwpRadio, so shared radio screens can read it through the generic id, name, cover,
 * description and type accessors. The constructor takes a single snapshot of the SDK fields, and
 * after that the setters change only this copy. The overrides at the end map those generic
 * accessors onto the copied fields.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

public class XMLYRadio extends SwpRadio {
    private static final String TAG = "XMLYRadio";

    private String coverUrlLarge = null;
    private String coverUrlSmall = null;
    private long dataId = 0L;   // 电台唯一标识
    private long endTime = 0L;  // 节目表结束时间
    private String kind = null;
    private int lastPlayedMills = 0;
    private String programName = null;
    private String radioDesc = null;
    private String radioName = null;
    private int radioPlayCount = 0;
    private String rate24AacUrl = null;
    private String rate24TsUrl = null;
    private String rate64AacUrl = null;
    private String rate64TsUrl = null;
    private long scheduleID = 0L;
    private String shareUrl = null;
    private long startTime = 0L;    // 节目表起始时间
    /**
     * Left null when no Radio was given; otherwise it holds whatever array reference the SDK
     * getter returned.
     */
    private int[] supportBitrates;
    private long updateAt = 0L;

    public XMLYRadio(Radio radio) {
        // A null radio only logs an error, so the object is still built with every string and the
        // bitrate array null and every number 0, and the caller gets no exception to detect this.
        if (radio == null) {
            Log.e(TAG, "<XMLYRadio> radio is null");
            return;
        }
        // Each value is copied one-to-one with no checks, so null or empty values from the SDK
        // pass straight through.
        coverUrlLarge = radio.getCoverUrlLarge();
        coverUrlSmall = radio.getCoverUrlSmall();
        dataId = radio.getDataId();
        endTime = radio.getEndTime();
        kind = radio.getKind();
        lastPlayedMills = radio.getLastPlayedMills();
        programName = radio.getProgramName();
        radioDesc = radio.getRadioDesc();
        radioName = radio.getRadioName();
        radioPlayCount = radio.getRadioPlayCount();
        rate24AacUrl = radio.getRate24AacUrl();
        rate24TsUrl = radio.getRate24TsUrl();
        rate64AacUrl = radio.getRate64AacUrl();
        rate64TsUrl = radio.getRate64TsUrl();
        scheduleID = radio.getScheduleID();
        shareUrl = radio.getShareUrl();
        startTime = radio.getStartTime();
        supportBitrates = radio.getSupportBitrates();
        updateAt = radio.getUpdateAt();
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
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

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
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

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public void setRate24AacUrl(String rate24AacUrl) {
        this.rate24AacUrl = rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public void setRate24TsUrl(String rate24TsUrl) {
        this.rate24TsUrl = rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public void setRate64AacUrl(String rate64AacUrl) {
        this.rate64AacUrl = rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public void setRate64TsUrl(String rate64TsUrl) {
        this.rate64TsUrl = rate64TsUrl;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object's
     * data too.
     */
    public int[] getSupportBitrates() {
        return supportBitrates;
    }

    public void setSupportBitrates(int[] supportBitrates) {
        this.supportBitrates = supportBitrates;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Builds the generic id by narrowing dataId to int and appending it to an empty string, so
     * only the low 32 bits survive: dataId 4294967297 gives "1" and dataId 2147483648 gives
     * "-2147483648".
     */
    @Override
    public String getId() {
        return "" + Long.valueOf(getDataId()).intValue();
    }

    /**
     * The generic name is the radio name, which is null when the constructor got no Radio.
     */
    @Override
    public String getName() {
        return getRadioName();
    }

    /**
     * The generic cover is derived from the small cover URL through XMLY.getWebLargeImage, so
     * coverUrlLarge plays no part here and only setCoverUrlSmall changes the result.
     */
    @Override
    public String getCoverUrl() {
        return XMLY.getWebLargeImage(getCoverUrlSmall());
    }

    /**
     * The generic description is the current program name, not radioDesc.
     */
    @Override
    public String getDescription() {
        return getProgramName();
    }

    /**
     * Returns the same fixed type string for every instance, whatever its fields hold.
     */
    @Override
    public String getRadioType() {
        return "3";
    }

}
