/*
 * Button that draws a bitmap icon centered at its top and shifts its text down; the icon comes
 * from an "icon" resource attribute in a custom namespace, defaulting to ic_launcher, and setIcon
 * replaces it and redraws.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.oppo.swpcontrol.R;

public class ImageTextButton extends Button {

    private final String namespace = "http://www.javaeye.com/custom";
    private Bitmap bitmap;
    private int resourceId = 0;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
        resourceId = attrs
                .getAttributeResourceValue(namespace, "icon", R.drawable.ic_launcher);
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        setTextSize(12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = 0;

        // Shift binds looser than minus, so this is (width - iconWidth) / 2: widths 120 and 48
        // give 36.
        int iconLeft = getMeasuredWidth() - bitmap.getWidth() >> 1;

        canvas.drawBitmap(bitmap, iconLeft, h, null);
        // Moving the canvas before super.onDraw lowers the button's own text by half the height
        // less the text size.
        canvas.translate(0, (getMeasuredHeight() >> 1) - (int) getTextSize());

        super.onDraw(canvas);

        return;
    }

    public void setIcon(Bitmap paramBitmap) {
        this.bitmap = paramBitmap;
        invalidate();
    }

    public void setIcon(int resid) {
        this.bitmap = BitmapFactory.decodeResource(getResources(), resid);
        invalidate();
    }
}
