/*
 * Draws the adapter's items as centred text rows around a middle slot. onTouchEvent adds each
 * vertical drag to a pixel offset. Whenever the offset passes half a row height, it steps
 * currentItem through setCurrentItem and takes one row height back off the offset. On release,
 * settle eases the leftover offset to zero. Index changes go to the changing listeners, and drag
 * start and end go to the scrolling listeners. A cyclic wheel wraps indexes both in setCurrentItem
 * and in onDraw.
 */
package com.oppo.swpcontrol.widget;

import java.util.LinkedList;
import java.util.List;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.oppo.swpcontrol.util.OnWheelChangedListener;
import com.oppo.swpcontrol.util.OnWheelScrollListener;
import com.oppo.swpcontrol.util.WheelAdapter;

/**
 * A vertical picker wheel: shows the adapter's items with the current one in the middle; dragging
 * moves by whole items (wrapping around when cyclic).
 */
public class WheelView extends View {
	/**
	 * Rows that share the view's height. Drawing reaches one row further on each side, so rows
	 * sliding in during a drag are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private Interpolator interpolator;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastTouchY;
	/**
	 * Pixel shift of all rows from their rest positions; positive moves rows down. A drag keeps it
	 * within half a row height, and settle brings it back to zero.
	 */
	private float scrollOffset;
	private boolean isScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(18 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(22 * density);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** The text of the current item, or null without items. */
	public String getCurrentItemValue() {
		if (adapter == null) {
			return null;
		}
		return adapter.getItem(currentItem);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to the item; the wheel jumps there whether or not {@code animated} is asked. */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// An out-of-range index is ignored by a non-cyclic wheel and wrapped by a cyclic one. With
		// 10 items, -1 gives ((-1 % 10) + 10) % 10 = 9, and 12 gives 2.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes, and they get both the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private float itemHeight() {
		int h = getHeight();
		// Before layout the height is 0, so the row height falls back to 1.8 times the middle text
		// size, the same factor that onMeasure uses.
		return h > 0 ? (float) h / VISIBLE_ITEMS : valuePaint.getTextSize() * 1.8f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five rows of 1.8 times the middle text size. resolveSize keeps this unless the
		// parent's spec fixes or caps the height.
		int wanted = (int) (valuePaint.getTextSize() * 1.8f * VISIBLE_ITEMS);
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		float h = itemHeight();
		float centerY = getHeight() / 2f + scrollOffset;
		float x = getWidth() / 2f;
		// With five visible rows, i runs from -3 to 3, because 5 / 2 is 2 in integer division.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint p = i == 0 ? valuePaint : itemPaint;
			// Subtracting half of descent plus ascent centres the glyphs vertically on the row's
			// line, rather than putting the baseline there.
			float y = centerY + i * h - (p.descent() + p.ascent()) / 2;
			canvas.drawText(text, x, y, p);
		}
	}

	/** Brings the current item back to the middle, eased by the interpolator when one is set. */
	private void settle() {
		if (scrollOffset == 0) {
			return;
		}
		ValueAnimator back = ValueAnimator.ofFloat(scrollOffset, 0);
		back.setDuration(200);
		if (interpolator != null) {
			back.setInterpolator(interpolator);
		}
		back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		back.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			float h = itemHeight();
			// Example: with a row height of 60 and an offset of 70, 70 > 30, so the offset becomes
			// 10 and the previous item becomes current. The loops cover a fast move that crosses
			// several rows at once.
			while (scrollOffset > h / 2) {
				scrollOffset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -h / 2) {
				scrollOffset += h;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Runs even for a tap without a drag; settle returns at once when the offset is
			// already zero.
			settle();
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
