/*
 * Shows and edits playback settings on one screen: a streaming-quality dropdown, a repeat
 * dropdown, four on/off sliding switches, a seek bar stepped from Off to 12 s, and a logout row.
 * Each change is committed to the "TidalSettings" SharedPreferences through one shared editor and
 * copied into the static Settings holder, and a new quality choice also goes to the current
 * speaker group. onCreate opens the preferences and editor, creates the handler and decides how
 * many quality options to offer. onViewCreated builds both popups from that count, and onResume
 * rebinds every view from the stored values. Logout moves from a confirmation dialog to a progress
 * dialog, and ends when a message reaches the public static mHandler. Static helpers at the end
 * read and write the same keys without needing an instance.
 */
package com.oppo.swpcontrol.tidal.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.TidalEventControl;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.tidal.utils.Account;
import com.oppo.swpcontrol.tidal.utils.Settings;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.widget.SpinnerPopupAdapter;
import com.oppo.swpcontrol.widget.SpinnerPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The boolean fields hold the current state of each switch, and the click listener reads them to
 * choose between opening and closing. They are reloaded from preferences on every onResume, so
 * they match what is drawn.
 */
public class SettingsFragment extends Fragment {
	private static final String TAG = "SettingsFragment";

	/**
	 * Opened in onCreate on the "TidalSettings" file and kept for the fragment's lifetime, so the
	 * listeners below can read it.
	 */
	SharedPreferences preferences = null;
	/**
	 * One editor is reused by every instance method that changes a setting, and each change is
	 * followed by commit, so every change is written synchronously before the UI moves on.
	 */
	SharedPreferences.Editor editor = null;

	/**
	 * Last stored quality label. The quality item listener compares a new pick against it, so the
	 * speaker command is sent only on an actual change.
	 */
	private String wifiStreamingQuality = "";
	/**
	 * Last stored repeat label, the baseline the repeat item listener compares against before
	 * notifying the minibar.
	 */
	private String repeat = "";
	private boolean optimizedPlayback = false;
	private boolean shuffle = false;
	private int crossfade = 0;
	private boolean privateSession = false;
	private boolean lastfmScrobbing = false;

	/**
	 * Root view from onCreateView. initView and initSlideSwitchView find every child through it,
	 * so onCreateView must have returned a view before onResume runs them.
	 */
	View myView = null;

	private RelativeLayout spinnerPopupWifiLayout = null;
	private RelativeLayout spinnerPopupRepeatLayout = null;
	private TextView spinnerPopupWifiText = null;
	private TextView spinnerPopupRepeatText = null;
	private ImageView spinnerPopupWifiArrow = null;
	private ImageView spinnerPopupRepeatArrow = null;

	private SpinnerPopupAdapter wifiAdapter = null;
	private SpinnerPopupAdapter repeatAdapter = null;
	private SpinnerPopupWindow popupWindowWifi = null;
	private SpinnerPopupWindow popupWindowRepeat = null;

	/**
	 * Quality labels in popup order. The item listener maps the clicked position back to a label
	 * through this list.
	 */
	private List<String> spinnerPopupWifiList = null;
	private List<String> spinnerPopupRepeatList = null;

	private RelativeLayout optimizedPlaybackLayout = null;
	private RelativeLayout shuffleLayout = null;
	private RelativeLayout privateSessionLayout = null;
	private RelativeLayout facebookConnectionLayout = null;
	private RelativeLayout lastfmScrobbingLayout = null;
	private RelativeLayout logoutLayout = null;

	private ImageView optimizedPlaybackSwitchThumb = null;
	private ImageView optimizedPlaybackSwitchBackground = null;
	private ImageView shuffleSwitchThumb = null;
	private ImageView shuffleSwitchBackground = null;
	private ImageView privateSessionSwitchThumb = null;
	private ImageView privateSessionSwitchBackground = null;
	private ImageView lastfmScrobbingSwitchThumb = null;
	private ImageView lastfmScrobbingSwitchBackground = null;

	private SeekBar mSeekBar = null;
	private TextView mSeekBarText = null;
	/**
	 * Seek bar step and its label as last stored. They are loaded together in initView so the bar
	 * and its text agree.
	 */
	private int seekbarValue = 0;
	private String seekbarStr = "";

	private TextView loginInfoText = null;

	/**
	 * Number of quality labels to offer, from 1 to 3. It is set in onCreate from the subscription
	 * type and read in initSpinnerPopupWindowWifi, which onViewCreated calls later.
	 */
	private int wifiStreamingQualityOptionNum = 1;

