/*
 * Shows the failure screen after a speaker upgrade, choosing its hint and help texts from the
 * upgradeType intent extra and offering two buttons: one starts the home screen and one opens the
 * vendor site in a browser. The back key is swallowed, which leaves the two buttons as the way
 * out. onCreate builds the action bar, reads the extra and then fills the views, in that order
 * because initView reads upgradeType. A static handler lets other code ask this screen to open the
 * last parsed download address, and a static flag records whether the screen is in the foreground.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.MainActionbarManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

public class UpgradeFailedActivity extends SpeakerBaseActivity {

	private String TAG = "UpgradeFailedActivity";
	/**
	 * Stays empty when the intent has no extras, so no text branch matches and the layout's own
	 * texts remain; when extras exist they must carry upgradeType, since initView calls equals on
	 * it.
	 */
	private String upgradeType = "";// networkupgrade,usbupgrade,speakersupgrade
	private Button exitButton = null;
	private Button officialButton = null;
	private TextView hintTextView = null;
	private TextView helpTextView = null;

	private ActionBar actionBar = null;
	private ImageButton btnLeft = null;
	private TextView pageTitle = null;
	Button btnRight = null;

	/**
	 * Replaced on every onCreate, so it refers to the handler of the most recently created
	 * instance.
	 */
	public static MyHandler myHander;

	MainActionbarManager am;

	public UpgradeFailedActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speaker_upgrade_failed_layout);
		
		myHander = new MyHandler();
				
		initActionBar();
		getExtras();
		initView();

	}
	
	/**
	 * Every start from this activity, including both buttons and the handler, uses the
	 * right-to-left slide, and finish uses the reverse.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	@Override
	protected void onResume() {
		Log.i(TAG,"onResume");
		// isActivityAlive is true only between onResume and the next onPause or onDestroy; being
		// static, it is shared by all instances.
		isActivityAlive = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG,"onDestroy");
		isActivityAlive = false;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Log.i(TAG,"onPause");
		isActivityAlive = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;// 不返回
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initActionBar() {
		actionBar = getActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		View view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_swp_simple_view, null);
		am = new MainActionbarManager(view);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view);

		pageTitle = (TextView) view.findViewById(R.id.SwpActionBarTitle);
		pageTitle.setText(this.getResources().getString(R.string.about_speaker_upgrade));

		btnLeft = (ImageButton) view.findViewById(R.id.SwpActionBarLeftBtn);

		btnRight = (Button) view.findViewById(R.id.SwpActionBarRightBtn);
		// Both action bar buttons are hidden, leaving only the title.
		btnLeft.setVisibility(View.INVISIBLE);
		btnRight.setVisibility(View.INVISIBLE);
	}

	private void getExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				upgradeType = extras.getString("upgradeType");
				Log.i(TAG,"upgradeType = " + upgradeType);
			}
		}
	}

	private void initView() {
		hintTextView = (TextView)findViewById(R.id.hint);
		helpTextView = (TextView)findViewById(R.id.help);

		final ColorStateList stateListLight = getResources().getColorStateList(R.color.white);
		final ColorStateList stateListNormal = getResources().getColorStateList(R.color.upgrade_text_highlight);		
		// Night mode gives both text views white text; otherwise they use the highlight colour.
		if (ApplicationManager.getInstance().isNightMode()) {
			hintTextView.setTextColor(stateListLight);
			helpTextView.setTextColor(stateListLight);
		} else {
			hintTextView.setTextColor(stateListNormal);
			helpTextView.setTextColor(stateListNormal);
		}

		if (upgradeType.equals("networkupgrade")) {
			hintTextView.setText(R.string.speaker_network_upgrade_failed_hint);
			helpTextView.setText(R.string.app_access_official_website_hint);
		} else if (upgradeType.equals("usbupgrade")) {
			hintTextView.setText(R.string.speaker_usb_upgrade_failed_hint);
			helpTextView.setText(R.string.speaker_usb_upgrade_help_hint);
		} else if (upgradeType.equals("speakersupgrade")) {
			hintTextView.setText(R.string.speaker_network_upgrade_failed_hint);
			helpTextView.setText(R.string.app_access_official_website_hint);
		}

		exitButton = (Button) findViewById(R.id.exit);
		officialButton = (Button) findViewById(R.id.official);

		exitButton.setOnClickListener(onClickListener);
		officialButton.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
   		    switch (id) {
			case R.id.exit:
				// Goes through the overridden startActivity, so the slide animation applies;
				// finish is not called here.
				Intent intent = new Intent(UpgradeFailedActivity.this, HomeActivity.class);
				startActivity(intent);
				break;
			case R.id.official:
				Uri uri = Uri.parse("http://www.speakervendor.example/");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Ignores the message's content, so any message opens the download address if one is held.
	 * Because getDownloadAddress clears that address, repeated messages open it only once per page
	 * parse.
	 */
	public class MyHandler extends Handler {
		

		@Override
		public void handleMessage(Message msg) {

			Uri dataUri = UpgradeClass.getDownloadAddress();
			if (dataUri != null) {
				Intent intent2 = new Intent(Intent.ACTION_VIEW, dataUri);
				UpgradeFailedActivity.this.startActivity(intent2);
			}

		}
	}

	static public boolean isActivityAlive = false;



}
