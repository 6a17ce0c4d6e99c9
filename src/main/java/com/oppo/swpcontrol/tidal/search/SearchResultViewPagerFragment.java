/*
 * Shows the Tidal search results for one query as four tabs: artists, albums, playlists and
 * tracks. onCreateView inflates the layout, shows the spinner and starts four searches. The
 * handler expects messages whose what codes match the constants below; each one stores its list
 * and total and sets one part of the tag mask. Once all four categories have answered, it shows
 * either the all-empty panel or the pager. The selected page is kept in curItem, so that a rebuild
 * after an orientation change reopens the same tab.
 */
package com.oppo.swpcontrol.tidal.search;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ProgressBar;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.MyArtistViewPagerAdapter;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.LineTabIndicator;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchResultViewPagerFragment extends Fragment implements TidalMainActivity.OnOrientationChanged {

	private static final String TAG = "SearchResultViewPagerFragment";
	private View mView;
	private LineTabIndicator myLineTabIndicator;
	private ViewPager mViewPager;
	private Context mContext;
	private TidalMainActivity mActivity;
	/**
	 * Public and static, and replaced by each call of the three-argument constructor, so messages
	 * reach the handler of the most recently constructed fragment.
	 */
	public static SearchResultViewPagerFragmentHandler mHander;
	private String mSearchText;
	/**
	 * Message what codes: 0 reports a network error, and 1 to 4 carry the artist, album, playlist
	 * and track results.
	 */
	public static final int GET_SEARCH_MSG_NETWORK_ERROR = 0;
	public static final int GET_SEARCH_ARTISTS_MSG = 1;
	public static final int GET_SEARCH_ALBUMS_MSG = 2;
	public static final int GET_SEARCH_PLAYLISTS_MSG = 3;
	public static final int GET_SEARCH_TRACKS_MSG = 4;
	/**
	 * Grid column count passed to each result fragment; updateColumnCount sets it to 5, 3 or 2.
	 */
	private int column = 1;
	/**
	 * Tab titles handed to the pager adapter together with the page list, one per page in the same
	 * order.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Index of the last selected page, set by the page listener and restored when initViewPager
	 * rebuilds the pager.
	 */
	private int curItem = 0;

	public static SearchArtistGridViewFragment mArtistFragment;
	public static SearchAlbumGridViewFragment mAlbumFragment;
	public static SearchPlaylistGridViewFragment mPlayListFragment;
	public static SearchTrackGridViewFragment mTrackFragment;
	private List<Artist> mArtistList = new ArrayList<Artist>();
	private List<com.oppo.swpcontrol.tidal.utils.Album> mAlbumList = new ArrayList<com.oppo.swpcontrol.tidal.utils.Album>();
	private List<Playlist> mPlaylistList = new ArrayList<Playlist>();
	private List<Track> mTrackList = new ArrayList<Track>();
	private ProgressBar loading;
	private LinearLayout netError;
	private LinearLayout searchAllNone;
	/**
	 * Totals reported in each result message and passed to the grid adapters through setTotalNums;
	 * they can exceed the 30 items fetched.
	 */
	private int totalNumberOfArtist = 0;
	private int totalNumberOfAlbum = 0;
	private int totalNumberOfPlaylist = 0;
	private int totalNumberOfTrack = 0;
	/**
	 * Bit mask of the categories that have answered: artists set 0xf, albums 0xf0, playlists 0xf00
	 * and tracks 0xf000. 0xffff means all four have answered. 0xf0000 is added once the pager is
	 * built, so later messages no longer match.
	 */
	private	Integer tag = 0;
	/**
	 * Stays true until any category returns a non-empty list.
	 */
	private	boolean isAllNone = true;
	private LinearLayout content;

	public SearchResultViewPagerFragment() {
		super();
	}
	
	/**
	 * Takes the context, activity and query up front; a fragment restored through the no-argument
	 * constructor has none of these fields set.
	 */
	@SuppressLint("ValidFragment")
	public SearchResultViewPagerFragment(Context context,TidalMainActivity activity,String searchText) {
		super();
		this.mContext = context;
		this.mActivity = activity;
		this.mSearchText = searchText;
		tag = 0;
		isAllNone = true;
		mHander = new SearchResultViewPagerFragmentHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater);
		// Reset so that a recreated view again waits for all four answers before deciding what to
		// show.
		tag = 0;
		isAllNone = true;
		// Hides the result content behind the spinner until the handler decides what to show.
		showWaiting(true);
		exeSearch();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		TidalMainActivity.initBarsVisibility(this);
		TidalMainActivity.enterSearch();
		// Unset when the system restored this fragment through the no-argument constructor.
		mActivity = (TidalMainActivity) getActivity();
        mActivity.showView();
	}

	private void exeSearch() {
		// Each category asks for up to 30 items from offset 0.
		Tidal.getSearchArtists(mSearchText, 30, 0);
		Tidal.getSearchAlbums(mSearchText, 30, 0);
		Tidal.getSearchPlaylists(mSearchText, 30, 0);
		Tidal.getSearchTracks(mSearchText, 30, 0);
	}

	private void initView(LayoutInflater inflater) {
		// Must run before showWaiting, which uses the loading and content views found here.
		mView = inflater.inflate(R.layout.tidal_search_result, null);
		netError = (LinearLayout)mView.findViewById(R.id.networkerror);
		searchAllNone =(LinearLayout)mView.findViewById(R.id.searchresultallnone);
		loading =(ProgressBar)mView.findViewById(R.id.tidal_loading);
		content =(LinearLayout)mView.findViewById(R.id.tidal_search_result);
		updateColumnCount();
	}

	/**
	 * Builds one page per category in the fixed order artists, albums, playlists, tracks, so page
	 * indexes 0 to 3 match those categories. A category with an empty list gets a
	 * SearchResultNoneFragment with its own message instead of a grid.
	 */
	private void initViewPager() {
		Log.i(TAG, "<initViewPager> start");
		updateColumnCount();
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		titles.add(mContext.getResources().getString(
				R.string.tidal_search_artist));
		if(mArtistList.size()>0){
			mArtistFragment = SearchArtistGridViewFragment.getInstance(
					getChildFragmentManager(), column, mSearchText);
			// The grid fragment gets the total count and the list, and its adapter is refreshed,
			// before the fragment is added to the pager.
			mArtistFragment.mArtistAdapter.setTotalNums(totalNumberOfArtist);
			mArtistFragment.setArtistLists(mArtistList);
			mArtistFragment.mArtistAdapter.notifyDataSetChanged();
			list.add(mArtistFragment);
		}else{
			list.add(SearchResultNoneFragment.getInstance(getChildFragmentManager(), getResources().getString(R.string.tidal_search_artist_none)));
		}
		titles.add(mContext.getResources().getString(
				R.string.tidal_search_album));
		if(mAlbumList.size()>0){
			mAlbumFragment = SearchAlbumGridViewFragment.getInstance(
					getChildFragmentManager(), column, mSearchText);
			mAlbumFragment.mAlbumAdapter.setTotalNums(totalNumberOfAlbum);
			mAlbumFragment.setAlbumLists(mAlbumList);
			mAlbumFragment.mAlbumAdapter.notifyDataSetChanged();
			list.add(mAlbumFragment);
		}else{
			list.add(SearchResultNoneFragment.getInstance(getChildFragmentManager(), getResources().getString(R.string.tidal_search_album_none)));
		}
		titles.add(mContext.getResources().getString(
				R.string.tidal_search_playlist));
		if(mPlaylistList.size()>0){
			mPlayListFragment = SearchPlaylistGridViewFragment.getInstance(
					getChildFragmentManager(), column, mSearchText);
			mPlayListFragment.mPlayListAdapter.setTotalNums(totalNumberOfPlaylist);
			mPlayListFragment.setPlayLists(mPlaylistList);
			mPlayListFragment.mPlayListAdapter.notifyDataSetChanged();
			list.add(mPlayListFragment);
		}else{
			list.add(SearchResultNoneFragment.getInstance(getChildFragmentManager(), getResources().getString(R.string.tidal_search_playlist_none)));
		}
		titles.add(mContext.getResources().getString(
				R.string.tidal_search_track));
		if(mTrackList.size()>0){
			mTrackFragment = SearchTrackGridViewFragment.getInstance(
					getChildFragmentManager(), column, mSearchText);
			mTrackFragment.mTracksListAdapter.setTotalNums(totalNumberOfTrack);
			mTrackFragment.setTracksList(mTrackList);
			mTrackFragment.mTracksListAdapter.notifyDataSetChanged();
			list.add(mTrackFragment);
		}else{
			list.add(SearchResultNoneFragment.getInstance(getChildFragmentManager(), getResources().getString(R.string.tidal_search_track_none)));
		}
		mViewPager = (ViewPager) mView
				.findViewById(R.id.tidal_search_result_viewpager);
		mViewPager.setAdapter(new MyArtistViewPagerAdapter(
				getChildFragmentManager(), list, titles));
		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);
		myLineTabIndicator = (LineTabIndicator) mView
				.findViewById(R.id.search_line_tab_indicator);
		myLineTabIndicator.setViewPager(mViewPager);
		MyOnPageChangeListener pageChangelistener = new MyOnPageChangeListener();
		myLineTabIndicator.setOnPageChangeListener(pageChangelistener);
		// Reopens the tab recorded by the page listener; for example, tab 2 (playlists) stays open
		// after a rebuild.
		mViewPager.setCurrentItem(curItem);
	}

	private void showWaiting(boolean isShow){
		Log.i("", "isShow = "+isShow);
		if(isShow){
			loading.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		}else{
			loading.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Tablets get 5 columns in landscape and 3 in portrait, and other devices get 2. It runs
	 * before the pager is built, so new grid fragments get the current count.
	 */
	public void updateColumnCount() {
		if (ApplicationManager.getInstance().isTablet()) {
			if (!ApplicationManager.isOrientionPortrait()) {
				column = 5;
			} else {
				column = 3;
			}
		} else {
			column = 2;
		}
	}

	@SuppressLint("HandlerLeak")
	public class SearchResultViewPagerFragmentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			Map<String, Object> map = null;
			switch (msg.what) {
			case GET_SEARCH_MSG_NETWORK_ERROR:
				// The spinner is swapped for the network-error panel only when the payload's
				// string form is "0"; other payloads change nothing.
				if(msg.obj.toString().equals("0")){	
					loading.setVisibility(View.GONE);
					if(netError.getVisibility() == View.GONE){
						netError.setVisibility(View.VISIBLE);
					}
				}
				break;
			case GET_SEARCH_ARTISTS_MSG:
				// The category's bit is set before its payload is read, so an empty result still
				// counts as answered.
				tag = tag | 0xf;
				// The payload map holds the list under "List<Artist>" and the total under
				// "totalNumberOfItems".
				map = (Map<String, Object>) msg.obj;
				mArtistList = (List<Artist>) map.get("List<Artist>");
				totalNumberOfArtist = (Integer) map.get("totalNumberOfItems");
				if(mArtistList.size()>0){
					isAllNone = false;
				}
				break;
			case GET_SEARCH_ALBUMS_MSG:
				tag = tag | 0xf0;
				map = (Map<String, Object>) msg.obj;
				mAlbumList = (List<com.oppo.swpcontrol.tidal.utils.Album>) map.get("List<Album>");
				totalNumberOfAlbum = (Integer) map.get("totalNumberOfItems");
				if(mAlbumList.size()>0){
					isAllNone = false;
				}
				break;
			case GET_SEARCH_PLAYLISTS_MSG:
				tag = tag | 0xf00;
				map = (Map<String, Object>) msg.obj;
				mPlaylistList = (List<Playlist>) map.get("List<Playlist>");
				totalNumberOfPlaylist = (Integer) map.get("totalNumberOfItems");
				if(mPlaylistList.size()>0){
					isAllNone = false;
				}
				break;
			case GET_SEARCH_TRACKS_MSG:
				tag = tag | 0xf000;
				map = (Map<String, Object>) msg.obj;
				mTrackList = (List<Track>) map.get("List<Track>");
				totalNumberOfTrack = (Integer) map.get("totalNumberOfItems");
				if(mTrackList.size()>0){
					isAllNone = false;
				}
				break;
			default:
				break;
			}
			Log.i("", "tag = "+Integer.toHexString(tag));
			// The decision waits for all four answers. For example, if artists are empty, albums
			// are empty, playlists have items and tracks are empty, then after the fourth message
			// tag is 0xffff and isAllNone is false, so the pager is built. If all four are empty,
			// only the all-none panel is shown.
			if(isAllNone && (tag == 0xffff)){
				loading.setVisibility(View.GONE);
				if(searchAllNone.getVisibility() == View.GONE){
					searchAllNone.setVisibility(View.VISIBLE);
				}
			} else if(tag == 0xffff){
				// Moves tag to 0xfffff, so no later message matches either branch and the pager is
				// not built twice.
				tag = tag | 0xf0000;
				showWaiting(false);
				initViewPager();
			}
		}

	}

	/**
	 * Switches the pager to the page index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	/**
	 * Records the selected page in curItem; the scroll callbacks only log.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
			Log.i("", "onPageScrollStateChanged,arg0 = " + arg0);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.i("", "onPageScrolled,arg0 = " + arg0 + " arg1 = " + arg1
					+ " arg2 = " + arg2);
		}

		public void onPageSelected(int arg0) {
			Log.i("", "onPageSelected,arg0 = " + arg0);
			curItem = arg0;
		}
	}

	@Override
	public void onOrientationChanged() {
		Log.i(TAG, "<onOrientationChanged> start");
		initViewPager();
	}
}
