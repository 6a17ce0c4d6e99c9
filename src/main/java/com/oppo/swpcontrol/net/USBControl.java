/*
 * Requests USB storage information from the speakers: the list of attached devices, a directory
 * listing on a given speaker, or a listing from a stored file-list path. Each method sends one GET
 * to "/usbeventcommand" with a "usbEventType" selector and the local connectId; replies are not
 * returned to the caller.
 */
package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.HashMap;
import java.util.Map;

public class USBControl extends HttpRequest {
	
	
	
	public static final String REQUEST_USB_CONTROL_COMMAND = "/usbeventcommand";
	private static final String REQUEST_GETUSBLIST = "getUsbList";
	private static final String REQUEST_GETFILELIST = "getFileList";
	private static final String REQUEST_GETFILELISTFILE = "getFileListIniFile";
	
	/**
	 * Carries no speaker or group, so the request covers whatever device the HTTP target is.
	 */
	public static void getUsbDevListCommand(){
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("usbEventType", REQUEST_GETUSBLIST);
		sendGetCommand(REQUEST_USB_CONTROL_COMMAND,params,false);
	
	}
	/**
	 * Lists the directory at fullPath on the USB storage of the speaker with this MAC; the path is
	 * sent as given.
	 */
	public static void getUsbFileListCommand(String speakerMac,String fullPath){
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("usbEventType", REQUEST_GETFILELIST);
		params.put("speakerMac", speakerMac);
		params.put("fullPath", fullPath);
		
		sendGetCommand(REQUEST_USB_CONTROL_COMMAND,params,false);
	}
	/**
	 * Asks for a listing read from a file-list path instead of a speaker and directory pair.
	 */
	public static void getUsbFileListByPathCommand(String fileListPath){
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("usbEventType", REQUEST_GETFILELISTFILE);
		params.put("fileListPath", fileListPath);
		
		sendGetCommand(REQUEST_USB_CONTROL_COMMAND,params,false);
	}

}
