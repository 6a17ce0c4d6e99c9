/*
 * Shows playlist search results as a grid of cover cards and pages in more results as the user
 * scrolls. Playlists come in through setPlayLists, which appends them to mPlaylistList. refresh
 * then redraws MyPlayListsAdapter, which reads that list directly. When scrolling stops at the
 * last card, MyGridviewScrollListener asks Tidal.getSearchPlaylists for the next 20 results. It
 * does this only when isLoading is false and the adapter's hasmoredatatoload is true. The column
 * count is a static value shared by every instance, and getView's cover-size calculation depends
 * on it.
 */
package com.oppo.swpcontrol.tidal.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.whatsnew.DataHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchPlaylistGridViewFragment extends Fragment {

	private static final String TAG = SearchPlaylistGridViewFragment.class
			.getSimpleName();

	public static Myhandler mhandler = null;
	private String mtype;
	View myView;
	/**
	 * Static, so each newInstance call overwrites it for every existing instance; getView reads it
	 * for the cover width.
	 */
	static int mnumColumns = 2;
	public List<Playlist> mPlaylistList;

	public final String[] title = { "New", "Recommended", "Exclusive" };
	/**
	 * Starts true, so the scroll listener requests no page until setIsloading(false) is called.
	 */
	boolean isLoading = true;

	GridView mPlayListGridView;
	public MyPlayListsAdapter mPlayListAdapter = new MyPlayListsAdapter();

	Context mContext;
	public String mSearchText;

	class Myhandler extends Handler {

	}

	/**
	 * Builds a new fragment on every call, since the tag lookup result is overwritten, and stores
	 * the search text that the scroll listener later sends with each page request.
	 */
	public static SearchPlaylistGridViewFragment getInstance(
			FragmentManager supportFragmentManger, int howmanygrid,
			String searchText) {
		SearchPlaylistGridViewFragment mSearchPlaylistGridViewFragment = (SearchPlaylistGridViewFragment) supportFragmentManger
				.findFragmentByTag(TAG);

		mSearchPlaylistGridViewFragment = newInstance(supportFragmentManger,
				howmanygrid);
		mSearchPlaylistGridViewFragment.mSearchText = searchText;
		return mSearchPlaylistGridViewFragment;
	}

	/**
	 * The supportFragmentManger argument is not used; the only side effect is setting the shared
	 * column count.
	 */
	public static SearchPlaylistGridViewFragment newInstance(
			FragmentManager supportFragmentManger, int howmanygrid) {
		SearchPlaylistGridViewFragment mSearchPlaylistGridViewFragment = new SearchPlaylistGridViewFragment();
		mnumColumns = howmanygrid;
		return mSearchPlaylistGridViewFragment;
	}

	/**
	 * Creates and commits a fragment only when none is registered under TAG; an existing one is
	 * returned with its column count unchanged.
	 */
	public static SearchPlaylistGridViewFragment showInstance(
			FragmentManager supportFragmentManger, final int containerViewId,
			final int howmanygrid) {
		SearchPlaylistGridViewFragment mSearchPlaylistGridViewFragment = (SearchPlaylistGridViewFragment) supportFragmentManger
				.findFragmentByTag(TAG);

		if (mSearchPlaylistGridViewFragment == null) {
			mSearchPlaylistGridViewFragment = newInstance(supportFragmentManger,
					howmanygrid);

			supportFragmentManger.beginTransaction()
					.replace(containerViewId, mSearchPlaylistGridViewFragment, TAG)
					.commit();
		}
		return mSearchPlaylistGridViewFragment;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		// Bar visibility is set before super.onResume runs.
		TidalMainActivity.initBarsVisibility(this);

		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Hides the loading indicator once at least one playlist is held, and shows it otherwise; it
	 * does nothing before the view exists.
	 */
	public void hideloading() {

		if (myView != null
				&& mPlaylistList != null && mPlaylistList.size() > 0) {
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		} else if (myView != null) {
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
	}

	// Called to have the fragment instantiate its user interface view.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.tidal_whatsnew_playlist_gridview_fragemnt,
				null);
		// mContext must be set before initView, because getView inflates cells with it.
		mContext = getActivity();
		initView();
		return myView;
	}

	void initView() {
		mPlayListGridView = (GridView) myView.findViewById(R.id.playlistgridview);
		mPlayListGridView.setAdapter(mPlayListAdapter);
		mPlayListGridView.setNumColumns(mnumColumns);
		// These 20 px padding and 40 px spacing values also appear in getView's width formula, so
		// changing them here needs a matching change there.
		mPlayListGridView.setPadding(20, 20, 20, 20);
		mPlayListGridView.setHorizontalSpacing(40);
		mPlayListGridView.setVerticalSpacing(40);
		mPlayListGridView.setOnScrollListener(new MyGridviewScrollListener(
				mPlayListAdapter));
	}

	/**
	 * Appends each non-empty batch without removing duplicates; a null or empty batch instead
	 * empties the list and leaves hasmoredatatoload as it was.
	 */
	public void setPlayLists(List<Playlist> thetrackdetails) {
		if (thetrackdetails != null && thetrackdetails.size() > 0) {
			if (mPlaylistList == null) {
				mPlaylistList = new ArrayList<Playlist>();
			}

			for (Playlist playlist : thetrackdetails) {
				mPlaylistList.add(playlist);
			}
			Log.i(TAG, "mPlaylistList size is " + mPlaylistList.size());
			// Paging stops once the list reaches the adapter's total. For example, with a total of
			// 45 and batches of 20, loading continues at 20 and 40 and stops at 45. If
			// setTotalNums was never called, the total is 0 and the first batch already stops
			// paging.
			if (mPlaylistList.size() >= mPlayListAdapter.getTotalNums()) {
				mPlayListAdapter.hasmoredatatoload = false;
			}
		} else {
			if (mPlaylistList==null) {
				mPlaylistList=new ArrayList<Playlist>();
			}else {
				mPlaylistList.clear();

			}
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Assumes both the view and the list exist; it hides the indicator even when the list is
	 * empty.
	 */
	public void refresh() {
		Log.d(TAG, "refresh the listsize is " + mPlaylistList.size());
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		mPlayListAdapter.notifyDataSetChanged();
	}

	public class MyPlayListsAdapter extends BaseAdapter {

		/**
		 * Cleared only by setPlayLists; the scroll listener checks it before requesting another
		 * page.
		 */
		boolean hasmoredatatoload = true;
		int total_nums = 0;

		public void setTotalNums(int totalnums) {
			total_nums = totalnums;
		}

		public int getTotalNums() {
			return total_nums;
		}

		@Override
		public int getCount() {
			// A list that was never set counts as empty, so the grid can be attached before any
			// data arrives.
			int playlistsnums = mPlaylistList == null ? 0 : mPlaylistList.size();
			Log.i(TAG, "the playlists size is " + playlistsnums);
			return playlistsnums;
		}

		@Override
		public Object getItem(int position) {
			return (Object) mPlaylistList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "the getview position is " + position);
			Log.i(TAG, "mPlaylistList.size() is " + mPlaylistList.size());
			// For positions beyond the list, convertView is returned unchanged.
			if (mPlaylistList.size() <= position) {
				return convertView;
			}
			ViewHolder holder = null;
			// needinflate is true only for position 0 while the parent has no children and the
			// grid is scrolled away from the first row.
			boolean hasheader = mPlayListGridView.getFirstVisiblePosition() != 0;
			boolean needinflate = position == 0 && parent.getChildCount() == position
					&& hasheader;

			// Reuses the cached holder when the recycled view carries one; otherwise it inflates a
			// new cell and looks up its three children.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				Log.d(TAG, "the inflate called the convertview is " + convertView);

				if (!needinflate || convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.tidal_whatsnew_playlists_gridview_item, null);
					holder.maininfo = (TextView) convertView
							.findViewById(R.id.playlistmaininfo);
					holder.subinfo = (TextView) convertView
							.findViewById(R.id.playlistsubinfo);
					holder.cover = (ImageView) convertView.findViewById(R.id.cover);
				}

			}

			// Cover width is screen width minus the 20 px padding per side and 40 px spacing
			// between columns, split evenly, with a 480:320 aspect. Example: 1080 px, 2 columns,
			// gives 1080 - 80 = 1000, width 500, height 333.
			int logicalwidth = SearchPlaylistGridViewFragment.this.getResources()
					.getDisplayMetrics().widthPixels
					- 2 * 20 - (SearchPlaylistGridViewFragment.mnumColumns - 1) * 40;
			int imagewidth = logicalwidth / SearchPlaylistGridViewFragment.mnumColumns;
			Log.i(TAG, "the getview holder.cover.getWidth():" + imagewidth);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(imagewidth,
					(imagewidth * (320) / 480));

			holder.cover.setLayoutParams(mLayoutParams);
			// When needinflate is true, no text, image or listeners are bound, so the cell keeps
			// what it showed before.
			if (!needinflate) {
				holder.maininfo.setText(mPlaylistList.get(position).getTitle());
				String durationstring = DataHelper
						.getTimeFromint(mPlaylistList.get(position).getDuration());
				holder.subinfo.setText(mPlaylistList.get(position).getNumberOfTracks()
						+ " tracks" + "(" + durationstring + ")");

				Log.i("", "mPlaylistList.get(position).getUuid() = "
						+ mPlaylistList.get(position).getUuid());
				Log.i("", "mPlaylistList.get(position).getImage() = "
						+ mPlaylistList.get(position).getImage());

				// Loads the cover from a URL built from the playlist UUID and shows the same
				// placeholder while loading and on error. The image is decoded at the square dimen
				// size and fitted inside the 3:2 box set above.
				Picasso.with(mContext)
						.load(Tidal.getSearchPlaylistCoverUrl((mPlaylistList.get(position)
								.getUuid())))
						.placeholder(R.drawable.tidal_playlist_placeholder_medium)
						.error(R.drawable.tidal_playlist_placeholder_medium)
						.resizeDimen(R.dimen.tidal_album_cover_size,
								R.dimen.tidal_album_cover_size)
						.centerInside().into(holder.cover);

				// The click and long-click listeners receive the position together with the whole
				// list; the touch listener receives a new, empty Playlist.
				convertView
						.setOnTouchListener(new TidalOnTouchListener(new Playlist(),
								convertView));
				convertView.setOnClickListener(new TidalOnClickListener(
						(TidalMainActivity) getActivity(), position, mPlaylistList, 1));

				convertView.setOnLongClickListener(new TidalOnLongClickListener(mContext, position, mPlaylistList));
			}
			return convertView;
		}

	}

	/**
	 * Caches a cell's cover and two text views so recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView cover;
		TextView maininfo;
		TextView subinfo;
	}

	class MyPlayListGridViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.w(TAG,
					"the description is "
							+ mPlaylistList.get(position).getDescription());
			// Requests the tracks of the tapped playlist by its UUID.
			Tidal.getPlaylistTracks(mPlaylistList.get(position).getUuid(), "", 30, 0);
		}
	}

	class MyGridviewScrollListener implements AbsListView.OnScrollListener {

		MyPlayListsAdapter madapter;

		public MyGridviewScrollListener() {
			super();
		}

		/**
		 * initView uses this constructor, because the listener reads madapter.hasmoredatatoload.
		 */
		public MyGridviewScrollListener(MyPlayListsAdapter adapter) {
			madapter = adapter;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onscrollstatechanged state is " + scrollState);

			Log.i(TAG,
					"view.getLastVisiblePosition() is "
							+ view.getLastVisiblePosition());
			Log.i(TAG, "mPlaylistList.size() is " + mPlaylistList.size());
			Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
			Log.i(TAG, "getIsLoading is " + getIsLoading());
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The next page starts at the current size. For example, with 20 playlists and
				// last visible position 19, it requests 20 more from offset 20. With an empty
				// list, size - 1 is -1, so any idle state qualifies.
				if (view.getLastVisiblePosition() >= mPlaylistList.size() - 1
						&& getIsLoading() == false && madapter.hasmoredatatoload) {
					setIsloading(true);
					Tidal.getSearchPlaylists(mSearchText, 20,  mPlaylistList.size());
				}
				Picasso.with(getActivity());

				break;
			// 当滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				Picasso.with(getActivity());

				break;
			// 当是惯性滑动时
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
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

	public void setIsloading(boolean isloading) {
		isLoading = isloading;
	}

	public boolean getIsLoading() {
		return isLoading;
	}

	/**
	 * The field is already set at construction, so this normally returns the same adapter; a new
	 * one is made only if the field was set to null.
	 */
	public MyPlayListsAdapter getPlayListAdapter() {
		if (mPlayListAdapter == null) {
			mPlayListAdapter = new MyPlayListsAdapter();
		}
		return mPlayListAdapter;
	}

}
