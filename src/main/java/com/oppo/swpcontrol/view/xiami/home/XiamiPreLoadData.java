/*
 * Loads the four Xiami home lists into XiamiHomeData from a Thread. run calls requestData, which
 * starts the daily songs, new albums, hot songs and hot collect requests in that order, each with
 * its own anonymous callback. Each callback builds the same TemplateGridItem list as the matching
 * home block and passes it to the same XiamiHomeData setter. The callbacks send no handler message
 * and set no block flag. The request sizes match the blocks: 50 for each song list, and the album
 * and collect page sizes come from those blocks' public constants.
 */
package com.oppo.swpcontrol.view.xiami.home;

import android.util.Log;

import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 虾米音乐App前期数据加载
 *
 */
public class XiamiPreLoadData extends Thread {
	private static final String TAG = "XiamiPreLoadData";

	@Override
	public void run() {
		Log.i(TAG, "Start pre load xiami data");
		// 数据请求
		requestData();
		
		// This class passes no Runnable target, so Thread.run returns at once and adds no work
		// after requestData.
		super.run();
	}

	/**
	 * 数据请求
	 */
    private void requestData(){
    	// Only the order in which the requests are sent is fixed here. Nothing in this class waits
    	// for one result before sending the next request.
    	requestDailySongsData();
    	requestNewAlbumsData();
    	requestHotSongsData();
    	requestHotCollectData();
    }
    
    /**
     * 请求每日推荐歌曲数据
     */
    private void requestDailySongsData(){
		// Same arguments as XiamiHomeRecommendDailySongs.requestData, so the cached list is built
		// from the same request that block makes.
		XM.getRecommendDailySongs(50, null, null, null, new CallBackInterface() {

			@Override
			public void updateData(Object object) {
				Log.i(TAG, "<updateData> start");
				
				// A null result leaves the cache untouched. There is no retry flag to keep here,
				// unlike in the home blocks.
				if(object == null)
				{
					Log.i(TAG, "<updateData> object is null");
					return;
				}

				Map<String,Object> map = (Map<String,Object>)object;
				// The songs are read under the key "List<XMSong>", the same key the home block
				// uses.
				List<XMSong> songList = (List<XMSong>)map.get("List<XMSong>");
				
				int  songCount =  songList.size();
				Log.i(TAG, "updateData songCount = " +  songCount);
				List<TemplateGridItem> itemList = new ArrayList<TemplateGridItem>();

				for(int i = 0; i < songCount; i++){
					TemplateGridItem item = new TemplateGridItem();
					XMSong song = songList.get(i);
					Log.i(TAG, "<updateData> (" + song.getSong_name()+", "+
									song.getArtist()+", " + song.getCoverUrl() + ")");
					item.setMainText(song.getSong_name());
					item.setSubText(song.getArtist());
					item.setImgUri(song.getCoverUrl());
					item.setObject(song);
					itemList.add(item);
				}

				// The list is only cached. No handler is told of it, unlike in
				// XiamiHomeRecommendDailySongs.updateData.
				XiamiHomeData.setRecommendDailySongsData(itemList);
			}
			
		});
    }
    
