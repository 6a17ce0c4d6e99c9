/*
 * Shows a grid of similar artists, capped at mgridlen cells, in a MyGridView whose column count
 * comes from the static value set by newInstance. showInstance reuses the fragment registered
 * under TAG and only creates and commits a new one when none exists, but it always updates the
 * shared cell cap. Data arrives through setArtistLists and is shown by refresh, which hides the
 * loading indicator and notifies the adapter. Long-pressing a cell opens OnItemLongClickDialog for
 * that artist, while the adapter returns each recycled view as given, without binding artist data
 * to it.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.MyGridView;
import com.oppo.swpcontrol.tidal.whatsnew.OnItemLongClickDialog;

import java.util.ArrayList;
import java.util.List;

public class ArtistSimilarArtistsFragmentCompact extends Fragment {

	public static final String TAG = ArtistSimilarArtistsFragmentCompact.class.getSimpleName();
	static int mnumColumns = 2;
	MyGridView mArtistGridView;
	public MyArtistsAdapter mArtistAdapter;
	/**
	 * An instance field, unlike the static column count and cell cap, so each fragment keeps its
	 * own list; setArtistLists keeps the same list object after the first call.
	 */
	public List<Artist> mArtistList;
	static View myView;
	Context mcontext;
	private ViewGroup mcontainer;
	/**
	 * Maximum number of cells the adapter reports; it is static, so the last showInstance call
	 * applies to every instance.
	 */
	static int mgridlen = 4;
	
	/**
	 * Returns the existing fragment under TAG, or an unattached new one that the caller must add.
	 */
	public static ArtistSimilarArtistsFragmentCompact getInstance(
			FragmentManager supportFragmentManager, int numColumns) {
		ArtistSimilarArtistsFragmentCompact fragment = (ArtistSimilarArtistsFragmentCompact) supportFragmentManager
				.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = ArtistSimilarArtistsFragmentCompact.newInstance(
					supportFragmentManager, numColumns);
		}
		return fragment;
	}

	public static ArtistSimilarArtistsFragmentCompact newInstance(
			FragmentManager supportFragmentManager, int numColumns) {
		ArtistSimilarArtistsFragmentCompact fragment = new ArtistSimilarArtistsFragmentCompact();
		mnumColumns = numColumns;
		return fragment;
	}

	/**
	 * When a fragment already exists, numcolumn is ignored and no transaction is made; only
	 * mgridlen changes, and it takes effect at the next getCount call.
	 */
	public static ArtistSimilarArtistsFragmentCompact showInstance(
			FragmentManager manager, int viewid, int numcolumn, int gridlen) {
		ArtistSimilarArtistsFragmentCompact fragment = (ArtistSimilarArtistsFragmentCompact) manager
				.findFragmentByTag(TAG);
		if (fragment == null) {
			Log.d(TAG, "new a fragment");
			fragment = ArtistSimilarArtistsFragmentCompact.newInstance(manager, numcolumn);
			manager.beginTransaction().replace(viewid, fragment, TAG).commit();
		}
		mgridlen = gridlen;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater.inflate(
				R.layout.fragment_tidal_editorialartistfragment, container,
				false);
		mcontext = getActivity();
		mcontainer = container;
		initView();
		return myView;
	}

	

	void initView() {

		mArtistGridView = (MyGridView) myView.findViewById(R.id.artistgridview);
		mArtistAdapter = new MyArtistsAdapter();
		mArtistGridView.setAdapter(mArtistAdapter);
		// Columns come from the static value set by the most recent newInstance call.
		mArtistGridView.setNumColumns(mnumColumns);
		mArtistGridView.setPadding(0, 0, 0, 0);
		mArtistGridView.setVerticalSpacing(2);
		mArtistGridView.setHorizontalSpacing(10);
		
		// The loading indicator stays visible until a non-empty list has been set; refresh hides
		// it.
		if (mArtistList != null && mArtistList.size() > 0)
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		else {
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		/**
		 * the long click function
		 */
		mArtistGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// arg2 is the grid position, and it indexes mArtistList directly because
						// getCount never exceeds the list's size. The value 5 is passed to the
						// dialog as it stands.
						OnItemLongClickDialog dialog = new OnItemLongClickDialog(
								ArtistSimilarArtistsFragmentCompact.this.getActivity(),
								R.style.tidal_longclick_dialog, 5,
								mArtistList.get(arg2));
						dialog.setTitle(mArtistList.get(arg2).getName());
						dialog.show();
						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}
				});

		/**
		 * the click function
		 */
		mArtistGridView
				.setOnItemClickListener(new MyArtistGridViewOnItemClickListener());
	}

	class MyArtistGridViewOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};

	class MyArtistsAdapter extends BaseAdapter {

		public MyArtistsAdapter() {
		}

		@Override
		public int getCount() {
			// Example: 7 artists with mgridlen 4 gives 4 cells, 2 artists gives 2, and a null list
			// gives 0.
			int length =  mArtistList ==null ? 0 : mArtistList.size();
			if (length > mgridlen)
				length = mgridlen;
			Log.i(TAG, "the playlists size is "+length);
			return length;
		}

		@Override
		public Object getItem(int arg0) {

			return mArtistList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			Log.i(TAG, "the getview position is "+arg0);
			return arg1;
		}
	}

	/**
	 * Replaces the list contents, and null or empty input leaves an empty list. The adapter is not
	 * notified, so call refresh afterwards.
	 */
	public void setArtistLists(List<Artist> mItemlist) {
		if (mItemlist != null && mItemlist.size() > 0) {
			if (mArtistList == null) {
				mArtistList = new ArrayList<Artist>();
			} else {
				mArtistList.clear();
			}

			for (Artist object : mItemlist) {
				mArtistList.add(object);
			}
		} else {
			if (mArtistList == null) {
				mArtistList = new ArrayList<Artist>();
			} else {
				mArtistList.clear();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Requires a created view and a non-null list, because it logs mArtistList.size() and uses
	 * myView and mArtistAdapter without checks.
	 */
	public void refresh() {

		Log.d(TAG,
				"refresh the listsize is " + mArtistList.size());
		{
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
			mArtistAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onResume() {
		Log.d(TAG,
				"onresume");
		
		// Lets the activity adjust its bars for this fragment before the superclass resumes it.
		TidalMainActivity.initBarsVisibility(this);
		super.onResume();
	}
}
