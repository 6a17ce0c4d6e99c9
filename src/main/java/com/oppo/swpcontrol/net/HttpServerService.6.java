package com.oppo.swpcontrol.net;

import android.app.Service;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.view.music.BluetoothFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedAuxinSettingFragment;
import com.oppo.swpcontrol.view.setup.SetupAuxinFragment;
import com.oppo.swpcontrol.view.setup.SetupBluetoothFragment;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeProtocolInfo;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeSpeakInfo;
import com.oppo.swpcontrol.view.setup.utils.AlarmItem;
import com.oppo.swpcontrol.view.setup.utils.AlarmItemList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Handlers that parse speaker responses and update the setup screens for Auxin, Bluetooth and clock.
public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
        UdpBroadcastWorkThread.IUdpBroadcastDone {

    /**
     * Returns null when params or "speakerList" is missing, or when any entry fails to parse. A
     * single bad entry discards the whole list.
     */
    private List<UpgradeProtocolInfo> parseProtocolVersion(Map<String, Object> params) {
        if (null == params) {
            return null;
        }
        try {
            Object serverListObject = params.get("speakerList");
            if (null == serverListObject) {
                return null;
            }
            // The untyped value is written back to JSON and read again with a TypeToken, which
            // turns the generic map structure into typed UpgradeProtocolInfo objects.
            Gson gson = new Gson();
            String jsonString = gson.toJson(serverListObject);
            List<UpgradeProtocolInfo> list = new ArrayList<UpgradeProtocolInfo>();
            list = gson.fromJson(jsonString, new TypeToken<List<UpgradeProtocolInfo>>() {
            }.getType());
            Log.i("HttpServerService", "list.size() = " + list.size());
            for (int i = 0; i < list.size(); i++) {
                Log.d("parseProtocolVersion", "=====>SpeakerName[" + i + "] is:" + list.get(i).getSpeakerName());
                Log.d("parseProtocolVersion", "=====>SpeakerMac[" + i + "] is:" + list.get(i).getSpeakerMac());
                Log.d("parseProtocolVersion", "=====>groupName[" + i + "] is:" + list.get(i).getGroupName());
                Log.d("parseProtocolVersion", "=====>speakerProtocolMaterVersion[" + i + "] is:" + list.get(i).getSpeakerProtocolMasterVersion());
                // Only one leading zero is removed: "05" becomes "5", but "005" becomes "05". A
                // null or empty version throws, and the catch returns null for the whole list.
                String speakerProtocolMaterVersion = list.get(i).getSpeakerProtocolMasterVersion();
                char tempstr = speakerProtocolMaterVersion.charAt(0);
                if (tempstr == '0') {
                    list.get(i).setSpeakerProtocolMasterVersion(speakerProtocolMaterVersion.substring(1));
                }
                Log.d("parseProtocolVersion", "=====>speakerProtocolSubVersion[" + i + "] is:" + list.get(i).getSpeakerProtocolSubVersion());
                String speakerProtocolSubVersion = list.get(i).getSpeakerProtocolSubVersion();
                char tempSPSubVersionstr = speakerProtocolSubVersion.charAt(0);
                if (tempSPSubVersionstr == '0') {
                    list.get(i).setSpeakerProtocolSubVersion(speakerProtocolSubVersion.substring(1));
                }
            }
            return list;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when params or "speakerList" is missing or parsing fails. An empty JSON array
     * yields an empty list.
     */
    private List<UpgradeSpeakInfo> parseSpeakerUpgradeList(Map<String, Object> params) {
        if (null == params) {
            return null;
        }
        try {
            Object serverListObject = params.get("speakerList");
            if (null == serverListObject) {
                return null;
            }
            Gson gson = new Gson();
            String jsonString = gson.toJson(serverListObject);
            List<UpgradeSpeakInfo> list = new ArrayList<UpgradeSpeakInfo>();
            list = gson.fromJson(jsonString, new TypeToken<List<UpgradeSpeakInfo>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                Log.d("parseSpeakerUpgradeList", "=====>SpeakerName[" + i + "] is:" + list.get(i).getSpeakerName());
                Log.d("parseSpeakerUpgradeList", "=====>SpeakerMac[" + i + "] is:" + list.get(i).getSpeakerMac());
                Log.d("parseSpeakerUpgradeList", "=====>isCompatible[" + i + "] is:" + list.get(i).isCompatible());
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing name or mac is stored as null. A non-String value throws ClassCastException, and
     * the method returns null.
     */
    private UpgradeSpeakInfo parseSpeakerSynchronizing(Map<String, Object> params) {
        if (null == params) {
            return null;
        }
        try {
            UpgradeSpeakInfo serverObject = new UpgradeSpeakInfo();
            String speakerName = (String) params.get("speakerName");
            speakerName = SpeakerClass.getSpeakerNickNameFromFullName(speakerName);
            serverObject.setSpeakerName(speakerName);
            String speakerMac = (String) params.get("speakerMac");
            serverObject.setSpeakerMac(speakerMac);
            return serverObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The returned list holds fresh objects with only mac and nickname set. Entries whose mac is
     * null are left out.
     */
    private List<UpgradeSpeakInfo> parseSpeakerSynchronizingList(Map<String, Object> params) {
        if (null == params) {
            return null;
        }
        try {
            Object serverListObject = params.get("speakerList");
            if (null == serverListObject) {
                return null;
            }
            Gson gson = new Gson();
            String jsonString = gson.toJson(serverListObject);
            List<UpgradeSpeakInfo> list = new ArrayList<UpgradeSpeakInfo>();
            list = gson.fromJson(jsonString, new TypeToken<List<UpgradeSpeakInfo>>() {
            }.getType());
            List<UpgradeSpeakInfo> mList = new ArrayList<UpgradeSpeakInfo>();
            Log.i("parseSpeakerSynchronizingList", "list.size() = " + list.size());
            for (int i = 0; i < list.size(); i++) {
                Log.i("parseSpeakerSynchronizingList", "list.get(i).getSpeakerMac() = " + list.get(i).getSpeakerMac());
                Log.i("parseSpeakerSynchronizingList", "list.get(i).getSpeakerName() = " + list.get(i).getSpeakerName());
                if (list.get(i).getSpeakerMac() != null && list.get(i).getSpeakerMac() != null) {
                    UpgradeSpeakInfo info = new UpgradeSpeakInfo();
                    info.setSpeakerMac(list.get(i).getSpeakerMac());
                    // The full name from the speaker is reduced to its nickname before display.
                    String truncSpeakerName = SpeakerClass.getSpeakerNickNameFromFullName(list.get(i).getSpeakerName());
                    info.setSpeakerName(truncSpeakerName);
                    mList.add(info);
                }
            }
            return mList;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Command 2151 stores success as the auto-switch flag, 2152 stores its inverse, and 2153 reads
     * "state" instead of "success". Any other id is ignored without posting.
     */
    private void parseAuxinSwitchResult(Map<String, Object> params, int commandId) {
        try {
            // The selected speaker is checked first, so with no selection nothing is read. A
            // missing "speakerMac" throws on equals and the update is dropped.
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker auxin info.");
                return;
            }
            // A missing or non-Boolean field throws on unboxing or cast. The catch below swallows
            // it, so the fragment keeps its previous flag and nothing is posted.
            if (commandId == 2151) {
                boolean success = (Boolean) params.get("success");
                SetupAuxinFragment.setSetupAuxinAutoSwitch(success);
                postSetupAuxinState();
            } else if (commandId == 2152) {
                boolean success = !(Boolean) params.get("success");
                SetupAuxinFragment.setSetupAuxinAutoSwitch(success);
                postSetupAuxinState();
            } else if (commandId == 2153) {
                boolean success = (Boolean) params.get("state");
                SetupAuxinFragment.setSetupAuxinAutoSwitch(success);
                postSetupAuxinState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the advanced Auxin screen only when the response is for the currently selected
     * speaker.
     */
    private void parseAuxinDeviceType(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker auxin info.");
                return;
            }
            // Numbers in params are cast from Double, so an integer-typed value would throw
            // ClassCastException here. That is caught below and the update is dropped. Example:
            // 2.0 becomes 2.
            int value = ((Double) params.get("deviceType")).intValue();
            SetupAdvancedAuxinSettingFragment.setSelectedNum(value);
            postSetupAuxinInputUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed order change re-requests the speaker's Bluetooth info so the screen resyncs with
     * the speaker.
     */
    private void parseBluetoothOrderChangeUpdate(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            boolean result = (Boolean) params.get("success");
            if (!result) {
                SetupBluetoothControl.getSpeakerBluetoothInfoCommand(SetupBluetoothFragment.getSelectedSpeaker());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBluetoothAutoStateResult(Map<String, Object> params, int commandId) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            boolean success = (Boolean) params.get("success");
            // Command 2110 stores success as the auto state and 2105 stores its inverse, each
            // posting its own result. Other ids read the field but change nothing.
            if (commandId == 2110) {
                SetupBluetoothFragment.setBluetoothAutoState(success);
                postSetupBluetoothAutoOpenResult();
            } else if (commandId == 2105) {
                SetupBluetoothFragment.setBluetoothAutoState(!success);
                postSetupBluetoothAutoCloseResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBluetoothStateResult(Map<String, Object> params, int commandId) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            boolean state = (Boolean) params.get("success");

            // For 2112, a false result always stores off and posts the open result. A true result
            // only stores on, posting the close result, when the fragment currently shows off.
            if (commandId == 2112) {
                if (!state) {
                    SetupBluetoothFragment.setBluetoothState(state);
                    postSetupBluetoothOpenResult();
                } else {
                    if (!SetupBluetoothFragment.isBluetoothState()) {
                        SetupBluetoothFragment.setBluetoothState(state);
                        postSetupBluetoothCloseResult();
                    }
                }
            } else if (commandId == 2113) {
                if (!state) {
                    SetupBluetoothFragment.setBluetoothState(state ? false : true);
                    postSetupBluetoothCloseResult();
                } else {
                    if (SetupBluetoothFragment.isBluetoothState()) {
                        SetupBluetoothFragment.setBluetoothState(state ? false : true);
                        postSetupBluetoothCloseResult();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any list change for the selected speaker triggers a full Bluetooth info request rather than
     * a local edit.
     */
    private void parseBluetoothListUpdate(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            SetupBluetoothControl.getSpeakerBluetoothInfoCommand(localSpeaker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the raw params to the Bluetooth screen as message 0. If that handler is null the data
     * is dropped, and no speaker filtering happens here.
     */
    private void parseBluetoothConnectedSpeakerList(Map<String, Object> params) {
        if (BluetoothFragment.mHandler != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = params;
            BluetoothFragment.mHandler.sendMessage(msg);
        }
    }


    private void parseBluetoothDiscoverableResult(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            // Discoverable implies Bluetooth is on, so true also forces the on/off state on. False
            // leaves on/off as it was.
            boolean state = (Boolean) params.get("detectabilityState");
            SetupBluetoothFragment.setBtDiscoverableState(state);
            if (state) {
                SetupBluetoothFragment.setBluetoothState(true);
            }
            postSetupBluetoothDiscoverable(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing play mode is treated as 0. An unchanged value returns early, so no refresh is
     * posted.
     */
    private void parseBluetoothPlayModeResult(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }

            Double value = (Double) params.get("defaultPlayMode");
            int playMode = value == null ? 0 : value.intValue();
            if (playMode == localSpeaker.getSetupData().getBluetoothPlayStyle()) {
                return;
            }

            localSpeaker.getSetupData().setBluetoothPlayStyle(playMode);
            postSetupBluetoothInfo(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a type, the input screen is only refreshed and "deviceType" is never read.
     */
    private void parseAuxinInputResult(Map<String, Object> params, boolean hasType) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Auxin info.");
                return;
            }
            if (!hasType) {
                postSetupAuxinInputUpdate();
                return;
            }

            // Same change check as the play mode: an identical input type posts nothing.
            Double value = (Double) params.get("deviceType");
            int inputType = value == null ? 0 : value.intValue();
            if (inputType == localSpeaker.getSetupData().getAuxinInput()) {
                return;
            }

            localSpeaker.getSetupData().setAuxinInput(inputType);
            postSetupAuxinInputUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Auxin play style is stored and posted only when it differs from the current value; a
     * missing value counts as 0.
     */
    private void parseAuxinPlayModeResult(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Auxin info.");
                return;
            }
            Double value = (Double) params.get("defaultPlayMode");
            int playMode = value == null ? 0 : value.intValue();
            if (playMode == localSpeaker.getSetupData().getAuxinPlayStyle()) {
                return;
            }

            localSpeaker.getSetupData().setAuxinPlayStyle(playMode);
            postSetupAuxinInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBluetoothInfo(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupBluetoothFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Bluetooth info.");
                return;
            }
            // Every field is read before any setter runs, so a missing or mistyped "state" or
            // "detectabilityState" aborts with no partial update. A missing remain time falls back
            // to 0.
            boolean state = (Boolean) params.get("state");
            boolean discoverable = (Boolean) params.get("detectabilityState");
            Double value = (Double) params.get("detectabilityRemainTime");
            int remainTime = value == null ? 0 : value.intValue();

            SetupBluetoothFragment.setBluetoothState(state);
            SetupBluetoothFragment.setBtDiscoverableState(discoverable);
            postSetupBluetoothInfo(remainTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAuxInInfo(Map<String, Object> params) {
        try {
            String speakerMac = (String) params.get("speakerMac");
            SpeakerClass localSpeaker = SetupAuxinFragment.getSelectedSpeaker();
            if (localSpeaker == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                return;
            }
            if (!speakerMac.equals(localSpeaker.getMac_addr())) {
                Log.w("HttpServerService", "other speaker Auxin info.");
                return;
            }
            // All values are read before anything is stored, so a bad field leaves the fragment
            // and the setup data untouched. Missing numbers default to 0, while a missing
            // "autoplayState" aborts the whole update.
            boolean autoPlay = (Boolean) params.get("autoplayState");
            Double autoSwitch = (Double) params.get("deviceType");
            Double playMode = (Double) params.get("defaultPlayMode");
            int autoSwitchValue = autoSwitch == null ? 0 : autoSwitch.intValue();
            int playModeValue = playMode == null ? 0 : playMode.intValue();
            SetupAuxinFragment.setSetupAuxinAutoSwitch(autoPlay);
            localSpeaker.getSetupData().setAuxinInput(autoSwitchValue);
            localSpeaker.getSetupData().setAuxinPlayStyle(playModeValue);
            postSetupAuxinInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The local entry with this id is removed whether or not the save succeeded. The id and
     * success are then passed on together.
     */
    private void parseClockSaveResult(Map<String, Object> params) {
        try {
            boolean success = (Boolean) params.get("success");
            String id = (String) params.get("id");

            AlarmItem existAlarm = AlarmItemList.getInstance().getAlarmItemById(id);
            if (existAlarm != null) {
                AlarmItemList.getInstance().getAlarmItems().remove(existAlarm);
            }
            postSetupClockSaveResult(id, success);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown id returns before posting. 2202 stores the inverse of success, 2203 stores
     * success, and any other known id posts without changing the item.
     */
    private void parseClockState(Map<String, Object> params, int commandId) {
        try {
            boolean success = (Boolean) params.get("success");
            String id = (String) params.get("id");
            AlarmItem item = AlarmItemList.getInstance().getAlarmItemById(id);
            if (item == null) {
                Log.w("HttpServerService", "Cannot find alarm: " + id);
                return;
            }

            if (commandId == 2202) {
                item.setState(!success);
            } else if (commandId == 2203) {
                item.setState(success);
            }
            postSetupClockState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the whole alarm list is fetched again instead of removing the item locally. On
     * failure the screen is only notified.
     */
    private void parseClockDeleteResult(Map<String, Object> params) {
        try {
            boolean success = (Boolean) params.get("success");
            if (success) {
                SetupAlarmControl.getAlarmListCommand();
            } else {
                postSetupClockDelete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh is posted even when "clockList" is absent, so the screen redraws with the
     * existing list.
     */
    private void parseClockList(Map<String, Object> params) {
        try {
            Object serverListObject = params.get("clockList");
            if (null != serverListObject) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(serverListObject);
                List<AlarmItem> newList = new ArrayList<AlarmItem>();
                newList = gson.fromJson(jsonString, new TypeToken<List<AlarmItem>>() {
                }.getType());
                Log.w("HttpServerService", "set AlarmItemList.");
                // The parsed list replaces the stored alarms as a whole, so local entries not in
                // the response are dropped.
                AlarmItemList.getInstance().setAlarmItems(newList);
            }
            postSetupClockListInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
