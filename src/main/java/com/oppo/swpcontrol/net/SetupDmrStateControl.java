/*
 * Reads and sets a state flag through two requests to "/setupcommand". These requests identify
 * only the caller by connectId and carry no speaker name or MAC. The setter adds the boolean under
 * state; the getter sends just the event type, and both pass false as the last sendGetCommand
 * argument.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.HashMap;
import java.util.Map;

public class SetupDmrStateControl extends HttpRequest {
    
    private static final String TAG = "SetupDmrStateControl";
    
    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";
        private static final String REQUEST_GET_DMR_STATE = "getDmrState";
        private static final String REQUEST_SET_DMR_STATE = "setDmrState";
    
	/**
	 * on is boxed into a Boolean under state, so true and false produce the same request differing
	 * only in that value.
	 */
	public static void setDmrStateCommand(boolean on) {
	        Log.d(TAG,"setDmrStateCommand");
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	        mPostData.put("state", on);
	        mPostData.put("setupEventType", REQUEST_SET_DMR_STATE); 
	        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	    }
	 public static void getDmrStateCommand() {
	        Log.d(TAG,"getDmrStateCommand");
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	       
	        mPostData.put("setupEventType", REQUEST_GET_DMR_STATE); 
	        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	    }
    
}
