/*
 * Shows the speaker and Wi-Fi network chosen for a wireless connection, with a password field for
 * secured networks. The constructor that takes a scan list picks the first speaker from
 * SpeakerManager and the first network as defaults, and keeps both in static fields behind static
 * accessors. After the activity is created, showView fills the texts, shows or hides the password
 * controls depending on the network's capabilities, and sets up the host activity's shared
 * buttons. Tapping the speaker or the network opens a list fragment in fragment_container on the
 * back stack. The scan list is saved under "wlan" and restored in onCreate.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.MyWifiManager;

import java.util.ArrayList;
import java.util.List;

public class SetupAdvancedWirelessConnectFragment extends Fragment {
    private static final String TAG = "SetupAdvancedWirelessConnectFragment";
    View myView = null;
    MyWifiManager mWifiManager;
    List<ScanResult> mWifilist;
    List<SpeakerClass> mSpeakerlist;
    TextView txWifi;
    TextView txSpeaker;
    EditText edPwd;
    CheckBox checkBox;
    LinearLayout pwdLayout;
    /**
     * These are static, so every instance and any other class read the same choice through the
     * accessors below.
     */
    private static SpeakerClass selectedSpeaker;
    private static ScanResult selectedWifi;

    /**
     * This constructor leaves mWifilist null unless onCreate restores it from saved state, and it
     * sets neither selection.
     */
    public SetupAdvancedWirelessConnectFragment() {
        mSpeakerlist = SpeakerManager.getAllSpeakerList();
    }

    public SetupAdvancedWirelessConnectFragment(List<ScanResult> wlan) {
        super();
        mWifilist = wlan;
        mSpeakerlist = SpeakerManager.getAllSpeakerList();
        if (mSpeakerlist == null || mSpeakerlist.size() == 0) {
            Log.w(TAG, "Speakerlist is null.");
        } else {
            setSelectedSpeaker(mSpeakerlist.get(0));
        }
        // wlan must not be empty, or get(0) throws IndexOutOfBoundsException. The search screen
        // only passes a list after checking that it is not empty.
        setSelectedWifi(wlan.get(0));

        for (int i = 0; i < wlan.size(); i++) {
            Log.i(TAG, "mWifilist: " + wlan.get(i).SSID + ", level: " + wlan.get(i).level + ", cap: " + wlan.get(i).capabilities + ", des: " + wlan.get(i).describeContents());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList needs an ArrayList, so the list is copied into one. A null
        // mWifilist makes that copy throw NullPointerException.
        outState.putParcelableArrayList("wlan", new ArrayList<ScanResult>(mWifilist));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the scan list is restored here, because the selections live in static fields.
            mWifilist = savedInstanceState.getParcelableArrayList("wlan");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, nothing is inflated and myView stays null.
        if (container == null) {
            return null;
        }

        myView = inflater.inflate(R.layout.setup_advanced_wireless_connect_fragment, container, false);
        return myView;
    }

    @Override
    public void onViewCreated(View arg0, Bundle arg1) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(arg0, arg1);

        // The title is set on the host activity through its static method.
        SetupAdvancedWirelessSettingActivity.setFragmentTitle(R.string.advanced_wireless_setting);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        showView();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.wireless_speaker:
                    // With no speakers, the tap only logs and no list opens.
                    if (mSpeakerlist == null || mSpeakerlist.size() == 0) {
                        Log.w(TAG, "Speakerlist is null.");
                        break;
                    }

                    // Each tap builds a new list fragment from the current speaker list.
                    showFragment(new SetupAdvancedWirelessSpeakerListFragment(mSpeakerlist));
                    break;
                case R.id.addspeaker_wifi:
                    showFragment(new SetupAdvancedWirelessWlanListFragment(mWifilist));
                    break;

                default:
                    break;
            }
        }
    };

    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                // Checked shows the password as plain text. Unchecked combines the text class with
                // the password variation, which masks it.
                edPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                edPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    public static ScanResult getSelectedWifi() {
        return selectedWifi;
    }

    public static void setSelectedWifi(ScanResult selectedWifi) {
        SetupAdvancedWirelessConnectFragment.selectedWifi = selectedWifi;
    }

    public static SpeakerClass getSelectedSpeaker() {
        return selectedSpeaker;
    }

    public static void setSelectedSpeaker(SpeakerClass selectedSpeaker) {
        SetupAdvancedWirelessConnectFragment.selectedSpeaker = selectedSpeaker;
    }

    private void showView() {
        // The host activity's static buttons are shared by its screens; here both Prev and Next
        // are shown.
        SetupAdvancedWirelessSettingActivity.btnPrev.setVisibility(View.VISIBLE);
        SetupAdvancedWirelessSettingActivity.btnNext.setVisibility(View.VISIBLE);
        SetupAdvancedWirelessSettingActivity.bottomLayout.setVisibility(View.VISIBLE);
        SetupAdvancedWirelessSettingActivity.btnPrev.setText(R.string.addspeaker_prev);
        SetupAdvancedWirelessSettingActivity.btnNext.setText(R.string.addspeaker_next);

        txSpeaker = (TextView) myView.findViewById(R.id.wireless_speaker);
        txWifi = (TextView) myView.findViewById(R.id.addspeaker_wifi);
        edPwd = (EditText) myView.findViewById(R.id.addspeaker_wifipwd);
        checkBox = (CheckBox) myView.findViewById(R.id.wireless_checkbox);
        pwdLayout = (LinearLayout) myView.findViewById(R.id.wireless_password_layout);

        // The speaker is null when the list was empty at construction, and then the text is left
        // unchanged.
        if (getSelectedSpeaker() != null) {
            txSpeaker.setText(getSelectedSpeaker().getSpeakerNickName());
        }
        // A selected network must exist. The equality test below matches only a capabilities
        // string of exactly [ESS], so any extra flag shows the password controls.
        txWifi.setText(getSelectedWifi().SSID);

        // Open networks need no password
        if (getSelectedWifi().capabilities.equals("[ESS]")) {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            pwdLayout.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            pwdLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }
        txSpeaker.setOnClickListener(mOnClickListener);
        txWifi.setOnClickListener(mOnClickListener);
        checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager mFm = getFragmentManager();
        FragmentTransaction mFt = mFm.beginTransaction();

        // The new screen slides in from the right and slides back out on pop. The two zeros mean
        // the outgoing screen and the one returned to on pop do not animate.
        mFt.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);

        mFt.replace(R.id.fragment_container, fragment);
        // Adding to the back stack lets Back return to this screen.
        mFt.addToBackStack(null);

        mFt.commit();
    }
}
