package com.oppo.swpcontrol.view.setup.utils;

/**
 * A phone paired with the speaker's Bluetooth: its name, its id as the speaker names it, and
 * whether it is connected now.
 */
public class BluetoothDevice {
	private String name;
	private String id;
	private boolean connectState;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getConnectState() {
		return connectState;
	}

	public void setConnectState(boolean connectState) {
		this.connectState = connectState;
	}
}
