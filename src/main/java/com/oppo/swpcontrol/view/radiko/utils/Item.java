/*
 * Turns one XML item element into a value object. Its named attributes are copied into fields.
 * Each attribute of the form img_<width>x<height> is collected into a list of Logo entries that
 * hold the size, with the attribute value as the URL. Feed builds one of these for each item
 * element it finds.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Item {
	private static final String TAG = "Item";
	private String desc = null;
	private String evid = null;
	private String href = null;
	private List<Logo> imgList = null;
	private String itemId = null;
	private int priority = 0;
	private String stamp = null;
	private String type = null;
	private String artist = null;
	private String title = null;
	
	/**
	 * A null node, or a node without attributes, leaves every field at its default, with imgList
	 * null.
	 */
	public Item(Node itemNode) {
		if (null == itemNode)
			return;
		NamedNodeMap attrs = itemNode.getAttributes();
		if (null == attrs) {
			Log.e(TAG, "<Item> attrs = null");
			return;
		}
		desc = Parser.getNodeAttrValue(itemNode, "desc");
		evid = Parser.getNodeAttrValue(itemNode, "evid");
		href = Parser.getNodeAttrValue(itemNode, "href");
		itemId = Parser.getNodeAttrValue(itemNode, "itemid");
		// The priority attribute must be present and a decimal integer; otherwise Integer.parseInt
		// throws NumberFormatException and no Item is built.
		priority = Integer.parseInt(Parser.getNodeAttrValue(itemNode, "priority"));
		stamp = Parser.getNodeAttrValue(itemNode, "stamp");
		type = Parser.getNodeAttrValue(itemNode, "type");
		artist = Parser.getNodeAttrValue(itemNode, "artist");
		title = Parser.getNodeAttrValue(itemNode, "title");

		// image attributes are named "img_<width>x<height>"
		imgList = new ArrayList<Logo>();
		int len = attrs.getLength();
		for (int i = 0; i < len; i++) {
			Node n = attrs.item(i);
			String name = n.getNodeName();
			// The length check skips a bare img_ attribute; the remainder, such as "120x60" from
			// img_120x60, goes to splitWidthAndHeight.
			if (name.startsWith("img_")
					&& name.length() > "img_".length()) {
				Logo logo = splitWidthAndHeight((String)name.subSequence("img_".length(), name.length()));
				// Suffixes without a usable x separator give null and are left out of the list.
				if (null != logo) {
					logo.setUrl(n.getNodeValue());
					imgList.add(logo);
				}
			}
		}
	}
	
	/**
	 * Splits at the first x: "120x60" gives width 120 and height 60, while "x60", "120x" and "120"
	 * return null. Each side must parse as an integer, so "ax60" or "120x60x3" throws
	 * NumberFormatException.
	 */
	private Logo splitWidthAndHeight(String src) {
		if (null == src)
			return null;
		int index = src.indexOf('x');
		if (-1 == index || 0 == index || (src.length() - 1) == index)
			return null;
		String width = (String)src.subSequence(0, index);
		String height = (String)src.subSequence(index + 1, src.length());
		Logo logo = new Logo();
		logo.setWidth(Integer.parseInt(width));
		logo.setHeight(Integer.parseInt(height));
		Log.i(TAG, "<splitWidthAndHeight> (" + width + " X " + height + ")");
		return logo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEvid() {
		return evid;
	}

	public void setEvid(String evid) {
		this.evid = evid;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public List<Logo> getImgList() {
		return imgList;
	}

	public void setImgList(List<Logo> imgList) {
		this.imgList = imgList;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