	/**
	 * One listener shared by every clickable row, dispatched on view id. A switch row opens when
	 * its flag is false and closes when it is true, so the flag must match the drawn state.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tidal_settings_sp_wifi_rl:
				showSpinnerPopupWifiLayout();
				break;
			case R.id.tidal_settings_sp_repeat_rl:
				showSpinnerPopupRepeatLayout();
				break;
			case R.id.tidal_settings_sq_op:
				// The open and close helpers set the flag themselves, so a second tap always takes
				// the other branch.
				if (!optimizedPlayback) {
					openOptimizedPlaybackSwitch();
				} else {
					closeOptimizedPlaybackSwitch();
				}
				break;
			case R.id.tidal_settings_mp_shuffle:
				if (!shuffle) {
					openShuffleSwitch();
				} else {
					closeShuffleSwitch();
				}
				break;
			case R.id.tidal_settings_sf_ps:
				if (!privateSession) {
					openPrivateSessionSwitch();
				} else {
					closePrivateSessionSwitch();
				}
				break;
			case R.id.tidal_settings_sf_fc:
				break;
			case R.id.tidal_settings_sf_ls:
				if (!lastfmScrobbing) {
					openLastfmScrobbingSwitch();
				} else {
					closeLastfmScrobbingSwitch();
				}
				break;
			case R.id.tidal_settings_logout_rl:
				showLogoutAlertDialog();
				break;
			}
		}
	};

	/**
	 * Gives pressed feedback on the two dropdown arrows. It returns false so the touch still
	 * reaches the click listener that opens the popup.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		// Raw screen coordinates of the latest press on the quality row, kept across calls so
		// later move events can measure drift from them.
		int x = 0;
		int y = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.tidal_settings_sp_wifi_rl:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getRawX();
					y = (int) event.getRawY();
					spinnerPopupWifiArrow.setImageResource(R.drawable.tidal_settings_spinner_arrow_prs);
					break;

				case MotionEvent.ACTION_MOVE:
					int moveX = 0;
					int mobeY = 0;
					moveX = (int) event.getRawX() - x;
					mobeY = (int) event.getRawY() - y;
					// Drift of more than 50 pixels on either axis counts as leaving the press. For
					// example, a press at x=100 that moves to x=160 gives moveX=60, so the arrow
					// reverts before the finger lifts.
					if (Math.abs(moveX) > 50 || Math.abs(mobeY) > 50) {
						spinnerPopupWifiArrow.setImageResource(R.drawable.tidal_settings_spinner_arrow);
					}
					break;

				case MotionEvent.ACTION_UP:
					spinnerPopupWifiArrow.setImageResource(R.drawable.tidal_settings_spinner_arrow);
					break;
				}
				break;
			// Only press and release change this arrow, so here a drag does not reset the pressed
			// image before release.
			case R.id.tidal_settings_sp_repeat_rl:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					spinnerPopupRepeatArrow.setImageResource(R.drawable.tidal_settings_spinner_arrow_prs);
					break;
				case MotionEvent.ACTION_UP:
					spinnerPopupRepeatArrow.setImageResource(R.drawable.tidal_settings_spinner_arrow);
					break;
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Message codes for mHandler. Success clears the stored login and switches to the login
	 * screen, and failure only closes the progress dialog.
	 */
	public static final int MSG_CUSTOM_LOGOUT_SUCCESS = 0;
	public static final int MSG_CUSTOM_LOGOUT_FAILED = 1;
	/**
	 * Replaced on every onCreate, so it always points at the handler of the latest fragment
	 * instance. Other code posts logout results to it.
	 */
	public static Handler mHandler = null;
	/**
	 * Set by showLogoutDialog. The handler dismisses it on either result, so a result message
	 * should follow showLogoutDialog.
	 */
	ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate!");

		// Created during onCreate on the main thread, so its messages are handled there and may
		// safely touch dialogs and start activities.
		mHandler = new TidalLogoutHandler();

