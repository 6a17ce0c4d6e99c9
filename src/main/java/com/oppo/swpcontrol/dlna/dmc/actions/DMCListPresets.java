/*
 * Fetches the selected renderer's preset name list through the UPnP RenderingControl ListPresets
 * action. A public method runs the request on a new thread and passes the result to the callback.
 * A private method resolves the device from ControlProxy, then the service and action. It sets
 * InstanceID, posts the action and returns the CurrentPresetNameList output as the raw string from
 * the renderer, without splitting it.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import android.content.Context;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCListPresets {
	private static final CommonLog log = LogFactory.createLog();

	public interface ListPresetsRequestCallback {
		public abstract void onGetListPresets(String listPresets);
	}

	public static void syncListPresets(final Context context,
			final int instanceID, final ListPresetsRequestCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				// Left null if listPresets throws, so the callback then receives null.
				String listPresets = null;
				try {
					listPresets = listPresets(context, instanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback is still called with null on every failure path, so it must treat
				// null as "no list".
				if (callback != null) {
					callback.onGetListPresets(listPresets);
				}

			}
		}).start();
	}

	public static void syncListPresets(final Context context,
			ListPresetsRequestCallback callback) {
		syncListPresets(context, 0, callback);
	}

	/**
	 * Returns null when the device, service or action is missing or the post fails; otherwise
	 * returns the list text exactly as received.
	 */
	private static String listPresets(Context context, int instanceID)
			throws Exception {
		String listPresets = null;
		Device selDMRDevice = ControlProxy.getInstance(context)
				.getDMRSelectedDevice();
		if (null == selDMRDevice) {
			log.e("no selDMRDevice!!!");
			return null;
		}
		Service service = selDMRDevice
				.getService("urn:schemas-upnp-org:service:RenderingControl:1");
		if (null == service) {
			log.e("no service for RenderingControl!!!");
			return null;
		}
		Action action = service.getAction("ListPresets");
		if (null == action) {
			log.e("action for ListPresets is null!!!");
			return null;
		}
		ArgumentList actionList = action.getArgumentList();
		Argument argument = actionList.getArgument("InstanceID");
		argument.setValue(instanceID);

		if (action.postControlAction()) {
			ArgumentList outList = action.getOutputArgumentList();
			Argument listArgument = outList
					.getArgument("CurrentPresetNameList");
			log.d("CurrentPresetNameList value = \n"
					+ listArgument.getValue());
			listPresets = listArgument.getValue();
		} else {
			// A failed post is only logged; listPresets keeps its initial null.
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}

		return listPresets;
	}
}
