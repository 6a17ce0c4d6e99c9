/*
 * Starts playback of a selected item through PlaybackControl.initAndPlay after resolving its play
 * URL. playDlnaMediaItem routes DLNA items by subtype, and a local item without a URL is first
 * resolved by a DMCBrowse request. playSyncMediaItem rewrites local URLs to the current IP and DMS
 * port, then plays. Both update the now-playing index and item only when PlayAndSyncMusic reports
 * the parameters belong to the current group, and both write the item and playlist id back into
 * the PlaySyncParas they pass on. A single instance holds the Context used by every DMC action.
 */
package com.oppo.swpcontrol.dlna.dmc;

import android.content.Context;
import android.util.Log;

import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic.PlaySyncParas;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCBrowse;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCPause;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCPlay;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCSetAVTransportURI;
import com.oppo.swpcontrol.dlna.dmc.actions.DMCStop;
import com.oppo.swpcontrol.dlna.proxy.ControlProxy;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.util.DlnaIpHelper;
import com.oppo.swpcontrol.model.NeteaseSong;
import com.oppo.swpcontrol.net.PlaybackControl;
import com.oppo.swpcontrol.view.music.usb.UsbMediaItem;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnPStatus;

/**
 * Dlna 动作 控制类
 */
public class DmcActionCenter {
    private static final String TAG = "DmcActionCenter";
    
    private static DmcActionCenter dmcCenter = null;
    private Context mContext = null;
    
    private DmcActionCenter(Context context) {
        super();
        this.mContext = context;
    }
    
    /**
     * Synchronized lazy singleton; the Context from the first call is kept for all later actions.
     */
    public synchronized static DmcActionCenter getInstance(Context context) {
        if (dmcCenter == null) {
            dmcCenter = new DmcActionCenter(context);
        }
        return dmcCenter;
    }
    
    /**
     * 播放
     */
    private void dlnaPlay() {
        DMCPlay.syncPlay(mContext);
    }
    
    /**
     * 停止播放
     */
    public void dlnaStop() {
        DMCStop.syncStop(mContext, null);
    }
    
    /**
     * 暂停播放
     */
    public void dlnaPause() {
        DMCPause.syncPause(mContext);
    }
    
    /**
     * 设置播放地址 并 播放
     */
    private void dlnaSetURIandPlay() {
        Log.i(TAG, "dlnaSetURIandPlay is invoked.");
        // Play is requested only from the callback after SetAVTransportURI succeeds; on failure
        // nothing else happens and errInfo is ignored.
        DMCSetAVTransportURI.syncSetAVTransportURI(mContext, new DMCSetAVTransportURI.SetAVTransportURIRequestCallback() {
            
            @Override
            public void onSetAVTransportURIDone(boolean result, UPnPStatus errInfo) {
                if (result) { // 设置播放地址成功后播放
                    Log.i(TAG, "SetAVTransportURI successful, about to play item.");
                    
                    dlnaPlay();
                }
            }
        });

    }
    
    /**
     * DLNA推送播放歌曲(网易，dms)
     * @param item
     * @param paras 
     */
    public void playDlnaMediaItem(DlnaMediaItem item, PlaySyncParas paras) {
    	int index = 0;
    	
    	// Only the current group's plays change the now-playing index and item; the index used for
    	// playback is paras.getIndex() in both branches.
    	if (PlayAndSyncMusic.isCurrentGroup(paras)) {
    		IndexCal.setNpIndex(paras.getIndex());
    		NowplayingMediaManager.getInstance().setNowplayingItem(item, NowplayingMediaManager.getInstance());
    		index = paras.getIndex();
		} else {
			index = paras.getIndex();
		}	
        
        final String playlistId = paras.getPlaylistId();
        
        // 具体播放
        if (item instanceof NeteaseSong) {
            playItem(item, playlistId, index, paras);
        } else if (item instanceof RemoteDlnaMediaItem) {
        	playItem(item, playlistId, index, paras);
        } else if (item instanceof LocalDlnaMediaItem) {
            
            // The cast matters: overloads are chosen by declared type, so passing item as
            // DlnaMediaItem would pick the general playItem and skip the URL lookup. Types other
            // than the four listed are not played.
            final LocalDlnaMediaItem lItem = (LocalDlnaMediaItem) item;
            playItem(lItem, playlistId, index, paras);
            
        } else if (item instanceof UsbMediaItem) {	
        	playItem(item, playlistId, index, paras);
		}
        
        
    }
    
    private void playItem(final DlnaMediaItem item, final String playlistId, final int index,final PlaySyncParas paras){
        Log.i(TAG, "Play Netease/Dms/Usb Media Item.");
        // The playlist id written back is the one just read from the same paras, so it stays
        // unchanged.
        paras.setItem(item);
        paras.setPlaylistId(playlistId);
        
        item.printMediaInfo();
        PlaybackControl.initAndPlay(item.getPlayUrl(), index, paras);
    }
    
