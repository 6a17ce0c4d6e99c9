package com.oppo.swpcontrol.view.radiko.utils;

/**
 * An image of a feed item with its size, from an "img_<width>x<height>" attribute.
 */
public class Logo {
	private String url = null;
	private int width = 0;
	private int height = 0;

	public Logo() {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
