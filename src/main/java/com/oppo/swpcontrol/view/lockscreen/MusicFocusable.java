/*
 * The callback through which AudioFocusHelper reports focus that is gained or lost.
 */
package com.oppo.swpcontrol.view.lockscreen;

public interface MusicFocusable {

	public void onGainedAudioFocus();

	public void onLostAudioFocus(boolean canDuck);
}
