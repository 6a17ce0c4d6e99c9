/*
 * Callback for a change of now-playing item, with a scroll flag.
 */
package com.oppo.swpcontrol.view.nowplaying;

public interface INowplayingItemChangeListener {
    
	public void onNowplayingItemChanged(boolean needScroller);
    
}
