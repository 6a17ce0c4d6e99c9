/*
 * Shows a waiting screen while a speaker restarts, then returns the app to the launch screen once
 * a fixed delay passes. onCreate stops the heartbeat timer, stores a new SetupRebootHandler in the
 * static mHandler and starts a 40-second Timer whose task posts MSG_SPEAKER_REBOOT to that
 * handler. The handler runs its finish step at most once. It cancels the timer, then either sets
 * has_disconnected_background when the app is in the background, or runs the ApplicationManager
 * exit step and starts LaunchActivity with isNetworkChanged set to true. onDestroy clears mHandler
 * and cancels the timer, so a later timer task posts nothing.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SetupRebootActivity extends SpeakerBaseActivity {
	public static final String TAG = "SetupRebootActivity";
    /**
     * Static so the timer task can reach it; it is null before onCreate and after onDestroy, and
     * the task checks for null before posting.
     */
    public static SetupRebootHandler mHandler = null;
    public Context mContext = null;
    /**
     * Set by the first MSG_SPEAKER_REBOOT; any later one returns early, so the launch screen is
     * started at most once.
     */
    private boolean isRebootFinish = false;
    public static final int MSG_SPEAKER_REBOOT = 0;
    
    private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_reboot_speaker);
		
		// 停止发送心跳包
        HttpServerService.stopHeartBeatTimer();
        
        // 保存Context
		mContext = this;
    	// 生成Handler
		mHandler = new SetupRebootHandler();

		initActionBar();
		
		setupTimer();
	}
	
	 @Override
	 protected void onResume() {
		 Log.i(TAG, "onResume");
		 super.onResume();
	 }
	 @Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Clearing the handler first makes a timer task that fires afterwards skip its post
		// instead of reaching a destroyed activity.
		mHandler = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored, so the screen stays up until the handler moves on.
		return;
	}

	@Override
	public void finish() {
		super.finish();
	}

	public class SetupRebootHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SPEAKER_REBOOT:
					Log.i(TAG, "MSG_SPEAKER_REBOOT");
					
		        	if (isRebootFinish == true) {
		            	Log.i(TAG, "isRebootFinish == true");
		        		return;
		        	} else {
		        		isRebootFinish = true;
		        	}
		        	
		        	if (timer != null){
		        		timer.cancel();
		        		timer = null;
		        	}
		        	
					// In the background no activity is started; only the flag is set.
					if (ApplicationManager.isApplicationBackground(getApplicationContext())) {
						Log.d(TAG, "Now is backgroud, DO NOT show toast");
						has_disconnected_background = true;
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, LaunchActivity.class);
						// 返回LAUNCH页面
						intent.putExtra("isNetworkChanged", true);
						ApplicationManager.getInstance().exit_activity_for_speakupgrade();
						mContext.startActivity(intent);
					}
					break;
	
				default:
					break;
			}
			
			super.handleMessage(msg);
		}		
	}	
	
    private void initActionBar() {
    	ActionBar actionbar = getActionBar();
    	
    	actionbar.setDisplayShowTitleEnabled(false);
    	actionbar.setDisplayShowHomeEnabled(false);

    	actionbar.show();
   	
    	LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar_swp_simple_view, null);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setCustomView(v);
        
        TextView title = (TextView) v.findViewById(R.id.SwpActionBarTitle);
        ImageButton leftBtn = (ImageButton) v.findViewById(R.id.SwpActionBarLeftBtn);
        Button rightBtn = (Button) v.findViewById(R.id.SwpActionBarRightBtn);
        Button cancelBtn = (Button) v.findViewById(R.id.upgrade_cancel);
        
        title.setText(this.getResources().getString(R.string.setup_restart_speaker));
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
    }
    
    /**
     * Single-shot task after 40 * 1000 = 40000 ms, run on the Timer's thread, which is why it
     * posts to the handler rather than acting itself.
     */
    private void setupTimer() {
    	timer = new Timer();  
        timer.schedule(new TimerTask() {  
            public void run() {
            	Log.i(TAG, "40s timer is up, restart app.");
            	
            	if (mHandler != null)
            		mHandler.sendEmptyMessage(MSG_SPEAKER_REBOOT);
            }  
        }, 40 * 1000);  	
    }
}
