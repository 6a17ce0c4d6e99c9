/*
 * Shows the result step of adding another speaker: it shows a spinner with a waiting text, then
 * replaces it with a success or failure text. onViewCreated calls showView, which picks one of
 * three states by comparing SpeakerAddMoreActivity.strResult with resource strings. In the waiting
 * state it starts a one-shot Timer whose task posts message 1 (failed) to the static mHandler.
 * Message 0 (success) cancels that timer first, so a late timeout cannot overwrite the result.
 * Both messages update the text only while the fragment is visible, and onDestroyView cancels any
 * pending timer.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import java.util.Timer;
import java.util.TimerTask;

public class SpeakerAddmorefinishFragment extends Fragment implements SpeakerAddMoreActivity.OnSpeakerAddClicked {
    View myView = null;
    ProgressBar waiting;
    TextView txResult;
    /**
     * Timeout in milliseconds: 40 * 1000 = 40000, so the failure message is posted 40 seconds
     * after the waiting state is shown.
     */
    int iTimeout = 40 * 1000;
    Timer timeout = null;
    
    /**
     * Static so that other classes can post results to whichever instance was created last; it is
     * replaced on each onCreate.
     */
    public static SpeakerAddmorefinishFragmentHandler mHandler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the UI thread, so messages posted from the Timer thread are
        // handled on the main looper, where touching views is allowed.
        mHandler = new SpeakerAddmorefinishFragmentHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container there is nothing to attach to, so no view is inflated and
        // myView stays null.
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_addspeaker_addsuccess, container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(getTag(), "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
        showView();
    }

    /**
     * Configures the activity's shared Prev/Next buttons and then chooses one of three states; any
     * strResult other than the two compared strings is treated as success.
     */
    private void showView() {
        SpeakerAddMoreActivity.btnPrev.setVisibility(View.GONE);
        SpeakerAddMoreActivity.btnNext.setVisibility(View.VISIBLE);
        SpeakerAddMoreActivity.btnNext.setText(R.string.addspeaker_finish);
        waiting = (ProgressBar) myView.findViewById(R.id.addspeaker_waiting_progress);
        waiting.setVisibility(View.VISIBLE);
        txResult = (TextView) myView.findViewById(R.id.addspeaker_text1);
        txResult.setText(R.string.addspeaker_addwaiting);
        LinearLayout llshowname = ((LinearLayout) myView.findViewById(R.id.addspeaker_gotospeakername));
        llshowname.setVisibility(View.GONE);
        // Equality with the localized resource text is the only signal for the state, so strResult
        // must hold exactly getString of one of these resources.
        if (SpeakerAddMoreActivity.strResult.equals(getResources().getString(R.string.addspeaker_searchnone))) {
            waiting.setVisibility(View.GONE);
            txResult.setText(R.string.addspeaker_searchnone);
        } else if (SpeakerAddMoreActivity.strResult.equals(getResources().getString(R.string.addspeaker_addwaiting))) {
            waiting.setVisibility(View.VISIBLE);
            txResult.setText(R.string.addspeaker_addwaiting);
            
            // Fires once after iTimeout and posts message 1 (failed). If success arrives first,
            // the timer is cancelled so the success text stays.
            if (timeout != null) {
                // Cancels a timer left from an earlier showView call so that only one pending
                // timeout exists at a time.
                timeout.cancel();
            }
            timeout = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
                
            };
            
            timeout.schedule(task, iTimeout);
        } else {
            waiting.setVisibility(View.GONE);
            txResult.setText(R.string.addspeaker_addsuccess);
        }
    }

    /**
     * Called only from the handler; the isVisible check avoids writing to views after the fragment
     * has been hidden or detached.
     */
    private void showAddResult(String strRet){
        if (isVisible()) {
            waiting.setVisibility(View.GONE);
            txResult.setText(strRet);
        }
    }
    
    @Override
    public View getView() {
        Log.i("SpeakerAddsuccessFragment", "getView");
        return super.getView();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i("SpeakerAddsuccessFragment", "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        Log.i("SpeakerAddsuccessFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the 40-second task from posting a failure to a fragment whose
        // views are gone; nulling it lets handleMessage and showView see that no timer is pending.
        if (timeout != null) {
            timeout.cancel();
            timeout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onNextClicked() {
        // Both branches finish the hosting activity, so Finish always closes the add-more flow.
        SpeakerClass speaker = SpeakerManager.getSelectedSpeaker();
        if (speaker.isNull()) {
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }
    
    /**
     * Inner, non-static class: each message reads the enclosing fragment's timeout field and its
     * visibility.
     */
    public class SpeakerAddmorefinishFragmentHandler extends Handler{
        
        @Override
        public void handleMessage(Message msg){
            Log.i(getTag(), "SpeakerAddmorefinishFragmentHandler:" + msg.what);
            String strShow = "";
            switch (msg.what) {
            // Success: the pending timeout is cancelled even when the fragment is not visible, so
            // a later failure message cannot follow.
            case 0:
                if (timeout != null) {
                    timeout.cancel();
                    timeout = null;
                }
                if (isVisible()) {
                    strShow = getResources().getString(R.string.addspeaker_addsuccess);
                    showAddResult(strShow);
                }
                break;
            // Failure from the timer; the timer is not cleared here because its single task has
            // already run.
            case 1:
                if (isVisible()) {
                    strShow = getResources().getString(R.string.addspeaker_addfailed);
                    showAddResult(strShow);
                }
                break;
            }
            super.handleMessage(msg);
        }
    }
}
