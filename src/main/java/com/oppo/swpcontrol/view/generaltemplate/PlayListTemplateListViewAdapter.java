/*
 * Binds a list of XMSong and XMLYTrack entries to rows of general_music_listview_item_white,
 * reusing rows through a ViewHolder kept in each view's tag. For each row, getView fills the text,
 * cover and dimming for the entry. It then compares the entry's id with the item
 * NowplayingMediaManager reports to show or hide the now-playing indicator. Finally it wires the
 * more area to open a popup menu, a PadMusicPopupMenu on tablets and a MusicPopupMenu elsewhere.
 * setList swaps the list, and the menu reads getList at click time, so it always works on
 * whichever list is current when tapped.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrack;

import java.util.List;

public class PlayListTemplateListViewAdapter extends BaseAdapter{
	Context mContext = null;
	/**
	 * Entries other than XMSong and XMLYTrack get no binding in getView.
	 */
	List<?> mList = null;
	public PlayListTemplateListViewAdapter(Context context,List<?> list)
	{
		mContext = context;
		mList = list;
	}
	
	public List<?> getList()
	{
		return mList;
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller has to trigger the
	 * redraw.
	 */
	public void setList(List<?> list)
	{
		mList = list;
	}
	
	private SyncMediaItem getNowplayingItem() {
	    return NowplayingMediaManager.getInstance().getNowplayingItem();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		if(mList != null){
			return mList.size();
		}
		else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On a recycled row this fresh holder is replaced by the one stored in the tag, so the
		// child views are looked up only when a row is first inflated.
		ViewHolder holder = new ViewHolder();
		
		
		if(convertView == null) 
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.general_music_listview_item_white, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.localMusicNameText);
			holder.infoText = (TextView) convertView.findViewById(R.id.localMusicInfoText);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.moreButton);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.localIconImage);
			holder.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.localMusicMoreLayout);
			holder.listMoreLayout = (LinearLayout)convertView.findViewById(R.id.list_more_bar);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(mList.get(position) instanceof XMSong)
		{
			XMSong songsInfo = (XMSong)mList.get(position);
			
			holder.nameText.setText(songsInfo.getName());
			holder.infoText.setText(songsInfo.getSingers());
			// Set explicitly because a recycled row may come from a track, whose branch hides the
			// info text and allows two title lines.
			holder.infoText.setVisibility(View.VISIBLE);
			holder.nameText.setSingleLine(true);

			if(ApplicationManager.getInstance().isNightMode()){
				holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
			}
			else{
				holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal));
			}
			// Songs that cannot be played stay listed but dimmed to 30% opacity for title, info
			// text and more button. Playable ones are reset to full opacity so that a recycled
			// dimmed row is restored.
			if(songsInfo.isCanPlay()){
				holder.nameText.setAlpha(1.0f);
				holder.infoText.setAlpha(1.0f);
				holder.moreButton.setAlpha(1.0f);
			}
			else{
				holder.nameText.setAlpha(0.3f);
				holder.infoText.setAlpha(0.3f);
				holder.moreButton.setAlpha(0.3f);
			}

            LoadArtistAlbumCover.loadListMusicCover(mContext, songsInfo, holder.iconImage, 0);
		    
		}
		else if(mList.get(position) instanceof XMLYTrack)
		{
			XMLYTrack songsInfo = (XMLYTrack)mList.get(position);
			holder.nameText.setText(songsInfo.getName());
			
			// The artist is set even though a later step hides the info text for tracks.
			holder.infoText.setText(songsInfo.getArtist());
			
			if(ApplicationManager.getInstance().isNightMode()){
				holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
			}
			else{
				holder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal));
			}
			if(songsInfo.isCanPlay()){
				holder.nameText.setAlpha(1.0f);
				holder.infoText.setAlpha(1.0f);
				holder.moreButton.setAlpha(1.0f);
			}
			else{
				holder.nameText.setAlpha(0.3f);
				holder.infoText.setAlpha(0.3f);
				holder.moreButton.setAlpha(0.3f);
			}

			// tracks show only the name, on up to two lines
			holder.infoText.setVisibility(View.GONE);

			// Undoes the single-line setting that a recycled song row may carry.
			holder.nameText.setSingleLine(false);
			holder.nameText.setMaxLines(2);

            LoadArtistAlbumCover.loadListMusicCover(mContext, songsInfo, holder.iconImage, 0);

		}
		
		SyncMediaItem item = null;
		
		if(mList.get(position) instanceof XMSong)
		{
			// Both entry types are assigned to SyncMediaItem here, and the highlight and menu code
			// below works only through that type.
			item = (XMSong)mList.get(position);
		}
		else if(mList.get(position) instanceof XMLYTrack)
		{
			item = (XMLYTrack)mList.get(position);
		}
		
		if(item != null&&item instanceof SyncMediaItem)
		{
			final SyncMediaItem sItem = item;
			
			SyncMediaItem mediaItem = getNowplayingItem();
			
			// The indicator shows only when something is playing, its type allows highlighting,
			// and the ids match. For example, a row with id "a" lights up only while the
			// now-playing item's id is also "a". Otherwise the indicator is made invisible but
			// keeps its space in the layout.
			if(mediaItem != null  && mediaItem.isItemTypeCanHighlight() && sItem.getId().equals(mediaItem.getId()))
			{
				holder.nowplayingIndicator.setVisibility(View.VISIBLE);
			}else{
				holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
			}
			// A listener is set on every bind so a recycled row never keeps the previous entry's
			// click handler. Unplayable entries get one that only logs, so no menu opens.
			if(sItem.isCanPlay()){
				final View parentView = convertView;
				holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The menu's position argument comes from ChunkCal.getItemIndex on the
						// list current at click time. Its tag combines a fixed prefix with the
						// click's time in milliseconds.
						if(ApplicationManager.getInstance().isTablet()){
							int[] location = new int[2];
							v.getLocationOnScreen(location); // 获取控件的坐标，以左上角为原点
	                        // On tablets the menu is placed at the tapped view's screen
	                        // coordinates.
	                        PadMusicPopupMenu mLongClickMenu = new PadMusicPopupMenu(mContext,ChunkCal.getItemIndex(sItem,getList()),sItem, getList(),"xiami/" + System.currentTimeMillis());
	                        mLongClickMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
						}
						else{
							 MusicPopupMenu mLongClickMenu = new MusicPopupMenu(mContext,ChunkCal.getItemIndex(sItem,getList()),sItem, getList(),"xiami/" + System.currentTimeMillis());
							 // On phones the menu is shown at the bottom, anchored to the whole
							 // row captured in parentView.
							 mLongClickMenu.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
						
						}

					
					}
				});
			}
			else{
				holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d("test","can play not popup ");
					}
				});
			}

		}
		
		return convertView;
	}
	
	/**
	 * Holds a row's child views, looked up once at inflation so later binds skip findViewById.
	 */
	class ViewHolder
	{
		TextView nameText = null;	
		TextView infoText = null;
		ImageView moreButton = null;
		ImageView iconImage = null;
		ImageView nowplayingIndicator = null;
		RelativeLayout  relativeLayout = null;
		LinearLayout listMoreLayout = null;
	}


}
