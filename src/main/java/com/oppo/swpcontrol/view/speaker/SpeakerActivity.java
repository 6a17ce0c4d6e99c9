/*
 * Runs the speaker screen. onCreate builds a custom action bar and, on a fresh start, puts a
 * SpeakerMainFragment into fragment_container. A static stack records every fragment as it
 * attaches. Many views and listeners are static fields set during onCreate and getActionbar, and
 * the static helpers (showActionbarStyle, setFragmentTitle) read them, so those helpers work only
 * after onCreate has run. The left action-bar button builds a SpeakerPopupMenu whose buttons go to
 * mSpeakerBtnOnClickListener, and the back key exits through ApplicationManager rather than
 * popping fragments.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.MainActionbarManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddMoreActivity;

import java.util.Stack;

public class SpeakerActivity extends SpeakerBaseActivity {
	public static final String TAG = "SpeakerActivity";
	/** Speaker消息:获取Speaker列表 */
	public static final int MSG_SPEAKER_GET_SPEAKER_LIST = 0;

	/** Speaker消息:获取当前播放信息 */
	public static final int MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_INFO = 1;

	/** Speaker消息:获取播放组状态 */
	public static final int MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_STATE = 2;
	/** Speaker消息:获取在线升级信息 */
	public static final int MSG_SPEAKER_UPDATE_GROUP_UPGRADE_STATE = 3;

	/** Speaker消息:获取同步状态信息 */
	public static final int MSG_SPEAKER_UPDATE_GROUP_SYNC_STATE = 6;
	/** Speaker消息:获取同步完成状态信息 */
	public static final int MSG_SPEAKER_UPDATE_GROUP_SYNC_COMPLETE_STATE = 7;
	/** Speaker消息:获取同步列表状态信息 */
	public static final int MSG_SPEAKER_UPDATE_GROUP_SYNC_LIST_STATE = 8;

	/**
	 * Static so popStackItem can reach it, and set in onCreate, so the stack helpers fail if
	 * called before this activity is created.
	 */
	static FragmentManager fragmentManager;

	/**
	 * Each branch dismisses mSpeakerPopupMenu, which SpeakerOnClickListener assigns only when the
	 * left button is clicked, so these buttons are reachable only through that popup. The
	 * transition is applied to HomeActivity.mContext cast to Activity, not to this activity.
	 */
	View.OnClickListener mSpeakerBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_speakeraddspeakers:
				Intent intentAddSpeaker = new Intent(SpeakerActivity.this,
						SpeakerAddMoreActivity.class);
				startActivity(intentAddSpeaker);
				((Activity) HomeActivity.mContext).overridePendingTransition(
						R.anim.activity_slide_in_right,
						R.anim.activity_slide_out_left);
				mSpeakerPopupMenu.dismiss();
				break;

			case R.id.btn_speakerfavoritescene:
				Intent intentFavoriteScene = new Intent(
						SpeakerActivity.this,
						SpeakerFavoriteSceneActivity.class);
				startActivity(intentFavoriteScene);
				((Activity) HomeActivity.mContext).overridePendingTransition(
						R.anim.activity_slide_in_right,
						R.anim.activity_slide_out_left);
				mSpeakerPopupMenu.dismiss();
				break;
			case R.id.btn_speakeropenscene:
				Intent intentOpenScene = new Intent(SpeakerActivity.this,
						SpeakerOpenSceneActivity.class);
				startActivity(intentOpenScene);
				((Activity) HomeActivity.mContext).overridePendingTransition(
						R.anim.activity_slide_in_right,
						R.anim.activity_slide_out_left);
				mSpeakerPopupMenu.dismiss();
				break;
			case R.id.btn_speakerpauseallspeaks:
				PlaybackControl.pauseAllSpeaker();
				mSpeakerPopupMenu.dismiss();
				break;
			case R.id.btn_speakerstereosettings:
				// Tablets open the pad stereo editor with editType "0", and phones open stereo
				// settings with isToReleaseStereo "false". Both extras are strings, not numbers or
				// booleans.
				if(ApplicationManager.getInstance().isTablet()) {
					Intent intentEditStu = new Intent(mContext,
							SpeakerStereoEditPadActivity.class);
					intentEditStu.putExtra("editType", "0");
					startActivity(intentEditStu);
					((Activity) HomeActivity.mContext).overridePendingTransition(
							R.anim.activity_anim_null,
							R.anim.activity_anim_null);
				} else {
					Intent intent = new Intent(mContext,
							SpeakerStereoSettingsActivity.class);
					intent.putExtra("isToReleaseStereo", "false");
					startActivity(intent);
					((Activity) HomeActivity.mContext).overridePendingTransition(
							R.anim.activity_slide_in_right,
							R.anim.activity_slide_out_left);
				}
				mSpeakerPopupMenu.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private SpeakerResetNameFragment speakerresetnamefragment;
	private SpeakerOpenSceneFragment speakeropenscenefragment;
	private SpeakerFavoriteSceneFragment speakerfavoritescenefragment;
	private SpeakerPauseAllSpeakersFragment speakerpauseallspeakersfragment;
	private SpeakerEditSpeakersFragment speakereditspeakersfragment;

	/**
	 * Holds every fragment passed to onAttachFragment, in attach order and with no duplicate
	 * check. It is static, so all code sees the stack of the most recently created instance.
	 */
	public static Stack<Fragment> mStack;
	private ActionBar actionBar = null;

	public static Context mContext;
	public static MainActionbarManager am;
	public static View actionBarView;
	public static TextView titleView;
	public static TextView titleView2;
	public static ImageButton leftBtn;
	public static Button rightBtn;
	static ImageButton addSpeakerBtn;
	/**
	 * Keeps only string resource ids set through setFragmentTitle(int).
	 */
	static int fragmentTitle;
	public static SpeakerOnClickListener mSpeakerOnClickListener;

	/**
	 * Stays null until the left action-bar button is clicked, and is replaced by a new popup on
	 * each click.
	 */
	SpeakerPopupMenu mSpeakerPopupMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "<onCreate> start");
		// Created before super.onCreate so it exists when onAttachFragment pushes restored
		// fragments and the main fragment.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_home_fragment);
		mContext = this;

		// The action-bar views are found inside the layout set just above, so this call must
		// follow setContentView.
		getActionbar();

		fragmentManager = getFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		SpeakerMainFragment m = new SpeakerMainFragment();

		speakerresetnamefragment = new SpeakerResetNameFragment();
		speakeropenscenefragment = new SpeakerOpenSceneFragment();
		speakerfavoritescenefragment = new SpeakerFavoriteSceneFragment();
		speakerpauseallspeakersfragment = new SpeakerPauseAllSpeakersFragment();
		speakereditspeakersfragment = new SpeakerEditSpeakersFragment();

		// After a restore, the FragmentManager re-creates the saved fragments itself and
		// onAttachFragment pushes them. Adding the main fragment again here would stack a second
		// copy on top.
		if (savedInstanceState == null) {
			transaction.add(R.id.fragment_container, (Fragment) m);
			// The main fragment is added without addToBackStack, so it has no back-stack entry for
			// popStackItem to undo.
			transaction.commit();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(TAG, "onAttachFragment:" + fragment);
		super.onAttachFragment(fragment);
		// Both restored fragments and newly added ones reach the stack here, including the main
		// fragment.
		pushStackItem(fragment);
	}

	/**
	 * Null fragments are ignored, so the stack never holds null.
	 */
	public static void pushStackItem(Fragment fragment) {
		if (fragment != null) {
			mStack.add(fragment);
		}
	}

	/**
	 * Returns null rather than throwing when the stack is empty.
	 */
	public static Fragment peekStackItem() {
		if (mStack.empty()) {
			return null;
		}
		return mStack.peek();
	}

	/**
	 * Pops one FragmentManager back-stack entry and one stack item together. The two stay in step
	 * only while each pushed fragment above the main one came from a back-stack transaction such
	 * as fragmentReplace. popBackStack is asynchronous, so the UI changes after this method
	 * returns.
	 */
	public static Fragment popStackItem() {
		if (mStack.empty()) {
			return null;
		}
		fragmentManager.popBackStack();
		return mStack.pop();
	}

	/**
	 * Replaces whatever is in the container and records the transaction on the back stack, so
	 * popStackItem can reverse it.
	 */
	private void fragmentReplace(int fragmentId, Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(fragmentId, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Looks up the title views and both buttons inside home_actionbar_layout. Only the right
	 * button gets its listener here; the left button gets one only through
	 * showActionbarStyle(true).
	 */
	private void getActionbar() {
		actionBarView = findViewById(R.id.home_actionbar_layout);
		am = new MainActionbarManager(actionBarView);
		titleView = (TextView) actionBarView.findViewById(R.id.SwpActionBarTitle);
		titleView2 =  (TextView) actionBarView.findViewById(R.id.SwpActionBarTitle2);
		leftBtn = (ImageButton) actionBarView
				.findViewById(R.id.SwpActionBarLeftBtn);

		rightBtn = (Button) actionBarView.findViewById(R.id.SwpActionBarRightBtn);

		mSpeakerOnClickListener = new SpeakerOnClickListener();
		rightBtn.setOnClickListener(mSpeakerOnClickListener);
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		// Back leaves the app through ApplicationManager instead of popping the fragment stack.
		back();
	}

	public interface OnMusicBackClicked {
		public void onBackClicked();
	}

	/**
	 * Wires the popup's buttons to mSpeakerBtnOnClickListener.
	 */
	public class SpeakerOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A left-button click builds a fresh popup anchored on that button and wires its five
			// buttons. A right-button click opens now playing with argument 0.
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				mSpeakerPopupMenu = new SpeakerPopupMenu(SpeakerActivity.this,
						actionBarView.findViewById(R.id.SwpActionBarLeftBtn));

				mSpeakerPopupMenu.popView.findViewById(
						R.id.btn_speakeraddspeakers).setOnClickListener(
						mSpeakerBtnOnClickListener);

				mSpeakerPopupMenu.popView.findViewById(
						R.id.btn_speakerstereosettings).setOnClickListener(
						mSpeakerBtnOnClickListener);

				mSpeakerPopupMenu.popView.findViewById(
						R.id.btn_speakerpauseallspeaks).setOnClickListener(
						mSpeakerBtnOnClickListener);

				mSpeakerPopupMenu.popView.findViewById(
						R.id.btn_speakerfavoritescene).setOnClickListener(
						mSpeakerBtnOnClickListener);

				mSpeakerPopupMenu.popView.findViewById(
						R.id.btn_speakeropenscene).setOnClickListener(
						mSpeakerBtnOnClickListener);
				break;
			case R.id.SwpActionBarRightBtn:
				NowplayingActivity.startNowPlayingActivity(0,SpeakerActivity.this);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * true shows the left button with the add icon and attaches mSpeakerOnClickListener, which is
	 * null until getActionbar runs. false sets it to GONE, so it also takes up no layout space.
	 */
	public static void showActionbarStyle(boolean show) {
		if (show == true) {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setImageResource(R.drawable.actionbar_add);
			leftBtn.setOnClickListener(mSpeakerOnClickListener);
		} else {
			leftBtn.setVisibility(View.GONE);
		}
	}

	public static void back() {
		ApplicationManager.getInstance().exit();
	}

	public static int getFragmentTitle() {
		return fragmentTitle;
	}

	/**
	 * Stores the id so getFragmentTitle can return it, and shows the text as a string resource.
	 */
	public static void setFragmentTitle(int fragmentTitle) {
		SpeakerActivity.fragmentTitle = fragmentTitle;
		titleView.setText(fragmentTitle);
	}
	/**
	 * Sets the text only; fragmentTitle keeps the last id, so getFragmentTitle does not reflect
	 * this title.
	 */
	public static void setFragmentTitle(String fragmentTitle) {
		titleView.setText(fragmentTitle);
	}
}
