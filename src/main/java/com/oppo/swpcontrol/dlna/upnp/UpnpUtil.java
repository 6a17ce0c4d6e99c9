/*
 * Holds shared UPnP/DLNA constants and static helpers used around CyberGarage Device objects and
 * the app's media item types. Devices are classified by case-insensitive device-type comparison,
 * and media items by substring tests on their object class. A renderer's location URL is compared
 * against this phone's own interface addresses to exclude a local renderer. A server's
 * protocolInfo can be rewritten inside DIDL metadata according to file extension, or matched
 * against a sink's supported list through progressively looser string tests. The only mutable
 * state is the static DIDL header, written by setDidlHeader and read by getDidlHeader.
 */
package com.oppo.swpcontrol.dlna.upnp;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.LogFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.CommonLog;

public class UpnpUtil {
    private final static CommonLog log = LogFactory.createLog();

    /**
     * Semicolon-separated extensions, each with its leading dot and each followed by a semicolon,
     * including the last.
     */
    public static final String DMR_SUPPORT_EXTENTIONS = ".aac;.mp2;.mp3;.m4a;.ogg;.wav;.pcm;.lpcm;" + ".wma;.flac;.ape;.aif;.aiff;.aifc;.dsf;.dff;";

    /**
     * Semicolon-separated folder names mixing Chinese and English entries, with a trailing
     * semicolon like the extension list.
     */
    public static final String DMS_FILTER_FOLDER_NAMES = "音乐;音频;music;audio;Music Library;";

    public static final String XML_VERSION_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * Declares the DIDL-Lite default namespace plus the dc and upnp prefixes; DIDL_LITE_TAIL
     * closes the element that this or a custom header opens.
     */
    public static final String DIDL_LITE_DEFAULT_HEADER = "<DIDL-Lite"
            + " xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
            + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";

    public static final String DIDL_LITE_TAIL = "</DIDL-Lite>";

    /**
     * Empty string means no custom header has been set; the value is static, so one setDidlHeader
     * call affects every later getDidlHeader caller.
     */
    private static String didlHeader = "";

    /**
     * Returns the custom header when one was stored, otherwise the built-in default; the check
     * calls equals on the stored value, so it must never be null.
     */
    public static String getDidlHeader() {
        if (didlHeader.equals("")) {
            return DIDL_LITE_DEFAULT_HEADER;
        } else {
            return didlHeader;
        }
    }

    /**
     * Callers must pass a non-null string; passing an empty string restores the default header for
     * all later callers.
     */
    public static void setDidlHeader(String didlHeader) {
        UpnpUtil.didlHeader = didlHeader;
    }

    public static final String MANUFACTURE_MINISERVER = "minimserver.com";

    public static final String MANUFACTURE_WMP = "Microsoft Corporation";

    public static final String MANUFACTURE_OHSARE = "hopasion";

    public static final String MANUFACTURE_PANASONIC = "Panasonic";

    public static final String MANUFACTURE_BUFFALO = "BUFFALO INC";

    public static final String MANUFACTURE_SYNOLOGY = "Synology Inc";

    public static final String MANUFACTURE_LOGITECH = "Logitech";

    // UPnP device types
    public static final String DLNA_MEDIA_SERVER_V1 = "urn:schemas-upnp-org:device:MediaServer:1";

    public static final String DLNA_MEDIA_SERVER_V3 = "urn:schemas-upnp-org:device:MediaServer:3";

    public static final String DLNA_SWP_CONTROL_V1 = "urn:schemas-upnp-org:device:SwpControl:1";

    public static final String DLNA_MEDIA_RENDERER_V1 = "urn:schemas-upnp-org:device:MediaRenderer:1";

    // for all kind of file information
    public final static String MIME_TYPE_UNSUPPORTED = "http-get:*::";

    public final static String MIME_TYPE_WAV = "http-get:*:audio/wav:";

    public final static String MIME_TYPE_FLAC = "http-get:*:audio/flac:";

    public final static String MIME_TYPE_FLAC_X = "http-get:*:audio/x-flac";

    public final static String MIME_TYPE_M4A = "http-get:*:audio/mp4:";

    public final static String MIME_TYPE_M4A_X = "http-get:*:audio/x-m4a";

    public final static String MIME_TYPE_OGG = "http-get:*:audio/x-ogg:";

