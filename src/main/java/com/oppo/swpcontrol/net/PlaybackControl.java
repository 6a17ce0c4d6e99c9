/*
 * Builds playback commands for speaker groups as key/value maps and passes each one to the
 * inherited sendGetCommand under the /playcontrolcommand path. Every map carries a connectId made
 * from the local IP plus the fixed ":14361" suffix, a msgId from getRequestMsgId, and a playType
 * naming the action; the other keys depend on the action. The transport actions that take no group
 * argument go through sendPlaybackControlCommand. Those actions and the index and id play
 * overloads then give the current group's host speaker MAC to CheckSpeakerOnlineControl and start
 * its host check, and initAndPlay does the same when a current group exists. The other commands
 * skip that check. Many methods read the current group from SpeakerManager, so they depend on a
 * group having been chosen first.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.radiko.utils.LoginInfo;
import com.oppo.swpcontrol.view.radiko.utils.Radiko;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackControl extends HttpRequest {
    public static final String TAG = "PlaybackControl";

    public static final String REQUEST_PLAY_CONTROL_COMMAND = "/playcontrolcommand";

    /**
     * Shared path for play, pause, stop, playNext, playPrev and seek. No group name goes into the
     * map, so the command is described by playType alone. Callers in this class always pass null
     * for playUrl, and seekOffset becomes playTime, so only seek can send a nonzero value.
     */
    private static void sendPlaybackControlCommand(String playerUrl, String playType, int seekOffset) {
        Log.i(TAG, "sendPlaybackControlCommand: " + playType);
        Map<String, Object> map = new HashMap<String, Object>();
        // connectId joins the local IP from DlnaIpHelper with the fixed ":14361" suffix. Each
        // method in these classes builds it the same way, so a change here has to be repeated in
        // every one of them.
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        // A fresh msgId is taken for each request from the inherited getRequestMsgId.
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playUrl", playerUrl);
        map.put("playType", playType);
        map.put("playTime", seekOffset);
        // The command is handed off before the online check is set up, so the check follows the
        // command rather than gating it.
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, true, true);
        // setSpeakerMac must come before checkHostOnline so that the check runs against the host
        // speaker of the current group.
        CheckSpeakerOnlineControl.setSpeakerMac(SpeakerManager.getCurrGroup()
                .getHostSpeaker().getMac_addr());
        CheckSpeakerOnlineControl.checkHostOnline();
    }

    public static void play() {
        // Sends playType "play" with no index, id or playlistId, unlike the overloads below.
        sendPlaybackControlCommand(null, "play", 0);
    }

    /**
     * Picks a track by its position in the given playlist: the map carries index and playlistId
     * instead of playUrl and playTime. Otherwise it mirrors sendPlaybackControlCommand, including
     * the host online check.
     */
    public static void play(int index, String playlistId) {
        Log.i(TAG, "sendPlaybackControlCommand: play index");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "play");
        map.put("index", index);
        map.put("playlistId", playlistId);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, true, true);
        CheckSpeakerOnlineControl.setSpeakerMac(SpeakerManager.getCurrGroup()
                .getHostSpeaker().getMac_addr());
        CheckSpeakerOnlineControl.checkHostOnline();
    }

    /**
     * Same as the index overload, but the track is chosen by id; both overloads log "play index".
     */
    public static void play(String id,String playlistId) {
        Log.i(TAG, "sendPlaybackControlCommand: play index");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "play");
        map.put("id", id);
        map.put("playlistId", playlistId);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, true, true);
        CheckSpeakerOnlineControl.setSpeakerMac(SpeakerManager.getCurrGroup()
                .getHostSpeaker().getMac_addr());
        CheckSpeakerOnlineControl.checkHostOnline();
    }

    /**
     * Targets a named group instead of the current one, so it never touches SpeakerManager and
     * runs no host online check. It passes false as the first flag to sendGetCommand, where the
     * current-group commands pass true.
     */
    public static void play(String groupName) {
        Log.i(TAG, "sendPlaybackControlCommand: play");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "play");
        map.put("groupName", groupName);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, true);
    }


    public static void pause() {
        sendPlaybackControlCommand(null, "pause", 0);
    }

    //设定发送到speaker name事件
    public static void pause(String groupName) {
        // The group-named pause matches play(String): it names the group explicitly, passes false
        // as the first flag and runs no online check.
        Log.i(TAG, "sendPlaybackControlCommand: pause");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "pause");
        map.put("groupName", groupName);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, true);
    }

    public static void stop() {
        sendPlaybackControlCommand(null, "stop", 0);
    }

    public static void playNext() {
        sendPlaybackControlCommand(null, "playNext", 0);
    }

    public static void playPrev() {
        sendPlaybackControlCommand(null, "playPrev", 0);
    }

    /**
     * offset goes out unchanged as playTime; there is no conversion or range check here, so a
     * negative value is sent as it is.
     */
    public static void seek(int offset) {
        sendPlaybackControlCommand(null, "seek", offset);
    }

    /**
     * Sends no group name or speaker identity, so only playType distinguishes this command; no
     * online check follows.
     */
    public static void pauseAllSpeaker(){
        Log.i(TAG, "sendPlaybackControlCommand: pauseAllSpeaker");
        Map<String, Object> map = new HashMap<>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "pauseAllSpeaker");
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, true);
    }

    /**
     * Sends the full metadata of the item in paras, together with its index, to either the groups
     * listed in paras or the current group. The command is sent under playType "initAndPlay".
     */
    public static void initAndPlay(String playUrl, int index,
                                   PlayAndSyncMusic.PlaySyncParas paras) {
        Log.i(TAG, "sendPlaybackControlCommand: initAndPlay");
        SyncMediaItem item = null;
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        boolean isGroupList = paras.isGroupList();
        List<String> grouplist = new ArrayList<String>();
        // 设置groupname
        if (isGroupList) {
            // With a group list, the list from paras replaces the empty one; otherwise the current
            // group's full name becomes the only entry.
            grouplist = paras.getGroupList();
        } else {
            // Without a current group there is no target, so the method returns before building or
            // sending anything.
            if (SpeakerManager.getCurrGroup() == null) {
                Log.w(TAG, "CurrGroup is null.");
                return;
            }
            grouplist.add(SpeakerManager.getCurrGroup().getGroupFullName());
        }

        map.put("groupList", grouplist);
        map.put("sceneMode", "none");
        map.put("clickAppUuid", ApplicationManager.getInstance().getLocalAppUuid());
        // DLNA items are converted with toSyncMediaItem. Remote ones also get a dlnaInfo map
        // holding only the protocol string, and only when both resInfo and its protocolInfo are
        // non-null. A plain SyncMediaItem is used as it is.
        if (paras.getItem() instanceof DlnaMediaItem) {
            item = ((DlnaMediaItem) paras.getItem()).toSyncMediaItem();
            if (paras.getItem() instanceof RemoteDlnaMediaItem) {
                RemoteDlnaMediaItem remoteItem = (RemoteDlnaMediaItem) paras
                        .getItem();
                if (remoteItem.getResInfo() != null
                        && remoteItem.getResInfo().protocolInfo != null) {
                    Map<String, String> dlnaMap = new HashMap<String, String>();
                    dlnaMap.put("protocol", remoteItem.getResInfo().protocolInfo);
                    map.put("dlnaInfo", dlnaMap);
                }
            }
        } else if (paras.getItem() instanceof SyncMediaItem) {
            item = paras.getItem();
        }
        map.put("connectId", connectId);
        map.put("msgId", getRequestMsgId());
        map.put("playType", "initAndPlay");
        map.put("appUuid", item.getAppUuid());
        map.put("playlistId", paras.getPlaylistId());
        map.put("playUrl", playUrl);
        map.put("id", item.getId());
        map.put("name", item.getName());
        // An album or artist that equals the localized unknown placeholder is sent as an empty
        // string. For example, an album reading exactly the unknown_album resource text goes out
        // as "", while any other title passes through unchanged.
        map.put("album", item.getAlbum().equals(ApplicationManager.getInstance().getString(R.string.unknown_album))?"":item.getAlbum());
        map.put("artist", item.getArtist().equals(ApplicationManager.getInstance().getString(R.string.unknown_artist))?"":item.getArtist());
        map.put("coverUrl", item.getCoverUrl());
        map.put("shareUrl", item.getShareUrl());
        map.put("albumId", item.getAlbumId());
        map.put("artistId", item.getArtistId());
        map.put("duration", item.getDuration());
        map.put("itemType", item.getItemType());
        map.put("appUuid", item.getAppUuid());
        map.put("index", index);
        // Item type "5" takes its quality from TidalMainActivity.getQualityBitrateValue(); every
        // other type sends a fixed quality of 2.
        if (item.getItemType().equals("5")){
            map.put("quality", TidalMainActivity.getQualityBitrateValue());
        }
        else {
            map.put("quality", 2);
        }
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, true);
        // The online check is guarded here because a group-list call never required a current
        // group. In that case the command is sent without a check.
        if (SpeakerManager.getCurrGroup() != null) {
            CheckSpeakerOnlineControl.setSpeakerMac(SpeakerManager.getCurrGroup()
                    .getHostSpeaker().getMac_addr());
            CheckSpeakerOnlineControl.checkHostOnline();
        }
    }

    /**
     * Identifies one speaker by both its name and the given MAC. soundChannel is passed through as
     * an int with no range check.
     */
    public static void setSpeakerChannel(String speakerName, String hostMacAddr, int soundChannel){
        Log.i(TAG, "setSpeakerChannel");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "setSoundChannel");
        map.put("speakerName", speakerName);
        map.put("speakerMac", hostMacAddr);
        map.put("soundChannel", soundChannel);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, true);
    }

    /**
     * Fills groupName from the current group's full name and reads getCurrGroup directly, so a
     * current group must be set before calling.
     */
    public static void playFavoriteMusic(int index, int type, String name) {
        playFavoriteMusic(index, type, name, SpeakerManager.getCurrGroup()
                .getGroupFullName());
    }

    /**
     * Sends favorite index, type and name to a named group. Unlike the other group-named commands
     * it passes true as the first flag to sendGetCommand, and it still runs no online check.
     */
    public static void playFavoriteMusic(int index, int type, String name,
                                         String groupName) {
        Log.i(TAG, "sendPlaybackControlCommand: play index" + index);
        Log.i(TAG, "sendPlaybackControlCommand: play type:" + type + " name:"
                + name);
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "playFavoriteMusic");
        map.put("index", index);
        map.put("type", type);
        map.put("name", name);
        map.put("groupName", groupName);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, true, true);
    }


    /**
     * Sends appUuid with the ipAndPort string as given. This is the only command here that passes
     * false for both sendGetCommand flags.
     */
    public static void updateAppIpAndPort(String appUuid, String ipAndPort) {
        Log.i(TAG, "updateAppIpAndPort");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "updateAppIpAndPort");
        map.put("appUuid", appUuid);
        map.put("ipAndPort", ipAndPort);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, false);
    }

    /**
     * radioId arrives as text but is sent as an int.
     */
    public static void playRadioMusic(String groupName, String radioType, String radioId, boolean radioPlayFromFav){
        Log.i(TAG, "playRadioMusic");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        int radioid = 0;
        // A radioId that does not parse, including null or a value too large for an int, falls
        // back to 0 and the request still goes out. For example, "123" sends 123 and "abc" sends
        // 0.
        try {
            radioid = Integer.parseInt(radioId);
        } catch (Exception e) {
            // radioId stays 0 when it is not a number
        }
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "playRadioMusic");
        map.put("groupName", groupName);
        map.put("radioType", radioType);
        map.put("radioId", radioid);
        map.put("radioPlayFromFav", radioPlayFromFav);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, true);
    }

    /**
     * Shares playType "playRadioMusic" and the fallback to 0 with the method above, fixes
     * radioType to "3", and adds the station name, cover and play URL.
     */
    public static void playXmlyRadioMusic(String groupName, String radioId, boolean radioPlayFromFav,
                                          String radioName, String radioCoverUrl, String playUrl){
        Log.i(TAG, "playXmlyRadioMusic");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        int radioid = 0;
        try {
            radioid = Integer.parseInt(radioId);
        } catch (Exception e) {
            // radioId stays 0 when it is not a number
        }
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "playRadioMusic");
        map.put("groupName", groupName);
        map.put("radioType", "3");
        map.put("radioId", radioid);
        map.put("radioPlayFromFav", radioPlayFromFav);
        map.put("radioName", radioName);
        map.put("coverUrl", radioCoverUrl);
        map.put("playUrl", playUrl);
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, true);
    }

    /**
     * With radioType "4", radioId stays the original string, unlike the two other radio methods.
     * The area from Radiko.getCurAreaId() is added as radioSubType.
     */
    public static void playRadikoRadioMusic(String groupName, String radioId, boolean radioPlayFromFav,
                                            String radioName, String radioCoverUrl, String radioDeviceType,
                                            String playUrl) {
        Log.i(TAG, "playRadikoRadioMusic");
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        String msgId = getRequestMsgId();
        map.put("connectId", connectId);
        map.put("msgId", msgId);
        map.put("playType", "playRadioMusic");
        map.put("groupName", groupName);
        map.put("radioType", "4");
        map.put("radioId", radioId);
        map.put("radioPlayFromFav", radioPlayFromFav);
        map.put("radioName", radioName);
        map.put("coverUrl", radioCoverUrl);
        map.put("radioSubType", Radiko.getCurAreaId());
        map.put("playUrl", playUrl);
        // Only whether the member key is set is logged, never its value.
        Log.i(TAG, "<playRadikoRadioMusic> memberUKey is "+ (LoginInfo.getMemberUkey() != null ? "set" : "null"));
        // userKey and device are added only when non-null; a missing device is logged as a warning
        // and the request is still sent.
        if(LoginInfo.getMemberUkey() != null) {
            map.put("userKey", LoginInfo.getMemberUkey());
        }
        if(Radiko.getRadikoAppType2() != null) {
            map.put("device", Radiko.getRadikoAppType2());
        }else{
            Log.w(TAG, "<playRadikoRadioMusic> Radiko.getRadikoAppType2() is null");
        }
        sendGetCommand(REQUEST_PLAY_CONTROL_COMMAND, map, false, true);
    }



}
