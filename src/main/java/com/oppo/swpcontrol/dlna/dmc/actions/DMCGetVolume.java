/*
 * Asks the selected media renderer for its current volume on one channel through the UPnP
 * RenderingControl GetVolume action. It works the same way as the other DMC actions: a public
 * method starts a thread, and a private method resolves device, service and action from
 * ControlProxy. It then sets InstanceID and Channel, posts the action and parses CurrentVolume.
 * The volume reaches the caller only through the callback, with -1 standing for any kind of
 * failure.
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

public class DMCGetVolume {
	private static final CommonLog log = LogFactory.createLog();

	public interface VolumeRequestCallback {
		public abstract void onGetVolume(int volume);
	}

	public static void syncGetVolume(final Context context,
			final int instanceID, final String Channel,
			final VolumeRequestCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				// Stays -1 if getVolume throws, so the callback receives -1 for exceptions as well
				// as for logged failures.
				int volume = -1;
				try {
					volume = getVolume(context, instanceID, Channel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null)
					callback.onGetVolume(volume);
			}
		}).start();
	}

	/**
	 * Uses instance 0; the channel string is passed through to the renderer unchanged.
	 */
	public static void syncGetVolume(final Context context,
			final String channel, final VolumeRequestCallback callback) {
		syncGetVolume(context, 0, channel, callback);
	}

	private static int getVolume(Context context, int instanceID,
			String channel) throws Exception {
		// -1 is the failure value returned by every early exit below, since a real volume reading
		// is expected to be non-negative.
		int CurrentVolume = -1;
		
		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		if (null == selDMRDevice) {
			log.e("no selDMRDevice!!!");
			return CurrentVolume;
		}
		Service service = selDMRDevice.getService("urn:schemas-upnp-org:service:RenderingControl:1");
		if (null == service) {
			log.e("no service for RenderingControl!!!");
			return CurrentVolume;
		}
		Action DMRPlayAction = service.getAction("GetVolume");
		if (null == DMRPlayAction) {
			log.e("action for GetVolume is null!!!");
			return CurrentVolume;
		}
		ArgumentList DMRPlayActionList = DMRPlayAction.getArgumentList();
		Argument DMRPlayArgument = DMRPlayActionList.getArgument("InstanceID");
		DMRPlayArgument.setValue(instanceID);
		Argument DMRPlayArgument2 = DMRPlayActionList.getArgument("Channel");
		// Both input arguments must be set before posting, because the action sends whatever
		// values the argument list holds.
		DMRPlayArgument2.setValue(channel);
		
		if (DMRPlayAction.postControlAction()) {
			ArgumentList list = DMRPlayAction.getOutputArgumentList();		
			Argument argCurrentVolume = list.getArgument("CurrentVolume");	
			log.d("CurrentVolume value = \n" + argCurrentVolume.getValue());
			// Converts the returned string to an int. The raw text is logged first, so a value
			// that does not parse can still be seen in the log.
			CurrentVolume = argCurrentVolume.getIntegerValue();
		} else {
			UPnPStatus err = DMRPlayAction.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
			// Reset explicitly so a failed post always reports -1.
			CurrentVolume = -1;
		}

		return CurrentVolume;
	}
}
