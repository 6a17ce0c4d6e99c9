/*
 * Shows the current track in a compact bar: title, artist, cover, a progress bar, and play/pause
 * and next buttons, all read from the shared NowplayingFileInfo state. One constructor drives a
 * bar that is already in a layout; the other inflates its own layout and shows it as a popup at
 * the bottom of a given view. Both then find the child views, attach click handling and do a first
 * full refresh, in that order, since the refresh uses the views. Later refreshes arrive as
 * messages on the static mHandler, and each message code calls one update method. Clicking the bar
 * opens TidalNowplayingActivity, and the buttons send play, pause or next through PlaybackControl.
 */
package com.oppo.swpcontrol.tidal.nowplaying;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.tidal.MenuLeftFragment;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.squareup.picasso.Picasso;

/**
 * Extends PopupWindow so that the second constructor can float the bar; with the first
 * constructor, no popup content is set or shown and only the passed layout is driven.
 */
public class TidalNowplayingMinibar extends PopupWindow {

    private static final String TAG = "TidalNowplayingMinibar";
    private RelativeLayout miniBar;
    private Context mContext;
    private SeekBar timeBar;
    private ImageView cover;
    private TextView artist;
    private TextView title;

    private ImageButton btnPlay;
    private ImageButton btnNext;

    private LayoutInflater inflater;


    /**
     * Static so that other code can post refresh messages without holding the bar; each new
     * instance replaces it, so messages reach only the most recently built bar.
     */
    public static NowplayingMinibarMsghandler mHandler;

    /**
     * Message codes for mHandler; each maps to one case in
     * NowplayingMinibarMsghandler.handleMessage, and any other code does nothing.
     */
    public final static int PLAY_MUSIC_INFO_MSG = 0x0;
    public final static int PLAY_MUSIC_CURTIME_MSG = 0x1;
    public final static int PLAY_MUSIC_TOTLETIME_MSG = 0x2;
    public final static int PLAY_MUSIC_COVER_MSG = 0x3;
    public final static int PLAY_STATE_CHANGE_MSG = 0x4;
    public final static int UPDATE_NEXT_BTN_MSG = 0x5;
    public final static int PLAY_STATE_STOP_FULL_MSG = 0x6;


    /**
     * Uses a bar already placed in a layout. The views must be found before btnClickProcess and
     * updateNowplayingInfo run, because both use those fields.
     */
    public TidalNowplayingMinibar(Context context,RelativeLayout miniBar) {
        super(context);
        Log.i(TAG, "init NowplayingMinibar 2");
        mContext = context;
        this.miniBar = miniBar;
        mHandler = new NowplayingMinibarMsghandler();
        initNowplayingMinibarView();
        btnClickProcess();
        updateNowplayingInfo();
    }

    /**
     * Inflates its own bar and shows it as a full-width, wrap-height popup with the dialog
     * animation, anchored to the bottom of the window that holds view. The child lookup after
     * showing needs only the inflated tree.
     */
    public TidalNowplayingMinibar(Context context,View view) {
        super(context);
        Log.i(TAG, "init NowplayingMinibar 1");
        mContext = context;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        miniBar = (RelativeLayout) inflater
                .inflate(R.layout.tidal_nowplaying_minibar, null);
        mHandler = new NowplayingMinibarMsghandler();

        setContentView(miniBar);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        miniBar.setFocusable(true);
        miniBar.setFocusableInTouchMode(true);

        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        initNowplayingMinibarView();
        btnClickProcess();
        updateNowplayingInfo();

    }

    /**
     * Caches the child views of miniBar; every later update relies on these fields, so this must
     * run before any refresh. The time bar is made non-clickable so it only shows progress, and
     * both buttons share mOnClickListener, which branches on view id.
     */
    private void initNowplayingMinibarView(){
        title = (TextView)this.miniBar.findViewById(R.id.nowplaying_minibar_title);
        artist = (TextView)this.miniBar.findViewById(R.id.nowplaying_minibar_artist);
        cover = (ImageView)this.miniBar.findViewById(R.id.nowplaying_minibar_cover);
        timeBar = (SeekBar)this.miniBar.findViewById(R.id.nowplaying_minibar_timebar);
        btnPlay = (ImageButton) this.miniBar.findViewById(R.id.nowplaying_minibar_play);
        btnNext = (ImageButton) this.miniBar.findViewById(R.id.nowplaying_minibar_next);

        timeBar.setClickable(false);

        btnPlay.setOnClickListener(mOnClickListener);
        btnNext.setOnClickListener(mOnClickListener);
    }


