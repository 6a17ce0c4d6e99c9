/*
 * Hosts the fragments of the alarm editor and holds the alarm being edited. The "alarmIndex" extra
 * picks the working copy: "0" gives a new item, and any other value gives a clone of the stored
 * alarm. That copy is kept when the activity is recreated. Every fragment that attaches is pushed
 * onto a static stack. The back button and system back both go to the top fragment's
 * onFragmentBackClicked. The save button writes the copy to the local list, sends it to the device
 * and tells the alarm list screen to show its alert.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupAlarmControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.AlarmItemList;

import java.util.Stack;

public class SetupEditAlarmActivity extends SpeakerBaseActivity {

	public static final String TAG = "SetupEditAlarmActivity";
	
	static TextView titleView;
	static TextView rightBtn;
	static ImageButton leftBtn;

	/**
	 * "0" means a new alarm rather than the id of a stored one.
	 */
	private String alarmIndex = "0";
	/**
	 * Static working copy that the fragments edit. The stored alarm stays unchanged until save.
	 */
	public static AlarmItem editAlarmItem;
	SetupEditAlarmActionbarManager am;
	public static SetupOnClickListener mSetupOnClickListener;
	static FragmentManager fragmentManager;
	/**
	 * Holds fragments in attach order. peekStackItem treats the last one as the screen shown.
	 */
	static Stack<Fragment> mStack;
	static int fragmentTitle;
	
	public SetupEditAlarmActionbarManager getAm() {
		return am;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The stack is static so fragments can reach it through the static methods. It is reset at
		// the start of every onCreate, before any restored fragments attach.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		getActionbar();
		
		alarmIndex = getIntent().getStringExtra("alarmIndex");
		
		if(savedInstanceState != null && editAlarmItem != null){
			// A recreated activity keeps the working copy that is being edited.
		}else if(alarmIndex.equals("0")){
			editAlarmItem = AlarmItemList.getInstance().getNewAlarmItem();
		}else{
			try {
				// Edits go to a clone, not the stored item. If cloning fails, editAlarmItem keeps
				// its previous static value.
				editAlarmItem = (AlarmItem)(AlarmItemList.getInstance().getAlarmItemById(alarmIndex).clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		
		fragmentManager = getFragmentManager();
		// Only a first creation adds the main fragment; on recreation the FragmentManager restores
		// the fragments itself.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.fragment_container, new SetupEditAlarmMainFragment(alarmIndex));
			transaction.commit();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(TAG,"onAttachFragment:"+fragment);
		super.onAttachFragment(fragment);
		// Every attached fragment is pushed, the main fragment included, so the stack's bottom is
		// the main screen.
		pushStackItem(fragment);
	}

	// ======================================
	// startActivity method support left in and right out
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
	}

	@Override
	public void finish() {
		super.finish();
		// Uses the reverse of the slide used in startActivity.
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	// ======================================
	// fragment navigation stack
	public static void pushStackItem(Fragment nextFragment) {
		if (nextFragment != null) {
			mStack.add(nextFragment);
		}
	}

	public static Fragment peekStackItem() {
		if (mStack.empty()) {
			return null;
		} else {
			return mStack.peek();
		}
	}

	/**
	 * Pops both the FragmentManager back stack and this stack so that peekStackItem keeps naming
	 * the fragment on screen. Returns null and pops nothing when the stack is empty.
	 */
	public static Fragment popStackItem() {
		if (mStack.empty()) {
			return null;
		} else {
			fragmentManager.popBackStack();
			return mStack.pop();
		}
	}
	
	// ======================================
	private void getActionbar() {
		Log.d(TAG, "getActionbar!");
		ActionBar ab = getActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.show();
		// This layout includes the second title view that SetupEditAlarmActionbarManager animates.
		View custom = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_playqueue_view, null);
		am = new SetupEditAlarmActionbarManager(custom);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(custom);

		titleView = (TextView) custom.findViewById(R.id.SwpActionBarTitle);
		leftBtn = (ImageButton) custom.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (TextView) custom.findViewById(R.id.SwpActionBarRightBtn);

		mSetupOnClickListener = new SetupOnClickListener();
		titleView.setText(R.string.timing_setup_alarm);
		leftBtn.setOnClickListener(new SetupOnClickListener());
		rightBtn.setOnClickListener(new SetupOnClickListener());
		// Removing the background makes the right button a plain text "save" button.
		rightBtn.setBackgroundDrawable(null);
		rightBtn.setText(R.string.custom_findpwd_save);
		rightBtn.setTextAppearance(this, R.style.text_action_bar_btn_style);

	}


	public class SetupOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "SetupOnClickListener");
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				back();
				break;
			case R.id.SwpActionBarRightBtn:
				// If the list reports that it already holds this copy, the activity just closes
				// without saving or sending anything.
				if( AlarmItemList.getInstance().isContainItem(editAlarmItem) ){
					Log.w(TAG, "AlarmItemList contains this AlarmItem, return.");
					finish();
				}else{
					//保存到本地
					AlarmItemList.getInstance().updateAlarmItem(editAlarmItem);
					//发送到设备端
					SetupAlarmControl.saveAlarmInfoCommand(editAlarmItem);
					
					// MSG_ALARM_ALERT asks the alarm list to show its alarm reminder dialog after the local
					// save and the device command.
					finish();
					// The alarm list may already be destroyed, so its handler is null-checked.
					if(SetupAlarmListActivity.mHandler!=null){
						SetupAlarmListActivity.mHandler.sendEmptyMessage(SetupAlarmListActivity.MSG_ALARM_ALERT);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		back();
	}
	
	public void back(){
		Fragment tempFragment = peekStackItem();
		// The slide-back animation starts before the fragment reacts. The top fragment handles
		// back itself. With an empty stack or an unlisted fragment type, only the animation runs.
		am.actionbarAnimInLeft();
		if( tempFragment instanceof SetupEditAlarmMainFragment ){
			((SetupEditAlarmMainFragment) tempFragment).onFragmentBackClicked();
		}else if( tempFragment instanceof SetupEditTimePickingFragment ){
			((SetupEditTimePickingFragment) tempFragment).onFragmentBackClicked();
		}else if( tempFragment instanceof SetupEditVolumeFragment ){
			((SetupEditVolumeFragment) tempFragment).onFragmentBackClicked();
		}else if( tempFragment instanceof SetupEditTimingSpeakerListFragment ){
			((SetupEditTimingSpeakerListFragment) tempFragment).onFragmentBackClicked();
		}else if( tempFragment instanceof SetupEditAlarmWeekFragment ){
			((SetupEditAlarmWeekFragment) tempFragment).onFragmentBackClicked();
		}else if( tempFragment instanceof SetupEditAlarmDurationFragment ){
			((SetupEditAlarmDurationFragment) tempFragment).onFragmentBackClicked();
		}else if( tempFragment instanceof SetupEditAlarmRingtoneFragment ){
			((SetupEditAlarmRingtoneFragment) tempFragment).onFragmentBackClicked();
		}
	}
	
	/**
	 * The title views are static and set in getActionbar, so these setters work only after an
	 * activity has built its action bar.
	 */
	public static void setFragmentTitle(String title){
		titleView.setText(title);
	}
	public static void showActionbarStyle(boolean showTransparent){
	}
	public static void setFragmentTitle(int titleResId){
		// Only the resource-id form records the title so that getFragmentTitle can return it
		// later.
		fragmentTitle = titleResId;
		titleView.setText(fragmentTitle);
	}
	
	public static int getFragmentTitle(){
		return fragmentTitle;
	}
}
