/*
 * Binds a raw list of SyncMediaItem to checkbox rows and keeps a per-position selection flag map
 * that callers read and write directly. setList swaps the list, optionally resets the flags, and
 * rebuilds a parallel NeteaseSong list. insert and remove shift the flags so they stay aligned
 * with the rows. getView shows each item's name and info and checks the box from its flag.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayallFavoriteMoreAdapter extends BaseAdapter{

	private static final String TAG = "PlayallMoreAdapter";
	public Context mContext = null;
	
	List mList = null;
	
	/**
	 * Rebuilt from mList on every setList.
	 */
	ArrayList<NeteaseSong> songListForFav = new ArrayList<NeteaseSong>();
	
	/** 记录每个 CheckBox 状态的值 */
	private HashMap<Integer, Boolean> isSelected;

	public PlayallFavoriteMoreAdapter(Context context, List list) {
		mContext = context;
		isSelected = new HashMap<Integer, Boolean>();
		setList(list);
	}

	public List getList() {
		return this.mList;
	}

	public void setList(List item) {
		setList(item, true);
	}
	
	/**
	 * With isReset false, the old flags are kept by position even if the new list holds different
	 * items.
	 */
	public void setList(List item, boolean isReset) {		
			this.mList = item;
			if (isReset) {
				resetIsSelected();
			}
			syncMediaItemListToSongList();
	}
	
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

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
	
	public boolean isAllSelected() {
		for (int i = 0; i < mList.size(); i++) {
			// Expects a flag for every index. A missing key fails when it is unboxed, which
			// setList with reset prevents.
			if (!isSelected.get(i)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public int getCount() {
		if (mList == null) return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position. The activity relies on this and uses the id as its flag map
		// key.
		return position;
	}
	
	/**
	 * Both insert and remove shift the flags with the rows; neither touches songListForFav.
	 */
	public void insert(Object item, int position) {
		mList.add(position, item);
		// Shifts flags up from the end. For example, inserting at 1 into 3 rows gives size 4,
		// copies 3←2 and 2←1, then sets flag 1 to false.
		for (int i = mList.size() - 1; i > position; i--) {
			isSelected.put(i, isSelected.get(i - 1));
		}
		isSelected.put(position, false);
	}
	
	public void remove(Object item) {
		// The index is taken before removal. For example, removing row 1 of 4 copies 1←2 and 2←3,
		// then drops key 3. If the item is absent, the flags stay untouched.
		int index = mList.indexOf(item);
		mList.remove(item);
		if (index >= 0) {
			for (int i = index; i < mList.size(); i++) {
				isSelected.put(i, isSelected.get(i + 1));
			}
			isSelected.remove(mList.size());
		}
	}

	public void syncMediaItemListToSongList(){
		songListForFav = new ArrayList<NeteaseSong>();
		for (int i=0;i<mList.size();i++){
			// Every element must be a SyncMediaItem, or the cast throws.
			songListForFav.add(SyncMediaItem.SyncMediaItemToSong((SyncMediaItem) mList.get(i)));
		}
	}
	
	
	public class ViewHolder {
        TextView nameText = null;
        TextView musicTag = null;
        TextView infoText = null;
        ImageButton moreButton = null;
        ImageView dragHandle = null;
        ImageView nowplayingIndicator = null;
        CheckBox checkBox = null;
        RelativeLayout relativeLayout = null;
        LinearLayout itemCheckLayout = null;
        LinearLayout listMoreBar = null;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		SyncMediaItem mediaItem = (SyncMediaItem) mList.get(position);
		
		// New rows inflate the layout once and cache their views in a ViewHolder. Only four holder
		// fields are filled.
		if(convertView == null){
			 viewHolder = new ViewHolder();
			 LayoutInflater inflator = LayoutInflater.from(mContext);
			 convertView = inflator.inflate(R.layout.playall_more_favorite_song_item, null);

			 viewHolder.nameText = (TextView) convertView.findViewById(R.id.playlistMusicName);
			 viewHolder.infoText = (TextView) convertView.findViewById(R.id.playlistMusicInfo);
			 viewHolder.itemCheckLayout = (LinearLayout) convertView.findViewById(R.id.itemCheckLayout);
			 viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

			 convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The checkbox is set on every bind because recycled views carry the previous row's state.
		viewHolder.checkBox.setChecked(isSelected.get(position));
		Log.i(TAG, "checkBox position is: " + position + " " 
				+ String.valueOf(isSelected.get(position)));
		
		viewHolder.nameText.setText(mediaItem.getName());
		viewHolder.infoText.setText(mediaItem.getDisplayInfo());
		viewHolder.infoText.setVisibility(View.VISIBLE);
		
		
		return convertView;
	}
}
