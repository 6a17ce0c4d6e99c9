/*
 * A process-wide singleton that the UI uses to drive DLNA device discovery and to read and set the
 * shared device and item selections. Discovery is controlled by sending intents to the app's own
 * service, or by stopping DlnaService. Device lists and selections are delegated to one
 * MediaServerMng built from the first context passed in. Adding a device also queries its search
 * capabilities. Removing a device by user action also drops it from the control point and starts
 * search again.
 */
package com.oppo.swpcontrol.dlna.proxy;

import android.content.Context;
import android.content.Intent;

import com.oppo.swpcontrol.dlna.center.DlnaService;
import com.oppo.swpcontrol.dlna.dmc.actions.ActionManager;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCGetSearchCapabilities;
import com.oppo.swpcontrol.dlna.upnp.AbstractMediaMng;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.MediaServerMng;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.LogFactory;

import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.CommonLog;

public class ControlProxy implements IDeviceOperator, IDeviceOperator.IDMSDeviceOperator,
        IDeviceOperator.IDMRDeviceOperator, IDeviceOperator.IDMSItemOperator {

    /**
     * Created lazily in getInstance. Later calls ignore their context argument, so the first
     * caller's Context is kept for the life of the process.
     */
    private static ControlProxy mControlProxy;

    private Context mContext;
    private AbstractMediaMng mDeviceMediaMng;
    private static final CommonLog log = LogFactory.createLog();

    private ControlProxy(Context context) {
        this.mContext = context;
        mDeviceMediaMng = new MediaServerMng(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static ControlProxy getInstance(Context context) {
        if (mControlProxy == null) {
            mControlProxy = new ControlProxy(context);
        }

        return mControlProxy;
    }

    public void startSearch() {
        log.i("Control Proxy--------start DlnaService");
        Intent i = new Intent();
        i.setAction("com.oppo.swpcontrol.dlna.search_device");
        // setPackage limits the intent to a service in this app's own package.
        i.setPackage(mContext.getPackageName());
        mContext.startService(i);
    }

    /**
     * Sends the reset action, then empties the local lists at once; clearDevice triggers the
     * manager's clear broadcast.
     */
    public void resetSearch() {
        log.i("Control Proxy--------restart DlnaService");
        Intent i = new Intent();
      i.setAction("com.oppo.swpcontrol.dlna.reset_search_device");
      i.setPackage(mContext.getPackageName());
        mContext.startService(i);
        clearDevice();
    }

    /**
     * Stops DlnaService, stops ActionManager's repeating action, and then clears the lists, so
     * listeners receive a clear broadcast after the shutdown.
     */
    public void exitSearch() {
        log.i("Control Proxy--------stop DlnaService");
        Intent intent = new Intent(mContext, DlnaService.class);
        mContext.stopService(intent);
        stopAction();
        clearDevice();
    }

    @Override
    public List<Device> getDMSDeviceList() {
        // Each getDMSList call rescans mDeviceList and may append new servers, so the list is
        // rebuilt twice here.
        log.w("getDMSDeviceList size is " + mDeviceMediaMng.getDMSList().size());
        return mDeviceMediaMng.getDMSList();
    }

    @Override
    public Device getDMSSelectedDevice() {
        return mDeviceMediaMng.getSelectedDMSDevice();
    }

    @Override
    public void setDMSSelectedDevice(Device mSelectedDMSDevice) {
        mDeviceMediaMng.setSelectedDMSDevice(mSelectedDMSDevice);
    }

    @Override
    public Device getDMSClickedDevice() {
        return mDeviceMediaMng.getClickedDMSDevice();
    }

    @Override
    public void setDMSClickedDevice(Device mClickedDMSDevice) {
        mDeviceMediaMng.setClickedDMSDevice(mClickedDMSDevice);
    }

    @Override
    public List<Device> getDMRDeviceList() {
        return mDeviceMediaMng.getDMRList();
    }

    @Override
    public Device getDMRSelectedDevice() {
        return mDeviceMediaMng.getSelectedDMRDevice();
    }

    @Override
    public void setDMRSelectedDevice(Device mSelectedDMRDevice) {
        mDeviceMediaMng.setSelectedDMRDevice(mSelectedDMRDevice);
    }

    @Override
    public DlnaMediaItem getDMSSelectedItem() {
        return mDeviceMediaMng.getSelectedDMSItem();
    }

    @Override
    public void setDMSSelectedItem(DlnaMediaItem item) {
        mDeviceMediaMng.setSelectedDMSItem(item);
    }

    @Override
    public RemoteDlnaMediaItem getDMSNextItem() {
        return mDeviceMediaMng.getNextDMSItem();
    }

    @Override
    public void setDMSNextItem(RemoteDlnaMediaItem mNextDMSItem) {
        mDeviceMediaMng.setNextDMSItem(mNextDMSItem);
    }

    @Override
    public RemoteDlnaMediaItem getDMSPrevItem() {
        return mDeviceMediaMng.getPrevDMSItem();
    }

    @Override
    public void setDMSPrevItem(RemoteDlnaMediaItem mPrevDMSItem) {
        mDeviceMediaMng.setPrevDMSItem(mPrevDMSItem);
    }

    @Override
    public void addDevice(Device device) {
        mDeviceMediaMng.addDevice(device);
        // Runs on the caller's thread, after the device is stored and the add broadcast is sent,
        // with null as the second argument.
        DMCGetSearchCapabilities.syncGetDeviceCapabilities(
                device, null);
        log.w("\nNew Device:\n" +
                "Friendly Name: " + device.getFriendlyName() + "\n" +
                "Manufacture: " + device.getManufacture() + "\n" +
                "Location: " + device.getLocation() + "\n" +
                "UUID: " + device.getUDN() + "\n" +
                "urn: " + device.getDeviceType() + "\n"
        );
    }

    @Override
    public void removeDevice(Device device) {
        mDeviceMediaMng.removeDevice(device);
    }

    @Override
    public void clearDevice() {
        mDeviceMediaMng.clear();
    }

    public void stopAction() {
        ActionManager.stopRepeatAction();
    }

    /**
     * A null device is ignored. The device is removed first from the local manager, which may
     * clear selections and broadcast, then from the control point, and then search is started
     * again.
     */
    public void removeDeviceByUser(Device device) {
        if (device == null) {
            return;
        }
        removeDevice(device);
        DlnaService.getControlPoint().removeDevice(device);
        startSearch();
    }

    /**
     * Matches by UDN using case-sensitive equals, unlike the case-insensitive match in
     * AbstractMediaMng. Calling getDMSDeviceList also rescans and may grow the server list. A null
     * item gives false.
     */
    public boolean isDmsDeviceOnline(Device item) {
        if (item != null) {
            List<Device> dmsDeviceList = getDMSDeviceList();
            for (Device device : dmsDeviceList) {
                if (device.getUDN().equals(item.getUDN())) {
                    return true;
                }
            }
        }
        return false;
    }
}
