/*
 * Converts server responses into model objects. parseXml encodes the string as UTF-8 bytes, parses
 * them into a DOM document and dispatches on a PARSE_XML_* code to a private builder; parseJson
 * does the same for JSON with the PARSE_JSON_* codes. The two code sets both use the values 0 to
 * 2, so each code means something only with its own method. Plain-text helpers split playlist,
 * area and playlist-create responses into lines. Feed, Item, Image, Link and Program use the
 * public node helpers to read attributes and child text.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Parser {
	private static final String TAG = "Parser";
	public static final int PARSE_XML_STATION_REGION_LIST_WITH_ALL = 0;
	public static final int PARSE_XML_STATION_CONNECTION_LIST = 1;
	public static final int PARSE_XML_STATION = 2;
	public static final int PARSE_XML_STATION_FEED = 3;
	public static final int PARSE_XML_PROGRAM = 4;
	public static final int PARSE_XML_INFORMATION = 5;
	public static final int PARSE_JSON_LOGIN = 0;
	public static final int PARSE_JSON_LOGIN_ERR = 1;
	public static final int PARSE_JSON_NOT_AREAFREE_STATIONS = 2;
	/**
	 * Returns null for null input, for a parse or I/O failure (its stack trace is printed) or for
	 * an unknown code. Otherwise the result type depends on which: PARSE_XML_STATION gives
	 * List<Station> and PARSE_XML_STATION_FEED gives a Feed.
	 */
	public static Object parseXml(String data, int which) {
		Object obj = null;
		if (null == data) {
			Log.e(TAG, "<parseXml> data = null");
			return null;
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities out of the parsed document where the parser supports it
		try {
			// If the parser rejects either feature, a warning is logged and parsing still goes
			// ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			Log.w(TAG, "<parseXml> entity features not supported");
		}
		try {
			DocumentBuilder db = factory.newDocumentBuilder();
			Document doc = db.parse(new ByteArrayInputStream(data.getBytes("UTF-8")));
			if (null == doc) {
				Log.e(TAG, "<parseXml> doc = null");
				return null;
			}
			switch (which) {
			case PARSE_XML_STATION_REGION_LIST_WITH_ALL:
				obj = parseStationRegionListWithAll(doc);
				break;
			case PARSE_XML_STATION_CONNECTION_LIST:
				obj = parseStationConnectionList(doc);
				break;
			case PARSE_XML_STATION:
				obj = parseStation(doc);
				break;
			case PARSE_XML_STATION_FEED:
				obj = parseStationFeed(doc);
				break;
			case PARSE_XML_PROGRAM:
				obj = parseProgram(doc);
				break;
			case PARSE_XML_INFORMATION:
				obj = parseInformation(doc);
				break;
			default:
				break;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * PARSE_JSON_LOGIN always yields null because parseLogin writes into LoginInfo instead of
	 * returning a value, so callers read the outcome from LoginInfo. Any JSONException, including
	 * one a builder throws for a missing key, is printed and also yields null.
	 */
	public static Object parseJson(String data, int which) {
		Object obj = null;
		if (null == data) {
			Log.e(TAG, "<parseJson> data = null");
			return null;
		}
		
		try {
			JSONObject json = new JSONObject(data);
			switch (which) {
			case PARSE_JSON_LOGIN:
				parseLogin(json);
				break;
			case PARSE_JSON_LOGIN_ERR:
				obj = parseLoginErr(json);
				break;
			case PARSE_JSON_NOT_AREAFREE_STATIONS:
				obj = parseNotAreafreeStations(json);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * A null node or name returns null without logging. A node with no attribute map (any
	 * non-element node) or without the named attribute returns null and logs an error.
	 */
	public static String getNodeAttrValue(Node node, String attrName) {
		if (null == node || null == attrName)
			return null;
		
		NamedNodeMap attrs = node.getAttributes();
		if (null == attrs) {
			Log.e(TAG, "<getNodeAttrValue> attrs = null");
			return null;
		}
		Node findNode = attrs.getNamedItem(attrName);
		if (null == findNode) {
			Log.e(TAG, "<getNodeAttrValue> not find attr '" + attrName + "'");
			return null;
		}
		return findNode.getNodeValue();
	}
	
	/**
	 * Looks only at direct children and stops at the first whose name matches. Returns the value
	 * of that child's first child, such as "3600" for <ttl>3600</ttl>; returns null when that
	 * element is empty or no child matches. The node must not be null.
	 */
	public static String getNodeChildNodeValue(Node node, String childName) {
		NodeList childNodeList = node.getChildNodes();
		if (null == childNodeList) {
			Log.e(TAG, "<getNodeChildNodeValue> childNodeList = null");
			return null;
		}
		int childLen = childNodeList.getLength();
		for (int i = 0; i < childLen; i++) {
			Node childNode = childNodeList.item(i);
			if (childNode.getNodeName().equals(childName)) {
				if (null == childNode.getFirstChild())
					return null;
				else
					return childNode.getFirstChild().getNodeValue();
			}
		}
		return null;
	}
	
	/**
	 * Uses only the first direct child with the given name; later siblings with that name are
	 * never checked, even if the first lacks the attribute.
	 */
	public static String getNodeChildNodeAttrValue(Node node, String childName,
			String attrName) {
		NodeList childNodeList = node.getChildNodes();
		if (null == childNodeList) {
			Log.e(TAG, "<getNodeChildNodeAttrValue> childNodeList = null");
			return null;
		}
		int len = childNodeList.getLength();
		for (int i = 0; i < len; i++) {
			Node childNode = childNodeList.item(i);
			if (childNode.getNodeName().equals(childName)) {
				return getNodeAttrValue(childNode, attrName);
			}
		}
		return null;
	}
	
	/**
	 * Returns the first direct child with the given name, or null; deeper descendants are not
	 * searched.
	 */
	public static Node getChildNode(Node node, String childName) {
		NodeList childNodeList = node.getChildNodes();
		if (null == childNodeList) {
			Log.e(TAG, "<getChildNode> childNodeList = null");
			return null;
		}
		int len = childNodeList.getLength();
		for (int i = 0; i < len; i++) {
			Node childNode = childNodeList.item(i);
			if (childNode.getNodeName().equals(childName)) {
				return childNode;
			}
		}
		return null;
	}
	
	/**
	 * getElementsByTagName searches the whole document, so every stations element at any depth
	 * becomes one Region, in document order.
	 */
	private static List<Region> parseStationRegionListWithAll(Document doc) {
		NodeList stationsNodeList = doc.getElementsByTagName("stations");
		if (null == stationsNodeList) {
			Log.e(TAG, "<parseStationRegionListWithAll> stationsNodeList = null");
			return null;
		}
		List<Region> regions = new ArrayList<Region>();
		int num = stationsNodeList.getLength();
		for (int i = 0; i < num; i++) {
			Node node = stationsNodeList.item(i);
			regions.add(new Region(node));
		}
		return regions;
	}
	
	/**
	 * Builds one Url for each url element anywhere in the document, in document order.
	 */
	private static List<Url> parseStationConnectionList(Document doc) {
		NodeList urlNodeList = doc.getElementsByTagName("url");
		if (null == urlNodeList) {
			Log.e(TAG, "<parseStationConnectionList> urlNodeList = null");
			return null;
		}
		List<Url> urls = new ArrayList<Url>();
		int urlNum = urlNodeList.getLength();
		for (int i = 0; i < urlNum; i++) {
			Node node = urlNodeList.item(i);
			urls.add(new Url(node));
		}
		return urls;
	}
	
	/**
	 * Reads only the first stations element; its area_id and area_name attributes are copied onto
	 * each Station built from its direct station children.
	 */
	private static List<Station> parseStation(Document doc) {
		NodeList stationsNodeList = doc.getElementsByTagName("stations");
		if (null == stationsNodeList || 0 == stationsNodeList.getLength()) {
			Log.e(TAG, "<parseStation> stationsNodeList = null");
			return null;
		}
		Node stationsNode = stationsNodeList.item(0);
		String areaId = getNodeAttrValue(stationsNode, "area_id");
		String areaName = getNodeAttrValue(stationsNode, "area_name");
		NodeList stationNodeList = stationsNode.getChildNodes();
		if (null == stationNodeList) {
			Log.e(TAG, "<parseStation> stationNodeList = null");
			return null;
		}
		List<Station> stations = new ArrayList<Station>();
		int stationNum = stationNodeList.getLength();
		for (int i = 0; i < stationNum; i++) {
			Node node = stationNodeList.item(i);
			// The name check skips whitespace text nodes, whose node name is "#text", as well as
			// any other child element.
			if (node.getNodeName().equals("station")) {
				Station station = new Station(node);
				station.setAreaId(areaId);
				station.setAreaName(areaName);
				stations.add(station);
			}
		}
		return stations;
	}
	
	private static Feed parseStationFeed(Document doc) {
		return new Feed(doc);
	}
	
	/**
	 * The Program is built from the first radiko element; a document without one gives null.
	 */
	private static Program parseProgram(Document doc) {
		NodeList radikoNodeList = doc.getElementsByTagName("radiko");
		if (null == radikoNodeList || 0 == radikoNodeList.getLength()) {
			Log.e(TAG, "<parseProgram> radikoNodeList = null");
			return null;
		}
		Node radikoNode = radikoNodeList.item(0);
		return new Program(radikoNode);
	}
	
	/**
	 * Looks up elements named infomations and builds a Notification from the first; a document
	 * without one gives null.
	 */
	private static Notification parseInformation(Document doc) {
		NodeList informationsNodeList = doc.getElementsByTagName("infomations");
		if (null == informationsNodeList || 0 == informationsNodeList.getLength()) {
			Log.e(TAG, "<parseInformation> informationsNodeList = null");
			return null;
		}
		Node informationsNode = informationsNodeList.item(0);
		return new Notification(informationsNode);
	}
	
	/**
	 * Splits on CRLF only, then drops empty lines and lines starting with '#'. For example,
	 * "#head\r\nA\r\n\r\nB" gives [A, B].
	 */
	public static List<String> parsePlaylist(String playlistResult) {
		if (null == playlistResult) {
			Log.e(TAG, "<parsePlaylist> playlistResult = null");
			return null;
		}
		List<String> playlist = new ArrayList<String>();
		String[] splitStrings = playlistResult.split("\r\n");
		if (null == splitStrings) {
			Log.e(TAG, "<parsePlaylist> splitStrings = null");
			return null;
		}
		int num = splitStrings.length;
		for (int i = 0; i < num; i++) {
			// skip blank lines and '#' comment lines
			if (splitStrings[i].length() > 0 && splitStrings[i].charAt(0) != '#') {
				playlist.add(splitStrings[i]);
			}
		}
		return playlist;
	}
	
	/**
	 * Fields are stored into LoginInfo one by one, so if a later getString or getJSONArray throws
	 * for a missing key, the fields already set keep their new values. areafree is skipped when
	 * absent or JSON null and keeps its earlier value.
	 */
	private static void parseLogin(JSONObject json) throws JSONException {
		if (!json.isNull("areafree")) {
			String areafree = json.getString("areafree");
			if (null != areafree)
				LoginInfo.setAreafree(Integer.parseInt(areafree));
		}
		JSONArray jsonArray = json.getJSONArray("privileges");
		if (null != jsonArray) {
			int len = jsonArray.length();
			List<String> privileges = new ArrayList<String>();
			for (int i = 0; i < len; i++) {
				privileges.add(jsonArray.getString(i));
			}
			LoginInfo.setPrivileges(privileges);
		}
		LoginInfo.setRadikoSession(json.getString("radiko_session"));
		LoginInfo.getRadikoSession();
		LoginInfo.setMemberUkey(json.getString("member_ukey"));
		LoginInfo.setTwitterName(json.getString("twitter_name"));
		LoginInfo.setFacebookName(json.getString("facebook_name"));
		String paidMember = json.getString("paid_member");
		if (null != paidMember)
			LoginInfo.setPaidMember(Integer.parseInt(paidMember));
		String unpaid = json.getString("unpaid");
		if (null != unpaid) {
			LoginInfo.setUnpaid(Integer.parseInt(unpaid));
			// unpaid_message is read only when unpaid is 1, so for other values that key may be
			// absent.
			if (LoginInfo.getUnpaid() == 1) {
				LoginInfo.setUnpaidMessage(json.getString("unpaid_message"));
			}
		}
	}
	
	private static LoginErrInfo parseLoginErr(JSONObject json) {
		return new LoginErrInfo(json);
	}
	
	/**
	 * Each top-level key is taken as an area id, and its value must be a JSON object; otherwise
	 * getJSONObject throws and parseJson returns null. Entries for which hasNotAreafreeStations()
	 * is false are left out, and the order follows the JSON object's key iteration.
	 */
	private static List<NotAreafreeStation> parseNotAreafreeStations(JSONObject json) 
			throws JSONException {
		NotAreafreeStation notAreafreeStation = null;
		Log.i(TAG, "<parseNotAreafreeStations> start");
		Iterator<String> it = json.keys();
		List<NotAreafreeStation> notAreafreeStations = new ArrayList<NotAreafreeStation>();
		while (it.hasNext()) {
			String key = it.next();
			JSONObject jsonObject = json.getJSONObject(key);
			notAreafreeStation = new NotAreafreeStation(jsonObject);
			if (notAreafreeStation.hasNotAreafreeStations()) {
				notAreafreeStation.setAreaId(key);
				notAreafreeStations.add(notAreafreeStation);
			}
		}
		return notAreafreeStations;
	}
	
	/**
	 * Every CRLF-separated line becomes an AreaInfo, including malformed ones. For example,
	 * "a,b,c\r\nx" gives two entries, and the second has all fields null, so its isOutArea() is
	 * true.
	 */
	public static List<AreaInfo> parseAuthArea(String source) {
		if (null == source)
			return null;
		List<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
		String[] splitStrings = source.split("\r\n");
		int lineNum = splitStrings.length;
		for (int i = 0; i < lineNum; i++) {
			Log.i(TAG, "<parseAuthArea> " + splitStrings[i]);
			areaInfos.add(new AreaInfo(splitStrings[i]));
		}
		return areaInfos;
	}
	
	/**
	 * Splits on LF and returns the first line that starts with "http", or null when none does.
	 */
	public static String parsePlaylistCreate(String source) {
		if (null == source)
			return null;
		String[] splitStrings = source.split("\n");
		int lineNum = splitStrings.length;
		for (int i = 0; i < lineNum; i++) {
			Log.i(TAG, "<parsePlaylistCreate> " + splitStrings[i]);
			if (splitStrings[i].startsWith("http")) {
				return splitStrings[i];
			}
		}
		return null;
	}
}
