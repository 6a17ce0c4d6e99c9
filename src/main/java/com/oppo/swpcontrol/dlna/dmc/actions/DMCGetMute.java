/*
 * Asks the selected renderer for its mute state through the UPnP RenderingControl GetMute action
 * and hands the CurrentMute output string to a callback. The public entry points only start a
 * background thread. getMute does the blocking work: it looks up the selected device, then the
 * service and the action, fills in the InstanceID and Channel inputs, and posts the request.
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

public class DMCGetMute {

	private final static CommonLog log = LogFactory.createLog();

	/**
	 * Runs on the worker thread, not the caller's thread. The value is null when the device,
	 * service, action or request is missing or fails.
	 */
	public interface MuteRequestCallback
	{
		void onGetMute(String ret);
	}
	
	/**
	 * Returns at once. Each call starts its own thread, so several calls run in parallel and their
	 * callbacks may arrive in any order.
	 */
	public static void syncGetMute(final Context context, int instanceID, String channel, final MuteRequestCallback callback)
	{
		final int ins = instanceID;
		final String chan = channel;
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				// Keeps this initial String only if getMute throws. Any normal return, including
				// null, replaces it.
				String mute = new String();
				try {
					mute = getMute(context, ins, chan);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(callback != null) {
					callback.onGetMute(mute);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Uses instance 0.
	 */
	public static void syncGetMute(Context context, String channel, final MuteRequestCallback callback) {
		syncGetMute(context, 0, channel, callback);
	}
	
	/**
	 * Blocks until the device answers. Each missing link in the device, service and action chain
	 * is logged and returns null instead of throwing.
	 */
	private static String getMute(Context context, int instanceID, String channel) throws Exception {
		log.e("Action: GetMute is invoked.");
		
		ControlProxy manager = ControlProxy.getInstance(context);
		Device selDevice = manager.getDMRSelectedDevice();
		if(selDevice == null)
		{
			log.e("no selDMRDevice!!!");
			return null;
		}
		
		String service_Type = "urn:schemas-upnp-org:service:RenderingControl:1";
		Service service = selDevice.getService(service_Type);
		
		if(service == null)
		{
			log.e("no service for RenderingControl!!!");
			return null;
		}
		
		String action_name = "GetMute";
		Action action = service.getAction(action_name);
		
		if(action == null)
		{
			log.e("action for GetMute is null!!!");
			return null;
		}
	
		ArgumentList inputArgList = action.getArgumentList();
		// Both inputs are looked up by name in the action's own argument list and must be set
		// before postControlAction sends them.
		Argument curInstance = inputArgList.getArgument("InstanceID");
		Argument curChannel = inputArgList.getArgument("Channel");
		
		curInstance.setValue(instanceID);
		curChannel.setValue(channel);
		
		// postControlAction blocks for the network round trip. On false, the device's error code
		// and description are only logged, and the caller just sees null.
		if(action.postControlAction()) {
			ArgumentList outputArgList = action.getOutputArgumentList();
			Argument curMute = outputArgList.getArgument("CurrentMute");
			
			log.d("CurrentMute value = \n" + curMute.getValue());
			
			return curMute.getValue();
		}else { 
            UPnPStatus err = action.getControlStatus();
            log.e("Error Code = " + err.getCode());
            log.e("Error Desc = " + err.getDescription());		
            return null;
        }
	}
}
