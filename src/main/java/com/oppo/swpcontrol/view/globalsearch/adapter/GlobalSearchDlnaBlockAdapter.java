/*
 * Shows a search block for a DLNA media server, reusing the base block's three-row display of
 * GeneralListItems.
 */
package com.oppo.swpcontrol.view.globalsearch.adapter;

import android.content.Context;

import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;

import java.util.List;

import org.cybergarage.upnp.Device;

public class GlobalSearchDlnaBlockAdapter extends GlobalSearchBlockAdapter {
	private static final String TAG = "GlobalSearchDlnaBlockAdapter";
	
    private Device dmsDevice = null;
	
    /**
     * constructor
     * @param context
     * @param device
     * @param itemList
     * @param searchType
     */
    public GlobalSearchDlnaBlockAdapter(Context context, Device device, List<GeneralListItem> itemList, int searchType) {
        // No separate data list is passed, so dataList stays null; the server device is kept in
        // dmsDevice.
        super(context, itemList, null, searchType);
        
        this.dmsDevice = device;
    }
	
}
