/*
 * Records image URLs in a SQLite table named "url", keyed by a name and an item type. Each row is
 * stamped with the time it was inserted. The constructor opens a writable database, add inserts
 * rows, getUrlString looks them up, and deleteExpiredItems removes rows older than seven days and
 * returns their URLs. closeDB should be the last call on an instance.
 */
package com.oppo.swpcontrol.data.imagecache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UrlDatabaseManager {
	public static final int TYPE_MUSIC = 0;
    public static final int TYPE_ARTIST = 1;
    public static final int TYPE_ALBUM = 2;
	public static final int TYPE_SCENE = 3;
	public static final int TYPE_PLAYLIST = 4;
	
	public static final int EXPIRE_DAYS = 7;
	/**
	 * The cast to long makes the product 604,800,000 ms.
	 */
	public static final long EXPIRE_MILIS_TIME = ((long)EXPIRE_DAYS * 24 * 3600 * 1000);  // 7 days
	
	private static final String TAG = "UrlDatabaseManager";
	private UrlDatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public UrlDatabaseManager(Context context) {
		dbHelper = new UrlDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Nothing here checks for duplicates, so repeating the same name and type adds another row.
	 */
	public void add(String name, int type, String url) {
		Log.i(TAG, "Add database string, name: " + name + ", type: " + type);
		Date date = new Date();

		ContentValues values = new ContentValues();
		values.put("date", date.getTime());
		values.put("name", name);
		values.put("type", type);
		values.put("url", url);
		db.insert("url", null, values);
	}

	public String getUrlString(String name, int type) {
		Log.i(TAG, "query database string, name: " + name + ", type: " + type);
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("type", type);

		// The type is bound as text, for example 2 becomes "2". With several matching rows, the
		// first row the cursor yields wins. With no match, the method returns "".
		Cursor cursor = db.rawQuery("SELECT url FROM url WHERE name=? AND type=?", new String[] { name, "" + type });

		String urlString = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			urlString = cursor.getString(cursor.getColumnIndex("url"));
		}

		cursor.close();
		return urlString; 
	}

	public List<String> deleteExpiredItems() {
		long now = new Date().getTime();
		// Rows whose date is on or before this cutoff are expired.
		long expiredTime = now - EXPIRE_MILIS_TIME;

		Cursor cursor = db.rawQuery("SELECT url FROM url WHERE date<=?", new String[] { String.valueOf(expiredTime) });
		
		Log.d(TAG, "DeleteExpiredItems, searched date items: " + cursor.getCount());
		if (cursor.getCount() > 0) {
			List<String> list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor.getColumnIndex("url"));
				list.add(url);

				// Deletes by URL, so a newer row that shares the URL is removed too.
				db.delete("url", "url=?", new String[] { url });
			}
			cursor.close();
			return list;
		} else {
			cursor.close();
			// Returns null, not an empty list, when nothing has expired.
			return null;
		}
	}
	
	public void closeDB() {
		db.close();
	}
}
