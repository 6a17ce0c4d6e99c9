/*
 * Maps each public call to one API method. It packs the arguments with params, picks a
 * ReplyBuilder that turns the reply's JSON into the callback map, and hands both to request.
 * request runs query and the builder on the shared four-thread pool and passes the result to
 * deliver, which posts it to the main thread. The *WithReturn methods call query directly on the
 * caller's thread and return parsed objects or null. JSON becomes app objects through toObject,
 * findSetter and convert, which recurse into nested objects and lists. The client and the
 * main-thread handler are created lazily under the class lock and shared by all calls.
 */
package com.oppo.swpcontrol.view.xiami.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListViewFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingSearchLyricActivity;
import com.selvanix.a.a.ApiWrapper;
import com.selvanix.a.a.AppConfig;
import com.selvanix.core.api.ApiResponse;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's facade for the Xiami web API, built on the bundled client (com.selvanix ApiWrapper.queryMusic)
 * with the method names of XMRequestMethods.
 *
 * Each asynchronous call runs its request on a worker thread and hands the reply to
 * CallBackInterface.updateData on the main thread: a Map keyed by type-like names ("List<XMSong>",
 * "XMAlbum", "total", "more"...), or null when the request fails. A null callback drops the reply.
 * The list template's screens (GeneralListViewFragment) read every reply as a full map and show the
 * template's time-out page when no reply comes, so a failure is not handed to them.
 * The objects are filled through their setters (JSON key "song_name" -> setSong_name), so the
 * setters' own work (image sizing, copies into the base classes) is done.
 */
public class XM {

	private static final String TAG = "XM";

	/** Placeholders: the app's own key and secret are not in the tree. */
	private static final String APP_KEY = "YOUR_XIAMI_APP_KEY";
	private static final String APP_SECRET = "YOUR_XIAMI_APP_SECRET";

	/**
	 * Created on first use by getApi and then shared by every worker thread.
	 */
	private static ApiWrapper mApi = null;
	/**
	 * Four worker threads run all asynchronous requests, and further calls wait in the executor's
	 * queue. Replies can therefore arrive in a different order from the calls.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
	/**
	 * Created lazily by getMainHandler and bound to the main looper, so posted runnables run on
	 * the main thread.
	 */
	private static Handler mMainHandler = null;

	/**
	 * Turns a successful reply's data into the map given to the callback; a null result and a
	 * thrown exception both end up as a null reply.
	 */
	private interface ReplyBuilder {
		Map<String, Object> build(JsonElement data);
	}

	/**
	 * Synchronized on the class so that parallel workers build only one ApiWrapper. The AppConfig
	 * key and secret are assigned just before that single wrapper is constructed with the
	 * application context.
	 */
	private static synchronized ApiWrapper getApi() {
		if (mApi == null) {
			AppConfig.APP_KEY = APP_KEY;
			AppConfig.APP_SECRET = APP_SECRET;
			Context context = ApplicationManager.getInstance();
			mApi = new ApiWrapper(context);
		}
		return mApi;
	}

	/**
	 * Synchronized so that concurrent workers share one Handler; any thread may post through it.
	 */
	private static synchronized Handler getMainHandler() {
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		return mMainHandler;
	}

	/** Sends one request; the reply's data, or null when it failed. */
	private static JsonElement query(String method, Map<String, Object> params) {
		try {
			ApiResponse response = getApi().queryMusic(method, params);
			// A missing response and one reporting failure are both logged with the method name
			// and treated as no data.
			if (response == null || !response.isSuccess()) {
				Log.w(TAG, method + " failed: " + (response == null ? "no response" : response.getMessage()));
				return null;
			}
			// JSON null data also counts as no data, so callers only ever see null or a real
			// element.
			if (response.getData() == null || response.getData().isJsonNull()) {
				return null;
			}
			return response.getData();
		} catch (Exception e) {
			Log.w(TAG, method + " failed: " + e);
			return null;
		}
	}

