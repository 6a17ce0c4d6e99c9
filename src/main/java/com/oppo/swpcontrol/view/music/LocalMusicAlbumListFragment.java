/*
 * Shows the songs of one album or artist from the local media scan as a pull-to-refresh list,
 * topped by an album-info header and a play-all header that carries the song count and a "more"
 * action. onCreate sets the shared context and handler; onViewCreated then builds the playlist id
 * and views in a fixed order, because initListViewData writes to songNum and may remove
 * headerPlayall, both made by initViews. Row taps hand the adapter's list, the tapped item and
 * playlistId to PlayAndSyncMusic. The static handler takes message codes for scan completion,
 * now-playing changes and theme changes, and can pop the fragment once its album or artist has
 * left the scanner maps.
 */
package com.oppo.swpcontrol.view.music;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.dmc.DmcActionCenter;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ContentManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.MyHomeFileSearchTextWatcher;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreActivity;
import com.oppo.swpcontrol.view.music.more.PlayallMoreFragment;
import com.oppo.swpcontrol.widget.RefreshableListView;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.cybergarage.upnp.Device;

public class LocalMusicAlbumListFragment extends Fragment implements MusicActivity.OnMusicBackClicked, RefreshableListView.OnRefreshListener {

    public static final String TAG = "LocalMusicAlbumListFragment";

    /**
     * Message codes read by LocallMusicAlbumListHandler.handleMessage; values not listed there are
     * passed on to Handler unchanged.
     */
    public static final int LIST_DATA_CHANGE_UPDATE = 4;
    public static final int NOWPLAYING_CHANGE_UPDATE = 3;
    public static final int THEME_CHANGE_UPDATE = 5;
    public static final int TAB_MUSIC_TYPE = 0;

    /**
     * Static so code outside the fragment can post to the live instance; it is replaced in each
     * onCreate and set to null in onDestroyView, so anyone sending must check it for null.
     */
    public static LocallMusicAlbumListHandler mHandler = null;
    public static Context mContext = null;
    public DmcActionCenter dmcCenter = null;
    public static LocalMusicAlbumSongListAdapter mAdapter = null;
    public ContentManager mArtistManager = null;
    public ContentManager mAlbumManager = null;
    private boolean isRefreshing = false;
    private boolean isCreate = false;
    ActionBar actionBar = null;
    ImageButton actionBarLeftBtn = null;
    Button actionBarRightBtn = null;
    TextView actionBarTitle = null;
    public RefreshableListView localSongList = null;
    LinearLayout musicLayout = null;
    public TextView songNum = null;
    private String mTitle = "";
    private String mArtist = "";
	private int mType = 0; //type has two values: 1 = artist; 2 = album
	private List<LocalDlnaMediaItem> mList = null;
	
	private static String playlistId; //PlaylistID should be localIP address + "/artist or album" + id + "/" + songid

	public static String getPlaylistId() {
		return playlistId;
	}
	
	public static void setPlaylistSubId(String id) {
		try{
			// Only a null playlistId throws here. A string with no slash gives an empty prefix
			// instead. The kept prefix runs up to and including the last slash, and the old tail
			// is replaced by the given id.
			String mId = playlistId.substring(0, playlistId.lastIndexOf("/") + 1);
	        playlistId = mId + id;
		} catch (Exception e) {
			// Runs when playlistId has never been set, so callers still get an id made of the
			// local IP, the album segment and the current time in milliseconds.
			playlistId = DlnaIpHelper.getMyLocalIP() + "/album/" + System.currentTimeMillis();
		}
	}    

    public LocalMusicAlbumListFragment(){
    }

