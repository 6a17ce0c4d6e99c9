/*
 * Hosts the Tidal browsing screen: a sliding left menu, a content frame whose fragment is swapped
 * as the user navigates, a search bar with an autocomplete popup, a now-playing minibar and a
 * bottom volume panel. onCreate reads intent extras that pick the first page and starts fetching
 * favourites, playlists and the subscription; onResume binds the views and, on the first resume
 * after a create, shows that page. Navigation is tracked in mStack alongside the FragmentManager
 * back stack, and back presses are resolved only against mStack. Many views and both handlers are
 * static, so fragments and network code reach this screen by posting to mHandler or
 * mAutoSearchHandler. Volume keys and the panel's seek bar send group volume commands, and a timer
 * task hides the panel again about three seconds later.
 */
package com.oppo.swpcontrol.tidal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.net.TidalEventControl;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.artist.DiscographyFragment;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryFragment;
import com.oppo.swpcontrol.tidal.genres.GenresGridFragment;
import com.oppo.swpcontrol.tidal.genres.GenresListFragment;
import com.oppo.swpcontrol.tidal.lib.SlidingFragmentActivity;
import com.oppo.swpcontrol.tidal.lib.SlidingMenu;
import com.oppo.swpcontrol.tidal.mymusic.CreatePlaylistPopupWindow;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.mymusic.MymusicFragment;
import com.oppo.swpcontrol.tidal.mymusic.SortDialog;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.tidal.nowplaying.TidalTrackRadioRecorder;
import com.oppo.swpcontrol.tidal.playlists.PlaylistsGridFragment;
import com.oppo.swpcontrol.tidal.rising.RisingFragment;
import com.oppo.swpcontrol.tidal.search.SearchAutoPopupWindow;
import com.oppo.swpcontrol.tidal.search.SearchEditText;
import com.oppo.swpcontrol.tidal.search.SearchHistoryFragment;
import com.oppo.swpcontrol.tidal.search.SearchResultViewPagerFragment;
import com.oppo.swpcontrol.tidal.settings.SettingsFragment;
import com.oppo.swpcontrol.tidal.track.TracksDescriptionAlbumsMainFragment;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.user.UserFragment;
import com.oppo.swpcontrol.tidal.utils.Account;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.MyLinearLayout;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Settings;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.TidalPopupMenu;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.tidal.utils.User;
import com.oppo.swpcontrol.tidal.whatsnew.TidalAccountExpiredDialog;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.oppo.swpcontrol.tidal.track.TracksFromWhichFragmentClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ImageProgressClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MusicDeviceFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the MyLinearLayout callbacks so that height changes of the root layout can be read as
 * the soft keyboard opening or closing, which drives the minibar and volume panel visibility.
 */
public class TidalMainActivity extends SlidingFragmentActivity implements MyLinearLayout.onMeasureCallback, MyLinearLayout.OnResizeListener {
    private static final String TAG = "TidalMainActivity";

    /**
     * Codes for TidalAutoSearchHandler. They reuse numbers from the main handler's codes (0 and
     * 1), which is harmless only because each code is sent to its own handler.
     */
    public static final int MSG_GET_AUTO_SEARCH = 0;
    public static final int MSG_GET_ALBUM = 1;

    /**
     * Codes from here on are handled by TidalMainActivityHandler via mHandler; MSG_GET_USER shares
     * 0 with MSG_GET_AUTO_SEARCH.
     */
    public static final int MSG_GET_USER = 0;
    public static final int MSG_GET_SUBSCRIPTION = 2;

    public static final int MSG_DEV_DISCONNECT = 1;
    public static final int MSG_DEV_POWER_OFF = 3;
    public static final int MSG_DEV_OTHER_CONNECTED = 4;
    public static final int MSG_ACCOUNT_EXPIRED = 5;
    public static final int MSG_BACK_FROM_TRACK_TO_MY_MUSIC = 6;
    public static final int MSG_SESSIONID_INVALID = 7;

    /**
     * Sent by OnResize with arg1 1 when the layout grew and 0 when it shrank.
     */
    public static final int MSG_SHOW_HIDE_MINIBAR_FOR_SOFTINPUT = 8;

    public static final int MSG_FAVORITE_SONICA = 9;
    public static final int MSG_CANCEL_FAVORITE_SONICA = 10;

    /**
     * Both volume codes just refresh the bottom volume panel from NowplayingFileInfo.
     */
    public static final int PLAY_MUTE_INFO_MSG = 11;
    public static final int PLAY_GROUP_VOLUME_CHANGE_MSG = 12;
    public static final int MSG_TURN_TO_TIDAL_ARTIST = 13;
    public static final int MSG_TURN_TO_TIDAL_ALBUM = 14;

    /**
     * Created anew in each onCreate; onDestroy removes mHandler's pending messages and sets it to
     * null, so senders outside this class must null-check before posting.
     */
    public static TidalMainActivityHandler mHandler;
    public static TidalAutoSearchHandler mAutoSearchHandler;

    /**
     * Filled by MSG_GET_USER: null when the user has no first name, otherwise first and last name
     * joined by one space.
     */
    public static String userName;
    public static String userPic;
    /**
     * Holds the text of the last MSG_GET_SUBSCRIPTION payload; empty until that message arrives.
     */
    public static String subScriptionInsideType = "";

    /**
     * Always this activity once created; several methods and the handlers cast it back to
     * TidalMainActivity, so it must not be set to any other Context.
     */
    public static Context mContext;
    public static FragmentManager fm;

    /**
     * The screen's own navigation history. onBackPressed finishes the activity when one entry is
     * left and otherwise pops it here, so every fragment shown must go through pushStackFragment
     * to keep back navigation consistent.
     */
    private Stack<Fragment> mStack;
    /**
     * Last fragment handed to switchContent; showWhichFragment builds a default page only while
     * this is still null.
     */
    private Fragment mContent;

    /**
     * Simple class name of the last fragment switchContent added as a new instance; a reused
     * tagged fragment is only taken when its class equals this name.
     */
    String lastfragment;
    /**
     * Intent extra "fragment", defaulting to 0, which getShowFragment maps to WhatsnewFragment.
     */
    private int fragmentNum = 0;
    private String fragmentTag = "";
    private long ArtistId = 0L;
    private long AlbumId = 0L;
    private String ShareUrl;
    private long AlbumArtistId = 0L;
    private String mAlbum;
    private Track mTrack;
    private boolean isPlaylist;
    private String PlaylistId;

    public static TidalPopupMenu popupMenu;
    public static SearchAutoPopupWindow popupWindow;

    private static ImageButton SortButton;
    /**
     * Current sort choice, handed to SortDialog each time the sort button is tapped. Static, so it
     * survives the activity being recreated.
     */
    private static int sorttype = 1;
    private ImageButton PlayListFilterButton;
    private ImageButton PlayListCreateButton;
    public static SearchEditText searchEditText;
    private static ImageButton searchButton;
    private static ImageButton searchClearButton;
    private static TextView tidalSearchLogo;
    private static ImageButton moreBtn;
    public static RelativeLayout actionBar;
    public static View miniBar;

    public static TextView title;
    public static TextView titleArtist;
    private View mView;
    private SearchHistoryFragment searchHistoryFragmentInstance;

    private MyLinearLayout tidalmainlayout;

    /**
     * True while the keyboard is judged open from a layout shrink; it stops dispatchTouchEvent,
     * the hide handler and onConfigurationChanged from bringing the minibar back over the
     * keyboard.
     */
    private boolean isSoftInputVisiable;

    /*********** set tidal sort ******************/
    public static void setSortType(int type) {
        // SortDialog or other callers store the chosen sort here; nothing in this class refreshes
        // the list when it changes.
        sorttype = type;
    }

    public static int getSortType() {
        return sorttype;
    }

    /********* oncreate ********/
    @Override
    public void onCreate(Bundle arg0) {
        // Order matters here: the window feature must be requested before setContentView, fm must
        // be set before initSlideMenu commits the menu fragment, and the volume panel must be
        // bound before updateGroupVolume reads its views. The first page itself is not shown here
        // but deferred to onResume through isCreated.
        Log.d(TAG, "oncreate");
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.tidal_activity_main);
        ApplicationManager.getInstance().initOrientation(this);
        tidalmainlayout = (MyLinearLayout) findViewById(R.id.tidal_main_layout);
        // The cast above already fails for any other view type, so this check only skips wiring
        // when the view is missing and findViewById returned null.
        if (tidalmainlayout instanceof MyLinearLayout) {
            tidalmainlayout.setCallback(this);
            tidalmainlayout.setOnResizeListener(this);
        }

        ApplicationManager.getInstance().addActivity(this);
        ApplicationManager.getInstance().addTidalActivity(this);

