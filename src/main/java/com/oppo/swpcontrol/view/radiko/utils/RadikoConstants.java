/*
 * Reads the raw app-key resource into a byte array and cuts an authentication slice out of it. The
 * slice is Base64-encoded for sending alongside the header names declared here. Each call of
 * getRadikoPartialKey reads the whole key again from resources through getAppKey.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.util.Base64;
import android.util.Log;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.ApplicationManager;

import java.io.InputStream;

public class RadikoConstants{
    public static final String RADIKO_SESSION = "radiko_session";
    public static final String MAIL = "mail";
    public static final String PASS = "pass";
    
    public static final String SUB = "sub";
    public static final String NEW = "new";
    public static final String DURATION = "duration";
    
    public static final String X_RADIKO_AUTHTOKEN = "X-Radiko-AuthToken";
    public static final String X_RADIKO_USER = "X-Radiko-User";
    public static final String X_RADIKO_APP = "X-Radiko-App";
    public static final String X_RADIKO_APPTYPE2 = "X-Radiko-AppType2";
    public static final String X_RADIKO_DEVICE = "X-Radiko-Device";
    public static final String X_RADIKO_APP_VERSION = "X-Radiko-App-Version";
    public static final String X_RADIKO_KEYLENGTH = "X-Radiko-KeyLength";
    public static final String X_RADIKO_KEYOFFSET = "X-Radiko-KeyOffset";
    public static final String X_RADIKO_PARTIALKEY = "X-Radiko-PartialKey";
    
    private static final String TAG = "RadikoConstants";
    
    /**
     * Sizes the buffer from available() and fills it with a single read. Any exception is printed
     * and null is returned, so callers must treat null as "no key".
     */
    public static byte[] getAppKey(){
        byte[] appKey = null;
        try
        {
            int appKeyLength;
            InputStream in = ApplicationManager.getInstance().getResources().openRawResource(R.raw.radiko_app_key);
            appKeyLength = in.available();
            appKey = new byte[appKeyLength];
            in.read(appKey);
            in.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return appKey;
    }
    /**
     * getRadikoPartialKey
     * @param keyOffset
     * @param keyLength
     * @return Base64 encoding of keyLength bytes of the radiko app key starting at keyOffset, without a trailing newline
     */
    public static String getRadikoPartialKey(int keyOffset, int keyLength){
        String partialKeyBase64 = null;
        
        Log.i(TAG, "<getRadikoPartialKey> " + String.format("(%d, %d)", keyOffset, keyLength));
        
        // A missing key ends here with null before any bounds are checked.
        byte[] appKey = getAppKey();
        if(appKey == null){
            Log.e(TAG, "<getRadikoPartialKey> appKey = null");
            return null;
        }
        
        int appKeyLength = appKey.length;
        
        // The offset must lie inside the key and the slice must end at or before its last byte.
        // For a 16-byte key, offset 10 with length 6 passes (10+6=16), while length 7 fails. For
        // an empty key even offset 0 fails, because 0 > -1.
        if(keyOffset < 0 || keyOffset > appKeyLength-1 || keyOffset + keyLength > appKeyLength){
            Log.e(TAG, "<getRadikoPartialKey> out of boundary");
            return null;
        }
        
        Log.i(TAG, "<getRadikoPartialKey> appKeyLength = " + appKeyLength);
        
        byte[] partialKey = new byte[keyLength];
        
        int i;
        // Copies bytes keyOffset through keyOffset+keyLength-1, one byte at a time.
        for(i = 0; i < keyLength; i++){
            partialKey[i] = appKey[keyOffset+i];
        }
        
        // DEFAULT encoding ends the text with a newline, and it also breaks lines every 76 output
        // characters. Slices longer than 57 bytes would therefore still hold inner line breaks
        // after the strip below.
        partialKeyBase64 = Base64.encodeToString(partialKey, Base64.DEFAULT);
        
        if(partialKeyBase64 == null || partialKeyBase64.length() == 0){
            Log.w(TAG, "<getRadikoPartialKey> partialKeyBase64  = null");
            return null;
        }
        
        // Only the single final newline is removed.
        if('\n' == partialKeyBase64.charAt(partialKeyBase64.length()-1)){
            partialKeyBase64 = partialKeyBase64.substring(0, partialKeyBase64.length()-1);
        }

        return partialKeyBase64;
    }
    

}
