/*
 * Lists the playlists a song selection can be added to, shows a header describing that selection,
 * and sends the add or favorite request for the row the user taps. Callers first fill static state
 * through setMusicMoreMusicList, setLocalFavList, setTidalPlaylistID, setAlbumId and setData, then
 * start the activity with an integer extra "isWhichMusicFav". That value chooses the rows built in
 * setFavPlaylistNameList, the header drawn in initHeader, and the items sent in onMyItemClick and
 * AutoAddSongTOPlaylistCreated. Other components drive the screen through the static handler: they
 * refresh rows, add songs to a freshly created playlist, close the screen, or show and hide a
 * loading popup. Rows are MusicSet objects; IsTag rows are section labels, type 0 rows go through
 * FavoriteControl, and type 1 rows go through the Tidal class.
 */
package com.oppo.swpcontrol.view.music.more;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.comparator.PlaylistDateAddedComp;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateActivity;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most state is static so other classes can reach it before and during the activity's life. A
 * second instance overwrites the same fields, and the values set before launch stay in place after
 * this screen closes.
 */
public class MusicMoreFavActivity extends SpeakerBaseActivity {
    public static final String TAG = "MusicMoreFavActivity";
    private Context mContext;
    /**
     * The handler's refresh case checks this for null, because a message can arrive before
     * initListView has created the adapter.
     */
    private MyItemAdapter mItemAdapter;
    /**
     * Anchor view for the loading popup. It is assigned at the end of onCreate, so a show request
     * handled before that has no anchor.
     */
    private View myView;
    private ActionBar actionBar = null;
    private TextView pageTitle = null;
    private ImageButton btnLeft = null;
    private Button btnRight = null;
    /**
     * Backing list for the adapter. A row's position in this list is the index the click listener
     * reads, and the list is rebuilt, not edited, on each refresh. It stays null until
     * setFavPlaylistNameList runs, and while null getCount reports zero rows.
     */
    private ArrayList<MusicSet> mPlayListNameList ;
    /**
     * Values of Message.what that MusicMoreFavActivityHanlder.handleMessage switches on. Senders
     * must use these constants, since any other value falls to the default case and is ignored.
     */
    public static final int MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_ADAPTER_FRESH = 0;
    public static final int MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET = 1;
    public static final int MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH = 2;
    public static final int MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN = 3;
    public  static final int MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING = 4;
    public static final int MSG_UPDATE_HEADER_COVER_FOR_TIDAL = 5;
    /**
     * Replaced in onCreate by the "favtype" extra, so it is null when the extra is missing. The
     * initial value only lasts until the first onCreate.
     */
    public static String favtype = "sonica";
    /**
     * True only when favtype equals "tidal" exactly. A missing extra or any other text leaves it
     * false.
     */
    public static boolean IsTidalFav = false;
    /**
     * Static so other screens can post to it. Each onCreate replaces it, so it points at the
     * newest instance's handler, which holds a reference to that activity.
     */
    public  static MusicMoreFavActivityHanlder mMusicMoreFavActivityHanlder;
    /**
     * Raw, untyped list of the selected items. Every reader casts its entries to SyncMediaItem, so
     * callers must put only SyncMediaItem objects in it.
     */
    private static List mNowplaylistList;
    /**
     * Set to true only on the type 1 path of the AUTO_ADD message and reset to false after a
     * WAITFINISH message.
     */
    public static boolean isWaitTOADDSONG = false;
    /**
     * Target kind for the pending auto-add: 0 runs the FavoriteControl branch of
     * AutoAddSongTOPlaylistCreated and 1 runs its Tidal branch. WAITFINISH resets it to -1, which
     * matches neither branch.
     */
    public static int backtype;
    /**
     * Name of the playlist that was just created and is waiting for songs. The type 1 branch of
     * AutoAddSongTOPlaylistCreated reads this field instead of its parameter.
     */
    public static String backupmusicsetname;
    /**
     * Album id used by header case 10 and by click and auto-add case 10 to fetch up to 200 album
     * tracks.
     */
    private static  Integer mTidalAlbumId;
    /**
     * Label of the section header rows. The default text lasts only until onCreate loads the
     * localized resource string. getView and the click listener compare row names with these label
     * fields using equals, so the row names and the labels must come from the same assignment.
     */
    public static String savetoSonica = "save to Sonica".intern();
    public static String savetoTidal = "save to TIDAL".intern();

    /**
     * Name given to the "create playlist" row of type 0. The click listener opens the create
     * screen when a type 0 row carries exactly this name, so changing it after the rows are built
     * breaks that match.
     */
    public static String SonicaCreatePlayList = "新建歌单".intern();
    /**
     * Name of the type 1 "create playlist" row, matched by name and type 1 in the click listener
     * and by name in getView.
     */
    public static String TidalCreatePlaylist = "Create New Playlist".intern();
    /**
     * Name of the type 1 row that favorites the now-playing track instead of adding it to a
     * playlist.
     */
    public static String TidalMyMusic = "My Tracks".intern();
    /**
     * Process-wide cache from a row's first-song name to a cover URL read from UrlDatabaseManager.
     * The adapter fills it and never clears it, so entries carry over to later instances.
     */
    public static Map<String, String> artistUriMap = new HashMap<String, String>();
    /**
     * Maps a type 1 playlist's uuid to an image URL. When getView finds an entry for a row's uuid,
     * it loads that URL through Picasso.
     */
    public static Map<String, String> tidalUriMap = new HashMap<String, String>();
    /**
     * Always replaces the list with a new one, so a null or empty argument clears any earlier
     * selection and leaves an empty, non-null list. Example: an argument holding 3 items gives a
     * list of size 3 that holds the same item references.
     */
    public  static void setMusicMoreMusicList(List checklist){
    mNowplaylistList = new ArrayList<SyncMediaItem>();
    	if (null==checklist||checklist.size()==0) {
            Log.d(TAG, "the checklist is null or size is zero");
            return;
        }
    	for (int i = 0; i < checklist.size(); i++) {
    		mNowplaylistList.add(checklist.get(i));
		}
    	Log.d(TAG, "the mNowplaylistList size is " + mNowplaylistList.size());
    }
    /**
     * Stores the caller's list itself, without copying it. The cast means callers must pass an
     * ArrayList or null; any other List type throws ClassCastException here.
     */
    public static void setLocalFavList(List alllist){
    	mlocalfavList=(ArrayList<?>) alllist;
    }
    /**
     * Playlist id that header case 9 and click and auto-add case 9 pass to Tidal to fetch up to
     * 9999 tracks in INDEX ascending order.
     */
    private static String mTidalPlaylistId;
    public  static  void setTidalPlaylistID(String tidalplaylistid){
        mTidalPlaylistId = tidalplaylistid;
    }
    public   static  void setAlbumId(Integer albumid){
        mTidalAlbumId = albumid;
    }
    /**
     * Opaque payload that click case 15 passes on to FavoriteControl.favoriteSongListByTypeAndData
     * unchanged.
     */
    private static Object mData;
    public static void setData(Object data){
    	mData=data;
    }
    /**
     * Constructed in onCreate with the no-argument Handler constructor, so it is bound to the main
     * thread's looper and may touch views. As an inner class it reaches the activity's fields
     * directly.
     */
    public class MusicMoreFavActivityHanlder extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_ADAPTER_FRESH:
                    // The rows are rebuilt before notifying, because the adapter reads
                    // mPlayListNameList directly. The adapter's notifyDataSetChanged returns at
                    // once while the list is scrolling.
                    if (mItemAdapter != null) {
                        setFavPlaylistNameList();
                        mItemAdapter.notifyDataSetChanged();
                    }
                    break;
                // msg.obj must be a List whose first entry is a SyncMediaItem. The header count is
                // written only for isWhichMusicFav 10, because header case 10 shows the album name
                // without a count. Example: a list of 12 items gives "(" + total + "12" + unit +
                // ")".
                case MSG_UPDATE_HEADER_COVER_FOR_TIDAL:
                    try {
                        List sms = (List) msg.obj;
                        if (sms != null
                                && sms.size() > 0) {
                            if (((Integer) getIntent().getExtras().get(
                                    "isWhichMusicFav")) == 10) {
                                localMusicInfoText.setText("("
                                        + getResources().getString(R.string.total) + sms.size()
                                        + getResources().getString(R.string.songnumunit_pl) + ")");
                            }
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    (SyncMediaItem) sms.get(0),
                                    localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // msg.arg1 carries the target kind. For type 1, msg.obj must be a Map with "name"
                // and "description" keys; for any other type, msg.obj.toString() is the set name
                // and the description is empty. A null obj is ignored.
                case MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET:
                    if (msg.obj == null) {
                        Log.d(TAG, "no musicset name, break");
                        break;
                    } else {
                        backtype = msg.arg1;
                        if (backtype == 1) {
                            Map maps = (Map) msg.obj;
                            backupmusicsetname = (String) maps.get("name");
                            String description = (String) maps.get("description");
                            backtype = msg.arg1;
                            // Only the type 1 path marks that a wait is in progress.
                            isWaitTOADDSONG = true;
                            AutoAddSongTOPlaylistCreated(backupmusicsetname,
                                    backtype, description);
                        } else {
                            backupmusicsetname = msg.obj.toString();
                            backtype = msg.arg1;
                            AutoAddSongTOPlaylistCreated(backupmusicsetname,
                                    backtype, "");
                        }
                    }
                    break;
                // Falls back to msg.obj only when no name is stored. In that case msg.obj must be
                // non-null, or toString throws.
                case MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH:
                    if (backupmusicsetname == null) {
                        backupmusicsetname = msg.obj.toString();
                    }
                    AutoAddSongTOPlaylistCreated(backupmusicsetname,
                            backtype, "");
                    // Clears the pending state after the call. A later WAITFINISH with no new
                    // AUTO_ADD runs with type -1, and AutoAddSongTOPlaylistCreated then sends
                    // nothing.
                    isWaitTOADDSONG = false;
                    backupmusicsetname = "";
                    backtype = -1;
                    break;
                case MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN:
                    // Goes through the overridden finish, so the slide transition plays.
                    finish();
                    break;

                case MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING:
                    // arg1 == 1 shows a focusable popup centered over myView; any other value
                    // dismisses the popup. The dismissal is posted with zero delay, so it runs
                    // after messages already in the queue.
                    if (msg.arg1 == 1) {
                        popView = getLayoutInflater().inflate(
                                R.layout.add_speaker_loading, null);
                        // The popup is stored in a static field, so a later hide request dismisses
                        // the most recently created popup.
                        popWind = new PopupWindow(popView,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        popWind.setOutsideTouchable(false);
                        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
                        popWind.showAtLocation(myView,
                                Gravity.CENTER, 0, 0);
                    } else {
                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popWind != null) {
                                    popWind.dismiss();
                                }
                            }
                        }, 0);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * View type ids returned by getItemViewType. TypeTag defaults to 0 and TypeMusicSet is 1, so
     * both fall below the default TypeCount of 2 that getViewTypeCount reports.
     */
    public static int TypeMusicSet = 1;
    public static int TypeTag;
    /**
     * Static: the value 1 that setFavPlaylistNameList sets for cases 8 to 10 stays in place for
     * later instances, and no shown code sets it back to 2.
     */
    public static int TypeCount = 2;
    static PopupWindow popWind;
    private static View popView;

