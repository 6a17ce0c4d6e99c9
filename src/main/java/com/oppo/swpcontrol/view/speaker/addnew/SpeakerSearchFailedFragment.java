/*
 * Shows a search-failed screen in the add-speaker flow whose text and buttons depend on
 * SpeakerAddFirstActivity.isWlan, read when showView runs after the activity is created. In the
 * wireless case, Retry pops the previous step and Other switches the flow to wired; in the wired
 * case Other is hidden and Retry does nothing. Return goes to SpeakerAddornotFragment through a
 * back-stacked replace.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

public class SpeakerSearchFailedFragment extends Fragment {

    View myView = null;

    /**
     * Static, so it outlives this fragment; showView sets it to record whether the failure shown
     * happened in wireless mode.
     */
    public static boolean IsWlanSearchFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }

        myView = inflater.inflate(R.layout.fragment_addspeaker_searchfailed, container, false);

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerAddornotFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
    }

    private void showView() {
        // The activity's prev and next buttons are hidden because navigation here goes only
        // through this screen's buttons.
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.INVISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
        Button retry = (Button) myView.findViewById(R.id.addspeaker_retry);
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Wired searches have no retry action here, so the tap is ignored.
                if (SpeakerAddFirstActivity.isWlan)
                    SpeakerAddFirstActivity.popStackItem();
            }
        });
        if (!SpeakerAddFirstActivity.isWlan)
            IsWlanSearchFailed = false;
        else
            IsWlanSearchFailed = true;

        TextView addspeaker_text2 = (TextView) myView.findViewById(R.id.addspeaker_text2);

        if (SpeakerAddFirstActivity.isWlan) {
            Button otherBtn = (Button) myView.findViewById(R.id.addspeaker_other);
            otherBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only the mode flag is changed here; this fragment does not navigate
                    // afterwards, leaving any follow-up to setWlan.
                    SpeakerAddFirstActivity.setWlan(false);
                }
            });

            addspeaker_text2.setText(getResources().getString(R.string.addspeaker_searchfailedinfo_wlan));

        } else {

            Button otherBtn = (Button) myView.findViewById(R.id.addspeaker_other);
            otherBtn.setVisibility(View.GONE);

            // Wired mode gets its own failure text, and the Other button is already hidden above.
            addspeaker_text2.setText(getResources().getString(R.string.addspeaker_searchfailedinfo_line));

        }

        Button return_previous = (Button) myView.findViewById(R.id.addspeaker_return);
        return_previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("DEVTRACE", "<DEVTRACE>1");
                SpeakerAddornotFragment addspeakerAddorNotFragment = new SpeakerAddornotFragment();
                showFragment(addspeakerAddorNotFragment);
            }
        });
    }

    /**
     * Same transaction as the other failure screen: slide-in enter animation only, and
     * back-stacked so Back returns here.
     */
    private void showFragment(Fragment fragment) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
        // alter the fragment onScreen
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

}
