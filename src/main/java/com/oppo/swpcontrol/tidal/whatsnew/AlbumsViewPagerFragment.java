/*
 * Shows featured albums as three pager tabs, New, Recommended and Top 20, each backed by a static
 * AlbumGridViewFragment. onCreateView inflates the layout only when the static myView is null.
 * That first pass runs initview to build the tabs and then loaddata to request each category;
 * later passes reuse the cached view and refresh the three grids. Myhandler takes messages whose
 * what is one of the MSG_ codes, fills the matching grid and refreshes the pager. onDestroy clears
 * the static view, handler and fragment manager, so the next instance rebuilds everything.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.MyArtistViewPagerAdapter;
import com.oppo.swpcontrol.tidal.utils.LineTabIndicator;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the New, Recommended and Top 20 album grids as three pager tabs. The root view is static,
 * so it is shared by instances of this fragment until one of them is destroyed.
 */
public class AlbumsViewPagerFragment extends Fragment implements
		TidalMainActivity.OnOrientationChanged {

	String mtype;
	String mpath;
	private final static String TAG = AlbumsViewPagerFragment.class
			.getSimpleName();

	private ViewPager myViewpager;
	ArrayList<Fragment> mViewList;
	/**
	 * Static and never cleared in this class; initview adds three titles to whatever it already
	 * holds.
	 */
	private static ArrayList<String> Titles;

	/**
	 * Set in initview and again in onOrientationChanged; the reuse branch, loaddata and Myhandler
	 * dereference them without null checks.
	 */
	public static AlbumGridViewFragment mNewAlbumfg = null;
	public static AlbumGridViewFragment mRecAlbumfg = null;
	public static AlbumGridViewFragment mTopAlbumfg = null;

	private MyArtistViewPagerAdapter myViewAdapter = null;
	private LinearLayout netError = null;
	int mnumColumns = 2;

	LineTabIndicator myLineTabIndicator;
	static FragmentManager fm;

	/**
	 * Values of msg.what that Myhandler switches on.
	 */
	public static final int MSG_NETWORK_ERROR = 0;
	public static final int MSG_NEW_ALBUMS = 1;
	public static final int MSG_RECOMMENDED_ALBUMS = 2;
	public static final int MSG_TOP20_ALBUMS = 3;
	/**
	 * Created on first inflation and nulled in onDestroy, so it exists only while a built view is
	 * cached.
	 */
	public static Myhandler mhandler;

	/**
	 * Static so the built view outlives this instance; whether it is null decides between
	 * inflating and reusing.
	 */
	static View myView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(TAG, "oncreateview");
		((TidalMainActivity) TidalMainActivity.mContext).showTitle(getResources()
				.getString(R.string.tidal_mymusic_albums));
		Log.d(TAG, "the myView is " + myView);
		if (myView == null) {
			myView = inflater.inflate(
					R.layout.tidal_whatsnew_albumsmore_fragment, container,
					false);

			netError = (LinearLayout) myView.findViewById(R.id.networkerror);
			// Read only on first inflation, and getArguments() must be non-null here.
			mtype = getArguments().getString("type");
			mpath = getArguments().getString("path");

			mhandler = new Myhandler();
			// Must run before loaddata, because loaddata calls setIsloading on the grid fragments
			// that initview creates.
			initview();
			loaddata();
		} else {
			// the cached view is reused, so detach it from its old parent first
			Log.d(TAG, "##############===>remove parent" + myView.getParent());
			// A View can have only one parent, and returning it while still attached to the old
			// container makes the framework throw IllegalStateException.
			if (myView.getParent() != null) {
				ViewGroup parent = (ViewGroup) myView.getParent();
				if (parent != null) {
					parent.removeView(myView);
				}
			}
			netError = (LinearLayout) myView.findViewById(R.id.networkerror);
			myViewpager = (ViewPager) myView.findViewById(R.id.albumsmore_view_pager);
			// This instance's fields start null, so the pager and adapter are taken back from the
			// cached view.
			myViewAdapter = (MyArtistViewPagerAdapter) myViewpager.getAdapter();
			// Depends on the static grids set during the first build.
			mNewAlbumfg.mAlbumAdapter.notifyDataSetChanged();
			mRecAlbumfg.mAlbumAdapter.notifyDataSetChanged();
			mTopAlbumfg.mAlbumAdapter.notifyDataSetChanged();
		}
		Log.i(TAG, "oncreateview end");
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		TidalMainActivity.initBarsVisibility(this);
		
		// hide more menu button.
		TidalMainActivity activity = (TidalMainActivity) TidalMainActivity.mContext;
		if (activity != null) {
			activity.hideMoreBtn();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Clearing these makes the next onCreateView take the inflate branch and build a new
		// handler and fragment manager.
		myView = null;
		mhandler = null;
		fm = null;
		super.onDestroy();
	}

	void loaddata() {
		mNewAlbumfg.setIsloading(true);
		mRecAlbumfg.setIsloading(true);
		mTopAlbumfg.setIsloading(true);
		// Requests the first page of 20 for each of the three featured categories.
		Integer limit = 20;
		Integer offset = 0;
		Tidal.getCategoryAlbums("featured", "new", limit, offset);
		Tidal.getCategoryAlbums("featured", "recommended", limit, offset);
		Tidal.getCategoryAlbums("featured", "top", limit, offset);
	}

	void initview() {
		Log.d(TAG, "initview begain");
		mViewList = new ArrayList<Fragment>();
		if (Titles == null) {
			Titles = new ArrayList<String>();
		}

		// Kept in a static field so onOrientationChanged can fetch the grids again later.
		fm = getChildFragmentManager();
		mNewAlbumfg = AlbumGridViewFragment.getInstance(fm, mnumColumns,
				"new", "featured");
		mViewList.add(mNewAlbumfg);
		Titles.add("New");

		mRecAlbumfg = AlbumGridViewFragment.getInstance(fm, mnumColumns,
				"recommended", "featured");
		mViewList.add(mRecAlbumfg);
		Titles.add("Recommended");

		mTopAlbumfg = AlbumGridViewFragment.getInstance(fm, mnumColumns, "top",
				"featured");
		mViewList.add(mTopAlbumfg);
		Titles.add("Top 20");

		mNewAlbumfg.setAlbumLists(null);
		mRecAlbumfg.setAlbumLists(null);
		mTopAlbumfg.setAlbumLists(null);

		myViewpager = (ViewPager) myView.findViewById(R.id.albumsmore_view_pager);
		myViewAdapter = new MyArtistViewPagerAdapter(getChildFragmentManager(),
				mViewList, Titles);
		myViewpager.setAdapter(myViewAdapter);
		// With three tabs, keeping one page on each side means the middle tab holds all three
		// pages alive.
		myViewpager.setOffscreenPageLimit(1);

		myLineTabIndicator = (LineTabIndicator) myView
				.findViewById(R.id.albumsmore_line_tab_indicator);
		myLineTabIndicator.setEnableExpand(false);

		myLineTabIndicator.setViewPager(myViewpager);
		myLineTabIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
		Log.d(TAG, "initview end");
	}

	/**
	 * Tablet portrait gives 3 columns, tablet landscape 5, and a phone always 2; initview does not
	 * call this, so the first build uses the initial 2.
	 */
	private void setColumeNumber() {
		if (ApplicationManager.getInstance().isTablet()) {
			if (ApplicationManager.isOrientionPortrait()) {
				mnumColumns = 3;
			} else {
				mnumColumns = 5;
			}
		} else {
			mnumColumns = 2;
		}
	}

	@Override
	public void onOrientationChanged() {
		setColumeNumber();
		// Fetches the grids again with the new column count, then sets the same adapter again so
		// the pager rebuilds its pages.
		mNewAlbumfg =AlbumGridViewFragment
				.getInstance(fm, mnumColumns, "new",
						"featured");
		mRecAlbumfg =AlbumGridViewFragment.getInstance(fm, mnumColumns,
				"recommended", "featured");
		mTopAlbumfg =AlbumGridViewFragment.getInstance(fm, mnumColumns,
				"top", "featured");
		myViewpager.setAdapter(myViewAdapter);
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is ViewPager.SCROLL_STATE_IDLE; once scrolling settles, the loading
			// indicator of the current tab is hidden, and any index other than 0 or 1 maps to Top
			// 20.
			if (state == 0) {
				if (myViewpager.getCurrentItem() == 0) {
					mNewAlbumfg.hideloading();
				} else if (myViewpager.getCurrentItem() == 1) {
					mRecAlbumfg.hideloading();
				} else {
					mTopAlbumfg.hideloading();
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	public class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden on every message; only a network error whose obj reads "0" shows it again.
			netError.setVisibility(View.GONE);
			int num = 0;
			String commandType = null;
			List List = null;
			int totalNumberOfItems = 0;
			int limit = 0;

			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				mNewAlbumfg.setIsloading(false);
				mRecAlbumfg.setIsloading(false);
				mTopAlbumfg.setIsloading(false);
				// msg.obj must be non-null; the "0" case returns early and skips the adapter
				// refresh below, while other values fall through to it.
				if (msg.obj.toString().equals("0")) {
					netError.setVisibility(View.VISIBLE);
					return;
				}
				break;
			case MSG_NEW_ALBUMS:
				mNewAlbumfg.setIsloading(false);
				// An arg1 of 0 empties the current list before the new one is set.
				if (msg.arg1 == 0 && mNewAlbumfg.mAlbumList != null) {
					mNewAlbumfg.mAlbumList.clear();
				}
				mNewAlbumfg.setAlbumLists((List) msg.obj);
				mNewAlbumfg.mAlbumAdapter.notifyDataSetChanged();
				mNewAlbumfg.hideloading();
				break;
			case MSG_RECOMMENDED_ALBUMS:
				mRecAlbumfg.setIsloading(false);
				mRecAlbumfg.setAlbumLists((List) msg.obj);
				mRecAlbumfg.mAlbumAdapter.notifyDataSetChanged();
				mRecAlbumfg.hideloading();
				break;
			case MSG_TOP20_ALBUMS:
				// The Top 20 reply is a map; the Integer casts unbox, so a missing offset,
				// totalNumberOfItems or limit key throws NullPointerException.
				Map map = (Map) msg.obj;
				List = (List) map.get("List<Album>");
				num = (Integer) map.get("offset");
				commandType = (String) map.get("commandType");
				totalNumberOfItems = (Integer) map.get("totalNumberOfItems");
				limit = (Integer) map.get("limit");
				Log.i(TAG, "the track commandtype is num is " + commandType
						+ ":" + totalNumberOfItems + ":" + limit);
				mTopAlbumfg.setIsloading(false);
				// A page shorter than the limit means no more to load; for example, 12 albums
				// against a limit of 20 sets hasmoredatatoload to false.
				if (List != null && List.size() < limit)
					mTopAlbumfg.mAlbumAdapter.hasmoredatatoload = false;
				
				mTopAlbumfg.setAlbumLists(List);
				mTopAlbumfg.mAlbumAdapter.notifyDataSetChanged();
				mTopAlbumfg.hideloading();
				break;
			}
			
			// Normally the same adapter as myViewAdapter, so both branches notify one object.
			if (myViewpager != null && myViewpager.getAdapter() != null) {
				myViewpager.getAdapter().notifyDataSetChanged();
			}

			if (myViewAdapter != null) {
				myViewAdapter.notifyDataSetChanged();
			}
		}
	}

}
