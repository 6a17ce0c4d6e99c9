/*
 * Builds and runs the bottom pop-up menu for the now-playing screen, whose entries depend on the
 * media type and radio state read from NowplayingFileInfo. The constructor inflates the list
 * layout, picks which buttons are visible, starts the slide-in and fade-in animations, and then
 * attaches click handlers. These open artist or album pages by posting messages, show a track
 * radio dialog, or launch the favourite, share or speaker activities with the current item's
 * details. A static field tracks the menu on screen: every show method stores it and the dismiss
 * methods clear it, so hideMenu can close the menu from elsewhere by posting to the menu's own
 * Handler. The animated dismiss only starts the exit animations, and the window is removed when
 * the menu's slide-out ends; dismissNoAnim removes it at once after a click that leaves the
 * screen.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreSpkActivity;
import com.oppo.swpcontrol.view.share.ShareActivity;

/**
 * Extends PopupWindow and overrides dismiss and the show methods so that the static current-menu
 * reference stays in step with the window actually on screen.
 */
public class NowplayingPopupMenu extends PopupWindow
{
    private static final String TAG = "NowplayingPopupMenu";
    
    // app context
    private Context mContext;
    // LayoutInflater to inflate layout
    private LayoutInflater inflater;
    /**
     * Root of the inflated layout; despite its name it is a RelativeLayout, and it becomes the
     * window's content view and the target of the MENU-key listener.
     */
    private RelativeLayout mLinearLayout;

    /**
     * Created in the constructor, so it is bound to the Looper of the thread that built the menu;
     * hideMenu posts the dismissal through it so the window is closed on that thread.
     */
    private Handler handler = null;
    
    //to dismiss curNowplayingPopupWindow when hide
    private static NowplayingPopupMenu curNowplayingPopupWindow = null;

    /**
     * Order matters: showViewList must run first because itemClickProcessList attaches listeners
     * to the button fields that showViewList fills in, and they are null before that. The menu is
     * not shown here; the caller must use one of the show methods, which is what registers it as
     * the current menu.
     */
    public NowplayingPopupMenu(Context context)
    {
        super(context);
        Log.i(TAG,"init PopupMenu");
        mContext = context;
        handler = new Handler();
        showViewList();
        itemClickProcessList();
    }
    
    /**
     * Chooses between the tablet menu and this phone menu by ApplicationManager's tablet flag, so
     * callers need not know which kind of menu is open.
     */
    public static void hideNowplayingPopupMenu(){
        Log.i(TAG,"<hideNowplayingPopupMenu> start");
        if (ApplicationManager.getInstance().isTablet()) {
            NowplayingPadPopupMenu.hideMenu();
        } else {
            NowplayingPopupMenu.hideMenu();
        }
    }
    
