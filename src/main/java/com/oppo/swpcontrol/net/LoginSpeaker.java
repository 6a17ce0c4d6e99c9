/*
 * Logs the app into the speaker: oppoServerLogin first sends the app time through
 * SetupTimingControl, then sends "/loginspeaker" and returns the Future from sendCommand.
 * isCurMppOnline blocks on that Future and treats a reply containing "HTTP/1.1 200 OK" as success,
 * after which it reports the app UUID and DMS address through PlaybackControl.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LoginSpeaker extends HttpRequest {
	public static final String TAG = "LoginSpeaker";

	public static final String REQUEST_LOGIN = "/loginspeaker";
	public static final String REQUEST_LOGOUT = "/logoutspeaker";

	public static Future oppoServerLogin() {
		Log.i(TAG, "<oppoServerLogin> start");
		SetupTimingControl.sendAppTimeToSpeakerCommand();
		
		Future ft = sendCommand(REQUEST_LOGIN);
		
		return ft;
	}
	
	/**
	 * Blocks the calling thread for up to 5000 ms. It returns false on a null Future, a reply
	 * without the 200 status line, a timeout, or any exception, which the catch below swallows.
	 */
	public static boolean isCurMppOnline() {
		boolean flag = false;
		Future receiveLoginAck = oppoServerLogin();
		try {
			if (receiveLoginAck != null) {
				String cmd = receiveLoginAck.get(5000, TimeUnit.MILLISECONDS)
						.toString();
				Log.i(TAG, "Command Login response is: " + cmd);
				// This is a plain substring test on the result's toString(), not a parsed status
				// code.
				if (cmd.contains("HTTP/1.1 200 OK")) {
					Log.i(TAG, "Command 'Login' receive HTTP response OK.");
					PlaybackControl.updateAppIpAndPort(ApplicationManager
							.getInstance().getLocalAppUuid(),
							DlnaIpHelper.getMyDmsIpAndPort());
					flag = true;
				} else {
					flag = false;
					Log.e(TAG, "Command 'Login' NOT receive HTTP response OK.");
				}
			}else{
				Log.w(TAG, "Future ft is null, end.");
			}
		} catch (Exception e) {
			Log.w(TAG, "future exception: " + e.getMessage());
		}

		return flag;
	}

	public static void oppoServerLogout() {
		sendCommand(REQUEST_LOGOUT);
	}

}
