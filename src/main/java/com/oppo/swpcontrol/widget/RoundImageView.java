/*
 * Clips the normal ImageView drawing to a rounded rectangle the size of the view; the path is
 * rebuilt on every onDraw, so a size change needs no extra step.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView drawn with rounded corners (radius in px, 10 dp by default). */
public class RoundImageView extends ImageView {
	private float radius;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 10 dp in pixels: on a density 3 screen, the radius is 30 px.
		radius = 10 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		// The save and restoreToCount pair keeps the clip from affecting anything drawn after the
		// image.
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
