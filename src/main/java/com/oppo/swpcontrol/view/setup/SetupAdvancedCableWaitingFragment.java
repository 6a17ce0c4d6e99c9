/*
 * Sends the cable connect command for the selected speaker and runs a fixed-length progress bar,
 * then shows the success or failure page according to the activity's success flag. Each onResume
 * restarts the whole sequence through showView, sending the command again and scheduling a new
 * Timer; onPause cancels that timer and resets the count. The timer ticks on its own thread and
 * posts each bar update to a Handler made on the main thread.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SetupAdvancedControl;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

import java.util.Timer;
import java.util.TimerTask;

public class SetupAdvancedCableWaitingFragment extends Fragment {
    private final static String TAG = "SetupAdvancedCableWaitingFragment";
	View myView = null;
	/**
	 * Tick count, written by the timer thread and read by the runnable posted to the main thread.
	 */
	int progress;
	ProgressBar bar;
	/**
	 * Kept so that onPause can cancel the timer started by the latest showView.
	 */
	Timer waitTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		myView = inflater.inflate(
				R.layout.setup_advanced_cable_waiting_fragment, container,
				false);

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
	
	@Override
	public void onViewCreated(View view , Bundle savedInstanceState)
	{	
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SetupAdvancedCableSettingActivity.setFragmentTitle(R.string.advanced_cable_setting);
    }
	@Override
	public void onResume() {
	    Log.i(TAG, "onResume");
	    showView();
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		if (waitTimer != null) {
			waitTimer.cancel();
			waitTimer = null;
		}
		// Reset so the next onResume starts the bar from zero.
		progress = 0;
		super.onPause();
	}
	private void showView() {
		SetupAdvancedCableSettingActivity.btnPrev.setVisibility(View.VISIBLE);
		SetupAdvancedCableSettingActivity.btnNext.setVisibility(View.INVISIBLE);

		bar = (ProgressBar) myView.findViewById(R.id.addspeaker_connect_progress);
		bar.setMax(100);
		bar.setProgress(0);

		searchStart();

		// Created during onResume on the main thread, so mUpdateResults runs there and can set the
		// bar.
		final Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {
		    public void run() {
		        bar.setProgress(progress);
		    }
		};

		final Timer timer = new Timer();
		waitTimer = timer;
		timer.schedule(new TimerTask() {
		    @Override
		    public void run() {
		        // If the fragment is hidden, the count resets and this timer stops without
		        // choosing a result page.
		        if (isVisible() == false) {
		            progress = 0;
		            timer.cancel();
		            return;
		        }

		        progress++;
		        mHandler.post(mUpdateResults);

		        // Ticks start at once and repeat every 100 ms, and the check comes after the
		        // increment, so the result page follows the 101st tick, about ten seconds after
		        // showView.
		        if (progress > bar.getMax()) {
		            progress = 0;

		            searchFinish();
		            timer.cancel();
		        }
		    }
		}, 0, 100);

	}

	private void searchStart() {
		Log.i(TAG, "send connnect msg to MPP");
		SetupAdvancedControl.connectCableCommand(SelectedSetupSpeaker
						.getInstance().getSelectedSpeaker());
	}

	private void searchStop() {
		Log.i(TAG, "searchStop");
	}

	private void searchFinish() {
		searchStop();
		Log.i(TAG, "searchFinish: check result");

		// The flag is read only at this moment; a later change does not alter the page already
		// chosen.
		if (SetupAdvancedCableSettingActivity.isSuccess()) {
			showFragment(new SetupAdvancedCableSuccessFragment());
		} else {
			showFragment(new SetupAdvancedCableFailedFragment());
		}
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