		preferences = this.getActivity().getSharedPreferences("TidalSettings",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		// Stores the current account's id as soon as the screen is created, so the saved UserId
		// follows whoever is logged in at that moment.
		editor.putInt("UserId", Account.getUserId());
		editor.commit();

		Log.i(TAG, "TidalMainActivity.subScriptionInsideType: "
				+ TidalMainActivity.subScriptionInsideType);
		// "FREE" gives one quality option, "PREMIUM" gives two, and any other value gives three.
		// equals is called on the static value, so it must be non-null here.
		if (TidalMainActivity.subScriptionInsideType.equals("FREE")) {
			this.wifiStreamingQualityOptionNum = 1;
		} else if (TidalMainActivity.subScriptionInsideType.equals("PREMIUM")) {
			this.wifiStreamingQualityOptionNum = 2;
		} else {
			this.wifiStreamingQualityOptionNum = 3;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.i(TAG, "onViewCreated!");

		// Both popups are built after the view exists. The quality popup uses the option count
		// that onCreate already set.
		initSpinnerPopupWindowWifi();
		initSpinnerPopupWindowRepeat();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView!");
		// Returns no view when there is no parent to attach to, which Fragment allows.
		if (container == null) {

			return null;

		}
		myView = inflater.inflate(R.layout.tidal_fragment_settings, container,
				false);

		((TidalMainActivity) getActivity()).showTitle(getResources().getString(
				R.string.tidal_settings));

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.i(TAG, "onActivityCreated!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy!");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView!");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause!");
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume!");
		
		// Bars, views and switches are refreshed on every resume, before super.onResume. Changes
		// made elsewhere while the fragment was hidden, for example through the static setShuffle,
		// are then drawn from preferences.
		TidalMainActivity.initBarsVisibility(this);

		initView();
		initSlideSwitchView();

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart!");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop!");
	}

	/**
	 * Refills the quality list, reusing the existing list object when there is one, then builds a
	 * new adapter and popup around it. With an option count of 2 the list becomes Normal, High.
	 */
	private void initSpinnerPopupWindowWifi() {
		Log.i(TAG, "initSpinnerPopupWindowWifi");

		if (spinnerPopupWifiList == null) {
			spinnerPopupWifiList = new ArrayList<String>();
		} else {
			spinnerPopupWifiList.clear();
		}

		Log.i(TAG, "initSpinnerPopupWindowWifi() wifiStreamingQualityOptionNum: "
						+ wifiStreamingQualityOptionNum);
		if (this.wifiStreamingQualityOptionNum == 1) {
			spinnerPopupWifiList.add("Normal");
		} else if (this.wifiStreamingQualityOptionNum == 2) {
			spinnerPopupWifiList.add("Normal");
			spinnerPopupWifiList.add("High");
		} else {
			spinnerPopupWifiList.add("Normal");
			spinnerPopupWifiList.add("High");
			spinnerPopupWifiList.add("HiFi");
		}

		// The adapter and popup need a Context, so they are built only while the fragment is
		// attached to an activity.
		if (this.getActivity() != null) {
			wifiAdapter = new SpinnerPopupAdapter(getActivity());
			wifiAdapter.refreshData(spinnerPopupWifiList, 0);

			popupWindowWifi = new SpinnerPopupWindow(getActivity());
			popupWindowWifi.setAdapter(wifiAdapter);

			popupWindowWifi.setOnItemClickListener(mOnItemWifiClickListener);
		}
	}

	/**
	 * The three repeat labels are fixed. Their order Off, All, Single matches the codes 0, 1, 2 in
	 * sendRepeatCommand. The list, adapter and popup are recreated on each call.
	 */
	private void initSpinnerPopupWindowRepeat() {

		String[] strs = { "Off", "All", "Single" };

		spinnerPopupRepeatList = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			spinnerPopupRepeatList.add(strs[i]);
		}

		repeatAdapter = new SpinnerPopupAdapter(getActivity());
		repeatAdapter.refreshData(spinnerPopupRepeatList, 0);

		popupWindowRepeat = new SpinnerPopupWindow(getActivity());
		popupWindowRepeat.setAdapter(repeatAdapter);

		popupWindowRepeat.setOnItemClickListener(mOnItemRepeatClickListener);
	}

	/**
	 * Finds the dropdown and seek bar views, wires their listeners, and fills them from
	 * preferences. Absent keys default to Normal, Off, 0 and Off. Reloading wifiStreamingQuality
	 * and repeat also resets the baselines that the item listeners compare against.
	 */
	private void initView() {
		Log.i(TAG, "initView");

		loginInfoText = (TextView) myView
				.findViewById(R.id.tidal_settings_logout_txt);
		// With no username the label keeps the text from its layout.
		if (Account.getUsername() != null) {
			loginInfoText.setText("Logged in as " + Account.getUsername());
		}

		spinnerPopupWifiLayout = (RelativeLayout) myView
				.findViewById(R.id.tidal_settings_sp_wifi_rl);
		spinnerPopupRepeatLayout = (RelativeLayout) myView
				.findViewById(R.id.tidal_settings_sp_repeat_rl);

		spinnerPopupWifiArrow = (ImageView) myView
				.findViewById(R.id.tidal_settings_sp_wifi_img);
		spinnerPopupRepeatArrow = (ImageView) myView
				.findViewById(R.id.tidal_settings_sp_repeat_img);

		spinnerPopupWifiLayout.setOnClickListener(mOnClickListener);
		spinnerPopupRepeatLayout.setOnClickListener(mOnClickListener);
		spinnerPopupWifiLayout.setOnTouchListener(mOnTouchListener);
		spinnerPopupRepeatLayout.setOnTouchListener(mOnTouchListener);

		spinnerPopupWifiText = (TextView) myView
				.findViewById(R.id.tidal_settings_sp_wifi_txt);
		spinnerPopupRepeatText = (TextView) myView
				.findViewById(R.id.tidal_settings_sp_repeat_txt);

		// The stored label is shown as-is, even if it is not among the options the current
		// subscription offers.
		wifiStreamingQuality = preferences.getString("WifiStreamingQuality",
				"Normal");
		Log.i(TAG, "wifiStreamingQuality: " + wifiStreamingQuality);

		repeat = preferences.getString("Repeat", "Off");
		Log.i(TAG, "repeat: " + repeat);

		spinnerPopupWifiText.setText(wifiStreamingQuality);
		spinnerPopupRepeatText.setText(repeat);

		mSeekBar = (SeekBar) myView.findViewById(R.id.tidal_settings_seekbar);
		mSeekBarText = (TextView) myView
				.findViewById(R.id.tidal_settings_seekbar_txt);

		seekbarValue = preferences.getInt("SeekBarValue", 0);
		Log.i(TAG, "seekbarValue: " + seekbarValue);
		seekbarStr = preferences.getString("SeekBarStr", "Off");
		Log.i(TAG, "seekbarStr: " + seekbarStr);

		// The change listener is attached only after setProgress, so loading the stored step does
		// not run the snapping code.
		mSeekBar.setProgress(seekbarValue);
		mSeekBarText.setText(seekbarStr);
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
	}

	/**
	 * Does the same for each of the four switches: finds its thumb and track, attaches the click
	 * listener, reads its stored flag into the field, and draws it without animation. The
	 * "facebook" row gets the click listener but has no switch or stored state.
	 */
	private void initSlideSwitchView() {
		Log.i(TAG, "initSlideSwitchView");

		optimizedPlaybackLayout = (RelativeLayout) myView
				.findViewById(R.id.tidal_settings_sq_op);
		optimizedPlaybackSwitchThumb = (ImageView) myView
				.findViewById(R.id.tidal_settings_ss_op_thumb);
		optimizedPlaybackSwitchBackground = (ImageView) myView
				.findViewById(R.id.tidal_settings_ss_op_bg);
		optimizedPlaybackLayout.setOnClickListener(mOnClickListener);
		optimizedPlayback = preferences.getBoolean("OptimizedPlayback", false);
		if (optimizedPlayback) {
			initOpenOptimizedPlaybackSwitch();
		} else {
			closeOptimizedPlaybackSwitchAfterStateChanged();
		}

		shuffleLayout = (RelativeLayout) myView
				.findViewById(R.id.tidal_settings_mp_shuffle);
		shuffleSwitchThumb = (ImageView) myView
				.findViewById(R.id.tidal_settings_ss_shuffle_thumb);
		shuffleSwitchBackground = (ImageView) myView
				.findViewById(R.id.tidal_settings_ss_shuffle_bg);
		shuffleLayout.setOnClickListener(mOnClickListener);
		shuffle = preferences.getBoolean("Shuffle", false);
		Log.i(TAG, "initSlideSwitchView() shuffle: " + shuffle);
		if (shuffle) {
			initOpenShuffleSwitch();
		} else {
			closeShuffleSwitchAfterStateChanged();
		}

		privateSessionLayout = (RelativeLayout) myView
				.findViewById(R.id.tidal_settings_sf_ps);
		privateSessionSwitchThumb = (ImageView) myView
				.findViewById(R.id.tidal_settings_ss_ps_thumb);
		privateSessionSwitchBackground = (ImageView) myView
				.findViewById(R.id.tidal_settings_ss_ps_bg);
		privateSessionLayout.setOnClickListener(mOnClickListener);
		privateSession = preferences.getBoolean("PrivateSession", false);
		if (privateSession) {
			initOpenPrivateSessionSwitch();
		} else {
			closePrivateSessionSwitchAfterStateChanged();
		}

		facebookConnectionLayout = (RelativeLayout) myView
				.findViewById(R.id.tidal_settings_sf_fc);
		facebookConnectionLayout.setOnClickListener(mOnClickListener);

		lastfmScrobbingLayout = (RelativeLayout) myView
				.findViewById(R.id.tidal_settings_sf_ls);
		lastfmScrobbingSwitchThumb = (ImageView) myView
				.findViewById(R.id.tidal_settings_ss_ls_thumb);
		lastfmScrobbingSwitchBackground = (ImageView) myView
				.findViewById(R.id.tidal_settings_ss_ls_bg);
		lastfmScrobbingLayout.setOnClickListener(mOnClickListener);
		lastfmScrobbing = preferences.getBoolean("LastfmScrobbing", false);
		if (lastfmScrobbing) {
			initOpenLastfmScrobbingSwitch();
		} else {
			closeLastfmScrobbingSwitchAfterStateChanged();
		}

		logoutLayout = (RelativeLayout) myView
				.findViewById(R.id.tidal_settings_logout_rl);
		logoutLayout.setOnClickListener(mOnClickListener);
	}

	/**
	 * Draws the on state without animation by pinning the thumb to the track's right edge with a
	 * layout rule. It is used only when restoring state.
	 */
	private void initOpenOptimizedPlaybackSwitch() {
		Log.i(TAG, "initOpenOptimizedPlaybackSwitch!");

		optimizedPlaybackSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_on_bg));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// ALIGN_RIGHT against the track puts the thumb at the far end. The close variant uses
		// ALIGN_LEFT.
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
				R.id.tidal_settings_ss_op_bg);
		optimizedPlaybackSwitchThumb.setLayoutParams(layoutParams);

		optimizedPlaybackSwitchThumb
				.setImageResource(R.drawable.tidal_switch_on);
	}

	/**
	 * Draws the off state without animation by aligning the thumb with the track's left edge and
	 * showing the off images. It is used when restoring a false flag.
	 */
	private void closeOptimizedPlaybackSwitchAfterStateChanged() {
		Log.i(TAG, "closeOptimizedPlaybackSwitchAfterStateChanged!");

		optimizedPlaybackSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_off_bg));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				R.id.tidal_settings_ss_op_bg);
		optimizedPlaybackSwitchThumb.setLayoutParams(layoutParams);

		optimizedPlaybackSwitchThumb
				.setImageResource(R.drawable.tidal_switch_off);
	}

	/**
	 * Updates the field, the preference and Settings, in that order, before any drawing, so every
	 * copy agrees even if the animation is cut short. The thumb's x then slides from 0 to 50
	 * pixels over 300 ms, while the on images are swapped at once.
	 */
	private void openOptimizedPlaybackSwitch() {
		optimizedPlayback = true;
		editor.putBoolean("OptimizedPlayback", true);
		editor.commit();
		Settings.setOptimizedPlayback(true);

		ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(
				optimizedPlaybackSwitchThumb, "x", 0, 50);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(buttonAnimator);

		optimizedPlaybackSwitchThumb.setImageResource(R.drawable.tidal_switch_on);
		optimizedPlaybackSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_on_bg));

		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Reverse of openOptimizedPlaybackSwitch: stores false, swaps in the off images, and slides x
	 * from 50 back to 0 over 300 ms.
	 */
	private void closeOptimizedPlaybackSwitch() {
		optimizedPlayback = false;
		editor.putBoolean("OptimizedPlayback", false);
		editor.commit();
		Settings.setOptimizedPlayback(false);

		ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(
				optimizedPlaybackSwitchThumb, "x", 50, 0);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(buttonAnimator);

		optimizedPlaybackSwitchThumb
				.setImageResource(R.drawable.tidal_switch_off);
		optimizedPlaybackSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_off_bg));

		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Restores a stored true shuffle flag by drawing the thumb at the track's right edge without
	 * animation.
	 */
	private void initOpenShuffleSwitch() {
		Log.i(TAG, "initOpenShuffleSwitch!");

		shuffleSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_on_bg));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
				R.id.tidal_settings_ss_shuffle_bg);
		shuffleSwitchThumb.setLayoutParams(layoutParams);

		shuffleSwitchThumb.setImageResource(R.drawable.tidal_switch_on);
	}

	/**
	 * Restores a stored false shuffle flag by drawing the thumb at the track's left edge.
	 */
	private void closeShuffleSwitchAfterStateChanged() {
		Log.i(TAG, "closeShuffleSwitchAfterStateChanged!");

		shuffleSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_off_bg));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				R.id.tidal_settings_ss_shuffle_bg);
		shuffleSwitchThumb.setLayoutParams(layoutParams);

		shuffleSwitchThumb.setImageResource(R.drawable.tidal_switch_off);

	}

	/**
	 * Same store-then-animate sequence for the "Shuffle" key. The static setShuffle writes this
	 * same key and Settings value from outside the fragment.
	 */
	private void openShuffleSwitch() {
		shuffle = true;
		editor.putBoolean("Shuffle", true);
		editor.commit();
		Settings.setShuffle(true);

		ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(
				shuffleSwitchThumb, "x", 0, 50);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(buttonAnimator);

		shuffleSwitchThumb.setImageResource(R.drawable.tidal_switch_on);
		shuffleSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_on_bg));

		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Stores shuffle as false in the field, the preference and Settings, then slides the thumb
	 * back to x 0.
	 */
	private void closeShuffleSwitch() {
		shuffle = false;
		editor.putBoolean("Shuffle", false);
		editor.commit();
		Settings.setShuffle(false);

		ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(
				shuffleSwitchThumb, "x", 50, 0);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(buttonAnimator);

		shuffleSwitchThumb.setImageResource(R.drawable.tidal_switch_off);
		shuffleSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_off_bg));

		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Restores a stored true private-session flag by drawing the thumb at the track's right edge.
	 */
	private void initOpenPrivateSessionSwitch() {
		Log.i(TAG, "initOpenPrivateSessionSwitch!");

		privateSessionSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_on_bg));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
				R.id.tidal_settings_ss_ps_bg);
		privateSessionSwitchThumb.setLayoutParams(layoutParams);

		privateSessionSwitchThumb.setImageResource(R.drawable.tidal_switch_on);
	}

	/**
	 * Restores a stored false private-session flag by drawing the thumb at the track's left edge.
	 */
	private void closePrivateSessionSwitchAfterStateChanged() {
		Log.i(TAG, "closePrivateSessionSwitchAfterStateChanged!");

		privateSessionSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_off_bg));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				R.id.tidal_settings_ss_ps_bg);
		privateSessionSwitchThumb.setLayoutParams(layoutParams);

		privateSessionSwitchThumb.setImageResource(R.drawable.tidal_switch_off);
	}

	/**
	 * Stores "PrivateSession" as true in all three places, then animates the thumb to x 50 over
	 * 300 ms.
	 */
	private void openPrivateSessionSwitch() {
		privateSession = true;
		editor.putBoolean("PrivateSession", true);
		editor.commit();
		Settings.setPrivateSession(true);

		ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(
				privateSessionSwitchThumb, "x", 0, 50);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(buttonAnimator);

		privateSessionSwitchThumb.setImageResource(R.drawable.tidal_switch_on);
		privateSessionSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_on_bg));

		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Stores "PrivateSession" as false, swaps in the off images and animates the thumb from x 50
	 * back to 0.
	 */
	private void closePrivateSessionSwitch() {
		privateSession = false;
		editor.putBoolean("PrivateSession", false);
		editor.commit();
		Settings.setPrivateSession(false);

		ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(
				privateSessionSwitchThumb, "x", 50, 0);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(buttonAnimator);

		privateSessionSwitchThumb.setImageResource(R.drawable.tidal_switch_off);
		privateSessionSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_off_bg));

		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Restores a stored true scrobbling flag by drawing the thumb at the track's right edge
	 * without animation.
	 */
	private void initOpenLastfmScrobbingSwitch() {
		Log.i(TAG, "initOpenLastfmScrobbingSwitch!");

		lastfmScrobbingSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_on_bg));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
				R.id.tidal_settings_ss_ls_bg);
		lastfmScrobbingSwitchThumb.setLayoutParams(layoutParams);

		lastfmScrobbingSwitchThumb.setImageResource(R.drawable.tidal_switch_on);
	}

	/**
	 * Restores a stored false scrobbling flag by drawing the thumb at the track's left edge.
	 */
	private void closeLastfmScrobbingSwitchAfterStateChanged() {
		Log.i(TAG, "closeLastfmScrobbingSwitchAfterStateChanged!");

		lastfmScrobbingSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_off_bg));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				R.id.tidal_settings_ss_ls_bg);
		lastfmScrobbingSwitchThumb.setLayoutParams(layoutParams);

		lastfmScrobbingSwitchThumb.setImageResource(R.drawable.tidal_switch_off);
	}

	/**
	 * Stores "LastfmScrobbing" as true in the field, the preference and Settings, then slides the
	 * thumb right.
	 */
	private void openLastfmScrobbingSwitch() {
		lastfmScrobbing = true;
		editor.putBoolean("LastfmScrobbing", true);
		editor.commit();
		Settings.setLastfmScrobbing(true);

		ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(
				lastfmScrobbingSwitchThumb, "x", 0, 50);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(buttonAnimator);

		lastfmScrobbingSwitchThumb.setImageResource(R.drawable.tidal_switch_on);
		lastfmScrobbingSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_on_bg));

		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Stores "LastfmScrobbing" as false and slides the thumb from x 50 back to 0 over 300 ms.
	 */
	private void closeLastfmScrobbingSwitch() {
		lastfmScrobbing = false;
		editor.putBoolean("LastfmScrobbing", false);
		editor.commit();
		Settings.setLastfmScrobbing(false);

		ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(
				lastfmScrobbingSwitchThumb, "x", 50, 0);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(buttonAnimator);

		lastfmScrobbingSwitchThumb
				.setImageResource(R.drawable.tidal_switch_off);
		lastfmScrobbingSwitchBackground.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.tidal_switch_off_bg));

		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * The width is read at click time, after layout, so the popup matches the row's drawn width
	 * and opens directly below it with no offset.
	 */
	private void showSpinnerPopupWifiLayout() {
		Log.i(TAG, "showSpinnerPopupWifiLayout");
		popupWindowWifi.setWidth(spinnerPopupWifiLayout.getWidth());
		popupWindowWifi.showAsDropDown(spinnerPopupWifiLayout, 0, 0);
	}

	/**
	 * Same as the quality dropdown: the popup takes the row's current width and opens directly
	 * beneath the row.
	 */
	private void showSpinnerPopupRepeatLayout() {
		Log.i(TAG, "showSpinnerPopupRepeatLayout");
		popupWindowRepeat.setWidth(spinnerPopupRepeatLayout.getWidth());
		popupWindowRepeat.showAsDropDown(spinnerPopupRepeatLayout, 0, 0);
	}

	/**
	 * Cancel only closes the dialog. Log out calls Tidal.logout and then shows a progress dialog,
	 * and the result arrives later as a message to mHandler.
	 */
	private void showLogoutAlertDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),
				R.style.TidalDialogTheme);
		alert.setTitle(R.string.tidal_logout_title);
		alert.setMessage(R.string.tidal_logout_message);

		alert.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alert.setPositiveButton("LOG OUT",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Log.i(TAG, "Tidal.logout()");
						// The logout call comes before the progress dialog is shown, so a result
						// message must not reach the handler before showLogoutDialog has set the
						// dialog.
						Tidal.logout();

						showLogoutDialog();
					}
				});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	private void showLogoutDialog() {
		Log.i(TAG, "showLogoutDialog circle");
		// Back can cancel the dialog but a touch outside cannot. The handler dismisses it on
		// either result message.
		dialog = new ProgressDialog(getActivity(), R.style.TidalDialogTheme);
		dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(R.string.tidal_logout_loggingout);
		dialog.setMessage(getResources().getString(R.string.tidal_logout_wait));
		dialog.setIcon(null);
		dialog.show();
	}

	/**
	 * Clears the stored login in the separate "swpcontrol" file by marking that no user exists and
	 * blanking the id, session and country code. commit is synchronous, so resetAccount then reads
	 * the cleared flag.
	 */
	private void resetUser() {
		SharedPreferences sp_user = getActivity().getSharedPreferences(
				"swpcontrol", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("UserExist", false);
		editor.putInt("UserId", 0);
		editor.putString("UserSessionId", "");
		editor.putString("UserCountryCode", "");
		editor.commit();
	}

	/**
	 * Reads UserExist back from "swpcontrol". Straight after resetUser it is false, so
	 * TidalLoginActivity.getUser receives those preferences.
	 */
	private void resetAccount() {
		SharedPreferences sp_user = getActivity().getSharedPreferences(
				"swpcontrol", Context.MODE_PRIVATE);
		boolean isExist = sp_user.getBoolean("UserExist", false);
		Log.i(TAG, "resetAccount() isExist: " + isExist);
		if (!isExist) {
			TidalLoginActivity.getUser(sp_user);
		}
	}

	/**
	 * Handles logout results on the main thread. Both branches call dialog.dismiss, so a progress
	 * dialog must already exist.
	 */
	private class TidalLogoutHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "msg: " + msg);
			switch (msg.what) {
			// The dialog is closed and the stored login cleared while getActivity still returns
			// the host, then the host finishes and the login screen is started.
			case MSG_CUSTOM_LOGOUT_SUCCESS:
				dialog.dismiss();
				resetUser();
				resetAccount();
				getActivity().finish();
				Log.w(TAG, "start TidalLoginActivity 1");
				startActivity(new Intent(getActivity(), TidalLoginActivity.class));
				break;
			// A failed logout only closes the progress dialog. Stored login data and the screen
			// stay as they were.
			case MSG_CUSTOM_LOGOUT_FAILED:
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Saves the chosen label to preferences and Settings on every pick, but sends the speaker
	 * command only when the label differs from the last one. For example, picking High while
	 * Normal is stored writes High, updates the field and sends code 1.
	 */
	SpinnerPopupAdapter.IOnItemClickListener mOnItemWifiClickListener = new SpinnerPopupAdapter.IOnItemClickListener() {

		@Override
		public void onItemClick(int pos) {
			Log.i(TAG, "mOnItemWifiClickListener");
			if (pos >= 0 && pos <= spinnerPopupWifiList.size()) {
				spinnerPopupWifiText.setText(spinnerPopupWifiList.get(pos)
						.toString());
				Log.i(TAG,
						"mOnItemWifiClickListener value: "
								+ spinnerPopupWifiList.get(pos).toString());

				String value1 = spinnerPopupWifiList.get(pos).toString();
				editor.putString("WifiStreamingQuality", value1);
				editor.commit();
				Settings.setWifiStreamingQuality(value1);
				// Repeating the current choice saves again but sends nothing to the speaker.
				if (!value1.equals(wifiStreamingQuality)) {
					wifiStreamingQuality = value1;
					sendWifiStreamingQualityCommand(value1);
				}
			}
		}
	};

	// Quality codes sent to the speaker: HiFi 0, High 1, anything else 2.
	private void sendWifiStreamingQualityCommand(String quality) {
		// "Normal" and any unrecognised label both end up with this starting value.
		int value = 2;
		if (quality.equals("Normal")) {
			value = 2;
		} else if (quality.equals("High")) {
			value = 1;
		} else if (quality.equals("HiFi")) {
			value = 0;
		}
		Log.i(TAG, "sendWifiStreamingQualityCommand() quality: " + value);
		// The command goes to the group SpeakerManager reports as current at the moment of the
		// pick.
		TidalEventControl.setTidalQuality(SpeakerManager.getCurrGroup(), value);
	}

	/**
	 * Follows the same save-first, compare-second pattern as the quality listener. On a real
	 * change it also tells the now-playing minibar to refresh its next button and then works out
	 * the repeat code.
	 */
	SpinnerPopupAdapter.IOnItemClickListener mOnItemRepeatClickListener = new SpinnerPopupAdapter.IOnItemClickListener() {

		@Override
		public void onItemClick(int pos) {
			Log.i(TAG, "mOnItemRepeatClickListener");
			if (pos >= 0 && pos <= spinnerPopupRepeatList.size()) {
				spinnerPopupRepeatText.setText(spinnerPopupRepeatList.get(pos)
						.toString());
				Log.i(TAG,
						"mOnItemRepeatClickListener value: "
								+ spinnerPopupRepeatList.get(pos).toString());

				String value1 = spinnerPopupRepeatList.get(pos).toString();
				editor.putString("Repeat", value1);
				editor.commit();
				Settings.setRepeat(value1);
				if (!value1.equals(repeat)) {
					repeat = value1;
					// The minibar's handler is static and is checked for null before use, so the
					// message is skipped when it is not set.
					if (TidalNowplayingMinibar.mHandler != null) {
						TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.UPDATE_NEXT_BTN_MSG);
					}

					sendRepeatCommand(value1);
				}
			}
		}
	};

	/**
	 * Maps Off, All and Single to 0, 1 and 2, with any other label staying at 0, and logs the
	 * result.
	 */
	private void sendRepeatCommand(String value1) {
		int repeatType = 0;
		if (value1.equals("Off")) {
			repeatType = 0;
		} else if (value1.equals("All")) {
			repeatType = 1;
		} else if (value1.equals("Single")) {
			repeatType = 2;
		}

		Log.i(TAG, "sendRepeatCommand() repeatType: " + repeatType);
	}

	/**
	 * onProgressChanged snaps user drags to whole steps and updates the label while dragging.
	 * onStopTrackingTouch stores the final step and its label as a pair, so initView can restore
	 * both.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Log.i(TAG, "SeekBar getMax(): " + mSeekBar.getMax());
			int value = mSeekBar.getProgress();
			Log.i(TAG, "SeekBar progress: " + value);

			// Progress below 1 stores 0 with "Off", each step n from 1 to 11 stores n with "n s",
			// and anything from 12 up stores 12 with "12 s". For example, progress 5 stores 5 and
			// "5 s".
			if (value < 1) {
				editor.putInt("SeekBarValue", 0);
				editor.putString("SeekBarStr", "Off");
			} else if (value >= 1 && value < 2) {
				editor.putInt("SeekBarValue", 1);
				editor.putString("SeekBarStr", "1 s");
			} else if (value >= 2 && value < 3) {
				editor.putInt("SeekBarValue", 2);
				editor.putString("SeekBarStr", "2 s");
			} else if (value >= 3 && value < 4) {
				editor.putInt("SeekBarValue", 3);
				editor.putString("SeekBarStr", "3 s");
			} else if (value >= 4 && value < 5) {
				editor.putInt("SeekBarValue", 4);
				editor.putString("SeekBarStr", "4 s");
			} else if (value >= 5 && value < 6) {
				editor.putInt("SeekBarValue", 5);
				editor.putString("SeekBarStr", "5 s");
			} else if (value >= 6 && value < 7) {
				editor.putInt("SeekBarValue", 6);
				editor.putString("SeekBarStr", "6 s");
			} else if (value >= 7 && value < 8) {
				editor.putInt("SeekBarValue", 7);
				editor.putString("SeekBarStr", "7 s");
			} else if (value >= 8 && value < 9) {
				editor.putInt("SeekBarValue", 8);
				editor.putString("SeekBarStr", "8 s");
			} else if (value >= 9 && value < 10) {
				editor.putInt("SeekBarValue", 9);
				editor.putString("SeekBarStr", "9 s");
			} else if (value >= 10 && value < 11) {
				editor.putInt("SeekBarValue", 10);
				editor.putString("SeekBarStr", "10 s");
			} else if (value >= 11 && value < 12) {
				editor.putInt("SeekBarValue", 11);
				editor.putString("SeekBarStr", "11 s");
			} else {
				editor.putInt("SeekBarValue", 12);
				editor.putString("SeekBarStr", "12 s");
			}
			// One commit writes both keys together, so the stored step and label cannot drift
			// apart.
			editor.commit();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags are handled. The setProgress calls below report fromUser as false,
			// so they do not enter this branch again.
			if (fromUser) {
				Log.i(TAG, "SeekBar onProgressChanged!!!");

				// Progress is already whole, so each branch keeps the same step. What changes is
				// the label, plus the cap for higher values: progress 15 becomes 12 with "12 s".
				if (progress < 1) {
					mSeekBar.setProgress(0);
					mSeekBarText.setText("Off");
				} else if (progress >= 1 && progress < 2) {
					mSeekBar.setProgress(1);
					mSeekBarText.setText("1 s");
				} else if (progress >= 2 && progress < 3) {
					mSeekBar.setProgress(2);
					mSeekBarText.setText("2 s");
				} else if (progress >= 3 && progress < 4) {
					mSeekBar.setProgress(3);
					mSeekBarText.setText("3 s");
				} else if (progress >= 4 && progress < 5) {
					mSeekBar.setProgress(4);
					mSeekBarText.setText("4 s");
				} else if (progress >= 5 && progress < 6) {
					mSeekBar.setProgress(5);
					mSeekBarText.setText("5 s");
				} else if (progress >= 6 && progress < 7) {
					mSeekBar.setProgress(6);
					mSeekBarText.setText("6 s");
				} else if (progress >= 7 && progress < 8) {
					mSeekBar.setProgress(7);
					mSeekBarText.setText("7 s");
				} else if (progress >= 8 && progress < 9) {
					mSeekBar.setProgress(8);
					mSeekBarText.setText("8 s");
				} else if (progress >= 9 && progress < 10) {
					mSeekBar.setProgress(9);
					mSeekBarText.setText("9 s");
				} else if (progress >= 10 && progress < 11) {
					mSeekBar.setProgress(10);
					mSeekBarText.setText("10 s");
				} else if (progress >= 11 && progress < 12) {
					mSeekBar.setProgress(11);
					mSeekBarText.setText("11 s");
				} else {
					mSeekBar.setProgress(12);
					mSeekBarText.setText("12 s");
				}
			}
		}
	};

	/**
	 * Writes the defaults initView and setSettings read for every key this screen uses, including
	 * UserId 0, and commits at once. It changes only the given preferences, not the static
	 * Settings.
	 */
	public static void resetSharedPreferences(SharedPreferences cp) {
		SharedPreferences.Editor ce = cp.edit();

		ce.putInt("UserId", 0);
		ce.putString("WifiStreamingQuality", "Normal");
		ce.putBoolean("OptimizedPlayback", false);
		ce.putBoolean("Shuffle", false);
		ce.putString("Repeat", "Off");
		ce.putInt("SeekBarValue", 0);
		ce.putString("SeekBarStr", "Off");
		ce.putBoolean("PrivateSession", false);
		ce.putBoolean("LastfmScrobbing", false);

		ce.commit();
	}

	/**
	 * Copies every stored value into Settings, using the same defaults as initView. The stored
	 * seek bar step is passed as the crossfade value, so SeekBarValue 4 gives a crossfade of 4.
	 */
	public static void setSettings(SharedPreferences cp) {
		Settings.setUserId(cp.getInt("UserId", 0));
		Settings.setWifiStreamingQuality(cp.getString("WifiStreamingQuality",
				"Normal"));
		Settings.setOptimizedPlayback(cp.getBoolean("OptimizedPlayback", false));
		Settings.setShuffle(cp.getBoolean("Shuffle", false));
		Settings.setRepeat(cp.getString("Repeat", "Off"));
		Settings.setCrossfade(cp.getInt("SeekBarValue", 0));
		Settings.setPrivateSession(cp.getBoolean("PrivateSession", false));
		Settings.setLastfmScrobbing(cp.getBoolean("LastfmScrobbing", false));
	}

	/**
	 * Updates shuffle without a fragment instance, writing the same key and Settings value as the
	 * switch. A visible fragment shows the change on its next onResume.
	 */
	public static void setShuffle(SharedPreferences cp, boolean shuffle) {
		SharedPreferences.Editor ce = cp.edit();
		ce.putBoolean("Shuffle", shuffle);
		ce.commit();
		Settings.setShuffle(shuffle);
	}

	/**
	 * Updates repeat outside the fragment without notifying the minibar or going through
	 * sendRepeatCommand. initView shows the new label on the next resume.
	 */
	public static void setRepeat(SharedPreferences cp, String repeat) {
		SharedPreferences.Editor ce = cp.edit();
		ce.putString("Repeat", repeat);
		ce.commit();
		Settings.setRepeat(repeat);
	}

}
