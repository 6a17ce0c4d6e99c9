/*
 * Builds aux-in requests and sends them through sendGetCommand to the /auxineventcommand path.
 * Each request is tagged with an auxInEventType and a connectId made of this device's local IP and
 * the fixed suffix 14361.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuxinControl extends HttpRequest {
    public static final String REQUEST_AUXIN_CONTROL_COMMAND = "/auxineventcommand";
    private static final String REQUEST_GETAUXINSPEAKERLIST = "getAuxInSpeakerList";
    private static final String REQUEST_SENDSPEAKERGROUPLISTPLAY ="sendSpeakerGroupListPlay";
    
    /**
	 * Requests the list of aux-in speakers.
	 */
	public static void getAuxInSpeakerListCommand(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("auxInEventType", REQUEST_GETAUXINSPEAKERLIST);
		sendGetCommand(REQUEST_AUXIN_CONTROL_COMMAND, params, false);
	}
	
	/**
	 * @param speakers
	 * the speaker group list that should play
	 */
	public static void sendSpeakerGroupListPlayCommand(String selectSpeakerName, String speakerMac, List<String> speakers){
		// Puts the List itself into the parameters, together with the selected speaker's name and
		// MAC. Unlike the list query, this request passes true as the last sendGetCommand
		// argument.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("auxInEventType", REQUEST_SENDSPEAKERGROUPLISTPLAY);
		params.put("speakerName", selectSpeakerName);
		params.put("speakerMac", speakerMac);
		params.put("groupList", speakers);
		Log.d("test", "the map is " + params.toString());
		sendGetCommand(REQUEST_AUXIN_CONTROL_COMMAND, params,true);
	}
	
}
