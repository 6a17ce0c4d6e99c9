/*
 * Shows the user's favorite TIDAL artists in a grid, sorted either by date added or by title.
 * getData fills the shared mArtistList from the MyMusicDatamanager cache when that cache holds
 * items, and otherwise calls Tidal.getUserFavoriteArtists. Myhandler takes messages that carry
 * either an error code or a map holding artists, an offset and a total; it appends the artists,
 * records the total on the adapter, caches the list and re-sorts. The list, adapter, handler,
 * context, column count and sort choice are static, so they outlive one fragment instance, and
 * onCreateView must run before getData or the handler touch the views. The sort choice is kept in
 * the "artist_sort" preferences.
 */
package com.oppo.swpcontrol.tidal.mymusic;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.comparator.ArtistDateAddedComp;
import com.oppo.swpcontrol.tidal.comparator.ArtistTitleComp;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.FavoriteArtist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteArtistGridViewFragment extends Fragment {
	public static final String TAG = FavoriteArtistGridViewFragment.class
			.getSimpleName();
	GridView mArtistGridView;
	public static List<FavoriteArtist> mArtistList;
	public static MyartistAdapter mArtistAdapter;
	static int mnumColumns = 2;
	public static Myhandler mhandler;
	View myView;
	String path;
	String type;
	/**
	 * Starts true, so the scroll listener never asks for more data until a handled artist message
	 * sets it to false.
	 */
	boolean isLoading = true;
	private ViewGroup mcontainer;
	private LinearLayout netError;
	/**
	 * Page size passed to every favorites request.
	 */
	private Integer limit = 9999;
	public static final int MSG_ERROR = 0;
	public static final int MSG_ARTIST = 1;
	public static String sortsubtype;
	static Context mcontext;

	private TextView favArtistNoneView;

	/**
	 * The tagged fragment found by findFragmentByTag is overwritten, so this always returns a new
	 * fragment. path and type are copied with toString, so a null argument throws a
	 * NullPointerException.
	 */
	public static FavoriteArtistGridViewFragment getInstance(
			FragmentManager fm, int numColumns, String path, String type) {
		FavoriteArtistGridViewFragment instance = (FavoriteArtistGridViewFragment) fm
				.findFragmentByTag(TAG);
		instance = newInstance(fm, numColumns);
		instance.path = path.toString();
		instance.type = type.toString();
		return instance;

	}

	/**
	 * The column count is stored in a static field, so it applies to every instance and not just
	 * the one returned.
	 */
	public static FavoriteArtistGridViewFragment newInstance(
			FragmentManager fm, int numColumns) {
		FavoriteArtistGridViewFragment instance = new FavoriteArtistGridViewFragment();
		mnumColumns = numColumns;
		return instance;
	}

	/**
	 * An existing fragment under TAG is reused as is, and in that case numColumns is ignored. Only
	 * when none exists is a new one created and committed with a replace transaction.
	 */
	public static FavoriteArtistGridViewFragment showInstance(FragmentManager fm,
			int layoutRes, int numColumns, int mode) {
		FavoriteArtistGridViewFragment instance = (FavoriteArtistGridViewFragment) fm
				.findFragmentByTag(TAG);
		if (instance == null) {
			Log.d(TAG, "new a fragment");
			instance = newInstance(fm, numColumns);
			fm.beginTransaction().replace(layoutRes, instance, TAG).commit();
		}
		return instance;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "oncreateview");
		mhandler = new Myhandler();

		myView = inflater.inflate(R.layout.tidal_whatsnew_album_gridview_fragment,
				container, false);

		netError = (LinearLayout) myView.findViewById(R.id.networkerror);

		favArtistNoneView = (TextView) myView.findViewById(R.id.noitems);

		favArtistNoneView.setText(R.string.tidal_favorite_artists_none);

		mcontext = TidalMainActivity.mContext;
		mcontainer = container;

		// When no sort choice is stored, it defaults to the date-added label.
		SharedPreferences settings = mcontext.getSharedPreferences("artist_sort", 0);
		sortsubtype = settings.getString("sorttype", null);
		if (sortsubtype == null) {
			sortsubtype = mcontext.getResources().getString(
					R.string.tidal_sort_date_added);
		}
		// initView must come first, because getData reads and updates mArtistAdapter.
		initView();
		getData();

		return myView;
	}
	
	/**
	 * When the data manager has cached artists, they replace mArtistList and are shown at once.
	 * Otherwise a request is sent, starting at offset 0 for an empty list or at the current size
	 * to continue paging.
	 */
	private void getData() {
		
		if (MyMusicDatamanager.getInstance().getFavArtist() != null 
				&& MyMusicDatamanager.getInstance().getFavArtist().size() != 0) {
			
			if (mArtistList == null) {
				mArtistList = new ArrayList<FavoriteArtist>();
			} else {
				mArtistList.clear();
			}
			
			for (FavoriteArtist item: MyMusicDatamanager.getInstance().getFavArtist()) {
				mArtistList.add(item);
			}
			
			Log.i(TAG, "mArtistList size is " + mArtistList.size());
            // A fresh adapter has total_nums 0 unless carried over, so any non-empty cache turns
            // off the loading cell, since for example 12 >= 0.
            if (mArtistList.size() >= mArtistAdapter.getTotalNums()) {
            	mArtistAdapter.hasmoredatatoload = false;
            }
            
            sortItem(2, sortsubtype);
            
            mArtistAdapter.notifyDataSetChanged();
            
            hideloading();
			
		} else {
			
			if (mArtistList == null || mArtistList.size() == 0) {
				Tidal.getUserFavoriteArtists(limit, 0);
			} else {
				Tidal.getUserFavoriteArtists(limit,
						mArtistList.size());
			}
		}
		
	}
	
	/**
	 * A new adapter is built on each view creation, but the total and the more-data flag are
	 * copied from the previous static adapter, so paging state survives recreating the view. A
	 * path of "top" never shows the loading cell.
	 */
	void initView() {
		mArtistGridView = (GridView) myView.findViewById(R.id.albumgridview);
		MyartistAdapter oldAdapter = mArtistAdapter;
		mArtistAdapter = new MyartistAdapter();
		if (oldAdapter != null) {
			mArtistAdapter.total_nums = oldAdapter.total_nums;
			mArtistAdapter.hasmoredatatoload = oldAdapter.hasmoredatatoload;
		}
		if (path != null && path.equals("top")) {
			mArtistAdapter.hasmoredatatoload = false;
		}

		mArtistGridView.setAdapter(mArtistAdapter);
		mArtistGridView.setNumColumns(mnumColumns);
		// These pixel values must match getView, which subtracts 2 * 18 of padding and 40 per
		// column gap from the screen width.
		mArtistGridView.setPadding(18, 18, 18, 18);
		mArtistGridView.setVerticalSpacing(20 * 2);
		mArtistGridView.setHorizontalSpacing(20 * 2);
		mArtistGridView
				.setOnScrollListener(new MyGridviewScrollListener(
						mArtistAdapter));
		// The spinner shows only while there is nothing to display.
		if (mArtistList != null && mArtistList.size() > 0) {
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
			favArtistNoneView.setVisibility(View.GONE);
		} else {
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Appends without clearing, because the handler already clears on offset 0. A null or empty
	 * list clears mArtistList instead. The adapter's total must be set before this call, since it
	 * decides whether the loading cell stays.
	 */
	public void setArtistLists(List<FavoriteArtist> artistlist) {
		if (artistlist != null && artistlist.size() > 0) {
			if (mArtistList == null) {
				mArtistList = new ArrayList<FavoriteArtist>();
			}

			for (FavoriteArtist item : artistlist) {
				mArtistList.add(item);
			}

			Log.i(TAG, "mArtistList size is " + mArtistList.size());
			if (mArtistList.size() >= mArtistAdapter.getTotalNums()) {
				mArtistAdapter.hasmoredatatoload = false;
			}
		} else {
			if (mArtistList == null) {
				mArtistList = new ArrayList<FavoriteArtist>();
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
	 * Re-applies the current sort choice and hides the spinner; mArtistList must already exist.
	 */
	public void refresh() {
		Log.d(TAG, "refresh the listsize is " + mArtistList.size());
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		sortItem(2, sortsubtype);
		mArtistAdapter.notifyDataSetChanged();

	}

	/**
	 * total_nums is the server-reported artist count, and hasmoredatatoload decides whether
	 * getCount adds a trailing loading cell.
	 */
	public class MyartistAdapter extends BaseAdapter {
		int total_nums;
		boolean hasmoredatatoload = true;

		public void setTotalNums(int totalnums) {
			total_nums = totalnums;
		}

		public int getTotalNums() {
			return total_nums;
		}

		@Override
		public int getCount() {
			// For example, 5 artists with more to load gives 6. An empty list gives 0 even when
			// more could load, so the loading cell only appears below real items.
			int postionplus = mArtistList == null ? 0 : mArtistList.size();
			// one extra cell for the "loading more" item
			if (hasmoredatatoload && mArtistList != null
					&& mArtistList.size() > 0) {
				postionplus += 1;
			}
			Log.i(TAG, "the playlists size is " + postionplus);
			return postionplus;
		}

		@Override
		public Object getItem(int position) {
			return mArtistList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.i(TAG, "the getview position is " + position);
			ViewHolder holder = null;
			// Positions below the list size are artist cells. The position equal to the size is
			// the loading cell, and only when more data can load.
			if (mArtistList.size() > position) {
				boolean isheaderview = false;
				// This matches a request for position 0 while the grid is scrolled away from the
				// top and the parent has no children yet. In that case an untagged convertView is
				// reused by looking up its views instead of inflating.
				if (mArtistGridView.getFirstVisiblePosition() != 0
						&& position == 0
						&& parent.getChildCount() == position) {
					isheaderview = true;
				}
				// Artist cells always get a holder tag, so an untagged convertView is one from the
				// loading cell and cannot be reused as is.
				if (convertView == null || convertView.getTag() == null) {
					if (isheaderview && convertView != null) {
						holder = new ViewHolder();
						holder.cover = (ImageView) convertView
								.findViewById(R.id.tidal_search_artist_image_item);
						holder.maininfo = (TextView) convertView
								.findViewById(R.id.tidal_search_artist_text_item);
						convertView.setTag(holder);
					} else {
						holder = new ViewHolder();
						Log.d(TAG, "the inflate called the convertview is " + convertView);
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.tidal_search_artist_gridview_item, null);
						holder.cover = (ImageView) convertView
								.findViewById(R.id.tidal_search_artist_image_item);
						holder.maininfo = (TextView) convertView
								.findViewById(R.id.tidal_search_artist_text_item);
						convertView.setTag(holder);
					}
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Cell width is the screen width minus the 18 px padding on each side and the
				// 40 px spacing between columns, split evenly. For example, 1080 px wide with 2
				// columns gives (1080 - 36 - 40) / 2 = 502, and a cover height of
				// 502 * 214 / 320 = 335 with integer division.
				int imageSpace = (mcontext.getResources().getDisplayMetrics().widthPixels - 2 * 18 - (mnumColumns - 1) * 40) / mnumColumns;
				Log.i(TAG, "the getview holder.cover.getWidth():" + imageSpace);
				// The cover height is 214/320 of its width.
				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(imageSpace, imageSpace*214/320);
				holder.cover.setLayoutParams(param);
				
				holder.maininfo.setText(mArtistList.get(position).getName());
				// The tag TAG + path lets the scroll listener pause and resume only this grid's
				// image loads.
				Picasso
						.with(mcontext)
						.load(Tidal.getSearchArtistCoverUrl(mArtistList
								.get(position).getPicture()))
						.placeholder(R.drawable.tidal_artists_grid_default)
						.error(R.drawable.tidal_artists_grid_default)
						.tag(TAG + path)
						.resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
						.centerInside()
						.into(holder.cover);

				Log.d(TAG, "url is " + mArtistList.get(position).getUrl());

				// Recycled cells get fresh listeners on every bind. The click and long-click
				// listeners receive the position and the shared list as sorted at bind time.
				holder.cover.setOnTouchListener(new TidalOnTouchListener(
						new Artist(), holder.cover));
				
				//here add onclicklistener
				holder.cover.setOnClickListener(new TidalOnClickListener((TidalMainActivity) getActivity(), position, mArtistList, 1));
				
				holder.cover.setOnLongClickListener(new TidalOnLongClickListener(
						mcontext,
						position, mArtistList));
				
			} else if (mArtistList.size() == position && hasmoredatatoload) {
				// The loading cell gets no holder tag.
				convertView = LayoutInflater
						.from(FavoriteArtistGridViewFragment.this.getActivity())
						.inflate(R.layout.tidal_gridview_loading_item, null);
			}
			return convertView;
		}
	}

	public void setIsloading(boolean isloading) {
		isLoading = isloading;
	}

	public boolean getIsLoading() {
		return isLoading;
	}

	/**
	 * Creates an adapter when none exists, for a handler message that arrives before any view was
	 * built.
	 */
	public MyartistAdapter getAlbumAdapter() {
		if (mArtistAdapter == null) {
			mArtistAdapter = new MyartistAdapter();
		}
		return mArtistAdapter;
	}

	class MyArtistGridViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The id is set on Artistfragment before the switch, and mcontext must be a
			// TidalMainActivity for the cast to work.
			Artistfragment.setArtistId(mArtistList.get(position).getId());

			Artistfragment artistframent = new Artistfragment();
			TidalMainActivity mainactivity = (TidalMainActivity) mcontext;
			mainactivity.switchContent(artistframent, mArtistList
					.get(position).getName());
			mainactivity.getSlidingMenu().showContent();
		}

	}

	class MyGridviewScrollListener implements AbsListView.OnScrollListener {
		MyartistAdapter madapter;

		public MyGridviewScrollListener() {
		}

		public MyGridviewScrollListener(MyartistAdapter adapter) {
			madapter = adapter;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "onscrollstatechanged state is " + scrollState);
			Log.i(TAG, "view.getLastVisiblePosition() is "
					+ view.getLastVisiblePosition());
			Log.i(TAG, "mPlaylistList.size() is " + mArtistList.size());
			Log.i(TAG, "hasmoredatatoload is " + madapter.hasmoredatatoload);
			Log.i(TAG, "getIsLoading is " + getIsLoading());
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				// This triggers when the loading cell is visible. With 20 artists it sits at
				// position 20, so a last visible position of 20 asks for more. A set isLoading
				// blocks duplicate requests until the handler clears it.
				if (view.getLastVisiblePosition() >= mArtistList.size()
						&& !getIsLoading() && madapter.hasmoredatatoload) {
					setIsloading(true);
					getData();
				}

				// Image loads resume when scrolling stops and pause while the grid moves.
				Picasso.with(FavoriteArtistGridViewFragment.this.getActivity())
						.resumeTag(TAG + path);
			} else {
				Picasso.with(FavoriteArtistGridViewFragment.this.getActivity())
						.pauseTag(TAG + path);
				Log.w(TAG, "the picasso pausetag " + TAG + path);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());
		}

	}

	public class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_ERROR:
				// Only a payload of "0" hides the spinner and shows the network-error view;
				// msg.obj must be non-null.
				if (msg.obj.toString().equals("0")) {
					myView.findViewById(R.id.loading).setVisibility(View.GONE);
					if (netError.getVisibility() == View.GONE) {
						netError.setVisibility(View.VISIBLE);
					}
				}
				break;
			case MSG_ARTIST:
				// An all-digit payload is shown as an error toast. Any other payload is cast to a
				// map whose keys are the literal type names used below.
				Pattern pattern = Pattern.compile("[0-9]{1,}");
				Matcher matcher = pattern.matcher(msg.obj.toString());
				// a purely numeric payload is an error code
				if (matcher.matches()) {
					SwpToast.makeText(
							mcontext,
							"error,code = " + msg.obj.toString(),
							Toast.LENGTH_SHORT)
							.show();
				} else {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> oldUserFavoriteArtists = (List<Map<String, Object>>) map
							.get("List<Map<String, Object>>");
					@SuppressWarnings("unchecked")
					List<FavoriteArtist> userFavoriteArtists = (List<FavoriteArtist>) map
							.get("List<FavoriteArtist>");
					// A map without offset or total is ignored, and the loading flag stays as it
					// was.
					if (map.get("offset") != null
							&& map.get("totalNumberOfItems") != null) {
						int offset = (Integer) map.get("offset");
						String commandType = (String) map.get("commandType");
						int totalNumberOfItems = (Integer) map
								.get("totalNumberOfItems");
						Log.i(TAG, "the artist commandtype is num is "
								+ commandType + ":" + totalNumberOfItems + ":"
								+ offset);

						setIsloading(false);
						// An offset of 0 is a first page, so the entries already shown are dropped
						// before new ones are appended.
						if (offset == 0 && mArtistList != null) {
							mArtistList.clear();
						}
						myView.findViewById(R.id.loading).setVisibility(View.GONE);
						// For example, offset 0 with total 0 and no raw items shows the "none"
						// text and returns before the adapter is touched. A total of 0 also
						// records an empty list in the data manager.
						if (offset >= totalNumberOfItems
								&& (oldUserFavoriteArtists == null || oldUserFavoriteArtists
										.size() == 0)) {
							favArtistNoneView.setVisibility(View.VISIBLE);
							
							if (totalNumberOfItems == 0) {
								// fav artist none
								MyMusicDatamanager.getInstance().setFavArtist(new ArrayList<FavoriteArtist>());
							}
							return;
						} else {
							favArtistNoneView.setVisibility(View.GONE);
						}
						myView.findViewById(R.id.loading).setVisibility(View.GONE);
						MyartistAdapter adapter = getAlbumAdapter();
						// The total is set before setArtistLists so that its size check compares
						// against the new count.
						adapter.setTotalNums(totalNumberOfItems);
						FavoriteArtistGridViewFragment.this.setArtistLists(userFavoriteArtists);
						
						// Caches only this message's artists, not the whole accumulated
						// mArtistList.
						MyMusicDatamanager.getInstance().setFavArtist(userFavoriteArtists);
						
						sortItem(2, sortsubtype);
						adapter.notifyDataSetChanged();
					}

				}
				break;
			default: {

			}
			}
		}

	}

	/**
	 * Shows the spinner exactly when there are no artists, and does nothing before the view
	 * exists.
	 */
	public void hideloading(){
		if(myView != null){
			if(mArtistList != null && mArtistList.size() > 0){
				myView.findViewById(R.id.loading).setVisibility(View.GONE);
			}else{
				myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		TidalMainActivity.initBarsVisibility(this);
		// Refreshes the shared context from the activity each time the fragment resumes.
		mcontext = TidalMainActivity.mContext;
		super.onResume();
	};

	/**
	 * Any value other than the localized date-added label sorts by title. The static choice
	 * changes only when the list has items, but the preference is always written from the static
	 * value, so sorting an empty list keeps the earlier stored choice.
	 */
	public void sortItem(int id, String sortsubtype) {
		if (mArtistList != null && mArtistList.size() > 0) {
			if (sortsubtype
					.equals(mcontext.getResources().getString(R.string.tidal_sort_date_added))) {
				Collections.sort(mArtistList, new ArtistDateAddedComp());
				mArtistAdapter.notifyDataSetChanged();
			} else {
				Collections.sort(mArtistList, new ArtistTitleComp());
				mArtistAdapter.notifyDataSetChanged();
			}
			FavoriteArtistGridViewFragment.sortsubtype = sortsubtype.toString();
		} else {
			Log.d(TAG, "the sortitem the martistlist is empty or null");
		}
		SharedPreferences settings = mcontext.getSharedPreferences("artist_sort", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sorttype", FavoriteArtistGridViewFragment.sortsubtype);
		editor.commit();
		
	}

	/**
	 * Falls back to the date-added label when no choice has been loaded or set yet.
	 */
	public String getSortSubtype(){
		if(FavoriteArtistGridViewFragment.sortsubtype == null){
			FavoriteArtistGridViewFragment.sortsubtype = mcontext.getResources().getString(
					R.string.tidal_sort_date_added);
		}
		return FavoriteArtistGridViewFragment.sortsubtype;
	}

	/**
	 * Cached views of one artist cell, stored as the cell's tag so getView can tell artist cells
	 * from the loading cell.
	 */
	static class ViewHolder {
		ImageView cover;
		TextView maininfo;
	}
}
