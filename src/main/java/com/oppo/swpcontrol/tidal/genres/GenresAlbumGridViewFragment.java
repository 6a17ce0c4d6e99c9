/*
 * Shows a grid of albums from the Tidal service and loads more pages as the user scrolls to the
 * end. A getInstance call builds the fragment with a type and path, plus an artist id or a name.
 * onCreateView inflates the layout, creates the static handler and the adapter, and shows a
 * spinner until data arrives. Album pages arrive as MSG_ALBUMS messages on that handler, which
 * appends them, records the server total, updates the paging flag and refreshes the adapter. While
 * more data remains, the adapter adds one loading cell at the end; when scrolling stops with that
 * cell visible, the scroll listener requests the next 20 albums starting at the current list size.
 */
package com.oppo.swpcontrol.tidal.genres;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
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
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenresAlbumGridViewFragment extends Fragment implements TidalMainActivity.OnOrientationChanged{

	/**
	 * Artist id sent only with ARTIST paging requests; set by the int overload of getInstance.
	 */
	private int mArtistid;
	private ViewGroup mcontainer;
	public static final String TAG = GenresAlbumGridViewFragment.class
			.getSimpleName();
	GridView mAlbumGridView;
	View myView;
	Context mcontext;
	public List<Album> mAlbumList;
	public static final int MSG_ERROR = 0;
	public static final int MSG_ALBUMS = 1;
	public MyAlbumsAdapter mAlbumAdapter;
	/**
	 * Together with type, path picks which album feed the scroll listener pages through, and it
	 * forms the Picasso tag TAG + path that groups this grid's cover loads.
	 */
	String path;
	String type;
	String name;
	/**
	 * Starts true, so the scroll listener requests no page until the first MSG_ALBUMS or MSG_ERROR
	 * clears it.
	 */
	boolean isLoading = true;
	/**
	 * Static, so it holds the handler made by the most recent onCreateView, and messages sent to
	 * it update that instance.
	 */
	public static Myhandler mhandler;
	/**
	 * Static and shared by every instance. newInstance writes it, but initView calls configView,
	 * which overwrites it before the grid uses it.
	 */
	static int mnumColumns = 2;
	private LinearLayout netError;
	public static final int TYPE_RISING = 0;
	public static final int TYPE_ARTIST = 1;
	public static final int TYPE_DISCOVERY = 2;
	public static final int TYPE_GENRES = 3;

	
	/**
	 * Every getInstance overload builds a new fragment through newInstance, whatever is already
	 * registered under TAG, and then copies path and type. Both must be non-null because toString
	 * is called on them.
	 */
	public static GenresAlbumGridViewFragment getInstance(FragmentManager fm,
			int numColumns, String path, String type) {

		GenresAlbumGridViewFragment fragment = (GenresAlbumGridViewFragment) fm
				.findFragmentByTag(GenresAlbumGridViewFragment.TAG);
		GenresAlbumGridViewFragment tracksFragment = null;
		tracksFragment = GenresAlbumGridViewFragment.newInstance(fm, numColumns);
		tracksFragment.path = path.toString();
		tracksFragment.type = type.toString();
		return tracksFragment;

	}

	public static Fragment getInstance(FragmentManager fm, int numColumns,
			String path, String type, int mArtistid) {


		GenresAlbumGridViewFragment fragment = (GenresAlbumGridViewFragment) fm
				.findFragmentByTag(GenresAlbumGridViewFragment.TAG);
		GenresAlbumGridViewFragment tracksFragment = null;
		tracksFragment = GenresAlbumGridViewFragment.newInstance(fm, numColumns);
		tracksFragment.path = path.toString();
		tracksFragment.type = type.toString();
		tracksFragment.mArtistid = mArtistid;
		return tracksFragment;


	}

	/**
	 * name is only used as the title in onResume when type is "genres".
	 */
	public static Fragment getInstance(FragmentManager fm, int numColumns,
			String path, String type, String name) {

		GenresAlbumGridViewFragment fragment = (GenresAlbumGridViewFragment) fm
				.findFragmentByTag(GenresAlbumGridViewFragment.TAG);
		GenresAlbumGridViewFragment tracksFragment = null;
		tracksFragment = GenresAlbumGridViewFragment.newInstance(fm, numColumns);
		tracksFragment.path = path.toString();
		tracksFragment.type = type.toString();
		tracksFragment.name = name;
		return tracksFragment;
	}


	/**
	 * numColumns sets the shared static column count, not a value kept by the new instance.
	 */
	public static GenresAlbumGridViewFragment newInstance(FragmentManager fm,
			int numColumns) {
		GenresAlbumGridViewFragment f = new GenresAlbumGridViewFragment();
		mnumColumns = numColumns;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Creates the fragment and commits a replace transaction only when none is registered under
	 * TAG. An existing fragment is returned unchanged, with its path and type untouched.
	 */
	public static GenresAlbumGridViewFragment showInstance(
			FragmentManager fragmentManager, int id, int numColumns, int type) {

		GenresAlbumGridViewFragment fragment = (GenresAlbumGridViewFragment) fragmentManager
				.findFragmentByTag(TAG);
		if (fragment == null) {
			Log.d(TAG, "new a fragment");
			fragment = GenresAlbumGridViewFragment.newInstance(fragmentManager,
					numColumns);
			fragmentManager.beginTransaction().replace(id, fragment, TAG)
					.commit();
		}
		
		
		return fragment;
	}
	
	/**
	 * Holds the cover and two text views of a cell. It is stored as the cell's view tag, so a
	 * recycled cell skips findViewById.
	 */
	class ViewHolder {
		ImageView cover;
		TextView maininfo;
		TextView subinfo;
	}

	class MyGridviewScrollListener implements AbsListView.OnScrollListener {

		MyAlbumsAdapter madapter;

		public MyGridviewScrollListener(MyAlbumsAdapter adapter) {
			madapter = adapter;
		}

		public MyGridviewScrollListener() {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onscrollstatechanged state is " + scrollState);
			Log.i(TAG,
					"view.getLastVisiblePosition() is "
							+ view.getLastVisiblePosition());
			Log.i(TAG, "mPlaylistList.size() is " + mAlbumList.size());
			Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
			Log.i(TAG, "getIsLoading is " + getIsLoading());
			Log.d(TAG, "the type:path is " + type + ":" + path);
			// Paging runs only when scrolling comes to rest. A last visible position of at least
			// mAlbumList.size() means the loading cell is on screen. For example, with 20 albums
			// loaded the loading cell sits at position 20, and the request asks for 20 items at
			// offset 20.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// scroll bottom logic
				if (view.getLastVisiblePosition() >= mAlbumList.size()
						&& !getIsLoading() && madapter.hasmoredatatoload) {

					// Set before the request, so further idle events do nothing until the handler
					// clears the flag on a reply or an error.
					setIsloading(true);

					if (type.equals("ARTIST")) {

						// "APPEARSON" is sent with the COMPILATIONS filter. Any other ARTIST path
						// not matched here requests the artist's albums with no filter.
						if (path.equals("APPEARSON")
								|| path.equals("COMPILATIONS")) {
							Tidal.getArtistAlbums(mArtistid,
									"COMPILATIONS", 20,
									mAlbumList.size());
						} else if (path.equals("EPSANDSINGLES")
								|| path.equals("EPSANDSINGLES")) {
							Tidal.getArtistAlbums(mArtistid,
									"EPSANDSINGLES", 20,
									mAlbumList.size());
						} else {
							Tidal.getArtistAlbums(mArtistid, 20,
									mAlbumList.size());
						}

					} else {
						Tidal.getCategoryAlbums(type, path, 20,
								mAlbumList.size());
					}

				}
				// Idle resumes the cover loads paused during scrolling; every other scroll state
				// pauses them.
				Picasso.with(getActivity()).resumeTag(TAG + path);
				Log.w(TAG, "the picasso resumetag " + TAG + path);
				Log.i(TAG, "madapter is " + madapter);
				System.gc();

			} else {
				Picasso.with(getActivity()).pauseTag(TAG + path);
				Log.w(TAG, "the picasso pausetag " + TAG + path);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());
		}

	}

	/**
	 * Appends a page to the list. A null or empty page keeps the existing albums and ends paging.
	 */
	public void setAlbumLists(List<Album> albumlists) {
		if (albumlists != null && albumlists.size() > 0) {
			if (mAlbumList == null)
				mAlbumList = new ArrayList<Album>();
			for (Album myAlbum : albumlists) {
				mAlbumList.add(myAlbum);
			}
			Log.i(TAG, "mAlbumList size is " + mAlbumList.size());
			// Ends paging once the list reaches the server total. For example, with a total of 45
			// and pages of 20, the third page brings the size to 45 and paging stops. The total
			// must be set first, as the handler does.
			if (mAlbumList.size() >= mAlbumAdapter.getTotalNums()) {
				mAlbumAdapter.hasmoredatatoload = false;
			}
		} else {
			// An empty first page still leaves a non-null empty list for later size checks, while
			// an empty later page stops paging.
			if (mAlbumList == null) {

				mAlbumList = new ArrayList<Album>();
			} else {

				mAlbumAdapter.hasmoredatatoload = false;
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mhandler = new Myhandler();
		myView = inflater.inflate(
				R.layout.tidal_whatsnew_album_gridview_fragment, container,
				false);
		netError = (LinearLayout) myView.findViewById(R.id.networkerror);
		// The context comes from the activity's static field, not from this fragment's host.
		mcontext = TidalMainActivity.mContext;
		this.mcontainer = container;
		initView();
		return myView;
	}

	void initView() {

		mAlbumGridView = (GridView) myView.findViewById(R.id.albumgridview);
		// The adapter is kept when the view is rebuilt, so loaded albums and the paging state
		// carry over.
		if (mAlbumAdapter == null) mAlbumAdapter = new MyAlbumsAdapter();
		// configView runs before setNumColumns, so the device type and orientation decide the
		// column count.
		configView();
		mAlbumGridView.setAdapter(mAlbumAdapter);
		mAlbumGridView.setNumColumns(mnumColumns);
		mAlbumGridView.setPadding(18, 18, 18, 18);
		mAlbumGridView.setVerticalSpacing(40);
		mAlbumGridView.setHorizontalSpacing(40);
		mAlbumGridView.setOnScrollListener(new MyGridviewScrollListener(
				mAlbumAdapter));
		// The spinner shows only while no album is loaded.
		if (mAlbumList != null && mAlbumList.size() > 0) {
			Log.i(TAG, "ttttttttttttttttttt 1");
			
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
			
		}else{
			
			Log.i(TAG, "ttttttttttttttttttt 2");
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
	}
	
	public class MyAlbumsAdapter extends BaseAdapter {

		public void setTotalNums(int total_nums) {
			this.total_nums = total_nums;
		}

		public int getTotalNums() {
			return total_nums;
		}

		int total_nums;
		boolean hasmoredatatoload = true;

		public MyAlbumsAdapter() {
		}

		@Override
		public int getCount() {
			// With 20 albums and more to load, the count is 21, and the extra position is the
			// loading cell. A null or empty list gives 0, so no loading cell appears before the
			// first page.
			int size = mAlbumList == null ? 0 : mAlbumList.size();
			// create a extra layout
			if (hasmoredatatoload && mAlbumList != null && mAlbumList.size() > 0) {
				size += 1;
			}
			Log.i(TAG, "the playlists size is " + size);
			return size;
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
		public void notifyDataSetChanged() {

			Log.d(TAG, "the notifydatasetchanged called");
			super.notifyDataSetChanged();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "the getview position is " + position + "+"
					+ type + ":" + path);
			ViewHolder holder = null;
			Log.i(TAG, "madapter is " + this);
			// check if it is the first created view for the gridview
			boolean is_layout_item;
			// A request for position 0 while the grid holds no children but is scrolled away from
			// the top is treated as a layout-only call. Its cell is sized, but no album data or
			// listeners are bound to it.
			if (mAlbumGridView.getFirstVisiblePosition() != 0
					&& (position == 0 && parent.getChildCount() == position)) {

				is_layout_item = true;
			} else {

				is_layout_item = false;
			}

			// if the position is within the album list
			if (mAlbumList.size() > position) {

				if (convertView != null && convertView.getTag() != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {

					Log.d(TAG, "the inflate called the convertview is "
							+ convertView);
					Log.d(TAG, "the is_layout_item is " + is_layout_item);

					// In that layout-only case, an untagged convertView is reused as it is instead
					// of inflating a new cell.
					if (is_layout_item && convertView != null) {
						holder = new ViewHolder();
						holder.cover = (ImageView) convertView
								.findViewById(R.id.cover);
						holder.maininfo = (TextView) convertView
								.findViewById(R.id.albummaininfo);
						holder.subinfo = (TextView) convertView
								.findViewById(R.id.albumsubinfo);
						convertView.setTag(holder);
					} else {
						holder = new ViewHolder();
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.tidal_whatsnew_albums_gridview_item,
								null);
						holder.cover = (ImageView) convertView
								.findViewById(R.id.cover);
						holder.maininfo = (TextView) convertView
								.findViewById(R.id.albummaininfo);
						holder.subinfo = (TextView) convertView
								.findViewById(R.id.albumsubinfo);
						convertView.setTag(holder);

					}
				}
				
				DisplayMetrics dm = GenresAlbumGridViewFragment.this.getResources().getDisplayMetrics();
				// Square cells share the screen width minus the 18 px padding on each side and the
				// 40 px spacing between columns. For example, 1080 px across 2 columns gives
				// (1080 - 36 - 40) / 2 = 502 px.
				int itemw =  (dm.widthPixels - 2*18 - (mnumColumns-1)*40)/mnumColumns; 
				Log.i(TAG, "the getview holder.cover.getWidth():" + itemw);
				holder.cover.setLayoutParams(new LinearLayout.LayoutParams(itemw, itemw));
				

				// The placeholder is set first, so a recycled cell does not show the previous
				// album's cover while Picasso loads. A missing artist shows the text "null".
				if (!is_layout_item) {

					holder.cover
							.setImageDrawable(TidalMainActivity.mContext
									.getResources()
									.getDrawable(
											R.drawable.tidal_album_placeholder_small));
					holder.maininfo.setText(mAlbumList.get(position).getTitle());

					holder.subinfo.setText(mAlbumList.get(position)
							.getArtist() == null ? "null"
							: mAlbumList.get(position).getArtist().getName());
					// The TAG + path tag lets the scroll listener and the lifecycle methods pause,
					// resume or cancel this load.
					Picasso.with(mcontext)
							.load(Tidal.getAlbumCoverUrl(mAlbumList.get(
									position).getCover()))
							.placeholder(
									R.drawable.tidal_album_placeholder_small)
							.error(R.drawable.tidal_album_placeholder_small)
							.tag(TAG + path).resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size).centerInside()
							.into(holder.cover);
					Log.d(TAG,
							"url is "
									+ mAlbumList.get(position).getCover());

					// Listeners are rebuilt on each bind, so a recycled cell acts on its new
					// position.
					convertView
							.setOnTouchListener(new TidalOnTouchListener(
									new Album(), convertView));
				
					convertView
							.setOnClickListener(new TidalOnClickListener(
									(TidalMainActivity) getActivity(), position,
									mAlbumList, 1));
					
					convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext, position, mAlbumList));
				}
			} else if (mAlbumList.size() == position && hasmoredatatoload) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.tidal_gridview_loading_item, null);
			}
			return convertView;
		}
	}

	/**
	 * Needs the view to be created and the list to be non-null, since both are used directly.
	 */
	public void refresh() {
		Log.d(TAG, "refresh the listsize is " + mAlbumList.size());
		Log.i(TAG, "ttttttttttttttttttt 3");
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		
		mAlbumAdapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {
		// Cancels only requests tagged with TAG alone. Cover loads use TAG + path and are
		// cancelled in onDestroyView.
		Picasso.with(getActivity()).cancelTag(TAG);
		super.onDestroy();
	}

	/**
	 * Opens the track list of the album at the clicked position. The album's artist must be
	 * non-null, since its id and name are read.
	 */
	class MyAlbumGridViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TracksFragment.changeToTrackFragment(
					1,
					(TidalMainActivity) getActivity(), mAlbumList
							.get(position).getTitle(), mAlbumList
							.get(position).getCover(), null, mAlbumList
							.get(position).getId(), mAlbumList.get(position)
							.getArtist().getId(), mAlbumList.get(position)
							.getGenre(), mAlbumList.get(position).getUrl(),
					mAlbumList.get(position).getArtist().getName(),
					mAlbumList.get(position).getReleaseDate(), mAlbumList
							.get(position).getCopyright());

		}

	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		Log.d(TAG, "the mtype:path is " + type + ":" + path);
		TidalMainActivity.initBarsVisibility(this);
		// The title depends on type: "genres" shows name, "ARTIST" shows the name from
		// Artistfragment.getArtist() when one is present, and "discovery" and "rising" show fixed
		// strings. The matches are case-sensitive, and each of these cases hides the more button.
		if (type != null && type.equals("genres") && path != null) {
			((TidalMainActivity)TidalMainActivity.mContext).showTitle(name);
			((TidalMainActivity)TidalMainActivity.mContext).hideMoreBtn();
		}
		if (type != null && type.equals("ARTIST") && path != null) {
			if (Artistfragment.getArtist() != null) {
				((TidalMainActivity)TidalMainActivity.mContext).showTitle(Artistfragment.getArtist().getName());
				((TidalMainActivity)TidalMainActivity.mContext).hideMoreBtn();
			}
		}
		if (type != null && type.equals("discovery")) {
			((TidalMainActivity)TidalMainActivity.mContext).showTitle(getString(R.string.tidal_Discovery));
			((TidalMainActivity)TidalMainActivity.mContext).hideMoreBtn();
		}
		if (type != null && type.equals("rising")) {
			((TidalMainActivity)TidalMainActivity.mContext).showTitle(getString(R.string.tidal_Rising));
			((TidalMainActivity)TidalMainActivity.mContext).hideMoreBtn();
		}
		// Resuming the tag undoes the pause made in onPause.
		hideloading();
		Picasso.with(getActivity()).resumeTag(TAG + path);
		super.onResume();
	}

	public class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_ERROR:
				// Clearing the flag lets a later idle scroll retry. Only when obj's string form is
				// "0" is the spinner replaced by the network error layout; obj must be non-null.
				setIsloading(false);

				if ((msg.obj).toString().equals("0")) {
					myView.findViewById(R.id.loading).setVisibility(View.GONE);
					if (netError.getVisibility() == View.GONE) {
						netError.setVisibility(View.VISIBLE);

					}
				}
				break;

			case MSG_ALBUMS:
				
				Object obj = msg.obj;
				// obj must be a Map with the keys "List<Album>", "offset", "limit", "commandType"
				// and "totalNumberOfItems". The numeric values are unboxed, so each must be
				// present.
				Map<String, Object> mhash = (Map<String, Object>) obj;
				List<Album> mlist = (List<Album>) mhash.get("List<Album>");
				int offset = (Integer) mhash.get("offset");
				int limit = (Integer) mhash.get("limit");
				// This local shadows the type field and is only logged; the field keeps its value.
				String type = (String) mhash.get("commandType");
				int num = (Integer) mhash.get("totalNumberOfItems");
				Log.i(TAG, "the album commandtype is num is " + type + ":"
						+ num + ":" +offset);
				
				if (mlist != null) {
					Log.d(TAG, "the albumlists size " + mlist.size());
				}

				setIsloading(false);
				getAlbumAdapter();
				
				
				
				
				// The total is set before setAlbumLists, because that method compares the list
				// size against it.
				mAlbumAdapter.setTotalNums(num);

				setAlbumLists(mlist);
				// A short page ends paging. For example, a limit of 20 with 7 albums returned
				// means no further page is requested.
				if (mlist == null || limit > mlist.size()) {
					mAlbumAdapter.hasmoredatatoload = false;

				}
				mAlbumAdapter.notifyDataSetChanged();
				
				hideloading();
				
				break;

			default:
				break;
			}

		}

	}

	public void setIsloading(boolean loading) {
		isLoading = loading;
	}

	public boolean getIsLoading() {
		return isLoading;
	}

	/**
	 * Creates the adapter on first use, so the handler can set totals even if the adapter was not
	 * made yet.
	 */
	public MyAlbumsAdapter getAlbumAdapter() {
		if (mAlbumAdapter == null)
			mAlbumAdapter = new MyAlbumsAdapter();
		return this.mAlbumAdapter;
	}

	/**
	 * Despite its name, this shows the spinner when no album is loaded and hides it otherwise. It
	 * does nothing before the view exists.
	 */
	public void hideloading() {
		if (myView != null) {
			if (mAlbumList != null && mAlbumList.size() > 0) {
				
				Log.i(TAG, "ttttttttttttttttttt 4");
				myView.findViewById(R.id.loading).setVisibility(View.GONE);
				
				return;
			}
		}
		
		if (myView != null) {
			
			Log.i(TAG, "ttttttttttttttttttt 5");
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			
		}
	}
	
	@Override
	public void onPause() {
		
		// Pauses this grid's cover loads while the fragment is not in the foreground.
		Picasso.with(getActivity()).pauseTag(TAG + path);
		Log.w(TAG, "the picasso pausetag " + TAG);
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		Picasso.with(getActivity()).cancelTag(TAG + path);
		super.onDestroyView();
	}
	
	/**
	 * Writes the shared static count: 2 on phones, and on tablets 3 in portrait or 5 in landscape.
	 */
	public void configView(){
		if(ApplicationManager.getInstance().isTablet()){
			
			if(ApplicationManager.isOrientionPortrait()){
				mnumColumns = 3;
			}else{
				mnumColumns = 5;
			}
		}else{
			mnumColumns = 2;
		}
	}

	/**
	 * Setting the adapter again makes the grid rebuild every cell, so getView recomputes the
	 * square cell width from the new column count. The view must already exist.
	 */
	@Override
	public void onOrientationChanged() {
		configView();
		mAlbumGridView.setAdapter(mAlbumAdapter);
		mAlbumGridView.setNumColumns(mnumColumns);
	}
	
	
}
