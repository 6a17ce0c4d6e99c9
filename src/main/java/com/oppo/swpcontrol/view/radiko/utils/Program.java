/*
 * Builds a program schedule from the radiko root element. It reads the ttl and srvtime child
 * values, then finds the first stations child and wraps each of that child's station children in a
 * StationWithProgs. getFirstStationId reads the id of the first such entry.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Program {
	private static final String TAG = "Program";
	public int ttl = 0;
	public String srvtime = null;
	public List<StationWithProgs> stations = null;
	public String dateTime = null;
	
	public Program() {	}
	
	public Program(Node radikoNode) {
		if (null == radikoNode)
			return;

		Node node = null;
		// When the ttl child is missing or empty, getNodeChildNodeValue returns null and
		// Integer.parseInt throws NumberFormatException, so ttl must be present.
		ttl = Integer.parseInt(Parser.getNodeChildNodeValue(radikoNode, "ttl"));
		srvtime = Parser.getNodeChildNodeValue(radikoNode, "srvtime");
		
		NodeList radikoChildNodeList = radikoNode.getChildNodes();
		if (null == radikoChildNodeList || 0 == radikoChildNodeList.getLength()) {
			Log.e(TAG, "<Program> radikoChildNodeList = null");
			return;
		}
		int radikoChildLen = radikoChildNodeList.getLength();
		for (int i = 0; i < radikoChildLen; i++) {
			if (radikoChildNodeList.item(i).getNodeName().equals("stations")) {
				node = radikoChildNodeList.item(i);
				break;
			}
		}
		if (null == node) {
			Log.e(TAG, "<Program> stationsNode = null");
			return;
		}
		
		NodeList stationsChildNodeList = node.getChildNodes();
		if (null == stationsChildNodeList || 0 == stationsChildNodeList.getLength()) {
			Log.e(TAG, "<Program> stationsChildNodeList = null");
			return;
		}
		stations = new ArrayList<StationWithProgs>();
		int stationsChildLen = stationsChildNodeList.getLength();
		for (int i = 0; i < stationsChildLen; i++) {
			Node childNode = stationsChildNodeList.item(i);
			if (childNode.getNodeName().equals("station")) {
				stations.add(new StationWithProgs(childNode));
			}
		}
	}
	
	/**
	 * Returns null when stations was never built (the empty constructor, or no stations child or
	 * no children found) and when the list is empty.
	 */
	public String getFirstStationId() {
		return (null != stations && stations.size() > 0) 
				? stations.get(0).id 
				: null;
	}
}
