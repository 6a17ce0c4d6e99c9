package com.oppo.swpcontrol.view.setup;

/**
 * One row of a settings list: its row type (0..7, picks the row layout in SetupNodeListAdapter),
 * title, icon resource (0 = none) and switch state.
 */
public class SettingNode {

	private int type;
	private String title;
	private int icon;
	private boolean on;

	public SettingNode(int type, String title, int icon, boolean on) {
		this.type = type;
		this.title = title;
		this.icon = icon;
		this.on = on;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}
}
