package com.oppo.swpcontrol.dlna.upnp;

import android.content.BroadcastReceiver;

import com.oppo.swpcontrol.dlna.proxy.IDeviceChangeListener;

/**
 * A receiver of the device add/remove/clear broadcasts that tells one listener.
 */
public abstract class AbstractDeviceChangeBrocastReceiver extends BroadcastReceiver {
	protected IDeviceChangeListener mListener;

	public void setListener(IDeviceChangeListener listener) {
		mListener = listener;
	}
}
