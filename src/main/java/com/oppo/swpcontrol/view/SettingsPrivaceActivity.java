/*
 * Shows the settings privacy screen, made of a custom action bar whose left button closes the
 * screen, a static privacy text, and a final line whose embedded link opens the full privacy
 * policy in a web viewer. onCreate requests the action bar feature before setContentView, then
 * initActionBar and showView fill in the views. The link line uses the same span-range touch
 * handling as the privacy dialog. Tapping it calls jumpPrivacyPage, which fires an ACTION_VIEW
 * intent for the policy address.
 */
package com.oppo.swpcontrol.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

public class SettingsPrivaceActivity extends Activity {

	private final String TAG = "SettingsPrivaceActivity";
	private Context mContext = null;
	
	/**
	 * Holds a web address rather than an intent action; jumpPrivacyPage parses it into the URI of
	 * an ACTION_VIEW intent.
	 */
	private static final String ACTION_WEB_PRIVACY_PAGE = "https://www.speaker-vendor.example/PrivacyPolicy.aspx";
	//松开后延迟刷新按下状态的时间（毫秒）
    private static final int DELAY_TIME = 70;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which otherwise throws; this
		// feature is what gives getActionBar an action bar to return.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_settings_privace);
		mContext = this;
		initActionBar();
		showView();
	}

	 @Override
	protected void onResume() {
		 super.onResume();
	}

	private void initActionBar(){
		ActionBar actionBar = getActionBar();
		// The default title and icon are hidden so that only the custom view set below appears.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		View actionLayout = LayoutInflater.from(this).inflate(R.layout.actionbar_disconnect_bt_view,null);
		TextView actionBarTitle = (TextView) actionLayout.findViewById(R.id.SwpActionBarTitle);
		// The custom layout's own title is hidden too, leaving only its left button.
		actionBarTitle.setVisibility(View.GONE);
		ImageButton actionBarImageButton = (ImageButton) actionLayout.findViewById(R.id.SwpActionBarLeftBtn);
		actionBarImageButton.setOnClickListener(new View.OnClickListener() {

	          @Override
	          public void onClick(View v) {
	              // Acts as a back button: finishing returns to the previous screen with no result
	              // set.
	              finish();
	          }
		});
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(actionLayout);
	}

	private void showView(){
		TextView privacyContent = (TextView) findViewById(R.id.privacy_content);
		// The pieces are joined in the order 1, 2, 3, 4, 10 with no separator, so any spacing or
		// line breaks must already be in the string resources.
		String content = mContext.getString(R.string.settings_privace_content1)
 + mContext.getString(R.string.settings_privace_content2) + mContext.getString(R.string.settings_privace_content3) + mContext.getString(R.string.settings_privace_content4) + mContext.getString(R.string.settings_privace_content10);
		privacyContent.setText(content);
		
		
		final TextView privacyMore = (TextView) findViewById(R.id.privacy_more);
		String termsLinkString=mContext.getString(R.string.settings_privace_content12);
		String text=mContext.getString(R.string.settings_privace_content11, termsLinkString);
		// The formatted line must contain the link text; the clickable span covers its first
		// occurrence.
		final int termsIndex= text.indexOf(termsLinkString);
		final int termsLength= termsLinkString.length();
		SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
		ClickableSpan clickSpan = new ClickableSpan() {
			@Override
			public void onClick(View v) {
				jumpPrivacyPage();
			}
		};
		spanStr.setSpan(clickSpan, termsIndex, termsIndex+termsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyMore.setText(spanStr);
		// LinkMovementMethod lets taps on the span reach clickSpan.
		privacyMore.setMovementMethod(LinkMovementMethod.getInstance());
		privacyMore.setHighlightColor(getResources().getColor( R.color.trans ));
		privacyMore.setOnTouchListener( new View.OnTouchListener() {  
		     @Override  
		     public boolean onTouch( View v, MotionEvent e) {  
		        int action = e.getActionMasked();  
		        final float x = e.getX();
		        final float y = e.getY();
		        int off=privacyMore.getOffsetForPosition(x,y);  
		        // Offsets from termsIndex up to termsIndex + termsLength - 1 count as inside the
		        // link: with index 20 and length 6, offset 25 is inside and 26 is outside.
		        boolean exit = off < termsIndex || off >= termsIndex+termsLength;
		        switch ( action ) {
		           case MotionEvent.ACTION_DOWN:
		              if (exit) { //按下位置不在Clickable范围内则直接消费事件
		                 return true;  
		              }  
		              // Falls through to the ACTION_MOVE case's break.
		              privacyMore.setPressed( true );  
		              privacyMore.invalidate();  
		           case MotionEvent.ACTION_MOVE:  
		              break; 
		           case MotionEvent.ACTION_UP:  
		           case MotionEvent.ACTION_CANCEL:  
		              privacyMore.setPressed( false );  
		              // Clears the pressed state on release or cancel and redraws only after
		              // DELAY_TIME milliseconds.
		              privacyMore.postInvalidateDelayed( DELAY_TIME );  
		              break;  
		           }  
		           // Returning false lets the TextView and its LinkMovementMethod handle each
		           // event not consumed above, which is how the span's click fires.
		           return false;  
		        }  
			  });
		
	}
	
	/**
	 * Leaves the choice of app for the page to the system; this screen stays open beneath it.
	 */
	private void jumpPrivacyPage(){
		Uri uri = Uri.parse(ACTION_WEB_PRIVACY_PAGE);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
	}

}
