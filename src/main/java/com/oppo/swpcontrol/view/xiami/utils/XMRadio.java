/*
 * Radio entry that keeps its own id, name, logo, play count, description and songs, and copies id,
 * name and cover into the SwpRadio base through its setters. Its getters read the local fields, so
 * base setters called directly don't change what getId, getName or getCoverUrl return.
 */
package com.oppo.swpcontrol.view.xiami.utils;

import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;

import java.util.List;

public class XMRadio extends SwpRadio {
	private int radio_id;
	private String radio_name;
	private String logo;
	private int play_count;
	private List<XMSong> songs;
	private String description;

	public XMRadio() {
		setRadioType("1");
	}

	public int getRadio_id() {
		return radio_id;
	}

	public void setRadio_id(int radio_id) {
		this.radio_id = radio_id;
		// The base gets the id as a decimal string, e.g. 42 becomes "42".
		setId(radio_id+"");
	}

	public String getRadio_name() {
		return radio_name;
	}

	public void setRadio_name(String radio_name) {
		this.radio_name = radio_name;
		setName(radio_name);
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		// Stores what XM.getImage returns for IMAGE_120, not the raw argument, and passes that
		// same value on as the cover.
		this.logo = XM.getImage(logo, XMUtils.ImageUtils.IMAGE_120);
		setCoverUrl(this.logo);
	}

    public List<XMSong> getSongs() {
        return songs;
    }

    public void setSongs(List<XMSong> songs) {
        this.songs = songs;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getId() {
		return getRadio_id()+"";
	}

	@Override
	public String getName() {
		return getRadio_name();
	}

	@Override
	public String getCoverUrl() {
		return getLogo();
	}

	@Override
	public String getRadioType() {
		return "1";
	}
}
