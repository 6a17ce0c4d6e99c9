/*
 * Shows a paged grid of album covers for a category, a genre or one artist's albums, and fetches
 * more as the user scrolls. The getInstance factories store the request's type and path, plus an
 * artist id or a title, on a new fragment, and onCreateView builds the grid around a single
 * adapter. Pages arrive as messages to the static mhandler. MSG_ALBUMS appends the page through
 * setAlbumLists, updates the adapter's total and its more-data flag, then redraws; MSG_ERROR may
 * swap the spinner for a network error view. When scrolling stops at the loading cell, the scroll
 * listener requests 20 more albums at offset mAlbumList.size(), and the isLoading flag keeps a
 * second request from starting until the handler answers.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumGridViewFragment extends Fragment {
	private ViewGroup mcontainer;
	/**
	 * Holds every album loaded so far, in order. It stays null until the first page arrives and
	 * grows only through setAlbumLists.
	 */
	public List<Album> mAlbumList;
	public static final String TAG = AlbumGridViewFragment.class.getSimpleName();
	Context mcontext;
	/**
	 * Subcategory sent with each page request. It is also appended to TAG to form the Picasso tag
	 * for this grid's image loads.
	 */
	String path;
	/**
	 * Chooses between artist requests ("ARTIST") and category requests, and picks the title that
	 * onResume shows.
	 */
	String type;
	private int mArtistid;
	
	/**
	 * Static, so the value written by newInstance is shared by every instance.
	 */
	static int mnumColumns = 2;
	View myView;
	public MyAlbumsAdapter mAlbumAdapter;
	GridView mAlbumGridView;
	/**
	 * Starts true, so scrolling requests no page until the first MSG_ALBUMS or MSG_ERROR clears
	 * it.
	 */
	boolean isLoading = true;
	/**
	 * Static and replaced in each onCreateView, so messages reach the fragment whose view was
	 * created most recently.
	 */
	public static Myhandler mhandler;
	public static final int MSG_ERROR = 0;
	public static final int MSG_ALBUMS = 1;
	public static final int TYPE_RISING = 0;
	public static final int TYPE_ARTIST = 1;
	public static final int TYPE_DISCOVERY = 2;
	public static final int TYPE_GENRES = 3;
	String name;
	private LinearLayout netError;
	/**
	 * Returns a new fragment from newInstance holding the url and type. Both pass through
	 * toString, so a null url or type throws NullPointerException.
	 */
	public static AlbumGridViewFragment getInstance(FragmentManager manager,int numColumns,String url,String type){
		AlbumGridViewFragment fragment = (AlbumGridViewFragment)manager.findFragmentByTag(TAG);
		fragment = newInstance(manager, numColumns);
		fragment.path = url.toString();
		fragment.type = type.toString();
		return fragment;
	}
	/**
	 * Also stores the artist id that the scroll listener passes to the artist album requests.
	 */
	public static Fragment getInstance(FragmentManager manager, int numColumns, String url, String type, int artistid){
		AlbumGridViewFragment fragment = (AlbumGridViewFragment)manager.findFragmentByTag(TAG);
		fragment = newInstance(manager, numColumns);
		fragment.path = url.toString();
		fragment.type = type.toString();
		fragment.mArtistid = artistid;
		return fragment;
	}

	/**
	 * Also stores the name that onResume shows as the title when type is "genres".
	 */
	public static Fragment getInstance(FragmentManager manager, int numColumns,String url,String type,String name) {
		AlbumGridViewFragment fragment = (AlbumGridViewFragment)manager.findFragmentByTag(TAG);
		fragment = newInstance(manager, numColumns);
		fragment.path = url.toString();
		fragment.type = type.toString();
		fragment.name = name;
		return fragment;
	}
	public static AlbumGridViewFragment newInstance(FragmentManager manager,int numColumns){
		AlbumGridViewFragment fragment = new AlbumGridViewFragment();
		mnumColumns = numColumns;
		return fragment;
	}
	/**
	 * Reuses the fragment already registered under TAG if there is one. Otherwise it creates one
	 * and commits a replace into containerId under TAG.
	 */
	public static AlbumGridViewFragment showInstance(FragmentManager manager,int containerId,int numColumns,int position){
		AlbumGridViewFragment fragment = (AlbumGridViewFragment)manager.findFragmentByTag(TAG);
		if(fragment == null){
			Log.d(TAG, "new a fragment");
			fragment = AlbumGridViewFragment.newInstance(manager, numColumns);
			manager.beginTransaction().replace(containerId, fragment, TAG).commit();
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
		mhandler = new Myhandler();
		myView = inflater.inflate(R.layout.tidal_whatsnew_album_gridview_fragment, container, false);
		netError = (LinearLayout)myView.findViewById(R.id.networkerror);
		// The activity's static context is used to inflate cells and to load images.
		mcontext = TidalMainActivity.mContext;
		mcontainer = container;
		// initView reads myView, so it must run after the inflate above.
		initView();
		return myView;
	}
	void initView(){
		mAlbumGridView = (GridView)myView.findViewById(R.id.albumgridview);
		// The adapter is kept when the view is rebuilt, so loaded albums and the paging state
		// carry over to the new grid.
		if(mAlbumAdapter == null){
			mAlbumAdapter = new MyAlbumsAdapter();
		}
		mAlbumGridView.setAdapter(mAlbumAdapter);
		mAlbumGridView.setNumColumns(getColume());
		mAlbumGridView.setPadding(18, 18,18, 18);
		mAlbumGridView.setVerticalSpacing(40);
		mAlbumGridView.setHorizontalSpacing(40);
		mAlbumGridView.setOnScrollListener(new MyGridviewScrollListener(mAlbumAdapter));
		// Hides the spinner only when albums are already loaded, for example when the view is
		// rebuilt after the first page arrived.
		if(mAlbumList != null && mAlbumList.size() > 0){
			Log.i(TAG, "ttttttttttttttttttt 1");
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		}else{
			Log.i(TAG, "ttttttttttttttttttt 2");
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns 3 columns for a tablet in portrait, 5 for a tablet in landscape and 2 for anything
	 * else.
	 */
	private int getColume(){
		if(ApplicationManager.getInstance().isTablet()){
			if(ApplicationManager.isOrientionPortrait()){
				return 3;
			}else{
				return 5;
			}
		}
		return 2;
	}
	
public class MyAlbumsAdapter extends BaseAdapter  {
	/**
	 * Starts true. The handler or setAlbumLists sets it false, and the shown code never sets it
	 * back to true.
	 */
	boolean hasmoredatatoload = true;
	/**
	 * Total album count reported by the server in totalNumberOfItems.
	 */
	int total_nums;

	public void setTotalNums(int num){
		total_nums = num;
	}
	public int getTotalNums(){
		return total_nums;
	}
		@Override
		public int getCount() {
			// With 20 albums and more to load the count is 21, the last cell being the spinner.
			// With no albums it is 0, so no lone spinner cell appears.
			int count = mAlbumList == null ? 0:mAlbumList.size();
			// one extra cell for the loading item while more pages remain
			if(hasmoredatatoload&&mAlbumList!=null&&mAlbumList.size()>0){
				count++;
			}
			Log.i(TAG, "the playlists size is "+count);
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mAlbumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public void notifyDataSetChanged(){
			Log.d(TAG, "the notifydatasetchanged called");
			super.notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View layout, ViewGroup parent) {
			View convertView = layout;
			Log.i(TAG, "the getview position is " + position+"+"+type+":"+path);
			Log.i(TAG, "madapter is " + this);
			boolean is_layout_item = false;
			// True for a position-0 request while the grid is scrolled past its top and the parent
			// has no child views yet. Such a call returns a view without setting text, image or
			// listeners.
			if(mAlbumGridView.getFirstVisiblePosition() != 0 && position == 0 && parent.getChildCount() == position){
				is_layout_item = true;
			}
			if(mAlbumList.size()>position){
				ViewHolder holder;
				// Loading cells carry no tag, so they are never reused as album cells and a fresh
				// holder is built instead.
				if (convertView != null&&convertView.getTag() != null){
					holder = (ViewHolder) convertView.getTag();
				} else {
					Log.d(TAG, "the inflate called the convertview is " + convertView);
					Log.d(TAG, "the is_layout_item is " + is_layout_item);
					// Builds the holder from the given view rather than inflating a new one.
					if(is_layout_item&&convertView != null){
						holder = new ViewHolder();
						holder.cover = (ImageView)convertView.findViewById(R.id.cover);
						holder.maininfo = (TextView)convertView.findViewById(R.id.albummaininfo);
						holder.subinfo = (TextView)convertView.findViewById(R.id.albumsubinfo);
						convertView.setTag(holder);
					}else{
						holder = new ViewHolder();
						convertView = LayoutInflater.from(mcontext).inflate(R.layout.tidal_whatsnew_albums_gridview_item, null);
						holder.cover = (ImageView)convertView.findViewById(R.id.cover);
						holder.maininfo = (TextView)convertView.findViewById(R.id.albummaininfo);
						holder.subinfo = (TextView)convertView.findViewById(R.id.albumsubinfo);
						convertView.setTag(holder);
					}
				}
				// Makes the cover square, as wide as one grid column.
				holder.cover.setLayoutParams(new LinearLayout.LayoutParams(mAlbumGridView.getColumnWidth(), mAlbumGridView.getColumnWidth()));
				if(!is_layout_item){
					// The placeholder is set first so that a recycled cell does not show the
					// previous album's cover while Picasso loads the new one.
					holder.cover.setImageDrawable(TidalMainActivity.mContext.getResources().getDrawable(R.drawable.tidal_album_placeholder_small));
					holder.maininfo.setText(mAlbumList.get(position).getTitle());
					// An album without an artist shows the literal text "null".
					holder.subinfo.setText(mAlbumList.get(position).getArtist()==null?"null":mAlbumList.get(position).getArtist().getName());
					// Tagging with TAG+path lets the scroll listener and the lifecycle methods
					// pause, resume or cancel only this grid's image loads.
					Picasso.with(mcontext).load(Tidal.getAlbumCoverUrl(mAlbumList.get(position).getCover())).placeholder(R.drawable.tidal_album_placeholder_small).error(R.drawable.tidal_album_placeholder_small).tag(TAG+path).resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size).centerInside().into(holder.cover);

					Log.d(TAG, "url is " + mAlbumList.get(position).getCover());
					// Listeners are rebuilt on every bind so that they carry the cell's current
					// position and the current list.
					convertView.setOnTouchListener(new TidalOnTouchListener(new Album(),convertView));
					convertView.setOnClickListener(new TidalOnClickListener((TidalMainActivity)getActivity(), position,mAlbumList,1));
					convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext,position,mAlbumList));
				}
			}else if(mAlbumList.size() == position&&hasmoredatatoload){
				return LayoutInflater.from(getActivity()).inflate(R.layout.tidal_gridview_loading_item, null);
			}
			return convertView;
		}
	}
	class ViewHolder{
		ImageView cover;
		TextView maininfo;
		TextView subinfo;
	}

	class MyAlbumGridViewOnItemClickListener implements AdapterView.OnItemClickListener{
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS,(TidalMainActivity)getActivity(),mAlbumList.get(pos).getTitle(), mAlbumList.get(pos).getCover(), null, mAlbumList.get(pos).getId(),mAlbumList.get(pos).getArtist().getId(),		mAlbumList.get(pos).getGenre(),mAlbumList.get(pos).getUrl(),mAlbumList.get(pos).getArtist().getName(),mAlbumList.get(pos).getReleaseDate(),mAlbumList.get(pos).getCopyright());
	}
}public class Myhandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Expects msg.obj to be a map for MSG_ALBUMS and a code object for MSG_ERROR.
		switch(msg.what){
		case MSG_ALBUMS :
			// The map keys are "List<Album>", "offset", "limit", "commandType" and
			// "totalNumberOfItems". A missing integer key throws when it is unboxed.
			Map<String,Object> map = (Map<String,Object>)msg.obj;
			List<com.oppo.swpcontrol.tidal.utils.Album> albumList = (List<com.oppo.swpcontrol.tidal.utils.Album>)map.get("List<Album>");
			int offset = (Integer)map.get("offset");
			int limit = (Integer)map.get("limit");
			String commandType = (String)map.get("commandType");
			int total_num_items = (Integer)map.get("totalNumberOfItems");
			Log.i(TAG, "the album commandtype is num is "+commandType+":"+total_num_items+":"+offset);
			if(albumList != null)
				Log.d(TAG, "the albumlists size "+albumList.size());
			// Clearing the flag lets the next idle scroll request another page.
			setIsloading(false);
			// The total must be stored before setAlbumLists, which compares the new list size
			// against it.
			getAlbumAdapter().setTotalNums(total_num_items);
			setAlbumLists(albumList);
			Log.i(TAG, "offset is "+offset);
			Log.i(TAG, "limit is "+limit);
			Log.i(TAG, "mAlbumList size is "+mAlbumList.size());
			// A short or null page ends paging. For example, limit 20 with 5 albums returned means
			// nothing more remains.
			if(albumList == null || limit>albumList.size()){
				mAlbumAdapter.hasmoredatatoload = false;
			}
			getAlbumAdapter().notifyDataSetChanged();
			hideloading();
			break;
		// Codes other than "0" only clear the loading flag and leave the spinner as it is.
		case MSG_ERROR :
			setIsloading(false);
			String code = msg.obj.toString();
			// Code "0" hides the spinner and shows the network error view.
			if(code.equals("0")){
				myView.findViewById(R.id.loading).setVisibility(View.GONE);
				if(netError.getVisibility()==View.GONE)
					netError.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}

	
	/**
	 * Appends a page to mAlbumList, creating the list if needed.
	 */
	public void setAlbumLists(List<com.oppo.swpcontrol.tidal.utils.Album> lists){
		// A null or empty page appends nothing, so every album loaded so far is kept.
		if(lists==null||lists.size()<=0){
			if(mAlbumList==null)
				mAlbumList = new ArrayList<Album>();
		}else{
			if(mAlbumList==null){
				mAlbumList = new ArrayList<Album>();
			}
			for (com.oppo.swpcontrol.tidal.utils.Album album : lists) {
				mAlbumList.add(album);
			}
			Log.i(TAG, "mAlbumList size is "+mAlbumList.size());
			// For example, with a total of 45 and pages of 20, 20 and 5, the third page brings the
			// size to 45 and ends paging. If the total is 0, any non-empty page ends it.
			if(mAlbumList.size()>=mAlbumAdapter.getTotalNums()){
				mAlbumAdapter.hasmoredatatoload = false;
			}
		}
	}
	
	/**
	 * Loads the next page when scrolling stops at the end of the grid, and pauses image loads
	 * while the grid moves.
	 */
	class MyGridviewScrollListener implements AbsListView.OnScrollListener{
		MyAlbumsAdapter madapter;
		public MyGridviewScrollListener() {
		}
		public MyGridviewScrollListener(MyAlbumsAdapter adapter){
			madapter = adapter;
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll state is "+view.getLastVisiblePosition());
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onscrollstatechanged state is "+scrollState);
			Log.i(TAG, "view.getLastVisiblePosition() is "+view.getLastVisiblePosition());
			Log.i(TAG, "mPlaylistList.size() is "+mAlbumList.size());
			Log.i(TAG, "hasmoredatatoload is "+madapter.hasmoredatatoload);
			Log.i(TAG, "getIsLoading is "+getIsLoading());
			Log.d(TAG, "the type:path is "+type+":"+path);
			// Page requests and image resumes happen only when scrolling has stopped.
			if(scrollState == SCROLL_STATE_IDLE){
				// request the next page once the loading item is visible
				if(view.getLastVisiblePosition()>=mAlbumList.size()&&!getIsLoading()&&madapter.hasmoredatatoload){
					setIsloading(true);
					// Artist paths "APPEARSON" and "COMPILATIONS" fetch compilations,
					// "EPSANDSINGLES" fetches EPs and singles, and any other path fetches the
					// artist's albums with no category.
					if(type.equals("ARTIST")){
						if(path.equals("APPEARSON")||path.equals("COMPILATIONS")){
							Tidal.getArtistAlbums(mArtistid, "COMPILATIONS", 20, mAlbumList.size());
						}else if(!path.equals("EPSANDSINGLES")&&!path.equals("EPSANDSINGLES")){
							Tidal.getArtistAlbums(mArtistid, 20, mAlbumList.size());
						}else{
							Tidal.getArtistAlbums(mArtistid, "EPSANDSINGLES", 20, mAlbumList.size());
						}
					}else
						Tidal.getCategoryAlbums(type, path, 20, mAlbumList.size());
				}
				// Image loads paused during the scroll resume once the grid is idle.
				Picasso.with(getActivity()).resumeTag(TAG+path);
				Log.w(TAG, "the picasso resumetag "+TAG+path);
				Log.i(TAG, "madapter is "+madapter);
				System.gc();
			}else{
				// Image loads pause while the grid is being touched or flung.
				Picasso.with(getActivity()).pauseTag(TAG+path);
				Log.w(TAG, "the picasso pausetag "+TAG+path);
			}
		}
	}
	/**
	 * Hides the spinner whether or not albums exist, then redraws. It needs both the view and
	 * mAlbumList to be non-null.
	 */
	public void refresh(){
		Log.d(TAG, "refresh the listsize is "+mAlbumList.size());
		Log.i(TAG, "ttttttttttttttttttt 3");
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		mAlbumAdapter.notifyDataSetChanged();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onDestroy() {
		Picasso.with(getActivity()).cancelTag(TAG);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		Log.d(TAG, "the mtype:path is "+type+":"+path);
		// Sets the activity title by type. "genres" uses name, "ARTIST" uses the current artist's
		// name when Artistfragment has one, and "discovery" and "rising" use string resources. The
		// type comparisons are case-sensitive.
		TidalMainActivity.initBarsVisibility(this);
		if(type!=null&&type.equals("genres")&&path!=null){
			TidalMainActivity activity = (TidalMainActivity)TidalMainActivity.mContext;
			activity.showTitle(name);
			activity.hideMoreBtn();
		}
		if (type != null && type.equals("ARTIST") && path != null) {
			TidalMainActivity activity = (TidalMainActivity) TidalMainActivity.mContext;
			if (Artistfragment.getArtist() != null) {
				activity.showTitle(Artistfragment.getArtist().getName());
				activity.hideMoreBtn();
			}
		}
		if(type!=null&&type.equals("discovery")){
			TidalMainActivity activity = (TidalMainActivity)TidalMainActivity.mContext;
			activity.showTitle(getString(R.string.tidal_Discovery));
			activity.hideMoreBtn();
		}
		if(type!=null&&type.equals("rising")){
			TidalMainActivity activity = (TidalMainActivity)TidalMainActivity.mContext;
			activity.showTitle(getString(R.string.tidal_Rising));
			activity.hideMoreBtn();
		}
		// Shows the spinner again if nothing has loaded yet.
		hideloading();
		// Restarts image loads that onPause paused.
		Picasso.with(getActivity()).resumeTag(TAG+path);
		super.onResume();
	}
	/**
	 * Guards page requests. It is set true before each request and false when the handler gets a
	 * reply.
	 */
	public void setIsloading(boolean loading){
		isLoading = loading;
	}
	public boolean getIsLoading(){
		return isLoading;
	}
	/**
	 * Creates the adapter on demand so that the handler can store the total even before the view
	 * exists.
	 */
	public MyAlbumsAdapter getAlbumAdapter(){
		if(mAlbumAdapter == null){
			mAlbumAdapter = new MyAlbumsAdapter();
		}
		return mAlbumAdapter;
	}
	/**
	 * Shows the spinner while mAlbumList is null or empty and hides it otherwise. It does nothing
	 * when there is no view.
	 */
	public void hideloading(){
		if(myView!=null&&mAlbumList!=null&&mAlbumList.size()>0){
			Log.i(TAG, "ttttttttttttttttttt 4");
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		}else if(myView != null){
			Log.i(TAG, "ttttttttttttttttttt 5");
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPause() {
		// Stops this grid's image loads while the fragment is not in the foreground.
		Picasso.with(getActivity()).pauseTag(TAG+path);
		Log.w(TAG, "the picasso pausetag "+TAG);
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		// Drops this grid's pending image loads, since their target views are going away.
		Picasso.with(getActivity()).cancelTag(TAG+path);
		super.onDestroyView();
	}
}
