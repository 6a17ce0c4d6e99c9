/*
 * Clips one source bitmap to a rounded rectangle or to a regular polygon, drawing it into a new
 * ARGB_8888 bitmap with a transparent surround. The size and the source are kept in the single
 * shared instance, so setParm must run before each draw call, and callers share these values. Both
 * draw methods first paint an opaque mask shape. They then draw the source inside a layer saved
 * with an SRC_IN paint, so on restore only the pixels inside the mask keep the image.
 */
package com.oppo.swpcontrol.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class RoundCornerCoverConvert {
    private int rotationX = 0;
    private int rotationY = 0;
    private Bitmap image = null;
    private static RoundCornerCoverConvert instance = null;

    private RoundCornerCoverConvert() {
    	
    }
    
    @Deprecated
    private RoundCornerCoverConvert(int x, int y, Bitmap image) {
        this.rotationX = x;
        this.rotationY = y;
        this.image = image;
    }

    public static RoundCornerCoverConvert getInstance() {
        if (instance == null) {
            synchronized (RoundCornerCoverConvert.class) {
                if (instance == null) {
                	instance = new RoundCornerCoverConvert();
                }
            }
        }
        return instance;
    }

    /**
     * x and y become the output width and height. Both must be positive, or Bitmap.createBitmap
     * throws IllegalArgumentException.
     */
    public void setParm(int x, int y, Bitmap image) {
        this.rotationX = x;
        this.rotationY = y;
        this.image = image;
    }

    public Bitmap drawRoundAnglePhoto(float radius) {
        Drawable bg = new BitmapDrawable(image);
        Bitmap output = Bitmap.createBitmap(rotationX, rotationY,
                Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rectF = new RectF(0, 0, rotationX, rotationY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the mask's alpha matters. SRC_IN keeps the source image's colours, so the red never
        // shows.
        paint.setColor(Color.RED);
        // 在画布上绘制一个圆角矩形
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The image is stretched to the full output size, whatever its aspect ratio.
        bg.setBounds(0, 0, rotationX, rotationY);
        canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        bg.draw(canvas);
        canvas.restore();
        return output;
    }
    
    @SuppressLint("UseValueOf")
	public Bitmap drawMultiAnglePhoto(int number, int r) {
        Drawable bg = new BitmapDrawable(image);
        Bitmap output = Bitmap.createBitmap(rotationX, rotationY, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rectF = new RectF(0, 0, rotationX, rotationY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        Path path = new Path();
        // 绘制多边形的各个顶点的坐标
        for (int i = 0; i < number; i++) {
            long px = new Double(r + r
                    * Math.sin((1 + 2 * i) * 180 / number * 2 * Math.PI / 360)).longValue();
            long py = new Double(r + r
                            * Math.cos((1 + 2 * i) * 180 / number * 2 * Math.PI / 360)).longValue();
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
        // 绘制这个多边形
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bg.setBounds(0, 0, rotationX, rotationY);
        canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        bg.draw(canvas);
        canvas.restore();
        return output;
    }
}
