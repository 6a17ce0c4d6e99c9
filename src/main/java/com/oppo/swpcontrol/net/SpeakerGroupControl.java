/*
 * Builds speaker-group, scene, scene song-list and stereo commands and sends them all to one
 * endpoint path. Each command is a parameter map holding a connectId, made of the local IP plus
 * the fixed port 14361, and a speakerGroupEventType value that names the operation. Every public
 * method hands its map to the inherited sendGetCommand and returns nothing, except
 * addMultiSpeakerToMeshSyncCommand, which waits for the reply and returns it as a string. The
 * static curConnectId is read and written only by getGroupListCommand, so the protocol version is
 * queried once per new connect id. changeSpeakerGroupSelectionCommand reads and updates
 * SpeakerManager's last selected group name, and can return without sending anything.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.model.speaker.StereoClass;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.music.usb.USBFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members. It extends HttpRequest to reach sendGetCommand and
 * sendGetCommandSyncWithTimeOut, so every method can be called without an instance.
 */
public class SpeakerGroupControl extends HttpRequest {

    /**
     * Every request in this class goes to this single path, so the server tells the operations
     * apart only by the speakerGroupEventType value put in each map.
     */
    public static final String REQUEST_SPEAKERGROUP_CONTROL_COMMAND = "/speakergroupeventcommand";
    // For speaker group.
    private static final String REQUEST_GETGROUPLIST = "getGroupList";
    /**
     * These operation names are sent verbatim as speakerGroupEventType, so each must match the
     * server's spelling exactly, including case.
     */
    private static final String REQUEST_ADDSPEAKER = "addSpeaker";
    private static final String REQUEST_DELETESPEAKER = "deleteSpeaker";
    private static final String REQUEST_GETSPEAKERLIST = "getSpeakerList";
    private static final String REQUEST_CHANGESPEAKERGROUPNAME = "changeSpeakerGroupName";
    private static final String REQUEST_CHANGESPEAKERNAME = "changeSpeakerName";
    private static final String REQUEST_GETSTEREOINFO = "getStereoInfo";

    // For speaker group scene.
    private static final String REQUEST_ADDSPEAKERSCENE = "addSpeakerScene";
    private static final String REQUEST_DELETESPEAKERSCENE = "deleteSpeakerScene";
    private static final String REQUEST_DELETEGROUPINSCENE = "deleteGroupOrSpeakerInScene";
    private static final String REQUEST_DELETESPEAKERSCENES = "deleteSpeakerScenes";
    private static final String REQUEST_DELETEGROUPSINSCENE = "deleteGroupsOrSpeakersInScene";
    private static final String REQUEST_GETSCENELIST = "getSceneList";
    private static final String REQUEST_CHANGESPEAKERSCENENAME = "changeSpeakerSceneName";
    private static final String REQUEST_CHANGESPEAKERSCENEGROUPNAME = "changeSpeakerSceneGroupName";
    private static final String REQUEST_CHANGESPEAKERSCENESELECTION = "changeSpeakerSceneSelection";
    private static final String REQUEST_PLAYSPEAKERSCENE = "playSpeakerScene";
    private static final String REQUEST_RENAMESTEREO = "renameStereo";
    private static final String REQUEST_ADDMULTISPEAKER = "addMultiSpeaker";

    /**
     * The scene song-list operations below reuse the chunkId key for an integer count that the
     * caller passes in.
     */
    private static final String REQUEST_UPDATESPEAKERSCENESONGINDEXS = "updateSpeakerSceneSongIndexs";
    private static final String REQUEST_DELETESPEAKERSCENESONGLISTSONGS = "deleteSpeakerSceneSongListSongs";
    private static final String REQUEST_DELETESPEAKERSCENESONGLISTALLSONGS = "deleteSpeakerSceneSongListAllSongs";
    private static final String REQUEST_GETSPEAKERSCENESONGLIST = "getSpeakerSceneSongList";
    private static final String REQUEST_SEARCHNEWSPEAKER = "searchNewSpeaker";
    private static final String REQUEST_GETPLAYINGGROUPLIST = "getPlayingGroupList";
    private static final String REQUEST_GETSCENECOUNT = "getSceneCount";
    private static final String REQUEST_CHANGESCENENAME = "changeSceneName";
    private static final String REQUEST_CHANGESCENESORT = "changeSceneSort";

