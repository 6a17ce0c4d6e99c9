/*
 * Shows the full, paged list of one kind of search result (artists, albums, songs or collections,
 * chosen by type) for a query key, inside whichever of MusicActivity or FavoriteActivity hosts it.
 * onViewCreated sets the title and calls showItemlist, which binds an adapter to the pull-to-load
 * list and starts a background request through XM for the first page. Results come back through
 * updateData and are posted to XiamiSearchResultHandler, which appends them to the shared list and
 * refreshes the adapter. Pulling to the bottom asks for the next page while the last result said
 * there are more. Each request also schedules a ten-second time-out page, which is suppressed once
 * any result has arrived; tapping that page requests page one again.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.artist.ArtistAlbumListFragment;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMArtist;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the back-button callback, the search callback that XM calls with results, the
 * pull-to-load listener and the now-playing refresh listener.
 */
public class SearchResultMoreFragment extends Fragment 
		implements MusicActivity.OnMusicBackClicked, CallBackInterface, PullToLoadListView.OnLoadListener, IRefeshViewListener {
    
	private final static String TAG = "SearchResultMoreFragment";
	
	/**
	 * Only 0 is handled; with any other value no adapter is built and no search is sent.
	 */
	private int platform;
    /**
     * Result kind: 0 artists, 1 albums, 2 songs, 3 collections. It selects the title, adapter,
     * request, click action and result key.
     */
    protected int type;
    private int total;
    private SearchHomeXiamiResultAdapter myAdapter;
    private SearchTemplateSongListAdapter xiamiSongAdapter;
    
    private XiamiSearchResultHandler mResultHandler;
    /**
     * Every page loaded so far, in order. Adapters and item clicks index into it by position, so
     * it must hold only objects of the class that matches type.
     */
    protected List list;
    /**
     * Copied from the "more" entry of the last result; while false, onLoad sends no further
     * requests.
     */
    protected boolean more;
    protected PullToLoadListView gListView;
	protected View myView = null;	
	private Context mContext = null;
	private View rightLayout = null;
	/**
	 * Lets the slide-in animation run only for the first view this instance creates.
	 */
	boolean isCreated = true;
	
	/**
	 * Page number for the next request; requestData sends it and then adds one, and showItemlist
	 * only starts a request while it is still 1.
	 */
	private int index = 1;
	protected String key;
	protected String title = null;
	
	private final static int REQUEST_DATA_TIME_OUT = 10 * 1000;
	/**
	 * While true, the handler drops incoming results.
	 */
	protected boolean isTimeOutPageShow = false;
	/**
	 * Set by the first non-null result and never cleared; after that no time-out page is shown.
	 */
	protected boolean isResultShow = false;
	protected View timeOutPageView = null;
	protected View loadingPageView = null;
	
    /**
     * Used by the system when it recreates the fragment; platform, type, key and title then come
     * from the saved state in onCreate.
     */
    public SearchResultMoreFragment() {
        this.list = new ArrayList();
    }
    
    public SearchResultMoreFragment(int platform,int type,List list, String key) {
    	Log.i(TAG,"<SearchResultMoreFragment> start");
    	this.platform = platform;
        this.type = type;
        // The list starts empty and is filled only by search pages.
        this.list = new ArrayList();
        this.key = key;
        if(getActivity() instanceof MusicActivity){
			MusicActivity.showActionbarStyle(true);
		}
		else if(getActivity() instanceof FavoriteActivity){
			FavoriteActivity.showActionbarStyle(true);
		}
    }
    
    /**
     * A non-null title given here replaces the per-type title that onViewCreated would otherwise
     * set.
     */
    public SearchResultMoreFragment(int platform,int type,List list, String key, String title) {
    	Log.i(TAG,"<SearchResultMoreFragment> start");
    	this.platform = platform;
        this.type = type;
        this.list = new ArrayList();
        this.key = key;
        this.title = title;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these four values survive recreation. The loaded list is not saved, so a recreated
        // fragment starts with an empty list and index 1 and fetches page one again.
        outState.putInt("platform", platform);
        outState.putInt("type", type);
        outState.putString("key", key);
        outState.putString("title", title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before anything can request data, on the thread running onCreate, so result
        // messages and the time-out run on that thread's looper.
        mResultHandler = new XiamiSearchResultHandler();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            platform = savedInstanceState.getInt("platform");
            type = savedInstanceState.getInt("type");
            key = savedInstanceState.getString("key");
            title = savedInstanceState.getString("title");
        }
		// Registers for now-playing refreshes; onDestroy removes the registration.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Log.d(TAG, "onCreateView");
        // With no container no view is made, so onViewCreated and showItemlist do not run.
        if (container == null) {
            return null;
        }
        mContext = getActivity();
        myView = inflater.inflate(R.layout.general_fragment_list, container, false);
		
        if(isCreated){
			rightLayout = myView.findViewById(R.id.content_layout);
			View view = myView.findViewById(R.id.fragment_Page_Left);
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), view, rightLayout);
			isCreated = false;
		}

		if(getActivity() instanceof MusicActivity){
			MusicActivity.hideActionbarSearchBtn();
			MusicActivity.showActionbarStyle(true);
		}
		else if(getActivity() instanceof FavoriteActivity){
			FavoriteActivity.hideActionbarSearchBtn();
			FavoriteActivity.hideActionbarSearch();
			FavoriteActivity.showActionbarStyle(true);
		}
        
		return myView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
	public void onResume() {
		super.onResume();
	}
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG,"<onViewCreated> start");
        if(title != null) {
        	Log.i(TAG,"<onViewCreated> title = " + title);
        	if(getActivity() instanceof MusicActivity){
	        	MusicActivity.setFragmentTitle(title);        		
            }
        	else if(getActivity() instanceof FavoriteActivity){
        		FavoriteActivity.setFragmentTitle(title);
            }
        }
        else {        	
	        // Used only when no title was given; for example, type 2 shows the song string.
	        switch(type){
	        case 0:
	        	if(getActivity() instanceof MusicActivity){
	        		MusicActivity.setFragmentTitle(R.string.xiami_artist);        		
	            }
	        	else if(getActivity() instanceof FavoriteActivity){
	        		FavoriteActivity.setFragmentTitle(R.string.xiami_artist);
	            }
	    		break;
	    	case 1:
	    		if(getActivity() instanceof MusicActivity){
	        		MusicActivity.setFragmentTitle(R.string.xiami_album);        		
	            }
	        	else if(getActivity() instanceof FavoriteActivity){
	        		FavoriteActivity.setFragmentTitle(R.string.xiami_album);
	            }
	    		break;
	    	case 2:
	    		if(getActivity() instanceof MusicActivity){
	        		MusicActivity.setFragmentTitle(R.string.xiami_song);        		
	            }
	        	else if(getActivity() instanceof FavoriteActivity){
	        		FavoriteActivity.setFragmentTitle(R.string.xiami_song);
	            }
	    		break;
	    	case 3:
	    		if(getActivity() instanceof MusicActivity){
	        		MusicActivity.setFragmentTitle(R.string.xiami_collect);        		
	            }
	        	else if(getActivity() instanceof FavoriteActivity){
	        		FavoriteActivity.setFragmentTitle(R.string.xiami_collect);
	            }
	    		break;
	        }
        }
		// Must run after myView is inflated, because showItemlist looks up the list view inside
		// it.
		showItemlist();
    }
    
    @Override
    public void onDestroy() {
    	Log.d(TAG,"<onDestroy> start");
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		super.onDestroy();
    }
    
    
    /**
     * Called from onViewCreated and again on each retry from the time-out page. Each call builds
     * new adapters over the accumulated list and requests the first page when none was yet sent.
     */
    public void showItemlist(){
    	Log.i(TAG,"<showItemlist> start");
    	gListView = (PullToLoadListView) myView.findViewById(R.id.fragment_list_content);
        if(platform==0){
        	switch(type){
        		case 0://xiami artist
        			// The general items are built from the same raw list; the handler rebuilds
        			// them on every page through setList.
        			myAdapter = new SearchHomeXiamiResultAdapter(myView.getContext(),list,SearchHomeTemplateFragment.xiamiArtistListToGeneralListItem(list),type,false);
        			break;
        		case 1://xiami album
        			myAdapter = new SearchHomeXiamiResultAdapter(myView.getContext(),list,SearchHomeTemplateFragment.xiamiAlbumListToGeneralListItem(list),type,false);
        			break;
        		case 2://xiami song
        			// Songs use their own adapter. myAdapter stays null for type 2, so the check
        			// below falls back to this adapter.
        			xiamiSongAdapter = new SearchTemplateSongListAdapter(myView.getContext(),list);
        			break;
        		case 3://xiami collect
        			myAdapter = new SearchHomeXiamiResultAdapter(myView.getContext(),list,SearchHomeTemplateFragment.xiamiCollectListToGeneralListItem(list),type,false);
        			break;

        	}
        }
        gListView.setOnLoadListener(this);
        
        if(myAdapter != null) {        	
        	gListView.setAdapter(myAdapter);
        }
        else {        	
        	gListView.setAdapter(xiamiSongAdapter);
        }        
     
       gListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	       	 @Override
	        	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	       		    
	       		    // position indexes list directly, so each cast must match type. Each branch
	       		    // first records the item's name in search history.
	       		    if(platform==0){
	       		    	switch(type){
	       		    	case 0://xiami artist
	       		    		SearchHomeTemplateFragment.addSearchHistoryForXiami(((XMArtist)list.get(position)).getArtist_name());
	       		    		if(getActivity() instanceof MusicActivity){
	       		    			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new ArtistAlbumListFragment(((XMArtist)list.get(position)), true));
	       		    		}
	       		    		else if(getActivity() instanceof FavoriteActivity){
	       		    			FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new ArtistAlbumListFragment(((XMArtist)list.get(position)), true));
	       		    		}
	       		    		break;
	       		    	case 1://xiami album
	       		    		SearchHomeTemplateFragment.addSearchHistoryForXiami(((XMAlbum)list.get(position)).getAlbum_name());
	       		    		if(getActivity() instanceof MusicActivity){
	       		    			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(0,((XMAlbum)list.get(position)),true));
	       		    		}
	       		    		else if(getActivity() instanceof FavoriteActivity){
	       		    			FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SongListFragment(0,((XMAlbum)list.get(position)),true));
	       		    		}
	       		    		break;
	       		    	case 2://xiami song
	       		    		SearchHomeTemplateFragment.addSearchHistoryForXiami(((XMSong)list.get(position)).getName());
			       		    // Starts playback of the whole loaded song list from the tapped song,
			       		    // tagged with "xiami/" plus the current time in milliseconds. For
			       		    // example, tapping the third row passes position 2.
			       		    PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(
			       		    		HomeActivity.mContext, 
			       		    		new PlayAndSyncMusic.PlaySyncParas(
			       		    				list, 
			       		    				(XMSong)list.get(position), 
			       		    				"xiami/" + System.currentTimeMillis(), 
			       		    				-1, 
			       		    				position));
	       		    		break;
	       		    	case 3://xiami collect
	       		    		SearchHomeTemplateFragment.addSearchHistoryForXiami(((XMCollect)list.get(position)).getCollect_name());
		       		    		if(getActivity() instanceof MusicActivity){
		       		    			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(3,((XMCollect)list.get(position)),true));
		       		    		}
		       		    		else if(getActivity() instanceof FavoriteActivity){
		       		    			FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SongListFragment(3,((XMCollect)list.get(position)),true));
		       		    		}
	       		    		break;

	       		    	}
	       		    }
	       		    
	        	}
	        });
       
        // Runs off the main thread and waits 300 ms before requesting; if the sleep is
        // interrupted, it requests at once.
        Runnable requestRunnable = new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}
				requestData();
			}
        };
        // Only the first page is requested here; later pages come from onLoad. A retry resets
        // index to 1 first, so this requests page one again.
        if (index == 1) {
            new Thread(requestRunnable).start();
        }
    }

    protected void requestData() {
    	Log.i(TAG,"requestData start");
    	// Each page holds 20 items, so index 3 asks for results 41 to 60. Collections also pass
    	// the "hot" argument.
    	if(platform==0){
    		switch(type){
    		case 0://xiami artist
    			XM.getSearchArtists(key,20,index,this);
    			break;
    		case 1://xiami album
    			XM.getSearchAlbums(key,20,index,this);
    			break;
    		case 2://xiami song
    			XM.getSearchSongs(key,20,index,this);
    			break;
    		case 3://xiami collect
    			XM.getSearchCollects(key,20,index,"hot",this);
    			break;
    			
    		}
    		// Advanced as soon as the request is sent, not when its result arrives.
    		index++;
    	}
		// A time-out is scheduled for every request, including later pages; showTimeOutPageView
		// ignores it once any result has been shown.
		mResultHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showTimeOutPageView();
			}
		}, REQUEST_DATA_TIME_OUT);
    }
    
    @Override
    public void updateData(Object result) {
    	Log.i(TAG,"updateData start");
    	if(platform==0){
    		Message msg = new Message();
    		msg.what = type;
    	    msg.obj = result;
    	    mResultHandler.sendMessage(msg);
    	}
    }
    
    private class XiamiSearchResultHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
        	// A result that arrives after the time-out page appeared is discarded; the retry
        	// requests page one again.
        	if(isTimeOutPageShow){
        		Log.w(TAG, "<handleMessage> time out page show");
        		return;
        	}
        	// A null result ends paging: the footer stops loading and no further loads are
        	// offered. The loading page stays, and the time-out can still appear.
        	if(msg.obj==null){
        		Log.d(TAG,"msg.obj == null");
        		gListView.onLoadComplete();
        		gListView.setLoadingDone(true);
        		return;
        	}    
        	// A result is marked as shown before parsing, so a page that fails to parse still
        	// hides the loading page and blocks the time-out.
        	setResultShow();
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            try{
            	total = (Integer)result.get("total");
            }catch(Exception e){
            	Log.d(TAG,"total Exception");
            	e.printStackTrace();
            }
            // If the entry is missing or has the wrong type, the failure is logged and the
            // previous value is kept. Before any result, more is false, which stops paging.
            try{
            	more = (Boolean)result.get("more");
            }catch(Exception e){
            	Log.d(TAG,"more Exception");
            	e.printStackTrace();
            }
            Log.d(TAG,"more = "+more);
            try{
	            // Each kind is read under its own key. A null or wrongly typed list throws, is
	            // caught, and leaves the list and adapter as they were.
	            switch(msg.what){
	        		case 0://xiami artist
	        			list.addAll((List<XMArtist>)result.get("List<XMArtist>"));
	        			myAdapter.setList(list, SearchHomeTemplateFragment.xiamiArtistListToGeneralListItem(list));
	    	        	myAdapter.notifyDataSetChanged();
	        			break;
	        		case 1://xiami album
	        			list.addAll((List<XMAlbum>)result.get("List<XMAlbum>"));
	        			myAdapter.setList(list, SearchHomeTemplateFragment.xiamiAlbumListToGeneralListItem(list));
	    	        	myAdapter.notifyDataSetChanged();
	        			break;
	        		case 2://xiami song
	        			list.addAll((List<XMSong>)result.get("List<XMSong>"));
	        			xiamiSongAdapter.setList(list);
	        			xiamiSongAdapter.notifyDataSetChanged();
	        			break;
	        		case 3://xiami collect
	        			list.addAll((List<XMCollect>)result.get("List<XMCollect>"));
	        			myAdapter.setList(list, SearchHomeTemplateFragment.xiamiCollectListToGeneralListItem(list));
	    	        	myAdapter.notifyDataSetChanged();
	        			break;

	        		}
            }catch(Exception e){
            	e.printStackTrace();
            }
        	// Runs even when parsing failed, so the footer always leaves its loading state; more
        	// decides whether further pulls are allowed.
        	gListView.onLoadComplete();
        	if(more){
    	    	gListView.setLoadingDone(false);
    	    }
    	    else{
    	    	gListView.setLoadingDone(true);
    	    }
        }
    }
    
    @Override
    public void onBackClicked() {
    	Log.i(TAG,"<onBackClicked> start");
    	// Pops the host activity's fragment stack; with any other host nothing happens.
    	if(getActivity() instanceof MusicActivity){
			MusicActivity.popStackItem();			
        }
        else if(getActivity() instanceof FavoriteActivity){
        	FavoriteActivity.popStackItem();			
        }
    }
    
	@Override
	public void onLoad() {
		Log.d(TAG,"<onLoad> more = "+more);
		// Without more, the pull is ignored, for example after a result that set more to false.
		if(more){
			Log.d(TAG, "requestData()");
			requestData();
		}
	}


	@Override
	public void onRefesh(boolean isChangeTheme) {
		Log.i(TAG,"<onRefesh> isChangeTheme = "+isChangeTheme);
		// On a now-playing refresh only the song list is redrawn.
		if(xiamiSongAdapter != null) {
			xiamiSongAdapter.notifyDataSetChanged();
		}
	}

	protected void showTimeOutPageView() {
		Log.i(TAG, "<showTimeOutPageView> start");
		// Once any result has been shown, every later time-out is ignored, including those for
		// later pages.
		if(isResultShow){
			Log.i(TAG, "<showTimeOutPageView> block show");
			return;
		}
		if(loadingPageView != null) {
			loadingPageView.setVisibility(View.GONE);
		}
		isTimeOutPageShow = true;
		if(timeOutPageView == null){					
			timeOutPageView = myView.findViewById(R.id.general_listview_time_out_page_view);
			
		}
		timeOutPageView.setVisibility(View.VISIBLE);
		ImageView refreshIcon = (ImageView)timeOutPageView.findViewById(R.id.refresh_icon);
		// The refresh icon and the rest of the page both retry through showLoadingPageView.
		refreshIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "<onClick> refreshIcon clicked");
				showLoadingPageView();
			}
		});
		
		timeOutPageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "<onClick> refreshIcon clicked");
				showLoadingPageView();
			}
		});
	}
	
	protected void showLoadingPageView() {
		Log.i(TAG, "<showLoadingPageView> start");
		// Cleared first so the handler no longer drops results of the retried request.
		isTimeOutPageShow = false; 
		if(timeOutPageView != null){
			timeOutPageView.setVisibility(View.GONE);
		}
		if(loadingPageView == null){
			loadingPageView = myView.findViewById(R.id.general_listview_loading_page_view);
		}
		loadingPageView.setVisibility(View.VISIBLE);
		// Reset so showItemlist sends a new first-page request. The list already loaded is kept,
		// and new results are appended to it.
		index = 1;
		showItemlist();
	}
	
	protected void hideLoadingPageView() {
		Log.i(TAG, "<hideLoadingPageView> start");
		if(loadingPageView != null) {
			loadingPageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same as showLoadingPageView, but without resetting the page or sending a request.
	 */
	protected void showLoadingPageViewOnly() {
		Log.i(TAG, "<showLoadingPageViewOnly> start");
		isTimeOutPageShow = false; 
		if(timeOutPageView != null){
			timeOutPageView.setVisibility(View.GONE);
		}
		if(loadingPageView == null){
			loadingPageView = myView.findViewById(R.id.general_listview_loading_page_view);
		}
		loadingPageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called for the first handled non-null result and every later one.
	 */
	protected void setResultShow() {
		isResultShow = true;
		this.hideLoadingPageView();
	}
}
