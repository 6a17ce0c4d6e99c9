package com.oppo.swpcontrol.net;

import android.app.Service;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.model.MusicSet;
import com.oppo.swpcontrol.model.speaker.GroupClass;
import com.oppo.swpcontrol.model.speaker.SpeakerClass;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.HomeMinibar;
import com.oppo.swpcontrol.view.favorite.FavoriteMainFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistFragment;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistManageActivity;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistManageFragment;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistFragment;
import com.oppo.swpcontrol.view.favorite.MyMusicListInfo;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.more.PadMusicMoreFavFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumeActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingVolumePopupMenu;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeState;
import com.oppo.swpcontrol.view.setup.upgrade.UpgradeStateInfo;
import com.oppo.swpcontrol.view.speaker.DacRemoteControlsActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Service that takes pushed device state as maps, stores it in shared models and notifies
 * whichever views currently have a static handler set.
 */
public class HttpServerService extends Service implements HttpServer.HttpRequestListener,
		UdpBroadcastWorkThread.IUdpBroadcastDone{

	private void parseMusicSetInfo(Map<String,Object> map){
		Object o = map.get("musicSetList");
		if(o != null){
			Gson gson = new Gson();
			String listStr = gson.toJson(o);
			List<MusicSet> musicSetList = new ArrayList<MusicSet>();
			musicSetList = gson.fromJson(listStr,
					new TypeToken<List<MusicSet>>() {}.getType());
			MyMusicListInfo.getInstance().setMusicSetList(musicSetList);
			Log.w("HttpServerService", "set music set list");

			// notify every favorite view that the playlist set changed
			if(FavoriteMainFragment.mHandler != null){
				Log.i("HttpServerService", "mFavoritePlaylistFragmentHandler is run");
				Message msg = new Message();
				msg.what = 0;
				FavoriteMainFragment.mHandler.sendMessage(msg);
			}
			if(FavoriteMyPlaylistFragment.favoriteMyPlaylistFragmentHandler != null){
				Log.i("HttpServerService", "mFavoritePlaylistFragmentHandler is run");
				Message msg = new Message();
				msg.what = 0;
				FavoriteMyPlaylistFragment.favoriteMyPlaylistFragmentHandler.sendMessage(msg);
			}
			if(FavoriteMyPlaylistManageActivity.mhandler != null){
				Log.i("HttpServerService", "mFavoritePlaylistFragmentHandler is run");
				Message msg = new Message();
				msg.what = 0;
				FavoriteMyPlaylistManageActivity.mhandler.sendMessage(msg);
			}
			if(FavoriteMyPlaylistManageFragment.mhandler != null){
				Message msg = new Message();
				msg.what = 0;
				FavoriteMyPlaylistManageFragment.mhandler.sendMessage(msg);
			}
			if(FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler != null){
				FavoritePlaylistFragment.mFavoritePlaylistFragmentHandler.sendEmptyMessage(0);
			}
			if(MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null){
				MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(0);
			}
			if(PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder != null){
				PadMusicMoreFavFragment.mMusicMoreFavFragmentHanlder.sendEmptyMessage(0);
			}
			if(TracksFragment.mTracksFragmentHandler != null){
				TracksFragment.mTracksFragmentHandler.sendEmptyMessage(9);
			}
			sendNowplayingMsg(16);
		}
	}

	private void parseSpeakListVolume(Map<String,Object> map){
		try {
			Gson gson = new Gson();
			// Round trip through JSON gives a typed list; Gson reads JSON numbers into Object
			// fields as Double.
			List<Map<String,Object>> speakerGroupVolume = gson.fromJson(gson.toJson((ArrayList<Map<String,Object>>)map.get("speakerVolumeList")),
					new TypeToken<List<Map<String,Object>>>() {}.getType());

			Log.d("HttpServerService", "speakerGroupVolume is:"+speakerGroupVolume);
			// An empty list changes nothing, including the group volume and sync state.
			if(speakerGroupVolume.size() > 0){
				if(SpeakerManager.getCurrGroup() == null){
					Log.w("HttpServerService", "CurrGroup is null.");
					return;
				}
				List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup().getSpeakerList();

				// Stored half a step up, e.g. a group volume of 37.6 is kept as 38.1.
				double groupVol = Double.parseDouble(map.get("speakerGroupVolume").toString())+0.5;
				// A missing volumeSyncState or speakerGroupVolume throws into the outer catch,
				// dropping the whole update.
				NowplayingFileInfo.setVolSync(map.get("volumeSyncState").toString().equals("true"));
				//bypassMode
				if((speakerGroupVolume.size() == 1)){
					try{
						String bypassModeStr = speakerGroupVolume.get(0).get("bypassMode").toString();

						if(bypassModeStr!=null) {
							// toString of a Gson number reads like 2.0, so it is parsed as a
							// double and then truncated.
							int bypassMode =(int) Double.parseDouble(bypassModeStr);
							Log.d("HttpServerService", "bypassMode = "+bypassMode);
							NowplayingFileInfo.setBypassMode(bypassMode);
						}

					}catch (Exception e){
						Log.d("HttpServerService", "not content bypassMode.");
						e.printStackTrace();
					}
				}

				String mac;
				String vol;
				String mute;
				// A speaker entry without speakerMac, speakerVolume or speakerMute aborts the
				// loop, so earlier speakers stay updated but the group volume is not set.
				for(int i = 0; i < speakerGroupVolume.size(); i++){
					mac = speakerGroupVolume.get(i)
							.get("speakerMac").toString();
					vol = speakerGroupVolume.get(i)
							.get("speakerVolume").toString();
					mute = speakerGroupVolume.get(i)
							.get("speakerMute").toString();
					int bypassMode = 0;
					try{
						if((speakerGroupVolume.get(i).get("bypassMode")) != null){
							// The cast relies on Gson giving Double for numbers; any other type is
							// caught and bypassMode stays 0.
							bypassMode = ((Double) (speakerGroupVolume.get(i)
									.get("bypassMode"))).intValue();
						}
					}catch (Exception e){
						Log.d("HttpServerService", "not content bypassMode.");
						e.printStackTrace();
					}

					// Each speaker volume gets the same half-step offset as the group volume, e.g.
					// 20 becomes 20.5.
					double vol_decimal = Double.parseDouble(vol)+0.5;
					Log.d("HttpServerService", "parseSpeakListVolume mac:"+mac+" vol"+vol+" bypassMode:"+bypassMode);
					if(speakerList!=null && speakerList.size()>0){
						for(int j = 0; j < speakerList.size(); j++){
							if(speakerList.get(j).getMac_addr().equalsIgnoreCase(mac)){
								// speakerMute false means muted, the same inversion as the state
								// field in the mute parsers.
								speakerList.get(j).setMute(mute.equals("false"));
								speakerList.get(j).setBypassMode(bypassMode);
								if(speakerList.get(j).isDacDevice() && (NowplayingFileInfo.isBypassWork())){
									speakerList.get(j).setSpeakerVol(vol_decimal);
								}else{
									speakerList.get(j).setSpeakerVol(vol_decimal);
								}
							}
						}
					}
				}

				// Group volume is stored only after every speaker is updated, so the views
				// notified below see the new speaker values.
				NowplayingFileInfo.setVolume(groupVol);
				sendVolumeMsg();
				//volumePopupMenuUpdate
				postUpdateSpeakerVolumeInfo();
			}

		} catch (Exception e) {
			// a malformed volume list is ignored
		}
	}

	private void parseGroupVolumeForDacRemoteControl(Map<String,Object> map){
		Log.i("HttpServerService", "<parseGroupVolumeForDacRemoteControl> start");
		String groupName;
		groupName = (String) map.get("groupName");
		Log.i("HttpServerService", "<parseGroupVolumeForDacRemoteControl> "+groupName);

		GroupClass group = SpeakerManager.getCurrScene().getGroupClassByFullName(groupName);
		if(group == null){
			Log.w("HttpServerService", "<parseGroupVolumeForDacRemoteControl> group == null");
			return ;
		}

		int spkNum = group.getSpeakerNum();
		// Only single-speaker groups are handled here; for any other count the message is ignored.
		if((spkNum != 1) ){
			Log.i("HttpServerService", "<parseGroupVolumeForDacRemoteControl> "+spkNum);
			return ;
		}

		double groupVol = Double.parseDouble(map.get("speakerGroupVolume").toString())+0.5;
		group.setGroupVolume(groupVol);
		List<Map<String,Object>> list = (List<Map<String,Object>>)map.get("speakerVolumeList");
		Map<String,Object> speakerVolInfoMap = null;
		if((list != null) && (list.size() == 1)){
			speakerVolInfoMap = list.get(0);
			String  bypassModeStr = speakerVolInfoMap.get("bypassMode").toString();
			int     bypassMode;
			if(bypassModeStr!=null) {
				bypassMode =(int) Double.parseDouble(bypassModeStr);
				group.getSpeakerList().get(0).setBypassMode(bypassMode);
				Log.i("HttpServerService", "<parseGroupVolumeForDacRemoteControl> "+group.getSpeakerList().get(0).hashCode());
			}

			boolean isGroupMute = (boolean)speakerVolInfoMap.get("speakerMute") == true ? false : true;
			group.getSpeakerList().get(0).setMute(isGroupMute);
		}
		if(DacRemoteControlsActivity.getInstance() == null){
			Log.w("HttpServerService", "<parseGroupVolumeForDacRemoteControl> DacRemoteControlsActivity.getInstance() == null");
			return ;
		}

		if(DacRemoteControlsActivity.getInstance().getHandler() == null){
			Log.w("HttpServerService", "<parseGroupVolumeForDacRemoteControl> DacRemoteControlsActivity.getInstance().getHandler() == null");
			return ;
		}

		DacRemoteControlsActivity.getInstance().getHandler().sendEmptyMessage(3);
	}

	private void parseSpeakerVolume(Map<String, Object> map) {
		String speakerMac;
		double vol;
		double tmpVol;
		try {
			speakerMac = (String) (map.get("speakerMac"));
			vol = (double) (map.get("speakerVolume"));
			// speakerGroupVolume must arrive as a string and speakerVolume as a number, or the
			// cast fails and nothing is updated.
			tmpVol = Double.parseDouble((String) (map.get("speakerGroupVolume")));
			List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup()
					.getSpeakerList();
			Log.d("HttpServerService", "parseSpeakListVolume mac:"+speakerMac+" vol: "+vol);
			if (speakerList != null && speakerList.size() > 0) {
				for (int i = 0; i < speakerList.size(); i++) {
					if (speakerList.get(i).getMac_addr()
							.equalsIgnoreCase(speakerMac)) {
						speakerList.get(i).setSpeakerVol(vol);
					}
				}
			}
			// Speaker volume views are always refreshed; the now playing views only when the group
			// volume changed.
			postUpdateSpeakerVolumeInfo();

			if (tmpVol != NowplayingFileInfo.getVolume()) {
				NowplayingFileInfo.setVolume(tmpVol);
				//send nowplaying
				sendNowplayingMsg(10);
				sendVolumeMsg();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void parseSpeakerMuteInfo(Map<String, Object> map) {
		try {
			String speakerMac = (String) (map.get("speakerMac"));
			boolean muteState = (boolean) (map.get("state"));
			// The device sends state true for sound on, so it is inverted to get the mute flag.
			muteState = muteState == true ? false : true;
			List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup()
					.getSpeakerList();
			Log.d("HttpServerService", "parseSpeakListVolume mac:"+speakerMac+" mute: "+muteState);
			boolean isGroupMute = true;
			if (speakerList != null && speakerList.size() > 0) {
				for (int i = 0; i < speakerList.size(); i++) {
					if (speakerList.get(i).getMac_addr()
							.equalsIgnoreCase(speakerMac)) {
						speakerList.get(i).setMute(muteState);
					}
					// In groups of more than one, DAC speakers keep their own mute and do not
					// count toward the group mute.
					if(speakerList.size() > 1 && speakerList.get(i).isDacDevice()){
						continue;
					}
					// Group mute stays true only if every counted speaker is muted; an empty list
					// also leaves it true.
					if (isGroupMute && speakerList.get(i).isMute()) {
						isGroupMute = true;
					} else {
						isGroupMute = false;
					}
				}
			}
			Log.d("HttpServerService", "parseSpeakListVolume isGroupMute:"+isGroupMute);
			// Mute notifications go out only when the group mute actually changes.
			if (isGroupMute != NowplayingFileInfo.isMute()) {
				NowplayingFileInfo.setMute(isGroupMute);
				sendNowplayingMsg(11);
				if (HomeActivity.mMsghandler != null) {
					HomeActivity.mMsghandler.sendEmptyMessage(16);
				}
				if (HomeMinibar.mMsghandler != null) {
					HomeMinibar.mMsghandler.sendEmptyMessage(4);
				}
			}
			postUpdateSpeakerVolumeInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void parseSpeakerMuteForDacRemoteControl(Map<String, Object> map) {
		Log.i("HttpServerService", "<parseSpeakerMuteForDacRemoteControl> start");
		if(DacRemoteControlsActivity.getInstance() == null){
			return ;
		}
		try{
			String mac = (String)map.get("speakerMac");
			GroupClass group = DacRemoteControlsActivity.getGroup();
			List<SpeakerClass> speakerList = group.getSpeakerList();
			SpeakerClass spk = speakerList.get(0);
			// Only the first speaker of the DAC group is matched, and the MAC is compared
			// case-sensitively here.
			if(!spk.getMac_addr().equals(mac)){
				return ;
			}
			boolean isMute = (boolean)map.get("state") == true ? false : true;
			spk.setMute(isMute);
			DacRemoteControlsActivity.getInstance().getHandler()
				.sendEmptyMessage(2);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void parseGroupMuteForDacRemoteControl(Map<String, Object> map){
		Log.i("HttpServerService", "<parseGroupMuteForDacRemoteControl> start");
		if(DacRemoteControlsActivity.getInstance() == null){
			return ;
		}
		try{
			String groupName = (String) (map.get("groupName"));
			GroupClass group = DacRemoteControlsActivity.getGroup();
			// Updates for any group other than the one the DAC screen shows are ignored.
			if(!groupName.equals(group.getGroupFullName())){
				return ;
			}

			boolean isGroupMute = (boolean)map.get("state") == true ? false : true;
			group.getSpeakerList().get(0).setMute(isGroupMute);
			DacRemoteControlsActivity.getInstance().getHandler()
				.sendEmptyMessage(2);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void parseGroupMuteInfo(Map<String, Object> map) {
		try {
			String groupName = (String) (map.get("groupName"));
			boolean isGroupMute = (boolean) (map.get("state"));
			// As elsewhere, state true means sound on and is inverted to a mute flag.
			isGroupMute = isGroupMute == true ? false : true;
			if (SpeakerManager.getCurrGroup() == null) {
				return;
			}
			if (groupName == null || !groupName.equals(SpeakerManager.getCurrGroup().getGroupFullName())) {
				return;
			}
			// Group mute is stored even when unchanged, unlike the per-speaker path.
			NowplayingFileInfo.setMute(isGroupMute);
			List<SpeakerClass> speakerList = SpeakerManager.getCurrGroup()
					.getSpeakerList();
			if (speakerList != null && speakerList.size() > 0) {
				for (int i = 0; i < speakerList.size(); i++) {
					// In groups of more than one, DAC speakers are left with their own mute.
					if(speakerList.size() > 1 && speakerList.get(i).isDacDevice()){
						continue;
					}
					speakerList.get(i).setMute(isGroupMute);
				}
			}
			postUpdateGroupMuteInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//volumePopupMenu
	private void postUpdateSpeakerVolumeInfo(){
		//方音量条更新
		if (NowplayingVolumeActivity.mMsghandler != null && !NowplayingVolumeActivity.isVolLock) {
			NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(0);
		}
		if(NowplayingVolumePopupMenu.mMsghandler != null && !NowplayingVolumePopupMenu.isVolLock){
			NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(0);
		}
	}

	private void postUpdateGroupMuteInfo(){
		sendNowplayingMsg(11);
		if (HomeActivity.mMsghandler != null) {
			HomeActivity.mMsghandler.sendEmptyMessage(16);
		}
		if (HomeMinibar.mMsghandler != null) {
			HomeMinibar.mMsghandler.sendEmptyMessage(4);
		}
		//方音量条更新
		if (NowplayingVolumeActivity.mMsghandler != null) {
			NowplayingVolumeActivity.mMsghandler.sendEmptyMessage(0);
		}
		if(NowplayingVolumePopupMenu.mMsghandler != null){
			NowplayingVolumePopupMenu.mMsghandler.sendEmptyMessage(0);
		}
	}

	/**
	 * True only when every entry has upgrade state 0; an empty list also gives true.
	 */
	private boolean isStartUpdate(){
		boolean result = true;
		for(UpgradeStateInfo s : UpgradeState.getInstance().getUpgradeStateInfoList()){
			if(s.getUpgradestate() != 0){
				result = false;
				break;
			}
		}
		return result;
	}


	private void parseUpgradeState(Map<String,Object> map){
		try {
			// A missing upgradeType is stored as the text null; a number is stored like 2.0.
			String type = "" + map.get("upgradeType");
			UpgradeState.getInstance().setUpgradeType(type);
			Object o = map.get("upgradeInfo");
			if(o != null){
				Gson gson = new Gson();
				String listStr = gson.toJson(o);
				Log.d("HttpServerService", "=====>listStr is:"+listStr);
				ArrayList<UpgradeStateInfo> list = new ArrayList<UpgradeStateInfo>();
				list = gson.fromJson(listStr,
						new TypeToken<List<UpgradeStateInfo>>() {}.getType());
				for(int i = 0; i < list.size(); i++){
					Log.d("HttpServerService", "====================="+((Double)map.get("upgradeType")).intValue());
					// The cast needs upgradeType to be a number; if not, the exception skips
					// storing the list, but the type set above remains.
					list.get(i).setUpgradeType(((Double)map.get("upgradeType")).intValue());
					Log.d("HttpServerService", "=====>upgradeType["+ i +"] is:"+ list.get(i).getUpgradeType());
					Log.d("HttpServerService", "=====>SpeakerName["+ i +"] is:"+ list.get(i).getSpeakerName());
					Log.d("HttpServerService", "=====>SpeakerMac["+ i +"] is:"+ list.get(i).getSpeakerMac());
					Log.d("HttpServerService", "=====>Upgradestate["+ i +"] is:"+ list.get(i).getUpgradestate());
					Log.d("HttpServerService", "=====>DownloadProgress["+ i +"] is:"+ list.get(i).getDownloadProgress());
					Log.d("HttpServerService", "=====>InstallProgress["+ i +"] is:"+ list.get(i).getInstallProgress());
				}
				UpgradeState.getInstance().setUpgradeStateInfoList(list);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
