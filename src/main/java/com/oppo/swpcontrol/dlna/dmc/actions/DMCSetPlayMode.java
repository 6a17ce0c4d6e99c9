/*
 * Sets the play mode on the renderer currently selected in ControlProxy, through an AVTransport
 * SetPlayMode call. syncSetPlayMode starts a thread that calls SetPlayMode, which looks up the
 * device, the AVTransport service and the action in turn. It logs and returns when any of them is
 * missing. There is no callback, so failures are only logged.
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

public class DMCSetPlayMode {

    private static final CommonLog log = LogFactory.createLog();

    /**
     * Returns at once and runs the request on a new thread. Exceptions thrown there are printed
     * and dropped.
     */
    public static void syncSetPlayMode(final Context context, final int instanceID,
            final String upnpPlayMode) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DMCSetPlayMode.SetPlayMode(context, instanceID, upnpPlayMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public static void syncSetPlayMode(final Context context,
            final String upnpPlayMode) {

        // Uses instance ID 0, the default AVTransport instance.
        DMCSetPlayMode.syncSetPlayMode(context, 0, upnpPlayMode);
    }

    private static void SetPlayMode(Context context, int instanceID,
            String upnpPlayMode) throws Exception {

        // The renderer is looked up when the thread runs, so the mode goes to whichever device is
        // selected at that moment.
        ControlProxy controlProxy = ControlProxy.getInstance(context);
        Device selDMRDevice = controlProxy.getDMRSelectedDevice();

        if (selDMRDevice == null) {
            log.e("no selDMRDevice!!!");
            return;
        }

        Service selService = selDMRDevice
                .getService("urn:schemas-upnp-org:service:AVTransport:1");
        if (selService == null) {
            log.e("no service for AVTransport!!!");
            return;
        }

        Action action = selService.getAction("SetPlayMode");
        if (action == null) {
            log.e("action for SetPlayMode is null!!!");
            return;
        }

        ArgumentList inputs = action.getArgumentList();
        inputs.getArgument("InstanceID").setValue(instanceID);
        // The mode string is sent unchanged, so it must be a play mode the renderer accepts.
        inputs.getArgument("NewPlayMode").setValue(upnpPlayMode);

        // Only a failed post is handled, by logging the renderer's error code and description.
        if (!action.postControlAction()) {
            UPnPStatus argWrong = action.getControlStatus();
            log.e("Error Code = " + argWrong.getCode());
            log.e("Error Desc = " + argWrong.getDescription());
        }

    }

}
