/*
 * Stacks a menu layer under a content layer and reveals the menu by shifting the content right
 * with translationX. showMenu, showContent, toggle and touch drags all go through scrollContentTo,
 * which sets the offset, fades the menu by how far it is open, redraws the shadow edge and
 * notifies the listener. onMeasure narrows the menu to the width minus the behind offset, and
 * onLayout moves an open content layer back to openX after a size change. onInterceptTouchEvent
 * decides on each down whether the gesture may drag, and onTouchEvent then moves the content and
 * snaps it open or shut on release.
 */
package com.oppo.swpcontrol.tidal.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A sliding menu: the menu ("behind" view) lies under the content ("above" view), and the content
 * slides to the right to show it, leaving the behind offset of the content visible. Only the left
 * side (mode 0) is kept. Touch mode above 0 opens the menu by a drag that starts at the left edge
 * of the content, 1 by a drag anywhere, 2 never by dragging. The app's OnScrollListener hears each
 * movement of the content.
 */
public class SlidingMenu extends FrameLayout {

	/** Told of every movement of the content layer. */
	public interface OnScrollListener {
		void onScroll();
	}

	/**
	 * Menu layer, added first so it sits and draws under mAbove; it is kept INVISIBLE whenever the
	 * content is fully closed over it.
	 */
	private final FrameLayout mBehind;
	/**
	 * Content layer; its translationX is the only record of how open the menu is, and
	 * isMenuShowing reads it directly.
	 */
	private final FrameLayout mAbove;
	/**
	 * Touch mode 0 opens only from the edge band, 1 from anywhere, and any other value never opens
	 * by drag.
	 */
	private int mTouchModeAbove = 0;
	/**
	 * Pixels of content that stay visible when open; openX is the width minus this.
	 */
	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadow;
	private float mFadeDegree = 0;
	private OnScrollListener mOnScrollListener;

	/**
	 * Distance a finger must travel before a gesture counts as a drag.
	 */
	private final int mTouchSlop;
	/**
	 * Width of the edge band for touch mode 0: 48dp, e.g. 96 px at density 2.
	 */
	private final int mMarginWidth;
	/**
	 * mDownX and mDownY hold the gesture start for the slop and direction tests; mLastX is the
	 * previous move x, so drags apply per-event deltas.
	 */
	private float mDownX, mDownY, mLastX;
	/**
	 * mMayDrag is decided once per gesture on ACTION_DOWN; mDragging turns true once the slop is
	 * passed.
	 */
	private boolean mDragging, mMayDrag;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// An opaque background keeps the menu underneath from showing through the content.
		mAbove.setBackgroundColor(Color.BLACK);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		// Clearing first keeps the content layer down to a single child.
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Only the left menu exists.
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public boolean isMenuShowing() {
		// Any positive offset counts, so a menu caught mid-drag reads as showing.
		return mAbove.getTranslationX() > 0;
	}

	public void showMenu() {
		// Visibility must be set before scrolling, because dispatchDraw only paints the shadow
		// while the menu is visible.
		mBehind.setVisibility(View.VISIBLE);
		scrollContentTo(openX());
	}

	public void showContent() {
		scrollContentTo(0);
		// Hidden only after the content is back at 0, so the last redraw has no shadow.
		mBehind.setVisibility(View.INVISIBLE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int openX() {
		// Before the first layout getWidth() is 0, so the screen width stands in; e.g. 1080 px
		// wide with offset 200 gives 880, and max keeps an oversized offset from going negative.
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, w - mBehindOffset);
	}

	private void scrollContentTo(float x) {
		mAbove.setTranslationX(x);
		int open = openX();
		// 0 when closed, 1 when fully open; the guard avoids dividing by a zero open width. With
		// fade 0.35, alpha goes from 0.65 closed to 0.825 half-open to 1 open.
		float fraction = open > 0 ? x / open : 0;
		// The menu brightens as it comes out: fully faded by mFadeDegree when closed.
		mBehind.setAlpha(1 - mFadeDegree * (1 - fraction));
		invalidate();
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// The menu is measured to exactly the width minus the offset, so its right edge meets the
		// left edge of the open content.
		int behindWidth = Math.max(0, w - mBehindOffset);
		mBehind.measure(MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-placed at the left edge with its narrower measured width, overriding the full-width
		// placement done by super.
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		// A width change moves openX, so open content is pinned to the new open position.
		if (isMenuShowing()) {
			mAbove.setTranslationX(openX());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow is a strip of mShadowWidth pixels ending at the content's current left edge,
		// drawn over the children.
		if (mShadow != null && mShadowWidth > 0 && mBehind.getVisibility() == View.VISIBLE) {
			int left = (int) mAbove.getTranslationX();
			mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			float contentX = mAbove.getTranslationX();
			// With the menu open, only touches on the visible content strip (x at or right of its
			// edge) may drag or close it.
			if (isMenuShowing()) {
				// A touch on the visible strip of the content closes the menu or drags it back.
				mMayDrag = mDownX >= contentX;
			} else {
				// Closed: mode 1 allows any start point, mode 0 only starts within mMarginWidth of
				// the left, and every other mode allows none.
				mMayDrag = mTouchModeAbove == 1 || (mTouchModeAbove == 0 && mDownX <= mMarginWidth);
			}
			// Intercepting the down at once while open keeps taps on the content strip from
			// reaching the content's children.
			return isMenuShowing() && mMayDrag;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture only when it is past the slop and more horizontal than vertical,
			// so vertical scrolls stay with the children.
			if (mMayDrag && Math.abs(ev.getX() - mDownX) > mTouchSlop
					&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mBehind.setVisibility(View.VISIBLE);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Refusing the down for disallowed gestures means the rest of that gesture is not
		// delivered here.
		if (!mMayDrag) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Reached when no child took the down, so the slop test is repeated here without the
			// direction check.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mBehind.setVisibility(View.VISIBLE);
			}
			if (mDragging) {
				// Adds the movement since the last event to the current offset, then clamps it to
				// between 0 and openX.
				float x = mAbove.getTranslationX() + ev.getX() - mLastX;
				scrollContentTo(Math.max(0, Math.min(openX(), x)));
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// A release past halfway snaps open: with openX 880, an offset of 500 opens and
				// 400 closes.
				if (mAbove.getTranslationX() > openX() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (isMenuShowing()) {
				showContent();
			}
			mDragging = false;
			return true;
		default:
			// The down and other actions are consumed so that the following moves arrive here.
			return true;
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the whole view.
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
