/*
 * Sends a UPnP AVTransport Stop request to the selected renderer on a background thread and
 * reports the outcome through StopRequestCallback. The worker writes its result into two static
 * fields, which the thread reads back while still holding the DMCStop class lock. Overlapping stop
 * calls therefore each see their own result. The callback runs on the worker thread, not on the
 * caller's.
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

public class DMCStop {
    private static final CommonLog log = LogFactory.createLog();
    /**
     * Results of the most recent stop() call. They are shared by all threads and are only valid
     * while the DMCStop class lock is held.
     */
    private static boolean isSuccess = false;
    private static UPnPStatus err;

    public static void syncStop(final Context context, final int instanceID,
            final StopRequestCallback callback) {
        Thread syncStopThread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean success;
                UPnPStatus status;
                // The lock covers both the request and the copy into locals. A second stop started
                // meanwhile cannot overwrite the fields before they are read.
                synchronized (DMCStop.class) {
                    try {
                        stop(context, instanceID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    success = isSuccess;
                    status = err;
                }
                // A null callback is allowed, and the stop is then fire-and-forget.
                if (callback != null) {
                    callback.onStopDone(success, status);
                }
            }
        });
        syncStopThread.start();
    }

    public static void syncStop(final Context context, final StopRequestCallback callback) {
        syncStop(context, 0, callback);
    }

    private static void stop(Context ctrlPoint, int instanceID) throws Exception {
        log.e("Action: Stop is invoked.");
        // Each run starts as a failure with a fresh status. An early return for a missing device,
        // service or action, or a thrown exception, then reports false with this empty status
        // rather than an earlier result.
        isSuccess = false;
        err = new UPnPStatus();

        Device dev = ControlProxy.getInstance(ctrlPoint).getDMRSelectedDevice();
        if (dev == null) {
            log.e("no selDMRDevice!!!");
            return;
        }

        Service service = dev.getService("urn:schemas-upnp-org:service:AVTransport:1");
        if (service == null) {
            log.e("no service for AVTransport!!!");
            return;
        }

        Action action = service.getAction("Stop");
        if (action == null) {
            log.e("action for Stop is null!!!");
            return;
        }

        ArgumentList argList = action.getArgumentList();
        argList.getArgument("InstanceID").setValue(instanceID);

        if (action.postControlAction()) {
            isSuccess = true;
        } else {
            // Replaces the empty status with the device's error so the callback receives the real
            // code and description.
            err = action.getControlStatus();
            log.e("Error Code = " + err.getCode());
            log.e("Error Desc = " + err.getDescription());
        }

    }
    
    /**
     * Called once per syncStop on the background thread, with the success flag and, on failure,
     * the control status.
     */
    public interface StopRequestCallback{
        public void onStopDone(boolean isSuccess, UPnPStatus err);
    }

}
