/*
 * Tips screen shown on the DAC path before the connection-type step. It hides the activity's Next
 * button, keeps Prev visible and sets the DAC title. Its OK button pushes
 * SpeakerWlanorlineFragment onto the back stack.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

public class SpeakerAddDacTipsFragment extends Fragment {

    View myView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }
        if (ApplicationManager.getInstance().isTablet()) {
            myView = inflater.inflate(R.layout.fragment_adddac_tips_pad, container, false);
        }else {
            myView = inflater.inflate(R.layout.fragment_adddac_tips, container, false);
        }

        // Only phones get the fitted top margin, with the factor 0.24. The tablet layout is left
        // as inflated.
        if (!ApplicationManager.getInstance().isTablet()) {
            SpeakerAddFirstActivity.fitTopMargin(myView, 0.24);
        }
        // showView wires the OK button here, so it needs myView to be inflated first.
        showView();
        Log.i("SpeakerWlanorlineFragment", "onCreateView");

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerWlanorlineFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerAddFirstActivity.setFragmentTitle(R.string.add_device_choose_adddac);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prev and Next are static buttons of the host activity that other steps also change, so
        // their visibility is set again on every resume.
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
    }

    private void showView() {
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
        ((Button) myView.findViewById(R.id.add_dac_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new SpeakerWlanorlineFragment());
            }
        });

    }

    /**
     * Replaces the content of fragment_container, adds the change to the back stack so Prev can
     * return here, and sets only a slide-in enter animation.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
