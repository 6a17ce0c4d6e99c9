/*
 * Lets the user confirm which Wi-Fi network a new speaker should join, enter its password, and
 * start provisioning. On each resume, showView binds the password field, clear button and
 * show-password row, then scans with MyWifiManager. getSuggestWifi stores the strongest scan
 * result matching the phone's current SSID as the activity's selected network, and a password
 * saved under "ssidInfo" is prefilled when its SSID matches that selection. onNextClicked saves
 * the credentials, broadcasts them through the smart-connection library together with a local-IP
 * tag, and moves to SpeakerListFragment in AP mode. The remaining helpers intersect the phone's
 * scan with the speaker's own AP list, connect the speaker and phone directly, and poll for the
 * phone joining the network.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.view.View.OnClickListener;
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
 * Implementing OnSpeakerAddClicked lets the add-speaker activity call onNextClicked on this
 * fragment.
 */
public class SpeakerWlanselectwifiFragment extends Fragment implements
		SpeakerAddFirstActivity.OnSpeakerAddClicked {
	private final static String TAG = SpeakerWlanselectwifiFragment.class
			.getSimpleName();
	/**
	 * Root view from onCreateView; showView finds every child from it, so it must be non-null
	 * before onResume runs.
	 */
	View myView = null;

	/**
	 * While false, tapping the SSID text does nothing; when true, the tap opens
	 * SpeakerWlanlistFragment.
	 */
	boolean debug_test = false;
	TextView txWifi;

	private ImageView clearBtn; // the button to clear the input pwd

	private View whetherShowPWDLL;
	static EditText edPwd;
	/**
	 * Kept so that showView, which runs on every resume, can remove the previous watcher before
	 * adding a new one; otherwise watchers would pile up on the field.
	 */
	private TextWatcher pwdWatcher;

	CheckBox whetherShowPWD;
	MyWifiManager mWifiManager;
	List<ScanResult> mWifilist;
	/**
	 * Phone scan results whose SSID contains an apName reported by the speaker; rebuilt from
	 * scratch by getResultWifiList.
	 */
	static List<ScanResult> mResultWifilist = new ArrayList<ScanResult>();
	/**
	 * Speaker-reported APs as maps carrying "apName"; parseSpeakerAPList replaces the whole list,
	 * and an empty list makes connectSelectWifi delay the speaker command by 10 s.
	 */
	static List<Map<String, Object>> mSpWifilist = new ArrayList<Map<String, Object>>();
	// 0-not checked, 1-no password, 2-WEP, 3-WPA/2 PSK
	public static int intval = -1;
	/**
	 * Set in showView from the selected network's capabilities (3 WPA, 2 WEP, 1 other) and left
	 * unchanged when capabilities are empty.
	 */
	public static int type = 0;
	/**
	 * ssid and pwd hold the last values submitted by onNextClicked.
	 */
	public static String ssid;
	public static String pwd;
	boolean hasPassword = true;
	/**
	 * Suffix appended to the local IP value in the smart-connection payload: "(AP)&1" when adding
	 * a DAC, "(AP)&0" otherwise.
	 */
	private String addType = "";
	/**
	 * Number of one-second polls in checkConnectionResult without a match; reaching 30 ends the
	 * attempt as failed.
	 */
	int timeOut = 0;
	/**
	 * "ssidInfo" preferences with keys SSID and PASSWORD; written by onNextClicked and read back
	 * by showView.
	 */
	private SharedPreferences sp;
	private EditText elian_intval;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// Currently in a layout without a container, so no reason to create
			// our view.
			return null;
		}
		// Tablets get a separate layout; both layouts must supply the same view ids that showView
		// looks up.
		if (ApplicationManager.getInstance().isTablet()) {
			myView = inflater.inflate(
					R.layout.fragment_addspeaker_wlanselectwifi_pad, container,
					false);
		} else {
			myView = inflater.inflate(
					R.layout.fragment_addspeaker_wlanselectwifi, container,
					false);
		}

		// 内容适配平板
		if (!ApplicationManager.getInstance().isTablet()) {
			// The top-margin adjustment applies only to the phone layout.
			SpeakerAddFirstActivity.fitTopMargin(myView);
		}

		Log.d(TAG, "onCreateView called");
		TextView view_hidden_mode = (TextView) myView
				.findViewById(R.id.addspeaker_text2);
		getClickableSpan(view_hidden_mode);
		// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		view_hidden_mode.setMovementMethod(LinkMovementMethod.getInstance());
		// Loaded here so it is ready before onResume calls showView, which reads it.
		sp = ApplicationManager.getInstance()
				.getSharedPreferences("ssidInfo", Context.MODE_PRIVATE);

		return myView;
	}

	// Makes the hidden-network link text clickable
	private SpannableString getClickableSpan(TextView view) {
		// Resets the hidden-network screen to mode 0 before opening it, the same action as the
		// hidden-SSID icon in showView.
		View.OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputKeyBoard();
				SpeakerAddConnectToHiddenNetworkFragment.CurrentMode = 0;
				showFragment(new SpeakerAddConnectToHiddenNetworkFragment());
			}
		};
		SpannableString spanableInfo = new SpannableString(view.getText()
				.toString());
		String str = view.getText().toString();
		String textlinkstr = view.getContext().getResources()
				.getString(R.string.addspeaker_connecthidessidtextlink);
		// The layout text must contain the link string; all four spans cover exactly that
		// substring, from start up to end.
		int start = str.indexOf(textlinkstr);
		int end = start + textlinkstr.length();
		spanableInfo.setSpan(
				new BackgroundColorSpan(getResources().getColor(R.color.trans)),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.text_highlight)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new Clickable(l), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new FontColorSpan(0), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spanableInfo);
		return spanableInfo;
	}

	/**
	 * Adapts a View.OnClickListener into a ClickableSpan and forwards the tapped widget to it.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps ClickableSpan's default link drawing; FontColorSpan, set on the same range,
			// also sets the paint colour.
			super.updateDrawState(ds);
		}
	}

	/**
	 * Being a MetricAffectingSpan, it is applied during both measuring and drawing, and sets the
	 * paint to the highlight colour in each.
	 */
	public class FontColorSpan extends MetricAffectingSpan {
		/**
		 * The initializer reads the outer fragment's resources, so instances can only be built
		 * while the fragment is attached.
		 */
		private int mColor = getResources().getColor(R.color.text_highlight);

		public FontColorSpan(int color) {
		}

		@Override
		public void updateMeasureState(TextPaint p) {
			p.setColor(mColor);
		}

		@Override
		public void updateDrawState(TextPaint p) {
			p.setColor(mColor);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated called");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("SpeakerWlanselectwifiFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// The title reflects whether the activity is adding a DAC or a speaker.
		if (SpeakerAddFirstActivity.isAddDAC) {
			SpeakerAddFirstActivity
					.setFragmentTitle(R.string.add_device_choose_adddac);
		} else {
			SpeakerAddFirstActivity.setFragmentTitle(R.string.speaker_add);
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume called");
		super.onResume();
		// Views and listeners are rebound on every resume, not once in onCreateView.
		showView();
	}

	private void showView() {

		// The activity's shared Prev/Next buttons are reset here because other steps change their
		// text and state.
		SpeakerAddFirstActivity.btnPrev.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext.setVisibility(View.VISIBLE);
		SpeakerAddFirstActivity.btnNext
				.setText(R.string.addspeaker_sure_ok);
		SpeakerAddFirstActivity.btnNext.setTextColor(getResources().getColor(
				R.color.text_highlight));
		SpeakerAddFirstActivity.btnNext.setEnabled(true);

		edPwd = (EditText) myView.findViewById(R.id.addspeaker_wifipwd);
		txWifi = (TextView) myView.findViewById(R.id.addspeaker_wifi);
		clearBtn = (ImageView) myView.findViewById(R.id.Clearbtn);
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edPwd.setText("");
			}
		});
		if (pwdWatcher != null) {
			edPwd.removeTextChangedListener(pwdWatcher);
		}
		pwdWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE keeps the clear button's space, so the field does not
				// shift as text appears.
				if (s != null && s.length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
				} else {
					clearBtn.setVisibility(View.INVISIBLE);
				}
			}
		};
		edPwd.addTextChangedListener(pwdWatcher);

		whetherShowPWD = (CheckBox) myView.findViewById(R.id.whetherShowPWD);
		whetherShowPWDLL = myView.findViewById(R.id.whetherShowPWDLL);

		// A fresh manager is created on every resume and used afterwards by onNextClicked and the
		// connection helpers.
		mWifiManager = new MyWifiManager(getActivity().getApplicationContext());
		Log.i("SpeakerWlanselectwifiFragment", "getmScanResult:"
				+ SpeakerAddFirstActivity.getmScanResult());
		// Runs before the selection is read, so a stronger scan result for the current network
		// replaces it; with no match the previous selection stays.
		getSuggestWifi();
		if (SpeakerAddFirstActivity.getmScanResult() != null) {
			String name = SpeakerAddFirstActivity.getmScanResult().SSID;
			// Falls back to a fixed prompt string when the selected result has no SSID.
			if (name == null) {
				name = "请选择无线网络";
			}
			txWifi.setText(name);
			Log.d(TAG, "get SSID: " + sp.getString("SSID", ""));
			Log.d(TAG, "get PASSWORD saved: "
					+ !TextUtils.isEmpty(sp.getString("PASSWORD", "")));
			// Prefills only on an exact SSID match: saved "Home" with selected "Home" fills the
			// password, while selected "Guest" leaves the field unchanged.
			if (name.equals(sp.getString("SSID", ""))) {
				edPwd.setText(sp.getString("PASSWORD", ""));
			}
		}
		ImageView hidessidIcon = (ImageView) myView
				.findViewById(R.id.hidessidIcon);
		hidessidIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputKeyBoard();
				SpeakerAddConnectToHiddenNetworkFragment.CurrentMode = 0;
				showFragment(new SpeakerAddConnectToHiddenNetworkFragment());
			}
		});
		if (null != SpeakerAddFirstActivity.getmScanResult()) {
			String capabilities = SpeakerAddFirstActivity.getmScanResult().capabilities;
			if (!TextUtils.isEmpty(capabilities)) {
				// Only all-uppercase or all-lowercase tokens are matched; for example
				// "[WPA2-PSK-CCMP][ESS]" gives type 3.
				if (capabilities.contains("WPA")
						|| capabilities.contains("wpa")) {
					type = 3;
					hasPassword = true;
				} else if (capabilities.contains("WEP")
						|| capabilities.contains("wep")) {
					type = 2;
					hasPassword = true;
				} else {
					type = 1;
					hasPassword = false;
				}
			}

		}

		if (debug_test) {
			txWifi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showFragment(new SpeakerWlanlistFragment());

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getApplicationContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edPwd.getWindowToken(), 0);
				}
			});
		}
		// The password starts hidden on every resume, whatever the toggle was before.
		whetherShowPWD.setSelected(false);
		whetherShowPWD.setChecked(false);

		if (whetherShowPWD.isChecked()) {
			edPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			edPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		whetherShowPWDLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "the whetherShowPWDLL clicked ");
				if (!whetherShowPWD.isChecked()) {
					whetherShowPWD.setChecked(true);
					edPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					whetherShowPWD.setChecked(false);
					edPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				// Moves the cursor to the end of the text after the input type switch.
				int pos = edPwd.getEditableText().length();
				Selection.setSelection(edPwd.getEditableText(), pos);
			}
		});
		// Overrides the capability-based value, so the password row is shown for every network.
		hasPassword = true;
		if (hasPassword) {
			edPwd.setVisibility(View.VISIBLE);
			whetherShowPWD.setVisibility(View.VISIBLE);
			whetherShowPWDLL.setVisibility(View.VISIBLE);
		} else {
			edPwd.setVisibility(View.INVISIBLE);
			whetherShowPWD.setVisibility(View.INVISIBLE);
			whetherShowPWDLL.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Keeps the strongest scan result whose SSID equals the phone's current SSID, either raw or
	 * with its first and last characters (quotes) removed: "\"Home\"" becomes Home. Because level
	 * starts at -100, results at -100 or weaker never qualify; with Home at -70 then -55, the -55
	 * result is stored last.
	 */
	private void getSuggestWifi() {
		int level = -100;
		mWifiManager.startScan();
		mWifilist = mWifiManager.getWifiList();
		if (mWifilist != null && mSpWifilist != null) {
			// Rebuilds the phone and speaker intersection from the fresh scan list.
			getResultWifiList();
		}
		if (mWifilist != null) {
			for (int i = 0; i < mWifilist.size(); i++) {
				ScanResult result = mWifilist.get(i);
				Log.i("SpeakerWlanselectwifiFragment", "wifi:" + result.SSID
						+ " level:" + result.level + " capabilities:"
						+ result.capabilities);
				if (result.level > level) {
					String curSsid = mWifiManager.getSSID();
					if (result.SSID.equals(curSsid)
							|| result.SSID.equals(curSsid.substring(1,
									curSsid.length() - 1))) {
						level = result.level;
						SpeakerAddFirstActivity.setmScanResult(result);
					}
				}
			}
		}
	}

	/**
	 * Round-trips "scanInfo" through Gson to turn the loosely typed list into List<Map<String,
	 * Object>>. A missing key serialises as "null" and leaves mSpWifilist null.
	 */
	public static void parseSpeakerAPList(Map<String, Object> result) {
		Gson gson = new Gson();
		String speakerAPlist = gson.toJson(((ArrayList<Object>) result
				.get("scanInfo")));
		List<Map<String, Object>> mlist = gson.fromJson(speakerAPlist,
				new TypeToken<List<Map<String, Object>>>() {
				}.getType());
		mSpWifilist = mlist;
		Log.d("SpeakerWlanselectwifiFragment", "mSpWifilist is:" + mSpWifilist);
	}

	private void getResultWifiList() { // mResultWifilist is for those wifilist
										// scaned by speaker
										// and android device
		mResultWifilist.clear();
		// Matching is by substring, and a result is added once per speaker name it contains:
		// "Home_5G" against names "Home" and "Home_5G" is added twice.
		for (int i = 0; i < mWifilist.size(); i++) {
			ScanResult result = mWifilist.get(i);
			for (int j = 0; j < mSpWifilist.size(); j++) {
				String speakerApname = (String) mSpWifilist.get(j).get("apName");
				if (result.SSID.contains(speakerApname)) {
					mResultWifilist.add(result);
				}
			}
		}
		Log.d("SpeakerWlanselectwifiFragment", "mResultWifilist is:"
				+ mResultWifilist);
	}

	/**
	 * Hides the keyboard for the focused view and also for the password field, covering focus held
	 * elsewhere.
	 */
	public void hideInputKeyBoard() {
		InputMethodManager inputMgr = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr.isActive()) {
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus().getWindowToken() != null) {
				inputMgr.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (edPwd != null) {
				inputMgr.hideSoftInputFromWindow(edPwd.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
	}

	public void hideSoftInput() {
		hideInputKeyBoard();
	}

	@Override
	public void onNextClicked() {
		// With no selected network, Next does nothing and the screen stays as it is.
		if (SpeakerAddFirstActivity.getmScanResult() == null) {
			Log.d(TAG, "the onNextClicked called, and the ScanResult is null");
			return;
		}

		ssid = SpeakerAddFirstActivity.getmScanResult().SSID;
		pwd = edPwd.getText().toString();
		Editor edit = sp.edit();
		edit.putString("SSID", ssid);
		edit.putString("PASSWORD", pwd);
		// commit writes synchronously, so the saved pair is already stored when showView next
		// prefills.
		edit.commit();

		hideInputKeyBoard();

		if (!SpeakerAddFirstActivity.getmScanResult().capabilities
				.contains("WPA")) {
			if (SpeakerAddFirstActivity.getmScanResult().capabilities
					.contains("WEP")) {

			}
		}

		if (SpeakerAddFirstActivity.isAddDAC) {
			addType = "(AP)&1";
		} else {
			addType = "(AP)&0";
		}

		// The payload string is the DlnaIpHelper value followed by addType; if that value were
		// "23", the speaker receives "23(AP)&0".
		ElianNative nativeElian = ElianHelper.getInstance();
		nativeElian.InitSmartConnection(null, 0, 1);
		nativeElian.startSmartConnection(ssid, pwd, DlnaIpHelper
				.getMyLocalIPLastValue() + addType);

		// Clears earlier results so the speaker list screen starts from an empty search.
		SpeakerManager.getInstance().setSearchedSpeakerList(
				new ArrayList<>());
		boolean isconnected = mWifiManager.getSSID().contains(
				SpeakerAddFirstActivity.getmScanResult().SSID);
		SpeakerListFragment.setType(SpeakerListFragment.TYPE_AP); // You should set the type value to
										// scan device in the wifi listtFragemnt
		SpeakerListFragment.has_input_pwd = true; // Set the flag has_input_pwd
		showFragment(new SpeakerListFragment());

	}

	/**
	 * Connect to the pointed wifi network; if pwd is empty, this network is not
	 * protect by password; else this network is protect by password.
	 */
	private void speakerConnectSelectWifi(String ssid, String pwd, int auth) {
		Log.i("SpeakerWlanselectwifiFragment", "speakerConnectSelectWifi ssid:"
				+ ssid + " auth:" + auth);
		// auth is only logged; the command flag is 0 for an empty or null password and 1
		// otherwise.
		if (pwd == null || pwd.length() == 0) {
			SpeakerAddnewControl.connectWirelessapCommand(ssid, pwd, 0);
		} else {
			SpeakerAddnewControl.connectWirelessapCommand(ssid, pwd, 1);
		}
	}

	/**
	 * Connect to the pointed wifi network; if pwd is empty, this network is not
	 * protect by password; else this network is protect by password.
	 */
	private void phoneConnectSelectWifi(final String ssid, final String pwd,
			final int auth) {
		// Adding the network runs on a background thread instead of the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("SpeakerWlanselectwifiFragment",
						"phoneConnectSelectWifi ssid:" + ssid
								+ " auth:" + auth);
				int authValue = auth;
				if (pwd == null || pwd.length() == 0) {
					// An empty password forces auth 1, the open-network code.
					authValue = 1;
				}
				mWifiManager.addNetWork(mWifiManager.CreateWifiInfo(ssid, pwd,
						authValue));
			}
		}).start();
	}

	/**
	 * Sends the selected network to the speaker (after a delay when the
	 * speaker's AP list is empty), then connects the phone to the same network
	 * after a delay.
	 */
	private void connectSelectWifi() {
		// Requires a selected scan result and a bound password field. Here only uppercase "WPA"
		// and "WEP" are checked, unlike the check in showView.
		final String ssid = SpeakerAddFirstActivity.getmScanResult().SSID;
		final String pwd = edPwd.getText().toString();
		int auth = 0;
		if (SpeakerAddFirstActivity.getmScanResult().capabilities
				.contains("WPA")) {
			auth = 3;
		} else if (SpeakerAddFirstActivity.getmScanResult().capabilities
				.contains("WEP")) {
			auth = 2;
		} else {
			auth = 1;
		}

		if (mSpWifilist.size() == 0) {
			final int auth2 = auth;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					speakerConnectSelectWifi(ssid, pwd, auth2);
				}
			}, 10 * 1000);
		} else {
			speakerConnectSelectWifi(ssid, pwd, auth);
		}

		final int auth3 = auth;
		// The phone joins the network 10 s later in every case, whether or not the speaker command
		// was delayed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				phoneConnectSelectWifi(ssid, pwd, auth3);
			}
		}, 10 * 1000);
	}

	private void checkConnectionResult() {
		// Polls once a second after a 1 s delay. It stops on an SSID match (opening the speaker
		// list if visible), when the fragment is no longer visible, or after 30 misses (about 30
		// s), which opens the failure screen.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mWifiManager.getWifiInfo();
				Log.i("SpeakerWlanselectwifiFragment", "ConnectAp:"
						+ mWifiManager.getSSID());
				if (mWifiManager.getSSID().contains(
						SpeakerAddFirstActivity.getmScanResult().SSID)) {
					if (isVisible()) {
						showFragment(new SpeakerListFragment());
					}
					timeOut = 0;
					// Cancelling the timer also ends its thread, so no further polls run.
					timer.cancel();
				} else {
					if (!isVisible()) {
						timeOut = 0;
						timer.cancel();
					} else {
						timeOut++;
						if (timeOut == 30) {
							Log.i("SpeakerWlanselectwifiFragment",
									"Connect time out");
							timeOut = 0;
							showFragment(new SpeakerAddfailedFragment());
							timer.cancel();
						}
					}
				}
			}
		}, 1000, 1000);
	}

	/**
	 * Replaces the activity's fragment container and pushes this step onto the back stack, so Back
	 * returns here. The slide-in animation is used only when entering.
	 */
	private void showFragment(Fragment f) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 0);
		transaction.replace(R.id.fragment_container, f);
		transaction.addToBackStack(null);
		// The connection check runs on its timer thread, which can reach here after the activity has
		// saved its state.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
	}
}
