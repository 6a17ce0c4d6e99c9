/*
 * Fills the inherited type and url fields from a link node's type and url attributes.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import org.w3c.dom.Node;

public class Link extends UrlWithType {
	public Link(Node linkNode) {
		if (null == linkNode)
			return;
		type = Parser.getNodeAttrValue(linkNode, "type");
		url = Parser.getNodeAttrValue(linkNode, "url");
	}
}
