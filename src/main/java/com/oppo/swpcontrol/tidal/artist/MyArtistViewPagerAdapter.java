package com.oppo.swpcontrol.tidal.artist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;

/**
 * The Class MyArtistViewPagerAdapter.
 *only for artist view pager
 */
public class MyArtistViewPagerAdapter extends FragmentPagerAdapter {
	
	/** The mfragment list. */
	private ArrayList<Fragment> mFragmentList;
	
	/** The mtitlelist. */
	private ArrayList<String> mtitlelist;
	
	/** The m fragment manager. */
	private FragmentManager mFragmentManager;
    
    /** The Constant TAG. */
    private static final String TAG = MyArtistViewPagerAdapter.class.getSimpleName();
    
    /** The m listener. */
    private OnReloadListener mListener;
    
    /**
     * Instantiates a new my artist view pager adapter.
     *
     * @param fm the fm
     */
    public MyArtistViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragmentManager = fm;
		mFragmentList = new ArrayList<Fragment>();
		mtitlelist = new ArrayList<String>();
	}
    
    /**
     * Instantiates a new my artist view pager adapter.
     *
     * @param fm the fm
     * @param viewlist the viewlist
     * @param titlelist the titlelist
     */
    public MyArtistViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> viewlist,ArrayList<String> titlelist) {
    	// The given lists are copied, not kept. A null or empty viewlist returns early, which
    	// leaves the title list empty.
    	super(fm);
    	mFragmentManager = fm;
    	mFragmentList = new ArrayList<Fragment>();
		mtitlelist = new ArrayList<String>();
    	if (viewlist == null ||viewlist.size() ==0) {
    		Log.d(TAG,"the viewlist is null or size is zero");
    		return;
		}else {
			if (mFragmentList == null) {
				mFragmentList = new ArrayList<Fragment>();
			}else {
				mFragmentList.clear();
			}
			for (Fragment view : viewlist) {
				mFragmentList.add(view);
			}
		}
    	mFragmentManager = fm;
    	// Without titles, the defaults "tab1" and "tab2" are used, so only two pages get a title.
    	if (titlelist ==null || titlelist.size() ==0) {
    		mtitlelist = new ArrayList<String>();
    		mtitlelist.add("tab1");
    		mtitlelist.add("tab2");
		}else {
			if (mtitlelist == null) {
				mtitlelist = new ArrayList<String>();
			}
			mtitlelist.clear();
			for (String string :titlelist) {
				mtitlelist.add(string);
			}
		}
 	}
    
    /**
     * set view list.
     *
     * @param viewlist the viewlist
     */
    public void setViewList(ArrayList<Fragment> viewlist) {
    	// Replaces the pages with a copy of viewlist but does not notify the pager; call reLoad
    	// afterwards.
    	if (mFragmentList == null) {
    		mFragmentList = new ArrayList<Fragment>();
    	}else {
			mFragmentList.clear();
			for (Fragment view : viewlist) {
				mFragmentList.add(view);
			}
		}
    }
    
    /**
     * set title list.
     *
     * @param titlelist the titlelist
     */
    public void setTitleList(ArrayList<String> titlelist) {
    	// Replaces the titles with a copy of titlelist; there must be one title for each page.
    	if (mtitlelist == null) {
			mtitlelist = new ArrayList<String>();
		}else {
			mtitlelist.clear();
			for (String title : titlelist) {
				mtitlelist.add(title);
			}
			
		}
    }
    
	@Override
	public int getCount() {
		Log.d(TAG,"getCount" + mFragmentList.size());
		return mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mtitlelist.get(position);
	}

	@Override
	  public Fragment getItem(int position) {
	    return mFragmentList.get(position);
	  }
	
	/**
	 * The default result keeps existing pages in place when notifyDataSetChanged runs.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
    /**
     * Set paged fragments.
     *
     * @param fragments the fragments
     */
    public void setPagerItems(ArrayList<Fragment> fragments) {
        // A null argument is ignored. Each old fragment is removed in its own transaction, then
        // the given list is kept by reference. This needs mFragmentManager, which both
        // constructors set.
        if( fragments != null ) {
        	/**remove the old fragment*/
        	for (int i = 0; i < mFragmentList.size(); i++) {
        		mFragmentManager.beginTransaction().remove(mFragmentList.get(i)).commit();
			}
            mFragmentList = fragments;
        }
    }
    
    /**
     * Calls the reload listener, if any, and refreshes the pager.
     */
    public void reLoad() {
    	// The listener runs before the notify, so any list changes it makes are seen by the pager.
    	if (mListener != null) {
			mListener.onReload();
		}
    	this.notifyDataSetChanged();
    }
	
    /**
     * The listener interface for receiving onReload events.
     * It is registered with setOnReloadListener and invoked by reLoad.
     */
    public interface OnReloadListener {
    	
	    /**
	     * On reload.
	     */
		public abstract void onReload();
    	
    }
    
	
	/**
	  * Set a reload listener.
	   *
	   * @param listener the listener
	   */
	  public void setOnReloadListener(OnReloadListener listener) {
		  mListener = listener;
	  }
	  

}
