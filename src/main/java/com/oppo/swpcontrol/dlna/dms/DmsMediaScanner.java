/*
 * Builds the local music library from the Android MediaStore and hands it to the DMS. A singleton
 * starts a ScanMediaThread that queries the external audio table and filters rows by size and file
 * extension into musicList. It then calls mediaScanDone, which sorts the list, groups it into the
 * static artist and album maps and pushes each item to SwpDmsService. These results live in public
 * static fields shared with other classes and are rebuilt on every scan. A ContentObserver on the
 * audio URI starts a new scan 500 ms after the latest change. folderScan and fileScan instead ask
 * the system media scanner to index files.
 */
package com.oppo.swpcontrol.dlna.dms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.IMediaScanListener;
import com.oppo.swpcontrol.dlna.util.ParseUtil;
import com.oppo.swpcontrol.util.AppInfoManager;
import com.oppo.swpcontrol.util.ObserverUpdateUtil;
import com.oppo.swpcontrol.util.SortList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class DmsMediaScanner implements IMediaScanListener {
    private static final String TAG = "DmsMediaScanner";
    /**
     * For audio
     */
    public static final int AUDIO_TYPE = 0;

    public static final String AUDIO_DISPLAYHNAME = "_display_name";
    public static final String AUDIO_TITLE = "title";
    public static final String AUDIO_ARTIST = "artist";
    public static final String AUDIO_ALBUM = "album";
    public static final String AUDIO_ALBUM_ID = "album_id";
    public static final String AUDIO_DURATION = "duration";
    public static final String AUDIO_YEAR = "year";
    public static final String AUDIO_SIZE = "_size";
    public static final String AUDIO_MIME_TYPE = "mime_type";
    public static final String AUDIO_PATH = "_data";
    public static final String AUDIO_TRACK = "track";

    /**
     * Projection for the MediaStore query. Column order does not matter, since scanMusic looks
     * each index up by name.
     */
    public static final String[] AUDIO_COLUMN_STRS = new String[] { AUDIO_DISPLAYHNAME, AUDIO_TITLE,
            AUDIO_ARTIST, AUDIO_ALBUM, AUDIO_ALBUM_ID, AUDIO_DURATION, AUDIO_YEAR, AUDIO_SIZE,
            AUDIO_MIME_TYPE, AUDIO_PATH, AUDIO_TRACK };

    /**
     * Filled by the scan thread row by row and read by getAlbumIdByMusicId and mediaScanDone.
     */
    public static List<LocalDlnaMediaItem> musicList;
    public static List<String> artistNameList = new ArrayList<String>();
    public static List<String> albumNameList = new ArrayList<String>();
    /**
     * Album-artist name to that artist's sorted songs, rebuilt by sortMediaItems after
     * startScanThread clears it.
     */
    public static Map<String, List<LocalDlnaMediaItem>> artistMap;
    public static Map<String, List<LocalDlnaMediaItem>> albumMap;
    /**
     * Album name to a comma-separated list of the distinct track artists on that album.
     */
    public static Map<String, String> albumArtistMap;
    /**
     * Artist to album to songs. It is replaced as a whole at the end of sortMediaItems rather than
     * cleared.
     */
    public static Map<String, Map<String, List<LocalDlnaMediaItem>>> artistAlbumMap;
    /**
     * Snapshot of the sorted musicList. An item's position here is the index passed to
     * SwpDmsService.setDMSItem.
     */
    public static LocalDlnaMediaItem[] aLocalMediaItems;

    /**
     * These three maps are replaced only by initData and resetUriData. startScanThread does not
     * clear them.
     */
    public static Map<String, String> aritstUriMap;
    public static Map<String, String> albumUriMap;
    
    public static Map<String, String> directOnlineUriMap;

    public static final int SORT_ITEMS_DONE = 1;

    private UriObserver mObserver = null;
    private Handler mObserverHandler = null;
    private ObserverUpdateUtil mObserverUpdateUtil = null;
    
    /**
     * For extra action.
     */
    private static boolean isFirstScan = true;

    /**
     * ScanMedia thread.
     */
    private ScanMediaThread mediaThread;
    
    private Context mContext;

    /**
     * interface functions.
     */
    public interface ICancelScanMedia {
        public boolean ifCancel();
    }
    
    /**
     * Singleton method
     */
    private static DmsMediaScanner mInstance;

    private DmsMediaScanner(Context context) {
        this.mContext = context;
        initData();
    }

    /**
     * The first caller's Context is kept for the life of the singleton. Later contexts are
     * ignored.
     */
    public static synchronized DmsMediaScanner getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new DmsMediaScanner(context);
        }
        return mInstance;
    }
    
    /**
     * Builds fresh collections and registers the MediaStore observer, so constructing the
     * singleton already starts watching for audio changes.
     */
    private void initData(){
        musicList = new ArrayList<LocalDlnaMediaItem>();
        artistNameList = new ArrayList<String>();
        albumNameList = new ArrayList<String>();
        artistMap = new HashMap<String, List<LocalDlnaMediaItem>>();
        albumMap = new HashMap<String, List<LocalDlnaMediaItem>>();
        artistAlbumMap = new HashMap<String, Map<String, List<LocalDlnaMediaItem>>>();
        albumArtistMap = new HashMap<String, String>();
        aritstUriMap = new HashMap<String, String>();
        albumUriMap = new HashMap<String, String>();
        directOnlineUriMap = new HashMap<String, String>();
        if (mObserverUpdateUtil == null){
            mObserverUpdateUtil = new ObserverUpdateUtil(TAG);
        }
        registerMediaStoreObserver();
    }
    
    public ObserverUpdateUtil getObserverUpdateUtil(){
        return mObserverUpdateUtil;
    }
    
    public static void resetUriData(){
        aritstUriMap = new HashMap<String, String>();
        albumUriMap = new HashMap<String, String>();
        directOnlineUriMap = new HashMap<String, String>();
    }
    
    /**
     * new Handler() binds to the calling thread's Looper. The first call must therefore come from
     * a thread that has one, such as the main thread. onChange is then delivered there.
     */
    private void registerMediaStoreObserver(){
        if(mObserver == null) {
            if (mObserverHandler == null) {
                mObserverHandler = new Handler();
            }
            mObserver = new UriObserver(mObserverHandler);
            Log.d(TAG, "registerContentObserver");
            // notifyForDescendants is false, so only notifications for this exact audio URI reach
            // the observer.
            mContext.getContentResolver().registerContentObserver(
              MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false, mObserver);
        }
    }
    
    /**
     * Clearing mObserver lets the next registerMediaStoreObserver create and register a new
     * observer.
     */
    private void unRegisterMediaStoreObserver(){
        if(mObserver != null) {
            Log.d(TAG, "unRegisterContentObserver");
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    /**
     * Scan file under the directory.<br>
     * 
     * @param path
     *            --- Directory to scan.
     */
    public void folderScan(String path) {
        // Recurses through subdirectories depth-first. Each file with an accepted audio extension
        // is handed to fileScan. A path that is not a directory, or an unreadable one whose
        // listFiles returns null, is ignored.
        File f = new File(path);
        File fList[] = null;
        if (f.isDirectory()) {
            fList = f.listFiles();
            if (fList == null) {
                return;
            }
            for (int i = 0; i < fList.length; i++) {
                File tf = fList[i];
                if (tf.isFile()) {
                    if (!checkExtentionIlegal(tf.getName())) {
                        fileScan(tf.getAbsolutePath());
                    }
                } else {
                    String tfName = tf.getName();
                    // Hidden directories and any directory named android or dcim, in any letter
                    // case, are not descended into.
                    if (tfName.startsWith(".") || tfName.equalsIgnoreCase("android")
                            || tfName.equalsIgnoreCase("dcim")) {
                        continue;
                    } else {
                        folderScan(tf.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Scan a file.<br>
     * 
     * @param path
     *            -- File path to scan.
     */
    public void fileScan(String path) {
        // Asks the system media scanner, through the standard scan-file broadcast, to index this
        // one file. Nothing here waits for the result.
        Uri data = Uri.parse("file://" + path);
        Log.d(TAG, "file:" + path);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * Start a thread to scan media database. In the thread the application scan
     * through media database and get all the info can be got, and set them to
     * DLNA service.
     * 
     * @return success: true, fail: false.
     */
    public synchronized boolean startScanThread() {
        // Returns false without doing anything while a scan thread is alive, so overlapping
        // requests collapse into the running scan.
        Log.i(TAG, "Start music scan thread.");
        if (mediaThread != null && mediaThread.isAlive()) {
            return false;
        }

        // stopScanThread also unregisters the observer, which is why registerMediaStoreObserver is
        // called again after the new thread starts. The collections are cleared before the thread
        // starts, so the new scan begins from empty lists.
        stopScanThread();
        musicList.clear();
        artistMap.clear();
        artistNameList.clear();
        albumNameList.clear();
        albumMap.clear();
        artistAlbumMap.clear();
        albumArtistMap.clear();
        mediaThread = new ScanMediaThread(this);
        mediaThread.start();
        registerMediaStoreObserver();

        return true;
    }

    /**
     * A thread to scan music.
     */
    public class ScanMediaThread extends Thread implements ICancelScanMedia {
        /**
         * Set by exit() from another thread and polled by the scan loop once per cursor row.
         */
        boolean exitFlag = false;
        IMediaScanListener mListener;

        public ScanMediaThread(IMediaScanListener mediaScanListener) {
            mListener = mediaScanListener;
        }

        public void exit() {
            exitFlag = true;
        }

        /**
         * Any exception from scanMusic is logged here and ends the thread. mediaScanDone is then
         * not called for that scan.
         */
        @Override
        public void run() {
            Cursor couser = null;

            try {
                couser = scanMusic(mListener, this);
                Log.d(TAG, "scanMusic success: true");
            } catch (Exception e) {
                Log.d(TAG, "scanMusic success: false, close cursor");
                if (couser != null) {
                    couser.close();
                }
                e.printStackTrace();
            }

            super.run();
        }

        @Override
        public boolean ifCancel() {
            return exitFlag;
        }
    }

    /**
     * Exit the scan thread. This method just set tag as true, and wait for
     * thread return by itself. Use isThreadOver() method to confirm that the
     * scan thread is over.
     */
    public synchronized void stopScanThread() {
        // Does not wait: the old thread keeps running until it next checks its flag. Dropping the
        // reference lets startScanThread create a new one right away.
        if (mediaThread != null) {
            if (mediaThread.isAlive()) {
                mediaThread.exit();
            }
            mediaThread = null;
        }
        unRegisterMediaStoreObserver();
    }

    /**
     * Return the state of the scan thread.
     * 
     * @return True ---thread has exit; False --- thread still running.
     */
    public synchronized boolean isThreadOver(){
        // True when no thread is held or the held thread has finished.
        if (mediaThread == null){
            return true;
        }
        else if (mediaThread.isAlive()){
              return false;
        }
        else{
            return true;
        }
    }

    /**
     * Scan music form MediaStore. When calling this method, the thread have
     * already created, so do not create a new thread in this method. And in the
     * loop to determine whether scanning canceled in the loop,then return. This
     * loop can be break when finished scanning and call mediaScanDone to done
     * scanning.
     * 
     * @param listener
     * @param cancler
     * @return Cursor to music.
     * @throws Exception
     *             If error occur.
     */
    private Cursor scanMusic(IMediaScanListener listener, ICancelScanMedia cancler)
            throws Exception {
        // Runs on the scan thread. mediaScanDone is called only when all rows were read or the
        // table is empty. A null cursor or a cancellation returns without it. The returned cursor
        // is always already closed, or null.
        Log.d(TAG, "Start ScanMusic");
        LocalDlnaMediaItem aItem;

        // Rows come sorted by title. This order is replaced later by SortList in mediaScanDone.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            AUDIO_COLUMN_STRS,
            null, null,MediaStore.Audio.Media.TITLE);

        if (cursor == null) {
            Log.e(TAG, "cursor == null, abort scanning");
            return cursor;
        }

        try {

        Log.i(TAG, "cursor.getCount() ="+cursor.getCount());

        // An empty table still counts as a finished scan, so listeners and the DMS start-up run
        // with an empty list.
        if (cursor.getCount() == 0) {
            cursor.close();
            listener.mediaScanDone(mContext, 0);
            return cursor;
        }

        // getColumnIndexOrThrow throws if a column is absent. The outer catch then closes the
        // cursor and rethrows.
        int n_DISPLAYHNAME = cursor.getColumnIndexOrThrow(AUDIO_DISPLAYHNAME);
        int n_FILENAME = cursor.getColumnIndexOrThrow(AUDIO_TITLE);
        int n_ARTIST = cursor.getColumnIndexOrThrow(AUDIO_ARTIST);
        int n_ALBUM = cursor.getColumnIndexOrThrow(AUDIO_ALBUM);
        int n_ALBUM_ID = cursor.getColumnIndexOrThrow(AUDIO_ALBUM_ID);
        int n_DURATION = cursor.getColumnIndexOrThrow(AUDIO_DURATION);
        int n_YEAR = cursor.getColumnIndexOrThrow(AUDIO_YEAR);
        int n_SIZE = cursor.getColumnIndexOrThrow(AUDIO_SIZE);
        int n_MIME_TYPE = cursor.getColumnIndexOrThrow(AUDIO_MIME_TYPE);
        int n_PATH = cursor.getColumnIndexOrThrow(AUDIO_PATH);
        int n_TRACK = cursor.getColumnIndexOrThrow(AUDIO_TRACK);

        if (cursor.moveToFirst()) {
            do {
                // Cancellation leaves musicList partly filled and skips mediaScanDone.
                if (cancler.ifCancel()) { // Determine whether to cancel the
                                          // scanning
                    Log.w(TAG, "Cancel scanning...");
                    cursor.close();
                    return cursor;
                }

                String displayName = cursor.getString(n_DISPLAYHNAME);
                String fileName = cursor.getString(n_FILENAME);
                String artist = cursor.getString(n_ARTIST);
                String album = cursor.getString(n_ALBUM);
                long albumId = cursor.getLong(n_ALBUM_ID);
                String duration = cursor.getString(n_DURATION);
                String year = cursor.getString(n_YEAR);
                String mimeType = cursor.getString(n_MIME_TYPE);
                String path = cursor.getString(n_PATH);
                String size = cursor.getString(n_SIZE);
                Log.w(TAG, "path: " + path + "\ndisplayName = " + displayName
                        + "\nsize = " + size + "\n");
                // Items without a size are skipped; too small ones are dropped.
                if (size != null) {
                    // A size that does not parse as a number is only logged, and the row is still
                    // kept. A parsed size at or under the minimum skips the row.
                    try {
                        if (checkSizeIlegal(Long.parseLong(size))) {
                            continue;
                        }
                    } catch(Exception e) {
                        Log.w(TAG, "size is: " + size);
                        e.printStackTrace();
                    }
                    // Track defaults to 0 and otherwise comes from the track column.
                    int track = 0;
                    if (n_TRACK != -1) {
                        track = cursor.getInt(n_TRACK);
                    }

                    // The extension test uses the display name, not the stored path.
                    if (checkLegal(displayName)) {
                        aItem = new LocalDlnaMediaItem(mContext, displayName, fileName, artist, album,albumId, duration,
                                year, size, mimeType, path, track);
                        musicList.add(aItem);
                    }
                }

            } while (cursor.moveToNext());
        }

        // Reached only after the last row. The result code 0 tells mediaScanDone to publish the
        // list.
        cursor.close();
        listener.mediaScanDone(mContext,0);
        return cursor;
        } catch (Exception e) {
            cursor.close();
            throw e;
        }
    }

    private boolean checkLegal(String Filename) {
        if (this.checkExtentionIlegal(Filename))
            return false;
        else
            return true;
    }

    /**
     * An empty extension is rejected. Otherwise the lowercased extension is searched for as a
     * substring of the accepted list, not compared entry by entry. For example, ".FLAC" becomes
     * ".flac" and is accepted.
     */
    private boolean checkExtentionIlegal(String Filename) {
        String extention = ParseUtil.getExtention(Filename);
        if (extention.equals(""))
            return true;

        if (!".aac;.mp2;.mp3;.m4a;.ogg;.wav;.pcm;.lpcm;.wma;.flac;.ape;.aif;.aiff;.aifc;.dsf;.dff;"
                .contains(extention.toLowerCase()))
            return true;
        else
            return false;

    }

    @Override
    public void mediaScanDone(Context context, int result) {
        // Only result 0 is handled. Any other value leaves the library and the DMS untouched.
        if (result == 0) {
            Log.i(TAG, musicList.size() + " audio found...");
            if (musicList.size() > 0) {
                // Sorts musicList in place before grouping, so the array indexes below follow the
                // sorted order.
                SortList.sortList(musicList, 1);
                sortMediaItems(musicList);
                // Each item is passed to the DMS together with its index.
                aLocalMediaItems = musicList.toArray(new LocalDlnaMediaItem[musicList.size()]);
                for (int i = 0; i < aLocalMediaItems.length; i++) {
                    Log.d(TAG, "SwpDmsService.setDMSItem");
                    SwpDmsService.setDMSItem(aLocalMediaItems[i], i);
                }
                Log.d(TAG, "aLocalMediaItems.length: " + aLocalMediaItems.length);
            } else {
                Log.w(TAG,
                        "No songs are scanned out, stop starting DMS and return.");
            }
            // The first completed scan starts the DMS service through an explicit intent limited
            // to this package. Later scans refresh its file list and notify ObserverUpdateUtil
            // listeners.
            if (isFirstScan) {
                Intent intent = new Intent();
                intent.setAction("com.oppo.swpcontrol.dlna.start_dms_service");
                intent.setPackage(context.getPackageName());
                context.startService(intent);
                isFirstScan = false;
            } else {
                SwpDmsService.updateDMSFileList();
                mObserverUpdateUtil.notifyUpdate();
            }

        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "BroadcastReceiver Action: " + intent.getAction());

        }
    };

    /**
     * Sort items in the list
     * 
     * @param list
     */
    public static void sortMediaItems(List<LocalDlnaMediaItem> list) {
        // Static, and writes the shared static collections. artistMap and albumMap are not cleared
        // here, so callers clear them first, as startScanThread does. Each name appears once in
        // the name lists, in first-seen order until they are sorted below.
        Log.i(TAG, "Start sortMediaItems");
        artistNameList.clear();
        albumNameList.clear();
        Map<String, List<LocalDlnaMediaItem>> collectArtistMap = new HashMap<String, List<LocalDlnaMediaItem>>();
        Map<String, List<LocalDlnaMediaItem>> collectAlbumMap = new HashMap<String, List<LocalDlnaMediaItem>>();
        String artistName;
        String albumName;
        List<LocalDlnaMediaItem> artistSongList;
        List<LocalDlnaMediaItem> albumSongList;
        // A song is grouped under its album-artist name and separately under its album name, so
        // each item is placed in exactly one artist group and one album group.
        for (LocalDlnaMediaItem item : list) {
            // Collect items by artist name.
            artistName = item.getAlbumArtistName();
            if (collectArtistMap.containsKey(artistName)) {
                collectArtistMap.get(artistName).add(item);
            } else {
                artistSongList = new ArrayList<LocalDlnaMediaItem>();
                artistSongList.add(item);
                collectArtistMap.put(artistName, artistSongList);
                artistNameList.add(artistName);
            }

            // Collect items by album name.
            albumName = item.getAlbumName();
            if (collectAlbumMap.containsKey(albumName)) {
                collectAlbumMap.get(albumName).add(item);
            } else {
                albumSongList = new ArrayList<LocalDlnaMediaItem>();
                albumSongList.add(item);
                collectAlbumMap.put(albumName, albumSongList);
                albumNameList.add(albumName);
            }
        }
        // Sort items in the list.
        for (String artist : artistNameList) {
            SortList.sortList(collectArtistMap.get(artist), 4);
        }
        for (String album : albumNameList) {
            SortList.sortList(collectAlbumMap.get(album), 4);
        }
        // Sort artist and album string list, in order to get artist and album lists first. They associates by String name.
        SortList.sortStringList(artistNameList);
        SortList.sortStringList(albumNameList);

        // ArtistMap put data in order by sorted artistNameList.
        for (String artistName0 : artistNameList) {
            Log.e(TAG, "artistName: " + artistName0);
            artistMap.put(artistName0, collectArtistMap.get(artistName0));
        }
        // AlbumMap put data in order by sorted albumNameList.
        for (String albumName0 : albumNameList) {
            Log.e(TAG, "albumName: " + albumName0);
            albumSongList = collectAlbumMap.get(albumName0);
            albumMap.put(albumName0, albumSongList);
            // Get all belonging artists of the album.
            String artist = "";
            for (LocalDlnaMediaItem item : albumSongList) {
                if (!artist.contains(item.getArtist())) {
                    if (artist.length() > 0) {
                        artist += ", ";
                    }
                    artist += item.getArtist();
                }
            }
            albumArtistMap.put(albumName0, artist);
        }

        // Collect albums of each artist by TreeMap.
        Map<String, Map<String, List<LocalDlnaMediaItem>>> tempArtistAlbumMap = new TreeMap<String, Map<String, List<LocalDlnaMediaItem>>>();
        List<String> artistNames = artistNameList;
        for (int i=0;i<artistNames.size();i++) {
            artistName = artistNames.get(i);
            TreeMap<String, List<LocalDlnaMediaItem>> albumSongMap = new TreeMap<String, List<LocalDlnaMediaItem>>();
            // Regroups this artist's songs by album name in a TreeMap, then passes it through
            // SortList.sortMapByKey.
            for (LocalDlnaMediaItem item: artistMap.get(artistName)) {
                if (albumSongMap.containsKey(item.getAlbumName())) {
                    albumSongMap.get(item.getAlbumName()).add(item);
                } else {
                    List<LocalDlnaMediaItem> songList = new ArrayList<LocalDlnaMediaItem>();
                    songList.add(item);
                    albumSongMap.put(item.getAlbumName(), songList);
                }
            }
            tempArtistAlbumMap.put(artistName, SortList.sortMapByKey(albumSongMap));
        }
        artistAlbumMap = tempArtistAlbumMap;
        Log.i(TAG, "sortMediaItems done");
    }

    /**
     * Returns the server of the first AppInfo whose app ID occurs anywhere in the music ID,
     * ignoring case. A null ID or no match gives an empty string.
     */
    public static String getServerIpByMusicId(String musicId) {
        if (musicId == null) {
            return "";
        }
        List<AppInfoManager.AppInfo> tmpList = AppInfoManager.getAppInfoList();
        for (AppInfoManager.AppInfo item : tmpList) {
            if (musicId.toLowerCase().contains(item.getAppId().toLowerCase())) {
                return item.getAppServer();
            }
        }
        return "";
    }
    
    /**
     * Get album id from music id according to the list.
     * 
     * @return album id
     */
    public static String getAlbumIdByMusicId(String mediaId){
        // Linear search of musicList by case-insensitive ID equality. A null ID or no match gives
        // "0".
        if(mediaId == null){
            return "0";
        }
        for (LocalDlnaMediaItem item : musicList){
            if (item.getId().toLowerCase().equals(mediaId.toLowerCase())){
                return item.getAlbumId()+"";
            }
        }
        return "0";
    }

    /**
     * The minimum is 200 * 1024 = 204800 bytes. A file of exactly 204800 bytes is dropped, while
     * one of 204801 bytes is kept.
     */
    private boolean checkSizeIlegal(long size) {
        final long LEAST_LEGAL_SIZE = 200 * 1024;

        return size <= LEAST_LEGAL_SIZE;
    }

    /**
     * Debounces MediaStore change notifications into a single rescan.
     */
    public class UriObserver extends ContentObserver {
        private static final String TAG = "UriObserver";
        private Timer mTimer;

        public UriObserver(Handler handler) {
            super(handler);
        }

        /**
         * Cancels any pending scan and schedules a new one after a short delay.
         */
        private void startTimerScan(){
            // Each call cancels any pending timer and schedules a new one for 500 ms later, so a
            // burst of changes yields one scan 500 ms after the last. If a scan is still running
            // then, startScanThread returns false and that change does not cause a rescan.
            if(mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    Log.d(TAG, "startScanThread");
                    Log.d(TAG, "startScanThread success: "+getInstance(mContext).startScanThread());
                }
            }, 500);
        }
        
        @Override
        public void onChange(boolean selfChange) {
            // Runs on the thread of the Handler passed in, and only restarts the debounce timer.
            super.onChange(selfChange);
            Log.d(TAG, "GETTING CHANGES, self change: " + selfChange);
            startTimerScan();
        }
    }

}
