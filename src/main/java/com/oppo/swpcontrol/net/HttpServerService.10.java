package com.oppo.swpcontrol.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteRecentPlaylistFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistPage;
import com.oppo.swpcontrol.view.setup.SetupAboutSpeakerFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorBrightnessFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorColorFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorStyleFragment;
import com.oppo.swpcontrol.view.setup.SetupAlarmListActivity;
import com.oppo.swpcontrol.view.setup.SetupAuxinFragment;
import com.oppo.swpcontrol.view.setup.SetupBluetoothFragment;
import com.oppo.swpcontrol.view.setup.SetupDefaultPlayStyleActivity;
import com.oppo.swpcontrol.view.setup.SetupEqFragment;
import com.oppo.swpcontrol.view.setup.SetupEqPositionFragment;
import com.oppo.swpcontrol.view.setup.SetupEqRecomFragment;
import com.oppo.swpcontrol.view.setup.SetupEqRoomFragment;
import com.oppo.swpcontrol.view.setup.SetupGroupListFragment;
import com.oppo.swpcontrol.view.setup.SetupGroupTimePickingFragment;
import com.oppo.swpcontrol.view.setup.SetupSpeakerListFragment;
import com.oppo.swpcontrol.view.setup.SetupSpeakerListMultiFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerGroupingActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerGroupingPadActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;
import com.oppo.swpcontrol.widget.SwpLoadingDialog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes updates to whichever screen currently exposes a static handler. Each post method is a
 * no-op when that handler is null, so updates for screens that are not open are dropped rather
 * than queued.
 */
