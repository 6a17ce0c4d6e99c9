/*
 * Keeps a singleton map from an item id to a list of radio items; getInstance creates it on first
 * use, and resetInstance drops it.
 */
package com.oppo.swpcontrol.tidal.nowplaying;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录TidalRadio相关的额外信息
 *
 */
public class TidalTrackRadioRecorder {
	
	public static TidalTrackRadioRecorder tidalTrackRadioRecorder;
	private static final String TAG = "TidalTrackRadioRecorder";
	
	private Map<String,List<SyncMediaItem>> radioMap;
	
	private TidalTrackRadioRecorder() {
		radioMap = new HashMap<String, List<SyncMediaItem>>();
	}
	
	public static synchronized TidalTrackRadioRecorder getInstance() {
		if(tidalTrackRadioRecorder==null) {
			tidalTrackRadioRecorder = new TidalTrackRadioRecorder();
		}
		return tidalTrackRadioRecorder;
	}
	
	/**
	 * Clears both the singleton reference and this object's map. The next getInstance builds a
	 * fresh, empty recorder, while getRadioListByKey on this old object then throws.
	 */
	public void resetInstance() {
		tidalTrackRadioRecorder = null;
		radioMap = null;
	}
	
	public Map<String, List<SyncMediaItem>> getRadioMap() {
		return radioMap;
	}
	
	public void setRadioMap(Map<String, List<SyncMediaItem>> map) {
		radioMap = map;
	}
	
	public List<SyncMediaItem> getRadioListByKey(SyncMediaItem key) {
		return radioMap.get(key.getId());
	}
}
