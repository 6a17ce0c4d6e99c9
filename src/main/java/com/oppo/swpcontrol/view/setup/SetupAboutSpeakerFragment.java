/*
 * Displays the network and device details of the speaker chosen in SelectedSetupSpeaker, and
 * refreshes them when the speaker reports new values. onCreateView stores that speaker in a static
 * field, creates a static handler and inflates the layout. onActivityCreated binds the text views
 * and fills them from the speaker's cached setup data. onViewCreated sets the title and, 500 ms
 * later, asks SetupAboutSpeakerControl for fresh about-info. A MSG_ABOUT_SPEAKER_INFO message sent
 * to mHandler repaints the fields. onDetach clears the static speaker and handler and drops any
 * pending work.
 */
package com.oppo.swpcontrol.view.setup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.net.SetupAboutSpeakerControl;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;

public class SetupAboutSpeakerFragment extends Fragment implements SetupActivity.IOnBackClicked {
    /**
     * Message code 0 that SetupAboutSpeakerHandler answers by repainting every field from the
     * speaker's setup data.
     */
    public static final int MSG_ABOUT_SPEAKER_INFO = 0;
    
    private static final String TAG = "SetupAboutSpeakerFragment";
    
    /**
     * Filled from the speaker nickname in onViewCreated, which runs before onResume, so it stays
     * empty only when no speaker is selected.
     */
    private String title = "";
    
    /**
     * Static so getSelectedSpeaker works without an instance; it holds a value from onCreateView
     * until onDetach sets it back to null.
     */
    private static SpeakerClass selectedSpeaker = null;
    
    View myView = null;
    private boolean isCreate = false;
    
    // ****global view objects**** //
    LinearLayout wifiItemsLayout;
    TextView tvNetConnection;
    TextView tvNetBssid;
    TextView tvNetSsid;
    TextView tvNetSignalStrength;
    TextView tvNetChannel;
    TextView tvNetEncryption;
    TextView tvNetIp;
    TextView tvNetMask;
    TextView tvNetGateway;
    TextView tvNetDns1;
    TextView tvNetDns2;
    TextView tvNetEtherMac;
    TextView tvNetWirelessMac;

    TextView tvSpeakerModel;
    TextView tvSpeakerVersion;
    TextView tvSpeakerHq;
    TextView tvSpeakerSn;
    TextView tvSpeakerBluetooth;
    
    /**
     * Public and static so other code can send MSG_ABOUT_SPEAKER_INFO to it; it is null before
     * onCreateView and after onDetach, so senders need a null check.
     */
    public static SetupAboutSpeakerHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        SetupActivity.setFragmentTitle(title);
        SetupActivity.showActionbarStyle(true);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        if (container == null) {
            return null;
        }
        selectedSpeaker = SelectedSetupSpeaker.getInstance().getSelectedSpeaker();
        // Without a selected speaker no view is created; onActivityCreated then sees a null
        // getView() and skips binding, and onViewCreated is not called.
        if (selectedSpeaker == null) {
            return null;
        }
        // A new handler replaces any earlier one on each view creation; its no-argument
        // constructor binds it to the calling thread's looper, so messages run on the UI thread.
        mHandler = new SetupAboutSpeakerHandler();

