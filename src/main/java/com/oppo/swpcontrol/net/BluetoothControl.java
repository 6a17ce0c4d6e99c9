/*
 * Bluetooth commands, each sent as a GET to /bluetootheventcommand. Every request carries a
 * bluetoothEventType that names the action and a connectId of this device's local IP plus 14361.
 * The three queries pass false as the last sendGetCommand argument. The play and disconnect
 * commands act on a chosen speaker, pass true and carry its name and MAC.
 */
package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothControl extends HttpRequest {
	public static final String REQUEST_BLUETOOTH_CONTROL_COMMAND = "/bluetootheventcommand";
    private static final String REQUEST_BLUETOOTHINFO = "getBluetoothInfo";
    private static final String REQUEST_BLUETOOTHPLAYSTATE = "getBluetoothPlayState";
    private static final String REQUEST_BLUETOOTHCONNECTEDSPEAKERLIST = "getBluetoothSpeakerList";
    private static final String REQUEST_SETSPEAKERBLUETOOTHDISCONNECT = "setSpeakerBluetoothDisconnect";
    private static final String REQUEST_SENDSPEAKERGROUPLISTPLAY ="sendSpeakerGroupListPlay";


	/**
	 * @param groupName
	 * getBluetoothInfo
	 */
	
	public static void getBluetoothInfoCommand(String groupName){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("bluetoothEventType", REQUEST_BLUETOOTHINFO);
		params.put("groupName", groupName);
		sendGetCommand(REQUEST_BLUETOOTH_CONTROL_COMMAND, params, false);
	}
	
	
	
	/**
	 * @param groupName
	 * getBluetoothPlayState
	 */
	
	public static void getBluetoothPlayStateCommand(String groupName){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("bluetoothEventType", REQUEST_BLUETOOTHPLAYSTATE);
		params.put("groupName", groupName);
		sendGetCommand(REQUEST_BLUETOOTH_CONTROL_COMMAND, params,false);
	}
	
	
	/**
	 * getBluetoothConnectedSpeakerList
	 */
	public static void getBluetoothConnectedSpeakerList(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("bluetoothEventType", REQUEST_BLUETOOTHCONNECTEDSPEAKERLIST);
		sendGetCommand(REQUEST_BLUETOOTH_CONTROL_COMMAND, params,false);
	}

	/**
	 * @param selectSpeakerName
	 * @param speakers
	 * the speaker group list that should play the bluetooth music
	 */
	public static void sendSpeakerGroupListPlay(String selectSpeakerName,String mac, List<String> speakers){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("bluetoothEventType", REQUEST_SENDSPEAKERGROUPLISTPLAY);
		params.put("speakerName", selectSpeakerName);
		params.put("groupList", speakers);
		params.put("speakerMac", mac);
		sendGetCommand(REQUEST_BLUETOOTH_CONTROL_COMMAND, params, true);
	}
	
	/**
	 * @param selectSpeakerName
	 * @param mac
	 * disconnects the speaker from bluetooth
	 */
	public static void setSpeakerBluetoothDisconnect(String selectSpeakerName,String mac){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("bluetoothEventType", REQUEST_SETSPEAKERBLUETOOTHDISCONNECT);
		params.put("speakerName", selectSpeakerName);
		params.put("speakerMac", mac);
		sendGetCommand(REQUEST_BLUETOOTH_CONTROL_COMMAND, params,true);
	}
}
