/*
 * Runs the start-up screen: it waits for privacy consent, shows a swipeable feature guide once for
 * each new guide version, then checks Wi-Fi, starts the background services once per process and
 * starts UdpBroadcast with a UdpBroadcastListener. After a search window of 5 or 10 seconds it
 * takes the selected speaker, or the first one found, asks it for its group list and polls every
 * 100 ms. It opens HomeActivity when the list arrives, or the add-first-speaker screen after about
 * 10 seconds without one. Static fields hold the message handler, the poll timer, the first-launch
 * and home-started flags and SearchTime. The chain runs onCreate, consent, guide or init page,
 * checkWifi, checkScanResult, checkScanResultProcess, and later resumes rerun it from checkWifi
 * after clearing runtime data.
 */
package com.oppo.swpcontrol.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.WifiSpeakerList;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.LoginSpeaker;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.net.UdpBroadcast;
import com.oppo.swpcontrol.net.UdpBroadcastListener;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.PermissionCheckUtil;
import com.oppo.swpcontrol.util.PrivaceUtils;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.setup.SetupAlarmListActivity;
import com.oppo.swpcontrol.view.setup.upgrade.SpeakerUpgradeDialog;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivityWhite;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeState;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddFirstActivity;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开机启动界面，主要处理一些初始工作
 */
public class LaunchActivity extends Activity {
    /**
     * Static reference to the most recently created instance, assigned in onCreate only after the
     * task-root check. The delayed scan runnable, the stop-search message and resetRuntimeData
     * read it.
     */
    public static Context mcontext;

    /**
     * What codes 79 to 87 have in common: all are message codes for LaunchMsgHandler. RESCAN_MSG
     * reruns showLaunchPage, and through it the Wi-Fi check and the speaker search.
     */
    public static final int RESCAN_MSG = 0;

    public static final int START_FEEDBACK_ACTIVITY_MSG = 1;
    /**
     * The four upgrade codes are ignored while isFirstLaunch is still true, that is before
     * showInitPage has run in this process.
     */
    public static final int MSG_NETWORK_UPGRADE_START = 2;
    public static final int MSG_USB_UPGRADE_START = 3;
    public static final int MSG_SPEAKERS_UPGRADE_START = 4;
    public static final int MSG_UPGRADE_STATE = 5;
    public static final int MSG_ENTER_HOME_STOP_SEARCH = 6;
    public static final int MSG_CANCEL_TIMER_FOR_GROUPLIST = 7;

    /**
     * Public and static, so it outlives the instance; each onCreate replaces it with a handler
     * bound to the new activity.
     */
    public static LaunchMsgHandler mLaunchMsgHandler;
    /**
     * The "swpcontrol" preferences; this class reads welcomeVersion, alarmAlert, noAppUpgrade and
     * noSpeakerUpgrade from it and writes welcomeVersion.
     */
    public static SharedPreferences mPreferences;
    private static final String TAG = "LaunchActivity";
    private ControlProxy mControlProxy;
    private WifiManager mWifiManager = null;

    public static List<WifiSpeakerList> wifiSpeakerList = new ArrayList<WifiSpeakerList>();
    private boolean isNetworkChanged = false;

    /**
     * Static, so it stays false for the rest of the process once showInitPage has run. After that,
     * onResume rescans and upgrade messages are honoured.
     */
    private static boolean isFirstLaunch = true;
    /**
     * Cleared by init itself, so the services in init start at most once per process even across
     * new activity instances.
     */
    private static boolean isNeedInit = true;

    /**
     * Reset in onCreate and set by the poll timer just before it starts HomeActivity;
     * checkScanResultProcess creates no new poll timer while it is true.
     */
    public static boolean hasStartHomeActivity = false;
    private static boolean hasCheckScanResult = false;

    /**
     * Length in ms of the UDP listening window before the result is checked: 10000 once a speaker
     * has been added before, otherwise 5000.
     */
    public static int SearchTime = 5000;
    /**
     * Set when the add-first-speaker screen is started and cleared by the rescan in onResume; in
     * this class it is only logged.
     */
    protected boolean hasStartSpeakerActivity = false;

    private ProgressBar loading;
    /**
     * Static so there is at most one group-list poll at a time. Every new poll cancels the
     * previous one, and onPause, gotoAddFirstSpeaker, MSG_CANCEL_TIMER_FOR_GROUPLIST and a
     * successful poll cancel it too.
     */
    private static Timer grouplisttimer;

    private ViewPager viewPager;
    private ArrayList<View> views;
    private ImageView[] dots;
    /**
     * Number of guide dots. The pager holds one page more than this, a blank page whose arrival
     * ends the guide.
     */
    static final int PAGE_NUM = 5;
    private LayoutInflater inflater;
    private FrameLayout ctrlFrame;
    private TextView skipBtn;
    private RelativeLayout rl;

    /**
     * Set by the upgrade messages and reset on every onResume; the poll in the selected-speaker
     * branch stops without opening HomeActivity while it is true.
     */
    private boolean isUpgrading=false;
    // Set when the init page is shown, cleared in onPause. The next onResume then skips the rescan.
    private boolean isInitPageJustShown = false;

