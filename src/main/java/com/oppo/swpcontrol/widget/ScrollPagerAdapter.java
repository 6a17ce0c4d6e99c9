/*
 * Serves a fixed list of Views to a ViewPager: instantiateItem adds the view at a position to the
 * pager and returns that same view as the page key, isViewFromObject matches keys by identity, and
 * destroyItem removes the view again.
 */
package com.oppo.swpcontrol.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ScrollPagerAdapter extends PagerAdapter {
    private final static String TAG = "ScrollPagerAdapter";
    private List<View> mList = new ArrayList<View>();
    
    public ScrollPagerAdapter(){}
    
	/**
	 * Keeps the caller's list itself, so getCount follows later changes made to it.
	 */
	public ScrollPagerAdapter(ArrayList<View> list) {
        mList = list;
    }
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.i(TAG,"the destroyItem "+position);
		ViewPager viewpager = (ViewPager) container;
		if(mList != null && mList.get(position) != null) {
			viewpager.removeView(mList.get(position));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		Log.i(TAG,"the instantiateitem "+position+"/"+mList.size());
		ViewPager viewpager = (ViewPager) container;
		Log.i(TAG,"mList.get("+position+"):"+mList.get(position));
		if(mList != null&&mList.get(position)!=null) {
		    viewpager.addView(mList.get(position));
		}
		return mList.get(position);
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state to restore.
		return null;
	}
	
	public void startUpdate(View arg0) {
		
	}
}
