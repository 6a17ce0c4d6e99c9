/*
 * Both startScroll overloads discard the caller's duration and pass mDuration instead, which is
 * 250 ms unless setmDuration changed it, so a fling and a programmatic page change last equally
 * long.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** Scroller whose scrolls all take mDuration ms, to slow down a ViewPager's page change. */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 250;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * Only scrolls started after this call use the new time; a scroll already running keeps its
	 * duration.
	 */
	public void setmDuration(int time) {
		mDuration = time;
	}
}
