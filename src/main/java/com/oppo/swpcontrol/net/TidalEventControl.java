/*
 * Sends streaming-service settings for the current speaker group as GET requests to
 * "/tidaleventcommand", picked by a "tidalEventType" parameter. Both methods return without
 * sending when the group is null; otherwise they send the group's full name and the local
 * connectId with the settings.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.GroupClass;

import java.util.HashMap;
import java.util.Map;

public class TidalEventControl extends HttpRequest {
    private static final String REQUEST_TIDAL_EVENT_COMMAND = "/tidaleventcommand";
    private static final String TAG = "TidalEventControl";

    /**
     * Sends the full parameter set in one request; note that apiToken travels under the key
     * "sessionId", and quality and playMode are plain ints whose meaning the receiver defines.
     */
    public static void setTidalParams(GroupClass currGroup, String apiToken, String countryCode, int quality, int playMode) {
        Log.d(TAG, "sendPlaylistControlCommand: play by id");
        // Without a group there is no groupName to address, so nothing is sent and the caller gets
        // no error, only a warning log.
        if(currGroup == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        params.put("groupName", currGroup.getGroupFullName());
        params.put("tidalEventType", "setTidalParam");
        params.put("sessionId", apiToken);
        params.put("countryCode", countryCode);
        params.put("quality", quality);
        params.put("playMode", playMode);
        sendGetCommand(REQUEST_TIDAL_EVENT_COMMAND, params, false);
    }

    /**
     * Updates only the quality, leaving the other settings as the receiver last stored them.
     */
    public static void setTidalQuality(GroupClass currGroup, int quality) {
        Log.d(TAG, "sendPlaylistControlCommand: play by id");
        if(currGroup == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        params.put("groupName", currGroup.getGroupFullName());
        params.put("tidalEventType", "setTidalQuality");
        params.put("quality", quality);
        // Passes true as the third argument where every other command here passes false; what that
        // changes is decided inside sendGetCommand.
        sendGetCommand(REQUEST_TIDAL_EVENT_COMMAND, params, true);
    }
}
