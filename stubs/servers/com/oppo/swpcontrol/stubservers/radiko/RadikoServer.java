/*
 * Stand-in for the Radiko web API (radiko.jp, not available here): a small working server on plain
 * JDK com.sun.net.httpserver, with its own areas, stations and programme data. It answers the
 * requests the app's view.radiko.utils.Radiko sends: auth1 / auth2 (with the partial key check
 * against the app key the app ships in res/raw/radiko_app_key), member login / session_refresh /
 * logout, the region and station lists, the exclude_areafree list, programmes, the stream list,
 * playlist_create and the playlist. Plain HTTP and HTTPS (its own certificate; the app pins its
 * public part, src/main/assets/radiko.cer) on two ports of 127.0.0.1.
 * The app is pointed at it through the system properties radiko.base_url / radiko.base_url_ssl.
 *
 * Run: java ... RadikoServer [httpPort] [httpsPort] [keyFile]   (0 = any free port)
 */
package com.oppo.swpcontrol.stubservers.radiko;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's radiko requests from fixed in-memory tables, with nine areas in place of the
 * real service's 47 prefectures, JP1 to JP47. Any other area_id gets 404. One handler serves an
 * HTTP server and an HTTPS server, both on 127.0.0.1. The handler records each request, merges the
 * query with any POST form fields and dispatches on the path. The calls must come in order. auth1
 * issues a token with a random key offset. auth2 checks the Base64 of that slice of the app key,
 * marks the token ok and links it to a session that login created earlier. playlist_create then
 * allows a station of the device's own area, or area-free play for a paid session. Both servers
 * share the tokens, sessions and accounts maps.
 */
public class RadikoServer {
    /** Areas: id, name, English name, then station id / name pairs. */
    static final String[][] AREAS = {
        {"JP1", "北海道", "HOKKAIDO JAPAN", "HBC", "HBCラジオ", "STV", "STVラジオ"},
        {"JP4", "宮城県", "MIYAGI JAPAN", "TBC", "TBCラジオ"},
        {"JP13", "東京都", "TOKYO JAPAN", "TBS", "TBSラジオ", "QRR", "文化放送", "LFR", "ニッポン放送", "FMT", "TOKYO FM"},
        {"JP14", "神奈川県", "KANAGAWA JAPAN", "YFM", "FMヨコハマ"},
        {"JP15", "新潟県", "NIIGATA JAPAN", "BSN", "BSNラジオ"},
        {"JP23", "愛知県", "AICHI JAPAN", "CBC", "CBCラジオ", "TOKAIRADIO", "東海ラジオ"},
        {"JP27", "大阪府", "OSAKA JAPAN", "ABC", "ABCラジオ", "MBS", "MBSラジオ", "OBC", "ラジオ大阪", "FMO", "FM OSAKA"},
        {"JP34", "広島県", "HIROSHIMA JAPAN", "RCC", "RCCラジオ"},
        {"JP40", "福岡県", "FUKUOKA JAPAN", "RKB", "RKBラジオ", "KBC", "KBCラジオ"},
    };
    /** Regions of the region list, in the order of the app's navigation titles: id, name, area ids. */
    static final String[][] REGIONS = {
        {"hokkaido-tohoku", "北海道・東北", "JP1", "JP4"}, {"kanto", "関東", "JP13", "JP14"}, {"hokuriku-koushinetsu", "北陸・甲信越", "JP15"},
        {"chubu", "中部", "JP23"}, {"kinki", "近畿", "JP27"}, {"chugoku-shikoku", "中国・四国", "JP34"}, {"kyushu", "九州・沖縄", "JP40"},
    };
    /** Stations that area-free listening does not cover, by area. */
    static final Map<String, List<String>> NOT_AREAFREE = new LinkedHashMap<String, List<String>>();
    static {
        NOT_AREAFREE.put("JP27", Arrays.asList("OBC"));
    }
    /**
     * In this stub the programme guide is built from these six titles for every station and day.
     * The real radiko API serves each station's actual broadcast schedule instead.
     */
    static final String[] SHOWS = {"おはようラジオ", "ニュースワイド", "ミュージックアワー", "午後のひととき", "夕方ワイド", "ナイトトーク"};
    static final TimeZone JST = TimeZone.getTimeZone("Asia/Tokyo");
    static final int KEY_SLICE = 16;

