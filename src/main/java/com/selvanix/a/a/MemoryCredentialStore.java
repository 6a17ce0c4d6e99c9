/*
 * Keeps credentials in a plain HashMap for the life of the process and ignores the Context
 * arguments. It signs data with an MD5 of the key followed by AppConfig.APP_SECRET.
 */
package com.selvanix.a.a;

import android.content.Context;
import android.content.ContextWrapper;

import com.selvanix.core.api.CredentialStore;
import com.selvanix.core.b.Md5Helper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

final class MemoryCredentialStore implements CredentialStore {
    
    private HashMap<String, Object> map = new HashMap<String, Object>();

    /**
     * 返回0表示未找到或不存在
     */
    @Override
    public long getLong(ContextWrapper context, String key) {
        if(map.containsKey(key) && map.get(key)!=null){
            // Converts through text so values saved by either putLong or putString can be read
            // back; for example, putString(k, "42") then gives 42. A non-numeric string throws
            // NumberFormatException.
            return Long.valueOf(String.valueOf(map.get(key)));
        }
        
        return 0 ;
    }

    @Override
    public String getSignedData(Context context, String key) {
        String params = key  + AppConfig.APP_SECRET;
        try {
            return Md5Helper.md5(params);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public String getString(ContextWrapper context, String key) {
        if(map.containsKey(key) && map.get(key)!=null){
            // A value saved with putLong comes back as its decimal text.
            return String.valueOf(map.get(key));
        }
        return null;
    }

    @Override
    public int putLong(ContextWrapper context, String key, long value) {
        map.put(key, value) ;
        return 1;
    }

    @Override
    public int putString(ContextWrapper context, String key, String value) {
        map.put(key, value) ;
        return 1;
    }

}
