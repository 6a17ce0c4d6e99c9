/*
 * Holds a process-wide list of app records, each tying an app id to a server string and a device
 * name. Lookups by app id run against whichever list was installed last.
 */
package com.oppo.swpcontrol.util;

import java.util.ArrayList;
import java.util.List;

public class AppInfoManager {
    public static class AppInfo {
        String appId = "";
        String appServer = "";
        String deviceName = "";
        
        public AppInfo(String appId ,String appServer, String deviceName){
        	this.appId = appId;
        	this.appServer = appServer;
        	this.deviceName = deviceName;
        }
        
        public String getAppId() {
            return appId;
        }
        public void setAppId(String appId) {
            this.appId = appId;
        }
        public String getAppServer() {
			return appServer;
		}
		public void setAppServer(String appServer) {
			this.appServer = appServer;
		}
        public String getDeviceName() {
            return deviceName;
        }
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * Static and shared by all callers. It starts empty, so lookups made before any list is set
     * return "" instead of failing.
     */
    private static List<AppInfo> appInfoList = new ArrayList<AppInfo>();


    /**
     * Set AppInfo list
     * @param appInfos
     */
    public static void setAppInfoList(List<AppInfo> appInfos){
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // up in lookups.
        appInfoList = appInfos;
    }

    public static List<AppInfo> getAppInfoList(){
        return appInfoList;
    }

    /**
     * get deviceName by appId. If appId not exit in list, return "".
     * @param appId
     */
    public static String getDeviceNameByAppId(String appId){
        String deviceName = "";
        if (appId == null) {
            return deviceName;
        }
        for (AppInfo appInfo : appInfoList) {
            if (appInfo.getAppId().toLowerCase().equals(appId.toLowerCase())) {
                deviceName = appInfo.getDeviceName();
                return deviceName;
            }
        }
        return deviceName;
    }
    
    public static String getAppServerByAppId(String appId) {
    	String appServer = "";
        if (appId == null) {
            return appServer;
        }
        for (AppInfo appInfo : appInfoList) {
            if (appInfo.getAppId().toLowerCase().equals(appId.toLowerCase())) {
            	appServer = appInfo.getAppServer();
                return appServer;
            }
        }
        return appServer;
	}
}
