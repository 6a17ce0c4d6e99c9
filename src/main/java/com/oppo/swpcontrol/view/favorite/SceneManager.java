/*
 * Turns a nested map into scene, group and speaker model objects and keeps the last parsed scene
 * list in static state. parseSpeakerSceneList is the entry point: it calls parseSceneList, which
 * passes each scene entry to parseGroupList, and then logs every scene and group. Counts are read
 * as Double and drive the loops instead of list sizes. The deprecated song path turns a "songlist"
 * array into SyncMediaItem objects and keeps them in the same way.
 */
package com.oppo.swpcontrol.view.favorite;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SceneClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

	public class SceneManager {
		private final static String TAG = "SceneManager";
		/**
		 * Null until parseSpeakerSceneList runs, and replaced on each later call.
		 */
		private static List<SceneClass> mSceneList;
		/**
		 * Set only by parseSpeakerSceneSongList.
		 */
		private static List<SyncMediaItem> mSongList;
		
		/**
		 * The loop bound comes from "sceneNum", not from the size of "sceneList". If the count is
		 * larger than the list, get(i) throws IndexOutOfBoundsException; if it is smaller, the
		 * extra entries are ignored. A missing "sceneNum" makes the unboxing throw
		 * NullPointerException.
		 */
		public static List<SceneClass> parseSceneList(Map<String, Object> tasklists) {
			Log.i(TAG, "parseSceneList() map: " + tasklists);
			List<SceneClass> sceneLists = new ArrayList<SceneClass>();
			
			ArrayList sceneList = (ArrayList) tasklists.get("sceneList");
			// intValue truncates the Double, so 2.0 gives 2.
			int sceneNumber = ((Double)tasklists.get("sceneNum")).intValue();
			
			for (int i = 0; i < sceneNumber; i++) {
				SceneClass sceneClass = new SceneClass();
				sceneClass.setSceneName((String)((Map)sceneList.get(i)).get("speakerSceneName"));
				// The whole scene entry map is passed on, and parseGroupList reads its "groupList"
				// and "groupNum" keys.
				sceneClass.setGroupList(parseGroupList((Map)sceneList.get(i)));
				sceneLists.add(sceneClass);
			}
			
			return sceneLists;
		}
		
		/**
		 * Uses the same count-driven pattern on two levels: "groupNum" bounds the groups, and each
		 * group's "speakerNum" bounds how many of its "speakerList" entries are read.
		 */
		private static List<GroupClass> parseGroupList(Map<String, Object> tasklists) {
			Log.i(TAG, "parseGroupList() map: " + tasklists);
			List<GroupClass> groupLists = new ArrayList<GroupClass>();
			
			ArrayList groupList = (ArrayList) tasklists.get("groupList");
			int groupNumber = ((Double)tasklists.get("groupNum")).intValue();
			
			for (int i = 0; i < groupNumber; i++) {
				GroupClass groupClass = new GroupClass();
				groupClass.setGroupFullName((String) ((Map)groupList.get(i)).get("speakerGroupName"));
				
				
				// With a speakerNum of 3.0, the inner loop reads speakerList entries 0 to 2.
				int speakerNumber = ((Double)((Map)groupList.get(i)).get("speakerNum")).intValue();
				groupClass.setSpeakerNum(speakerNumber);
				
				int songNumber = ((Double)((Map)groupList.get(i)).get("songNum")).intValue();
				// "songNum" is only recorded as the media number; no songs are parsed here.
				groupClass.setMediaNumber(songNumber);
				
				ArrayList speakerList = (ArrayList)((Map)groupList.get(i)).get("speakerList");
				List<SpeakerClass> speakerLists = new ArrayList<SpeakerClass>();
				for (int j = 0; j < speakerNumber; j++) {
					SpeakerClass speakerClass = new SpeakerClass();
					speakerClass.setMac_addr((String)((Map)speakerList.get(j)).get("speakerMac"));
					speakerClass.setSpeakerFullName((String)((Map)speakerList.get(j)).get("speakerName"));
					speakerLists.add(speakerClass);
				}
				groupClass.setSpeakerList(speakerLists);
				groupLists.add(groupClass);
			}
			
			return groupLists;
		}
		
		public static void parseSpeakerSceneList(Map<String, Object> tasklists) {
			// Replaces the stored list; everything after this is logging only.
			mSceneList = parseSceneList(tasklists);
			Log.i(TAG, "getSceneList(): " + getSceneList());
			
			for (int i = 0; i < getSceneList().size(); i++) {
				SceneClass oneSceneClass = getSceneList().get(i);
				Log.i(TAG, "scene " + i + " name: " + oneSceneClass.getSceneName());
				for (int j = 0; j < oneSceneClass.getGroupList().size(); j++) {
					GroupClass groupClass = oneSceneClass.getGroupList().get(j);
					Log.i(TAG, "group " + j + " name: " + groupClass.getGroupNickName());
					Log.i(TAG, "group " + j + " media number: " + groupClass.getMediaNumber());
					Log.i(TAG, "group " + j + " speakerList: " + groupClass.getSpeakerList());
				}
			}
		}
		public static List<SceneClass> getSceneList() {
			return mSceneList;
		}
		
		@Deprecated
		public static List<SyncMediaItem> parseSongList(Map<String, Object> jMap) {
			List<SyncMediaItem> songLists = new ArrayList<SyncMediaItem>();
			// This empty list is replaced by the fromJson result.
			List<Map<String, Object>> odd = new ArrayList<Map<String, Object>>();
			
			Gson gson = new Gson();
			ArrayList songlist  = (ArrayList) jMap.get("songlist");
			
			Log.i("CustomClass", "parseSongList object: " + songlist);
			String songlistStr = gson.toJson(songlist);
			odd = gson.fromJson(songlistStr,
			       new TypeToken<List<Map<String, Object>>>() {}.getType());
			for (int i = 0; i < odd.size(); i++) {
				SyncMediaItem syncMediaItem = new SyncMediaItem();
				syncMediaItem.setName((String) odd.get(i).get("songName"));
				syncMediaItem.setArtist((String) odd.get(i).get("singerName"));
				syncMediaItem.setAlbum((String) odd.get(i).get("albumName"));
				songLists.add(syncMediaItem);
				Log.i("CustomClass", "parseSongList SyncMediaItem: " + syncMediaItem);
			}
			
			return songLists;
		}
		
		@Deprecated
		public static void parseSpeakerSceneSongList(Map<String, Object> tasklists) {
			// Keeps the parsed songs in mSongList; the loop below only logs them.
			mSongList = parseSongList(tasklists);
			
			for (int i = 0; i < getMediaItem().size(); i++) {
				SyncMediaItem syncMediaItem = getMediaItem().get(i);
				Log.i(TAG, "song " + i + " name: " + syncMediaItem.getName());
				Log.i(TAG, "song " + i + " artist: " + syncMediaItem.getArtist());
				Log.i(TAG, "song " + i + " album: " + syncMediaItem.getAlbum());
			}
		}
		
		private static List<SyncMediaItem> getMediaItem() {
			return mSongList;
		}
	}
