/*
 * Runs a native DLNA media server for the phone's local music, started on a background thread
 * whenever this service is started. The worker passes the external storage root path, the Wi-Fi IP
 * and MAC, the device model, and the first scanned local media item with the item count to
 * startDMS. Static wrappers let other code stop the server, refresh its file list, wait for
 * readiness, or restart it on a new IP. A restart also reports the new DMS address to playback
 * control. The static server_thread holds the worker launched most recently.
 */
package com.oppo.swpcontrol.dlna.dms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.util.Log;

import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.lang.reflect.Method;

public class SwpDmsService extends Service {
	private static final String TAG = "SwpDmsService";
	/**
	 * Set by onStartCommand and swpControlRestartDMS and never joined here; swpControlRestartDMS
	 * only checks it for null to tell whether a server worker was ever launched.
	 */
	private static Thread server_thread;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	public static void swpControlStopDMS() {
		Log.i(TAG, "SwpControlStopDMS");
		SwpDmsService.stopDMS();
	}

	public static void swpControlUpdateDMSFileList() {
		Log.i(TAG, "SwpControlUpdateDMSFileList");
		SwpDmsService.updateDMSFileList();
	}

	/**
	 * Does nothing when no worker was started yet or when the IP value is 0. The restart runs on a
	 * new thread so the caller does not block on the native call. After it returns, the app's
	 * entry is updated with the address and port from DlnaIpHelper.
	 */
	public static void swpControlRestartDMS(final int ipaddress) {
		Log.i(TAG, "SwpControlRestartDMS");
		if (server_thread == null || ipaddress == 0) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				SwpDmsService.restartDMS(ipaddress);
				Log.i(TAG, "restartDMS end");
				PlaybackControl.updateAppIpAndPort(ApplicationManager.getInstance().getLocalAppUuid(),
						DlnaIpHelper.getMyDmsIpAndPort());
			}
		};
		// Overwrites server_thread with the restart worker, so later restart calls still see a
		// non-null thread.
		server_thread = new Thread(runnable);
		server_thread.start();
	}

	public static void swpControlWaitDMSIsReady() {
		Log.i(TAG, "waitDMSIsReady");
		SwpDmsService.waitDMSIsReady();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		super.onStartCommand(intent, flags, startId);
		
		String rootpa=Environment.getExternalStorageDirectory().getPath();
		// A final copy is needed so the anonymous Runnable below can capture the path.
		final String rootpath=rootpa;
        StorageManager sm=(StorageManager) getSystemService(Context.STORAGE_SERVICE);
		// getVolumePaths is hidden, so it is reached through reflection
		Method mMethodGetPaths;
		try {
			mMethodGetPaths = StorageManager.class.getMethod("getVolumePaths");
			mMethodGetPaths.setAccessible(true);
			String[] path = (String[])mMethodGetPaths.invoke(sm);
			for(int p = 0; p < path.length; p++) {
				Log.i(TAG, "################"+path[p]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Log.e("=========>", getPackageName().toString());
				WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
				WifiInfo info = wifiManager.getConnectionInfo();
				Log.i(TAG, "startDMS start");
				Log.i(TAG, "info.getIpAddress() = " + info.getIpAddress());
				String sdpathroot = rootpath;
                // Cuts the path to its first segment: for "/storage/emulated/0" the second '/' is
                // at index 8, giving "/storage". The result is only logged; startDMS still gets
                // the full rootpath.
                int indextmp = rootpath.indexOf('/', 1);
                if (indextmp > 0 && indextmp < rootpath.length()) {
                   sdpathroot = rootpath.substring(0, indextmp);
                } 

				Log.w(TAG, "the sdpathrootpath is " + sdpathroot);
				// A null array skips the start without logging, an empty array logs and aborts,
				// and otherwise the native server gets item 0 and the array length.
				if (DmsMediaScanner.aLocalMediaItems != null
						&& DmsMediaScanner.aLocalMediaItems.length == 0) {
					Log.w(TAG, "stop starting DMS due to NO songs are scanned out.");
					return;
				}

				if (DmsMediaScanner.aLocalMediaItems != null) {
					SwpDmsService.this.startDMS(rootpath, info.getIpAddress(),
							info.getMacAddress(), Build.MODEL,
							DmsMediaScanner.aLocalMediaItems[0],
							DmsMediaScanner.aLocalMediaItems.length);
					Log.i(TAG, "startDMS end");
				}
			}
		};
		// The worker is started before the wait call, so startDMS runs on the worker while
		// swpControlWaitDMSIsReady runs on the calling thread.
		server_thread = new Thread(runnable);
		server_thread.start();
		swpControlWaitDMSIsReady();
		// START_NOT_STICKY: if the system kills the service, it is not recreated until started
		// again.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Native entry points; startDMS is an instance method, while the others are static.
	 */
	public native void startDMS(String path, int ipaddress, String macaddress,
			String hostname, LocalDlnaMediaItem item, int count);

	public static native void stopDMS();

	public static native void updateDMSFileList();

	public static native void restartDMS(int ipaddress);

	public static native void waitDMSIsReady();

	public static native int getDMSPort();

	public static native void setDMSItem(LocalDlnaMediaItem item, int index);
}
