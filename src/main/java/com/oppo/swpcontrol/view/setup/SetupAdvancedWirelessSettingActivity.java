/*
 * Runs a multi-step setup wizard: each step fragment is shown in one container, with shared Prev,
 * Next and Finish buttons and an action-bar title kept in static fields that the step fragments
 * reach directly. Every fragment attached to the activity is pushed onto mStack by
 * onAttachFragment, so the top of mStack is treated as the current step, and back() and next()
 * branch on its type. Steps push their title with setFragmentTitle when their view is created, and
 * the action bar shows the top of titleStack. showFragment adds each new step to the fragment back
 * stack, and popStackItem undoes one such step in both the back stack and mStack.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Map;
import java.util.Stack;

public class SetupAdvancedWirelessSettingActivity extends SpeakerBaseActivity {
	
	public static final String TAG = "SetupAdvancedWirelessSettingActivity";

	/**
	 * Static so step fragments can show, hide and relabel the buttons without holding the
	 * activity; assigned in btnOnClick and cleared in onDestroy.
	 */
	public static Button btnNext;
	public static Button btnPrev;
	public static Button btnFinish;
	static TextView titleView;
	/**
	 * Fragments in the order they were attached; the top entry decides what Back and Next do.
	 */
	static Stack<Fragment> mStack;
	/**
	 * Titles in the order the steps set them; the top entry is what titleView shows.
	 */
	static Stack<String> titleStack;
	public static LinearLayout bottomLayout;
	static FragmentManager fragmentManager;
	
	/**
	 * Outcome flag that the waiting step reads to choose its next screen; false until setSuccess
	 * is called.
	 */
	private static boolean success;
	
	static Resources res;
	static String strResult;
	static int fragmentTitle;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate");
		// Made before super.onCreate, which attaches any restored step and so pushes into mStack.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setup_advanced_cable_main_activity);
		
		getActionbar();
		
		btnOnClick();
		
		// These must be created before the first fragment is committed, because step fragments
		// read res and titleStack.
		titleStack = new Stack<String>();
		res = getResources();
		
		fragmentManager = getFragmentManager();
		
		// Only on a fresh start; on restore the fragment manager re-creates the committed steps
		// itself, and onAttachFragment pushes them again.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragment_container, new SetupAdvancedWirelessWelcomeFragment());
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static button references so they do not keep views of the destroyed activity;
		// a step that touches them after this gets a NullPointerException.
		btnPrev = null;
		btnNext = null;
		btnFinish = null;
		bottomLayout = null;
	}


	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(TAG,"onAttachFragment:" + fragment);
		// Pushing on every attach, together with popStackItem, keeps mStack matched to the steps
		// added through the fragment manager.
		pushStackItem(fragment);
		super.onAttachFragment(fragment);
	}
	
	/**
	 * Empties mStack only; the fragment manager's back stack is left as it is.
	 */
	public static void cleanStackItem() {
		mStack.clear();
	}
	
	public static void pushStackItem(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		mStack.add(fragment);
	}

	/**
	 * Returns null on an empty stack instead of letting Stack.peek throw EmptyStackException.
	 */
	public static Fragment peekStackItem() {
		if (mStack.empty()) {
			return null;
		} else {
			return mStack.peek();
		}
	}

	/**
	 * Removes the top of mStack at once, while popBackStack only schedules the fragment pop to run
	 * later on the main thread; on an empty stack nothing happens and null is returned.
	 */
	public static Fragment popStackItem() {
		if (mStack.empty()) {
			return null;
		} else {
			fragmentManager.popBackStack();
			return mStack.pop();
		}
	}
	
	/**
	 * Must run after setContentView, since it looks the buttons up in the inflated layout.
	 */
	private void btnOnClick() {
		btnPrev = (Button) findViewById(R.id.addspeaker_prev);
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		btnNext = (Button) findViewById(R.id.addspeaker_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		
		btnFinish = (Button) findViewById(R.id.cable_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		bottomLayout = (LinearLayout) findViewById(R.id.addspeaker_bottom);
	}
	
	
	/**
	 * Replaces the standard action bar with a custom view whose two side buttons are hidden; its
	 * title view is what setFragmentTitle writes to.
	 */
	private void getActionbar(){
        ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view);

		titleView = (TextView)view.findViewById(R.id.SwpActionBarTitle);
		
		ImageButton leftBtn = (ImageButton)view.findViewById(R.id.SwpActionBarLeftBtn);
		leftBtn.setVisibility(View.INVISIBLE);

		Button rightBtn = (Button)view.findViewById(R.id.SwpActionBarRightBtn);
		rightBtn.setVisibility(View.INVISIBLE);

	}

	
	@Override
	public void onBackPressed() {
		Log.i(TAG,"onBackPressed");
		back();
	}
		
	/**
	 * The welcome step, the success step and an empty stack close the activity, and any other step
	 * pops one level; for example, Back on the search step shown after welcome returns to welcome.
	 */
	public void back() {
		Fragment fragment = peekStackItem();
		Log.i(TAG,"back Fragment:" + fragment);
		if (fragment == null) {
			finish();
		}else if (fragment instanceof SetupAdvancedWirelessWelcomeFragment) {
			finish();
		}
		else if (fragment instanceof SetupAdvancedWirelessSuccessFragment){
			finish();
		}
		else {
			popStackItem();
		}
	}

	/**
	 * Moves forward only from the welcome step (to search) and from the connect step (to waiting);
	 * on any other step, including null, Next does nothing.
	 */
	public void next() {
		Fragment fragment = peekStackItem();
		Log.i(TAG,"next Fragment:" + fragment);
		if (fragment instanceof SetupAdvancedWirelessWelcomeFragment) {
			showFragment(new SetupAdvancedWirelessSearchFragment());
		} else if (fragment instanceof SetupAdvancedWirelessConnectFragment) {
			showFragment(new SetupAdvancedWirelessWaitingFragment());
		}
	}

	/**
	 * Stack.peek throws EmptyStackException if no step has set a title yet.
	 */
	public static String getFragmentTitle() {
		return titleStack.peek();
	}
	
	/**
	 * Uses the res field set in onCreate, so it only works after the activity has been created.
	 */
	public static void setFragmentTitle(int id) {
		setFragmentTitle(res.getString(id));
	}
	
	public static void setFragmentTitle(String str) {
		titleStack.add(str);
		titleView.setText(titleStack.peek());
	}
	
	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The enter animation slides the new step in from the right, and the pop-exit animation
		// slides it out to the right when it is popped.
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 
				0, 0, R.anim.fragment_slide_out_right);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		// Adding to the back stack is what lets popStackItem's popBackStack bring back the step
		// that was replaced.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	public static boolean isSuccess() {
		return success;
	}

	public static void setSuccess(boolean success) {
		SetupAdvancedWirelessSettingActivity.success = success;
	}

	public static void parseNewSpeakerList(Map<String, Object> speakerMap) {
	}

	public interface OnSpeakerAddClicked{
		public void onNextClicked();
	}
}
