/*
 * Shows a grid of Tidal album covers and loads more albums in pages as the user scrolls. A
 * getInstance overload sets the category type and path, with an artist id or display name.
 * onCreateView builds the grid. When scrolling stops with the loading footer in view, the scroll
 * listener asks Tidal for the next 20 albums from the current list size. Replies arrive as
 * MSG_ALBUMS on the static handler, which records the total, appends the page, clears the loading
 * flag and refreshes the adapter. The handler, adapter, grid and column count are static, so they
 * are shared by every instance. Picasso requests tagged with TAG+path are paused while scrolling
 * or paused, and resumed when idle or resumed.
 */
package com.oppo.swpcontrol.tidal.discovery;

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
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the activity's orientation callback so the column count can be recomputed when the
 * screen rotates.
 */
public class DiscoveryAlbumGridViewFragment extends Fragment implements TidalMainActivity.OnOrientationChanged{
	public static final String TAG = DiscoveryAlbumGridViewFragment.class.getSimpleName();
	
	private LinearLayout netError;
    public static final int MSG_ERROR = 0;
    public static final int MSG_ALBUMS = 1;
	/**
	 * Static, so each onCreateView replaces the handler that all instances share.
	 */
	public static Myhandler mhandler;
	public List<Album> mAlbumList;
	/**
	 * Static and shared by all instances; configView overwrites it from device type and
	 * orientation each time the view is built or rotated.
	 */
	static int mnumColumns = 2;
	static GridView mAlbumGridView;
	/**
	 * Static, so one adapter can outlive the fragment that made it; initView checks its owner
	 * before reusing it.
	 */
	public static MyAlbumsAdapter mAlbumAdapter;
    private int mArtistid;
    private ViewGroup mcontainer;
    Context mcontext;
    public static final int TYPE_RISING = 0;
    public static final int TYPE_ARTIST = 1;
    public static final int TYPE_DISCOVERY = 2;
    public static final int TYPE_GENRES = 3;
    View myView;
    String name;
    String path;
    String type;
    //the isloading is false when created after we get the loadfinished signal
    boolean isLoading = true;
    
    
    //指定列表列数的方法
    public static DiscoveryAlbumGridViewFragment getInstance(FragmentManager fragmentManager, int containerViewId,String mtype,String type) {
        // The tag lookup result is replaced on the next line, so each call returns a newly built
        // fragment with path and type copied from the arguments.
        DiscoveryAlbumGridViewFragment fragment = (DiscoveryAlbumGridViewFragment) fragmentManager
            .findFragmentByTag(TAG);
        fragment = DiscoveryAlbumGridViewFragment.newInstance(fragmentManager, containerViewId);
        fragment.path = mtype.toString();
        fragment.type = type.toString();
        return fragment;
    }
    
    //指定列表列数的方法
    public static Fragment getInstance(FragmentManager fragmentManager, int containerViewId, String path,String type,int artistid) {
        DiscoveryAlbumGridViewFragment fragment = (DiscoveryAlbumGridViewFragment) fragmentManager
            .findFragmentByTag(TAG);
        fragment = DiscoveryAlbumGridViewFragment.newInstance(fragmentManager, containerViewId);
        fragment.path = path.toString();
        fragment.type = type.toString();
        fragment.mArtistid = artistid;
        return fragment;
    }
    
    //指定列表列数的方法
    public static Fragment getInstance(FragmentManager fragmentManager, int containerViewId,String path, String type,String namestring) {
        DiscoveryAlbumGridViewFragment fragment = (DiscoveryAlbumGridViewFragment) fragmentManager
            .findFragmentByTag(TAG);
        fragment = DiscoveryAlbumGridViewFragment.newInstance(fragmentManager, containerViewId);
        fragment.path = path.toString();
        fragment.type = type.toString();
        fragment.name = namestring;
        return fragment;
    }
    //创建一个DiscoveryAlbumGridViewFragment,并指定他的列表列数
    public static DiscoveryAlbumGridViewFragment newInstance(FragmentManager fragmentManager, int num_columns) {
    	// Only the static column count is set here; configView replaces it in initView before the
    	// grid uses it.
    	DiscoveryAlbumGridViewFragment fragment = new DiscoveryAlbumGridViewFragment();

        mnumColumns = num_columns;

        return fragment;
    }

