/*
 * Base class for objects that connect a device-change receiver to an IDeviceChangeListener;
 * subclasses decide how mReceiver is registered and removed using the stored context.
 */
package com.oppo.swpcontrol.dlna.upnp;

import android.content.Context;

import com.oppo.swpcontrol.dlna.proxy.IDeviceChangeListener;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import org.cybergarage.util.CommonLog;

public abstract class AbstractDeviceBrocastFactory {
	protected static final CommonLog log = LogFactory.createLog();
	/**
	 * Not set by this constructor, so it stays null until a subclass assigns it.
	 */
	protected AbstractDeviceChangeBrocastReceiver mReceiver;
	protected Context mContext;

	public AbstractDeviceBrocastFactory(Context context) {
		this.mContext = context;
	}

	public abstract void registerListener(IDeviceChangeListener listener);

	public abstract void unRegisterListener();

}
