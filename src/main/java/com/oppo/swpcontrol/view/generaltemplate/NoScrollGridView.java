/*
 * GridView that takes the full height of its content instead of scrolling, so it can sit inside a
 * scrolling parent.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	private static final String TAG = "NoScrollGridView";

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		Log.d(TAG, "onMeasure is called");
		
		// A huge AT_MOST height lets GridView measure all its rows rather than one screen of them.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		if (this.getAdapter() != null
				&& this.getAdapter() instanceof HomeTemplateContentGridAdapter) {
			HomeTemplateContentGridAdapter adapter = (HomeTemplateContentGridAdapter) this
					.getAdapter();
			// Until the adapter has finished loading, the height from the standard measure is
			// kept.
			if (adapter.isLoadingDone) {

				// Sum the height of each row plus the spacing between rows
				int columeNum = ColumeNumHelper.getColumeNum();
				int height = this.getPaddingTop() + this.getPaddingBottom();
				// Rows start at multiples of columeNum. For example, 7 items in 3 columns give
				// rows at 0, 3 and 6, so three row heights plus two spacings plus padding.
				for (int i = 0; i < adapter.getCount(); i += columeNum) {
					height += adapter.getColumeHeight(i);
					if (i + columeNum < adapter.getCount()) {
						height += this.getVerticalSpacing();
					}
				}
				this.setMeasuredDimension(this.getMeasuredWidth(), height);
			}
		}
	}

}
