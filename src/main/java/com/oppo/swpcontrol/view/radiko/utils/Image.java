/*
 * Fills the inherited type and url fields from an image node's type and src attributes.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import org.w3c.dom.Node;

public class Image extends UrlWithType {
	private static final String TAG = "Image";

	public Image(Node imageNode) {
		if (null == imageNode)
			return;
		type = Parser.getNodeAttrValue(imageNode, "type");
		url = Parser.getNodeAttrValue(imageNode, "src");
	}
}
