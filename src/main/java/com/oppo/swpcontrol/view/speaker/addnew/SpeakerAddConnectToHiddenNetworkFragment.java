/*
 * Lets the user type in the details of a Wi-Fi network that may be hidden: its SSID, its security
 * mode and its password. The result is passed on to the speaker search step. onCreate restores the
 * last confirmed mode from the "ssidInfohide" preferences. onCreateView then picks the strongest
 * scan result that matches the phone's current SSID, stores it in SpeakerAddFirstActivity, and
 * fills the SSID text and, when the SSID matches, the saved password. Each onResume calls
 * showView, which sets up the activity's shared Prev/Next buttons and shows the password rows that
 * the mode needs. When the host activity calls onNextClicked, it checks the password and copies
 * SSID, mode and password into the static ssid, am and pwd fields. It then opens
 * SpeakerListFragment in hidden-AP mode and saves those values for next time.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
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

public class SpeakerAddConnectToHiddenNetworkFragment extends Fragment implements SpeakerAddFirstActivity.OnSpeakerAddClicked {

    public static final String TAG = SpeakerAddConnectToHiddenNetworkFragment.class
            .getSimpleName();

    static View HeaderView;

    /**
     * The mode codes 0 to 3 are stored as text under "MODE" and passed on as am. Their order
     * matters, because onNextClicked treats any value of TYPE_WEP or above as needing a password.
     */
    private final static int TYPE_NONE = 0;
    private final static int TYPE_WEP = 1;
    private final static int TYPE_WPA = 2;
    private final static int TYPE_WPA2 = 3;
    /**
     * Static, so it is shared by all instances and by SpeakerAddSecurityModeFragment. Each
     * onCreate overwrites it with the saved "MODE" value.
     */
    public static int CurrentMode = TYPE_NONE;

    /**
     * ssid, am and pwd are filled by onNextClicked just before SpeakerListFragment is shown. am
     * holds the mode number as decimal text, so WPA2 gives "3".
     */
    public static String ssid;
    public static String am;
    public static String pwd;
    View myView = null;
    private AlertDialog myDialog = null;

    private SharedPreferences sp;
    static CheckBox selectall;
    private View passwordlayout;
    private EditText password_edittext;
    private TextWatcher passwordWatcher;
    private View usernamelayout;
    private View whetherShowPWDLL;

    /**
     * Each map's "apName" value is matched by substring against scanned SSIDs in
     * getResultWifiList.
     */
    static List<Map<String, Object>> mSpWifilist = new ArrayList<Map<String, Object>>();
    MyWifiManager mWifiManager;
    List<ScanResult> mWifilist;
    /**
     * Receives the scan results whose SSID contains one of the apName values.
     */
    static List<ScanResult> mResultWifilist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This preferences file holds the SSID, PASSWORD and MODE written by the last
        // onNextClicked.
        sp = ApplicationManager.getInstance().getSharedPreferences("ssidInfohide", Context.MODE_PRIVATE);
        // MODE is stored as text. A missing value defaults to "0", which is TYPE_NONE. The only
        // writer here stores CurrentMode+"", so the value parses as a number.
        CurrentMode = Integer.parseInt(sp.getString("MODE", "0")) ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is built and myView stays null.
        if (container == null) {
            return null;
        }
        if (ApplicationManager.getInstance().isTablet()) {
            myView = inflater.inflate(R.layout.fragment_addspeaker_connectto_hidden_ssid_pad, container, false);
        }else {
            myView = inflater.inflate(R.layout.fragment_addspeaker_connectto_hidden_ssid, container, false);
        }
        SpeakerAddFirstActivity.fitTopMargin(myView);

        myView.findViewById(R.id.securitymodelayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(TAG, "the securitymodelayout is clicked");
                hideInputKeyBoard();

                // The current mode is handed to the security-mode screen through its static
                // CurrentSelect field before this fragment is replaced.
                SpeakerAddSecurityModeFragment.CurrentSelect = CurrentMode;
                showFragment(new SpeakerAddSecurityModeFragment());
            }
        });

        passwordlayout = myView.findViewById(R.id.passwordlayout);
        password_edittext = (EditText) myView.findViewById(R.id.password_edittext);

        // Wifi
        mWifiManager = new MyWifiManager(getActivity().getApplicationContext());
        Log.i("SpeakerWlanselectwifiFragment", "getmScanResult:" + SpeakerAddFirstActivity.getmScanResult());
        // Runs before getmScanResult is read, so the SSID field shows the best match found now. If
        // nothing matches, whatever result the activity already held is used, and the field is
        // left alone when that is null.
        getSuggestWifi();
        if (SpeakerAddFirstActivity.getmScanResult() != null) {
            String ssid_string = SpeakerAddFirstActivity.getmScanResult().SSID;
            ((TextView) myView.findViewById(R.id.ssid_text)).setText(ssid_string);
            String previousssid = sp.getString("SSID", "");
            // The saved password is restored only when the shown SSID equals the one saved at the
            // last confirm, so a password never carries over to a different network.
            if(ssid_string.equals(previousssid)) {
                String previouspassword = sp.getString("PASSWORD", "");
                password_edittext.setText(previouspassword);
            }
        }

        TextView securtiymodetext = (TextView) myView.findViewById(R.id.securitymode_text);
        // This sets only the mode label. A value outside 0 to 3 leaves the layout's default text.
        switch (CurrentMode) {
            case TYPE_NONE:
                securtiymodetext.setText(getResources().getString(
                        R.string.addspeaker_authmode_none));
                break;
            case TYPE_WEP:
                securtiymodetext.setText(getResources().getString(
                        R.string.addspeaker_authmode_wep));
                break;
            case TYPE_WPA:
                securtiymodetext.setText(getResources().getString(
                        R.string.addspeaker_authmode_wpa));
                break;
            case TYPE_WPA2:
                securtiymodetext.setText(getResources().getString(
                        R.string.addspeaker_authmode_wpa2));
                break;
        }


        usernamelayout = myView.findViewById(R.id.usernamelayout);

        whetherShowPWDLL = myView.findViewById(R.id.whetherShowPWDLL);

        whetherShowPWDLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "the whetherShowPWDLL clicked");
                // The click lands on the enclosing row, so the checkbox is toggled by hand here.
                // Checked means the password is shown in plain text.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.whetherShowPWD);
                if (checkBox.isChecked()) {
                    password_edittext.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    checkBox.setChecked(false);
                } else {
                    password_edittext.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    checkBox.setChecked(true);
                }

                // After the input type changes, the cursor is put back after the last character,
                // so typing continues at the end.
                int positon = password_edittext.getEditableText().length();
                Selection.setSelection(password_edittext.getEditableText(), positon);
            }
        });

        return myView;
    }

    /**
     * getSuggestWifi reads the scan list right after asking for a scan. Among results whose SSID
     * equals the phone's SSID, either as returned or with its first and last characters stripped
     * (so a quoted "Home" matches Home), it keeps the one with the highest level. connect_level
     * starts at -100 and the comparison is strict, so results at or below -100 are ignored and the
     * first of two equal levels wins. Example: Home at -70 then Home at -55 makes the -55 result
     * the activity's scan result.
     */
    private void getSuggestWifi()
    {
        mWifiManager.startScan();
        mWifilist = mWifiManager.getWifiList();
        if ((mWifilist != null) && (mSpWifilist != null)) {
            getResultWifiList();
        }
        if (mWifilist != null) {
            int connect_level = -100;

            for (int i = 0; i < mWifilist.size(); i++) {
                ScanResult connectwifi = mWifilist.get(i);
                Log.i("SpeakerWlanselectwifiFragment", "wifi:" + connectwifi.SSID + " level:" + connectwifi.level + " capabilities:" + connectwifi.capabilities);
                if ((connectwifi.level > connect_level)
                        && (connectwifi.SSID.equals(mWifiManager.getSSID())
                        || connectwifi.SSID.equals(mWifiManager.getSSID().substring(1, mWifiManager.getSSID().length() - 1)))
                        ) {
                    connect_level = connectwifi.level;
                    SpeakerAddFirstActivity.setmScanResult(connectwifi);
                }

            }
        }

    }

    /**
     * Uses contains, so "Speaker" matches "Speaker-12". A result that matches two apName entries
     * is added twice.
     */
    private void getResultWifiList() {
        for (int m = 0; m < mWifilist.size(); m++) {
            ScanResult isResultwifi = mWifilist.get(m);
            for (int n = 0; n < mSpWifilist.size(); n++) {
                String apName = (String) mSpWifilist.get(n).get("apName");
                if (isResultwifi.SSID.contains(apName)) {
                    mResultWifilist.add(isResultwifi);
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
        // Empties the shared list of searched speakers each time this step's view is created.
        SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<>());
        SpeakerAddFirstActivity.setFragmentTitle(R.string.addspeaker_connectto_hidden_ssid);
    }



    /**
     * Called on every resume. Next is always made visible, labelled "ok" and enabled. In the
     * password modes its colour only signals whether a password has been typed; the empty-password
     * block is enforced in onNextClicked.
     */
    private void showView() {
        SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);
        SpeakerAddFirstActivity.btnNext.setText(R.string.addspeaker_sure_ok);
        SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(
                R.color.text_highlight));
        SpeakerAddFirstActivity.btnNext.setEnabled(true);
        switch (CurrentMode) {
            case TYPE_NONE:
                passwordlayout.setVisibility(View.GONE);
                usernamelayout.setVisibility(View.GONE);
                whetherShowPWDLL.setVisibility(View.GONE);
                myView.findViewById(R.id.divider_above).setVisibility(View.VISIBLE);
                SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(
                        R.color.text_highlight));

                break;
            case TYPE_WEP:
            case TYPE_WPA:
            case TYPE_WPA2:
                passwordlayout.setVisibility(View.VISIBLE);
                usernamelayout.setVisibility(View.GONE);
                whetherShowPWDLL.setVisibility(View.VISIBLE);
                myView.findViewById(R.id.divider_above).setVisibility(View.GONE);
                // The previous watcher is removed before a new one is added, so repeated resumes
                // do not stack listeners on the same field.
                password_edittext.removeTextChangedListener(passwordWatcher);
                password_edittext.addTextChangedListener(passwordWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Non-empty text gives the highlight colour, and empty text gives
                        // btn_prs_fg_hot.
                        if (password_edittext.getText().length() > 0) {
                            SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(
                                    R.color.text_highlight));
                        } else {
                            SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(
                                    R.color.btn_prs_fg_hot));
                        }
                    }
                });
                // The colour is set once now as well, because the watcher fires only on later
                // edits, for example when a restored password is already in the field.
                if (password_edittext.getText().length() > 0) {
                    SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(
                            R.color.text_highlight));
                } else {
                    SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(
                            R.color.btn_prs_fg_hot));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showView();

    }

    /**
     * handleMessage has only a default branch, so every message is ignored.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }

    }

    /**
     * Hides the soft keyboard from the focused view's window and from the password field's window.
     * Nothing happens when the input method reports that it is not active.
     */
    public void hideInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getActivity().getCurrentFocus() != null
                    && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().
                                getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (password_edittext != null) {
                imm.hideSoftInputFromWindow(password_edittext.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onNextClicked() {
        // WEP, WPA and WPA2 need a non-empty password, so the click is ignored without one.
        // TYPE_NONE goes ahead even with an empty field.
        if (password_edittext.getText().length() == 0 && CurrentMode >= TYPE_WEP) {
            Log.d(TAG, "the passwordtext is null, don't response");
            return;
        }

        hideInputKeyBoard();

        final TextView ssidText = (TextView) myView.findViewById(R.id.ssid_text);
        final TextView securtiymodetext = (TextView) myView
                .findViewById(R.id.securitymode_text);
        ssid = ssidText.getText().toString() + "";

        // Every branch, including default, stores the same mode number as text. TYPE_WPA gives
        // "2".
        switch (CurrentMode) {
            case TYPE_NONE:
                am = CurrentMode + "";
                break;
            case TYPE_WEP:
                am = CurrentMode + "";
                break;
            case TYPE_WPA:
                am = CurrentMode + "";
                break;
            case TYPE_WPA2:
                am = CurrentMode + "";
                break;
            default:
                am = CurrentMode + "";
                break;
        }
        Log.d(TAG, "the am is set to " + am);
        // The field is copied even in TYPE_NONE, where the password row is hidden, so a restored
        // password can still be passed on.
        pwd = password_edittext.getText() + "";
        if (pwd == null) {
            pwd = "";
        }

        // SpeakerListFragment is set up through its static fields before a new instance is shown.
        SpeakerListFragment.setType(SpeakerListFragment.TYPE_AP_HIDDEN);
        SpeakerListFragment.has_input_pwd = true;
        showFragment(new SpeakerListFragment());

        // The values are saved after the transaction is committed. onCreate and onCreateView read
        // them back next time this screen opens.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SSID", ssid);
        editor.putString("PASSWORD", pwd);
        editor.putString("MODE", CurrentMode+"");
        editor.commit();
    }

    /**
     * Replaces the content of fragment_container and adds the change to the back stack, so going
     * back returns to this screen. Only the enter animation is set.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void getSpeakerList() {
    }
    private void initHeaderView() {
    }

    private void checkWifi() {

    }

    public static void setType(int type)  {

    }

    private void searchFinish() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On tablets the top margin is fitted again after a configuration change.
        if (ApplicationManager.getInstance().isTablet()) {
            SpeakerAddFirstActivity.fitTopMargin(myView);
        }
    }

    public static void changeSpeakerName(String dIp, String speakerNickName) {
    }
}
