/*
 * Hosts the speaker group editing screens and keeps a static stack that mirrors which fragments
 * have been attached. onCreate creates the stack, sets up a custom action bar and, on a fresh
 * start, adds the main group fragment; onAttachFragment then pushes each attached fragment.
 * fragmentReplace swaps in a screen on the back stack. back, reached from the hardware key or the
 * action bar, hands the action to the top fragment if it is one of the two known screens, which
 * then calls popStackItem. Static fields let fragments reach the manager, the stack and the title
 * without an activity reference.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;

import java.util.Stack;

public class SpeakerEditSpeakersTwoActivity extends Activity {
	private static final String TAG = "SpeakerEditSpeakersActivity";

	/**
	 * Static so the static helpers can use it; it is set in onCreate, so fragmentReplace and
	 * popStackItem need onCreate to have run.
	 */
	private static FragmentManager mfragmentManager;
	public static Stack<Fragment> mStack;

	private SpeakerEditSpeakerGroupMainFragment speakereditspeakergroupmainfragment;

	public interface OnSpeakerEditBackClicked {
		public void onBackClicked();
	}

	/**
	 * Views from the custom action bar, set in getActionbar; the static title and button helpers
	 * need them to be non-null.
	 */
	static TextView titleView;
	static ImageButton leftBtn;
	static ImageButton addSpeakerBtn;
	static int fragmentTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must exist before the first fragment is attached, including those super.onCreate
		// restores, because onAttachFragment pushes onto it.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_edit_speakers);
		getActionbar();

		mfragmentManager = getFragmentManager();
		// Only on a first start; after recreation, super.onCreate restores the fragments.
		if (savedInstanceState == null) {
			android.app.FragmentTransaction fragmentTransaction = mfragmentManager
					.beginTransaction();

			speakereditspeakergroupmainfragment = new SpeakerEditSpeakerGroupMainFragment();

			fragmentTransaction.add(R.id.fragment_speaker_edit_speakers_group,
					speakereditspeakergroupmainfragment);
			fragmentTransaction.commit();
		}

	}

	public class SpeakerOnClickListener implements View.OnClickListener {
		public SpeakerOnClickListener() {
			super();
		}

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.SwpActionBarLeftBtn:
				back();
				break;
			// finish closes the activity without touching the stack.
			case R.id.btn_speaker_edit_finish:
				finish();
				break;
			case R.id.SwpActionBarRightBtn:
				NowplayingActivity.startNowPlayingActivity(0,
						SpeakerEditSpeakersTwoActivity.this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(TAG, "onAttachFragment:" + fragment);
		super.onAttachFragment(fragment);
		// Every attached fragment, restored ones included, becomes the new top of mStack.
		pushStackItem(fragment);
	}

	public static void pushStackItem(Fragment fragment) {
		if (null != fragment) {
			mStack.add(fragment);
		}
	}

	public static Fragment peekStackItem() {
		return mStack.empty() ? null : mStack.peek();
	}

	/**
	 * Keeps mStack and the manager's back stack in step by popping both; on an empty mStack
	 * neither is touched and null is returned.
	 */
	public static Fragment popStackItem() {
		Fragment fragment = null;
		if (mStack.empty()) {
			return null;
		} else {
			mfragmentManager.popBackStack();
			fragment = mStack.pop();
		}

		return fragment;
	}

	private void getActionbar() {
		ActionBar mBar = getActionBar();
		mBar.setDisplayShowTitleEnabled(false);
		mBar.setDisplayShowHomeEnabled(false);
		mBar.show();

		View actionBarView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		mBar.setDisplayShowCustomEnabled(true);
		mBar.setCustomView(actionBarView);

		titleView = (TextView) actionBarView
				.findViewById(R.id.SwpActionBarTitle);
		titleView.setText(getResources()
				.getString(R.string.speaker_edit_speakers));
		leftBtn = (ImageButton) actionBarView
				.findViewById(R.id.SwpActionBarLeftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new SpeakerOnClickListener());

		Button rightBtn = (Button) actionBarView
				.findViewById(R.id.SwpActionBarRightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new SpeakerOnClickListener());
	}

	public static void fragmentReplace(int id, Fragment fragment) {
		FragmentTransaction fragmentTransactionReplace = mfragmentManager
				.beginTransaction();
		fragmentTransactionReplace.replace(id, fragment);
		// Added to the back stack so that a later popBackStack from popStackItem brings back the
		// previous fragment.
		fragmentTransactionReplace.addToBackStack(null);
		fragmentTransactionReplace.commit();
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		back();
	}

	public static void showActionbarStyle(boolean isLeft, boolean isNear) {
		// Shows the left button with a listener that calls back, or hides it when isLeft is false.
		if (isLeft) {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});
		} else
			leftBtn.setVisibility(View.GONE);
	}

	public static void back() {
		// If the top fragment is of any other type, or the stack is empty, no back action runs and
		// the key does nothing.
		Fragment ft = peekStackItem();
		if (ft instanceof SpeakerEditSpeakersGroupMakeNewGroupsFragment)
			((SpeakerEditSpeakersGroupMakeNewGroupsFragment) ft)
					.onBackClicked();
		else if (ft instanceof SpeakerEditSpeakerGroupMainFragment)
			((SpeakerEditSpeakerGroupMainFragment) ft).onBackClicked();
	}

	public static int getFragmentTitle() {
		return fragmentTitle;
	}

	/**
	 * Stores the resource id for getFragmentTitle and shows the text; the String overload shows
	 * its text without storing anything.
	 */
	public static void setFragmentTitle(int fragmentTitle) {
		SpeakerEditSpeakersTwoActivity.fragmentTitle = fragmentTitle;
		titleView.setText(fragmentTitle);
	}

	public static void setFragmentTitle(String str) {
		titleView.setText(str);
	}
}
