/*
 * Adapts a list of Tidal Track objects to the general song list, supplying only the per-row text,
 * the default icon type and a playlist id.
 */
package com.oppo.swpcontrol.view.globalsearch.adapter;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.view.generalsearch.GeneralSongListAdapter;

import java.util.List;

public class TidalSearchTrackListAdapter extends GeneralSongListAdapter {
    private static final String TAG = "TidalSearchTrackListAdapter";
    
    /**
     * constructor
     * @param context
     * @param itemList
     * @param searchType
     */
    public TidalSearchTrackListAdapter(Context context, List<Track> itemList, int searchType) {
        super(context, itemList, searchType);
    }

    @Override
    protected String getMainText(int position) {
        Log.w(TAG, "<getMainText> position = " + position);
        
        // The base adapter's detailItemList is cast to Track for each row, so it must hold only
        // Track objects.
        return ((Track)detailItemList.get(position)).getName();
    }

    @Override
    protected String getSubText(int position) {
        Log.w(TAG, "<getSubText> position = " + position);
        
        // The subtitle is the track's display info, used as is.
        return ((Track)detailItemList.get(position)).getDisplayInfo();
    }

    @Override
    protected int getDefaultIconType() {
        Log.w(TAG, "<getDefaultIconType> start");
        
        return 0;
    }

    @Override
    protected String getPlaylistId() {
        Log.w(TAG, "<getPlaylistId> start");
        // Each call builds a new id, "tidal/" plus the current time in milliseconds, so calls made
        // in different milliseconds get different ids.
        return "tidal/" + System.currentTimeMillis();
    }
}
