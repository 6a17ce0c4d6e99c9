package com.oppo.swpcontrol.util;

import android.content.Context;

/** Converts between dp and pixels for sizes set in code. */
public class ImageProgressClass {
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
