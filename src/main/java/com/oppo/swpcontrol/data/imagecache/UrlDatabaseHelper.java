/*
 * Opens url_cache.db at version 1 through SQLiteOpenHelper. The helper calls onCreate when the
 * file is first made and onUpgrade when a higher version is asked for.
 */
package com.oppo.swpcontrol.data.imagecache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The image-URL cache database: table url(date ms, name, type 0-4, url). */
public class UrlDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "url_cache.db";
	private static final int DATABASE_VERSION = 1;

	public UrlDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS url (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "date INTEGER, name TEXT, type INTEGER, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every cached row, then recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS url");
		onCreate(db);
	}
}
