/*
 * Draws an equaliser curve. init stores the points and x labels and requests a redraw. onDraw maps
 * each point into view pixels, joins neighbours with cubic segments and writes each label under
 * its point. The pixel mapping and the path are rebuilt on every draw from the current view size,
 * so a resize needs no extra call.
 */
package com.oppo.swpcontrol.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A smooth curve through the equaliser points (x = band index, y = level 0..10), drawn as cubic
 * Bezier segments, with one label under each point.
 */
public class BezierCurveChart extends View {
	public static class Point {
		public float x;
		public float y;

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * The level drawn at the top of the plot; y 0 sits on the bottom edge just above the labels.
	 */
	private static final float MAX_Y = 10f;

	private final List<Point> points = new ArrayList<Point>();
	private String[] xLabels;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public BezierCurveChart(Context context) {
		this(context, null);
	}

	public BezierCurveChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setColor(Color.rgb(0x2f, 0x9e, 0x6a));
		textPaint.setTextSize(10 * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Sets the points and the labels under them; yLabels may be null. */
	public void init(List<Point> input, String[] xLabels, String[] yLabels) {
		points.clear();
		if (input != null) {
			points.addAll(input);
		}
		this.xLabels = xLabels;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = points.size();
		if (n == 0) {
			return;
		}
		// A strip 1.5 text heights tall is kept at the bottom for labels. With 10dp text at
		// density 2 (20px) the strip is 30px, so a 230px view plots in its top 200px.
		float labelH = textPaint.getTextSize() * 1.5f;
		float w = getWidth();
		float h = getHeight() - labelH;
		float minX = points.get(0).x;
		float maxX = points.get(n - 1).x;
		// Only the first and last x set the horizontal range, so points are expected in x order. A
		// single point, or equal end values, gives a span of 0; it is replaced by 1 so the
		// division below stays finite.
		float spanX = maxX - minX == 0 ? 1 : maxX - minX;
		// Leaves half a slot of margin on each side. With 10 points on a 400px view, pad is 20px
		// and x runs from 20 to 380; a single point lands at w/2.
		float pad = w / (n * 2f);
		float[] px = new float[n];
		float[] py = new float[n];
		for (int i = 0; i < n; i++) {
			px[i] = pad + (points.get(i).x - minX) / spanX * (w - 2 * pad);
			// Screen y grows downward, so the level is subtracted from the plot height: y 5 on a
			// 200px plot maps to 100.
			py[i] = h - points.get(i).y / MAX_Y * h;
		}
		path.reset();
		path.moveTo(px[0], py[0]);
		for (int i = 1; i < n; i++) {
			// Both control points use the midway x and keep the y of their own end, so every
			// segment leaves and enters its points level, with zero slope at each point.
			float midX = (px[i - 1] + px[i]) / 2;
			path.cubicTo(midX, py[i - 1], midX, py[i], px[i], py[i]);
		}
		canvas.drawPath(path, linePaint);
		if (xLabels != null) {
			for (int i = 0; i < n && i < xLabels.length; i++) {
				// The baseline is raised by the font descent so descenders stay inside the view.
				// Labels beyond the number of points are not drawn.
				canvas.drawText(xLabels[i], px[i], getHeight() - textPaint.descent(), textPaint);
			}
		}
	}
}
