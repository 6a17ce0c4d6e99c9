/*
 * Untitled dialog that uses the activity_overall_dialog layout and offers a cancel button and a
 * confirm button. Cancel only closes the dialog. Confirm calls ApplicationManager.exit_activity
 * and then starts LaunchActivity with isNetworkChanged set to true. Both paths then dismiss the
 * dialog.
 */
package com.oppo.swpcontrol.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.LaunchActivity;

public class HeartBeatTimeOutDialog extends Dialog {
	private static final String TAG = "HeartBeatTimeOutDialog";
	/**
	 * Kept from the constructor so the confirm handler can build and start the intent.
	 */
	private Context mContext;

	public HeartBeatTimeOutDialog(Context context) {
		super(context);
		mContext = context;
	}

	protected HeartBeatTimeOutDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public HeartBeatTimeOutDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a Dialog rejects window features once its
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_overall_dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart, after onCreate has set the layout, so findViewById
		// can find both buttons.
		initDialogView();
	}

	void initDialogView(){
		Button confirmButton = (Button)findViewById(R.id.dialog_positive);
		Button cancelButton = (Button)findViewById(R.id.dialog_negtive);
		confirmButton.setOnClickListener(mOnClickListener);
		cancelButton.setOnClickListener(mOnClickListener);
	}
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.dialog_negtive:
					Log.d(TAG,"Cancel btn is clicked.");
					break;
				case R.id.dialog_positive:
					Log.d(TAG,"Sure btn is clicked.");
					Intent intent = new Intent();
					intent.setClass(mContext, LaunchActivity.class);
					intent.putExtra("isNetworkChanged", true);
					// exit_activity runs before startActivity, so mContext must still be able to
					// start an activity after that call.
					ApplicationManager.getInstance().exit_activity();
					mContext.startActivity(intent);
					break;
				default:
					break;
			}
			// Runs after every click, including ids not matched by any case above.
			dismiss();
		}
	};
}