    /**
     * Restores orientation and the night-mode flag, and finishes early when a launcher intent
     * lands in an existing task. Otherwise it shows the privacy dialog, the guide or the init
     * page, and the Wi-Fi check and speaker search follow from there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate");
    	
        super.onCreate(savedInstanceState);

        // 恢复方向设置
        ApplicationManager.getInstance().initOrientation(this);   

        // A failure while reading the flag is swallowed, and the night mode flag then keeps
        // whatever value it already had.
        try {
            SharedPreferences sp = getSharedPreferences("swpcontrol",
                    Context.MODE_PRIVATE);
            Boolean isNightMode = sp.getBoolean("isNightMode", false);
            ApplicationManager.getInstance().setNightMode(isNightMode);
        } catch (Exception e) {
        }

        if (ApplicationManager.getInstance().isNightMode()) {
            setTheme(R.style.dayTheme);
        } else {
            setTheme(R.style.dayTheme);
        }

        // The activity is registered before the task-root check below, so even an instance that
        // finishes at once is added to the manager.
        ApplicationManager.getInstance().addActivity(this);

        // getActionBar can return null when the theme has no action bar; the resulting exception
        // is swallowed.
        try {
            getActionBar().hide();
        } catch (Exception e) {
        }

        // A launcher start (MAIN action with LAUNCHER category) into a task that already has this
        // app running would otherwise stack a second launch screen, so this copy finishes and the
        // existing task comes forward.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                Log.i(TAG, "return");
                return;
            }
        }
        mcontext = LaunchActivity.this;

        setContentView(R.layout.activity_launch);

        // Both flags are static, so they are cleared here so that a fresh search in this instance
        // may open HomeActivity again.
        hasStartHomeActivity = false;
        hasCheckScanResult = false;
        inflater = LayoutInflater.from(this);
        rl = (RelativeLayout) findViewById(R.id.Launch_bg);

        mLaunchMsgHandler = new LaunchMsgHandler(LaunchActivity.this);

        mPreferences = getSharedPreferences("swpcontrol",
                Context.MODE_PRIVATE);

        loading = (ProgressBar) findViewById(R.id.ProgressBarLaunch_Init);

        Log.i(TAG, " isAgreeUse:" + PrivaceUtils.isAgreeUse(getApplicationContext()));
        // Without stored consent nothing else starts; the privacy dialog's result in
        // onActivityResult resumes the same guide or init choice.
        if (PrivaceUtils.isAgreeUse(getApplicationContext())) {
            if (isShowGuidePage()) {
                showGuidePage();
            } else {
                showInitPage();
            }
        } else {
            showPrivaceDialog();
        }
        // Drops the static upgrade dialog instance so that a stale dialog from an earlier run is
        // not reused.
        if (SpeakerUpgradeDialog.getInstance() != null) {
            SpeakerUpgradeDialog.setInstance(null);
        }

        // alarmAlert defaults to true when the preference was never written.
        SetupAlarmListActivity.setRemindAgain(mPreferences.getBoolean("alarmAlert", true));
    }

    private void showPrivaceDialog() {
        // Started for a result with REQUEST_CODE_PRIVACE, so the answer comes back through
        // onActivityResult; the no-animation flag keeps the switch to the dialog from sliding.
        Log.i(TAG, " showPrivaceDialog");
        Intent i= new Intent(this, PrivaceDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(i, PrivaceDialogActivity.REQUEST_CODE_PRIVACE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, " onActivityResult resultCode:" + resultCode);
        if (requestCode == PrivaceDialogActivity.REQUEST_CODE_PRIVACE) {
            Log.i(TAG, " onActivityResult PrivaceDialogActivity.REQUEST_CODE_PRIVACE");
            // OK stores consent, asks for runtime permissions and continues as onCreate would.
            // Cancel finishes this activity. Any other result code leaves the screen as it is.
            if (resultCode == RESULT_OK) {
                //记录privace is agree修改为true
                PrivaceUtils.setPrivaceIsAgree(getApplicationContext(), true);

                PermissionCheckUtil.getInstance().checkPermission(LaunchActivity.this);

                if (isShowGuidePage()) {
                    showGuidePage();
                } else {
                    showInitPage();
                }
            } else if(resultCode == RESULT_CANCELED) {
                Log.i(TAG, " onActivityResult RESULT_CANCELED, finish.");
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);
        // Permission results are handed to PermissionCheckUtil, the same helper that issued the
        // request after consent.
        PermissionCheckUtil.getInstance().onRequestPermissionsResult(
                LaunchActivity.this,requestCode,grantResults);

    }
   
    /**
     * 判断是否显示引导页：比较本地保存的版本与 app_welcom_version，不一致时更新本地版本并显示引导页
     * */
    @SuppressLint("CommitPrefEdits")
    private boolean isShowGuidePage() {
        // Has a side effect: a mismatch writes the resource version, so the guide shows once per
        // new version. Example: stored "0" and resource "3" returns true and stores "3", and the
        // next launch returns false. A value that fails to parse returns true without storing
        // anything, so the same result repeats until it parses.
        String localVersion = mPreferences.getString("welcomeVersion", "0");
        String welcomVersion = getString(R.string.app_welcom_version);
        Log.i(TAG, "localVersion: " + localVersion
                + ", welcomVersion: " + welcomVersion);
        try {
            int nWelcomVersion = Integer.parseInt(welcomVersion);
            int nLocalVersion = Integer.parseInt(localVersion);
            if (nWelcomVersion == nLocalVersion) {
                return false;
            } else {
                // 如果版本不一致，更新版本参数
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("welcomeVersion", welcomVersion);// 往里存入String类型数据
                editor.commit();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Initialize url database.
     */
    private void initUrlDatabase() {
        // Runs on its own thread because the database work would block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlDatabaseManager urlDatabaseManager = new UrlDatabaseManager(getApplicationContext());
                // deleteExpiredItems returns the URLs it removed. Each one is invalidated in
                // Picasso so that a later load fetches the image again instead of using the cached
                // bitmap.
                List<String> urlList = urlDatabaseManager.deleteExpiredItems();
                if (urlList != null) {
                    Iterator<String> iterator = urlList.iterator();
                    while (iterator.hasNext()) {
                        String url = iterator.next();
                        Uri uri;
                        uri = Uri.parse(url);
                        // Skips entries that Uri.parse turned into null rather than passing them
                        // to Picasso.
                        if (uri == null) continue;
                        Picasso.with(getApplicationContext()).invalidate(uri);
                        Log.i(TAG, "Picasso invalidate url: " + url);
                    }
                }

            }
        }).start();
    }

