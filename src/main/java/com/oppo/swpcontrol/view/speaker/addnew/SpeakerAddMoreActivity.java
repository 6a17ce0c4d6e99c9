/*
 * Runs a multi-step wizard for adding speakers. Each step is a Fragment in one container, and each
 * attached step is pushed onto a static stack whose top is the current step. The Prev and Next
 * buttons and the system Back key read that top: next() hands off to the step's onNextClicked,
 * while back() pops the step, finishes the activity or defers to the step. Steps share state
 * through static fields (the scan results, the WLAN and DAC flags, the parsed speaker list) and
 * push their titles onto titleStack. onCreate must run before the static helpers, because it sets
 * fragmentManager, res, titleView and titleStack.
 */
package com.oppo.swpcontrol.view.speaker.addnew;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mediatek.elian.ElianHelper;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SpeakerAddMoreActivity extends SpeakerBaseActivity {

	public static final String TAG = "SpeakerAddMoreActivity";
	public static final int MSG_NEW_SPEAKER_LIST = 0;
	/**
	 * Steps read this to choose between the add-DAC title and the add-speaker title; the success
	 * list also uses it to hide the test-ring buttons.
	 */
	public static boolean isAddDAC = true;
	public static SpeakerClass mSpeaker = new SpeakerClass(null);
	/**
	 * Filled only by parseNewSpeakerList; it stays null until that runs or when the map has no
	 * speakerInfo entry.
	 */
	public static List<Map<String, Object>> mSpklist;
	public static TextView btnNext;
	public static ImageButton btnPrev;
	public static ScanResult mScanResult;
	public static ScanResult mTempResult;
	private static boolean mIsWlan;
	static String strResult;
	static int fragmentTitle;
	static Resources res;

	static FragmentManager fragmentManager;
	/**
	 * Mirrors the attached steps in attach order, so peek gives the step on screen; popStackItem
	 * keeps it in step with the FragmentManager back stack.
	 */
	static Stack<Fragment> mStack;	
	/**
	 * Each step pushes its title here when its view is created, and the title bar always shows the
	 * newest entry.
	 */
	static Stack<String> titleStack;	
	static TextView titleView;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// Stacks are recreated on every creation; being static, they would otherwise keep entries
		// from an earlier wizard. mStack comes before super.onCreate, which attaches restored steps.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_add);

		try {
			// Any exception, such as getActionBar returning null under a theme without an action
			// bar, is ignored; the visible title bar is the one inside the layout.
			getActionBar().hide();
		} catch (Exception e) {

		}
		
		titleView = (TextView) findViewById(R.id.SwpActionBarTitle);
		// Night mode uses the page background drawable and keeps the layout's title colour; day
		// mode switches to a white background with black title text.
		if(ApplicationManager.getInstance().isNightMode())
		{		
			findViewById(R.id.speaker_add_act_root_layout).setBackgroundResource(R.drawable.page_bg);
		}
		else
		{
			findViewById(R.id.speaker_add_act_root_layout).setBackgroundResource(R.color.white);
			titleView.setTextColor(getResources().getColor(R.color.black));
		}
		
		btnOnClick();
		titleStack = new Stack<String>();
		res = getResources();
		fragmentManager =  getFragmentManager();		
		// On a restore, the FragmentManager re-attaches the saved steps itself, each passing
		// through onAttachFragment; adding the first step again would put a duplicate in the
		// container and on mStack.
		if( savedInstanceState != null ) return;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				
		Fragment addSpeakerFragment = new SpeakerAddmoreDeviceChooseFragment();
		fragmentTransaction.add(R.id.fragment_container, addSpeakerFragment);
		fragmentTransaction.commit();
		
		
		
		

	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(TAG, "onAttachFragment:" + fragment );
		super.onAttachFragment(fragment);
		pushStackItem(fragment);		
	}
	
	public static void cleanStackItem() {
		mStack.clear();
	}
	
	public static void pushStackItem(Fragment fragment) {
		if( fragment == null ) return;
		// Creates the stack on demand in case a push comes before onCreate has run.
		if( mStack == null ) mStack = new Stack<Fragment>();		
		mStack.add(fragment);
	}

	/**
	 * Returns null on an empty stack; back() treats null as a reason to finish, and next() ignores
	 * it because instanceof is false for null.
	 */
	public static Fragment peekStackItem() {
		if( mStack.empty() ) return null;
		return mStack.peek();		
	}
	
	/**
	 * Reverses the last back-stack transaction and drops the matching mirror entry. popBackStack
	 * is asynchronous, so the old fragment is still on screen when this returns.
	 */
	public static Fragment popStackItem( ) {
		if( mStack.empty() ) return null;

		fragmentManager.popBackStack();
		
		
		
		return mStack.pop();		
	}
	
	
	
	private void btnOnClick() {
		btnPrev = (ImageButton) findViewById(R.id.addspeaker_prev);
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		btnNext = (TextView) findViewById(R.id.addspeaker_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();				
			}
		});

		
	}
	
	@SuppressWarnings("unused")
	private void getActionbar() {

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);    
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.show();
		
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_swp_simple_view, null);	
		mActionBar.setDisplayShowCustomEnabled(true);

		mActionBar.setCustomView(mCustomView);
		titleView = (TextView) mCustomView.findViewById(R.id.SwpActionBarTitle);
		ImageButton back = (ImageButton) mCustomView.findViewById(R.id.SwpActionBarLeftBtn);
		back.setVisibility(View.INVISIBLE);
		
		Button done = (Button) mCustomView.findViewById(R.id.SwpActionBarRightBtn);
		done.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onDestroy() {
		try {
			ApplicationManager.getInstance().getActivityList().remove(this);
		}
		catch (Exception e) {	
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		back();
	}

	/**
	 * Routes Back by step type. The first step finishes the activity; the wired-or-wireless choice
	 * and DAC tips simply pop. The speaker list stops the Elian smart connection and pops, the
	 * success list ignores Back, the finish step acts as if Next were pressed, and search-failed
	 * stops the connection and defers to the step. Any other step stops the connection and pops,
	 * and the Wi-Fi entry steps also hide the keyboard.
	 */
	public void back( ) {
		
		Fragment fragment = peekStackItem();
		
		Log.i(TAG, "back Fragment:" + fragment );
		
		if( fragment == null ) {
			finish();
		}
		else {
			if( fragment instanceof SpeakerAddmoreDeviceChooseFragment ) {				
				finish();
			}
			else if( fragment instanceof SpeakerAddmoreWlanorlineFragment ) {
				popStackItem();
			}
			else if( fragment instanceof SpeakerAddMoreDacTipsFragment ){
				popStackItem();
			}
			else if( fragment instanceof SpeakerAddmoreListFragment ) {
				Log.d(TAG, "now speakerlist fragment don't response the return key");
				ElianHelper.getInstance().stopSmartConnection();
				popStackItem();
				
			}
			else if( fragment instanceof SpeakerAddMoreAddSuccessListFragment ) {
				Log.d(TAG, "now SpeakerAddMoreAddSuccessListFragment fragment don't response the return key");
			}
			else if( fragment instanceof SpeakerAddmorefinishFragment ) {
				((SpeakerAddmorefinishFragment)fragment).onNextClicked();
			}
			else if( fragment instanceof SpeakerAddmoreSearchFailedFragment ) {
				ElianHelper.getInstance().stopSmartConnection();
				((SpeakerAddmoreSearchFailedFragment)fragment).back();	
			}
			else {
				ElianHelper.getInstance().stopSmartConnection();				
				popStackItem();							
				// The popped fragment is still held in the local variable, so its keyboard can be
				// hidden after it leaves the stack.
				if( fragment instanceof SpeakerAddmoreWlanselectwifiFragment ) {
					((SpeakerAddmoreWlanselectwifiFragment)fragment).hideSoftInput();		
				}
				if(fragment instanceof SpeakerAddmoreConnectToHiddenNetworkFragment){
					((SpeakerAddmoreConnectToHiddenNetworkFragment)fragment).hideInputKeyBoard();
					
				}
			}
		}
		
	}
	
	/**
	 * Only the listed step types react to Next; on any other step, or on an empty stack, the call
	 * does nothing.
	 */
	public void next() {

		Fragment fragment = peekStackItem();
				
		Log.i(TAG, "next Fragment:" + fragment );				
		if( fragment instanceof SpeakerAddmoreAddResetSpeakerHintFragment ) {
        	((SpeakerAddmoreAddResetSpeakerHintFragment)fragment).onNextClicked();		
		}
		else if( fragment instanceof SpeakerAddmoreSpklistFragment ) {
			((SpeakerAddmoreSpklistFragment)fragment).onNextClicked();		
			
		}
		else if( fragment instanceof SpeakerAddmorefinishFragment ) {
			((SpeakerAddmorefinishFragment)fragment).onNextClicked();	
		}
		else if( fragment instanceof SpeakerAddmoreListFragment ) {
			((SpeakerAddmoreListFragment)fragment).onNextClicked();	
		}
		else if( fragment instanceof SpeakerAddmoreWlanselectwifiFragment ) {
			((SpeakerAddmoreWlanselectwifiFragment)fragment).onNextClicked();	
		}
		else if( fragment instanceof SpeakerAddmoreConnectToHiddenNetworkFragment ){
			((SpeakerAddmoreConnectToHiddenNetworkFragment)fragment).onNextClicked();
		}
		else if( fragment instanceof SpeakerAddMoreAddSuccessListFragment ){
			((SpeakerAddMoreAddSuccessListFragment)fragment).onNextClicked();
		}
					
	}
	
	
	
	/**
	 * Stack.peek throws EmptyStackException if no step has set a title yet.
	 */
	public static String getFragmentTitle( ) {
        return titleStack.peek();
    }
    
    /**
     * Resolves the string through the Resources saved in onCreate, so it needs onCreate to have
     * run.
     */
    public static void setFragmentTitle(int res) {
        setFragmentTitle(SpeakerAddMoreActivity.res.getString(res));
    }

    public static void setFragmentTitle(String title) {
        titleStack.add(title);
        titleView.setText( titleStack.peek() );
    }

	/**
	 * Replaces the container content with a slide-in from the right and records it on the back
	 * stack, so popStackItem's popBackStack can undo it; the new fragment reaches mStack through
	 * onAttachFragment.
	 */
	private void showFragment(Fragment fragment) {		
		FragmentTransaction ft =  getFragmentManager().beginTransaction();
		ft.setCustomAnimations(
			R.anim.fragment_slide_in_right,
			0,
			0,
			0
		);
		ft.replace(R.id.fragment_container, fragment);
		ft.addToBackStack( null );
		ft.commit();
	}
	
	/**
	 * Round-trips speakerInfo through JSON to turn the raw list into string-keyed maps, with
	 * Gson's default of Double for numbers. If the key is missing, toJson writes "null", fromJson
	 * returns null, and mSpklist becomes null.
	 */
	public static void parseNewSpeakerList(Map<String, Object> map) {
		
		Gson g = new Gson();
		String jsons = g.toJson((ArrayList<Object>)map.get("speakerInfo"));
		Reader iReader = new StringReader(jsons);
		mSpklist = g.fromJson(iReader, new TypeToken<List<Map<String, Object>>>() {}.getType());
		Log.d(TAG,"mSpklist is:" + mSpklist);
	}
	
	/**
	 * Implemented by steps that react to Next; next() calls it on the step at the top of the
	 * stack.
	 */
	public interface OnSpeakerAddClicked {
        public void onNextClicked();
    }
	
	
	@Override
	public void finish() {
		super.finish();

		// Every exit, including the finish() calls inside back(), leaves with the slide-out-right
		// animation.
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);

	}
	
	/**
	 * These static accessors keep their values until they are overwritten, even across separate
	 * runs of the wizard.
	 */
	public static void setWlan(boolean isWlan){
		mIsWlan = isWlan;
	}
	
	public static boolean getWlan(){
		return mIsWlan;
	}
	
	public static void setAddDAC(boolean isAdd){
		isAddDAC = isAdd;
	}
	
	public static ScanResult getmScanResult(){
		return mScanResult;
	}
	
	public static void setmScanResult(ScanResult result){
		mScanResult = result;
	}
	
	public static ScanResult getmTempResult(){
		return mTempResult;
	}
	
	public static void setmTempResult(ScanResult result){
		mTempResult = result;
	}
}
