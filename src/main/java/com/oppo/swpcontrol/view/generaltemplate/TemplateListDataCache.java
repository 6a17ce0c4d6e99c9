/*
 * Keeps one cache per source type string, created on first request, and stores tag lists,
 * playlists and extra maps by key. Tag lists are capped at 20 keys and playlists at 10. Adding a
 * new key at the cap evicts the earliest inserted key, together with its entry in the extra-map
 * store. Adding under a key that already exists appends to the stored list instead of replacing
 * it.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateListDataCache {
	private static final String TAG = "TemplateListDataCache";
	private static Map<String, TemplateListDataCache> dataCacheMap = null;
	private final int taglistMaxSize = 20;
	private final int playlistMaxSize = 10;
	
	public final static String TYPE_XMLY = "ximalaya";
	public final static String TYPE_XM = "xiami";
	private String mType = "";
	
	private Map<String,Map> dataMap = null;
	private LinkedHashMap<String,List> taglistMap = null;
	private LinkedHashMap<String,List> playlistMap = null;
	
	private TemplateListDataCache(String type) {
		mType = type;
		dataMap = new HashMap<>();
		// The size argument is only an initial capacity; the caps are enforced by the size checks
		// in the add methods.
		taglistMap = new LinkedHashMap<>(taglistMaxSize);
		playlistMap = new LinkedHashMap<>(playlistMaxSize);
	}
	
	/**
	 * LinkedHashMap iterates in insertion order, so the first key is the oldest one put, and the
	 * same key is dropped from dataMap too; an empty map is left unchanged.
	 */
	private void removeFirstItem(LinkedHashMap<String,List> mlist) {
	   Set<String> aKeys = mlist.keySet();
	   if (aKeys != null) {
		   if (aKeys.iterator().hasNext()) {
			  String lastKey = aKeys.iterator().next();
			  mlist.remove(lastKey);
			  dataMap.remove(lastKey);
			  Log.w(TAG, "Type is: "+mType+" ,remove key: "+lastKey);
		   }
	   }
	}
	
	/**
	 * Synchronized so that concurrent callers asking for the same type receive the same instance.
	 */
	public static synchronized TemplateListDataCache getInstance(String type) {
		if (dataCacheMap == null) {
			 dataCacheMap = new HashMap<>();
		}
		if (dataCacheMap.get(type) == null) {
			 TemplateListDataCache templateDataCache = new TemplateListDataCache(type);
			 dataCacheMap.put(type, templateDataCache);
		}
		return dataCacheMap.get(type);
	}
	
	public void addTaglistData(String key,List datas) {
		// Appends to the list object already stored, which is the list the first caller passed,
		// and leaves the key's eviction order unchanged.
		if (getTaglistData(key) != null) {
				 getTaglistData(key).addAll(datas);
		} else {
			if (taglistMap.size() >= taglistMaxSize) {
				 removeFirstItem(taglistMap);
			}
			taglistMap.put(key, datas);
			Log.w(TAG, "Type is: "+mType+" ,put key: "+key);
			Log.w(TAG, "Taglist Size is: "+taglistMap.size());
		} 
	}
	
	
	public List getTaglistData(String key) {
		return taglistMap.get(key);
	}
	
	public void addPlaylistData(String key,List datas) {
		if (getPlaylistData(key) != null) {
			getPlaylistData(key).addAll(datas);
		} else {
			if (playlistMap.size() >= playlistMaxSize) {
				removeFirstItem(playlistMap);
			}
			playlistMap.put(key, datas);
		}
	}
	
	public List getPlaylistData(String key) {
		return playlistMap.get(key);
	}
	
	public void putDataMap(String key,Map map) {
		dataMap.put(key,map);
	}
	
	public Map getDataMap(String key) {
		return dataMap.get(key);
	}
}
