/*
 * Sends last-playlist requests to a speaker group, all to the one path
 * "/lastplaylisteventcommand". Each method builds a parameter map holding a connectId (the local
 * IP plus port 14361), a lastPlaylistEventType that names the operation, and a groupName, then
 * passes it to the inherited sendGetCommand. Methods for the current group read it from
 * SpeakerManager and, if there is none, log a warning and send nothing. The ByGroupName variants
 * take the name from the caller and skip that check. The count and list queries pass false as the
 * third sendGetCommand argument, while delete, play-all and play-by-index pass true.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;

import java.util.HashMap;
import java.util.Map;

public class LastPlayListControl extends HttpRequest {
	private static final String TAG = "LastPlayListControl";
	/**
	 * Shared endpoint for every method below; the server-side action is picked only by the
	 * lastPlaylistEventType value taken from the constants that follow.
	 */
	private static final String REQUEST_GROUPLASTPLAYLIST_CONTROL_COMMAND = "/lastplaylisteventcommand";

	private static final String REQUEST_GETLASTPALYLISTSONGCOUNT = "getLastPlaylistSongCount";
	private static final String REQUEST_GETLASTPALYLISTSONGLIST = "getLastPlaylistSongList";
	private static final String REQUEST_DELETELASTPLAYLIST = "deleteLastPlaylist";
	private static final String REQUEST_PLAYALLSONG = "playAllSong";
	private static final String REQUEST_PLAYSONGBYINDEX = "playSongByIndex";
	
	/**
	 * 获取上次播放列表中的歌曲数量
	 */
	public static void getCurrGrpLastPlayListSongCountCommand() {
		// getGroupFullName is called on getCurrGroup() further down, so this guard returns early
		// instead of dereferencing a null group.
		if (SpeakerManager.getCurrGroup() == null) {
			Log.w(TAG, "CurrGroup is null.");
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// The address is the local IP with a fixed port appended, so a.b.c.d becomes
		// "a.b.c.d:14361"; every request in this class builds it the same way.
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("lastPlaylistEventType", REQUEST_GETLASTPALYLISTSONGCOUNT);
		map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());

		sendGetCommand(REQUEST_GROUPLASTPLAYLIST_CONTROL_COMMAND, map, false);
	}
	
	/**
	 * Unlike the current-group methods, there is no null check: groupName goes into the HashMap as
	 * given, even if it is null.
	 */
	public static void getLastPlayListSongCountByGroupNameCommand( String groupName ) {
		Log.i(TAG, "getLastPlayListSongCountByGroupNameCommand() groupName: " + groupName );
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("lastPlaylistEventType", REQUEST_GETLASTPALYLISTSONGCOUNT);
		map.put("groupName", groupName);

		sendGetCommand(REQUEST_GROUPLASTPLAYLIST_CONTROL_COMMAND, map, false);
	}

	/**
	 * 删除上次播放列表
	 */
	public static void DelCurrGrpLastPlayListCommand() {
		if (SpeakerManager.getCurrGroup() == null) {
			Log.w(TAG, "CurrGroup is null.");
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("lastPlaylistEventType", REQUEST_DELETELASTPLAYLIST);
		map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());

		// Passes true as the third argument, as do the other two action commands, where the count
		// and list queries pass false.
		sendGetCommand(REQUEST_GROUPLASTPLAYLIST_CONTROL_COMMAND, map, true);
	}

	/**
	 * 播放上次播放列表中的歌曲
	 */
	public static void PlayAllCurrGrpLastPlayListCommand() {
		if (SpeakerManager.getCurrGroup() == null) {
			Log.w(TAG, "CurrGroup is null.");
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("lastPlaylistEventType", REQUEST_PLAYALLSONG);
		map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());

		sendGetCommand(REQUEST_GROUPLASTPLAYLIST_CONTROL_COMMAND, map, true);
	}
	/**
	 * 播放上次播放列表中指定下标的歌曲
	 */
	public static void PlaySongByIdxInCurrGrpLastPlayListCommand( int songIndex ) {
		if (SpeakerManager.getCurrGroup() == null) {
			Log.w(TAG, "CurrGroup is null.");
			return;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("lastPlaylistEventType", REQUEST_PLAYSONGBYINDEX);
		map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());
		// songIndex is boxed to an Integer and sent as is, with no check against the list length
		// on this side.
		map.put("songIndex", songIndex);
		
		sendGetCommand(REQUEST_GROUPLASTPLAYLIST_CONTROL_COMMAND, map, true);
	}


	/**
	 * 获取上次播放列表中的歌曲列表
	 */
	public static void GetCurrGrpLastPlayListSongListCommand() {
		if (SpeakerManager.getCurrGroup() == null) {
			Log.w(TAG, "CurrGroup is null.");
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("lastPlaylistEventType", REQUEST_GETLASTPALYLISTSONGLIST);
		map.put("groupName", SpeakerManager.getCurrGroup().getGroupFullName());
		// The chunk id is always the string "0"; nothing in this class asks for any later chunk.
		map.put("chunkId", "0");
		sendGetCommand(REQUEST_GROUPLASTPLAYLIST_CONTROL_COMMAND, map, false);
	}
	
	/**
	 * Same request as GetCurrGrpLastPlayListSongListCommand, but the group name comes from the
	 * caller instead of SpeakerManager.
	 */
	public static void getLastPlayListSongListByGroupNameCommand( String groupName ) {
		Log.i(TAG, "getLastPlayListSongListByGroupNameCommand() groupName: " + groupName );
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("lastPlaylistEventType", REQUEST_GETLASTPALYLISTSONGLIST);
		map.put("groupName", groupName);
		map.put("chunkId", "0");
		sendGetCommand( REQUEST_GROUPLASTPLAYLIST_CONTROL_COMMAND, map, false );
	}

}
