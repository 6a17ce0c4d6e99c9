/*
 * Runs the TIDAL sign-in screen: a user name and password form that, on success, opens
 * TidalMainActivity and closes itself. The name field is prefilled from the "swpcontrol"
 * preferences, and the login button is enabled only while both fields hold text. Login shows a
 * spinner and calls Tidal.login. TidalLoginHandler, published as the static mHandler, then turns
 * success, failure and coupon-code messages into the next screen, a change-of-user prompt or an
 * error dialog. A voucher code is read from preferences or requested through Tidal.getCouponCode,
 * shown as a link while its expiry date lies ahead, and copied to the clipboard.
 */
package com.oppo.swpcontrol.tidal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.settings.SettingsFragment;
import com.oppo.swpcontrol.tidal.utils.Account;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.MusicDeviceFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TidalLoginActivity extends SpeakerBaseActivity {

	/**
	 * The what codes TidalLoginHandler reacts to. For a failure, msg.obj must be non-null, since
	 * its text picks the dialog; for a coupon, msg.obj must be a JSONObject.
	 */
	public static final int MSG_CUSTOM_LOGIN_SUCCESS = 0;
	public static final int MSG_CUSTOM_LOGIN_FAILED = 1;
	public static final int MSG_GET_COUPON_CODE = 2;

	/**
	 * This is public and static, so any sender reaches only the most recently created instance.
	 * Each onCreate replaces it, and onDestroy clears it while it is still this instance's.
	 */
	public static Handler mHandler;
	/**
	 * This instance's own handler, kept so onDestroy can tell whether mHandler still points here.
	 */
	private Handler loginHandler;
	/**
	 * The login spinner; it stays null until customLogin shows it, and each login replaces it.
	 */
	ProgressDialog dialog;

	EditText etCustomName;
	EditText etCustomPwd;
	Button btnLogin;
	Button btnForgot;
	ImageButton btnCancel;
	/**
	 * Snapshots of the form taken by customLogin and showForgetDialog; showView's local strName
	 * shadows this field.
	 */
	String strName = null;
	String strPwd = null;

	// actionbar
	private ActionBar actionBar = null;
	private TextView pageTitle = null;
	private ImageButton btnLeft = null;
	private Button btnRight = null;
	/**
	 * Used by the right action-bar button's listener, where this would mean the listener itself.
	 */
	private Context mContext = null;

	TextView txtCouponCode; // Coupon code
	/**
	 * Either read from "swpcontrol", where " " means nothing is stored, or parsed from a coupon
	 * reply; expDate is expected as yyyy-MM-dd.
	 */
	String couponCode = null;
	String expDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is set before showView, whose getCouponCode may request a code whose reply
		// comes back here.
		mHandler = loginHandler = new TidalLoginHandler();
		mContext = this;
		setContentView(R.layout.tidal_login_activity);
		initActionBar();
		showView();
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced mHandler, so it is cleared only while it is
		// still ours.
		if (mHandler == loginHandler) {
			mHandler = null;
		}
		// Drops queued messages so none of them touches this activity's views after it is gone.
		loginHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Initialize action bar.
	 */
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		View customView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(customView);

		pageTitle = (TextView) customView
				.findViewById(R.id.SwpActionBarTitle);
		btnLeft = (ImageButton) customView
				.findViewById(R.id.SwpActionBarLeftBtn);
		btnRight = (Button) customView
				.findViewById(R.id.SwpActionBarRightBtn);

		pageTitle.setText(R.string.tidal_login_title);

		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				back();
			}
		});

		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				NowplayingActivity.startNowPlayingActivity(0, mContext);
			}
		});
	}

	/**
	 * Finishes with a slide-out animation; on tablets it also asks MusicDeviceFragment to refresh
	 * its selected index, but only if that handler exists.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
		if (ApplicationManager.getInstance().isTablet() && MusicDeviceFragment.mHandler != null) {
			MusicDeviceFragment.mHandler.sendEmptyMessage(MusicDeviceFragment.MSG_UPDATE_SELECTED_INDEX);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void showView() {
		MyOnListener myOnListener = new MyOnListener();

		// custom name
		etCustomName = (EditText) findViewById(R.id.tidal_login_name);
		// The default is "", so the null check always passes; an empty name just sets empty text
		// with the cursor at 0.
		SharedPreferences sp = getSharedPreferences("swpcontrol",
				Activity.MODE_PRIVATE);
		String strName = sp.getString("UserName", "");
		if (strName != null) {
			Log.i("TidalLoginActivity", "CustomName:" + strName);
			etCustomName.setText(strName);
			etCustomName.setSelection(strName.length());
		}

		// custom password
		etCustomPwd = (EditText) findViewById(R.id.tidal_login_password);
		// The watchers are added after setText, so that prefill does not trigger them and the
		// button state is computed by hand below.
		etCustomPwd.addTextChangedListener(new MyEdittextWatcher());
		etCustomName.addTextChangedListener(new MyEdittextWatcher());

		// custom login
		btnLogin = (Button) findViewById(R.id.tidal_login_login);
		btnLogin.setOnClickListener(myOnListener);

		// forgot
		btnForgot = (Button) findViewById(R.id.tidal_login_forgot);
		btnForgot.setOnClickListener(myOnListener);

		if (etCustomName.getText().length() > 0
				&& etCustomPwd.getText().length() > 0) {
			btnLogin.setEnabled(true);
		} else {
			btnLogin.setEnabled(false);
		}

		// coupon
		txtCouponCode = (TextView) findViewById(R.id.tidal_login_couponcode);
		// The coupon link is shown or hidden here, or later when a requested code arrives.
		getCouponCode();
	}

	/**
	 * Custom on click listener class.
	 */
	private class MyOnListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tidal_login_login:
				customLogin();
				break;
			case R.id.tidal_login_forgot:
				showForgetDialog();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Custom on text watcher class.
	 */
	private class MyEdittextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// The button is enabled only when both fields are non-empty; for example, name "a"
			// with an empty password leaves it disabled.
			if (etCustomName.getText().length() > 0
					&& etCustomPwd.getText().length() > 0) {
				btnLogin.setEnabled(true);
			} else {
				btnLogin.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	/**
	 * The back key can cancel the spinner, but a touch outside cannot; cancelling does not stop
	 * the login request.
	 */
	private void showLoginDialog() {
		dialog = new ProgressDialog(this, R.style.TidalDialogTheme); // 创建
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 风格
		dialog.setCancelable(true);// 可以用"返回键"取消
		dialog.setCanceledOnTouchOutside(false); // 点击周围失效
		dialog.setTitle(R.string.tidal_loggingin);
		dialog.setMessage(this.getResources().getString(R.string.tidal_login_wait));
		dialog.setIcon(null);// 设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的
		dialog.show();
	}

	/**
	 * Custom handler class.
	 */
	private class TidalLoginHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Log.i("CustomHandler", "msg:" + msg);

			switch (msg.what) {
			case MSG_CUSTOM_LOGIN_SUCCESS:
				// dialog is null in an instance created after the request was sent (the screen
				// turned, or was left and opened again).
				if (dialog != null) {
					dialog.dismiss();
				}

				// An outcome of 0 or 1 goes straight through, while 2 waits for the user's choice.
				int loginState = isSameCustomLogin();
				switch (loginState) {
				case 0: {// Fist login
					// Tidal settings are wiped on a first login so nothing left from before
					// carries over to the new account.
					SettingsFragment.resetSharedPreferences(getSharedPreferences(
							"TidalSettings", Activity.MODE_PRIVATE));
					customLoginSuccess();
					break;
				}
				case 1: { // Login same user
					customLoginSuccess();
					break;
				}
				case 2: { // Login different user
					showDifferentCustomLoginAlertDialog();
					break;
				}
				}
				break;
			case MSG_CUSTOM_LOGIN_FAILED:
				if (dialog != null) {
					dialog.dismiss();
				}
				// A failure text of "0" selects the network-error dialog, and any other value
				// selects the bad-credentials dialog.
				if (msg.obj.toString().equals("0")) {
					customLoginFailed(0);
				} else {
					customLoginFailed(1);
				}

				break;

			case MSG_GET_COUPON_CODE:
				try {
					// If parsing throws, the exception is only logged and the code shown is
					// whatever the fields held before.
					parseCouponCode((JSONObject) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showCouponCode(couponCode);
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Returns 0 when "TidalSettings" holds no UserId (0 counts as none), 1 when it matches
	 * Account, and 2 otherwise. saveUser writes "UserId" to "swpcontrol" and to "TidalSettings".
	 */
	private int isSameCustomLogin() {
		// Example: a stored 0 returns 0; a stored 42 with Account id 42 returns 1; a stored 42
		// with Account id 7 returns 2.
		SharedPreferences sharedPreferences = getSharedPreferences("TidalSettings",Activity.MODE_PRIVATE);
		int userId = sharedPreferences.getInt("UserId", 0);

		Log.i("TidalLoginActivity", "isSameCustomLogin() userId: " + userId);
		Log.i("TidalLoginActivity", "isSameCustomLogin() Account.getUserId(): "+ Account.getUserId());

		if (userId == 0) {
			return 0;
		}

		if (Account.getUserId().equals(userId)) {
			return 1;
		}

		return 2;
	}

	/**
	 * Show different custom login alert dialog.
	 */
	private void showDifferentCustomLoginAlertDialog() {
		// Only YES resets the Tidal settings and completes the login; NO leaves this screen open.
		Builder alertDialogBuilder = new AlertDialog.Builder(TidalLoginActivity.this, R.style.TidalDialogTheme);
		alertDialogBuilder.setTitle(R.string.tidal_login_change_user_title);
		alertDialogBuilder.setMessage(R.string.tidal_login_change_user_message);
		alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SettingsFragment.resetSharedPreferences(getSharedPreferences("TidalSettings",Activity.MODE_PRIVATE));
						customLoginSuccess();
					}
				});
		alertDialogBuilder.create().show();
	}

	/**
	 * Opened from the info button inside the forgot dialog and stacked on top of it.
	 */
	private void showFogotInfoDialog() {
		Builder alertDialogBuilder = new AlertDialog.Builder(TidalLoginActivity.this, R.style.TidalDialogTheme);
		alertDialogBuilder.setMessage(R.string.tidal_login_forgot_info);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialogBuilder.create().show();
	}

	/**
	 * Show forget dialog.
	 */
	private void showForgetDialog() {
		// The layout supplies its own OK and Cancel buttons, so the dialog is built without
		// builder buttons and each one dismisses it by hand.
		View forgotView = LayoutInflater.from(this).inflate(
				R.layout.tidal_login_forgot_edit, null);
		final EditText forgotEdit = (EditText) forgotView
				.findViewById(R.id.tidal_login_forgot_edit);
		ImageButton forgotButton = (ImageButton) forgotView
				.findViewById(R.id.tidal_login_forgot_info);
		Button okBtn = (Button) forgotView
				.findViewById(R.id.tidal_login_forgot_ok);
		Button cancelBtn = (Button) forgotView
				.findViewById(R.id.tidal_login_forgot_cancel);
		final Dialog forgotDialog = new AlertDialog.Builder(TidalLoginActivity.this, R.style.TidalDialogTheme)
				.setTitle(R.string.tidal_login_forgot).setView(forgotView)
				.create();

		// The recovery field starts with whatever is typed in the name field.
		strName = etCustomName.getText().toString();
		if (strName != null && strName.length() > 0) {
			forgotEdit.setText(strName);
		}

		forgotButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showFogotInfoDialog();
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent even when the field is empty, and the dialog closes without
				// waiting for any result.
				Tidal.getUserRecoverPassword(forgotEdit.getText().toString());
				forgotDialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forgotDialog.dismiss();
			}
		});

		forgotDialog.show();
	}

	/** Show login failed dialog */
	private void showLoginFailedDialog(int type) {
		Builder alertDialogBuilder = new AlertDialog.Builder(TidalLoginActivity.this, R.style.TidalDialogTheme);

		// When Wi-Fi is neither enabled nor enabling, the network-error text is shown whatever the
		// type; otherwise type 0 means a network error and any other type means failed
		// credentials.
		WifiManager wm = (WifiManager) TidalLoginActivity.this.getSystemService(Context.WIFI_SERVICE);

		if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED && wm.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
			alertDialogBuilder.setMessage(R.string.tidal_failed_connect);
			alertDialogBuilder.setTitle(R.string.tidal_network_error);

		} else {

			if (type == 0) {
				alertDialogBuilder.setMessage(R.string.tidal_failed_connect);
				alertDialogBuilder.setTitle(R.string.tidal_network_error);
			} else {
				alertDialogBuilder.setMessage(R.string.tidal_login_failed_info);
				alertDialogBuilder.setTitle(R.string.tidal_login_failed);
			}
		}

		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		alertDialogBuilder.create().show();

	}

	/** Custom login */
	private void customLogin() {
		strName = etCustomName.getText().toString();
		strPwd = etCustomPwd.getText().toString();

		// This repeats the watcher's rule, because the button should already be disabled when
		// either field is empty.
		if (strName != null && strName.length() > 0 && strPwd != null
				&& strPwd.length() > 0) {
			Log.i("CustomLuanchLoginActivity", "CustomName:" + strName);

			showLoginDialog();

			// Login
			Tidal.login(strName, strPwd, null, "v1");
		}
	}

	/** Custom login success. */
	private void customLoginSuccess() {
		// The account is saved first, then TidalMainActivity starts and this screen finishes, so
		// Back from the main screen does not come back here.
		saveUser();

		Intent intent = new Intent(TidalLoginActivity.this,
				TidalMainActivity.class);
		startActivity(intent);
		TidalLoginActivity.this.finish();
	}

	/**
	 * Custom login failed.
	 */
	private void customLoginFailed(int type) {
		showLoginFailedDialog(type);
	}

	/** Save user */
	private void saveUser() {
		// Mirrors getUser. The commit writes synchronously, so the values are on disk before
		// TidalMainActivity starts.
		SharedPreferences sp = getSharedPreferences("swpcontrol",
				Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("UserExist", true);
		editor.putString("UserName", Account.getUsername());
		editor.putInt("UserId", Account.getUserId());
		editor.putString("UserSessionId", Account.getSessionId());
		editor.putString("UserCountryCode", Account.getCountryCode());
		editor.commit();
		// isSameCustomLogin reads the owner of the Tidal settings from "TidalSettings".
		getSharedPreferences("TidalSettings", Activity.MODE_PRIVATE).edit()
				.putInt("UserId", Account.getUserId()).commit();
	}

	/**
	 * Get user.
	 * 
	 * @param paramSharedPreferences
	 *            the param shared preferences
	 */
	public static void getUser(SharedPreferences paramSharedPreferences) {
		// The reverse of saveUser: it loads the stored account into Account, using "" or 0 for any
		// missing key.
		Account.setUsername(paramSharedPreferences
				.getString("UserName", ""));
		Account.setUserId(paramSharedPreferences.getInt("UserId", 0));
		Account.setSessionId(paramSharedPreferences.getString(
				"UserSessionId", ""));
		Account.setCountryCode(paramSharedPreferences.getString(
				"UserCountryCode", ""));
	}

	private void getCouponCode() {
		SharedPreferences sp = getSharedPreferences("swpcontrol",
				Activity.MODE_PRIVATE);
		// If either value is missing, a fresh code is requested; otherwise the stored one is
		// shown, and showCouponCode hides it once it has expired.
		couponCode = sp.getString("tidalCouponCode", " ");
		expDate = sp.getString("tidalExpDate", " ");
		if (couponCode.equalsIgnoreCase(" ") || expDate.equalsIgnoreCase(" ")) {
			Log.w("getCouponCode", "first enter,getCouponCode.");
			Tidal.getCouponCode(); // will go to handler call
		} else { // couponcode has been found
			showCouponCode(couponCode);
		}
	}

	private boolean isCouponCodeValid() { // compare current time and
		// couponCode's deadline
		if (couponCode == null || couponCode.length() <= 1 || expDate == null
				|| expDate.length() <= 1) {
			return false;
		}
		Long codeTime;
		Long cyrTime;
		codeTime = getTimeFromDate(expDate);

		cyrTime = System.currentTimeMillis();

		Log.i("isCouponCodeValid", "date:" + expDate + " codeTime:" + codeTime
				+ " cyrTime:" + cyrTime);
		// An unparsable date gives 0, so such a code is never valid.
		if (codeTime > cyrTime) {
			return true;
		} else {
			return false;
		}
	}

	private Long getTimeFromDate(String str) { // transfer date into Millis, 0 if unparsable
		// The date is parsed as midnight in the device's time zone, so a code stops showing once
		// its expiry day begins.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();

		try {
			curDate = sdf.parse(str); // exp Date
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0L;
		}
		// ExpTime
		return curDate.getTime();
	}

	/**
	 * The validity check reads the couponCode and expDate fields, not the code argument; both
	 * callers pass the couponCode field.
	 */
	private void showCouponCode(String code) {
		if (!isCouponCodeValid()) {
			Log.w("showCouponCode", "CouponCode is outof date!");
			txtCouponCode.setVisibility(View.GONE);
			return;
		}
		txtCouponCode.setVisibility(View.VISIBLE);
		// Escaping keeps quotes or angle brackets in the code from breaking the href attribute or
		// the markup around it.
		String safeCode = TextUtils.htmlEncode(code);
		String url = "https://go.tidal.com/reg/gbentrycode?code=" + safeCode;
		String txtHtml = "<a href='"
				+ url
				+ "'><u> Try TIDAL! Click here to register with voucher code <B><font face='courier'>"
				+ safeCode
				+ "</font></B> and enjoy a 90-day free trial for your OPPO product. </u></a>";
		txtCouponCode.setText(Html.fromHtml(txtHtml));
		// Without LinkMovementMethod the link would be drawn but would not respond to taps.
		txtCouponCode.setMovementMethod(LinkMovementMethod.getInstance());

		// The raw, unescaped code goes to the clipboard each time the link is shown.
		copyCouponCodeToClip(code);
	}

	private void copyCouponCodeToClip(String text) { // copy code to clip of system
		ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("CouponCode", text);
		mClipboardManager.setPrimaryClip(mClipData);
	}

	private void parseCouponCode(JSONObject jsonObject) throws JSONException {
		try {
			// If CouponCode is missing, ExpDate is not read at all; if only ExpDate is missing,
			// couponCode has already been replaced.
			couponCode = jsonObject.getString("CouponCode");
			expDate = jsonObject.getString("ExpDate");
		} catch (JSONException ex) {
			// missing fields keep the previous values
		}

		// The values are stored only when both are longer than one character, so a reply without a
		// usable code leaves the preferences unchanged.
		if (couponCode != null && couponCode.length() > 1 && expDate != null
				&& expDate.length() > 1) {
			SharedPreferences sp = getSharedPreferences("swpcontrol",
					Activity.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("tidalCouponCode", couponCode);
			editor.putString("tidalExpDate", expDate);
			editor.commit();
		}
	}
}
