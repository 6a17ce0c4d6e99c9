/*
 * Media-server manager for AbstractMediaMng. Its add, remove and clear notifications forward the
 * context, plus the force flag for removal, to the matching static DeviceBrocastFactory call.
 */
package com.oppo.swpcontrol.dlna.upnp;

import android.content.Context;

public class MediaServerMng extends AbstractMediaMng {
	public MediaServerMng(Context context) {
		super(context);
	}

	@Override
	public void sendAddBrocast(Context context) {
		DeviceBrocastFactory.sendAddBrocast(context);
	}

	@Override
	public void sendRemoveBrocast(Context context, boolean isForceSend) {
		DeviceBrocastFactory.sendRemoveBrocast(context, isForceSend);
	}

	@Override
	public void sendClearBrocast(Context context) {
		DeviceBrocastFactory.sendClearBrocast(context);
	}
}