    /**
     * 请求新碟数据
     */
    private void requestNewAlbumsData(){
		// Reuses XiamiHomeNewAlbums.HOME_NEW_ALBUM_COUNT, so page 1 holds the same 8 albums the
		// block asks for.
		XM.getRankNewAlbums("all", 1, XiamiHomeNewAlbums.HOME_NEW_ALBUM_COUNT, new CallBackInterface() {

			@Override
			public void updateData(Object object) {
				Log.i(TAG, "updateData start");
				
				List<TemplateGridItem> itemList = null;
				
				// A null result leaves any cached album list in place.
				if(object == null)
				{
					return;
				}
				if(object != null)
				{
					Map<String,Object> map = (Map<String,Object>)object;
					// The albums are read under the key "List<XMAlbum>", in the same way as in
					// XiamiHomeNewAlbums.updateData.
					List<XMAlbum>albumList = (List<XMAlbum>)map.get("List<XMAlbum>");
			
					int  albumCount =  albumList.size();
					Log.i(TAG, "updateData albumCount = " +  albumCount);
					
					itemList = new ArrayList<TemplateGridItem>();
					for(int i = 0; i < albumCount; i++){
						TemplateGridItem item = new TemplateGridItem();
						XMAlbum album = albumList.get(i);
						Log.i(TAG, "<updateData> (" + album.getAlbum_name()+", "+
								album.getArtist_name()+", " + album.getAlbum_logo() + ")");
						item.setMainText(album.getAlbum_name());
						item.setSubText(album.getArtist_name());
						item.setImgUri(album.getAlbum_logo());
						// The XMAlbum is kept on the item so that a tap on a cell built from this
						// cached list can open the album.
						item.setObject(album);
						itemList.add(item);
					}
				}

				// itemList is non-null here, because a null result has already returned.
				XiamiHomeData.setNewAlbumsData(itemList);
			}
			
		});
    }
    
    /**
     * 请求热门单曲数据
     */
    private void requestHotSongsData(){
		// Same request as XiamiHomeRecommendHotSongs, which also asks for 50 songs.
		XM.getRecommendHotSongs(50, new CallBackInterface() {

			@Override
			public void updateData(Object object) {
				Log.i(TAG, "<updateData> start");
				
				if(object == null)
				{
					Log.i(TAG, "<updateData> object is null");
					return;
				}

				Map<String,Object> map = (Map<String,Object>)object;
				List<XMSong> songList = (List<XMSong>)map.get("List<XMSong>");
				
				int  songCount =  songList.size();
				Log.i(TAG, "<updateData> songCount = " +  songCount);
				List<TemplateGridItem> itemList = new ArrayList<TemplateGridItem>();

				for(int i = 0; i < songCount; i++){
					TemplateGridItem item = new TemplateGridItem();
					XMSong song = songList.get(i);
					Log.i(TAG, "<updateData> (" + song.getSong_name()+", "+
									song.getArtist()+", " + song.getCoverUrl() + ")");
					item.setMainText(song.getSong_name());
					item.setSubText(song.getArtist());
					item.setImgUri(song.getCoverUrl());
					// The XMSong is kept on the item so that a tap on a cached cell can play it.
					item.setObject(song);
					itemList.add(item);
				}

				// The list is only cached in XiamiHomeData. No message is sent.
				XiamiHomeData.setRecommendHotSongsData(itemList);
			}
			
		});
    }
    
    /**
     * 请求热门歌单数据
     */
    private void requestHotCollectData(){
		// Uses the hot-collect block's constant, so page 1 holds the same 8 collects.
		XM.getCollectRecommend(1, XiamiHomeRecommendHotCollect.HOME_RECOMMEND_HOT_LIST_COUNT, new CallBackInterface() {
			
			@Override
			public void updateData(Object object) {
				Log.i(TAG, "updateData start");
				
				if(object == null)
				{
					Log.i(TAG, "<updateData> object is null");
					return;
				}
				
				Map<String,Object> map = (Map<String,Object>)object;
				List<XMCollect>collectList = (List<XMCollect>)map.get("List<XMCollect>");

				int  collectCount =  collectList.size();
				Log.i(TAG, "updateData collectCount = " +  collectCount);
				List<TemplateGridItem> itemList = new ArrayList<TemplateGridItem>();

				for(int i = 0; i < collectCount; i++){
					TemplateGridItem item = new TemplateGridItem();
					XMCollect collect = collectList.get(i);
					Log.i(TAG, "<updateData> (" + collect.getCollect_name()+", "+ collect.getCollect_logo() + ")");
					item.setMainText(collect.getCollect_name());
					// No sub text is set, matching the hot-collect block, whose showSubText
					// returns false.
					item.setImgUri(collect.getCollect_logo());
					item.setObject(collect);
					itemList.add(item);
				}

				// The list is only cached in XiamiHomeData. No handler message follows.
				XiamiHomeData.setRecommendHotCollectsData(itemList);
			}
			
		});
    }
}
