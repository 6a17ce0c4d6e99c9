/*
 * A title-less dialog that shows the unauthorized subject and hint and closes when OK is tapped.
 * getInstance keeps one static instance built from the first context and theme it receives; later
 * calls return that same dialog whatever arguments they pass. Only the theme constructor stores
 * the context.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oppo.swpcontrol.R;

public class TidalAccountExpiredDialog extends Dialog {

	private TextView mHint;
	private TextView mOK;
	private TextView mSubject;
	private Context mContext;
	private static TidalAccountExpiredDialog instance;

	public TidalAccountExpiredDialog(Context context) {
		super(context);
	}

	protected TidalAccountExpiredDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public TidalAccountExpiredDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public static TidalAccountExpiredDialog getInstance(Context context,
			int theme) {
		// The instance is created once; a later context or theme has no effect.
		if (instance == null) {
			instance = new TidalAccountExpiredDialog(context, theme);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tidal_account_expired_dialog);
		initDialogView();
	}

	void initDialogView() {
		// These lookups need the layout set in onCreate.
		mSubject = (TextView) findViewById(R.id.subject);
		mSubject.setText(R.string.tidal_unauthorized);

		mHint = (TextView) findViewById(R.id.hint);
		mHint.setText(R.string.tidal_unauthorized_hint);

		mOK = (TextView) findViewById(R.id.ok);
		mOK.setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

}
