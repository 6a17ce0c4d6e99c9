/*
 * Holds the app-wide speaker state: speakers found by discovery, the full speaker list reported by
 * the device, the current scene and group, and the selected speaker. It also offers filtered views
 * and MAC lookups over that state. Most state is static behind a lazily built singleton, and the
 * private constructor allocates the static speaker lists, so static list methods see null until
 * getInstance has run once. Switching groups persists the group name in LaunchActivity
 * preferences, resets playlist sync state, sends the group-change command and pokes any live UI
 * handlers to refresh. Listeners registered on the instance are called back on the HomeActivity
 * handler when notifyGroupChanged runs.
 */
package com.oppo.swpcontrol.model.speaker;

import android.content.SharedPreferences;
import android.util.Log;

import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.net.LastPlayListControl;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMainFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteRecentPlaylistFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.setup.utils.SetupData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public  class SpeakerManager {
    public final static String TAG = "SpeakerManager";

    /**
     * Platform type codes compared against SpeakerClass.getPlatformType in
     * getStereoAvailableSpeakerList to bucket speakers by hardware.
     */
    public final static int DEVICE_SWP_1401 = 0;
    public final static int DEVICE_SWP_1511 = 1;
    public final static int DEVICE_SWP_1525 = 2;
    public final static int DEVICE_SWP_DAC = 3;

    /**
     * Speakers found by discovery, deduplicated by MAC through isExist; an instance field, unlike
     * the device-reported lists below.
     */
    private List<SpeakerClass> searchedSpeakerList = null;
    private List<SpeakerClass> elian_searchedSpeakerList = null;

    private static SpeakerManager speakerManager = null;
    /**
     * Static, yet first assigned by the constructor, so it stays null until getInstance is called;
     * every static reader below null-checks it for that reason.
     */
    private static List<SpeakerClass> allSpeakerList;

    /**
     * Shared scratch list that getSeparateAllSpeakerList clears and refills on each call.
     */
    private static List<SpeakerClass> separateAllSpeakerList;
    /**
     * Starts as an empty string, and resetSpeakerManager sets it back to empty rather than null.
     */
    private static String lastSelectedGroupName = "";
    private List<String> selectedSpeakerGroupList = null;
    /**
     * Kept null when nothing is selected; readers go through getSelectedSpeaker, which substitutes
     * a placeholder object.
     */
    private static SpeakerClass selectedSpeaker;
    public static String mppMacadress = null;
    private static SceneClass currScene;
    private static GroupClass currGroup;
    private static boolean IsFirstSendTime = true;

    /**
     * Listeners called by notifyGroupChanged; duplicates are kept out by registerRefreshView.
     */
    private List<IGroupChangeRefeshListener> notifyList;

    public static String getLastSelectedGroupName() {
        Log.i(TAG, "getLastSelectedGroupName: " + lastSelectedGroupName);
        return lastSelectedGroupName;
    }

    public static void setLastSelectedGroupName(String spkGrpFullName) {
        Log.i(TAG, "setLastSelectedGroupName: " + spkGrpFullName);
        lastSelectedGroupName = spkGrpFullName;
    }

    private SpeakerManager(){
        searchedSpeakerList = new ArrayList<SpeakerClass>();
        elian_searchedSpeakerList = new ArrayList<SpeakerClass>();
        selectedSpeakerGroupList = new ArrayList<String>();
        allSpeakerList = new ArrayList<SpeakerClass>();
        separateAllSpeakerList = new ArrayList<SpeakerClass>();
        notifyList = new ArrayList<IGroupChangeRefeshListener>();
    }

    /**
     * Synchronized so two threads racing on first use cannot build two instances, which would each
     * reallocate the static lists.
     */
    public synchronized static SpeakerManager getInstance() {
        if(speakerManager == null) {
            speakerManager = new SpeakerManager();
        }
        return speakerManager;
    }

    /**
     * Same as addSpeakerToList except that it logs and assumes the list already exists.
     */
    public void addSpeaker(SpeakerClass addSpeaker) {
        Log.w(TAG, "addSpeaker mac:" + addSpeaker.getMac_addr() + " ip:" + addSpeaker.getIp_addr());
        if(!isExist(addSpeaker)) {
            searchedSpeakerList.add(addSpeaker);
        }

    }

    public void addElianSpeakerToList(SpeakerClass speaker) {
        if(elian_searchedSpeakerList == null) {
            elian_searchedSpeakerList = new ArrayList<SpeakerClass>();
        }

        if(!isElianExist(speaker)) {
            elian_searchedSpeakerList.add(speaker);
        }
    }

    /**
     * Recreates the list if a caller nulled it through setSearchedSpeakerList, then adds only when
     * no entry matches by MAC.
     */
    public void addSpeakerToList(SpeakerClass speaker) {
        if(searchedSpeakerList == null) {
            searchedSpeakerList = new ArrayList<SpeakerClass>();
        }

        if(!isExist(speaker)) {
            searchedSpeakerList.add(speaker);
        }
    }

    /**
     * Presence is tested by MAC, but List.remove then matches by equals, so the boolean result
     * comes from the removal itself.
     */
    public boolean removeSearchedSpeaker(SpeakerClass removeSpeaker) {
        Log.i(TAG, "remove speaker: " + removeSpeaker.getMac_addr());

        if(!isExist(removeSpeaker)) {
            Log.w(TAG, "speaker is not exist: " + removeSpeaker.getMac_addr());
            return false;
        } else {
            return searchedSpeakerList.remove(removeSpeaker);
        }
    }

    /**
     * An entry counts as a match when the MACs are equal or the checked MAC contains the listed
     * one as a substring; for example, a listed "11:22" matches a checked "11:22:33". Throws if
     * either MAC is null.
     */
    public boolean isExist(SpeakerClass checkSpeaker) {
        if(searchedSpeakerList.size() > 0) {
            for (SpeakerClass speaker : searchedSpeakerList) {
                if(speaker.getMac_addr().equals(checkSpeaker.getMac_addr()) || checkSpeaker.getMac_addr().contains(speaker.getMac_addr())) {
                    Log.w(TAG, "Speaker has already exited: " + checkSpeaker.getMac_addr());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same MAC matching as isExist, applied to the elian_searchedSpeakerList.
     */
    public boolean isElianExist(SpeakerClass checkSpeaker) {
        if(elian_searchedSpeakerList.size() > 0) {
            for (SpeakerClass speaker : elian_searchedSpeakerList) {
                if(speaker.getMac_addr().equals(checkSpeaker.getMac_addr()) || checkSpeaker.getMac_addr().contains(speaker.getMac_addr())) {
                    Log.w(TAG, "Speaker has already exited: " + checkSpeaker.getMac_addr());
                    return true;
                }
            }
        }

        return false;
    }


    public List<SpeakerClass> getSearchedSpeakerList() {
        return searchedSpeakerList;
    }

    public List<SpeakerClass> getElianSearchedSpeakerList() {
        return elian_searchedSpeakerList;
    }

    /**
     * Builds a new list with only the searched speakers whose broadcast type is 2, the same value
     * saveSelectSpeaker writes; returns an empty list when the searched list is null.
     */
    public List<SpeakerClass> getBroadCastSearchedSpeakerList() {
        List<SpeakerClass> speakerlist = new ArrayList<SpeakerClass>();
        if(searchedSpeakerList != null) {
            for(int i=0; i<searchedSpeakerList.size(); i++) {
                if(searchedSpeakerList.get(i).getBroadcastType() == 2)
                    speakerlist.add(searchedSpeakerList.get(i));
            }
        }
        return speakerlist;
    }

    /**
     * Stores the caller's list itself, so later adds and clears act on the caller's object.
     */
    public void setSearchedSpeakerList(List<SpeakerClass> searchedSpeakerList) {
        this.searchedSpeakerList = searchedSpeakerList;
    }

    public void clearSearchedSpeakerList() {
        searchedSpeakerList.clear();
    }

    public void setelian_SearchedSpeakerList(List<SpeakerClass> speakerlist) {
        this.elian_searchedSpeakerList = speakerlist;
    }

    public void clearelian_searchedSpeakerList() {
        elian_searchedSpeakerList.clear();
    }



    /**
     * Never returns null: with no selection it returns a fresh SpeakerClass(null), which callers
     * detect with isNull().
     */
    public static SpeakerClass getSelectedSpeaker() {
        if(selectedSpeaker == null)
            return new SpeakerClass(null);
        else
            return selectedSpeaker;
    }

    /**
     * A null speaker throws at the log call before anything is stored; the selection is persisted
     * only through saveSelectSpeaker's direct-connection branch.
     */
    public static void setSelectedSpeaker(SpeakerClass speaker) {
        Log.w(TAG, speaker.getHttpIpWithProt(false) + " is selected.");
        selectedSpeaker = speaker;
        saveSelectSpeaker(speaker);

        if(IsFirstSendTime == true) {
        }
    }

    /**
     * Tests through getSelectedSpeaker so the placeholder's isNull() stands in for a null check.
     */
    public void resetSelectedSpeaker()
    {
        if(getSelectedSpeaker().isNull())  {
            return;
        }
        Log.i(TAG, "reset selected speaker: " + selectedSpeaker.getMac_addr());
        selectedSpeaker = null;
    }

    public static String getMppMacadress() {
        return mppMacadress;
    }

    public static void setMppMacadress(String macAdr) {
        mppMacadress = macAdr;
    }


    /**
     * Returns early only when no current group can be resolved at all; getCurrGroup may itself
     * pick and persist a group before the comparison. The new group is stored and saved before the
     * names are compared, so even an unchanged selection rewrites the preference. On a real change
     * the recent-playlist state, chunk calculation and playlist sync are reset before the change
     * command goes out with both names, and then each UI handler that currently exists is told to
     * reload its now-playing info.
     */
    public static void changeSpeakerSelection(GroupClass selectedGroup, boolean isForceSync) {
        Log.i(TAG, "changeSpeakerSelection(), selectedGroup: " + selectedGroup);
        if(getCurrGroup() == null) {
            Log.w(TAG, "CurrGroup is null.");
            return;
        }
        // Captured before setCurrGroup replaces the group, because the change command needs both
        // the old and the new name.
        String lastGroupName = getCurrGroup().getGroupFullName();
        setCurrGroup(selectedGroup);
        String groupName = selectedGroup.getGroupFullName();
        Log.i(TAG, "lastGroupName: " + lastGroupName + ", groupName: " + groupName);

        if(!groupName.equals(lastGroupName)) {
            FavoriteMainFragment.firstEnterRecentPlaylist = false;
            LastPlayListControl.getCurrGrpLastPlayListSongCountCommand();
            if (FavoriteRecentPlaylistFragment.mHandler != null) {
                FavoriteRecentPlaylistFragment.mHandler.sendEmptyMessage(FavoriteRecentPlaylistFragment.MSG_REQUEST_PLAYLIST);
            }
            // The sync playlist and its id are cleared so that data from the previous group is not
            // carried into the new one.
            ChunkCal.resetChunkCal();
            PlaylistSyncManager.getInstance(ApplicationManager.getInstance()).clearSyncPlaylist();
            PlaylistSyncManager.getInstance(ApplicationManager.getInstance()).setCurrentSyncPlaylistId("");
            SpeakerGroupControl.changeSpeakerGroupSelectionCommand(groupName, lastGroupName, isForceSync);
            // Each handler is static and null while its screen does not exist, hence the checks
            // before sending.
            if (HomeMinibar.mMsghandler != null)
                HomeMinibar.mMsghandler.sendEmptyMessage(HomeMinibar.PLAY_MUSIC_INFO_MSG);
            if(TidalNowplayingMinibar.mHandler != null)
                TidalNowplayingMinibar.mHandler.sendEmptyMessage(0);
            if (NowplayingPage.mMsghandler != null)
                NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_MUSIC_INFO_MSG);
            if(TidalNowplayingActivity.mMsghandler != null)
                TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.PLAY_MUSIC_INFO_MSG);
        } else {
            Log.i(TAG, "selection not change, return.");
        }
    }

    public List<String> getSelectedSpeakerGroupList() {
        return selectedSpeakerGroupList;
    }

    public void setSelectedSpeakerGroupList(List<String> selectedSpeakerGroupList) {
        this.selectedSpeakerGroupList = selectedSpeakerGroupList;
    }

    @Deprecated
    public static void parseAllSpeakListInfo(Map<String, Object> allSpeakListMap) {
        Log.i(TAG, "parseAllSpeakListInfo() map: " + allSpeakListMap);
        Log.i(TAG, "original data allSpeakerList: " + allSpeakerList);
        if(allSpeakerList != null)
            allSpeakerList.clear();
        int speakerNum = ((Double)allSpeakListMap.get("speakerNum")).intValue();
        ArrayList<Map<String, Object>> speakerInfo = (ArrayList<Map<String, Object>>) allSpeakListMap.get("speakerInfo");
        for (int i=0; i<speakerNum; i++) {
            SpeakerClass speaker = new SpeakerClass();
            speaker.setMac_addr((String) speakerInfo.get(i).get("speakerMac"));
            speaker.setSpeakerFullName((String) speakerInfo.get(i).get("speakerName"));
            speaker.setIp_addr((String)speakerInfo.get(i).get("speakerIp"));
            speaker.setSpeakerGroupFullName((String)speakerInfo.get(i).get("speakerGroupName"));
            allSpeakerList.add(speaker);
            if(speaker.getMac_addr().equals(SpeakerManager.getSelectedSpeaker().getMac_addr())) {
                setSelectedSpeaker(speaker);
                Log.i(TAG, "getSelectedSpeaker() info: " + SpeakerManager.getSelectedSpeaker());
            }
        }

        Log.i(TAG, "new data allSpeakerList: " + allSpeakerList);
    }

    public static List<SpeakerClass> getAllSpeakerList() {
        Log.i(TAG, "getAllSpeakerList(): " + allSpeakerList);
        return allSpeakerList;
    }

    public static void setAllSpeakerList(List<SpeakerClass> allSpeakerList) {
        SpeakerManager.allSpeakerList = allSpeakerList;
    }

    public static void clearAllSpeakerList() {
        if(allSpeakerList != null) {
            allSpeakerList.clear();
        }
    }

    /**
     * Flattens stereo pairs into their left and right members (a null member is skipped) and keeps
     * other speakers as they are. The returned object is the shared static list, so a reference
     * from an earlier call changes on the next call.
     */
    public static List<SpeakerClass> getSeparateAllSpeakerList() {
        Log.i(TAG, "getSeparateAllSpeakerList()");
        if(allSpeakerList == null) {
            Log.w(TAG, "allSpeakerList is null, return.");
            return null;
        }

        if(separateAllSpeakerList == null) {
            separateAllSpeakerList = new ArrayList<SpeakerClass>();
        }
        separateAllSpeakerList.clear();
        for(SpeakerClass speaker : allSpeakerList) {
            if(speaker instanceof StereoClass) {
                StereoClass stereoSpeaker = (StereoClass)speaker;
                if(stereoSpeaker.getLeftSpeaker()!= null)
                    separateAllSpeakerList.add(stereoSpeaker.getLeftSpeaker());
                if(stereoSpeaker.getRightSpeaker() != null)
                    separateAllSpeakerList.add(stereoSpeaker.getRightSpeaker());

            } else {
                separateAllSpeakerList.add(speaker);
            }
        }

        return separateAllSpeakerList;
    }

    /**
     * Returns a new list without DacSpeakerClass entries, or null before the full list exists.
     */
    public static List<SpeakerClass> getAllSpeakerListWithoutDac() {
        Log.i(TAG, "getAllSpeakerListWithoutDac()");
        if(allSpeakerList == null) {
            Log.w(TAG, "allSpeakerList is null, return.");
            return null;
        }

        List<SpeakerClass> filterDacSpeaker = new ArrayList<SpeakerClass>();
        for(int i=0; i<allSpeakerList.size(); i++) {
            if(!(allSpeakerList.get(i) instanceof DacSpeakerClass))
                filterDacSpeaker.add(allSpeakerList.get(i));
        }

        return filterDacSpeaker;
    }

    /**
     * Starts from a copy of the full list and, for each group of the current scene whose host is a
     * DAC device and which has more than one member, removes the non-host members. For example, a
     * DAC group with host D and members A and B leaves D and drops A and B. Removal uses the
     * object found by getSpeakerClassByMac, so a member that is not a top-level entry of
     * allSpeakerList is only logged as failed.
     */
    public static List<SpeakerClass> getAllSpeakerListWithoutDacGroupSpeaker() {
        Log.i(TAG, "getAllSpeakerListWithoutDacGroupSpeaker()");
        // getCurrScene never returns null, so only its group list needs checking here.
        if(allSpeakerList == null || getCurrScene().getGroupList() == null) {
            Log.w(TAG, "allSpeakerList || getGroupList is null, return.");
            return null;
        }

        List<SpeakerClass> filterDacSpeaker = new ArrayList<SpeakerClass>(allSpeakerList);
        for(int i=0; i<getCurrScene().getGroupList().size(); i++) {
            GroupClass group = getCurrScene().getGroupList().get(i);
            if(group.getHostSpeaker().isDacDevice() && group.getSpeakerList().size() > 1) {
                Log.i(TAG, "Group is Dac Group: " + group.getGroupFullName());
                List<SpeakerClass> speakerList = group.getSpeakerList();
                for(int j=0; j<speakerList.size(); j++) {
                    if(!speakerList.get(j).isHost()) {
						if(filterDacSpeaker.remove(getSpeakerClassByMac(speakerList.get(j).getMac_addr()))) {
							Log.i(TAG, "Speaker is removed: " + speakerList.get(j).getSpeakerFullName());
						} else {
                            Log.w(TAG, "Speaker remove failed: " + speakerList.get(j).getSpeakerFullName());
                        }
                          
                    }                
                }
            }
        }

        return filterDacSpeaker;
    }

    /**
     * Counts members that are neither stereo pairs nor DAC speakers, that is, speakers that could
     * still be paired.
     */
    public static int getStereoAvailableSpeakerCount(GroupClass group) {
        int count = 0;
        List<SpeakerClass> speakerList = group.getSpeakerList();
        for (SpeakerClass speaker : speakerList) {
            if (!(speaker instanceof StereoClass) &&
                    !(speaker instanceof DacSpeakerClass))
                count ++;
        }

        return count;
    }

    /**
     * Sorts pairable speakers into one bucket per platform type and keeps a bucket only when it
     * holds at least two speakers. For example, one 1401 speaker and three 1511 speakers give just
     * the three 1511 speakers. Buckets are appended in the order 1401, 1511, 1525, and platform
     * types with no case are dropped.
     */
    public static List<SpeakerClass> getStereoAvailableSpeakerList() {
        if(allSpeakerList == null) {
            Log.w(TAG, "allSpeakerList is null, return.");
            return null;
        }

        List<SpeakerClass> filterDacSpeaker = new ArrayList<SpeakerClass>();
        List<SpeakerClass> mpp1401SpeakerList = new ArrayList<SpeakerClass>();
        List<SpeakerClass> mppALLSpeakerList = new ArrayList<SpeakerClass>();
        List<SpeakerClass> mpp1525SpeakerList = new ArrayList<SpeakerClass>();
        for (SpeakerClass speaker : allSpeakerList) {
            if (!(speaker instanceof StereoClass) &&
                    !(speaker instanceof DacSpeakerClass)) {
                int platFormType = speaker.getPlatformType();
                switch (platFormType) {
                    case DEVICE_SWP_1401:
                        // mpp1401 stereo
                        mpp1401SpeakerList.add(speaker);
                        break;
                    case DEVICE_SWP_1511:
                        //mpp all
                        mppALLSpeakerList.add(speaker);
                        break;
                    case DEVICE_SWP_1525:
                        // mpp1525 stereo
                        mpp1525SpeakerList.add(speaker);
                        break;
                    case DEVICE_SWP_DAC:
                        break;
                }
            }
        }

        // a platform only offers stereo pairing when it has at least two speakers
        if (mpp1401SpeakerList.size() > 1) {
            filterDacSpeaker.addAll(mpp1401SpeakerList);
        }

        if (mppALLSpeakerList.size() > 1) {
            filterDacSpeaker.addAll(mppALLSpeakerList);
        }

        if (mpp1525SpeakerList.size() > 1) {
            filterDacSpeaker.addAll(mpp1525SpeakerList);
        }
        return filterDacSpeaker;
    }

    /**
     * Returns only the members of the group that are already stereo pairs, in group order.
     */
    public static List<SpeakerClass> getStereoSpeakerList(GroupClass group) {
        List<SpeakerClass> filterDacSpeaker = new ArrayList<SpeakerClass>();
        List<SpeakerClass> speakerList = group.getSpeakerList();
        for (SpeakerClass speaker : speakerList) {
            if (speaker instanceof StereoClass)
                filterDacSpeaker.add(speaker);
        }

        return filterDacSpeaker;
    }

    public static boolean hasStereoSpeaker(GroupClass group) {
        int num = group.getSpeakerList().size();
        for(int i=0; i<num; i++) {
            if(group.getSpeakerList().get(i) instanceof StereoClass) {
                return true;
            }
        }

        return false;
    }

    /**
     * Expects allSpeakerList to be non-null, since it iterates without a check.
     */
    public static boolean isContainDacSpeaker() {
        for(SpeakerClass speaker : allSpeakerList) {
            if(speaker instanceof DacSpeakerClass) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the list holds at least one DAC speaker and at least one other speaker; null
     * elements match neither branch and are ignored.
     */
    public static boolean isContainDacSpeakerAndOrdinarySpeaker(List<SpeakerClass> allSpeakers) {
        boolean hasDacSpeakerFlag = false;
        boolean hasOrdinarySpeakerFlag = false;

        for(SpeakerClass speaker : allSpeakers) {
            if(speaker instanceof DacSpeakerClass) {
                hasDacSpeakerFlag = true;
            } else if(speaker instanceof SpeakerClass) {
                hasOrdinarySpeakerFlag = true;
            }
        }

        if(hasDacSpeakerFlag && hasOrdinarySpeakerFlag)
            return true;
        else
            return false;
    }

    /**
     * False when there is no current group or it has no speaker list; note that getCurrGroup may
     * restore a group as a side effect.
     */
    public static boolean isCurGroupDacDevice() {
        if(getCurrGroup() == null || getCurrGroup().getSpeakerList() == null)
            return false;
        return isDacGroup(getCurrGroup());
    }

    public static boolean isDacDevice(SpeakerClass speaker) {
        if(speaker instanceof DacSpeakerClass) {
            Log.i(TAG, "isDacDevice: true");
            return true;
        } else {
            Log.i(TAG, "isDacDevice: false");
            return false;
        }
    }

    /**
     * A group counts as a DAC group as soon as any one member is a DacSpeakerClass, not only its
     * host.
     */
    public static boolean isDacGroup(GroupClass group) {
        int speakerNum = group.getSpeakerList().size();
        for(int i=0; i<speakerNum; i++) {
            if(group.getSpeakerList().get(i) instanceof DacSpeakerClass) {
                Log.i(TAG, "isDacGroup: true");
                return true;
            }
        }
        Log.i(TAG, "isDacGroup: false");
        return false;
    }

    /**
     * Compares only top-level entries, so the members of a stereo pair are not found here;
     * getSeparateSpeakerClassByMac looks inside pairs. Returns null for a null or empty MAC, for
     * no match, or before the list exists.
     */
    public static SpeakerClass getSpeakerClassByMac(String mac) {
        Log.i(TAG, "getSpeakerClassByMac(): " + mac);
        if(allSpeakerList == null) {
            Log.w(TAG, "allSpeakerList is null, return.");
            return null;
        }
        if(mac == null || mac.length() <= 0) {
            Log.w(TAG, "mac is null, return.");
            return null;
        }

        for(SpeakerClass speaker : allSpeakerList) {
            if(speaker.getMac_addr().equals(mac)) {
                return speaker;
            }
        }

        return null;
    }

    /**
     * For a stereo pair the left member is checked before the right, and the pair's own MAC is not
     * compared, so a pair is matched only through its members.
     */
    public static SpeakerClass getSeparateSpeakerClassByMac(String mac) {
        Log.i(TAG, "getSeparateSpeakerClassByMac(): " + mac);
        if(allSpeakerList == null) {
            Log.w(TAG, "allSpeakerList is null, return.");
            return null;
        }
        if(mac == null || mac.length() <= 0) {
            Log.w(TAG, "mac is null, return.");
            return null;
        }

        for(SpeakerClass speaker : allSpeakerList) {
            if(speaker instanceof StereoClass) {
                StereoClass stereoSpeaker = (StereoClass)speaker;
                if(stereoSpeaker.getLeftSpeaker() != null && stereoSpeaker.getLeftSpeaker().getMac_addr().equals(mac)) {
                    return stereoSpeaker.getLeftSpeaker();
                } else if(stereoSpeaker.getRightSpeaker() != null && stereoSpeaker.getRightSpeaker().getMac_addr().equals(mac)) {
                    return stereoSpeaker.getRightSpeaker();
                }
            } else {
                if(speaker.getMac_addr().equals(mac)) {
                    return  speaker;
                }
            }
        }

        return null;
    }

    /**
     * Lazily creates an empty scene, so callers can always chain getGroupList without a null check
     * on the scene.
     */
    public static SceneClass getCurrScene() {
        if(currScene == null) {
            currScene = new SceneClass();
        }
        return currScene;
    }

    /**
     * Replaces the scene object instead of updating it, so references to the previous scene keep
     * the old group list.
     */
    public static void parseCurrScene(Map<String, Object> currSceneMap) {
        Log.i(TAG, "currScene: " + currScene);
        currScene = new SceneClass();
        currScene.setSceneName("none");
        currScene.setGroupList(SceneClass.parseGroupList(currSceneMap));
    }

    public static void setCurrScene(SceneClass scene) {
        currScene = scene;
    }

    /**
     * On first use after a reset, it restores the group saved under "CurrGroupName" if that name
     * is still in the scene, or else falls back to the first group. It then calls
     * changeSpeakerSelection with force sync. Because currGroup is already set at that point, the
     * call sees equal old and new names, so it only re-saves the name and logs that the selection
     * did not change. Returns null while the scene has no groups.
     */
    public static GroupClass getCurrGroup() {
        Log.i(TAG, "getCurrGroup() currGroup: " + currGroup);
        if(currGroup == null) {
            if(getCurrScene().getGroupList() != null && getCurrScene().getGroupList().size() > 0) {
                String currGroupName = LaunchActivity.mPreferences.getString("CurrGroupName", "");
                Log.i(TAG, "mPreferences currGroupName: " + currGroupName);
                if(currGroupName != null && currGroupName.length() > 0) {
                    for (int i = 0; i < getCurrScene().getGroupList().size(); i++) {
                        if(getCurrScene().getGroupList().get(i).getGroupFullName().equals(currGroupName)) {
                            Log.i(TAG, "SpeakerManager.getCurrGroup(), old group exist.");
                            currGroup = getCurrScene().getGroupList().get(i);
                            break;
                        }
                    }
                }
                if(currGroup == null) {
                    Log.i(TAG, "set current group form group list.");
                    currGroup = getCurrScene().getGroupList().get(0);
                }
                changeSpeakerSelection(currGroup, true);
            } else {
                Log.i(TAG, "getGroupList list is null, so currGroup is null.");
            }
        }
        return currGroup;
    }

    public static void requestGroupsPlaylistData() {
    }

    public interface IGroupChangeRefeshListener {
        void onGroupChanged();
    }

    /**
     * A null group throws when its name is read for saving. commit writes synchronously, so the
     * name is on disk before the method returns.
     */
    public static void setCurrGroup(GroupClass group) {
        currGroup = group;
        Log.i(TAG, "setCurrGroup() currGroup: " + currGroup);
        SharedPreferences.Editor mEditor = LaunchActivity.mPreferences.edit();
        mEditor.putString("CurrGroupName", group.getGroupFullName());
        mEditor.commit();
    }

    /**
     * Reads the field directly, not getCurrGroup, so no saved group is restored here. Returns true
     * only when the current group's name is still present in the scene and a real speaker is
     * selected.
     */
    public static boolean isCurrGroupSelected()
    {
        if(currGroup == null) {
            Log.i(TAG, "isCurrGroupSelected:  currGroup == null");
            return false;
        }

        if(getCurrScene().getGroupList() != null) {
            for(GroupClass group : getCurrScene().getGroupList()) {
                if (currGroup.getGroupFullName().equals(group.getGroupFullName())
                        && !getSelectedSpeaker().isNull()) {
                    Log.i(TAG, "isCurrGroupSelected:  currGroup = " + currGroup.getGroupFullName());
                    return true;
                }
            }
        }
        Log.i(TAG, "isCurrGroupSelected:  currGroup = " + currGroup.getGroupFullName());
        return false;
    }

    /**
     * Within the named group, marks exactly the speaker whose MAC equals hostSpeakerMac as host
     * and clears the flag on every other speaker, including both members of stereo pairs. An
     * unknown group name changes nothing and only logs a warning.
     */
    public static void parseGroupHostChangedData(Map<String, Object> hostData) {
        Log.i(TAG, "parseGroupHostChangedData map: " + hostData);

        String hostSpeakerGrpName = (String)hostData.get("speakerGroupName");
        String hostSpeakerMac = (String)hostData.get("hostSpeakerMac");

        GroupClass currentGroup = getCurrScene().getGroupClassByFullName(hostSpeakerGrpName);
        if(currentGroup != null) {
            List<SpeakerClass> speakerList = currentGroup.getSpeakerList();
            for(int j=0; j<speakerList.size(); j++) {
                if(speakerList.get(j) instanceof StereoClass) {
                    StereoClass stereoClass = (StereoClass)speakerList.get(j);
                    if (stereoClass.getLeftSpeaker() != null) {
                        if (stereoClass.getLeftSpeaker().getMac_addr().equals(hostSpeakerMac)) {
                            Log.i(TAG, "stereoClass.getLeftSpeaker() reset host speaker = true");
                            stereoClass.getLeftSpeaker().setHost(true);
                        } else {
                            Log.i(TAG, "stereoClass.getLeftSpeaker() reset host speaker = false");
                            stereoClass.getLeftSpeaker().setHost(false);
                        }
                    }
                    if (stereoClass.getRightSpeaker() != null) {
                        if (stereoClass.getRightSpeaker().getMac_addr().equals(hostSpeakerMac)) {
                            Log.i(TAG, "stereoClass.getRightSpeaker() reset host speaker = true");
                            stereoClass.getRightSpeaker().setHost(true);
                        } else {
                            Log.i(TAG, "stereoClass.getRightSpeaker() reset host speaker = false");
                            stereoClass.getRightSpeaker().setHost(false);
                        }
                    }
                } else {
                    if (speakerList.get(j).getMac_addr().equals(hostSpeakerMac)) {
                        Log.i(TAG, "reset host speaker = true");
                        speakerList.get(j).setHost(true);
                    } else {
                        Log.i(TAG, "reset host speaker = false");
                        speakerList.get(j).setHost(false);
                    }
                }
            }
        } else {
            Log.w(TAG, hostSpeakerGrpName + " is not exist.");
        }
    }

    /**
     * Flattens stereo pairs the same way as getSeparateAllSpeakerList, then keeps the speakers
     * flagged as host; returns an empty list when allSpeakerList is null.
     */
    public static List<SpeakerClass> getHostSpeakerList() {
        List<SpeakerClass> hostSpeaker = new ArrayList<SpeakerClass>();
        if(allSpeakerList != null) {
            for (SpeakerClass allSpeaker : allSpeakerList) {
                if(allSpeaker instanceof StereoClass) {
                    StereoClass stereoSpeaker = (StereoClass)allSpeaker;
                    if(stereoSpeaker.getLeftSpeaker() != null && stereoSpeaker.getLeftSpeaker().isHost()) {
                        hostSpeaker.add(stereoSpeaker.getLeftSpeaker());
                    }
                    if(stereoSpeaker.getRightSpeaker() != null && stereoSpeaker.getRightSpeaker().isHost()) {
                        hostSpeaker.add(stereoSpeaker.getRightSpeaker());
                    }
                } else {
                    if(allSpeaker.isHost()) {
                        hostSpeaker.add(allSpeaker);
                    }
                }
            }
        }

        return hostSpeaker;
    }

    /**
     * Deep-copies through a Java serialization round trip in memory. Every object reachable from
     * the list must be Serializable, otherwise writeObject throws NotSerializableException.
     */
    public static List<GroupClass> deepCopyGroupList(List<GroupClass> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<GroupClass> dest = (List<GroupClass>) in.readObject();
        return dest;
    }

    /**
     * Same serialization round trip as deepCopyGroupList, applied to scenes.
     */
    public static List<SceneClass> deepCopySceneList(List<SceneClass> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<SceneClass> dest = (List<SceneClass>) in.readObject();
        return dest;
    }

    /**
     * Swaps in new list objects rather than clearing the old ones, so callers still holding the
     * old lists keep their old contents. The elian list and the listener list are left as they
     * are. Nulling currScene and currGroup makes the next getters rebuild an empty scene and
     * restore the group from preferences.
     */
    public void resetSpeakerManager() {
        Log.i(TAG, "resetSpeakerManager()");
        mppMacadress = null;
        searchedSpeakerList = new ArrayList<SpeakerClass>();
        allSpeakerList = new ArrayList<SpeakerClass>();
        separateAllSpeakerList = new ArrayList<SpeakerClass>();
        selectedSpeakerGroupList = new ArrayList<String>();
        selectedSpeaker = null;
        setLastSelectedGroupName("");
        currScene = null;
        currGroup = null;
        IsFirstSendTime = true;
        SetupData.reset();
    }

    /**
     * The contains check keeps a listener from being registered twice, so it gets onGroupChanged
     * once per notification.
     */
    public void registerRefreshView(IGroupChangeRefeshListener listener) {
        if(listener == null)
            return;
        if(notifyList == null) {
            notifyList = new ArrayList<IGroupChangeRefeshListener>();
        } else {
            if(!notifyList.contains(listener)){
                notifyList.add(listener);
                Log.i(TAG, "Add listener sucessfully, group listeners count: " + notifyList.size());
            }
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unRegisterRefreshView(IGroupChangeRefeshListener listener) {
        if(listener == null)
            return;
        if(notifyList == null) {
            notifyList = new ArrayList<IGroupChangeRefeshListener>();
        } else {
            if(notifyList.contains(listener)){
                notifyList.remove(listener);
                Log.w(TAG, "Remove listener sucessfully, group listeners count: " + notifyList.size());
            }
        }
    }

    /**
     * Does nothing while HomeActivity's handler is null; otherwise listeners run later on that
     * handler's thread, not on the caller's.
     */
    public void notifyGroupChanged()
    {
        if(HomeActivity.mMsghandler == null) {
            return;
        }

        HomeActivity.mMsghandler.post(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i<notifyList.size(); i++) {
                    IGroupChangeRefeshListener listener = notifyList.get(i);
                    if(listener == null) {
                        // Null entries are removed in place, and i is stepped back so the element
                        // that shifts into slot i is not skipped.
                        notifyList.remove(i);
                        i--;
                    } else {
                        listener.onGroupChanged();
                    }
                }
            }
        });
    }

    /**
     * Writes only when direct connection is enabled. It stores one formatted line with name,
     * IP:port, MAC and a broadcast type that is always 2, whatever the speaker's own type, under
     * the "selectSpeaker" key.
     */
    private static void saveSelectSpeaker(SpeakerClass speaker) {
        if(ApplicationManager.getInstance().isDirectConnectionEnable()) {
            SharedPreferences mPreferences = ApplicationManager.getInstance().myGetSharedPreferences();
            String speakerName = speaker.getSpeakerFullName();
            String speakerIP = speaker.getIp_addr();
            String speakerMac = speaker.getMac_addr();
            String speakerPort = speaker.getPort();
            int speakerBroadcastType = 2;
            String selectSpeaker = speakerName + " REPORT ADDRESS TO OREMOTE: " + speakerIP + ":" + speakerPort + " " + speakerMac + " " + "BROADCASTTYPE:" + speakerBroadcastType;
            Log.w(TAG, "setSelectedSpeaker:" +selectSpeaker);
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putString("selectSpeaker", selectSpeaker);
            mEditor.commit();
        }
    }
}
