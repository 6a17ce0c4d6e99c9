/*
 * Runs the global search over the USB library for artists, albums and songs, all through search(),
 * which starts a background MyUsbSearchTask for the current searchType. Before starting a task, it
 * stops a still-running task of the same type and forces a sync through PlayAndSyncMusic. It also
 * clears that type's slot once the new task reports. Playlist and radio stay with the base class.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import android.os.AsyncTask;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;

public class GlobalSearchUsb extends GlobalSearch {
    private static final String TAG = "GlobalSearchUsb";

    /**
     * Static, one task per search type (tab), so a new search stops the one of its own tab still
     * running; another tab's search is not stopped (a stopped task never reports back).
     */
    private static MyUsbSearchTask[] searchTask = new MyUsbSearchTask[5];

    public GlobalSearchUsb(int searchType, String searchKey) {
        super(searchType, searchKey);
        sourceType = GlobalSearchConstants.SOURCE_TYPE_USB;
    }

    @Override
    protected void searchArtist(final CallBackInterface callback) {
        search(searchKey, searchType, callback);
    }

    @Override
    protected void searchAlbum(final CallBackInterface callback) {
        search(searchKey, searchType, callback);
    }

    @Override
    protected void searchSong(final CallBackInterface callback) {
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

    /**
     * searchType indexes the static task array, so it must lie between 0 and 4, or the first
     * access throws ArrayIndexOutOfBoundsException.
     */
    private void search(String searchKey, int searchType, final CallBackInterface callback) {
        if (searchTask[searchType] != null) {
            if (AsyncTask.Status.RUNNING == searchTask[searchType].getStatus()) {
                // The old task is marked with its own cancel flag as well as cancelled through
                // AsyncTask. Tasks that are pending or finished are not touched.
                searchTask[searchType].setFgCancelSearch(true);
                searchTask[searchType].cancel(true);
            }
        }
        PlayAndSyncMusic.setForceToSync(true);
        searchTask[searchType] = new MyUsbSearchTask(searchKey, searchType, new CallBackInterface() {
            @Override
            public void updateData(Object object) {
                // Clearing the slot when the task reports lets the next search of this type skip
                // the cancel step. The result is then passed on unchanged.
                searchTask[searchType] = null;
                if (callback != null) {
                    callback.updateData(object);
                }
            }
        });

        // 等待一定的时间，使后台线程能够正常退出。
        try {
            Thread.currentThread();
            // The sleep blocks the calling thread for 100 ms between cancelling the old task and
            // starting the new one.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // THREAD_POOL_EXECUTOR lets tasks of different types run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        searchTask[searchType].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { searchKey });
    }

}
