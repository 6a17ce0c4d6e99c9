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

/**
 * Sends RenderingControl SetMute to the selected renderer. Apart from the log, nothing reports the
 * result back.
 */
public class DMCSetMute {

    private static final CommonLog log = LogFactory.createLog();

    /**
     * The work runs on a new thread. Exceptions are printed and dropped, so the caller gets no
     * error.
     */
    public static void syncSetMute(final Context context, final int instanceID, final String Channel,
            final String upnpDesiredMute) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    DMCSetMute.setMute(context, instanceID, Channel, upnpDesiredMute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public static void syncSetMute(final Context context,
            final String channel, final String desiredMute) {

        // Targets instance 0.
        DMCSetMute.syncSetMute(context, 0, channel, desiredMute);
    }

    private static void setMute(Context context, int instanceID, String Channel,
            String upnpDesiredMute) throws Exception {

        Device selMuteDevice = ControlProxy.getInstance(context).getDMRSelectedDevice();

        if (selMuteDevice == null) {
            log.e("no selDMRDevice!!!");
            return;
        }

        Service selService = selMuteDevice
                .getService("urn:schemas-upnp-org:service:RenderingControl:1");
        if (selService == null) {
            log.e("no service for RenderingControl!!!");
            return;
        }

        Action action = selService.getAction("SetMute");
        if (action == null) {
            log.e("action for SetMute is null!!!");
            return;
        }

        ArgumentList inputArgument = action.getArgumentList();
        inputArgument.getArgument("InstanceID").setValue(instanceID);
        inputArgument.getArgument("Channel").setValue(Channel);
        // DesiredMute is passed as a string, so the caller must supply boolean text that the
        // renderer accepts.
        inputArgument.getArgument("DesiredMute").setValue(upnpDesiredMute);

        if (!action.postControlAction()) {
            UPnPStatus argWrong = action.getControlStatus();
            log.e("Error Code = " + argWrong.getCode());
            log.e("Error Desc = " + argWrong.getDescription());
        }
    }

}
