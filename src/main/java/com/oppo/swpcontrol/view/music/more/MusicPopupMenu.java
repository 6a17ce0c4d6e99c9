/*
 * Shows a slide-up action sheet for one song in a list. From it the user can queue the song next
 * or last, open MusicMoreFavActivity or MusicMoreSpkActivity with its details, share it, open its
 * artist, announcer or album page, or flip a quick favorite. The constructor stores the list,
 * position and item, then builds and animates the layout and wires every listener. It then asks
 * FavoriteControl for the item's favorite state. The static MyHandler turns FAV_MSG_CHANGE
 * messages into the heart icon and isFav, and it also receives the posted results of the artist
 * and album lookups. Actions that leave the menu close it at once with dismissNoAnim. Cancel, a
 * background tap and the menu key go through dismiss, which closes the window only when the
 * slide-out animation ends.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.oppo.swpcontrol.view.share.ShareActivity;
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

public class MusicPopupMenu extends PopupWindow {
	private static final String TAG = "MusicPopupMenu";
	/**
	 * Bound to views in showViewList; every listener in itemClickProcessList relies on these being
	 * non-null, so that method must run after showViewList.
	 */
	Button btnPlayNext,btnPlayLast, btnFavorite, btnShare, btnSpeaker,
			btnShowArtist, btnShowAlbum,btnCancel;
	ImageView bg,coverIcon,btnFastFav;
	LinearLayout menu;
	private RelativeLayout mLinearLayout;

	/**
	 * Index of the chosen song in mList; the queue buttons take subList(mPosition, mPosition + 1),
	 * so it must satisfy 0 <= mPosition < mList.size() or those calls throw.
	 */
	private int mPosition = 0;

	private Context mContext;

	/**
	 * Drives the title, cover, item-type branches and the id match in MyHandler; the constructor
	 * calls mItem.getId(), so a null item fails at construction.
	 */
	private SyncMediaItem mItem = null;

	/**
	 * Raw list whose element at mPosition is cast to SyncMediaItem by the queue buttons and
	 * checked with instanceof by share and startFavActivity.
	 */
	private List mList = null;

	/**
	 * Not read here except to hand on to MusicMoreSpkActivity.
	 */
	private String mPlaylistId = "";

	/**
	 * True from the start to the end of the slide-out animation, so a second animated dismiss in
	 * that window is ignored.
	 */
	private boolean isDismissing = false;

	private LayoutInflater inflater;

	TextView title, info;

	/**
	 * Decides whether the quick-favorite tap removes or adds; starts false, so until MyHandler
	 * reports the item as a favorite a tap adds it.
	 */
	private boolean isFav;

	private View musicInfoView;

	public static final int FAV_MSG_CHANGE = 0;
	/**
	 * Static and replaced by each new menu, so callbacks that post to or send messages to mHandler
	 * reach the most recently built menu; it uses the looper of the thread that ran the
	 * constructor.
	 */
	public static MyHandler mHandler;
	
    ScrollView sv;

	/**
	 * Views must exist before listeners are attached, hence showViewList before
	 * itemClickProcessList; the favorite query comes last so a reply can only touch a fully built
	 * menu.
	 */
	public MusicPopupMenu(Context context, int position, SyncMediaItem item, List list,
			String playlistId) {
		super(context);
		mHandler = new MyHandler();
		Log.i(TAG, "init PopupMenu");
		mContext = context;
		mPosition = position;
		mItem = item;
		mList = list;
		mPlaylistId = playlistId;
		showViewList();
		itemClickProcessList();

		isFav = false;
		// The reply is not returned here; isFav and the heart icon change only when MyHandler
		// handles a FAV_MSG_CHANGE message whose id matches this item.
		FavoriteControl.getIsFavoriteMusic(mItem.getId());
	}

	/**
	 * Inflates the sheet, configures the PopupWindow itself, fills the song header and starts the
	 * entry animations.
	 */
	private void showViewList() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (RelativeLayout) inflater.inflate(R.layout.music_popup_menu_list,
				null);
		coverIcon = (ImageView) mLinearLayout.findViewById(R.id.menu_music_icon);
		title = (TextView) mLinearLayout.findViewById(R.id.menu_music_title);
		info = (TextView) mLinearLayout.findViewById(R.id.menu_music_info);
		musicInfoView = mLinearLayout.findViewById(R.id.music_info_item);

		btnFastFav = (ImageView) mLinearLayout.findViewById(R.id.menu_music_favorite_icon);
		btnPlayNext = (Button) mLinearLayout.findViewById(R.id.menu_music_play_next);
		btnPlayLast = (Button) mLinearLayout.findViewById(R.id.menu_music_play_last);
		btnFavorite = (Button) mLinearLayout.findViewById(R.id.menu_music_favorite);
		btnShare = (Button) mLinearLayout.findViewById(R.id.menu_music_share);
		btnSpeaker = (Button) mLinearLayout.findViewById(R.id.menu_music_speaker);
		btnShowArtist = (Button) mLinearLayout.findViewById(R.id.menu_music_show_artist);
		btnShowAlbum = (Button) mLinearLayout.findViewById(R.id.menu_music_show_album);
		btnCancel = (Button) mLinearLayout.findViewById(R.id.menu_music_cancel);
		sv = (ScrollView)mLinearLayout.findViewById(R.id.menu_scroll_view);
		bg = (ImageView) mLinearLayout.findViewById(R.id.menu_music_bg);
		menu = (LinearLayout) mLinearLayout.findViewById(R.id.menu_music_menu);

		// Runs before setContentView but after the buttons and scroll view are looked up, since it
		// changes their visibility, text and layout params.
		configLayoutHeight();
		
		setContentView(mLinearLayout);
		// PopupWindow needs a background drawable for outside touches to close it on older
		// platform versions; together with focusable and outside-touchable this lets taps outside
		// close it.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);

		title.setText(mItem.getTrackNameForUsb(mItem.getName()));
		info.setText(mItem.getDisplayInfo());

		boolean isNightMode = ApplicationManager.getInstance().isNightMode();
		int coverDefaultId = R.drawable.menu_music_default_icon;
		if (isNightMode) {
			coverDefaultId = R.drawable.menu_music_default_icon_black;
		}
		// The default cover for the current day or night theme is shown first; loadListMusicCover
		// may later replace it with the song's own cover.
		coverIcon.setImageResource(coverDefaultId);
		LoadArtistAlbumCover.loadListMusicCover(mContext, mItem, coverIcon, LoadArtistAlbumCover.TYPE_SONG_MENU);

		// The root view must be focusable in touch mode to receive key events, otherwise
		// LayouOnKeyEvent never sees the menu key.
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
		mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());

		// The menu slides in from the bottom while the background fades in; both run on every
		// construction.
		SlideInAnim(menu);
		fideInAnim(bg);
	}
	
	/**
	 * Item types "11" and "13" are the same types the artist and album handlers branch on; only
	 * they show both extra buttons, and "13" relabels the artist button as announcer.
	 */
	private void configLayoutHeight() {	    
	    if (mItem.getItemType().equals("11") || mItem.getItemType().equals("13")) {
	        if (mItem.getItemType().equals("13")) {
	            btnShowArtist.setText(R.string.menu_pop_show_announcer);
	        }else {
	            btnShowArtist.setText(R.string.menu_pop_show_artist);
	        }
	        btnShowArtist.setVisibility(View.VISIBLE);
            btnShowAlbum.setVisibility(View.VISIBLE);
            ViewTreeObserver vto = btnPlayNext.getViewTreeObserver(); 
            // A dead observer cannot take listeners, so the resize is skipped and the scroll view
            // keeps its layout height.
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
                    @Override 
                    public void onGlobalLayout() { 
                         // called once layout is done; size the scroll view to five rows
                         btnPlayNext.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
                         int h = btnPlayNext.getHeight();
                         Log.i(TAG, "onGlobalLayout: "+h);
                         ViewGroup.LayoutParams lp = sv.getLayoutParams();
                         // Example: if a row button measures 96 px, the scroll view becomes 30 +
                         // 96 * 5 = 510 px; the listener removes itself first, so this runs only
                         // on the first layout pass.
                         lp.height = 30 + h * 5;
                         sv.setLayoutParams(lp);
                         sv.requestLayout();
                    } 
               });
            }
	    }else {
	        // Other item types hide both buttons and never add the layout listener, so the scroll
	        // view keeps the height from the layout file.
	        btnShowArtist.setVisibility(View.GONE);
            btnShowAlbum.setVisibility(View.GONE);
	    }
	}

	/**
	 * Must run after showViewList; each action handler ends by closing the menu without animation,
	 * whether or not its action ran.
	 */
	public void itemClickProcessList() {

		btnFastFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "Fast favorite is clicked");
				// Chooses delete or add from the last known state; the menu closes at once, so the
				// icon change from any reply is not seen.
				if (isFav) {
					FavoriteControl.DeleteFavoriteMyLoveCommand(mItem,
							FAV_MSG_CHANGE);
				} else if (!isFav) {
					FavoriteControl.FavoriteMyLoveCommand(mItem);
				}
				dismissNoAnim();
			}
		});
		musicInfoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// swallow clicks so they don't fall through to the background
			}
		});
		btnPlayNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "Queue as next is clicked");

			    // Appends to the current synced playlist; when none exists, the current time in
			    // milliseconds as a string becomes a new playlist id.
			    String syncId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                if (syncId == null || syncId.length() <= 0) {
                    syncId = System.currentTimeMillis()+"";
                }
				
                // One-element sublist at mPosition plus the same item; the final argument -1 is
                // the only difference from play-last, which passes -2.
                PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(mList
                        .subList(mPosition, mPosition + 1), (SyncMediaItem) mList
                        .get(mPosition), syncId,
                        -1);
                PlayAndSyncMusic.syncManualAddPlaylist(mContext, paras);

				dismissNoAnim();
			}
		});

		// Same as play-next except for the -2 argument to PlaySyncParas.
		btnPlayLast.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "Queue as last is clicked");
				
                String syncId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                if (syncId == null || syncId.length() <= 0) {
                    syncId = System.currentTimeMillis()+"";
                }
				
				PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(mList
						.subList(mPosition, mPosition + 1), (SyncMediaItem) mList
						.get(mPosition), syncId,  -2);
				PlayAndSyncMusic.syncManualAddPlaylist(mContext, paras);

			    dismissNoAnim();
			}
		});

		btnFavorite.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "Favorite is clicked");
				// The whole list is handed over through a static setter before the activity
				// starts, since only single fields go into the intent.
				MusicMoreFavActivity.setLocalFavList(mList);
				startFavActivity(MusicMoreFavActivity.class);
				if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
					((Activity) HomeActivity.mContext).overridePendingTransition(
							R.anim.activity_slide_in_right,
							R.anim.activity_slide_out_left);
				} else {
					((Activity) HomeActivity.mContext).overridePendingTransition(
							R.anim.activity_slide_in_right,
							R.anim.activity_slide_out_left);
				}
				dismissNoAnim();
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "Share is clicked");
				// Only SyncMediaItem elements are shared; otherwise nothing starts but the menu
				// still closes.
				if (mList.get(mPosition) instanceof SyncMediaItem) {
					SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
					Log.d(TAG, "item.getName() = "
							+ item.getTrackNameForUsb(item.getName()));
					Log.d(TAG, "item.getAlbum() = " + item.getAlbum());
					Log.d(TAG, "item.getArtist() = " + item.getArtist());
					Log.d(TAG, "item.getCoverUrl() = " + item.getCoverUrl());

					Intent intent = new Intent(mContext, ShareActivity.class);
					intent.putExtra("type", "song");
					intent.putExtra("from", "other");
					intent.putExtra("image", item.getCoverUrl());
					intent.putExtra("albumId", item.getAlbumId());
					intent.putExtra("url", item.getShareUrl());
					intent.putExtra("playUrl", item.getPlayUrl());
					intent.putExtra("track", item.getTrackNameForUsb(item.getName()));
					intent.putExtra("album", item.getAlbum());
					intent.putExtra("artist", item.getArtist());
					
					// The full item is also passed through a static setter next to the intent's
					// string extras.
					ShareActivity.setSyncMediaItem(item);
					mContext.startActivity(intent);
					if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
						((Activity) HomeActivity.mContext).overridePendingTransition(
								R.anim.activity_slide_in_bottom, R.anim.activity_anim_null);
					} else {
						((Activity) HomeActivity.mContext).overridePendingTransition(
								R.anim.activity_slide_in_bottom, R.anim.activity_anim_null);
					}
				}
				dismissNoAnim();
			}
		});

		btnSpeaker.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "Speaker is clicked");
				// The speaker screen opens only when the current scene has at least one group;
				// otherwise the tap just closes the menu.
				if (SpeakerManager.getCurrScene().getGroupList() != null
						&& SpeakerManager.getCurrScene().getGroupList().size() > 0) {
					// This is the private startActivity below, which adds isStartNowplaying=false
					// and may fill MusicMoreSpkActivity's static fields.
					startActivity(MusicMoreSpkActivity.class);
					if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
						((Activity) HomeActivity.mContext).overridePendingTransition(
								R.anim.activity_slide_in_right,
								R.anim.activity_slide_out_left);
					} else {
						((Activity) HomeActivity.mContext).overridePendingTransition(
								R.anim.activity_slide_in_right,
								R.anim.activity_slide_out_left);
					}
				}
				dismissNoAnim();
			}
		});

		btnShowArtist.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "Show artist is clicked");
				// Type "11" fetches the artist asynchronously; the menu is dismissed right after
				// the request, before the callback arrives.
				if (mItem.getItemType().equals("11")) {
					XM.getArtist(mItem.getArtistId(), false,
							new CallBackInterface() {
								@Override
								public void updateData(final Object object) {
									// Posting to mHandler moves the fragment change onto that
									// handler's thread; the result is a Map holding the artist
									// under the key "XMArtist".
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (object!=null && object instanceof Map) {
												XMArtist artist = (XMArtist)((Map<String,Object>)object).get("XMArtist");
												// The page is pushed on top of the current fragment
												// stack of MusicActivity or FavoriteActivity; any
												// other context shows nothing.
												if (mContext instanceof MusicActivity) {
													FragmentSlideClass.showFragment(
															MusicActivity.peekStackItem(),
															new ArtistAlbumListFragment(artist));
												}else if(mContext instanceof FavoriteActivity){
													FragmentSlideClass.showFragment(
															FavoriteActivity.peekStackItem(),
															new ArtistAlbumListFragment(artist));
												}
											}
										}
									});
								}
					});
				}else if (mItem.getItemType().equals("13")) {
				    if (mContext instanceof MusicActivity) {
                        FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                                new AnnouncerAlbumListFragment(mItem.getArtist(),mItem.getArtistId()));
                    }else if (mContext instanceof FavoriteActivity) {
                        FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                new AnnouncerAlbumListFragment(mItem.getArtist(),mItem.getArtistId()));
                    }
                }
				dismissNoAnim();
			}
		});

		btnShowAlbum.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.i(TAG, "Show album is clicked");
				// Same pattern as show-artist: the album comes back in a Map under "XMAlbum" and
				// opens in SongListFragment with first argument 0.
				if (mItem.getItemType().equals("11")) {
					XM.getAlbum(mItem.getAlbumId(), false, new CallBackInterface() {
						@Override
						public void updateData(final Object object) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (object!=null && object instanceof Map) {
										XMAlbum album= (XMAlbum)((Map<String,Object>)object).get("XMAlbum");
										if (mContext instanceof MusicActivity) {
											FragmentSlideClass.showFragment(
													MusicActivity.peekStackItem(),
													new SongListFragment(0,album));
										}else if (mContext instanceof FavoriteActivity) {
											FragmentSlideClass.showFragment(
													FavoriteActivity.peekStackItem(),
													new SongListFragment(0,album));
										}
									}
								}
							});
						}
					});
				}else if (mItem.getItemType().equals("13")) {
				    // The album id is turned into a string for the batch request, which returns an
				    // XMLYAlbumList.
				    XMLY.getBatch(mItem.getAlbumId()+"", new CallBackInterface() {
                        @Override
                        public void updateData(final Object object) {
                            mHandler.post(new Runnable() {
                                @Override
                                    public void run() {
                                        if (object!=null && object instanceof XMLYAlbumList) {
                                            // Only the first album of the batch is opened; an
                                            // empty list or any other result type does nothing.
                                            if (((XMLYAlbumList) object).getAlbumList().size() > 0) {
                                                XMLYAlbum album = ((XMLYAlbumList) object).getAlbumList().get(0);
                                                if (mContext instanceof MusicActivity) {
                                                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                                                            new TrackListFragment(6,album));
                                                }else if (mContext instanceof FavoriteActivity) {
                                                    FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                                            new TrackListFragment(6,album));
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
		
        // Cancel and the background tap use the animated dismiss, unlike the action buttons.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.i(TAG, "itemCancel onClick");
                dismiss();
            }
        });
        
        bg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.i(TAG, "bg onClick");
                dismiss();
            }
        });
	}

	/**
	 * Opens CustomLoginDialog with the custom login style and the given value.
	 */
	private void showLoginWindow(int value) {
		CustomLoginDialog loginDialog = new CustomLoginDialog(mContext,
				R.style.custom_login_dialog, value);
		loginDialog.show();
	}

	/**
	 * Builds the intent only when the element at mPosition is a SyncMediaItem; otherwise nothing
	 * starts.
	 */
	private void startFavActivity(Class<?> intentClass) {
		if ((mList.get(mPosition) instanceof SyncMediaItem)) {
			SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
			Log.i(TAG, "startFavActivity, item:" + item);
			Intent intent = new Intent(mContext, intentClass);
			if (item.getItemType().equals("5")) {
				intent.putExtra("isWhichMusicFav", 2);
			} else {
				intent.putExtra("isWhichMusicFav", 2);
			}

			// The receiving screen gets the song's index in the list as "favplaylistposition".
			intent.putExtra("favplaylistposition", mPosition);

			// A null name is replaced by a fixed placeholder string.
			if (item.getName() != null) {
				intent.putExtra("name", item.getName());
			} else {
				intent.putExtra("name", "未知歌曲");
			}
			
			// Example: artist "A" with album "B" gives "A - B"; only album "B" gives "B"; neither
			// gives a fixed placeholder string.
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
					intent.putExtra("info", "未知歌手");
				}
			}
			Log.i(TAG, intent.getExtras().get("name") + " "
					+ intent.getExtras().get("info"));
            
			// MusicMoreSpkActivity reads its context, list, position and playlist id from static
			// setters, so they are filled before that activity starts.
			if (intentClass.equals(MusicMoreSpkActivity.class)) {
				MusicMoreSpkActivity.setmContext(mContext);
				MusicMoreSpkActivity.setmList(mList);
				MusicMoreSpkActivity.setmPosition(mPosition);
				MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);
			}
			
			mContext.startActivity(intent);
			// The slide transition is applied to mContext when it is an Activity, otherwise to
			// HomeActivity.mContext.
			if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
				((Activity) mContext).overridePendingTransition(
						R.anim.activity_slide_in_right,
						R.anim.activity_slide_out_left);
			} else {
				((Activity) HomeActivity.mContext).overridePendingTransition(
						R.anim.activity_slide_in_right,
						R.anim.activity_slide_out_left);
			}
		}
	}

	/**
	 * Unlike startFavActivity, adds no song extras; the only extra is isStartNowplaying=false.
	 */
	private void startActivity(Class<?> intentClass) {
		Intent intent = new Intent(mContext, intentClass);
		intent.putExtra("isStartNowplaying", false);
		Log.i(TAG, intent.getExtras().get("name") + " "
				+ intent.getExtras().get("info"));

		// The speaker screen's static fields are filled only when something is now playing;
		// otherwise it starts with whatever they held before.
		if (intentClass.equals(MusicMoreSpkActivity.class)
				&& NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
			MusicMoreSpkActivity.setmContext(mContext);
			MusicMoreSpkActivity.setmList(mList);
			MusicMoreSpkActivity.setmPosition(mPosition);
			MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);
		}
		
		mContext.startActivity(intent);
	}

	/**
	 * Replaces the immediate close with slide-out and fade-out; the window is removed later by
	 * SlideOutAnim's end callback.
	 */
	@Override
	public void dismiss() {
		Log.i(TAG, "dismiss");
		if (isDismissing) {
			Log.i(TAG, "Dismiss is in progress, return.");
		} else {
			SlideOutAnim(menu);
			fideOutAnim(bg);
		}
	}

	/**
	 * Closes the window at once, bypassing the animations and the isDismissing guard.
	 */
	public void dismissNoAnim() {
		Log.i(TAG, "dismiss");
		super.dismiss();
	}

	private void fideOutAnim(View view) {
		Animation slidOutAplphaAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.actionbar_slide_out_alpha);
		view.startAnimation(slidOutAplphaAnimation);
	}

	private void fideInAnim(View view) {
		Animation slidInAplphaAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.actionbar_slide_in_alpha);
		view.startAnimation(slidInAplphaAnimation);
	}

	/**
	 * The listener sets isDismissing while the animation runs and clears it at the end, before the
	 * window is closed.
	 */
	private void SlideOutAnim(View view) {
		Animation slidOutAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.activity_slide_out_bottom);
		slidOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				isDismissing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isDismissing = false;
				(new Handler()).post(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "dismiss NowplayingPopupMenu");
						MusicPopupMenu.super.dismiss();
					}
				});
			}
		});
		view.startAnimation(slidOutAnimation);
	}

	private void SlideInAnim(View view) {
		Animation slidInAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.activity_slide_in_bottom);
		view.startAnimation(slidInAnimation);
	}

	class LayouOnKeyEvent implements View.OnKeyListener {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			Log.i(TAG, "keyCode:" + keyCode);
			// Reacts only to a menu-key press while the window is showing; returning false lets
			// the event continue to other handlers.
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_MENU && MusicPopupMenu.this.isShowing()) {
				dismiss();
			}
			return false;
		}
	}
	
    /**
     * Expects msg.obj to be a Map with a Boolean under "favorite" and a String under "id"; a
     * missing "favorite" entry throws when unboxed, and a missing id throws on equals.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == FAV_MSG_CHANGE) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                Log.d(TAG, "the map is " + map);
                boolean favorite = (Boolean) map.get("favorite");
                String id = (String) map.get("id");
                // Messages for other songs are ignored. Example: id equal to mItem.getId() with
                // favorite=true shows the pressed heart and sets isFav, so the next quick-favorite
                // tap deletes.
                if (id.equals(mItem.getId()) && favorite) {
                    Log.d(TAG, "set is favorite");
                    btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                    isFav = true;
                } else if (id.equals(mItem.getId()) && !favorite) {
                    Log.d(TAG, "set is not favorite");
                    btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                    isFav = false;
                }

            }
        }
    }
}
