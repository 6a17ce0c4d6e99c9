/*
 * Shows one favourite-music set as a scrolling list, loads it from the server in numbered chunks,
 * and starts playback when a row or the header is tapped. The song list, total count, last merged
 * chunk id, handler and adapter are static, so other classes can read them and post to the
 * handler. Replies to FavoriteControl.getSetMusicListCommand come back as
 * MUSIC_SET_MUSIC_LIST_MSG, and parseMusicSetMusciList then replaces or extends
 * mFavoritePlaylistItemList and advances mchunkIdNum. The list view, header, footer and adapter
 * are built only in ShowDataList, which runs 300 ms after onViewCreated, so until then they are
 * null. Scrolling to the bottom asks for chunk mchunkIdNum+1 until the cached list reaches
 * mTotalNum, and then the loading footer is removed.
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
import com.oppo.swpcontrol.view.nowplaying.IRefeshViewListener;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the favourite playlist; acts on the activity's back button and on now-playing
 * refresh callbacks registered in onCreate.
 */
@SuppressLint("HandlerLeak")
public class FavoriteMusicPlaylistFragment extends Fragment implements FavoriteActivity.OnFavoriteBackClicked, IRefeshViewListener {
	public static final String TAG = "FavoriteMusicPlaylistFragment";
	
	/**
	 * What codes for FavoriteMusicPlaylistFragmentHandler; MSG_SHOW_SCENE_SONG_LIST and
	 * PLAY_MUSIC_INFO_MSG get the same handling.
	 */
	public static final int MSG_NOTIFY_ADAPTER_REFRESH  = 0;
	public static final int MSG_SHOW_SCENE_SONG_LIST = 1;
	public static final int PLAY_MUSIC_INFO_MSG = 3;
	public final static int MUSIC_SET_MUSIC_LIST_MSG = 4;
	public final static int MSG_CHANGE_PLAYLIST_NAME = 5;
	public final static int MSG_DELETE_ALL_MUSIC = 6;
	Context mContext = null;
	View myView = null;
	ListView playListView = null;
	RelativeLayout mngPlaylist = null;
	private TextView hasNoSongTv;
	private TextView totalSongNum = null;
	private ArrayList<View> itemlist = null;
	/**
	 * Row marked as expanded; -1 means none. It is read and written only through the adapter's
	 * ExpandInterface methods.
	 */
	private int expandPos = -1;
	/**
	 * Latest set name from MSG_CHANGE_PLAYLIST_NAME, passed to the rename screen as "oldName".
	 */
	private String musicSetOldName = "";

	private boolean showRenameButton = false; // show rename button or not

	public boolean isMyFavoriteMusic = false;
	/**
	 * Static set id, shared by every instance; used for chunk requests, play calls and the popup
	 * menus.
	 */
	public static String musicSetName;
	
	public static String getPlaylistId() {
		return musicSetName;
	}


    public static List<NeteaseSong> songList = null;

	/**
	 * Song list the adapter reads directly; null means nothing has been loaded yet, and
	 * ShowDataList then falls back to the MyFavoriteMusic cache.
	 */
	public static List<SyncMediaItem> mFavoritePlaylistItemList = null;
	/**
	 * Total song count from the reply's "musicCount"; it can exceed the loaded size while chunks
	 * are still outstanding.
	 */
	private static int mTotalNum;
	private String playlistId = "";

	/**
	 * Id of the last chunk merged; -1 means none, so chunk 0 always counts as newer. The scroll
	 * listener asks for mchunkIdNum+1.
	 */
	public static int mchunkIdNum = -1;
	private View headerPlayall = null;
	private View headerView = null;
	private View footerView = null;
	private LinearLayout footerLayout = null;
	boolean isCreated = true;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Built on the main thread with its looper, so replies posted from other threads are
		// handled on the UI thread.
		mFavoriteMusicPlaylistFragmentHandler = new FavoriteMusicPlaylistFragmentHandler();

