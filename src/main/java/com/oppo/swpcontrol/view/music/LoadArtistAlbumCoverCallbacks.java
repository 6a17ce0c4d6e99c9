/*
 * Loads a cover for a media item into an ImageView and tells the caller, through the listener,
 * whether a real cover or the default ended up on the view. It first tries the item's cover URL.
 * If that is empty, it tries the device's album art for local items or a cover URL on the serving
 * device for type "2" items. When a load fails and online artwork is allowed, the failing URI is
 * marked with "" in DmsMediaScanner.directOnlineUriMap, so later calls go straight to
 * loadMusicCoverFromXm. That method reads or fills albumUriMap and the URL database on a
 * background thread. boundItems lets late background results see whether the view has since been
 * bound to another item.
 */
package com.oppo.swpcontrol.view.music;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * get cover from url @DirectOnlineUriMap.get(url)
 * If cannot get cover from this url, set error Uri
 * to this map and get another cover
 */

public class LoadArtistAlbumCoverCallbacks extends LoadArtistAlbumCover {

    private static final String TAG = "LoadArtistAlbumCoverCallbacks";

    // The item each view was last bound to, so a late lookup result can tell if its view moved on.
    private static final Map<ImageView, SyncMediaItem> boundItems =
            new WeakHashMap<ImageView, SyncMediaItem>();

    /**
     * Results arrive on the UI thread, either from Picasso callbacks or from runnables posted to
     * the view or Activity, so implementations may touch views directly.
     */
    public interface ILoadCoverInterface {
        // isDefault is true when no cover could be loaded and the default cover is shown
        void onCoverLoadFinished(boolean isDefault);
    }


    /**
     * Resolves the default cover resource and its size dimension from type, then delegates.
     * isNightThemeEnable is a shared static that the delegate sets again.
     */
    public static void loadListMusicCover(Context context,
                                          final SyncMediaItem item, final ImageView imageView, int type, boolean isNightTheme,
                                          final ILoadCoverInterface callback) {
        isNightThemeEnable = isNightTheme;
        loadListMusicCover(context, item, imageView, getDefaultImage(type),
                getDefaultSize(type), type, isNightTheme, callback);
    }

