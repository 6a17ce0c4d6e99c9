/*
 * Sends play-info commands to "/playinfocommand", with a connectId made of the local IP plus port
 * 14361 and a command name. getPlayInfo sends only those two values, while setPlayMode adds the
 * mode. Both pass true as the third sendGetCommand argument; the last one is false for getPlayInfo
 * and true for setPlayMode.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.HashMap;
import java.util.Map;

public class PlayInfoControl extends HttpRequest {
	private static final String TAG = "PlayInfoControl";
	private static final String REQUEST_PLAYINFO_COMMAND = "/playinfocommand";

	public static void getPlayInfo() {
		Log.i(TAG, "sendPlayInfoControlCommand: requestChunk");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("command", "getPlayInfo");

		sendGetCommand(REQUEST_PLAYINFO_COMMAND, map, true, false);
	}

	public static void setPlayMode(int mode) {
		Log.i(TAG, "sendPlayInfoControlCommand: setPlayMode");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("command", "setPlayMode");

		// mode is boxed and sent unchanged, with no range check here.
		map.put("playMode", mode);
		sendGetCommand(REQUEST_PLAYINFO_COMMAND, map, true, true);

	}

}
