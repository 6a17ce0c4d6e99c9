/*
 * Serves a folder of audio files as a UPnP MediaServer through CyberLink: the constructor lists
 * the tracks, loads the generated device and service descriptions and sends actions to answer,
 * while /content/ requests are streamed by serveContent. start sets the interface, starts the
 * device and then starts a daemon thread that answers unicast M-SEARCH. answer builds DIDL-Lite
 * for Browse and Search and slices it by StartingIndex and RequestedCount, with search filtering
 * the track list.
 */
package stubs.dlna;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPResponse;
import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.control.ActionListener;

/**
 * Stand-in for a DLNA media server on the LAN (what the app browses and searches), built on the
 * CyberLink library's device side: a MediaServer:1 with a ContentDirectory:1 (Browse, Search,
 * GetSearchCapabilities, GetSortCapabilities, GetSystemUpdateID) over one folder of audio files,
 * which it also serves over HTTP at /content/&lt;n&gt;&lt;ext&gt;. Root "0" holds one container
 * "music" with every track. A file named "Artist - Album - Title.mp3" gives those tags; other names
 * give the title only. It answers SSDP on the interface given (default 127.0.0.1).
 *
 * Run: java -cp ... stubs.dlna.MediaServerStandIn &lt;folder&gt; [friendlyName] [interface] [httpPort] [ssdpPort]
 */
