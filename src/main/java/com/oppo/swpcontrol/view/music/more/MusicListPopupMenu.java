/*
 * Builds and shows a menu that slides up for one song in a list. Its header shows a title, a
 * subtitle and a cover, all taken from the list's source object. Its buttons queue the song next
 * or last, open the favorite, share or speaker screens, or jump to artist and album pages. The
 * constructor stores the song, list, position and source, then showViewList builds the views
 * before itemClickProcessList wires the clicks. Target screens get extra state through static
 * setters before they start. The static mHandler lets outside code push favorite changes into the
 * most recently created menu, and dismissNoAnim closes the menu without the slide-out animation.
 */
package com.oppo.swpcontrol.view.music.more;

import android.annotation.SuppressLint;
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
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMRank;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;

import java.util.List;
import java.util.Map;

public class MusicListPopupMenu extends PopupWindow {

    private static final String TAG = "MusicListPopupMenu";

    private Context mContext;
    private LayoutInflater inflater;
    private RelativeLayout mLinearLayout;
    /**
     * Index of the chosen song inside mList; the queue, share and favorite actions read
     * mList.get(mPosition), so it must be a valid index into that list.
     */
    private int mPosition = 0;
    /**
     * The chosen song; its id is matched against favorite-change messages, and its item type,
     * artist id and album id drive the menu layout and the artist and album lookups.
     */
    private SyncMediaItem mItem = null;
    private List mList = null;
    /**
     * Only passed on to MusicMoreSpkActivity before the speaker screen starts.
     */
    private String mPlaylistId = "";
    /**
     * True only while the slide-out animation runs, so that a second dismiss() during that time is
     * ignored.
     */
    private boolean isDismissing = false;
    ImageView coverIcon;
    Button btnPlayNext;
    Button btnPlayLast;
    Button btnFavorite;
    Button btnShare;
    Button btnSpeaker;
    Button btnShowArtist;
    Button btnShowAlbum;
    Button btnCancel;
    ScrollView sv;
    ImageView bg;
    LinearLayout menu;
    TextView title;
    TextView info;
    ImageView btnFastFav;

    private View musicInfoView;

    /**
     * The source the list came from (an album, collect, rank, radio album or rank, or a plain
     * String for types 4 and 5); it decides the header text and cover.
     */
    private Object mData;
    private int mtype;
    /**
     * Tracks whether the song is a favorite; it is updated only by MyHandler and read by the
     * quick-favorite click to choose between add and delete.
     */
    private boolean isFav;

    public static final int FAV_MSG_CHANGE = 0;
    /**
     * Static, so each new menu replaces the handler of the previous one; messages sent from
     * elsewhere reach only the latest menu.
     */
    public static MyHandler mHandler;

