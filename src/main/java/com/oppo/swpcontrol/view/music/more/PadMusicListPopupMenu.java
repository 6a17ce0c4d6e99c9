/*
 * Shows a tablet-style popup menu for one track of a music list as a Dialog and runs the action
 * the user picks. The constructor inflates the layout and fills the header from the source object
 * and type. It then sets which buttons show and wires their clicks. showAtLocation places the
 * window beside an anchor view and shows it. Actions either queue the track into the sync playlist
 * or open a favorite, speaker, artist or album fragment on top of the hosting activity's stack.
 * show, hide and the dismiss methods keep HomeActivity's current-popup reference in step with the
 * dialog.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.custom.CustomLoginDialog;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.share.SharePadActivity;
import com.oppo.swpcontrol.view.xiami.artist.ArtistAlbumListFragment;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMArtist;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMRank;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;

import java.util.List;
import java.util.Map;

/**
 * Built on Dialog, so placement is done by editing the dialog window's layout attributes in
 * showAtLocation; the two showAsDropDown overloads do nothing.
 */
public class PadMusicListPopupMenu extends Dialog{
	private static final String TAG = "PadMusicListPopupMenu";
	/**
	 * Index into mList of the track the actions work on; every action reads mList.get(mPosition),
	 * so it must be within the list's bounds.
	 */
	private int mPosition = 0;
	/**
	 * Supplies the item type read by configBtn, the id for the favorite query, and the artist and
	 * album ids for the lookup buttons; it must not be null.
	 */
	private SyncMediaItem mItem = null;
	/**
	 * Untyped list whose elements are cast to SyncMediaItem for actions, or to XMSong for the
	 * cover when mtype is 4 or 5.
	 */
	private List mList = null;
	/**
	 * Only forwarded to the speaker fragment or activity through their static setters.
	 */
	private String mPlaylistId = "";
	Button btnPlayNext;
	Button btnPlayLast;
	Button btnFavorite;
	Button btnShare;
	Button btnSpeaker;
	Button btnShowArtist;
	Button btnShowAlbum;
	Button btnCancel;
	ImageView bg;
	ImageView coverIcon;
	TextView title;
	TextView info;
	ImageView btnFastFav;//快速收藏按钮
	private boolean isFav;//快速收藏标记
	/**
	 * True while the slide-out animation runs; dismiss() returns early during that time, so a
	 * second close request cannot interrupt it.
	 */
	private boolean isDismissing = false;
	/**
	 * Source object of the list; its runtime class picks the header title, subtitle and cover URL.
	 */
	private Object mData;
	private Context mContext;
	private LayoutInflater inflater;
	LinearLayout menu;
	/**
	 * Root of the inflated layout, which is a RelativeLayout despite the field name; it becomes
	 * the dialog content and is measured for placement.
	 */
	private RelativeLayout mLinearLayout;
	private View musicInfoView;
	/**
	 * The only message id MyHandler checks, and its case does nothing.
	 */
	public static final int FAV_MSG_CHANGE = 0;//已添加，更新
	/**
	 * Static, so each new menu replaces it; the artist and album callbacks post their UI work to
	 * whichever instance is current.
	 */
	public static MyHandler mHandler;
	/**
	 * Values 4 and 5 mean mData is a plain String title and the cover comes from the first XMSong
	 * in mList; other values switch on mData's class.
	 */
	private int mtype;

		/**
		 * The order matters: showViewList must run first because itemClickProcessList attaches
		 * listeners to the views it finds.
		 */
		public PadMusicListPopupMenu(Context context, int position, SyncMediaItem item, List list, String playlistId, Object data, int type) {
			super(context);
			mHandler = new MyHandler();
			Log.i(TAG, "init PopupMenu");
			this.mContext = context;
			this.mPosition = position;
			this.mItem = item;
			this.mList = list;
			this.mPlaylistId = playlistId;
			this.mData = data;
			this.mtype = type;
			showViewList();
			itemClickProcessList();
			isFav = false;
			// Sends a favorite-state query for the track's id to FavoriteControl.
			FavoriteControl.getIsFavoriteMusic(mItem.getId());
		}

