/*
 * Shows TIDAL track search results as a paged list and starts playback or item menus from its
 * rows. Outside code feeds each page in through setTracksList, which appends to mTracksList, and
 * then calls refresh to hide the loading indicator and redraw. When the user stops scrolling at
 * the end of the list, the scroll listener asks Tidal.getSearchTracks for the next 20 tracks. The
 * adapter and the scroll listener are inner classes that read the fragment's mTracksList directly.
 * The fragment's isLoading flag and the adapter's hasmoredatatoload flag decide whether another
 * page request is allowed.
 */
package com.oppo.swpcontrol.tidal.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.DataHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchTrackGridViewFragment extends Fragment {
	public static final String TAG = SearchTrackGridViewFragment.class
			.getSimpleName();
	/**
	 * Static, so the column count set by newInstance is shared by every instance of this fragment.
	 */
	static int mnumColumns = 2;
	static int mgridlen = 4;
	/**
	 * The view this instance inflated.
	 */
	View myView;
	public List<Track> mTracksList;
	Context mContext;
	ListView mTracksListView;
	public String mSearchText;

	/**
	 * Starts true, so scrolling requests no page until setIsloading(false) has been called.
	 */
	boolean isLoading = true;
	public MyTracksListAdapter mTracksListAdapter = new MyTracksListAdapter();
	
	public static SearchTrackGridViewFragment getInstance(
			FragmentManager fragmentManager, int numColumns,String searchtext) {
		SearchTrackGridViewFragment fragment = (SearchTrackGridViewFragment) fragmentManager
				.findFragmentByTag(TAG);
		// A new fragment is always built and returned here, whatever the tag lookup found, and
		// this method does not add it to the manager.
		fragment = newInstance(fragmentManager, numColumns);
		fragment.mSearchText = searchtext;
		return fragment;
	}

	public static SearchTrackGridViewFragment newInstance(FragmentManager fm,
			int numColumns) {
		SearchTrackGridViewFragment fragment = new SearchTrackGridViewFragment();
		mnumColumns = numColumns;
		return fragment;
	}

	public static SearchTrackGridViewFragment showInstance(
			FragmentManager fragmentManager, int containerId, int numColumns) {
		SearchTrackGridViewFragment fragment = (SearchTrackGridViewFragment) fragmentManager
				.findFragmentByTag(TAG);
		// Reuses the fragment already registered under TAG; only when none exists is a new one
		// created and put into containerId.
		if (fragment == null) {
			fragment = newInstance(fragmentManager, numColumns);
			fragmentManager.beginTransaction()
					.replace(containerId, fragment, TAG).commit();
		}
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.tidal_whatsnew_track_gridview_fragment,
				null);
		mContext = getActivity();

		initView();
		return myView;
	}

	
	public void setTracksList(List<Track> tracksList) {
		// A non-empty page is appended to the tracks already held, so successive pages accumulate;
		// a null or empty argument instead empties the list.
		if (tracksList != null && tracksList.size() > 0) {
			if (mTracksList == null) {

				mTracksList = new ArrayList<Track>();

			}
			
			for (Track track : tracksList) {
				mTracksList.add(track);
			}
			Log.i(TAG,"mTracksList size is "+mTracksList.size());
			// Paging stops once the held count reaches the adapter's total. With a total of 45 and
			// pages of 20, the third page brings the size to 45 and clears hasmoredatatoload. If
			// setTotalNums was never called the total is 0, so the first page already stops
			// paging.
			if(mTracksList.size()>=mTracksListAdapter.getTotalNums())
			{
				mTracksListAdapter.hasmoredatatoload = false;
			}
		} else {
			if (mTracksList == null) {
				mTracksList = new ArrayList<Track>();
			} else {
				mTracksList.clear();
			}
		}

	}

	// entry:init all ui elements
	void initView() {
		
		mTracksListView = (ListView) myView.findViewById(R.id.trackslistview);
		mTracksListView.setAdapter(mTracksListAdapter);
		mTracksListView.setOnScrollListener(new MyGridviewScrollListener(
				mTracksListAdapter));
		mTracksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				Track track = mTracksList.get(i);
				Log.i(TAG,"the clickde track is: "+track.getTitle());
				// Each click makes a new playlist id from the current time, then hands over the
				// whole result list with the clicked index i so playback can continue through the
				// results; rows also get their own click listener in getView.
				String url = "tidal/search/" + System.currentTimeMillis();
				SyncPlaylistId.setPlaylistId(url);

				PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(mTracksList,
						track, SyncPlaylistId.getTidalPlaylistId(), -1, i);

				PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext,
						paras);
				
			}
		});
		// The loading indicator stays visible until tracks are present; refresh and hideloading
		// update it later.
		if(mTracksList != null && mTracksList.size() > 0)
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		else
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		TidalMainActivity.initBarsVisibility(this);
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void refresh() {
		// Reads mTracksList.size(), so call this only after setTracksList has created the list.
		Log.d(TAG,"refresh the listsize is "+mTracksList.size());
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
		if (mTracksListAdapter == null) {
			mTracksListAdapter = new MyTracksListAdapter();
		}
		return mTracksListAdapter;
	}

	class MyGridviewScrollListener implements AbsListView.OnScrollListener {
		MyTracksListAdapter madapter;

		public MyGridviewScrollListener() {
		}

		public MyGridviewScrollListener(MyTracksListAdapter adapter) {
			madapter = adapter;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG,"onscrollstatechanged state is "+scrollState);
			Log.i(TAG,"view.getLastVisiblePosition() is "+view.getLastVisiblePosition());
			Log.i(TAG,"mPlaylistList.size() is "+mTracksList.size());
			Log.i(TAG,"hasmoredatatoload is "+madapter.hasmoredatatoload);
			Log.i(TAG,"getIsLoading is "+getIsLoading());
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// load the next page once the end of the list is reached
				if((view.getLastVisiblePosition() >= mTracksList.size() - 1)&&(!getIsLoading()&&madapter.hasmoredatatoload))
	            {
					// isLoading stays true until setIsloading(false) is called, so repeated idle
					// events at the end of the list send no duplicate request.
					setIsloading(true);
					// The offset is the current count: with 20 tracks held and the last row
					// (position 19) visible, this asks for 20 more starting at offset 20.
					Tidal.getSearchTracks(mSearchText, 20, mTracksList.size());
	            }
				Picasso.with(getActivity());
				break;
			default:
				Picasso.with(getActivity());
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());
		}

	}

	// inner structure
	public class MyTracksListAdapter extends BaseAdapter {
		/**
		 * Total number of search hits, which setTracksList compares against to end paging;
		 * hasmoredatatoload below is cleared there and read by the scroll listener.
		 */
		int total_nums;
		boolean hasmoredatatoload = true;
		public void setTotalNums(int total_nums)
		{
			this.total_nums = total_nums;
		}
		public int getTotalNums()
		{
			return total_nums;
		}
		@Override
		public int getCount() {
			return mTracksList == null ? 0 : mTracksList.size();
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
			// Rows at or beyond the size of mTracksList are not bound, and convertView is returned
			// as passed in.
			if(position<mTracksList.size())
			{
			ViewHolder viewHolder = null;
			boolean iscovered = false;
			int visiblestartpos = mTracksListView.getFirstVisiblePosition();
			// iscovered is true only when the list is scrolled away from the top, position 0 is
			// requested and the parent has no child views yet. In that case an existing
			// convertView, tagged or not, is returned without being rebound.
			if((visiblestartpos != 0&&position == 0&& parent.getChildCount()== position))
				iscovered = true;
			// A recycled row carries its ViewHolder in its tag, so the view lookups are skipped;
			// otherwise a new row is inflated and its views are cached.
			if (convertView != null&& convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				
				Log.d(TAG,"the inflate called the convertview is "+convertView);
				if(iscovered&&convertView!=null)//maybe the item is already set in the position
					return convertView;
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tidal_whatsnew_tracklist_item, null);
				viewHolder.trackcover = (ImageView) convertView
						.findViewById(R.id.trackcover);

				viewHolder.trackname = (TextView) convertView
						.findViewById(R.id.trackname);
				viewHolder.trackinfo = (TextView) convertView
						.findViewById(R.id.trackinfo);

				
				viewHolder.tracktime = (TextView) convertView
						.findViewById(R.id.tracktime);
				
				

				convertView.setTag(viewHolder);
			}

			if(iscovered&&convertView!=null)//maybe the item is already set in the position
				return convertView;
			viewHolder.trackname.setText(mTracksList.get(position)
					.getTitle());
			
			// The artist and album line is written only when both objects exist; otherwise
			// trackinfo is cleared.
			if(mTracksList.get(position).getTidalArtistClass()!=null&&mTracksList.get(position).getTidalAlbumClass()!=null)
			{
			viewHolder.trackinfo.setText(mTracksList.get(position).getArtist()+" - "+mTracksList.get(position)
					.getAlbum());
			}
			else
				viewHolder.trackinfo.setText("");

			// The duration goes through DataHelper's formatter to become the minutes text.
			String tracktime = DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(position).getTidalDuration());
				viewHolder.tracktime.setText(tracktime);
			
			
			
			
			// With no album object, a null path is loaded instead of a cover URL. The small album
			// placeholder is used while loading and on error, and the image is scaled to the cover
			// size dimension.
			Picasso.with(mContext)
					.load(mTracksList.get(position).getTidalAlbumClass() == null ? null
							: Tidal.getSearchTrackCoverUrl(mTracksList.get(
							position).getTidalAlbumClass().getCover()))
					.placeholder(R.drawable.tidal_album_placeholder_small).error(R.drawable.tidal_album_placeholder_small)
					 .resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
                     .centerInside()
					.into(viewHolder.trackcover);
			Log.d(TAG,
					"url is "
							+ mTracksList.get(position).getSmallCoverUrl());
			// Listeners are replaced on every bind so a recycled row always acts on its current
			// position; the long-click listener uses the plain constructor with no artist or
			// subtype option.
			convertView.setOnTouchListener(new TidalOnTouchListener(
					new Track(), convertView));
			convertView.setOnClickListener(new TidalOnClickListener(
					(TidalMainActivity) getActivity(), position,
					mTracksList,1));//last params '1' is for search page
			convertView
					.setOnLongClickListener(new TidalOnLongClickListener(
							mContext, position, mTracksList));
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's four child views; getView stores it as the row's tag.
	 */
	class ViewHolder {
		ImageView trackcover;
		TextView trackname;
		TextView trackinfo;
		TextView tracktime;
	}

	/**
	 * Applies the same visibility rule as the end of initView, but checks myView first so it can
	 * be called before onCreateView has run.
	 */
	public void hideloading() {
		if(myView!=null&&mTracksList != null && mTracksList.size() > 0)
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		else if(myView!=null)
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}
}
