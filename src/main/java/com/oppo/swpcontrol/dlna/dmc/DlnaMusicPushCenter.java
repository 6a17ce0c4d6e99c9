/*
 * Turns a selected song plus its PlaySyncParas into playback, either at once or after a play URL
 * has been fetched. The request methods store the parameters in the shared paras field, and park
 * the item either in selectedTrack or as the ControlProxy's DMS selected item. The matching
 * pushCenterPlayMediaItem overload later reads that state, fills in the URL, plays and clears
 * paras. The XM path keeps its parameters in callback closures instead of the field. Every route
 * ends in playMediaItem, which hands the item to DmcActionCenter and then signals
 * PlayAndSyncMusic.
 */
package com.oppo.swpcontrol.dlna.dmc;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic.PlaySyncParas;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.model.NeteaseSong;
import com.oppo.swpcontrol.tidal.utils.Settings;
import com.oppo.swpcontrol.tidal.utils.StreamUrl;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.Map;

public class DlnaMusicPushCenter { 
	public static final String TAG = "DlnaMusicPushCenter";

	/**
	 * Lazily created single instance, see getInstance.
	 */
	private static DlnaMusicPushCenter dlnaMusicPushCenter = null;
	private Context mContext = null;
	public DmcActionCenter dmcCenter = null;
	
	public static final int NETEASE_SONG_BITRATE_96 = 96;
	public static final int NETEASE_SONG_BITRATE_160 = 160;
	public static final int NETEASE_SONG_BITRATE_320 = 320;
	
	/**
	 * Type codes read by pushCenterPlayMediaItem(int, PlaySyncParas); TYPE_DLNA_NETEASE_SONG (0)
	 * has no case there and falls to default, so it plays nothing.
	 */
	public static final int TYPE_DLNA_NETEASE_SONG = 0;
	public static final int TYPE_DLNA_DMS = 1;
	public static final int TYPE_DLNA_USB = 2;
	public static final int TYPE_DLNA_GENERAL = 3;
	
	//Tidal
	private SyncMediaItem selectedTrack;
	
	/**
	 * Pending play parameters shared between a request method and the later
	 * pushCenterPlayMediaItem handler; a new request overwrites any earlier pending one.
	 */
	private PlaySyncParas paras = null;
	
