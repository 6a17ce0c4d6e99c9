/*
 * Runs a multi-step wizard for adding a speaker inside one activity, swapping each step's fragment
 * into a single container and keeping shared wizard state in static fields that the steps read and
 * write. Every attached fragment is pushed onto a static stack in onAttachFragment, so the top of
 * that stack decides what Prev, Next and the system back key do. showFragment puts each later step
 * on the framework back stack, and popStackItem pops that back stack and the local stack together
 * so the two stay in step. A handler takes the success message, opens the home screen with the
 * number of speakers added and closes the wizard. Static helpers also push title text and set a
 * layout's top margin from the screen height.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mediatek.elian.ElianHelper;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Stack;

/**
 * All fields are static, so they outlive any one instance; onCreate rebinds the views, stacks,
 * handler and fragment manager each time it runs.
 */
public class SpeakerAddFirstActivity extends SpeakerBaseActivity {

    public static final String TAG = "SpeakerAddFirstActivity";
	public interface OnSpeakerAddClicked{
		public void onNextClicked();
	}
	
	/**
	 * The only message code MyHandler acts on; messages with any other what are ignored.
	 */
	public static final int MSG_ADD_SPEAKER_SUCESS = 0;
	static int fragmentTitle;
	static FragmentManager fragmentManager;
	/**
	 * Fragments in attach order; the top entry is the step currently shown.
	 */
	static Stack<Fragment> mStack;
	/**
	 * Grows by one with each setFragmentTitle call; nothing here pops it.
	 */
	static Stack<String> titleStack;
	static TextView titleView; 
	public static ImageButton btnPrev;
	public static TextView btnNext;
	public static boolean isAddDAC = false;
	/**
	 * next() leaves the wired-or-wireless step from here only when this is false.
	 */
	public static boolean isWlan = true;
	public static SpeakerClass mSpeaker = new SpeakerClass(null);
	public static ScanResult mScanResult;
	/**
	 * A network chosen in the list step; it becomes mScanResult only when Next is pressed while
	 * that list step is on top.
	 */
	public static ScanResult mTempResult;
	static Resources res;
	public static FrameLayout frameLayout;
	public static MyHandler mhandler;
	/**
	 * Set once in onCreate and read by fitTopMargin.
	 */
	public static int softKeyBarHeight = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// Made before super.onCreate, which attaches any restored fragment.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		// Any failure to hide the action bar is swallowed so setup continues.
		try{
			getActionBar().hide();
		}catch (Exception e) {
			
		}
		if (ApplicationManager.getInstance().isNightMode())
			setTheme(R.style.dayTheme);
		else
			setTheme(R.style.dayTheme);
		
		int SdkVersion = Build.VERSION.SDK_INT;
		
		softKeyBarHeight  = getSoftKeyBarHeight();
		

		setContentView(R.layout.activity_speaker_add);
		
		frameLayout = (FrameLayout) findViewById(R.id.speaker_add_act_root_layout);
		// Tablets pick the background by orientation; onConfigurationChanged repeats this choice.
		if(ApplicationManager.getInstance().isTablet()){
			if (ApplicationManager.isOrientionPortrait())
				frameLayout.setBackgroundResource(R.drawable.addspeaker_bg);
			else
				frameLayout.setBackgroundResource(R.drawable.speaker_add_landscape_bg);
		}
		

