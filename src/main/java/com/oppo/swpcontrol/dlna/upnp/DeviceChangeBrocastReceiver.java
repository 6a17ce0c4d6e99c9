/*
 * Turns the add, remove and clear device broadcasts into a single onDeviceChange call on the
 * listener held by the base class.
 */
package com.oppo.swpcontrol.dlna.upnp;

import android.content.Context;
import android.content.Intent;

public class DeviceChangeBrocastReceiver extends
        AbstractDeviceChangeBrocastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.oppo.swpcontrol.dlna.add_device".equalsIgnoreCase(action)
                || "com.oppo.swpcontrol.dlna.remove_device".equalsIgnoreCase(action)
                || "com.oppo.swpcontrol.dlna.clear_device".equalsIgnoreCase(action)) {
            // The action names are compared ignoring case. The remove flag defaults to false, so
            // add and clear broadcasts without it report false.
            boolean isDeleteDSM=intent.getBooleanExtra("com.oppo.swpcontrol.dlna.remove_extra_flag", false);
            if (mListener != null) {
                // The callback runs while holding the listener's monitor; if no listener is set,
                // the broadcast is dropped.
                synchronized (mListener) {
                    mListener.onDeviceChange(isDeleteDSM);
                }
            }
        }
    }

}
