/*
 * A FrameLayout that keeps touches away from its children while need_to_has_touch_died is set.
 * Each DOWN sets the flag again for the new gesture. onTouchEvent clears the flag once the finger
 * moves vertically more than 80% of the view's height or leaves the view's vertical bounds. From
 * then on, both touch methods defer to FrameLayout's normal handling.
 */
package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {
    /**
     * Starts true, so touches are intercepted even before the first DOWN has been recorded.
     */
    boolean need_to_has_touch_died = true;
    int startY = 0;

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("test", "onInterceptTouchEvent event is "+ev.getAction()+":"+need_to_has_touch_died);
        if (need_to_has_touch_died) {
            // Returning true takes this and the following events of the gesture away from the
            // children and sends them to this view's onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("test", "ontouch hevent event is "+event.getAction());
        Log.d("test", "ontouch hevent event is "+event.getY()+":"+getHeight());
        Log.d("test", "ontouch hevent event is "+getTop()+":"+getBottom());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Records where the gesture began so later moves can be measured against it.
            startY = (int) event.getY();
            need_to_has_touch_died = true;
            break;
        case MotionEvent.ACTION_MOVE:
            // A vertical move of more than 80% of the height clears the flag; with height 500 that
            // is more than 400 px. A Y outside 0..getHeight clears it too.
            if (Math.abs((int) (event.getY() - startY)) > getHeight() * 0.8
                    || event.getY() < 0 || event.getY() > getHeight()) {
                need_to_has_touch_died = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        default:
            break;
        }
        // Consuming the event while the flag is set keeps the gesture's later events coming here;
        // once the flag is cleared, FrameLayout's default result decides.
        if (need_to_has_touch_died) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
