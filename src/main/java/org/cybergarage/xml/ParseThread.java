/*
 * Fetches and parses the device description XML named by an SSDP packet's location on a background
 * thread, then passes the root node and packet to the listener; set the listener before start.
 */
package org.cybergarage.xml;

import java.net.URL;

import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.util.Debug;

/**
 * 这个类的作用是对获取到的SSDPPacket包进行解析,得到设备描述XML对应的Node
 * ,
 * 得到了XML格式的状态之后,回调给接口ParseCompleteListener
 * 
 */
public class ParseThread extends Thread {
	private SSDPPacket mSsdpPacket;
	private ParseCompleteListener mListener;

	public ParseThread() {
	}

	public ParseThread(SSDPPacket ssdpPacket) {
		mSsdpPacket = ssdpPacket;
	}

	public void setListener(ParseCompleteListener l) {
		mListener = l;
	}

	/**
	 * 根据SSDPPacket的内容,确定设备描述URL的路径,根据这个url来获取设备描述
	 * 
	 */
	public void run() {
		// Only the no-argument constructor leaves the packet null, making run a no-op.
		if (mSsdpPacket == null)
			return;
		try {
			String devDescLoc = mSsdpPacket.getLocation();
			URL devDescUrl = new URL(devDescLoc);
			Parser xmlParser = UPnP.getXMLParser();
			Node rootNode = xmlParser.parse(devDescUrl);
			// Without a listener, the document is still fetched and parsed but the result is
			// dropped.
			if (mListener != null) {
				if (rootNode == null) {
					return;
				}
				mListener.onParseComplete(rootNode, mSsdpPacket);
			}
		} catch (Exception e) {
			// A bad location, network failure or parse failure is only logged, and the listener is
			// not called.
			Debug.warning(mSsdpPacket.toString());
			Debug.warning(e);
		}
	}

	public interface ParseCompleteListener {
		void onParseComplete(Node node, SSDPPacket ssdpPacket);
	}

}
