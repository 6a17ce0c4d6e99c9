/*
 * Builds speaker setup requests and hands each one to the inherited sendGetCommand with the
 * "/setupcommand" path. Every static method fills a fresh argument map with a connectId (this
 * device's local IP joined to ":14361"), the action name under "setupEventType", and any speaker
 * or parameter fields. No state is kept between calls, so the methods can be called in any order.
 * Most single-speaker commands name the target by full name and MAC, while the Multi variants send
 * only a "speakerMacList". Account, network, time, factory-reset and about-info requests pass
 * false as the last argument; reset, restart and fault requests pass true.
 */
package com.oppo.swpcontrol.net;

import android.text.format.Time;
import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.view.setup.utils.SpeakerTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupAdvancedControl extends HttpRequest {
    private static final String TAG = "SetupAdvancedControl";

    /**
     * One path serves every request in this class; the receiver tells actions apart only by the
     * "setupEventType" value, so each constant below must match the name the receiver expects.
     */
    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";

    private static final String REQUEST_GET_ACCOUNT = "getAccount";
    private static final String REQUEST_DELETE_ACCOUNT = "deleteAccount";

    private static final String REQUEST_GET_WIFI_LIST = "getWifiList";
    private static final String REQUEST_CONNECT_WIFI_LIST = "connectWifi";
    private static final String REQUEST_CONNECT_CABLE = "wiredConnection";

    private static final String REQUEST_SET_TIME_BY_INTERNET = "setTimeByInternet";
    private static final String REQUEST_CLOSE_SET_TIME_BY_INTERNET = "closeSetTimeByInternet";
    private static final String REQUEST_GET_TIME_INFO = "getTimeInfo";
    private static final String REQUEST_SET_TIME = "setTime";

    private static final String REQUEST_FACTORY_RESET = "factoryReset";

    private static final String REQUEST_GET_ABOUT_INFO = "getAboutInfo";

    private static final String REQUEST_RESET_SPEAKER = "resetSpeaker";
    private static final String REQUEST_CHECK_FAULT = "checkFault";
    private static final String REQUEST_SAVE_FAULT = "saveFault";
    /**
     * Both cancel methods send this single event. The one-speaker form wraps its MAC in a
     * one-element list so that the request has the same shape either way.
     */
    private static final String REQUEST_CANCEL_FAULT_SEND = "cancleSendingFaultMulti";
    private static final String REQUEST_RESTART_SPEAKER = "restartSpeaker";
    private static final String REQUEST_CHECK_FAULT_MULTI = "checkFaultMulti";
    private static final String REQUEST_SAVE_FAULT_MULTI = "saveFaultMulti";
    private static final String REQUEST_RESET_SPEAKER_MULTI = "resetSpeakerMulti";
    private static final String REQUEST_RESTART_SPEAKER_MULTI = "restartSpeakerMulti";

    /**
     * Sends only the connectId and the event type, with no speaker fields, so the request does not
     * target a particular speaker.
     */
    public static void getAccountCommand() {
        Map<String, Object> args = new HashMap<String, Object>();
        // Each method builds the connectId the same way, inline. Changing the port or the format
        // here leaves every other method sending the old value.
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("setupEventType", REQUEST_GET_ACCOUNT);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    /**
     * The caller's list goes into the map under "acountList" without any checks. An empty list is
     * sent as an empty list.
     */
    public static void deleteAccountCommand(List<String> accountNameList) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("acountList", accountNameList);
        args.put("setupEventType", REQUEST_DELETE_ACCOUNT);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    public static void getWifiListCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_GET_WIFI_LIST);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    /**
     * The ssid, the numeric auth value and the password are passed through unchanged. Any
     * validation has to happen in the caller.
     */
    public static void connectWifiCommand(SpeakerClass speaker, String ssid, int auth, String pwd) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("ssid", ssid);
        args.put("auth", auth);
        args.put("password", pwd);
        args.put("setupEventType", REQUEST_CONNECT_WIFI_LIST);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    public static void connectCableCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_CONNECT_CABLE);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    public static void setTimeByInternetCommand() {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("setupEventType", REQUEST_SET_TIME_BY_INTERNET);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    public static void closeSetTimeByInternetCommand() {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("setupEventType", REQUEST_CLOSE_SET_TIME_BY_INTERNET);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    /**
     * Reads the phone's current wall-clock time and splits it into nested "date" and "time" maps.
     * It sends these with the time-zone string taken from SetupTimingControl.
     */
    public static void setTimeCommand() {
        Log.d(TAG, "setTimeCommand");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        Time t = new Time();
        // A Time built with no arguments uses the device's default time zone, so the fields below
        // are local time, not UTC.
        t.setToNow();

        Map<String, Object> _date = new HashMap<String, Object>();
        int year = t.year;
        // Time.month runs from 0 to 11. For example, March is stored as 2 and sent as 3, so
        // removing the +1 would shift every date back one month.
        int month = t.month + 1;
        int day = t.monthDay;
        _date.put("year", year);
        _date.put("month", month);
        _date.put("day", day);
        Map<String, Object> _time = new HashMap<String, Object>();
        int hour = t.hour;
        int min = t.minute;
        int sec = t.second;
        _time.put("hour", hour);
        _time.put("minute", min);
        _time.put("second", sec);
        // The zone string is read once and used in two places: it goes into the request and it is
        // passed to SpeakerTime.init. This keeps the two from diverging.
        String timeZone = SetupTimingControl.getTimeZone();
        args.put("timeZone", timeZone);
        args.put("date", _date);
        args.put("time", _time);

        args.put("setupEventType", REQUEST_SET_TIME);

        // SpeakerTime is initialised before the request is sent. The log lines only read back its
        // display strings and do not affect the request.
        SpeakerTime.init(timeZone);
        Log.d("SpeakerTime timezone: ", SpeakerTime.getDisplayTimeZone());
        Log.d("SpeakerTime date: ", SpeakerTime.getDisplayDate());
        Log.d("SpeakerTime time: ", SpeakerTime.getDisplayTime());

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    public static void getTimeInfoCommand() {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("setupEventType", REQUEST_GET_TIME_INFO);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    /**
     * Targets one speaker by full name and MAC and adds no other parameters.
     */
    public static void setFactoryResetCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_FACTORY_RESET);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    public static void getAboutInfoCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_GET_ABOUT_INFO);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    /**
     * The type value goes to the receiver without any range check. This is one of the requests
     * that passes true to sendGetCommand.
     */
    public static void resetSpeakerCommand(SpeakerClass speaker, int type) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("type", type);
        args.put("setupEventType", REQUEST_RESET_SPEAKER);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    public static void checkSpeakerFaultCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_CHECK_FAULT);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    public static void saveSpeakerFaultCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_SAVE_FAULT);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Builds a one-element MAC list and reuses the Multi cancel event. The receiver therefore sees
     * the same request as cancelSpeakerFaultMultiSendCommand called with a single MAC.
     */
    public static void cancelSpeakerFaultSendCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        String conId = DlnaIpHelper.getMyLocalIP() + ":14361";
        List<String> macList = new ArrayList<String>();
        macList.add(speaker.getMac_addr());
        args.put("connectId", conId);
        args.put("speakerMacList", macList);
        args.put("setupEventType", REQUEST_CANCEL_FAULT_SEND);
        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Unlike most single-speaker commands, this one sends only the MAC, with no speaker name.
     */
    public static void restartSpeakerCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_RESTART_SPEAKER);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Collects the MACs in list order and keeps any duplicates. An empty list sends an empty
     * "speakerMacList". A null list throws NullPointerException in the loop before anything is
     * sent.
     */
    public static void checkSpeakerFaultMultiCommand(List<SpeakerClass> sl) {
        Map<String, Object> args = new HashMap<String, Object>();
        String conId = DlnaIpHelper.getMyLocalIP() + ":14361";
        List<String> macList = new ArrayList<String>();
        for (SpeakerClass s : sl) {
            macList.add(s.getMac_addr());
        }
        args.put("connectId", conId);
        args.put("speakerMacList", macList);
        args.put("setupEventType", REQUEST_CHECK_FAULT_MULTI);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Takes the MACs directly rather than speaker objects, so the caller must already have them.
     */
    public static void saveSpeakerFaultMultiCommand(List<String> macList) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerMacList", macList);
        args.put("setupEventType", REQUEST_SAVE_FAULT_MULTI);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Same event as the single-speaker cancel, but the caller supplies the MAC list.
     */
    public static void cancelSpeakerFaultMultiSendCommand(List<String> macList) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerMacList", macList);
        args.put("setupEventType", REQUEST_CANCEL_FAULT_SEND);
        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Builds the MAC list the same way as checkSpeakerFaultMultiCommand. One type value applies to
     * all the listed speakers.
     */
    public static void resetSpeakerMultiCommand(List<SpeakerClass> sl, int type) {
        Map<String, Object> args = new HashMap<String, Object>();
        String conId = DlnaIpHelper.getMyLocalIP() + ":14361";
        List<String> macList = new ArrayList<String>();
        for (SpeakerClass s : sl) {
            macList.add(s.getMac_addr());
        }
        args.put("connectId", conId);
        args.put("speakerMacList", macList);
        args.put("type", type);
        args.put("setupEventType", REQUEST_RESET_SPEAKER_MULTI);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * Sends only the MAC list. The speakers are restarted as a group in one request, not one
     * request each.
     */
    public static void restartSpeakerMultiCommand(List<SpeakerClass> sl) {
        Map<String, Object> args = new HashMap<String, Object>();
        String conId = DlnaIpHelper.getMyLocalIP() + ":14361";
        List<String> macList = new ArrayList<String>();
        for (SpeakerClass s : sl) {
            macList.add(s.getMac_addr());
        }
        args.put("connectId", conId);
        args.put("speakerMacList", macList);
        args.put("setupEventType", REQUEST_RESTART_SPEAKER_MULTI);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }
}
