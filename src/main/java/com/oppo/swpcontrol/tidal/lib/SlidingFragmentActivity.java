package com.oppo.swpcontrol.tidal.lib;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * A FragmentActivity whose content view lies above a sliding menu. setContentView sets the
 * content layer, setBehindContentView the menu layer; the SlidingMenu holding both becomes the
 * window's content the first time content is set.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mAttached;

	@Override
	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		getSlidingMenu().setContent(view);
		if (!mAttached) {
			mAttached = true;
			super.setContentView(getSlidingMenu(),
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		getSlidingMenu().setMenu(view);
	}

	@Override
	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		// There is no right-hand menu: the left one is shown.
		getSlidingMenu().showMenu();
	}

	@Override
	public void showContent() {
		getSlidingMenu().showContent();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		// The activities run without an action bar, so there is nothing to slide with the content.
	}
}
