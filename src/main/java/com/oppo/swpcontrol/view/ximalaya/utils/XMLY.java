/*
 * Wraps the SDK's static CommonRequest calls in one static facade for browsing audio content:
 * categories, tags, albums, tracks, search, recommendations, live radio, schedules, rankings,
 * columns and announcers. Request methods check or default some arguments and pack them into a
 * string-to-string parameter map. Each hands the SDK an anonymous IDataCallBack, and the response
 * is converted into the app's XMLY* wrapper types and delivered through
 * CallBackInterface.updateData. On onError, and in the list-building callbacks also when
 * conversion throws, updateData receives null instead. init must run first, because it registers
 * the context and app secret with the CommonRequest singleton and applies the HTTP config. The
 * only shared state is the stored context and the page size mirrored by setDefaultPageSize.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbums;
import com.ximalaya.ting.android.opensdk.model.album.DiscoveryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategory;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategoryList;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.column.ColumnDetail;
import com.ximalaya.ting.android.opensdk.model.column.ColumnList;
import com.ximalaya.ting.android.opensdk.model.download.RecommendDownload;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.ranks.Rank;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankTrackList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field and method is static, so callers use the class directly, as in XMLY.getAlbums(...),
 * and there is no per-instance state to manage.
 */
public class XMLY {

    /**
     * Log tag used by every Log.i and Log.e call in the class; each message also names its method
     * in angle brackets, such as "<getTracks> onSuccess", so one filter on this tag covers all
     * requests.
     */
    private static final String TAG = "XMLY";

    /**
     * Passed to CommonRequest's init together with the context inside init; no other method in the
     * class reads it.
     */
    private static final String XMLY_APP_SECRET = "YOUR_XMLY_APP_SECRET";
    // 每次请求数据包的默认大小
    private static final int XMLY_DEFAULT_PAGE_SIZE = 20;

    // http config
    private static final int XMLY_HTTP_CONFIG_CONNECTION_TIMEOUT = 10000;
    /**
     * setHttpConfig copies this and the connection timeout into the SDK Config; both hold the same
     * value, 10000.
     */
    private static final int XMLY_HTTP_CONFIG_READ_TIMEOUT = 10000;

    /**
     * Filled in by init; a second init call replaces the stored context along with re-initializing
     * the SDK.
     */
    private static Context mContext = null;

    /**
     * Mirrors the last page size accepted by setDefaultPageSize, so getDefaultPageSize can answer
     * without asking the SDK; it starts at 20. The fallback counts in getUpToDateAlbums,
     * getCustomizeTrackList, getRadiosByCity and getAnnouncerList use the constant
     * XMLY_DEFAULT_PAGE_SIZE, not this field, so changing the page size does not change those
     * fallbacks.
     */
    private static int curPageSize = XMLY_DEFAULT_PAGE_SIZE;

    /**
     * Has to run before any request method: it registers the context and app secret with the
     * CommonRequest singleton, and only then does setHttpConfig install proxy and timeout settings
     * on that same singleton.
     */
    public static void init(Context mContext) {
        Log.i(TAG, "<init> start");
        // The parameter shadows the static field of the same name, so the class name is needed to
        // assign the field rather than the parameter to itself.
        XMLY.mContext = mContext;
        CommonRequest.getInstanse().init(mContext, XMLY_APP_SECRET);
        setHttpConfig();
    }

    /**
     * 设置每次请求数据包的大小
     *
     * @param size
     */
    public static void setDefaultPageSize(int size) {
        Log.i(TAG, "<setDefaultPageSize> size = " + size);
        // Zero or negative sizes are ignored without any change: the SDK keeps its current page
        // size and curPageSize is untouched, so getDefaultPageSize keeps returning the previous
        // value, e.g. 20 after a call with -5.
        if (size <= 0) {
            return;
        }

        // The SDK is updated before the mirror, so curPageSize only ever holds a size that was
        // actually handed to CommonRequest.
        CommonRequest.getInstanse().setDefaultPagesize(size);
        curPageSize = size;
    }

    /**
     * Returns the mirrored value, 20 until setDefaultPageSize accepts another positive size; it
     * does not read anything back from the SDK.
     */
    public static int getDefaultPageSize() {
        return curPageSize;
    }

    /**
     * Turns an image URL into its _mobile_large variant by swapping the first size token found,
     * tested in this order: _web_small, _web_meduim, _web_large, _mobile_small, _mobile_meduim.
     * For example cover_web_small.jpg becomes cover_mobile_large.jpg. A URL with none of these
     * tokens, including one already ending in _mobile_large, comes back unchanged apart from being
     * a new String.
     */
    public static String getMobileLargeImage(String url) {
        // A new String object is built so the returned reference is distinct from the argument
        // even when nothing is replaced.
        String sRet = new String(url);
        // An empty input skips every check and returns the empty copy.
        if (!TextUtils.isEmpty(sRet)) {
            // Because of the else-if chain, only the first matching token kind is rewritten;
            // String.replace then swaps every occurrence of that one token, while any other token
            // in the same URL stays as it was.
            if (sRet.contains("_web_small")) {
                sRet = sRet.replace("_web_small", "_mobile_large");
            } else if (sRet.contains("_web_meduim")) {
                sRet = sRet.replace("_web_meduim", "_mobile_large");
            } else if (sRet.contains("_web_large")) {
                sRet = sRet.replace("_web_large", "_mobile_large");
            } else if (sRet.contains("_mobile_small")) {
                sRet = sRet.replace("_mobile_small", "_mobile_large");
            } else if (sRet.contains("_mobile_meduim")) {
                sRet = sRet.replace("_mobile_meduim", "_mobile_large");
            }
        }
        return sRet;
    }