	/**
	 * Measures the content at its natural size, then puts the 380dp-wide window so its right edge
	 * meets the anchor's left edge. It opens below or above the anchor depending on which half of
	 * the screen the anchor is in.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
			int location[] = new int[2];
			parent.getLocationOnScreen(location);
			// UNSPECIFIED lets the layout report its full height, which the bottom-half branch
			// subtracts to lift the window above the anchor.
			mLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			Log.d(TAG, "the location x:y is "+location[0]+":"+location[1]);
			Log.d(TAG, "the popupWindow.getWidth() is "+mLinearLayout.getMeasuredWidth());
			Log.d(TAG, "the popupWindow.getHeight() is "+mLinearLayout.getMeasuredHeight());
			Log.d(TAG, "the parent height is "+parent.getMeasuredHeight());
			
			// Anchor below mid-screen, e.g. screen height 1600 and anchor y 1000 > 800, uses the
			// bottom-arrow background and opens upward; otherwise the top-arrow branch runs.
			if(ApplicationManager.getScreenHeight()/2< location[1]){//下
				getWindow().setWindowAnimations(R.style.PadMoreBtnPopupWindowAtBottomAnimation);
				TypedValue mMoreposition = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.right_btn_popup_bg, mMoreposition, true);
				
				mLinearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.right_btn_popup_bottom_white));
				int extern = dip2px(mContext, 62);
				Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is "+ApplicationManager.getScreenWidth()*0.5);
				android.view.WindowManager.LayoutParams mP = getWindow().getAttributes();
				// With density 2 and anchor x 1800, 380dp is 760px, so mP.x = 1040 and the window
				// ends exactly at the anchor.
				mP.x = location[0] - dip2px(mContext, 380);
				// The window's bottom lands 62dp below the anchor's top: anchor y 1000, measured
				// height 600, density 2 gives 1000 - 600 + 124 = 524.
				mP.y = location[1] - mLinearLayout.getMeasuredHeight()+ extern;
				Log.w(TAG, "the show x:y is "+mP.x+":"+mP.y);
				// TOP|LEFT gravity makes x and y absolute offsets from the top-left corner.
				mP.gravity = Gravity.TOP|Gravity.LEFT;
				mP.width = dip2px(mContext, 380);
				mP.verticalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
				getWindow().setAttributes(mP);
				// Calls the overridden show(), which also registers this menu with HomeActivity.
				show();
			}else{//上
				getWindow().setWindowAnimations(R.style.PadMoreBtnPopupWindowAnimation);
				TypedValue mMoreposition = new TypedValue();
				mContext.getTheme().resolveAttribute(R.attr.right_btn_at_bottom_popup_bg, mMoreposition, true);
				
				mLinearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.right_btn_popup_top_white));
				int extern = dip2px(mContext, 72);
				Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is "+ApplicationManager.getScreenWidth()*0.5);
				android.view.WindowManager.LayoutParams mP = getWindow().getAttributes();
				mP.x = location[0] - dip2px(mContext, 380);
				// Here the window starts 72dp above the anchor's top: anchor y 300 at density 2
				// gives 300 - 144 = 156.
				mP.y = location[1] - extern;
				Log.w(TAG, "the show x:y is "+mP.x+":"+mP.y);
				mP.gravity = Gravity.TOP|Gravity.LEFT;
				mP.width = dip2px(mContext, 380);
				mP.verticalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
				getWindow().setAttributes(mP);
				show();
			}
	}

	/**
	 * dp转换像素
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
	    // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 62dp at
	    // density 2.625 is 162.75 + 0.5, which truncates to 163.
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Finds every view, hides the quick-favorite icon and the share button, and applies configBtn.
	 * It then installs the layout as the dialog content and fills the title, subtitle and cover.
	 */
	private void showViewList() {
		//定义LayoutInflater对象   
		 inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		//打开指定的布局文件    
		mLinearLayout = (RelativeLayout)inflater.inflate(R.layout.pad_music_popup_menu_list, null); 
		coverIcon = (ImageView)mLinearLayout.findViewById(R.id.pad_menu_music_icon);
		title = (TextView)mLinearLayout.findViewById(R.id.pad_menu_music_title);
		info = (TextView)mLinearLayout.findViewById(R.id.pad_menu_music_info);
		musicInfoView = mLinearLayout.findViewById(R.id.pad_music_info_item);
		btnFastFav = (ImageView)mLinearLayout.findViewById(R.id.pad_menu_music_favorite_icon);//心形
		btnFastFav.setVisibility(View.GONE);
		
		btnPlayNext = (Button)mLinearLayout.findViewById(R.id.pad_menu_music_play_next);
		btnPlayLast = (Button)mLinearLayout.findViewById(R.id.pad_menu_music_play_last);
		btnFavorite = (Button)mLinearLayout.findViewById(R.id.pad_menu_music_favorite);
		btnShare = (Button)mLinearLayout.findViewById(R.id.pad_menu_music_share);
		btnShare.setVisibility(View.GONE);
		btnShowArtist = (Button)mLinearLayout.findViewById(R.id.menu_music_show_artist);
		btnShowAlbum = (Button)mLinearLayout.findViewById(R.id.menu_music_show_album);
		btnSpeaker = (Button)mLinearLayout.findViewById(R.id.pad_menu_music_speaker);
		btnCancel = (Button) mLinearLayout.findViewById(R.id.menu_music_cancel);
		bg = (ImageView) mLinearLayout.findViewById(R.id.menu_music_bg);
		menu = (LinearLayout)mLinearLayout.findViewById(R.id.pad_menu_music_menu);

		configBtn();

		// Must come before setContentView; Android rejects feature requests after content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mLinearLayout);
		// A BitmapDrawable with no bitmap draws nothing, so only the layout's own backgrounds are
		// visible around the menu.
		getWindow().setBackgroundDrawable(new BitmapDrawable());

		// This measurement only feeds the two log lines; showAtLocation measures again before
		// positioning.
		mLinearLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		Log.d(TAG, "the popupWindow.getWidth() is "+mLinearLayout.getMeasuredWidth());
		Log.d(TAG, "the popupWindow.getHeight() is "+mLinearLayout.getMeasuredHeight());

		setCanceledOnTouchOutside(true);
		String mTitle = "";
		// If mData matches none of the listed classes, or is not a String for types 4 and 5, the
		// title stays empty.
		if(mtype == 4 ||mtype == 5){
			if(mData instanceof String){
				mTitle = (String)mData;
			}
		}else {
			if(mData instanceof XMAlbum){
				mTitle = ((XMAlbum)mData).getAlbum_name();
				((XMAlbum)mData).getIsArtist_allsong();
			}else if(mData instanceof XMCollect){
				mTitle = ((XMCollect)mData).getCollect_name();
			}else if(mData instanceof XMRank){
				mTitle = ((XMRank)mData).getTitle();
			}else if(mData instanceof XMLYAlbum){
				mTitle = ((XMLYAlbum)mData).getAlbumTitle();
			}else if(mData instanceof XMLYRank){
				mTitle = ((XMLYRank)mData).getRankTitle();
			}
		}
		title.setText(mTitle);

		// Only an XMAlbum gets a visible subtitle (its artist name) and a one-line title; every
		// other case hides the subtitle and allows two title lines.
		if(mData instanceof XMAlbum){
			info.setText(((XMAlbum)mData).getArtist_name());
			info.setVisibility(View.VISIBLE);
			title.setSingleLine(true);
			title.setMaxLines(1);
		}else{
			info.setText(mItem.getDisplayInfo());
			title.setSingleLine(false);
			title.setMaxLines(2);
			info.setVisibility(View.GONE);
		}
		// Ximalaya album and rank covers load with the radio size type; all others use the album
		// size type.
		if(mData instanceof XMLYAlbum||mData instanceof XMLYRank){
			LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, getCover(), coverIcon,
					LoadArtistAlbumCover.TYPE_RADIO_MIDDLE);
		}else{
			LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, getCover(), coverIcon,
					LoadArtistAlbumCover.TYPE_ALBUM_MIDDLE);
		}

		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);

		
		backgroundAlpha(0.2f);
	}

	/**
	 * Returns the cover URL for the header using the same type and class dispatch as the title. It
	 * returns an empty string when nothing matches, such as types 4 and 5 with an empty list or a
	 * first element that is not an XMSong.
	 */
	String getCover(){
		String mUrl = "";
		if(mtype == 4 ||mtype == 5){
			if(mData instanceof String){
				if(mList != null && mList.size()>0){
					if(mList.get(0) instanceof XMSong){
						mUrl = ((XMSong)mList.get(0)).getCoverUrl();
					}
				}
			}
		}else {
			if(mData instanceof XMAlbum){
				// An XMAlbum flagged as an artist's all-songs list uses its album logo; other
				// albums use their cover URL.
				if(((XMAlbum) mData).getIsArtist_allsong() ){
					mUrl = ((XMAlbum)mData).getAlbum_logo();
				}else{
					mUrl = ((XMAlbum)mData).getCoverUrl();
				}
			}else if(mData instanceof XMCollect){
				mUrl = ((XMCollect)mData).getCollect_logo();
			}else if(mData instanceof XMRank){
				mUrl = ((XMRank)mData).getLogo_middle();
			}else if(mData instanceof XMLYAlbum){
				mUrl = ((XMLYAlbum)mData).getCoverUrlMiddle();
			}else if(mData instanceof XMLYRank){
				mUrl = ((XMLYRank)mData).getCoverUrl();
			}
		}
		return mUrl;
	}

	/**
	 * Every branch hides both the show-artist and show-album buttons. Items whose type is not "11"
	 * also give the speaker button the bottom-item selector background. getItemType() must not
	 * return null.
	 */
	private void configBtn() {
		if(mItem.getItemType().equals("11")){
			if(mItem.getItemType().equals("11")){
				if(mData instanceof XMRank || mData instanceof XMCollect || mtype == 4 || mtype == 5 ){//如果是排行榜歌曲
					btnShowArtist.setVisibility(View.GONE);
					btnShowAlbum.setVisibility(View.GONE);
				}else if(mData instanceof XMAlbum){
					if(!((XMAlbum) mData).getIsArtist_allsong()){
						btnShowArtist.setVisibility(View.GONE);
						btnShowAlbum.setVisibility(View.GONE);
					}else{
						btnShowArtist.setVisibility(View.GONE);
						btnShowAlbum.setVisibility(View.GONE);
					}
				}else{
					btnShowArtist.setVisibility(View.GONE);
					btnShowAlbum.setVisibility(View.GONE);
				}
			}else{
				btnShowArtist.setVisibility(View.GONE);
				btnShowAlbum.setVisibility(View.GONE);
			}
		}else {
			btnShowArtist.setVisibility(View.GONE);
			btnShowAlbum.setVisibility(View.GONE);
			TypedValue mMoreposition = new TypedValue();
			mContext.getTheme().resolveAttribute(R.attr.right_btn_popup_item_bottom_selector, mMoreposition, true);
			btnSpeaker.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.right_btn_popup_item_bottom_selector_white));
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		// Dims whatever lies behind the dialog so that it shows at the given alpha. The dim goes
		// away with the dialog's own window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dim amount is the inverse of the requested alpha: 0.2 from showViewList gives 0.8,
		// and 1 would give no dimming.
		lp.dimAmount = 1f - bgAlpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Attaches one listener per control; most handlers close with dismissNoAnim once the action
	 * has been started.
	 */
	public void itemClickProcessList(){
		// The empty listener makes the header clickable, so taps on it are consumed instead of
		// falling through to views beneath it.
		musicInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnPlayNext.setOnClickListener(new View.OnClickListener() {//下一首播放
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"Queue as next is clicked");
				String mSyncPlayListId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
				// With no current sync playlist, the current time in milliseconds is used as a new
				// playlist id.
				if (mSyncPlayListId == null || mSyncPlayListId.length() <= 0) {
					mSyncPlayListId=System.currentTimeMillis()+"";  
				}
				// The last PlaySyncParas argument selects placement: -1 in this play-next handler,
				// -2 in the play-last one.
				PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(mList, (SyncMediaItem) mList.get(mPosition), mSyncPlayListId, -1));
				// dismissNoAnim skips the isDismissing check that dismiss() applies.
				dismissNoAnim();
			}
		});
		
		btnPlayLast.setOnClickListener(new View.OnClickListener() {//本首播放最后
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"Queue as last is clicked");
				String mSyncPlayListId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
				if (mSyncPlayListId == null || mSyncPlayListId.length() <= 0) {
					mSyncPlayListId=System.currentTimeMillis()+"";  
				}
				PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(mList, (SyncMediaItem) mList.get(mPosition), mSyncPlayListId, -2));
				dismissNoAnim();
			}
		});
		
		btnFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"Favorite is clicked");
				// The fragment is opened on top of the hosting activity's current stack entry;
				// under any other context nothing opens, but the menu still closes.
				Fragment mF = null;
				if(mContext instanceof MusicActivity){
					mF = MusicActivity.peekStackItem();
				}else if(mContext instanceof FavoriteActivity){
					mF = FavoriteActivity.peekStackItem();
				}
				if(mF != null){
					// Data reaches the new fragment through static setters, so they must be called
					// before the fragment reads them.
					PadMusicMoreFavFragment.setData(mData);
					PadMusicMoreFavFragment.setLocalFavList(mList);
					PadMusicMoreFavFragment mFrg = new PadMusicMoreFavFragment();
					Bundle mBundle = new Bundle();
					// Elements that are not SyncMediaItem add nothing; the menu just closes.
					if(mList.get(mPosition) instanceof SyncMediaItem){
						SyncMediaItem item = (SyncMediaItem)mList.get(mPosition);
						mBundle.putInt("isWhichMusicFav",15);
						mBundle.putInt("favplaylistposition", mPosition);
						mBundle.putString("headerTitle", title.getText().toString());
						// The subtitle is passed only when it is visible, which happens only for
						// XMAlbum data.
						if(info.getVisibility() == View.VISIBLE){
							mBundle.putString("headerSubTitle", info.getText().toString());
						}
						mBundle.putString("headerCover", getCover());
						mBundle.putInt("type", mtype);
						if (item.getName() != null) {
							mBundle.putString("name", item.getName());
						} else {
							mBundle.putString("name", "未知歌曲");
						}
						// The info line is built from what is present: artist "A" and album "B"
						// give "A - B"; one of them alone is used as is; with neither, a fixed
						// fallback text is used.
						if (item.getArtist() != null) {
							if (item.getAlbum() != null) {
								mBundle.putString("info", item.getArtist() + " - "
										+ item.getAlbum());
							} else {
								mBundle.putString("info", item.getArtist());
							}
						} else {
							if (item.getAlbum() != null) {
								mBundle.putString("info", item.getAlbum());
							} else {
								mBundle.putString("info", "未知歌手");
							}
						}
						mFrg.setParamBundle(mBundle);
						FragmentSlideClass.showFragment(mF, mFrg);
	               }
				}
				dismissNoAnim();
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"Share is clicked");
				// The share button is hidden in showViewList, but its handler is still attached
				// here.
				if (mList.get(mPosition) instanceof SyncMediaItem) {
					SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
					Log.d(TAG, "item.getName() = "+item.getTrackNameForUsb(item.getName()));
					Log.d(TAG, "item.getAlbum() = "+item.getAlbum());
					Log.d(TAG, "item.getArtist() = "+item.getArtist());
					Log.d(TAG, "item.getCoverUrl() = "+item.getCoverUrl());
					Intent intent= new Intent(mContext,SharePadActivity.class);
					intent.putExtra("type", "song");
					intent.putExtra("from", "other");
					intent.putExtra("image", item.getCoverUrl());
					intent.putExtra("albumId", item.getAlbumId());
					intent.putExtra("url", item.getShareUrl());
					intent.putExtra("playUrl", item.getPlayUrl());
					intent.putExtra("track", item.getTrackNameForUsb(item.getName()) );
					intent.putExtra("album", item.getAlbum());
					intent.putExtra("artist", item.getArtist());
					// The activity reads the item through this static setter, alongside the intent
					// extras.
					SharePadActivity.setSyncMediaItem(item);
					mContext.startActivity(intent);
					((Activity)HomeActivity.mContext).overridePendingTransition(R.anim.activity_anim_null, R.anim.activity_anim_null);
				}
				dismissNoAnim();
			}
		});
		btnSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG,"Speaker is clicked");
				// The speaker fragment opens only when the current scene has at least one group;
				// the menu closes either way.
				if (SpeakerManager.getCurrScene().getGroupList() !=null&&
						SpeakerManager.getCurrScene().getGroupList().size()>0){
					showSpeakerFragment();
				}
				dismissNoAnim();
			}
		});
		btnShowArtist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"Show artist is clicked");
				// The artist is fetched through a callback. The menu closes right away, and the
				// result is handled later on mHandler, where a Map with an "XMArtist" entry opens
				// the artist's album list.
				XM.getArtist(mItem.getArtistId(), false, new CallBackInterface() {
					@Override
					@SuppressWarnings("unchecked")
					public void updateData(final Object object) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(object!= null && object instanceof Map<?,?>){
									Map<Object, Object> map = (Map<Object, Object>) object;
									XMArtist mXMArtist =(XMArtist)map.get("XMArtist");
									Fragment mF = null;
									if(mContext instanceof MusicActivity){
										mF = MusicActivity.peekStackItem();
										FragmentSlideClass.showFragment(mF, new ArtistAlbumListFragment(mXMArtist));
									}else if(mContext instanceof FavoriteActivity){
										mF = FavoriteActivity.peekStackItem();
										FragmentSlideClass.showFragment(mF, new ArtistAlbumListFragment(mXMArtist));
									}
								}
							}
						});
					}
				});
				dismissNoAnim();
			}
		});
		btnShowAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"Show album is clicked");
				// Same flow as the artist button: a Map with an "XMAlbum" entry opens its song
				// list with 0 as the first argument.
				XM.getAlbum(mItem.getAlbumId(), false, new CallBackInterface() {
					@Override
					@SuppressWarnings("unchecked")
				    public void updateData(final Object object){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(object!= null && object instanceof Map<?,?>){
									Map<Object, Object> map = (Map<Object, Object>) object;
									XMAlbum mXMAlbum =(XMAlbum)map.get("XMAlbum");
									Fragment mF = null;
									if(mContext instanceof MusicActivity){
										mF = MusicActivity.peekStackItem();
										FragmentSlideClass.showFragment(mF, new SongListFragment(0, mXMAlbum));
									}else if(mContext instanceof FavoriteActivity){
										mF = FavoriteActivity.peekStackItem();
										FragmentSlideClass.showFragment(mF, new SongListFragment(0, mXMAlbum));
									}
								}
							}
						});
				    }
				});
				dismissNoAnim();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"itemCancel onClick");
				// Goes through the overridden dismiss(), so it has no effect while the slide-out
				// animation is running.
				dismiss();
			}
		});
		bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG,"bg onClick");
				dismiss();
			}
		});
	}

	/**
	 * Builds a login dialog with the custom login style and the caller's origin code, and shows
	 * it.
	 */
	private void showLoginWindow(int from) {
		CustomLoginDialog customDialog = new CustomLoginDialog(mContext, R.style.custom_login_dialog, from);
		customDialog.show();
	}

	/**
	 * Opens the given activity for the selected track with the same header and track extras the
	 * favorite fragment receives. When the target is MusicMoreSpkActivity, it also pushes the list
	 * state into that class's static setters first.
	 */
	private void startFavActivity(Class<?> cls) {
		if (mList.get(mPosition) instanceof SyncMediaItem) {
			SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
			Log.i(TAG, "startFavActivity, item:"+ item);
			
			Intent intent = new Intent(mContext, cls);

			if (item.getItemType().equals("5")) {
				intent.putExtra("isWhichMusicFav",15);
			} else {
				intent.putExtra("isWhichMusicFav",15);
			}
			intent.putExtra("favplaylistposition", mPosition);
			intent.putExtra("headerTitle", title.getText().toString());
			if(info.getVisibility() == View.VISIBLE){
				intent.putExtra("headerSubTitle", info.getText().toString());
			}
			intent.putExtra("headerCover", getCover());
			intent.putExtra("type", mtype);

			if (item.getName() != null) {
				intent.putExtra("name", item.getName());
			} else {
                // The track has no name, so a fixed fallback string is used.
                intent.putExtra("name", "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd");
			}
			if (item.getArtist() != null) {
				if (item.getAlbum() != null) {
					intent.putExtra("info", item.getArtist() + " - "
							+ item.getAlbum());
				} else {
					intent.putExtra("info", item.getArtist());
				}
			} else {
				if (item.getAlbum() != null) {
					intent.putExtra("info", item.getAlbum());
				} else {
                    intent.putExtra("info", "\u03b4\u05aa\ufffd\ufffd\ufffd\ufffd");
				}
			}
			Log.i(TAG, intent.getExtras().get("name") + " "
					+ intent.getExtras().get("info"));
			
			// The static state must be set before startActivity, because the started activity
			// reads it from these static fields.
			if (cls.equals(MusicMoreSpkActivity.class)){
				MusicMoreSpkActivity.setmContext(mContext);
				MusicMoreSpkActivity.setmList(mList);
				MusicMoreSpkActivity.setmPosition(mPosition);
				MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);			
			}
			
			mContext.startActivity(intent);
			// When mContext is an Activity the slide transition is applied to it; otherwise
			// HomeActivity.mContext is cast to Activity instead.
			if(mContext instanceof MusicActivity||mContext instanceof FavoriteActivity||mContext instanceof Activity){
				((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
			}else{
				((Activity)HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
			}
		}
	}
	
	/**
	 * Starts the given activity with isStartNowplaying set to false. MusicMoreSpkActivity gets the
	 * list state only when something is currently playing.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("isStartNowplaying", false);
		
		Log.i(TAG, intent.getExtras().get("name") + " "
				+ intent.getExtras().get("info"));
		
		if (cls.equals(MusicMoreSpkActivity.class)&&NowplayingMediaManager.getInstance().getNowplayingItem()!=null){
			MusicMoreSpkActivity.setmContext(mContext);
			MusicMoreSpkActivity.setmList(mList);
			MusicMoreSpkActivity.setmPosition(mPosition);
			MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);			
		}
		mContext.startActivity(intent);
	}
	
	/**
	 * Opens the speaker fragment in play-all mode. The list state goes in through static setters,
	 * and the fragment is pushed on the hosting activity's top stack entry; under any other
	 * context nothing opens.
	 */
	private void showSpeakerFragment() {
		PadMusicMoreSpkFragment mFrg = new PadMusicMoreSpkFragment();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("isPlayall", true);
		mFrg.setParamBundle(mBundle);
		PadMusicMoreSpkFragment.setmContext(mContext);
		PadMusicMoreSpkFragment.setmList(mList);
		PadMusicMoreSpkFragment.setmPosition(mPosition);
		PadMusicMoreSpkFragment.setmPlaylistId(mPlaylistId);			
		if(mContext instanceof MusicActivity){
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), mFrg);
		}else if(mContext instanceof FavoriteActivity){
			FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), mFrg);
		}
	}
	

	public void showAsDropDown(View anchor) {
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {

	}

	/**
	 * Clears HomeActivity's current popup before the isDismissing check, so the reference is
	 * cleared even when the close is skipped during the slide-out.
	 */
	@Override
	public void dismiss() {
		Log.i(TAG, "dismiss");
		HomeActivity.setCurPopupMenu(null);
		if (isDismissing) {
			Log.i(TAG, "Dismiss is in progress, return.");
			return;
		}
		super.dismiss();
	}
	
	/**
	 * Closes at once, ignoring isDismissing.
	 */
	public void dismissNoAnim() {
		Log.i(TAG, "dismiss");
		HomeActivity.setCurPopupMenu(null);
		super.dismiss();
	}

	private void fideOutAnim(View view) {
		Animation animation = AnimationUtils.loadAnimation(
				mContext, R.anim.actionbar_slide_out_alpha);
		view.startAnimation(animation);
	}

	private void fideInAnim(View view) {
		Animation animation = AnimationUtils.loadAnimation(
				mContext, R.anim.actionbar_slide_in_alpha);
		view.startAnimation(animation);
	}

	/**
	 * Sets isDismissing for the animation's duration. At the end it posts the real dismissal to a
	 * Handler on the current thread, so the dialog closes after the animation callback has
	 * returned.
	 */
	private void SlideOutAnim(View view) {
		Animation animation = AnimationUtils.loadAnimation(
				mContext, R.anim.activity_slide_out_right);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isDismissing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isDismissing = false;
				
				Handler mDismissHandler = new Handler();
				mDismissHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "dismiss NowplayingPopupMenu");
						// Qualified super call reaches Dialog.dismiss directly and skips the
						// override, so HomeActivity's reference is not cleared on this path.
						PadMusicListPopupMenu.super.dismiss();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

		});
		view.startAnimation(animation);
	}

	private void SlideInAnim(View view) {
		Animation animation = AnimationUtils.loadAnimation(
				mContext, R.anim.activity_slide_in_right);
		view.startAnimation(animation);
	}

	@Override
	public void hide() {
		super.hide();
		// Cleared after hiding, so HomeActivity no longer treats a hidden menu as current.
		HomeActivity.setCurPopupMenu(null);
	}

	@Override
	public void show() {
		super.show();
		// Registered only after super.show() has put the window on screen.
		HomeActivity.setCurPopupMenu(this);
	}
	
	/**
	 * Static nested class, so it holds no reference to a menu; it serves mainly as the target for
	 * posted Runnables, and its one message case does nothing.
	 */
	public static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case FAV_MSG_CHANGE:
				break;
			}
		}
	}

}