    /**
     * Every path that reaches a result reports through callback: false when a cover was loaded,
     * true when the default is shown. If an exception reaches the outer catch, the default is
     * shown and true is reported.
     */
    public static void loadListMusicCover(final Context context, final SyncMediaItem item,
                                          final ImageView imageView, final int defaultCoverId, final int defaultSize,
                                          final int type, boolean isNightTheme, final ILoadCoverInterface callback) {
        isNightThemeEnable = isNightTheme;
        // The tag is set to the loaded URI only on success, so a recycled view must drop the tag
        // of its previous item first.
        imageView.setTag(null);
        // Recorded before any asynchronous work starts so the background search can compare
        // against it later. The weak keys let discarded views be collected.
        boundItems.put(imageView, item);
        if (item == null) {
            Log.w(TAG, "Set default cover.");
            imageView.setImageResource(defaultCoverId);
            if (callback != null) callback.onCoverLoadFinished(true);
            return;
        }

        try {
            Log.i(TAG, "loadListMusicCover: " + item.getName());
            final String uri = item.getCoverUrl();
            Log.d(TAG, "the uri is " + uri);
            Log.d(TAG, "the uri length is " + ((uri == null) ? 0 : uri.length()));

            // A non-null entry, even "", means this URI failed before, so Picasso is skipped and
            // the online search is used directly.
            if (DmsMediaScanner.directOnlineUriMap.get(uri) != null) {
                loadMusicCoverFromXm(context, item, imageView, type, callback);
                return;
            }

            // Shows defaultCoverId while loading and on error, resizes to the defaultSize
            // dimension on both sides, and tags the request with the URI.
            if (uri!=null && uri.length() >0) {
                Picasso.with(context)
                        .load(uri)
                        .placeholder(defaultCoverId)
                        .error(defaultCoverId)
                        .resizeDimen(defaultSize, defaultSize)
                        .centerInside()
                        .tag(uri)
                        .into(imageView, new Callback() {

                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "loadListMusicCover 1 onSuccess");
                                imageView.setTag(uri);
                                if (callback != null) callback.onCoverLoadFinished(false);
                            }

                            @Override
                            public void onError() {
                                Log.w(TAG, "loadListMusicCover 1 onError");
                                // Falls back online only when the item type allows network covers
                                // and online artwork is enabled. The URI is marked failed first,
                                // so the next bind of this item goes straight to the online path.
                                if (item.isItemTypeCanLoadCoverFromNet()
                                        && isGetArtworkOnline()) {
                                    DmsMediaScanner.directOnlineUriMap.put(uri, "");
                                    loadMusicCoverFromXm(context, item, imageView, type, callback);
                                } else {
                                    Log.w(TAG, "DLNA/XM/XMLY item, NO NEED to get cover from XM");
                                    Log.w(TAG, "Set default cover.");
                                    imageView.setImageResource(defaultCoverId);
                                    if (callback != null) callback.onCoverLoadFinished(true);
                                }
                            }
                        });
            } else if (uri == null || uri.length()==0) {   //计算指定歌曲的专辑封面的Uri
                if (item.isFromThisDevice()) {
                    // Standard MediaStore album-art content URI; for example, album id 42 gives
                    // ".../audio/albumart/42".
                    final String localUri = "content://media/external/audio/albumart/" + item.getAlbumId();
                    Log.d(TAG, "the local uri is " + localUri);
                    Log.d(TAG, "the item.getAlbumId() is " + item.getAlbumId());

                    if (DmsMediaScanner.directOnlineUriMap.get(localUri) != null) {
                        loadMusicCoverFromXm(context, item, imageView, type, callback);
                        return;
                    }

                    if (localUri != null && localUri.length() > 0) {
                        Picasso.with(context)
                                .load(localUri)
                                .placeholder(defaultCoverId)
                                .error(defaultCoverId)
                                .resizeDimen(defaultSize, defaultSize)
                                .centerInside()
                                .tag(localUri)
                                .into(imageView, new Callback() {

                                    @Override
                                    public void onSuccess() {
                                        Log.i(TAG, "loadListMusicCover 2 onSuccess");
                                        imageView.setTag(localUri);
                                        if (callback != null) callback.onCoverLoadFinished(false);
                                    }

                                    @Override
                                    public void onError() {
                                        Log.w(TAG, "loadListMusicCover 2 onError");
                                        if (item.isItemTypeCanLoadCoverFromNet()
                                                && LoadArtistAlbumCover.isGetArtworkOnline()) {
                                            DmsMediaScanner.directOnlineUriMap.put(localUri, "");
                                            loadMusicCoverFromXm(context, item, imageView, type, callback);
                                        } else {
                                            Log.w(TAG, "DLNA/XM/XMLY item, NO NEED to get cover from XM");
                                            Log.w(TAG, "Set default cover.");
                                            imageView.setImageResource(defaultCoverId);
                                            if (callback != null) callback.onCoverLoadFinished(true);
                                        }
                                    }
                                });
                        // Returning here keeps the default-cover code below from also running and
                        // reporting true while Picasso is still loading.
                        return;
                    }
                } else if (item.getItemType().equals("2")) {
                    String sn = item.getAppUuid();
                    // Looks up the serving device's IP by the item's app UUID. An empty result
                    // skips this source and ends at the default cover below.
                    String ip = DmsMediaScanner.getServerIpByMusicId(sn);
                    if (ip.length() > 0) {
                        final String remoteUri = "http://" + ip + "/getlocalmusiccover?"
                                + item.getId();
                        Log.d(TAG, "the remote local uri is: " + remoteUri);

                        if (DmsMediaScanner.directOnlineUriMap.get(remoteUri) != null) {
                            loadMusicCoverFromXm(context, item, imageView, type, callback);
                            return;
                        }
                        if (remoteUri != null && remoteUri.length() > 0) {
                            Picasso.with(context)
                                    .load(remoteUri)
                                    .placeholder(defaultCoverId)
                                    .error(defaultCoverId)
                                    .resizeDimen(defaultSize, defaultSize)
                                    .centerInside()
                                    .tag(remoteUri)
                                    .into(imageView, new Callback() {

                                        @Override
                                        public void onSuccess() {
                                            Log.i(TAG, "loadListMusicCover 3 onSuccess");
                                            imageView.setTag(remoteUri);
                                            if (callback != null) callback.onCoverLoadFinished(false);
                                        }

                                        @Override
                                        public void onError() {
                                            Log.w(TAG, "loadListMusicCover 3 onError");
                                            if (item.isItemTypeCanLoadCoverFromNet()
                                                    && LoadArtistAlbumCover.isGetArtworkOnline()) {
                                                DmsMediaScanner.directOnlineUriMap.put(remoteUri, "");
                                                loadMusicCoverFromXm(context, item, imageView, type, callback);
                                            } else {
                                                Log.w(TAG, "DLNA/XM/XMLY item, NO NEED to get cover from XM");
                                                Log.w(TAG, "Set default cover.");
                                                imageView.setImageResource(defaultCoverId);
                                                if (callback != null) callback.onCoverLoadFinished(true);
                                            }
                                        }
                                    });
                            // Same as the local branch: without this return, the default cover and
                            // a true result would be reported before Picasso finishes.
                            return;
                        }
                    }
                }
                // Reached when the item is neither from this device nor type "2", or when no
                // server IP was found.
                Log.w(TAG, "Set default cover.");
                imageView.setImageResource(defaultCoverId);
                if (callback != null) callback.onCoverLoadFinished(true);
            }
        } catch (Exception e) {
            // Only exceptions thrown during this synchronous setup land here. Picasso callbacks
            // run later, outside this try.
            e.printStackTrace();
            imageView.setImageResource(defaultCoverId);
            if (callback != null) callback.onCoverLoadFinished(true);
        }

    }

    /**
     * Reports true without touching the view when online artwork is off. Otherwise it uses a
     * cached online URL for the item, or starts a background search for one.
     */
    private static void loadMusicCoverFromXm(final Context context, final SyncMediaItem item,
                                             final ImageView imageView, final int type, final ILoadCoverInterface callback) {
        if (!isGetArtworkOnline()) {
            Log.w(TAG, "GET_ARTWORK_ONLINE == false");
            if (callback != null) callback.onCoverLoadFinished(true);
            return;
        }

        final int defaultCoverId = getDefaultImage(type);
        final int defaultSize = getDefaultSize(type);
        Log.i(TAG, "loadAlbumCoverFromXM: " + item.getAlbum());
        // Key is the item name and album joined by "+"; for example, name "Song" and album "Live"
        // give "Song+Live". The same key is used for the cache, the database and albumThread.
        final String url = DmsMediaScanner.albumUriMap.get(
                item.getName()
                        + "+" + item.getAlbum());

        imageView.setTag(null);

        if (url != null && url.length() > 0) {
            Log.i(TAG, "loadArtistCover url: " + url);
            // Cancels whatever request is still pending for this view before loading the cached
            // URL.
            Picasso.with(context).cancelRequest(imageView);

            Picasso.with(context).load(url).placeholder(defaultCoverId)
                    .error(defaultCoverId).resizeDimen(defaultSize, defaultSize)
                    .centerInside().tag(item.getName() + "+" + item.getAlbum()).into(imageView,new Callback(){

                @Override
                public void onSuccess() {
                    Log.i(TAG, "loadMusicCoverFromXm 1 onSuccess()");
                    imageView.setTag(url);
                    if (callback != null) callback.onCoverLoadFinished(false);
                }

                @Override
                public void onError() {
                    Log.i(TAG, "loadMusicCoverFromXm 1 onError()");
                    if (callback != null) callback.onCoverLoadFinished(true);
                }
            });
        } else {
            // Puts the default cover on the view, as placeholder and error image, while the
            // background search runs.
            Picasso.with(context).load("error").placeholder(defaultCoverId)
                    .error(defaultCoverId).resizeDimen(defaultSize, defaultSize)
                    .centerInside().into(imageView);
            new Thread(new Runnable() {
                public void run() {
                    String albumUrl;

                    Log.i(TAG, "search album from XM: " + item.getName()
                            + "+" + item.getAlbum());

                    int imgSize;
                    // Requested image size: a middle-size type gets 330 on tablets and 220
                    // otherwise, and every other type gets 120. For example, a middle-size type on
                    // a phone asks for 220.
                    if (isMiddleSize(type)) {
                        imgSize =
                                ApplicationManager.getInstance().isTablet() ?
                                        330 : 220;
                    } else {
                        imgSize = 120;
                    }
                    // The result's length() is read directly, so a non-null string is expected;
                    // empty means no cover was found.
                    albumUrl = getCoverUrl(context, item, imgSize);

                    if (albumUrl.length() != 0) {
                        Log.i(TAG, "albumUrl.length() != 0");
                        // Caching the URL in memory makes the next call for this item take the
                        // direct-load branch above.
                        DmsMediaScanner.albumUriMap.put(item.getName()
                                + "+" + item.getAlbum(), albumUrl);
                        // Persists the URL under the same key with kind value 2, and closes the
                        // database right after the write.
                        UrlDatabaseManager urlDatabaseManager = new UrlDatabaseManager(
                                context);
                        urlDatabaseManager.add(item.getName() + "+"
                                + item.getAlbum(), 2, albumUrl);
                        urlDatabaseManager.closeDB();
                        final String coverUrl = albumUrl;
                        // Picasso's into() and all view access must run on the UI thread, so the
                        // load is posted to the view.
                        imageView.post(new Runnable() {
                            public void run() {
                                try {
                                    // Compares by identity with the item last bound to this view.
                                    // If the view has moved on, nothing is loaded, so the old
                                    // cover cannot land on the new row; true is still reported.
                                    if (boundItems.get(imageView) != item) {
                                        if (callback != null) callback.onCoverLoadFinished(true);
                                        return;
                                    }
                                    Picasso.with(context)
                                            .cancelRequest(imageView);
                                    Picasso.with(context).load(coverUrl)
                                            .placeholder(defaultCoverId).error(defaultCoverId)
                                            .resizeDimen(defaultSize, defaultSize).centerInside()
                                            .tag(item.getName() + "+" + item.getAlbum())
                                            .into(imageView, new Callback() {

                                                @Override
                                                public void onSuccess() {
                                                    Log.i(TAG, "loadMusicCoverFromXm 2 onSuccess()");
                                                    imageView.setTag(coverUrl);
                                                    if (callback != null) callback.onCoverLoadFinished(false);
                                                }

                                                @Override
                                                public void onError() {
                                                    Log.i(TAG, "loadMusicCoverFromXm 2 onError()");
                                                    if (callback != null) callback.onCoverLoadFinished(true);
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) callback.onCoverLoadFinished(true);
                                } finally {
                                    // Clears this item's key from albumThread once the found URL
                                    // has been handled.
                                    if (albumThread.contains(item.getName()
                                            + "+" + item.getAlbum())) {
                                        albumThread.remove(item.getName()
                                                + "+" + item.getAlbum());
                                    }
                                }
                            }
                        });
                    } else {
                        Log.i(TAG, "albumUrl.length() = 0");
                        // No cover was found. True is delivered on the UI thread, through the
                        // Activity when the context is one and through the view otherwise.
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {

                                public void run() {
                                    if (callback != null) callback.onCoverLoadFinished(true);
                                }
                            });
                        } else {
                            imageView.post(new Runnable() {
                                public void run() {
                                    if (callback != null) callback.onCoverLoadFinished(true);
                                }
                            });
                        }
                    }
                }
            }).start();
            // Marks the item's key as having a search in progress.
            albumThread.add(item.getName() + "+" + item.getAlbum());
        }
    }

}
