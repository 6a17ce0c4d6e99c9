/*
 * Asks the selected media renderer to set up a connection through the UPnP ConnectionManager
 * PrepareForConnection action. All inputs are fixed in code: an HTTP-GET MP3 audio protocol
 * string, a peer connection manager name, peer connection ID 0, and the input direction. The
 * returned ConnectionID, AVTransportID and RcsID are only logged, not returned or stored. So a
 * caller cannot use the IDs the renderer assigns. The work runs on a new thread, and failures are
 * only logged.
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

public class DMCPrepareForConnection {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * There is no instance ID or callback parameter; the call starts a thread and returns at once.
	 */
	public static void syncPrepareForConnection(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				try {
					PrepareForConnection(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static void PrepareForConnection(Context context) throws Exception {
		Device selDMRDevice = ControlProxy.getInstance(context)
				.getDMRSelectedDevice();
		if (null == selDMRDevice) {
			log.e("no selDMRDevice!!!");
			return;
		}
		// Uses ConnectionManager rather than AVTransport, so a renderer that lacks this service
		// makes the call end here with only a log line.
		Service service = selDMRDevice
				.getService("urn:schemas-upnp-org:service:ConnectionManager:1");
		if (null == service) {
			log.e("no service for ConnectionManager!!!");
			return;
		}
		Action DMRAction = service.getAction("PrepareForConnection");
		if (null == DMRAction) {
			log.e("action for PrepareForConnection is null!!!");
			return;
		}
		ArgumentList DMRActionList = DMRAction.getArgumentList();
		Argument DMRArgument = DMRActionList.getArgument("RemoteProtocolInfo");
		// Offers one fixed protocolInfo string, so the renderer is asked to prepare only for
		// HTTP-GET audio/mpeg with the MP3 profile.
		DMRArgument.setValue("http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;");
		Argument DMRArgument2 = DMRActionList.getArgument("PeerConnectionManager");
		DMRArgument2.setValue("CyberConnectionManager");
		Argument DMRArgument3 = DMRActionList.getArgument("PeerConnectionID");
		// Peer connection ID 0 and direction "input" are constant, so every call makes the same
		// request.
		DMRArgument3.setValue(0);
		Argument DMRArgument4 = DMRActionList.getArgument("Direction");
		DMRArgument4.setValue("input");

		if (DMRAction.postControlAction()) {
			ArgumentList list = DMRAction.getOutputArgumentList();
			// The three output values are read only for logging; they leave this method nowhere.
			Argument argSource = list.getArgument("ConnectionID");
			Argument argSink = list.getArgument("AVTransportID");
			Argument argSink2 = list.getArgument("RcsID");
			log.d("argSource value = \n" + argSource.getValue());
			log.d("argSink value = \n" + argSink.getValue());
			log.d("argSink value = \n" + argSink2.getValue());
		} else {
			UPnPStatus err = DMRAction.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
}
