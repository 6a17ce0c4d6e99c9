package com.oppo.swpcontrol.view.radiko.utils;

import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;

import org.w3c.dom.Node;

/**
 * A broadcast station from a <station> element of the station lists: children id, name,
 * area_id, logo_large and logo_xlarge. An area list's parser also sets the area from the
 * enclosing <stations>. Its id and name are the SwpRadio's, so the station lists' rows are radios.
 */
public class Station extends SwpRadio {
	private static final String TAG = "Station";

	private String areaId = null;
	private String areaName = null;
	private String largeLogoUrl = null;
	private String xLargeLogoUrl = null;

	public Station() {
	}

	/**
	 * A null node leaves the id empty and every other field null.
	 */
	public Station(Node stationNode) {
		if (null == stationNode)
			return;
		setId(Parser.getNodeChildNodeValue(stationNode, "id"));
		setName(Parser.getNodeChildNodeValue(stationNode, "name"));
		areaId = Parser.getNodeChildNodeValue(stationNode, "area_id");
		largeLogoUrl = Parser.getNodeChildNodeValue(stationNode, "logo_large");
		xLargeLogoUrl = Parser.getNodeChildNodeValue(stationNode, "logo_xlarge");
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getLargeLogoUrl() {
		return largeLogoUrl;
	}

	public void setLargeLogoUrl(String largeLogoUrl) {
		this.largeLogoUrl = largeLogoUrl;
	}

	/**
	 * Falls back to the large logo when the station has no extra-large one.
	 */
	public String getXLargeLogoUrl() {
		return xLargeLogoUrl != null ? xLargeLogoUrl : largeLogoUrl;
	}
}
