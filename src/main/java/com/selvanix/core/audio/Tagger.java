/*
 * Wraps a native tag library. The class initializer loads it once, and readTag and writeTag both
 * check the resulting flag, so neither calls into code that did not load. readTag copies a library
 * MediaTag into a new Tag; writeTag passes a Tag to the native writeTagImpl and returns its code.
 */
package com.selvanix.core.audio;

import android.util.Log;

import com.sds.android.ttpod.media.MediaTag;

public class Tagger {

    public static final String TAG = "xiami";

    private static final int WRITE_ERROR_PARAM_EMPTY = -1001;
    private static final int WRITE_ERROR_MALLOC_FAILED = -1002;
    private static final int WRITE_ERROR_INIT_FAILED = -1003;
    private static final int WRITE_ERROR_GET_FRAME_FAILED = -1004;
    private static final int WRITE_ERROR_SO_NOT_INIT = -1006;

    /**
     * Set only by the static block; it stays false when loading throws UnsatisfiedLinkError, which
     * is logged and swallowed.
     */
    private static boolean sInitialize = false;

    static {
        try {
            System.loadLibrary("xiamitag");
            sInitialize = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, e.getMessage());
            sInitialize = false;
        }
    }

    public static Tag readTag(String filePath) {
        if (sInitialize) {
            // The MediaTag is closed once its values are copied. The encoded-by text becomes
            // xiamiField, so the id getters on Tag give values only if that text has the expected
            // head.
            MediaTag mediaTag = MediaTag.createMediaTag(filePath, true);
            if (mediaTag != null) {
                String title = mediaTag.getTitle();
                String artist = mediaTag.getArtist();
                String album = mediaTag.getAlbum();
                int tracknumber = mediaTag.track();
                byte[] cover = mediaTag.cover();
                String albumArtist = mediaTag.getAlbumArtist(filePath);
                int disc = mediaTag.getDisc(filePath);
                String encodeBy = mediaTag.getEncodeBy(filePath);
                int bitrate = mediaTag.bitRate();
                int duration = mediaTag.duration();

                Tag xiamiTag = new Tag();
                xiamiTag.setTitle(title);
                xiamiTag.setSingers(artist);
                xiamiTag.setAlbum(album);
                xiamiTag.setTrack(tracknumber);
                xiamiTag.setPic(cover, null);
                xiamiTag.setAlbumArtist(albumArtist);
                xiamiTag.setXiamiField(encodeBy);
                xiamiTag.setCdSerial(disc);
                xiamiTag.setBitrate(bitrate);
                xiamiTag.setDuration(duration);

                mediaTag.close();
                return xiamiTag;
            } else {
                Log.w(TAG, "read tag failed, MediaTag NULL");
            }
        } else {
            Log.w(TAG, "read tag failed, tag library not init");
        }
        return null;
    }

    /**
     * 设置系统日志开闭
     */
    public static native void setLogable(boolean logable);

    /**
     * Returns -1006 when the library did not load, otherwise whatever writeTagImpl returns.
     */
    public static int writeTag(String filePath, Tag tag) {
        int retCode = -1;
        if (sInitialize) {
            retCode = writeTagImpl(filePath, tag);
        } else {
            retCode = WRITE_ERROR_SO_NOT_INIT;
        }
        return retCode;
    }

    private static native int writeTagImpl(String filePath, Tag tag);

}
