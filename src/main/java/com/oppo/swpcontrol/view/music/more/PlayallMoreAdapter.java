/*
 * Adapts a list of SyncMediaItem entries into checkable song rows for an Android list, tracking
 * selection per position in a map and keeping a parallel NeteaseSong list converted from the same
 * items. setList replaces the items, optionally clears selections, then rebuilds the song list.
 * getView reads the selection map for each row's check box and reuses row widgets through a holder
 * stored in the view's tag.
 */
package com.oppo.swpcontrol.view.music.more;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.NeteaseSong;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayallMoreAdapter extends BaseAdapter {
	public Context mContext = null;
	private static final String TAG = "PlayallMoreAdapter";
	/**
	 * Raw list whose elements are cast to SyncMediaItem in getView and
	 * syncMediaItemListToSongList.
	 */
	List mList = null;
	/**
	 * Keys are list positions: resetIsSelected and selecteAll write one entry per position, and
	 * getView and isAllSelected read them back by position.
	 */
	private HashMap<Integer, Boolean> isSelected;
	/**
	 * Index i holds the conversion of mList element i and is rebuilt on every setList call.
	 */
	ArrayList<NeteaseSong> songListForFav =new ArrayList<NeteaseSong>();

	public PlayallMoreAdapter(Context context, List list) {
		mContext = context;
		isSelected = new HashMap<Integer, Boolean>();
		setList(list);
	}

	public List getList() {
		return mList;
	}

	public void setList(List list) {
		setList(list, true);
	}

	/**
	 * With reset false, existing selection entries stay keyed by position, so they apply to
	 * whatever items now sit at those positions.
	 */
	public void setList(List list, boolean reset) {
		mList = list;
		if (reset) {
			resetIsSelected();
		}
		syncMediaItemListToSongList();
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Writes only positions 0 to size-1, so keys left from a longer earlier list remain in the
	 * map.
	 */
	public void resetIsSelected() {
		for (int i = 0; i < mList.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public void selecteAll() {
		for (int i = 0; i < mList.size(); i++) {
			isSelected.put(i, true);
		}
	}

	/**
	 * An empty list yields true because the loop never runs; otherwise it stops at the first
	 * unselected position.
	 */
	public boolean isAllSelected() {
		boolean isAllSelected = true;
		for (int i = 0; i < mList.size(); i++) {
			if (!isSelected.get(i)) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	public void syncMediaItemListToSongList(){
		// A new list instance replaces the old one instead of clearing it.
		songListForFav = new ArrayList<NeteaseSong>();
		for(int i=0;i<mList.size();i++){
			songListForFav.add(SyncMediaItem.SyncMediaItemToSong((SyncMediaItem)mList.get(i)));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		SyncMediaItem currentItem = (SyncMediaItem) mList.get(position);
		// Child views are looked up only when a row is first inflated; recycled rows take the
		// holder from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.playall_more_song_item, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.playlistMusicName);
			viewHolder.musicTag = (TextView) convertView
					.findViewById(R.id.music_tag);

			viewHolder.infoText = (TextView) convertView
					.findViewById(R.id.playlistMusicInfo);
			viewHolder.itemCheckLayout = (LinearLayout) convertView
					.findViewById(R.id.itemCheckLayout);

			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);

			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.localIconImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Setting the check state on every bind keeps a recycled row from showing the previous
		// row's check.
		viewHolder.checkBox.setChecked(isSelected.get(position));
		Log.i (TAG,"checkBox position is: " +position+" "+ isSelected.get(position));
		viewHolder.nameText.setText(currentItem.getName());
		String itemExtention = currentItem.getItemExtention();
		// An empty extension hides the tag with GONE, so it takes no space in the row.
		if(itemExtention.length()>0){
			viewHolder.musicTag.setVisibility(View.VISIBLE);
			viewHolder.musicTag.setText(itemExtention);
		}else{
			viewHolder.musicTag.setVisibility(View.GONE);
		}
		viewHolder.infoText.setText(currentItem.getDisplayInfo());
		viewHolder.infoText.setVisibility(View.VISIBLE);
		LoadArtistAlbumCover.loadListMusicCover(mContext, currentItem,
				viewHolder.iconImage, LoadArtistAlbumCover.TYPE_SONG_LIST); 
		return convertView;
	}

	public class ViewHolder {
		TextView nameText = null;
		TextView musicTag = null;
		TextView infoText = null;
		ImageButton moreButton = null;
		ImageView iconImage = null;
		ImageView dragHandle = null;
		ImageView nowplayingIndicator = null;
		CheckBox checkBox = null;
		RelativeLayout relativeLayout = null;
		LinearLayout itemCheckLayout = null;
		LinearLayout listMoreBar = null;
	}

}
