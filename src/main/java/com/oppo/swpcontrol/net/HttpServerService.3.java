package com.oppo.swpcontrol.net;

import android.app.Service;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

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
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.LaunchActivity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this service receives speaker messages through HttpServer and UDP broadcast callbacks. It
 * forwards them to screens through their static handlers. Each handler is checked for null first,
 * so a message for a screen without a handler is dropped without error.
 */
public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
        UdpBroadcastWorkThread.IUdpBroadcastDone {

    /**
     * cleared when 3411 arrives. This file never sets it to true.
     */
    public static boolean isInSortLoading;

    /**
     * the resend budget for failed 3502 replies. It is decremented per resend and never restored
     * here.
     */
    int sendTimeMaxTimes = 3;

    /**
     * the re-request budget used by 1205 while no current group exists.
     */
    int sendRequestMaxTimeIfGroupIsNull = 5;
    /**
     * counts 801 time updates received while a seek is in progress.
     */
    int seekUnlockCount = 0;

    /**
     * result codes compared in the 3409 and 3418 failure branches. A reply with no result is
     * treated as -1.
     */
    int SWP_PLR_FAV_LIST_FULL = -21;
    int SWP_PLR_FAV_LIST_ADD_TO_FULL = -22;
    int SWP_PLR_FAV_LIST_FILE_OVER_SIZE = -23;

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
            case 800:
            case 803:
                break;
            case 812: {
                try {
                    Log.i("HttpServerService", "enter 812");
                    if (isCurrentSceneGroup(map))
                        updatePlayMode(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 813: {
                try {
                    Log.i("HttpServerService", "enter 813");
                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = 4;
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
            case 1221: {
                try {
                    Log.i("HttpServerService", "enter 1221! refresh speaker group list");
                    if (SpeakerAddmorefinishFragment.mHandler != null) {
                        SpeakerAddmorefinishFragment.mHandler.sendEmptyMessage(0);
                    }

                    SpeakerManager.parseCurrScene(map);

                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                    }

                    if (SpeakerEditSpeakersListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        SpeakerEditSpeakersListFragment.mHandler.sendMessage(msg);
                    }

                    if (SpeakerEditSpeakersMainFragment.handler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        SpeakerEditSpeakersMainFragment.handler.sendMessage(msg);
                    }

                    // with no current group, the group list is requested before the selection
                    // command.
                    if (SpeakerManager.getCurrGroup() == null) {
                        Log.i("HttpServerService", "1221 SpeakerManager.getCurrGroup() = null, request data!");
                        SpeakerGroupControl.getGroupListCommand();
                    }
                    SpeakerGroupControl.changeSpeakerGroupSelectionCommand(
                            SpeakerManager.getCurrGroup().getGroupFullName(), null, true);

                    // group playlists are requested only when the scene has at least one group.
                    if (SpeakerManager.getCurrScene().getGroupList() != null
                            && SpeakerManager.getCurrScene().getGroupList().size() > 0) {

                        SpeakerManager.requestGroupsPlaylistData();
                    }

                    // the loading dialog receives code 1 here and code 8 further down in the same
                    // pass.
                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(1);
                    }

                    sendNowplayingMsg(1);

                    if (HomeMinibar.mMsghandler != null) {
                        HomeMinibar.mMsghandler.sendEmptyMessage(1);
                    }

                    if (NowplayingVolumeActivity.mMsghandler != null) {

                        NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(0);
                    }

                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(8);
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
            case 1222: {
                Log.i("HttpServerService", "enter 1222");
            }
                break;
            case 1216: {
                try {
                    Log.i("HttpServerService", "1216 map: " + map);
                    postSceneGroupListInfo(map);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
                break;
            case 1212: {
                Log.i("HttpServerService", "enter 1212, map: " + map);
            }
                break;
            case 1213: {
                try {
                    Log.i("HttpServerService", "enter 1213!!!");
                    map.get("chunkId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            case 1219:
                Log.i("HttpServerService", "enter 1219!");
                break;
            case 1218:
                break;
            case 1214:
                Log.i("HttpServerService", "enter 1214");
                break;
            case 1215:
                Log.i("HttpServerService", "enter 1215");
                break;
            case 1217:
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
            case 804: {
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
                    Double double1 = (Double) map.get("playState");
                    int playStateInt = 810;
                    if (double1 != null) {
                        playStateInt = double1.intValue();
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
            case 808: {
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
            case 809: {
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
            case 810: {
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
            case 805: {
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
            case 801: {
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
            case 802: {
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

            case 822: {
                try {
                    Log.i("HttpServerService", "enter 822");
                    showUnablePlayToast(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 823: {
                try {
                    Log.i("HttpServerService", "enter 823");
                    showSomeSpeakerUnablePlayToast(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 824: {
                try {
                    Log.i("HttpServerService", "enter 824");
                    showUnablePlayHifiToast(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 825: {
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
            case 2025: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_SET_TRACK_POSITION!");
                    if (isCurrentSceneGroup(map))
                        setTrackPosition(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2026: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_MUSIC_COUNT_CHANGED!");
                    if (isCurrentSceneGroup(map))
                        setPlaylistCount(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2024: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_DELETE_TRACKS!");
                    if (isCurrentSceneGroup(map))
                        deletePlaylistTracks(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2005: {
                try {
                    if (isCurrentSceneGroup(map))
                        deletePlaylistAudio(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2023: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_PLAYLIST_EDIT_LOCK!");
                    if (isCurrentSceneGroup(map))
                        updateEditLock(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2004: {
                try {
                    if (isCurrentSceneGroup(map))
                        responsePlaylistChunk(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2001: {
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
            case 2002: {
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
            case 2003: {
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
            case 2021: {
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
            case 2022: {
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
            case 1000: {
                try {
                    SpeakerWlanselectwifiFragment.parseSpeakerAPList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1201: {
                Log.i("HttpServerService", "enter 1201");
            }
                break;
            case 1202: {
                try {
                    Log.i("HttpServerService", "enter 1202");
                    SpeakerAddMoreActivity.parseNewSpeakerList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1203: {
                try {
                    Log.i("HttpServerService", "enter 1203");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // both has_grouplist_come flags are set right after the scene is parsed, before any
            // screen is told to refresh.
            case 1205: {
                try {
                    Log.i("HttpServerService", "enter 1205, refresh speaker group list");
                    SpeakerManager.parseCurrScene(map);
                    SpeakerListFragment.has_grouplist_come = true;
                    SpeakerAddmoreListFragment.has_grouplist_come = true;
                    if (SpeakerEditSpeakersListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        SpeakerEditSpeakersListFragment.mHandler.sendMessage(msg);
                    }
                    if (SpeakerMainFragment.mSpeakerMainFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        SpeakerMainFragment.mSpeakerMainFragmentHandler.sendMessage(msg);
                    }

                    if (SpeakerEditSpeakersMainFragment.handler != null) {
                        Message msg = new Message();
                        msg.what = 0;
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
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(1);
                    }
                    sendNowplayingMsg(1);
                    if (HomeMinibar.mMsghandler != null) {
                        HomeMinibar.mMsghandler.sendEmptyMessage(1);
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
            case 1206: {
                try {
                    Log.i("HttpServerService", "enter 1206");
                    SceneManager.parseSpeakerSceneList(map);
                    if (FavoriteMainFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        FavoriteMainFragment.mHandler.sendMessage(msg);
                    }

                    if (FavoriteSceneListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        FavoriteSceneListFragment.mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1209: {
                try {
                    Log.i("HttpServerService", "enter 1209!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // msg.obj carries the raw success value, which may be a Boolean or null. The
            // full-screen loading dialog gets code 6 whatever the result.
            case 1204: {
                try {
                    Log.i("HttpServerService", "enter 1204! change speaker group fail!");
                    if (SpeakerBaseActivity.mHander != null) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = map.get("success");
                        SpeakerBaseActivity.mHander.sendMessage(msg);
                    }

                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the base activity gets the result as message 4 before the scene list is refreshed. A
            // missing success throws after that message has been sent.
            case 1207: {
                try {
                    Log.i("HttpServerService", "enter 1207, favorite scene result: " + map.get("success"));
                    if (SpeakerBaseActivity.mHander != null) {
                        Message msg = new Message();
                        msg.what = 4;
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

            case 1208: {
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
            case 1210: {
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
            case 1224: {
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
            case 1226: {
                try {
                    Log.i("HttpServerService", "enter 1226, create stereo, result: " + map);
                    if (ApplicationManager.getInstance().isTablet()) {

                        if (SpeakerStereoCreatePadFragment.speakerStereoCreateHandler != null) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = map.get("success");
                            SpeakerStereoCreatePadFragment.speakerStereoCreateHandler.sendMessage(msg);
                        }

                    } else {
                        if (SpeakerStereoCreateActivity.speakerStereoCreateHandler != null) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = map.get("success");
                            SpeakerStereoCreateActivity.speakerStereoCreateHandler.sendMessage(msg);
                        }
                    }

                    if (SwpFullScreenLoadingDialogClass.mHandler != null) {
                        SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(7);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1227: {
                try {
                    Log.i("HttpServerService", "enter 1227, release stereo, result: " + map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1228: {
                try {
                    Log.i("HttpServerService", "enter 1228, rename stereo, result: " + map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1229: {
                try {
                    Log.i("HttpServerService", "enter 1229, stereo info, result: " + map);
                    if (ApplicationManager.getInstance().isTablet()) {

                        if (SpeakerStereoReleasePadFragment.handler != null) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = map;
                            SpeakerStereoReleasePadFragment.handler.sendMessage(msg);
                        }
                    } else {
                        if (SpeakerStereoReleaseActivity.handler != null) {
                            Message msg = new Message();
                            msg.what = 0;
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
            case 1300:
            case 1306:
                break;
            // a usbNum of 0 or below stores null, not an empty list, and null is also what the USB
            // fragment and global search receive. A missing usbNum throws and leaves the stored
            // list unchanged.
            case 1301: {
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
            case 1302: {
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
            case 1303: {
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
            case 1304: {
                try {
                    USBFragment.oppoUsbEventGetUsbDevListCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // h_dev is widened to long for the handle. If it is missing while the handler exists,
            // the case throws before the device list is re-requested.
            case 1305: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_USB_OUT");
                    if (SpeakerBaseActivity.mHander != null) {
                        Message msg = new Message();
                        msg.what = 3;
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
            case 1501: {
                try {
                    if (isCurrentSceneGroup(map))
                        parseSpeakListVolume(map);
                    parseGroupVolumeForDacRemoteControl(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1511:
            case 1513: {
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
            case 1504: {
                try {
                    if (isCurrentSceneGroup(map))
                        parseSpeakerVolume(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1510:
            case 1512: {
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
            case 1601: {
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
            case 1605: {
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
            case 1606: {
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

            case 1701: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_AUX_IN_SPEAKER_LIST!");
                    parseAuxinAndCheckChange(map);
                    postAuxInSpeakerList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2151: {
                try {
                    parseAuxinSwitchResult(map, 2151);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2152: {
                try {
                    parseAuxinSwitchResult(map, 2152);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2153: {
                try {
                    parseAuxinSwitchResult(map, 2153);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

                break;
            // both aux-in change notices re-request the aux-in speaker list.
            case 1703:
            case 1704: {
                try {
                    AuxinControl.getAuxInSpeakerListCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2154: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_AUXIN_DEVICE_TYPE!");
                    parseAuxinInputResult(map, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2155: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_AUXIN_INPUT_FAILED!");
                    parseAuxinInputResult(map, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2157: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_AUXIN_SET_PLAY_MODE_RESULT!");
                    parseAuxinPlayModeResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2156: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_AUXIN_INFO!");
                    parseAuxInInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** Bluetooth ***************/

            case 2101: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_BLUETOOTH_INFO!");
                    parseBluetoothInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2110: {
                try {
                    parseBluetoothAutoStateResult(map, 2110);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2105: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_BLUETOOTH_CLOSE_AUTO_CONNECT_RESULT!");
                    parseBluetoothAutoStateResult(map, 2105);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2106: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_BLUETOOTH_AUTO_CONNECT_ORDER_CHANGE_RESULT!");
                    parseBluetoothOrderChangeUpdate(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2108: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_BLUETOOTH_LIST_UPDATE!");
                    parseBluetoothListUpdate(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2112: {
                try {
                    parseBluetoothStateResult(map, 2112);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2113: {
                try {
                    parseBluetoothStateResult(map, 2113);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the scene list is parsed before the favorite main screen (code 3) and the scene list
            // screen (code 0) are told to refresh.
            case 2115: {
                try {
                    parseBluetoothDiscoverableResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1804: {
                try {
                    Log.d("HttpServerService", "the WFS_IPC_MSG_BLUETOOTH_SPEAKER_LIST map is " + map.toString());
                    parseBluetoothConnectedSpeakerList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1805: {
                try {
                    BluetoothControl.getBluetoothConnectedSpeakerList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2114: {
                try {
                    parseBluetoothPlayModeResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1803: {
                try {
                    Log.d("HttpServerService", "the WFS_IPC_MSG_BLUETOOTH_PLAY_STATE map is " + map.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 1801: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_BLUETOOTH_INFO!");
                    postBluetoothInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** clock and timing *******************/
            case 2200: {
                Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_AUDIO_LIST!");
            }
                break;
            case 2201: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_SAVE_RESULT!");
                    parseClockSaveResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2202: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_CLOSE_RESULT!");
                    parseClockState(map, 2202);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2203: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_OPEN_RESULT!");
                    parseClockState(map, 2203);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2204: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_DELETE_RESULT!");
                    parseClockDeleteResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2205: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_LIST!");
                    parseClockList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2206: {
                Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CLOCK_INFO!");
            }
                break;
            // exceptions here are swallowed without a trace. Only a true success requests the
            // remaining timing-play time.
            case 2250: {
                Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_UPDATE_TIMING_PLAY_RESULT!");
                try {
                    if ((Boolean) map.get("success")) {
                        SetupTimingControl.getTimingPlayRemainingTimeCommand();
                    }
                } catch (Exception e) {
                }
            }
                break;
            case 2251: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SEND_TIMING_PLAY_REMAINING_TIME!");
                    parseTimingList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2341: {
                try {
                    parseSetTimeResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2343: {
                try {
                    parseGetTimeResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** setup *******************/
            case 2370: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_ABOUT_INFO!");
                    parseAboutSpeaker(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2380: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_INDICATOR_INFO!");
                    parseSpeakerIndicator(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2381: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_STATE_INDICATOR_RESULT!");
                    parseIndicatorResult(map, 2381);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2382: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_OPEN_STATE_INDICATOR_RESULT!");
                    parseIndicatorResult(map, 2382);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2383: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_CLOSE_ATMOSPHERE_INDICATOR_RESULT!");
                    parseIndicatorResult(map, 2383);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2384: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_OPEN_ATMOSPHERE_INDICATOR_RESULT!");
                    parseIndicatorResult(map, 2384);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2385: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_STYLE!");
                    parseIndicatorStyle(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2386: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_COLOR!");
                    parseIndicatorColor(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2387: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INDICATOR_BRIGHTNESS!");
                    parseIndicatorBrightness(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2388: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CHECK_FAULT_RESULT!");
                    parseSpeakerErrorReportMsg(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2389: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SAVE_FAULT_RESULT!");
                    parseSpeakerErrorSaveResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2390: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_INDICATOR_RESULT!");
                    parseMultiIndicatorResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2391: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_CHECK_FAULT_MULTI_RESULT!");
                    parseMultiSpeakerErrorReportMsg(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2392: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SAVE_FAULT_MULTI_RESULT!");
                    parseMultiSpeakerErrorSaveResult(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2500: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_ENV_SOUND_EFFECT!");
                    parseEqPosition(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2501: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_ENV_SOUND_EFFECT_RESULT!");
                    parseEqPosition(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2502: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_ENV_ROOM_SIZE_RESULT!");
                    parseEqRoom(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2503: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_ENV_ROOM_SIZE!");
                    parseEqRoom(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2504: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_SOUND_EFFECT_INFO!");
                    parseEqInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2505: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT!");
                    parseEq(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2506: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT!");
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SET_SOUND_EFFECT_RESULT!");
                    parseEq(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2507: {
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
            case 2550:
            case 2551: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_GET_DMR_STATE!");
                    boolean dmrOpen = ((Double) map.get("state")).doubleValue() == 1.0;
                    if (SetupMainFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = dmrOpen;
                        SetupMainFragment.mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2580: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_INFO!");
                    parseSetupInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 2590: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SETUP_SPEAKER_OLED_DISPLAY!");
                    parseSetSpeakerOledDisplay(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** speaker init *******************/
            case 3300: {
                try {
                    Log.w("HttpServerService", "the WFS_IPC_MSG_ELIAN_DATA msg is " + map.toString());
                    if (SpeakerAddmoreWlanorlineFragment.mhandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = map;
                        SpeakerAddmoreWlanorlineFragment.mhandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // these types are accepted and ignored.
            case 1602:
            case 1603:
            case 1604:
            case 1702:
            case 2103:
            case 2107:
            case 2360:
            case 2560:
            case 3405:
            case 3406:
            case 3414: {

            }
                break;

            /************** my music **************/
            // "c618853332765488968726c0c8f273064f5cf3b1" is the music set that holds the favorite ("love") tracks
            case 3400: {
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
                                MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(2);
                                PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendEmptyMessage(2);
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
            case 3401: {
                try {
                    if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = map;
                        FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler.sendMessage(msg);
                    }
                    if (FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler != null) {
                        Message msg = new Message();
                        msg.what = 4;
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
            case 3402: {
                try {
                    FavoriteControl.getMusicSetCommand();
                    FavoriteControl.getAllMusicSetCountCommand();
                    if (FavoriteMyPlaylistManageActivity.mhandler != null) {
                        FavoriteMyPlaylistManageActivity.mhandler.sendEmptyMessage(1);
                    }
                    if (FavoriteMyPlaylistManageFragment.mhandler != null) {
                        FavoriteMyPlaylistManageFragment.mhandler.sendEmptyMessage(1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // 3403 reports a cleared music set. Its local count is zeroed first, so the list shows
            // empty even if the later refresh is skipped.
            case 3403: {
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
                            sendNowplayingMsg(17);
                        }
                        if (FavoriteMainFragment.mHandler != null) {
                            Message msg = new Message();
                            msg.what = 0;
                            FavoriteMainFragment.mHandler.sendMessage(msg);
                        }
                        if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null
                                && FavoritePlaylistFragment.musicSetName
                                .equals(musicSetName)) {
                            Message msg = new Message();
                            msg.what = 0;
                            FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler.sendMessage(msg);
                        }
                        if (FavoriteMusicPlaylistFragment.mFavoriteMusicPlaylistFragmentHandler != null
                                && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                            Message msg = new Message();
                            msg.what = 0;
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
            case 3409: {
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
                            MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(2);
                        }
                        if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null && PadMusicMoreFavFragment.isWaitTOADDSONG) {
                            PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendEmptyMessage(2);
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
                                msg.what = 4;
                                MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msg);
                            }
                            if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                msg.what = 4;
                                PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendMessage(msg);
                            }
                            if (FavoritePlaylistCreateActivity.mHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                msg.what = 1;
                                FavoritePlaylistCreateActivity.mHandler.sendMessage(msg);
                            }
                            if (FavoritePlaylistCreateFragment.mHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = 0;
                                msg.what = 1;
                                FavoritePlaylistCreateFragment.mHandler.sendMessage(msg);
                            }

                            // the flag is cleared whether the set is the favorite one or the add
                            // came from the favorite-to-my flow. The favorite set gets toast 11
                            // and any other set gets 5.
                            if ((FavoriteControl.isFavoriteToMyStarted)
                                    || (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1"))) {
                                FavoriteControl.isFavoriteToMyStarted = false;

                                if (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                                    HomeActivity.mMsghandler.sendEmptyMessage(11);

                                } else {
                                    if (HomeActivity.mMsghandler != null) {
                                        HomeActivity.mMsghandler.sendEmptyMessage(5);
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
                                    HomeActivity.mMsghandler.sendEmptyMessage(5);
                                }
                            }
                        } else {
                            --FavoriteControl.wait_for_add_success_times;
                        }
                    } else if (!addsuccess && HomeActivity.mMsghandler != null) {
                        // on failure, show a toast for the reason
                        if (addresult == -1) {
                            if (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                                HomeActivity.mMsghandler.sendEmptyMessage(33);
                            } else {
                                HomeActivity.mMsghandler.sendEmptyMessage(7);
                            }
                        } else if (addresult == SWP_PLR_FAV_LIST_FULL) {
                            if (HomeActivity.mMsghandler != null) {
                                Message msg = new Message();
                                msg.what = 18;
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
                                msg.what = 19;
                                msg.arg1 = addnumleft;
                                msg.obj = new String(musicSetName);
                                HomeActivity.mMsghandler.sendMessage(msg);
                            }
                        } else if (addresult == SWP_PLR_FAV_LIST_FILE_OVER_SIZE) {
                            if (HomeActivity.mMsghandler != null) {
                                HomeActivity.mMsghandler.sendEmptyMessage(20);
                            }
                        }
                        // after any failed add, both add-to-set screens get 4 and both
                        // playlist-create screens get 1, whatever the result code was.
                        if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = 4;
                            MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msg);
                        }
                        if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = 4;
                            PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendMessage(msg);
                        }
                        if (FavoritePlaylistCreateActivity.mHandler != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = 1;
                            FavoritePlaylistCreateActivity.mHandler.sendMessage(msg);
                        }
                        if (FavoritePlaylistCreateFragment.mHandler != null) {
                            Message msg = new Message();
                            msg.arg1 = 0;
                            msg.what = 1;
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
                            NowplayingActivity.mMsghandler.sendEmptyMessage(17);
                        }

                        if (musicSetName != null && musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")) {
                            if (NowplayingFileInfo.getmItem() != null) {

                                SyncMediaItem mSyncMediaItem = new SyncMediaItem(NowplayingFileInfo.getmItem());
                                Log.d("HttpServerService", "2 the getIsFavoriteMusic called");
                                FavoriteControl.getIsFavoriteMusic(mSyncMediaItem.getId());
                            }
                            sendNowplayingMsg(17);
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
            case 3413: {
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
                            sendNowplayingMsg(17);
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
            case 3404: {
                try {
                    Log.d("HttpServerService", "the all music is " + map.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the sort-loading flag is cleared before the four manage screens are told to refresh
            // with code 2.
            case 3411: {
                try {
                    Log.d("HttpServerService", "the msg 3411 come");
                    isInSortLoading = false;
                    if (FavoriteMusicPlaylistManageActivity.mhandler != null) {
                        FavoriteMusicPlaylistManageActivity.mhandler.sendEmptyMessage(2);
                    }
                    if (FavoriteMusicPlaylistManageFragment.mhandler != null) {
                        FavoriteMusicPlaylistManageFragment.mhandler.sendEmptyMessage(2);
                    }
                    if (FavoritePlaylistManageActivity.mhandler != null) {
                        FavoritePlaylistManageActivity.mhandler.sendEmptyMessage(2);
                    }
                    if (FavoritePlaylistManageFragment.mhandler != null) {
                        FavoritePlaylistManageFragment.mhandler.sendEmptyMessage(2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // the long-click dialog takes the favorite result only when it is waiting and the
            // dialog's track has this same id. The waiting flag is then cleared, so a later reply
            // for that track does not change it.
            case 3415: {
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
                        msg.what = 0;
                        msg.obj = map;
                        MusicPopupMenu.mHandler.sendMessage(msg);
                    }

                    // the tablet popup is notified only on tablets. The phone popup is notified
                    // whenever its handler exists.
                    if (ApplicationManager.getInstance().isTablet()
                            && PadMusicPopupMenu.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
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
            case 3418: {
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
                            MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(2);
                        }
                        if (success && PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null && PadMusicMoreFavFragment.isBusy) {
                            PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendEmptyMessage(2);
                        }
                        if (success && HomeActivity.mMsghandler != null) {

                            if (HomeActivity.mMsghandler != null) {
                                HomeActivity.mMsghandler.sendEmptyMessage(11);
                            }

                            SongListFragment.MyHandler songListHandler = SongListFragment.mHandler;
                        } else if (!success && HomeActivity.mMsghandler != null) {
                            // a missing result code gives toast 32. Both full-list codes share
                            // toast 31, and an oversize file gives toast 20. The type string rides
                            // in msg.obj for 32 and 31.
                            if (addresult == -1) {
                                Message msg = new Message();
                                msg.what = 32;
                                msg.obj = type;
                                HomeActivity.mMsghandler.sendMessage(msg);
                            } else if (addresult == SWP_PLR_FAV_LIST_FULL) {
                                if (HomeActivity.mMsghandler != null) {
                                    Message msg = new Message();
                                    msg.what = 31;
                                    msg.obj = type;
                                    HomeActivity.mMsghandler.sendMessage(msg);
                                }
                            } else if (addresult == SWP_PLR_FAV_LIST_ADD_TO_FULL) {
                                if (HomeActivity.mMsghandler != null) {
                                    Message msg = new Message();
                                    msg.what = 31;
                                    msg.obj = type;
                                    HomeActivity.mMsghandler.sendMessage(msg);
                                }
                            } else if (addresult == SWP_PLR_FAV_LIST_FILE_OVER_SIZE && HomeActivity.mMsghandler != null) {
                                HomeActivity.mMsghandler.sendEmptyMessage(20);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ProgramListFragment.myHandler != null) {
                        Message msg = new Message();
                        msg.what = 4;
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
            case 3419: {
                try {
                    FavoriteControl.getMyMusicDataList((String) map.get("type"), 0);
                    if ((Boolean) map.get("success")) {
                        SongListFragment.MyHandler songListHandler = SongListFragment.mHandler;
                        if (FavoriteControl.isDeleteInEdit) {
                            Log.d("HttpServerService", "delete from edit, don't show toast");
                            FavoriteControl.isDeleteInEdit = false;
                        } else if (HomeActivity.mMsghandler != null) {
                            HomeActivity.mMsghandler.sendEmptyMessage(10);
                        }
                    }
                    if (ProgramListFragment.myHandler != null) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = map;
                        ProgramListFragment.myHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            case 3420: {
                try {
                    String type = (String) map.get("type");
                    ((Boolean) map.get("success")).booleanValue();
                    FavoriteControl.getMyMusicDataList(type, 0);
                    if (FavoriteMyMusicDatalistManageActivity.mhandler != null) {
                        FavoriteMyMusicDatalistManageActivity.mhandler.sendEmptyMessage(1);
                    }

                    if (FavoriteMyMusicDatalistManageFragment.mhandler != null) {
                        FavoriteMyMusicDatalistManageFragment.mhandler.sendEmptyMessage(1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
                break;
            // after the list refresh, a playing item of type "14" is checked again against my
            // music data with the fixed arguments below.
            case 3421: {
                try {
                    String type = (String) map.get("type");
                    FavoriteControl.getMyMusicDataList(type, 0);
                    if (SongListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = type;
                        SongListFragment.mHandler.sendMessage(msg);
                    }
                    if (ProgramListFragment.myHandler != null) {
                        Message msg = new Message();
                        msg.what = 6;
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
            case 3422: {
                try {
                    if (MusicRadioPopupMenu.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = map;
                        MusicRadioPopupMenu.mHandler.sendMessage(msg);
                    }

                    if (PadMusicRadioPopupMenu.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = map;
                        PadMusicRadioPopupMenu.mHandler.sendMessage(msg);
                    }

                    if (SongListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = map;
                        SongListFragment.mHandler.sendMessage(msg);
                    }
                    if (TrackListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = map;
                        TrackListFragment.mHandler.sendMessage(msg);
                    }

                    if (ProgramListFragment.myHandler != null) {
                        Message msg = new Message();
                        msg.what = 3;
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
            case 3408: {
                try {
                    parseAlbumMusicList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3407: {
                try {
                    parseArtistMusicList(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3417: {
                try {
                    parseMyMusicDataList(map);
                    String type = (String) map.get("type");
                    if (SongListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = type;
                        SongListFragment.mHandler.sendMessage(msg);
                    }
                    if (TrackListFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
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
            case 3416: {
                try {
                    Log.i("HttpServerService", "enter 3416");
                    int errcode = ((Double) map.get("errCode")).intValue();
                    if (errcode == 0) {
                        if (FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null) {
                            Message msg = new Message();
                            msg.what = 5;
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
            case 3501: {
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
            case 3502: {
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
            case 3503: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_SAVE_APP_TIME_FINISH");
                    PlayAndSyncMusic.setReadyToPlay(true);
                    if (SwpLoadingDialogClass.mHandler != null) {
                        SwpLoadingDialogClass.mHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3504: {
                try {
                    parseAppInfo(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            /************** upgrade *******************/
            case 3001: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_NETWORK_UPGRADE_START!");
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(1);
                    } else if (LaunchActivity.mLaunchMsgHandler != null) {
                        LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3002: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_USB_UPGRADE_START!");
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(2);
                    } else if (LaunchActivity.mLaunchMsgHandler != null) {
                        LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3003: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_SOME_SPEAKER_UPGRADE_START!");
                    if (HomeActivity.mMsghandler != null) {
                        HomeActivity.mMsghandler.sendEmptyMessage(3);
                    } else if (LaunchActivity.mLaunchMsgHandler != null) {
                        LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            // the upgrade state is parsed first. A live upgrade screen alone receives code 3, and
            // the break skips the home and launch notifications.
            case 3004: {
                try {
                    Log.d("HttpServerService", "----->WFS_IPC_MSG_UPGRADE_STATE!");
                    Log.d("HttpServerService", "map is:" + map);
                    parseUpgradeState(map);
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null
                            && UpgradeActivityWhite.isActivityAlive) {
                        Log.d("HttpServerService", "----->WFS_IPC_MSG_UPGRADE_STATE11!");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler.sendEmptyMessage(3);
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
                            HomeActivity.mMsghandler.sendEmptyMessage(4);
                        } else if (LaunchActivity.mLaunchMsgHandler != null) {
                            Log.d("HttpServerService", "----->WFS_IPC_MSG_UPGRADE_STATE33!");
                            LaunchActivity.mLaunchMsgHandler.sendEmptyMessage(5);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3012: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_NO_NEED_UPGRADE");
                    if (SetupAboutFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 1;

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
            case 3016: {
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

            case 3013: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_SEND_VERSION");
                    try {
                        List<UpgradeProtocolInfo> p_upgradeProtocolInfos = parseProtocolVersion(map);
                        if (SpeakerBaseActivity.mHander != null) {
                            Message msg = new Message();
                            msg.what = 1;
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
            case 3014: {
                try {
                    if (SetupAboutFragment.mHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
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
                        msg.what = 2;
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
            case 3007: {
                try {
                    Log.d("HttpServerService", "map is:" + map);
                    Log.d("HttpServerService", "MSG_ALL_SPEAKER_INSTALL_COMPLETE");
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {

                        Log.d("HttpServerService", "MSG_ALL_SPEAKER_INSTALL_COMPLETE1");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler
                                .sendEmptyMessage(6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3006: {
                try {
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {
                        Log.d("HttpServerService", "WFS_IPC_MSG_ALL_SPEAKER_DOWNLOAD_COMPLETE");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler
                                .sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;
            case 3015: {
                try {
                    Log.d("HttpServerService", "map is:" + map);
                    Log.d("HttpServerService", "WFS_IPC_MSG_ALL_SPEAKER_UPGRADE_FAIL");
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {
                        Log.d("HttpServerService", "WFS_IPC_MSG_ALL_SPEAKER_UPGRADE_FAIL1");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler
                                .sendEmptyMessage(8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

                break;
            case 3008: {
                try {
                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {
                        Log.d("HttpServerService", "WFS_IPC_MSG_NETWORK_ANOMALY");
                        UpgradeActivityWhite.mUpgrateActivityMsghandler
                                .sendEmptyMessage(7);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
                break;

            // 3018 sends code 7 and 3017 sends code 6 to the speaker main screen, each with the
            // parsed speaker info.
            case 3017:
            case 3018:
                try {
                    // 3018 reports a finished synchronization, 3017 one still running
                    final boolean isCompleted = msgType == 3018 ? true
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
            case 3019: {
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
            case 3020: {
                try {
                    Log.i("HttpServerService", "WFS_IPC_MSG_SEND_UPGRADE_STOP_RESULT");

                    if (UpgradeActivityWhite.mUpgrateActivityMsghandler != null) {
                        Message msg = new Message();
                        msg.what = 10;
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

}
