/*
 * Animates a custom action bar when the alarm-editing screens change. The constructor finds the
 * title, second title and both button views in the given bar view and stores them, along with the
 * application context, in static fields. Every instance therefore works on the bar passed in most
 * recently. Each transition copies the title into the second title and slides that copy out while
 * the main title slides in, and both buttons fade. After a delay the copy is cleared and the right
 * button's visibility is set. Durations and the interpolator factor come from
 * MainActionbarManager.
 */
package com.oppo.swpcontrol.view.setup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.MainActionbarManager;

public class SetupEditAlarmActionbarManager {
	
	/**
	 * Static fields: building a new instance re-targets every instance to the new bar view.
	 */
	static View mView;
	static TextView pageTitle,pageTitle2,btnRight;
	static ImageButton btnLeft;
	static Context mContext;
	
	
	public SetupEditAlarmActionbarManager(View view){
		mContext = ApplicationManager.getInstance().getApplicationContext();
		mView = view;
		pageTitle = (TextView) view.findViewById(R.id.SwpActionBarTitle);
		btnLeft = (ImageButton) view.findViewById(R.id.SwpActionBarLeftBtn);
		btnRight = (TextView) view.findViewById(R.id.SwpActionBarRightBtn);
		pageTitle2 = (TextView) view.findViewById(R.id.SwpActionBarTitle2);
	}
	
	public class ActionbarViewInfo{
		String title;
		String tag;
		int vsbLeft, vsbRight;
		Drawable imgLeft;
	}
	
	/**
	 * Writes one title to both title views and applies View visibility constants to the buttons.
	 */
	private void show(String title, int vsbLeft, int vsbRight){
		pageTitle.setText(title);
		btnLeft.setVisibility(vsbLeft);
		btnRight.setVisibility(vsbRight);
		pageTitle2.setText(title);
	}
	
	public void actionbarAnimInRight(){
		Log.i("showActionbarView", "actionbarAnimInRight");
		// The second title holds the current text so it can slide out as the outgoing title.
		pageTitle2.setText(pageTitle.getText());
		Animation animRightIn = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_right);
		Animation animRightOut = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_left);
		
		animRightIn.setInterpolator(new DecelerateInterpolator(MainActionbarManager.mFactor)); 
		animRightIn.setDuration(MainActionbarManager.duration);
		// The outgoing title animates 200 ms longer than the incoming one.
		animRightOut.setDuration(MainActionbarManager.duration + 200);
		animRightOut.setInterpolator(new DecelerateInterpolator(MainActionbarManager.mFactor));
		
		pageTitle2.startAnimation(animRightOut); 
		pageTitle.startAnimation(animRightIn); 
		
		// fade out the left and right buttons
		Animation anim500msAlpha = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_alpha);
		btnLeft.startAnimation(anim500msAlpha);
		btnRight.startAnimation(anim500msAlpha);
		
		// The delay is the actionbar_animTime resource minus 20 ms, so a value of 500 gives 480
		// ms. The reset therefore runs just before that time ends.
		int instantTime = mContext.getResources().getInteger(R.integer.actionbar_animTime)-20;
		// A Handler built with no looper uses the calling thread's looper, so this method is meant
		// to be called on the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageTitle2.setText("");
				// Going forward leaves the right button hidden.
				btnRight.setVisibility(View.INVISIBLE);
			}
		}, instantTime);
	}
	
	public void actionbarAnimInLeft(){
		Log.i("showActionbarView", "actionbarAnimInLeft");
		pageTitle2.setText(pageTitle.getText());
		Animation animLeftIn = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_left);
		Animation animLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_right);
	
		animLeftIn.setDuration(MainActionbarManager.duration);
		animLeftIn.setInterpolator(new DecelerateInterpolator(MainActionbarManager.mFactor));
		animLeftOut.setDuration(MainActionbarManager.duration + 200);
		animLeftOut.setInterpolator(new DecelerateInterpolator(MainActionbarManager.mFactor));
		
		pageTitle2.startAnimation(animLeftOut); 
		pageTitle.startAnimation(animLeftIn); 
		
		// fade in the left and right buttons
		Animation anim500msAlpha = AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_alpha);
		btnLeft.startAnimation(anim500msAlpha);
		btnRight.startAnimation(anim500msAlpha);
		int instantTime = mContext.getResources().getInteger(R.integer.actionbar_animTime)-20;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pageTitle2.setText("");
				// Going back shows the right button again.
				btnRight.setVisibility(View.VISIBLE);
			}
		}, instantTime);
	}
		
}
