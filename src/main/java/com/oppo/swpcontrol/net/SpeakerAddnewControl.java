/*
 * Sends speaker-setup requests by turning a parameter map into JSON with Gson, URL-encoding it
 * into the query string and posting it to a speaker. The target depends on the route. mSendCommand
 * uses the soft-AP host, and SendCommand asks the inherited getTargetUrl. SpeakerTestRing,
 * SetSpeakerToElian and setSpeakerNameWithNotMPP build the URL from a caller-given IP on port
 * 9364. Every request carries a connectId built from the phone's local IP and its HTTP port
 * string.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.google.gson.Gson;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class SpeakerAddnewControl extends HttpRequest {

	private static final String TAG = "SpeakerAddnewControl";
	
	/**
	 * Appended to the phone's local IP in connectId; the public methods that build their own maps
	 * use the same value as a literal.
	 */
	private static final String ANDROID_HTTPPORT = "14361";
	private static final String MP_SPEAKER_PROT = "9364";
	
	private static final String REQUEST_SCAN_WIRELESS_AP = "/scanwirelessap";
	private static final String REQUEST_CONNECT_WIRELESS_AP = "/connectwirelessap";
	private static final String REQUEST_GET_ELIAN = "/getelian";
	
	
	private static final String REQUEST_SET_SPEAKERNAME_WITHOUTMPP = "/changespeakernameeventcommand";
	private static final String REQUEST_SETSPEAKERTOELIAN = "/setspeakertoelian";
	private static final String REQUEST_SPEAKERRINGEVENT = "/speakerringeventcommand";
	private static final String SOFTAP_SPEAKER_IP = "192.168.211.161";
	private static final String SOFTAP_SPEAKER_PORT = "9364";	

	public static void scanWirelessapCommand() {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":"+ANDROID_HTTPPORT);
		mSendCommand(REQUEST_SCAN_WIRELESS_AP, map);
	}
	
	/**
	 * ssid, auth and password go as separate keys in the JSON that mSendCommand posts to the
	 * soft-AP host.
	 */
	public static void connectWirelessapCommand(String ssid, String password, int auth) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":"+ANDROID_HTTPPORT);
		map.put("ssid", ssid);
		map.put("auth", auth);
		map.put("password", password);
		mSendCommand(REQUEST_CONNECT_WIRELESS_AP, map);
	}
	
	public static void getelianCommand() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":"+ANDROID_HTTPPORT);
		// Unlike scan and connect, this goes through SendCommand, so its host comes from
		// getTargetUrl rather than the soft-AP address.
		SendCommand(REQUEST_GET_ELIAN, map);
	}
	
	/**
	 * Encodes the map as JSON, URL-encodes it as UTF-8 and appends it after "?" to
	 * getTargetUrl(requestCommand) plus the path; if encoding throws, m stays empty and the post
	 * goes out with a bare "?".
	 */
	private static Future SendCommand(String requestCommand ,
			Map<String, Object> map) {
        String m = "";
		Log.i(TAG, "sendCommand: " + requestCommand);
		Gson gson = new Gson();
		String Json = "";
		try {
			Json =  gson.toJson(map);
			m = URLEncoder.encode(Json,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		String url = getTargetUrl(requestCommand);
		
		// The log shows the raw JSON, which is easier to read than the encoded query string that
		// is sent.
		Log.i(TAG, "post content: \n" + url + requestCommand + Json);
		
		return post(url + requestCommand + "?" +m, requestCommand);
	}
	
	// Sends to the speaker at its fixed soft-AP address
	private static Future mSendCommand(String requestCommand ,
			Map<String, Object> map) {
        String m = "";
		Log.i(TAG, "sendCommand: " + requestCommand);
		Gson gson = new Gson();
		String Json = "";
		try {
			Json =  gson.toJson(map);
			m = URLEncoder.encode(Json,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// The swp.softap.host system property, when set, replaces the default host; the port is
		// always MP_SPEAKER_PROT.
		String url = "http://" + System.getProperty("swp.softap.host", SOFTAP_SPEAKER_IP) + ":" + MP_SPEAKER_PROT;
				
		Log.i(TAG, "post content: \n" + url + requestCommand);
		
		return post(url + requestCommand + "?" +m, requestCommand);
	}	
	
	
	
	// 修改机测试扬声器发声的函数
	public static void SpeakerTestRing(String speakerIP) {

		// Sends only connectId to the given IP without getTargetUrl; like the two methods below,
		// it repeats the SendCommand encoding inline and drops the Future.
		Map<String, Object> map = new HashMap<String, Object>();
	
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");

		Log.i(TAG, "sendCommand: " + REQUEST_SPEAKERRINGEVENT);
		Gson gson = new Gson();
		String Json = "";
		String m = "";
		try {
			Json = gson.toJson(map);
			m = URLEncoder.encode(Json,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "http://" + speakerIP + ":" + MP_SPEAKER_PROT;
		Log.i(TAG, "post content: \n" + url + REQUEST_SPEAKERRINGEVENT + Json);
		
		post(url + REQUEST_SPEAKERRINGEVENT + "?" + m, REQUEST_SPEAKERRINGEVENT);

	}

	public static void SetSpeakerToElian(String speakerIP) {

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");

		Log.i(TAG, "sendCommand: " + REQUEST_SETSPEAKERTOELIAN);
		Gson gson = new Gson();
		String Json = "";
		String m = "";
		try {
			Json = gson.toJson(map);
			m = URLEncoder.encode(Json,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "http://" + speakerIP + ":" + MP_SPEAKER_PROT;
		Log.i(TAG, "post content: \n" + url + REQUEST_SETSPEAKERTOELIAN + Json);
		
		post(url + REQUEST_SETSPEAKERTOELIAN + "?" + m, REQUEST_SETSPEAKERTOELIAN);

	}		
	
		
	/**
	 * Renames a speaker addressed directly by IP and identified by MAC in the body; Gson escapes
	 * the new name as JSON and URLEncoder then encodes it, so non-ASCII names pass through the
	 * query string.
	 */
	public static void setSpeakerNameWithNotMPP(String speakerIP,
			String newSpeakerName, String speakerMac) {

		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		
		map.put("speakerMac", speakerMac);
		map.put("newSpeakerName", newSpeakerName);

		Log.i(TAG, "sendCommand: " + REQUEST_SET_SPEAKERNAME_WITHOUTMPP);
		Gson gson = new Gson();
		String Json = "";
		String m ="";
		try {
			Json = gson.toJson(map);
			m = URLEncoder.encode(Json,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "http://" + speakerIP + ":" + MP_SPEAKER_PROT;
		Log.i(TAG, "post content: \n" + url + REQUEST_SET_SPEAKERNAME_WITHOUTMPP + Json);
		
		post(url + REQUEST_SET_SPEAKERNAME_WITHOUTMPP + "?" + m, REQUEST_SET_SPEAKERNAME_WITHOUTMPP);

	}		
	
}
