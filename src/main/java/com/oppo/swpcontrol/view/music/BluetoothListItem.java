package com.oppo.swpcontrol.view.music;

/**
 * A single bluetooth device list item.
 */
public class BluetoothListItem {
    /**
     * Gson fills these fields by name from each speakerList entry.
     */
    public String speakerName;
    public String speakerMac;
    public String bluetoothDeviceName;
}