    TextView localMusicNameText;
    TextView localMusicInfoText;
    ImageView localIconImage;
    /**
     * Order matters here. mContext must exist before the labels are localized and before
     * initListView, because the adapter and the header use it. The labels must be localized before
     * initListView builds rows from them. The handler is created early so messages posted during
     * setup find this instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        findViewById(R.id.favorite_add_to_favorites_header_layout).setVisibility(View.VISIBLE);
        localMusicNameText = (TextView) findViewById(R.id.localMusicNameText);
        localMusicNameText.setMaxLines(2);
        localMusicInfoText = (TextView) findViewById(R.id.localMusicInfoText);
        localIconImage = (ImageView) findViewById(R.id.localIconImage);
        String fromval = getIntent().getStringExtra("favtype");
        favtype = fromval;
        // The null check keeps a missing "favtype" extra from throwing. In that case the screen is
        // treated as not Tidal.
        if (null!=favtype &&favtype.equals("tidal")) {
            IsTidalFav =true;
        }else{
            IsTidalFav =false;
        }
        mMusicMoreFavActivityHanlder = new MusicMoreFavActivityHanlder();
        mContext = getApplicationContext();
        // Replaces the English defaults with resource strings. Rows built from here on carry the
        // localized names that getView and the click listener compare against.
        savetoSonica = mContext.getString(R.string.save_to_sonica);
        savetoTidal = mContext.getString(R.string.save_to_tidal);
        SonicaCreatePlayList = mContext.getString(R.string.create_for_sonica);
        TidalCreatePlaylist = mContext.getString(R.string.create_for_tidal);
        TidalMyMusic =	mContext.getString(R.string.tidal_mytracks);
        initActionBar();
        initListView();
        try {
            Log.d(TAG,"isWhichMusicFav  is "+getIntent().getExtras().get("isWhichMusicFav"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Looked up after initListView, so the popup anchor is only available once the list
            // has been set up.
            myView = findViewById(R.id.activity_list_root_layout);
        } catch (Exception e) {
        }
    }

    /**
     * Fills the fixed header views above the list according to isWhichMusicFav.
     * getIntent().getExtras() must be non-null here, or the first call throws. A value with no
     * matching case leaves the header as it is in the layout.
     */
    private void initHeader(ListView listview) {
        if(getIntent().getExtras().get("isWhichMusicFav")!=null){
            Log.d(TAG,"isWhichMusicFav  is "+getIntent().getExtras().get("isWhichMusicFav"));
            int whichfavmusic = (Integer)getIntent().getExtras().get("isWhichMusicFav");
            switch (whichfavmusic) {
                // Prefers the multi-selection in mNowplaylistList and falls back to the item that
                // is playing now. If both are empty, the header is left unchanged.
                case 1: {
                    List<SyncMediaItem> checklist = new ArrayList<SyncMediaItem>();
                    if (mNowplaylistList != null && mNowplaylistList.size() > 0) {
                        checklist = mNowplaylistList;
                    } else if (NowplayingFileInfo.getmItem() != null) {
                        SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                        checklist.add(sm);
                        Log.d(TAG, "add the sm " + sm.getName());
                        Log.d(TAG, "add the sm getItemType is " + sm.getItemType());
                    }
                    // One item shows its name and artist. Two or more items show a "multiple
                    // selected" title and a count. Example: 3 items give "(" + total + "3" + unit
                    // + ")". A null or empty cover URL falls back to the default drawable.
                    if (checklist.size() == 1) {
                        localMusicNameText.setText(checklist.get(0).getName());
                        localMusicInfoText.setText(checklist.get(0).getArtist());
                        if (checklist.get(0).getCoverUrl() != null
                                && !checklist.get(0).getCoverUrl().isEmpty()) {
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    checklist.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        } else {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                    .into(localIconImage);
                        }
                    } else if (checklist.size() > 1) {
                        localMusicNameText.setText(R.string.multiselectedsongs);
                        localMusicInfoText.setText("(" + getResources().getString(R.string.total)
                                + checklist.size()
                                + getResources().getString(R.string.songnumunit_pl) + ")");
                        if (checklist.get(0).getCoverUrl() != null
                                && !checklist.get(0).getCoverUrl().isEmpty()) {
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    checklist.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        } else {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                    .into(localIconImage);
                        }
                    }
                    break;
                }
                // Uses the single favorite at favplaylistposition in mlocalfavList when both are
                // present, otherwise a copy of mNowplaylistList. With neither, it breaks out
                // before touching the header views.
                case 2: {
                    Log.d(TAG, "----->favplaylistposition1 is:"
                            + getIntent().getExtras().get("favplaylistposition"));
                    List<SyncMediaItem> iconlist = new ArrayList<SyncMediaItem>();
                    if (mlocalfavList != null
                            && getIntent().getExtras().get("favplaylistposition") != null) {
                        int favplaylistindex = (Integer) getIntent().getExtras().get(
                                "favplaylistposition");
                        // Only DlnaMediaItem, converted with toSyncMediaItem, and SyncMediaItem
                        // entries are accepted; other entry types add nothing.
                        if (mlocalfavList.get(favplaylistindex) instanceof DlnaMediaItem) {
                            iconlist.add(((DlnaMediaItem) mlocalfavList.get(favplaylistindex))
                                    .toSyncMediaItem());
                        } else if (mlocalfavList.get(favplaylistindex) instanceof SyncMediaItem) {
                            iconlist.add((SyncMediaItem) mlocalfavList.get(favplaylistindex));
                        }
                    } else if (mNowplaylistList != null && mNowplaylistList.size() > 0) {
                        iconlist = new ArrayList<SyncMediaItem>();
                        for (int i = 0; i < mNowplaylistList.size(); i++) {
                            iconlist.add((SyncMediaItem) mNowplaylistList.get(i));
                        }
                    } else {
                        break;
                    }
                    if (iconlist.size() == 1) {
                        localMusicNameText.setText(iconlist.get(0).getName());
                        localMusicInfoText.setText(iconlist.get(0).getArtist());
                        // Only a null URL counts as missing here. An empty URL string is still
                        // handed to LoadArtistAlbumCover.
                        if (iconlist.get(0).getCoverUrl() == null) {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                    .into(localIconImage);
                        } else {
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    iconlist.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    } else {
                        localMusicNameText.setText(R.string.multiselectedsongs);
                        localMusicInfoText.setText("(" + getResources().getString(R.string.total)
                                + iconlist.size()
                                + getResources().getString(R.string.songnumunit_pl) + ")");
                        if (iconlist.get(0).getCoverUrl() == null) {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                    .into(localIconImage);
                        } else {
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    iconlist.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    }
                    break;
                }
                // Shows the item that is playing now. A fresh SyncMediaItem is built from it, so
                // the header does not share the now-playing object. When nothing is playing, the
                // header is left unchanged.
                case 3:
                    try {
                        if (NowplayingFileInfo.getmItem() != null) {
                            List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
                            SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                            try {
                                list.add(sm);
                                int playid = new Integer(sm.getId()).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (list.size() == 1) {
                                localMusicNameText.setText(list.get(0).getName());
                                localMusicInfoText.setText(list.get(0).getArtist());
                                if (list.get(0).getCoverUrl() == null) {
                                    Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                            .into(localIconImage);
                                } else {
                                    LoadArtistAlbumCover.loadListMusicCover(mContext,
                                            list.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                                }
                            } else {
                                localMusicNameText.setText(R.string.multiselectedsongs);
                                localMusicInfoText.setText("(" + getResources().getString(R.string.total)
                                        + list.size()
                                        + getResources().getString(R.string.songnumunit_pl) + ")");
                                if (list.get(0).getCoverUrl() == null) {
                                    Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                            .into(localIconImage);
                                } else {
                                    LoadArtistAlbumCover.loadListMusicCover(mContext,
                                            list.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Takes title, subtitle and cover URI directly from the extras "headerTitle",
                // "headerSubTitle" and "headerCover". The title may wrap to two lines in both
                // branches; only an empty or missing subtitle adds an end ellipsis.
                case 15: {
                    Log.d(TAG, "----->favplaylistposition1 is:"
                            + getIntent().getExtras().get("favplaylistposition"));
                    String headerTitle = getIntent().getExtras().getString("headerTitle");
                    String headerSubTitle = getIntent().getExtras().getString("headerSubTitle");
                    String headerCover = getIntent().getExtras().getString("headerCover");
                    Log.d(TAG, "the headertitle is " + headerTitle);
                    Log.d(TAG, "the subtitle is " + headerSubTitle);
                    localMusicNameText.setText(headerTitle);
                    localMusicInfoText.setText(headerSubTitle);
                    if (headerSubTitle == null || headerSubTitle.length() == 0
                            || headerSubTitle.equals("")) {
                        localMusicNameText.setSingleLine(false);
                        localMusicNameText.setMaxLines(2);
                        localMusicNameText.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        localMusicNameText.setMaxLines(2);
                        localMusicNameText.setSingleLine(false);
                    }
                    // The cover here is loaded from a URI string instead of from a media item.
                    LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, headerCover,
                            localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                    break;
                }
                case 8:

                    break;

                // Starts a request for up to 9999 playlist tracks in INDEX ascending order. The
                // header shows the "name" and "tracknum" extras straight away, so "tracknum" must
                // be present or unboxing it throws. Example: tracknum 20 gives "(" + total + "20"
                // + unit + ")".
                case 9: {
                    Tidal.getPlaylistTracksReadyForAddToSonica(mTidalPlaylistId,"INDEX","ASC",new Integer(9999));
                    String header_name = (String) getIntent().getExtras().get("name");
                    int   num = (Integer) getIntent().getExtras().get("tracknum");
                    localMusicNameText.setText(header_name);
                    localMusicInfoText.setText("("+ getResources().getString(R.string.total)+num+ getResources().getString(R.string.songnumunit_pl)+")");

                    Picasso.with(mContext).load(R.drawable.local_music_cover_default).into(localIconImage);
                    break;
                }
                // Requests up to 200 tracks of mTidalAlbumId and shows only the album name. The
                // count and cover are filled in later by the MSG_UPDATE_HEADER_COVER_FOR_TIDAL
                // case, which writes the count only for this value.
                case 10: {
                    Tidal.getAlbumTracksForReadyAddToSonica(mTidalAlbumId,200);

                    String albumName = (String) getIntent().getExtras().get("name");
                    int cnt = (Integer) getIntent().getExtras().get("tracknum");

                    localMusicNameText.setText(albumName);
                    Picasso.with(mContext).load(R.drawable.local_music_cover_default).into(localIconImage);
                    break;
                }

                // Same as case 3, except that an empty cover URL string also falls back to the
                // default drawable.
                case 11:
                    try {
                        if (NowplayingFileInfo.getmItem() != null) {
                            List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
                            SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                            try {
                                list.add(sm);
                                int playid = new Integer(sm.getId()).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (list.size() == 1) {
                                localMusicNameText.setText(list.get(0).getName());
                                localMusicInfoText.setText(list.get(0).getArtist());
                                if (list.get(0).getCoverUrl() != null
                                        && !list.get(0).getCoverUrl().isEmpty()) {
                                    LoadArtistAlbumCover.loadListMusicCover(mContext,
                                            list.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                                } else {
                                    Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                            .into(localIconImage);
                                }
                            } else {
                                localMusicNameText.setText(R.string.multiselectedsongs);
                                localMusicInfoText.setText("(" + getResources().getString(R.string.total)
                                        + list.size()
                                        + getResources().getString(R.string.songnumunit_pl) + ")");
                                if (list.get(0).getCoverUrl() != null
                                        && !list.get(0).getCoverUrl().isEmpty()) {
                                    LoadArtistAlbumCover.loadListMusicCover(mContext,
                                            list.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                                }else{
                                    Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                            .into(localIconImage);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Reads mNowplaylistList without a null check. This relies on
                // setMusicMoreMusicList having been called with at least one item before launch.
                case 12: {
                    List<SyncMediaItem> nowplaylist = new ArrayList<SyncMediaItem>();
                    nowplaylist = mNowplaylistList;
                    if (nowplaylist.size() == 1) {
                        localMusicNameText.setText(nowplaylist.get(0).getName());
                        localMusicInfoText.setText(nowplaylist.get(0).getArtist());
                        if (nowplaylist.get(0).getCoverUrl() != null
                                && !nowplaylist.get(0).getCoverUrl().isEmpty()) {
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    nowplaylist.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        } else {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                    .into(localIconImage);
                        }
                    } else {
                        localMusicNameText.setText(R.string.multiselectedsongs);
                        localMusicInfoText.setText("(" + getResources().getString(R.string.total)
                                + nowplaylist.size()
                                + getResources().getString(R.string.songnumunit_pl) + ")");
                        if (nowplaylist.get(0).getCoverUrl() != null
                                && !nowplaylist.get(0).getCoverUrl().isEmpty()) {
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    nowplaylist.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        } else {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                    .into(localIconImage);
                        }
                    }
                    break;
                }
                // The null check covers only the single-item branch; the multi-item branch reads
                // size and the first entry directly.
                case 13: {
                    List<SyncMediaItem> localnowplaylist = new ArrayList<SyncMediaItem>();
                    localnowplaylist = mNowplaylistList;
                    Log.d(TAG, "FavoriteWhichMusicFavClass.LocalMusicFavFromNowPlayinglist songlist is "+localnowplaylist);
                    if (localnowplaylist!=null&&localnowplaylist.size() == 1) {
                        localMusicNameText.setText(localnowplaylist.get(0).getName());
                        localMusicInfoText.setText(localnowplaylist.get(0).getArtist());
                        if (localnowplaylist.get(0).getCoverUrl() == null) {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                    .into(localIconImage);
                        } else {
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    localnowplaylist.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    } else {
                        localMusicNameText.setText(R.string.multiselectedsongs);
                        localMusicInfoText.setText("(" + getResources().getString(R.string.total)
                                + localnowplaylist.size()
                                + getResources().getString(R.string.songnumunit_pl) + ")");
                        if (localnowplaylist.get(0).getCoverUrl() == null) {
                            Picasso.with(mContext).load(R.drawable.local_music_cover_default)
                                    .into(localIconImage);
                        } else {
                        	Log.d(TAG, "called loadlistmusiccover ");
                            LoadArtistAlbumCover.loadListMusicCover(mContext,
                                    localnowplaylist.get(0), localIconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Replaces the action bar title with a custom view, hides its right button, and makes the left
     * button close the screen through the overridden finish.
     */
    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mTitleView = mInflater.inflate(R.layout.actionbar_swp_simple_view, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mTitleView);
        pageTitle = (TextView) mTitleView.findViewById(R.id.SwpActionBarTitle);
        pageTitle.setText(R.string.add_to_playlist);
        btnRight = (Button) mTitleView.findViewById(R.id.SwpActionBarRightBtn);
        btnRight.setVisibility(View.INVISIBLE);
        btnLeft = (ImageButton) mTitleView.findViewById(R.id.SwpActionBarLeftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicMoreFavActivity.this.finish();
            }
        });
    }

    /**
     * Rebuilds mPlayListNameList from scratch according to isWhichMusicFav. Each list starts with
     * a type 0 section label and a type 0 create row, followed by the user's sets. Example: with 3
     * sets the rows are 0 label, 1 create, and 2 to 4 the sets. A value with no case leaves the
     * previous list in place.
     */
    private void setFavPlaylistNameList() {
        if(getIntent().getExtras().get("isWhichMusicFav")!=null){
            int whichfavmusic = (Integer)getIntent().getExtras().get("isWhichMusicFav");
            MusicSet sms;
            switch (whichfavmusic) {
                case 1:
                case 2:
                case 3:
                case 13:
                case 15: {
                    mPlayListNameList = new ArrayList<MusicSet>();
                    sms = new MusicSet();
                    sms.IsTag = true;
                    sms.tagName = savetoSonica;
                    sms.setName(sms.tagName);
                    sms.setType(0);
                    mPlayListNameList.add(sms);
                    sms = new MusicSet();
                    sms.IsTag = false;
                    sms.setType(0);
                    sms.setName(SonicaCreatePlayList);
                    mPlayListNameList.add(sms);
                    // The returned list must be non-null for the for-each loop; initListView
                    // checks this before its call.
                    List<MusicSet> afavmusicsetlist = MyMusicListInfo.getInstance()
                            .getmusicSetList();
                         // Edits the shared MusicSet objects in place, forcing type 0 and
                         // non-label status on them before they are added as rows.
                         for (MusicSet musicSet : afavmusicsetlist) {
                        musicSet.setType(0);
                        musicSet.SetIsTag(false);
                        mPlayListNameList.add(musicSet);
                    }
                    break;
                }
                // Adds a type 1 section after the local rows, but only when the user's own
                // playlists are already loaded. Example: 2 local sets and 3 titled playlists give
                // 4 local rows plus 6 type 1 rows for case 11, or 5 for case 12, which has no "My
                // Tracks" row.
                case 11:
                case 12: {
                    int whichfav = (Integer) getIntent().getExtras().get("isWhichMusicFav");
                    mPlayListNameList = new ArrayList<MusicSet>();
                    sms = new MusicSet();
                    sms.IsTag = true;
                    sms.tagName = savetoSonica;
                    sms.setName(sms.tagName);
                    sms.setType(0);
                    mPlayListNameList.add(sms);

                    sms = new MusicSet();
                    sms.IsTag = false;
                    sms.setType(0);
                    sms.setName(SonicaCreatePlayList);
                    mPlayListNameList.add(sms);

                    List<MusicSet> musicsetlist = MyMusicListInfo.getInstance()
                            .getmusicSetList();

                     for (MusicSet musicSet : musicsetlist) {
                        musicSet.setType(0);
                        musicSet.SetIsTag(false);
                        mPlayListNameList.add(musicSet);
                    }
                    List<Playlist> ownPlayList = MyMusicDatamanager.getInstance()
                            .getOwnPlayList();
                    if(ownPlayList!=null){
                        // Collections.sort reorders the list held by MyMusicDatamanager itself, so
                        // other readers of that list see the new order.
                        Collections.sort(ownPlayList, new PlaylistDateAddedComp());
                    }
                    if (ownPlayList == null) {
                        // When the playlists are not loaded, this asks for up to 9999 of them,
                        // newest first from offset 0, and builds the rows without the type 1
                        // section.
                        Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                    }

                    if (ownPlayList != null ) {
                        sms = new MusicSet();
                        sms.IsTag = true;
                        sms.tagName = savetoTidal;
                        sms.setName(sms.tagName);
                        sms.setType(1);
                        mPlayListNameList.add(sms);

                        sms = new MusicSet();
                        sms.IsTag = false;
                        sms.setType(1);
                        sms.setName(TidalCreatePlaylist);
                        mPlayListNameList.add(sms);
                        // The "My Tracks" row appears for case 11 only.
                        if (12 != whichfav) {
                            sms = new MusicSet();
                            sms.IsTag = false;
                            sms.setType(1);
                            sms.setName(TidalMyMusic);
                            mPlayListNameList.add(sms);
                        }

                        if (ownPlayList != null) {
                            for (Playlist playlist : ownPlayList) {
                                // Playlists without a title get no row. Each added row keeps its
                                // playlist's uuid and image for clicks and cover loading.
                                if(playlist.getTitle()!=null){
                                    sms = new MusicSet();
                                    sms.IsTag = false;
                                    sms.setType(1);
                                    sms.setName(playlist.getTitle());
                                    sms.setUuid(playlist.getUuid());
                                    sms.setImage(playlist.getImage());
                                    mPlayListNameList.add(sms);
                                }
                            }
                        }
                    }

                    break;
                }
                // Builds the same rows as case 11, including the "My Tracks" row, whenever the
                // playlists are loaded.
                case 14: {
                    mPlayListNameList = new ArrayList<MusicSet>();
                    sms = new MusicSet();
                    sms.IsTag = true;
                    sms.tagName = savetoSonica;
                    sms.setName(sms.tagName);
                    sms.setType(0);
                    mPlayListNameList.add(sms);

                    sms = new MusicSet();
                    sms.IsTag = false;
                    sms.setType(0);
                    sms.setName(SonicaCreatePlayList);
                    mPlayListNameList.add(sms);

                    List<MusicSet> musicsetlistforNP = MyMusicListInfo.getInstance()
                            .getmusicSetList();
                     for (MusicSet musicSet : musicsetlistforNP) {
                        musicSet.setType(0);
                        musicSet.SetIsTag(false);
                        mPlayListNameList.add(musicSet);
                    }
                    List<Playlist> ownPlayList1 = MyMusicDatamanager.getInstance()
                            .getOwnPlayList();
                    if(ownPlayList1!=null){
                        Collections.sort(ownPlayList1, new PlaylistDateAddedComp());
                    }

                    if(ownPlayList1==null){
                        Tidal.getUserPlaylists("DATE","DESC",Integer.valueOf(9999),Integer.valueOf(0));
                    }
                    if (ownPlayList1 != null) {
                        sms = new MusicSet();
                        sms.IsTag = true;
                        sms.tagName = savetoTidal;
                        sms.setName(sms.tagName);
                        sms.setType(1);
                        mPlayListNameList.add(sms);

                        sms = new MusicSet();
                        sms.IsTag = false;
                        sms.setType(1);
                        sms.setName(TidalCreatePlaylist);
                        mPlayListNameList.add(sms);

                        sms = new MusicSet();
                        sms.IsTag = false;
                        sms.setType(1);
                        sms.setName(TidalMyMusic);
                        mPlayListNameList.add(sms);

                        if (ownPlayList1 != null) {
                            for (Playlist playlist : ownPlayList1) {
                                if(playlist.getTitle()!=null){
                                    sms = new MusicSet();
                                    sms.IsTag = false;
                                    sms.setType(1);
                                    sms.setName(playlist.getTitle());
                                    sms.setUuid(playlist.getUuid());
                                    sms.setImage(playlist.getImage());
                                    mPlayListNameList.add(sms);
                                }

                            }
                        }

                    }
                    break;
                }
                // Local rows only. TypeCount is lowered to 1 as a side effect, and because it is
                // static the change outlasts this instance.
                case 8:
                case 9:
                case 10: {
                    mPlayListNameList = new ArrayList<MusicSet>();
                    sms = new MusicSet();
                    sms.IsTag = true;
                    sms.tagName = savetoSonica;
                    sms.setName(sms.tagName);
                    sms.setType(0);
                    mPlayListNameList.add(sms);

                    sms = new MusicSet();
                    sms.IsTag = false;
                    sms.setType(0);
                    sms.setName(SonicaCreatePlayList);
                    mPlayListNameList.add(sms);

                    List<MusicSet> musicsetlistforTPC = MyMusicListInfo.getInstance()
                            .getmusicSetList();
                     for (MusicSet musicSet : musicsetlistforTPC) {
                        musicSet.setType(0);
                        musicSet.SetIsTag(false);
                        mPlayListNameList.add(musicSet);
                    }
                    TypeCount = 1;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Builds the rows when the set list is already cached. Otherwise it asks FavoriteControl for
     * the list and leaves mPlayListNameList null, so the list stays empty until rows are built
     * later. The adapter is created after the rows so its constructor can cache cover URLs for
     * them, and the header is filled last.
     */
    private void initListView() {
        if(MyMusicListInfo.getInstance().getmusicSetList()!=null){
            setFavPlaylistNameList();
        }else{
            FavoriteControl.getMusicSetCommand();
        }

        ListView listView = (ListView) findViewById(R.id.fragment_list_content);

        // These extras are only logged; nothing on this screen is drawn from them.
        String name = (String)getIntent().getExtras().get("name");
        String info= (String)getIntent().getExtras().get("info");
        Bitmap cover = (Bitmap) getIntent().getExtras().get("cover");
        Log.i(TAG, "name:"+name);
        Log.i(TAG, "info:"+info);
        Log.i(TAG, "cover:"+cover);
        mItemAdapter = new MyItemAdapter(this);
        listView.setAdapter(mItemAdapter);

        listView.setOnItemClickListener(new onMyItemClick());
        listView.setOnScrollListener(new MyOnScrollListener());

        //add header to listview
        initHeader(listView);
    }

    class PicassoCallback implements com.squareup.picasso.Callback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }

    }

    /**
     * Static flag, true while the list is being dragged or flung. While it is true the adapter
     * ignores notifyDataSetChanged and getView skips loading first-track covers for type 1 rows.
     */
    public static boolean isBusy = false;
    public class MyOnScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            Log.i(TAG, "onScroll firstVisibleItem = "+firstVisibleItem);
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, the flag is cleared before notifying so the refresh is not
            // dropped. Picasso requests tagged with visible positions are resumed and all others
            // paused. Example: positions 2 to 6 visible out of 10 resume tags 2 to 6 and pause 0,
            // 1 and 7 to 9.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                Log.w(TAG, "the onscrollstatechanged called the scrollstate is " +scrollState);
                isBusy = false;
                if(mItemAdapter!=null){
                    mItemAdapter.notifyDataSetChanged();
                }
                int end = view.getCount();
                for (int i = 0; i < end; i++) {
                    if (view.getFirstVisiblePosition() <= i
                            && view.getLastVisiblePosition() >= i) {
                        Picasso.with(mContext).resumeTag(i);
                    } else {
                        Picasso.with(mContext).pauseTag(i);
                    }
                }
            }else {
                // While scrolling, every position's Picasso tag is paused. This matches the
                // .tag(position) set on type 1 row images in getView.
                isBusy = true;
                int end = view.getCount();
                for (int i = 0; i < end; i++) {
                        Picasso.with(mContext).pauseTag(i);
                }
            }
        }

    }

    /**
     * Handles a tapped row. Label rows are ignored. Every other tap first sends WORK_DONE_RESULT
     * to the PlayallMore handlers if they exist, then either opens the create screen, favorites
     * the current track, or adds the selected items to the chosen set, depending on the row's
     * name, type and isWhichMusicFav.
     */
    private class onMyItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            Log.i("MusicPage", "index " + Integer.toString(index) + " is select");
            if(mPlayListNameList.get(index).IsTag){
                Log.d(TAG, "the tag clicked, just return");
                return;
            }
            if(PlayallMoreActivity.mHandler!=null ){
                PlayallMoreActivity.mHandler.sendEmptyMessage(PlayallMoreActivity.WORK_DONE_RESULT);
            }
            if(null!=PlayallMoreFragment.mHandler){
                PlayallMoreFragment.mHandler.sendEmptyMessage(PlayallMoreFragment.WORK_DONE_RESULT);
            }
            Intent intent = new Intent(getApplicationContext(),FavoritePlaylistCreateActivity.class);
            // Rows are matched by label text plus type, so a type 0 set whose name equals the
            // create label acts as the create row. The create screen receives the target type and
            // needToAddSong=true.
            if(mPlayListNameList.get(index).getMusicSetName().equals(SonicaCreatePlayList) && mPlayListNameList.get(index).getType()==0){
                intent.putExtra("type", 0);
                intent.putExtra("needToAddSong", true);
                startActivity(intent);
                return;
            }
            if(mPlayListNameList.get(index).getMusicSetName().equals(TidalCreatePlaylist) && mPlayListNameList.get(index).getType()==1){
                intent.putExtra("type", 1);
                intent.putExtra("needToAddSong", true);
                startActivity(intent);
                return;
            }
            // Acts only when the now-playing item's type is "5". The id is parsed as an integer;
            // if parsing fails, 0 is posted.
            if(mPlayListNameList.get(index).getMusicSetName().equals(TidalMyMusic) && mPlayListNameList.get(index).getType()==1){
                SyncMediaItem sm = NowplayingFileInfo.getmItem();
                if(null!=sm&&sm.getItemType().equals("5")){
                    int playid = 0;
                    try {
                        playid = new Integer(sm.getId()).intValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Tidal.postUserFavoriteTrack(playid);
                }
                return;
            }
            // Type 0 targets go through FavoriteControl.FavoriteCommand, or through the Tidal
            // add-to-local-set calls for cases 9 and 10, using the clicked row's set name.
            if(getIntent().getExtras().get("isWhichMusicFav")!=null && mPlayListNameList.get(index).getType()==0){
                Log.d(TAG,"isWhichMusicFav  is "+getIntent().getExtras().get("isWhichMusicFav"));
                int whichfavmusic = (Integer)getIntent().getExtras().get("isWhichMusicFav");
                switch (whichfavmusic) {
                    case 1:
                    case 8: {
                        if (parent instanceof ListView) {
                            index -= ((ListView) parent).getHeaderViewsCount();
                        }
                        List<SyncMediaItem> checklist = new ArrayList<SyncMediaItem>();
                        if(mNowplaylistList!=null&&mNowplaylistList.size()>0){
                            checklist = mNowplaylistList;
                        }else if(NowplayingFileInfo.getmItem()!=null){
                            SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                            checklist.add(sm);
                            Log.d(TAG, "add the sm " + sm.getName());
                            Log.d(TAG, "add the sm getItemType is " + sm.getItemType());
                        }

                        // The list sent is either the shared mNowplaylistList itself or a one-item
                        // list holding a copy of the now-playing item. If both are empty, an empty
                        // list is sent.
                        FavoriteControl.FavoriteCommand(mPlayListNameList.get(index).getMusicSetName(), checklist);
                        break;
                    }
                    case 2: {
                        Log.d(TAG, "----->favplaylistposition1 is:"
                                + getIntent().getExtras().get("favplaylistposition"));
                        if (parent instanceof ListView) {
                            index -= ((ListView) parent).getHeaderViewsCount();
                        }
                        List<SyncMediaItem> checklist = new ArrayList<SyncMediaItem>();
                        // Sends only the favorite at favplaylistposition when both are set,
                        // otherwise a copy of the multi-selection. If neither is available, or the
                        // entry is of another type, nothing is sent.
                        if (mlocalfavList != null
                                && getIntent().getExtras().get("favplaylistposition") != null) {
                            int favplaylistindex = (Integer) getIntent().getExtras().get(
                                    "favplaylistposition");
                            if (mlocalfavList.get(favplaylistindex) instanceof DlnaMediaItem) {
                                checklist.add(((DlnaMediaItem) mlocalfavList.get(favplaylistindex))
                                        .toSyncMediaItem());
                                FavoriteControl.FavoriteCommand(mPlayListNameList.get(index)
                                        .getMusicSetName(), checklist);
                            } else if (mlocalfavList.get(favplaylistindex) instanceof SyncMediaItem) {
                                checklist.add((SyncMediaItem) mlocalfavList.get(favplaylistindex));
                                FavoriteControl.FavoriteCommand(mPlayListNameList.get(index)
                                        .getMusicSetName(), checklist);
                            }
                        } else if (mNowplaylistList != null && mNowplaylistList.size() > 0) {
                            checklist = new ArrayList<SyncMediaItem>();
                            for (int i = 0; i < mNowplaylistList.size(); i++) {
                                checklist.add((SyncMediaItem) mNowplaylistList.get(i));
                            }
                            FavoriteControl.FavoriteCommand(mPlayListNameList.get(index)
                                    .getMusicSetName(), checklist);
                        }
                        break;
                    }
                    // Sends the now-playing item alone. When nothing is playing, no command is
                    // sent.
                    case 3:
                    case 11:
                        try {
                            if (NowplayingFileInfo.getmItem() != null) {
                                List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
                                SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                                try {
                                    list.add(sm);
                                    int playid = new Integer(sm.getId()).intValue();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                FavoriteControl.FavoriteCommand(mPlayListNameList.get(index).getMusicSetName(), list);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 15: {
                    	Log.d(TAG, "----->favplaylistposition1 is:"
                                + getIntent().getExtras().get("favplaylistposition"));
                        Log.d(TAG, "the mPlayListNameList.get(index).getMusicSetName() is  "+mPlayListNameList.get(index).getMusicSetName());
                    	// A row whose name equals this fixed id string is not added as a set
                    	// member. Instead the whole list described by the "type" extra and mData
                    	// is favorited through favoriteSongListByTypeAndData, with the header
                    	// cover and title from the extras.
                    	if(mPlayListNameList.get(index).getMusicSetName().equals("c618853332765488968726c0c8f273064f5cf3b1")){
                    		Log.d(TAG, "the songlist is favorite to sonica, don't add to favorite musicset");
                    		String headerTitle = (String) getIntent().getExtras().get("headerTitle");
                    		String headerPic =(String) getIntent().getExtras().get("headerCover");
                    		FavoriteControl.favoriteSongListByTypeAndData((Integer)  getIntent().getExtras().get("type"), mData, true, headerPic, headerTitle);
                    		break;
                    	}
                        if (parent instanceof ListView) {
                            index -= ((ListView) parent).getHeaderViewsCount();
                        }
                        List<SyncMediaItem> checklist = new ArrayList<SyncMediaItem>();
                        // Unlike case 2, every entry of mlocalfavList is sent, not only the one at
                        // favplaylistposition. Entries of other types are skipped.
                        if (mlocalfavList != null
                                && getIntent().getExtras().get("favplaylistposition") != null) {
                            for (int j = 0; j < mlocalfavList.size(); j++) {
                            	int favplaylistindex = (Integer) getIntent().getExtras().get(
                                        "favplaylistposition");
                                if (mlocalfavList.get(j) instanceof DlnaMediaItem) {
                                    checklist.add(((DlnaMediaItem) mlocalfavList.get(j))
                                            .toSyncMediaItem());
                                } else if (mlocalfavList.get(j) instanceof SyncMediaItem) {
                                    checklist.add((SyncMediaItem) mlocalfavList.get(j));
                                }
							}
                            
                            FavoriteControl.FavoriteCommand(mPlayListNameList.get(index)
                                    .getMusicSetName(), checklist);
                        } else if (mNowplaylistList != null && mNowplaylistList.size() > 0) {
                            checklist = new ArrayList<SyncMediaItem>();
                            for (int i = 0; i < mNowplaylistList.size(); i++) {
                                checklist.add((SyncMediaItem) mNowplaylistList.get(i));
                            }
                            FavoriteControl.FavoriteCommand(mPlayListNameList.get(index)
                                    .getMusicSetName(), checklist);
                        }
                        break;
                    }
                    case 12:
                    case 13: {
                        if (parent instanceof ListView) {
                            index -= ((ListView) parent).getHeaderViewsCount();
                        }
                        List<SyncMediaItem> nowplayinglist=new ArrayList<SyncMediaItem>();
                        nowplayinglist=mNowplaylistList;
                        // Sends the shared mNowplaylistList itself, not a copy.
                        FavoriteControl.FavoriteCommand(mPlayListNameList.get(index).getMusicSetName(), nowplayinglist);
                        break;
                    }
                    case 9:
                        if (parent instanceof ListView) {
                            index -= ((ListView) parent).getHeaderViewsCount();
                        }
                        // Fetches up to 9999 tracks of mTidalPlaylistId in INDEX ascending order
                        // and adds them to the named local set.
                        Tidal.getPlaylistTracksForAddToSonica(mTidalPlaylistId,"INDEX","ASC",new Integer(9999),mPlayListNameList.get(index).getMusicSetName());

                        break;

                    case 10:
                        if (parent instanceof ListView) {
                            index -= ((ListView) parent).getHeaderViewsCount();
                        }
                        // Fetches up to 200 tracks of mTidalAlbumId and adds them to the named
                        // local set.
                        Tidal.getAlbumTracksForAddToSonica(mTidalAlbumId,200,mPlayListNameList.get(index).getMusicSetName());

                        break;

                    default:
                        break;

                }
            }else if(getIntent().getExtras().get("isWhichMusicFav")!=null && mPlayListNameList.get(index).getType()==1){
                Log.d(TAG,"isWhichMusicFav  is "+getIntent().getExtras().get("isWhichMusicFav"));
                int whichfavmusic = (Integer)getIntent().getExtras().get("isWhichMusicFav");
                switch (whichfavmusic) {
                    case 11:
                        try {
                            // Adds the now-playing track's id to the chosen Tidal playlist; with
                            // nothing playing the click does nothing.
                            String playlistuuid = mPlayListNameList.get(index).getUuid();
                            SyncMediaItem sm = NowplayingFileInfo.getmItem();
                            try {
                                int playid = new Integer(sm.getId()).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (sm != null) {
                                Tidal.postUserPlaylistTracks(playlistuuid,sm.getId().toString(),0);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 12: {
                        // The uuid comes from the row built from ownPlayList in
                        // setFavPlaylistNameList.
                        String playlistuuid = mPlayListNameList.get(index).getUuid();
                        if (parent instanceof ListView) {
                            ((ListView) parent).getHeaderViewsCount();
                        }
                        // track ids joined as a comma-terminated list
                        Iterator iterator = mNowplaylistList.iterator();
                        String docids = "";
                        while (iterator.hasNext()) {
                            docids += ((SyncMediaItem) iterator.next()).getId() + ",";
                        }
                        try {
                            // Example: items with ids 11 and 22 produce "11,22,", which is posted
                            // to the playlist uuid.
                            Tidal.postUserPlaylistTracks(playlistuuid, docids, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Draws mPlayListNameList directly, so the rows change only when the outer list is rebuilt and
     * notifyDataSetChanged runs. The constructor fills artistUriMap for rows whose first-song name
     * is not yet cached, opening and closing a UrlDatabaseManager for each lookup.
     */
    public class MyItemAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        public MyItemAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            try {
                for (int x = 0; mPlayListNameList != null && x < mPlayListNameList.size(); x++) {
                    // Rows without a first song or name throw here and are skipped. A null or
                    // empty URL is not stored, so that name is looked up again on the next pass.
                    try {
                        String artistname = mPlayListNameList.get(x).getFirstSong().getName().toString();
                        if (artistUriMap.get(artistname) == null) {
                            UrlDatabaseManager dbmanager = new UrlDatabaseManager(mContext);
                            String url = dbmanager.getUrlString(artistname, 0);
                            dbmanager.closeDB();
                            if (url != null && url.length() > 0) {
                                artistUriMap.put(artistname, url);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            } catch (Exception e) {
            }

        }

        @Override
        public int getCount() {
            return mPlayListNameList == null ? 0: mPlayListNameList.size();
        }

        /**
         * Returns no item and id 0; the click listener indexes mPlayListNameList itself instead of
         * using these.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            Log.d(TAG,"the IsTag is "+mPlayListNameList.get(position).IsTag);
            // Label rows map to TypeTag and all others to TypeMusicSet, so the two layouts are
            // recycled separately.
            return mPlayListNameList.get(position).IsTag ? TypeTag : TypeMusicSet;
        }

        @Override
        public void notifyDataSetChanged() {
            // Dropped calls are not queued. The scroll listener calls this again once scrolling
            // stops, which applies any change made meanwhile.
            if(isBusy){
                Log.d(TAG, "now the listview is scrolling don't notifydatasetchanged");
                return;
            }
            // After the refresh is requested, cover URLs for any newly added rows are cached in
            // the same way as in the constructor.
            super.notifyDataSetChanged();
            try {
                for (int x = 0; mPlayListNameList != null && x < mPlayListNameList.size(); x++) {
                    try {
                        String artistname = mPlayListNameList.get(x).getFirstSong().getName().toString();
                        if (artistUriMap.get(artistname) == null) {
                            UrlDatabaseManager dbmanager = new UrlDatabaseManager(mContext);
                            String url = dbmanager.getUrlString(artistname, 0);
                            dbmanager.closeDB();
                            if (url != null && url.length() > 0) {
                                artistUriMap.put(artistname, url);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            } catch (Exception e) {
            }

        }


        @Override
        public int getViewTypeCount() {
            // Must be larger than every value getItemViewType returns.
            return TypeCount;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        /**
         * Reuses the row view when its tag is an ItemViewHolder or TagViewHolder, and inflates a
         * new one otherwise. Icons are chosen by the row's name first, then by type: cached URL or
         * first-track cover for type 1, first song's cover for type 0. The default icon follows
         * night mode.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "the position is "+position);
            Log.d(TAG, "the name is "+(mPlayListNameList==null?"0":mPlayListNameList.get(position).getMusicSetName()));
            int type = getItemViewType(position);
            int iDefaultIconBack;
            if(ApplicationManager.getInstance().isNightMode()) {
                iDefaultIconBack = R.drawable.fav_playlist_normal_black;
            }else{
                iDefaultIconBack = R.drawable.fav_playlist_normal;
            }
            if(type == TypeMusicSet){
                ItemViewHolder mIvh = null;
                if(convertView!=null && convertView.getTag()!=null && (convertView.getTag() instanceof ItemViewHolder)) {
                    mIvh = (ItemViewHolder) convertView.getTag();
                    // Loading a null path into a recycled icon cancels any Picasso request still
                    // bound to it, so an earlier row's image cannot land on this row.
                    Picasso.with(mContext).load((String)null).into(mIvh.ItemIcon);
                    Log.d(TAG, "cache target "+position);
                }else {
                    Log.d(TAG, "cache not target "+position);
                    mIvh = new ItemViewHolder();
                    convertView = mInflater.inflate(R.layout.add_to_favorite_list_item,null);
                    Log.d(TAG, "inflate not target " + position);
                    mIvh.ItemIcon = (ImageView)convertView.findViewById(R.id.ItemTypeIcon);
                    mIvh.name = (TextView)convertView.findViewById(R.id.ItemName);
                    mIvh.ItemIcon.setImageResource(iDefaultIconBack);
                    convertView.setTag(mIvh);
                }

                // The position tag on the icon lets image loading match the icon to the row it was
                // requested for.
                mIvh.ItemIcon.setTag(Integer.valueOf(position));

                // The set with this fixed id string is shown under the localized
                // custom_my_favorite_music label, not under its stored name.
                if(mPlayListNameList.get(position).getMusicSetName().equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                    mIvh.name.setText(mContext.getResources().getString(R.string.custom_my_favorite_music));
                } else{
                    mIvh.name.setText(mPlayListNameList.get(position).getMusicSetName());
                }

                if(mPlayListNameList.get(position).getMusicSetName().equals("c618853332765488968726c0c8f273064f5cf3b1") && mIvh.name.getText().toString().equals(getResources().getString(R.string.custom_my_favorite_music).toString())) {
                    mIvh.ItemIcon.setImageResource(R.drawable.fav_playlist_favorites_single);
                    Picasso.with(mContext).load(R.drawable.fav_playlist_favorites_single).placeholder(R.drawable.fav_playlist_favorites_single).into(mIvh.ItemIcon);
                    Log.d(TAG, "the icon set to favorite single");
                } else if(mIvh.name.getText().toString().equals(SonicaCreatePlayList)){
                    mIvh.ItemIcon.setImageResource(R.drawable.fav_create_playlist);
                    Picasso.with(mContext).load(R.drawable.fav_create_playlist).placeholder(R.drawable.fav_create_playlist).into(mIvh.ItemIcon);
                    // Clearing the tag keeps this view out of holder reuse, so the next row that
                    // would recycle it inflates a fresh layout instead.
                    convertView.setTag(null);
                    Log.d(TAG, "the icon set to favorite fav_create_playlist");
                } else if(mIvh.name.getText().toString().equals(TidalMyMusic)){
                    mIvh.ItemIcon.setImageResource(R.drawable.fav_playlist_favorites_single);
                    Picasso.with(mContext).load(R.drawable.fav_playlist_favorites_single).placeholder(R.drawable.fav_playlist_favorites_single).into(mIvh.ItemIcon);
                    Log.d(TAG, "the icon set to favorite single");
                } else if(mIvh.name.getText().toString().equals(TidalCreatePlaylist)) {
                    mIvh.ItemIcon.setImageResource(R.drawable.fav_create_playlist);
                    Log.d(TAG, "the icon set to favorite fav_create_playlist");
                    Picasso.with(mContext).load(R.drawable.fav_create_playlist).placeholder(R.drawable.fav_create_playlist).into(mIvh.ItemIcon);
                } else {
                    mIvh.ItemIcon.setImageResource(iDefaultIconBack);
                    Picasso.with(mContext).load(iDefaultIconBack).placeholder(iDefaultIconBack).into(mIvh.ItemIcon);
                    if(mPlayListNameList.get(position).getType()==1) {
                        try {
                            String playlistuuid = mPlayListNameList.get(position).getUuid();
                            if(null!=tidalUriMap.get(playlistuuid)){
                                mIvh.ItemIcon.setTag(Integer.valueOf(position));
                                // Tagged with the position so the scroll listener can pause and
                                // resume this request.
                                Picasso.with(MusicMoreFavActivity.this.mContext)
                                        .load(tidalUriMap.get(playlistuuid))
                                        .placeholder(iDefaultIconBack)
                                        .error(iDefaultIconBack).tag(position)
                                        .into(mIvh.ItemIcon);
                                Log.d(TAG, "the icon set to favorite fav_playlist_normal and down by picasso");
                            }else{
                                Log.d(TAG, "the icon set to favorite fav_playlist_normal");
                                mIvh.ItemIcon.setImageResource(iDefaultIconBack);
                                // The first-track cover is looked up only while the list is idle.
                                // The adapter is passed so the loader can work with it once the
                                // image is found.
                                if(!isBusy) {
                                    Log.d(TAG, "the icon set to favorite fav_playlist_normal and down by loadartistalbumcover");
                                    LoadArtistAlbumCover.loadTidalPlaylistFirstTrackCover(mContext,mPlayListNameList.get(position).getUuid(), mIvh.ItemIcon, 4, this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "the icon set to favorite fav_playlist_normal");
                            mIvh.ItemIcon.setImageResource(iDefaultIconBack);
                        }
                    } else {
                        // Local sets use their first song's cover. An empty set keeps the default
                        // icon.
                        SyncMediaItem sm = mPlayListNameList.get(position).getFirstSong();
                        Log.d(TAG, "the sm name is " + sm);
                        if (sm != null) {
                            LoadArtistAlbumCover.loadListMusicCover(mContext, sm, mIvh.ItemIcon, LoadArtistAlbumCover.TYPE_PLAYLIST_LIST);
                        } else {
                            Log.d(TAG, "the icon set to favorite fav_playlist_normal");
                            mIvh.ItemIcon.setImageResource(iDefaultIconBack);
                        }
                    }
                }
            }else {
                TagViewHolder mTvh = null;
                if(convertView!=null && convertView.getTag()!=null && (convertView.getTag() instanceof TagViewHolder)) {
                    mTvh = (TagViewHolder) convertView.getTag();
                }else{
                    mTvh = new TagViewHolder();
                    convertView = mInflater.inflate(R.layout.fav_list_file_tag_item,null);
                    mTvh.name = (TextView)convertView.findViewById(R.id.ItemName);
                }
                mTvh.name.setText(mPlayListNameList.get(position).getMusicSetName());
            }

            return convertView;
        }

    }

    public class NewCreatItemViewHolder {
        ImageView ItemIcon;
        TextView creatname;
    }
    /**
     * Holder stored as the row view's tag. getView checks the tag's type before reusing it.
     */
    public static class ItemViewHolder {
        ImageView ItemIcon= null;
        TextView name= null;
    }
    public class SaveItemViewHolder {
        public TextView saveitemname;
    }
    public class TagViewHolder {
        public TextView name;
    }
    /**
     * Set only through setLocalFavList and read by header case 2, click cases 2 and 15, and the
     * auto-add cases. Being static, it stays in place for later launches until it is replaced.
     */
    public static ArrayList<?>mlocalfavList=null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Every close path, including back, the left action bar button and the auto-return message,
     * goes through here, so the slide-out transition applies to all of them.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_left,
                R.anim.activity_slide_out_right);
    }
    /**
     * Adds the current selection to a set that was just created. It is called from the handler
     * with the new name and the target kind. Type 0 follows the same item choice as the click
     * listener for each isWhichMusicFav value; type 1 creates a playlist with tracks for cases 11
     * and 12. Any type other than 0 or 1 does nothing.
     */
    public void  AutoAddSongTOPlaylistCreated(String musicsetname,int type, String description){


        if(getIntent().getExtras().get("isWhichMusicFav")!=null && type==0){
            Log.d(TAG,"isWhichMusicFav  is "+getIntent().getExtras().get("isWhichMusicFav"));
            int whichfavmusic = (Integer)getIntent().getExtras().get("isWhichMusicFav");
            switch (whichfavmusic) {
                case 1:
                case 8: {
                    List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
                    if(mNowplaylistList!=null&&mNowplaylistList.size()>0){
                        list = mNowplaylistList;
                    }else if(NowplayingFileInfo.getmItem()!=null){
                        SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                        list.add(sm);
                        Log.d(TAG, "add the sm " + sm.getName());
                        Log.d(TAG, "add the sm getItemType is " + sm.getItemType());
                    }
                    FavoriteControl.FavoriteCommand(musicsetname, list);

                    break;
                }
                case 2: {
                    Log.d(TAG, "----->favplaylistposition1 is:"
                            + getIntent().getExtras().get("favplaylistposition"));
                    List<SyncMediaItem> checklist = new ArrayList<SyncMediaItem>();
                    if (mlocalfavList != null
                            && getIntent().getExtras().get("favplaylistposition") != null) {
                        int favplaylistindex = (Integer) getIntent().getExtras().get(
                                "favplaylistposition");
                        if (mlocalfavList.get(favplaylistindex) instanceof DlnaMediaItem) {
                            checklist.add(((DlnaMediaItem) mlocalfavList.get(favplaylistindex))
                                    .toSyncMediaItem());
                            FavoriteControl.FavoriteCommand(musicsetname, checklist);
                        } else if (mlocalfavList.get(favplaylistindex) instanceof SyncMediaItem) {
                            checklist.add((SyncMediaItem) mlocalfavList.get(favplaylistindex));
                            FavoriteControl.FavoriteCommand(musicsetname, checklist);
                        }
                    } else if (mNowplaylistList != null && mNowplaylistList.size() > 0) {
                        checklist = new ArrayList<SyncMediaItem>();
                        for (int i = 0; i < mNowplaylistList.size(); i++) {
                            checklist.add((SyncMediaItem) mNowplaylistList.get(i));
                        }
                        FavoriteControl.FavoriteCommand(musicsetname, checklist);
                    }
                    break;
                }
                // Sends every accepted entry of mlocalfavList when both the list and
                // favplaylistposition are present, otherwise a copy of the multi-selection. With
                // neither, nothing is sent.
                case 4:
                case 5:
                case 6:
                case 15: {
                    Log.d(TAG, "----->favplaylistposition1 is:"
                            + getIntent().getExtras().get("favplaylistposition"));
                    List<SyncMediaItem> checklist = new ArrayList<SyncMediaItem>();
                    if (mlocalfavList != null
                            && getIntent().getExtras().get("favplaylistposition") != null) {
                        int favplaylistindex = (Integer) getIntent().getExtras().get(
                                "favplaylistposition");
                        for (int index = 0; index < mlocalfavList.size(); index++) {
                        	if (mlocalfavList.get(index) instanceof DlnaMediaItem) {
                        		checklist.add(((DlnaMediaItem) mlocalfavList.get(index))
                        				.toSyncMediaItem());
                        	} else if (mlocalfavList.get(index) instanceof SyncMediaItem) {
                        		checklist.add((SyncMediaItem) mlocalfavList.get(index));
                        	}   
                        		
						}
                        FavoriteControl.FavoriteCommand(musicsetname, checklist);
                    } else if (mNowplaylistList != null && mNowplaylistList.size() > 0) {
                        checklist = new ArrayList<SyncMediaItem>();
                        for (int i = 0; i < mNowplaylistList.size(); i++) {
                            checklist.add((SyncMediaItem) mNowplaylistList.get(i));
                        }
                        FavoriteControl.FavoriteCommand(musicsetname, checklist);
                    }
                    break;
                }
                case 12:
                case 13: {
                List<SyncMediaItem> nowplayinglist=new ArrayList<SyncMediaItem>();
                nowplayinglist=mNowplaylistList;
                // Sends the shared mNowplaylistList itself.
                FavoriteControl.FavoriteCommand(musicsetname, nowplayinglist);
                break;
                }
                case 3:
                case 11:
                    try {
                        if (NowplayingFileInfo.getmItem() != null) {
                            List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
                            SyncMediaItem sm = new SyncMediaItem(NowplayingFileInfo.getmItem());
                            try {
                                list.add(sm);
                                int playid = new Integer(sm.getId()).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            FavoriteControl.FavoriteCommand(musicsetname, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // Same fetch as the click path, but into the newly created set.
                    Tidal.getPlaylistTracksForAddToSonica(mTidalPlaylistId,"INDEX","ASC",new Integer(9999),musicsetname);

                    break;
                case 10:
                    Tidal.getAlbumTracksForAddToSonica(mTidalAlbumId,200,musicsetname);

                    break;
                default:
                    break;
            }
        }else if(getIntent().getExtras().get("isWhichMusicFav")!=null && type==1){
            Log.d(TAG,"isWhichMusicFav  is "+getIntent().getExtras().get("isWhichMusicFav"));
            int whichfavmusic = (Integer)getIntent().getExtras().get("isWhichMusicFav");
            switch (whichfavmusic) {
                case 11:
                    try {
                        SyncMediaItem sm = NowplayingFileInfo.getmItem();
                        try {
                            int playid = new Integer(sm.getId()).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Creates the playlist with the given description and the now-playing
                        // item. The description is "" when reached through WAITFINISH.
                        Tidal.postUserPlaylistForAddTracks(backupmusicsetname, description,  sm);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12: {
                    List<SyncMediaItem> nowplayingtidallist = new ArrayList<SyncMediaItem>();
                    nowplayingtidallist=mNowplaylistList;
                    Iterator iterator = nowplayingtidallist.iterator();
                    String docids ="";
                    while (iterator.hasNext()) {
                        docids+=((SyncMediaItem) iterator.next()).getId()+",";
                    }
                    try {
                        // Creates the playlist with every item in the shared multi-selection. A
                        // failure is swallowed without logging.
                        Tidal.postUserPlaylistForAddTracks(backupmusicsetname, description,  nowplayingtidallist);
                    } catch (Exception e) {
                    }

                    break;
                }
                default:
                    break;
            }
        }

    }
}
