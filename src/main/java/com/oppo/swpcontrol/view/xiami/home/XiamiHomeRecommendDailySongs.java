/*
 * Fills the daily-recommended-songs block of the home screen. requestData runs the base class step
 * and then asks XM for 50 daily songs, with the other three arguments null and this block as the
 * callback. updateData maps each XMSong to a grid item, caches the list in XiamiHomeData and posts
 * it to mHandler. The "more" text opens a SongListFragment built from the block's current title.
 */
package com.oppo.swpcontrol.view.xiami.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.generaltemplate.HomeBlock;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateFragment;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiamiHomeRecommendDailySongs extends HomeBlock implements CallBackInterface{
	private static final String TAG = "XiamiHomeRecommendDailySongs";
	private static final int HOME_RECOMMEND_DAILY_SONGS_COUNT = 6;

	public XiamiHomeRecommendDailySongs(Context context, int index) {
		super(context, index);
		mBlockType = HomeTemplateFragment.BLOCK_TYPE_RECOMMEND_DAILY_SONGS;
	}

	@Override
	protected String getBlockTitle() {
		return mContext.getString(R.string.xiami_home_recommend_daily_songs_title);
	}

	@Override
	public void requestData(Handler handler) {
		super.requestData(handler);
		// 50 songs are asked for. updateData keeps every song the result holds, so the number of
		// grid cells follows the size of the result.
		XM.getRecommendDailySongs(50, null, null, null, this);
	}

	@Override
	public void updateData(Object object) {
		Log.i(TAG, "<updateData> start");
		
		if(object == null)
		{
			Log.i(TAG, "<updateData> object is null");
			return;
		}
		// Cleared only after a non-null result, so a null callback leaves this flag as it was.
		mNeedRequestDataAgain = false;

		Map<String,Object> map = (Map<String,Object>)object;
		// The songs are read from the result map under the key "List<XMSong>".
		List<XMSong> songList = (List<XMSong>)map.get("List<XMSong>");
		
		int  songCount =  songList.size();
		Log.i(TAG, "updateData songCount = " +  songCount);
		List<TemplateGridItem> itemList = new ArrayList<TemplateGridItem>();

		for(int i = 0; i < songCount; i++){
			TemplateGridItem item = new TemplateGridItem();
			XMSong song = songList.get(i);
			Log.i(TAG, "<updateData> (" + song.getSong_name()+", "+
							song.getArtist()+", " + song.getCoverUrl() + ")");
			// Main text is the song name, sub text the artist and the image is the cover URL.
			item.setMainText(song.getSong_name());
			item.setSubText(song.getArtist());
			item.setImgUri(song.getCoverUrl());
			// The stored XMSong lets the grid click listener play this song and build the play
			// list from all items.
			item.setObject(song);
			itemList.add(item);
		}

		Message msg = new Message();
		msg.what = HANDLER_MSG_TYPE_UPDATE_DATA;
		msg.obj = itemList;
		// Cached before the message goes out. XiamiPreLoadData calls this same setter.
		XiamiHomeData.setRecommendDailySongsData(itemList);
		// 请求完成,往handler中添加一条消息
        mHandler.sendMessage(msg);
		
	}

	@Override
	public View getView() {
		View view = super.getView();
		
		TextView more = (TextView)mView.findViewById(R.id.content_more);
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title is read when "more" is tapped, so the list screen gets whatever text
				// the block shows at that moment.
				TextView title = (TextView)mView.findViewById(R.id.content_title);
				FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), 
						new SongListFragment(4, title.getText().toString()));
			}
		});
		
		return view;
	}

}
