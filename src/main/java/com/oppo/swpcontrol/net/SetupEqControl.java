/*
 * Reads and sets sound-effect options on speakers by sending requests to "/setupcommand" through
 * the inherited sendGetCommand. Unlike the other setup classes here, each request names speakers
 * only by MAC, never by name. Most settings come as a getter and setter pair (effect position,
 * room size, effect value), with setters passing true as the last argument and getters false.
 * setEqMultiCommand instead sends one value for a whole list of speakers by collecting their MACs.
 */
package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupEqControl extends HttpRequest {
    
    private static final String TAG = "SetupAuxinControl";
    
    /**
     * Shared request path; each constant below is a setupEventType value used by exactly one
     * method.
     */
    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";
        private static final String REQUEST_GET_EQ_INFO = "getSoundEffectInfo";
        private static final String REQUEST_SET_EQ = "setSoundEffect";
        private static final String REQUEST_SET_ENV_EQ = "setEnvSoundEffect";
        private static final String REQUEST_GET_ENV_EQ = "getEnvSoundEffect";
        private static final String REQUEST_SET_ENV_EQ_ROOM_SIZE = "setRoomSize";
        private static final String REQUEST_SET_EQ_MULTI = "setSoundEffectMulti";
        private static final String REQUEST_GET_EQ = "getSoundEffect";
	private static final String REQUEST_GET_ENV_EQ_ROOM_SIZE = "getRoomSize";

	  /**
	   * Queries the setting that setEqPositionCommand writes, using the getEnvSoundEffect event
	   * rather than getSoundEffect.
	   */
	  public static void getEqPositionCommand(SpeakerClass speaker){
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	       
	       mPostData.put("speakerMac", speaker.getMac_addr());
	        mPostData.put("setupEventType", REQUEST_GET_ENV_EQ); 
	       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	    }
	    /**
	     * value goes out as an Integer under envSoundEffect; no range is enforced here.
	     */
	    public static void setEqPositionCommand(SpeakerClass speaker,int value){
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	       
	       mPostData.put("speakerMac", speaker.getMac_addr());
	       mPostData.put("envSoundEffect", value);
	        mPostData.put("setupEventType", REQUEST_SET_ENV_EQ); 
	       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
	    }
	     /**
	      * Reads back the setting written by setEqRoomSizeCommand.
	      */
	     public static void getEqRoomSizeCommand(SpeakerClass speaker){
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	       
	       mPostData.put("speakerMac", speaker.getMac_addr());
	        mPostData.put("setupEventType", REQUEST_GET_ENV_EQ_ROOM_SIZE); 
	       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	    }
	    /**
	     * Room size is sent under roomSize with no range check.
	     */
	    public static void setEqRoomSizeCommand(SpeakerClass speaker,int value){
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	       
	       mPostData.put("speakerMac", speaker.getMac_addr());
	       mPostData.put("roomSize", value);
	        mPostData.put("setupEventType", REQUEST_SET_ENV_EQ_ROOM_SIZE); 
	       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
	    }
        /**
         * Requests the sound-effect info event, which is separate from getEqCommand and its
         * getSoundEffect event.
         */
        public static void getEqInfoCommand(SpeakerClass speaker){
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	      
	       mPostData.put("speakerMac", speaker.getMac_addr());
	        mPostData.put("setupEventType", REQUEST_GET_EQ_INFO); 
	       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	    }
      
   /**
    * Single-speaker form of setEqMultiCommand: same soundEffect key and value, but the MAC goes
    * under speakerMac instead of speakerMacList.
    */
   public static void setEqCommand(SpeakerClass speaker,int value){
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerMac", speaker.getMac_addr());
       mPostData.put("soundEffect", value);
        mPostData.put("setupEventType", REQUEST_SET_EQ); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
   public static void getEqCommand(SpeakerClass speaker){
        Map<String, Object> mPostData = new HashMap<String, Object>();
        mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
       
       mPostData.put("speakerMac", speaker.getMac_addr());
        mPostData.put("setupEventType", REQUEST_GET_EQ); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
    }

   /**
    * 设置Eq
    * @param speakers 音箱
    * @param value Eq值
    */
   public static void setEqMultiCommand(List<SpeakerClass> speakers, int value){
        Map<String, Object> mPostData = new HashMap<String, Object>();
        // connectId is built once into a local before the loop; it has the same value the other
        // methods compute inline.
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        // Collects each speaker's MAC in list order. An empty list yields an empty speakerMacList
        // and the request is still sent, while a null list throws NullPointerException at the
        // loop.
        List<String> array = new ArrayList<String>();
        for (SpeakerClass speaker: speakers) {
			array.add(speaker.getMac_addr());
		}
        mPostData.put("connectId", connectId);
        mPostData.put("soundEffect", value);
        mPostData.put("speakerMacList", array);
        mPostData.put("setupEventType", REQUEST_SET_EQ_MULTI); 
       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
}
