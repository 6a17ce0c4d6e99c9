package com.oppo.swpcontrol.net;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.favorite.FavoriteMainFragment;
import com.oppo.swpcontrol.view.favorite.RecentPlaylistInfo;
import com.oppo.swpcontrol.view.music.AuxinFragment;
import com.oppo.swpcontrol.view.setup.SetupAboutFragment;
import com.oppo.swpcontrol.view.setup.SetupAboutSpeakerFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedIndicatorFragment;
import com.oppo.swpcontrol.view.setup.utils.SelectedSetupSpeaker;
import com.oppo.swpcontrol.view.setup.utils.SetupData;
import com.oppo.swpcontrol.widget.SwpToast;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives speaker messages whose JSON bodies Gson has already decoded into maps and lists. It
 * stores the values on speaker or setup data and notifies the screens through their static
 * handlers.
 */
public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
        UdpBroadcastWorkThread.IUdpBroadcastDone {

    /**
     * Static handler used from several parsers. Each use sits inside a try block, so a null
     * handler throws and the rest of that method is skipped.
     */
    public static Handler mHandler;

    /**
     * Posts a null entry first, then each timer entry. The null post happens even when timeInfo is
     * missing; the loop then throws and stops.
     */
    private void parseTimingList(Map<String, Object> bodyMap) {
        try {
            postSetupTimingPlayListDetalInfo(bodyMap);
            List<Object> timeInfoList = (List<Object>) bodyMap.get("timeInfo");
            postSetupTimingPlayListInfo(null);
            for (int i = 0; i < timeInfoList.size(); i++) {
                Map<String, Object> obj = (Map<String, Object>) timeInfoList.get(i);
                String groupName = (String) obj.get("groupName");
                // A missing or non-numeric field throws here and ends the loop. Entries before it
                // have already been posted.
                int remainingTime = ((Double) obj.get("remainingTime")).intValue();
                postSetupTimingPlayListInfo(obj);
                // The pause blocks the calling thread, so ten entries take about half a second. An
                // interrupt ends the loop through the catch.
                Thread.sleep(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAboutSpeaker(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            // With no speaker selected, only the version is kept, and only while the send-email
            // flow is active. The rest of the body is dropped.
            if (SetupAboutSpeakerFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "selected speaker is null.");
                if (SetupAboutFragment.isSendEmailClicked) {
                    Map<String, Object> speakerInfo = (Map<String, Object>) bodyMap.get("speakerInfo");
                    SetupData.setMppVersion((String) speakerInfo.get("version"));
                    if (SetupAboutFragment.mHandler != null) {
                        SetupAboutFragment.mHandler.sendEmptyMessage(0);
                    }
                }
                return;
            }
            // Replies for a speaker other than the selected one are ignored. A missing speakerMac
            // throws and is swallowed below.
            if (!speakerMac.equals(SetupAboutSpeakerFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker about info.");
                return;
            }
            SpeakerClass selectedSpeaker = SetupAboutSpeakerFragment.getSelectedSpeaker();
            Map<String, Object> networkInfo = (Map<String, Object>) bodyMap.get("networkInfo");
            Map<String, Object> speakerInfo = (Map<String, Object>) bodyMap.get("speakerInfo");

            // Gson decodes JSON numbers in an untyped map as Double, hence the cast and intValue,
            // which truncates (72.9 becomes 72). Fields are stored one by one, so a missing or
            // mistyped field throws midway: the ones above it keep their new values and no post is
            // made.
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setNetworkConnection(((Double) networkInfo.get("networkConnection")).intValue());
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setBssid((String) networkInfo.get("bssid"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setSsid((String) networkInfo.get("ssid"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setSignalIntensity(((Double) networkInfo.get("signalIntensity")).intValue());
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setChannel(((Double) networkInfo.get("channel")).intValue());
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setEncryptionMode((String) networkInfo.get("encryptionMode"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setIpAddr((String) networkInfo.get("ipAddr"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setSubnetMask((String) networkInfo.get("subnetMask"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setGateway((String) networkInfo.get("gateway"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setDns1((String) networkInfo.get("dns1"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setDns2((String) networkInfo.get("dns2"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setEthernetMac((String) networkInfo.get("ethernetMac"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getNetInfo().setWirelessNetworkMac((String) networkInfo.get("wirelessNetworkMac"));

            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setModel((String) speakerInfo.get("model"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setVersion((String) speakerInfo.get("version"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setHQ((String) speakerInfo.get("HQ"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setSerialNumber((String) speakerInfo.get("serialNumber"));
            selectedSpeaker.getSetupData().getAboutSpeakerInfo().getSpeakerInfo().setBluetooth((String) speakerInfo.get("bluetooth"));
            postSetupAboutSpeakerInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSpeakerIndicator(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            // Casting to boolean unboxes a Boolean. A missing field throws before any setter runs,
            // so the stored state is left as it was and nothing is posted.
            boolean stateIndicator = (boolean) bodyMap.get("stateIndicator");
            boolean amfIndicator = (boolean) bodyMap.get("atmosphereIndicator");
            int style = ((Double) bodyMap.get("style")).intValue();
            int color = ((Double) bodyMap.get("color")).intValue();
            int brightness = ((Double) bodyMap.get("brightness")).intValue();
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(stateIndicator);
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(amfIndicator);
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfStyle(style);
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfColor(color);
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfBrightness(brightness);
            postSetupSpeakerIndicatorInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMultiIndicatorResult(Map<String, Object> bodyMap) {
        try {
            // Every value of an entry is read before any setter, so a bad field stops the loop
            // without a half-updated speaker. Entries already applied stay, and no toast is sent.
            boolean isSuccess = (boolean) bodyMap.get("success");
            List<Object> speakerList = (List<Object>) bodyMap.get("speakerList");
            for (int i = 0; i < speakerList.size(); i++) {
                Map<String, Object> obj = (Map<String, Object>) speakerList.get(i);
                boolean state = (boolean) obj.get("state");
                if (state) {
                    String speakerMac = (String) obj.get("speakerMac");
                    boolean success = (boolean) obj.get("success");
                    boolean stateIndicator = (boolean) obj.get("stateIndicator");
                    boolean amfIndicator = (boolean) obj.get("atmosphereIndicator");
                    int style = ((Double) obj.get("style")).intValue();
                    int color = ((Double) obj.get("color")).intValue();
                    int brightness = ((Double) obj.get("brightness")).intValue();

                    // Speakers unknown to the speaker manager are skipped without notice.
                    SpeakerClass speaker = SpeakerManager.getSpeakerClassByMac(speakerMac);
                    if (speaker != null) {
                        speaker.getSetupData().setStateIndicator(stateIndicator);
                        speaker.getSetupData().setAmfIndicator(amfIndicator);
                        speaker.getSetupData().setAmfStyle(style);
                        speaker.getSetupData().setAmfColor(color);
                        speaker.getSetupData().setAmfBrightness(brightness);
                    }
                }
            }
            String connectId = (String) bodyMap.get("connectId");
            // Message 7 carries the overall success flag. It is sent only when the connect id
            // contains this device's local IP, so results of requests from other apps stay silent.
            if (connectId.contains(DlnaIpHelper.getMyLocalIP())) {
                Log.d("HttpServerService", "This app setting Indicator, making toast.");
                Message msg = new Message();
                msg.what = 7;
                msg.obj = isSuccess;
                mHandler.sendMessage(msg);
            } else {
                Log.w("HttpServerService", "Other app setting Indicator, ignore toast.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIndicatorResult(Map<String, Object> bodyMap, int method) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Results for another speaker leave the selected speaker's indicator state untouched.
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            boolean isSuccess = (boolean) bodyMap.get("success");
            // On failure the indicator keeps the state it had before the request
            if (!isSuccess) {
                switch (method) {
                    case 2381:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(true);
                        break;
                    case 2382:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(false);
                        break;
                    case 2383:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(true);
                        break;
                    case 2384:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(false);
                        break;
                }
                postSetupSpeakerIndicatorInfo();
            } else {
                // On success each code sets the inverse of its failure value. Codes other than
                // 2381 to 2384 change nothing, but both branches still post the current state.
                switch (method) {
                    case 2381:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(false);
                        break;
                    case 2382:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setStateIndicator(true);
                        break;
                    case 2383:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(false);
                        break;
                    case 2384:
                        SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfIndicator(true);
                        break;
                }
                postSetupSpeakerIndicatorInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIndicatorStyle(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Style updates for another speaker are ignored. The style is read only after both
            // checks pass.
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            int style = ((Double) bodyMap.get("style")).intValue();
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfStyle(style);
            postSetupSpeakerIndicatorStyleInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIndicatorColor(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Color updates for another speaker are ignored.
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            int color = ((Double) bodyMap.get("color")).intValue();
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfColor(color);
            postSetupSpeakerIndicatorColorInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseIndicatorBrightness(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SetupAdvancedIndicatorFragment.getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Brightness updates for another speaker are ignored.
            if (!speakerMac.equals(SetupAdvancedIndicatorFragment.getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker indicator info.");
                return;
            }
            int brightness = ((Double) bodyMap.get("brightness")).intValue();
            SetupAdvancedIndicatorFragment.getSelectedSpeaker().getSetupData().setAmfBrightness(brightness);
            postSetupSpeakerIndicatorBrightnessInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSpeakerErrorReportMsg(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Error reports for speakers other than the selected one are ignored.
            if (!speakerMac.equals(SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker error report info.");
                return;
            }
            int errorCode = ((Double) bodyMap.get("errCode")).intValue();
            postSetupSpeakerErrorReport(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMultiSpeakerErrorReportMsg(Map<String, Object> bodyMap) {
        try {
            int errorCode = ((Double) bodyMap.get("errCode")).intValue();
            List<String> errList = new ArrayList<>();
            // Per-speaker MACs are gathered only when the overall code is 2. Other codes post an
            // empty list.
            if (errorCode == 2) {
                List<Object> speakerList = (List<Object>)bodyMap.get("speakerList");
                for (int i = 0; i < speakerList.size(); i++) {
                    Map<String, Object> obj = (Map<String, Object>) speakerList.get(i);
                    boolean state = (boolean) obj.get("state");
                    // Entries with state false are skipped, and only entries whose own errCode is
                    // 2 are listed.
                    if (state) {
                        String speakerMac = (String) obj.get("speakerMac");
                        int rettmp = ((Double) obj.get("errCode")).intValue();
                        if (rettmp == 2) {
                            errList.add(speakerMac);
                        }
                    }
                }
            }
            postSetupMultiSpeakerErrorReport(errorCode, errList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseSpeakerErrorSaveResult(Map<String, Object> bodyMap) {
        try {
            String speakerMac = (String) bodyMap.get("speakerMac");
            if (SelectedSetupSpeaker.getInstance().getSelectedSpeaker() == null) {
                Log.w("HttpServerService", "getSelectedSpeaker() == null");
                return;
            }
            // Save results for speakers other than the selected one are ignored, with no toast.
            if (!speakerMac.equals(SelectedSetupSpeaker.getInstance().getSelectedSpeaker().getMac_addr())) {
                Log.w("HttpServerService", "other speaker error report info.");
                return;
            }
            int errCode = 0;
            // A body without errCode counts as 0, so it shows the success toast.
            if (bodyMap.get("errCode") != null) {
                errCode = ((Double) bodyMap.get("errCode")).intValue();
            }
            final int errorCode = errCode;
            // The toast runs later on the handler's thread, so it may appear after the result
            // below is forwarded. A null handler throws here and the forward is skipped too.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only codes 0 and 1 show a toast. Any other code is still forwarded.
                    switch (errorCode) {
                        case 0:
                            SwpToast.makeText(ApplicationManager.getInstance(), getResources().getString(R.string.advanced_error_report_save_successful), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            SwpToast.makeText(ApplicationManager.getInstance(), getResources().getString(R.string.advanced_error_report_save_failure), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            postSetupSpeakerErrorResult(errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMultiSpeakerErrorSaveResult(Map<String, Object> bodyMap) {
        try {
            int errCode = 0;
            // A body without errCode counts as 0 and shows the success toast.
            if (bodyMap.get("errCode") != null) {
                errCode = ((Double) bodyMap.get("errCode")).intValue();
            }
            final int errorCode = errCode;
            // The toast is queued on the handler's thread. A null handler throws here and skips
            // the forward below.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (errorCode) {
                        case 0:
                            SwpToast.makeText(ApplicationManager.getInstance(), getResources().getString(R.string.advanced_error_report_save_successful), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            SwpToast.makeText(ApplicationManager.getInstance(), getResources().getString(R.string.advanced_error_report_save_failure), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            postSetupMultiSpeakerErrorResult(errCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRencentPlaylistNum(Map<String, Object> bodyMap) {
        try {
            // The count is stored before the handler check, so it is kept even when no favorite
            // screen handler exists.
            int songCount = ((Double) bodyMap.get("songCount")).intValue();
            RecentPlaylistInfo.setSongCount(songCount);
            if (FavoriteMainFragment.mHandler != null) {
                Log.i("HttpServerService", "mFavoritePlaylistFragmentHandler is run");
                Message msg = new Message();
                msg.what = 0;
                FavoriteMainFragment.mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRecentPlaylist() {
        Log.i("HttpServerService", "getRecentPlaylist");
        LastPlayListControl.GetCurrGrpLastPlayListSongListCommand();
    }

    private void setRecentPlaylist(Gson gson, Map<String, Object> bodyMap) {
        try {
            String groupName = (String) bodyMap.get("groupName");
            int songCount = ((Double) bodyMap.get("chunkSongCount")).intValue();
            // The count is set even when chunk is absent; in that case no list is stored and no
            // update is posted.
            RecentPlaylistInfo.setSongCount(songCount);
            Object object = bodyMap.get("chunk");
            if (object != null) {
                // The chunk is still plain maps and lists after the first decode. Serializing and
                // parsing it again yields typed SyncMediaItem objects.
                String json = gson.toJson(object);
                List<SyncMediaItem> recentSongList = new ArrayList<>();
                // A zero chunkSongCount stores an empty list even when a chunk is present.
                if (songCount != 0) {
                    recentSongList = gson.fromJson(json, new TypeToken<List<SyncMediaItem>>(){}.getType());
                }
                // The list replaces whatever was stored for this group name.
                RecentPlaylistInfo.getInstance().setRecentPlaylistForGroup(groupName, recentSongList);
                Log.w("HttpServerService", "setRecentPlaylist.");
                postUpdateRecentPlaylist();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method has no try block, so a null speakerName or media type throws to the caller.
     */
    private void parseAuxinAndCheckChange(Map<String, Object> bodyMap) {
        boolean isNeedChange = true;        //判断是否需要更新当前播放界面
        List<Object> speakerList = (List<Object>) bodyMap.get("speakerList");
        // isNeedChange ends true only when the list is missing or empty, or when no speaker name
        // matches the current source name. A match or a null source name clears it and stops the
        // scan.
        if (null != speakerList && speakerList.size() > 0) {
            for (int i = 0; i < speakerList.size(); i++) {
                Map<String, Object> speaker = (Map<String, Object>) speakerList.get(i);
                String speakerName = (String) speaker.get("speakerName");

                // This check sits inside the loop, so with an empty list a null source name still
                // leaves the flag true.
                if (NowplayingFileInfo.getSouceName() == null) {
                    isNeedChange = false;
                    break;
                }
                if (speakerName.equals(NowplayingFileInfo.getSouceName())) {
                    isNeedChange = false;
                    break;
                } else {
                    isNeedChange = true;
                }
            }
        }

        Log.w("HttpServerService", "parseAuxinAndCheckChange needChange:" + isNeedChange);

        if (isNeedChange) {
            // Only media type "0" is reset: the source name is cleared and the now playing, home
            // and Tidal minibar handlers are told to refresh.
            if (NowplayingFileInfo.getMediaType().equals("0")) {
                //change sourceName to Home minibar
                NowplayingFileInfo.setMediaType("0");
                NowplayingFileInfo.setSouceName(null);
                NowplayingFileInfo.getmItem().setItemType("0");
                sendNowplayingMsg(1);
                if (HomeMinibar.mMsghandler != null) {
                    HomeMinibar.mMsghandler.sendEmptyMessage(1);
                }
                if (TidalNowplayingMinibar.mHandler != null) {
                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void postAuxInSpeakerList(Map<String, Object> bodyMap) {
        if (AuxinFragment.mHandler != null) {
            Message msg = new Message();
            msg.what = 1701;
            // The decoded list of maps is handed over as is. With no handler the list is dropped.
            msg.obj = bodyMap.get("speakerList");
            AuxinFragment.mHandler.sendMessage(msg);
        }
    }
}
