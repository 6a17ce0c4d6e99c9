/*
 * Builds a custom dialog from swp_dialog_layout whose look is set through setters before it is
 * shown. onCreate installs the layout, and onStart calls initDialogView, which binds the views and
 * applies the stored title, text, input, button and listener settings, so setters take effect at
 * the next start and not on a dialog already showing. show, hide and dismiss register and clear
 * the dialog as HomeActivity's current popup, but only while touches outside cancel it.
 */
package com.oppo.swpcontrol.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.HomeActivity;

public class SwpDialogClass extends Dialog {
	private static final String TAG = "SwpDialogClass";
	private String mTitle = "";
	private String mContent = "";
	private String mBtnPText = "";
	private String mBtnNText = "";
	private String mBtnSText = "";
	private String mHint = "";
	private String mInputText = "";

	public static final int BUTTON_TYPE_DEFAULT = 0;
	public static final int BUTTON_TYPE_POSITIVE = 0x01;
	public static final int BUTTON_TYPE_NEGATIVE = 0x02;

	public static final int CONTENT_TYPE_DEFAULT = 0;
	public static final int CONTENT_TYPE_INPUT = 0x01;

	private int btnType = BUTTON_TYPE_DEFAULT;
	private int contentType = CONTENT_TYPE_DEFAULT;

	private boolean isTitleVisible = true;
	private boolean isLoadingbarVisible = false;

	private Context mContext;

	private android.view.View.OnClickListener onPositiveClick = null;
	private android.view.View.OnClickListener onNegativeClick = null;
	private android.view.View.OnClickListener onNetrualClick = null;

	private TextView titleView = null;
	private TextView contentView = null;
	private LinearLayout inputContent = null;
	private TextView inputHint = null;
	private EditText inputText = null;
	private ProgressBar loadingBar = null;
	private Button btnP = null;
	private Button btnN = null;
	private Button btnSP = null;
	private Button btnSN = null;

	private boolean canCancelOutside = true;

	/**
	 * Fallback for any button without a caller listener: it logs the button and always dismisses
	 * the dialog.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// 得到id
			int id = v.getId();
			switch (id) {
			case R.id.dialog_negtive:// 取消
				Log.i(TAG, "Cancel btn is clicked.");
				break;
			case R.id.dialog_positive:// 确定
				Log.i(TAG, "Sure btn is clicked.");
				break;
			}
			SwpDialogClass.this.dismiss();
		}
	};

	public SwpDialogClass(Context context) {
		super(context);
		mContext = context;
	}

	public SwpDialogClass(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected SwpDialogClass(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView adds content, or the window
		// rejects it; the transparent background lets the layout's own shape show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.swp_dialog_layout);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Re-applies all settings on every start, so values changed between shows appear the next
	 * time.
	 */
	protected void onStart() {

		initDialogView();

		super.onStart();
	}

	void initDialogView() {
		Log.i(TAG, "initDialogView.");
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.dialog_text_content);
		inputContent = (LinearLayout) findViewById(R.id.dialog_input_content);
		inputHint = (TextView) findViewById(R.id.input_hint_tag);
		inputText = (EditText) findViewById(R.id.input_text);
		loadingBar = (ProgressBar) findViewById(R.id.process_progress);

		btnP = (Button) findViewById(R.id.dialog_positive);
		btnN = (Button) findViewById(R.id.dialog_negative);
		btnSP = (Button) findViewById(R.id.dialog_single_positive);
		btnSN = (Button) findViewById(R.id.dialog_single_negative);

