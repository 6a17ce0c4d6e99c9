/*
 * Builds one TextView tab per adapter page inside a horizontally scrolling row and draws a line
 * under the current tab. setViewPager takes over the pager's page-change listener, tracks position
 * and offset so the line can glide between tabs, and forwards every event to the listener set
 * here. notifyDataSetChanged rebuilds the tabs whenever the pager or expand mode changes, and
 * select marks the chosen tab and scrolls it to the centre.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (the adapter's page titles), with a line under the
 * selected one. A tap on a tab shows its page; page changes move the line and are passed on to
 * the listener set with setOnPageChangeListener. With expand enabled the tabs share the width.
 */
public class LineTabIndicator extends HorizontalScrollView {

	/**
	 * Row holding the tab views; tab i matches page i.
	 */
	private final LinearLayout mTabs;
	private final Paint mLinePaint = new Paint();
	private ViewPager mPager;
	private OnPageChangeListener mListener;
	/**
	 * On by default, so tabs share the width evenly unless this is turned off.
	 */
	private boolean mExpand = true;
	/**
	 * mCurrent is the page at the line's left, and mOffset (0 to 1) is how far the line has moved
	 * toward the next tab.
	 */
	private int mCurrent;
	private float mOffset;

	public LineTabIndicator(Context context) {
		this(context, null);
	}

	public LineTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the row stretch to the view's width when the tabs are narrower, which weighted tabs
		// need.
		setFillViewport(true);
		setWillNotDraw(false);
		mTabs = new LinearLayout(context);
		mTabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLinePaint.setColor(Color.WHITE);
	}

	public void setEnableExpand(boolean expand) {
		mExpand = expand;
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Replaces the pager's listener, so outside code must register through
		// setOnPageChangeListener to still get events.
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a swipe, position is the left-hand page, and the offset drives the line's
				// glide in onDraw.
				mCurrent = position;
				mOffset = positionOffset;
				invalidate();
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Tabs are always cleared first, so a missing pager or adapter leaves an empty row.
		mTabs.removeAllViews();
		if (mPager == null || mPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = mPager.getAdapter();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null title falls back to the 1-based page number, e.g. "3" for index 2.
			tab.setText(title != null ? title : String.valueOf(i + 1));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
			// Weight 1 with zero width splits the space evenly; otherwise each tab wraps its text.
			LinearLayout.LayoutParams lp = mExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mTabs.addView(tab, lp);
		}
		// Starts in step with the pager's current page.
		select(mPager.getCurrentItem());
	}

	private void select(int position) {
		mCurrent = position;
		mOffset = 0;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setSelected(i == position);
		}
		// getChildAt returns null for an out-of-range position, so the scroll is skipped then.
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			// Centres the tab: with a 1000 px view and a 200 px tab at left 1200, it scrolls to
			// 800.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mCurrent);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = mTabs.getChildAt(mCurrent + 1);
		// Interpolates both edges toward the next tab; at offset 0.5 between tabs at 0–200 and
		// 200–500 the line spans 100–350.
		if (next != null && mOffset > 0) {
			left += (next.getLeft() - left) * mOffset;
			right += (next.getRight() - right) * mOffset;
		}
		// The line is 3dp thick, e.g. 6 px at density 2, drawn along the bottom edge.
		float h = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - h, right, getHeight(), mLinePaint);
	}
}
