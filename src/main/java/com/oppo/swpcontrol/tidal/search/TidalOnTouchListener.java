/*
 * Dims a touched Tidal search result while a finger stays on it, and restores it on release. A
 * press starts a Timer that fires every 10 ms. Each tick posts message 1 to the Handler, which
 * lowers the shared alpha field and repaints through setAlpha. Release or cancel stops the timer,
 * drops queued ticks and restores full opacity.
 */
package com.oppo.swpcontrol.tidal.search;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Track;

import java.util.Timer;
import java.util.TimerTask;

public class TidalOnTouchListener implements View.OnTouchListener{

    /**
     * Current opacity, from 0 to 255, where 255 is fully opaque; written by onTouch and the
     * handler alike.
     */
    private int alpha = 255;
    
    /**
     * Handler() binds to the constructing thread's Looper, so ticks are applied on that thread and
     * not on the Timer thread.
     */
    private MyHandler handler;
    private View view;
    private Object obj;
    private Timer timer;
    private TimerTask task;
    
    /**
     * @param obj  the instance of Artist , Album , Playlist , Track. 
     * @param view   the view  that you set touch event.
     */
    public TidalOnTouchListener(Object obj,View view){
        this.obj = obj;
        this.view = view;
        handler = new MyHandler();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        Log.i("onTouch", "event.getAction() = " + event.getAction());
        
        if(timer == null){
            timer = new Timer();
        }

        if(task == null){
            task = new TimerTask(){
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
        }
        
        // From 255 a press gives 205, which is not drawn until the first tick. Ticks then step
        // 203, 201 and so on down to 49, about 78 ticks or 0.8 s.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            alpha -= 50;
            timer.schedule(task, 0, 10);

        }else if(event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP){
            
            alpha = 255;
            
            if(timer != null){ 
                if(task != null){  
                    task.cancel();
                    task = null;  
                }
                timer.cancel();  
                timer = null; 
            }
            // Ticks already queued would otherwise dim the view again after the reset to 255.
            handler.removeMessages(1);
            setAlpha(obj , alpha);
        }
 
        // Returning false leaves the event to the view's own touch handling, so clicks still fire.
        return false;
    }
    
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // Stops once alpha is 50 or less; the odd values from a press settle at 49.
                if(alpha > 50){
                    alpha -= 2;
                    setAlpha(obj , alpha);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * For Artist the view itself is the ImageView. For Playlist, Album and Track, the cover image
     * and the info layout background are found by id. Any other type changes nothing.
     */
    private void setAlpha(Object obj , int alpha){
        
        if(obj instanceof Artist){
            ((ImageView)view).getDrawable().setAlpha(alpha);
            view.invalidate();
        }else if(obj instanceof Playlist){
            ((ImageView)view.findViewById(R.id.cover)).getDrawable().setAlpha(alpha);
            ((LinearLayout)view.findViewById(R.id.playlistinfolayout)).getBackground().setAlpha(alpha);
        }else if(obj instanceof Album){
            ((ImageView)view.findViewById(R.id.cover)).getDrawable().setAlpha(alpha);
            ((LinearLayout)view.findViewById(R.id.albuminfolayout)).getBackground().setAlpha(alpha);
        }else if(obj instanceof Track){
            ((ImageView)view.findViewById(R.id.trackcover)).getDrawable().setAlpha(alpha);
            ((LinearLayout)view.findViewById(R.id.trackinfolayout)).getBackground().setAlpha(alpha);
        }

    }
    
}
