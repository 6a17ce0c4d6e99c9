/*
 * Queues cover-image loads for USB album lists and performs them one request at a time. Each add
 * call wraps its arguments in a Param1 or Param2 object and hands it to the base class's request
 * queue. load receives such an object and chooses by its type. Param1 loads a cover URL through
 * Picasso. Param2 uses the shared list-cover loader for a media item. Each branch forwards the
 * outcome to the caller's callback and then reports the same request to onLoadFinished.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCoverCallbacks;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCoverCallbacks.ILoadCoverInterface;

public class UsbAlbumListCoverLoadSync extends UsbCoverLoadSync {
    private static final String TAG = "UsbAlbumListLoadSync";
    
    /**
     * Holds a URL-based request; its callback must be non-null because load calls it
     * unconditionally on success and error.
     */
    private class Param1 {
        private Context context = null;
        private String coverUrl = null;
        private int defaultCoverId = 0;
        private ImageView icon = null;
        private Callback callback = null;
        
        public Param1(Context context, String coverUrl, int defaultCoverId, ImageView icon, Callback callback) {
            this.context = context;
            this.coverUrl = coverUrl;
            this.defaultCoverId = defaultCoverId;
            this.icon = icon;
            this.callback = callback;
        }
    };
    
    /**
     * Holds a media-item request; its loadCoverInterface must be non-null because load calls it
     * when the cover finishes.
     */
    private class Param2 {
        private Context context = null;
        private UsbMediaItem item = null;
        private ImageView icon = null;
        private ILoadCoverInterface loadCoverInterface = null;
        
        public Param2(Context context, UsbMediaItem item, ImageView icon, ILoadCoverInterface loadCoverInterface) {
            this.context = context;
            this.item = item;
            this.icon = icon;
            this.loadCoverInterface = loadCoverInterface;
        }
    };
    
    public void add(Context context, String coverUrl, int defaultCoverId, ImageView icon, Callback callback) {
        super.addLoadRequest(new Param1(context, coverUrl, defaultCoverId, icon, callback));
    }
    
    public void add(Context context, UsbMediaItem item, ImageView icon, ILoadCoverInterface loadCoverInterface) {
        super.addLoadRequest(new Param2(context, item, icon, loadCoverInterface));
    }

    @Override
    protected void load(Object loadRequest) {
        Log.i(TAG, "<load> start");
        if (loadRequest == null) {
            Log.e(TAG, "<load> loadRequest is null");
            return;
        }
        if (loadRequest instanceof Param1) {
            final Param1 loadParam = (Param1) loadRequest;
    
            // The default cover shows both while loading and on failure. The image is scaled to
            // fit a square of artist_detail_image_size, and the request is tagged with the context
            // so Picasso can group it by context.
            Picasso.with(loadParam.context)
            .load(loadParam.coverUrl)
            .placeholder(loadParam.defaultCoverId)
            .error(loadParam.defaultCoverId)
            .resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size)
            .centerInside()
            .tag(loadParam.context)
            .into(loadParam.icon, new Callback() {
                @Override
                public void onSuccess() {
                    // The caller's callback is notified before onLoadFinished, on both success and
                    // error.
                    loadParam.callback.onSuccess();
                    onLoadFinished(loadParam);
                }
                
                @Override
                public void onError() {
                    loadParam.callback.onError();
                    onLoadFinished(loadParam);
                }
            });
        } else if (loadRequest instanceof Param2) {
            final Param2 loadParam = (Param2) loadRequest;
            // Loads the item's cover with the album-list type; the caller learns the result first,
            // then onLoadFinished is called with the same request.
            LoadArtistAlbumCoverCallbacks.loadListMusicCover(loadParam.context, loadParam.item, loadParam.icon, 
                    LoadArtistAlbumCoverCallbacks.TYPE_ALBUM_LIST, true, new ILoadCoverInterface() {
                
                @Override
                public void onCoverLoadFinished(boolean result) {
                    loadParam.loadCoverInterface.onCoverLoadFinished(result);
                    onLoadFinished(loadParam);
                }
            });
        }
        
    }

}
