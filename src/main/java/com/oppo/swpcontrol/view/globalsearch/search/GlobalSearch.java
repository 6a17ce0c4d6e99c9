/*
 * Base for searching one source. It holds the kind and key, and search dispatches on searchType to
 * one of five per-kind methods. The base versions call back with null at once, so a source that
 * lacks a kind still answers and a collector waiting on all sources is not held up. Subclasses set
 * sourceType, which is used to tag their results. A searchType with no matching case calls no
 * method, and the callback never fires.
 */
package com.oppo.swpcontrol.view.globalsearch.search;

import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.globalsearch.GlobalSearchConstants;

public class GlobalSearch {
	
	private static final String TAG = "showActionbarView";
	
	protected static final int BLOCK_ITEM_COUNT = 3;

	protected int searchType = 0;
	protected String searchKey = null;
	/**
	 * Stays -1 until a subclass constructor assigns its source constant.
	 */
	protected int sourceType = -1;
	
	public GlobalSearch() {
		super();
	}
	
	public GlobalSearch(int searchType, String searchKey) {
    	super();
    	Log.i(TAG, "<GlobalSearch> (" + searchType + ", " + searchKey + ")");
    	this.searchType = searchType;
    	this.searchKey = searchKey;
    }
	
	/**
	 * Results come back only through the callback. Whether that happens at once or later depends
	 * on the subclass.
	 */
	public void search(CallBackInterface callback) {
		
		// 0 artist, 1 album, 2 song, 3 playlist, 4 radio
		switch( searchType ){
		case GlobalSearchConstants.SEARCH_TYPE_ARTIST:
			searchArtist(callback);
			break;
		case GlobalSearchConstants.SEARCH_TYPE_ALBUM:
			searchAlbum(callback);
			break;
		case GlobalSearchConstants.SEARCH_TYPE_SONG:
			searchSong(callback);
			break;
		case GlobalSearchConstants.SEARCH_TYPE_PLAYLIST:
			searchPlaylist(callback);
			break;
		case GlobalSearchConstants.SEARCH_TYPE_RADIO:
			searchRadio(callback);
			break;
		}
	}
	
	public int getSourceType() {
		return sourceType;
	}

	// subclass should override this function
	protected void searchArtist(CallBackInterface callback) {
		// Answering with null rather than not at all lets the caller count this source as finished
		// with no results.
		Log.i(TAG, "<searchArtist> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	// subclass should override this function
	protected void searchAlbum(CallBackInterface callback) {
		Log.i(TAG, "<searchAlbum> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	// subclass should override this function
	protected void searchSong(CallBackInterface callback) {
		Log.i(TAG, "<searchSong> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	// subclass should override this function
	protected void searchPlaylist(CallBackInterface callback) {
		Log.i(TAG, "<searchPlaylist> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}

	// subclass should override this function
	protected void searchRadio(CallBackInterface callback) {
		Log.i(TAG, "<searchRadio> subclass should override this function");
		if (callback != null) {
			callback.updateData(null);
		}
	}
}
