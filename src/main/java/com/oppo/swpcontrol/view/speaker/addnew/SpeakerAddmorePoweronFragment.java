/*
 * Shows the power-on instruction screen of the add flow with both Prev and Next visible, and
 * relabels Next to the next-step text each time the fragment resumes.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

public class SpeakerAddmorePoweronFragment extends Fragment {

    View myView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is built.
        if (container == null) {
            return (null);
        }
        myView = inflater.inflate(R.layout.fragment_addspeaker_poweron, container, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, so the activity's shared buttons can be set.
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerWlanorlineFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
    }

    private void showView() {
        SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddMoreActivity.btnNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // The Next label is reset on every resume, because other screens give the same shared
        // button different text.
        SpeakerAddMoreActivity.btnNext.setText(R.string.addspeaker_next);
        super.onResume();
    }

}
