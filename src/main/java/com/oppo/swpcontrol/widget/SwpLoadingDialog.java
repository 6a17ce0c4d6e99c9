/*
 * Plain loading dialog with a transparent background: the constructors pass their arguments to
 * Dialog and keep the context. onCreate removes the title bar, inflates the loading layout and
 * clears the window background. onStart does nothing beyond calling super.
 */
package com.oppo.swpcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.oppo.swpcontrol.R;

/**
 * 该类为透明背景的等待加载对话框
 */

public class SwpLoadingDialog extends Dialog {

	private static final String TAG = "SwpLoadingDialog";
	private Context context = null;

	public SwpLoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SwpLoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected SwpLoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, because Android rejects feature requests once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.swp_loading_dialog_layout2);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
