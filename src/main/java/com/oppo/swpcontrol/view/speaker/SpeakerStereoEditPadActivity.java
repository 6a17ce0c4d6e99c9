/*
 * Runs a transparent-window screen that edits stereo pairs by hosting one fragment at a time and
 * driving a shared action bar over them. onCreate reads the "editType" extra and picks the first
 * fragment: release, create or settings. Every attached fragment is pushed onto a static stack,
 * and back() and next() act on its top entry, either finishing the activity or popping this stack
 * together with the fragment back stack. The views, context and stacks are static so that
 * fragments can set titles and start the slide animations, so they are valid only after onCreate
 * has set them. Each slide copies the title into a second view, animates the two in opposite
 * directions, then clears the copy.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ActionbarSlideClass;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Stack;

public class SpeakerStereoEditPadActivity extends SpeakerBaseActivity {
	public final static String TAG = "SpeakerStereoEditPadActivity";
	public static TextView leftBtn;
	public static TextView rightBtn;
	public static TextView fragmentTitle;
	public static TextView fragmentTitle2;
	public static Context mcontext;
	public static ImageView leftImageBtn;
	/**
	 * Base animation length in milliseconds: the incoming title uses 500 ms and the outgoing copy
	 * uses duration + 200 = 700 ms.
	 */
	public static int duration = 500;
	public static final int TYPE_NORMAL_EDIT = 0;
	public static final int TYPE_DIRECT_CREATE = 1;
	public static final int TYPE_DIRECT_SINGLE_RELEASE = 2;
	public static final int TYPE_DIRECT_MULTI_RELEASE = 3;
	/**
	 * Static so that back() can tell a screen opened directly for create or single release, where
	 * Back closes the activity, from normal editing, where Back pops one level.
	 */
	public static int editType = TYPE_NORMAL_EDIT;
	/**
	 * Taken once in onCreate from the size of SpeakerManager's stereo-available list; it is not
	 * refreshed later.
	 */
	public static int availableSingleSpeakerNum = 0;
	
	 // 控制动画速度
	public static float mFactor = 2.0f;
	
	// 已附加的 Fragment 栈
	static Stack<Fragment> mStack;
	/**
	 * Every setFragmentTitle call pushes onto this stack, and the title shown is always the most
	 * recently added string.
	 */
	static Stack<String> titleStack;
	/**
	 * Held statically because the static popStackItem needs it to pop the fragment back stack.
	 */
	static FragmentManager fragmentManager;
	static Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both stacks are recreated on every onCreate, so entries from an earlier instance never
		// carry over. mStack is made before super.onCreate, which attaches restored fragments.
		mStack = new Stack<Fragment>();
		super.onCreate(savedInstanceState);
		setTheme(R.style.dayTheme);
		setTheme(R.style.MyDialogStyle);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Intent intent = getIntent();
		String type = intent.getStringExtra("editType");
		
		// Integer.parseInt throws if the extra is missing or not a decimal string, so callers must
		// pass, for example, "1" for a direct create.
		editType = Integer.parseInt(type);
		
		// Static reference to this activity, used by the static animation helpers as their
		// Context.
		this.mcontext = this;
		setContentView(R.layout.activity_speaker_stereo_edit_pad);

		leftBtn = (TextView) findViewById(R.id.SwpActionBarLeftBtn);
		leftImageBtn = (ImageView) findViewById(R.id.SwpActionBarLeftImageBtn);
		rightBtn = (TextView) findViewById(R.id.SwpActionBarRightBtn);
		fragmentTitle = (TextView) findViewById(R.id.SwpActionBarTitle);
		fragmentTitle2 = (TextView) findViewById(R.id.SwpActionBarTitle2);
		availableSingleSpeakerNum = SpeakerManager.getStereoAvailableSpeakerList().size();
		titleStack = new Stack<String>();
		res = getResources();
		btnOnClick();
		
		fragmentManager = getFragmentManager();
		// After a restore the FragmentManager re-attaches the saved fragments itself, so adding
		// the initial fragment again would stack a duplicate.
		if (savedInstanceState != null) {
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// editType 2 opens release with the stereo name, id and completeness strings from the
		// intent, and 1 opens create; 0, 3 and any other value fall through to settings.
		if(editType == TYPE_DIRECT_SINGLE_RELEASE){
			String stereoName = getIntent().getStringExtra("stereoName");
			String stereoId = getIntent().getStringExtra("stereoId");
			String isSpeakerComplete = getIntent().getStringExtra("isSpeakerComplete");
			fragmentTransaction.replace(R.id.fragment_container, 
					new SpeakerStereoReleasePadFragment(stereoName, stereoId, isSpeakerComplete));
		}else if(editType == TYPE_DIRECT_CREATE){
			fragmentTransaction.replace(R.id.fragment_container, 
					new SpeakerStereoCreatePadFragment());
		}else{
			fragmentTransaction.replace(R.id.fragment_container, 
					new SpeakerStereoSettingsPadFragment());
		}
		
		// The initial replace is not added to the back stack, so popStackItem's popBackStack only
		// undoes transactions made later with addToBackStack.
		fragmentTransaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		Log.i(TAG, "onAttachFragment:"+fragment);
		super.onAttachFragment(fragment);
		// Pushing on attach keeps the stack top equal to the fragment that was attached most
		// recently.
		pushStackItem(fragment);
	}
	
	public static void setFragmentTitle(String titleString){
		Log.i(TAG, "setFragmentTitle titleString");
		titleStack.add(titleString);
		// The text shown is the top of the title stack, which is always the string just added.
		fragmentTitle.setText(titleStack.peek());
	}
	
	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0);
		transaction.replace(R.id.fragment_container, fragment);
		// Adding to the back stack lets popStackItem's popBackStack undo this replace. The exit
		// animation of 0 means the old fragment leaves without an animation.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG,"onBackPressed");
		back();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that it sets the transition of this activity's closing.
		overridePendingTransition(-1, -1);
	}

	/**
	 * A null top or the settings fragment finishes the activity. The create fragment always gets
	 * onLeftBtnClicked first, then finishes in direct-create mode or slides the bar back and pops
	 * otherwise. The release fragment finishes in direct single-release mode or pops. Any other
	 * fragment runs the full left slide and pops.
	 */
	public void back() {
		Fragment fragment = peekStackItem();
		Log.i(TAG, "back Fragment:" + fragment);

		if (fragment == null) {
			finish();
		} else if (fragment instanceof SpeakerStereoSettingsPadFragment) {
			finish();
		} else if(fragment instanceof SpeakerStereoCreatePadFragment){
			if(editType == TYPE_DIRECT_CREATE){
				((SpeakerStereoCreatePadFragment)fragment).onLeftBtnClicked();
				finish();
			}else{
				((SpeakerStereoCreatePadFragment)fragment).onLeftBtnClicked();
				actionbarAnimInLeftOnlyLeftTextViewBtn();
				popStackItem();
			}
		}else if(fragment instanceof SpeakerStereoReleasePadFragment){
			if(editType == TYPE_DIRECT_SINGLE_RELEASE){
				finish();
			}else{
				actionbarAnimInLeftOnlyLeftTextViewBtn();
				popStackItem();
			}
			
		}else{
			actionbarAnimInLeft();
			popStackItem();
		}
	}

	/**
	 * The right button acts only when the create fragment is on top; it does nothing for any other
	 * fragment.
	 */
	public void next() {
		Fragment fragment = peekStackItem();
		Log.i(TAG, "next Fragment:" + fragment);
		if (fragment instanceof SpeakerStereoCreatePadFragment) {
			((SpeakerStereoCreatePadFragment) fragment).onRightBtnClicked();
		}
	}

	public static void cleanStackItem() {
		if (null != mStack) {
			mStack.clear();
		}
	}

	public static void pushStackItem(Fragment fragment) {
		if (mStack == null) {
			mStack = new Stack<Fragment>();
		}
		if (fragment != null) {
			mStack.add(fragment);
		}
	}

	
	/**
	 * This assumes mStack is non-null, which onCreate ensures before any fragment can attach.
	 */
	public static Fragment peekStackItem() {
		if (mStack.empty()) {
			return null;
		}
		return mStack.peek();
	}

	public static Fragment popStackItem() {
		if (mStack.empty()) {
			return null;
		}
		// popBackStack runs asynchronously while the local pop happens at once. The two stacks
		// stay aligned only if each back-stack entry matches exactly one pushed fragment.
		fragmentManager.popBackStack();
		
		return mStack.pop();
	}

	private void btnOnClick() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		leftImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}
	
	public static void actionbarAnimInLeft(){
		Log.i(TAG, "actionbarAnimInLeft");
		// The full variants also animate rightBtn, while the OnlyLeft variants leave it untouched.
		ActionbarSlideClass.actionbarAnimInLeft(mcontext, leftImageBtn, fragmentTitle, fragmentTitle2, rightBtn);
	}
	
	public static void actionbarAnimInLeftOnlyLeftBtn(){
		Log.i(TAG, "actionbarAnimInLeftOnlyLeftBtn");
		actionbarAnimInLeftOnlyLeftBtn(mcontext, leftImageBtn, fragmentTitle, fragmentTitle2);
	}
	
	public static void actionbarAnimInLeftOnlyLeftTextViewBtn(){
		Log.i(TAG, "actionbarAnimInLeftwithLeftTextViewBtn");
		// The TextView variants animate the text left button (leftBtn) instead of the image button
		// (leftImageBtn).
		actionbarAnimInLeftOnlyLeftBtn(mcontext, leftBtn, fragmentTitle, fragmentTitle2);
	}
	
	public static void actionbarAnimInRight(){
		Log.i(TAG, "actionbarAnimInRight");
		ActionbarSlideClass.actionbarAnimInRight(mcontext, leftImageBtn, fragmentTitle, fragmentTitle2, rightBtn);
	}
	
	public static void actionbarAnimInRightOnlyLeftBtn(){
		Log.i(TAG, "actionbarAnimInRightOnlyLeftBtn");
		actionbarAnimInRightOnlyLeftBtn(mcontext, leftImageBtn, fragmentTitle, fragmentTitle2);
	}
	
	public static void actionbarAnimInRightOnlyLeftTextViewBtn(){
		Log.i(TAG, "actionbarAnimInRightOnlyLeftBtn");
		actionbarAnimInRightOnlyLeftBtn(mcontext, leftBtn, fragmentTitle, fragmentTitle2);
	}
	
	/**
	 * The old title is copied into fragmentTitle2_2 and slides out to the left over 700 ms, while
	 * the real title slides in from the right over 500 ms. Both slides decelerate with factor
	 * mFactor, and viewToMoveL fades in through the alpha-in animation.
	 */
	public static void actionbarAnimInRightOnlyLeftBtn(Context context,
			final View viewToMoveL, final TextView fragmentTitle2,
			final TextView fragmentTitle2_2) {
		/** 如果不修改 textview的text属性，会出现重复显示 (垂直方向前后两个text 重叠，看不清晰) 
		 *2.0f 为速度倍数
		 */
		fragmentTitle2_2.setText(fragmentTitle2.getText());
		
		 // 动画
        Animation animation_out = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_out_left);
		animation_out.setInterpolator(new DecelerateInterpolator(mFactor)); // 控制减速
		animation_out.setDuration(duration + 200);
		fragmentTitle2_2.startAnimation(animation_out);
		//2_2会覆盖2，所以此属性不能修改，否则会出现text重叠
		Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_in_right);	
		animation2.setInterpolator(new DecelerateInterpolator(mFactor));
		animation2.setDuration(duration);
		fragmentTitle2.startAnimation(animation2);
		Animation animationAlpha_in = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_in_alpha);
		viewToMoveL.startAnimation(animationAlpha_in);

		// The copy is cleared 20 ms before the configured action bar animation time, after it has
		// done its job during the slide.
		int clearTextTime = context.getResources().getInteger(R.integer.actionbar_animTime)-20;
		final Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragmentTitle2_2.setText("");
			}
		}, clearTextTime);
	}
	
	/**
	 * Mirror of the right-slide helper: the copy leaves to the right, the title enters from the
	 * left, and viewToMoveL fades out.
	 */
	public static void actionbarAnimInLeftOnlyLeftBtn(Context context,
			final View viewToMoveL, final TextView fragmentTitle2,
			final TextView fragmentTitle2_2) {
		fragmentTitle2_2.setText(fragmentTitle2.getText());

		Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_out_right);	
		animation2.setInterpolator(new DecelerateInterpolator(mFactor));
		animation2.setDuration(duration + 200);
		fragmentTitle2_2.startAnimation(animation2);

		Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_in_left);
		animation1.setInterpolator(new DecelerateInterpolator(mFactor));
		animation1.setDuration(duration);
		fragmentTitle2.startAnimation(animation1);
		
		Animation animationAlpha_out = AnimationUtils.loadAnimation(context, R.anim.actionbar_slide_out_alpha);
		viewToMoveL.startAnimation(animationAlpha_out);

		int clearTextTime = context.getResources().getInteger(R.integer.actionbar_animTime)-20;
		final Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragmentTitle2_2.setText("");
			}
		}, clearTextTime);
	}

}
