/*
 * Login screen shown at launch. It collects a name and password, hands them to a new
 * CustomManager, and opens HomeActivity when that manager reports success through the static
 * mHandler. The links open the find-password and quick-registration screens, and the try button
 * opens HomeActivity without logging in.
 */
package com.oppo.swpcontrol.custom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.custom.findpwd.CustomFindPwdActivity;
import com.oppo.swpcontrol.custom.regist.CustomQuickRegistActivity;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

public class CustomLuanchLoginActivity extends SpeakerBaseActivity {

	Button btnLogin, btnTry;
	TextView txFindPwd, txQuickRegist;
	EditText etCustomName, etCustomPwd;
	String strName = null;
	String strPwd = null;

	/**
	 * Static so CustomManager can reach the live screen. Each onCreate replaces it, so it always
	 * points at the newest instance.
	 */
	public static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built on the main thread, so handleMessage and the HomeActivity launch it triggers run
		// there.
		mHandler = new CustomLuanchLoginHandler();

		setContentView(R.layout.activity_custom_luanch_login);
		showView();
	}

	private void showView() {
		MyOnListener myListener = new MyOnListener();
		etCustomName = (EditText) this.findViewById(R.id.LoginUsername);
		etCustomPwd = (EditText) this.findViewById(R.id.LoginPassword);
		txFindPwd = (TextView) this.findViewById(R.id.LoginFindPassword);
		txFindPwd.setOnClickListener(myListener);
		txQuickRegist = (TextView) this.findViewById(R.id.LoginQuickRegist);
		txQuickRegist.setOnClickListener(myListener);
		btnLogin = (Button) this.findViewById(R.id.LoginLogin);
		btnLogin.setOnClickListener(myListener);
		btnTry = (Button) this.findViewById(R.id.LoginTry);
		btnTry.setOnClickListener(myListener);
	}

	/**
	 * One listener serves all four views and picks the action by view id.
	 */
	private class MyOnListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.LoginFindPassword:
				Log.i("CustomLoginActivity", "Goto find password");
				startActivity(new Intent(CustomLuanchLoginActivity.this,
						CustomFindPwdActivity.class));
				break;
			case R.id.LoginQuickRegist:
				Log.i("CustomLoginActivity", "Goto quick regist");
				startActivity(new Intent(CustomLuanchLoginActivity.this,
						CustomQuickRegistActivity.class));
				break;
			case R.id.LoginLogin:
				customLogin();
				break;
			case R.id.LoginTry:
				startActivity(new Intent(CustomLuanchLoginActivity.this,
						HomeActivity.class));
				break;
			}
		}
	}

	/**
	 * An empty name is not rejected here; CustomManager.customLogin replaces it with its fixed
	 * default name before contacting the server.
	 */
	private void customLogin() {
		strName = etCustomName.getText().toString();
		strPwd = etCustomPwd.getText().toString();
		if (strName == null || strPwd == null) {

		} else {
			Log.i("CustomLuanchLoginActivity", "CustomName:" + strName);
			// Each press builds a new CustomManager, which also replaces CustomManager's static
			// handler, so the newest manager parses the reply.
			new CustomManager(CustomLuanchLoginActivity.this).customLogin(
					strName, strPwd);
		}
	}

	private void customLoginSuccess() {
		startActivity(new Intent(CustomLuanchLoginActivity.this,
				HomeActivity.class));
	}

	private class CustomLuanchLoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("CustomHandler", "msg:" + msg);
			// Only success arrives here; CustomManager shows other results itself as a toast.
			if (msg.what == CustomManager.MSG_CUSTOM_LOGIN_SUCCESS) {
				customLoginSuccess();
			}
			super.handleMessage(msg);
		}
	}
}
