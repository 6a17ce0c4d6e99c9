/*
 * Turns a reply map from the speaker into the list of favorite playlist names kept by
 * FavoriteFavPlaylistsNameInfo. getInstance creates one shared parser on first use.
 * parseFavPlaylistsName does the whole job: it reads the musicSetList entry and hands the parsed
 * list over to be stored.
 */
package com.oppo.swpcontrol.view.favorite;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * the class for parse speaker return data
 */
public class FavoriteParseInfoFromSpeakerControl {
    private static String TAG = "FavoriteParseInfoFromSpeakerControl";
    private static FavoriteParseInfoFromSpeakerControl instance = null;

    private FavoriteParseInfoFromSpeakerControl () {
    }

    public static FavoriteParseInfoFromSpeakerControl getInstance() {
        if (instance == null) {
            instance = new FavoriteParseInfoFromSpeakerControl();
        }
        return instance;
    }

    /**
     * The entry is written back to JSON with Gson and read again as
     * List<FavoriteFavPlaylistsNameInfo>, which turns generic maps into typed objects. A missing
     * entry leaves the stored list unchanged. Any exception, including one from a null map, is
     * printed and swallowed.
     */
    public void parseFavPlaylistsName(Map<String, Object> map ) {
        try {
            Log.d(TAG, "map is:"+map);
            Object o =  map.get("musicSetList");
            if (o != null) {
                Gson gson = new Gson();
                String s = gson.toJson(o);
                ArrayList<FavoriteFavPlaylistsNameInfo> favoriteFavPlaylistsNameInfoList = new ArrayList<FavoriteFavPlaylistsNameInfo>();
                favoriteFavPlaylistsNameInfoList =  gson.fromJson(s, new TypeToken<List<FavoriteFavPlaylistsNameInfo>>(){}.getType());
                FavoriteFavPlaylistsNameInfo.getInstance().setFavoriteFavPlaylistsNameInfoList(favoriteFavPlaylistsNameInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
