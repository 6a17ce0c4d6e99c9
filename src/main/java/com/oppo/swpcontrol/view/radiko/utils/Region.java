package com.oppo.swpcontrol.view.radiko.utils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One region of the region list: a <stations region_id region_name> element and its <station>
 * children (each names its own area).
 */
public class Region {
	private static final String TAG = "Region";

	private List<Station> stationList = new ArrayList<Station>();

	public Region(Node stationsNode) {
		if (null == stationsNode)
			return;
		NodeList childNodeList = stationsNode.getChildNodes();
		int len = childNodeList.getLength();
		for (int i = 0; i < len; i++) {
			Node node = childNodeList.item(i);
			if (node.getNodeName().equals("station")) {
				stationList.add(new Station(node));
			}
		}
	}

	public List<Station> getStationList() {
		return stationList;
	}
}
