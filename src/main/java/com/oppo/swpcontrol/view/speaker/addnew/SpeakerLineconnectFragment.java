/*
 * Provides a step screen for SpeakerAddFirstActivity: it inflates the wired-connection layout,
 * sets that activity's title to the add-speaker string and makes both of its navigation buttons
 * visible.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

public class SpeakerLineconnectFragment extends Fragment implements SpeakerAddFirstActivity.OnSpeakerAddClicked {

    View myView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container, no view is created, and myView stays null.
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_addspeaker_lineconnect, container,
                false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs once the view exists and the host activity is created, so the host's static buttons
        // are already set.
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerWlanorlineFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Adds to SpeakerAddFirstActivity's title, not to the reconnect flow's title.
        SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);

    }

    private void showView() {
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);

    }

    @Override
    public void onNextClicked() {

    }

}
