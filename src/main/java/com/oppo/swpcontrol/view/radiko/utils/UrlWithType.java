package com.oppo.swpcontrol.view.radiko.utils;

/**
 * A URL with its type attribute, the common part of a programme's Image and Link.
 */
public class UrlWithType {
	protected String type = null;
	protected String url = null;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
