/*
 * Shows the user's favorite tracks in a list, filled either from the cache kept by
 * MyMusicDatamanager or by requesting pages with Tidal.getUserFavoriteTracks. Replies arrive on
 * the static Myhandler as MSG_TRACKS or MSG_ERROR messages. The handler merges each page into the
 * cache and the shared mTracksList, sorts it, and keeps requesting from the current row count
 * until the server's total is reached. The list, adapter, handler, context and sort choice are
 * static, so every instance shares them. The chosen sort order is saved in the "track_sort"
 * preferences under "sorttype" and restored on the next view creation.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.comparator.TrackAlbumComp;
import com.oppo.swpcontrol.tidal.comparator.TrackArtistComp;
import com.oppo.swpcontrol.tidal.comparator.TrackDataAddedComp;
import com.oppo.swpcontrol.tidal.comparator.TrackTitleComp;
import com.oppo.swpcontrol.tidal.search.TidalOnClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnLongClickListener;
import com.oppo.swpcontrol.tidal.search.TidalOnTouchListener;
import com.oppo.swpcontrol.tidal.utils.FavoriteTrack;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.whatsnew.DataHelper;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.widget.SwpToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * favorite track list handle class
 */
public class FavoriteTrackGridViewFragment extends Fragment {

	/**
	 * Serves as the fragment tag for lookups and, with path appended, as the Picasso request tag.
	 */
	public static final String TAG = FavoriteTrackGridViewFragment.class.getSimpleName();

	/**
	 * Static, so rows survive view recreation and are read by the adapter, the scroll listener and
	 * the handler; the adapter shows only what is in this list.
	 */
	public static List<FavoriteTrack> mTracksList;
	ListView mTracksListView;
	/**
	 * Static and replaced by each initView call; getData and the handler dereference it, so it
	 * must exist before any page arrives.
	 */
	public static MyTracksListAdapter mTracksListAdapter;

	/**
	 * Starts true and is cleared only when a MSG_TRACKS reply is handled, so scrolling cannot
	 * start a fetch before the first reply arrives.
	 */
	boolean isLoading = true;
	/**
	 * Page size passed to every favorite-track request.
	 */
	private Integer limit = 9999;

	/**
	 * Taken from TidalMainActivity.mContext on view creation and resume; used for inflation,
	 * resources, Picasso and preferences.
	 */
	static Context mcontext;
	static int mnumColumns = 2;
	static int mgridlen = 4;
	View myView;
	private ViewGroup mcontainer;
	/**
	 * Holds the text of one of the sort string resources; sortItem compares it against them to
	 * pick a comparator.
	 */
	public static String sortsubtype;
	public static  final int MSG_ERROR = 0;
	public static final int  MSG_TRACKS = 1;
	private LinearLayout netError;
	private String type;
	/**
	 * Appended to TAG to form the Picasso tag that the scroll listener pauses and resumes.
	 */
	private String path;
	private TextView favTrackNoneView;

    /**
     * Builds a new fragment through newInstance and stores path and type on it; both must be
     * non-null because toString is called on them.
     */
    public static FavoriteTrackGridViewFragment getInstance(FragmentManager fm, 
    		int numColumns, String path, final String type) {
        final String tag = TAG;
        FavoriteTrackGridViewFragment fragment = (FavoriteTrackGridViewFragment) fm.findFragmentByTag(tag);        
        fragment = newInstance(fm, numColumns);
        fragment.path = path.toString();
        fragment.type = type.toString();
        return fragment;
    }
    
    /**
     * numColumns goes into the static mnumColumns, so it applies to every instance, not just the
     * one returned.
     */
    public static FavoriteTrackGridViewFragment newInstance(FragmentManager fm, int numColumns){
        FavoriteTrackGridViewFragment fragment = new FavoriteTrackGridViewFragment();
        mnumColumns = numColumns;
        return fragment;
    }
    
