/*
 * Builds playlist commands as key/value maps under /playlistcontrolcommand, each with connectId
 * (local IP plus the fixed ":14361" suffix), msgId and a command name. newTracks and addTracks
 * rebuild each input item as a new SyncMediaItem and address either the selected speaker groups or
 * the current group. They return the Future from sendPostCommand, or null when the list is empty
 * or no group is available. getTracks, playlistEditLock, deleteTracks and setTrackPosition address
 * only the current group by its full name and return nothing. deleteTracks posts, while the other
 * three use sendGetCommand.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class PlaylistControl extends HttpRequest {
    private static final String TAG = "PlaylistControl";

    private static final String REQUEST_CONTROL_COMMAND = "/playlistcontrolcommand";

    /**
     * Sends every track under command newTracks for the playlistId in paras. Callers get null
     * instead of a Future when nothing was sent, so they must check before waiting on the result.
     */
    public static Future newTracks(List<SyncMediaItem> inputPlaylist,
                                   PlayAndSyncMusic.PlaySyncParas inputParas) {

        Log.d(TAG, "sendPlaylistControlCommand: newTracks");

        Map<String, Object> map = new HashMap<String, Object>();
        List<SyncMediaItem> playlist = new ArrayList<SyncMediaItem>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        int count = inputPlaylist.size();
        for (int i = 0; i < count; i++) {
            // Each item is passed to the SyncMediaItem constructor, so the map holds newly built
            // objects instead of the caller's list entries.
            playlist.add(new SyncMediaItem(inputPlaylist.get(i)));
        }
        // An empty input list leaves playlist empty, and the method returns null before any group
        // lookup or map building.
        if (playlist.size() <= 0) {
            Log.w(TAG, "playlist is empty, return.");
            return null;
        }
        Log.i(TAG, "newTracks playlist size is: " + inputPlaylist.size());
        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("sceneMode", "none");
        map.put("appUuid", ApplicationManager.getInstance().getLocalAppUuid());

        boolean isGroupList = inputParas.isGroupList();
        List<String> grouplist = new ArrayList<String>();

        // 设置groupname
        if (isGroupList) {
            // A group list takes its targets from the speaker groups currently selected in
            // SpeakerManager, not from paras. Otherwise the current group is the only target, and
            // the method returns null if there is none.
            grouplist = SpeakerManager.getInstance().getSelectedSpeakerGroupList();
        } else {
            if (SpeakerManager.getCurrGroup() == null) {
                Log.w(TAG, "CurrGroup is null.");
                return null;
            }
            grouplist.add(SpeakerManager.getCurrGroup().getGroupFullName());
        }
        map.put("groupList", grouplist);
        map.put("command", "newTracks");
        map.put("playlistId", inputParas.getPlaylistId());
        map.put("tracks", playlist);
        return sendPostCommand(REQUEST_CONTROL_COMMAND, map);
    }

    /**
     * Same flow and null returns as newTracks, but with command addTracks and two extra fields,
     * position and type, taken from paras.
     */
    public static Future addTracks(List<SyncMediaItem> inputPlaylist,
                                   PlayAndSyncMusic.PlaySyncParas inputParas) {

        Log.d(TAG, "sendPlaylistControlCommand: addTracks");

        Map<String, Object> map = new HashMap<String, Object>();
        List<SyncMediaItem> playlist = new ArrayList<SyncMediaItem>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        int count = inputPlaylist.size();
        for (int i = 0; i < count; i++) {
            playlist.add(new SyncMediaItem(inputPlaylist.get(i)));
        }
        if (playlist.size() <= 0) {
            Log.w(TAG, "playlist is empty, return.");
            return null;
        }
        Log.i(TAG, "addTracks playlist size is: " + inputPlaylist.size());
        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("sceneMode", "none");
        map.put("appUuid", ApplicationManager.getInstance().getLocalAppUuid());

        boolean isGroupList = inputParas.isGroupList();
        List<String> grouplist = new ArrayList<String>();

        // 设置groupname
        if (isGroupList) {
            grouplist = SpeakerManager.getInstance().getSelectedSpeakerGroupList();
        } else {
            if (SpeakerManager.getCurrGroup() == null) {
                Log.w(TAG, "CurrGroup is null.");
                return null;
            }
            grouplist.add(SpeakerManager.getCurrGroup().getGroupFullName());
        }

        map.put("groupList", grouplist);
        map.put("command", "addTracks");
        map.put("playlistId", inputParas.getPlaylistId());
        map.put("tracks", playlist);
        map.put("position", inputParas.getPosition());
        map.put("type", inputParas.getType());
        return sendPostCommand(REQUEST_CONTROL_COMMAND, map);
    }

    /**
     * Requests the tracks of playlistId, passing startIndex through unchecked.
     */
    public static void getTracks(String playlistId, int startIndex) {
        Log.i(TAG, "sendPlaylistControlCommand: getTracks, startIndex is: "
                + startIndex);
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "getTracks");
        map.put("playlistId", playlistId);
        // The group check comes after the map is partly filled; with no current group that map is
        // dropped and nothing is sent.
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }
        map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());
        map.put("startIndex", startIndex);
        sendGetCommand(REQUEST_CONTROL_COMMAND, map, true, false);
    }

    /**
     * Sends isLocked for playlistId on the current group, with the same sendGetCommand flags as
     * getTracks.
     */
    public static void playlistEditLock(String playlistId, boolean isLocked) {
        Log.i(TAG, "sendPlaylistControlCommand: playlistEditLock: " + isLocked);
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "playlistEditLock");
        map.put("playlistId", playlistId);
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }
        map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());
        map.put("isLocked", isLocked);
        sendGetCommand(REQUEST_CONTROL_COMMAND, map, true, false);
    }

    /**
     * Unlike the other current-group commands this one uses sendPostCommand, and the Future it
     * returns is discarded. indexList is sent as given.
     */
    public static void deleteTracks(String playlistId, List<Integer> indexList) {
        Log.i(TAG, "sendPlaylistControlCommand: deleteTracks");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "deleteTracks");
        map.put("playlistId", playlistId);
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }
        map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());
        map.put("indexList", indexList);
        sendPostCommand(REQUEST_CONTROL_COMMAND, map);
    }

    /**
     * Sends from, to and the whole item as track for the current group; neither position is
     * checked against the list.
     */
    public static void setTrackPosition(String playlistId,
                                        SyncMediaItem itemToInsert, int from, int to) {
        Log.i(TAG, "sendPlaylistControlCommand: setTrackPosition");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("command", "setTrackPosition");
        map.put("playlistId", playlistId);
        if (SpeakerManager.getCurrGroup() == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }
        map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());
        map.put("from", from);
        map.put("to", to);
        map.put("track", itemToInsert);
        sendGetCommand(REQUEST_CONTROL_COMMAND, map, true, true);
    }
}