    private static final String KEYSTORE_PASS = "radikostub";
    private static final String KEYSTORE_B64 =
        "MIIKTgIBAzCCCfgGCSqGSIb3DQEHAaCCCekEggnlMIIJ4TCCBbgGCSqGSIb3DQEHAaCCBakEggWlMIIFoTCCBZ0GCyqGSIb3"
        + "DQEMCgECoIIFQDCCBTwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFJVUAu0pajLFL7XGc9evfOdOdghuAgInEAIB"
        + "IDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQqAylQJLN+uisJ41FZgsLvQSCBNC+y1UY1UpxPDoaO5rL86Mh+Fkskzac"
        + "ijWemCp9M0mj7fh5+XRiR8SpCEiGWfZ2JbSiO13AlxmPRj0k3eyaeDHgeoYvnCMHJ5caUIc4Er5BLRgk2g6B1/F7N8B9vkYk"
        + "WwLxiE5fQTN/D8ND+RujfpIBPK/far1R8dN9C/jQ6O2oJ4lTtA14tIYJQnVLCVUOjo8kZd+DGgky0WxpWXxQAtoidN5Y3uOl"
        + "PjWAroK4BH/wMWfo0wqfVeKVGcAYVKrx8n23EC7a/r7tNyUcHvTH7FyUj7brhoLhuBBMSi5b3gI33wdYvgt3tme9AktfLqJu"
        + "3VNXSMOfC4PR/ee7qnPOUfYVlanaeMByfEbIs6cw4Hhm2xr2+ljGtiFKaW+D1SjhQnSLjLq3bV0isc4Dx/a3ybfJ6Qu8hTk/"
        + "xbmHbmUdw/G5diKB3+CbdzH+32L0soZ/dJPugLSrfouSS8M/psY6GPS5YG+oMHbaXNADC83Ow2N1bb8/9Y+IO8Jr7vFK2YuG"
        + "8sMO2gqc7qXNDspJtkR0QH676rhRKBo4zhskNeQboHLMotLO/TP+qiYHsWl3mjENO5uQnIYQEMj8x9xVlvjknjFaHkpOCk4A"
        + "kCVEmHTZizBIsa+cYS4Y9TOxceM9U8dlo01bdEmANMj+hze4QOP5OkQKYWkuIHKlAwTUeXS0bRSJwjot8GsjE8kf+lMhyM3O"
        + "1MNMHscc4pa58/K4OMyZo5zj/NhTGodzfi/zOeivB2O8gV4THPaJVfhOPmDacZuLJOThm/7+Sb6CcfiYV2Z2DZ2xPeIBSkdH"
        + "ss1fBN6senaqKHBd8WuDAaL6cy5B061l7n9ffSPwmh3RGBzFVvhJ7+b/JpHDeduYLE+tb9ChAaGU683u6+SRUxECTdNAKKA6"
        + "oMk2SuRZGjr6UKyrQDvik4d2yHsKvz2tG1iAvKZg8glpn+IgJ7Y6tI288th/vC1LWPv5B5jpCxMMAbMa6r3mmfk4YVoMNOP2"
        + "9x2oC3irM6dOegsJCRyLsrOzUFvggXQnnIq/0V7SWETZHzGerRgvew8xhxKKMrRauLn1ZOio1OoGJhQL5k+YbTuteGdWj8bL"
        + "9FunyuUxu08DqnrOSSAAivQv0tyVb5BzncXSj+mx73GJW8waim91OBT3pe3O/2YmMWTRr6BBSFcsHNWUih1Ot6Omuilb05vb"
        + "2PbQrQpBufNnBWjq9Lzccc/D2IoRKKpt99sFrBWl5Yo0X700rW1qgp2HvsjSDIwWt2P9zPpUp5crJq+9qqXvrgXpZ1s+Vhz5"
        + "Y8OGPHOXRpFGua1o17RIsSsFzf2JT126MSCTgJOfegkAC6JGoQE8k19s0y/Vy3bgkY1FopZMkFTZa9fqAg7Wwod6Jw1GLunV"
        + "Jt6DhjqhjQlRSdHQkVt09xUqfdw+oNvXiy1eAlEV6ODtZVydbjF2r+yxe8s/du3YlUAIrkkykDhiUkvqIm2GNzBPzvcU727u"
        + "SoaBHTTff4MbJhkjPPAXzPCItDhfqfM8i9HkxorZi5Y6477+2BrDNmoxgs4yre541j7Z/7YjUTtXOHVKYfi5ClQtmdYWo75O"
        + "74U+JzYOaK7jHnrYWSW0mciB54BI7YiAMm2yLWp/HfgV+sJS4tJm25JOzsiFdliFRa/qFjz91AqQvjFKMCUGCSqGSIb3DQEJ"
        + "FDEYHhYAcgBhAGQAaQBrAG8ALQBzAHQAdQBiMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTczOTI3NjI1NDUwggQhBgkqhkiG"
        + "9w0BBwagggQSMIIEDgIBADCCBAcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUU91T4ekx+Ez0"
        + "+m3N4T1H/M6Vu7oCAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBDUnM1FZa+FA4Hv+6PkX1pTgIIDkOgUSMIZ"
        + "HRgGPmc7vmKn9+GIWWfl2AlGPyhw7i3hyJBuiUTcnGviJpCpcGrvGpMxN2FnNd7j+reJVwbw+ehXE0AC4W6SxX0XrfjMu0LH"
        + "3uFOvnYDLwm4ZvxRxzHfmsanCac+9FNf3Kfl6utC8AzfFkHzNIQV8szSRNmn9oRYd1EaptoaBWvLbgp21Mg07RabeivWRWnX"
        + "z4S0wJiK6X948fTJB/1vgytJuntZy64DMjchA99q6KBzQh1jiA4JGZvGdBLTYbL4CfniHtDK0bCrM9K4ZqupQ36EubRI/JV4"
        + "Yb6x7Bq4Ll233q/Vdpc4R07KfsXgasdX+qmFMqglGSWdQDWOhiCVgOT/DG8cxVpAG9eQ9rjyJzNrV97fqi/TkXbaCD3hkLqx"
        + "C2l8pSSYL9Be2Qv3F0Zb6i4bIExJuVvzjhb+YC9B5S17Vwgf/+WuwENcKVByqRc/mLcgWLni9nmPMy6Dw4Ptlcwz1/dZ/alI"
        + "LFFcN+WYeKLTLLuIUgnjxkMmOJPyUd5yg+PsGEawA9ZBRNcp/E7Y26cg3C+D8HqBb2Kg96vctXrP6Ao76ebnZnDmGcv8YC9D"
        + "2yqqpBZu759HKeq+6n4Fgnv3ga/Qkq2yLyteanKqJPv96PRoOUkBb3GO0F2qTD7uzz/wvw+FuqoZEXMwxcOHAx161SQIAj3h"
        + "niUjmQ3B1SdOHhRnzwLRtJqA6/3vbkdrvRidnAorFzxkhIW+gxYcJmXqyFEo1EIq7HZfPQ4CMIMgEoLx+WtP7zUK2f4ET7vc"
        + "KzS75s52A50aug4LYCDrJ/ACtzWC0T05Dh0ZoWEV5iCseCpHP3PO2lJZFrJuH58O1NoWSGKVuu6sDNtosKR7m3EfLvoRgSEb"
        + "w9fRdOEo4V2dZjiK5AaJxfniDv8EQ1vAFBx3N67DuG5JB/1P9jYiUfMsl+vZAfaMZQXuh8RemTBh0aNad/uJZv3WtlT61clq"
        + "JL/ciiJzp3nOCPRpyvDc0AbDg2+IKqZJcesCWsKqsq1a9+ODfCNWE3f1C679vlW8tDMNzVWrPQOSgsmT75iB4L6h77lKO2TZ"
        + "1AMixF4gFIWZ2uhZaZ8PFtaPQGXsceHdeZGwchudgwnAd3xFKEPcv0ZGZQanIA3g4Fk3ZHPkJZRPfaaOf3GCgtP+69v6kI6j"
        + "/c6z1u1yKomUqpRmHi7x7tR3RflKxphQRgVfku2hcNbA2e2k1EKa5sP5zDBNMDEwDQYJYIZIAWUDBAIBBQAEIJk6rQ5HbdT8"
        + "16RqkdR1AwMAUodVmzTsY5NueBoearVuBBQ5ypy4E+BpezUYva4w/icXytDPXgICJxA=";

