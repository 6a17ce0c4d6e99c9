package com.oppo.swpcontrol.view.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that can sit inside a scrolling parent: when the parent leaves its height open it
 * measures every row instead of one, so all rows show.
 */
public class MyFixedListView extends ListView {

	public MyFixedListView(Context context) {
		super(context);
	}

	public MyFixedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFixedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
