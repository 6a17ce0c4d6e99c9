/*
 * Callback asking a view to refresh, with a play-button flag.
 */
package com.oppo.swpcontrol.view.nowplaying;

public interface IRefeshViewListener {
	
	public void onRefesh(boolean needPlayButton);
	
}
