/*
 * Turns a media item's source type code into a label for the screen, using string resources, or
 * the owning device's name looked up by app id for type "2" items from another device. The
 * favorites variant covers types "2", "3", "4", "5" and "9". getTypeSource also covers "11", "13"
 * and "14".
 */
package com.oppo.swpcontrol.view.favorite;

import android.content.Context;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.AppInfoManager;

public class FavoriteHelper {

    /*
     * Maps a media source type code to its display name; unhandled types give null.
     */

    public static String getTypeSourceForFavorite(SyncMediaItem item, String type, Context context) {
        // Type "0" and any code not listed give null; type must not be null, because equals is
        // called on it.
        String sourceType = null;
        if (type.equals("0")) {
            sourceType = null;
        } else if (type.equals("2")) {
            // item is read only in this branch, so other types may pass a null item.
            if (item.isFromThisDevice()) {
                sourceType = context.getString(R.string.local_source);
            } else {
                sourceType = AppInfoManager.getDeviceNameByAppId(item
                        .getAppUuid());
            }
        } else if (type.equals("4")) {
            sourceType = context.getString(R.string.usb_source);
        } else if (type.equals("5")) {
            sourceType = context.getString(R.string.tidal_source);
        } else if (type.equals("9") || type.equals("3")) {
            sourceType = context.getString(R.string.dlna_source);

        }
        return sourceType;
    }

    /**
     * Type "9" and type "3" share one label, as do "13" and "14"; "0" and unknown codes give null,
     * and only type "2" reads item.
     */
    public static String getTypeSource(SyncMediaItem item, String type, Context context) {
        String sourceType = null;
        if (type.equals("0")) {
            sourceType = null;
        } else if (type.equals("2")) {
            if (item.isFromThisDevice()) {
                sourceType = context.getString(R.string.local_source);
            } else {
                sourceType = AppInfoManager.getDeviceNameByAppId(item
                        .getAppUuid());
            }
        } else if (type.equals("4")) {
            sourceType = context.getString(R.string.usb_source);
        } else if (type.equals("5")) {
            sourceType = context.getString(R.string.tidal_source);
        } else if (type.equals("9") || type.equals("3")) {
            sourceType = context.getString(R.string.dlna_source);
        } else if (type.equals("11")) {
            sourceType = context.getString(R.string.favoriteSourceXM);
        }else if(type.equals("13") || type.equals("14")) {
            sourceType = context.getString(R.string.favoriteSourceXMLY);
        }

        return sourceType;

    }

}
