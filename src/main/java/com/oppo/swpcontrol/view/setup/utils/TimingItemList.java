/*
 * Keeps one shared list of timing items, seeded with three samples, plus a separately held draft
 * item. generateNewTimingItem builds the draft with default values, and getNewTimingItem returns
 * null until it has been called. updateTimingItem stores an edited item by id, replacing the entry
 * with that id or appending it. Lookups call equals on each stored item's id.
 */
package com.oppo.swpcontrol.view.setup.utils;

import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.setup.utils.TimingItem.TimingTime;

import java.util.ArrayList;
import java.util.List;

public class TimingItemList {
	
	private static final String TAG = "TimingItemList";
	private TimingItem newTimingItem = null;
	private List<TimingItem> timingItems = null;
	
	private static TimingItemList list = null;
	public static synchronized TimingItemList getInstance() {
		if(list == null){
			list = new TimingItemList();
		}
		return list;
	}
	private TimingItemList() {
		timingItems = new ArrayList<TimingItem>();
		addFakeTimingData();
	}
	
	
	public TimingItem getNewTimingItem() {
		return newTimingItem;
	}
	public void setNewTimingItem(TimingItem newTimingItem) {
		this.newTimingItem = newTimingItem;
	}
	public List<TimingItem> getTimingItems() {
		return timingItems;
	}
	public void setTimingItems(List<TimingItem> timingItems) {
		this.timingItems = timingItems;
	}
	/**
	 * Scans the list in order and returns the first item whose id equals the argument, or null
	 * when none matches or the list is empty.
	 */
	public TimingItem getTimingItemById(String id) {
		for(int i=0;i<timingItems.size();i++){
			if(timingItems.get(i).getId().equals(id)){
				return timingItems.get(i);
			}
		}
		return null;
		
	}
	public TimingItem getTimingItemCopyById(String id) {
		TimingItem timingItem = new TimingItem();
		for(int i=0;i<timingItems.size();i++){
			if(timingItems.get(i).getId().equals(id)){
				return timingItems.get(i);
			}
		}
		return null;
		
	}
	/**
	 * 设定时器更新
	 * @param tempItem
	 */
	public void updateTimingItem(TimingItem tempItem){
		// Only the first match is replaced: with ids "a", "b", "a", updating "a" changes index 0
		// and leaves index 2. If no id matches, the item is appended at the end.
		for(int i=0;i<timingItems.size();i++){
			if(timingItems.get(i).getId().equals(tempItem.getId())){
				timingItems.set(i, tempItem);
				return;
			}
		}
		addTimingItem(tempItem);
	}
	public void addTimingItem(TimingItem item) {
		timingItems.add(item);
	}
	
	/**
	 * The draft is not put in the list; it joins the list only when passed to updateTimingItem or
	 * addTimingItem. Its id is the current time in milliseconds.
	 */
	public void generateNewTimingItem() {
		TimingItem item = new TimingItem();
		item.setTime(new TimingTime(7, 30,0));
		SpeakerClass speaker = SpeakerManager.getSelectedSpeaker();
		if(speaker != null){
			item.setSpeaker(new SpeakerInfo(speaker.getSpeakerFullName(),speaker.getMac_addr(),false));
		}
		item.setAudioName("我喜爱的歌单");
		item.setId(String.valueOf(System.currentTimeMillis()));
		item.setVolume(25);
		setNewTimingItem(item);
	}
	
	/**
	 * The same three samples as in TimingAlarmList: 7:30, 8:30 and 13:30 on speakers "1", "2" and
	 * "4".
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
