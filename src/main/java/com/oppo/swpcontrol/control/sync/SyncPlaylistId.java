/*
 * Keeps one process-wide playlist id and always hands it out prefixed with this device's local IP
 * and "/", so ids from different devices stay apart.
 */
package com.oppo.swpcontrol.control.sync;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

public class SyncPlaylistId {
	private static final String TAG = "SyncPlaylistId";
	private static String playlistId = "";

	public static String getPlaylistId() {
		return DlnaIpHelper.getMyLocalIP() + "/" + playlistId;
	}

	public static void setPlaylistId(String playlistId) {
		SyncPlaylistId.playlistId = playlistId;
		Log.i(TAG, getPlaylistId());
	}

	/**
	 * With no id set, a Tidal id is made from the local IP, "/tidal/tracks/" and the current time
	 * in milliseconds, so each call gives a new id until one is set.
	 */
	public static String getTidalPlaylistId() {
		String id = "";
		if (playlistId.length() == 0) {
			long currentTime = System.currentTimeMillis();
			id = DlnaIpHelper.getMyLocalIP() + "/tidal/tracks/" + currentTime;
		} else {
			id = getPlaylistId();
		}
		return id;
	}
}
