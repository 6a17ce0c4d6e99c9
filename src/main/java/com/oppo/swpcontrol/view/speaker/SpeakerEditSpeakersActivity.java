/*
 * Hosts the speaker editing screens in one container and keeps a static stack mirroring the
 * attached fragments, so the fragments can reach the activity through static methods. A fresh
 * start adds the list fragment, and later screens go through replaceFragment, which records each
 * swap on the fragment manager's back stack. Back presses and the left action bar button end in
 * back(), which inspects the top of the mirror stack and either finishes the activity, hands the
 * event to the top fragment's onBackClicked, or pops one level. The static views and manager are
 * usable only between initActionBar and onDestroy.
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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;

import java.util.Stack;

public class SpeakerEditSpeakersActivity extends SpeakerBaseActivity
{
	private static final String TAG = "SpeakerEditSpeakersActivity";
	
	private ActionBar actionBar;
	
	/**
	 * Static so fragments can call the static helpers below; onDestroy clears these only while
	 * they still belong to the instance being destroyed.
	 */
	static Context mContext;
	
	static TextView titleView;
	
	private static ImageButton leftBtn;		
	
	private static TextView rightBtn;
	
	public static SpeakerEditOnBackClickListener mSpeakerEditOnBackClickListener;
	
	static FragmentManager fragmentManager;
	
	/**
	 * Mirrors attached fragments in attach order; back() and the right button inspect its top, and
	 * popStackItem keeps it in step with the fragment manager's back stack.
	 */
	static Stack<Fragment> mStack;
	
	public interface OnSpeakerEditBackClicked
	{
		void onBackClicked();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must exist before super.onCreate re-attaches saved fragments and before the commit below
		// attaches the first fragment, because onAttachFragment pushes into it.
		mStack = new Stack<Fragment>();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		
		mContext = this;
		
		initActionBar();
		
		
		fragmentManager = getFragmentManager();
		// On recreation the framework restores the fragments itself, so adding the list fragment
		// again would put a second copy in the container.
		if (savedInstanceState == null)
		{
			FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
			fragTransaction.add(R.id.fragment_container, new SpeakerEditSpeakersListFragment());
			fragTransaction.commit();
		}
		
	}
	
	@Override
	public void onAttachFragment(android.app.Fragment fragment)
	{
		Log.i(TAG, "onAttachFragment()");
        super.onAttachFragment(fragment);
        
        // Every attached fragment, including ones the framework restores, is pushed onto the
        // mirror stack here.
        pushStackItem(fragment);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// A newer instance may already have replaced these statics, so they are cleared only when
		// mContext still points at this one.
		if (mContext == this)
		{
			mContext = null;
			titleView = null;
			leftBtn = null;
			rightBtn = null;
			fragmentManager = null;
			mStack.clear();
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		//slide in and out animation when the activity finishes
		overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
	}

	public static void pushStackItem(Fragment frag)
	{
		if (null != frag)
		{
			mStack.add(frag);
		}
	}

	public static Fragment peekStackItem()
	{
		if (mStack.empty())
		{
			return null;
		}
		return mStack.peek();
	}

	public static Fragment popStackItem()
	{
		// An empty mirror returns null without touching the fragment manager; otherwise one back
		// stack entry and the matching mirror entry are popped together so both stay aligned.
		if (mStack.empty())
		{
			return null;
		}
		fragmentManager.popBackStack();
		return mStack.pop();
	}
	
	
	
	private void initActionBar()
	{
		actionBar = getActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
		// mContext is set in onCreate before this runs, so the inflater uses this activity.
		View mView = LayoutInflater.from(mContext).inflate(R.layout.actionbar_swp_playqueue_view, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(mView);

		leftBtn = (ImageButton) mView.findViewById(R.id.SwpActionBarLeftBtn);
		rightBtn = (TextView) mView.findViewById(R.id.SwpActionBarRightBtn);
		
		// The right button starts hidden; fragments reveal it through showActionbarStyle.
		rightBtn.setVisibility(View.INVISIBLE);
		titleView = (TextView) mView.findViewById(R.id.SwpActionBarTitle);
		titleView.setText(getResources().getString(R.string.speaker_edit));
		
		//register listener
		leftBtn.setOnClickListener(new SpeakerEditOnBackClickListener());
		rightBtn.setOnClickListener(new SpeakerEditOnBackClickListener());
	}
	
	public static void setActionBarConfirmBtnEnabled(boolean isEnabled)
	{
		// rightBtn is null before initActionBar and after onDestroy, so calls outside that window
		// throw.
		if (isEnabled)
		{
			rightBtn.setEnabled(true);
		}
		else
		{
			rightBtn.setEnabled(false);
		}
	}
	
	public static void showActionbarStyle(boolean isShow)
	{
		if (isShow)
		{
			rightBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			rightBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	class SpeakerEditOnBackClickListener implements OnClickListener
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.SwpActionBarLeftBtn:
				{
					Log.d(TAG, "===========>SwpActionBarLeftBtn!");
					back();
					break;
				}
				
				case R.id.SwpActionBarRightBtn:
				{
					Log.d(TAG, "===========>SwpActionBarRightBtn!");
					// The right button acts here only when the grouping fragment is on top; a
					// fragment can take the button over by setting its own listener on it.
					Fragment fragment =  peekStackItem();
					if (fragment instanceof  SpeakerEditSpeakersGroupingFragment)
					{
						back();
					}
					break;
				}
				
			}
		}
		
	}
	
	@Override
	public void onBackPressed()
	{
		back();
	}
	
	public void back()
	{
		// The list fragment is the root, so back there closes the activity; the three editing
		// fragments handle back themselves; anything else pops one level, and with an empty stack
		// peek gives null and popStackItem does nothing.
		Fragment fragment =  peekStackItem();
		if (fragment instanceof  SpeakerEditSpeakersListFragment)
		{
			finish();
			Log.d(TAG, "back() fragment instanceof SpeakerEditSpeakersListFragment");
		}
		else if (fragment instanceof  SpeakerEditSpeakersMainFragment)
		{
			Log.d(TAG, "back() fragment instanceof SpeakerEditSpeakersMainFragment");
			((SpeakerEditSpeakersMainFragment)fragment).onBackClicked();
		}
		else if (fragment instanceof  SpeakerEditSpeakersAlterNameFragment)
		{
			Log.d(TAG, "back() fragment instanceof SpeakerEditSpeakersAlterNameFragment");
			((SpeakerEditSpeakersAlterNameFragment)fragment).onBackClicked();
		}
		else if (fragment instanceof  SpeakerEditSpeakersGroupingFragment)
		{
			Log.d(TAG, "back() fragment instanceof SpeakerEditSpeakersGroupingFragment");
			((SpeakerEditSpeakersGroupingFragment)fragment).onBackClicked();
		}
		else
		{
			Log.d(TAG, "back() fragment instanceof else");
			popStackItem();
		}
	}

	public static void replaceFragment(Fragment fragment)
	{
		FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
		// Only the entering animation and the pop exit animation are set; addToBackStack lets
		// popStackItem undo the swap, and the new fragment reaches the mirror stack through
		// onAttachFragment.
		fragTransaction.setCustomAnimations(R.anim.fragment_slide_in_right, 0, 0, 
								R.anim.fragment_slide_out_right);
		fragTransaction.replace(R.id.fragment_container, fragment);
		fragTransaction.addToBackStack(null);
		fragTransaction.commit();
	}

	public static void setFragmentTitle(String title)
	{
		titleView.setText(title);
	}
}