    /**
     * Created in the constructor without a Looper, so it runs on the thread that built the menu;
     * the artist and album callbacks post through it to touch views there.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FAV_MSG_CHANGE:
                    // The message object must be a Map holding a Boolean under "favorite" and a
                    // String under "id"; a missing key would fail on unboxing or on id.equals.
                    Map map = (Map) msg.obj;
                    Log.d(TAG, "the map is " + map);
                    boolean fav = (Boolean) map.get("favorite");
                    String id = (String) map.get("id");
                    // Messages for any other song id are ignored, so one broadcast can serve many
                    // menus without changing the wrong icon.
                    if (id.equals(mItem.getId()) && fav == true) {
                        Log.d(TAG, "set is favorite");
                        btnFastFav.setImageResource(R.drawable.menu_music_fav_icon_prs);
                        isFav = true;
                    } else if (id.equals(mItem.getId()) && fav == false) {
                        Log.d(TAG, "set is not favorite");
                        btnFastFav.setImageResource(R.drawable.menu_music_fav_icon);
                        isFav = false;
                    }
                    break;
            }

        }
    }

    public MusicListPopupMenu(Context context, int position, SyncMediaItem item, List list, String playlistId, Object data, int type) {
        super(context);
        // Assigned before the views are built, so the static handler points at this menu from the
        // start.
        mHandler = new MyHandler();

        Log.i(TAG, "init PopupMenu");

        mContext = context;
        mPosition = position;
        mItem = item;
        mList = list;
        mPlaylistId = playlistId;
        mData = data;
        mtype = type;

        // Views must exist before itemClickProcessList, because that method attaches listeners to
        // the fields filled here.
        showViewList();
        itemClickProcessList();

        // Reset after setup; the icon only becomes filled once a matching favorite message
        // arrives.
        isFav = false;

    }

    @SuppressWarnings("deprecation")
    private void showViewList() {

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root becomes the popup's content view.
        mLinearLayout = (RelativeLayout) inflater.inflate(R.layout.music_popup_menu_list, null);

        coverIcon = (ImageView) mLinearLayout.findViewById(R.id.menu_music_icon);
        title = (TextView) mLinearLayout.findViewById(R.id.menu_music_title);
        info = (TextView) mLinearLayout.findViewById(R.id.menu_music_info);

        musicInfoView = mLinearLayout.findViewById(R.id.music_info_item);

        btnFastFav = (ImageView) mLinearLayout.findViewById(R.id.menu_music_favorite_icon);
        // The quick-favorite icon and the share button start hidden here, so their listeners run
        // only if other code makes them visible.
        btnFastFav.setVisibility(View.GONE);
        btnPlayNext = (Button) mLinearLayout.findViewById(R.id.menu_music_play_next);
        btnPlayLast = (Button) mLinearLayout.findViewById(R.id.menu_music_play_last);
        btnFavorite = (Button) mLinearLayout.findViewById(R.id.menu_music_favorite);
        btnShare = (Button) mLinearLayout.findViewById(R.id.menu_music_share);
        btnShare.setVisibility(View.GONE);
        btnSpeaker = (Button) mLinearLayout.findViewById(R.id.menu_music_speaker);
        btnShowArtist = (Button) mLinearLayout.findViewById(R.id.menu_music_show_artist);
        btnShowAlbum = (Button) mLinearLayout.findViewById(R.id.menu_music_show_album);
        btnCancel = (Button) mLinearLayout.findViewById(R.id.menu_music_cancel);
        sv = (ScrollView) mLinearLayout.findViewById(R.id.menu_scroll_view);
        bg = (ImageView) mLinearLayout.findViewById(R.id.menu_music_bg);
        menu = (LinearLayout) mLinearLayout.findViewById(R.id.menu_music_menu);


        // Called after every button is found, because it changes the visibility of the artist and
        // album buttons.
        configLayoutHeight();

        this.setContentView(mLinearLayout);

        // A non-null background lets the PopupWindow receive touches outside its content and close
        // itself together with setOutsideTouchable.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the content view can take key events, which the menu-key listener below
        // needs.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        String titleName = "";
        // Types 4 and 5 carry the header title directly as a String in mData; every other type
        // reads it from the source object, and an unknown source leaves the title empty.
        if (mtype == 4 || mtype == 5) {
            if (mData instanceof String) {
                titleName = ((String) mData);
            }
        } else {
            if (mData instanceof XMAlbum) {
                titleName = ((XMAlbum) mData).getAlbum_name();
                ((XMAlbum) mData).getIsArtist_allsong();
            } else if (mData instanceof XMCollect) {
                titleName = ((XMCollect) mData).getCollect_name();
            } else if (mData instanceof XMRank) {
                titleName = ((XMRank) mData).getTitle();
            } else if ( mData instanceof XMLYAlbum) {
                titleName = ((XMLYAlbum) mData).getAlbumTitle();
            } else if (mData instanceof XMLYRank) {
                titleName = ((XMLYRank) mData).getRankTitle();
            }
        }

        title.setText(titleName);

        // An XMAlbum shows its artist on one title line. An XMLYAlbum shows the song's artist
        // under a title of up to two lines. Any other source gets a two-line title with the
        // subtitle hidden, so startFavActivity later sends no headerSubTitle for it.
        if (mData instanceof XMAlbum) {
            info.setText(((XMAlbum) mData).getArtist_name());
            info.setVisibility(View.VISIBLE);
            title.setSingleLine(true);
            title.setMaxLines(1);

        } else if (mData instanceof XMLYAlbum) {
            Log.i(TAG,"ArtistName : "+mItem.getArtist());
            info.setText(mItem.getArtist());
            title.setSingleLine(false);
            title.setMaxLines(2);
            info.setVisibility(View.VISIBLE);
        } else
        {
            info.setText(mItem.getDisplayInfo());
            title.setSingleLine(false);
            title.setMaxLines(2);
            info.setVisibility(View.GONE);
        }

        // Both radio sources (XMLYAlbum and XMLYRank) use the radio cover style, and all others
        // use the album style; getCover may hand in "none" when no cover is found.
        if(mData instanceof XMLYAlbum || mData instanceof XMLYRank) {
            LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, getCover(), coverIcon, LoadArtistAlbumCover.TYPE_RADIO_MIDDLE);
        }
        else{
            LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, getCover(), coverIcon, LoadArtistAlbumCover.TYPE_ALBUM_MIDDLE);
        }

        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);
        // The key listener sits on the content view, which is why that view was made focusable in
        // touch mode just above.
        mLinearLayout.setOnKeyListener(new LayouOnKeyEvent());
        // The menu slides in while the background fades in, matching the slide-out and fade-out
        // run by dismiss().
        SlideInAnim(menu);
        fideInAnim(bg);
    }

    /**
     * Returns the cover URL for the menu header, or "none" if there is none.
     */
    String getCover() {
        // For types other than 4 and 5 the cover comes from the source object; an XMAlbum that
        // holds all of an artist's songs uses its album logo instead of its cover URL.
        if ((mtype != 4) && (mtype != 5)) {
            if (mData instanceof XMAlbum) {
                if (((XMAlbum) mData).getIsArtist_allsong()) {
                    return ((XMAlbum) mData).getAlbum_logo();
                }
                return ((XMAlbum) mData).getCoverUrl();
            } else if (mData instanceof XMCollect) {
                return (((XMCollect) mData).getCollect_logo());
            } else if (mData instanceof XMRank) {
                return (((XMRank) mData).getLogo_middle());
            } else if ( mData instanceof XMLYAlbum) {
                return (((XMLYAlbum) mData).getCoverUrlMiddle());
            } else if ( mData instanceof XMLYRank) {
                return (((XMLYRank) mData).getCoverUrl());
            }
        } else {
            // For types 4 and 5 the header cover is borrowed from the first song in the list, but
            // only when that element is an XMSong; an empty or null list falls through to "none".
            if (mData instanceof String) {
                if (mList != null && mList.size() > 0) {
                    if (mList.get(0) instanceof XMSong)
                        return ((XMSong) mList.get(0)).getCoverUrl();
                }
            }
        }
        return "none";
    }

