/*
 * Takes over a horizontal drag from its children once the drag passes the touch slop. It then
 * measures the whole drag, from the ACTION_DOWN x to the ACTION_UP x, and reports the direction to
 * the listener. The row itself is never moved.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that can be swiped sideways: a swipe longer than a third of its width tells the
 * listener (operate 1 = to the left, 2 = to the right).
 */
public class PlanSlideView extends FrameLayout {
	public interface SlideListener {
		void afterSlide(android.view.View view, int operate);
	}

	private SlideListener slideListener;
	private float downX;
	private final int touchSlop;

	public PlanSlideView(Context context) {
		this(context, null);
	}

	public PlanSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlideListener(SlideListener listener) {
		slideListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// Example: a width of 900 needs |dx| over 300, so dx -350 reports 1, dx 320 reports 2,
			// and dx 250 reports nothing.
			if (slideListener != null && Math.abs(dx) > getWidth() / 3f) {
				slideListener.afterSlide(this, dx < 0 ? 1 : 2);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
