package com.oppo.swpcontrol.net;

import android.app.Service;
import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.util.Log;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.WifiSpeakerList;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivityWhite;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeFailedActivity;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
		UdpBroadcastWorkThread.IUdpBroadcastDone {

	public static Handler mHandler;

	private static boolean warningShown = false; // 有了无音箱告警提示后，要把后续的告警提示去掉。

	@Override
	public void onNoSpeakerFound() {
		Log.w("HttpServerService", "*****************************************");
		Log.w("HttpServerService", "*******      onNoSpeakerFound     *******");
		Log.w("HttpServerService", "*****************************************");

		stopSubHeartBeatTimer();
		// Detaching the callback stops further broadcast results from reaching this service.
		NetworkMonitorService.mUdpBroadcastWorkThread.setmUdpBroadcastDone(null);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Once the warning has been shown in the foreground, later no-speaker
					// callbacks are dropped.
					if (warningShown) {
						Log.w("HttpServerService", "onNoSpeakerFound: warningShown == true, return.");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// add for lockscreen.
				try {
					if (NowplayingPage.isLockScreen == true) {
						LockScreenController.cancelNtf();
					}
				} catch (Exception e) {

				}

				try {
					ApplicationManager.getCurrActivity();
					// In the background, the app only records the disconnect and leaves
					// warningShown false, so a later callback can still show the warning.
					if (ApplicationManager.isApplicationBackground(getApplicationContext())) {
						Log.d("HttpServerService", "Now is backgroud, DO NOT show toast");
						SpeakerBaseActivity.has_disconnected_background = true;
						return;
					}

					// This is set before the upgrade-screen check, so an open upgrade screen also
					// suppresses later warnings.
					warningShown = true;
					
					if (UpgradeActivityWhite.isActivityAlive || UpgradeFailedActivity.isActivityAlive) {
						return;
					}
					showReconnectLoadingDialog();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	@Override
	public void onSpeakerFound() {
		Log.w("HttpServerService", "onSpeakerFound");
		NetworkMonitorService.mUdpBroadcastWorkThread.setmUdpBroadcastDone(null);
		checkScanResult();
	}

	private void checkScanResult() {
		Log.i("HttpServerService", "checkScanResult");
		List<SpeakerClass> list = SpeakerManager.getInstance().getSearchedSpeakerList();
		WifiSpeakerList wifiSpeaker = null;
		boolean isExisted = false;
		for (int i = 0; i < LaunchActivity.wifiSpeakerList.size(); i++) {
			wifiSpeaker = LaunchActivity.wifiSpeakerList.get(i);
			if (SpeakerBaseActivity.ssid.equals(wifiSpeaker.getSsid())) {
				Log.i("HttpServerService", "isExisted,currIP is " + wifiSpeaker.getCurrIP());
				isExisted = true;
				break;
			}
		}

		// The app acts only when more than one speaker was found. With zero or one, it neither
		// logs in again nor warns.
		if (list != null && list.size() > 1) {
			Log.i("HttpServerService", "isExisted is " + isExisted);
			// wifiSpeaker is meaningful only when isExisted is true. Otherwise it holds the last
			// entry checked.
			if (isExisted) {
				Log.i("HttpServerService", "currIP is " + wifiSpeaker.getCurrIP());
				for (SpeakerClass speaker : list) {
					Log.i("HttpServerService", "speaker.getIp_addr() is " + speaker.getIp_addr());
					// A speaker is reused only if its IP matches the current IP saved for the same
					// SSID.
					if (wifiSpeaker.getCurrIP() != null && speaker.getIp_addr().equals(wifiSpeaker.getCurrIP())) {
						Log.i("HttpServerService", "LoginSpeaker speaekr again.");
						SpeakerManager.setSelectedSpeaker(speaker);
						LoginSpeaker.oppoServerLogin();// 去调oppoServerLogin接口重新登录；
						PlaybackControl.updateAppIpAndPort(ApplicationManager.getInstance().getLocalAppUuid(), DlnaIpHelper.getMyDmsIpAndPort());
						return;
					}
				}

			}

			onNoSpeakerFound();// 没有找到原来连接过的音箱，弹出找不到音箱告警。
		}
	};

	/**
	 * whether current scene group's name
	 * 
	 * @param map
	 * @return
	 */
	private boolean isCurrentSceneGroup(Map map) {
		// Returns false when groupName is missing, when there is no current group, or when the
		// names differ.
		try {
			String group_name = (String) map.get("groupName");
			if (group_name != null) {
				if (SpeakerManager.getCurrGroup() == null) {
					Log.w("HttpServerService", "CurrGroup is null.");
					return false;
				}
				String currentGroupName = SpeakerManager.getCurrGroup().getGroupFullName();
				if (currentGroupName != null && currentGroupName.equals(group_name))
					return true;
				else
					return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void updatePlayTime(Map<String, Object> map) {
		try {

			// currentTime must arrive as a Double. Any other type throws ClassCastException, which
			// is caught and logged. Values of zero or below are ignored.
			int time = ((Double) map.get("currentTime")).intValue();
			if (time > 0) {
				// Only the first report seeds the shared time, one second back, so a report of 30
				// stores 29. Later reports only update speakerTime for the task's 5-second check.
				if (null == curTimeTimer) {
					if (NowplayingFileInfo.isPlay()) {
						time = time - 1;
						NowplayingFileInfo.setCurrentTime(time);
						startCurTimeTimer();
					}

				} else {
					if (null != curTimeTimerTask) {
						curTimeTimerTask.setSpeakerTime(time);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendNowplayingMsg(int what) {
		if (NowplayingPage.mMsghandler != null) {
			NowplayingPage.mMsghandler.sendEmptyMessage(what);
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendEmptyMessage(what);
		}
	}

	private static void sendNowplayingMsg(int what, Object obj) {
		if (NowplayingPage.mMsghandler != null) {
			NowplayingPage.mMsghandler.sendMessage(NowplayingPage.mMsghandler.obtainMessage(what, obj));
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendMessage(TidalNowplayingActivity.mMsghandler.obtainMessage(what, obj));
		}
	}

	/**
	 * Each receiver uses its own message code for a volume change.
	 */
	private void sendVolumeMsg() {
		if (NowplayingPage.mMsghandler != null) {
			NowplayingPage.mMsghandler.sendEmptyMessage(10);
		}
		if (HomeActivity.mMsghandler != null) {
			HomeActivity.mMsghandler.sendEmptyMessage(17);
		}
		if (HomeMinibar.mMsghandler != null) {
			HomeMinibar.mMsghandler.sendEmptyMessage(5);
		}
		if (TidalMainActivity.mHandler != null) {
			TidalMainActivity.mHandler.sendEmptyMessage(12);
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendEmptyMessage(10);
		}
	}

	/**
	 * Fallback order: the current activity, then the application, then its application context,
	 * then its base context.
	 */
	private static Context getCurrContext() {
		Context context = ApplicationManager.getCurrActivity();
		if (context == null) {
			context = ApplicationManager.getInstance();
		}
		if (context == null) {
			context = ApplicationManager.getInstance().getApplicationContext();
		}
		if (context == null) {
			context = ApplicationManager.getInstance().getBaseContext();
		}
		return context;
	}

	private void parseAlbumMusicList(Map<String, Object> map) {

	}

	private void parseArtistMusicList(Map<String, Object> map) {

	}

	private static Timer curTimeTimer = null;
	private static CurTimeTimerTask curTimeTimerTask = null;

	public static class CurTimeTimerTask extends TimerTask {
		int time = 0;
		int speakerTime = 0;

		public CurTimeTimerTask() {
			super();
			this.time = NowplayingFileInfo.getCurrentTime();
		}

		public CurTimeTimerTask(int time) {
			super();
			this.time = time;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getSpeakerTime() {
			return speakerTime;
		}

		public void setSpeakerTime(int speakerTime) {
			this.speakerTime = speakerTime;
		}

		@Override
		public void run() {

			// 策略（每5秒校对一次）：
			// 如果音箱上报计时比自动加1多5秒以上，则使用音箱上报时间，并继续自动加1；
			// 如果自动加1比音箱上报计时多5秒以上，则暂时不自动加1，等待音箱的上报。

			if (time > 0 && time % 5 == 0) {
				// Reconciliation runs only when the local count is at a multiple of 5. If the
				// speaker is more than 5 seconds ahead, the task jumps to the speaker's time. For
				// example, time 20 and speaker 27 becomes 27, then 28 after the increment below.
				if ((speakerTime - time) > 5) {
					Log.w("HttpServerService", "Match real time and auto time.");
					time = speakerTime;
				} else if ((time - speakerTime) > 5) {
					Log.w("HttpServerService", "Auto time is larger than realtime more than 5s, so wait.");
					return;
				} else {
					Log.d("HttpServerService", "Autotime is running.");
				}
			}

			// Reaching the total time ends the timer instead of counting past the track length.
			if (this.time >= NowplayingFileInfo.getTotalTime()) {
				Log.w("HttpServerService", "CurTimeTimerTask: time has reached total time, so stop.");
				resetCurTimeTimer();
				return;
			}

			this.time++;
			Log.d("HttpServerService", "CurTimeTimerTask: " + this.time);

			NowplayingFileInfo.setCurrentTime(this.time);
			postUpdateCurrentTime(this.time);
		}
	}

	public class HttpServerBinder extends Binder {

	}

	public class HeartBeatTimerTask extends TimerTask {

		@Override
		public void run() {
			Log.d("HttpServerService", "*****************************************");
			Log.d("HttpServerService", "*****  HeartBeatTimerTask time out  *****");
			Log.d("HttpServerService", "*****************************************");

			for (int i = 0; i < 2; i++) {
				Log.i("HttpServerService", "<HeartBeatTimerTask.run> i = " + i);
				// The app checks twice in a row. If either check sees the speaker online, it is
				// treated as logged in again and no warning is raised.
				if (LoginSpeaker.isCurMppOnline()) {
					// 说明已经重新登陆
					return;
				}
			}
			onNoSpeakerFound();
		}
	}

	public class SubHeartBeatTimerTask extends TimerTask {

		@Override
		public void run() {
			Log.i("HttpServerService", "*****************************************");
			Log.i("HttpServerService", "***  SubHeartBeatTimerTask time out  ****");
			Log.i("HttpServerService", "*****************************************");

			LoginSpeaker.oppoServerLogin();
			// The timer re-arms itself after each login attempt.
			startSubHeartBeatTimer();
		}
	}

	public static void stopSubHeartBeatTimer() {

	}

	private boolean isAllowSelectGroup = true;
	private Timer timer = null;

	private class SelectGroupLockerTimerTask extends TimerTask {

		@Override
		public void run() {
			// This ends the group-selection lock and cancels its own timer, so the lock is
			// released once per arming.
			isAllowSelectGroup = true;
			Log.i("HttpServerService", "isAllowSelectGroup:" + isAllowSelectGroup);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

};
