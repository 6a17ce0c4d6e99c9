/*
 * Reads a media renderer's current play mode and recording quality mode through the UPnP
 * AVTransport GetTransportSettings action. The public entry point returns at once and does the
 * network call on a new thread. That thread hands the outcome to the caller's callback. The
 * private worker looks up the renderer currently selected in the ControlProxy singleton, fills in
 * the InstanceID argument, posts the action, and copies the two output strings into a
 * TransportSettings holder.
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

public class DMCGetTransportSettings {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Called on the worker thread, not the caller's thread, so an implementation that touches UI
	 * must switch threads itself.
	 */
	public interface TransportSettingsRequestCallback {
		public abstract void onGetTransportSettings(
				TransportSettings transSetting);
	}

	public static class TransportSettings {
		/**
		 * Package-private, so only code in this package creates instances; both values stay null
		 * until a setter runs.
		 */
		TransportSettings() {
			this.mPlayMode = null;
			this.mRecQualityMode = null;
		}

		public void setPlayMode(String playmode) {
			this.mPlayMode = playmode;
		}

		public void setRecQualityMode(String recqulitymode) {
			this.mRecQualityMode = recqulitymode;
		}

		public String getPlayMode() {
			return this.mPlayMode;
		}

		public String getRecQualityMode() {
			return this.mRecQualityMode;
		}

		private String mPlayMode;
		private String mRecQualityMode;
	}

	/**
	 * Starts one thread per call. The callback gets filled settings on success, null when the
	 * device, service or action is missing or the post fails, and an empty holder when an
	 * exception is thrown.
	 */
	public static void syncGetTransportSettings(final Context context,
			final int instanceID, final TransportSettingsRequestCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				// Preset to an empty holder so that, if the call below throws, the callback still
				// gets a non-null object with null fields.
				TransportSettings setting = new TransportSettings();
				try {
					setting = GetTransportSettings(context, instanceID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null)
					callback.onGetTransportSettings(setting);
			}
		}).start();
	}

	/**
	 * Uses AVTransport instance 0 when the caller has no other instance ID.
	 */
	public static void syncGetTransportSettings(final Context context,
			TransportSettingsRequestCallback callback) {
		syncGetTransportSettings(context, 0, callback);
	}

	/**
	 * Each missing link in the chain is logged and yields null, so callers must handle a null
	 * result as "no answer from the renderer".
	 */
	private static TransportSettings GetTransportSettings(Context context,
			int instanceID) throws Exception {
		Device selDMRDevice = ControlProxy.getInstance(context)
				.getDMRSelectedDevice();
		if (null == selDMRDevice) {
			log.e("no selDMRDevice!!!");
			return null;
		}
		Service service = selDMRDevice
				.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (null == service) {
			log.e("no service for AVTransport!!!");
			return null;
		}
		Action DMRGetTransportSettingsAction = service
				.getAction("GetTransportSettings");
		if (null == DMRGetTransportSettingsAction) {
			log.e("action for GetTransportSettings is null!!!");
			return null;
		}

		Argument DMRGetTransportSettingsArgument = DMRGetTransportSettingsAction
				.getArgumentList().getArgument("InstanceID");
		DMRGetTransportSettingsArgument.setValue(instanceID);

		// postControlAction blocks while it talks to the renderer, which is why the public entry
		// point runs this off the caller's thread.
		if (DMRGetTransportSettingsAction.postControlAction()) {
			ArgumentList list = DMRGetTransportSettingsAction
					.getOutputArgumentList();
			Argument argPlayMode = list.getArgument("PlayMode");
			Argument argRecQualityMode = list.getArgument("RecQualityMode");
			log.d("PlayMode value = \n" + argPlayMode.getValue());
			log.d("RecQualityMode value = \n" + argRecQualityMode.getValue());

			TransportSettings settings = new TransportSettings();
			settings.setPlayMode(argPlayMode.getValue());
			settings.setRecQualityMode(argRecQualityMode.getValue());
			return settings;
		} else {
			// On failure the renderer's UPnP status code and description are only logged; the
			// caller just sees null.
			UPnPStatus err = DMRGetTransportSettingsAction.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}

		return null;
	}
}
