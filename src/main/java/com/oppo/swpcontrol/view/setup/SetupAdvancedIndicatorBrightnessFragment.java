/*
 * Shows the selected speaker's indicator brightness as a seek bar with a percentage label. When
 * the user releases the thumb, it writes the value to the speaker's setup data and sends it
 * through SetupIndicatorControl. It runs inside either SetupAdvancedIndicatorActivity or
 * SetupActivity and calls that host's static title, back-button and stack helpers. The lifecycle
 * order matters: onCreateView loads the speaker and inflates the view, then onActivityCreated
 * binds the controls. Other code can refresh the controls by sending
 * MSG_SETUP_INDICATOR_BRIGHTNESS to the static handler, which is cleared on detach.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.SetupIndicatorControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

public class SetupAdvancedIndicatorBrightnessFragment extends Fragment
		implements SetupActivity.IOnBackClicked {

	private static final String TAG = "SetupAdvancedIndicatorBrightnessFragment";
	private SpeakerClass selectedSpeaker = null;
	/**
	 * Static so senders can reach the current instance. It is null before onCreateView and after
	 * onDetach, so senders must check it first.
	 */
	public static SetupAdvancedIndicatorBrightnessHandler mHandler;

	SeekBar seekBar;
	TextView textView;
	View myView;

	public static final int MSG_SETUP_INDICATOR_BRIGHTNESS = 0;
	/**
	 * Set only in onCreate, so the slide-in animation runs once per fragment instance and not when
	 * the view is recreated later.
	 */
	boolean isCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		// Reapplied on resume so the title and back button match this fragment after another
		// screen has changed the shared action bar.
		setActionBarStyle();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		// With no container or no selected speaker, no view is produced. getView() is then null in
		// onActivityCreated and the seek bar is never bound.
		if (container == null)
			return null;
		else {
			selectedSpeaker = SelectedSetupSpeaker.getInstance()
					.getSelectedSpeaker();
			if (selectedSpeaker == null) {
				return null;
			}

			mHandler = new SetupAdvancedIndicatorBrightnessHandler();
			myView = inflater.inflate(
					R.layout.setup_advanced_indicator_brightness, container,
					false);

			if (getActivity() instanceof SetupActivity) {
				View rightPageView = myView
						.findViewById(R.id.fragment_Page_Right);
				View leftPageView = myView.findViewById(R.id.fragment_Page_Left);

				if (isCreate) {
					FragmentSlideClass.fragmentSlideInAnim(getActivity(),
							leftPageView, rightPageView);
					isCreate = false;
				}
			}

			return myView;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");

		super.onViewCreated(view, savedInstanceState);
		setActionBarStyle();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		// initView dereferences myView and selectedSpeaker, and both are set only when
		// onCreateView returned a view.
		if (getView() != null) {
			initView();
		}
		showDeviceList();
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		if (null != mHandler) {
			mHandler = null;
		}
		super.onDetach();
	}

	private void showDeviceList() {
	}

	private void setActionBarStyle() {
		if (getActivity() instanceof SetupAdvancedIndicatorActivity) {
			SetupAdvancedIndicatorActivity
					.setFragmentTitle(R.string.advanced_indicator_setting_brightness);
			SetupAdvancedIndicatorActivity.showActionbarStyle(true);
		} else if (getActivity() instanceof SetupActivity) {
			SetupActivity.setFragmentTitle(R.string.advanced_indicator_setting_brightness);
			SetupActivity.showActionbarStyle(true);
		}
	}

	private void initView() {

		seekBar = (SeekBar) myView.findViewById(R.id.volume_seekbar);
		textView = (TextView) myView.findViewById(R.id.volume_value);

		// The stored brightness is used directly as the progress and the label. For example, 40
		// gives progress 40 and "40%".
		seekBar.setProgress(selectedSpeaker.getSetupData().getAmfBrightness());
		textView.setText(selectedSpeaker.getSetupData().getAmfBrightness()
				+ "%");

		seekBar.setOnSeekBarChangeListener(new OnMySeekBarChangeListener());

	}

	private class OnMySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// This also fires for programmatic setProgress calls from initView and the handler. It
			// only updates the label and sends nothing.
			textView.setText(progress + "%");

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// This runs only on release, so dragging from 20 to 80 sends one command with 80
			// instead of one command per step.
			selectedSpeaker.getSetupData().setAmfBrightness(
					seekBar.getProgress());
			SetupIndicatorControl.setIndicatorBrightnessCommand(selectedSpeaker,
					seekBar.getProgress());

		}

	}

	/**
	 * Adds a back-stack entry so that a host's popStackItem (popBackStack) returns to this screen.
	 */
	private void showFragment(Fragment f) {

		FragmentTransaction transation = getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(
						R.anim.fragment_slide_in_right,
						0, 0, R.anim.fragment_slide_out_right)
				.replace(R.id.fragment_container, f);

		transation.addToBackStack(null);
		transation.commit();

	}

	@Override
	public void onFragmentBackClicked() {
		if (getActivity() instanceof SetupAdvancedIndicatorActivity) {

			SetupAdvancedIndicatorActivity.popStackItem();
		} else if (getActivity() instanceof SetupActivity) {
			SetupActivity.popStackItem();
		}

	}

	/**
	 * It is created in onCreateView on the UI thread with the default constructor, which binds it
	 * to that thread's looper, so handleMessage can touch the views.
	 */
	public class SetupAdvancedIndicatorBrightnessHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SETUP_INDICATOR_BRIGHTNESS:
				// setProgress also triggers onProgressChanged, which rewrites the same label
				// again.
				seekBar.setProgress(selectedSpeaker.getSetupData()
						.getAmfBrightness());
				textView.setText(selectedSpeaker.getSetupData()
						.getAmfBrightness() + "%");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
