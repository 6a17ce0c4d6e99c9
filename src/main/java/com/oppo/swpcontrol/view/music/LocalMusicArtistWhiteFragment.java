/*
 * Shows the local music artists as a list, either every artist the media scanner has grouped or a
 * list of items passed in by the caller, such as search results. onCreate creates this instance's
 * own handler and subscribes to scanner updates. onViewCreated claims the shared static handler,
 * sets the host activity's title, finds the views, chooses between the list and an empty layout,
 * and builds the adapter. Tapping a row opens a LocalMusicArtistListFragment for that artist.
 * Scanner updates are posted through the handler so the list is refreshed on the handler's thread,
 * and onDestroyView and onDestroy undo the handler claim and the subscription.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Fragment;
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
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.ObserverUpdateUtil;
import com.oppo.swpcontrol.util.SortList;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.widget.RefreshableListView;
import com.oppo.swpcontrol.widget.Righttoolview;

import java.util.List;

public class LocalMusicArtistWhiteFragment extends Fragment implements MusicActivity.OnMusicBackClicked, ObserverUpdateUtil.IUpdateListener {
    public static final String TAG = "LocalMusicArtistWhiteFragment";
    RefreshableListView localArtistList = null;
    /**
     * Replaced each time initListViewData runs; the handler and onUpdate redraw whichever adapter
     * is current.
     */
    public LocalMusicWhiteAdapter mAdapter = null;
    public static final int NOWPLAYING_CHANGE_UPDATE = 0;
    /**
     * When null, the adapter uses the scanner's artist map and, on rescans, its artist name list;
     * when set, it also selects the title shown in onViewCreated.
     */
    private List<LocalDlnaMediaItem> list =null;
    private RelativeLayout noContentLayout = null;
    private boolean isFromSearch = false;
    /**
     * Keeps the slide-in animation to the first onCreateView of this instance, so a view rebuilt
     * later, for example when returning from a child fragment, appears without animating again.
     */
    private boolean isCreate = true;
    private String title = null;
    /**
     * Static, so only one instance holds it at a time: the one whose view was created most
     * recently. prevHandler keeps the value it replaced so onDestroyView can put it back.
     */
    public static LocalMusicArtistWhiteHandler mHandler;
    private LocalMusicArtistWhiteHandler ownHandler;
    private LocalMusicArtistWhiteHandler prevHandler;

    /**
     * Android recreates fragments through the no-argument constructor; such an instance has a null
     * list and isFromSearch false, so it shows all scanned artists.
     */
    public LocalMusicArtistWhiteFragment(){
        
    }
    public LocalMusicArtistWhiteFragment(List<LocalDlnaMediaItem> list) {
        this.list = list;
        isFromSearch = false;
    }
    
    public LocalMusicArtistWhiteFragment(List<LocalDlnaMediaItem> list,boolean isFromSearch) {
        this.list = list;
        this.isFromSearch = isFromSearch;
    }
    
    public LocalMusicArtistWhiteFragment(List<LocalDlnaMediaItem> list,boolean isFromSearch,String title) {
        this.list = list;
        this.isFromSearch = isFromSearch;
        this.title = title;
    }
    
    public boolean isFromSearch(){
        return isFromSearch;
    }

    /**
     * On NOWPLAYING_CHANGE_UPDATE it redraws the visible rows from the current adapter without
     * rebuilding the data; other message codes are passed to the base class unchanged.
     */
    public class LocalMusicArtistWhiteHandler extends Handler{
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NOWPLAYING_CHANGE_UPDATE:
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
        // A Handler made here binds to the looper of the calling thread, so Runnables posted
        // through it later run on that same thread.
        ownHandler = new LocalMusicArtistWhiteHandler();
        super.onCreate(savedInstanceState);
        // Paired with unRegisterRefreshView in onDestroy, so onUpdate can be called for as long as
        // the fragment exists, even while it has no view.
        DmsMediaScanner.getInstance(getActivity()).getObserverUpdateUtil().registerRefreshView(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // Returning null means there is no view, and Android then skips onViewCreated, so none of
        // the view setup runs.
        if(container == null) {
            return null;
        }
        View rootView = null;
        rootView = ApplicationManager.getContextWraperInflater(getActivity(), inflater).inflate(
                R.layout.fragment_local_music_artist_white, container, false);
        // Only search results slide in and switch the action bar style; the plain artist list
        // keeps the host's current style.
        if(isFromSearch) {
            View containerView = rootView.findViewById(R.id.fragment_Page_Right);
            View previewView =  rootView.findViewById(R.id.fragment_Page_Left);
            if(isCreate) {
                FragmentSlideClass.fragmentSlideInAnim(getActivity(), previewView, containerView);
                isCreate = false;
            }
            
            // rechange title style
            if(getActivity() instanceof MusicActivity) {
                MusicActivity.showActionbarStyle(true);
            } else if(getActivity() instanceof FavoriteActivity) {
                FavoriteActivity.showActionbarStyle(true);
            }
            
        }
        return rootView;
    }

    public void onViewCreated (View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The old value has to be saved before overwriting it, otherwise onDestroyView would have
        // nothing to restore.
        prevHandler = mHandler;
        mHandler = ownHandler;
        // Title choice: a null list gives local_music, a list with a title gives that title, and a
        // list without one gives local_music_artist.
        if(getActivity() instanceof MusicActivity) {
            if(list == null) {
                MusicActivity.setFragmentTitle(R.string.local_music);
            } else {
                if(title  != null) {
                    MusicActivity.setFragmentTitle(title);
                }else {
                    MusicActivity.setFragmentTitle(R.string.local_music_artist);
                }
            }
            MusicActivity.hideActionbarSearch();
        }else if(getActivity() instanceof FavoriteActivity) {
            if(list == null) {
                FavoriteActivity.setFragmentTitle(R.string.local_music);
            } else {
                if(title  != null) {
                    FavoriteActivity.setFragmentTitle(title);
                }else {
                    FavoriteActivity.setFragmentTitle(R.string.local_music_artist);
                }
            }
            FavoriteActivity.hideActionbarSearch();
        }
        // initViews must run first, because configLayoutView and initListViewData both use the
        // views it finds.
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
    public void onDestroyView() {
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
        localArtistList = (RefreshableListView)getView().findViewById(R.id.local_artist_list);
        localArtistList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    
    private void configLayoutView(){
        // The empty check looks at the scanner's whole music list, not at list, so a passed-in
        // list is shown as long as the scanner holds any music.
        if((DmsMediaScanner.musicList.size())<= 0){
            localArtistList.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }else {
            localArtistList.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
        }
    }
    
    private void initListViewData(){
        if(list == null){
            // With no list passed in, rows come from the scanner's artist map; otherwise the
            // passed-in items are used directly.
            mAdapter = new LocalMusicWhiteAdapter(getActivity(), this.localArtistList,DmsMediaScanner.artistMap,1);
        }else{
            mAdapter = new LocalMusicWhiteAdapter(getActivity(), this.localArtistList,list,1);
        }
       
        this.localArtistList.setAdapter(mAdapter);
        this.localArtistList.setOnItemClickListener(new MyOnItemClickListener());
        // The scroll listener is given the adapter created just above, so it needs a new instance
        // whenever the adapter is replaced.
        this.localArtistList.setOnScrollListener(new MyOnScrollListener(localArtistList, mAdapter));
    }
    
    /**
     * Turns the text shown in a row into a key for artistMap: null becomes "", the raw labels
     * "Unknown Artists" and "Unknown Albums" become the localized unknown_artist and unknown_album
     * strings, and any other text is returned unchanged.
     */
    private String getCorrectStr(String str) {
        if(str == null) {
            return "";
        }else if(str.equals("Unknown Artists")) {
            return getString(R.string.unknown_artist);
        }else if(str.equals("Unknown Albums")) {
            return getString(R.string.unknown_album);
        }else {
            return str;
        }
    }
    
    public class MyOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            Log.i("LocalMusicActivity", "index " + position + " is select");
            // The artist is read from the row's name text rather than from the adapter position,
            // so the lookup depends on that text matching a key in artistMap.
            TextView tv = (TextView) view.findViewById(R.id.localMusicNameText);
            String artistStr = (String) tv.getText();
            // The artist's items are sorted in place with SortList mode 3 before the same list is
            // handed to the child fragment.
            SortList.sortList(DmsMediaScanner.artistMap.get(getCorrectStr(artistStr)), 3);
            // While the MusicActivity flag is set, taps are logged and dropped, even when the host
            // is FavoriteActivity; the flag is set here, just before the child fragment is shown.
            if (MusicActivity.fragmentIsLoading) {
                Log.i("MusicActivity", "fragmentIsLoading: " + MusicActivity.fragmentIsLoading);
            } else {
                MusicActivity.fragmentIsLoading = true;
                if(getActivity() instanceof MusicActivity) {
                    // The raw row text is passed as the display name, while the item list is
                    // looked up with the corrected key.
                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new LocalMusicArtistListFragment(artistStr, 1,DmsMediaScanner.artistMap.get(getCorrectStr(artistStr))));
                }else if(getActivity() instanceof FavoriteActivity) {
                FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new LocalMusicArtistListFragment(artistStr, 1,DmsMediaScanner.artistMap.get(getCorrectStr(artistStr))));
                }
            }
            
        }
    }

    @Override
    public void onBackClicked() {
       // Back pops the current entry off the host activity's fragment stack and hides its search
       // button; an unknown host does nothing.
       if(getActivity() instanceof MusicActivity) {
          MusicActivity.popStackItem();
          MusicActivity.hideActionbarSearchBtn();
       }else if(getActivity() instanceof FavoriteActivity) {
          FavoriteActivity.popStackItem();
          FavoriteActivity.hideActionbarSearchBtn();
       }
        
    }
  
    @Override
    public void onUpdate() {
        Log.d(TAG,"onUpdate data");
        // Scanner updates that arrive after the view is gone are dropped rather than touching
        // released views. Posting moves the refresh onto the thread the handler was created on.
        if(getView() != null) {
            ownHandler.post(new Runnable() {
                @Override
                public void run() {
                    configLayoutView();
                    // After a rescan, an adapter without a passed-in list switches to the scanner's
                    // full artist name list.
                    if (list == null) {
                        mAdapter.setList(DmsMediaScanner.artistNameList);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
  
    /**
     * Shows the letter index tool while the list is scrolling and hides it two seconds after
     * scrolling stops.
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener{
        private LocalMusicWhiteAdapter mAdapter;
        private ListView localArtistList;
        private boolean isBusy = false;

        public MyOnScrollListener(ListView localArtistList,
                LocalMusicWhiteAdapter mAdapter) {
            this.localArtistList = localArtistList;
            this.mAdapter = mAdapter;
        }
        
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 0 is AbsListView.SCROLL_STATE_IDLE, meaning scrolling has stopped.
            if(scrollState == 0) {
                if(LocalMusicWhiteFragment.mright_tool_layout != null&& LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE ) {
                    // The delayed hide checks everything again, because during the 2000 ms wait
                    // the user may have started scrolling again (this listener's isBusy) or
                    // touched the index (Righttoolview.isBusy).
                    LocalMusicWhiteFragment.mright_tool_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((LocalMusicWhiteFragment.mright_tool_layout != null)
                                    && LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.VISIBLE
                                    && !Righttoolview.isBusy
                                    && !MyOnScrollListener.this.isBusy) {
                                LocalMusicWhiteFragment.mright_tool_layout.setVisibility(View.GONE);
                                 Log.d(TAG," onScrollStateChanged set right tool to gone");
                            }
                        }
                    }, 2000);
                }
                isBusy = false;
            } else {
                // The index tool is only shown for lists with more than 8 rows; with exactly 8 it
                // stays as it is.
                if(LocalMusicWhiteFragment.mright_tool_layout != null&&(view.getAdapter().getCount() > 8)) {
                    if(LocalMusicWhiteFragment.mright_tool_layout.getVisibility() == View.GONE) { 
                        LocalMusicWhiteFragment.mright_tool_layout.setVisibility(View.VISIBLE); 
                        Log.d(TAG," onScrollStateChanged set right tool to visible");
                    }
                    // The letter listener is attached again on every non-idle scroll state, so
                    // index touches move this list and its adapter rather than whichever list
                    // attached one last.
                    LocalMusicWhiteFragment.mright_tool.setOnTouchingLetterChangedListener(new LocalMusicWhiteFragment.LetterListViewListener(localArtistList,mAdapter,0));
                }
                isBusy = true;
            }
        }
        
       @Override
        public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                
        }
    }
   
}
