package com.oppo.swpcontrol.view.music;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.LaunchActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.content.Context;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test speaker for the music tests: records the app's commands (path + JSON query or body) on 127.0.0.1
 * and answers file downloads (USB filelist.ini / database) with bytes the test sets.
 * It is made the selected speaker of a one-speaker current group.
 */
public class FakeSpeaker implements HttpHandler {
    public static class Cmd {
        public final String path;
        public final Map<String, Object> params;
        Cmd(String path, Map<String, Object> params) { this.path = path; this.params = params; }
        public String get(String key) { Object o = params.get(key); return o == null ? null : o.toString(); }
    }

    private final HttpServer server;
    public final List<Cmd> commands = Collections.synchronizedList(new ArrayList<Cmd>());
    /** Bodies answered for a command, keyed "path:value of its type key" e.g. "/usbeventcommand:getFileListDBFile". */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());

    public FakeSpeaker() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String q = ex.getRequestURI().getRawQuery();
            byte[] posted = ex.getRequestBody().readAllBytes();
            if (posted.length > 0) q = new String(posted, "UTF-8"); // POST commands carry the JSON as the body
            Map<String, Object> params = new HashMap<String, Object>();
            if (q != null && q.length() > 0) {
                Map<String, Object> m = new Gson().fromJson(URLDecoder.decode(q, "UTF-8"),
                        new TypeToken<Map<String, Object>>() { }.getType());
                if (m != null) params = m;
            }
            String path = ex.getRequestURI().getPath();
            commands.add(new Cmd(path, params));
            byte[] body = null;
            for (Object v : params.values()) {
                byte[] b = files.get(path + ":" + v);
                if (b != null) body = b;
            }
            if (body == null) body = "{\"result\":\"ok\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /**
     * The first recorded command on path whose key has value, waiting up to ms (the main looper
     * runs meanwhile, its clock moving with the wait); null if none came.
     */
    public Cmd await(String path, String key, String value, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            synchronized (commands) {
                for (Cmd c : commands) {
                    if (c.path.equals(path) && (key == null || value.equals(c.get(key)))) return c;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Makes this speaker the selected speaker and the host of the current group "Room". */
    public SpeakerClass select(Context ctx) {
        LaunchActivity.mPreferences = ctx.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
        com.oppo.swpcontrol.dlna.util.DlnaIpHelper.setMyLocalIP("127.0.0.1"); // the phone, for the speaker
        SpeakerClass s = new SpeakerClass();
        s.setIp_addr("127.0.0.1");
        s.setPort(String.valueOf(port()));
        s.setMac_addr("00:11:22:33:44:55");
        s.setSpeakerFullName("Room");
        s.setNull(false);
        s.setSpeakerGroupFullName("Room");
        SpeakerManager.setSelectedSpeaker(s);
        GroupClass g = new GroupClass();
        g.setGroupFullName("Room");
        g.setGroupNickName("Room");
        List<SpeakerClass> spk = new ArrayList<SpeakerClass>();
        spk.add(s);
        g.setSpeakerList(spk);
        g.setSpeakerNum(1);
        List<GroupClass> groups = new ArrayList<GroupClass>();
        groups.add(g);
        SceneClass scene = new SceneClass();
        scene.setGroupList(groups);
        SpeakerManager.setCurrScene(scene);
        SpeakerManager.setAllSpeakerList(spk);
        SpeakerManager.setCurrGroup(g);
        return s;
    }
}
