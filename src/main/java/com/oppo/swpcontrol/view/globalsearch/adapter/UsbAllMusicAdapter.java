/*
 * Turns a list of USB file records into list rows that show the song title without its extension,
 * an "artist - album" line, a format tag, a cover and a now-playing marker. The constructor builds
 * a matching list of UsbMediaItem objects from the records, and getView reads both lists at the
 * same position, so they must keep the same length and order. In search mode getCount shows at
 * most three rows unless isResult is set. Each row's more button opens a tablet or phone popup
 * menu with the shown items and a playlist id taken from the first item's ip.
 */
package com.oppo.swpcontrol.view.globalsearch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFileInfo;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.music.usb.UsbMediaItem;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;

public class UsbAllMusicAdapter extends BaseAdapter implements ExpandInterface{

	private final static String TAG = "UsbAllMusicAdapter";
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Starts at -1 and is only stored and returned through the ExpandInterface methods below.
	 */
	private int expandPos =-1;
	private boolean isFromSearch = false;
	private boolean isResult = false;
	private List<UsbClassifyFileInfo> musicList = null;
	private List<UsbMediaItem> usbMediaItems = null;
	private UsbDevice usbDevice = null;
	/**
	 * Collects each distinct row view that getView has returned; this class only ever adds to it.
	 */
	private ArrayList<View> itemlist =null;
	/**
	 * When true, getView skips loading covers; no code in this class sets it, so it stays false.
	 */
	private boolean isBusy = false;
	public UsbAllMusicAdapter(Context context,List<UsbClassifyFileInfo>musicList,UsbDevice usbDevice,boolean isFromSearch,boolean isResult) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.isFromSearch =isFromSearch;
		this.isResult = isResult;
		this.musicList= musicList;
		this.usbDevice = usbDevice;
		// Runs after usbDevice is assigned, because getMediaItemList reads the device's speaker
		// handler for every item.
		usbMediaItems = this.getMediaItemList(musicList);
	}
	
	public List<UsbMediaItem> getUsbMediaItems() {
		return usbMediaItems;
	}
	
	public boolean getIsResult(){
		return this.isResult;
	}

	
	@Override
	public int getCount() {
		if(!isFromSearch){
			if(musicList!=null&&musicList.size()>0){
				return musicList.size();
			}else{
				return 0;
			}
			
		}else{
			
			if(musicList!=null){
				if(!isResult){
					if(musicList.size()<=3){
					
						return musicList.size();
					}else{
					
						return 3;
					}
				}else{
				
					return musicList.size();
				}
			}else{
				return 0;
			}
		}
		
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

		/**
		 * Reads index 0, so it needs usbMediaItems to be non-null and non-empty; the result is the
		 * first item's ip with "/Search/allmusic" appended.
		 */
		public String getPlaylistId() {
			return usbMediaItems.get(0).ip+"/Search/allmusic";
		}

		@Override
		public boolean getPlaylistSongsCanplay(int Position) {
			
			
			return false;
		}

		@Override
		public int getExpandPosition() {
			return this.expandPos;
		}

		@Override
		public int setExpandPosition(int expandPos) {
			this.expandPos = expandPos;
			// Always returns 0 whatever position is stored.
			return 0;
		}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "mallmusicList.size() = "+musicList.size());
		if (musicList==null||position > musicList.size()) {
			Log.i(TAG, "1111111111111111111111111111");
			return convertView;
		}
		FileViewHolder viewHolder = null;
		// A recycled view that has no tag keeps its layout but gets a new holder, so its child
		// views are looked up again.
		if (convertView == null || convertView.getTag()== null) {
			viewHolder = new FileViewHolder();

			if (convertView == null){
				convertView =  inflater.inflate(R.layout.usb_file_item, null);
			}
			viewHolder.ItemName = (TextView) convertView.findViewById(R.id.localMusicNameText);
			viewHolder.musicTag = (TextView) convertView.findViewById(R.id.music_tag);
			viewHolder.musicinfo = (TextView) convertView.findViewById(R.id.localMusicInfoText);
			viewHolder.ItemTypeIcon = (ImageView) convertView.findViewById(R.id.localIconImage);
			viewHolder.expandicon = (ImageView) convertView.findViewById(R.id.moreButton);
			viewHolder.morebuttonll = (RelativeLayout) convertView.findViewById(R.id.localMusicMoreLayout);
			viewHolder.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (FileViewHolder)convertView.getTag();
		}
		// Recycled rows may have hidden these earlier, so they are made visible again for every
		// row.
		viewHolder.expandicon.setVisibility(View.VISIBLE);
		viewHolder.musicinfo.setVisibility(View.VISIBLE);
		String title = musicList.get(position).name;
		//show the song name without its file extension
		int pos = title.lastIndexOf(".");
		// For "song.flac", pos is 4 and the title becomes "song"; a name with no dot (pos -1) or a
		// leading dot (pos 0) is left unchanged.
		if(pos>0&&pos<title.length()){
			title = title.substring(0, pos);
		}

		viewHolder.ItemName.setText(title);

		viewHolder.musicinfo.setText(musicList.get(position).artist+" - "+musicList.get(position).album);
		Log.d(TAG,"the artist is " + musicList.get(position).artist);
		Log.d(TAG,"the album is " + musicList.get(position).album);

		int id;
		if(ApplicationManager.getInstance().isNightMode()){
			id =  R.drawable.local_music_cover_default_black;
		}else{
			id = R.drawable.local_music_cover_default;
		}
		// The default cover is set first, so a recycled row never keeps the previous row's image
		// when cover loading is skipped or still running.
		viewHolder.ItemTypeIcon.setImageDrawable(context.getResources().getDrawable(id));
		if(itemlist==null){
			itemlist = new ArrayList<View>();
		}
		if(!itemlist.contains(convertView)){
			itemlist.add(convertView);
		}
		LinearLayout localmusicMollout = (LinearLayout) convertView.findViewById(R.id.list_more_bar);
		// Any exception here, such as a position beyond usbMediaItems, is printed, and the row is
		// still returned with its texts already set.
		try{
			final UsbMediaItem item = usbMediaItems.get(position);
			
			if(!isBusy){
				LoadArtistAlbumCover.loadListMusicCover(context, item, viewHolder.ItemTypeIcon,0);
			}
			String extension = item.getItemExtention();
			
			// An empty extension hides the tag view instead of showing a blank one.
			if (extension.length() > 0) {
				viewHolder.musicTag.setVisibility(View.VISIBLE);
				viewHolder.musicTag.setText(extension);
			} else {
				viewHolder.musicTag.setVisibility(View.GONE);
			}
			
			Log.i(TAG, "<getView> (" + item.getId() + ", " + getNowplayingItemId() + ")");
			// getNowplayingItemId returns "" when nothing is playing, so no row is marked unless
			// an item's id is also empty.
			if (item.getId().equals(getNowplayingItemId())) {
			    viewHolder.nowplayingIndicator.setVisibility(View.VISIBLE);
			} else {
			    viewHolder.nowplayingIndicator.setVisibility(View.INVISIBLE);
			}
			final View parentView = convertView;
			viewHolder.morebuttonll.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (ApplicationManager.getInstance().isTablet()) {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						// The index is looked up over the full media list, but the list passed to
						// the menu is cut to getCount, which is only three entries in a search
						// preview. On a tablet the popup opens at the button's screen position; on
						// a phone it opens at the bottom of the row view.
						PadMusicPopupMenu morePopup = new PadMusicPopupMenu(
								context, ChunkCal.getItemIndex(item, usbMediaItems), item,
								new ArrayList<UsbMediaItem>(usbMediaItems.subList(0, getCount())), getPlaylistId());
						
						morePopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
					} else {
						MusicPopupMenu morePopup = new MusicPopupMenu(
								context, ChunkCal.getItemIndex(item, usbMediaItems), item,
								new ArrayList<UsbMediaItem>(usbMediaItems.subList(0, getCount())), getPlaylistId());
						morePopup.showAtLocation(parentView, Gravity.BOTTOM,
								0, 0);
					}
				}
				
			});
			
			//dim unsupported formats unless the current group is a DAC device
			if(SpeakerManager.isContainDacSpeaker()){
					// Rows keep full opacity when the format is supported or the current group is
					// a DAC device; otherwise they are drawn at 0.4 alpha and the more button
					// loses its click handler.
					boolean isDacSpeaker = item.isItemFormatSupported();
		            if(isDacSpeaker){
		            	convertView.setAlpha(1);
		            }else{	
		            	if(SpeakerManager.isCurGroupDacDevice()){
		            		convertView.setAlpha(1);
		            	}else{
		            		convertView.setAlpha(0.4f);
		            		viewHolder.morebuttonll.setOnClickListener(null);
		            	}
		            }
			}        
		}catch (Exception e) {
			e.printStackTrace();
		}

		boolean isListView = parent instanceof ListView;
		// Returning false leaves each touch event unconsumed, so the list's own click and scroll
		// handling still runs.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			return false;
    		}
    	};
    	convertView.setOnTouchListener(touchListener);
		
		return convertView;
	}
	
	/**
	 * Builds one item per record, in the same order, each carrying the device's speaker handler; a
	 * null input gives null, and then usbMediaItems is null.
	 */
	private List<UsbMediaItem> getMediaItemList(List<UsbClassifyFileInfo> fileInfotList){
		if (fileInfotList == null) {
			return null;
		}
		List<UsbMediaItem> musicList = new ArrayList<UsbMediaItem>();

		for (UsbClassifyFileInfo fileInfo : fileInfotList) {
			UsbMediaItem item = new UsbMediaItem(fileInfo.dir, fileInfo.name, usbDevice, fileInfo.artist, fileInfo.album);
			item.speaker_handler = usbDevice.getUsbDBInfo().speaker_handler;
			musicList.add(item);
		}

		return musicList;

	}
	/**
	 * Returns an empty string when nothing is playing, so the equals test in getView never meets
	 * null.
	 */
	private String getNowplayingItemId() {
	    String itemId = "";
	    if (NowplayingMediaManager.getInstance().getNowplayingItem() != null) {
	        itemId = NowplayingMediaManager.getInstance().getNowplayingItem().getId();
	    }
	    return itemId;
	}
	 /**
	  * Caches a row's child views so findViewById runs only when a row is set up.
	  */
	 public class FileViewHolder	{
	     TextView ItemName;
	     TextView musicinfo; 
	     TextView musicTag = null;
	     ImageView ItemTypeIcon;
	     ImageView expandicon;
	     RelativeLayout morebuttonll;
	     ImageView nowplayingIndicator;
	 }
}
