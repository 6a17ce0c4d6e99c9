/*
 * Receives song-list replies for radio requests and sends each one to a handler chosen by the tag
 * given at construction. Tag 1001 reads the songs of the XMRadio in the reply map. Tag 1000 reads
 * the "List<XMSong>" entry and logs the first song's id. ItemClickListener creates these callbacks
 * with 1000 for guess-radio requests and 1001 for requests about one radio.
 */
package com.oppo.swpcontrol.view.xiami.radio;

import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.xiami.utils.XMRadio;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.List;
import java.util.Map;

public class RadioSongListCallback implements CallBackInterface {
    
    private static final String TAG = "RadioSongListCallback";

    /**
     * With any tag other than 1000 or 1001, updateData does nothing.
     */
    private int mRadioType = 0;
    
    public RadioSongListCallback(int type) {
        mRadioType = type;
    }
    
    @Override
    public void updateData(Object object) {
        
        Log.i(TAG, "<updateData> mRadioType = " + mRadioType);
        
        switch (mRadioType) {
            
        case 1001:
            radioRecommendSongListUpdate(object);
            break;
        case 1000:
            radioGuessSongListUpdate(object);
            break;
        default:
            break;
        }
        
    }
    
    private void radioRecommendSongListUpdate(Object object) {
        
        // A null reply, or a map without the "XMRadio" key, is logged and ignored. Any non-null
        // reply is cast to a Map.
        if (object == null) {
            Log.i(TAG, "<radioRecommendSongListUpdate> object is null");
            return;
        }
        
        Map<String, Object> dataMap = (Map<String, Object>) object;
        XMRadio radio = (XMRadio)dataMap.get("XMRadio");
        
        if (radio == null) {
            Log.i(TAG, "<radioRecommendSongListUpdate> no XMRadio in map");
            return;
        }
        
        List<XMSong> songList = radio.getSongs();
        
    }

    private void radioGuessSongListUpdate(Object object) {
        
        if (object == null) {
            Log.i(TAG, "<radioGuessSongListUpdate> object is null");
            return;
        }
        
        Map<String, Object> dataMap = (Map<String, Object>) object;
        List<XMSong> songList = (List<XMSong>)dataMap.get("List<XMSong>");
        
        // A missing list is logged and ignored. An empty list passes this check but logs nothing
        // more, since only a non-empty list has a first song.
        if (songList == null) {
            Log.i(TAG, "<radioGuessSongListUpdate> no List<XMSong> in map");
            return;
        }
        
        if (!songList.isEmpty()) {
            Log.i(TAG, "<radioGuessSongListUpdate> " + songList.get(0).getSong_id());
        }
    }
    
}
