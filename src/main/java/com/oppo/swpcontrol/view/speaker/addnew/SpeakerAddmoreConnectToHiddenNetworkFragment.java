/*
 * Shows the form for joining a hidden WiFi network while adding a speaker. The SSID field is
 * filled from the strongest scan result that matches the phone's current network. The security
 * label comes from the static CurrentMode, and a password row appears only for WEP, WPA or WPA2.
 * Tapping the security row opens SpeakerAddmoreSecurityModeFragment, seeded with CurrentMode. When
 * the activity's Next button calls onNextClicked, the SSID, mode and password are copied into
 * static setters of SpeakerAddmoreListFragment with type TYPE_AP_HIDDEN, and that fragment then
 * replaces this one. Those setters must run before the new fragment is shown, because data passes
 * between screens only through static fields.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.MyWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 连接隐藏的 WiFi 网络，通过EditText输入密码 (Connect a Hidden WiFi Network).
 */
public class SpeakerAddmoreConnectToHiddenNetworkFragment extends Fragment implements SpeakerAddMoreActivity.OnSpeakerAddClicked {
    public static final String TAG = SpeakerAddmoreConnectToHiddenNetworkFragment.class.getSimpleName();


    /**
     * Last values submitted by onNextClicked; am holds CurrentMode as a decimal string, for
     * example "2" for WPA.
     */
    public static String pwd;
    public static String ssid;
    public static String am;
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
          int what = msg.what;
        }
    }


    /**
     * Scan results whose SSID contains an apName from mSpWifilist, appended by getResultWifiList.
     */
    static List<ScanResult> mResultWifilist;

    /**
     * Security type codes. Their order matters because showView and onNextClicked test ranges: any
     * value from TYPE_WEP up means a password is required.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WEP = 1;
    private static final int TYPE_WPA = 2;
    private static final int TYPE_WPA2 = 3;

    /**
     * Static, so the chosen mode outlives this fragment instance; it picks the label text in
     * onCreateView and the password row in showView.
     */
    public static int CurrentMode = TYPE_NONE;

    /**
     * Each map is expected to carry an "apName" string, which getResultWifiList matches as a
     * substring of scanned SSIDs.
     */
    static List<Map<String, Object>> mSpWifilist = new ArrayList<Map<String, Object>>();
    static View HeaderView;
    static CheckBox selectall;

    private View passwordlayout;
    private View usernamelayout;
    private View whetherShowPWDLL;
    private EditText password_edittext;
    private TextWatcher passwordWatcher;

    View myView = null;
    List<ScanResult> mWifilist;
    MyWifiManager mWifiManager;

    private AlertDialog myDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container there is nothing to attach to, so no view is built.
        if (container == null) {
            return (null);
        }

        if (ApplicationManager.getInstance().isTablet()) {
            myView = inflater.inflate(R.layout.fragment_addspeaker_connectto_hidden_ssid_pad, container, false);
        } else {
            myView = inflater.inflate(R.layout.fragment_addspeaker_connectto_hidden_ssid, container, false);
        }

        View securitymodelayout = myView.findViewById(R.id.securitymodelayout);
        securitymodelayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "the securitymodelayout is clicked");
                // The keyboard is closed before the screen changes, and the picker is told which
                // mode is current so it can mark it.
                hideInputKeyBoard();
                SpeakerAddmoreSecurityModeFragment.CurrentSelect = CurrentMode;
                showFragment(new SpeakerAddmoreSecurityModeFragment());
            }

        });
        passwordlayout = myView.findViewById(R.id.passwordlayout);
        password_edittext = (EditText) myView.findViewById(R.id.password_edittext);

        mWifiManager = new MyWifiManager(getActivity().getApplicationContext());

        Log.i("SpeakerWlanselectwifiFragment", "getmScanResult:" + SpeakerAddMoreActivity.getmScanResult());

        // Runs before getmScanResult is read, because it may replace the activity's scan result
        // with the strongest match.
        getSuggestWifi();
        // With no scan result the SSID field keeps the text from the layout.
        if (SpeakerAddMoreActivity.getmScanResult() != null) {
            String str = SpeakerAddMoreActivity.getmScanResult().SSID;
            TextView ssidtext = ((TextView) myView.findViewById(R.id.ssid_text));
            ssidtext.setText(str);
        }
        TextView auth_mode_text = (TextView) myView.findViewById(R.id.securitymode_text);
        // A CurrentMode outside 0..3 leaves the label as the layout set it.
        switch (CurrentMode) {
            case TYPE_NONE:
                auth_mode_text.setText(getResources().getString(R.string.addspeaker_authmode_none));
                break;

            case TYPE_WEP:
                auth_mode_text.setText(getResources().getString(R.string.addspeaker_authmode_wep));
                break;

            case TYPE_WPA:
                auth_mode_text.setText(getResources().getString(R.string.addspeaker_authmode_wpa));
                break;

            case TYPE_WPA2:
                auth_mode_text.setText(getResources().getString(R.string.addspeaker_authmode_wpa2));
                break;
        }
        usernamelayout = myView.findViewById(R.id.usernamelayout);
        whetherShowPWDLL = myView.findViewById(R.id.whetherShowPWDLL);
        whetherShowPWDLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "the whetherShowPWDLL clicked");

                View view = v;
                // The checkbox is flipped by the row click. Checked means the password is visible,
                // so a click on a checked box masks the text again and unchecks it.
                CheckBox cb = (CheckBox) view.findViewById(R.id.whetherShowPWD);
                if (cb.isChecked()) {
                    password_edittext.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    cb.setChecked(false);
                } else {
                    password_edittext
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    cb.setChecked(true);
                }
            }

        });
        return myView;
    }

    /**
     * Requests a scan, reads the WiFi list, and keeps in SpeakerAddMoreActivity the strongest
     * entry whose SSID equals the phone's current one.
     */
    private void getSuggestWifi() {
        mWifiManager.startScan();
        mWifilist = mWifiManager.getWifiList();
        if ((mWifilist != null) && (mSpWifilist != null)) {
            getResultWifiList();
        }

        if (mWifilist != null) {
            // Starting at -100 means a network reported at -100 or weaker is never chosen.
            int bestlevel = -100;
            for (int i = 0; i < mWifilist.size(); i++) {
                ScanResult scanResult = mWifilist.get(i);
                Log.i("SpeakerWlanselectwifiFragment", "wifi:" + scanResult.SSID + " level:" + scanResult.level + " capabilities:" + scanResult.capabilities);

                // The SSID is compared with getSSID() both as given and with its first and last
                // characters removed, so a quoted "Home" also matches Home. With levels -70 then
                // -55 for Home, -55 wins; on equal levels the first one stays, because the test is
                // strict.
                if ((scanResult.level > bestlevel) && (scanResult.SSID.equals(mWifiManager.getSSID()) || scanResult.SSID.equals(mWifiManager.getSSID().substring(1, mWifiManager.getSSID().length() - 1)))) {
                    bestlevel = scanResult.level;
                    SpeakerAddMoreActivity.setmScanResult(scanResult);
                }
            }
        }
    }

    /**
     * A result is added once for every apName it contains. An SSID of "SP-Speaker" with apNames
     * "SP" and "Speaker" is added twice.
     */
    private void getResultWifiList() {
        for (int j = 0; j < mWifilist.size(); j++) {
            ScanResult speakerWifi = mWifilist.get(j);
            for (int i = 0; i < mSpWifilist.size(); i++) {
                if (speakerWifi.SSID.contains((String) mSpWifilist.get(i).get("apName"))) {
                    mResultWifilist.add(speakerWifi);
                }
            }
        }
        Log.d("SpeakerWlanselectwifiFragment", "mResultWifilist is:" + mResultWifilist);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "the onActivityCreated called");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Each time the view is created, the searched speaker list is reset to a new empty list so
        // that a later search starts fresh.
        SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<>());
        SpeakerAddMoreActivity.setFragmentTitle(R.string.addspeaker_connectto_hidden_ssid);
    }


    /**
     * Sets up the activity's shared Prev/Next buttons and shows or hides the password rows by
     * CurrentMode. Next stays enabled in every case; only its colour signals whether a password is
     * present.
     */
    private void showView() {
        SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddMoreActivity.btnNext.setVisibility(View.VISIBLE);
        SpeakerAddMoreActivity.btnNext.setText(R.string.addspeaker_sure_ok);
        SpeakerAddMoreActivity.btnNext.setTextColor(getResources().getColor(
                R.color.text_highlight));
        SpeakerAddMoreActivity.btnNext.setEnabled(true);

        // With no security there is no password, so its rows are hidden and the divider above is
        // shown in their place.
        if (CurrentMode == TYPE_NONE) {
            passwordlayout.setVisibility(View.GONE);
            usernamelayout.setVisibility(View.GONE);
            whetherShowPWDLL.setVisibility(View.GONE);
            myView.findViewById(R.id.divider_above).setVisibility(View.VISIBLE);
            SpeakerAddMoreActivity.btnNext.setTextColor(getResources().getColor(
                    R.color.text_highlight));
        }
        else if(CurrentMode >= TYPE_WEP && CurrentMode <= TYPE_WPA2) {
            passwordlayout.setVisibility(View.VISIBLE);
            usernamelayout.setVisibility(View.GONE);
            myView.findViewById(R.id.divider_above).setVisibility(View.GONE);
            whetherShowPWDLL.setVisibility(View.VISIBLE);
            // The previous watcher is removed first, so repeated onResume calls never stack up
            // several watchers on the field.
            password_edittext.removeTextChangedListener(passwordWatcher);
            password_edittext.addTextChangedListener(passwordWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Next is coloured text_highlight when the field has text and btn_prs_fg_hot
                    // when it is empty. onNextClicked is what actually refuses an empty password.
                    if (password_edittext.getText().length() > 0) {
                        SpeakerAddMoreActivity.btnNext
                           .setTextColor(getResources().getColor(
                                R.color.text_highlight));

                    } else {
                        SpeakerAddMoreActivity.btnNext
                                .setTextColor(getResources().getColor(
                                        R.color.btn_prs_fg_hot));
                    }
                }
            });
            // The colour is set at once for text already in the field, for example after coming
            // back from the security picker, because the watcher only fires on later edits.
            if (password_edittext.getText().length() > 0) {
                SpeakerAddMoreActivity.btnNext
                    .setTextColor(getResources().getColor(
                            R.color.text_highlight));

            } else {
                SpeakerAddMoreActivity.btnNext
                        .setTextColor(getResources().getColor(
                                R.color.btn_prs_fg_hot));
            }
        }
        else {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning here through the back stack picks up a CurrentMode
        // that changed meanwhile.
        showView();
    }

    private void initHeaderView() {

    }


    /**
     * Hides the soft keyboard for the focused view and, if it exists, also for the password field.
     */
    public void hideInputKeyBoard() {
        InputMethodManager imm;
        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getActivity().getCurrentFocus() != null
                    && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (password_edittext != null) {
                imm.hideSoftInputFromWindow(
                        password_edittext.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏软键盘
            }
        }
    }


    @Override
    public void onNextClicked() {
        // An empty password blocks Next only for WEP, WPA and WPA2; with TYPE_NONE the flow goes
        // on with no password.
        if ((password_edittext.getText().length() == 0) && (CurrentMode >= TYPE_WEP)){
            //密码框为空 不进行操作
            Log.d(TAG, "the passwordtext is null, don't response");
            return;
        }
        hideInputKeyBoard();
        TextView contentTextView = null;// 包含显示连接WiFi的名称
        TextView amTextView = null;//包含显示安全类型名称
        contentTextView = (TextView) myView.findViewById(R.id.ssid_text);
        amTextView = (TextView) myView.findViewById(R.id.securitymode_text);
        // The SSID is taken from the on-screen field, so it is the scanned name or, with no scan
        // result, the layout's text.
        ssid = "" + contentTextView.getText().toString();
        am = "" + CurrentMode;
        Log.d(TAG, "the am is set to " + am);
        pwd = "" + password_edittext.getText() != null ? password_edittext
                .getText().toString() : "";
        SpeakerAddmoreListFragment.setSsid(ssid);
        SpeakerAddmoreListFragment.setPwd(pwd);
        SpeakerAddmoreListFragment.setAm(am);
        // The custom value marks the flow: "(HD)&1" when a DAC is being added, "(HD)&0" otherwise.
        if (SpeakerAddMoreActivity.isAddDAC) {
            SpeakerAddmoreListFragment.setCustom("(HD)&1");
        } else {
            SpeakerAddmoreListFragment.setCustom("(HD)&0");
        }
        SpeakerAddmoreListFragment.setType(SpeakerAddmoreListFragment.TYPE_AP_HIDDEN);
        SpeakerAddmoreListFragment.has_input_pwd = true;


        showFragment(new SpeakerAddmoreListFragment());

    }

    /**
     * Replaces the shared fragment_container, animating only the entering fragment. The
     * transaction is added to the back stack, so Back returns here and onResume runs showView
     * again.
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

    public static void changeSpeakerName(String oldName, String newName){

    }

    private void getSpeakerList(){

    }

    private void checkWifi(){

    }

    private void searchFinish(){

    }

    public static void setType(int type) {

    }
}
