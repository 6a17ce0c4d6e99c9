/*
 * Looks up the play URL of a favorite item held on the selected DLNA media server.
 * syncGetLocalItemUrl filters by item type and starts a background thread that calls
 * getLocalItemUrl. That method finds the server's ContentDirectory service, posts a Browse request
 * for the item's own metadata and parses the Result. The first parsed entry's play URL is written
 * onto the passed item and onto a new SyncMediaItem given to the callback. The callback runs on
 * that background thread and is skipped on every failure path.
 */
package com.oppo.swpcontrol.view.favorite;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.ParseUtil;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public class GetFavoriteMediaUrl {

    private static final String TAG = "GetFavoriteMediaUrl";

    public interface UrlRequestCallback{
        void onUrlRequestDone(SyncMediaItem item);
    }

    /**
     * Returns at once, and the lookup finishes later on its own thread. Items whose type is not
     * "2" are dropped here with only a log line, so the callback never fires for them.
     */
    public static void syncGetLocalItemUrl(final Context context, final SyncMediaItem item, final UrlRequestCallback callback){

        if(!"2".equals(item.getItemType())){
            Log.i(TAG, "ItemType is NOT TYPE_LOCAL_ITEM");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    getLocalItemUrl(context, item ,callback);
                }catch(Exception e){
                    // Any exception from the lookup ends up here and is only printed, and the
                    // callback is not called. This includes a cast failure when the parsed entry
                    // is not a RemoteDlnaMediaItem.
                    e.printStackTrace();
                }
            }
        }).start();

    }

	/**
	 * Static synchronized, so lookups started from several threads run one after another on the
	 * class lock. Each run sets its own Browse arguments and resets the parser's parent ID before
	 * the next run starts.
	 */
	private static synchronized void getLocalItemUrl(Context context, SyncMediaItem item, UrlRequestCallback callback) throws Exception {

        String objectID = item.getId();
        // Keeps the text after the first slash, so "12/345" gives "345". With no slash, indexOf
        // returns -1 and the +1 makes it 0, so the whole ID is used.
        String realObjectID = objectID.substring(objectID.indexOf("/")+1,objectID.length());
        Log.e(TAG, "request url is: " + realObjectID);

        if (realObjectID == null) {
            Log.e(TAG, "ObjectID is null");
            return;
        }
        // The server queried is whichever media server ControlProxy currently has selected. With
        // none selected, the lookup ends without a callback.
        Device selDevice = ControlProxy.getInstance(context).getDMSSelectedDevice();

        if (selDevice == null) {
            Log.e(TAG, "no selDevice!!!");
            return;
        }

        // Tries the version 1 ContentDirectory service first and falls back to version 3 when the
        // device does not offer it.
        Service service = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
        if (service == null) {
            service = selDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:3");
            if (service == null) {
                Log.e(TAG, "no service for ContentDirectory!!!");
                return;
            }
        }

        final Action action = service.getAction("Browse");
        if (action == null) {
            Log.e(TAG, "action for Browse is null");
            return;
        }
        ArgumentList argList = action.getArgumentList();
        argList.getArgument("ObjectID").setValue(realObjectID);
        argList.getArgument("Filter").setValue("*");
        argList.getArgument("SortCriteria").setValue("");
        // BrowseMetadata asks for the object itself rather than its children, so the Result
        // describes this one item.
        argList.getArgument("BrowseFlag").setValue("BrowseMetadata");
        argList.getArgument("StartingIndex").setValue("0");
        argList.getArgument("RequestedCount").setValue("0"); //request all items
        // CyberLink 1.8.0 keeps the post socket to itself and bounds the post with its own 80 s socket timeout, so no timer closes it here.

        if (action.postControlAction() == true) {
            Argument arg = action.getOutputArgumentList().getArgument("Result");
            Log.d(TAG, "result value = \n" + arg.getValue());
            List list = ParseUtil.parseResult(arg, false);
            ParseUtil.setCurrentParentID(null); // clear the parent ID.

            // A Result that parses to no entries ends the lookup silently with no callback.
            if (list == null || list.size() == 0){
                return;
            }

            Log.e(TAG, "item is: " + realObjectID  + ", thread: " + Thread.currentThread().getId());
            Log.d(TAG, "item url = " + ((RemoteDlnaMediaItem) list.get(0)).getPlayUrl());
            // The callback receives a fresh item that carries only the play URL, while the
            // caller's item is also updated in place.
            SyncMediaItem syncItem = new SyncMediaItem();
            syncItem.setPlayUrl(((RemoteDlnaMediaItem) list.get(0)).getPlayUrl());
            item.setPlayUrl(((RemoteDlnaMediaItem) list.get(0)).getPlayUrl());
            if (callback != null) {
                callback.onUrlRequestDone(syncItem);
            }
        } else {
            Log.d(TAG, "action.postControlAction() failed.");
        }
    }
}
