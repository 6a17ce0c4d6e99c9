/*
 * Sends one search to every source and hands all the results back in one array. With a Chinese
 * locale the sources are Xiami and Xmly, otherwise Tidal; local, DLNA and USB are always added
 * after them. Each source gets a callback bound to its index, which marks that index done and
 * stores its source type with its data. When every flag is set, the caller gets the array. Results
 * therefore stay in source order, whatever order the replies arrive in.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.IntObjectPair;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchManager {

	private static final String TAG = "GlobalSearchManager";

	private int searchType = 0;
	private String searchKey = null;
	private List<GlobalSearch> globalSearchList = null;
	private boolean[] isRequestCompleteList = null;
	private IntObjectPair[] resultList = null;
	
	public GlobalSearchManager(int searchType, String searchKey) {
	    super();
	    this.searchType = searchType;
	    this.searchKey = searchKey;
    }

	public void search(final CallBackInterface callback) {
		
		CallBackInterface tmpCallBack;
		int listCount;
		globalSearchList = new ArrayList<GlobalSearch>();
		
		if (ApplicationManager.isZhCNLanguage()) {
			globalSearchList.add( new GlobalSearchXiami(searchType, searchKey) );
			globalSearchList.add( new GlobalSearchXmly(searchType, searchKey) );
		} else {
			globalSearchList.add( new GlobalSearchTidal(searchType, searchKey) );
		}
		
		globalSearchList.add( new GlobalSearchLocal(searchType, searchKey) );
		globalSearchList.add( new GlobalSearchDlna(searchType, searchKey));
		globalSearchList.add( new GlobalSearchUsb(searchType, searchKey) );
		
		listCount = globalSearchList.size();
		// Both arrays are sized to the source count: 5 with a Chinese locale, 4 otherwise.
		isRequestCompleteList = new boolean[listCount];
		resultList = new IntObjectPair[listCount];
		
		for (int i = 0; i < listCount; i ++) {
			
			isRequestCompleteList[i] = false;
			
			// Copied into a final variable so each callback writes only its own slot.
			final int index = i;
			tmpCallBack = new CallBackInterface() {
				@Override
                public void updateData(Object data) {
					
					isRequestCompleteList[index] = true;
					resultList[index] = new IntObjectPair(
							globalSearchList.get(index).getSourceType(), data);
					
					// Flags for later sources are still false while the loop runs. So a source
					// that answers inside its own search() call cannot finish the batch early;
					// only the last reply to arrive triggers the caller.
					if (isAllRequestCompleted()) {
						callback.updateData(resultList);
					}
                }
			};
			
			globalSearchList.get(index).search(tmpCallBack);
		}
	}
	
	public String getSearchKey() {
    	return searchKey;
    }
	
	public int getSearchType() {
    	return searchType;
    }
	
	private boolean isAllRequestCompleted() {
		
		// Null only before search has run; that case counts as complete.
		if (isRequestCompleteList == null) {
			return true;
		}

		for (int i = 0, l = isRequestCompleteList.length ; i < l; i ++) {
			if (isRequestCompleteList[i] == false) {
				return false;
			}
		}

		return true;
	}
}
