/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.album.Announcer (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.album;

public class Announcer {
    private long announcerId;
    private String announcerPosition;
    private String avatarUrl;
    private long followerCount;
    private long followingCount;
    private String kind;
    private String nickname;
    private long releasedAlbumCount;
    private long releasedTrackCount;
    private long vCategoryId;
    private String vdesc;
    private String vsignature;

    public long getAnnouncerId() {
        return announcerId;
    }

    public String getAnnouncerPosition() {
        return announcerPosition;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public String getKind() {
        return kind;
    }

    public String getNickname() {
        return nickname;
    }

    public long getReleasedAlbumCount() {
        return releasedAlbumCount;
    }

    public long getReleasedTrackCount() {
        return releasedTrackCount;
    }

    public long getvCategoryId() {
        return vCategoryId;
    }

    public String getVdesc() {
        return vdesc;
    }

    public String getVsignature() {
        return vsignature;
    }
}