public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
        UdpBroadcastWorkThread.IUdpBroadcastDone {

    /**
     * startReconnectThread posts to this handler from a background thread without a null check, so
     * it must be set before that method runs.
     */
    public static Handler mHandler = null;

    /**
     * Built lazily and cleared on hide, so each show after a hide builds a new dialog with the
     * context current at that time.
     */
    private static SwpLoadingDialog swpLoadingDialog = null;

    /**
     * Once set, a failed reconnect never opens LaunchActivity again in this process; no code in
     * this class clears it.
     */
    private static boolean launchShown = false;

    private void postSetupBluetoothCloseResult() {
        if (SetupBluetoothFragment.mHandler != null) {
            SetupBluetoothFragment.mHandler.sendMessage(SetupBluetoothFragment.mHandler.obtainMessage(1));
        }
    }


    /**
     * Discoverable result is code 3, with arg1 set to 1 for true and 0 for false.
     */
    private void postSetupBluetoothDiscoverable(boolean result) {
        if (SetupBluetoothFragment.mHandler != null) {
            Message msg = new Message();
            msg.what = 3;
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
            msg.what = 0;
            msg.arg1 = flag;
            SetupBluetoothFragment.mHandler.sendMessage(msg);
        }
    }

    /**
     * Auxin info also refreshes the default play style screen, which uses code 1 rather than 0.
     */
    private void postSetupAuxinInfo() {

        if (SetupAuxinFragment.mHandler != null) {
            SetupAuxinFragment.mHandler.sendMessage(SetupAuxinFragment.mHandler.obtainMessage(0));
        }

        if (SetupDefaultPlayStyleActivity.mHandler != null) {
            SetupDefaultPlayStyleActivity.mHandler.sendEmptyMessage(1);
        }
    }

    private void postSetupEq() {
        if (SetupEqFragment.mHandler != null) {
            SetupEqFragment.mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * A general EQ update refreshes position, room and recommendation screens. A position or room
     * change alone still refreshes the recommendation screen.
     */
    private void postSetupEqInfo() {
        if (SetupEqPositionFragment.mHandler != null) {
            SetupEqPositionFragment.mHandler.sendEmptyMessage(0);
        }
        if (SetupEqRoomFragment.mHandler != null) {
            SetupEqRoomFragment.mHandler.sendEmptyMessage(0);
        }

        if (SetupEqRecomFragment.mHandler != null) {
            SetupEqRecomFragment.mHandler.sendEmptyMessage(0);
        }
    }

    private void postSetupEnvEqPosition() {
        if (SetupEqPositionFragment.mHandler != null) {
            SetupEqPositionFragment.mHandler.sendEmptyMessage(0);
        }
        if (SetupEqRecomFragment.mHandler != null) {
            SetupEqRecomFragment.mHandler.sendEmptyMessage(0);
        }
    }

    private void postSetupEnvEqRoom() {
        if (SetupEqRoomFragment.mHandler != null) {
            SetupEqRoomFragment.mHandler.sendEmptyMessage(0);
        }
        if (SetupEqRecomFragment.mHandler != null) {
            SetupEqRecomFragment.mHandler.sendEmptyMessage(0);
        }
    }


    private void postSetupClockListInfo() {
        if (SetupAlarmListActivity.mHandler != null) {
            SetupAlarmListActivity.mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Enabled saves use code 2 and disabled saves use code 3. The alarm id goes in obj either way.
     */
    private void postSetupClockSaveResult(String id, boolean enable) {
        if (SetupAlarmListActivity.mHandler != null) {
            Message msg = new Message();
            if (enable == true) {
                msg.what = 2;
            } else {
                msg.what = 3;
            }
            msg.obj = id;
            SetupAlarmListActivity.mHandler.sendMessage(msg);
        }
    }

    private void postSetupClockState() {
        if (SetupAlarmListActivity.mHandler != null) {
            SetupAlarmListActivity.mHandler.sendEmptyMessage(4);
        }
    }


    private void postSetupClockDelete() {
        if (SetupAlarmListActivity.mHandler != null) {
            SetupAlarmListActivity.mHandler.sendEmptyMessage(5);
        }
    }


    private void postSetupTimingPlayListInfo(Map<String, Object> map) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = map;
        if (SetupGroupListFragment.mHandler != null) {
            SetupGroupListFragment.mHandler.sendMessage(msg);
        }
    }

    private void postSetupTimingPlayListDetalInfo(Map<String, Object> map) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = map;
        if (SetupGroupTimePickingFragment.mHandler != null) {
            SetupGroupTimePickingFragment.mHandler.sendMessage(msg);
        }
    }

    private void postSetupAboutSpeakerInfo() {
        if (SetupAboutSpeakerFragment.mHandler != null) {
            SetupAboutSpeakerFragment.mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Fans out to every indicator screen so whichever one is open refreshes.
     */
    private void postSetupSpeakerIndicatorInfo() {
        if (SetupAdvancedIndicatorFragment.mHandler != null) {
            SetupAdvancedIndicatorFragment.mHandler.sendEmptyMessage(0);
        }
        // Try to send the messages to the other fragments
        postSetupSpeakerIndicatorStyleInfo();
        postSetupSpeakerIndicatorColorInfo();
        postSetupSpeakerIndicatorBrightnessInfo();
    }

    private void postSetupSpeakerIndicatorStyleInfo() {
        if (SetupAdvancedIndicatorStyleFragment.mHandler != null) {
            SetupAdvancedIndicatorStyleFragment.mHandler.sendEmptyMessage(0);
        }
    }

    private void postSetupSpeakerIndicatorColorInfo() {
        if (SetupAdvancedIndicatorColorFragment.mHandler != null) {
            SetupAdvancedIndicatorColorFragment.mHandler.sendEmptyMessage(0);
        }
    }

    private void postSetupSpeakerIndicatorBrightnessInfo() {
        if (SetupAdvancedIndicatorBrightnessFragment.mHandler != null) {
            SetupAdvancedIndicatorBrightnessFragment.mHandler.sendEmptyMessage(0);
        }
    }


    private void postUpdateRecentPlaylist() {
        if (FavoriteRecentPlaylistFragment.mHandler != null) {
            FavoriteRecentPlaylistFragment.mHandler.sendMessage(FavoriteRecentPlaylistFragment.mHandler.obtainMessage(1));
        }
    }


    /**
     * Tablets show the playlist as NowplayingPlaylistPage and phones as
     * NowplayingPlaylistActivity. Both use the same message codes.
     */
    private void postStopUpdatePlaylist() {
        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(2));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(2));
            }
        }

    }


    /**
     * isTrack travels boxed in obj, not in arg1.
     */
    private void postUpdatePlaylist(boolean isTrack) {
        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(1, isTrack));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(1, isTrack));
            }
        }
    }


    private void postUpdateEditPlaylist() {
        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(7));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(7));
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
                    msg.what = 4;
                    msg.obj = trackNo;
                    msg.arg1 = position;
                    NowplayingPlaylistPage.mHandler.sendMessage(msg);
                }
            } else {
                if (NowplayingPlaylistActivity.mHandler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = trackNo;
                    msg.arg1 = position;
                    NowplayingPlaylistActivity.mHandler.sendMessage(msg);
                }
            }
        } else {

            if (ApplicationManager.getInstance().isTablet()) {
                if (NowplayingPlaylistPage.mHandler != null) {
                    NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(5, trackNo));
                }
            } else {
                if (NowplayingPlaylistActivity.mHandler != null) {
                    NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(5, trackNo));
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
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(4, uriList));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(4, uriList));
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
        sendNowplayingMsg(8);
        if (HomeMinibar.mMsghandler != null) {
            HomeMinibar.mMsghandler.sendMessage(HomeMinibar.mMsghandler.obtainMessage(0));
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
            sendNowplayingMsg(7, s1);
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
        sendNowplayingMsg(8);
    }
    
      private void postSetTrackPosition(Map<String, Object> map) {
        if (ApplicationManager.getInstance().isTablet()) {
            if (NowplayingPlaylistPage.mHandler != null) {
                NowplayingPlaylistPage.mHandler.sendMessage(NowplayingPlaylistPage.mHandler.obtainMessage(6, map));
            }
        } else {
            if (NowplayingPlaylistActivity.mHandler != null) {
                NowplayingPlaylistActivity.mHandler.sendMessage(NowplayingPlaylistActivity.mHandler.obtainMessage(6, map));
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
            SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(SpeakerMainFragment.mSpeakerMainFragmentHandler.obtainMessage(2, speakerMap));
        }
    }

    /**
     * A null group name sends nothing to any screen.
     */
    private void postUpdateSpeakerNowplayingInfo(String msg) {
        Map<String, Object> speakerMap = new HashMap<String, Object>();

        speakerMap.put("groupName", msg);

        if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null && msg != null) {
            SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(SpeakerMainFragment.mSpeakerMainFragmentHandler.obtainMessage(1, speakerMap));
        } else {
            Log.i("HttpServerService", "mSpeakerMainFragmentHandler == null");
            SpeakerMainFragment.msg804hasArrivalled = true;
        }

        if (ApplicationManager.getInstance().isTablet()) {
            if (SpeakerGroupingPadActivity.speakerGroupingHandler != null && msg != null) {
                SpeakerGroupingPadActivity.speakerGroupingHandler.sendMessage(SpeakerGroupingPadActivity.speakerGroupingHandler.obtainMessage(1, speakerMap));
            }
        } else {
            if (SpeakerGroupingActivity.speakerGroupingHandler != null && msg != null) {
                SpeakerGroupingActivity.speakerGroupingHandler.sendMessage(SpeakerGroupingActivity.speakerGroupingHandler.obtainMessage(1, speakerMap));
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
            sendNowplayingMsg(6, s1);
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
}
