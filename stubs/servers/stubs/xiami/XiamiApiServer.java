package stubs.xiami;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * STAND-IN for the Xiami music web API (the service behind view.xiami.utils.XM and the bundled
 * com.selvanix client). The real service cannot be had; this small server keeps its own catalogue
 * (artists by category, their albums and songs, collections with tags, charts, radios, hot words)
 * and answers the methods XM sends (XMRequestMethods names) with real filtering and paging.
 *
 * Request:  GET /api?method=&lt;name&gt;&amp;&lt;param&gt;=&lt;value&gt;... (other parameters such as api_key are ignored)
 * Reply:    {"state":0,"status":"ok","message":"","data":...} or status "failed" with a state code
 *           (11001 missing parameter, 11004 unknown method, 10000 unknown id).
 * Also serves /img/xiami/... (a PNG) and /audio/&lt;id&gt;.mp3 (a few bytes) so the URLs it hands out work.
 *
 * Run alone: java stubs.xiami.XiamiApiServer [port] [host]  (defaults 18093, 127.0.0.1); the app
 * is pointed at it through the system property swpcontrol.xiami.api=http://host:port/api.
 */
public class XiamiApiServer {


    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0, (byte) 0x90, 'w', 'S', (byte) 0xde, 0, 0, 0, 12, 'I', 'D', 'A', 'T',
            8, (byte) 0xd7, 99, (byte) 0xf8, (byte) 0xcf, (byte) 0xc0, 0, 0, 3, 1, 1, 0, 0x18, (byte) 0xdd, (byte) 0x8d,
            (byte) 0xb0, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 'B', 0x60, (byte) 0x82};

    static class Artist {
        long id; String name, english, category;
        List<Album> albums = new ArrayList<>();
    }

    static class Album {
        long id; String name, language; Artist artist; long publish;
        List<Song> songs = new ArrayList<>();
    }

    static class Song {
        long id; String name; Album album; int track, length, plays; boolean available, highQuality;
    }

    static class Collect {
        long id; String name, user; int plays; long created; List<String> tags = new ArrayList<>();
        List<Song> songs = new ArrayList<>();
    }

    static class Rank {
        String type, title; Predicate<Song> filter;
    }

    static class Radio {
        int id, category, plays; String name, description; Predicate<Song> filter;
    }

    final List<Artist> artists = new ArrayList<>();
    final List<Album> albums = new ArrayList<>();
    final List<Song> songs = new ArrayList<>();
    final List<Collect> collects = new ArrayList<>();
    final Map<String, List<String>> tagGroups = new LinkedHashMap<>();
    final Map<String, List<Rank>> rankGroups = new LinkedHashMap<>();
    final List<Radio> radios = new ArrayList<>();

    /** Every API request received: its parameters, method included, in arrival order. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private HttpServer server;

    public XiamiApiServer() {
        buildCatalogue();
    }

    // ------------------------------------------------------------------ catalogue

    private void buildCatalogue() {
        String[][] artistNames = {
                {"林远", "Lin Yuan", "chinese_M"}, {"周航", "Zhou Hang", "chinese_M"},
                {"陈晓", "Chen Xiao", "chinese_F"}, {"王一", "Wang Yi", "chinese_F"},
                {"星河乐队", "Galaxy Band", "chinese_B"}, {"Tom Reed", "Tom Reed", "english_M"},
                {"Anna Bell", "Anna Bell", "english_F"}, {"The Maples", "The Maples", "english_B"},
                {"山田太郎", "Taro Yamada", "japanese_M"}, {"Kim Ara", "Kim Ara", "korea_F"},
                {"Blue Nine", "Blue Nine", "korea_B"}, {"Lake Road", "Lake Road", "english_B"}};
        String[] albumWords = {"晨光", "旅途", "夜空", "海风", "City Lights", "Morning Road", "远方", "Echoes",
                "雨季", "Summer Tape", "回声", "Blue Hour", "灯塔", "Paper Moon", "星图", "North Line",
                "原野", "Silver Lake", "归途", "Open Sky", "白昼", "Night Drive", "潮汐", "Golden Hour"};
        String[] songWords = {"你好", "Rain", "月光", "Home", "路口", "Fire", "微风", "Heart", "初雪", "Dream",
                "青春", "Ocean", "街灯", "Light", "故乡", "Wings"};
        long songId = 1000;
        int word = 0;
        for (int a = 0; a < artistNames.length; a++) {
            Artist artist = new Artist();
            artist.id = 100 + a;
            artist.name = artistNames[a][0];
            artist.english = artistNames[a][1];
            artist.category = artistNames[a][2];
            artists.add(artist);
            for (int b = 0; b < 2; b++) {
                Album album = new Album();
                album.id = 500 + a * 2 + b;
                album.name = albumWords[(a * 2 + b) % albumWords.length];
                album.artist = artist;
                album.language = artist.category.startsWith("chinese") ? "华语" : artist.category.startsWith("english") ? "欧美" : "日韩";
                album.publish = 1700000000L - (a * 2 + b) * 86400L * 9 + b * 3600L * 13;
                artist.albums.add(album);
                albums.add(album);
                for (int t = 1; t <= 4; t++) {
                    Song song = new Song();
                    song.id = songId++;
                    song.name = songWords[word++ % songWords.length] + (t == 4 ? " (Live)" : "");
                    song.album = album;
                    song.track = t;
                    song.length = 180 + (int) (song.id % 7) * 17;
                    song.plays = (int) ((song.id * 7919) % 10000);
                    song.available = song.id % 13 != 0;
                    song.highQuality = song.id % 5 != 0;
                    album.songs.add(song);
                    songs.add(song);
                }
            }
        }

        tagGroups.put("主题", List.of("经典", "流行", "怀旧"));
        tagGroups.put("心情", List.of("快乐", "安静", "伤感"));
        tagGroups.put("场景", List.of("旅行", "运动", "夜晚"));
        tagGroups.put("风格", List.of("摇滚", "民谣", "电子"));
        tagGroups.put("语种", List.of("华语", "欧美", "日韩"));
        tagGroups.put("年代", List.of("80后", "90后", "00后"));
        List<String> allTags = new ArrayList<>();
        tagGroups.values().forEach(allTags::addAll);
        String[] collectNames = {"清晨的第一首歌", "旅行路上", "深夜电台", "Workout Mix", "雨天慢歌", "Road Trip Classics",
                "周末咖啡馆", "Focus Flow", "老歌新听", "Sunset Chill", "安静的午后", "Party Starters"};
        for (int c = 0; c < collectNames.length; c++) {
            Collect collect = new Collect();
            collect.id = 9000 + c;
            collect.name = collectNames[c];
            collect.user = "user" + (c % 4 + 1);
            collect.plays = (c * 3571) % 50000 + 100;
            collect.created = 1690000000L + c * 86400L * 5;
            collect.tags.add(allTags.get(c % allTags.size()));
            collect.tags.add(allTags.get((c * 7 + 3) % allTags.size()));
            for (int s = 0; s < 6 + c % 5; s++) {
                collect.songs.add(songs.get((c * 11 + s * 5) % songs.size()));
            }
            collects.add(collect);
        }

        rankGroups.put("虾米榜单", List.of(
                rank("music_all", "虾米音乐榜", s -> true),
                rank("music_original", "原创榜", s -> s.album.artist.category.endsWith("_B")),
                rank("newmusic_all", "新歌榜", s -> s.album.publish > 1700000000L - 86400L * 9 * 8)));
        rankGroups.put("地区榜", List.of(
                rank("music_cn", "华语榜", s -> s.album.language.equals("华语")),
                rank("music_en", "欧美榜", s -> s.album.language.equals("欧美")),
                rank("music_jk", "日韩榜", s -> s.album.language.equals("日韩"))));

        String[][] radioNames = {{"华语精选", "chinese"}, {"欧美流行", "english"}, {"日韩热歌", "japanese|korea"}, {"组合之声", "_B"},
                {"男声电台", "_M"}, {"女声电台", "_F"}, {"现场版", "Live"}, {"经典回放", ""}};
        for (int r = 0; r < radioNames.length; r++) {
            Radio radio = new Radio();
            radio.id = 70 + r;
            radio.category = r < 6 ? 1 : 2;
            radio.name = radioNames[r][0];
            radio.description = radioNames[r][0] + "，全天播放";
            radio.plays = 1000 + r * 777;
            final String key = radioNames[r][1];
            radio.filter = s -> key.isEmpty() || java.util.Arrays.stream(key.split("\\|"))
                    .anyMatch(k -> s.album.artist.category.contains(k) || s.name.contains(k));
            radios.add(radio);
        }
    }

    private static Rank rank(String type, String title, Predicate<Song> filter) {
        Rank rank = new Rank();
        rank.type = type;
        rank.title = title;
        rank.filter = filter;
        return rank;
    }

    // ------------------------------------------------------------------ server

    public XiamiApiServer start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/api", this::handleApi);
        server.createContext("/img/", exchange -> send(exchange, 200, "image/png", PNG));
        server.createContext("/audio/", exchange -> send(exchange, 200, "audio/mpeg",
                "ID3 xiami stand-in audio".getBytes(StandardCharsets.UTF_8)));
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's swpcontrol.xiami.api setting. */
    public String getApiUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + getPort() + "/api";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18093;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        XiamiApiServer s = new XiamiApiServer().start(host, port);
        System.out.println("Xiami stand-in API at " + s.getApiUrl());
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static class ApiError extends Exception {
        final int state;
        ApiError(int state, String message) {
            super(message);
            this.state = state;
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> p = query(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            p.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        requests.add(p);
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        JsonObject reply = new JsonObject();
        try {
            JsonElement data = answer(p.get("method"), p, base);
            reply.addProperty("state", 0);
            reply.addProperty("status", "ok");
            reply.addProperty("message", "");
            reply.add("data", data);
        } catch (ApiError e) {
            reply.addProperty("state", e.state);
            reply.addProperty("status", "failed");
            reply.addProperty("message", e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ methods

    JsonElement answer(String method, Map<String, String> p, String base) throws ApiError {
        if (method == null) {
            throw new ApiError(11001, "缺失必选参数 method");
        }
        final long reqId = p.containsKey("id") ? id(p) : -1;
        switch (method) {
            case "recommend.daily-songs": {
                // the day's songs: the catalogue rotated by the day of the year
                int day = java.time.LocalDate.now().getDayOfYear();
                List<Song> list = new ArrayList<>(songs);
                Collections.rotate(list, -(day * 7) % list.size());
                list.removeIf(s -> !s.available);
                return songList(list.subList(0, Math.min(num(p, "limit", 20), list.size())), base, list.size(), false);
            }
            case "recommend.hot-songs": {
                List<Song> list = byPlays(songs);
                return songList(list.subList(0, Math.min(num(p, "limit", 20), list.size())), base, list.size(), false);
            }
            case "rank.new-albums": {
                List<Album> list = new ArrayList<>(albums);
                String type = p.getOrDefault("type", "all");
                if (!type.equals("all")) {
                    list.removeIf(a -> !a.language.equals(type));
                }
                list.sort(Comparator.comparingLong((Album a) -> a.publish).reversed());
                return page(list, p, "albums", a -> album(a, base, false));
            }
            case "rank.list": {
                JsonArray groups = new JsonArray();
                rankGroups.forEach((title, ranks) -> {
                    JsonObject group = new JsonObject();
                    group.addProperty("title", title);
                    JsonArray items = new JsonArray();
                    ranks.forEach(r -> items.add(rank(r, base, false)));
                    group.add("items", items);
                    groups.add(group);
                });
                return groups;
            }
            case "rank.detail": {
                String type = need(p, "type");
                for (List<Rank> ranks : rankGroups.values()) {
                    for (Rank r : ranks) {
                        if (r.type.equals(type)) {
                            return rank(r, base, true);
                        }
                    }
                }
                throw new ApiError(10000, "no rank " + type);
            }
            case "collect.recommend":
                return page(byCollectPlays(collects), p, "collects", c -> collect(c, base, false));
            case "collect.recommend-tags": {
                JsonArray groups = new JsonArray();
                tagGroups.forEach((title, tags) -> {
                    JsonObject group = new JsonObject();
                    group.addProperty("title", title);
                    JsonArray items = new JsonArray();
                    for (String tag : tags) {
                        JsonObject item = new JsonObject();
                        item.addProperty("name", tag);
                        items.add(item);
                    }
                    group.add("items", items);
                    groups.add(group);
                });
                JsonObject data = new JsonObject();
                data.add("tags", groups);
                return data;
            }
            case "collect.detail":
                return collect(find(collects, c -> c.id == reqId), base, true);
            case "search.collects": {
                String key = lower(need(p, "key"));
                List<Collect> list = new ArrayList<>(collects);
                list.removeIf(c -> !(lower(c.name).contains(key) || c.tags.stream().anyMatch(t -> lower(t).contains(key))));
                String order = p.getOrDefault("order", "hot");
                if (order.equals("hot") || order.equals("最热")) {
                    list = byCollectPlays(list);
                } else {
                    list.sort(Comparator.comparingLong((Collect c) -> c.created).reversed());
                }
                return page(list, p, "collects", c -> collect(c, base, false));
            }
            case "artist.wordbook": {
                String type = p.getOrDefault("type", "");
                List<Artist> list = new ArrayList<>(artists);
                if (!type.isEmpty()) {
                    list.removeIf(a -> !a.category.equals(type));
                }
                return page(list, p, "artists", a -> artist(a, base));
            }
            case "artist.detail":
                return artist(find(artists, a -> a.id == reqId), base);
            case "artist.albums": {
                Artist artist = find(artists, a -> a.id == reqId);
                return page(artist.albums, p, "albums", a -> album(a, base, false));
            }
            case "artist.hot-songs": {
                Artist artist = find(artists, a -> a.id == reqId);
                List<Song> list = new ArrayList<>();
                artist.albums.forEach(a -> list.addAll(a.songs));
                return page(byPlays(list), p, "songs", s -> song(s, base, "l"));
            }
            case "album.detail":
                return album(find(albums, a -> a.id == reqId), base, true);
            case "song.detail":
                return song(find(songs, s -> s.id == reqId), base, p.getOrDefault("quality", "l"));
            case "radio.list": {
                int category = num(p, "id", 1);
                List<Radio> list = new ArrayList<>(radios);
                list.removeIf(r -> r.category != category);
                return page(list, p, "radios", r -> radio(r, base, 0));
            }
            case "radio.detail": {
                int id = (int) id(p);
                return radio(find(radios, r -> r.id == id), base, num(p, "limit", 20));
            }
            case "radio.guess": {
                List<Song> list = byPlays(songs);
                list.removeIf(s -> !s.available);
                Collections.rotate(list, -requests.size());
                return songList(list.subList(0, Math.min(num(p, "limit", 20), list.size())), base, list.size(), false);
            }
            case "search.songs":
            case "search.albums":
            case "search.artists": {
                String key = lower(need(p, "key"));
                if (method.equals("search.songs")) {
                    return page(matchSongs(key), p, "songs", s -> song(s, base, "l"));
                } else if (method.equals("search.albums")) {
                    return page(matchAlbums(key), p, "albums", a -> album(a, base, false));
                }
                return page(matchArtists(key), p, "artists", a -> artist(a, base));
            }
            case "search.all": {
                String key = lower(need(p, "key"));
                int limit = num(p, "limit", 4);
                List<Song> s = matchSongs(key);
                List<Album> al = matchAlbums(key);
                List<Artist> ar = matchArtists(key);
                List<Collect> c = new ArrayList<>(collects);
                c.removeIf(x -> !lower(x.name).contains(key));
                JsonObject data = new JsonObject();
                data.addProperty("song_count", s.size());
                data.addProperty("album_count", al.size());
                data.addProperty("artist_count", ar.size());
                data.addProperty("collect_count", c.size());
                data.add("songs", array(s.subList(0, Math.min(limit, s.size())), x -> song(x, base, "l")));
                data.add("albums", array(al.subList(0, Math.min(limit, al.size())), x -> album(x, base, false)));
                data.add("artists", array(ar.subList(0, Math.min(limit, ar.size())), x -> artist(x, base)));
                data.add("collects", array(c.subList(0, Math.min(limit, c.size())), x -> collect(x, base, false)));
                return data;
            }
            case "search.hot-words": {
                List<String> words = new ArrayList<>();
                for (Song s : byPlays(songs)) {
                    if (!words.contains(s.name)) {
                        words.add(s.name);
                    }
                    if (!words.contains(s.album.artist.name)) {
                        words.add(s.album.artist.name);
                    }
                }
                JsonArray list = new JsonArray();
                for (String w : words.subList(0, Math.min(num(p, "limit", 10), words.size()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("word", w);
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("words", list);
                return data;
            }
            default:
                throw new ApiError(11004, "方法不存在 " + method);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static String need(Map<String, String> p, String key) throws ApiError {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new ApiError(11001, "缺失必选参数 " + key);
        }
        return v;
    }

    private static long id(Map<String, String> p) throws ApiError {
        try {
            return Long.parseLong(need(p, "id"));
        } catch (NumberFormatException e) {
            throw new ApiError(11001, "bad id");
        }
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> T find(List<T> list, Predicate<T> match) throws ApiError {
        for (T t : list) {
            if (match.test(t)) {
                return t;
            }
        }
        throw new ApiError(10000, "not found");
    }

    private List<Song> byPlays(List<Song> list) {
        List<Song> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt((Song s) -> s.plays).reversed());
        return sorted;
    }

    private List<Collect> byCollectPlays(List<Collect> list) {
        List<Collect> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt((Collect c) -> c.plays).reversed());
        return sorted;
    }

    private List<Song> matchSongs(String key) {
        List<Song> list = new ArrayList<>();
        for (Song s : songs) {
            if (lower(s.name).contains(key) || lower(s.album.artist.name).contains(key) || lower(s.album.name).contains(key)) {
                list.add(s);
            }
        }
        return list;
    }

    private List<Album> matchAlbums(String key) {
        List<Album> list = new ArrayList<>();
        for (Album a : albums) {
            if (lower(a.name).contains(key) || lower(a.artist.name).contains(key)) {
                list.add(a);
            }
        }
        return list;
    }

    private List<Artist> matchArtists(String key) {
        List<Artist> list = new ArrayList<>();
        for (Artist a : artists) {
            if (lower(a.name).contains(key) || lower(a.english).contains(key)) {
                list.add(a);
            }
        }
        return list;
    }

    interface ToJson<T> {
        JsonObject apply(T t);
    }

    private static <T> JsonArray array(List<T> list, ToJson<T> f) {
        JsonArray array = new JsonArray();
        list.forEach(t -> array.add(f.apply(t)));
        return array;
    }

    /** One page (page from 1, limit items) of a list: {"name": [...], "total", "more", "page"}. */
    private static <T> JsonObject page(List<T> list, Map<String, String> p, String name, ToJson<T> f) {
        int limit = Math.max(1, num(p, "limit", 20));
        int page = Math.max(1, num(p, "page", 1));
        int from = Math.min((page - 1) * limit, list.size());
        int to = Math.min(from + limit, list.size());
        JsonObject data = new JsonObject();
        data.add(name, array(list.subList(from, to), f));
        data.addProperty("total", list.size());
        data.addProperty("more", to < list.size());
        data.addProperty("page", page);
        return data;
    }

    private JsonObject songList(List<Song> list, String base, int total, boolean more) {
        JsonObject data = new JsonObject();
        data.add("songs", array(list, s -> song(s, base, "l")));
        data.addProperty("total", list.size());
        data.addProperty("more", more);
        return data;
    }

    private static String img(String base, String kind, long id) {
        return base + "/img/xiami/" + kind + "/" + id + ".png";
    }

    JsonObject song(Song s, String base, String quality) {
        JsonObject o = new JsonObject();
        o.addProperty("song_id", s.id);
        o.addProperty("song_name", s.name);
        o.addProperty("artist_id", s.album.artist.id);
        o.addProperty("artist_name", s.album.artist.name);
        o.addProperty("artist_logo", img(base, "artist", s.album.artist.id));
        o.addProperty("singers", s.album.artist.name);
        o.addProperty("album_id", s.album.id);
        o.addProperty("album_name", s.album.name);
        o.addProperty("album_logo", img(base, "album", s.album.id));
        o.addProperty("length", s.length);
        o.addProperty("track", s.track);
        o.addProperty("cd_serial", 1);
        o.addProperty("music_type", 0);
        boolean high = "h".equals(quality);
        // no high-quality file for some songs: the app then asks again for "l"
        o.addProperty("listen_file", !s.available || (high && !s.highQuality) ? ""
                : base + "/audio/" + s.id + (high ? "_h" : "_l") + ".mp3");
        o.addProperty("quality", high && s.highQuality ? "h" : "l");
        JsonObject permission = new JsonObject();
        permission.addProperty("available", s.available);
        JsonArray qualities = new JsonArray();
        qualities.add(new JsonPrimitive("l"));
        if (s.highQuality) {
            qualities.add(new JsonPrimitive("h"));
        }
        permission.add("quality", qualities);
        permission.add("need_vip", new JsonArray());
        o.add("permission", permission);
        return o;
    }

    JsonObject album(Album a, String base, boolean withSongs) {
        JsonObject o = new JsonObject();
        o.addProperty("album_id", a.id);
        o.addProperty("album_name", a.name);
        o.addProperty("album_logo", img(base, "album", a.id));
        o.addProperty("artist_id", a.artist.id);
        o.addProperty("artist_name", a.artist.name);
        o.addProperty("artist_logo", img(base, "artist", a.artist.id));
        o.addProperty("gmt_publish", a.publish);
        o.addProperty("song_count", a.songs.size());
        o.addProperty("grade", 8.5);
        o.addProperty("language", a.language);
        o.addProperty("company", "Stand-in Records");
        o.addProperty("cd_count", 1);
        o.addProperty("description", a.artist.name + "的专辑《" + a.name + "》");
        if (withSongs) {
            o.add("songs", array(a.songs, s -> song(s, base, "l")));
        }
        return o;
    }

    JsonObject artist(Artist a, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("artist_id", a.id);
        o.addProperty("artist_name", a.name);
        o.addProperty("english_name", a.english);
        o.addProperty("artist_logo", img(base, "artist", a.id));
        return o;
    }

    JsonObject collect(Collect c, String base, boolean withSongs) {
        JsonObject o = new JsonObject();
        o.addProperty("list_id", c.id);
        o.addProperty("collect_name", c.name);
        o.addProperty("collect_logo", img(base, "collect", c.id));
        o.addProperty("song_count", c.songs.size());
        o.addProperty("user_name", c.user);
        o.addProperty("author_avatar", img(base, "user", c.user.hashCode() & 0xffff));
        o.addProperty("play_count", c.plays);
        o.addProperty("gmt_create", c.created);
        o.addProperty("description", String.join(" ", c.tags));
        JsonArray tags = new JsonArray();
        c.tags.forEach(t -> tags.add(new JsonPrimitive(t)));
        o.add("tag_array", tags);
        o.add("tag", tags);
        if (withSongs) {
            o.add("songs", array(c.songs, s -> song(s, base, "l")));
        }
        return o;
    }

    JsonObject rank(Rank r, String base, boolean withSongs) {
        JsonObject o = new JsonObject();
        o.addProperty("type", r.type);
        o.addProperty("title", r.title);
        o.addProperty("logo", img(base, "rank", Math.abs(r.type.hashCode() % 100000)));
        o.addProperty("logo_middle", img(base, "rank", Math.abs(r.type.hashCode() % 100000)) + "?m=1");
        if (withSongs) {
            List<Song> list = byPlays(songs);
            list.removeIf(s -> !r.filter.test(s));
            o.add("songs", array(list.subList(0, Math.min(30, list.size())), s -> song(s, base, "l")));
        }
        return o;
    }

    JsonObject radio(Radio r, String base, int songCount) {
        JsonObject o = new JsonObject();
        o.addProperty("radio_id", r.id);
        o.addProperty("radio_name", r.name);
        o.addProperty("logo", img(base, "radio", r.id));
        o.addProperty("play_count", r.plays);
        o.addProperty("description", r.description);
        if (songCount > 0) {
            List<Song> list = byPlays(songs);
            list.removeIf(s -> !r.filter.test(s));
            o.add("songs", array(list.subList(0, Math.min(songCount, list.size())), s -> song(s, base, "l")));
        }
        return o;
    }
}
