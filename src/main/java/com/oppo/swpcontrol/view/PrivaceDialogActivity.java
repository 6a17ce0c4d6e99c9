/*
 * Shows a privacy statement dialog over an otherwise empty activity and reports the user's choice
 * to the caller as the activity result. onCreate builds the dialog through createPrivacyDialog and
 * shows it. The link inside the statement opens SettingsPrivaceActivity without closing the
 * dialog. The buttons and the back-key cancel all go through finishSelf, which sets the result,
 * dismisses mPrivacyDialog and finishes. showSecurityDialog builds a second, network-declaration
 * dialog on the same layout and shows it only while PrivaceUtils reports that the declaration is
 * still needed.
 */
package com.oppo.swpcontrol.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.PrivaceUtils;

/**
 * Hosts only the privacy dialog. The result is RESULT_OK or RESULT_CANCELED, set through finishSelf
 * by the dialog buttons or the back key.
 */
public class PrivaceDialogActivity extends Activity {
	/**
	 * Request code a caller can pass when starting this activity for a result; nothing here reads
	 * it.
	 */
	public static final int REQUEST_CODE_PRIVACE = 100;
	private static final String TAG = "PrivaceDialogActivity";
    /**
     * Built in createPrivacyDialog during onCreate and dismissed by finishSelf, so finishSelf
     * depends on onCreate having run first.
     */
    private AlertDialog mPrivacyDialog;
    private Context mContext = null;
    /**
     * Created by the first showSecurityDialog call and reused by later calls.
     */
    private AlertDialog mPermissionRequireDialog = null;
    //松开后延迟刷新按下状态的时间（毫秒）
    private static final int DELAY_TIME = 70;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		mContext = this;
		// Has to come before any content is added to the window; the activity sets no content view
		// of its own and only shows the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		createPrivacyDialog().show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}
	
