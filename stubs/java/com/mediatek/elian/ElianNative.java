package com.mediatek.elian;

import android.util.Log;

/**
 * Stand-in for MediaTek's Elian "smart connection" SDK class (a native library that broadcasts the
 * Wi-Fi SSID and password to a new speaker). There is no such radio here: this plain stand-in keeps
 * the request it was given and whether a broadcast is running, and logs each call.
 */
public class ElianNative {
	private static final String TAG = "ElianNative";
	private boolean running;
	private String ssid, password, authMode, custom;

	/** The real SDK loads its native library here; nothing to load. */
	public static boolean LoadLib() {
		return true;
	}

	public int InitSmartConnection(String target, int sendV1, int sendV4) {
		Log.i(TAG, "InitSmartConnection " + target + " " + sendV1 + " " + sendV4);
		return 0;
	}

	public int startSmartConnection(String ssid, String password, String custom) {
		return startSmartConnection(ssid, password, null, custom);
	}

	public int startSmartConnection(String ssid, String password, String authMode, String custom) {
		this.ssid = ssid;
		this.password = password;
		this.authMode = authMode;
		this.custom = custom;
		running = true;
		Log.i(TAG, "startSmartConnection ssid=" + ssid + " authMode=" + authMode + " custom=" + custom);
		return 0;
	}

	public int stopSmartConnection() {
		running = false;
		Log.i(TAG, "stopSmartConnection ssid=" + ssid);
		return 0;
	}
}
