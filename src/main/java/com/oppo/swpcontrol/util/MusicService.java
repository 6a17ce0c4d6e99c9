package com.oppo.swpcontrol.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that keeps the app's process alive while it works in the background
 * (HomeActivity.playMusicInBg starts it). It binds to nothing.
 */
public class MusicService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
