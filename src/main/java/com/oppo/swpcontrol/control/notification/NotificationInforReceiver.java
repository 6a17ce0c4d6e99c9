/*
 * Receives broadcast intents and logs their action, singling out the transport play/pause action
 * with an extra log line.
 */
package com.oppo.swpcontrol.control.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This broadcast receiver is for receiving the notification button clicked intent.
 *
 */
public class NotificationInforReceiver extends BroadcastReceiver {
	private static final String TAG = NotificationInforReceiver.class.getSimpleName();

	
	@Override
	public void onReceive(Context context, Intent intent) {	
		Log.d(TAG, "the action is "+intent.getAction());
		// Only the play/pause action is recognised here, and it is only logged; any other action
		// ends after the log line above.
		if(intent.getAction().equals("com.oppo.swpcontrol.intent.action.TRANSPORT_PLAYPAUSE")){
			Log.d(TAG, " play/pause button clicked");
		}
	}	
}
