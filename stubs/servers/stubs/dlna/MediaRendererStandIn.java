/*
 * CyberLink hands each incoming control request to answer() through the listener set in the
 * constructor; answer() runs under the object's lock, rejects any InstanceID other than 0 and any
 * Channel other than Master, then changes or reports the fields that the synchronized getters
 * read, while fetch() reads the resource on its own daemon thread and takes the same lock only to
 * mark a failed fetch.
 */
package stubs.dlna;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.control.ActionListener;

/**
 * Stand-in for a DLNA media renderer on the LAN (what the app's renderer-control actions in
 * dlna/dmc/actions drive), built on the CyberLink library's device side: a MediaRenderer:1 with
 * AVTransport:1 (SetAVTransportURI, SetNextAVTransportURI, Play, Pause, Stop, Seek, Next, Previous,
 * SetPlayMode, GetMediaInfo, GetTransportInfo, GetPositionInfo, GetDeviceCapabilities,
 * GetTransportSettings, GetCurrentTransportActions), RenderingControl:1 (Get/SetVolume,
 * Get/SetMute on "Master", ListPresets, SelectPreset "FactoryDefaults") and ConnectionManager:1
 * (GetProtocolInfo, PrepareForConnection). It keeps one transport instance (0) with its real state:
 * current/next/previous URI and metadata, transport state, play mode, position (running on the
 * clock while playing), volume and mute. On Play it fetches the current URI over HTTP as a renderer
 * would (the bytes read are counted; a fetch that fails stops it with status ERROR_OCCURRED).
 * It answers SSDP on the interface given, and unicast M-SEARCH on host:ssdpPort (loopback carries
 * no multicast; the app's DlnaService searches there when the setting swp.dlna.search names it).
 *
 * Run: java -cp ... stubs.dlna.MediaRendererStandIn [friendlyName] [interface] [httpPort] [ssdpPort]
 */
public class MediaRendererStandIn {
    public static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RCS = "urn:schemas-upnp-org:service:RenderingControl:1";
    public static final String CM = "urn:schemas-upnp-org:service:ConnectionManager:1";
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final String SINK = "http-get:*:audio/mpeg:*,http-get:*:audio/mp4:*,http-get:*:audio/flac:*,"
            + "http-get:*:audio/wav:*,http-get:*:audio/ogg:*,http-get:*:audio/x-ms-wma:*,http-get:*:audio/x-ape:*";
    private static final List<String> PLAY_MODES = List.of("NORMAL", "SHUFFLE", "REPEAT_ONE", "REPEAT_ALL");
    private static final int DEFAULT_VOLUME = 20;

    private final Device device;
    private final String host;
    private DatagramSocket ssdpSocket;

    private String uri = "", meta = "", nextUri = "", nextMeta = "", prevUri = "", prevMeta = "";
    private String state = "NO_MEDIA_PRESENT", status = "OK", playMode = "NORMAL";
    private long positionMs, playingSince;
    private int volume = DEFAULT_VOLUME;
    private boolean mute;
    private volatile long fetchedBytes;
    private final List<String> connections = new ArrayList<String>();

