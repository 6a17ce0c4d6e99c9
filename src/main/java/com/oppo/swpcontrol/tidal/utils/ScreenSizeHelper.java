package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells tablets from phones by the screen configuration.
 */
public class ScreenSizeHelper {

	/** A screen of the large or xlarge size class. */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** A screen at least 600dp wide at its narrowest. */
	public static boolean isPad(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
