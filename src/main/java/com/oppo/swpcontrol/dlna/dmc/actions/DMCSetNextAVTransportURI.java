/*
 * Queues the selected item as the next track on the selected renderer, through an AVTransport
 * SetNextAVTransportURI call. It follows the same pattern as DMCSetAVTransportURI. A worker thread
 * calls SetNextAVTransportURI under the class lock, and that method resets and sets the static
 * isSuccess and err. The worker copies both before calling back. Unlike that class, it accepts any
 * DlnaMediaItem and sends its stored metadata without change.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import android.content.Context;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCSetNextAVTransportURI {

    private static final CommonLog log = LogFactory.createLog();

    public interface SetNextAVTransportURIRequestCallback {
        /**
         * Called on the worker thread. err is a fresh, unset status unless the post itself failed.
         */
        void onSetNextAVTransportURIDone(boolean isSuccess, UPnPStatus err);
    }
    
    /**
     * Shared outcome fields, written and read only under the DMCSetNextAVTransportURI.class lock.
     */
    private static boolean isSuccess = false;
    
    private static UPnPStatus err = null;
    
	public static void syncSetNextAVTransportURI(final Context context,
			final int instanceID,
			final SetNextAVTransportURIRequestCallback callback) {
		
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                boolean success;
                UPnPStatus status;
                // The lock keeps one request's reset and result from mixing with another's before
                // the values are copied.
                synchronized (DMCSetNextAVTransportURI.class) {
                    try {
                        SetNextAVTransportURI(context, instanceID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    success = isSuccess;
                    status = err;
                }
            	
                if (callback != null) {
                    callback.onSetNextAVTransportURIDone(success, status);
                }
            }
        }).start();

	}
	
	
    public static void syncSetNextAVTransportURI(final Context context,
            final SetNextAVTransportURIRequestCallback callback) {

        // Uses instance ID 0, the default AVTransport instance.
        DMCSetNextAVTransportURI.syncSetNextAVTransportURI(context, 0, callback);
    }
	
	private static void SetNextAVTransportURI(Context context, int instanceID) throws Exception {
		log.e("Action: SetNextAVTransportURI is invoked.");
		// Reset at the start, so any early return is reported as failure.
		isSuccess = false;
		err = new UPnPStatus();
		
		ControlProxy controlProxy = ControlProxy.getInstance(context);
		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		
		if (selDMRDevice == null) {
			log.e("no selDMRDevice!!!");
			return;
		}
		
		Service selService = selDMRDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if(selService == null) {
			log.e("no service for AVTransport!!!");
			return;
		}
		
		Action action = selService.getAction("SetNextAVTransportURI");
		if(action == null) {
			log.e("action for SetNextAVTransportURI is null!!!");
			return;
		}
		
		// Any item type is accepted here, with no RemoteDlnaMediaItem check.
		DlnaMediaItem item = controlProxy.getDMSSelectedItem();		
		ArgumentList inputs = action.getArgumentList();
		inputs.getArgument("InstanceID").setValue(instanceID);
		inputs.getArgument("NextURI").setValue(item.getPlayUrl());// Set the play media url here
		// The item's metadata goes out as stored, with no fixed or alternative form chosen by
		// server.
		inputs.getArgument("NextURIMetaData").setValue(item.getMetaData());
		// Success is set only when the renderer accepts the action. Otherwise err holds its
		// control status.
		if(action.postControlAction()) {
		    isSuccess = true;
		} else {
		    err = action.getControlStatus();
			log.e("Error Code = " + err.getCode());
			log.e("Error Desc = " + err.getDescription());
		}
	}
}