    /**
     * Same scheme as getMobileLargeImage but aims at _web_large, checking _web_small, _web_meduim,
     * _mobile_small, _mobile_meduim and _mobile_large in that order. Example:
     * cover_mobile_large.jpg becomes cover_web_large.jpg. A URL that already holds _web_large
     * matches none of the checks and is returned as it is.
     */
    public static String getWebLargeImage(String url) {
        String sRet = new String(url);
        if (!TextUtils.isEmpty(sRet)) {
            if (sRet.contains("_web_small")) {
                sRet = sRet.replace("_web_small", "_web_large");
            } else if (sRet.contains("_web_meduim")) {
                sRet = sRet.replace("_web_meduim", "_web_large");
            } else if (sRet.contains("_mobile_small")) {
                sRet = sRet.replace("_mobile_small", "_web_large");
            } else if (sRet.contains("_mobile_meduim")) {
                sRet = sRet.replace("_mobile_meduim", "_web_large");
            } else if (sRet.contains("_mobile_large")) {
                sRet = sRet.replace("_mobile_large", "_web_large");
            }
        }
        return sRet;
    }

    /**
     * 获取分类列表
     * @param callback
     */
    public static void getCategories(final CallBackInterface callback) {
        // The map stays empty, so the request carries no filter; the callback receives a
        // List<XMLYCategory> in response order, or null.
        Map<String, String> map = new HashMap<String, String>();
        CommonRequest.getCategories(map, new IDataCallBack<CategoryList>() {

            @Override
            public void onSuccess(CategoryList resp) {
                Log.i(TAG, "<getCategories> onSuccess");

                // The whole list is built before updateData is called, so the receiver never sees
                // a half-filled list. If reading or wrapping the response throws, for instance on
                // a null category list, the partial list is dropped and null is delivered instead.
                try {
                    List<Category> categories = resp.getCategories();
                    List<XMLYCategory> xmlyCategories = new ArrayList<XMLYCategory>();
                    // The size is read once before the loop. An empty category list produces an
                    // empty but non-null list, which a receiver can tell apart from the null used
                    // for failures.
                    int size = categories.size();
                    for (int i = 0; i < size; i++) {
                        Category category = categories.get(i);
                        xmlyCategories.add(new XMLYCategory(category));
                    }

                    // The callback is optional: with null the request still goes out and the
                    // converted result is simply discarded.
                    if (callback != null) {
                        callback.updateData(xmlyCategories);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors are logged and mapped to null; neither the error code nor the message
                // reaches the callback, so receivers cannot distinguish a network failure from a
                // server error.
                Log.i(TAG, "<getCategories> onError. <" + code + ", " + message +
                    ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }
        });
    }

    /**
     * 获取分类标签列表
     * @param id
     * @param type
     * @param callback
     */
    public static void getTags(int id, int type, final CallBackInterface callback) {
        // Both integers are sent as decimal strings through string concatenation, e.g. id 3 and
        // type 0 become "3" and "0"; neither is range-checked here.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.CATEGORY_ID, "" + id);
        map.put(XMLYConstants.TYPE, "" + type);
        CommonRequest.getTags(map, new IDataCallBack<TagList>() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "<getTags> onError. <" + code + ", " + message + ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(TagList resp) {
                Log.i(TAG, "<getTags> onSuccess");

                try {
                    // Each SDK Tag is wrapped one to one into XMLYTag in server order; any
                    // exception during this conversion ends in the catch below and a null
                    // delivery.
                    List<Tag> tags = resp.getTagList();
                    List<XMLYTag> xmlyTags = new ArrayList<XMLYTag>();
                    int len = tags.size();
                    for (int i = 0; i < len; i++) {
                        xmlyTags.add(new XMLYTag(tags.get(i)));
                    }

                    if (callback != null) {
                        callback.updateData(xmlyTags);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }

        });
    }

    /**
     * 获取专辑列表
     * @param id
     * @param tag_name
     * @param pageId
     * @param callback
     */
    public static void getAlbums(int id, String tag_name, int pageId,
        final CallBackInterface callback) {

        // Page numbers start at 1, so 0 or negative values are raised to 1; for example pageId -2
        // requests page 1.
        if (pageId < 1) {
            pageId = 1;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put(XMLYConstants.CATEGORY_ID, id + "");
        param.put(XMLYConstants.PAGE, pageId + "");
        // A null tag_name leaves the tag key out of the map entirely, whereas getHotTracks and
        // getUpToDateAlbums send an empty string for it instead.
        if (tag_name != null) {
            param.put(XMLYConstants.TAG_NAME, tag_name);
        }

        CommonRequest.getAlbums(param, new IDataCallBack<AlbumList>() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "<getAlbums> onError. <" + code + ", " + message +
                    ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(AlbumList resp) {
                Log.i(TAG, "<getAlbums> onSuccess");

                // The whole AlbumList goes into a single XMLYAlbumList constructor call, outside
                // any try block, and that wrapper object is what the callback receives.
                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取专辑下的声音的列表
     * @param album_id
     * @param sort
     * @param pageId
     * @param callback
     */
    public static void getTracks(int album_id, String sort, int pageId,
        final CallBackInterface callback) {
        // A null sort defaults to "asc"; any other string is sent exactly as given, without
        // checking its value.
        if (sort == null) {
            sort = "asc";
        }

        if (pageId < 1) {
            pageId = 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.ALBUM_ID, "" + album_id);
        map.put(XMLYConstants.SORT, sort);
        map.put(XMLYConstants.PAGE, "" + pageId);
        // The parameter was reassigned above, so it is not effectively final and the anonymous
        // callback cannot capture it; this final copy carries the normalized page into onSuccess.
        final int pageid = pageId;
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "<getTracks> onError. <" + code + ", " + message +
                    ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(TrackList resp) {
                Log.i(TAG, "<getTracks> onSuccess");

                XMLYTrackList list = new XMLYTrackList(resp);
                if (callback != null) {
                    // The normalized page number is stamped onto the result so the receiver knows
                    // which page arrived; this happens only when a callback exists, since the list
                    // is discarded otherwise.
                    list.setPageId(pageid);
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 通过专辑 ID 获取专辑
     * @param ids
     * @param callback
     */
    public static void getBatch(String ids, final CallBackInterface callback) {
        // ids is forwarded unchanged under the literal key "ids", not a constant; a null value
        // becomes an empty string so the key is always present.
        if (ids == null) {
            ids = "";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", ids);
        CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "<getBatch> onError. <" + code + ", " + message +
                    ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(BatchAlbumList resp) {
                Log.i(TAG, "<getBatch> onSuccess");

                // The batch response is wrapped in the same XMLYAlbumList type that getAlbums
                // returns, so receivers can handle both results with one code path.
                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取与此标签相关的热门声音
     * @param categoryId
     * @param tag
     * @param pageId
     * @param callback
     */
    public static void getHotTracks(final int categoryId, String tag,
        final int pageId, final CallBackInterface callback) {

        // A null tag becomes an empty string, so the tag key is always present in the request map.
        if (tag == null) {
            tag = "";
        }

        // pageId is declared final in the signature, so the normalized value lives in a separate
        // local; 0 becomes 1 and 4 stays 4.
        int pageid = pageId;
        if (pageid < 1) {
            pageid = 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.CATEGORY_ID, "" + categoryId);
        map.put(XMLYConstants.TAG_NAME, tag);
        map.put(XMLYConstants.PAGE, "" + pageid);
        CommonRequest.getHotTracks(map, new IDataCallBack<TrackHotList>() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "<getHotTracks> onError. <" + code + ", " + message +
                    ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(TrackHotList resp) {
                Log.i(TAG, "<getHotTracks> onSuccess");

                // Unlike getTracks, this method does not call setPageId, so the returned list
                // carries no page number from this call.
                XMLYTrackList list = new XMLYTrackList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 搜索专辑
     * @param q
     * @param category_id
     * @param pageId
     * @param callback
     */
    public static void getSearchedAlbums(String q, int category_id,
        int pageId, final CallBackInterface callback) {

        // Negative category ids are clamped to 0, so -1 is sent as 0, and a page below 1 becomes
        // 1.
        if (category_id < 0) {
            category_id = 0;
        }

        if (pageId < 1) {
            pageId = 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        // The query string is forwarded as given; no null default is applied here, unlike
        // getSearchedRadios.
        map.put(XMLYConstants.Q, q);
        map.put(XMLYConstants.CATEGORY_ID, category_id + "");
        map.put(XMLYConstants.PAGE, pageId + "");
        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "<getSearchedAlbums> onError. <" + code + ", " + message +
                    ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(SearchAlbumList resp) {
                Log.i(TAG, "<getSearchedAlbums> onSuccess");

                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 搜索声音
     * @param q
     * @param category_id
     * @param pageId
     * @param callback
     */
    public static void getSearchedTracks(String q, int category_id,
        int pageId, final CallBackInterface callback) {

        // The arguments are logged before normalization, so the log shows the raw values, e.g.
        // page 0 even though page 1 is what gets requested.
        Log.i(TAG, "<getSearchedTracks> (" + q + ", " + category_id + ", " + pageId +
            ")");

        // Same normalization as getSearchedAlbums: category -5 is sent as 0 and page 0 as page 1.
        if (category_id < 0) {
            category_id = 0;
        }

        if (pageId < 1) {
            pageId = 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.Q, q);
        map.put(XMLYConstants.CATEGORY_ID, category_id + "");
        map.put(XMLYConstants.PAGE, pageId + "");
        CommonRequest.getSearchedTracks(map, new IDataCallBack<SearchTrackList>() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "<getSearchedTracks> onError. <" + code + ", " +
                    message + ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(SearchTrackList resp) {
                Log.i(TAG, "<getSearchedTracks> onSuccess");

                XMLYTrackList list = new XMLYTrackList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 发现->首页推荐
     * @param display_count
     * @param callback
     */
    public static void getDiscoveryRecommendAlbums(int display_count,
        final CallBackInterface callback) {

        // Counts outside 1 to XMLY_DEFAULT_PAGE_SIZE fall back to 3 rather than to the nearest
        // bound, so 0 or 25 become 3 while 1 and 20 pass through. The upper bound is the constant
        // 20 even after setDefaultPageSize has changed curPageSize.
        if (display_count < 1 ||
            display_count > XMLY_DEFAULT_PAGE_SIZE) {
            display_count = 3;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.DISPLAY_COUNT, "" + display_count);
        CommonRequest.getDiscoveryRecommendAlbums(map, new IDataCallBack<DiscoveryRecommendAlbumsList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getDiscoveryRecommendAlbums> onError. (" + code + ", "
                    + message + ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(DiscoveryRecommendAlbumsList resp) {
                Log.i(TAG, "<getDiscoveryRecommendAlbums> onSuccess");


                try {
                    // Each SDK entry becomes one XMLYAlbums, so the callback receives a
                    // List<XMLYAlbums> with one element per entry, in response order.
                    List<DiscoveryRecommendAlbums> discoveryRecommendAlbumsList =
                        resp.getDiscoveryRecommendAlbumses();
                    List<XMLYAlbums> xmlyAlbumsList = new ArrayList<XMLYAlbums>();
                    int size = discoveryRecommendAlbumsList.size();
                    for (int i = 0; i < size; i++) {
                        XMLYAlbums albums =
                            new XMLYAlbums(discoveryRecommendAlbumsList.get(i));
                        xmlyAlbumsList.add(albums);
                    }

                    if (callback != null) {
                        callback.updateData(xmlyAlbumsList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }
        });
    }

    /**
     * 发现->各分类的推荐专辑
     * @param type
     * @param display_count
     * @param callback
     */
    public static void getCategoryRecommendAlbums(int type,
        int display_count, final CallBackInterface callback) {

        // Same count rule as getDiscoveryRecommendAlbums: anything outside 1 to 20 becomes 3. The
        // type argument is sent under the category id key, unchecked.
        if (display_count < 1 ||
            display_count > XMLY_DEFAULT_PAGE_SIZE) {
            display_count = 3;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.CATEGORY_ID, "" + type);
        map.put(XMLYConstants.DISPLAY_COUNT, "" + display_count);
        CommonRequest.getCategoryRecommendAlbums(map, new IDataCallBack<CategoryRecommendAlbumsList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getCategoryRecommendAlbums> onError. (" + code + ", "
                    + message + ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(CategoryRecommendAlbumsList resp) {
                try {
                    List<CategoryRecommendAlbums> categoryRecommendAlbumsList =
                        resp.getCategoryRecommendAlbumses();
                    List<XMLYAlbumList> xmlyAlbumlist =
                        new ArrayList<XMLYAlbumList>();
                    int size = categoryRecommendAlbumsList.size();
                    for (int i = 0; i < size; i++) {
                        // Here each entry becomes an XMLYAlbumList rather than an XMLYAlbums, so
                        // the callback receives a List<XMLYAlbumList>. Receivers have to know
                        // which request produced the data to cast the elements correctly.
                        XMLYAlbumList albums =
                            new XMLYAlbumList(categoryRecommendAlbumsList.get(i));
                        xmlyAlbumlist.add(albums);
                    }

                    if (callback != null) {
                        callback.updateData(xmlyAlbumlist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }
        });
    }

    /**
     * 获取相关推荐专辑
     *
     * @param albumId
     */
    public static void getRelativeAlbums(long albumId,
        final CallBackInterface callback) {
        // albumId is a long and is sent in full decimal form with no range check; the result is a
        // single XMLYAlbumList.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.ALBUM_ID, albumId + "");
        CommonRequest.getRelativeAlbums(map, new IDataCallBack<RelativeAlbums>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRelativeAlbums> onError. (" + code + ", " +
                    message + ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RelativeAlbums resp) {
                Log.i(TAG, "<getRelativeAlbums> onSuccess");

                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取推荐下载专辑列表
     * @param calcDimension
     * @param pageId
     * @param callback
     */
    public static void getRecommendDownloadList(int calcDimension,
        int pageId, final CallBackInterface callback) {

        // Only the page is normalized, with a floor of 1; calcDimension is forwarded unchecked.
        if (pageId < 1) {
            pageId = 1;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.CALC_DIMENSION, "" + calcDimension);
        map.put(XMLYConstants.PAGE, "" + pageId);
        CommonRequest.getRecommendDownloadList(map, new IDataCallBack<RecommendDownload>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRecommendDownloadList> onError. (" + code + ", " +
                    message + ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RecommendDownload resp) {
                Log.i(TAG, "<getRecommendDownloadList> onSuccess");

                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取最近播放的声音列表
     * @param albumId
     * @param trackId
     * @param callback
     */
    public static void getLastPlayTracks(long albumId,
        long trackId, final CallBackInterface callback) {
        // Both ids are long values forwarded without validation; the result is an XMLYTrackList
        // that has no page number set.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.ALBUM_ID, albumId + "");
        map.put(XMLYConstants.TRACK_ID, trackId + "");
        CommonRequest.getLastPlayTracks(map, new IDataCallBack<LastPlayTrackList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getLastPlayTracks> onError. (" + code + ", " +
                    message + ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(LastPlayTrackList resp) {
                Log.i(TAG, "<getLastPlayTracks> onSuccess");

                XMLYTrackList list = new XMLYTrackList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取用户搜索热词
     */
    public static void getHotWords(int top, final CallBackInterface callback) {
        // top is forwarded without bounds checking.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.TOP, "" + top);
        CommonRequest.getHotWords(map, new IDataCallBack<HotWordList>() {

            @Override
            public void onSuccess(HotWordList resp) {
                Log.i(TAG, "<getHotWords> onSuccess");

                try {
                    List<XMLYHotWord> list = new ArrayList<XMLYHotWord>();
                    // Each HotWord is wrapped into an XMLYHotWord in server order; an empty word
                    // list yields an empty list, not null.
                    List<HotWord> hotWordList = resp.getHotWordList();
                    int size = hotWordList.size();
                    for (int i = 0; i < size; i++) {
                        HotWord hotWord = hotWordList.get(i);
                        XMLYHotWord xmlyHotWord = new XMLYHotWord(hotWord);
                        list.add(xmlyHotWord);
                    }

                    if (callback != null) {
                        callback.updateData(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getHotWords> onError. (" + code + ", " + message +
                    ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }
        });
    }

    /**
     * 搜索提示词
     */
    public static void getSuggestWord(String query,
        final CallBackInterface callback) {
        Map<String, String> map = new HashMap<String, String>();
        // The query goes into the map unchanged, null included, since no default is applied here.
        map.put(XMLYConstants.Q, query);
        CommonRequest.getSuggestWord(map, new IDataCallBack<SuggestWords>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getSuggestWord> onError. (" + code + ", " +
                    message + ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(SuggestWords resp) {
                Log.i(TAG, "<getSuggestWord> onSuccess");
                XMLYSuggestWords words = new XMLYSuggestWords(resp);
                if (callback != null) {
                    callback.updateData(words);
                }
            }
        });
    }

    /**
     * (根据track_id获取)相关的专辑列表
     * @param track_id
     * @param callback
     */
    public static void getRelativeAlbumsUseTrackId(int track_id, final CallBackInterface callback){
        // Returns the same XMLYAlbumList type as getRelativeAlbums, but the request is keyed by an
        // int track id instead of a long album id.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.TRACK_ID, "" + track_id);

        CommonRequest.getRelativeAlbumsUseTrackId(map, new IDataCallBack<RelativeAlbums>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRelativeAlbumsUseTrackId> onError. (" + code + ", " +
                    message + ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RelativeAlbums resp) {
                Log.i(TAG, "<getRelativeAlbumsUseTrackId> onSuccess");

                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 猜你喜欢
     * @param deviceId
     * @param likeCount
     * @param callback
     */
    public static void getGuessLikeAlbum(String deviceId, int likeCount, final CallBackInterface callback){
        // deviceId is forwarded as given and likeCount is sent as a decimal string, neither of
        // them checked.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.DEVICE_ID, deviceId);
        map.put(XMLYConstants.LIKE_COUNT, likeCount + "");

        CommonRequest.getGuessLikeAlbum(map, new IDataCallBack<GussLikeAlbumList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getGuessLikeAlbum> onError. (" + code + ", " +
                    message + ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(GussLikeAlbumList resp) {
                Log.i(TAG, "<getGuessLikeAlbum> onSuccess");

                try {
                    // Builds a plain List<XMLYAlbum> from the album entries, not an XMLYAlbumList,
                    // so only the individual albums reach the caller.
                    List<XMLYAlbum> xmlyAlbumList = new ArrayList<XMLYAlbum>();
                    List<Album> list = resp.getAlbumList();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Album album = list.get(i);
                        XMLYAlbum xmlyAlbum = new XMLYAlbum(album);
                        xmlyAlbumList.add(xmlyAlbum);
                    }

                    if (callback != null) {
                        callback.updateData(xmlyAlbumList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }
        });
    }

    /**
     * 声音提供方专辑列表
     * @param aid
     * @param page
     * @param likeCount
     * @param callback
     */
    public static void getAlbumsByAnnouncer(int aid, int page, int likeCount, final CallBackInterface callback){

        // The raw arguments are logged on entry, which makes the aid, page and count of each
        // request visible in the log.
        Log.i(TAG, "<getAlbumsByAnnouncer> (" + aid + ", " + page + ","
            + likeCount + ")");

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.AID, "" + aid);
        // page is neither clamped nor defaulted in this method, so 0 or negative values are sent
        // as given.
        map.put(XMLYConstants.PAGE, "" + page);
        map.put(XMLYConstants.LIKE_COUNT, "" + likeCount);

        CommonRequest.getAlbumsByAnnouncer(map, new IDataCallBack<AlbumList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getAlbumsByAnnouncer> onError. (" + code + ", " +
                    message + ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(AlbumList resp) {
                Log.i(TAG, "<getAlbumsByAnnouncer> onSuccess");

                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取最新专辑
     * @param categoryId
     * @param tagName
     * @param calcDimension
     * @param page
     * @param count
     * @param callback
     */
    public static void getUpToDateAlbums(int categoryId, String tagName, int calcDimension,
                                          int page, int count, final CallBackInterface callback){
        // A null tagName becomes an empty string so the tag key is always present, and a page
        // below 1 becomes 1.
        if (tagName == null) {
            tagName = "";
        }

        if (page < 1) {
            page = 1;
        }

        // A count below 0 or above 200 falls back to 20; 0 itself is kept. Example: 250 is sent as
        // 20, 0 as 0 and 200 as 200.
        if (count < 0 || count > 200) {
            count = XMLY_DEFAULT_PAGE_SIZE;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.CATEGORY_ID, "" + categoryId);
        map.put(XMLYConstants.TAG_NAME, tagName);
        map.put(XMLYConstants.CALC_DIMENSION, "" + calcDimension);
        map.put(XMLYConstants.PAGE, "" + page);
        map.put(XMLYConstants.COUNT, "" + count);

        CommonRequest.getUpToDateAlbums(map, new IDataCallBack<AlbumList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getUpToDateAlbums> onError. (" + code + ", " +
                    message + ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(AlbumList resp) {
                Log.i(TAG, "<getUpToDateAlbums> onSuccess");

                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * Same conversion as getCategories, but the request carries an icon set id; the callback
     * receives a List<XMLYCategory> or null.
     */
    public static void getCustomizedCategories(int iconSetId, final CallBackInterface callback){
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.ICON_SET_ID, "" + iconSetId);

        CommonRequest.getCustomizedCategories(map, new IDataCallBack<CategoryList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getCustomizedCategories> onError. (" + code + ", " +
                    message + ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(CategoryList resp) {
                Log.i(TAG, "<getCustomizedCategories> onSuccess");


                try {
                    // An exception while reading the response or wrapping a Category lands in the
                    // catch below, which delivers null instead of a partial list.
                    List<Category> categories = resp.getCategories();
                    int size = categories.size();
                    List<XMLYCategory> xmlyCategories = new ArrayList<XMLYCategory>();
                    for (int i = 0; i < size; i++) {
                        Category category = categories.get(i);
                        XMLYCategory xmlyCategory = new XMLYCategory(category);
                        xmlyCategories.add(xmlyCategory);
                    }

                    if (callback != null) {
                        callback.updateData(xmlyCategories);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }
        });
    }

    public static void getCustomizeTrackList(int customTracklistId, int page, int count,
                                             final CallBackInterface callback){
        // Same page floor of 1 as the other paged requests.
        if (page < 1) {
            page = 1;
        }

        // Counts outside 0 to 200 fall back to 20, as in getUpToDateAlbums; for example -3 becomes
        // 20 and 150 stays 150.
        if (count < 0 || count > 200) {
            count = XMLY_DEFAULT_PAGE_SIZE;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.CUSTOMIZED_TRACKLIST_ID, "" + customTracklistId);
        map.put(XMLYConstants.PAGE, "" + page);
        map.put(XMLYConstants.COUNT, "" + count);

        CommonRequest.getCustomizeTrackList(map, new IDataCallBack<TrackList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getCustomizeTrackList> onError. (" + code + ", " +
                    message + ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(TrackList resp) {
                Log.i(TAG, "<getCustomizeTrackList> onSuccess");

                // No page number is stamped onto this result, unlike getTracks and
                // getRankTrackList.
                XMLYTrackList list = new XMLYTrackList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取省份列表
     * @param callback
     */
    public static void getProvinces(final CallBackInterface callback) {
        // The request takes no parameters, but the SDK call still gets an empty, non-null map.
        Map<String, String> map = new HashMap<String, String>();

        CommonRequest.getProvinces(map, new IDataCallBack<ProvinceList>() {
            @Override
            public void onSuccess(ProvinceList resp) {
                Log.i(TAG, "<getProvinces> onSuccess");
                try {
                    // Provinces are wrapped one to one into XMLYProvince in response order; an
                    // empty province list yields an empty list, not null.
                    List<Province> provinces = resp.getProvinceList();
                    int len = provinces.size();
                    List<XMLYProvince> xmlyProvinces = new ArrayList<XMLYProvince>();

                    for (int i = 0; i < len; i++) {
                        Province province = provinces.get(i);
                        xmlyProvinces.add(new XMLYProvince(province));
                    }

                    if (callback != null) {
                        callback.updateData(xmlyProvinces);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }

            }

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getProvinces> onError. (" + code + ", " + message +
                    ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

        });
    }

    /**
     * 获取省份直播电台列表
     * @param radioType  取值 1、2 或 3
     * @param provinceCode
     * @param page
     * @param callback
     */
    public static void getRadios(int radioType, int provinceCode, int page,
        final CallBackInterface callback) {

        // Only radio types 1, 2 and 3 are accepted. Any other value is logged and the method
        // returns before sending a request, without calling the callback.
        if (radioType < 1 || radioType > 3) {
            Log.e(TAG, "<getRadios> err radioType, radioType should be 1 or 2 or 3");
            return;
        }

        // A page below 1 becomes 1; provinceCode is forwarded without a range check.
        if (page < 1) {
            page = 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.RADIO_TYPE, "" + radioType);
        map.put(XMLYConstants.PROVINCE_CODE, provinceCode + "");
        map.put(XMLYConstants.PAGE, page + "");

        CommonRequest.getRadios(map, new IDataCallBack<RadioList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRadios> onError. (" + code + ", " + message +
                    ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RadioList resp) {
                Log.i(TAG, "<getRadios> onSuccess");
                XMLYRadioList list = new XMLYRadioList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 根据 radio id 获取 radio。
     * @param radioId
     * @param callback
     */
    public static void getRadiosById(int radioId, final CallBackInterface callback) {
        // Wraps the single id in a one-element array and delegates to the batch path, so the
        // callback receives the same List<XMLYRadio> shape as getRadiosByIds.
        int[] radioIds = { radioId };
        getRadiosByIds(radioIds, callback);
    }

    /**
     * 根据 radio ids 获取 radios
     * @param radioIds
     * @param callback
     */
    public static void getRadiosByIds(int[] radioIds, final CallBackInterface callback) {
        // A null array is logged and the method returns without a request and without calling the
        // callback.
        if (radioIds == null) {
            Log.e(TAG, "<getRadiosByIds> radioIds is null");
            return;
        }

        // Builds the comma-joined id string by concatenation: {3, 7, 12} becomes "3,7,12", a
        // single id 5 becomes "5", and an empty array gives an empty string, which is still sent.
        String ids = "";
        int len = radioIds.length;
        for (int i = 0; i < len; i++) {
            ids += radioIds[i];
            // The separator is added after every element except the last, so the string never ends
            // with a comma.
            if (i != len - 1) {
                ids += ",";
            }
        }

        // The joined string is logged before the request goes out, so an empty array shows as "ids
        // = " with nothing after it.
        Log.i(TAG, "<getRadiosByIds> ids = " + ids);

        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", ids);

        CommonRequest.getRadiosByIds(map, new IDataCallBack<RadioListById>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRadiosByIds> onError. (" + code + ", " + message +
                    ")");

                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RadioListById resp) {
                Log.i(TAG, "<getRadiosByIds> onSuccess");
                // getXmlyRadios converts the raw radio list directly, so this callback receives a
                // List<XMLYRadio> rather than the XMLYRadioList wrapper that getRadios delivers.
                List<XMLYRadio> list = XMLYRadioList.getXmlyRadios(resp.getRadios());
                if (callback != null) {
                    callback.updateData(list);
                }
            }

        });
    }

    /**
     * 获取电台回看节目单
     * @param radioId
     * @param weekday
     *            0-6 时请求具体星期几的节目单，其他值时 weekday 参数传空
     * @param callback
     */
    public static void getSchedules(int radioId, int weekday, final CallBackInterface callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.RADIO_ID, "" + radioId);
        // Only 0 through 6 are sent as a number; any other value, such as -1 or 7, keeps the
        // weekday key but sends an empty string as its value.
        if (weekday >= 0 && weekday <= 6) {
            map.put(XMLYConstants.WEEKDAY, "" + weekday);
        } else {
            map.put(XMLYConstants.WEEKDAY, "");
        }

        CommonRequest.getSchedules(map, new IDataCallBack<ScheduleList>() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getSchedules> onError. (" + code + ", " + message +
                    ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(ScheduleList resp) {
                Log.i(TAG, "<getSchedules> onSuccess");
                try {
                    // The SDK getter getmScheduleList is used as it is named; each Schedule
                    // becomes an XMLYSchedule in the same order, and a conversion error delivers
                    // null.
                    List<Schedule> schedules = resp.getmScheduleList();
                    int size = schedules.size();
                    List<XMLYSchedule> xmlySchedules = new ArrayList<XMLYSchedule>();
                    for (int i = 0; i < size; i++) {
                        Schedule schedule = schedules.get(i);
                        XMLYSchedule xmlySchedule = new XMLYSchedule(schedule);
                        xmlySchedules.add(xmlySchedule);
                    }

                    if (callback != null) {
                        callback.updateData(xmlySchedules);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }

        });
    }

    /**
     * 获取电台节目列表
     * @param radioId
     * @param callback
     */
    public static void getProgram(int radioId, final CallBackInterface callback) {
        // Only the radio id is sent, without validation; the result is a List<XMLYProgram> or
        // null.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.RADIO_ID, "" + radioId);

        CommonRequest.getProgram(map, new IDataCallBack<ProgramList>() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getProgram> onError. (" + code + ", " + message +
                    ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(ProgramList resp) {
                Log.i(TAG, "<getProgram> onSuccess");

                try {
                    List<XMLYProgram> xmlyPrograms = new ArrayList<XMLYProgram>();
                    // Programs are wrapped one to one in response order; an empty program list
                    // gives an empty list rather than null.
                    List<Program> programs = resp.getmProgramList();
                    int size = programs.size();
                    for (int i = 0; i < size; i++) {
                        Program program = programs.get(i);
                        XMLYProgram xmlyProgram = new XMLYProgram(program);
                        xmlyPrograms.add(xmlyProgram);
                    }

                    if (callback != null) {
                        callback.updateData(xmlyPrograms);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }

        });
    }

    /**
     * 搜索电台节目列表
     * @param pageId
     * @param query
     * @param callback
     */
    public static void getSearchedRadios(int pageId, String query,
        final CallBackInterface callback) {
        // A null query becomes an empty string so the query key always carries a value.
        if (query == null) {
            query = "";
        }

        Map<String, String> map = new HashMap<String, String>();
        // The page is forwarded exactly as passed; no floor of 1 is applied in this method.
        map.put(XMLYConstants.PAGE, pageId + "");
        map.put(XMLYConstants.Q, query);

        CommonRequest.getSearchedRadios(map, new IDataCallBack<RadioList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getSearchedRadios> onError. (" + code + ", " +
                    message + ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RadioList resp) {
                Log.i(TAG, "<getSearchedRadios> onSuccess");

                XMLYRadioList list = new XMLYRadioList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }

        });
    }

    /**
     * 根据地区获取电台
     * @param cityCode
     * @param page
     * @param count
     * @param callback
     */
    public static void getRadiosByCity(int cityCode, int page, int count,
        final CallBackInterface callback) {
        // A page below 1 becomes 1; cityCode is forwarded unchecked.
        if (page < 1) {
            page = 1;
        }

        // This count has a ceiling of 100 instead of the 200 used elsewhere: 150 or -1 are
        // replaced by 20, while 0 through 100 pass unchanged.
        if (count < 0 || count > 100) {
            count = XMLY_DEFAULT_PAGE_SIZE;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.CITY_CODE, "" + cityCode);
        map.put(XMLYConstants.PAGE, "" + page);
        map.put(XMLYConstants.COUNT, "" + count);

        CommonRequest.getRadiosByCity(map, new IDataCallBack<RadioList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRadiosByCity> onError. (" + code + ", " + message +
                    ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RadioList resp) {
                Log.i(TAG, "<getRadiosByCity> onSuccess");

                XMLYRadioList list = new XMLYRadioList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取榜单列表
     * @param rankType
     * @param callback
     */
    public static void getRankList(int rankType, final CallBackInterface callback) {
        // rankType is forwarded unchecked; the callback receives a List<XMLYRank> or null.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.RANK_TYPE, "" + rankType);

        CommonRequest.getRankList(map, new IDataCallBack<RankList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRankList> onError. (" + code + ", " + message +
                    ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RankList resp) {
                Log.i(TAG, "<getRankList> onSuccess");
                try {
                    List<XMLYRank> xmlyRanksList = new ArrayList<XMLYRank>();
                    // Each Rank becomes an XMLYRank in response order; an exception while reading
                    // the list or wrapping a rank delivers null instead.
                    List<Rank> ranks = resp.getRankList();
                    int size = ranks.size();
                    for (int i = 0; i < size; i++) {
                        Rank rank = ranks.get(i);
                        XMLYRank xmlyRank = new XMLYRank(rank);
                        xmlyRanksList.add(xmlyRank);
                    }

                    if (callback != null) {
                        callback.updateData(xmlyRanksList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }
            }

        });
    }

    /**
     * 获取某个榜单下的专辑列表
     * @param rankKey
     * @param page
     * @param callback
     */
    public static void getRankAlbumList(String rankKey, int page, final CallBackInterface callback) {
        // A page below 1 becomes 1.
        if (page < 1) {
            page = 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        // rankKey is forwarded as given, null included, with no default.
        map.put(XMLYConstants.RANK_KEY, rankKey);
        map.put(XMLYConstants.PAGE, "" + page);

        CommonRequest.getRankAlbumList(map, new IDataCallBack<RankAlbumList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRankAlbumList> onError. (" + code + ", " + message +
                    ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RankAlbumList resp) {
                Log.i(TAG, "<getRankAlbumList> onSuccess");

                XMLYAlbumList list = new XMLYAlbumList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取某个榜单下的声音列表
     * @param rankKey
     * @param pageId
     * @param callback
     */
    public static void getRankTrackList(String rankKey, int pageId,
        final CallBackInterface callback) {
        if (pageId < 1) {
            pageId = 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.RANK_KEY, rankKey);
        map.put(XMLYConstants.PAGE, "" + pageId);
        // Final copy of the normalized page so the anonymous callback can capture it; onSuccess
        // stamps it onto the result, as getTracks does.
        final int pageid = pageId;
        CommonRequest.getRankTrackList(map,
            new IDataCallBack<RankTrackList>() {

                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "<getRankTrackList> onError. (" + code + ", " +
                        message + ")");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }

                @Override
                public void onSuccess(RankTrackList resp) {
                    Log.i(TAG, "<getRankTrackList> onSuccess");

                    XMLYTrackList list = new XMLYTrackList(resp);
                    // Unlike getTracks, setPageId runs before the null check on callback, so it
                    // also runs when there is no receiver.
                    list.setPageId(pageid);
                    if (callback != null) {
                        callback.updateData(list);
                    }
                }
            });
    }

    /**
     * 获取全国电台接口
     * @param radioCount
     * @param callback
     */
    public static void getRankRadios(int radioCount, final CallBackInterface callback) {
        // radioCount is forwarded unchecked; the result is an XMLYRadioList, the same wrapper that
        // getRadios, getSearchedRadios and getRadiosByCity deliver.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.RADIO_COUNT, "" + radioCount);

        CommonRequest.getRankRadios(map, new IDataCallBack<RadioList>() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "<getRankRadios> onError. (" + code + ", " + message +
                    ")");
                if (callback != null) {
                    callback.updateData(null);
                }
            }

            @Override
            public void onSuccess(RadioList resp) {
                Log.i(TAG, "<getRankRadios> onSuccess");

                XMLYRadioList list = new XMLYRadioList(resp);
                if (callback != null) {
                    callback.updateData(list);
                }
            }
        });
    }

    /**
     * 获取专栏列表
     * @param page
     * @param callback
     */
    public static void getColumnList(int page, final CallBackInterface callback) {
        // The page is the only parameter and is raised to at least 1.
        if (page < 1) {
            page = 1;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.PAGE, "" + page);

        CommonRequest.getColumnList(map,
            new IDataCallBack<ColumnList>() {

                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "<getColumnList> onError. (" + code + ", " +
                        message + ")");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }

                @Override
                public void onSuccess(ColumnList resp) {
                    Log.i(TAG, "<getColumnList> onSuccess");

                    // The whole ColumnList is wrapped at once; there is no try block here, so the
                    // callback receives the wrapper object directly.
                    XMLYColumnList list = new XMLYColumnList(resp);
                    if (callback != null) {
                        callback.updateData(list);
                    }
                }
            });
    }

    /**
     * 获取专栏下的专辑列表
     * @param id
     * @param callback
     */
    public static void getColumnDetail(int id, final CallBackInterface callback) {
        // The column id goes under the generic ID key, not a column-specific constant.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.ID, "" + id);

        // getComlumnDetail is the SDK method name exactly as CommonRequest declares it; the result
        // is wrapped into an XMLYColumnDetail.
        CommonRequest.getComlumnDetail(map,
            new IDataCallBack<ColumnDetail>() {

                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "<getColumnDetail> onError. (" + code + ", " +
                        message + ")");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }

                @Override
                public void onSuccess(ColumnDetail resp) {
                    Log.i(TAG, "<getColumnDetail> onSuccess");

                    XMLYColumnDetail detail = new XMLYColumnDetail(resp);
                    if (callback != null) {
                        callback.updateData(detail);
                    }
                }
            });
    }

    /**
     * 获取主播分类列表
     * @param callback
     */
    public static void getAnnouncerCategoryList(final CallBackInterface callback) {
        Log.i(TAG, "<getAnnouncerCategoryList> start");

        // No filter parameters are sent; the callback receives a List<XMLYAnnouncerCategory> or
        // null.
        Map<String, String> map = new HashMap<String, String>();

        CommonRequest.getAnnouncerCategoryList(map,
            new IDataCallBack<AnnouncerCategoryList>() {

                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "<getAnnouncerCategoryList> onError. (" + code +
                        ", " + message + ")");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }

                @Override
                public void onSuccess(AnnouncerCategoryList resp) {
                    Log.i(TAG, "<getAnnouncerCategoryList> onSuccess");

                    try {
                        List<XMLYAnnouncerCategory> xmlyAnnouncerCategoryList =
                            new ArrayList<XMLYAnnouncerCategory>();

                        // Each AnnouncerCategory is wrapped in response order; a null list or a
                        // conversion error ends in the catch and a null delivery.
                        List<AnnouncerCategory> announcerCategoryList = resp.getList();
                        int size = announcerCategoryList.size();
                        for (int i = 0; i < size; i++) {
                            AnnouncerCategory category = announcerCategoryList.get(i);
                            XMLYAnnouncerCategory xmlyAnnouncerCategory = new XMLYAnnouncerCategory(category);
                            xmlyAnnouncerCategoryList.add(xmlyAnnouncerCategory);
                        }

                        if (callback != null) {
                            callback.updateData(xmlyAnnouncerCategoryList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.updateData(null);
                        }
                    }
                }
            });
    }

    /**
     * 获取新版榜单里的按主播排行的主播信息
     * @param vcategoryId
     * @param page
     * @param calcDimension
     * @param count
     * @param callback
     */
    public static void getAnnouncerList(int vcategoryId, int page, int calcDimension, int count,
        final CallBackInterface callback) {
        // The raw arguments are logged before normalization, so the log may show a page or count
        // that differs from what is actually sent.
        Log.i(TAG, "<getAnnouncerList> (" + vcategoryId + "," + page + ", "
            + calcDimension + ", " + count + ")");

        if (page < 1) {
            page = 1;
        }

        // The usual page floor of 1 applies above, and counts outside 0 to 200 fall back to 20;
        // vcategoryId and calcDimension pass through unchecked.
        if (count < 0 || count > 200) {
            count = XMLY_DEFAULT_PAGE_SIZE;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put(XMLYConstants.VCATEGORY_ID, "" + vcategoryId);
        map.put(XMLYConstants.PAGE, "" + page);
        map.put(XMLYConstants.CALC_DIMENSION, "" + calcDimension);
        map.put(XMLYConstants.COUNT, "" + count);

        CommonRequest.getAnnouncerList(map,
            new IDataCallBack<AnnouncerList>() {

                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "<getAnnouncerList> onError. (" + code + ", " +
                        message + ")");
                    if (callback != null) {
                        callback.updateData(null);
                    }
                }

                @Override
                public void onSuccess(AnnouncerList resp) {
                    Log.i(TAG, "<getAnnouncerList> onSuccess");

                    // The whole AnnouncerList is wrapped into one XMLYAnnouncerList, so receivers
                    // get a wrapper object here rather than a plain list.
                    XMLYAnnouncerList list = new XMLYAnnouncerList(resp);
                    if (callback != null) {
                        callback.updateData(list);
                    }
                }
            });
    }

    /**
     * Builds a fresh Config and installs it on the CommonRequest singleton. It is private and
     * called only from init, right after the SDK has been initialized, so every later request uses
     * these settings.
     */
    private static void setHttpConfig() {
        Config config = new Config();
        // Proxy use is switched off and both timeouts come from the class constants, so changing
        // the request timeouts means editing those two constants.
        config.useProxy = false;

        config.connectionTimeOut = XMLY_HTTP_CONFIG_CONNECTION_TIMEOUT;
        config.readTimeOut = XMLY_HTTP_CONFIG_READ_TIMEOUT;
        CommonRequest.getInstanse().setHttpConfig(config);
    }
}
