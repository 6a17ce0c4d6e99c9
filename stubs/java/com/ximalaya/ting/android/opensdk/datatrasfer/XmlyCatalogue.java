/*
 * Part of the stand-in for the Ximalaya open SDK (not available): the stand-in's own small catalogue
 * (categories, tags, albums, tracks, announcers, provinces, live radios, charts) that CommonRequest
 * answers from, with real filtering, sorting and paging. Media and image addresses start with the
 * setting "xmly.stub.media" (system property), default http://localhost/xmly.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds a fixed catalogue in memory once, in the static initializer, in place of the server
 * replies the real SDK receives. It holds 72 albums, four for each of the 18 category tags, with
 * id (category index + 1) * 1000 + tag index * 10 + number, so the first 有声书·悬疑 album is 1001.
 * Albums go round-robin to six announcers, and there are 19 live radios. Tracks are not stored:
 * tracks() builds them again on each call from values derived only from their ids, so repeated
 * requests give identical data. Lookups, sorting by a numeric field and chart building all work on
 * these JsonObject lists, and to() turns entries into SDK model classes through Gson.
 */
class XmlyCatalogue {
    static final Gson GSON = new Gson();
    static final long BASE_TIME = 1480000000000L;

    static final String[] CATEGORIES = {"有声书", "音乐", "相声评书", "儿童", "历史", "外语"};
    static final String[][] TAGS = {
        {"悬疑", "言情", "武侠"}, {"流行", "古典", "民谣"}, {"相声", "评书", "小品"},
        {"故事", "儿歌", "国学"}, {"古代史", "近代史", "世界史"}, {"英语", "日语", "口语"}};
    static final String[] ANNOUNCERS = {"晨曦", "老周", "小雨", "墨白", "阿果", "静听"};
    static final String[] ANNOUNCER_CATEGORIES = {"主播", "名人", "机构"};
    static final String[][] PROVINCES = {
        {"110000", "北京"}, {"310000", "上海"}, {"440000", "广东"}, {"330000", "浙江"}, {"320000", "江苏"}, {"510000", "四川"}};
    static final String[] NATIONAL_RADIOS = {"中国之声", "经济之声", "音乐之声", "中华之声"};
    static final String[] NETWORK_RADIOS = {"轻松调频", "夜听电台", "怀旧金曲台"};

    static final List<JsonObject> albums = new ArrayList<JsonObject>();
    static final List<JsonObject> announcers = new ArrayList<JsonObject>();
    static final List<JsonObject> radios = new ArrayList<JsonObject>();

    static {
        for (int a = 0; a < ANNOUNCERS.length; a++) {
            announcers.add(o("announcerId", 101 + a, "nickname", ANNOUNCERS[a], "kind", "user",
                "avatarUrl", img("announcer_" + (101 + a)), "vCategoryId", 1 + a % ANNOUNCER_CATEGORIES.length,
                "announcerPosition", ANNOUNCER_CATEGORIES[a % ANNOUNCER_CATEGORIES.length],
                "followerCount", 5000 - a * 700, "followingCount", 10 + a, "vdesc", ANNOUNCERS[a] + "的声音",
                "vsignature", "欢迎收听" + ANNOUNCERS[a] + "的节目", "releasedAlbumCount", 0, "releasedTrackCount", 0));
        }
        int n = 0;
        for (int c = 0; c < CATEGORIES.length; c++) {
            for (int t = 0; t < TAGS[c].length; t++) {
                for (int k = 0; k < 4; k++, n++) {
                    long id = (c + 1) * 1000 + t * 10 + k + 1;
                    int tracks = 8 + (int) (id % 17);
                    JsonObject an = announcers.get(n % announcers.size());
                    an.addProperty("releasedAlbumCount", an.get("releasedAlbumCount").getAsLong() + 1);
                    an.addProperty("releasedTrackCount", an.get("releasedTrackCount").getAsLong() + tracks);
                    String title = TAGS[c][t] + "精选 第" + (k + 1) + "辑";
                    JsonObject al = o("id", id, "albumTitle", title, "albumTags", TAGS[c][t],
                        "albumIntro", CATEGORIES[c] + "·" + TAGS[c][t] + "：" + title,
                        "coverUrlSmall", img("album_" + id + "_mobile_small"), "coverUrlMiddle", img("album_" + id + "_mobile_meduim"),
                        "coverUrlLarge", img("album_" + id + "_mobile_large"), "createdAt", BASE_TIME + id * 1000,
                        "updatedAt", BASE_TIME + ((id * 7919) % 500) * 3600000L, "favoriteCount", (id * 31) % 900,
                        "includeTrackCount", tracks, "isFinished", k % 2, "playCount", (id * 7919) % 100000,
                        "shareCount", "" + (id % 50), "recommendTrace", "", "recommentSrc", "", "basedRelativeAlbumId", 0);
                    al.add("announcer", new JsonParser().parse(an.toString()));
                    al.addProperty("categoryId", c + 1);
                    albums.add(al);
                }
            }
        }
        for (int i = 0; i < NATIONAL_RADIOS.length; i++) {
            radios.add(radio(1 + i, NATIONAL_RADIOS[i], 1, 0));
        }
        for (int p = 0; p < PROVINCES.length; p++) {
            for (int k = 0; k < 2; k++) {
                radios.add(radio(100 + p * 10 + k, PROVINCES[p][1] + (k == 0 ? "新闻广播" : "交通广播"), 2,
                    Long.parseLong(PROVINCES[p][0])));
            }
        }
        for (int i = 0; i < NETWORK_RADIOS.length; i++) {
            radios.add(radio(901 + i, NETWORK_RADIOS[i], 3, 0));
        }
    }

