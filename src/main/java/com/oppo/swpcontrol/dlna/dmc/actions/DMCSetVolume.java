/*
 * Sends a UPnP RenderingControl SetVolume request to the renderer currently selected through
 * ControlProxy, on a new background thread so the caller does not block. The public entry points
 * only start that thread. The private worker looks up the device, the service and the action in
 * turn, logging and returning at the first one missing, then fills the three arguments and posts
 * the control action. Failures are only logged and no result reaches the caller.
 */
package com.oppo.swpcontrol.dlna.dmc.actions;

import android.content.Context;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;
import org.cybergarage.util.CommonLog;

public class DMCSetVolume {
    private static final CommonLog log = LogFactory.createLog();

    /**
     * Returns as soon as the thread is started. Any exception from the request is printed on that
     * thread and goes no further.
     */
    public static void syncSetVolume(final Context context, final int instanceID,
            final String Channel, final int desiredVolume) {
        Thread syncSetVolumeThread=new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    setVolume(context, instanceID, Channel, desiredVolume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        syncSetVolumeThread.start();
    }

    /**
     * Uses instance 0, the default instance of the UPnP AV services.
     */
    public static void syncSetVolume(final Context context, final String Channel, final int desiredVolume) {
        syncSetVolume(context, 0, Channel, desiredVolume);
    }

    /**
     * Reads the selected renderer at the moment the thread runs, not when syncSetVolume was
     * called.
     */
    private static void setVolume(Context ctrlPoint, int instanceID, String channel, int desVolume)
            throws Exception {
        Device dev = ControlProxy.getInstance(ctrlPoint).getDMRSelectedDevice();
        if (dev == null) {
            log.e("no selDMRDevice!!!");
            return;
        }
        
        Service service = dev.getService("urn:schemas-upnp-org:service:RenderingControl:1");
        if (service == null) {
            log.e("no service for RenderingControl!!!");
            return;
        }
        
        Action action = service.getAction("SetVolume");
        if (action == null) {
            log.e("action for SetVolume is null!!!");
            return;
        }
        
        // The argument names must match the RenderingControl SetVolume signature exactly. A lookup
        // for a missing name is not checked here.
        ArgumentList argList = action.getArgumentList();
        argList.getArgument("InstanceID").setValue(instanceID);
        argList.getArgument("Channel").setValue(channel);
        argList.getArgument("DesiredVolume").setValue(desVolume);
        
        // On a false return the device's UPnP error code and description are logged, and nothing
        // else happens.
        if (!action.postControlAction()) {
            /* Error */
            UPnPStatus err = action.getControlStatus();
            log.e("Error Code = " + err.getCode());
            log.e("Error Desc = " + err.getDescription());
        }
        
    }

}
