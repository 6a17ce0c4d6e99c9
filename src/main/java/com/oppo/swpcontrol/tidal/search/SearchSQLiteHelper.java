/*
 * Keeps a search history of up to 15 entries in one SQLite table with seven text columns.
 * insertData treats an entry with the same name and the same id (or both ids null) as a repeat: it
 * deletes the stored row and appends the entry again. For a new entry it first drops the first
 * stored row when the table is full. searchAllItems reads the rows back newest first, as maps
 * keyed by column name. Each method opens the writable database and closes it before returning.
 */
package com.oppo.swpcontrol.tidal.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSQLiteHelper extends SQLiteOpenHelper {
	private final String TAG ="searchSQLiteHelper";
	/**
	 * Maximum number of rows kept; insertData compares it with the row count taken before the
	 * insert.
	 */
	private final Integer itemLimit =15;
	/**
	 * Column names; each one is also the key in the maps that searchAllItems returns and that
	 * deleteData(List) reads.
	 */
	private final String name ="name";
	private final String id ="id";
	private final String type ="type";
	private final String artist ="artist";
	private final String image ="image";
	private final String url ="url";
	private final String desc ="desc";
	private final String table = "tidal_search_history";
	
	public SearchSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds CREATE TABLE IF NOT EXISTS tidal_search_history with the columns name, id, type,
		// artist, image, url and desc, all text and with no key, so only insertData keeps out
		// duplicates.
		StringBuffer sb = new StringBuffer();
		sb.append("Create");
		sb.append(" table");
		sb.append(" IF NOT EXISTS ");
		sb.append(table);
		sb.append("(");
		sb.append(name).append(" text");
		sb.append(",");
		sb.append(id).append(" text");
		sb.append(",");
		sb.append(type).append(" text");
		sb.append(",");
		sb.append(artist).append(" text");
		sb.append(",");
		sb.append(image).append(" text");
		sb.append(",");
		sb.append(url).append(" text");
		sb.append(",");
		sb.append(desc).append(" text");
		sb.append(")");
		db.execSQL(sb.toString());
	}
	
	
	/**
	 * Only name is always put; null arguments are left out of values, so those columns stay NULL.
	 */
	public void insertData(String mname,String mid,String mtype,String martist,String mimage,String murl,String mdesc){
		SQLiteDatabase db = this.getWritableDatabase();
		// This cursor is read before any change, so both the duplicate scan and the count below
		// reflect the table before this insert.
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		ContentValues values = new ContentValues();
		values.put(name,mname);
		if(mid != null){
			values.put(id, mid);
		}
		if(mtype != null){
			values.put(type, mtype);
		}
		if(martist != null){
			values.put(artist, martist);
		}
		if(mimage != null){
			values.put(image, mimage);
		}
		if(murl != null){
			values.put(url, murl);
		}
		if(mdesc != null){
			values.put(desc, mdesc);
		}
		int name = cursor.getColumnIndex(this.name);
		int id = cursor.getColumnIndex(this.id);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			if(cursor.getString(name).equals(mname)){
				// Ids match when both are null or when both are equal; for example, name "abc"
				// with a null id matches only rows named "abc" whose id is NULL.
				if(((cursor.getString(id) == null) && (mid == null))
						|| ((cursor.getString(id) != null) && (mid != null) && ((cursor.getString(id)).equals(mid)))){
					// Only rows with the same name and the same id are deleted.
					if(mid == null){
						db.delete(table, this.name+"=? AND "+this.id+" IS NULL", new String[]{mname});
					}else{
						db.delete(table, this.name+"=? AND "+this.id+"=?", new String[]{mname, mid});
					}
					// Reinserting after the delete puts the entry at the end, so searchAllItems
					// returns it first.
					db.insert(table, null, values);
					cursor.close();
					db.close();
					return;
				}
			}
			cursor.moveToNext();
		}
		// history is full: drop the oldest entry before inserting
		if(cursor.getCount() >= itemLimit){
			cursor.moveToFirst();
			// The count was taken before this insert. For example, 15 rows drop to 14 and then go
			// back to 15. Only the oldest row is removed.
			db.delete(table, "rowid = (SELECT rowid FROM "+table+" LIMIT 1)", null);
		}
		// A new entry is appended at the end of the table.
		db.insert(table, null, values);
		cursor.close();
		db.close();
	}
	
	/**
	 * Removes every row with this name, whatever its id, and returns the number of rows left.
	 */
	public int deleteData(String mname){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(table, name+"=?", new String[]{mname});
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		
		int size = cursor.getCount();
		cursor.close();
		
		db.close();
		return size;
	}
	
	/**
	 * Deletes by the "name" value of each map, such as the maps built by searchAllItems, and
	 * returns the number of rows left.
	 */
	public int deleteData(List<Map<String, Object>> data){
		SQLiteDatabase db = this.getWritableDatabase();
		for(int i = 0; i<data.size(); i++){
			db.delete(table, name+"=?", new String[]{(String) data.get(i).get(name)});
		}
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		int size = cursor.getCount();
		cursor.close();
		db.close();
		return size;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public List<Map<String, Object>> searchAllItems(){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int name = cursor.getColumnIndex(this.name);
		int id = cursor.getColumnIndex(this.id);
		int type = cursor.getColumnIndex(this.type);
		int artist = cursor.getColumnIndex(this.artist);
		int image = cursor.getColumnIndex(this.image);
		int url = cursor.getColumnIndex(this.url);
		int desc = cursor.getColumnIndex(this.desc);
		// newest entries first
		cursor.moveToLast();
		// On an empty table moveToLast fails and the cursor is before the first row, so the loop
		// does not run and an empty list is returned.
		while(!cursor.isBeforeFirst()){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(this.name, cursor.getString(name));
			map.put(this.id, cursor.getString(id));
			map.put(this.type, cursor.getString(type));
			map.put(this.artist, cursor.getString(artist));
			map.put(this.image, cursor.getString(image));
			map.put(this.url, cursor.getString(url));
			map.put(this.desc, cursor.getString(desc));
			list.add(map);
			cursor.moveToPrevious();
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Returns the name in the first stored row, or null when the table is empty.
	 */
	public String getFirstData(){
		String res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(table, null, null, null, null, null, null);
		int name = cursor.getColumnIndex(this.name);
		if(cursor.moveToFirst()){
			res = cursor.getString(name);
		}
		cursor.close();
		db.close();
		return res;
	}

}
