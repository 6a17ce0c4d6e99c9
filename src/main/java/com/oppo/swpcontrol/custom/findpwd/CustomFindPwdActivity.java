/*
 * Hosts the find-password steps as fragments in one container behind a custom action bar, starting
 * with the phone-number page. Every attached fragment is pushed onto a static stack. Back pops
 * both that stack and the fragment back stack, or finishes the activity on the first page. Static
 * state (stack, manager, title views, userName) lets the fragments set the title and share the
 * phone number without holding the activity.
 */
package com.oppo.swpcontrol.custom.findpwd;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Stack;

public class CustomFindPwdActivity extends SpeakerBaseActivity {
	public static final String TAG = "CustomFindPwdActivity";
	static Stack<Fragment> mStack;
	static FragmentManager fragmentManager;
	static int fragmentTitle;
	static TextView titleView;
	static Button RightBtn;
	static ImageButton leftBtn;

	/**
	 * Phone number entered on the first page and read by the PIN page.
	 */
	public static String userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, which can re-attach saved fragments and so reach
		// onAttachFragment and pushStackItem.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		getActionbar();
		fragmentManager = getFragmentManager();
		// On recreation the saved fragments are restored, so the first page is added only on a
		// fresh start.
		if (savedInstanceState == null) {
			FragmentTransaction xFragmentTransaction = fragmentManager
					.beginTransaction();
			CustomFindPwdPhoneNumberFragment myFragment = new CustomFindPwdPhoneNumberFragment();
			xFragmentTransaction.add(R.id.fragment_container, myFragment, myFragment
					.getClass().getSimpleName());
			xFragmentTransaction.commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The views are cleared only while the static manager still belongs to this instance, so a
		// newer instance that already replaced it keeps its views.
		if (fragmentManager == getFragmentManager()) {
			titleView = null;
			RightBtn = null;
			leftBtn = null;
		}
	}

	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		pushStackItem(fragment);
	}

	public static void pushStackItem(Fragment fragment) {
		if (fragment != null) {
			mStack.add(fragment);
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
	 * Keeps the stack and the fragment back stack in step by popping both; returns null when
	 * empty.
	 */
	public static Fragment popStackItem() {
		if (mStack.empty()) {
			return null;
		} else {
			fragmentManager.popBackStack();
			return mStack.pop();
		}
	}

	private void getActionbar(){
		// init title view
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(
				R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view);
		titleView = (TextView) view.findViewById(R.id.SwpActionBarTitle);
		RightBtn = (Button) view.findViewById(R.id.SwpActionBarRightBtn);
		RightBtn.setVisibility(View.GONE);
		leftBtn = (ImageButton) view
				.findViewById(R.id.SwpActionBarLeftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	
	}

	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * Example: visiting the phone, mode and PIN pages gives a stack of three. Back then pops to
	 * mode, then to phone, and back on phone finishes the activity.
	 */
	public void back() {
		if (peekStackItem() instanceof CustomFindPwdPhoneNumberFragment) {
			finish();
			return;
		}
		popStackItem();
	}

	public static int getFragmentTitle() {
		return fragmentTitle;
	}

	/**
	 * Needs titleView, which exists only from getActionbar until onDestroy clears it.
	 */
	public static void setFragmentTitle(int fragmentTitle) {
		CustomFindPwdActivity.fragmentTitle = fragmentTitle;
		titleView.setText(fragmentTitle);
	}
	public static void setFragmentTitle(String title) {
		titleView.setText(title);
	}
}