    private final byte[] appKey;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private HttpsServer https;

    /** The area auth2 reports for this device; null = outside every area. */
    public volatile String area = "JP13";
    /** mail -> {password, paid "1"/"0"} */
    public final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
    /** token -> {keyOffset, keyLength, "ok" once auth2 passed, session or ""} */
    final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();
    /** session -> {mail, member key} */
    final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
    /** Every request seen: "METHOD path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    public RadikoServer(byte[] appKey) {
        this.appKey = appKey.clone();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        String keyFile = args.length > 2 ? args[2] : "src/main/res/raw/radiko_app_key";
        RadikoServer s = new RadikoServer(Files.readAllBytes(Paths.get(keyFile)));
        s.accounts.put(System.getProperty("radiko.stub.mail", "member@example.com"),
            new String[] {System.getProperty("radiko.stub.pass", "radiko"), "1"});
        s.start(httpPort, httpsPort);
        System.out.println("radiko.base_url=" + s.baseUrl());
        System.out.println("radiko.base_url_ssl=" + s.baseUrlSsl());
    }

    public void start(int httpPort, int httpsPort) throws Exception {
        InetSocketAddress lo = new InetSocketAddress("127.0.0.1", 0);
        http = HttpServer.create(new InetSocketAddress(lo.getAddress(), httpPort), 16);
        https = HttpsServer.create(new InetSocketAddress(lo.getAddress(), httpsPort), 16);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE_B64)), KEYSTORE_PASS.toCharArray());
        // the JDK's own TLS, also when a test framework puts another provider first
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, KEYSTORE_PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpHandler h = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    reply(ex, 500, "text/plain", e.toString(), null);
                } finally {
                    ex.close();
                }
            }
        };
        http.createContext("/", h);
        https.createContext("/", h);
        http.start();
        https.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String baseUrlSsl() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    // ---------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        requests.add(method + " " + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
        if (method.equals("POST")) {
            q.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        if (path.equals("/v2/api/auth1")) {
            auth1(ex);
        } else if (path.equals("/v2/api/auth2")) {
            auth2(ex, q);
        } else if (path.equals("/v2/api/auth_check")) {
            String[] t = tokenOf(ex);
            reply(ex, t != null && "ok".equals(t[2]) ? 200 : 401, "text/plain", t != null ? "OK" : "", null);
        } else if (path.equals("/v4/api/member/login") && method.equals("POST")) {
            login(ex, q);
        } else if (path.equals("/v4/api/member/session_refresh") && method.equals("POST")) {
            String s = q.get("radiko_session");
            reply(ex, s != null && sessions.containsKey(s) ? 200 : 401, "application/json", "{}", null);
        } else if (path.equals("/v4/api/member/logout") && method.equals("POST")) {
            String s = q.get("radiko_session");
            boolean known = s != null && sessions.remove(s) != null;
            reply(ex, known ? 200 : 401, "application/json", "{}", null);
        } else if (path.equals("/v2/station/region/list-with-all.xml")) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><region>");
            for (String[] r : REGIONS) {
                sb.append("<stations region_id=\"").append(r[0]).append("\" region_name=\"").append(esc(r[1])).append("\">");
                for (int i = 2; i < r.length; i++) {
                    sb.append(stationXml(area(r[i])));
                }
                sb.append("</stations>");
            }
            reply(ex, 200, "text/xml", sb.append("</region>").toString(), null);
        } else if (path.startsWith("/v2/station/list/") && path.endsWith(".xml")) {
            String[] a = area(path.substring("/v2/station/list/".length(), path.length() - 4));
            if (a == null) {
                reply(ex, 404, "text/plain", "no such area", null);
            } else {
                reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + stationsXml(a), null);
            }
        } else if (path.equals("/v2/station/exclude_areafree/list.json")) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, List<String>> e : NOT_AREAFREE.entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":{\"stations\":[");
                for (int i = 0; i < e.getValue().size(); i++) {
                    sb.append(i > 0 ? "," : "").append('"').append(e.getValue().get(i)).append('"');
                }
                sb.append("]}");
            }
            reply(ex, 200, "application/json", sb.append("}").toString(), null);
        } else if (path.startsWith("/v2/station/stream_smh_multi/") && path.endsWith(".xml")) {
            String id = path.substring("/v2/station/stream_smh_multi/".length(), path.length() - 4);
            if (areaOfStation(id) == null) {
                reply(ex, 404, "text/plain", "no such station", null);
                return;
            }
            String base = (ex instanceof com.sun.net.httpserver.HttpsExchange ? baseUrlSsl() : baseUrl());
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><urls>"
                + "<url areafree=\"0\"><playlist_create_url>" + base + "/v2/api/playlist_create/" + id + "</playlist_create_url></url>"
                + "<url areafree=\"1\"><playlist_create_url>" + base + "/v2/api/playlist_create/" + id + "?areafree=1</playlist_create_url></url>"
                + "</urls>";
            reply(ex, 200, "text/xml", xml, null);
        } else if (path.startsWith("/v2/api/playlist_create/")) {
            playlistCreate(ex, path.substring("/v2/api/playlist_create/".length()), "1".equals(q.get("areafree")));
        } else if (path.startsWith("/v2/api/playlist/")) {
            String name = path.substring("/v2/api/playlist/".length());
            String base = ex instanceof com.sun.net.httpserver.HttpsExchange ? baseUrlSsl() : baseUrl();
            // This playlist has a single five-second entry, and its segment path falls through to
            // the 404 branch of serve(). So this stub delivers no audio, unlike the real service,
            // which streams the station.
            reply(ex, 200, "application/x-mpegURL",
                "#EXTM3U\r\n#EXT-X-TARGETDURATION:5\r\n#EXTINF:5,\r\n" + base + "/v2/api/segment/" + name + "-1.aac\r\n", null);
        } else if (path.startsWith("/v2/api/program/")) {
            program(ex, path.substring("/v2/api/program/".length()), q);
        } else if (path.startsWith("/v2/information/")) {
            reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><infomations></infomations>", null);
        } else {
            reply(ex, 404, "text/plain", "not found", null);
        }
    }

    private void auth1(HttpExchange ex) throws IOException {
        String app = ex.getRequestHeaders().getFirst("X-Radiko-App");
        if (app == null || app.isEmpty() || ex.getRequestHeaders().getFirst("X-Radiko-App-Version") == null
            || ex.getRequestHeaders().getFirst("X-Radiko-User") == null) {
            reply(ex, 400, "text/plain", "bad request", null);
            return;
        }
        if (appKey.length < KEY_SLICE) {
            reply(ex, 500, "text/plain", "server key too short", null);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        int offset = random.nextInt(appKey.length - KEY_SLICE + 1);
        tokens.put(token, new String[] {"" + offset, "" + KEY_SLICE, "", ""});
        Map<String, String> hd = new LinkedHashMap<String, String>();
        hd.put("X-Radiko-AuthToken", token);
        hd.put("X-Radiko-KeyLength", "" + KEY_SLICE);
        hd.put("X-Radiko-KeyOffset", "" + offset);
        hd.put("X-Radiko-AppType2", "speaker");
        reply(ex, 200, "text/plain", "please send a part of key", hd);
    }

    private void auth2(HttpExchange ex, Map<String, String> q) throws IOException {
        String[] t = tokenOf(ex);
        String partial = ex.getRequestHeaders().getFirst("X-Radiko-PartialKey");
        if (t == null || partial == null) {
            reply(ex, 401, "text/plain", "unknown token", null);
            return;
        }
        int off = Integer.parseInt(t[0]);
        int len = Integer.parseInt(t[1]);
        String expect = Base64.getEncoder().encodeToString(Arrays.copyOfRange(appKey, off, off + len));
        if (!expect.equals(partial.trim())) {
            reply(ex, 401, "text/plain", "wrong partial key", null);
            return;
        }
        t[2] = "ok";
        String session = q.get("radiko_session");
        t[3] = session != null && sessions.containsKey(session) ? session : "";
        String[] a = area == null ? null : area(area);
        String body = a == null ? "OUT\r\n" : a[0] + "," + a[1] + "," + a[2] + "\r\n";
        reply(ex, 200, "text/plain", body, null);
    }

    private void login(HttpExchange ex, Map<String, String> q) throws IOException {
        String mail = q.get("mail");
        String[] acc = mail == null ? null : accounts.get(mail);
        if (acc == null || !acc[0].equals(q.get("pass"))) {
            reply(ex, 401, "application/json", "{\"status\":\"401\",\"message\":\"mail or password is wrong\"}", null);
            return;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        String ukey = "ukey-" + Integer.toHexString(mail.hashCode());
        sessions.put(session, new String[] {mail, ukey});
        boolean paid = "1".equals(acc[1]);
        String json = "{\"areafree\":\"" + (paid ? 1 : 0) + "\",\"privileges\":[" + (paid ? "\"areafree\"" : "")
            + "],\"radiko_session\":\"" + session + "\",\"member_ukey\":\"" + ukey
            + "\",\"twitter_name\":\"\",\"facebook_name\":\"\",\"paid_member\":\"" + (paid ? 1 : 0)
            + "\",\"unpaid\":\"0\"}";
        reply(ex, 200, "application/json", json, null);
    }

    /**
     * The plain URL plays a station of the device's own area; the area-free URL plays another
     * area's station for a paid member's session, except the stations excluded from area-free.
     */
    private void playlistCreate(HttpExchange ex, String stationId, boolean areafreeUrl) throws IOException {
        String[] t = tokenOf(ex);
        if (t == null || !"ok".equals(t[2])) {
            reply(ex, 401, "text/plain", "not authorized", null);
            return;
        }
        String[] a = areaOfStation(stationId);
        if (a == null) {
            reply(ex, 404, "text/plain", "no such station", null);
            return;
        }
        boolean own = !areafreeUrl && a[0].equals(area);
        String[] session = t[3].isEmpty() ? null : sessions.get(t[3]);
        boolean areafree = areafreeUrl && session != null && "1".equals(accounts.get(session[0])[1])
            && !NOT_AREAFREE.getOrDefault(a[0], Collections.<String>emptyList()).contains(stationId);
        if (!own && !areafree) {
            reply(ex, 403, "text/plain", "outside the area", null);
            return;
        }
        String base = ex instanceof com.sun.net.httpserver.HttpsExchange ? baseUrlSsl() : baseUrl();
        reply(ex, 200, "text/plain", "#EXTM3U\n" + base + "/v2/api/playlist/" + stationId + "-"
            + Integer.toHexString(random.nextInt()) + ".m3u8\n", null);
    }

