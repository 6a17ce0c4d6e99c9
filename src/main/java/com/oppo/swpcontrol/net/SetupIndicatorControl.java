/*
 * Controls a speaker's indicator lights by sending requests to "/setupcommand" through the
 * inherited sendGetCommand, with one fresh map per call. Per-speaker methods carry connectId,
 * speaker name, MAC and a setupEventType naming the action, plus one integer for style, color or
 * brightness; each logs its own method name first. setIndicatorCommand instead sends a whole
 * indicator configuration from a SetupData object to a list of speakers at once, identified by MAC
 * only. Only the info query passes false as the last sendGetCommand argument; all setters and
 * toggles pass true.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.view.setup.utils.SetupData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupIndicatorControl extends HttpRequest {
    
    private static final String TAG = "SetupIndicatorControl";
    
    /**
     * Shared request path; the string constants after it are setupEventType values.
     */
    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";
        private static final String REQUEST_GET_INDICATOR_INFO = "getIndicatorInfo";
	 private static final String REQUEST_SET_INDICATOR = "setIndicator";
        private static final String REQUEST_SET_INDICATOR_STYLE = "setIndicatorStyle";
	private static final String REQUEST_SET_INDICATOR_COLOR = "setIndicatorColor";
	private static final String REQUEST_SET_INDICATOR_BRIGHTNESS = "setIndicatorBrightness";
	private static final String REQUEST_OPEN_STATE_INDICATOR = "openStateIndicator";
	private static final String REQUEST_CLOSE_STATE_INDICATOR = "closeStateIndicator";
	private static final String REQUEST_OPEN_ATMOSPHERE_INDICATOR = "openAtmosphereIndicator";
	private static final String REQUEST_CLOSE_ATMOSPHERE_INDICATOR = "closeAtmosphereIndicator";
	/**
	 * Queries indicator info for one speaker; the speaker must be non-null because its getters are
	 * called while filling the map.
	 */
	public static void getIndicatorInfoCommand(SpeakerClass speaker) {
        Log.d(TAG,"getIndicatorInfoCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerName", speaker.getSpeakerFullName());
       mPostData.put("speakerMac", speaker.getMac_addr());
        mPostData.put("setupEventType", REQUEST_GET_INDICATOR_INFO); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
    }
    /**
     * Open and close for the state and atmosphere indicators are four separate events rather than
     * one event with a boolean, so each direction has its own method differing only in
     * setupEventType.
     */
    public static void closeStateIndicatorCommand(SpeakerClass speaker) {
        Log.d(TAG,"closeStateIndicatorCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerName", speaker.getSpeakerFullName());
       mPostData.put("speakerMac", speaker.getMac_addr());
        mPostData.put("setupEventType", REQUEST_CLOSE_STATE_INDICATOR); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    public static void openStateIndicatorCommand(SpeakerClass speaker) {
        Log.d(TAG,"openStateIndicatorCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerName", speaker.getSpeakerFullName());
       mPostData.put("speakerMac", speaker.getMac_addr());
        mPostData.put("setupEventType", REQUEST_OPEN_STATE_INDICATOR); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    public static void closeAtmosphereIndicatorCommand(SpeakerClass speaker) {
        Log.d(TAG,"closeAtmosphereIndicatorCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerName", speaker.getSpeakerFullName());
       mPostData.put("speakerMac", speaker.getMac_addr());
        mPostData.put("setupEventType", REQUEST_CLOSE_ATMOSPHERE_INDICATOR); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    public static void openAtmosphereIndicatorCommand(SpeakerClass speaker) {
        Log.d(TAG,"openAtmosphereIndicatorCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerName", speaker.getSpeakerFullName());
       mPostData.put("speakerMac", speaker.getMac_addr());
        mPostData.put("setupEventType", REQUEST_OPEN_ATMOSPHERE_INDICATOR); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    /**
     * style goes out as an Integer under the same key setIndicatorCommand uses, with no range
     * check.
     */
    public static void setIndicatorStyleCommand(SpeakerClass speaker,int style) {
        Log.d(TAG,"setIndicatorStyleCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerName", speaker.getSpeakerFullName());
       mPostData.put("speakerMac", speaker.getMac_addr());
       mPostData.put("style", style);	   
        mPostData.put("setupEventType", REQUEST_SET_INDICATOR_STYLE); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    /**
     * color is sent as a plain int under the same key setIndicatorCommand uses; any encoding of
     * the value is left to the caller.
     */
    public static void setIndicatorColorCommand(SpeakerClass speaker,int color) {
        Log.d(TAG,"setIndicatorColorCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerName", speaker.getSpeakerFullName());
       mPostData.put("speakerMac", speaker.getMac_addr());
       mPostData.put("color", color);
        mPostData.put("setupEventType", REQUEST_SET_INDICATOR_COLOR); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    /**
     * This brightness belongs to the indicator event and is distinct from the OLED brightness sent
     * by SetupControl, though both use the key brightness.
     */
    public static void setIndicatorBrightnessCommand(SpeakerClass speaker,int brightness) {
        Log.d(TAG,"setIndicatorBrightnessCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerName", speaker.getSpeakerFullName());
       mPostData.put("speakerMac", speaker.getMac_addr());
       mPostData.put("brightness", brightness);
        mPostData.put("setupEventType", REQUEST_SET_INDICATOR_BRIGHTNESS); 
      
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    /**
     * Applies several indicator settings to many speakers in one request; both speakers and data
     * must be non-null because the loop and the getters dereference them.
     */
    public static void setIndicatorCommand(List<SpeakerClass> speakers,SetupData data){
        Log.d(TAG,"setIndicatorCommand");
        Map<String, Object> mPostData = new HashMap<String, Object>();
	String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
	   // MACs are gathered in list order; an empty list still sends the request with an empty
	   // speakerMacList.
	   List<String> array = new ArrayList<String>();
        for (SpeakerClass speaker: speakers) {
			array.add(speaker.getMac_addr());
		}
        mPostData.put("connectId", connectId );
        mPostData.put("speakerMacList", array);
        // The two boolean flags are combined into this one request, whereas the per-speaker
        // methods send them as separate open and close events.
        mPostData.put("stateIndicator", data.isStateIndicator());
	  mPostData.put("atmosphereIndicator", data.isAmfIndicator());
        // style, color and brightness come from the Amf getters of SetupData and reuse the key
        // names of the single-speaker setters.
        mPostData.put("style", data.getAmfStyle());
        mPostData.put("color", data.getAmfColor());
        mPostData.put("brightness", data.getAmfBrightness());
	  mPostData.put("setupEventType", REQUEST_SET_INDICATOR);    
        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }   
}