    /**
     * Decides which optional buttons stay visible; in each branch, for item type "11" or any
     * other, both the show-artist and show-album buttons end up hidden.
     */
    private void configLayoutHeight() {
        if (mItem.getItemType().equals("11")) {
            if (mData instanceof XMRank || mData instanceof XMCollect) {
                btnShowArtist.setVisibility(View.GONE);
                btnShowAlbum.setVisibility(View.GONE);
                return;
            } else if (mtype == 4 || mtype == 5) {
                btnShowArtist.setVisibility(View.GONE);
                btnShowAlbum.setVisibility(View.GONE);
                return;
            } else if (mData instanceof XMAlbum && !((XMAlbum) mData).getIsArtist_allsong()) {
                btnShowArtist.setVisibility(View.GONE);
            } else {
                btnShowArtist.setVisibility(View.GONE);
            }
            btnShowAlbum.setVisibility(View.GONE);
        } else {
            btnShowArtist.setVisibility(View.GONE);
            btnShowAlbum.setVisibility(View.GONE);
        }
    }

    /**
     * Every action except Cancel and the background closes the menu at once through dismissNoAnim,
     * because each one either starts another screen or sends a command.
     */
    public void itemClickProcessList() {

        btnFastFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Fast favorite is clicked");
                // Deletes when the song is already marked favorite and adds otherwise, so the
                // click flips the state; the icon itself changes only when MyHandler receives the
                // result.
                if (isFav) {
                    FavoriteControl.DeleteFavoriteMyLoveCommand(mItem, 0);
                } else if (!isFav) {
                    FavoriteControl.FavoriteMyLoveCommand(mItem);
                }
                dismissNoAnim();
            }
        });

        // An empty listener still consumes taps on the header, so they do not reach the background
        // view and close the menu.
        musicInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Queue as next is clicked");
                // Reuses the current synced playlist id; when none exists, the current time in
                // milliseconds becomes a new id.
                String playId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                if (playId == null || playId.length() <= 0) {
                    playId = "" + System.currentTimeMillis();
                }
                // The whole list is sent together with the chosen song, and the last argument (-1
                // here, -2 for play-last) is the only difference between the two queue actions.
                PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(mList, (SyncMediaItem) mList.get(mPosition), playId, -1));

                dismissNoAnim();
            }
        });

        btnPlayLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Queue as last is clicked");
                String playId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                if (playId == null || playId.length() <= 0) {
                    playId = "" + System.currentTimeMillis();
                }

                PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(mList, (SyncMediaItem) mList.get(mPosition), playId, -2));
                
                dismissNoAnim();

            }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Favorite is clicked");
                Log.d(TAG, "the mList size is " + mList.size());
                // The list and source are handed to MusicMoreFavActivity through static setters,
                // so they must be set before its activity starts.
                MusicMoreFavActivity.setLocalFavList(mList);
                MusicMoreFavActivity.setData(mData);
                startFavActivity(MusicMoreFavActivity.class);

                // Both branches apply the same transition to HomeActivity.mContext, which must be
                // an Activity or the cast fails.
                if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
                    ((Activity) (HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                } else {
                    ((Activity) (HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                }
                dismissNoAnim();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Share is clicked");
                // Sharing runs only when the entry at mPosition is a SyncMediaItem; in every case
                // the menu still closes.
                if (mList.get(mPosition) instanceof SyncMediaItem) {
                    SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
                    Log.d(TAG, "item.getName() = " + item.getTrackNameForUsb(item.getName()));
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
                    // The full item goes to ShareActivity through a static setter, next to the
                    // plain extras in the intent.
                    ShareActivity.setSyncMediaItem(item);
                    mContext.startActivity(intent);

                    if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
                        ((Activity) (HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_anim_null);
                    } else {
                        ((Activity) (HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_anim_null);
                    }

                }
                dismissNoAnim();
            }
        });

        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Speaker is clicked");
                // The speaker screen opens only when the current scene has at least one group;
                // otherwise the click only closes the menu.
                if (SpeakerManager.getCurrScene().getGroupList() != null && SpeakerManager.getCurrScene().getGroupList().size() > 0) {
                    startActivity(MusicMoreSpkActivity.class);

                    if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
                        ((Activity) (HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    } else {
                        ((Activity) (HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
                    }
                }
                dismissNoAnim();
            }
        });

        btnShowArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Show artist is clicked");
                 // The lookup finishes in a callback. The result map must hold the artist under
                 // "XMArtist", and the page opens on the stack of MusicActivity or
                 // FavoriteActivity only when mContext is one of them.
                 XM.getArtist(mItem.getArtistId(), false, new CallBackInterface() {

                     @Override
                     public void updateData(final Object obj) {
                         mHandler.post(new Runnable() {
                             @Override
                             public void run() {
                                 XMArtist artist = (XMArtist)((Map)obj).get("XMArtist");
                                 if (mContext instanceof MusicActivity) {
                                     FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                                             new ArtistAlbumListFragment(artist));
                                 } else if (mContext instanceof FavoriteActivity) {
                                     FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                             new ArtistAlbumListFragment(artist));
                                 }
                             }
                         });

                     }
                 });
                // Runs right after the request is sent, so the menu is gone before the artist page
                // appears.
                dismissNoAnim();
            }
        });

        btnShowAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Show album is clicked");

                // Works like the artist action. The callback reads "XMAlbum" from the result map
                // and opens a SongListFragment built with 0 and that album.
                XM.getAlbum(mItem.getAlbumId(), false, new CallBackInterface() {
                    @Override
                    public void updateData(final Object obj) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                XMAlbum album = (XMAlbum)((Map)obj).get("XMAlbum");
                                if (mContext instanceof MusicActivity) {
                                    FragmentSlideClass.showFragment(MusicActivity.peekStackItem(),
                                            new SongListFragment(0, album));
                                } else if (mContext instanceof FavoriteActivity) {
                                    FragmentSlideClass.showFragment(FavoriteActivity.peekStackItem(),
                                            new SongListFragment(0, album));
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
                Log.i(TAG, "itemCancel onClick");
                // Cancel and background taps use the animated dismiss, unlike the action buttons.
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

    private void showLoginWindow(int type) {
        CustomLoginDialog dialog = new CustomLoginDialog(mContext, R.style.custom_login_dialog,
                type);

        dialog.show();
    }

    /*
     * 启动下一个页面
     */
    private void startFavActivity(Class<?> cls) {
        // Nothing starts unless the entry at mPosition is a SyncMediaItem.
        if (mList.get(mPosition) instanceof SyncMediaItem) {
            SyncMediaItem item = (SyncMediaItem) mList.get(mPosition);
            Log.i(TAG, "startFavActivity, item:" + item);
            Intent intent = new Intent(mContext, cls);
            // Both branches put the same value 15, so the item type does not change this extra.
            if (item.getItemType().equals("5")) {
                intent.putExtra("isWhichMusicFav", 15);
            } else {
                intent.putExtra("isWhichMusicFav", 15);
            }
            intent.putExtra("favplaylistposition", mPosition);
            intent.putExtra("headerTitle", title.getText().toString());
            if (info.getVisibility() == View.VISIBLE) {
                intent.putExtra("headerSubTitle", info.getText().toString());
            }
            // The header text, subtitle and cover are copied from the menu so the next screen can
            // show the same header.
            intent.putExtra("headerCover", getCover());
            intent.putExtra("type", mtype);
            // A null name is sent as a fixed placeholder string.
            if (item.getName() != null) {
                intent.putExtra("name", item.getName());
            } else {
                intent.putExtra("name", "未知歌曲");
            }
            // The info line joins artist and album when both exist: artist "A" with album "B"
            // gives "A - B". Either one alone is sent as is, and when both are null a placeholder
            // string is sent instead.
            if (item.getArtist() != null) {
                if (item.getAlbum() != null) {
                    intent.putExtra("info", item.getArtist() + " - " + item.getAlbum());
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
            Log.i(TAG, intent.getExtras().get("name") + " " + intent.getExtras().get("info"));
            // Favorite-screen calls pass MusicMoreFavActivity, so this block sets the speaker
            // screen's static state only if the speaker class is passed here.
            if (cls.equals(MusicMoreSpkActivity.class)) {
                MusicMoreSpkActivity.setmContext(mContext);
                MusicMoreSpkActivity.setmList(mList);
                MusicMoreSpkActivity.setmPosition(mPosition);
                MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);
            }
            mContext.startActivity(intent);

            // The first condition also matches any Activity, so a Context that is an Activity gets
            // the transition itself; any other Context falls back to HomeActivity.mContext.
            if (mContext instanceof MusicActivity || mContext instanceof FavoriteActivity || mContext instanceof Activity) {
                ((Activity) (mContext)).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            } else {
                ((Activity) (HomeActivity.mContext)).overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }

        }
    }

    /*
     * 启动下一个页面
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        // Only two flags travel in the intent; the speaker screen reads list, position and
        // playlist from its static setters.
        intent.putExtra("isStartNowplaying", false);
        intent.putExtra("isPlayall", true);
        Log.i(TAG, intent.getExtras().get("name") + " " + intent.getExtras().get("info"));
        if (cls.equals(MusicMoreSpkActivity.class)) {
            // Those static values are set only while something is now playing, so without a
            // now-playing item the screen opens with whatever state it held before.
            if (NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
                MusicMoreSpkActivity.setmContext(mContext);
                MusicMoreSpkActivity.setmList(mList);
                MusicMoreSpkActivity.setmPosition(mPosition);
                MusicMoreSpkActivity.setmPlaylistId(mPlaylistId);
            }
        }

        mContext.startActivity(intent);
    }

    class LayouOnKeyEvent implements View.OnKeyListener {

        /**
         * A MENU key press (on ACTION_DOWN) closes the open menu with the animation. Returning
         * false lets every key, MENU included, continue to other handlers.
         */
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.i(TAG, "keyCode:" + keyCode);
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_MENU)) {
                if (isShowing()) {
                    dismiss();
                }
            }
            return false;
        }

    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss");
        // Repeated calls while the slide-out runs return at once, so the animation and the
        // deferred close are not started twice.
        if (isDismissing) {
            Log.i(TAG, "Dismiss is in progress, return.");
            return;
        }
        SlideOutAnim(menu);
        fideOutAnim(bg);
    }

    public void dismissNoAnim() {
        Log.i(TAG, "dismiss");
        // Calls PopupWindow's dismiss directly and skips both the animation and the isDismissing
        // guard.
        super.dismiss();
    }

    @SuppressLint("NewApi")
    private void fideOutAnim(View v) {
        Animation alp = AnimationUtils.loadAnimation(mContext,
                R.anim.actionbar_slide_out_alpha);
        v.startAnimation(alp);
    }

    @SuppressLint("NewApi")
    private void fideInAnim(View v) {
        Animation alp = AnimationUtils.loadAnimation(mContext,
                R.anim.actionbar_slide_in_alpha);
        v.startAnimation(alp);
    }

    @SuppressLint("NewApi")
    private void SlideOutAnim(View v) {
        Animation alp = AnimationUtils.loadAnimation(mContext,
                R.anim.activity_slide_out_bottom);

        alp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set at animation start, not at the call, so a dismiss() made before the
                // animation begins is not yet blocked.
                isDismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // The real close is posted to the thread's Looper rather than run inside the
                // animation callback, so it happens after the callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "dismiss NowplayingPopupMenu");
                        // Names the superclass explicitly, because calling dismiss() here would
                        // reach the override and start the slide-out again.
                        MusicListPopupMenu.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(alp);
    }

    @SuppressLint("NewApi")
    private void SlideInAnim(View v) {
        Animation alp = AnimationUtils.loadAnimation(mContext,
                R.anim.activity_slide_in_bottom);
        v.startAnimation(alp);
    }

}
