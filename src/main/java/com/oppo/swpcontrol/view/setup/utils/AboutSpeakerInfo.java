/*
 * Groups the speaker's details into two nested Serializable holders. Callers get a holder from
 * getSpeakerInfo or getNetInfo and fill it through its setters. The outer object has no setters
 * for the parts, so filling it always means changing the returned holders in place.
 */
package com.oppo.swpcontrol.view.setup.utils;

import java.io.Serializable;

/**
 * What the speaker reports about itself (reply to getAboutInfo): its device data and its network
 * data. Both parts exist from construction.
 */
public class AboutSpeakerInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets a serialized copy read back after recompiling; a change that
	 * makes the fields incompatible needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	/** Model, firmware version, serial number, Bluetooth and HQ data of the speaker. */
	public static class DeviceInfo implements Serializable {
		/**
		 * Each nested holder carries its own serialVersionUID because it is serialized as an
		 * object of its own class.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * The String fields start as "", so an unfilled holder shows empty text rather than null
		 * unless a setter is given null.
		 */
		private String model = "";
		private String version = "";
		private String serialNumber = "";
		private String bluetooth = "";
		private String HQ = "";

		public String getModel() { return model; }
		public void setModel(String model) { this.model = model; }
		public String getVersion() { return version; }
		public void setVersion(String version) { this.version = version; }
		public String getSerialNumber() { return serialNumber; }
		public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
		public String getBluetooth() { return bluetooth; }
		public void setBluetooth(String bluetooth) { this.bluetooth = bluetooth; }
		public String getHQ() { return HQ; }
		public void setHQ(String hQ) { this.HQ = hQ; }
	}

	/** The speaker's network connection: kind, Wi-Fi data and addresses. */
	public static class NetInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The int fields (networkConnection, channel, signalIntensity) stay 0 until set.
		 */
		private int networkConnection;
		private String bssid = "";
		private String ssid = "";
		private int channel;
		private int signalIntensity;
		private String encryptionMode = "";
		private String ipAddr = "";
		private String subnetMask = "";
		private String gateway = "";
		private String dns1 = "";
		private String dns2 = "";
		private String wirelessNetworkMac = "";
		private String ethernetMac = "";

		public int getNetworkConnection() { return networkConnection; }
		public void setNetworkConnection(int networkConnection) { this.networkConnection = networkConnection; }
		public String getBssid() { return bssid; }
		public void setBssid(String bssid) { this.bssid = bssid; }
		public String getSsid() { return ssid; }
		public void setSsid(String ssid) { this.ssid = ssid; }
		public int getChannel() { return channel; }
		public void setChannel(int channel) { this.channel = channel; }
		public int getSignalIntensity() { return signalIntensity; }
		public void setSignalIntensity(int signalIntensity) { this.signalIntensity = signalIntensity; }
		public String getEncryptionMode() { return encryptionMode; }
		public void setEncryptionMode(String encryptionMode) { this.encryptionMode = encryptionMode; }
		public String getIpAddr() { return ipAddr; }
		public void setIpAddr(String ipAddr) { this.ipAddr = ipAddr; }
		public String getSubnetMask() { return subnetMask; }
		public void setSubnetMask(String subnetMask) { this.subnetMask = subnetMask; }
		public String getGateway() { return gateway; }
		public void setGateway(String gateway) { this.gateway = gateway; }
		public String getDns1() { return dns1; }
		public void setDns1(String dns1) { this.dns1 = dns1; }
		public String getDns2() { return dns2; }
		public void setDns2(String dns2) { this.dns2 = dns2; }
		public String getWirelessNetworkMac() { return wirelessNetworkMac; }
		public void setWirelessNetworkMac(String wirelessNetworkMac) { this.wirelessNetworkMac = wirelessNetworkMac; }
		public String getEthernetMac() { return ethernetMac; }
		public void setEthernetMac(String ethernetMac) { this.ethernetMac = ethernetMac; }
	}

	/**
	 * Both parts are created with the object and never replaced, so each getter call returns the
	 * same instance and a change made through it is seen by every holder of this object.
	 */
	private DeviceInfo speakerInfo = new DeviceInfo();
	private NetInfo netInfo = new NetInfo();

	/**
	 * Returns the live DeviceInfo, not a copy.
	 */
	public DeviceInfo getSpeakerInfo() {
		return speakerInfo;
	}

	public NetInfo getNetInfo() {
		return netInfo;
	}
}
