/*
 * Hosts the favourite-scene screens: it requests the scene list and first shows
 * FavoriteSceneListFragment, and the fragments navigate through static helpers. Every fragment
 * attached to the activity is pushed on mStack via onAttachFragment. replaceFragment swaps the
 * container's fragment and records the transaction on the back stack, and popStackItem undoes one
 * step by popping both the manager's back stack and mStack. back(), used by the left action-bar
 * button and the system back key, checks the top of mStack: for the list fragment it finishes the
 * activity, and for the info and playlist fragments it pops one level. The static fields tie these
 * helpers to the most recently created instance.
 */
package com.oppo.swpcontrol.view.speaker;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteSceneInfoFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteSceneListFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteScenePlaylistFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;

import java.util.Stack;

/**
 *  Implement the activity fragment for speaker open scene function.
 */
public class SpeakerOpenSceneActivity  extends SpeakerBaseActivity {

	private static final String TAG ="SpeakerOpenSceneActivity";
    private static Button rightBtn = null;
    private Context mContext = null;
    /**
     * Holds fragments in attach order, and back() treats its top as the visible screen; it is
     * static and rebuilt in each onCreate.
     */
    static Stack<Fragment> mStack;
    /**
     * Set in onCreate; replaceFragment and popStackItem depend on it, so they need an instance to
     * have been created first.
     */
    static FragmentManager fragmentManager;
    static TextView   titleView;
    /**
     * Holds the last resource id passed to setFragmentTitle(int); the String overload leaves it
     * unchanged.
     */
    static int fragmentTitle;
    private static ImageButton leftBtn = null;

    private ActionBar actionBar=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must exist before any fragment attaches, including those super.onCreate restores,
        // because onAttachFragment pushes every attached fragment here.
        mStack = new Stack<Fragment>();
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_fragment);
        mContext = this;
        initActionBar();

        //To get scene_list first time from device.
        Log.i(TAG, "request scene list");
        SpeakerGroupControl.getSceneListCommand("sonica");
        fragmentManager = getFragmentManager();
        // On recreation the framework restores the fragments itself, so the root list fragment is
        // added only on a fresh start, which keeps it from being added twice.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, new FavoriteSceneListFragment());
            transaction.commit();
        }
    }
    
    @Override
    public void onAttachFragment (Fragment  fragment ) {
        super.onAttachFragment(fragment);
        // Every attached fragment is pushed, including the root list fragment and each one added
        // by replaceFragment.
        pushStackItem(fragment);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onRestart() {
		playNowplayingIcon(rightBtn);
		super.onRestart();
		Log.i(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void finish(){
		super.finish();
		// Called after super.finish so that the slide animation applies to this exit.
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	public static  void  pushStackItem(Fragment  fragment )
	 {
	  // A null fragment is ignored, so mStack only holds real fragments.
	  if(fragment!=null)
	  mStack.add(fragment);
	 }
	
    public static  Fragment  peekStackItem()
    {
	 // Returns null on an empty stack instead of letting Stack.peek throw EmptyStackException.
	 if(mStack.empty())
	  return null;
	 return mStack.peek();
    }
	
    public static  Fragment   popStackItem()
    {
	if(mStack.empty())
	 return null;
		
	 // Keeps both stacks in step: the manager pops one back-stack entry asynchronously while the
	 // fragment leaves mStack at once; on an empty mStack neither stack is touched.
	 fragmentManager.popBackStack();
	 return mStack.pop();
    }

	private void initActionBar() {
		actionBar=this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View actionBarView = inflater.inflate(R.layout.actionbar_swp_simple_view, null);
		actionBar.setDisplayShowCustomEnabled(true); 
		actionBar.setCustomView(actionBarView);

		leftBtn = (ImageButton) actionBarView.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (Button) actionBarView.findViewById(R.id.SwpActionBarRightBtn);

        titleView = (TextView) actionBarView.findViewById(R.id.SwpActionBarTitle);
        titleView.setText(this.getResources().getString(R.string.speaker_open_scene));
        
		// Both buttons share one listener, which tells them apart by view id.
		leftBtn.setOnClickListener(new SpeakerEditOnBackClickListener());
		rightBtn.setOnClickListener(new SpeakerEditOnBackClickListener());
		playNowplayingIcon(rightBtn);
	}

	class SpeakerEditOnBackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
                case R.id.SwpActionBarLeftBtn:
                    Log.d(TAG,"===========>SwpActionBarLeftBtn!");
                    back();
                    break;
                case R.id.SwpActionBarRightBtn:
                    Log.d(TAG,"===========>SwpActionBarRightBtn!");
                    NowplayingActivity.startNowPlayingActivity(0,mContext);
                    break;
            }
        }
    }
    
	@Override
	public void onBackPressed() {
	    // System back runs the same logic as the left button; if the top is of any other type, or
	    // the stack is empty, the press has no effect.
	    back();
	    return;
	}
	
	public void back(){
		Log.i(TAG,"back()!!!");
        Fragment tmpFragment = peekStackItem();
        // The list fragment is the root screen, so back leaves the activity.
        if(tmpFragment instanceof FavoriteSceneListFragment){
        	Log.i(TAG,"fragment instanceof FavoriteSceneListFragment");
       	 	finish();
        }else if(tmpFragment instanceof FavoriteSceneInfoFragment){
        	Log.i(TAG,"fragment instanceof FavoriteSceneInfoFragment");
        	// The info and playlist screens sit on the back stack, so back pops one level.
        	popStackItem();
        }else if(tmpFragment instanceof FavoriteScenePlaylistFragment){
        	Log.i(TAG,"fragment instanceof FavoriteScenePlaylistFragment");
        	popStackItem();
        }	
	}
	
	public static void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();

        // The enter animation slides the new fragment in, and the pop-exit animation slides it out
        // when popStackItem later pops this transaction.
        transaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, R.anim.fragment_slide_out_right);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
	
    /**
     * Both overloads need initActionBar to have run, since titleView is looked up there.
     */
    public static void setFragmentTitle(String str){
       titleView.setText(str);
    }

    public static void setFragmentTitle(int id){
       fragmentTitle = id;
       titleView.setText(fragmentTitle);
    }
    
    private void playNowplayingIcon(Button btn) {
    }

}
