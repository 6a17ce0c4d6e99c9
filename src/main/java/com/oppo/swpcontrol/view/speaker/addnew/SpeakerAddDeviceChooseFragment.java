/*
 * First choice in the add-device flow: add a speaker or add a DAC. Each button records the choice
 * with SpeakerAddFirstActivity.setAddDAC before moving on. The speaker path goes straight to
 * SpeakerWlanorlineFragment, and the DAC path first passes through SpeakerAddDacTipsFragment,
 * whose OK button leads to the same step. Next is hidden on this screen, because navigation
 * happens only through these two buttons.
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

public class SpeakerAddDeviceChooseFragment extends Fragment {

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
            myView = inflater.inflate(R.layout.fragment_addspeaker_device_choose_pad, container, false);
        }else {
            myView = inflater.inflate(R.layout.fragment_addspeaker_device_choose, container, false);
        }

        // Only phones get the fitted top margin. The tablet layout is used as inflated.
        if (!ApplicationManager.getInstance().isTablet()) {
            SpeakerAddFirstActivity.fitTopMargin(myView);
        }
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
        SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's shared Prev/Next buttons are changed by other steps, so they are set
        // again on every resume.
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
    }

    private void showView() {
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.INVISIBLE);
        ((Button) myView.findViewById(R.id.addspeaker_choose_speaker)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set to false before navigating, so choosing speaker clears an
                // earlier DAC choice made before going back.
                SpeakerAddFirstActivity.setAddDAC(false);
                showFragment(new SpeakerWlanorlineFragment());
            }
        });
        ((Button) myView.findViewById(R.id.addspeaker_choose_dac)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DAC flag is set before the tips screen opens, and that screen then continues
                // to SpeakerWlanorlineFragment.
                SpeakerAddFirstActivity.setAddDAC(true);
                showFragment(new SpeakerAddDacTipsFragment());
            }
        });

    }

    /**
     * Each choice replaces this screen inside fragment_container and adds it to the back stack, so
     * Prev returns to this choice.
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
