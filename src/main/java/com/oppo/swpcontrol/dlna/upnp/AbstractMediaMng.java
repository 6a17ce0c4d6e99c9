/*
 * Keeps the discovered UPnP devices and the current server, renderer and item selections, and
 * announces changes through abstract broadcast hooks. mDeviceList is the master list. The server
 * and renderer lists are filled from it whenever getDMSList or getDMRList is called, and are
 * pruned in removeDevice. Subclasses supply the add, remove and clear broadcasts that listeners
 * react to.
 */
package com.oppo.swpcontrol.dlna.upnp;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.dlna.util.LogFactory;
import com.oppo.swpcontrol.view.music.DeviceShareFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.CommonLog;

public abstract class AbstractMediaMng {
	private static final String TAG = "AbstractMediaMng";
	public static final CommonLog log = LogFactory.createLog();

	/**
	 * CopyOnWriteArrayList lets callers iterate the returned lists without locking while this
	 * class adds or removes entries.
	 */
	protected List<Device> mDeviceList = new CopyOnWriteArrayList<Device>();
	protected List<Device> mDMSList = new CopyOnWriteArrayList<Device>();
	protected List<Device> mDMRList = new CopyOnWriteArrayList<Device>();
	/**
	 * Selections are read and written without synchronization; removeDevice sets them to null when
	 * the matching device is removed.
	 */
	protected Device mSelectedDMSDevice;
	protected Device mClickedDMSDevice;
	protected Device mSelectedDMRDevice;
	protected DlnaMediaItem mSelectedDMSItem;
	protected RemoteDlnaMediaItem mNextDMSItem;
	protected RemoteDlnaMediaItem mPrevDMSItem;
	protected Context mContext;

	public AbstractMediaMng(Context context) {
		mContext = context;
	}

	public synchronized List<Device> getDeviceList() {
		return mDeviceList;
	}

	/**
	 * Appends each media server in the master list that is not yet present by UDN. Entries are
	 * only added here; they are removed only in removeDevice and clear.
	 */
	public synchronized List<Device> getDMSList() {
		Log.i(TAG, "test getDMSList() begain");
		for (Device device : mDeviceList) {

			if (UpnpUtil.isMediaServerDevice(device)) {
				if (!isContainDevice(mDMSList, device))
					mDMSList.add(device);
			}
		}
		Log.i(TAG, "test getDMSList() end the list size is " + mDMSList.size());
		return mDMSList;
	}

	public synchronized List<Device> getDMRList() {
		for (Device device : mDeviceList) {
			if (UpnpUtil.isMediaRenderDevice(device)) {
				if (!isContainDevice(mDMRList, device))
					mDMRList.add(device);
			}
		}
		Log.i(TAG, "test getDMRList() end the list size is " + mDMRList.size());
		return mDMRList;
	}

	public Device getSelectedDMSDevice() {
		return mSelectedDMSDevice;
	}

	public void setSelectedDMSDevice(Device mSelectedDMSDevice) {
		this.mSelectedDMSDevice = mSelectedDMSDevice;
	}

	public Device getClickedDMSDevice() {
		return mClickedDMSDevice;
	}

	public void setClickedDMSDevice(Device mClickedDMSDevice) {
		this.mClickedDMSDevice = mClickedDMSDevice;
	}

	public Device getSelectedDMRDevice() {
		return mSelectedDMRDevice;
	}

	public void setSelectedDMRDevice(Device mSelectedDMRDevice) {
		this.mSelectedDMRDevice = mSelectedDMRDevice;
	}

	public DlnaMediaItem getSelectedDMSItem() {
		return mSelectedDMSItem;
	}

	public void setSelectedDMSItem(DlnaMediaItem mSelectedDMSItem) {
		this.mSelectedDMSItem = mSelectedDMSItem;
	}

	public RemoteDlnaMediaItem getNextDMSItem() {
		return mNextDMSItem;
	}

	public void setNextDMSItem(RemoteDlnaMediaItem mNextDMSItem) {
		this.mNextDMSItem = mNextDMSItem;
	}

	public RemoteDlnaMediaItem getPrevDMSItem() {
		return mPrevDMSItem;
	}

	public void setPrevDMSItem(RemoteDlnaMediaItem mPrevDMSItem) {
		this.mPrevDMSItem = mPrevDMSItem;
	}

	/**
	 * A UDN match ignores case, so the same device reported with a different letter case counts as
	 * present.
	 */
	private static boolean isContainDevice(List<Device> list, Device device) {
		for (Device aDevice : list) {
			if (aDevice.getUDN().equalsIgnoreCase(device.getUDN())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No duplicate check: adding the same device twice leaves two entries in mDeviceList, although
	 * the derived lists stay unique by UDN.
	 */
	public synchronized void addDevice(Device device) {
		mDeviceList.add(device);
		sendAddBrocast(mContext);
	}

	/**
	 * Removes only the first entry whose UDN matches, ignoring case, and then stops. When nothing
	 * matches, nothing is broadcast.
	 */
	public synchronized void removeDevice(Device device) {
		int size = mDeviceList.size();
		Log.d("AbstractMediaMng", "sendRemoveBrocast size is " + size);
		for (int i = 0; i < size; i++) {
			String udn = mDeviceList.get(i).getUDN();
			if (device.getUDN().equalsIgnoreCase(udn)) {
				boolean isRemoveDMSDevicer = false;
				boolean isRemoveDMRDevicer = false;
				// From here on, the list's own instance replaces the argument.
				device = mDeviceList.remove(i);
				// The renderer check comes first, so a device classed as a renderer is removed
				// only from mDMRList.
				if (UpnpUtil.isMediaRenderDevice(device)) {
					mDMRList.remove(device);
				} else if (UpnpUtil.isMediaServerDevice(device)) {
					mDMSList.remove(device);
				}
				// Stores the selected server's friendly name for DeviceShareFragment whenever a
				// server is selected, whether or not it is the device being removed; the selection
				// itself is cleared only on a UDN match.
				if (mSelectedDMSDevice != null) {
					isRemoveDMSDevicer = mSelectedDMSDevice.getUDN().equalsIgnoreCase(device.getUDN());
					DeviceShareFragment.offlineDeviceName =mSelectedDMSDevice.getFriendlyName();
				}
				if (isRemoveDMSDevicer) {
					setSelectedDMSDevice(null);
				}
				if (mSelectedDMRDevice != null) {
					isRemoveDMRDevicer = mSelectedDMRDevice.getUDN().equalsIgnoreCase(device.getUDN());
				}
				if (isRemoveDMRDevicer) {
					setSelectedDMRDevice(null);
				}
				Log.d("AbstractMediaMng", "sendRemoveBrocast is " + i);
				// The flag tells listeners whether the selected server was the device removed.
				sendRemoveBrocast(mContext, isRemoveDMSDevicer);
				break;
			}
		}
	}

	/**
	 * Replaces the lists with new instances instead of emptying them, so a list a caller obtained
	 * earlier keeps its old contents; the selections are left unchanged.
	 */
	public synchronized void clear() {
		mDeviceList = new CopyOnWriteArrayList<Device>();
		mDMSList = new CopyOnWriteArrayList<Device>();
		mDMRList = new CopyOnWriteArrayList<Device>();
		sendClearBrocast(mContext);
	}

	public abstract void sendAddBrocast(Context context);

	public abstract void sendRemoveBrocast(Context context, boolean isDeleteDSM);

	public abstract void sendClearBrocast(Context context);
}
