/*
 * Mutable record describing one music set for display and selection, with its position, source and
 * content details held in fields. Values move through plain setters and getters, and four instance
 * fields are also public for direct writes.
 */
package com.oppo.swpcontrol.model;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;

public class MusicSet {
	int musicSetIndex;
    SyncMediaItem firstSong;
    public int musicCount;
    String musicSetName;
    public boolean IsTag;
    public String tagName;
    int dstIndex;
    /**
     * Holds the source of the set; TYPE_SONICA (0) and TYPE_TIDAL (1) are the two values defined
     * here.
     */
    public int setType;//来自那个音源

    boolean selected;
    private String Uuid;
    private String mImage;
    public static final int TYPE_SONICA = 0;
    public static final int TYPE_TIDAL = 1;

    public int getIndex() {
        return musicSetIndex;
    }

    public void setIndex(int index) {
        musicSetIndex = index;
    }

    public String getMusicSetName() {
        return musicSetName;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int count) {
        musicCount = count;
    }

    public SyncMediaItem getFirstSong() {
        return firstSong;
    }

    public void setFirstSong(SyncMediaItem song) {
        firstSong = song;
    }

    public void setSelected(boolean s) {
        selected = s;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getDstIndex() {
        return dstIndex;
    }

    public void setDstIndex(int i) {
        dstIndex = i;
    }

    /**
     * Despite its name, this method writes the setType field, which getType reads back; nothing
     * limits it to the two constants.
     */
    public void setType(int type) {
        setType = type;
    }

    public void SetIsTag(boolean s) {
        IsTag = s;
    }

    public void setName(String musicSetName) {
        this.musicSetName = musicSetName;
    }
    public void setUuid(String id) { this.Uuid = id;}

    public int getType() {
        return setType;
    }

    public String getUuid() { return Uuid;}

    public void setImage(String image) { mImage = image; }

    public String getImage() {
        return mImage;
    }

}