		titleView.setText(mTitle);
		contentView.setText(mContent);
		if (!isTitleVisible) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
		// Only ever turns the bar on; a later false leaves it visible.
		if (isLoadingbarVisible) {
			loadingBar.setVisibility(View.VISIBLE);
		}
		inputHint.setText(mHint);
		inputText.setText(mInputText);
		if (contentType == CONTENT_TYPE_INPUT) {
			inputContent.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else {
			inputContent.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}

		// An empty text keeps the label from the layout; these fields must not be null, since
		// length() is called on them.
		if (mBtnPText.length() > 0) {
			btnP.setText(mBtnPText);
		}
		if (mBtnNText.length() > 0) {
			btnN.setText(mBtnNText);
		}
		// One text labels both single buttons, whichever of them btnType shows.
		if (mBtnSText.length() > 0) {
			btnSP.setText(mBtnSText);
			btnSN.setText(mBtnSText);
		}

		// POSITIVE shows only the single positive button, NEGATIVE only the single negative one;
		// any other value shows the positive and negative pair.
		if (btnType == BUTTON_TYPE_POSITIVE) {
			btnP.setVisibility(View.GONE);
			btnSP.setVisibility(View.VISIBLE);
			btnSN.setVisibility(View.GONE);
			btnN.setVisibility(View.GONE);
		} else if (btnType == BUTTON_TYPE_NEGATIVE) {
			btnP.setVisibility(View.GONE);
			btnSP.setVisibility(View.GONE);
			btnSN.setVisibility(View.VISIBLE);
			btnN.setVisibility(View.GONE);
		} else {
			btnP.setVisibility(View.VISIBLE);
			btnN.setVisibility(View.VISIBLE);
			btnSN.setVisibility(View.GONE);
			btnSP.setVisibility(View.GONE);
		}

		// With no caller listener the default one dismisses; a caller listener replaces it, so the
		// dialog closes only if that listener closes it.
		if (onPositiveClick == null) {
			btnP.setOnClickListener(mOnClickListener);
			btnSP.setOnClickListener(mOnClickListener);
		} else {
			btnP.setOnClickListener(onPositiveClick);
			btnSP.setOnClickListener(onPositiveClick);
		}

		if (onNegativeClick == null) {
			btnN.setOnClickListener(mOnClickListener);
			btnSN.setOnClickListener(mOnClickListener);
		} else {
			btnN.setOnClickListener(onNegativeClick);
			btnSN.setOnClickListener(onNegativeClick);
		}

		if (contentType == CONTENT_TYPE_INPUT) {
			inputText.setFocusable(true);
			inputText.setFocusableInTouchMode(true);
			inputText.requestFocus();
			inputText.requestFocusFromTouch();
			// Puts the cursor after the preset text.
			inputText.setSelection(inputText.getText().toString().length());
		}
	}

	/**
	 * Returns the context given to the constructor.
	 */
	public Context getCuntext() {
		return mContext;
	}

	public void setTitleVisible(boolean visible) {
		isTitleVisible = visible;
	}

	/**
	 * A String argument picks this overload, which only stores text for titleView; null keeps the
	 * earlier title.
	 */
	public void setTitle(String title) {
		if (title != null) {
			mTitle = title;
		}
	}

	public void setContent(String content) {
		if (content != null) {
			mContent = content;
		}
	}

	public void setInputHint(String hint) {
		if (hint != null) {
			mHint = hint;
		}
	}

	public String getBtnPText() {
		return mBtnPText;
	}

	public void setBtnPText(String text) {
		mBtnPText = text;
	}
	
	public String getBtnNText() {
		return mBtnNText;
	}

	public void setBtnNText(String text) {
		mBtnNText = text;
	}
	
	public String getBtnSText() {
		return mBtnSText;
	}

	public void setBtnSText(String text) {
		mBtnSText = text;
	}

	/**
	 * Expects BUTTON_TYPE_POSITIVE, BUTTON_TYPE_NEGATIVE or the default; read at the next start.
	 */
	public void setBtnType(int typeId) {
		btnType = typeId;
	}

	public void setContentType(int typeId) {
		contentType = typeId;
	}

	public void setOnPositiveClickListener(android.view.View.OnClickListener listener) {
		onPositiveClick = listener;
	}
	
	public void setOnNegativeClickListener(android.view.View.OnClickListener listener) {
		onNegativeClick = listener;
	}
	
	public void setOnNetrualClickListener(android.view.View.OnClickListener listener) {
		onNetrualClick = listener;
	}

	public void setInputText(String text) {
		if (text != null) {
			mInputText = text;
		}
	}

	/**
	 * Reads the live EditText, which initDialogView binds, so with any non-default content type
	 * the dialog must have started first.
	 */
	public String getInputText() {
		if (contentType == CONTENT_TYPE_DEFAULT) {
			return "";
		}
		return inputText.getText().toString();
	}

	public void setLoadingbarVisibility(boolean visible) {
		isLoadingbarVisible = visible;
	}

	public boolean getLoadingbarVisibility() {
		return isLoadingbarVisible;
	}

	/**
	 * Clears the popup registration only if show made it, which holds while canCancelOutside is
	 * unchanged between show and dismiss.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if(canCancelOutside) {
			HomeActivity.setCurPopupMenu(null);
		}
	}
	
	@Override
	public void hide() {
		super.hide();
		if(canCancelOutside) {
			HomeActivity.setCurPopupMenu(null);
		}
	}
	/*
	 * 设置dialog按边界外取消
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Also decides whether show, hide and dismiss touch HomeActivity's current popup; change
		// it before show to keep the register and clear calls paired.
		super.setCanceledOnTouchOutside(cancel);
		canCancelOutside = cancel;
	}

	@Override
	public void show() {
		super.show();
		if(canCancelOutside) {
			HomeActivity.setCurPopupMenu(this);
		}
	}
}
