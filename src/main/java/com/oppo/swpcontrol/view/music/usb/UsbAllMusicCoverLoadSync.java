/*
 * Queues cover loads for song-list rows through the UsbCoverLoadSync base class. add wraps its
 * arguments in a Param and passes it to addLoadRequest. The base later calls load with that
 * request, which starts a song-list cover load through LoadArtistAlbumCoverCallbacks and, when it
 * finishes, reports to the caller and tells the base via onLoadFinished.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCoverCallbacks;

public class UsbAllMusicCoverLoadSync extends UsbCoverLoadSync {    
    private final static String TAG = "UsbAllMusicCoverLoadSync";
    public UsbAllMusicCoverLoadSync() {                
    }
    
    /**
     * Bundles one request's context, media item, target icon and caller callback, so the request
     * travels through the base queue as a single object.
     */
    private class Param {
        private Context context = null;
        private SyncMediaItem item = null;
        private ImageView icon = null;
        private LoadArtistAlbumCoverCallbacks.ILoadCoverInterface loadCoverInterface = null;
        public Param(Context context, SyncMediaItem item, ImageView icon,
                LoadArtistAlbumCoverCallbacks.ILoadCoverInterface loadCoverInterface) {
            this.context = context;
            this.item = item;
            this.icon = icon;
            this.loadCoverInterface = loadCoverInterface;
        }
    }
    
    public void add(Context context, SyncMediaItem item, ImageView icon, LoadArtistAlbumCoverCallbacks.ILoadCoverInterface loadCoverInterface) {
        super.addLoadRequest(new Param(context, item, icon, loadCoverInterface));
    }
    
    @Override
    protected void load(Object loadRequest) {   
        Log.i(TAG, "<load> start");
        // A null request returns without calling onLoadFinished.
        if (loadRequest == null) {
            Log.e(TAG, "<load> loadRequest is null");
            return;
        }        
        final Param loadParam = (Param)loadRequest;        
        LoadArtistAlbumCoverCallbacks.loadListMusicCover(loadParam.context, loadParam.item, loadParam.icon, LoadArtistAlbumCoverCallbacks.TYPE_SONG_LIST, 
                true, new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {            
            @Override
            public void onCoverLoadFinished(boolean success) {
                // The caller's callback runs first, then onLoadFinished receives the same Param
                // object that was queued.
                loadParam.loadCoverInterface.onCoverLoadFinished(success);
                onLoadFinished(loadParam);                
            }
        });
    }

}
