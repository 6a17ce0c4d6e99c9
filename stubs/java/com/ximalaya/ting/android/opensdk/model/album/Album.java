/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.album.Album (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import java.util.List;

/**
 * Holds album fields that nothing in this class sets; each getter returns its field as stored, so
 * getTracks gives back the held list itself and a field never filled reads as null or zero.
 */
public class Album {
    private Announcer announcer;
    private String albumIntro;
    private String albumTags;
    private String albumTitle;
    private long basedRelativeAlbumId;
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;
    private long createdAt;
    private long favoriteCount;
    private long id;
    private long includeTrackCount;
    private int isFinished;
    private long playCount;
    private String recommendTrace;
    private String recommentSrc;
    private String shareCount;
    private long updatedAt;
    private List<Track> tracks;

    public Announcer getAnnouncer() {
        return announcer;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public long getBasedRelativeAlbumId() {
        return basedRelativeAlbumId;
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

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public long getId() {
        return id;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getRecommendTrace() {
        return recommendTrace;
    }

    public String getRecommentSrc() {
        return recommentSrc;
    }

    public String getShareCount() {
        return shareCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