    private void playItem(final LocalDlnaMediaItem lItem, final String playlistId, final int index,final PlaySyncParas paras){
    	
    	// A non-empty play URL plays at once; otherwise the URL is looked up by the item's object
    	// id.
    	lItem.printMediaInfo();
        // 本地歌曲 需要获取url后播放
        if(lItem.getPlayUrl() != null && !lItem.getPlayUrl().equals("")){
            Log.i(TAG, "Play Local Media Item with playUrl.");
            paras.setItem(lItem);
            paras.setPlaylistId(playlistId);
            PlaybackControl.initAndPlay(lItem.getPlayUrl(), index, paras);
        }else{
            // On success the first returned item supplies the URL and becomes the ControlProxy's
            // DMS selected item; a failed request or an empty list plays nothing.
            DMCBrowse.syncGetItems(mContext, lItem.getObjectId(), false, 0, 0, new DMCBrowse.BrowseItemRequestCallback() {

                @Override
                public void onGetItems(boolean result, UPnPStatus errInfo, List<RemoteDlnaMediaItem> list, Device server) {
                    if (result) {
                        if (list != null && list.size() > 0) {

                            // 设置当前选中的item
                            ControlProxy controlProxy = ControlProxy.getInstance(mContext);
                            controlProxy.setDMSSelectedItem(list.get(0));
                            RemoteDlnaMediaItem item = list.get(0);
                            lItem.setPlayUrl(item.getPlayUrl());
                            
                            Log.i(TAG, "Play Local Media Item.");
                            paras.setItem(lItem);
                            paras.setPlaylistId(playlistId);
                            
                            PlaybackControl.initAndPlay(lItem.getPlayUrl(), index, paras);
                        } else {
                            Log.w(TAG, "dlnaPlaySelectItem->DMCBrowse.syncGetItems list == null or list.size() <= 0, return.");
                        }
                    }
                }
            });
        }
    }
    
    
    /**
     * 播放SyncMediaItem
     * @param mediaItem 
     * @param paras 
     */
	public void playSyncMediaItem(SyncMediaItem mediaItem, PlaySyncParas paras) {
		int index = 0;
		// Runs before the now-playing update so both it and playback see the rewritten local URL.
		checkCorrectLocalUrl(mediaItem);
    	
    	if (PlayAndSyncMusic.isCurrentGroup(paras)) {
    		IndexCal.setNpIndex(paras.getIndex());
    		NowplayingMediaManager.getInstance().setNowplayingItem(mediaItem, NowplayingMediaManager.getInstance());
		}
    	index = paras.getIndex();
        
        final String playlistId = paras.getPlaylistId();
        
        // 具体播放
        Log.i(TAG, "Play Netease/Dms/Usb Media Item.");
        // The item is stored in paras even when its URL is empty and playback is skipped below.
        paras.setItem(mediaItem);
        paras.setPlaylistId(playlistId);
        if(mediaItem.getPlayUrl() != null && !mediaItem.getPlayUrl().equals("")){
        	mediaItem.printMediaInfo();
            PlaybackControl.initAndPlay(mediaItem.getPlayUrl(), index, paras);
        }else{
        	Log.w(TAG, "item.getPlayUrl() is empty.");
        }
	}
	
	/**
	 * 本地音乐的播放地址含当前ip时，按当前ip和dms端口重建地址。
	 * @param item
	 */
	private void checkCorrectLocalUrl(SyncMediaItem item){
		// Only type "2" items are touched, and their play URL is always written back, unchanged
		// when no rewrite applies.
		if(item.getItemType().equals("2")){
    		Log.i(TAG, "TYPE_LOCAL_ITEM checkCorrectLocalUrl");
    		String currentIP = DlnaIpHelper.getMyLocalIP();
    		String oldLocalUrl =  item.getPlayUrl();
    		if(oldLocalUrl != null && oldLocalUrl.contains(currentIP)){
    			Log.i(TAG, "The old local url is: " + oldLocalUrl);
    			int first = 0;
    			int last = oldLocalUrl.length();
    			first = oldLocalUrl.indexOf("/dms");
    			if(first > 0 && first < last){
    				CharSequence resultSeq = oldLocalUrl.subSequence(first, last);
    				String oldUrl = resultSeq .toString();
    				String newUrl =  "http://" + currentIP + ":" + DlnaIpHelper.getMyDmsPort() + oldUrl;
    				oldLocalUrl = newUrl;
    			}
    		}
    		Log.i(TAG, "The new local url is: " + oldLocalUrl);
			item.setPlayUrl(oldLocalUrl);
			
    	}
	}
}
