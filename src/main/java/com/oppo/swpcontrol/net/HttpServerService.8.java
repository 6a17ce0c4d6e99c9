package com.oppo.swpcontrol.net;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncCenter;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.music.BluetoothFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.speaker.DacRemoteControlsActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerFavoriteSceneFragment;
import com.oppo.swpcontrol.view.speaker.SpeakerGroupingActivity;
import com.oppo.swpcontrol.view.speaker.SpeakerGroupingPadActivity;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns decoded JSON request maps into playlist sync state and Handler messages for views. Gson
 * decodes JSON numbers in a Map<String, Object> as Double, which is why numeric fields are cast to
 * Double and then truncated.
 */
public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
        UdpBroadcastWorkThread.IUdpBroadcastDone {
    /**
     * Static, so it is shared by every instance. It is set when the first tracks or a favorite
     * list arrive. It is cleared on an empty tracks list, when the send index reaches 299, or when
     * tracks arrive for a playlist other than initPlaylistId.
     */
    private static boolean isAutoGetTracks = false;
    /**
     * The playlist that auto-fetching follows. Only responses for this id trigger the next
     * getTracks request.
     */
    private String initPlaylistId = "";
    /**
     * Keyed by groupName. A missing playingId is stored as -1, and a negative or absent entry
     * makes isPlayingIdMatches accept any id.
     */
    Map<String, Double> playingIdMap = new HashMap<String, Double>();

    private void postSceneGroupListInfo(Map<String, Object> jsonMap) {
        Log.i(HttpServerService.class.getSimpleName(),
                "postSceneGroupListInfo()");
        Handler favoriteSceneFragmentHandler = SpeakerFavoriteSceneFragment.mHandler;
        if (favoriteSceneFragmentHandler != null) {
            Message msg = new Message();
            msg.what = 1216;
            msg.obj = jsonMap;
            favoriteSceneFragmentHandler.sendMessage(msg);
        }
    }

    private void postBluetoothInfo(Map<String, Object> jsonMap) {
        Handler handler = BluetoothFragment.mHandler;

        if (handler != null) {
            Message msg = new Message();
            msg.what = 1801;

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
            msg.what = 1802;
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
            // carrying the full map.
            if (ApplicationManager.getInstance().isTablet()) {
                Log.i(HttpServerService.class.getSimpleName(),
                        "SpeakerGroupingActivity.speakerGroupingHandler: "
                                + SpeakerGroupingPadActivity.speakerGroupingHandler);
                if ((SpeakerGroupingPadActivity.speakerGroupingHandler != null)
                        && groupName != null) {
                    SpeakerGroupingPadActivity.speakerGroupingHandler
                            .sendMessage(SpeakerGroupingPadActivity.speakerGroupingHandler
                                    .obtainMessage(
                                            2,
                                            jsonMap));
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
                                            2,
                                            jsonMap));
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
                        .sendEmptyMessage(0);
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

}