    private MediaRendererStandIn(String friendlyName, String host, int httpPort) throws Exception {
        this.host = host;
        device = new Device();
        device.loadDescription(description(friendlyName));
        device.getService(AVT).loadSCPD(scpd(
                "SetAVTransportURI InstanceID,CurrentURI,CurrentURIMetaData >",
                "SetNextAVTransportURI InstanceID,NextURI,NextURIMetaData >",
                "GetMediaInfo InstanceID > NrTracks,MediaDuration,CurrentURI,CurrentURIMetaData,NextURI,NextURIMetaData,"
                        + "PlayMedium,RecordMedium,WriteStatus",
                "GetTransportInfo InstanceID > CurrentTransportState,CurrentTransportStatus,CurrentSpeed",
                "GetPositionInfo InstanceID > Track,TrackDuration,TrackMetaData,TrackURI,RelTime,AbsTime,RelCount,AbsCount",
                "GetDeviceCapabilities InstanceID > PlayMedia,RecMedia,RecQualityModes",
                "GetTransportSettings InstanceID > PlayMode,RecQualityMode",
                "GetCurrentTransportActions InstanceID > Actions",
                "Play InstanceID,Speed >", "Pause InstanceID >", "Stop InstanceID >", "Seek InstanceID,Unit,Target >",
                "Next InstanceID >", "Previous InstanceID >", "SetPlayMode InstanceID,NewPlayMode >"));
        device.getService(RCS).loadSCPD(scpd("ListPresets InstanceID > CurrentPresetNameList",
                "SelectPreset InstanceID,PresetName >", "GetVolume InstanceID,Channel > CurrentVolume",
                "SetVolume InstanceID,Channel,DesiredVolume >", "GetMute InstanceID,Channel > CurrentMute",
                "SetMute InstanceID,Channel,DesiredMute >"));
        device.getService(CM).loadSCPD(scpd("GetProtocolInfo > Source,Sink",
                "PrepareForConnection RemoteProtocolInfo,PeerConnectionManager,PeerConnectionID,Direction > "
                        + "ConnectionID,AVTransportID,RcsID"));
        device.setHTTPPort(httpPort);
        device.setActionListener(new ActionListener() {
            @Override
            public boolean actionControlReceived(Action action) {
                return answer(action);
            }
        });
    }

    /**
     * Starts a renderer on host (e.g. 127.0.0.1); httpPort is where CyberLink starts looking for a
     * free port, ssdpPort the unicast M-SEARCH port (0: any, see getSsdpPort()).
     */
    public static MediaRendererStandIn start(String friendlyName, String host, int httpPort, int ssdpPort) throws Exception {
        HostInterface.setInterface(host);
        MediaRendererStandIn r = new MediaRendererStandIn(friendlyName, host, httpPort);
        if (!r.device.start()) {
            throw new IOException("media renderer stand-in could not start");
        }
        r.ssdpSocket = MediaServerStandIn.answerSearches(host, ssdpPort, r.device, DEVICE_TYPE);
        return r;
    }

    public void stop() {
        ssdpSocket.close();
        device.stop();
    }

    public int getSsdpPort() {
        return ssdpSocket.getLocalPort();
    }

    public synchronized String uri() {
        return uri;
    }

    public synchronized String metaData() {
        return meta;
    }

    public synchronized String nextUri() {
        return nextUri;
    }

    public synchronized String state() {
        return state;
    }

    public synchronized String playMode() {
        return playMode;
    }

    /** Playback position in ms (it runs while PLAYING). */
    public synchronized long positionMs() {
        return positionMs + ("PLAYING".equals(state) ? System.currentTimeMillis() - playingSince : 0);
    }

    public synchronized int volume() {
        return volume;
    }

    public synchronized boolean muted() {
        return mute;
    }

    /** Bytes of the current URI read since the last Play. */
    public long fetchedBytes() {
        return fetchedBytes;
    }

    /** The RemoteProtocolInfo of each connection prepared so far. */
    public synchronized List<String> connections() {
        return new ArrayList<String>(connections);
    }

    public static void main(String[] args) throws Exception {
        MediaRendererStandIn r = start(args.length > 0 ? args[0] : "Stand-in Media Renderer",
                args.length > 1 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 4104,
                args.length > 3 ? Integer.parseInt(args[3]) : 1902);
        System.out.println("media renderer stand-in on " + r.host + ":" + r.device.getHTTPPort() + " (SSDP port "
                + r.getSsdpPort() + ")");
        Thread.currentThread().join();
    }

