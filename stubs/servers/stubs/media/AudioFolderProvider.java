/*
 * Serves the audio files of one folder as media store audio rows, with tags taken from the file
 * names.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's media store (authority "media") under Robolectric: the audio rows of
 * MediaStore.Audio.Media are the audio files of one folder (system property swp.media.dir).
 * A file named "Artist - Album - Title.mp3" gives those tags; other names give the title only.
 * Register it with Robolectric.setupContentProvider(AudioFolderProvider.class, "media").
 */
public class AudioFolderProvider extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "flac", "ape", "m4a", "aac", "ogg", "wma");

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File[] audioFiles() {
        File dir = new File(System.getProperty("swp.media.dir", "media"));
        List<File> out = new ArrayList<File>();
        File[] all = dir.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                String n = f.getName();
                int dot = n.lastIndexOf('.');
                if (f.isFile() && dot > 0 && AUDIO.contains(n.substring(dot + 1).toLowerCase())) {
                    out.add(f);
                }
            }
        }
        return out.toArray(new File[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike the Android media store, selection, selectionArgs and sortOrder are ignored here:
        // every audio file comes back, in file-name order.
        if (!uri.getPath().contains("/audio/media")) {
            return null;
        }
        String[] cols = projection != null ? projection : new String[] { "_id", "_display_name", "title", "artist",
                "album", "album_id", "duration", "year", "_size", "mime_type", "_data", "track" };
        MatrixCursor c = new MatrixCursor(cols);
        File[] files = audioFiles();
        List<String> albums = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            String name = f.getName();
            String base = name.substring(0, name.lastIndexOf('.'));
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            String[] parts = base.split(" - ");
            String artist = parts.length == 3 ? parts[0] : "<unknown>";
            String album = parts.length == 3 ? parts[1] : "<unknown>";
            String title = parts.length == 3 ? parts[2] : base;
            if (!albums.contains(album)) {
                albums.add(album);
            }
            // Duration and year are fixed values here rather than read from the file as the media
            // store does.
            Object[] row = new Object[cols.length];
            for (int k = 0; k < cols.length; k++) {
                String col = cols[k];
                if (col.equals("_id")) row[k] = i + 1;
                else if (col.equals("_display_name")) row[k] = name;
                else if (col.equals("title")) row[k] = title;
                else if (col.equals("artist")) row[k] = artist;
                else if (col.equals("album")) row[k] = album;
                else if (col.equals("album_id")) row[k] = albums.indexOf(album) + 1;
                else if (col.equals("duration")) row[k] = "180000";
                else if (col.equals("year")) row[k] = "2015";
                else if (col.equals("_size")) row[k] = String.valueOf(f.length());
                else if (col.equals("mime_type")) row[k] = ext.equals("mp3") ? "audio/mpeg" : "audio/" + ext;
                else if (col.equals("_data")) row[k] = f.getAbsolutePath();
                else if (col.equals("track")) row[k] = i + 1;
                else row[k] = null;
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Unlike the media store, insert, delete and update store nothing here.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
