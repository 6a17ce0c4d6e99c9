/*
 * Keeps the alarm list in one lazily created singleton, plus a separately held draft item.
 * generateNewAlarmItem fills the draft with default values. updateAlarmItem later writes an item
 * into the list, replacing the entry with the same id or appending it if none matches. Every
 * lookup scans the list in order and compares ids as strings.
 */
package com.oppo.swpcontrol.view.setup.utils;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmItemList {
    private static final String TAG = "AlarmItemList";

    /**
     * Draft slot written by generateNewAlarmItem or setNewAlarmItem; it stays null until one of
     * them runs.
     */
    private AlarmItem newAlarmItem = null;
    /**
     * Starts as an empty ArrayList. setAlarmItems swaps in the caller's own list, which from then
     * on is changed in place by updateAlarmItem.
     */
    private List<AlarmItem> alarmItems = null;

    private static AlarmItemList alarmItemList;


    private AlarmItemList() {
        alarmItems = new ArrayList<AlarmItem>();
    }

    /**
     * Synchronized, so concurrent first calls still produce only one instance.
     */
    public static synchronized AlarmItemList getInstance() {
        if (alarmItemList == null) {
            alarmItemList = new AlarmItemList();
        }

        return alarmItemList;
    }

    public AlarmItem getNewAlarmItem() {
        return this.newAlarmItem;
    }

    public void setNewAlarmItem(AlarmItem newAlarmItem){
        this.newAlarmItem = newAlarmItem;
    }
    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }

    /**
     * Returns the first item whose id equals the argument. When nothing matches, it logs a warning
     * and returns null, so callers must check the result. An item with a null id makes the scan
     * throw.
     */
    public AlarmItem getAlarmItemById(String id) {
        for (int i = 0; i < alarmItems.size(); i++) {
            if (alarmItems.get(i).getId().equals(id)) {
                return alarmItems.get(i);
            }
        }
        Log.w("AlarmItemList", "getAlarmItemById failed.");
        return null;
    }
    /**
     * Replaces only the first item with a matching id. An unmatched id is appended at the end, so
     * this one call handles both edits and inserts.
     */
    public void updateAlarmItem(AlarmItem alarmItem) {
        for (int i = 0; i < alarmItems.size(); i++) {
            if (alarmItems.get(i).getId().equals(alarmItem.getId())) {
                alarmItems.set(i, alarmItem);
                return;
            }
        }

        addAlarmItem(alarmItem);
    }
    private void addAlarmItem(AlarmItem alarmItem) {
        alarmItems.add(alarmItem);
    }
    
    /**
     * Defaults: the current local hour and minute, no repeat days, audio name "0" of the default
     * type (the first ringtone), duration 30, volume 25, and an id from the current milliseconds.
     * The speaker comes from SpeakerManager's selected speaker; if none is selected, the item
     * keeps its empty SpeakerInfo.
     */
    public void generateNewAlarmItem(){
        AlarmItem alarmItem = new AlarmItem();
        Time time=new Time();
        time.setToNow();
        alarmItem.setTime(new AlarmItem.AlarmTime(time.hour, time.minute));
        SpeakerClass selectedSpeaker = SpeakerManager.getSelectedSpeaker();
        if(selectedSpeaker != null){
            SpeakerInfo speakerInfo = new SpeakerInfo(selectedSpeaker.getSpeakerFullName(), selectedSpeaker.getMac_addr(), false);
            alarmItem.setSpeaker(speakerInfo);  
        }
        boolean[]  frequency = {false,false,false,false,false,false,false};
        alarmItem.setFrequency(frequency);
        Context context = ApplicationManager.getInstance();
        context.getResources().getStringArray(R.array.ringtones);
        alarmItem.setAudioName("0"); 
        alarmItem.setAudioType(AlarmItem.AUDIO_TYPE_DEFAULT);
        alarmItem.setDuration(30);
        alarmItem.setId(String.valueOf(System.currentTimeMillis()));
        alarmItem.setVolume(25);
        this.setNewAlarmItem(alarmItem);
    }
    public boolean isContainItem(AlarmItem alarmItem) {

        return false;
    }
}
