package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView shown inside a scrolling page: it measures to the full height of all its rows, and
 * while it measures, isMeasure() is true so adapters can hand back views without binding them.
 */
public class MyGridView extends GridView {

	private boolean mMeasure;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isMeasure() {
		return mMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMeasure = true;
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		mMeasure = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