public class MediaServerStandIn {
    public static final String CD = "urn:schemas-upnp-org:service:ContentDirectory:1";
    private static final Pattern CRITERIA = Pattern.compile("(dc:title|upnp:artist|upnp:album)\\s+contains\\s+\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final List<String> AUDIO = Arrays.asList(".mp3", ".wav", ".flac", ".ape", ".m4a", ".aac", ".ogg", ".wma");

    private final List<Track> tracks = new ArrayList<Track>();
    private final String host;
    private final Device device;
    public final String friendlyName;
    private int ssdpPort;
    private DatagramSocket ssdpSocket;
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaServer:1";

    static class Track {
        final int n;
        final File file;
        final String title, artist, album, ext;

        Track(int n, File file) {
            this.n = n;
            this.file = file;
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            ext = name.substring(dot).toLowerCase(Locale.ROOT);
            String[] parts = name.substring(0, dot).split(" - ");
            title = parts[parts.length - 1];
            artist = parts.length >= 3 ? parts[0] : "";
            album = parts.length >= 3 ? parts[1] : "";
        }

        String mime() {
            if (ext.equals(".mp3")) return "audio/mpeg";
            if (ext.equals(".wav")) return "audio/wav";
            if (ext.equals(".flac")) return "audio/flac";
            if (ext.equals(".m4a") || ext.equals(".aac")) return "audio/mp4";
            if (ext.equals(".ogg")) return "audio/ogg";
            if (ext.equals(".wma")) return "audio/x-ms-wma";
            return "audio/x-ape";
        }
    }

    private MediaServerStandIn(File folder, String friendlyName, String host, int httpPort) throws Exception {
        this.friendlyName = friendlyName;
        this.host = host;
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                int dot = f.getName().lastIndexOf('.');
                if (f.isFile() && dot > 0 && AUDIO.contains(f.getName().substring(dot).toLowerCase(Locale.ROOT))) {
                    tracks.add(new Track(tracks.size(), f));
                }
            }
        }
        device = new Device() {
            @Override
            public void httpRequestRecieved(HTTPRequest req) {
                if (req.getURI().startsWith("/content/")) {
                    serveContent(req);
                } else {
                    super.httpRequestRecieved(req);
                }
            }
        };
        device.loadDescription(description(friendlyName));
        device.getService(CD).loadSCPD(SCPD);
        device.setHTTPPort(httpPort);
        device.setActionListener(new ActionListener() {
            @Override
            public boolean actionControlReceived(Action action) {
                return answer(action);
            }
        });
    }

    /**
     * Starts a server over folder on host (e.g. 127.0.0.1). httpPort is where CyberLink starts
     * looking for a free port. CyberLink's device answers multicast M-SEARCH on 1900; loopback
     * carries no multicast, so the stand-in also answers unicast M-SEARCH on host:ssdpPort (the
     * app's DlnaService sends them there when the system property swp.dlna.search names it).
     */
    public static MediaServerStandIn start(File folder, String friendlyName, String host, int httpPort, int ssdpPort) throws Exception {
        HostInterface.setInterface(host);
        MediaServerStandIn s = new MediaServerStandIn(folder, friendlyName, host, httpPort);
        if (!s.device.start()) {
            throw new IOException("media server stand-in could not start");
        }
        s.startSsdpResponder(ssdpPort);
        return s;
    }

    public void stop() {
        if (ssdpSocket != null) {
            ssdpSocket.close();
        }
        device.stop();
    }

    private void startSsdpResponder(int port) throws IOException {
        ssdpSocket = answerSearches(host, port, device, DEVICE_TYPE);
        ssdpPort = ssdpSocket.getLocalPort();
    }

    /**
     * Answers unicast M-SEARCH on host:port (0: any free port) for device, as its SSDP would on
     * multicast: replies for ssdp:all, upnp:rootdevice, deviceType and the device's UDN. Closing
     * the returned socket ends it.
     */
    static DatagramSocket answerSearches(final String host, int port, final Device device, final String deviceType)
            throws IOException {
        final DatagramSocket ssdpSocket = new DatagramSocket(new InetSocketAddress(host, port));
        Thread t = new Thread("ssdp-standin") {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (!ssdpSocket.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        ssdpSocket.receive(p);
                        String req = new String(p.getData(), 0, p.getLength(), "UTF-8");
                        Matcher st = Pattern.compile("(?im)^ST:\\s*(\\S+)").matcher(req);
                        if (!req.startsWith("M-SEARCH") || !st.find()) {
                            continue;
                        }
                        String target = st.group(1);
                        if (!target.equals("ssdp:all") && !target.equals("upnp:rootdevice")
                                && !target.equals(deviceType) && !target.equals(device.getUDN())) {
                            continue;
                        }
                        // The reply always carries ST: upnp:rootdevice, whichever target matched,
                        // and one reply is sent even for ssdp:all, whereas in UPnP device
                        // architecture the ST of a search response echoes the requested target and
                        // ssdp:all gets one reply per root device, device and service.
                        String res = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                                + "LOCATION: http://" + host + ":" + device.getHTTPPort() + "/description.xml\r\n"
                                + "SERVER: Stand-in UPnP/1.0\r\nST: upnp:rootdevice\r\n"
                                + "USN: " + device.getUDN() + "::upnp:rootdevice\r\n\r\n";
                        byte[] out = res.getBytes("UTF-8");
                        ssdpSocket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                    } catch (IOException e) {
                        // closed by stop(), or one bad packet
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return ssdpSocket;
    }

    public int getSsdpPort() {
        return ssdpPort;
    }

    public int getHttpPort() {
        return device.getHTTPPort();
    }

    public String getUDN() {
        return device.getUDN();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: MediaServerStandIn <folder> [friendlyName] [interface] [httpPort] [ssdpPort]");
            System.exit(2);
        }
        MediaServerStandIn s = start(new File(args[0]), args.length > 1 ? args[1] : "Stand-in Media Server",
                args.length > 2 ? args[2] : "127.0.0.1", args.length > 3 ? Integer.parseInt(args[3]) : 4004,
                args.length > 4 ? Integer.parseInt(args[4]) : 1901);
        System.out.println("media server stand-in '" + s.friendlyName + "' on " + s.host + ":" + s.getHttpPort()
                + " (SSDP port " + s.ssdpPort + ") with " + s.tracks.size() + " tracks");
        Thread.currentThread().join();
    }

    private boolean answer(Action action) {
        String name = action.getName();
        if ("GetSearchCapabilities".equals(name)) {
            action.setArgumentValue("SearchCaps", "dc:title,upnp:artist,upnp:album,upnp:class");
            return true;
        }
        if ("GetSortCapabilities".equals(name)) {
            action.setArgumentValue("SortCaps", "dc:title");
            return true;
        }
        if ("GetSystemUpdateID".equals(name)) {
            action.setArgumentValue("Id", 1);
            return true;
        }
        List<Object> objects;
        // Neither Browse nor Search reads Filter or SortCriteria, so every property is always
        // written and the order is fixed, whereas a ContentDirectory service applies both.
        boolean browse = "Browse".equals(name);
        if (browse) {
            String id = action.getArgumentValue("ObjectID");
            boolean children = "BrowseDirectChildren".equals(action.getArgumentValue("BrowseFlag"));
            objects = new ArrayList<Object>();
            if ("0".equals(id)) {
                if (children) objects.add("music"); else objects.add("0");
            } else if ("music".equals(id)) {
                if (children) objects.addAll(tracks); else objects.add("music");
            } else {
                Track t = track(id);
                if (t == null || children) {
                    action.setStatus(701, "No such object");
                    return false;
                }
                objects.add(t);
            }
        } else if ("Search".equals(name)) {
            // ContainerID is not read, so every track is searched and the result is always sorted
            // by title, whereas ContentDirectory searches only below the given container.
            objects = new ArrayList<Object>(search(action.getArgumentValue("SearchCriteria")));
        } else {
            action.setStatus(401, "Invalid Action");
            return false;
        }
        int total = objects.size();
        int start = Math.min(parse(action.getArgumentValue("StartingIndex")), total);
        int count = parse(action.getArgumentValue("RequestedCount"));
        int end = count <= 0 ? total : Math.min(total, start + count);
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (Object o : objects.subList(start, end)) {
            if (o instanceof Track) {
                Track t = (Track) o;
                didl.append("<item id=\"track-").append(t.n).append("\" parentID=\"music\" restricted=\"1\">")
                        .append("<dc:title>").append(esc(t.title)).append("</dc:title>")
                        .append("<upnp:class>object.item.audioItem.musicTrack</upnp:class>");
                if (t.artist.length() > 0) didl.append("<upnp:artist>").append(esc(t.artist)).append("</upnp:artist>");
                if (t.album.length() > 0) didl.append("<upnp:album>").append(esc(t.album)).append("</upnp:album>");
                didl.append("<res protocolInfo=\"http-get:*:").append(t.mime()).append(":*\" size=\"").append(t.file.length())
                        .append("\">").append(contentUrl(t)).append("</res></item>");
            } else if ("0".equals(o)) {
                didl.append("<container id=\"0\" parentID=\"-1\" childCount=\"1\" restricted=\"1\"><dc:title>root</dc:title>"
                        + "<upnp:class>object.container</upnp:class></container>");
            } else {
                didl.append("<container id=\"music\" parentID=\"0\" childCount=\"").append(tracks.size())
                        .append("\" restricted=\"1\"><dc:title>Music</dc:title><upnp:class>object.container.storageFolder</upnp:class></container>");
            }
        }
        didl.append("</DIDL-Lite>");
        action.setArgumentValue("Result", didl.toString());
        action.setArgumentValue("NumberReturned", end - start);
        action.setArgumentValue("TotalMatches", total);
        action.setArgumentValue("UpdateID", 1);
        return true;
    }

    /** Tracks matching every "field contains value" clause of the criteria, sorted by title. */
    List<Track> search(String criteria) {
        List<Track> out = new ArrayList<Track>();
        Matcher m = CRITERIA.matcher(criteria == null ? "" : criteria);
        List<String[]> clauses = new ArrayList<String[]>();
        while (m.find()) {
            clauses.add(new String[]{m.group(1), m.group(2).replaceAll("\\\\(.)", "$1").toLowerCase(Locale.ROOT)});
        }
        for (Track t : tracks) {
            boolean ok = true;
            // Clauses are always combined as AND, and text between them such as or, and or
            // parentheses is skipped. Criteria with no contains clause, such as "*", match every
            // track. The ContentDirectory search grammar also has or, =, exists and derivedfrom,
            // and upnp:class is advertised in SearchCaps, but only contains on title, artist or
            // album is tested here.
            for (String[] c : clauses) {
                String v = c[0].equals("dc:title") ? t.title : c[0].equals("upnp:artist") ? t.artist : t.album;
                ok &= v.toLowerCase(Locale.ROOT).contains(c[1]);
            }
            if (ok) out.add(t);
        }
        Collections.sort(out, new Comparator<Track>() {
            public int compare(Track a, Track b) {
                return a.title.compareToIgnoreCase(b.title);
            }
        });
        return out;
    }

    private Track track(String id) {
        if (id != null && id.startsWith("track-")) {
            int n = parse(id.substring(6));
            if (n >= 0 && n < tracks.size()) return tracks.get(n);
        }
        return null;
    }

    private String contentUrl(Track t) {
        return "http://" + host + ":" + device.getHTTPPort() + "/content/" + t.n + t.ext;
    }

    private void serveContent(HTTPRequest req) {
        String rest = req.getURI().substring("/content/".length());
        int dot = rest.indexOf('.');
        Track t = track("track-" + (dot > 0 ? rest.substring(0, dot) : rest));
        if (t == null) {
            req.returnBadRequest();
            return;
        }
        HTTPResponse res = new HTTPResponse();
        res.setStatusCode(200);
        res.setContentType(t.mime());
        res.setContentLength(t.file.length());
        try {
            res.setContentInputStream(new FileInputStream(t.file));
            req.post(res);
            res.getContentInputStream().close();
        } catch (IOException e) {
            req.returnBadRequest();
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String description(String friendlyName) {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType>"
                + "<friendlyName>" + esc(friendlyName) + "</friendlyName>"
                + "<manufacturer>Stand-in</manufacturer><modelName>Stand-in Media Server</modelName>"
                + "<UDN>uuid:" + UPnP.createUUID() + "</UDN>"
                + "<serviceList><service><serviceType>" + CD + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId>"
                + "<SCPDURL>/cd/scpd.xml</SCPDURL><controlURL>/cd/control</controlURL><eventSubURL>/cd/event</eventSubURL>"
                + "</service></serviceList></device></root>";
    }

    static String arg(String name, String dir, String var) {
        return "<argument><name>" + name + "</name><direction>" + dir + "</direction><relatedStateVariable>" + var
                + "</relatedStateVariable></argument>";
    }

    static String var(String name, String type) {
        return "<stateVariable sendEvents=\"no\"><name>" + name + "</name><dataType>" + type + "</dataType></stateVariable>";
    }

    private static final String RESULT_ARGS = arg("Result", "out", "A_ARG_TYPE_Result")
            + arg("NumberReturned", "out", "A_ARG_TYPE_Count") + arg("TotalMatches", "out", "A_ARG_TYPE_Count")
            + arg("UpdateID", "out", "A_ARG_TYPE_UpdateID");

    private static final String SCPD = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>"
            + "<action><name>Browse</name><argumentList>" + arg("ObjectID", "in", "A_ARG_TYPE_ObjectID")
            + arg("BrowseFlag", "in", "A_ARG_TYPE_BrowseFlag") + arg("Filter", "in", "A_ARG_TYPE_Filter")
            + arg("StartingIndex", "in", "A_ARG_TYPE_Index") + arg("RequestedCount", "in", "A_ARG_TYPE_Count")
            + arg("SortCriteria", "in", "A_ARG_TYPE_SortCriteria") + RESULT_ARGS + "</argumentList></action>"
            + "<action><name>Search</name><argumentList>" + arg("ContainerID", "in", "A_ARG_TYPE_ObjectID")
            + arg("SearchCriteria", "in", "A_ARG_TYPE_SearchCriteria") + arg("Filter", "in", "A_ARG_TYPE_Filter")
            + arg("StartingIndex", "in", "A_ARG_TYPE_Index") + arg("RequestedCount", "in", "A_ARG_TYPE_Count")
            + arg("SortCriteria", "in", "A_ARG_TYPE_SortCriteria") + RESULT_ARGS + "</argumentList></action>"
            + "<action><name>GetSearchCapabilities</name><argumentList>" + arg("SearchCaps", "out", "SearchCapabilities")
            + "</argumentList></action>"
            + "<action><name>GetSortCapabilities</name><argumentList>" + arg("SortCaps", "out", "SortCapabilities")
            + "</argumentList></action>"
            + "<action><name>GetSystemUpdateID</name><argumentList>" + arg("Id", "out", "SystemUpdateID")
            + "</argumentList></action></actionList><serviceStateTable>"
            + var("A_ARG_TYPE_ObjectID", "string") + var("A_ARG_TYPE_BrowseFlag", "string") + var("A_ARG_TYPE_Filter", "string")
            + var("A_ARG_TYPE_Index", "ui4") + var("A_ARG_TYPE_Count", "ui4") + var("A_ARG_TYPE_SortCriteria", "string")
            + var("A_ARG_TYPE_SearchCriteria", "string") + var("A_ARG_TYPE_Result", "string") + var("A_ARG_TYPE_UpdateID", "ui4")
            + var("SearchCapabilities", "string") + var("SortCapabilities", "string") + var("SystemUpdateID", "ui4")
            + "</serviceStateTable></scpd>";
}
