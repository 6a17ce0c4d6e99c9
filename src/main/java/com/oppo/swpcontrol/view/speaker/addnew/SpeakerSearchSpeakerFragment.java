/*
 * Runs the speaker search step. On each resume it starts an Elian smart-connection broadcast and a
 * 100 ms timer that advances the static progress counter toward 600, about 60 s. If mtype is 0 the
 * broadcast sends the ssid and pwd chosen in SpeakerWlanselectwifiFragment tagged "(AP)";
 * otherwise it sends blank credentials tagged "(WD)". Timer ticks post bar and percent updates
 * through a Handler. In AP mode they also stop the broadcast at ticks 180 and 450 and restart it
 * at 330. The search ends as soon as SpeakerManager's searched list is non-empty or the counter
 * passes the maximum. searchFinish then stops broadcasting and shows either the speaker list or
 * the failure fragment.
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
import com.oppo.swpcontrol.net.UdpBroadcast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakerSearchSpeakerFragment extends Fragment {
	
	/**
	 * Static, so it is shared by every instance; showView cancels any previous timer before
	 * creating a new one.
	 */
	private static Timer timer;
	private static final String TAG = SpeakerSearchSpeakerFragment.class.getSimpleName();
	/**
	 * Tick count from 0 to 600, shared through the class; it is reset in onCreateView, in
	 * onViewCreated and when the fragment is found hidden.
	 */
	public static int progress = 0;
	/**
	 * Read by showView and each timer tick to choose AP mode (0) or the blank-credential mode; set
	 * through setType.
	 */
	private static int mtype = 0;
	View myView = null;
	TextView percentTextview;
	ProgressBar bar;
	int progressMax = 0;
	/**
	 * Set true on every path that cancels the search timer.
	 */
	boolean isSearchFinishedOnBackground;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is no view to inflate, so no layout is created.
		if (container == null) {
			return null;
		}
		
		myView = inflater.inflate(R.layout.fragment_addspeaker_searchspeaker,
				container, false);
		
		// Empties the searched list so that the timer's non-empty check ends the search only on
		// speakers found during this search.
		SpeakerManager.getInstance().setSearchedSpeakerList(
				new ArrayList<>());
		progress = 0;
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerSearchSpeakerFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		SpeakerAddFirstActivity
				.setFragmentTitle(R.string.speaker_add);
		progress = 0;
	}

	@Override
	public void onResume() {
		Log.i("SpeakerSearchSpeakerFragment", "onResume");
		showView();

		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);

		super.onResume();
	}

	private void showView() {
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);

		bar = (ProgressBar) myView.findViewById(R.id.addspeaker_connect_progress);
		// At one tick every 100 ms, 600 ticks give about 60 seconds before the search gives up.
		bar.setMax(600);
		bar.setProgress(0);
		percentTextview = (TextView) myView.findViewById(R.id.percentTextview);
		progressMax = bar.getMax();
		//here add to start the elian
		if(mtype == 0)
		{
			ElianNative elianNative = ElianHelper.getInstance();
			if(SpeakerWlanselectwifiFragment.intval>0){
		 		 elianNative.InitSmartConnection(null, 0,1);
			}
		 	else{
		 		elianNative.InitSmartConnection(null, 0, 1);
		 	}
			// The third argument is the value from DlnaIpHelper with "(AP)" appended; the else
			// branch sends "(WD)" instead.
			elianNative.startSmartConnection(SpeakerWlanselectwifiFragment.ssid, SpeakerWlanselectwifiFragment.pwd, DlnaIpHelper.getMyLocalIPLastValue()+"(AP)");
		}
		else
		{
			ElianNative elianNative = ElianHelper.getInstance();
			SpeakerAddFirstActivity.getmScanResult();
			elianNative.InitSmartConnection(null, 0,1);
			elianNative.startSmartConnection(" ", " ", DlnaIpHelper.getMyLocalIPLastValue()+"(WD)");
		}
		// showView runs from onResume on the main thread, so this Handler posts the UI updates
		// from the timer thread back to that thread.
		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				bar.setProgress(progress);
				if(progress >= progressMax){
					percentTextview.setText("100%"); 
				}
				else{
					// Integer arithmetic truncates: progress 150 of 600 gives 15000/600 = 25%, and
					// progress 7 gives 700/600 = 1%.
					percentTextview.setText(((progress*100)/progressMax)+"%");
				}
			}
		};

		// Cancelling first keeps two tasks from incrementing the shared static progress when
		// showView runs again, for example after a second resume.
		if (timer == null) {
			timer = new Timer();
		} else {
			timer.cancel();
			timer = new Timer();
		}

		TimerTask task = new TimerTask() {
			public void run() {
				// Leaving the screen stops the search and the broadcast but navigates nowhere.
				if (!isVisible()) {
					progress = 0;
					isSearchFinishedOnBackground=true;
					timer.cancel();
					ElianHelper.getInstance().stopSmartConnection();
					return;
				}
				// The counter changes on the timer thread, and the posted runnable reads it later,
				// so the bar may show a newer value than this tick.
				progress++;
				mHandler.post(mUpdateResults);
				
				if(progress == 5)
				{
					Search_receive();
				}
				else if (progress > bar.getMax()) {
					progress--;
					searchFinish();
					isSearchFinishedOnBackground=true;
					timer.cancel();
					return;
				}
				// in AP mode, stop and restart the smart connection broadcast during the search
				if((progress == 180 || progress == 450)&&mtype == 0 )
				{
					ElianHelper.getInstance().stopSmartConnection();
				}
				// Restarts with the same arguments as showView, so in AP mode the broadcast is off
				// from tick 180 to 330 and again from 450 on.
				if((progress == 330)&&mtype == 0 )
				{
					ElianNative elianNative = ElianHelper.getInstance();
					if(SpeakerWlanselectwifiFragment.intval > 0){
				 		 elianNative.InitSmartConnection(null, 0,1);
					}
				 	else{
				 		elianNative.InitSmartConnection(null, 0,1);
				 	}
					elianNative.startSmartConnection(SpeakerWlanselectwifiFragment.ssid, SpeakerWlanselectwifiFragment.pwd, DlnaIpHelper.getMyLocalIPLastValue()+"(AP)");
				}
				// Checked on every tick, so the first speaker reported in the searched list ends
				// the search early, up to 100 ms after it arrives.
				if (SpeakerManager.getInstance().getSearchedSpeakerList() != null
						&& SpeakerManager.getInstance()
								.getSearchedSpeakerList().size() > 0) {
					
					Log.d(TAG, "the speakerlist is "
							+ SpeakerManager.getAllSpeakerList());
					
					isSearchFinishedOnBackground=true;
					timer.cancel();
					searchFinish();
				}
			}


		};
		// The first tick runs immediately; later ones run every 100 ms.
		timer.schedule(task, 0, 100);
	}

	/**
	 * Polls once a second, starting after 1 s, until a local IP is available. It then starts the
	 * UDP broadcast and cancels its own local timer, not the static one.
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
	 * Makes the same list-or-failure choice as searchFinish but leaves the UDP broadcast and the
	 * smart connection running.
	 */
	private void searchFinishWithOutStopElian() {
		Log.i(TAG,
				"SelectedSpeaker is:"
						+ SpeakerManager.getSelectedSpeaker());
		Log.d(TAG,
				"the speakerlist is " + SpeakerManager.getAllSpeakerList());
		Log.d(TAG,
				"the speakerlist is "
						+ SpeakerManager.getInstance().getSearchedSpeakerList());
		if (SpeakerManager.getInstance().getSearchedSpeakerList() != null
				&& SpeakerManager.getInstance().getSearchedSpeakerList().size() > 0) {
			
			Log.d(TAG,
					"the speakerlist is " + SpeakerManager.getAllSpeakerList());
			showFragment(new SpeakerListFragment());
		} else {
			showFragment(new SpeakerSearchFailedFragment());

		}
	}
	/**
	 * Called from the timer thread. It stops the UDP broadcast and the Elian broadcast before
	 * showing the result, so neither keeps running on the next screen.
	 */
	private void searchFinish() {
		Log.i(TAG,
				"SelectedSpeaker is:"
						+ SpeakerManager.getSelectedSpeaker());
		Log.d(TAG,
				"the speakerlist is " + SpeakerManager.getAllSpeakerList());
		Log.d(TAG,
				"the speakerlist is "
						+ SpeakerManager.getInstance().getSearchedSpeakerList());
		searchStop();
		ElianHelper.getInstance().stopSmartConnection();
		if (SpeakerManager.getInstance().getSearchedSpeakerList() != null
				&& SpeakerManager.getInstance().getSearchedSpeakerList().size() > 0) {
			Log.d(TAG,
					"the speakerlist is " + SpeakerManager.getAllSpeakerList());
			showFragment(new SpeakerListFragment());
		} else {
			showFragment(new SpeakerSearchFailedFragment());

		} 
	}

	/**
	 * Swaps the next step into fragment_container with a slide-in, adding it to the back stack so
	 * Back returns here. State loss is allowed because the call comes from the timer thread,
	 * possibly after the activity has saved its state.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = this.getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}
	/**
	 * mtype is static and is read only when showView runs, so a new type applies from the next
	 * resume onward.
	 */
	public static void setType(int type){
		mtype = type;
	}
	
	private void Search_receive(){
		
	}
}