        myView = inflater.inflate(R.layout.setup_about_speaker_setting_fragment, container, false);
        if (isCreate) {
            LinearLayout content_layout = (LinearLayout) myView.findViewById(R.id.content_layout);
            RelativeLayout page_Left = (RelativeLayout) myView
                    .findViewById(R.id.fragment_Page_Left);
            FragmentSlideClass.fragmentSlideInAnim(getActivity(), page_Left, content_layout);
            isCreate = false;
        }
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }
        initViews();
        // initViews must come first, because setInfoValues writes into the fields it assigns.
        setInfoValues();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() != null) {
            title= SelectedSetupSpeaker.getInstance().getSelectedSpeaker()
                    .getSpeakerNickName();
        }
        SetupActivity.setFragmentTitle(title);
        SetupActivity.showActionbarStyle(true);
        
        // The request runs 500 ms later and reads the static speaker at that moment; if onDetach
        // clears the handler's queue first, the request is never sent.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SetupAboutSpeakerControl.getAboutInfoCommand(selectedSpeaker);
            }
        }, 500);
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        
        selectedSpeaker = null;
        if (mHandler != null) {
            // Passing null removes every pending runnable and message, including the delayed
            // about-info request, so nothing touches this fragment after detaching.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        
        super.onDetach();
    }
    
    private void initViews() {
        // ****global view objects**** //
        wifiItemsLayout  = (LinearLayout) myView.findViewById(R.id.wifi_items);
        tvNetConnection  = (TextView) myView.findViewById(R.id.net_connection);
        tvNetBssid       = (TextView) myView.findViewById(R.id.net_bssid);
        tvNetSsid        = (TextView) myView.findViewById(R.id.net_ssid);
        tvNetSignalStrength = (TextView) myView.findViewById(R.id.net_signal_strength);
        tvNetChannel     = (TextView) myView.findViewById(R.id.net_channel);
        tvNetEncryption  = (TextView) myView.findViewById(R.id.net_encryption);
        tvNetIp          = (TextView) myView.findViewById(R.id.net_ip);
        tvNetMask        = (TextView) myView.findViewById(R.id.net_mask);
        tvNetGateway     = (TextView) myView.findViewById(R.id.net_gateway);
        tvNetDns1        = (TextView) myView.findViewById(R.id.net_dns1);
        tvNetDns2        = (TextView) myView.findViewById(R.id.net_dns2);
        tvNetEtherMac    = (TextView) myView.findViewById(R.id.net_ethernet_mac);
        tvNetWirelessMac = (TextView) myView.findViewById(R.id.net_wireless_mac);

        tvSpeakerModel   = (TextView) myView.findViewById(R.id.speaker_model);
        tvSpeakerVersion = (TextView) myView.findViewById(R.id.speaker_version);
        tvSpeakerHq      = (TextView) myView.findViewById(R.id.speaker_HQ);
        tvSpeakerSn      = (TextView) myView.findViewById(R.id.speaker_sn);
        tvSpeakerBluetooth = (TextView) myView.findViewById(R.id.speaker_bluetooth);
    }

    private void setInfoValues() {
        // The connection code is converted to a string resource label by
        // getNetworkConnectionDisplay; the same code then decides whether the Wi-Fi rows are
        // shown.
        tvNetConnection.setText(getNetworkConnectionDisplay(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getNetworkConnection()));
        // 2 = wireless connection
        if(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getNetworkConnection() == 2) {
            // Wi-Fi-only rows are filled and shown just for code 2; for other codes GONE hides
            // them without clearing their old text.
            wifiItemsLayout.setVisibility(View.VISIBLE);
            tvNetBssid.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getBssid());
            tvNetSsid.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getSsid());
            // The strength number gets a percent sign, for example 75 becomes "75%".
            tvNetSignalStrength.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getSignalIntensity() + "%");
            tvNetEncryption.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getEncryptionMode());
            // Concatenating with "" produces a String; passing a bare int to setText would be
            // treated as a resource id instead.
            tvNetChannel.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getChannel() + "");
        }
        else {
            wifiItemsLayout.setVisibility(View.GONE);
        }
        // IP, mask, gateway, DNS and both MAC fields are shown for every connection type, wired or
        // wireless.
        tvNetIp.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getIpAddr());
        tvNetMask.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getSubnetMask());
        tvNetGateway.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getGateway());
        tvNetDns1.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getDns1());
        tvNetDns2.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getDns2());
        tvNetEtherMac.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getEthernetMac());
        tvNetWirelessMac.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().getWirelessNetworkMac());

        // Device details come from a second group in the same about-info object as the network
        // values.
        tvSpeakerModel.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().getModel());
        tvSpeakerVersion.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().getVersion());
        tvSpeakerHq.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().getHQ());
        tvSpeakerSn.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().getSerialNumber());
        tvSpeakerBluetooth.setText(selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().getBluetooth());
    }

    /**
     * Code 0 maps to the none label, 1 to the line label and 2 to the wireless label; any other
     * code, such as 3, returns an empty string.
     */
    private String getNetworkConnectionDisplay(int networkConnection) {
        String strNetworkConnection = "";
        switch(networkConnection) {
            case 0:
                strNetworkConnection = getActivity().getResources().getString(R.string.setup_about_speaker_net_connection_none);
                break;
            case 1:
                strNetworkConnection = getActivity().getResources().getString(R.string.setup_about_speaker_net_connection_line);
                break;
            case 2:
                strNetworkConnection = getActivity().getResources().getString(R.string.setup_about_speaker_net_connection_wireless);
                break;
        }
        
        return strNetworkConnection;
    }

    /**
     * Replaces fragment_container with the given fragment, using slide-in and slide-out
     * animations, and adds the change to the back stack so Back returns here.
     */
    private void showFragment(Fragment fragment) {

        FragmentManager mFragmentManager = this.getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        mFragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0,
                R.anim.fragment_slide_out_right);
        mFragmentTransaction.replace(R.id.fragment_container, fragment);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    /**
     * get selected speaker
     */
    public static SpeakerClass getSelectedSpeaker() {
        // Only logs a warning; callers still receive null before onCreateView or after onDetach
        // and must handle it.
        if (selectedSpeaker == null) {
            Log.w(TAG, "selectedSpeaker == null");
        }

        return selectedSpeaker;
    }

    @Override
    public void onFragmentBackClicked() {
        // Back always pops one entry from the setup stack, with no tablet special case.
        SetupActivity.popStackItem();
    }

    /**
     * Inner and non-static, so handleMessage calls this fragment's setInfoValues and updates the
     * views it bound.
     */
    public class SetupAboutSpeakerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ABOUT_SPEAKER_INFO:
                    // The refresh runs only while the fragment is attached and a speaker is still
                    // set; otherwise the message is ignored.
                    if (getActivity() != null && selectedSpeaker != null) {
                        setInfoValues();
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    }
}
