/*
 * Searches the local network for a known speaker for a fixed time and then branches to a result
 * screen. On resume, a 100 ms timer advances a progress counter to 50. Its first tick clears the
 * searched-speaker list and starts a second timer, which waits for a local IP and then starts a
 * UDP broadcast. When the counter passes 50, waiteFinish stops the search and reads
 * SpeakerManager's searched list. An empty list leads to the failed screen; otherwise the first
 * speaker is selected, several server and speaker commands are sent, and the success screen is
 * shown. Both timers run off the UI thread, so UI work is posted back to the main thread.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.LoginSpeaker;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.net.UdpBroadcast;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakerConnectToKnownSpeakerFragment extends Fragment {

    private static final String TAG = SpeakerConnectToKnownSpeakerFragment.class.getSimpleName();

    View myView = null;

    /**
     * Static, so a new instance's showView cancels the previous instance's ticking timer before
     * scheduling its own.
     */
    public static Timer timer;
    ProgressBar bar;
    /**
     * Written on the timer thread and read on the main thread by the posted progress update.
     */
    int progress;
    private Timer searchTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_addspeaker_waitforconnectspeakerresult,
                container, false);
        TextView setSpeaker = (TextView) myView.findViewById(R.id.addspeaker_setSpeaker);
        setSpeaker.setText(getResources().getString(R.string.connecttoknownspeaker_searchinfo));
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerConnectToKnownSpeakerActivity.setFragmentTitle(R.string.addspeaker_connect);

    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // Called from onResume, so each return to this screen, for example after a retry pops the
        // failed screen, restarts the progress from zero.
        showView();
        super.onResume();
    }

    private void showView() {
        SpeakerConnectToKnownSpeakerActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerConnectToKnownSpeakerActivity.btnNext.setVisibility(View.INVISIBLE);
        bar = (ProgressBar) myView.findViewById(R.id.addspeaker_waiteforconnectresult_progress);
        // With 50 steps of 100 ms, the first tick at 0 ms sets progress to 1. Progress reaches 51
        // at 5000 ms, which ends the search after about five seconds.
        bar.setMax(50);
        bar.setProgress(0);
        progress = 0;
        // Created on the main thread inside onResume, so mUpdateResults runs on the UI thread even
        // though it is posted from the timer thread.
        final Handler mHandler = new Handler();

        // Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                bar.setProgress(progress);
            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "the progress is " + progress);
                progress++;
                Log.d(TAG, "the progress is " + progress);
                mHandler.post(mUpdateResults);

                // The first tick empties the shared list, so that only speakers found in this run
                // decide the outcome, and then starts the search.
                if (progress == 1) {
                    SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<SpeakerClass>());
                    searchStart();
                } else if (progress > bar.getMax()) {
                    // Progress goes back to 50 so that the pending UI update, which reads progress
                    // when it runs, shows a full bar.
                    progress = bar.getMax();
                    waiteFinish();
                    // Cancelling stops further ticks, so waiteFinish runs once per search.
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 0, 100L);
    }

    private void searchStart() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // A local reference lets the task cancel its own timer. It first runs after 1 s and then
        // retries every second until getMyLocalIP returns non-null, so the broadcast starts once,
        // only after the device has an IP.
        final java.util.Timer timer = new java.util.Timer();
        searchTimer = timer;
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {

                String myLocalIp = DlnaIpHelper.getMyLocalIP();
                if (myLocalIp == null) {
                    return;
                }
                Log.i(TAG, "getMyLocalIP is:" + DlnaIpHelper.getMyLocalIP());
                UdpBroadcast.getInstance().start();
                timer.cancel();
            }
        }, 1000, 1000);
    }

    private void searchStop() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        // Closed even if the broadcast was never started, for example when no local IP appeared
        // within the window.
        UdpBroadcast.close();
    }

    private void waiteFinish() {
        searchStop();
        // Runs on the timer thread. The outcome depends only on what SpeakerManager holds in its
        // searched list at this moment.
        Log.d(TAG, "the getSearchedSpeakerList is " + SpeakerManager.getInstance().getSearchedSpeakerList());
        if (SpeakerManager.getInstance().getSearchedSpeakerList() == null
                || SpeakerManager.getInstance().getSearchedSpeakerList().size() <= 0) {
            showFragment(new SpeakerConnectToKnownSpeakerFailedFragment());
        } else {
            // add the follow codes to connect new speaker directly.
            List<SpeakerClass> scanSpeakerList = SpeakerManager.getInstance().getSearchedSpeakerList();
            if (scanSpeakerList != null && scanSpeakerList.size() > 0) {
                Log.w(TAG, "no selectedSpeaker, so connect new mac:" + scanSpeakerList.get(0).getMac_addr() + " ip:"
                        + scanSpeakerList.get(0).getIp_addr());
                // With several speakers found, index 0 is taken. It becomes the selected speaker,
                // and the server login, the report of this app's DMS IP and port, and the
                // group-list request follow.
                SpeakerManager.setSelectedSpeaker(scanSpeakerList.get(0));
                LoginSpeaker.oppoServerLogin();
                PlaybackControl.updateAppIpAndPort( ApplicationManager.getInstance().getLocalAppUuid(), DlnaIpHelper.getMyDmsIpAndPort());
                SpeakerGroupControl.getGroupListCommand();
                SetupAboutFragment.manual_speaker_upgrade_check_flag = false;
            }

            // Any non-empty list leads here, after the commands above have been sent.
            showFragment(new SpeakerConnectToKnownSpeakerSuccessFragment());
        }
    }

    private void Search_receive() {
    }

    private void showFragment(final Fragment fragment) {
        // waiteFinish is called from the Timer thread, so the transaction is posted to the main
        // looper. commitAllowingStateLoss lets the switch go through even if the activity has
        // already saved its state.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both the progress timer and the search, and empties the shared list so a later
        // search starts with no leftovers.
        timer.cancel();
        searchStop();
        SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<SpeakerClass>());
    }

}
