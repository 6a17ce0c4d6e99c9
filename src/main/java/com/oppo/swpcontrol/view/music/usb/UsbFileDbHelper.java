package com.oppo.swpcontrol.view.music.usb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UsbFileDbHelper {

    private Context mcontext;
    /**
     * One static handle. Each open replaces it, and closeDatabase closes only the last one opened.
     */
    private static SQLiteDatabase db;
    
    public UsbFileDbHelper(Context context) {
        mcontext = context;
    }
     
    public static SQLiteDatabase openDataBase(String dbfilepath) {
        db = SQLiteDatabase.openOrCreateDatabase(dbfilepath, null);
        return db;
    }
    
    public static void closeDatabase(){
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
