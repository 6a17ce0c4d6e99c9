package com.oppo.swpcontrol.control.sync;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the playlist which is played or synchronized to the speakers of a group.
 */
public class PlaylistSyncManager {
	/**
	 * Log tag shared by every message from this class.
	 */
	public static final String TAG = "PlaylistSyncManager";

	private Context mContext;

	private static PlaylistSyncManager mPlaylistSyncManager;

	// playlist data which being play or synchronize to other speakers.
	private List<SyncMediaItem> syncPlaylist = null;
	// snapshot of syncPlaylist, used when sending chunks to the speakers.
	private List<SyncMediaItem> syncPlaylistCopy = null;
	// received chunks, keyed by chunk id.
	private Map<Integer, List<SyncMediaItem>> syncMLists = null;

	private String currentSyncPlaylistId = "";

	private boolean isFromOtherDevice = false;

	/**
	 * Only getInstance calls this, so both lists exist from the start and are never null unless
	 * replaced.
	 */
	private PlaylistSyncManager(Context context) {
		mContext = context;
		syncPlaylist = new ArrayList<>();
		syncMLists = new HashMap<>();
	}

	/**
	 *
	 * @param context
	 * @return instance of PlaylistSyncManager
	 */
	public synchronized static PlaylistSyncManager getInstance(Context context) {
		// The first caller's Context is kept for the life of the process; later Contexts are
		// ignored.
		if (mPlaylistSyncManager == null) {
			mPlaylistSyncManager = new PlaylistSyncManager(context);
		}

		return mPlaylistSyncManager;
	}

	public List<SyncMediaItem> getSyncPlaylist() {
		return syncPlaylist;
	}

	public void setSyncPlaylist(@SuppressWarnings("rawtypes") List playlist) {
		Log.i(TAG, "setSyncPlaylist.");

		// The old list is cleared in place, so any list obtained earlier from getSyncPlaylist is
		// emptied too, and the copy is dropped.
		clearSyncPlaylist();

		List<SyncMediaItem> syncToPlaylist = new ArrayList<>();
		// DLNA containers and elements of any other type are skipped, so the result can be shorter
		// than the input.
		for (int i = 0; i < playlist.size(); i++) {
			if (playlist.get(i) instanceof DlnaMediaItem) {
				DlnaMediaItem mediaItem = (DlnaMediaItem) playlist.get(i);
				if (!UpnpUtil.isContainer(mediaItem)) {
					syncToPlaylist.add(mediaItem.toSyncMediaItem());
				}
			} else if (playlist.get(i) instanceof Track) {
				syncToPlaylist.add(new SyncMediaItem((Track) playlist.get(i)));
			} else if (playlist.get(i) instanceof SyncMediaItem) {
				syncToPlaylist.add((SyncMediaItem) playlist.get(i));
			}

		}
		syncPlaylist = syncToPlaylist;

		// On tablets the visible playlist page is told to refresh; nothing happens if the page has
		// no handler yet.
		if (ApplicationManager.getInstance().isTablet()) {
			if (NowplayingPlaylistPage.mHandler != null) {
				NowplayingPlaylistPage.mHandler.sendEmptyMessage(NowplayingPlaylistPage.PLAYLIST_DATA_UPDATED);
			}
		}
	}

	public List<SyncMediaItem> getSyncPlaylistCopy() {
		// The copy is taken lazily, so changes to syncPlaylist made after the first call are not
		// seen until setSyncPlaylistCopy or clearSyncPlaylistCopy runs.
		if (syncPlaylistCopy == null) {
			setSyncPlaylistCopy();
		}

		return syncPlaylistCopy;
	}

	public void setSyncPlaylistCopy() {
		syncPlaylistCopy = new ArrayList<SyncMediaItem>(syncPlaylist);
	}

	/**
	 * Clear syncPlaylist and its copy.
	 */
	public void clearSyncPlaylist() {
		if (syncPlaylist != null) {
			syncPlaylist.clear();
		}

		clearSyncPlaylistCopy();
	}

	public void clearSyncPlaylistCopy() {
		if (syncPlaylistCopy != null) {
			syncPlaylistCopy.clear();
		}

		syncPlaylistCopy = null;
	}

