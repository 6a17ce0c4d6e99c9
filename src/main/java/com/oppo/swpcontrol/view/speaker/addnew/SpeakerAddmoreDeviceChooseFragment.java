/*
 * Shows the first choice in the add flow: add a speaker or add a DAC. Each button records the
 * choice with SpeakerAddMoreActivity.setAddDAC before it moves on, a speaker to
 * SpeakerAddmoreWlanorlineFragment and a DAC to SpeakerAddMoreDacTipsFragment. Later screens, such
 * as the hidden network form, read that flag. Next is hidden, because moving on happens only
 * through these two buttons.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

/**
 *
 * 选择要添加的设备类型：音箱或 DAC。
 */
public class SpeakerAddmoreDeviceChooseFragment extends Fragment implements SpeakerAddMoreActivity.OnSpeakerAddClicked {

    protected static final String TAG = SpeakerAddmoreDeviceChooseFragment.class.getSimpleName();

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

        // Tablets get their own layout; both layouts must contain the two choice buttons that
        // showView looks up.
        if (ApplicationManager.getInstance().isTablet()) {
            myView = inflater.inflate(R.layout.fragment_addspeaker_device_choose_pad, container, false);
        } else {
            myView = inflater.inflate(R.layout.fragment_addspeaker_device_choose, container, false);
        }

        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button listeners are wired here, after onCreateView, because showView needs myView.
        showView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerWlanorlineFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
    }

    @Override
    public void onResume() {
        super.onResume();
        SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
        // Hides Next again on resume, since a screen reached from here may have shown it.
        SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);
    }

    private void showView() {
        SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddMoreActivity.btnNext.setVisibility(View.INVISIBLE);
        Button connectwifiBtn = (Button) myView.findViewById(R.id.addspeaker_choose_speaker);
        connectwifiBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set before the next screen is created, so that screen sees the
                // choice.
                SpeakerAddMoreActivity.setAddDAC(false);
                showFragment(new SpeakerAddmoreWlanorlineFragment());
            }
        });

        Button addDACBtn = (Button) myView.findViewById(R.id.addspeaker_choose_dac);
        addDACBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SpeakerAddMoreActivity.setAddDAC(true);
                showFragment(new SpeakerAddMoreDacTipsFragment());
            }
        });
    }


    /**
     * Replaces the container with a right-slide entry and adds the transaction to the back stack,
     * so Back returns to this choice.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.fragment_slide_in_right, 0, 0, 0);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Does nothing, because this screen hides Next.
     */
    public void onNextClicked() {

    }

    public static final int MSG_GET_ELIAN_DATA = 0;
    public static int mType;
    public static SpeakerAddmoreWlanorlineFragment.MyHandler mhandler;


}
