/*
 * Shows a short list of tracks, capped at mgridlen rows, inside a MyListView, with cover art,
 * title, an artist–album line, duration and a playable or greyed style. Callers obtain the
 * fragment through showInstance, which commits it into a container and sets the static row cap and
 * type. They then pass data through setTracksList and call refresh to hide the loading indicator
 * and redraw. The track list, adapter, root view, row cap and type are static, so every instance
 * shares them, and the latest instance to create its view owns myView. Picasso loads are tagged
 * with TAG so onDestroyView can cancel them.
 */
package com.oppo.swpcontrol.tidal.artist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.utils.MyListView;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.DataHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ArtistEditorialTracksFragment extends Fragment {

	public static final String TAG = ArtistEditorialTracksFragment.class.getSimpleName();
	static int mnumColumns = 2;
	MyListView mTracksListView;
	/**
	 * Static, so data set through one instance is seen by the adapter of whichever instance is on
	 * screen; setTracksList keeps the same list object and only clears and refills it.
	 */
	public static List<Track> mTracksList;
	public static MyTracksListAdapter mTracksListAdapter;
	static View myView;
	Context mcontext;
	private ViewGroup mcontainer;
	private LinearLayout networkError;
	/**
	 * Upper bound on the rows the adapter reports; showInstance overwrites it, and the default is
	 * 4.
	 */
	static int mgridlen = 4;
	/**
	 * Selects the long-click listener variant: "ARTIST" passes an extra true flag. The
	 * four-argument showInstance sets it to an empty string, so the plain variant is used until
	 * the five-argument overload sets it again.
	 */
	public static String type = "ARTIST";
	
	/**
	 * Returns the fragment already registered under TAG, or a new unattached one if none is found;
	 * the caller must add a new one itself.
	 */
	public static ArtistEditorialTracksFragment getInstance(
			FragmentManager supportFragmentManager, int numColumns) {
		ArtistEditorialTracksFragment fragment = (ArtistEditorialTracksFragment) supportFragmentManager
				.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = ArtistEditorialTracksFragment.newInstance(
					supportFragmentManager, numColumns);
		}
		return fragment;
	}

	/**
	 * Creates a fragment without arguments and stores numColumns in the static field, which
	 * affects every instance, not only the returned one.
	 */
	public static ArtistEditorialTracksFragment newInstance(
			FragmentManager supportFragmentManager, int numColumns) {
		ArtistEditorialTracksFragment fragment = new ArtistEditorialTracksFragment();
		mnumColumns = numColumns;
		return fragment;
	}

	/**
	 * Always builds a new fragment and replaces the container's content with it under TAG; the
	 * result of the lookup is not used. mgridlen and type are set after the commit is scheduled,
	 * which still comes before onCreateView because commit runs the transaction later on the main
	 * thread.
	 */
	public static ArtistEditorialTracksFragment showInstance(
			FragmentManager manager, int viewid, int numcolumn, int gridlen) {
		ArtistEditorialTracksFragment fragment = (ArtistEditorialTracksFragment) manager
				.findFragmentByTag(TAG);
		Log.d(TAG, "new a fragment");
		fragment = ArtistEditorialTracksFragment.newInstance(manager,
				numcolumn);
		manager.beginTransaction().replace(viewid, fragment, TAG).commit();
		mgridlen = gridlen;
		type = "";
		return fragment;
	}

	/**
	 * Same as the four-argument overload but stores fromType, so passing "ARTIST" turns on the
	 * long-click flag in getView.
	 */
	public static ArtistEditorialTracksFragment showInstance(
			FragmentManager manager, int viewid, int numcolumn, int gridlen,String fromType) {
		ArtistEditorialTracksFragment fragment = (ArtistEditorialTracksFragment) manager
				.findFragmentByTag(TAG);
		Log.d(TAG, "new a fragment");
		fragment = ArtistEditorialTracksFragment.newInstance(manager,
				numcolumn);
		manager.beginTransaction().replace(viewid, fragment, TAG).commit();
		mgridlen = gridlen;
		type = fromType;
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching, because the framework attaches the returned view. Stored
		// statically so that hideLoading and refresh can reach it.
		myView = inflater.inflate(
				R.layout.fragment_tidal_editorialtracksfragemnt, container,
				false);
		networkError = (LinearLayout) myView.findViewById(R.id.networkerror);
		// The context comes from the activity's static field rather than getActivity, and is used
		// for inflating rows, Picasso and text styles.
		mcontext = TidalMainActivity.mContext;
		mcontainer = container;
		initView();
		Log.d(TAG, "oncreateview");
		return myView;
	}

	/**
	 * Copies the given tracks into the shared list, and null or empty input leaves an empty list.
	 * It does not notify the adapter, so call refresh afterwards to redraw. Example: passing 6
	 * tracks with mgridlen 4 stores all 6, but only 4 rows are shown.
	 */
	public void setTracksList(List<Track> mTracklists) {
		if (mTracklists != null && mTracklists.size() > 0) {
			if (mTracksList == null) {
				mTracksList = new ArrayList<Track>();
			} else {
				mTracksList.clear();
			}

			for (Track object : mTracklists) {
				mTracksList.add(object);
			}
		} else {
			if (mTracksList == null) {
				mTracksList = new ArrayList<Track>();
			} else {
				mTracksList.clear();
			}
		}
	}

	/**
	 * Requires onCreateView to have run, since networkError is assigned there.
	 */
	public void showNetworkError(boolean value) {
		if (value) {
			networkError.setVisibility(View.VISIBLE);

		} else {
			networkError.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing if no view has been created yet or if the layout lacks the loading view.
	 */
	public void hideLoading() {
		if (myView != null && myView.findViewById(R.id.loading) != null)
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
	}

	/**
	 * Creates a new adapter each time the view is built, replacing the static one. The loading
	 * indicator stays visible until a non-empty list is present.
	 */
	void initView() {
		Log.d(TAG, "initview called");
		mTracksListView = (MyListView) myView.findViewById(R.id.trackslistview);
		mTracksListAdapter = new MyTracksListAdapter();
		mTracksListView.setAdapter(mTracksListAdapter);
		if (mTracksList != null && mTracksList.size() > 0)
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		else {
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		TidalMainActivity.initActionBarVisibility(this);
		super.onResume();
		// Redraws the rows from the shared list in case it changed while the fragment was paused.
		if (mTracksListAdapter != null) {
			mTracksListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Must be called after onCreateView, since mTracksListView and myView are used without checks.
	 * It hides the loading indicator even when the list is empty, then redraws.
	 */
	public void refresh() {
		if (mTracksListAdapter == null) {
			mTracksListAdapter = new MyTracksListAdapter();
		}
		if (mTracksListView.getAdapter() == null) {
			mTracksListView.setAdapter(mTracksListAdapter);
		}
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		mTracksListAdapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroyView() {
		// Cancels pending cover loads tagged with TAG so they do not write into views of a
		// destroyed hierarchy.
		Picasso.with(getActivity()).cancelTag(TAG);
		super.onDestroyView();
	}

	public class MyTracksListAdapter extends BaseAdapter {

		public MyTracksListAdapter() {
		}

		@Override
		public int getCount() {

			// The row count is the list size capped at mgridlen: 10 tracks with mgridlen 4 gives 4
			// rows, 3 tracks gives 3, and a null list gives 0.
			int length = mTracksList == null ? 0 : mTracksList.size();
			if (length > mgridlen)
				return mgridlen;
			else
				return length;

		}

		@Override
		public Object getItem(int arg0) {

			return mTracksList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			// While MyListView is only measuring its children, reuse the existing view
			if ((arg2 instanceof MyListView) && arg1 != null
					&& ((MyListView) arg2).isMeasure()) {
				return arg1;
			} else {
				// ViewHolder keeps the child views on the row's tag so recycled rows skip
				// findViewById.
				ViewHolder songViewHolder;
				if (arg1 != null && arg1.getTag() != null)
					songViewHolder = (ViewHolder) arg1.getTag();
				else {
					songViewHolder = new ViewHolder();
					arg1 = LayoutInflater.from(mcontext).inflate(
							R.layout.tidal_whatsnew_tracklist_item, null);
					songViewHolder.trackcover = (ImageView) arg1
							.findViewById(R.id.trackcover);
					songViewHolder.trackname = (TextView) arg1
							.findViewById(R.id.trackname);
					songViewHolder.trackinfo = (TextView) arg1
							.findViewById(R.id.trackinfo);
					songViewHolder.tracktime = (TextView) arg1
							.findViewById(R.id.tracktime);
					arg1.setTag(songViewHolder);
				}
				songViewHolder.trackname.setText(mTracksList.get(arg0)
						.getTitle());
				// The artist and album text is shown only when both the artist and album objects
				// exist; otherwise the line is blanked so a recycled row does not keep old text.
				if (mTracksList.get(arg0).getTidalArtistClass() != null&&mTracksList.get(arg0).getTidalAlbumClass()!=null)
					songViewHolder.trackinfo.setText(mTracksList.get(arg0).getArtist()+" - "+mTracksList.get(arg0).getAlbum());
				else
					songViewHolder.trackinfo.setText("");
				String songTimeAndAlbumName = DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(arg0).getTidalDuration());
				songViewHolder.tracktime.setText(songTimeAndAlbumName);
				{
					// The placeholder shows while loading and on error, and the TAG tag ties the
					// request to the cancel in onDestroyView.
					Picasso.with(mcontext)
							.load(mTracksList.get(arg0).getSmallCoverUrl())
							.placeholder(R.drawable.tidal_album_placeholder_small)
							.error(R.drawable.tidal_album_placeholder_small)
							.resizeDimen(R.dimen.tidal_album_cover_size,
									R.dimen.tidal_album_cover_size)
							.centerInside().tag(TAG)
							.into(songViewHolder.trackcover);
					Log.d(TAG, "getview position is " + arg0);
					Log.d(TAG,
							"url is "
									+ mTracksList.get(arg0).getSmallCoverUrl());
				}
				// Unplayable tracks get grey styles; both branches set every style, so a recycled
				// row never keeps the previous row's look.
				if (mTracksList.get(arg0).isCanPlay()==true) {
					songViewHolder.trackname.setTextAppearance(mcontext,
							R.style.TidalTrackNameText);
					songViewHolder.trackinfo.setTextAppearance(mcontext,
							R.style.TidalTrackInfoText);
					songViewHolder.tracktime.setTextAppearance(mcontext,
							R.style.TidalTrackTimeText);
				} else {
					songViewHolder.trackname.setTextAppearance(mcontext,
							R.style.TidalTrackNameTextGrey);
					songViewHolder.trackinfo.setTextAppearance(mcontext,
							R.style.TidalTrackInfoTextGrey);
					songViewHolder.tracktime.setTextAppearance(mcontext,
							R.style.TidalTrackTimeTextGrey);
				}
				
				// Listeners are rebuilt on each bind because the row may be recycled for a
				// different position. The touch listener gets a new empty Track, not the row's
				// track.
				arg1.setOnTouchListener(new TidalOnTouchListener(new Track(),
						arg1));
				arg1.setOnClickListener(new TidalOnClickListener(
						(TidalMainActivity) getActivity(), arg0,
						mTracksList, 1));
				if("ARTIST".equals(type)){
					arg1.setOnLongClickListener(new TidalOnLongClickListener(
							mcontext, arg0 , mTracksList ,true));
				}else{
					arg1.setOnLongClickListener(new TidalOnLongClickListener(
						mcontext, arg0 , mTracksList));
				}
				return arg1;
			}
		}

		class ViewHolder {
			ImageView trackcover;
			TextView trackname;
			TextView trackinfo;
			TextView tracktime;
		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
			Log.w(TAG, "notifyDataSetChanged called");
		}

		@Override
		public void notifyDataSetInvalidated() {

			super.notifyDataSetInvalidated();
			Log.w(TAG, "notifyDataSetInvalidated called");
		}
	}

}
