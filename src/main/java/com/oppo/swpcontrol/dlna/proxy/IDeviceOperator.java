/*
 * Contracts that ControlProxy implements. The outer interface adds, removes and clears devices.
 * Its three nested interfaces split access into media server lists and selections, renderer lists
 * and selection, and the selected, next and previous media items. The nested interfaces do not
 * extend the outer one, so an implementer must list each of them separately.
 */
package com.oppo.swpcontrol.dlna.proxy;

import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;

import java.util.List;

import org.cybergarage.upnp.Device;

public interface IDeviceOperator {

    public void addDevice(Device device);

    public void removeDevice(Device device);

    public void clearDevice();

    //DMS Device
    public interface IDMSDeviceOperator {

        public List<Device> getDMSDeviceList();

        public Device getDMSSelectedDevice();

        public void setDMSSelectedDevice(Device mSelectedDMSDevice);

        public Device getDMSClickedDevice();

        public void setDMSClickedDevice(Device mClickedDMSDevice);
    }

    //DMR Device
    public interface IDMRDeviceOperator {

        public List<Device> getDMRDeviceList();

        public Device getDMRSelectedDevice();

        public void setDMRSelectedDevice(Device mSelectedDMRDevice);
    }

    public interface IDMSItemOperator {

        public DlnaMediaItem getDMSSelectedItem();

        public void setDMSSelectedItem(DlnaMediaItem item);

        public RemoteDlnaMediaItem getDMSNextItem();

        public void setDMSNextItem(RemoteDlnaMediaItem mNextDMSItem);

        public RemoteDlnaMediaItem getDMSPrevItem();

        public void setDMSPrevItem(RemoteDlnaMediaItem mPrevDMSItem);
    }

}
