/*
 * Asks one speaker for its about information by sending a setup event of type getAboutInfo under
 * /setupcommand, naming the speaker by full name and MAC.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class SetupAboutSpeakerControl extends HttpRequest {
    private static final String TAG = "SetupAboutSpeakerControl";

    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";

    private static final String REQUEST_GET_ABOUT_INFO = "getAboutInfo";

    public static Future getAboutInfoCommand(SpeakerClass speaker) {
        Log.d(TAG, "getAboutInfoCommand");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerName", speaker.getSpeakerFullName());
        map.put("speakerMac", speaker.getMac_addr());
        map.put("setupEventType", REQUEST_GET_ABOUT_INFO);
        // No msgId is added to this map, and the Future from the three-argument sendGetCommand
        // goes straight back to the caller.
        return sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, map, false);
    }
}
