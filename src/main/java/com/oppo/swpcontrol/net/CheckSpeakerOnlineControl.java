/*
 * Host presence calls on /speakergroupeventcommand. checkHostOnline sends through
 * sendGetCommandHost, and notifyHostOffline reports one speaker by MAC through sendGetCommand.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.HashMap;
import java.util.Map;

public class CheckSpeakerOnlineControl extends HttpRequest {

    private static final String TAG = "CheckSpeakerOnlineControl";
    private static final String REQUEST_CHECK_SPEAKER_COMMAND = "/speakergroupeventcommand";
    private static final String NOTIFY_HOST_OFFLINE = "notifyHostOffline";
    /**
     * Static MAC shared by all calls. setSpeakerMac must run before notifyHostOffline, which sends
     * nothing while this is empty.
     */
    private static String speakerMac = "";

    public static void setSpeakerMac(String speakerMacParam) {
        speakerMac = speakerMacParam;
    }

    /**
     * Sends only the connectId, with no speakerGroupEventType, in the String-valued map that
     * sendGetCommandHost takes.
     */
    public static void checkHostOnline() {
        Log.i(TAG, "CheckSpeakerOnlineControl: checkHostOnline");
        Map<String, String> params = new HashMap<String, String>();
        params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        sendGetCommandHost(REQUEST_CHECK_SPEAKER_COMMAND, params);
    }

    public static void notifyHostOffline() {
        Log.i(TAG, "CheckSpeakerOnlineControl: notifyHostOffline");
        // An empty MAC means there is no speaker to report, so the call is logged and dropped.
        if(speakerMac.length() <= 0) {
            Log.w(TAG, "CheckSpeakerOnlineControl: speakerMac is empty.");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        params.put("speakerMac", speakerMac);
        params.put("speakerGroupEventType", NOTIFY_HOST_OFFLINE);
        sendGetCommand(REQUEST_CHECK_SPEAKER_COMMAND, params, false, false);
    }
}
