package com.oppo.swpcontrol.util;

import com.oppo.swpcontrol.widget.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when 
 * the wheel view is started scrolling.
 * <p>
 * The onScrollingFinished() method is called when 
 * the wheel view is stopped scrolling.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
