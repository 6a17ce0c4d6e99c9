/*
 * Shows one favorite playlist as a list of tracks loaded chunk by chunk through FavoriteControl
 * and held in public static fields that other screens and popup menus can reach. ShowDataList runs
 * 300 ms after the view is created. It builds the header, the load-more footer and the adapter,
 * and requests chunk 0 when no list is cached. Replies arrive on the static handler as
 * MUSIC_SET_MUSIC_LIST_MSG, where parseMusicSetMusciList replaces or appends items by chunk id,
 * after which the UI refreshes and the manage screens' handlers are notified. An idle scroll at
 * the list end, with fewer tracks loaded than mTotalNum, requests chunk mchunkIdNum+1. Tapping the
 * header plays the whole list, and tapping a row plays from that track.
 */
package com.oppo.swpcontrol.view.favorite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.model.NeteaseSong;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Most list state is static, so it outlives this fragment instance and is shared with any later
 * instance and with other classes that use these fields.
 */
@SuppressLint("InflateParams")
public class FavoritePlaylistFragment extends Fragment implements FavoriteActivity.OnFavoriteBackClicked{
	public static final String TAG = "FavoritePlaylistFragment";
	/**
	 * Message codes for FavoritePlaylistFragmentHandler; MSG_SHOW_SCENE_SONG_LIST and
	 * PLAY_MUSIC_INFO_MSG are handled by the same branch.
	 */
	public static final int MSG_NOTIFY_ADAPTER_REFRESH = 0;
	public static final int MSG_SHOW_SCENE_SONG_LIST = 1;
	public static final int PLAY_MUSIC_INFO_MSG = 3;
	public static final int MUSIC_SET_MUSIC_LIST_MSG = 4;
	public static final int MSG_CHANGE_PLAYLIST_NAME = 5;
	public static final int MSG_DELETE_ALL_MUSIC = 6;
	/**
	 * Song count the server reports for the set, refreshed from MyMusicListInfo in the adapter's
	 * notifyDataSetChanged. The loaded size is compared with it to decide whether more chunks
	 * remain and which count the header shows.
	 */
	private static int mTotalNum = 0;
	Context mContext = null;
	View myView = null;
	ListView playListView  = null;
	RelativeLayout mngPlaylist = null;
    private TextView totalSongNum = null;
    private ArrayList<View> itemlist = null;
    /**
     * Row index stored through ExpandInterface; -1 means no row.
     */
    private int expandPos = -1;
	public static List<NeteaseSong> songList = null;
	/**
	 * Loaded tracks of the open set, in arrival order. Null means nothing is loaded, which makes
	 * the adapter report zero rows and makes ShowDataList request chunk 0.
	 */
	public static List<SyncMediaItem> mFavoritePlaylistItemList = null;
	/**
	 * Id of the last chunk accepted, -1 before any, so that a first reply with id 0 passes the
	 * chunkId > mchunkIdNum test. Scroll paging asks for this value plus one.
	 */
	public static int mchunkIdNum = -1;
    public static boolean isMyFavoriteMusic = false;
    /**
     * Set name fixed by ShowDataList from FavoriteMyPlaylistFragment.titleName; paging requests go
     * out only while both still match.
     */
    public static String musicSetName = null;
    /**
     * Replaced in each onCreate; other classes post to the newest instance through this field.
     */
    public static FavoritePlaylistFragmentHandler mFavoritePlaylistFragmentHandler = null;
    
    private static String playlistId = "";
    /**
     * Returns the loaded set name, which the row popup menus receive as their playlist id
     * argument.
     */
    public static String getPlaylistId(){
		return musicSetName;
	}
    /**
     * Title shown in the action bar and passed to the rename screen as oldName;
     * MSG_CHANGE_PLAYLIST_NAME overwrites it.
     */
    private String musicSetOldName = "";
    /**
     * Decides in onResume and ShowDataList whether the action bar rename button is shown and
     * wired.
     */
    private boolean showRenameButton = false;
    
	private View headerPlayall = null;
	private TextView hasNoSongTv;
	private View headerView = null;
	private View footerView = null;
	private LinearLayout footerLayout = null;
	private MyItemAdapter mItemAdapter;

