package com.oppo.swpcontrol.view.globalsearch.search;

import android.os.AsyncTask;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;

public class GlobalSearchLocal extends GlobalSearch {

	private static final String TAG = "GlobalSearchLocal";

	/**
	 * Static, so one local search runs at a time across all instances, and a new search cancels
	 * one still running.
	 */
	private static MyLocalMusicSearchTask searchTask = null;

	public GlobalSearchLocal(int searchType, String searchKey) {
		super(searchType, searchKey);
		sourceType = 2;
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

		if (searchTask != null
				&& (AsyncTask.Status.RUNNING == searchTask.getStatus())) {
			// Marks the running task as cancelled by a newer search, then interrupts it.
			searchTask.setFgCancelSearch(true);
			searchTask.cancel(true);
		}

		PlayAndSyncMusic.setForceToSync(true);
		CallBackInterface l = new CallBackInterface() {
			@Override
			public void updateData(Object data) {				
				searchTask = null;
				if (callback != null) {
					callback.updateData(data);
				}
			}
		};
		// Artist, album and song all come here; the task tells them apart by searchType.
		searchTask = new MyLocalMusicSearchTask(key, searchType, l);

		try {
			Thread.currentThread();
			// Waits 100 ms on the calling thread before starting the new task.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
	}
}
