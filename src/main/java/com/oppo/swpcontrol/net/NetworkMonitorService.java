/*
 * Android Service that watches connectivity broadcasts and, after each network change, refreshes
 * the local IP, resets the control proxy search and restarts the DMS, the HTTP server and UDP
 * speaker search. onCreate runs init, which turns Wi-Fi on, creates the UDP worker thread and the
 * Handler, registers the receiver and takes a multicast lock. The receiver ignores the first
 * broadcast after registration and debounces the rest through a delayed NETWORK_CHANGE message.
 * The Handler and the UDP thread are static so that other classes can reach them through the
 * static helpers. unInit tears these down in reverse and nulls the Handler.
 */
package com.oppo.swpcontrol.net;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.oppo.swpcontrol.dlna.dms.SwpDmsService;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;

import java.util.List;

public class NetworkMonitorService extends Service {
	public final static String TAG = "NetworkMonitorService";

	public static final int NETWORK_CHANGE = 0;
	public static final int RESET_SPEAKER_MANAGER = 1;

	/**
	 * Assigned in init and set to null in unInit. The static helpers check it for null, so calls
	 * made while the service is not running do nothing.
	 */
	public static Handler mHandler;

	/**
	 * Created anew on each init. awakeUdpBroadcast either wakes it or starts it.
	 */
	public static UdpBroadcastWorkThread mUdpBroadcastWorkThread;

	private NetworkStatusChangeBR mNetworkStatusChangeBR;

