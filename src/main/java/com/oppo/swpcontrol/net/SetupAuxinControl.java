/*
 * Reads and changes a speaker's AUX-in settings: auto-play on or off, input device type and
 * default play mode. Each method targets one speaker by full name and MAC, sets "setupEventType",
 * and sends through sendGetCommand on "/setupcommand". The three get requests pass false; the
 * open, close and set requests pass true. No state is shared between calls.
 */
package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;

import java.util.HashMap;
import java.util.Map;

public class SetupAuxinControl extends HttpRequest {
    private static final String TAG = "SetupAuxinControl";

    private static final String REQUEST_SETUP_CONTROL_COMMAND = "/setupcommand";
    private static final String REQUEST_OPEN_AUXIN_AUTO_PLAY = "openAuxInAutoplay";
    private static final String REQUEST_CLOSE_AUXIN_AUTO_PLAY = "closeAuxInAutoplay";
    private static final String REQUEST_GET_AUXIN_AUTO_PLAY_STATE = "getAuxInAutoplayState";
    private static final String REQUEST_GET_AUXIN_INPUT = "getAuxInInput";
    private static final String REQUEST_SET_AUXIN_INPUT = "setAuxInInput";
    private static final String REQUEST_GET_AUXIN_INFO = "getAuxInInfo";
    private static final String REQUEST_SET_AUXIN_PLAYMODE = "setAuxInPlayMode";

    /**
     * Open and close differ only in the event name, and both pass true.
     */
    public static void openSpeakerAuxinAutoPlayCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_OPEN_AUXIN_AUTO_PLAY);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    public static void closeSpeakerAuxinAutoPlayCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_CLOSE_AUXIN_AUTO_PLAY);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    /**
     * A query: it sends no value, only the speaker and the event name.
     */
    public static void getSpeakerAuxinAutoPlayStateCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_GET_AUXIN_AUTO_PLAY_STATE);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    public static void getSpeakerAuxinInputCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_GET_AUXIN_INPUT);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    /**
     * The deviceType number goes to the receiver unchanged. Valid values are not checked here.
     */
    public static void setSpeakerAuxinInputCommand(SpeakerClass speaker, int deviceType) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("deviceType", deviceType);
        args.put("setupEventType", REQUEST_SET_AUXIN_INPUT);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }

    public static void getSpeakerAuxinInfoCommand(SpeakerClass speaker) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("setupEventType", REQUEST_GET_AUXIN_INFO);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, false);
        return;
    }

    /**
     * The mode is sent under "defaultPlayMode", not under its parameter name. The receiver reads
     * that key.
     */
    public static void setSpeakerAuxinPlayModeCommand(SpeakerClass speaker, int mode) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
        args.put("speakerName", speaker.getSpeakerFullName());
        args.put("speakerMac", speaker.getMac_addr());
        args.put("defaultPlayMode", mode);
        args.put("setupEventType", REQUEST_SET_AUXIN_PLAYMODE);

        sendGetCommand(REQUEST_SETUP_CONTROL_COMMAND, args, true);
        return;
    }
}
