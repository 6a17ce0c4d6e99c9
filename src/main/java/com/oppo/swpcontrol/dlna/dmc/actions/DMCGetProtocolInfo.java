/*
 * Asks the selected renderer for its supported protocols with the ConnectionManager
 * GetProtocolInfo action, on a background thread. The Source and Sink output strings are returned
 * to a callback inside a ProtocolInfo. The action takes no input arguments, so the request is
 * posted without filling any in.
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

public class DMCGetProtocolInfo {

	private final static CommonLog log = LogFactory.createLog();
	
	/**
	 * Holds the raw Source and Sink strings. Both stay null until they are set.
	 */
	public static class ProtocolInfo {
		private String	mSource = null;
		private String  mSink = null;
		
		ProtocolInfo() {}
		
		public void setSource(String source) {
			mSource = source;
		}
		
		public void setSink(String sink) {
			mSink = sink;
		}
		
		public String getSource() {
			return mSource;
		}
		
		public String getSink() {
			return mSink;
		}
	}
	
	/**
	 * Runs on the worker thread. info is null when the device, service, action or request is
	 * missing or fails.
	 */
	public interface ProtocolInfoRequestCallback
	{
		void onGetProtocolInfo(ProtocolInfo info);
	}
	
	/**
	 * Returns at once. Each call starts its own thread, and calls share no result state.
	 */
	public static void syncGetProtocolInfo(final Context context, final ProtocolInfoRequestCallback callback)
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				// This object with both fields null reaches the callback only if GetProtocolInfo
				// throws. Its normal failure paths return null instead.
				ProtocolInfo ret = new ProtocolInfo();
				try {
					ret = GetProtocolInfo(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(callback != null) {
					callback.onGetProtocolInfo(ret);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Blocks while it looks up the selected device, the ConnectionManager service and the action.
	 * Each missing link is logged and returns null.
	 */
	private static ProtocolInfo GetProtocolInfo(Context context) throws Exception {
		log.e("Action: GetProtocolInfo is invoked.");
		
		ControlProxy manager = ControlProxy.getInstance(context);
		Device selDevice = manager.getDMRSelectedDevice();
		
		if(selDevice == null)
		{
			log.e("no selDMRDevice!!!");
			return null;
		}
		String service_Type = "urn:schemas-upnp-org:service:ConnectionManager:1";
		Service service = selDevice.getService(service_Type);
		
		if(service == null)
		{
			log.e("no service for ConnectionManager!!!");
			return null;
		}
		
		String action_name = "GetProtocolInfo";
		Action action = service.getAction(action_name);
		
		if(action == null)
		{
			log.e("action for GetProtocolInfo is null!!!");
			return null;
		}

		if(action.postControlAction()) {
			ArgumentList outputArgList = action.getOutputArgumentList();
			Argument argSource = outputArgList.getArgument("Source");
			Argument argSink = outputArgList.getArgument("Sink");
			
			log.d("argSource value = \n" + argSource.getValue());
			log.d("argSink value = \n" + argSink.getValue());
			
			ProtocolInfo result = new ProtocolInfo();
			result.setSource(argSource.getValue());
			result.setSink(argSink.getValue());
			return result;
		}else {
            // The device error is only logged. The caller gets the null returned below, not the
            // code.
            UPnPStatus err = action.getControlStatus();
            log.e("Error Code = " + err.getCode());
            log.e("Error Desc = " + err.getDescription());
		}
		
		return null;
	}
}
