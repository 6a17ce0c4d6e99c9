/*
 * Hosts a single indicator-settings fragment, chosen by the intent's "type" extra (style, color or
 * brightness), under a custom action bar. Static fields hold the fragment stack, the fragment
 * manager and the action-bar views, so fragments can set the title and back button without a
 * reference to the activity. These fields point at whichever instance last ran onCreate.
 * onAttachFragment pushes each attached fragment onto the stack. back() and the system back key
 * both finish the activity through the top stacked fragment.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;

import java.util.Stack;

public class SetupAdvancedIndicatorActivity extends SpeakerBaseActivity {

	public static final String TAG = "SetupAdvancedIndicatorActivity";

	public static final int INDICATOR_FROM_STYLE = 0;
	public static final int INDICATOR_FROM_COLOR = 1;
	public static final int INDICATOR_FROM_BRIGHTNESS = 2;
	static Stack<Fragment> mStack;

	static FragmentManager fragmentManager;
	static TextView titleView;
	static ImageButton leftBtn;
	static Button rightBtn;
	static int fragmentTitle = 0;

	int type = 0;

	public static SetupOnClickListener mSetupOnClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The stack must exist before super.onCreate, because on recreation the framework
		// re-attaches restored fragments there, which calls onAttachFragment and pushStackItem.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		getActionbar();

		// A missing extra falls back to the style screen. A value outside 0..2 leaves fragment
		// null, so nothing is added and the container stays empty.
		type = getIntent().getIntExtra("type", INDICATOR_FROM_STYLE);

		fragmentManager = getFragmentManager();
		FragmentTransaction transation = fragmentManager.beginTransaction();
		Fragment fragment = null;

		switch (type) {
		case INDICATOR_FROM_STYLE: {
			fragment = new SetupAdvancedIndicatorStyleFragment();
		}
			break;
		case INDICATOR_FROM_COLOR: {
			fragment = new SetupAdvancedIndicatorColorFragment();
		}
			break;
		case INDICATOR_FROM_BRIGHTNESS: {
			fragment = new SetupAdvancedIndicatorBrightnessFragment();
		}
			break;
		}

		// When savedInstanceState is non-null the framework restores the previous fragment itself,
		// so adding another here would show two fragments.
		if (null != fragment && savedInstanceState == null) {
			transation.add(R.id.fragment_container, fragment);
			transation.commit();

		}

	}

	@Override
	public void onAttachFragment(Fragment fragment) {

		Log.i(TAG, "onAttachFragment:" + fragment);

		super.onAttachFragment(fragment);
		// Every attached fragment is recorded, restored ones included, so peekStackItem returns
		// the most recently attached one.
		pushStackItem(fragment);

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Forward navigation slides the new activity in from the right. finish() below uses the
		// mirror animation.
		this.overridePendingTransition(
				R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);
	}

	public static void pushStackItem(Fragment f) {
		if (f != null) {
			mStack.add(f);
		}
	}

	public static Fragment peekStackItem() {
		if (mStack.empty())
			return null;
		return mStack.peek();
	}

	/**
	 * Returns null without touching the fragment manager when the stack is empty. popBackStack is
	 * asynchronous, so the manager's pop happens later while the local stack changes immediately.
	 */
	public static Fragment popStackItem() {
		if (mStack.empty())
			return null;
		fragmentManager.popBackStack();
		Fragment itemFragment = mStack.pop();

		return itemFragment;
	}

	private void getActionbar() {

		Log.d(TAG, "getActionbar22222!");

		Log.d(TAG, "getActionbar!");
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.show();

		View mView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setCustomView(mView);

		titleView = (TextView) mView.findViewById(R.id.SwpActionBarTitle);
		leftBtn = (ImageButton) mView.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (Button) mView.findViewById(R.id.SwpActionBarRightBtn);
		rightBtn.setVisibility(View.INVISIBLE);

		// Exposed statically so fragments can attach it to their own views. It handles clicks by
		// view id.
		mSetupOnClickListener = new SetupOnClickListener();

	}

	@Override
	public void onBackPressed() {
		back();

	}

	/**
	 * true shows the left button and routes its clicks to back(). false uses GONE, so the button
	 * also gives up its layout space.
	 */
	public static void showActionbarStyle(boolean canBack) {

		if (canBack) {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();

				}
			});

		} else {
			leftBtn.setVisibility(View.GONE);
		}

	}

	public class SetupOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.SwpActionBarLeftBtn: {
				back();
				break;
			}

			case R.id.SwpActionBarRightBtn: {
				NowplayingActivity.startNowPlayingActivity(0,
						SetupAdvancedIndicatorActivity.this);
				break;
			}

			}
		}
	}

	/**
	 * Finishes the activity owning the top fragment. With an empty stack nothing happens. Because
	 * onBackPressed does not call super, the system back key never pops fragments here.
	 */
	public static void back() {

		Log.i(TAG, "onBackPressed");

		Fragment f = peekStackItem();
		if (null != f) {
			f.getActivity().finish();
		}
	}

	public static int getFragmentTitle() {
		return fragmentTitle;
	}

	/**
	 * Stores the resource id for getFragmentTitle. The String overload below only updates the view
	 * and leaves the stored id unchanged.
	 */
	public static void setFragmentTitle(int title) {
		fragmentTitle = title;
		titleView.setText(title);
	}

	public static void setFragmentTitle(String title) {
		titleView.setText(title);
	}

}