		if(ApplicationManager.getInstance().isTablet()){
			btnNext = (TextView) findViewById(R.id.addspeaker_next);
			btnNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		
	    int SDK_INT = android.os.Build.VERSION.SDK_INT;
			titleView = (TextView) findViewById(R.id.SwpActionBarTitle);
		btnOnClick();	
		mhandler = new MyHandler();
		titleStack = new Stack<String>();
		res = getResources();
		fragmentManager = getFragmentManager();
		// On restore the framework re-attaches the saved fragments, so adding the first step again
		// would stack a duplicate; the buttons, handler and stacks above are still rebuilt first.
		if(savedInstanceState != null)
			return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
    	// The first step is added without addToBackStack, so back() finishes the activity here
    	// instead of popping.
    	transaction.replace(R.id.fragment_container, new SpeakerAddornotFragment());
    	transaction.commit();
	}	
	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(TAG, "onAttachFragment:"+fragment);
		super.onAttachFragment(fragment);
		// Each fragment that showFragment attaches lands here, so the local stack and the back
		// stack grow together: from the first step A, Next gives mStack [A, B] and one back-stack
		// entry.
		pushStackItem(fragment);
	}
	
	/**
	 * Clears only the local stack; the framework back stack is left as is.
	 */
	public static void cleanStackItem(){
		if(mStack != null)
			mStack.clear();
	}
	
	public static void pushStackItem(Fragment fragment){
		if(mStack == null){
			mStack = new Stack<Fragment>();
		}
		if(fragment != null)
			mStack.add(fragment);
	}
	
	public static Fragment peekStackItem(){
		// An empty stack yields null rather than the exception Stack.peek would throw, and back()
		// treats null as a request to finish.
		if(mStack.empty())
			return null;
		else
			return mStack.peek();
	}
	
	public static Fragment popStackItem(){
		if(mStack.empty())
			return null;
		else{
			// popBackStack queues the undo of the last added transaction, while the local pop is
			// immediate, so peekStackItem reports the earlier step at once: [A, B] becomes [A] and
			// A is shown again.
			fragmentManager.popBackStack();
			return mStack.pop();		
		}
	}
	
	/**
	 * Routes both header buttons through back() and next(), the same paths the system back key
	 * uses.
	 */
	private void btnOnClick(){
		btnPrev = (ImageButton)findViewById(R.id.addspeaker_prev);
		btnPrev.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				back();				
			}
		});
		btnNext = (TextView) findViewById(R.id.addspeaker_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				next();				
			}
		});		
	}

	private void getActionbar() {
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.show();
       
        View customActionbarView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_swp_simple_view, null);

		actionbar.setDisplayShowCustomEnabled(true);

	

		customActionbarView.setVisibility(View.GONE);
		
		actionbar.setCustomView(customActionbarView);
		
		titleView = (TextView) customActionbarView.findViewById(R.id.SwpActionBarTitle);
					
		ImageButton ibBack = (ImageButton) customActionbarView.findViewById(R.id.SwpActionBarLeftBtn);
		
		ibBack.setVisibility(View.INVISIBLE);
		
		Button ibNext = (Button) customActionbarView.findViewById(R.id.SwpActionBarRightBtn);
	
		ibNext.setVisibility(View.INVISIBLE);
		
	}
	
	@Override
	protected void onDestroy() {
		// Removes this activity from the app-wide list; any exception is swallowed so
		// super.onDestroy still runs.
		try{
				ApplicationManager.getInstance().getActivityList().remove(this);
		 }catch (Exception e) {
			    
		}   
		 super.onDestroy();		
	}
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		back();
	}
	@Override
	protected void onResume() {
		Log.d(TAG,"the onresume called");
		super.onResume();
	}
	/**
	 * The first step or an empty stack closes the wizard; the success, speaker list and
	 * success-list steps ignore back; every other step stops the ElianHelper smart connection,
	 * does its own cleanup and is popped.
	 */
	public void back() {
		Fragment now = peekStackItem();
		Log.i(TAG, "back Fragment:"+now);
		if(now == null){
			finish();
		}else if(now instanceof SpeakerAddornotFragment){
			finish();
		}else if(now instanceof SpeakerAddsuccessFragment){
			
		}else if(now instanceof SpeakerListFragment){
			Log.d(TAG,"now speakerlist fragment don't response the return key");
		}else if(now instanceof SpeakerAddSuccessListFragment){
			Log.d(TAG,"now SpeakerAddSuccessListFragment fragment don't response the return key");
		}else{			
            ElianHelper.getInstance().stopSmartConnection();			
			if(now instanceof SpeakerSearchFailedFragment){
				// Leaving the search-failed step resets the list step's progress to 0.
				SpeakerListFragment.progress = 0;	
			}
			if(now instanceof SpeakerWlanselectwifiFragment){
				((SpeakerWlanselectwifiFragment)now).hideSoftInput();
			}
			if(now instanceof SpeakerAddConnectToHiddenNetworkFragment){
				((SpeakerAddConnectToHiddenNetworkFragment)now).hideInputKeyBoard();
			}
			
			popStackItem();
		}
	}
	/**
	 * The first two steps are advanced here by pushing new fragments; most later steps handle Next
	 * in their own onNextClicked. On the wired-or-wireless step with isWlan true, nothing happens
	 * here.
	 */
	public void next(){
		Fragment now = peekStackItem();
		Log.i(TAG, "next Fragment:"+now);
		if(now instanceof SpeakerAddornotFragment){
			showFragment(new SpeakerWlanorlineFragment());
		}else if(now instanceof SpeakerWlanorlineFragment){
			if(!isWlan())
				showFragment(new SpeakerLineconnectFragment());
		}else if(now instanceof SpeakerLineconnectFragment){
			
		}else if(now instanceof SpeakerWlanselectwifiFragment){
			((SpeakerWlanselectwifiFragment)now).onNextClicked();
		}else if(now instanceof SpeakerWlanlistFragment){
			// Commits the chosen network, then pops back to the step that opened the list.
			setmScanResult(mTempResult);
			popStackItem();
		}else if(now instanceof SpeakerAddsuccessFragment){
			((SpeakerAddsuccessFragment)now).onNextClicked();
		}else if(now instanceof SpeakerListFragment){
			((SpeakerListFragment)now).onNextClicked();
		}
		else if(now instanceof SpeakerAddSuccessListFragment){
			((SpeakerAddSuccessListFragment)now).onNextClicked();
		}
		else if(now instanceof SpeakerAddResetSpeakerHintFragment){
			((SpeakerAddResetSpeakerHintFragment)now).onNextClicked();
		}
		else if(now instanceof SpeakerAddConnectToHiddenNetworkFragment){
			((SpeakerAddConnectToHiddenNetworkFragment)now).onNextClicked();
		}
		
	}
	/**
	 * Needs at least one earlier setFragmentTitle call, since Stack.peek throws
	 * EmptyStackException on an empty stack.
	 */
	public static String getFragmentTitle(){		
		return titleStack.peek();
	}
	
	public static void setFragmentTitle(int title) {
		setFragmentTitle(res.getString(title));
	}
	/**
	 * Each call pushes, so the view always shows the newest title while older ones stay beneath
	 * it.
	 */
	public static void setFragmentTitle(String title) {
		titleStack.add(title);
		titleView.setText(titleStack.peek());
	}

	private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // The entering fragment slides in from the right; 0 gives the outgoing one no animation.
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right,0);
        transaction.replace(R.id.fragment_container, fragment);
        // Recording the transaction is what lets popStackItem undo it later.
        transaction.addToBackStack(null);
        transaction.commit();
    }
	
	public boolean isWlan() {
		return isWlan;
	}
	public static void setAddDAC(boolean isAddDAC) {
		SpeakerAddFirstActivity.isAddDAC = isAddDAC;
	}
	public static void setWlan(boolean isWlan) {
		SpeakerAddFirstActivity.isWlan = isWlan;
	}
	public static ScanResult getmScanResult() {
		return mScanResult;
	}
	public static void setmScanResult(ScanResult mScanResult) {
		SpeakerAddFirstActivity.mScanResult = mScanResult;
	}
	public static ScanResult getmTempResult() {
		return mTempResult;
	}
	public static void setmTempResult(ScanResult mTempResult) {
		SpeakerAddFirstActivity.mTempResult = mTempResult;
	}
	/**
	 * Every exit, whether from back(), the handler or elsewhere, plays the slide-out pair.
	 */
	@Override
	public void finish() {
		super.finish();	
		 Log.i(TAG,"finish");
		overridePendingTransition(R.anim.activity_slide_in_left,R.anim.activity_slide_out_right);
	} 
	
	/**
	 * Rounds to the nearest pixel for positive values: 16 dp at density 2.0 gives 32.5, cast to
	 * 32.
	 */
	public int dip2px(Context ctx, float dp) {  
        final float f = ctx.getResources().getDisplayMetrics().density;  
        return (int) (dp * f + 0.5f);  
    }
	// Soft key bar height: real display height minus the usable display height.
	private int getSoftKeyBarHeight(){
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    Display defaultDisplay = getWindowManager().getDefaultDisplay();
	    int realWidth = dm.widthPixels, realHeight = dm.heightPixels;
        // On API 14 to 16 the raw size comes from getRawWidth and getRawHeight by reflection; if
        // that fails the usable size stays and the result is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        try {
	            realWidth = (Integer) Display.class.getMethod("getRawWidth")
	                    .invoke(defaultDisplay);
	            realHeight = (Integer) Display.class.getMethod("getRawHeight")
	                    .invoke(defaultDisplay);
	        } catch (Exception e) {
	        }
	    }

	    // From API 17 the real size comes from getRealSize, also by reflection.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        try {
	            Point size = new Point();
	            Display.class.getMethod("getRealSize", Point.class).invoke(
	                    defaultDisplay, size);
	            realWidth = size.x;
	            realHeight = size.y;
	        } catch (Exception e) {
	        }
	    }
	    // A real height of 1920 against a usable 1776 gives 144; when the two match, the result is
	    // 0.
	    if (realHeight > dm.heightPixels) {
	        return realHeight - dm.heightPixels;
	    }

	    return 0;
	}
	
	/**
	 * Chooses the ratio by screen size: 800x480 and 1776x1080 use 0.24, any other size uses 0.31,
	 * so a 1920-high screen gets a top margin of 595.
	 */
	public static void fitTopMargin(View view){
		Log.i(TAG,"softKeyBarHeight = "+softKeyBarHeight);
		   int navigationBarHeight = SpeakerAddFirstActivity.softKeyBarHeight;
		   double radio = 0.24;
		   if(ApplicationManager.getInstance().getScreenHeight() == 800
				   &&ApplicationManager.getInstance().getScreenWidth() == 480){
			   radio = 0.24;
			   fitTopMargin(view,radio);
			   return;
		   }
		   else if(ApplicationManager.getInstance().getScreenHeight() == 1776
				   &&ApplicationManager.getInstance().getScreenWidth() == 1080){
		   }else{
			   radio =  0.31;
		   }
		   
		    fitTopMargin(view,radio);
	}
	
	
	
	
	
	/**
	 * Acts only on a ViewGroup, and its first child's layout params must be
	 * LinearLayout.LayoutParams for the cast to hold; an 800-high screen at 0.24 gets a margin of
	 * 192.
	 */
	public static void fitTopMargin(View view,double scale){
		
		if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            View ly = viewGroup.getChildAt(0);
            
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ly.getLayoutParams();
            
            int topMargin = 0;
            
            Log.d("test","the h:w is "+ApplicationManager.getInstance().getScreenHeight()+":"+ApplicationManager.getInstance().getSreenWidth());
            
            topMargin = (int) ((double) ApplicationManager.getInstance().getScreenHeight() * scale);
        	layoutParams.topMargin = topMargin;
            ly.setLayoutParams(layoutParams);
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(ApplicationManager.getInstance().isTablet()){
			if (ApplicationManager.isOrientionPortrait())
				frameLayout.setBackgroundResource(R.drawable.addspeaker_bg);
			else
				frameLayout.setBackgroundResource(R.drawable.speaker_add_landscape_bg);
		}	
			
	
	}
	/**
	 * Being an inner class, it keeps a reference to the activity it was made in; made in onCreate
	 * without a Looper argument, it handles messages on the thread that created it.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the number of speakers added, and it is forwarded to HomeActivity.
			if(msg.what == MSG_ADD_SPEAKER_SUCESS){
				Intent intent = new Intent(SpeakerAddFirstActivity.this ,HomeActivity.class);
				// HomeActivity reads these two extras to show the add-success notice and the
				// count.
				intent.putExtra("needtoShowAddSucess", 1);
				intent.putExtra("speakerAddNums", msg.arg1);
				startActivity(intent);	
				
				// Closes the wizard after HomeActivity is started, so back from home does not
				// return to it.
				SpeakerAddFirstActivity.this.finish();
			}
			
		}
	}
	
	
}