    /**
     * Does nothing when no menu is registered. Otherwise the reference is copied into a final
     * local before posting, because the static field can change before the Runnable runs, and the
     * Runnable must act on the menu that was current at call time.
     */
    public static void hideMenu(){
        Log.i(TAG,"<hideMenu> start");
        if(curNowplayingPopupWindow == null){
            return;
        }
        final NowplayingPopupMenu target = curNowplayingPopupWindow;
        target.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // This is the animated dismiss override, which already clears the static field;
                // the guarded clear below only nulls it if it still points to this target, so a
                // menu shown in the meantime stays registered.
                target.dismiss();
                if (curNowplayingPopupWindow == target) {
                    curNowplayingPopupWindow = null;
                }
            }
        });
    }

    /**
     * Exposes the constructor-created Handler that hideMenu posts to.
     */
    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Inflates the list layout, looks up every entry, sets visibility from the current media type
     * and radio state, configures the window and starts the entry animations. Visibility is
     * decided once here, so an open menu does not change if playback switches to another kind of
     * media.
     */
    private void showViewList() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLinearLayout = (RelativeLayout) inflater.inflate(R.layout.nowplaying_popup_menu_list, null);

        itemRec = (Button)mLinearLayout.findViewById(R.id.menu_nowplaying_rec);
        itemArtist = (Button)mLinearLayout.findViewById(R.id.menu_nowplaying_artist);
        itemAlbum = (Button)mLinearLayout.findViewById(R.id.menu_nowplaying_album);
        itemFav = (Button)mLinearLayout.findViewById(R.id.menu_nowplaying_fav);
        itemShare = (Button)mLinearLayout.findViewById(R.id.menu_nowplaying_share);
        itemSpeaker = (Button)mLinearLayout.findViewById(R.id.menu_nowplaying_speaker);
        itemCancel = (Button)mLinearLayout.findViewById(R.id.menu_nowplaying_cancel);
        bg = (ImageView)mLinearLayout.findViewById(R.id.menu_nowplaying_bg);
        menu = (LinearLayout)mLinearLayout.findViewById(R.id.menu_nowplaying_menu);

        // The three checks below run in order and later ones override earlier ones. Example: media
        // type "14" while radio is playing leaves artist, album and rec GONE; speaker is first
        // hidden by the radio check, then the last block hides favourite and share and makes
        // speaker VISIBLE again.
        String mediatype = NowplayingFileInfo.getMediaType();
        Log.i(TAG,"getMediaType=" + mediatype);
        // Only media type "5" shows the artist, album and rec entries; any other type, or a null
        // type, hides all three.
        if (mediatype != null && "5".equals(mediatype)) {
            itemAlbum.setVisibility(View.VISIBLE);
            itemArtist.setVisibility(View.VISIBLE);
            if("5".equals(mediatype)) {
                itemRec.setVisibility(View.VISIBLE);
            } else {
                itemRec.setVisibility(View.GONE);
            }
        } else {
            itemRec.setVisibility(View.GONE);
            itemArtist.setVisibility(View.GONE);
            itemAlbum.setVisibility(View.GONE);
        }
        
        // A playing radio stream hides the speaker entry, unless the type check right after this
        // restores it.
        if(NowplayingFileInfo.isRadioPlaying()){
            itemSpeaker.setVisibility(View.GONE);
        } else {
            itemSpeaker.setVisibility(View.VISIBLE);
        }
        
        // Types "14" and "19" hide favourite and share but force the speaker entry visible; this
        // block comes last so it wins over the radio check above.
        if(mediatype != null && ("14".equals(mediatype)||"19".equals(mediatype))){
            itemFav.setVisibility(View.GONE);
            itemShare.setVisibility(View.GONE);
            itemSpeaker.setVisibility(View.VISIBLE);
        }
        
        setContentView(mLinearLayout);
        // A non-null background drawable is what lets a PopupWindow react to outside touches and
        // the back key on older platform versions; together with focusable and outside-touchable
        // it lets a tap outside the menu close it.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The root must be focusable, also in touch mode, to receive key events; without this the
        // MENU-key listener set next would never be called.
        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);

        mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());

        // The entry animations are started while the window is being built: the menu list slides
        // in from the bottom while the background image fades in.
        SlideInAnim(menu);
        fideInAnim(bg);
    }
    /**
     * Entry views, filled by showViewList; the click handlers, dismiss and the animation methods
     * all dereference them, so they must be set before any of those run.
     */
    Button itemArtist;
    Button itemAlbum;
    Button itemRec;
    Button itemFav;
    Button itemShare;
    Button itemSpeaker;
    Button itemCancel;
    ImageView bg;
    LinearLayout menu;

    /**
     * Wires every entry of the list layout. Navigation entries end with dismissNoAnim so the
     * window disappears at once while the next screen slides in, whereas cancel and the background
     * tap use the animated dismiss.
     */
    public void itemClickProcessList() {
        itemArtist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"itemArtist onClick");
                // Only item type "5" opens the artist page; type "11" only logs and any other type
                // does nothing, yet the menu is closed in each case. The current item is read
                // without a null check, so this handler relies on an item being set.
                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    try {
                        // The "UserExist" flag in the "swpcontrol" preferences, false when absent,
                        // decides between loading the stored user and opening the login screen;
                        // cleanAllData runs before that decision in both cases.
                        SharedPreferences mSharedPreference = mContext.getSharedPreferences(
                            "swpcontrol", Context.MODE_PRIVATE);
                        Boolean hasUser = mSharedPreference.getBoolean("UserExist", false);
                        Log.w("MusicPage", "hasUser:" + hasUser);
                        TidalMainActivity.cleanAllData();
                        Log.d(TAG, "test11111");
                        if (hasUser) {
                            Log.d(TAG, "test11112");
                            TidalLoginActivity.getUser(mSharedPreference);
                            mSharedPreference.getString("UserName", null);
                            Log.d(TAG, "test11113");
                            // The artist id travels in the Bundle under "artistId".
                            // NowplayingPage's handler takes priority; the TidalNowplayingActivity
                            // handler is used only when the page handler is null and this menu was
                            // built with that activity as context, and then the what code is
                            // switched to that activity's own constant.
                            Message mes = new Message();
                            mes.what = NowplayingPage.MSG_TURN_TO_TIDAL_ARTIST;
                            Bundle bundle = new Bundle();
                            bundle.putLong("artistId", NowplayingFileInfo.getmItem().getArtistId());
                            mes.setData(bundle);
                            if (NowplayingPage.mMsghandler != null) {
                                Log.d(TAG, "test11115");
                                mes.what = NowplayingPage.MSG_TURN_TO_TIDAL_ARTIST;
                                NowplayingPage.mMsghandler.sendMessage(mes);
                            } else if (TidalNowplayingActivity.mMsghandler != null
                                    && mContext instanceof TidalNowplayingActivity){
                                Log.d(TAG, "test11116");
                                mes.what = TidalNowplayingActivity.MSG_TURN_TO_TIDAL_ARTIST;
                                TidalNowplayingActivity.mMsghandler.sendMessage(mes);
                            }
                            Log.d(TAG, "test11114");
                        } else {
                            mContext.startActivity(new Intent(mContext, TidalLoginActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (NowplayingFileInfo.getmItem().getItemType().equals("11")) {
                    Log.i(TAG,"XM itemAlbum onClick");
                } else {
                    Log.i(TAG,"item type is NOT tidal, return.");
                }
                dismissNoAnim();
            }
        });

        // Same login gate and preference handling as the artist entry; for a stored user the
        // Bundle carries the album id, album title, the artist id under "AlbumArtistId" and the
        // share URL.
        itemAlbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"Tidal itemAlbum onClick");
                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    try {
                        SharedPreferences mSharedPreference = mContext.getSharedPreferences(
                            "swpcontrol", Context.MODE_PRIVATE);
                        Boolean hasUser = mSharedPreference.getBoolean("UserExist", false);
                        Log.w("MusicPage", "hasUser:" + hasUser);
                        TidalMainActivity.cleanAllData();
                        if (hasUser) {
                            TidalLoginActivity.getUser(mSharedPreference);
                            mSharedPreference.getString("UserName", null);
                            Log.d("Nowplayingact",
                            		"the album is "+NowplayingFileInfo.getmItem().getAlbum());
                            Message mes = new Message();
                            mes.what = NowplayingPage.MSG_TURN_TO_TIDAL_ALBUM;
                            Bundle bundle = new Bundle();
                            bundle.putLong("albumId", NowplayingFileInfo.getmItem().getAlbumId());
                            bundle.putString("Album",NowplayingFileInfo.getmItem().getAlbum());
                            bundle.putLong("AlbumArtistId", NowplayingFileInfo.getmItem().getArtistId());
                            bundle.putString("ShareUrl",NowplayingFileInfo.getmItem().getShareUrl());
                            mes.setData(bundle);
                            // Same handler priority as the artist entry, but here the what value
                            // stays NowplayingPage.MSG_TURN_TO_TIDAL_ALBUM for both receivers.
                            if(NowplayingPage.mMsghandler != null) {
                                NowplayingPage.mMsghandler.sendMessage(mes);
                            } else if (TidalNowplayingActivity.mMsghandler != null
                                    && mContext instanceof TidalNowplayingActivity){
                                TidalNowplayingActivity.mMsghandler.sendMessage(mes);
                            }
                        } else {
                            mContext.startActivity(new Intent(mContext, TidalLoginActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (NowplayingFileInfo.getmItem().getItemType().equals("11")) {
                    Log.i(TAG,"XM itemAlbum onClick");
                } else {
                    Log.i(TAG,"item type is NOT tidal, return.");
                }
                dismissNoAnim();
            }
        });

        itemRec.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                Log.i(TAG,"itemRec onClick");
                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    try {
                        SharedPreferences mSharedPreference = mContext.getSharedPreferences(
                            "swpcontrol", Context.MODE_PRIVATE);
                        Boolean hasUser = mSharedPreference.getBoolean("UserExist", false);
                        Log.w("MusicPage", "hasUser:" + hasUser);
                        TidalMainActivity.cleanAllData();
                        if (hasUser) {
                            TidalLoginActivity.getUser(mSharedPreference);
                            // The item id string is parsed as an int and passed to getTrackRadio
                            // with 100 and 0. A non-numeric id throws NumberFormatException, which
                            // the catch below swallows, so no dialog appears and the menu still
                            // closes.
                            Tidal.getTrackRadio(
                                Integer.parseInt(NowplayingFileInfo.getmItem().getId()), 100, 0);
                            
                            // The dialog is built only after getTrackRadio returns and receives
                            // the current item itself.
                            Dialog dialog = new TidalTrackRadioDialog(mContext, R.style.tidal_longclick_dialog, NowplayingFileInfo.getmItem());
                            dialog.show();
                        } else {
                            mContext.startActivity(new Intent(mContext, TidalLoginActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG,"item type is NOT tidal, return.");
                }
                dismissNoAnim();
            }
        });

        itemFav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"itemFav onClick");
                // A null item or item type "0" returns before dismissNoAnim, so in that case no
                // activity starts and the menu stays open.
                if (NowplayingFileInfo.getmItem() == null
                        || NowplayingFileInfo.getmItem().getItemType().equals("0")) {
                    Log.i("NowplayingFileInfo.getmItem()", "null ,return");
                    return;
                }

                Intent intent = new Intent(mContext, MusicMoreFavActivity.class);

                String songName = null;
                String artistAlbum = null;
                SyncMediaItem item = NowplayingFileInfo.getmItem();
                if (item != null) {
                    songName = NowplayingFileInfo.getmItem().getName();
                    // String concatenation never yields null, so whenever an item exists info is
                    // "artist - album", and a null part shows as the text "null"; for example a
                    // null artist with album "Blue" gives "null - Blue".
                    artistAlbum = NowplayingFileInfo.getmItem().getArtist() + " - "
                            + NowplayingFileInfo.getmItem().getAlbum();
                }

                if (songName != null) {
                    intent.putExtra("name", songName);
                } else {
                    intent.putExtra("name", "未知歌曲");
                }

                if (artistAlbum != null) {
                    intent.putExtra("info", artistAlbum);
                } else {
                    intent.putExtra("info", "未知歌手");
                }
                
                intent.putExtra("isStartNowplaying", false);

                // Type "5" with a stored user sends favtype "tidal" and isWhichMusicFav 11;
                // without a stored user, and for every other type, it sends "sonica" and 3.
                // Example: type "5" with UserExist false gives "sonica" and 3.
                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    try {
                        SharedPreferences mSharedPreference = mContext.getSharedPreferences(
                                "swpcontrol", Context.MODE_PRIVATE);
                        Boolean hasUser = mSharedPreference.getBoolean("UserExist", false);
                        Log.w("MusicPage", "hasUser:" + hasUser);
                        TidalMainActivity.cleanAllData();
                        if (hasUser) {
                            intent.putExtra("favtype", "tidal");
                            intent.putExtra("isWhichMusicFav", 11);
                            mContext.startActivity(intent);
                            // Both branches of the instanceof test apply the same slide-in-right
                            // and slide-out-left transition; it is called right after
                            // startActivity so it applies to that launch.
                            if (mContext instanceof MusicActivity
                                    || mContext instanceof FavoriteActivity
                                    || mContext instanceof Activity)
                                ((Activity) mContext).overridePendingTransition(
                                        R.anim.activity_slide_in_right,
                                        R.anim.activity_slide_out_left);
                            else
                                ((Activity) mContext).overridePendingTransition(
                                        R.anim.activity_slide_in_right,
                                        R.anim.activity_slide_out_left);
                        } else {
                            intent.putExtra("favtype", "sonica");
                            intent.putExtra("isWhichMusicFav", 3);
                            mContext.startActivity(intent);
                            if (mContext instanceof MusicActivity
                                    || mContext instanceof FavoriteActivity
                                    || mContext instanceof Activity)
                                ((Activity) mContext).overridePendingTransition(
                                        R.anim.activity_slide_in_right,
                                        R.anim.activity_slide_out_left);
                            else
                                ((Activity) mContext).overridePendingTransition(
                                        R.anim.activity_slide_in_right,
                                        R.anim.activity_slide_out_left);
                            Log.i(TAG,"hasn't tidal count ,so set item type is NOT tidal, return.");
                        }
                    } catch (Exception e) {

                    }
                } else {
                    intent.putExtra("favtype", "sonica");
                    intent.putExtra("isWhichMusicFav", 3);
                    mContext.startActivity(intent);
                    if (mContext instanceof MusicActivity
                            || mContext instanceof FavoriteActivity
                            || mContext instanceof Activity)
                        ((Activity) mContext).overridePendingTransition(
                                R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    else
                        ((Activity) mContext).overridePendingTransition(
                                R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    Log.i(TAG,"item type is NOT tidal, return.");
                }
                dismissNoAnim();
            }
        });

        itemShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"itemShare onClick");
                Intent intent = new Intent(mContext, ShareActivity.class);

                // With no current item the else branch below sends the blank extras instead.
                if (NowplayingFileInfo.getmItem() != null) {

                    // Because && binds tighter than ||, this reads as (type 7, 15, 16, 17 or 18
                    // and the name equals the nowplaying_nomedia string) or (type 0, 6 or 8 and
                    // the name is empty). Example: type "6" with name "" takes the blank branch;
                    // type "6" named "Song" takes the full branch with from "other".
                    if ((NowplayingFileInfo.getmItem().getItemType().equals("7")
                            || NowplayingFileInfo.getmItem().getItemType().equals("15")
                            || NowplayingFileInfo.getmItem().getItemType().equals("16")
                            || NowplayingFileInfo.getmItem().getItemType().equals("17")
                            || NowplayingFileInfo.getmItem().getItemType().equals("18"))
                            && NowplayingFileInfo.getmItem().getName()
                                    .equals(ApplicationManager.getInstance()
                                            .getString(R.string.nowplaying_nomedia))
                            || (NowplayingFileInfo.getmItem().getItemType().equals("0")
                                    || NowplayingFileInfo.getmItem().getItemType().equals("6") || NowplayingFileInfo
                                    .getmItem().getItemType().equals("8"))
                            && NowplayingFileInfo.getmItem().getName().equals("")) {
                        // Blank share: every text extra is the empty string and albumId is -1 cast
                        // to long, so the receiver finds a long under albumId in every branch.
                        intent.putExtra("type", "song");
                        intent.putExtra("from", "");
                        intent.putExtra("image", "");
                        intent.putExtra("track", "");
                        intent.putExtra("album", "");
                        intent.putExtra("artist", "");
                        intent.putExtra("url", "");
                        intent.putExtra("playUrl", "");
                        intent.putExtra("albumId", (long) -1);
                        // Besides the extras, the item is handed to ShareActivity through its
                        // static setter before the launch.
                        ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
                        mContext.startActivity(intent);
                    } else {

                        intent.putExtra("type", "song");
                        // Only item type "5" is marked "tidal"; every other type is marked
                        // "other".
                        if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                            intent.putExtra("from", "tidal");
                        } else {
                            intent.putExtra("from", "other");
                        }

                        intent.putExtra("image", NowplayingFileInfo.getmItem().getCoverUrl());

                        // The track extra is the item's name passed through getTrackNameForUsb
                        // rather than the raw name.
                        intent.putExtra("track", NowplayingFileInfo.getmItem()
                                .getTrackNameForUsb(NowplayingFileInfo.getmItem().getName()));
                        intent.putExtra("album", NowplayingFileInfo.getmItem().getAlbum());

                        intent.putExtra("artist", NowplayingFileInfo.getmItem().getArtist());
                        intent.putExtra("url", NowplayingFileInfo.getmItem().getShareUrl());
                        intent.putExtra("playUrl", NowplayingFileInfo.getmItem().getPlayUrl());
                        intent.putExtra("albumId", NowplayingFileInfo.getmItem().getAlbumId());
                        ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
                        mContext.startActivity(intent);
                    }
                } else {
                    // Without a current item the blank extras are sent and the static setter
                    // receives null.
                    intent.putExtra("type", "song");
                    intent.putExtra("from", "");
                    intent.putExtra("image", "");
                    intent.putExtra("track", "");
                    intent.putExtra("album", "");
                    intent.putExtra("artist", "");
                    intent.putExtra("url", "");
                    intent.putExtra("playUrl", "");
                    intent.putExtra("albumId", (long) -1);
                    ShareActivity.setSyncMediaItem(NowplayingFileInfo.getmItem());
                    mContext.startActivity(intent);
                }

                // The slide transition is applied only when the context is an Activity, because
                // overridePendingTransition exists only there.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                            R.anim.activity_slide_out_left);
                }
                dismissNoAnim();
            }
        });

        itemSpeaker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"itemSpeaker onClick");
                // Goes through the private startActivity helper, which also hands the playlist
                // state to the speaker activity before launching it.
                startActivity(MusicMoreSpkActivity.class);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                            R.anim.activity_slide_out_left);
                }
                dismissNoAnim();
            }
        });

        // Cancel and the background tap use the animated dismiss, so the menu slides out before
        // the window is removed.
        itemCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"itemCancel onClick");
                dismiss();
            }
        });

        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"bg onClick");
                dismiss();
            }
        });

    }

    /**
     * Alternative builder for the nowplaying_popup_menu layout: media type "5" shows the tidalonly
     * section and fills six labels, other types hide it and fill three. It uses the
     * Animation_Dialog window animation style instead of the view animations used by showViewList,
     * and registers the same MENU-key listener.
     */
    private void showView() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLinearLayout = (RelativeLayout) inflater.inflate(R.layout.nowplaying_popup_menu, null);

        Log.i(TAG,"getMediaType=" + NowplayingFileInfo.getMediaType());
        if (NowplayingFileInfo.getMediaType() != null
                && NowplayingFileInfo.getMediaType().equals("5")) {
            mLinearLayout.findViewById(R.id.menu_nowplaying_tidalonly).setVisibility(View.VISIBLE);

            TextView tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_artist);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_get_artist));
            tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_album);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_get_album));
            tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_rec);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_rec));
            tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_fav);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_fav));
            tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_effect);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_effect));
            tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_speaker);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_speaker));
        } else {
            mLinearLayout.findViewById(R.id.menu_nowplaying_tidalonly).setVisibility(View.GONE);

            TextView tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_fav);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_fav));
            tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_effect);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_effect));
            tx = (TextView) mLinearLayout.findViewById(R.id.text_menu_nowplaying_speaker);
            tx.setText(mContext.getResources().getString(R.string.nowplaying_speaker));
        }

        setContentView(mLinearLayout);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setOutsideTouchable(true);
        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);

        mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());

    }

    /**
     * On MENU key down while showing, runs the animated dismiss; it returns false, so the key
     * event is not consumed and other handlers still see it.
     */
    class LayouOnKeyEvent implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.i(TAG,"keyCode:" + keyCode);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {

                    dismiss();
                }
            }
            return false;
        }
    }

    /**
     * Wires the entries of a layout in which each entry id is a LinearLayout. Compared with
     * itemClickProcessList, it checks the two message handlers independently, opens no login
     * screen when no user is stored, calls the track radio without the login check, and closes
     * with the animated dismiss.
     */
    public void itemClickProcess() {
        LinearLayout item = (LinearLayout) mLinearLayout.findViewById(R.id.menu_nowplaying_artist);
        item.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Log.i(TAG,"itemArtist onClick");
                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    try {
                        SharedPreferences mSharedPreference = mContext.getSharedPreferences(
                            "swpcontrol", Context.MODE_PRIVATE);
                        Boolean hasUser = mSharedPreference.getBoolean("UserExist", false);
                        Log.w("MusicPage", "hasUser:" + hasUser);
                        TidalMainActivity.cleanAllData();
                        if (hasUser) {
                            TidalLoginActivity.getUser(mSharedPreference);
                            mSharedPreference.getString("UserName", null);

                            Message mes = new Message();
                            mes.what = NowplayingPage.MSG_TURN_TO_TIDAL_ARTIST;
                            Bundle bundle = new Bundle();
                            bundle.putLong("artistId", NowplayingFileInfo.getmItem().getArtistId());
                            mes.setData(bundle);
                            // Unlike the list variant these two checks are not else-if, so the
                            // message goes to each handler that is currently set.
                            if (NowplayingPage.mMsghandler != null) {
                                NowplayingPage.mMsghandler.sendMessage(mes);
                            }
                            if (TidalNowplayingActivity.mMsghandler != null) {
                                TidalNowplayingActivity.mMsghandler.sendMessage(mes);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Log.i(TAG,"item type is NOT tidal, return.");
                }
                dismiss();
            }

        });

        item = (LinearLayout) mLinearLayout.findViewById(R.id.menu_nowplaying_album);
        item.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Log.i(TAG,"itemAlbum onClick");
                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    try {
                        SharedPreferences mSharedPreference = mContext.getSharedPreferences(
                            "swpcontrol", Context.MODE_PRIVATE);
                        Boolean hasUser = mSharedPreference.getBoolean("UserExist", false);
                        Log.w("MusicPage", "hasUser:" + hasUser);
                        TidalMainActivity.cleanAllData();
                        if (hasUser) {
                            TidalLoginActivity.getUser(mSharedPreference);
                            mSharedPreference.getString("UserName", null);
                            
                            Log.d("Nowplayingact",
                            		"the album is "+NowplayingFileInfo.getmItem().getAlbum());

                            Message mes = new Message();
                            mes.what = NowplayingPage.MSG_TURN_TO_TIDAL_ALBUM;
                            Bundle bundle = new Bundle();
                            bundle.putLong("albumId", NowplayingFileInfo.getmItem().getAlbumId());
                            bundle.putString("Album",NowplayingFileInfo.getmItem().getAlbum());
                            bundle.putLong("AlbumArtistId", NowplayingFileInfo.getmItem().getArtistId());
                            bundle.putString("ShareUrl",NowplayingFileInfo.getmItem().getShareUrl());
                            mes.setData(bundle);
                            if (NowplayingPage.mMsghandler != null) {
                                NowplayingPage.mMsghandler.sendMessage(mes);
                            }
                            if (TidalNowplayingActivity.mMsghandler != null) {
                                TidalNowplayingActivity.mMsghandler.sendMessage(mes);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Log.i(TAG,"item type is NOT tidal, return.");
                }
                dismiss();
            }
        });
        item = (LinearLayout) mLinearLayout.findViewById(R.id.menu_nowplaying_rec);
        item.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Log.i(TAG,"itemRec onClick");
                // No stored-user check here; any exception from the id parse or the radio call is
                // swallowed and the menu still closes.
                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    try {
                        Tidal.getTrackRadio(
                            Integer.parseInt(NowplayingFileInfo.getmItem().getId()), 100, 0);

                        Dialog dialog = new TidalTrackRadioDialog(mContext, R.style.tidal_longclick_dialog, NowplayingFileInfo.getmItem());
                        dialog.show();
                    } catch (Exception e) {
                    }

                } else {
                    Log.i(TAG,"item type is NOT tidal, return.");
                }
                dismiss();
            }
        });

        item = (LinearLayout) mLinearLayout.findViewById(R.id.menu_nowplaying_fav);
        item.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Log.i(TAG,"itemFav onClick");
                // Same early return for a null item or type "0". For type "5" without a stored
                // user nothing is launched, but the menu still closes below.
                if (NowplayingFileInfo.getmItem() == null
                        || NowplayingFileInfo.getmItem().getItemType().equals("0")) {
                    Log.i("NowplayingFileInfo.getmItem()", "null ,return");
                    return;
                }
                Log.d("test", "item type is "+NowplayingFileInfo.getmItem().getItemType().equals("0"));
                Intent intent = new Intent(mContext, MusicMoreFavActivity.class);

                String songName = null;
                String artistAlbum = null;
                SyncMediaItem item = NowplayingFileInfo.getmItem();
                if (item != null) {
                    songName = NowplayingFileInfo.getmItem().getName();
                    artistAlbum = NowplayingFileInfo.getmItem().getArtist() + " - "
                            + NowplayingFileInfo.getmItem().getAlbum();
                }

                if (songName != null) {
                    intent.putExtra("name", songName);
                } else {
                    intent.putExtra("name", "未知歌曲");
                }

                if (artistAlbum != null) {
                    intent.putExtra("info", artistAlbum);
                } else {
                    intent.putExtra("info", "未知歌手");
                }
                
                intent.putExtra("isStartNowplaying", false);

                if (NowplayingFileInfo.getmItem().getItemType().equals("5")) {
                    try {
                        SharedPreferences mSharedPreference = mContext.getSharedPreferences(
                                "swpcontrol", Context.MODE_PRIVATE);
                        Boolean hasUser = mSharedPreference.getBoolean("UserExist", false);
                        Log.w("MusicPage", "hasUser:" + hasUser);
                        TidalMainActivity.cleanAllData();
                        if (hasUser) {
                            intent.putExtra("favtype", "tidal");
                            intent.putExtra("isWhichMusicFav", 11);
                            mContext.startActivity(intent);
                            if (mContext instanceof MusicActivity
                                    || mContext instanceof FavoriteActivity
                                    || mContext instanceof Activity)
                                ((Activity) mContext).overridePendingTransition(
                                        R.anim.activity_slide_in_right,
                                        R.anim.activity_slide_out_left);
                            else
                                ((Activity) mContext).overridePendingTransition(
                                        R.anim.activity_slide_in_right,
                                        R.anim.activity_slide_out_left);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    intent.putExtra("favtype", "sonica");
                    intent.putExtra("isWhichMusicFav", 3);
                    mContext.startActivity(intent);
                    if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity
                            || mContext instanceof Activity)
                        ((Activity) mContext).overridePendingTransition(
                                R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    else
                        ((Activity) mContext).overridePendingTransition(
                                R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    Log.i(TAG,"item type is NOT tidal, return.");
                }
                dismiss();
            }
        });

        item = (LinearLayout) mLinearLayout.findViewById(R.id.menu_nowplaying_speaker);
        item.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Log.i(TAG,"itemSpeaker onClick");
                startActivity(MusicMoreSpkActivity.class);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_right,
                            R.anim.activity_slide_out_left);
                }
                dismiss();
            }
        });
    }

    /**
     * Shows a CustomLoginDialog built with the custom_login_dialog style and the given int passed
     * straight through.
     */
    private void showLoginWindow(int tidal) {
        CustomLoginDialog dialog = new CustomLoginDialog(mContext,
                R.style.custom_login_dialog, tidal);
        dialog.show();
    }

    /**
     * Builds the intent for cls from the current item: isXmlyRadio and isRadikoRadio are true for
     * item types "14" and "19", name and info fall back to fixed placeholder strings when there is
     * no item, and isStartNowplaying is always false.
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);

        String songName = null;
        String artistAlbum = null;
        boolean isXmlyRadio = false;
        boolean isRadikoRadio = false;
        if (NowplayingFileInfo.getmItem() != null) {
            isXmlyRadio = NowplayingFileInfo.getmItem().getItemType()
                    .equals("14");
            isRadikoRadio = NowplayingFileInfo.getmItem().getItemType()
                    .equals("19");
            songName = NowplayingFileInfo.getmItem().getName();
            artistAlbum = NowplayingFileInfo.getmItem().getArtist() + " - "
                    + NowplayingFileInfo.getmItem().getAlbum();
        }

        intent.putExtra("isXmlyRadio", isXmlyRadio);
        intent.putExtra("isRadikoRadio", isRadikoRadio);

        if (songName != null) {
            intent.putExtra("name", songName);
        } else {
            intent.putExtra("name", "未知歌曲");
        }

        if (artistAlbum != null) {
            intent.putExtra("info", artistAlbum);
        } else {
            intent.putExtra("info", "未知歌手");
        }
        
        intent.putExtra("isStartNowplaying", false);

        // getExtras cannot be null at this point because several extras were put above.
        Log.i("startActivity", intent.getExtras().get("name") + " " + intent.getExtras().get("info"));
        
        // Only for the speaker activity, and only when NowplayingMediaManager has a current item,
        // the context, synced playlist, now-playing index from IndexCal and current playlist id
        // are passed through the activity's static setters before the launch below.
        if(cls.equals(MusicMoreSpkActivity.class)){
            if(NowplayingMediaManager.getInstance().getNowplayingItem() != null){
                MusicMoreSpkActivity.setmContext(mContext);
                MusicMoreSpkActivity.setmList(PlaylistSyncManager.getInstance(mContext).getSyncPlaylist());
                MusicMoreSpkActivity.setmPosition(IndexCal.getNpIndex());
                MusicMoreSpkActivity.setmPlaylistId(PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId());
            }
        }
        
        mContext.startActivity(intent);
    }

    /**
     * Animated dismiss: starts the slide-out on the menu and the fade-out on the background and
     * clears the static reference at once. The window itself is removed by SlideOutAnim's end
     * callback, so it stays showing during the animation.
     */
    public void dismiss() {
        Log.i(TAG,"dismiss");
        SlideOutAnim(menu);
        fideOutAnim(bg);
        curNowplayingPopupWindow = null;
    }
    
    /**
     * Each show variant registers this menu as current after the superclass shows it, which makes
     * it the target of hideMenu.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        curNowplayingPopupWindow = this;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        curNowplayingPopupWindow = this;
    }

    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        curNowplayingPopupWindow = this;
    }

    /**
     * Removes the window at once through the superclass, skipping the exit animations; used after
     * clicks that open another screen.
     */
    public void dismissNoAnim() {
        Log.i(TAG,"dismiss");
        super.dismiss();
        curNowplayingPopupWindow = null;
    }

    /**
     * Also registers this menu as current, like the showAsDropDown variants.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        curNowplayingPopupWindow = this;
    }

    /**
     * The background fade-out has no listener; only the end of the menu's slide-out removes the
     * window.
     */
    private void fideOutAnim(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_out_alpha));
    }

    private void fideInAnim(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.actionbar_slide_in_alpha));
    }

    /**
     * Slides the view out toward the bottom and, when the animation ends, posts the real removal
     * to a new Handler so it runs after the animation callback returns.
     * NowplayingPopupMenu.super.dismiss is needed because the overridden dismiss would only start
     * the animations again.
     */
    private void SlideOutAnim(View view) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_out_bottom);
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // really close the popup once the slide-out animation has finished
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG,"dismiss NowplayingPopupMenu");
                        NowplayingPopupMenu.super.dismiss();
                        // Cleared again in case this menu registered again between dismiss() and
                        // the end of the animation; another menu's registration is left alone.
                        if (curNowplayingPopupWindow == NowplayingPopupMenu.this) {
                            curNowplayingPopupWindow = null;
                        }
                    }
                });
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Slides the view in from the bottom; paired with fideInAnim in showViewList.
     */
    private void SlideInAnim(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_slide_in_bottom));
    }
}
