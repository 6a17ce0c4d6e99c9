/*
 * Static holder for the playlist count, now-playing index, send index and a loading-done flag
 * shared across sync code; each getter and setter logs the value it reads or writes.
 */
package com.oppo.swpcontrol.control.sync;

import android.util.Log;

public class IndexCal {
	private static final String TAG = "IndexCal";
	
	public static final int MAX_TRACK_SIZE = 100;
	
	private static int playlistCount = 0;
	private static int npIndex = 0;
	private static int sendIndex = 0;
	private static boolean isLoadingDone = false;
	
	/**
	 * The loading-done flag is left unchanged by this reset.
	 */
	public static void resetIndex() {
    	Log.i(TAG, "resetIndex");
    	playlistCount = 0;
    	npIndex = 0;
    	sendIndex = 0;
    }
	
	public static int getPlaylistCount() {
		Log.i(TAG, "getPlaylistCount: " + playlistCount);
		return playlistCount;
	}
	public static void setPlaylistCount(int p) {
		Log.i(TAG, "setPlaylistCount: " + p);
		playlistCount = p;
	}
	public static int getNpIndex() {
		Log.i(TAG, "getNpIndex: " + npIndex);
		return npIndex;
	}
	public static void setNpIndex(int p) {
		Log.i(TAG, "setNpIndex: " + p);
		npIndex = p;
	}
	public static int getSendIndex() {
		Log.i(TAG, "getSendIndex: " + sendIndex);
		return sendIndex;
	}
	public static void setSendIndex(int p) {
		// Negative values are clamped, so setSendIndex(-3) stores 0.
		if (p <= 0) {
			p = 0;
		} 
		Log.i(TAG, "setSendIndex: " + p);
		sendIndex = p;
	}

	public static boolean isLoadingDone() {
		Log.i(TAG, "isLoadingDone: " + isLoadingDone);
		return isLoadingDone;
	}

	public static void setLoadingDone(boolean isLoadingDone) {
		Log.i(TAG, "setLoadingDone: " + isLoadingDone);
		IndexCal.isLoadingDone = isLoadingDone;
	}
}
