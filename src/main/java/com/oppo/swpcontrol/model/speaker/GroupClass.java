/*
 * Models one speaker group: its names, member speakers, media, volume, effect and now-playing
 * state, mostly as plain getters and setters. Display names are derived from the member list and
 * groupFullName, so setSpeakerList and setGroupFullName both change what getGroupNickName returns.
 * The index lookups return null instead of throwing when the list is null or too short. The static
 * parseSpeakListInfo builds SpeakerClass objects from the "speakerInfo" entry of a JSON map. The
 * static changeSpeakersVolume spreads a new group volume over the speakers of SpeakerManager's
 * current group and stores the result in NowplayingFileInfo.
 */
package com.oppo.swpcontrol.model.speaker;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.net.SpeakerGroupControl;
import com.oppo.swpcontrol.util.MediaItem;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupClass implements Serializable {

    private static final String TAG = "GroupClass";

    public static final int MSG_GET_GROUP_INFO = 0;

    private String groupNickName = "";
    private String groupFullName = "";
    private int speakerNum = 0;
    private List<SpeakerClass> speakerList = null;
    private List<MediaItem> mediaList = null;
    private int mediaNumber = 0;
    private double groupVolume = 0;
    private int effectFlag = 0;
    private String presentEffectName = "";
    private SyncMediaItem currentMedia = null;
    private int currentTime = 0;
    private String currentTitle = "";
    private String currentArtist = "";
    private String currentAlbum = "";
    private String itemType = "";
    private String coverUrl = "";
    private String speakerMac = "";
    private boolean isPlaying = false;
    private boolean isSelected = false;

    private boolean isStereoGroup = true;

    @Override
    public String toString(){
        // Prints the derived name from getGroupNickName, not the stored groupNickName field.
        return "groupFullName: "+getGroupFullName()
                +" groupNickName: "+getGroupNickName();
    }

    /**
     * Built from the speaker list and groupFullName; the groupNickName field is not read.
     * speakerList may be null. A lone StereoClass speaker supplies its own nickname;
     * otherwise the text before the last "/" is used, e.g. "Living/ab12" gives "Living".
     */
    public String getGroupNickName() {
        String result;
        if(speakerList != null && speakerList.size() == 1 && speakerList.get(0) instanceof StereoClass){
            result = speakerList.get(0).getSpeakerNickName();
        }else if(groupFullName != null && groupFullName.contains("/"))
            result = groupFullName.substring(0, groupFullName.lastIndexOf("/"));
        else
            result = groupFullName;
        return result;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
        Log.i(TAG,">>>>>>>>>>>>setGroupNickName() groupNickName: "+this.groupNickName);
    }

    public String getGroupFullName() {
        return groupFullName;
    }

    public void setGroupFullName(String groupFullName) {
        this.groupFullName = groupFullName;
        Log.i(TAG,">>>>>>>>>>>>setGroupFullName() groupFullName: "+this.groupFullName);
    }

    /**
     * Returns the text from the last "/" to the end with the slash included, so "Living/ab12"
     * gives "/ab12"; without a slash it returns "". A null groupFullName throws here, unlike in
     * getGroupNickName.
     */
    public String getGroupFullNameSuffix() {
        Log.i(TAG,">>>>>>>>>>>>getGroupFullNameSuffix() groupFullName: "+this.groupFullName);
        String result = "";
        if(!groupFullName.equals("") && groupFullName.contains("/")){
            int index = groupFullName.lastIndexOf("/");
            result = groupFullName.substring(index, groupFullName.length());
        }
        return result;
    }

    /**
     * A one-speaker group shows that speaker's own nickname, so the stereo and slash rules are
     * skipped. A null or empty list reports size 0 and falls through to getGroupNickName.
     */
    public String getGroupOrSpeakerNickName() {
        if (getSpeakerListSize() == 1) {
            return getSpeakerList().get(0).getSpeakerNickName();
        }
        return getGroupNickName();
    }

    public int getSpeakerNum() {
        return speakerNum;
    }

    public void setSpeakerNum(int speakerNum) {
        this.speakerNum = speakerNum;
    }

    /**
     * Returns the stored list itself or null, so changes a caller makes to it alter this group.
     */
    public List<SpeakerClass> getSpeakerList() {
        if(speakerList != null)
            return speakerList;
        else
            return null;
    }

    public void setSpeakerList(List<SpeakerClass> speakerList) {
        this.speakerList = speakerList;
    }

    /**
     * Gives a null-safe size, 0 when no list has been set, so callers can test membership without
     * a null check.
     */
    public int getSpeakerListSize() {
        if(speakerList!=null) {
            return speakerList.size();
        }
        else
            return 0;
    }

    public List<MediaItem> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaItem> mediaList) {
        this.mediaList = mediaList;
    }

    public double getGroupVolume() {
        return groupVolume;
    }

    public void setGroupVolume(double groupVolume) {
        this.groupVolume = groupVolume;
    }

    public int getEffectFlag() {
        return effectFlag;
    }

    public void setEffectFlag(int effectFlag) {
        this.effectFlag = effectFlag;
    }

    public String getPresentEffectName() {
        return presentEffectName;
    }

    public void setPresentEffectName(String presentEffectName) {
        this.presentEffectName = presentEffectName;
    }

    public int getMediaNumber() {
        return mediaNumber;
    }

    public void setMediaNumber(int mediaNumber) {
        this.mediaNumber = mediaNumber;
    }

    public SyncMediaItem getCurrentMedia() {
        return currentMedia;
    }

    public void setCurrentMedia(SyncMediaItem currentMedia) {
        this.currentMedia = currentMedia;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public String getCurrentArtist() {
        return currentArtist;
    }

    public void setCurrentArtist(String currentArtist) {
        this.currentArtist = currentArtist;
    }

    public String getCurrentAlbum() {
        return currentAlbum;
    }

    public void setCurrentAlbum(String currentAlbum) {
        this.currentAlbum = currentAlbum;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSpeakerMac() {
        return speakerMac;
    }

    public void setSpeakerMac(String speakerMac) {
        this.speakerMac = speakerMac;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public boolean isStereoGroup() {
        return isStereoGroup;
    }

    public void setStereoGroup(boolean stereoGroup) {
        isStereoGroup = stereoGroup;
    }

    /**
     * Returns null when the list is null, the index is at or past its end, or the entry is null. A
     * negative index still reaches get and throws IndexOutOfBoundsException, and the next three
     * lookups follow the same rules.
     */
    public String getSpeakerMacByIndex(int index){
        String mac = null;
        if(speakerList != null && index <speakerList.size() && speakerList.get(index) != null){
            mac = speakerList.get(index).getMac_addr();
        }
        return mac;
    }

    public String getSpeakerNickNameByIndex(int index){
        String nickName = null;
        if(speakerList != null && index <speakerList.size() && speakerList.get(index) != null){
            nickName = speakerList.get(index).getSpeakerNickName();
        }
        return nickName;
    }

    @Deprecated
    public String getSpeakerGroupNameByIndex(int index){
        String nickName = null;
        if(speakerList != null && index <speakerList.size() && speakerList.get(index) != null){
            nickName = speakerList.get(index).getSpeakerGroupNickName();
        }
        return nickName;
    }

    public String getSpeakerIpByIndex(int index){
        String ip = null;
        if(speakerList != null && index <speakerList.size() && speakerList.get(index) != null){
            ip = speakerList.get(index).getIp_addr();
        }
        return ip;
    }

    @Deprecated
    public void changeSpeakerNameByIndex(int index, String name){
        // Sends the rename command for the speaker's MAC before updating the local nickname. A
        // null list or an out-of-range index throws.
        SpeakerGroupControl.changeSpeakerNameCommand(speakerList.get(index).getMac_addr(), name);
        speakerList.get(index).setSpeakerNickName(name);
    }

    @Deprecated
    public void changeSpeakerGroupNameByIndex(int index, String name){
        speakerList.get(index).setSpeakerGroupNickName(name);
    }

    /**
     * Round-trips through JSON: the raw "speakerInfo" list is serialized back to a string, then
     * decoded with a type token so that Gson builds typed SpeakerClass objects. A missing key
     * serializes as "null" and yields a null list, and a value that is not an ArrayList fails the
     * cast.
     */
    public static List<SpeakerClass> parseSpeakListInfo(Map<String, Object> jsonMap){
        List<SpeakerClass> speakerGroupInfolist = null;
        Gson gson = new Gson();
        String strObject = gson.toJson((ArrayList)jsonMap.get("speakerInfo"));
        // The anonymous TypeToken subclass keeps the generic List<SpeakerClass> type at runtime,
        // which a plain class literal would lose.
        Type type = new TypeToken<List<SpeakerClass>>(){}.getType();
        speakerGroupInfolist = gson.fromJson(strObject, type);
        Log.d(TAG, "speakerGroupInfolist is:" + speakerGroupInfolist);
        return speakerGroupInfolist;
    }

    /**
     * Scans every speaker and keeps the last one whose isHost is true. When no speaker is host it
     * returns a new default SpeakerClass rather than null; a null list throws.
     */
    public SpeakerClass getHostSpeaker(){
        SpeakerClass s =  new SpeakerClass();
        for(SpeakerClass speaker : speakerList)
            if(speaker.isHost()) {
                s = speaker;
            }
        return s;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public static void changeSpeakersVolume(int newGroupVolume) {
        // In bypass mode a single-speaker group returns here, before any speaker volume or the
        // stored group volume is changed.
        if (NowplayingFileInfo.isBypassWork() &&
                SpeakerManager.getCurrGroup().getSpeakerListSize() == 1) {
            Log.w(TAG, "Bypass mode is working, change volume return.");
            return;
        }

        int volMax = NowplayingFileInfo.getVolumeMax();
        double groupVol = NowplayingFileInfo.getVolume();

        // 检查参数范围，防止音量值越界
        if (newGroupVolume > volMax)    newGroupVolume = volMax;
        else if (newGroupVolume < 0)    newGroupVolume = 0;

        // The target has been clamped to 0..volMax, and this signed delta picks the formula below:
        // with volMax 100, group 40 and target 70, the delta is +30.
        double GroupVolumeProgress = newGroupVolume - groupVol;
        double GroupVolume = newGroupVolume;

        Log.i(TAG, "changeSpeakerVolume volMax:" + volMax + " groupVol:" + groupVol + " newGroupVolume:" + newGroupVolume);

        // 改变各音箱音量值
        List<SpeakerClass> currentGroupSpeakerList = SpeakerManager.getCurrGroup().getSpeakerList();
        for (int i = 0; i < currentGroupSpeakerList.size(); i ++) {

            // By operator precedence this reads (size > 1 && isDacDevice) || isBypassWork. A DAC
            // is skipped only in groups of two or more, a bypassing speaker is skipped in any
            // group, and skipped speakers keep their volume.
            if (currentGroupSpeakerList.size() > 1 && currentGroupSpeakerList.get(i).isDacDevice() ||
                    currentGroupSpeakerList.get(i).isBypassWork()) {
                Log.w(TAG, "Dac not cal in groupVol or Bypass mode is working, DAC do NOT change volume.");
                continue;
            }

            // With a stored group volume of 0 there is no ratio to keep, so each speaker takes the
            // new group volume directly and skips the 0..100 clamp.
            double newSpeakerVol;
            double speakerVol = currentGroupSpeakerList.get(i).getSpeakerVol();

            // 若组音量为0，则所有音箱音量值都设为新的组音量
            if (groupVol == 0)
                newSpeakerVol = GroupVolume;
            else {
                // 若音箱音量变化总和为正
                if (GroupVolumeProgress > 0) {
                    // Raising: each speaker closes the same share of its headroom that the group
                    // closes. Example: volMax 100, group 40→70, speaker at 20: (100-20)*30/60+20 =
                    // 60, while a speaker at 80 goes to 90.
                    newSpeakerVol = (volMax - speakerVol) * GroupVolumeProgress / (volMax - groupVol) + speakerVol;
                } else {
                    // Lowering, or no change: each speaker scales by the group's ratio. Example:
                    // group 40→20 and speaker at 60: 60*(-20/40)+60 = 30; a delta of 0 leaves
                    // every speaker unchanged.
                    newSpeakerVol = speakerVol * (GroupVolumeProgress / groupVol) + speakerVol;
                }

                // Bounds the result to 0..100, independent of volMax.
                if(newSpeakerVol < 0) newSpeakerVol = 0;
                else if(newSpeakerVol > 100) newSpeakerVol = 100;
            }

            currentGroupSpeakerList.get(i).setSpeakerVol(newSpeakerVol);
            Log.i(TAG, "changeSpeakerVolume speaker_" + i+ ":" + speakerVol + "->" + newSpeakerVol);
        }

        // Stores the clamped target as the group volume even when every speaker was skipped.
        NowplayingFileInfo.setVolume(GroupVolume);
        Log.i(TAG, "changeSpeakerVolume GroupVolume:" + groupVol + "->" + newGroupVolume);
    }

    /**
     * True only when itemType is exactly "8" and isPlaying is set. A null itemType logs an error
     * and gives false.
     */
    public boolean isAirplayPlaying() {
        if (itemType == null) {
            Log.e(TAG, "<isAirplayPlaying> itemType = null");
            return false;
        }
        Log.i(TAG, "<isAirplayPlaying> itemType = " + itemType + ", isPlaying = " + isPlaying);
        return itemType.equals("8") && isPlaying;
    }
}