	/**
	 * Whatever happens on the worker (failed request, empty data, builder exception), deliver is
	 * called once, with either the built map or null.
	 */
	private static void request(final String method, final Map<String, Object> params,
			final CallBackInterface callBack, final ReplyBuilder builder) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> reply = null;
				JsonElement data = query(method, params);
				if (data != null) {
					try {
						reply = builder.build(data);
					} catch (Exception e) {
						Log.w(TAG, method + " reply not understood: " + e);
					}
				}
				deliver(callBack, reply);
			}
		});
	}

	/**
	 * Drops the reply when there is no callback, and drops a null reply for
	 * GeneralListViewFragment screens. Every other reply, null included, is posted, so other
	 * callbacks must handle null.
	 */
	private static void deliver(final CallBackInterface callBack, final Map<String, Object> reply) {
		if (callBack == null || (reply == null && callBack instanceof GeneralListViewFragment)) {
			return;
		}
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				callBack.updateData(reply);
			}
		});
	}

	/**
	 * Builds the request map from alternating key and value arguments. Pairs whose value is null
	 * are left out, so unset optional strings are not sent, and an unpaired trailing key is
	 * ignored. For example, params("limit", 20, "mood", null) gives {limit=20}.
	 */
	private static Map<String, Object> params(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				map.put((String) keyValues[i], keyValues[i + 1]);
			}
		}
		return map;
	}

	// ---------------------------------------------------------------- reply parsing

	/** A list reply: {"<arrayName>": [...], "total": n, "more": b} -> {"List<Type>", "total", "more"}. */
	private static <T> ReplyBuilder listReply(final String arrayName, final Class<T> cls) {
		return new ReplyBuilder() {
			@Override
			public Map<String, Object> build(JsonElement data) {
				Map<String, Object> map = new HashMap<String, Object>();
				// A bare array is taken as the list itself; otherwise the array is read from
				// arrayName in the reply object.
				JsonElement array = data.isJsonArray() ? data : data.getAsJsonObject().get(arrayName);
				List<T> list = toList(array, cls);
				// The key is built from the class's simple name, e.g. "List<XMSong>" for
				// XMSong.class.
				map.put("List<" + cls.getSimpleName() + ">", list);
				// total falls back to the number of parsed items. For example, a bare array of 12
				// entries, one of them not an object, gives total 11.
				map.put("total", data.isJsonObject() && data.getAsJsonObject().has("total")
						? data.getAsJsonObject().get("total").getAsInt() : list.size());
				// more is false unless the reply carries it as true.
				map.put("more", data.isJsonObject() && data.getAsJsonObject().has("more")
						&& data.getAsJsonObject().get("more").getAsBoolean());
				return map;
			}
		};
	}

	/** A detail reply: one object -> {"<Type>": object}. */
	private static <T> ReplyBuilder objectReply(final Class<T> cls) {
		return new ReplyBuilder() {
			@Override
			public Map<String, Object> build(JsonElement data) {
				T object = toObject(data, cls);
				// A null from toObject (data not an object, or a reflection failure) makes build
				// return null, so deliver receives null.
				if (object == null) {
					return null;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(cls.getSimpleName(), object);
				return map;
			}
		};
	}

	/**
	 * A missing or non-array value gives an empty list, never null; elements that are not objects
	 * or fail to convert are skipped.
	 */
	static <T> List<T> toList(JsonElement array, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (array == null || !array.isJsonArray()) {
			return list;
		}
		for (JsonElement element : array.getAsJsonArray()) {
			T object = toObject(element, cls);
			if (object != null) {
				list.add(object);
			}
		}
		return list;
	}

	/**
	 * Fills a new instance made by the class's no-arg constructor through its setters. A key such
	 * as "song_name" looks up setSong_name, and keys with no one-argument setter or with a JSON
	 * null value are skipped. Any exception (no usable constructor, a value that will not convert,
	 * a setter that throws) discards the whole object and returns null.
	 */
	static <T> T toObject(JsonElement element, Class<T> cls) {
		if (element == null || !element.isJsonObject()) {
			return null;
		}
		try {
			T object = cls.newInstance();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				String key = entry.getKey();
				// Empty keys are skipped before charAt(0), which would throw on them.
				if (key.length() == 0 || entry.getValue().isJsonNull()) {
					continue;
				}
				// Only the first character is upper-cased; the rest of the key is kept as it is.
				Method setter = findSetter(cls, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
				if (setter == null) {
					continue;
				}
				Object value = convert(entry.getValue(), setter.getGenericParameterTypes()[0]);
				// convert returns null for parameter types it does not handle, so such setters are
				// not called and the field keeps its default.
				if (value != null) {
					setter.invoke(object, value);
				}
			}
			return object;
		} catch (Exception e) {
			Log.w(TAG, "cannot read " + cls.getSimpleName() + ": " + e);
			return null;
		}
	}

	/**
	 * Returns the first public one-parameter method with that name, inherited ones included. With
	 * overloads, which one wins depends on the order of getMethods, which is not specified.
	 */
	private static Method findSetter(Class<?> cls, String name) {
		for (Method method : cls.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
				return method;
			}
		}
		return null;
	}

	private static Object convert(JsonElement value, Type type) {
		// For a generic parameter such as List<XMSong>, the raw class picks the branch and the
		// type argument is used for the items.
		Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		if (raw == String.class) {
			// A primitive gives its text as is, and an array or object gives its JSON text; for
			// example, {"a":1} becomes the string {"a":1}.
			return value.isJsonPrimitive() ? value.getAsString() : value.toString();
		} else if (raw == int.class || raw == Integer.class) {
			return value.getAsInt();
		} else if (raw == long.class || raw == Long.class) {
			return value.getAsLong();
		} else if (raw == float.class || raw == Float.class) {
			return value.getAsFloat();
		} else if (raw == double.class || raw == Double.class) {
			return value.getAsDouble();
		} else if (raw == boolean.class || raw == Boolean.class) {
			// A number becomes a boolean by a non-zero test, so 0 gives false and 1 or 2 give
			// true; other values go through getAsBoolean.
			if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
				return value.getAsInt() != 0;
			}
			return value.getAsBoolean();
		} else if (List.class.isAssignableFrom(raw)) {
			// A List parameter with no type argument is read as a list of strings.
			Type item = type instanceof ParameterizedType
					? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
			List<Object> list = new ArrayList<Object>();
			// A non-array value yields an empty list rather than null, so the setter is still
			// called; items that convert to null are dropped.
			if (value.isJsonArray()) {
				for (JsonElement element : value.getAsJsonArray()) {
					Object object = convert(element, item);
					if (object != null) {
						list.add(object);
					}
				}
			}
			return list;
		} else if (value.isJsonObject()) {
			return toObject(value, raw);
		}
		return null;
	}

	// ---------------------------------------------------------------- images and play urls

	/**
	 * The URL of an image of the given size (80, 120, 220, 330, 400, 640, 720: XMUtils.ImageUtils).
	 * The size goes in as a "size" query parameter replacing any size given before, so the call
	 * can be repeated on its own result. null and "" are returned as they are.
	 */
	public static String getImage(String url, int size) {
		if (url == null || url.length() == 0) {
			return url;
		}
		int query = url.indexOf("?size=");
		if (query < 0) {
			query = url.indexOf("&size=");
		}
		String base = url;
		// Cuts the old size pair, keeping its leading separator when more parameters follow.
		// "a.jpg?size=80&x=1" with size 220 becomes "a.jpg?x=1", then "a.jpg?x=1&size=220";
		// "a.jpg?x=1&size=80" becomes "a.jpg?x=1&size=220".
		if (query >= 0) {
			int end = url.indexOf('&', query + 1);
			base = url.substring(0, query) + (end >= 0 ? url.charAt(query) + url.substring(end + 1) : "");
		}
		return base + (base.indexOf('?') >= 0 ? "&" : "?") + "size=" + size;
	}

	/** The play URL of a listen file: the web API sends playable http URLs, given back trimmed. */
	public static String getSongUrl(String listenFile) {
		if (listenFile == null) {
			return null;
		}
		// Only surrounding whitespace is removed; the URL is otherwise returned unchanged.
		return listenFile.trim();
	}

	// ---------------------------------------------------------------- recommendations and charts

	public static void getRecommendDailySongs(int limit, String mood, String genre, String language,
			CallBackInterface callBack) {
		// Null mood, genre or language values are left out of the request by params.
		request(XMRequestMethods.METHOD_RECOMMEND_DAILYSONGS,
				params("limit", limit, "mood", mood, "genre", genre, "language", language),
				callBack, listReply("songs", XMSong.class));
	}

	public static void getRecommendHotSongs(int limit, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_RECOMMEND_HOTSONGS, params("limit", limit),
				callBack, listReply("songs", XMSong.class));
	}

	public static void getRankNewAlbums(String type, int page, int limit, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_RANK_NEWALBUMS, params("type", type, "page", page, "limit", limit),
				callBack, listReply("albums", XMAlbum.class));
	}

	public static void getRankList(CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_RANK_LIST, params(), callBack, new ReplyBuilder() {
			@Override
			public Map<String, Object> build(JsonElement data) {
				// [{"title": ..., "items": [rank...]}...] -> one map with "List<Rank>" a category
				List<Object> categories = new ArrayList<Object>();
				// Accepts a bare array of categories or an object holding them under "categories".
				// A reply of another shape throws in build, which request turns into a null reply.
				JsonArray array = data.isJsonArray() ? data.getAsJsonArray()
						: data.getAsJsonObject().getAsJsonArray("categories");
				for (JsonElement element : array) {
					JsonObject category = element.getAsJsonObject();
					Map<String, Object> map = new HashMap<String, Object>();
					// A category without a title gets no "title" entry in its map.
					if (category.has("title")) {
						map.put("title", category.get("title").getAsString());
					}
					map.put("List<Rank>", toList(category.get("items"), XMRank.class));
					categories.add(map);
				}
				Map<String, Object> reply = new HashMap<String, Object>();
				// The categories are delivered as one list of maps, each holding an optional title
				// and its ranks.
				reply.put("List<category List<Rank>>", categories);
				return reply;
			}
		});
	}

	public static void getRank(String type, long id, CallBackInterface callBack) {
		// Delivered as {"XMRank": rank}, or null when the reply is not an object.
		request(XMRequestMethods.METHOD_RANK_DETAIL, params("type", type, "id", id),
				callBack, objectReply(XMRank.class));
	}

	// ---------------------------------------------------------------- collections

	public static void getCollectRecommend(int page, int limit, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_COLLECT_RECOMMEND, params("page", page, "limit", limit),
				callBack, listReply("collects", XMCollect.class));
	}

	public static void getCollectRecommendTags(CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_COLLECT_RECOMMENDTAGS, params(),
				callBack, listReply("tags", XMBigTag.class));
	}

	public static void getCollect(long listId, boolean full, CallBackInterface callBack) {
		// full is sent as a Boolean value in the request map.
		request(XMRequestMethods.METHOD_COLLECT_DETAIL, params("id", listId, "full", full),
				callBack, objectReply(XMCollect.class));
	}

	// ---------------------------------------------------------------- artists, albums, songs

	public static void getArtistWordBook(String type, int limit, int page, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_ARTIST_WORDBOOK, params("type", type, "limit", limit, "page", page),
				callBack, listReply("artists", XMArtist.class));
	}

	public static void getArtist(long id, boolean full, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_ARTIST_DETAIL, params("id", id, "full", full),
				callBack, objectReply(XMArtist.class));
	}

	public static void getArtistAlbums(long id, int limit, int page, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_ARTIST_ALBUMS, params("id", id, "limit", limit, "page", page),
				callBack, listReply("albums", XMAlbum.class));
	}

	public static void getArtistHotSongs(long id, int limit, int page, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_ARTIST_HOTSONGS, params("id", id, "limit", limit, "page", page),
				callBack, listReply("songs", XMSong.class));
	}

	public static void getAlbum(long id, boolean full, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_ALBUM_DETAIL, params("id", id, "full", full),
				callBack, objectReply(XMAlbum.class));
	}

	public static void getSong(long id, String quality, boolean lyric, int rate, CallBackInterface callBack) {
		// A null quality is left out of the request; lyric and rate are always sent.
		request(XMRequestMethods.METHOD_SONG_DETAIL, params("id", id, "quality", quality, "lyric", lyric, "rate", rate),
				callBack, objectReply(XMSong.class));
	}

	/**
	 * Runs query on the calling thread and waits for it, unlike the callback methods; returns null
	 * on any failure.
	 */
	public static XMSong getSongWithReturn(long id, String quality, boolean lyric, int rate) {
		JsonElement data = query(XMRequestMethods.METHOD_SONG_DETAIL,
				params("id", id, "quality", quality, "lyric", lyric, "rate", rate));
		return data == null ? null : toObject(data, XMSong.class);
	}

	// ---------------------------------------------------------------- radios

	public static void getRadioListByCategory(int category, int limit, int page, CallBackInterface callBack) {
		// The category is sent under the key "id".
		request(XMRequestMethods.METHOD_RADIO_LIST, params("id", category, "limit", limit, "page", page),
				callBack, listReply("radios", XMRadio.class));
	}

	public static void getRadioGuess(int limit, String appKey, String feeType, String mood, String audioType,
			CallBackInterface callBack) {
		// Null appKey, feeType, mood or audioType values are dropped by params, so only the given
		// filters are sent.
		request(XMRequestMethods.METHOD_RADIO_GUESS,
				params("limit", limit, "app_key", appKey, "fee_type", feeType, "mood", mood, "audio_type", audioType),
				callBack, listReply("songs", XMSong.class));
	}

	public static void getRadio(int id, int limit, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_RADIO_DETAIL, params("id", id, "limit", limit),
				callBack, objectReply(XMRadio.class));
	}

	// ---------------------------------------------------------------- search

	public static void getSearchArtists(String key, int limit, int page, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_SEARCH_ARTISTS, params("key", key, "limit", limit, "page", page),
				callBack, listReply("artists", XMArtist.class));
	}

	public static void getSearchAlbums(String key, int limit, int page, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_SEARCH_ALBUMS, params("key", key, "limit", limit, "page", page),
				callBack, listReply("albums", XMAlbum.class));
	}

	public static void getSearchSongs(String key, int limit, int page, CallBackInterface callBack) {
		if (callBack == null) { // the lyric search passes null and reads the reply in its static handler
			// The substitute callback is not a GeneralListViewFragment, so it also receives null
			// replies. It forwards each reply as a SEARCH_SONGS_DATA_MSG message, or drops it when
			// the activity's handler is null at that moment.
			callBack = new CallBackInterface() {
				public void updateData(Object params) {
					if (NowplayingSearchLyricActivity.mHandler != null) {
						NowplayingSearchLyricActivity.mHandler.obtainMessage(
								NowplayingSearchLyricActivity.SEARCH_SONGS_DATA_MSG, params).sendToTarget();
					}
				}
			};
		}
		request(XMRequestMethods.METHOD_SEARCH_SONGS, params("key", key, "limit", limit, "page", page),
				callBack, listReply("songs", XMSong.class));
	}

	public static void getSearchCollects(String key, int limit, int page, String order, CallBackInterface callBack) {
		request(XMRequestMethods.METHOD_SEARCH_COLLECTS,
				params("key", key, "limit", limit, "page", page, "order", order),
				callBack, listReply("collects", XMCollect.class));
	}

	/**
	 * Reads the array from the named key of the reply object; no total or more is returned, and
	 * null means the request failed.
	 */
	public static List<XMArtist> getSearchArtistsWithReturn(String key, int limit, int page) {
		JsonElement data = query(XMRequestMethods.METHOD_SEARCH_ARTISTS, params("key", key, "limit", limit, "page", page));
		return data == null ? null : toList(data.getAsJsonObject().get("artists"), XMArtist.class);
	}

	public static List<XMAlbum> getSearchAlbumsWithReturn(String key, int limit, int page) {
		JsonElement data = query(XMRequestMethods.METHOD_SEARCH_ALBUMS, params("key", key, "limit", limit, "page", page));
		return data == null ? null : toList(data.getAsJsonObject().get("albums"), XMAlbum.class);
	}

	public static List<XMSong> getSearchSongsWithReturn(String key, int limit, int page) {
		JsonElement data = query(XMRequestMethods.METHOD_SEARCH_SONGS, params("key", key, "limit", limit, "page", page));
		return data == null ? null : toList(data.getAsJsonObject().get("songs"), XMSong.class);
	}

	public static void getSearchAll(String key, int limit, CallBackInterface callBack) {
		// Wraps the four counts and four lists in a nested map under "result". The counts are
		// required, so a reply lacking one arrives as null, while missing lists become empty.
		request(XMRequestMethods.METHOD_SEARCH_ALL, params("key", key, "limit", limit), callBack, new ReplyBuilder() {
			@Override
			public Map<String, Object> build(JsonElement data) {
				JsonObject object = data.getAsJsonObject();
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("song_count", object.get("song_count").getAsInt());
				result.put("album_count", object.get("album_count").getAsInt());
				result.put("artist_count", object.get("artist_count").getAsInt());
				result.put("collect_count", object.get("collect_count").getAsInt());
				result.put("List<XMSong>", toList(object.get("songs"), XMSong.class));
				result.put("List<XMAlbum>", toList(object.get("albums"), XMAlbum.class));
				result.put("List<XMArtist>", toList(object.get("artists"), XMArtist.class));
				result.put("List<XMCollect>", toList(object.get("collects"), XMCollect.class));
				Map<String, Object> reply = new HashMap<String, Object>();
				reply.put("result", result);
				return reply;
			}
		});
	}

	public static void getSearchHotWords(int limit, CallBackInterface callBack) {
		// Delivered under "List<XMSearchWord>", with total and more as in listReply.
		request(XMRequestMethods.METHOD_SEARCH_HOTWORDS, params("limit", limit),
				callBack, listReply("words", XMSearchWord.class));
	}
}