	private DlnaMusicPushCenter(Context mContext){
		super();
		this.mContext = mContext;		
		this.dmcCenter = DmcActionCenter.getInstance(mContext);
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance; the Context from the first
	 * call is kept, as is the DmcActionCenter built from it, and later Contexts are ignored.
	 */
	public synchronized static DlnaMusicPushCenter getInstance(Context mContext){
		if( dlnaMusicPushCenter == null ){
			dlnaMusicPushCenter = new DlnaMusicPushCenter(mContext);
		}
		return dlnaMusicPushCenter;
	}
	
	
	/**
	 * get song url And parse And Play
	 * @param mediaItem
	 * @param paras
	 */
	public void getSongUrlAndPlay(NeteaseSong mediaItem, PlaySyncParas paras) {
		
		// Stored rather than used now: pushCenterPlayMediaItem(int, Map) picks it up once the song
		// URL arrives, together with the item registered on the ControlProxy below.
		setParas(paras);
		
		ControlProxy controlProxy = ApplicationManager.getControlProxy();
		controlProxy.setDMSSelectedItem(mediaItem);
		
	}
	
	/**
	 * Get Tidal Song url And Play
	 * @param mediaItem
	 * @param paras
	 */
	public void getTidalStreamUrlAndPlay(Track mediaItem, PlaySyncParas paras) {
		setParas(paras);
		this.selectedTrack = mediaItem;
		
		// Maps the Wi-Fi quality setting to a bitrate name, e.g. "HiFi" gives "LOSSLESS" and
		// "High" gives "HIGH"; "Normal" and any other value leave the default "LOW".
		String bitrateType = "LOW";
		if (Settings.getWifiStreamingQuality().equals("HiFi")) {
			bitrateType = "LOSSLESS";
		} else if (Settings.getWifiStreamingQuality().equals("High")) {
			bitrateType = "HIGH";
		} else if (Settings.getWifiStreamingQuality().equals("Normal")) {
			bitrateType = "LOW";
		}
		Log.d(TAG, "initAndPlay tidal bitrateType is: " + bitrateType);
		int id = mediaItem.getTidalId() ;
		// Only starts the URL request; playback happens in pushCenterPlayMediaItem(StreamUrl),
		// which needs selectedTrack and paras as set above.
		Tidal.getTrackStreamUrl(id,  bitrateType, null); 
	}
	
public void getTidalStreamUrlAndPlay(SyncMediaItem mediaItem, PlaySyncParas paras) {
		
		// Items whose type string is not "5" return before paras or selectedTrack are touched, so
		// any pending request stays intact.
		if( !mediaItem.getItemType().equals("5") ){
			Log.w(TAG, "non-tidal item is requesting, return.");
			return;
		}
		
		setParas(paras);
		
		this.selectedTrack = mediaItem;
		
		String bitrateType = "LOW";
		
		if (Settings.getWifiStreamingQuality().equals("HiFi")) {
			
			bitrateType = "LOSSLESS";
		} else if (Settings.getWifiStreamingQuality().equals("High")) {
			
			bitrateType = "HIGH";
		} else if (Settings.getWifiStreamingQuality().equals("Normal")) {
			
			bitrateType = "LOW";
		}
		Log.d(TAG, "initAndPlay tidal bitrateType is: " + bitrateType);
		int id = 0;
		try {
			// If the id is not an integer, the trace is printed and id stays 0, which is still
			// passed to the request below.
			id = Integer.parseInt(mediaItem.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Tidal.getTrackStreamUrl(id,  bitrateType, null); 
	}
	
	public void getXMSongUrlAndPlay(SyncMediaItem mediaItem, final PlaySyncParas paras) {
		// A null item or a type other than "11" only logs a warning; the paras field is never used
		// here, since paras reaches the callbacks through the final parameter.
		if(mediaItem != null && mediaItem.getItemType().equals("11")){
			try {
				// A non-numeric id throws here and is caught below, so no request is made.
				final long songid = Long.parseLong(mediaItem.getId());
				
				// Tries quality "h" first; if the returned item has no play URL the callback
				// repeats the request with "l", and if that also yields none, nothing plays.
				String quality = "h";
				Log.d(TAG, "initAndPlay XM quality is: " + quality);
				
				XM.getSong(songid, quality , false, 1,
						new CallBackInterface() {
					@Override
					public void updateData(Object data) {
						Map<?, ?> ret = (Map<?, ?>) data;
						XMSong song = (XMSong) ret.get("XMSong");
						SyncMediaItem item = new SyncMediaItem(song);
						if (item.getPlayUrl() == null || item.getPlayUrl().length() <= 0) {
							Log.w(TAG, "XM quality h is invalide, change quality to l.");
							
							// 高品质无播放地址时改用低品质
							String quality = "l";
							Log.d(TAG, "initAndPlay XM quality is: " + quality);
							
							XM.getSong(songid, quality , false, 1,
									new CallBackInterface() {
								@Override
								public void updateData(Object data) {
									Map<?, ?> ret = (Map<?, ?>) data;
									XMSong song = (XMSong) ret.get("XMSong");
									SyncMediaItem item = new SyncMediaItem(song);
									if (item.getPlayUrl() == null || item.getPlayUrl().length() <= 0) {
										Log.w(TAG, "XM quality l is invalide, not play...");
										return;
									}
									// The newly built item replaces the one in paras so playback
									// and later readers use the URL just obtained.
									paras.setItem(item);
									playMediaItem(item, paras);
								}
							});
						} else {
							paras.setItem(item);
							playMediaItem(item, paras);
						}
						
					}

				});
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.w(TAG, "non-XM item is requesting, return.");
		}
	}
	
	private PlaySyncParas getParas() {
		return paras;
	}

	private void setParas(PlaySyncParas paras) {
		this.paras = paras;
	}
	
	/**
	 * Play Item From Netease
	 * @param pushCenterType
	 * @param paramMap
	 */
	public void pushCenterPlayMediaItem(int pushCenterType, Map<String, Object> paramMap) {
		// Only the "songUrl" entry is read; a missing or null value ends the call and leaves paras
		// pending.
		String songUrl = (String) paramMap.get("songUrl");

		if (songUrl == null) {
			Log.e(TAG, "SongUrl is null, so return");
			return;
		}
		
		Log.d(TAG, "netease songUrl is: " + songUrl);
		
		ControlProxy controlProxy = ApplicationManager.getControlProxy();
		final DlnaMediaItem dmsSelectedItem = controlProxy.getDMSSelectedItem();
		
		// Plays only when the ControlProxy still holds a NeteaseSong set by getSongUrlAndPlay;
		// otherwise the URL is dropped and paras is not cleared.
		if (dmsSelectedItem instanceof NeteaseSong) {
			NeteaseSong neteaseSong = (NeteaseSong) dmsSelectedItem;
			neteaseSong.setPlayUrl(songUrl);
			
			if(getParas() != null){
				playMediaItem(neteaseSong,getParas());
			}else{
				Log.w(TAG, "TYPE_DLNA_NETEASE_SONG paras is null");
			}
			// After clearing, a second URL delivery finds paras null and only logs a warning
			// instead of playing again.
			setParas(null);
		}
	}
	
	/**
	 * Play Item From Tidal
	 * @param taskResult
	 */
	public void pushCenterPlayMediaItem(StreamUrl taskResult) {
		// Expects selectedTrack to have been set by a getTidalStreamUrlAndPlay overload; a Track
		// receives the whole StreamUrl, any other item just its URL string.
		String songUrl = taskResult.getUrl();
		Log.d(TAG, "Tidal track Url is: " + songUrl);
			
		if (selectedTrack instanceof Track) {
			Track track = (Track) selectedTrack;
			track.setStreamUrl(taskResult);
			
			if(getParas() != null){
				playMediaItem(track, getParas());
			}else{
				Log.w(TAG, "TYPE_TIDAL_TRACK paras is null");
			}
			
		} else {
			selectedTrack.setPlayUrl(songUrl);
			if(getParas() != null){
				playMediaItem(selectedTrack, getParas());
			}else{
				Log.w(TAG, "TYPE_SYNCMEDIAITEM_TIDAL_TRACK paras is null");
			}
		}
		
		// Cleared in both branches, so each fetched URL starts at most one playback.
		setParas(null);
	}
	
	/**
	 * 直接播放
	 * @param type
	 * @param paras 
	 */
	public void pushCenterPlayMediaItem(int type, PlaySyncParas paras){
		SyncMediaItem dmsSelectedItem = null;
		
		// DMS and USB items play directly; for TYPE_DLNA_GENERAL an item of type "5" first needs a
		// stream URL and others play directly. A null item or an unlisted type does nothing.
		switch (type) {
		
    		case TYPE_DLNA_DMS:
    			dmsSelectedItem = paras.getItem();
    			if(dmsSelectedItem != null){
    				playMediaItem(dmsSelectedItem, paras);
    			}
    			break;
    			
    		case TYPE_DLNA_USB:
    			dmsSelectedItem = paras.getItem();
    			if(dmsSelectedItem != null){
    				playMediaItem(dmsSelectedItem, paras);
    			}
    			break;
    			
    		case TYPE_DLNA_GENERAL: // 有可能是tidal或者其他歌曲
    			dmsSelectedItem = paras.getItem();
    			if(dmsSelectedItem != null){
    				if (dmsSelectedItem.getItemType().equals("5")) {
    					getTidalStreamUrlAndPlay(dmsSelectedItem, paras);
    				} else {
    					playMediaItem(dmsSelectedItem, paras);
    				}
    			}
    			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 实际播放操作的入口
	 * @param mediaItem
	 * @param paras
	 */
	private void playMediaItem(SyncMediaItem mediaItem, PlaySyncParas paras) {

		// The DlnaMediaItem test must come first: the second test matches any non-null
		// SyncMediaItem, so swapping them would send DLNA items down the generic path. A null item
		// matches neither.
		if(mediaItem instanceof DlnaMediaItem){
			dmcCenter.playDlnaMediaItem((DlnaMediaItem)mediaItem, paras);
		}else if(mediaItem instanceof SyncMediaItem){
			dmcCenter.playSyncMediaItem(mediaItem, paras);
		}

		//通知同步播放列表已就绪
        Log.i(TAG, "playMediaItem, sync playlist ready.");
        
        // Sent after dispatch in every case, even when no branch above ran; skipped only when the
        // PlayAndSyncMusic handler is not set.
        if (PlayAndSyncMusic.mHandler != null) {
			PlayAndSyncMusic.mHandler.sendMessage(PlayAndSyncMusic.mHandler.obtainMessage(PlayAndSyncMusic.GOT_URL_START_TIMER_MSG));
		} 
	}
}