    private void program(HttpExchange ex, String kind, Map<String, String> q) throws IOException {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        ymd.setTimeZone(JST);
        Calendar now = Calendar.getInstance(JST);
        // a broadcast day runs from 05:00 to 05:00 the next day
        Calendar day = (Calendar) now.clone();
        if (day.get(Calendar.HOUR_OF_DAY) < 5) {
            day.add(Calendar.DATE, -1);
        }
        List<String[]> stations = new ArrayList<String[]>();
        String date;
        boolean onlyNow = false;
        if (kind.equals("station/date")) {
            String[] a = areaOfStation(q.get("station_id"));
            if (a == null || q.get("date") == null) {
                reply(ex, 404, "text/plain", "no such station", null);
                return;
            }
            stations.add(new String[] {q.get("station_id"), stationName(a, q.get("station_id"))});
            date = q.get("date");
        } else {
            String[] a = area(q.get("area_id"));
            if (a == null) {
                reply(ex, 404, "text/plain", "no such area", null);
                return;
            }
            for (int i = 3; i < a.length; i += 2) {
                stations.add(new String[] {a[i], a[i + 1]});
            }
            if (kind.equals("date")) {
                date = q.get("date");
            } else if (kind.equals("tomorrow")) {
                day.add(Calendar.DATE, 1);
                date = ymd.format(day.getTime());
            } else if (kind.equals("today") || kind.equals("now")) {
                date = ymd.format(day.getTime());
                onlyNow = kind.equals("now");
            } else {
                reply(ex, 404, "text/plain", "not found", null);
                return;
            }
        }
        if (date == null || !date.matches("\\d{8}")) {
            reply(ex, 400, "text/plain", "bad date", null);
            return;
        }
        SimpleDateFormat full = new SimpleDateFormat("yyyyMMddHHmmss");
        full.setTimeZone(JST);
        String nowStr = full.format(now.getTime());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><radiko><ttl>1800</ttl><srvtime>")
            .append(now.getTimeInMillis() / 1000).append("</srvtime><stations>");
        for (String[] st : stations) {
            sb.append("<station id=\"").append(st[0]).append("\"><name>").append(esc(st[1])).append("</name><scd><progs><date>")
                .append(date).append("</date>");
            for (int i = 0; i < SHOWS.length; i++) {
                // six shows of four hours, 05:00 .. 29:00
                int h = 5 + i * 4;
                // each station's own titles: its name with the slot's show
                String title = st[1] + " " + SHOWS[i];
                String ft = dayTime(date, h);
                String to = dayTime(date, h + 4);
                if (onlyNow && !(ft.compareTo(nowStr) <= 0 && nowStr.compareTo(to) < 0)) {
                    continue;
                }
                // The programme image and the web link point back at this server, which has no
                // route for them and answers 404. The real service returns real pages and images.
                sb.append("<prog ft=\"").append(ft).append("\" to=\"").append(to).append("\" ftl=\"")
                    .append(String.format("%02d00", h)).append("\" tol=\"").append(String.format("%02d00", h + 4))
                    .append("\" dur=\"14400\"><title>").append(esc(title)).append("</title><sub_title></sub_title><pfm>")
                    .append(esc(st[1])).append("アナウンサー</pfm><desc>").append(esc(st[1] + "の" + SHOWS[i]))
                    .append("</desc><info>").append(esc("<p>" + title + "のお知らせ</p>")).append("</info><url>")
                    .append(baseUrl()).append("/program/").append(st[0]).append("/").append(ft).append("</url><imgs><img type=\"program\" src=\"")
                    .append(baseUrl()).append("/img/").append(st[0]).append(".png\"/></imgs><links><link type=\"web\" url=\"")
                    .append(baseUrl()).append("/station/").append(st[0]).append("\"/></links><metas><meta name=\"twitter\" value=\"#")
                    .append(st[0]).append("\"/></metas></prog>");
            }
            sb.append("</progs></scd></station>");
        }
        reply(ex, 200, "text/xml", sb.append("</stations></radiko>").toString(), null);
    }

