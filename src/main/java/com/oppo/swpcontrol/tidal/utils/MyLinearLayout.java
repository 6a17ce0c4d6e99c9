package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes (the soft keyboard opening or closing shrinks or
 * grows it) to an OnResizeListener, and after each measure tells a callback whether the keyboard
 * looks open (the measured height is clearly less than the tallest height seen).
 */
public class MyLinearLayout extends LinearLayout {

	public interface onMeasureCallback {
		void onMeasureCallback(boolean isOpenKeyboard);
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private onMeasureCallback mCallback;
	private OnResizeListener mOnResizeListener;
	private int mMaxHeight;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(onMeasureCallback callback) {
		mCallback = callback;
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mOnResizeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int h = getMeasuredHeight();
		mMaxHeight = Math.max(mMaxHeight, h);
		if (mCallback != null) {
			mCallback.onMeasureCallback(h < mMaxHeight * 3 / 4);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOnResizeListener != null) {
			mOnResizeListener.OnResize(w, h, oldw, oldh);
		}
	}
}
