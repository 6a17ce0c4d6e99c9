/*
 * Gathers play URLs for a playlist one chunk at a time and forwards playlist edits to the player.
 * startSyncPlaylistUrl and startSyncPlaylistUrlChunkId take a chunk's items from ChunkCal and run
 * startGetUrlAndSync. That method fills a shared slot list by position, fetching Netease URLs on a
 * cached pool and copying URLs that items already carry. addToList counts results and, once every
 * slot of the chunk has reported, hands the compacted list to the callback. Add, delete and
 * reorder requests each start a fresh thread that passes the PlaylistControl call to a lazily
 * created WorkQueue, while sender threads are tracked in a synchronized list until they report
 * done.
 */
package com.oppo.swpcontrol.control.sync;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.ParseUtil;
import com.oppo.swpcontrol.net.HttpServerService;
import com.oppo.swpcontrol.net.PlaylistControl;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.json.JSONObject;

public class PlaylistSyncCenter
{
	private static final String TAG = "PlaylistSyncCenter";
	private static boolean resendNewChunk = true;
	/**
	 * Set by cancelSync() and cleared only by startSyncPlaylist; while it is set,
	 * startGetUrlAndSync stops handling items, so a partly handled chunk never reaches its
	 * callback.
	 */
	private static boolean cancelSync = false;
	/**
	 * Result slots indexed by item position within the current chunk; init fills 100 nulls, so a
	 * chunk of more than 100 items makes set throw in addToList.
	 */
	private static ArrayList<SyncMediaItem> mList;
	private static Timer timer;
	private static List<PlaylistSyncSendThread> SendThreadList = Collections.synchronizedList(new ArrayList<PlaylistSyncSendThread>());

	public static final String TIDAL_PLAYLIST = "tidalPlaylist";
	/**
	 * Number of items in the chunk being resolved; addToList compares its running count against
	 * this to detect completion.
	 */
	private static int listSize;
	/**
	 * Created on first use under the class lock by the add, delete and reorder methods, then
	 * shared by all of them.
	 */
	static WorkQueue workQueue = null;
	/**
	 * Cached pool for URL lookups; startSyncPlaylistUrl's callback shuts it down, and the next
	 * lookup builds a new one when it finds the pool shut.
	 */
	private static ExecutorService m_pool = null;
	static final int WORK_QUEUE_LIMITE_NUM = 20;
	/**
	 * Results received for the current chunk; updated under mList's monitor in addToList and reset
	 * by init and on completion.
	 */
	private static int count = 0;

	/**
	 * Must run before a chunk is resolved: it replaces the slot list and zeroes the count, so
	 * resolving a second chunk while one is still pending discards the first one's results.
	 */
	public static void init()
	{
		mList = new ArrayList<SyncMediaItem>();
		count = 0;
		for (int i = 0; i < 100; i++) {
			mList.add(null);
		}
	}

	public static void cancelSync()
	{
		cancelSync = true;
	}

