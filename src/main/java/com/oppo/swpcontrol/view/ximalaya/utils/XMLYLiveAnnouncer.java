/*
 * Copies one SDK LiveAnnouncer's avatar, id and nickname into a holder. XMLYProgram builds one for
 * each announcer in a program's list.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;

public class XMLYLiveAnnouncer {
	private static final String TAG = "XMLYLiveAnnouncer";

	private String avatarUrl = null; // 主播头像
	private long liveAnnouncerId = 0; // 主播Id
	private String nickName = null; // 主播昵称

	/**
	 * Given null, which XMLYProgram passes for a null list element, it logs an error and keeps a 0
	 * id and null strings. The program's list thus keeps one entry per source element.
	 */
	public XMLYLiveAnnouncer(LiveAnnouncer liveAnnouncer) {
		if (liveAnnouncer != null) {
			avatarUrl = liveAnnouncer.getAvatarUrl();
			liveAnnouncerId = liveAnnouncer.getLiveAnnouncerId();
			nickName = liveAnnouncer.getNickName();
		} else {
			Log.e(TAG, "<XMLYLiveAnnouncer> liveAnnouncer is null");
		}
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public long getLiveAnnouncerId() {
		return liveAnnouncerId;
	}

	public void setLiveAnnouncerId(long liveAnnouncerId) {
		this.liveAnnouncerId = liveAnnouncerId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
