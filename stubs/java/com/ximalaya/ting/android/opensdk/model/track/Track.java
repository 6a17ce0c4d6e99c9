/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.track.Track (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * With no constructor or setters, a field whose key the catalogue leaves out keeps its Java
 * default: null for the album, the announcer and the strings, 0 for the numbers and false for the
 * flags. A caller therefore gets a null album, not an empty one.
 */
public class Track {
    private SubordinatedAlbum album;
    private Announcer announcer;
    private int blockIndex;
    private int blockNum;
    private int chargeFileSize;
    private int commentCount;
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;
    private long createdAt;
    private long dataId;
    private long downloadTime;
    private String downloadUrl;
    private int duration;
    private String endTime;
    private int favoriteCount;
    private String kind;
    private int lastPlayedMills;
    private int orderNum;
    private int orderPositon;
    private int playCount;
    private int playSource;
    private String playUrl24M4a;
    private String playUrl32;
    private String playUrl64;
    private String playUrl64M4a;
    private long programId;
    private int protocolVersion;
    private long radioId;
    private String radioName;
    private String radioRate24AacUrl;
    private String radioRate24TsUrl;
    private String radioRate64AacUrl;
    private String radioRate64TsUrl;
    private long scheduleId;
    private String sequenceId;
    private int source;
    private String startTime;
    private long timeline;
    private int trackStatus;
    private String trackTags;
    private String trackTitle;
    private long uid;
    private long updatedAt;
    private boolean authorized;
    private boolean autoPaused;
    private boolean free;
    private boolean like;
    private boolean paid;
    private boolean payTrack;
    private boolean saved;

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public int getBlockNum() {
        return blockNum;
    }

    public int getChargeFileSize() {
        return chargeFileSize;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getDataId() {
        return dataId;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public String getKind() {
        return kind;
    }

    public int getLastPlayedMills() {
        return lastPlayedMills;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getOrderPositon() {
        return orderPositon;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getPlaySource() {
        return playSource;
    }

    public String getPlayUrl24M4a() {
        return playUrl24M4a;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    public long getProgramId() {
        return programId;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public long getRadioId() {
        return radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getRadioRate24AacUrl() {
        return radioRate24AacUrl;
    }

    public String getRadioRate24TsUrl() {
        return radioRate24TsUrl;
    }

    public String getRadioRate64AacUrl() {
        return radioRate64AacUrl;
    }

    public String getRadioRate64TsUrl() {
        return radioRate64TsUrl;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public int getSource() {
        return source;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getTimeline() {
        return timeline;
    }

    public int getTrackStatus() {
        return trackStatus;
    }

    public String getTrackTags() {
        return trackTags;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public long getUid() {
        return uid;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public boolean isAutoPaused() {
        return autoPaused;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isPayTrack() {
        return payTrack;
    }

    public boolean isSaved() {
        return saved;
    }
}
