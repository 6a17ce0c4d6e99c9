/*
 * Shows local music items in a refreshable list and starts playback when one is tapped. The items
 * come from a list given to the constructor or, when none is given, from the scanner's full music
 * list. onCreate registers the fragment as a scanner update listener and onDestroy removes it.
 * onViewCreated sets the host activity's title, installs this instance's handler as the shared
 * static one, then builds the views, the empty-state layout and the adapter, in that order.
 * Scanner updates reach onUpdate, which posts a refresh of the adapter, the layout and the song
 * count onto ownHandler. Scroll events show or hide the letter index tool owned by
 * LocalMusicWhiteFragment.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.ObserverUpdateUtil;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.widget.RefreshableListView;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.List;

public class LocalMusicSongWhiteFragment extends Fragment implements MusicActivity.OnMusicBackClicked, ObserverUpdateUtil.IUpdateListener{
	    
    public static final String TAG = "LocalMusicSongWhiteFragment";
    /**
     * This is static, so only the instance whose view was created last receives posts; it is
     * handed back to the previous holder in onDestroyView.
     */
    public static LocalMusicSongWhiteHandler mHandler;
    /**
     * ownHandler is created once per instance in onCreate. prevHandler keeps whatever mHandler
     * held when this view was created, so onDestroyView can put it back.
     */
    private LocalMusicSongWhiteHandler ownHandler;
    private LocalMusicSongWhiteHandler prevHandler;
    /**
     * On this message the handler reapplies the current theme to the header and redraws the rows.
     */
    public static final int NOWPLAYING_CHANGE_UPDATE = 0;

    public RefreshableListView localSongList = null;
    public TextView songNum = null;
    /**
     * Both scroll values are recorded only when scrolling comes to rest.
     */
    public int scrolledX = 0;
    public int scrolledY = 0;
    public 
    LocalMusicWhiteAdapter mAdapter = null;
    /**
     * A null list means the scanner's full music list is shown. In that case the play-all header
     * is added and the title becomes the local music string.
     */
    private List<LocalDlnaMediaItem> list = null;
    private RelativeLayout  noContentLayout = null;
    public View headerPlayall; 
    /**
     * isCreate makes the search slide-in animation run only on the first onCreateView of this
     * instance.
     */
    private boolean isFromSearch = false;
    private boolean isCreate = true;
    /**
     * playlistId is rebuilt from the device's local IP and a fixed suffix each time a view is
     * created. It is passed with every play request from this list.
     */
    private static String playlistId;
    private String title = null;
    
    public static String getPlaylistId() {
        return playlistId;
    }
    public boolean isFromSearch() {
    	return isFromSearch;
    }
    /**
     * Android recreates fragments through the public no-argument constructor. After that, list is
     * null and the full scanner list is shown.
     */
    public LocalMusicSongWhiteFragment(){
    	
    }
    public LocalMusicSongWhiteFragment(List<LocalDlnaMediaItem> list){
    	this.list = list;
    	this.isFromSearch = false;
    }
    public LocalMusicSongWhiteFragment(List<LocalDlnaMediaItem> list, boolean isFromSearch){
    	this.list = list;
    	this.isFromSearch = isFromSearch;
    }
    public LocalMusicSongWhiteFragment(List<LocalDlnaMediaItem> list, boolean isFromSearch, String title){
    	this.list = list;
    	this.isFromSearch = isFromSearch;
    	this.title = title;
    }
     
	public class LocalMusicSongWhiteHandler extends Handler {
	        @Override
	        public void handleMessage(Message msg) {
	            // Only NOWPLAYING_CHANGE_UPDATE has an effect; any other message code falls
	            // through to the base handler.
	            switch (msg.what) {
	            case NOWPLAYING_CHANGE_UPDATE:
	                if(HomeActivity.mContext != null){
	                     ColorUiUtil.changeTheme(headerPlayall, HomeActivity.mContext.getTheme());
	                }
	                mAdapter.notifyDataSetChanged();
	                break;
	            default:
	                break;
	            }
	            super.handleMessage(msg);
	        }
	    }	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // The handler is created before the fragment registers with the scanner below, so
        // ownHandler is never null when onUpdate posts to it.
        ownHandler = new LocalMusicSongWhiteHandler();
        super.onCreate(savedInstanceState);
        DmsMediaScanner.getInstance(getActivity()).getObserverUpdateUtil().registerRefreshView(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // With no container there is nothing to attach to. Returning null means the system does
        // not call onViewCreated, so none of the list setup runs.
        if (container == null) {
            return null;
        }      
        View v = ApplicationManager.getContextWraperInflater(getActivity(), inflater).inflate(R.layout.fragment_local_music_song_white, container, false);
        // Only views opened from search slide in from the left page to the right page. isCreate is
        // cleared here, so recreating the view does not replay the animation.
        if(isFromSearch) {
            View mFragmentTo = v.findViewById(R.id.fragment_Page_Right);    
            View mFragmentFrom = v.findViewById(R.id.fragment_Page_Left);;
            if(isCreate){
                FragmentSlideClass.fragmentSlideInAnim(getActivity(), mFragmentFrom, mFragmentTo);  
                isCreate = false;
            }
        }
        
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Title rule, the same for both host activities: no list gives the local music title, a
        // list with a title shows that title, and a list without one gives the song title.
        if(getActivity() instanceof MusicActivity){
        	if(list == null) { 
                MusicActivity.setFragmentTitle(R.string.local_music);
            } else {
            	if(title != null) {
            		MusicActivity.setFragmentTitle(title);
            	} else{
            		MusicActivity.setFragmentTitle(R.string.local_music_song);
            	}     
            }
        	MusicActivity.hideActionbarSearch(); 
        } else if (getActivity() instanceof FavoriteActivity){
        	if(list == null) { 
        		FavoriteActivity.setFragmentTitle(R.string.local_music);
            } else {
            	if(title != null) {
            		FavoriteActivity.setFragmentTitle(title);
            	} else{
            		FavoriteActivity.setFragmentTitle(R.string.local_music_song);
            	}     
            }
            FavoriteActivity.hideActionbarSearch();
        }        
        
        playlistId = DlnaIpHelper.getMyLocalIP()+"/music/all";
        // The current holder is saved before this instance takes over the static handler.
        // onDestroyView can then restore it when this view goes away.
        prevHandler = mHandler;
        mHandler = ownHandler;
        // initViews must look up the list and empty-state views before configLayoutView sets their
        // visibility and initListViewData attaches the adapter.
        initViews();
        configLayoutView();
        initListViewData();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);   
    }
    
    @Override 
    public void onDestroyView(){
        Log.i(TAG, "onDestroyView");
        // The shared handler is handed back only if this instance still holds it.
        if (mHandler == ownHandler) {
            mHandler = prevHandler;
        }
        super.onDestroyView(); 
    }
    @Override
    public void onDestroy() {  
        DmsMediaScanner.getInstance(getActivity()).getObserverUpdateUtil().unRegisterRefreshView(this);
        super.onDestroy();        
    }
    
    private void initViews() {
        noContentLayout = (RelativeLayout) getView().findViewById(R.id.MusicPageDefaultView);        
        localSongList = (RefreshableListView) getView().findViewById(R.id.local_song_list);
        headerPlayall = LayoutInflater.from(getActivity()).inflate(R.layout.local_music_header_white, null);
        RelativeLayout playallLayout = (RelativeLayout) headerPlayall.findViewById(R.id.localMusicMoreLayout);
        // The adapter's current list is handed over through a static setter before the more screen
        // is shown. That screen is a PlayallMoreFragment on tablets and a PlayallMoreActivity on
        // phones.
        playallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "more.setOnClickListener");

                if (ApplicationManager.getInstance().isTablet()) {
                    // for tablet
                    PlayallMoreFragment.setList(mAdapter.getList());

                    if (getActivity() instanceof MusicActivity) {
                        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                                new PlayallMoreFragment());
                    } else if (getActivity() instanceof FavoriteActivity) {
                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                        		new PlayallMoreFragment());
                    }
                } else {
					PlayallMoreActivity.setList(mAdapter.getList());
					startActivity(new Intent(getActivity(),PlayallMoreActivity.class));
                }
            }
        });
        songNum = (TextView) headerPlayall.findViewById(R.id.num_of_songs);
        songNum.setTextColor(getResources().getColor(R.color.grey));
        localSongList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The header is added only when no list was given. This changes getHeaderViewsCount and
        // therefore how click positions map to adapter indices.
        if(list == null) {
            localSongList.addHeaderView(headerPlayall);
        }
    }
    
    private void configLayoutView() {
        // Visibility depends on the scanner's full music list, not on the list this fragment
        // shows. An empty scanner list hides the list view and shows the empty-state layout.
        if (DmsMediaScanner.musicList.size() > 0) {
        	localSongList.setVisibility(View.VISIBLE);
        	noContentLayout.setVisibility(View.GONE);
        } else {
        	localSongList.setVisibility(View.GONE);
        	noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListViewData() {
        if(list == null) {
            // The adapter gets the shared scanner list or the given list; onUpdate later resets it
            // to the same choice.
            mAdapter = new LocalMusicWhiteAdapter(getActivity(), localSongList, DmsMediaScanner.musicList, 0);
        } else{
            mAdapter = new LocalMusicWhiteAdapter(getActivity(), localSongList, list, 0);
        }
        localSongList.setAdapter(mAdapter);
        updateSongNum();
        localSongList.setOnItemClickListener(new MyOnItemClickListener());
        localSongList.setOnScrollListener(new MyOnScrollListener(localSongList, mAdapter));
    }

    private void updateSongNum() {
        // Zero or one song uses the singular unit and more uses the plural. For example, 1 gives
        // total + "1" + singular unit, and 5 gives total + "5" + plural unit, both wrapped in
        // parentheses.
        int num = mAdapter.getList().size();
        String text = null;
        if (num <= 1) {
            text = this.getResources().getString(R.string.total) 
                    + num
                    + this.getResources().getString(R.string.songnumunit);
        } else {
            text = this.getResources().getString(R.string.total) 
                    + num
                    + this.getResources().getString(R.string.songnumunit_pl);
        }
        songNum.setText("(" + text + ")");
    }
    
    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("LocalMusicActivity", "index " + position + " is select");
            
            // The play-all branch runs only when there is more than one header and the last header
            // is tapped. For example, with headerCount 2, position 1 plays everything starting
            // from the item at position 2, which is adapter index 0.
            int headerCount = ((ListView) parent).getHeaderViewsCount();
            if (headerCount > 1 && position == headerCount - 1) {
                // play all item is clicked.
                if (mAdapter.getList().size() <= 0) {
                    Log.w(TAG, "PlayAll is clicked, no item is shown.");
                    return;
                }
                
                LocalDlnaMediaItem currItem = (LocalDlnaMediaItem) parent.getItemAtPosition(headerCount);
                if(currItem == null){
                    Log.w(TAG, "PlayAll is clicked, item is null.");
                }else{
                    Log.d(TAG, "PlayAll is clicked: " + currItem.getName());
                    PlayAndSyncMusic.PlaySyncParas playSyncParas = new PlayAndSyncMusic.PlaySyncParas(mAdapter.getList(),
                            currItem, playlistId, -1, 0);
                    PlayAndSyncMusic.startPlayAllAndSyncMusic(getActivity(), playSyncParas);
                }
            } else {
                // Header rows are not LocalDlnaMediaItem instances, so taps on them are ignored
                // here. The song index is position minus headerCount; for example, position 5 with
                // 2 headers gives index 3.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof LocalDlnaMediaItem) {
                    LocalDlnaMediaItem currItem = (LocalDlnaMediaItem) item;
                    
                    currItem.printMediaInfo();
                    
                    PlayAndSyncMusic.PlaySyncParas playSyncParas = new PlayAndSyncMusic.PlaySyncParas(mAdapter.getList(),
                            currItem, playlistId, -1, position - headerCount);
                    PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(getActivity(), playSyncParas);
                }
            }
        }
    }
    class MyOnScrollListener implements AbsListView.OnScrollListener {
        private ListView localSongList;
        private LocalMusicWhiteAdapter mAdapter;
        public MyOnScrollListener(ListView localSongList, LocalMusicWhiteAdapter mAdapter) {
            this.localSongList = localSongList;
            this.mAdapter = mAdapter;
        }
        /**
         * isBusy is true while the list is being scrolled. The delayed hide below checks it, so
         * the tool stays visible if scrolling starts again within the delay.
         */
        private boolean isBusy = false;
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totoalCount) {
                    }
        
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, the letter tool is hidden after 2000 ms. This happens only if
            // the tool is still visible and neither the tool nor this list is busy at that moment.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrolledX = localSongList.getScrollX(); 
                scrolledY = localSongList.getScrollY();
                
                if(LocalMusicWhiteFragment.mright_tool_layout != null 
                        && LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE ){   
                    LocalMusicWhiteFragment.mright_tool_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() { 
                            if(LocalMusicWhiteFragment.mright_tool_layout != null 
                                    && LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE 
                                    && !LocalMusicWhiteFragment.mright_tool.isBusy
                                    && !isBusy ) {   
                                LocalMusicWhiteFragment.mright_tool_layout.setVisibility(View.GONE);
                                Log.d(TAG, " onScrollStateChanged set right tool to gone");                                
                              }
                            }
                        }, 2000);  
                }
                isBusy = false;
            } else {
                // The tool appears only when the list view's adapter reports more than 8 rows. Its
                // letter listener is replaced on each scroll so that letter touches move this list
                // and adapter.
                if(LocalMusicWhiteFragment.mright_tool_layout != null && view.getAdapter().getCount()> 8) {
                if(LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.GONE){
                    LocalMusicWhiteFragment.mright_tool_layout.setVisibility(View.VISIBLE);
                    Log.d(TAG, " onScrollStateChanged set right tool to Visible");                
                }
                LocalMusicWhiteFragment.mright_tool.setOnTouchingLetterChangedListener(
                        new LocalMusicWhiteFragment.LetterListViewListener(localSongList, mAdapter, 0));
                }
                isBusy = true;
            }
        }
    }
    
    @Override
    public void onBackClicked() {
        // Back pops the host's fragment stack and hides its search button; other hosts are left
        // alone.
        if (getActivity() instanceof MusicActivity) {
            MusicActivity.popStackItem();
            MusicActivity.hideActionbarSearchBtn();
        } else if (getActivity() instanceof FavoriteActivity) {
            FavoriteActivity.popStackItem();
            FavoriteActivity.hideActionbarSearchBtn();
        }
    }

	@Override
	public void onUpdate() { 
		Log.d(TAG, "onUpdate data");
		// There is no view once it is destroyed, so updates that arrive after that are
		// dropped.
		if (getView() != null) {
        // Posting runs the adapter and view updates on the looper of the thread that created
        // ownHandler in onCreate.
        ownHandler.post(new Runnable() {      
                @Override
                public void run() {
                	// The adapter keeps the fragment's own list, or the scanner's full list when none
                	// was given.
                	mAdapter.setList(list != null ? list : DmsMediaScanner.musicList);
                    configLayoutView();
                    updateSongNum();
                    mAdapter.notifyDataSetChanged();
                }
            });
		}
	}
}
