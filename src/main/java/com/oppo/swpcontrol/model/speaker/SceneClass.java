/*
 * Holds one scene: a name, a selection flag and its speaker groups, with lookups into those groups
 * by index or by full name. The static parseGroupList turns a decoded message map into GroupClass
 * objects. For each speaker entry it builds a SpeakerClass, DacSpeakerClass or StereoClass, and as
 * side effects it replaces SpeakerManager's list of all speakers and moves its selected speaker
 * onto the new objects. After the groups are built, the same method picks the current group again,
 * either by the old current group's name or from the position and rename values held in
 * SpeakerMainFragment's static fields. Those shared values, read at call time, decide which group
 * ends up current.
 */
package com.oppo.swpcontrol.model.speaker;

import android.util.Log;

import com.oppo.swpcontrol.view.speaker.SpeakerMainFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneClass implements Serializable {

    private static final String TAG = "SceneClass";

    public final static int MSG_GET_SCENE_INFO = 0;
    // 情景名称
    private String sceneName = "";
    // 分组信息
    private List<GroupClass> groupList = null;
    private boolean isSelected = false;// 是否已经选择，默认为false

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove entries change
     * this scene's groups; it is null until setGroupList is called.
     */
    public List<GroupClass> getGroupList() {
        return groupList;
    }

    /**
     * Keeps the given list by reference and accepts null, which the lookup methods below treat as
     * having no groups.
     */
    public void setGroupList(List<GroupClass> groupList) {
        this.groupList = groupList;
    }


    public void setSelected(boolean isChecked) {
        this.isSelected = isChecked;
    }

    public boolean getSelected() {
        return isSelected;
    }

    // 获取分组全名
    public String getGroupFullNameByIndex(int index) {
        // Returns null rather than throwing when no groups are set, the list is empty, the index
        // is at or past the end, or the group has no full name; with three groups, index 3 gives
        // null. A negative index is not checked and makes List.get throw.
        if (groupList != null && groupList.size() > 0) {
            if (index < groupList.size() && groupList.get(index).getGroupFullName() != null) {
                return groupList.get(index).getGroupFullName();
            }
        }

        return null;
    }

    public String getGroupNickNameByIndex(int index) {
        // Returns the empty string rather than null when the index is past the end or the entry is
        // null; unlike getGroupFullNameByIndex, it needs groupList to be non-null because size()
        // is called on it directly.
        if (index < groupList.size()) {
            if (groupList.get(index) != null) {
                return groupList.get(index).getGroupNickName();
            }
        }
        return "";
    }

    /**
     * A linear search that returns the first group whose full name equals the argument. A null
     * argument never matches and falls through to the warning and null. Every group in the list
     * needs a non-null full name, since equals is called on it.
     */
    public GroupClass getGroupClassByFullName(String groupFullName) {
        if (getGroupList() == null) {
            Log.w(TAG, "getGroupList() == null");
            return null;
        } else {
            for (int i = 0; i < getGroupList().size(); i++) {
                if (getGroupList().get(i).getGroupFullName().equals(groupFullName)) {
                    return getGroupList().get(i);
                }
            }
        }
        Log.w(TAG, "CAN NOT find groupFullName: " + groupFullName);
        return null;

    }

    // 解析分组信息
    public static List<GroupClass> parseGroupList(Map<String, Object> map) {
        // Numbers in the map are expected as boxed Double; each count or flag is cast, unboxed and
        // truncated, so 2.0 becomes 2. A missing numeric value throws NullPointerException on
        // unboxing, and a value of another type throws ClassCastException. Counts larger than the
        // lists they describe make get throw IndexOutOfBoundsException.
        Log.i(TAG, "parseGroupList() map: " + map);

        List<GroupClass> groupList = new ArrayList<GroupClass>();

        // groupNum, not the size of the groupList array, decides how many groups are read:
        // groupNum 2.0 reads entries 0 and 1 and ignores any further entries.
        int group_num = (int)((double)(Double) (map.get("groupNum")));
        ArrayList<Map<String, Object>> group_List = (ArrayList<Map<String, Object>>)(map
                .get("groupList"));

        // 清空所有音箱列表
        if (SpeakerManager.getAllSpeakerList() != null && SpeakerManager.getAllSpeakerList().size() > 0) {
            // The manager's list is emptied before parsing and is filled again at the end only if
            // at least one speaker was parsed, so a message with no speakers leaves it cleared.
            SpeakerManager.clearAllSpeakerList();
        }
        // Collects every top-level entry across all groups: plain and DAC speakers, plus one
        // StereoClass per stereo pair rather than its two members.
        List<SpeakerClass> allSpeakerList = new ArrayList<SpeakerClass>();

        // Each iteration builds one GroupClass from entry i and appends it, so the result keeps
        // the message's group order.
        for (int i = 0; i < group_num; i++) {
            // 创建分组
            GroupClass group = new GroupClass();
            // The group name read here is also stamped on every speaker and stereo pair built for
            // this group.
            String speakerGroupNameStr = (String) group_List.get(i).get("speakerGroupName");
            Log.i(TAG, "speakerGroupNameStr: " + speakerGroupNameStr);
            group.setGroupFullName((String) group_List.get(i).get("speakerGroupName"));
            group.setSpeakerNum(((int)(double)(Double) group_List.get(i).get("speakerNum")));
            group.setGroupVolume((Double) group_List.get(i).get("groupVolume"));

            List<SpeakerClass> speakerList = new ArrayList<SpeakerClass>();

            ArrayList<Map<String, Object>> sb_List =
                    (ArrayList<Map<String, Object>>)group_List.get(i).get("speakerList");
            // The loop bound is this speakerNum, the same value stored with setSpeakerNum above,
            // not the size of speakerList, so the list must hold at least that many entries.
            int speakerNum = (int)((double)(Double) group_List.get(i).get("speakerNum"));
            Log.d(TAG, "this group speakerNum is: " + speakerNum);

            List<StereoClass> stereoList = new ArrayList<StereoClass>();

            for (int j = 0; j < speakerNum; j++) {
                // A group with more than two speakers is never left marked as stereo; the flag is
                // only written when it is still set, so repeating this on later iterations changes
                // nothing.
                if (speakerNum > 2) {
                        if (group.isStereoGroup()) {
                            group.setStereoGroup(false);
                        }
                }

                Log.i(TAG, "j = " + j + ", stereoId: " + sb_List.get(j).get("stereoId"));

                // An entry with a non-null, non-empty stereoId belongs to a stereo pair; every
                // other entry is a plain or DAC speaker. Pairs are matched by stereoId within this
                // group only, because stereoList is created anew for each group.
                if (sb_List.get(j).get("stereoId") != null && !((String) sb_List.get(j).get("stereoId")).equals("")) {
                    Log.i(TAG, "speaker j = " + j + " is StereoClass");
                    // Example: entries 0 and 1 share stereoId S. Entry 0 finds stereoList empty
                    // and takes the else branch, which creates the StereoClass and adds it to both
                    // lists. Entry 1 then finds it by id and only sets the other channel, so the
                    // pair appears once in speakerList and once in allSpeakerList.
                    if (stereoList.size() >= 1) {
                        StereoClass stereoClass = null;
                        for (int k = 0; k < stereoList.size(); k++) {
                            if (stereoList.get(k).getStereoId().equals((String) sb_List.get(j).get("stereoId"))) {
                                stereoClass = stereoList.get(k);
                                break;
                            }
                        }

                        Log.i(TAG, "stereoClass: " + stereoClass);

                        // Second member of an existing pair: the speaker is attached to its
                        // channel but added to no list, and the pair's id, name, group and volume
                        // stay as the first member set them.
                        if (stereoClass != null) {
                            SpeakerClass sb_sp = new SpeakerClass();
                            sb_sp.setMac_addr((String) sb_List.get(j).get("speakerMac"));
                            // 设置音箱全名
                            sb_sp.setSpeakerFullName((String) sb_List.get(j).get("speakerName"));

                            // Only a numeric 1 marks a host; an absent value, 0, or a value such
                            // as 0.5 that truncates to 0 gives a non-host.
                            if (sb_List.get(j).get("isHost") != null &&
                                    ((int)(double)(Double) sb_List.get(j).get("isHost")) == 1) {
                                sb_sp.setHost(true);
                            } else {
                                sb_sp.setHost(false);
                            }

                            sb_sp.setSpeakerGroupFullName(speakerGroupNameStr);
                            sb_sp.setIp_addr((String) sb_List.get(j).get("speakerIp"));
                            sb_sp.setSpeakerVol((Double) sb_List.get(j).get("speakerVolume"));
                            sb_sp.setSoundChannel((int)(double)(Double) sb_List.get(j).get("soundChannel"));

                            // platformType is optional here: if it is missing or not a Double, the
                            // exception is logged and the speaker keeps whatever platform type it
                            // was constructed with.
                            try {
                                sb_sp.setPlatformType((int)(double)(Double) sb_List.get(j).get("platformType"));
                            } catch (Exception e) {
                                Log.i(TAG, "try failed ");
                            }

                            // Only an explicit true isLeftChannel puts the speaker on the left; an
                            // absent or false value puts it on the right.
                            if (sb_List.get(j).get("isLeftChannel") != null
                                    && (Boolean) sb_List.get(j).get("isLeftChannel")) {
                                stereoClass.setLeftSpeaker(sb_sp);
                            } else {
                                stereoClass.setRightSpeaker(sb_sp);
                            }

                            // When this speaker's MAC matches the selected speaker's MAC, the
                            // selection moves to the new object, so it no longer points at the
                            // instance from before this parse.
                            if (sb_sp.getMac_addr().equals(SpeakerManager.getSelectedSpeaker().getMac_addr())) {
                                SpeakerManager.setSelectedSpeaker(sb_sp);
                            }
                        } else {
                            // No pair with this stereoId exists yet in the group, so the pair is
                            // created from this first member with the same steps as the
                            // empty-stereoList branch below.
                            stereoClass = new StereoClass();

                            SpeakerClass sb_sp = new SpeakerClass();
                            sb_sp.setMac_addr((String) sb_List.get(j).get("speakerMac"));
                            // 设置音箱全名
                            sb_sp.setSpeakerFullName((String) sb_List.get(j).get("speakerName"));

                            if (sb_List.get(j).get("isHost") != null &&
                                    ((int)(double)(Double) sb_List.get(j).get("isHost")) == 1) {
                                sb_sp.setHost(true);
                            } else {
                                sb_sp.setHost(false);
                            }

                            sb_sp.setSpeakerGroupFullName(speakerGroupNameStr);
                            sb_sp.setIp_addr((String) sb_List.get(j).get("speakerIp"));
                            sb_sp.setSpeakerVol((Double) sb_List.get(j).get("speakerVolume"));
                            sb_sp.setSoundChannel((int)(double)(Double) sb_List.get(j).get("soundChannel"));
                            try {
                                sb_sp.setPlatformType((int)(double)(Double) sb_List.get(j).get("platformType"));
                            } catch (Exception e) {
                                Log.i(TAG, "try failed ");
                            }

                            // stereoId is non-null here because of the branch condition;
                            // stereoName is optional, and when it is absent the pair's full name
                            // is left unset.
                            if (sb_List.get(j).get("stereoId") != null) {
                                stereoClass.setStereoId((String) sb_List.get(j).get("stereoId"));
                            }

                            // 设置音箱全名
                            if (sb_List.get(j).get("stereoName") != null) {
                                stereoClass.setSpeakerFullName((String) sb_List.get(j).get("stereoName"));
                            }

                            if (sb_List.get(j).get("isLeftChannel") != null
                                    && (Boolean) sb_List.get(j).get("isLeftChannel")) {
                                stereoClass.setLeftSpeaker(sb_sp);
                            } else {
                                stereoClass.setRightSpeaker(sb_sp);
                            }

                            // 分组名
                            stereoClass.setSpeakerGroupFullName(speakerGroupNameStr);
                            // 音量
                            stereoClass.setSpeakerVol((Double) sb_List.get(j).get("speakerVolume"));

                            // The pair goes into stereoList so the second member can find it by
                            // id, and into both result lists so it counts as a single speaker of
                            // the group.
                            stereoList.add(stereoClass);
                            allSpeakerList.add(stereoClass);

                            Log.d(TAG, "===>>>stereoClass.getSpeakerFullName(): " +
                                    stereoClass.getSpeakerFullName());
                            Log.d(TAG, "===>>>allSpeakerList.size(): " + allSpeakerList.size());


                            speakerList.add(stereoClass);

                            Log.i(TAG, "===>>>stereoClass.getMac_addr(): " + stereoClass.getMac_addr() + ", " +
                                    "SpeakerManager.getSelectedSpeaker().getMac_addr(): " +
                                    SpeakerManager.getSelectedSpeaker().getMac_addr());

                            // For a stereo pair the member speaker, not the StereoClass, becomes
                            // the selected speaker.
                            if (sb_sp.getMac_addr().equals(SpeakerManager.getSelectedSpeaker().getMac_addr())) {
                                SpeakerManager.setSelectedSpeaker(sb_sp);
                            }
                        }
                    } else {
                        // First stereo entry of this group while stereoList is still empty; the
                        // pair is built exactly as in the not-found branch above.
                        StereoClass stereoClass = new StereoClass();
                        SpeakerClass sb_sp = new SpeakerClass();
                        sb_sp.setMac_addr((String) sb_List.get(j).get("speakerMac"));
                        // 设置音箱全名
                        sb_sp.setSpeakerFullName((String) sb_List.get(j).get("speakerName"));

                        if (sb_List.get(j).get("isHost") != null &&
                                ((int)(double)(Double) sb_List.get(j).get("isHost")) == 1) {
                            sb_sp.setHost(true);
                        } else {
                            sb_sp.setHost(false);
                        }

                        sb_sp.setSpeakerGroupFullName(speakerGroupNameStr);
                        sb_sp.setIp_addr((String) sb_List.get(j).get("speakerIp"));
                        sb_sp.setSpeakerVol((Double) sb_List.get(j).get("speakerVolume"));
                        sb_sp.setSoundChannel((int)(double)(Double) sb_List.get(j).get("soundChannel"));
                        try {
                            sb_sp.setPlatformType((int)(double)(Double) sb_List.get(j).get("platformType"));
                        } catch (Exception e) {
                            Log.i(TAG, "try failed ");
                        }

                        if (sb_List.get(j).get("stereoId") != null) {
                            stereoClass.setStereoId((String) sb_List.get(j).get("stereoId"));
                        }

                        // 设置音箱全名
                        if (sb_List.get(j).get("stereoName") != null) {
                            stereoClass.setSpeakerFullName((String) sb_List.get(j).get("stereoName"));
                        }

                        if (sb_List.get(j).get("isLeftChannel") != null
                                && (Boolean) sb_List.get(j).get("isLeftChannel")) {
                            stereoClass.setLeftSpeaker(sb_sp);
                        } else {
                            stereoClass.setRightSpeaker(sb_sp);
                        }

                        // 分组名
                        stereoClass.setSpeakerGroupFullName(speakerGroupNameStr);
                        // 音量
                        stereoClass.setSpeakerVol((Double) sb_List.get(j).get("speakerVolume"));
                        stereoList.add(stereoClass);
                        allSpeakerList.add(stereoClass);

                        Log.d(TAG, "===stereoClass.getSpeakerFullName(): " +
                                stereoClass.getSpeakerFullName());
                        Log.d(TAG, "===allSpeakerList.size(): " + allSpeakerList.size());

                        speakerList.add(stereoClass);

                        Log.i(TAG, "===stereoClass.getMac_addr(): " + stereoClass.getMac_addr() + ", " +
                                "SpeakerManager.getSelectedSpeaker().getMac_addr(): " +
                                SpeakerManager.getSelectedSpeaker().getMac_addr());

                        if (sb_sp.getMac_addr().equals(SpeakerManager.getSelectedSpeaker().getMac_addr())) {
                            SpeakerManager.setSelectedSpeaker(sb_sp);
                        }
                    }
                } else {
                    // Any entry without a stereoId clears the group's stereo flag, so one ordinary
                    // speaker is enough to make the whole group non-stereo.
                    Log.i(TAG, "speaker j = " + j + " is SpeakerClass");
                    // 判断是否立体声
                    if (group.isStereoGroup()) {
                        group.setStereoGroup(false);
                    }
                    // Stays 0 when platformType is missing or not a Double, which sends the entry
                    // to the SpeakerClass branch.
                    int platformType = 0;

                    try {
                        platformType = (int)(double)(Double) sb_List.get(j).get("platformType");
                    } catch (Exception e) {
                        Log.i(TAG, "try failed ");
                    }

                    // Only platformType 3 produces a DacSpeakerClass; every other value, including
                    // the default 0, produces a SpeakerClass.
                    if (platformType != 3) {
                        Log.i(TAG, "speaker j = " + j + " is not DacSpeakerClass");
                        SpeakerClass sb_sp = new SpeakerClass();
                        sb_sp.setMac_addr((String) sb_List.get(j).get("speakerMac"));
                        // 设置音箱全名
                        sb_sp.setSpeakerFullName((String) sb_List.get(j).get("speakerName"));

                        if (sb_List.get(j).get("isHost") != null &&
                                ((int)(double)(Double) sb_List.get(j).get("isHost")) == 1) {
                            sb_sp.setHost(true);
                        } else {
                            sb_sp.setHost(false);
                        }

                        sb_sp.setSpeakerGroupFullName(speakerGroupNameStr);
                        sb_sp.setIp_addr((String) sb_List.get(j).get("speakerIp"));
                        sb_sp.setSpeakerVol((Double) sb_List.get(j).get("speakerVolume"));
                        sb_sp.setSoundChannel((int)(double)(Double) sb_List.get(j).get("soundChannel"));

                        try {
                            sb_sp.setPlatformType((int)(double)(Double) sb_List.get(j).get("platformType"));
                        } catch (Exception e) {
                            Log.i(TAG, "try failed ");
                        }

                        speakerList.add(sb_sp);
                        allSpeakerList.add(sb_sp);

                        Log.d(TAG, "sc.getSpeakerFullName(): " +
                                sb_sp.getSpeakerFullName());
                        Log.d(TAG, "allSpeakerList.size(): " + allSpeakerList.size());
                        // The selected speaker is dereferenced for every parsed speaker, so
                        // SpeakerManager must already hold a non-null selected speaker when this
                        // method runs.
                        if (sb_sp.getMac_addr().equals(SpeakerManager.getSelectedSpeaker().getMac_addr())) {
                            SpeakerManager.setSelectedSpeaker(sb_sp);
                        }
                    } else {
                        Log.i(TAG, "speaker j = " + j + " is DacSpeakerClass");
                        DacSpeakerClass sb_sp = new DacSpeakerClass();
                        sb_sp.setMac_addr((String) sb_List.get(j).get("speakerMac"));
                        // 设置音箱全名
                        sb_sp.setSpeakerFullName((String) sb_List.get(j).get("speakerName"));

                        if (sb_List.get(j).get("isHost") != null &&
                                ((int)(double)(Double) sb_List.get(j).get("isHost")) == 1) {
                            sb_sp.setHost(true);
                        } else {
                            sb_sp.setHost(false);
                        }

                        sb_sp.setSpeakerGroupFullName(speakerGroupNameStr);
                        sb_sp.setIp_addr((String) sb_List.get(j).get("speakerIp"));
                        sb_sp.setSpeakerVol((Double) sb_List.get(j).get("speakerVolume"));
                        sb_sp.setSoundChannel((int)(double)(Double) sb_List.get(j).get("soundChannel"));
                        // This unguarded read cannot fail, because the branch is reached only
                        // after the same value was read above and found to be 3.
                        sb_sp.setPlatformType((int)(double)(Double) sb_List.get(j).get("platformType"));
                        speakerList.add(sb_sp);
                        allSpeakerList.add(sb_sp);

                        Log.d(TAG, "sc.getSpeakerFullName(): " +
                                sb_sp.getSpeakerFullName());
                        Log.d(TAG, "allSpeakerList.size(): " + allSpeakerList.size());
                        if (sb_sp.getMac_addr().equals(SpeakerManager.getSelectedSpeaker().getMac_addr())) {
                            SpeakerManager.setSelectedSpeaker(sb_sp);
                        }
                    }
                }
            }

            // A stereo pair counts as one entry, so this list can be shorter than speakerNum; with
            // two paired speakers it holds one StereoClass.
            group.setSpeakerList(speakerList);

            groupList.add(group);
        }

        // The manager's list is replaced only when something was parsed; see the clearing step
        // before the group loop.
        if (allSpeakerList.size() > 0) {
            Log.d(TAG, "set allspeakerlist: " + allSpeakerList.size());
            for (int i = 0; i < allSpeakerList.size(); i++) {
                Log.i(TAG, "i = " + i + ", speakerList: " + allSpeakerList.get(i));
            }

            SpeakerManager.setAllSpeakerList(allSpeakerList);
        }

        // If SpeakerManager's current group still exists under the same full name, it is selected
        // again and the loop stops. Otherwise the fallback runs on the last index only and uses
        // SpeakerMainFragment's grouping position, its check index and any pending rename name.
        // With no groups, the loop body never runs and nothing is selected.
        for (int i = 0; i < groupList.size(); i++) {
            if (SpeakerManager.getCurrGroup() != null &&
                    groupList.get(i).getGroupFullName().equals(SpeakerManager.getCurrGroup().getGroupFullName())) {
                Log.i(TAG, "SpeakerManager.changeSpeakerSelection(), old group exist.");
                SpeakerManager.changeSpeakerSelection(groupList.get(i), true);
                break;
            } else {
              // 判断是否改名或者分组
                if (i == groupList.size() - 1) {
                    Log.i(TAG, "index 1: " + SpeakerMainFragment.speakerGroupingPosition + ", index 2: " + SpeakerMainFragment.getCheckIndex());
                    // Case: the grouping position is a valid index and equals the check index. A
                    // non-empty pending rename name selects the group with that name and resets
                    // the name to empty; otherwise the group at the grouping position is chosen.
                    // If no group carries the pending name, nothing is selected and the name is
                    // kept.
                    if (SpeakerMainFragment.speakerGroupingPosition < groupList.size() && SpeakerMainFragment.speakerGroupingPosition == SpeakerMainFragment.getCheckIndex()) {
                        // 判断是否改名或者分组
                        Log.i(TAG, "SpeakerMainFragment.speakerRenameGroupNewName: " + SpeakerMainFragment.speakerRenameGroupNewName);
                        if (SpeakerMainFragment.speakerRenameGroupNewName != null && !SpeakerMainFragment.speakerRenameGroupNewName.equals("")) {
                            for (int j = 0; j < groupList.size(); j++) {
                                if (groupList.get(j).getGroupFullName().equals(SpeakerMainFragment.speakerRenameGroupNewName)) {
                                    Log.i(TAG, "SpeakerManager.changeSpeakerSelection(), has rename or grouping, choose group: " + SpeakerMainFragment.speakerRenameGroupNewName);
                                    SpeakerManager.changeSpeakerSelection(groupList.get(j), true);
                                    SpeakerMainFragment.speakerRenameGroupNewName = "";
                                    break;
                                }
                            }
                        } else {
                            Log.i(TAG, "SpeakerManager.changeSpeakerSelection(), not rename or grouping, choose original index group.");
                            SpeakerManager.changeSpeakerSelection(groupList.get(SpeakerMainFragment.speakerGroupingPosition), true);
                        }
                    } else {
                        // Here the position is either out of range or differs from the check
                        // index. Example with three groups: position 4 and check index 2 differ,
                        // and index 2 is in range, so group 2 is chosen; with check index 5
                        // instead, group 0 is chosen.
                        Log.i(TAG, "index 1 >= index 2 or index 1 != index 2");
                        // Equal but out of range: only a pending rename name can select a specific
                        // group, and without one group 0 is used.
                        if (SpeakerMainFragment.speakerGroupingPosition == SpeakerMainFragment.getCheckIndex()) {
                            if (SpeakerMainFragment.speakerRenameGroupNewName != null && !SpeakerMainFragment.speakerRenameGroupNewName.equals("")) {
                                for (int j = 0; j < groupList.size(); j++) {
                                    if (groupList.get(j).getGroupFullName().equals(SpeakerMainFragment.speakerRenameGroupNewName)) {
                                        Log.i(TAG, "index 1 >= index 2 or index 1 != index 2, " +
                                                "SpeakerManager.changeSpeakerSelection(), has grouping, choose group: " + SpeakerMainFragment.speakerRenameGroupNewName);
                                        SpeakerManager.changeSpeakerSelection(groupList.get(j), true);
                                        SpeakerMainFragment.speakerRenameGroupNewName = "";
                                        break;
                                    }
                                }
                            } else {
                                Log.i(TAG, "index 1 >= index 2 or index 1 != index 2, " +
                                        "SpeakerManager.changeSpeakerSelection(), choose group 0 as currGroup.");
                                SpeakerManager.changeSpeakerSelection(groupList.get(0), true);
                            }
                        } else {
                            if (SpeakerMainFragment.getCheckIndex() < groupList.size()) {
                                Log.i(TAG, "SpeakerManager.changeSpeakerSelection(), choose group " +
                                        SpeakerMainFragment.getCheckIndex() + " as currGroup.");
                                SpeakerManager.changeSpeakerSelection(groupList.get(SpeakerMainFragment.getCheckIndex()), true);
                            } else {
                                Log.i(TAG, "SpeakerManager.changeSpeakerSelection(), choose group 0 as currGroup.");
                                SpeakerManager.changeSpeakerSelection(groupList.get(0), true);
                            }

                        }
                    }
                }

            }
        }

        // The list is newly built by this call; it becomes a scene's groups only if the caller
        // passes it to setGroupList.
        return groupList;
    }

    /**
     * Returns true as soon as any group's isAirplayPlaying returns true, and false for an empty or
     * null group list.
     */
    public boolean isAirplayPlaying() {
        if (groupList == null) {
            Log.e(TAG, "<isAirplayPlaying> groupList is null");
            return false;
        }

        final int size = groupList.size();
        for (int i = 0; i < size; i++) {
            if (groupList.get(i).isAirplayPlaying()) {
                return true;
            }
        }
        return false;
    }
}