    private synchronized boolean answer(Action a) {
        String name = a.getName();
        if (a.getArgument("InstanceID") != null && !"0".equals(a.getArgumentValue("InstanceID"))) {
            return fail(a, 718, "Invalid InstanceID");
        }
        if (a.getArgument("Channel") != null && !"Master".equals(a.getArgumentValue("Channel"))) {
            return fail(a, 402, "Invalid Args");
        }
        switch (name) {
        case "SetAVTransportURI":
            uri = a.getArgumentValue("CurrentURI");
            meta = a.getArgumentValue("CurrentURIMetaData");
            positionMs = 0;
            playingSince = System.currentTimeMillis();
            if (uri.isEmpty()) {
                state = "NO_MEDIA_PRESENT";
            } else if ("NO_MEDIA_PRESENT".equals(state)) {
                state = "STOPPED";
            } else if ("PLAYING".equals(state)) {
                fetch(uri);
            }
            return true;
        case "SetNextAVTransportURI":
            nextUri = a.getArgumentValue("NextURI");
            nextMeta = a.getArgumentValue("NextURIMetaData");
            return true;
        case "Play":
            if (uri.isEmpty()) {
                return fail(a, 701, "Transition not available");
            }
            if (!"1".equals(a.getArgumentValue("Speed"))) {
                return fail(a, 717, "Play speed not supported");
            }
            if (!"PLAYING".equals(state)) {
                if ("STOPPED".equals(state)) {
                    fetch(uri);
                }
                state = "PLAYING";
                status = "OK";
                playingSince = System.currentTimeMillis();
            }
            return true;
        case "Pause":
            if (!"PLAYING".equals(state)) {
                return fail(a, 701, "Transition not available");
            }
            positionMs = positionMs();
            state = "PAUSED_PLAYBACK";
            return true;
        case "Stop":
            if ("NO_MEDIA_PRESENT".equals(state)) {
                return fail(a, 701, "Transition not available");
            }
            positionMs = 0;
            state = "STOPPED";
            return true;
        case "Seek": {
            String unit = a.getArgumentValue("Unit");
            if (!"REL_TIME".equals(unit) && !"ABS_TIME".equals(unit)) {
                return fail(a, 710, "Seek mode not supported");
            }
            long ms = parseTime(a.getArgumentValue("Target"));
            if (uri.isEmpty() || ms < 0) {
                return fail(a, 711, "Illegal seek target");
            }
            positionMs = ms;
            playingSince = System.currentTimeMillis();
            return true;
        }
        case "Next":
            if (nextUri.isEmpty()) {
                return fail(a, 711, "Illegal seek target");
            }
            prevUri = uri;
            prevMeta = meta;
            change(nextUri, nextMeta);
            nextUri = "";
            nextMeta = "";
            return true;
        case "Previous":
            if (prevUri.isEmpty()) {
                return fail(a, 711, "Illegal seek target");
            }
            nextUri = uri;
            nextMeta = meta;
            change(prevUri, prevMeta);
            prevUri = "";
            prevMeta = "";
            return true;
        case "SetPlayMode":
            if (!PLAY_MODES.contains(a.getArgumentValue("NewPlayMode"))) {
                return fail(a, 712, "Play mode not supported");
            }
            // The mode is only stored and echoed by GetTransportSettings; Next, Previous and the
            // end of a track take no notice of it, unlike a real renderer, where SHUFFLE,
            // REPEAT_ONE and REPEAT_ALL change what plays next.
            playMode = a.getArgumentValue("NewPlayMode");
            return true;
        case "GetMediaInfo":
            a.setArgumentValue("NrTracks", uri.isEmpty() ? 0 : 1);
            a.setArgumentValue("MediaDuration", duration());
            a.setArgumentValue("CurrentURI", uri);
            a.setArgumentValue("CurrentURIMetaData", meta);
            a.setArgumentValue("NextURI", nextUri);
            a.setArgumentValue("NextURIMetaData", nextMeta);
            a.setArgumentValue("PlayMedium", uri.isEmpty() ? "NONE" : "NETWORK");
            a.setArgumentValue("RecordMedium", "NOT_IMPLEMENTED");
            a.setArgumentValue("WriteStatus", "NOT_IMPLEMENTED");
            return true;
        case "GetTransportInfo":
            a.setArgumentValue("CurrentTransportState", state);
            a.setArgumentValue("CurrentTransportStatus", status);
            a.setArgumentValue("CurrentSpeed", "1");
            return true;
        case "GetPositionInfo":
            a.setArgumentValue("Track", uri.isEmpty() ? 0 : 1);
            a.setArgumentValue("TrackDuration", duration());
            a.setArgumentValue("TrackMetaData", meta);
            a.setArgumentValue("TrackURI", uri);
            a.setArgumentValue("RelTime", formatTime(positionMs()));
            a.setArgumentValue("AbsTime", formatTime(positionMs()));
            a.setArgumentValue("RelCount", Integer.MAX_VALUE);
            a.setArgumentValue("AbsCount", Integer.MAX_VALUE);
            return true;
        case "GetDeviceCapabilities":
            a.setArgumentValue("PlayMedia", "NETWORK");
            a.setArgumentValue("RecMedia", "NOT_IMPLEMENTED");
            a.setArgumentValue("RecQualityModes", "NOT_IMPLEMENTED");
            return true;
        case "GetTransportSettings":
            a.setArgumentValue("PlayMode", playMode);
            a.setArgumentValue("RecQualityMode", "NOT_IMPLEMENTED");
            return true;
        case "GetCurrentTransportActions": {
            String actions = "STOPPED".equals(state) ? "Play,Seek" : "PLAYING".equals(state) ? "Pause,Stop,Seek"
                    : "PAUSED_PLAYBACK".equals(state) ? "Play,Stop,Seek" : "";
            actions += (nextUri.isEmpty() ? "" : ",Next") + (prevUri.isEmpty() ? "" : ",Previous");
            a.setArgumentValue("Actions", actions.startsWith(",") ? actions.substring(1) : actions);
            return true;
        }
        case "ListPresets":
            a.setArgumentValue("CurrentPresetNameList", "FactoryDefaults");
            return true;
        case "SelectPreset":
            if (!"FactoryDefaults".equals(a.getArgumentValue("PresetName"))) {
                return fail(a, 701, "Invalid Name");
            }
            volume = DEFAULT_VOLUME;
            mute = false;
            return true;
        case "GetVolume":
            a.setArgumentValue("CurrentVolume", volume);
            return true;
        case "SetVolume": {
            int v = parseInt(a.getArgumentValue("DesiredVolume"));
            if (v < 0 || v > 100) {
                return fail(a, 402, "Invalid Args");
            }
            volume = v;
            return true;
        }
        case "GetMute":
            a.setArgumentValue("CurrentMute", mute ? "1" : "0");
            return true;
        case "SetMute": {
            String m = a.getArgumentValue("DesiredMute");
            if (!m.matches("(?i)0|1|true|false|yes|no")) {
                return fail(a, 402, "Invalid Args");
            }
            mute = m.matches("(?i)1|true|yes");
            return true;
        }
        case "GetProtocolInfo":
            a.setArgumentValue("Source", "");
            a.setArgumentValue("Sink", SINK);
            return true;
        case "PrepareForConnection": {
            String[] remote = a.getArgumentValue("RemoteProtocolInfo").split(":");
            if (remote.length < 3 || !SINK.contains("http-get:*:" + remote[2] + ":")) {
                return fail(a, 701, "Incompatible protocol info");
            }
            if (!"input".equalsIgnoreCase(a.getArgumentValue("Direction"))) {
                return fail(a, 702, "Incompatible directions");
            }
            connections.add(a.getArgumentValue("RemoteProtocolInfo"));
            a.setArgumentValue("ConnectionID", connections.size());
            a.setArgumentValue("AVTransportID", 0);
            a.setArgumentValue("RcsID", 0);
            return true;
        }
        default:
            return fail(a, 401, "Invalid Action");
        }
    }

