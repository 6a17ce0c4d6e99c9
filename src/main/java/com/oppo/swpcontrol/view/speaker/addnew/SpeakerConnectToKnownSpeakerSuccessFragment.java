/*
 * Shows the confirmation that the app is now connected to the existing speaker. The activity's
 * prev/next buttons and the layout's list area are hidden, so only the message and a finish button
 * remain. Finish opens HomeActivity, closes this flow, resets the manual upgrade-check flag and
 * requests the speaker's protocol version.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.UpgradeControl;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;

public class SpeakerConnectToKnownSpeakerSuccessFragment extends Fragment implements
        SpeakerConnectToKnownSpeakerActivity.OnSpeakerAddClicked {

    private static final String TAG = SpeakerConnectToKnownSpeakerSuccessFragment.class
            .getSimpleName();
    View myView = null;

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
        myView = inflater.inflate(R.layout.fragment_addspeakersucess_speaker_list,
                container, false);
        View view = myView.findViewById(R.id.fragment_list_content);
        // The shared layout contains a list area that this screen does not use, so it is removed
        // and only the text shows.
        view.setVisibility(View.GONE);
        final TextView textView = (TextView) myView.findViewById(R.id.text1);
        textView.setText(getResources().getString(R.string.connect_to_existing_speaker_success));
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onCreateView so that myView and its finish button exist.
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerConnectToKnownSpeakerActivity.setFragmentTitle(R.string.addspeaker_connect);
    }

    private void showView() {

        // Both buttons are GONE. The hardware back key still goes through the activity's back(),
        // which pops this screen because it is not the search fragment.
        SpeakerConnectToKnownSpeakerActivity.btnPrev.setVisibility(View.GONE);
        SpeakerConnectToKnownSpeakerActivity.btnNext.setVisibility(View.GONE);
        View button = myView.findViewById(R.id.finish);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeActivity is started before finish(), so the user lands on the home screen.
                // The flag reset and the version request are then issued from the click handler.
                startActivity(new Intent(getActivity().getApplicationContext(),
                        HomeActivity.class));
                getActivity().finish();
                SetupAboutFragment.manual_speaker_upgrade_check_flag = false;
                UpgradeControl.getSpeakerProtocolVersionCommand();
            }
        });
    }

    @Override
    public void onNextClicked() {
        Log.d(TAG, "on next clicked called");
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
