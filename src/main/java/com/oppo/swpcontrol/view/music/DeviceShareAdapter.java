/*
 * List adapter for a DLNA browsing screen whose rows are UPnP devices or RemoteDlnaMediaItem
 * entries. Devices use a one-line layout with an icon loaded by Picasso. Folders and tracks use a
 * two-line layout, and tracks get a format tag, a now-playing marker and a popup menu. The list is
 * shared by reference: setList and refreshData replace it, and clear empties it in place. In
 * search mode at most three rows are shown, and the popup receives the same truncated track list.
 * The adapter also keeps the expand position and playability answers required by ExpandInterface.
 */
package com.oppo.swpcontrol.view.music;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.UpnpUtil;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

public class DeviceShareAdapter extends BaseAdapter implements ExpandInterface{
	
	private static final String TAG = "DeviceShareAdapter";
	private List<Object> mList;
	private Context mContext = null;
	
	private static final int TYPE_SINGLE_LINE = 0;
	private static final int TYPE_DOUBLE_LINES = 1;
	
	/**
	 * Set only through the three-argument constructor; when true, getCount shows at most three
	 * rows and the popup gets a correspondingly truncated track list.
	 */
	private boolean isFromSearch = false;
	
	private ArrayList<View> itemlist;

	public DeviceShareAdapter(Context context){
		mContext = context;
	}
	
	public DeviceShareAdapter(Context context,List<Object> list){
		mContext = context;
		setList(list);
	}
	public DeviceShareAdapter(Context context,List<Object> list, boolean isSearch){
		mContext = context;
		setList(list);
		isFromSearch = isSearch;
	}
	
	public void setList(List<Object> list){
		mList = list;
		if(mList != null)
			Log.i(TAG, "list size is: " + mList.size());
	}
	
	public List<Object> getList(){
		return mList;
	}
	
	public void notifyListChanged(){
		super.notifyDataSetChanged();
	}
	
	private SyncMediaItem getNowplayingItem() {
		return NowplayingMediaManager.getInstance().getNowplayingItem();
	}

	/**
	 * refresh data
	 * 
	 * @param list
	 *	the list of data to be added
	 */
	public void refreshData(List list) {
		// Keeps the caller's list object rather than a copy, so later changes by the caller show
		// up on the next redraw.
		setList(list);
		notifyDataSetChanged();
	}
	
