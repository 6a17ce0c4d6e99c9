/*
 * Application subclass that serves as a process-wide hub: it loads a native library when the class
 * loads, keeps static lists of open activities, counts resumed activities to judge whether the app
 * is in the background, and tears the app down on exit. onCreate stores the instance used by
 * getInstance and every static helper, registers lifecycle callbacks that keep ResumeActivityCount
 * current, and computes the tablet flag once. Activities add themselves with addActivity, so the
 * last entry counts as current. The exit paths finish activities newest first, stop four services
 * and then kill the package's processes, while the remaining methods report screen size, locale,
 * orientation and a per-install id.
 */
package com.oppo.swpcontrol.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.mediatek.elian.ElianHelper;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.center.DlnaService;
import com.oppo.swpcontrol.dlna.dms.SwpDmsService;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.LoginSpeaker;
import com.oppo.swpcontrol.net.NetworkMonitorService;
import com.oppo.swpcontrol.net.UdpBroadcast;
import com.oppo.swpcontrol.net.UdpBroadcastListener;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ApplicationManager extends Application {
	private static final String TAG = ApplicationManager.class.getSimpleName();

	static {
		// Runs once, when the class is first initialized and before any instance exists; if the
		// library cannot be found, the UnsatisfiedLinkError propagates and the class cannot be
		// initialized.
		Log.e("ApplicationManager", "==============>loadlibrary oppo_jni ");
		System.loadLibrary("oppo_jni");
		Log.e("ApplicationManager", "==============>loadlibrary oppo_jni end");
	}
	
	public static final String OPPO_HELP_WEBSITE = "http://help.example/help/";

	public static final String OPPO_HELP_WEBSITE_CN = "http://help-cn.example/upload/app_help.pdf";

	/**
	 * Set in onCreate; getInstance builds a new object only while this is still null.
	 */
	private static ApplicationManager instance = null;
	/**
	 * Filled by the constructor, so it exists as soon as the Application object is constructed,
	 * even before onCreate runs.
	 */
	private static ControlProxy controlProxy;

	/**
	 * Activities in the order they were added; getCurrActivity treats the last entry as current,
	 * and the exit methods walk it backwards and then clear it.
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	private static List<Activity> tidalActivityList = new LinkedList<Activity>();

	/**
	 * True only during the 3-second window after the first exit call; a second call inside that
	 * window really exits.
	 */
	private boolean isExitting = false;

	/**
	 * In this class it is only reset, to false, when getInstance has to build a new instance.
	 */
	public static boolean fg_wait_logout_when_exit = false;

	/**
	 * Cache for getLocalAppUuid, shared by all instances; once it is non-null, preferences and
	 * settings are no longer read.
	 */
	private static String uuid = null;
	private boolean isNightMode = false;
	
	/**
	 * Computed once in onCreate, so a later change of display or configuration does not update it.
	 */
	private boolean isTablet = false;
	/**
	 * These feature flags are fixed at these values; this class has getters for them but no
	 * setters.
	 */
	private boolean xiamiEnable = true;
	private boolean xmlyEnable = false;
	private boolean lirycsEnable = false;
	private boolean sportifyEnable = true;
	private boolean radikoEnable = true;
	private boolean directConnectionEnable = false;

	/**
	 * False, so the logcat capture in onCreate does not start.
	 */
	private boolean needOutputLogcat = false;
	
	public ApplicationManager() {
		Log.i("ApplicationManager", "ApplicationManager creator");

		// Passes this object as the context, so the static getControlProxy works without waiting
		// for onCreate.
		setControlProxy(ControlProxy.getInstance(this));
	}

	@Override
	public void onCreate() {
		Log.i("ApplicationManager", "onCreate");
		// Assigned before super.onCreate so that anything that runs from here on and calls
		// getInstance gets this object instead of building a new one.
		instance = this;

		super.onCreate();

		if (needOutputLogcat) {
			Log.i("ApplicationManager", "getLogcat");
			LogcatHelper.getInstance(this).start();
		}
		Log.e("ApplicationManager", "App Version: " +
				this.getResources().getString(R.string.app_version));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			// Violations are only logged (penaltyLog), so the app does not crash on them.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		}
		isTablet = checkThisDeviceTablet();
		com.oppo.swpcontrol.view.ximalaya.utils.XMLY.init(this);
		// Only onActivityResumed and onActivityPaused change state: each resume adds one to
		// ResumeActivityCount and each pause subtracts one. For example, when A opens B, A pauses
		// (1 to 0) and B resumes (0 to 1), so the count is above 0 whenever some activity is in
		// the foreground.
		callback = new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
				 Log.d(TAG, "##### the onActivityStopped called, the activity is "+activity);
				 Log.d(TAG, "##### the onActivityStopped called, the savedInstanceState is ");
			}

			@Override
			public void onActivityStarted(Activity activity) {
				Log.d(TAG, "##### the onActivityStarted called, the activity is "+activity);
				Log.d(TAG, "##### the onActivityStarted called, the savedInstanceState is ");
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				Log.d(TAG, "##### the onActivitySaveInstanceState called, the activity is "+activity);
				Log.d(TAG, "##### the onActivitySaveInstanceState called, the savedInstanceState is "+outState);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				Log.d(TAG, "##### the onActivityResumed called, the activity is "+activity);
				Log.d(TAG, "##### the onActivityResumed called, the savedInstanceState is ");
				ResumeActivityCount++;
				Log.d(TAG, "onActivityResumed ResumeActivityCount is "+ResumeActivityCount);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				Log.d(TAG, "##### the onActivityPaused called, the activity is "+activity);
				Log.d(TAG, "##### the onActivityPaused called, the savedInstanceState is ");
				ResumeActivityCount--;
				Log.d(TAG, "onActivityPaused ResumeActivityCount is "+ResumeActivityCount);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.d(TAG, "##### the onActivityDestroyed called, the activity is "+activity);
				Log.d(TAG, "##### the onActivityDestroyed called, the savedInstanceState is ");
				Log.d(TAG, "the activityList size is "+activityList.size());
				// This callback never removes the destroyed activity from activityList, so the
				// size counts only entries added through addActivity and not yet cleared; a size
				// of 1 is taken to mean the last tracked screen is going away, and the lock-screen
				// notification is cancelled.
				if (activityList.size() == 1){
					LockScreenController.cancelNtf();
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Log.d(TAG, "##### the onActivityCreated called, the activity is "+activity);
				// Calls both background checks only to log their results; the creation itself does
				// not depend on them.
				Log.d(TAG, "##### is backgroud is "+isBackground(getApplicationContext())+":"+isApplicationBroughtToBackground(getApplicationContext()));
				Log.d(TAG, "##### the onActivityCreated called, the savedInstanceState is "+savedInstanceState);
			}
		};
		registerActivityLifecycleCallbacks(callback);
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// The returned list is not used.
		am.getRunningAppProcesses();
	}

	/**
	 * Normally returns the object the system created and stored in onCreate. A fallback object
	 * built here runs only the constructor, not onCreate, so it has no registered callbacks and
	 * isTablet stays false.
	 */
	public static ApplicationManager getInstance() {
		if (instance == null) {
			Log.d(TAG, "new application manager");
			instance = new ApplicationManager();
			fg_wait_logout_when_exit = false;
		}
		return instance;
	}

	/**
	 * When the proxy is null, getInstance builds a new instance only if none exists yet, and that
	 * constructor sets the proxy; if an instance already exists, null is returned.
	 */
	public static ControlProxy getControlProxy() {
		if (controlProxy == null) {
			getInstance();
		}
		return controlProxy;
	}

	public static void setControlProxy(ControlProxy controlProxy) {
		ApplicationManager.controlProxy = controlProxy;
	}

	public static List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * Replaces the shared list; references obtained earlier from getActivityList keep pointing to
	 * the old list.
	 */
	public static void setActivityList(List<Activity> activityList) {
		ApplicationManager.activityList = activityList;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static List<Activity> getTidalActivityList() {
		return tidalActivityList;
	}

	public static void setTidalActivityList(List<Activity> tidalActivityList) {
		ApplicationManager.tidalActivityList = tidalActivityList;
	}

	public void addTidalActivity(Activity activity) {
		tidalActivityList.add(activity);
	}

	/**
	 * Returns the most recently added activity, for example Settings for [Home, Settings]; returns
	 * null when the list is null or empty.
	 */
	public static Activity getCurrActivity() {
		if (activityList == null || activityList.size() == 0) {
			return null;
		}
		return activityList.get(activityList.size() - 1);
	}

	/**
	 * Scans the whole list, so a HomeActivity anywhere in it counts, not only at the top.
	 */
	public static boolean getHasHomeActivtiy() {
		if (activityList == null || activityList.size() == 0) {
			return false;
		}

		for (int i = 0; i < activityList.size(); i++) {
			if (activityList.get(i) instanceof HomeActivity) {
				return true;
			}
		}
		return false;
	}

	// The first call only shows a hint; calling again within 3 seconds really exits.
	public void exit() {
		// First call (flag false, home context set): shows the hint and sets the flag, and the
		// delayed task clears it after 3000 ms. A second call in that window takes the else branch
		// and exits. If HomeActivity.mContext is null, the very first call exits at once.
		if (!isExitting && HomeActivity.mContext != null) {
			isExitting = true;
			SwpToast.makeText(HomeActivity.mContext, R.string.app_exit_info, 3000).show();

			// A Handler built with no arguments uses the calling thread's Looper, so exit must be
			// called on a thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExitting = false;
				}
			}, 3000);
		} else {

			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.cancelAll();

			// Logs out from the server before activities and services are torn down.
			logoutSpeaker();

			exit_activity_for_exitapp();

			// Errors while closing the broadcaster are only printed, so the services are still
			// stopped.
			try {
				UdpBroadcast.getInstance();
				UdpBroadcast.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			stopService(new Intent(getApplicationContext(), HttpServerService.class));
			stopService(new Intent(getApplicationContext(), DlnaService.class));
			stopService(new Intent(getApplicationContext(), SwpDmsService.class));
			stopService(new Intent(getApplicationContext(), NetworkMonitorService.class));

			Log.d(TAG, "exit activity and service");

			// Kills the process, so nothing placed after this call would run.
			exitApplication();
		}
	}

	/**
	 * Exits without the two-step confirmation and without cancelling all notifications. It uses
	 * the simpler exit_activity, which does not finish parent activities or wait, then stops the
	 * same four services and kills the process.
	 */
	public void exitForUpgrade() {
		logoutSpeaker();
		exit_activity();
		stopService(new Intent(getApplicationContext(), HttpServerService.class));
		stopService(new Intent(getApplicationContext(), DlnaService.class));
		stopService(new Intent(getApplicationContext(), SwpDmsService.class));
		stopService(new Intent(getApplicationContext(), NetworkMonitorService.class));
		exitApplication();
	}
	
	public void logoutSpeaker() {
		LoginSpeaker.oppoServerLogout();
	}

	@Override
	public void onTerminate() {
		Log.e("ApplicationManager", "onTerminate()");
		super.onTerminate();
		// Ends the VM right after the framework callback.
		System.exit(0);
	}

	/**
	 * Walks the list newest first and finishes each activity's unfinished parent as well as the
	 * activity itself. For an activity that is already finishing, it calls finish again up to 10
	 * times, 50 ms apart, which can block the calling thread for about 500 ms per such entry.
	 */
	public void exit_activity_for_exitapp() {
		for (int i = activityList.size() - 1; i >= 0; i--) {

			if (activityList.get(i) != null) {

				Log.w("EXIT", activityList.get(i).toString());
				Log.w("EXIT", "is task root avtivity " + activityList.get(i).isTaskRoot());
				activityList.get(i).toString().equals("HomeActivity");
				Activity actInStackList = activityList.get(i);
				if (activityList.get(i).getParent() != null && !activityList.get(i).getParent().isFinishing()) {
					Log.w("EXIT 2", activityList.get(i).getParent().toString());
					activityList.get(i).getParent().finish();
				}
				if (!actInStackList.isFinishing()) {
					actInStackList.finish();
				} else {
					Log.w("EXIT", activityList.get(i).toString() + "is now finishing");
					for (int k = 0; k < 10; ++k) {
						if (actInStackList.isFinishing()) {
							Log.w("EXIT", "waiting the " + actInStackList.toString() + "finished");
							actInStackList.finish();
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Log.i("EXIT", "the " + actInStackList.toString() + " finished");
							break;
						}
					}
				}
			}
		}
		// Exceptions from these shutdown calls are caught so that the list is still cleared below.
		try {
			HttpServerService.closeAllHttpServers();
			ElianHelper.getInstance().stopSmartConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared only after the loop, so the indices stay valid while the loop runs.
		activityList.clear();

	}

	/**
	 * Same newest-first walk, but parents are not finished and there is no waiting. It also
	 * cancels the lock-screen notification, but only when NowplayingPage.isLockScreen is set.
	 */
	public void exit_activity() {
		for (int i = activityList.size() - 1; i >= 0; i--) {

			if (activityList.get(i) != null) {

				Log.w("EXIT", activityList.get(i).toString());
				Log.w("EXIT", "is task root avtivity " + activityList.get(i).isTaskRoot());
				activityList.get(i).toString().equals("HomeActivity");
				Activity actInStackList = activityList.get(i);

				if (!actInStackList.isFinishing()) {
					actInStackList.finish();
				} else {
					Log.w("EXIT", activityList.get(i).toString() + "is now finishing");
				}
			}
		}
		try {
			HttpServerService.closeAllHttpServers();
			ElianHelper.getInstance().stopSmartConnection();
			if (NowplayingPage.isLockScreen) {
				LockScreenController.cancelNtf();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activityList.clear();

	}

	/**
	 * Finishes parents and activities without waiting, clears the list and stops the four
	 * services. It neither logs out nor kills the process, so the process stays alive.
	 */
	public void exit_activity_for_speakupgrade() {
		Log.i("", "exit_activity");
		for (int i = activityList.size() - 1; i >= 0; i--) {

			if (activityList.get(i) != null) {

				Log.w("EXIT", activityList.get(i).toString());
				Log.w("EXIT", "is task root avtivity " + activityList.get(i).isTaskRoot());
				activityList.get(i).toString().equals("HomeActivity");
				Activity actInStackList = activityList.get(i);
				if (activityList.get(i).getParent() != null
						&& !activityList.get(i).getParent().isFinishing()) {
					Log.w("EXIT 2", activityList.get(i).getParent().toString());
					activityList.get(i).getParent().finish();
				}
				if (!actInStackList.isFinishing()) {
					actInStackList.finish();

				} else {
					Log.w("EXIT", activityList.get(i).toString() + "is now finishing");
					if (actInStackList.isFinishing()) {
						Log.w("EXIT", "waiting the " + actInStackList.toString() + "finished");
					} else {
						Log.i("EXIT", "the " + actInStackList.toString() + " finished");
					}
				}
			}
		}
		activityList.clear();
		stopService(new Intent(getApplicationContext(), HttpServerService.class));
		stopService(new Intent(getApplicationContext(), DlnaService.class));
		stopService(new Intent(getApplicationContext(), SwpDmsService.class));
		stopService(new Intent(getApplicationContext(), NetworkMonitorService.class));
	}

	/**
	 * Cancels the lock-screen notification, closes the UDP broadcaster and listener, then kills
	 * every running process whose name exactly equals the package name, and finally its own pid.
	 * For example, of processes "pkg" and "pkg:remote", only "pkg" matches by name.
	 */
	private void exitApplication() {
		LockScreenController.cancelNtf();
		ActivityManager systemService = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		try {
			UdpBroadcast.close();
			UdpBroadcastListener.StopUdpBroadcastListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<ActivityManager.RunningAppProcessInfo> infos = systemService.getRunningAppProcesses();
		int i = 1;
		for (ActivityManager.RunningAppProcessInfo info : infos) {
			Log.i("Application", i + "PID: " + info.pid + "(processName=" + info.processName + "UID="
					+ info.uid + ")");
			i++;
			try {
				if (info.processName.equals(getPackageName())) {
					android.os.Process.killProcess(info.pid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True if either check reports background.
	 */
	public static boolean isApplicationBackground(final Context context) {
		if (isApplicationBroughtToBackground(context) || isBackground(context)) { return true; }
		return false;
	}

	/**
	 * A null context gives false. The top-task comparison only sets the logged flag; on every SDK
	 * level the value returned is decided by ResumeActivityCount, where 0 or less means
	 * background.
	 */
	private static boolean isApplicationBroughtToBackground(final Context context) {
		Log.d(TAG, "isApplicationBroughtToBackground called");
		if (context == null){
			Log.d(TAG, "the context is null, return false");
			return false;
		}
		boolean bl = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the one on top.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
			Log.d(TAG, "is backgroud");
			bl = true;
		}

		Log.d(TAG, "the  ResumeActivityCount is "+ResumeActivityCount);
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (ResumeActivityCount > 0){
				return false;
			}else{
				Log.d(TAG, "is backgroud");
				return true;
			} 
		}
		
		if (!bl) {
			Log.d(TAG, "need to judge again to sure is backgroud");
			if (ResumeActivityCount > 0) {
				return false;
			}else{
				Log.d(TAG, "isBackground() is backgroud");
				return true;
			}
		}else{
			if (bl) {
				Log.d(TAG, "need to judge again to sure is backgroud");
				if (ResumeActivityCount > 0) {
					return false;
				} else {
					Log.d(TAG, "isBackground() is backgroud");
					return true;
				}
			} else {
				return false;
			}
		}

	}

	/**
	 * Returns true at once if the package's own process has IMPORTANCE_BACKGROUND. Otherwise the
	 * result comes from ResumeActivityCount, the same on both SDK branches: a
	 * foreground-importance process with a count of 0 still yields true.
	 */
	private static boolean isBackground(Context context) {

		Log.d(TAG, "isBackground called");
		if (context == null){
			Log.d(TAG, "the context is null, return false");
			return false;
		}
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		boolean isBack = false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i(TAG, appProcess.processName);
					Log.d(TAG, "isBackground() is backgroud");
					isBack = true;
					return isBack;

				} else {
					Log.i(TAG, appProcess.processName);
				}
			}

		}
		
		Log.d(TAG, "the  ResumeActivityCount is "+ResumeActivityCount);
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (ResumeActivityCount > 0){
				return false;
			}else{
				Log.d(TAG, "isBackground() is backgroud");
				return true;
			} 
		}else{
			Log.d(TAG, "need to judge again to sure is backgroud");
			if (ResumeActivityCount > 0) {
				return false;
			}else{
				Log.d(TAG, "isBackground() is backgroud");
				return true;
			}
		}
		
		
	}

	
	/**
	 * Holds the callbacks built in onCreate.
	 */
	ActivityLifecycleCallbacks callback;

	/**
	 * Changed in this class only by the resume and pause callbacks; it is public and static, so a
	 * write from outside shifts every background check.
	 */
	public static int ResumeActivityCount = 0;
	 
	@Override
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		Log.d(TAG, "the ActivityLifecycleCallbacks is "+ callback.toString());
		super.registerActivityLifecycleCallbacks(callback);
	}
	/**
	 * Read by getContextWraperInflater to choose between the night and day themes.
	 */
	public boolean isNightMode() {
		return isNightMode;
	}

	public void setNightMode(boolean isNightMode) {
		this.isNightMode = isNightMode;
	}

	/**
	 * Same pattern as exit_activity_for_exitapp, applied to the second list with 10 ms waits (at
	 * most about 100 ms per entry). It does not clear that list or stop any service, so finished
	 * entries stay in the list.
	 */
	public void exitTidalActivities() {
		for (int i = tidalActivityList.size() - 1; i >= 0; i--) {

			if (tidalActivityList.get(i) != null) {

				Log.w("EXIT", tidalActivityList.get(i).toString());
				Log.w("EXIT", "is task root avtivity " + tidalActivityList.get(i).isTaskRoot());
				tidalActivityList.get(i).toString().equals("HomeActivity");
				Activity actInStackList = tidalActivityList.get(i);
				if (tidalActivityList.get(i).getParent() != null
						&& !tidalActivityList.get(i).getParent().isFinishing()) {
					Log.w("EXIT 2", tidalActivityList.get(i).getParent().toString());
					tidalActivityList.get(i).getParent().finish();
				}

				if (!actInStackList.isFinishing()) {
					actInStackList.finish();
				} else {
					Log.w("EXIT", tidalActivityList.get(i).toString() + "is now finishing");
					for (int k = 0; k < 10; ++k) {
						if (actInStackList.isFinishing()) {
							Log.w("EXIT", "waiting the " + actInStackList.toString() + "finished");
							actInStackList.finish();
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							Log.i("EXIT", "the " + actInStackList.toString() + " finished");

							break;
						}
					}
				}
			}
		}

	}

	/**
	 * Lookup order: cached value, then the "swpAppUuid" preference, then ANDROID_ID, then a new
	 * random UUID. Only the random UUID is written back, with commit, which saves synchronously.
	 * An ANDROID_ID value is cached in memory only, so it is read again in each new process.
	 */
	public String getLocalAppUuid() {
		if (uuid == null) {
			SharedPreferences skp = myGetSharedPreferences();
			uuid = skp.getString("swpAppUuid", null);
			Log.d(TAG, "local appUuid == SharedPreferences: " + uuid);
		}
		if (uuid == null) {
			uuid = Settings.Secure.getString(ApplicationManager.this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			Log.d(TAG, "local appUuid == androidId:  " + uuid);
		}
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences skp = myGetSharedPreferences();
			SharedPreferences.Editor ed = skp.edit();
			ed.putString("swpAppUuid", uuid);
			ed.commit();
			Log.d(TAG, "local appUuid == randomUUID: " + uuid);
		}
		if (uuid == null) {
			uuid = "";
			Log.w(TAG, "WARNING: local appUuid is empty.");
		}
		return uuid;
	}

	/**
	 * Width in pixels as reported by Display.getWidth for the default display; the getHeight
	 * result is discarded.
	 */
	public int getSreenWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		display.getHeight();
		return width;
	}

	public int getSreenHeight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getWidth();
		return display.getHeight();
	}
	
	/**
	 * Diagonal in inches is sqrt((width/xdpi)^2 + (height/ydpi)^2). For example, 1600x2560 pixels
	 * at 320 dpi gives 5 and 8 inches, so sqrt(25+64) is about 9.43; a device counts as a tablet
	 * only above 7.5 inches and when its configuration size is at least LARGE.
	 */
	private boolean checkThisDeviceTablet() {
		Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		defaultDisplay.getMetrics(dm);
		// widthPixels is an int and xdpi is a float, so the division is done in floating point
		// rather than truncated.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		Log.w(TAG, "screenInches: " + screenInches + " x:" + x + " y:" + y
				+ " dm.density:" + dm.density);
		Log.w(TAG, "screenInches: " + screenInches + " dm.widthPixels:"
				+ dm.widthPixels + " dm.heightPixels:" + dm.heightPixels);
		Log.w(TAG, "screenInches: " + screenInches + " dm.xdpi:" + dm.xdpi
				+ " dm.ydpi:" + dm.ydpi);
		if (screenInches > 7.5 && isCfgTablet(getApplicationContext())) {
			return true;
		}
		return false;
	}

	private boolean isCfgTablet(Context context) {
		Log.w(TAG, "isTablet: " + (context.getResources()
				.getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK));
		// The masked size values are ordered, so >= LARGE accepts LARGE and XLARGE.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public boolean isTablet() {
		return isTablet;
	}

	public boolean isXiamiEnable() {
		return this.xiamiEnable;
	}

	public boolean isXmlyEnable() {
		return this.xmlyEnable;
	}

	public boolean isLirycsEnable() {
		return this.lirycsEnable;
	}

	public boolean isSportifyEnable() {
		return this.sportifyEnable;
	}

	public boolean isRadikoEnable() {
		return this.radikoEnable;
	}
	
	/**
	 * Returns a clone of the given inflater whose context is wrapped with the night or day style,
	 * so views it inflates pick up the current mode.
	 */
	public static LayoutInflater getContextWraperInflater(Context context,
			LayoutInflater inflater) {
		int theme = getInstance().isNightMode() ? R.style.nightTheme
				: R.style.dayTheme;
		return inflater
				.cloneInContext(new ContextThemeWrapper(context, theme));
	}

	/**
	 * Static variant that reads the default display through getInstance.
	 */
	public static int getScreenHeight() {
		Display defaultDisplay = ((WindowManager) getInstance().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		return defaultDisplay.getHeight();
	}
	
	public static int getScreenWidth() {
		Display defaultDisplay = ((WindowManager) getInstance().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		return defaultDisplay.getWidth();
	}
	
	/**
	 * Checks the language only, so en_GB and en_US both give true.
	 */
	public static boolean isENLanguage() {
		String language = Locale.getDefault().getLanguage();
		if (language.equals("en")) {
			Log.w(TAG, "isENLanguage: true");
			return true;
		}
		Log.w(TAG, "isENLanguage: false");
		return false;
	}

	/**
	 * Requires both language and country, compared in lower case: zh_CN gives true, zh_TW gives
	 * false.
	 */
	public static boolean isZhCNLanguage() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if (language.equals("zh") && country.equals("cn")) {
			Log.w(TAG, "isZhCNLanguage: true");
			return true;
		}
		Log.w(TAG, "isZhCNLanguage: false");
		return false;
	}
	
	public static boolean isJPLanguage() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if (language.equals("ja") && country.equals("jp")) {
			Log.w(TAG, "isJPLanguage: true");
			return true;
		}
		Log.w(TAG, "isJPLanguage: false");
		return false;
	}

	public static boolean isRULanguage() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if (language.equals("ru") && country.equals("ru")) {
			Log.w(TAG, "isRULanguage: true");
			return true;
		}
		Log.w(TAG, "isRULanguage: false");
		return false;
	}

	/**
	 * Only PORTRAIT gives true; LANDSCAPE and any other value, such as undefined, give false.
	 */
	public static boolean isOrientionPortrait() {
		if (getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(TAG, "landscape");
			return false;
		} else if (getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(TAG, "portrait");
			return true;
		}
		return false;
	}
	
	/**
	 * Tablets may rotate freely (UNSPECIFIED), while other devices are locked to portrait; a null
	 * activity is ignored.
	 */
	public void initOrientation(Activity activity) {
		if (isTablet()) {
			canChangeOrientation(activity, true);
		} else {
			canChangeOrientation(activity, false);
		}
	}

	private void canChangeOrientation(Activity activity, boolean canChange) {
		if (activity != null) {
			Log.w(TAG, "canChangeOrientation: " + canChange);
			if (canChange) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
	public boolean isDirectConnectionEnable() {
		return this.directConnectionEnable;
	}
	
    /**
     * Mode 0 is Context.MODE_PRIVATE; getLocalAppUuid reads and writes this same file.
     */
    public SharedPreferences myGetSharedPreferences() {
        return getSharedPreferences("swpcontrol", 0);
    }

}
