/*
 * Shows a grid of album covers with title and artist, capped at a set number of cells, inside a
 * layout that also holds loading and network-error views. Almost all state is static, so the list,
 * adapter, grid view, root view, column count and cell cap are shared by every instance, and the
 * last instance to write them wins. Callers create or show the fragment through the static
 * factories, fill the shared list with setAlbumLists, then call refresh to hide the loading view
 * and redraw. Each cell loads its cover with Picasso and gets touch, click and long-click
 * listeners that receive the whole list and the cell's position.
 */
package com.oppo.swpcontrol.tidal.artist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.MyGridView;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EpAlbumsFragment extends Fragment{

	public static final String TAG = EpAlbumsFragment.class.getSimpleName();

	/**
	 * Column count for the grid and for the cover-width formula in getView; set by newInstance and
	 * by the static initView.
	 */
	static int mnumColumns = 2;

	public static MyAlbumsAdapter mAlbumAdapter;

	public static List<Album> mAlbumList;

	/**
	 * Largest number of cells the adapter reports: getCount cuts the list size to this, so 10
	 * albums with a value of 4 show 4 cells.
	 */
	static int mgridlen = 4;
	/**
	 * this fragment's views and parentview and  context
	 */
	private ViewGroup mcontainer;

	static View myView;

	static MyGridView mAlbumGridView;

	Context mcontext;


	private LinearLayout networkError;
	/**
	 * Returns the fragment already registered under TAG, else builds a new one; neither path adds
	 * it to the manager, and the column count is stored only on the new path.
	 */
	public static EpAlbumsFragment getInstance(FragmentManager fm,int numColumns) {
		EpAlbumsFragment f = (EpAlbumsFragment) fm.findFragmentByTag(TAG);
		if (f == null) {
			f = newInstance(fm,numColumns);
		}
		return f;
	}

	public static EpAlbumsFragment newInstance(FragmentManager fm ,int numColumns) {
		EpAlbumsFragment fragment = new EpAlbumsFragment();
		mnumColumns = numColumns;
		return fragment;
	}

	/**
	 * Always builds a new fragment and replaces the container's content with it under TAG. The
	 * cell cap is written after commit, but commit is scheduled rather than run at once, so
	 * onCreateView still sees the new value.
	 */
	public static EpAlbumsFragment showInstance(FragmentManager fm, int containerId,int numColumns,int gridlength) {
		EpAlbumsFragment f = (EpAlbumsFragment) fm.findFragmentByTag(TAG);
		Log.d(TAG, "new a fragment");
		f = newInstance(fm,numColumns);
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(containerId, f, TAG).commit();
		mgridlen = gridlength;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a static field, so hideLoading, refresh and both initView methods act on the
		// most recently created view.
		myView = inflater.inflate(R.layout.fragment_tidal_editorialalbumfragment,container, false);
		networkError = (LinearLayout) myView.findViewById(R.id.networkerror);
		mcontext = getActivity();
		this.mcontainer = container;
		initView();
		return myView;
	}

	/**
	 * Works only after onCreateView has set networkError.
	 */
	public void showNetworkError(boolean show) {
		if (show) {
			networkError.setVisibility(View.VISIBLE);
		} else {
			networkError.setVisibility(View.GONE);
		}
	}

	public void hideLoading() {
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
	}

	/**
	 * Gives the grid a fresh adapter with 20 px padding and 40 px spacing, the same numbers
	 * getView uses to size covers. The loading view stays visible until the shared list holds at
	 * least one album.
	 */
	void initView() {
		mAlbumGridView = (MyGridView) myView.findViewById(R.id.albumsgridview);
		mAlbumAdapter = new MyAlbumsAdapter();
		mAlbumGridView.setAdapter(mAlbumAdapter);
		mAlbumGridView.setNumColumns(mnumColumns);
		mAlbumGridView.setPadding(20,20,20,20);
		mAlbumGridView.setVerticalSpacing(40);
		mAlbumGridView.setHorizontalSpacing(40);

		mAlbumGridView = (MyGridView) myView.findViewById(R.id.albumsgridview);
		if(mAlbumList != null &&mAlbumList.size() > 0){
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		}else{
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Changes the columns and cell cap of the existing grid; onCreateView must have run, since
	 * this uses the static grid and adapter. Setting the adapter again makes the grid rebuild its
	 * cells.
	 */
	public static void initView(int numColumns,int lenth) {
		mnumColumns = numColumns;
		mgridlen = lenth;
		mAlbumGridView.setAdapter(mAlbumAdapter);
		mAlbumGridView.setNumColumns(mnumColumns);
	}
	
	/**
	 * Copies the given albums into the shared list after clearing it; null or empty input leaves
	 * the list empty rather than null. The adapter is not notified, so call refresh afterwards.
	 */
	public void setAlbumLists(List<Album> list) {
		if (list !=null && list.size() >0) {
			if (mAlbumList == null) {
				mAlbumList = new ArrayList<Album>();
			}else {
				mAlbumList.clear();
			}
			for (Album m: list) {
				mAlbumList.add(m);
			}
		}else {
			if (mAlbumList == null) {
				mAlbumList = new ArrayList<Album>();
			}else {
				mAlbumList.clear();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}



	/**
	 * Hides the loading view even when the list is empty; the shared list must not be null, so
	 * setAlbumLists has to run first.
	 */
	public void refresh() {
		Log.d(TAG,"refresh the listsize is " + mAlbumList.size());
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		mAlbumAdapter.notifyDataSetChanged();

	}


	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		TidalMainActivity.initBarsVisibility(this);
		super.onResume();
	}

	/**
	 * Cached child views of one cell, stored as the cell view's tag.
	 */
	class ViewHolder{
		ImageView cover;
		TextView maininfo;
		TextView subinfo;
	}

	class MyAlbumsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero cells.
			int count = (mAlbumList == null?
					0 :mAlbumList.size());
			if (count >mgridlen) {
				count = mgridlen;
			}
			Log.i(TAG,"the playlists size is " + count);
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// While MyGridView reports a measure pass, a recycled view is returned unchanged, so
			// measuring neither rebinds cells nor starts image loads.
			if(convertView != null && parent instanceof MyGridView){
				if (((MyGridView)parent).isMeasure()) {
					return convertView;
				}
			}

			boolean b = false;
			// Flags the case where position 0 is asked for while the grid is scrolled past its
			// first item and holds no children yet.
			if (mAlbumGridView.getFirstVisiblePosition() !=0 && position ==0 && parent.getChildCount() == position) {
				b = true;
			}
			Log.i(TAG,"the getview position is " + position);
			ViewHolder holder = null;
			// In the flagged case, a recycled view without a tag is not replaced by a newly
			// inflated one.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else if (!(b && convertView != null)) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.tidal_whatsnew_albums_gridview_item, null);
				holder.cover = (ImageView) convertView.findViewById(R.id.cover);
				holder.maininfo = (TextView) convertView.findViewById(R.id.albummaininfo);
				holder.subinfo = (TextView) convertView.findViewById(R.id.albumsubinfo);
				convertView.setTag(holder);
			}
			// square cover: screen width minus padding and spacing, split across columns
			int mWidth = (getResources().getDisplayMetrics().widthPixels - 2 * 20 - (mnumColumns - 1) * 40) / mnumColumns;
			Log.i(TAG,"the getview holder.cover.getWidth():" + mWidth);
			// Example: a width of 1080 px with 2 columns gives (1080 - 40 - 40) / 2 = 500 px on
			// each side.
			holder.cover.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth));
			// In the flagged case a recycled view is not rebound, so it keeps its old content and
			// listeners.
			if (!(b && convertView != null)) {
				holder.cover.setImageDrawable(getResources().getDrawable(R.drawable.tidal_album_placeholder_small));
				holder.maininfo.setText(mAlbumList.get(position).getTitle());

				// A missing artist shows the literal text "null".
				holder.subinfo.setText(mAlbumList.get(position).getArtist() == null?
						"null" : mAlbumList.get(position).getArtist().getName());

				// The placeholder set above keeps a recycled cell from showing the previous cover
				// while Picasso loads; every request carries TAG as its Picasso tag.
				Picasso.with(mcontext)
				.load(Tidal.getAlbumCoverUrl(mAlbumList.get(position).getCover()))
				.placeholder(R.drawable.tidal_album_placeholder_small)
				.error(R.drawable.tidal_album_placeholder_small)
				.resizeDimen(R.dimen.tidal_album_cover_size,R.dimen.tidal_album_cover_size).centerInside()
				.tag(TAG)
				.into(holder.cover);
				Log.d(TAG, "url is " + mAlbumList.get(position).getCover());
				convertView.setOnTouchListener(new TidalOnTouchListener(new Album(), convertView));
				
				convertView.setOnClickListener(new TidalOnClickListener((TidalMainActivity)getActivity(), position, mAlbumList,2));
				convertView.setOnLongClickListener(new TidalOnLongClickListener(mcontext,position,mAlbumList,true));
			}
			return convertView;
		}
	}

	/**
	 * Opens the track list for the tapped album, passing its fields and FROM_EPANDSINGLES to
	 * TracksFragment.changeToTrackFragment.
	 */
	class MyAlbumGridViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			android.util.Log.d(TAG, "TracksFromWhichFragmentClass is FROM_EPANDSINGLES!");
			TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_EPANDSINGLES,
					(TidalMainActivity) getActivity(), mAlbumList.get(position).getTitle(),mAlbumList.get(position).getCover(),null, mAlbumList.get(position).getId(), mAlbumList.get(position).getArtist().getId(),mAlbumList.get(position).getGenre(),mAlbumList.get(position).getUrl(),mAlbumList.get(position).getArtist().getName(),mAlbumList.get(position).getReleaseDate(),mAlbumList.get(position).getCopyright());
		}

	}



}
