/*
 * Builds and sends the speaker volume, mute and volume-sync requests, each as one GET through the
 * inherited sendGetCommand to the same "/soundeventcommand" path. Every method fills a fresh
 * parameter map whose "soundEventType" entry picks the operation, and adds a "connectId" of the
 * phone's local IP plus the fixed port 14361. Commands that change volume or sync also report the
 * type of the item now playing. Nothing is returned: any reply is handled by whatever HttpRequest
 * does with the response, so callers only fire the request.
 */
package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static command builders and string constants; all sending goes through the inherited
 * static sendGetCommand.
 */
public class SpeakerVolumeControl extends HttpRequest{
	
	/**
	 * Path shared by every request in this class; only the soundEventType value tells them apart.
	 */
	public static final String REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND = "/soundeventcommand";
	/**
	 * Values for the "soundEventType" parameter; each constant is used by exactly one method
	 * below.
	 */
	private static final String REQUEST_GET_SPEAKER_SOUND_LIST = "getSpeakerVolumeList";
	private static final String REQUEST_SET_SINGLE_SPEAKER_SOUND = "setSingleSpeakerVolume";
	private static final String REQUEST_SET_GROUP_SPEAKER_SOUND = "setGroupSpeakerVolume";
	
	/**
	 * Single-speaker mute requests address a speaker by its MAC alone, without a group name.
	 */
	private static final String REQUEST_GET_SINGLE_SPEAKER_MUTE = "getSpeakerMuteState";
	private static final String REQUEST_SET_SINGLE_SPEAKER_MUTE = "speakerSetMute";
	private static final String REQUEST_SET_SINGLE_SPEAKER_UNMUTE = "speakerUnMute";
	
	/**
	 * Group mute and sync requests address the group by name instead of a speaker MAC.
	 */
	private static final String REQUEST_GET_GROUP_SPEAKER_MUTE = "getGroupMuteState";
	private static final String REQUEST_SET_GROUP_SPEAKER_MUTE = "groupSetMute";
	private static final String REQUEST_SET_GROUP_SPEAKER_UNMUTE = "groupUnMute";
	private static final String REQUEST_SET_GROUP_VOLUME_SYNC = "setVolumeSync";
	
	/**
	 * Asks for the volume list of one group; the groupName is sent as given, so null or empty is
	 * passed through unchecked.
	 */
	public static void getSpeakerVolumeListCommand(String groupName){

		Map<String, Object> params = new HashMap<String, Object>();
		// The connectId is "<local IP>:14361", rebuilt on every call so it follows a change of the
		// phone's address.
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_GET_SPEAKER_SOUND_LIST);
		params.put("groupName", groupName);
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	
	/**
	 * Sets one speaker's volume inside a group; the volume is a double and is sent unscaled, and
	 * flag is passed through as an opaque string.
	 */
	public static void setSingleSpeakerSoundCommand(String speakerMac,
			String groupName,
			double volume,
			String flag){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_SET_SINGLE_SPEAKER_SOUND);
		params.put("speakerMac", speakerMac);
		params.put("groupName", groupName);
		params.put("speakerVolume", volume);
		params.put("flag", flag);
		// When no item is playing, itemType falls back to the string "0" rather than being left
		// out.
		params.put("itemType", (NowplayingFileInfo.getmItem() == null?"0":NowplayingFileInfo.getmItem().getItemType()));
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	
	/**
	 * Same as the single-speaker set, but with no speaker MAC and the level under the key
	 * "speakerGroupVolume".
	 */
	public static void setGroupSpeakerSoundCommand(String groupName,
			double volume,
			String flag){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_SET_GROUP_SPEAKER_SOUND);
		params.put("groupName", groupName);
		params.put("speakerGroupVolume", volume);
		params.put("flag", flag);
		params.put("itemType", (NowplayingFileInfo.getmItem() == null?"0":NowplayingFileInfo.getmItem().getItemType()));
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	
	/**
	 * Queries one speaker's mute state; the mute and unmute setters that follow differ from it
	 * only in the soundEventType value.
	 */
	public static void getSingleSpeakerMuteCommand(String speakerMac){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_GET_SINGLE_SPEAKER_MUTE);
		params.put("speakerMac", speakerMac);
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	public static void setSingleSpeakerMuteCommand(String speakerMac){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_SET_SINGLE_SPEAKER_MUTE);
		params.put("speakerMac", speakerMac);
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	public static void setSingleSpeakerUnmuteCommand(String speakerMac){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_SET_SINGLE_SPEAKER_UNMUTE);
		params.put("speakerMac", speakerMac);
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	
	/**
	 * Group counterpart of the single-speaker mute query; its setters likewise differ only in
	 * soundEventType.
	 */
	public static void getGroupSpeakerMuteCommand(String groupName){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_GET_GROUP_SPEAKER_MUTE);
		params.put("groupName", groupName);
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	public static void setGroupSpeakerMuteCommand(String groupName){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_SET_GROUP_SPEAKER_MUTE);
		params.put("groupName", groupName);
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	public static void setGroupSpeakerUnmuteCommand(String groupName){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_SET_GROUP_SPEAKER_UNMUTE);
		params.put("groupName", groupName);
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}
	/**
	 * Turns volume syncing for a group on or off; the boolean is put in the map as an object and
	 * goes out in whatever form sendGetCommand gives it.
	 */
	public static void setGroupVolumeSyncCommand(String groupName,boolean isSynced){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("connectId", DlnaIpHelper.getMyLocalIP()+":14361");
		params.put("soundEventType", REQUEST_SET_GROUP_VOLUME_SYNC);
		params.put("groupName", groupName);
		params.put("volumeSyncState", isSynced);
		params.put("itemType", (NowplayingFileInfo.getmItem() == null?"0":NowplayingFileInfo.getmItem().getItemType()));
		
		sendGetCommand(REQUEST_SPEAKER_VOLUME_CONTROL_COMMAND,params,false);
	
	}

}
