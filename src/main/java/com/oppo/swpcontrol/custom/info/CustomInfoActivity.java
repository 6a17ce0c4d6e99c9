/*
 * Hosts a stack of info-editing fragments in one container, under a custom action bar whose title
 * view and buttons are kept in static fields so that fragments can reach them. Each fragment
 * attached to the activity is pushed onto a static stack through onAttachFragment. popStackItem
 * pops that stack and the fragment manager's back stack together. Back (the action bar's left
 * button or the system key) finishes the activity when the main fragment is on top, and otherwise
 * pops one level. The static members are only filled in by onCreate, so the static methods need
 * the activity to exist first.
 */
package com.oppo.swpcontrol.custom.info;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Stack;

public class CustomInfoActivity extends SpeakerBaseActivity{
	public static final String TAG ="CustomInfoActivity";
	/**
	 * Set in onCreate; popStackItem calls through it, so popping before onCreate has run would
	 * fail.
	 */
	static FragmentManager fragmentManager = null;
	static ImageButton leftBtn = null;
	
	/**
	 * The top entry is treated as the current screen; entries are added on attach and removed only
	 * by popStackItem.
	 */
	static Stack<Fragment> mStack = null;
	static TextView titleView = null;
	
	static Button RightBtn = null;
	static Button saveInfoBtn = null;
	/**
	 * Last resource id given to setFragmentTitle(int), and 0 until then.
	 */
	static int fragmentTitle = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate restores any fragment and before the commit below, since
		// onAttachFragment pushes into it.
		CustomInfoActivity.mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fragment);
		
		getActionbar();
		
		FragmentTransaction ft;
		fragmentManager = getFragmentManager();
		// Only a fresh start adds the main fragment; on recreation the fragment manager restores
		// the earlier fragments and onAttachFragment pushes them again.
		if (savedInstanceState == null) {
			ft = fragmentManager.beginTransaction();
			CustomInfoMainFragment mainFragment = new CustomInfoMainFragment();
			// Added without addToBackStack, so it stays underneath and is never popped by
			// popBackStack.
			ft.add(R.id.fragment_container, mainFragment,mainFragment.getClass().getSimpleName());
			ft.commit();
		}
	}
	
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		
		// monitor the stack
		pushStackItem(fragment);
	}

	/**
	 * Null is ignored and duplicates are not checked, so the same fragment can be pushed twice.
	 */
	public static void pushStackItem(Fragment newFrag) {
		if (newFrag == null) return;

		mStack.add(newFrag);
	}

	public static Fragment peekStackItem() {
		if (mStack.empty()) return null;

		return mStack.peek();
	}

	/**
	 * An empty stack returns null without touching the fragment manager. Example: stack [main,
	 * city] returns city and leaves main on top.
	 */
	public static Fragment popStackItem() {
		if (mStack.empty()) return null;
		fragmentManager.popBackStack();
		return mStack.pop();
	}

	/**
	 * Replaces the stock title and home icon with a custom view and keeps its title and buttons in
	 * static fields.
	 */
	private void getActionbar(){
		ActionBar bar = getActionBar();
		
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		bar.show();
		
		// get the actionbar view
		View v = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_simple_view, null);
		
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(v);

		titleView = (TextView) v.findViewById(R.id.SwpActionBarTitle);

		RightBtn = (Button) v.findViewById(R.id.SwpActionBarRightBtn);
		RightBtn.setBackgroundDrawable(null);
		RightBtn.setVisibility(View.GONE);
		saveInfoBtn = (Button) v.findViewById(R.id.SaveInfo);
		saveInfoBtn.setVisibility(View.VISIBLE);
		saveInfoBtn.setBackgroundDrawable(null);
		saveInfoBtn.setText(getResources().getString(R.string.custom_findpwd_save));
		saveInfoBtn.setTextAppearance(CustomInfoActivity.this, R.style.text_blue_selector_style);
		saveInfoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"22222222222222222222");
				saveInfo();
			}
		});
		leftBtn = (ImageButton) v.findViewById(R.id.SwpActionBarLeftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});  
	}
	
	/**
	 * Only hides the soft keyboard when the sign fragment is on top; otherwise nothing happens
	 * here.
	 */
	private void saveInfo(){
		Fragment crrFragment = peekStackItem();
        if (crrFragment instanceof CustomInfoSignFragment) {
        	closeInputMethod();
        }
	}
	
	public void onBackPressed() {
		back();
	}

	public void back() {
		Fragment crrFragment = peekStackItem();
		Log.i(TAG, "back fragment:" + crrFragment);
		// Finishes when the top is the main fragment or the stack is empty; otherwise drops one
		// level.
		if (!((crrFragment instanceof CustomInfoMainFragment) || (crrFragment == null))) {
			if (crrFragment instanceof CustomInfoSignFragment) {
				 closeInputMethod();
				 // The keyboard is hidden first, and the pop runs 100 ms later on this thread's
				 // looper.
				 new Handler().postDelayed(new Runnable() {  
		              public void run() {  
		        		   //execute the task  
		            	  popStackItem();
		             }   
				 }, 100);
			} else {
				popStackItem();
			}
		} else {
			finish();
		}
	}
	
	public static int getFragmentTitle() {
		return fragmentTitle;
	}
	
	/**
	 * Also records the id so getFragmentTitle can return it; the String overload changes only the
	 * text.
	 */
	public static void setFragmentTitle(int title) {
		fragmentTitle = title;
		titleView.setText(title);
	}
	
	public static void setFragmentTitle(String title) {
		titleView.setText(title);
	}
	
	
	public void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method manager reports it active, using the
        // window token of the sign fragment's field.
        if (imm.isActive()) {        
        	imm.hideSoftInputFromWindow(CustomInfoSignFragment.sign.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