    /**
     * Used by createStereo and releaseStereo, which pair two speakers by MAC address and later
     * dissolve the pair by stereoId.
     */
    private static final String REQUEST_CREATESTEREO = "createStereo";
    private static final String REQUEST_RELEASESTEREO = "releaseStereo";

    /**
     * Last connectId for which the protocol version was requested. It starts empty and every built
     * connectId ends in ":14361", so the first getGroupListCommand always triggers the version
     * query.
     */
    public static String curConnectId = "";

    /**
     * Sends only connectId and the getSpeakerList operation, with no further parameters.
     */
    @Deprecated
    public static void getSpeakerListCommand() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Rebuilt on every call from the current local IP, so a network change is picked up by the
        // next command without any cached state.
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_GETSPEAKERLIST);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Sends the group-list request first, then queries the speaker protocol version if the local
     * IP has changed since the last call, and finally always requests the USB device list.
     */
    public static void getGroupListCommand() {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_GETGROUPLIST);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);

        // Query the protocol version again whenever the connect id changes.
        if (false == connectId.equals(curConnectId)) {
            UpgradeControl.getSpeakerProtocolVersionCommand();
            // Updated only after the version query is issued, so a repeated call on the same IP
            // skips the query while the group list and USB list are still requested.
            curConnectId = connectId;
        }

        // Runs on every call, whether or not the connect id changed.
        USBFragment.oppoUsbEventGetUsbDevListCommand();
    }

    /**
     * Function description: add a speaker to the group.
     *
     * @params speakerMac - speaker mac address
     * @params speakerName - speaker name
     * @params speakerIp - speaker ip
     * @params speakerGroupName - name of the speaker group
     */
    public static void addSpeakerToMeshCommand(String speakerMac, String speakerName,
                                               String speakerIp, String speakerGroupName) {

        // Sends a single speaker with its MAC, name, IP and target group; unlike the multi-speaker
        // variants, no soundEffect is added.
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_ADDSPEAKER);
        map.put("speakerMac", speakerMac);
        map.put("speakerName", speakerName);
        map.put("speakerIp", speakerIp);
        map.put("speakerGroupName", speakerGroupName);
        // The scene is always the fixed value "none", matching deleteSpeakerFromMeshCommand.
        map.put("speakerScene", "none");

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Picks the soundEffect code sent with multi-speaker adds: 7 when
     * ApplicationManager.isZhCNLanguage() is true, otherwise 1.
     */
    private static int getDefaultSoundEffect() {
        return ApplicationManager.isZhCNLanguage() ?
                7 :
                1;
    }

    /**
     * Sends the caller's count and item maps as given. addSpeakerCount is not compared with
     * addSpeakerList.size(), so the caller must keep the two consistent.
     */
    public static void addMultiSpeakerToMeshCommand(int addSpeakerCount, List<Map<String, Object>> addSpeakerList) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_ADDMULTISPEAKER);
        map.put("addSpeakerCount", addSpeakerCount);
        map.put("addSpeakerList", addSpeakerList);
        map.put("soundEffect", getDefaultSoundEffect());

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Builds the same payload as addMultiSpeakerToMeshCommand but blocks the calling thread until
     * sendGetCommandSyncWithTimeOut returns, and passes its string result straight back.
     */
    public static String addMultiSpeakerToMeshSyncCommand(int addSpeakerCount, List<Map<String, Object>> addSpeakerList) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_ADDMULTISPEAKER);
        map.put("addSpeakerCount", addSpeakerCount);
        map.put("addSpeakerList", addSpeakerList);
        map.put("soundEffect", getDefaultSoundEffect());

        // The same 3000 ms value is passed as both timeout arguments of
        // sendGetCommandSyncWithTimeOut.
        int timeout = 3000;
        return sendGetCommandSyncWithTimeOut(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, timeout, timeout);
    }

    /**
     * Removes a speaker identified only by its MAC address.
     */
    public static void deleteSpeakerFromMeshCommand(String speakerMac) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_DELETESPEAKER);
        map.put("speakerMac", speakerMac);
        // No scene is given for the speaker.
        map.put("speakerScene", "none");

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Sends one item per list entry with no stereo expansion, so changeSpeakerCount always equals
     * the number of items. Here the map is logged after sending, which is the reverse of the newer
     * overload.
     */
    @Deprecated
    public static void changeSpeakerGroupNameCommand(List<SpeakerClass> speakerList) {

        List<Map<String, Object>> itemsList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map1 = new HashMap<String, Object>();

        // Each speaker is sent with its speakerGroupNickName.
        for (int i = 0; i < speakerList.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            // For a stereo entry this sends only whatever getMac_addr returns on the stereo object
            // itself, not the MACs of its channel speakers.
            item.put("speakerMac", speakerList.get(i).getMac_addr());
            item.put("speakerName", speakerList.get(i).getSpeakerFullName());
            item.put("speakerGroupName", speakerList.get(i).getSpeakerGroupNickName());
            itemsList.add(item);
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // Set the requested IP address of the command when the server sends an active return.
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CHANGESPEAKERGROUPNAME);
        map.put("changeSpeakerCount", speakerList.size());
        map.put("changeSpeakerList", itemsList);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
        Log.d("changeSpeakerGroupNameCommand map:", map.toString());
    }

    /**
     * The rename room of speaker.
     */
    public static void changeSpeakerGroupNameCommand(int changeSpeakerCount, String baseGroupOldName, String baseGroupNewName, List<SpeakerClass> speakerList, boolean isChangeGroupName) {

        // index counts the items actually added, so it can differ from speakerList.size(). For
        // example, a stereo with both channels, a plain speaker and a stereo with only a left
        // channel give 2 + 1 + 1 = 4 items and index 4, while a stereo with neither channel adds
        // nothing.
        List<Map<String, Object>> itemsList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map1 = new HashMap<String, Object>();

        int index = 0;
        // A stereo is sent as one item per channel speaker.
        for (int i = 0; i < speakerList.size(); i++) {
            // A stereo is expanded into its channel speakers. Each item carries that channel's MAC
            // but the stereo's own name and group names, with isStereo set to true.
            if (speakerList.get(i) instanceof StereoClass) {
                StereoClass stereo = (StereoClass) speakerList.get(i);
                SpeakerClass leftSpeaker = stereo.getLeftSpeaker();
                SpeakerClass rightSpeaker = stereo.getRightSpeaker();

                // With both channels present, two items are added and index is raised twice. The
                // continue then skips the shared increment below, so the pair is not counted three
                // times.
                if (leftSpeaker != null && rightSpeaker != null) {
                    Map<String, Object> item1 = new HashMap<String, Object>();
                    item1.put("speakerMac", leftSpeaker.getMac_addr());
                    item1.put("speakerName", speakerList.get(i).getSpeakerFullName());
                    item1.put("groupOldName", speakerList.get(i).getSpeakerGroupOldName());
                    item1.put("groupNewName", speakerList.get(i).getSpeakerGroupFullName());
                    item1.put("isStereo", true);
                    itemsList.add(item1);
                    index++;

                    Map<String, Object> item2 = new HashMap<String, Object>();
                    item2.put("speakerMac", rightSpeaker.getMac_addr());
                    item2.put("speakerName", speakerList.get(i).getSpeakerFullName());
                    item2.put("groupOldName", speakerList.get(i).getSpeakerGroupOldName());
                    item2.put("groupNewName", speakerList.get(i).getSpeakerGroupFullName());
                    item2.put("isStereo", true);
                    itemsList.add(item2);
                    index++;
                    continue;
                } else if (leftSpeaker != null) {
                    Map<String, Object> item1 = new HashMap<String, Object>();
                    item1.put("speakerMac", leftSpeaker.getMac_addr());
                    item1.put("speakerName", speakerList.get(i).getSpeakerFullName());
                    item1.put("groupOldName", speakerList.get(i).getSpeakerGroupOldName());
                    item1.put("groupNewName", speakerList.get(i).getSpeakerGroupFullName());
                    item1.put("isStereo", true);
                    itemsList.add(item1);
                } else if (rightSpeaker != null) {
                    Map<String, Object> item2 = new HashMap<String, Object>();
                    item2.put("speakerMac", rightSpeaker.getMac_addr());
                    item2.put("speakerName", speakerList.get(i).getSpeakerFullName());
                    item2.put("groupOldName", speakerList.get(i).getSpeakerGroupOldName());
                    item2.put("groupNewName", speakerList.get(i).getSpeakerGroupFullName());
                    item2.put("isStereo", true);
                    itemsList.add(item2);
                } else {
                    // A stereo with no channel speakers contributes no item, and continue skips
                    // the increment so index stays equal to the item count.
                    continue;
                }

                // Shared increment for the single-channel stereo cases only; the two-channel and
                // empty cases jump past it with continue.
                index++;
            } else {
                // A plain speaker sends its own MAC and names with isStereo false.
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("speakerMac", speakerList.get(i).getMac_addr());
                item.put("speakerName", speakerList.get(i).getSpeakerFullName());
                item.put("groupOldName", speakerList.get(i).getSpeakerGroupOldName());
                item.put("groupNewName", speakerList.get(i).getSpeakerGroupFullName());
                item.put("isStereo", false);
                itemsList.add(item);
                index++;
            }

        }

        Map<String, Object> map = new HashMap<String, Object>();
        // Set the requested IP address of the command when the server sends an active return.
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CHANGESPEAKERGROUPNAME);
        // Uses the counted index rather than the changeSpeakerCount parameter, so the count always
        // matches the number of entries in changeSpeakerList.
        map.put("changeSpeakerCount", index);
        map.put("baseGroupOldName", baseGroupOldName);
        map.put("baseGroupNewName", baseGroupNewName);
        // Passed through unchanged from the caller alongside the base group's old and new names.
        map.put("isChangeGroupName", isChangeGroupName);
        map.put("changeSpeakerList", itemsList);

        // Logged before sending, so the payload is recorded even if sendGetCommand throws.
        Log.d("changeSpeakerGroupNameCommand map:", map.toString());

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Renames one speaker by MAC without any group information.
     */
    @Deprecated
    public static void changeSpeakerNameCommand(String speakerMac, String speakerName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CHANGESPEAKERNAME);
        map.put("speakerMac", speakerMac);
        map.put("speakerName", speakerName);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Creates a scene for the given user. This and the other scene edit commands below pass true
     * as the third argument to sendGetCommand.
     */
    public static void addSpeakerSceneCommand(String userName, String sceneName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_ADDSPEAKERSCENE);
        map.put("userName", userName);
        map.put("sceneName", sceneName);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Deletes one scene by user and scene name.
     */
    public static void deleteSpeakerSceneCommand(String userName, String sceneName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_DELETESPEAKERSCENE);
        map.put("userName", userName);
        map.put("sceneName", sceneName);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Removes one group or speaker, named by groupName, from a single scene.
     */
    public static void deleteGroupInSceneCommand(String userName, String sceneName, String groupName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_DELETEGROUPINSCENE);
        map.put("userName", userName);
        map.put("sceneName", sceneName);
        map.put("groupName", groupName);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Batch form of deleteSpeakerSceneCommand. The caller builds each scene entry map, and the
     * list is sent under sceneList without being inspected here.
     */
    public static void deleteSpeakerScenesCommand(String userName, List<Map<String, Object>> sceneList) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_DELETESPEAKERSCENES);
        map.put("userName", userName);
        map.put("sceneList", sceneList);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Batch form of deleteGroupInSceneCommand for one scene, with the caller-built entries sent
     * under groupList.
     */
    public static void deleteGroupsInSceneCommand(String userName, String sceneName, List<Map<String, Object>> groupList) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_DELETEGROUPSINSCENE);
        map.put("userName", userName);
        map.put("sceneName", sceneName);
        map.put("groupList", groupList);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * @params userName
     */
    public static void getSceneListCommand(String userName) {
        // Requests the scenes stored for userName.
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_GETSCENELIST);
        map.put("userName", userName);
        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Takes only a count. The changeSpeakerList key holds the fixed text "changeSpeakerList"
     * rather than speaker items, here and in the next method.
     */
    public static void changeSpeakerSceneNameCommand(int changeSpeakerCount) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CHANGESPEAKERSCENENAME);
        map.put("changeSpeakerCount", changeSpeakerCount);
        map.put("changeSpeakerList", "changeSpeakerList");

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Same payload shape as changeSpeakerSceneNameCommand, but it uses the scene group-name
     * operation and passes true as the third argument to sendGetCommand.
     */
    public static void changeSpeakerSceneGroupNameCommand(int changeSpeakerCount) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CHANGESPEAKERSCENEGROUPNAME);
        map.put("changeSpeakerCount", changeSpeakerCount);
        map.put("changeSpeakerList", "changeSpeakerList");

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Both scene fields are fixed to "none", so only the group names vary. lastGroupName comes
     * from the caller and is sent as-is, independent of the name SpeakerManager stores.
     */
    public static void changeSpeakerGroupSelectionCommand(String selectSpeakerGroupName, String lastGroupName, boolean requestFirstChunk) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CHANGESPEAKERSCENESELECTION);
        map.put("selectSpeakerScene", "none");
        map.put("selectSpeakerGroupName", selectSpeakerGroupName);
        map.put("lastSelectSpeakerScene", "none");
        map.put("lastSelectSpeakerGroupName", lastGroupName);
        map.put("requestFirstChunk", requestFirstChunk);

        // Reselecting the group already recorded as last selected skips the track fetch and the
        // selected-speaker check, but the command is still sent below.
        if (SpeakerManager.getLastSelectedGroupName().equals(selectSpeakerGroupName)) {
            Log.w("changeSpeakerGroupSelectionCommand", "lastGroupName.equals(selectSpeakerGroupName), DO NOT getTracks.");
        } else {
            SpeakerClass selectedSpeaker = SpeakerManager.getSelectedSpeaker();
            // Without a selected speaker that has an IP address, nothing is sent.
            if (selectedSpeaker == null || selectedSpeaker.getIp_addr().length() == 0) {
                Log.w("changeSpeakerGroupSelectionCommand", "selectedSpeakerIP is null");
                return;
            }

            // Set the currently selected group as the last group.
            SpeakerManager.setLastSelectedGroupName(selectSpeakerGroupName);
            // The track request is issued before the selection command itself is sent, with an
            // empty first argument and 0.
            PlaylistControl.getTracks("", 0);
        }

        // Reached both when the same group is reselected and when a new group passes the
        // selected-speaker check.
        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Asks the server to search for speakers not yet added to a group, sending no parameters
     * beyond the operation.
     */
    public static void getNewSpeakerListCommand() {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_SEARCHNEWSPEAKER);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * The scene to play is sent under the key sceneName, the same key the other scene commands
     * use.
     */
    public static void playSpeakerSceneCommand(String userName, String speakerScene) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_PLAYSPEAKERSCENE);
        map.put("userName", userName);
        map.put("sceneName", speakerScene);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * getSongCount is sent under the key chunkId, so the server reads it as a chunk identifier for
     * this scene group's song list.
     */
    public static void getSpeakerSceneSongListCommand(String userName, String sceneName, String groupName, int getSongCount) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_GETSPEAKERSCENESONGLIST);
        map.put("userName", userName);
        map.put("sceneName", sceneName);
        map.put("groupName", groupName);
        map.put("chunkId", getSongCount);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Clears the whole song list of one group in a scene. It takes no index list, unlike
     * deleteSpeakerSceneSongListSongsCommand.
     */
    public static void deleteSpeakerSceneSongListAllSongsCommand(String userName, String sceneName, String groupName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_DELETESPEAKERSCENESONGLISTALLSONGS);
        map.put("userName", userName);
        map.put("sceneName", sceneName);
        map.put("groupName", groupName);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Removes only the songs listed in the caller-built deleteSongIndexList from one group's list
     * in a scene.
     */
    public static void deleteSpeakerSceneSongListSongsCommand(String userName, String sceneName, String groupName, List<Map<String, Object>> deleteSongIndexList) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_DELETESPEAKERSCENESONGLISTSONGS);
        map.put("userName", userName);
        map.put("sceneName", sceneName);
        map.put("groupName", groupName);
        map.put("deleteSongIndexList", deleteSongIndexList);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Requests the groups currently playing, with no parameters beyond the operation.
     */
    public static void getPlaylingGroupListCommand() {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_GETPLAYINGGROUPLIST);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * The caller's ordering entries are sent under the key sceneSortList, not under this method's
     * parameter name.
     */
    public static void changeSceneSortCommand(String userName, List<Map<String, Object>> updateSceneIndexs) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CHANGESCENESORT);
        map.put("userName", userName);
        map.put("sceneSortList", updateSceneIndexs);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Asks for the number of scenes stored for userName.
     */
    public static void getSceneCountCommand(String userName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_GETSCENECOUNT);
        map.put("userName", userName);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Unlike the other scene commands, this one sends no userName, only the old and new scene
     * names.
     */
    public static void changeSceneName(String oldSceneName, String newSceneName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CHANGESCENENAME);
        map.put("sceneOldName", oldSceneName);
        map.put("sceneNewName", newSceneName);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * updateSongCount goes under chunkId, the same key getSpeakerSceneSongListCommand uses for its
     * count, and the caller-built index entries go under updateSongIndexs.
     */
    public static void updateSpeakerSceneSongIndexsCommand(String userName, String sceneName, String groupName, int updateSongCount, List<Map<String, Object>> updateSongIndexs) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_UPDATESPEAKERSCENESONGINDEXS);
        map.put("userName", userName);
        map.put("sceneName", sceneName);
        map.put("groupName", groupName);
        map.put("chunkId", updateSongCount);
        map.put("updateSongIndexs", updateSongIndexs);

        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }

    /**
     * Pairs the two speakers given by MAC into one stereo. The caller supplies stereoId, which
     * releaseStereo, renameStereo and getStereoInfo later use to address the pair.
     */
    public static void createStereo(String leftSpeakerMac, String rightSpeakerMac, String stereoId, String stereoName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_CREATESTEREO);
        map.put("leftSpeakerMac", leftSpeakerMac);
        map.put("rightSpeakerMac", rightSpeakerMac);
        map.put("stereoId", stereoId);
        map.put("stereoName", stereoName);
        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Dissolves the stereo with the given id, sending no speaker MACs.
     */
    public static void releaseStereo(String stereoId) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_RELEASESTEREO);
        map.put("stereoId", stereoId);
        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Changes only the name of an existing stereo, addressed by stereoId.
     */
    public static void renameStereo(String stereoId, String stereoName) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_RENAMESTEREO);
        map.put("stereoId", stereoId);
        map.put("stereoName", stereoName);
        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, true);
    }

    /**
     * Queries one stereo by id. Among the stereo commands, only this one passes false as the third
     * argument to sendGetCommand.
     */
    public static void getStereoInfo(String stereoId) {
        Map<String, Object> map = new HashMap<String, Object>();
        String connectId = DlnaIpHelper.getMyLocalIP() + ":14361";
        map.put("connectId", connectId);
        map.put("speakerGroupEventType", REQUEST_GETSTEREOINFO);
        map.put("stereoId", stereoId);
        sendGetCommand(REQUEST_SPEAKERGROUP_CONTROL_COMMAND, map, false);
    }
}