    /**
     * Reuses the fragment already registered under TAG; only when none exists does it create one
     * and commit a replace into the given container, so the column count changes only for a new
     * fragment.
     */
    public static FavoriteTrackGridViewFragment showInstance(FragmentManager fm, int cotainer, int numColumns, int index) {
        final String tag =  TAG;
        FavoriteTrackGridViewFragment fragment = (FavoriteTrackGridViewFragment) fm.findFragmentByTag(tag);
        
        if (fragment == null) {
        	Log.d(TAG, "new a fragment");
	        fragment = newInstance(fm, numColumns);
	        fm.beginTransaction().replace(cotainer, fragment, tag).commit();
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
		Log.d(TAG, "oncreateview");
		// Stored statically so request replies reach the current view; it must exist before
		// getData can trigger a request.
		mhandler = new Myhandler();
		myView = inflater.inflate(R.layout.tidal_whatsnew_track_gridview_fragment, container, false);
		netError = (LinearLayout) myView.findViewById(R.id.networkerror);
		favTrackNoneView = (TextView) myView.findViewById(R.id.noitems);
		favTrackNoneView.setText(R.string.tidal_favorite_tracks_none);
		mcontext = TidalMainActivity.mContext;
		mcontainer = container;
		
		// Restores the saved sort order, falling back to date added when none has been stored.
		SharedPreferences sPreference = mcontext.getSharedPreferences(
				"track_sort", Context.MODE_PRIVATE);
		sortsubtype = sPreference.getString("sorttype", null);
		if (sortsubtype == null) {
			sortsubtype = mcontext.getResources().getString(
					R.string.tidal_sort_date_added);				
		}
		
		// initView must run first, because getData reads the adapter that initView creates.
		initView();
		getData();
		return myView;
	}

	public static Myhandler mhandler ;


	/**
	 * Prefers the cache: when it has rows they are copied into mTracksList, sorted and shown
	 * without a request. Otherwise it requests from offset 0 if no rows are shown, or from the
	 * current row count, e.g. 50 shown rows give offset 50.
	 */
	public void getData() {
		if (MyMusicDatamanager.getInstance().getFavTrack() != null
				&& MyMusicDatamanager.getInstance().getFavTrack().size() > 0) {
			if (mTracksList == null) {
				mTracksList = new ArrayList<FavoriteTrack>();
			} else {
				// Clearing before the copy keeps the list equal to the cache instead of appending
				// duplicates.
				mTracksList.clear();
			}
			
			for (FavoriteTrack tmp : MyMusicDatamanager.getInstance().getFavTrack()) {
				mTracksList.add(tmp);
			}
			
			Log.i(TAG, "mTracksList size is " + mTracksList.size());
			
			// A freshly created adapter has a total of 0, so on this path any non-empty list turns
			// off the loading row.
			if (mTracksList.size() >= mTracksListAdapter.getTotalNums()) {
				mTracksListAdapter.hasmoredatatoload = false;
			}
			
			sortItem(4, sortsubtype);
			mTracksListAdapter.notifyDataSetChanged();
			hideloading();
			return;
		} else if (mTracksList == null || mTracksList.size() == 0) {
			Tidal.getUserFavoriteTracks(limit, 0);
		} else {
			Tidal.getUserFavoriteTracks(limit, mTracksList.size());
		}
		
	}
	
	/**
	 * Appends the given tracks rather than replacing them, so callers clear first when they want a
	 * replacement; a null or empty argument clears the list instead. The loading row is turned off
	 * once the row count reaches the adapter's total.
	 */
	public void setTracksList(List<FavoriteTrack> tracklist) {
		if (tracklist != null && tracklist.size() > 0) {
			if (mTracksList == null) {
				mTracksList = new ArrayList<FavoriteTrack>();									
			}
			for(FavoriteTrack tmp : tracklist) {
				mTracksList.add(tmp);
			} 
			Log.i(TAG, "mTracksList size is " + mTracksList.size());
			if (mTracksList.size() >= mTracksListAdapter.getTotalNums()) {
				mTracksListAdapter.hasmoredatatoload = false;
			}			
		}else {
			if (mTracksList == null) {
				mTracksList = new ArrayList<FavoriteTrack>();
			} else {
				mTracksList.clear();
			}
		}

	}

	/**
	 * Each call creates a new adapter, replacing the static one, so hasmoredatatoload starts true
	 * again; the loading indicator is hidden only when rows are already present.
	 */
	void initView() {
		mTracksListView = (ListView) myView.findViewById(R.id.trackslistview);
		mTracksListAdapter = new MyTracksListAdapter();
		mTracksListView.setAdapter(mTracksListAdapter);
		mTracksListView.setOnScrollListener(new MyGridviewScrollListener(mTracksListAdapter));
		
		if (mTracksList != null && mTracksList.size() > 0) {
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
			favTrackNoneView.setVisibility(View.GONE);
		} else {
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches a row's child views; it is stored as the row's tag so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		TextView trackname;
		TextView trackinfo;
		TextView tracktime;
		ImageView trackcover;
	}

	/**
	 * Maps mTracksList to rows plus one trailing loading row while more data is expected.
	 */
	public class MyTracksListAdapter extends BaseAdapter {
		
		/**
		 * Total favorite count reported with each reply; 0 until the handler calls setTotalNums.
		 */
		int total_nums;
		/**
		 * Controls the loading row and scroll-triggered fetches; the shown code only ever sets it
		 * to false.
		 */
		boolean hasmoredatatoload = true;
		
		public void setTotalNums(int total_nums)
		{
			this.total_nums = total_nums;					
		}
		public int getTotalNums()
		{			
			return total_nums;
		}

		/**
		 * E.g. 20 tracks with more to load give 21 rows, row 20 being the loading item; once
		 * hasmoredatatoload is false the count is just the list size.
		 */
		@Override
		public int getCount() {
			if (hasmoredatatoload && mTracksList != null && mTracksList.size() > 0) {
				// one extra row for the loading item
				return mTracksList.size()+1;
			} else {
				if (mTracksList == null)
					return 0;
				else
					return mTracksList.size();
			}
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
		 * Positions below the list size show a track; position equal to the size shows the loading
		 * item while more data is expected; any other position returns convertView unchanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (position < mTracksList.size()) {

			    // 1: first row requested again while the list is scrolled away from the top
			    int scrollstate = 0;
			    // scrollstate stays 0 whenever the list is at the top; it becomes 1 only for
			    // position 0 requested while the parent has no children and the list is scrolled
			    // away from the top.
			    if (FavoriteTrackGridViewFragment.this.mTracksListView.getFirstVisiblePosition() == 0)
			    	scrollstate = 0;
			    else if (position == 0 && parent.getChildCount() == position){
			    	scrollstate = 1;
			    }
			        

				
				// A convertView without a holder tag, such as a recycled loading row, is not
				// reused for a track; a fresh row is inflated unless scrollstate is 1.
				if (convertView != null && convertView.getTag() != null) {
					view = convertView;
					holder = (ViewHolder) convertView.getTag();
				} else {
					Log.d(TAG, "the inflate called the convertview is " + convertView);
					if (scrollstate == 0 || convertView == null) {
						holder = new ViewHolder();
						view = LayoutInflater.from(mcontext)
								.inflate(
										R.layout.tidal_whatsnew_tracklist_item,
										null);
						holder.trackcover = (ImageView) view
								.findViewById(R.id.trackcover);
						holder.trackname = (TextView) view
								.findViewById(R.id.trackname);
						holder.trackinfo = (TextView) view
								.findViewById(R.id.trackinfo);
						holder.tracktime = (TextView) view
								.findViewById(R.id.tracktime);
						view.setTag(holder);
					} else {
						holder = null;
						view = convertView;
					}
				}
				
				// Data and listeners are bound only when scrollstate is 0; in state 1 the row is
				// returned as it stands.
				if (scrollstate == 0 || view == null) {
					holder.trackname.setText(mTracksList.get(position).getTitle());
					// Artist and album text is written only when both objects are present.
					if (mTracksList.get(position)
							.getTidalArtistClass() != null
							&& mTracksList.get(position).getTidalAlbumClass() != null)
						holder.trackinfo.setText(mTracksList.get(position).getArtist()
								+ " - " + mTracksList.get(position).getAlbum());
					String trackduration = DataHelper.getMinuteWithZeroTimeFromint(mTracksList.get(position).getTidalDuration());
					holder.tracktime.setText(trackduration);
					// Tagging each request with TAG plus path lets the scroll listener pause and
					// resume exactly this list's image loads.
					Picasso.with(mcontext).load(mTracksList.get(position).getSmallCoverUrl())
					.placeholder(R.drawable.tidal_album_placeholder_small)
					.error(R.drawable.tidal_album_placeholder_small)
					.resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size)
					.centerInside()
					.tag(TAG + path)
					.into(holder.trackcover);
					
					Log.d(TAG, "url is " + mTracksList.get(position).getSmallCoverUrl());
					// Unplayable tracks get the grey styles; both branches set all three styles,
					// so a recycled row does not keep the other look.
					if (mTracksList.get(position).isCanPlay()) {
						holder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameText);
						holder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoText);
						holder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeText);	
					} else {
						holder.trackname.setTextAppearance(mcontext, R.style.TidalTrackNameTextGrey);
						holder.trackinfo.setTextAppearance(mcontext, R.style.TidalTrackInfoTextGrey);
						holder.tracktime.setTextAppearance(mcontext, R.style.TidalTrackTimeTextGrey);			
					}

					View.OnTouchListener myontouchlistener = new TidalOnTouchListener(
							new Track(), view);
					view.setOnTouchListener(myontouchlistener);

					// The click and long-click listeners get the position and the whole list and
					// are rebuilt on every bind, so after a sort and notifyDataSetChanged each
					// position points at the re-sorted track.
					View.OnClickListener myonclicklistener = new TidalOnClickListener(
							(TidalMainActivity) getActivity(), position,
							mTracksList, 1);
					view.setOnClickListener(myonclicklistener);

					View.OnLongClickListener myonlongclicklistener = new TidalOnLongClickListener(
							mcontext, position, mTracksList, 1);
					view.setOnLongClickListener(myonlongclicklistener);
				
				}
				
				
			} else {
				if (mTracksList.size() == position && hasmoredatatoload) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.tidal_track_gridview_loading_item, null);

				} else {
					view = convertView;
				}
			}
			return view;
		}

	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onresume");
		TidalMainActivity.initBarsVisibility(this);
		// Re-reads the static context so later inflation and preference access use the activity's
		// current one.
		mcontext = TidalMainActivity.mContext;
		super.onResume();
	}

	public class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> resultmap;
			List<Map<String, Object>> resultmlist;
			String commandType;
			int totalNumberOfItems;
			int offset;
			List<FavoriteTrack> favoritrackList;

			// MSG_ERROR whose payload text is "0" hides the spinner and shows the network error
			// panel; other error payloads are ignored.
			switch (msg.what) {
			case MSG_ERROR:
				String msgstring = msg.obj.toString();
				if (msgstring.equals("0")) {
					myView.findViewById(R.id.loading).setVisibility(View.GONE);
					if (netError.getVisibility() == View.GONE)
						netError.setVisibility(View.VISIBLE);
				} 
				
				break;

			case MSG_TRACKS:
				// An all-digit payload is an error code rather than a result map: it is shown as a
				// toast and the message is dropped, leaving isLoading unchanged.
				Pattern pattern = Pattern.compile("[0-9]{1,}");
				boolean isMatch = pattern.matcher(msg.obj.toString()).matches();
				if (isMatch){
					SwpToast.makeText(mcontext, "error,code = " + msg.obj.toString(), 
							Toast.LENGTH_SHORT).show();
					break;
				}

				// The result map holds the raw rows and the parsed tracks under type-like string
				// keys; a reply without offset or totalNumberOfItems is ignored.
				resultmap = (Map<String, Object>) msg.obj;
				resultmlist = (List<Map<String, Object>>) resultmap
						.get("List<Map<String, Object>>");
				favoritrackList = (List<FavoriteTrack>) resultmap
						.get("List<FavoriteTrack>");
				if (resultmap.get("offset") == null
						|| resultmap.get("totalNumberOfItems") == null)
					break;
				commandType = (String) resultmap.get("commandType");
				totalNumberOfItems = (Integer) resultmap.get("totalNumberOfItems");
				offset = (Integer) resultmap.get("offset");

				Log.i(TAG, "the track commandtype is num is " + commandType
						+ ":" + totalNumberOfItems + ":" + offset);
				// Clearing the flag here is what re-enables scroll-triggered fetching.
				setIsloading(false);
				// A reply at offset 0 starts over, so stale rows are dropped before the new page
				// is applied.
				if (offset == 0 && mTracksList != null) {
					mTracksList.clear();
					mTracksListAdapter.notifyDataSetChanged();
				}
				// A page is accepted when its offset is below the total or it carries rows;
				// otherwise the empty-list text is shown.
				if (offset < totalNumberOfItems
						|| (resultmlist != null && resultmlist.size() != 0)) {
					favTrackNoneView.setVisibility(View.GONE);
					myView.findViewById(R.id.loading).setVisibility(View.GONE);
					getTrackAdapter();
					mTracksListAdapter.setTotalNums(totalNumberOfItems);

					// Later pages are appended to the shared cache, and the cache is then handed
					// to setTracksList in place of the current rows. The first page replaces the cache.
					if (offset > 0) {

						MyMusicDatamanager.getInstance().addFavTrack(favoritrackList);
						if (mTracksList != null)
							mTracksList.clear();
						setTracksList(MyMusicDatamanager.getInstance().getFavTrack());


					} else {
						// mTracksList was emptied above, so setTracksList leaves exactly this
						// page, which also becomes the new cache.
						setTracksList(favoritrackList);
						MyMusicDatamanager.getInstance().setFavTrack(favoritrackList);
					}
					sortItem(4, sortsubtype);
					mTracksListAdapter.notifyDataSetChanged();
					// Pages keep being requested from the current row count until the total is
					// reached, e.g. a total of 250 with 100 rows shown requests offset 100 next.
					if (mTracksList.size() < totalNumberOfItems) {
						if (mTracksList == null || mTracksList.size() == 0) {
							Tidal.getUserFavoriteTracks(limit, 0);
						} else {
							Tidal.getUserFavoriteTracks(limit, mTracksList.size());
						}
					}
				} else {
					favTrackNoneView.setVisibility(View.VISIBLE);
		            myView.findViewById(R.id.loading).setVisibility(View.GONE);
		            // The cache is reset only when the server reports no favorites; an empty cache
		            // makes a later getData request again.
		            if (totalNumberOfItems == 0)
		            	MyMusicDatamanager.getInstance().setFavTrack(new ArrayList<FavoriteTrack>());

				}

				break;

			default:
				break;
			}

		}

	}

	/**
	 * Starts a fetch when scrolling stops with the loading row in view, and pauses this list's
	 * Picasso requests while the list moves.
	 */
	class MyGridviewScrollListener implements AbsListView.OnScrollListener {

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
			// On idle (state 0) a fetch starts only when the last visible position reaches the
			// loading row, no fetch is pending and more data is expected; e.g. with 30 tracks the
			// loading row is position 30.
			if (scrollState == 0) {
				if (view.getLastVisiblePosition() >= (mTracksList.size())
						&& getIsLoading() == false
						&& madapter.hasmoredatatoload) {
					// Setting the flag before getData keeps repeated idle events from issuing
					// duplicate requests until a reply clears it.
					FavoriteTrackGridViewFragment.this.setIsloading(true);
					getData();
				}
				Picasso.with(getActivity()).resumeTag(TAG + path);

			} else {
				Picasso.with(getActivity()).pauseTag(TAG + path);
				Log.w(TAG,
						"the picasso pausetag " + TAG + path);
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			Log.i(TAG, "onScroll state is " + view.getLastVisiblePosition());

		}

	}

	/**
	 * Re-sorts with the current choice and redraws; mTracksList must be non-null because its size
	 * is logged first.
	 */
	public void refresh()
	{
		Log.d(TAG, "refresh the listsize is " + mTracksList.size());
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		sortItem(4, sortsubtype);
		mTracksListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void setIsloading(boolean l) {
		isLoading = l;
	}

	public boolean getIsLoading() {
		return this.isLoading;
	}

	/**
	 * Creates an adapter only when none exists; the handler calls it before setTotalNums.
	 */
	public MyTracksListAdapter getTrackAdapter() {
		if (mTracksListAdapter == null) {
			mTracksListAdapter = new MyTracksListAdapter();
		}
		return mTracksListAdapter;
	}
	
	/**
	 * Shows the loading indicator while the list is empty and hides it otherwise; does nothing
	 * before the view exists.
	 */
	public void hideloading()
	{
		if (myView != null && mTracksList != null && mTracksList.size() > 0 )
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		else if (myView != null)
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Picks the comparator by comparing subtype with the sort string resources; an unrecognized
	 * value leaves the order unchanged. The value is stored and persisted even when the list is
	 * empty, so it applies to later loads; subtype must be non-null.
	 */
	public void sortItem(int tag,String subtype) {

		if(mTracksList !=null && mTracksList.size()>0){
			if (subtype.equals(mcontext.getResources().getString(
					R.string.tidal_sort_date_added))) {				
				Collections.sort(mTracksList, new TrackDataAddedComp());
				mTracksListAdapter.notifyDataSetChanged();
				
			} else if (subtype.equals(mcontext.getResources().getString(
					R.string.tidal_sort_a_z))) {
				Collections.sort(mTracksList, new TrackTitleComp());
				mTracksListAdapter.notifyDataSetChanged();
				
			} else if (subtype.equals(mcontext.getResources().getString(
					R.string.tidal_sort_album))) {
				Collections.sort(mTracksList, new TrackAlbumComp());
				mTracksListAdapter.notifyDataSetChanged();
				
			} else if (subtype.equals(mcontext.getResources().getString(
					R.string.tidal_sort_artist))) {
				Collections.sort(mTracksList, new TrackArtistComp());
				mTracksListAdapter.notifyDataSetChanged();

			}
		}else{
			Log.d(TAG, "the sortitem the tracklist is empty or null");
		}
		sortsubtype = subtype.toString();

		// commit writes synchronously, so the next onCreateView reads this choice.
		SharedPreferences sPreference = mcontext.getSharedPreferences("track_sort",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sPreference.edit();
		
		edit.putString("sorttype", sortsubtype);
		edit.commit();
	}
	
	/**
	 * Falls back to date added when no sort choice is set, storing that default in the static
	 * field.
	 */
	public String getSortSubtype() {
		if (sortsubtype == null) {
			sortsubtype = mcontext.getResources().getString(R.string.tidal_sort_date_added);
		}
		return sortsubtype;
	}
	

}
