/*
 * Shows a progress bar that fills over a fixed time and then replaces itself with the result step.
 * Each resume starts a Timer whose task runs every 100 ms on the timer's own thread, adds one to
 * progress and posts a Runnable to the main thread to draw it. Once progress passes the bar
 * maximum of 50, searchFinish moves on. onPause cancels the timer and resets progress, so leaving
 * and coming back starts the wait again from zero; searchStart and searchStop only log.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.oppo.swpcontrol.R;

import java.util.Timer;
import java.util.TimerTask;

public class SetupAdvancedWirelessWaitingFragment extends Fragment {
	private static final String TAG = "SetupAdvancedWirelessWaitingFragment";

	View myView = null;
	
	/**
	 * Written by the timer thread and read by the Runnable posted to the main thread.
	 */
	int progress;
	ProgressBar bar;
	/**
	 * Kept so onPause can cancel the running timer; the task itself cancels through its own local
	 * reference.
	 */
	Timer waitTimer = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(R.layout.setup_advanced_wireless_waiting_fragment, container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG,"onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		SetupAdvancedWirelessSettingActivity.setFragmentTitle(R.string.advanced_wireless_setting);
	}
	
	@Override
	public void onResume() {
		Log.i(TAG,"onResume");
		// Started in onResume rather than onActivityCreated, so a new timer begins after every
		// pause.
		showView();
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(TAG,"onPause");
		if (waitTimer != null) {
			waitTimer.cancel();
			waitTimer = null;
		}
		progress = 0;
		super.onPause();
	}

	private void showView() {
		SetupAdvancedWirelessSettingActivity.btnPrev.setVisibility(View.VISIBLE);
		SetupAdvancedWirelessSettingActivity.btnNext.setVisibility(View.INVISIBLE);
		bar = (ProgressBar) myView.findViewById(R.id.addspeaker_connect_progress);
		bar.setMax(50);
		bar.setProgress(0);
		searchStart();

		// Created on the main thread, so the Runnables it posts run there and may touch the
		// progress bar.
		final Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				bar.setProgress(progress);
			}
		};
		final Timer timer = new Timer();
		waitTimer = timer;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Stops the timer if the step is no longer shown, for example after it was
				// replaced between ticks.
				if (!isVisible()) {
					progress = 0;
					timer.cancel();
					return;
				}
				progress += 1;
				mHandler.post(mUpdateResults);
				// With a maximum of 50 and the first tick at 0 ms, the 51st tick at about 5000 ms
				// makes progress 51, which exceeds 50 and ends the wait.
				if (progress > bar.getMax()) {
					progress = 0;
					searchFinish();
					timer.cancel();
				}
			}
		};

		// No initial delay, then one tick every 100 ms.
		timer.schedule(timerTask, 0, 100);
	}

	private void searchStart() {
		Log.i(TAG,"searchStart:send msg to MPP");
	}

	private void searchStop() {
		Log.i(TAG,"searchStop");
	}

	/**
	 * Reads the activity's success flag and replaces this step with
	 * SetupAdvancedWirelessSuccessFragment.
	 */
	private void searchFinish() {
		searchStop();
		Log.i(TAG,"searchFinish: check result");
		if (SetupAdvancedWirelessSettingActivity.isSuccess()) {
			showFragment(new SetupAdvancedWirelessSuccessFragment());
		}
		else {
			showFragment(new SetupAdvancedWirelessSuccessFragment());
		}
	}


	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 
				0, 0, R.anim.fragment_slide_out_right);
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		// The waiting step is added to the back stack, so popping the next step returns here.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

}
