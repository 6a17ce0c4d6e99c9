/*
 * Stand-in for the vendor's app-version page (www.speakervendor.example/Download/controlapp_<product>/
 * appver_<product>.html, not available here): a small server on plain JDK com.sun.net.httpserver,
 * listening on 127.0.0.1, that serves the page as well-formed XHTML with the <div> ids that
 * view.setup.upgrade.UpgradeClass reads: Android_softwareVersion, Android_softwareURL and
 * Android_releaseNotes_eng / _chinese / _Japanese / _Russian (each note a <p>). The version, the
 * download address and the notes it publishes are set with setRelease(); any path ending in
 * .html gets the page, anything else 404.
 * The app is pointed at it through the system property swpcontrol.versionPageUrl
 * (default: the vendor's address).
 *
 * Run: java ... VersionPageServer [port] [version]   (0 = any free port)
 */
package com.oppo.swpcontrol.stubservers.versionpage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VersionPageServer {
    private static final String[] NOTE_IDS = {
        "Android_releaseNotes_eng", "Android_releaseNotes_chinese",
        "Android_releaseNotes_Japanese", "Android_releaseNotes_Russian"};

    private final HttpServer server;
    private volatile String version = "1.0.0";
    private volatile String downloadUrl = "http://127.0.0.1/download/swp.apk";
    private volatile List<String> notes = new ArrayList<String>();
    private volatile int requests;

    private VersionPageServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                requests++;
                String path = ex.getRequestURI().getPath();
                byte[] body;
                int status;
                if (path.endsWith(".html")) {
                    body = page().getBytes(StandardCharsets.UTF_8);
                    status = 200;
                    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                } else {
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                    status = 404;
                }
                ex.sendResponseHeaders(status, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
    }

    public static VersionPageServer start(int port) throws IOException {
        VersionPageServer s = new VersionPageServer(port);
        s.server.start();
        return s;
    }

    /** What the page publishes from now on. */
    public void setRelease(String version, String downloadUrl, String... notes) {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.notes = new ArrayList<String>(Arrays.asList(notes));
    }

    /** Address of the page, e.g. http://127.0.0.1:PORT/Download/controlapp/appver.html */
    public String pageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Download/controlapp/appver.html";
    }

    public int requestCount() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The page: a title div without id (the real page has such divs too), then the ids the app reads. */
    String page() {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html><head><title>App version</title></head><body>\n");
        b.append("<div class=\"title\">Control app</div>\n");
        b.append("<div id=\"Android_softwareVersion\">").append(esc(version)).append("</div>\n");
        b.append("<div id=\"Android_softwareURL\">").append(esc(downloadUrl)).append("</div>\n");
        for (String id : NOTE_IDS) {
            b.append("<div id=\"").append(id).append("\">");
            for (String n : notes) {
                b.append("<p>").append(esc(n)).append("</p>");
            }
            b.append("</div>\n");
        }
        b.append("</body></html>\n");
        return b.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        VersionPageServer s = start(port);
        if (args.length > 1) {
            s.setRelease(args[1], s.downloadUrl, "New features of " + args[1]);
        }
        System.out.println("version page: " + s.pageUrl());
    }
}
