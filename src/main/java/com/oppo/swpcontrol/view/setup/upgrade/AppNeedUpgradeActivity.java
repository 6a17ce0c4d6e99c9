/*
 * Shows a screen with three actions: upgrade, learn more, or exit. Upgrade starts a server version
 * check tagged "auto" with this activity's name. The result is expected back through the static
 * handler as UPGRADE_MSG with a URL. A non-null URL hands off to AppCheckUpgradeDialog.upgrade,
 * and a null one shows a toast. The back key is consumed, so the screen cannot be left that way.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.widget.SwpToast;

public class AppNeedUpgradeActivity extends SpeakerBaseActivity {
	private String TAG = "AppNeedUpgradeActivity"; 
	private Context mContext = null;
	private View myView = null;
	private Button upgradeButton = null;
	private Button knowMoreButton = null;
	private Button exitButton = null;
	/**
	 * Replaced in every onCreate, so results reach the most recently created screen and use that
	 * screen's context.
	 */
	public static MHandler mHander = null;
	public static final int UPGRADE_MSG = 1;
	
	private ActionBar actionBar = null;
	private TextView pageTitle = null;
	private ImageButton btnLeft = null;
	private Button btnRight = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_upgrade_layout);
		mHander = new MHandler();
		mContext = this;
		
		initActionBar();
		initView();
	}
	
	private void initActionBar(){
		actionBar = this.getActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
		View mCustomActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(mCustomActionBarView);
		
		pageTitle = (TextView)mCustomActionBarView.findViewById(R.id.SwpActionBarTitle);
		pageTitle.setText(R.string.app_version_upgrade);
		
		btnLeft = (ImageButton)mCustomActionBarView.findViewById(R.id.SwpActionBarLeftBtn);
		btnRight = (Button)mCustomActionBarView.findViewById(R.id.SwpActionBarRightBtn);
		
		// INVISIBLE hides the side buttons but keeps the space they take in the bar.
		btnLeft.setVisibility(View.INVISIBLE);
		btnRight.setVisibility(View.INVISIBLE);
	}
	
	private void initView(){
		upgradeButton = (Button)findViewById(R.id.upgrade);
		knowMoreButton = (Button)findViewById(R.id.knowmore);
		exitButton = (Button)findViewById(R.id.exit);
		upgradeButton.setOnClickListener(onClickListener);
		knowMoreButton.setOnClickListener(onClickListener);
		exitButton.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.upgrade:
				UpgradeClass.getServerVersion(UpgradeClass.getCheckVersionAddress(), "auto", "AppNeedUpgradeActivity");
				break;
			case R.id.knowmore:
				// Opens a fixed web page in whatever app handles ACTION_VIEW.
				Uri uriWeb = Uri.parse("http://www.vendor.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uriWeb);
				AppNeedUpgradeActivity.this.startActivity(intent);
				break;
			case R.id.exit:
				ApplicationManager.getInstance().exitForUpgrade();
				break;
			}
		}
	};
	
	public class MHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPGRADE_MSG) {
				// The URL serves only as a null check; upgrade fetches its own download address.
				String url = (String) msg.obj;
				Log.i(TAG , "url = " + url);
				if (url == null) {
					Log.e(TAG, "<AppNeedUpgradeActivity> url is null");
					SwpToast.makeText(mContext, R.string.cannot_download_apk, SwpToast.LENGTH_SHORT).show();
					return;
				} else {
					AppCheckUpgradeDialog.upgrade();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// block the back key on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key before the base class can close the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
