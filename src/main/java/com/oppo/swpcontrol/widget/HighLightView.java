/*
 * Shows a hint overlay over a given view: a full-window bitmap filled with an overlay color, with
 * a circular hole cut around the target view, a tip layout rendered below the hole and a gesture
 * icon drawn over it. showTipForView stores the view and listener, then posts work to the view's
 * queue. That work runs prepare, which reads laid-out sizes and window positions, before the
 * overlay is added to the root ViewGroup. onDraw only copies the prepared bitmap. All touches are
 * consumed; a press and release that both pass isInClickRect call the listener with the
 * highlighted view and remove the overlay.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oppo.swpcontrol.R;

import java.util.Locale;

public class HighLightView extends View {

    /**
     * DST_OUT clears destination pixels wherever the source is drawn, so a filled circle painted
     * with it punches a transparent hole in the overlay.
     */
    private final static PorterDuffXfermode X_FER_MODE = new PorterDuffXfermode(
            PorterDuff.Mode.DST_OUT);

    private static final float RADIUS_RATIO = 1.0f / 6;

    private float mTipX;
    private float mTipY;
    private Paint mPaint;
    private int mOverlayColor;

    private int mRadius;
    private int mCenterX;
    private int mCenterY;

    private Bitmap mBitmap;
    private String mTip;
    private float mDensity;
    private boolean isZhCN;

    private boolean mDownInClickRect;

    private Rect mClickRect = new Rect();
    private View.OnClickListener mClickListener;
    private View mHighLightView;
    private final String TAG = "HighLightView";
    private Context mContext = null;

    /**
     * The paint is a solid anti-aliased fill used both to cut the hole and to draw the bitmaps;
     * mOverlayColor is what fills the whole overlay before the hole is cut.
     */
    public HighLightView(Context context) {
        super(context);
        Log.i(TAG, "HighLightView()");
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.page_bg));
        mOverlayColor = getResources().getColor(R.color.page_bg_alpha2);
        setFilterTouchesWhenObscured(false);
    }

    public void showTipForView(final View view, String tip, float density,
            Boolean isZhCn, OnClickListener cl) {
        mHighLightView = view;
        mTip = tip;
        mDensity = density;
        isZhCN = isZhCn;
        mClickListener = cl;
        // Posting defers the work until after the current layout pass, so sizes and window
        // locations are real. prepare runs before addView, so mBitmap exists by the first onDraw.
        // If the root is not a ViewGroup the overlay is never attached.
        view.post(new Runnable() {

            @Override
            public void run() {
                View rootView = view.getRootView();
                prepare(rootView, view);
                if (rootView instanceof ViewGroup) {
                    ((ViewGroup) rootView).addView(HighLightView.this,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        });
    }

    // Builds the overlay bitmap: dimmed background with a hole around the view,
    // the tip layout below it and the gesture icon on top of the hole.
    private void prepare(final View root, View view) {
        // Both locations are window coordinates; subtracting the root's location puts the center
        // in the overlay's own coordinates.
        final int[] location = new int[2];
        root.getLocationInWindow(location);
        Log.i(TAG, "prepare() baseLocation[0]: " + location[0] + ", baseLocation[1]: "
                + location[1]);

        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        Log.i(TAG, "prepare() viewLocation[0]: " + loc[0] + ", viewLocation[1]: " + loc[1]);
        final int viewHeight = view.getHeight();
        final int viewWidth = view.getWidth();
        Log.i(TAG, "viewHeight: " + viewHeight + ", viewWidth: " + viewWidth);
        // Example: height 100 and width 300 give ((50*3>>1)/3)*2 = 50 plus (int)(300/6.0)/3 = 16,
        // so the radius is 66.
        int radius = (((viewHeight / 2) * 3 >> 1) / 3) * 2 + (int) (viewWidth * RADIUS_RATIO)
                / 3;
        // The center sits one third across the view rather than at its middle.
        mCenterX = loc[0] - location[0] + viewWidth / 3;
        // the horizontal center is capped at 430 px
        if (mCenterX <= 430) {
            mCenterX = loc[0] - location[0] + viewWidth / 3;
        } else {
            mCenterX = 430;
        }
        mCenterY = loc[1] - location[1] + (viewHeight / 2);
        Log.i(TAG, "mCenterX: " + mCenterX + ", mCenterY: " + mCenterY);

        mClickRect.setEmpty();

        mTipX = mCenterX;
        // The tip sits below the circle by an extra radius*70/332 in integer math; radius 66 gives
        // 4620/332 = 13, so mTipY = mCenterY + 79.
        mTipY = mCenterY + radius + radius * 70 / 332;

        // The bitmap has the root's size and is drawn at 0,0 in onDraw; prepare is the only place
        // that creates it.
        mBitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mBitmap);
        canvas.drawColor(mOverlayColor);
        mPaint.setXfermode(X_FER_MODE);
        Log.i(TAG, "drawCircle() mCenterX: " + mCenterX + ", mCenterY: "
                + mCenterY);
        // Using radius - 1 keeps the hole one pixel inside the icon square drawn later.
        canvas.drawCircle(mCenterX, mCenterY, radius - 1, mPaint);

        // The mode must be cleared before the bitmaps below, or they would erase the overlay
        // instead of painting over it.
        mPaint.setXfermode(null);
        canvas.save();
        // PaintFlagsDrawFilter(0, bits) clears no flags and forces anti-aliasing and bitmap
        // filtering, which smooths the scaled icon.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View mTipsFirstEnterDevice = layoutInflater.inflate(
                R.layout.tips_first_enter_device, null);
        Bitmap bitmap = loadBitmapFromView(mTipsFirstEnterDevice);
        // The tip's left edge, not its center, is placed at mCenterX, at the same height as mTipY.
        canvas.drawBitmap(bitmap, mCenterX, mCenterY + radius + radius * 70
                / 332, mPaint);
        // The icon is scaled into the circle's bounding square, 2*radius on each side.
        Rect iconRect = new Rect(mCenterX - radius, mCenterY - radius,
                mCenterX + radius, mCenterY + radius);
        Log.i(TAG, "X: " + (mCenterX - radius) + ", Y: "
                + (mCenterY - radius) + ",mRadius: " + radius);
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.speaker_highlight_click_gesture);
        canvas.drawBitmap(iconBitmap, null, iconRect, mPaint);
        canvas.restore();
    }

    // Width in dp of the tip layout, depending on the current locale.
    private float getTextWidth() {

        // The country is lowercased before comparing; every locale not matched below falls back to
        // 175.
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry().toLowerCase();
        Log.i(TAG, "language " + lang + "country " + country);

        if (lang.equals("zh") && country.equals("cn")) {
            return 152;
        } else if (lang.equals("ru") && country.equals("ru")) {
            return 200;
        } else if (lang.equals("ja") && country.equals("jp")) {
            return 168;
        }
        return 175;
    }

    /**
     * Renders a detached view by measuring it exactly getTextWidth() dp by 100 dp, laying it out
     * at the origin so getWidth and getHeight equal the measured size, then drawing it into a new
     * bitmap. A null view gives null.
     */
    public Bitmap loadBitmapFromView(View v) {

        if (v == null) {
            return null;
        }
        int mHeight = 100;
        v.measure(
                MeasureSpec.makeMeasureSpec(dip2px(mContext, getTextWidth()),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dip2px(mContext, mHeight),
                        MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        v.draw(c);
        return screenshot;
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative values to nearest: 175 dp at density
        // 1.5 gives 262.5 + 0.5, so 263 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 301 px at density 2.0 gives 150.5 + 0.5, so 151 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Pixels in the hole are transparent, so the target view shows through beneath the
        // overlay.
        c.drawBitmap(mBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A click needs both the down and the up to pass isInClickRect; other actions are ignored.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (isInClickRect(new PointF(event.getX(), event.getY()))) {
                mDownInClickRect = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mDownInClickRect) {
                PointF pointf = new PointF(event.getX(), event.getY());
                if (isInClickRect(pointf)) {
                    // Without a listener a tap never removes the overlay.
                    if (mClickListener != null) {
                        mClickListener.onClick(mHighLightView);
                        ViewGroup group = (ViewGroup) getParent();
                        // After the callback the overlay removes itself from the root it was added
                        // to.
                        group.removeView(this);
                    }
                }
                // The flag resets on every up that followed an in-rect down, so each gesture
                // starts fresh.
                mDownInClickRect = false;
            }
        }
        // Returning true for every event keeps touches from reaching the views under the overlay.
        return true;
    }

    private boolean isInClickRect(PointF pt) {
        boolean ret;
        // Only x is tested, against the left edge of mClickRect, which prepare empties; y is never
        // checked.
        if ((pt.x > mClickRect.left)) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }
}
