/*
 * Shows a seek bar for editing the volume of an alarm or timing entry and writes each change
 * straight into the entry being edited. The `type` given to the constructor picks the host:
 * `FROM_ALARM` uses `SetupEditAlarmActivity.editAlarmItem`, and every other value uses
 * `SetupEditTimingActivity.editTimingItem`. `onActivityCreated` runs `initView`, which copies the
 * stored volume into the bar and label. It needs `myView`, which `onCreateView` has already
 * inflated. There is no separate save step, so pressing back only pops the host's stack.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.TimingItem;

public class SetupEditVolumeFragment extends Fragment implements SetupActivity.IOnBackClicked {
	private static final String TAG = "SetupEditTimePickingFragment";
	public final static int FROM_ALARM = 0;
	public final static int FROM_TIMING = 1;
	/**
	 * Holds -1 when built by the no-argument constructor, and -1 falls into the timing branches
	 * because only `FROM_ALARM` is tested.
	 */
	int type = -1;
	AlarmItem alarmItem;
	TimingItem timingItem;
	SeekBar seekBar;
	TextView textView;
	
	public SetupEditVolumeFragment() {
	}
	
	public SetupEditVolumeFragment(int type) {
		this.type = type;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The system recreates fragments through the no-argument constructor, so `type` is saved
		// here and read back in `onCreate`.
		outState.putInt("type", type);
	}
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (arg0 != null) {
			// The second argument keeps the current value when the bundle lacks the key.
			type = arg0.getInt("type", type);
		}
		// Lets the slide-in animation run on the first view built after `onCreate`, and not again
		// when the view is rebuilt from the back stack.
		isCreate = true;
	}

	View myView;

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");

		setActionBarStyle();
		super.onResume();
	}

	private boolean isCreate = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.setup_timing_volume, container, false);

		if (isCreate) { // only one time
			RelativeLayout contentLayout = (RelativeLayout) myView.findViewById(R.id.content_layout);
			RelativeLayout page_left = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), page_left, contentLayout);
			isCreate = false;
		}
		
		return myView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		setActionBarStyle();
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(arg0);
		initView();
		showDeviceList();
	}

	/**
	 * Both branches set the same title string and only differ in which host activity receives it.
	 */
	private void setActionBarStyle() {
		if(type == FROM_ALARM) {
			SetupEditAlarmActivity.setFragmentTitle(R.string.timing_setup_alarm_volume);
			SetupEditAlarmActivity.showActionbarStyle(false);
		}
		else {
			SetupEditTimingActivity.setFragmentTitle(R.string.timing_setup_alarm_volume);
			SetupEditTimingActivity.showActionbarStyle(false);	
		}
	}
	
	private void initView() {
		seekBar = (SeekBar) myView.findViewById(R.id.volume_seekbar);
		textView = (TextView) myView.findViewById(R.id.volume_value);
		if(type == FROM_ALARM) {
			// Progress and label are set before the listener is attached, so this initial value is
			// not written back. For example, a stored 35 gives progress 35 and the label "35%".
			seekBar.setProgress(SetupEditAlarmActivity.editAlarmItem.getVolume());
			textView.setText(SetupEditAlarmActivity.editAlarmItem.getVolume() + "%");
		}
		else {
			seekBar.setProgress(SetupEditTimingActivity.editTimingItem.getVolume());
			textView.setText(SetupEditTimingActivity.editTimingItem.getVolume() + "%");
		}
		
		seekBar.setOnSeekBarChangeListener(new OnMySeekBarChangeListener());
	}

	private class OnMySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Fires for every change, whether from the user or from code. Dragging to 60 shows "60%"
		 * and sets the edited item's volume to 60 immediately.
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			textView.setText(progress + "%");
			if(type == FROM_ALARM)
				SetupEditAlarmActivity.editAlarmItem.setVolume(progress);
			else
				SetupEditTimingActivity.editTimingItem.setVolume(progress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	private void showDeviceList() {
	}

	private void showFragment(Fragment fragment) {
		// Replaces the container with slide animations and adds the change to the back stack, so
		// back returns to this screen.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
		ft.replace(R.id.fragment_container, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	


	/**
	 * Logs the volume already written by the seek bar listener after popping the host stack.
	 */
	public void onFragmentBackClicked() {
		if(type == FROM_ALARM) {
			SetupEditAlarmActivity.popStackItem();
			Log.i(TAG, "alarm volume is: " + SetupEditAlarmActivity.editAlarmItem.getVolume());
		}
		else {
			SetupEditTimingActivity.popStackItem();
			Log.i(TAG, "alarm volume is: " + SetupEditTimingActivity.editTimingItem.getVolume());
		}
	}

	

	
}
