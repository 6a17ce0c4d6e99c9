/*
 * Turns a DIDL-Lite browse result from a UPnP media server into RemoteDlnaMediaItem objects,
 * listing containers first and then items. For each audio item it picks a res entry, works out a
 * file extension from the URL or the protocolInfo MIME type, and strips that extension from the
 * title. It keeps the item only if the extension is empty or in a fixed list and the speaker setup
 * can play it; other item classes are skipped. The remaining static helpers turn DIDL attribute
 * text such as durations, sizes, dates and resolutions into numbers. parseResult also stores the
 * opening DIDL-Lite tag through UpnpUtil as a side effect.
 */
package com.oppo.swpcontrol.dlna.util;

import android.util.Log;

import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.cybergarage.upnp.Argument;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseUtil {

    private static String currentParentID = null;

    public static void setCurrentParentID(String currentParentID) {
        ParseUtil.currentParentID = currentParentID;
    }

    /**
     * Both Argument overloads pass the argument's string value on; the one without deviceId passes
     * null.
     */
    public static List<RemoteDlnaMediaItem> parseResult(String deviceId, Argument argResult, boolean isShuffleMode) throws Exception {
        return parseResult(deviceId, argResult.getValue(), isShuffleMode);
    }

    public static List<RemoteDlnaMediaItem> parseResult(Argument argResult, boolean isShuffleMode) throws Exception {
        return parseResult(null, argResult.getValue(), isShuffleMode);
    }

    public static List<RemoteDlnaMediaItem> parseResult(String deviceId, String result, boolean isShuffleMode) throws Exception {
        List<RemoteDlnaMediaItem> mediaList = new ArrayList<RemoteDlnaMediaItem>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // If the text has no "<DIDL-Lite", start is -1 and substring throws. That exception is
            // not among those caught below, so it leaves through the throws clause.
            int start = result.indexOf("<DIDL-Lite");
            int end = result.length();
            String didlheader = result.substring(start, end);
            int start2 = didlheader.indexOf(">");
            // Saves the opening tag, from "<DIDL-Lite" through its first ">", with any namespace
            // declarations it carries.
            UpnpUtil.setDidlHeader(didlheader.substring(0, start2 + 1));

            Document doc = builder.parse(new ByteArrayInputStream(result.getBytes("UTF-8")));
            // folder
            NodeList containerNodeList = doc.getElementsByTagName("container");
            Node containerchildNode = null;
            for (int i = 0; i < containerNodeList.getLength(); i++) {
                containerchildNode = containerNodeList.item(i);
                // for childCount
                String childCount = "";
                Node childCountItem = containerchildNode.getAttributes().getNamedItem("childCount");
                if (childCountItem != null) {
                    childCount = childCountItem.getNodeValue();
                }
                NodeList containerList = containerchildNode.getChildNodes();
                String title = "";
                String implItemClass = "";
                String date = "";
                String objectId = "";
                String parentId = "";
                for (int j = 0; j < containerList.getLength(); j++) {
                    Node containerChild = containerList.item(j);
                    if (containerChild.getNodeName().equals("dc:title")) {
                        title = containerChild.getFirstChild() == null ? "" : containerChild.getFirstChild().getNodeValue();
                        // id and parentID are read only when a dc:title child exists; a container
                        // without one keeps empty strings for both.
                        objectId = containerchildNode.getAttributes().getNamedItem("id").getNodeValue();
                        parentId = containerchildNode.getAttributes().getNamedItem("parentID").getNodeValue();
                    } else if (containerChild.getNodeName().equals("upnp:class")) {
                        implItemClass = containerChild.getFirstChild().getNodeValue();
                    }
                    if (containerChild.getNodeName().equals("dc:date")) {
                        Node dateNode = containerChild.getFirstChild();
                        if (dateNode != null) {
                            date = dateNode.getNodeValue();
                        }
                    }
                }
                RemoteDlnaMediaItem item = new RemoteDlnaMediaItem(deviceId, objectId, parentId, title, "", "", "", "", implItemClass);
                item.setchildCount(childCount);
                item.setDate(date);
                // A container is listed only when UpnpUtil.isContainerOrMediaItem accepts it.
                if (UpnpUtil.isContainerOrMediaItem(item)) {
                    mediaList.add(item);
                }
            }
            // item
            NodeList mediaNodeList1 = doc.getElementsByTagName("item");
            Node mediaNode = null;
            for (int i = 0; i < mediaNodeList1.getLength(); i++) {
                mediaNode = mediaNodeList1.item(i);

                StringWriter sw = new StringWriter();
                Transformer t = TransformerFactory.newInstance().newTransformer();
                // Serializes this item element alone, so each item carries its own XML separately
                // from the full result.
                t.transform(new DOMSource(mediaNode), new StreamResult(sw));
                String itemMetaData = sw.toString();

                List<RemoteDlnaMediaItem.ResInfo> mResInfos = new ArrayList<RemoteDlnaMediaItem.ResInfo>();
                String id = mediaNode.getAttributes().getNamedItem("id").getNodeValue();
                String parentId = mediaNode.getAttributes().getNamedItem("parentID").getNodeValue();
                NodeList mediaChildList = mediaNode.getChildNodes();
                String title = "";
                String upnpClass = "";
                String date = "";

                String albumUri = "";
                String artist = "";
                String album = "";
                String genre = "";

                for (int j = 0; j < mediaChildList.getLength(); j++) {
                    Node item = mediaChildList.item(j);
                    if (item.getNodeName().equals("dc:title")) {
                        Node titleNode = item.getFirstChild();
                        if (titleNode != null) {
                            title = titleNode.getNodeValue();
                        }

                    } else if (item.getNodeName().equals("dc:date")) {
                        Node dateNode = item.getFirstChild();
                        if (dateNode != null) {
                            date = dateNode.getNodeValue();
                        }
                    } else if (item.getNodeName().equals("upnp:artist")) {
                        Node artistNode = item.getFirstChild();
                        if (artistNode != null) {
                            if (!artistNode.hasAttributes()) {
                                artist = artistNode.getNodeValue();
                            }
                        }
                    } else if (item.getNodeName().equals("upnp:album")) {
                        Node albumNode = item.getFirstChild();
                        if (albumNode != null) {
                            album = albumNode.getNodeValue();
                        }
                    } else if (item.getNodeName().equals("upnp:genre")) {
                        Node genreNode = item.getFirstChild();
                        if (genreNode != null) {
                            genre = genreNode.getNodeValue();
                        }
                    } else if (item.getNodeName().equals("upnp:class")) {
                        Node upnpClassNode = item.getFirstChild();
                        if (upnpClassNode != null) {
                            upnpClass = upnpClassNode.getNodeValue();
                        }
                    } else if (item.getNodeName().equals("res")) {
                        // Every res child is collected, and getBestResInfo picks one after the
                        // loop.
                        RemoteDlnaMediaItem.ResInfo res = getResInfo(item);
                        if (res != null) {
                            mResInfos.add(res);
                        }
                    } else if ((item.getNodeName().equals("upnp:albumArtURI") || item.getNodeName().equals("upnp:icon")) && item.getFirstChild() != null) {
                        Log.i("ParseUtil", "<parseResult> albumUri getNodeValue = " + item.getFirstChild().getNodeValue());
                        // The first albumArtURI or icon with text wins; later ones are logged and
                        // dropped.
                        if (albumUri.length() > 0) {
                            Log.i("ParseUtil", "<parseResult> NodeValue is not we want,so drop it.");
                        } else {
                            albumUri = item.getFirstChild().getNodeValue();
                        }

                        Log.i("ParseUtil", "<parseResult> albumUri = " + albumUri);
                    }
                }

                // Only audio classes go on; every other item is logged in the else branch and
                // skipped.
                if (upnpClass != null && upnpClass.contains("object.item.audioItem")) {
                RemoteDlnaMediaItem.ResInfo res = null;
                String extension = "";

                res = getBestResInfo(upnpClass, mResInfos);
                if (res != null) {
                    extension = getExtention(res.res);
                    // A missing, bare "." or ".dat" URL extension falls back to the MIME type in
                    // protocolInfo. If that gives nothing, the URL value is used again. For
                    // example, a ".dat" URL with protocolInfo "http-get:*:audio/x-flac:*" yields
                    // ".flac".
                    if (extension.length() <= 1 || extension.toLowerCase().equals(".dat")) {
                        extension = getExtentionFromProtocol(res.protocolInfo);
                        if (extension.equals("")) {
                            extension = getExtention(res.res);
                        }
                    }
                    if (!extension.equals("")) {
                        if (title.contains(extension) && !title.equals("")) {
                            // replace removes every occurrence, so a title "Song.mp3" with
                            // extension ".mp3" becomes "Song".
                            title = title.replace(extension, "");
                        }
                    }
                }

                RemoteDlnaMediaItem item = new RemoteDlnaMediaItem(deviceId, id, parentId, title, artist, album, genre, "", upnpClass);
                if (res != null) {
                    item.setResInfo(res);
                }
                if (!isShuffleMode) {
                    // The full result XML is attached to each item only outside shuffle mode.
                    item.setMetaData(result);
                }
                item.setExtention(extension);
                item.setItemMetaData(itemMetaData);
                item.setAlbumUri(albumUri);
                item.setDate(date);
                item.setYear(formatYearString(date));

                // An audio item without any res entry is never listed.
                if (UpnpUtil.isContainerOrMediaItem(item) && res != null) {
                    if (extension.equals("")) {
                        mediaList.add(item);
                    } else {
                        // The check is a substring test against the semicolon-joined list, so
                        // ".not_supported" from getExtentionFromProtocol is rejected here.
                        if (!extension.equals("") && !".aac;.mp2;.mp3;.m4a;.ogg;.wav;.pcm;.lpcm;.wma;.flac;.ape;.aif;.aiff;.aifc;.dsf;.dff;".contains(extension.toLowerCase())) {
                            // not support extension
                        } else {
                            // check if supported
                            if (!SpeakerManager.isContainDacSpeaker()) {
                                if (item.isItemFormatSupported()) {
                                    mediaList.add(item);
                                }
                            } else {
                                mediaList.add(item);
                            }
                        }
                    }
                }
                }else {
                    Log.w("parseResult","not music type, so continue!");
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaList;
    }

    /**
     * Returns null for a null node or one that is not a res element. Missing attributes become ""
     * and then 0 for duration and size. Without text content, res.res is left unset.
     */
    public static RemoteDlnaMediaItem.ResInfo getResInfo(Node item) {
        RemoteDlnaMediaItem.ResInfo res = null;
        if (item == null || !item.getNodeName().equals("res")) {
            return null;
        }
        res = new RemoteDlnaMediaItem.ResInfo();
        String path = item.getFirstChild() == null ? null : item.getFirstChild().getNodeValue();
        if (path != null) {
            res.res = path;
        }
        res.resDuration = formatDurationString(getAttributeByname(item, "duration"));
        res.size = formatSizeString(getAttributeByname(item, "size"));
        res.protocolInfo = getAttributeByname(item, "protocolInfo");
        res.resolution = getAttributeByname(item, "resolution");
        return res;
    }

    /**
     * Returns "" when the attribute is absent or its value is null, so callers never receive null.
     */
    public static String getAttributeByname(Node node, String name) {
        String value = "";
        Node attributeNode = node.getAttributes().getNamedItem(name);
        if (attributeNode != null) {
            String attr = attributeNode.getNodeValue();
            if (attr != null) {
                value = attr;
            }
        }
        return value;
    }
    

    public static String getExtention(String uri) {
        String extention ="";
        if(uri == null){
            return "";
        }
        int qindex = uri.length();
        if(uri.indexOf("?")>0) {
            qindex = uri.indexOf("?");
        }
        String tempUri = uri.substring(0,qindex);
        int index= tempUri.lastIndexOf(".");
        if(index>=0) {
            extention = uri.substring(index,qindex);
        }
        // Any result over five characters, and ".dtcp", ".flc" or ".alc", are treated as having no
        // usable extension.
        if (extention.length() > 5 || extention.equals(".dtcp")){
            extention = "";
        } else if(extention.equals(".flc") || extention.equals(".alc")) {
            extention = "";
        }
        return extention;
    }
    
    /**
     * Checks are tried in order and the first match wins. An empty MIME type ("http-get:*::") maps
     * to ".not_supported", and anything unrecognised maps to "". protocolInfo comes from
     * getAttributeByname, so it is never null here.
     */
    private static String getExtentionFromProtocol(String protocolInfo) {
        String extention = "";
        if(protocolInfo.contains("http-get:*:audio/wav:")) {
            extention = ".wav";
        } else if(protocolInfo.contains("http-get:*:audio/flac:") || protocolInfo.contains("http-get:*:audio/x-flac")) {
            extention = ".flac";
        } else if(protocolInfo.contains("http-get:*:audio/x-m4a")) {
            extention = ".m4a";
        } else if(protocolInfo.contains("http-get:*:audio/x-dsf:")) {
            extention = ".dsf";
        } else if(protocolInfo.contains("http-get:*:audio/x-dff:")) {
            extention = ".dff";
        } else if(protocolInfo.contains("http-get:*:audio/ogg:*")){
            extention = ".ogg";
        } else if(protocolInfo.contains("http-get:*::")) {
            extention = ".not_supported";
        }
        return extention;
    }

    /**
     * For any class other than an image, the first res is returned. parseResult only calls this
     * for audio items, so it always gets the first res there.
     */
    public static RemoteDlnaMediaItem.ResInfo getBestResInfo(String itemUpnpClass, List<RemoteDlnaMediaItem.ResInfo> mResInfos) {
        if (itemUpnpClass == null || mResInfos == null || mResInfos.size() == 0) {
            return null;
        }
        if (!itemUpnpClass.contains("object.item.imageItem")) {
            // this item is not image, so only return the first valid res item
            return mResInfos.get(0);
        }

        int index = 0;
        int length = mResInfos.size();
        // Keeps the index of the largest pixel area; ties keep the earlier entry because the
        // comparison uses >=. For example, "640x480" (307200) loses to "1280x720" (921600).
        for (int i = 1; i < length; i++) {
            String res1String = mResInfos.get(index).resolution;
            String res2String = mResInfos.get(i).resolution;
            if (!compareBetweenResolution(res1String, res2String)) {
                index = i;
            }
        }
        return mResInfos.get(index);
    }

    /**
     * check if res1 is larger than res2
     * 
     * @param res1
     * @param res2
     * @return if res1>=res2, return true; else false
     */
    public static boolean compareBetweenResolution(String res1, String res2) {
        // Both sides are compared as pixel areas, so a missing or malformed resolution counts as
        // 0.
        int res1Value = formatResolution(res1);
        int res2Value = formatResolution(res2);
        return res1Value >= res2Value;
    }

    /**
     * Returns 0 for empty or non-numeric text; a parse failure is logged rather than thrown.
     */
    public static long formatSizeString(String sizeString) {
        if (sizeString == null || sizeString.length() < 1) {
            return 0;
        }
        long size = 0;
        try {
            size = Long.parseLong(sizeString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "sizeString = " + sizeString);
        }
        return size;
    }

    /**
     * Expects year-month-day text. The Calendar starts at the current instant and only the date
     * fields are replaced, so the result keeps the current time of day. Any parse failure returns
     * 0.
     */
    public static long formatTimeString(String date) {
        if (date == null || date.length() == 0) {
            return 0;
        }
        long time = 0;
        try {
            String[] datetime = date.split("-");
            int year = Integer.valueOf(datetime[0]);
            int month = Integer.valueOf(datetime[1]);
            int day = Integer.valueOf(datetime[2]);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.YEAR, year);
            // Calendar months are zero-based
            mCalendar.set(Calendar.MONTH, month - 1);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            time = mCalendar.getTimeInMillis();

        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Returns the text before the first "-", the whole string if there is none, and null for empty
     * input.
     */
    public static String formatYearString(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        String dateString = null;
        try {
            String[] datetime = date.split("-");
            dateString = datetime[0];
        } catch (Exception e) {
        }

        return dateString;
    }

    public static int formatDurationString(String duration) {
        if (duration == null || duration.length() == 0) {
            return 0;
        }

        // 04:36:34.000
        double hour = 0;
        double min = 0;
        double sec = 0;

        // Fewer than three colon-separated parts, or a non-numeric part, makes this return 0.
        try {
            String[] mduration = duration.split(":");
            hour = Double.valueOf(mduration[0]);

            min = Double.valueOf(mduration[1]);

            sec = Double.valueOf(mduration[2]);
        } catch (Exception e) {
            return 0;
        }
        // The cast to int comes before "* 1000", so fractions of a second are dropped. For
        // example, "00:03:25.500" gives 205.5 s, which becomes 205 and then 205000 ms.
        int finalTime = (int) (((hour * 60 + min) * 60) + sec) * 1000;

        return finalTime;
    }

    /**
     * 1280x720
     */
    public static int formatResolution(String resolution) {
        if (resolution == null || resolution.length() == 0) {
            return 0;
        }
        int width = 0, height = 0;
        try {
            // Both parts must parse; if the height fails after the width succeeds, height stays 0
            // and the product is 0. For example, "1280x720" gives 921600.
            String[] resolutionStrings = resolution.split("x");
            width = Integer.valueOf(resolutionStrings[0]);
            height = Integer.valueOf(resolutionStrings[1]);
        } catch (Exception e) {
        }
        return (width * height);

    }

}