    public final static String MIME_TYPE_OGG_NO_X = "http-get:*:audio/ogg:*";

    public final static String MIME_TYPE_APE = "http-get:*:audio/x-ape:";

    public final static String MIME_TYPE_AIF = "http-get:*:audio/aiff:";

    public final static String MIME_TYPE_AIFF = "http-get:*:audio/aiff:";

    public final static String MIME_TYPE_AIFC = "http-get:*:audio/aiff:";

    public final static String MIME_TYPE_DSF = "http-get:*:audio/x-dsf:";

    public final static String MIME_TYPE_DFF = "http-get:*:audio/x-dff:";

    public final static String MIME_TYPE_MPEG = "http-get:*:video/mpeg:";

    public final static String MIME_TYPE_AVI = "http-get:*:video/x-msvideo:";

    public final static String MIME_TYPE_ASF = "http-get:*:video/x-ms-asf:";

    public final static String MIME_TYPE_DAT = "http-get:*:video/mpeg:";

    public final static String MIME_TYPE_DIVX = "http-get:*:video/avi:";

    public final static String MIME_TYPE_FLV = "http-get:*:video/x-flv:";

    public final static String MIME_TYPE_M2T = "http-get:*:video/mpeg:";

    public final static String MIME_TYPE_M4V = "http-get:*:video/mp4:";

    public final static String MIME_TYPE_MPG = "http-get:*:video/mpeg:";

    public final static String MIME_TYPE_OGM = "http-get:*:video/mpeg:";

    public final static String MIME_TYPE_VOB = "http-get:*:video/mpeg:";

    public final static String MIME_TYPE_WMV = "http-get:*:video/x-ms-wmv:";

    public final static String MIME_TYPE_XVID = "http-get:*:video/avi:";

    public final static String MIME_TYPE_JPEG = "http-get:*:image/jpeg:";

    public final static String MIME_TYPE_MPO = "http-get:*:image/mpo:";

    /**
     * Matched with contains against the device model name in getDirectoryObjectId, so longer model
     * names that include it also match.
     */
    public static final String MODEL_NAME_WMP = "Windows Media Player";

    // UPnP object classes
    public static final String DLNA_OBJECTCLASS_CONTAINER = "object.container";

    public static final String DLNA_OBJECTCLASS_MUSICID = "object.item.audioItem";

    public static final String DLNA_OBJECTCLASS_VIDEOID = "object.item.videoItem";

    public static final String DLNA_OBJECTCLASS_PHOTOID = "object.item.imageItem";

    /**
     * Each size constant is the exclusive upper bound of the unit it is named after, as used by
     * formatFileSize: values below 1024 print as Bytes, below 1024*1024 as KB, and so on.
     */
    public final static double FILE_SIZE_BYTES = 1024;

    public final static double FILE_SIZE_KBYTES = 1024 * 1024;

    public final static double FILE_SIZE_MBYTES = 1024 * 1024 * 1024;

    /**
     * The double cast is required before the last multiplication: 1024^3 fits in an int, but
     * 1024^4 = 2^40 would overflow int arithmetic.
     */
    public final static double FILE_SIZE_GBYTES = 1024 * 1024 * 1024 * ((double)1024);

    public final static double FILE_SIZE_TBYTES = 1024 * 1024 * 1024 * ((double)1024) * 1024;

    /**
     * The SwpControl device type counts as a media server here as well, so SWP control devices
     * appear in both this check and isSWPDmsDevice.
     */
    public static boolean isMediaServerDevice(Device device) {
        if (DLNA_MEDIA_SERVER_V1.equalsIgnoreCase(device.getDeviceType())
                || DLNA_MEDIA_SERVER_V3.equalsIgnoreCase(device.getDeviceType())
                || DLNA_SWP_CONTROL_V1.equalsIgnoreCase(device.getDeviceType())) {
            return true;
        }
        return false;
    }

    /**
     * Logs the friendly name on every positive match, so frequent calls during discovery produce
     * one log line each.
     */
    public static boolean isSWPDmsDevice(Device device) {
        if (DLNA_SWP_CONTROL_V1.equalsIgnoreCase(device.getDeviceType())) {
            Log.i("upnp", "device is SWPDmsDevice:" + device.getFriendlyName());
            return true;
        }
        return false;
    }

