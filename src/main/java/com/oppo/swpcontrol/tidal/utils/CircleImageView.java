/*
 * Clips drawing to a circle centred in the view before the normal ImageView drawing runs, so
 * images of any shape come out round.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

	/**
	 * One Path is reused and reset on each draw, so nothing is allocated per frame.
	 */
	private final Path clip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		clip.reset();
		// The radius is half the shorter side: a 200x120 view gives a circle of radius 60 centred
		// at (100, 60).
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and restoring around the clip keeps it from affecting anything drawn after this
		// view.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
