/*
 * Creates and fills an SQLite database of favorite playlists kept in three tables of identical
 * shape, one general table and two service-specific ones. onCreate builds the tables. The static
 * insert methods write into an SQLiteDatabase that the caller has opened, storing one row per song
 * tagged with its playlist name, so a playlist is the set of rows that share that name. The db
 * method writes one column of a table to the log.
 */
package com.oppo.swpcontrol.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper{
    public static final String TAG = "DatabaseHelper";
    /**
     * Columns are declared without types, so SQLite accepts any value in them. The nine after _id
     * are the playlist name, then song name, artist, album, play URL, id, cover URL, playable flag
     * and album id, in the order the insert methods bind them.
     */
    public static final String FAVPLAYLIST = "create table favplaylist(_id integer primary key autoincrement,"
        + "favplaylistname" + "," + "songName" +","+ "songArtist" +","+ "songAblum" +","+ "songPlayUrl" +","+ "songId" +","+ "songCoverUrl" +","+ "songCanPlay" +","+ "songAblumId" + ")";
    public static final String NETEASEMUSICFAVPLAYLIST = "create table neteasemusicfavplaylist(_id integer primary key autoincrement,"
        + "neteasemusicfavplaylistname" + "," + "neteasemusicSongName" +","+ "neteasemusicSongArtist" +","+ "neteasemusicSongAblum" +","+ "neteasemusicSongPlayUrl" +","+ "neteasemusicSongId" +","+ "neteasemusicSongCoverUrl" +","+ "neteasemusicSongCanPlay" +","+ "neteasemusicSongAblumId" + ")";
    public static final String TIDALMUSICFAVPLAYLIST = "create table tidalmusicfavplaylist(_id integer primary key autoincrement,"
        + "tidalmusicfavplaylistname" + "," + "tidalmusicSongName" +","+ "tidalmusicSongArtist" +","+ "tidalmusicSongAblum" +","+ "tidalmusicSongPlayUrl" +","+ "tidalmusicSongId" +","+ "tidalmusicSongCoverUrl" +","+ "tidalmusicSongCanPlay" +","+ "tidalmusicSongAblumId" + ")";

    /**
     * Passes null as the factory, so SQLite uses its default cursors; the four-argument
     * constructor below accepts a custom factory.
     */
    public DatabaseHelper(Context context, String name, int version){
        super(context, name, null, version);
    }

    /**
     * Left empty, so raising the version number opens the existing database unchanged and adds no
     * tables or columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet, so edits to
        // the table definitions take effect only on a new database.
        db.execSQL(FAVPLAYLIST);
        db.execSQL(NETEASEMUSICFAVPLAYLIST);
        db.execSQL(TIDALMUSICFAVPLAYLIST);
        Log.d(TAG, "FAVPLAYLIST is:" + FAVPLAYLIST);
        Log.d(TAG, "NETEASEMUSICFAVPLAYLIST is:" + NETEASEMUSICFAVPLAYLIST);
        Log.d(TAG, "TIDALMUSICFAVPLAYLIST is:" + TIDALMUSICFAVPLAYLIST);
    }

    /**
     * An empty list with a non-empty name stores one row carrying just the playlist name, so an
     * empty playlist still has a row. Otherwise each item becomes one row. An empty list with an
     * empty name inserts nothing, because the loop runs zero times.
     */
    public static void dbInsertData(SQLiteDatabase db, String favPlayListName, ArrayList<SyncMediaItem> list) {
        if ((list.isEmpty()) && !favPlayListName.isEmpty()){
            db.execSQL("insert into favplaylist values(null, ? , ? , ? , ? , ? , ? , ? , ? , ?)",
                    new Object[]{favPlayListName,null,null,null});
        }else{
            for (int i = 0; i < list.size(); i++) {
                db.execSQL("insert into favplaylist values(null, ? , ? , ? , ? , ? , ? , ? , ? , ?)",
                        new Object[]{favPlayListName, list.get(i).getName(), list.get(i).getArtist(), list.get(i).getAlbum(), list.get(i).getPlayUrl(), list.get(i).getId(), list.get(i).getCoverUrl(), list.get(i).isCanPlay(), list.get(i).getAlbumId()});
            }
        }
    }

    /**
     * Same rules as dbInsertData, applied to its own table.
     */
    public static void dbInsertNetEaseMusicData(SQLiteDatabase db, String favPlayListName, ArrayList<SyncMediaItem> list) {
        Log.d(TAG, "==========>neteasemusicfavplaylistname is:" + favPlayListName);
        if ((list.isEmpty()) && !favPlayListName.isEmpty()){
            db.execSQL("insert into neteasemusicfavplaylist values(null, ? , ? , ? , ? , ? , ? , ? , ? , ?)",
                    new Object[]{favPlayListName,null,null,null});
        }else{
            for (int i = 0; i < list.size(); i++) {
                db.execSQL("insert into neteasemusicfavplaylist values(null, ? , ? , ? , ? , ? , ? , ? , ? , ?)",
                        new Object[]{favPlayListName, list.get(i).getName(), list.get(i).getArtist(), list.get(i).getAlbum(), list.get(i).getPlayUrl(), list.get(i).getId(), list.get(i).getCoverUrl(), list.get(i).isCanPlay(), list.get(i).getAlbumId()});
            }
        }
    }

    /**
     * Same rules again, applied to the third table.
     */
    public static void dbInsertTidalMusicData(SQLiteDatabase db, String favPlayListName, ArrayList<SyncMediaItem> list) {
        Log.d(TAG, "==========>tidalmusicfavplaylistname is:" + favPlayListName);
        if ((list.isEmpty()) && !favPlayListName.isEmpty()){
            db.execSQL("insert into tidalmusicfavplaylist values(null, ? , ? , ? , ? , ? , ? , ? , ? , ?)",
                    new Object[]{favPlayListName,null,null,null});
        }else{
            for (int i = 0; i < list.size(); i++) {
                db.execSQL("insert into tidalmusicfavplaylist values(null, ? , ? , ? , ? , ? , ? , ? , ? , ?)",
                        new Object[]{favPlayListName, list.get(i).getName(), list.get(i).getArtist(), list.get(i).getAlbum(), list.get(i).getPlayUrl(), list.get(i).getId(), list.get(i).getCoverUrl(), list.get(i).isCanPlay(), list.get(i).getAlbumId()});
            }
        }
    }
    
    /**
     * Reads every row of the named table and logs column 1, which for these tables is the playlist
     * name. The table name goes straight into the query, so it must be one of the three created
     * here.
     */
    public void db(String tablename) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(tablename, null, null, null, null, null, null);
        // Places the cursor before the first row, so the first moveToNext lands on row 0 and an
        // empty table skips the loop.
        c.moveToPosition(-1);
        while(c.moveToNext()) {
            c.getString(0);
            String result = c.getString(1);
            Log.d(TAG,"111111111111111111 is:" + result);
        }
        c.close();
    }
    
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

}
