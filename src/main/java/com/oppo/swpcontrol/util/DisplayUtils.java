package com.oppo.swpcontrol.util;

import android.content.res.Resources;

/** dp/sp to pixel conversion with the display's own metrics. */
public class DisplayUtils {
	public static float dip2px(float dpValue) {
		return dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f;
	}

	public static float sp2px(float spValue) {
		return spValue * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f;
	}
}