	/**
	 * clear data
	 */
	public void clear() {
		if(mList != null) {
			Log.i(TAG, "list is cleared");
			// Empties the caller's own list in place; with a null list nothing happens and no
			// redraw is requested.
			mList.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// With a null list, size() throws inside the try and the count becomes 0. In search mode a
		// list of 5 entries shows 3, and a list of 2 shows 2.
		try {
			Log.i(TAG, "getCount: " + mList.size());
			if (isFromSearch) {
				if(mList.size() > 3) {
					return 3;
				} else {
					return mList.size();
				}
			} else {
				return mList.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void resetExpandPos(){
		expandPos=-1;
	}
	/**
	 * for matching which DMS/DMR device been clicked
	 * return 0: the item's type is Device 
	 * return 1: the item's type is MediaItem (folder or music)
	 * @param position the position of the item
	 */
	public int getItemViewType(int position){
		// Devices use the single-line layout. Containers and other media items both use the
		// two-line layout, and any other object falls back to single-line.
		if(mList.get(position) instanceof org.cybergarage.upnp.Device){
			return TYPE_SINGLE_LINE;
		}else if(mList.get(position) instanceof RemoteDlnaMediaItem){
			if(UpnpUtil.isContainer(((RemoteDlnaMediaItem)mList.get(position)))){
				return TYPE_DOUBLE_LINES;
			} else {
				return TYPE_DOUBLE_LINES;
			}
		}
		return TYPE_SINGLE_LINE;
		
	}
	/**
	 * Must match the number of distinct values returned by getItemViewType, so ListView only hands
	 * back recycled views of the same layout, and the tag cast in getView holds.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	public class DevViewHolder{
		public TextView name;
		public TextView infoText;
		public ImageView nowplayingIndicator;
		public ImageView deviceShareIcon;
		public ImageView moreButton;
		
		public RelativeLayout relativeLayout = null;
		public RelativeLayout deviceShareIconLayout = null;
	}
	public class DevViewHolder2{
		public TextView name;
		public TextView musicTag = null;
		public TextView infoText;
		public ImageView nowplayingIndicator;
		public ImageView deviceShareIcon;
		public ImageView moreButton;
		
		public RelativeLayout relativeLayout = null;
		public RelativeLayout deviceShareIconLayout = null;
	}
	/**
	 * Both holders are created on every call, but only the one that matches the row type is
	 * filled, from inflation or from the recycled view's tag. Every visual property is set again
	 * on each call, because recycled rows keep the state of whatever row used them before. An
	 * empty list returns the recycled view unchanged, and that view may be null.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(mList.size() <= 0) {
			Log.i(TAG, "mList.size() <= 0, return null");
			return convertView;
		}
		final int type = getItemViewType(position);
		DevViewHolder holder = new DevViewHolder();
		DevViewHolder2 holder2 = new DevViewHolder2();
		if (convertView == null) {
			switch (type) {
			case TYPE_SINGLE_LINE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.device_share_listview_item, null);	    			
				holder.name = (TextView) convertView.findViewById(R.id.deviceName);
				holder.infoText = (TextView) convertView.findViewById(R.id.MusicInfoText);
				holder.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
				holder.deviceShareIcon = (ImageView) convertView.findViewById(R.id.deviceShareIcon);
				holder.moreButton = (ImageView) convertView.findViewById(R.id.enterButton);
				holder.deviceShareIconLayout = (RelativeLayout) convertView.findViewById(R.id.deviceShareIconLayout);
				holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.deviceShareMoreLayout);
				convertView.setTag(holder);
				break;
			case TYPE_DOUBLE_LINES:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.device_share_listview_item_music, null);
				holder2.name = (TextView) convertView.findViewById(R.id.deviceName);
				holder2.musicTag = (TextView) convertView.findViewById(R.id.music_tag);
				holder2.infoText = (TextView) convertView.findViewById(R.id.MusicInfoText);
				holder2.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
				holder2.deviceShareIcon = (ImageView) convertView.findViewById(R.id.deviceShareIcon);
				holder2.moreButton = (ImageView) convertView.findViewById(R.id.moreButton);					
				holder2.deviceShareIconLayout = (RelativeLayout) convertView.findViewById(R.id.deviceShareIconLayout);
				holder2.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.deviceShareMoreLayout);
				convertView.setTag(holder2);
				break;
			default:
				break;
			}					
			
		}
		else
		{
			switch (type) {
			case TYPE_SINGLE_LINE:
				
				holder = (DevViewHolder) convertView.getTag();
				break;
			case TYPE_DOUBLE_LINES:
				holder2 = (DevViewHolder2)convertView.getTag();
				break;
			default:
				break;
			}					
		}
		
		if(mList.get(position) instanceof org.cybergarage.upnp.Device){
			Device dev = (org.cybergarage.upnp.Device)mList.get(position);
			holder.name.setText(dev.getFriendlyName());
			holder.infoText.setVisibility(View.GONE);
			// Cancels any pending Picasso load bound to this recycled ImageView, so an icon of a
			// device shown earlier cannot land on this row.
			Picasso.with(mContext).cancelRequest(holder.deviceShareIcon);
			holder.deviceShareIcon.setImageResource(R.drawable.device_share_dms_icon);
			holder.moreButton.setImageResource(R.drawable.list_enter);
			//loading the icon of dms and set
            if (dev.getIconList()!=null && dev.getIconList().size() > 0) {
            	// The first icon's URL is resolved against the device description location into an
            	// absolute URL. The placeholder and error images keep the default icon when
            	// loading is slow or fails, and the context tag lets the caller pause or cancel
            	// these requests as a group.
            	Picasso.with(mContext) 
                .load(org.cybergarage.http.HTTP.getAbsoluteURL(dev.getLocation(), dev.getIcon(0).getURL())) 
                .placeholder(R.drawable.device_share_dms_icon) 
                .error(R.drawable.device_share_dms_icon) 
                .resizeDimen(R.dimen.setting_indicator_gradient_range, R.dimen.setting_indicator_gradient_range) 
                .centerInside()
                .tag(mContext) 
                .into(holder.deviceShareIcon);
            }
            
		}else if(mList.get(position) instanceof RemoteDlnaMediaItem){
			final RemoteDlnaMediaItem remoteMediaItem = ((RemoteDlnaMediaItem)mList.get(position));
			if(UpnpUtil.isContainer(((RemoteDlnaMediaItem)mList.get(position)))){
				holder2.name.setText(remoteMediaItem.getTitle());
				holder2.infoText.setVisibility(View.GONE);
				holder2.deviceShareIcon.setVisibility(View.VISIBLE);
				holder2.deviceShareIconLayout.setVisibility(View.VISIBLE);
				// Folder rows disable the more-area click and reset alpha to 1.0, undoing any
				// dimmed or clickable state left from a track that used this view before.
				holder2.relativeLayout.setClickable(false);
				holder2.moreButton.setImageResource(R.drawable.list_enter);
				holder2.nowplayingIndicator.setVisibility(View.INVISIBLE);
				holder2.musicTag.setVisibility(View.GONE);
				if (ApplicationManager.getInstance().isNightMode()) {
					holder2.deviceShareIcon.setImageResource(R.drawable.device_share_folder_icon_black);
				} else {
			 		holder2.deviceShareIcon.setImageResource(R.drawable.device_share_folder_icon); 
			 	}
				convertView.setAlpha(1.0f);
			}else{
				holder2.name.setText(remoteMediaItem.getTitle());
				holder2.infoText.setVisibility(View.VISIBLE);
				holder2.infoText.setText(remoteMediaItem.getArtist() + " - " + remoteMediaItem.getAlbum());
				holder2.deviceShareIcon.setVisibility(View.VISIBLE);
				holder2.deviceShareIconLayout.setVisibility(View.VISIBLE);
				holder2.moreButton.setImageResource(R.drawable.music_list_more);
				holder2.relativeLayout.setClickable(true);
				if (ApplicationManager.getInstance().isNightMode()) {
					holder2.deviceShareIcon.setImageResource(R.drawable.local_music_cover_default_black);
				} else {
					holder2.deviceShareIcon.setImageResource(R.drawable.local_music_cover_default);
				}
				//obtain the extension
				if(remoteMediaItem.getExtention().length()>0) {
					// Drops the first character and keeps up to the trimmed length, so an
					// extension of ".mp3" becomes "MP3". A one-character extension leaves an empty
					// string, and the tag is hidden.
					final String tagStr = remoteMediaItem.getExtention().substring(1, remoteMediaItem.getExtention().trim().length());
					if(tagStr.length() > 0) {
						holder2.musicTag.setVisibility(View.VISIBLE);
						holder2.musicTag.setText(tagStr.toUpperCase());
					} else {
						holder2.musicTag.setVisibility(View.GONE);
					}
				}else{
					holder2.musicTag.setVisibility(View.GONE);
				}
								
				SyncMediaItem nowplayingItem = getNowplayingItem();
				// The now-playing marker shows only when an item is playing, that item's type
				// allows highlighting, and it matches this track.
				if(null != nowplayingItem && nowplayingItem.isItemTypeCanHighlight() && remoteMediaItem.isEqual(getNowplayingItem())) {
					holder2.nowplayingIndicator.setVisibility(View.VISIBLE);
				} else {
					holder2.nowplayingIndicator.setVisibility(View.INVISIBLE);
				}
								
				LoadArtistAlbumCover.loadListMusicCover(this.mContext, remoteMediaItem, holder2.deviceShareIcon, LoadArtistAlbumCover.TYPE_SONG_LIST);
				
				final View parentView = convertView;
				holder2.relativeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only audio items from the full list go to the popup, and the tapped
						// track's index is computed against that full audio list. In search mode
						// the list handed over is cut to min(getCount(), audio count). For
						// example, with 5 audio items and a count of 3, it is cut to 3.
						List audioList = getAudioList((List)mList);
						if(ApplicationManager.getInstance().isTablet()) {
							//screen position of the clicked view
							int[] location = new int[2];
							// On tablets the popup is placed at the tapped view's screen
							// coordinates. On phones it is anchored to the bottom of the row.
							v.getLocationOnScreen(location);
							List audioListFinal = audioList;
							if (isFromSearch) {
								audioListFinal = new ArrayList<Object>(audioList.subList(0, Math.min(getCount(), audioList.size())));
							}
							PadMusicPopupMenu pop = new PadMusicPopupMenu(mContext, ChunkCal.getItemIndex(remoteMediaItem, audioList), remoteMediaItem, audioListFinal, DeviceShareFragment.getPlaylistId());
							pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
						} else {
							List audioListFinal = audioList;
							if (isFromSearch) {
								audioListFinal = new ArrayList<Object>(audioList.subList(0, Math.min(getCount(), audioList.size())));
							}
							MusicPopupMenu pop = new MusicPopupMenu(mContext,  ChunkCal.getItemIndex(remoteMediaItem, audioList), remoteMediaItem, audioListFinal, DeviceShareFragment.getPlaylistId());
							pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
						}
					}
				});
				
				// An unsupported format is still shown at full opacity and stays tappable when the
				// current group is a DAC device. Otherwise the row is dimmed to 0.4 and its popup
				// listener is removed.
				if(remoteMediaItem.isItemFormatSupported()){
					convertView.setAlpha(1.0f);
				}else{
					if(SpeakerManager.isCurGroupDacDevice()){
						convertView.setAlpha(1.0f);
					}else{
						convertView.setAlpha(0.4f);
						holder2.relativeLayout.setOnClickListener(null);
					}
				}
			}
		}		
		return convertView;
	}
	
	/**
	 * Keeps only RemoteDlnaMediaItem entries that UpnpUtil reports as audio, in list order;
	 * devices, folders and non-audio items are skipped.
	 */
	private List getAudioList(List list) {
		List returnList = new ArrayList<Object>();
		int size = list.size();
		for(int i = 0; i < size; i++) {
			Object object = list.get(i);
			if(object instanceof RemoteDlnaMediaItem) {
				if(UpnpUtil.isAudioItem((RemoteDlnaMediaItem)object)) {
					returnList.add(object);
				}
			}
		}
		return returnList;
	}
	/**
	 * Returns true right away when no DAC speaker is present or the current group is a DAC device.
	 * Otherwise it is true only if at least one media item in the list has a supported format, so
	 * an empty list gives false.
	 */
	public boolean isAnyMusicSupported(){
		if(!SpeakerManager.isContainDacSpeaker() || SpeakerManager.isCurGroupDacDevice())
			return true;
		
		for(Object obj : mList){
			if(obj instanceof RemoteDlnaMediaItem ){
				RemoteDlnaMediaItem item = (RemoteDlnaMediaItem)obj;
				if(item.isItemFormatSupported()){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * -1 means no row is expanded; resetExpandPos restores it, and setExpandPosition stores any
	 * value without checking it and always returns 0.
	 */
	private int expandPos = -1;
	@Override
	public int getExpandPosition() {
		return expandPos;
	}

	@Override
	public int setExpandPosition(int position) {
		expandPos = position;
		return 0;
	}

	@Override
	public boolean getPlaylistSongsCanplay(int mIndex) {
		if(mList.get(mIndex) instanceof RemoteDlnaMediaItem ){
			return ((RemoteDlnaMediaItem)mList.get(mIndex)).isCanPlay();
		}else{
			return true;
		}
	}
}
