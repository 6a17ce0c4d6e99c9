package com.oppo.swpcontrol.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.widget.SwpLoadingDialog;
import com.oppo.swpcontrol.widget.SwpToast;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.os.Environment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.whatsnew.OnItemLongClickDialog;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.SpeakerBaseActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMainFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicPlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMyMusicDatalistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMyMusicDatalistManageFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteRecentPlaylistFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteSceneListFragment;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.favorite.SceneManager;
import com.oppo.swpcontrol.view.globalsearch.fragment.GlobalSearchFragment;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.MusicRadioPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicMoreFavFragment;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicRadioPopupMenu;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.music.usb.UsbDeviceManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;
import com.oppo.swpcontrol.view.radiko.programlist.ProgramListFragment;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;
import com.oppo.swpcontrol.view.setup.SetupMainFragment;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeActivityWhite;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeClass;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeProtocolInfo;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.view.speaker.SpeakerEditSpeakersListFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerEditSpeakersMainFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerStereoCreateActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerStereoCreatePadFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerStereoReleaseActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerStereoReleasePadFragment;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddMoreActivity;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddmoreListFragment;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddmoreWlanorlineFragment;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerAddmorefinishFragment;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerListFragment;
import com.oppo.swpcontrol.view.speaker.addnew.SpeakerWlanselectwifiFragment;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.ximalaya.tracklist.TrackListFragment;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;
import com.oppo.swpcontrol.widget.SwpLoadingDialogClass;
import java.io.File;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.model.Album;
import com.oppo.swpcontrol.model.Artist;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.util.AppInfoManager;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicWhiteFragment;
import com.oppo.swpcontrol.view.favorite.MyFavoriteMusic;
import com.oppo.swpcontrol.view.favorite.MyMusicDataListInfo;
import com.oppo.swpcontrol.view.setup.SetupEqFragment;
import com.oppo.swpcontrol.view.setup.SetupEqRecomFragment;
import com.oppo.swpcontrol.view.setup.utils.SpeakerTime;
import com.oppo.swpcontrol.view.speaker.DacRemoteControlsActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumePopupMenu;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeState;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeStateInfo;
import com.oppo.swpcontrol.view.music.BluetoothFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedAuxinSettingFragment;
import com.oppo.swpcontrol.view.setup.SetupAuxinFragment;
import com.oppo.swpcontrol.view.setup.SetupBluetoothFragment;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.AlarmItemList;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.view.favorite.RecentPlaylistInfo;
import com.oppo.swpcontrol.view.music.AuxinFragment;
import com.oppo.swpcontrol.view.setup.SetupAboutSpeakerFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorFragment;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.SetupData;
import com.oppo.swpcontrol.control.sync.PlaylistSyncCenter;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerFavoriteSceneFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerGroupingActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerGroupingPadActivity;
import java.lang.reflect.Type;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistPage;
import com.oppo.swpcontrol.view.setup.SetupAdvancedTimeFragment;
import com.oppo.swpcontrol.view.setup.SetupBluetoothAutoFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorBrightnessFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorColorFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorStyleFragment;
import com.oppo.swpcontrol.view.setup.SetupAlarmListActivity;
import com.oppo.swpcontrol.view.setup.SetupDefaultPlayStyleActivity;
import com.oppo.swpcontrol.view.setup.SetupEqPositionFragment;
import com.oppo.swpcontrol.view.setup.SetupEqRoomFragment;
import com.oppo.swpcontrol.view.setup.SetupGroupListFragment;
import com.oppo.swpcontrol.view.setup.SetupGroupTimePickingFragment;
import com.oppo.swpcontrol.view.setup.SetupSpeakerListFragment;
import com.oppo.swpcontrol.view.setup.SetupSpeakerListMultiFragment;
import com.oppo.swpcontrol.model.WifiSpeakerList;
import com.oppo.swpcontrol.view.lockscreen.LockScreenController;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeFailedActivity;
/**
 * Android Service that receives HttpServer requests and UdpBroadcastWorkThread completion
 * callbacks, and publishes the message codes and request prefixes as public constants.
 */
