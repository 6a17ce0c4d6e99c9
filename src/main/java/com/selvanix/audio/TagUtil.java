/*
 * Static helpers that go through Tagger and TagParser: one reads a song's embedded picture as a
 * Bitmap, one reads its tags into a string map, and one writes a map plus picture bytes back to
 * the file.
 */
package com.selvanix.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.selvanix.audio.parsers.TagParser;
import com.selvanix.core.audio.Tag;
import com.selvanix.core.audio.Tagger;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class TagUtil {

    /**
     * Returns null when no tag is read. The new Rect receives the image padding from BitmapFactory
     * and is discarded.
     */
    public static Bitmap readAPIC(String songPath, BitmapFactory.Options options) throws OutOfMemoryError {
        Tag tag = Tagger.readTag(songPath);
        if (tag != null) {
            byte[] apic = tag.getApic();
            return BitmapFactory.decodeStream(new ByteArrayInputStream(apic), new Rect(), options);
        }
        return null;
    }

    public static Map<String,String> readFileTags(String songPath) {
        Tag tag = Tagger.readTag(songPath);
        return TagParser.parse(tag);
    }

    public static boolean writeFileTags(String songPath,
                                        Map<String, String> infoMapList,
                                        byte[] apicdata,
                                        String logid) {
        Tag tag = TagParser.parseFromMap(infoMapList, apicdata, logid);
        int result = Tagger.writeTag(songPath, tag);
        // A negative result from Tagger.writeTag counts as failure; zero and above count as
        // success.
        return result >= 0;
    }

}