    /**
     * Rebuilds the whole bar while holding NowplayingFileInfo's lock, so the item, times and flags
     * are read as one snapshot. With no current item it only disables next and returns early,
     * leaving the play button as it was. Otherwise the item type picks the view: 7 and 15–18 go to
     * the aux view, 6 to bluetooth, 8 to airplay, and any other type shows the track text,
     * progress and cover.
     */
    public void updateNowplayingInfo(){
        synchronized (NowplayingFileInfo.getLockObj()) {
            Log.i(TAG, "updateNowplayingInfo");
            if (NowplayingFileInfo.getmItem() == null) {
                Log.i("NowplayingMinibar", "mItem is null");
                btnNext.setEnabled(false);
                return;
            } else {
                Log.i("NowplayingMinibar", NowplayingFileInfo.getmItem().getName() + ":" + NowplayingFileInfo.getmItem().getArtist());
                Log.i("NowplayingMinibar", "Itemtype: " + NowplayingFileInfo.getmItem().getItemType());
                String ItemType = NowplayingFileInfo.getmItem().getItemType();
                if (ItemType.equals("7") || ItemType.equals("15") || ItemType.equals("16") || ItemType.equals("17") || ItemType.equals("18")) {
                    showAuxinNowplaying();
                } else if (ItemType.equals("6")) {
                    showBluetoothNowplaying();
                } else if (ItemType.equals("8")) {
                    showAirplayNowplaying();
                } else {
                    // A name equal to the no-media string, or an empty name, clears both text
                    // fields; a null name falls through to the else branch.
                    if(NowplayingFileInfo.getmItem().getName()!=null && ( NowplayingFileInfo.getmItem().getName().equals(mContext.getString(R.string.nowplaying_nomedia)) ||
                            NowplayingFileInfo.getmItem().getName().length()==0)){
                        title.setText("");
                        artist.setVisibility(View.VISIBLE);
                        artist.setText("");
                    }else{
                        title.setText(NowplayingFileInfo.getmItem().getName());
                        artist.setVisibility(View.VISIBLE);
                        artist.setText(NowplayingFileInfo.getmItem().getArtist());
                    }

                    // Max is set before progress so the new position is not clamped to the old
                    // length; for example, with old max 100, new total 300 and current 250, the
                    // progress lands on 250 only in this order.
                    timeBar.setMax(NowplayingFileInfo.getTotalTime());
                    timeBar.setProgress(NowplayingFileInfo.getCurrentTime());
                    showCover();
                    updateNextBtn();
                    updatePlayMode();
                }

            }
            // These run for every non-null item, after the type-specific view, so the button
            // states follow the media type even when the aux, bluetooth or airplay view was
            // chosen.
            updatePlayState();
            showNextButton();
        }
    }

    /**
     * Shared view for aux-class inputs: a fixed title, a hidden artist, empty progress and the
     * placeholder cover.
     */
    private void showAuxinNowplaying(){
        Log.i(TAG, "showAuxinNowplaying");
        title.setText(mContext.getResources().getString(getAuxClassTitleId()));
        artist.setVisibility(View.GONE);
        timeBar.setProgress(0);
        cover.setImageResource(R.drawable.tidal_album_placeholder_small);
    }

    /**
     * Picks the title from the media type, not from the item type that the caller tested, and
     * falls back to the aux-in title for any other value. It calls equals directly, so a null
     * media type throws here.
     */
    private int getAuxClassTitleId(){
        String mediaType = NowplayingFileInfo.getMediaType();
        if(mediaType.equals("7")) {
            return R.string.nowplaying_title_auxin;
        } else if(mediaType.equals("15")) {
            return R.string.nowplaying_title_usbdac;
        } else if(mediaType.equals("16")) {
            return R.string.nowplaying_title_optical;
        } else if(mediaType.equals("17")) {
            return R.string.nowplaying_title_coaxial;
        } else if(mediaType.equals("18")) {
            return R.string.nowplaying_title_rca;
        }
        return R.string.nowplaying_title_auxin;
    }

