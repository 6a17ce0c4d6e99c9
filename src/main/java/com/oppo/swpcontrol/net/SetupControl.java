/*
 * Sends general speaker setup requests through the inherited sendGetCommand on the "/setupcommand"
 * path, each call building a fresh map whose setupEventType names the action. Only
 * getSetupInfoCommand omits a speaker. The other three log the speaker's full name and MAC and add
 * both to the map before sending. Every method passes false as the last argument.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;

import java.util.HashMap;
import java.util.Map;

public class SetupControl extends HttpRequest {
    
    private static final String TAG = "SetupControl";
    
    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";
        private static final String REQUEST_GET_SETUP_INFO = "getSetupInfo";

	/**
	 * Requests the overall setup info; the map carries only connectId and setupEventType, so no
	 * argument here can cause a NullPointerException.
	 */
	public static void getSetupInfoCommand() {
        Log.d(TAG,"getDmrStateCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
        mPostData.put("setupEventType", REQUEST_GET_SETUP_INFO); 
        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
    }
	
	/**
	 * The source string is sent under itemType as given, and the event type is written inline
	 * rather than through a constant.
	 */
	public static void setSpeakerSource(SpeakerClass speaker,String source){
		Log.i(TAG, "<setSpeakerSource> " + speaker.getSpeakerFullName() +
			", " + speaker.getMac_addr() + ", " + source);
		
		Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        mPostData.put("setupEventType", "setSpeakerSource"); 
        mPostData.put("speakerName", speaker.getSpeakerFullName());
        mPostData.put("speakerMac", speaker.getMac_addr());
		mPostData.put("itemType", source);
		
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData, false);
	}
	
	/**
	 * Brightness goes out as an Integer with no range check.
	 */
	public static void setSpeakerOledDisplay(SpeakerClass speaker,int brightness){
		Log.i(TAG, "<setSpeakerOledDisplay> " + speaker.getSpeakerFullName() +
			", " + speaker.getMac_addr() + ", " + brightness);
		
		Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        mPostData.put("setupEventType", "setSpeakerOledDisplay"); 
        mPostData.put("speakerName", speaker.getSpeakerFullName());
        mPostData.put("speakerMac", speaker.getMac_addr());
		mPostData.put("brightness", brightness);
		
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData, false);
	}
   
	/**
	 * Carries nothing beyond the speaker's name and MAC, so the event type alone states the
	 * action.
	 */
	public static void turnOffSpeaker(SpeakerClass speaker){
		Log.i(TAG, "<setSpeakerOledDisplay> " + speaker.getSpeakerFullName() +
			", " + speaker.getMac_addr());
		
		Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        mPostData.put("setupEventType", "turnOffSpeaker"); 
        mPostData.put("speakerName", speaker.getSpeakerFullName());
        mPostData.put("speakerMac", speaker.getMac_addr());
		
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData, false);
	}
    
}
