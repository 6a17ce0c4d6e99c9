/*
 * Lets the user confirm which Wi-Fi network a speaker should join, type its password, and start
 * pairing through ElianNative smart connection. onCreateView inflates the layout and loads the
 * "ssidInfo" preferences. Every onResume runs showView, which scans through MyWifiManager, stores
 * the strongest result matching the phone's SSID as SpeakerAddMoreActivity's shared scan result,
 * and fills the SSID and password fields. When the activity calls onNextClicked, the SSID and
 * password are saved, smart connection starts, the same values go to SpeakerAddmoreListFragment's
 * static setters, and that fragment replaces this one. A separate route (connectSelectWifi,
 * checkConnectionResult) sends a command to the speaker, joins the phone to the network after a
 * delay, and polls once per second for up to 30 ticks.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mediatek.elian.ElianHelper;
import com.mediatek.elian.ElianNative;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerAddnewControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.MyWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnSpeakerAddClicked, so the activity's Next button can reach onNextClicked.
 */
public class SpeakerAddmoreWlanselectwifiFragment extends Fragment
        implements SpeakerAddMoreActivity.OnSpeakerAddClicked {
    private static ScanResult mTempResult = null;
    private static ScanResult mScanResult = null;
    private static final String TAG = SpeakerAddmoreWlanselectwifiFragment.class.getSimpleName();
    MyWifiManager mWifiManager;
    TextView txWifi;
    /**
     * Static, and reassigned by showView on every resume, so it refers to the field of the
     * instance that resumed most recently.
     */
    static EditText edPwd;
    CheckBox whetherShowPWD;
    List<ScanResult> mWifilist;
    /**
     * The speaker's reported access points, replaced as a whole by parseSpeakerAPList; each map is
     * expected to hold a String "apName". When it is empty, connectSelectWifi delays the speaker
     * command by 10 s.
     */
    static List<Map<String, Object>> mSpWifilist = new ArrayList<Map<String, Object>>();
    /**
     * Phone scan results whose SSID contains a speaker apName, rebuilt by getResultWifiList.
     */
    static List<ScanResult> mResultWifilist= new ArrayList<ScanResult>();
    public static String ssid;
    public static String pwd;
    public static int intval=-1;
    /**
     * Security type from showView's capability check: 3 for WPA, 2 for WEP, 1 for open. It keeps
     * its previous value when the capabilities are empty.
     */
    public static int type=0;
    private ImageView clearBtn;
    private TextWatcher pwdWatcher;
    private View whetherShowPWDLL;
    private EditText elian_intval;
    private SharedPreferences sp;

    View myView = null;
    boolean debug_test = false;
    boolean hasPassword = true;

    /**
     * Suffix added to the local IP value for the smart-connection custom string: "(AP)&1" when
     * adding a DAC, "(AP)&0" otherwise.
     */
    private String addType = "";
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    /**
     * Finds the link text resource inside tv's text and styles exactly that range as a clickable,
     * highlighted link, then sets the result back on tv. Precondition: tv's text must contain the
     * link string, because indexOf returns -1 otherwise and setSpan rejects a negative start.
     * Example: a link found at index 10 with length 6 gives spans over [10, 16).
     */
    private SpannableString getClickableSpan(TextView tv) {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link click does the same as the hidden-network icon in showView: it hides
                // the keyboard, sets mode 0 and opens the hidden-network fragment.
                hideInputKeyBoard();
                SpeakerAddmoreConnectToHiddenNetworkFragment.CurrentMode = 0;
                showFragment(new SpeakerAddmoreConnectToHiddenNetworkFragment());
            }
        };
        SpannableString spanbil = new SpannableString(tv.getText().toString());
        String currentTxt = tv.getText().toString();
        String spanString = tv.getContext().getResources().getString(R.string.addspeaker_connecthidessidtextlink);
        int start = currentTxt.indexOf(spanString);
        int end = start + spanString.length();
        spanbil.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.trans)),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanbil.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_highlight)),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Clickable clickspan = new Clickable(l);
        spanbil.setSpan(clickspan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanbil.setSpan(new FontColorSpan(0), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanbil);
        return spanbil;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if(container == null){
            return null;
        }

        if(ApplicationManager.getInstance().isTablet()){
            myView = inflater.inflate(R.layout.fragment_addspeaker_wlanselectwifi_pad, container, false);
        }else{
            myView = inflater.inflate(R.layout.fragment_addspeaker_wlanselectwifi, container, false);
        }

        Log.d(TAG, "onCreateView called");
        ///增加几处点击的颜色变化
        TextView tx = (TextView) myView.findViewById(R.id.addspeaker_text2);
		getClickableSpan(tx);
		tx.setMovementMethod(LinkMovementMethod.getInstance());
		// The preferences must be loaded before showView or onNextClicked use sp.
		sp = ApplicationManager.getInstance().getSharedPreferences("ssidInfo", Context.MODE_PRIVATE);
        return myView;
    }

    /**
     * Sets the text paint color to text_highlight both when measuring and when drawing, so the
     * link keeps that color.
     */
    public class FontColorSpan extends MetricAffectingSpan {
        /**
         * Resolved through the outer fragment's resources when the span is built, so the fragment
         * must be attached at that point.
         */
        private int mColor = getResources().getColor(R.color.text_highlight);

        public FontColorSpan(int color) {}

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setColor(mColor);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(mColor);
        }
    }

    /**
     * Wraps a plain click listener as a ClickableSpan. Taps reach it only because onCreateView
     * installs LinkMovementMethod on the TextView.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Log.d(TAG, "onActivityCreated called");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("SpeakerAddmoreWlanselectwifiFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The title depends on whether the activity is adding a DAC or a speaker.
        if(SpeakerAddMoreActivity.isAddDAC){
            SpeakerAddMoreActivity.setFragmentTitle(R.string.add_device_choose_adddac);
        }else{
            SpeakerAddMoreActivity.setFragmentTitle(R.string.speaker_add);
        }
    }

    @Override
    public void onResume(){
        Log.d(TAG, "onResume called");
        super.onResume();
        // Runs on every resume, including the return from a fragment opened with showFragment, so
        // views, listeners and the suggested network are set up again each time.
        showView();
    }
    /**
     * Sets up the activity's shared Prev and Next buttons, calls getSuggestWifi (which may replace
     * the activity's scan result), then shows that result's SSID. The password is filled in only
     * when that SSID equals the one onNextClicked last saved in the "ssidInfo" preferences.
     */
    private void showView(){

        SpeakerAddMoreActivity.btnPrev.setVisibility(View.VISIBLE);
        SpeakerAddMoreActivity.btnNext.setVisibility(View.VISIBLE);
        SpeakerAddMoreActivity.btnNext.setText(R.string.addspeaker_sure_ok);
        SpeakerAddMoreActivity.btnNext.setTextColor(getResources().getColor(R.color.text_highlight));

        SpeakerAddMoreActivity.btnNext.setEnabled(true);
        edPwd = (EditText) myView.findViewById(R.id.addspeaker_wifipwd);
        txWifi = (TextView) myView.findViewById(R.id.addspeaker_wifi);
        whetherShowPWD = (CheckBox) myView.findViewById(R.id.whetherShowPWD);
        whetherShowPWDLL =  myView.findViewById(R.id.whetherShowPWDLL);
        mWifiManager = new MyWifiManager(getActivity().getApplicationContext());
        getSuggestWifi();

        Log.i("SpeakerAddmoreWlanselectwifiFragment", "getmScanResult:" + SpeakerAddMoreActivity.getmScanResult());
        Log.i("SpeakerAddmoreWlanselectwifiFragment", "getmScanResult:" + SpeakerAddMoreActivity.getmScanResult());
        // A null SSID is replaced by a fixed placeholder, and the placeholder never matches a
        // saved SSID.
        if(SpeakerAddMoreActivity.getmScanResult()!=null){
            String ssid = SpeakerAddMoreActivity.getmScanResult().SSID;
            if(ssid==null){
                ssid = "请选择无线网络";
            }
            txWifi.setText(ssid);
        	Log.d(TAG, "get SSID: "+sp.getString("SSID", ""));
        	if(ssid.equals(sp.getString("SSID", ""))){
        		edPwd.setText(sp.getString("PASSWORD", ""));
        	}

        }else{
            // With no scan result, the phone's current SSID is shown as MyWifiManager reports it.
            txWifi.setText( mWifiManager.getSSID());
        }

        ///密码区域
        clearBtn =  (ImageView) myView.findViewById(R.id.Clearbtn);

        clearBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                edPwd.setText("");
            }
        });

        // Removing the previous watcher before adding a new one stops watchers from piling up on
        // the shared EditText over repeated resumes.
        edPwd.removeTextChangedListener(pwdWatcher);
        edPwd.addTextChangedListener(pwdWatcher = new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear button shows only while there is text. INVISIBLE keeps its layout
                // space, so the field does not shift.
                if( s != null && s.length()>0)
                {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

        });


        ImageView hidessidImg = (ImageView) (myView.findViewById(R.id.hidessidIcon));
        hidessidImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputKeyBoard();
                SpeakerAddmoreConnectToHiddenNetworkFragment.CurrentMode = 0;
                showFragment(new SpeakerAddmoreConnectToHiddenNetworkFragment());
            }
        });


        // Checks WPA before WEP, so a string such as "[WPA2-PSK-CCMP][ESS]" gives type 3 even if
        // WEP also appears. Anything else that is not empty counts as open (type 1).
        if(SpeakerAddMoreActivity.getmScanResult()!=null){
            String capabilities = SpeakerAddMoreActivity.getmScanResult().capabilities;
            if(!TextUtils.isEmpty(capabilities)){
                if ((capabilities.contains("WPA") || capabilities.contains("wpa"))) {
                    hasPassword = true;
                    type = 3;
                } else if ((capabilities.contains("WEP") || capabilities.contains("wep"))) {
                    hasPassword = true;
                    type = 2;
                }else{
                    hasPassword = false;
                    type = 1;
                }
            }
        }

        // debug_test is false as declared, so tapping the SSID opens the network list only when
        // that flag is changed.
        if(debug_test){
            txWifi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showFragment(new SpeakerWlanlistFragment());
                    //自动隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edPwd.getWindowToken(), 0);
                }
            });
        }
        // The checkbox is reset on every resume, so the branch below always takes the
        // hidden-password path here.
        whetherShowPWD.setSelected(false);
        whetherShowPWD.setChecked(false);
        if(whetherShowPWD.isChecked()){
            edPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //设置密码明文显示
         }else{
             edPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //设置密码暗文输入

         }
        // Toggles between visible and hidden password input, then places the caret at the end of
        // the text. For example, with 8 characters the selection is set to 8.
        whetherShowPWDLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "the whetherShowPWDLL clicked ");
                if (!whetherShowPWD.isChecked()) {
                    whetherShowPWD.setChecked(true);
                    edPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    whetherShowPWD.setChecked(false);
                    edPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                int i = edPwd.getEditableText().length();
                Selection.setSelection(edPwd.getEditableText(), i);
            }
        });
        // Forced to true just before the check, so the password controls are shown whatever the
        // capability check above found. type still keeps that check's result.
        hasPassword = true;
        if(hasPassword){
            edPwd.setVisibility(View.VISIBLE);
            whetherShowPWD.setVisibility(View.VISIBLE);
            whetherShowPWDLL.setVisibility(View.VISIBLE);
        }else{
            edPwd.setVisibility(View.INVISIBLE);
            whetherShowPWD.setVisibility(View.INVISIBLE);
            whetherShowPWDLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After filtering for speaker networks, picks the scan result with the strongest signal whose
     * SSID equals the phone's SSID, either as returned or with its first and last characters
     * removed (for example "\"Home\"" becomes Home). The comparison is strictly greater and starts
     * at -100, so results at or below -100 never win and ties keep the earlier result. If nothing
     * matches, the activity's earlier scan result stays.
     */
    private void getSuggestWifi(){
        mWifiManager.startScan();
        mWifilist = mWifiManager.getWifiList();
        if(mWifilist != null && mSpWifilist != null){
            getResultWifiList();
        }
        if (mWifilist != null) {
            int maxSignal = -100;
            for (int i = 0; i < mWifilist.size(); i++) {
                ScanResult result = mWifilist.get(i);
                Log.i("SpeakerAddmoreWlanselectwifiFragment", "wifi:"
                        + result.SSID
                        + " level:" + result.level
                        + " capabilities:" + result.capabilities);
                if (result.level > maxSignal) {
                    if ((result.SSID.equals(mWifiManager.getSSID()))
                            || result.SSID.equals(mWifiManager.getSSID().substring(1, mWifiManager.getSSID().length()-1))){
                        maxSignal = result.level;
                        SpeakerAddMoreActivity.setmScanResult(result);
                    }
                }
            }
        }

        if (SpeakerAddMoreActivity.getmScanResult() != null) {
            String ssid = SpeakerAddMoreActivity.getmScanResult().SSID;
            if(ssid == null){
                ssid = "请选择无线网络";
            }
            txWifi.setText(ssid);
        }else{
            txWifi.setText( mWifiManager.getSSID());
        }
    }

    /**
     * Round-trips "scanInfo" through Gson to turn the untyped list into List<Map<String, Object>>.
     * A value that is not an ArrayList throws ClassCastException. A missing key serializes as JSON
     * null, which makes the list null, and getSuggestWifi then skips filtering.
     */
    public static void parseSpeakerAPList(Map<String, Object> data) {
        Gson gson = new Gson();
        mSpWifilist = gson.fromJson(gson.toJson((ArrayList<?>) data.get("scanInfo")), new TypeToken<List<Map<String, Object>>>(){ }.getType());
        Log.d("SpeakerAddmoreWlanselectwifiFragment", "mSpWifilist is:" + mSpWifilist);
    }

    /**
     * Adds every phone scan result whose SSID contains any apName the speaker reported. A result
     * is added once per matching name. The list is cleared first, so each call rebuilds it.
     */
    private void getResultWifiList(){
        mResultWifilist.clear();
        for(int i = 0; i < mWifilist.size(); i++){
            ScanResult result = mWifilist.get(i);
            for(int j = 0; j < mSpWifilist.size(); j++){
                String apName = (String)mSpWifilist.get(j).get("apName");
                // A substring match, so apName "Speaker" also matches "Speaker_5G". A null apName
                // would make contains throw.
                if(result.SSID.contains(apName)){
                    mResultWifilist.add(result);
                }
            }
        }
        Log.d("SpeakerAddmoreWlanselectwifiFragment", "mResultWifilist is:" + mResultWifilist);
    }
    /**
     * Hides the keyboard both for the focused view's window and for the password field, so it
     * closes even when focus is elsewhere. Requires the fragment to be attached, because
     * getActivity is used without a null check.
     */
    public void hideInputKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( getActivity().INPUT_METHOD_SERVICE);
        if(imm.isActive() ){
            if(getActivity().getCurrentFocus()!=null && getActivity().getCurrentFocus().getWindowToken()!=null){
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if(edPwd != null){
                imm.hideSoftInputFromWindow(edPwd.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    public void hideSoftInput(){
        hideInputKeyBoard();
    }

    /**
     * Returns early when no network is selected. commit writes the SSID and password
     * synchronously, so showView can restore them when the user comes back. The smart-connection
     * custom string is the local IP value plus addType; for example, if that value is 23 and a
     * speaker is being added, the string is "23(AP)&0".
     */
    @Override
    public void onNextClicked() {
        if(SpeakerAddMoreActivity.getmScanResult() == null){
            Log.d(TAG, "the onNextClicked called, and the ScanResult is null");
            return;
        }

        ssid = SpeakerAddMoreActivity.getmScanResult().SSID;
        pwd = edPwd.getText().toString();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SSID", ssid);
        editor.putString("PASSWORD", pwd);
        editor.commit();

        hideInputKeyBoard();
        if(!SpeakerAddMoreActivity.getmScanResult().capabilities.contains("WPA")) {
            SpeakerAddMoreActivity.getmScanResult().capabilities.contains("WEP");
        }

        ElianNative elian = ElianHelper.getInstance();
                /*start smart connection*/
        if(SpeakerAddMoreActivity.isAddDAC){
            addType = "(AP)&1";
        }else{
            addType = "(AP)&0";
        }
        elian.InitSmartConnection(null, 0, 1);
        elian.startSmartConnection(ssid,pwd,DlnaIpHelper.getMyLocalIPLastValue()+addType);
        // Clears the searched speakers before the list fragment opens, so it starts from an empty
        // list.
        SpeakerManager.getInstance().setSearchedSpeakerList(new ArrayList<>());

        mWifiManager.getSSID().contains(SpeakerAddMoreActivity.getmScanResult().SSID);
        // The list fragment receives the same SSID, password and custom string through its static
        // setters before it is shown.
        SpeakerAddmoreListFragment.setSsid(ssid);
        SpeakerAddmoreListFragment.setPwd(pwd);
        SpeakerAddmoreListFragment.setType(SpeakerAddmoreListFragment.TYPE_AP);
        SpeakerAddmoreListFragment.setCustom(DlnaIpHelper.getMyLocalIPLastValue()+addType);
        SpeakerAddmoreListFragment.has_input_pwd = true;
        showFragment(new SpeakerAddmoreListFragment());
        return;
    }

    /**
     * The command flag depends only on the password: 0 when it is null or empty, 1 otherwise. auth
     * appears only in the log.
     */
    private void speakerConnectSelectWifi(String ssid, String pwd, int auth){
        Log.i("SpeakerAddmoreWlanselectwifiFragment", "speakerConnectSelectWifi ssid:" + ssid + " auth:" + auth);
        if(pwd == null || pwd.length() == 0){
            SpeakerAddnewControl.connectWirelessapCommand(ssid, pwd, 0);
        }else{
            SpeakerAddnewControl.connectWirelessapCommand(ssid, pwd, 1);
        }
    }

    /**
     * Runs on a new thread each call. An empty password forces auth to 1, so, for example, a WPA
     * network with no password is created as type 1.
     */
    private void phoneConnectSelectWifi(final String ssid, final String pwd, final int auth){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("SpeakerAddmoreWlanselectwifiFragment", "phoneConnectSelectWifi ssid:" + ssid + " auth:" + auth);
                int temp = auth;
                if(pwd == null || pwd.length() == 0){
                    temp = 1;
                }
                mWifiManager.addNetWork(mWifiManager.CreateWifiInfo(ssid, pwd, temp));
            }
        }).start();
    }

    /**
     * Requires a non-null scan result. auth is 3, 2 or 1 from the upper-case WPA or WEP tags only.
     * The Handlers are created on the calling thread, which must have a Looper. The phone always
     * joins 10000 ms later; the speaker command is sent at once unless the speaker list is empty.
     */
    private void connectSelectWifi(){
        final String ssid = SpeakerAddMoreActivity.getmScanResult().SSID;
        final String pwd = edPwd.getText().toString();
        final int auth;

        if(SpeakerAddMoreActivity.getmScanResult().capabilities.contains("WPA")){
            auth = 3;
        }else if(SpeakerAddMoreActivity.getmScanResult().capabilities.contains("WEP")){
            auth = 2;
        }else{
            auth = 1;
        }
        if(mSpWifilist.size()==0){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    speakerConnectSelectWifi(ssid, pwd, auth);
                }
            }, 10000);
        }else{
            speakerConnectSelectWifi(ssid, pwd, auth);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                phoneConnectSelectWifi(ssid, pwd, auth);
            }
        }, 10000);
    }

    /**
     * Counts failed polls and is reset to 0 whenever the timer stops.
     */
    int timeOut = 0;
    /**
     * Polls on the Timer's own thread every 1000 ms after a 1000 ms delay. It stops when the
     * phone's SSID contains the target SSID, stops silently once the fragment is no longer
     * visible, and after the 30th failed poll (about 30 s) shows the failure fragment.
     */
    private void checkConnectionResult(){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mWifiManager.getWifiInfo();
                Log.i("SpeakerAddmoreWlanselectwifiFragment", "ConnectAp:"+mWifiManager.getSSID());
                if(mWifiManager.getSSID().contains(SpeakerAddMoreActivity.getmScanResult().SSID)){

                    isVisible();
                    timeOut = 0;
                    timer.cancel();
                }else{
                    if(!isVisible()) {
                        timeOut = 0;
                        timer.cancel();
                        return;
                    }
                    timeOut += 1;
                    if(timeOut == 30){
                        Log.i("SpeakerAddmoreWlanselectwifiFragment", "Connect time out");
                        timeOut = 0;
                        showFragment(new SpeakerAddfailedFragment());
                        timer.cancel();
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * Replaces the container with a slide-in animation on entry only, and adds the change to the
     * back stack so Back returns here and triggers showView again.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft =  getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        // The connection check's timeout runs on its timer thread, which can reach here after the
        // activity has saved its state.
        ft.commitAllowingStateLoss();
    }
}
