/*
 * Searches every DLNA media server known to ControlProxy for artists, albums or songs; playlists
 * and radio fall back to the base class's null answer. The private search sends one request per
 * server. Each reply adds a DlnaSearchResult on success and bumps a shared counter, and the
 * callback gets the collected list once the counter equals the number of servers. With no server
 * list or zero servers, the callback gets null at once.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import android.util.Log;

import com.oppo.swpcontrol.dlna.dmc.actions.DMCSearch;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

public class GlobalSearchDlna extends GlobalSearch {

	private static final String TAG = "GlobalSearchDlna";
	
	/**
	 * The most items requested from each server. The more flag of a result tells whether the
	 * server had more than this.
	 */
	private static final int RESULT_COUNT = 50;
	
	/**
	 * Counts the replies that have come back, failures included. It is reset at the start of each
	 * search and shared by all of that search's reply callbacks.
	 */
	private int getResultDeviceCount = 0;
	
	public GlobalSearchDlna(int searchType, String searchKey) {
		super(searchType, searchKey);
		sourceType = GlobalSearchConstants.SOURCE_TYPE_DLNA;
	}

	@Override
	protected void searchArtist(CallBackInterface callback) {
		search(1, callback);
	}

	@Override
	protected void searchAlbum(CallBackInterface callback) {
		search(2, callback);
	}

	@Override
	protected void searchSong(CallBackInterface callback) {
		search(0, callback);
	}

	@Override
	protected void searchPlaylist(CallBackInterface callback) {
	    super.searchPlaylist(callback);
	}

	@Override
	protected void searchRadio(CallBackInterface callback) {
	    super.searchRadio(callback);
	}

	private void search(final int searchType, final CallBackInterface callback) {
		
		ControlProxy controlProxy = ControlProxy.getInstance(ApplicationManager.getInstance());
		final List<Device> dmsDeviceList = controlProxy.getDMSDeviceList();
		if (dmsDeviceList == null) {
			Log.w(TAG, "<search> dmsDevicList = null");
			// Null here, like an empty device list below, still answers the caller so it does not
			// wait.
			callback.updateData(null);
			return;
		}

		final int dmsDeviceCount = dmsDeviceList.size();
		Log.i(TAG, "<search> dmsDeviceCount = " + dmsDeviceCount);
		if (dmsDeviceCount == 0) {		
			callback.updateData(null);
			return;		
		}

		// Shared by the reply callbacks. Failed servers add nothing, so the list can be shorter
		// than the server count, or even empty.
		final List resultList = new ArrayList();
		getResultDeviceCount = 0;
		for (int i = 0; i < dmsDeviceCount; i++) {
			
			// One request per server, asking for RESULT_COUNT items starting at index 0.
			DMCSearch.syncSearch(dmsDeviceList.get(i), searchKey, 0, RESULT_COUNT,
					searchType, new DMCSearch.SearchItemRequestCallback() {
				
				@Override
				public void onGetItems(boolean success, UPnPStatus code,
						List<RemoteDlnaMediaItem> itemList, int totalMatches,
						Device device) {

					Log.i(TAG, "<onGetItems> (" + success + ", " + code + ", " + totalMatches + ")");

					if (!success) {
						Log.w(TAG, "<search> search " + device.getFriendlyName() + " fail");
					} else {
						// For example, 120 total matches against 50 requested gives more = true,
						// while exactly 50 gives false.
						if (totalMatches > RESULT_COUNT) {
							resultList.add(new DlnaSearchResult(device, itemList, true));
						} else {
							resultList.add(new DlnaSearchResult(device, itemList, false));
						}
					}
					
					// Failures count as well, so the callback fires once every server has replied,
					// however many succeeded.
					getResultDeviceCount ++;
					if (dmsDeviceCount == getResultDeviceCount) {
						callback.updateData(resultList);
					}
				}
			});
		}
	}
}
