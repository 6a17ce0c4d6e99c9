package com.oppo.swpcontrol.dlna.dmc.actions;

import org.cybergarage.upnp.Device;

/**
 * A ContentDirectory server's search capabilities (its SearchCaps string and the flags read from it),
 * kept on the Device as its user data.
 */
public class SearchCapabilities {
	private String searchCapabilities;
	private boolean upnpClassAble, itemAble, artistAble, albumAble;

	/** The capabilities stored on the device, or empty ones when none were read yet. */
	public static SearchCapabilities of(Device device) {
		Object data = device.getUserData();
		return data instanceof SearchCapabilities ? (SearchCapabilities) data : new SearchCapabilities();
	}

	public String getSearchCapabilities() { return searchCapabilities; }
	public void setSearchCapabilities(String s) { searchCapabilities = s; }
	public void setUpnpClassAble(boolean b) { upnpClassAble = b; }
	public void setItemAble(boolean b) { itemAble = b; }
	public void setArtistAble(boolean b) { artistAble = b; }
	public void setAlbumAble(boolean b) { albumAble = b; }
	public boolean isItemAble() { return itemAble; }
	public boolean isArtistAble() { return artistAble; }
	public boolean isAlbumAble() { return albumAble; }
}
