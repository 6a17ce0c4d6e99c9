package com.oppo.swpcontrol.view.music.usb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UsbFileDbHelper {

    private Context mcontext;
    /**
     * One handle per thread: the screens open and close the file on the main thread and on their
     * loader threads at once. Each open replaces the calling thread's handle, and closeDatabase
     * closes only the last one that thread opened.
     */
    private static final ThreadLocal<SQLiteDatabase> db = new ThreadLocal<SQLiteDatabase>();
    
    public UsbFileDbHelper(Context context) {
        mcontext = context;
    }
     
    public static SQLiteDatabase openDataBase(String dbfilepath) {
        db.set(SQLiteDatabase.openOrCreateDatabase(dbfilepath, null));
        return db.get();
    }
    
    public static void closeDatabase(){
        try {
            db.get().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