    static String media() {
        return System.getProperty("xmly.stub.media", "http://localhost/xmly");
    }

    static String img(String name) {
        return media() + "/img/" + name + ".jpg";
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                j.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                j.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                j.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                j.addProperty((String) kv[i], v.toString());
            }
        }
        return j;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject j : list) {
            a.add(j);
        }
        return a;
    }

    static <T> T to(JsonObject j, Class<T> cls) {
        return GSON.fromJson(j, cls);
    }

    private static JsonObject radio(long id, String name, int type, long province) {
        JsonObject r = o("dataId", id, "radioName", name, "kind", "radio", "radioDesc", name + "直播",
            "programName", name + "节目", "radioPlayCount", (int) ((id * 4973) % 90000),
            "coverUrlSmall", img("radio_" + id + "_web_small"), "coverUrlLarge", img("radio_" + id + "_web_large"),
            "rate24AacUrl", media() + "/live/" + id + "_24.aac", "rate24TsUrl", media() + "/live/" + id + "_24.m3u8",
            "rate64AacUrl", media() + "/live/" + id + "_64.aac", "rate64TsUrl", media() + "/live/" + id + "_64.m3u8",
            "shareUrl", media() + "/radio/" + id, "startTime", 0, "endTime", 0, "scheduleID", id * 10, "updateAt", BASE_TIME);
        JsonArray rates = new JsonArray();
        rates.add(new JsonPrimitive(24));
        rates.add(new JsonPrimitive(64));
        r.add("supportBitrates", rates);
        r.addProperty("radioType", type);
        r.addProperty("provinceCode", province);
        return r;
    }

    static int categoryOf(JsonObject album) {
        return album.get("categoryId").getAsInt();
    }

    static JsonObject album(long id) {
        for (JsonObject a : albums) {
            if (a.get("id").getAsLong() == id) {
                return a;
            }
        }
        return null;
    }

    /** The album's tracks in order; track ids are album id * 100 + number. */
    static List<JsonObject> tracks(JsonObject al) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        long aid = al.get("id").getAsLong();
        int count = al.get("includeTrackCount").getAsInt();
        for (int i = 1; i <= count; i++) {
            long id = aid * 100 + i;
            JsonObject t = o("dataId", id, "kind", "track", "trackTitle", al.get("albumTitle").getAsString() + " 第" + i + "集",
                "trackTags", al.get("albumTags").getAsString(), "duration", 180 + (int) (id % 600), "orderNum", i - 1,
                "orderPositon", i - 1, "playCount", (int) ((id * 7919) % 50000), "favoriteCount", (int) (id % 300),
                "commentCount", (int) (id % 40), "createdAt", BASE_TIME + id, "updatedAt", BASE_TIME + id,
                "coverUrlSmall", al.get("coverUrlSmall"), "coverUrlMiddle", al.get("coverUrlMiddle"),
                "coverUrlLarge", al.get("coverUrlLarge"), "playUrl32", media() + "/track/" + id + "_32.mp3",
                "playUrl64", media() + "/track/" + id + "_64.mp3", "playUrl24M4a", media() + "/track/" + id + "_24.m4a",
                "playUrl64M4a", media() + "/track/" + id + "_64.m4a", "downloadUrl", media() + "/track/" + id + "_64.mp3",
                "uid", al.getAsJsonObject("announcer").get("announcerId"), "free", true, "authorized", true);
            t.add("announcer", al.get("announcer"));
            t.add("album", o("albumId", aid, "albumTitle", al.get("albumTitle"), "coverUrlSmall", al.get("coverUrlSmall"),
                "coverUrlMiddle", al.get("coverUrlMiddle"), "coverUrlLarge", al.get("coverUrlLarge")));
            list.add(t);
        }
        return list;
    }

    static List<JsonObject> allTracks() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : albums) {
            list.addAll(tracks(a));
        }
        return list;
    }

    static List<JsonObject> sortedBy(List<JsonObject> list, final String field, final boolean desc) {
        List<JsonObject> copy = new ArrayList<JsonObject>(list);
        Collections.sort(copy, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int r = Long.compare(x.get(field).getAsLong(), y.get(field).getAsLong());
                return desc ? -r : r;
            }
        });
        return copy;
    }

    static boolean matches(JsonObject j, String q, String... fields) {
        if (q == null || q.length() == 0) {
            return false;
        }
        String lq = q.toLowerCase();
        for (String f : fields) {
            if (j.has(f) && j.get(f).getAsString().toLowerCase().contains(lq)) {
                return true;
            }
        }
        return false;
    }

    /** Ranks of the chart type; keys are "ranking:<track|album>:played:1:<categoryId, 0 = all>". */
    static List<JsonObject> ranks(int rankType) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (rankType != 1) {
            return list;
        }
        Object[][] defs = {{"track", 0, "热门声音榜"}, {"album", 0, "热门专辑榜"}, {"album", 1, "有声书专辑榜"}, {"track", 2, "音乐声音榜"}};
        for (int i = 0; i < defs.length; i++) {
            String type = (String) defs[i][0];
            int cat = (Integer) defs[i][1];
            String key = "ranking:" + type + ":played:1:" + cat;
            List<JsonObject> content = rankContent(key);
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (int k = 0; k < 3 && k < content.size(); k++) {
                JsonObject c = content.get(k);
                items.add(o("dataId", c.get(type.equals("track") ? "dataId" : "id"),
                    "title", c.get(type.equals("track") ? "trackTitle" : "albumTitle")));
            }
            JsonObject first = items.get(0);
            JsonObject r = o("rankKey", key, "rankTitle", defs[i][2], "rankSubTitle", first.get("title"),
                "rankContentType", type, "rankType", rankType, "rankOrderNum", i + 1, "rankPeriod", 1,
                "rankPeriodType", "day", "categoryId", cat, "coverUrl", content.get(0).get("coverUrlLarge"),
                "rankFirstItemId", first.get("dataId"), "rankFirstItemTitle", first.get("title"),
                "rankItemNum", content.size());
            r.add("rankItemList", arr(items));
            list.add(r);
        }
        return list;
    }

    /** Content of a chart, most played first, or null for an unknown key. */
    static List<JsonObject> rankContent(String key) {
        String[] p = key == null ? new String[0] : key.split(":");
        if (p.length != 5 || !p[0].equals("ranking")) {
            return null;
        }
        int cat;
        try {
            cat = Integer.parseInt(p[4]);
        } catch (NumberFormatException e) {
            return null;
        }
        List<JsonObject> src = new ArrayList<JsonObject>();
        for (JsonObject a : albums) {
            if (cat == 0 || categoryOf(a) == cat) {
                if (p[1].equals("track")) {
                    src.addAll(tracks(a));
                } else if (p[1].equals("album")) {
                    src.add(a);
                } else {
                    return null;
                }
            }
        }
        List<JsonObject> sorted = sortedBy(src, "playCount", true);
        return sorted.subList(0, Math.min(100, sorted.size()));
    }
}
