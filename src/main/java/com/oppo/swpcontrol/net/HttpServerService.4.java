package com.oppo.swpcontrol.net;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.Album;
import com.oppo.swpcontrol.model.Artist;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.util.AppInfoManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.favorite.FavoriteMusicWhiteFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMyMusicDatalistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMyMusicDatalistManageFragment;
import com.oppo.swpcontrol.view.favorite.MyFavoriteMusic;
import com.oppo.swpcontrol.view.favorite.MyMusicDataListInfo;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.setup.SetupEqFragment;
import com.oppo.swpcontrol.view.setup.SetupEqRecomFragment;
import com.oppo.swpcontrol.view.setup.utils.SpeakerTime;
import com.oppo.swpcontrol.view.speaker.DacRemoteControlsActivity;
import com.oppo.swpcontrol.widget.SwpFullScreenLoadingDialogClass;
import com.oppo.swpcontrol.widget.SwpToast;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dispatches parsed server messages, given as maps of Gson-style values with numbers as Double, to
 * the static handlers of whichever screens currently exist. Screens that are not open are skipped
 * by null checks.
 */
public class HttpServerService extends Service implements
		HttpServer.HttpRequestListener, UdpBroadcastWorkThread.IUdpBroadcastDone {
	public static Handler mHandler;
	/**
	 * Highest "time" stamp accepted so far for playlist count messages. It starts at 0.0, so any
	 * non-negative first stamp is accepted.
	 */
	private double timeCheck = 0.0;

	private void parseMyMusicDataList(Map<String, Object> obj){
		String type = (String)obj.get("type");
		
		MyMusicDataListInfo.getInstance().setDataList(obj);
		//my music
		if(FavoriteMusicWhiteFragment.mhandler!=null){
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			FavoriteMusicWhiteFragment.mhandler.sendMessage(msg);
		}
		if(FavoriteMyMusicDatalistManageActivity.mhandler!=null){
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			FavoriteMyMusicDatalistManageActivity.mhandler.sendMessage(msg);
		}
		if(FavoriteMyMusicDatalistManageFragment.mhandler!=null){
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			FavoriteMyMusicDatalistManageFragment.mhandler.sendMessage(msg);
		}
		//playlist
		if(!type.equals("radio")){
			if(TracksFragment.mTracksFragmentHandler!=null){
				TracksFragment.mTracksFragmentHandler.sendEmptyMessage(9);
			}
		}
	}
	
	private void handleSeekOrder(Map<String, Object> map) {
		
		try {
            int seekTime = -1;
			if (map.get("playTime") != null){
				// Numbers in the map are Doubles and are truncated by intValue, so 12.9 seeks to
				// 12. A missing playTime stays -1 and is rejected, while 0 is a valid seek.
				seekTime = ((Double) map.get("playTime")).intValue();
			} 
			if (seekTime < 0) {
				Log.w("HttpServerService", "seekTime error");
				return;
			}
			if(NowplayingPage.mMsghandler!=null){
				NowplayingPage.mMsghandler.sendMessage(NowplayingPage.mMsghandler.obtainMessage(24, seekTime));
			}
			if(TidalNowplayingActivity.mMsghandler!=null){
				TidalNowplayingActivity.mMsghandler.sendMessage(TidalNowplayingActivity.mHander.obtainMessage(22, seekTime));
			}
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void setPlaylistCount(Map<String, Object> map) {
		try {
	        double deviceTime = (double)map.get("time");
	        // Messages stamped older than the last accepted one are dropped, and an equal stamp is
	        // accepted. For example, after 100.0 a message with 99.5 is discarded and one with
	        // 100.0 passes.
	        if (deviceTime < timeCheck) {
	            Log.w("HttpServerService", "OLD playlist count msg, throw.");
	            return;
	        }
	        // The stamp advances before count is read, so a message with a valid time but no count
	        // still blocks older messages while leaving the count unchanged.
	        timeCheck = deviceTime;
			final int count = ((Double) map.get("count")).intValue(); 
			IndexCal.setPlaylistCount(count);
		}catch(Exception e){
        	e.printStackTrace();
        }
		
	}
	
	private void showUnablePlayToast(Map<String, Object> map) {
		try {
			String groupName = (String) map.get("groupName");
			String toast = ApplicationManager.getInstance().getResources().getString(R.string.unable_to_play_song);
			GroupClass groupClass = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);
			// An unknown group name returns before any toast or state change.
			if (groupClass == null){
				Log.w("HttpServerService", "NO such groupClass: " + groupName);
				return;
			}
			final String curToast = String.format(toast, groupClass.getGroupNickName());
			// The toast is built on the calling thread and shown from mHandler's thread. mHandler
			// must be set before this runs, or the call throws and is caught below.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SwpToast.makeText(ApplicationManager.getInstance(), curToast, Toast.LENGTH_SHORT).show();
				}
		    });
			
			// Playback time and state are reset only when the message concerns the current scene's
			// group. The per-speaker play state is updated in every case.
			if (isCurrentSceneGroup(map)) {
            	NowplayingFileInfo.setCurrentTime(0);
            	postUpdateCurrentTime(0);
            	postUpdatePlayState(false);
            }
			updateSpeakerPlayState(map, false);
		}catch(Exception e){
        	e.printStackTrace();
        }
		
	}

	private void showSomeSpeakerUnablePlayToast(Map<String, Object> map) {
		try {
			String groupName = (String) map.get("groupName");
			List<String> speakerMacList = (List<String>) map.get("speakerList");
			
			String defaultToast = ApplicationManager.getInstance().getResources().getString(R.string.unable_to_play_song_some_speakers);
			if (speakerMacList == null || speakerMacList.size() <= 0) return;
			
			// Only the first MAC in the list is named in the toast. A null or empty list shows
			// nothing.
			SpeakerClass speakerClass = SpeakerManager.getSpeakerClassByMac(speakerMacList.get(0));
			if (speakerClass == null){
				Log.w("HttpServerService", "NO such speakerClass: " + speakerMacList);
				return;
			}
			final String curToast = String.format(defaultToast, speakerClass.getSpeakerNickName());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SwpToast.makeText(ApplicationManager.getInstance(), curToast, Toast.LENGTH_SHORT).show();
				}
		    });
			 
		}catch(Exception e){
        	e.printStackTrace();
        }
		
	}

	private void showUnablePlayHifiToast(Map<String, Object> map) {
		try {
			String groupName = (String) map.get("groupName");
			final String toast = ApplicationManager.getInstance().getResources().getString(R.string.unable_to_play_hifi);
			
			// The track is downgraded to normal quality only for the current scene's group, but
			// the toast is always shown.
			if (isCurrentSceneGroup(map)) {
				NowplayingFileInfo.setTrackQuality(NowplayingFileInfo.TRACK_QUALITY_NORMAL);
				if(NowplayingPage.mMsghandler!=null){
					NowplayingPage.mMsghandler.sendEmptyMessage(22);
				}
				if(TidalNowplayingActivity.mMsghandler!=null){
					TidalNowplayingActivity.mMsghandler.sendEmptyMessage(22);
				}
            }
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SwpToast.makeText(ApplicationManager.getInstance(), toast, Toast.LENGTH_SHORT).show();
				}
		    });
		}catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void parseAppInfo(Map<String, Object> map) {
		try {
	        // The app list is replaced as a whole. A missing appList throws before setAppInfoList,
	        // so the previous list is kept.
	        List<Map<String, Object>> appInfoListTemp = (List<Map<String, Object>>)map.get("appList");
	        List<AppInfoManager.AppInfo> appInfoList = new ArrayList<AppInfoManager.AppInfo>();
	        for(Map<String, Object> appInfoMap : appInfoListTemp) {
	        	String appId = (String)appInfoMap.get("appId");
	        	String appServer = (String)appInfoMap.get("appServer");
	        	String deviceName = (String)appInfoMap.get("deviceName");
	        	appInfoList.add(new AppInfoManager.AppInfo(appId, appServer, deviceName));
	        }
	        
	        AppInfoManager.setAppInfoList(appInfoList);
		}catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void parseEq(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			if (SetupEqFragment.getSelectedSpeaker() == null){
				Log.w("HttpServerService", "selected speaker is null.");
				return;
			}
			// Replies for any speaker other than the one selected on the EQ screen are ignored. A
			// missing soundEffect is stored as 0.
			if (!speakerMac.equals(SetupEqFragment.getSelectedSpeaker().getMac_addr())){
				Log.w("HttpServerService", "other speaker Eq info.");
				return;
			}
			Double effect = (Double) map.get("soundEffect");
			int eqSetTemp = effect == null ? 0 : effect.intValue();
			SetupEqFragment.getSelectedSpeaker().getSetupData().setEqSet(eqSetTemp);
			postSetupEq();
		}catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void parseEqMulti(Map<String, Object> map) {
		try {
			boolean success = (Boolean) map.get("success");
			List<Map<String, Object>> retList = (List<Map<String, Object>>) map.get("speakerList");
			for (int index = 0; index < retList.size(); index++){
				Map<String, Object> retMap = retList.get(index);
				boolean state = (Boolean) retMap.get("state");
				// Entries with state false are skipped. Speakers not known to SpeakerManager are
				// skipped without error.
				if (!state) continue;
				
				String speakerMac = (String) retMap.get("speakerMac");
				boolean succ = (Boolean) retMap.get("success");
				int soundEffect = ((Double) retMap.get("soundEffect")).intValue();
				
				SpeakerClass speakerClass = SpeakerManager.getSpeakerClassByMac(speakerMac);
				if (speakerClass != null){
					speakerClass.getSetupData().setEqSet(soundEffect);
				}
			}
			
			String connectId = (String) map.get("connectId");
			// Only the app whose local IP appears in connectId gets the result message (what 7,
			// obj success). Per-speaker EQ values above are stored for every app either way.
			if (connectId.contains(DlnaIpHelper.getMyLocalIP())) {
				Log.d("HttpServerService", "This app setting Eq, making toast.");
				Message msg = new Message();
				msg.what = 7;
				msg.obj = success;
				mHandler.sendMessage(msg);
			}else {
				Log.w("HttpServerService", "Other app setting Eq, ignore toast.");
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseEqInfo(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			if (SetupEqRecomFragment.getSelectedSpeaker() == null){
				Log.w("HttpServerService", "selected speaker is null.");
				return;
			}
			if (!speakerMac.equals(SetupEqRecomFragment.getSelectedSpeaker().getMac_addr())){
				Log.w("HttpServerService", "other speaker Eq info.");
				return;
			}
			Double size = (Double) map.get("roomSize");
			Double value = (Double) map.get("envSoundEffect");
			// Missing roomSize or envSoundEffect is stored as 0. Both values are written before
			// the screen is told to refresh.
			int roomSize = size == null ? 0 : size.intValue();
			int envSoundEffect = value == null ? 0 : value.intValue();
			SetupEqRecomFragment.getSelectedSpeaker().getSetupData().setEqRoom(roomSize);
			SetupEqRecomFragment.getSelectedSpeaker().getSetupData().setEqPosition(envSoundEffect);
			postSetupEqInfo();
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseEqRoom(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			if (SetupEqRecomFragment.getSelectedSpeaker() == null){
				Log.w("HttpServerService", "selected speaker is null.");
				return;
			}
			if (!speakerMac.equals(SetupEqRecomFragment.getSelectedSpeaker().getMac_addr())){
				Log.w("HttpServerService", "other speaker Eq info.");
				return;
			}
			Double size = (Double) map.get("roomSize");
			int roomSize = size == null ? 0 : size.intValue();
			SetupEqRecomFragment.getSelectedSpeaker().getSetupData().setEqRoom(roomSize);
			postSetupEnvEqRoom();
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseEqPosition(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			if (SetupEqRecomFragment.getSelectedSpeaker() == null){
				Log.w("HttpServerService", "selected speaker is null.");
				return;
			}
			if (!speakerMac.equals(SetupEqRecomFragment.getSelectedSpeaker().getMac_addr())){
				Log.w("HttpServerService", "other speaker Eq info.");
				return;
			}
			Double value = (Double) map.get("envSoundEffect");
			int envSoundEffect = value == null ? 0 : value.intValue();
			SetupEqRecomFragment.getSelectedSpeaker().getSetupData().setEqPosition(envSoundEffect);
			postSetupEnvEqPosition();
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseSetTimeResult(Map<String, Object> map) {
		try {
			boolean success = (Boolean) map.get("success");
			// A successful set is followed by a query, so the shown time comes from the speaker
			// rather than from what was sent.
			if(success){
				//get the time next
				 SetupAdvancedControl.getTimeInfoCommand();
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	 }
	private void parseGetTimeResult(Map<String, Object> map) {
		try {
			String timeZone = (String) map.get("timeZone");
			Map<String, Object> dateMap = (Map<String, Object>) map.get("date");
			Map<String, Object> timeMap = (Map<String, Object>) map.get("time");

			// All six date and time fields are required. If any is missing, the exception skips
			// postSpeakerTimeInfoResult, so no partial time is reported.
			SpeakerTime.init(timeZone, ((Double) dateMap.get("year"))
					.intValue(), ((Double) dateMap.get("month")).intValue(),
					((Double) dateMap.get("day")).intValue(),
					((Double) timeMap.get("hour")).intValue(),
					((Double) timeMap.get("minute")).intValue(),
					((Double) timeMap.get("second")).intValue());
			postSpeakerTimeInfoResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseResetResult(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			boolean success = (Boolean) map.get("success");
			if(success){
				// On success the loading dialog is told to finish only when at most one speaker is
				// known, after a 1 s delay. With more speakers nothing is sent here. On failure,
				// message 4 goes out at once.
				if (SpeakerManager.getAllSpeakerList().size() <= 1) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (SwpFullScreenLoadingDialogClass.mHandler != null) {
								SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(1);
							}
						}
					}, 1000L);
				}
			}else{
				if (SwpFullScreenLoadingDialogClass.mHandler != null) {
					SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(4);
				}
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	}

	private void parseRestartResult(Map<String, Object> map) {
		try {
			final String speakerMac = (String) map.get("speakerMac");
			boolean success = (Boolean) map.get("success");
			if(success){
				// Same rule as the reset result, but the delayed message is 3 instead of 1.
				if (SpeakerManager.getAllSpeakerList().size() <= 1) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (SwpFullScreenLoadingDialogClass.mHandler != null) {
								SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(3);
							}
						}
					}, 1000L);
				}
			}else{
				if (SwpFullScreenLoadingDialogClass.mHandler != null) {
					SwpFullScreenLoadingDialogClass.mHandler.sendEmptyMessage(4);
				}
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void parseSetupInfo(Map<String, Object> map) {
		try {
			List<Map<String, Object>> retList = (List<Map<String, Object>>) map.get("speakerList");
			for (int index = 0; index < retList.size(); index++){
				Map<String, Object> retMap = retList.get(index);
				boolean state = (Boolean) retMap.get("state");
				if (!state) continue;
				
				String speakerMac = (String) retMap.get("speakerMac");
				SpeakerClass speakerClass = SpeakerManager.getSpeakerClassByMac(speakerMac);
				if (speakerClass == null) continue;
				
				// Every field is unboxed before any setter runs, so an entry with a missing field
				// changes nothing for that speaker. The exception still ends the loop, so speakers
				// before it keep their new values and those after it are not updated.
				boolean btDiscoverable = (Boolean) retMap.get("detectabilityState");
				boolean auxAuto = (Boolean) retMap.get("auxinAutoplayState");
				int auxDeviceType = ((Double) retMap.get("auxinDeviceType")).intValue();
				int eqSet = ((Double) retMap.get("soundEffect")).intValue();
				
				boolean stateIndicator = (Boolean) retMap.get("stateIndicator");
				boolean amfIndicator = (Boolean) retMap.get("atmosphereIndicator");
				
				int amfStyle = ((Double) retMap.get("indicatorStyle")).intValue();
				int amfColor = ((Double) retMap.get("indicatorColor")).intValue();
				int amfBrightness = ((Double) retMap.get("indicatorBrightness")).intValue();
				int oledBrightness = ((Double) retMap.get("oledDimmer")).intValue();
				
				speakerClass.getSetupData().setBtDiscoverable(btDiscoverable);
				speakerClass.getSetupData().setAuxinAuto(auxAuto);
				speakerClass.getSetupData().setAuxinInput(auxDeviceType);
				speakerClass.getSetupData().setEqSet(eqSet);
				
				speakerClass.getSetupData().setStateIndicator(stateIndicator);
				speakerClass.getSetupData().setAmfIndicator(amfIndicator);
				speakerClass.getSetupData().setAmfStyle(amfStyle);
				speakerClass.getSetupData().setAmfColor(amfColor);
				speakerClass.getSetupData().setAmfBrightness(amfBrightness);
				speakerClass.getSetupData().setOledDimmer(oledBrightness);
			}
		}catch(Exception e){
        	e.printStackTrace();
        }
	}
	/**
	 * This method has no try block, so a missing brightness or success field throws to the caller.
	 */
	private void parseSetSpeakerOledDisplay(Map<String, Object> map){
		Log.i("HttpServerService", "<parseSetSpeakerOledDisplay> start");
		String speakerMac = (String) map.get("speakerMac");
		int oledBrightness = ((Double) map.get("brightness")).intValue();
		boolean stateIndicator = (Boolean) map.get("success");
		// 获取指定sapker mac路由的对象
		SpeakerClass speaker = SpeakerManager.getSpeakerClassByMac(speakerMac);
		if(speaker==null)
		{
			Log.w("HttpServerService", "<parseSetSpeakerOledDisplay> speaker == null");
			return;
		}
		// 更新对应的开机页面的亮度值
		speaker.getSetupData().setOledDimmer(oledBrightness);
		// 更新界面
		if(DacRemoteControlsActivity.getInstance()==null)
		{
			Log.w("HttpServerService", "<parseSetSpeakerOledDisplay> DacRemoteControlsActivity.getInstance() == null");
			return;
		}
		DacRemoteControlsActivity.getInstance().getHandler().sendEmptyMessage(1);
	}

	@SuppressWarnings("unchecked")
	private void parseAlbumList(Map<String, Object> map) {
		Object obj = map.get("albumList");
		if(obj!=null){
			Gson gson =new Gson();
			// The generic maps are turned back into JSON and parsed again so Gson can build typed
			// Album objects. Errors here are not caught and reach the caller.
			String jsonList = gson.toJson(obj);
			List<Album> list = new ArrayList<Album>();
			list = gson.fromJson(jsonList, new TypeToken<List<Album>>() {}.getType());
			MyMusicListInfo.getInstance().setAlbumList(list);
			Log.w("HttpServerService", "set music set list");
		}
	}
	
	@SuppressWarnings("unchecked")
	private void parseMusicSetMusciList(Map<String, Object> map) {
		String musicSetName = (String)map.get("musicSetName");
		int totalNum = 0;
		int chunkId = 0;
		try {
			// totalNum is only logged. A missing count is ignored silently.
			totalNum = ((Double) map.get("musicCount")).intValue();
			Log.d("HttpServerService","the mTotalNum is "+totalNum);
		}catch(Exception e){
		}
		
		try {
			chunkId = ((Double) map.get("chunkId")).intValue();
		}catch(Exception e){
		}
		
		try {
			Object obj = map.get("chunk");
			if(obj!=null){
				// Only the music set whose name equals this fixed string is stored. Chunks for any
				// other set are parsed for nothing and dropped.
				if(musicSetName!=null&&musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
					Gson gson =new Gson();
					String jsonList = gson.toJson(obj);
					List<SyncMediaItem> list = new ArrayList<SyncMediaItem>();
					list = gson.fromJson(jsonList, new TypeToken<List<SyncMediaItem> >() {}.getType());
					Log.d("HttpServerService","the chunkId is "+chunkId);
					Log.d("HttpServerService","the list is "+list);
					Log.d("HttpServerService","the musicSetName is "+musicSetName);
					Log.d("HttpServerService","the FavoriteControl.MyFavoritePlayListStringContant is c618853332765488968726c0c8f273064f5cf3b1");
					//根据musicSetName判断添加哪个映射表的数据
					if(list!=null){
						// Chunk 0 replaces the favorite list and any other chunk is appended, so
						// chunk 0 must arrive first. A late chunk 0 wipes what earlier chunks
						// added. A missing or non-numeric chunkId stays 0 and so also replaces.
						if(chunkId==0){
							if(musicSetName!=null&&musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
								MyFavoriteMusic.getInstance().setMusicList((ArrayList)list);
							}
						}else {
							if(musicSetName!=null&&musicSetName.equals("c618853332765488968726c0c8f273064f5cf3b1")){
								MyFavoriteMusic.addMusicList((ArrayList)list);
							}
						}
					}
					Log.w("HttpServerService", "set music set music list");
				}
			}
		}catch(Exception e){
		}
	}
	
	@SuppressWarnings("unchecked")
	private void parseArtistList(Map<String, Object> map) {
		Object obj = map.get("artistList");
		if(obj!=null){
			Gson gson =new Gson();
			String jsonList = gson.toJson(obj);
			List<Artist> list = new ArrayList<Artist>();
			// Same JSON round trip as parseAlbumList, producing Artist objects.
			list = gson.fromJson(jsonList, new TypeToken<List<Artist>>() {}.getType());
			MyMusicListInfo.getInstance().setArtistList(list);
			Log.w("HttpServerService", "set artist list");
		}
	}

}
