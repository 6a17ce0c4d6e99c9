/*
 * Keeps an ordered list of Bluetooth devices in one lazily created singleton and produces views of
 * it for the settings screens. On construction the list is seeded with nine devices, only one of
 * them connected. Callers can get a copy with connected devices moved to the front, a SettingNode
 * per device, or name/id maps. They can also move one device to a new position, which changes the
 * stored order that every later view reflects.
 */
package com.oppo.swpcontrol.view.setup.utils;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.setup.SettingNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothDeviceList {
    private static final String TAG = "BluetoothDeviceList";

    /**
     * Stored order is the order shown by getBluetoothDevicesOrderNodes and
     * getBluetoothDevicesIdList, and reorderBluetoothDevicesList changes it.
     */
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();

    private static BluetoothDeviceList list;

    private BluetoothDeviceList(){ 
        
        addFakeDeviceData();
    }

    /**
     * Synchronized, so concurrent first calls build and seed the list only once.
     */
    public static synchronized BluetoothDeviceList getInstance() {
        if (list == null) {
            list = new BluetoothDeviceList();
        }
        return list;
    }

    public List<BluetoothDevice> getBluetoothDevices() {
        return bluetoothDevices;
    }

    public void setBluetoothDevices(List<BluetoothDevice> bluetoothDevices) {
        this.bluetoothDevices = bluetoothDevices;
    }
    /**
     * Builds a new list in which each connected device is inserted at the front and each other
     * device is appended. Disconnected devices keep their order, while connected ones end up in
     * reverse order of appearance. With the seeded data, the device with id "5s" moves from
     * position 2 to position 0 and the rest keep their order.
     */
    public List<BluetoothDevice> getBluetoothDevicesNodes() {
	List<BluetoothDevice> bluetoothDevicesNodes = new ArrayList<BluetoothDevice>();
	BluetoothDevice bluetoothDevice = null;
	for (int i = 0; i < bluetoothDevices.size(); i++) {
	    bluetoothDevice = bluetoothDevices.get(i);

	    if (bluetoothDevice.getConnectState()) {
		bluetoothDevicesNodes.add(0, bluetoothDevice);
	    } else {
		bluetoothDevicesNodes.add(bluetoothDevice);
	    }
	}

	return bluetoothDevicesNodes;
    }
    /**
     * One node per device, in stored order, carrying the name, a fixed drawable and the connection
     * flag.
     */
    public List<SettingNode> getBluetoothDevicesOrderNodes() {
	List<SettingNode> nodes = new ArrayList<SettingNode>();
	BluetoothDevice bluetoothDevice = null;
	for (int i = 0; i < bluetoothDevices.size(); i++) {
	    bluetoothDevice = bluetoothDevices.get(i);
	    nodes.add(new SettingNode(3,
		    bluetoothDevice.getName(), R.drawable.device_share,
		    bluetoothDevice.getConnectState()));
	}
	return nodes;
    }
    /**
     * Both indexes are positions in the stored list, and toId counts positions after the removal.
     * For example, [A,B,C,D] with fromId 0 and toId 2 becomes [B,C,D] and then [B,C,A,D]. Indexes
     * out of range throw IndexOutOfBoundsException.
     */
    public void reorderBluetoothDevicesList(int fromId, int toId) {
        BluetoothDevice startDevice = bluetoothDevices.get(fromId);
        bluetoothDevices.remove(fromId);
        bluetoothDevices.add(toId, startDevice);
    }

    /**
     * Each map has the keys "name" and "id", listed in stored order.
     */
    public List<Map<String, Object>> getBluetoothDevicesIdList() {
        List<Map<String, Object>> bluetoothDevicesIdList = new ArrayList<Map<String, Object>>();
        for (int i=0; i<bluetoothDevices.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", bluetoothDevices.get(i).getName());
            item.put("id", bluetoothDevices.get(i).getId());
            bluetoothDevicesIdList.add(item);
        }
        return bluetoothDevicesIdList;
    }
    
    /**
     * Appends nine devices with ids "5", "6", "5s", "1", "2", "3", "4", "7" and "8"; only "5s" is
     * marked connected.
     */
    private void  addFakeDeviceData() {
        BluetoothDevice bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone5");
        bluetoothDevice.setId("5");
        bluetoothDevice.setConnectState(false);
        bluetoothDevices.add(bluetoothDevice);
        bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone6");
        bluetoothDevice.setId("6");
        bluetoothDevice.setConnectState(false);
        bluetoothDevices.add(bluetoothDevice);
        bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone5S");
        bluetoothDevice.setId("5s");
        bluetoothDevice.setConnectState(true);
        bluetoothDevices.add(bluetoothDevice);
        bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone1");
        bluetoothDevice.setId("1");
        bluetoothDevice.setConnectState(false);
        bluetoothDevices.add(bluetoothDevice);
        bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone2");
        bluetoothDevice.setId("2");
        bluetoothDevice.setConnectState(false);
        bluetoothDevices.add(bluetoothDevice);
        bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone3");
        bluetoothDevice.setId("3");
        bluetoothDevice.setConnectState(false);
        bluetoothDevices.add(bluetoothDevice);
        bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone4");
        bluetoothDevice.setId("4");
        bluetoothDevice.setConnectState(false);
        bluetoothDevices.add(bluetoothDevice);
        bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone7");
        bluetoothDevice.setId("7");
        bluetoothDevice.setConnectState(false);
        bluetoothDevices.add(bluetoothDevice);
        bluetoothDevice = new BluetoothDevice();
        bluetoothDevice.setName("iphone8");
        bluetoothDevice.setId("8");
        bluetoothDevice.setConnectState(false);
        bluetoothDevices.add(bluetoothDevice);
    }
}
