/*
 * Keeps a context and a set of byte authentication-mode values, and hands out one shared
 * ElianNative object whose native library is loaded when that object is first created.
 */
package com.mediatek.elian;

import android.content.Context;

public class ElianHelper {
	private static final String TAG = ElianHelper.class.getSimpleName();
	private Context mContext;

	private byte AuthModeOpen = (byte) 0;
	private byte AuthModeShared = (byte) 1;
	private byte AuthModeAutoSwitch = (byte) 2;
	private byte AuthModeWPA = (byte) 3;
	private byte AuthModeWPAPSK = (byte) 4;
	private byte AuthModeWPANone = (byte) 5;
	private byte AuthModeWPA2 = (byte) 6;
	private byte AuthModeWPA2PSK = (byte) 7;
	private byte AuthModeWPA1WPA2 = (byte) 8;
	private byte AuthModeWPA1PSKWPA2PSK = (byte) 9;

	private static ElianNative elian = null;

	public ElianHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * The first call creates the instance and then calls LoadLib; every later call returns the
	 * same static object without loading the library again.
	 */
	public static ElianNative getInstance() {
		if (elian == null) {
			elian = new ElianNative();
			ElianNative.LoadLib();
		}
		return elian;
	}
}
