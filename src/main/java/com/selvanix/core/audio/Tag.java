/*
 * Holds the metadata of one audio file and packs song id, quality, album id and artist id into one
 * underscore-joined string, xiamiField, which is their only store. getSongId, getQuality,
 * getAlbumId and getArtistId split that string again on every call, so they see whatever the
 * constructor, combinedXiamiField or setXiamiField last put there. Tagger fills an instance from a
 * file in readTag and hands one to native code in writeTag.
 */
package com.selvanix.core.audio;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tag {

    String title;
    String album;
    String singers;
    byte[] pic;
    int track;
    int cdSerial;
    String albumArtist;
    /**
     * 曲库里面的特殊字段，现在写入的是"编码组织"(TENC)。
     */
    String xiamiField;
    /**
     * 曲库里面的比特率（码率），可能等于0代表未知
     */
    int bitrate;
    /**
     * 曲库里面的时长，可能等于0代表未知
     */
    int duration;
    //write only
    String mimeType;
    /**
     * Created by the first putExtra, so until then it is null and getExtra returns null; setExtras
     * replaces it with the given map, null included.
     */
    Map<String, String> extras;

    /**
     * Every part is split on this separator, so a quality value containing an underscore shifts
     * the album and artist ids to the wrong positions.
     */
    private static final String XIAMI_TAG_SPLIT = "_";
    private static final String XIAMI_FRAME_ID_HEAD = "xiami";

    public Tag() {
    }

    public Tag(String title, String album, String singers, int track, int cdSerial,
               long songId, String quality, long albumId, long artistId) {
        this.title = title;
        this.album = album;
        this.singers = singers;
        this.track = track;
        this.cdSerial = cdSerial;
        this.xiamiField = combinedXiamiField(songId, quality, albumId, artistId);
    }

    /**
     * Also overwrites xiamiField. For song 123, quality "h", album 45 and artist 67 the result is
     * "xiami_123_h_45_67", which the getters read back as parts 1 to 4.
     */
    public String combinedXiamiField(long songId, String quality, long albumId, long artistId) {
        xiamiField = XIAMI_FRAME_ID_HEAD + XIAMI_TAG_SPLIT + songId + XIAMI_TAG_SPLIT +
                quality + XIAMI_TAG_SPLIT + albumId + XIAMI_TAG_SPLIT + artistId;
        return xiamiField;
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    /**
     * Returns 0 when the field is empty, has fewer than four parts, lacks the head in part 0, or
     * part 3 is not a long; only the last case is logged.
     */
    public long getAlbumId() {
        long albumId = 0;
        if (!TextUtils.isEmpty(xiamiField)) {
            final String[] tagArray = xiamiField.split(XIAMI_TAG_SPLIT);
            if (tagArray.length > 3 && XIAMI_FRAME_ID_HEAD.equals(tagArray[0])) {
                try {
                    albumId = Long.parseLong(tagArray[3]);
                } catch (NumberFormatException e) {
                    Log.e(Tagger.TAG, e.getMessage());
                }
            }
        }
        return albumId;
    }

    public byte[] getApic() {
        return pic;
    }

    /**
     * Needs at least five parts, so "xiami_123_h_45" gives 0.
     */
    public long getArtistId() {
        long artistId = 0;
        if (!TextUtils.isEmpty(xiamiField)) {
            final String[] tagArray = xiamiField.split(XIAMI_TAG_SPLIT);
            if (tagArray.length > 4 && XIAMI_FRAME_ID_HEAD.equals(tagArray[0])) {
                try {
                    artistId = Long.parseLong(tagArray[4]);
                } catch (NumberFormatException e) {
                    Log.e(Tagger.TAG, e.getMessage());
                }
            }
        }
        return artistId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getCdSerial() {
        return cdSerial;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra(String key) {
        return extras != null ? extras.get(key) : null;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Takes part 2 as written, without checking its value. Only when that part is missing does it
     * fall back to the bitrate: 320 gives "h", 128 gives "l", and an unknown bitrate of 0 leaves
     * null.
     */
    public String getQuality() {
        String quality = null;
        if (!TextUtils.isEmpty(xiamiField)) {
            final String[] tagArray = xiamiField.split(XIAMI_TAG_SPLIT);
            if (tagArray.length > 2 && XIAMI_FRAME_ID_HEAD.equals(tagArray[0])) {
                try {
                    quality = tagArray[2];
                } catch (NumberFormatException e) {
                    Log.e(Tagger.TAG, e.getMessage());
                }
            }
        }
        if (null == quality && bitrate > 0) {
            Log.d(Tagger.TAG, "getQuality by bitrate: " + bitrate);
            quality = bitrate >= 160 ? "h" : "l";
        }
        return quality;
    }

    public String getSingers() {
        return singers;
    }

    /**
     * Needs only two parts, so "xiami_123" still yields 123 while the other getters give 0 or the
     * bitrate fallback.
     */
    public long getSongId() {
        long songId = 0;
        if (!TextUtils.isEmpty(xiamiField)) {
            final String[] tagArray = xiamiField.split(XIAMI_TAG_SPLIT);
            if (tagArray.length > 1 && XIAMI_FRAME_ID_HEAD.equals(tagArray[0])) {
                try {
                    songId = Long.parseLong(tagArray[1]);
                } catch (NumberFormatException e) {
                    Log.e(Tagger.TAG, e.getMessage());
                }
            }
        }
        return songId;
    }

    public String getTitle() {
        return title;
    }

    public int getTrack() {
        return track;
    }

    public String getXiamiField() {
        return xiamiField;
    }

    public void putExtra(String key, String value) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        extras.put(key, value);
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCdSerial(int cdSerial) {
        this.cdSerial = cdSerial;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * mimeType is set only here, together with the picture, and no getter returns it; readTag
     * passes null for it.
     */
    public void setPic(byte[] pic, String mimeType) {
        this.pic = pic;
        this.mimeType = mimeType;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setXiamiField(String xiamiField) {
        this.xiamiField = xiamiField;
    }

}
