/*
 * Sends the add, remove and clear device broadcasts to this app's own package only. One listener
 * hears them through a single receiver registered on mContext. unRegisterListener undoes the
 * registration, and a later registerListener builds a new receiver.
 */
package com.oppo.swpcontrol.dlna.upnp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oppo.swpcontrol.dlna.proxy.IDeviceChangeListener;

/**
 * Sends the device add/remove/clear broadcasts and registers a DeviceChangeBrocastReceiver for them.
 */
public class DeviceBrocastFactory extends AbstractDeviceBrocastFactory {
	public static final String ADD_DEVICES = "com.oppo.swpcontrol.dlna.add_device";
	public static final String REMOVE_DEVICES = "com.oppo.swpcontrol.dlna.remove_device";
	public static final String CLEAR_DEVICES = "com.oppo.swpcontrol.dlna.clear_device";
	public static final String REMOVE_EXTRA_FLAG = "com.oppo.swpcontrol.dlna.remove_extra_flag";

	public DeviceBrocastFactory(Context context) {
		super(context);
	}

	@Override
	public void registerListener(IDeviceChangeListener listener) {
		// The receiver is registered only once; a repeated call just swaps the listener it reports
		// to.
		if (mReceiver == null) {
			mReceiver = new DeviceChangeBrocastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ADD_DEVICES);
			filter.addAction(REMOVE_DEVICES);
			filter.addAction(CLEAR_DEVICES);
			// From API 33 the export flag can be given, and RECEIVER_NOT_EXPORTED keeps broadcasts
			// from other apps out.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mReceiver, filter);
			}
		}
		mReceiver.setListener(listener);
	}

	@Override
	public void unRegisterListener() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public static void sendAddBrocast(Context context) {
		send(context, new Intent(ADD_DEVICES));
	}

	public static void sendRemoveBrocast(Context context, boolean isForceSend) {
		Intent intent = new Intent(REMOVE_DEVICES);
		intent.putExtra(REMOVE_EXTRA_FLAG, isForceSend);
		send(context, intent);
	}

	public static void sendClearBrocast(Context context) {
		send(context, new Intent(CLEAR_DEVICES));
	}

	private static void send(Context context, Intent intent) {
		log.d("send broadcast " + intent.getAction());
		// Setting the package makes the broadcast explicit, so only receivers in this app get it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
