/*
 * Shows three playlist grids of the "featured" category (new, recommended, exclusive) as tabs in a
 * pager, starts their loads and fills them as results arrive. onCreateView inflates the layout
 * once and keeps it in a static field, so initview and loaddata run only on the first creation
 * after onDestroy has cleared that cache; later calls reattach the cached view. loaddata marks
 * each grid as loading and issues three requests. Myhandler, reachable through the public static
 * mhandler, takes messages keyed by the MSG_ constants, ends the matching grid's loading state,
 * hands it the playlists and refreshes the pager. The grids, handler, fragment manager and adapter
 * are static and shared across instances.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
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
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows three featured playlist tabs: new, recommended and exclusive. The view, handler, adapter
 * and tab fragments are held in static fields, so they outlive a single fragment instance. The
 * cached view and titles are released when a fragment is destroyed.
 */
public class PlaylistsViewPagerFragment extends Fragment implements TidalMainActivity.OnOrientationChanged {


	private static final String TAG = PlaylistsViewPagerFragment.class
			.getSimpleName();

	private ViewPager myViewpager;
	LineTabIndicator myLineTabIndicator;
	List<Playlist> mNewPlaylistList;
	private static ArrayList<String> Titles;
	/**
	 * Column count passed to every grid; starts at 2 and is recomputed only in
	 * onOrientationChanged: 3 on a portrait tablet, 5 on a landscape tablet, 2 otherwise.
	 */
	int mnumColumns = 2;

