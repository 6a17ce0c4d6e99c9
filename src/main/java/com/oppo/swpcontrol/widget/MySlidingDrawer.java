package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

/**
 * The now-playing drawer: a SlidingDrawer (android:handle / android:content) with its own
 * listener types, and a canMove switch set by the owner: while the drawer is open and canMove is
 * false, a drag that ends does not close it.
 */
@SuppressWarnings("deprecation")
public class MySlidingDrawer extends SlidingDrawer {
	public boolean canMove = true;

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	public interface OnDrawerScrollListener {
		void onScrollStarted();

		void onScrollEnded();
	}

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDrawerOpenListener(final OnDrawerOpenListener listener) {
		super.setOnDrawerOpenListener(listener == null ? null : new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				listener.onDrawerOpened();
			}
		});
	}

	public void setOnDrawerCloseListener(final OnDrawerCloseListener listener) {
		super.setOnDrawerCloseListener(listener == null ? null : new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				listener.onDrawerClosed();
			}
		});
	}

	public void setOnDrawerScrollListener(final OnDrawerScrollListener listener) {
		super.setOnDrawerScrollListener(listener == null ? null : new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {
				listener.onScrollStarted();
			}

			@Override
			public void onScrollEnded() {
				listener.onScrollEnded();
			}
		});
	}

	/** True while the drawer is being dragged or animated. */
	public boolean ismAnimating() {
		return isMoving();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean wasOpened = isOpened();
		boolean handled = super.onTouchEvent(event);
		int action = event.getAction();
		if (wasOpened && !canMove
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// The owner has not allowed this gesture to close the drawer: settle back open.
			animateOpen();
		}
		return handled;
	}
}
