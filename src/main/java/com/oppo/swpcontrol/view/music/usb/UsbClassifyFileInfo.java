/*
 * Holds one song row read from a USB device's music database as a DlnaMediaItem. Its public fields
 * are set directly by the reader; getId renders the int id as text and name, artist and album are
 * returned as stored. The remaining getters return 0 or null, getItemType always returns "4" and
 * isCanPlay always returns true.
 */
package com.oppo.swpcontrol.view.music.usb;

import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;

public class UsbClassifyFileInfo extends DlnaMediaItem {
	public int id;
	public String type;
	public String name;
	public String dir;
	public String path;
	public String artist;
	public String album;
	public String genre;

	@Override
	public String getId() {
		return Integer.toString(id);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getArtist() {
		return artist;
	}

	@Override
	public void setArtist(String artist) {
		this.artist = artist;
	}

	@Override
	public String getAlbum() {
		return album;
	}

	@Override
	public long getAlbumId() {
		return 0;
	}

	@Override
	public long getArtistId() {
		return 0;
	}

	@Override
	public String getCoverUrl() {
		return null;
	}

	@Override
	public String getPlayUrl() {
		return null;
	}

	@Override
	public String getDlnaLrcUrl() {
		return null;
	}

	@Override
	public String getMetaData() {
		return null;
	}

	@Override
	public String getItemType() {
		return "4";
	}

	@Override
	public String getObjectId() {
		return null;
	}

	@Override
	public boolean isCanPlay() {
		return true;
	}

}
