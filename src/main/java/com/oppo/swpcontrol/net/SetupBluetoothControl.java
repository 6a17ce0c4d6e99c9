/*
 * Builds and sends Bluetooth setup requests for one speaker. Each static method fills a fresh map
 * with the same four keys: connectId (the local IP joined with ":14361"), speakerName, speakerMac
 * and setupEventType. It adds any field the event needs and hands the map to the inherited
 * sendGetCommand with the shared "/setupcommand" path. No state is kept between calls, so the
 * methods can run in any order; the setupEventType value chosen from the constants below is what
 * tells the requests apart. Open, close and auto-connect toggles pass true as the last
 * sendGetCommand argument, while queries, deletes, reorders, connects and mode changes pass false.
 */
package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.view.setup.utils.BluetoothDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupBluetoothControl extends HttpRequest {
    
    private static final String TAG = "SetupBluetoothControl";
    
    /**
     * Request path shared by every command in this class; the string constants after it are values
     * for the setupEventType key, not paths.
     */
    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";
        private static final String REQUEST_GET_BLUETOOTH_INFO = "getBluetoothInfo";
        private static final String REQUEST_DELETE_BLUETOOTH = "deleteBluetooth";
	 private static final String REQUEST_CHANGE_BLUETOOTH_AUTO_CONNECT_ORDER = "changeBluetoothAutoConnectOrder";
        private static final String REQUEST_SET_BLUETOOTH_DISCOVERABLE="setBluetoothDetectabilityState";

         private static final String REQUEST_SET_BLUETOOTH_DEFAULT_PLAYMODE="setBluetoothPlayMode";
         private static final String REQUEST_CLOSE_BLUETOOTH="closeBluetooth";
	
	private static final String REQUEST_OPEN_BLUETOOTH_AUTO_CONNECT="openBluetoothAutoConnect";
	private static final String REQUEST_OPEN_BLUETOOTH="openBluetooth";

	 private static final String REQUEST_CLOSE_BLUETOOTH_AUTO_CONNECT="closeBluetoothAutoConnect";
	 
	 private static final String REQUEST_CONNECT_BLUETOOTH="connectBluetooth";
	 
	


	 /**
	  * Queries the speaker's Bluetooth info; a null speaker fails with NullPointerException while
	  * the map is being filled, before anything is sent.
	  */
	 public static void getSpeakerBluetoothInfoCommand(SpeakerClass speaker){
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	           mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	       mPostData.put("speakerName", speaker.getSpeakerFullName());
	       mPostData.put("speakerMac", speaker.getMac_addr());
	        mPostData.put("setupEventType", REQUEST_GET_BLUETOOTH_INFO); 
	       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	    }
	 

	 /**
	  * Turns the speaker's Bluetooth off; it differs from openSpeakerBluetoothCommand only in the
	  * setupEventType value.
	  */
	 public static void closeSpeakerBluetoothCommand(SpeakerClass speaker){
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	           mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	       mPostData.put("speakerName", speaker.getSpeakerFullName());
	       mPostData.put("speakerMac", speaker.getMac_addr());
	        mPostData.put("setupEventType", REQUEST_CLOSE_BLUETOOTH); 
	       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
	    }
	 public static void openSpeakerBluetoothCommand(SpeakerClass speaker){
	        Map<String, Object> mPostData = new HashMap<String, Object>();
	           mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
	       mPostData.put("speakerName", speaker.getSpeakerFullName());
	       mPostData.put("speakerMac", speaker.getMac_addr());
	        mPostData.put("setupEventType", REQUEST_OPEN_BLUETOOTH); 
	       sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
	    }
	    /**
	     * Asks the speaker to remove one device; both speaker and device must be non-null, since
	     * their getters are called while building the map.
	     */
	    public static void deleteSpeakerBluetoothDeviceCommand(SpeakerClass speaker,BluetoothDevice device){
		Map<String, Object> mPostData = new HashMap<String, Object>();
		mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		mPostData.put("speakerName", speaker.getSpeakerFullName());
		mPostData.put("speakerMac", speaker.getMac_addr());
		// The device is identified here by id and name together, whereas
		// connectSpeakerBluetoothCommand sends only the id under the same bluetoothId key.
		mPostData.put("bluetoothId", device.getId()); 
		mPostData.put("bluetoothName",device.getName() ); 
		mPostData.put("setupEventType", REQUEST_DELETE_BLUETOOTH);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	}
    /**
     * Mirror of openSpeakerBluetoothAutoConnectCommand with only the event type swapped; both pass
     * true as the last argument.
     */
    public static void closeSpeakerBluetoothAutoConnectCommand(SpeakerClass speaker){
		Map<String, Object> mPostData = new HashMap<String, Object>();
		mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		mPostData.put("speakerName", speaker.getSpeakerFullName());
		mPostData.put("speakerMac", speaker.getMac_addr());		
		mPostData.put("setupEventType", REQUEST_CLOSE_BLUETOOTH_AUTO_CONNECT);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    /**
     * Sends an auto-connect order as a list of maps.
     */
    public static void reorderSpeakerBluetoothAutoConnectCommand(SpeakerClass speaker,List<Map<String, Object>>  list){
		Map<String, Object> mPostData = new HashMap<String, Object>();
		mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		mPostData.put("speakerName", speaker.getSpeakerFullName());
		mPostData.put("speakerMac", speaker.getMac_addr());	
		// The list is put under bluetoothList as given, with no check for null or empty, so
		// callers must supply the entries already in the order they intend.
		mPostData.put("bluetoothList", list);	
		mPostData.put("setupEventType", REQUEST_CHANGE_BLUETOOTH_AUTO_CONNECT_ORDER);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	}
     /**
      * Connects to the device whose id is given; the id goes under bluetoothId, the same key the
      * delete command uses.
      */
     public static void connectSpeakerBluetoothCommand(SpeakerClass speaker,String id){
		Map<String, Object> mPostData = new HashMap<String, Object>();
		mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		mPostData.put("speakerName", speaker.getSpeakerFullName());
		mPostData.put("speakerMac", speaker.getMac_addr());	
		mPostData.put("bluetoothId", id);
		mPostData.put("setupEventType", REQUEST_CONNECT_BLUETOOTH);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	}
    public static void openSpeakerBluetoothAutoConnectCommand(SpeakerClass speaker){
		Map<String, Object> mPostData = new HashMap<String, Object>();
		mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		mPostData.put("speakerName", speaker.getSpeakerFullName());
		mPostData.put("speakerMac", speaker.getMac_addr());		
		mPostData.put("setupEventType", REQUEST_OPEN_BLUETOOTH_AUTO_CONNECT);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,true ); 
    }
    /**
     * mode is boxed to an Integer under defaultPlayMode; no range of valid values is checked here.
     */
    public static void setBluetoothPlayModeCommand(SpeakerClass speaker,int mode){
		Map<String, Object> mPostData = new HashMap<String, Object>();
	    mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		mPostData.put("speakerName", speaker.getSpeakerFullName());
		mPostData.put("speakerMac", speaker.getMac_addr());	
		mPostData.put("defaultPlayMode", mode);	
		mPostData.put("setupEventType", REQUEST_SET_BLUETOOTH_DEFAULT_PLAYMODE);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	}
    /**
     * The boolean goes under detectabilityState, so this one method both enables and disables
     * discoverability.
     */
    public static void setBluetoothDiscoverableCommand(SpeakerClass speaker,boolean isDiscoverable){
		Map<String, Object> mPostData = new HashMap<String, Object>();
	    mPostData.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		mPostData.put("speakerName", speaker.getSpeakerFullName());
		mPostData.put("speakerMac", speaker.getMac_addr());	
		mPostData.put("detectabilityState", isDiscoverable);	
		mPostData.put("setupEventType", REQUEST_SET_BLUETOOTH_DISCOVERABLE);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, mPostData,false ); 
	}
    
}