    // ---------------------------------------------------------------------------------------

    private static String dayTime(String date, int hour) {
        Calendar c = Calendar.getInstance(JST);
        c.clear();
        c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
            Integer.parseInt(date.substring(6, 8)), 0, 0, 0);
        c.add(Calendar.HOUR_OF_DAY, hour);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(JST);
        return f.format(c.getTime());
    }

    private String stationsXml(String[] a) {
        return "<stations area_id=\"" + a[0] + "\" area_name=\"" + esc(a[2]) + "\">" + stationXml(a) + "</stations>";
    }

    private String stationXml(String[] a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 3; i < a.length; i += 2) {
            // The logo URLs point back at this server, which has no route for them and answers
            // 404. The real service returns the station logo images.
            sb.append("<station><id>").append(a[i]).append("</id><name>").append(esc(a[i + 1]))
                .append("</name><area_id>").append(a[0]).append("</area_id><logo_large>").append(baseUrl())
                .append("/station/logo/").append(a[i]).append("/224x100.png</logo_large><logo_xlarge>").append(baseUrl())
                .append("/station/logo/").append(a[i]).append("/448x200.png</logo_xlarge></station>");
        }
        return sb.toString();
    }

    static String[] area(String id) {
        for (String[] a : AREAS) {
            if (a[0].equals(id)) {
                return a;
            }
        }
        return null;
    }

    static String[] areaOfStation(String id) {
        for (String[] a : AREAS) {
            for (int i = 3; i < a.length; i += 2) {
                if (a[i].equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    static String stationName(String[] a, String id) {
        for (int i = 3; i < a.length; i += 2) {
            if (a[i].equals(id)) {
                return a[i + 1];
            }
        }
        return null;
    }

    private String[] tokenOf(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("X-Radiko-AuthToken");
        return token == null ? null : tokens.get(token);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, String body, Map<String, String> headers)
        throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                ex.getResponseHeaders().set(e.getKey(), e.getValue());
            }
        }
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(b);
            os.close();
        }
    }
}
