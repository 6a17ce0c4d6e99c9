/*
 * A RelativeLayout that treats a short touch as a tap on itself and a longer drag as something its
 * normal handling should see. While need_to_has_touch_died is set, it intercepts touches from its
 * children and consumes them. A move of more than 50 px, or of more than 80% of its height, clears
 * the flag, and so does a cancel. The optional onEffectTouchCallback hears about the gesture's
 * start, a cancel, and whether the gesture ended as a tap or as a drag.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    private static final String TAG = MyRelativeLayout.class.getSimpleName();
    boolean need_to_has_touch_died = true;
    int startY = 0;
    private String type;
    private char mIconChar;
    private String mTitle;
    /**
     * Optional; every use checks it for null, so with no callback the layout only changes how
     * touches are routed.
     */
    private onEffectTouchCallback monEffectTouchCallback;

    /**
     * onEffectTouch receives the DOWN, a CANCEL, and an UP that ended a tap; onUnEffectTouch
     * receives an UP that came after the gesture turned into a drag.
     */
    public interface onEffectTouchCallback {
        public void onEffectTouch(MotionEvent ev);
        public void onUnEffectTouch(MotionEvent ev);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onInterceptTouchEvent event is "+ev.getAction()+":"+need_to_has_touch_died);
        if (need_to_has_touch_died) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "ontouch hevent event is "+event.getAction());
        Log.d(TAG, "ontouch hevent event is "+event.getY()+":"+getHeight());
        Log.d(TAG, "ontouch hevent event is "+getTop()+":"+getBottom());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Records the starting Y, notifies the callback that a press began, and sets the flag
            // again for the new gesture.
            startY = (int) event.getY();
            if (null != monEffectTouchCallback) {
                monEffectTouchCallback.onEffectTouch(event);
            }
            need_to_has_touch_died = true;
            break;
        case MotionEvent.ACTION_MOVE:
            int delt = (int) (event.getY() - startY);
            Log.d(TAG, "delt y is "+delt);
            Log.d(TAG, "ontouch hevent event is "+event.getY()+":"+getHeight());
            Log.d(TAG, "ontouch hevent event is "+getTop()+":"+getBottom());
            // The 50 px limit applies to most views. For a 100 px tall view, 80% is 80, so a 60 px
            // drag already clears the flag through the 50 px test. The 80% test decides only for
            // views shorter than 62.5 px; at 50 px tall it trips after 40 px.
            if (Math.abs(delt) > getHeight() * 0.8 || Math.abs(delt) > 50) {
                need_to_has_touch_died = false;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel clears the flag, so any later events go to RelativeLayout's default
            // handling. The callback still receives onEffectTouch with the CANCEL event.
            need_to_has_touch_died = false;
            if (null != monEffectTouchCallback) {
                monEffectTouchCallback.onEffectTouch(event);
            }
            break;
        case MotionEvent.ACTION_UP:
            // If the flag is still set at UP, the movement never passed either limit, so the
            // gesture counts as a tap.
            if (need_to_has_touch_died) {
                Log.d(TAG, "the action up is effect");
                if (null != monEffectTouchCallback) {
                    monEffectTouchCallback.onEffectTouch(event);
                }
            } else {
                if (null != monEffectTouchCallback) {
                    monEffectTouchCallback.onUnEffectTouch(event);
                }
            }
            break;
        default:
            break;
        }
        // Consuming events while the flag is set keeps the gesture here and away from the default
        // handling; after it is cleared, RelativeLayout's result is returned.
        if (need_to_has_touch_died) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnEffectTouchListener(onEffectTouchCallback onEffectTouchListener) {
        monEffectTouchCallback = onEffectTouchListener;
    }
}