    /**
     * A renderer qualifies only when its location host is not one of this phone's addresses; if
     * the location cannot be parsed, isLocalIpAddress returns false and the renderer is accepted.
     */
    public static boolean isValidRenderDevice(Device device) {
        if (isMediaRenderDevice(device) && !isLocalIpAddress(device)) {
            return true;
        }
        return false;
    }

    public static boolean isMediaRenderDevice(Device device) {
        if (DLNA_MEDIA_RENDERER_V1.equalsIgnoreCase(device.getDeviceType())) {
            return true;
        }
        return false;
    }

    /**
     * Uses contains, not equals, so subclasses such as object.container.storageFolder also count
     * as containers; a null item or class gives false.
     */
    public static boolean isContainer(DlnaMediaItem item) {
        if (item == null)
            return false;
        String oClass = item.getObjectClass();
        if (oClass != null && oClass.contains(DLNA_OBJECTCLASS_CONTAINER)) {
            return true;
        } else
            return false;
    }

    /**
     * Substring match, so object.item.audioItem.musicTrack is treated as audio.
     */
    public static boolean isAudioItem(DlnaMediaItem item) {
        if (item == null)
            return false;
        String oClass = item.getObjectClass();
        if (oClass != null && oClass.contains(DLNA_OBJECTCLASS_MUSICID)) {
            return true;
        } else
            return false;
    }

    public static boolean isVideoItem(DlnaMediaItem item) {
        if (item == null)
            return false;
        String oClass = item.getObjectClass();
        if (oClass != null && oClass.contains(DLNA_OBJECTCLASS_VIDEOID)) {
            return true;
        } else
            return false;
    }

    public static boolean isPictureItem(DlnaMediaItem item) {
        if (item == null)
            return false;
        String oClass = item.getObjectClass();
        if (oClass != null && oClass.contains(DLNA_OBJECTCLASS_PHOTOID)) {
            return true;
        } else
            return false;
    }

