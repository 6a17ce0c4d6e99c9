/*
 * Activity screen that disconnects a speaker's Bluetooth link. It reads the "mac", "name" and
 * "btname" extras from the launching intent and shows btname as the title of a custom action bar.
 * The disconnect view calls BluetoothControl.setSpeakerBluetoothDisconnect(name, mac) and closes
 * the screen. Every close goes through the overridden finish, so the slide-out animation plays on
 * each exit path.
 */
package com.oppo.swpcontrol.view.music;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.BluetoothControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.List;
import java.util.Map;

public class DisconnectBTActivity extends SpeakerBaseActivity {

	private Context mContext;//上下文引用
	/**
	 * Taken from SelectBTToPlayActivity, so this screen's log lines carry that class's name.
	 */
	private static final String TAG = SelectBTToPlayActivity.class.getSimpleName();
	private List<Map<String, Object>> mItemList;
	private LinearLayout footer;
	private View footerDelete;
	private View disconnect;
	String mac;
	String name;
	String btname;
	
	private ActionBar actionBar = null;
	TextView pageTitle = null;
	ImageButton btnLeft = null;
	Button btnRight = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disconnectbt);
		mContext = this;
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none.
		mac = (String) this.getIntent().getExtras().get("mac");
		name = (String) this.getIntent().getExtras().get("name");
		btname = (String) this.getIntent().getExtras().get("btname");
		// Must run after btname is read, since the action bar title is set from it.
		initActionBar();
		Log.i(TAG, "name:"+btname);
		disconnect = findViewById(R.id.disconncet);
		disconnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disconnects using name and mac; btname is only used for display and logging.
				BluetoothControl.setSpeakerBluetoothDisconnect(name, mac);
				finish();
			}
		});
	}
	
	/**
	 * Hides the default title and icon and installs a custom view whose left button closes the
	 * screen.
	 */
	private void initActionBar() { 
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.actionbar_disconnect_bt_view, null);
		                
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(v);
        
        pageTitle = (TextView)v.findViewById(R.id.SwpActionBarTitle);
        pageTitle.setText(btname);
        
        btnLeft = (ImageButton)v.findViewById(R.id.SwpActionBarLeftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
	}  
	
	
	public class ItemViewHolder {
		public ImageView icon;
		public TextView name;
	}
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		finish();
	}  
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_slide_in_left,
				R.anim.activity_slide_out_right);
	}
	
}
