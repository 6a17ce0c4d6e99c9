package com.oppo.swpcontrol.net;

import android.app.Service;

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

}
