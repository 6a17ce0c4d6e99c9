/*
 * Receives notification button intents through onStartCommand and passes each action string to
 * updateNowplaying, which checks the now-playing state held in NowplayingFileInfo and then issues
 * the matching PlaybackControl command. Previous, next and play/pause run only when an item is
 * loaded and its media type is not one of the excluded codes. A previous-command debounce flag is
 * shared between updateNowplaying and a delayed runnable that clears it. The end-notification
 * action and a null intent both go to notification teardown instead of playback.
 */
package com.oppo.swpcontrol.control.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;

/**
 * This service receives the notification widget button clicks
 * and executes the matching playback command.
 */
public class NotificationService extends Service {

	private static final String TAG = NotificationService.class.getSimpleName();
	/**
	 * cancelNotification cancels by this id, so it only removes a notification that was posted
	 * under id 1.
	 */
	public static final int NOTIFICATION_ID = 1;
	
	/**
	 * Set when a previous command is accepted and cleared 400 ms later, so repeated previous
	 * clicks inside that window are dropped.
	 */
	private boolean isNextPrevLocked = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Any exception from a command is printed and swallowed, so the super result is still
		// returned.
		try {
			if (intent != null) {
				Log.d(TAG, "the intent action is " + intent.getAction());
				if (intent.getAction() != null) {
					updateNowplaying(intent.getAction());
				}
			} else {
				// A null intent carries no command, so the lock screen notification is cancelled
				// instead.
				Log.d(TAG,"the intent action is " + intent);
				LockScreenController.cancelNtf();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * @param action which action
	 */
	void updateNowplaying(String action) {

		// Each transport branch repeats the same gate: an item must be loaded and its media type
		// string must not equal any listed code; play/pause lists the same codes as previous and
		// next except "9".
		if(action.equals("com.oppo.swpcontrol.intent.action.TRANSPORT_PREV")){
			if (NowplayingFileInfo.getmItem()!=null
					&&!NowplayingFileInfo.getMediaType().equals("7")
					&&!NowplayingFileInfo.getMediaType().equals("8")
					&&!NowplayingFileInfo.getMediaType().equals("6")
					&&!NowplayingFileInfo.getMediaType().equals("0")
					&&!NowplayingFileInfo.getMediaType().equals("9")
					&&!NowplayingFileInfo.getMediaType().equals("15")
					&&!NowplayingFileInfo.getMediaType().equals("16")
					&&!NowplayingFileInfo.getMediaType().equals("17")
					&&!NowplayingFileInfo.getMediaType().equals("18")) {
				Log.d(TAG, "prev:OnClickListener");
				try{		

					// Radio returns before the lock is taken, so it never blocks a later previous
					// click.
					if(NowplayingFileInfo.isRadioPlaying()) {
						Log.i(TAG,"Radio is Playing");
						return;
					}

					if (isNextPrevLocked) {
						Log.w(TAG, "prev: NextPrevLocked");
						return;
					} else {
						isNextPrevLocked = true;
					}

					// Past 3 on the current time, previous restarts the track instead of changing
					// it: time 10 resets the timers and seeks to 0, while time 2 moves to the
					// previous item and clears the loved flag.
					if (NowplayingFileInfo.getCurrentTime() > 3) {	
						NowplayingFileInfo.setCurrentTime(0);
						HttpServerService.resetCurTimeTimer();
						NowplayingFileInfo.setSeeking(true);
						PlaybackControl.seek(0);
					} else {
						PlaybackControl.playPrev();	
						NowplayingFileInfo.setLoved(false);
					}
					
					// lock the function within 0.4s
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isNextPrevLocked = false;
						}
					}, 400);


				}catch (Exception e) {
					// On failure the lock is released at once and a plain previous-item command is
					// sent, skipping the seek path.
					isNextPrevLocked = false;
					PlaybackControl.playPrev();
					NowplayingFileInfo.setLoved(false);
				}

			}
		}else if(action.equals("com.oppo.swpcontrol.intent.action.TRANSPORT_NEXT")){
			if (NowplayingFileInfo.getmItem()!=null
					&&!NowplayingFileInfo.getMediaType().equals("7")
					&&!NowplayingFileInfo.getMediaType().equals("8")
					&&!NowplayingFileInfo.getMediaType().equals("6")
					&&!NowplayingFileInfo.getMediaType().equals("0")
					&&!NowplayingFileInfo.getMediaType().equals("9")
					&&!NowplayingFileInfo.getMediaType().equals("15")
					&&!NowplayingFileInfo.getMediaType().equals("16")
					&&!NowplayingFileInfo.getMediaType().equals("17")
					&&!NowplayingFileInfo.getMediaType().equals("18")) {
				PlaybackControl.playNext();
				NowplayingFileInfo.setLoved(false);
			}
		}else if(action.equals("com.oppo.swpcontrol.intent.action.TRANSPORT_PLAYPAUSE")){
			// The play state is read first and toggled: playing leads to pause, otherwise play.
			boolean playing = NowplayingFileInfo.isPlay();
			if (NowplayingFileInfo.getmItem()!=null
					&&!NowplayingFileInfo.getMediaType().equals("7")
					&&!NowplayingFileInfo.getMediaType().equals("8")
					&&!NowplayingFileInfo.getMediaType().equals("6")
					&&!NowplayingFileInfo.getMediaType().equals("0")
					&&!NowplayingFileInfo.getMediaType().equals("15")
					&&!NowplayingFileInfo.getMediaType().equals("16")
					&&!NowplayingFileInfo.getMediaType().equals("17")
					&&!NowplayingFileInfo.getMediaType().equals("18")) {
				if (playing) {
					PlaybackControl.pause();								
				} else {
					PlaybackControl.play();
				}
			}
		}else if (action.equals("ACTION_END_NOTIFICATION")) {
			// The lock screen controller flag is set before the notification is removed.
			LockScreenController.isDisallowLockScreenAndNTF = true;
			cancelNotification();
		}
	}
	
	
	/**
	 * Looks up the system NotificationManager and cancels the notification with NOTIFICATION_ID.
	 */
	void cancelNotification() {
		NotificationManager mNM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancel(NOTIFICATION_ID);
	}

}
