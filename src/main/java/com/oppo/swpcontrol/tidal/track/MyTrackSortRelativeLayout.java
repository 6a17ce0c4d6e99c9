/*
 * A RelativeLayout that logs touch events and reports each one as unhandled. Children still get
 * events through the superclass dispatch. But the false from dispatchTouchEvent means the
 * framework sends this layout no more events of a gesture after ACTION_DOWN, so the parent can
 * take the touch instead.
 */
package com.oppo.swpcontrol.tidal.track;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyTrackSortRelativeLayout extends RelativeLayout {
    private static final String TAG = MyTrackSortRelativeLayout.class.getSimpleName();
    public MyTrackSortRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        
    }
    public MyTrackSortRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    public MyTrackSortRelativeLayout(Context context){
        super(context);
        
    }
    /*
     * 触屏事件
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG ,"onTouchEvent the event is " + event.getAction());
        super.onTouchEvent(event);
        return false;
    }
    /*
     * 是否拦截触屏事件
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.d(TAG ,"onInterceptTouchEvent the event is " + event.getAction());
        // Never intercepts, so children always see events before this layout's own onTouchEvent.
        return false;
    }
    /* 
     * 分发触屏事件
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        Log.d(TAG ,"dispatchTouchEvent the event is " + event.getAction());
        return false;
    }
    
    
    
}