    //直接调用的方法
    public static DiscoveryAlbumGridViewFragment showInstance(FragmentManager fragmentManager,int containerViewId,int num_columns,int enter_anim_id) {
        // The fragment is created and committed only when none is registered under TAG; otherwise
        // the existing one is returned unchanged.
        DiscoveryAlbumGridViewFragment fragment = (DiscoveryAlbumGridViewFragment) fragmentManager
            .findFragmentByTag(TAG);
        if (fragment == null) {
        	Log.d(TAG, "new a fragment");
             fragment = DiscoveryAlbumGridViewFragment.newInstance(fragmentManager, num_columns);
             fragmentManager.beginTransaction().replace(containerViewId, fragment, TAG).commit();        	
        }

        return fragment;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater  inflater,ViewGroup container,Bundle savedInstanceState){
		// A new handler is made on every view creation, so replies must arrive after this point to
		// reach the current view.
		mhandler = new Myhandler();
        myView = inflater.inflate(R.layout.tidal_whatsnew_album_gridview_fragment,container,false);
        netError = (LinearLayout) myView.findViewById(R.id.networkerror);
        mcontext = TidalMainActivity.mContext;
        mcontainer = container;
		initView();
    	return myView;
		
	}	
	
	void initView(){
	    mAlbumGridView = (GridView)myView.findViewById(R.id.albumgridview);
		// The adapter is an inner class that reads its owning fragment's mAlbumList, so an adapter
		// left over from another instance would show that instance's albums and must be replaced.
		if(mAlbumAdapter == null || mAlbumAdapter.owner() != this){
			mAlbumAdapter = new MyAlbumsAdapter();
		}
		
		// Must run before setNumColumns so the grid uses the column count for the current device
		// and orientation.
		configView();
		
		mAlbumGridView.setAdapter(mAlbumAdapter);
		mAlbumGridView.setNumColumns(mnumColumns);

		// These padding and spacing values must match the 18 and 40 used in getView to size each
		// cover.
		mAlbumGridView.setPadding(18, 18, 18, 18);
		mAlbumGridView.setVerticalSpacing(40);
		mAlbumGridView.setHorizontalSpacing(40);
		mAlbumGridView.setOnScrollListener(new MyGridviewScrollListener(mAlbumAdapter));
		// The spinner shows only while no albums are held, for example when the view is rebuilt
		// before the first page has arrived.
		if (mAlbumList != null&&mAlbumList.size()>0) {
			Log.i(TAG, "ttttttttttttttttttt 1");
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		}else{
			Log.i(TAG, "ttttttttttttttttttt 2");
			myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}		
	}
	
