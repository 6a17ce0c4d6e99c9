/*
 * Shows artist search results in a grid without padding or spacing, each cell holding a picture
 * and a name. Callers get the fragment from the static factories, append batches through
 * setArtistLists with the adapter's total count, then call refresh or hideloading to update the
 * loading indicator and the grid. The fragment owns mArtistList, and the inner adapter reads it
 * for its count and cells. The column count is one static field shared by every instance, so the
 * most recent newInstance call sets the grid layout and the picture width for all of them. Unlike
 * the album grid, initView never sets the loading view's visibility, so callers control it through
 * hideloading or refresh.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistGridViewFragment extends Fragment implements TidalMainActivity.OnOrientationChanged{

	private static final String TAG = SearchArtistGridViewFragment.class.getSimpleName();
    
    Context mContext;
    View myView;
    public final String []title = {"New","Recommended","Exclusive"};
    /**
     * Static; every newInstance call overwrites it for all instances, and getView derives picture
     * width from it.
     */
    static int mnumColumns = 2;
    GridView mAritstGridView;
 
    /**
     * Filled only through setArtistLists and read by the adapter; it stays null until the first
     * call.
     */
    public List<Artist> mArtistList;
    boolean isLoading = true;
    
    public String mSearchText;
    private String mtype;
    
    /**
     * Always builds a new fragment through newInstance and attaches the search text; the fragment
     * is not added to the FragmentManager here.
     */
    public static SearchArtistGridViewFragment getInstance(FragmentManager fm, int numColumns, String SearchText){
    	SearchArtistGridViewFragment m = (SearchArtistGridViewFragment) fm.findFragmentByTag(TAG);
    	m = newInstance(fm,numColumns);
    	m.mSearchText = SearchText;
    	return m;
    }

    public static SearchArtistGridViewFragment newInstance(FragmentManager fm, int numColumns){
    	SearchArtistGridViewFragment m = new SearchArtistGridViewFragment();
    	mnumColumns =numColumns;
    	return m;
    }

    /**
     * Reuses the fragment registered under TAG, or creates one and puts it into the container
     * under that tag.
     */
    public static SearchArtistGridViewFragment showInstance(FragmentManager fm, int container, int numColumns){
    	SearchArtistGridViewFragment m = (SearchArtistGridViewFragment) fm.findFragmentByTag(TAG);
    	if (m == null){
    		m = newInstance(fm,numColumns);
    		fm.beginTransaction().replace(container,m,TAG).commit();
    	}
    	return m;
    }

    
    
    class MyArtistGridViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}
    	
    }

    @Override
    public void onOrientationChanged() {
    }
    
    
    @Override
    public void onResume(){
    	Log.d(TAG, "onresume");
    	TidalMainActivity.initBarsVisibility(this);
    	super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	
	 /**
	  * Does nothing before onCreateView has set myView; otherwise shows the indicator while the
	  * list is null or empty and hides it once any artist is held.
	  */
	 public void hideloading(){
	    	
	         if (myView != null&& (mArtistList != null && mArtistList.size()>0))
	        	 myView.findViewById(R.id.loading).setVisibility(View.GONE);
	    	 else if (myView != null)
	    		 myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
	     }
	 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the playlist grid layout, so the grid is found by the playlistgridview id.
        myView = inflater.inflate(R.layout.tidal_whatsnew_playlist_gridview_fragemnt, null);
        mContext = getActivity();
        initView();
        return myView;
    }

     void  initView(){
     	// Needs myView from onCreateView; the grid and the scroll listener share one adapter
     	// instance.
     	mAritstGridView = (GridView)myView.findViewById(R.id.playlistgridview);
     	mAritstGridView.setAdapter(mArtistAdapter);
     	mAritstGridView.setNumColumns(mnumColumns );
     	// Zero padding and spacing are assumed by the width formula in getView, which subtracts
     	// only 18 px per column.
     	mAritstGridView.setPadding(0,0,0,0);//the distance from border
     	mAritstGridView.setVerticalSpacing(0);
     	mAritstGridView.setHorizontalSpacing(0);
     	
     	mAritstGridView.setOnScrollListener(new MyGridviewScrollListener(mArtistAdapter));

     }
     
     /**
      * Only logs scroll state; both branches of onScrollStateChanged only obtain the Picasso
      * instance.
      */
     class MyGridviewScrollListener implements AbsListView.OnScrollListener{
     	MyArtistsAdapter madapter;
     	public MyGridviewScrollListener(){
     		
     	}
     	public MyGridviewScrollListener(MyArtistsAdapter madapter){
     		this.madapter = madapter;
     	}
     	@Override 
     	public void onScrollStateChanged(AbsListView view,int scrollState){
     		Log.i(TAG, "onscrollstatechanged state is " +scrollState );
     		Log.i(TAG, "view.getLastVisiblePosition() is " +view.getLastVisiblePosition() );
     		// Reads mArtistList.size(), so setArtistLists must have run before the grid can
     		// scroll.
     		Log.i(TAG, "mPlaylistList.size() is " +mArtistList.size() );
     		Log.i(TAG, "hasmoredatatoload is " +madapter.hasmoredatatoload );
     		Log.i(TAG, "getIsLoading is " +getIsLoading() );
     		
     		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
     			Picasso.with(getActivity());
     		}
     		else
     			Picasso.with(getActivity());
     		
     	}
     	@Override
     	public void onScroll(AbsListView view,int firstvisibleitem, int visibleitemcount, int totalitemcount){
     		Log.i(TAG, "onScroll state is " +view.getLastVisiblePosition() );
     		
     	}
     }
 
    /**
     * Appends a non-empty batch to the held list. A null or empty batch empties the list, creating
     * it if needed.
     */
    public void setArtistLists(List<Artist> list){
    			if (list != null && list.size() > 0){
    				if (mArtistList == null)
    					mArtistList = new ArrayList<Artist>();
    				for(Artist v: list)
    					mArtistList.add(v);
    				Log.i(TAG, "mArtistList size is " + mArtistList.size());
    				// Example: total 30, 20 held, a batch of 10 makes 30, which is at least 30, so
    				// hasmoredatatoload turns false. Since total_nums starts at 0, the first
    				// non-empty batch clears the flag unless setTotalNums ran first.
    				if (mArtistList.size() >= mArtistAdapter.getTotalNums())
    					mArtistAdapter.hasmoredatatoload = false;
    			}else
                if (mArtistList == null)
                	mArtistList = new ArrayList<Artist>();
                else mArtistList.clear();
    }

 
 
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    /**
     * Stored as the item view's tag so that recycled cells reuse these child lookups.
     */
    class ViewHolder{
  		ImageView cover;
  		TextView maininfo;
  		
    }
    
    public class MyArtistsAdapter extends BaseAdapter{

    	/**
    	 * Set false by setArtistLists once the list reaches total_nums; this file only logs it.
    	 */
    	boolean hasmoredatatoload = true;
    	int total_nums = 0;
    	
    	public void setTotalNums(int nums){
    		total_nums = nums;
    	}

    	public int getTotalNums(){
    		return total_nums;
    	}

		@Override
		public int getCount() {
			int size;
			if (mArtistList == null)
			size = 0;
			else size = mArtistList.size();
			Log.i(TAG, "the artists size is " + size);
			return size;
		}

		@Override
		public Object getItem(int idx) {
			return mArtistList.get(idx);
		}

		@Override
		public long getItemId(int idx) {
			return idx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean bFirstItem = false;
				// A position at or past the list size hands back convertView untouched, possibly
				// null.
				if (mArtistList.size() <= position){
		            return convertView;
		        }
		        View v = convertView;
		        
		        // position 0 is requested again while the grid is not scrolled to the top
		        if (mAritstGridView.getFirstVisiblePosition() != 0 && position==0 && parent.getChildCount() == position){
		        	bFirstItem = true;
		        }
		        ViewHolder holder = null;
		        // A tagged recycled view reuses its holder; otherwise a fresh item is inflated,
		        // except for the repeated position-0 case with a non-null untagged view, which
		        // leaves holder null.
		        if (v != null && (v.getTag() != null)){
		            holder = (ViewHolder)v.getTag();
		        }else{
		        	
		        	Log.d(TAG, "the inflate called the convertview is "+ v);
		        	
		        	if (!bFirstItem || (v==null)){
		                holder = new ViewHolder();
		                View itemView = LayoutInflater.from(mContext).inflate(R.layout.tidal_search_artist_gridview_item,null);
		                holder.cover = (ImageView) itemView.findViewById(R.id.tidal_search_artist_image_item);
		                holder.maininfo = (TextView) itemView.findViewById(R.id.tidal_search_artist_text_item);
		                itemView.setTag(holder);
		                v = itemView;
		            }
		        	
		        }
		        // Example: 1080 px wide with 2 columns gives (1080 - 36) / 2 = 522 px, and the
		        // height 522 * 214 / 320 = 349 px after integer division.
		        int width  = (getResources().getDisplayMetrics().widthPixels-18*mnumColumns)/mnumColumns;
		        Log.i(TAG, "the getview holder.cover.getWidth():"+width);
		        FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(width, (width*214/320));
		        holder.cover.setLayoutParams(LP);
		        
		        // The repeated position-0 request gets a sized view with no name, picture or
		        // listeners bound.
		        if (bFirstItem && (v!=null))
		        	return  v;
		        
		        
		        holder.maininfo.setText(mArtistList.get(position).getName());
		        Log.i("", "position = " + position);
		        Log.i("", "mArtistList.get(position).getPicture() = " + mArtistList.get(position).getPicture());
				// The request is tagged with the context, so Picasso calls that take a tag can
				// pause or cancel this fragment's loads together; the artists placeholder covers
				// both loading and failure.
				Picasso.with(mContext).load(Tidal.getSearchArtistCoverUrl(mArtistList.get(position).getPicture())).placeholder(R.drawable.tidal_artists_grid_default).error(R.drawable.tidal_artists_grid_default).resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size).centerInside().tag(mContext).into(holder.cover);
				
				// Listeners are attached to the picture rather than the whole cell, and are
				// rebuilt on every bind with the current position and the whole list.
				holder.cover.setOnTouchListener(new TidalOnTouchListener(new Artist(),holder.cover));
				holder.cover.setOnClickListener(new TidalOnClickListener((TidalMainActivity)getActivity(),position,mArtistList,1));
				holder.cover.setOnLongClickListener(new TidalOnLongClickListener(mContext,position,(List)mArtistList));
		        return v;
		}

    }
    /**
     * Reads mArtistList and myView without null checks, so it needs onCreateView and
     * setArtistLists to have run first.
     */
    public void refresh(){
    	Log.d(TAG, "refresh the listsize is " + mArtistList.size());
    	myView.findViewById(R.id.loading).setVisibility(View.GONE);
        mArtistAdapter.notifyDataSetChanged();
    	
    }
     public void setIsloading(boolean flag){
     	isLoading = flag;
     }
     public boolean getIsLoading(){
     	return isLoading;
     }
     
     /**
      * The field initializer already assigns mArtistAdapter, so this normally returns that
      * existing instance.
      */
     public MyArtistsAdapter getArtistAdapter(){
     	if (mArtistAdapter == null)
     	mArtistAdapter = new MyArtistsAdapter();
     	
     	return mArtistAdapter;
     }
     /**
      * Created at construction, before onCreateView, so initView can always pass it to the grid
      * and the scroll listener.
      */
     public MyArtistsAdapter mArtistAdapter = new MyArtistsAdapter();
     
     class Myhandler extends Handler{
     	
     }
     
     public static Myhandler mhandler = null;
}
