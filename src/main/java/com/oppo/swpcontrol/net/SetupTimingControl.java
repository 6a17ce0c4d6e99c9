/*
 * Builds the parameter maps for timed-play requests and passes them to the inherited
 * sendGetCommand; nothing is stored between calls. Most requests go to one setup path, and
 * setupEventType picks the operation. The app-time request uses its own path and carries the
 * phone's current local date and time plus a "±HH:MM" string from getTimeZone. Every request map
 * starts with a connectId built from the phone's local IP and a fixed port.
 */
package com.oppo.swpcontrol.net;

import android.text.format.Time;
import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.view.setup.utils.TimingItem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;

/**
 * 闹钟相关
 */
public class SetupTimingControl extends HttpRequest {

	/**
	 * Shared path for every request here except the app-time one; the setupEventType value in the
	 * map tells the operations apart.
	 */
	private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";

	private static final String TAG = "SetupTimingControl";
	
	private static final String REQUEST_SAVE_TIMING_INFO = "saveTimingPlay";
	private static final String REQUEST_GET_TIMING_PLAY_LIST = "getTimingPlayList";
	private static final String REQUST_SEND_APPTIME_COMMAND = "/apptimeeventcommand";
	private static final String REQUEST_START_TIMING_PLAY = "startTimingPlay";
	private static final String REQUEST_STOP_TIMING_PLAY = "stopTimingPlay";
	private static final String REQUEST_DELETE_TIMING_PLAY = "deleteTimingPlay";
	private static final String REQUEST_UPDATE_TIMING_PLAY = "updateTimingPlay";

	private static final String REQUEST_GET_TIMING_PLAY_REMAINING_TIME = "getTimingPlayRemainingTime";
	
	
	/**
	 * The whole TimingItem goes into the map as one value, so its fields reach the request in
	 * whatever form sendGetCommand serializes the map; the returned Future is dropped, so the
	 * caller cannot wait on this request.
	 */
	public static void saveTimingInfoCommand(TimingItem timingItem) {	
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		map.put("timingInfo", timingItem);
		map.put("setupEventType", REQUEST_SAVE_TIMING_INFO);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, map, false);
	}
	
	public static void getTimingPlayListCommand() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		map.put("setupEventType", REQUEST_GET_TIMING_PLAY_LIST);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, map, false);
	}
	
	
	
	// 手机时区
	public static String getTimeZone() {
		// Builds a "±HH:MM" offset from the default zone's raw offset and adds one hour when
		// daylight time is in effect now; for example, +8h gives "08:00", and -3h30m gives hour -3
		// and minute 30, then "-03:30".
		TimeZone tz = TimeZone.getDefault();
		int rawOffset = tz.getRawOffset();
		int hour = rawOffset / (60 * 60 * 1000);
		int minute = (rawOffset - (hour * 60 * 60 * 1000)) / (60 * 1000);
		// Integer division truncates toward zero, so a negative offset leaves negative minutes;
		// the sign is dropped here because the hour already carries it.
		minute = minute < 0 ? -minute : minute;
		if (tz.inDaylightTime(new Date(System.currentTimeMillis()))) {
			hour = hour + 1;
		}
		String timeZone = "";
		// Hours from -1 to -9 get a zero pad after the minus sign, lower hours print as they are,
		// and zero prints as "00" with no sign.
		if (hour < 0) {
			if (hour > -10) {
				timeZone = timeZone + "-0" + -hour;
			} else {
				timeZone = timeZone + hour;
			}
		} else {
			if (hour > 0) {
				if (hour < 10) {
					timeZone = timeZone + "0" + hour;
				} else {
					timeZone = timeZone + hour;
				}
			} else {
				timeZone = timeZone + "00";
			}
		}
		timeZone = timeZone + ":";
		if (minute < 10) {
			timeZone = timeZone + "0" + minute;
		} else {
			timeZone = timeZone + minute;
		}
		Log.d(TAG, "timeZone = " + timeZone);
		return timeZone;
	}
	
	
	public static Future sendAppTimeToSpeakerCommand() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		
		// android.text.format.Time counts months from 0, hence the +1; all fields come from one
		// setToNow snapshot, so they agree with each other.
		Time now = new Time();
		now.setToNow();
		int yearInt = now.year;
		int monthInt = 1 + now.month;
		int dayInt = now.monthDay;		
		int hourInt = now.hour;
		int minuteInt = now.minute;
		int secondInt = now.second;
		
		
		String currentTimeZone = getTimeZone();		
				
		map.put("year", yearInt);
		map.put("month", monthInt);
		map.put("day", dayInt);
		map.put("hour", hourInt);
		map.put("minute", minuteInt);
		map.put("second", secondInt);
		
		map.put("timeZone", currentTimeZone);

		Log.d(TAG, "send REQUST_SEND_APPTIME_COMMAND" );
		// Unlike the other requests here, this one returns the Future, so a caller can wait for
		// the send.
		return sendGetCommand(REQUST_SEND_APPTIME_COMMAND, map, false);
	}
	
	
	public static void startTimingPlayCommand(TimingItem timingItem) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		// getSpeaker() is dereferenced, so the item must have a speaker; start, stop and delete
		// all name a timer by speaker name, MAC and id.
		map.put("speakerName",timingItem.getSpeaker().getSpeakerName());
		map.put("speakerMac",timingItem.getSpeaker().getSpeakerMac());
		map.put("id",timingItem.getId());
		map.put("setupEventType", REQUEST_START_TIMING_PLAY);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, map, false);
	}
	
	public static void stopTimingPlayCommand(TimingItem timingItem) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		map.put("speakerName",timingItem.getSpeaker().getSpeakerName());
		map.put("speakerMac",timingItem.getSpeaker().getSpeakerMac());
		map.put("id",timingItem.getId());
		map.put("setupEventType", REQUEST_STOP_TIMING_PLAY);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, map, false);
	}
	

	public static void deleteTimingPlayCommand(List<TimingItem> list) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		map.put("setupEventType", REQUEST_DELETE_TIMING_PLAY);
		// One small map per item, in list order, holding only speaker name, MAC and id; an empty
		// list sends an empty timingList array.
		Map<String, Object>[] timingList = new Map[list.size()];
		for (int i=0; i<list.size(); i++) {
			Map<String, Object> tempMap = new HashMap<String, Object>();
			tempMap.put("speakerName", list.get(i).getSpeaker().getSpeakerName());
			tempMap.put("speakerMac", list.get(i).getSpeaker().getSpeakerMac());
			tempMap.put("id", list.get(i).getId());
			timingList[i] = tempMap;
		}
		
		map.put("timingList", timingList);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, map, false);
	}
	
	public static void updateTimingPlayCommand(String groupName, int duration) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		map.put("groupName", groupName);
		map.put("duration", duration);
		map.put("setupEventType", REQUEST_UPDATE_TIMING_PLAY);
		// The only request here that passes true as the third argument to sendGetCommand.
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, map, true);
	}
	
	public static void getTimingPlayRemainingTimeCommand() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		map.put("setupEventType", REQUEST_GET_TIMING_PLAY_REMAINING_TIME);
		sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, map, false);
	}
}
