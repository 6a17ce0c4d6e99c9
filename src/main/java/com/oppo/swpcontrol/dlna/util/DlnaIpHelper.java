/*
 * Static helpers that find this phone's Wi-Fi IPv4 address and MAC, the local media server's port,
 * and the IP inside a UPnP device's location URL. It uses them to pick a renderer or to recognise
 * the phone's own server. The local IP, MAC and server port are cached in static fields on first
 * use. A null IP or MAC lookup leaves its cache empty, so the next call tries again, and
 * resetMyLocalIP clears the IP on demand. The two renderer selectors work on the ControlProxy
 * device list: they clear the current selection, then set the first device whose IP or friendly
 * name matches.
 */
package com.oppo.swpcontrol.dlna.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.oppo.swpcontrol.dlna.dms.SwpDmsService;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.cybergarage.upnp.Device;

public class DlnaIpHelper {

    private static String TAG = "DlnaIpHelper";

    /**
     * Cached Wi-Fi IPv4 address. It is null until getMyLocalIP or getMyLocalIPLastValue finds one,
     * and null again after resetMyLocalIP.
     */
    private static String myLocalIp;

    private static String myLocalMac;

    /**
     * Server port held as text; getMyDmsPort fills it once and nothing shown here clears it.
     */
    private static String myDmsPort;

    /**
     * Used in place of any reported port outside 49152..60000.
     */
    private static final int DMS_PORT_DEFAULT = 49666;

    /**
     * Compares selectedIP with the address that getDlnaDeviceIP extracts from each renderer's
     * location URL.
     */
    public static boolean selectDMRViaPlayerIp(String selectedIP, Context context) {
        if (selectedIP == null) {
            Log.e(TAG, "selectedIP is null");
            return false;
        }

        ControlProxy controlProxy = ControlProxy.getInstance(context);
        List<Device> devices = controlProxy.getDMRDeviceList();
        // The selection is cleared before searching, so a failed search leaves no renderer
        // selected rather than the previous one.
        controlProxy.setDMRSelectedDevice(null);
        for (Device dev : devices) {
            String ip = getDlnaDeviceIP(dev);
            if (ip.equals(selectedIP)) {
                controlProxy.setDMRSelectedDevice(dev);
                Log.d(TAG, "DMR device is: " + dev.getFriendlyName() + "  ip is: " + ip);
                return true;
            }
        }
        Log.e(TAG, "No DMR device is selected.");
        return false;

    }
    
    /**
     * Exact, case-sensitive match on the friendly name, with the same clear-then-select order as
     * the IP variant.
     */
    public static boolean selectDMRViaFriendlyName(String friendlyName, Context context) {
        if (friendlyName == null) {
            Log.e(TAG, "friendlyName is null");
            return false;
        }

        ControlProxy controlProxy = ControlProxy.getInstance(context);
        List<Device> devices = controlProxy.getDMRDeviceList();
        controlProxy.setDMRSelectedDevice(null);
        for (Device dev : devices) {
            if (dev.getFriendlyName().equals(friendlyName)) {
                controlProxy.setDMRSelectedDevice(dev);
                Log.d(TAG, "DMR device is: " + dev.getFriendlyName());
                return true;
            }
        }
        Log.e(TAG, "No DMR device is selected: " + friendlyName);
        return false;

    }

    public static String getDlnaDeviceIP(Device device) {
        return getDlnaDeviceIP(device.getLocation());
    }

    public static String getDlnaDeviceIP(String location) {
        return location.replaceAll(".*?((\\d{0,3}\\.){3}\\d{0,3}).*", "$1");
    }