	public final static String START_NETWORK_MONITOR = "com.oppo.swpcontrol.net.start_network_monitor";
	/**
	 * Set back to true on every receiver registration, so the first broadcast after that is
	 * dropped.
	 */
	public static boolean firstReceiveNetworkChangeBR = true;
	/**
	 * Set to true after a change is handled with Wi-Fi connected; nothing in this class sets it
	 * back to false.
	 */
	public static boolean isNetworkChanged = false;
	private static WifiManager wifiManager;
	private static WifiManager.MulticastLock mMulticastLock;
	protected static final long SEND_BROADCAST_INTERVAL = 5 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "NetworkMonitorService onCreate");
		init();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "NetworkMonitorService onDestroy");
		unInit();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getAction() == null) {
			Log.e(TAG, "intent = " + intent);
		} else if (START_NETWORK_MONITOR.equals(intent.getAction())) {

		}
		super.onStartCommand(intent, flags, startId);
		// Whatever the intent, the result is START_NOT_STICKY, so the system does not recreate the
		// service after killing it unless it is started again.
		return Service.START_NOT_STICKY;
	}

	private void init() {

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Turns Wi-Fi on if it is off, before the worker thread, Handler and multicast lock are
		// set up.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		mUdpBroadcastWorkThread = new UdpBroadcastWorkThread(this, null);

		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread. Both cases therefore move their work onto a new Thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NETWORK_CHANGE:
					Log.w(TAG, "NETWORK_CHANGE");
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The cached local IP is refreshed before the search reset and the
							// restarts that follow it.
							resetNewLocalIp();
							ApplicationManager.getInstance()
									.getControlProxy().resetSearch();
							if (checkWifiNetworkState(NetworkMonitorService.this)) {
								restartLocalDms();
								restartHttpServerService();

								// UDP search restarts when there is no current activity, or when
								// the current one is not in the background. It is skipped only
								// when an activity exists and the app is in the background.
								if (ApplicationManager.getCurrActivity() != null
										&& (!ApplicationManager
												.isApplicationBackground(ApplicationManager
														.getCurrActivity()))) {
									restartUdpSearch();
								} else if (ApplicationManager
										.getCurrActivity() == null) {
									restartUdpSearch();
								}
								Log.w(TAG, "isNetworkChanged");
								isNetworkChanged = true;
							} else {
								Log.w(TAG,
										"swpcontrol can't get wifi info");

								try {

									WifiManager mWifiManager = (WifiManager) NetworkMonitorService.this
											.getSystemService(Context.WIFI_SERVICE);
									WifiInfo info = mWifiManager
											.getConnectionInfo();
									Log.d(TAG, "ssid :this.ssid is "
											+ info.getSSID());
									Log.d(TAG, "the this is " + this);
									int ip = info.getIpAddress();
									Log.e(TAG, "the ip is " + ip);
									Log.w(TAG, "the mWifiManager.getWifiState() is "
											+ mWifiManager.getWifiState());
									// The lock-screen notification is cancelled only while the
									// lock screen is shown and either Wi-Fi is neither enabled nor
									// enabling, or the connection reports IP 0.
									if (((mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED && mWifiManager
											.getWifiState() != WifiManager.WIFI_STATE_ENABLING)
											|| (ip == 0))
											&& NowplayingPage.isLockScreen) {
										// wifi未开启，或获取不到ip信息时，取消锁屏通知
										LockScreenController.cancelNtf();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}).start();
					break;

				// Sent by resetSpeakerManager and restartUdpSearch. The thread start or wake-up is
				// done off the main thread.
				case RESET_SPEAKER_MANAGER:
					Log.w(TAG, "RESET_SPEAKER_MANAGER");
					new Thread(new Runnable() {
						@Override
						public void run() {
							awakeUdpBroadcast();
						}
					}).start();

					break;
				}
			}
		};

		// 注册广播
		registerNetworkStatusBR();

		Log.i(TAG, "openWifiBrocast = " + openWifiBrocast(this));

	}

	public boolean isWifiConnect() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info.isConnected();
	}

	private boolean isRunningForeground(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> forTasks = mActivityManager
				.getRunningTasks(1);
		String currentPackageName = forTasks.get(0).topActivity
				.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(this.getPackageName())) {
			return true;
		}
		return false;
	}

	public static void awakeUdpBroadcast() {
		try {
			// A Thread can be started only once. If it has already ended, start() throws
			// IllegalThreadStateException, which the catch below prints; a null thread is caught
			// the same way.
			if (mUdpBroadcastWorkThread.isAlive()) {
				mUdpBroadcastWorkThread.awakeThread();
			} else {
				mUdpBroadcastWorkThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空已搜索的音箱和选中的音箱，并重新唤醒UDP搜索
	 */
	public static void resetSpeakerManager() {
		// Clearing the lists happens on the caller's thread right away. The UDP wake-up is posted
		// only if the service's Handler exists.
		SpeakerManager.getInstance().clearSearchedSpeakerList();
		SpeakerManager.getInstance().resetSelectedSpeaker();

		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(RESET_SPEAKER_MANAGER));
		}
	}

	/**
	 * Posts the same message as resetSpeakerManager, but leaves the searched and selected speakers
	 * untouched.
	 */
	public static void restartUdpSearch() {
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(RESET_SPEAKER_MANAGER));
		}
	}

	public static boolean openWifiBrocast(Context context) {
		// Relies on the static wifiManager set in init, so this is only valid after init has run.
		// The acquired lock is kept until unInit releases it.
		WifiManager.MulticastLock lock = wifiManager.createMulticastLock("SwpControl");
		if (lock != null) {
			lock.acquire();
			mMulticastLock = lock;
			return true;
		} else
			return false;
	}

	/**
	 * True only when the TYPE_WIFI NetworkInfo is in state CONNECTED; CONNECTING, a missing
	 * manager or missing info all give false.
	 */
	public static boolean checkWifiNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		if (manager != null) {
			NetworkInfo networkInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null
					&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				flag = true;
			}
		}
		Log.w(TAG, "checkWifiNetworkState: " + flag);
		return flag;
	}

	private void unInit() {

		// The receiver is unregistered first so no new messages arrive. Pending messages are then
		// dropped and the Handler nulled, which turns the static helpers into no-ops.
		unRegisterNetworkStatusBR();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (mMulticastLock != null && mMulticastLock.isHeld()) {
			mMulticastLock.release();
		}
		mMulticastLock = null;
	}

	/**
	 * 注册网络状态变化广播
	 */
	private void registerNetworkStatusBR() {
		// The null check keeps registration to one receiver per service instance.
		if (null == mNetworkStatusChangeBR) {
			mNetworkStatusChangeBR = new NetworkStatusChangeBR();
			firstReceiveNetworkChangeBR = true;
			registerReceiver(mNetworkStatusChangeBR, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	private void unRegisterNetworkStatusBR() {
		if (null != mNetworkStatusChangeBR) {
			// The field is not cleared after unregistering.
			unregisterReceiver(mNetworkStatusChangeBR);
		}
	}

	/**
	 * 处理网络状态变化
	 */
	private class NetworkStatusChangeBR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ((null != intent)) {
				String action = intent.getAction();
				if (null != action) {
					if (action
							.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {

						sendNetworkChangeMessage();
					}
				}
			}
		}
	}

	/**
	 * 处理网络状态变化
	 */
	private void sendNetworkChangeMessage() {
		// The first broadcast after registration is dropped and the flag cleared, so only later
		// changes trigger the restart sequence.
		if (firstReceiveNetworkChangeBR) {
			Log.e(TAG,
					"first receive the NetworkChangeMessage, so drop it...");
			firstReceiveNetworkChangeBR = false;
			return;
		}

		// Debounce: any pending NETWORK_CHANGE is removed before a new one is posted 500 ms ahead.
		// For example, broadcasts at 0, 200 and 400 ms give a single run at about 900 ms.
		mHandler.removeMessages(NetworkMonitorService.NETWORK_CHANGE);
		mHandler.sendEmptyMessageDelayed(NetworkMonitorService.NETWORK_CHANGE,
				500);

	}

	/**
	 * 重设IP
	 */
	private void resetNewLocalIp() {
		// Clears the cached IP, then stores whatever getMyLocalIP returns after that reset.
		DlnaIpHelper.resetMyLocalIP();
		DlnaIpHelper.setMyLocalIP(DlnaIpHelper.getMyLocalIP());
	}

	/**
	 * 重启本地DMS服务器
	 */
	private void restartLocalDms() {
		Log.i(TAG, "restartDMS start");

		WifiInfo info = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();

		Log.i(TAG, "info.getIpAddress() = " + info.getIpAddress());

		// The DMS is restarted with the integer IP from the current Wi-Fi connection, not with the
		// address cached in DlnaIpHelper.
		SwpDmsService.swpControlRestartDMS(info.getIpAddress());
	}

	/**
	 * HttpServerService 送歌到speaker的
	 */
	private void restartHttpServerService() {
		Log.i(TAG, "restartHttpServerService start");
		// Only notifies the HTTP server when its Handler exists, meaning that service has set it
		// up.
		if (HttpServerService.mHandler != null) {
			HttpServerService.mHandler
					.sendEmptyMessage(HttpServerService.MSG_NETWORK_CHANGED);
		}
	}

}