    /**
     * Values given here survive recreation only through onSaveInstanceState and onCreate, because
     * the framework rebuilds the fragment with the no-argument constructor.
     */
    public LocalMusicAlbumListFragment(String title, String artist, int type, List<LocalDlnaMediaItem> list){
        mTitle = title;
        mArtist = artist;
        mType = type;
        mList = list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTitle", mTitle);
        outState.putString("mArtist", mArtist);
        outState.putInt("mType", mType);
        // Copying into an ArrayList stores a Serializable list whatever the source list's type is;
        // mList must be non-null at this point.
        outState.putSerializable("mList", new ArrayList<LocalDlnaMediaItem>(mList));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read once by onCreateView, so the slide-in animation plays only for the first view after
        // creation and not when the view is rebuilt later.
        isCreate = true;
        mContext = getActivity();
        mHandler = new LocallMusicAlbumListHandler();
        dmcCenter = DmcActionCenter.getInstance(mContext);
        mArtistManager = new ContentManager();
        mAlbumManager = new ContentManager();
        super.onCreate(savedInstanceState);
        // Saved values replace the constructor's after recreation, which leaves those fields at
        // their defaults.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("mTitle");
            mArtist = savedInstanceState.getString("mArtist");
            mType = savedInstanceState.getInt("mType");
            mList = (List<LocalDlnaMediaItem>) savedInstanceState.getSerializable("mList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,Bundle savedInstanceState) {
        // Without a container no view is returned, and the framework then skips onViewCreated,
        // where all the list setup happens.
        if(null == parent){
            return null;
        }
        LayoutInflater inflaterWrapper = ApplicationManager.getContextWraperInflater(getActivity(), inflater);
        View view = inflaterWrapper.inflate(R.layout.activity_local_music_list, null);
        RelativeLayout content_layout = (RelativeLayout) view.findViewById(R.id.content_layout);
        RelativeLayout Page_Left = (RelativeLayout) view.findViewById(R.id.fragment_Page_Left);
        if(isCreate){
            FragmentSlideClass.fragmentSlideInAnim(mContext, Page_Left, content_layout);
            isCreate = false;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Only these two host activities get their action bar titled and the search controls
        // hidden; any other host is left untouched.
        if (getActivity() instanceof MusicActivity) {
            MusicActivity.setFragmentTitle(mTitle);
            MusicActivity.showActionbarStyle(true);
            MusicActivity.hideActionbarSearch();
            MusicActivity.hideActionbarSearchBtn();
        } else if (getActivity() instanceof FavoriteActivity) {
            FavoriteActivity.setFragmentTitle(mTitle);
            FavoriteActivity.showActionbarStyle(true);
            FavoriteActivity.hideActionbarSearch();
            FavoriteActivity.hideActionbarSearchBtn();
        }    
        
        // The id always uses the album segment, even when mType is 1. For a title of "Blue" it
        // becomes "<ip>/album/Blue/all", and setPlaylistSubId("7") then turns it into
        // "<ip>/album/Blue/7".
        playlistId = DlnaIpHelper.getMyLocalIP() + "/album/" + mTitle + "/" + "all";
        
        // Order matters: initViews creates localSongList and the headers that initListViewData and
        // initRefreshView then use.
        initActionBar();
        initViews();
        initListViewData();
        initDMSSelection();
        initRefreshView();

        MusicActivity.fragmentIsLoading = false;
    }

    private void initRefreshView() {
        // When a scan started by onRefresh is still running as the view is rebuilt, the new list
        // is put back into the same refresh state that onRefresh sets.
        if(isRefreshing){
            localSongList.changeRefreshState(2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clearing the static handler stops code that posts through the field from reaching views
        // that are being torn down; the managers are emptied because initListViewData refills them
        // on the next view.
        mHandler = null;
        mArtistManager.clear();
        mAlbumManager.clear();
        super.onDestroyView();
    }

    /**
     * Shared click handler: the left action-bar button goes back, the right one does nothing, and
     * the song button shows the list.
     */
    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.SwpActionBarLeftBtn:
                back();
                break;
            case R.id.SwpActionBarRightBtn:
                break;
            case R.id.localSongBtn:
                localSongList.setVisibility(View.VISIBLE);
                break;
            }

        }
    }

    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Shadows the outer mType and is used only in the log lines.
         */
        private int mType = -1;
        public MyOnItemClickListener(int type) {
            mType = type;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
            Log.i("LocalMusicActivity", "type " + mType + " is select");
            Log.i("LocalMusicActivity", "index " + index + " is select");

            ListView lv = (ListView)arg0;
            //We should consider the HeadViews.
            int headViewCount = lv.getHeaderViewsCount();
            //the last header is PlayAll
            if (headViewCount > 1 && index == (headViewCount - 1)) {
                int size = mAdapter.getList().size();
                if (size <= 0) {
                    Log.w(TAG, "PlayAll is clicked, no item is shown.");
                    return;
                }
                //For PlayAll, the Item should be equal to the first item.
                LocalDlnaMediaItem item = (LocalDlnaMediaItem)(arg0.getItemAtPosition(headViewCount));
                if (item == null) {
                    Log.w(TAG, "PlayAll is clicked, item is null.");
                    return;
                }

                Log.d(TAG, "PlayAll is clicked: " + item.getName());
                //PlayAll should be from 0 index, no need to consider the HeadViewCount.
                PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
                		new PlayAndSyncMusic.PlaySyncParas(mAdapter.getList(), item, playlistId, -1, 0));
            }
            //item from 0 to max - 1.
            else{
                // Positions of the header rows give no LocalDlnaMediaItem, so taps on the album
                // header fall through the instanceof check and do nothing.
                Object obj = arg0.getItemAtPosition(index);
                if (obj instanceof LocalDlnaMediaItem) {
                    LocalDlnaMediaItem item = (LocalDlnaMediaItem)obj;
                    item.printMediaInfo();

                    PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext,
                    		new PlayAndSyncMusic.PlaySyncParas(mAdapter.getList(), item, playlistId, -1, index - headViewCount));
                }
            }
        }

    }

    public class LocallMusicAlbumListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Ends a scan: it clears the refresh state, redraws the rows, then pops this screen if
            // the localized title is no longer a key of the artist map (mType 1) or the album map
            // (mType 2).
            case LIST_DATA_CHANGE_UPDATE:
                isRefreshing = false;
  				localSongList.onRefreshComplete();
                PlayAndSyncMusic.setForceToSync(true);
                updateSongNum();
                notifyListDataChanged();
                if (mType == 1) {
                    Set<String> set = DmsMediaScanner.artistMap.keySet();
                    if (!set.contains(getCorrectStr(mTitle))) {
                        back();
                    }          	
                } else if (mType == 2) {
                    Set<String> set = DmsMediaScanner.albumMap.keySet();
                    if (!set.contains(getCorrectStr(mTitle))) {
                        back();
                    }          	
                }
                break;
            // Reapplies the current theme to both headers when HomeActivity has a context, then
            // redraws the rows.
            case NOWPLAYING_CHANGE_UPDATE:
                if (HomeActivity.mContext != null) {
                    ColorUiUtil.changeTheme(headerPlayall, HomeActivity.mContext.getTheme());
                    ColorUiUtil.changeTheme(headerAlbumInfo, HomeActivity.mContext.getTheme());
                }
                notifyListDataChanged();
                break;
            case THEME_CHANGE_UPDATE:
                try {
                    // Returning here also skips super.handleMessage for this message.
                    if (headerAlbumInfo == null) {
                        return;
                    }
                    ImageView albumImage = (ImageView)headerAlbumInfo.findViewById(R.id.localIconImage);
                    // A missing album key or an empty list throws, and the catch below leaves the
                    // cover unchanged.
                    SyncMediaItem album = DmsMediaScanner.albumMap.get(getCorrectStr(mTitle)).get(0);

                    if (album.getAlbum().equals(mContext.getString(R.string.unknown_album))) {
                        int readId ;
                        if(ApplicationManager.getInstance().isNightMode()){
                            readId = R.drawable.local_album_default_black;
                        }
                        else{
                            readId = R.drawable.local_album_default;
                        }
                        // Placeholder and error are both the default drawable, so the default
                        // cover for the current day or night mode shows whatever the load yields.
                        Picasso.with(mContext)
                                .load("1")
                                .placeholder(readId)
                                .error(readId)
                                .resizeDimen(R.dimen.cover_height_width, R.dimen.cover_height_width)
                                .centerInside()
                                .tag(mContext)
                                .into(albumImage);
                    } else {
                        LoadArtistAlbumCover.loadListMusicCover(mContext, album, albumImage, LoadArtistAlbumCover.TYPE_ALBUM_LIST);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            super.handleMessage(msg);
        }
    }

    private void initSearchHeader() {
        // The search header is stored in the static searchHeadViewSong, which the scroll listener
        // and onBackClicked read later; its watcher is given the list view and mList.
        searchHeadViewSong = addMyHomeSearchHeader(mContext);
        EditText searchEditView = (EditText)searchHeadViewSong.findViewById(R.id.FileTopbarSearch);
        searchEditView.addTextChangedListener(new MyHomeFileSearchTextWatcher(searchHeadViewSong, localSongList, mList, 0, 0, true));
    }

    public static View addMyHomeSearchHeader(Context context) {
        // Returns a fresh search header whose clear button starts hidden and, when pressed, hides
        // itself and empties the text.
        View thisheadview = LayoutInflater.from(context).inflate(R.layout.list_file_search, null);
        ((ImageView)thisheadview.findViewById(R.id.FileTopbarClearbtn)).setVisibility(View.GONE);
        ((ImageView)thisheadview.findViewById(R.id.FileTopbarClearbtn)).setOnClickListener(new FileSearchClearButtonClickListener(thisheadview));
        return thisheadview;
    }

    private void initViews() {
        localSongList = (RefreshableListView) getView().findViewById(R.id.localSongList);

        // The album header is added first and play-all last; MyOnItemClickListener relies on
        // play-all being the last header.
        headerAlbumInfo = LayoutInflater.from(mContext).inflate(R.layout.local_music_album_header, null);
        TextView albumName = (TextView) headerAlbumInfo.findViewById(R.id.localMusicNameText);
        TextView albumInfo = (TextView) headerAlbumInfo.findViewById(R.id.localMusicInfoText);
        ImageView albumImage = (ImageView) headerAlbumInfo.findViewById(R.id.localIconImage);
        albumName.setText(getCorrectStr(mTitle));
        albumInfo.setText(mArtist);
        // A failure to find or load the cover is only logged, so the header still shows its name
        // and artist text.
        try {
            SyncMediaItem album = DmsMediaScanner.albumMap.get(getCorrectStr(mTitle)).get(0);
            if (album.getAlbum().equals(mContext.getString(R.string.unknown_album))) {
                int readId;
                if (ApplicationManager.getInstance().isNightMode()) {
                    readId = R.drawable.local_album_default_black;
                } else {
                    readId = R.drawable.local_album_default;
                }
                Picasso.with(mContext)
                        .load("1")
                        .placeholder(readId)
                        .error(readId)
                        .resizeDimen(R.dimen.cover_height_width, R.dimen.cover_height_width)
                        .centerInside()
                        .tag(mContext)
                        .into(albumImage);
            } else {
                LoadArtistAlbumCover.loadListMusicCover(mContext, album, albumImage, LoadArtistAlbumCover.TYPE_ALBUM_LIST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        localSongList.addHeaderView(headerAlbumInfo);

        headerPlayall = LayoutInflater.from(mContext).inflate(R.layout.local_music_header_white, null);
        RelativeLayout moreLayout = (RelativeLayout) headerPlayall.findViewById(R.id.localMusicMoreLayout);
        // Tablets push the more-options fragment onto the host's fragment stack, while phones
        // start an activity; either way the current adapter list is handed over first through a
        // static setter.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "more.setOnClickListener");
                if (ApplicationManager.getInstance().isTablet()) {
                    PlayallMoreFragment.setList(mAdapter.getList());
                    if (getActivity() instanceof MusicActivity) {
                        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new PlayallMoreFragment());
                    } else if (getActivity() instanceof FavoriteActivity) {
                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new PlayallMoreFragment());
                    }
                } else {
                    PlayallMoreActivity.setList(mAdapter.getList());
                    startActivity(new Intent(getActivity(), PlayallMoreActivity.class));
                }
            }
        });
        songNum = (TextView) headerPlayall.findViewById(R.id.num_of_songs);
        songNum.setTextColor(getResources().getColor(R.color.grey));
        initSearchHeader();
        localSongList.addHeaderView(headerPlayall);
        localSongList.setVisibility(View.VISIBLE);
    }

    private void initListViewData() {
        // getCurrentTabType always returns TAB_MUSIC_TYPE here.
        int type = getCurrentTabType();
        mAdapter = new LocalMusicAlbumSongListAdapter(mContext, localSongList, mList, type);
        localSongList.setAdapter(mAdapter);

        // Takes a copy of the scanner's current artist and album keys; onDestroyView empties both
        // managers.
        mArtistManager.pushListItem(LocalMusicAdapter.getListFromSet(DmsMediaScanner.artistMap.keySet()));
        mAlbumManager.pushListItem(LocalMusicAdapter.getListFromSet(DmsMediaScanner.albumMap.keySet()));

        localSongList.setOnItemClickListener(new MyOnItemClickListener(0));
        localSongList.setOnScrollListener(new MyOnScrollListener());

        int num = mAdapter.getList().size();
        // Counts of 0 or 1 use the singular unit and higher counts the plural, so 1 gives the
        // singular text and 3 the plural.
        if (num <= 1) {
            songNum.setText("(" + getResources().getString(R.string.total) + num + getResources().getString(R.string.songnumunit) + ")");
        } else {
            songNum.setText("(" + getResources().getString(R.string.total) + num + getResources().getString(R.string.songnumunit_pl) + ")");
        }
        // With no songs the play-all row is removed, which lowers the header count so the play-all
        // branch in the click handler is never taken.
        if(num <= 0){
        	localSongList.removeHeaderView(headerPlayall);
        }
    }

    private void notifyListDataChanged(){
        mAdapter.notifyDataSetChanged();
    }

    public void updateSongNum(){
    }

    /**
     * Static so the shared search header made by addMyHomeSearchHeader can use it; it keeps that
     * header to find its clear button and text field.
     */
    public static class FileSearchClearButtonClickListener implements View.OnClickListener
    {
        private View mview = null;

        public FileSearchClearButtonClickListener(View v)
        {
            mview = v;
        }
        @Override
        public void onClick(View v)
        {
            ((ImageView)mview.findViewById(R.id.FileTopbarClearbtn)).setVisibility(View.GONE);
            ((EditText)mview.findViewById(R.id.FileTopbarSearch)).setText(null);
        }

    }

    public class MyOnScrollListener implements AbsListView.OnScrollListener {

        /**
         * Passes the first visible position to the list so its pull-to-refresh logic knows whether
         * the top is showing.
         */
        @Override
        public void onScroll(AbsListView listview, int firstIndex,
                int arg2, int arg3) {
            RefreshableListView localList = (RefreshableListView) listview;
            localList.setFirstItemIndex(firstIndex);
            Log.d(TAG, "firstVisibleItem: "+firstIndex);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // LocalMusicAdapter.isBusy is a shared static flag, set while the list moves and
            // cleared once it stops.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                LocalMusicAdapter.isBusy = false;
                // 控制搜索栏
                if (searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout)
                        .getVisibility() == View.GONE) {
                    searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout)
                    .setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                // This is the only place the refresh listener is attached, so pull-to-refresh
                // works only after the list has come to rest once.
                localSongList.setonRefreshListener(LocalMusicAlbumListFragment.this);
            }else{
                LocalMusicAdapter.isBusy = true;
            }
        }

    }

    @Override
    public void onRefresh() {
        Log.i(TAG, "onRefresh");
        localSongList.changeRefreshState(2);

        new Thread(new Runnable() {
            @Override
            public void run() {
                isRefreshing = true;
                DmsMediaScanner.getInstance(mContext).folderScan(Environment.getExternalStorageDirectory().getPath());
                boolean flag = DmsMediaScanner.getInstance(mContext).startScanThread();
                Log.d(TAG, "startScanThread: "+flag);
            }
        }).start();


    }

    /**
     * Selects the first DMS device that DlnaIpHelper reports as local; if none matches, the
     * earlier selection is kept and an error is logged.
     */
    private void initDMSSelection(){
        ControlProxy mpc = ControlProxy.getInstance(mContext);

        List<Device> devList = mpc.getDMSDeviceList();
        boolean findDev = false;

        for (Device dev : devList){
            if (DlnaIpHelper.isLocalDMS(dev)){
                findDev = true;
                mpc.setDMSSelectedDevice(dev);
                Log.d(TAG, "DMS device is: " + dev.getFriendlyName());
                break;
            }
        }

        if (!findDev){
            Log.e(TAG, "No DMS is selected.");
        }
    }

    private void getLocalDMS(){
        new ArrayList<String>();
        ControlProxy proxy = ControlProxy.getInstance(mContext);
        List<Device> mDMSDeviceList = proxy.getDMSDeviceList();
        for(int i = 0; i < mDMSDeviceList.size(); i++){
            Device dev = mDMSDeviceList.get(i);
            if(dev.getFriendlyName().equals(Build.MODEL)){
                proxy.setDMSSelectedDevice(mDMSDeviceList.get(i));
                proxy.setDMSClickedDevice(mDMSDeviceList.get(i));
                break;
            }
        }
    }

    /**
     * Maps the scanner's English placeholder titles to localized strings so lookups match the map
     * keys, e.g. "Unknown Albums" becomes the unknown_album string; null becomes an empty string.
     */
    private String getCorrectStr(String source) {
        if(source==null)
            return "";
        if (source.equals("Unknown Artists")) {
            return getString(R.string.unknown_artist);
        } else if (source.equals("Unknown Albums")) {
            return getString(R.string.unknown_album);
        } else {
            return source;
        }
    }

    /**
     * Set in initViews and read by the handler's now-playing and theme cases.
     */
    public View headerAlbumInfo;
    public View headerPlayall;

    /**
     * Static and shared with the scroll listener and onBackClicked; only searchHeadViewSong is
     * assigned in this class.
     */
    public static View searchHeadViewSong = null;
    public static View searchHeadViewAlbum = null;
    public static View searchHeadViewArtist = null;

	private int getCurrentTabType() {
		return TAB_MUSIC_TYPE;
	}

    private void initActionBar() {
    }

    @Override
    public void onBackClicked() {
        back();
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            EditText searchEditViewAlbum = (EditText)searchHeadViewSong.findViewById(R.id.FileTopbarSearch);
            boolean isclose = imm.hideSoftInputFromWindow(searchEditViewAlbum.getWindowToken(), 0);
            Log.i(TAG, "isclose = " + isclose);
        }
    }

    private void back(){

    	// Pops the host activity's fragment stack; since the tab type is constant, only the music
    	// case runs, and a host other than these two is left as is.
    	switch (getCurrentTabType()) {
            case TAB_MUSIC_TYPE:
                if (getActivity() instanceof MusicActivity)
                    MusicActivity.popStackItem();
                else if (getActivity() instanceof FavoriteActivity) {
                    FavoriteActivity.popStackItem();
                }
                break;
            default:
                break;
    	}
    }
    
}
