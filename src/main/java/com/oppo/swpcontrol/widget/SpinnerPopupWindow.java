/*
 * Shows a focusable, wrap-content popup that holds a single ListView. A tap on a row closes the
 * popup first, then passes only the row's position to the listener given through
 * setOnItemClickListener.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/** A drop-down list of options shown under a settings row. */
public class SpinnerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private final ListView mListView;
	private SpinnerPopupAdapter.IOnItemClickListener mItemSelectListener;

	public SpinnerPopupWindow(Context context) {
		super(context);
		mListView = new ListView(context);
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key and touch input while it is showing.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
	}

	public void setAdapter(SpinnerPopupAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(SpinnerPopupAdapter.IOnItemClickListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismissed before the callback, so a listener that reopens this popup or shows another
		// view starts from a closed popup.
		dismiss();
		// Without a listener, a tap only closes the popup.
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
