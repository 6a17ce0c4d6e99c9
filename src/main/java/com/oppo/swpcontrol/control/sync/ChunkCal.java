/*
 * Splits the sync playlist from PlaylistSyncManager into numbered chunks of up to CHUNK_SIZE
 * items, and picks the order in which chunk ids are visited by walking outward from a start chunk.
 * All state is static and shared: the chunk count and the chunk map are worked out lazily and
 * cached until resetChunkCal clears them. Callers run resetChunkCal, set a start with setChunkId,
 * then call getNextChunkId or getNextUrlChunkId until it returns -1, recording handled ids in the
 * sent lists. The data walk and the url walk keep separate positions, step counters and direction
 * flags, so they advance independently.
 */
package com.oppo.swpcontrol.control.sync;

import android.util.Log;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChunkCal {
	private static final String TAG = "ChunkCal";
	public static final int MAX_CHUNK_SIZE = 20;
	/**
	 * Items per chunk: a 120-item playlist gives chunks 0, 1 and 2 holding 50, 50 and 20 items.
	 */
	public static final int CHUNK_SIZE = 50;
	public static final int MAX_PLAYLIST_SIZE = 100000000;
	/**
	 * Current position of the data walk; setChunkId sets it and getNextChunkId moves it one visit
	 * at a time.
	 */
	private static int mNextChunkId = 0;
	private static int mNextUrlChunkId = 0;
	/**
	 * Maps chunk index to its own copy of that slice of the playlist; null until calChunkLists
	 * builds it.
	 */
	private static Map<Integer, ArrayList<SyncMediaItem>> mMLists = null;
	/**
	 * Both sent lists start null and are created only by resetChunkCal, so it must run before an
	 * id is saved or checked.
	 */
	private static List mSentChunksList = null;
	private static List mSentUrlChunksList = null;

	/**
	 * Steps taken by each walk; a walk stops once its count reaches the chunk count.
	 */
	private static int mLoopCount = 0;
	private static int mUrlLoopCount = 0;  
	/**
	 * Walk mode: 0 alternates around the start, 1 steps left (pow(-1,1) = -1), 2 steps right
	 * (pow(-1,2) = 1).
	 */
	private static int flag1 = 0;

	/**
	 * Zero means not computed yet, so getChunkCount recomputes it.
	 */
	private static int mChunkCount = 0;
	/**
	 * -1 marks an unset bound; updateMinMaxChunkId fills both on its first call.
	 */
	private static int mMinChunkId = -1;
	private static int mMaxChunkId = -1;

	public static Map<Integer, ArrayList<SyncMediaItem>> getChunkListsMap(){
		if(calChunkLists()){
			return mMLists;
		}
		return null;
	}

	@SuppressWarnings("unused")
	public static boolean calChunkLists(){
		List<SyncMediaItem> mList = getPlayList();
		if (mList == null) {
			Log.w(TAG, "getChunkLists: PlayList is null, so return.");
			return false;
		}
		
		// A non-empty cached map is returned as it is, so a changed playlist is only split again
		// after resetChunkCal.
		if(mMLists != null && mMLists.size() != 0){
			Log.i(TAG, "calChunkLists: mAlist is NOT changed.");
			return true;
		}

		mMLists = new HashMap<Integer, ArrayList<SyncMediaItem>>();

		int listLen = mList.size();
		// The loop bounds come from getChunkCount, so a count set through setChunkCount decides
		// how many slices are taken.
		int chunkCount = getChunkCount();

		int start = 0, end = 0;
		for (int i = 0; i < chunkCount; i++) {
			start = i * CHUNK_SIZE;
			end = (i+1) * CHUNK_SIZE;
			// The last slice is clipped to the list length: with 120 items, i = 2 gives start 100
			// and end 150, clipped to 120.
			if(end >= listLen)
				end = listLen;
			List l = mList.subList(start, end);
			/**parsed list param is ArrayList<SyncMediaItem>**/			
			ArrayList<SyncMediaItem> chunkList = new ArrayList<SyncMediaItem>();
			// The items are copied into a new ArrayList, so each chunk is not a live view of the
			// playlist.
			chunkList.addAll(l);

			mMLists.put(i, chunkList);
		}


		return true;
	}

	public static int getChunkCount() {
		if (mChunkCount == 0) {
			if (getPlayList() == null) {
				Log.w(TAG, "PlayList is null, so chunkCount is 0...");
				return mChunkCount;
			}
			Log.i(TAG, "PlayList.size is: " + getPlayList().size());
			// Any size up to 50, including an empty list, gives one chunk; larger sizes round up,
			// so 120 / 50 = 2.4 gives 3.
			if (getPlayList().size() <= CHUNK_SIZE) {
				mChunkCount = 1;
			} else {
				mChunkCount = (int)Math.ceil((double) getPlayList().size() / (double) CHUNK_SIZE);
			}
		}

		return mChunkCount;
	}

	/**
	 * Overrides the lazy count; setting 0 makes the next getChunkCount recompute it from the
	 * playlist.
	 */
	public static void setChunkCount(int chunkCount) {
		mChunkCount = chunkCount;
	}

	/**
	 * Both walks start from the same chunk.
	 */
	public static void setChunkId(int chunkId) {
		mNextChunkId = chunkId;
		mNextUrlChunkId = chunkId;
	}

	public static List<SyncMediaItem> getPlayList() {
		return PlaylistSyncManager.getInstance(ApplicationManager.getInstance()).getSyncPlaylist();
	} 

	public static int getMinChunkId() {
		return mMinChunkId;
	}

	public static void setMinChunkId(int minChunkId) {
		mMinChunkId = minChunkId;
	}

	public static int getMaxChunkId() {
		return mMaxChunkId;
	}

	public static void setMaxChunkId(int maxChunkId) {
		mMaxChunkId = maxChunkId;
	}

	/**
	 * Widens the recorded range to include chunkId: after 3, 1 and 5 the range is 1 to 5.
	 */
	public static void updateMinMaxChunkId(int chunkId) {
		if (mMinChunkId == -1) {
			mMinChunkId = chunkId;
		}
		if (mMaxChunkId == -1) {
			mMaxChunkId = chunkId;
		}
		if (chunkId < mMinChunkId) {
			mMinChunkId = chunkId;
		} else if (chunkId > mMaxChunkId) {
			mMaxChunkId = chunkId;
		}
	}

	/**
	 * Returns both walks to their initial state, drops the cached map and count, starts empty sent
	 * lists and cancels any running sync.
	 */
	public static void resetChunkCal() {
		Log.i(TAG, "resetChunkCal");
		// loop count and next chunk id
		mLoopCount = 0;
		mUrlLoopCount = 0;
		mNextChunkId = 0;
		mNextUrlChunkId = 0;
		mMinChunkId = -1;
		mMaxChunkId = -1;
		flag1 = 0;
		flag2 = 0;
		
		// reset chunk map
		mMLists = null;
		// reset chunk count
		mChunkCount = 0;
		// reset sent chunks list
		mSentChunksList = new ArrayList ();
		mSentUrlChunksList = new ArrayList ();

		PlaylistSyncCenter.cancelSync();
	}

	private static int flag2 = 0;
	/**
	 * Example with 5 chunks and start 2: the steps +1, -2, +3, -4 give 3, 1, 4, 0, and the fifth
	 * call returns -1. With 4 chunks and start 0, step 2 would give -1, so the mode switches to
	 * rightward and the walk yields 1, 2, 3.
	 */
	public static int getNextChunkId() {
		int ret = -1;
		// Left side:  0 1 2 3 ... chunk count
		// Right side: chunk count,... 3 2 1 0
		int chunkCount = getChunkCount();

		if (chunkCount <= 0) {
			Log.w(TAG, "chunkCount <= 0, so return -1");
			return -1;
		}

		if (mLoopCount == 0 && mNextChunkId == chunkCount - 1) {
			// starting at the last chunk, only walk to the left
			flag1 = 1;
		}

		mLoopCount++;
		// At most chunkCount - 1 ids are returned per walk, one for each chunk other than the
		// start.
		if (mLoopCount >= chunkCount) {
			Log.w(TAG, "mLoopCount:" + mLoopCount + " > chunkCount:" + chunkCount + ", so return -1");
			return -1;
		}
		
		// NOTE: if have trouble, need to check this function first!
		if (flag1 == 0) {
			// alternate around the start chunk: +1, -2, +3, -4, ...
			ret = mNextChunkId + (int)Math.pow(-1, mLoopCount+1) * mLoopCount;					
		} else {
			// move one step in a fixed direction
			ret = mNextChunkId + (int)Math.pow(-1, flag1); 
		}

		if (ret < 0) {
			// passed the left end, from now on move only to the right
			if (flag1 == 0)
				flag1 = 2;
		
			ret = mNextChunkId + (int)Math.pow(-1, flag1);
		} else if (ret >= chunkCount) {
			// passed the right end, from now on move only to the left
			if (flag1 == 0)
				flag1 = 1;
			
			ret = mNextChunkId + (int)Math.pow(-1, flag1);
		}
		
		mNextChunkId = ret;
		Log.e(TAG, "next chunk id: " + mNextChunkId);
		return mNextChunkId;
	}

	public static List getSentChunksList() {
		return mSentChunksList;
	}

	/**
	 * Ids are stored as boxed Integers and duplicates are not filtered; isChunkSent finds them
	 * with contains.
	 */
	public static void saveChunkIdToSentChunksList(int chunkId) {
		ChunkCal.getSentChunksList().add(chunkId);
	}

	public static boolean isChunkSent(int chunkId){
		List sentlist = ChunkCal.getSentChunksList();

		if (sentlist.contains(chunkId)) {
			return true;
		}

		return false;
	}

	public static int getItemChunkId(SyncMediaItem obj) {
		Map<Integer, ArrayList<SyncMediaItem>> map = getChunkListsMap();
		if (map == null) {
			Log.w(TAG, "getItemChunkId: PlayList is null, so return -1.");
			return -1;
		}

		// Chunks are scanned in index order and items matched with isEqual, so the first matching
		// chunk wins; -1 means not found or no playlist.
		for (int i=0; i < map.size(); i++) {
			List l = map.get(i);
			if (l != null) {
				for (int j=0; j<l.size(); j++) {
					if (((SyncMediaItem) l.get(j)).isEqual(obj)) {
						Log.i(TAG, "getItemChunkId: chunkId is: " + i);
						return i;
					}
				}
			}
		}

		Log.w(TAG, "getItemChunkId: cannot find item, so return -1.");
		return -1;
	}

	/**
	 * Same search as the SyncMediaItem overload, but takes a MediaItem to compare against.
	 */
	public static int getItemChunkId(MediaItem obj) {
		Map<Integer, ArrayList<SyncMediaItem>> map = getChunkListsMap();

		if (map == null) {
			Log.w(TAG, "getItemChunkId: PlayList is null, so return -1.");
			return -1;
		}

		for (int i=0; i < map.size(); i++) {
			List l = map.get(i);
			if (l != null) {
				for (int j=0; j<l.size(); j++) {
					if (((SyncMediaItem) l.get(j)).isEqual(obj)) {
						Log.i(TAG, "getItemChunkId: chunkId is: " + i);
						return i;
					}
				}
			}
		}

		Log.w(TAG, "getItemChunkId: cannot find item, so return -1.");
		return -1;
	}

	/**
	 * Searches the sync playlist in order; entries that are not SyncMediaItem are skipped, and the
	 * first isEqual match gives the index.
	 */
	public static int getItemIndex(SyncMediaItem obj) {
		List l = getPlayList();

		if (l == null) {
			Log.w(TAG, "getItemIndex: PlayList is null, so return -1.");
			return -1;
		}

		for (int index=0; index<l.size(); index++) {
			if (l.get(index) instanceof SyncMediaItem) {
				if (((SyncMediaItem)l.get(index)).isEqual(obj)) {
					return index;
				}
			}
		}

		Log.w(TAG, "getItemIndex: Can not find item index, so return -1.");
		return -1;
	}
	
	/**
	 * Same search as above over a list the caller supplies instead of the sync playlist.
	 */
	public static int getItemIndex(SyncMediaItem obj, List l) {

		if (l == null) {
			Log.w(TAG, "getItemIndex: PlayList is null, so return -1.");
			return -1;
		}

		for (int index=0; index<l.size(); index++) {
			if (l.get(index) instanceof SyncMediaItem) {
				if (((SyncMediaItem)l.get(index)).isEqual(obj)) {
					return index;
				}
			}
		}

		Log.w(TAG, "getItemIndex: Can not find item index, so return -1.");
		return -1;
	}
	
	/**
	 * Matches on an exact, case-sensitive equals of the item id; unlike the other lookups it
	 * returns -1 without logging.
	 */
	public static int getItemIndexById(String id) {
		List l = getPlayList();

		if (l == null) {
			Log.w(TAG, "getItemIndex: PlayList is null, so return -1.");
			return -1;
		}

		for (int index=0; index<l.size(); index++) {
			if (l.get(index) instanceof SyncMediaItem) {
				if (((SyncMediaItem)l.get(index)).getId().equals(id)) {
					return index;
				}
			}
		}

		return -1;
	}
	
	/**
	 * Returns the current position of the data walk without advancing it.
	 */
	public static int getChunkId() {
		return mNextChunkId;
	}
	
	/**
	 * Same stepping rules as getNextChunkId, driven by mUrlLoopCount, mNextUrlChunkId and flag2.
	 */
	public static int getNextUrlChunkId() {
		int ret = -1;
		// Left side:  0 1 2 3 ... chunk count
		// Right side: chunk count,... 3 2 1 0
		int chunkCount = getChunkCount();
		
		if (chunkCount <= 0) {
			Log.w(TAG, "chunkCount <= 0, so return -1");
			return -1;
		}
		
		// Starting at the last chunk leaves nothing to the right, so the walk goes left from the
		// first step.
		if (mUrlLoopCount == 0 && mNextUrlChunkId == chunkCount - 1) {
			// starting at the last chunk, only walk to the left
			flag2 = 1;
		}
		
		mUrlLoopCount++;
		if (mUrlLoopCount >= chunkCount) {
			Log.w(TAG, "mUrlLoopCount:" + mUrlLoopCount + " > chunkCount:" + chunkCount + ", so return -1");
			return -1;
		}
		
		// NOTE: if have trouble, need to check this function first!
		if (flag2 == 0) {
			// alternate around the start chunk: +1, -2, +3, -4, ...
			ret = mNextUrlChunkId + (int)Math.pow(-1, mUrlLoopCount+1) * mUrlLoopCount;					
		} else {
			// move one step in a fixed direction
			ret = mNextUrlChunkId + (int)Math.pow(-1, flag2); 
		}
		
		if (ret < 0) {
			// passed the left end, from now on move only to the right
			if (flag2 == 0)
				flag2 = 2;
			
			ret = mNextUrlChunkId + (int)Math.pow(-1, flag2);
		} else if (ret >= chunkCount) {
			// passed the right end, from now on move only to the left
			if (flag2 == 0)
				flag2 = 1;
			
			ret = mNextUrlChunkId + (int)Math.pow(-1, flag2);
		}
		
		mNextUrlChunkId = ret;
		Log.e(TAG, "next url chunk id: " + mNextUrlChunkId);
		return mNextUrlChunkId;
	}
	
	public static int getUrlChunkId() {
		return mNextUrlChunkId;
	}
	
	public static List getSentUrlChunksList() {
		return mSentUrlChunksList;
	}
	
	public static void saveUrlChunkIdToSentChunksList(int chunkId) {
		ChunkCal.getSentUrlChunksList().add(chunkId);
	}
	
	public static boolean isUrlChunkSent(int chunkId){
		List sentlist = ChunkCal.getSentUrlChunksList();

		if (sentlist.contains(chunkId)) {
			return true;
		}

		return false;
	}
}
