/*
 * Activity for editing a time of day with three cyclic wheels for hours, minutes and seconds, each
 * preset to the phone's current local time. onCreate sets up a custom action bar with a title and
 * a back button only, fills the zero-padded label arrays, and then builds the wheels from those
 * arrays; that order is required because the wheel adapters wrap the arrays. Both the action bar
 * back button and the system back key simply finish the activity, and nothing chosen on the wheels
 * is saved here. The action bar views are held in static fields that onDestroy clears.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.StrericWheelAdapter;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间编辑页面
 * */
public class SetupAdvancedTimeEditActivity extends SpeakerBaseActivity {
	public static final String TAG = "SetupAdvancedTimeEditActivity";

	/**
	 * Static references to the custom action bar views; getActionbar sets them and onDestroy sets
	 * them back to null.
	 */
	static TextView titleView;
	static ImageButton leftBtn;
	static Button rightBtn;

	private Context mContext;
	
	private WheelView hourWheel,minuteWheel,secondWheel;
	/**
	 * Label arrays filled by initContent; they must be built before initWheelView wraps them in
	 * adapters.
	 */
	private String  hourContent[] = null,minuteContent[] = null,secondContent[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = SetupAdvancedTimeEditActivity.this;
		setContentView(R.layout.setup_advanced_time_edit_activity);
		getActionbar();
		// initContent has to run before initWheelView, or the wheel adapters would be built on
		// null arrays.
		initContent();
		// 获得所有的时间信息
		initWheelView();	
		// The base onCreate runs last, after the layout, action bar and wheels are already in
		// place.
		super.onCreate(savedInstanceState);
	}

	/*
	 * 点击actionbar上的返回按钮，关闭当前页面
	 */
	public class AlarmListOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn: {
				back();
			}
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static fields drops their hold on this activity's views once it is
		// destroyed.
		titleView = null;
		leftBtn = null;
		rightBtn = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * The back button listener and onBackPressed both land here; the activity just finishes and
	 * returns no result.
	 */
	private void back(){
		finish();
	}

    private void getActionbar() {
		Log.d(TAG, "getActionbar!");
		ActionBar actionBar = getActionBar();
		// The default title and home icon are hidden so only the inflated custom view is shown.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		View mActionBarView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(mActionBarView);
		
		titleView = (TextView) mActionBarView.findViewById(R.id.SwpActionBarTitle);
		leftBtn = (ImageButton) mActionBarView.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (Button) mActionBarView.findViewById(R.id.SwpActionBarRightBtn);
		// INVISIBLE hides the right button but keeps its space, so the title stays where the
		// layout puts it.
		rightBtn.setVisibility(View.INVISIBLE);		
		titleView.setText(R.string.advanced_time_time);
		leftBtn.setOnClickListener(new AlarmListOnClickListener());
	}
    private void initWheelView() {
    	Log.i(TAG, "initWheelView!");
    	// Calendar.getInstance uses the default time zone and locale, so the wheels start at the
    	// phone's local time.
    	Calendar c = Calendar.getInstance();
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMinute = c.get(Calendar.MINUTE);
		int  curSecond = c.get(Calendar.SECOND);
		
    	hourWheel = (WheelView)findViewById(R.id.hourwheel);
		minuteWheel = (WheelView)findViewById(R.id.minutewheel);
		secondWheel = (WheelView)findViewById(R.id.secondwheel);
		hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
		secondWheel.setCyclic(true);
		secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
		// Item index equals the value because each array starts at 0; 14:05:09 selects items 14, 5
		// and 9, showing "14", "05" and "09".
		hourWheel.setCurrentItem(curHour);
		minuteWheel.setCurrentItem(curMinute);
		secondWheel.setCurrentItem(curSecond);
	}
 
    public void initContent(){
    	// Single-digit values get a leading zero, so 7 becomes "07" while 12 stays "12"; hours run
    	// 0–23, minutes and seconds 0–59.
    	this.hourContent = new String[24];
		  for(int i=0;i<24;i++){
			  this.hourContent[i] = String.valueOf(i);
			  if(this.hourContent[i].length() < 2){
				  this.hourContent[i] = "0"+this.hourContent[i];
			  }
		  }
		  this.minuteContent = new String[60];
		  for(int i=0;i<60;i++){
			  this.minuteContent[i] = String.valueOf(i);
			  if(this.minuteContent[i].length() < 2){
				  this.minuteContent[i] = "0"+this.minuteContent[i];
			  }
		  }
		  this.secondContent = new String[60];
		  for(int i=0;i<60;i++){
			  this.secondContent[i] = String.valueOf(i);
			  if(this.secondContent[i].length() < 2){
				  this.secondContent[i] = "0"+this.secondContent[i];
			  }
		  }
    }
    
    /**
     * Returns one long display name per available zone ID, in ID order, using the daylight-time
     * variant (true). Different IDs can share a name, so entries may repeat.
     */
    public List<String> getTimezoneList() {
    	List<String> list = new ArrayList<String>();
    	for(int i=0;i<TimeZone.getAvailableIDs().length;i++) {
    		list.add(TimeZone.getTimeZone(TimeZone.getAvailableIDs()[i]).getDisplayName(true,TimeZone.LONG));
    	}
    	return list;
    }
}
