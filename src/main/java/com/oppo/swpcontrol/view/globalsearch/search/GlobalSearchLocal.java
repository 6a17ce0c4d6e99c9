/*
 * Runs the local music search for artists, albums and songs as a MyLocalMusicSearchTask on the
 * AsyncTask thread pool; playlists and radio fall back to the base class's null answer. search
 * first cancels a task of the same kind that is still running and turns on forced sync in
 * PlayAndSyncMusic. It then wraps the callback so the slot is cleared before results are
 * forwarded, pauses 100 ms and starts the new task.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import android.os.AsyncTask;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;

public class GlobalSearchLocal extends GlobalSearch {

	private static final String TAG = "GlobalSearchLocal";

	/**
	 * Static, one task per search type (tab), so a new search cancels the one of its own tab still
	 * running; a search of another tab is not cancelled (a cancelled task never reports back, and
	 * its tab would stay loading).
	 */
	private static MyLocalMusicSearchTask[] searchTask = new MyLocalMusicSearchTask[5];

	public GlobalSearchLocal(int searchType, String searchKey) {
		super(searchType, searchKey);
		sourceType = GlobalSearchConstants.SOURCE_TYPE_LOCAL;
	}

	@Override
	protected void searchArtist(CallBackInterface callback) {
		search(searchKey, searchType, callback);
	}

	@Override
	protected void searchAlbum(CallBackInterface callback) {
		search(searchKey, searchType, callback);
	}

	@Override
	protected void searchSong(CallBackInterface callback) {
		search(searchKey, searchType, callback);
	}

	@Override
	protected void searchPlaylist(CallBackInterface callback) {
	    super.searchPlaylist(callback);
	}

	@Override
	protected void searchRadio(CallBackInterface callback) {
	    super.searchRadio(callback);
	}

	private void search(String key, final int searchType,
			final CallBackInterface callback) {

		if (searchTask[searchType] != null
				&& (AsyncTask.Status.RUNNING == searchTask[searchType].getStatus())) {
			// The task's cancel flag is set before cancel(true) interrupts it.
			searchTask[searchType].setFgCancelSearch(true);
			searchTask[searchType].cancel(true);
		}

		PlayAndSyncMusic.setForceToSync(true);
		CallBackInterface l = new CallBackInterface() {
			@Override
			public void updateData(Object data) {				
				// The slot is freed when the task reports, before the caller's callback runs.
				searchTask[searchType] = null;
				if (callback != null) {
					callback.updateData(data);
				}
			}
		};
		searchTask[searchType] = new MyLocalMusicSearchTask(key, searchType, l);

		// The calling thread pauses for 100 ms before the task starts. An interruption only prints
		// a stack trace, and the task is still started.
		try {
			Thread.currentThread();
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		searchTask[searchType].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
	}
}
