package com.oppo.swpcontrol.view.radiko.utils;

import java.io.Serializable;

/**
 * A URL with its type attribute, the common part of a programme's Image and Link.
 */
public class UrlWithType implements Serializable {
	protected String type = null;
	protected String url = null;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
