/*
 * Shows a tablet pop-up dialog for one song: a header with cover, title and info, plus buttons to
 * queue the song next or last, add or remove it as a favorite, share it, pick speakers, or open
 * its artist or album pages. The constructor builds the view, wires all click listeners, then asks
 * FavoriteControl for the song's favorite status. MyHandler takes FAV_MSG_CHANGE replies and sets
 * isFav and the fast-favorite icon, and the fast-favorite click reads isFav. showAtLocation places
 * the window above or below the anchor. show, hide and both dismiss paths keep
 * HomeActivity.setCurPopupMenu up to date.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.oppo.swpcontrol.view.ximalaya.announcer.AnnouncerAlbumListFragment;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLY;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbumList;

import java.util.List;
import java.util.Map;

public class PadMusicPopupMenu extends Dialog{
	private static final String TAG                    = "PadMusicPopupMenu";
	private LayoutInflater      inflater;
	/**
	 * These view fields are filled from the inflated layout in showViewList. configBtn and
	 * itemClickProcessList use them, so both must run after it.
	 */
	Button                      btnPlayNext;
	ImageView                   coverIcon;
	
	ImageView                   btnFastFav;
	Button                      btnFavorite;
	Button                      btnShare;
	Button                      btnSpeaker;
	Button                      btnCancel;
	Button                      btnPlayLast;
	Button                      btnShowArtist;
	Button                      btnShowAlbum;
	LinearLayout                menu;
	ImageView                   bg;
	
	TextView					title;
	TextView					info;
	
	/**
	 * Index into mList of the song that the queue, favorite, share and speaker actions work on.
	 */
	private int mPosition = 0;
	/**
	 * Song shown in the header. The fast-favorite, artist, album and favorite-status code read it.
	 * It must not be null, because the constructor calls its methods.
	 */
	private SyncMediaItem mItem = null;
	private List mList = null;
    private String mPlaylistId = "";
    /**
     * True only while the SlideOutAnim animation runs. dismiss returns early while it is set.
     */
    private boolean isDismissing=false;
    
    private Context mContext;

	/**
	 * Root of the inflated layout. It is the dialog's content view and is measured to place the
	 * window.
	 */
	private RelativeLayout mLinearLayout;
	private View musicInfoView;
	
	/**
	 * Value of Message.what that MyHandler acts on. msg.obj must be a Map holding a Boolean under
	 * "favorite" and a String under "id".
	 */
	public static final int FAV_MSG_CHANGE = 0;
	/**
	 * Starts false and changes only in MyHandler. The fast-favorite click uses it to choose
	 * between removing and adding the song.
	 */
	private boolean isFav;
	
	/**
	 * The handler is created first and the views are built before the favorite status is
	 * requested. So when a FAV_MSG_CHANGE message is handled, mItem and btnFastFav are already
	 * set.
	 */
	public PadMusicPopupMenu(Context context, int position, SyncMediaItem item, List list, String playlistId)
	{
		super(context);
		mHandler = new MyHandler();
		Log.i(TAG, "init PopupMenu");
		mContext = context;
		mPosition = position;
		mItem = item;
		mList = list;
		mPlaylistId = playlistId;
		
		this.showViewList();
		this.itemClickProcessList();
		this.isFav = false;
		FavoriteControl.getIsFavoriteMusic(mItem.getId());
	}
	
	/**
	 * Does nothing. Only showAtLocation places and shows this menu.
	 */
	public void showAsDropDown(View parent){
	}
	
	public void showAsDropDown(View anchor, int xoff, int yoff){
	}
	
	/**
	 * Places the window next to the anchor's on-screen position; the gravity, x and y arguments
	 * are not read. Width is always 380dp, and x is 380dp left of the anchor's left edge. At
	 * density 2.0 that is anchorX − 760, with a width of 760px.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		int[] location  = new int[2];  
		parent.getLocationOnScreen(location);
		// The content must be measured here so getMeasuredHeight has a value before the window is
		// shown, since the lower-half branch needs it.
		mLinearLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		Log.d(TAG, "the location x:y is " + location[0] + ":" + location[1]);  
		Log.d(TAG, "the popupWindow.getWidth() is " + mLinearLayout.getMeasuredWidth());  
		Log.d(TAG, "the popupWindow.getHeight() is " + mLinearLayout.getMeasuredHeight());  
		Log.d(TAG, "the parent height is " + parent.getMeasuredHeight());  

		ApplicationManager.getInstance();
		// anchor in the lower half of the screen: open the menu above it
		if(ApplicationManager.getScreenHeight()/2 < location[1])
		{
			// Animation and background are picked per branch, so the arrow-style background points
			// toward the anchor.
			getWindow().setWindowAnimations(R.style.PadMoreBtnPopupWindowAtBottomAnimation);
			Resources resource;
			TypedValue typedValue=new TypedValue();
			mContext.getTheme().resolveAttribute(R.attr.right_btn_popup_bg, typedValue, true);
			resource=mContext.getResources();
			mLinearLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.right_btn_popup_bottom_white));
			// 62dp is added back after moving up by the menu's height, so the menu's bottom edge
			// ends 62dp below the anchor's top.
			int xpadding = dip2px(mContext, 62);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is " + ApplicationManager.getScreenWidth()*0.5);
			lp.x = location[0] - dip2px(mContext, 380);
			// Example at density 2.0, anchor top 1000, measured height 600: y = 1000 − 600 + 124 =
			// 524.
			lp.y = location[1] - mLinearLayout.getMeasuredHeight() + xpadding;
			Log.w(TAG, "the show x:y is " + lp.x + ":" + lp.y);
			// TOP|LEFT gravity makes lp.x and lp.y offsets from the top-left corner rather than
			// from the centre.
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.width = dip2px(mContext, 380);
			lp.verticalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(lp);   
			show();
		}
		else
		{
			// Upper-half anchor: the menu opens downward, its top 49dp above the anchor's top.
			getWindow().setWindowAnimations(R.style.PadMoreBtnPopupWindowAnimation);
			Resources resource;
			TypedValue typedValue=new TypedValue();
			
			mContext.getTheme().resolveAttribute(R.attr.right_btn_at_bottom_popup_bg, typedValue, true);
			resource=mContext.getResources();
			mLinearLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.right_btn_popup_top_white));
			int ypadding = dip2px(mContext, 49);
			Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is " + ApplicationManager.getScreenWidth()*0.5);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.x = location[0] - dip2px(mContext, 380);
			// Example at density 2.0, anchor top 300: y = 300 − 98 = 202.
			lp.y = location[1] - ypadding;
			Log.w(TAG, "the show x:y is " + lp.x + ":" + lp.y);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.width = dip2px(mContext, 380);
			lp.verticalWeight = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(lp);  
			show();
		}
	}
	
	/**
	 * Also clears HomeActivity's current popup, so it no longer points at a hidden menu.
	 */
	public void hide() 
	{
		Log.i(TAG, "<hide> start");
		super.hide();
		HomeActivity.setCurPopupMenu(null);
	}
	
	/**
	 * Records this dialog as HomeActivity's current popup. hide, dismiss and dismissNoAnim set it
	 * back to null.
	 */
	public void show() 
	{
		Log.i(TAG, "<show> start");
		super.show();
		HomeActivity.setCurPopupMenu(this);
	}

	/**
	 * Converts a dp value to pixels, rounding to the nearest integer for positive input. For 380dp
	 * at density 1.5: 570 + 0.5 = 570.5, which truncates to 570. At density 2.0 it gives 760.
	 */
	public static int dip2px(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}
	
	/**
	 * Inflates the layout, looks up every view, sets button visibility, makes the layout the
	 * dialog's content and fills the header. It runs once, from the constructor.
	 */
	private void showViewList()
	{
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mLinearLayout = (RelativeLayout) inflater.inflate(R.layout.pad_music_popup_menu_list, null);
		coverIcon = (ImageView) mLinearLayout.findViewById(R.id.pad_menu_music_icon);
		title = (TextView) mLinearLayout.findViewById(R.id.pad_menu_music_title);
		info = (TextView) mLinearLayout.findViewById(R.id.pad_menu_music_info);
		musicInfoView = mLinearLayout.findViewById(R.id.pad_music_info_item);
		btnFastFav = (ImageView)mLinearLayout.findViewById(R.id.pad_menu_music_favorite_icon);
		btnPlayNext = (Button) mLinearLayout.findViewById(R.id.pad_menu_music_play_next);
		btnPlayLast = (Button) mLinearLayout.findViewById(R.id.pad_menu_music_play_last);
		btnFavorite = (Button) mLinearLayout.findViewById(R.id.pad_menu_music_favorite);
		btnShare = (Button) mLinearLayout.findViewById(R.id.pad_menu_music_share);
		btnShowArtist = (Button) mLinearLayout.findViewById(R.id.menu_music_show_artist);
		btnShowAlbum = (Button) mLinearLayout.findViewById(R.id.menu_music_show_album);
		btnSpeaker = (Button) mLinearLayout.findViewById(R.id.pad_menu_music_speaker);
		btnCancel = (Button) mLinearLayout.findViewById(R.id.menu_music_cancel);
		bg = (ImageView) mLinearLayout.findViewById(R.id.menu_music_bg);
		menu = (LinearLayout) mLinearLayout.findViewById(R.id.pad_menu_music_menu);
		// Must follow the findViewById calls, because configBtn changes the artist, album and
		// speaker buttons.
		configBtn();
		// Android allows window features only before content is added, so this call must come
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mLinearLayout);
		// An empty BitmapDrawable draws nothing. The default dialog frame is replaced and only the
		// layout's own backgrounds show.
		Drawable d = new BitmapDrawable();
		this.getWindow().setBackgroundDrawable(d);
		mLinearLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);  
		Log.d(TAG, "the popupWindow.getWidth() is " + mLinearLayout.getMeasuredWidth());  
		Log.d(TAG, "the popupWindow.getHeight() is " + mLinearLayout.getMeasuredHeight());  
		
		// A touch outside cancels the dialog, and Dialog cancellation goes through the overridden
		// dismiss.
		this.setCanceledOnTouchOutside(true);
		title.setText(mItem.getTrackNameForUsb(mItem.getName()));
		info.setText(mItem.getDisplayInfo());
		if(ApplicationManager.getInstance().isNightMode()==true)
		{
			// The default icon is set first so the view shows something before loadListMusicCover
			// is called.
			coverIcon.setImageResource(R.drawable.menu_music_default_icon); 
			LoadArtistAlbumCover.loadListMusicCover(mContext, mItem, coverIcon, LoadArtistAlbumCover.TYPE_SONG_MENU, false);
		}
		else
		{
			coverIcon.setImageResource(R.drawable.menu_music_default_icon);
			LoadArtistAlbumCover.loadListMusicCover(mContext, mItem, coverIcon, LoadArtistAlbumCover.TYPE_SONG_MENU, false);
		}
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
		// 0.2 gives a dimAmount of 0.8 behind the menu.
		backgroundAlpha(0.2f);
	}
	
	/**
	 * Item type "11" gets an Artist button and "13" an Announcer button, and both show Album. Any
	 * other type hides both, and the speaker button takes the bottom-item background.
	 */
	private void configBtn()
	{
		// artist/album buttons only for Xiami ("11") and Ximalaya ("13") items
		if(!mItem.getItemType().equals("11") && !mItem.getItemType().equals("13"))
		{
			btnShowArtist.setVisibility(View.GONE);
			btnShowAlbum.setVisibility(View.GONE);
			btnSpeaker.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.right_btn_popup_item_bottom_selector_white));
		}
		else
		{
			if(mItem.getItemType().equals("13"))
			{
				btnShowArtist.setText(R.string.menu_pop_show_announcer);
			}
			else
			{
				btnShowArtist.setText(R.string.menu_pop_show_artist);
			}
			btnShowArtist.setVisibility(View.VISIBLE);
			btnShowAlbum.setVisibility(View.VISIBLE);
		}
	}
	
	public void backgroundAlpha(float alpha){
        // Dims whatever lies behind the dialog so that it shows at the given alpha. The dim goes
        // away with the dialog's own window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        // Example: alpha 0.2 gives dimAmount 0.8. Alpha 1.0 gives 0, so nothing is dimmed.
        lp.dimAmount = 1f - alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
    }  
	
	/**
	 * Every action button closes the menu with dismissNoAnim right after starting its work. Cancel
	 * and the background use dismiss, which respects isDismissing. Artist and album lookups finish
	 * after the menu has already closed.
	 */
	public void itemClickProcessList()
	{
		
		btnFastFav.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "Fast favorite is clicked");
				// Until a FAV_MSG_CHANGE reply marks the song as a favorite, isFav is false and a
				// click adds it.
				if(isFav){
					FavoriteControl.DeleteFavoriteMyLoveCommand(mItem, 0);
				} else if(!isFav){
					FavoriteControl.FavoriteMyLoveCommand(mItem);
				}
				dismissNoAnim();
			}});
		
		// Clicks on the song header are taken and ignored.
		musicInfoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnPlayNext.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "Queue as next is clicked");
			    // Uses the current sync playlist id. If it is null or empty, the current time in
			    // milliseconds, as decimal text, is used instead.
			    String sListId=PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
			    if(sListId==null||sListId.length()<=0)
			        sListId=""+System.currentTimeMillis();
                // Sends a one-element sublist holding mList[mPosition], not mItem. The last
                // argument is the only difference from Play Last: -1 here, -2 there.
                PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(mList.subList(mPosition, mPosition+1),(SyncMediaItem) mList.get(mPosition), sListId, 
                        -1));
				dismissNoAnim();
			}
		});
		
		btnPlayLast.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "Queue as last is clicked");
                String sListId=PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                if(sListId==null||sListId.length()<=0)
                    sListId=""+System.currentTimeMillis();
                PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(mList.subList(mPosition, mPosition+1),(SyncMediaItem) mList.get(mPosition), sListId, 
                        -2));
				dismissNoAnim();
			}
		});
		
		// Opens the favorite-picker fragment over the top fragment of the hosting MusicActivity or
		// FavoriteActivity. In any other context nothing opens, but the menu still closes.
		btnFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "Favorite is clicked");
				
				Fragment fragment = null;
				if (mContext instanceof MusicActivity)
				{
					fragment = MusicActivity.peekStackItem();
				}
				else if(mContext instanceof FavoriteActivity)
				{
					fragment = FavoriteActivity.peekStackItem();
				}
				if(fragment != null)
				{
					// The whole list is handed over through a static setter before the fragment is
					// created.
					PadMusicMoreFavFragment.setLocalFavList(mList);
					PadMusicMoreFavFragment musicMoreSpkFragment = new PadMusicMoreFavFragment();
					// If the element is not a SyncMediaItem, the fragment is shown without a
					// parameter bundle.
					if(mList.get(mPosition) instanceof SyncMediaItem)
					{
						SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
						Log.i(TAG, "showFavFragment, item:" + item);

						Bundle arguments = new Bundle();
						if(item.getItemType().equals("5"))
						{
							arguments.putInt("isWhichMusicFav", 2);
						}
						else
						{
							arguments.putInt("isWhichMusicFav", 2);
						}
						// Name falls back to a fixed placeholder. Info is "artist - album" when
						// both exist, for example "A - B", else whichever one exists, else a fixed
						// placeholder.
						arguments.putInt("favplaylistposition", mPosition);
						if(item.getName() != null)
						{
							arguments.putString("name", item.getName());
						}
						else
						{
							arguments.putString("name", "未知歌曲");
						}
						if(item.getArtist() != null)
						{
							if(item.getAlbum() != null)
							{
								arguments.putString("info", item.getArtist() + " - " + item.getAlbum());
							}
							else
							{
								arguments.putString("info", item.getArtist());
							}
						}
						else
						{
							if(item.getAlbum() != null)
							{
								arguments.putString("info", item.getAlbum());
							}
							else
							{
								arguments.putString("info", "未知歌手");
							}
						}
						musicMoreSpkFragment.setParamBundle(arguments);
					}
					FragmentSlideClass.showFragment(fragment, musicMoreSpkFragment);
				}
				dismissNoAnim();
			}
		});
		
		// Starts SharePadActivity with the song's fields as extras, and also passes the item
		// through the static setSyncMediaItem. Nothing starts if the element is not a
		// SyncMediaItem.
		btnShare.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "Share is clicked");
				
				if(mList.get(mPosition) instanceof SyncMediaItem)
				{
					SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
					Log.d(TAG, "item.getName() = " + item.getTrackNameForUsb(item.getName()));
					Log.d(TAG, "item.getAlbum() = " + item.getAlbum());
					Log.d(TAG, "item.getArtist() = " + item.getArtist());
					Log.d(TAG, "item.getCoverUrl() = " + item.getCoverUrl());
					Intent intent = new Intent(mContext, SharePadActivity.class);
					intent.putExtra("type", "song");
					intent.putExtra("from", "other");
					intent.putExtra("image", item.getCoverUrl());
					intent.putExtra("albumId", item.getAlbumId());
					intent.putExtra("url", item.getShareUrl());
					intent.putExtra("playUrl", item.getPlayUrl());
					intent.putExtra("track", item.getTrackNameForUsb(item.getName()));
					intent.putExtra("album", item.getAlbum());
					intent.putExtra("artist", item.getArtist());
					SharePadActivity.setSyncMediaItem(item);
					
					// The empty-transition override is applied to HomeActivity.mContext, not
					// mContext.
					mContext.startActivity(intent);
					((Activity)HomeActivity.mContext).overridePendingTransition(R.anim.activity_anim_null, R.anim.activity_anim_null);
				}
				dismissNoAnim();
			}
		});
		
		// The static setters run in every context. The fragment is shown only when mContext is a
		// MusicActivity or FavoriteActivity.
		btnSpeaker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "Speaker is clicked");
				
				Fragment fragment = null;
				PadMusicMoreSpkFragment musicMoreSpkFragment = new PadMusicMoreSpkFragment();
				PadMusicMoreSpkFragment.setmContext(mContext);
				PadMusicMoreSpkFragment.setmList(mList);
				PadMusicMoreSpkFragment.setmPosition(mPosition);
				PadMusicMoreSpkFragment.setmPlaylistId(mPlaylistId);
				if (mContext instanceof MusicActivity)
				{
					fragment = MusicActivity.peekStackItem();
					FragmentSlideClass.showFragment(fragment, musicMoreSpkFragment);
				}
				else if(mContext instanceof FavoriteActivity)
				{
					fragment = FavoriteActivity.peekStackItem();
					FragmentSlideClass.showFragment(fragment, musicMoreSpkFragment);
				}
				dismissNoAnim();
			}
		});
		
		// Type "11" fetches the artist asynchronously and opens its album list when the callback
		// delivers a Map. Type "13" opens the announcer's album list at once, using the item's
		// artist name and id.
		btnShowArtist.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "Show artist is clicked");

				if(mItem.getItemType().equals("11"))
				{
					XM.getArtist(mItem.getArtistId(), 
						          false, 
						          new CallBackInterface() 
					{	
						@Override
						public void updateData(final Object object) 
						{
							// Posting to mHandler runs the fragment switch on the thread that
							// built the menu, whatever thread the callback came from.
							mHandler.post(new Runnable() {
								
								@Override
								public void run() 
								{
									if(object != null && object instanceof Map)
									{
										// The artist is read under the key "XMArtist". If the key
										// is absent, a null artist is passed on.
										XMArtist artist = (XMArtist) ((Map)object).get("XMArtist");
										if(mContext instanceof MusicActivity)
										{
											FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new ArtistAlbumListFragment(artist));
										}
										else if(mContext instanceof FavoriteActivity)
										{
											FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new ArtistAlbumListFragment(artist));
										}
									}
								}
							});
						}});
				}
				else if(mItem.getItemType().equals("13"))
				{
					if(mContext instanceof MusicActivity)
					{
						FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new AnnouncerAlbumListFragment(mItem.getArtist(), mItem.getArtistId()));
					}
					else if(mContext instanceof FavoriteActivity)
					{
						FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new AnnouncerAlbumListFragment(mItem.getArtist(), mItem.getArtistId()));
					}
				}
				dismissNoAnim();
			}
		});
		
		
		// Type "11" looks up the album through XM and opens SongListFragment. Type "13" looks up a
		// batch by album id, converted to text, and opens the first album returned in
		// TrackListFragment.
		btnShowAlbum.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "Show album is clicked");
				
				if(mItem.getItemType().equals("11"))
				{
					XM.getAlbum(mItem.getAlbumId(), 
				            false,
				            new CallBackInterface() 
					{
			
					@Override
					public void updateData(final Object object) 
					{
						mHandler.post(new Runnable() {
							
							@Override
							public void run() 
							{
								if(object != null && object instanceof Map)
								{
									XMAlbum album = (XMAlbum) ((Map)object).get("XMAlbum");
									if(mContext instanceof MusicActivity)
									{
										FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(0, album));
									}
									else if(mContext instanceof FavoriteActivity)
									{
										FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new SongListFragment(0, album));
									}
								}
							}
						});
					}});
				}
				else if(mItem.getItemType().equals("13"))
				{
					XMLY.getBatch(mItem.getAlbumId() + "", new CallBackInterface() {
						
						@Override
						public void updateData(final Object object) 
						{
							mHandler.post(new Runnable() {
								
								@Override
								public void run() 
								{
									if(object != null && (object instanceof XMLYAlbumList))
									{
										// An empty batch result opens nothing.
										if(((XMLYAlbumList)object).getAlbumList().size() > 0)
										{
											XMLYAlbum album = ((XMLYAlbumList)object).getAlbumList().get(0);
											if(mContext instanceof MusicActivity)
											{
												FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new TrackListFragment(6, album));
											}
											else if(mContext instanceof FavoriteActivity)
											{
												FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(), new TrackListFragment(6, album));
											}
										}
									}
								}
							});
						}
					});
				}
				
				dismissNoAnim();
			}
		});
		
		// Closes through the overridden dismiss, so nothing happens while a slide-out animation is
		// running.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "itemCancel onClick");
				dismiss();
			}
		});
		
		bg.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.i(TAG, "bg onClick");
				dismiss();
			}
		});
	}
	
	/**
	 * Builds a CustomLoginDialog for the given login type with the custom_login_dialog style and
	 * shows it.
	 */
	private void showLoginWindow(int loginType)
	{                 
        CustomLoginDialog dialog = new CustomLoginDialog(mContext, R.style.custom_login_dialog, loginType);
        dialog.show();
	}
	
	/**
	 * Starts the target activity for mList[mPosition] with the same extras the favorite fragment
	 * gets in its bundle. When the target is MusicMoreSpkActivity, its static setters are filled
	 * first.
	 */
	private void startFavActivity(Class<?> targetActivity)
	{
		if(mList.get(mPosition) instanceof SyncMediaItem)
		{
			SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
			Log.i(TAG, "startFavActivity, item:" + item);

			Intent stentIntent = new Intent(mContext, targetActivity);
			if(item.getItemType().equals("5"))
			{
				stentIntent.putExtra("isWhichMusicFav", 2);
			}
			else
			{
				stentIntent.putExtra("isWhichMusicFav", 2);
			}
			stentIntent.putExtra("favplaylistposition", mPosition);
			if(item.getName() != null)
			{
				stentIntent.putExtra("name", item.getName());
			}
			else
			{
				stentIntent.putExtra("name", "未知歌曲");
			}
			if(item.getArtist() != null)
			{
				if(item.getAlbum() != null)
				{
					stentIntent.putExtra("info", item.getArtist() + " - " + item.getAlbum());
				}
				else
				{
					stentIntent.putExtra("info", item.getArtist());
				}
			}
			else
			{
				if(item.getAlbum() != null)
				{
					stentIntent.putExtra("info", item.getAlbum());
				}
				else
				{
					stentIntent.putExtra("info", "未知歌手");
				}
			}
			// getExtras is not null here, because extras were already put on the intent.
			Log.i(TAG, stentIntent.getExtras().get("name") + " " + stentIntent.getExtras().get("info"));

			
			if(targetActivity.equals(MusicMoreSpkActivity.class))
			{
				MusicMoreSpkActivity.setmContext(mContext);
				MusicMoreSpkActivity.setmList(mList);
				MusicMoreSpkActivity.setmPosition(mPosition);
				MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);
				
			}
			mContext.startActivity(stentIntent);

			// Any Activity context passes this test, so it plays its own slide transition. Other
			// contexts use HomeActivity.mContext.
			if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity  || mContext instanceof Activity)
			{
				((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, 
															   R.anim.activity_slide_out_left); 
			}
			else
			{
				((Activity)HomeActivity.mContext).overridePendingTransition(R.anim.activity_slide_in_right, 
																			R.anim.activity_slide_out_left); 
			}

		}
	}
	
	/**
	 * Starts the target with isStartNowplaying set to false. MusicMoreSpkActivity gets the list,
	 * position and playlist id only when a now-playing item exists.
	 */
	private void startActivity(Class<?> targetActivity)
	{
		Intent stentIntent = new Intent(mContext, targetActivity);
		stentIntent.putExtra("isStartNowplaying", false);
		
		Log.i(TAG, stentIntent.getExtras().get("name") + " " + stentIntent.getExtras().get("info"));
		

		if(targetActivity.equals(MusicMoreSpkActivity.class)
				&& NowplayingMediaManager.getInstance().getNowplayingItem() != null )
		{
			MusicMoreSpkActivity.setmContext(mContext);
			MusicMoreSpkActivity.setmList(mList);
			MusicMoreSpkActivity.setmPosition(mPosition);
			MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);
		}
		mContext.startActivity(stentIntent);
	}

	/**
	 * The current popup is cleared even when the close is skipped. While the slide-out animation
	 * runs, the close is left to that animation's end handler.
	 */
	@Override
	public void dismiss()
	{
		Log.i(TAG, "dismiss");
		HomeActivity.setCurPopupMenu(null);
		if(isDismissing){
			Log.i(TAG, "Dismiss is in progress, return.");
			return;
		}
		super.dismiss();
	}
	
	/**
	 * Closes at once through Dialog.dismiss, ignoring isDismissing.
	 */
	public void dismissNoAnim()
	{
		Log.i(TAG, "dismiss");
		HomeActivity.setCurPopupMenu(null);
		super.dismiss();
		
	}

	
	/**
	 * Starts the actionbar_slide_out_alpha animation on the view.
	 */
	private void fideOutAnim(View view)
	{
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_alpha));
	}

	/**
	 * Starts the actionbar_slide_in_alpha animation on the view.
	 */
	private void fideInAnim(View view)
	{
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_alpha));
	}
	
	/**
	 * Plays the slide-out-right animation and closes the dialog only when it ends. isDismissing is
	 * true during the animation so dismiss calls in between are ignored.
	 */
	private void SlideOutAnim(View view)
	{
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_out_right);
		animation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				isDismissing=true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isDismissing=false;
				// The close is posted, not run inside the listener, so it happens after the
				// animation callback returns, on the same thread's looper.
				new Handler().post(new Runnable(){
					@Override
					public void run() {
						Log.i(TAG, "dismiss NowplayingPopupMenu");
						// Calls Dialog.dismiss directly, skipping this class's dismiss and its
						// popup clearing.
						PadMusicPopupMenu.super.dismiss();
					}
				});
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}});
		view.startAnimation(animation);
	}

	/**
	 * Starts the slide-in-right animation on the view.
	 */
	private void SlideInAnim(View view)
	{
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_in_right));
	}

	/**
	 * Static, and replaced by every new menu's constructor. It always refers to the handler of the
	 * most recently built menu.
	 */
	public static MyHandler mHandler;
	/**
	 * An inner class, so it updates the mItem, isFav and btnFastFav of the menu that created it.
	 * Messages for other song ids are ignored. Example: for id "abc" with favorite true, the
	 * pressed icon is shown and isFav becomes true. A missing "favorite" value throws when
	 * unboxed, and a missing "id" throws on equals.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == FAV_MSG_CHANGE){
				Map map = (Map) msg.obj;
				Log.d(TAG, "the map is " + map);
				boolean isFavorite = (Boolean) map.get("favorite");
				String id = (String) map.get("id");
				if(id.equals(mItem.getId()) && isFavorite){
					btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
					isFav = true;
				} else if(id.equals(mItem.getId()) && !isFavorite){
					btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
					isFav = false;
				}
			}
		}
	}
}
