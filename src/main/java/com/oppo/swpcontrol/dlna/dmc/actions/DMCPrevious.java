/*
 * Tells the selected media renderer to go back to the previous track with the UPnP AVTransport
 * Previous action. The public method runs the request on a new thread and returns without a
 * result. The private method resolves the device from ControlProxy, then the service and action,
 * sets InstanceID and posts. Every failure is only logged or printed.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import android.content.Context;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCPrevious {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Fire-and-forget; callers get no result or error.
	 */
	public static void syncPrevious(final Context context, final int instanceID) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Previous(context, instanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Targets AVTransport instance 0.
	 */
	public static void syncPrevious(Context context) {
		syncPrevious(context, 0);
	}

	/**
	 * Any exception escapes to run, which prints the stack trace and drops it.
	 */
	private static void Previous(Context context, int instanceID)
			throws Exception {
		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		if (null == selDMRDevice) {
			log.e("no selDMRDevice!!!");
			return;
		}
		Service service = selDMRDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (null == service) {
			log.e("no service for AVTransport!!!");
			return;
		}
		Action action = service.getAction("Previous");
		if (null == action) {
			log.e("action for Previous is null!!!");
			return;
		}
		Argument argument = action.getArgumentList().getArgument("InstanceID");
		argument.setValue(instanceID);

		// A rejected post logs the UPnP status and the method then returns normally.
		if (false == action.postControlAction()) {
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
}
