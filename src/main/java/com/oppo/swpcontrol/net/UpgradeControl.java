/*
 * Sends speaker setup commands over HTTP for protocol-version checks and firmware upgrade control.
 * Each static method builds a fresh parameter map holding a connectId, made from this device's
 * local IP with the fixed ":14361" suffix, and a setupEventType naming the command. It then adds
 * any command-specific fields and passes the map to the inherited sendGetCommand for the
 * /setupcommand path. Apart from these per-call maps the methods keep no state of their own; the
 * app protocol versions come from UpgradeClass, and a SetupAboutFragment flag decides whether the
 * version query is delayed.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;

import java.util.HashMap;
import java.util.Map;

public class UpgradeControl extends HttpRequest {
	private static final String TAG = "UpgradeControl";
	private static final String REQUEST_SPEAKER_UPGRADE_COMMAND = "/setupcommand";
	
	private static final String REQUEST_GET_SPEAKER_PROTOCOL_VERSION = "getSpeakerVersion";
	private static final String REQUEST_SEND_APP_PROTOCOL_VERSION = "upgradeDetection";
	
	private static final String REQUEST_SEND_SPEAKER_UPGRADE_VERSION = "upgrade";
	private static final String REQUEST_SEND_SPEAKER_UPGRADE_VERSION_CANCEL = "upgradeCancel";
	private static final String REQUEST_SEND_SPEAKER_UPGRADE_VERSION_STOP = "upgradeStop";
	
	/**
	 * When the manual-check flag is false, the request goes out from a new thread after a 2 s
	 * pause, so the caller returns at once; when it is true, the request is sent immediately on
	 * the calling thread.
	 */
	public static void getSpeakerProtocolVersionCommand(){
		Log.d(TAG, "getSpeakerProtocolVersionCommand");

		// Declared final so the anonymous thread below can read the same map.
		final Map<String, Object> finalMap = new HashMap<String, Object>();
		finalMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		finalMap.put("setupEventType", REQUEST_GET_SPEAKER_PROTOCOL_VERSION);
		
		if(!SetupAboutFragment.manual_speaker_upgrade_check_flag){
			Thread mThread = new Thread() {
				public void run() {
					super.run();
					Log.i(TAG, "<thread.run> start");
					try {
						sleep(2 * 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					Log.i(TAG, "<thread.run> end");
					sendGetCommand(REQUEST_SPEAKER_UPGRADE_COMMAND, finalMap, false);
					
				}
			};
			mThread.start();
		}
		else{
			sendGetCommand(REQUEST_SPEAKER_UPGRADE_COMMAND, finalMap, false);
		}
	}
	
	/**
	 * Reports this app's protocol master and sub versions, read from UpgradeClass, under the
	 * upgradeDetection event.
	 */
	public static void sendAppProtocolVersionCommand(){
		Log.d(TAG, "sendAppProtocolVersionCommand");

		Map<String, Object> myHttpRequestMap = new HashMap<String, Object>();
		myHttpRequestMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		myHttpRequestMap.put("setupEventType", REQUEST_SEND_APP_PROTOCOL_VERSION);
		myHttpRequestMap.put("appProtocolMasterVersion", UpgradeClass.getProtocolMasterVersion());
		myHttpRequestMap.put("appProtocolSubVersion", UpgradeClass.getProtocolSubVersion());
		sendGetCommand(REQUEST_SPEAKER_UPGRADE_COMMAND, myHttpRequestMap, false);
	}
	
	/**
	 * Sends the same request as the int overload called with -1 as upgradeType.
	 */
	public static void sendSpeakerUpgradeCommand(){
		Log.d(TAG, "sendSpeakerUpgradeCommand");

		Map<String, Object> myHttpRequestMap = new HashMap<String, Object>();
		myHttpRequestMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		myHttpRequestMap.put("setupEventType", REQUEST_SEND_SPEAKER_UPGRADE_VERSION);
		myHttpRequestMap.put("upgradeType", -1);
		sendGetCommand(REQUEST_SPEAKER_UPGRADE_COMMAND, myHttpRequestMap, false);
	}
	
	/**
	 * The caller's value is sent unchanged as upgradeType.
	 */
	public static void sendSpeakerUpgradeCommand(int value){
		Log.d(TAG, "sendSpeakerUpgradeCommand");

		Map<String, Object> myHttpRequestMap = new HashMap<String, Object>();
		myHttpRequestMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		myHttpRequestMap.put("setupEventType", REQUEST_SEND_SPEAKER_UPGRADE_VERSION);
		myHttpRequestMap.put("upgradeType", value);
		sendGetCommand(REQUEST_SPEAKER_UPGRADE_COMMAND, myHttpRequestMap, false);
	}
	
	/**
	 * Cancel and stop differ from upgrade by sending their argument under the key type rather than
	 * upgradeType.
	 */
	public static void sendSpeakerUpgradeCancelCommand(int value){
		Log.d(TAG, "sendSpeakerUpgradeCancelCommand");

		Map<String, Object> myHttpRequestMap = new HashMap<String, Object>();
		myHttpRequestMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		myHttpRequestMap.put("setupEventType", REQUEST_SEND_SPEAKER_UPGRADE_VERSION_CANCEL);
		myHttpRequestMap.put("type", value);
		sendGetCommand(REQUEST_SPEAKER_UPGRADE_COMMAND, myHttpRequestMap, false);
	}
	
	public static void sendSpeakerUpgradeStopCommand(int value){
		Log.d(TAG, "sendSpeakerUpgradeStopCommand");

		Map<String, Object> myHttpRequestMap = new HashMap<String, Object>();
		myHttpRequestMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		myHttpRequestMap.put("setupEventType", REQUEST_SEND_SPEAKER_UPGRADE_VERSION_STOP);
		myHttpRequestMap.put("type", value);
		sendGetCommand(REQUEST_SPEAKER_UPGRADE_COMMAND, myHttpRequestMap, false);
	}
}
