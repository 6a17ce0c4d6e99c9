/*
 * Turns a tap on a radio row into playback. onItemClick looks up the tapped item, by position, in
 * the list given at construction. When that item's object is a SwpRadio, it asks PlayAndSyncMusic
 * to start that radio on the current speaker group. The two private helpers request song lists
 * through XM, each paired with a RadioSongListCallback tagged 1000 for the guess radio or 1001 for
 * a given radio.
 */
package com.oppo.swpcontrol.view.xiami.radio;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpRadio;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMRadio;

import java.util.List;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    
    private static final String TAG="ItemClickListener";
    /**
     * This is the same list object the fragment gives its adapter, so a click position indexes the
     * row that was drawn.
     */
    private List<GeneralListItem> mItemInfolist = null;
    
    private static final int RADIO_GUESS_SONG_COUNT = 50;
    private static final int RADIO_SONG_COUNT = 50;
    private static final int RADIO_TYPE_GUESS  = 0;
    
    public ItemClickListener(List<GeneralListItem> list){
        mItemInfolist = list;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        Log.i(TAG, "<onItemClick> arg2 = " + position);
        
        // A null list or a position past the end (for example 5 in a 5-item list) is ignored.
        if (mItemInfolist == null || position >= mItemInfolist.size()) {
            return;
        }
        
        if (mItemInfolist.get(position).getObject() != null && 
                mItemInfolist.get(position).getObject() instanceof SwpRadio) {
            // get radio info 
            SwpRadio radio = (SwpRadio) mItemInfolist.get(position).getObject(); 
            
            // Playback targets whichever group is current when the click happens, identified by
            // its full name, together with the radio's type and id.
            PlayAndSyncMusic.startPlayRadioMusic(
                    SpeakerManager.getCurrGroup().getGroupFullName(),
                    radio.getRadioType(), radio.getId());
        } else {
            Log.w(TAG, "item class type is NOT SwpRadio");
        }
        
        
        
    }

    private void getRadioGuessSongList() {
        
        // Both helpers request 50 songs; the tag passed to RadioSongListCallback decides which
        // reply handler parses the result.
        XM.getRadioGuess(RADIO_GUESS_SONG_COUNT, null, null, null, null, 
                new RadioSongListCallback(1000));
    }

    private void getRadioSongList(XMRadio radio) {

        XM.getRadio(radio.getRadio_id(), RADIO_SONG_COUNT, 
                new RadioSongListCallback(1001));
    }
}