    /**
     * Same layout as the aux view, with a fixed bluetooth title.
     */
    private void showBluetoothNowplaying(){
        Log.i(TAG, "showBluetoothNowplaying");
        title.setText(mContext.getResources().getString(R.string.nowplaying_title_bluetooth));
        artist.setVisibility(View.GONE);
        timeBar.setProgress(0);
        cover.setImageResource(R.drawable.tidal_album_placeholder_small);
    }


    private void showAirplayNowplaying(){
        Log.i(TAG, "showAirplayNowplaying");
        title.setText(mContext.getResources().getString(R.string.nowplaying_title_airplay));
        artist.setVisibility(View.GONE);
        timeBar.setProgress(0);
        cover.setImageResource(R.drawable.tidal_album_placeholder_small);
    }

    private void updatePlayMode(){
        NowplayingFileInfo.getPlayMode();
    }

    private void updateNextBtn(){
        btnNext.setEnabled(true);
    }

    /**
     * Chooses the play button's image and enabled state from the media type and isPlay. Aux-class
     * types (7 and 15–18) show stop while playing and play otherwise, and are always disabled.
     * Types 6 and 8 show pause or play but are disabled. Any other type, or a null type, shows
     * pause or play and stays enabled. For example, type 8 while playing gives a disabled pause
     * image.
     */
    private void updatePlayState(){
        String mediaType = NowplayingFileInfo.getMediaType();
        boolean isplay = NowplayingFileInfo.isPlay();
        if(mediaType!=null){
            if(mediaType.equals("7") || mediaType.equals("15") || mediaType.equals("16") || mediaType.equals("17") || mediaType.equals("18")){//aux in state
                if(isplay){
                    btnPlay.setBackgroundResource(R.drawable.tidal_playbar_stop_selector);
                } else {
                    btnPlay.setBackgroundResource(R.drawable.tidal_playbar_play_selector);
                }
                btnPlay.setEnabled(false);
            } else{
                if(isplay){
                    btnPlay.setBackgroundResource(R.drawable.tidal_playbar_pause_selector);
                }else {
                    btnPlay.setBackgroundResource(R.drawable.tidal_playbar_play_selector);
                }
                if(mediaType.equals("6") || mediaType.equals("8")){
                    btnPlay.setEnabled(false);
                }else{
                    btnPlay.setEnabled(true);
                }
            }
        }else{
            if(isplay){
                btnPlay.setBackgroundResource(R.drawable.tidal_playbar_pause_selector);
            }else {
                btnPlay.setBackgroundResource(R.drawable.tidal_playbar_play_selector);
            }
            btnPlay.setEnabled(true);
        }

    }


    /**
     * Resets max before progress, for the same clamping reason as in updateNowplayingInfo.
     */
    private void updateCurrentTime(){
        timeBar.setMax(NowplayingFileInfo.getTotalTime());
        timeBar.setProgress(NowplayingFileInfo.getCurrentTime());
    }

    /**
     * Changes only the length; the progress is left as is, though the SeekBar clamps it if the new
     * max is smaller.
     */
    private void updateTotleTime(){
        timeBar.setMax(NowplayingFileInfo.getTotalTime());
    }



