/*
 * A click listener bound to one search type and a key string. A long click shows the key as a
 * short toast when the type is "ARTIST", "ALBUM", "PLAYLIST" or "TRACK", and does nothing for any
 * other type. It returns true in every case, so the long press is always consumed. A plain click
 * does nothing.
 */
package com.oppo.swpcontrol.tidal.search;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.oppo.swpcontrol.widget.SwpToast;

public class SearchOnClick implements android.view.View.OnClickListener, android.view.View.OnLongClickListener{

    private Context mContext;
    private String key;
    private String searchType;
    
    public SearchOnClick(Context context,String searchType,String key){
        this.mContext = context;
        this.searchType = searchType;
        this.key = key;
        Log.i("","key = " + key);
    }
    
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        Log.i("","000000000000000000000");
        Log.i("","searchType = " + searchType);
        // searchType must be non-null, or equals throws.
        if(searchType.equals("ARTIST")){
            Log.i("","11111111111111111111111111111111");

            SwpToast.makeText(mContext, key, Toast.LENGTH_SHORT).show();
        } else if(searchType.equals("ALBUM")){
            SwpToast.makeText(mContext, key, Toast.LENGTH_SHORT).show();
        } else if(searchType.equals("PLAYLIST")){
            SwpToast.makeText(mContext, key, Toast.LENGTH_SHORT).show();
        } else if(searchType.equals("TRACK")){
            SwpToast.makeText(mContext, key, Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the long press as consumed even when no toast was shown.
        return true;
    }


}
