/*
 * Screen shown while the device has no usable Wi-Fi connection, with a button that opens the
 * system Wi-Fi settings. onResume starts a static Timer that polls Wi-Fi state every second on the
 * timer's thread. Once Wi-Fi is enabled or enabling and has a nonzero IP address, and the app is
 * in the foreground, checkWifi resets the speaker state and starts LaunchActivity with
 * isNetworkChanged set. The timer is replaced on each resume and cancelled only in onDestroy, so
 * polling continues while the activity is paused.
 */
package com.oppo.swpcontrol.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.setup.upgrade.SpeakerUpgradeDialog;

import java.util.Timer;
import java.util.TimerTask;

public class NoWifiActivity extends SpeakerBaseActivity {
    private static final String TAG = NoWifiActivity.class.getSimpleName();

    private LinearLayout rootlayout;

    /**
     * Static so a later resume or instance can cancel a timer left running by an earlier one.
     */
    static Timer checkWifiTimer = null;

    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nowifi_setting:
                    gotoWifiSetting();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar returns null when the theme has no action bar. The exception this causes is
        // swallowed so the screen still builds.
        try {
            this.getActionBar().hide();
        } catch (Exception e) {
                
        }
        // The theme must be set before setContentView so that the layout inflates with it.
        if (ApplicationManager.getInstance().isNightMode()) {
            setTheme(R.style.dayTheme);
        }
        else {
            setTheme(R.style.dayTheme);
        }

        if(ApplicationManager.getInstance().isTablet()){
            setContentView(R.layout.activity_nowifi_pad);
        }else{
            setContentView(R.layout.activity_nowifi);
        }
        initView();
    }

    /**
     * Expects a ViewGroup whose first child has LinearLayout.LayoutParams. Any other view is left
     * unchanged. On an 800x480 screen the margin is 24% of the height (192 px). Otherwise it is
     * 31%, so a 1920 px screen gives (int) 595.2 = 595.
     */
    public static void fitTopMargin(View pager){
        if( pager instanceof ViewGroup ){
            //linear layout  
            ViewGroup vp=(ViewGroup) pager;
            View v=vp.getChildAt(0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            Log.d("test", "the h:w is "+ApplicationManager.getScreenHeight()+":"+ApplicationManager.getInstance().getSreenWidth());
            if (ApplicationManager.getScreenHeight() == 800 &&  ApplicationManager.getScreenWidth() == 480) {
                lp.topMargin=(int) (ApplicationManager.getScreenHeight()*0.24);
            } else {
                lp.topMargin=(int) (ApplicationManager.getScreenHeight()*0.31);
            }
            v.setLayoutParams(lp);
        }
    }

    private void initView(){

        Button btnSetting=(Button) findViewById(R.id.nowifi_setting);
        rootlayout=(LinearLayout)findViewById(R.id.nowifi_rootLayout);

        // Tablets pick the background by orientation. Phones instead push the content down using
        // fitTopMargin.
        if(ApplicationManager.getInstance().isTablet()){
            if(ApplicationManager.isOrientionPortrait()){
                rootlayout.setBackgroundResource(R.drawable.addspeaker_bg);
            }else{
                rootlayout.setBackgroundResource(R.drawable.speaker_add_landscape_bg);
            }
        }

        if (!ApplicationManager.getInstance().isTablet()) {
            fitTopMargin(findViewById(R.id.nowifi_rootLayout));
        }

        btnSetting.setOnClickListener(mOnClickListener);

        // Drops any stored upgrade dialog reference when this screen appears.
        if (SpeakerUpgradeDialog.getInstance() != null) {

            SpeakerUpgradeDialog.setInstance(null);
        }
    }


    private void gotoWifiSetting(){
        Intent intent;
        // API levels above GINGERBREAD_MR1 (10) use the public Wi-Fi settings action. Older
        // releases target the settings component directly. In both, NEW_TASK with CLEAR_TASK opens
        // settings in a fresh task, and NO_HISTORY with EXCLUDE_FROM_RECENTS keeps it out of the
        // back stack and recents.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        }
        else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Suppresses the transition animation when the activity returns to the front.
        overridePendingTransition(0, 0);
        super.onResume();
        
        // A cancelled Timer cannot accept new tasks, so an existing one is cancelled and replaced
        // rather than reused. This also stops a second polling loop from starting.
        if (checkWifiTimer == null) {  
            checkWifiTimer = new Timer();
        } else {
            checkWifiTimer.cancel();
            checkWifiTimer = new Timer();
        }

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // Catching here keeps an exception from ending the timer thread, which would stop
                // all later checks.
                try {
                    checkWifi();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // The first check runs after 100 ms, then one runs every 1000 ms.
        checkWifiTimer.schedule(timerTask, 100, 1000);
    }

    /**
     * Runs on the timer thread, not the UI thread. An IP of 0 means no address has been assigned
     * yet, so Wi-Fi that is merely enabled does not count as connected.
     */
    private void checkWifi() {

        WifiManager mWifiManager = 
              (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = null;
        if (info != null) {
            ssid = info.getSSID();
        }
        int ip = info != null ? info.getIpAddress() : 0;


        Log.e(TAG, "the ssid is "+ssid);
        Log.e(TAG, "the ip is "+ip);
        Log.w(TAG, "the mWifiManager.getWifiState() is "+mWifiManager.getWifiState());

        if ((mWifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED || 
            mWifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLING) &&
            ip != 0 && mWifiManager.getWifiState()!=WifiManager.WIFI_STATE_DISABLING && mWifiManager.getWifiState()!=WifiManager.WIFI_STATE_DISABLED) {

            // While the app is in the background, nothing happens and the next tick tries again.
            if (ApplicationManager.isApplicationBackground(this)) {
                Log.d(TAG, "in backgroud don't turn to launchactivity");
            }else {
                Log.d(TAG, "goto LaunchActivity1");

                // The speaker state is reset and existing activities are closed before
                // LaunchActivity starts, so it begins from the new network. This method does not
                // stop the timer.
                SpeakerBaseActivity.ssid = ssid;
                SpeakerManager.getInstance().getSearchedSpeakerList().clear();
                SpeakerManager.getSelectedSpeaker().setNull(true);
                ApplicationManager.getInstance().logoutSpeaker();

                ApplicationManager.getInstance().exit_activity();
                Intent intent =new Intent();
                intent.setClass(getApplicationContext(), LaunchActivity.class);
                intent.putExtra("isNetworkChanged", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Back exits the whole application instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        ApplicationManager.getInstance().exit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field lets the next onResume create a fresh timer without cancelling one
        // that is already stopped.
        if (checkWifiTimer != null) {
            checkWifiTimer.cancel();
            checkWifiTimer = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(ApplicationManager.getInstance().isTablet()){
            if(ApplicationManager.isOrientionPortrait()){
                rootlayout.setBackgroundResource(R.drawable.addspeaker_bg);
            }else{
                rootlayout.setBackgroundResource(R.drawable.speaker_add_landscape_bg);
            }
        }
    }

}
