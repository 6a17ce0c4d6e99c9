/*
 * Animates an action bar title change. The old title text is copied into a second title view,
 * which slides out while the main title slides in from the opposite side, and the side buttons run
 * a shared alpha animation. The no-argument methods ask HomeActivity for the current view id and
 * pass the matching activity's static context and views to the five-argument methods, which do the
 * animation work. The main title must already hold the new text when these run.
 */
package com.oppo.swpcontrol.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.setup.SetupActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerActivity;

public class ActionbarSlideClass {
    
    /**
     * Every DecelerateInterpolator here gets this factor; 2.0 slows the slide more sharply near
     * its end than the default factor of 1. Both fields are public and mutable, so a change
     * affects all later animations in both directions.
     */
    public static float mFactor =2.0f;
    /**
     * Base length in milliseconds. The incoming title runs 500 ms and the outgoing copy runs 700
     * ms, so the old text is still moving after the new title has settled.
     */
    public static int duration = 500;
    
    /**
     * Id 0 maps to music, 1 to favorites, 2 to setup and 3 to speakers; any other id matches no
     * case, and nothing animates.
     */
    public static void actionbarAnimInRight(){
        int view_id = HomeActivity.getCurrentViewId();
        switch(view_id){
            case 0:
            ActionbarSlideClass.actionbarAnimInRight(MusicActivity.mContext, MusicActivity.leftBtn, MusicActivity.titleView, MusicActivity.titleView2, MusicActivity.rightBtn);
            break;
            case 1:
            ActionbarSlideClass.actionbarAnimInRight(FavoriteActivity.mContext, FavoriteActivity.leftBtn, FavoriteActivity.titleView, FavoriteActivity.titleView2, FavoriteActivity.rightBtn);
            break;
            case 2:
            // Setup shows either an OK button or the normal right button, so whichever one is in
            // use gets the fade.
            if(SetupActivity.isOKBtn){
                ActionbarSlideClass.actionbarAnimInRight(SetupActivity.mContext, SetupActivity.leftBtn, SetupActivity.titleView, SetupActivity.titleView2, SetupActivity.okBtn);
            }else{
                ActionbarSlideClass.actionbarAnimInRight(SetupActivity.mContext, SetupActivity.leftBtn, SetupActivity.titleView, SetupActivity.titleView2, SetupActivity.rightBtn);
            }
            break;
            case 3:
            ActionbarSlideClass.actionbarAnimInRight(SpeakerActivity.mContext, SpeakerActivity.leftBtn, SpeakerActivity.titleView, SpeakerActivity.titleView2, SpeakerActivity.rightBtn);
            break;
        }
    }
    
    public static void actionbarAnimInLeft(){
        int view_id = HomeActivity.getCurrentViewId();
        switch(view_id){
            case 0:
            ActionbarSlideClass.actionbarAnimInLeft(MusicActivity.mContext, MusicActivity.leftBtn, MusicActivity.titleView, MusicActivity.titleView2, MusicActivity.rightBtn);
            break;
            case 1:
            ActionbarSlideClass.actionbarAnimInLeft(FavoriteActivity.mContext, FavoriteActivity.leftBtn, FavoriteActivity.titleView, FavoriteActivity.titleView2, FavoriteActivity.rightBtn);
            break;
            case 2:
            if(SetupActivity.isOKBtn){
                ActionbarSlideClass.actionbarAnimInLeft(SetupActivity.mContext, SetupActivity.leftBtn, SetupActivity.titleView, SetupActivity.titleView2, SetupActivity.okBtn);
            }else{
                ActionbarSlideClass.actionbarAnimInLeft(SetupActivity.mContext, SetupActivity.leftBtn, SetupActivity.titleView, SetupActivity.titleView2, SetupActivity.rightBtn);
            }
            break;
            case 3:
            ActionbarSlideClass.actionbarAnimInLeft(SpeakerActivity.mContext, SpeakerActivity.leftBtn, SpeakerActivity.titleView, SpeakerActivity.titleView2, SpeakerActivity.rightBtn);
            break;
        }
    }
    
    /**
     * Slides toward the left: the old title exits left and the new one enters from the right. new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    public static void actionbarAnimInRight(final Context context, final View leftBtn, final TextView titleView, final TextView titleView2, final View rightBtn){
        // Captures the old text before any animation starts, because titleView is expected to hold
        // the new title already.
        titleView2.setText(titleView.getText());

        Animation titleAnimOut = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_out_left);
        titleAnimOut.setInterpolator(new DecelerateInterpolator(mFactor));
        titleAnimOut.setDuration(duration+200);
        titleView2.startAnimation(titleAnimOut);

        Animation titleAnimIn = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_in_right);
        titleAnimIn.setInterpolator(new DecelerateInterpolator(mFactor));
        titleAnimIn.setDuration(duration);
        titleView.startAnimation(titleAnimIn);

        Animation titleAnimAlpha = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_in_alpha);
        leftBtn.startAnimation(titleAnimAlpha);
        rightBtn.startAnimation(titleAnimAlpha);

        // The copy is cleared 20 ms before the configured action bar animation time; for example,
        // a value of 700 would clear it at 680 ms.
        int time = context.getResources().getInteger(R.integer.actionbar_animTime)-20;
        Handler dHandler = new Handler();
        dHandler.postDelayed(new Runnable() {
            public void run() {
                titleView2.setText("");
            }
        }, time);
    }
    
    /**
     * Mirror of the method above: the old title exits right, the new one enters from the left, and
     * the buttons use the slide-out alpha animation instead of the slide-in one.
     */
    public static void actionbarAnimInLeft(final Context context, final View leftBtn, final TextView titleView, final TextView titleView2, final View rightBtn){
        titleView2.setText(titleView.getText());

        Animation titleAnimOut = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_out_right);
        titleAnimOut.setInterpolator(new DecelerateInterpolator(mFactor));
        titleAnimOut.setDuration(duration+200);
        titleView2.startAnimation(titleAnimOut);

        Animation titleAnimIn = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_in_left);
        titleAnimIn.setInterpolator(new DecelerateInterpolator(mFactor));
        titleAnimIn.setDuration(duration);
        titleView.startAnimation(titleAnimIn);

        // One Animation object drives both buttons, so they fade in step.
        Animation titleAnimAlpha = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_out_alpha);
        leftBtn.startAnimation(titleAnimAlpha);
        rightBtn.startAnimation(titleAnimAlpha);

        int time = context.getResources().getInteger(R.integer.actionbar_animTime)-20;
        Handler dHandler = new Handler();
        dHandler.postDelayed(new Runnable() {
            public void run() {
                titleView2.setText("");
            }
        }, time);
    }

}
