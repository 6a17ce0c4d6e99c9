/*
 * Tells the selected renderer to load the media item currently selected in ControlProxy, through
 * an AVTransport SetAVTransportURI call. The worker thread calls SetAVTransportURI under the class
 * lock, which resets and then sets the static isSuccess and err. The thread copies both fields
 * before leaving the lock, then reports them to the callback. Only RemoteDlnaMediaItem selections
 * are sent, with metadata chosen by the selected server's manufacturer.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import android.content.Context;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCSetAVTransportURI {

    private static final CommonLog log = LogFactory.createLog();

    /**
     * Outcome of the last call, read by the worker only while it holds the
     * DMCSetAVTransportURI.class lock.
     */
    private static boolean isSuccess = false;
    
    /**
     * Stays a fresh, unset status on early returns and becomes the action's control status when
     * the post fails. It is never null by the time the callback receives it.
     */
    private static UPnPStatus err = null;
    
    /**
     * 返回请求查询创建线程后，成功与否的结果回调.
     * 
     * @param isSuccess 回调 是否成功
     * @param err UPnPStatus
     */
    public interface SetAVTransportURIRequestCallback {
        void onSetAVTransportURIDone(boolean isSuccess, UPnPStatus err);
    }

	public static void syncSetAVTransportURI(final Context context, final int instanceID, final SetAVTransportURIRequestCallback callback) {
		
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                boolean success;
                UPnPStatus status;
                // Holding the lock across both the call and the copy stops a concurrent request
                // from overwriting the shared fields in between.
                synchronized (DMCSetAVTransportURI.class) {
                    try {
                        SetAVTransportURI(context, instanceID);
                    } catch (Exception e) {
                        // If an exception is thrown, the callback still runs, with whatever flags
                        // were left behind, usually false and the fresh status.
                        e.printStackTrace();
                    }
                    success = isSuccess;
                    status = err;
                }
            	
                if (callback != null) {
                    callback.onSetAVTransportURIDone(success, status);
                }
            }
        }).start();

	}
	
	
    public static void syncSetAVTransportURI(final Context context,
            final SetAVTransportURIRequestCallback callback) {

        // Uses instance ID 0, the default AVTransport instance.
        DMCSetAVTransportURI.syncSetAVTransportURI(context, 0, callback);
    }
    
	
	/**
	 * DMC SetAVTransportURI 实现
	 * @param context
	 * @param instanceID
	 * @throws Exception
	 */
	private static void SetAVTransportURI(Context context, int instanceID) throws Exception {
		log.e("Action: SetAVTransportURI is invoked.");
		
		// Reset first, so a missing renderer, service, action or item is reported as failure.
		isSuccess = false;
		err = new UPnPStatus();
		
		ControlProxy controlProxy = ControlProxy.getInstance(context);
		// Both the server and the renderer come from ControlProxy. The server is used only to pick
		// which metadata form to send.
		Device selDMSDevice = controlProxy.getDMSSelectedDevice();
		Device selDMRDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();
		
		if(selDMRDevice == null) {
			log.e("no selDMRDevice!!!");
			return;
		}
		
		Service selService = selDMRDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if(selService == null) {
			log.e("no service for AVTransport!!!");
			return;
		}
		
		Action action = selService.getAction("SetAVTransportURI");
		if(action == null) {
			log.e("action for SetAVTransportURI is null!!!");
			return;
		}
		
        DlnaMediaItem item = controlProxy.getDMSSelectedItem();
        // Only remote items carry the play URL and metadata variants this call needs. For any
        // other item type, the call logs and reports failure.
        if(item instanceof RemoteDlnaMediaItem) {
            
            RemoteDlnaMediaItem selectedItem = (RemoteDlnaMediaItem) item;
            
            ArgumentList inputs = action.getArgumentList();
            inputs.getArgument("InstanceID").setValue(instanceID);
            
            inputs.getArgument("CurrentURI").setValue(selectedItem.getPlayUrl());// Set the play media url here
            // Servers whose manufacturer string contains this literal get the item's own metadata.
            // All other servers get the fixed metadata.
            if(selDMSDevice.getManufacture().contains("BUFFALO INC")) {
                inputs.getArgument("CurrentURIMetaData").setValue(selectedItem.getItemMetaData());
                log.w("Original MetaData = " + selectedItem.getMetaData());
                log.e("Sent MetaData = " + selectedItem.getItemMetaData());        
            } else {
                inputs.getArgument("CurrentURIMetaData").setValue(selectedItem.getFixedMetaData());
                log.w("Original MetaData = " + item.getMetaData());
                log.e("Sent MetaData = " + selectedItem.getFixedMetaData());        
            }
            
            
            // Success is set only when the renderer accepts the control action.
            if(action.postControlAction()) {
                isSuccess = true;
            } else {
                err = action.getControlStatus();
                log.e("Error Code = " + err.getCode());
                log.e("Error Desc = " + err.getDescription());
            }
        } else {
            log.e("Error Desc = selectedItem is NOT RemoteDlnaMediaItem.");
        }
	}
	
	
}
