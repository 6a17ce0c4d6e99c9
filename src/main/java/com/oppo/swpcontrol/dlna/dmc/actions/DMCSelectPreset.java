/*
 * Asks the renderer currently selected in ControlProxy to apply a RenderingControl preset.
 * syncSelectPreset starts a thread that calls selectPreset, which looks up the device, the
 * RenderingControl service and the SelectPreset action in turn. It logs and returns if any of them
 * is missing. No callback exists, so failures are only logged.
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

public class DMCSelectPreset {

    private static final CommonLog log = LogFactory.createLog();

    /**
     * Returns at once, and the UPnP request runs on a new thread. Exceptions from it are printed
     * and go no further.
     */
    public static void syncSelectPreset(final Context context, final int instanceID,
            final String upnpPresetName) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DMCSelectPreset.selectPreset(context, instanceID, upnpPresetName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public static void syncSelectPreset(final Context context, final String upnpPresetName) {

        // Uses instance ID 0, the default RenderingControl instance.
        DMCSelectPreset.syncSelectPreset(context, 0, upnpPresetName);
    }

    private static void selectPreset(Context context, int instanceID,
            String upnpPresetName) throws Exception {

        // The selected renderer is read when the thread runs, not when syncSelectPreset is called.
        ControlProxy controlProxy = ControlProxy.getInstance(context);
        Device selRenderingDevice = controlProxy.getDMRSelectedDevice();

        if (selRenderingDevice == null) {
            log.e("no selDMRDevice!!!");
            return;
        }

        Service selService = selRenderingDevice
                .getService("urn:schemas-upnp-org:service:RenderingControl:1");
        if (selService == null) {
            log.e("no service for RenderingControl!!!");
            return;
        }

        Action action = selService.getAction("SelectPreset");
        if (action == null) {
            log.e("action for SelectPreset is null!!!");
            return;
        }

        ArgumentList inputArgument = action.getArgumentList();
        inputArgument.getArgument("InstanceID").setValue(instanceID);

        // The preset name is sent unchanged, so it must be one the renderer lists as supported.
        inputArgument.getArgument("PresetName").setValue(upnpPresetName);

        // Only a failed post is acted on, by logging the error code and description.
        if (!action.postControlAction()) {
            UPnPStatus argWrong = action.getControlStatus();
            log.e("Error Code = " + argWrong.getCode());
            log.e("Error Desc = " + argWrong.getDescription());
        }
    }

}
