/*
 * Builds request maps for the favorite-music event endpoint and sends them through the inherited
 * HttpRequest helpers. Lookups and My Music data edits go out with sendGetCommand. Music-set edits
 * are posted with sendPostCommandSync on a new background thread, so the calling thread does not
 * wait for the reply. Every request carries a connectId made of the local IP plus ":14361" and an
 * eventType naming the operation. Song lists are copied into new SyncMediaItem objects before
 * sending; adds of more than 250 songs go through a local file announced by URL, and deletes of
 * more than 250 ids are split into 250-id requests. Public static counters and flags hold shared
 * state for these paths, and open screens hear about outcomes through static Handlers.
 */
package com.oppo.swpcontrol.net;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateFragment;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.PadMusicMoreFavFragment;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMRank;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYRank;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteControl extends HttpRequest {
	protected static final String TAG = FavoriteControl.class.getSimpleName();
	/**
	 * Each REQUEST_* string below is sent as the eventType value that tells the receiver which
	 * favorite operation to perform.
	 */
	private static final String REQUEST_GETFAVPLAYLISTSNAME = "getMusicSet";

	private static final String REQUEST_ADDMUSIC = "addMusic";
	private static final String REQUEST_GETALLMUSICCOUNT = "getMusicCount";
	private static final String REQUEST_GETFAVPLAYLISTSLIST = "getSetMusicList";
	private static final String REQUEST_DELETEMUSICSET = "deleteMusicSet";
	private static final String REQUEST_NEWMUSICSET = "newMusicSet";
	private static final String REQUEST_ADJUSTMUSICPOSITION = "adjustMusicPosition";
	private static final String REQUEST_ADJUSTSETPOSITION = "adjustSetPosition";
	private static final String REQUEST_DELETEMUSIC = "deleteMusic";
	/**
	 * Fixed musicSetName that the FavoriteMyLove and DeleteFavorite methods send instead of a
	 * user-chosen set name; FavoriteCommand also compares against it to decide whether to raise
	 * isFavoriteToMyStarted.
	 */
	public static final String MyFavoritePlayListStringContant = "c618853332765488968726c0c8f273064f5cf3b1";

	private static final String REQUEST_GETALLMUSICLIST = "getAllMusicList";
	private static final String REQUEST_GETALBUMLIST = "getAlbumList";
	private static final String REQUEST_GETARTISTLIST = "getArtistList";
	private static final String REQUEST_GETALBUMMUSICLIST = "getAlbumMusicList";
	private static final String REQUEST_GETARTISTMUSICLIST = "getArtistMusicList";

	private static final String REQUEST_GETISFAVORITEMUSIC = "isFavoriteMusic";
	private static final String REQUEST_CHANGEMUSICSETNAME = "changeMusicSetName";
	private static final String REQUEST_GETMYMUSICDATALIST = "getMyMusicDataList";
	private static final String REQUEST_ADDDATATOMYMUSIC = "addDataToMyMusic";
	private static final String REQUEST_DELETEMYMUSICDATA = "deleteMyMusicData";
	private static final String REQUEST_ADJUSTMYMUSICDATAPOSITION = "adjustMyMusicDataPosition";
	private static final String REQUEST_ISITEMINMYMUSICDATA = "isItemInMyMusicData";

	private static final String REQUEST_ADDMUSICBYFILE = "addMusicByFile";

	/**
	 * Endpoint path shared by every request in this class, for both GET and POST.
	 */
	public static final String REQUEST_FAVORITE_MUSIC_EVENT_COMMAND = "/favoritemusiceventcommand";

	public static boolean cannotGetNextsongs = true;
	/**
	 * times is the number of 250-song batches the last add needed, recomputed as a ceiling by
	 * FavoriteCommand and FavoriteMyLoveCommand; wait_for_add_success_times is reset to 1 at the
	 * start of each add.
	 */
	public static int wait_for_add_success_times = 1;
	public static int times = 1;
	/**
	 * delete_times is the number of 250-id requests in the current delete, and
	 * wait_for_delete_success_times starts equal to it; the chunk loop in DeleteMusicCommand waits
	 * for the latter to drop before it sends each later chunk.
	 */
	public static int delete_times = 1;
	public static int wait_for_delete_success_times = 1;
	/**
	 * Set to true when an add to, or a removal from, the fixed favorite set starts; nothing in
	 * this class sets them back to false.
	 */
	public static boolean isFavoriteToMyStarted = false;
	public static boolean isCancelFavoriteToMyStarted = false;
	public static boolean isDeleteInEdit = false;
	/**
	 * Batch size of 250: adds above this go through FavoriteCommandByFile, and deletes above it
	 * are split into 250-id requests.
	 */
	public static final int FAVORITE_MAX_SIZE = 250;
	public static final int DELETE_MAX_SIZE = 250;
	public static boolean IsFavoriteLargeList = false;

	/**
	 * Asks for the list of music sets; no reply is read here.
	 */
	public static void getMusicSetCommand() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETFAVPLAYLISTSNAME);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	public static void getAllMusicSetCountCommand() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETALLMUSICCOUNT);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	/**
	 * chunkId selects which page of the named set's songs to return, so callers request successive
	 * chunks to walk a long set.
	 */
	public static void getSetMusicListCommand(String mMusicSetName,
											  final int mChunkID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETFAVPLAYLISTSLIST);
		params.put("musicSetName", mMusicSetName);
		params.put("chunkId", mChunkID);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	/**
	 * FavoriteCommand and both list-taking FavoriteMyLoveCommand overloads compare artist and
	 * album against these placeholders and send "" for any exact match; both English values are
	 * the same string "Unknow".
	 */
	public static final String Unkown_artist_cn = "未知歌手";
	public static final String Unkown_album_cn = "未知专辑";
	public static final String Unkown_artist_en = "Unknow";
	public static final String Unkown_album_en = "Unknow";

	// musiclist就是SyncMediaItem的列表
	public synchronized static void FavoriteCommandByFile(String musicsetname,
			List<?> musiclist) {
		String requestparams = REQUEST_ADDMUSICBYFILE;
		Log.d(TAG, "the musicsetname is " + musicsetname);
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		Gson gson = new Gson();
		final List<SyncMediaItem> FavoriteItemsForSend = new ArrayList<SyncMediaItem>();

		// A null or empty list returns here before any file is touched or any request is sent.
		if (musiclist == null || musiclist.size() <= 0) {
			Log.d(TAG, "the playlist is null or size is zero");
			return;
		}
		int i = 0;
		// Copies each element, which must be a SyncMediaItem or the cast throws, and numbers the
		// copies from 1 because i is incremented before setIndex; for example, three songs get
		// indexes 1, 2 and 3.
		while (musiclist != null && i < musiclist.size()) {
			SyncMediaItem mitem = new SyncMediaItem((SyncMediaItem) (musiclist
					.get(i)));
			// 这里应该修改mItem里面的index
			i++;
			mitem.setIndex(i);
			FavoriteItemsForSend.add(mitem);
		}
		Log.d(TAG, "debug the musiclist size is " + FavoriteItemsForSend.size());
		String filepath = "";
		String filename = "";
		// The target is <external storage>/opposwpcontrol/<name>.txt; the name is replaced by its
		// URL-encoded form just below.
		filepath = Environment.getExternalStorageDirectory().getPath();
		filename = "/opposwpcontrol/" + musicsetname + ".txt";
		FileOutputStream fOut = null;
		int fillSize = 0;
		// URL-encoding keeps spaces, slashes and non-ASCII text out of the file path; for example,
		// "My List" becomes "My+List.txt". If encoding throws, the unencoded name set above is
		// kept.
		try {
			filename = "/opposwpcontrol/"
					+ URLEncoder.encode(musicsetname, "UTF-8") + ".txt";
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		File saveFilePath = new File(filepath, filename);
		// Deleting first makes exists() false, so the block below always runs and creates any
		// missing parent directories before the stream is opened.
		saveFilePath.delete();
		if (!saveFilePath.exists()) {
			Log.i(TAG, "file not exists");
			Log.d(TAG, "the filepath is " + filepath);
			Log.d(TAG, "the filename is " + filename);
			File path = saveFilePath.getParentFile();
			if (!path.exists()) {
				path.mkdirs();
			}
			try {
				saveFilePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (saveFilePath.exists()) {
				Log.i("mservice", "create file success");
			}
		}

		try {
			// filepath becomes the full file path only after the stream opens. If opening fails,
			// fOut stays null and filepath is still the bare storage directory when the URL is
			// built below.
			fOut = new FileOutputStream(filepath + "/" + filename);
			filepath = filepath + filename;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			Log.d(TAG, "#########");
			List<byte[]> mTmpByteList = new ArrayList<byte[]>();
			// Each copy becomes one Gson JSON line ending in "\n", encoded with the platform
			// default charset; an item that fails to serialize is skipped, not written.
			for (i = 0; i < FavoriteItemsForSend.size(); i++) {
				try {
					String a = gson.toJson(FavoriteItemsForSend.get(i)) + "\n";
					byte[] temp_item = a.getBytes();
					mTmpByteList.add(temp_item);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// 以上for循环，把歌单条目转成了byte数组
			Log.d(TAG, "#########");
			// Sums the line lengths and then copies every line into one array, so the file is
			// written with a single write call; for example, lines of 120 and 95 bytes give a
			// 215-byte array.
			for (i = 0; i < mTmpByteList.size(); i++) {
				fillSize = fillSize + mTmpByteList.get(i).length; // 获取整个byte大小
			}
			byte[] mWriteFileByte = new byte[fillSize];// 定义byte数组大小

			int kk = 0;
			for (i = 0; i < mTmpByteList.size(); i++) {
				for (int j = 0; j < mTmpByteList.get(i).length; j++) {
					mWriteFileByte[kk] = mTmpByteList.get(i)[j];
					kk++;
				}
			}
			Log.d(TAG, "#########");
			try {
				fOut.write(mWriteFileByte);
				fOut.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 以上完成了文件的生成
		} finally {
			// Closing in finally releases the file handle even when the write above threw.
			try {
				if (fOut != null)
					fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("appUuid", ApplicationManager.getInstance()
				.getLocalAppUuid());
		valuesMap.put("musicSetName", musicsetname);
		valuesMap.put("index", 0);
		valuesMap.put("fileUrl", "http://" + DlnaIpHelper.getMyLocalIP()
				+ ":33361/getFavoriteFile?" + filepath);
		sendPostCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap);

	}

	// musiclist就是SyncMediaItem的列表
	public static void FavoriteCommand(final String musicsetname,
			List<?> musiclist) {
		// Adds songs to a named set: it copies and numbers them, blanks the placeholder names, and
		// posts the list from a background thread; lists over 250 songs are handed to
		// FavoriteCommandByFile instead.
		String requestparams = "";
		requestparams = REQUEST_ADDMUSIC;
		final Map<String, Object> valuesMap = new HashMap<String, Object>();
		final List<SyncMediaItem> FavoriteItemsForSend = new ArrayList<SyncMediaItem>();

		// musiclist must be non-null and hold only SyncMediaItem elements; each copy gets a
		// 1-based index.
		for (int i = 0; i < musiclist.size(); i++) {
			SyncMediaItem mitem = new SyncMediaItem(
					(SyncMediaItem) (musiclist.get(i)));
			// 这里应该修改mItem里面的index
			mitem.setIndex(i + 1);
			mitem.getItemType().equals("4");
			FavoriteItemsForSend.add(mitem);
		}
		// An empty list is only logged; the method goes on and sends an empty musicList.
		if (FavoriteItemsForSend.size() <= 0) {
			Log.w(TAG, "favorite musiclist is empty, return.");
		} else {
			Log.i(TAG, "FavoriteCommand favorite musiclist size is: "
					+ FavoriteItemsForSend.size());
		}
		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("appUuid", ApplicationManager.getInstance()
				.getLocalAppUuid());
		valuesMap.put("musicSetName", musicsetname);
		valuesMap.put("musicList", FavoriteItemsForSend);
		// The batch counters are reset on every call, so values left by an earlier add never carry
		// over.
		times = 1;
		wait_for_add_success_times = times;
		// large lists are sent as a file instead
		if (FavoriteItemsForSend.size() > 250) {
			// Ceiling division by 250: 500 songs give times 2 and 600 give 3. The original
			// musiclist is passed on, so FavoriteCommandByFile makes and numbers its own copies.
			if (FavoriteItemsForSend.size() % 250 == 0) {
				times = FavoriteItemsForSend.size() / 250;
			} else {
				times = FavoriteItemsForSend.size() / 250 + 1;
			}
			Log.d(TAG, "the musicsetname is " + musicsetname);
			FavoriteCommandByFile(musicsetname, musiclist);
			return;
		}
		final int size = FavoriteItemsForSend.size();
		final List<SyncMediaItem> tmpList = new ArrayList<SyncMediaItem>();
		// Works on the copies made above: it blanks exact placeholder artist and album names and
		// sets indexes 1..n again in list order.
		for (int i = 0; i <= size - 1; i++) {
			SyncMediaItem media = FavoriteItemsForSend.get(i);
			if (media.getArtist() != null
					&& (media.getArtist().equals(Unkown_artist_cn) || (media
					.getArtist().equals(Unkown_artist_en))))
				media.setArtist("");
			if (media.getAlbum() != null) {
				if (media.getAlbum().equals(Unkown_album_cn)
						|| media.getAlbum().equals(Unkown_album_en))
					media.setAlbum("");
			}
			media.setIndex(i + 1);
			tmpList.add(media);
			Log.d(TAG, "the 2 i is " + i);
		}
		// Replaces the earlier musicList entry with tmpList, which holds the same copies after
		// they were cleaned.
		valuesMap.put("musicList", tmpList);
		final String musicsetname_new = musicsetname;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The flag is raised only when the target is the fixed favorite set; other set
					// names leave it unchanged.
					if (musicsetname_new != null
							&& musicsetname_new
							.equals(MyFavoritePlayListStringContant)) {
						isFavoriteToMyStarted = true;
					}
				} catch (Exception e) {
				}
				// Reads the shared static times when the thread runs and posts only when it is at
				// most 1.
				if (times <= 1) {
					String response = sendPostCommandSync(
							REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap);
					Log.d(TAG, "the response is " + response);
					boolean success = false;
					Gson gson = new Gson();
					try {
						// A null response, a non-JSON body or a missing "success" key throws here;
						// the exception is caught and success stays false. The result is only
						// logged.
						Map<String, Object> returnMap = gson.fromJson(response,
								new TypeToken<Map<String, Object>>() {
								}.getType());
						success = (Boolean) returnMap.get("success");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.w(TAG, "the success is " + success);
				}
			}
		});
		t.start();
	}

	/**
	 * Adds one item to favorites. An item of type "14" is wrapped as My Music radio data with
	 * subType "1002" and its id; any other type goes to the one-argument list overload.
	 */
	public static void FavoriteMyLoveCommand(SyncMediaItem mSyncMediaItem) {
		List<SyncMediaItem> favoritePlaylist = new ArrayList<SyncMediaItem>();
		favoritePlaylist.add(mSyncMediaItem);
		if (mSyncMediaItem.getItemType().equals("14")) {
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(mSyncMediaItem.getCoverUrl());
			tData.setTitle(mSyncMediaItem.getName());
			tData.setItemType("14");
			tData.setSubType("1002");
			tData.setId_str(mSyncMediaItem.getId());
			List<SwpFavoriteDataClass> tDataList = new ArrayList<SwpFavoriteDataClass>();
			tDataList.add(tData);
			addDataToMyMusic(FavoriteControl.TYPE_RADIO, tDataList);
		} else
			FavoriteMyLoveCommand(favoritePlaylist);
	}

	/**
	 * Adds songs to the fixed favorite set at a given position, which is sent as "index"; the
	 * copies keep the indexes they already had.
	 */
	public static void FavoriteMyLoveCommand(
			final List<SyncMediaItem> favoritePlaylist, int position) {
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		List<SyncMediaItem> FavoriteItemsForSend = new ArrayList<SyncMediaItem>();

		for (int i = 0; i < favoritePlaylist.size(); i++) {
			SyncMediaItem mitem = new SyncMediaItem(
					favoritePlaylist.get(i));
			FavoriteItemsForSend.add(mitem);
		}

		if (FavoriteItemsForSend.size() <= 0) {
			Log.w(TAG, "favorite musiclist is empty, return.");
		} else {
			Log.i(TAG, "FavoriteMyLoveCommand favorite musiclist size is: "
					+ FavoriteItemsForSend.size());
		}

		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", REQUEST_ADDMUSIC);
		valuesMap.put("appUuid", ApplicationManager.getInstance()
				.getLocalAppUuid());
		valuesMap.put("musicSetName", MyFavoritePlayListStringContant);
		valuesMap.put("index", position);

		times = 1;
		wait_for_add_success_times = times;
		// Above 250 songs, only times is computed and no musicList is put in the map; the worker
		// thread then sends the original list by file, and that path sends index 0, so position is
		// not used.
		if (FavoriteItemsForSend.size() > 250) {
			if (FavoriteItemsForSend.size() % 250 == 0) {
				times = FavoriteItemsForSend.size() / 250;
			} else {
				times = FavoriteItemsForSend.size() / 250 + 1;
			}
		} else {
			// Blanks placeholder artist and album names on the copies, without renumbering them.
			final List<SyncMediaItem> tmpList = new ArrayList<SyncMediaItem>();
			for (int i = 0; i < FavoriteItemsForSend.size(); i++) {
				SyncMediaItem media = FavoriteItemsForSend.get(i);
				if (media.getArtist() != null
						&& (media.getArtist().equals(Unkown_artist_cn) || (media
						.getArtist().equals(Unkown_artist_en))))
					media.setArtist("");
				if (media.getAlbum() != null) {
					if (media.getAlbum().equals(Unkown_album_cn)
							|| media.getAlbum().equals(Unkown_album_en))
						media.setAlbum("");
				}
				tmpList.add(media);
			}
			valuesMap.put("musicList", tmpList);
		}
		final Map<String, Object> valuesMap1 = valuesMap;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// times is read again when the thread runs; above 1 the file route is taken and no
				// POST is made here.
				if (times > 1) {
					Log.d(TAG,
							"the musicsetname is "
									+ MyFavoritePlayListStringContant);
					FavoriteCommandByFile(MyFavoritePlayListStringContant,
							favoritePlaylist);
					return;
				}
				String response = sendPostCommandSync(
						REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap1);
				Log.d(TAG, "the response is " + response);
				boolean success = false;
				Gson gson = new Gson();
				try {
					Map<String, Object> returnMap = gson.fromJson(response,
							new TypeToken<Map<String, Object>>() {
							}.getType());
					success = (Boolean) returnMap.get("success");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.w(TAG, "the favorite success is " + success);

			}
		});
		t.start();

	}

	/**
	 * Adds songs to the fixed favorite set in a single POST whatever the list size, with no index
	 * key.
	 */
	public static void FavoriteMyLoveCommand(final List<?> favoritePlaylist) {
		String requestparams = "";
		requestparams = REQUEST_ADDMUSIC;
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		List<SyncMediaItem> FavoriteItemsForSend = new ArrayList<SyncMediaItem>();

		for (int i = 0; i < favoritePlaylist.size(); i++) {
			SyncMediaItem mitem = new SyncMediaItem(
					(SyncMediaItem) (favoritePlaylist.get(i)));
			FavoriteItemsForSend.add(mitem);
		}
		if (FavoriteItemsForSend.size() <= 0) {
			Log.w(TAG, "favorite musiclist is empty, return.");
		} else {
			Log.i(TAG, "FavoriteMyLoveCommand favorite musiclist size is: "
					+ FavoriteItemsForSend.size());
		}
		final String musicsetname = MyFavoritePlayListStringContant;
		times = 1;
		wait_for_add_success_times = times;
		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("appUuid", ApplicationManager.getInstance()
				.getLocalAppUuid());
		valuesMap.put("musicSetName", musicsetname);
		final Map<String, Object> valuesMap1 = valuesMap;
		final List<SyncMediaItem> tmpList = new ArrayList<SyncMediaItem>();
		for (int i = 0; i < FavoriteItemsForSend.size(); i++) {
			SyncMediaItem media = FavoriteItemsForSend.get(i);
			if (media.getArtist() != null
					&& (media.getArtist().equals(Unkown_artist_cn) || (media
					.getArtist().equals(Unkown_artist_en))))
				media.setArtist("");
			if (media.getAlbum() != null) {
				if (media.getAlbum().equals(Unkown_album_cn)
						|| media.getAlbum().equals(Unkown_album_en))
					media.setAlbum("");
			}
			tmpList.add(media);
		}
		valuesMap.put("musicList", tmpList);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Raised before the request goes out, whether or not the server later reports
				// success.
				isFavoriteToMyStarted = true;
				String response = sendPostCommandSync(
						REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap1);
				Log.d(TAG, "the response is " + response);
				boolean success = false;
				Gson gson = new Gson();
				try {
					Map<String, Object> returnMap = gson.fromJson(response,
							new TypeToken<Map<String, Object>>() {
							}.getType());
					success = (Boolean) returnMap.get("success");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.w(TAG, "the success is " + success);

			}
		});
		t.start();
	}

	/**
	 * Deletes the named music sets in one POST from a background thread; the reply is not read.
	 */
	public static void DeleteMusicSetCommand(final List<String> list) {
		String requestparams = "";
		requestparams = REQUEST_DELETEMUSICSET;
		Map<String, Object> valuesMap = new HashMap<String, Object>();

		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("musicSetNameList", list);

		final Map<String, Object> valuesMap1 = valuesMap;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String response = sendPostCommandSync(
						REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap1);

			}

		});
		t.start();

	}
	/**
	 * Creates an empty music set unless a set with the same name is already in the cached set
	 * list, then asks for the set list again.
	 */
	public static void NewMusicSetCommand(String musicsetname, final boolean toast) {
		if(musicsetname==null)
		{
			Log.e(FavoriteControl.TAG, "the newMusicSet name is null ,return");
			return;
		}
		// Checks for duplicates only against the cached MyMusicListInfo list, skipping null names.
		// The match is exact and case-sensitive, so "Rock" does not block "rock"; a null or empty
		// cache skips the check.
		if(MyMusicListInfo.getInstance().getmusicSetList()!=null && MyMusicListInfo.getInstance().getmusicSetList().size()>0)
		{
			if(musicsetname!=null)
			{
				boolean isexisted = false;
				for (int i = 0; i < MyMusicListInfo.getInstance().getmusicSetList().size(); i++) {
					if(MyMusicListInfo.getInstance().getmusicSetList().get(i).getMusicSetName()==null)
						continue;
					if(MyMusicListInfo.getInstance().getmusicSetList().get(i).getMusicSetName().equals(musicsetname))
					{
						isexisted = true;
						break;
					}
				}
				// A duplicate name sends only MSG_FAVORITE_PLAYLIST_EXISTED and makes no request.
				if(isexisted)
				{
					Log.d(TAG, "the music set is existed");
					if (HomeActivity.mMsghandler != null)
						HomeActivity.mMsghandler
						.sendEmptyMessage(HomeActivity.MSG_FAVORITE_PLAYLIST_EXISTED);
					return;
				}
			}
		}

		String requestparams = "";
		requestparams = REQUEST_NEWMUSICSET;
		final Map<String, Object> valuesMap = new HashMap<String, Object>();
		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("musicSetName", musicsetname);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String response = sendPostCommandSync(
						REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap);
				Log.d(TAG, "the response is " + response);
				boolean success = false;
				Gson gson = new Gson();
				try {
					Map<String, Object> returnMap = gson.fromJson(response,
							new TypeToken<Map<String, Object>>() {
							}.getType());
					success = (Boolean) returnMap.get("success");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.w(TAG, "the success is " + success);
				// The created message is sent only when the server reports success and the caller
				// passed toast as true.
				if (success) {
					if (HomeActivity.mMsghandler != null
							&& toast)
						HomeActivity.mMsghandler
								.sendEmptyMessage(HomeActivity.MSG_PLAYLIST_CREATED);
				}
				// Asks for the set list again whether or not creation succeeded, so the cached
				// list gets updated.
				FavoriteControl.getMusicSetCommand();
			}
		});
		t.start();
	}

	/**
	 * Creates a set and then fills it, both steps running on one worker thread; unlike
	 * NewMusicSetCommand, it checks no cached names first.
	 */
	public static void NewMusicSetAndAddMusiclistCommand(final String musicsetname,List<?> musiclist) {
		final List<SyncMediaItem> musiclist_tmp = new ArrayList<SyncMediaItem>();
		// Copies without renumbering, since FavoriteCommand sets the indexes itself later;
		// musiclist must be non-null and hold only SyncMediaItem elements.
		for (int i = 0; i < musiclist.size(); i++) {
			SyncMediaItem mitem = new SyncMediaItem(
					(SyncMediaItem) (musiclist.get(i)));
			musiclist_tmp.add(mitem);
		}
		if (musiclist_tmp.size() <= 0) {
			Log.w(TAG, "favorite musiclist is empty, return.");
		} else {
			Log.i(TAG,
					"NewMusicSetAndAddMusiclistCommand favorite musiclist size is: "
							+ musiclist_tmp.size());
		}
		final String connectid = DlnaIpHelper.getMyLocalIP() + ":14361";

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> valuesMap1 = new HashMap<String, Object>();
				valuesMap1.put("connectId",
						DlnaIpHelper.getMyLocalIP() + ":14361");
				valuesMap1.put("eventType", REQUEST_NEWMUSICSET);
				valuesMap1.put("musicSetName", musicsetname);
				Log.d(TAG, "create new musicset " + musicsetname);
				String response = sendPostCommandSync(
						REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap1);
				Log.d(TAG, "the response is " + response);
				boolean success = false;
				Gson gson = new Gson();
				try {
					Map<String, Object> returnMap = gson.fromJson(response,
							new TypeToken<Map<String, Object>>() {
							}.getType());
					success = (Boolean) returnMap
							.get("success");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.w(TAG, "the success is " + success);

				// On success with songs, FavoriteCommand starts its own thread or file transfer;
				// with no songs, each non-null screen handler is told at once, with arg1 of 0
				// where used.
				if (success) {
					if ((musiclist_tmp != null)
							&& (musiclist_tmp.size() != 0)) {
						FavoriteControl.FavoriteCommand(musicsetname,
								musiclist_tmp);
					} else {
						// an empty playlist was created: notify every open screen
						if (HomeActivity.mMsghandler != null)
							HomeActivity.mMsghandler
									.sendEmptyMessage(HomeActivity.MSG_PLAYLIST_CANNOT_FAVORITE_TO_SONICA);
						if (FavoritePlaylistCreateActivity.mHandler != null) {
							Message msg = new Message();
							msg.arg1 = 0;
							msg.what = FavoritePlaylistCreateActivity.MSG_ADD_SONG_TO_NEW_MUSICSET;
							FavoritePlaylistCreateActivity.mHandler
									.sendMessage(msg);
						}

						if (FavoritePlaylistCreateFragment.mHandler != null) {
							Message msg = new Message();
							msg.arg1 = 0;
							msg.what = FavoritePlaylistCreateFragment.MSG_ADD_SONG_TO_NEW_MUSICSET;
							FavoritePlaylistCreateFragment.mHandler
									.sendMessage(msg);
						}

						if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
							Message msg = new Message();
							msg.what = MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN;
							MusicMoreFavActivity.mMusicMoreFavActivityHanlder
									.sendMessage(msg);
						}
						if (PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null) {
							Message msg = new Message();
							msg.what = PadMusicMoreFavFragment.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN;
							PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder
									.sendMessage(msg);
						}

					}
				} else {
					// When creation does not report success, the songs are still added to the set
					// by name.
					FavoriteControl.FavoriteCommand(musicsetname, musiclist_tmp);

				}

			}

		});
		t.start();
	}

	/**
	 * Sends the given list unchanged as the set's new song order, from a background thread; the
	 * reply is not read.
	 */
	public static void AdjustMusicCommand(String musicsetname,
			List<?> simplemediaiteminfos) {
		String requestparams = "";
		requestparams = REQUEST_ADJUSTMUSICPOSITION;
		Map<String, Object> valuesMap = new HashMap<String, Object>();

		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("musicSetName", musicsetname);
		valuesMap.put("musicList", simplemediaiteminfos);
		final Map<String, Object> valuesMap1 = valuesMap;
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String response = sendPostCommandSync(
						REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap1);
			}
		});
		t.start();

	}

	/**
	 * Sends the given list of sets as their new order, from a background thread; the reply is not
	 * read.
	 */
	public static void AdjustSetPositionCommand(List<?> musicsetlist) {
		String requestparams = "";
		requestparams = REQUEST_ADJUSTSETPOSITION;
		Map<String, Object> valuesMap = new HashMap<String, Object>();

		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("musicSetList", musicsetlist);
		final Map<String, Object> valuesMap1 = valuesMap;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String response = sendPostCommandSync(
						REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap1);
			}
		});
		t.start();

	}

	/**
	 * Empties a set by sending deleteAll true; neither the id list nor index is put in the
	 * request.
	 */
	public static void DeleteSetALLMusicCommand(String musicsetname,
			List<String> musicidlist, int index) {
		String requestparams = "";
		requestparams = REQUEST_DELETEMUSIC;
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("musicSetName", musicsetname);
		valuesMap.put("deleteAll", true);
		final Map<String, Object> valuesMap1 = valuesMap;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String response = sendPostCommandSync(
						REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap1);

			}

		});
		t.start();

	}

	/**
	 * Deletes songs by id from a set; lists over 250 ids are sent in 250-id requests, and each
	 * request after the first waits on wait_for_delete_success_times.
	 */
	public static void DeleteMusicCommand(String musicsetname,
			List<String> musicidlist, int index) {
		String requestparams = "";
		requestparams = REQUEST_DELETEMUSIC;
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		valuesMap.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		valuesMap.put("eventType", requestparams);
		valuesMap.put("musicSetName", musicsetname);
		// Reset on each call so an earlier chunked delete does not affect this one.
		delete_times = 1;

		// more than 250 ids are deleted in chunks of 250
		if (musicidlist != null && musicidlist.size() > 250) {
			// Ceiling division by 250: 600 ids give 3 requests and 500 give 2.
			if (musicidlist.size() % 250 == 0) {
				delete_times = musicidlist.size() / 250;
			} else {
				delete_times = musicidlist.size() / 250 + 1;
			}
			int total_musicnum = musicidlist.size();
			int max_delete_music_num_everytime = 250;

			List<String> delete_musicIdList = new ArrayList<String>();
			int maxnum = 0;
			// total_musicnum is above 250 on this branch, so the first chunk is always ids 0 to
			// 249.
			if (total_musicnum > max_delete_music_num_everytime) {
				maxnum = max_delete_music_num_everytime;
			} else {
				maxnum = total_musicnum;
			}
			for (int i = 0; i < maxnum; i++) {
				delete_musicIdList.add(musicidlist.get(i));
			}
			valuesMap.put("musicIndexList", delete_musicIdList);
			// This index is replaced in the loop before the first send; up to 250 ids go in one
			// request with index 0.
			valuesMap.put("index", delete_times);
		} else {
			valuesMap.put("musicIndexList", musicidlist);
			valuesMap.put("index", 0);
		}

		// Puts the wait counter at the full request count; the loop below sends chunk i only once
		// the counter is at most delete_times - i.
		wait_for_delete_success_times = delete_times;
		final Map<String, Object> valuesMap1 = valuesMap;
		final List<String> musicIndexList = musicidlist;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				// Up to 250 ids go out in one POST, and the result is only logged.
				if (delete_times <= 1) {
					String response = sendPostCommandSync(
							REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, valuesMap1);
					Log.d(TAG, "the response is " + response);
					boolean success = false;
					Gson gson = new Gson();
					try {
						Map<String, Object> returnMap = gson.fromJson(response,
								new TypeToken<Map<String, Object>>() {
								}.getType());
						success = (Boolean) returnMap.get("success");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.w(TAG, "the success is " + success);

				} else {
					for (int i = 0; i < delete_times; i++) {
						// Chunk i covers ids from i*250 up to the smaller of (i+1)*250 and the
						// list size; for 600 ids, chunk 1 is 250..499 and chunk 2 is 500..599.
						if (i > 0) {
							int total_musicnum = musicIndexList.size();
							int max_delete_music_num_everytime = 250;

							List<String> delete_musicIdList = new ArrayList<String>();
							int maxnum = 0;
							if (total_musicnum > (i + 1)
									* max_delete_music_num_everytime) {
								maxnum = (i + 1)
										* max_delete_music_num_everytime;
							} else {
								maxnum = total_musicnum;
							}
							for (int j = i * max_delete_music_num_everytime; j < maxnum; j++) {
								delete_musicIdList.add(musicIndexList.get(j));
							}
							// valuesMap and valuesMap1 are the same map, so this put changes the
							// body of the next send.
							valuesMap.put("musicIndexList", delete_musicIdList);

							// wait until the previous chunk has been confirmed
							while (wait_for_delete_success_times > (delete_times - i)) {
								// Polls every 50 ms with no time limit; for 3 chunks, chunk 1
								// waits until the counter is at most 2 and chunk 2 until it is at
								// most 1.
								try {
									Thread.sleep(50);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// The last chunk sends index 0 and every other chunk sends its own number,
						// so 3 chunks send 0, 1, 0.
						if (i == delete_times - 1) {
							valuesMap.put("index", 0);
						} else {
							valuesMap.put("index", i);
						}

						String response = sendPostCommandSync(
								REQUEST_FAVORITE_MUSIC_EVENT_COMMAND,
								valuesMap1);
						Log.d(TAG, "the response is " + response);
						boolean success = false;
						Gson gson = new Gson();
						try {
							Map<String, Object> returnMap = gson.fromJson(
									response,
									new TypeToken<Map<String, Object>>() {
									}.getType());
							success = (Boolean) returnMap.get("success");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.w(TAG, "the " + i + " delete_times  favorite success is "
								+ success);
					}
				}

			}

		});
		t.start();

	}

	/**
	 * Requests one page, chosen by chunkid, of the list of all favorite songs.
	 */
	public static void getAllMusicListCommand(int chunkid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETALLMUSICLIST);
		params.put("chunkId", chunkid);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	/**
	 * Requests the artist list in one call, with no paging.
	 */
	public static void getArtistListCommand() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETARTISTLIST);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	public static void getAlbumListCommand() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETALBUMLIST);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	/**
	 * Requests one page of songs for the given artist; the album variant below works the same way.
	 */
	public static void getArtistMusicListCommand(String artist, int chunkid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETARTISTMUSICLIST);
		params.put("chunkId", chunkid);
		params.put("artist", artist);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	public static void getAlbumMusicListCommand(String album, int chunkid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETALBUMMUSICLIST);
		params.put("chunkId", chunkid);
		params.put("album", album);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	// delete a song from "my favorite"
	public static void DeleteFavoriteMyLoveCommand(SyncMediaItem mSyncMediaItem,
			int index) {
		// A null item returns before any request is sent or any flag is set.
		if (mSyncMediaItem == null) {
			Log.d(TAG, "the mSyncMediaItem is null, return");
			return;
		}
		List<String> musicIdList = new ArrayList<String>();
		// Removes the single id from the fixed favorite set; index is passed along, but
		// DeleteMusicCommand does not put it in the request.
		musicIdList.add(mSyncMediaItem.getId());
		DeleteMusicCommand(FavoriteControl.MyFavoritePlayListStringContant,
				musicIdList, index);
		// The flag and the cancel message are set right after the delete thread starts, without
		// waiting for the reply.
		isCancelFavoriteToMyStarted = true;
		if (HomeActivity.mMsghandler != null)
			HomeActivity.mMsghandler.sendEmptyMessage(HomeActivity.MSG_CANCEL_fAVORITE);
	}

	public static void DeleteFavoriteMusicListCommand(
			final List<SyncMediaItem> deleteList, int index) {
		// A null or empty list returns at once; otherwise each item's id is collected, and more
		// than 250 ids go out in chunks.
		if (deleteList == null || deleteList.size() == 0) {
			Log.d(TAG, "the musicIdList is null, return");
			return;
		}
		List<String> musicIdList = new ArrayList<String>();
		for (SyncMediaItem sms : deleteList) {
			musicIdList.add(sms.getId());
		}
		DeleteMusicCommand(FavoriteControl.MyFavoritePlayListStringContant,
				musicIdList, index);

	}

	public static void getIsFavoriteMusic(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", "isFavoriteMusic");
		// A null or empty id sends nothing, so no reply can arrive for it.
		if (id != null && id.length() != 0) {
			params.put("id", id);
			sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
		}
	}

	/**
	 * Renames a set with one GET; no duplicate-name check is done here.
	 */
	public static void changeMusicSetName(String musicSetOldName,
			String musicSetNewName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", "changeMusicSetName");
		params.put("musicSetOldName", musicSetOldName);
		params.put("musicSetNewName", musicSetNewName);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	/**
	 * Requests one page of My Music entries of the given type (see the TYPE_* values).
	 */
	public static void getMyMusicDataList(String type, int chunkId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_GETMYMUSICDATALIST);
		params.put("type", type);
		params.put("chunkId", chunkId);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	/**
	 * Values for the "type" parameter of the My Music data requests.
	 */
	public static final String TYPE_PLAYLIST = "playlist";
	public static final String TYPE_ALBUM = "album";
	public static final String TYPE_RADIO = "radio";

	/**
	 * Sends the caller's data list as it is, under dataList, by GET.
	 */
	public static void addDataToMyMusic(String type, List<?> dataList) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_ADDDATATOMYMUSIC);
		params.put("type", type);
		params.put("dataList", dataList);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);

	}

	// subTypeCode 4 and 5 select the radio sources that have no data object
	public static void favoriteSongListByTypeAndData(
			int subTypeCode,
			Object data,
			boolean isFavorite,
			// logo and name provided by the caller for subTypeCode 4/5 and ximalaya data
			String PRI_rankLogo, String PRI_rankName) {
		// The branches are checked in order, so subTypeCode is used only when data is not an
		// XMAlbum, XMRank or XMCollect. Types 11/0 to 11/5 are sent as playlist, except 11/0 for a
		// non-all-songs XMAlbum, which is sent as album. XMLYAlbum and XMLYRank become radio
		// entries 13/6 and 13/7.
		String type = TYPE_PLAYLIST;
		List<SwpFavoriteDataClass> tDataList = new ArrayList<SwpFavoriteDataClass>();
		if (data instanceof XMAlbum
				&& !((XMAlbum) data).getIsArtist_allsong()) {
			type = TYPE_ALBUM;
			XMAlbum album = (XMAlbum) data;
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(album.getAlbum_logo());
			tData.setTitle(album.getAlbum_name());
			tData.setItemType("11");
			tData.setSubType("0");
			tData.setId_str(album.getId());
			tDataList.add(tData);
		} else if (data instanceof XMAlbum
				&& ((XMAlbum) data).getIsArtist_allsong()) {
			type = TYPE_PLAYLIST;
			XMAlbum album = (XMAlbum) data;
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(album.getAlbum_logo());
			tData.setTitle(album.getAlbum_name());
			tData.setItemType("11");
			tData.setSubType("1");
			// For an all-songs XMAlbum, the artist id is sent instead of the album id.
			tData.setId_str("" + album.getArtist_id());
			tDataList.add(tData);
		} else if (data instanceof XMRank) {
			type = TYPE_PLAYLIST;
			XMRank rank = (XMRank) data;
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(rank.getLogo_middle());
			tData.setTitle(rank.getTitle());
			tData.setItemType("11");
			tData.setSubType("2");
			tData.setId_str("" + rank.getType());
			tDataList.add(tData);
		} else if (data instanceof XMCollect) {
			type = TYPE_PLAYLIST;
			XMCollect collect = (XMCollect) data;
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(collect.getCollect_logo());
			tData.setTitle(collect.getCollect_name());
			tData.setItemType("11");
			tData.setSubType("3");
			tData.setId_str("" + collect.getList_id());
			tDataList.add(tData);
		} else if (subTypeCode == 4
				|| subTypeCode == 5) {
			type = TYPE_PLAYLIST;
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(PRI_rankLogo);
			tData.setTitle(PRI_rankName);
			tData.setItemType("11");
			tData.setSubType("" + subTypeCode);
			tData.setId_str("");
			tDataList.add(tData);
		} else if (data instanceof XMLYAlbum) {
			type = TYPE_RADIO;
			XMLYAlbum album = (XMLYAlbum) data;
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			// These radio entries take their cover and title from the caller's arguments and only
			// the id from data.
			tData.setCoverUrl(PRI_rankLogo);
			tData.setTitle(PRI_rankName);
			tData.setItemType("13");
			tData.setSubType("6");
			tData.setId_str("" + album.getId());
			tDataList.add(tData);
		} else if (data instanceof XMLYRank) {
			type = TYPE_RADIO;
			XMLYRank rank = (XMLYRank) data;
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(PRI_rankLogo);
			tData.setTitle(PRI_rankName);
			tData.setItemType("13");
			tData.setSubType("7");
			tData.setId_str("" + rank.getRankKey());
			tDataList.add(tData);

		} else {
			// Data that matches no branch leaves type "" and an empty list, and the request is
			// still sent.
			type = "";
		}

		// isFavorite chooses between the add and the delete request; both send the same type and
		// list.
		if (isFavorite) {
			addDataToMyMusic(type, tDataList);
		} else {
			deleteMyMusicData(type, tDataList);
		}
	}

	/**
	 * Removes only the listed entries, since deleteAll is false.
	 */
	public static void deleteMyMusicData(String type, List<?> dataList) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_DELETEMYMUSICDATA);
		params.put("type", type);
		params.put("dataList", dataList);
		params.put("deleteAll", false);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);

	}
	// delete all favorite playlists/albums of one type
	public static void deleteAllMyMusicDataByType(String type, List<?> dataList) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_DELETEMYMUSICDATA);
		params.put("type", type);
		params.put("dataList", dataList);
		params.put("deleteAll", true);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);

	}
	/**
	 * Sends the given list as the new order of My Music entries of that type.
	 */
	public static void adjustMyMusicDataPosition(String type, List<?> dataList) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_ADJUSTMYMUSICDATAPOSITION);
		params.put("type", type);
		params.put("dataList", dataList);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	/**
	 * Groups id, itemType and subType so they go in the request as one object under the "item"
	 * key.
	 */
	static class MyMusicDataItem {
		String id;
		String itemType;
		String subType;
	}

	/**
	 * Asks whether one entry is in My Music; the answer is not read here.
	 */
	public static void isItemInMyMusicData(String type, String id,
			String itemType, String subType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		params.put("eventType", REQUEST_ISITEMINMYMUSICDATA);
		params.put("type", type);
		MyMusicDataItem item = new MyMusicDataItem();
		item.id = id;
		item.itemType = itemType;
		item.subType = subType;
		params.put("item", item);
		sendGetCommand(REQUEST_FAVORITE_MUSIC_EVENT_COMMAND, params, false);
	}

	/**
	 * Wraps a Playlist (id from getUuid) or an Album (numeric id as text) as item type "5" with an
	 * empty subType. If PRI_TYPE does not match the class of value, the list stays empty and
	 * PRI_TYPE is sent as the type; PRI_TYPE must not be null.
	 */
	public static void favoriteTidalPlaylistOrAlbum(String PRI_TYPE,
			Object value, String coverUrl, boolean isFavorite) {
		String type = PRI_TYPE;
		List<SwpFavoriteDataClass> tDataList = new ArrayList<SwpFavoriteDataClass>();
		if (PRI_TYPE.equals(TYPE_PLAYLIST) && value instanceof Playlist) {
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(coverUrl);
			tData.setTitle(((Playlist) value).getTitle());
			tData.setItemType("5");
			tData.setSubType("");
			tData.setId_str(((Playlist) value).getUuid());
			tDataList.add(tData);
			type = TYPE_PLAYLIST;
		} else if (PRI_TYPE.equals(TYPE_ALBUM) && value instanceof Album) {
			SwpFavoriteDataClass tData = new SwpFavoriteDataClass();
			tData.setCoverUrl(coverUrl);
			tData.setTitle(((Album) value).getTitle());
			tData.setItemType("5");
			tData.setSubType("");
			tData.setId_str(((Album) value).getId() + "");
			tDataList.add(tData);
			type = TYPE_ALBUM;
		}
		if (isFavorite) {
			addDataToMyMusic(type, tDataList);
		} else {
			deleteMyMusicData(type, tDataList);
		}
	}
}
