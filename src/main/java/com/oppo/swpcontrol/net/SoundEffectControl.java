/*
 * Wraps each sound-effect operation as a small parameter map and sends it through the inherited
 * sendGetCommand to one fixed path. Every method puts a connectId built from the phone's local IP
 * and a fixed port, names the operation in soundEffectEventType and adds its own arguments. Every
 * method also passes false as the third argument, and none keeps state or returns the Future.
 * Speaker or group arguments always travel under the groupName key. Custom-effect requests key on
 * an effect or band name instead and carry no group.
 */
package com.oppo.swpcontrol.net;

import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音效控制相关
 * 
 */
public class SoundEffectControl extends HttpRequest {

	/**
	 * Public, unlike the operation names, so code outside this class can refer to the path.
	 */
	public static final String REQUEST_SOUNDEFFECT_CONTROL_COMMAND = "/soundeffecteventcommand";

	private static final String REQUEST_GETEFFECTENABLESTATE = "getEffectEnableState";

	private static final String REQUEST_GETEFFECTLIST = "getEffectList";

	private static final String REQUEST_GETSELECTEFFECT = "getSelectEffect";

	private static final String REQUEST_SETSELECTEFFECT = "setSelectEffect";

	private static final String REQUEST_SETEFFECTENABLESTATE = "setEffectEnableState";

	private static final String REQUEST_ADDCUSTOMEFFECT = "addCustomEffect";

	private static final String REQUEST_DELETECUSTOMEFFECT = "deleteCustomEffect";

	private static final String REQUEST_GETCUSTOMEFFECTINFO = "getCustomEffectInfo";

	private static final String REQUEST_ADJUSTCUSTOMEFFECTFREQUENCYVALUE = "adjustCustomEffectFrequencyValue";

	private static final String REQUEST_CHANGECUSTOMEFFECTFREQUENCYVALUE = "changeCustomEffectFrequencyValue";

	private static final String REQUEST_CHANGECUSTOMEFFECTNAME = "changeCustomEffectName";

	private static final String REQUEST_GETSOUNDEFFECT = "getSoundEffect";

	private static final String REQUEST_SETSOUNDEFFECT = "setSoundEffect";

	private static final String REQUEST_SETBASSBOOSTVALUE = "setBassBoostValue";

	private static final String REQUEST_SETPOSITION = "setPosition";

	private static final String REQUEST_SETSURROUNDSOUNDVALUE = "setSurroundSoundValue";

	/**
	 * The speakerName argument is sent under the groupName key, as in getSelectEffectCommand and
	 * getSoundEffectCommand, so the receiver reads it as a group name.
	 */
	public static void getEffectEnableStateCommand(String speakerName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType",
				REQUEST_GETEFFECTENABLESTATE);
		map.put("groupName", speakerName);
		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);
	}

	/**
	 * Sends only connectId and the operation name; no speaker or group is included.
	 */
	public static void getEffectListCommand() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_GETEFFECTLIST);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);
	}

	public static void getSelectEffectCommand(String speakerName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_GETSELECTEFFECT);
		map.put("groupName", speakerName);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	public static void setSelectEffectCommand(String groupName,
			String effectName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType",
				REQUEST_SETSELECTEFFECT);
		map.put("groupName", groupName);
		map.put("effectName", effectName);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * The boolean goes into the map as it is, under effectEnableState, next to the group it
	 * applies to.
	 */
	public static void setEffectEnableStateCommand(boolean state, String groupName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType",
				REQUEST_SETEFFECTENABLESTATE);

		map.put("effectEnableState", state);
		map.put("groupName", groupName);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * The caller's list goes under customEffectInfo unchanged;
	 * changeCustomEffectFrequencyValueCommand uses the same key, so both send band values in one
	 * shape.
	 */
	public static void addCustomEffectCommand(String name, List<Map<String, Object>> list) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_ADDCUSTOMEFFECT);

		map.put("customEffectName", name);
		map.put("customEffectInfo", list);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * Deletion is keyed only by the custom effect name; no group or speaker is sent.
	 */
	public static void deleteCustomEffectCommand(String customEffectName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_DELETECUSTOMEFFECT);

		map.put("customEffectName", customEffectName);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * Asks for one custom effect's details by name; no answer comes back from this method, because
	 * the Future from sendGetCommand is dropped.
	 */
	public static void getCustomEffectInfoCommand(String customEffectName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType",
				REQUEST_GETCUSTOMEFFECTINFO);

		map.put("customEffectName", customEffectName);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * Sends a single named band and its value under frequencyName and frequencyValue, with no
	 * effect name, whereas changeCustomEffectFrequencyValueCommand sends a whole list for a named
	 * effect.
	 */
	public static void adjustCustomEffectFrequencyValueCommand(String name,
			int value) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType",
				REQUEST_ADJUSTCUSTOMEFFECTFREQUENCYVALUE);

		map.put("frequencyName", name);
		map.put("frequencyValue", value);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	public static void changeCustomEffectFrequencyValueCommand(
			String name,
			List<Map<String, Object>> list) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType",
				REQUEST_CHANGECUSTOMEFFECTFREQUENCYVALUE);

		map.put("customEffectName", name);
		map.put("customEffectInfo", list);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * The old and new names go under separate keys in one request; no group is included.
	 */
	public static void changeCustomEffectNameCommand(String oldName,
			String newName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_CHANGECUSTOMEFFECTNAME);

		map.put("oldCustomEffectName", oldName);
		map.put("newCustomEffectName", newName);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	public static void getSoundEffectCommand(String speakerName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_GETSOUNDEFFECT);

		map.put("groupName", speakerName);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * Combines in one request the three values that setBassBoostValueCommand,
	 * setSurroundSoundValueCommand and setPositionCommand send one at a time, under the same keys,
	 * including positionName for the position string.
	 */
	public static void setSoundEffectCommand(String groupName,
			int bassBoostValue,
			int surroundSoundValue, String position) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_SETSOUNDEFFECT);

		map.put("groupName", groupName);
		map.put("bassBoostValue", bassBoostValue);
		map.put("surroundSoundValue", surroundSoundValue);
		map.put("positionName", position);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * Sends bass boost alone for the group; the integer is passed on as given.
	 */
	public static void setBassBoostValueCommand(String groupName,
			int bassBoostValue) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_SETBASSBOOSTVALUE);

		map.put("groupName", groupName);
		map.put("bassBoostValue", bassBoostValue);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * Sends the surround value alone for the group, under the same key setSoundEffectCommand uses;
	 * the integer is passed on as given.
	 */
	public static void setSurroundSoundValueCommand(String groupName,
			int surroundSoundValue) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType",
				REQUEST_SETSURROUNDSOUNDVALUE);

		map.put("groupName", groupName);
		map.put("surroundSoundValue", surroundSoundValue);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

	/**
	 * The position string is sent under positionName, not position, matching
	 * setSoundEffectCommand.
	 */
	public static void setPositionCommand(String groupName, String position) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("connectId", DlnaIpHelper.getMyLocalIP() + ":14361");
		map.put("soundEffectEventType", REQUEST_SETPOSITION);

		map.put("groupName", groupName);
		map.put("positionName", position);

		sendGetCommand(
				REQUEST_SOUNDEFFECT_CONTROL_COMMAND, map,
				false);

	}

}
