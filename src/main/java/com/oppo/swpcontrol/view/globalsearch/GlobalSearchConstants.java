/*
 * Holds global-search constants: source types, search types and the number of result blocks. It
 * also maps a source type to the string resource used as that result block's title. The title
 * table is filled on first use and reused after that.
 */
package com.oppo.swpcontrol.view.globalsearch;

import android.content.Context;

import com.oppo.swpcontrol.R;

public class GlobalSearchConstants {
    public static final boolean CONFIG_SUPPORT_GLOBAL_SEARCH   = true;

    public static final int     BLOCK_COUNT                    = 6;

    public static final int     SOURCE_TYPE_XM                 = 0;
    public static final int     SOURCE_TYPE_XMLY               = 1;
    public static final int     SOURCE_TYPE_LOCAL              = 2;
    public static final int     SOURCE_TYPE_USB                = 3;
    public static final int     SOURCE_TYPE_DLNA               = 4;
    public static final int     SOURCE_TYPE_TIDAL               = 5;

    public static final int     SEARCH_TYPE_ARTIST  	       = 0;
    public static final int     SEARCH_TYPE_ALBUM   	       = 1;
    public static final int     SEARCH_TYPE_SONG               = 2;
    public static final int     SEARCH_TYPE_PLAYLIST    	   = 3;
    public static final int     SEARCH_TYPE_RADIO    	       = 4;



    private static int[]              searchResultBlockTitleId       = null;

    /**
     * The type indexes the table directly, so it must be from 0 to BLOCK_COUNT-1. For example,
     * SOURCE_TYPE_TIDAL (5) yields the tidal_music string, and any value outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getBlockTitle(Context context, int type) {
        initBlockTitleId();
        int id = searchResultBlockTitleId[type];
        return context.getResources().getString(id);
    }

    private static void initBlockTitleId() {
        if (searchResultBlockTitleId != null) {
            return;
        }

        // Slots 0 to 2 line up with SOURCE_TYPE_XM, SOURCE_TYPE_XMLY and SOURCE_TYPE_LOCAL.
        searchResultBlockTitleId = new int[BLOCK_COUNT];
        searchResultBlockTitleId[0] = R.string.xiami_main_title;
        searchResultBlockTitleId[1] = R.string.xmly_main_title;
        searchResultBlockTitleId[2] = R.string.local_music;

        searchResultBlockTitleId[SOURCE_TYPE_TIDAL] = R.string.tidal_music;
    }

}
