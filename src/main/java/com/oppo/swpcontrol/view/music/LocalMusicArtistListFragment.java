/*
 * Shows the songs of one artist or album from the locally scanned media library, with a header row
 * that shows the song count and opens a "more" screen. Tapping a row plays that song, tapping the
 * play-all row plays the whole list, and tapping an album row opens that album's list. onCreate
 * creates the handler and content managers and registers with the scanner's observer, which
 * onDetach undoes. onViewCreated builds a playlist id and then sets up the views, the adapter and
 * the DMS selection. Pull-to-refresh rescans storage on a background thread, and a
 * LIST_DATA_CHANGE_UPDATE message ends the refresh. The adapter, context, handler and playlist id
 * are static, so each new instance overwrites them.
 */
package com.oppo.swpcontrol.view.music;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.dlna.dmc.DmcActionCenter;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ContentManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.util.MyHomeFileSearchTextWatcher;
import com.oppo.swpcontrol.util.ObserverUpdateUtil;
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

/**
 * Acts as the back-key target, the pull-to-refresh listener and a scanner observer; its onUpdate
 * body is empty.
 */
public class LocalMusicArtistListFragment extends Fragment implements MusicActivity.OnMusicBackClicked, RefreshableListView.OnRefreshListener, 
													ObserverUpdateUtil.IUpdateListener{

	public static final String TAG 					= "LocalMusicArtistListFragment";
	/**
	 * The handler's two message codes: 3 refreshes theme and rows, and 4 finishes a rescan.
	 */
	public static final int LIST_DATA_CHANGE_UPDATE = 4;
	/**
	 * Matches the constant that getCurrentTabType returns, so the check in back() always passes.
	 */
	public static final int TAB_MUSIC_TYPE 			= 0;
	public static final int NOWPLAYING_CHANGE_UPDATE = 3;
	
	/**
	 * Static and replaced by every initListViewData call, so the handler and listeners use the
	 * adapter of the latest view.
	 */
	public static LocalMusicArtistListAdapter mAdapter;
	public static Context mContext;
	public static View searchHeadViewArtist;
	public static View searchHeadViewAlbum;
	public static View searchHeadViewSong;
    public DmcActionCenter dmcCenter;
    public static LocallMusicArtistListHandler mHandler;
	public View headerPlayall;  
	public ContentManager mArtistManager		= null;
	public ContentManager mAlbumManager			= null;
	/**
	 * Set on the refresh worker thread and read by initRefreshView, which restores the spinner
	 * when the view is rebuilt during a scan.
	 */
	private boolean isRefreshing 				= false;
	/**
	 * True from onCreate until the first onCreateView, so the slide-in animation runs once per
	 * creation and not when the view comes back from the back stack.
	 */
	private boolean isCreate = false;
	ActionBar actionBar 						= null;
	ImageButton actionBarLeftBtn 				= null;
	Button actionBarRightBtn 					= null;
	TextView actionBarTitle						= null;
	public RefreshableListView localSongList = null;
	LinearLayout musicLayout = null;
    public TextView songNum = null;
    private String mTitle="";
    private int mType = 0;//1--歌手， 2--专辑
    /**
     * Only used to feed the search watcher; onSaveInstanceState does not keep it, so it stays null
     * after recreation through the no-arg constructor.
     */
    private List<LocalDlnaMediaItem> mList = null;
    /**
     * Shared by all instances; each onViewCreated resets it, and play requests pass it as the
     * playlist id.
     */
    private static String playlistId;//当前歌曲列表id

    public LocalMusicArtistListFragment(){
    }
    
    public LocalMusicArtistListFragment(String title, int type, List<LocalDlnaMediaItem> list){
    	this.mTitle = title;
    	this.mType = type;
    	mList = list;
    }
    
    public static String getPlaylistId(){
    	return playlistId;
    }
    
    /**
     * The part after the last slash is dropped and subId is appended. If playlistId
     * is still null or has no usable form, the catch builds a fresh id from the local IP and the
     * current time.
     */
    public void setPlaylistSubId(String subId){
    	// Example: "ip/artist/Name/123" with subId "7" keeps "ip/artist/Name/" and gives
    	// "ip/artist/Name/7". A value without any slash gives lastIndexOf -1 and substring(0, 0),
    	// so the result is subId alone.
    	try{
	    	int backslash = playlistId.lastIndexOf("/");    	
	    	playlistId = playlistId.substring(0, backslash + 1);
	    	playlistId = playlistId + subId;
    	}catch(Exception e){
    		playlistId = DlnaIpHelper.getMyLocalIP() + "/artist/" + System.currentTimeMillis();
    	}
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the title and type survive recreation; the song list is rebuilt from the scanner
		// maps in initListViewData.
		outState.putString("mTitle", mTitle);
		outState.putInt("mType", mType);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// Stored statically before super.onCreate so the handler and static helpers can reach the
		// activity.
		mContext = getActivity();
		mHandler = new LocallMusicArtistListHandler();
		dmcCenter=DmcActionCenter.getInstance(mContext);
		mArtistManager = new ContentManager();
		mAlbumManager = new ContentManager();
		isCreate = true;
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mTitle = savedInstanceState.getString("mTitle");
			mType = savedInstanceState.getInt("mType");
		}
		// Paired with unRegisterRefreshView in onDetach.
		DmsMediaScanner.getInstance(getActivity()).getObserverUpdateUtil().registerRefreshView(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Returning null here means no view exists, so onViewCreated is not called.
		if(container == null){
			return null;
		}
		LayoutInflater contextWraperInflater = ApplicationManager.getContextWraperInflater(getActivity(), inflater);
		View mView =contextWraperInflater.inflate(R.layout.activity_local_music_list, null);
		RelativeLayout mContentView = (RelativeLayout) mView.findViewById(R.id.content_layout);
		RelativeLayout mPageLeftView = (RelativeLayout) mView.findViewById(R.id.fragment_Page_Left);
		if(isCreate){
			FragmentSlideClass.fragmentSlideInAnim(mContext,mPageLeftView, mContentView);
			isCreate = false;
		}
		return mView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		if(getActivity() instanceof MusicActivity){
			MusicActivity.setFragmentTitle(mTitle);
			MusicActivity.showActionbarStyle(true);
			MusicActivity.hideActionbarSearch();
			MusicActivity.hideActionbarSearchBtn();
		}else if(getActivity() instanceof FavoriteActivity){
			FavoriteActivity.setFragmentTitle(mTitle);
			FavoriteActivity.showActionbarStyle(true);
			FavoriteActivity.hideActionbarSearch();
			FavoriteActivity.hideActionbarSearchBtn();
		}
		// Example: title "Name" gives "<local ip>/artist/Name/<current millis>", so each visit
		// gets a distinct playlist id.
		playlistId = DlnaIpHelper.getMyLocalIP() + "/artist/" + mTitle + "/" + System.currentTimeMillis();
		// Order matters: initViews creates localSongList, songNum and headerPlayall, which
		// initListViewData and initRefreshView use, and the header is added before setAdapter is
		// called.
		initActionBar();
		initViews();
		initListViewData();
		initDMSSelection();
		initRefreshView();
		MusicActivity.fragmentIsLoading = false;
	}
	
	private void initRefreshView(){
		if(isRefreshing){
			// Refresh state 2 is the same state onRefresh sets when a scan starts.
			localSongList.changeRefreshState(2);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	//销毁当前Fragment的UI
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Releases the key lists that initListViewData pushed; a rebuilt view pushes them again.
		mArtistManager.clear();
		mAlbumManager.clear();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Log.i(TAG,"onDetach");
		DmsMediaScanner.getInstance(getActivity()).getObserverUpdateUtil().unRegisterRefreshView(this);
		super.onDetach();
	}

	/**
	 * Created in onCreate, so messages run on the thread that created the fragment and may touch
	 * views.
	 */
	public class LocallMusicArtistListHandler extends  Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case NOWPLAYING_CHANGE_UPDATE:
				if(HomeActivity.mContext != null){
					// Re-applies the current home theme to the header before the rows are redrawn.
					ColorUiUtil.changeTheme(headerPlayall, HomeActivity.mContext.getTheme());
				}
				notifyListDataChanged();
				break;
			case LIST_DATA_CHANGE_UPDATE:
				// Ends the spinner that onRefresh started and forces the next play to sync again.
				isRefreshing = false;
				localSongList.onRefreshComplete();
				PlayAndSyncMusic.setForceToSync(true);
				updateSongNum();
				notifyListDataChanged();
				/*手机端有可能需要通知列表变化，有可能物理删除了某一类歌曲*/
				if(mType == 1){
					Set<String> set = DmsMediaScanner.artistMap.keySet();
					if(!set.contains(getCorrectStr(mTitle))){
						back();
					}
				}else if(mType == 2){
					Set<String> set = DmsMediaScanner.albumMap.keySet();
					if(!set.contains(getCorrectStr(mTitle))){
						back();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private void notifyListDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Counts the adapter's getList, whereas initListViewData counts getSongList. 0 and 1 take the
	 * singular unit and 3 gives "(<total>3<plural unit>)". Any exception, such as songNum not
	 * being set yet, leaves the text as it was.
	 */
	public void updateSongNum() {
		try {
			int num = mAdapter.getList().size(); 
			if(num <= 1) {
				songNum.setText("(" + getResources().getString(R.string.total) + num + getResources().getString(R.string.songnumunit) + ")");
			} else {
				songNum.setText("(" + getResources().getString(R.string.total) + num + getResources().getString(R.string.songnumunit_pl) + ")");
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Builds a search header whose text watcher filters mList into localSongList, and stores it in
	 * the static searchHeadViewSong that the scroll listener reads.
	 */
	private void initSearchHeader() {
		searchHeadViewSong = addMyHomeSearchHeader(mContext); 
		EditText mSearchView = (EditText)searchHeadViewSong.findViewById(R.id.FileTopbarSearch);
		mSearchView.addTextChangedListener(new MyHomeFileSearchTextWatcher(searchHeadViewSong,localSongList,mList,0,0,true));
	}

	public static View addMyHomeSearchHeader(final Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_file_search,null);
		ImageView clearBtn = (ImageView)view.findViewById(R.id.FileTopbarClearbtn);
		// The clear button starts hidden; the listener below hides it again and empties the text.
		clearBtn.setVisibility(View.GONE);
		clearBtn.setOnClickListener(new FileSearchClearButtonClickListener(view));
		return view;
	}
	private void initViews(){	
		localSongList = (RefreshableListView)getView().findViewById(R.id.localSongList);
		headerPlayall = LayoutInflater.from(mContext).inflate(R.layout.local_music_header_white, null);
		RelativeLayout more = (RelativeLayout)headerPlayall.findViewById(R.id.localMusicMoreLayout);
		more.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.d(TAG, "more.setOnClickListener");
				// The song list is handed over through a static setter before the target opens.
				// Tablets push a fragment onto the host activity's stack, and phones start a
				// separate activity.
				if(ApplicationManager.getInstance().isTablet()){
					PlayallMoreFragment.setList(mAdapter.getSongList());
					if(getActivity() instanceof MusicActivity){
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
								new PlayallMoreFragment());
					}else if(getActivity() instanceof FavoriteActivity){
						FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
								new PlayallMoreFragment());
					}
				}else{
					PlayallMoreActivity.setList(mAdapter.getSongList());
					Intent i = new Intent(getActivity(), PlayallMoreActivity.class);
					startActivity(i);
				}
			}
			
		});
		songNum = (TextView)headerPlayall.findViewById(R.id.num_of_songs);
		songNum.setTextColor(getResources().getColor(R.color.grey));
		// The header must be in the list before initListViewData calls setAdapter.
		localSongList.addHeaderView(headerPlayall);	
		localSongList.setVisibility(View.VISIBLE);
	}
	
	private void initListViewData() {
		// The adapter is keyed by the display title, so placeholder titles are mapped to localized
		// text first.
		mAdapter = new LocalMusicArtistListAdapter(mContext, getCorrectStr(mTitle));
		localSongList.setAdapter(mAdapter);
		// Snapshots the current artist and album keys; onDestroyView clears them.
		mArtistManager.pushListItem(LocalMusicAdapter.getListFromSet(DmsMediaScanner.artistMap.keySet()));
		mAlbumManager.pushListItem(LocalMusicAdapter.getListFromSet(DmsMediaScanner.albumMap.keySet()));
		localSongList.setOnItemClickListener(new MyOnItemClickListener(TAB_MUSIC_TYPE));
		int num = mAdapter.getSongList().size();
		if (num <= 1) {
			songNum.setText("(" + getResources().getString(R.string.total) + num + getResources().getString(R.string.songnumunit) + ")");
		} else {
			songNum.setText("(" + getResources().getString(R.string.total) + num + getResources().getString(R.string.songnumunit_pl) + ")");
		}
		// With no songs the whole header, including count and play-all, is removed.
		if(num <= 0){
			localSongList.removeHeaderView(headerPlayall);
		}
	}

	/**
	 * The left action-bar button goes back, and the right one does nothing.
	 */
	public class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SwpActionBarLeftBtn:
				back();
				break;
			case R.id.SwpActionBarRightBtn:
				break;
			case R.id.localSongBtn:
				localSongList.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	//添加ListView的点击监听
	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private int mType = -1;

		public MyOnItemClickListener(int type) {
			mType = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			Log.i("LocalMusicActivity", "type " + mType + " is select");
			Log.i("LocalMusicActivity", "index " + index + " is select");

			// When the list has more than one header, the last header is taken as the play-all
			// row; with two headers a tap at position 1 plays all.
			int count = ((ListView)parent).getHeaderViewsCount();
			if(count > 1 && index == count - 1){//playall
				if(mAdapter.getList().size() <= 0){
					Log.w(TAG, "PlayAll is clicked, no item is shown.");
					return;
				}
				// Play-all starts from the first song, which is why start index 0 is passed below.
				LocalDlnaMediaItem songItem = (LocalDlnaMediaItem) mAdapter.getSongList().get(0);
				if(songItem == null){
					Log.w(TAG, "PlayAll is clicked, item is null.");
					return;
				}
				Log.d(TAG, "PlayAll is clicked: " + songItem.getName());
				PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext, 
						new PlayAndSyncMusic.PlaySyncParas(mAdapter.getSongList(), songItem, playlistId, -1, 0));
			}else{//单条歌曲进行播放同步，专辑项进入专辑列表
				Object object = parent.getItemAtPosition(index);
				if(object instanceof LocalDlnaMediaItem){
					LocalDlnaMediaItem songItem = (LocalDlnaMediaItem) object;
					songItem.printMediaInfo();
					// The start index is the tapped song's position in the adapter's song list, so
					// playback continues through the rest of the list.
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(mContext,new PlayAndSyncMusic.PlaySyncParas(
							mAdapter.getSongList(), songItem, playlistId, -1,
							ChunkCal.getItemIndex(songItem, mAdapter.getSongList())));
				}else if(object instanceof String){
					String albumName = (String)object;
					TextView artistView = (TextView)view.findViewById(R.id.localMusicInfoText);
					String artistName = (String)artistView.getText();
					List<LocalDlnaMediaItem> albumList = DmsMediaScanner.artistAlbumMap.get(getCorrectStr(mTitle)).
																							get(getCorrectStr(albumName));
					if(getActivity() instanceof MusicActivity){
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
								new LocalMusicAlbumListFragment(albumName,artistName,2,albumList));						
					}else if(getActivity() instanceof FavoriteActivity){
						FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
								new LocalMusicAlbumListFragment(albumName,artistName,2,albumList));
					}
				}
			}
		}

	}

	/**
	 * While scrolling it marks the adapter busy. When scrolling stops it clears that flag, shows
	 * the search bar again if hidden and re-attaches this fragment as the refresh listener.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			((RefreshableListView)view).setFirstItemIndex(firstVisibleItem);
			Log.d(TAG, "firstVisibleItem: " + firstVisibleItem);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				LocalMusicAdapter.isBusy = false;
				
				if(searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout).getVisibility() == View.GONE){
					searchHeadViewSong.findViewById(R.id.FileTopbarSearchlayout).setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
				localSongList.setonRefreshListener(LocalMusicArtistListFragment.this);
				break;

			default:
				LocalMusicAdapter.isBusy = true;
				break;
			}
		}
	}

	/**
	 * Bound to one search header view, so a click always clears that header's own field and hides
	 * its clear button.
	 */
	public static class FileSearchClearButtonClickListener implements
			View.OnClickListener {
		private View mview = null ;
		public FileSearchClearButtonClickListener(View v)
		{
			mview = v ;
		}
		@Override
		public void onClick(View v) {
			ImageView sCancerbtn =(ImageView)mview.findViewById(R.id.FileTopbarClearbtn) ;
			sCancerbtn.setVisibility(View.GONE);
			EditText sEditText = (EditText)mview.findViewById(R.id.FileTopbarSearch);
			sEditText.setText(null); 
		}

	}

	@Override
	public void onRefresh() {
		Log.i(TAG, "onRefresh");
		// The spinner is shown at once on the UI thread. The scan runs on a new thread, and only
		// the LIST_DATA_CHANGE_UPDATE message resets isRefreshing.
		localSongList.changeRefreshState(2);
		new Thread(new Runnable(){

			@Override
			public void run() {
				isRefreshing = true;
				// Scans the whole external storage root, then starts the scanner's own thread and
				// logs its result.
				DmsMediaScanner.getInstance(mContext).folderScan(Environment.getExternalStorageDirectory().getPath());
				Log.d(TAG, "startScanThread: " + DmsMediaScanner.getInstance(mContext).startScanThread());
			}
			
		}).start();
	}	
	/**
	 * Maps null to "" and the fixed English placeholders "Unknown Artists" and "Unknown Albums" to
	 * their localized strings. All lookups in the scanner maps go through it, so keys are compared
	 * in the localized form.
	 */
	private String getCorrectStr(String param){
		if(param == null){
			return "";
		}else{
			if(param.equals("Unknown Artists")){
				return getString(R.string.unknown_artist);
			}
			if(param.equals("Unknown Albums")){
				return getString(R.string.unknown_album);
			}
			return param;
		}
	}
	/**
	 * Selects the first DMS that DlnaIpHelper reports as local. If none matches, only an error is
	 * logged and the previous selection stays.
	 */
	private void initDMSSelection(){
		ControlProxy controlProxy = ControlProxy.getInstance(mContext);

		List<Device> dmsDevice = controlProxy.getDMSDeviceList();
		for(Device device : dmsDevice){
			if(DlnaIpHelper.isLocalDMS(device)){
				controlProxy.setDMSSelectedDevice(device);
				Log.d(TAG, "DMS device is: " + device.getFriendlyName());
				return;
			}
		}
		Log.e(TAG, "No DMS is selected.");
	}
	/**
	 * Matches by friendly name equal to the device model and sets both the selected and the
	 * clicked DMS.
	 */
	private void getLocalDMS(){
		List<Device> mDeviceList = new ArrayList<Device>();
		mDeviceList = ControlProxy.getInstance(mContext).getDMSDeviceList();
		for(int i = 0;i < mDeviceList.size();++i){
			if(mDeviceList.get(i).getFriendlyName().equals(android.os.Build.MODEL))
			{
				ControlProxy.getInstance(mContext).setDMSSelectedDevice(mDeviceList.get(i));
				ControlProxy.getInstance(mContext).setDMSClickedDevice(mDeviceList.get(i));	
				break;
			}
		}
	}

	private void initActionBar() {//放到musicactivity中实现
	}
	
	/**
	 * Pops from whichever host activity's stack is active; other hosts are left alone.
	 */
	private void back(){
		if(getCurrentTabType() == TAB_MUSIC_TYPE){//返回副Fragment
			if(getActivity() instanceof MusicActivity){
				MusicActivity.popStackItem();
			}else if(getActivity() instanceof FavoriteActivity){
				FavoriteActivity.popStackItem();
			}
		}
	}
	private int getCurrentTabType(){
		return 0;
	}
	@Override
	public void onBackClicked() {
		back();
	}
	@Override
	public void onUpdate() {
	}
	
}