    private void getExtras() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    "com.oppo.swpcontrol",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                messageDigest.update(signature.toByteArray());
                Log.i(TAG, "MY KEY HASH:" + Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {

        }

        Intent i = getIntent();
        if (i != null) {
            Bundle extras = i.getExtras();
            if (extras != null) {
                isNetworkChanged = extras.getBoolean("isNetworkChanged");
                Log.i(TAG, "isNetworkChanged = "+isNetworkChanged);
            }
        }
    }

    @Override
    protected void onResume() {
        // isUpgrading is cleared on every resume, so a poll started after returning from the
        // upgrade screen may open HomeActivity again.
        super.onResume();
        Log.i(TAG, "onResume");

        Log.i(TAG, "onResume isFirstLaunch:" + isFirstLaunch);
        isUpgrading = false;
        //isFirstLaunch第一次启动APP为true，返回后为false，此时需要断开连接并运行新的收索
        if (!isFirstLaunch && !isInitPageJustShown) {
            resetRuntimeData();
            //停止现有alivetimer
            HttpServerService.stopHeartBeatTimer();
            hasStartSpeakerActivity = false;
            //重新搜索sp
            Message msg = new Message();
            // The message carries a null obj. It is queued rather than handled directly, so
            // showLaunchPage runs after onResume has returned.
            mLaunchMsgHandler.sendMessage(mLaunchMsgHandler.obtainMessage(RESCAN_MSG, msg.obj));
        }

        // Clears the lock-screen notification whenever this screen comes to the front.
        LockScreenController.cancelNtf();
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Removes queued messages and runnables, including the 1.5 s guide-hide runnable, so
            // they do not touch this destroyed activity's views.
            mLaunchMsgHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reached from onCreate, onActivityResult, the guide's skip button and the guide's last page.
     * Clearing isFirstLaunch here is what lets later resumes rescan and upgrade messages start the
     * upgrade screen.
     */
    private void showInitPage() {
        Log.i(TAG, "showInitPage");
        isFirstLaunch = false;
        isInitPageJustShown = true;
        findViewById(R.id.page_guide_init).setVisibility(View.GONE);
        findViewById(R.id.page_init).setVisibility(View.VISIBLE);
        findViewById(R.id.PageGuide).setVisibility(View.GONE);
        findViewById(R.id.PageLaunch).setVisibility(View.GONE);
        loading = (ProgressBar) findViewById(R.id.ProgressBarLaunch_Init);

        showLaunchPage();
        
        WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The current SSID is stored in SpeakerBaseActivity's static field for use outside this
        // class.
        SpeakerBaseActivity.ssid = wifiInfo.getSSID();
    }

    /**
     * Shows the guide pager with page_guide_init on top of it for 1.5 s; the delayed hide goes
     * through mLaunchMsgHandler, so onDestroy can cancel it.
     */
    private void showGuidePage() {
        Log.i(TAG, "showGuidePage");
        findViewById(R.id.page_guide_init).setVisibility(View.VISIBLE);
        findViewById(R.id.page_init).setVisibility(View.VISIBLE);
        findViewById(R.id.PageGuide).setVisibility(View.VISIBLE);
        findViewById(R.id.PageLaunch).setVisibility(View.GONE);

        initPage();
        initDots();
        mLaunchMsgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.page_guide_init).setVisibility(View.GONE);
            }
        }, 1500);
    }

    private void showLaunchPage() {
        Log.i(TAG, "showLaunchPage");
        findViewById(R.id.page_guide_init).setVisibility(View.GONE);
        findViewById(R.id.page_init).setVisibility(View.VISIBLE);
        findViewById(R.id.PageGuide).setVisibility(View.GONE);

        // checkWifi is posted to the main looper rather than called inline, so the visibility
        // changes above are applied before the Wi-Fi checks and service starts run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                checkWifi();
            }
        });
    }

    /**
     * 检查是否有wifi连接，没有跳转到NoWifiActivity；
     * 其他情况，按需初始化（startNetworkMonitorService，startHttpServer，startDMCService，startDMSService），
     * 非直连模式下startUdpBroadcast，checkScanResult
     */
    private void checkWifi() {
        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        // A missing WifiInfo counts as IP 0, which the check below treats as no connection.
        int ip = wifiInfo != null ? wifiInfo.getIpAddress() : 0;

        Log.e(TAG, "the ssid is " + ssid);
        Log.e(TAG, "the ip is " + ip);
        Log.w(TAG, "the mWifiManager.getWifiState() is "
                + mWifiManager.getWifiState());
        // Both parts are needed: Wi-Fi enabled or enabling, and a non-zero IP. Example: Wi-Fi on
        // but not joined to a network gives IP 0 and goes to NoWifiActivity.
        if (!((mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED || mWifiManager
                .getWifiState() == WifiManager.WIFI_STATE_ENABLING) && ip != 0)) {
            Log.i(TAG, "no wifi connection");


            // Goto no wifi activity
            if (!ApplicationManager.isApplicationBackground(this) || isFirstLaunch) {
                Intent intent = new Intent(LaunchActivity.this,
                        NoWifiActivity.class);
                startActivity(intent);
            }

        } else {
            if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED
                    || mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING) {

            } else {
                // isNeedInit is static, so the services below start once per process. Later
                // rescans reopen the push servers, which the way back here (exit_activity)
                // closes, and rediscover speakers.
                if (isNeedInit) {
                    init();
                } else {
                    startHttpServer();
                }

                // In direct-connection mode no UDP search or scan check is started from here, so
                // this path opens neither HomeActivity nor the add-first-speaker screen.
                if (!ApplicationManager.getInstance().isDirectConnectionEnable()) {
                    startUdpBroadcast();
                    checkScanResult();
                }
            }
        }
    }

    /**
     * The order is sync module, network monitor, HTTP server, DMC search, DMS scan, then the
     * upgrade info loaded 500 ms later and the expiry of the URL cache.
     */
    private void init() {
        Log.e("init=========>", getPackageName().toString());
        // Cleared before the services start, so a repeated call within the same process does not
        // start them twice.
        isNeedInit = false;
        PlayAndSyncMusic.init(); // 同步模块初始化

        startNetworkMonitorService();

        startHttpServer();

        startDMCService();

        startDMSService();

        initUpg();

        initUrlDatabase(); // drops cover URLs cached more than 7 days ago

        Log.i(TAG, ""+Thread.currentThread().getId());
    }

    /**
     * 当app切换至背景或从网络断开恢复启动LaunchActivity，重置数据
     */
    private void resetRuntimeData() {
        // Called only from the onResume rescan, before the heartbeat timer is stopped. It empties
        // speaker, now-playing and playlist-sync state so the new search starts from nothing.
        Log.i(TAG, "resetRuntimeData");
        // 重置数据
        SpeakerManager.getInstance().resetSpeakerManager();
        NowplayingMediaManager.getInstance().resetNowplayingInfo();
        PlaylistSyncManager.getInstance(mcontext).resetPlaylistSyncManager();
        PlayAndSyncMusic.setReadyToPlay(false);
        HttpServerService.resetHeartBeatParas();
        HttpServerService.resetCurTimeTimer();
    }

    /**
     * Runs after the listening window or on MSG_ENTER_HOME_STOP_SEARCH. It picks a speaker, asks
     * for its group list, reports this app's address 10 s later, and starts a 100 ms poll that
     * decides between HomeActivity and the add-first-speaker screen.
     */
    private void checkScanResultProcess() {
        Log.i(TAG, "checkScanResultProcess");
        SpeakerClass tmpSpeaker;
        SpeakerManager.getInstance().getBroadCastSearchedSpeakerList();
        // With no selected speaker, the first broadcast result becomes the main speaker; with one
        // already selected, the else branch below reconnects to it.
        if (SpeakerManager.getSelectedSpeaker().isNull()) {
            Log.w(TAG, "getSelectedSpeaker().isNull()");
            List<SpeakerClass> searchedSpeakerList = SpeakerManager.getInstance().getBroadCastSearchedSpeakerList();
            if (searchedSpeakerList != null && searchedSpeakerList.size() > 0) {
                // 选择第一个作为主SP
                tmpSpeaker = searchedSpeakerList.get(0);

                Log.w(TAG, "no selectedSpeaker, so connect new mac:"
                        + searchedSpeakerList.get(0).getMac_addr() + " ip:"
                        + searchedSpeakerList.get(0).getIp_addr());
                // The broadcast is stopped before connecting, so that the search ends once a
                // speaker is chosen.
                stopUdpBroadcast();
                SpeakerManager.setSelectedSpeaker(tmpSpeaker);
                Log.i(TAG, "SpeakerGroupControl.getGroupListCommand()");
                // The group-list reply is not awaited here; the poll below detects it through
                // SpeakerManager.getCurrScene().getGroupList().
                SpeakerGroupControl.getGroupListCommand();
                LoginSpeaker.oppoServerLogin();
                // After 10 s the app's uuid and the DMS ip:port from DlnaIpHelper are sent through
                // PlaybackControl.updateAppIpAndPort.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String appUuid = ApplicationManager.getInstance()
                                .getLocalAppUuid();
                        String ipandport = DlnaIpHelper.getMyDmsIpAndPort();

                        PlaybackControl.updateAppIpAndPort(appUuid,
                                ipandport);
                    }
                }, 10000);
                Log.d(TAG, "checkScanResultProcess hasStartHomeActivity:"
                        + hasStartHomeActivity);
                if (!hasStartHomeActivity) {
                    // Runs on the Timer thread every 100 ms from 0 ms. The count is checked before
                    // the increment, so it first exceeds 100 on run 101, about 10.1 s in, when the
                    // add-first-speaker screen is started.
                    TimerTask tasktmp = new TimerTask() {
                        int count = 0;

                        @Override
                        public void run() {
                            if (SpeakerManager.getCurrScene().getGroupList() != null) {
                                Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxx !hasStartHomeActivity");
                                Log.e(TAG, "11 start the homeActivity");
                                // Set before starting HomeActivity so a repeated scan check does
                                // not start it twice.
                                hasStartHomeActivity = true;

                                // Cancelling from inside run lets this run finish and stops all
                                // later ones.
                                if (grouplisttimer != null)
                                    grouplisttimer.cancel();
                                Intent intent = new Intent(
                                        LaunchActivity.this,
                                        HomeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(
                                        R.anim.activity_slide_in_right,
                                        R.anim.activity_slide_out_left);
                            } else if (count > 100) {
                                Log.e(TAG, "22 start the SpeakerAddFirstActivity hasStartSpeakerActivity is " + hasStartSpeakerActivity);
                                gotoAddFirstSpeaker();
                                count = 0;
                            }
                            count++;
                        }
                    };
                    // Any earlier poll is cancelled first, so two polls never race to start
                    // screens.
                    if (grouplisttimer != null)
                        grouplisttimer.cancel();
                    grouplisttimer = new Timer();
                    grouplisttimer.schedule(tasktmp, 0, 100);

                }
            } else {

                // An empty or null broadcast list goes straight to the add-first-speaker screen
                // without polling.
                Log.d(TAG, "checkScanResultProcess else hasStartSpeakerActivity:" + hasStartSpeakerActivity);
                gotoAddFirstSpeaker();
                // 跳转到如何添加第一个音响
            }

        } else {
            Log.i(TAG, "checkScanResultProcess else hasStartHomeActivity:"
                    + hasStartHomeActivity);
            // A poll is only started while HomeActivity has not yet been opened from this search.
            if (!hasStartHomeActivity) {

                Log.w(TAG, "no selectedSpeaker, so connect new mac:"
                        + SpeakerManager.getSelectedSpeaker().getMac_addr()
                        + " ip:"
                        + SpeakerManager.getSelectedSpeaker().getIp_addr());

                stopUdpBroadcast();

                SpeakerManager.setSelectedSpeaker(SpeakerManager
                        .getSelectedSpeaker());
                Log.i(TAG, "SpeakerGroupControl.getGroupListCommand()");
                SpeakerGroupControl.getGroupListCommand();
                LoginSpeaker.oppoServerLogin();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String appUuid = ApplicationManager.getInstance()
                                .getLocalAppUuid();
                        String ipandport = DlnaIpHelper.getMyDmsIpAndPort();

                        PlaybackControl.updateAppIpAndPort(appUuid,
                                ipandport);
                    }
                }, 10000);
                // Same 100 ms poll as in the branch above, with the same limit of about 10.1 s
                // before falling back to the add-first-speaker screen.
                TimerTask tasktmp = new TimerTask() {
                    int count = 0;

                    @Override
                    public void run() {
                        if (SpeakerManager.getCurrScene().getGroupList() != null) {
                            Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxx 222");
                            Log.e(TAG, "33 start the homeActivity");


                            if (grouplisttimer != null)
                                grouplisttimer.cancel();


                            // The timer was cancelled just above, so returning here ends the poll
                            // without opening HomeActivity while an upgrade screen is being shown.
                            if(isUpgrading){
                                Log.i(TAG, "speaker is upgrading");
                                return;
                            }

                            // Set before starting HomeActivity, as in the branch above, so a
                            // scan check that runs meanwhile does not start it again.
                            hasStartHomeActivity = true;
                            Intent intent = new Intent(LaunchActivity.this,
                                    HomeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_slide_in_right,
                                    R.anim.activity_slide_out_left);

                        } else if (count > 100) {
                            gotoAddFirstSpeaker();
                            count = 0;
                        }
                        count++;
                    }
                };
                if (grouplisttimer != null)
                    grouplisttimer.cancel();
                grouplisttimer = new Timer();
                grouplisttimer.schedule(tasktmp, 0, 100);
            }
        }
    }

    /**
     * Checks Wi-Fi again with the same enabled-and-non-zero-IP rule as checkWifi. The poll timer
     * is cancelled first, so it stops even when Wi-Fi has gone, and in that case no screen is
     * started.
     */
    private void gotoAddFirstSpeaker() {
        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        int ip = wifiInfo != null ? wifiInfo.getIpAddress() : 0;

        Log.e(TAG, "the ssid is " + ssid);
        Log.e(TAG, "the ip is " + ip);
        Log.w(TAG, "the mWifiManager.getWifiState() is "
                + mWifiManager.getWifiState());

        if (grouplisttimer != null)
            grouplisttimer.cancel();

        if ((mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ||
                mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) && ip != 0) {
            Log.w(TAG, "1111111111111");
            Intent intent = new Intent(LaunchActivity.this,
                    SpeakerAddFirstActivity.class);
            startActivity(intent);
            hasStartSpeakerActivity = true;
            overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        } else {
            Log.i(TAG, "1111111111111 no wifi connection, don't need turn to speakerAddFirstActivity");
        }
    }

    /**
     * Waits 500 ms, sets SearchTime from hasAddSpeaker and starts the listener, then runs
     * checkScanResultProcess after SearchTime more. Example: a previously added speaker gives
     * 10000, so the check comes 10.5 s after this call; otherwise it comes after 5.5 s.
     */
    private void checkScanResult() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Read through the static mcontext; this local shadows the field of the same name.
                SharedPreferences mPreferences = mcontext.getSharedPreferences(
                        "swpcontrol",
                        Context.MODE_PRIVATE);
                if (mPreferences.getBoolean("hasAddSpeaker", false)) {
                    SearchTime = 10000;
                } else {
                    SearchTime = 5000;
                }
                startUdpBroadcastListener();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "the loading set to gone");
                        // The spinner is only hidden; the result is processed whether or not the
                        // view exists.
                        if (loading != null) {
                            loading.setVisibility(View.INVISIBLE);
                        }
                        checkScanResultProcess();
                    }

                }, SearchTime);

            }
        }, 500);

        // Evaluated at once, before the delayed runnable above reassigns SearchTime, so it sees
        // the previous run's value or the initial 5000. Either value shows the spinner at 3 s, and
        // the check hides it again at 5.5 s or 10.5 s.
        if (SearchTime >= 5000) {
            Log.d(TAG, "the loading is set to visible");
            loading.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loading.setVisibility(View.VISIBLE);
                }
            }, 3000);
        }
    }

    private void initUpg() {
        // Runs 500 ms later. It gives UpgradeClass the app_version string and the app and speaker
        // versions saved under noAppUpgrade and noSpeakerUpgrade, or null when none is saved.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                UpgradeClass.setLocalVersion(getString(R.string.app_version)
                        .toString().substring(0));
                UpgradeClass
                        .setNoAppUpgradeVersion(mPreferences.getString(
                                "noAppUpgrade",
                                null));
                UpgradeClass
                        .setNoSpeakerUpgradeVersion(mPreferences.getString(
                                "noSpeakerUpgrade",
                                null));
            }
        }, 500);
    }

    private void startDMCService() {
        Log.i(TAG, "SWP DMC Service is starting...");
        mControlProxy = ControlProxy.getInstance(this);
        // Gets the ControlProxy singleton and starts its search; the proxy is kept in a field of
        // this instance.
        mControlProxy.startSearch();
    }

    private void startDMSService() {
        Log.i(TAG, "SWP DMS Service is starting...");
        Log.d(TAG,
                "startScanThread: "
                        + DmsMediaScanner.getInstance(this).startScanThread());
    }

    private void startNetworkMonitorService() {
        Log.i(TAG, "SWP Network Monitor Service is starting...");
        Intent intentmonitor = new Intent();
        intentmonitor
                .setAction("com.oppo.swpcontrol.net.start_network_monitor");
        // Naming the package makes the action-only intent explicit, which Android 5.0 and later
        // require for startService.
        intentmonitor.setPackage(getPackageName());
        startService(intentmonitor);
    }

    private void startUdpBroadcast() {
        // Started on a new thread because Android forbids network operations on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UdpBroadcast.getInstance().start();
            }
        }).start();
    }

    private void stopUdpBroadcast() {
        try {
            // Exceptions while stopping or closing are only printed, so speaker selection goes on
            // even if the broadcast was not running.
            UdpBroadcast.getInstance().stopAndClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startUdpBroadcastListener() {
        WifiManager mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        // A new listener is created on every scan; it receives the WifiManager so it can use Wi-Fi
        // state.
        new UdpBroadcastListener(mWifiManager).start();
    }

    /**
     * Called from init the first time and directly by checkWifi on later scans, so every rescan
     * sends the start action to the HTTP server service again.
     */
    private void startHttpServer() {
        Intent intent = new Intent();
        intent.setAction("com.oppo.swpcontrol.net.start_httpserver");
        intent.setPackage(getPackageName());
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // Back exits the whole app through ApplicationManager instead of only finishing this
        // screen.
        ApplicationManager.getInstance().exit();
    }

    /**
     * Runs on the thread that created it, the main thread in onCreate. Messages are handled only
     * while the weak reference still holds an activity; the cases use this instance's fields and
     * methods.
     */
    public class LaunchMsgHandler extends Handler {
        private final WeakReference<LaunchActivity> mlaunchActivity;

        public LaunchMsgHandler(LaunchActivity activity) {
            mlaunchActivity = new WeakReference<LaunchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mlaunchActivity.get() != null) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case RESCAN_MSG:
                        Log.i(TAG, "LaunchMsgHandler receive RESCAN_MSG");
                        showLaunchPage();

                        break;
                    case MSG_ENTER_HOME_STOP_SEARCH:
                        // Waits 1 s, closes the UDP broadcast and, only while the app is in the
                        // foreground, runs the scan-result decision at once instead of waiting for
                        // the listening window.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    UdpBroadcast.getInstance();
                                    UdpBroadcast.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (mcontext != null) {
                                        // Errors while checking or processing are swallowed, so a
                                        // failure here does not reach the handler.
                                        boolean isInBackground = ApplicationManager.isApplicationBackground(mcontext);
                                        if (!isInBackground) {
                                            checkScanResultProcess();
                                            hasCheckScanResult = true;
                                        }
                                    }
                                } catch (Exception e1) {

                                }
                            }
                        }, 1000);
                        break;

                    case MSG_CANCEL_TIMER_FOR_GROUPLIST:
                        // Stops the group-list poll so it can open neither HomeActivity nor the
                        // add-first-speaker screen.
                        Log.d(TAG, "MSG_CANCEL_TIMER_FOR_GROUPLIST");
                        if (grouplisttimer != null) {
                            grouplisttimer.cancel();
                        }

                        break;
                    case MSG_NETWORK_UPGRADE_START:
                        if (isFirstLaunch) {
                            break;
                        }
                        // Setting isUpgrading makes the selected-speaker poll stop without opening
                        // HomeActivity while the upgrade screen is up.
                        isUpgrading = true;
                        Intent intent1 = new Intent(LaunchActivity.this,
                                UpgradeActivityWhite.class);
                        intent1.putExtra("upgradeBeginFrom", "notupgradeing");
                        intent1.putExtra("upgradeType", "networkupgrade");
                        startActivity(intent1);
                        break;
                    case MSG_SPEAKERS_UPGRADE_START:
                        if (isFirstLaunch) {
                            break;
                        }
                        isUpgrading = true;
                        Intent intent2 = new Intent(LaunchActivity.this,
                                UpgradeActivityWhite.class);
                        intent2.putExtra("upgradeBeginFrom", "notupgradeing");
                        intent2.putExtra("upgradeType", "speakersupgrade");
                        startActivity(intent2);
                        break;
                    case MSG_USB_UPGRADE_START:
                        if (isFirstLaunch) {
                            break;
                        }
                        isUpgrading = true;
                        Intent intent3 = new Intent(LaunchActivity.this,
                                UpgradeActivityWhite.class);
                        intent3.putExtra("upgradeBeginFrom", "notupgradeing");
                        intent3.putExtra("upgradeType", "usbupgrade");
                        startActivity(intent3);
                        break;
                    case MSG_UPGRADE_STATE:
                        if (isFirstLaunch) {
                            break;
                        }
                        isUpgrading = true;
                        // The recorded type picks the upgrade kind: "0.0" network, "1.0" USB,
                        // "2.0" part of the speakers, all with upgradeBeginFrom "upgradeing". Any
                        // other value starts the screen without these extras.
                        Log.d(TAG, "------>UpgradeType00 is:" + UpgradeState.getInstance().getUpgradeType());
                        Intent intent = new Intent(LaunchActivity.this,UpgradeActivityWhite.class);
                        if (UpgradeState.getInstance().getUpgradeType().equals("0.0")) {
                            Log.d(TAG, "UpgradeType00 is network!");
                            intent.putExtra("upgradeBeginFrom", "upgradeing");
                            intent.putExtra("upgradeType", "networkupgrade");
                        } else if (UpgradeState.getInstance().getUpgradeType().equals("1.0")) {
                            Log.d(TAG, "UpgradeType11 is usb!");
                            intent.putExtra("upgradeBeginFrom", "upgradeing");
                            intent.putExtra("upgradeType", "usbupgrade");
                        } else if (UpgradeState.getInstance().getUpgradeType().equals("2.0")) {
                            Log.d(TAG, "UpgradeType22 is part speakers upgrade!");
                            intent.putExtra("upgradeBeginFrom", "upgradeing");
                            intent.putExtra("upgradeType", "speakersupgrade");
                        }
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private void initDots() {
        // Dot 0 starts enabled because the pager opens on page 0; onPageSelected moves the enabled
        // state from then on.
        dots = new ImageView[PAGE_NUM];
        dots[0] = (ImageView) findViewById(R.id.dot0);
        dots[1] = (ImageView) findViewById(R.id.dot1);
        dots[2] = (ImageView) findViewById(R.id.dot2);
        dots[3] = (ImageView) findViewById(R.id.dot3);
        dots[4] = (ImageView) findViewById(R.id.dot4);

        dots[0].setEnabled(true);
        dots[1].setEnabled(false);
        dots[2].setEnabled(false);
        dots[3].setEnabled(false);
        dots[4].setEnabled(false);
    }

    private void initPage() {
        // Builds six pages from one layout: five feature pages and a blank transparent sixth page.
        // The language read here is only logged; the first picture is picked by
        // getGuide1DrawableId.
        views = new ArrayList<>();
        String language = Locale.getDefault().getLanguage();
        Log.i(TAG, "initPage mLanguage:" + language);

        ViewGroup viewGuide1 = (ViewGroup) inflater.inflate(R.layout.cover_view, null);
        ImageView viewPicture = (ImageView) viewGuide1.findViewById(R.id.ViewPicture);
        viewPicture.setImageResource(getGuide1DrawableId());
        TextView tvTitle = (TextView) viewGuide1.findViewById(R.id.ViewTextTitle);
        tvTitle.setText(R.string.features_page1_title);
        TextView tvContent = (TextView) viewGuide1.findViewById(R.id.ViewText);
        tvContent.setText(R.string.features_page1_content);
        views.add(viewGuide1);

        View viewGuide2 = inflater.inflate(R.layout.cover_view, null);
        ImageView viewPicture2 = (ImageView) viewGuide2.findViewById(R.id.ViewPicture);
        viewPicture2.setImageResource(R.drawable.guide_pic2);
        tvTitle = (TextView) viewGuide2.findViewById(R.id.ViewTextTitle);
        tvTitle.setText(R.string.features_page2_title);
        tvContent = (TextView) viewGuide2.findViewById(R.id.ViewText);
        tvContent.setText(R.string.features_page2_content);
        views.add(viewGuide2);

        View viewGuide3 = inflater.inflate(R.layout.cover_view, null);
        ImageView viewPicture3 = (ImageView) viewGuide3.findViewById(R.id.ViewPicture);
        viewPicture3.setImageResource(R.drawable.guide_pic3);
        tvTitle = (TextView) viewGuide3.findViewById(R.id.ViewTextTitle);
        tvTitle.setText(R.string.features_page3_title);
        tvContent = (TextView) viewGuide3.findViewById(R.id.ViewText);
        tvContent.setText(R.string.features_page3_content);
        views.add(viewGuide3);

        View viewGuide4 = inflater.inflate(R.layout.cover_view, null);
        ImageView viewPicture4 = (ImageView) viewGuide4.findViewById(R.id.ViewPicture);
        viewPicture4.setImageResource(R.drawable.guide_pic4);
        tvTitle = (TextView) viewGuide4.findViewById(R.id.ViewTextTitle);
        tvTitle.setText(R.string.features_page4_title);
        tvContent = (TextView) viewGuide4.findViewById(R.id.ViewText);
        tvContent.setText(R.string.features_page4_content);
        views.add(viewGuide4);

        View viewGuide5 = inflater.inflate(R.layout.cover_view, null);
        ImageView viewPicture5 = (ImageView) viewGuide5.findViewById(R.id.ViewPicture);
        viewPicture5.setImageResource(R.drawable.guide_pic5);
        tvTitle = (TextView) viewGuide5.findViewById(R.id.ViewTextTitle);
        tvTitle.setText(R.string.features_page5_title);
        tvContent = (TextView) viewGuide5.findViewById(R.id.ViewText);
        tvContent.setText(R.string.features_page5_content);
        views.add(viewGuide5);

        // The blank last page lets the user swipe past the fifth feature page; landing on it is
        // what ends the guide.
        View viewGuide6 = inflater.inflate(R.layout.cover_view, null);
        viewGuide6.setBackgroundColor(getResources().getColor(R.color.trans));
        ImageView viewPicture6 = (ImageView) viewGuide6.findViewById(R.id.ViewPicture);
        viewPicture6.setBackgroundDrawable(null);
        viewPicture6.setImageDrawable(null);
        tvTitle = (TextView) viewGuide6.findViewById(R.id.ViewTextTitle);
        tvTitle.setText("");
        tvContent = (TextView) viewGuide6.findViewById(R.id.ViewText);
        tvContent.setText("");
        views.add(viewGuide6);

        MyPagerAdapter adapter = new MyPagerAdapter(views);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        ctrlFrame = (FrameLayout) findViewById(R.id.guide_control_frame);

        skipBtn = (TextView) findViewById(R.id.skip_btn);
        skipBtn.setVisibility(View.VISIBLE);
        // Skipping goes straight to the init page and the Wi-Fi check without passing the
        // remaining pages.
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInitPage();
            }
        });
    }

    /**
     * Checked in the order Simplified Chinese, Japanese, Russian; any other language gets the
     * default picture.
     */
    private int getGuide1DrawableId() {
        if (ApplicationManager.isZhCNLanguage()) {
            return R.drawable.guide_pic1_cn;
        } else if (ApplicationManager.isJPLanguage()) {
            return R.drawable.guide_pic1_jp;
        } else if (ApplicationManager.isRULanguage()) {
            return R.drawable.guide_pic1_ru;
        }
        return R.drawable.guide_pic1;
    }

    private void positionItems(final ViewGroup parent, final View brother) {
        ViewTreeObserver vto = brother.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int x = brother.getLeft();
                    int y = brother.getTop();
                    Log.i("positionItems", "x: " + x + ", y: " + y);
                    int ra = x + brother.getWidth() / 2;
                    int rb = y + brother.getHeight() / 2;
                    Log.i("positionItems", "ra: " + ra + ", rb: " + rb);
                    ImageView imageView = new ImageView(mcontext);
                    imageView.setImageResource(R.drawable.device_radiko);
                    imageView.setX(x + 45);
                    imageView.setY(rb - 45);
                    parent.addView(imageView);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // The poll is cancelled so it cannot start screens while paused; the next resume's rescan
        // creates a fresh one.
        if (grouplisttimer != null) {
            grouplisttimer.cancel();
        }
        // Clearing the flag here is what lets the next onResume rescan.
        isInitPageJustShown = false;
        super.onPause();
    }

    /**
     * Pages are inflated up front and kept in the list. Each page view is its own key:
     * instantiateItem adds and returns the view, isViewFromObject compares by identity and
     * destroyItem removes the same view.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public MyPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager parent = ((ViewPager) container);
            View child = views.get(position);
            parent.addView(child);
            return child;
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ViewPager parent = ((ViewPager) view);
            View child = this.views.get(position);
            parent.removeView(child);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Updated in onPageScrolled, so it holds the page left of the current scroll position.
         */
        int currPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // 当滑动状态改变时调用
            Log.i("onPageScrollStateChanged state:", state + "");
            // Ends the guide once scrolling stops on index views.size() - 1, the blank sixth page.
            if (state == ViewPager.SCROLL_STATE_IDLE
                    && currPosition == views.size() - 1) {
                showInitPage();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 当页面被滑动时调用
            // position表示当前页,positionOffset表示当前页面滑动了的距离(范围在0-1之间)
            Log.i("onPageScrolled", "position:" + position + " positionOffset:" + positionOffset + " positionOffsetPixels" + positionOffsetPixels);
            currPosition = position;
            // With six views and PAGE_NUM 5 the limit is 1: positions 0 and 1 leave the root
            // without background, and from position 2 on it gets page_bg.
            if(currPosition > views.size() - PAGE_NUM) {
                rl.setBackgroundResource(R.color.page_bg);
            }else{
                rl.setBackgroundDrawable(null);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 当新页面被选中时调用
            Log.i("onPageSelected ", position + "");
            // Positions 0 to 4 move the enabled dot. Position 5, the blank page, hides the dots
            // and skip frame instead, because dots has only five entries.
            if (position < PAGE_NUM) {
                dots[position].setEnabled(true);
                for(int i=0;i<PAGE_NUM;i++) {
                    if (i != position) {
                        dots[i].setEnabled(false);
                    }
                }
            } else {
                ctrlFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the resources to a default configuration, which sets the font scale to
        // 1.0. Text sized in sp on this screen therefore ignores the system font-size setting.
        Resources resources = super.getResources();
        /*
        Font scale
         */
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());

        return resources;
    }
}
