/*
 * Runs the first screen of the first-time add-speaker flow: it scans the network for speakers and
 * either connects to the first one found or lets the user pick one by hand. onResume resets the
 * searched list and starts mTimer, which every 5 seconds sends a UDP broadcast and calls
 * checkScanResult. When no speaker is selected and the scan found one, the scan stops and the
 * first result is selected. The code then asks for the group list, logs in, and schedules an
 * IP/port update. Next, grouplisttimer polls every second until the group list arrives, then opens
 * HomeActivity. Clicking Add clears needcheckScanResult under the fragment's lock, which stops
 * both the automatic connect and the polling.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.LoginSpeaker;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.net.UdpBroadcast;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeakerAddornotFragment extends Fragment {
    protected static final String TAG = SpeakerAddornotFragment.class
            .getSimpleName();
    View myView = null;
    /**
     * Written by the Add click on the UI thread and read by checkScanResult on the timer thread;
     * it is reset to true in showView and onResume.
     */
    protected boolean needcheckScanResult;
    
    public static MyHandler mhandle;
    
    public static final int MSG_CHECK_SEARCH_RESULT = 0;
    public static final int MSG_CANCEL_TIMER_FOR_GROUPLIST = 1;
    /**
     * Static flag checked by the scan task; once stopUdpBroadCast sets it, the next tick stops the
     * broadcast and cancels mTimer instead of scanning.
     */
    public static boolean hasStopSendUdp = false;
    private static Timer mTimer;
    /**
     * Public and static so that the click handler, the lifecycle methods and MyHandler can all
     * cancel the group-list poll.
     */
    public static Timer grouplisttimer = null;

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
        Log.d(TAG, "oncreateview called");
        // Created here on the UI thread, so messages sent from grouplisttimer's thread run on the
        // main looper.
        mhandle = new MyHandler();
        if (ApplicationManager.getInstance().isTablet()) {
            myView = inflater.inflate(
                    R.layout.fragment_addspeaker_addorconnect_pad, container,
                    false);
        } else {
            myView = inflater.inflate(R.layout.fragment_addspeaker_addorconnect,
                    container, false);
        }
        if (!ApplicationManager.getInstance().isTablet()) {
            // Only the phone layout gets its top margin adjusted; the tablet layout is used as
            // inflated.
            SpeakerAddFirstActivity.fitTopMargin(myView);
        }
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerAddornotFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerAddFirstActivity.cleanStackItem();
        SpeakerAddFirstActivity.setFragmentTitle("");
        showView();
    }

    private void showView() {
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
        // The "hasAddSpeaker" preference chooses the text set: text2 and text3 once a speaker has
        // been added before, text4 otherwise.
        boolean hasspeakeradded = getActivity().getSharedPreferences("swpcontrol",
                Context.MODE_PRIVATE).getBoolean("hasAddSpeaker", false);
        if (hasspeakeradded) {
            myView.findViewById(R.id.addspeaker_text4).setVisibility(View.GONE);
            myView.findViewById(R.id.addspeaker_text2).setVisibility(
                    View.VISIBLE);
            myView.findViewById(R.id.addspeaker_text3).setVisibility(
                    View.VISIBLE);
        } else {
            myView.findViewById(R.id.addspeaker_text4).setVisibility(
                    View.VISIBLE);
            myView.findViewById(R.id.addspeaker_text2).setVisibility(View.GONE);
            myView.findViewById(R.id.addspeaker_text3).setVisibility(View.GONE);
        }

        // Enables automatic connection; the Add click sets it back to false.
        this.needcheckScanResult = true;
        Button bt_add = (Button) myView.findViewById(R.id.addspeaker_add);
        bt_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taking the fragment's lock makes this clear-and-cancel atomic with
                // checkScanResult's own locked sections. A scan already inside one of them
                // finishes it, and any later check sees false and returns before selecting a
                // speaker or starting the poll.
                synchronized (SpeakerAddornotFragment.this) {
                    SpeakerAddornotFragment.this.needcheckScanResult = false;
                    if (grouplisttimer != null) {
                        grouplisttimer.cancel();
                    }
                }
                showFragment(new SpeakerAddDeviceChooseFragment());
                stopUdpBroadCast();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms scanning each time the fragment returns to the foreground, undoing the stop done
        // by onStop or by an earlier stopUdpBroadCast.
        hasStopSendUdp = false;
        needcheckScanResult = true;
        Log.d(TAG, "the onresume called");
        // onResume runs after onViewCreated, so these settings override the Prev visibility set in
        // showView.
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.INVISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
        // Clearing the searched list means a speaker found before this resume cannot be
        // auto-selected.
        SpeakerManager.getInstance().setSearchedSpeakerList(
                new ArrayList<SpeakerClass>());
        // A cancelled Timer cannot take new tasks, so a fresh Timer is created on every resume.
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = new Timer();
        }
        // First run has zero delay, then the task repeats every 5000 ms; each tick both broadcasts
        // and checks, so a reply to one broadcast is usually seen on the next tick.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (hasStopSendUdp != true) {
                    startUdpBroadcast();

                    checkScanResult();
                } else {
                    stopUdpBroadCast();
                    mTimer.cancel();
                }
            }
        }, 0, 5000);

    }

    @Override
    public void onStop() {
        stopUdpBroadCast();
        if (grouplisttimer != null) {
            grouplisttimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        stopUdpBroadCast();
        if (grouplisttimer != null) {
            grouplisttimer.cancel();
        }
        super.onDestroyView();
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void startUdpBroadcast() {
        // search online speaker
        UdpBroadcast.getInstance().start();
    }

    /**
     * Cancels the periodic scan, closes the broadcast, and marks it stopped. Any exception,
     * including when mTimer has not been created yet, is printed and otherwise ignored.
     */
    private void stopUdpBroadCast() {
        try {
            mTimer.cancel();
            UdpBroadcast.getInstance();
            UdpBroadcast.close();

            hasStopSendUdp = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on mTimer's thread, or from MyHandler on the UI thread. It connects only when no
     * speaker is selected yet, and always to index 0 of the broadcast results.
     */
    private void checkScanResult() {
        Log.i(TAG, "checkScanResult");
        if (!this.needcheckScanResult) {
            Log.i(TAG, "no need checkScanResult, stop udpbroadcast");
            stopUdpBroadCast();
            if (null != mTimer) {
                mTimer.cancel();
            }
            return;
        }

        try {
            SpeakerManager.getInstance().getBroadCastSearchedSpeakerList();
            if (SpeakerManager.getSelectedSpeaker().isNull()) {
                Log.w(TAG, "getSelectedSpeaker().isNull()");
                List<SpeakerClass> searchedSpeakersList = SpeakerManager
                        .getInstance().getBroadCastSearchedSpeakerList();
                if (null != searchedSpeakersList
                        && searchedSpeakersList.size() > 0) {
                    // Scanning stops as soon as a candidate exists, before the lock check, so a
                    // concurrent Add click still ends with the broadcast stopped.
                    stopUdpBroadCast();
                    Log.w(TAG, "no selectedSpeaker, so connect new mac:"
                            + searchedSpeakersList.get(0).getMac_addr()
                            + " ip:"
                            + searchedSpeakersList.get(0).getIp_addr());
                    // Re-checks the flag under the lock because the user may have pressed Add
                    // between the first check and this point.
                    synchronized (this) {
                        if (!this.needcheckScanResult) {
                            return;
                        }
                        SpeakerManager.setSelectedSpeaker(searchedSpeakersList.get(0));
                    }

                    // request the group list if it is not known yet
                    if (SpeakerManager.getCurrScene().getGroupList() == null) {
                        SpeakerGroupControl.getGroupListCommand();
                    }
                    LoginSpeaker.oppoServerLogin();
                    
                    //update app ip and port
                    Handler handler = new Handler(Looper.getMainLooper());
                    Runnable r = new Runnable() {
                        public void run() {
                            PlaybackControl.updateAppIpAndPort(ApplicationManager
                                    .getInstance().getLocalAppUuid(),
                                    DlnaIpHelper.getMyDmsIpAndPort());
                            
                            //after adding a speaker, clear the flag
                            SetupAboutFragment.manual_speaker_upgrade_check_flag = false;
                        }
                    };
                    // The 2000 ms delay runs the update on the main thread after the selection,
                    // group-list request and login calls above have been issued.
                    handler.postDelayed(r, 2000);

                    // The home screen is opened only once per launch, and not while the app is in
                    // the background.
                    if (!LaunchActivity.hasStartHomeActivity && !(ApplicationManager.isApplicationBackground(getActivity()))) {
                        Log.d(TAG, "the gouplistcommand is " + SpeakerManager.getCurrScene().getGroupList());
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                if (SpeakerManager.getCurrScene().getGroupList() != null) {
                                    // cancel() here stops only this TimerTask; the message below
                                    // then cancels the whole grouplisttimer on the UI thread.
                                    cancel();
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        Log.e(TAG, "start the homeActivity");
                                        activity.startActivity(new Intent(activity, HomeActivity.class));
                                        LaunchActivity.hasStartHomeActivity = true;
                                        activity.finish();
                                    }
                                    if (mhandle != null) {
                                        mhandle.sendEmptyMessage(MSG_CANCEL_TIMER_FOR_GROUPLIST);
                                    }

                                }
                            }
                        };
                        // Starting the poll under the lock keeps it from starting after an Add
                        // click that has already cancelled grouplisttimer.
                        synchronized (this) {
                            if (!this.needcheckScanResult) {
                                return;
                            }
                            if (grouplisttimer != null) {
                                grouplisttimer.cancel();
                            }
                            grouplisttimer = new Timer();
                            // Polls at once and then every 1000 ms until the group list is
                            // non-null; a previous poll timer is cancelled first so only one runs.
                            grouplisttimer.schedule(task, 0, 1 * 1000);
                        }
                    } 
                }
            } else {
                Log.w(TAG, "getSelectedSpeaker() is "
                        + SpeakerManager.getSelectedSpeaker()
                                .getSpeakerFullName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    public class MyHandler extends Handler{
        
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
            case MSG_CHECK_SEARCH_RESULT:
                // A scan check that arrives while hidden or in the background is dropped, not
                // queued.
                if(isVisible() && !(ApplicationManager.isApplicationBackground(getActivity()))){
                    checkScanResult();
                }
                break;
            case MSG_CANCEL_TIMER_FOR_GROUPLIST:
                if(grouplisttimer != null){
                    grouplisttimer.cancel();
                }
                break;
                default:
                    break;
            }
        }
    }
}
