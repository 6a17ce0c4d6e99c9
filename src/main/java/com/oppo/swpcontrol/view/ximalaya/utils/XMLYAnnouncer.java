/*
 * Copies one SDK Announcer into a plain holder of identity, profile text and count values, which
 * callers then read and change through getters and setters. The constructor is the only place the
 * SDK object is read, and the holder keeps no field of the SDK type, so no link to it remains. It
 * implements Serializable, and every field is a long or a String, so default Java serialization
 * writes its whole state.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;

public class XMLYAnnouncer implements java.io.Serializable {
	private static final String TAG = "XMLYAnnoucer";

	// 完全限定一个主播身份
	private long announcerId = 0; // AnnouncerId
	private String announcerPosition = null; // 主播位置
	private String avatarUrl = null; // 头像url
	private long followerCount = 0; // 粉丝数量
	private long followingCount = 0; // 关注数量
	private String kind = null; // 主播类型
	private String nickName = null; // 主播昵称
	private long releasedAlbumCount = 0; // 已上传的专辑数量
	private long releasedTrackCount = 0; // 已上传的声音数量
	private long categoryId = 0; // 主播分类Id
	private String vdesc = null; // 主播描述
	private String vsignature = null; // 主播签名

	/**
	 * A null announcer does not stop construction. The object is still built and an error is
	 * logged. Every numeric field stays 0 and every string stays null, so a count of 0 cannot tell
	 * a missing announcer from a real zero.
	 */
	public XMLYAnnouncer(Announcer announcer) {
		if (announcer != null) {
			// Each value is copied once, here. Later changes to the source Announcer do not reach
			// this holder, and the setters change only this copy.
			announcerId = announcer.getAnnouncerId();
			announcerPosition = announcer.getAnnouncerPosition();
			avatarUrl = announcer.getAvatarUrl();
			followerCount = announcer.getFollowerCount();
			followingCount = announcer.getFollowingCount();
			kind = announcer.getKind();
			nickName = announcer.getNickname();
			releasedAlbumCount = announcer.getReleasedAlbumCount();
			releasedTrackCount = announcer.getReleasedTrackCount();
			// The value comes from getvCategoryId, so categoryId holds the source's category id
			// under a shorter name.
			categoryId = announcer.getvCategoryId();
			vdesc = announcer.getVdesc();
			vsignature = announcer.getVsignature();
		} else {
			Log.e(TAG, "<XMLYAnnoucer> announcer is null");
		}
	}

	public long getAnnouncerId() {
		return announcerId;
	}

	public void setAnnouncerId(long announcerId) {
		this.announcerId = announcerId;
	}

	public String getAnnouncerPosition() {
		return announcerPosition;
	}

	public void setAnnouncerPosition(String announcerPosition) {
		this.announcerPosition = announcerPosition;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public long getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(long followerCount) {
		this.followerCount = followerCount;
	}

	public long getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(long followingCount) {
		this.followingCount = followingCount;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getReleasedAlbumCount() {
		return releasedAlbumCount;
	}

	public void setReleasedAlbumCount(long releasedAlbumCount) {
		this.releasedAlbumCount = releasedAlbumCount;
	}

	public long getReleasedTrackCount() {
		return releasedTrackCount;
	}

	public void setReleasedTrackCount(long releasedTrackCount) {
		this.releasedTrackCount = releasedTrackCount;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getVdesc() {
		return vdesc;
	}

	public void setVdesc(String vdesc) {
		this.vdesc = vdesc;
	}

	public String getVsignature() {
		return vsignature;
	}

	public void setVsignature(String vsignature) {
		this.vsignature = vsignature;
	}

}
