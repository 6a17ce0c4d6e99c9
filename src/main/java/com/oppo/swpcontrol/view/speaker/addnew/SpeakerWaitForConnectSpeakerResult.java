/*
 * Waits up to 50 s for speakers to reappear after a connection step, showing progress on a bar. A
 * 100 ms timer advances progress toward 500. On each tick it checks whether the full
 * SpeakerManager list holds at least SpeakerListFragment.backupSpeakersize entries. If it does, it
 * counts MAC matches against SpeakerListFragment.backupSpeakerList. Enough matches push progress
 * past the maximum, ending the wait on that tick. waiteFinish then shows the success list fragment
 * if any speaker is known, or the failure fragment otherwise.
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

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.UdpBroadcast;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakerWaitForConnectSpeakerResult extends Fragment {
	private static final String TAG = SpeakerWaitForConnectSpeakerResult.class
			.getSimpleName();
	View myView = null;
	ProgressBar bar;
	/**
	 * A per-instance counter written on the timer thread and read by the posted runnable on the
	 * main thread.
	 */
	int progress;
	/**
	 * Holds the latest timer so that a later showView call can cancel it.
	 */
	Timer waitTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		myView = inflater.inflate(
				R.layout.fragment_addspeaker_waitforconnectspeakerresult,
				container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SpeakerAddFirstActivity
				.setFragmentTitle(R.string.speaker_add);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		showView();
		super.onResume();
	}

	private void showView() {
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
		bar = (ProgressBar) myView
				.findViewById(R.id.addspeaker_waiteforconnectresult_progress);
		bar.setMax(500); //500 for 50s
		bar.setProgress(0);
		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				bar.setProgress(progress);
			}
		};
		// Each call cancels any earlier timer and schedules its own. The timer stops itself when the
		// fragment is hidden or the wait ends.
		if (waitTimer != null) {
			waitTimer.cancel();
		}
		// The task captures this local rather than waitTimer, so it cancels its own timer even
		// after waitTimer points to a newer one.
		Timer timer = new Timer();
		waitTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isVisible()) {
					progress = 0;
					timer.cancel();
					return;
				}
				progress++;
				SpeakerManager speakerManager = SpeakerManager.getInstance();				
				// Matching starts only once the full list is at least as large as the backup. With
				// a backupSpeakersize of 0 and a non-null backup list, the first tick already
				// qualifies, and count 0 ends the wait.
				if(speakerManager.getAllSpeakerList() != null && speakerManager.getAllSpeakerList().size() >=  SpeakerListFragment.backupSpeakersize
						&& SpeakerListFragment.backupSpeakerList!=null && SpeakerListFragment.backupSpeakersize >=0 )
				{
					Log.d(TAG, "has receive the speaker list");
					int count = 0;
					// Each backup MAC adds one for every current entry with that MAC. A MAC listed
					// twice in the current list therefore counts twice, and count can exceed the
					// number of backup entries.
					for( Map<String, Object> speaker:SpeakerListFragment.backupSpeakerList){
						String speakerMac  = (String) speaker.get("speakerMac");
						for (SpeakerClass entry : SpeakerManager.getInstance().getAllSpeakerList()) {
							if((entry.getMac_addr() != null) && entry.getMac_addr().equals(speakerMac)){
								count++;
							}
						}
					}
					Log.d(TAG, "the coutn and backupsize is "+count + SpeakerListFragment.backupSpeakersize);
					if(count >= SpeakerListFragment.backupSpeakersize){
						// For example, with backupSpeakersize 2 and both MACs found, count is 2,
						// and progress becomes 501, so the check below finishes on this same tick.
						progress = bar.getMax() + 1;
					}
				}
				mHandler.post(mUpdateResults);
				if(progress == 5)
				{
					Search_receive();
				}
				else if (progress > bar.getMax()) {
					// The counter is reset before navigating, so a later showView starts from
					// zero.
					progress = 0;
					waiteFinish();
					timer.cancel();
				}
			}
		}, 0, 100);
	}

	/**
	 * Polls once a second, after a 1 s delay, until a local IP exists, then starts the UDP
	 * broadcast once and stops.
	 */
	private void searchStart() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				String ip = DlnaIpHelper.getMyLocalIP();
				if (ip == null) {
					return;
				}
				Log.i(TAG, "getMyLocalIP is:" + DlnaIpHelper.getMyLocalIP());
				UdpBroadcast.getInstance().start();
				timer.cancel();
			}
		}, 1000, 1000);
	}

	private void searchStop() {
		UdpBroadcast.close();
	}

	/**
	 * Decides only on whether the full list is non-empty, so the 50 s timeout also leads to the
	 * success fragment when any speaker is known.
	 */
	private void waiteFinish() {
		Log.d(TAG,
				"the allspeakerlist is "
						+ SpeakerManager.getAllSpeakerList());
		if (SpeakerManager.getAllSpeakerList() != null
				&& SpeakerManager.getAllSpeakerList().size() > 0) {
				showFragment(new SpeakerAddSuccessListFragment());
		} else {
			showFragment(new SpeakerAddfailedNewFragment());
		}
	}

	/**
	 * Replaces fragment_container with a slide-in and adds the change to the back stack, so Back
	 * returns to this wait screen.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = this.getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		// waiteFinish runs on the timer thread, which can reach here after the activity has saved
		// its state.
		transaction.commitAllowingStateLoss();
	}
	
	private void Search_receive(){
		
	}
}