    /**
     * Pages are appended, not replaced. A null or empty page keeps the albums loaded so far. The
     * adapter's total must be set before this call, because the end-of-data check compares against
     * it.
     */
    public void setAlbumLists(List<Album> albumlists){
    	// Each non-empty page is added after the albums already held. Example: 20 held plus a page
    	// of 20 gives 40, and if the total is 40, the footer is dropped.
    	if (albumlists != null&&albumlists.size()>0) {
			if(mAlbumList == null){
				mAlbumList = new ArrayList<Album>();
			}
			for (Album album : albumlists) {
				mAlbumList.add(album);
			}
	        Log.i(TAG, "mAlbumList size is "+mAlbumList.size());
	        // With a total of 0, any non-empty page meets this test and ends paging.
	        if(mAlbumList.size()>=mAlbumAdapter.getTotalNums()){
	        	mAlbumAdapter.hasmoredatatoload = false;
	        }
		} else {
			// An empty or null page still creates the list, so later code that reads its size does
			// not meet a null list.
			if(mAlbumList == null){
				mAlbumList = new ArrayList<Album>();
			}
		}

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
	
	public void refresh(){
		// Requires setAlbumLists to have run once; mAlbumList and myView must both be non-null
		// here.
		Log.d(TAG,"refresh the listsize is "+mAlbumList.size());
		Log.i(TAG, "ttttttttttttttttttt 3");
		myView.findViewById(R.id.loading).setVisibility(View.GONE);
		mAlbumAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
	    Log.d(TAG, "onresume");
	    Log.d(TAG, "the mtype:path is "+type+":"+path);
	    // The title is chosen by type. genres shows the stored name, ARTIST shows the current
	    // artist's name when one is set, and discovery and rising show fixed strings. Each of
	    // these also hides the more button.
	    TidalMainActivity.initBarsVisibility(this);
	    
        if (type !=null&&type.equals("genres")&&path!=null){
            TidalMainActivity a = (TidalMainActivity)TidalMainActivity.mContext;
            a.showTitle(name);
            a.hideMoreBtn();
        }
        // For ARTIST the title is set only when Artistfragment has a current artist; otherwise the
        // previous title stays.
        if (type !=null&&type.equals("ARTIST")&&path!=null){
            TidalMainActivity a = (TidalMainActivity)TidalMainActivity.mContext;

        	if (Artistfragment.getArtist()!=null) {
                a.showTitle(Artistfragment.getArtist().getName());
                a.hideMoreBtn();
			}
    
        }
        
        if (type!=null&&type.equals("discovery")){
            TidalMainActivity a = (TidalMainActivity)TidalMainActivity.mContext;
            a.showTitle(getString(R.string.tidal_Discovery));
            a.hideMoreBtn();
        }

        if (type!=null&&type.equals("rising")){
            TidalMainActivity a = (TidalMainActivity)TidalMainActivity.mContext;
            a.showTitle(getString(R.string.tidal_Rising));
            a.hideMoreBtn();
        }
        
        // The spinner state is reapplied on return, since albums may have arrived while the
        // fragment was not resumed.
        hideloading();

        // Resumes image loads paused in onPause or during a scroll, using the same TAG+path tag as
        // the loads.
        Picasso.with(getActivity()).resumeTag(TAG+path);
		super.onResume();
	}	
    public void setIsloading(boolean setisloading){
    	isLoading = setisloading;
    }
    public boolean getIsLoading(){
    	return isLoading;
    }
    
    public MyAlbumsAdapter getAlbumAdapter(){
    	if (mAlbumAdapter == null) {
    		mAlbumAdapter = new MyAlbumsAdapter();			
		}
		return mAlbumAdapter;
    }
    
    //根据需要添加loading
    public void hideloading(){
    	// Shows the spinner while the list is null or empty and hides it once at least one album
    	// is held; it does nothing before the view exists.
    	if ((myView != null&&mAlbumList != null&& mAlbumList.size()>0)) {
			Log.i(TAG, "ttttttttttttttttttt 4");
			myView.findViewById(R.id.loading).setVisibility(View.GONE);
		}else{
			if (myView != null) {
				Log.i(TAG, "ttttttttttttttttttt 5");
				myView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			}
		}		
    }
    
    @Override
    public void onPause() {
        // Pauses only requests tagged TAG+path, so grids for other paths keep loading.
        Picasso.with(getActivity()).pauseTag(TAG+path);
        Log.w(TAG, "the picasso pausetag "+TAG);
        super.onPause();
    }
    

    @Override
    public void onDestroyView() {
        // Cancels this path's pending cover loads when the view goes away, so they are not
        // delivered into recycled views.
        Picasso.with(getActivity()).cancelTag(TAG+path);
        super.onDestroyView();
    }

    public void configView() {
        // Tablets get 3 columns in portrait and 5 in landscape; all other devices get 2.
        if (ApplicationManager.getInstance().isTablet()) {
            if (ApplicationManager.isOrientionPortrait()) {
                mnumColumns = 3;
            } else {
                mnumColumns = 5;
            }
        } else {
            mnumColumns = 2;
        }
    }


    @Override
    public void onOrientationChanged() {
        configView();
        // Setting the adapter again makes the grid lay out its items anew with the new column
        // count.
        mAlbumGridView.setAdapter(mAlbumAdapter);
        mAlbumGridView.setNumColumns(mnumColumns);
    }
	
	class MyAlbumGridViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, (TidalMainActivity) getActivity(), mAlbumList.get(position).getTitle(), mAlbumList.get(position).getCover(),
                    null, mAlbumList.get(position).getId(), mAlbumList.get(position).getArtist().getId(), mAlbumList.get(position).getGenre(), mAlbumList.get(position).getUrl(), 
                    mAlbumList.get(position).getArtist().getName(),mAlbumList.get(position).getReleaseDate(),mAlbumList.get(position).getCopyright());
		}
		
	}
   
    public class MyAlbumsAdapter extends BaseAdapter{
    	/**
    	 * Cleared when the list reaches the total, or when a reply returns fewer albums than
    	 * requested; once false, getCount stops adding the footer.
    	 */
    	boolean hasmoredatatoload = true;
    	/**
    	 * Set from each reply's totalNumberOfItems before the page is appended, because
    	 * setAlbumLists compares the list size against it.
    	 */
    	int total_nums;
    	
    	public void setTotalNums(int nums){
    		total_nums = nums;
    	}
    	public int getTotalNums(){
    		return total_nums;
    	}
    	/**
    	 * Lets initView tell whether this adapter belongs to the current fragment instance.
    	 */
    	private DiscoveryAlbumGridViewFragment owner(){
    		return DiscoveryAlbumGridViewFragment.this;
    	}
    	
		@Override
		public int getCount() {
			// Count is the album total plus one loading footer while more data is expected.
			// Example: 20 albums with more to load gives 21, and position 20 is the footer.
			int pagesize = 0;
			if (mAlbumList == null) {
				pagesize = 0;
			}else{
				pagesize = mAlbumList.size();
			}
			// No footer for an empty list, so the first page is shown by the full-view spinner
			// instead.
			if (hasmoredatatoload && mAlbumList != null && mAlbumList.size()>0) {
				pagesize++;
			}
			Log.i(TAG, "the playlists size is "+pagesize);			
			return pagesize;
		}

		@Override
		public Object getItem(int position) {
			// Only valid for album positions; the footer position equals the list size and has no
			// album.
			return mAlbumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public void notifyDataSetChanged() {
			Log.d(TAG,"the notifydatasetchanged called");
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
		    boolean is_layout_item = false;
		    Log.i(TAG, "the getview position is "+position+"+"+type+":"+path);
		    Log.i(TAG, "madapter is "+this);
		    // Set only when position 0 is asked for while the grid's first visible item is not 0
		    // and the parent has no children yet; such a view reuses convertView and skips binding
		    // text, image and listeners.
		    if (mAlbumGridView.getFirstVisiblePosition()!=0&&position == 0&&parent.getChildCount()==position) {
		        is_layout_item = true;
            }else{
                is_layout_item = false;
            }      
		    
            // Positions below the list size are albums; the position equal to the size is the
            // footer handled below.
            if (mAlbumList.size() > position) {
                // Reuses a recycled item only if it carries a ViewHolder; the footer view has no
                // tag, so a recycled footer is never bound as an album.
                if (convertView!=null&&convertView.getTag()!=null) {
                    holder = (ViewHolder) convertView.getTag(); 
                }else{
                    Log.d(TAG, "the inflate called the convertview is "+convertView);
                    Log.d(TAG, "the is_layout_item is "+is_layout_item);
                    // In the layout case the passed-in view is kept and given a holder instead of
                    // inflating a new item.
                    if(is_layout_item&&convertView!=null){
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
            DisplayMetrics display = TidalMainActivity.mContext.getResources().getDisplayMetrics();
            // Cover side in pixels is the screen width minus 18 padding on each side and 40
            // between columns, split evenly. For example, a 1080 px wide screen with 2 columns
            // gives (1080 - 36 - 40) / 2 = 502, so each cover is 502 x 502.
            int temp_w = (display.widthPixels-2*18-(mnumColumns-1)*40)/mnumColumns;
            Log.i(TAG, "the getview holder.cover.getWidth():"+temp_w);
            holder.cover.setLayoutParams(new LinearLayout.LayoutParams(temp_w,temp_w));
            // The placeholder is set first so a recycled cell does not show the previous album's
            // cover while the new image loads.
            if (!is_layout_item) {
                //已经不为临时项目 正常显示
                        holder.cover.setImageDrawable(TidalMainActivity.mContext.getResources().getDrawable(R.drawable.tidal_album_placeholder_small));

                holder.maininfo.setText(mAlbumList.get(position).getTitle());
                holder.subinfo.setText(mAlbumList.get(position).getArtist()==null?"null":mAlbumList.get(position).getArtist().getName());
                //给图片加个loading的place，tag为了pause和resume作用
                Picasso.with(mcontext).load(Tidal.getAlbumCoverUrl(mAlbumList.get(position).getCover())).
                placeholder(R.drawable.tidal_album_placeholder_small).
                error(R.drawable.tidal_album_placeholder_small).
                tag(TAG+path).
                resizeDimen(R.dimen.tidal_album_cover_size, R.dimen.tidal_album_cover_size).centerInside().into(holder.cover);
                Log.d(TAG, "url is "+mAlbumList.get(position).getCover());
                convertView.setOnTouchListener(new TidalOnTouchListener(new Album(), convertView));
                // Click and long-click listeners get the position and the shared list, so they
                // read the album from the list at event time.
                View.OnClickListener clickListener = new TidalOnClickListener((TidalMainActivity)getActivity(),position, mAlbumList, 1);
                convertView.setOnClickListener(clickListener);
                View.OnLongClickListener longClickListener = new TidalOnLongClickListener(mcontext, position, mAlbumList);
                convertView.setOnLongClickListener(longClickListener);

            }
        } else if (mAlbumList.size() == position && hasmoredatatoload) {
            // The footer is inflated fresh each time without a holder, so it is never taken for an
            // album cell on reuse.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tidal_gridview_loading_item, null);
        }
            // For positions past the footer while no more data is expected, the given convertView
            // is returned unchanged.
            return convertView;
		}
    	
    }
    
	class ViewHolder{
		ImageView cover;
		TextView maininfo;
		TextView subinfo;
	}		
	
    class MyGridviewScrollListener implements AbsListView.OnScrollListener{
    	/**
    	 * The adapter whose hasmoredatatoload flag gates page requests.
    	 */
    	MyAlbumsAdapter madapter;
    	
    	
    	public MyGridviewScrollListener() {
    		super();
		}

		public MyGridviewScrollListener(MyAlbumsAdapter adapter) {
			madapter = adapter;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG,"onscrollstatechanged state is "+scrollState);
			Log.i(TAG, "view.getLastVisiblePosition() is "+view.getLastVisiblePosition());
			Log.i(TAG, "mPlaylistList.size() is "+mAlbumList.size());
			Log.i(TAG, "hasmoredatatoload is "+madapter.hasmoredatatoload);	
			Log.i(TAG, "getIsLoading is "+getIsLoading());
			Log.d(TAG, "the type:path is "+type+":"+path);
			
			// State 0 is the idle state, so requests and image resumption happen only after
			// scrolling stops.
			if (scrollState==0) {  
                // The last visible position reaches the list size only when the footer is in view.
                // Example: with 40 albums, the footer is at 40, so a page of 20 is requested from
                // offset 40. isLoading blocks a second request until the reply arrives.
                if (view.getLastVisiblePosition() >= mAlbumList.size()&&!getIsLoading()&&madapter.hasmoredatatoload) {
					setIsloading(true);
					// Artist grids call getArtistAlbums: APPEARSON and COMPILATIONS both ask for
					// COMPILATIONS, EPSANDSINGLES asks for that filter, and any other path uses
					// the call with no filter.
					if (type.equals("ARTIST")) {
					    if(path.equals("APPEARSON")||path.equals("COMPILATIONS"))
					        Tidal.getArtistAlbums(mArtistid,"COMPILATIONS",20,mAlbumList.size());
					    else {
					        
					        if(path.equals("EPSANDSINGLES")||path.equals("EPSANDSINGLES"))
					            Tidal.getArtistAlbums(mArtistid,"EPSANDSINGLES",20,mAlbumList.size());
					        else
					            Tidal.getArtistAlbums(mArtistid,20,mAlbumList.size());
                        }
                    }else{
					    // Other grids load by category type and path with the same limit of 20 and
					    // offset of the list size.
					    Tidal.getCategoryAlbums(type, path,20,mAlbumList.size());
					}
					
				}
			
                // Cover loads resume on every idle state, whether or not a page was requested.
                Picasso.with(getActivity()).resumeTag(TAG+path);
                Log.w(TAG, "the picasso resumetag "+TAG+path);
                Log.i(TAG, "madapter is "+madapter);
                System.gc();
                
			}else{
                // Any non-idle state pauses this path's cover loads, so flinging does not start
                // downloads for cells that scroll past.
                Picasso.with(getActivity()).pauseTag(TAG+path);
                Log.w(TAG, "the picasso pausetag "+TAG+path);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i(TAG, "onScroll state is "+view.getLastVisiblePosition());
		}
    	
    }

    
    /**
     * Processes the result of page requests and load errors on the thread that built the handler.
     */
    public class Myhandler extends Handler{
        @SuppressWarnings("unchecked")        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<?> tempList;
            switch (msg.what) {
            case MSG_ALBUMS:
                // The reply is a map holding the page under List<Album> and the offset, limit,
                // commandType and totalNumberOfItems values; an absent numeric key throws on
                // unboxing.
                Map<String,Object> messageArgs = (Map<String,Object>) msg.obj;
                tempList = (List<?>)messageArgs.get("List<Album>");
                int offset = (Integer)messageArgs.get("offset"); 
                int limit = (Integer) messageArgs.get("limit");
                String mType = (String) messageArgs.get("commandType");
                int temp_total_num = (Integer) messageArgs.get("totalNumberOfItems");
                Log.i(TAG, "the album commandtype is num is "+mType+":"+temp_total_num+":"+offset);
                if (tempList != null) {
                    Log.d(TAG, "the albumlists size " + tempList.size());                            
                }
                //每次返回了更多数据就取消正在加载的状态
                setIsloading(false);
                // Makes sure the static adapter exists before its total is set, since a reply can
                // arrive before any view was created.
                getAlbumAdapter();
                // The total must be stored before appending, because setAlbumLists ends paging
                // when the list size reaches it.
                DiscoveryAlbumGridViewFragment.mAlbumAdapter.setTotalNums(temp_total_num);
                setAlbumLists((List<Album>) tempList);
                // A short or null page ends paging. Example: limit 20 with 12 albums returned
                // clears the flag, so the footer is removed on the next notify.
                if(tempList == null || limit>tempList.size()){
                    //如果返回的数据小于请求的数据则认为没有更多数据了
                    DiscoveryAlbumGridViewFragment.mAlbumAdapter.hasmoredatatoload = false;
                }
                // Called on the static adapter, which may differ from this fragment's adapter if
                // another instance built a newer one.
                DiscoveryAlbumGridViewFragment.mAlbumAdapter.notifyDataSetChanged();
                hideloading();
                break;
            case MSG_ERROR:
				// Only an error object whose text is 0 hides the spinner and shows the network
				// error view; other values are ignored.
				if (msg.obj.toString().equals("0")){
					myView.findViewById(R.id.loading).setVisibility(View.GONE);
                	
					if (netError.getVisibility() == View.GONE){
						netError.setVisibility(View.VISIBLE);							
					}
				}
            	
                break;            
            default:
                break;
            }
        }
     
    }

}
