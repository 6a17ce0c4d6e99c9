/*
 * Provides a step screen for SpeakerAddFirstActivity that shows the power-on layout. It sets that
 * activity's title, shows both navigation buttons and turns the next button into a highlighted
 * "next" label.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

public class SpeakerPoweronFragment extends Fragment implements SpeakerAddFirstActivity.OnSpeakerAddClicked {

    View myView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is created, and myView stays null.
        if (container == null) {
            return null;
        }
        myView = inflater.inflate(R.layout.fragment_addspeaker_poweron, container, false);

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Called after onViewCreated, so the highlight colour is already applied when the label
        // and visibility are set.
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerWlanorlineFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
        // The colour is set here and the label in showView. Both write to the host's shared next
        // button, so they persist after this fragment is replaced.
        SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(R.color.text_highlight));
    }

    private void showView() {

        SpeakerAddFirstActivity.btnNext.setText(getResources().getString(R.string.addspeaker_next));
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNextClicked() {

    }

}