	/**
	 * One grid per tab; initview sets them, and the handler and loaddata write into them, so they
	 * must exist before either runs.
	 */
	public static PlaylistsGridViewFragment mNewPlayListfg;
	public static PlaylistsGridViewFragment mRecPlayListfg;
	public static PlaylistsGridViewFragment mExcPlayListfg;
	static FragmentManager fm;
	ArrayList<Fragment> mViewList;
	public static Myhandler mhandler;
	static View myView;
	String mpath;
	String mtype;
	/**
	 * Message codes read by Myhandler; a MSG_NETWORK_ERROR whose obj prints as "0" shows the error
	 * panel.
	 */
	public static final int MSG_NETWORK_ERROR = 0;
	public static final int MSG_NEW_PlAYLISTS = 1;
	public static final int MSG_RECOMMENDED_PlAYLISTS = 2;
	public static final int MSG_EXCLUSIVE_PlAYLISTS = 3;
	private LinearLayout netError;
	static PagerAdapter viewPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "oncreateview");
		((TidalMainActivity) TidalMainActivity.mContext)
				.showTitle(getResources().getString(R.string.tidal_Playlists));
		if (myView == null) {
			myView = inflater.inflate(
					R.layout.tidal_whatsnew_playlistsmore_fragment, container,
					false);
			netError = (LinearLayout) myView.findViewById(R.id.networkerror);
			// getArguments() must be non-null here, so the fragment has to be created with "type"
			// and "path" arguments.
			mtype = getArguments().getString("type");
			mpath = getArguments().getString("path");
			mhandler = new Myhandler();
			// initview must run before loaddata, because loaddata calls setIsloading on the grids
			// that initview creates.
			initview();
			loaddata();
		} else {
			// Reuse the cached view: detach it from its previous parent first
			ViewGroup parent = (ViewGroup) myView.getParent();
			if (parent != null) {
				parent.removeView(myView);
			}
			// myViewpager is an instance field, so a new fragment instance reusing the cached view
			// must look it up again.
			myViewpager = (ViewPager) myView
					.findViewById(R.id.playlistsmore_view_pager);
		}
        Log.i(TAG,"oncreateview end");
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	public void onResume() {
		Log.i(TAG, "onResume");
		TidalMainActivity.initBarsVisibility(this);
		super.onResume();

	}

	public void onDestroy() {
		super.onDestroy();
		// Clearing the cache sends the next onCreateView down the first-creation path, which
		// rebuilds the tabs and reloads the data.
		myView = null;
		Titles = null;
	}

	void loaddata() {
		// Every grid is put into the loading state first; the handler clears it when that grid's
		// result or a network error arrives.
		mNewPlayListfg.setIsloading(true);
		mRecPlayListfg.setIsloading(true);
		mExcPlayListfg.setIsloading(true);
		Integer limit = 20;
		Integer offset = 0;
		// Each request asks for the first 20 playlists, at offset 0.
		Tidal.getCategoryPlaylists("featured", "new", limit, offset);
		Tidal.getCategoryPlaylists("featured", "recommended", limit,
				offset);
		Tidal.getCategoryPlaylists("featured", "exclusive", limit,
				offset);
	}

	void initview() {
		Log.d(TAG, "initview begin");
		// Fragments and Titles are filled in the same order, so tab i shows fragment i under title
		// i.
		mViewList = new ArrayList<Fragment>();
		if (Titles == null) {
			Titles = new ArrayList<String>();
		}
		fm = this.getChildFragmentManager();
		{
			mNewPlayListfg = PlaylistsGridViewFragment.getInstance(fm,
					mnumColumns, "new", "featured");
			mViewList.add(mNewPlayListfg);
			Titles.add("New");
		}
		{
			mRecPlayListfg = PlaylistsGridViewFragment.getInstance(fm,
					mnumColumns, "recommended", "featured");
			mViewList.add(mRecPlayListfg);
			Titles.add("Recommended");
		}
		{
			mExcPlayListfg = PlaylistsGridViewFragment.getInstance(fm,
					mnumColumns, "exclusive", "featured");
			mViewList.add(mExcPlayListfg);
			Titles.add("Exclusive");
		}
		// The grids start with no playlists until the handler delivers them.
		mNewPlayListfg.setPlayLists(null);
		mRecPlayListfg.setPlayLists(null);
		mExcPlayListfg.setPlayLists(null);


		myViewpager = (ViewPager) myView
				.findViewById(R.id.playlistsmore_view_pager);
		viewPagerAdapter = new MyArtistViewPagerAdapter(
				getChildFragmentManager(), mViewList, Titles);
		myViewpager.setAdapter(viewPagerAdapter);
		// Keeps one page on each side alive; with three tabs, showing the middle tab keeps all
		// three.
		myViewpager.setOffscreenPageLimit(1);
		myLineTabIndicator = (LineTabIndicator) myView
				.findViewById(R.id.playlistsmore_line_tab_indicator);
		myLineTabIndicator.setEnableExpand(false);
		myLineTabIndicator.setViewPager(myViewpager);

		// The listener's callbacks are all empty, so page changes trigger nothing here.
		myLineTabIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
		Log.d(TAG, "initview end");
	}

	@Override
	public void onOrientationChanged() {
		
		Log.d(TAG,"onOrientationChanged");
		
		// Fetches the grids again from fm with the new column count and resets the existing
		// adapter so the pager rebuilds its pages; fm and myViewpager must already be set.
		setColumeNumber();

		mNewPlayListfg = PlaylistsGridViewFragment.getInstance(fm,
				mnumColumns, "new", "featured");
		mRecPlayListfg = PlaylistsGridViewFragment.getInstance(fm,
				mnumColumns, "recommended", "featured");
		mExcPlayListfg = PlaylistsGridViewFragment.getInstance(fm,
				mnumColumns, "exclusive", "featured");
		myViewpager.setAdapter(viewPagerAdapter);
	}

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

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
		}
	}

	public class Myhandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The error panel is hidden on every message and shown again only for a network error
			// whose obj is "0".
			netError.setVisibility(View.GONE);
			Log.i(TAG, "msg.what = " + msg.what);
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				mNewPlayListfg.setIsloading(false);
				mRecPlayListfg.setIsloading(false);
				mExcPlayListfg.setIsloading(false);
				// obj must be non-null for a network error, since toString() is called on it.
				if (msg.obj.toString().equals("0")) {

					netError.setVisibility(View.VISIBLE);
					return;
				}
				break;
			case MSG_NEW_PlAYLISTS:
				mNewPlayListfg.setIsloading(false);
				List<Playlist> playlists = (List<Playlist>) msg.obj;
				// Only the new tab clears its existing list first, and only when arg1 is 0; the
				// other tabs pass the list straight to setPlayLists.
				if (msg.arg1 == 0 && mNewPlayListfg.mPlaylistList != null) {
					mNewPlayListfg.mPlaylistList.clear();
				}
				mNewPlayListfg.setPlayLists(playlists);
				mNewPlayListfg.mPlayListAdapter.notifyDataSetChanged();
				mNewPlayListfg.hideloading();
				break;
			case MSG_RECOMMENDED_PlAYLISTS:
				mRecPlayListfg.setIsloading(false);
				playlists = (List<Playlist>) msg.obj;
				mRecPlayListfg.setPlayLists(playlists);
				mRecPlayListfg.mPlayListAdapter.notifyDataSetChanged();
				mRecPlayListfg.hideloading();
				break;
			case MSG_EXCLUSIVE_PlAYLISTS:
				mExcPlayListfg.setIsloading(false);
				playlists = (List<Playlist>) msg.obj;
				mExcPlayListfg.setPlayLists(playlists);
				mExcPlayListfg.mPlayListAdapter.notifyDataSetChanged();
				mExcPlayListfg.hideloading();
				break;
			default:
				break;
			}

			// Whatever the message was, the pager adapter is told its data changed.
			if (myViewpager != null && myViewpager.getAdapter() != null) {
				myViewpager.getAdapter().notifyDataSetChanged();
			}
		}
	}

}
