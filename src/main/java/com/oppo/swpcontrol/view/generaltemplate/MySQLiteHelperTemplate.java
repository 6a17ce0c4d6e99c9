/*
 * Keeps a bounded list of recent unique strings in a one-column table whose database, table,
 * column and size limit come from the constructor. insertData moves a repeated value to the end
 * and, at the limit, evicts the row the query returns first. searchAllData returns rows
 * last-to-first, and getFirstData returns the first row. Row order is simply the order the
 * unsorted query returns rows. Each method opens the writable database and closes it before it
 * returns.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MySQLiteHelperTemplate extends SQLiteOpenHelper {

	private final String TAG = "MySQLiteHelperTemplate";

	private String table, id;
	private Integer limit;

	public MySQLiteHelperTemplate(Context context, String name, String table,
			String id, int limit, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.table = table;
		this.id = id;
		this.limit = limit;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sB = new StringBuffer();
		// Table and column names are joined into the SQL text; the column is the text primary key,
		// so values are unique.
		sB.append("Create table IF NOT EXISTS ").append(table).append("(")
				.append(id).append(" text primary key)");

		db.execSQL(sB.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertData(String obj) {
		SQLiteDatabase db = getWritableDatabase();

		Cursor mCursor = db.query(table, null, null, null, null, null, null);

		ContentValues cValues = new ContentValues();
		cValues.put(id, obj);
		int dbIndex = mCursor.getColumnIndex(id);

		// An existing entry is moved to the end
		for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
				.moveToNext()) {
			// Deleting and re-inserting the value moves it to the end of the returned order
			// without changing the row count.
			if (mCursor.getString(dbIndex).equals(obj)) {
				db.delete(table, id + "=?", new String[] { obj });
				db.insert(table, null, cValues);
				mCursor.close();
				db.close();
				return;
			}
		}

		// At the limit the oldest entry is dropped
		if (mCursor.getCount() >= limit) {

			mCursor.moveToFirst();
			db.delete(table, id + "=?",
					new String[] { mCursor.getString(dbIndex) });
		}

		db.insert(table, null, cValues);
		mCursor.close();
		db.close();
	}

	/**
	 * Returns how many rows remain after the delete; deleting a value that is absent leaves the
	 * count unchanged.
	 */
	public int deleteData(String obj) {
		SQLiteDatabase db = getWritableDatabase();

		db.delete(table, id + "=?", new String[] { obj });

		Cursor mCursor = db.query(table, null, null, null, null, null, null);
		Integer count = mCursor.getCount();

		mCursor.close();
		db.close();
		return count;
	}

	/**
	 * Deletes each value in turn and returns the number of rows left afterwards.
	 */
	public int deleteData(List<String> list) {
		SQLiteDatabase db = getWritableDatabase();

		for (int i = 0; i < list.size(); i++) {
			db.delete(table, id + "=?", new String[] { list.get(i) });

		}
		Cursor mCursor = db.query(table, null, null, null, null, null, null);

		Integer count = mCursor.getCount();

		mCursor.close();
		db.close();
		return count;
	}

	public List<String> searchAllData() {

		SQLiteDatabase db = getWritableDatabase();

		Cursor mCursor = db.query(table, null, null, null, null, null, null);

		List<String> list = new ArrayList<String>();

		int dbIndex = mCursor.getColumnIndex(id);

		// Newest entries first
		for (mCursor.moveToLast(); !mCursor.isBeforeFirst(); mCursor
				.moveToPrevious()) {
			list.add(mCursor.getString(dbIndex));
		}

		mCursor.close();
		db.close();
		return list;
	}

	public String getFirstData() {
		SQLiteDatabase db = getWritableDatabase();

		Cursor mCursor = db.query(table, null, null, null, null, null, null);
		int dbIndex = mCursor.getColumnIndex(id);
		// Stays null when the table is empty.
		String db_data = null;
		if (mCursor.moveToFirst()) {
			db_data = mCursor.getString(dbIndex);

		}
		mCursor.close();
		db.close();
		return db_data;
	}

}
