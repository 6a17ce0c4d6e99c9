/*
 * Searches the locally scanned media held by DmsMediaScanner on an AsyncTask background thread.
 * Artist and album names come from the keys of its artist and album maps; songs come from its
 * music list. doInBackground picks the scan by searchType. Each scan lowercases every entry name
 * and keeps the entries that OppoPinYinSpec.SearchChineseByChar accepts against the lowercased
 * query. onPostExecute then hands the result to the callback on the UI thread. AsyncTask
 * cancellation and the fgCancelSearch flag both stop the scan and suppress the callback.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import android.os.AsyncTask;
import android.util.Log;

import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.util.OppoPinYinSpec;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyLocalMusicSearchTask extends AsyncTask<String, Integer, String> {
    private String TAG = "MyLocalMusicSearchTask";

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order.
     */
    private List resultList = null;

    /**
     * A second cancel signal alongside AsyncTask.cancel. It is checked before each entry of a scan
     * and again before the callback in onPostExecute.
     */
    private boolean fgCancelSearch;
    private String searchstr;
    /**
     * Values other than 0, 1 and 2 select no scan, leaving resultList null, so the callback then
     * receives null.
     */
    private int searchType = -1;
    private CallBackInterface callback = null;

    public MyLocalMusicSearchTask(String searchstr, int searchType, CallBackInterface callback) {
        Log.i(TAG, "<MyLocalMusicSearchTask> (" + searchstr + ", " + searchType + ")");

        this.searchstr = searchstr;

        fgCancelSearch = false;
        this.searchType = searchType;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... arg0) {
        Log.i(TAG, "<doInBackground> start");

        // 0: artist, 1: album, 2: song
        switch (searchType) {
        case 0:
            resultList = getArtistList();
            break;
        case 1:
            resultList = getAlbumList();
            break;
        case 2:
            resultList = getMusicList();
            break;
        }

        // The return value is unused; results travel through resultList instead.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A cancelled task reports nothing, so the caller's callback is never called for it.
        if (isCancelled()) {
            return;
        }

        // With the flag set, the callback is skipped even if the scan had already finished.
        if (!fgCancelSearch) {
            if (callback != null) {
                callback.updateData(resultList);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public boolean isFgCancelSearch() {
        return fgCancelSearch;
    }

    public void setFgCancelSearch(boolean fgCancelSearch) {
        this.fgCancelSearch = fgCancelSearch;
    }

    private List getMusicList() {
        Log.i(TAG, "<getMusicList> start");

        List list = null;

        List mMusicList = DmsMediaScanner.musicList;
        // An empty but non-null music list is not returned early. With a non-empty query it gives
        // an empty result; only a null list returns null here.
        if (mMusicList == null || mMusicList.isEmpty()) {
            Log.i(TAG, "<getMusicList> the mLocalDlnaMusicList is null,can't search anything");
            if (mMusicList == null) {
                return list;
            }
        }

        // Null means no search was done (no list, empty query or cancelled); an empty list means
        // the search ran and nothing matched.
        if (null == searchstr || 0 == searchstr.length()) {
            return list;
        }

        list = new ArrayList();

        // The shared DmsMediaScanner.musicList is read directly, while the artist and album scans
        // copy the map keys first.
        for (int i = 0; i < mMusicList.size(); i++) {
            if (fgCancelSearch) {
                return null;
            }

            if (isCancelled()) {
                return null;
            }

            // Entries that are neither LocalDlnaMediaItem nor String leave name null, and that
            // null is still passed to the matcher.
            String name = null;
            if (mMusicList.get(i) instanceof LocalDlnaMediaItem) {
                name = ((LocalDlnaMediaItem) mMusicList.get(i)).getName().toLowerCase(Locale.getDefault());
            } else if (mMusicList.get(i) instanceof String) {
                name = ((String) mMusicList.get(i)).toLowerCase(Locale.getDefault());
            }
            // String.toLowerCase() uses the default locale, the same as the names, so case does
            // not affect the test. The query is lowercased again for every entry.
            if (OppoPinYinSpec.SearchChineseByChar(name, searchstr.toLowerCase())) {
                list.add(mMusicList.get(i));
            }
        }

        return list;
    }

    private List getArtistList() {
        Log.i(TAG, "<getArtistList> start");

        List list = null;

        // Copying the key set gives an indexable snapshot taken when the scan starts, in the map's
        // key iteration order.
        List mArtistList = new ArrayList(DmsMediaScanner.artistMap.keySet());
        // Unlike getMusicList, an empty key set does not return early; the loop runs zero times,
        // giving an empty list for a non-empty query.
        if (mArtistList.isEmpty()) {
            Log.i(TAG, "<getArtistList> the mLocalDlnaArtistList is null,can't search anything");
        }

        if (null == searchstr || 0 == searchstr.length()) {
            return list;
        }

        list = new ArrayList();

        for (int i = 0; i < mArtistList.size(); i++) {
            // Checked before each entry, so a cancel stops the scan within one element and
            // discards partial matches by returning null.
            if (fgCancelSearch) {
                return null;
            }

            if (isCancelled()) {
                return null;
            }

            String name = null;
            if (mArtistList.get(i) instanceof LocalDlnaMediaItem) {
                name = ((LocalDlnaMediaItem) mArtistList.get(i)).getName().toLowerCase(Locale.getDefault());
            } else if (mArtistList.get(i) instanceof String) {
                name = ((String) mArtistList.get(i)).toLowerCase(Locale.getDefault());
            }
            if (OppoPinYinSpec.SearchChineseByChar(name, searchstr.toLowerCase())) {
                list.add(mArtistList.get(i));
            }

        }

        return list;
    }

    private List getAlbumList() {
        Log.i(TAG, "<getAlbumList> start");

        List list = null;

        // The same snapshot, cancel checks and matching as the artist scan, over the album map's
        // keys.
        List mAlbumList = new ArrayList(DmsMediaScanner.albumMap.keySet());
        if (mAlbumList.isEmpty()) {
            Log.i(TAG, "<getAlbumList> the mLocalDlnaAlbumList is null,can't search anything");
        }

        if (null == searchstr || 0 == searchstr.length()) {
            return list;
        }

        list = new ArrayList();

        for (int i = 0; i < mAlbumList.size(); i++) {
            if (fgCancelSearch) {
                return null;
            }

            if (isCancelled()) {
                return null;
            }

            String name = null;
            if (mAlbumList.get(i) instanceof LocalDlnaMediaItem) {
                name = ((LocalDlnaMediaItem) mAlbumList.get(i)).getName().toLowerCase(Locale.getDefault());
            } else if (mAlbumList.get(i) instanceof String) {
                name = ((String) mAlbumList.get(i)).toLowerCase(Locale.getDefault());
            }
            // A match adds the original key, not its lowercased name, so callers get the album key
            // as stored in the map.
            if (OppoPinYinSpec.SearchChineseByChar(name, searchstr.toLowerCase())) {
                list.add(mAlbumList.get(i));
            }

        }

        return list;
    }

}
