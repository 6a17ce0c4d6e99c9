/*
 * Shows a paged list of Tidal tracks and fetches further pages as the user scrolls to the end.
 * Callers create it through getInstance or showInstance, which set the path, type, artist id or
 * name that choose the data source; onCreateView builds the list and installs a new static
 * Myhandler. Pages arrive as MSG_TRACKS messages on that handler, which records the total on
 * MyTracksListAdapter, appends the page through setTracksList and redraws.
 * MyGridviewScrollListener requests the next page of 20 when the footer row is visible, and cover
 * loads tagged TAG plus path are paused or resumed around scrolling and lifecycle events.
 */
package com.oppo.swpcontrol.tidal.whatsnew;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackGridViewFragment extends Fragment {
	/**
	 * Tracks loaded so far, in request order; null until the first page arrives, and its size is
	 * the offset sent with the next request.
	 */
	public List<Track> mTracksList;
	ListView mTracksListView;
	Context mcontext;
	private String path;
	private String type;
	private String name;
	public int mArtistid;
	/**
	 * Static, so the value from the most recent newInstance call is shared by every instance.
	 */
	static int mnumColumns = 2;
	static int mgridlen = 4;
	View myView;
	public MyTracksListAdapter mTracksListAdapter;
	/**
	 * Starts true, so the scroll listener requests no page until the first MSG_TRACKS or MSG_ERROR
	 * message clears it.
	 */
	boolean isLoading=true;
	private ViewGroup mcontainer;
	private LinearLayout netError;
	/**
	 * Replaced in every onCreateView, so messages posted to it reach the fragment whose view was
	 * created last.
	 */
	public static Myhandler mhandler;
	public static final String TAG = TrackGridViewFragment.class.getSimpleName();
	  public static final int MSG_TRACKS  = 1;
	   public static final int MSG_ERROR=0;
	public static TrackGridViewFragment getInstance(FragmentManager fm,
			int numColumns, String path, String type) {
		TrackGridViewFragment fragment = (TrackGridViewFragment) fm
				.findFragmentByTag(TAG);
			// The tag lookup result is overwritten here, so each call returns a new fragment not
			// yet added to the manager; path and type must be non-null because toString is called
			// on them.
			fragment = newInstance(fm, numColumns);
			fragment.path = path.toString();
			fragment.type = type.toString();

		return fragment;
	}

	public static Fragment getInstance(FragmentManager fm, int numColumns,
			String path, String type, int artistid) {
		TrackGridViewFragment fragment = (TrackGridViewFragment) fm
				.findFragmentByTag(TAG);
			fragment = newInstance(fm, numColumns);
			fragment.path = path.toString();
			fragment.type = type.toString();
			// The artist id is what the scroll listener sends when type is null or "ARTIST".
			fragment.mArtistid = artistid;

		return fragment;
	}

	public static Fragment getInstance(FragmentManager fm, int numColumns,
			String path, String type, String name) {
		TrackGridViewFragment fragment = (TrackGridViewFragment) fm
				.findFragmentByTag(TAG);
			fragment = newInstance(fm, numColumns);
			fragment.path = path.toString();
			fragment.type = type.toString();
			// The name is used by onResume as the title when type is "genres".
			fragment.name = name;

		return fragment;
	}

	public static TrackGridViewFragment newInstance(FragmentManager fm,
			int numColumns) {
		TrackGridViewFragment fragment = new TrackGridViewFragment();
		// Writes the static column count, so it affects every instance, not just the one returned.
		mnumColumns = numColumns;

		return fragment;
	}

	public static TrackGridViewFragment showInstance(FragmentManager fm,
			int containerId, int numColumns, int artistId) {
		TrackGridViewFragment fragment = (TrackGridViewFragment) fm
				.findFragmentByTag(TAG);
		// Only a fragment not already registered under TAG is committed into containerId; an
		// existing one is returned with just its artist id updated.
		if (fragment == null) {
			Log.d(TAG, "new a fragment");
			fragment = newInstance(fm, numColumns);
			fm.beginTransaction().replace(containerId, fragment, TAG).commit();
		}
		fragment.mArtistid = artistId;
		return fragment;
	}
	public static TrackGridViewFragment showInstance(FragmentManager fm,
			int containerId, int numColumns,int gridlen, int artistId) {
		TrackGridViewFragment fragment = (TrackGridViewFragment) fm
				.findFragmentByTag(TAG);
		if (fragment == null) {
			Log.d(TAG, "new a fragment");
			fragment = newInstance(fm, numColumns);
			fm.beginTransaction().replace(containerId, fragment, TAG).commit();
		}
		 fragment.mArtistid = artistId;
		 // Static, so the grid length is changed for all instances.
		 mgridlen=gridlen;
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mhandler = new Myhandler();
		myView = inflater.inflate(
				R.layout.tidal_whatsnew_track_gridview_fragment, container,
				false);
		netError=(LinearLayout)myView.findViewById(R.id.networkerror);
		// Rows are inflated and styled with the activity's static context rather than this
		// fragment's own.
		mcontext = TidalMainActivity.mContext;
		mcontainer=container;
		initView();
		return myView;
	}

	/**
	 * Appends a page to the list. A null or empty page keeps the tracks loaded so far. The total
	 * must already be set on the adapter, or paging stops early.
	 */
	public void setTracksList(List<Track> trackslist) {
		if (trackslist != null && trackslist.size() > 0) {
			if (mTracksList == null) {
				mTracksList = new ArrayList<Track>();
			}
			for (Track temp : trackslist) {
				mTracksList.add(temp);
			}
			Log.i(TAG, "mTracksList size is " + mTracksList.size());
			// Example: with a total of 45 and pages of 20, the third page brings the size to 45,
			// which meets the total and removes the footer.
			if (mTracksList.size() >= mTracksListAdapter.getTotalNums()) {
				mTracksListAdapter.hasmoredatatoload = false;
			}
		} else {
			// Keeps the list non-null after an empty first page so getView, refresh and the scroll
			// listener can call size on it.
			if (mTracksList == null) {
				mTracksList = new ArrayList<Track>();
			}
		}

	}

	class ViewHolder {
		ImageView trackcover;
		TextView trackname;
		TextView trackinfo;
		TextView tracktime;
	}

	class MyGridviewScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Left null by the no-argument constructor, while onScrollStateChanged reads it, so the
		 * listener needs the adapter constructor.
		 */
		MyTracksListAdapter madapter;

		public MyGridviewScrollListener() {

		}

		public MyGridviewScrollListener(MyTracksListAdapter adapter) {
			madapter = adapter;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onscrollstatechanged state is " + scrollState);
			Log.i(TAG, "view.getLastVisiblePosition() is "
					+ view.getLastVisiblePosition());
			Log.i(TAG, "mPlaylistList.size() is " + mTracksList.size());
			Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
			Log.i(TAG, "getIsLoading is " + getIsLoading());
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Load the next page once the footer row becomes visible
				if (view.getLastVisiblePosition() >= mTracksList.size()) {
					if (!getIsLoading()) {
						if (madapter.hasmoredatatoload) {
							// Set before the request so further idle events send no duplicate
							// request until the handler clears the flag.
							setIsloading(true);
							// A null type is handled like "ARTIST"; with 20 tracks loaded the
							// request asks for 20 more starting at offset 20.
							if(type == null || type.equals("ARTIST")){
								Tidal.getArtistTopTracks(mArtistid, 20,
										mTracksList.size());
							}else{
								Tidal.getCategoryTracks(type, path, 20,
										mTracksList.size());
							}
						}

					}
				}
				// Cover downloads run only while the list is idle and are paused during scrolling,
				// so fast flings do not queue every passing cover.
				Picasso.with(getActivity()).resumeTag(TAG+path);
				Log.w(TAG,
						"the picasso resumetag " + TAG+path);
				System.gc();
			} else {
				Picasso.with(getActivity()).pauseTag(TAG+path);
				Log.w(TAG,
						"the picasso pausetag " + TAG+path);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());

		}

	}

	void initView() {
		mTracksListView = (ListView) myView.findViewById(R.id.trackslistview);
		// Reuses an adapter already created by getTrackAdapter, keeping any total and paging flag
		// the handler set before the view existed.
		if (mTracksListAdapter == null) {
			mTracksListAdapter = new MyTracksListAdapter();

		}
		mTracksListView.setAdapter(mTracksListAdapter);
		mTracksListView
				.setOnScrollListener(new MyGridviewScrollListener(
						mTracksListAdapter));
		// The loading spinner shows only while no track has been loaded.
		if (mTracksList != null && mTracksList.size() > 0) {
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		} else {
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

	}

	public class MyTracksListAdapter extends BaseAdapter {
		int total_nums;
		/**
		 * Starts true; in this code it is only ever set to false, by setTracksList when the total
		 * is reached or by the handler on a short page.
		 */
		boolean hasmoredatatoload = true;

		public void setTotalNums(int nums) {
			total_nums = nums;
		}

		public int getTotalNums() {
			return total_nums;
		}

		@Override
		public int getCount() {
			// Example: 20 tracks with more to load give 21 rows, the last being the footer at
			// position 20.
			int tmpcount = 0;
			if (mTracksList == null) {
				tmpcount = 0;
			} else {
				tmpcount = mTracksList.size();
			}
			// One extra row for the loading footer
			if (hasmoredatatoload && mTracksList != null
					&& mTracksList.size() > 0)
				tmpcount++;
			return tmpcount;
		}

		@Override
		public Object getItem(int position) {
			return mTracksList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View tempView = convertView;
			Log.d(TAG, "the getview position is " + position);
			ViewHolder holder;
			// Positions below the list size are track rows; the position equal to the size is the
			// loading footer.
			if (position < mTracksList.size()) {
				if (tempView == null || tempView.getTag() == null) {
					holder = new ViewHolder();
					tempView = LayoutInflater.from(mcontext).inflate(
							R.layout.tidal_whatsnew_tracklist_item,null);
					holder.trackcover = (ImageView) tempView
							.findViewById(R.id.trackcover);
					holder.trackname = (TextView) tempView.findViewById(R.id.trackname);
					holder.trackinfo = (TextView) tempView
							.findViewById(R.id.trackinfo);
					holder.tracktime = (TextView)tempView.findViewById(R.id.tracktime);

				}else{
					 holder = (ViewHolder) tempView.getTag();
				}

				holder.trackname.setText(mTracksList.get(position).getTitle());
				// The artist and album line is written only when both the artist and album objects
				// are present.
				if(mTracksList.get(position).getTidalArtistClass()!=null&&mTracksList.get(position).getTidalAlbumClass()!=null){
					holder.trackinfo.setText(mTracksList.get(position).getArtist()
							+ " - " + mTracksList.get(position).getAlbum());
				}
				String time=DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(position)
						.getTidalDuration());
				holder.tracktime.setText(time);

				// Tagged with TAG plus path so the scroll listener and lifecycle methods can
				// pause, resume or cancel exactly this list's requests.
				Picasso.with(mcontext)
						.load(mTracksList.get(position).getSmallCoverUrl())
						.placeholder(R.drawable.tidal_album_placeholder_small)
						.resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
						.centerInside()
						.error(R.drawable.tidal_album_placeholder_small)
						.tag(TAG+path).into(holder.trackcover);
				Log.d(TAG, "url is "
						+ mTracksList.get(position).getSmallCoverUrl());

				// Playable tracks get the normal text styles, others the grey ones.
				if (mTracksList.get(position).isCanPlay()) {
					holder.trackname.setTextAppearance(mcontext,
							R.style.TidalTrackNameText);
					holder.trackinfo.setTextAppearance(mcontext,
							R.style.TidalTrackInfoText);
					holder.tracktime.setTextAppearance(mcontext,R.style.TidalTrackTimeText);
					
				} else {
					holder.trackname.setTextAppearance(mcontext,
							R.style.TidalTrackNameTextGrey);
					holder.trackinfo.setTextAppearance(mcontext,
							R.style.TidalTrackInfoTextGrey);
					holder.tracktime.setTextAppearance(mcontext,R.style.TidalTrackTimeTextGrey);

				}
				tempView.setOnTouchListener(new TidalOnTouchListener(
						new Track(), tempView));
				// The click listener receives the whole list and the row position together with
				// MSG_TRACKS.
				tempView.setOnClickListener(new TidalOnClickListener(
						(TidalMainActivity) getActivity(), position,
						mTracksList, MSG_TRACKS));
				tempView.setOnLongClickListener(new TidalOnLongClickListener(
						mcontext, position, mTracksList));
			} else {

				// The footer layout is inflated only for the row right after the last track and
				// only while more data is expected.
				if (mTracksList.size() == position && hasmoredatatoload) {
					tempView = LayoutInflater.from(getActivity()).inflate(
							R.layout.tidal_track_gridview_loading_item, null);
				}
			}
			return tempView;

		}

	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		TidalMainActivity.initBarsVisibility(TrackGridViewFragment.this);
		// Picks the action bar title from type: the given name for "genres", the current artist
		// for "ARTIST", fixed strings for "discovery" and "rising".
		if(type!=null&&type.equals("genres")&&name!=null){
			TidalMainActivity activity=(TidalMainActivity)TidalMainActivity.mContext;
			activity.showTitle(name);
			activity.hideMoreBtn();
		}
		if(type!=null&&type.equals("ARTIST")&&path!=null){
			TidalMainActivity activity=(TidalMainActivity)TidalMainActivity.mContext;
			// The artist title is shown only when Artistfragment already holds an artist.
			if(Artistfragment.getArtist()!=null){
				activity.showTitle(Artistfragment.getArtist().getName());
				activity.hideMoreBtn();
			}
		}
		if(type!=null&&type.equals("discovery")){
			TidalMainActivity activity=(TidalMainActivity)TidalMainActivity.mContext;
			activity.showTitle(getString(R.string.tidal_Discovery));
			activity.hideMoreBtn();
		}
		if(type!=null&&type.equals("rising")){
			TidalMainActivity activity=(TidalMainActivity)TidalMainActivity.mContext;
			activity.showTitle(getString(R.string.tidal_Rising));
			activity.hideMoreBtn();
		}
		// Resumes covers paused by onPause or by a scroll that ended while the fragment was
		// hidden.
		Picasso.with(getActivity()).resumeTag(TAG+path);
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	public void refresh() {
		// Needs a created view and a non-null track list, or this throws.
		Log.d(TAG, "refresh the listsize is " + mTracksList.size());
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		mTracksListAdapter.notifyDataSetChanged();
	}

	public void setIsloading(boolean isloading) {
		isLoading = isloading;
	}

	public boolean getIsLoading() {
		return isLoading;
	}

	public MyTracksListAdapter getTrackAdapter() {
		// Created lazily so the handler can set totals before onCreateView has run.
		if (mTracksListAdapter == null) {
			mTracksListAdapter = new MyTracksListAdapter();
		}
		return mTracksListAdapter;
	}

	public void hideloading() {
		if(myView!=null){
			// Keeps the spinner visible only while the list is still empty.
			if (mTracksList != null && mTracksList.size() > 0) {
				myView.findViewById(R.id.loading).setVisibility(View.GONE);
			} else {
				if (myView != null) {
					myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
				}
			}
		}
		

	}

	@Override
	public void onPause() {
		Picasso.with(getActivity()).pauseTag(TAG+path);
		Log.w(TAG,
				"the picasso pausetag " + TAG);
		super.onPause();
	}

	public class Myhandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case MSG_TRACKS:
				// The map carries the page under "List<Track>" plus "commandType",
				// "totalNumberOfItems", "limit" and "offset".
				Map maps = (Map) msg.obj;
				List<Track> mList = (List<Track>) maps.get("List<Track>");
				String commandType = (String) maps.get("commandType");
				// Unboxing means a missing total, limit or offset key throws NullPointerException.
				int tracktotalNums = (Integer) maps.get("totalNumberOfItems");
				int limit = (Integer) maps.get("limit");
				int offset = (Integer) maps.get("offset");
				Log.i(TAG, "the track commandtype is num is " + commandType
						+ ":" + tracktotalNums + ":" + offset);
				// Cleared first so the next scroll to the footer can request another page.
				setIsloading(false);
				Log.d(TAG, "tracklist size is " + (mList==null?0:mList.size()));
				MyTracksListAdapter adapter=getTrackAdapter();
				// The total must be stored before setTracksList, which compares the new list size
				// against it.
				adapter.setTotalNums(tracktotalNums);
				setTracksList(mList);
				
				// A null or short page ends paging: limit 20 with 5 tracks returned means no
				// further page exists.
				if (mList == null || limit > mList.size()) {
					adapter.hasmoredatatoload = false;
				}
				adapter.notifyDataSetChanged();
				hideloading();
				break;
			case MSG_ERROR:
				setIsloading(false);
				// When the message object reads "0", the spinner is hidden and the network error
				// panel is shown; other values only clear the loading flag.
				if(msg.obj.toString().equals("0")){
					myView.findViewById(R.id.loading).setVisibility(View.GONE);
					if(netError.getVisibility()==View.GONE){
						netError.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels pending cover loads for this list so they do not complete into destroyed views.
		Picasso.with(getActivity()).cancelTag(TAG+path);
		super.onDestroyView();
	}

	

}
