/*
 * Handles taps on the grid cells of the Xiami home blocks, choosing the action by the type of
 * object stored on the tapped TemplateGridItem. An album or a collect opens a SongListFragment on
 * the fragment at the top of MusicActivity's stack. A song starts playback through
 * PlayAndSyncMusic, with the whole grid as the play list. Objects of any other type are ignored.
 */
package com.oppo.swpcontrol.view.xiami.home;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.generaltemplate.HomeTemplateGridAdapter;
import com.oppo.swpcontrol.view.generaltemplate.TemplateGridItem;
import com.oppo.swpcontrol.view.music.MusicActivity;
import com.oppo.swpcontrol.view.xiami.songlist.SongListFragment;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMCollect;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.ArrayList;
import java.util.List;

/**
 * 虾米音乐主界面GridItem点击处理类
 *
 */
public class XiamiHomeOnGridItemClickListener implements AdapterView.OnItemClickListener {
	private static final String TAG = "XiamiHomeOnGridItemClickListener";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "onItemClick: " + position);
		
		HomeTemplateGridAdapter adapter = (HomeTemplateGridAdapter)parent.getAdapter();
		List<TemplateGridItem> itemList = adapter.getList();
		
		// An empty or missing list returns before get(position) is reached.
		if (itemList == null || itemList.size() <= 0) {
			return;
		}
		
		TemplateGridItem item = itemList.get(position);
		Object object = item.getObject();
		
		if (object instanceof XMAlbum){
			XMAlbum album = (XMAlbum)object;
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(0, album));
		}
		else if(object instanceof XMSong){
			List<Object> playList = new ArrayList<Object>();
			// The play list holds the object of every item in grid order, so position is also the
			// tapped song's index in it. For example, tapping the third cell passes position 2
			// together with the song at index 2.
			for ( TemplateGridItem tempItem : itemList){
				playList.add(tempItem.getObject());
			}
			XMSong song = (XMSong)object;
			// The id string joins "xiami/" with the current time in milliseconds, so each tap
			// builds a new string.
			PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext, new PlayAndSyncMusic.PlaySyncParas(playList, song, "xiami/" +System.currentTimeMillis(),-1, position));
		}
		else if(object instanceof XMCollect){
			XMCollect collect = (XMCollect)object;
			FragmentSlideClass.showFragment(MusicActivity.peekStackItem(), new SongListFragment(3, collect));
		}

		return;
	}

}
