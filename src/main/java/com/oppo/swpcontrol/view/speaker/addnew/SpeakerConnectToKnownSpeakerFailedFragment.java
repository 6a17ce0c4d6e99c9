/*
 * Shows the screen used when the search found no speaker. It hides the activity's prev/next
 * buttons and offers two choices: retry, which pops this screen so the search fragment beneath it
 * runs again, or return, which goes back to SpeakerAddFirstActivity and closes this flow. The
 * middle button of the shared layout is removed.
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
import android.widget.Button;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

public class SpeakerConnectToKnownSpeakerFailedFragment extends Fragment {

    View myView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // Without a container there is no view, and myView stays null.
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_addspeaker_searchfailed, container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onCreateView, because showView looks up children of myView.
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerAddornotFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerConnectToKnownSpeakerActivity.setFragmentTitle(R.string.addspeaker_connect);

    }

    private void showView() {
        // The activity's buttons are hidden so that the three buttons in this layout are the only
        // navigation on screen.
        SpeakerConnectToKnownSpeakerActivity.btnPrev.setVisibility(View.INVISIBLE);
        SpeakerConnectToKnownSpeakerActivity.btnNext.setVisibility(View.INVISIBLE);
        TextView text2 = (TextView) myView.findViewById(R.id.addspeaker_text2);
        text2.setText(getResources().getString(R.string.connecttoknownspeaker_retry));
        Button button1 = (Button) myView.findViewById(R.id.addspeaker_retry);
        button1.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Popping this screen uncovers the search fragment. Its onResume resets the
                // progress bar and starts a new search.
                SpeakerConnectToKnownSpeakerActivity.popStackItem();

            }
        });
        Button button2 = (Button) myView.findViewById(R.id.addspeaker_other);
        // GONE, rather than INVISIBLE, so the hidden option also takes no space in the layout.
        button2.setVisibility(View.GONE);
        Button button3 = (Button) myView.findViewById(R.id.addspeaker_return);
        button3.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SpeakerAddFirstActivity is started before this activity is finished, which
                // leaves the user on the first add-speaker screen.
                startActivity(new Intent(getActivity().getApplicationContext(),
                        SpeakerAddFirstActivity.class));
                getActivity().finish();

            }
        });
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