	/**
	 *
	 * @param nowplayingIndex
	 *            index of the nowplaying item.
	 */
	public void addSyncPlaylist(int nowplayingIndex, boolean isFromOtherDevice, PlayAndSyncMusic.PlaySyncParas paras) {
		// Position -1 inserts around the now-playing item, -2 appends, and any other value is an
		// insert index. Types not handled under a position leave the list unchanged.
		if (syncPlaylist != null && syncPlaylist.size() > 0) {
			Log.i(TAG, "syncPlaylist is NOT empyt, addSyncTidalPlaylist, index is: " + nowplayingIndex);
			Log.i(TAG, "paras.getPosition(): " + paras.getPosition() + ", paras.getType(): " + paras.getType());
			// paras.getPosition() == -1 is used for music which is playing
			// NOW.
			if (paras.getPosition() == -1) {
				if (nowplayingIndex >= syncPlaylist.size()) {
					Log.w(TAG, "nowplaying index is out of syncPlaylist's size, return.");
					return;
				}

				if (paras.getType() == 0) {
					IndexCal.setNpIndex(nowplayingIndex);
					// With no highlightable now-playing item, new items go to the front; otherwise
					// they go right after the now-playing index.
					if (NowplayingFileInfo.getmItem() == null || !NowplayingFileInfo.getmItem().isItemTypeCanHighlight()) {
						syncPlaylist.addAll(0, paras.getPlaylist());
					} else {
						syncPlaylist.addAll(nowplayingIndex + 1, paras.getPlaylist());
					}
				} else if (paras.getType() == 1) {

					// Deletable items after the now-playing item are dropped before the new items
					// are inserted behind it.
					IndexCal.setNpIndex(nowplayingIndex + 1);

					for (int i = nowplayingIndex + 1; i < syncPlaylist.size(); i++) {
						SyncMediaItem sm = syncPlaylist.get(i);
						if (sm.isCanDelete()) {
							syncPlaylist.remove(i);
							i--;
						}
					}
					syncPlaylist.addAll(nowplayingIndex + 1, paras.getPlaylist());
				}else if(paras.getType() == 2){
					IndexCal.setNpIndex(nowplayingIndex);

					// The first new item is left out and paras is updated, so callers reading
					// paras.getPlaylist() afterwards see the shorter list. Everything after the
					// now-playing item is then replaced.
					List<SyncMediaItem> items = new ArrayList<>(paras.getPlaylist().subList(1,paras.getPlaylist().size()));
					paras.setPlaylist(items);

					for (int i = nowplayingIndex+1; i <syncPlaylist.size() ; i++) {
						syncPlaylist.remove(i);
						i--;
					}
					syncPlaylist.addAll(nowplayingIndex+1,items);

				}
			} else if (paras.getPosition() == -2) {
				// Appends are refused while a playlist from another device is still loading.
				if (isFromOtherDevice()) {
					if (!IndexCal.isLoadingDone()) {
						Log.w(TAG, "track data from other device OR loading not done.");
						return;
					}
				}

				if (paras.getType() == 0) {
					IndexCal.setNpIndex(nowplayingIndex);

					syncPlaylist.addAll(paras.getPlaylist());
				}else if(paras.getType() == 2){
					if (nowplayingIndex >= syncPlaylist.size()) {
						Log.w(TAG, "nowplaying index is out of syncPlaylist's size, return.");
						return;
					}

					IndexCal.setNpIndex(nowplayingIndex);

					List<SyncMediaItem> items = new ArrayList<>(paras.getPlaylist().subList(1,paras.getPlaylist().size()));
					paras.setPlaylist(items);

					for (int i = nowplayingIndex+1; i <syncPlaylist.size() ; i++) {
						syncPlaylist.remove(i);
						i--;
					}
					syncPlaylist.addAll(nowplayingIndex+1,items);

				}
			} else {
				// A position equal to the size is allowed and appends.
				if (paras.getPosition() > syncPlaylist.size()) {
					Log.w(TAG, "paras.getPosition() is out of syncPlaylist's size, return.");
					return;
				}

				syncPlaylist.addAll(paras.getPosition(), paras.getPlaylist());
			}
		} else {
			Log.i(TAG, "syncPlaylist is empty, setSyncPlaylist.");

			// With an empty list the new items become the whole playlist. A playlist from another
			// device starts as not loaded, which blocks position -2 appends until loading is
			// marked done.
			IndexCal.setNpIndex(nowplayingIndex);

			if (paras.getPlaylist() != null && paras.getPlaylist().size() > 0) {
				setSyncPlaylist(paras.getPlaylist());

				setFromOtherDevice(isFromOtherDevice);
				if (isFromOtherDevice) {
					IndexCal.setLoadingDone(false);
				} else {
					IndexCal.setLoadingDone(true);
				}
			}
		}

		if (ApplicationManager.getInstance().isTablet()) {
			if (NowplayingPlaylistPage.mHandler != null) {
				NowplayingPlaylistPage.mHandler.sendEmptyMessage(NowplayingPlaylistPage.PLAYLIST_DATA_UPDATED);
			}
		}
	}