        WifiManager wm = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
        String currssid = wm.getConnectionInfo().getSSID();
        // Restarts at LaunchActivity when this is the only registered activity (the process came
        // straight here) or when Wi-Fi reports an SSID but no SSID was recorded by
        // SpeakerBaseActivity. Speaker state is cleared and other activities are exited first;
        // onCreate does not return afterwards, so the rest still runs.
        if (ApplicationManager.getInstance().getActivityList().size() == 1
                || ((currssid != null) && (SpeakerBaseActivity.ssid == null))) {
            Log.i(TAG, "LaunchActivity again");
            SpeakerManager.getInstance().getSearchedSpeakerList().clear();
            SpeakerManager.getSelectedSpeaker().setNull(true);
            ApplicationManager.getInstance().logoutSpeaker();
            ApplicationManager.getInstance().exit_activity();
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), LaunchActivity.class);
            intent.putExtra("isNetworkChanged", true);
            startActivity(intent);
            Log.i(TAG, "return");
        }
        // A second, detached copy of the layout; it is used only as the anchor view when the
        // search popdown menu is shown.
        mView = LayoutInflater.from(this).inflate(R.layout.tidal_activity_main, null);
        mContext = this;
        mStack = new Stack<>();
        fm = getSupportFragmentManager();
        Intent intent = getIntent();
        // Each extra falls back to a default when absent: 0 for numbers, false for isPlaylist and
        // null for strings, and a null tag makes showWhichFragment use fragmentNum.
        fragmentNum = intent.getIntExtra("fragment", 0);
        fragmentTag = intent.getStringExtra("tag");
        ArtistId = intent.getLongExtra("artistId", 0);
        AlbumId = intent.getLongExtra("albumId", 0);
        ShareUrl = intent.getStringExtra("ShareUrl");
        AlbumArtistId = intent.getLongExtra("AlbumArtistId", 0);
        mAlbum = intent.getStringExtra("Album");
        isPlaylist = intent.getBooleanExtra("isPlaylist", false);
        PlaylistId = intent.getStringExtra("playlistId");
        Log.d(TAG, "the artistId is " + ArtistId);
        // Built on the main thread, so both handlers run their messages on the UI thread and may
        // touch views directly.
        mHandler = new TidalMainActivityHandler();
        mAutoSearchHandler = new TidalAutoSearchHandler();
        initSlideMenu();
        initButtomVolumeControl();
        updateGroupVolume();
        // Both branches run the same startup sequence: load Tidal settings, pass session, country,
        // bitrate and repeat mode to TidalEventControl, initialise playback sync, then request
        // favourite playlists, artists, albums and tracks plus the user's own playlists (sorted by
        // DATE descending, up to 9999 items from offset 0) and the subscription.
        if (fragmentTag != null && fragmentTag.equals(Artistfragment.TAG)) {

            /*********** initalize Tidal Settings********/
            initTidalSettings();
            initNowplayingQueue();
            PlayAndSyncMusic.init();
            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", 9999, 0);
            Tidal.getUserFavoriteArtists("DATE", "DESC", "ALL", 9999, 0);
            Tidal.getUserFavoriteAlbums("DATE", "DESC", "ALL", 9999, 0);
            Tidal.getUserFavoriteTracks("DATE", "DESC", "ALL", 9999, 0);
            Tidal.getUserPlaylists("DATE", "DESC", 9999, 0);
            Log.i(TAG, "Tidal.getSubscription()");
            Tidal.getSubscription();
        } else {
            /*********** initalize Tidal Settings********/
            initTidalSettings();
            initNowplayingQueue();
            PlayAndSyncMusic.init();
            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", 9999, 0);
            Tidal.getUserFavoriteArtists("DATE", "DESC", "ALL", 9999, 0);
            Tidal.getUserFavoriteAlbums("DATE", "DESC", "ALL", 9999, 0);
            Tidal.getUserFavoriteTracks("DATE", "DESC", "ALL", 9999, 0);
            Tidal.getUserPlaylists("DATE", "DESC", 9999, 0);

            Log.i(TAG, "Tidal.getSubscription()");
            Tidal.getSubscription();
        }
        // Consumed by the next onResume so the first page is shown once per creation, not on every
        // return to the screen.
        isCreated = true;
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onstart called");
        super.onStart();

    }

    @Override
    protected void onResume() {
        // initView runs on every resume and rebinds the static view fields and their listeners to
        // this instance, replacing any set by an earlier instance.
        Log.d(TAG, "onResume");
        super.onResume();
        initView();
        Log.d(TAG, "isCreated is " + isCreated);
        if (isCreated) {
            isCreated = false;
            showWhichFragment();
        }
        WifiManager wm = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
        String currssid = wm.getConnectionInfo().getSSID();
        // A recorded SSID that differs from the current one means the phone moved to another
        // network: the new SSID is stored, speaker state is dropped and LaunchActivity is started.
        // The early return skips the minibar setup below for this dying screen.
        if ((SpeakerBaseActivity.ssid != null) && (currssid != null) && !(currssid.equals(SpeakerBaseActivity.ssid))) {
            synchronized (SpeakerBaseActivity.ssid) {
                SpeakerBaseActivity.ssid = currssid;
                Log.i(TAG, "goto LaunchActivity");
                SpeakerManager.getInstance().getSearchedSpeakerList().clear();
                SpeakerManager.getSelectedSpeaker().setNull(true);
                ApplicationManager.getInstance().logoutSpeaker();
                ApplicationManager.getInstance().exit_activity();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LaunchActivity.class);
                intent.putExtra("isNetworkChanged", true);
                startActivity(intent);
                return;
            }
        }
        // Re-pointed at this instance on each resume, since the static may have been overwritten
        // by another instance of this activity.
        mContext = this;
        initNowplayingInfo();
        initNowplayingMinibar();
        initUpdateTime();
        fm = getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        // Static data lists and the track radio recorder are cleared first, then pending handler
        // messages are dropped and handler references nulled, so a late post through the statics
        // finds null instead of reaching a destroyed screen. The volume timer thread is cancelled
        // before super.onDestroy.
        Log.d(TAG, "onDestroy");
        cleanAllData();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (TidalNowplayingMinibar.mHandler != null) {
            TidalNowplayingMinibar.mHandler.removeCallbacksAndMessages(null);
            TidalNowplayingMinibar.mHandler = null;
        }
        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Every fragment attached to this activity resets the action bar and minibar visibility,
        // so a page that hid them only keeps them hidden until the next fragment attaches.
        Log.d(TAG, "onAttachFragment");
        initBarsVisibility(fragment);
        super.onAttachFragment(fragment);

    }

    /**
     * Static so fragments can restore the bars without a reference to the activity.
     */
    public static void initBarsVisibility(Fragment fragment) {
        initActionBarVisibility(fragment);
        initMiniBarVisibility(fragment);
    }

    /**
     * Shows the action bar whatever the fragment is.
     */
    public static void initActionBarVisibility(Fragment fragment) {
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the minibar; initMiniBarVisibility, dispatchTouchEvent or the volume hide handler can
     * show it again.
     */
    public static void hidleMiniBar() {
        if (miniBar != null) {
            miniBar.setVisibility(View.GONE);
        }
    }

    /**
     * When the input method reports it is accepting text the minibar is left as it is, so it does
     * not reappear over an open keyboard; otherwise, or with no context yet, it is made visible.
     */
    private static void initMiniBarVisibility(Fragment fragment) {
        if (mContext != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {

            } else {
                if (miniBar != null) {
                    Log.e(TAG, "the show minibar called");
                    miniBar.setVisibility(View.VISIBLE);

                }
            }
        } else {
            if (miniBar != null) {
                Log.e(TAG, "the show minibar called");
                miniBar.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * A null fragment is ignored. Existing entries of the same class are kept, except
     * TracksDescriptionAlbumsMainFragment entries with the same mwhereFrom, which are removed so
     * only the newest stays. Example: [Whatsnew, Tracks(from A), Artist] plus a new Tracks(from A)
     * gives [Whatsnew, Artist, Tracks(from A)].
     */
    public void pushStackFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        for (int i = 0; i < mStack.size(); i++) {
            if (fragment.getClass().equals(mStack.get(i).getClass())) {
                if (fragment instanceof TracksDescriptionAlbumsMainFragment) {
                    Log.d(TAG,
                            "the ((TracksDescriptionAlbumsMainFragment)(fragment)).mwhereFrom is "
                                    + ((TracksDescriptionAlbumsMainFragment) (fragment)).mwhereFrom);
                    Log.d(TAG,
                            "the ((TracksDescriptionAlbumsMainFragment)(mStack.get(i))).mwhereFrom) is "
                                    + ((TracksDescriptionAlbumsMainFragment) (mStack.get(i))).mwhereFrom);
                    // mwhereFrom is compared with ==; after a removal i is stepped back so the
                    // entry that shifted into slot i is also checked.
                    if (((TracksDescriptionAlbumsMainFragment) (fragment)).mwhereFrom == ((TracksDescriptionAlbumsMainFragment) (mStack
                            .get(i))).mwhereFrom) {
                        mStack.remove(i);
                        i--;
                    }
                }

            }
        }
        Log.d(TAG, "mstack add fragment " + fragment);
        // The fragment is always appended, even if it is already in the stack under another rule.
        mStack.add(fragment);
    }

    /**
     * Returns null on an empty stack instead of throwing, so callers such as
     * onConfigurationChanged can test with instanceof.
     */
    public Fragment peekStackFragment() {
        if (mStack.empty()) {
            return null;
        }
        return mStack.peek();
    }

    public void popStackFragment() {
        if (mStack.empty()) {
            return;

        }
        // The popped entry is kept to tell whether the page being left was itself a track list. If
        // the stack becomes empty nothing is shown; onBackPressed finishes the activity before
        // that case is reached.
        Fragment mStackpopfragment = mStack.peek();
        mStack.pop();
        if (mStack.isEmpty()) {
            return;
        }
        for (int i = 0; i < mStack.size(); i++) {
            Log.d(TAG, "2  the mStack is " + mStack.get(i));
        }
        // When going back to a track list from another kind of page, and that track list is not
        // the bottom entry (Fragment equality is identity), the page is rebuilt from its saved
        // mbackup fields through TracksFragment.changeToTrackFragment instead of reattaching the
        // old instance.
        if (mStack.peek() instanceof TracksDescriptionAlbumsMainFragment
                && !(mStackpopfragment instanceof TracksDescriptionAlbumsMainFragment) && !(mStack.peek().equals(mStack.get(0)))) {
            Log.d(TAG, "the TracksDescriptionAlbumsMainFragment to show");
            Log.d(TAG, "the mStack.peek() is " + ((TracksDescriptionAlbumsMainFragment) (mStack.peek())).mwhereFrom);
            TracksDescriptionAlbumsMainFragment fragmentback = (TracksDescriptionAlbumsMainFragment) mStack.peek();
            TracksFragment.changeToTrackFragment(fragmentback.mbackupwhereFrom, (TidalMainActivity) (mContext), fragmentback.mbackuptag,
                    fragmentback.mbackupcoverurl, fragmentback.mbackupuuid, fragmentback.mbackupalbumsId, fragmentback.mbackupartistAlbumsId,
                    fragmentback.mbackupdescription, fragmentback.mbackupurl, fragmentback.mbackupalbumArtistName, fragmentback.mbackupalbumReleaseDate,
                    fragmentback.mbackupalbumCopyRight, fragmentback.mbackupisOwnPlaylist);
        } else if (mStack.peek() instanceof TracksDescriptionAlbumsMainFragment) {
            Log.d(TAG, "the TracksDescriptionAlbumsMainFragment to show2");
            TracksDescriptionAlbumsMainFragment fragmentback = (TracksDescriptionAlbumsMainFragment) mStack.peek();
            // A track list with no saved uuid and album id 0 has nothing to rebuild from, so it is
            // popped too; if that empties the stack the activity finishes and, on tablets, the
            // device list is told to refresh its selection.
            if (fragmentback.mbackupuuid == null && fragmentback.mbackupalbumsId.intValue() == 0) {
                mStack.pop();
                if (mStack.size() == 0) {
                    finish();
                    if (ApplicationManager.getInstance().isTablet()) {
                        if (MusicDeviceFragment.mHandler != null) {
                            MusicDeviceFragment.mHandler.sendEmptyMessage(MusicDeviceFragment.MSG_UPDATE_SELECTED_INDEX);
                        }
                    }
                }
            } else {
                TracksFragment.changeToTrackFragment(fragmentback.mbackupwhereFrom, (TidalMainActivity) (mContext), fragmentback.mbackuptag,
                        fragmentback.mbackupcoverurl, fragmentback.mbackupuuid, fragmentback.mbackupalbumsId, fragmentback.mbackupartistAlbumsId,
                        fragmentback.mbackupdescription, fragmentback.mbackupurl, fragmentback.mbackupalbumArtistName,
                        fragmentback.mbackupalbumReleaseDate, fragmentback.mbackupalbumCopyRight, fragmentback.mbackupisOwnPlaylist);
            }
        } else {

            // Other pages are reattached directly. This replace is not added to the
            // FragmentManager back stack, since back navigation is driven by mStack.
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, mStack.peek());
            ft.commit();
        }
    }

    /**
     * Set at the end of onCreate and cleared by the first onResume.
     */
    boolean isCreated = false;

    private void showWhichFragment() {

        // Picks the first page from the intent tag: Artistfragment.TAG opens an artist page,
        // "TracksFragment" opens an album or, with isPlaylist, a playlist; any other tag falls
        // back to the fragment number. Ids arrive as long and are turned into Integer by parsing
        // their decimal text, so an id beyond int range makes the parse throw
        // NumberFormatException.
        if (fragmentTag != null && fragmentTag.equals(Artistfragment.TAG)) {
            Log.i(TAG, "Artist is clicked. +" + ArtistId);
            String artistidstr = ArtistId + "";
            Log.d(TAG, "the artistid is " + artistidstr);
            Artistfragment.setArtistId(new Integer(artistidstr));
            Artistfragment mContent = new Artistfragment();
            TidalMainActivity tidalfragmentactivity = ((TidalMainActivity) TidalMainActivity.mContext);
            tidalfragmentactivity.switchContent(mContent, null);
            exitSearch(false, false);
            tidalfragmentactivity.getSlidingMenu().showContent();
        }

        else if (fragmentTag != null && fragmentTag.equals("TracksFragment") && !isPlaylist) {
            // The album path saves the What's New scroll position and leaves the search bar
            // without clearing its text before opening the track list.
            Log.i(TAG, "Album is clicked.");
            WhatsnewFragment.saveScrollOffset();
            TidalMainActivity tidalfragmentactivity = ((TidalMainActivity) TidalMainActivity.mContext);
            exitSearch(false, false);
            Log.i(TAG, "Album is clicked. +" + AlbumId);
            String albumidstr = AlbumId + "";
            String albumartistidstr = AlbumArtistId + "";
            Log.d(TAG, "the AlbumId is " + albumidstr);
            Log.d(TAG, "the AlbumArtistIdstr is " + albumartistidstr);
            TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, tidalfragmentactivity, mAlbum, mAlbum, null, new Integer(albumidstr), new Integer(
                    albumartistidstr), "", ShareUrl, "", "", "");

        } else if (fragmentTag != null && fragmentTag.equals("TracksFragment") && isPlaylist) {
            Log.i(TAG, "playlist is clicked.");
            WhatsnewFragment.saveScrollOffset();
            TidalMainActivity tidalfragmentactivity = ((TidalMainActivity) TidalMainActivity.mContext);
            exitSearch(false, false);
            Log.i(TAG, "playlist is clicked. +" + PlaylistId);
            String albumidstr = PlaylistId + "";
            String albumartistidstr = AlbumArtistId + "";
            Log.d(TAG, "the AlbumId is " + albumidstr);
            Log.d(TAG, "the AlbumArtistIdstr is " + albumartistidstr);
            // Playlists are identified by their string uuid, so both numeric ids are passed as 0.
            TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_PLAYLISTS, tidalfragmentactivity, mAlbum, "", PlaylistId, 0, 0, "", ShareUrl, "", "", "");

        } else if (mContent == null) {
            // If getShowFragment returns null (numbers 5, 6 or unknown), switchContent finishes
            // the activity.
            mContent = getShowFragment(fragmentNum);
            switchContent(mContent, fragmentTag);
        }
    }

    private void initView() {
        // Looks up every toolbar view by id; calling any of the static toolbar methods before this
        // has run on some instance hits null fields.
        Log.d(TAG, "initView");
        actionBar = (RelativeLayout) findViewById(R.id.tidal_main_action_bar_rl);
        miniBar = findViewById(R.id.tidal_nowplaying_minibar);
        title = (TextView) this.findViewById(R.id.tidal_title_text);
        titleArtist = (TextView) this.findViewById(R.id.tidal_title_artist_text);

        searchClearButton = (ImageButton) findViewById(R.id.tidal_search_clear);
        // Setting null text fires mTextWatcher, which hides this button again because the text is
        // empty.
        searchClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText(null);

            }
        });

        tidalSearchLogo = (TextView) this.findViewById(R.id.tidal_search_logo);
        searchEditText = (SearchEditText) findViewById(R.id.tidal_search_text);
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // When a touch on the field ends and it holds at least two characters, the last
                // autocomplete popup is reopened if it still has results. Returning false lets the
                // field handle the touch normally for focus and cursor placement.
                if (arg1.getAction() == MotionEvent.ACTION_CANCEL || arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (searchEditText.getText().toString().length() > 1) {
                        if (popupWindow != null && popupWindow.getMenuListData() != null && popupWindow.getMenuListData().size() > 0) {
                            popupWindow.show(searchEditText);
                        }
                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(mTextWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Non-empty text is saved to search
                // history and the results pager opened, returning false so default handling
                // continues; empty text returns true, consuming the action so nothing happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!searchEditText.getText().toString().equals("")) {
                        MusicActivity.hideSoftInputKeyBoard(searchEditText);
                        SearchHistoryFragment.myHelper.insertData(searchEditText.getText().toString(), null, null, null, null, null, null);
                        // The autocomplete popup is reopened only while the search history page is
                        // on top; mStack.peek() assumes the stack is not empty here.
                        if (mStack.peek() instanceof SearchHistoryFragment && popupWindow != null) {
                            popupWindow.show(searchEditText);
                        }
                        showFragment(new SearchResultViewPagerFragment(TidalMainActivity.this, TidalMainActivity.this, searchEditText.getText()
                                .toString()), "SearchResultViewPagerFragment");
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        showView();
        searchButton = (ImageButton) this.findViewById(R.id.tidal_title_btn_right);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playlist buttons and the sort button are hidden before search opens. One
                // SearchHistoryFragment is built lazily and reused for every later tap on this
                // activity instance.
                hidePlayListFilter();
                if (searchHistoryFragmentInstance == null) {
                    searchHistoryFragmentInstance = new SearchHistoryFragment(TidalMainActivity.this, TidalMainActivity.this);
                }
                TidalMainActivity.this.showFragment(searchHistoryFragmentInstance, "SearchHistoryFragment");
            }

        });

        SortButton = (ImageButton) findViewById(R.id.tidal_sort_by_size);
        // The dialog starts on the current sorttype; applying a new choice is left to SortDialog.
        SortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SortDialog dialog = new SortDialog(TidalMainActivity.this, R.style.tidal_longclick_dialog, sorttype);
                dialog.setTitle(getResources().getString(R.string.tidal_sort_dialog_title));
                dialog.show();
            }
        });
        PlayListCreateButton = (ImageButton) findViewById(R.id.tidal_playlist_create_button);
        // The create-playlist popup is anchored to the create button itself.
        PlayListCreateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CreatePlaylistPopupWindow popup = new CreatePlaylistPopupWindow(TidalMainActivity.this, PlayListCreateButton);
                popup.show();
            }
        });

    }

    private void resetUser() {
        // Writes an empty account into the "swpcontrol" preferences: no user, id 0, empty session
        // and country code. commit() writes synchronously, so resetAccount, run right after, reads
        // UserExist as false.
        SharedPreferences prefs = getSharedPreferences("swpcontrol", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("UserExist", false);
        editor.putInt("UserId", 0);
        editor.putString("UserSessionId", "");
        editor.putString("UserCountryCode", "");
        editor.commit();
    }

    /**
     * Calls TidalLoginActivity.getUser with the preferences only when no stored user exists, which
     * is always the case after resetUser.
     */
    private void resetAccount() {
        SharedPreferences prefs = getSharedPreferences("swpcontrol", MODE_PRIVATE);
        boolean isExist = prefs.getBoolean("UserExist", false);
        Log.i(TAG, "resetAccount() isExist: " + isExist);
        if (!isExist) {
            TidalLoginActivity.getUser(prefs);
        }
    }

    private void showAutoSearch(List<Object> objs) {
        // Any open popup is dismissed and replaced, so popupWindow only ever refers to the latest
        // result set; the touch listener set below only logs and returns false, leaving the list's
        // own touch handling intact.
        Log.i(TAG, "list.size() = " + objs.size());
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new SearchAutoPopupWindow(this, this, objs);
        popupWindow.show(searchEditText);
        popupWindow.getMenuList().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "popupWindow onTouch event:" + event.getAction());

                return false;
            }
        });

        // A tap hides the keyboard and clears the search text before dismissing the popup;
        // clearing the text triggers the watcher with empty text, so no new autocomplete request
        // is made. The item list is still readable after dismiss and is used to pick the page.
        popupWindow.getMenuList().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.i(TAG, "popupWindow onItemClick position:" + position);
                MusicActivity.hideSoftInputKeyBoard(searchEditText);
                // Clears the text but leaves the popdown button shown (hidePopdown is false).
                exitSearch(true, false);
                popupWindow.dismiss();
                if (popupWindow.getMenuListData().get(position) instanceof Artist) {

                    Artist curartist = (Artist) popupWindow.getMenuListData().get(position);
                    SearchHistoryFragment.myHelper.insertData(curartist.getName(), curartist.getId().toString(), "ARTIST", null, null, null, null);
                    Artistfragment.setArtistId(curartist.getId());
                    Artistfragment mContent = new Artistfragment();
                    switchContent(mContent, null);
                    getSlidingMenu().showContent();
                } else if (popupWindow.getMenuListData().get(position) instanceof Playlist) {
                    final Playlist curplaylist = (Playlist) popupWindow.getMenuListData().get(position);
                    SearchHistoryFragment.myHelper.insertData(curplaylist.getTitle(), curplaylist.getUuid(), "PLAYLIST", curplaylist.getCreator().getName(), curplaylist
                            .getImage(), curplaylist.getUrl(), curplaylist.getDescription());
                    WhatsnewFragment.saveScrollOffset();
                    TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_PLAYLISTS, TidalMainActivity.this,
                            ((Playlist) popupWindow.getMenuListData().get(position)).getTitle(),
                            ((Playlist) popupWindow.getMenuListData().get(position)).getImage(),
                            ((Playlist) popupWindow.getMenuListData().get(position)).getUuid(), 0, 0,
                            ((Playlist) popupWindow.getMenuListData().get(position)).getDescription(),
                            ((Playlist) popupWindow.getMenuListData().get(position)).getUrl(), null, null, null);

                } else if (popupWindow.getMenuListData().get(position) instanceof Album) {
                    Album curalbum = (Album) popupWindow.getMenuListData().get(position);
                    SearchHistoryFragment.myHelper.insertData(curalbum.getTitle(), curalbum.getId().toString(), "ALBUM", curalbum.getArtist().getName(), curalbum.getCover(),
                            curalbum.getUrl(), curalbum.getGenre());
                    TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, TidalMainActivity.this, curalbum.getTitle(), curalbum.getCover(), null, curalbum.getId(),
                            0, curalbum.getGenre(), curalbum.getUrl(), curalbum.getArtist().getName(), curalbum.getReleaseDate(), curalbum
                                    .getCopyright());

                } else if (popupWindow.getMenuListData().get(position) instanceof Track) {
                    Track curtrack = (Track) popupWindow.getMenuListData().get(position);
                    // Track taps open the track's album, narrowing its long album id to int, and
                    // remember the track so the MSG_GET_ALBUM case can record a second history row
                    // with that album's artist, cover and genre.
                    mTrack = curtrack;
                    SearchHistoryFragment.myHelper.insertData(curtrack.getTitle(), Long.valueOf(curtrack.getAlbumId()).toString(), "TRACK", curtrack.getArtist(),
                            curtrack.getSmallCoverUrl(), curtrack.getUrl(), curtrack.getDescription());
                    TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, TidalMainActivity.this, "", curtrack.getSmallCoverUrl(), null, Integer.valueOf(Long.valueOf(curtrack
                            .getAlbumId()).intValue()), 0, curtrack.getDescription(), curtrack.getUrl(), null, null, null);
                }
            }
        });
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
            // Runs on every edit: empty text hides the clear button; any text shows it, and from
            // two characters on each edit sends one autocomplete request for tracks, albums,
            // artists and playlists, at most 5 per type from offset 0. Example: typing "a" only
            // shows the button, typing "ab" also sends a request.
            if (searchEditText.getText().toString().equals("")) {
                searchClearButton.setVisibility(View.INVISIBLE);
            } else {
                searchClearButton.setVisibility(View.VISIBLE);
                if (searchEditText.getText().toString().length() > 1) {
                    String query = searchEditText.getText().toString();
                    String types = "";
                    types += "TRACK,";
                    types += "ALBUM,";
                    types += "ARTIST,";
                    types += "PLAYLIST";

                    Tidal.getSearchAutoComplete(query, types, false, Integer.valueOf(5), Integer.valueOf(0));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void showView() {
        // The popdown menu has one entry, "clear search history", so only position 0 has an
        // action.
        ArrayList<String> datalist = new ArrayList<String>();
        datalist.add(getResources().getString(R.string.tidal_search_history_clear));
        popupMenu = new TidalPopupMenu(this, datalist);

        popupMenu.getMenuList().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Deletes every stored search history row and, if the history page is alive, tells
                // it to clear its list; the menu is dismissed on any tap.
                if (position == 0) {
                    List<Map<String, Object>> listData = SearchHistoryFragment.myHelper.searchAllItems();
                    SearchHistoryFragment.myHelper.deleteData(listData);
                    if (SearchHistoryFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SearchHistoryFragment.SEARCH_HISTORY_CLEAR;
                        SearchHistoryFragment.mHandler.sendMessage(msg);
                    }
                }
                TidalMainActivity.popupMenu.dismiss();
            }
        });

        moreBtn = (ImageButton) this.findViewById(R.id.tidal_search_popdown);
        moreBtn.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int what = v.getId();
            // Only the popdown button uses this listener; a tap toggles the menu, showing it
            // against the detached mView.
            if (what == R.id.tidal_search_popdown) {
                Log.i(TAG, "tidal_popdown is clicked");
                if (popupMenu.isShowing()) {
                    Log.i(TAG, "dismissPopup.");
                    popupMenu.dismiss();
                } else {
                    Log.i(TAG, "showPopup.");
                    Log.i(TAG, "height: " + popupMenu.getHeight() + ", width: " + popupMenu.getWidth());
                    popupMenu.show(mView);
                }
            }
        }
    };

    public static void enterSearch() {
        // Static, so fragments can switch the toolbar into search mode. The clear button is shown
        // only if text is already present, and the sort button is hidden while searching.
        searchButton.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        if (moreBtn != null) {
            moreBtn.setVisibility(View.VISIBLE);
        }

        searchEditText.setVisibility(View.VISIBLE);
        tidalSearchLogo.setVisibility(View.VISIBLE);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);

        if (searchEditText.getText().toString().length() > 0) {
            searchClearButton.setVisibility(View.VISIBLE);
        }
        if (SortButton != null) {
            SortButton.setVisibility(View.GONE);
        }
    }

    public static void exitSearch(boolean clearText, boolean hidePopdown) {
        // hidePopdown decides whether the popdown button is also hidden; clearText empties the
        // field, which runs mTextWatcher. The keyboard is hidden in both cases.
        if (hidePopdown) {
            if (moreBtn != null) {
                moreBtn.setVisibility(View.GONE);
            }
        }

        searchEditText.setVisibility(View.GONE);
        if (clearText) {
            searchEditText.setText(null);
        }
        searchClearButton.setVisibility(View.GONE);
        tidalSearchLogo.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);

        title.setVisibility(View.VISIBLE);
        searchEditText.clearFocus();
        if (searchEditText != null) {
            MusicActivity.hideSoftInputKeyBoard(searchEditText);
        }
    }

    public void showSortBySize() {
        // Leaving search here clears its text and hides the popdown button before the sort button
        // is shown, as done for the My Music page.
        exitSearch(true, true);
        if (SortButton != null) {
            SortButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSortBySize() {
        if (SortButton != null) {
            SortButton.setVisibility(View.GONE);
        }
    }
    public void hidePlayListCreate(){
        if(PlayListCreateButton!=null){
            PlayListCreateButton.setVisibility(View.GONE);
        }
    }

    public void showPlayListFilter() {
        // Like showSortBySize, but also shows the playlist filter and create buttons; each is
        // null-checked because the views may not be bound.
        exitSearch(true, true);
        if (SortButton != null) {
            SortButton.setVisibility(View.VISIBLE);
        }
        if (PlayListFilterButton != null) {
            PlayListFilterButton.setVisibility(View.VISIBLE);
        }
        if (PlayListCreateButton != null) {
            PlayListCreateButton.setVisibility(View.VISIBLE);
        }
    }
    public void showPlayListSortAndCreateBtn(){
        exitSearch(true, true);
        if (SortButton != null) {
            SortButton.setVisibility(View.VISIBLE);
        }
        if (PlayListCreateButton != null) {
            PlayListCreateButton.setVisibility(View.VISIBLE);
        }
    }

    public void hidePlayListFilter() {
        // Hides sort too, unlike hidePlayListFilterInViewPager, which leaves the sort button
        // shown.
        if (PlayListFilterButton != null) {
            PlayListFilterButton.setVisibility(View.GONE);
        }
        if (PlayListCreateButton != null) {
            PlayListCreateButton.setVisibility(View.GONE);
        }
        if ( SortButton !=null){
            SortButton.setVisibility(View.GONE);
        }
    }
    public void hidePlayListFilterInViewPager(){
        if (PlayListFilterButton != null) {
            PlayListFilterButton.setVisibility(View.GONE);
        }
        if (PlayListCreateButton != null) {
            PlayListCreateButton.setVisibility(View.GONE);
        }
    }

    private Fragment getShowFragment(int num) {
        // Maps the menu index to a new page: -1 user, 0 What's New, 1 playlists grid, 2 genres
        // grid, 3 My Music, 4 settings, 7 artist, 8 a track list page built with 1. Example:
        // fragmentNum 3 yields a new MymusicFragment.
        switch (num) {
            case -1:
                return new UserFragment();
            case 0:
                return new WhatsnewFragment();
            case 1:
                return new PlaylistsGridFragment();
            case 2:
                return new GenresGridFragment();
            case 3:
                return new MymusicFragment();
            case 4:
                return new SettingsFragment();
            // 5, 6 and any unlisted number return null, which makes switchContent close the
            // activity.
            case 5:
            case 6:
                break;
            case 7:
                return new Artistfragment();
            case 8:
                return new TracksDescriptionAlbumsMainFragment(1);
        }
        return null;
    }

    /******* Tidal Setting in pre ********/
    private void initTidalSettings() {
        // Reads the app-wide "TidalSettings" preferences through ApplicationManager rather than
        // this activity's own context.
        Log.i(TAG, "initTidalSettings.");
        SettingsFragment.setSettings(ApplicationManager.getInstance().getSharedPreferences("TidalSettings", Context.MODE_PRIVATE));
    }

    /****** initialize Now Playing Quene *********/
    private void initNowplayingQueue() {

        Log.i(TAG, "tidal is started.initNowplayingQueue");

        // Sends the current group, stored session and country plus the quality and repeat codes
        // from Settings to TidalEventControl. It runs after initTidalSettings in onCreate.
        String sessionId = Account.getSessionId();
        String countryCode = Account.getCountryCode();

        Log.d(TAG, "sessionId is: " + sessionId);
        Log.d(TAG, "CountryCode is: " + countryCode);

        int bitrate = getQualityBitrateValue();
        int repeatMode = getTidalRepeatMode();
        TidalEventControl.setTidalParams(SpeakerManager.getCurrGroup(), sessionId, countryCode, bitrate, repeatMode);
    }

    public static int getTidalRepeatMode() {
        // Maps the repeat setting to a code: "Off" 0, "All" 1, "Single" 2; any other text also
        // gives 0.
        int repeat = 0;
        if (Settings.getRepeat().equals("Off")) {
            repeat = 0;
        } else if (Settings.getRepeat().equals("All")) {
            repeat = 1;
        } else if (Settings.getRepeat().equals("Single")) {
            repeat = 2;
        }

        return repeat;
    }

    public static int getQualityBitrateValue() {
        // Maps streaming quality to a code that falls as quality rises: "HiFi" 0, "High" 1,
        // "Normal" 2; any other text keeps the default 2.
        int soundQulityValue = 2;
        if (Settings.getWifiStreamingQuality().equals("HiFi")) {
            soundQulityValue = 0;
        } else if (Settings.getWifiStreamingQuality().equals("High")) {
            soundQulityValue = 1;
        } else if (Settings.getWifiStreamingQuality().equals("Normal")) {
            soundQulityValue = 2;
        }
        return soundQulityValue;
    }

    private void initSlideMenu() {
        // The left menu lives in its own frame behind the content and is committed through fm,
        // which onCreate sets before calling this.
        Fragment leftmenufragment = new MenuLeftFragment();
        setBehindContentView(R.layout.tidal_menu_frame);
        SlidingMenu sm = getSlidingMenu();
        sm.setMode(0);
        fm.beginTransaction().replace(R.id.menu_frame, leftmenufragment).commit();
        sm.setTouchModeAbove(0);
        sm.setShadowWidthRes(R.dimen.tidal_shadow_width);
        sm.setShadowDrawable(R.drawable.tidal_shadow);
        sm.setBehindOffsetRes(R.dimen.tidal_slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // Hides the keyboard as soon as the menu starts to slide, so it does not stay open over
        // the menu.
        sm.setOnScrollListener(new SlidingMenu.OnScrollListener() {

            @Override
            public void onScroll() {
                Log.d(TAG, "onScroll ------------>");
                if (searchEditText != null) {
                    MusicActivity.hideSoftInputKeyBoard(searchEditText);
                }

            }
        });

        // Asks for the account's user details while the menu is being set up.
        Tidal.getUser();
    }

    private void initNowplayingMinibar() {
        Log.i(TAG, "initNowplayingMinibar");
        // A new minibar is built over the layout on every resume; this class keeps no reference to
        // it.
        new TidalNowplayingMinibar(this, (RelativeLayout) findViewById(R.id.tidal_nowplaying_minibar));

    }

    public void showLeftMenu(View v) {
        // Opens the left menu; the View argument is not read.
        SlidingMenu sm1 = getSlidingMenu();
        sm1.showMenu();
    }

    public String getShowTitle() {
        // Returns an empty string before initView has bound the title view.
        return title != null ? title.getText().toString() : "";
    }

    public void showTitle(String itemtitle) {
        // The My Music title shows the sort button (and leaves search with cleared text); any
        // other title, including null, hides the sort and playlist buttons.
        if (itemtitle != null && itemtitle.equals(getResources().getString(R.string.tidal_mymusic))) {
            showSortBySize();
        } else {
            hideSortBySize();
            hidePlayListFilter();
        }
        if (title != null) {
            title.setText(itemtitle);
        }
    }

    public void switchContent(Fragment fragment, String tag) {
        // A null fragment closes the activity instead, telling the tablet device list to refresh
        // its selection. Otherwise the window is set to resize for the keyboard, grid, My Music
        // and settings pages reset What's New's scroll offset, and other non-What's-New pages set
        // MenuLeftFragment.clickIndex to -2.
        mContent = fragment;
        Log.i(TAG, "switchContent:" + fragment);
        if (mContent == null) {
            finish();
            if (ApplicationManager.getInstance().isTablet()) {
                if (MusicDeviceFragment.mHandler != null) {
                    MusicDeviceFragment.mHandler.sendEmptyMessage(MusicDeviceFragment.MSG_UPDATE_SELECTED_INDEX);
                }
            }
            return;
        }
        ((TidalMainActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (fragment instanceof PlaylistsGridFragment || fragment instanceof GenresGridFragment || fragment instanceof MymusicFragment
                || fragment instanceof SettingsFragment) {
            WhatsnewFragment.resetScrollOffset();
        } else if (!(fragment instanceof WhatsnewFragment)) {
            MenuLeftFragment.clickIndex = -2;
        }
        // Seeded with the first fragment's class so the reuse check below has a value to compare.
        if (lastfragment == null) {
            lastfragment = fragment.getClass().getSimpleName();

        }

        if (!(fragment instanceof MymusicFragment)) {
            hidePlayListFilter();
        }
        // Reuses the fragment already registered under the tag instead of the new one when: one
        // exists, the new one is not a user, What's New, rising, discovery or track list page, the
        // tag is not "WhatsnewFragment", and the last page added had the same class. A null tag
        // finds no fragment, so the chain stops before tag.equals and the new instance is used.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null && !(fragment instanceof UserFragment) && !(tag.equals("WhatsnewFragment"))
                && !(fragment instanceof WhatsnewFragment) && !(fragment instanceof RisingFragment) && !(fragment instanceof DiscoveryFragment)
                && !(fragment instanceof TracksDescriptionAlbumsMainFragment) && lastfragment.equals(fragment.getClass().getSimpleName())) {
            pushStackFragment(getSupportFragmentManager().findFragmentByTag(tag));
            // A reused genre list takes the name, path and image of the newly built one, so it
            // shows the requested genre.
            if (fragment instanceof GenresListFragment && tag.equals(GenresListFragment.class.getSimpleName())) {
                Fragment viewpager = getSupportFragmentManager().findFragmentByTag(tag);
                if (viewpager instanceof GenresListFragment) {
                    ((GenresListFragment) (viewpager)).setData(((GenresListFragment) (fragment)).name, ((GenresListFragment) (fragment)).path,
                            ((GenresListFragment) (fragment)).img);
                }

            }
            // Each replace is also added to the FragmentManager back stack under the tag, but
            // onBackPressed never calls super, so the back key is resolved from mStack instead.
            getSupportFragmentManager().beginTransaction().addToBackStack(tag)
                    .replace(R.id.content_frame, getSupportFragmentManager().findFragmentByTag(tag), tag).commit();

            Log.d(TAG, "11111111111111111");
        } else {

            // Only the new-instance path updates lastfragment; in the reuse path it already equals
            // this class name.
            pushStackFragment(fragment);
            getSupportFragmentManager().beginTransaction().addToBackStack(tag).replace(R.id.content_frame, fragment, tag).commit();
            lastfragment = fragment.getClass().getSimpleName();
            Log.d(TAG, "222222222222222222222");
        }

        // Closes the sliding menu if it was open, then shows the tag as the screen title, so
        // callers pass the visible title as the tag.
        getSlidingMenu().showContent();
        showTitle(tag);

    }

    public void switchContentWithOutChangeTitle(Fragment fragment, String tag) {
        // Same selection, reuse and back stack rules as switchContent; the difference is at the
        // end, where the title text is left alone and only the sort and playlist buttons follow
        // the tag.
        mContent = fragment;
        Log.i(TAG, "switchContent:" + fragment);
        if (mContent == null) {
            finish();
            if (ApplicationManager.getInstance().isTablet()) {
                if (MusicDeviceFragment.mHandler != null) {
                    MusicDeviceFragment.mHandler.sendEmptyMessage(MusicDeviceFragment.MSG_UPDATE_SELECTED_INDEX);
                }
            }
        }
        ((TidalMainActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (fragment instanceof PlaylistsGridFragment || fragment instanceof GenresGridFragment || fragment instanceof MymusicFragment
                || fragment instanceof SettingsFragment) {
            WhatsnewFragment.resetScrollOffset();
        } else if (!(fragment instanceof WhatsnewFragment)) {
            MenuLeftFragment.clickIndex = -2;
        }
        if (lastfragment == null) {
            lastfragment = fragment.getClass().getSimpleName();
        }

        if (!(fragment instanceof MymusicFragment)) {
            hidePlayListFilter();
        }
        if (getSupportFragmentManager().findFragmentByTag(tag) != null && !(fragment instanceof UserFragment) && !(tag.equals("WhatsnewFragment"))
                && !(fragment instanceof WhatsnewFragment) && !(fragment instanceof RisingFragment) && !(fragment instanceof DiscoveryFragment)
                && !(fragment instanceof TracksDescriptionAlbumsMainFragment) && lastfragment.equals(fragment.getClass().getSimpleName())) {
            pushStackFragment(getSupportFragmentManager().findFragmentByTag(tag));
            if (fragment instanceof GenresListFragment && tag.equals(GenresListFragment.class.getSimpleName())) {
                Fragment viewpager = getSupportFragmentManager().findFragmentByTag(tag);
                if (viewpager instanceof GenresListFragment) {
                    ((GenresListFragment) (viewpager)).setData(((GenresListFragment) (fragment)).name, ((GenresListFragment) (fragment)).path,
                            ((GenresListFragment) (fragment)).img);
                }

            }
            getSupportFragmentManager().beginTransaction().addToBackStack(tag)
                    .replace(R.id.content_frame, getSupportFragmentManager().findFragmentByTag(tag), tag).commit();

            Log.d(TAG, "11111111111111111");
        } else {

            pushStackFragment(fragment);
            getSupportFragmentManager().beginTransaction().addToBackStack(tag).replace(R.id.content_frame, fragment, tag).commit();
            lastfragment = fragment.getClass().getSimpleName();
            Log.d(TAG, "222222222222222222222");
        }

        getSlidingMenu().showContent();
        // The sort button is shown only when the tag equals the My Music title string.
        if (tag != null && tag.equals(getResources().getString(R.string.tidal_mymusic))) {
            showSortBySize();
        } else {
            hideSortBySize();
            hidePlayListFilter();
        }
    }

    public void switchContentWithoutChangeTitle(Fragment fragment, String tag) {
        // Simplest switch: always pushes and shows the given instance under the tag without reuse,
        // scroll reset, menu index or toolbar changes.
        mContent = fragment;
        Log.i(TAG, "switchContent:" + fragment);
        if (mContent == null) {
            finish();
            if (ApplicationManager.getInstance().isTablet()) {
                if (MusicDeviceFragment.mHandler != null) {
                    MusicDeviceFragment.mHandler.sendEmptyMessage(MusicDeviceFragment.MSG_UPDATE_SELECTED_INDEX);
                }
            }
        }
        pushStackFragment(fragment);
        getSupportFragmentManager().beginTransaction().addToBackStack(tag).replace(R.id.content_frame, fragment, tag).commit();

        getSlidingMenu().showContent();

    }

    @Override
    public void onBackPressed() {

        // With one page left, back closes the activity with a slide-out animation and, on tablets,
        // refreshes the device list selection.
        if (mStack.size() == 1) {
            finish();
            if (ApplicationManager.getInstance().isTablet()) {
                if (MusicDeviceFragment.mHandler != null) {
                    MusicDeviceFragment.mHandler.sendEmptyMessage(MusicDeviceFragment.MSG_UPDATE_SELECTED_INDEX);
                }
            }
            overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        } else {
            // An open popdown menu absorbs this back press entirely.
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
                return;
            }
            // The autocomplete popup is dismissed but the back press still goes on to navigation.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();

            }
            // Leaving the search history page also leaves search mode, clearing the text and
            // hiding the popdown button.
            if (searchHistoryFragmentInstance != null && searchHistoryFragmentInstance.isVisible()) {
                TidalMainActivity.exitSearch(true, true);

            }
            // A track list page may handle back internally (back() returning true), for example to
            // step within its own views, in which case the stack is left untouched.
            if (mStack.peek() instanceof TracksDescriptionAlbumsMainFragment) {
                if (((TracksDescriptionAlbumsMainFragment) (mStack.peek())).back()) {
                    return;
                }

            }
            Log.d(TAG, "popStackFragment called mStack.size() == " + mStack.size());
            for (int i = 0; i < mStack.size(); i++) {
                Log.d(TAG, "the mStack is " + mStack.get(i));
            }
            // Otherwise the top entry is removed and the page beneath it shown, following
            // popStackFragment's rules for track lists.
            popStackFragment();

        }

    }

    public void showFragment(Fragment fragment, String tag) {
        // Applies the same scroll-reset and menu-index rules as switchContent, but always shows
        // the given instance and leaves the title and toolbar buttons unchanged.
        if (fragment instanceof PlaylistsGridFragment || fragment instanceof GenresGridFragment || fragment instanceof MymusicFragment
                || fragment instanceof SettingsFragment) {
            WhatsnewFragment.resetScrollOffset();
        } else if (!(fragment instanceof WhatsnewFragment)) {
            MenuLeftFragment.clickIndex = -2;
        }
        // The fragment is pushed onto mStack before the transaction commits, so peekStackFragment
        // sees it immediately.
        FragmentTransaction ft = fm.beginTransaction();
        pushStackFragment(fragment);
        ft.replace(R.id.content_frame, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch outside the volume panel, whose hit area reaches 150 px below its bottom edge,
        // hides the panel and brings back the minibar; while the keyboard is judged open nothing
        // changes. This runs for every motion event, not only taps.
        if ((ev.getX() > bvCtrl.getLeft() && ev.getX() < bvCtrl.getRight() && ev.getY() > bvCtrl.getTop() && ev.getY() < (bvCtrl.getBottom() + 150))
                || isSoftInputVisiable) {

        } else {
            if (bvCtrl.getVisibility() == View.VISIBLE) {
                bvCtrl.setVisibility(View.GONE);
            }
            if (miniBar.getVisibility() == View.GONE) {
                miniBar.setVisibility(View.VISIBLE);
            }
        }
        try {
            // A touch while the popdown menu is open dismisses it; the event is still dispatched,
            // but true is returned so the keyboard step below is skipped.
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
                super.dispatchTouchEvent(ev);
                return true;
            }
            // Touches outside the search field, whose hit area extends 30 dp below it, hide the
            // keyboard.
            if (ev.getX() > searchEditText.getLeft() && ev.getX() < searchEditText.getRight() && ev.getY() > searchEditText.getTop()
                    && ev.getY() < (searchEditText.getBottom() + ImageProgressClass.dip2px(this, 30))) {

            } else {
                MusicActivity.hideSoftInputKeyBoard(searchEditText);
            }
        } catch (Exception e) {
            // Errors here, such as views not bound yet, are only logged so the touch still reaches
            // the normal dispatch below.
            Log.i(TAG, "dispatchTouchEvent");
        }
        Log.i(TAG, "ev = " + ev);
        return super.dispatchTouchEvent(ev);

    }

    public int[] getLocation(View v) {
        // Returns the view's top-left corner in screen coordinates as [x, y] and prints them with
        // its parent-relative edges.
        int loc[] = new int[2];
        v.getLocationOnScreen(loc);
        int mX = loc[0];
        int mY = loc[1];
        System.out.println("x:" + mX + "y:" + mY);
        System.out.println("Left " + v.getLeft() + "Right " + v.getRight() + "Top " + v.getTop() + "Bottom " + v.getBottom());
        return loc;

    }

    public void setTitle(String title) {
        // A String argument resolves to this overload rather than Activity.setTitle(CharSequence),
        // so title changes also update the sort and playlist buttons.
        showTitle(title);
    }

    /**
     * Inner class so the cases can call this activity's private methods; the instance lives in the
     * static mHandler and runs on the main thread.
     */
    public class TidalMainActivityHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "TidalMainActivityHandler:" + msg);
            super.handleMessage(msg);

            int what = msg.what;
            switch (what) {
                // Expects a Map holding a User under "User". Example: first name "Ann", last name
                // "Lee" gives userName "Ann Lee"; an empty first name leaves userName null. The
                // left menu is then told to redraw the user data.
                case MSG_GET_USER: {
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    User user = (User) (data.get("User"));
                    if (user.getFirstName() == null || user.getFirstName().equals("")) {
                        userName = null;
                    } else {
                        userName = user.getFirstName() + " " + user.getLastName();
                    }
                    userPic = Tidal.getUserImageCoverUrl(user.getPicture());
                    MenuLeftFragment.updateUserData();
                }
                break;
                // Stores the payload's text as the subscription type; a null obj would throw here.
                case MSG_GET_SUBSCRIPTION:
                    Log.i(TAG, "enter MAG_GET_SUBSCRIPTION");
                    Log.i(TAG, "msg.obj: " + msg.obj);
                    String type = msg.obj.toString();
                    Log.i(TAG, "type: " + type);
                    subScriptionInsideType = type;

                    break;
                // Parses the payload as JSON and reads quick_start; bad JSON or a missing key only
                // prints the stack trace.
                case MSG_DEV_POWER_OFF: {
                    Log.w(TAG, "the power off msg is =====>" + msg.obj.toString());
                    JSONObject obj;
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        obj.getBoolean("quick_start");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case MSG_BACK_FROM_TRACK_TO_MY_MUSIC:
                    Log.d(TAG, "receive MSG_BACK_FROM_TRACK_TO_MY_MUSIC");
                    // Goes back only when the open track list belongs to one of the user's own
                    // playlists and TracksFragment flagged it as waiting for deletion; the flag is
                    // then cleared so one message causes one back step.
                    if (fm != null && MyMusicDatamanager.getInstance().IsOwnPlayList(TracksFragment.getUuid()) && TracksFragment.wait_to_delete) {
                        onBackPressed();
                        Log.d(TAG, "handle MSG_BACK_FROM_TRACK_TO_MY_MUSIC");

                        TracksFragment.wait_to_delete = false;
                    }

                    break;
                // getInstance hands out one dialog, shown only if not already showing; failures to
                // show, such as a window already gone, are printed and ignored.
                case MSG_ACCOUNT_EXPIRED: {
                    TidalAccountExpiredDialog dialog = TidalAccountExpiredDialog.getInstance(mContext, R.style.tidal_longclick_dialog);
                    try {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case TidalMainActivity.MSG_SESSIONID_INVALID: {
                    // Only with a HomeActivity alive are the stored account reset and the login
                    // screen opened.
                    if (ApplicationManager.getHasHomeActivtiy()) {
                        resetUser();
                        resetAccount();
                        Log.w(TAG, "start TidalLoginActivity 2");
                        startActivity(new Intent(TidalMainActivity.this, TidalLoginActivity.class));
                    }
                }
                break;
                case MSG_SHOW_HIDE_MINIBAR_FOR_SOFTINPUT: {
                    // arg1 1 means the layout grew, so the keyboard closed and the minibar
                    // returns; 0 means it shrank, so the keyboard opened and both the minibar and
                    // the volume panel are hidden.
                    boolean isshow = msg.arg1 == 1;
                    if (isshow) {
                        Log.d(TAG, "show minibar");
                        isSoftInputVisiable = false;
                        if (TidalMainActivity.miniBar != null) {
                            TidalMainActivity.miniBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Log.d(TAG, "hide minibar");
                        isSoftInputVisiable = true;
                        if (TidalMainActivity.miniBar != null) {
                            TidalMainActivity.miniBar.setVisibility(View.GONE);
                        }
                        if (bvCtrl != null) {
                            bvCtrl.setVisibility(View.GONE);
                        }
                    }
                }
                break;
                case MSG_CANCEL_FAVORITE_SONICA:
                    if (mContext != null) {
                        Toast.makeText(mContext, R.string.cancel_favorite, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PLAY_MUTE_INFO_MSG:
                    updateMuteState();
                    break;
                case PLAY_GROUP_VOLUME_CHANGE_MSG:
                    updateGroupVolume();
                    break;
                // Same path as an artist intent: the Long id from the Bundle is turned into an
                // Integer through its text, then an artist page is shown with a null tag and
                // search is left without clearing its text.
                case MSG_TURN_TO_TIDAL_ARTIST: {
                    Log.d(TAG, "MSG_TURN_TO_TIDAL_ARTIST");
                    Bundle data = msg.getData();
                    Long artistid = (Long) (data.get("artistId"));
                    Log.d(TAG, "the artistId is " + artistid);
                    Log.i(TAG, "Artist is clicked. +" + artistid);
                    String artistidstr = artistid + "";
                    Log.d(TAG, "the artistid is " + artistidstr);
                    Artistfragment.setArtistId(new Integer(artistidstr));
                    Artistfragment mContent = new Artistfragment();
                    TidalMainActivity tidalfragmentactivity = ((TidalMainActivity) TidalMainActivity.mContext);
                    tidalfragmentactivity.switchContent(mContent, null);
                    TidalMainActivity.exitSearch(false, false);
                    tidalfragmentactivity.getSlidingMenu().showContent();
                }
                break;
                case MSG_TURN_TO_TIDAL_ALBUM: {
                    // Reads the same keys the album intent uses (albumId, Album, AlbumArtistId,
                    // ShareUrl) and opens the album's track list like showWhichFragment does.
                    Bundle data = msg.getData();
                    Long albumod = (Long) (data.get("albumId"));
                    String album = (String) (data.get("Album"));
                    Long artistid = (Long) (data.get("AlbumArtistId"));
                    String shareurl = (String) (data.get("ShareUrl"));

                    Log.d(TAG, "the albumId is " + albumod);
                    Log.i(TAG, "Album is clicked.");
                    WhatsnewFragment.saveScrollOffset();
                    TidalMainActivity tidalfragmentactivity = ((TidalMainActivity) TidalMainActivity.mContext);
                    TidalMainActivity.exitSearch(false, false);
                    Log.i(TAG, "Album is clicked. +" + albumod);
                    String albumidstr = albumod + "";
                    String albumartistidstr = artistid + "";
                    Log.d(TAG, "the AlbumId is " + albumidstr);
                    Log.d(TAG, "the AlbumArtistIdstr is " + albumartistidstr);
                    TracksFragment.changeToTrackFragment(TracksFromWhichFragmentClass.FROM_ALBUMS, tidalfragmentactivity, album, album, null, new Integer(albumidstr), new Integer(
                            albumartistidstr), "", shareurl, "", "", "");
                }
            }
        }
    }

    /**
     * Inner class whose instance is published as mAutoSearchHandler; it turns autocomplete and
     * album replies into popup content and history rows.
     */
    public class TidalAutoSearchHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "TidalAutoSearchHandler:" + msg);
            super.handleMessage(msg);
            switch (msg.what) {
                // Expects a Map with all four lists under keys "List<Artist>", "List<Album>",
                // "List<Playlist>" and "List<Track>". They are flattened in that order, so the
                // popup lists artists first and tracks last.
                case MSG_GET_AUTO_SEARCH: {
                    List<Object> autosearchlist = new ArrayList<Object>();
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    List<Artist> aclist = (List<Artist>) (data.get("List<Artist>"));
                    List<Album> alalist = (List<Album>) (data.get("List<Album>"));
                    List<Playlist> plalist = (List<Playlist>) (data.get("List<Playlist>"));
                    List<Track> trlist = (List<Track>) (data.get("List<Track>"));
                    for (Artist a : aclist) {
                        autosearchlist.add(a);
                    }

                    for (Album a : alalist) {
                        autosearchlist.add(a);
                    }
                    for (Playlist p : plalist) {
                        autosearchlist.add(p);
                    }
                    for (Track t : trlist) {
                        autosearchlist.add(t);
                    }
                    Log.d(TAG, "the autosearch come, judge need to show");
                    showAutoSearch(autosearchlist);
                }
                break;
                case MSG_GET_ALBUM:
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    Album album = (Album) (data.get("Album"));
                    // Only acts while a track tapped in the popup is pending; the row uses the
                    // track's title but the album's id, artist, cover, URL and genre, and mTrack
                    // is cleared so one album reply records one row.
                    if (mTrack != null) {
                        SearchHistoryFragment.myHelper.insertData(mTrack.getTitle(), new Integer(album.getId().intValue()).toString(), "TRACK", album.getArtist().getName(),
                                album.getCover(), album.getUrl(), album.getGenre());
                        mTrack = null;
                    }
                    break;
            }
        }
    }

    public static void cleanAllData() {
        // Static, so fragments can reset cached browse data; it empties the genre and playlist
        // category lists and the What's New lists, zeroes the saved scroll and resets the track
        // radio recorder.
        if (GenresGridFragment.categoryList != null && GenresGridFragment.categoryList.size() > 0) {
            GenresGridFragment.categoryList.clear();

        }
        if (PlaylistsGridFragment.categoryList != null && PlaylistsGridFragment.categoryList.size() > 0) {
            PlaylistsGridFragment.categoryList.clear();

        }

        if ((WhatsnewFragment.mPlaylistList != null && WhatsnewFragment.mPlaylistList.size() > 0)) {
            WhatsnewFragment.mPlaylistList.clear();

        }

        if ((WhatsnewFragment.mAlbumList != null && WhatsnewFragment.mAlbumList.size() > 0)) {
            WhatsnewFragment.mAlbumList.clear();

        }

        if ((WhatsnewFragment.mTracksList != null && WhatsnewFragment.mTracksList.size() > 0)) {
            WhatsnewFragment.mTracksList.clear();
        }
        WhatsnewFragment.scrollViewOffset = 0;
        TidalTrackRadioRecorder.getInstance().resetInstance();

    }

    /**
     * Implemented by fragments that must relayout when a tablet rotates; only the fragment on top
     * of mStack is notified.
     */
    public static interface OnOrientationChanged {
        public void onOrientationChanged();
    }

    /**
     * Does nothing on phones. On tablets the top fragment and any discography page are notified,
     * and in landscape, with the keyboard not open, the minibar is shown and raised 1000 ms later.
     * The home popup menu is dismissed last.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ApplicationManager.getInstance().isTablet()) {
            return;
        }
        Log.i(TAG, "onConfigurationChanged" + ", isOrientionPortrait: " + ApplicationManager.isOrientionPortrait());

        if (mStack == null) {
            return;
        }
        Fragment ft = peekStackFragment();
        Log.i(TAG, "onConfigurationChanged" + ", ft: " + ft);
        if (ft instanceof OnOrientationChanged) {
            ((OnOrientationChanged) ft).onOrientationChanged();
        }
        if (DiscographyFragment.getInstance() != null) {
            DiscographyFragment.getInstance().onOrientationChanged();
        }
        if (miniBar != null && !isSoftInputVisiable && !ApplicationManager.isOrientionPortrait()) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    miniBar.setVisibility(View.VISIBLE);
                    miniBar.bringToFront();
                }
            }, 1000);
        }
        HomeActivity.dismissCurPopupMenu();

    }

    // 音量--------------------------
    private RelativeLayout bvCtrl = null;
    /**
     * Views of the bottom volume panel, bound inside it by initButtomVolumeControl.
     */
    private TextView txSpeaker = null;
    private ImageButton volMute = null;
    private ImageButton volMore = null;
    private SeekBar barVolume = null;
    private boolean isVolLock = false;
    private Timer volumeTimer = null;
    private TimerTask task = null;
    /**
     * Ticks left before the panel hides: 30 ticks of 100 ms is about 3 seconds. Volatile because
     * MyTimerTask decrements it on the timer thread while volumeLockTimer resets it on the main
     * thread.
     */
    private volatile int cnt = 30;


    /**
     * Created on the main thread, so the timer thread's empty message is handled here where views
     * may be touched: the panel is hidden and the minibar restored unless the keyboard is open.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (bvCtrl.getVisibility() == View.VISIBLE) {
                bvCtrl.setVisibility(View.GONE);
            }

            if (!isSoftInputVisiable && miniBar.getVisibility() == View.GONE) {
                miniBar.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed (true) so the phone's own volume does not change; they adjust
        // the speaker group instead.
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                Log.i(TAG, "KEYCODE_VOLUME_UP");
                // With a current group, the stored volume moves by 1 and the group command is sent
                // with the current time in milliseconds as its stamp. The now-playing seek bar is
                // stepped only while its progress is 24 or less, so 24 becomes 25 but 25 stays.
                if (SpeakerManager.getCurrGroup() != null) {
                    if (NowplayingActivity.barVolume != null && NowplayingActivity.barVolume.getProgress() <= 24) {
                        NowplayingActivity.barVolume.setProgress(NowplayingActivity.barVolume.getProgress() + 1);
                    }
                    NowplayingFileInfo.setVolume(NowplayingFileInfo.getVolume() + 1.0);
                    SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(),
                            NowplayingFileInfo.getVolume(), Long.toString(System.currentTimeMillis()));
                }
                // Shows the panel and restarts its hide timer even when no group is selected.
                volumeControl();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Log.i(TAG, "KEYCODE_VOLUME_DOWN");
                if (SpeakerManager.getCurrGroup() != null) {
                    if (NowplayingActivity.barVolume != null && NowplayingActivity.barVolume.getProgress() >= 1) {
                        NowplayingActivity.barVolume.setProgress(NowplayingActivity.barVolume.getProgress() - 1);
                    }
                    NowplayingFileInfo.setVolume(NowplayingFileInfo.getVolume() - 1.0);
                    SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(),
                            NowplayingFileInfo.getVolume(), Long.toString(System.currentTimeMillis()));
                }
                volumeControl();
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up events are consumed too, so the default handling never sees the
        // volume keys.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                Log.i(TAG, "onKeyUp KEYCODE_VOLUME_UP");
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Log.i(TAG, "onKeyUp KEYCODE_VOLUME_DOWN");
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void hideMoreBtn() {
        if (moreBtn != null) {
            moreBtn.setVisibility(View.GONE);
        }
    }

    private void initButtomVolumeControl() {
        // Must run after setContentView; every other panel view is looked up inside bvCtrl.
        bvCtrl = (RelativeLayout) this.findViewById(R.id.buttom_volume_ctrl);
        txSpeaker = (TextView) bvCtrl.findViewById(R.id.buttom_volume_spk);
        volMore = (ImageButton) bvCtrl.findViewById(R.id.nowplaying_btn_vol_more);
        volMute = (ImageButton) bvCtrl.findViewById(R.id.nowplaying_btn_vol);
        barVolume = (SeekBar) bvCtrl.findViewById(R.id.nowplaying_vol_seekbar);
        mButtonListen();

    }

    private void volumeControl() {
        Log.i(TAG, "volumeControl");
        // If either the minibar or the panel is showing, the minibar gives way to the panel and
        // the hide timer restarts. When both are hidden, as while the keyboard is open, the panel
        // stays hidden.
        if (miniBar.getVisibility() != View.GONE || bvCtrl.getVisibility() != View.GONE) {
            if (miniBar.getVisibility() == View.VISIBLE) {
                miniBar.setVisibility(View.GONE);
            }
            if (bvCtrl.getVisibility() == View.GONE) {
                bvCtrl.setVisibility(View.VISIBLE);
            }
            volumeLockTimer();
        }

        // The panel's seek bar follows the stored volume even when the panel is not shown.
        barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
    }

    private void changeAllSpeakerMute(boolean mute) {
        // Sets the mute flag on each speaker of the current group and the shared now-playing mute
        // state; callers check that a group exists first.
        List<SpeakerClass> list = SpeakerManager.getCurrGroup().getSpeakerList();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setMute(mute);
            Log.i(TAG, "changeAllSpeakerMute speaker_" + i + ":" + mute);
        }
        NowplayingFileInfo.setMute(mute);
    }

    private void mButtonListen() {
        // The speaker label is set once, when the panel is bound; a later group change does not
        // update it here.
        if (SpeakerManager.getCurrGroup() != null) {
            txSpeaker.setText(SpeakerManager.getCurrGroup().getGroupNickName());
        }

        // Opens the full per-speaker volume screen.
        volMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TidalMainActivity.mContext, NowplayingVolumeActivity.class);
                TidalMainActivity.mContext.startActivity(intent);
            }
        });
        volMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles mute from the shared now-playing state, restarts the hide timer,
                // swaps the icon, sends the group mute or unmute command, and tells the
                // now-playing page, home screen and home minibar to refresh.
                if (SpeakerManager.getCurrGroup() == null) {
                    return;
                }
                volumeLockTimer();
                boolean isMute = !NowplayingFileInfo.isMute();
                changeAllSpeakerMute(isMute);
                if (isMute) {
                    volMute.setImageResource(R.drawable.play_icn_speaker_mute);
                    Log.i(TAG, "SpeakerManager.getCurrGroup().getGroupFullName() = " + SpeakerManager.getCurrGroup().getGroupFullName());
                    SpeakerVolumeControl.setGroupSpeakerMuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
                } else {
                    volMute.setImageResource(R.drawable.play_icn_speaker);
                    SpeakerVolumeControl.setGroupSpeakerUnmuteCommand(SpeakerManager.getCurrGroup().getGroupFullName());
                }
                NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
                if (HomeActivity.mMsghandler != null) {
                    HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                }
                if (HomeMinibar.mMsghandler != null) {
                    HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
                }
            }
        });

        barVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                volumeLockTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Set when a drag starts so updateGroupVolume does not overwrite the bar mid-drag;
                // releasing restarts the hide timer.
                isVolLock = true;
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int curVal, boolean isFromUser) {
                // Only user changes are sent; each step of a drag sends its own group command with
                // a millisecond stamp and updates the stored speaker volumes before notifying the
                // other screens.
                if (isFromUser) {
                    if (SpeakerManager.getCurrGroup() == null) {
                        Log.w(TAG, "CurrGroup is null.");
                        return;
                    }
                    Log.i(TAG, "onProgressChanged progress:" + curVal);

                    SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager.getCurrGroup().getGroupFullName(), curVal, Long
                            .toString(System.currentTimeMillis()));
                    GroupClass.changeSpeakersVolume(curVal);
                    NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                    }
                    if (HomeMinibar.mMsghandler != null) {
                        HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
                    }
                }
            }
        });
    }

    /**
     * Picks the muted or unmuted speaker icon from the shared now-playing mute state.
     */
    private void updateMuteState() {
        if (NowplayingFileInfo.isMute()) {
            volMute.setImageResource(R.drawable.play_icn_speaker_mute);
        } else {
            volMute.setImageResource(R.drawable.play_icn_speaker);
        }
    }

    private void volumeLockTimer() {
        Log.i(TAG, "volumeLockTimer");
        // A TimerTask cannot be scheduled twice, so a running or finished task is cancelled and a
        // fresh one made; the log shows whether the old one was still pending.
        if (volumeTimer != null && task != null) {
            Log.i(TAG, "isCancelable = " + task.cancel());
            task = new MyTimerTask();
        }
        if (task == null) {
            task = new MyTimerTask();
        }
        if (volumeTimer == null) {
            volumeTimer = new Timer();
        }

        // Resetting the counter to 30 gives another three seconds before the panel hides.
        cnt = 30;
        // Scheduled with no delay and a 10 ms period; the task's own loop supplies the wait and
        // cancels it after one run.
        volumeTimer.schedule(task, 0, 10);
    }

    private void updateGroupVolume() {
        Log.i(TAG, "updateGroupVolume isVolLock:" + isVolLock + " groupVolume:" + NowplayingFileInfo.getVolume());
        // The seek bar is only updated when no drag is in progress and a volume is known; mute
        // icon and bypass state are refreshed in every case.
        if (!isVolLock && barVolume != null && NowplayingFileInfo.getVolume() != null) {
            barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
        }
        updateMuteState();
        updateBypassMode();
    }

    private void updateBypassMode() {
        // With bypass active on a group of exactly one speaker, the bar is disabled, faded to 0.2
        // alpha and pinned at 100; otherwise it is enabled and shows the stored volume. This
        // branch sets progress even during a drag.
        if (NowplayingFileInfo.isBypassWork() && SpeakerManager.getCurrGroup().getSpeakerListSize() == 1) {
            Log.w(TAG, "RCA bypass, disable volume");
            barVolume.setEnabled(false);
            barVolume.setAlpha(0.2f);
            barVolume.setProgress(100);
        } else {
            barVolume.setEnabled(true);
            barVolume.setAlpha(1.0f);
            if (NowplayingFileInfo.getVolume() != null) {
                barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
            }
        }
    }

    // ---------------------------

    private class MyTimerTask extends java.util.TimerTask {
        /**
         * Runs on the Timer thread, sleeping in 100 ms steps until cnt reaches 0, so each reset of
         * cnt from the main thread extends the wait.
         */
        @Override
        public void run() {
            while (cnt > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cnt--;
            }

            // Views may only be touched on the main thread, so hiding the panel is posted to
            // handler; the task then cancels itself so its periodic schedule does not repeat.
            handler.sendEmptyMessage(0);
            this.cancel();
        }
    }

    private void initNowplayingInfo() {

    }

    private void initUpdateTime() {

    }

    @Override
    public void onMeasureCallback(boolean isOpenKeyboard) {
        if (tidalmainlayout instanceof MyLinearLayout) {
            if (!isOpenKeyboard) {
                int softInputMode = TidalMainActivity.this.getWindow().getAttributes().softInputMode;
            }
        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // 1: layout grew (soft input hidden), 0: layout shrank (soft input shown)
        int change = 1;
        // Example: oldh 1800 and h 1000 gives change 0, so mHandler hides the minibar; an equal
        // height sends nothing.
        if (h < oldh) {
            change = 0;
        } else if (h == oldh) {
            return;
        }
        Log.w(TAG, "the onresize is " + change);

        if (mHandler != null) {
            Message msg = new Message();
            msg.what = TidalMainActivity.MSG_SHOW_HIDE_MINIBAR_FOR_SOFTINPUT;
            msg.arg1 = change;
            mHandler.sendMessage(msg);
        }

    }

}