		// Fixed set id; because the field is static, getPlaylistId returns this same value to
		// callers outside the fragment.
		musicSetName = "c618853332765488968726c0c8f273064f5cf3b1";
		// Registration for onRefesh; it is undone in onDestroy.
		NowplayingMediaManager.getInstance().registerRefreshView(this);
	}
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// Resetting to -1 makes the first reply, chunk 0, count as newer so it replaces the list.
		mchunkIdNum = -1;

		// The Handler is created on the main thread, so ShowDataList runs there 300 ms after the
		// view exists, unless the page has been left by then.
		Handler handler = new Handler();	
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				ShowDataList();
			}
		}, 300);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without a container no view is made, and the fragment has no UI.
		if(container == null)
			return null;
		myView = inflater.inflate(R.layout.fragment_favorite_playlist, container, false);
		hasNoSongTv = (TextView) myView.findViewById(R.id.hasnosongs);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		// Pending messages are dropped before the statics are nulled, so a queued reply cannot
		// reach a released adapter; other classes check these statics for null before posting.
		NowplayingMediaManager.getInstance().unRegisterRefreshView(this);
		if (mFavoriteMusicPlaylistFragmentHandler != null) {
			mFavoriteMusicPlaylistFragmentHandler.removeCallbacksAndMessages(null);
		}
		mFavoriteMusicPlaylistFragmentHandler = null;
		mItemAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onStop()
	{
		// The activity's shared edit view is hidden whenever this page leaves the screen.
		FavoriteActivity.favoriteEditView.setVisibility(View.GONE);
		super.onStop();
	}

	@Override
	public void onResume()
	{

		super.onResume();
	}

	@Override
	public void onBackClicked()
	{
		back();
	}

	/**
	 * Dropping the shared list makes the next ShowDataList read the cache again or ask the server.
	 */
	public static void ClearFavoritePlaylistItemList(){
		mFavoritePlaylistItemList=null;
	}

	public void setFavoritePlaylistItemList(ArrayList<SyncMediaItem> list){
		mFavoritePlaylistItemList = list;
	}
	
	/**
	 * Builds the list UI. If neither the shared list nor the cache has songs, chunk 0 is requested
	 * and the rows fill in later through the handler.
	 */
	private void ShowDataList()
	{
		Log.i(TAG, "musicSetName: " + musicSetName);
		if (mFavoritePlaylistItemList == null) {
			mFavoritePlaylistItemList = MyFavoriteMusic.getInstance().getMusicList();
		}
		if (mFavoritePlaylistItemList == null || mFavoritePlaylistItemList.size() == 0) {
			FavoriteControl.getSetMusicListCommand(musicSetName, 0);
		}
		// add header and footer
		headerPlayall = LayoutInflater.from(mContext).inflate(R.layout.favorite_playlist_header, null);
		mngPlaylist = (RelativeLayout) headerPlayall.findViewById(R.id.favorite_playlist_header_manage);
		totalSongNum = (TextView) headerPlayall.findViewById(R.id.favorite_playlist_header_number);
		playListView = (ListView) myView.findViewById(R.id.favorite_playlist_listview);
		// The header takes list position 0, so the click listener maps song rows to index
		// position-1.
		playListView.addHeaderView(headerPlayall);
		footerView = LayoutInflater.from(mContext).inflate(R.layout.favorite_listview_load_more, null);
		footerLayout = (LinearLayout) footerView.findViewById(R.id.favorite_listview_load_more);
		// The footer is a loading row that stays hidden until the scroll listener asks for another
		// chunk.
		footerLayout.setVisibility(View.GONE);
		playListView.addFooterView(footerView);
		playListView.setFooterDividersEnabled(false);
		playListView.setHeaderDividersEnabled(false);
		mItemAdapter = new MyItemAdapter(myView.getContext());
		playListView.setAdapter(mItemAdapter);
		// The count shows the larger of mTotalNum and the loaded size: with total 50 and 20 loaded
		// it reads 50; with total 50 and 60 loaded it reads 60.
		if(mFavoritePlaylistItemList != null && mTotalNum<mFavoritePlaylistItemList.size()){
			totalSongNum.setText("("+HomeActivity.mContext.getResources().getString(R.string.total)+mFavoritePlaylistItemList.size()+getResources().getString(R.string.songnumunit_pl)+")");
		}else{
			totalSongNum.setText("("+HomeActivity.mContext.getResources().getString(R.string.total)+mTotalNum+getResources().getString(R.string.songnumunit_pl)+")");
		}
		mngPlaylist.setOnClickListener(new OnClickMngPlaylistListener());
		playListView.setOnItemClickListener(new OnMyItemClickListener());
		playListView.setOnScrollListener(new OnMyScrollListener());
		// The play-all header shows only when there is at least one song.
		if ( mItemAdapter.getCount() > 0 ) {
			playListView.setHeaderDividersEnabled(true);
			headerPlayall.setVisibility(View.VISIBLE);
		}else{
			playListView.setHeaderDividersEnabled(false);
			headerPlayall.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens FavoriteRenameActivity with this fragment's TAG and the current name, sliding in from
	 * the right.
	 */
	class OnClickRenameListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("tag",TAG);
            intent.putExtra("oldName",musicSetOldName);
            intent.setClass(getActivity(), FavoriteRenameActivity.class);
            startActivity(intent);
            ((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right,R.anim.activity_slide_out_left);
        }
    }
	
	/**
	 * Opens the manage screen only when songs are loaded: on a tablet as a fragment over the
	 * current stack item, on a phone as a separate activity.
	 */
	class OnClickMngPlaylistListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			if( mFavoritePlaylistItemList != null && mFavoritePlaylistItemList.size() > 0 ){
			    if (ApplicationManager.getInstance().isTablet()) {
			        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new FavoriteMusicPlaylistManageFragment());
			    } else {
                    Intent intent = new Intent(getActivity(), FavoriteMusicPlaylistManageActivity.class);
                    startActivity(intent);
                    ((Activity) HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                }
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class FavoriteMusicPlaylistFragmentHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Log.d("FavoriteMusicPlaylistFragment", "run FavoriteMusicPlaylistFragmentHandler");

			switch (msg.what) {
			// Redraws the rows from the shared list.
			case MSG_NOTIFY_ADAPTER_REFRESH:
				Log.d(TAG, "=====>MSG_NOTIFY_ADAPTER_REFRESH!");
				if (mItemAdapter != null) {
					mItemAdapter.notifyDataSetChanged();
				}
				break;
			case MUSIC_SET_MUSIC_LIST_MSG:
				// msg.obj must be the reply map. The adapter is set again so the list view
				// rebuilds with the new data, only after chunk 0 (mchunkIdNum is now the reply's
				// id), which starts the list over; for a later chunk it would scroll to the top.
				parseMusicSetMusciList((Map<String, Object>) msg.obj);
				// A chunk has arrived, so the loading row is hidden.
				if( footerLayout != null ){
					footerLayout.setVisibility(View.GONE);
				}
				Log.d(TAG, "the MUSIC_SET_MUSIC_LIST_MSG  list is "+(msg.obj).toString());
				if (mItemAdapter != null && playListView !=null) {
					if (mchunkIdNum == 0)
						playListView.setAdapter(mItemAdapter);
					if(mItemAdapter.getCount() == 0){
						headerPlayall.setVisibility(View.GONE);
						hasNoSongTv.setVisibility(View.VISIBLE);
						playListView.setFooterDividersEnabled(false);
						playListView.setHeaderDividersEnabled(false);
						mItemAdapter.notifyDataSetChanged();
					}else{
						hasNoSongTv.setVisibility(View.GONE);
						playListView.setFooterDividersEnabled(true);
						playListView.setHeaderDividersEnabled(true);
						headerPlayall.setVisibility(View.VISIBLE);
						mItemAdapter.notifyDataSetChanged();
					}
				}

				// Tells whichever manage screen currently has a handler to reload its list.
				if(FavoriteMusicPlaylistManageActivity.mhandler != null) {
				    android.os.Message msg1 = new android.os.Message();
				    msg1.what = FavoriteMusicPlaylistManageActivity.MSG_UPDATE_LIST;
				    Log.i(TAG, "mFavoriteMusicPlaylistFragmentHandler is run");
				    FavoriteMusicPlaylistManageActivity.mhandler.sendMessage(msg1);
				}
				if(FavoriteMusicPlaylistManageFragment.mhandler != null) {
                    android.os.Message msg2 = new android.os.Message();
                    msg2.what = FavoriteMusicPlaylistManageFragment.MSG_UPDATE_LIST;
                    Log.i(TAG, "mFavoriteMusicPlaylistFragmentHandler is run");
                    FavoriteMusicPlaylistManageFragment.mhandler.sendMessage(msg2);
                }

				try {
					// Labels are touched only while the fragment is shown; exceptions thrown here
					// are caught and logged.
					if(FavoriteMusicPlaylistFragment.this.isVisible() && !FavoriteMusicPlaylistFragment.this.isDetached()){
						if(mFavoritePlaylistItemList != null && mTotalNum<mFavoritePlaylistItemList.size()){
							totalSongNum.setText("("+HomeActivity.mContext.getResources().getString(R.string.total)+mFavoritePlaylistItemList.size()+getResources().getString(R.string.songnumunit_pl)+")");
						}else{
							totalSongNum.setText("("+HomeActivity.mContext.getResources().getString(R.string.total)+mTotalNum+getResources().getString(R.string.songnumunit_pl)+")");
						}
						// Once every song is loaded (for example total 45 and 45 in the list), the
						// footer is removed so scrolling stops showing a loading row.
						if(mTotalNum <= mFavoritePlaylistItemList.size()){
							Log.d(TAG,"the remove footerview called");
							playListView.setFooterDividersEnabled(true);
							footerLayout.setVisibility(View.GONE);
							playListView.removeFooterView(footerView);
						}
					}
				}catch (Exception e){e.printStackTrace();}
				break;
			// Both codes reapply the current theme to the header and footer and redraw the rows.
			case MSG_SHOW_SCENE_SONG_LIST:
			case PLAY_MUSIC_INFO_MSG:
				if (mItemAdapter != null) {
					if (HomeActivity.mContext != null) {
						ColorUiUtil.changeTheme(headerPlayall, HomeActivity.mContext.getTheme());
						ColorUiUtil.changeTheme(footerView, HomeActivity.mContext.getTheme());
					}
					mItemAdapter.notifyDataSetChanged();
				}		
				break;
			case MSG_CHANGE_PLAYLIST_NAME:
				// msg.obj carries the new name; the title is changed only while this fragment is
				// visible.
				String playlistNewNameStr = msg.obj.toString();
				Log.i(TAG, "playlistNewNameStr: " + playlistNewNameStr);
				musicSetOldName = playlistNewNameStr;
				if(FavoriteMusicPlaylistFragment.this.isVisible()){
					FavoriteActivity.setFragmentTitle(musicSetOldName);
				}
				break;
			// After a delete-all, the empty-state text or the header is shown depending on whether
			// the adapter still has rows.
			case MSG_DELETE_ALL_MUSIC:
				if (mItemAdapter != null && playListView != null) {
					try{
						if (mItemAdapter.getCount() == 0) {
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
					}catch (Exception e){e.printStackTrace();}

					mItemAdapter.notifyDataSetChanged();
				}
			}
	    }
	}

	/**
	 * Adapter over the static shared list; it keeps no copy, so changes to
	 * mFavoritePlaylistItemList show after the next notify.
	 */
	public class MyItemAdapter extends BaseAdapter implements ExpandInterface
	{
		private LayoutInflater mInflater;

	    public MyItemAdapter( Context context )
	    {
                mInflater = LayoutInflater.from(context);
		}


		@Override
	    public int getCount()
	    {
			// A null list counts as zero rows.
			if(mFavoritePlaylistItemList == null){
				return 0;
			}else{
				return mFavoritePlaylistItemList.size();
			}
	    }

	    @Override
	    public Object getItem(int position)
	    {
	        return null;
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        return 0;
	    }

		@Override
		public boolean getPlaylistSongsCanplay(int position) {
			return false;
		}

		/**
		 * Besides redrawing, updates the count label with the same rule as ShowDataList: the
		 * larger of mTotalNum and the loaded size.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			try {
				List<MusicSet> musicSetList = MyMusicListInfo.getInstance().getmusicSetList();
				for( int i = 0; musicSetList != null && i < musicSetList.size(); i++){
					if (musicSetName.equals( musicSetList.get(i).getMusicSetName()) ) {
					}
				}
			}catch(Exception e){
			}
			try{
				if(FavoriteMusicPlaylistFragment.this.isVisible() && !FavoriteMusicPlaylistFragment.this.isDetached()){
					if(mFavoritePlaylistItemList != null && HomeActivity.mContext != null){
						if(mTotalNum>=mFavoritePlaylistItemList.size()){
							totalSongNum.setText("("+HomeActivity.mContext.getResources().getString(R.string.total)+mTotalNum+getResources().getString(R.string.songnumunit_pl)+")");
						}else{
							totalSongNum.setText("("+HomeActivity.mContext.getResources().getString(R.string.total)+mFavoritePlaylistItemList.size()+getResources().getString(R.string.songnumunit_pl)+")");
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Rows are recycled; the holder stored in the view's tag saves the child lookups.
		 */
		public View getView(final int position, View view, ViewGroup parent)
		{
			ItemViewHolder holder;
			if (view == null) {
				holder = new ItemViewHolder();
				view = mInflater.inflate(R.layout.local_music_listview_item_white, null);
				holder.iconLayout = (RelativeLayout) view.findViewById(R.id.localMusicIconLayout);
				holder.iconImage = (ImageView) view.findViewById(R.id.localIconImage);
				holder.nameText = (TextView) view.findViewById(R.id.localMusicNameText);
				holder.infoText = (TextView) view.findViewById(R.id.localMusicInfoText);				
				holder.enterImage = (ImageView) view.findViewById(R.id.moreButton);
				holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.localMusicMoreLayout);
				holder.nowplayingIndicator = (ImageView) view.findViewById(R.id.nowplayingIndicator);
				holder.musicTag = (TextView) view.findViewById(R.id.music_tag);
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}

			Log.d(TAG, "==========>position is:"+position);
			final SyncMediaItem item = mFavoritePlaylistItemList.get(position);
			final String itemExt = item.getItemExtention();
			Log.d(TAG, "the itemExt is "+itemExt);
			// The extension label shows only when the item has a non-empty extension string.
			if(itemExt.length()>0){
				holder.musicTag.setVisibility(View.VISIBLE);
				holder.musicTag.setText(itemExt);
				Log.d(TAG,"position is "+position+ " visible");
			}else{
				holder.musicTag.setVisibility(View.GONE);
				Log.d(TAG,"position is "+position+ " gone");
			}
			// INVISIBLE rather than GONE keeps the indicator's space, so the row text does not
			// shift when playback moves.
			if (item.isEqual(NowplayingMediaManager.getInstance().getNowplayingItem())) {
				holder.nowplayingIndicator.setVisibility(View.VISIBLE);
			}else {
				holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
			}
			holder.iconLayout.setVisibility(View.VISIBLE);
			// The default cover is set first and tagged with the context, so the scroll listener's
			// pause and resume apply to it; then LoadArtistAlbumCover is asked for the item's own
			// cover.
			Picasso.with(mContext).load(R.drawable.local_music_cover_default).tag(mContext).into(holder.iconImage);
			LoadArtistAlbumCover.loadListMusicCover(mContext, item, holder.iconImage, 0);	
			holder.nameText.setText(item.getTrackNameForUsb(mFavoritePlaylistItemList.get(position).getName()));
			final View parentView = view;
			holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if (ApplicationManager.getInstance().isTablet()) {
						int location[] = new int[2];
						v.getLocationOnScreen(location);
						// The popup gets the item, its index from ChunkCal.getItemIndex, the whole
						// list and the set id. On a tablet it is pinned to the right edge, 120 px
						// in, at the tapped view's screen y.
						PadMusicPopupMenu padMusicPopupMenu = new PadMusicPopupMenu(mContext,ChunkCal.getItemIndex(item,mFavoritePlaylistItemList), item, mFavoritePlaylistItemList, getPlaylistId());
						Log.d(TAG, "the location x:y is "+location[0]+":"+location[1]);
						padMusicPopupMenu.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 120, location[1]);
					} else {
						new MusicPopupMenu(mContext,ChunkCal.getItemIndex(item,mFavoritePlaylistItemList),item, mFavoritePlaylistItemList, getPlaylistId()).showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					}
				}
			});

			
			// An unsupported format is dimmed to 40% and its more button disabled, unless the
			// current speaker group is a DAC device.
			if (item.isItemFormatSupported()) {
				view.setAlpha(1f);
			} else {
				if (SpeakerManager.isCurGroupDacDevice())
					view.setAlpha(1f);
				else {
					view.setAlpha(0.4f);
					holder.relativeLayout.setOnClickListener(null);
				}
			}

			
			// The info line is "artist - album -- source" when both exist, "artist -- source"
			// without an album, and the artist alone when there is no source.
			String sourceStr = FavoriteHelper.getTypeSource(item, item.getItemType(), mContext);
			if (sourceStr == null || mFavoritePlaylistItemList.get(position).getAlbum() == null || mFavoritePlaylistItemList.get(position).getAlbum().equals("")) {
				if (sourceStr != null) {
					holder.infoText.setText(mFavoritePlaylistItemList.get(position).getArtist() + " -- " + sourceStr);
				} else {
					holder.infoText.setText(mFavoritePlaylistItemList.get(position).getArtist());
				}
			} else {
				holder.infoText.setText(mFavoritePlaylistItemList.get(position).getArtist() + " - " + mFavoritePlaylistItemList.get(position).getAlbum() + " -- " + sourceStr);
			}				
			holder.infoText.setVisibility(View.VISIBLE);
			
			return view;
		}

		@Override
		public int getExpandPosition() {
			return expandPos;
		}			

		/**
		 * The value is stored in the fragment's field; the return is always 0.
		 */
		@Override
		public int setExpandPosition(int expandPos) {
			FavoriteMusicPlaylistFragment.this.expandPos = expandPos;
			return 0;
		}
	 }

	/**
	 * Caches one row's child views so getView can reuse them.
	 */
	public class ItemViewHolder
	{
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

	
	/**
	 * Static, so other classes can set the count that the label and the scroll listener compare
	 * against.
	 */
	public static void setTotalNum(int totalNum){
		mTotalNum = totalNum;
	}
	public static int getTotalNum(){
		return mTotalNum;
	}
	
	/**
	 * Merges one chunk reply. Numbers arrive as Double and are truncated; a missing or mistyped
	 * musicCount leaves mTotalNum unchanged, and a missing chunkId counts as 0.
	 */
	private void parseMusicSetMusciList(Map<String,Object> result){
		String musicSetName = (String) result.get("musicSetName");

		try {
			mTotalNum = ((Double) result.get("musicCount")).intValue();
			Log.d(TAG, "the mTotalNum is "+mTotalNum);
		}catch (Exception e){}
		int chunkId = 0;
		try {
			chunkId = ((Double) result.get("chunkId")).intValue();
		}catch (Exception e){}


		Object obj_list = result.get("chunk");
		if (obj_list != null) {
			// The chunk is turned back into JSON and parsed again as a typed list of
			// SyncMediaItem.
			Gson gson = new Gson();
			String jsonMusicSetMusicList = gson.toJson(obj_list);
			List<SyncMediaItem> list = null;
			list = new ArrayList<SyncMediaItem>();
			Type fooType = new TypeToken<List<SyncMediaItem>>() {}.getType();
	        list = gson.fromJson(jsonMusicSetMusicList, fooType);	

			Log.d(TAG, "the chunkId is "+chunkId);
			Log.d(TAG, "the mchunkidNum is "+mchunkIdNum);
			Log.d(TAG, "the list is "+list);
			Log.d(TAG, "the musicSetName is "+musicSetName);
			Log.d(TAG, "the FavoriteControl.MyFavoritePlayListStringContant is "+FavoriteControl.MyFavoritePlayListStringContant);
			// A newer chunk is merged only when the reply's set name equals
			// FavoriteControl.MyFavoritePlayListStringContant. Chunk 0 replaces the list with a
			// filtered copy and caches the full list; a later chunk is appended to both. With
			// mchunkIdNum 1, chunk 2 is appended and the counter becomes 2, while a repeated chunk
			// 1 goes to the else branch.
			if ( chunkId > mchunkIdNum && list != null) {
				if (chunkId == 0) {
					if (musicSetName != null && musicSetName.equals(FavoriteControl.MyFavoritePlayListStringContant)) {
						mFavoritePlaylistItemList = MyFavoriteMusic.filterUnsupportedItems((ArrayList)list);
						MyFavoriteMusic.getInstance().setMusicList((ArrayList)list);
					}
				}else{
					// A later chunk with no base list cannot be appended, so loading starts again
					// from chunk 0 and the counter is left as it is.
					if( mFavoritePlaylistItemList == null ){
						FavoriteControl.getSetMusicListCommand(musicSetName, 0);
						return;
					}
					if (musicSetName!= null && musicSetName.equals(FavoriteControl.MyFavoritePlayListStringContant)) {
						for (SyncMediaItem item : list) {
							mFavoritePlaylistItemList.add(item);
						}
						MyFavoriteMusic.addMusicList((ArrayList)list);
					}					
				}
				mchunkIdNum = chunkId;
			}else{
				// An older or repeated chunk 0 still reloads: with mchunkIdNum 3, chunk 0 replaces
				// the list and resets the counter to 0. An older later chunk is ignored unless the
				// list is gone, in which case the counter is reset to -1 and chunk 0 is requested.
				if (chunkId == 0) {
					if (musicSetName != null && musicSetName.equals(FavoriteControl.MyFavoritePlayListStringContant)) {
						mFavoritePlaylistItemList = MyFavoriteMusic.filterUnsupportedItems((ArrayList)list);
						MyFavoriteMusic.setMusicList((ArrayList)list);
					}
					mchunkIdNum = chunkId;
				}else{
					if ( mFavoritePlaylistItemList == null ){
						mchunkIdNum = -1;
						FavoriteControl.getSetMusicListCommand(musicSetName, 0);
					}
				}
			}

			Log.w(TAG, "set music set music list");
			
		}
	}
	
	class OnMyItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id)
		{
			Log.i(TAG, position+" position is clicked.");
			// Position 0 is the play-all header; song rows start at 1.
			if (position > 0){
				if (mFavoritePlaylistItemList == null || position - 1 >= mFavoritePlaylistItemList.size()) {
					// the footer row has no song behind it
					return;
				}
				SyncMediaItem selitem = mFavoritePlaylistItemList.get(position - 1);
				try {
					// Tapping the song that is already playing does nothing; any exception in this
					// check is caught and the song is played.
					if(NowplayingFileInfo.getmItem() != null && NowplayingFileInfo.getmItem().getId() != null && selitem.getId().equals(NowplayingFileInfo.getmItem().getId())) {
							Log.d(TAG,"the item is same as nowplaying item, don't play again");
							return;
					}
				}catch (Exception e){e.printStackTrace();}
				// Plays from this song within the whole list, passing its list index.
				PlayAndSyncMusic.startPlayFavoriteMusic(mContext, new PlayAndSyncMusic.PlaySyncParas(mFavoritePlaylistItemList, selitem, musicSetName, -1, position - 1));
			} else if (position == 0) {
				// The header plays from the first track that may be streamed.
				SyncMediaItem currentItem = PlayAndSyncMusic.getFirstAllowStreamedTrack(mFavoritePlaylistItemList);
				PlayAndSyncMusic.startPlayFavoriteMusic(mContext, new PlayAndSyncMusic.PlaySyncParas(mFavoritePlaylistItemList, currentItem, musicSetName, -1, 0));
			}
		}
	}
	
	class OnMyScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Work is done only when scrolling stops.
			if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
				Log.i(TAG, "getLastVisiblePosition: "+playListView.getLastVisiblePosition()+", getCount: "+playListView.getCount());
				Log.i(TAG, "mItemList.size(): "+(mFavoritePlaylistItemList == null ? 0 : mFavoritePlaylistItemList.size())+", songNum: "+mTotalNum);
				// The conditions: the list exists and either the total is 0 or some songs are
				// loaded. If the last visible row is the last row and the cache holds fewer than
				// mTotalNum songs, the footer is shown and chunk mchunkIdNum+1 is requested. For
				// example, total 45 with 20 cached asks for the next chunk, and a repeated request
				// is dropped by the chunk-id check in parseMusicSetMusciList.
				if (mFavoritePlaylistItemList != null && ( mTotalNum == 0 || mFavoritePlaylistItemList.size() != 0) ) {									
					if ( playListView.getLastVisiblePosition() == playListView.getCount() - 1
							&& MyFavoriteMusic.getMusicListAll().size() <mTotalNum) {
						if (footerLayout.getVisibility() == View.VISIBLE) {
							Log.d(TAG,"mchunkIdNum is "+mchunkIdNum+"1");
							FavoriteControl.getSetMusicListCommand(musicSetName, mchunkIdNum+1);
						}else{
							footerLayout.setVisibility(View.VISIBLE);
							Log.d(TAG,"mchunkIdNum is "+mchunkIdNum+"1");
							FavoriteControl.getSetMusicListCommand(musicSetName, mchunkIdNum+1);
						}

					}
				} else {
					Log.i(TAG, "songNum != 0 && mItemList.size() == 0, no data.");
				}

				// Once the cache holds the total, the footer is removed for good.
				if(mFavoritePlaylistItemList != null && mTotalNum <= MyFavoriteMusic.getMusicListAll().size()) {
					Log.d(TAG,"the remove footerview called");
					playListView.setFooterDividersEnabled(true);
					footerLayout.setVisibility(View.GONE);
					playListView.removeFooterView(footerView);
				}

				// Cover loads tagged with the context are paused while scrolling and resumed when
				// it stops.
				Picasso.with(mContext).resumeTag(mContext);

			} else {
				Picasso.with(mContext).pauseTag(mContext);
			}
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    }
	}

	/**
	 * Static so other classes can post replies here; null before onCreate and after onDestroy.
	 */
	public static FavoriteMusicPlaylistFragmentHandler mFavoriteMusicPlaylistFragmentHandler = null;
	
	/**
	 * Set by ShowDataList and nulled in onDestroy; handler cases and callbacks check it for null.
	 */
	public static MyItemAdapter mItemAdapter = null;

	private void back(){
		Log.d(TAG, "set renamebtn gone");
		// The rename button is hidden before this page is popped off the activity's stack.
		FavoriteActivity.showActionBarRenameBtn(false);
		FavoriteActivity.popStackItem();
	}

	/**
	 * When the theme changes, the header and footer are restyled. The rows are always redrawn so
	 * the now-playing indicator follows playback.
	 */
	@Override
	public void onRefesh(boolean isChanged) {
		if (isChanged && HomeActivity.mContext != null) {
			ColorUiUtil.changeTheme(headerPlayall, HomeActivity.mContext.getTheme());
			ColorUiUtil.changeTheme(footerView, HomeActivity.mContext.getTheme());
		}

		if (mItemAdapter != null)
			mItemAdapter.notifyDataSetChanged();
	}

	/**
	 * The shared list is emptied in place before being nulled, so any other holder of the same
	 * list also sees it empty; then each adapter that exists is notified.
	 */
	protected void cleanData(){
		 if (mFavoritePlaylistItemList != null) {
			 mFavoritePlaylistItemList.clear();
			 mFavoritePlaylistItemList = null;
		 }
		if (mItemAdapter != null) {
			mItemAdapter.notifyDataSetChanged();		
		}
		if (FavoriteMusicPlaylistManageActivity.mAdapter != null) {
			FavoriteMusicPlaylistManageActivity.mAdapter.notifyDataSetChanged();		
		}
		if (FavoriteMusicPlaylistManageFragment.mAdapter != null) {
			FavoriteMusicPlaylistManageFragment.mAdapter.notifyDataSetChanged();
		}
	}

}