    /**
     * Returns the first non-loopback IPv4 address on an interface whose name contains "wlan". It
     * returns null when none is found or the interface list cannot be read.
     */
    public static String getLocalIP() {
        // The host can name the phone's Wi-Fi address (system property swp.local.ip) where it has
        // no wlan interface, e.g. under Robolectric.
        if (System.getProperty("swp.local.ip") != null) {
            return System.getProperty("swp.local.ip");
        }
        try {
            Enumeration<NetworkInterface> nilist = NetworkInterface.getNetworkInterfaces();
            while (nilist.hasMoreElements()) {
                NetworkInterface ni = nilist.nextElement();
                if (!ni.getName().contains("wlan")) {
                    continue;
                }
                Enumeration<InetAddress> ialist = ni.getInetAddresses();
                while (ialist.hasMoreElements()) {
                    InetAddress address = ialist.nextElement();
                    if (!address.isLoopbackAddress() && InetAddressUtils.isIPv4Address(address.getHostAddress())) {
                        Log.e(TAG, "getLocalIP: " + address.getHostAddress().toString());
                        return address.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }
    
    /**
     * Looks the MAC up through WifiManager on the first call and caches it. If that lookup returns
     * null, the cache stays null and the lookup repeats next time.
     */
    public static String getMyLocalMac() {
        if (myLocalMac == null) {
            setMyLocalMac(getLocalMac());
        }
        return myLocalMac;
    }
    
    private static void setMyLocalMac(String ip) {
        myLocalMac = ip;
        Log.d("setMyLocalMac", "setMyLocalMac: " + myLocalMac);
    }
    
    private static String getLocalMac() {
        WifiManager wifiManager = (WifiManager) ApplicationManager.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }
    
    /**
     * Synchronized, so concurrent first calls run one after another and later ones see the cached
     * value. setMyLocalIP ignores null, so a failed lookup is retried on the next call.
     */
    public static synchronized String getMyLocalIP() {
        if (myLocalIp == null) {
            setMyLocalIP(getLocalIP());
        }
        return myLocalIp;
    }
    
    /**
     * get the last two values of the ip, like 192.168.0.86 will return 0.86
     * @return return the string
     */
    public static synchronized String getMyLocalIPLastValue(){
    	String secondLastValueStr = null;
    	  try {
	    synchronized (DlnaIpHelper.class) {
	    	if (myLocalIp == null) {
	            setMyLocalIP(getLocalIP());
	        }
	    	Log.d(TAG, "the ip is "+myLocalIp);
	    	String lastValueStr = null;
    	    if(myLocalIp != null){
    	        // Takes the text after the last dot, then finds the dot before it in the prefix.
    	        // That index is the same in the full string, so the substring from there yields
    	        // the last two parts.
    	        int lastPoint_Index=myLocalIp.lastIndexOf('.');
    	        lastValueStr = myLocalIp.substring(lastPoint_Index+1); 
    	        String subPreIp = myLocalIp.substring(0, lastPoint_Index);
    	        int secondLastPoint_Index = subPreIp.lastIndexOf('.');
    	        secondLastValueStr = myLocalIp.substring(secondLastPoint_Index+1);
    	    }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	Log.d(TAG, "the secondLastValueStr is "+secondLastValueStr);
    	// Callers get "" rather than null when no address is known.
    	return secondLastValueStr == null ? "" : secondLastValueStr;
    }
    
    /**
     * Null is ignored, so a cached address is never wiped here; resetMyLocalIP is the way to clear
     * it.
     */
    public static void setMyLocalIP(String ip) {
        if (ip != null) {
            myLocalIp = ip;
            Log.i(TAG, "MyLocalIP is " + myLocalIp);
        }
    }
    
    /**
     * The next getMyLocalIP call then looks the address up again.
     */
    public static void resetMyLocalIP() {
        Log.i(TAG, "resetMyLocalIP");
        myLocalIp = null;
    }
    
    /**
     * Reads the port from SwpDmsService once and caches it as text. For example, a reported 0 lies
     * outside 49152..60000 and becomes 49666.
     */
    public static String getMyDmsPort() {
        if (myDmsPort == null) {
            int port = SwpDmsService.getDMSPort();
            Log.i(TAG, "SwpDmsService.getDMSPort(): " + port);
            if (port > 60000 || port < 49152) {
                setMyDmsPort(DMS_PORT_DEFAULT + "");
            } else {
                setMyDmsPort(port + "");
            }
             
        }
        return myDmsPort;
    }
    
    private static void setMyDmsPort(String port) {
        if (port != null) {
            myDmsPort = port;
            Log.i(TAG, "myDmsPort is " + port);
        }
    }

    public static String getMyDmsIpAndPort() {
        // String concatenation turns an unknown IP into the text "null" before the colon.
        return getMyLocalIP() + ":" + getMyDmsPort();
    }

    /**
     * True only when both addresses are known and equal.
     */
    public static boolean isLocalIpAddress(Device device) {
        String ip = DlnaIpHelper.getDlnaDeviceIP(device);
        String localIp = DlnaIpHelper.getMyLocalIP();
        if (ip != null && localIp != null && ip.equals(localIp)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The device must be at this phone's IP and report one fixed model name, so other servers
     * running on the same phone are not matched.
     */
    public static boolean isLocalDMS(Device device) {
        if (isLocalIpAddress(device)) {
            if (device.getModelName() != null && device.getModelName().equals("OPPO SwpControl")) {
                Log.i(TAG, "device is local:" + device.getFriendlyName());
                return true;
            }
        }
        return false;
    }

    /**
     * A network of any type in CONNECTED state counts, not only Wi-Fi. A missing
     * ConnectivityManager or a null list gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.i(TAG + " NetWorkState", "Unavailabel");
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.i(TAG + "NetWorkState", "Availabel");
                        return true;
                    }
                }

            }
        }
        return false;
    }
}