	/**
	 * Delete the items at the given indexes and return the updated nowplaying index.
	 *
	 * @param deleteList
	 * @param deleteIndex
	 * @param nowplayingIndex
	 */
	public int deleteListItemsByIndex(List deleteList, List<Integer> deleteIndex, int nowplayingIndex) {
		if (deleteList == null) {
			return nowplayingIndex;
		}

		// order is from large to small to avoid array out of range.
		for (int i = deleteIndex.size() - 1; i >= 0; i--) {
			int deleteIndexTemp = deleteIndex.get(i);

			for (int k = deleteList.size() - 1; k >= 0; k--) {
				if (k == deleteIndexTemp) {
					deleteList.remove(deleteIndexTemp);
					IndexCal.setPlaylistCount(IndexCal.getPlaylistCount() - 1);
					// Deleting the now-playing index itself leaves the returned index unchanged.
					if (deleteIndexTemp < nowplayingIndex) {
						nowplayingIndex--;
					}
				}
			}
		}

		return nowplayingIndex;
	}

	/**
	 * Configure the new playlist data, when drag and drop song to a new
	 * position in playlist.
	 *
	 * @param fromIndex
	 *            from which index when add new track.
	 * @param toIndex
	 *            item will be drop to index.
	 * @param item
	 *            item will be drop.
	 */
	public void configPlaylistData(int fromIndex, int toIndex, SyncMediaItem item) {
		int syncPlaylistSize = getSyncPlaylist().size();

		// A from index at or past the end means the item is new. A to index at or past the end
		// means it is removed.
		if (fromIndex >= syncPlaylistSize && toIndex >= syncPlaylistSize) {
			Log.w(TAG, "from >= size && to >= size, return.");
			return;
		}

		if (fromIndex >= syncPlaylistSize && toIndex <= syncPlaylistSize) {
			Log.w(TAG, "from >= size && to <= size, just add track.");
			getSyncPlaylist().add(toIndex, item);
		} else if (fromIndex < syncPlaylistSize && toIndex >= syncPlaylistSize) {
			Log.w(TAG, "from < size && to > size, just remove track.");
			SyncMediaItem temp = getSyncPlaylist().get(fromIndex);
			// An id mismatch returns before the now-playing index is recalculated.
			if (!temp.getId().equals(item.getId())) {
				Log.w(TAG, "configPlaylistData: item id NOT match, return.");
				return;
			}
			getSyncPlaylist().remove(temp);
		} else if (fromIndex < syncPlaylistSize && toIndex < syncPlaylistSize) {
			Log.w(TAG, "from < size && to <= size, remove & add.");
			SyncMediaItem temp = getSyncPlaylist().get(fromIndex);
			if (!temp.getId().equals(item.getId())) {
				Log.w(TAG, "configPlaylistData: item id NOT match, return.");
				return;
			}
			getSyncPlaylist().remove(temp);
			getSyncPlaylist().add(toIndex, temp);
		}

		// re-calculate npIndex.
		int temp = IndexCal.getNpIndex();
		if (fromIndex > temp && toIndex <= temp) {
			temp++;
		} else if (fromIndex < temp && toIndex >= temp) {
			temp--;
		} else if (fromIndex == temp) {
			temp = toIndex;
		}
		IndexCal.setNpIndex(temp);
	}

