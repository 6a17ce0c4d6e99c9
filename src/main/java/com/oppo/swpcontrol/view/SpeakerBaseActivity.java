/*
 * Base activity for the app's screens. It sets the day or night theme, registers each screen with
 * ApplicationManager, and restarts the app from LaunchActivity whenever the recorded Wi-Fi SSID no
 * longer matches what WifiManager reports. Hardware volume keys are taken over here and turned
 * into group-speaker volume commands, and every screen with a static handler is told to refresh.
 * The static MsgHandler is the shared inbox for upgrade, network, scene and group messages.
 * Several of its cases start a thread that only posts back to an inner handler, so dialogs are
 * built on the main thread after the current message returns.
 */
package com.oppo.swpcontrol.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.PlayInfoControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.PermissionCheckUtil;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumePopupMenu;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;
import com.oppo.swpcontrol.view.setup.SetupNodeListAdapter;
import com.oppo.swpcontrol.view.setup.upgrade.AppCheckUpgradeDialog;
import com.oppo.swpcontrol.view.setup.upgrade.AppNeedUpgradeActivity;
import com.oppo.swpcontrol.view.setup.upgrade.AppNeedUpgradeBeforeUsbDialog;
import com.oppo.swpcontrol.view.setup.upgrade.SpeakerUpgradeDialog;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivityWhite;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeFailedActivity;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeState;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerBaseActivity extends Activity {
    private final String TAG = "SpeakerBaseActivity";
    /**
     * Set to this activity in onCreate; toasts and the "swpcontrol" SharedPreferences lookups in
     * the handlers below use it.
     */
    private Context mContext = null;
    /**
     * Shared by all subclasses and created only by the first onCreate that finds it null. As a
     * non-static inner class it keeps the activity instance that created it, so every message
     * reads that instance's upgrade fields and context.
     */
    static public MsgHandler mHander;
    /**
     * Read and cleared in onResume; while set, the next resumed screen restarts the app through
     * LaunchActivity.
     */
    static public boolean has_disconnected_background = false;
    /**
     * Upgrade data stored by SPEAKER_UPGRADE_MSG and read later by speakerHandler; speakerHandler
     * expects the list to be non-null once it runs.
     */
    private List<UpgradeSpeakInfo> speakerUpgradeList = null;
    private String newSpeakerVersion = null;
    /**
     * USB speaker identity from the last speaker-upgrade message. SPEAKER_UPGRADE_USB_OUT_MSG
     * compares the unplugged speaker against it, and a null stored value matches any speaker.
     */
    private String firmwareSpeakerMac = "";
    private Long usbHandle = -1L;
    /**
     * Last recorded SSID, shared by every screen. Null means none has been recorded yet or
     * MSG_NETWORK_CLOSED cleared it, and the SSID-change checks only compare against it while it
     * is non-null.
     */
    static public String ssid = null;
    
	/**
	 * Values of msg.what understood by MsgHandler; other classes post these to mHander.
	 */
	public final static int APP_UPGRADE_MSG = 1;
	public final static int SPEAKER_UPGRADE_MSG = 2;
	public final static int SPEAKER_UPGRADE_USB_OUT_MSG = 3;
	public final static int MSG_FAVORITE_SCENE = 4;
	public final static int MSG_CHANGE_SPEAKER_GROUP_FAIL = 5;
	public final static int DIALOG_ABOUT_FEEDBACK_CHECKUPDATE = 6;
    public static final int PARSE_FAILED_FROM_HTML_MSG = 7;
	public static final int MSG_NETWORK_CHANGED = 8;
	public static final int MSG_APP_NEED_UPGRADE = 9;
	public static final int MSG_NETWORK_CLOSED = 10;
	public static final int UPGRADE_CANNOT_CANNECT_SERVER = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Orientation and permission checks come first. The theme follows because setTheme only
		// affects views inflated after it, so it must run before any layout that a subclass builds
		// after super.onCreate.
		ApplicationManager.getInstance().initOrientation(this);// 初始化方向
		PermissionCheckUtil.getInstance().checkPermission(this);
		if (ApplicationManager.getInstance().isNightMode()) {
            if (this instanceof NowplayingPlaylistActivity) {
                this.setTheme(R.style.nightTheme_playlist);
            } else {
                this.setTheme(R.style.nightTheme);
            }
		} else {
			if (this instanceof NowplayingPlaylistActivity) {
                this.setTheme(R.style.dayTheme_playlist);
            } else {
                this.setTheme(R.style.dayTheme);
			}
		}
		// The activity list now includes this screen, so the size check below sees a count of 1
		// when no other tracked screen exists.
		ApplicationManager.getInstance().addActivity(this);
		mContext = this;
		if(mHander==null){
			mHander = new MsgHandler();
		}
		// With only this screen registered, the searched speakers, selected speaker and login are
		// reset, exit_activity is called and LaunchActivity is started with isNetworkChanged true.
		if(ApplicationManager.getInstance().getActivityList().size()==1){
			Log.i(TAG, "LaunchActivity again");
			SpeakerManager.getInstance().getSearchedSpeakerList().clear();
			SpeakerManager.getSelectedSpeaker().setNull(true);
			ApplicationManager.getInstance().logoutSpeaker();
			ApplicationManager.getInstance().exit_activity();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LaunchActivity.class);
			intent.putExtra("isNetworkChanged", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
	    Log.i(TAG, "onDestroy");
		// Removal is wrapped so that any failure is swallowed and super.onDestroy is still
		// reached.
		try {
			ApplicationManager.getInstance().getActivityList().remove(this);
		} catch (Exception e) {
		}
		// When an UpgradeActivity goes away, the static handler and alive flag of
		// UpgradeActivityWhite are cleared. speakerHandler reads that flag to decide whether
		// upgrade dialogs may appear.
		if(this instanceof UpgradeActivity){
			UpgradeActivityWhite.mUpgrateActivityMsghandler=null;
			UpgradeActivityWhite.isActivityAlive=false;
		}
		SpeakerMainFragment.setSpeakerIsSynchronizing(false);
        super.onDestroy();
	}

	// 设置字体的尺寸大小不变
	@Override
	public Resources getResources() {
		// A fresh default Configuration is applied on every call, so the font scale returns to the
		// default 1.0 however the system text size is set.
		Resources res = super.getResources();    
	    Configuration config=new Configuration();    
	    config.setToDefaults();    
	    res.updateConfiguration(config,res.getDisplayMetrics());    
	    return res;  
	}
	
	@Override
	protected void onResume() {
	    Log.i(TAG, "onResume");
		super.onResume();
		if (LockScreenController.isDisallowLockScreenAndNTF) {
        	LockScreenController.isDisallowLockScreenAndNTF = false;
        }
		// The flag is cleared before anything else, so this restart happens once per
		// disconnection. The current activity serves as the context, and if the app is in the
		// background the screens are still closed but LaunchActivity is not started.
		if (has_disconnected_background) {
	        has_disconnected_background = false;
	        Intent intent = new Intent();
	        Context mcontext = ApplicationManager.getInstance().getCurrActivity();
	        intent.setClass(mcontext, LaunchActivity.class);
	        intent.putExtra("isNetworkChanged", false);
	        ApplicationManager.getInstance().exit_activity();
	        if(ApplicationManager.isApplicationBackground(getApplicationContext())){
	        	Log.d(TAG, "now is backgroud don't start activity");
	        }else{
	        	mcontext.startActivity(intent);
	        }
		}
		// The thread only posts message 0, so handlerForLaunch runs the SSID comparison on the
		// main thread after onResume has returned.
		Runnable runnable = new Runnable() {
            @Override
            public void run() {
            	handlerForLaunch.sendEmptyMessage(0);
            }
    };
    
        new Thread(runnable).start();
        // This synchronous read covers the NoWifiActivity case and the lost-Wi-Fi case; the
        // deferred check in handlerForLaunch covers a changed SSID.
        WifiManager wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        String ssidtemp = wifiinfo.getSSID();
        Log.d(TAG, "ssid :this.ssid is "+ssidtemp+"::::"+ssid);
        Log.d(TAG, "the this is "+this);
        // First resume of NoWifiActivity after the SSID was cleared, once Wi-Fi has an address
        // (getSSID is not null while offline). The current SSID is recorded and the app restarts
        // from LaunchActivity.
        if(ssid==null&&ssidtemp!=null&&wifiinfo.getIpAddress()!=0&&(this instanceof NoWifiActivity)){
        	ssid = ssidtemp;
        	Log.d(TAG, "goto LaunchActivity");
        	
			SpeakerManager.getInstance().getSearchedSpeakerList().clear();
			SpeakerManager.getSelectedSpeaker().setNull(true);
			ApplicationManager.getInstance().logoutSpeaker();
			ApplicationManager.getInstance().exit_activity();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LaunchActivity.class);
			intent.putExtra("isNetworkChanged", true);
			startActivity(intent);
        }else{
	        // The recorded SSID is not cleared in this branch, so each resume that sees a null
	        // SSID from WifiManager repeats the reset and restart.
	        if(ssidtemp ==null&&ssid!=null){//第一次开启不给他弹出
	        	Log.d(TAG, "the last ssid is not null,"+this.getClass().getSimpleName()+" onresume the ssid from wifimanager is null, need " +
	        			" turn to launchactivity ");
	        	Log.d(TAG, "goto LaunchActivity");
	        	
				SpeakerManager.getInstance().getSearchedSpeakerList().clear();
				SpeakerManager.getSelectedSpeaker().setNull(true);
				ApplicationManager.getInstance().logoutSpeaker();
				ApplicationManager.getInstance().exit_activity();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LaunchActivity.class);
				intent.putExtra("isNetworkChanged", true);
				startActivity(intent);
				
	        }
        }
	}
	

	
	/**
	 * Created on the main thread during activity construction, so it runs on the main looper. A
	 * restart needs both SSIDs non-null and different: a recorded "HomeNet" against a current
	 * "Office" resets the speakers and opens LaunchActivity, while equal values or a null recorded
	 * SSID do nothing.
	 */
	Handler handlerForLaunch = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {
	    	if (msg.what == 0) {
	    		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiinfo = wifiManager.getConnectionInfo();
				String ssidtemp = wifiinfo.getSSID();
				Log.d(TAG, "ssid :this.ssid is "+ssidtemp+"::::"+ssid);
				if(ssid !=null&&ssidtemp!=null&&!ssidtemp.equals(ssid)){ 
					synchronized (ssid) {
						// Recording the new SSID before the restart stops the next check from
						// treating the same network as changed again.
						ssid = ssidtemp;
	        			Log.d(TAG, "goto LaunchActivity");
	        			
	        			SpeakerManager.getInstance().getSearchedSpeakerList().clear();
	        			SpeakerManager.getSelectedSpeaker().setNull(true);
	        			ApplicationManager.getInstance().logoutSpeaker();
	        			ApplicationManager.getInstance().exit_activity();
	        			Intent intent = new Intent();
	        			intent.setClass(getApplicationContext(), LaunchActivity.class);
	        			intent.putExtra("isNetworkChanged", true);
	        			startActivity(intent);
					}
				}
				Log.i(TAG, "size() = " + ApplicationManager.getInstance().getActivityList().size());
				Log.i(TAG, "this.getClass().getSimpleName() = " + this.getClass().getSimpleName());
	    	}  
	    }  
	
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log.i(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "the dispatchKeyEvent");
		// Volume keys never reach super, so the system media volume is not changed. ACTION_DOWN
		// goes to onKeyDown and ACTION_UP to onKeyUp; any other action is consumed unused. Holding
		// a key repeats ACTION_DOWN, so each repeat adds another step.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.onKeyDown(event.getKeyCode(), event);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				this.onKeyUp(event.getKeyCode(), event);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Moves the now-playing volume bar in steps of 2 and clamps it at the bar's limits, then
		// sends the group volume with a millisecond timestamp string.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.i(TAG, "KEYCODE_VOLUME_UP");
			if (SpeakerManager.getCurrGroup() != null) {
				// Worked case with max 100: progress 95 is below 98 and becomes 97, while progress
				// 99 is set straight to 100.
				if (NowplayingActivity.barVolume != null && NowplayingActivity.barVolume.getProgress() < NowplayingActivity.barVolume.getMax() - 2) {
					NowplayingActivity.barVolume.setProgress(NowplayingActivity.barVolume.getProgress() + 2);
					// The stored now-playing volume, not the bar position, is the base for the new
					// value, and the command below sends whatever NowplayingFileInfo.getVolume()
					// returns after this call.
					GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() + 2);
				} else {
					NowplayingActivity.barVolume.setProgress(NowplayingActivity.barVolume.getMax());
					GroupClass.changeSpeakersVolume(NowplayingActivity.barVolume.getMax());
				}
				if (NowplayingVolumeActivity.mMsghandler != null) {
					NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
				}
				SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), NowplayingFileInfo.getVolume(),
						Long.toString(System.currentTimeMillis()));
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.i(TAG, "KEYCODE_VOLUME_DOWN");
			if (SpeakerManager.getCurrGroup() != null) {
				// Worked case: progress 5 becomes 3, and progress 2 is not above 2, so the bar and
				// the speakers go to 0.
				if (NowplayingActivity.barVolume != null && NowplayingActivity.barVolume.getProgress() > 2) {
					NowplayingActivity.barVolume.setProgress(NowplayingActivity.barVolume.getProgress() - 2);
					GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() - 2);
				} else {
					NowplayingActivity.barVolume.setProgress(0);
					GroupClass.changeSpeakersVolume(0);
				}
				if (NowplayingVolumeActivity.mMsghandler != null) {
					NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
				}
				SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), NowplayingFileInfo.getVolume(),
						Long.toString(System.currentTimeMillis()));
			}
			return true;
		default:
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each press changes the stored volume by 2 and notifies each screen whose static handler
		// is non-null so their volume displays refresh. It then sends the value to the current
		// group. The key is consumed even when there is no current group, in which case nothing is
		// sent.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.i(TAG, "KEYCODE_VOLUME_UP");
			if (SpeakerManager.getCurrGroup() != null) {
				Log.i(TAG, "KEYCODE_VOLUME_UP getVolume:" + NowplayingFileInfo.getVolume());
				// The value is the stored volume plus 2 with no clamping in this method; for
				// example 40 becomes 42.
				GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() + 2);
				if (HomeActivity.mMsghandler != null) {// 在音量调节的时候调用
					HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
				}
				if (NowplayingVolumeActivity.mMsghandler != null) {
					NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
				}
				if (NowplayingVolumePopupMenu.mMsghandler != null) {
					NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
				}
				if (NowplayingPage.mMsghandler != null) {
					NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
				}
				if (NowplayingActivity.mMsghandler != null) {
					NowplayingActivity.mMsghandler.sendEmptyMessage(NowplayingActivity.PLAY_VOLUME_KEY_MSG);
				}
				if (HomeMinibar.mMsghandler != null) {
					HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_VOLUME_KEY_MSG);
				}
				if (TidalNowplayingActivity.mMsghandler != null) {
					TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
				}
				SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), NowplayingFileInfo.getVolume(),
						Long.toString(System.currentTimeMillis()));
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.i(TAG, "KEYCODE_VOLUME_DOWN");
			if (SpeakerManager.getCurrGroup() != null) {
				Log.i(TAG, "KEYCODE_VOLUME_DOWN getVolume:" + NowplayingFileInfo.getVolume());
				GroupClass.changeSpeakersVolume(NowplayingFileInfo.getVolume().intValue() - 2);
				if (HomeActivity.mMsghandler != null) {// 在音量调节的时候调用
					HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_VOLUME_KEY_MSG);
				}
				if (NowplayingVolumeActivity.mMsghandler != null) {
					NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
				}
				if (NowplayingVolumePopupMenu.mMsghandler != null) {
					NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
				}
				if (NowplayingPage.mMsghandler != null) {
					NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_VOLUME_KEY_MSG);
				}
				if (NowplayingActivity.mMsghandler != null) {
					NowplayingActivity.mMsghandler.sendEmptyMessage(NowplayingActivity.PLAY_VOLUME_KEY_MSG);
				}
				if (HomeMinibar.mMsghandler != null) {
					HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_VOLUME_KEY_MSG);
				}
				if (TidalNowplayingActivity.mMsghandler != null) {
					TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_VOLUME_KEY_MSG);
				}
				SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), NowplayingFileInfo.getVolume(),
						Long.toString(System.currentTimeMillis()));
			}
			return true;
		// Mute is consumed so the platform does nothing with it.
		case KeyEvent.KEYCODE_VOLUME_MUTE:
		    return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume key releases are consumed so they cause no system action; all the work happens on
		// key down.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.i(TAG, "onKeyUp KEYCODE_VOLUME_UP");

			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.i(TAG, "onKeyUp KEYCODE_VOLUME_DOWN");

			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	
	 /**
	  * Checks only the top task. Its package must be this app's, and above API 23
	  * ApplicationManager.ResumeActivityCount must also be positive. An empty or null task list
	  * counts as not in the foreground.
	  */
	 private boolean isRunningForeground (Context mContext) {
	      	ActivityManager am = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	        if (tasks == null || tasks.isEmpty()) {
	        	return false;
	        }
	        android.content.ComponentName cn = tasks.get(0).topActivity;
	        String currentPackageFrontName = cn.getPackageName();
	        if (!TextUtils.isEmpty(currentPackageFrontName) && currentPackageFrontName.equals(this.getPackageName())) {
	        	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
	        		return ApplicationManager.ResumeActivityCount>0 ;
	        	}
	        	return true;
	        }
	        return false;
	  }
	
	/**
	 * 同步数据
	 * 活动之间的更新：信息-活动
	 * activity之间的更新写在这里, 所有继承本类的activity可直接拥有以下功能
	 */
	@SuppressLint("HandlerLeak")
	public class MsgHandler extends Handler{
		/**
		 * Runs on the main looper, because the handler is created in onCreate. Several cases
		 * assume msg.obj is non-null and of the type the sender put there; cast failures are not
		 * caught.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj is a list of protocol entries and arg1 is the upgrade kind: 0 for a built-in
			// check, 1 for a USB check. UpgradeClass.checkUpgrade returning true means the app
			// itself must upgrade first.
			case APP_UPGRADE_MSG:
				if (msg.obj == null) {
					break;
				}
				List<com.oppo.swpcontrol.view.setup.upgrade.UpgradeProtocolInfo> list = (List<com.oppo.swpcontrol.view.setup.upgrade.UpgradeProtocolInfo>) msg.obj;
				appUpgradeType = msg.arg1;
				Log.d(TAG, "appUpgradeType = " + appUpgradeType);
				// Kind 0: an app upgrade opens AppNeedUpgradeActivity. Otherwise a manual speaker
				// check sends the protocol version command, and anything else queries the server
				// version in "auto" mode.
				if (appUpgradeType == 0) {// in app upgrade
					if (UpgradeClass.checkUpgrade(list)) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), AppNeedUpgradeActivity.class);
						startActivity(intent);
					} else {
						if (SetupAboutFragment.isManualCheckSpeakerUpgrade == true) {
							UpgradeControl.sendAppProtocolVersionCommand();
						} else {
							UpgradeClass.getServerVersion(UpgradeClass.getCheckVersionAddress(), "auto",
									TAG);
						}

					}
				} else if (appUpgradeType == 1) {// out app upgrade
					// Kind 1: no new dialog appears while an AppNeedUpgradeBeforeUsbDialog exists
					// or a USB speaker upgrade dialog is showing. The other two dialogs are then
					// dismissed so only the new one shows.
					if (UpgradeClass.checkUpgrade(list)) {
						if (AppNeedUpgradeBeforeUsbDialog.getInstance() != null) {
							return;
						}
						if (SpeakerUpgradeDialog.getInstance() != null && true == SpeakerUpgradeDialog.getInstance().isShowing()
								&& 1 == SpeakerUpgradeDialog.getInstance().getUpgradeType()) {
							Log.w(TAG, "<MsgHandler.handleMessage> usb speaker upgrade dialog show, not show app upgrade dialog");
							return;
						}
						AppCheckUpgradeDialog.dismissDialog();
						SpeakerUpgradeDialog.dismissDialog();
						// The dialog attaches to the current activity, which may differ from the
						// one owning this handler. It uses the speaker version stored by the last
						// SPEAKER_UPGRADE_MSG, null if none came yet.
						AppNeedUpgradeBeforeUsbDialog mAppNeedUpgradeBeforeUsbDialog = new AppNeedUpgradeBeforeUsbDialog(ApplicationManager.getInstance().getCurrActivity(),
								R.style.tidal_longclick_dialog, list, newSpeakerVersion);
						mAppNeedUpgradeBeforeUsbDialog.setOnKeyListener(keylistener);
						mAppNeedUpgradeBeforeUsbDialog.setCanceledOnTouchOutside(false);
						// Failures from show, such as a token that is no longer valid after the
						// activity has finished, are swallowed.
						try {
							mAppNeedUpgradeBeforeUsbDialog.show();
						} catch (Exception e) {
						}
					} else {
						Log.d(TAG, "33333333333");
						UpgradeControl.sendAppProtocolVersionCommand();
					}
				}

				break;
			// msg.obj is a Map keyed "List<UpgradeSpeakInfo>", "firmwareSpeakerMac", "usbHandle"
			// and "speakerNewVersion", and arg1 is the upgrade kind, where 1 means USB. If the map
			// has no "usbHandle", the cast stores null, which later matches any unplugged speaker.
			case SPEAKER_UPGRADE_MSG:
				if (msg.obj == null)
					return;
				Map<String, Object> rets = (Map<String, Object>) msg.obj;
				speakerUpgradeList = (List<UpgradeSpeakInfo>) rets.get("List<UpgradeSpeakInfo>");
				firmwareSpeakerMac = (String) rets.get("firmwareSpeakerMac");
				usbHandle = (Long) rets.get("usbHandle");
				try {
					newSpeakerVersion = (String) rets.get("speakerNewVersion");
					speakerUpgradeType = msg.arg1;
				} catch (Exception  e) {
					e.printStackTrace();
				}
				Log.i(TAG, "speakerUpgradeType = " + speakerUpgradeType);
			
				// The decision is deferred through a thread to speakerHandler, so it runs on the
				// main thread after this message finishes, using the fields just stored.
				Runnable runnable = new Runnable() {
		            @Override
		            public void run() {
		            	speakerHandler.sendEmptyMessage(0);
		            }
		    };
		    
		        new Thread(runnable).start();
				break;
			// msg.obj must be a Map with "firmwareSpeakerMac" and "usbHandle".
			case SPEAKER_UPGRADE_USB_OUT_MSG:
				Log.i(TAG, "SPEAKER_UPGRADE_USB_OUT_MSG1");
				Log.i(TAG, "SpeakerUpgradeDialog.getInstance() = " + SpeakerUpgradeDialog.getInstance());
				Log.i(TAG, "speakerUpgradeType1 = " + speakerUpgradeType);
				Map<String, Object> rets1 = (Map<String, Object>) msg.obj;
				String mac = (String) rets1.get("firmwareSpeakerMac");
				Long handle = (Long) rets1.get("usbHandle");
				
				Log.i(TAG, "mac = " + mac);
				Log.i(TAG, "handle = " + handle);
				Log.i(TAG, "firmwareSpeakerMac = " + firmwareSpeakerMac);
				Log.i(TAG, "usbHandle = " + String.valueOf(usbHandle));
				// 只隐藏与拔出的USB音箱对应的升级对话框
				if (SpeakerUpgradeDialog.getInstance() != null && true == SpeakerUpgradeDialog.getInstance().isShowing() 
						&& speakerUpgradeType == 1
						&& (firmwareSpeakerMac == null || firmwareSpeakerMac.equals(mac))
						&& (usbHandle == null || usbHandle.equals(handle))) {
					SpeakerUpgradeDialog.getInstance().hide();
					// Clearing the singleton lets later getInstance checks see that no speaker
					// dialog exists.
					SpeakerUpgradeDialog.setInstance(null);
				}
				
				break;
			case MSG_FAVORITE_SCENE:
				// Only the string "true" counts as success; any other value shows the failure
				// toast, and a null obj is not handled.
				if(msg.obj.toString().equals("true")){//true
					if(mContext != null){
					    Log.i(TAG, "favorite scene success");
						SwpToast.makeText(mContext, getResources().getString(R.string.fav_scene_success), SwpToast.LENGTH_SHORT).show();
					}
				}else{//false
					if(mContext != null){
					    Log.i(TAG, "favorite scene fail");
						SwpToast.makeText(mContext, getResources().getString(R.string.fav_scene_fail), SwpToast.LENGTH_SHORT).show();
					}
				}
				break;
			case MSG_CHANGE_SPEAKER_GROUP_FAIL:
				// Only the string "false" triggers a refresh of the group list; other values are
				// ignored.
				if(msg.obj.toString().equals("false")){//false
				    Log.i(TAG, "change speaker group fail!!!, so request SpeakerGroupControl.getGroupListCommand()");
					SpeakerGroupControl.getGroupListCommand();
				}
				break;
			case DIALOG_ABOUT_FEEDBACK_CHECKUPDATE:
				Log.e(TAG, "DIALOG_ABOUT_FEEDBACK_CHECKUPDATE");
				// The new Message built on the worker thread has what 0 by default, which is the
				// value the inner handler acts on.
				final Map checkParams = (Map) msg.obj;
				Runnable runnable1 = new Runnable() {
		            @Override
		            public void run() {
		            	Message msg = new Message();
		            	msg.obj = checkParams;
		            	handler.sendMessage(msg);
		            }
		    };
		    
		        new Thread(runnable1).start();
				break;
			case PARSE_FAILED_FROM_HTML_MSG:
	             Log.e(TAG, "PARSE_FAILED_FROM_HTML_MSG");
	             // Shows the about_app_newest_version string on the current activity.
	             SwpToast.makeText(ApplicationManager.getInstance().getCurrActivity(), R.string.about_app_newest_version, SwpToast.LENGTH_SHORT).show();
                break;
			case MSG_APP_NEED_UPGRADE:
				// The URL is only logged and null-checked here; AppCheckUpgradeDialog.upgrade
				// takes no argument.
				String url = (String) msg.obj;
				Log.i(TAG, "url = " + url);
				if (url == null) {
					Log.e(TAG, "<SpeakerBaseActivity> url is null");
					SwpToast.makeText(mContext, R.string.cannot_download_apk, SwpToast.LENGTH_SHORT).show();
				} else {
					AppCheckUpgradeDialog.upgrade();
				}
				break;
			case MSG_NETWORK_CLOSED:
				// NoWifiActivity opens only when the app is on top, not in the background, has a
				// resumed activity and is not already showing NoWifiActivity.
				if(isRunningForeground(SpeakerBaseActivity.this)){
					Log.d(TAG, "the msg Network closed");
					if(!(ApplicationManager.getInstance().getCurrActivity() instanceof NoWifiActivity)){
						Log.d(TAG, "goto NoWifiActivity");
						Log.d(TAG, "the isbackgroud is "+ApplicationManager.isApplicationBackground(SpeakerBaseActivity.this));
						if(!ApplicationManager.isApplicationBackground(SpeakerBaseActivity.this)&&(ApplicationManager.ResumeActivityCount!=0)){
							// Clearing the recorded SSID lets NoWifiActivity's onResume record the
							// new network and restart when Wi-Fi comes back.
							ssid = null;
							Intent nowWifiIntent = new Intent(SpeakerBaseActivity.this,NoWifiActivity.class);
							startActivity(nowWifiIntent);
						}else{
							Log.d(TAG, "now is backgroud don't goto NoWifiActivity");
						}
					}
				}
				break;
			case MSG_NETWORK_CHANGED://网络切换 切换到有线也不认为是网络断开
				// A restart happens when NoWifiActivity is on top or the SSID differs from a
				// non-null recorded one. With no SSID recorded on another screen nothing restarts.
				// The recorded value may become null when the NoWifiActivity branch fires without
				// Wi-Fi.
				if(isRunningForeground(SpeakerBaseActivity.this)&&ApplicationManager.ResumeActivityCount>0){
					WifiManager wifiManager = (WifiManager)SpeakerBaseActivity.this.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiinfo = wifiManager.getConnectionInfo();
					String ssidtemp = wifiinfo.getSSID();
					Log.d(TAG, "ssid :this.ssid is "+ssidtemp+"::::"+ssid);
					if(ApplicationManager.getInstance().getCurrActivity() instanceof NoWifiActivity
							||(ssid !=null&&ssidtemp!=null&&!ssidtemp.equals(ssid))){
							Log.d(TAG, "goto LaunchActivity1");
							ssid = ssidtemp;
							SpeakerManager.getInstance().getSearchedSpeakerList().clear();
							SpeakerManager.getSelectedSpeaker().setNull(true);
							ApplicationManager.getInstance().logoutSpeaker();
							ApplicationManager.getInstance().exit_activity();
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), LaunchActivity.class);
							intent.putExtra("isNetworkChanged", true);
							startActivity(intent);
					}
				}
				// The play-info request is posted on the shared handler 1000 ms later on every
				// network-change message, whether or not a restart happened or the app is in the
				// foreground.
				mHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						PlayInfoControl.getPlayInfo();// 播放信息
					}
				}, 1000); 
				break;
			// msg.obj is an optional ProgressBar to hide. Clearing the show flag makes
			// speakerHandler skip its next speaker dialog.
			case UPGRADE_CANNOT_CANNECT_SERVER:
				if (HomeActivity.mContext != null) {
					ProgressBar mProgressBar = (ProgressBar) msg.obj;
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.INVISIBLE);
					}
					Toast.makeText(HomeActivity.mContext, R.string.cannot_download_apk, Toast.LENGTH_SHORT).show();
					UpgradeClass.setNeedShowSpeakerUpgradeDialog(false);
				} else {
					Log.e(TAG, "<handler.handleMessage> HomeActivity.mContext is null");
				}
				break;
			}
		}
	}
	
	
	
	
	/**
	 * 主线程注册handler，用于从线程更新UI
	 */
	private int appUpgradeType = -1;//内置版本升级 外置USB升级
	/**
	 * Handles the what 0 messages posted from DIALOG_ABOUT_FEEDBACK_CHECKUPDATE, whose obj is a
	 * Map with "type", "version" and "features". Nothing shows when UpgradeState says no or a USB
	 * speaker dialog is up.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (!UpgradeState.isNeedShowAppUpgradeDialog()) {
					Log.e(TAG, "<handler.handleMessage> not need show app upgrade dialog again");
					return;
				}
				if (SpeakerUpgradeDialog.getInstance() != null && true == SpeakerUpgradeDialog.getInstance().isShowing() 
						&& 1 == SpeakerUpgradeDialog.getInstance().getUpgradeType()) {
					Log.w(TAG, "<handler.handleMessage> usb speaker upgrade dialog show, not show app upgrade dialog");
					return;
				}
				@SuppressWarnings("unchecked")
                Map<String, Object> checkMap = (Map<String, Object>)msg.obj;
				String htmlData = (String)checkMap.get("type");//内置版本升级 USB升级
				String newerVersionTemp = (String)checkMap.get("version");
				List<String> features = (List)checkMap.get("features");
				Context ctx = mContext;
				SharedPreferences settings = ctx.getSharedPreferences("swpcontrol", ctx.MODE_PRIVATE);
				Log.i(TAG, "noAppUpgrade = " + settings.getString("noAppUpgrade", ""));
				Log.i(TAG, "newerVersionTemp = " + newerVersionTemp);
				// If the stored noAppUpgrade value equals the offered version, for example "1.2.0"
				// and "1.2.0", no dialog appears and the protocol version command is sent. An
				// offered "1.3.0" falls to the dialog branch.
				if (settings.getString("noAppUpgrade", "").equals(newerVersionTemp)) {
					Log.d(TAG, "22222222222222");
					UpgradeControl.sendAppProtocolVersionCommand();
				} else {
					// Only one app check dialog at a time: a new one is built on the current
					// activity only when none exists or the existing one is hidden.
					if (AppCheckUpgradeDialog.getInstance() == null||!AppCheckUpgradeDialog.getInstance().isShowing()) {
					    ApplicationManager.getInstance();
                        Activity currActivity = ApplicationManager.getCurrActivity();
                        AppCheckUpgradeDialog mCheckUpgradeDialog = new AppCheckUpgradeDialog(currActivity,
								R.style.tidal_longclick_dialog, htmlData, newerVersionTemp, features);
						mCheckUpgradeDialog.setOnKeyListener(keylistener);
						mCheckUpgradeDialog.setCanceledOnTouchOutside(false);
						try {
							mCheckUpgradeDialog.show();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	};
    /**
     * Upgrade kind from arg1 of the last SPEAKER_UPGRADE_MSG, -1 before any arrives. 1 is the USB
     * path; 0 and 2 share the compatibility branch below.
     */
    private int speakerUpgradeType = -1;// 内置版本升级 外置USB升级
    /**
     * Decides whether to show, replace or skip the speaker upgrade dialog. The checks run in order
     * and each early return stops the chain: screens still active, an empty version, a stored
     * noSpeakerUpgrade match, an identical dialog, the USB simultaneous case, the global show flag
     * and a same-kind dialog.
     */
    private Handler speakerHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(TAG, "speakerUpgradeList = " + speakerUpgradeList.size());

            if (UpgradeActivityWhite.isActivityAlive || UpgradeFailedActivity.isActivityAlive) {
                Log.i(TAG, "speaker is upgrading or failed ");
            } else {
                if (newSpeakerVersion != null && !newSpeakerVersion.isEmpty()) {
                    Context ctx = mContext;
                    SharedPreferences settings = ctx.getSharedPreferences("swpcontrol", ctx.MODE_PRIVATE);
                    Log.i(TAG, "noSpeakerUpgrade = " + settings.getString("noSpeakerUpgrade", ""));
                    Log.i(TAG, "newSpeakerVersion = " + newSpeakerVersion);
                    // With a match and the manual flag set, the flag is reset and the chain
                    // continues. Without the flag, kinds 0 and 2 stop here, and they first send
                    // message 3 to SpeakerMainFragment only when some speaker is incompatible.
                    // Kind 1 continues. Worked case: kind 0, matching version, every speaker
                    // compatible returns with no message at all.
                    if (settings.getString("noSpeakerUpgrade", "").equals(newSpeakerVersion)) {
                        Log.i(TAG, "SetupNodeListAdapter.isManualCheck = " + SetupNodeListAdapter.isManualCheck);

                        if (true == SetupNodeListAdapter.isManualCheck) {
                            SetupNodeListAdapter.isManualCheck = false;
                        } else {
                            if (0 == speakerUpgradeType || 2 == speakerUpgradeType) {
                                if (!isCompatibleUpgrade(speakerUpgradeList)) {
                                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                                        Message msg1 = new Message();
                                        msg1.what = 3;
                                        HashMap<String, Object> rets = new HashMap<String, Object>();
                                        rets.put("List<UpgradeSpeakInfo>", speakerUpgradeList);
                                        rets.put("speakerNewVersion", newSpeakerVersion);
                                        msg1.arg1 = speakerUpgradeType;
                                        msg1.obj = rets;
                                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg1);
                                    }
                                }
                                return;
                            }
                        }
                    }
                    if (SetupNodeListAdapter.progress != null) {
                        SetupNodeListAdapter.progress.setVisibility(View.GONE);
                    } else {
                        Log.e(TAG, "<speakerHandler.handleMessage> SetupNodeListAdapter.progress is null");
                    }
                    // An open dialog with an equal list is kept; with a different list the chain
                    // goes on to build a new one.
                    if (SpeakerUpgradeDialog.getInstance() != null && true == SpeakerUpgradeDialog.getInstance().isShowing()) {
                        if (SpeakerUpgradeDialog.getInstance().getmList().equals(speakerUpgradeList)) {
                            Log.i(TAG, "the same SpeakerUpgradeDialog is showing");
                            return;
                        }
                        Log.i(TAG, "update SpeakerUpgradeDialog");
                    }
                    Log.i(TAG, "<SpeakerBaseActivity> speakerUpgradeType = " + speakerUpgradeType);
                    if (1 == speakerUpgradeType) {// usb
                        AppCheckUpgradeDialog.dismissDialog();// dismiss app versionquery dialog
                        AppNeedUpgradeBeforeUsbDialog.dismissDialog();// dismiss appupgrade dialog
                        SpeakerUpgradeDialog.dismissDialog();
                        // When the app and speaker upgrades are flagged together, the flag is
                        // reset and the speaker upgrade check is sent again instead of showing a
                        // dialog now.
                        if (true == AppNeedUpgradeBeforeUsbDialog.isAppAndSpeakerUpgradeSimultaneously()) {
                            Log.i(TAG, "<SpeakerBaseActivity> app and speaker upgrade simultaneously");
                            AppNeedUpgradeBeforeUsbDialog.setAppAndSpeakerUpgradeSimultaneously(false);
                            UpgradeControl.sendSpeakerUpgradeCommand();// to forward to check speaker upgrade
                            return;
                        }
                    }
                    
                    // This flag is cleared by UPGRADE_CANNOT_CANNECT_SERVER.
                    if (true != UpgradeClass.isNeedShowSpeakerUpgradeDialog()) {
                        Log.w(TAG, "<SpeakerBaseActivity> isNeedShowSpeakerUpgradeDialog is false");
                        return;
                    }
                    if(SpeakerUpgradeDialog.getInstance()!=null){
                    	Log.i(TAG, "<SpeakerBaseActivity> "+SpeakerUpgradeDialog.getInstance().getUpgradeType());
                    	// An existing dialog of the same kind blocks a new one even if it is
                    	// hidden.
                    	if (speakerUpgradeType == SpeakerUpgradeDialog.getInstance().getUpgradeType()) {
                              return;
                    	}
                    }
                    Log.i(TAG, "SpeakerBaseActivity.this = " + SpeakerBaseActivity.this);
                    Log.i(TAG, "ApplicationManager.getInstance().getCurrActivity() = " + ApplicationManager.getInstance().getCurrActivity());
                    Activity currActivity = ApplicationManager.getInstance().getCurrActivity();
                    SpeakerUpgradeDialog mSpeakerUpgradeDialog = new SpeakerUpgradeDialog(currActivity,
                            R.style.tidal_longclick_dialog, speakerUpgradeType, speakerUpgradeList, newSpeakerVersion);
                    mSpeakerUpgradeDialog.setOnKeyListener(keylistener);
                    mSpeakerUpgradeDialog.setCanceledOnTouchOutside(false);
                    try {
                        mSpeakerUpgradeDialog.show();
                    } catch (Exception e) {
                    }
                } else {
                    Log.i(TAG, "network is not connected!");
                }
            }
        }
    };
    /**
     * Both halves of a single Back press carry repeat count 0 and are consumed, so Back cannot
     * close dialogs that use this listener. Repeats from holding Back return false and get the
     * dialog's normal handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }

            return false;
        }

    };
    
	/**
	 * Returns false as soon as one entry reports 0, and treats any nonzero value as compatible. An
	 * empty list returns true. Worked case: values 1, 0, 1 stop at the second entry and return
	 * false.
	 */
	private boolean isCompatibleUpgrade(List<UpgradeSpeakInfo> speakerUpgradeList) {
		// Judge whether every speaker allows a compatible upgrade.
		boolean bRet = true;
		for (UpgradeSpeakInfo upgradeSpeakInfo : speakerUpgradeList) {
			if (upgradeSpeakInfo.isCompatible() == 0) {
				// Speaker compatible has old version, not allow upgrade.
				bRet = false;
				break;
			}
		}

		return bRet;
	}
}
