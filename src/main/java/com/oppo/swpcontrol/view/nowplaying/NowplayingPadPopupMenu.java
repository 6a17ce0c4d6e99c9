/*
 * Builds and runs a tablet pop-up menu for the now-playing screen. The constructor inflates the
 * layout and picks which buttons to show from the current media type and radio state, then
 * attaches one click handler per button. The caller places and shows the menu with showAtLocation.
 * Each handler reads the current item from NowplayingFileInfo at click time. It then either posts
 * a message to a now-playing handler, opens a Tidal login or radio dialog, or starts another
 * activity, and then closes the menu. A static field tracks the instance last shown so hideMenu
 * can close it from anywhere. show, hide and both dismiss paths keep that field and HomeActivity's
 * current-popup record in step.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.custom.CustomLoginDialog;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.dialog.TidalTrackRadioDialog;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreSpkActivity;
import com.oppo.swpcontrol.view.share.SharePadActivity;

public class NowplayingPadPopupMenu extends Dialog {
	private static final String TAG = "NowplayingPadPopupMenu";
	Button itemRec;
	Button itemArtist;
	Button itemAlbum;
	Button itemFav;
	Button itemShare;
	Button itemSpeaker;
	Button itemCancel;
	LinearLayout menu;
	private Context mContext;
	private LayoutInflater inflater;
	private View musicInfoView;
	private LinearLayout mLinearLayout;
	/**
	 * Set to true only while the slide-out animation runs. During that time dismiss() clears the
	 * bookkeeping but leaves the window open, and the animation's end callback closes it.
	 */
	private boolean isDismissing = false;

	/**
	 * Holds the instance last passed through show(). It is cleared by dismiss, dismissNoAnim, hide
	 * and hideMenu, so only one menu is tracked at a time and a newly shown menu replaces the
	 * reference.
	 */
	private static NowplayingPadPopupMenu nowplayingPadPopupMenu;

	/**
	 * Mirrors the value last given to setCanceledOnTouchOutside. show, hide and the dismiss paths
	 * register this menu with HomeActivity, or clear that record, only while it is true.
	 */
	private boolean canCanceledOnTouchOutside = true;

	/**
	 * Created on the constructing thread; hideMenu posts its dismissal to this handler.
	 */
	private Handler handler = null;

	public NowplayingPadPopupMenu(Context context) {
		super(context);
		Log.i("NowplayingPopupMenu", "init PopupMenu");

		this.mContext = context;
		this.handler = new Handler();
		// Must run before itemClickProcessList, because the listeners attach to the buttons this
		// call looks up.
		showViewList();
		itemClickProcessList();
	}

	public static void hideMenu() {
		Log.i(TAG, "<hideMenu> start");
		if (nowplayingPadPopupMenu == null) {
			return;
		}
		// Posting runs the dismissal on the handler's thread, so hideMenu can be called from any
		// thread.
		nowplayingPadPopupMenu.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Checked again inside the runnable because the menu may already have been
				// dismissed between post and run.
				if (nowplayingPadPopupMenu != null) {
					nowplayingPadPopupMenu.dismiss();
					nowplayingPadPopupMenu = null;
				}
			}
		});
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Visibility follows the media type. For example, "5" shows rec, artist and album. "14" or
	 * "19" hides rec, artist, album, favorite and share but forces speaker visible even if radio
	 * is playing. Any other type hides rec, artist and album. Cancel is always hidden.
	 */
	private void showViewList() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) inflater.inflate(R.layout.pad_nowplaying_popup_menu, null);
		itemRec = (Button) mLinearLayout.findViewById(R.id.menu_nowplaying_rec);
		itemArtist = (Button) mLinearLayout.findViewById(R.id.menu_nowplaying_artist);
		itemAlbum = (Button) mLinearLayout.findViewById(R.id.menu_nowplaying_album);
		itemFav = (Button) mLinearLayout.findViewById(R.id.menu_nowplaying_fav);
		itemShare = (Button) mLinearLayout.findViewById(R.id.menu_nowplaying_share);
		itemSpeaker = (Button) mLinearLayout.findViewById(R.id.menu_nowplaying_speaker);
		itemCancel = (Button) mLinearLayout.findViewById(R.id.menu_nowplaying_cancel);
		menu = (LinearLayout) mLinearLayout.findViewById(R.id.menu_nowplaying_menu);
		String mediaType = NowplayingFileInfo.getMediaType();
		Log.i("NowplayingPopupMenu", "getMediaType=" + mediaType);
		if (mediaType!= null && mediaType.equals("5")) {
			itemAlbum.setVisibility(View.VISIBLE);
			itemArtist.setVisibility(View.VISIBLE);
			if(mediaType.equals("5")){
				itemRec.setVisibility(View.VISIBLE);
			}else{
				itemRec.setVisibility(View.GONE);
			}

		} else {
			itemRec.setVisibility(View.GONE);
			itemArtist.setVisibility(View.GONE);
			itemAlbum.setVisibility(View.GONE);
		}
		
		// Radio playback hides the speaker button, but the "14"/"19" check below can turn it back
		// on.
		if(NowplayingFileInfo.isRadioPlaying()){
			itemSpeaker.setVisibility(View.GONE);
		}else{
			itemSpeaker.setVisibility(View.VISIBLE);
		}

		// Runs after the radio check so that, for these two types, the speaker button stays
		// visible regardless of radio state.
		if (mediaType!=null && (mediaType.equals("14") || mediaType.equals("19"))) {
			itemFav.setVisibility(View.GONE);
			itemShare.setVisibility(View.GONE);
			itemSpeaker.setVisibility(View.VISIBLE);
		}
		itemCancel.setVisibility(View.GONE);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(mLinearLayout);

		// An empty BitmapDrawable draws nothing, so the window shows no default dialog frame and
		// only the layout's own background appears.
		this.getWindow().setBackgroundDrawable(new BitmapDrawable());

		// Nothing has been measured yet, so these log zero; showAtLocation measures the layout
		// before using its height.
		Log.d(TAG, "the popupWindow.getWidth() is "+mLinearLayout.getMeasuredWidth());
		Log.d(TAG, "the popupWindow.getHeight() is "+mLinearLayout.getMeasuredHeight());
		setCanceledOnTouchOutside(true);

		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true);
		// Dims the screen behind the menu; see backgroundAlpha for the arithmetic.
		backgroundAlpha(0.2f);
	}

	/**
	 * Each handler looks up NowplayingFileInfo.getmItem() when clicked, so the menu acts on
	 * whatever is playing at that moment rather than when it was built.
	 */
	public void itemClickProcessList() {
		//Artist
		itemArtist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("NowplayingPopupMenu", "itemArtist onClick");
				// For item type "5", an existing "UserExist" preference first restores the user
				// with getUser and then asks a now-playing screen to open the artist. Without a
				// user, the login activity starts instead. An exception is only printed, and the
				// menu still closes.
				if(NowplayingFileInfo.getmItem().getItemType().equals("5")){//tidal source
					try {
						SharedPreferences sharedPreferences = mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
						Boolean hasUser = sharedPreferences.getBoolean("UserExist",false);
						Log.w("MusicPage","hasUser:"+hasUser);
						TidalMainActivity.cleanAllData();
						Log.d("NowplayingPopupMenu", "test11111");
						if(hasUser){
							Log.d("NowplayingPopupMenu", "test11112");
							TidalLoginActivity.getUser(sharedPreferences);
							sharedPreferences.getString("UserName", null);
							Log.d("NowplayingPopupMenu", "test11113");
							Message msg = new Message();
							msg.what = NowplayingPage.MSG_TURN_TO_TIDAL_ARTIST;
							Bundle bundle = new Bundle();
							bundle.putLong("artistId",NowplayingFileInfo.getmItem().getArtistId());
							msg.setData(bundle);
							// NowplayingPage's handler takes priority. TidalNowplayingActivity's
							// handler is used only when the menu was opened from that activity,
							// and if neither applies no message is sent.
							if(NowplayingPage.mMsghandler!=null){
								Log.d("NowplayingPopupMenu", "test11115");
								msg.what = NowplayingPage.MSG_TURN_TO_TIDAL_ARTIST;
								NowplayingPage.mMsghandler.sendMessage(msg);
							}else if(TidalNowplayingActivity.mMsghandler!=null&&mContext instanceof TidalNowplayingActivity){
								Log.d("NowplayingPopupMenu", "test11116");
								// Switches the code to TidalNowplayingActivity's own constant
								// before sending to that handler.
								msg.what = TidalNowplayingActivity.MSG_TURN_TO_TIDAL_ARTIST;
								TidalNowplayingActivity.mMsghandler.sendMessage(msg);
							}
							Log.d("NowplayingPopupMenu", "test11114");
						}else{
							Intent intent = new Intent(mContext,TidalLoginActivity.class);
							mContext.startActivity(intent);
						}


					} catch (Exception e) {

						e.printStackTrace();
					}
				}else if(NowplayingFileInfo.getmItem().getItemType().equals("11")){
					Log.i("NowplayingPopupMenu", "XM itemAlbum onClick");
				} else {
					Log.i("NowplayingPopupMenu", "item type is NOT tidal, return.");
				}
				// Reached on every branch, including non-Tidal items that do nothing else.
				dismissNoAnim();
			}
		});
		//Album
		itemAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("NowplayingPopupMenu", "Tidal itemAlbum onClick");
				// Same login check and handler choice as the artist button. The bundle carries
				// albumId, Album, AlbumArtistId and ShareUrl for the receiver.
				if(NowplayingFileInfo.getmItem().getItemType().equals("5")){//tidal source
					try {
						SharedPreferences sharedPreferences = mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
						Boolean hasUser = sharedPreferences.getBoolean("UserExist",false);
						Log.w("MusicPage","hasUser:"+hasUser);
						TidalMainActivity.cleanAllData();
						if(hasUser){
							TidalLoginActivity.getUser(sharedPreferences);
							sharedPreferences.getString("UserName", null);

							Log.d("Nowplayingact", "the album is "+NowplayingFileInfo.getmItem().getAlbum());
							Message msg = new Message();
							msg.what = NowplayingPage.MSG_TURN_TO_TIDAL_ALBUM;
							Bundle bundle = new Bundle();
							bundle.putLong("albumId",NowplayingFileInfo.getmItem().getAlbumId());
							bundle.putString("Album", NowplayingFileInfo.getmItem().getAlbum());
							bundle.putLong("AlbumArtistId", NowplayingFileInfo.getmItem().getArtistId());
							bundle.putString("ShareUrl",NowplayingFileInfo.getmItem().getShareUrl());
							msg.setData(bundle);

							if(NowplayingPage.mMsghandler!=null){
								NowplayingPage.mMsghandler.sendMessage(msg);
							}else if(TidalNowplayingActivity.mMsghandler!=null&&mContext instanceof TidalNowplayingActivity){
								TidalNowplayingActivity.mMsghandler.sendMessage(msg);
							}
						}else{
							Intent intent = new Intent(mContext,TidalLoginActivity.class);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else if(NowplayingFileInfo.getmItem().getItemType().equals("11")){
					Log.i("NowplayingPopupMenu", "XM itemAlbum onClick");
				} else {
					Log.i("NowplayingPopupMenu", "item type is NOT tidal, return.");
				}

				dismissNoAnim();
			}
		});


		itemRec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("NowplayingPopupMenu", "itemRec onClick");
				if(NowplayingFileInfo.getmItem().getItemType().equals("5")){//tidal source
					try{
						SharedPreferences sharedPreferences = mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
						Boolean hasUser = sharedPreferences.getBoolean("UserExist",false);
						Log.w("MusicPage","hasUser:"+hasUser);
						TidalMainActivity.cleanAllData();
						if(hasUser){
							TidalLoginActivity.getUser(sharedPreferences);
							// The item id is parsed as an int. A non-numeric id throws
							// NumberFormatException, which the empty catch swallows, so no radio
							// dialog appears but the menu still closes below.
							Tidal.getTrackRadio(Integer.parseInt(NowplayingFileInfo.getmItem().getId()),100,0);
							TidalTrackRadioDialog tidalTrackRadioDialog = new TidalTrackRadioDialog(mContext, R.style.tidal_longclick_dialog,NowplayingFileInfo.getmItem());
							tidalTrackRadioDialog.show();
						}else{
							Intent intent = new Intent(mContext,TidalLoginActivity.class);
							mContext.startActivity(intent);
						}


					} catch (Exception e){

					}
				}else{
					Log.i("NowplayingPopupMenu", "item type is NOT tidal, return.");
				}
				dismissNoAnim();
			}
		});
		//Favorite
		itemFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("NowplayingPopupMenu", "itemFav onClick");
				// With no item or item type "0", nothing starts and the menu stays open, because
				// dismissNoAnim is only called inside this branch.
				if(NowplayingFileInfo.getmItem()!=null&&!NowplayingFileInfo.getmItem().getItemType().equals("0")){
					Intent intent = new Intent(mContext,MusicMoreFavActivity.class);
					String entityName = null;
					String entityInfo = null;

					SyncMediaItem item = NowplayingFileInfo.getmItem();
					if(item != null){
						entityName = NowplayingFileInfo.getmItem().getName();
						// String concatenation never yields null, so entityInfo is null only when
						// there is no item. An item with no artist or album still gives "null -
						// null", not the fallback label.
						entityInfo = NowplayingFileInfo.getmItem().getArtist()
								+ " - " + NowplayingFileInfo.getmItem().getAlbum();
					}

					if(entityName != null){
						intent.putExtra("name", entityName);
					}else{
						intent.putExtra("name", "未知歌曲");
					}

					if(entityInfo != null){
						intent.putExtra("info", entityInfo);
					}else{
						intent.putExtra("info", "未知歌手");
					}

					intent.putExtra("isStartNowplaying",false);
					// A type "5" item with an existing user opens favorites with favtype "tidal"
					// and isWhichMusicFav 11. Without a user, and for every other type, it uses
					// "sonica" and 3.
					if(NowplayingFileInfo.getmItem().getItemType().equals("5")){//tidal source
						try{
							SharedPreferences sharedPreferences = mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
							Boolean hasUser = sharedPreferences.getBoolean("UserExist",false);
							Log.w("MusicPage","hasUser:"+hasUser);
							TidalMainActivity.cleanAllData();
							if(hasUser){
								intent.putExtra("favtype", "tidal");
								intent.putExtra("isWhichMusicFav",11);
								mContext.startActivity(intent);
								// Both branches apply the same slide transition; it must be called
								// right after startActivity to replace the default animation.
								if(mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity){
									((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
								}else{
									((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
								}

							}else{
								intent.putExtra("favtype", "sonica");
								intent.putExtra("isWhichMusicFav",3);
								mContext.startActivity(intent);
								if(mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity){
									((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
								}else{
									((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
								}
								Log.i("NowplayingPopupMenu", "hasn't tidal count ,so set item type is NOT tidal, return.");
							}


						} catch (Exception e){

						}
					} else {
						intent.putExtra("favtype", "sonica");
						intent.putExtra("isWhichMusicFav",3);
						mContext.startActivity(intent);
						if(mContext instanceof MusicActivity|| mContext instanceof FavoriteActivity || mContext instanceof Activity){
							((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
						}else{
							((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
						}
						Log.i("NowplayingPopupMenu", "item type is NOT tidal, return.");
					}
					dismissNoAnim();
				}else{
					Log.i("NowplayingFileInfo.getmItem()", "null ,return");
				}
			}
		});
		//Share
		itemShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("NowplayingPopupMenu", "itemShare onClick");
				Intent intent = new Intent(mContext, SharePadActivity.class);
				if (NowplayingFileInfo.getmItem()!=null) {
					// && binds tighter than ||. The placeholder branch is taken when the type is
					// 7, 15, 16, 17 or 18 and the name equals the no-media string, or when the
					// type is 0, 6 or 8 and the name is empty. For example, type "16" showing the
					// no-media name sends empty extras, while type "5" with an empty name sends
					// full details.
					if((NowplayingFileInfo.getmItem().getItemType().equals("7")||NowplayingFileInfo.getmItem().getItemType().equals("15")||NowplayingFileInfo.getmItem().getItemType().equals("16")||NowplayingFileInfo.getmItem().getItemType().equals("17")||NowplayingFileInfo.getmItem().getItemType().equals("18"))&&NowplayingFileInfo.getmItem().getName().equals(ApplicationManager.getInstance().getString(R.string.nowplaying_nomedia))||(NowplayingFileInfo.getmItem().getItemType().equals("0")||NowplayingFileInfo.getmItem().getItemType().equals("6")||NowplayingFileInfo.getmItem().getItemType().equals("8"))&&NowplayingFileInfo.getmItem().getName().equals("")){
						intent.putExtra("type", "song");
						intent.putExtra("from", "");
						intent.putExtra("image", "");
						intent.putExtra("track", "");
						intent.putExtra("album", "");
						intent.putExtra("artist", "");
						intent.putExtra("url", "");
						intent.putExtra("playUrl", "");
						// Sent as a long so the receiver reads albumId with the same type as the
						// real value from getAlbumId.
						intent.putExtra("albumId", -1L);
						// The share screen also receives the item through this static setter
						// before it starts, in every branch, including the no-item branch where
						// the value passed is null.
						SharePadActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
						mContext.startActivity(intent);
					} else {
						intent.putExtra("type", "song");
						// Only type "5" is marked "tidal"; every other type is "other".
						if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
							intent.putExtra("from", "tidal");
						} else {
							intent.putExtra("from", "other");
						}
						intent.putExtra("image", NowplayingFileInfo.getmItem().getCoverUrl());
						intent.putExtra("track", NowplayingFileInfo.getmItem().getTrackNameForUsb(NowplayingFileInfo.getmItem().getName()));
						intent.putExtra("album", NowplayingFileInfo.getmItem().getAlbum());
						intent.putExtra("artist", NowplayingFileInfo.getmItem().getArtist());
						intent.putExtra("url", NowplayingFileInfo.getmItem().getShareUrl());
						intent.putExtra("playUrl", NowplayingFileInfo.getmItem().getPlayUrl());
						intent.putExtra("albumId", NowplayingFileInfo.getmItem().getAlbumId());
						SharePadActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
						mContext.startActivity(intent);
					}
				} else {
					intent.putExtra("type", "song");
					intent.putExtra("from", "");
					intent.putExtra("image", "");
					intent.putExtra("track", "");
					intent.putExtra("album", "");
					intent.putExtra("artist", "");
					intent.putExtra("url", "");
					intent.putExtra("playUrl", "");
					intent.putExtra("albumId", -1L);
					SharePadActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
					mContext.startActivity(intent);
				}
				// The null animation resources replace the default activity transition for the
				// share screen.
				if (mContext instanceof Activity) {
					((Activity) mContext).overridePendingTransition(R.anim.activity_anim_null, R.anim.activity_anim_null);
				}

				dismissNoAnim();
			}
		});
		//Speaker
		itemSpeaker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("NowplayingPopupMenu", "itemSpeaker onClick");
				// Goes through the private startActivity helper, which also loads the speaker
				// screen's static playlist state before launch.
				startActivity(com.oppo.swpcontrol.view.music.more.MusicMoreSpkActivity.class);
				if (mContext instanceof Activity) {
					((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
				}

				dismissNoAnim();
			}
		});
		//Cancel
		itemCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("NowplayingPopupMenu", "itemCancel onClick");
				// Uses the overriding dismiss(), which honours isDismissing, unlike the other
				// buttons' dismissNoAnim.
				dismiss();
			}
		});
	}

	/**
	 * 显示菜单
	 */
	public void showAtLocation(View parent, int xOff, int yOff, int gravity) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Measuring here makes getMeasuredHeight available for the vertical offset below.
		mLinearLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 

		Log.d(TAG, "the location x:y is "+ location[0] +":"+ location[1]);
		Log.d(TAG, "the popupWindow.getWidth() is "+mLinearLayout.getMeasuredWidth());
		Log.d(TAG, "the popupWindow.getHeight() is "+mLinearLayout.getMeasuredHeight());
		Log.d(TAG, "the parent height is "+parent.getMeasuredHeight());

		// The window animation must be set before show() to apply when the menu appears.
		this.getWindow().setWindowAnimations(R.style.PadMoreBtnPopupWindowAtBottomAnimation);

		TypedValue rightVlue = new TypedValue();
		Resources.Theme currentTheme = mContext.getTheme();
		currentTheme.resolveAttribute(R.attr.dialog_background2, rightVlue, true);
		mLinearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.nowplaying_popup_pd_bg));

		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

		Log.d(TAG, "ApplicationManager.getScreenWidth()*0.5 is "+ApplicationManager.getScreenWidth()*0.5);
		// The window is 300dp wide and starts 300dp left of the anchor, so its right edge meets
		// the anchor's left edge. With density 2 and an anchor at x=1000, x = 1000 - 600 = 400 and
		// the width is 600.
		p.x = location[0]-dip2px(mContext, 300);
		// Centres the menu on the anchor's top edge. An anchor at y=400 with a measured height of
		// 200 gives y = 300.
		p.y = location[1]-(int)(mLinearLayout.getMeasuredHeight()*0.5);//向上移动悬浮菜单高度的一半
		Log.w(TAG, "the show x:y is "+p.x+":" +p.y);
		// With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner.
		p.gravity = Gravity.LEFT|Gravity.TOP;   
		p.width = dip2px(mContext, 300);
		if (NowplayingFileInfo.getMediaType()!=null&&(NowplayingFileInfo.getMediaType().equals("14") || NowplayingFileInfo.getMediaType().equals("19"))) {
			// These media types show only the speaker button, so the height is fixed at 50dp and y
			// is recomputed from it. At density 2 the height is 100, so an anchor at y=400 gives y
			// = 350.
			p.height = dip2px(mContext, 50);
			p.y = location[1]-(int)(p.height*0.5);//向上移动悬浮菜单高度的一半
			itemSpeaker.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_round_corner_button_without_border));
		}
		p.verticalWeight = -2.0f;
		// The attributes are applied before show() so the first frame appears at this position and
		// size.
		getWindow().setAttributes(p);   
		show();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 300dp at
		// density 1.5 gives 450.0 + 0.5, which becomes 450.
		return (int)(dpValue * scale + 0.5f);  
	}

	public void showAsDropDown(View anchor) {
	}

	public void showAsDropDown(View anchor, int offsetX, int offsetY) {
	}


	/**
	 * 为所在界面的窗口加上背景变暗标志
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// Dims whatever lies behind the dialog so that it shows at the given alpha. The dim goes
		// away with the dialog's own window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An alpha of 0.2, as passed from showViewList, gives dimAmount 0.8, which darkens the
		// background heavily.
		lp.dimAmount = 1f - bgAlpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}


	private void showLoginWindow(int jumpType) {
		new CustomLoginDialog(mContext, R.style.custom_login_dialog,jumpType).show();
	}


	/**
	 * Builds the intent for cls with the current item's name and info, or fallback labels when
	 * there is no item. The radio flags are set for item types "14" (Ximalaya) and "19" (Radiko).
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		String entityName = null;
		String entityInfo = null;

		SyncMediaItem item = NowplayingFileInfo.getmItem();
		boolean isXmlyRadio = false;
		boolean isRadikoRadio = false;
		if(item != null){
			// These flags stay false when there is no item; the target activity receives them
			// either way.
			isXmlyRadio = NowplayingFileInfo.getmItem().getItemType().equals("14");
			isRadikoRadio = NowplayingFileInfo.getmItem().getItemType().equals("19");
			entityName = NowplayingFileInfo.getmItem().getName();
			entityInfo = NowplayingFileInfo.getmItem().getArtist()
					+ " - " + NowplayingFileInfo.getmItem().getAlbum();
		}
		intent.putExtra("isXmlyRadio", isXmlyRadio);
		intent.putExtra("isRadikoRadio", isRadikoRadio);
		if(entityName != null){
			intent.putExtra("name", entityName);
		}else{
			intent.putExtra("name", "未知歌曲");
		}

		if(entityInfo != null){
			intent.putExtra("info", entityInfo);
		}else{
			intent.putExtra("info", "未知歌手");
		}

		intent.putExtra("isStartNowplaying",false);
		// getExtras() is non-null here because several extras were already put.
		Log.i("startActivity", intent.getExtras().get("name") + " " + intent.getExtras().get("info"));

		// The speaker screen's static list, position, playlist id and context are filled before
		// launch, so it finds them when it is created. This happens only for that class and only
		// while NowplayingMediaManager has a current item.
		if (cls.equals(MusicMoreSpkActivity.class) && NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
			    /*跳转speaker界面前提前赋值*/
			MusicMoreSpkActivity.setmContext(mContext);
			MusicMoreSpkActivity.setmList(PlaylistSyncManager.getInstance(mContext).getSyncPlaylist());
			// The position comes from IndexCal's now-playing index, so the speaker screen opens on
			// the same entry.
			MusicMoreSpkActivity.setmPosition(IndexCal.getNpIndex());
			MusicMoreSpkActivity.setmPlaylistId(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId());
		}

		mContext.startActivity(intent);
	}

	@Override
	public void dismiss() {
		Log.i(TAG, "dismiss");
		// Clears HomeActivity's record only under the same condition show() used to set it.
		if (canCanceledOnTouchOutside) {
			HomeActivity.setCurPopupMenu(null);
		}
		// Cleared before the isDismissing check, so the static reference is released even when the
		// window stays open until the animation finishes.
		nowplayingPadPopupMenu = null;
		/*说明界面正在消失过程中*/
		if (isDismissing) {
			Log.i(TAG, "Dismiss is in progress, return.");
			return;
		}
		super.dismiss();
	}

	/**
	 * Same bookkeeping as dismiss(), but it skips the isDismissing check and always closes the
	 * window at once.
	 */
	public void dismissNoAnim(){
		Log.i(TAG, "dismiss");
		if (canCanceledOnTouchOutside) {
			HomeActivity.setCurPopupMenu(null);
		}
		nowplayingPadPopupMenu = null;
		super.dismiss();
	}

	private void fideOutAnim(View view) {
		//加载动画效果 
		Animation fadeOut = AnimationUtils.loadAnimation(mContext,R.anim.actionbar_slide_out_alpha);
		view.startAnimation(fadeOut);
	}

	private void fideInAnim(View view) {
		//加载动画效果 
		Animation fadeIn = AnimationUtils.loadAnimation(mContext,R.anim.actionbar_slide_in_alpha);
		view.startAnimation(fadeIn);
	}


	private void SlideOutAnim(View view) {
		//加载动画效果 
		Animation slideOut = AnimationUtils.loadAnimation(mContext,R.anim.activity_slide_out_right);
		slideOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isDismissing = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Cleared before posting, so a later dismiss() call is no longer blocked.
				isDismissing = false;
				// Posting delays the real close until after the animation callback returns.
				// Calling NowplayingPadPopupMenu.super.dismiss bypasses this class's override, so
				// the bookkeeping it already did is not repeated.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "dismiss NowplayingPopupMenu");
						NowplayingPadPopupMenu.super.dismiss();
					}
				});

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(slideOut);
	}

	private void SlideInAnim(View view) {
		//加载动画效果 
		Animation slideIn = AnimationUtils.loadAnimation(mContext,R.anim.activity_slide_in_right);
		view.startAnimation(slideIn);
	}

	@Override
	public void hide() {
		// The window is only hidden, but it is removed from both records, so hideMenu and
		// HomeActivity no longer reach it.
		super.hide();
		if (canCanceledOnTouchOutside) {
			HomeActivity.setCurPopupMenu(null);
		}
		nowplayingPadPopupMenu = null;
	}

	/**
	 * 设置并记录点击外部是否取消
	 */
	@Override
	public void setCanceledOnTouchOutside(boolean canCanceledOnTouchOutside) {
		super.setCanceledOnTouchOutside(canCanceledOnTouchOutside);
		// The flag is kept so show, hide and the dismiss paths can decide whether to touch
		// HomeActivity's record.
		this.canCanceledOnTouchOutside = canCanceledOnTouchOutside;
	}

	@Override
	public void show() {
		// super.show() runs first; only then is the menu registered, in HomeActivity if the flag
		// allows and in the static field always.
		super.show();
		if (canCanceledOnTouchOutside) {
			HomeActivity.setCurPopupMenu(this);
		}
		nowplayingPadPopupMenu = this;
	}
}
