/*
 * Runs a timed search screen for new speakers and then hands off to a result screen. onViewCreated
 * calls SpeakerAddnewControl.getelianCommand, resets the shared progress counter and clears the
 * searched-speaker list in SpeakerManager. onResume then starts a Timer that ticks every 100 ms on
 * a background thread and posts progress to the bar through a Handler. The static setters need to
 * run before the screen shows: mType decides whether progress advances at all, and when it is 0
 * the ticks also stop and restart the smart connection with mSsid, mPwd and mCustom. Once progress
 * passes the bar maximum, searchFinish picks the list or failure fragment from what the searched
 * list holds.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mediatek.elian.ElianHelper;
import com.mediatek.elian.ElianNative;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakerAddmoreSearchFragment extends Fragment {

	/**
	 * Static so that a later showView can cancel the timer started by an earlier one, keeping only
	 * one tick task alive.
	 */
	private static Timer timer;
	public static int progress;
	View myView = null;
	ProgressBar bar;
	TextView percentTextview;
	int progressMax = 0;

	/**
	 * Stays -1 until setType is called; while it is negative the timer never advances progress, so
	 * the search never finishes on its own.
	 */
	private static int mType = -1;
	private static String mSsid;
	private static String mPwd;
	private static String mCustom;
	boolean isSearchFinishedOnBackground;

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
				R.layout.fragment_addspeaker_searchspeaker, container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerSearchMoreFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
		SpeakerAddnewControl.getelianCommand();
		progress = 0;
		SpeakerManager.getInstance().setSearchedSpeakerList(
				new ArrayList<>());
	}

	@Override
	public void onResume() {
		Log.i("SpeakerSearchMoreFragment", "onResume");
		showView();
		super.onResume();
	}

	private void showView() {

		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);
		bar = (ProgressBar) myView.findViewById(R.id.addspeaker_connect_progress);
		bar.setMax(600);
		bar.setProgress(0);
		percentTextview = (TextView) myView
				.findViewById(R.id.percentTextview);
		progressMax = bar.getMax();
		HttpServerService.stopHeartBeatTimer();
		// Created on the main thread during onResume, so posted runnables update the views there
		// rather than on the timer thread.
		Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {

			public void run() {
				bar.setProgress(progress);
			
				// Integer percentage: progress 7 of 600 gives 700 / 600 = 1%.
				if (progress >= progressMax)
					percentTextview.setText("100%");
				else
					percentTextview.setText(progress * 100 / progressMax + "%");
			}
		};

		if (timer == null)
			timer = new Timer();
		else {
			timer.cancel();
			timer = new Timer();
		}

		TimerTask timetask = new TimerTask() {

			@Override
			public void run() {
				// Stops ticking once the fragment is hidden or replaced, and resets progress for
				// the next run.
				if (!isVisible()) {
					progress = 0;
					timer.cancel();
					return;
				}
				if (mType >= 0) {

					progress++;
				}
				mHandler.post(mUpdateResults);

				// Progress reaches 601 after 601 ticks, about 60 seconds; it is stepped back to
				// 600 before finishing.
				if (progress > (bar.getMax())) {
					progress--;
					searchFinish();
					timer.cancel();
				}
				if (mType == 0) {

					// At 100 ms per tick these fire at about 18, 33 and 45 seconds: stop, restart
					// with the stored credentials, then stop again, each once per run because the
					// checks use exact equality.
					if (progress == 180 || progress == 450) {
						Log.d("test", "the mType is " + mType);
						ElianHelper.getInstance().stopSmartConnection();
					}
					if (progress == 330) {
						Log.d("test", "the mType is " + mType);
						ElianNative instance = ElianHelper.getInstance();
						instance.InitSmartConnection(null, 0, 1);
						instance.startSmartConnection(mSsid, mPwd,
								DlnaIpHelper.getMyLocalIPLastValue() + mCustom);
					}
				}
			}
		};
		timer.schedule(timetask, 0, 100);

	}

	private void searchStart() {
		Log.i("SpeakerSearchMoreFragment", "searchStart:send msg to MPP");
		SpeakerGroupControl.getNewSpeakerListCommand();
	}

	private void searchStop() {
		Log.i("SpeakerSearchMoreFragment", "searchStop");

	}

	/**
	 * 网络匹配结束
	 */
	private void searchFinish() {
		searchStop();
		ElianHelper.getInstance().stopSmartConnection();
		Log.d("addmoresearch",
				"the speakerlist is "
						+ SpeakerManager.getAllSpeakerList());
		// Anything added to the searched list since onViewCreated cleared it leads to the list
		// screen; a null or empty list leads to the failure screen.
		if (SpeakerManager.getInstance().getSearchedSpeakerList() != null
				&& SpeakerManager.getInstance().getSearchedSpeakerList().size() > 0) {
			Log.d("addmoresearch",
					"the speakerlist is "
							+ SpeakerManager.getAllSpeakerList());
			showFragment(new SpeakerAddmoreListFragment());

		} else
			showFragment(new SpeakerAddmoreSearchFailedFragment());
	}

	private void showFragment(Fragment newFragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();

		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);

		transaction.replace(R.id.fragment_container, newFragment);

		transaction.addToBackStack(null);

		// searchFinish runs on the timer thread, which can reach here after the activity has saved
		// its state.
		transaction.commitAllowingStateLoss();
	}

	public static void setType(int mtype) {

		mType = mtype;
	}

	public static void setSsid(String ssid) {
		mSsid = ssid;
	}

	public static void setPwd(String pwd) {

		mPwd = pwd;
	}

	public static void setCustom(String custom) {

		mCustom = custom;
	}

}
