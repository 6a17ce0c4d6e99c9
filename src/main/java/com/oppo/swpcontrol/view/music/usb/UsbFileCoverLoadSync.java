/*
 * Queues cover-image loads for USB music lists and carries them out one request at a time. Each
 * add call wraps its arguments in one of two request holders and passes it to addLoadRequest. load
 * then performs that request, either through Picasso for a plain URL or through
 * LoadArtistAlbumCoverCallbacks for a media item. It calls the caller's callback first and then
 * onLoadFinished with the same request object.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCoverCallbacks;

public class UsbFileCoverLoadSync extends UsbCoverLoadSync {
	private static final String TAG = "UsbFileCoverLoadSync";
	
	//url加载相关参数类
	private class Param1 {
	    private Context		context			= null;
        private String 		coverUrl 		= null;
        private int 		defaultCoverId 	= 0;
        private ImageView 	icon 			= null;
        private Callback 	callback 		= null;
        
        /**
         * Holds a URL load: defaultCoverId is shown while the image loads and again if it fails.
         */
        public Param1(Context context, String coverUrl, int defaultCoverId, ImageView icon, Callback callback) {
            this.context 		= context;
            this.coverUrl 		= coverUrl;
            this.defaultCoverId = defaultCoverId;
            this.icon 			= icon;
            this.callback 		= callback;
        }
    }

	//SyncMediaItem加载相关参数类
    private class Param2 {
        private Context											context 				= null;
        private SyncMediaItem									item 					= null;
        private ImageView 										icon 					= null;
        private LoadArtistAlbumCoverCallbacks.ILoadCoverInterface 	loadCoverInterface 		= null;
        
        /**
         * Holds a media-item load; loadCoverInterface is called once the cover update ends,
         * successful or not.
         */
        public Param2(Context context, SyncMediaItem item, ImageView icon, LoadArtistAlbumCoverCallbacks.ILoadCoverInterface loadCoverInterface) {
            this.context 				= context;
            this.item 					= item;
            this.icon 					= icon;
            this.loadCoverInterface 	= loadCoverInterface;
        }
    }

    public void add(Context context, String coverUrl, int defaultCoverId, ImageView icon, Callback callback) {
        super.addLoadRequest(new Param1(context, coverUrl, defaultCoverId, icon, callback));
    }
    
    /**
     * @param context
     * @param item
     * @param icon
     * @param loadCoverInterface
     * 该回调接口会在更新封面完成以后调用
     */
    public void add(Context context, SyncMediaItem item, ImageView icon, LoadArtistAlbumCoverCallbacks.ILoadCoverInterface loadCoverInterface) {
        super.addLoadRequest(new Param2(context, item, icon, loadCoverInterface));
    }
    
	@Override
    protected void load(final Object loadRequest) {
	    Log.i(TAG, "<load> start");
	    
	    if(loadRequest == null) {
	        Log.e(TAG, "<load> loadRequest is null");
	        return;
	    }
	    
	    // Requests of any other type are ignored, and onLoadFinished is not called for them.
	    if(loadRequest instanceof Param1) {
	        final Param1 loadParam = (Param1)loadRequest;
	        // Tagging by context groups the requests so that Picasso can pause or cancel them per
	        // screen.
	        Picasso.with(loadParam.context)
	        .load(loadParam.coverUrl)
	        .placeholder(loadParam.defaultCoverId)
	        .error(loadParam.defaultCoverId)
	        .tag(loadParam.context)
	        .into(loadParam.icon, new Callback() {
	            @Override
	            public void onSuccess() {
	                // The caller's callback is used without a null check, so add must get a
	                // non-null one.
	                loadParam.callback.onSuccess();
	                onLoadFinished(loadParam);
	            }
	            
	            @Override
	            public void onError() {
	                loadParam.callback.onError();
	                onLoadFinished(loadParam);
	            }
	        });
	    } else if(loadRequest instanceof Param2) {
	        final Param2 loadParam = (Param2)loadRequest;
	        // The result is passed through unchanged to the caller's interface, which must also be
	        // non-null, before the request is reported finished.
	        LoadArtistAlbumCoverCallbacks.loadListMusicCover(loadParam.context, loadParam.item, loadParam.icon, LoadArtistAlbumCoverCallbacks.TYPE_SONG_LIST, true, new LoadArtistAlbumCoverCallbacks.ILoadCoverInterface() {
                @Override
                public void onCoverLoadFinished(boolean isSuccess) {
                    loadParam.loadCoverInterface.onCoverLoadFinished(isSuccess);
                    onLoadFinished(loadParam);
                }
            });
	    }
    }
}
