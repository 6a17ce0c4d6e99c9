/*
 * Hosts three tabbed grids of featured tracks (New, Recommended and Top 20), each a
 * TrackGridViewFragment inside a ViewPager. On first creation it inflates and caches the view in a
 * static field, builds the three children in initview, and then loaddata requests 20 tracks per
 * category through Tidal.getCategoryTracks. Replies arrive on the static Myhandler, where the
 * message code picks which child receives the list before the pager adapter is refreshed. The
 * cached view, pager, children and handler stay until onDestroy clears them, so a re-created
 * fragment reuses the existing view instead of reloading.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.oppo.swpcontrol.tidal.utils.ScreenSizeHelper;
import com.oppo.swpcontrol.tidal.utils.Tidal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TracksViewPagerFragment extends Fragment {
	private static final String TAG = TracksViewPagerFragment.class.getSimpleName();
	public static final int MSG_NETWORK_ERROR = 0;
	public static final int MSG_NEW_TRACKS = 1;
	public static final int MSG_RECOMMENDED_TRACKS = 2;
	public static final int MSG_TOP20_TRACKS = 3;
	/**
	 * Kept across onCreateView calls; non-null means the children and requests already exist.
	 */
	static View myView = null;
	int mnumColumns;
	private static ViewPager myViewpager;
	LineTabIndicator myLineTabIndicator;
	private ArrayList<String> Titles;
	ArrayList<Fragment> mViewList;// contains fragment,not the view
	public static TrackGridViewFragment mNewTrackfg;
	public static TrackGridViewFragment mRecTrackfg;
	public static TrackGridViewFragment mTopTrackfg;
	public static Myhandler mhandler;
	String mpath;
	String mtype;
	private LinearLayout netError;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "oncreateview");
		((TidalMainActivity)TidalMainActivity.mContext).showTitle(getResources().getString(R.string.tidal_mymusic_tracks));
		if (myView == null) {
			myView = inflater.inflate(R.layout.tidal_whatsnew_tracksmore_fragment, container, false);
			netError = (LinearLayout) myView.findViewById(R.id.networkerror);
			mtype = getArguments().getString("type");
			mpath = getArguments().getString("path");
			if (mhandler == null) {
				mhandler = new Myhandler();
			}
			// Three columns only when the device counts as both tablet and pad, otherwise two.
			if (ScreenSizeHelper.isTablet(getActivity()) && ScreenSizeHelper.isPad(getActivity())) {
				mnumColumns = 3;
			}else {
				mnumColumns = 2;
			}
			// initview must run first because loaddata dereferences the three child fragments it
			// assigns.
			initview();
			loaddata();
			
		}else {
			// A cached view still attached to a previous container must be detached before it is
			// returned again, since a view can have only one parent.
			if (myView.getParent() != null) {
				ViewGroup parent =(ViewGroup) myView.getParent(); 
				if (parent != null) {
					parent.removeView(myView);
				}
			}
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
		TidalMainActivity.initBarsVisibility(TracksViewPagerFragment.this);
		TidalMainActivity mainac = ((TidalMainActivity)TidalMainActivity.mContext);
		if (mainac!= null) {
			mainac.hideMoreBtn(); 
		}
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Pending messages are removed so none reach the handler after the view is gone, and
		// nulling the statics makes the next onCreateView rebuild and reload.
		if (mhandler != null) {
			mhandler.removeCallbacksAndMessages(null);
			mhandler = null;
		}
		myView = null;
		myViewpager = null;
		mNewTrackfg = null;
		mRecTrackfg = null;
		mTopTrackfg = null;
		super.onDestroy();
	}
	
	void loaddata() {
		mNewTrackfg.setIsloading(true);
		mRecTrackfg.setIsloading(true);
		mTopTrackfg.setIsloading(true);
		// Each call asks for 20 items starting at offset 0 of the "featured" category.
		Tidal.getCategoryTracks("featured", "new", 20, 0);
		Tidal.getCategoryTracks("featured", "recommended", 20, 0);
		Tidal.getCategoryTracks("featured", "top", 20, 0);
	}
	void initview() {
		Log.d(TAG, "initview begain");
		mViewList = new ArrayList<Fragment>();
		if (Titles==null) {

			Titles = new ArrayList<String>();
		}
		//new
		mNewTrackfg = TrackGridViewFragment.getInstance(getChildFragmentManager(), mnumColumns,"new" , "featured");
		// Insertion order fixes the tab positions, New at 0, Recommended at 1 and Top 20 at 2,
		// matched index for index with Titles.
		mViewList.add(mNewTrackfg);
		Titles.add("New");
		//recommended
		mRecTrackfg = TrackGridViewFragment.getInstance(getChildFragmentManager(), mnumColumns,"recommended" , "featured");
		mViewList.add(mRecTrackfg);
		Titles.add("Recommended");
		//top
		mTopTrackfg = TrackGridViewFragment.getInstance(getChildFragmentManager(), mnumColumns,"top" , "featured");
		mViewList.add(mTopTrackfg);
		Titles.add("Top 20");
		// Children start with no list until a reply arrives.
		mNewTrackfg.setTracksList(null);
		mRecTrackfg.setTracksList(null);
		mTopTrackfg.setTracksList(null);

		myViewpager = (ViewPager) myView.findViewById(R.id.tracksmore_view_pager);
		myViewpager.setAdapter(new MyArtistViewPagerAdapter(getChildFragmentManager(), mViewList, Titles));
		// With one page kept on each side of the current one, selecting the middle tab keeps all
		// three children alive.
		myViewpager.setOffscreenPageLimit(1);

		myLineTabIndicator = (LineTabIndicator) myView.findViewById(R.id.tracksmore_line_tab_indicator);
		myLineTabIndicator.setEnableExpand(false);
		myLineTabIndicator.setViewPager(myViewpager);
		myLineTabIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
		Log.d(TAG, "initview end");
	}
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

	}
	/**
	 * Non-static, so it touches the netError of the fragment that created it; because it is stored
	 * statically, messages reach whichever handler is current.
	 */
	public class Myhandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first hides the network-error panel; it reappears only for a
			// MSG_NETWORK_ERROR whose payload string is "0".
			netError.setVisibility(View.GONE);
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				mNewTrackfg.setIsloading(false);
				mRecTrackfg.setIsloading(false);
				mTopTrackfg.setIsloading(false);
				// That case returns before the pager refresh at the end, while other error
				// payloads fall through to it.
				if (msg.obj.toString().equals("0")) {
					netError.setVisibility(View.VISIBLE);
					return;
				}
				break;
			case MSG_NEW_TRACKS:
				mNewTrackfg.setIsloading(false);
				if (msg.arg1 == 0) {//arg1=0,invalidate the old data
					if (mNewTrackfg.mTracksList != null) {
						mNewTrackfg.mTracksList.clear();
					}
				}
				mNewTrackfg.setTracksList((List) msg.obj);
				mNewTrackfg.mTracksListAdapter.notifyDataSetChanged();
				mNewTrackfg.hideloading();
				
				break;
			case MSG_RECOMMENDED_TRACKS:
				mRecTrackfg.setIsloading(false);
				mRecTrackfg.hideloading();
				mRecTrackfg.setTracksList((List) msg.obj);
				mRecTrackfg.mTracksListAdapter.notifyDataSetChanged();
				mRecTrackfg.hideloading();
				break;
			case MSG_TOP20_TRACKS:
				// This payload is a map rather than a plain list, with tracks under "List<Track>"
				// and the request size under "limit"; the type and total count are only logged.
				Map<String,Object> map = ( Map<String, Object>) msg.obj;
				List track = (List) map.get("List<Track>");
				String type = (String) map.get("commandType");
				int num = (Integer) map.get("totalNumberOfItems");
				int limit = (Integer) map.get("limit");
				Log.i(TAG, "the track commandtype is num is "+type+":"+num+":"+limit);
				mTopTrackfg.setIsloading(false);
				mTopTrackfg.hideloading();
				mTopTrackfg.setTracksList(track);
				// fewer items than requested means there is nothing more to load
				if (track != null) {
					// Example: with limit 20, a reply of 14 tracks turns off further loading,
					// while exactly 20 leaves the flag unchanged.
					if (track.size()<limit) {
						mTopTrackfg.mTracksListAdapter.hasmoredatatoload = false;
					}
				}
				mTopTrackfg.mTracksListAdapter.notifyDataSetChanged();
				mTopTrackfg.hideloading();
				
				break;
			default:
				break;
			}
			// Runs for every message that did not return early, so the tab content stays in step
			// with the children.
			if (myViewpager != null && myViewpager.getAdapter() != null) {
				myViewpager.getAdapter().notifyDataSetChanged();//refresh the pager after the data changed
			}
		}
	}
}
