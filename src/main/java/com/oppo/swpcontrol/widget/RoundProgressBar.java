/*
 * Draws a light gray full ring, then a green arc over it starting from the top. setProgress clamps
 * and stores the value, and postInvalidate requests a redraw, so setProgress may be called from
 * any thread.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0..max). */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private final float roundWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		roundWidth = 2 * context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = roundWidth / 2;
		// Inset by half the stroke so that the ring's outer edge stays inside the view bounds.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x2f, 0x9e, 0x6a));
		// -90 degrees is twelve o'clock; progress 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}

	public synchronized void setProgress(int progress) {
		// Clamped to 0..max: -5 becomes 0, and 150 becomes 100.
		if (progress < 0) {
			progress = 0;
		}
		this.progress = progress > max ? max : progress;
		postInvalidate();
	}
}
