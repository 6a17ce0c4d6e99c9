/*
 * Shows album search results in a grid whose column count, padding and spacing are set in code,
 * with a loading indicator until results arrive. Callers get the fragment from the static
 * factories, feed results in batches through setAlbumLists together with the adapter's total
 * count, then call refresh or hideloading to update the screen. The fragment owns mAlbumList, and
 * the inner adapter reads it directly for its count, items and bound views. The column count is a
 * static field, so the most recent factory call sets the column count used by every instance's
 * grid and by the cover width calculation.
 */
package com.oppo.swpcontrol.tidal.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumGridViewFragment extends Fragment {

	public static final String TAG = SearchAlbumGridViewFragment.class.getSimpleName();
    
    Context mContext;
    View myView;
    /**
     * Static, so each newInstance call overwrites it for all instances; initView and getView both
     * read it, keeping grid columns and cover width in step.
     */
    static int mnumColumns = 2;
    GridView mAlbumGridView;
    
    /**
     * Filled only by setAlbumLists and read by the adapter; it stays null until the first
     * setAlbumLists call.
     */
    public List<Album> mAlbumList;
    /**
     * Set through setIsloading and read through getIsLoading; inside this class it is only logged
     * by the scroll listener.
     */
    boolean isLoading = true;
    
    public String mSearchText;
    
    /**
     * Always returns a new fragment from newInstance, with the search text attached, and does not
     * add it to the FragmentManager.
     */
    public static SearchAlbumGridViewFragment getInstance(FragmentManager fm, int numColumns, String SearchText){
    	SearchAlbumGridViewFragment m = (SearchAlbumGridViewFragment) fm.findFragmentByTag(TAG);
    	m = newInstance(fm,numColumns);
    	m.mSearchText = SearchText;
    	return m;
    }

    /**
     * Creates a fragment without adding it anywhere; numColumns goes into the shared static field,
     * not the instance.
     */
    public static SearchAlbumGridViewFragment newInstance(FragmentManager fm, int numColumns){
    	SearchAlbumGridViewFragment m = new SearchAlbumGridViewFragment();
    	mnumColumns =numColumns;
    	return m;
    }

    /**
     * Reuses the fragment already registered under TAG; only when none exists does it create one
     * and put it into the container under TAG, so later calls find it.
     */
    public static SearchAlbumGridViewFragment showInstance(FragmentManager fm, int container, int numColumns){
    	SearchAlbumGridViewFragment m = (SearchAlbumGridViewFragment) fm.findFragmentByTag(TAG);
    	if (m == null){
    		Log.d(TAG, "new a fragment");
    		m = newInstance(fm,numColumns);
    		fm.beginTransaction().replace(container,m,TAG).commit();
    	}
    	return m;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the root tag of the layout are
        // not applied to the returned view.
        myView = inflater.inflate(R.layout.tidal_whatsnew_album_gridview_fragment, null);
        mContext = getActivity();
    	initView();
        return myView;
    }

     /**
      * Runs from onCreateView, so myView must already be inflated; the grid and its scroll
      * listener share the same adapter instance.
      */
     void  initView(){
    	mAlbumGridView = (GridView)myView.findViewById(R.id.albumgridview);
    	mAlbumGridView.setAdapter(mAlbumAdapter);
    	mAlbumGridView.setNumColumns(mnumColumns);
    	// These 20 px of padding and 40 px of spacing also appear in the width formula in getView;
    	// change both together or the covers no longer fit the columns.
    	mAlbumGridView.setPadding(20,20,20,20);//the distance from border
    	mAlbumGridView.setVerticalSpacing(40);
    	mAlbumGridView.setHorizontalSpacing(40);

    	mAlbumGridView.setOnScrollListener(new MyGridviewScrollListener(mAlbumAdapter));
    	   	// Hides the loading view only when at least one album is already held; a null or empty
    	   	// list keeps it visible.
    	   	if (mAlbumList != null && mAlbumList.size() > 0)
        	myView.findViewById(R.id.loading).setVisibility(View.GONE);
    	else 
    		myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
     }
     
     /**
      * Only logs scroll state. Both branches of onScrollStateChanged just obtain the Picasso
      * instance and do nothing else with it.
      */
     class MyGridviewScrollListener implements AbsListView.OnScrollListener{
     	MyAlbumsAdapter madapter;
     	public MyGridviewScrollListener(){
     		
     	}
     	public MyGridviewScrollListener(MyAlbumsAdapter madapter){
     		this.madapter = madapter;
     	}
     	@Override 
     	public void onScrollStateChanged(AbsListView view,int scrollState){
     		Log.i(TAG, "onscrollstatechanged state is " +scrollState );
     		Log.i(TAG, "view.getLastVisiblePosition() is " +view.getLastVisiblePosition() );
     		// Reads mAlbumList.size(), so setAlbumLists must have run before the user can scroll.
     		Log.i(TAG, "mPlaylistList.size() is " +mAlbumList.size() );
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
     * Adds a non-empty batch to the end of the current list. A null or empty batch clears the list
     * instead, or creates an empty one if there was none.
     */
    public void setAlbumLists(List<Album> list){
    			if (list != null && list.size() > 0){
    				if (mAlbumList == null)
    					mAlbumList = new ArrayList<Album>();
    				for(Album v: list)
    					mAlbumList.add(v);
    				Log.i(TAG, "mAlbumList size is " + mAlbumList.size());
    				// Example: total 50, 40 already held, a batch of 10 brings the size to 50,
    				// which is at least 50, so hasmoredatatoload becomes false. With total_nums
    				// never set it is 0, so the first non-empty batch already clears the flag.
    				if (mAlbumList.size() >= mAlbumAdapter.getTotalNums())
    					mAlbumAdapter.hasmoredatatoload = false;
    			}else
    			{
               if (mAlbumList == null)
            	   mAlbumList = new ArrayList<Album>();
               else mAlbumList.clear();
    			}
    }

 
 
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    /**
     * Caches the item's child views and is stored as the item view's tag, so a recycled view skips
     * findViewById.
     */
    class ViewHolder{
  		ImageView cover;
  		TextView maininfo;
  		TextView subinfo;
    }
    
    public class MyAlbumsAdapter extends BaseAdapter{

    	/**
    	 * Expected number of results, set by callers through setTotalNums. It defaults to 0.
    	 */
    	int total_nums;
    	/**
    	 * Cleared by setAlbumLists once the held list reaches total_nums; this file only logs it.
    	 */
    	boolean hasmoredatatoload = true;

    	public void setTotalNums(int nums){
    		total_nums = nums;
    	}

    	public int getTotalNums(){
    		return total_nums;
    	}

		@Override
		public int getCount() {
			int size;
			if (mAlbumList == null)
			size = 0;
			else size = mAlbumList.size();
			Log.i(TAG, "the albums size is " + size);
			return size;
		}

		@Override
		public Object getItem(int idx) {
			return mAlbumList.get(idx);
		}

		@Override
		public long getItemId(int idx) {
			return idx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean bFirstItem = false;
			 Log.i(TAG, "the getview position is " + position);
			 Log.i(TAG, "the getview position is " + position);
				// A position at or past the list size returns convertView unchanged, which may be
				// null.
				if (mAlbumList.size() <= position){
		            return convertView;
		        }
		        View v = convertView;
		        
		        // position 0 is requested again while the grid is not scrolled to the top
		        if (mAlbumGridView.getFirstVisiblePosition() != 0 && position==0 && parent.getChildCount() == position){
		        	bFirstItem = true;
		        }
		        ViewHolder holder = null;
		        // A recycled view that carries a tag reuses its holder; otherwise a new item view
		        // is inflated.
		        if (v != null && (v.getTag() != null)){
		            holder = (ViewHolder)v.getTag();
		        }else{
		        	
		        	Log.d(TAG, "the inflate called the convertview is "+ v);
		        	
		        	// With bFirstItem set and a non-null convertView that has no tag, nothing is
		        	// inflated and holder stays null.
		        	if (!bFirstItem || (v==null)){
		                //layout view holder next time
		                holder = new ViewHolder();
		               View itemView = LayoutInflater.from(mContext).inflate(R.layout.tidal_whatsnew_albums_gridview_item,null);
		               holder.cover = (ImageView) itemView.findViewById(R.id.cover);
		               holder.maininfo = (TextView) itemView.findViewById(R.id.albummaininfo);
		               holder.subinfo = (TextView) itemView.findViewById(R.id.albumsubinfo);
		               itemView.setTag(holder);
		               v = itemView;
		           }
		        	
		       }
		  		// Example: 1080 px wide with 2 columns gives (1080 - 40 - 40) / 2 = 500 px square
		  		// covers.
		  		int width  = (getResources().getDisplayMetrics().widthPixels-2*20-(mnumColumns-1)*40)/mnumColumns;
		        Log.i(TAG, "the getview holder.cover.getWidth():"+width);
		        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(width, width);
		        holder.cover.setLayoutParams(LP);
		        
		        // For the repeated position-0 request the view is sized but returned without
		        // title, artist, image or listeners.
		        if (bFirstItem && (v!=null))
		        	return  v;
		        
		        // Resets the cover before the asynchronous load, so a recycled cell does not
		        // briefly show the previous album's art.
		        holder.cover.setImageDrawable(getResources().getDrawable(R.drawable.tidal_album_placeholder_small));
				holder.maininfo.setText(mAlbumList.get(position).getTitle());
				// An album without an artist shows the literal text "null".
				holder.subinfo.setText(mAlbumList.get(position).getArtist()==null?"null":mAlbumList.get(position).getArtist().getName());
				Picasso.with(mContext).load(Tidal.getSearchAlbumCoverUrl(mAlbumList.get(position).getCover())).placeholder(R.drawable.tidal_album_placeholder_small).error(R.drawable.tidal_album_placeholder_small).resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size).centerInside().into(holder.cover);
				Log.d(TAG, "url is " + mAlbumList.get(position).getCover());
				// New touch, click and long-click listeners are created on every bind; the click
				// listener receives the position and the whole list.
				v.setOnTouchListener(new TidalOnTouchListener(new Album(),v));
				v.setOnClickListener(new TidalOnClickListener((TidalMainActivity)getActivity(),position,mAlbumList,1));
				v.setOnLongClickListener(new TidalOnLongClickListener(mContext,position,(List)mAlbumList));
		        return v;
		}

    }
    /**
     * Needs both onCreateView and setAlbumLists to have run first: it reads mAlbumList.size() and
     * myView without null checks.
     */
    public void refresh(){
    	Log.d(TAG, "refresh the listsize is " + mAlbumList.size());
    	myView.findViewById(R.id.loading).setVisibility(View.GONE);
        mAlbumAdapter.notifyDataSetChanged();
    	
    }
    @Override
    public void onResume(){
    	Log.d(TAG, "onresume");
    	TidalMainActivity.initBarsVisibility(this);
    	super.onResume();

    }
     public void setIsloading(boolean flag){
     	isLoading = flag;
     }
     public boolean getIsLoading(){
     	return isLoading;
     }
     
     /**
      * mAlbumAdapter is already assigned by its field initializer, so this normally returns that
      * same instance.
      */
     public MyAlbumsAdapter getAlbumAdapter(){
     	if (mAlbumAdapter == null)
     	mAlbumAdapter = new MyAlbumsAdapter();
     	
     	return mAlbumAdapter;
     }
     
     /**
      * Null-safe form of the loading toggle: it does nothing before the view exists, and shows the
      * indicator while the list is null or empty.
      */
     public void hideloading(){
    	
         if (myView != null&& (mAlbumList != null && mAlbumList.size()>0))
        	 myView.findViewById(R.id.loading).setVisibility(View.GONE);
    	 else if (myView != null)
    		 myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
     }
     /**
      * Field initializers run when the fragment is constructed, before onCreateView, so initView
      * always finds an adapter here.
      */
     public MyAlbumsAdapter mAlbumAdapter = new MyAlbumsAdapter();
}
