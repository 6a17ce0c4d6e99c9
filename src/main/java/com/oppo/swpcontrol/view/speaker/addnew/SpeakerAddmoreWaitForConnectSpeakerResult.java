/*
 * Shows a progress bar while waiting for the speakers recorded earlier in
 * SpeakerAddmoreListFragment.backupSpeakerList to reappear in SpeakerManager, then moves to a
 * success or failure screen. onResume calls showView, which resets the bar to 0 of 500 and starts
 * Search_receive. Search_receive schedules a 100 ms timer task that advances the shared progress
 * field, posts bar updates to the UI thread through a Handler, and compares backed-up MAC
 * addresses against the current speaker list. When progress passes the bar's maximum, waiteFinish
 * picks the next fragment and showFragment swaps it in.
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

public class SpeakerAddmoreWaitForConnectSpeakerResult extends Fragment {	
	private final static String TAG = SpeakerWaitForConnectSpeakerResult.class.getSimpleName();
	
	/**
	 * Set in onCreateView and read by showView, so showView must run after inflation, as it does
	 * from onResume.
	 */
	View myView = null;
	ProgressBar bar;
	/**
	 * Written by the timer thread and read by the posted runnable that updates the bar.
	 */
	int progress ;
	/**
	 * Holds the latest wait timer so that a repeated Search_receive cancels the old one instead of
	 * running two at once.
	 */
	Timer waitTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}  
		
		myView = inflater.inflate(R.layout.fragment_addspeaker_waitforconnectspeakerresult, container, false);

		return myView;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
	    super.onViewCreated(view, savedInstanceState);
	    SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		
		showView();
		
		super.onResume();
	}
	
	
	private void showView(){
		SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);
		
		bar = (ProgressBar) myView.findViewById(R.id.addspeaker_waiteforconnectresult_progress);
		// With one step per 100 ms tick, 500 steps give about 50 seconds before the wait ends
		// without a full match.
		bar.setMax(500); 
		bar.setProgress(0);

		
		Search_receive();
    
    }
	
	/**
	 * Polls once a second, first after one second, until a local IP exists, then starts the UDP
	 * broadcast and cancels its own timer; ticks before that return doing nothing.
	 */
	private void searchStart(){		
		final Timer timer = new Timer();		
		
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				if(DlnaIpHelper.getMyLocalIP() == null)
					return;
				
				Log.i(TAG, "getMyLocalIP is:" + DlnaIpHelper.getMyLocalIP());
				UdpBroadcast.getInstance().start();
				timer.cancel();
			}
		}, 1000,1000L);
	}
	
	private void searchStop(){
		UdpBroadcast.close();
	}
	
	private void Search_receive(){
			
		// Created on the calling thread (onResume runs on the main thread), so posting
		// mUpdateResults makes setProgress run there rather than on the timer thread.
		final Handler mHandler = new Handler();

		final Runnable mUpdateResults = new Runnable() {
		    public void run() {
		        bar.setProgress(progress);
		    }
		};
		  
		// Ticks every 100 ms until all backed-up speakers are seen again or the bar runs full
		if (waitTimer != null) {
			waitTimer.cancel();
		}
		final Timer timer = new Timer();
		waitTimer = timer;
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				// Ends the wait once the fragment is hidden or detached, resetting progress so the
				// next start begins at zero.
				if(!isVisible()){
					progress = 0;
					timer.cancel();
					return;
				}
				
				progress++;
				
				if(SpeakerManager.getInstance().getAllSpeakerList() != null && SpeakerManager.getInstance().getAllSpeakerList().size() >= SpeakerAddmoreListFragment.backupSpeakersize  
			    		&& SpeakerAddmoreListFragment.backupSpeakerList != null && SpeakerAddmoreListFragment.backupSpeakersize >= 0){
					Log.d(TAG, "has receive the speaker list");
					// Counts each backup/current pair with equal MAC, so a MAC appearing twice in
					// the current list counts twice; for example backupSpeakersize 2 with both
					// MACs found gives 2 and ends the wait.
					int matchedNum = 0;
					for(Map<String, Object> aSpeaker : SpeakerAddmoreListFragment.backupSpeakerList){
						String mac = (String) aSpeaker.get("speakerMac");
						for(SpeakerClass bSpeaker : SpeakerManager.getInstance().getAllSpeakerList()){
							if(bSpeaker.getMac_addr() != null && bSpeaker.getMac_addr().equals(mac)){
								matchedNum ++;
							}
						}
					}
					
					if(matchedNum >= SpeakerAddmoreListFragment.backupSpeakersize){
						// Max + 1 (501) makes the check below finish the wait on this same tick.
						progress = bar.getMax()  + 1;
					}
					
				}
				
				mHandler.post(mUpdateResults);
				if(progress != 5 && progress > bar.getMax()){
					progress = 0;
					// Runs on the timer thread, so the next fragment is chosen and committed from
					// there.
					waiteFinish();
					timer.cancel();
				}
				
			}
			
		}, 0,100L);
		
	}	
	
	private void waiteFinish(){
		Log.d(TAG, "the allspeakerlist is " + SpeakerManager.getInstance().getAllSpeakerList());
		// Success needs only a non-empty speaker list, not a full match, so a 50 second timeout
		// with some speakers present still shows the success screen.
		if(SpeakerManager.getInstance().getAllSpeakerList() != null && SpeakerManager.getInstance().getAllSpeakerList().size() > 0)
			showFragment(new SpeakerAddMoreAddSuccessListFragment());
		else
			showFragment(new SpeakerAddMoreAddfailedNewFragment());
	}
		
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		// waiteFinish runs on the timer thread, which can reach here after the activity has saved
		// its state.
		transaction.commitAllowingStateLoss();
	}
	
	

}