    /**
     * True when any of the four class helpers matches; each helper re-reads the object class, so
     * the local null check only short-circuits the calls.
     */
    public static boolean isContainerOrMediaItem(DlnaMediaItem item) {
        if (item == null)
            return false;
        String oClass = item.getObjectClass();
        if (oClass != null && (isContainer(item) || isAudioItem(item) || isVideoItem(item) || isPictureItem(item))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLocalIpAddress(Device device) {

        // A null location, a location shorter than 7 characters, or one with no colon after the
        // host makes substring throw; the exception is printed and the method answers false.
        try {
            String hostIp = device.getLocation();
            String ss = hostIp.substring(7, hostIp.length());
            String rr = ss.substring(0, ss.indexOf(":"));
            return isLocalIpAddress(rr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the given text for exact equality with the textual address of every non-loopback
     * address on every interface; a null argument or a SocketException yields false.
     */
    public static boolean isLocalIpAddress(String ipaddr) {
        if (ipaddr != null) {
            try {
                Enumeration<NetworkInterface> epn = NetworkInterface.getNetworkInterfaces();
                while (epn.hasMoreElements()) {
                    NetworkInterface ni = epn.nextElement();
                    Enumeration<InetAddress> epa = ni.getInetAddresses();
                    while (epa.hasMoreElements()) {
                        InetAddress ia = epa.nextElement();
                        if (!ia.isLoopbackAddress()) {
                            String localIp = ia.getHostAddress().toString();
                            if (localIp != null) {
                                if (ipaddr.equals(localIp)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Uses the item's original metadata as the source, leaving the item itself unchanged and
     * returning the rewritten copy.
     */
    public static String replaceProtocolInfo(RemoteDlnaMediaItem item) {
        String metaData = item.getOriginalMetaData();
        return replaceProtocolInfo(item, metaData);
    }

    /**
     * Chooses the replacement by case-insensitive extension and substitutes every occurrence of
     * the item's full protocolInfo in the metadata with a fixed protocolInfo string. Extensions
     * not listed, such as .mp3, .flac or .wav, return the metadata untouched. The item's extension
     * and protocolInfo and the metadata must be non-null, since each is dereferenced or used as a
     * replace argument.
     */
    public static String replaceProtocolInfo(RemoteDlnaMediaItem item, String metaData) {
        String mClass = item.getprotocolInfo();
        if (item.getExtention().equalsIgnoreCase(".ape")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_APE);
        } else if (item.getExtention().equalsIgnoreCase(".aif")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_AIF);
        } else if (item.getExtention().equalsIgnoreCase(".aiff")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_AIFF);
        } else if (item.getExtention().equalsIgnoreCase(".aifc")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_AIFC);
        } else if (item.getExtention().equalsIgnoreCase(".dsf")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_DSF);
        } else if (item.getExtention().equalsIgnoreCase(".dff")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_DFF);
        } else if (item.getExtention().equalsIgnoreCase(".m4a")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_M4A);
        } else if (item.getExtention().equalsIgnoreCase(".ogg")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_OGG);
        } else if (item.getExtention().equalsIgnoreCase(".avi")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_AVI);
        } else if (item.getExtention().equalsIgnoreCase(".asf")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_ASF);
        } else if (item.getExtention().equalsIgnoreCase(".dat")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_DAT);
        } else if (item.getExtention().equalsIgnoreCase(".divx")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_DIVX);
        } else if (item.getExtention().equalsIgnoreCase(".flv")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_FLV);
        } else if (item.getExtention().equalsIgnoreCase(".m2t")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_M2T);
        } else if (item.getExtention().equalsIgnoreCase(".m4v")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_M4V);
        } else if (item.getExtention().equalsIgnoreCase(".mpeg")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_MPEG);
        } else if (item.getExtention().equalsIgnoreCase(".mpg")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_MPG);
        } else if (item.getExtention().equalsIgnoreCase(".vob")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_VOB);
        } else if (item.getExtention().equalsIgnoreCase(".wmv")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_WMV);
        } else if (item.getExtention().equalsIgnoreCase(".xvid")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_XVID);
        } else if (item.getExtention().equalsIgnoreCase(".mpo")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_MPO);
        } else if (item.getExtention().equalsIgnoreCase(".ogm")) {
            metaData = metaData.replace(mClass, UpnpUtil.MIME_TYPE_OGM);
        }
        return metaData;
    }

    /**
     * Scales by the largest unit whose bound exceeds the size and truncates to one decimal. For
     * example, 1536 gives 1536/1024 = 1.5, times 10 = 15, cast to 15, divided by 10 gives "1.5
     * KB"; 2047 gives 1.999, cast to 19, so "1.9 KB", not 2.0.
     */
    public static String formatFileSize(double lFileSize) {
        if (lFileSize < FILE_SIZE_BYTES) {
            // Zero and negative sizes both print as "0 Bytes"; a positive size under 1024 keeps
            // its double form, so 500 prints as "500.0 Bytes".
            if (lFileSize <= 0) {
                return "0 Bytes";
            } else {
                return lFileSize + " Bytes";
            }
        }
        if (lFileSize < FILE_SIZE_KBYTES) {
            double tmp = (int)(lFileSize / FILE_SIZE_BYTES * 10) / 10.0;
            return tmp + " KB";
        }
        if (lFileSize < FILE_SIZE_MBYTES) {
            double tmp = (int)(lFileSize / FILE_SIZE_KBYTES * 10) / 10.0;
            return tmp + " MB";
        }
        if (lFileSize < FILE_SIZE_GBYTES) {
            double tmp = (int)(lFileSize / FILE_SIZE_MBYTES * 10) / 10.0;
            return tmp + " GB";
        }
        if (lFileSize < FILE_SIZE_TBYTES) {
            double tmp = (int)(lFileSize / FILE_SIZE_GBYTES * 10) / 10.0;
            return tmp + " TB";
        }
        // Anything at or above FILE_SIZE_TBYTES is labelled PB, keeping the one-step shift between
        // constant names and printed units.
        double tmp = (int)(lFileSize / FILE_SIZE_TBYTES * 10) / 10.0;
        return tmp + " PB";

    }

    /**
     * Strict variant: the server string must equal, ignoring case, one whole semicolon-separated
     * entry of the sink list; sinkProtocol must be non-null.
     */
    public static boolean isSupportProtocol(String sinkProtocol, String serverProtocol) {
        String[] strArray = sinkProtocol.split(";");
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].equalsIgnoreCase(serverProtocol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null sink list means no capabilities are known, so the item is allowed; otherwise the
     * looser substring-based checkSupportProtocol decides.
     */
    public static boolean isSupportProtocol(String sinkProtocol, RemoteDlnaMediaItem item) {
        if (sinkProtocol != null) {
            String serverProtocol = item.getprotocolInfo();
            if (checkSupportProtocol(sinkProtocol, serverProtocol)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    // http-get:*:audio/x-ape:DLNA.ORG_PN=APE;DLNA.ORG_FLAGS=01700000
    // 000000000000000000000000
    private static String parseProtocolWithType(String protocol) {
        // Trims protocolInfo at the first semicolon after "http", e.g.
        // http-get:*:audio/x-ape:DLNA.ORG_PN=APE;DLNA.ORG_FLAGS=... becomes
        // http-get:*:audio/x-ape:DLNA.ORG_PN=APE. Strings without a semicolon pass through. Any
        // string with both a semicolon and "application" instead returns the quoted CONTENTFORMAT
        // value, or empty when none is found.
        if (protocol == null) {
            return "";
        }
        if (!protocol.contains(";")) {
            return protocol;
        } else if (protocol.contains("application")) {
            return getContentFormat(protocol);
        } else {
            int start = protocol.indexOf("http");
            int end = protocol.indexOf(";", start);
            return protocol.substring(start, end);
        }
    }

    // http-get:*:audio/x-ape:DLNA.ORG_PN=APE;DLNA.ORG_FLAGS=01700000
    // 000000000000000000000000
    private static String parseProtocolWithoutType(String protocol) {
        // Replaces the fourth protocolInfo field with a wildcard: the x-ape example is first
        // trimmed to http-get:*:audio/x-ape:DLNA.ORG_PN=APE. The text after ":*:" is then
        // audio/x-ape:DLNA.ORG_PN=APE. Cutting at its last colon yields http-get:*:audio/x-ape:*.
        // Input already ending in ":*" is returned as is.
        if (protocol == null) {
            return "";
        }
        if (protocol.endsWith(":*")) {
            return protocol;
        }
        protocol = parseProtocolWithType(protocol);
        int start = protocol.indexOf(":*:") + 3;
        String protocolinfo = protocol.substring(start);
        if (protocolinfo.contains(":")) {
            int end = protocolinfo.lastIndexOf(":");
            return "http-get:*:" + protocolinfo.substring(0, end) + ":*";
        } else {
            return protocol;
        }

    }

    // http-get:*:audio/x-ape:DLNA.ORG_PN=APE;DLNA.ORG_FLAGS=01700000
    // 000000000000000000000000
    // http-get:*:application/octet-stream;DLNA.ORG_PN=TS_HD_T
    // 5_ISO;DLNA.ORG_FLAGS=8D700000000000000000000000000000
    private static boolean checkSupportProtocol(String sinkProtocol, String serverProtocol) {
        // Tries three increasingly loose substring tests against the whole sink list: the full
        // server string, the string trimmed at its first parameter, then the wildcard form. A sink
        // listing http-get:*:audio/x-ape:* accepts the x-ape example only at the third test.
        if (sinkProtocol.contains(serverProtocol)) {
            return true;
        }
        String typeProtocol = parseProtocolWithType(serverProtocol);
        // An empty result only comes from the application branch, which is reached only when a
        // semicolon exists, so indexOf here is non-negative. The application example then becomes
        // http-get:*:application/octet-stream.
        if (typeProtocol.isEmpty()) {
            typeProtocol = serverProtocol.substring(0, serverProtocol.indexOf(";"));
        }
        if (sinkProtocol.contains(typeProtocol)) {
            return true;
        }
        if (sinkProtocol.contains(parseProtocolWithoutType(typeProtocol))) {
            return true;
        }
        return false;
    }

    /**
     * Skips past the 13 characters of "CONTENTFORMAT" and returns the first double-quoted run
     * after it, quotes included because group(0) is the whole match. When the keyword is absent,
     * indexOf gives -1, so the search starts at index 12.
     */
    private static String getContentFormat(String str) {
        int start = str.indexOf("CONTENTFORMAT") + 13;
        String substr = str.substring(start);
        Pattern pat = Pattern.compile("\"(.*?)\"");
        Matcher matcher = pat.matcher(substr);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }

    /**
     * Root container ID used for browsing: "1" when the model name contains the Windows Media
     * Player name, otherwise "0", including when the model name is null.
     */
    public static String getDirectoryObjectId(Device device) {
        String id = "0";
        if (device.getModelName() != null) {
            if (device.getModelName().contains(MODEL_NAME_WMP)) {
                id = "1";
            } else {
                id = "0";
            }
        }
        return id;
    }

    /**
     * AVTransport seek-mode argument values, sent as exact strings.
     */
    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_ABS_COUNT = "ABS_COUNT";

    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_ABS_TIME = "ABS_TIME";

    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_CHANNEL_FREQ = "CHANNEL_FREQ";

    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_FRAME = "FRAME";

    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_REL_COUNT = "REL_COUNT";

    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_REL_TIME = "REL_TIME";

    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_TAPE_INDEX = "TAPE-INDEX";

    public static final String UPNP_AVT_A_ARG_TYPE_SEEKMODE_TRACK_NR = "TRACK_NR";

    /**
     * AVTransport play-mode values.
     */
    public static final String UPNP_AVT_CURRENT_PLAYMODE_DIRECT_1 = "DIRECT_1";

    public static final String UPNP_AVT_CURRENT_PLAYMODE_INTRO = "INTRO";

    public static final String UPNP_AVT_CURRENT_PLAYMODE_NORMAL = "NORMAL";

    public static final String UPNP_AVT_CURRENT_PLAYMODE_RANDOM = "RANDOM";

    public static final String UPNP_AVT_CURRENT_PLAYMODE_REPEAT_ALL = "REPEAT_ALL";

    public static final String UPNP_AVT_CURRENT_PLAYMODE_REPEAT_ONE = "REPEAT_ONE";

    public static final String UPNP_AVT_CURRENT_PLAYMODE_SHUFFLE = "SHUFFLE";

    /**
     * Lower bounds and step for AVTransport track numbering and track counts.
     */
    public static final int UPNP_AVT_CURRENT_TRACK_MIN = 0;

    public static final int UPNP_AVT_CURRENT_TRACK_STEP = 1;

    public static final int UPNP_AVT_NUMBER_OF_TRACKS_MIN = 0;

    /**
     * AVTransport transport-state values as reported by a renderer.
     */
    public static final String UPNP_AVT_TRANSPORT_STATE_NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";

    public static final String UPNP_AVT_TRANSPORT_STATE_PAUSED_PLAYBACK = "PAUSED_PLAYBACK";

    public static final String UPNP_AVT_TRANSPORT_STATE_PAUSED_RECORDING = "PAUSED_RECORDING";

    public static final String UPNP_AVT_TRANSPORT_STATE_PLAYING = "PLAYING";

    public static final String UPNP_AVT_TRANSPORT_STATE_RECORDING = "RECORDING";

    public static final String UPNP_AVT_TRANSPORT_STATE_STOPPED = "STOPPED";

    public static final String UPNP_AVT_TRANSPORT_STATE_TRANSITIONING = "TRANSITIONING";

    /**
     * AVTransport transport-status values.
     */
    public static final String UPNP_AVT_TRANSPORT_STATUS_ERROR_OCCURRED = "ERROR_OCCURRED";

    public static final String UPNP_AVT_TRANSPORT_STATUS_OK = "OK";

    /**
     * RenderingControl channel names passed as the channel argument.
     */
    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_B = "B";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_CF = "CF";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_LF = "LF";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_LFC = "LFC";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_LFE = "LFE";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_LS = "LS";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_MARSTER = "Master";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_RF = "RF";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_RFC = "RFC";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_RS = "RS";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_SD = "SD";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_SL = "SL";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_SR = "SR";

    public static final String UPNP_RDC_A_ARG_TYPE_CHANNEL_T = "T";

    /**
     * RenderingControl preset names.
     */
    public static final String UPNP_RDC_A_ARG_TYPE_PRESET_NAME_FACTORY = "FactoryDefaults";

    public static final String UPNP_RDC_A_ARG_TYPE_PRESET_NAME_INSTALLATION = "InstallationDefaults";

    /**
     * Mute state is carried as the strings "0" and "1", not as booleans.
     */
    public static final String UPNP_RDC_MUTE_FALSE = "0";

    public static final String UPNP_RDC_MUTE_TRUE = "1";
}
