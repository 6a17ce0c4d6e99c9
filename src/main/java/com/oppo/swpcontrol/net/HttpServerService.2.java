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

public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
        UdpBroadcastWorkThread.IUdpBroadcastDone {

    public class HeartBeatTimerTask extends TimerTask{

        @Override
        public void run() {
            Log.d("HttpServerService", "*****************************************");
            Log.d("HttpServerService", "*****  HeartBeatTimerTask time out  *****");
            Log.d("HttpServerService", "*****************************************");
            for (int i = 0; i< 2; i++) {
                Log.i("HttpServerService", "<HeartBeatTimerTask.run> i = " + i);
                if (LoginSpeaker.isCurMppOnline()) {
                    return;
                }
            }
            onNoSpeakerFound();
        }

    }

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
        startHttpServer(server, port);
    }

    public static void closeAllHttpServers() {
        Log.w("HttpServerService", "closeAllHttpServers");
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
                    case 0:
                        Log.w("HttpServerService", "MSG_NETWORK_CHANGED: restart HttpServer");
                        restartHttpServer(mHttpServer, "14361");
                        restartHttpServer(mHttpServerPlayback, "24361");
                        restartHttpServer(mHttpServerPlaylist, "34361");
                        restartHttpServer(mHttpServerPlaylist, "33361");
                        restartHttpServer(mHttpServerHeartbeat, "44361");
                        restartHttpServer(mHttpServerHeartbeat, "54361");
                        lastIp = DlnaIpHelper.getMyLocalIP();
                        break;

                    case 1:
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

                    case 2:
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

                    case 3:
                        CheckSpeakerOnlineControl.notifyHostOffline();
                        break;

                    case 4:
                        if (TidalMainActivity.mHandler != null) {
                            break;
                        }
                        SwpToast.makeText(HomeActivity.mContext, R.string.play_next_success, Toast.LENGTH_SHORT).show();
                        break;

                    case 5:
                        if (TidalMainActivity.mHandler != null) {
                            break;
                        }
                        SwpToast.makeText(HomeActivity.mContext, R.string.play_last_success, Toast.LENGTH_SHORT).show();
                        break;

                    case 6:
                        if (TidalMainActivity.mHandler != null) {
                            break;
                        }
                        SwpToast.makeText(HomeActivity.mContext, R.string.add_track_failed, Toast.LENGTH_SHORT).show();
                        break;

                    case 7:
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

    public class HttpServerBinder extends Binder {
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
}
