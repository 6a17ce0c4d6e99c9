// Stand-in for the native library liboppo_jni's DLNA media server (dlna.dms.SwpDmsService's seven
// natives), which can't be had. Under Robolectric, robolectric.properties lists dlna.dms in
// instrumentedPackages and registers this shadow. It really serves the phone's scanned songs over
// HTTP at the URLs LocalDlnaMediaItem.getPlayUrl builds: http://<phone ip>:<port>/dms/<objectIntId><ext>
// (GET and HEAD, one "Range: bytes=a-b" range). It binds the address named by the system property
// swp.local.ip (default 127.0.0.1); the port is swp.dms.port or 49666, or the next free one up to 60000.
package com.oppo.swpcontrol.shadows;

import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.dms.SwpDmsService;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@Implements(SwpDmsService.class)
public class ShadowSwpDmsService extends ShadowService {
    private static final Pattern PATH = Pattern.compile("^/dms/(-?\\d+)(\\.[^/]*)?$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final List<LocalDlnaMediaItem> items = new ArrayList<LocalDlnaMediaItem>();
    private static HttpServer server;
    private static int port;
    private static CountDownLatch ready = new CountDownLatch(1);

    @Implementation
    protected void startDMS(String path, int ipaddress, String macaddress, String hostname,
                            LocalDlnaMediaItem item, int count) {
        start();
    }

    @Implementation
    protected static synchronized void stopDMS() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        ready = new CountDownLatch(1);
    }

    /** The item table is what setDMSItem filled; drop entries past the current scan. */
    @Implementation
    protected static void updateDMSFileList() {
        LocalDlnaMediaItem[] scanned = DmsMediaScanner.aLocalMediaItems;
        synchronized (items) {
            while (scanned != null && items.size() > scanned.length) {
                items.remove(items.size() - 1);
            }
        }
    }

    @Implementation
    protected static void restartDMS(int ipaddress) {
        stopDMS();
        start();
    }

    /** Waits (up to 5 s) for the server to listen, unless there is nothing to serve. */
    @Implementation
    protected static void waitDMSIsReady() {
        if (DmsMediaScanner.aLocalMediaItems == null || DmsMediaScanner.aLocalMediaItems.length == 0) {
            return;
        }
        try {
            ready.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Implementation
    protected static synchronized int getDMSPort() {
        if (port == 0) {
            int p = Integer.getInteger("swp.dms.port", 49666);
            while (p < 60000 && !isFree(p)) {
                p++;
            }
            port = p;
        }
        return port;
    }

    @Implementation
    protected static void setDMSItem(LocalDlnaMediaItem item, int index) {
        synchronized (items) {
            if (index == 0) {
                items.clear();
            }
            while (items.size() <= index) {
                items.add(null);
            }
            items.set(index, item);
        }
    }

    private static InetAddress bindAddress() throws IOException {
        return InetAddress.getByName(System.getProperty("swp.local.ip", "127.0.0.1"));
    }

    private static boolean isFree(int p) {
        try (ServerSocket s = new ServerSocket(p, 1, bindAddress())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(bindAddress(), getDMSPort()), 8);
            server.createContext("/dms/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            ready.countDown();
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException("DMS could not listen on port " + port, e);
        }
    }

    private static LocalDlnaMediaItem find(int id) {
        synchronized (items) {
            for (LocalDlnaMediaItem item : items) {
                if (item != null && item.getObjectIntId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            LocalDlnaMediaItem item = m.matches() ? find(Integer.parseInt(m.group(1))) : null;
            File file = item == null || item.getPath() == null ? null : new File(item.getPath());
            if (file == null || !file.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length();
            long from = 0;
            long to = length - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher r = range == null ? null : RANGE.matcher(range.trim());
            if (r != null && r.matches() && (r.group(1).length() > 0 || r.group(2).length() > 0)) {
                if (r.group(1).length() == 0) {
                    from = Math.max(0, length - Long.parseLong(r.group(2)));
                } else {
                    from = Long.parseLong(r.group(1));
                    if (r.group(2).length() > 0) {
                        to = Math.min(to, Long.parseLong(r.group(2)));
                    }
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            String mime = item.getMimeType();
            ex.getResponseHeaders().set("Content-Type", mime == null || mime.isEmpty() ? "application/octet-stream" : mime);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            long count = to - from + 1;
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, count);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[16384];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    count -= n;
                }
            }
        } finally {
            ex.close();
        }
    }
}
