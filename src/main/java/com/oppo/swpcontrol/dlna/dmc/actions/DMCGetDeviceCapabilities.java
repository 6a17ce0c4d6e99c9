/*
 * Reads the selected renderer's media capabilities through the AVTransport:1 GetDeviceCapabilities
 * action and packs the PlayMedia, RecMedia and RecQualityModes outputs into a DeviceCapabilities
 * holder. syncGetDeviceCapabilities runs the request on a new thread and calls the callback from
 * there, with instance 0 when none is given.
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

public class DMCGetDeviceCapabilities {
	private static final CommonLog log = LogFactory.createLog();

	public interface DeviceCapabilitiesRequestCallback {
		public void onGetDeviceCapabilities(DeviceCapabilities deviceCapabilities);
	}

	/**
	 * Holds the three capability values as the raw strings the renderer returned, each null until
	 * set; the package-private constructor keeps creation inside this package.
	 */
	public static class DeviceCapabilities {
		private String mPlayMedia = null;
		private String mRecMedia = null;
		private String mRecQualityModes = null;

		DeviceCapabilities() {

		}

		public void setPlayMedia(String s) {
			mPlayMedia = s;
		}
		
		public void setRecMedia(String s) {
			mRecMedia = s;
		}
		
		public void setRecQualityModes(String s) {
			mRecQualityModes = s;
		}

		public String getPlayMedia() {
			return mPlayMedia;
		}
		
		public String getRecMedia() {
			return mRecMedia;
		}
		
		public String getRecQualityModes() {
			return mRecQualityModes;
		}
	}

	public static void syncGetDeviceCapabilities(final Context context, final int instanceID, final DeviceCapabilitiesRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This empty holder reaches the callback only when the request throws; any failure
				// it detects returns null instead, so callbacks may get null or a holder with all
				// fields null.
				DeviceCapabilities deviceCapabilities = new DeviceCapabilities();
				try {
					deviceCapabilities = GetDeviceCapabilities(context, instanceID);
				} catch(Exception e) {
					e.printStackTrace();
				}

				if(callback != null) {
					callback.onGetDeviceCapabilities(deviceCapabilities);
				}
			}
		}).start();
	}

	public static void syncGetDeviceCapabilities(final Context context, DeviceCapabilitiesRequestCallback callback) {
		syncGetDeviceCapabilities(context, 0, callback);
	}

	/**
	 * Returns null when no renderer is selected, the AVTransport:1 service or
	 * GetDeviceCapabilities action is missing, or the post fails, whose control status is only
	 * logged; otherwise a new holder with the three output values.
	 */
	private static DeviceCapabilities GetDeviceCapabilities(Context context, int instanceID) throws Exception {

		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		if(selDMRDevice == null){
			log.e("no selDMRDevice!!!");
			return null;
		}

		Service service = selDMRDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if(service == null){
			log.e("no service for AVTransport!!!");
			return null;
		}

		Action action = service.getAction("GetDeviceCapabilities");
		if(action == null){
			log.e("action for GetDeviceCapabilities is null!!!");
			return null;
		}
		ArgumentList argumentList = action.getArgumentList();
		
		argumentList.getArgument("InstanceID").setValue(instanceID);

		if (action.postControlAction()){
			// The outputs are read by argument name from the reply now stored in the action's
			// output list.
			ArgumentList ag = action.getOutputArgumentList();
			Argument argPlayMedia = ag.getArgument("PlayMedia");
			Argument argRecMedia = ag.getArgument("RecMedia");
			Argument argRecQualityModes = ag.getArgument("RecQualityModes");
			
			log.d("PlayMedia value = \n" + argPlayMedia.getValue());
			log.d("RecMedia value = \n" + argRecMedia.getValue());
			log.d("RecQualityModes value = \n" + argRecQualityModes.getValue());

			DeviceCapabilities deviceCapabilities = new DeviceCapabilities();
			deviceCapabilities.setPlayMedia(argPlayMedia.getValue());
			deviceCapabilities.setRecMedia(argRecMedia.getValue());
			deviceCapabilities.setRecQualityModes(argRecQualityModes.getValue());
			return deviceCapabilities;
		}
		else{
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
			return null;
		}
	}

}