public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
        UdpBroadcastWorkThread.IUdpBroadcastDone {

    private static final String TAG = "HttpServerService";
    /**
     * Codes 0 to 7 form one sequence shared by the MSG_ and TOAST_MSG_ values, so each value names
     * one event. Continue from 8 when adding one.
     */
    public static final int MSG_NETWORK_CHANGED = 0;
    public static final int MSG_CONNECTION_INTERRUPTED = 1;
    public static final int MSG_RETURN_TO_LAUNCH = 2;
    public static final int MSG_HOST_SPEAKER_OFFLINE = 3;
    public static final int TOAST_MSG_PLAY_NEXT_SUCCESS = 4;
    public static final int TOAST_MSG_PLAY_LAST_SUCCESS = 5;
    public static final int TOAST_MSG_ADD_TRACKS_FAILED = 6;
    public static final int TOAST_MSG_MULTI_SETTING_RESULT = 7;

    /**
     * Both timeouts use the same unit. The secondary one is half the main one (10000 of 20000), so
     * changing either one alters that ratio.
     */
    public static final int HEART_BEAT_TIME_OUT = 20000;
    public static final int Sub_HEART_BEAT_TIME_OUT = 10000;
    /**
     * Each request prefix holds the method, one space and the path, as on an HTTP request line.
     */
    public static final String HEART_BEAT_MSG_HEADER = "GET /sendHeartbeatMsg";
    public static final String GET_FAVORITE_FILE = "GET /getFavoriteFile";
    /**
     * Same path as GET_FAVORITE_FILE, with the method and the following space removed.
     */
    public static final String GET_FAVORITE_FILE_WITHOUTGET = "/getFavoriteFile";
    public static final String GET_MUSIC_COVER = "GET /getlocalmusiccover";
    /**
     * Full status line for success. HTTP_HEADER_V1_1 below is only its version token.
     */
    public static final String HTTP_RECEIVE_OK = "HTTP/1.1 200 OK";
    public static final String HTTP_HEADER_V1_1 = "HTTP/1.1";

    /**
     * GET and POST forms of the same path. Both end in '?', so the query string begins right after
     * the prefix.
     */
    public static final String PUSH_MSG_GET_HEADER = "GET /sendPushMsg?";
    public static final String PUSH_MSG_POST_HEADER = "POST /sendPushMsg?";

    /**
     * Every code from 800 up is distinct from the others and from the codes 0 to 7. A new code
     * must take an unused value. A repeated value would make two events indistinguishable, and
     * Java rejects it as a duplicate label if both appear in one switch.
     */
    public static final int WFS_IPC_MSG_EVENT_SCAN_RESULT = 1000;
    public static final int WFS_IPC_MSG_EVENT_CONNECTION_RESULT = 1001;
    public static final int WFS_IPC_MSG_EVENT_MULTICTRL_RESULT = 1002;
    public static final int WFS_IPC_MSG_EVENT_GET_MEDIA_INFO = 1003;
    public static final int WFS_IPC_MSG_EVENT_UPG = 1004;
    /**
     * CIFS_START and CIFS_END take the lowest and highest values of the 1100 to 1107 block, with
     * the CIFS events between them.
     */
    public static final int WFS_IPC_MSG_CIFS_START = 1100;
    public static final int WFS_IPC_MSG_CIFS_DEV_ATTACH = 1101;
    public static final int WFS_IPC_MSG_CIFS_DEV_DETACH = 1102;
    public static final int WFS_IPC_MSG_CIFS_DEV_LIST = 1103;
    public static final int WFS_IPC_MSG_CIFS_lOGIN_INFO = 1104;
    public static final int WFS_IPC_MSG_CIFS_LOGIN_SAMBA_RESULT = 1105;
    public static final int WFS_IPC_MSG_CIFS_SHARE_FORLDER_LIST = 1106;
    public static final int WFS_IPC_MSG_CIFS_END = 1107;
    /**
     * The playback codes span 800 to 825 but are not declared together. 804 stands apart as
     * PLAYBACK_STATE, and 822, 823 and 825 sit after the sound-effect codes. Some values in the
     * range have no constant, so search the whole class before taking one.
     */
    public static final int WFS_IPC_MSG_PLAYBACK_START = 800;
    public static final int WFS_IPC_MSG_EVENT_PLAYBACK_ERROR = 805;
    public static final int WFS_IPC_MSG_EVENT_EOS = 806;
    public static final int WFS_IPC_MSG_EVENT_EOF = 807;
    public static final int WFS_IPC_MSG_EVENT_PLAYDONE = 808;
    public static final int WFS_IPC_MSG_EVENT_PAUSE = 809;
    public static final int WFS_IPC_MSG_EVENT_STOP = 810;
    public static final int WFS_IPC_MSG_EVENT_STATEFORBUFFERING = 811;
    public static final int WFS_IPC_MSG_EVENT_PLAYMODE = 812;
    public static final int WFS_IPC_MSG_EVENT_SET_CHANNEL_RESULT = 813;
    public static final int WFS_IPC_MSG_EVENT_INIT = 814;
    public static final int WFS_IPC_MSG_EVENT_CLIENT_EXIT = 815;
    public static final int WFS_IPC_MSG_EVENT_DEEZER_CMIF = 816;
    public static final int WFS_IPC_MSG_EVENT_ACFG = 817;
    public static final int WFS_IPC_MSG_EVENT_TIDAL_AUTO_CHANGE_QUALITY_TO_NORMAL = 824;

    public static final int WFS_IPC_MSG_PLAYBACK_STATE = 804;

    public static final int WFS_IPC_MSG_PLAYLIST_MUSIC_COUNT_CHANGED = 2026;

    /**
     * Upgrade and app codes are listed out of numeric order (3001, 3006, 3007, 3008, 3003 and so
     * on). Check the whole 3000 to 3504 span before choosing a value.
     */
    public static final int WFS_IPC_MSG_NETWORK_UPGRADE_START = 3001;
    public static final int WFS_IPC_MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE = 3006;
    public static final int WFS_IPC_MSG_ALL_SPEAKER_INSTALL_COMPLETE = 3007;
    public static final int WFS_IPC_MSG_NETWORK_ANOMALY = 3008;
    public static final int WFS_IPC_MSG_SOME_SPEAKER_UPGRADE_START = 3003;
    public static final int WFS_IPC_MSG_NO_NEED_UPGRADE = 3012;
    public static final int WFS_IPC_MSG_ALL_SPEAKER_UPGRADE_FAIL = 3015;
    public static final int WFS_IPC_MSG_SEND_NEED_INCOMPATIBLE_SPEAKER_LIST = 3016;
    public static final int WFS_IPC_MSG_SEND_NEED_UPGRADE_SPEAKER_LIST = 3014;
    public static final int WFS_IPC_MSG_SEND_VERSION = 3013;
    public static final int WFS_IPC_MSG_SEND_UPGRADE_STOP_RESULT = 3020;
    public static final int WFS_IPC_MSG_APP_INFO = 3504;
    public static final int WFS_IPC_MSG_CHANGE_SPEAKER_NAME_RESULT = 3501;
    public static final int WFS_IPC_MSG_SAVE_APP_TIME_FINISH = 3503;
    public static final int WFS_IPC_MSG_APP_TIME_RESULT = 3502;
    /**
     * Favourite-music codes run from 3400 to 3422 with no 3410 or 3412, and they are not sorted by
     * value.
     */
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_SET_INFO = 3400;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_SET_MUSIC_LIST = 3401;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_ALL_MUSIC_LIST = 3404;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_ARTIST_LIST = 3405;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_ALBUM_LIST = 3406;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_SET_CHANGE = 3402;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_SET_MUSIC_CHANGE = 3403;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_ARTIST_MUSIC_LIST = 3407;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_ALBUM_MUSIC_LIST = 3408;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_CHANGE_SET_NAME = 3416;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_ADD_MUSIC_RESULT = 3409;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_ALLMUSIC_COUNT = 3414;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_DELETE_MUSIC_RESULT = 3413;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_ADJUST_RESULT = 3411;
    public static final int WFS_IPC_MSG_FAVORITE_MUSIC_IS_FAVORITE_MUSIC = 3415;
    public static final int WFS_IPC_MSG_FAVORITE_MY_MUSIC_DATA_LIST = 3417;
    public static final int WFS_IPC_MSG_FAVORITE_ADD_DATA_TO_MY_MUSIC_RESULT = 3418;
    public static final int WFS_IPC_MSG_FAVORITE_DELETE_MY_MUSIC_DATA = 3419;
    public static final int WFS_IPC_MSG_FAVORITE_ADJUST_MY_MUSIC_POSITION = 3420;
    public static final int WFS_IPC_MSG_FAVORITE_MY_MUSIC_DATA_CHANGE = 3421;
    public static final int WFS_IPC_MSG_FAVORITE_IS_ITEM_IN_MY_MUSIC_DATA = 3422;
    /**
     * Playlist codes are split across the class. 2002, 2004 and 2021 to 2025 are here, 2026 is
     * earlier, and 2001, 2003 and 2005 are at the end.
     */
    public static final int WFS_IPC_MSG_PLAYLIST_NEW_CHUNK = 2002;
    public static final int WFS_IPC_MSG_PLAYLIST_REQUEST_CHUNK = 2004;
    public static final int WFS_IPC_MSG_PLAYLIST_NEW_TRACKS = 2021;
    public static final int WFS_IPC_MSG_PLAYLIST_ADD_TRACKS = 2022;
    public static final int WFS_IPC_MSG_PLAYLIST_EDIT_LOCK = 2023;
    public static final int WFS_IPC_MSG_PLAYLIST_DELETE_TRACKS = 2024;
    public static final int WFS_IPC_MSG_PLAYLIST_SET_TRACK_POSITION = 2025;

    public static final int WFS_IPC_MSG_AUX_IN_SPEAKER_LIST = 1701;
    public static final int WFS_IPC_MSG_AUX_IN_SEND_SPEAKER_lIST_PLAY_RESULT = 1702;
    public static final int WFS_IPC_MSG_AUX_IN_SEND_AUX_IN_PLUG_IN = 1703;
    public static final int WFS_IPC_MSG_AUX_IN_SEND_AUX_IN_LIST_UPDATE = 1704;

    public static final int WFS_IPC_MSG_BLUETOOTH_INFO = 1801;
    public static final int WFS_IPC_MSG_BLUETOOTH_BLUETOOTH_CONNECT_NOTIFY = 1802;
    public static final int WFS_IPC_MSG_BLUETOOTH_PLAY_STATE = 1803;
    public static final int WFS_IPC_MSG_BLUETOOTH_SPEAKER_LIST = 1804;
    public static final int WFS_IPC_MSG_BLUETOOTH_SPEAKER_LIST_UPDATE = 1805;


    public static final int WFS_IPC_MSG_LAST_PLAYLIST_SONG_COUNT = 1601;
    public static final int WFS_IPC_MSG_LAST_PLAYLIST_DELETE_LIST = 1602;
    public static final int WFS_IPC_MSG_LAST_PLAYLIST_PLAY_ALL_SOUG_RESULT = 1603;
    public static final int WFS_IPC_MSG_LAST_PLAYLIST_PLAY_SOUG_BY_INDEX_RESULT = 1604;
    public static final int WFS_IPC_MSG_LAST_PLAYLIST_SONG_LIST = 1605;
    public static final int WFS_IPC_MSG_LAST_PLAYLIST_UPDATE = 1606;

    public static final int WFS_IPC_MSG_GROUP_HOST_CHANGED = 1224;
    public static final int WFS_IPC_MSG_CHANGE_SCENE_NAME_RESULT = 1222;
    public static final int WFS_IPC_MSG_CREATE_STEREO_RESULT = 1226;
    public static final int WFS_IPC_MSG_RELEASE_STEREO_RESULT = 1227;
    public static final int WFS_IPC_MSG_RENAME_STEREO_RESULT = 1228;
    public static final int WFS_IPC_MSG_GET_STEREO_INFO = 1229;

    /**
     * Setup codes occupy sub-ranges of 2100 to 2590: Bluetooth 2101 to 2115, AUXIN 2150 to 2157,
     * clock 2200 to 2206, timing play 2250 to 2251, account 2300 to 2301, Wi-Fi 2320 to 2321, time
     * 2340 to 2343, indicator and fault 2380 to 2392, sound effect 2500 to 2507. A new setup code
     * should go in the matching sub-range.
     */
    public static final int WFS_IPC_MSG_SETUP_AUXIN_CLOSE_REULST = 2152;
    public static final int WFS_IPC_MSG_SETUP_AUXIN_OPEN_REULST = 2151;
    public static final int WFS_IPC_MSG_SETUP_AUXIN_AUTOPLAY_STATE_CHANGE = 2150;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_INFO = 2101;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_DELETE_RESULT = 2103;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_AUTO_CONNECT_INFO = 2104;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_AUTO_CONNECT_ORDER_CHANGE_RESULT = 2106;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSE_AUTO_CONNECT_RESULT = 2105;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_STATE_UPDATE = 2102;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_CONNECT_RESULT = 2107;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_LIST_UPDATE = 2108;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_PLAY_STATE = 2109;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_OPEN_AUTO_CONNECT_RESULT = 2110;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_CONNECT_STATE_UPDATE = 2111;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_OPEN_REULST = 2112;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSED_REULST = 2113;
    public static final int WFS_IPC_MSG_SETUP_BLUETOOTH_SET_PLAY_MODE_RESULT = 2114;
    public static final int WFS_IPC_MSG_SETUP_SET_BLUETOOTH_DETECTABILITY_STATE_RESULT = 2115;
    public static final int WFS_IPC_MSG_SETUP_AUXIN_AUTO_PLAY_STATE = 2153;
    public static final int WFS_IPC_MSG_SETUP_AUXIN_DEVICE_TYPE = 2154;
    public static final int WFS_IPC_MSG_SETUP_AUXIN_INPUT_FAILED = 2155;
    public static final int WFS_IPC_MSG_SETUP_AUXIN_INFO = 2156;
    public static final int WFS_IPC_MSG_SETUP_AUXIN_SET_PLAY_MODE_RESULT = 2157;
    public static final int WFS_IPC_MSG_SETUP_ACCOUNT_LIST = 2300;
    public static final int WFS_IPC_MSG_SETUP_ACCOUNT_DELETED = 2301;
    public static final int WFS_IPC_MSG_SETUP_WIFI_LIST = 2320;
    public static final int WFS_IPC_MSG_SETUP_WIFI_CONNECT_RESULT = 2321;
    public static final int WFS_IPC_MSG_SETUP_CLOCK_AUDIO_LIST = 2200;
    public static final int WFS_IPC_MSG_SETUP_CLOCK_SAVE_RESULT = 2201;
    public static final int WFS_IPC_MSG_SETUP_CLOCK_CLOSE_RESULT = 2202;
    public static final int WFS_IPC_MSG_SETUP_CLOCK_OPEN_RESULT = 2203;
    public static final int WFS_IPC_MSG_SETUP_CLOCK_DELETE_RESULT = 2204;
    public static final int WFS_IPC_MSG_SETUP_CLOCK_LIST = 2205;
    public static final int WFS_IPC_MSG_SETUP_CLOCK_INFO = 2206;
    public static final int WFS_IPC_MSG_SETUP_UPDATE_TIMING_PLAY_RESULT = 2250;
    public static final int WFS_IPC_MSG_SETUP_SEND_TIMING_PLAY_REMAINING_TIME = 2251;
    public static final int WFS_IPC_MSG_SETUP_SET_TIME_BY_INTERNET_RESULT = 2340;
    public static final int WFS_IPC_MSG_SETUP_SET_TIME_RESULT = 2341;
    public static final int WFS_IPC_MSG_SETUP_CLOSE_SET_TIME_BY_INTERNET_RESULT = 2342;
    public static final int WFS_IPC_MSG_SETUP_GET_TIME_INFO_RESULT = 2343;
    public static final int WFS_IPC_MSG_SETUP_ABOUT_INFO = 2370;
    public static final int WFS_IPC_MSG_SETUP_FACTORY_RESET_RESULT = 2360;
    public static final int WFS_IPC_MSG_SETUP_GET_INDICATOR_INFO = 2380;
    public static final int WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_STATE_INDICATOR_RESULT = 2381;
    public static final int WFS_IPC_MSG_SETUP_INDICATOR_OPEN_STATE_INDICATOR_RESULT = 2382;
    public static final int WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_ATMOSPHERE_INDICATOR_RESULT = 2383;
    public static final int WFS_IPC_MSG_SETUP_INDICATOR_OPEN_ATMOSPHERE_INDICATOR_RESULT = 2384;
    public static final int WFS_IPC_MSG_SETUP_INDICATOR_STYLE = 2385;
    public static final int WFS_IPC_MSG_SETUP_INDICATOR_COLOR = 2386;
    public static final int WFS_IPC_MSG_SETUP_INDICATOR_BRIGHTNESS = 2387;
    public static final int WFS_IPC_MSG_SETUP_CHECK_FAULT_RESULT = 2388;
    public static final int WFS_IPC_MSG_SETUP_SAVE_FAULT_RESULT = 2389;
    public static final int WFS_IPC_MSG_SETUP_SET_INDICATOR_RESULT = 2390;
    public static final int WFS_IPC_MSG_SETUP_CHECK_FAULT_MULTI_RESULT = 2391;
    public static final int WFS_IPC_MSG_SETUP_SAVE_FAULT_MULTI_RESULT = 2392;
    public static final int WFS_IPC_MSG_SETUP_GET_ENV_SOUND_EFFECT = 2500;
    public static final int WFS_IPC_MSG_SETUP_SET_ENV_SOUND_EFFECT_RESULT = 2501;
    public static final int WFS_IPC_MSG_SETUP_SET_ENV_ROOM_SIZE_RESULT = 2502;
    public static final int WFS_IPC_MSG_SETUP_GET_ENV_ROOM_SIZE = 2503;
    public static final int WFS_IPC_MSG_SETUP_GET_SOUND_EFFECT_INFO = 2504;
    public static final int WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT = 2505;
    public static final int WFS_IPC_MSG_SETUP_GET_SOUND_EFFECT = 2506;
    public static final int WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_MULTI_RESULT = 2507;
    public static final int WFS_IPC_MSG_SETUP_RESTART_SPEAKER_RESULT = 2560;
    public static final int WFS_IPC_MSG_SETUP_GET_DMR_STATE = 2550;
    public static final int WFS_IPC_MSG_SETUP_SET_DMR_STATE_RESULT = 2551;
    public static final int WFS_IPC_MSG_SETUP_INFO = 2580;
    public static final int WFS_IPC_MSG_SETUP_SPEAKER_OLED_DISPLAY = 2590;

    /**
     * Sound-effect codes 1401 to 1414 have no constant for 1402, 1403, 1406, 1407 or 1412.
     */
    public static final int WFS_IPC_MSG_SOUND_EFFECT_GET_EFFECT_ENABLE_STATE = 1401;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_GET_EFFECT_LIST = 1404;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_GET_SELECT_EFFECT = 1405;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_ADD_CUSTOM_EFFECT_RESULT = 1408;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_DELETE_CUSTOM_EFFECT_RESULT = 1409;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_CHANGE_FREQUENCY_VALUE_RESULT = 1410;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_CHANGE_EFFECT_NAME_RESULT = 1411;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_GET_CUSTOM_EFFECT_INFO = 1413;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_ADJUST_FREQUENCY_VALUE_RESULT = 1414;
    /**
     * These three belong to the 800 to 825 playback range, not to the sound-effect codes above.
     */
    public static final int WFS_IPC_MSG_EVENT_SEEK_DONE = 825;
    public static final int WFS_IPC_MSG_EVENT_UNABLE_DOWNLOAD_DATA = 822;
    public static final int WFS_IPC_MSG_EVENT_SOME_SPEAKER_UNABLE_DOWNLOAD_DATA = 823;

    public static final int WFS_IPC_MSG_ELIAN_DATA = 3300;

    /**
     * These fill in 2001, 2003 and 2005, completing the 2001 to 2005 playlist range together with
     * 2002 and 2004.
     */
    public static final int WFS_IPC_MSG_PLAYLIST_ADD_CHUNK = 2003;
    public static final int WFS_IPC_MSG_PLAYLIST_DELETE_AUDIO = 2005;
    public static final int WFS_IPC_MSG_PLAYLIST_GET_AUDIO_URL = 2001;


    public static final int WFS_IPC_MSG_SPEAKER_GROUP_SPEAKER_LIST = 1201;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_NEW_SPEAKER_LIST = 1202;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_ADD_SPEAKER_RESULT = 1203;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_CHANGE_SPEAKER_GROUPNAME_RESULT = 1204;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_GROUP_LIST = 1205;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_SCENE_LIST = 1206;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_ADD_SCENE_RESULT = 1207;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_DELETE_SCENE_RESULT = 1208;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_DELETE_GROUP_OR_SPEAKER_IN_SCENE_RESULT = 1209;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_DELETE_SCENES_RESULT = 1210;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_DELETE_GROUPS_OR_SPEAKERS_IN_SCENE_RESULT = 1211;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_PLAY_SPEAKER_SCENE_RESULT = 1212;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_SPEAKER_SCENE_SONG_LIST = 1213;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_DELETE_SPEAKER_SCENE_SONG_LIST_ALL_SONGS_RESULT = 1214;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_DELETE_SPEAKER_SCENE_SONG_LIST_SONGS_RESULT = 1215;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_PLAYIN_GROUP_LIST = 1216;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_CHANGE_SCENE_SORT_RESULT = 1217;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_GET_SCENE_COUNT = 1218;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_UPDATE_SPEAKER_SCENE_SONG_INDEXS_RESULT = 1219;

    public static final int WFS_IPC_MSG_SPEAKER_GROUP_SPEAKER_LIST_UPDATE = 1221;
    public static final int WFS_IPC_MSG_SOUND_GET_SPEAKER_VOLUME_LIST = 1501;
    public static final int WFS_IPC_MSG_SOUND_SET_SINGLE_SPEAKER_RESULT = 1502;
    public static final int WFS_IPC_MSG_SOUND_SET_SPEAKER_GROUP_RESULT = 1503;
    public static final int WFS_IPC_MSG_SOUND_SPEAKER_VOLUM_CHANGED = 1504;
    public static final int WFS_IPC_MSG_SOUND_GROUP_VOLUM_CHANGED = 1505;

    public static final int WFS_IPC_MSG_SOUND_SEND_SPEAKER_MUTE_STATE = 1510;
    public static final int WFS_IPC_MSG_SOUND_SEND_GROUP_MUTE_STATE = 1511;
    public static final int WFS_IPC_MSG_SOUND_SPEAKER_MUTE_STATE_CHANGED = 1512;
    public static final int WFS_IPC_MSG_SOUND_GROUP_MUTE_STATE_CHANGED = 1513;

    public static final int WFS_IPC_MSG_USB_START = 1300;
    public static final int WFS_IPC_MSG_USB_DEV_LIST = 1301;
    public static final int WFS_IPC_MSG_USB_GET_FILE_LIST_SUCCESS = 1302;
    public static final int WFS_IPC_MSG_USB_SEND_FILE_DB = 1303;
    public static final int WFS_IPC_MSG_USB_IN = 1304;
    public static final int WFS_IPC_MSG_USB_OUT = 1305;
    public static final int WFS_IPC_MSG_USB_END = 1306;
    public static final int WFS_IPC_MSG_UPDATE_PLAY_TIME = 801;
    public static final int WFS_IPC_MSG_UPDATE_TOTAL_TIME = 802;
    public static final int WFS_IPC_MSG_UPDATE_CUR_AUDIO_ID3 = 803;

    public static final int WFS_IPC_MSG_SOUND_EFFECT_SET_ENABLE_STATE_RESULT = 1406;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_SET_SELECT_EFFECT_RESULT = 1407;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_GET_SOUND_EFFECT = 1412;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_SET_SOUND_EFFECT_RESULT = 1415;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_SET_BASS_BOOST_VALUE_RESULT = 1416;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_SET_SURROUND_SOUND_VALUE_RESULT = 1417;
    public static final int WFS_IPC_MSG_SOUND_EFFECT_SET_POSITION_RESULT = 1418;

    public static final int WFS_IPC_MSG_SPEAKER_IS_SYNCHRONIZING = 3017;
    public static final int WFS_IPC_MSG_SPEAKER_SYNCHRONIZITION_COMPLETE = 3018;
    public static final int WFS_IPC_MSG_SYNCHRONIZING_SPEAKERS = 3019;
    public static final int WFS_IPC_MSG_UPGRADE_STATE = 3004;
    public static final int WFS_IPC_MSG_USB_UPGRADE_START = 3002;

    public static List<String> msgIdList = new ArrayList<String>(10);

    public static Handler mHandler;
    private static SwpLoadingDialog swpLoadingDialog;
    private static Timer curTimeTimer = null;
    private static CurTimeTimerTask curTimeTimerTask = null;
    public static boolean isInSortLoading = false;
    public static HttpServer mHttpServer = null;
    private static final List<HttpServer> openHttpServers = new ArrayList<HttpServer>();
    private static final Map<String, HttpServer> openHttpServersByPort = new HashMap<String, HttpServer>();
    public static HttpServer mHttpServerPlayback = null;    // 点播回调接口
    public static HttpServer mHttpServerPlaylist = null;    // 播放列表回调接口
    public static HttpServer mHttpServerHeartbeat = null;   // 心跳回调接口
    public static HttpServer mHttpServerCurrentTime = null;    // 当前播时间回事接口

    private static boolean warningShown = false;
    private static boolean launchShown = false;
    public static boolean isHeartBeatOn = false;    // 应用打开的时候,默认为false,接收到第一条心跳,为true,彻底关闭App应改为false
    private static String lastIp = "";
    private static Timer heartBeatTimer = null;
    private static Timer subHeartBeatTimer = null;
    private static boolean isAutoGetTracks = false;

    public static synchronized void startCurTimeTimer() {
        if (curTimeTimer == null) {
            Log.d("HttpServerService", "startCurTimeTimer");
            curTimeTimer = new Timer();
            curTimeTimerTask = new CurTimeTimerTask();
            curTimeTimer.scheduleAtFixedRate(curTimeTimerTask, 0, 1000);
        }
    }

    public static synchronized void resetCurTimeTimer() {
        if (curTimeTimer != null) {
            Log.d("HttpServerService", "resetCurTimeTimer");
            curTimeTimer.cancel();
            curTimeTimer = null;
            curTimeTimerTask.cancel();
            curTimeTimerTask = null;
        }
    }

    private static synchronized void pauseCurTimeTimer() {
        if (curTimeTimer != null) {
            curTimeTimerTask.cancel();
            curTimeTimerTask = null;
        }
    }

    public static boolean isWarningShown() {
        Log.i("HttpServerService", "isWarningShown: " + warningShown);
        return warningShown;
    }

    public static void setWarningShown(boolean warningShown) {
        Log.i("HttpServerService", "setWarningShown: " + warningShown);
        HttpServerService.warningShown = warningShown;
    }

    public static boolean isLaunchShown() {
        return launchShown;
    }

    public static void setLaunchShown(boolean launchShown) {
        HttpServerService.launchShown = launchShown;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new HttpServerBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        initHandler();
        startHttpServer(mHttpServer, "14361");
        startHttpServer(mHttpServerPlayback, "24361");
        startHttpServer(mHttpServerPlaylist, "34361");
        startHttpServer(mHttpServerPlaylist, "33361");
        startHttpServer(mHttpServerHeartbeat, "44361");
        startHttpServer(mHttpServerCurrentTime, "54361");
        lastIp = DlnaIpHelper.getMyLocalIP();
        startUdpBroadcast();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeAllHttpServers();
        stopHeartBeatTimer();
        resetCurTimeTimer();
        super.onDestroy();
    }

    public void startHttpServer(final HttpServer server, String port) {
        if (server == null) {
            try {
                HttpServer httpServer = new HttpServer(this);
                Log.i("HttpServerService", "HttpServerService: before " + DlnaIpHelper.getMyLocalIP() + ":" + port + " is started");
                DlnaIpHelper.setMyLocalIP(DlnaIpHelper.getLocalIP());
                httpServer.open(DlnaIpHelper.getMyLocalIP(), Integer.parseInt(port));
                httpServer.start();
                openHttpServers.add(httpServer);
                openHttpServersByPort.put(port, httpServer);
                Log.i("HttpServerService", "HttpServerService: after " + DlnaIpHelper.getMyLocalIP() + ":" + port + " is started");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void restartHttpServer(HttpServer server, String port) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (DlnaIpHelper.getMyLocalIP().equals(lastIp)) {
                Log.i("HttpServerService", "ip NOT changed: " + lastIp);
                return;
            }
        }

        if (server != null) {
            server.close();
            server = null;
        }
        HttpServer opened = openHttpServersByPort.remove(port);
        if (opened != null) {
            opened.close();
            synchronized (openHttpServers) {
                openHttpServers.remove(opened);
            }
        }
        startHttpServer(server, port);
    }

    public static void closeAllHttpServers() {
        Log.w("HttpServerService", "closeAllHttpServers");
        // the servers startHttpServer opened (it never set the fields below)
        synchronized (openHttpServers) {
            for (HttpServer server : openHttpServers) {
                server.close();
            }
            openHttpServers.clear();
            openHttpServersByPort.clear();
        }
        if (mHandler != null) {
            if (mHttpServer != null) {
                mHttpServer.close();
                mHttpServer = null;
            }
        }
        if (mHttpServerCurrentTime != null) {
            mHttpServerCurrentTime.close();
            mHttpServerCurrentTime = null;
        }
        if (mHttpServerHeartbeat != null) {
            mHttpServerHeartbeat.close();
            mHttpServerHeartbeat = null;
        }
        if (mHttpServerPlayback != null) {
            mHttpServerPlayback.close();
            mHttpServerPlayback = null;
        }
        if (mHttpServerPlaylist != null) {
            mHttpServerPlaylist.close();
            mHttpServerPlaylist = null;
        }
        Log.e("HttpServerService", "Stop httpserver");
    }

    public static void resetHeartBeatParas() {
        Log.i("HttpServerService", "resetHeartBeatParas");
        warningShown = false;
        launchShown = false;
    }

    private static boolean checkMsgIdHandled(String msgId) {
        if (msgId == null)
            return false;
        if (msgIdList.contains(msgId)) {
            Log.w("HttpServerService", "MsgId is handled already: " + msgId);
            return true;
        }
        if (msgIdList.size() >= 10)
            msgIdList.remove(0);
        msgIdList.add(msgId);

        return false;
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.w("HttpServerService", "handleMessage: " + msg.what);
                switch (msg.what) {
                    case MSG_NETWORK_CHANGED:
                        Log.w("HttpServerService", "MSG_NETWORK_CHANGED: restart HttpServer");
                        restartHttpServer(mHttpServer, "14361");
                        restartHttpServer(mHttpServerPlayback, "24361");
                        restartHttpServer(mHttpServerPlaylist, "34361");
                        restartHttpServer(mHttpServerPlaylist, "33361");
                        restartHttpServer(mHttpServerHeartbeat, "44361");
                        restartHttpServer(mHttpServerHeartbeat, "54361");
                        lastIp = DlnaIpHelper.getMyLocalIP();
                        break;

                    case MSG_CONNECTION_INTERRUPTED:
                        Log.w("HttpServerService", "MSG_CONNECTION_INTERRUPTED");

                        if (warningShown) {
                            Log.w("HttpServerService", "warningShown == true, return.");
                            return;
                        }
                        HttpServerService.this.resetHeartBeatTimer();

                        Context context = getCurrContext();
                        if (ApplicationManager.isApplicationBackground(context)) {
                            Log.d("HttpServerService", "Now is backgroud, DO NOT show toast");
                            break;
                        }
                        warningShown = true;
                        SwpToast.makeText(context,
                                ApplicationManager.getInstance().getString(R.string.speaker_connection_interrupted),
                                Toast.LENGTH_LONG).show();
                        break;

                    case MSG_RETURN_TO_LAUNCH:
                        Log.w("HttpServerService", "MSG_RETURN_TO_LAUNCH: launch app again");
                        if (launchShown) {
                            Log.w("HttpServerService", "launchShown == true, return.");
                            return;
                        }
                        HttpServerService.stopHeartBeatTimer();
                        Intent intent = new Intent();
                        context = getCurrContext();
                        if (context == null) {
                            ApplicationManager.getInstance().exit_activity();
                            return;
                        }
                        intent.setClass(context, LaunchActivity.class);
                        intent.putExtra("isNetworkChanged", false);
                        ApplicationManager.getInstance().exit_activity();

                        if (ApplicationManager.isApplicationBackground(context)) {
                            Log.d("HttpServerService", "Now is backgroud, DO NOT show toast");
                            break;
                        }
                        launchShown = true;
                        context.startActivity(intent);
                        break;

                    case MSG_HOST_SPEAKER_OFFLINE:
                        CheckSpeakerOnlineControl.notifyHostOffline();
                        break;

                    case TOAST_MSG_PLAY_NEXT_SUCCESS:
                        if (TidalMainActivity.mHandler != null) {
                            break;
                        }
                        SwpToast.makeText(HomeActivity.mContext, R.string.play_next_success, Toast.LENGTH_SHORT).show();
                        break;

                    case TOAST_MSG_PLAY_LAST_SUCCESS:
                        if (TidalMainActivity.mHandler != null) {
                            break;
                        }
                        SwpToast.makeText(HomeActivity.mContext, R.string.play_last_success, Toast.LENGTH_SHORT).show();
                        break;

                    case TOAST_MSG_ADD_TRACKS_FAILED:
                        if (TidalMainActivity.mHandler != null) {
                            break;
                        }
                        SwpToast.makeText(HomeActivity.mContext, R.string.add_track_failed, Toast.LENGTH_SHORT).show();
                        break;

                    case TOAST_MSG_MULTI_SETTING_RESULT:
                        boolean isSetupSuccess = (boolean) msg.obj;
                        if (isSetupSuccess) {
                            SwpToast.makeText(HomeActivity.mContext, R.string.setup_others_success, Toast.LENGTH_SHORT).show();
                        } else {
                            SwpToast.makeText(HomeActivity.mContext, R.string.setup_others_failed, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };
    }

    public synchronized void resetHeartBeatTimer() {
        try {
            if (!isHeartBeatOn) {
                Log.w("HttpServerService", "isHeartBeatOn is off, return.");
                return;
            }

            Log.i("HttpServerService", "resetHeartBeatTimer.");
            pauseHeartBeatTimer();
            heartBeatTimer = new Timer();
            heartBeatTimer.schedule(new HeartBeatTimerTask(), 20000L);
            startSubHeartBeatTimer();
        } catch (Exception e) {
        }
    }

    private static void pauseHeartBeatTimer() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
        stopSubHeartBeatTimer();
    }

    public static void stopHeartBeatTimer() {
        Log.w("HttpServerService", "stopHeartBeatTimer.");
        isHeartBeatOn = false;
        pauseHeartBeatTimer();
    }

    private static synchronized void startSubHeartBeatTimer() {
    }

    private void startUdpBroadcast() {
        UdpBroadcast.getInstance().start();
    }

    int sendTimeMaxTimes = 3;
    int sendRequestMaxTimeIfGroupIsNull = 5;
    int seekUnlockCount = 0;
    int SWP_PLR_FAV_LIST_FULL = -21;
    int SWP_PLR_FAV_LIST_ADD_TO_FULL = -22;
    int SWP_PLR_FAV_LIST_FILE_OVER_SIZE = -23;
    private double timeCheck = 0.0;
    private String initPlaylistId = "";
    Map<String, Double> timeStampMap = new HashMap<String, Double>();
    private boolean isAllowSelectGroup = true;
    private Timer timer = null;
    Map<String, Double> playingIdMap = new HashMap<String, Double>();

    public int getHttpCommand(String str) {
        if (str == null) {
            return -1;
        }

        if (str.contains("GET /sendPushMsg?")) {    // 向App发送消息
            return 0;
        }
        if (str.contains("GET /sendHeartbeatMsg")) {    // 心跳消息
            Log.d("HttpServerService", "Http command is: " + "GET /sendHeartbeatMsg");
            return 1;
        }
        if (str.startsWith("")) {

        }

        return -1;
    }

    @Override
    public void httpRequestRecieved(String string, String reqType) {

        if (reqType.equalsIgnoreCase("GET")) {
            int httpCommand = getHttpCommand(string);
            switch (httpCommand) {
                case 0:
                    parseHttpJson(getJsonString(string));
                    break;

                case 1: // first heartbeat turns the heartbeat check on
                    if (!isHeartBeatOn) {
                        isHeartBeatOn = true;
                        Log.i("HttpServerService", "isHeartBeatOn: " + isHeartBeatOn);
                    }
                    break;
            }
        } else if (reqType.equalsIgnoreCase("POST")) {
            try {
                String decoded = URLDecoder.decode(string, "UTF-8");
                Log.i("HttpServerService", "Post json decoded is: " + decoded);
                parseHttpJson(decoded);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        resetHeartBeatTimer();
    }

    public String getJsonString(String string) {
        String result = "";
        String str = string.replace("GET /sendPushMsg?", "");
        str = str.replace("HTTP/1.1", "");
        str = str.trim();
        try {
            result = URLDecoder.decode(str, "UTF-8");
            Log.i("HttpServerService", "Get json decoded is: " + result);
        } catch  (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Parses a JSON message from a speaker and dispatches it by its msgType.
     * Errors inside a handler are printed and the message is dropped.
     */
    public void parseHttpJson(String message) {
        // null or empty input is rejected before any parsing.
        if (message == null || message.equals("")) {
            Log.w("HttpServerService", "Http Json is: null or empty.");
            return;
        }
        Gson gson = new Gson();
        Map map = null;
        int msgType = 0;
        String msgId = null;
        try {
            map = gson.fromJson(message, new TypeToken<Map<String, Object>>() {
            }.getType());

            // Gson reads every JSON number into a Map<String, Object> as a Double, which is why
            // every numeric field in this method is cast to Double before intValue or longValue. A
            // msgType of 804 arrives as 804.0. A missing msgType throws on unboxing and a
            // non-numeric one throws ClassCastException; either way the catch below drops the
            // message.
            msgType = ((Double) map.get("msgType")).intValue();
            msgId = (String) map.get("msgId");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.w("HttpServerService", "the msgType is " + msgType);
        // a message without msgId is never checked for duplicates and is always dispatched. With
        // an id, a true result from checkMsgIdHandled drops the whole message.
        if (msgId != null) {
            Log.w("HttpServerService", "the msgId is " + msgId);
            if (checkMsgIdHandled(msgId)) {
                return;
            }
        }

        // every case wraps its own work in a try. An exception ends only that case, and any step
        // after the throwing line is skipped, so the order of steps inside a case decides what
        // still happens on bad input. Unknown types reach default and are ignored.
        switch (msgType) {

            // Group Control
            case WFS_IPC_MSG_PLAYBACK_START:
            case WFS_IPC_MSG_UPDATE_CUR_AUDIO_ID3:
                break;
            case WFS_IPC_MSG_EVENT_PLAYMODE: {
                try {
                    Log.i("HttpServerService", "enter 812");
                    if (isCurrentSceneGroup(map))
                        updatePlayMode(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case WFS_IPC_MSG_EVENT_SET_CHANNEL_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 813");
                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = SpeakerMainFragment.MSG_SPEAKER_CHANNEL_REFRESH;
                        msg.obj = map;
                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // 1221 follows the same refresh order as 1205. The scene is parsed first so the
            // notified screens read the new data, then the group selection is sent, then playlist
            // data is requested. Unlike 1205 it makes no bounded retry, does not set the volume,
            // and also notifies the volume screen and sends loading dialog code 8.
            case WFS_IPC_MSG_SPEAKER_GROUP_SPEAKER_LIST_UPDATE: {
                try {
                    Log.i("HttpServerService", "enter 1221! refresh speaker group list");
                    if (SpeakerAddmorefinishFragment.mHandler != null) {
                        SpeakerAddmorefinishFragment.mHandler.sendEmptyMessage(0);
                    }

                    SpeakerManager.parseCurrScene(map);

                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = SpeakerMainFragment.MSG_SPEAKER_GET_SPEAKER_LIST;
                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                    }

                    if (SpeakerEditSpeakersListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SpeakerEditSpeakersListFragment.MSG_REFRESH_ADAPTER;
                        SpeakerEditSpeakersListFragment.mHandler.sendMessage(msg);
                    }

                    if (SpeakerEditSpeakersMainFragment.handler != null) {
                        Message msg = new Message();
                        msg.what = SpeakerEditSpeakersMainFragment.MSG_POP_FRAGMENT_ITEM;
                        SpeakerEditSpeakersMainFragment.handler.sendMessage(msg);
                    }

                    // with no current group, the group list is requested instead of the selection
                    // command.
                    if (SpeakerManager.getCurrGroup() == null) {
                        Log.i("HttpServerService", "1221 SpeakerManager.getCurrGroup() = null, request data!");
                        SpeakerGroupControl.getGroupListCommand();
                    } else {
                        SpeakerGroupControl.changeSpeakerGroupSelectionCommand(
                                SpeakerManager.getCurrGroup().getGroupFullName(), null, true);
                    }

                    // group playlists are requested only when the scene has at least one group.
                    if (SpeakerManager.getCurrScene().getGroupList() != null
                            && SpeakerManager.getCurrScene().getGroupList().size() > 0) {

                        SpeakerManager.requestGroupsPlaylistData();
                    }

                    // the loading dialog receives code 1 here and code 8 further down in the same
                    // pass.
                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.RESET_MPP_SPEAKER);
                    }

                    sendNowplayingMsg(NowplayingPage.PLAY_MUSIC_INFO_MSG);

                    if (HomeMinibar.mMsghandler != null) {
                        HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_MUSIC_INFO_MSG);
                    }

                    if (NowplayingVolumeActivity.mMsghandler != null) {

                        NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
                    }

                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.MSG_SPEAKER_GROUP_CHANGED);
                    }

                    SpeakerManager.getInstance().notifyGroupChanged();

                    // this holds the dispatching thread for a full second before the setup info is
                    // requested. Every message queued on this thread waits with it.
                    Thread.sleep(1000);
                    SetupControl.getSetupInfoCommand();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            case WFS_IPC_MSG_CHANGE_SCENE_NAME_RESULT: {
                Log.i("HttpServerService", "enter 1222");
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_PLAYIN_GROUP_LIST: {
                try {
                    Log.i("HttpServerService", "1216 map: " + map);
                    postSceneGroupListInfo(map);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_PLAY_SPEAKER_SCENE_RESULT: {
                Log.i("HttpServerService", "enter 1212, map: " + map);
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_SPEAKER_SCENE_SONG_LIST: {
                try {
                    Log.i("HttpServerService", "enter 1213!!!");
                    map.get("chunkId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            case WFS_IPC_MSG_SPEAKER_GROUP_UPDATE_SPEAKER_SCENE_SONG_INDEXS_RESULT:
                Log.i("HttpServerService", "enter 1219!");
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_GET_SCENE_COUNT:
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_DELETE_SPEAKER_SCENE_SONG_LIST_ALL_SONGS_RESULT:
                Log.i("HttpServerService", "enter 1214");
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_DELETE_SPEAKER_SCENE_SONG_LIST_SONGS_RESULT:
                Log.i("HttpServerService", "enter 1215");
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_CHANGE_SCENE_SORT_RESULT:
                try {
                    Log.i("HttpServerService", "enter 1217! success: " + map.get("success"));
                    // only a true success re-requests the scene list, and a missing success throws
                    // and is printed.
                    if ((Boolean) map.get("success")) {
                        Log.i("HttpServerService", "change scene sort success, so request all latest scene data.");
                        SpeakerGroupControl.getSceneListCommand("sonica");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // updatePlayingId runs before the scene-group check, so it sees the 804 of every
            // group. Only the play state itself is limited to the current group.
            case WFS_IPC_MSG_PLAYBACK_STATE: {
                try {
                    Log.i("HttpServerService", "enter 804");
                    updatePlayingId(map);
                    if (isCurrentSceneGroup(map)) {
                        // the state update and the 80 ms pause both run under the
                        // NowplayingFileInfo lock. Any other code that takes the same lock waits
                        // at least 80 ms after the state changes.
                        synchronized (NowplayingFileInfo.getLockObj()) {
                            Log.d("HttpServerService", "updatePlayState");
                            updatePlayState(map);
                            Log.w("HttpServerService", "Thread sleep 80ms");
                            // this sleep blocks the thread that called parseHttpJson. Messages
                            // behind this one wait for it as well as for the lock.
                            Thread.sleep(80);
                            Log.w("HttpServerService", "Lock released");
                        }
                    }

                    // the title, the per-speaker play state and the item type below are updated
                    // for any group, outside the locked block.
                    updateSpeakerNowplayingTitle(map);

                    // a missing play state counts as 810 (ended); 808 means playing
                    Double playState = (Double) map.get("playState");
                    int playStateInt = 810;
                    if (playState != null) {
                        playStateInt = playState.intValue();
                    }

                    updateSpeakerPlayState(map, playStateInt == 808);

                    updateGroupItemType(map);

                    Log.i("HttpServerService", "804 groupName: " + (String) map.get("groupName"));

                    NowplayingPopupMenu.hideNowplayingPopupMenu();

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
                break;

            // a 808 for the current group clears the seeking flag. The next matching 801 therefore
            // updates the time again and resets the seek counter.
            case WFS_IPC_MSG_EVENT_PLAYDONE: {
                try {
                    Log.i("HttpServerService", "enter 808");
                    if (isCurrentSceneGroup(map)) {
                        NowplayingFileInfo.setSeeking(false);
                        postUpdatePlayState(true);
                    }
                    updateSpeakerPlayState(map, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            case WFS_IPC_MSG_EVENT_PAUSE: {
                try {
                    Log.i("HttpServerService", "enter 809");
                    if (isCurrentSceneGroup(map)) {
                        postUpdatePlayState(false);
                    }
                    updateSpeakerPlayState(map, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // an ended track resets the position to 0 in both the cached info and the UI before
            // the state is shown as not playing.
            case WFS_IPC_MSG_EVENT_STOP: {
                try {
                    Log.i("HttpServerService", "enter 810");
                    if (isCurrentSceneGroup(map)) {
                        NowplayingFileInfo.setCurrentTime(0);
                        postUpdateCurrentTime(0);
                        postUpdatePlayState(false);
                    }
                    updateSpeakerPlayState(map, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            case WFS_IPC_MSG_EVENT_PLAYBACK_ERROR: {
                try {
                    Log.i("HttpServerService", "enter 805");
                    if (isCurrentSceneGroup(map))
                        postPlayErrorMsg(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // time updates are applied only when the message is for the current scene group and
            // its playingId matches. While a seek is in progress, updates are held back so the
            // position does not jump to the old time.
            case WFS_IPC_MSG_UPDATE_PLAY_TIME: {
                try {
                    Log.i("HttpServerService", "enter 801");
                    if (isCurrentSceneGroup(map)) {
                        if (isPlayingIdMatches(map)) {
                            Log.i("HttpServerService", "playingId matches");
                            if (NowplayingFileInfo.isSeeking()) {
                                Log.w("HttpServerService", "NowplayingFileInfo is seeking...");
                                // this counter lives across messages and is reset only by a
                                // matching 801 that arrives while not seeking. With counts 1 to 4
                                // the update is just skipped. On the 5th, seeking is cleared
                                // unless the user is still dragging. That 5th update is still
                                // skipped, and the 6th one applies and resets the count.
                                ++seekUnlockCount;
                                // release a seek lock that has outlived several time updates
                                if (seekUnlockCount > 4) {
                                    if (!NowplayingFileInfo.isTouchSeeking()) {
                                        NowplayingFileInfo.setSeeking(false);
                                    }
                                }
                                // this break leaves the whole switch, not just the if, so
                                // updatePlayTime is not reached for this message.
                                break;
                            } else {
                                seekUnlockCount = 0;
                            }
                            Log.i("HttpServerService", "updatePlayTime");
                            updatePlayTime(map);
                        } else {
                            Log.w("HttpServerService", "playingId NOT match.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the duration is truncated toward zero, so 215.9 becomes 215. A missing durationTime
            // throws inside the inner try and no duration is posted.
            case WFS_IPC_MSG_UPDATE_TOTAL_TIME: {
                try {
                    if (isCurrentSceneGroup(map)) {
                        try {
                            double dura = (Double) map.get("durationTime");
                            int duration = (int) dura;
                            postUpdateDurationTime(duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            case WFS_IPC_MSG_EVENT_UNABLE_DOWNLOAD_DATA: {
                try {
                    Log.i("HttpServerService", "enter 822");
                    showUnablePlayToast(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_EVENT_SOME_SPEAKER_UNABLE_DOWNLOAD_DATA: {
                try {
                    Log.i("HttpServerService", "enter 823");
                    showSomeSpeakerUnablePlayToast(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_EVENT_TIDAL_AUTO_CHANGE_QUALITY_TO_NORMAL: {
                try {
                    Log.i("HttpServerService", "enter 824");
                    showUnablePlayHifiToast(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_EVENT_SEEK_DONE: {
                try {
                    Log.i("HttpServerService", "enter 825");
                    if (isCurrentSceneGroup(map))
                        handleSeekOrder(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // Playlist
            case WFS_IPC_MSG_PLAYLIST_SET_TRACK_POSITION: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_SET_TRACK_POSITION!");
                    if (isCurrentSceneGroup(map))
                        setTrackPosition(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_PLAYLIST_MUSIC_COUNT_CHANGED: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_MUSIC_COUNT_CHANGED!");
                    if (isCurrentSceneGroup(map))
                        setPlaylistCount(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_PLAYLIST_DELETE_TRACKS: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_DELETE_TRACKS!");
                    if (isCurrentSceneGroup(map))
                        deletePlaylistTracks(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_PLAYLIST_DELETE_AUDIO: {
                try {
                    if (isCurrentSceneGroup(map))
                        deletePlaylistAudio(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_PLAYLIST_EDIT_LOCK: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_EDIT_LOCK!");
                    if (isCurrentSceneGroup(map))
                        updateEditLock(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_PLAYLIST_REQUEST_CHUNK: {
                try {
                    if (isCurrentSceneGroup(map))
                        responsePlaylistChunk(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_PLAYLIST_GET_AUDIO_URL: {
                try {
                    isCurrentSceneGroup(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // for the current group, the chunk calculator and the synced playlist are cleared
            // before the first chunk is added. This keeps a restarted playlist from being appended
            // to the previous one. 2003 then adds later chunks with newChunk false.
            case WFS_IPC_MSG_PLAYLIST_NEW_CHUNK: {
                try {
                    // a reset for the current group starts a new chunk list
                    boolean newChunk = false;
                    if (isCurrentSceneGroup(map)) {
                        // the reset must come before updateAddPlaylistChunk, because that call
                        // starts the new list from the cleared state.
                        ChunkCal.resetChunkCal();
                        PlaylistSyncManager.getInstance(ApplicationManager.getInstance())
                                .clearSyncPlaylist();
                        newChunk = true;
                    }
                    if (isCurrentSceneGroup(map))
                        updateAddPlaylistChunk(gson, map, newChunk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_PLAYLIST_ADD_CHUNK: {
                try {
                    if (isCurrentSceneGroup(map))
                        updateAddPlaylistChunk(gson, map, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // newTracks is true whenever updateAddTracks is reached in this case, because the same
            // check guards the call. 2022 always passes false and so appends.
            case WFS_IPC_MSG_PLAYLIST_NEW_TRACKS: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_NEW_TRACKS!");
                    boolean newTracks = isCurrentSceneGroup(map);
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_ADD_TRACKS!");
                    if (isCurrentSceneGroup(map))
                        updateAddTracks(gson, map, newTracks);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_PLAYLIST_ADD_TRACKS: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_ADD_TRACKS!");
                    if (isCurrentSceneGroup(map))
                        updateAddTracks(gson, map, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // Speaker groups and scenes
            case WFS_IPC_MSG_EVENT_SCAN_RESULT: {
                try {
                    SpeakerWlanselectwifiFragment.parseSpeakerAPList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_SPEAKER_LIST: {
                Log.i("HttpServerService", "enter 1201");
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_NEW_SPEAKER_LIST: {
                try {
                    Log.i("HttpServerService", "enter 1202");
                    SpeakerAddMoreActivity.parseNewSpeakerList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_ADD_SPEAKER_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1203");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // both has_grouplist_come flags are set right after the scene is parsed, before any
            // screen is told to refresh.
            case WFS_IPC_MSG_SPEAKER_GROUP_GROUP_LIST: {
                try {
                    Log.i("HttpServerService", "enter 1205, refresh speaker group list");
                    SpeakerManager.parseCurrScene(map);
                    SpeakerListFragment.has_grouplist_come = true;
                    SpeakerAddmoreListFragment.has_grouplist_come = true;
                    if (SpeakerEditSpeakersListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SpeakerEditSpeakersListFragment.MSG_REFRESH_ADAPTER;
                        SpeakerEditSpeakersListFragment.mHandler.sendMessage(msg);
                    }
                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = SpeakerMainFragment.MSG_SPEAKER_GET_SPEAKER_LIST;
                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                    }

                    if (SpeakerEditSpeakersMainFragment.handler != null) {
                        Message msg = new Message();
                        msg.what = SpeakerEditSpeakersMainFragment.MSG_POP_FRAGMENT_ITEM;
                        SpeakerEditSpeakersMainFragment.handler.sendMessage(msg);
                    }

                    // while no current group exists, the group list is requested again and the
                    // break skips the selection, volume and playlist steps. The budget of 5 is
                    // never restored here. After five such requests, a null group no longer
                    // triggers another request.
                    if (SpeakerManager.getCurrGroup() == null && sendRequestMaxTimeIfGroupIsNull > 0) {
                        Log.w("HttpServerService", "1205 SpeakerManager.getCurrGroup() == null, request again.");
                        --sendRequestMaxTimeIfGroupIsNull;
                        Log.i("HttpServerService", "sendRequestMaxTimeIfGroupIsNull: " + sendRequestMaxTimeIfGroupIsNull);
                        SpeakerGroupControl.getGroupListCommand();
                        break;
                    }
                    SpeakerGroupControl.changeSpeakerGroupSelectionCommand(SpeakerManager
                            .getCurrGroup().getGroupFullName(), null, true);
                    // the cached now-playing volume is taken from the newly selected current
                    // group.
                    NowplayingFileInfo.setVolume(SpeakerManager.getCurrGroup()
                            .getGroupVolume());

                    // group playlists are requested only when the current scene holds at least one
                    // group.
                    if (SpeakerManager.getCurrScene().getGroupList() != null
                            && SpeakerManager.getCurrScene().getGroupList().size() > 0) {

                        SpeakerManager.requestGroupsPlaylistData();
                    }
                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.RESET_MPP_SPEAKER);
                    }
                    sendNowplayingMsg(NowplayingPage.PLAY_MUSIC_INFO_MSG);
                    if (HomeMinibar.mMsghandler != null) {
                        HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_MUSIC_INFO_MSG);
                    }
                    SpeakerManager.getInstance().notifyGroupChanged();
                    // the same one-second block as in 1221. It delays setup info until after the
                    // group change has been announced.
                    Thread.sleep(1000);
                    SetupControl.getSetupInfoCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_SCENE_LIST: {
                try {
                    Log.i("HttpServerService", "enter 1206");
                    SceneManager.parseSpeakerSceneList(map);
                    if (FavoriteMainFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = FavoriteMainFragment.MSG_FAVORITE_SCENE;
                        FavoriteMainFragment.mHandler.sendMessage(msg);
                    }

                    if (FavoriteSceneListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = FavoriteSceneListFragment.MSG_NOTIFY_ADAPTER_REFRESH;
                        FavoriteSceneListFragment.mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_DELETE_GROUP_OR_SPEAKER_IN_SCENE_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1209!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // msg.obj carries the raw success value, which may be a Boolean or null. The
            // full-screen loading dialog gets code 6 whatever the result.
            case WFS_IPC_MSG_SPEAKER_GROUP_CHANGE_SPEAKER_GROUPNAME_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1204! change speaker group fail!");
                    if (SpeakerBaseActivity.mHander != null) {
                        Message msg = new Message();
                        msg.what = SpeakerBaseActivity.MSG_CHANGE_SPEAKER_GROUP_FAIL;
                        msg.obj = map.get("success");
                        SpeakerBaseActivity.mHander.sendMessage(msg);
                    }

                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.MSG_CHANGE_SPEAKER_GROUPING_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the base activity gets the result as message 4 before the scene list is refreshed. A
            // missing success throws after that message has been sent.
            case WFS_IPC_MSG_SPEAKER_GROUP_ADD_SCENE_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1207, favorite scene result: " + map.get("success"));
                    if (SpeakerBaseActivity.mHander != null) {
                        Message msg = new Message();
                        msg.what = SpeakerBaseActivity.MSG_FAVORITE_SCENE;
                        msg.obj = map.get("success");
                        SpeakerBaseActivity.mHander.sendMessage(msg);
                    }
                    if ((Boolean) map.get("success")) {
                        Log.i("HttpServerService", "fav scene success, request all latest scene data.");
                        SpeakerGroupControl.getSceneListCommand("sonica");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            case WFS_IPC_MSG_SPEAKER_GROUP_DELETE_SCENE_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1208! success: " + map.get("success"));
                    if ((Boolean) map.get("success")) {
                        SpeakerGroupControl.getSceneListCommand("sonica");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SPEAKER_GROUP_DELETE_SCENES_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1210 success: " + map.get("success"));
                    if ((Boolean) map.get("success")) {
                        SpeakerGroupControl.getSceneListCommand("sonica");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_GROUP_HOST_CHANGED: {
                try {
                    Log.i("HttpServerService", "enter 1224! group host is changed!");
                    SpeakerManager.parseGroupHostChangedData(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the tablet fragment or the phone activity gets the result, never both. The loading
            // dialog gets code 7 in either case.
            case WFS_IPC_MSG_CREATE_STEREO_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1226, create stereo, result: " + map);
                    if (ApplicationManager.getInstance().isTablet()) {

                        if (SpeakerStereoCreatePadFragment.speakerStereoCreateHandler != null) {
                            Message msg = new Message();
                            msg.what = SpeakerStereoCreatePadFragment.MSG_CREATE_STEREO_RESULT;
                            msg.obj = map.get("success");
                            SpeakerStereoCreatePadFragment.speakerStereoCreateHandler.sendMessage(msg);
                        }

                    } else {
                        if (SpeakerStereoCreateActivity.speakerStereoCreateHandler != null) {
                            Message msg = new Message();
                            msg.what = SpeakerStereoCreateActivity.MSG_CREATE_STEREO_RESULT;
                            msg.obj = map.get("success");
                            SpeakerStereoCreateActivity.speakerStereoCreateHandler.sendMessage(msg);
                        }
                    }

                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.MSG_CREATE_STEREO);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_RELEASE_STEREO_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1227, release stereo, result: " + map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_RENAME_STEREO_RESULT: {
                try {
                    Log.i("HttpServerService", "enter 1228, rename stereo, result: " + map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_GET_STEREO_INFO: {
                try {
                    Log.i("HttpServerService", "enter 1229, stereo info, result: " + map);
                    if (ApplicationManager.getInstance().isTablet()) {

                        if (SpeakerStereoReleasePadFragment.handler != null) {
                            Message msg = new Message();
                            msg.what = SpeakerStereoReleasePadFragment.MSG_SPEAKER_STEREO_RELEASE_OFFLINE_SPEAKER;
                            msg.obj = map;
                            SpeakerStereoReleasePadFragment.handler.sendMessage(msg);
                        }
                    } else {
                        if (SpeakerStereoReleaseActivity.handler != null) {
                            Message msg = new Message();
                            msg.what = SpeakerStereoReleaseActivity.MSG_SPEAKER_STEREO_RELEASE_OFFLINE_SPEAKER;
                            msg.obj = map;
                            SpeakerStereoReleaseActivity.handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // USB
            case WFS_IPC_MSG_USB_START:
            case WFS_IPC_MSG_USB_END:
                break;
            // a usbNum of 0 or below stores null, not an empty list, and null is also what the USB
            // fragment and global search receive. A missing usbNum throws and leaves the stored
            // list unchanged.
            case WFS_IPC_MSG_USB_DEV_LIST: {
                try {
                    Double usbNum = (Double) map.get("usbNum");
                    List<UsbDevice> usbDevices;
                    if (usbNum.intValue() > 0) {
                        ArrayList speakerInfo = (ArrayList) map.get("speakerInfo");
                        Log.d("HttpServerService", "the usbnum is " + usbNum);
                        Log.d("HttpServerService", "the speakerInfo is " + speakerInfo.toString());
                        usbDevices = UsbDeviceManager.getUsbDevices(gson.toJson(speakerInfo));
                    } else {
                        usbDevices = null;
                    }
                    Log.d("HttpServerService", "the usbnum is " + usbNum);
                    UsbDeviceManager.getInstance().setUsbDeviceList(usbDevices);
                    if (USBFragment.mhandler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = usbDevices;
                        USBFragment.mhandler.sendMessage(msg);
                    } else {
                        UsbDeviceManager.getInstance().setUsbDeviceList(usbDevices);
                        USBFragment.SetUsbItemList(UsbDeviceManager.getInstance().getUsbDevList());
                    }
                    // each listed device gets its own database info request, keyed by speaker MAC
                    // and usb unique.
                    if (usbDevices != null) {
                        int size = usbDevices.size();
                        for (int i = 0; i < size; i++) {
                            UsbDevice device = usbDevices.get(i);
                            Log.i("HttpServerService", "<WFS_IPC_MSG_USB_DEV_LIST> ("
                                    + device.getSpeakerMac() + ", " + device.getUsbUnique() + ")");
                            USBFragment.oppoUsbEventGetUsbDBByUsbInfoCommand(device.getSpeakerMac(),
                                    device.getUsbUnique());
                        }
                    } else {
                        Log.i("HttpServerService", "<WFS_IPC_MSG_USB_DEV_LIST> usbDevices is null");
                    }
                    if (GlobalSearchFragment.getInstance() != null) {
                        GlobalSearchFragment.getInstance().onUsbDeviceListUpdate(usbDevices);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_USB_GET_FILE_LIST_SUCCESS: {
                try {
                    if (USBFragment.mhandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = map.get("fileListPath");
                        USBFragment.mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the UsbDBInfo is built by writing the whole map back to JSON and reading it as that
            // type, then setInfo fills it from the map again. The speaker handle is recorded for
            // this usb_unique.
            case WFS_IPC_MSG_USB_SEND_FILE_DB: {
                try {
                    UsbDevice.UsbDBInfo info = (UsbDevice.UsbDBInfo) gson.fromJson(gson.toJson(map),
                            new TypeToken<UsbDevice.UsbDBInfo>() {
                            }.getType());
                    Log.i("HttpServerService", "the usbdbinfo" + info.speaker_handler);
                    info.setInfo(map);
                    Log.i("HttpServerService", "2 the usbdbinfo" + info.speaker_handler);
                    UsbDeviceManager.pareJsonandsetUsbDBInfo(info);
                    String usbUnique = (String) map.get("usb_unique");
                    UsbDeviceManager.getInstance().updateUsbSpeakerHandle(usbUnique, info.speaker_handler);
                    UsbDevice targetdev = USBFragment.targetdev;
                    if (targetdev != null) {
                        Log.i("HttpServerService", "<WFS_IPC_MSG_USB_SEND_FILE_DB> (" + usbUnique
                                + ", " + targetdev.getUsbUnique() + ")");
                        // the fragment's speaker handle is replaced only when this reply is for
                        // the device currently targeted. Both uniques must be non-null and equal.
                        if (usbUnique != null && targetdev.getUsbUnique() != null
                                && usbUnique.equals(targetdev.getUsbUnique())) {
                            USBFragment.speaker_handler = info.speaker_handler;
                        }
                    } else {
                        Log.i("HttpServerService", "<WFS_IPC_MSG_USB_SEND_FILE_DB> targetDev = null");
                    }
                    if (USBFragment.mhandler != null) {
                        // when the fragment is open, its handle is only filled if still empty. The
                        // database path goes to the fragment, and the break skips the local
                        // download check below.
                        if (USBFragment.speaker_handler == null) {
                            USBFragment.speaker_handler = info.speaker_handler;
                        }
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = map.get("usbdbpath");
                        USBFragment.mhandler.sendMessage(msg);
                        break;
                    }
                    String usbDbPath = (String) map.get("usbdbpath");
                    Log.i("HttpServerService", "<WFS_IPC_MSG_USB_SEND_FILE_DB> usbDbPath = " + usbDbPath);
                    // the device is marked as downloading before the path is checked, so it is
                    // marked even when a local copy already exists.
                    UsbDeviceManager.setDownloadingUsbDB(usbUnique);
                    // the file name is everything after the last '/', so "/a/b/usb.db" gives
                    // "usb.db". A path with no '/' is used whole, since -1 + 1 is 0.
                    String dbFileName = usbDbPath.substring(usbDbPath.lastIndexOf('/') + 1);
                    String dbFileFullName = Environment.getExternalStorageDirectory().getPath()
                            + "/opposwpcontrol/" + dbFileName;
                    Log.i("HttpServerService", "<WFS_IPC_MSG_USB_SEND_FILE_DB> dbFileFullName = " + dbFileFullName);
                    // download the database only when no local copy exists
                    if (!new File(dbFileFullName).exists()) {
                        USBFragment.oppoUsbEventGetFileListDBFileByPathCommand(usbDbPath);
                        break;
                    }
                    Log.i("HttpServerService", "<WFS_IPC_MSG_USB_SEND_FILE_DB> " + dbFileFullName
                            + " \ufffd\u013c\ufffd\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_USB_IN: {
                try {
                    USBFragment.oppoUsbEventGetUsbDevListCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // h_dev is widened to long for the handle. If it is missing while the handler exists,
            // the case throws before the device list is re-requested.
            case WFS_IPC_MSG_USB_OUT: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_USB_OUT");
                    if (SpeakerBaseActivity.mHander != null) {
                        Message msg = new Message();
                        msg.what = SpeakerBaseActivity.SPEAKER_UPGRADE_USB_OUT_MSG;
                        Map<String, Object> maps = new HashMap<String, Object>();
                        maps.put("firmwareSpeakerMac", map.get("speakerMac"));
                        maps.put("usbHandle", ((Double) map.get("h_dev")).longValue());
                        msg.obj = maps;
                        SpeakerBaseActivity.mHander.sendMessage(msg);
                    }
                    USBFragment.oppoUsbEventGetUsbDevListCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // Volume and mute
            case WFS_IPC_MSG_SOUND_GET_SPEAKER_VOLUME_LIST: {
                try {
                    if (isCurrentSceneGroup(map))
                        parseSpeakListVolume(map);
                    parseGroupVolumeForDacRemoteControl(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SOUND_SEND_GROUP_MUTE_STATE:
            case WFS_IPC_MSG_SOUND_GROUP_MUTE_STATE_CHANGED: {
                try {

                    // mute info for the UI is limited to the current group. The DAC remote-control
                    // mute state is parsed for every group.
                    if (isCurrentSceneGroup(map)) {
                        parseGroupMuteInfo(map);
                    }
                    parseGroupMuteForDacRemoteControl(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SOUND_SPEAKER_VOLUM_CHANGED: {
                try {
                    if (isCurrentSceneGroup(map))
                        parseSpeakerVolume(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SOUND_SEND_SPEAKER_MUTE_STATE:
            case WFS_IPC_MSG_SOUND_SPEAKER_MUTE_STATE_CHANGED: {
                try {
                    if (isCurrentSceneGroup(map))
                        parseSpeakerMuteInfo(map);
                    parseSpeakerMuteForDacRemoteControl(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            /************** recent playlist *******************/
            case WFS_IPC_MSG_LAST_PLAYLIST_SONG_COUNT: {
                try {
                    if (isCurrentSceneGroup(map)) {
                        Log.w("HttpServerService", "the lastplay songcount is " + map.get("songCount"));

                        setRencentPlaylistNum(map);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_LAST_PLAYLIST_SONG_LIST: {
                try {
                    Log.d("HttpServerService", "WFS_IPC_MSG_LAST_PLAYLIST_SONG_LIST come");

                    if (isCurrentSceneGroup(map)) {
                        setRecentPlaylist(gson, map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // both branches request the recent playlist. When the fragment is shown it first
            // updates its playlist id. When it is not shown, only the song count is fetched as
            // well.
            case WFS_IPC_MSG_LAST_PLAYLIST_UPDATE: {
                try {
                    if (isCurrentSceneGroup(map)) {
                        if (FavoriteRecentPlaylistFragment.mHandler != null) {
                            Log.i("HttpServerService", "FavoriteRecentPlaylistFragment is shown, request the newest list.");
                            FavoriteRecentPlaylistFragment.updatePlaylistId();
                            getRecentPlaylist();
                        } else {
                            Log.w("HttpServerService", "FavoriteRecentPlaylistFragment is NOT shown, request list num.");
                            getRecentPlaylist();
                            LastPlayListControl.getCurrGrpLastPlayListSongCountCommand();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            /************** aux-in *******************/

            case WFS_IPC_MSG_AUX_IN_SPEAKER_LIST: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_AUX_IN_SPEAKER_LIST!");
                    parseAuxinAndCheckChange(map);
                    postAuxInSpeakerList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_AUXIN_OPEN_REULST: {
                try {
                    parseAuxinSwitchResult(map, WFS_IPC_MSG_SETUP_AUXIN_OPEN_REULST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_AUXIN_CLOSE_REULST: {
                try {
                    parseAuxinSwitchResult(map, WFS_IPC_MSG_SETUP_AUXIN_CLOSE_REULST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_AUXIN_AUTO_PLAY_STATE: {
                try {
                    parseAuxinSwitchResult(map, WFS_IPC_MSG_SETUP_AUXIN_AUTO_PLAY_STATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

                break;
            // both aux-in change notices re-request the aux-in speaker list.
            case WFS_IPC_MSG_AUX_IN_SEND_AUX_IN_PLUG_IN:
            case WFS_IPC_MSG_AUX_IN_SEND_AUX_IN_LIST_UPDATE: {
                try {
                    AuxinControl.getAuxInSpeakerListCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_AUXIN_DEVICE_TYPE: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_AUXIN_DEVICE_TYPE!");
                    parseAuxinInputResult(map, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_AUXIN_INPUT_FAILED: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_AUXIN_INPUT_FAILED!");
                    parseAuxinInputResult(map, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_AUXIN_SET_PLAY_MODE_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_AUXIN_SET_PLAY_MODE_RESULT!");
                    parseAuxinPlayModeResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_AUXIN_INFO: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_AUXIN_INFO!");
                    parseAuxInInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** Bluetooth ***************/

            case WFS_IPC_MSG_SETUP_BLUETOOTH_INFO: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_BLUETOOTH_INFO!");
                    parseBluetoothInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_BLUETOOTH_OPEN_AUTO_CONNECT_RESULT: {
                try {
                    parseBluetoothAutoStateResult(map, WFS_IPC_MSG_SETUP_BLUETOOTH_OPEN_AUTO_CONNECT_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSE_AUTO_CONNECT_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSE_AUTO_CONNECT_RESULT!");
                    parseBluetoothAutoStateResult(map, WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSE_AUTO_CONNECT_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_BLUETOOTH_AUTO_CONNECT_ORDER_CHANGE_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_BLUETOOTH_AUTO_CONNECT_ORDER_CHANGE_RESULT!");
                    parseBluetoothOrderChangeUpdate(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_BLUETOOTH_LIST_UPDATE: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_BLUETOOTH_LIST_UPDATE!");
                    parseBluetoothListUpdate(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_BLUETOOTH_OPEN_REULST: {
                try {
                    parseBluetoothStateResult(map, WFS_IPC_MSG_SETUP_BLUETOOTH_OPEN_REULST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSED_REULST: {
                try {
                    parseBluetoothStateResult(map, WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSED_REULST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the scene list is parsed before the favorite main screen (code 3) and the scene list
            // screen (code 0) are told to refresh.
            case WFS_IPC_MSG_SETUP_SET_BLUETOOTH_DETECTABILITY_STATE_RESULT: {
                try {
                    parseBluetoothDiscoverableResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_BLUETOOTH_SPEAKER_LIST: {
                try {
                    Log.d("HttpServerService", "the WFS_IPC_MSG_BLUETOOTH_SPEAKER_LIST map is " + map.toString());
                    parseBluetoothConnectedSpeakerList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_BLUETOOTH_SPEAKER_LIST_UPDATE: {
                try {
                    BluetoothControl.getBluetoothConnectedSpeakerList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_BLUETOOTH_SET_PLAY_MODE_RESULT: {
                try {
                    parseBluetoothPlayModeResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_BLUETOOTH_PLAY_STATE: {
                try {
                    Log.d("HttpServerService", "the WFS_IPC_MSG_BLUETOOTH_PLAY_STATE map is " + map.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_BLUETOOTH_INFO: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_BLUETOOTH_INFO!");
                    postBluetoothInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** clock and timing *******************/
            case WFS_IPC_MSG_SETUP_CLOCK_AUDIO_LIST: {
                Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_AUDIO_LIST!");
            }
                break;
            case WFS_IPC_MSG_SETUP_CLOCK_SAVE_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_SAVE_RESULT!");
                    parseClockSaveResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_CLOCK_CLOSE_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_CLOSE_RESULT!");
                    parseClockState(map, WFS_IPC_MSG_SETUP_CLOCK_CLOSE_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_CLOCK_OPEN_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_OPEN_RESULT!");
                    parseClockState(map, WFS_IPC_MSG_SETUP_CLOCK_OPEN_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_CLOCK_DELETE_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_DELETE_RESULT!");
                    parseClockDeleteResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_CLOCK_LIST: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_LIST!");
                    parseClockList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_CLOCK_INFO: {
                Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_INFO!");
            }
                break;
            // exceptions here are swallowed without a trace. Only a true success requests the
            // remaining timing-play time.
            case WFS_IPC_MSG_SETUP_UPDATE_TIMING_PLAY_RESULT: {
                Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_UPDATE_TIMING_PLAY_RESULT!");
                try {
                    if ((Boolean) map.get("success")) {
                        SetupTimingControl.getTimingPlayRemainingTimeCommand();
                    }
                } catch (Exception e) {
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SEND_TIMING_PLAY_REMAINING_TIME: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SEND_TIMING_PLAY_REMAINING_TIME!");
                    parseTimingList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SET_TIME_RESULT: {
                try {
                    parseSetTimeResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_GET_TIME_INFO_RESULT: {
                try {
                    parseGetTimeResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** setup *******************/
            case WFS_IPC_MSG_SETUP_ABOUT_INFO: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_ABOUT_INFO!");
                    parseAboutSpeaker(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_GET_INDICATOR_INFO: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_INDICATOR_INFO!");
                    parseSpeakerIndicator(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_STATE_INDICATOR_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_STATE_INDICATOR_RESULT!");
                    parseIndicatorResult(map, WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_STATE_INDICATOR_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_INDICATOR_OPEN_STATE_INDICATOR_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_OPEN_STATE_INDICATOR_RESULT!");
                    parseIndicatorResult(map, WFS_IPC_MSG_SETUP_INDICATOR_OPEN_STATE_INDICATOR_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_ATMOSPHERE_INDICATOR_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_ATMOSPHERE_INDICATOR_RESULT!");
                    parseIndicatorResult(map, WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_ATMOSPHERE_INDICATOR_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_INDICATOR_OPEN_ATMOSPHERE_INDICATOR_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_OPEN_ATMOSPHERE_INDICATOR_RESULT!");
                    parseIndicatorResult(map, WFS_IPC_MSG_SETUP_INDICATOR_OPEN_ATMOSPHERE_INDICATOR_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_INDICATOR_STYLE: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_STYLE!");
                    parseIndicatorStyle(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_INDICATOR_COLOR: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_COLOR!");
                    parseIndicatorColor(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_INDICATOR_BRIGHTNESS: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_BRIGHTNESS!");
                    parseIndicatorBrightness(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_CHECK_FAULT_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CHECK_FAULT_RESULT!");
                    parseSpeakerErrorReportMsg(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SAVE_FAULT_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SAVE_FAULT_RESULT!");
                    parseSpeakerErrorSaveResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SET_INDICATOR_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_INDICATOR_RESULT!");
                    parseMultiIndicatorResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_CHECK_FAULT_MULTI_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CHECK_FAULT_MULTI_RESULT!");
                    parseMultiSpeakerErrorReportMsg(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SAVE_FAULT_MULTI_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SAVE_FAULT_MULTI_RESULT!");
                    parseMultiSpeakerErrorSaveResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_GET_ENV_SOUND_EFFECT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_ENV_SOUND_EFFECT!");
                    parseEqPosition(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SET_ENV_SOUND_EFFECT_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_ENV_SOUND_EFFECT_RESULT!");
                    parseEqPosition(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SET_ENV_ROOM_SIZE_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_ENV_ROOM_SIZE_RESULT!");
                    parseEqRoom(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_GET_ENV_ROOM_SIZE: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_ENV_ROOM_SIZE!");
                    parseEqRoom(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_GET_SOUND_EFFECT_INFO: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_SOUND_EFFECT_INFO!");
                    parseEqInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT!");
                    parseEq(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_GET_SOUND_EFFECT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT!");
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT!");
                    parseEq(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_MULTI_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT!");
                    parseEqMulti(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // a state of exactly 1.0 means DMR is open, and any other number means closed. A
            // missing state throws and no message is sent.
            case WFS_IPC_MSG_SETUP_GET_DMR_STATE:
            case WFS_IPC_MSG_SETUP_SET_DMR_STATE_RESULT: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_DMR_STATE!");
                    boolean dmrOpen = ((Double) map.get("state")).doubleValue() == 1.0;
                    if (SetupMainFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SetupMainFragment.MSG_GET_DLNA_STATE;
                        msg.obj = dmrOpen;
                        SetupMainFragment.mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_INFO: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INFO!");
                    parseSetupInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SETUP_SPEAKER_OLED_DISPLAY: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SPEAKER_OLED_DISPLAY!");
                    parseSetSpeakerOledDisplay(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** speaker init *******************/
            case WFS_IPC_MSG_ELIAN_DATA: {
                try {
                    Log.w("HttpServerService", "the WFS_IPC_MSG_ELIAN_DATA msg is " + map.toString());
                    if (SpeakerAddmoreWlanorlineFragment.mhandler != null) {
                        Message msg = new Message();
                        msg.what = SpeakerAddmoreWlanorlineFragment.MSG_GET_ELIAN_DATA;
                        msg.obj = map;
                        SpeakerAddmoreWlanorlineFragment.mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // these types are accepted and ignored.
            case WFS_IPC_MSG_LAST_PLAYLIST_DELETE_LIST:
            case WFS_IPC_MSG_LAST_PLAYLIST_PLAY_ALL_SOUG_RESULT:
            case WFS_IPC_MSG_LAST_PLAYLIST_PLAY_SOUG_BY_INDEX_RESULT:
            case WFS_IPC_MSG_AUX_IN_SEND_SPEAKER_lIST_PLAY_RESULT:
            case WFS_IPC_MSG_SETUP_BLUETOOTH_DELETE_RESULT:
            case WFS_IPC_MSG_SETUP_BLUETOOTH_CONNECT_RESULT:
            case WFS_IPC_MSG_SETUP_FACTORY_RESET_RESULT:
            case WFS_IPC_MSG_SETUP_RESTART_SPEAKER_RESULT:
            case WFS_IPC_MSG_FAVORITE_MUSIC_ARTIST_LIST:
            case WFS_IPC_MSG_FAVORITE_MUSIC_ALBUM_LIST:
            case WFS_IPC_MSG_FAVORITE_MUSIC_ALLMUSIC_COUNT: {

            }
                break;

            /************** my music **************/
            // "c618853332765488968726c0c8f273064f5cf3b1" is the music set that holds the favorite ("love") tracks
            case WFS_IPC_MSG_FAVORITE_MUSIC_SET_INFO: {
                try {
                    Log.d("HttpServerService", "the music set info is " + map.toString());
                    parseMusicSetInfo(map);
                    if ((MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null)
                            && MusicMoreFavActivity.isWaitTOADDSONG) {
                        int isMusicsetList = 0;
                        if (MyMusicListInfo.getInstance().getmusicSetList() != null) {
                            for (MusicSet set : MyMusicListInfo.getInstance().getmusicSetList()) {
                                if (set.getMusicSetName().equals(
                                        MusicMoreFavActivity.backupmusicsetname)) {
                                    isMusicsetList = 1;
                                }
                            }
                            if (isMusicsetList != 0) {
                                MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH);
                                PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendEmptyMessage(PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;

            // both playlist fragments receive the raw map as message 4 before
            // parseMusicSetMusciList runs on it.
            case WFS_IPC_MSG_FAVORITE_MUSIC_SET_MUSIC_LIST: {
                try {
                    if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = FavoritePlaylistFragment.MUSIC_SET_MUSIC_LIST_MSG;
                        msg.obj = map;
                        FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler.sendMessage(msg);
                    }
                    if (FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = FavoriteMusicPlaylistFragment.MUSIC_SET_MUSIC_LIST_MSG;
                        msg.obj = map;
                        FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler.sendMessage(msg);
                    }
                    parseMusicSetMusciList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // 3402 re-requests the set list and all set counts before telling both manage screens
            // to refresh with code 1.
            case WFS_IPC_MSG_FAVORITE_MUSIC_SET_CHANGE: {
                try {
                    FavoriteControl.getMusicSetCommand();
                    FavoriteControl.getAllMusicSetCountCommand();
                    if (FavoriteMyPlaylistManageActivity.mhandler != null) {
                        FavoriteMyPlaylistManageActivity.mhandler.sendEmptyMessage(FavoriteMyPlaylistManageActivity.MSG_WAITE_ADJUST_RESULT);
                    }
                    if (FavoriteMyPlaylistManageFragment.mhandler != null) {
                        FavoriteMyPlaylistManageFragment.mhandler.sendEmptyMessage(FavoriteMyPlaylistManageFragment.MSG_WAITE_ADJUST_RESULT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // 3403 reports a cleared music set. Its local count is zeroed first, so the list shows
            // empty even if the later refresh is skipped.
            case WFS_IPC_MSG_FAVORITE_MUSIC_SET_MUSIC_CHANGE: {
                try {
                    String musicSetName = (String) map.get("musicSetName");
                    Log.d("HttpServerService", "the FavoriteControl.wait_for_delete_success_times is " + FavoriteControl.wait_for_delete_success_times);
                    Log.d("HttpServerService", "the FavoriteControl.wait_for_add_success_times is " + FavoriteControl.wait_for_add_success_times);
                    // the cleared set now holds no music
                    try {
                        if (MyMusicListInfo.getInstance().getmusicSetList() != null) {
                            List<MusicSet> list = MyMusicListInfo.getInstance().getmusicSetList();
                            // every set whose name matches is zeroed, not only the first. A null
                            // set name matches none.
                            for (int i = 0; i < list.size(); i++) {
                                if (musicSetName != null) {
                                    if (musicSetName.equals(list.get(i).getMusicSetName())) {
                                        list.get(i).setMusicCount(0);
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                    }
                    // the refresh below runs only when no more than one add and one delete are
                    // pending. Unlike 3409 and 3413, this case never decrements either counter.
                    if ((FavoriteControl.wait_for_add_success_times <= 1) && (FavoriteControl.wait_for_delete_success_times <= 1)) {
                        try {
                            if (FavoritePlaylistFragment.musicSetName != null) {
                                if (FavoritePlaylistFragment.musicSetName.equals(musicSetName)) {
                                    // -1 forces the open fragment to reload the set from its first
                                    // chunk, matching the request from offset 0 just below.
                                    FavoritePlaylistFragment.mchunkIdNum = -1;
                                }
                            }
                            if (FavoriteMusicPlaylistFragment.musicSetName != null) {
                                if (FavoriteMusicPlaylistFragment.musicSetName.equals(musicSetName)) {
                                    FavoriteMusicPlaylistFragment.mchunkIdNum = -1;
                                }
                            }
                            FavoriteControl.getSetMusicListCommand(musicSetName, 0);
                        } catch (Exception e1) {

                        }
                        FavoriteControl.getAllMusicSetCountCommand();
                        if (musicSetName != null
                                && musicSetName
                                .equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                            if (NowplayingFileInfo.getmItem() != null) {

                                SyncMediaItem mSyncMediaItem = new SyncMediaItem(
                                        NowplayingFileInfo.getmItem());
                                Log.d("HttpServerService", "2 the getIsFavoriteMusic called");
                                FavoriteControl.getIsFavoriteMusic(mSyncMediaItem
                                        .getId());
                            }
                            sendNowplayingMsg(NowplayingPage.MSG_UPDATA_LOVE_ICON);
                        }
                        if (FavoriteMainFragment.mHandler != null) {
                            Message msg = new Message();
                            msg.what = FavoriteMainFragment.MSG_NOTIFY_REFRESH;
                            FavoriteMainFragment.mHandler.sendMessage(msg);
                        }
                        if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null
                                && FavoritePlaylistFragment.musicSetName
                                .equals(musicSetName)) {
                            Message msg = new Message();
                            msg.what = FavoritePlaylistFragment.MSG_NOTIFY_ADAPTER_REFRESH;
                            FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler.sendMessage(msg);
                        }
                        if (FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler != null
                                && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                            Message msg = new Message();
                            msg.what = FavoriteMusicPlaylistFragment.MSG_NOTIFY_ADAPTER_REFRESH;
                            FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler.sendMessage(msg);
                        }
                        FavoriteControl.getMusicSetCommand();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // a missing or non-numeric result leaves addresult at -1, and the failure branch
            // treats that as the generic failure. A missing success throws on unboxing and ends
            // the whole case.
            case WFS_IPC_MSG_FAVORITE_MUSIC_ADD_MUSIC_RESULT: {
                try {
                    boolean addsuccess = (Boolean) map
                            .get("success");
                    int addresult = -1;

                    try {
                        addresult = ((Double) map.get("result"))
                                .intValue();

                    } catch (Exception e1) {
                    }
                    Log.d("HttpServerService", "Addresult is " + addresult);
                    String musicSetName = (String) map
                            .get("musicSetName");
                    if (addsuccess) {
                        if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null && MusicMoreFavActivity.isWaitTOADDSONG) {
                            MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH);
                        }
                        if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null && PadMusicMoreFavFragment.isWaitTOADDSONG) {
                            PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendEmptyMessage(PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH);
                        }
                    }
                    if (addsuccess && HomeActivity.mMsghandler != null) {
                        Log.d("HttpServerService", "isFavoriteToMyStarted is " + FavoriteControl.isFavoriteToMyStarted);
                        // the add counter lets several queued adds report once. Replies that
                        // arrive while it is above 1 only decrement it and skip the UI. With a
                        // count of 3, the first reply makes it 2, the second makes it 1, and the
                        // third updates the UI. The counter changes only when HomeActivity has a
                        // handler.
                        if (FavoriteControl.wait_for_add_success_times <= 1) {
                            if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                msg.what = MusicMoreFavActivity.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                                MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msg);
                            }
                            if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                msg.what = PadMusicMoreFavFragment.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                                PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendMessage(msg);
                            }
                            if (FavoritePlaylistCreateActivity.mHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                msg.what = FavoritePlaylistCreateActivity.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                                FavoritePlaylistCreateActivity.mHandler.sendMessage(msg);
                            }
                            if (FavoritePlaylistCreateFragment.mHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                msg.what = FavoritePlaylistCreateFragment.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                                FavoritePlaylistCreateFragment.mHandler.sendMessage(msg);
                            }

                            // the flag is cleared whether the set is the favorite one or the add
                            // came from the favorite-to-my flow. The favorite set gets toast 11
                            // and any other set gets 5.
                            if ((FavoriteControl.isFavoriteToMyStarted)
                                    || (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1"))) {
                                FavoriteControl.isFavoriteToMyStarted = false;

                                if (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                                    HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_MY_STARTED);

                                } else {
                                    if (HomeActivity.mMsghandler != null) {
                                        HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_SUCCESS);
                                    }
                                }
                                // update the nowplaying item
                                try {
                                    // any exception while marking the now-playing item as loved,
                                    // including a missing item, is swallowed so the rest of the
                                    // case still runs.
                                    SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
                                    Log.d("HttpServerService", "the mSyncMediaItem.getId() is " + mSyncMediaItem.getId());
                                    NowplayingActivity.updateSonicaLove(mSyncMediaItem.getId(), true);
                                    NowplayingPage.updateSonicaLove(mSyncMediaItem.getId(), true);
                                    TidalNowplayingActivity.updateSonicaLove(mSyncMediaItem.getId(), true);
                                } catch (Exception e) {
                                }
                            } else {
                                if (HomeActivity.mMsghandler != null) {
                                    HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_SUCCESS);
                                }
                            }
                        } else {
                            --FavoriteControl.wait_for_add_success_times;
                        }
                    } else if (!addsuccess && HomeActivity.mMsghandler != null) {
                        // on failure, show a toast for the reason
                        if (addresult == -1) {
                            if (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                                HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_MY_MUSIC_UNSUCCESS);
                            } else {
                                HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_UNSUCCESS);
                            }
                        } else if (addresult == SWP_PLR_FAV_LIST_FULL) {
                            if (HomeActivity.mMsghandler != null) {
                                Message msg = new Message();
                                msg.what = HomeActivity.MSG_FAVORITE_PLR_FAV_LIST_FULL;
                                msg.obj = new String(musicSetName);
                                HomeActivity.mMsghandler.sendMessage(msg);
                            }

                            if ((FavoriteControl.isFavoriteToMyStarted)
                                    || (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1"))) {
                                FavoriteControl.isFavoriteToMyStarted = false;
                                // update the nowplaying item
                                try {
                                    SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
                                    Log.d("HttpServerService", "the mSyncMediaItem.getId() is " + mSyncMediaItem.getId());
                                    NowplayingActivity.updateSonicaLove(mSyncMediaItem.getId(), false);
                                    NowplayingPage.updateSonicaLove(mSyncMediaItem.getId(), false);
                                    TidalNowplayingActivity.updateSonicaLove(mSyncMediaItem.getId(), false);
                                } catch (Exception e) {
                                }
                            }

                        } else if (addresult == SWP_PLR_FAV_LIST_ADD_TO_FULL) {
                            if (HomeActivity.mMsghandler != null) {
                                List<MusicSet> p_musicSetList = MyMusicListInfo.getInstance().getmusicSetList();
                                // a music set holds at most 5000 tracks
                                int addnumleft = 0;
                                for (int i = 0; p_musicSetList != null && i < p_musicSetList.size(); i++) {
                                    if (p_musicSetList.get(i).getMusicSetName().equals(musicSetName)) {
                                        // the remaining room is 5000 minus the set's current
                                        // count, so a set holding 4980 leaves 20. If no set
                                        // matches, 0 is sent. If several sets share the name, the
                                        // last one wins.
                                        addnumleft = 5000 - p_musicSetList.get(i).musicCount;
                                    }
                                }
                                Message msg = new Message();
                                msg.what = HomeActivity.MSG_FAVORITE_PLR_FAV_LIST_ADD_TO_FULL;
                                msg.arg1 = addnumleft;
                                msg.obj = new String(musicSetName);
                                HomeActivity.mMsghandler.sendMessage(msg);
                            }
                        } else if (addresult == SWP_PLR_FAV_LIST_FILE_OVER_SIZE) {
                            if (HomeActivity.mMsghandler != null) {
                                HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_PLR_FAV_LIST_FILE_OVER_SIZE);
                            }
                        }
                        // after any failed add, both add-to-set screens get 4 and both
                        // playlist-create screens get 1, whatever the result code was.
                        if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = MusicMoreFavActivity.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                            MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msg);
                        }
                        if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = PadMusicMoreFavFragment.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                            PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendMessage(msg);
                        }
                        if (FavoritePlaylistCreateActivity.mHandler != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = FavoritePlaylistCreateActivity.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                            FavoritePlaylistCreateActivity.mHandler.sendMessage(msg);
                        }
                        if (FavoritePlaylistCreateFragment.mHandler != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = FavoritePlaylistCreateFragment.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                            FavoritePlaylistCreateFragment.mHandler.sendMessage(msg);
                        }

                    }
                    // this success block runs even when HomeActivity has no handler. The music set
                    // list is re-requested only for the last pending add.
                    if (addsuccess) {
                        try {
                            if (NowplayingFileInfo.getmItem() != null) {
                                NowplayingFileInfo.getmItem().getId();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (NowplayingActivity.mMsghandler != null) {
                            NowplayingActivity.mMsghandler.sendEmptyMessage(NowplayingActivity.MSG_UPDATA_LOVE_ICON);
                        }

                        if (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                            if (NowplayingFileInfo.getmItem() != null) {

                                SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
                                Log.d("HttpServerService", "2 the getIsFavoriteMusic called");
                                FavoriteControl.getIsFavoriteMusic(mSyncMediaItem.getId());
                            }
                            sendNowplayingMsg(NowplayingPage.MSG_UPDATA_LOVE_ICON);
                        }
                        if (FavoriteControl.wait_for_add_success_times <= 1) {
                            FavoriteControl.getMusicSetCommand();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // a missing success or a missing index throws on unboxing and ends the case before any
            // refresh.
            case WFS_IPC_MSG_FAVORITE_MUSIC_DELETE_MUSIC_RESULT: {
                try {
                    boolean deletesuccess = (Boolean) map.get("success");
                    String musicSetName = (String) map.get("musicSetName");
                    if (deletesuccess) {
                        HomeActivity.HomeActivityMsghandler homeHandler = HomeActivity.mMsghandler;
                        int deletedItemId = ((Double) map.get("index")).intValue();
                        int currentMusicId;
                        try {
                            if (NowplayingFileInfo.getmItem() != null) {
                                // the now-playing id is a string and is compared as an integer. A
                                // non-numeric id, or no item at all, gives 0.
                                currentMusicId = new Integer(
                                        NowplayingFileInfo.getmItem().getId());
                            } else {
                                currentMusicId = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentMusicId = 0;
                        }
                        if (currentMusicId == deletedItemId && musicSetName != null
                                && musicSetName
                                .equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                            if (FavoriteControl.isCancelFavoriteToMyStarted) {
                                FavoriteControl.isCancelFavoriteToMyStarted = false;
                            }
                            try {
                                if (NowplayingFileInfo.getmItem() != null) {

                                    SyncMediaItem mSyncMediaItem = new SyncMediaItem(
                                            NowplayingFileInfo.getmItem());
                                    Log.d("HttpServerService", "3 the getIsFavoriteMusic called");
                                    FavoriteControl.getIsFavoriteMusic(mSyncMediaItem
                                            .getId());
                                }
                            } catch (Exception e) {
                            }
                            sendNowplayingMsg(NowplayingPage.MSG_UPDATA_LOVE_ICON);
                        }

                        // deletes use the same countdown as adds. Only the last pending reply
                        // refreshes the set list and counts, and earlier ones just decrement. A
                        // failed delete always refreshes.
                        if (FavoriteControl.wait_for_delete_success_times <= 1) {
                            FavoriteControl.getMusicSetCommand();
                            FavoriteControl.getAllMusicSetCountCommand();
                        } else {
                            --FavoriteControl.wait_for_delete_success_times;
                        }
                    } else {
                        FavoriteControl.getMusicSetCommand();
                        FavoriteControl.getAllMusicSetCountCommand();
                    }
                    if (NowplayingFileInfo.getmItem() == null) {
                        Log.d("HttpServerService", "the NowplayingFileInfo.getmItem() is null");
                        break;
                    }
                    // this favorite-status query runs whether or not the delete succeeded, and it
                    // is skipped only when nothing is playing.
                    if (musicSetName != null
                            && musicSetName
                            .equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                        SyncMediaItem mSyncMediaItem = new SyncMediaItem(
                                NowplayingFileInfo.getmItem());
                        Log.d("HttpServerService", "4 the getIsFavoriteMusic called");
                        FavoriteControl.getIsFavoriteMusic(mSyncMediaItem
                                .getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            case WFS_IPC_MSG_FAVORITE_MUSIC_ALL_MUSIC_LIST: {
                try {
                    Log.d("HttpServerService", "the all music is " + map.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the sort-loading flag is cleared before the four manage screens are told to refresh
            // with code 2.
            case WFS_IPC_MSG_FAVORITE_MUSIC_ADJUST_RESULT: {
                try {
                    Log.d("HttpServerService", "the msg 3411 come");
                    isInSortLoading = false;
                    if (FavoriteMusicPlaylistManageActivity.mhandler != null) {
                        FavoriteMusicPlaylistManageActivity.mhandler.sendEmptyMessage(FavoriteMusicPlaylistManageActivity.MSG_WAITE_ADJUST_RESULT);
                    }
                    if (FavoriteMusicPlaylistManageFragment.mhandler != null) {
                        FavoriteMusicPlaylistManageFragment.mhandler.sendEmptyMessage(FavoriteMusicPlaylistManageFragment.MSG_WAITE_ADJUST_RESULT);
                    }
                    if (FavoritePlaylistManageActivity.mhandler != null) {
                        FavoritePlaylistManageActivity.mhandler.sendEmptyMessage(FavoritePlaylistManageActivity.MSG_WAITE_ADJUST_RESULT);
                    }
                    if (FavoritePlaylistManageFragment.mhandler != null) {
                        FavoritePlaylistManageFragment.mhandler.sendEmptyMessage(FavoritePlaylistManageFragment.MSG_WAITE_ADJUST_RESULT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // the long-click dialog takes the favorite result only when it is waiting and the
            // dialog's track has this same id. The waiting flag is then cleared, so a later reply
            // for that track does not change it.
            case WFS_IPC_MSG_FAVORITE_MUSIC_IS_FAVORITE_MUSIC: {
                try {
                    Log.d("HttpServerService", "the map is " + map);
                    boolean isfav = (Boolean) map.get("favorite");
                    String id = (String) map.get("id");

                    if (id != null) {
                        try {
                            if ((OnItemLongClickDialog.mDialogData != null)
                                    && OnItemLongClickDialog.mDialogData
                                    .mTrack != null
                                    && id.equals(OnItemLongClickDialog.mDialogData
                                    .mTrack.getId())
                                    && OnItemLongClickDialog.wait_is_Fav) {
                                if (isfav) {
                                    OnItemLongClickDialog.isFavSonica = true;
                                } else {
                                    OnItemLongClickDialog.isFavSonica = false;
                                }

                                OnItemLongClickDialog.wait_is_Fav = false;
                            }

                        } catch (Exception e1) {
                        }
                    }

                    // the love state goes to all three now-playing views even when id is null or
                    // the dialog was not waiting.
                    NowplayingActivity.updateSonicaLove(id, isfav);
                    NowplayingPage.updateSonicaLove(id, isfav);
                    TidalNowplayingActivity.updateSonicaLove(id, isfav);

                    if (MusicPopupMenu.mHandler != null) {
                        Message msg = new Message();
                        msg.what = MusicPopupMenu.FAV_MSG_CHANGE;
                        msg.obj = map;
                        MusicPopupMenu.mHandler.sendMessage(msg);
                    }

                    // the tablet popup is notified only on tablets. The phone popup is notified
                    // whenever its handler exists.
                    if (ApplicationManager.getInstance().isTablet()
                            && PadMusicPopupMenu.mHandler != null) {
                        Message msg = new Message();
                        msg.what = PadMusicPopupMenu.FAV_MSG_CHANGE;
                        msg.obj = map;
                        PadMusicPopupMenu.mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // the data list for this type is re-requested before success is read, so the list
            // refreshes even when the reply has no success field.
            case WFS_IPC_MSG_FAVORITE_ADD_DATA_TO_MY_MUSIC_RESULT: {
                try {
                    String type = (String) map.get("type");
                    FavoriteControl.getMyMusicDataList(type, 0);
                    boolean success = (Boolean) map.get("success");
                    int addresult = -1;
                    try {
                        addresult = ((Double) map.get("result")).intValue();

                    } catch (Exception e1) {
                    }
                    Log.d("HttpServerService", "Addresult is " + addresult);
                    try {
                        if (success && MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null && MusicMoreFavActivity.isWaitTOADDSONG) {
                            MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH);
                        }
                        if (success && PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null && PadMusicMoreFavFragment.isBusy) {
                            PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendEmptyMessage(PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_AUTO_ADD_SONG_TO_CREATED_MUSICSET_WAITFINISH);
                        }
                        if (success && HomeActivity.mMsghandler != null) {

                            if (HomeActivity.mMsghandler != null) {
                                HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_MY_STARTED);
                            }
                        } else if (!success && HomeActivity.mMsghandler != null) {
                            // a missing result code gives toast 32. Both full-list codes share
                            // toast 31, and an oversize file gives toast 20. The type string rides
                            // in msg.obj for 32 and 31.
                            if (addresult == -1) {
                                Message msg = new Message();
                                msg.what = HomeActivity.MSG_FAVORITE_ALBUMS_PLAYLISTS_RADIO_UNSUCCESS;
                                msg.obj = type;
                                HomeActivity.mMsghandler.sendMessage(msg);
                            } else if (addresult == SWP_PLR_FAV_LIST_FULL) {
                                if (HomeActivity.mMsghandler != null) {
                                    Message msg = new Message();
                                    msg.what = HomeActivity.MSG_FAVORITE_PLR_FAV_LIST_DATE_OVER_SIZE;
                                    msg.obj = type;
                                    HomeActivity.mMsghandler.sendMessage(msg);
                                }
                            } else if (addresult == SWP_PLR_FAV_LIST_ADD_TO_FULL) {
                                if (HomeActivity.mMsghandler != null) {
                                    Message msg = new Message();
                                    msg.what = HomeActivity.MSG_FAVORITE_PLR_FAV_LIST_DATE_OVER_SIZE;
                                    msg.obj = type;
                                    HomeActivity.mMsghandler.sendMessage(msg);
                                }
                            } else if (addresult == SWP_PLR_FAV_LIST_FILE_OVER_SIZE && HomeActivity.mMsghandler != null) {
                                HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_FAVORITE_PLR_FAV_LIST_FILE_OVER_SIZE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ProgramListFragment.myHandler != null) {
                        Message msg = new Message();
                        msg.what = ProgramListFragment.HANDLER_MESSAGE_ADD_FAVORITE_RESULT;
                        msg.obj = map;
                        ProgramListFragment.myHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // a delete made from the edit screen suppresses the toast once and clears the flag.
            // Any other successful delete shows toast 10.
            case WFS_IPC_MSG_FAVORITE_DELETE_MY_MUSIC_DATA: {
                try {
                    FavoriteControl.getMyMusicDataList((String) map.get("type"), 0);
                    if ((Boolean) map.get("success")) {
                        if (FavoriteControl.isDeleteInEdit) {
                            Log.d("HttpServerService", "delete from edit, don't show toast");
                            FavoriteControl.isDeleteInEdit = false;
                        } else if (HomeActivity.mMsghandler != null) {
                            HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_CANCEL_fAVORITE);
                        }
                    }
                    if (ProgramListFragment.myHandler != null) {
                        Message msg = new Message();
                        msg.what = ProgramListFragment.HANDLER_MESSAGE_DELETE_FAVORITE_RESULT;
                        msg.obj = map;
                        ProgramListFragment.myHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            case WFS_IPC_MSG_FAVORITE_ADJUST_MY_MUSIC_POSITION: {
                try {
                    String type = (String) map.get("type");
                    ((Boolean) map.get("success")).booleanValue();
                    FavoriteControl.getMyMusicDataList(type, 0);
                    if (FavoriteMyMusicDatalistManageActivity.mhandler != null) {
                        FavoriteMyMusicDatalistManageActivity.mhandler.sendEmptyMessage(FavoriteMyMusicDatalistManageActivity.MSG_WAITE_ADJUST_RESULT);
                    }

                    if (FavoriteMyMusicDatalistManageFragment.mhandler != null) {
                        FavoriteMyMusicDatalistManageFragment.mhandler.sendEmptyMessage(FavoriteMyMusicDatalistManageFragment.MSG_WAITE_ADJUST_RESULT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // after the list refresh, a playing item of type "14" is checked again against my
            // music data with the fixed arguments below.
            case WFS_IPC_MSG_FAVORITE_MY_MUSIC_DATA_CHANGE: {
                try {
                    String type = (String) map.get("type");
                    FavoriteControl.getMyMusicDataList(type, 0);
                    if (SongListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SongListFragment.FAV_MSG_NEED_QUREY_IS_FAVORITE_INFO;
                        msg.obj = type;
                        SongListFragment.mHandler.sendMessage(msg);
                    }
                    if (ProgramListFragment.myHandler != null) {
                        Message msg = new Message();
                        msg.what = ProgramListFragment.HANDLER_MESSAGE_FAVORITE_STATE_CHANGED;
                        msg.obj = map;
                        ProgramListFragment.myHandler.sendMessage(msg);
                    }

                    // recheck whether the playing radio item is still in my music data
                    if (NowplayingFileInfo.getmItem() != null && NowplayingFileInfo.getmItem().getItemType().equals("14")) {
                        FavoriteControl.isItemInMyMusicData("radio", NowplayingFileInfo.getmItem().getId(), "14", "1002");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
                break;

            // all five popup and list handlers get the map before result and type are read. A
            // reply with no type still reaches them, then throws at the type check.
            case WFS_IPC_MSG_FAVORITE_IS_ITEM_IN_MY_MUSIC_DATA: {
                try {
                    if (MusicRadioPopupMenu.mHandler != null) {
                        Message msg = new Message();
                        msg.what = MusicRadioPopupMenu.FAV_MSG_CHANGE;
                        msg.obj = map;
                        MusicRadioPopupMenu.mHandler.sendMessage(msg);
                    }

                    if (PadMusicRadioPopupMenu.mHandler != null) {
                        Message msg = new Message();
                        msg.what = PadMusicRadioPopupMenu.FAV_MSG_CHANGE;
                        msg.obj = map;
                        PadMusicRadioPopupMenu.mHandler.sendMessage(msg);
                    }

                    if (SongListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SongListFragment.FAV_MSG_CHANGE;
                        msg.obj = map;
                        SongListFragment.mHandler.sendMessage(msg);
                    }
                    if (TrackListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = TrackListFragment.FAV_MSG_CHANGE;
                        msg.obj = map;
                        TrackListFragment.mHandler.sendMessage(msg);
                    }

                    if (ProgramListFragment.myHandler != null) {
                        Message msg = new Message();
                        msg.what = ProgramListFragment.HANDLER_MESSAGE_IS_IN_MY_FAVORITE_DATA;
                        msg.obj = map;
                        ProgramListFragment.myHandler.sendMessage(msg);
                    }
                    Log.d("HttpServerService", "the map is " + map);
                    boolean isfav = (Boolean) map.get("result");
                    String type = (String) map.get("type");
                    // only radio replies update the love state of the now-playing views. Any other
                    // type leaves the switch here.
                    if (!type.equals("radio")) {
                        Log.d("HttpServerService", "the type is not radio, so don't handle and break");
                        break;
                    }
                    String id = (String) ((Map) map.get("item")).get("id");
                    NowplayingPage.updateSonicaLove(id, isfav);
                    TidalNowplayingActivity.updateSonicaLove(id, isfav);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_FAVORITE_MUSIC_ALBUM_MUSIC_LIST: {
                try {
                    parseAlbumMusicList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_FAVORITE_MUSIC_ARTIST_MUSIC_LIST: {
                try {
                    parseArtistMusicList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_FAVORITE_MY_MUSIC_DATA_LIST: {
                try {
                    parseMyMusicDataList(map);
                    String type = (String) map.get("type");
                    if (SongListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SongListFragment.FAV_MSG_NEED_QUREY_IS_FAVORITE_INFO;
                        msg.obj = type;
                        SongListFragment.mHandler.sendMessage(msg);
                    }
                    if (TrackListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = TrackListFragment.FAV_MSG_NEED_QUREY_IS_FAVORITE_INFO;
                        msg.obj = type;
                        TrackListFragment.mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // errCode 0 sends the new set name to the playlist fragment. The set list is
            // re-requested for any errCode, but a missing errCode throws before that request.
            case WFS_IPC_MSG_FAVORITE_MUSIC_CHANGE_SET_NAME: {
                try {
                    Log.i("HttpServerService", "enter 3416");
                    int errcode = ((Double) map.get("errCode")).intValue();
                    if (errcode == 0) {
                        if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null) {
                            Message msg = new Message();
                            msg.what = FavoritePlaylistFragment.MSG_CHANGE_PLAYLIST_NAME;
                            msg.obj = map.get("musicSetNewName");
                            FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler.sendMessage(msg);
                        }
                    }
                    FavoriteControl.getMusicSetCommand();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;

            /************** app and time *******************/
            case WFS_IPC_MSG_CHANGE_SPEAKER_NAME_RESULT: {
                try {
                    Log.i("HttpServerService", "3501");
                    SpeakerListFragment.changeSpeakerName("" + map.get("speakerMac"),
                            "" + map.get("speakerName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the app time is resent only when success reads exactly "false" and resends remain.
            // After three resends, later failures are only logged. The budget is never restored
            // here.
            case WFS_IPC_MSG_APP_TIME_RESULT: {
                try {
                    Log.d("HttpServerService", "time success is " + map.get("success").toString());
                    // resend the app time a limited number of times after a failure
                    if (!Boolean.getBoolean(map.get("success").toString()) && sendTimeMaxTimes > 0
                            && map.get("success").toString().equals("false")) {
                        SetupTimingControl.sendAppTimeToSpeakerCommand();
                        sendTimeMaxTimes--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // playback is marked ready before the loading dialog is closed.
            case WFS_IPC_MSG_SAVE_APP_TIME_FINISH: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_SAVE_APP_TIME_FINISH");
                    PlayAndSyncMusic.setReadyToPlay(true);
                    if (SwpLoadingDialogClass.mHandler != null) {
                        SwpLoadingDialogClass.mHandler.sendEmptyMessage(SwpLoadingDialogClass.SPEAKER_SAVE_TIME_READY_MSG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_APP_INFO: {
                try {
                    parseAppInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** upgrade *******************/
            case WFS_IPC_MSG_NETWORK_UPGRADE_START: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_NETWORK_UPGRADE_START!");
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_NETWORK_UPGRADE_START);
                    } else if (LaunchActivity.mLaunchMsgHandler != null) {
                        LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(LaunchActivity.MSG_NETWORK_UPGRADE_START);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_USB_UPGRADE_START: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_USB_UPGRADE_START!");
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_USB_UPGRADE_START);
                    } else if (LaunchActivity.mLaunchMsgHandler != null) {
                        LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(LaunchActivity.MSG_USB_UPGRADE_START);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_SOME_SPEAKER_UPGRADE_START: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SOME_SPEAKER_UPGRADE_START!");
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_SPEAKERS_UPGRADE_START);
                    } else if (LaunchActivity.mLaunchMsgHandler != null) {
                        LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(LaunchActivity.MSG_SPEAKERS_UPGRADE_START);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the upgrade state is parsed first. A live upgrade screen alone receives code 3, and
            // the break skips the home and launch notifications.
            case WFS_IPC_MSG_UPGRADE_STATE: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_UPGRADE_STATE!");
                    Log.d("HttpServerService", "map is:" + map);
                    parseUpgradeState(map);
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null
                            && UpgradeActivityWhite.isActivityAlive) {
                        Log.d("HttpServerService", "----->WFS_IPC_MSG_UPGRADE_STATE11!");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler.sendEmptyMessage(UpgradeActivityWhite.MSG_UPGRADE_STATE);
                        break;
                    }
                    // a started update clears the canceled flag. Notifications therefore resume
                    // after a cancel once a new update begins.
                    if (isStartUpdate()) {
                        UpgradeActivityWhite.isCanceledSuccess = false;
                    }
                    if (!UpgradeActivityWhite.isCanceledSuccess) {
                        if (HomeActivity.mMsghandler != null) {
                            Log.d("HttpServerService", "----->WFS_IPC_MSG_UPGRADE_STATE22!");
                            HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_UPGRADE_STATE);
                        } else if (LaunchActivity.mLaunchMsgHandler != null) {
                            Log.d("HttpServerService", "----->WFS_IPC_MSG_UPGRADE_STATE33!");
                            LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(LaunchActivity.MSG_UPGRADE_STATE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_NO_NEED_UPGRADE: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_NO_NEED_UPGRADE");
                    if (SetupAboutFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SetupAboutFragment.MSG_NO_NEED_UPGRADE;

                        SetupAboutFragment.mHandler.sendMessage(msg);
                    }
                    UpgradeClass.cancelConnectServerTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;


            // the key is the literal string "List<UpgradeSpeakInfo>", and the receiving handler
            // must read the same string. arg1 is -1 here.
            case WFS_IPC_MSG_SEND_NEED_INCOMPATIBLE_SPEAKER_LIST: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_SEND_NEED_INCOMPATIBLE_SPEAKER_LIST");

                    List<UpgradeSpeakInfo> speakerList = parseSpeakerUpgradeList(map);

                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("List<UpgradeSpeakInfo>", speakerList);
                    maps.put("speakerNewVersion", map
                            .get("speakerNewVersion"));

                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = -1;
                        msg.obj = maps;
                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            }

            case WFS_IPC_MSG_SEND_VERSION: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_SEND_VERSION");
                    try {
                        List<UpgradeProtocolInfo> p_upgradeProtocolInfos = parseProtocolVersion(map);
                        if (SpeakerBaseActivity.mHander != null) {
                            Message msg = new Message();
                            msg.what = SpeakerBaseActivity.APP_UPGRADE_MSG;
                            msg.obj = p_upgradeProtocolInfos;
                            // a missing protocolVersionType throws inside the inner try, so the
                            // base activity gets no message.
                            msg.arg1 = ((Double) map
                                    .get("protocolVersionType")).intValue();
                            SpeakerBaseActivity.mHander.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // the about screen and the server timer are handled before the list is parsed, so both
            // happen even when parsing fails.
            case WFS_IPC_MSG_SEND_NEED_UPGRADE_SPEAKER_LIST: {
                try {
                    if (SetupAboutFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = SetupAboutFragment.MSG_HIDE_PROGRESS_BAR;
                        SetupAboutFragment.mHandler.sendMessage(msg);
                    }
                    UpgradeClass.cancelConnectServerTimer();
                    Log.i("HttpServerService", "WFS_IPC_MSG_SEND_NEED_UPGRADE_SPEAKER_LIST");

                    SetupAboutFragment.manual_speaker_upgrade_check_flag = false;
                    List<UpgradeSpeakInfo> speakerList = parseSpeakerUpgradeList(map);

                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("List<UpgradeSpeakInfo>", speakerList);
                    maps.put("speakerNewVersion", map
                            .get("speakerNewVersion"));
                    // firmwareSpeakerMac and usbHandle are optional, and a missing usbHandle only
                    // logs. A missing type, by contrast, throws before the message is sent.
                    try {
                        maps.put("firmwareSpeakerMac", map
                                .get("firmwareSpeakerMac"));
                        maps.put("usbHandle", ((Double) map.get("usbHandle"))
                                .longValue());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (SpeakerBaseActivity.mHander != null) {
                        Message msg = new Message();
                        msg.what = SpeakerBaseActivity.SPEAKER_UPGRADE_MSG;
                        msg.arg1 = ((Double) map.get("type")).intValue();
                        msg.obj = maps;
                        SpeakerBaseActivity.mHander.sendMessage(msg);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            }
            case WFS_IPC_MSG_ALL_SPEAKER_INSTALL_COMPLETE: {
                try {
                    Log.d("HttpServerService", "map is:" + map);
                    Log.d("HttpServerService", "MSG_ALL_SPEAKER_INSTALL_COMPLETE");
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {

                        Log.d("HttpServerService", "MSG_ALL_SPEAKER_INSTALL_COMPLETE1");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler
                                .sendEmptyMessage(UpgradeActivityWhite.MSG_ALL_SPEAKER_INSTALL_COMPLETE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE: {
                try {
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {
                        Log.d("HttpServerService", "WFS_IPC_MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler
                                .sendEmptyMessage(UpgradeActivityWhite.MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case WFS_IPC_MSG_ALL_SPEAKER_UPGRADE_FAIL: {
                try {
                    Log.d("HttpServerService", "map is:" + map);
                    Log.d("HttpServerService", "WFS_IPC_MSG_ALL_SPEAKER_UPGRADE_FAIL");
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {
                        Log.d("HttpServerService", "WFS_IPC_MSG_ALL_SPEAKER_UPGRADE_FAIL1");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler
                                .sendEmptyMessage(UpgradeActivityWhite.MSG_ALL_SPEAKER_INSTALL_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

                break;
            case WFS_IPC_MSG_NETWORK_ANOMALY: {
                try {
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {
                        Log.d("HttpServerService", "WFS_IPC_MSG_NETWORK_ANOMALY");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler
                                .sendEmptyMessage(UpgradeActivityWhite.MSG_NETWORK_ANOMALY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // 3018 sends code 7 and 3017 sends code 6 to the speaker main screen, each with the
            // parsed speaker info.
            case WFS_IPC_MSG_SPEAKER_IS_SYNCHRONIZING:
            case WFS_IPC_MSG_SPEAKER_SYNCHRONIZITION_COMPLETE:
                try {
                    // 3018 reports a finished synchronization, 3017 one still running
                    final boolean isCompleted = msgType == WFS_IPC_MSG_SPEAKER_SYNCHRONIZITION_COMPLETE ? true
                            : false;
                    UpgradeSpeakInfo speakInfo = null;
                    Log.i("HttpServerService", isCompleted ? "WFS_IPC_MSG_SPEAKER_SYNCHRONIZITION_COMPLETE"
                            : "WFS_IPC_MSG_SPEAKER_IS_SYNCHRONIZING");
                    speakInfo = parseSpeakerSynchronizing(map);
                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = isCompleted ? 7 : 6;
                        msg.obj = speakInfo;

                        Log.i("HttpServerService",
                                isCompleted ? "WFS_IPC_MSG_SPEAKER_SYNCHRONIZITION_COMPLETE"
                                        + speakInfo.getSpeakerName()
                                        : "WFS_IPC_MSG_SPEAKER_IS_SYNCHRONIZING"
                                        + speakInfo.getSpeakerName()
                        );
                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            case WFS_IPC_MSG_SYNCHRONIZING_SPEAKERS: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_SYNCHRONIZING_SPEAKERS");
                    List<UpgradeSpeakInfo> speakInfos = parseSpeakerSynchronizingList(map);
                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = 8;
                        msg.obj = speakInfos;
                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
                break;
            // msg.obj carries the raw success value, which may be null.
            case WFS_IPC_MSG_SEND_UPGRADE_STOP_RESULT: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_SEND_UPGRADE_STOP_RESULT");

                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {
                        Message msg = new Message();
                        msg.what = UpgradeActivityWhite.MSG_SEND_UPGRADE_STOP;
                        msg.obj = (Boolean) map.get("success");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
            break;

            default:
                break;
        }

    }


	private void parseMyMusicDataList(Map<String, Object> obj){
		String type = (String)obj.get("type");
		
		MyMusicDataListInfo.getInstance().setDataList(obj);
		//my music
		if(FavoriteMusicWhiteFragment.mhandler!=null){
			Message msg = new Message();
			msg.what = FavoriteMusicWhiteFragment.MSG_UPDAT_DATA;
			msg.obj = obj;
			FavoriteMusicWhiteFragment.mhandler.sendMessage(msg);
		}
		if(FavoriteMyMusicDatalistManageActivity.mhandler!=null){
			Message msg = new Message();
			msg.what = FavoriteMyMusicDatalistManageActivity.MSG_UPDATE_LIST;
			msg.obj = obj;
			FavoriteMyMusicDatalistManageActivity.mhandler.sendMessage(msg);
		}
		if(FavoriteMyMusicDatalistManageFragment.mhandler!=null){
			Message msg = new Message();
			msg.what = FavoriteMyMusicDatalistManageFragment.MSG_UPDATE_LIST;
			msg.obj = obj;
			FavoriteMyMusicDatalistManageFragment.mhandler.sendMessage(msg);
		}
		//playlist
		if(!type.equals("radio")){
			if(TracksFragment.mTracksFragmentHandler!=null){
				TracksFragment.mTracksFragmentHandler.sendEmptyMessage(TracksFragment.MSG_FAVORITE_SONICA);
			}
		}
	}
	
	private void handleSeekOrder(Map<String, Object> map) {
		
		try {
            int seekTime = -1;
			if (map.get("playTime") != null){
				// Numbers in the map are Doubles and are truncated by intValue, so 12.9 seeks to
				// 12. A missing playTime stays -1 and is rejected, while 0 is a valid seek.
				seekTime = ((Double) map.get("playTime")).intValue();
			} 
			if (seekTime < 0) {
				Log.w("HttpServerService", "seekTime error");
				return;
			}
			if(NowplayingPage.mMsghandler!=null){
				NowplayingPage.mMsghandler.sendMessage(NowplayingPage.mMsghandler.obtainMessage(NowplayingPage.PLAY_SEEK_MSG, seekTime));
			}
			if(TidalNowplayingActivity.mMsghandler!=null){
				TidalNowplayingActivity.mMsghandler.sendMessage(TidalNowplayingActivity.mMsghandler.obtainMessage(TidalNowplayingActivity.PLAY_SEEK_MSG, seekTime));
			}
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void setPlaylistCount(Map<String, Object> map) {
		try {
	        double deviceTime = (double)map.get("time");
	        // Messages stamped older than the last accepted one are dropped, and an equal stamp is
	        // accepted. For example, after 100.0 a message with 99.5 is discarded and one with
	        // 100.0 passes.
	        if (deviceTime < timeCheck) {
	            Log.w("HttpServerService", "OLD playlist count msg, throw.");
	            return;
	        }
	        // The stamp advances before count is read, so a message with a valid time but no count
	        // still blocks older messages while leaving the count unchanged.
	        timeCheck = deviceTime;
			final int count = ((Double) map.get("count")).intValue(); 
			IndexCal.setPlaylistCount(count);
		}catch(Exception e){
        	e.printStackTrace();
        }
		
	}
	
	private void showUnablePlayToast(Map<String, Object> map) {
		try {
			String groupName = (String) map.get("groupName");
			String toast = ApplicationManager.getInstance().getResources().getString(R.string.unable_to_play_song);
			GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);
			// An unknown group name returns before any toast or state change.
			if (groupClass == null){
				Log.w("HttpServerService", "NO such groupClass: " + groupName);
				return;
			}
			final String curToast = String.format(toast, groupClass.getGroupNickName());
			// The toast is built on the calling thread and shown from mHandler's thread. mHandler
			// must be set before this runs, or the call throws and is caught below.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SwpToast.makeText(ApplicationManager.getInstance(), curToast, Toast.LENGTH_SHORT).show();
				}
		    });
			
			// Playback time and state are reset only when the message concerns the current scene's
			// group. The per-speaker play state is updated in every case.
			if (isCurrentSceneGroup(map)) {
            	NowplayingFileInfo.setCurrentTime(0);
            	postUpdateCurrentTime(0);
            	postUpdatePlayState(false);
            }
			updateSpeakerPlayState(map, false);
		}catch(Exception e){
        	e.printStackTrace();
        }
		
	}

	private void showSomeSpeakerUnablePlayToast(Map<String, Object> map) {
		try {
			String groupName = (String) map.get("groupName");
			List<String> speakerMacList = (List<String>) map.get("speakerList");
			
			String defaultToast = ApplicationManager.getInstance().getResources().getString(R.string.unable_to_play_song_some_speakers);
			if (speakerMacList == null || speakerMacList.size() <= 0) return;
			
			// Only the first MAC in the list is named in the toast. A null or empty list shows
			// nothing.
			SpeakerClass speakerClass = SpeakerManager.getSpeakerClassByMac(speakerMacList.get(0));
			if (speakerClass == null){
				Log.w("HttpServerService", "NO such speakerClass: " + speakerMacList);
				return;
			}
			final String curToast = String.format(defaultToast, speakerClass.getSpeakerNickName());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SwpToast.makeText(ApplicationManager.getInstance(), curToast, Toast.LENGTH_SHORT).show();
				}
		    });
			 
		}catch(Exception e){
        	e.printStackTrace();
        }
		
	}

	private void showUnablePlayHifiToast(Map<String, Object> map) {
		try {
			String groupName = (String) map.get("groupName");
			final String toast = ApplicationManager.getInstance().getResources().getString(R.string.unable_to_play_hifi);
			
			// The track is downgraded to normal quality only for the current scene's group, but
			// the toast is always shown.
			if (isCurrentSceneGroup(map)) {
				NowplayingFileInfo.setTrackQuality(NowplayingFileInfo.TRACK_QUALITY_NORMAL);
				if(NowplayingPage.mMsghandler!=null){
					NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.UPDATE_HIFI_ICON);
				}
				if(TidalNowplayingActivity.mMsghandler!=null){
					TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.UPDATE_HIFI_ICON);
				}
            }
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SwpToast.makeText(ApplicationManager.getInstance(), toast, Toast.LENGTH_SHORT).show();
				}
		    });
		}catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void parseAppInfo(Map<String, Object> map) {
		try {
	        // The app list is replaced as a whole. A missing appList throws before setAppInfoList,
	        // so the previous list is kept.
	        List<Map<String, Object>> appInfoListTemp = (List<Map<String, Object>>)map.get("appList");
	        List<AppInfoManager.AppInfo> appInfoList = new ArrayList<AppInfoManager.AppInfo>();
	        for(Map<String, Object> appInfoMap : appInfoListTemp) {
	        	String appId = (String)appInfoMap.get("appId");
	        	String appServer = (String)appInfoMap.get("appServer");
	        	String deviceName = (String)appInfoMap.get("deviceName");
	        	appInfoList.add(new AppInfoManager.AppInfo(appId, appServer, deviceName));
	        }
	        
	        AppInfoManager.setAppInfoList(appInfoList);
		}catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void parseEq(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			if (SetupEqFragment.getSelectedSpeaker() == null){
				Log.w("HttpServerService", "selected speaker is null.");
				return;
			}
			// Replies for any speaker other than the one selected on the EQ screen are ignored. A
			// missing soundEffect is stored as 0.
			if (!speakerMac.equals(SetupEqFragment.getSelectedSpeaker().getMac_addr())){
				Log.w("HttpServerService", "other speaker Eq info.");
				return;
			}
			Double effect = (Double) map.get("soundEffect");
			int eqSetTemp = effect == null ? 0 : effect.intValue();
			SetupEqFragment.getSelectedSpeaker().getSetupData().setEqSet(eqSetTemp);
			postSetupEq();
		}catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void parseEqMulti(Map<String, Object> map) {
		try {
			boolean success = (Boolean) map.get("success");
			List<Map<String, Object>> retList = (List<Map<String, Object>>) map.get("speakerList");
			for (int index = 0; index < retList.size(); index++){
				Map<String, Object> retMap = retList.get(index);
				boolean state = (Boolean) retMap.get("state");
				// Entries with state false are skipped. Speakers not known to SpeakerManager are
				// skipped without error.
				if (!state) continue;
				
				String speakerMac = (String) retMap.get("speakerMac");
				boolean succ = (Boolean) retMap.get("success");
				int soundEffect = ((Double) retMap.get("soundEffect")).intValue();
				
				SpeakerClass speakerClass = SpeakerManager.getSpeakerClassByMac(speakerMac);
				if (speakerClass != null){
					speakerClass.getSetupData().setEqSet(soundEffect);
				}
			}
			
			String connectId = (String) map.get("connectId");
			// Only the app whose local IP appears in connectId gets the result message (what 7,
			// obj success). Per-speaker EQ values above are stored for every app either way.
			if (connectId.contains(DlnaIpHelper.getMyLocalIP())) {
				Log.d("HttpServerService", "This app setting Eq, making toast.");
				Message msg = new Message();
				msg.what = TOAST_MSG_MULTI_SETTING_RESULT;
				msg.obj = success;
				mHandler.sendMessage(msg);
			}else {
				Log.w("HttpServerService", "Other app setting Eq, ignore toast.");
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseEqInfo(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			if (SetupEqRecomFragment.getSelectedSpeaker() == null){
				Log.w("HttpServerService", "selected speaker is null.");
				return;
			}
			if (!speakerMac.equals(SetupEqRecomFragment.getSelectedSpeaker().getMac_addr())){
				Log.w("HttpServerService", "other speaker Eq info.");
				return;
			}
			Double size = (Double) map.get("roomSize");
			Double value = (Double) map.get("envSoundEffect");
			// Missing roomSize or envSoundEffect is stored as 0. Both values are written before
			// the screen is told to refresh.
			int roomSize = size == null ? 0 : size.intValue();
			int envSoundEffect = value == null ? 0 : value.intValue();
			SetupEqRecomFragment.getSelectedSpeaker().getSetupData().setEqRoom(roomSize);
			SetupEqRecomFragment.getSelectedSpeaker().getSetupData().setEqPosition(envSoundEffect);
			postSetupEqInfo();
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseEqRoom(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			if (SetupEqRecomFragment.getSelectedSpeaker() == null){
				Log.w("HttpServerService", "selected speaker is null.");
				return;
			}
			if (!speakerMac.equals(SetupEqRecomFragment.getSelectedSpeaker().getMac_addr())){
				Log.w("HttpServerService", "other speaker Eq info.");
				return;
			}
			Double size = (Double) map.get("roomSize");
			int roomSize = size == null ? 0 : size.intValue();
			SetupEqRecomFragment.getSelectedSpeaker().getSetupData().setEqRoom(roomSize);
			postSetupEnvEqRoom();
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseEqPosition(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			if (SetupEqRecomFragment.getSelectedSpeaker() == null){
				Log.w("HttpServerService", "selected speaker is null.");
				return;
			}
			if (!speakerMac.equals(SetupEqRecomFragment.getSelectedSpeaker().getMac_addr())){
				Log.w("HttpServerService", "other speaker Eq info.");
				return;
			}
			Double value = (Double) map.get("envSoundEffect");
			int envSoundEffect = value == null ? 0 : value.intValue();
			SetupEqRecomFragment.getSelectedSpeaker().getSetupData().setEqPosition(envSoundEffect);
			postSetupEnvEqPosition();
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseSetTimeResult(Map<String, Object> map) {
		try {
			boolean success = (Boolean) map.get("success");
			// A successful set is followed by a query, so the shown time comes from the speaker
			// rather than from what was sent.
			if(success){
				//get the time next
				 SetupAdvancedControl.getTimeInfoCommand();
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	 }
	private void parseGetTimeResult(Map<String, Object> map) {
		try {
			String timeZone = (String) map.get("timeZone");
			Map<String, Object> dateMap = (Map<String, Object>) map.get("date");
			Map<String, Object> timeMap = (Map<String, Object>) map.get("time");

			// All six date and time fields are required. If any is missing, the exception skips
			// postSpeakerTimeInfoResult, so no partial time is reported.
			SpeakerTime.init(timeZone, ((Double) dateMap.get("year"))
					.intValue(), ((Double) dateMap.get("month")).intValue(),
					((Double) dateMap.get("day")).intValue(),
					((Double) timeMap.get("hour")).intValue(),
					((Double) timeMap.get("minute")).intValue(),
					((Double) timeMap.get("second")).intValue());
			postSpeakerTimeInfoResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseResetResult(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			boolean success = (Boolean) map.get("success");
			if(success){
				// On success the loading dialog is told to finish only when at most one speaker is
				// known, after a 1 s delay. With more speakers nothing is sent here. On failure,
				// message 4 goes out at once.
				if (SpeakerManager.getAllSpeakerList().size() <= 1) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (SwpFullScreenLoadingDialogClass.mHandler != null) {
								SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.RESET_MPP_SPEAKER);
							}
						}
					}, 1000L);
				}
			}else{
				if (SwpFullScreenLoadingDialogClass.mHandler != null) {
					SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.RESTART_RESET_FAILED);
				}
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void parseRestartResult(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			boolean success = (Boolean) map.get("success");
			if(success){
				// Same rule as the reset result, but the delayed message is 3 instead of 1.
				if (SpeakerManager.getAllSpeakerList().size() <= 1) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (SwpFullScreenLoadingDialogClass.mHandler != null) {
								SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.RESTART_MPP_SPEAKER);
							}
						}
					}, 1000L);
				}
			}else{
				if (SwpFullScreenLoadingDialogClass.mHandler != null) {
					SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(SwpFullScreenLoadingDialogClass.RESTART_RESET_FAILED);
				}
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseSetupInfo(Map<String, Object> map) {
		try {
			List<Map<String, Object>> retList = (List<Map<String, Object>>) map.get("speakerList");
			for (int index = 0; index < retList.size(); index++){
				Map<String, Object> retMap = retList.get(index);
				boolean state = (Boolean) retMap.get("state");
				if (!state) continue;
				
				String speakerMac = (String) retMap.get("speakerMac");
				SpeakerClass speakerClass = SpeakerManager.getSpeakerClassByMac(speakerMac);
				if (speakerClass == null) continue;
				
				// Every field is unboxed before any setter runs, so an entry with a missing field
				// changes nothing for that speaker. The exception still ends the loop, so speakers
				// before it keep their new values and those after it are not updated.
				boolean btDiscoverable = (Boolean) retMap.get("detectabilityState");
				boolean auxAuto = (Boolean) retMap.get("auxinAutoplayState");
				int auxDeviceType = ((Double) retMap.get("auxinDeviceType")).intValue();
				int eqSet = ((Double) retMap.get("soundEffect")).intValue();
				
				boolean stateIndicator = (Boolean) retMap.get("stateIndicator");
				boolean amfIndicator = (Boolean) retMap.get("atmosphereIndicator");
				
				int amfStyle = ((Double) retMap.get("indicatorStyle")).intValue();
				int amfColor = ((Double) retMap.get("indicatorColor")).intValue();
				int amfBrightness = ((Double) retMap.get("indicatorBrightness")).intValue();
				int oledBrightness = ((Double) retMap.get("oledDimmer")).intValue();
				
				speakerClass.getSetupData().setBtDiscoverable(btDiscoverable);
				speakerClass.getSetupData().setAuxinAuto(auxAuto);
				speakerClass.getSetupData().setAuxinInput(auxDeviceType);
				speakerClass.getSetupData().setEqSet(eqSet);
				
				speakerClass.getSetupData().setStateIndicator(stateIndicator);
				speakerClass.getSetupData().setAmfIndicator(amfIndicator);
				speakerClass.getSetupData().setAmfStyle(amfStyle);
				speakerClass.getSetupData().setAmfColor(amfColor);
				speakerClass.getSetupData().setAmfBrightness(amfBrightness);
				speakerClass.getSetupData().setOledDimmer(oledBrightness);
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	/**
	 * This method has no try block, so a missing brightness or success field throws to the caller.
	 */
	private void parseSetSpeakerOledDisplay(Map<String, Object> map){
		Log.i("HttpServerService", "<parseSetSpeakerOledDisplay> start");
		String speakerMac = (String) map.get("speakerMac");
		int oledBrightness = ((Double) map.get("brightness")).intValue();
		boolean stateIndicator = (Boolean) map.get("success");
		// 获取指定sapker mac路由的对象
		SpeakerClass speaker = SpeakerManager.getSpeakerClassByMac(speakerMac);
		if(speaker==null)
		{
			Log.w("HttpServerService", "<parseSetSpeakerOledDisplay> speaker == null");
			return;
		}
		// 更新对应的开机页面的亮度值
		speaker.getSetupData().setOledDimmer(oledBrightness);
		// 更新界面
		if(DacRemoteControlsActivity.getInstance()==null)
		{
			Log.w("HttpServerService", "<parseSetSpeakerOledDisplay> DacRemoteControlsActivity.getInstance() == null");
			return;
		}
		DacRemoteControlsActivity.getInstance().getHandler().sendEmptyMessage(DacRemoteControlsActivity.MSG_TYPE_UPDATE_DIMMER);
	}

	@SuppressWarnings("unchecked")
	private void parseAlbumList(Map<String, Object> map) {
		Object obj = map.get("albumList");
		if(obj!=null){
			Gson gson =new Gson();
			// The generic maps are turned back into JSON and parsed again so Gson can build typed
			// Album objects. Errors here are not caught and reach the caller.
			String jsonList = gson.toJson(obj);
			List<Album> list = new ArrayList<Album>();
			list = gson.fromJson(jsonList, new TypeToken<List<Album>>() {}.getType());
			MyMusicListInfo.getInstance().setAlbumList(list);
			Log.w("HttpServerService", "set music set list");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void parseMusicSetMusciList(Map<String, Object> map) {
		String musicSetName = (String)map.get("musicSetName");
		int totalNum = 0;
		int chunkId = 0;
		try {
			// totalNum is only logged. A missing count is ignored silently.
			totalNum = ((Double) map.get("musicCount")).intValue();
			Log.d("HttpServerService","the mTotalNum is "+totalNum);
		}catch(Exception e){
		}
		
		try {
			chunkId = ((Double) map.get("chunkId")).intValue();
		}catch(Exception e){
		}
		
		try {
			Object obj = map.get("chunk");
			if(obj!=null){
				// Only the music set whose name equals this fixed string is stored. Chunks for any
				// other set are parsed for nothing and dropped.
				if(musicSetName!=null&&musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
					Gson gson =new Gson();
					String jsonList = gson.toJson(obj);
					List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
					list = gson.fromJson(jsonList, new TypeToken<List<SyncMediaItem> >() {}.getType());
					Log.d("HttpServerService","the chunkId is "+chunkId);
					Log.d("HttpServerService","the list is "+list);
					Log.d("HttpServerService","the musicSetName is "+musicSetName);
					Log.d("HttpServerService","the FavoriteControl.MyFavoritePlayListStringContant is c618853332765488968726c0c8f273064f5cf3b1");
					//根据musicSetName判断添加哪个映射表的数据
					if(list!=null){
						// Chunk 0 replaces the favorite list and any other chunk is appended, so
						// chunk 0 must arrive first. A late chunk 0 wipes what earlier chunks
						// added. A missing or non-numeric chunkId stays 0 and so also replaces.
						if(chunkId==0){
							if(musicSetName!=null&&musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
								MyFavoriteMusic.getInstance().setMusicList((ArrayList)list);
							}
						}else {
							if(musicSetName!=null&&musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
								MyFavoriteMusic.addMusicList((ArrayList)list);
							}
						}
					}
					Log.w("HttpServerService", "set music set music list");
				}
			}
		}catch(Exception e){
		}
	}
	
	@SuppressWarnings("unchecked")
	private void parseArtistList(Map<String, Object> map) {
		Object obj = map.get("artistList");
		if(obj!=null){
			Gson gson =new Gson();
			String jsonList = gson.toJson(obj);
			List<Artist> list = new ArrayList<Artist>();
			// Same JSON round trip as parseAlbumList, producing Artist objects.
			list = gson.fromJson(jsonList, new TypeToken<List<Artist>>() {}.getType());
			MyMusicListInfo.getInstance().setArtistList(list);
			Log.w("HttpServerService", "set artist list");
		}
	}


	private void parseMusicSetInfo(Map<String,Object> map){
		Object o = map.get("musicSetList");
		if(o != null){
			Gson gson = new Gson();
			String listStr = gson.toJson(o);
			List<MusicSet> musicSetList = new ArrayList<MusicSet>();
			musicSetList = gson.fromJson(listStr,
					new TypeToken<List<MusicSet>>() {}.getType());
			MyMusicListInfo.getInstance().setMusicSetList(musicSetList);
			Log.w("HttpServerService", "set music set list");

			// notify every favorite view that the playlist set changed
			if(FavoriteMainFragment.mHandler != null){
				Log.i("HttpServerService", "mFavoritePlaylistFragmentHandler is run");
				Message msg = new Message();
				msg.what = FavoriteMainFragment.MSG_NOTIFY_REFRESH;
				FavoriteMainFragment.mHandler.sendMessage(msg);
			}
			if(FavoriteMyPlaylistFragment.favoriteMyPlaylistFragmentHandler != null){
				Log.i("HttpServerService", "mFavoritePlaylistFragmentHandler is run");
				Message msg = new Message();
				msg.what = FavoriteMyPlaylistFragment.MSG_NOTIFY_FAVORITE_MYPLAYLIST_ADAPTER_REFRESH;
				FavoriteMyPlaylistFragment.favoriteMyPlaylistFragmentHandler.sendMessage(msg);
			}
			if(FavoriteMyPlaylistManageActivity.mhandler != null){
				Log.i("HttpServerService", "mFavoritePlaylistFragmentHandler is run");
				Message msg = new Message();
				msg.what = FavoriteMyPlaylistManageActivity.MSG_UPDATE_LIST;
				FavoriteMyPlaylistManageActivity.mhandler.sendMessage(msg);
			}
			if(FavoriteMyPlaylistManageFragment.mhandler != null){
				Message msg = new Message();
				msg.what = FavoriteMyPlaylistManageFragment.MSG_UPDATE_LIST;
				FavoriteMyPlaylistManageFragment.mhandler.sendMessage(msg);
			}
			if(FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null){
				FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler.sendEmptyMessage(FavoritePlaylistFragment.MSG_NOTIFY_ADAPTER_REFRESH);
			}
			if(MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null){
				MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_ADAPTER_FRESH);
			}
			if(PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null){
				PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendEmptyMessage(PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_ADAPTER_FRESH);
			}
			if(TracksFragment.mTracksFragmentHandler != null){
				TracksFragment.mTracksFragmentHandler.sendEmptyMessage(TracksFragment.MSG_FAVORITE_SONICA);
			}
			sendNowplayingMsg(NowplayingPage.MSG_FAVORITE_SONICA);
		}
	}

	private void parseSpeakListVolume(Map<String,Object> map){
		try {
			Gson gson = new Gson();
			// Round trip through JSON gives a typed list; Gson reads JSON numbers into Object
			// fields as Double.
			List<Map<String,Object>> speakerGroupVolume = gson.fromJson(gson.toJson((ArrayList<Map<String,Object>>)map.get("speakerVolumeList")),
					new TypeToken<List<Map<String,Object>>>() {}.getType());

			Log.d("HttpServerService", "speakerGroupVolume is:"+speakerGroupVolume);
			// An empty list changes nothing, including the group volume and sync state.
			if(speakerGroupVolume.size() > 0){
				if(SpeakerManager.getCurrGroup() == null){
					Log.w("HttpServerService", "CurrGroup is null.");
					return;
				}
				List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup().getSpeakerList();

				// Stored half a step up, e.g. a group volume of 37.6 is kept as 38.1.
				double groupVol = Double.parseDouble(map.get("speakerGroupVolume").toString())+0.5;
				// A missing volumeSyncState or speakerGroupVolume throws into the outer catch,
				// dropping the whole update.
				NowplayingFileInfo.setVolSync(map.get("volumeSyncState").toString().equals("true"));
				//bypassMode
				if((speakerGroupVolume.size() == 1)){
					try{
						String bypassModeStr = speakerGroupVolume.get(0).get("bypassMode").toString();

						if(bypassModeStr!=null) {
							// toString of a Gson number reads like 2.0, so it is parsed as a
							// double and then truncated.
							int bypassMode =(int) Double.parseDouble(bypassModeStr);
							Log.d("HttpServerService", "bypassMode = "+bypassMode);
							NowplayingFileInfo.setBypassMode(bypassMode);
						}

					}catch (Exception e){
						Log.d("HttpServerService", "not content bypassMode.");
						e.printStackTrace();
					}
				}

				String mac;
				String vol;
				String mute;
				// A speaker entry without speakerMac, speakerVolume or speakerMute aborts the
				// loop, so earlier speakers stay updated but the group volume is not set.
				for(int i = 0; i < speakerGroupVolume.size(); i++){
					mac = speakerGroupVolume.get(i)
							.get("speakerMac").toString();
					vol = speakerGroupVolume.get(i)
							.get("speakerVolume").toString();
					mute = speakerGroupVolume.get(i)
							.get("speakerMute").toString();
					int bypassMode = 0;
					try{
						if((speakerGroupVolume.get(i).get("bypassMode")) != null){
							// The cast relies on Gson giving Double for numbers; any other type is
							// caught and bypassMode stays 0.
							bypassMode = ((Double) (speakerGroupVolume.get(i)
									.get("bypassMode"))).intValue();
						}
					}catch (Exception e){
						Log.d("HttpServerService", "not content bypassMode.");
						e.printStackTrace();
					}

					// Each speaker volume gets the same half-step offset as the group volume, e.g.
					// 20 becomes 20.5.
					double vol_decimal = Double.parseDouble(vol)+0.5;
					Log.d("HttpServerService", "parseSpeakListVolume mac:"+mac+" vol"+vol+" bypassMode:"+bypassMode);
					if(speakerList!=null && speakerList.size()>0){
						for(int j = 0; j < speakerList.size(); j++){
							if(speakerList.get(j).getMac_addr().equalsIgnoreCase(mac)){
								// speakerMute false means muted, the same inversion as the state
								// field in the mute parsers.
								speakerList.get(j).setMute(mute.equals("false"));
								speakerList.get(j).setBypassMode(bypassMode);
								if(speakerList.get(j).isDacDevice() && (NowplayingFileInfo.isBypassWork())){
									speakerList.get(j).setSpeakerVol(vol_decimal);
								}else{
									speakerList.get(j).setSpeakerVol(vol_decimal);
								}
							}
						}
					}
				}

				// Group volume is stored only after every speaker is updated, so the views
				// notified below see the new speaker values.
				NowplayingFileInfo.setVolume(groupVol);
				sendVolumeMsg();
				//volumePopupMenuUpdate
				postUpdateSpeakerVolumeInfo();
			}

		} catch (Exception e) {
			// a malformed volume list is ignored
		}
	}

	private void parseGroupVolumeForDacRemoteControl(Map<String,Object> map){
		Log.i("HttpServerService", "<parseGroupVolumeForDacRemoteControl> start");
		String groupName;
		groupName = (String) map.get("groupName");
		Log.i("HttpServerService", "<parseGroupVolumeForDacRemoteControl> "+groupName);

		GroupClass group = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);
		if(group == null){
			Log.w("HttpServerService", "<parseGroupVolumeForDacRemoteControl> group == null");
			return ;
		}

		int spkNum = group.getSpeakerNum();
		// Only single-speaker groups are handled here; for any other count the message is ignored.
		if((spkNum != 1) ){
			Log.i("HttpServerService", "<parseGroupVolumeForDacRemoteControl> "+spkNum);
			return ;
		}

		double groupVol = Double.parseDouble(map.get("speakerGroupVolume").toString())+0.5;
		group.setGroupVolume(groupVol);
		List<Map<String,Object>> list = (List<Map<String,Object>>)map.get("speakerVolumeList");
		Map<String,Object> speakerVolInfoMap = null;
		if((list != null) && (list.size() == 1)){
			speakerVolInfoMap = list.get(0);
			String  bypassModeStr = speakerVolInfoMap.get("bypassMode").toString();
			int     bypassMode;
			if(bypassModeStr!=null) {
				bypassMode =(int) Double.parseDouble(bypassModeStr);
				group.getSpeakerList().get(0).setBypassMode(bypassMode);
				Log.i("HttpServerService", "<parseGroupVolumeForDacRemoteControl> "+group.getSpeakerList().get(0).hashCode());
			}

			boolean isGroupMute = (boolean)speakerVolInfoMap.get("speakerMute") == true ? false : true;
			group.getSpeakerList().get(0).setMute(isGroupMute);
		}
		if(DacRemoteControlsActivity.getInstance() == null){
			Log.w("HttpServerService", "<parseGroupVolumeForDacRemoteControl> DacRemoteControlsActivity.getInstance() == null");
			return ;
		}

		if(DacRemoteControlsActivity.getInstance().getHandler() == null){
			Log.w("HttpServerService", "<parseGroupVolumeForDacRemoteControl> DacRemoteControlsActivity.getInstance().getHandler() == null");
			return ;
		}

		DacRemoteControlsActivity.getInstance().getHandler().sendEmptyMessage(DacRemoteControlsActivity.MSG_TYPE_UPDATE_VOLUME);
	}

	private void parseSpeakerVolume(Map<String, Object> map) {
		String speakerMac;
		double vol;
		double tmpVol;
		try {
			speakerMac = (String) (map.get("speakerMac"));
			vol = (double) (map.get("speakerVolume"));
			// speakerGroupVolume must arrive as a string and speakerVolume as a number, or the
			// cast fails and nothing is updated.
			tmpVol = Double.parseDouble((String) (map.get("speakerGroupVolume")));
			List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup()
					.getSpeakerList();
			Log.d("HttpServerService", "parseSpeakListVolume mac:"+speakerMac+" vol: "+vol);
			if (speakerList != null && speakerList.size() > 0) {
				for (int i = 0; i < speakerList.size(); i++) {
					if (speakerList.get(i).getMac_addr()
							.equalsIgnoreCase(speakerMac)) {
						speakerList.get(i).setSpeakerVol(vol);
					}
				}
			}
			// Speaker volume views are always refreshed; the now playing views only when the group
			// volume changed.
			postUpdateSpeakerVolumeInfo();

			if (tmpVol != NowplayingFileInfo.getVolume()) {
				NowplayingFileInfo.setVolume(tmpVol);
				//send nowplaying
				sendNowplayingMsg(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
				sendVolumeMsg();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void parseSpeakerMuteInfo(Map<String, Object> map) {
		try {
			String speakerMac = (String) (map.get("speakerMac"));
			boolean muteState = (boolean) (map.get("state"));
			// The device sends state true for sound on, so it is inverted to get the mute flag.
			muteState = muteState == true ? false : true;
			List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup()
					.getSpeakerList();
			Log.d("HttpServerService", "parseSpeakListVolume mac:"+speakerMac+" mute: "+muteState);
			boolean isGroupMute = true;
			if (speakerList != null && speakerList.size() > 0) {
				for (int i = 0; i < speakerList.size(); i++) {
					if (speakerList.get(i).getMac_addr()
							.equalsIgnoreCase(speakerMac)) {
						speakerList.get(i).setMute(muteState);
					}
					// In groups of more than one, DAC speakers keep their own mute and do not
					// count toward the group mute.
					if(speakerList.size() > 1 && speakerList.get(i).isDacDevice()){
						continue;
					}
					// Group mute stays true only if every counted speaker is muted; an empty list
					// also leaves it true.
					if (isGroupMute && speakerList.get(i).isMute()) {
						isGroupMute = true;
					} else {
						isGroupMute = false;
					}
				}
			}
			Log.d("HttpServerService", "parseSpeakListVolume isGroupMute:"+isGroupMute);
			// Mute notifications go out only when the group mute actually changes.
			if (isGroupMute != NowplayingFileInfo.isMute()) {
				NowplayingFileInfo.setMute(isGroupMute);
				sendNowplayingMsg(NowplayingPage.PLAY_MUTE_INFO_MSG);
				if (HomeActivity.mMsghandler != null) {
					HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_MUTE_INFO_MSG);
				}
				if (HomeMinibar.mMsghandler != null) {
					HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_MUTE_INFO_MSG);
				}
			}
			postUpdateSpeakerVolumeInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void parseSpeakerMuteForDacRemoteControl(Map<String, Object> map) {
		Log.i("HttpServerService", "<parseSpeakerMuteForDacRemoteControl> start");
		if(DacRemoteControlsActivity.getInstance() == null){
			return ;
		}
		try{
			String mac = (String)map.get("speakerMac");
			GroupClass group = DacRemoteControlsActivity.getGroup();
			List<SpeakerClass> speakerList = group.getSpeakerList();
			SpeakerClass spk = speakerList.get(0);
			// Only the first speaker of the DAC group is matched, and the MAC is compared
			// case-sensitively here.
			if(!spk.getMac_addr().equals(mac)){
				return ;
			}
			boolean isMute = (boolean)map.get("state") == true ? false : true;
			spk.setMute(isMute);
			DacRemoteControlsActivity.getInstance().getHandler()
				.sendEmptyMessage(DacRemoteControlsActivity.MSG_TYPE_UPDATE_MUTE);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void parseGroupMuteForDacRemoteControl(Map<String, Object> map){
		Log.i("HttpServerService", "<parseGroupMuteForDacRemoteControl> start");
		if(DacRemoteControlsActivity.getInstance() == null){
			return ;
		}
		try{
			String groupName = (String) (map.get("groupName"));
			GroupClass group = DacRemoteControlsActivity.getGroup();
			// Updates for any group other than the one the DAC screen shows are ignored.
			if(!groupName.equals(group.getGroupFullName())){
				return ;
			}

			boolean isGroupMute = (boolean)map.get("state") == true ? false : true;
			group.getSpeakerList().get(0).setMute(isGroupMute);
			DacRemoteControlsActivity.getInstance().getHandler()
				.sendEmptyMessage(DacRemoteControlsActivity.MSG_TYPE_UPDATE_MUTE);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void parseGroupMuteInfo(Map<String, Object> map) {
		try {
			String groupName = (String) (map.get("groupName"));
			boolean isGroupMute = (boolean) (map.get("state"));
			// As elsewhere, state true means sound on and is inverted to a mute flag.
			isGroupMute = isGroupMute == true ? false : true;
			if (SpeakerManager.getCurrGroup() == null) {
				return;
			}
			if (groupName == null || !groupName.equals(SpeakerManager.getCurrGroup().getGroupFullName())) {
				return;
			}
			// Group mute is stored even when unchanged, unlike the per-speaker path.
			NowplayingFileInfo.setMute(isGroupMute);
			List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup()
					.getSpeakerList();
			if (speakerList != null && speakerList.size() > 0) {
				for (int i = 0; i < speakerList.size(); i++) {
					// In groups of more than one, DAC speakers are left with their own mute.
					if(speakerList.size() > 1 && speakerList.get(i).isDacDevice()){
						continue;
					}
					speakerList.get(i).setMute(isGroupMute);
				}
			}
			postUpdateGroupMuteInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//volumePopupMenu
	private void postUpdateSpeakerVolumeInfo(){
		//方音量条更新
		if (NowplayingVolumeActivity.mMsghandler != null && !NowplayingVolumeActivity.isVolLock) {
			NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
		}
		if(NowplayingVolumePopupMenu.mMsghandler != null && !NowplayingVolumePopupMenu.isVolLock){
			NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
		}
	}

	private void postUpdateGroupMuteInfo(){
		sendNowplayingMsg(NowplayingPage.PLAY_MUTE_INFO_MSG);
		if (HomeActivity.mMsghandler != null) {
			HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_MUTE_INFO_MSG);
		}
		if (HomeMinibar.mMsghandler != null) {
			HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_MUTE_INFO_MSG);
		}
		//方音量条更新
		if (NowplayingVolumeActivity.mMsghandler != null) {
			NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(NowplayingVolumeActivity.SPEAKER_VOLUME_UPDATE_MSG);
		}
		if(NowplayingVolumePopupMenu.mMsghandler != null){
			NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(NowplayingVolumePopupMenu.SPEAKER_VOLUME_UPDATE_MSG);
		}
	}

	/**
	 * True only when every entry has upgrade state 0; an empty list also gives true.
	 */
	private boolean isStartUpdate(){
		boolean result = true;
		for(UpgradeStateInfo s : UpgradeState.getInstance().getUpgradeStateInfoList()){
			if(s.getUpgradestate() != 0){
				result = false;
				break;
			}
		}
		return result;
	}


	private void parseUpgradeState(Map<String,Object> map){
		try {
			// A missing upgradeType is stored as the text null; a number is stored like 2.0.
			String type = "" + map.get("upgradeType");
			UpgradeState.getInstance().setUpgradeType(type);
			Object o = map.get("upgradeInfo");
			if(o != null){
				Gson gson = new Gson();
				String listStr = gson.toJson(o);
				Log.d("HttpServerService", "=====>listStr is:"+listStr);
				ArrayList<UpgradeStateInfo> list = new ArrayList<UpgradeStateInfo>();
				list = gson.fromJson(listStr,
						new TypeToken<List<UpgradeStateInfo>>() {}.getType());
				for(int i = 0; i < list.size(); i++){
					Log.d("HttpServerService", "====================="+((Double)map.get("upgradeType")).intValue());
					// The cast needs upgradeType to be a number; if not, the exception skips
					// storing the list, but the type set above remains.
					list.get(i).setUpgradeType(((Double)map.get("upgradeType")).intValue());
					Log.d("HttpServerService", "=====>upgradeType["+ i +"] is:"+ list.get(i).getUpgradeType());
					Log.d("HttpServerService", "=====>SpeakerName["+ i +"] is:"+ list.get(i).getSpeakerName());
					Log.d("HttpServerService", "=====>SpeakerMac["+ i +"] is:"+ list.get(i).getSpeakerMac());
					Log.d("HttpServerService", "=====>Upgradestate["+ i +"] is:"+ list.get(i).getUpgradestate());
					Log.d("HttpServerService", "=====>DownloadProgress["+ i +"] is:"+ list.get(i).getDownloadProgress());
					Log.d("HttpServerService", "=====>InstallProgress["+ i +"] is:"+ list.get(i).getInstallProgress());
				}
				UpgradeState.getInstance().setUpgradeStateInfoList(list);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


    /**
     * Returns null when params or "speakerList" is missing, or when any entry fails to parse. A
     * single bad entry discards the whole list.
     */
    private List<UpgradeProtocolInfo> parseProtocolVersion(Map<String, Object> params) {
        if (null == params) {
            return null;
        }
        try {
            Object serverListObject = params.get("speakerList");
            if (null == serverListObject) {
                return null;
            }
            // The untyped value is written back to JSON and read again with a TypeToken, which
            // turns the generic map structure into typed UpgradeProtocolInfo objects.
            Gson gson = new Gson();
            String jsonString = gson.toJson(serverListObject);
            List<UpgradeProtocolInfo> list = new ArrayList<UpgradeProtocolInfo>();
            list = gson.fromJson(jsonString, new TypeToken<List<UpgradeProtocolInfo>>() {
            }.getType());
            Log.i("HttpServerService", "list.size() = " + list.size());
            for (int i = 0; i < list.size(); i++) {
                Log.d("parseProtocolVersion", "=====>SpeakerName[" + i + "] is:" + list.get(i).getSpeakerName());
                Log.d("parseProtocolVersion", "=====>SpeakerMac[" + i + "] is:" + list.get(i).getSpeakerMac());
                Log.d("parseProtocolVersion", "=====>groupName[" + i + "] is:" + list.get(i).getGroupName());
                Log.d("parseProtocolVersion", "=====>speakerProtocolMaterVersion[" + i + "] is:" + list.get(i).getSpeakerProtocolMasterVersion());
                // Only one leading zero is removed: "05" becomes "5", but "005" becomes "05". A
                // null or empty version throws, and the catch returns null for the whole list.
                String speakerProtocolMaterVersion = list.get(i).getSpeakerProtocolMasterVersion();
                char tempstr = speakerProtocolMaterVersion.charAt(0);
                if (tempstr == '0') {
                    list.get(i).setSpeakerProtocolMasterVersion(speakerProtocolMaterVersion.substring(1));
                }
                Log.d("parseProtocolVersion", "=====>speakerProtocolSubVersion[" + i + "] is:" + list.get(i).getSpeakerProtocolSubVersion());
                String speakerProtocolSubVersion = list.get(i).getSpeakerProtocolSubVersion();
                char tempSPSubVersionstr = speakerProtocolSubVersion.charAt(0);
                if (tempSPSubVersionstr == '0') {
                    list.get(i).setSpeakerProtocolSubVersion(speakerProtocolSubVersion.substring(1));
                }
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when params or "speakerList" is missing or parsing fails. An empty JSON array
     * yields an empty list.
     */
    private List<UpgradeSpeakInfo> parseSpeakerUpgradeList(Map<String, Object> params) {
        if (null == params) {
            return null;
        }
        try {
            Object serverListObject = params.get("speakerList");
            if (null == serverListObject) {
                return null;
            }
            Gson gson = new Gson();
            String jsonString = gson.toJson(serverListObject);
            List<UpgradeSpeakInfo> list = new ArrayList<UpgradeSpeakInfo>();
            list = gson.fromJson(jsonString, new TypeToken<List<UpgradeSpeakInfo>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                Log.d("parseSpeakerUpgradeList", "=====>SpeakerName[" + i + "] is:" + list.get(i).getSpeakerName());
                Log.d("parseSpeakerUpgradeList", "=====>SpeakerMac[" + i + "] is:" + list.get(i).getSpeakerMac());
                Log.d("parseSpeakerUpgradeList", "=====>isCompatible[" + i + "] is:" + list.get(i).isCompatible());
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing name or mac is stored as null. A non-String value throws ClassCastException, and
     * the method returns null.
     */
    private UpgradeSpeakInfo parseSpeakerSynchronizing(Map<String, Object> params) {
        if (null == params) {
            return null;
        }
        try {
            UpgradeSpeakInfo serverObject = new UpgradeSpeakInfo();
            String speakerName = (String) params.get("speakerName");
            speakerName = SpeakerClass.getSpeakerNickNameFromFullName(speakerName);
            serverObject.setSpeakerName(speakerName);
            String speakerMac = (String) params.get("speakerMac");
            serverObject.setSpeakerMac(speakerMac);
            return serverObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The returned list holds fresh objects with only mac and nickname set. Entries whose mac is
     * null are left out.
     */
    private List<UpgradeSpeakInfo> parseSpeakerSynchronizingList(Map<String, Object> params) {
        if (null == params) {
            return null;
        }
        try {
            Object serverListObject = params.get("speakerList");
            if (null == serverListObject) {
                return null;
            }
            Gson gson = new Gson();
            String jsonString = gson.toJson(serverListObject);
            List<UpgradeSpeakInfo> list = new ArrayList<UpgradeSpeakInfo>();
            list = gson.fromJson(jsonString, new TypeToken<List<UpgradeSpeakInfo>>() {
            }.getType());
            List<UpgradeSpeakInfo> mList = new ArrayList<UpgradeSpeakInfo>();
            Log.i("parseSpeakerSynchronizingList", "list.size() = " + list.size());
            for (int i = 0; i < list.size(); i++) {
                Log.i("parseSpeakerSynchronizingList", "list.get(i).getSpeakerMac() = " + list.get(i).getSpeakerMac());
                Log.i("parseSpeakerSynchronizingList", "list.get(i).getSpeakerName() = " + list.get(i).getSpeakerName());
                if (list.get(i).getSpeakerMac() != null && list.get(i).getSpeakerMac() != null) {
                    UpgradeSpeakInfo info = new UpgradeSpeakInfo();
                    info.setSpeakerMac(list.get(i).getSpeakerMac());
                    // The full name from the speaker is reduced to its nickname before display.
                    String truncSpeakerName = SpeakerClass.getSpeakerNickNameFromFullName(list.get(i).getSpeakerName());
                    info.setSpeakerName(truncSpeakerName);
                    mList.add(info);
                }
            }
            return mList;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Command 2151 stores success as the auto-switch flag, 2152 stores its inverse, and 2153 reads
     * "state" instead of "success". Any other id is ignored without posting.
     */
    private void parseAuxinSwitchResult(Map<String, Object> params, int commandId) {
        try {
            // The selected speaker is checked first, so with no selection nothing is read. A
            // missing "speakerMac" throws on equals and the update is dropped.
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker auxin info.");
                return;
            }
            // A missing or non-Boolean field throws on unboxing or cast. The catch below swallows
            // it, so the fragment keeps its previous flag and nothing is posted.
            if (commandId == WFS_IPC_MSG_SETUP_AUXIN_OPEN_REULST) {
                boolean success = (Boolean) params.get("success");
                SetupAuxinFragment.setSetupAuxinAutoSwitch(success);
                postSetupAuxinState();
            } else if (commandId == WFS_IPC_MSG_SETUP_AUXIN_CLOSE_REULST) {
                boolean success = !(Boolean) params.get("success");
                SetupAuxinFragment.setSetupAuxinAutoSwitch(success);
                postSetupAuxinState();
            } else if (commandId == WFS_IPC_MSG_SETUP_AUXIN_AUTO_PLAY_STATE) {
                boolean success = (Boolean) params.get("state");
                SetupAuxinFragment.setSetupAuxinAutoSwitch(success);
                postSetupAuxinState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the advanced Auxin screen only when the response is for the currently selected
     * speaker.
     */
    private void parseAuxinDeviceType(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker auxin info.");
                return;
            }
            // Numbers in params are cast from Double, so an integer-typed value would throw
            // ClassCastException here. That is caught below and the update is dropped. Example:
            // 2.0 becomes 2.
            int value = ((Double) params.get("deviceType")).intValue();
            SetupAdvancedAuxinSettingFragment.setSelectedNum(value);
            postSetupAuxinInputUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed order change re-requests the speaker's Bluetooth info so the screen resyncs with
     * the speaker.
     */
    private void parseBluetoothOrderChangeUpdate(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            boolean result = (Boolean) params.get("success");
            if (!result) {
                SetupBluetoothControl.getSpeakerBluetoothInfoCommand(SetupBluetoothFragment.getSelectedSpeaker());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBluetoothAutoStateResult(Map<String, Object> params, int commandId) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            boolean success = (Boolean) params.get("success");
            // Command 2110 stores success as the auto state and 2105 stores its inverse, each
            // posting its own result. Other ids read the field but change nothing.
            if (commandId == WFS_IPC_MSG_SETUP_BLUETOOTH_OPEN_AUTO_CONNECT_RESULT) {
                SetupBluetoothFragment.setBluetoothAutoState(success);
                postSetupBluetoothAutoOpenResult();
            } else if (commandId == WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSE_AUTO_CONNECT_RESULT) {
                SetupBluetoothFragment.setBluetoothAutoState(!success);
                postSetupBluetoothAutoCloseResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBluetoothStateResult(Map<String, Object> params, int commandId) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            boolean state = (Boolean) params.get("success");

            // For 2112, a false result always stores off and posts the open result. A true result
            // only stores on, posting the close result, when the fragment currently shows off.
            if (commandId == WFS_IPC_MSG_SETUP_BLUETOOTH_OPEN_REULST) {
                if (!state) {
                    SetupBluetoothFragment.setBluetoothState(state);
                    postSetupBluetoothOpenResult();
                } else {
                    if (!SetupBluetoothFragment.isBluetoothState()) {
                        SetupBluetoothFragment.setBluetoothState(state);
                        postSetupBluetoothCloseResult();
                    }
                }
            } else if (commandId == WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSED_REULST) {
                if (!state) {
                    SetupBluetoothFragment.setBluetoothState(state ? false : true);
                    postSetupBluetoothCloseResult();
                } else {
                    if (SetupBluetoothFragment.isBluetoothState()) {
                        SetupBluetoothFragment.setBluetoothState(state ? false : true);
                        postSetupBluetoothCloseResult();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any list change for the selected speaker triggers a full Bluetooth info request rather than
     * a local edit.
     */
    private void parseBluetoothListUpdate(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            SetupBluetoothControl.getSpeakerBluetoothInfoCommand(localSpeaker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the raw params to the Bluetooth screen as message 0. If that handler is null the data
     * is dropped, and no speaker filtering happens here.
     */
    private void parseBluetoothConnectedSpeakerList(Map<String, Object> params) {
        if (BluetoothFragment.mHandler != null) {
            Message msg = new Message();
            msg.what = BluetoothFragment.MSG_BLUETOOTH_LIST;
            msg.obj = params;
            BluetoothFragment.mHandler.sendMessage(msg);
        }
    }


    private void parseBluetoothDiscoverableResult(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            // Discoverable implies Bluetooth is on, so true also forces the on/off state on. False
            // leaves on/off as it was.
            boolean state = (Boolean) params.get("detectabilityState");
            SetupBluetoothFragment.setBtDiscoverableState(state);
            if (state) {
                SetupBluetoothFragment.setBluetoothState(true);
            }
            postSetupBluetoothDiscoverable(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing play mode is treated as 0. An unchanged value returns early, so no refresh is
     * posted.
     */
    private void parseBluetoothPlayModeResult(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }

            Double value = (Double) params.get("defaultPlayMode");
            int playMode = value == null ? 0 : value.intValue();
            if (playMode == localSpeaker.getSetupData().getBluetoothPlayStyle()) {
                return;
            }

            localSpeaker.getSetupData().setBluetoothPlayStyle(playMode);
            postSetupBluetoothInfo(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a type, the input screen is only refreshed and "deviceType" is never read.
     */
    private void parseAuxinInputResult(Map<String, Object> params, boolean hasType) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Auxin info.");
                return;
            }
            if (!hasType) {
                postSetupAuxinInputUpdate();
                return;
            }

            // Same change check as the play mode: an identical input type posts nothing.
            Double value = (Double) params.get("deviceType");
            int inputType = value == null ? 0 : value.intValue();
            if (inputType == localSpeaker.getSetupData().getAuxinInput()) {
                return;
            }

            localSpeaker.getSetupData().setAuxinInput(inputType);
            postSetupAuxinInputUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Auxin play style is stored and posted only when it differs from the current value; a
     * missing value counts as 0.
     */
    private void parseAuxinPlayModeResult(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Auxin info.");
                return;
            }
            Double value = (Double) params.get("defaultPlayMode");
            int playMode = value == null ? 0 : value.intValue();
            if (playMode == localSpeaker.getSetupData().getAuxinPlayStyle()) {
                return;
            }

            localSpeaker.getSetupData().setAuxinPlayStyle(playMode);
            postSetupAuxinInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBluetoothInfo(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            // Every field is read before any setter runs, so a missing or mistyped "state" or
            // "detectabilityState" aborts with no partial update. A missing remain time falls back
            // to 0.
            boolean state = (Boolean) params.get("state");
            boolean discoverable = (Boolean) params.get("detectabilityState");
            Double value = (Double) params.get("detectabilityRemainTime");
            int remainTime = value == null ? 0 : value.intValue();

            SetupBluetoothFragment.setBluetoothState(state);
            SetupBluetoothFragment.setBtDiscoverableState(discoverable);
            // the speaker's paired phones fill the Bluetooth device list
            Object btList = params.get("bluetoothList");
            if (btList != null) {
                Gson gson = new Gson();
                List<com.oppo.swpcontrol.view.setup.utils.BluetoothDevice> devices = gson.fromJson(gson.toJson(btList),
                        new TypeToken<List<com.oppo.swpcontrol.view.setup.utils.BluetoothDevice>>() {}.getType());
                com.oppo.swpcontrol.view.setup.utils.BluetoothDeviceList.getInstance().setBluetoothDevices(devices);
            }
            postSetupBluetoothInfo(remainTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAuxInInfo(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Auxin info.");
                return;
            }
            // All values are read before anything is stored, so a bad field leaves the fragment
            // and the setup data untouched. Missing numbers default to 0, while a missing
            // "autoplayState" aborts the whole update.
            boolean autoPlay = (Boolean) params.get("autoplayState");
            Double autoSwitch = (Double) params.get("deviceType");
            Double playMode = (Double) params.get("defaultPlayMode");
            int autoSwitchValue = autoSwitch == null ? 0 : autoSwitch.intValue();
            int playModeValue = playMode == null ? 0 : playMode.intValue();
            SetupAuxinFragment.setSetupAuxinAutoSwitch(autoPlay);
            localSpeaker.getSetupData().setAuxinInput(autoSwitchValue);
            localSpeaker.getSetupData().setAuxinPlayStyle(playModeValue);
            postSetupAuxinInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The local entry with this id is removed whether or not the save succeeded. The id and
     * success are then passed on together.
     */
    private void parseClockSaveResult(Map<String, Object> params) {
        try {
            boolean success = (Boolean) params.get("success");
            String id = (String) params.get("id");

            AlarmItem existAlarm = AlarmItemList.getInstance().getAlarmItemById(id);
            if (existAlarm != null) {
                AlarmItemList.getInstance().getAlarmItems().remove(existAlarm);
            }
            postSetupClockSaveResult(id, success);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown id returns before posting. 2202 stores the inverse of success, 2203 stores
     * success, and any other known id posts without changing the item.
     */
    private void parseClockState(Map<String, Object> params, int commandId) {
        try {
            boolean success = (Boolean) params.get("success");
            String id = (String) params.get("id");
            AlarmItem item = AlarmItemList.getInstance().getAlarmItemById(id);
            if (item == null) {
                Log.w("HttpServerService", "Cannot find alarm: " + id);
                return;
            }

            if (commandId == WFS_IPC_MSG_SETUP_CLOCK_CLOSE_RESULT) {
                item.setState(!success);
            } else if (commandId == WFS_IPC_MSG_SETUP_CLOCK_OPEN_RESULT) {
                item.setState(success);
            }
            postSetupClockState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the whole alarm list is fetched again instead of removing the item locally. On
     * failure the screen is only notified.
     */
    private void parseClockDeleteResult(Map<String, Object> params) {
        try {
            boolean success = (Boolean) params.get("success");
            if (success) {
                SetupAlarmControl.getAlarmListCommand();
            } else {
                postSetupClockDelete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh is posted even when "clockList" is absent, so the screen redraws with the
     * existing list.
     */
    private void parseClockList(Map<String, Object> params) {
        try {
            Object serverListObject = params.get("clockList");
            if (null != serverListObject) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(serverListObject);
                List<AlarmItem> newList = new ArrayList<AlarmItem>();
                newList = gson.fromJson(jsonString, new TypeToken<List<AlarmItem>>() {
                }.getType());
                Log.w("HttpServerService", "set AlarmItemList.");
                // The parsed list replaces the stored alarms as a whole, so local entries not in
                // the response are dropped.
                AlarmItemList.getInstance().setAlarmItems(newList);
            }
            postSetupClockListInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a null entry first, then each timer entry. The null post happens even when timeInfo is
     * missing; the loop then throws and stops.
     */
    private void parseTimingList(Map<String, Object> bodyMap) {
        try {
            postSetupTimingPlayListDetalInfo(bodyMap);
            List<Object> timeInfoList = (List<Object>) bodyMap.get("timeInfo");
            postSetupTimingPlayListInfo(null);
            for (int i = 0; i < timeInfoList.size(); i++) {
                Map<String, Object> obj = (Map<String, Object>) timeInfoList.get(i);
                String groupName = (String) obj.get("groupName");
                // A missing or non-numeric field throws here and ends the loop. Entries before it
                // have already been posted.
                int remainingTime = ((Double) obj.get("remainingTime")).intValue();
                postSetupTimingPlayListInfo(obj);
                // The pause blocks the calling thread, so ten entries take about half a second. An
                // interrupt ends the loop through the catch.
                Thread.sleep(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAboutSpeaker(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            // With no speaker selected, only the version is kept, and only while the send-email
            // flow is active. The rest of the body is dropped.
            if (SetupAboutSpeakerFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                if (SetupAboutFragment.isSendEmailClicked) {
                    Map<String, Object> speakerInfo = (Map<String, Object>) bodyMap.get("speakerInfo");
                    SetupData.setMppVersion((String) speakerInfo.get("version"));
                    if (SetupAboutFragment.mHandler != null) {
                        SetupAboutFragment.mHandler.sendEmptyMessage(SetupAboutFragment.MSG_MPP_VERSION_RESULT);
                    }
                }
                return;
            }
            // Replies for a speaker other than the selected one are ignored. A missing speakerMac
            // throws and is swallowed below.
            if (!speakerMac.equals(SetupAboutSpeakerFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker about info.");
                return;
            }
            SpeakerClass selectedSpeaker = SetupAboutSpeakerFragment.getSelectedSpeaker();
            Map<String, Object> networkInfo = (Map<String, Object>) bodyMap.get("networkInfo");
            Map<String, Object> speakerInfo = (Map<String, Object>) bodyMap.get("speakerInfo");

            // Gson decodes JSON numbers in an untyped map as Double, hence the cast and intValue,
            // which truncates (72.9 becomes 72). Fields are stored one by one, so a missing or
            // mistyped field throws midway: the ones above it keep their new values and no post is
            // made.
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setNetworkConnection(((Double) networkInfo.get("networkConnection")).intValue());
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setBssid((String) networkInfo.get("bssid"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setSsid((String) networkInfo.get("ssid"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setSignalIntensity(((Double) networkInfo.get("signalIntensity")).intValue());
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setChannel(((Double) networkInfo.get("channel")).intValue());
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setEncryptionMode((String) networkInfo.get("encryptionMode"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setIpAddr((String) networkInfo.get("ipAddr"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setSubnetMask((String) networkInfo.get("subnetMask"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setGateway((String) networkInfo.get("gateway"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setDns1((String) networkInfo.get("dns1"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setDns2((String) networkInfo.get("dns2"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setEthernetMac((String) networkInfo.get("ethernetMac"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setWirelessNetworkMac((String) networkInfo.get("wirelessNetworkMac"));

            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setModel((String) speakerInfo.get("model"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setVersion((String) speakerInfo.get("version"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setHQ((String) speakerInfo.get("HQ"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setSerialNumber((String) speakerInfo.get("serialNumber"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setBluetooth((String) speakerInfo.get("bluetooth"));
            postSetupAboutSpeakerInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSpeakerIndicator(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            // Casting to boolean unboxes a Boolean. A missing field throws before any setter runs,
            // so the stored state is left as it was and nothing is posted.
            boolean stateIndicator = (boolean) bodyMap.get("stateIndicator");
            boolean amfIndicator = (boolean) bodyMap.get("atmosphereIndicator");
            int style = ((Double) bodyMap.get("style")).intValue();
            int color = ((Double) bodyMap.get("color")).intValue();
            int brightness = ((Double) bodyMap.get("brightness")).intValue();
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(stateIndicator);
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(amfIndicator);
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfStyle(style);
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfColor(color);
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfBrightness(brightness);
            postSetupSpeakerIndicatorInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMultiIndicatorResult(Map<String, Object> bodyMap) {
        try {
            // Every value of an entry is read before any setter, so a bad field stops the loop
            // without a half-updated speaker. Entries already applied stay, and no toast is sent.
            boolean isSuccess = (boolean) bodyMap.get("success");
            List<Object> speakerList = (List<Object>) bodyMap.get("speakerList");
            for (int i = 0; i < speakerList.size(); i++) {
                Map<String, Object> obj = (Map<String, Object>) speakerList.get(i);
                boolean state = (boolean) obj.get("state");
                if (state) {
                    String speakerMac = (String) obj.get("speakerMac");
                    boolean success = (boolean) obj.get("success");
                    boolean stateIndicator = (boolean) obj.get("stateIndicator");
                    boolean amfIndicator = (boolean) obj.get("atmosphereIndicator");
                    int style = ((Double) obj.get("style")).intValue();
                    int color = ((Double) obj.get("color")).intValue();
                    int brightness = ((Double) obj.get("brightness")).intValue();

                    // Speakers unknown to the speaker manager are skipped without notice.
                    SpeakerClass speaker = SpeakerManager.getSpeakerClassByMac(speakerMac);
                    if (speaker != null) {
                        speaker.getSetupData().setStateIndicator(stateIndicator);
                        speaker.getSetupData().setAmfIndicator(amfIndicator);
                        speaker.getSetupData().setAmfStyle(style);
                        speaker.getSetupData().setAmfColor(color);
                        speaker.getSetupData().setAmfBrightness(brightness);
                    }
                }
            }
            String connectId = (String) bodyMap.get("connectId");
            // Message 7 carries the overall success flag. It is sent only when the connect id
            // contains this device's local IP, so results of requests from other apps stay silent.
            if (connectId.contains(DlnaIpHelper.getMyLocalIP())) {
                Log.d("HttpServerService", "This app setting Indicator, making toast.");
                Message msg = new Message();
                msg.what = TOAST_MSG_MULTI_SETTING_RESULT;
                msg.obj = isSuccess;
                mHandler.sendMessage(msg);
            } else {
                Log.w("HttpServerService", "Other app setting Indicator, ignore toast.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIndicatorResult(Map<String, Object> bodyMap, int method) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Results for another speaker leave the selected speaker's indicator state untouched.
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            boolean isSuccess = (boolean) bodyMap.get("success");
            // On failure the indicator keeps the state it had before the request
            if (!isSuccess) {
                switch (method) {
                    case WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_STATE_INDICATOR_RESULT:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(true);
                        break;
                    case WFS_IPC_MSG_SETUP_INDICATOR_OPEN_STATE_INDICATOR_RESULT:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(false);
                        break;
                    case WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_ATMOSPHERE_INDICATOR_RESULT:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(true);
                        break;
                    case WFS_IPC_MSG_SETUP_INDICATOR_OPEN_ATMOSPHERE_INDICATOR_RESULT:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(false);
                        break;
                }
                postSetupSpeakerIndicatorInfo();
            } else {
                // On success each code sets the inverse of its failure value. Codes other than
                // 2381 to 2384 change nothing, but both branches still post the current state.
                switch (method) {
                    case WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_STATE_INDICATOR_RESULT:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(false);
                        break;
                    case WFS_IPC_MSG_SETUP_INDICATOR_OPEN_STATE_INDICATOR_RESULT:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(true);
                        break;
                    case WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_ATMOSPHERE_INDICATOR_RESULT:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(false);
                        break;
                    case WFS_IPC_MSG_SETUP_INDICATOR_OPEN_ATMOSPHERE_INDICATOR_RESULT:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(true);
                        break;
                }
                postSetupSpeakerIndicatorInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIndicatorStyle(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Style updates for another speaker are ignored. The style is read only after both
            // checks pass.
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            int style = ((Double) bodyMap.get("style")).intValue();
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfStyle(style);
            postSetupSpeakerIndicatorStyleInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIndicatorColor(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Color updates for another speaker are ignored.
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            int color = ((Double) bodyMap.get("color")).intValue();
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfColor(color);
            postSetupSpeakerIndicatorColorInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIndicatorBrightness(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Brightness updates for another speaker are ignored.
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            int brightness = ((Double) bodyMap.get("brightness")).intValue();
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfBrightness(brightness);
            postSetupSpeakerIndicatorBrightnessInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSpeakerErrorReportMsg(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Error reports for speakers other than the selected one are ignored.
            if (!speakerMac.equals(SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker error report info.");
                return;
            }
            int errorCode = ((Double) bodyMap.get("errCode")).intValue();
            postSetupSpeakerErrorReport(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMultiSpeakerErrorReportMsg(Map<String, Object> bodyMap) {
        try {
            int errorCode = ((Double) bodyMap.get("errCode")).intValue();
            List<String> errList = new ArrayList<>();
            // Per-speaker MACs are gathered only when the overall code is 2. Other codes post an
            // empty list.
            if (errorCode == 2) {
                List<Object> speakerList = (List<Object>)bodyMap.get("speakerList");
                for (int i = 0; i < speakerList.size(); i++) {
                    Map<String, Object> obj = (Map<String, Object>) speakerList.get(i);
                    boolean state = (boolean) obj.get("state");
                    // Entries with state false are skipped, and only entries whose own errCode is
                    // 2 are listed.
                    if (state) {
                        String speakerMac = (String) obj.get("speakerMac");
                        int rettmp = ((Double) obj.get("errCode")).intValue();
                        if (rettmp == 2) {
                            errList.add(speakerMac);
                        }
                    }
                }
            }
            postSetupMultiSpeakerErrorReport(errorCode, errList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSpeakerErrorSaveResult(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Save results for speakers other than the selected one are ignored, with no toast.
            if (!speakerMac.equals(SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker error report info.");
                return;
            }
            int errCode = 0;
            // A body without errCode counts as 0, so it shows the success toast.
            if (bodyMap.get("errCode") != null) {
                errCode = ((Double) bodyMap.get("errCode")).intValue();
            }
            final int errorCode = errCode;
            // The toast runs later on the handler's thread, so it may appear after the result
            // below is forwarded. A null handler throws here and the forward is skipped too.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only codes 0 and 1 show a toast. Any other code is still forwarded.
                    switch (errorCode) {
                        case 0:
                            SwpToast.makeText(ApplicationManager.getInstance(), getResources().getString(R.string.advanced_error_report_save_successful), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            SwpToast.makeText(ApplicationManager.getInstance(), getResources().getString(R.string.advanced_error_report_save_failure), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            postSetupSpeakerErrorResult(errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMultiSpeakerErrorSaveResult(Map<String, Object> bodyMap) {
        try {
            int errCode = 0;
            // A body without errCode counts as 0 and shows the success toast.
            if (bodyMap.get("errCode") != null) {
                errCode = ((Double) bodyMap.get("errCode")).intValue();
            }
            final int errorCode = errCode;
            // The toast is queued on the handler's thread. A null handler throws here and skips
            // the forward below.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (errorCode) {
                        case 0:
                            SwpToast.makeText(ApplicationManager.getInstance(), getResources().getString(R.string.advanced_error_report_save_successful), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            SwpToast.makeText(ApplicationManager.getInstance(), getResources().getString(R.string.advanced_error_report_save_failure), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            postSetupMultiSpeakerErrorResult(errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRencentPlaylistNum(Map<String, Object> bodyMap) {
        try {
            // The count is stored before the handler check, so it is kept even when no favorite
            // screen handler exists.
            int songCount = ((Double) bodyMap.get("songCount")).intValue();
            RecentPlaylistInfo.setSongCount(songCount);
            if (FavoriteMainFragment.mHandler != null) {
                Log.i("HttpServerService", "mFavoritePlaylistFragmentHandler is run");
                Message msg = new Message();
                msg.what = FavoriteMainFragment.MSG_NOTIFY_REFRESH;
                FavoriteMainFragment.mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRecentPlaylist() {
        Log.i("HttpServerService", "getRecentPlaylist");
        LastPlayListControl.GetCurrGrpLastPlayListSongListCommand();
    }

    private void setRecentPlaylist(Gson gson, Map<String, Object> bodyMap) {
        try {
            String groupName = (String) bodyMap.get("groupName");
            int songCount = ((Double) bodyMap.get("chunkSongCount")).intValue();
            // The count is set even when chunk is absent; in that case no list is stored and no
            // update is posted.
            RecentPlaylistInfo.setSongCount(songCount);
            Object object = bodyMap.get("chunk");
            if (object != null) {
                // The chunk is still plain maps and lists after the first decode. Serializing and
                // parsing it again yields typed SyncMediaItem objects.
                String json = gson.toJson(object);
                List<SyncMediaItem> recentSongList = new ArrayList<>();
                // A zero chunkSongCount stores an empty list even when a chunk is present.
                if (songCount != 0) {
                    recentSongList = gson.fromJson(json, new TypeToken<List<SyncMediaItem>>(){}.getType());
                }
                // The list replaces whatever was stored for this group name.
                RecentPlaylistInfo.getInstance().setRecentPlaylistForGroup(groupName, recentSongList);
                Log.w("HttpServerService", "setRecentPlaylist.");
                postUpdateRecentPlaylist();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method has no try block, so a null speakerName or media type throws to the caller.
     */
    private void parseAuxinAndCheckChange(Map<String, Object> bodyMap) {
        boolean isNeedChange = true;        //判断是否需要更新当前播放界面
        List<Object> speakerList = (List<Object>) bodyMap.get("speakerList");
        // isNeedChange ends true only when the list is missing or empty, or when no speaker name
        // matches the current source name. A match or a null source name clears it and stops the
        // scan.
        if (null != speakerList && speakerList.size() > 0) {
            for (int i = 0; i < speakerList.size(); i++) {
                Map<String, Object> speaker = (Map<String, Object>) speakerList.get(i);
                String speakerName = (String) speaker.get("speakerName");

                // This check sits inside the loop, so with an empty list a null source name still
                // leaves the flag true.
                if (NowplayingFileInfo.getSouceName() == null) {
                    isNeedChange = false;
                    break;
                }
                if (speakerName.equals(NowplayingFileInfo.getSouceName())) {
                    isNeedChange = false;
                    break;
                } else {
                    isNeedChange = true;
                }
            }
        }

        Log.w("HttpServerService", "parseAuxinAndCheckChange needChange:" + isNeedChange);

        if (isNeedChange) {
            // Only media type "0" is reset: the source name is cleared and the now playing, home
            // and Tidal minibar handlers are told to refresh.
            if (NowplayingFileInfo.getMediaType().equals("0")) {
                //change sourceName to Home minibar
                NowplayingFileInfo.setMediaType("0");
                NowplayingFileInfo.setSouceName(null);
                NowplayingFileInfo.getmItem().setItemType("0");
                sendNowplayingMsg(NowplayingPage.PLAY_MUSIC_INFO_MSG);
                if (HomeMinibar.mMsghandler != null) {
                    HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_MUSIC_INFO_MSG);
                }
                if (TidalNowplayingMinibar.mHandler != null) {
                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void postAuxInSpeakerList(Map<String, Object> bodyMap) {
        if (AuxinFragment.mHandler != null) {
            Message msg = new Message();
            msg.what = WFS_IPC_MSG_AUX_IN_SPEAKER_LIST;
            // The decoded list of maps is handed over as is. With no handler the list is dropped.
            msg.obj = bodyMap.get("speakerList");
            AuxinFragment.mHandler.sendMessage(msg);
        }
    }


    private void postSceneGroupListInfo(Map<String, Object> jsonMap) {
        Log.i(HttpServerService.class.getSimpleName(),
                "postSceneGroupListInfo()");
        Handler favoriteSceneFragmentHandler = SpeakerFavoriteSceneFragment.mHandler;
        if (favoriteSceneFragmentHandler != null) {
            Message msg = new Message();
            msg.what = WFS_IPC_MSG_SPEAKER_GROUP_PLAYIN_GROUP_LIST;
            msg.obj = jsonMap;
            favoriteSceneFragmentHandler.sendMessage(msg);
        }
    }

    private void postBluetoothInfo(Map<String, Object> jsonMap) {
        Handler handler = BluetoothFragment.mHandler;

        if (handler != null) {
            Message msg = new Message();
            msg.what = WFS_IPC_MSG_BLUETOOTH_INFO;

            Object bluetoothName = jsonMap.get("bluetoothName");

            msg.obj = bluetoothName;
            handler.sendMessage(msg);
        }
    }

    private void postBluetoothConnect(Map<String, Object> jsonMap) {
        // A missing groupName throws NullPointerException here, and this method does not catch it.
        String groupName = jsonMap.get("groupName").toString();
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(HttpServerService.class.getSimpleName(),
                    "CurrGroup is null.");
            return;
        }

        // Only forwards when the event concerns the currently selected group.
        if (groupName.equals(SpeakerManager.getCurrGroup().getGroupFullName())
                && (BluetoothFragment.mHandler != null)) {
            Message msg = new Message();
            msg.what = WFS_IPC_MSG_BLUETOOTH_BLUETOOTH_CONNECT_NOTIFY;
            msg.obj = jsonMap.get("bluetoothName");
            BluetoothFragment.mHandler.sendMessage(msg);
        }

    }

    private void deletePlaylistTracks(Map<String, Object> jsonMap) {
        try {
            String playlistId = (String) jsonMap.get("playlistId");
            // Unboxing a missing success flag throws, and the catch then skips posting any result.
            boolean success = (Boolean) jsonMap.get("success");
            List<Double> indexListDouble = (List<Double>) jsonMap
                    .get("indexList");
            // An empty index list still posts a failure with index -1, so listeners get a reply.
            if (indexListDouble == null || indexListDouble.size() <= 0) {
                Log.w(HttpServerService.class.getSimpleName(),
                        "indexList is null or empty, return.");
                postDeletePlaylistTracks(false, null, -1);
                return;
            }

            // Indexes arrive as Double and are truncated, so 3.0 becomes 3.
            List<Integer> indexList = new ArrayList<Integer>();
            for (int i = 0; i < indexListDouble.size(); i++) {
                indexList.add(indexListDouble.get(i).intValue());
            }

            String currentSyncPlaylistId = PlaylistSyncManager.getInstance(
                    ApplicationManager.getInstance())
                    .getCurrentSyncPlaylistId();
            // Only the playlist being synced is edited. For other ids nothing is posted.
            if (playlistId.equals(currentSyncPlaylistId)) {
                // Delete from play and sync list.
                int curIndex = IndexCal.getNpIndex();
                if (success) {
                    // The delete returns the now-playing index adjusted for the removed rows, and
                    // it is stored back.
                    curIndex = PlaylistSyncManager.getInstance(
                            ApplicationManager.getInstance())
                            .deleteListItemsByIndex(
                                    PlaylistSyncManager.getInstance(
                                            ApplicationManager.getInstance())
                                            .getSyncPlaylist(), indexList,
                                    curIndex);
                    IndexCal.setNpIndex(curIndex);
                }

                postDeletePlaylistTracks(success, indexList, curIndex);
            } else {
                Log.w(HttpServerService.class.getSimpleName(),
                        "playlistId is NOT matching.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deletePlaylistAudio(Map<String, Object> jsonMap) {
        try {
            String playlistId = (String) jsonMap.get("playlistId");
            List<String> list = (List<String>) jsonMap.get("idList");
            String currentSyncPlaylistId = PlaylistSyncManager.getInstance(
                    ApplicationManager.getInstance())
                    .getCurrentSyncPlaylistId();
            // A missing playlistId throws here, and the catch drops the request.
            if (playlistId.equals(currentSyncPlaylistId)) {
                // Delete from play and sync list.
                postDeletePlaylistItems(list);
            } else {
                Log.w(HttpServerService.class.getSimpleName(),
                        "playlistId is NOT matching.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void responseInitAndPlay(Map<String, Object> jsonMap) {

        // Without an index nothing is played.
        Double indexDouble = (Double) jsonMap.get("index");
        if (indexDouble == null) {
            Log.w(HttpServerService.class.getSimpleName(),
                    "2001: index is null.");
            return;
        }
        int npIndex = indexDouble.intValue();
        PlaylistSyncManager tmpSyncManager = PlaylistSyncManager
                .getInstance(ApplicationManager.getInstance());
        List<SyncMediaItem> syncPlaylist = tmpSyncManager.getSyncPlaylist();
        // Guards get() below, so an empty list or a bad index only logs.
        if (syncPlaylist == null || npIndex < 0
                || npIndex >= syncPlaylist.size()) {
            Log.w(HttpServerService.class.getSimpleName(),
                    "2001: index out of range: " + npIndex);
            return;
        }
        SyncMediaItem item = syncPlaylist.get(npIndex);
        String currentSyncPlaylistId = tmpSyncManager
                .getCurrentSyncPlaylistId();

        // The whole sync list is passed along with the chosen item so playback continues through
        // the list.
        PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(
                tmpSyncManager.getSyncPlaylist(), item.toDlnaMediaItem(),
                currentSyncPlaylistId);
        PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(
                ApplicationManager.getInstance(), paras);
    }

    private void responsePlaylistChunk(Map<String, Object> jsonMap) {
        try {
            String playlistId = (String) jsonMap.get("playlistId");
            // A missing chunkId throws here, and no chunk sync is started.
            int chunkId = ((Double) jsonMap.get("chunkId")).intValue();
            PlayAndSyncMusic.PlaySyncParas playSync = new PlayAndSyncMusic.PlaySyncParas();
            playSync.setPlaylistId(playlistId);
            PlaylistSyncCenter.startSyncPlaylistChunkId(
                    ApplicationManager.getInstance(), chunkId, playSync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAddPlaylistChunk(Gson gson, Map<String, Object> jsonMap,
            boolean first) {
        try {
            // A map holding a single entry is treated as the end of the update, and no fields are
            // read.
            if (jsonMap.size() == 1) {
                postStopUpdatePlaylist();
                return;
            }

            // A missing chunkId throws here and the catch drops the whole message.
            int chunkId = ((Double) jsonMap.get("chunkId")).intValue();
            String playlistId = (String) jsonMap.get("playlistId");
            Object chunk = jsonMap.get("chunk");
            if (chunk != null) {
                // Play and sync
                Type type = new TypeToken<List<SyncMediaItem>>() {
                }.getType();
                // The round trip through toJson/fromJson converts Gson's generic maps into
                // SyncMediaItem objects.
                List<SyncMediaItem> mediaList = gson.fromJson(gson.toJson(chunk), type);
                if (mediaList == null || mediaList.size() <= 0) {
                    Log.w(HttpServerService.class.getSimpleName(),
                            "list is empty.");
                    // An empty chunk returns without stopping the update, unlike a missing chunk,
                    // which stops it.
                    return;
                }

                // The chunk is stored before the playlist id is recorded and before views are
                // notified.
                PlaylistSyncManager.getInstance(
                        ApplicationManager.getInstance()).addSyncPlaylist(
                        mediaList, chunkId);

                PlaylistSyncManager.getInstance(
                        ApplicationManager.getInstance())
                        .setCurrentSyncPlaylistId(playlistId);
                postUpdatePlaylist(first);
                PlaylistSyncManager.getInstance(
                        ApplicationManager.getInstance()).getSyncPlaylist()
                        .size();
            } else {
                postStopUpdatePlaylist();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAutoGetTracks() {
        return isAutoGetTracks;
    }

    /**
     * Synchronized so two track responses on this instance cannot interleave the clear, append and
     * send-index steps.
     */
    private synchronized void updateAddTracks(Gson gson,
            Map<String, Object> jsonMap, boolean first) {
        try {
            if (jsonMap.size() == 1) {
                postStopUpdatePlaylist();
                return;
            }

            String playlistId = (String) jsonMap.get("playlistId");
            // An empty current sync id means nothing is being synced yet, so this batch is forced
            // to count as the first.
            if (PlaylistSyncManager
                    .getInstance(ApplicationManager.getInstance())
                    .getCurrentSyncPlaylistId().equals("")) {
                Log.i(HttpServerService.class.getSimpleName(),
                        "addTracks, first tracks, add anyway.");
                first = true;
                initPlaylistId = playlistId;
                HttpServerService.isAutoGetTracks = true;
            }

            // Favorite list ids always restart auto-fetch following, but they do not force a first
            // batch or clear the list.
            if (playlistId.contains("favorite_list_id")) {
                Log.i(HttpServerService.class.getSimpleName(),
                        "addTracks, favorite tracks, add anyway.");
                initPlaylistId = playlistId;
                HttpServerService.isAutoGetTracks = true;
            }

            // A later batch for a different playlist than the one being synced is dropped.
            if (!first) {
                if (!playlistId
                        .equals(PlaylistSyncManager.getInstance(
                                ApplicationManager.getInstance())
                                .getCurrentSyncPlaylistId())) {
                    Log.w(HttpServerService.class.getSimpleName(),
                            "addTracks, playlistId Error, drop tracks");
                    return;
                }
            } else {
                // A first batch resets the chunk counter and send index and empties the list, so
                // new tracks count from 0.
                ChunkCal.resetChunkCal(); // Reset chunk Id to 0.
                IndexCal.setSendIndex(0); // Reset send index.
                PlaylistSyncManager.getInstance(
                        ApplicationManager.getInstance()).clearSyncPlaylist();
            }

            Double position = (Double) jsonMap.get("position");
            int startPos = 0;
            if (position != null) {
                startPos = position.intValue();
            }

            Object tracksObj = jsonMap.get("tracks");
            if (tracksObj != null) {
                // Play and sync
                Type type = new TypeToken<List<SyncMediaItem>>() {
                }.getType();
                List<SyncMediaItem> mediaList = gson.fromJson(gson.toJson(tracksObj), type);
                // An empty tracks list marks loading as done and stops auto-fetching before the
                // update is stopped.
                if (mediaList == null || mediaList.size() <= 0) {
                    // Enter here means no more tracks.
                    Log.w(HttpServerService.class.getSimpleName(),
                            "list is empty.");
                    IndexCal.setLoadingDone(true);
                    HttpServerService.isAutoGetTracks = false;
                    postStopUpdatePlaylist();
                    return;
                }

                // New tracks are merged relative to the current now-playing index. startPos
                // defaults to 0 when position is missing.
                PlaylistSyncManager.getInstance(
                        ApplicationManager.getInstance()).addSyncPlaylist(
                        IndexCal.getNpIndex(), true,
                        new PlayAndSyncMusic.PlaySyncParas(mediaList, null, playlistId, startPos));

                PlaylistSyncManager.getInstance(
                        ApplicationManager.getInstance())
                        .setCurrentSyncPlaylistId(playlistId);
                postUpdatePlaylist(first);
                List<SyncMediaItem> syncPlaylist = PlaylistSyncManager
                        .getInstance(ApplicationManager.getInstance())
                        .getSyncPlaylist();

                // The send index becomes the total track count and is used as the offset of the
                // next request. With 100 tracks held, the next getTracks starts at 100.
                IndexCal.setSendIndex(syncPlaylist.size());
                syncPlaylist.size();
                // Auto-fetch keeps chaining while fewer than 299 tracks are held and loading is
                // not done. For example, with 250 tracks held the next request starts at 250. The
                // chain ends on an empty list, at 299 or more tracks, or when the playlist differs
                // from initPlaylistId.
                if ((IndexCal.getSendIndex() < 299)
                        && !IndexCal.isLoadingDone()) {
                    if (initPlaylistId.equals(playlistId)) {
                        Log.i(HttpServerService.class.getSimpleName(),
                                "initPlaylistId.equals(playlist)");
                        PlaylistControl.getTracks(playlistId,
                                IndexCal.getSendIndex()); // API call
                    } else {
                        HttpServerService.isAutoGetTracks = false;
                        Log.w(HttpServerService.class.getSimpleName(),
                                "initPlaylistId not current playlist");
                    }
                } else if (IndexCal.getSendIndex() >= 299) {
                    HttpServerService.isAutoGetTracks = false;
                }
            } else {
                postStopUpdatePlaylist();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEditLock(Map<String, Object> jsonMap) {
        try {
            String playlistId = (String) jsonMap.get("playlistId");
            // A missing isLocked throws, so the view flag is not updated and nothing is posted.
            boolean isLocked = (Boolean) jsonMap.get("isLocked");
            String lockApp = (String) jsonMap.get("lockApp");
            Log.i(HttpServerService.class.getSimpleName(), "updateEditLock: "
                    + isLocked);
            // The view flag is set before the lock owner is checked.
            NowplayingPlaylistActivity.isEditLocked = isLocked;
            if (isLocked) {
                // If the lock is held by an app whose id contains this device's local IP, the lock
                // is released straight away.
                if (lockApp != null
                        && lockApp.contains(DlnaIpHelper.getMyLocalIP())) {
                    Log.i(HttpServerService.class.getSimpleName(),
                            "reset editLock to false.");
                    PlaylistControl.playlistEditLock(playlistId, false);
                }
            }

            postUpdateEditPlaylist();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTrackPosition(Map<String, Object> jsonMap) {
        try {
            boolean success = (Boolean) jsonMap.get("success");
            Double from = (Double) jsonMap.get("from");
            Double to = (Double) jsonMap.get("to");
            Map<String, Object> track = (Map<String, Object>) jsonMap
                    .get("track");

            // A missing from or to defaults to 0.
            int fromInt = 0;
            int toInt = 0;
            if (from != null) {
                fromInt = from.intValue();
            }

            if (to != null) {
                toInt = to.intValue();
            }

            TypeToken<SyncMediaItem> typeToken;
            Gson gson = new Gson();
            typeToken = new TypeToken<SyncMediaItem>() {
            };
            SyncMediaItem syncItem = gson.fromJson(gson.toJson(track),
                    typeToken.getType());
            Log.d(HttpServerService.class.getSimpleName(),
                    "PLAYLIST_SET_TRACK_POSITION success: " + success);
            // The playlist is reordered only on success, but the result is always posted.
            if (success) {
                PlaylistSyncManager tmpSyncManager = PlaylistSyncManager
                        .getInstance(ApplicationManager.getInstance());
                tmpSyncManager.configPlaylistData(fromInt, toInt, syncItem);

            }

            postSetTrackPosition(jsonMap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePlayMode(Map<String, Object> jsonMap) {
        try {
            // Views are told only when the mode differs from the stored one.
            int playMode = ((Double) jsonMap.get("playMode")).intValue();
            if (playMode != NowplayingFileInfo.getPlayMode()) {
                postUpdatePlayMode(playMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateSpeakerPlayState(Map<String, Object> jsonMap,
            boolean state) {
        Log.i(HttpServerService.class.getSimpleName(),
                "updateSpeakerPlayState map: " + jsonMap);
        try {
            String groupName = (String) jsonMap.get("groupName");
            String itemType = (String) jsonMap.get("itemType");
            int msgType = ((Double) jsonMap.get("msgType")).intValue();

            // For msgType 804, a missing itemType defaults to "0".
            if (msgType == 804
                    && itemType == null) {
                itemType = "0";
            }

            String speakerMac = (String) jsonMap.get("speakerMac");
            Log.i(HttpServerService.class.getSimpleName(),
                    "updateSpeakerPlayState() itemType: " + itemType
                            + ", speakerMac: " + speakerMac);
            // If the group lookup yields null, setPlaying throws and the catch skips every post
            // below.
            GroupClass group = SpeakerManager.getCurrScene()
                    .getGroupClassByFullName(groupName);
            group.setPlaying(state);

            // A null itemType leaves the group's item type and speaker MAC unchanged.
            if (itemType != null) {
                group.setItemType(itemType);
                // Both null and empty MACs are stored as "".
                if (speakerMac == null || speakerMac.equals("")) {
                    group.setSpeakerMac("");
                } else {
                    group.setSpeakerMac(speakerMac);
                }
            }
            postUpdateSpeakerNowplayingState(groupName);

            // The tablet and phone grouping screens have separate handlers. Each gets message 2
            // carrying a HashMap copy of the full map (the handlers cast it to HashMap).
            if (ApplicationManager.getInstance().isTablet()) {
                Log.i(HttpServerService.class.getSimpleName(),
                        "SpeakerGroupingActivity.speakerGroupingHandler: "
                                + SpeakerGroupingPadActivity.speakerGroupingHandler);
                if ((SpeakerGroupingPadActivity.speakerGroupingHandler != null)
                        && groupName != null) {
                    SpeakerGroupingPadActivity.speakerGroupingHandler
                            .sendMessage(SpeakerGroupingPadActivity.speakerGroupingHandler
                                    .obtainMessage(
                                            SpeakerGroupingPadActivity.MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA,
                                            new HashMap<String, Object>(jsonMap)));
                }

            } else {
                Log.i(HttpServerService.class.getSimpleName(),
                        "SpeakerGroupingActivity.speakerGroupingHandler: "
                                + SpeakerGroupingActivity.speakerGroupingHandler);
                if ((SpeakerGroupingActivity.speakerGroupingHandler != null)
                        && groupName != null) {
                    SpeakerGroupingActivity.speakerGroupingHandler
                            .sendMessage(SpeakerGroupingActivity.speakerGroupingHandler
                                    .obtainMessage(
                                            SpeakerGroupingActivity.MSG_REFRESH_SPEAKER_LIST_WHILE_DLNA,
                                            new HashMap<String, Object>(jsonMap)));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateGroupItemType(Map<String, Object> jsonMap) {
        Log.i(HttpServerService.class.getSimpleName(),
                "updateGroupItemType map: " + jsonMap);
        try {
            String groupName = (String) jsonMap.get("groupName");
            String itemType = (String) jsonMap.get("itemType");
            int msgType = ((Double) jsonMap.get("msgType")).intValue();

            if (msgType == 804
                    && itemType == null) {
                itemType = "0";
            }

            GroupClass group = SpeakerManager.getCurrScene()
                    .getGroupClassByFullName(groupName);
            // itemType can still be null here when msgType is not 804.
            group.setItemType(itemType);

            if (DacRemoteControlsActivity.getInstance() == null) {
                Log.w(HttpServerService.class.getSimpleName(),
                        "<updateGroupItemType> DacRemoteControlsActivity.getInstance() = null");
            } else {

                DacRemoteControlsActivity.getInstance().getHandler()
                        .sendEmptyMessage(DacRemoteControlsActivity.MSG_TYPE_UPDATE_SOUCE_SELECTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSpeakerNowplayingTitle(Map<String, Object> jsonMap) {
        try {
            Log.i(HttpServerService.class.getSimpleName(),
                    "updateSpeakerNowplayingTitle() map: " + jsonMap);
            String groupName = (String) jsonMap.get("groupName");

            GroupClass group = SpeakerManager.getCurrScene()
                    .getGroupClassByFullName(groupName);
            // Here an unknown group is skipped instead of throwing.
            if (group != null) {
                // Missing fields are stored on the group as "", while the item below keeps the raw
                // nulls.
                if (jsonMap.get("name") != null) {
                    group.setCurrentTitle((String) jsonMap.get("name"));
                } else {
                    group.setCurrentTitle("");
                }

                if (jsonMap.get("artist") != null) {
                    group.setCurrentArtist((String) jsonMap.get("artist"));
                } else {
                    group.setCurrentArtist("");
                }

                if (jsonMap.get("album") != null) {
                    group.setCurrentAlbum((String) jsonMap.get("album"));
                } else {
                    group.setCurrentAlbum("");
                }

                if (jsonMap.get("coverUrl") != null) {
                    group.setCoverUrl((String) jsonMap.get("coverUrl"));
                } else {
                    group.setCoverUrl("");
                }

                String itemType = (String) jsonMap.get("itemType");
                if (itemType == null) {
                    // Unlike the play-state handlers, this defaults to "0" whatever the msgType.
                    itemType = "0";
                }
                group.setItemType(itemType);

                SyncMediaItem item = new SyncMediaItem();
                String name = (String) jsonMap.get("name");
                String artist = (String) jsonMap.get("artist");
                String album = (String) jsonMap.get("album");
                String coverUrl = (String) jsonMap.get("coverUrl");
                String playUrl = (String) jsonMap.get("playUrl");
                String id = (String) jsonMap.get("id");
                String shareUrl = (String) jsonMap.get("shareUrl");
                String appuuid = (String) jsonMap.get("appUuid");
                Double artistId = (Double) jsonMap.get("artistId");
                Double albumId = (Double) jsonMap.get("albumId");
                Double duration = (Double) jsonMap.get("duraiton");
                item.setItemType(itemType);
                item.setName(name);
                item.setArtist(artist);
                item.setAlbum(album);
                item.setCoverUrl(coverUrl);
                item.setPlayUrl(playUrl);
                item.setId(id);
                item.setShareUrl(shareUrl);
                item.setAppUuid(appuuid);

                // Missing numeric fields default to 0, and the Double values are truncated to long
                // or int.
                long artistIdLong = 0;
                long albumIdLong = 0;
                int durationInt = 0;
                if (artistId != null) {
                    artistIdLong = artistId.longValue();
                }

                if (albumId != null) {
                    albumIdLong = albumId.longValue();
                }

                if (duration != null) {
                    durationInt = duration.intValue();
                }
                item.setArtistId(artistIdLong);
                item.setAlbumId(albumIdLong);
                item.setDuration(durationInt);

                // The current media is replaced only when isNull is false, but the info update is
                // posted either way.
                if (!item.isNull()) {
                    group.setCurrentMedia(item);
                }
                postUpdateSpeakerNowplayingInfo(groupName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no id is recorded for the group or the recorded id is negative. Otherwise
     * the ids must be exactly equal, so a recorded 5.0 matches only 5.0.
     */
    private boolean isPlayingIdMatches(Map<String, Object> jsonMap) {

        String speakerName = (String) jsonMap.get("groupName");
        double playingId = -1;

        if (jsonMap.get("playingId") != null) {
            playingId = (Double) jsonMap.get("playingId");
        }
        Double queryId = playingIdMap.get(speakerName);
        if ((queryId == null) || (queryId < 0)) {
            return true;
        } else {
            return (queryId.doubleValue() == playingId);
        }
    }

    /**
     * A missing playingId stores -1, which makes later matches for that group always succeed.
     */
    private void updatePlayingId(Map<String, Object> jsonMap) {
        String speakerName = (String) jsonMap.get("groupName");
        double playingId = -1;
        if (jsonMap.get("playingId") == null) {
            playingId = -1;
        } else {
            playingId = (Double) jsonMap.get("playingId");
        }
        playingIdMap.put(speakerName, playingId);
        Log.w(HttpServerService.class.getSimpleName(), "updatePlayingId:"
                + speakerName + "+" + playingId);
    }


	/**
	 * When the request says no group is selected, re-sends the current group's selection, at most
	 * once per 5 s window. The first such request locks further resends and starts a one-shot
	 * timer; requests arriving while locked are ignored. A flag of true, or no flag, does nothing.
	 */
	private synchronized void checkSelectGroup(Map<String, Object> map){
		// a missing flag counts as selected
		boolean isSelectGroup = map.get("appSelectGroup") == null ? true : (boolean)map.get("appSelectGroup");
		if(!isSelectGroup){
			if(!isAllowSelectGroup)return;
			
			// Cancels any leftover timer before a new one is made, so only one unlock task is ever
			// pending.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			
			timer = new Timer();
			isAllowSelectGroup = false;
			Log.i("HttpServerService", "isAllowSelectGroup:" + isAllowSelectGroup);
			timer.schedule(new SelectGroupLockerTimerTask(), 5000);
			
			if(SpeakerManager.getCurrGroup() != null){
				Log.w("HttpServerService","No group is selected, select again.");
				SpeakerGroupControl.changeSpeakerGroupSelectionCommand(SpeakerManager.getCurrGroup().getGroupFullName(), null, false);
			}
			
		}
	}
	
	/**
	 * Accepts a message only if its timestamp is newer than the last one accepted for the same
	 * group; an equal timestamp is rejected. A missing timestamp counts as 0 and is always
	 * accepted, and storing 0 resets the baseline, so the next nonzero stamp also passes. A null
	 * group name is a valid key and is tracked on its own.
	 */
	private boolean checkTimeStramp(Map<String, Object> map){
		String groupName = (String)map.get("groupName");
		double timeStamp = map.get("timeStamp") == null ? 0 : (double)map.get("timeStamp");
		double lastTimeStamp = timeStampMap.get(groupName) == null ? 0 : (double)timeStampMap.get(groupName);
		
		if(timeStamp == 0 || timeStamp > lastTimeStamp){
			timeStampMap.put(groupName, timeStamp);
		}else{
			Log.w("HttpServerService","groupName is: " + groupName + ", timeStamp is: " + timeStamp + ", lastTimeStamp is :" + lastTimeStamp);
			Log.w("HttpServerService","timeStamp <= lastTimeStamp, so return.");
			return false;
		}
		return true;
	}

	/**
	 * Numeric fields arrive as Double and are narrowed with (int)(double); a missing required
	 * number such as playState throws on unboxing and is caught. The first block sets the
	 * now-playing item, and the second block then refreshes quality, favourite, play mode, times
	 * and play state.
	 */
	private void updatePlayState(Map<String, Object> map) {
		try {
			//检查是否已选择主机
			checkSelectGroup(map);
			
			String itemType = (String)map.get("itemType");
			if(itemType == null){
				itemType = "0";
			}
			Log.w("HttpServerService","updatePlayState setMediaType:" + itemType);
			NowplayingFileInfo.setMediaType(itemType);

			// These types get an empty placeholder item built from the type alone. On success the
			// method returns here and the second block is skipped; if anything throws, execution
			// falls through and the second block still runs.
			if(itemType.equals("7") || itemType.equals("15")
					|| itemType.equals("16")
					|| itemType.equals("17")
					|| itemType.equals("18")
					|| itemType.equals("6")
					|| itemType.equals("8")){
				SyncMediaItem item = new SyncMediaItem(itemType);

				NowplayingFileInfo.resetMusic();
				NowplayingMediaManager.getInstance().setNowplayingItem(item, NowplayingMediaManager.getInstance());
				try {
					if(map.get("playMode") != null){
						int playMode = (int) (double) map.get("playMode");
						Log.i("HttpServerService","playMode:" + playMode);
						postUpdatePlayMode(playMode);
					}
					String source = (String)map.get("source");
					NowplayingFileInfo.setSouceName(source);
					Log.w("HttpServerService","updatePlayState setSouceName:" + source);

					Double d = (Double)map.get("index");
					int index = 0;
					if(d != null){
						index = (int)(double)d;
					}
					IndexCal.setNpIndex(index);

					int playState = (int) (double) map.get("playState");

					// 808 is the only state posted as true.
					if(playState == 808){
						postUpdatePlayState(true);
					}else{
						postUpdatePlayState(false);
					}
					Log.w("HttpServerService","itemType is: " + itemType + ", msg is handled, so return.");
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				String id = (String)map.get("id");
				// Type 14 carries a numeric radioId (-1 when absent), and type 19 carries a string
				// radioId ("" when absent). Either one replaces the id used for the same-song
				// check below.
				if(itemType.equals("14")){
					Double d = (Double)map.get("radioId");
					int curRadioId = -1;
					if(d != null){
						curRadioId = (int)(double)d;
					}
					id = "" + curRadioId;
				}else if(itemType.equals("19")){
					String curRadioId = "";
					if(map.get("radioId") != null){
						curRadioId = (String)map.get("radioId");
					}
					id = "" + curRadioId;
				}
				Double d = (Double)map.get("index");
				int index = 0;
				if(d != null){
					index = (int)(double)d;
				}

				// Type "0", including a missing type, clears all now-playing data and zeroes the
				// current time.
				if(itemType != null && itemType.equals("0")){
					Log.w("HttpServerService","item type is '0', so reset all data.");
					NowplayingFileInfo.resetMusic();
					NowplayingFileInfo.setMediaType("0");
					NowplayingFileInfo.setSouceName(null);
					NowplayingFileInfo.setmItem(new SyncMediaItem(itemType));
					NowplayingMediaManager.getInstance().setNowplayingItem(NowplayingFileInfo.getmItem(), NowplayingMediaManager.getInstance());
					postUpdateCurrentTime(0);
				}else if(id != null && NowplayingFileInfo.getmItem() != null
						&& id.equals(NowplayingFileInfo.getmItem().getId()) && index == IndexCal.getNpIndex()){//同一首音乐，在此无需处理
					Log.w("HttpServerService","item ID/Index is not changed.");
					// Same track at the same index: only the playlist screen is told (message 3),
					// on the tablet or phone page as the device dictates.
					if(ApplicationManager.getInstance().isTablet()){
						if(NowplayingPlaylistPage.mHandler != null){
							NowplayingPlaylistPage.mHandler.sendEmptyMessage(NowplayingPlaylistPage.NOWPLAYING_CHANGE_UPDATE);
						}
					}else{
						if(NowplayingPlaylistActivity.mHandler != null){
							NowplayingPlaylistActivity.mHandler.sendEmptyMessage(NowplayingPlaylistActivity.NOWPLAYING_CHANGE_UPDATE);
						}
					}
				}else{
					Log.d("HttpServerService","Music ID/Index is changed.");

					NowplayingFileInfo.resetMusic();
					
					int playingType = map.get("playingType") == null ? 0 : (int)(double)map.get("playingType");
					boolean isRadio = playingType == NowplayingFileInfo.PLAYING_TYPE_RADIO ? true : false;
					Log.w("HttpServerService","isRadio:" + isRadio);
					
					
					// Radio playback and radio item types mark the playlist as coming from another
					// device.
					if(isRadio || itemType.equals("14") || itemType.equals("19")){	
						PlaylistSyncManager.getInstance(ApplicationManager.getInstance()).setFromOtherDevice(true);
					}
					
					NowplayingFileInfo.setRadioPlaying(isRadio);
					String radioType = map.get("radioType") == null ? "" : (String)map.get("radioType");
					Log.w("HttpServerService","radioType:" + radioType);
					NowplayingFileInfo.setRadioType(radioType);
					String radioSubType = "";
					if(itemType.equals("14") || isRadio){
						int radioId = map.get("radioId") == null ? -1 : (int)(double)map.get("radioId");
						// For a radio of type 11, the id sent in the map is kept instead of the
						// radio id.
						if(!itemType.equals("11")){
							id = "" + radioId;
						}
						Log.w("HttpServerService","radioId:" + radioId);
						NowplayingFileInfo.setRadioId(radioId+"");					
					}else if(itemType.equals("19")){
						String deezerRadioId = map.get("radioId") == null ? "" : (String)map.get("radioId");
						id = "" + deezerRadioId;
						Log.w("HttpServerService","radioId:" + deezerRadioId);
						NowplayingFileInfo.setRadioId(deezerRadioId+"");	
						radioSubType = map.get("radioSubType") == null ? "" : (String)map.get("radioSubType");			
						Log.w("HttpServerService","radioSubType:" + radioSubType);							
					}
					String name = (String)map.get("name");
					String artist = (String)map.get("artist");
					String album = (String)map.get("album");
					String coverUrl = (String)map.get("coverUrl");
					String fileUrl = (String)map.get("playUrl");
					String shareUrl = (String)map.get("shareUrl");
					String appUuid = (String)map.get("appUuid");
					Double d2 = (Double)map.get("artistId");
					Double albumId = (Double)map.get("albumId");
					Double duration = (Double)map.get("duraiton");
					long artistId = d2 == null ? 0 : (long)(double)d2;
					long albumIdL = albumId == null ? 0 : (long)(double)albumId;
					int durationI = duration == null ? 0 : (int)(double)duration;
					IndexCal.setNpIndex(index);		
					boolean canPlay = map.get("canPlay") == null ? true : (boolean) map.get("canPlay");
					int quality = NowplayingFileInfo.TRACK_QUALITY_NORMAL;
					// Quality is read only for type "5". For every other type it stays normal, and
					// the second block repeats this rule.
					if(itemType != null && itemType.equals("5")){
						Double qualityD = (Double)map.get("quality");
						quality = qualityD == null ? NowplayingFileInfo.TRACK_QUALITY_NORMAL : (int)(double)qualityD;
					}
					NowplayingFileInfo.setTrackQuality(quality);
					boolean isFavoriteMusic = map.get("isFavoriteMusic") == null ? false : (boolean) map.get("isFavoriteMusic");
					NowplayingFileInfo.setLoved(isFavoriteMusic);
					NowplayingActivity.favSonica = isFavoriteMusic;
					NowplayingPage.favSonica = isFavoriteMusic;
					TidalNowplayingActivity.favSonica = isFavoriteMusic;

					boolean favSonica = map.get("isFavoriteMusic") == null ? false : (boolean) map.get("isFavoriteMusic");
					if(favSonica != NowplayingFileInfo.isLoved()){
						NowplayingFileInfo.setLoved(favSonica);
						Log.d("HttpServerService", "111  set favsonica " + favSonica);
						NowplayingActivity.favSonica = favSonica;
						NowplayingPage.favSonica = favSonica;
						TidalNowplayingActivity.favSonica = favSonica;

						sendNowplayingMsg(NowplayingPage.MSG_UPDATA_LOVE_ICON);
					}

					SyncMediaItem item = new SyncMediaItem();
					item.setAppUuid(appUuid);
					item.setArtist(artist);
					item.setName(name);
					item.setAlbum(album);
					item.setCoverUrl(coverUrl);
					item.setPlayUrl(fileUrl);
					item.setId(id);
					item.setArtistId(artistId);
					item.setAlbumId(albumIdL);
					item.setDuration(durationI);
					item.setCanPlay(canPlay);
					item.setItemType(itemType);
					item.setShareUrl(shareUrl);
					item.setIndex(index);
					item.setRadioSubType(radioSubType);
					
					try {
						// In this branch, "0" itself never reaches here, but multi-digit types
						// ending in 0 such as "10" do and get a second reset.
						if(itemType.endsWith("0")){
							NowplayingFileInfo.resetMusic();//用于数据重置
						}
						NowplayingMediaManager.getInstance().setNowplayingItem(item, NowplayingMediaManager.getInstance());
						postUpdateCurrentTime(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String itemType = (String)map.get("itemType");
			if(itemType == null){
				itemType = "0";
			}

			int quality = NowplayingFileInfo.TRACK_QUALITY_NORMAL;
			if(itemType != null && itemType.equals("5")){
				Double qualityD = (Double)map.get("quality");
				quality = qualityD == null ? NowplayingFileInfo.TRACK_QUALITY_NORMAL : (int)(double)qualityD;
			}
			NowplayingFileInfo.setTrackQuality(quality);
			sendNowplayingMsg(NowplayingPage.UPDATE_HIFI_ICON);

			boolean isFavoriteMusic = map.get("isFavoriteMusic") == null ? false : (boolean) map.get("isFavoriteMusic");
			NowplayingFileInfo.setLoved(isFavoriteMusic);
			NowplayingActivity.favSonica = isFavoriteMusic;
			NowplayingPage.favSonica = isFavoriteMusic;
			TidalNowplayingActivity.favSonica = isFavoriteMusic;

			boolean favSonica22 = map.get("isFavoriteMusic") == null ? false : (boolean) map.get("isFavoriteMusic");
			if(favSonica22 != NowplayingFileInfo.isLoved()){
				NowplayingFileInfo.setLoved(favSonica22);
				Log.d("HttpServerService", "111  set favsonica " + favSonica22);
				NowplayingActivity.favSonica = favSonica22;
				NowplayingPage.favSonica = favSonica22;
				TidalNowplayingActivity.favSonica = favSonica22;

				sendNowplayingMsg(NowplayingPage.MSG_UPDATA_LOVE_ICON);
			}

			int playState = (int) (double) map.get("playState");
			if(map.get("playMode") != null){
				int playMode = (int) (double) map.get("playMode");
				Log.i("HttpServerService","playMode:" + playMode);
				postUpdatePlayMode(playMode);
			}
			// For type "0", duration and current time are left as the first block set them. A
			// duration of 0 is never posted.
			if(!itemType.equals("0")){
				if(map.get("durationTime") != null){
					int durationTime = (int) (double) map.get("durationTime");
					if((durationTime != 0)){
						postUpdateDurationTime(durationTime);
					}
				}
				if(map.get("currentTime") != null){
					int currentTime = (int) (double) map.get("currentTime");
					//播放中不在此处刷新播放时间
					if(playState != 808){
						postUpdateCurrentTime(currentTime);
					}
				}
			}

			if(playState == 808){
				postUpdatePlayState(true);
			}else{
				postUpdatePlayState(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

	/**
	 * A missing group name, missing time or unknown group throws before the UI is notified, so the
	 * whole update is dropped.
	 */
	private void updateSpeakerPlayTime(Map<String,Object> map){
		try{
			String groupName = (String) map.get("groupName");
			int progress = (int) (double) map.get("currentTime");
			
			//更新播放时间
			SpeakerManager.getCurrScene().getGroupClassByFullName(groupName).setCurrentTime(progress);
			postUpdateSpeakerNowplayingInfo(groupName);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void postPlayErrorMsg(Map<String, Object> map){
		// The whole request map is handed to the now-playing screen as message 18.
		sendNowplayingMsg(NowplayingPage.PLAY_ERROR_MSG, map);
	}

	/**
	 * Each post method below sends only if the target screen's static handler exists; otherwise
	 * the notice is dropped.
	 */
	private void postSpeakerTimeInfoResult(){
		if(SetupAdvancedTimeFragment.mHandler != null){
			SetupAdvancedTimeFragment.mHandler.sendEmptyMessage(SetupAdvancedTimeFragment.MSG_GET_SPEAKER_TIME_RETURN);
		}
	}

	private void postToStartSyncPlaylist(){
		if(PlayAndSyncMusic.mHandler != null){
			PlayAndSyncMusic.mHandler.sendMessage(PlayAndSyncMusic.mHandler.obtainMessage(PlayAndSyncMusic.CURRENT_TIME_IS_LESS_THEN_3S));
		}
	}

	private void postSetupAuxinState(){
		if(SetupAuxinFragment.mHandler != null){
			SetupAuxinFragment.mHandler.sendMessage(SetupAuxinFragment.mHandler.obtainMessage(SetupAuxinFragment.MSG_SETUP_AUXIN_STATE));
		}
	}

	private void postSetupAuxinInputUpdate(){
		if(SetupAdvancedAuxinSettingFragment.mHandler != null){
			SetupAdvancedAuxinSettingFragment.mHandler.sendMessage(SetupAdvancedAuxinSettingFragment.mHandler.obtainMessage(SetupAdvancedAuxinSettingFragment.MSG_SETUP_AUXIN_INPUT_DEVICE_UPDATE));
		}
	}

	private void postSetupBluetoothAutoOpenResult(){
		if(SetupBluetoothAutoFragment.mHandler != null){
			SetupBluetoothAutoFragment.mHandler.sendMessage(SetupBluetoothAutoFragment.mHandler.obtainMessage(SetupBluetoothAutoFragment.MSG_BLUETOOTH_AUTO_OPEN_RESULT));
		}
	}

	private void postSetupBluetoothAutoCloseResult(){
		if(SetupBluetoothAutoFragment.mHandler != null){
			SetupBluetoothAutoFragment.mHandler.sendMessage(SetupBluetoothAutoFragment.mHandler.obtainMessage(SetupBluetoothAutoFragment.MSG_BLUETOOTH_AUTO_CLOSE_RESULT));
		}
	}

	private void postSetupBluetoothOpenResult(){
		if(SetupBluetoothFragment.mHandler != null){
			SetupBluetoothFragment.mHandler.sendMessage(SetupBluetoothFragment.mHandler.obtainMessage(SetupBluetoothFragment.MSG_BLUETOOTH_OPEN_RESULT));
		}
	}


    private void postSetupBluetoothCloseResult() {
        if (SetupBluetoothFragment.mHandler != null) {
            SetupBluetoothFragment.mHandler.sendMessage(SetupBluetoothFragment.mHandler.obtainMessage(SetupBluetoothFragment.MSG_BLUETOOTH_CLOSE_RESULT));
        }
    }


    /**
     * Discoverable result is code 3, with arg1 set to 1 for true and 0 for false.
     */
    private void postSetupBluetoothDiscoverable(boolean result) {
        if (SetupBluetoothFragment.mHandler != null) {
            Message msg = new Message();
            msg.what = SetupBluetoothFragment.MSG_BLUETOOTH_DISCOVERABLE_STATE;
            if (result) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
            SetupBluetoothFragment.mHandler.sendMessage(msg);
        }
    }


    /**
     * Code 0 carries the caller's flag unchanged in arg1.
     */
    private void postSetupBluetoothInfo(int flag) {

        if (SetupBluetoothFragment.mHandler != null) {
            Message msg = new Message();
            msg.what = SetupBluetoothFragment.MSG_BLUETOOTH_SWITCH_INFO;
            msg.arg1 = flag;
            SetupBluetoothFragment.mHandler.sendMessage(msg);
        }
    }

    /**
     * Auxin info also refreshes the default play style screen, which uses code 1 rather than 0.
     */
    private void postSetupAuxinInfo() {

        if (SetupAuxinFragment.mHandler != null) {
            SetupAuxinFragment.mHandler.sendMessage(SetupAuxinFragment.mHandler.obtainMessage(SetupAuxinFragment.MSG_SETUP_AUXIN_STATE));
        }

        if (SetupDefaultPlayStyleActivity.mHandler != null) {
            SetupDefaultPlayStyleActivity.mHandler.sendEmptyMessage(SetupDefaultPlayStyleActivity.MSG_SETUP_AUXIN_DEFAULT_PLAY_STYLE_UPDATE);
        }
    }

    private void postSetupEq() {
        if (SetupEqFragment.mHandler != null) {
            SetupEqFragment.mHandler.sendEmptyMessage(SetupEqFragment.MSG_SETUP_EQ_UPDATE);
        }

    }

    /**
     * A general EQ update refreshes position, room and recommendation screens. A position or room
     * change alone still refreshes the recommendation screen.
     */
    private void postSetupEqInfo() {
        if (SetupEqPositionFragment.mHandler != null) {
            SetupEqPositionFragment.mHandler.sendEmptyMessage(SetupEqPositionFragment.MSG_SETUP_EQ_UPDATE);
        }
        if (SetupEqRoomFragment.mHandler != null) {
            SetupEqRoomFragment.mHandler.sendEmptyMessage(SetupEqRoomFragment.MSG_SETUP_EQ_UPDATE);
        }

        if (SetupEqRecomFragment.mHandler != null) {
            SetupEqRecomFragment.mHandler.sendEmptyMessage(SetupEqRecomFragment.MSG_SETUP_EQ_UPDATE);
        }
    }

    private void postSetupEnvEqPosition() {
        if (SetupEqPositionFragment.mHandler != null) {
            SetupEqPositionFragment.mHandler.sendEmptyMessage(SetupEqPositionFragment.MSG_SETUP_EQ_UPDATE);
        }
        if (SetupEqRecomFragment.mHandler != null) {
            SetupEqRecomFragment.mHandler.sendEmptyMessage(SetupEqRecomFragment.MSG_SETUP_EQ_UPDATE);
        }
    }

    private void postSetupEnvEqRoom() {
        if (SetupEqRoomFragment.mHandler != null) {
            SetupEqRoomFragment.mHandler.sendEmptyMessage(SetupEqRoomFragment.MSG_SETUP_EQ_UPDATE);
        }
        if (SetupEqRecomFragment.mHandler != null) {
            SetupEqRecomFragment.mHandler.sendEmptyMessage(SetupEqRecomFragment.MSG_SETUP_EQ_UPDATE);
        }
    }


    private void postSetupClockListInfo() {
        if (SetupAlarmListActivity.mHandler != null) {
            SetupAlarmListActivity.mHandler.sendEmptyMessage(SetupAlarmListActivity.MSG_ALARM_LIST_INFO);
        }
    }

    /**
     * Enabled saves use code 2 and disabled saves use code 3. The alarm id goes in obj either way.
     */
    private void postSetupClockSaveResult(String id, boolean enable) {
        if (SetupAlarmListActivity.mHandler != null) {
            Message msg = new Message();
            if (enable == true) {
                msg.what = SetupAlarmListActivity.MSG_ALARM_SAVE_SUCCESS;
            } else {
                msg.what = SetupAlarmListActivity.MSG_ALARM_SAVE_FAILED;
            }
            msg.obj = id;
            SetupAlarmListActivity.mHandler.sendMessage(msg);
        }
    }

    private void postSetupClockState() {
        if (SetupAlarmListActivity.mHandler != null) {
            SetupAlarmListActivity.mHandler.sendEmptyMessage(SetupAlarmListActivity.MSG_ALARM_STATE_CHANGE);
        }
    }


    private void postSetupClockDelete() {
        if (SetupAlarmListActivity.mHandler != null) {
            SetupAlarmListActivity.mHandler.sendEmptyMessage(SetupAlarmListActivity.MSG_ALARM_DELETE);
        }
    }


    private void postSetupTimingPlayListInfo(Map<String, Object> map) {
        Message msg = new Message();
        msg.what = SetupGroupListFragment.MSG_TIMGING_PLAY_LIST_INFO;
        msg.obj = map;
        if (SetupGroupListFragment.mHandler != null) {
            SetupGroupListFragment.mHandler.sendMessage(msg);
        }
    }

    private void postSetupTimingPlayListDetalInfo(Map<String, Object> map) {
        Message msg = new Message();
        msg.what = SetupGroupTimePickingFragment.MSG_TIMGING_PLAY_LIST_INFO;
        msg.obj = map;
        if (SetupGroupTimePickingFragment.mHandler != null) {
            SetupGroupTimePickingFragment.mHandler.sendMessage(msg);
        }
    }

    private void postSetupAboutSpeakerInfo() {
        if (SetupAboutSpeakerFragment.mHandler != null) {
            SetupAboutSpeakerFragment.mHandler.sendEmptyMessage(SetupAboutSpeakerFragment.MSG_ABOUT_SPEAKER_INFO);
        }
    }

    /**
     * Fans out to every indicator screen so whichever one is open refreshes.
     */
    private void postSetupSpeakerIndicatorInfo() {
        if (SetupAdvancedIndicatorFragment.mHandler != null) {
            SetupAdvancedIndicatorFragment.mHandler.sendEmptyMessage(SetupAdvancedIndicatorFragment.MSG_SETUP_INDICATOR_STATE);
        }
        // Try to send the messages to the other fragments
        postSetupSpeakerIndicatorStyleInfo();
        postSetupSpeakerIndicatorColorInfo();
        postSetupSpeakerIndicatorBrightnessInfo();
    }

    private void postSetupSpeakerIndicatorStyleInfo() {
        if (SetupAdvancedIndicatorStyleFragment.mHandler != null) {
            SetupAdvancedIndicatorStyleFragment.mHandler.sendEmptyMessage(SetupAdvancedIndicatorStyleFragment.MSG_SETUP_INDICATOR_STYLE);
        }
    }

    private void postSetupSpeakerIndicatorColorInfo() {
        if (SetupAdvancedIndicatorColorFragment.mHandler != null) {
            SetupAdvancedIndicatorColorFragment.mHandler.sendEmptyMessage(SetupAdvancedIndicatorColorFragment.MSG_SETUP_INDICATOR_COLOR);
        }
    }

    private void postSetupSpeakerIndicatorBrightnessInfo() {
        if (SetupAdvancedIndicatorBrightnessFragment.mHandler != null) {
            SetupAdvancedIndicatorBrightnessFragment.mHandler.sendEmptyMessage(SetupAdvancedIndicatorBrightnessFragment.MSG_SETUP_INDICATOR_BRIGHTNESS);
        }
    }


    private void postUpdateRecentPlaylist() {
        if (FavoriteRecentPlaylistFragment.mHandler != null) {
            FavoriteRecentPlaylistFragment.mHandler.sendMessage(FavoriteRecentPlaylistFragment.mHandler.obtainMessage(FavoriteRecentPlaylistFragment.PLAYLIST_DATA_UPDATED));
        }
    }


    /**
     * Tablets show the playlist as NowplayingPlaylistPage and phones as
     * NowplayingPlaylistActivity. Both use the same message codes.
     */
    private void postStopUpdatePlaylist() {
        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(NowplayingPlaylistPage.PLAYLIST_DATA_STOP_UPDATE));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(NowplayingPlaylistActivity.PLAYLIST_DATA_STOP_UPDATE));
            }
        }

    }


    /**
     * isTrack travels boxed in obj, not in arg1.
     */
    private void postUpdatePlaylist(boolean isTrack) {
        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(NowplayingPlaylistPage.PLAYLIST_DATA_UPDATED, isTrack));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(NowplayingPlaylistActivity.PLAYLIST_DATA_UPDATED, isTrack));
            }
        }
    }


    private void postUpdateEditPlaylist() {
        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(NowplayingPlaylistPage.PLAYLIST_EDIT_UPDATED));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(NowplayingPlaylistActivity.PLAYLIST_EDIT_UPDATED));
            }
        }
    }


    /**
     * Success sends what 4 with the track numbers and position in arg1. Failure sends what 5 with
     * the track numbers only.
     */
    private void postDeletePlaylistTracks(boolean isResult, List<Integer> trackNo, int position) {
        if (isResult) {

            if (ApplicationManager.getInstance().isTablet()) {
                if (NowplayingPlaylistPage.mHandler != null) {
                    Message msg = new Message();
                    msg.what = NowplayingPlaylistPage.PLAYLIST_ITEM_DELETED;
                    msg.obj = trackNo;
                    msg.arg1 = position;
                    NowplayingPlaylistPage.mHandler.sendMessage(msg);
                }
            } else {
                if (NowplayingPlaylistActivity.mHandler != null) {
                    Message msg = new Message();
                    msg.what = NowplayingPlaylistActivity.PLAYLIST_ITEM_DELETED;
                    msg.obj = trackNo;
                    msg.arg1 = position;
                    NowplayingPlaylistActivity.mHandler.sendMessage(msg);
                }
            }
        } else {

            if (ApplicationManager.getInstance().isTablet()) {
                if (NowplayingPlaylistPage.mHandler != null) {
                    NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(NowplayingPlaylistPage.PLAYLIST_ITEM_DELETED_FAILED, trackNo));
                }
            } else {
                if (NowplayingPlaylistActivity.mHandler != null) {
                    NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(NowplayingPlaylistActivity.PLAYLIST_ITEM_DELETED_FAILED, trackNo));
                }
            }
        }
    }


    /**
     * Uses what 4, the same code as a successful track delete, but carries a List<String> and
     * leaves arg1 at 0.
     */
    private void postDeletePlaylistItems(List<String> uriList) {

        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(NowplayingPlaylistPage.PLAYLIST_ITEM_DELETED, uriList));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(NowplayingPlaylistActivity.PLAYLIST_ITEM_DELETED, uriList));
            }
        }
    }

    /**
     * Play clears the seeking flag. Pause or stop resets the current-time timer instead. The state
     * is stored before messages go out, so receivers read the new value.
     */
    private void postUpdatePlayState(boolean toPlay) {
        Log.w("HttpServerService", "postUpdatePlayState isPlay:" + toPlay);
        if (toPlay) {
            NowplayingFileInfo.setSeeking(false);
        } else {//pause or stop
            resetCurTimeTimer();
        }
        NowplayingFileInfo.setPlay(toPlay);
        sendNowplayingMsg(NowplayingPage.PLAY_STATE_CHANGE_MSG);
        if (HomeMinibar.mMsghandler != null) {
            HomeMinibar.mMsghandler.sendMessage(HomeMinibar.mMsghandler.obtainMessage(HomeMinibar.PLAY_STATE_CHANGE_MSG));
        }
        if (TidalNowplayingMinibar.mHandler != null) {
            TidalNowplayingMinibar.mHandler.sendMessage(TidalNowplayingMinibar.mHandler.obtainMessage(4));
        }

    }

    /**
     * An unchanged total is ignored, so repeated reports cause no refresh. For example, 240 then
     * 240 sends one update, and 240 then 241 sends two.
     */
    private void postUpdateDurationTime(int totalTimeInSeconds) {

        if (NowplayingFileInfo.getTotalTime() == totalTimeInSeconds ) {
            return;
        }
        Log.i("HttpServerService","set Total time: " +totalTimeInSeconds);
        // Stored before the message goes out, so receivers that read NowplayingFileInfo see the
        // new total.
        NowplayingFileInfo.setTotalTime(totalTimeInSeconds);
        String s1 = String.valueOf(totalTimeInSeconds);
        if (s1 != null) {
            sendNowplayingMsg(NowplayingPage.PLAY_TOTAL_TIME_MSG, s1);
        }
        if (TidalNowplayingMinibar.mHandler != null) {
            TidalNowplayingMinibar.mHandler.sendMessage(TidalNowplayingMinibar.mHandler.obtainMessage(2));
        }
    }

    /**
     * Only values above 4 are rejected; negative values still reach setPlayMode.
     */
    private void postUpdatePlayMode(int info) {

        if (info > 4) {
            return;
        }
        NowplayingFileInfo.setPlayMode(info);
        sendNowplayingMsg(NowplayingPage.PLAY_STATE_CHANGE_MSG);
    }
    
      private void postSetTrackPosition(Map<String, Object> map) {
        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(NowplayingPlaylistPage.PLAYLIST_SET_TRACK_POSITION, map));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(NowplayingPlaylistActivity.PLAYLIST_SET_TRACK_POSITION, map));
            }
        }
    }

    /**
     * A null group name sends nothing. The receiver reads the name under the key "groupName".
     */
    private void postUpdateSpeakerNowplayingState(String msg) {
        Map<String, Object> speakerMap = new HashMap<String, Object>();

        speakerMap.put("groupName", msg);

        if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null && msg != null) {
            SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(SpeakerMainFragment.mSpeakerMainFragmentHandler.obtainMessage(SpeakerMainFragment.MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_STATE, speakerMap));
        }
    }

    /**
     * A null group name sends nothing to any screen.
     */
    private void postUpdateSpeakerNowplayingInfo(String msg) {
        Map<String, Object> speakerMap = new HashMap<String, Object>();

        speakerMap.put("groupName", msg);

        if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null && msg != null) {
            SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(SpeakerMainFragment.mSpeakerMainFragmentHandler.obtainMessage(SpeakerMainFragment.MSG_SPEAKER_UPDATE_GROUP_NOWPLAYING_INFO, speakerMap));
        } else {
            Log.i("HttpServerService", "mSpeakerMainFragmentHandler == null");
            SpeakerMainFragment.msg804hasArrivalled = true;
        }

        if (ApplicationManager.getInstance().isTablet()) {
            if (SpeakerGroupingPadActivity.speakerGroupingHandler != null && msg != null) {
                SpeakerGroupingPadActivity.speakerGroupingHandler.sendMessage(SpeakerGroupingPadActivity.speakerGroupingHandler.obtainMessage(SpeakerGroupingPadActivity.MSG_REFRESH_MUSIC_INFO, speakerMap));
            }
        } else {
            if (SpeakerGroupingActivity.speakerGroupingHandler != null && msg != null) {
                SpeakerGroupingActivity.speakerGroupingHandler.sendMessage(SpeakerGroupingActivity.speakerGroupingHandler.obtainMessage(SpeakerGroupingActivity.MSG_REFRESH_MUSIC_INFO, speakerMap));
            }
        }
    }

    /**
     * More than one speaker goes to the speaker list, exactly one goes to the advanced page, and
     * zero speakers sends nothing. info is used directly as the message code.
     */
    private void postSetupSpeakerErrorReport(int info) {

        if (SpeakerManager.getInstance().getAllSpeakerList().size() > 1) {
            if (SetupSpeakerListFragment.mHandler != null) {
                SetupSpeakerListFragment.mHandler.sendEmptyMessage(info);
            }
        } else {
            if (SpeakerManager.getInstance().getAllSpeakerList().size() == 1) {
                if (SetupAdvancedFragment.mHandler != null) {
                    SetupAdvancedFragment.mHandler.sendEmptyMessage(info);
                }
            }
        }
    }


    /**
     * Result codes are the report codes offset by 3. For example, report info 1 arrives as what 1
     * and its result as what 4. Receivers must keep this spacing.
     */
    private void postSetupSpeakerErrorResult(int info) {
        if (SpeakerManager.getInstance().getAllSpeakerList().size() > 1) {
            if (SetupSpeakerListFragment.mHandler != null) {
                SetupSpeakerListFragment.mHandler.sendEmptyMessage(info + 3);
            }
        } else {
            if (SpeakerManager.getInstance().getAllSpeakerList().size() == 1) {
                if (SetupAdvancedFragment.mHandler != null) {
                    SetupAdvancedFragment.mHandler.sendEmptyMessage(info + 3);
                }
            }
        }
    }

    private void postSetupMultiSpeakerErrorReport(int msg, List<String> id) {
        if (SetupSpeakerListMultiFragment.mHandler != null) {
            Message message = new Message();
            message.what = msg;
            message.obj = id;
            SetupSpeakerListMultiFragment.mHandler.sendMessage(message);

        }
    }

    /**
     * Same offset of 3 as postSetupSpeakerErrorResult, sent to the multi-speaker list.
     */
    private void postSetupMultiSpeakerErrorResult(int msg) {
        if (SetupSpeakerListMultiFragment.mHandler != null) {
            SetupSpeakerListMultiFragment.mHandler.sendEmptyMessage(msg + 3);

        }
    }

    /**
     * Static so it can be called without a service instance. The time is stored before the text
     * form is sent as message 6.
     */
    private static void postUpdateCurrentTime(int currentTime) {

        NowplayingFileInfo.setCurrentTime(currentTime);
        String s1 = String.valueOf(currentTime);
        if (s1 != null) {
            sendNowplayingMsg(NowplayingPage.PLAY_CURRENT_TIME_MSG, s1);
        }
        if (TidalNowplayingMinibar.mHandler != null) {
            TidalNowplayingMinibar.mHandler.sendMessage(TidalNowplayingMinibar.mHandler.obtainMessage(1));
        }
    }


    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it stays up until the
     * reconnect thread dismisses it. A dialog kept from an earlier show is reused without a new
     * context.
     */
    public static void showReconnectLoadingDialog() {
        Log.i("HttpServerService", "<showReconnectLoadingDialog> start");
        if (swpLoadingDialog == null) {
            swpLoadingDialog = new SwpLoadingDialog(getCurrContext());
            swpLoadingDialog.setCancelable(false);
            swpLoadingDialog.setCanceledOnTouchOutside(false);
        }

        swpLoadingDialog.show();
        startReconnectThread();

    }

    /**
     * Safe to call repeatedly: returns when nothing was shown. Dropping the reference makes the
     * next show build a new dialog.
     */
    public static void hideReconnectLoadingDialog() {

        Log.i("HttpServerService", "<hideReconnectLoadingDialog> start");

        if (swpLoadingDialog == null) {
            return;
        }

        if (swpLoadingDialog.isShowing()) {
            swpLoadingDialog.dismiss();
        }
        swpLoadingDialog = null;
    }

    /**
     * Checks up to two times, one right after the other with no delay. On the first success only
     * the dialog is hidden. If both checks fail, the app returns to the launch screen. Dialog and
     * activity work is posted to mHandler so it runs on that handler's thread, not this worker
     * thread.
     */
    public static void startReconnectThread() {
        Log.i("HttpServerService", "<startReconnectThread> start");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("HttpServerService", "<startReconnectThread.run> start");
                for (int i = 0; i < 2; ++i) {
                    Log.i("HttpServerService", "<startReconnectThread.run> i = " + i);
                    if (LoginSpeaker.isCurMppOnline()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideReconnectLoadingDialog();
                            }
                        });

                        return;
                    }
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("HttpServerService", "<startReconnectThread> Mpp is disconnected, return to launch!");
                        hideReconnectLoadingDialog();
                        if (launchShown) {
                            Log.w("HttpServerService", "<startReconnectThread> onNoSpeakerFound: launchShown == true, return.");
                            return;
                        }

                        Intent intent = new Intent();
                        Context cur = getCurrContext();
                        intent.setClass(cur, LaunchActivity.class);
                        intent.putExtra("isNetworkChanged", false);
                        // Existing activities are closed before the launch screen starts, even
                        // when the app is in the background.
                        ApplicationManager.getInstance().exit_activity();

                        // In the background no activity is started and launchShown stays false, so
                        // a later failed reconnect can still open the launch screen.
                        if (ApplicationManager.isApplicationBackground(ApplicationManager.getInstance())) {
                            Log.d("HttpServerService", "<startReconnectThread> now is backgroud don't start activity");
                        } else {
                            launchShown = true;
                            cur.startActivity(intent);
                        }
                    }
                });
            }
        }).start();
    }
 // 有了无音箱告警提示后，要把后续的告警提示去掉。

	@Override
	public void onNoSpeakerFound() {
		Log.w("HttpServerService", "*****************************************");
		Log.w("HttpServerService", "*******      onNoSpeakerFound     *******");
		Log.w("HttpServerService", "*****************************************");

		stopSubHeartBeatTimer();
		// Detaching the callback stops further broadcast results from reaching this service.
		NetworkMonitorService.mUdpBroadcastWorkThread.setmUdpBroadcastDone(null);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Once the warning has been shown in the foreground, later no-speaker
					// callbacks are dropped.
					if (warningShown) {
						Log.w("HttpServerService", "onNoSpeakerFound: warningShown == true, return.");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// add for lockscreen.
				try {
					if (NowplayingPage.isLockScreen == true) {
						LockScreenController.cancelNtf();
					}
				} catch (Exception e) {

				}

				try {
					ApplicationManager.getCurrActivity();
					// In the background, the app only records the disconnect and leaves
					// warningShown false, so a later callback can still show the warning.
					if (ApplicationManager.isApplicationBackground(getApplicationContext())) {
						Log.d("HttpServerService", "Now is backgroud, DO NOT show toast");
						SpeakerBaseActivity.has_disconnected_background = true;
						return;
					}

					// This is set before the upgrade-screen check, so an open upgrade screen also
					// suppresses later warnings.
					warningShown = true;
					
					if (UpgradeActivityWhite.isActivityAlive || UpgradeFailedActivity.isActivityAlive) {
						return;
					}
					showReconnectLoadingDialog();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	@Override
	public void onSpeakerFound() {
		Log.w("HttpServerService", "onSpeakerFound");
		NetworkMonitorService.mUdpBroadcastWorkThread.setmUdpBroadcastDone(null);
		checkScanResult();
	}

	private void checkScanResult() {
		Log.i("HttpServerService", "checkScanResult");
		List<SpeakerClass> list = SpeakerManager.getInstance().getSearchedSpeakerList();
		WifiSpeakerList wifiSpeaker = null;
		boolean isExisted = false;
		for (int i = 0; i < LaunchActivity.wifiSpeakerList.size(); i++) {
			wifiSpeaker = LaunchActivity.wifiSpeakerList.get(i);
			if (SpeakerBaseActivity.ssid.equals(wifiSpeaker.getSsid())) {
				Log.i("HttpServerService", "isExisted,currIP is " + wifiSpeaker.getCurrIP());
				isExisted = true;
				break;
			}
		}

		// The app acts only when at least one speaker was found. With none, it neither logs in
		// again nor warns.
		if (list != null && list.size() > 0) {
			Log.i("HttpServerService", "isExisted is " + isExisted);
			// wifiSpeaker is meaningful only when isExisted is true. Otherwise it holds the last
			// entry checked.
			if (isExisted) {
				Log.i("HttpServerService", "currIP is " + wifiSpeaker.getCurrIP());
				for (SpeakerClass speaker : list) {
					Log.i("HttpServerService", "speaker.getIp_addr() is " + speaker.getIp_addr());
					// A speaker is reused only if its IP matches the current IP saved for the same
					// SSID.
					if (wifiSpeaker.getCurrIP() != null && speaker.getIp_addr().equals(wifiSpeaker.getCurrIP())) {
						Log.i("HttpServerService", "LoginSpeaker speaekr again.");
						SpeakerManager.setSelectedSpeaker(speaker);
						LoginSpeaker.oppoServerLogin();// 去调oppoServerLogin接口重新登录；
						PlaybackControl.updateAppIpAndPort(ApplicationManager.getInstance().getLocalAppUuid(), DlnaIpHelper.getMyDmsIpAndPort());
						return;
					}
				}

			}

			onNoSpeakerFound();// 没有找到原来连接过的音箱，弹出找不到音箱告警。
		}
	};

	/**
	 * whether current scene group's name
	 * 
	 * @param map
	 * @return
	 */
	private boolean isCurrentSceneGroup(Map map) {
		// Returns false when groupName is missing, when there is no current group, or when the
		// names differ.
		try {
			String group_name = (String) map.get("groupName");
			if (group_name != null) {
				if (SpeakerManager.getCurrGroup() == null) {
					Log.w("HttpServerService", "CurrGroup is null.");
					return false;
				}
				String currentGroupName = SpeakerManager.getCurrGroup().getGroupFullName();
				if (currentGroupName != null && currentGroupName.equals(group_name))
					return true;
				else
					return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void updatePlayTime(Map<String, Object> map) {
		try {

			// currentTime must arrive as a Double. Any other type throws ClassCastException, which
			// is caught and logged. Values of zero or below are ignored.
			int time = ((Double) map.get("currentTime")).intValue();
			if (time > 0) {
				// Only the first report seeds the shared time, one second back, so a report of 30
				// stores 29. Later reports only update speakerTime for the task's 5-second check.
				if (null == curTimeTimer) {
					if (NowplayingFileInfo.isPlay()) {
						time = time - 1;
						NowplayingFileInfo.setCurrentTime(time);
						startCurTimeTimer();
					}

				} else {
					if (null != curTimeTimerTask) {
						curTimeTimerTask.setSpeakerTime(time);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendNowplayingMsg(int what) {
		if (NowplayingPage.mMsghandler != null) {
			NowplayingPage.mMsghandler.sendEmptyMessage(what);
		}
		if (NowplayingActivity.mMsghandler != null) {
			NowplayingActivity.mMsghandler.sendEmptyMessage(what);
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendEmptyMessage(what);
		}
	}

	private static void sendNowplayingMsg(int what, Object obj) {
		if (NowplayingPage.mMsghandler != null) {
			NowplayingPage.mMsghandler.sendMessage(NowplayingPage.mMsghandler.obtainMessage(what, obj));
		}
		if (NowplayingActivity.mMsghandler != null) {
			NowplayingActivity.mMsghandler.sendMessage(NowplayingActivity.mMsghandler.obtainMessage(what, obj));
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendMessage(TidalNowplayingActivity.mMsghandler.obtainMessage(what, obj));
		}
	}

	/**
	 * Each receiver uses its own message code for a volume change.
	 */
	private void sendVolumeMsg() {
		if (NowplayingPage.mMsghandler != null) {
			NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (NowplayingActivity.mMsghandler != null) {
			NowplayingActivity.mMsghandler.sendEmptyMessage(NowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (HomeActivity.mMsghandler != null) {
			HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (HomeMinibar.mMsghandler != null) {
			HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (TidalMainActivity.mHandler != null) {
			TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
		if (TidalNowplayingActivity.mMsghandler != null) {
			TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_GROUP_VOLUME_CHANGE_MSG);
		}
	}

	/**
	 * Fallback order: the current activity, then the application, then its application context,
	 * then its base context.
	 */
	private static Context getCurrContext() {
		Context context = ApplicationManager.getCurrActivity();
		if (context == null) {
			context = ApplicationManager.getInstance();
		}
		if (context == null) {
			context = ApplicationManager.getInstance().getApplicationContext();
		}
		if (context == null) {
			context = ApplicationManager.getInstance().getBaseContext();
		}
		return context;
	}

	private void parseAlbumMusicList(Map<String, Object> map) {

	}

	private void parseArtistMusicList(Map<String, Object> map) {

	}

	public static class CurTimeTimerTask extends TimerTask {
		int time = 0;
		int speakerTime = 0;

		public CurTimeTimerTask() {
			super();
			this.time = NowplayingFileInfo.getCurrentTime();
		}

		public CurTimeTimerTask(int time) {
			super();
			this.time = time;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getSpeakerTime() {
			return speakerTime;
		}

		public void setSpeakerTime(int speakerTime) {
			this.speakerTime = speakerTime;
		}

		@Override
		public void run() {

			// 策略（每5秒校对一次）：
			// 如果音箱上报计时比自动加1多5秒以上，则使用音箱上报时间，并继续自动加1；
			// 如果自动加1比音箱上报计时多5秒以上，则暂时不自动加1，等待音箱的上报。

			if (time > 0 && time % 5 == 0) {
				// Reconciliation runs only when the local count is at a multiple of 5. If the
				// speaker is more than 5 seconds ahead, the task jumps to the speaker's time. For
				// example, time 20 and speaker 27 becomes 27, then 28 after the increment below.
				if ((speakerTime - time) > 5) {
					Log.w("HttpServerService", "Match real time and auto time.");
					time = speakerTime;
				} else if ((time - speakerTime) > 5) {
					Log.w("HttpServerService", "Auto time is larger than realtime more than 5s, so wait.");
					return;
				} else {
					Log.d("HttpServerService", "Autotime is running.");
				}
			}

			// Reaching the total time ends the timer instead of counting past the track length.
			if (this.time >= NowplayingFileInfo.getTotalTime()) {
				Log.w("HttpServerService", "CurTimeTimerTask: time has reached total time, so stop.");
				resetCurTimeTimer();
				return;
			}

			this.time++;
			Log.d("HttpServerService", "CurTimeTimerTask: " + this.time);

			NowplayingFileInfo.setCurrentTime(this.time);
			postUpdateCurrentTime(this.time);
		}
	}

	public class HttpServerBinder extends Binder {

	}

	public class HeartBeatTimerTask extends TimerTask {

		@Override
		public void run() {
			Log.d("HttpServerService", "*****************************************");
			Log.d("HttpServerService", "*****  HeartBeatTimerTask time out  *****");
			Log.d("HttpServerService", "*****************************************");

			for (int i = 0; i < 2; i++) {
				Log.i("HttpServerService", "<HeartBeatTimerTask.run> i = " + i);
				// The app checks twice in a row. If either check sees the speaker online, it is
				// treated as logged in again and no warning is raised.
				if (LoginSpeaker.isCurMppOnline()) {
					// 说明已经重新登陆
					return;
				}
			}
			onNoSpeakerFound();
		}
	}

	public class SubHeartBeatTimerTask extends TimerTask {

		@Override
		public void run() {
			Log.i("HttpServerService", "*****************************************");
			Log.i("HttpServerService", "***  SubHeartBeatTimerTask time out  ****");
			Log.i("HttpServerService", "*****************************************");

			LoginSpeaker.oppoServerLogin();
			// The timer re-arms itself after each login attempt.
			startSubHeartBeatTimer();
		}
	}

	public static void stopSubHeartBeatTimer() {

	}

	private class SelectGroupLockerTimerTask extends TimerTask {

		@Override
		public void run() {
			// This ends the group-selection lock and cancels its own timer, so the lock is
			// released once per arming.
			isAllowSelectGroup = true;
			Log.i("HttpServerService", "isAllowSelectGroup:" + isAllowSelectGroup);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
}
