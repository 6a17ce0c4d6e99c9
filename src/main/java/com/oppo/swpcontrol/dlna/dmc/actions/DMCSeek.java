/*
 * Sends a UPnP AVTransport Seek to the renderer currently selected in ControlProxy. syncSeek runs
 * the request on a new thread and returns at once. seek looks up the device, the service and the
 * action in turn, and quietly logs and returns if any of them is missing. No result is reported
 * back: failures only appear in the log.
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

public class DMCSeek {

    private static final CommonLog log = LogFactory.createLog();

    /**
     * Unit and target are passed to the renderer exactly as given, so they must already be valid
     * UPnP seek values. Exceptions are printed and dropped.
     */
    public static void syncSeek(final Context context, final int instanceID,
            final String upnpSeekMode, final String upnpSeekTarget) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DMCSeek.seek(context, instanceID, upnpSeekMode,
                            upnpSeekTarget);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public static void syncSeek(final Context context,
            final String upnpSeekMode, final String upnpSeekTarget) {

        // Uses instance ID 0, the default AVTransport instance.
        DMCSeek.syncSeek(context, 0, upnpSeekMode, upnpSeekTarget);
    }

    private static void seek(Context context, int instanceID,
            String upnpSeekMode, String upnpSeekTarget) throws Exception {
        log.e("Action: Seek is invoked.");

        // The renderer is read at the moment of the call, so a seek goes to whichever device is
        // selected when the thread runs.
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

        Action action = selService.getAction("Seek");
        if (action == null) {
            log.e("action for Seek is null!!!");
            return;
        }

        ArgumentList inputArgument = action.getArgumentList();
        inputArgument.getArgument("InstanceID").setValue(instanceID);
        inputArgument.getArgument("Unit").setValue(upnpSeekMode);
        inputArgument.getArgument("Target").setValue(upnpSeekTarget);

        // Only failures are acted on, by logging the control status. Nothing reports success or
        // failure to the caller.
        if (!action.postControlAction()) {
            UPnPStatus argWrong = action.getControlStatus();
            log.e("Error Code = " + argWrong.getCode());
            log.e("Error Desc = " + argWrong.getDescription());
        }

    }

}
