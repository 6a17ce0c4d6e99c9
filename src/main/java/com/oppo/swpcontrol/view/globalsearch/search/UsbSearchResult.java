/*
 * Pairs one USB device with the matches found on it. MyUsbSearchTask builds one of these per
 * device and passes the list of them to its callback.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import com.oppo.swpcontrol.view.music.usb.UsbDevice;

import java.util.List;

public class UsbSearchResult {
private UsbDevice usbDevice = null;
private List searchResult = null;
public UsbDevice getUsbDevice() {
	return usbDevice;
}
public void setUsbDevice(UsbDevice usbDevice) {
	this.usbDevice = usbDevice;
}
public List getSearchResult() {
	return searchResult;
}
public void setSearchResult(List searchResult) {
	this.searchResult = searchResult;
}

}