    /**
     * Starts from the placeholder, then loads at most one image with Picasso, trying the sources
     * in this order: the item's cover URL shrunk by getSmallCover; the media-store album art when
     * the item is from this device; a server cover for item type 2. Any exception is printed and
     * the placeholder stays. Each request is tagged with its URI.
     */
    private void showCover(){
        Log.i(TAG, "showCover");
        cover.setImageResource(R.drawable.tidal_album_placeholder_small);
        if(NowplayingFileInfo.getmItem() != null) {
            // get normal cover Url
            try {
                if (NowplayingFileInfo.getmItem().getCoverUrl() != null && NowplayingFileInfo.getmItem().getCoverUrl().length() > 0) {
                    Log.i(TAG, "showCover case 1");
                    String uri = getSmallCover(NowplayingFileInfo.getmItem().getCoverUrl());
                    if(uri==null || uri.length()==0){
                        return;
                    }
                    Log.i(TAG, "showCover existing path: " + uri);
                    Picasso.with(mContext)
                            .load(uri)
                            .placeholder(R.drawable.tidal_album_placeholder_small)
                            .error(R.drawable.tidal_album_placeholder_small)
                            .fit()
                            .tag(uri)
                            .into(cover);
                    Log.i(TAG, "showCover existing path done.");
                } else if (NowplayingFileInfo.getmItem().isFromThisDevice()) {
                    Log.i(TAG, "showCover case 2");
                    // Album art of a track stored on this device, addressed by its album id.
                    String uri = "content://media/external/audio/albumart/" + NowplayingFileInfo.getmItem().getAlbumId();
                    if (uri != null && uri.length() > 0) {
                        Log.i(TAG, "showCover uri: " + uri);
                        Picasso.with(mContext)
                                .load(uri)
                                .placeholder(R.drawable.tidal_album_placeholder_small)
                                .error(R.drawable.tidal_album_placeholder_small)
                                .fit()
                                .tag(uri)
                                .into(cover);
                    }
                } else if (NowplayingFileInfo.getmItem().getItemType().equals("2")) {
                    Log.i(TAG, "showCover case 3");
                    // Finds the server address from the item's app uuid; an empty result skips
                    // loading, and a null result throws into the catch below.
                    String ip = DmsMediaScanner.getServerIpByMusicId(NowplayingFileInfo.getmItem().getAppUuid());
                    Log.i(TAG, "showCover local item ip: " + ip);
                    if (ip.length() > 0) {
                        String uri = "http://" + ip + "/getlocalmusiccover?" + NowplayingFileInfo.getmItem().getId();
                        Log.d(TAG, "the remote local uri is: " + uri);
                        if(uri!=null && uri.length()>0){
                            Picasso.with(mContext)
                                    .load(uri)
                                    .placeholder(R.drawable.tidal_album_placeholder_small)
                                    .error(R.drawable.tidal_album_placeholder_small)
                                    .fit()
                                    .tag(uri)
                                    .into(cover);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps a 640x640.jpg suffix for 160x160.jpg so the small bar loads a smaller image, for
     * example .../640x640.jpg becomes .../160x160.jpg. Null, empty or other URLs come back
     * unchanged.
     */
    private String getSmallCover(String normalUrl) {
        String smallUrl = normalUrl;
        if (smallUrl != null&&smallUrl.length()!=0) {
            // http://resources.wimpmusic.com/images/94a6f097/d889/475a/bf14/61204b3999d0/640x640.jpg
            if (smallUrl.contains("640x640.jpg")) {
                try {
                    smallUrl = smallUrl.replace("640x640.jpg", "160x160.jpg");
                } catch (Exception e) {
                    Log.e(TAG, "cover error.");
                    e.printStackTrace();
                }
            }
        }
        return smallUrl;
    }

    private void getNowplayingCover(){
        Log.i(TAG, "getcover");
    }




    /**
     * Ignores both buttons when there is no current item. For play, media type 0 is ignored;
     * otherwise the shared play flag is flipped before the command is sent, so updatePlayState
     * shows the new state at once, without waiting for a message. Next only sends the command and
     * changes nothing in the bar here.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "miniBar button clicked");

            if (NowplayingFileInfo.getmItem() == null) {
                Log.w(TAG, "NO media playing, return.");
                return;
            }
            int id = v.getId();

            if ( id== R.id.nowplaying_minibar_play) {
                if (NowplayingFileInfo.getmItem() == null) {
                    return;
                }
                String mediaType = NowplayingFileInfo.getMediaType();
                if (mediaType!= null && mediaType.equals("0")) {
                    return;
                }
                if (NowplayingFileInfo.isPlay()) {
                    NowplayingFileInfo.setPlay(false);
                    PlaybackControl.pause();
                } else {
                    NowplayingFileInfo.setPlay(true);
                    PlaybackControl.play();
                }
                updatePlayState();

            } else if (id == R.id.nowplaying_minibar_next) {
                PlaybackControl.playNext();
            }
        }
    };


    /**
     * Converts dp to pixels, adding 0.5 to round to nearest: at density 1.5, 10 dp gives
     * (int)(15.0 + 0.5) = 15 and 11 dp gives (int)(16.5 + 0.5) = 17.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse, with the same rounding: at density 1.5, 25 px gives (int)(16.67 + 0.5) = 17.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Tapping the bar outside the buttons, which handle their own clicks, opens the full
     * now-playing screen, but only while an item is set.
     */
    public void btnClickProcess(){
        miniBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "miniBar onClick");
                if (NowplayingFileInfo.getmItem() == null) {
                    Log.w(TAG, "NO media playing, return.");
                    return;
                }
                TidalNowplayingMinibar.this.startNowplayingActivity();
            }
        });

    }

    /**
     * Launches the full screen; the slide-in-from-bottom transition is applied only when the
     * context is an Activity, because overridePendingTransition exists only there.
     */
    public void startNowplayingActivity(){
        Intent mintent = new Intent(mContext,TidalNowplayingActivity.class);
        mContext.startActivity(mintent);
        //make the animation.
        if(mContext instanceof Activity){
            ((Activity)mContext).overridePendingTransition(R.anim.activity_slide_in_bottom, 0);
        }
    }


    /**
     * Inner, non-static handler bound to the bar that created it, so each message updates that
     * instance's views; it runs on the looper of the thread that created it.
     */
    @SuppressLint("HandlerLeak") public class NowplayingMinibarMsghandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "NowplayingMinibarMsghandler msg:" + msg.what);
            switch (msg.what) {
                case PLAY_MUSIC_INFO_MSG:
                    updateNowplayingInfo();
                    break;

                case PLAY_MUSIC_CURTIME_MSG:
                    updateCurrentTime();
                    break;

                case PLAY_MUSIC_TOTLETIME_MSG:
                    updateTotleTime();
                    break;
                case PLAY_MUSIC_COVER_MSG:
                    showCover();
                    break;
                case PLAY_STATE_CHANGE_MSG:
                    updatePlayState();
                    break;
                case UPDATE_NEXT_BTN_MSG:
                    updateNextBtn();
                    break;
                // Shows the play state, then zeroes the shared current time so the bar shows empty
                // progress against the current total.
                case PLAY_STATE_STOP_FULL_MSG:
                    updatePlayState();
                    NowplayingFileInfo.setCurrentTime(0);
                    timeBar.setMax(NowplayingFileInfo.getTotalTime());
                    timeBar.setProgress(NowplayingFileInfo.getCurrentTime());
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void resetNoMediaPlaying() {
    }


    /**
     * Disables next for media types 6, 7, 8, 9 and 15–18, and enables it for any other type or a
     * null type. It runs after the type-specific view in updateNowplayingInfo, so it overrides the
     * enable set by updateNextBtn.
     */
    private void showNextButton(){
        String mediaType = NowplayingFileInfo.getMediaType();
        Log.i("NowplayingMinibar", "changeViewForDifferentMediaType mediaType:" + mediaType);
        if(mediaType!=null){
            if(mediaType.equals("7") || mediaType.equals("15") || mediaType.equals("16") || mediaType.equals("17") || mediaType.equals("18")){//aux in state
                btnNext.setEnabled(false);
            }else if(mediaType.equals("6")){
                btnNext.setEnabled(false);
            } else if(mediaType.equals("9")){
                btnNext.setEnabled(false);
            } else if(mediaType.equals("8")){
                btnNext.setEnabled(false);
            } else{
                btnNext.setEnabled(true);
            }
        }else{
            btnNext.setEnabled(true);
        }
    }


    /**
     * Tints the drawable with the divider color using MULTIPLY and disables the view.
     * setItemNormal does the same with white, which leaves the colors unchanged under MULTIPLY,
     * and enables the view.
     */
    private void setItemGrey(ImageView item,int rid){
        Drawable drawable= mContext.getResources().getDrawable(rid);
        drawable.setColorFilter(mContext.getResources().getColor(R.color.divider), PorterDuff.Mode.MULTIPLY);
        item.setImageDrawable(drawable);
        item.setEnabled(false);
    }

    private void setItemNormal(ImageView item,int rid){
        Drawable drawable= mContext.getResources().getDrawable(rid);
        drawable.setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        item.setImageDrawable(drawable);
        item.setEnabled(true);
    }


    /**
     * Replaces TidalMainActivity's content frame with the fragment and adds the change to the back
     * stack under title. It reads that activity's static fm and mContext, so that activity must
     * exist. Any fragment other than WhatsnewFragment sets MenuLeftFragment.clickIndex to -2.
     */
    public void showFragment(Fragment newContent,String title) {
        if(!(newContent instanceof WhatsnewFragment)){
            MenuLeftFragment.clickIndex = -2;//主菜单清空
        }
        FragmentManager fm = TidalMainActivity.fm;
        FragmentTransaction ft = fm.beginTransaction();
        TidalMainActivity xxx = (TidalMainActivity)TidalMainActivity.mContext;
        xxx.pushStackFragment(newContent);
        ft.replace(R.id.content_frame, newContent,title);
        ft.addToBackStack(title);
        ft.commit();
    }




}
