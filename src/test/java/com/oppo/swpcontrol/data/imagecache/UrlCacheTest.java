/*
 * One test adds a cover URL and reads it back by name and type. It then writes an aged row
 * straight into the "url" table through UrlDatabaseHelper and checks that deleteExpiredItems
 * removes only that row.
 */
package com.oppo.swpcontrol.data.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cover-URL cache: lookups by name and type, and the 7-day expiry. */
@RunWith(RobolectricTestRunner.class)
public class UrlCacheTest {

    @Test
    public void urlsAreFoundByNameAndTypeAndExpireAfterSevenDays() {
        UrlDatabaseManager cache = new UrlDatabaseManager(RuntimeEnvironment.getApplication());
        cache.add("Abbey Road", UrlDatabaseManager.TYPE_PLAYLIST, "http://127.0.0.1/abbey.jpg");
        assertEquals("http://127.0.0.1/abbey.jpg", cache.getUrlString("Abbey Road", UrlDatabaseManager.TYPE_PLAYLIST));
        // The same name under another type is a miss, and a miss returns "" rather than null.
        assertEquals("", cache.getUrlString("Abbey Road", UrlDatabaseManager.TYPE_SCENE));
        // With nothing expired the result is null, not an empty list.
        assertNull(cache.deleteExpiredItems());

        SQLiteDatabase db = new UrlDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues old = new ContentValues();
        // One second past the expiry age, so the row counts as expired.
        old.put("date", System.currentTimeMillis() - UrlDatabaseManager.EXPIRE_MILIS_TIME - 1000);
        old.put("name", "Revolver");
        old.put("type", UrlDatabaseManager.TYPE_PLAYLIST);
        old.put("url", "http://127.0.0.1/revolver.jpg");
        db.insert("url", null, old);

        // The result lists the URLs of the rows it deleted.
        assertEquals(Arrays.asList("http://127.0.0.1/revolver.jpg"), cache.deleteExpiredItems());
        assertEquals("", cache.getUrlString("Revolver", UrlDatabaseManager.TYPE_PLAYLIST));
        assertEquals("http://127.0.0.1/abbey.jpg", cache.getUrlString("Abbey Road", UrlDatabaseManager.TYPE_PLAYLIST));
    }
}
