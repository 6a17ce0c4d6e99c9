package com.oppo.swpcontrol.net;

import android.app.Service;
import android.util.Log;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistPage;
import com.oppo.swpcontrol.view.setup.SetupAdvancedAuxinSettingFragment;
import com.oppo.swpcontrol.view.setup.SetupAdvancedTimeFragment;
import com.oppo.swpcontrol.view.setup.SetupAuxinFragment;
import com.oppo.swpcontrol.view.setup.SetupBluetoothAutoFragment;
import com.oppo.swpcontrol.view.setup.SetupBluetoothFragment;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HttpServerService extends Service implements HttpServer.HttpRequestListener,UdpBroadcastWorkThread.IUdpBroadcastDone{
	/**
	 * Last accepted timestamp per group name, used by checkTimeStramp.
	 */
	Map<String,Double> timeStampMap = new HashMap<String,Double>();
	private boolean isAllowSelectGroup = true;
	private Timer timer = null;	
	/**
	 * Ends the 5 s lock set in checkSelectGroup and drops its own timer so the next
	 * unselected-group request can start a fresh one.
	 */
	private class SelectGroupLockerTimerTask extends TimerTask{
		@Override
		public void run() {
			isAllowSelectGroup = true;
			Log.i("HttpServerService","isAllowSelectGroup:" + isAllowSelectGroup);
			
			if(timer != null){
				timer.cancel();
				timer = null;
			}			
		}
	}

	/**
	 * When the request says no group is selected, re-sends the current group's selection, at most
	 * once per 5 s window. The first such request locks further resends and starts a one-shot
	 * timer; requests arriving while locked are ignored. A flag of true, or no flag, does nothing.
	 */
	private synchronized void checkSelectGroup(Map<String, Object> map){
		// a missing flag counts as selected
		boolean isSelectGroup = map.get("appSelectGroup") == null ? true : (boolean)map.get("appSelectGroup");
		if(!isSelectGroup){
			if(!isAllowSelectGroup)return;
			
			// Cancels any leftover timer before a new one is made, so only one unlock task is ever
			// pending.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
			
			timer = new Timer();
			isAllowSelectGroup = false;
			Log.i("HttpServerService", "isAllowSelectGroup:" + isAllowSelectGroup);
			timer.schedule(new SelectGroupLockerTimerTask(), 5000);
			
			if(SpeakerManager.getCurrGroup() != null){
				Log.w("HttpServerService","No group is selected, select again.");
				SpeakerGroupControl.changeSpeakerGroupSelectionCommand(SpeakerManager.getCurrGroup().getGroupFullName(), null, false);
			}
			
		}
	}
	
	/**
	 * Accepts a message only if its timestamp is newer than the last one accepted for the same
	 * group; an equal timestamp is rejected. A missing timestamp counts as 0 and is always
	 * accepted, and storing 0 resets the baseline, so the next nonzero stamp also passes. A null
	 * group name is a valid key and is tracked on its own.
	 */
	private boolean checkTimeStramp(Map<String, Object> map){
		String groupName = (String)map.get("groupName");
		double timeStamp = map.get("timeStamp") == null ? 0 : (double)map.get("timeStamp");
		double lastTimeStamp = timeStampMap.get(groupName) == null ? 0 : (double)timeStampMap.get(groupName);
		
		if(timeStamp == 0 || timeStamp > lastTimeStamp){
			timeStampMap.put(groupName, timeStamp);
		}else{
			Log.w("HttpServerService","groupName is: " + groupName + ", timeStamp is: " + timeStamp + ", lastTimeStamp is :" + lastTimeStamp);
			Log.w("HttpServerService","timeStamp <= lastTimeStamp, so return.");
			return false;
		}
		return true;
	}

	/**
	 * Numeric fields arrive as Double and are narrowed with (int)(double); a missing required
	 * number such as playState throws on unboxing and is caught. The first block sets the
	 * now-playing item, and the second block then refreshes quality, favourite, play mode, times
	 * and play state.
	 */
	private void updatePlayState(Map<String, Object> map) {
		try {
			//检查是否已选择主机
			checkSelectGroup(map);
			
			String itemType = (String)map.get("itemType");
			if(itemType == null){
				itemType = "0";
			}
			Log.w("HttpServerService","updatePlayState setMediaType:" + itemType);
			NowplayingFileInfo.setMediaType(itemType);

			// These types get an empty placeholder item built from the type alone. On success the
			// method returns here and the second block is skipped; if anything throws, execution
			// falls through and the second block still runs.
			if(itemType.equals("7") || itemType.equals("15")
					|| itemType.equals("16")
					|| itemType.equals("17")
					|| itemType.equals("18")
					|| itemType.equals("6")
					|| itemType.equals("8")){
				SyncMediaItem item = new SyncMediaItem(itemType);

				NowplayingFileInfo.resetMusic();
				NowplayingMediaManager.getInstance().setNowplayingItem(item, NowplayingMediaManager.getInstance());
				try {
					if(map.get("playMode") != null){
						int playMode = (int) (double) map.get("playMode");
						Log.i("HttpServerService","playMode:" + playMode);
						postUpdatePlayMode(playMode);
					}
					String source = (String)map.get("source");
					NowplayingFileInfo.setSouceName(source);
					Log.w("HttpServerService","updatePlayState setSouceName:" + source);

					Double d = (Double)map.get("index");
					int index = 0;
					if(d != null){
						index = (int)(double)d;
					}
					IndexCal.setNpIndex(index);

					int playState = (int) (double) map.get("playState");

					// 808 is the only state posted as true.
					if(playState == 808){
						postUpdatePlayState(true);
					}else{
						postUpdatePlayState(false);
					}
					Log.w("HttpServerService","itemType is: " + itemType + ", msg is handled, so return.");
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				String id = (String)map.get("id");
				// Type 14 carries a numeric radioId (-1 when absent), and type 19 carries a string
				// radioId ("" when absent). Either one replaces the id used for the same-song
				// check below.
				if(itemType.equals("14")){
					Double d = (Double)map.get("radioId");
					int curRadioId = -1;
					if(d != null){
						curRadioId = (int)(double)d;
					}
					id = "" + curRadioId;
				}else if(itemType.equals("19")){
					String curRadioId = "";
					if(map.get("radioId") != null){
						curRadioId = (String)map.get("radioId");
					}
					id = "" + curRadioId;
				}
				Double d = (Double)map.get("index");
				int index = 0;
				if(d != null){
					index = (int)(double)d;
				}

				// Type "0", including a missing type, clears all now-playing data and zeroes the
				// current time.
				if(itemType != null && itemType.equals("0")){
					Log.w("HttpServerService","item type is '0', so reset all data.");
					NowplayingFileInfo.resetMusic();
					NowplayingFileInfo.setMediaType("0");
					NowplayingFileInfo.setSouceName(null);
					NowplayingFileInfo.setmItem(new SyncMediaItem(itemType));
					NowplayingMediaManager.getInstance().setNowplayingItem(NowplayingFileInfo.getmItem(), NowplayingMediaManager.getInstance());
					postUpdateCurrentTime(0);
				}else if(id != null && NowplayingFileInfo.getmItem() != null
						&& id.equals(NowplayingFileInfo.getmItem().getId()) && index == IndexCal.getNpIndex()){//同一首音乐，在此无需处理
					Log.w("HttpServerService","item ID/Index is not changed.");
					// Same track at the same index: only the playlist screen is told (message 3),
					// on the tablet or phone page as the device dictates.
					if(ApplicationManager.getInstance().isTablet()){
						if(NowplayingPlaylistPage.mHandler != null){
							NowplayingPlaylistPage.mHandler.sendEmptyMessage(3);
						}
					}else{
						if(NowplayingPlaylistActivity.mHandler != null){
							NowplayingPlaylistActivity.mHandler.sendEmptyMessage(3);
						}
					}
				}else{
					Log.d("HttpServerService","Music ID/Index is changed.");

					NowplayingFileInfo.resetMusic();
					
					int playingType = map.get("playingType") == null ? 0 : (int)(double)map.get("playingType");
					boolean isRadio = playingType == NowplayingFileInfo.PLAYING_TYPE_RADIO ? true : false;
					Log.w("HttpServerService","isRadio:" + isRadio);
					
					
					// Radio playback and radio item types mark the playlist as coming from another
					// device.
					if(isRadio || itemType.equals("14") || itemType.equals("19")){	
						PlaylistSyncManager.getInstance(ApplicationManager.getInstance()).setFromOtherDevice(true);
					}
					
					NowplayingFileInfo.setRadioPlaying(isRadio);
					String radioType = map.get("radioType") == null ? "" : (String)map.get("radioType");
					Log.w("HttpServerService","radioType:" + radioType);
					NowplayingFileInfo.setRadioType(radioType);
					String radioSubType = "";
					if(itemType.equals("14") || isRadio){
						int radioId = map.get("radioId") == null ? -1 : (int)(double)map.get("radioId");
						// For a radio of type 11, the id sent in the map is kept instead of the
						// radio id.
						if(!itemType.equals("11")){
							id = "" + radioId;
						}
						Log.w("HttpServerService","radioId:" + radioId);
						NowplayingFileInfo.setRadioId(radioId+"");					
					}else if(itemType.equals("19")){
						String deezerRadioId = map.get("radioId") == null ? "" : (String)map.get("radioId");
						id = "" + deezerRadioId;
						Log.w("HttpServerService","radioId:" + deezerRadioId);
						NowplayingFileInfo.setRadioId(deezerRadioId+"");	
						radioSubType = map.get("radioSubType") == null ? "" : (String)map.get("radioSubType");			
						Log.w("HttpServerService","radioSubType:" + radioSubType);							
					}
					String name = (String)map.get("name");
					String artist = (String)map.get("artist");
					String album = (String)map.get("album");
					String coverUrl = (String)map.get("coverUrl");
					String fileUrl = (String)map.get("playUrl");
					String shareUrl = (String)map.get("shareUrl");
					String appUuid = (String)map.get("appUuid");
					Double d2 = (Double)map.get("artistId");
					Double albumId = (Double)map.get("albumId");
					Double duration = (Double)map.get("duraiton");
					long artistId = d2 == null ? 0 : (long)(double)d2;
					long albumIdL = albumId == null ? 0 : (long)(double)albumId;
					int durationI = duration == null ? 0 : (int)(double)duration;
					IndexCal.setNpIndex(index);		
					boolean canPlay = map.get("canPlay") == null ? true : (boolean) map.get("canPlay");
					int quality = NowplayingFileInfo.TRACK_QUALITY_NORMAL;
					// Quality is read only for type "5". For every other type it stays normal, and
					// the second block repeats this rule.
					if(itemType != null && itemType.equals("5")){
						Double qualityD = (Double)map.get("quality");
						quality = qualityD == null ? NowplayingFileInfo.TRACK_QUALITY_NORMAL : (int)(double)qualityD;
					}
					NowplayingFileInfo.setTrackQuality(quality);
					boolean isFavoriteMusic = map.get("isFavoriteMusic") == null ? false : (boolean) map.get("isFavoriteMusic");
					NowplayingFileInfo.setLoved(isFavoriteMusic);
					NowplayingActivity.favSonica = isFavoriteMusic;
					NowplayingPage.favSonica = isFavoriteMusic;
					TidalNowplayingActivity.favSonica = isFavoriteMusic;

					boolean favSonica = map.get("isFavoriteMusic") == null ? false : (boolean) map.get("isFavoriteMusic");
					if(favSonica != NowplayingFileInfo.isLoved()){
						NowplayingFileInfo.setLoved(favSonica);
						Log.d("HttpServerService", "111  set favsonica " + favSonica);
						NowplayingActivity.favSonica = favSonica;
						NowplayingPage.favSonica = favSonica;
						TidalNowplayingActivity.favSonica = favSonica;

						sendNowplayingMsg(17);
					}

					SyncMediaItem item = new SyncMediaItem();
					item.setAppUuid(appUuid);
					item.setArtist(artist);
					item.setName(name);
					item.setAlbum(album);
					item.setCoverUrl(coverUrl);
					item.setPlayUrl(fileUrl);
					item.setId(id);
					item.setArtistId(artistId);
					item.setAlbumId(albumIdL);
					item.setDuration(durationI);
					item.setCanPlay(canPlay);
					item.setItemType(itemType);
					item.setShareUrl(shareUrl);
					item.setIndex(index);
					item.setRadioSubType(radioSubType);
					
					try {
						// In this branch, "0" itself never reaches here, but multi-digit types
						// ending in 0 such as "10" do and get a second reset.
						if(itemType.endsWith("0")){
							NowplayingFileInfo.resetMusic();//用于数据重置
						}
						NowplayingMediaManager.getInstance().setNowplayingItem(item, NowplayingMediaManager.getInstance());
						postUpdateCurrentTime(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String itemType = (String)map.get("itemType");
			if(itemType == null){
				itemType = "0";
			}

			int quality = NowplayingFileInfo.TRACK_QUALITY_NORMAL;
			if(itemType != null && itemType.equals("5")){
				Double qualityD = (Double)map.get("quality");
				quality = qualityD == null ? NowplayingFileInfo.TRACK_QUALITY_NORMAL : (int)(double)qualityD;
			}
			NowplayingFileInfo.setTrackQuality(quality);
			sendNowplayingMsg(22);

			boolean isFavoriteMusic = map.get("isFavoriteMusic") == null ? false : (boolean) map.get("isFavoriteMusic");
			NowplayingFileInfo.setLoved(isFavoriteMusic);
			NowplayingActivity.favSonica = isFavoriteMusic;
			NowplayingPage.favSonica = isFavoriteMusic;
			TidalNowplayingActivity.favSonica = isFavoriteMusic;

			boolean favSonica22 = map.get("isFavoriteMusic") == null ? false : (boolean) map.get("isFavoriteMusic");
			if(favSonica22 != NowplayingFileInfo.isLoved()){
				NowplayingFileInfo.setLoved(favSonica22);
				Log.d("HttpServerService", "111  set favsonica " + favSonica22);
				NowplayingActivity.favSonica = favSonica22;
				NowplayingPage.favSonica = favSonica22;
				TidalNowplayingActivity.favSonica = favSonica22;

				sendNowplayingMsg(17);
			}

			int playState = (int) (double) map.get("playState");
			if(map.get("playMode") != null){
				int playMode = (int) (double) map.get("playMode");
				Log.i("HttpServerService","playMode:" + playMode);
				postUpdatePlayMode(playMode);
			}
			// For type "0", duration and current time are left as the first block set them. A
			// duration of 0 is never posted.
			if(!itemType.equals("0")){
				if(map.get("durationTime") != null){
					int durationTime = (int) (double) map.get("durationTime");
					if((durationTime != 0)){
						postUpdateDurationTime(durationTime);
					}
				}
				if(map.get("currentTime") != null){
					int currentTime = (int) (double) map.get("currentTime");
					//播放中不在此处刷新播放时间
					if(playState != 808){
						postUpdateCurrentTime(currentTime);
					}
				}
			}

			if(playState == 808){
				postUpdatePlayState(true);
			}else{
				postUpdatePlayState(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

	/**
	 * A missing group name, missing time or unknown group throws before the UI is notified, so the
	 * whole update is dropped.
	 */
	private void updateSpeakerPlayTime(Map<String,Object> map){
		try{
			String groupName = (String) map.get("groupName");
			int progress = (int) (double) map.get("currentTime");
			
			//更新播放时间
			SpeakerManager.getCurrScene().getGroupClassByFullName(groupName).setCurrentTime(progress);
			postUpdateSpeakerNowplayingInfo(groupName);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void postPlayErrorMsg(Map<String, Object> map){
		// The whole request map is handed to the now-playing screen as message 18.
		sendNowplayingMsg(18, map);
	}

	/**
	 * Each post method below sends only if the target screen's static handler exists; otherwise
	 * the notice is dropped.
	 */
	private void postSpeakerTimeInfoResult(){
		if(SetupAdvancedTimeFragment.mHandler != null){
			SetupAdvancedTimeFragment.mHandler.sendEmptyMessage(0);
		}
	}

	private void postToStartSyncPlaylist(){
		if(PlayAndSyncMusic.mHandler != null){
			PlayAndSyncMusic.mHandler.sendMessage(PlayAndSyncMusic.mHandler.obtainMessage(0));
		}
	}

	private void postSetupAuxinState(){
		if(SetupAuxinFragment.mHandler != null){
			SetupAuxinFragment.mHandler.sendMessage(SetupAuxinFragment.mHandler.obtainMessage(0));
		}
	}

	private void postSetupAuxinInputUpdate(){
		if(SetupAdvancedAuxinSettingFragment.mHandler != null){
			SetupAdvancedAuxinSettingFragment.mHandler.sendMessage(SetupAdvancedAuxinSettingFragment.mHandler.obtainMessage(0));
		}
	}

	private void postSetupBluetoothAutoOpenResult(){
		if(SetupBluetoothAutoFragment.mHandler != null){
			SetupBluetoothAutoFragment.mHandler.sendMessage(SetupBluetoothAutoFragment.mHandler.obtainMessage(1));
		}
	}

	private void postSetupBluetoothAutoCloseResult(){
		if(SetupBluetoothAutoFragment.mHandler != null){
			SetupBluetoothAutoFragment.mHandler.sendMessage(SetupBluetoothAutoFragment.mHandler.obtainMessage(0));
		}
	}

	private void postSetupBluetoothOpenResult(){
		if(SetupBluetoothFragment.mHandler != null){
			SetupBluetoothFragment.mHandler.sendMessage(SetupBluetoothFragment.mHandler.obtainMessage(2));
		}
	}
	
}
