/*
 * Shows a paged list of Tidal tracks for a genre, an artist's top tracks, discovery or rising, and
 * fetches more pages as the user scrolls. Track pages arrive asynchronously as messages on the
 * static mhandler. The handler appends each page to mTracksList through setTracksList and updates
 * the adapter's total and its more-data flag. The scroll listener asks for the next page of 20
 * when scrolling stops on the loading footer and no request is pending. The isLoading flag is the
 * gate between requesting a page and receiving it. Cover images share the Picasso tag TAG+path, so
 * they can be paused, resumed or cancelled together.
 */
package com.oppo.swpcontrol.tidal.genres;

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
import com.oppo.swpcontrol.tidal.whatsnew.DataHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenresTrackGridViewFragment  extends Fragment{

	public static final String TAG = GenresTrackGridViewFragment.class.getSimpleName();
	View myView = null ;
	ListView mTracksListView;
	Context mcontext;
	public List<Track> mTracksList;
	public MyTracksListAdapter mTracksListAdapter;
	/**
	 * Starts true, so idle scrolls cannot request a page until the first handler message clears
	 * it.
	 */
	boolean isLoading = true;
	/**
	 * Static, so the column count from the most recent newInstance call applies to every instance.
	 */
	static int mnumColumns = 2;
	public static final int MSG_ERROR = 0;
	public static final int MSG_TRACKS = 1;
	/**
	 * Static and reassigned in each onCreateView, so messages reach whichever instance created its
	 * view last.
	 */
	public static Myhandler mhandler;
	private String path;
	private String type;
	/**
	 * Static; set only by the artist-id overload of showInstance.
	 */
	static int mgridlen = 4;
	private ViewGroup mcontainer;
	private String name;
	public int mArtistid;
	private LinearLayout netError;
	// handle the data message 
	public class Myhandler extends Handler{
		/**
		 * Created with the no-argument Handler constructor in onCreateView, so it runs on the main
		 * thread and may touch views directly.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj must be non-null. Only code "0" hides the spinner and shows the
			// network-error panel. Any error clears isLoading, so the next idle scroll can try
			// again.
			case MSG_ERROR:
				setIsloading(false);
				String errorCode = msg.obj.toString();
				if (errorCode.equals("0")) {
					myView.findViewById(R.id.loading).setVisibility(View.GONE);
					if (netError.getVisibility() == View.GONE) {
						netError.setVisibility(View.VISIBLE);
					}
				}
				break;
			case MSG_TRACKS:
				//here is for handle the tracks of tracks message.
				Map map = (Map) msg.obj;
				// The three Integer values are unboxed, so the map must contain
				// totalNumberOfItems, limit and offset.
				List<Track> trackslist = (List<Track>) map.get("List<Track>");
				String commandType = (String ) map.get("commandType");
				int totalNunm = (Integer)map.get("totalNumberOfItems");
				int limit = (Integer)map.get("limit");
				int offset = (Integer) map.get("offset");
				Log.i(TAG, "the track commandtype is num is "+commandType+":" + totalNunm+":"+offset);
				// Clearing the flag here lets the next idle scroll request the page after this
				// one.
				setIsloading(false);
				int size = trackslist == null ? 0:trackslist.size();
				Log.d(TAG, "tracklist size is " + size);
				// The adapter is made if needed, and its total is set before setTracksList, which
				// compares the list size against that total.
				getTrackAdapter();
				mTracksListAdapter.setTotalNums(totalNunm);
				// A later page with no tracks keeps the tracks already loaded.
				if (size > 0 || offset == 0) {
					setTracksList(trackslist);
				}
				// A short page marks the end: with limit 20 and 13 tracks received, no further
				// requests are made.
				if (limit > size) {
					mTracksListAdapter.hasmoredatatoload = false ;
				}
				
				mTracksListAdapter.notifyDataSetChanged();
				// Shows the spinner again if the list is still empty after this message.
				hideloading();
				break;
			}
		}
	}
	/**
	 * Appends a non-empty page to the current tracks. A null or empty page empties the list
	 * instead. mTracksListAdapter must already exist, because its total is read. For example, with
	 * a total of 45, pages of 20, 20 and 5 bring the size to 45 and clear the more-data flag.
	 */
	public void setTracksList(List<Track> tracksList){
		if (tracksList != null && tracksList.size() > 0) {
			if (mTracksList == null) {
				mTracksList = new ArrayList<Track>();
			}
			for (Track track : tracksList) {
				mTracksList.add(track);
			}
			Log.i(TAG, "mTracksList size is " + mTracksList.size());
			if (mTracksList.size()>=  mTracksListAdapter.getTotalNums()) {
				mTracksListAdapter.hasmoredatatoload = false ;
			}
		}else{
			// An empty or null page leaves an empty but non-null list, which getCount and getView
			// rely on.
			if (mTracksList == null) {
				mTracksList = new ArrayList<Track>();
			}else{
				mTracksList.clear();
			}
		}
		
	}
	/**
	 * The tag lookup is overwritten, so every call returns a new fragment that is not yet attached
	 * to fm. path and type must be non-null because toString is called on them.
	 */
	static public GenresTrackGridViewFragment getInstance(FragmentManager fm, int num,String path,String type){
		
		String tag = TAG;

		GenresTrackGridViewFragment fragment  = (GenresTrackGridViewFragment) fm.findFragmentByTag(tag);
		fragment = newInstance(fm,num);
		fragment.path = path.toString();
		fragment.type = type.toString();
		return fragment;
	}
	
	/**
	 * Also stores the artist id that ARTIST paging passes to getArtistTopTracks.
	 */
	static public Fragment getInstance(FragmentManager fm, int num, String path, String type, int mArtistid) {
		String tag = TAG;
		GenresTrackGridViewFragment fragment = (GenresTrackGridViewFragment) fm
				.findFragmentByTag(tag);
		fragment = newInstance(fm, num);
		fragment.path = path.toString();
		fragment.type = type.toString();
		fragment.mArtistid = mArtistid;
		return fragment;
	}
	
	/**
	 * name becomes the title bar text in onResume when type is "genres".
	 */
	static public Fragment getInstance(FragmentManager fm, int num, String path, String type, String name) {
		String tag = TAG;
		GenresTrackGridViewFragment fragment = (GenresTrackGridViewFragment) fm.findFragmentByTag(tag);
		fragment = newInstance(fm, num);
		fragment.path = path.toString();
		fragment.name = name;
		fragment.type = type.toString();
		return fragment;
	}
	
	/**
	 * Reuses a fragment already registered under TAG. Otherwise it creates one and commits a
	 * replace into the container id content. No type is set on a new fragment.
	 */
	static public GenresTrackGridViewFragment showInstance(FragmentManager fm,
			int content, int num,int nh) {
		String tag = TAG;
		GenresTrackGridViewFragment fragment = (GenresTrackGridViewFragment) fm
				.findFragmentByTag(tag);
		if (fragment == null) {
			Log.d(TAG, "new a fragment");
			fragment = newInstance(fm,num);
			fm.beginTransaction().replace(content, fragment, tag).commit();
		}
		return fragment;
	}
	static public GenresTrackGridViewFragment showInstance(FragmentManager fm,
			int content, int num,int nh, int artistId) {
		String tag = TAG;
		GenresTrackGridViewFragment fragment = (GenresTrackGridViewFragment) fm
				.findFragmentByTag(tag);
		if (fragment == null) {
			Log.d(TAG, "new a fragment");
			fragment = newInstance(fm,num);
			fm.beginTransaction().replace(content, fragment, tag).commit();
		}
		// Applied to a reused fragment as well, so the next page request uses the new artist id.
		fragment.mArtistid = artistId;
		mgridlen = nh;
		return fragment;
	}
	public static GenresTrackGridViewFragment newInstance(FragmentManager fm, int num) {
		// num is kept only in the static mnumColumns, not on the instance.
		GenresTrackGridViewFragment fragment = new GenresTrackGridViewFragment();
		mnumColumns = num;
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
		// The adapter and track list are fields that outlive the view, so a recreated view shows
		// the tracks already loaded.
		myView = inflater.inflate(R.layout.tidal_whatsnew_track_gridview_fragment, container,false);
		netError = (LinearLayout)myView.findViewById(R.id.networkerror);
		mcontext = TidalMainActivity.mContext; 
		mcontainer = container;
		initView();
		return myView;
	}
	
	void initView(){
		mTracksListView = (ListView) myView.findViewById(R.id.trackslistview);
		// Keeps the existing adapter across view recreation, so its total and more-data flag carry
		// over.
		if (mTracksListAdapter == null) {
			mTracksListAdapter = new MyTracksListAdapter();
		}
		mTracksListView.setAdapter(mTracksListAdapter);
		mTracksListView.setOnScrollListener(new MyGridviewScrollListener(mTracksListAdapter));
		// The spinner shows only while no tracks are held.
		if (mTracksList != null && mTracksList.size() > 0 ) {
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		}else{
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
		
	}
	
	
	class ViewHolder{
		ImageView trackcover;
		TextView trackname;
		TextView trackinfo;
		TextView tracktime;
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		
		//set title bar
		TidalMainActivity.initBarsVisibility(this);
		// The title depends on type. "genres" needs a name. "ARTIST" needs a path and an artist
		// already set on Artistfragment. "discovery" and "rising" use string resources.
		if (type != null && type.equals("genres") && name != null) {
			TidalMainActivity mainActivity = null;
			mainActivity = (TidalMainActivity) TidalMainActivity.mContext;
			//set title here
			mainActivity.showTitle(name);
			mainActivity.hideMoreBtn();
		}
		if (type != null && type.equals("ARTIST") && path != null) {
			TidalMainActivity mainActivity = null;

			mainActivity = (TidalMainActivity) TidalMainActivity.mContext;
			//set title here
			if (Artistfragment.getArtist() != null) {
				mainActivity.showTitle(Artistfragment.getArtist().getName());
				mainActivity.hideMoreBtn();
			}
		}
		if (type != null && type.equals("discovery")) {
			TidalMainActivity mainActivity = null;
			mainActivity = (TidalMainActivity) TidalMainActivity.mContext;
			//set title here
			mainActivity.showTitle(getString(R.string.tidal_Discovery));
			mainActivity.hideMoreBtn();
		}
		if (type != null && type.equals("rising")) {
			TidalMainActivity mainActivity = null;
			mainActivity = (TidalMainActivity) TidalMainActivity.mContext;
			//set title here
			mainActivity.showTitle(getString(R.string.tidal_Rising));
			mainActivity.hideMoreBtn();
		}
		// Restarts cover loads that onPause or a scroll paused.
		Picasso.with(getActivity()).resumeTag(TAG+path);
		super.onResume();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * Shows one row per track, plus one loading footer row while more pages may exist.
	 */
	public class MyTracksListAdapter extends BaseAdapter{
		/**
		 * Once cleared, it stays false for this adapter, since nothing here sets it back to true.
		 */
		boolean hasmoredatatoload = true;
		
		public void setTotalNums(int toatlnum){
			total_nums = toatlnum;
		}
		public int getTotalNums(){
			return total_nums;
		}
		@Override
		public int getCount() {
			// A footer row is added only when at least one track is loaded. For example, 20 tracks
			// with more to load give 21 rows, and position 20 is the footer.
			int size = mTracksList == null ? 0:mTracksList.size();
			int totalsize = size; 
			if (hasmoredatatoload && mTracksList != null && mTracksList.size() > 0) {
				totalsize ++;
			}
			return totalsize ;
		}

		@Override
		public Object getItem(int position) {
			return mTracksList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Holds the server's totalNumberOfItems, as passed in by the handler.
		 */
		int total_nums;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Log.d(TAG, "the getview position is "+position);
			// Positions below the list size are track rows. A recycled row is reused only if it
			// carries a ViewHolder tag; otherwise a new row is inflated.
			if (position < mTracksList.size()) {
				ViewHolder viewHolder;
				if (convertView != null && convertView.getTag() != null) {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag(); 
				}else{
					viewHolder = new ViewHolder();
					view = LayoutInflater.from(mcontext).inflate(R.layout.tidal_whatsnew_tracklist_item, null);
					viewHolder.trackcover = (ImageView)view.findViewById(R.id.trackcover);
					viewHolder.trackname = (TextView)view.findViewById(R.id.trackname);
					viewHolder.trackinfo = (TextView)view.findViewById(R.id.trackinfo);
					viewHolder.tracktime = (TextView)view.findViewById(R.id.tracktime);
				}
				viewHolder.trackname.setText(mTracksList.get(position).getTitle());
				// Artist and album text is set only when the track holds both of those objects.
				if (mTracksList.get(position).getTidalArtistClass() != null && mTracksList.get(position).getTidalAlbumClass() != null) {
					viewHolder.trackinfo.setText(mTracksList.get(position).getArtist() +" - "+ mTracksList.get(position).getAlbum());
				}
				String time = DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(position).getTidalDuration());
				viewHolder.tracktime.setText(time);
				// The tag TAG+path links every cover load to the pause, resume and cancel calls
				// made elsewhere.
				Picasso.with(mcontext).load(mTracksList.get(position).getSmallCoverUrl())
				.placeholder(R.drawable.tidal_album_placeholder_small)
				.resizeDimen(R.dimen.tidal_album_cover_size,R.dimen.tidal_album_cover_size)
				.centerInside()
				.error(R.drawable.tidal_album_placeholder_small)
				.tag(TAG+path)
				.into(viewHolder.trackcover);
				Log.d(TAG, "url is "+mTracksList.get(position).getSmallCoverUrl());
				// Playable tracks use the normal text styles; all other tracks use the grey
				// styles.
				if (mTracksList.get(position).isCanPlay()) {
					viewHolder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameText);
					viewHolder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoText);
					viewHolder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeText);
				}else{
					viewHolder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameTextGrey);
					viewHolder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoTextGrey);
					viewHolder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeTextGrey);
				}
				view.setOnTouchListener(new TidalOnTouchListener(new Track(), view));
				// The click handler gets the row position and the whole list, so it can act on
				// that track within the list.
				view.setOnClickListener(new TidalOnClickListener((TidalMainActivity)getActivity(), position, mTracksList,1));
				view.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mTracksList));
			}else if(mTracksList.size() == position && hasmoredatatoload){
				view = LayoutInflater.from(getActivity()).inflate(R.layout.tidal_track_gridview_loading_item, null);
			}
			return view;
		}
	}
	
	/**
	 * Requires a created view and a non-null mTracksList.
	 */
	public void refresh(){
		Log.d(TAG, "refresh the listsize is " + mTracksList.size());
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		mTracksListAdapter.notifyDataSetChanged();
	}
	class MyGridviewScrollListener implements AbsListView.OnScrollListener{
		MyTracksListAdapter madapter;
		public MyGridviewScrollListener() {
		}
		public MyGridviewScrollListener(MyTracksListAdapter tadapter) {
			madapter = tadapter;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onscrollstatechanged state is "+scrollState);
			Log.i(TAG, "view.getLastVisiblePosition() is "+view.getLastVisiblePosition());
			Log.i(TAG, "mPlaylistList.size() is "+mTracksList.size());
			Log.i(TAG, "hasmoredatatoload is "+madapter.hasmoredatatoload);
			Log.i(TAG, "getIsLoading is "+getIsLoading());
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				//here is the state not touch
				if (view.getLastVisiblePosition() >= mTracksList.size() && !getIsLoading() && madapter.hasmoredatatoload) {
					setIsloading(true);
					// Artist lists, and a fragment made by showInstance, which sets no type, page
					// by artist id. All other types page by type and path.
					if (type == null || type.equals("ARTIST")) {
						Tidal.getArtistTopTracks(mArtistid, 20, mTracksList.size());
					}else{
						Tidal.getCategoryTracks(type, path, 20, mTracksList.size());
					}
					
				}
				// Covers load only while the list is idle; touch scrolling and flinging pause them
				// under the default case.
				Picasso.with(getActivity()).resumeTag(TAG+path);
				Log.w(TAG, "the picasso resumetag "+TAG+path);
				System.gc();
				break;

			default:
				Picasso.with(getActivity()).pauseTag(TAG+path);
				Log.w(TAG,"the picasso pausetag "+TAG+path);
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Logs only; page requests are made in onScrollStateChanged.
			Log.i(TAG, "onScroll state is "+view.getLastVisiblePosition());
			
		}
		
	}
	public void setIsloading(boolean flag){
		isLoading = flag;
	}
	public boolean getIsLoading(){
		return isLoading;
	}
	
	public MyTracksListAdapter getTrackAdapter() {
		if (mTracksListAdapter == null) {
			mTracksListAdapter = new MyTracksListAdapter();
		}
		return mTracksListAdapter;
	}
	
	/**
	 * The spinner is hidden once tracks exist and shown while the list is empty. Nothing happens
	 * before the view is inflated.
	 */
	public void hideloading(){
		if (myView != null && mTracksList != null && mTracksList.size()>0) {
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		}else if (myView != null ) {
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void onPause() {
		// Stops cover loading while the fragment is not in the foreground.
		Picasso.with(getActivity()).pauseTag(TAG+path);
		Log.w(TAG,"the picasso pausetag "+TAG);
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		// Cancels pending cover loads for this tag, so none complete into the destroyed rows.
		Picasso.with(getActivity()).cancelTag(TAG+path);
		super.onDestroyView();
	}
	
}
