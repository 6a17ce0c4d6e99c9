/*
 * Keeps one shared pair of lists, alarm items and timing items, each seeded with three sample
 * entries when the singleton is first built, and builds default items for new entries. The getters
 * return the stored lists themselves, so changes a caller makes go straight into the shared state,
 * and the setters swap in whole lists. The default builders return fresh items without adding them
 * to either list.
 */
package com.oppo.swpcontrol.view.setup.utils;

import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem.AlarmTime;
import com.oppo.swpcontrol.view.setup.utils.TimingItem.TimingTime;

import java.util.ArrayList;
import java.util.List;

public class TimingAlarmList {
	
	private static final String TAG = "TimingAlarmList";
	
	private List<AlarmItem> alarmItems = null;
	private List<TimingItem> timingItems = null;
	
	private static TimingAlarmList list = null;
	/**
	 * Creates the single instance lazily under the class lock; the first call also seeds the
	 * sample data.
	 */
	public static synchronized TimingAlarmList getInstance() {
		if(list == null){
			list = new TimingAlarmList();
		}
		return list;
	}
	private TimingAlarmList() {
		alarmItems = new ArrayList<AlarmItem>();
		timingItems = new ArrayList<TimingItem>();
		// Both lists must exist before the seed methods add to them.
		addFakeAlarmData();
		addFakeTimingData();
	}
	
	
	
	public List<AlarmItem> getAlarmItems() {
		return alarmItems;
	}
	public void setAlarmItems(List<AlarmItem> alarmItems) {
		this.alarmItems = alarmItems;
	}
	public List<TimingItem> getTimingItems() {
		return timingItems;
	}
	public void setTimingItems(List<TimingItem> timingItems) {
		this.timingItems = timingItems;
	}
	
	
	/**
	 * Defaults are 7:30, no flag set in the seven-entry frequency array, a single-space audio
	 * name, duration 30 and volume 25. The id comes from the current time in milliseconds, so two
	 * items made in the same millisecond share an id.
	 */
	public AlarmItem getDefaultAlarmItem() {
		AlarmItem alarmItem = new AlarmItem();
		alarmItem.setTime(new AlarmTime(7, 30));
		SpeakerClass speaker = SpeakerManager.getSelectedSpeaker();
		// With no selected speaker, the item keeps whatever speaker AlarmItem starts with.
		if(speaker != null){
			alarmItem.setSpeaker(new SpeakerInfo(speaker.getSpeakerFullName(),speaker.getMac_addr(),false));
		}
		alarmItem.setFrequency((new boolean[] {false,false,false,false,false,false,false}));
		alarmItem.setAudioName(" ");
		alarmItem.setDuration(30);
		alarmItem.setId(String.valueOf(System.currentTimeMillis()));
		alarmItem.setVolume(25);
		return alarmItem;
	}
	/**
	 * Same defaults as the alarm item, with seconds 0 and no duration or frequency.
	 */
	public TimingItem getDefaultTimingItem() {
		TimingItem timingItem = new TimingItem();
		timingItem.setTime(new TimingItem.TimingTime(7, 30,0));
		SpeakerClass speaker = SpeakerManager.getSelectedSpeaker();
		if(speaker != null){
			timingItem.setSpeaker(new SpeakerInfo(speaker.getSpeakerFullName(),speaker.getMac_addr(),false));
		}
		timingItem.setAudioName(" ");
		timingItem.setId(String.valueOf(System.currentTimeMillis()));
		timingItem.setVolume(25);
		return timingItem;
	}
	
	/**
	 * Three alarms at 7:30, 8:30 and 13:30, on speakers named "1", "2" and "4" with MAC string
	 * "aa"; the second has all seven frequency flags set, the first one flag and the third two.
	 */
	private void addFakeAlarmData() {
		AlarmItem alarmItem = new AlarmItem();
		AlarmTime time = new AlarmTime(7,30);
		alarmItem.setTime(time);
		alarmItem.setSpeaker(new SpeakerInfo("1", "aa",false));
		boolean[] frequency = new boolean[] {false,false,false,true,false,false,false};
		alarmItem.setFrequency(frequency);
		
		AlarmItem alarmItem2 = new AlarmItem();
		AlarmTime time2 = new AlarmTime(8, 30);
		alarmItem2.setTime(time2);
		alarmItem2.setSpeaker(new SpeakerInfo("2", "aa",false));
		boolean[] frequency2 = new boolean[] {true,true,true,true,true,true,true};
		alarmItem2.setFrequency(frequency2);
		
		AlarmItem alarmItem3 = new AlarmItem();
		AlarmTime time3 = new AlarmTime(13, 30);
		alarmItem3.setTime(time3);
		alarmItem3.setSpeaker(new SpeakerInfo("4", "aa",false));
		boolean[] frequency3 = new boolean[] {false,true,false,true,false,false,false};
		alarmItem3.setFrequency(frequency3);
		
		alarmItems.add(alarmItem);
		alarmItems.add(alarmItem2);
		alarmItems.add(alarmItem3);
	}
	/**
	 * Three timing items with the same times and speakers as the sample alarms; no id, volume or
	 * audio name is set here.
	 */
	private void addFakeTimingData() {
		TimingItem timingItem = new TimingItem();
		TimingTime time = new TimingTime(7,30,0);
		timingItem.setTime(time);
		timingItem.setSpeaker(new SpeakerInfo("1", "aa",false));
		
		TimingItem timingItem2 = new TimingItem();
		TimingTime time2 = new TimingTime(8, 30,0);
		timingItem2.setTime(time2);
		timingItem2.setSpeaker(new SpeakerInfo("2", "aa",false));
		
		TimingItem timingItem3 = new TimingItem();
		TimingTime time3 = new TimingTime(13, 30,0);
		timingItem3.setTime(time3);
		timingItem3.setSpeaker(new SpeakerInfo("4", "aa",false));
		
		timingItems.add(timingItem);
		timingItems.add(timingItem2);
		timingItems.add(timingItem3);
	}

}
