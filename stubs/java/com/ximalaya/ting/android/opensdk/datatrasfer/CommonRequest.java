/*
 * Stand-in for com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest (Ximalaya open SDK, not
 * available): the request methods the app calls, answered from the stand-in's own catalogue
 * (XmlyCatalogue) on a worker thread, the reply delivered on the main thread like a network reply.
 * A request before init(context, appSecret) fails with an error, as the SDK needs its app key.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategoryList;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.column.ColumnDetail;
import com.ximalaya.ting.android.opensdk.model.column.ColumnList;
import com.ximalaya.ting.android.opensdk.model.download.RecommendDownload;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankTrackList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.ximalaya.ting.android.opensdk.datatrasfer.XmlyCatalogue.*;

public class CommonRequest {
    /** Error codes of the stand-in: not initialised, a parameter missing or wrong, nothing found. */
    static final int ERR_NOT_INIT = 1001;
    static final int ERR_PARAM = 1002;
    static final int ERR_NOT_FOUND = 1003;

    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private volatile Context context;
    private volatile String appSecret;
    private volatile int pageSize = 20;
    private volatile Config httpConfig = new Config();

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.context = context;
        this.appSecret = appSecret;
    }

    public void setDefaultPagesize(int size) {
        if (size > 0) {
            pageSize = size;
        }
    }

    /**
     * The config is kept in httpConfig, but nothing in this stub reads it, so its proxy and
     * timeout settings change nothing here. The SDK applies it to the HTTP connections it makes.
     */
    public void setHttpConfig(Config config) {
        if (config != null) {
            httpConfig = config;
        }
    }

    /** A request's work: the reply as JSON (turned into T), or an ApiError. */
    private interface Work {
        JsonObject run(Map<String, String> p) throws ApiError;
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static <T> void request(final Map<String, String> params, final IDataCallBack<T> cb, final Class<T> cls,
                                    final Work work) {
        final Map<String, String> p = new LinkedHashMap<String, String>();
        if (params != null) {
            p.putAll(params);
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String msg = null;
                T result = null;
                try {
                    if (INSTANCE.context == null || INSTANCE.appSecret == null || INSTANCE.appSecret.length() == 0) {
                        throw new ApiError(ERR_NOT_INIT, "CommonRequest is not initialised (init with context and app secret)");
                    }
                    result = to(work.run(p), cls);
                } catch (ApiError e) {
                    code = e.code;
                    msg = e.getMessage();
                } catch (RuntimeException e) {
                    code = ERR_PARAM;
                    msg = "bad parameter: " + e;
                }
                final T r = result;
                final int c = code;
                final String m = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb == null) {
                            return;
                        }
                        if (m == null) {
                            cb.onSuccess(r);
                        } else {
                            cb.onError(c, m);
                        }
                    }
                });
            }
        });
    }

    // ---- parameter helpers ----

    private static String str(Map<String, String> p, String key) throws ApiError {
        String v = p.get(key);
        if (v == null) {
            throw new ApiError(ERR_PARAM, "missing parameter " + key);
        }
        return v;
    }

    private static long num(Map<String, String> p, String key) throws ApiError {
        try {
            return Long.parseLong(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_PARAM, "parameter " + key + " is not a number");
        }
    }

    private static long num(Map<String, String> p, String key, long def) throws ApiError {
        String v = p.get(key);
        return v == null || v.length() == 0 ? def : num(p, key);
    }

    private static int size(Map<String, String> p) throws ApiError {
        int s = (int) num(p, "count", INSTANCE.pageSize);
        if (s <= 0) {
            throw new ApiError(ERR_PARAM, "count must be positive");
        }
        return s;
    }

    /** One page of a list: {listField: [...], currentPage, totalCount, totalPage}. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p, String listField, String pageField)
        throws ApiError {
        int page = (int) num(p, "page", 1);
        int size = size(p);
        if (page < 1) {
            throw new ApiError(ERR_PARAM, "page starts at 1");
        }
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return o(listField, arr(all.subList(from, to)), pageField, page, "totalCount", all.size(),
            "totalPage", (all.size() + size - 1) / size);
    }

    private static List<JsonObject> albumsOf(long category, String tag) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : albums) {
            if ((category == 0 || categoryOf(a) == category)
                && (tag == null || tag.length() == 0 || a.get("albumTags").getAsString().equals(tag))) {
                list.add(a);
            }
        }
        return list;
    }

    private static JsonObject albumOrError(long id) throws ApiError {
        JsonObject a = album(id);
        if (a == null) {
            throw new ApiError(ERR_NOT_FOUND, "no album " + id);
        }
        return a;
    }

    private static void checkCategory(long category) throws ApiError {
        if (category < 0 || category > CATEGORIES.length) {
            throw new ApiError(ERR_NOT_FOUND, "no category " + category);
        }
    }

    private static JsonObject categories() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int c = 0; c < CATEGORIES.length; c++) {
            list.add(o("id", c + 1, "categoryName", CATEGORIES[c], "kind", "category"));
        }
        return o("categories", arr(list));
    }

    // ---- categories, tags, albums, tracks ----

    public static void getCategories(Map<String, String> p, IDataCallBack<CategoryList> cb) {
        request(p, cb, CategoryList.class, new Work() {
            public JsonObject run(Map<String, String> p) {
                return categories();
            }
        });
    }

    public static void getCustomizedCategories(Map<String, String> p, IDataCallBack<CategoryList> cb) {
        request(p, cb, CategoryList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                num(p, "icon_set_id");
                return categories();
            }
        });
    }

    public static void getTags(Map<String, String> p, IDataCallBack<TagList> cb) {
        request(p, cb, TagList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long c = num(p, "category_id");
                checkCategory(c);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (int i = 0; i < CATEGORIES.length; i++) {
                    if (c == 0 || c == i + 1) {
                        for (String t : TAGS[i]) {
                            list.add(o("tagName", t, "kind", num(p, "type", 0) == 1 ? "track" : "album"));
                        }
                    }
                }
                return o("tagList", arr(list));
            }
        });
    }

    public static void getAlbums(Map<String, String> p, IDataCallBack<AlbumList> cb) {
        request(p, cb, AlbumList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long c = num(p, "category_id");
                checkCategory(c);
                JsonObject r = page(sortedBy(albumsOf(c, p.get("tag_name")), "playCount", true), p, "albums", "currentPage");
                r.addProperty("categoryId", c);
                r.addProperty("tagName", p.get("tag_name"));
                return r;
            }
        });
    }

    public static void getUpToDateAlbums(Map<String, String> p, IDataCallBack<AlbumList> cb) {
        request(p, cb, AlbumList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long c = num(p, "category_id");
                checkCategory(c);
                JsonObject r = page(sortedBy(albumsOf(c, p.get("tag_name")), "updatedAt", true), p, "albums", "currentPage");
                r.addProperty("categoryId", c);
                r.addProperty("tagName", p.get("tag_name"));
                return r;
            }
        });
    }

    public static void getAlbumsByAnnouncer(Map<String, String> p, IDataCallBack<AlbumList> cb) {
        request(p, cb, AlbumList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long aid = num(p, "aid");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject a : albums) {
                    if (a.getAsJsonObject("announcer").get("announcerId").getAsLong() == aid) {
                        list.add(a);
                    }
                }
                if (list.isEmpty()) {
                    throw new ApiError(ERR_NOT_FOUND, "no announcer " + aid);
                }
                // the app sends this call's page size as like_count
                if (!p.containsKey("count") && p.containsKey("like_count")) {
                    p.put("count", p.get("like_count"));
                }
                return page(sortedBy(list, "updatedAt", true), p, "albums", "currentPage");
            }
        });
    }

    public static void getBatch(Map<String, String> p, IDataCallBack<BatchAlbumList> cb) {
        request(p, cb, BatchAlbumList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (String id : str(p, "ids").split(",")) {
                    JsonObject a = id.trim().length() == 0 ? null : album(Long.parseLong(id.trim()));
                    if (a != null) {
                        list.add(a);
                    }
                }
                return o("albums", arr(list));
            }
        });
    }

    public static void getTracks(Map<String, String> p, IDataCallBack<TrackList> cb) {
        request(p, cb, TrackList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                List<JsonObject> list = tracks(albumOrError(num(p, "album_id")));
                if ("desc".equals(p.get("sort"))) {
                    list = sortedBy(list, "orderNum", true);
                }
                return page(list, p, "tracks", "currentPage");
            }
        });
    }

    public static void getHotTracks(Map<String, String> p, IDataCallBack<TrackHotList> cb) {
        request(p, cb, TrackHotList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long c = num(p, "category_id");
                checkCategory(c);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject a : albumsOf(c, p.get("tag_name"))) {
                    list.addAll(tracks(a));
                }
                return page(sortedBy(list, "playCount", true), p, "tracks", "currentPage");
            }
        });
    }

    public static void getLastPlayTracks(Map<String, String> p, IDataCallBack<LastPlayTrackList> cb) {
        request(p, cb, LastPlayTrackList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                List<JsonObject> list = tracks(albumOrError(num(p, "album_id")));
                long tid = num(p, "track_id");
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("dataId").getAsLong() == tid) {
                        p.put("page", "" + (i / size(p) + 1));
                        return page(list, p, "tracks", "pageId");
                    }
                }
                throw new ApiError(ERR_NOT_FOUND, "no track " + tid + " in the album");
            }
        });
    }

    /**
     * Every id fails here with ERR_NOT_FOUND, whatever customized_tracklist_id holds, while the
     * SDK fetches the customized list from its server.
     */
    public static void getCustomizeTrackList(Map<String, String> p, IDataCallBack<TrackList> cb) {
        request(p, cb, TrackList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                throw new ApiError(ERR_NOT_FOUND, "no customized track list " + p.get("customized_tracklist_id"));
            }
        });
    }

    // ---- recommendations ----

    public static void getDiscoveryRecommendAlbums(Map<String, String> p, IDataCallBack<DiscoveryRecommendAlbumsList> cb) {
        request(p, cb, DiscoveryRecommendAlbumsList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                int n = (int) num(p, "display_count");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (int c = 0; c < CATEGORIES.length; c++) {
                    List<JsonObject> top = sortedBy(albumsOf(c + 1, null), "playCount", true);
                    list.add(o("categoryId", "" + (c + 1), "categoryName", CATEGORIES[c], "displayCategoryName", CATEGORIES[c],
                        "albumList", arr(top.subList(0, Math.max(0, Math.min(n, top.size()))))));
                }
                return o("discoveryRecommendAlbumses", arr(list));
            }
        });
    }

    public static void getCategoryRecommendAlbums(Map<String, String> p, IDataCallBack<CategoryRecommendAlbumsList> cb) {
        request(p, cb, CategoryRecommendAlbumsList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long c = num(p, "category_id");
                checkCategory(c);
                int n = (int) num(p, "display_count");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (int i = 0; i < CATEGORIES.length; i++) {
                    if (c == 0 || c == i + 1) {
                        for (String t : TAGS[i]) {
                            List<JsonObject> top = sortedBy(albumsOf(i + 1, t), "playCount", true);
                            list.add(o("tagName", t, "disPlayTagName", t,
                                "albumList", arr(top.subList(0, Math.max(0, Math.min(n, top.size()))))));
                        }
                    }
                }
                return o("categoryRecommendAlbumses", arr(list));
            }
        });
    }

    private static JsonObject relative(JsonObject al, Map<String, String> p) throws ApiError {
        List<JsonObject> list = albumsOf(categoryOf(al), al.get("albumTags").getAsString());
        list.remove(al);
        return page(list, p, "relativeAlbumList", "currentPage");
    }

    public static void getRelativeAlbums(Map<String, String> p, IDataCallBack<RelativeAlbums> cb) {
        request(p, cb, RelativeAlbums.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                return relative(albumOrError(num(p, "album_id")), p);
            }
        });
    }

    public static void getRelativeAlbumsUseTrackId(Map<String, String> p, IDataCallBack<RelativeAlbums> cb) {
        request(p, cb, RelativeAlbums.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                // The stub works out the album from the track id alone by dividing by 100, so
                // track 1203 is looked up as album 12. The SDK instead sends track_id to its
                // server.
                return relative(albumOrError(num(p, "track_id") / 100), p);
            }
        });
    }

    public static void getRecommendDownloadList(Map<String, String> p, IDataCallBack<RecommendDownload> cb) {
        request(p, cb, RecommendDownload.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                String field = num(p, "calc_dimension", 1) == 2 ? "updatedAt" : "playCount";
                return page(sortedBy(albums, field, true), p, "albums", "currentPage");
            }
        });
    }

    public static void getGuessLikeAlbum(Map<String, String> p, IDataCallBack<GussLikeAlbumList> cb) {
        request(p, cb, GussLikeAlbumList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                int n = (int) num(p, "like_count");
                List<JsonObject> top = sortedBy(albums, "favoriteCount", true);
                return o("albumList", arr(top.subList(0, Math.max(0, Math.min(n, top.size())))));
            }
        });
    }

    // ---- search ----

    public static void getSearchedAlbums(Map<String, String> p, IDataCallBack<SearchAlbumList> cb) {
        request(p, cb, SearchAlbumList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                String q = str(p, "q");
                long c = num(p, "category_id", 0);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject a : albumsOf(c, null)) {
                    if (matches(a, q, "albumTitle", "albumTags", "albumIntro")) {
                        list.add(a);
                    }
                }
                JsonObject r = page(list, p, "albums", "currentPage");
                r.addProperty("categoryId", c);
                return r;
            }
        });
    }

    public static void getSearchedTracks(Map<String, String> p, IDataCallBack<SearchTrackList> cb) {
        request(p, cb, SearchTrackList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                String q = str(p, "q");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject a : albumsOf(num(p, "category_id", 0), null)) {
                    for (JsonObject t : tracks(a)) {
                        if (matches(t, q, "trackTitle", "trackTags")) {
                            list.add(t);
                        }
                    }
                }
                return page(list, p, "tracks", "currentPage");
            }
        });
    }

    public static void getSearchedRadios(Map<String, String> p, IDataCallBack<RadioList> cb) {
        request(p, cb, RadioList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                String q = str(p, "q");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject r : radios) {
                    if (matches(r, q, "radioName", "radioDesc")) {
                        list.add(r);
                    }
                }
                return page(list, p, "radios", "currentPage");
            }
        });
    }

    private static List<JsonObject> hotWords() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int c = 0; c < CATEGORIES.length; c++) {
            for (String t : TAGS[c]) {
                long plays = 0;
                for (JsonObject a : albumsOf(c + 1, t)) {
                    plays += a.get("playCount").getAsLong();
                }
                list.add(o("searchword", t, "degree", (int) (plays / 1000), "count", (int) plays));
            }
        }
        return sortedBy(list, "count", true);
    }

    public static void getHotWords(Map<String, String> p, IDataCallBack<HotWordList> cb) {
        request(p, cb, HotWordList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                int top = (int) num(p, "top");
                List<JsonObject> list = hotWords();
                return o("hotWordList", arr(list.subList(0, Math.max(0, Math.min(top, list.size())))));
            }
        });
    }

    public static void getSuggestWord(Map<String, String> p, IDataCallBack<SuggestWords> cb) {
        request(p, cb, SuggestWords.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                String q = str(p, "q");
                List<JsonObject> al = new ArrayList<JsonObject>();
                for (JsonObject a : albums) {
                    if (matches(a, q, "albumTitle")) {
                        al.add(o("albumId", a.get("id"), "albumTitle", a.get("albumTitle")));
                    }
                }
                List<JsonObject> kw = new ArrayList<JsonObject>();
                for (JsonObject w : hotWords()) {
                    if (matches(w, q, "searchword")) {
                        String word = w.get("searchword").getAsString();
                        kw.add(o("keyword", word, "highlightKeyword", word.replace(q, "<em>" + q + "</em>"),
                            "queryId", kw.size() + 1));
                    }
                }
                return o("albumList", arr(al), "albumTotalCount", al.size(), "keyWordList", arr(kw),
                    "keywordTotalCount", kw.size());
            }
        });
    }

    // ---- live radio ----

    public static void getProvinces(Map<String, String> p, IDataCallBack<ProvinceList> cb) {
        request(p, cb, ProvinceList.class, new Work() {
            public JsonObject run(Map<String, String> p) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (String[] pr : PROVINCES) {
                    list.add(o("provinceCode", Long.parseLong(pr[0]), "provinceName", pr[1]));
                }
                return o("provinceList", arr(list));
            }
        });
    }

    /** radio_type 1 national, 2 provincial (province_code), 3 network. */
    public static void getRadios(Map<String, String> p, IDataCallBack<RadioList> cb) {
        request(p, cb, RadioList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long type = num(p, "radio_type");
                if (type < 1 || type > 3) {
                    throw new ApiError(ERR_PARAM, "radio_type must be 1, 2 or 3");
                }
                long province = type == 2 ? num(p, "province_code") : 0;
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject r : radios) {
                    if (r.get("radioType").getAsLong() == type && r.get("provinceCode").getAsLong() == province) {
                        list.add(r);
                    }
                }
                return page(list, p, "radios", "currentPage");
            }
        });
    }

    public static void getRadiosByCity(Map<String, String> p, IDataCallBack<RadioList> cb) {
        request(p, cb, RadioList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long province = num(p, "city_code") / 10000 * 10000;
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject r : radios) {
                    if (r.get("provinceCode").getAsLong() == province) {
                        list.add(r);
                    }
                }
                return page(list, p, "radios", "currentPage");
            }
        });
    }

    public static void getRadiosByIds(Map<String, String> p, IDataCallBack<RadioListById> cb) {
        request(p, cb, RadioListById.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (String id : str(p, "ids").split(",")) {
                    for (JsonObject r : radios) {
                        if (id.trim().equals(r.get("dataId").getAsString())) {
                            list.add(r);
                        }
                    }
                }
                return o("radios", arr(list));
            }
        });
    }

    public static void getRankRadios(Map<String, String> p, IDataCallBack<RadioList> cb) {
        request(p, cb, RadioList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                int n = (int) num(p, "radio_count");
                List<JsonObject> top = sortedBy(radios, "radioPlayCount", true);
                top = top.subList(0, Math.max(0, Math.min(n, top.size())));
                return o("radios", arr(top), "currentPage", 1, "totalCount", top.size(), "totalPage", 1);
            }
        });
    }

    private static JsonObject radioOrError(long id) throws ApiError {
        for (JsonObject r : radios) {
            if (r.get("dataId").getAsLong() == id) {
                return r;
            }
        }
        throw new ApiError(ERR_NOT_FOUND, "no radio " + id);
    }

    private static final String[] SLOTS = {"早间新闻", "上午时光", "午间快报", "午后音乐", "晚间新闻", "夜话"};

    /** Six programmes a day, four hours each. */
    public static void getSchedules(Map<String, String> p, IDataCallBack<ScheduleList> cb) {
        // The schedule is built here from six fixed four-hour slots for any radio and weekday, so
        // slot 5 runs 20:00 to 00:00 through the % 24. The SDK returns the station's real schedule
        // from its server.
        request(p, cb, ScheduleList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                JsonObject r = radioOrError(num(p, "radio_id"));
                long day = num(p, "weekday", 0);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (int i = 0; i < SLOTS.length; i++) {
                    String start = String.format("%02d:00", i * 4);
                    String end = String.format("%02d:00", (i * 4 + 4) % 24);
                    list.add(o("dataId", r.get("dataId").getAsLong() * 100 + day * 10 + i, "kind", "schedule",
                        "radioId", r.get("dataId"), "radioName", r.get("radioName"), "startTime", start, "endTime", end,
                        "realBeginTime", start, "realOverTime", end, "playType", 1, "radioPlayCount", r.get("radioPlayCount"),
                        "listenBackUrl", media() + "/replay/" + r.get("dataId").getAsString() + "_" + day + "_" + i + ".m3u8"));
                }
                return o("mScheduleList", arr(list));
            }
        });
    }

    public static void getProgram(Map<String, String> p, IDataCallBack<ProgramList> cb) {
        request(p, cb, ProgramList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                JsonObject r = radioOrError(num(p, "radio_id"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (int i = 0; i < SLOTS.length; i++) {
                    JsonObject pr = o("programId", r.get("dataId").getAsLong() * 100 + i,
                        "programName", r.get("radioName").getAsString() + SLOTS[i], "backPicUrl", r.get("coverUrlLarge"),
                        "rate24AacUrl", r.get("rate24AacUrl"), "rate24TsUrl", r.get("rate24TsUrl"),
                        "rate64AacUrl", r.get("rate64AacUrl"), "rate64TsUrl", r.get("rate64TsUrl"),
                        "supportBitrates", r.get("supportBitrates"), "updateAt", BASE_TIME);
                    JsonArray an = new JsonArray();
                    an.add(o("liveAnnouncerId", 101 + i, "nickName", ANNOUNCERS[i], "avatarUrl", img("announcer_" + (101 + i))));
                    pr.add("announcerList", an);
                    list.add(pr);
                }
                return o("mProgramList", arr(list));
            }
        });
    }

    // ---- charts ----

    public static void getRankList(Map<String, String> p, IDataCallBack<RankList> cb) {
        request(p, cb, RankList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                return o("rankList", arr(ranks((int) num(p, "rank_type"))));
            }
        });
    }

    private static List<JsonObject> rank(Map<String, String> p, String type) throws ApiError {
        String key = str(p, "rank_key");
        List<JsonObject> list = key.startsWith("ranking:" + type + ":") ? rankContent(key) : null;
        if (list == null) {
            throw new ApiError(ERR_NOT_FOUND, "no " + type + " chart " + key);
        }
        return list;
    }

    public static void getRankTrackList(Map<String, String> p, IDataCallBack<RankTrackList> cb) {
        request(p, cb, RankTrackList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                return page(rank(p, "track"), p, "trackList", "currentPage");
            }
        });
    }

    public static void getRankAlbumList(Map<String, String> p, IDataCallBack<RankAlbumList> cb) {
        request(p, cb, RankAlbumList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                return page(rank(p, "album"), p, "rankAlbumList", "currentPage");
            }
        });
    }

    // ---- columns (one a category) ----

    public static void getColumnList(Map<String, String> p, IDataCallBack<ColumnList> cb) {
        request(p, cb, ColumnList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (int c = 0; c < CATEGORIES.length; c++) {
                    list.add(o("columnId", c + 1, "columnTitle", CATEGORIES[c] + "专题", "columnSubTitle", TAGS[c][0],
                        "columnContentType", 1, "columnFootNote", "", "coverUrlLarge", img("column_" + (c + 1)),
                        "coverUrlSmall", img("column_" + (c + 1)), "releasedAt", BASE_TIME));
                }
                return page(list, p, "columns", "currentPage");
            }
        });
    }

    public static void getComlumnDetail(Map<String, String> p, IDataCallBack<ColumnDetail> cb) {
        request(p, cb, ColumnDetail.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long id = num(p, "id");
                if (id < 1 || id > CATEGORIES.length) {
                    throw new ApiError(ERR_NOT_FOUND, "no column " + id);
                }
                return o("columnId", id, "columnContentType", 1, "columnIntro", CATEGORIES[(int) id - 1] + "专题",
                    "coverUrlLarge", img("column_" + id), "logoSmall", img("column_" + id),
                    "columnEditor", o("uid", 101, "nickName", ANNOUNCERS[0], "avatarUrl", img("announcer_101"),
                        "personalsignature", ""));
            }
        });
    }

    // ---- announcers ----

    public static void getAnnouncerCategoryList(Map<String, String> p, IDataCallBack<AnnouncerCategoryList> cb) {
        request(p, cb, AnnouncerCategoryList.class, new Work() {
            public JsonObject run(Map<String, String> p) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (int i = 0; i < ANNOUNCER_CATEGORIES.length; i++) {
                    list.add(o("id", i + 1, "vcategoryName", ANNOUNCER_CATEGORIES[i], "kind", "vcategory", "orderNum", "" + (i + 1)));
                }
                return o("list", arr(list));
            }
        });
    }

    /** vcategory_id 0 = all; calc_dimension 1 = most followed, 2 = newest, 3 = most albums. */
    public static void getAnnouncerList(Map<String, String> p, IDataCallBack<AnnouncerList> cb) {
        request(p, cb, AnnouncerList.class, new Work() {
            public JsonObject run(Map<String, String> p) throws ApiError {
                long v = num(p, "vcategory_id");
                long dim = num(p, "calc_dimension");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject a : announcers) {
                    if (v == 0 || a.get("vCategoryId").getAsLong() == v) {
                        list.add(a);
                    }
                }
                String field = dim == 1 ? "followerCount" : dim == 2 ? "announcerId" : dim == 3 ? "releasedAlbumCount" : null;
                if (field == null) {
                    throw new ApiError(ERR_PARAM, "calc_dimension must be 1, 2 or 3");
                }
                JsonObject r = page(sortedBy(list, field, true), p, "announcerList", "currentPage");
                r.addProperty("vCategoryId", v);
                return r;
            }
        });
    }
}
