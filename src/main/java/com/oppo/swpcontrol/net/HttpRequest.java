package com.oppo.swpcontrol.net;

import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.music.usb.USBFragment;
import com.oppo.swpcontrol.view.music.usb.UsbDeviceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App -> speaker transport. A command is the JSON of its parameter map, URL-encoded, sent to
 * "http://speakerIp:speakerPort" + path: as the query string of a GET, or as the body of a POST
 * (the same form the app's own HttpServer takes from the speaker). The Futures give the raw
 * reply: the status line (e.g. "HTTP/1.1 200 OK"), the headers and the body; a failed request
 * gives its error text. Replies to commands mostly come back as pushes to the app's HttpServer.
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /** One queue per speaker address, so each speaker gets the commands in the order they were sent. */
    private static final Map<String, ExecutorService> queues = new HashMap<String, ExecutorService>();
    private static final AtomicInteger msgIdCounter = new AtomicInteger();

    /** The base URL of the selected speaker, "http://ip:port"; the path is appended by the caller. */
    public static String getTargetUrl(String path) {
        return SpeakerManager.getSelectedSpeaker().getHttpIpWithProt(false);
    }

    private static String getHostTargetUrl() {
        GroupClass group = SpeakerManager.getCurrGroup();
        SpeakerClass host = group == null ? null : group.getHostSpeaker();
        if (host != null && !host.getHttpIpWithProt(false).equals("")) {
            return host.getHttpIpWithProt(false);
        }
        return getTargetUrl(null);
    }

    public static String getRequestMsgId() {
        return System.currentTimeMillis() + "" + msgIdCounter.incrementAndGet();
    }

    private static String encode(Map<String, ?> params) {
        try {
            return URLEncoder.encode(new Gson().toJson(params), "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "encode: " + e.getMessage());
            return "";
        }
    }

    /** Reply text: status line, headers, an empty line, the body. */
    private static String execute(String url, String postBody, int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (postBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                byte[] data = postBody.getBytes("UTF-8");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream os = conn.getOutputStream();
                os.write(data);
                os.close();
            }
            int code = conn.getResponseCode();
            StringBuilder sb = new StringBuilder();
            sb.append(conn.getHeaderField(0)).append("\r\n");
            for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
                sb.append(conn.getHeaderFieldKey(i)).append(": ").append(conn.getHeaderField(i)).append("\r\n");
            }
            sb.append("\r\n");
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                sb.append(new String(readAll(in), "UTF-8"));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.w(TAG, "request " + url + " failed: " + e);
            return "ERROR " + e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    private static String body(String reply) {
        int i = reply == null ? -1 : reply.indexOf("\r\n\r\n");
        return i < 0 ? null : reply.substring(i + 4);
    }

    private static synchronized ExecutorService queue(String url) {
        String key;
        try {
            key = new URL(url).getAuthority();
        } catch (Exception e) {
            key = "";
        }
        ExecutorService q = queues.get(key);
        if (q == null) {
            q = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, TAG);
                    t.setDaemon(true);
                    return t;
                }
            });
            queues.put(key, q);
        }
        return q;
    }

    private static Future submit(final String url, final String postBody) {
        Log.i(TAG, (postBody == null ? "GET " : "POST ") + url);
        return queue(url).submit(new Callable<String>() {
            @Override
            public String call() {
                return execute(url, postBody, CONNECT_TIMEOUT, READ_TIMEOUT);
            }
        });
    }

    private static boolean noTarget(String base, String path) {
        if (base == null || base.equals("")) {
            Log.w(TAG, "no speaker selected, " + path + " not sent");
            return true;
        }
        return false;
    }

    /** Sends a full URL; tag names the command in the log. */
    public static Future post(String fullUrl, String tag) {
        Log.i(TAG, "post " + tag);
        return submit(fullUrl, null);
    }

    public static Future sendCommand(String path) {
        String base = getTargetUrl(path);
        if (noTarget(base, path)) {
            return null;
        }
        return submit(base + path, null);
    }

    public static Future sendGetCommand(String path, Map<String, ?> params, boolean needCheck) {
        return sendGetCommand(path, params, needCheck, false);
    }

    public static Future sendGetCommand(String path, Map<String, ?> params, boolean needCheck, boolean withMsgId) {
        String base = getTargetUrl(path);
        if (noTarget(base, path)) {
            return null;
        }
        return submit(base + path + "?" + encode(params), null);
    }

    /** Sends to the host speaker of the current group (the selected speaker if there is none). */
    public static Future sendGetCommandHost(String path, Map<String, String> params) {
        String base = getHostTargetUrl();
        if (noTarget(base, path)) {
            return null;
        }
        return submit(base + path + "?" + encode(params), null);
    }

    /** Blocks for the reply; "" when no speaker is selected, else the reply or its error text. */
    public static String sendGetCommandSyncWithTimeOut(String path, Map<String, Object> params, int connectTimeout, int readTimeout) {
        String base = getTargetUrl(path);
        if (noTarget(base, path)) {
            return "";
        }
        return execute(base + path + "?" + encode(params), null, connectTimeout, readTimeout);
    }

    public static Future sendPostCommand(String path, Map<String, Object> params) {
        String base = getTargetUrl(path);
        if (noTarget(base, path)) {
            return null;
        }
        return submit(base + path, encode(params));
    }

    /** Blocks for the reply and gives its body (null when the request failed). */
    public static String sendPostCommandSync(String path, Map<String, Object> params) {
        String base = getTargetUrl(path);
        if (noTarget(base, path)) {
            return null;
        }
        return body(execute(base + path, encode(params), CONNECT_TIMEOUT, READ_TIMEOUT));
    }

    /**
     * Downloads the reply body of a command into saveDir + fileName. Mode 0 (USB folder list ini)
     * then has USBFragment parse it (message 3); mode 1 (USB database) marks the device's database
     * as downloaded. The Future gives the saved file's path, or null.
     */
    public static Future sendCommandandgetfile(String path, final String saveDir, final String fileName,
            Map<String, String> params, final int mode) {
        String base = getTargetUrl(path);
        if (noTarget(base, path)) {
            return null;
        }
        final String url = base + path + "?" + encode(params);
        return queue(url).submit(new Callable<String>() {
            @Override
            public String call() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    if (conn.getResponseCode() != 200) {
                        Log.w(TAG, "download " + url + ": " + conn.getHeaderField(0));
                        return null;
                    }
                    byte[] data = readAll(conn.getInputStream());
                    File file = new File(saveDir, fileName);
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(data);
                    } finally {
                        fos.close();
                    }
                    if (mode == 0) {
                        if (USBFragment.mhandler != null) {
                            Message msg = new Message();
                            msg.what = 3;
                            USBFragment.mhandler.sendMessage(msg);
                        }
                    } else {
                        UsbDeviceManager.setUdevDBFileDownloaded(fileName);
                    }
                    return file.getPath();
                } catch (Exception e) {
                    Log.w(TAG, "download " + url + " failed: " + e);
                    return null;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
