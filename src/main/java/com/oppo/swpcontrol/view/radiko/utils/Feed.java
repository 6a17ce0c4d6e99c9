/*
 * Builds a feed from a parsed XML document. It reads the first station element's id, then sorts
 * the item elements under its items, cm and banner children into three lists. Each item element
 * becomes an Item, which reads its own attributes.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Feed {
	private static final String TAG = "Feed";
	private String stationId = null;
	private List<Item> items = null;
	private List<Item> cm = null;
	private List<Item> banner = null;
	
	/**
	 * A null document, or one without a station element, leaves stationId and all three lists
	 * null, so callers must null-check the lists.
	 */
	public Feed(Document doc) {
		if (null == doc)
			return;
		NodeList stationsNodeList = doc.getElementsByTagName("station");
		if (null == stationsNodeList || 0 == stationsNodeList.getLength()) {
			Log.e(TAG, "<Feed> stationNodeList = null");
			return;
		}
		Node stationNode = stationsNodeList.item(0);
		stationId = Parser.getNodeAttrValue(stationNode, "id");
		NodeList stationChildNodeList = stationNode.getChildNodes();
		if (null == stationChildNodeList) {
			Log.e(TAG, "<Feed> stationChildNodeList = null");
			return;
		}
		
		int stationChildLen = stationChildNodeList.getLength();
		// The lists are created only once a station element is found, so a station with no
		// matching children gives three empty lists rather than null.
		items = new ArrayList<Item>();
		cm = new ArrayList<Item>();
		banner = new ArrayList<Item>();
		for (int i = 0; i < stationChildLen; i++) {
			Node stationChildNode = stationChildNodeList.item(i);
			String stationChildName = stationChildNode.getNodeName();
			if (null == stationChildName)
				continue;
			NodeList childNodeList = stationChildNode.getChildNodes();
			if (null == childNodeList || 0 == childNodeList.getLength())
				continue;
			int childLen = childNodeList.getLength();
			// Only direct children named item are kept, and only under items, cm or banner; text
			// nodes, other names and item elements under any other child are skipped.
			for (int j = 0; j < childLen; j++) {
				Node childNode = childNodeList.item(j);
				String name = childNode.getNodeName();
				if (name.equals("item")) {
					if (stationChildName.equals("items")) {
						items.add(new Item(childNode));
					} else if (stationChildName.equals("cm")) {
						cm.add(new Item(childNode));
					} else if (stationChildName.equals("banner")) {
						banner.add(new Item(childNode));
					}					
				}
			}
		}
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public List<Item> getCm() {
		return cm;
	}

	public void setCm(List<Item> cm) {
		this.cm = cm;
	}

	public List<Item> getBanner() {
		return banner;
	}

	public void setBanner(List<Item> banner) {
		this.banner = banner;
	}
}