    private AlertDialog createPrivacyDialog(){
		View view = View.inflate(mContext, R.layout.activity_privacy,null);
        final TextView tvStatement = (TextView) view.findViewById(R.id.tv_privacy_statement);
        TextView tvAgree = (TextView) view.findViewById(R.id.tv_privacy_agree);
        tvAgree.setText(mContext.getString(R.string.privacy_agree_string));
        String termsLinkString=mContext.getString(R.string.privacy_link_string_privace);
        String text=mContext.getString(R.string.privacy_statement_string, termsLinkString);
		// The formatted statement must contain the link text; the span covers its first
		// occurrence, from termsIndex2 up to but not including termsIndex2 + termsLength2.
		final int termsIndex2= text.indexOf(termsLinkString);
		final int termsLength2= termsLinkString.length();
		SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
		ClickableSpan clickSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View v) {
				jumpPrivacyPage();
			}
		};
		spanStr.setSpan(clickSpan2, termsIndex2, termsIndex2+termsLength2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvStatement.setText(spanStr);
		// LinkMovementMethod is what routes taps on the span to clickSpan2; without it the span is
		// drawn but never fires.
		tvStatement.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight hides the background LinkMovementMethod paints behind a pressed
		// link.
		tvStatement.setHighlightColor(getResources().getColor(android.R.color.transparent));
		tvStatement.setOnTouchListener( new View.OnTouchListener() {  
	     @Override  
	     public boolean onTouch( View v, MotionEvent e) {  
	        int action = e.getActionMasked();  
	        final float x = e.getX();
	        final float y = e.getY();
	        int off=tvStatement.getOffsetForPosition(x,y);  
	        // Character offsets outside the link's range count as outside: for a link at index 10
	        // with length 4, offsets 10 to 13 are inside and 14 is outside.
	        boolean exit = off < termsIndex2 || off >= termsIndex2+termsLength2;
	        switch ( action ) {
	           case MotionEvent.ACTION_DOWN:
	              if (exit) { //按下位置不在Clickable范围内则直接消费事件
	                 return true;  
	              }  
	              // No break follows, so control falls through into the ACTION_MOVE case and
	              // leaves the switch.
	              tvStatement.setPressed( true );  
	              tvStatement.invalidate();  
	           case MotionEvent.ACTION_MOVE:  
	              break; 
	           case MotionEvent.ACTION_UP:  
	           case MotionEvent.ACTION_CANCEL:  
	              tvStatement.setPressed( false );  
	              // The pressed state is cleared now, but the redraw waits DELAY_TIME
	              // milliseconds, so the pressed look stays on screen briefly after release.
	              tvStatement.postInvalidateDelayed( DELAY_TIME );  
	              break;  
	           }  
	           // Returning false hands each event not consumed above on to the TextView, so
	           // LinkMovementMethod still sees it and can fire the span.
	           return false;  
	        }  
		  });
		Button bPositive = (Button)view.findViewById(R.id.dialog_positive);
		bPositive.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finishSelf(true);
			}
			
		});
		Button bNegtive = (Button)view.findViewById(R.id.dialog_negtive);
		bNegtive.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finishSelf(false);
			}
		});
		mPrivacyDialog = new AlertDialog.Builder(mContext).setView(view).create();
		// A touch outside does not dismiss the dialog. The back key cancels it like the negative button.
		mPrivacyDialog.setCanceledOnTouchOutside(false);
		mPrivacyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finishSelf(false);
			}
		});
		return mPrivacyDialog;
	}
	
	private void jumpPrivacyPage(){
		// Opens the privacy settings screen on top; the dialog and this activity stay open
		// underneath.
		Intent privacePage = new Intent(this,SettingsPrivaceActivity.class);
		startActivity(privacePage);
	}
    
    private void finishSelf(boolean result){
    	Log.d(TAG, " finishSelf: " + result);
    	if(result){
    		setResult(RESULT_OK);
    	} else {
    		setResult(RESULT_CANCELED);
    	}
    	// Dismissing before finish keeps the dialog from outliving the activity's window.
    	mPrivacyDialog.dismiss();
    	finish();
	    // Called right after finish so the activity closes with no transition animation.
	    overridePendingTransition(0,0);
    }
    /**
     * Can be called more than once. The dialog is built only on the first call. It is shown only
     * when it is not already showing and PrivaceUtils.getDeclareNetwork returns true.
     */
    public void showSecurityDialog(){
    	Log.d(TAG, " showSecurityDialog ");
        if (mPermissionRequireDialog == null) {
    	    // Reuses the privacy dialog layout, replacing its title and statement with plain
    	    // network-declaration text that has no link.
    	    View view = View.inflate(mContext, R.layout.activity_privacy,null);
    	    TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
    	    TextView tvStatement = (TextView) view.findViewById(R.id.tv_privacy_statement);
    	    tvTitle.setText(mContext.getString(R.string.privacy_declare));
    	    tvStatement.setText(mContext.getString(R.string.privacy_declare_network));
    	    Button bPositive = (Button)view.findViewById(R.id.dialog_positive);
    		bPositive.setOnClickListener(new View.OnClickListener(){
            	@Override
    			public void onClick(View v) {
    				// Records the declaration as answered through PrivaceUtils before closing with
    				// RESULT_OK.
    				PrivaceUtils.setDeclareNetwork(mContext,false);
                    finishSelf(true);
    			}	
    		});
    		Button bNegtive = (Button)view.findViewById(R.id.dialog_negtive);
    		bNegtive.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				// Declining leaves the stored flag unchanged and closes with RESULT_CANCELED.
    				finishSelf(false);
    			}
    		});
    		mPermissionRequireDialog = new AlertDialog.Builder(mContext).setView(view).create();
    		mPermissionRequireDialog.setCanceledOnTouchOutside(false);
        }
		Log.d(TAG, " showSecurityDialog isNeed:" + PrivaceUtils.getDeclareNetwork(mContext));
		if (mPermissionRequireDialog!=null&&!mPermissionRequireDialog.isShowing()&&
		        PrivaceUtils.getDeclareNetwork(mContext)) {
		    mPermissionRequireDialog.show();
		}
    }
}
