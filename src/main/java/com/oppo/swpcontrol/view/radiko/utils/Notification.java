/*
 * Collects, in document order, a title-and-body pair for each direct <infomation> child of the
 * given element; other children, such as whitespace text nodes, fail the name check and are
 * skipped.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The notices of an area from an <infomations> element: each <infomation> child's title and
 * body.
 */
public class Notification {
	private static final String TAG = "Notification";

	/**
	 * Each entry is a two-element array: index 0 holds the title and index 1 the body.
	 */
	private List<String[]> infos = new ArrayList<String[]>();

	public Notification(Node informationsNode) {
		// A null node leaves the list empty.
		if (null == informationsNode)
			return;
		NodeList childNodeList = informationsNode.getChildNodes();
		int len = childNodeList.getLength();
		for (int i = 0; i < len; i++) {
			Node node = childNodeList.item(i);
			if (node.getNodeName().equals("infomation")) {
				infos.add(new String[] { Parser.getNodeChildNodeValue(node, "title"),
						Parser.getNodeChildNodeValue(node, "body") });
			}
		}
	}
}
