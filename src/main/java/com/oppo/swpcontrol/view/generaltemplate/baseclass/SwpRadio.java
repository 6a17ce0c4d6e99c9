package com.oppo.swpcontrol.view.generaltemplate.baseclass;

import java.io.Serializable;

/**
 * A radio station of any online service. radioType says whose ("1" Xiami, "2" Xiami guess,
 * "3" Ximalaya, "4" Radiko); subType is the service's own sub kind (e.g. a Radiko area).
 * XMRadio and XMLYRadio override the getters with their own fields. A radio made without an
 * id (Xiami's guess radio row) has the empty id, as the radio lists compare every row's id.
 */
public class SwpRadio implements Serializable {

	private String id = "";
	private String name;
	private String coverUrl;
	private String radioType;
	private String subType;
	private String description;

	public SwpRadio() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getRadioType() {
		return radioType;
	}

	public void setRadioType(String radioType) {
		this.radioType = radioType;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
