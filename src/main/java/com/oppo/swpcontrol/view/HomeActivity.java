/*
 * Hosts the app's four top-level sections (music, favorites, setup, speakers) as embedded
 * activities whose decor views are the pages of a ViewPager, under a TabHost whose tabs only act
 * as buttons. A tab click reaches MyOnTabChangedListener, which moves the pager without animation.
 * MyOnPageChangeListener then records currentViewId and syncs the tab back, so the VIEW_* values
 * must match both the tab order and the page order. A sliding drawer holds the now-playing page
 * and slides the bottom tab bar in step with its handle. Network results arrive as messages to the
 * static HomeActivityMsghandler.
 */
package com.oppo.swpcontrol.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.WifiSpeakerList;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.net.LastPlayListControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.net.SpeakerVolumeControl;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.MusicService;
import com.oppo.swpcontrol.util.PermissionCheckUtil;
import com.oppo.swpcontrol.view.favorite.FavoriteActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMainFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicWhiteFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.MyFavoriteMusic;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.favorite.SceneManager;
import com.oppo.swpcontrol.view.generaltemplate.SearchHomeTemplateFragment;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchFragment;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.music.DeviceShareFragment;
import com.oppo.swpcontrol.view.music.DeviceShareSearchFragment;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteFragment;
import com.oppo.swpcontrol.view.music.LocalMusicWhiteSearchFragment;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.music.MusicDeviceFragment;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.PadMusicListPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicMoreFavFragment;
import com.oppo.swpcontrol.view.music.more.PadMusicMoreSpkFragment;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicRadioPopupMenu;
import com.oppo.swpcontrol.view.music.usb.UsbWhiteSearchFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPadPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;
import com.oppo.swpcontrol.view.setup.SetupActivity;
import com.oppo.swpcontrol.view.setup.SetupGroupListFragment;
import com.oppo.swpcontrol.view.setup.SetupMainFragment;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivityWhite;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeState;
import com.oppo.swpcontrol.view.speaker.SpeakerActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerBottomPopupMenuPad;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddmoreListFragment;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerListFragment;
import com.oppo.swpcontrol.widget.FixedSpeedScroller;
import com.oppo.swpcontrol.widget.HighLightView;
import com.oppo.swpcontrol.widget.MySlidingDrawer;
import com.oppo.swpcontrol.widget.MySlidingDrawer.OnDrawerCloseListener;
import com.oppo.swpcontrol.widget.MySlidingDrawer.OnDrawerOpenListener;
import com.oppo.swpcontrol.widget.MySlidingDrawer.OnDrawerScrollListener;
import com.oppo.swpcontrol.widget.ScrollPagerAdapter;
import com.oppo.swpcontrol.widget.SwpDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;
import com.oppo.swpcontrol.widget.theme.util.ColorUiUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each lifecycle override calls through to SpeakerBaseActivity; onResume does so only at its end,
 * after its own refresh work has run.
 */
public class HomeActivity extends SpeakerBaseActivity {
    public static final String TAG = "HomeActivity";
    /**
     * tw is found by position inside the TabHost and is used only as the parent when the four tab
     * indicators are inflated; tabWidget, found by id, is the view that gets clicks and is moved.
     */
    TabHost tabHost;
    TabWidget tw;
    /**
     * Country code seen at the last onResume, kept static so it survives a new instance in the
     * same process; it stays empty until the first resume, which is how onResume tells a first run
     * from a locale change.
     */
    public static String localeCode = "";

    /**
     * Set to this activity in onCreate and read by static code such as chageTheme and the message
     * handler, which null-checks it through HomeActivity.mContext before showing toasts.
     */
    public static Context mContext = null;
    /**
     * Adapter over the page list; changePagers edits list and then calls notifyDataSetChanged on
     * this adapter so the pager re-reads its pages.
     */
    public static ScrollPagerAdapter mNeteasePagerAdapter = null;
    /**
     * Created in onCreate before initTabView and initViewPager, because getView starts every
     * section through it and tabHost.setup needs it.
     */
    static LocalActivityManager manager;

    private MySlidingDrawer mDrawer;

    ViewPager pager = null;
    String tabTag;
    /**
     * Pages in pager order; after initViewPager it holds the four section views at indexes
     * VIEW_MUSIC to VIEW_SPEAKER, and changePagers can shrink it to two entries.
     */
    ArrayList<View> list = new ArrayList<View>();
    View viewMusic = null;
    View viewFav = null;
    View viewSettings = null;
    View viewSpeaker = null;

    private HomeMinibar minibar;
    private NowplayingPage nowplayingPage;
    /**
     * A drawer animation has one timer at a time; moveBottomTabStart cancels the old one before it
     * creates the next.
     */
    private Timer moveBottomTabTimer;
    LinearLayout tabIndicator1, tabIndicator2, tabIndicator3, tabIndicator4;
    TabWidget tabWidget;

    /**
     * What codes HomeActivityMsghandler switches on; each value must stay distinct from the others
     * because one switch serves them all, with PLAY_STATE_CHANGE_MSG taking 0.
     */
    public static final int MSG_NETWORK_UPGRADE_START = 1;
    public static final int MSG_USB_UPGRADE_START = 2;
    public static final int MSG_SPEAKERS_UPGRADE_START = 3;
    public static final int MSG_UPGRADE_STATE = 4;
    public static final int MSG_FAVORITE_SUCCESS = 5;
    public static final int MSG_FAVORITE_FAILED = 6;
    public static final int MSG_FAVORITE_UNSUCCESS = 7;
    public static final int MSG_ADD_SPEAKER_SUCESS = 8;
    public static final int MSG_FAVORITE_PLAYLIST_EXISTED = 9;
    public static final int MSG_CANCEL_fAVORITE = 10;
    public static final int MSG_FAVORITE_MY_STARTED = 11;
    public static final int MSG_PLAYLIST_CREATED = 12;
    public static final int PLAY_STATE_CHANGE_MSG = 0;
    public static final int PLAY_VOLUME_KEY_MSG = 15;
    public static final int PLAY_MUTE_INFO_MSG = 16;
    public static final int PLAY_GROUP_VOLUME_CHANGE_MSG = 17;
    public static final int MSG_FAVORITE_PLR_FAV_LIST_FULL = 18;
    public static final int MSG_FAVORITE_PLR_FAV_LIST_ADD_TO_FULL = 19;
    public static final int MSG_FAVORITE_PLR_FAV_LIST_FILE_OVER_SIZE = 20;
    public static final int MSG_THEME = 21;
    public static final int MSG_PLAYLIST_CANNOT_FAVORITE_TO_SONICA = 30;
    public static final int MSG_FAVORITE_PLR_FAV_LIST_DATE_OVER_SIZE = 31;
    public static final int MSG_FAVORITE_ALBUMS_PLAYLISTS_RADIO_UNSUCCESS = 32;
    public static final int MSG_FAVORITE_MY_MUSIC_UNSUCCESS = 33;

    /**
     * Public and static, created in onCreate and set to null in onDestroy, so any sender has to
     * check it for null first.
     */
    public static HomeActivityMsghandler mMsghandler;

    public static AudioManager audioManager;

    /**
     * Each VIEW_* value is used three ways: as a tab index, as a pager page index and as the value
     * stored in currentViewId, so initTableContent and initViewPager must add sections in this
     * order.
     */
    public static final int VIEW_MUSIC = 0;
    public static final int VIEW_FAVORITE = 1;
    public static final int VIEW_SETUP = 2;
    public static final int VIEW_SPEAKER = 3;
    /**
     * Passed to the sections' back methods to say where a back came from; onBackPressed always
     * passes DEVICE_BACK.
     */
    public static int ACTION_BAR_BACK = 0;
    public static int DEVICE_BACK = 1;

    /**
     * Typed as Object because it may hold a PopupMenu, a Dialog or a PopupWindow;
     * dismissCurPopupMenu branches on the runtime type.
     */
    private static Object curPopupMenu;

    private LinearLayout bvCtrl = null;
    private TextView txSpeaker = null;
    private ImageButton volMute = null;
    private ImageButton volMore = null;
    private SeekBar barVolume = null;
    /**
     * Set true when the user starts dragging the bottom volume bar; while it is true,
     * updateGroupVolume leaves the bar's progress alone so remote updates don't fight the finger.
     */
    private boolean isVolLock = false;
    /**
     * Tracks the drawer state from its open and close listeners; the volume-key message reads it
     * so the bottom volume bar is not shown over an open drawer.
     */
    private boolean mDrawerIsOpened = false;
    private MyVolumeReceiver mVolumeReceiver = null;
    /**
     * Written only by onPageSelected and kept static, so static code elsewhere can ask which
     * section is showing through getCurrentViewId.
     */
    public static int currentViewId = 0;
    FixedSpeedScroller mScroller = null;
    /**
     * tabHeight and tabTop are the tab bar's height and resting y, filled lazily on the first
     * drawer scroll or touch; moveBottomTab divides by tabTop, so it must be set before the first
     * move.
     */
    int tabHeight = 0;
    int tabTop = 0;
    /**
     * True from ACTION_DOWN until the drawer handle is seen to move; an ACTION_UP over the cover
     * counts as a cover tap only while it is still true.
     */
    boolean isCoverClick = true;
    /**
     * Bottom of the drawer handle at the last touch event, compared on each move event to find out
     * whether the handle actually moved.
     */
    int offsetY = 0;