	/**
	 * Every item must end in exactly one addToList call at its own index for the callback to fire.
	 * Example: in a three-item chunk, an item 1 that already has a URL fills slot 1 at once, while
	 * a Netease item at 0 is filled later from a pool thread. An empty list sets listSize to 0 and
	 * never calls addToList, so the callback never runs.
	 */
	private static void startGetUrlAndSync(Context context, List list, PlaylistSyncRequestCallback callback)
	{
		Log.i(TAG, "startGetUrlAndSync");
		init();
		listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			if (cancelSync) {
				Log.w(TAG, "cancelSync = true, synchronizing cancelled");
				break;
			}

			SyncMediaItem item = (SyncMediaItem)list.get(i);
			// Only items without a URL are resolved; items that already have one, for instance
			// from an earlier Netease lookup that wrote back into the source item, just get their
			// URL copied.
			if ((item.getPlayUrl() == null) || (item.getPlayUrl().equals(""))) {
				if (item.getItemType().equals("1")) {
					// Unplayable Netease items still take their slot, marked not playable, so the
					// completion count does not fall short.
					if (item.isCanPlay()) {
						syncGetNeteaseItemUrl(context, item, i, callback);
					} else {
						Log.i(TAG, "Netease music item can NOT play");
						SyncMediaItem responseItem = new SyncMediaItem();
						responseItem.setCanPlay(false);
						addToList(responseItem, i, callback);
					}
				} else if (item.getItemType().equals("2")) {
					Log.i(TAG, "Local music item, no need to get url");
				} else if (item.getItemType().equals("3")) {
					Log.i(TAG, "Remote music item, no need to get url.");
				} else if (item.getItemType().equals("4")) {
					Log.i(TAG, "USB music item, no need to get url.");
				} else if (item.getItemType().equals("5")) {
					Log.i(TAG, "TIDAL music item, no need to get url.");
				}
				// Local, remote, USB, TIDAL and any unrecognised type all get an empty placeholder
				// here; Netease items report from their own path instead.
				if (!item.getItemType().equals("1")) {
					addToList(new SyncMediaItem(), i, callback);
				}
			} else {
				Log.i(TAG, "Got Url already, position is: " + i + ", continue.");
				SyncMediaItem responseItem = new SyncMediaItem();
				responseItem.setPlayUrl(item.getPlayUrl());
				addToList(responseItem, i, callback);
			}
		}
	}

	/**
	 * Runs the lookup on the pool and returns at once, so results for these items arrive after the
	 * loop in startGetUrlAndSync has finished; exceptions are only printed, and one thrown before
	 * addToList leaves the chunk incomplete.
	 */
	private static void syncGetNeteaseItemUrl(final Context context, final SyncMediaItem item, final int pos, final PlaylistSyncRequestCallback callback)
	{
		Thread syncGetUrl = new Thread(new Runnable()
		{
			public void run()
			{
				try {
					getNeteaseItemUrl(context, item, pos, 0, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		if ((m_pool == null) || (m_pool.isShutdown())) {
			m_pool = Executors.newCachedThreadPool();
		}
		m_pool.execute(syncGetUrl);
	}

	/**
	 * Degree picks the bitrate and rises on each 401 reply: 0 asks for 320, 1 for 160 and 2 for
	 * 96. Example: a 401 at 320 retries at 160, another 401 retries at 96, and a third gives an
	 * empty result. Every other outcome reports once for pos.
	 */
	private static void getNeteaseItemUrl(Context context, SyncMediaItem item, int pos, int degree, PlaylistSyncRequestCallback callback)
		throws Exception
	{
		Log.i(TAG, "getNeteaseItemUrl:position = " + pos + ", name = " + item.getName() + ", bitrateType = " + degree);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("songId", item.getId());

		int bitrate = 320;
		switch (degree) {
			case 0:
				bitrate = 320;
				break;
			case 1:
				bitrate = 160;
				break;
			case 2:
				bitrate = 96;
				break;
			default:
				bitrate = 160;
		}

		params.put("bitrate", Integer.valueOf(bitrate));
		String response = requestNeteaseURL(params);
		if (response == null) {
			Log.w(TAG, item.getName() + ", netease response == null.");
			SyncMediaItem responseItem = new SyncMediaItem();
			addToList(responseItem, pos, callback);
		} else if (response.equals("SocketTimeoutException")) {
			Log.w(TAG, item.getName() + ", netease response == SocketTimeoutException");
			SyncMediaItem responseItem = new SyncMediaItem();
			addToList(responseItem, pos, callback);
		} else if (parseJsonCode(response) == 401) {
			Log.w(TAG, item.getName() + ", Error code is 401, bitrate is: " + bitrate);
			if (degree < 2) {
				getNeteaseItemUrl(context, item, pos, degree + 1, callback);
				// Return here so that the recursive call is the only one that reports for this
				// position.
				return;
			} else {
				SyncMediaItem responseItem = new SyncMediaItem();
				addToList(responseItem, pos, callback);
			}
		} else if (parseJsonCode(response) == 302) {
			String url = parseJsonUrl(response);
			SyncMediaItem responseItem = new SyncMediaItem();
			responseItem.setPlayUrl(url);
			// Written into the source item too, so a later pass sees a URL and skips the lookup.
			item.setPlayUrl(url);
			addToList(responseItem, pos, callback);
		} else {
			Log.w(TAG, "response = " + response);
			SyncMediaItem responseItem = new SyncMediaItem();
			addToList(responseItem, pos, callback);
		}
	}

	/**
	 * Returns 0 when the text is not JSON or lacks an integer code; 0 matches neither 401 nor 302,
	 * so the caller falls into its generic failure branch.
	 */
	private static int parseJsonCode(String json)
	{
		int code = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);
			code = jsonObject.getInt("code");
		} catch (Exception e) {
			Log.w(TAG, "parseJsonCode: " + e.toString());
		}
		return code;
	}

	/**
	 * Yields an empty string on any parse error or missing songUrl, so a 302 reply without it
	 * still fills the slot with an empty URL.
	 */
	private static String parseJsonUrl(String json) {
		String url = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			url = jsonObject.getString("songUrl");
		} catch (Exception localException) {
		}
		return url;
	}

	private static void syncGetLocalItemUrl(final Context context, final SyncMediaItem item, final int position, final PlaylistSyncRequestCallback callback)
	{
		Thread syncGetUrlThread = new Thread(new Runnable()
		{
			public void run()
			{
				try {
					getLocalItemUrl(context, item, position, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if ((m_pool == null) || (m_pool.isShutdown())) {
			m_pool = Executors.newCachedThreadPool();
		}
		m_pool.execute(syncGetUrlThread);
	}

	/**
	 * Synchronized on the class, so Browse requests run one at a time however many pool threads
	 * call in. The object ID is the text after the first slash: abc/12/3 gives 12/3, and an ID
	 * without a slash is used whole. Every failure path returns without calling addToList.
	 */
	private static synchronized void getLocalItemUrl(Context context, SyncMediaItem item, int pos, PlaylistSyncRequestCallback callback)
		throws Exception
	{
		boolean result = false;

		String id = item.getId();
		String requestUrrl = id.substring(id.indexOf("/") + 1, id.length());
		Log.e(TAG, "request url is: " + requestUrrl + ", position: " + pos + ", thread: " + Thread.currentThread().getId());
		if (requestUrrl == null) {
			Log.e(TAG, "ObjectID is null");
			return;
		}
		String serviceType = null;
		Service service = null;
		List result1 = null;
		Action DmcBrowse = null;
		Device selDevice = ControlProxy.getInstance(context).getDMSSelectedDevice();
		if (selDevice == null) {
			Log.e(TAG, "no selDevice!!!");
			return;
		}
		// Prefers ContentDirectory:1 and falls back to version 3 when the device lacks it.
		serviceType = "urn:schemas-upnp-org:service:ContentDirectory:1";
		service = selDevice.getService(serviceType);
		if (service == null) {
			serviceType = "urn:schemas-upnp-org:service:ContentDirectory:3";
			service = selDevice.getService(serviceType);
		}
		if (service != null) {
			DmcBrowse = service.getAction("Browse");
			if (DmcBrowse != null) {
				ArgumentList alist = DmcBrowse.getArgumentList();
				alist.getArgument("ObjectID").setValue(requestUrrl);
				alist.getArgument("Filter").setValue("*");
				alist.getArgument("SortCriteria").setValue("");
				// BrowseMetadata asks for the object itself rather than its children; only the
				// first parsed item's URL is used.
				alist.getArgument("BrowseFlag").setValue("BrowseMetadata");
				alist.getArgument("StartingIndex").setValue("0");
				alist.getArgument("RequestedCount").setValue("0");
				final Action action = DmcBrowse;

				// CyberLink 1.8.0 keeps the post socket to itself and bounds the post with its own
				// socket timeout, so no timer closes it here.
				result = DmcBrowse.postControlAction();
				if (result) {
					ArgumentList outList = DmcBrowse.getOutputArgumentList();
					Argument resultArgument = outList.getArgument("Result");
					Log.d(TAG, "result value = \n" + resultArgument.getValue());
					result1 = ParseUtil.parseResult(resultArgument, false);
					ParseUtil.setCurrentParentID(null);
					if ((result1 == null) || (result1.size() == 0)) return;
					Log.e(TAG, "item is: " + requestUrrl + ", thread: " + Thread.currentThread().getId());
					Log.d(TAG, "item url = " + ((RemoteDlnaMediaItem)result1.get(0)).getPlayUrl());
					SyncMediaItem responseItem = new SyncMediaItem();
					responseItem.setPlayUrl(((RemoteDlnaMediaItem)result1.get(0)).getPlayUrl());
					item.setPlayUrl(((RemoteDlnaMediaItem)result1.get(0)).getPlayUrl());
					addToList(responseItem, pos, callback);

					return;
				}
				Log.d(TAG, "action.postControlAction() failed.");
			} else {
				Log.e(TAG, "action for Browse is null");
			}
		} else {
			Log.e(TAG, "no service for ContentDirectory!!!");
		}
	}

	/**
	 * Callers may run on pool threads or on the thread that called startGetUrlAndSync, so all slot
	 * and count updates happen under mList's lock, and the callback runs under that lock too.
	 */
	private static void addToList(SyncMediaItem item, int position, PlaylistSyncRequestCallback callback)
	{
		synchronized (mList) {
			mList.set(position, item);
			count += 1;

			// The chunk counts as done once listSize results have arrived, whatever the order the
			// worker threads finish in. Every item in the chunk reports back here exactly once.
			if (count >= listSize) {
				count = 0;
				ArrayList removeList = new ArrayList();
				removeList.add(null);
				// removeAll drops every null, which here is the unused tail of the 100 slots,
				// leaving the results in chunk order.
				mList.removeAll(removeList);
				Log.i(TAG, "list size is: " + mList.size());

				if (callback != null) callback.onPlaylistSyncRequestDone(mList);
			}
		}
	}

	/**
	 * Linear scan that returns the first thread whose group name matches, or null when none does.
	 */
	private static PlaylistSyncSendThread getSendThreadByGroupName(String groupName)
	{
		for (int i = 0; i < SendThreadList.size(); i++) {
			if (SendThreadList.get(i).getGroupName().equals(groupName)) {
				return SendThreadList.get(i);
			}
		}
		Log.w(TAG, "CAN NOT find PlaylistSyncSendThread: " + groupName);
		return null;
	}

	public static void startSyncPlaylist(Context context, int chunkId, PlayAndSyncMusic.PlaySyncParas paras, String curPlaylistId)
	{
		Log.d(TAG, "startSyncPlaylist");
		// Clears an earlier cancel before a new sender starts.
		cancelSync = false;
		PlaylistSyncSendThread sendThread = new PlaylistSyncSendThread(curPlaylistId, paras, new PlaylistSyncSendThread.IPlaylistSyncSendDone()
		{
			public void onPlaylistSyncSendDone(PlaylistSyncSendThread thread)
			{
				if (SendThreadList.remove(thread)) Log.i(PlaylistSyncCenter.TAG, "SendThreadList remove: " + thread.getGroupName()); else
					Log.w(PlaylistSyncCenter.TAG, "CAN NOT find PlaylistSyncSendThread: " + thread.getGroupName());
			}
		});
		// Added before start so that a sender that finishes quickly still finds itself in the list
		// when its done callback removes it.
		SendThreadList.add(sendThread);
		sendThread.start();
	}

	/**
	 * The outer thread only makes sure the queue exists and enqueues the task; the queued task
	 * does the network work.
	 */
	public static void startSyncAddPlaylist(Context context, final PlayAndSyncMusic.PlaySyncParas paras)
	{
		Log.d(TAG, "startSyncAddPlaylist");
		new Thread(new Runnable()
		{
			public void run()
			{
				final Runnable myRunnable = new Runnable()
				{
					public void run()
					{
						try {
							Log.i("PlaylistSyncCenter", "Send Manual/Plus Add playlist");
							Future ft = PlaylistControl.addTracks(paras.getPlaylist(), paras);
							// The send index advances by the track count as soon as the request is
							// issued, before the reply is known.
							IndexCal.setSendIndex(IndexCal.getSendIndex() + paras.getPlaylist().size());
							if (ft != null) {
								// Waits at most 3 seconds; a timeout throws into the catch below,
								// so neither a success nor a failure toast is shown.
								String response = ft.get(3000L, TimeUnit.MILLISECONDS).toString();
								Log.i("PlaylistSyncCenter", "Command addTracks response is: " + response);
								if (response.contains("HTTP/1.1 200 OK")) {
									Log.i("PlaylistSyncCenter", "Command 'addTracks' receive HTTP response OK.");
									// Position -1 means play next and -2 means play last; other
									// positions succeed without a toast.
									if (paras.getPosition() == -1) HttpServerService.mHandler.sendEmptyMessage(HttpServerService.TOAST_MSG_PLAY_NEXT_SUCCESS); else if (paras.getPosition() == -2) {
										HttpServerService.mHandler.sendEmptyMessage(HttpServerService.TOAST_MSG_PLAY_LAST_SUCCESS);
									}
								} else {
									Log.e("PlaylistSyncCenter", "Command 'addTracks' NOT receive HTTP response OK.");
									HttpServerService.mHandler.sendEmptyMessage(HttpServerService.TOAST_MSG_ADD_TRACKS_FAILED);
								}
							} else {
								Log.w("PlaylistSyncCenter", "Future ft is null, startSyncTidalPlaylist end.");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				synchronized (PlaylistSyncCenter.class) {
					if (workQueue == null) workQueue = new WorkQueue(20);
				}
				workQueue.execute(myRunnable);
			}
		}).start();
	}

	/**
	 * Copies the arguments into final locals so the anonymous classes can capture them; the delete
	 * is queued the same way as an add.
	 */
	public static void syncDeleteTracks(String playlistId, List<Integer> indexList) {
		Log.d(TAG, "syncDeleteTracks");
		final String finalPlaylistId = playlistId;
		final List<Integer> finalIndexList = indexList;
		new Thread(new Runnable()
		{
			public void run()
			{
				final Runnable myRunnable = new Runnable()
				{
					public void run()
					{
						try {
							Log.i("PlaylistSyncCenter", "Send playlist deleteTracks");
							PlaylistControl.deleteTracks(finalPlaylistId, finalIndexList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				synchronized (PlaylistSyncCenter.class) {
					if (workQueue == null) workQueue = new WorkQueue(20);
				}
				workQueue.execute(myRunnable);
			}
		}
		).start();
	}

	/**
	 * Same queueing path as the add and delete methods, here moving one track from index from to
	 * index to.
	 */
	public static void syncSetTrackPosition(final String playlistId, final SyncMediaItem track, final int from, final int to)
	{
		Log.d(TAG, "syncSetTrackPosition");
		new Thread(new Runnable()
		{
			public void run()
			{
				final Runnable myRunnable = new Runnable()
				{
					public void run()
					{
						try {
							Log.i("PlaylistSyncCenter", "Send playlist SetTrackPosition");
							PlaylistControl.setTrackPosition(playlistId, track, from, to);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				synchronized (PlaylistSyncCenter.class) {
					if (workQueue == null) workQueue = new WorkQueue(20);
				}
				workQueue.execute(myRunnable);
			}
		}).start();
	}

	/**
	 * Resolves one chunk's URLs if that has not been done, then on completion marks the chunk sent
	 * and moves on to the next unsent URL chunk. The chain ends when getNextUrlChunkId returns -1
	 * or a chunk yields an empty list.
	 */
	public static void startSyncPlaylistUrl(final Context context, final int chunkId, final PlayAndSyncMusic.PlaySyncParas paras)
	{
		if (!ChunkCal.isUrlChunkSent(chunkId)) {
			Log.i(TAG, "get Url chunk " + chunkId);
			startGetUrlAndSync(context, (List)ChunkCal.getChunkListsMap().get(Integer.valueOf(chunkId)), new PlaylistSyncRequestCallback()
			{
				public void onPlaylistSyncRequestDone(ArrayList<SyncMediaItem> list)
				{
					Log.i(PlaylistSyncCenter.TAG, "Send playlist's Url chunk " + chunkId);
					// Shut down once per finished chunk; the next Netease lookup recreates the
					// pool.
					if (PlaylistSyncCenter.m_pool != null) PlaylistSyncCenter.m_pool.shutdown();
					if (list.size() <= 0) {
						Log.w(PlaylistSyncCenter.TAG, "List is empty, abort to sync, chunkId is: " + chunkId);
						return;
					}

					ChunkCal.saveUrlChunkIdToSentChunksList(chunkId);
					int nextChunId = ChunkCal.getNextUrlChunkId();
					if (nextChunId != -1)
						PlaylistSyncCenter.startSyncPlaylistUrl(context, nextChunId, paras);
				}
			});
		}
	}

	/**
	 * Runs on its own thread; returns without marking anything when chunkId is -1, the playlist id
	 * is null or chunkId is past the last chunk.
	 */
	public static void startSyncPlaylistChunkId(final Context context, final int chunkId, final PlayAndSyncMusic.PlaySyncParas paras)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					String CurPlaylistId = paras.getPlaylistId();

					if ((chunkId == -1) || (CurPlaylistId == null)) {
						Log.i(PlaylistSyncCenter.TAG, "chunkId == -1 || curPlaylistId == null, stop synchronizing playlist");
						return;
					}

					if (!ChunkCal.isChunkSent(chunkId)) {
						if (paras.getPlaylistId().equals(CurPlaylistId)) {
							Log.i(PlaylistSyncCenter.TAG, "Send playlist chunk: " + chunkId + ", playlistId: " + CurPlaylistId);
							if (chunkId >= ChunkCal.getChunkCount()) {
								return;
							}
							// The chunk is marked sent before its URLs are resolved, so a second
							// call for the same chunk is ignored even while the first is still
							// running.
							ChunkCal.saveChunkIdToSentChunksList(chunkId);
							PlaylistSyncCenter.startSyncPlaylistUrlChunkId(ApplicationManager.getInstance(), chunkId, paras);
						}
					}
					return;
				}
				catch (Exception e) {
					e.printStackTrace(); }
			}
		}).start();
	}

	/**
	 * Unlike startSyncPlaylistUrl, its callback only marks this chunk; it neither shuts the pool
	 * down nor chains to another chunk.
	 */
	private static void startSyncPlaylistUrlChunkId(Context context, final int chunkId, final PlayAndSyncMusic.PlaySyncParas paras)
	{
		if (!ChunkCal.isUrlChunkSent(chunkId)) {
			Log.i(TAG, "get Url chunk " + chunkId);
			startGetUrlAndSync(context, (List)ChunkCal.getChunkListsMap().get(Integer.valueOf(chunkId)), new PlaylistSyncRequestCallback()
			{
				public void onPlaylistSyncRequestDone(ArrayList<SyncMediaItem> list)
				{
					Log.i(PlaylistSyncCenter.TAG, "Send playlist's Url chunk " + chunkId);
					ChunkCal.saveUrlChunkIdToSentChunksList(chunkId);
				}
			});
		}
	}

	private static String requestNeteaseURL(Map<String, Object> params)
	{
		return "";
	}

	/**
	 * Receives the compacted result list, one entry per chunk item in order; it may be called on a
	 * pool thread while mList's lock is held.
	 */
	public static abstract interface PlaylistSyncRequestCallback
	{
		public abstract void onPlaylistSyncRequestDone(ArrayList<SyncMediaItem> paramArrayList);
	}
}
