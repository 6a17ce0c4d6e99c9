/*
 * Tracks which speaker or speakers the setup screens are working on, held in one lazily created
 * singleton. A single selected speaker can be set directly or picked by index from
 * SpeakerManager's full list. A separate list of selected speakers can be replaced, reset, or
 * rebuilt to hold the one entry at a given index of a caller's list.
 */
package com.oppo.swpcontrol.view.setup.utils;

import android.util.Log;

import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import java.util.ArrayList;
import java.util.List;

public class SelectedSetupSpeaker {
    private static final String TAG = "SelectedSetupSpeaker";

    /**
     * Null until something is selected, and set back to null by resetSelectedSpeaker.
     */
    private SpeakerClass selectedSpeaker = null;

    private List<SpeakerClass> selectedSpeakerList = new ArrayList<SpeakerClass>();
    
    private static SelectedSetupSpeaker selectedSetupSpeaker;
    
    private SelectedSetupSpeaker(){        
    }   
    
    public static synchronized SelectedSetupSpeaker getInstance() {
        if (selectedSetupSpeaker == null) {
            selectedSetupSpeaker = new SelectedSetupSpeaker();
        }
        return selectedSetupSpeaker;
    }
    
    public SpeakerClass getSelectedSpeaker() {
        return selectedSpeaker;
    }

    public void setSelectedSpeaker(SpeakerClass selectedSpeaker) {
        this.selectedSpeaker = selectedSpeaker;
    }

    /**
     * Used only when the index is below the size of SpeakerManager's list. If the list is null or
     * too short, a warning is logged and the previous selection stays. A negative index makes get
     * throw.
     */
    public void setSelectedSpeaker(int index) {
        List<SpeakerClass> speakerList = SpeakerManager.getAllSpeakerList();
        if (speakerList != null && speakerList.size() > index) {
            selectedSpeaker = speakerList.get(index);
        } else {
            Log.w(TAG, "Error: SpeakerManager.getAllSpeakerList()");
        }
    }

    public void resetSelectedSpeaker() {
        Log.w(TAG, "reset setup SelectedSpeaker to null.");
        selectedSpeaker = null;
    }
    /**
     * Recreates the list if setSelectedSpeakerList stored null, so this getter never returns null.
     */
    public List<SpeakerClass> getSelectedSpeakerList() {
        if(this.selectedSpeakerList == null){
            this.selectedSpeakerList = new ArrayList<SpeakerClass>();
        }
        return selectedSpeakerList;
    }

    public void setSelectedSpeakerList(List<SpeakerClass> selectedSpeakerList) {
        this.selectedSpeakerList = selectedSpeakerList;
    }

    /**
     * Always resets first, so after the call the list holds either exactly the speaker at that
     * index or nothing.
     */
    public void setSelectedSpeakerListByIndex(List<SpeakerClass> speakerList, int index) {
        resetSelectedSpeakerList();
        if (speakerList != null && speakerList.size() > index) {
            this.selectedSpeakerList.add(speakerList.get(index));
        } else {
            Log.w(TAG, "Error: SpeakerManager.getAllSpeakerList()");
        }
        
    }

    /**
     * Replaces the list with a new object rather than clearing it, so a list a caller obtained
     * earlier keeps its old contents.
     */
    public void resetSelectedSpeakerList() {
        Log.w(TAG, "reset setup selectedSpeakerList.");
        selectedSpeakerList = new ArrayList<SpeakerClass>();
    }
}
