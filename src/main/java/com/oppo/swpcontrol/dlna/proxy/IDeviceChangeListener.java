/*
 * Callback for device-list changes; the flag comes from the broadcast's remove extra and is false
 * when that extra is absent.
 */
package com.oppo.swpcontrol.dlna.proxy;

public interface IDeviceChangeListener {
    void onDeviceChange(boolean isRealDeleted);
}