	public boolean isFromOtherDevice() {
		return isFromOtherDevice;
	}

	public void setFromOtherDevice(boolean isFromOtherDevice) {
		Log.i(TAG, "Set isFromOtherDevice: " + isFromOtherDevice);
		this.isFromOtherDevice = isFromOtherDevice;
	}

	public String getCurrentSyncPlaylistId() {
		return currentSyncPlaylistId;
	}

	public void setCurrentSyncPlaylistId(String playlistId) {
		Log.i(TAG, "playlistId is: " + playlistId);
		currentSyncPlaylistId = playlistId;
	}

	/**
	 * Check whether the playlist is the currently synchronized one.
	 *
	 * @param id
	 *            id of playlist which will be check.
	 * @return true if it is the current playlist and no forced sync is pending.
	 */
	public boolean isCurrentPlaylist(String id) {
		String playlistId = getCurrentSyncPlaylistId();
		if ((playlistId != null) && (playlistId.equals(id))) {
			// A pending forced sync is consumed here: this call returns false and clears the flag,
			// so the next match returns true.
			if (PlayAndSyncMusic.isForceToSync()) {
				Log.w(TAG, "isForceToSync is true");
				PlayAndSyncMusic.setForceToSync(false);
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public void resetPlaylistSyncManager() {
		PlaylistSyncCenter.cancelSync();

		setCurrentSyncPlaylistId("");

		resetSyncPlaylist();
	}

	private void resetSyncPlaylist() {
		clearSyncPlaylist();
		clearSyncMlist();

		ChunkCal.resetChunkCal();

		IndexCal.resetIndex();
	}

	/**
	 * Initialize syncPlaylist for synchronization.
	 *
	 * @param paras
	 *            the music list and playlist id which will be synchronized to
	 *            other speaker(member of group).
	 */
	public void initSyncPlaylist(PlayAndSyncMusic.PlaySyncParas paras) {
		Log.i(TAG, "init SyncPlay list.");
		// The reset also clears the received chunks, the chunk range and the indexes before the
		// new list is set.
		resetSyncPlaylist();

		setSyncPlaylist(paras.getPlaylist());

		setFromOtherDevice(false);

		IndexCal.setLoadingDone(true);
		IndexCal.setPlaylistCount(getSyncPlaylist().size());

		setCurrentSyncPlaylistId(paras.getPlaylistId());
	}

	public void initSyncManualAdd(PlayAndSyncMusic.PlaySyncParas paras) {
		Log.i(TAG, "initSyncManualAdd.");

		// When the list is empty, the now-playing item is set to the first new item before it is
		// added.
		if ((syncPlaylist == null || syncPlaylist.size() == 0) && NowplayingMediaManager.getInstance().getNowplayingItem() != null && NowplayingMediaManager.getInstance().getNowplayingItem().isItemTypeCanHighlight()&&paras.getPlaylist().get(0) instanceof  SyncMediaItem) {
			// when nowplaying list is empty, just need to set nowplaying item.
			Log.i(TAG, "nowplaying item is empty, setNowplayingItem.");
			NowplayingMediaManager.getInstance().setNowplayingItem((SyncMediaItem) paras.getPlaylist().get(0), NowplayingMediaManager.getInstance());
		}

		addSyncPlaylist(IndexCal.getNpIndex(), false, paras);

		setCurrentSyncPlaylistId(paras.getPlaylistId());

		// The count is taken after addSyncPlaylist, which may have shortened paras' list.
		IndexCal.setPlaylistCount(IndexCal.getPlaylistCount() + paras.getPlaylist().size());

	}

	/**
	 * Start synchronizing the playlist to the speakers.
	 *
	 * @param paras
	 *            the music list which will be synchronized to other
	 *            speaker(member of group).
	 * @param playlistId
	 *            id of the playlist.
	 */
	public void synchronizePlaylist(PlayAndSyncMusic.PlaySyncParas paras, String playlistId) {
		// Without a selected speaker, no chunk id is taken and nothing is sent.
		if (SpeakerManager.getInstance().getSelectedSpeaker().isNull()) {
			Log.w(TAG, "synchronizePlaylist returned, because NO SPEAKER is selected.");
			return;
		}

		int chunkId = ChunkCal.getChunkId();

		PlaylistSyncCenter.startSyncPlaylist(mContext, chunkId, paras, playlistId);
	}

	public void syncManualAddPlaylist(PlayAndSyncMusic.PlaySyncParas paras) {
		Log.i(TAG, "start To Synchronize ManualAdd.");

		PlaylistSyncCenter.startSyncAddPlaylist(mContext, paras);
	}

	/**
	 * Clear hash map syncMLists.
	 */
	public void clearSyncMlist() {
		if (syncMLists != null) {
			syncMLists.clear();
		}
	}

	public void addSyncPlaylist(List<SyncMediaItem> newChunk, int chunkId) {
		if (!ChunkCal.isChunkSent(chunkId)) {
			int currentMinChunkId = ChunkCal.getMinChunkId();
			// A chunk id inside the current min and max range is not placed here. The rebuild in
			// updateSyncMLists places it.
			if (chunkId > ChunkCal.getMaxChunkId()) {
				syncPlaylist.addAll(newChunk);
			} else if (chunkId < currentMinChunkId) {
				syncPlaylist.addAll(0, newChunk);
			}

			// after add new chunk to syncList, update min & max chunkId.
			ChunkCal.updateMinMaxChunkId(chunkId);

			// save chunkId to sent chunks list.
			ChunkCal.saveChunkIdToSentChunksList(chunkId);
		}

		// Update syncMLists.
		updateSyncMLists(chunkId, newChunk);
	}

	public Map<Integer, List<SyncMediaItem>> getSyncMLists() {
		return syncMLists;
	}

	/**
	 * Store a chunk in syncMLists and rebuild syncPlaylist in chunk order.
	 *
	 * @param chunkid
	 * @param newChunk
	 */
	public void updateSyncMLists(int chunkid, List<SyncMediaItem> newChunk) {
		boolean contain = syncMLists.containsKey(chunkid);
		if (contain) {
			// known chunk: only refresh the play urls.
			List<SyncMediaItem> items = syncMLists.get(chunkid);

			for (int i = 0; i < items.size(); i++) {
				SyncMediaItem temp = items.get(i);
				temp.setPlayUrl(newChunk.get(i).getPlayUrl());
			}

		} else {
			syncMLists.put(chunkid, newChunk);
		}

		if (!syncMLists.isEmpty()) {
			// Clear syncPlaylist at first, then rebuild it in chunk order
			syncPlaylist.clear();
			Object[] chunkIds = syncMLists.keySet().toArray();
			Arrays.sort(chunkIds);
			for (int i = 0; i < chunkIds.length; i++) {
				syncPlaylist.addAll(syncMLists.get(chunkIds[i]));
			}
		}
	}

	/**
	 * Get the next chunk (up to 100 items) of the copy playlist.
	 *
	 * @param start
	 *            send index for add music to other speakers
	 * @return a new sync list
	 */
	public List<SyncMediaItem> getNextSyncList(int start) {
		List<SyncMediaItem> syncList = new ArrayList<SyncMediaItem>();

		Log.i(TAG, "startIndex = " + start);

		if (start >= getSyncPlaylistCopy().size()) {
			Log.w(TAG, "getNextSyncList: startIndex >= syncPlaylist.size()");
			return syncList;
		}

		// At most 100 items. Example: start 200 with 250 items gives [200, 250), and the send
		// index becomes 250.
		int end = start + 100;
		if (end >= getSyncPlaylistCopy().size()) {
			end = getSyncPlaylistCopy().size();
		}

		Log.i(TAG, "endIndex = " + end);

		// This is a view of the copy, not a new list.
		syncList = getSyncPlaylistCopy().subList(start, end);

		IndexCal.setSendIndex(end);

		return syncList;
	}
}