	/**
	 * Lets the slide-in animation run only on this instance's first onCreateView.
	 */
	boolean isCreated = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Activity context used later for inflating, Picasso tags and playback calls.
		mContext = getActivity();
		mFavoritePlaylistFragmentHandler = new FavoritePlaylistFragmentHandler();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// titleName comes from the playlist list screen; null becomes empty so the equals checks
		// below cannot throw.
		if(FavoriteMyPlaylistFragment.titleName == null ){
			FavoriteMyPlaylistFragment.titleName = "";
		}
		// A fixed marker name selects the special favorites set: it gets the localized
		// custom_my_favorite_music title and no rename button. Any other set shows its own name
		// and can be renamed.
		if(FavoriteMyPlaylistFragment.titleName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
			showRenameButton = false;
			isMyFavoriteMusic = true;
			musicSetOldName = mContext.getResources().getString(R.string.custom_my_favorite_music);
			FavoriteActivity.setFragmentTitle(musicSetOldName);
		}else{
			showRenameButton = true;
			isMyFavoriteMusic = false;
			musicSetOldName = FavoriteMyPlaylistFragment.titleName;
			FavoriteActivity.setFragmentTitle(FavoriteMyPlaylistFragment.titleName);
		}
		// Reset so that the next chunk-0 reply counts as new data.
		mchunkIdNum = -1;
		FavoriteActivity.showActionbarStyle(true);
		// Posted to a new Handler on the calling main thread, so the list is built only after this
		// callback has returned and 300 ms have passed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ShowDataList();
			}
		}, 300);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Without a parent there is no UI to build, and returning null gives the fragment no view.
		if(container == null) { return null; }
		myView = inflater.inflate(R.layout.fragment_favorite_playlist, container, false);
		
		RelativeLayout content_layout = (RelativeLayout) myView.findViewById(R.id.content_layout);
		RelativeLayout fragment_Page_Left = (RelativeLayout) myView.findViewById(R.id.fragment_Page_Left);
		
		if(isCreated){
			FragmentSlideClass.fragmentSlideInAnim(getActivity(), 
					fragment_Page_Left, content_layout);
			isCreated = false;
		}
		hasNoSongTv = (TextView) myView.findViewById(R.id.hasnosongs);
		return myView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The rename button lives in the shared action bar, so it is shown only while this
		// fragment is resumed and onStop hides it again.
		FavoriteActivity.renameBtn.setVisibility(showRenameButton ? View.VISIBLE:View.GONE);
	}
	@Override
	public void onStop() {
		super.onStop();
		FavoriteActivity.renameBtn.setVisibility(View.GONE);
	}
	/**
	 * 解析播放列表数据
	 * @param playlistDataInfo
	 */
	private void parseMusicSetMusciList(Map<String, Object> playlistDataInfo){
		// Merges one chunk reply into mFavoritePlaylistItemList. Numeric fields are read as Double
		// and truncated to int. The result depends on whether the chunk id is newer than
		// mchunkIdNum and on whether the reply's set is still the selected one.
		Log.d(TAG, "the FavoriteMyPlaylistFragment.titleName is " + FavoriteMyPlaylistFragment.titleName );
		String musicSetName = (String)playlistDataInfo.get("musicSetName");
		try {
            ((Double) playlistDataInfo.get("musicCount")).intValue();
		} catch (Exception e) {
		}
        // If chunkId is missing or not a Double, the cast fails and it stays 0, so the reply is
        // treated as the start of the list.
        double chunkIdDouble = 0.0;
        int chunkId = 0;
		try {
            chunkIdDouble = (Double) playlistDataInfo.get("chunkId");
            chunkId =(int)chunkIdDouble;
		} catch (Exception e) {
		}
		
		Object dataInfo = playlistDataInfo.get("chunk");
		// A reply without a chunk field changes nothing, not even mchunkIdNum.
		if(dataInfo==null) return;
		Gson gson = new Gson();
		// The chunk is untyped map and list data. Writing it back to JSON and parsing it with a
		// TypeToken yields typed SyncMediaItem objects.
		String destination = gson.toJson(dataInfo);
		ArrayList<SyncMediaItem> tempPlaylistItemList=new ArrayList<SyncMediaItem>();
		tempPlaylistItemList = gson.fromJson(destination, new TypeToken<List<SyncMediaItem>>() {
		}.getType());
		List<SyncMediaItem> mItemList = tempPlaylistItemList;
        // Newer chunk path. Example: after chunk 0 (mchunkIdNum 0), a reply with id 1 is appended,
        // while a second reply with id 1 falls to the else branch.
        if(chunkId>mchunkIdNum&&mItemList!=null){
			// Chunk 0 replaces the whole list with the items MyFavoriteMusic keeps after
			// filtering, and the marker set also passes the list on to MyFavoriteMusic.
			if(chunkId == 0){
				mFavoritePlaylistItemList = MyFavoriteMusic.filterUnsupportedItems(tempPlaylistItemList);// 获取歌单数据
				if(musicSetName!=null&&musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
                    MyFavoriteMusic.setMusicList(mFavoritePlaylistItemList);
                }
			}else{
				// A later chunk cannot be appended when nothing is loaded, so chunk 0 is requested
				// and mchunkIdNum is left unchanged by the early return.
				if(mFavoritePlaylistItemList  == null){
					FavoriteControl.getSetMusicListCommand(musicSetName, 0);
					return;
				}
				// Later chunks are appended to the existing list object in arrival order.
				for (SyncMediaItem item : mItemList) {
					mFavoritePlaylistItemList.add(item);
				}
				if(musicSetName!=null&&musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
                    MyFavoriteMusic.setMusicList(mFavoritePlaylistItemList);
                }
			}
			// Only an accepted newer chunk advances the counter here.
			mchunkIdNum = chunkId;
		}else {
            // Stale or repeated id: a chunk 0 still reloads the list, but only when it belongs to
            // the set currently named by titleName.
            if (chunkId == 0) {
                if (FavoriteMyPlaylistFragment.titleName != null && FavoriteMyPlaylistFragment.titleName.equals(musicSetName)){
                    mFavoritePlaylistItemList = MyFavoriteMusic.filterUnsupportedItems(tempPlaylistItemList);// 获取歌单数据
                }

                if (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")&&FavoriteMyPlaylistFragment.titleName != null && FavoriteMyPlaylistFragment.titleName.equals(musicSetName)) {
                        MyFavoriteMusic.setMusicList(mFavoritePlaylistItemList);
                }
            } else {
                // For a repeated non-zero chunk, chunk 0 is requested only when nothing is loaded
                // and the reply is for the current set.
                mchunkIdNum = -1;
                if(null == mFavoritePlaylistItemList&&FavoriteMyPlaylistFragment.titleName != null && FavoriteMyPlaylistFragment.titleName.equals(musicSetName)){
                    FavoriteControl.getSetMusicListCommand(musicSetName, 0);
                }
            }
            // On every path through this branch the reply's id becomes the last id seen. For
            // example, a repeated chunk 2 leaves mchunkIdNum at 2, and a stale chunk 0 sets it
            // back to 0.
            mchunkIdNum = chunkId;
        }
        Log.w(TAG, "set music set music list");
	}
	
	/**
	 * 清空播放列表数据
	 */
	public static void ClearFavoritePlaylistItemList(){
		// After this the adapter shows zero rows, and the next ShowDataList requests chunk 0.
		mFavoritePlaylistItemList = null;
	}
	
	/**
	 * 设置播放列表数据
	 * @param itemList
	 */
	public void setFavoritePlaylistItemList(ArrayList<SyncMediaItem> itemList) {
		// Stores the given list itself as the shared static list; later changes to either one are
		// seen by both.
		FavoritePlaylistFragment.mFavoritePlaylistItemList = itemList;
	}
	
	/**
	 * 显示播放列表
	 */
	private void ShowDataList(){
		 
		// The loaded set is fixed here; replies and scroll requests are later checked against
		// titleName through this value.
		musicSetName = FavoriteMyPlaylistFragment.titleName;
		Log.i(TAG, "musicSetName: " + musicSetName);
		// Only a missing list triggers a request; a cached list is shown as it is.
		if( mFavoritePlaylistItemList  == null){
			FavoriteControl.getSetMusicListCommand(FavoriteMyPlaylistFragment.titleName, 0);
		}		
		// Inflated without a parent because the ListView adopts it as a header view.
		headerPlayall = LayoutInflater.from(mContext).inflate(R.layout.favorite_playlist_header,null);

		mngPlaylist = (RelativeLayout) headerPlayall.findViewById(R.id.favorite_playlist_header_manage);
        // The rename listener is attached only for sets that may be renamed.
        if(showRenameButton){
			FavoriteActivity.showActionBarRenameBtn(true);
			FavoriteActivity.renameBtn.setOnClickListener(new OnClickRenameListener());
		}
 		totalSongNum = (TextView) headerPlayall.findViewById(R.id.favorite_playlist_header_number); 		
 		playListView = (ListView)myView.findViewById(R.id.favorite_playlist_listview);
 		// The header takes list position 0, so item clicks map position n to track n-1, while the
 		// adapter's own positions exclude it.
 		playListView.addHeaderView(headerPlayall);
 		footerView = LayoutInflater.from(mContext).inflate(R.layout.favorite_listview_load_more, null);
		footerLayout = (LinearLayout)footerView.findViewById(R.id.favorite_listview_load_more);
		 // The load-more footer starts hidden; the scroll listener shows it when it asks for
		 // another chunk.
		 footerLayout.setVisibility(View.GONE);
		playListView.addFooterView(footerView);
		playListView.setFooterDividersEnabled(false);
		playListView.setHeaderDividersEnabled(false);
		mItemAdapter = new MyItemAdapter(myView.getContext());
		playListView.setAdapter(mItemAdapter);
		// getResources needs the fragment to be attached, hence the isAdded check. The count shown
		// is the larger of the loaded size and mTotalNum: 120 loaded with mTotalNum 100 shows 120,
		// and 50 loaded of 100 shows 100.
		if(isAdded()){
			if(mFavoritePlaylistItemList != null && mTotalNum<mFavoritePlaylistItemList.size()){
				totalSongNum.setText("(" + HomeActivity.mContext.getResources().getString(R.string.total) + mFavoritePlaylistItemList.size() + getResources().getString(R.string.songnumunit_pl)+")");
			}else{
				totalSongNum.setText("(" + HomeActivity.mContext.getResources().getString(R.string.total) + mTotalNum + getResources().getString(R.string.songnumunit_pl)+")");
			}
		}
 		mngPlaylist.setOnClickListener(new OnClickMngPlaylistListener());

 		playListView.setOnItemClickListener(new OnMyItemClickListener());
		playListView.setOnScrollListener(new OnMyScrollListener());
		// With no rows the header, including its play-all target, is hidden.
		if(mItemAdapter.getCount() > 0){
			playListView.setHeaderDividersEnabled(true);
			headerPlayall.setVisibility(View.VISIBLE);
		}else{
			playListView.setHeaderDividersEnabled(false);
			headerPlayall.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onBackClicked(){
		back();  
		
	}
	/**
	 * 退回到上一个页面，并修改全局变量的值
	 */
	private void back(){
		Log.d(TAG, "set renamebtn gone");
		// Hides the rename button before this fragment is popped off the favorite stack.
		FavoriteActivity.showActionBarRenameBtn(false);
		FavoriteActivity.popStackItem();
	}

	/**
	 * Also set from the adapter's notifyDataSetChanged with the count from MyMusicListInfo.
	 */
	public static void setTotalNum(int totalNum) {
		FavoritePlaylistFragment.mTotalNum = totalNum;
	}

	public static int getTotalNum() {
		return mTotalNum;
	}
	
	/**
	 * 接收刷新数据的消息并更新UI
	 */
	@SuppressLint("HandlerLeak")
	public class FavoritePlaylistFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "run FavoritePlaylistFragmentHandler");
			// The handler was created in onCreate on the main thread, so every branch may touch
			// views directly.
			switch (msg.what) {
			case MSG_NOTIFY_ADAPTER_REFRESH:
				Log.d(TAG, "=====>MSG_NOTIFY_ADAPTER_REFRESH!");
				if (mItemAdapter != null) {
					mItemAdapter.notifyDataSetChanged();
				}

				break;
			case MSG_SHOW_SCENE_SONG_LIST:
			case PLAY_MUSIC_INFO_MSG:
				if (mItemAdapter != null) {
					if (HomeActivity.mContext != null) {
						// Header and footer sit outside the adapter's rows, so the current theme
						// is applied to them separately before the rows are redrawn.
						ColorUiUtil.changeTheme(headerPlayall,HomeActivity.mContext.getTheme());
						ColorUiUtil.changeTheme(footerView,HomeActivity.mContext.getTheme());
					}
					mItemAdapter.notifyDataSetChanged();
				}
				break;
			case MUSIC_SET_MUSIC_LIST_MSG:
				// This is the response to a chunk request: parse it, hide the footer, refresh, and
				// then tell any open manage screen (message what=1) that the list changed.
				parseMusicSetMusciList((Map<String, Object>)msg.obj);
				
				// Hiding the footer ends the loading state; the next end-of-list scroll then shows
				// it again before it sends the following request.
				if(footerLayout != null){
					footerLayout.setVisibility(View.GONE);
				}
				Log.d(TAG, "the MUSIC_SET_MUSIC_LIST_MSG  list is " + msg.obj.toString());
				if (mItemAdapter != null && playListView != null) {
					// The adapter is set again, not only notified, only after chunk 0 (mchunkIdNum is
					// now the reply's id), which starts the list over; setting it for a later chunk
					// would scroll the list back to the top.
					if (mchunkIdNum == 0)
						playListView.setAdapter(mItemAdapter);
					mItemAdapter.notifyDataSetChanged();
					// Toggles between the list with header and the no-songs text, depending on the
					// row count after parsing.
					if(mItemAdapter.getCount() > 0){
						hasNoSongTv.setVisibility(View.GONE);
						playListView.setFooterDividersEnabled(true);
						playListView.setHeaderDividersEnabled(true);
						headerPlayall.setVisibility(View.VISIBLE);
					}else{
						headerPlayall.setVisibility(View.GONE);
						hasNoSongTv.setVisibility(View.VISIBLE);
						playListView.setFooterDividersEnabled(false);
						playListView.setHeaderDividersEnabled(false);
					}
				}
				if(null != FavoritePlaylistManageActivity.mhandler) {
					Log.i(TAG, "mFavoritePlaylistFragmentHandler is run");
					Message msgsend = new Message();
					msgsend.what = FavoritePlaylistManageActivity.MSG_UPDATE_LIST;
					FavoritePlaylistManageActivity.mhandler.sendMessage(msgsend);
				}
				if (null != FavoritePlaylistManageFragment.mhandler) {
					Message msgsend = new Message();
					msgsend.what = FavoritePlaylistManageFragment.MSG_UPDATE_LIST;
					FavoritePlaylistManageFragment.mhandler.sendMessage(msgsend);
				}
				// Any exception here is only logged; the adapter refresh and the manage
				// notifications above have already run.
				try {
					if(isVisible()&&!isDetached()){
						if(mFavoritePlaylistItemList != null && mTotalNum<mFavoritePlaylistItemList.size()){
							totalSongNum.setText("(" + HomeActivity.mContext.getResources().getString(R.string.total) + mFavoritePlaylistItemList.size() + getResources().getString(R.string.songnumunit_pl)+")");
						}else{
							totalSongNum.setText("(" + HomeActivity.mContext.getResources().getString(R.string.total) + mTotalNum + getResources().getString(R.string.songnumunit_pl)+")");
						}
						// Once every song is loaded the footer is removed from the list. For
						// example, mTotalNum 100 with 100 loaded removes it, while 60 loaded keeps
						// it for the next page.
						if(mTotalNum<=mFavoritePlaylistItemList.size()){
							Log.d(TAG, "the remove footerview called");
							playListView.setFooterDividersEnabled(true);
							footerLayout.setVisibility(View.GONE);
							playListView.removeFooterView(footerView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_CHANGE_PLAYLIST_NAME:
				String playlistNewNameStr = msg.obj.toString();
				Log.i(TAG, "playlistNewNameStr: " + playlistNewNameStr);
				// Later rename screens receive the new name as oldName; the title changes only if
				// the fragment is visible.
				musicSetOldName = playlistNewNameStr;
				if(isVisible()){
					//修改fragment中的显示数据
					FavoriteActivity.setFragmentTitle(musicSetOldName);
				}
				break;
			case MSG_DELETE_ALL_MUSIC:
				// Reads the adapter's current count without reloading data, and only switches the
				// empty-state views to match it.
				if(mItemAdapter.getCount() == 0){
					headerPlayall.setVisibility(View.GONE);
					playListView.setFooterDividersEnabled(false);
					playListView.setHeaderDividersEnabled(false);
					hasNoSongTv.setVisibility(View.VISIBLE);
				}else{
					hasNoSongTv.setVisibility(View.GONE);
					playListView.setFooterDividersEnabled(true);
					playListView.setHeaderDividersEnabled(true);
					headerPlayall.setVisibility(View.VISIBLE);
					
				}
				break;
			default:
				break;
			}
		}
	}

	class OnClickRenameListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			//从收藏歌单的我的歌单界面进入重命名的界面
			if(ApplicationManager.getInstance().isTablet()){
				// Tablets push a rename fragment onto the favorite stack and phones start an
				// activity; both carry the same tag and oldName values.
				FavoriteRenameFragment renamefragment = new FavoriteRenameFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tag", "FavoritePlaylistFragment");
				bundle.putString("oldName", musicSetOldName);
				renamefragment.setParamBundle(bundle);
				FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), renamefragment);
			}else{
				Intent intent = new Intent();
				intent.putExtra("tag", "FavoritePlaylistFragment");
				intent.putExtra("oldName", musicSetOldName);
				intent.setClass(getActivity(), FavoriteRenameActivity.class);
				FavoritePlaylistFragment.this.startActivity(intent);
				((Activity)HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
			}
		}
	}
	/**
	 * 收藏歌单首页点击事件监听
	 */
	class OnClickMngPlaylistListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The manage screen opens only when at least one track is loaded.
			if(null != mFavoritePlaylistItemList && mFavoritePlaylistItemList.size()>0){
				if(ApplicationManager.getInstance().isTablet()){
					FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new FavoritePlaylistManageFragment());
				}else{
					Intent managePlaylistIntent = new Intent(FavoritePlaylistFragment.this.getActivity(), FavoritePlaylistManageActivity.class);
				    FavoritePlaylistFragment.this.startActivity(managePlaylistIntent);
				    ((Activity)HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                }
			}
		}
		
	}
	/**
	 * 收藏歌单首页加载更多数据监听
	 */
	class OnMyScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Paging and cover loading react only to changes of scroll state; onScroll does
			// nothing.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				Log.i(TAG, "getLastVisiblePosition: " + playListView.getLastVisiblePosition() + ", getCount: " + playListView.getCount());
				Log.i(TAG, "mItemList.size(): " + ((mFavoritePlaylistItemList == null)?0:mFavoritePlaylistItemList.size()) + ", songNum: " + mTotalNum);
				// No paging when nothing is loaded, or when the list is empty while the server
				// reports songs.
				if( mFavoritePlaylistItemList != null && ( mTotalNum == 0  || mFavoritePlaylistItemList.size() != 0) ){
					// The last visible position equals the last list index, footer included when
					// it is attached. Example: 50 of 120 loaded with mchunkIdNum 0 sends a request
					// for chunk 1.
					if( playListView.getLastVisiblePosition() == playListView.getCount()-1 && mFavoritePlaylistItemList.size() < mTotalNum ){
						// If the footer is already showing, the request is simply sent again;
						// otherwise the footer is shown first. Either way it is sent only while
						// titleName still names the loaded set.
						if(footerLayout.getVisibility() == View.VISIBLE){
							if(FavoriteMyPlaylistFragment.titleName != null && FavoriteMyPlaylistFragment.titleName.equals(musicSetName) ){
								Log.d(TAG, "mchunkIdNum is " + mchunkIdNum + "1");
								FavoriteControl.getSetMusicListCommand(musicSetName, mchunkIdNum+1);
							}
						}else{
							footerLayout.setVisibility(View.VISIBLE);
							Log.d(TAG, "FavoriteMyPlaylistFragment.titleName:musicsetname is " + FavoriteMyPlaylistFragment.titleName + ":" + musicSetName);
							if(FavoriteMyPlaylistFragment.titleName != null && FavoriteMyPlaylistFragment.titleName.equals(musicSetName)){
								Log.d(TAG, "mchunkIdNum is " + mchunkIdNum + "1");
								FavoriteControl.getSetMusicListCommand(musicSetName, mchunkIdNum+1);
						    }
						    
						}
						
					}
				}else{
					Log.i(TAG, "songNum != 0 && mItemList.size() == 0, no data.");
				}
				
				// All songs are loaded, so the footer is removed and further idle scrolls send no
				// request.
				if(mFavoritePlaylistItemList != null && mTotalNum<=mFavoritePlaylistItemList.size() ){
					Log.d(TAG, "the remove footerview called");
					playListView.setFooterDividersEnabled(true);
					footerLayout.setVisibility(View.GONE);
					playListView.removeFooterView(footerView);
				}
                // Picasso requests tagged with mContext, as in getView, pause while the list moves
                // and resume once it stops.
                Picasso.with(mContext).resumeTag(mContext);
    		}else{
                Picasso.with(mContext).pauseTag(mContext);
            }
        }
    }
    /**
     * 收藏歌单首页条目点击事件监听
     */
    class OnMyItemClickListener implements AdapterView.OnItemClickListener{
    	@Override
    	public void onItemClick(AdapterView<?> parent, View itemView, int position,	long id) {
    		Log.i(TAG, position + " position is clicked.");
    		// Position 0 is the header; for example, position 3 plays track index 2.
    		if(position > 0 && position-1 < mFavoritePlaylistItemList.size())
    		{
    			List<SyncMediaItem> mItemList = mFavoritePlaylistItemList;
    			SyncMediaItem item = mItemList.get(position-1);
    			try {
    				// Tapping the track that is already playing does nothing; the try also catches
    				// a null id on the tapped item.
    				if (NowplayingFileInfo.getmItem() != null) {
    					if (NowplayingFileInfo.getmItem().getId() != null
    							&& item.getId().equals(NowplayingFileInfo.getmItem().getId())) {
    						Log.d(TAG,"the item is same as nowplaying item, don't play again");
    						return;
    					}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			// The whole loaded list is passed together with the tapped track and its index, so
    			// playback starts at that track within the set.
    			PlayAndSyncMusic.PlaySyncParas playParas = new PlayAndSyncMusic.PlaySyncParas(mFavoritePlaylistItemList, item, musicSetName, -1, position-1);
    			PlayAndSyncMusic.startPlayFavoriteMusic(mContext, playParas);
    		}
    		else if( position == 0 )/*播放全部*/
    		{
    			// Play-all starts at the first track PlayAndSyncMusic allows to be streamed,
    			// passing index 0.
    			List<SyncMediaItem> mItemList = mFavoritePlaylistItemList;
    			SyncMediaItem mFirstitem = PlayAndSyncMusic.getFirstAllowStreamedTrack(mItemList);
    			PlayAndSyncMusic.PlaySyncParas playParas = new PlayAndSyncMusic.PlaySyncParas(mFavoritePlaylistItemList, mFirstitem, musicSetName, -1, 0);
    			PlayAndSyncMusic.startPlayFavoriteMusic(mContext, playParas);

    		}
    	}


	}
	
	/**
	 * 收藏歌单首页适配器
	 * 
	 */
	public class MyItemAdapter extends BaseAdapter implements ExpandInterface {
		private LayoutInflater mInflater;
		public MyItemAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the static list directly, so any change to it shows after the
			// next notify.
			return (mFavoritePlaylistItemList==null)?0:mFavoritePlaylistItemList.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            //从 MyMusicListInfo 中取出歌单数据，在"歌单有新增或删除时",收藏歌单总数显示也能看到立即变化;
            try {
                // Looks up the entry for musicSetName in MyMusicListInfo to refresh mTotalNum and
                // give it the first loaded track. An empty list or a null name throws, and the
                // exception is swallowed after the count may already have been set.
                List<MusicSet> mList = MyMusicListInfo.getInstance().getmusicSetList();
                for(int i = 0;mList != null &&i<mList.size();i++){
                    if(musicSetName.equals(mList.get(i).getMusicSetName())){
                        FavoritePlaylistFragment.setTotalNum(mList.get(i).getMusicCount());
						mList.get(i).setFirstSong(mFavoritePlaylistItemList.get(0));
                    }
                }
			} catch (Exception e) {
				
			}
            try {
                // Same header count rule as in ShowDataList, applied only while the fragment is
                // visible and attached.
                if(isVisible()&&!isDetached()&&mFavoritePlaylistItemList!=null && HomeActivity.mContext != null){
                    if(mTotalNum < mFavoritePlaylistItemList.size()){
						totalSongNum.setText("("
                                + HomeActivity.mContext.getResources().getString(
                                R.string.total) + mFavoritePlaylistItemList.size() + getResources().getString(R.string.songnumunit_pl)+")");
                    } else {
                        totalSongNum.setText("("
                                + HomeActivity.mContext.getResources().getString(
                                R.string.total) + mTotalNum
                                + getResources().getString(R.string.songnumunit_pl)+")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
		public boolean getPlaylistSongsCanplay(int pos) {
			return false;
		}

		@Override
		public int setExpandPosition(int pos) {
			expandPos = pos;
			return 0;
		}

		@Override
		public int getExpandPosition() {
			return expandPos;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ItemViewHolder holder;

			final SyncMediaItem item;
			Log.d(TAG, "==========>position is:"+position);
			// Rows are recycled: a new view is inflated and its children cached in an
			// ItemViewHolder tag only when no old view is passed in.
			if (view == null) {				
				holder = new ItemViewHolder();
				view = mInflater.inflate( 
						R.layout.local_music_listview_item_white,
						null);
				holder.iconLayout = (RelativeLayout) view.findViewById(R.id.localMusicIconLayout);
				holder.iconImage = (ImageView) view.findViewById(R.id.localIconImage);
				holder.nameText = (TextView) view.findViewById(R.id.localMusicNameText);
				holder.infoText = (TextView) view.findViewById(R.id.localMusicInfoText);
				holder.enterImage = (ImageView) view.findViewById(R.id.moreButton);
				holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.localMusicMoreLayout);
				holder.nowplayingIndicator=(ImageView)view.findViewById(R.id.nowplayingIndicator);
				holder.musicTag = (TextView)view.findViewById(R.id.music_tag);
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}
			
			// The ListView strips the header offset, so position indexes the list directly.
			item = mFavoritePlaylistItemList.get(position);
			String itemExt = item.getItemExtention();
			Log.d(TAG, "the itemExt is " + itemExt);
			/*tag*/
			if(itemExt.length() > 0){
				holder.musicTag.setVisibility(View.VISIBLE);
				holder.musicTag.setText(itemExt);
				Log.d(TAG, "position is " + position + " visible");
			}else{
				holder.musicTag.setVisibility(View.GONE);
				Log.d(TAG, "position is " + position + " gone");
			}
			
			// INVISIBLE keeps the indicator's space so row text does not shift between playing and
			// other rows.
			if(item.isEqual(NowplayingMediaManager.getInstance().getNowplayingItem())){
				holder.nowplayingIndicator.setVisibility(View.VISIBLE);
			}else{
				holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
			}
			/*icon*/
			holder.iconLayout.setVisibility(View.VISIBLE);
			// The default cover is loaded first, so a recycled row does not keep the previous
			// track's art while LoadArtistAlbumCover loads the real one.
			Picasso.with(mContext).load(R.drawable.local_music_cover_default).tag(mContext).into(holder.iconImage);
			LoadArtistAlbumCover.loadListMusicCover(mContext, item ,holder.iconImage, 0);
			
			/*text*/
			holder.nameText.setText(item.getTrackNameForUsb(mFavoritePlaylistItemList.get(position).getName()));
			
		
			/*more*/

			RelativeLayout moreLayout = holder.relativeLayout;
			final View parentView = view;
			holder.relativeLayout.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(ApplicationManager.getInstance().isTablet()){
						// On tablets the menu is placed at the tapped view's screen height, offset
						// 120 horizontally from the right; phones anchor it to the bottom of the
						// row's window.
						int x_y[] = new int[2];
						view.getLocationOnScreen(x_y);
						PadMusicPopupMenu mPopupMenu = new PadMusicPopupMenu(mContext,
								ChunkCal.getItemIndex(item, mFavoritePlaylistItemList),
								item, mFavoritePlaylistItemList, getPlaylistId());
						Log.d(TAG, "the location x:y is " + x_y[0] + ":" + x_y[1]);
						mPopupMenu.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 120, x_y[1]);
					}else{
						MusicPopupMenu mPopupMenu = new MusicPopupMenu(mContext,
								ChunkCal.getItemIndex(item, mFavoritePlaylistItemList),
								item, mFavoritePlaylistItemList, getPlaylistId());
						mPopupMenu.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					}
				}
			});

			// Unsupported formats stay at full opacity only when the current group is a DAC
			// device. Otherwise the row is dimmed to 0.4 and its more-button listener is removed.
			if(item.isItemFormatSupported()){
				view.setAlpha(1.0f);
			}else{
				if(SpeakerManager.isCurGroupDacDevice()){
					view.setAlpha(1.0f);
				}else{
					view.setAlpha(0.4f);
					holder.relativeLayout.setOnClickListener(null);
				}	
			}
			// The info line is the artist, then the album when it is non-empty, then the source
			// label when FavoriteHelper returns one; for example, "artist - album -- source".
			String formatSource = FavoriteHelper.getTypeSource(item, item.getItemType(), mContext);
			if(formatSource != null && mFavoritePlaylistItemList.get(position).getAlbum() != null && !mFavoritePlaylistItemList.get(position).getAlbum().equals(""))
			{
				holder.infoText.setText(mFavoritePlaylistItemList.get(position).getArtist() + " - " + mFavoritePlaylistItemList.get(position).getAlbum() + " -- " + formatSource);
			}
			else if(formatSource != null) {
				holder.infoText.setText(mFavoritePlaylistItemList.get(position).getArtist() + " -- " + formatSource);
			} else {
				holder.infoText.setText(mFavoritePlaylistItemList.get(position).getArtist());
			}			
			holder.infoText.setVisibility(View.VISIBLE);
			return view;
		}
	}	
	
	/**
	 * 收藏歌单首页Item
	 * 
	 */
		public class ItemViewHolder {
			/**
			 * Child views looked up once when a row is inflated, then reused through the view's
			 * tag.
			 */
			ImageView iconImage = null;
			TextView nameText = null;
			TextView infoText = null;
			ImageView nowplayingIndicator = null;
			ImageView enterImage = null;
			RelativeLayout relativeLayout = null;
			RelativeLayout iconLayout = null;
			LinearLayout listMoreLayout = null;
			TextView musicTag = null;
		}
}