    /**
     * Asks the pager's adapter to re-read its pages; it does nothing if called before
     * initViewPager has set pager.
     */
    public void notifyPagerChange() {
        Log.i(TAG, "<notifyPagerChange> start");
        if (pager != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public static int getCurrentViewId(){
        return currentViewId;
    }

    public interface OnOrientationChanged{
        void onOrientationChanged();
    }

    /**
     * The base class handles the result first, then PermissionCheckUtil gets the request code and
     * grant results together with this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCheckUtil.getInstance().onRequestPermissionsResult(this,requestCode,grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "HomeActivity==============>onCreate");
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);

        // In single mode the LocalActivityManager keeps only one embedded activity resumed at a
        // time; dispatchCreate hands it the saved state so the embedded sections can restore
        // theirs.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);

        // mContext and mMsghandler are set before the init calls because controlViewPagerSpeed
        // builds its scroller from mContext and the delayed runnables below post to mMsghandler.
        mContext = HomeActivity.this;
        mMsghandler = new HomeActivityMsghandler(this);
        PermissionCheckUtil.getInstance().checkPermission(this);

        initActionBar();
        // Tabs are built before the pager and the minibar before the drawer: initNowplayingPage
        // passes minibar.mView on, and initSlidingDrawer uses the tabWidget found in
        // initTableContent.
        initTabView();
        initViewPager();

        selectDefaultSpeakerGroup();
        initWifiSpeakerList();
        initTidalUserData();
        getGroupVolume();

        initNowplayingMinibar();
        initSlidingDrawer();
        initButtomVolumeControl();

        // The handler is created on the main thread, so the music-set request runs there about
        // 2000 ms after create rather than during layout.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                FavoriteControl.getMusicSetCommand();
            }
        };
        handler.postDelayed(r, 2000);
        Log.d(TAG, "getMyDmsPort: " + DlnaIpHelper.getMyDmsPort());
        try {
            // When the caller sets needtoShowAddSucess to 1, the add-success message is posted 200
            // ms later with the added count in arg1; a missing count reads as 0 and so gives the
            // singular toast.
            if (getIntent().getIntExtra("needtoShowAddSucess", 0) == 1) {
                Runnable r_addSucess = new Runnable() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = MSG_ADD_SPEAKER_SUCESS;
                        int speakerNums = 0;
                        try {
                            speakerNums = getIntent().getIntExtra("speakerAddNums", 0);
                        } catch (Exception e) {
                        }
                        msg.arg1 = speakerNums;
                        mMsghandler.sendMessage(msg);
                    }
                };
                mMsghandler.postDelayed(r_addSucess, 200);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // Reaching this screen counts as having added a speaker. The flag is written as true
            // on every create.
            SharedPreferences preferences = mContext.getSharedPreferences(
                    "swpcontrol", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putBoolean("hasAddSpeaker", true);
            editor.commit();
        } catch (Exception e) {
        }

        // 初始化场景数据，延迟发送请求
        if (null == SceneManager.getSceneList()) {
            // The scene list is requested only if SceneManager has none yet, and only after a 4000
            // ms delay.
            Log.i(TAG, "init SceneManager.getSceneList() == null, request data.");

            final Handler handlerScene = new Handler();
            Runnable getSceneList = new Runnable() {
                public void run() {
                    SpeakerGroupControl.getSceneListCommand("sonica");
                }
            };
            handlerScene.postDelayed(getSceneList, 4000);
        }

        // Favorite music data left from an earlier session is cleared, and the favorite fragment
        // is told to clear its view if it is alive; any exception here is swallowed so create
        // still finishes.
        try {
            MyFavoriteMusic.getInstance().ClearMusicList();
            MyMusicListInfo.getInstance().ClearMusicSetCommand();
            if (FavoriteMusicWhiteFragment.mhandler != null) {
                FavoriteMusicWhiteFragment.mhandler
                        .sendEmptyMessage(FavoriteMusicWhiteFragment.MSG_CLEAR_DATA);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reads the UserExist flag from the same swpcontrol preferences; only when it is true is the
     * stored user loaded through TidalLoginActivity.getUser, otherwise nothing happens.
     */
    private void initTidalUserData() {
        SharedPreferences prefsUserAuth = getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        Boolean hasUser = prefsUserAuth.getBoolean("UserExist", false);
        Log.w(TAG, "tidal hasUser: " + hasUser);

        if (hasUser) {
            TidalLoginActivity.getUser(prefsUserAuth);
        }
    }

    /**
     * Each fragment exposes a static handler that is null while that screen is not alive, so every
     * refresh below goes out only to screens that exist.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        if (SetupGroupListFragment.mHandler != null) {
            Log.i(TAG, "SetupGroupListFragment is running");
            SetupGroupListFragment.mHandler
                    .sendEmptyMessage(SetupGroupListFragment.MSG_TIMGING_GET_REMAINING_TIME);
        }
        if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null) {
            Log.i(TAG, "mFavoritePlaylistFragmentHandler is run");
            Message msg = new Message();
            msg.what = FavoritePlaylistFragment.MSG_NOTIFY_ADAPTER_REFRESH;
            FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler
                    .sendMessage(msg);
        }
        if (FavoriteMainFragment.mHandler != null) {
            Log.i(TAG, "mFavoritePlaylistFragmentHandler is run");
            Message msg = new Message();
            msg.what = FavoriteMainFragment.MSG_NOTIFY_REFRESH;
            FavoriteMainFragment.mHandler
                    .sendMessage(msg);
        }

        if (FavoriteMyPlaylistFragment.favoriteMyPlaylistFragmentHandler != null) {
            Log.i(TAG, "favoriteMyPlaylistFragmentHandler is run");
            Message msg = new Message();
            msg.what = FavoriteMyPlaylistFragment.MSG_NOTIFY_FAVORITE_MYPLAYLIST_ADAPTER_REFRESH;
            FavoriteMyPlaylistFragment.favoriteMyPlaylistFragmentHandler
                    .sendMessage(msg);
        }
        if (FavoriteMusicWhiteFragment.mhandler != null) {
            FavoriteMusicWhiteFragment.mhandler
                    .sendEmptyMessage(FavoriteMusicWhiteFragment.MSG_UPDAT_EDIT_TEXT_VISIBLE);
        }
        if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
            Log.i(TAG, "run mSpeakerMainFragmentHandler 5");
            Message msg = new Message();
            msg.what = SpeakerMainFragment.MSG_SPEAKER_SET_CHECK_INDEX;
            SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
        }

        // The selected speaker's IP picks the DLNA renderer; this assumes getSelectedSpeaker
        // returns a speaker, since its IP is read without a check.
        SpeakerManager.getInstance();
        initDMRSelectionViaIp(SpeakerManager.getSelectedSpeaker().getIp_addr());

        // Shows a one-line feedback dialog once after the send-email action; the flag is cleared
        // right after, so the next resume does not show it again.
        if (SetupAboutFragment.isSendEmailClicked) {
            SwpDialogClass sdc = new SwpDialogClass(this);
            sdc.setTitleVisible(false);
            sdc.setContent(getResources().getString(R.string.feedback_done));
            sdc.setBtnType(1);
            sdc.show();
            SetupAboutFragment.isSendEmailClicked = false;
        }

        // 语言切换后，更新歌手，专辑列表封面图像
        try {
            LoadArtistAlbumCover.resetLanguageCN();
            // Example: localeCode is "CN" and the configuration now says "US", so the code logs
            // the change, stores "US" and re-sorts the scanned music; on the first resume
            // localeCode is empty and the else branch resets the URI data instead.
            if (localeCode.length() > 0
                    && !localeCode.equals(getResources().getConfiguration().locale
                    .getCountry())) {
                Log.i(TAG,
                        "Local country: " + localeCode + " -> "
                                + getResources().getConfiguration().locale
                                .getCountry());
                localeCode = getResources().getConfiguration().locale
                        .getCountry();
                DmsMediaScanner.sortMediaItems(DmsMediaScanner.musicList);
            } else {
                Log.i(TAG, "Local country: "
                        + getResources().getConfiguration().locale.getCountry());
                localeCode = getResources().getConfiguration().locale
                        .getCountry();
                DmsMediaScanner.resetUriData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The lock-screen remote control is set up only when the lock-screen option is on and
            // music is playing; failures are ignored.
            if (NowplayingPage.isLockScreen && NowplayingFileInfo.isPlay()) {
                LockScreenController.setUpRemoteControlClient(mContext,
                        HomeActivity.class);
            }
        } catch (Exception e) {
        }
        // On tablets with the drawer open, the now-playing page re-applies its orientation layout
        // 500 ms after resume.
        if (ApplicationManager.getInstance().isTablet()) {
            if (mDrawer.isOpened() && null != nowplayingPage) {
                final Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        nowplayingPage.changeOrientation();
                    }
                };
                handler.postDelayed(r, 500);
            }
        }
        // super.onResume runs last, after every refresh message above has been queued.
        super.onResume();
    }

    @Deprecated
    private void myRegisterReceiver() {
        mVolumeReceiver = new MyVolumeReceiver();
        IntentFilter volFilter = new IntentFilter();
        volFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mVolumeReceiver, volFilter);
    }

    @Deprecated
    private class MyVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps the ring-stream level to the app's volume by multiplying by 6: level 5 gives
            // 30, which is set on the now-playing bar if it exists and sent as the current group's
            // volume with the current time in milliseconds as a string.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // 音量值
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                Log.i(TAG, "android.media.VOLUME_CHANGED_ACTION");
                if (NowplayingActivity.barVolume != null) {
                    NowplayingActivity.barVolume.setProgress(volume * 6);
                }
                SpeakerVolumeControl.setGroupSpeakerSoundCommand(SpeakerManager
                                .getCurrGroup().getGroupFullName(), volume * 6,
                        Long.toString(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Switches this activity and the four section activities between the night and day styles; it
     * expects all five contexts and SpeakerMainFragment.mItemAdapter to be set, since each is used
     * without a null check.
     */
    public static void chageTheme(){
        if(ApplicationManager.getInstance().isNightMode()){
            mContext.setTheme(R.style.nightTheme);
            MusicActivity.mContext.setTheme(R.style.nightTheme);
            FavoriteActivity.mContext.setTheme(R.style.nightTheme);
            SetupActivity.mContext.setTheme(R.style.nightTheme);
            SpeakerActivity.mContext.setTheme(R.style.nightTheme);
        }else{
            mContext.setTheme(R.style.dayTheme);
            MusicActivity.mContext.setTheme(R.style.dayTheme);
            FavoriteActivity.mContext.setTheme(R.style.dayTheme);
            SetupActivity.mContext.setTheme(R.style.dayTheme);
            SpeakerActivity.mContext.setTheme(R.style.dayTheme);
        }
        // setTheme only affects views inflated later, so the already-built root view and bottom
        // volume bar are recoloured through ColorUiUtil; then the now-playing list and speaker
        // list are told to refresh.
        ColorUiUtil.changeTheme(((Activity)mContext).findViewById(R.id.root_view), mContext.getTheme());
        ColorUiUtil.changeTheme(((Activity)mContext).findViewById(R.id.buttom_volume_ctrl), mContext.getTheme());
        NowplayingMediaManager.getInstance().notifyListRefesh();
        SpeakerMainFragment.mItemAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the current group's volume list and mute state, then a separate volume list for
     * each group in the current scene that has one speaker whose host is a DAC device; with no
     * current group it only logs.
     */
    private void getGroupVolume() {
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "CurrGroup is null.");
        } else {
            Log.i(TAG,
                    "get group volume info Group:"
                            + SpeakerManager.getCurrGroup().getGroupFullName());
            SpeakerVolumeControl
                    .getSpeakerVolumeListCommand(SpeakerManager.getCurrGroup()
                            .getGroupFullName());
            SpeakerVolumeControl.getGroupSpeakerMuteCommand(SpeakerManager
                    .getCurrGroup().getGroupFullName());
            // 获取DAC设备音量
            for (GroupClass gc : SpeakerManager.getCurrScene().getGroupList()) {
                // A group qualifies only when it has exactly one speaker and that host speaker is
                // a DAC device; the current scene is read without a null check.
                if (1 == gc.getSpeakerNum()
                        && gc.getHostSpeaker().isDacDevice()) {
                    SpeakerVolumeControl.getSpeakerVolumeListCommand(gc
                            .getGroupFullName());
                }
            }
        }
    }

    private void selectDefaultSpeakerGroup() {
    }

    /**
     * Builds the tabs, then picks the starting tab from the tabIndex extra: only VIEW_SETUP is
     * honoured, and any other value, or no extra, opens music.
     */
    private void initTabView() {
        initTableTabs();
        initTableContent();

        if (getIntent().getIntExtra("tabIndex", 0) == VIEW_SETUP) {
            tabHost.setCurrentTab(VIEW_SETUP);
            tabTag = "setup";
        } else {
            tabHost.setCurrentTab(VIEW_MUSIC);
            tabTag = "music";
        }
        // The listener is set after the first setCurrentTab, so the starting tab does not run
        // MyOnTabChangedListener.
        tabHost.setOnTabChangedListener(new MyOnTabChangedListener());
    }

    private void initViewPager() {
        pager = (ViewPager) findViewById(R.id.music_viewpager);

        // Each section is started as an embedded activity and its decor view becomes a page;
        // getView returns null if a start fails, and that null still goes into the list.
        viewMusic = getView("MusicActivity", new Intent(HomeActivity.this,
                MusicActivity.class));
        viewFav = getView("FavoriteActivity", new Intent(HomeActivity.this,
                FavoriteActivity.class));
        viewSettings = getView("SetupActivity", new Intent(HomeActivity.this,
                SetupActivity.class));
        viewSpeaker = getView("SpeakerActivity", new Intent(HomeActivity.this,
                SpeakerActivity.class));

        list.clear();

        list.add(viewMusic);
        list.add(viewFav);
        list.add(viewSettings);
        list.add(viewSpeaker);

        mNeteasePagerAdapter = new ScrollPagerAdapter(list);
        pager.setAdapter(mNeteasePagerAdapter);

        // The starting page follows the same tabIndex rule as the tabs, so tab and page agree from
        // the start.
        if (getIntent().getIntExtra("tabIndex", 0) == VIEW_SETUP) {
            pager.setCurrentItem(VIEW_SETUP);
        } else {
            pager.setCurrentItem(VIEW_MUSIC);
        }
        // Set after setCurrentItem, so the starting page does not run onPageSelected and
        // currentViewId keeps its earlier static value.
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The limit equals the page count, 4, so every section page stays built while the others
        // are shown.
        pager.setOffscreenPageLimit(list.size());// 左右各保持page_size个预加载view

        controlViewPagerSpeed();
    }

    // 更改ViewPager滚动效果
    private void controlViewPagerSpeed() {
        Field mField;
        try {
            // Replaces ViewPager's private mScroller field by reflection with a FixedSpeedScroller
            // whose duration comes from R.integer.viewpager_animTime; if the field can't be found
            // or set, the stack trace is printed and the default scroller stays.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mContext, new DecelerateInterpolator());
            mScroller.setmDuration(getResources().getInteger(
                    R.integer.viewpager_animTime));
            mField.set(pager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or resumes the embedded activity under the given id and returns its window's decor
     * view; any exception is logged and null is returned.
     */
    static View getView(String id, Intent intent) {
        try {
            return manager.startActivity(id, intent).getDecorView();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    private void initTableTabs() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Relies on the layout: the TabHost's first child is a RelativeLayout whose second child
        // is the TabWidget.
        RelativeLayout rl = (RelativeLayout) tabHost.getChildAt(0);
        tw = (TabWidget) rl.getChildAt(1);

        // All four indicators come from the same layout, whose first child is the icon and second
        // child the title.
        tabIndicator1 = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.home_tablehost_tabs, tw, false);
        ImageView bottom_iv = (ImageView) tabIndicator1.getChildAt(0);
        TextView bottom_title = (TextView) tabIndicator1.getChildAt(1);
        bottom_iv.setImageResource(R.drawable.menu_music_selector);
        bottom_title
                .setText(R.string.menu_music);

        tabIndicator2 = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.home_tablehost_tabs, tw, false);
        bottom_iv = (ImageView) tabIndicator2.getChildAt(0);
        bottom_title = (TextView) tabIndicator2.getChildAt(1);
        bottom_iv.setImageResource(R.drawable.menu_favorite_selector);
        bottom_title
                .setText(R.string.menu_favorite);

        tabIndicator3 = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.home_tablehost_tabs, tw, false);
        bottom_iv = (ImageView) tabIndicator3.getChildAt(0);
        bottom_title = (TextView) tabIndicator3.getChildAt(1);
        bottom_iv.setImageResource(R.drawable.menu_setup_selector);
        bottom_title
                .setText(R.string.menu_setup);

        tabIndicator4 = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.home_tablehost_tabs, tw, false);
        bottom_iv = (ImageView) tabIndicator4.getChildAt(0);
        bottom_title = (TextView) tabIndicator4.getChildAt(1);
        bottom_iv.setImageResource(R.drawable.menu_speaker_selector);
        bottom_title.setText(R.string.menu_speaker);
    }

    private void initTableContent() {
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // setup(manager) lets the TabHost use the LocalActivityManager; all four tabs point at the
        // same blank content view, because the real content lives in the ViewPager.
        tabHost.setup(manager);

        TabHost.TabSpec spec1 = tabHost.newTabSpec("music");
        spec1.setIndicator(tabIndicator1);
        spec1.setContent(R.id.tab_black_blank);
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec("favorite");
        spec2.setIndicator(tabIndicator2);
        spec2.setContent(R.id.tab_black_blank);
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec("setup");
        spec3.setIndicator(tabIndicator3);
        spec3.setContent(R.id.tab_black_blank);
        tabHost.addTab(spec3);

        TabHost.TabSpec spec4 = tabHost.newTabSpec("speaker");
        spec4.setIndicator(tabIndicator4);
        spec4.setContent(R.id.tab_black_blank);
        tabHost.addTab(spec4);

        // These click listeners take over the tab views' clicks, so each one must call
        // setCurrentTab itself; currentViewId is checked before the switch, so the first branch
        // runs only when the user taps the tab already shown and the section goes back to its
        // first fragment.
        tabWidget.getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentViewId == VIEW_MUSIC) {
                    MusicActivity.TurnToMusicFragment();
                }
                tabHost.setCurrentTab(VIEW_MUSIC);
            }
        });

        tabWidget.getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入喜欢界面查询一下喜欢列表，避免出现喜欢列表为空的情况
                if (currentViewId == VIEW_FAVORITE) {
                    Log.d(TAG, "favorite onclick ");
                    FavoriteActivity.TurnToMusicFragment();
                }
                // The favorite song list is requested again when it is null or empty, with the
                // same fixed identifier and 0 in both cases.
                if (MyFavoriteMusic.getInstance().getMusicList() != null) {
                    if (MyFavoriteMusic.getInstance().getMusicList().size() == 0) {
                        FavoriteControl
                                .getSetMusicListCommand(
                                        "c618853332765488968726c0c8f273064f5cf3b1",
                                        0);
                    }
                } else {
                    FavoriteControl
                            .getSetMusicListCommand(
                                    "c618853332765488968726c0c8f273064f5cf3b1",
                                    0);
                }
                tabHost.setCurrentTab(VIEW_FAVORITE);
            }
        });

        tabWidget.getChildAt(2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentViewId == VIEW_SETUP) {
                    Log.d(TAG, "setup onclick ");
                    SetupActivity.TurnToFirstFragment();
                }
                tabHost.setCurrentTab(VIEW_SETUP);
            }
        });

        // The speaker tab switches first and then calls changeToSpeakerTab, which needs
        // currentViewId already updated by the page change.
        tabWidget.getChildAt(3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "VIEW_SPEAKER onclick ");
                tabHost.setCurrentTab(VIEW_SPEAKER);
                changeToSpeakerTab();
            }
        });
    }

    /**
     * True only for language "zh" with country "cn" after lowercasing the country; for example
     * zh_TW gives false.
     */
    private boolean isZhCNLanguage() {
        String language = Locale.getDefault().getLanguage();
        String countryName = Locale.getDefault().getCountry().toLowerCase();
        if (language.equals("zh") && countryName.equals("cn")) {
            return true;
        }
        return false;
    }

    // 重建pager页面列表，并从from页滑动到to页
    private void changePagers(int from, final int to, boolean showAll) {
        View fromView = null;
        View toView = null;
        if (from == VIEW_MUSIC) {
            fromView = viewMusic;
        } else if (from == VIEW_FAVORITE) {
            fromView = viewFav;
        } else if (from == VIEW_SETUP) {
            fromView = viewSettings;
        } else if (from == VIEW_SPEAKER) {
            fromView = viewSpeaker;
        }
        if (to == VIEW_MUSIC) {
            toView = viewMusic;
        } else if (to == VIEW_FAVORITE) {
            toView = viewFav;
        } else if (to == VIEW_SETUP) {
            toView = viewSettings;
        } else if (to == VIEW_SPEAKER) {
            toView = viewSpeaker;
        }
        list.clear();
        if (showAll) {
            list.add(viewMusic);
            list.add(viewFav);
            list.add(viewSettings);
            list.add(viewSpeaker);
        } else if (from > to) {
            list.add(toView);
            list.add(fromView);
        } else {
            list.add(fromView);
            list.add(toView);
        }
        Log.i(TAG, "changePagers list:" + list.size() + ":" + list);
        pager.getAdapter().notifyDataSetChanged();
        // The pager first jumps to from without animation; the animated move to to is posted 100
        // ms later so it runs as a separate step, and only when from and to differ.
        pager.setCurrentItem(from, false);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
        pager.setOffscreenPageLimit(list.size());
        controlViewPagerSpeed();
        if (from != to) {
            pager.postDelayed(new Runnable() {
                public void run() {
                    pager.setCurrentItem(to, true);
                }
            }, 100);
        }
    }

    public class MyOnTabChangedListener implements OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            Log.i(TAG, "==========onTabChanged: " + tabId);
            if (tabId.equals("music")) {
                Log.i("HomeActivity", "MusicActivity.peekStackItem() = " + MusicActivity.peekStackItem());
                // The search UI follows the music stack's top fragment: the more-speaker,
                // more-favorite and radiko cases leave the action bar as it is; browsing fragments
                // that support search show the search button; search fragments show the search
                // field.
                if ((MusicActivity.peekStackItem() instanceof PadMusicMoreSpkFragment) || (MusicActivity.peekStackItem() instanceof PadMusicMoreFavFragment) || MusicActivity.isRadikoFragmentInStack()) {
                } else if ((MusicActivity.peekStackItem() instanceof LocalMusicWhiteFragment)
                        || (MusicActivity.isUsbFragmentInStack() && !MusicActivity.isUsbSearchFragmentInStack())
                        || (MusicActivity.peekStackItem() instanceof DeviceShareFragment) && ((DeviceShareFragment) MusicActivity.peekStackItem()).isSearchable
                        ||(MusicActivity.isHomeTemplateFragmentInStack()&&!MusicActivity.isSearchHomeTemplateFragmentInStack())) {
                    MusicActivity.showActionbarSearchBtn();
                }else if (MusicActivity.peekStackItem() instanceof LocalMusicWhiteSearchFragment
                        || MusicActivity.peekStackItem() instanceof UsbWhiteSearchFragment || MusicActivity.peekStackItem() instanceof DeviceShareSearchFragment || MusicActivity.peekStackItem() instanceof SearchHomeTemplateFragment){
                    MusicActivity.showActionbarSearch();
                }

                // Switching without animation fires onPageSelected, which updates currentViewId
                // before the checks below read it.
                pager.setCurrentItem(VIEW_MUSIC, false);
                // MusicDeviceFragment on top clears MainActionbarManager.aviMusic and shows the
                // search button; GlobalSearchFragment on top shows the search field.
                if (MusicActivity.peekStackItem() instanceof MusicDeviceFragment
                        && currentViewId == VIEW_MUSIC) {
                    Log.d(TAG, "the musicdevicefragment set title");
                    MainActionbarManager.aviMusic = null;
                    MusicActivity.showActionbarSearchBtn();
                } else if (MusicActivity.peekStackItem() instanceof GlobalSearchFragment){
                    MusicActivity.showActionbarSearch();

                }
                MusicActivity.am.showActionbarView(tabTag, tabId);
            } else if (tabId.equals("favorite")) {

                // Leaving music hides its search button, search field and soft keyboard, because
                // the search field belongs to the music action bar.
                MusicActivity.hideActionbarSearchBtn();
                MusicActivity.hideActionbarSearch();
                MusicActivity.hideSoftInputKeyBoard((EditText) MusicActivity
                        .getActionbarSearch().findViewById(
                                R.id.FileTopbarSearch));
                // Opening favorites asks for the count of all music sets, the music sets
                // themselves and the current group's last-played song count.
                FavoriteControl.getAllMusicSetCountCommand();
                FavoriteControl.getMusicSetCommand();
                LastPlayListControl.getCurrGrpLastPlayListSongCountCommand();
                pager.setCurrentItem(VIEW_FAVORITE, false);
                if (FavoriteActivity.peekStackItem() instanceof FavoriteMainFragment
                        && currentViewId == VIEW_FAVORITE) {
                    MainActionbarManager.aviFavorite = null;
                }
                FavoriteActivity.am.showActionbarView(tabTag, tabId);
            } else if (tabId.equals("setup")) {

                MusicActivity.hideActionbarSearchBtn();
                MusicActivity.hideActionbarSearch();
                MusicActivity.hideSoftInputKeyBoard((EditText) MusicActivity
                        .getActionbarSearch().findViewById(
                                R.id.FileTopbarSearch));
                pager.setCurrentItem(VIEW_SETUP, false);
                if (SetupActivity.peekStackItem() instanceof SetupMainFragment
                        && currentViewId == VIEW_SETUP) {
                    MainActionbarManager.aviSetup = null;
                }
                Log.d(TAG, "test the Str is null");
                SetupActivity.am.showActionbarView(tabTag, tabId);
            } else if (tabId.equals("speaker")) {
                MusicActivity.hideActionbarSearchBtn();
                MusicActivity.hideActionbarSearch();
                MusicActivity.hideSoftInputKeyBoard((EditText) MusicActivity
                        .getActionbarSearch().findViewById(
                                R.id.FileTopbarSearch));
                pager.setCurrentItem(VIEW_SPEAKER, false);

                if (SpeakerActivity.peekStackItem() instanceof SpeakerMainFragment
                        && currentViewId == VIEW_SPEAKER) {
                    MainActionbarManager.aviSpeaker = null;
                }
                // The group list is requested only when the speaker list exists but is empty; a
                // null list sends no request.
                if (SpeakerManager.getAllSpeakerList() != null
                        && SpeakerManager.getAllSpeakerList().size() == 0) {
                    Log.i(TAG, "SpeakerManager.getAllSpeakerList().size() == 0, request group list data.");
                    SpeakerGroupControl.getGroupListCommand();
                }

                SpeakerActivity.am.showActionbarView(tabTag, tabId);
            }
            // Saves this tab id so the next change can pass it as the previous tab.
            tabTag = tabId;
        }
    }

    // pager与tab绑定
    public class MyOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            Log.i(TAG, "onPageSelected==========");
            // Setting the tab to the page already selected does not fire onTabChanged again, so
            // the tab and pager do not call each other in a loop.
            currentViewId = position;
            tabHost.setCurrentTab(position);
            
            // Every time favorites becomes the selected page, the scene list is requested again
            // after 2000 ms.
            if (position == VIEW_FAVORITE) {
                final Handler Favorite_handler = new Handler();
                Runnable favrun = new Runnable() {
                    public void run() {
                        SpeakerGroupControl.getSceneListCommand("sonica");
                    }
                };
                Favorite_handler.postDelayed(favrun, 2000);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i(TAG, "onPageScrollStateChanged");
            // When a scroll state change leaves the speaker main fragment showing with a non-empty
            // speaker list, changeToSpeakerTab may show the grouping tip.
            if (SpeakerActivity.peekStackItem() instanceof SpeakerMainFragment
                    && currentViewId == VIEW_SPEAKER) {
                if (null != SpeakerManager.getAllSpeakerList()
                        && SpeakerManager.getAllSpeakerList().size() > 0) {
                    changeToSpeakerTab();
                }
            }
        }
    }

    /**
     * Shows the speaker-grouping tip once, anchored on the first row of the speaker list; it needs
     * the speaker main fragment on top, the speaker page current and a non-empty speaker list.
     */
    private void changeToSpeakerTab() {
        if ((SpeakerActivity.peekStackItem() instanceof SpeakerMainFragment)
                && (currentViewId == VIEW_SPEAKER)) {
            if (null != SpeakerManager.getAllSpeakerList()
                    && SpeakerManager.getAllSpeakerList().size() > 0) {
                SharedPreferences airpreferences = mContext
                        .getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
                // The flag is kept as the string "true" rather than a boolean; it defaults to
                // "false", and only the exact string "true" stops the tip.
                String showSpeakerGroupingTips = airpreferences.getString(
                        "noLongerSpeakerGroupingTips", "false");
                Log.i(TAG,
                        "onTabChanged noLongerSpeakerGroupingTips: "
                                + showSpeakerGroupingTips);
                if (null != showSpeakerGroupingTips
                        && !showSpeakerGroupingTips.equals("true")) {
                    // 显示speaker分组新手引导提示
                    Log.i(TAG, "show speaker grouping dialog, show SpeakerTipsActivity");
                    WindowManager wm = getWindowManager();
                    int screenWidth = wm.getDefaultDisplay().getWidth();
                    int screenHeight = wm.getDefaultDisplay().getHeight();
                    Log.i(TAG, "\ufffd\ufffd\u013b\ufffd\ufffd\u0223\ufffd\ufffd\ufffd\ufffd\u0623\ufffd: " + screenWidth
                            + ", \ufffd\ufffd\u013b\ufffd\u07f6\u0223\ufffd\ufffd\ufffd\ufffd\u0623\ufffd: " + screenHeight);

                    // Width and height are read again from DisplayMetrics, which also gives the
                    // density passed to HighLightView for placing the tip.
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                    float density = dm.density;
                    Log.i(TAG, "\ufffd\ufffd\u013b\ufffd\ufffd\u0223\ufffd\ufffd\ufffd\ufffd\u0623\ufffd: " + screenWidth
                            + ", \ufffd\ufffd\u013b\ufffd\u07f6\u0223\ufffd\ufffd\ufffd\ufffd\u0623\ufffd: " + screenHeight
                            + ", \ufffd\ufffd\u013b\ufffd\u0736\ufffd: " + density
                            + ", \ufffd\ufffd\u013b\ufffd\u0736\ufffdDPI: " + dm.densityDpi);

                    boolean isZhCN = isZhCNLanguage();

                    if((null != SpeakerActivity.peekStackItem()) && (SpeakerActivity.peekStackItem() instanceof SpeakerMainFragment)){
                        SpeakerMainFragment tmpFragment = (SpeakerMainFragment) SpeakerActivity.peekStackItem();
                        if (null != tmpFragment
                                && null != tmpFragment.getExpandableListView()) {
                            // The first visible child of the expandable list is the anchor; it is
                            // null when the list has no laid-out row yet.
                            View v = tmpFragment.getExpandableListView()
                                    .getChildAt(0);
                            Log.i(TAG,
                                    "fragment.getExpandableListView().getChildAt(0): "
                                            + tmpFragment.getExpandableListView()
                                            .getChildAt(0));

                            if (null != v) {
                                Log.i(TAG, "speaker[0] area width: " + v.getWidth() + ", height: " + v.getHeight());

                                HighLightView testView = new HighLightView(mContext);
                                testView.showTipForView(
                                        v,
                                        getResources()
                                                .getString(
                                                        R.string.speaker_grouping_tips_content),
                                        density, isZhCN, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });

                            // The no-longer flag is written only inside the branch where the
                            // anchor row existed and the tip was shown, so when there is no row
                            // the tip is tried again next time.
                            SharedPreferences popPreferences = mContext
                                    .getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
                            Editor popEditor = popPreferences.edit();
                            popEditor.putString("noLongerSpeakerGroupingTips",
                                    "true");
                            popEditor.commit();
                        }
                        }
                    }
                }
            }
        }
    }

    /**
     * Back first closes the drawer's playlist, then the drawer itself, and only with the drawer
     * closed does it go to the current section's own back stack.
     */
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        if (mDrawer.isOpened()) {
            if (nowplayingPage.isPlaylistShown()) {
                nowplayingPage.hidePlaylistView();
            } else {
                // canMove is set before animateClose so the drawer may move, and
                // moveBottomTabStart brings the tab bar back up with the closing animation.
                mDrawer.canMove = true;
                mDrawer.animateClose();
                moveBottomTabStart();
            }
            return;
        }
        // The pager index picks the section; any index outside the four sections exits the app
        // through ApplicationManager.
        int currentItem = pager.getCurrentItem();
        Log.i(TAG, "onBackPressed currentitem is " + currentItem);
        if (currentItem == VIEW_MUSIC) {
            MusicActivity.back(DEVICE_BACK);
        } else if (currentItem == VIEW_FAVORITE) {
            FavoriteActivity.back(DEVICE_BACK);
        } else if (currentItem == VIEW_SETUP) {
            SetupActivity.back(DEVICE_BACK);
        } else if (currentItem == VIEW_SPEAKER) {
            SpeakerActivity.back();
        } else {
            ApplicationManager.getInstance().exit();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        // Hides the search keyboard before the activity pauses.
        SearchHomeTemplateFragment.hideInputKeyBoard();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "<onStop> start");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        // Pending messages and runnables are removed and the static field cleared, so later
        // senders see null rather than posting to a destroyed activity.
        if (mMsghandler != null) {
            mMsghandler.removeCallbacksAndMessages(null);
            mMsghandler = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        Log.d(TAG, "the finish called");
    }

    public void initDMRSelectionViaName(String name) {
        // Selects the DLNA renderer by friendly name through DlnaIpHelper.
        DlnaIpHelper.selectDMRViaFriendlyName(name, mContext);
    }

    public void initDMRSelectionViaIp(String ip) {
        // Selects the DLNA renderer by player IP through DlnaIpHelper; onResume uses this with the
        // selected speaker's IP.
        DlnaIpHelper.selectDMRViaPlayerIp(ip, mContext);
    }

    /**
     * Keeps one WifiSpeakerList entry per network SSID in LaunchActivity.wifiSpeakerList: the
     * first entry whose SSID matches gets the searched speakers and the selected speaker's IP, and
     * if none matches a new entry is appended.
     */
    public void initWifiSpeakerList() {
        WifiManager wifiManager = (WifiManager) getSystemService("wifi");
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String currssid = wifiInfo.getSSID();
        boolean exist = false;
        WifiSpeakerList ws = null;
        for (int i = 0; i < LaunchActivity.wifiSpeakerList.size(); i++) {
            // The loop stops at the first matching SSID, so later duplicates of the same SSID are
            // never updated.
            if (currssid.equals(LaunchActivity.wifiSpeakerList.get(i).getSsid())) {
                Log.i(TAG, "exist,currIP is "
                        + LaunchActivity.wifiSpeakerList.get(i).getCurrIP());
                ws = LaunchActivity.wifiSpeakerList.get(i);
                ws.setSpeakerList(SpeakerManager.getInstance().
                        getSearchedSpeakerList());
                ws.setCurrIP(SpeakerManager.getSelectedSpeaker().getIp_addr());
                exist = true;
                break;
            }
        }
        if (!exist) {
            Log.i(TAG, "first add wifi speakerlist");
            ws = new WifiSpeakerList();
            ws.setSsid(currssid);
            ws.setSpeakerList(SpeakerManager.getInstance()
                    .getSearchedSpeakerList());
            ws.setCurrIP(SpeakerManager.getSelectedSpeaker().getIp_addr());
            Log.i(TAG, "first add wifi speakerlist,ip is " + ws.getCurrIP());
            LaunchActivity.wifiSpeakerList.add(ws);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode is:" + requestCode);
        Log.d(TAG, "resultCode is:" + resultCode);
        Log.d(TAG, "data is:" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled: a cancelled result finishes this activity and OK does
        // nothing; the upgrade screens are started with request code -1, and a negative code means
        // no result comes back.
        if (requestCode == 100) {
            switch (resultCode) {
                case RESULT_OK:
                    break;
                case RESULT_CANCELED:
                    Log.i(TAG, " onActivityResult RESULT_CANCELED, finish.");
                    finish();
                    break;
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent event is " + event);
        // A back key-down is routed to onBackPressed and reported handled, so it goes through this
        // class's section routing before the window would dispatch it further.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                && KeyEvent.ACTION_DOWN == event.getAction()) {
            onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    private void initNowplayingMinibar() {
        // The minibar is created once and rebuilt only if its view has been lost.
        if (null == minibar || minibar.mView == null) {
            minibar = new HomeMinibar(mContext,
                    findViewById(R.id.nowplaying_minibar));
        }
    }

    private void initSlidingDrawer() {
        mDrawer = (MySlidingDrawer) findViewById(R.id.sliding);
        initNowplayingPage();
        // The tab bar is brought in front of the drawer so it stays visible while it slides, and
        // focus goes to the minibar title.
        tabWidget.bringToFront();
        findViewById(R.id.nowplaying_minibar_title).requestFocusFromTouch();
        mDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                if (MusicActivity.peekStackItem() instanceof LocalMusicWhiteFragment) {
                    MusicActivity.hideActionbarSearchBtn();
                }
                Log.i(TAG,
                        "SlidingDrawer setOnDrawerOpenListener setTop:"
                                + (tabTop + tabHeight));
                // When the drawer opens, the tab bar is parked one tab height below its resting y,
                // out of view.
                tabWidget.setY(tabTop + tabHeight);
                mDrawerIsOpened = true;

                findViewById(R.id.nowplaying_music_title).requestFocusFromTouch();

            }
        });

        mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                if (MusicActivity.peekStackItem() instanceof LocalMusicWhiteFragment
                        && currentViewId == VIEW_MUSIC) {
                    MusicActivity.showActionbarSearchBtn();
                }
                Log.i(TAG, "SlidingDrawer setOnDrawerCloseListener setTop:"
                        + tabTop);
                // When the drawer closes, the tab bar goes back to its resting y, and the search
                // button returns only if the music page shows LocalMusicWhiteFragment.
                tabWidget.setY(tabTop);
                mDrawerIsOpened = false;

                findViewById(R.id.nowplaying_minibar_title).requestFocusFromTouch();
            }
        });

        mDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                Log.i(TAG, "SlidingDrawer onScrollStarted");
                tabWidget.bringToFront();
                // The tab height is captured once, but tabTop is re-read from the pager's bottom
                // at the start of every scroll.
                if (tabHeight == 0) {
                    tabHeight = tabWidget.getHeight();
                }
                tabTop = pager.getBottom();
            }

            @Override
            public void onScrollEnded() {
                Log.i(TAG, "SlidingDrawer onScrollEnded");
                if (mDrawerIsOpened || mDrawer.isOpened()) {
                    findViewById(R.id.nowplaying_music_title).requestFocusFromTouch();
                } else {
                    findViewById(R.id.nowplaying_minibar_title).requestFocusFromTouch();
                }
            }
        });
        // Drives the tab bar from drawer touches and decides whether a touch on the open drawer is
        // a drag, a tap on the down button or a tap on the cover.
        OnTouchListener mOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int sreenWidth = ApplicationManager.getInstance().getSreenWidth();
                int sreenHeight = ApplicationManager.getInstance().getSreenHeight();
                tabWidget.bringToFront();

                int y = (int) event.getY();
                int x = (int) event.getX();
                Log.d(TAG, "mDrawer action:" + event.getAction() + " x:" + x
                        + " y:" + y);

                // Any touch on the drawer hides the bottom volume bar at once.
                if (bvCtrl.getVisibility() == View.VISIBLE) {
                    bvCtrl.setVisibility(View.INVISIBLE);
                }

                // Falls back to the tab bar's own top and height if no scroll has set them yet, so
                // moveBottomTab never starts from zero.
                if (tabTop == 0 || tabHeight == 0) {
                    tabTop = tabWidget.getTop();
                    tabHeight = tabWidget.getHeight();
                }
                View frame = findViewById(R.id.nowplaying_cover_frame);
                Rect frameex = new Rect();
                frame.getHitRect(frameex);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isCoverClick = true;
                    offsetY = mDrawer.getHandle().getBottom();
                    if (mDrawer.isOpened()) {
                        // On tablets the cover's hit rect is shifted by its on-screen location: a
                        // rect of (0,0,400,400) at screen point (100,300) becomes left 100, right
                        // 500, bottom 650, with top left as it was.
                        if (ApplicationManager.getInstance().isTablet()) {
                            int[] location = new int[2];
                            frame.getLocationOnScreen(location);
                            int left = location[0];
                            int top = location[1];
                            frameex.right += left;
                            frameex.bottom += (top - 50);
                            frameex.left = left;
                        }
                        Log.d(TAG, "mDrawer frameex.left:" + frameex.left
                                + " frameex.right" + frameex.right
                                + " frameex.top" + frameex.top
                                + " frameex.bottom" + frameex.bottom);
                        // A down outside the cover on an open drawer is consumed here, so the
                        // drawer's own touch handling never receives it.
                        if (!frameex.contains(x, y)) {
                            Log.d(TAG, "mDrawer !frameex.contains(x, y)");
                            return true;
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mDrawer.isOpened()) {
                        Rect down = new Rect();
                        if (ApplicationManager.getInstance().isTablet()) {
                            findViewById(R.id.nowplaying_down_pad).getHitRect(
                                    down);
                            // On tablets the down button's hit area grows by 2.25% of the screen
                            // height to the right and bottom: 2000 px gives 45 px.
                            int extra = (int) (sreenHeight * 0.0225f);
                            down.right = down.right + extra;
                            down.bottom += extra;
                        } else {
                            findViewById(R.id.nowplaying_down)
                                    .getHitRect(down);
                        }
                        // A release on the down button lets the drawer move and close, starts the
                        // tab animation and passes the event on; any other release locks the
                        // drawer in place.
                        if (down.contains(x, y)) {
                            Log.d(TAG, "mDrawer down click.");
                            mDrawer.canMove = true;
                            moveBottomTabStart();
                            return false;
                        } else {
                            mDrawer.canMove = false;
                        }

                        // The cover tap counts only if the handle did not move since the down
                        // event.
                        if (frameex.contains(x, y)) {
                            if (isCoverClick) {
                                nowplayingPage.coverOnClick();
                            }
                        }
                        if (!isCoverClick) {
                            isCoverClick = true;
                        }
                    }

                    // Every release starts the timer that moves the tab bar along with the
                    // drawer's settling animation.
                    moveBottomTabStart();
                } else {
                    Log.d(TAG,
                            "mDrawer offsetY:" + offsetY + " getBottom:"
                                    + mDrawer.getHandle().getBottom());
                    // On a move, a change in the handle's bottom marks the gesture as a drag, not
                    // a cover tap, and moves the tab bar to match.
                    if (offsetY != mDrawer.getHandle().getBottom()) {
                        offsetY = mDrawer.getHandle().getBottom();
                        isCoverClick = false;
                        moveBottomTab(mDrawer.getHandle().getBottom());
                    }
                }
                return false;
            }
        };
        mDrawer.setOnTouchListener(mOnTouchListener);
    }

    private void initNowplayingPage() {
        // The now-playing page needs the minibar's view, so initNowplayingMinibar must run first.
        if (null == nowplayingPage || nowplayingPage.mView == null) {
            nowplayingPage = new NowplayingPage(mContext,
                    findViewById(R.id.page_nowplaying), minibar.mView);
        }
    }

    /**
     * Places the tab bar at tabTop plus tabHeight times (1 - offsetY / tabTop): with tabTop 1000
     * and height 100, handle bottom 1000 gives y 1000, 500 gives 1050 and 0 gives 1100, fully
     * below.
     */
    private void moveBottomTab(int offsetY) {
        Log.i(TAG, "moveBottomTab y:" + offsetY + " tabTop:" + tabTop
                + " tabHeight:" + tabHeight);

        tabWidget.setY(tabTop + (int) (tabHeight * (1.0 - (float) offsetY
                / tabTop)));
    }

    /**
     * Follows the drawer's animation by moving the tab bar every 16 ms, about 60 times a second,
     * on the UI thread through mDrawer.post.
     */
    private void moveBottomTabStart() {
        if (moveBottomTabTimer != null) {
            moveBottomTabTimer.cancel();
        }
        moveBottomTabTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mDrawer.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG,
                                "ismAnimating:" + mDrawer.ismAnimating());
                        // While the drawer is animating the bar tracks the handle; once it stops,
                        // cancel() here belongs to the enclosing TimerTask and ends further runs,
                        // while the Timer itself is cancelled on the next call.
                        if (mDrawer.ismAnimating()) {
                            moveBottomTab(mDrawer.getHandle().getBottom());
                        } else {
                            cancel();
                        }
                    }
                });
            }
        };
        moveBottomTabTimer.schedule(timerTask, 0, 16);
    }

    private void initActionBar() {

    }

    private void playNowplayingIcon(Button button) {

    }

    private void initButtomVolumeControl() {
        // Finds the bottom volume bar's speaker label, more button, mute button and seek bar, then
        // wires their listeners.
        bvCtrl = (LinearLayout) findViewById(R.id.buttom_volume_ctrl);
        txSpeaker = (TextView) bvCtrl.findViewById(R.id.buttom_volume_spk);
        volMore = (ImageButton) bvCtrl.findViewById(R.id.nowplaying_btn_vol_more);
        volMute = (ImageButton) bvCtrl.findViewById(R.id.nowplaying_btn_vol);
        barVolume = (SeekBar) bvCtrl.findViewById(R.id.nowplaying_vol_seekbar);
        mButtonListen();
    }

    /**
     * Called for a volume key on phones: shows the bar with the current group's nickname, restarts
     * the hide countdown and sets the bar to the stored volume.
     */
    private void volumeControl() {
        Log.i(TAG, "volumeControl");
        if (SpeakerManager.getCurrGroup() != null) {
            txSpeaker.setText(SpeakerManager.getCurrGroup().getGroupNickName());
        }

        if (bvCtrl.getVisibility() == View.INVISIBLE) {
            bvCtrl.setVisibility(View.VISIBLE);
            bvCtrl.bringToFront();
        }
        volumeLockTimer();
        barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
    }

    /**
     * Sets mute on every speaker of the current group and on NowplayingFileInfo, and stores the
     * state as the seek bar's tag; this requires a current group.
     */
    private void changeAllSpeakerMute(boolean isMute) {
        List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup()
                .getSpeakerList();
        for (int i = 0; i < speakerList.size(); i++) {
            speakerList.get(i).setMute(isMute);
            Log.i(TAG, "changeAllSpeakerMute speaker_" + i + ":" + isMute);
        }
        NowplayingFileInfo.setMute(isMute);
        if (isMute) {
            barVolume.setTag(isMute);
        } else {
            barVolume.setTag(isMute);
        }
    }

    private void mButtonListen() {
        if (SpeakerManager.getCurrGroup() != null) {
            txSpeaker.setText(SpeakerManager.getCurrGroup().getGroupNickName());
        }
        // The bar consumes all touches so taps on it don't reach the views behind.
        bvCtrl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        volMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NowplayingVolumeActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Toggles mute from NowplayingFileInfo, updates local state and icon, sends the mute or
        // unmute command for the current group, then tells the now-playing screens to refresh
        // their volume views.
        volMute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeLockTimer();
                // 修改静音状态
                boolean isMute = NowplayingFileInfo.isMute();
                isMute = !isMute;
                changeAllSpeakerMute(isMute);
                if (isMute) {
                    volMute.setImageResource(R.drawable.play_icn_speaker_mute);
                    Log.i(TAG, "SpeakerManager.getCurrGroup().getGroupFullName() = " + SpeakerManager.getCurrGroup().getGroupFullName());
                    SpeakerVolumeControl
                            .setGroupSpeakerMuteCommand(SpeakerManager
                                    .getCurrGroup().getGroupFullName());
                } else {
                    volMute.setImageResource(R.drawable.play_icn_speaker);
                    SpeakerVolumeControl
                            .setGroupSpeakerUnmuteCommand(SpeakerManager
                                    .getCurrGroup().getGroupFullName());
                }

                // 同步音量
                NowplayingPage.mMsghandler
                        .sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
                // NowplayingPage.mMsghandler is used without a check, while the TidalMainActivity
                // and TidalNowplayingActivity handlers are notified only when present.
                if (TidalMainActivity.mHandler != null) {
                    TidalMainActivity.mHandler
                            .sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                }
                if (TidalNowplayingActivity.mMsghandler != null) {
                    TidalNowplayingActivity.mMsghandler
                            .sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                }
            }
        });

        barVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar restarts the hide countdown; isVolLock is not cleared here.
                volumeLockTimer();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isVolLock = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags send commands, so setProgress calls from this class never echo
                // back to the speakers.
                if (fromUser) {
                    if (null == SpeakerManager.getCurrGroup()) {
                        Log.w(TAG, "CurrGroup is null.");
                        return;
                    }
                    Log.i(TAG, "onProgressChanged progress:" + progress);
                    // The group volume command carries the current time in milliseconds as a
                    // string, then GroupClass updates the local speaker volumes.
                    SpeakerVolumeControl
                            .setGroupSpeakerSoundCommand(SpeakerManager
                                            .getCurrGroup().getGroupFullName(),
                                    progress, Long.toString(System
                                            .currentTimeMillis()));

                    GroupClass.changeSpeakersVolume(progress);

                    // 同步音量
                    NowplayingPage.mMsghandler
                            .sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
                    if (TidalMainActivity.mHandler != null) {
                        TidalMainActivity.mHandler
                                .sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                    }
                    if (TidalNowplayingActivity.mMsghandler != null) {
                        TidalNowplayingActivity.mMsghandler
                                .sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
                    }
                }
            }
        });
    }

    /**
     * Sets the mute icon and the seek bar tag from NowplayingFileInfo's mute state.
     */
    private void updateMuteState() {
        // 同步静音状态
        boolean isMute = NowplayingFileInfo.isMute();
        if (isMute) {
            volMute.setImageResource(R.drawable.play_icn_speaker_mute);
            barVolume.setTag(isMute);
        } else {
            volMute.setImageResource(R.drawable.play_icn_speaker);
            barVolume.setTag(isMute);
        }
    }

    private Timer volumeTimer = null;
    private TimerTask task = null;
    /**
     * cnt counts 100 ms steps left before the volume bar hides; 30 steps make about 3 seconds.
     */
    private int cnt = 30;

    /**
     * Restarts the hide countdown: an existing task is cancelled and replaced, the Timer is made
     * once and reused, and cnt is reset to 30.
     */
    private void volumeLockTimer() {
        Log.i(TAG, "volumeLockTimer");
        if (volumeTimer != null && task != null) {
            boolean isCancelable = task.cancel();
            Log.i(TAG, "isCancelable = " + isCancelable);
            task = new MyTimerTask();
        }
        if (task == null) {
            task = new MyTimerTask();
        }
        if (volumeTimer == null) {
            volumeTimer = new Timer();
        }
        // Resetting cnt also lengthens a countdown that is already running, since the task's loop
        // reads the same field.
        cnt = 30;
        volumeTimer.schedule(task, 0, 10);
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // The first run blocks, sleeping 100 ms per step until cnt reaches 0, then posts to
            // the UI handler and cancels itself, so the 10 ms period never gives a second run.
            while (cnt > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                --cnt;
            }
            handler.sendEmptyMessage(0);
            cancel();
        }
    }

    /**
     * Created on the main thread, so the volume bar is hidden on the UI thread after the timer
     * thread's countdown.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (bvCtrl.getVisibility() == View.VISIBLE) {
                bvCtrl.setVisibility(View.INVISIBLE);
            }
        }

    };

    /**
     * Used on group-volume messages: refreshes the bar unless the user is dragging, then the mute
     * icon and bypass state.
     */
    private void updateGroupVolume() {
        Log.i(TAG,
                "updateGroupVolume isVolLock:" + isVolLock + " groupVolume:"
                        + NowplayingFileInfo.getVolume());

        if (!isVolLock) {
            barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
        }
        updateMuteState();
        updateBypassMode();
    }

    private void updateBypassMode() {

        // 更新RCA直通模式下无法操控音量的问题，及模式退出后恢复音量操作
        if (NowplayingFileInfo.isBypassWork()
                && SpeakerManager.getCurrGroup().getSpeakerListSize() == 1 ) {
            // In bypass mode with a single-speaker group, the bar is disabled, dimmed to 0.2 alpha
            // and pinned at 100; otherwise it is enabled, fully opaque and set to the stored
            // volume; the current group is read without a null check.
            Log.w(TAG, "RCA bypass, disable volume");
            barVolume.setEnabled(false);
            barVolume.setAlpha(0.2f);
            barVolume.setProgress(100);
        } else {
            // RCA非直通播放模式，或退出直通模式后恢复音量操作
            barVolume.setEnabled(true);
            barVolume.setAlpha(1.0f);
            barVolume.setProgress(NowplayingFileInfo.getVolume().intValue());
        }
    }

    private void playMusicInBg() {
        // Starts MusicService with an explicit intent.
        Intent serviceIntent = new Intent(this, MusicService.class);
        startService(serviceIntent);
    }

    /**
     * Only one popup is remembered; a new value replaces the old without dismissing it.
     */
    public static void setCurPopupMenu(Object object){
        curPopupMenu = object;
    }

    public static Object getCurPopupMenu(){
        return curPopupMenu;
    }

    /**
     * Dismisses the remembered popup by type and always clears the reference, even for a Dialog
     * that is not one of the five pad popup classes and so stays shown.
     */
    public static void dismissCurPopupMenu(){
        if(null != curPopupMenu){
            if(curPopupMenu instanceof PopupMenu){
                PopupMenu popupMenu = (PopupMenu) curPopupMenu;
                popupMenu.dismiss();
            }else if(curPopupMenu instanceof Dialog){
                if((HomeActivity.getCurPopupMenu() instanceof PadMusicListPopupMenu) ||
                        (HomeActivity.getCurPopupMenu() instanceof PadMusicPopupMenu) ||
                        (HomeActivity.getCurPopupMenu() instanceof PadMusicRadioPopupMenu) ||
                        (HomeActivity.getCurPopupMenu() instanceof NowplayingPadPopupMenu) ||
                        (HomeActivity.getCurPopupMenu() instanceof SpeakerBottomPopupMenuPad)){
                    Dialog bottomDialog = (Dialog) curPopupMenu;
                    bottomDialog.dismiss();
                }
            }else if(curPopupMenu instanceof PopupWindow){
                PopupWindow popupwindow = (PopupWindow) curPopupMenu;
                popupwindow.dismiss();
            }
            curPopupMenu = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "<onConfigurationChanged> start");
        super.onConfigurationChanged(newConfig);
        // Only tablets react: the music, favorite and setup sections and the now-playing page
        // re-lay out, and any popup is dismissed.
        if (ApplicationManager.getInstance().isTablet()) {
            Log.i(TAG, "onConfigurationChanged, isOrientionPortrait: " + ApplicationManager.isOrientionPortrait());
            Log.i(TAG, "onConfigurationChanged, tabTop: " + tabTop);
            MusicActivity.onOrientationChanged();
            FavoriteActivity.onOrientationChanged();
            SetupActivity.onOrientationChanged();
            if (nowplayingPage != null) {
                nowplayingPage.changeOrientation();
            }
            dismissCurPopupMenu();//消除从轮换模式切换回来时遗留下来的弹窗
        }
    }

    public class HomeActivityMsghandler extends Handler {
        /**
         * The activity is held weakly, so a message arriving after the activity is gone is dropped
         * at the top of handleMessage.
         */
        private final WeakReference<HomeActivity> mHomeActivity;

        public HomeActivityMsghandler(HomeActivity homeActivity) {
            mHomeActivity = new WeakReference<HomeActivity>(homeActivity);
        }

        @Override
        public void handleMessage(final Message msg) {

        	HomeActivity homeActivity = mHomeActivity.get();
        	if(null == homeActivity){
        		return;
        	}

            // The upgrade intent is built for every message but only started by the upgrade
            // branches.
            Intent upgradeActivity = new Intent(HomeActivity.this, UpgradeActivityWhite.class);
            switch (msg.what) {
                case PLAY_VOLUME_KEY_MSG:
                    Log.i(TAG, "PLAY_VOLUME_KEY_MSG");

                    // The volume bar appears for volume keys only on phones and only while the
                    // drawer is closed.
                    if (!ApplicationManager.getInstance().isTablet()
                            && !mDrawerIsOpened) {
                        volumeControl();
                    }

                    break;
                case PLAY_MUTE_INFO_MSG:
                    updateMuteState();
                    break;
                case PLAY_GROUP_VOLUME_CHANGE_MSG:
                    updateGroupVolume();
                    break;
                // Each upgrade start opens UpgradeActivityWhite with the begin-from and type
                // extras, but only while the app is in the foreground; in the background it only
                // logs and the request is dropped.
                case MSG_NETWORK_UPGRADE_START:
                    upgradeActivity.putExtra("upgradeBeginFrom", "notupgradeing");
                    upgradeActivity.putExtra("upgradeType", "networkupgrade");
                    if (ApplicationManager.isApplicationBackground(HomeActivity.this.getApplicationContext())) {
                        Log.w(TAG, "<HomeActivityMsghandler.handleMessage.MSG_NETWORK_UPGRADE_START> app is in background");
                    } else {
                        startActivityForResult(upgradeActivity, -1);
                    }
                    break;
                case MSG_USB_UPGRADE_START:
                    upgradeActivity.putExtra("upgradeBeginFrom", "notupgradeing");
                    upgradeActivity.putExtra("upgradeType", "usbupgrade");
                    if (ApplicationManager.isApplicationBackground(HomeActivity.this.getApplicationContext())) {
                        Log.w(TAG, "<HomeActivityMsghandler.handleMessage.MSG_USB_UPGRADE_START> app is in background");
                    } else {
                        startActivityForResult(upgradeActivity, -1);
                    }
                    break;
                case MSG_SPEAKERS_UPGRADE_START:
                    upgradeActivity.putExtra("upgradeBeginFrom", "notupgradeing");
                    upgradeActivity.putExtra("upgradeType", "speakersupgrade");
                    if (ApplicationManager.isApplicationBackground(HomeActivity.this.getApplicationContext())) {
                        Log.w(TAG, "<HomeActivityMsghandler.handleMessage.MSG_SPEAKERS_UPGRADE_START> app is in background");
                    } else {
                        startActivityForResult(upgradeActivity, -1);
                    }
                    break;
                case MSG_UPGRADE_STATE:
                    Log.d(TAG, "------>UpgradeType11 is:"
                            + UpgradeState.getInstance().getUpgradeType());
                    // Maps the stored upgrade type "0.0", "1.0" or "2.0" to network, USB or
                    // speakers upgrade; any other value starts the screen without these extras,
                    // and getUpgradeType must not be null.
                    if (UpgradeState.getInstance().getUpgradeType().equals("0.0")) {
                        Log.d(TAG, "UpgradeType00 is network!");
                        upgradeActivity.putExtra("upgradeBeginFrom", "upgradeing");
                        upgradeActivity.putExtra("upgradeType", "networkupgrade");
                    } else if (UpgradeState.getInstance().getUpgradeType().equals("1.0")) {
                        Log.d(TAG, "UpgradeType11 is usb!");
                        upgradeActivity.putExtra("upgradeBeginFrom", "upgradeing");
                        upgradeActivity.putExtra("upgradeType", "usbupgrade");
                    } else if (UpgradeState.getInstance().getUpgradeType().equals("2.0")) {
                        Log.d(TAG, "UpgradeType22 is part speakers upgrade!");
                        upgradeActivity.putExtra("upgradeBeginFrom", "upgradeing");
                        upgradeActivity.putExtra("upgradeType", "speakersupgrade");
                    }
                    if (ApplicationManager.isApplicationBackground(HomeActivity.this.getApplicationContext())) {
                        Log.w(TAG, "<HomeActivityMsghandler.handleMessage.MSG_UPGRADE_STATE> app is in background");
                    } else {
                        startActivityForResult(upgradeActivity, -1);
                    }
                    break;
                // A successful favorite tells every live favorite-editing and more-favorite screen
                // to return, eight handlers, each only if set, and then shows the success toast.
                case MSG_FAVORITE_SUCCESS:
                    if (FavoritePlaylistManageActivity.mhandler != null) {
                        FavoritePlaylistManageActivity.mhandler
                                .sendEmptyMessage(FavoritePlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                    }
                    if (FavoritePlaylistManageFragment.mhandler != null) {
                        FavoritePlaylistManageFragment.mhandler
                                .sendEmptyMessage(FavoritePlaylistManageFragment.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                    }
                    if (FavoriteMusicPlaylistManageActivity.mhandler != null) {
                        FavoriteMusicPlaylistManageActivity.mhandler
                                .sendEmptyMessage(FavoriteMusicPlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                    }
                    if (FavoriteMusicPlaylistManageFragment.mhandler != null) {
                        FavoriteMusicPlaylistManageFragment.mhandler
                                .sendEmptyMessage(FavoriteMusicPlaylistManageFragment.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                    }
                    if (FavoritePlaylistCreateActivity.mHandler != null) {
                        FavoritePlaylistCreateActivity.mHandler
                                .sendEmptyMessage(FavoritePlaylistCreateActivity.MSG_ADD_SONG_TO_NEW_MUSICSET);
                    }
                    if (FavoritePlaylistCreateFragment.mHandler != null) {
                        FavoritePlaylistCreateFragment.mHandler
                                .sendEmptyMessage(FavoritePlaylistCreateFragment.MSG_ADD_SONG_TO_NEW_MUSICSET);
                    }
                    if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                        MusicMoreFavActivity.mMusicMoreFavActivityHanlder
                                .sendEmptyMessage(MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN);
                    }
                    if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null) {
                        PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder
                                .sendEmptyMessage(PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN);
                    }
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext,
                                R.string.my_favorite_success,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_FAVORITE_FAILED:
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext,
                                R.string.my_favorite_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_FAVORITE_UNSUCCESS:
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext, R.string.song_has_been_fav,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_FAVORITE_MY_MUSIC_UNSUCCESS:
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext, R.string.song_has_been_fav_to_my_favorite,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Each waiting screen shows the plural toast when more than one speaker was added,
                // then clears its own flag; both screens can show a toast for one message.
                case MSG_ADD_SPEAKER_SUCESS:
                    int speakerNums = 0;
                    try {
                        speakerNums = msg.arg1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (SpeakerListFragment.isWaitforAddSpeaker) {
                        if (speakerNums > 1) {
                            SwpToast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.add_speakers_success), Toast.LENGTH_SHORT).show();
                        } else {
                            SwpToast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.add_speaker_success), Toast.LENGTH_SHORT).show();
                        }
                        SpeakerListFragment.isWaitforAddSpeaker = false;
                    }

                    if (SpeakerAddmoreListFragment.isWaitforAddSpeaker) {
                        if (speakerNums > 1) {
                            SwpToast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.add_speakers_success), Toast.LENGTH_SHORT).show();
                        } else {
                            SwpToast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.add_speaker_success), Toast.LENGTH_SHORT).show();
                        }
                        SpeakerAddmoreListFragment.isWaitforAddSpeaker = false;
                    }

                    // The hasAddSpeaker preference is set to true whether or not a toast was
                    // shown.
                    SharedPreferences preferencesAdd = mContext
                            .getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
                    Editor editorAdd = preferencesAdd.edit();
                    editorAdd.putBoolean("hasAddSpeaker", true);
                    editorAdd.commit();

                    break;
                case MSG_FAVORITE_PLAYLIST_EXISTED:
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext,
                                R.string.playlist_has_been_fav,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_CANCEL_fAVORITE:
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext, R.string.cancel_favorite,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Sends the same return messages to the same eight handlers as the success case,
                // with a different toast.
                case MSG_FAVORITE_MY_STARTED:
                    if (FavoritePlaylistManageActivity.mhandler != null) {
                        FavoritePlaylistManageActivity.mhandler
                                .sendEmptyMessage(FavoritePlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                    }
                    if (FavoritePlaylistManageFragment.mhandler != null) {
                        FavoritePlaylistManageFragment.mhandler
                                .sendEmptyMessage(FavoritePlaylistManageFragment.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                    }
                    if (FavoriteMusicPlaylistManageActivity.mhandler != null) {
                        FavoriteMusicPlaylistManageActivity.mhandler
                                .sendEmptyMessage(FavoriteMusicPlaylistManageActivity.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                    }
                    if (FavoriteMusicPlaylistManageFragment.mhandler != null) {
                        FavoriteMusicPlaylistManageFragment.mhandler
                                .sendEmptyMessage(FavoriteMusicPlaylistManageFragment.MSG_ADD_SONG_TO_MUSICSET_RETURN_BACK);
                    }
                    if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                        MusicMoreFavActivity.mMusicMoreFavActivityHanlder
                                .sendEmptyMessage(MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN);
                    }
                    if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null) {
                        PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder
                                .sendEmptyMessage(PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN);
                    }
                    if (FavoritePlaylistCreateActivity.mHandler != null) {
                        FavoritePlaylistCreateActivity.mHandler
                                .sendEmptyMessage(FavoritePlaylistCreateActivity.MSG_ADD_SONG_TO_NEW_MUSICSET);
                    }
                    if (FavoritePlaylistCreateFragment.mHandler != null) {
                        FavoritePlaylistCreateFragment.mHandler
                                .sendEmptyMessage(FavoritePlaylistCreateFragment.MSG_ADD_SONG_TO_NEW_MUSICSET);
                    }
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext,
                                R.string.favorite_to_my_started,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_PLAYLIST_CREATED:
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext, getResources().getString(R.string.playlist_has_been_created),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PLAY_STATE_CHANGE_MSG:
                    break;
                case MSG_FAVORITE_PLR_FAV_LIST_FULL:
                    // 该消息是完整的list已经到最大容量时，弹出的提示
                    String full = msg.obj.toString();
                    String warning_message = null;
                    // msg.obj must be non-null; when it equals the same fixed identifier the
                    // favorite tab sends with getSetMusicListCommand, the starred-list text is
                    // used, otherwise the name is formatted into the normal-list text.
                    if (full
                            .equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                        warning_message = getString(R.string.favorite_stared_playlist_songs_full);
                    } else {
                        warning_message = String
                                .format(getString(R.string.favorite_normal_playlist_songs_full),
                                        full);
                    }
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext, warning_message,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_FAVORITE_PLR_FAV_LIST_ADD_TO_FULL:
                    // 该消息时尝试添加到已满的提示
                    int restsize = msg.arg1;
                    // arg1 holds how many songs still fit and obj the list name: name "Road" with
                    // arg1 3 formats both into the normal-list text, while the fixed identifier
                    // uses the starred text with the count only.
                    String warning_message_add_to_full;
                    String name = msg.obj.toString();
                    if (name.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                        warning_message_add_to_full = String
                                .format(getString(R.string.favorite_stared_playlist_songs_insufficient),
                                        restsize);
                    } else {
                        warning_message_add_to_full = String
                                .format(getString(R.string.favorite_normal_playlist_songs_insufficient),
                                        name, restsize);
                    }
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext, warning_message_add_to_full,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_FAVORITE_PLR_FAV_LIST_FILE_OVER_SIZE:
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(mContext,
                                R.string.sonicaspaceisfull,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_PLAYLIST_CANNOT_FAVORITE_TO_SONICA:
                    if (HomeActivity.mContext != null) {
                        SwpToast.makeText(
                                mContext,
                                getResources()
                                        .getString(
                                                R.string.playlist_cannot_favorite_to_sonica),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_FAVORITE_PLR_FAV_LIST_DATE_OVER_SIZE:
                    // 我收藏，网络电台，歌单，专辑处均会走此提示
                    String str = (String) msg.obj;
                    // The type must be a non-null String; "playlist", "album" and "radio" pick
                    // their own full-list text, and any other value reaches the last branch.
                    Log.d(TAG, "the type is " + str);
                    if (HomeActivity.mContext != null) {
                        if (str.equals("playlist")) {
                            String str1 = getString(R.string.favorite_playlists_full);
                            SwpToast.makeText(mContext, str1, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (str.equals("album")) {
                            String str2 = getString(R.string.favorite_albums_full);
                            SwpToast.makeText(mContext, str2, Toast.LENGTH_SHORT)
                                    .show();

                        } else if (str.equals("radio")) {
                            String str3 = getString(R.string.favorite_radio_full);
                            SwpToast.makeText(mContext, str3, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            SwpToast.makeText(mContext, "", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                case MSG_THEME:
                    // Runs chageTheme on the UI thread.
                    chageTheme();
                    break;
                case MSG_FAVORITE_ALBUMS_PLAYLISTS_RADIO_UNSUCCESS:
                    // 我收藏，网络电台，歌单，专辑处均会走此提示
                    String type = (String) msg.obj;
                    Log.d(TAG, "the type is " + type);
                    if (HomeActivity.mContext != null) {
                        // Same type rule as the full-list case, but with the already-favorited
                        // texts.
                        if (type.equals("playlist")) {
                            String str4 = getString(R.string.favorite_playlists_has_been_fav);
                            SwpToast.makeText(mContext, str4, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (type.equals("album")) {
                            String str5 = getString(R.string.favorite_albums_has_been_fav);
                            SwpToast.makeText(mContext, str5, Toast.LENGTH_SHORT)
                                    .show();

                        } else if (type.equals("radio")) {
                            String str6 = getString(R.string.favorite_radio_has_been_fav);
                            SwpToast.makeText(mContext, str6, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            SwpToast.makeText(mContext, "", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Passed to Handler's default handleMessage after the switch.
            super.handleMessage(msg);
        }
    }
}