    private static boolean fail(Action a, int code, String description) {
        a.setStatus(code, description);
        return false;
    }

    /** Next/Previous: the other URI becomes current, from its start, in the same transport state. */
    private void change(String newUri, String newMeta) {
        uri = newUri;
        meta = newMeta;
        positionMs = 0;
        playingSince = System.currentTimeMillis();
        if ("PLAYING".equals(state)) {
            fetch(uri);
        }
    }

    /** Reads the resource as a renderer playing it would; a failure stops the transport. */
    private void fetch(final String what) {
        fetchedBytes = 0;
        Thread t = new Thread("renderer-fetch") {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try (InputStream in = new URL(what).openStream()) {
                    // Reaching the end of the resource changes nothing here: the state stays
                    // PLAYING, positionMs() keeps counting past the track's duration, and nextUri
                    // is taken only on an explicit Next, whereas a real renderer stops, or moves
                    // on to the URI set by SetNextAVTransportURI, when the current track ends.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        fetchedBytes += n;
                    }
                } catch (IOException e) {
                    synchronized (MediaRendererStandIn.this) {
                        if (what.equals(uri)) {
                            state = "STOPPED";
                            status = "ERROR_OCCURRED";
                        }
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** The duration attribute of the current URI's res in its metadata, if it gives one. */
    private String duration() {
        Matcher m = Pattern.compile("<res\\b[^>]*\\bduration=\"([^\"]+)\"[^>]*>\\s*" + Pattern.quote(MediaServerStandIn.esc(uri)))
                .matcher(meta);
        return m.find() ? m.group(1) : "0:00:00";
    }

    private static long parseTime(String t) {
        Matcher m = Pattern.compile("(\\d+):([0-5]\\d):([0-5]\\d)(?:\\.(\\d{1,3}))?").matcher(t == null ? "" : t.trim());
        if (!m.matches()) {
            return -1;
        }
        long ms = m.group(4) == null ? 0 : Long.parseLong((m.group(4) + "00").substring(0, 3));
        return ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000 + ms;
    }

    private static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String description(String friendlyName) {
        StringBuilder services = new StringBuilder();
        for (String[] s : new String[][]{{AVT, "AVTransport", "avt"}, {RCS, "RenderingControl", "rcs"}, {CM, "ConnectionManager", "cm"}}) {
            services.append("<service><serviceType>").append(s[0]).append("</serviceType><serviceId>urn:upnp-org:serviceId:")
                    .append(s[1]).append("</serviceId><SCPDURL>/").append(s[2]).append("/scpd.xml</SCPDURL><controlURL>/")
                    .append(s[2]).append("/control</controlURL><eventSubURL>/").append(s[2]).append("/event</eventSubURL></service>");
        }
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + MediaServerStandIn.esc(friendlyName) + "</friendlyName>"
                + "<manufacturer>Stand-in</manufacturer><modelName>Stand-in Media Renderer</modelName>"
                + "<UDN>uuid:" + UPnP.createUUID() + "</UDN>"
                + "<serviceList>" + services + "</serviceList></device></root>";
    }

    /** An SCPD from "Name in1,in2 > out1,out2" lines; each argument has its own A_ARG_TYPE_ variable. */
    private static String scpd(String... actions) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        Set<String> vars = new LinkedHashSet<String>();
        for (String action : actions) {
            String[] io = action.split(">", -1);
            String[] nameIn = io[0].trim().split(" ");
            xml.append("<action><name>").append(nameIn[0]).append("</name><argumentList>");
            for (int dir = 0; dir < 2; dir++) {
                String list = dir == 0 ? (nameIn.length > 1 ? nameIn[1] : "") : io[1].trim();
                for (String arg : list.split(",")) {
                    if (!arg.isEmpty()) {
                        xml.append(MediaServerStandIn.arg(arg, dir == 0 ? "in" : "out", "A_ARG_TYPE_" + arg));
                        vars.add(arg);
                    }
                }
            }
            xml.append("</argumentList></action>");
        }
        // The state table holds only the A_ARG_TYPE_ variables, with no LastChange, and answer()
        // sets no state variables, so subscribers to the event URLs learn of no change, unlike a
        // real renderer, whose AVTransport and RenderingControl report changes to transport state,
        // volume and mute through LastChange events.
        xml.append("</actionList><serviceStateTable>");
        for (String v : vars) {
            xml.append(MediaServerStandIn.var("A_ARG_TYPE_" + v, v.matches("InstanceID|.*Volume|.*ID|.*Count|NrTracks|Track")
                    ? "ui4" : v.endsWith("Mute") ? "boolean" : "string"));
        }
        return xml.append("</serviceStateTable></scpd>").toString();
    }
}
