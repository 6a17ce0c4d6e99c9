package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over the album and playlist pages (tracks, description, other albums): a row of
 * expanding tabs with an indicator line, as LineTabIndicator draws it.
 */
public class PagerSlidingTabStrip extends LineTabIndicator {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
