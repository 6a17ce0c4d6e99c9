/*
 * Hosts the cable setup flow in one container and drives it as a wizard: welcome, guide, waiting,
 * then success or failure. Its fragments reach the shared Prev, Next and Finish buttons, the
 * bottom bar and the title through static fields and methods, which only hold views between this
 * activity's onCreate and onDestroy. Every fragment attach is pushed onto mStack, and back() and
 * next() act on the top of that stack. popStackItem pops mStack together with the FragmentManager
 * back stack.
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

public class SetupAdvancedCableSettingActivity extends SpeakerBaseActivity {
	public static final String TAG = "SetupAdvancedCableSettingActivity";
	static public Button btnPrev = null;
	static public Button btnNext = null;
	static public Button btnFinish = null;
	static public LinearLayout bottomLayout = null;

	static FragmentManager fragmentManager;
	static Stack<Fragment> mStack;
	static Stack<String> titleStack;
	static String strResult;
	static Resources res;
	static TextView titleView;
	static int fragmentTitle;
	/**
	 * Read by the waiting fragment when its progress runs out; it starts false, so the failure
	 * page shows unless it is set to true before then.
	 */
	private static boolean success = false;




	public static boolean isSuccess() {
		return success;
	}

	public static void setSuccess(boolean success) {
		SetupAdvancedCableSettingActivity.success = success;
	}

	public static void parseNewSpeakerList(Map<String, Object> results) {
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// The stacks must exist before any fragment attaches, including those super.onCreate
		// restores, since onAttachFragment pushes into mStack.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_advanced_cable_main_activity);
		getActionbar();
		btnOnClick();

		// Titles pushed by each fragment's onViewCreated land here; the top entry is the one
		// displayed.
		titleStack = new Stack<String>();

		res = getResources();

		fragmentManager = getFragmentManager();
		// On recreation the FragmentManager brings back its own fragments, so adding the welcome
		// fragment again would create a second one.
		if (savedInstanceState != null)
			return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_container, new SetupAdvancedCableWelcomeFragment());
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static view references so they do not outlive this activity; fragments may
		// only touch them while it is alive.
		btnPrev = null;
		btnNext = null;
		btnFinish = null;
		bottomLayout = null;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(TAG, "onAttachFragment:" + fragment);

		// Every attached fragment is recorded; for example, welcome followed by guide gives mStack
		// [welcome, guide], and back() then sees guide on top.
		pushStackItem(fragment);

		super.onAttachFragment(fragment);
	}

	public static void cleanStackItem() {
	    // Clears only this record, not the FragmentManager back stack.
	    mStack.clear();
	}
	
	public static void pushStackItem(Fragment fragment) {
		// Null fragments are ignored, so the stack holds no null entries.
		if (fragment != null)
			mStack.add(fragment);
	}

	public static Fragment peekStackItem() {
		if (mStack.empty())
			return null;

		return mStack.peek();
	}

	public static Fragment popStackItem() {
		if (mStack.empty())
			return null;

		// Reverses the last replace made with addToBackStack and pops mStack alongside it, so that
		// the stack's top again names the page being shown.
		fragmentManager.popBackStack();
		return mStack.pop();
	}

	private void btnOnClick() {

		btnPrev = (Button) this.findViewById(R.id.addspeaker_prev);
		btnPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		btnNext = (Button) this.findViewById(R.id.addspeaker_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});

		btnFinish = (Button) findViewById(R.id.cable_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    finish();
			}
		});
		
		bottomLayout = (LinearLayout) this.findViewById(R.id.addspeaker_bottom);
	}

	public interface OnSpeakerAddClicked {
		void onNextClicked();
	}


	/**
	 * Replaces the default action bar title and home icon with a custom view, hides both of its
	 * side buttons, and stores its title view for setFragmentTitle, which needs it set before any
	 * fragment pushes a title.
	 */
	private void getActionbar() {
		ActionBar actionBar = this.getActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		// 设置自定义ActionBar样式
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.actionbar_swp_simple_view,
				null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(v);
		titleView = (TextView) v.findViewById(R.id.SwpActionBarTitle);

		ImageButton leftBtn = (ImageButton) v
				.findViewById(R.id.SwpActionBarLeftBtn);
		leftBtn.setVisibility(View.INVISIBLE);
		Button rightBtn = (Button) v
				.findViewById(R.id.SwpActionBarRightBtn);
		rightBtn.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		back();
	}

	/**
	 * An empty stack, the first page (welcome) and the last page (success) leave the flow
	 * entirely; any other top fragment steps back one page.
	 */
	public void back() {

		Fragment fragment = peekStackItem();
		Log.i(TAG, "back Fragment:" + fragment);
		if (fragment == null) {
			finish();
		} else if (fragment instanceof SetupAdvancedCableWelcomeFragment
				|| fragment instanceof SetupAdvancedCableSuccessFragment) {
			finish();
		} else {
			popStackItem();
		}
	}
	
	/**
	 * Only the first two steps move forward on Next: welcome goes to guide and guide goes to
	 * waiting. On any other top fragment Next does nothing, since the waiting step moves on by
	 * itself.
	 */
	public void next() {

		Fragment fragment = peekStackItem();
		Log.i(TAG, "next Fragment:" + fragment);
		if (fragment instanceof SetupAdvancedCableWelcomeFragment) {
			showFragment(new SetupAdvancedCableGuideFragment());
		} else if (fragment instanceof SetupAdvancedCableGuideFragment) {
			showFragment(new SetupAdvancedCableWaitingFragment());
		}
	}
	
	public static String getFragmentTitle() {
		// Stack.peek throws EmptyStackException if no title has been pushed yet.
		return titleStack.peek();		
	}
	
	public static void setFragmentTitle(int rid) {
		// Resolves the string resource through the Resources saved in onCreate.
		setFragmentTitle(res.getString(rid));
	}
	
	public static void setFragmentTitle(String title) {
		// Each call pushes a new entry, and the view shows only the latest one.
		titleStack.add(title);
		titleView.setText(titleStack.peek());
	}
	private void showFragment(Fragment selfFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right,
                0, 0, R.anim.fragment_slide_out_right);
        fragmentTransaction.replace(R.id.fragment_container, selfFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
