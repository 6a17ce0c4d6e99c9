/*
 * Sends alarm (clock) requests over the same "/setupcommand" path, using a connectId made from the
 * local IP and ":14361" plus an event name under "setupEventType". The two list queries pass false
 * to sendGetCommand; save, turn on, turn off and delete pass true. No state is kept between calls.
 */
package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupAlarmControl extends HttpRequest {
    private static final String TAG = "SetupAlarmControl";

    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";

    private static final String REQUEST_GET_ALARM_AUDIO_LIST = "getClockAudioList";
    private static final String REQUEST_SAVE_ALARM_INFO = "saveClockInfo";
    private static final String REQUEST_TURN_OFF_ALARM = "closeClock";
    private static final String REQUEST_TURN_ON_ALARM = "openClock";
    private static final String REQUEST_DELETE_ALARM = "deleteClock";
    private static final String REQUEST_GET_ALARM_LIST = "getClockList";

    public static void getAlarmAudioListCommand() {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("setupEventType", REQUEST_GET_ALARM_AUDIO_LIST);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    /**
     * The whole AlarmItem object is placed under "clockInfo". Its wire form is whatever
     * sendGetCommand makes of that object.
     */
    public static void saveAlarmInfoCommand(AlarmItem item) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("clockInfo", item);

        args.put("setupEventType", REQUEST_SAVE_ALARM_INFO);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Identifies the speaker through the item's own speaker record (getSpeakerName and
     * getSpeakerMac), not through a SpeakerClass. The item and its speaker must be non-null.
     */
    public static void turnOffAlarmCommand(AlarmItem item) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", item.getSpeaker().getSpeakerName());
        args.put("speakerMac", item.getSpeaker().getSpeakerMac());
        args.put("id", item.getId());
        args.put("setupEventType", REQUEST_TURN_OFF_ALARM);
        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Mirrors turnOffAlarmCommand field for field; only the event name differs.
     */
    public static void turnOnAlarmCommand(AlarmItem item) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", item.getSpeaker().getSpeakerName());
        args.put("speakerMac", item.getSpeaker().getSpeakerMac());
        args.put("id", item.getId());
        args.put("setupEventType", REQUEST_TURN_ON_ALARM);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Deletes several alarms in one request. The array is sized to the list, and each slot holds
     * that alarm's speaker name, speaker MAC and its id under "clockId" (not "id" as in on/off).
     * For example, two alarms give an array of length 2. An empty list sends an empty array.
     */
    public static void deleteAlarmCommand(List<AlarmItem> itemlist) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("setupEventType", REQUEST_DELETE_ALARM);
        Map[] clockList = new Map[itemlist.size()];
        for (int i = 0; i < itemlist.size(); i++) {
            Map<String, Object> _alarm = new HashMap<String, Object>();
            _alarm.put("speakerName", itemlist.get(i).getSpeaker().getSpeakerName());
            _alarm.put("speakerMac", itemlist.get(i).getSpeaker().getSpeakerMac());
            _alarm.put("clockId", itemlist.get(i).getId());
            clockList[i] = _alarm;
        }
        args.put("clockList", clockList);
        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    public static void getAlarmListCommand() {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("setupEventType", REQUEST_GET_ALARM_LIST);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }
}
