/*
 * Asks the selected media renderer's AVTransport:1 service which transport actions it currently
 * allows and hands back the raw Actions string. The public methods run the request on a new thread
 * and pass its result to the callback from that thread. The result is null when no renderer,
 * service or action is found, the post fails, or an exception is thrown.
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

public class DMCGetCurrentTransportActions {
	private static final CommonLog log = LogFactory.createLog();

	public interface CurrentTransportActionsRequestCallback {
		public void onGetCurrentTransportActions(String strActions);
	}

	/**
	 * instanceID picks the AVTransport instance; the two-argument overload passes 0.
	 */
	public static void syncGetCurrentTransportActions(final Context context, final int instanceID, final CurrentTransportActionsRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strActions = null;
				try {
					strActions = GetCurrentTransportActions(context, instanceID);
				} catch(Exception e) {
					e.printStackTrace();
				}

				if(callback != null) {
					callback.onGetCurrentTransportActions(strActions);
				}
			}
		}).start();
	}

	public static void syncGetCurrentTransportActions(final Context context, CurrentTransportActionsRequestCallback callback) {
		syncGetCurrentTransportActions(context, 0, callback);
	}

	/**
	 * The Actions value is returned as sent, without splitting it into separate action names; a
	 * failed post only logs the control status and returns null.
	 */
	private static String GetCurrentTransportActions(Context context, int instanceID) throws Exception {
		String strActions = null;
		
		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		if(selDMRDevice == null){
			log.e("no selDMRDevice!!!");
			return strActions;
		}

		Service service = selDMRDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if(service == null){
			log.e("no service for AVTransport!!!");
			return strActions;
		}

		Action action = service.getAction("GetCurrentTransportActions");
		if(action == null){
			log.e("action for GetCurrentTransportActions is null!!!");
			return strActions;
		}
		ArgumentList argumentList = action.getArgumentList();

		// The int overload of setValue stores the instance number as decimal text.
		argumentList.getArgument("InstanceID").setValue(instanceID);

		if (action.postControlAction()){
			Argument argActions = action.getOutputArgumentList().getArgument("Actions");
			log.d("Actions value = \n" + argActions.getValue());
			strActions = argActions.getValue();
		}
		else{
			UPnPStatus err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
			return strActions;
		}
		return strActions;
	}

}
