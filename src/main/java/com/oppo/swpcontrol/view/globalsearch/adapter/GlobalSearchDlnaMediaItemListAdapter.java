/*
 * Lists DLNA search results as RemoteDlnaMediaItem rows, each inflated from
 * general_music_listview_item_white. getView fills the title, info and cover. It marks the row
 * that is playing now by comparing it with the item NowplayingMediaManager reports. For playable
 * items, a tap opens a popup menu laid out for tablet or phone. setItemList swaps the list and
 * triggers a redraw, and the server device given at construction names the playlist that the menus
 * build.
 */
package com.oppo.swpcontrol.view.globalsearch.adapter;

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
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.List;

import org.cybergarage.upnp.Device;

public class GlobalSearchDlnaMediaItemListAdapter extends BaseAdapter {
	private final static String TAG = "GlobalSearchDlnaBlockAdapter";
	
	/* context, view inflator */
	private Context context = null;
	private LayoutInflater inflater = null;
	
	/* server: dms */
    private Device dmsDevice = null;
	
	/** item list */
    private List<RemoteDlnaMediaItem> itemList = null;
	
    /**
     * constructor
     * @param context
     */
    public GlobalSearchDlnaMediaItemListAdapter(Context context, Device dmsDevice, List<RemoteDlnaMediaItem> itemList) {
    	
    	this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		// The device is read only when a popup opens, to prefix the playlist id, so a null device
		// fails at that point and not here.
		this.dmsDevice = dmsDevice;
		this.itemList = itemList;
		
    }
    
    /**
     * set item list
     * @param itemList
     */
    public void setItemList(List<RemoteDlnaMediaItem> itemList) {
        Log.i(TAG, "<setItemList> start");
        
        this.itemList = itemList;
        
        // notifyDataSetChanged makes the attached list view call getCount and getView again
        // against the new list.
        this.notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		// A null list reads as empty, so the adapter can be built before any results arrive.
		if (itemList == null) {
		    return 0;
		}
		
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		
    	// Each call inflates a new row and holder; convertView is not reused, so no view state
    	// carries over between positions.
    	viewHolder = new ViewHolder();
		view = inflater.inflate(R.layout.general_music_listview_item_white, null);
        viewHolder.nameText = (TextView) view.findViewById(R.id.localMusicNameText);
        viewHolder.infoText = (TextView) view.findViewById(R.id.localMusicInfoText);
        viewHolder.moreButton = (ImageView) view.findViewById(R.id.moreButton);
        viewHolder.iconImage = (ImageView) view.findViewById(R.id.localIconImage);
        viewHolder.nowplayingIndicator = (ImageView) view.findViewById(R.id.nowplayingIndicator);
        viewHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.localMusicMoreLayout);
        viewHolder.listMoreLayout = (LinearLayout) view.findViewById(R.id.list_more_bar);
        // set tag
        view.setTag(viewHolder);
        
        // Items whose artist is empty let the title wrap to two lines; getArtist must not return
        // null here.
        if (itemList.get(position).getArtist().isEmpty()) {
            viewHolder.nameText.setSingleLine(false);
            viewHolder.nameText.setMaxLines(2);
        }
        
        LoadArtistAlbumCover.loadListMusicCover(context, itemList.get(position), viewHolder.iconImage, 0);
        
        viewHolder.nameText.setText(itemList.get(position).getTitle());
        // The info line is made visible only when display info exists; otherwise it keeps the
        // visibility set in the layout.
        if (itemList.get(position).getDisplayInfo() != null) {
            viewHolder.infoText.setVisibility(View.VISIBLE);
        viewHolder.infoText.setText(itemList.get(position).getDisplayInfo());
        }
        
		// set nowplaying identifier indicator
    	final SyncMediaItem syncItem = (SyncMediaItem)itemList.get(position);
    	// Every item must be a SyncMediaItem, or the cast above throws ClassCastException. The
    	// indicator shows only when a now-playing item exists, its type can be highlighted, and
    	// isEqual matches this row.
    	SyncMediaItem nowplayingItem = NowplayingMediaManager.getInstance().getNowplayingItem();
    	if (nowplayingItem != null && nowplayingItem.isItemTypeCanHighlight() && syncItem.isEqual(nowplayingItem)) {
    		viewHolder.nowplayingIndicator.setVisibility(View.VISIBLE);
    	} else {
    		// INVISIBLE rather than GONE keeps the indicator's space, so the rows line up whether
    		// or not they are playing.
    		viewHolder.nowplayingIndicator.setVisibility(View.INVISIBLE);
    	}
        
        // Only playable items get the popup; other items get a listener that only logs, so a tap
        // on the more area shows nothing.
        if(syncItem.isCanPlay()) {
			
	    	// set popup onclick listener
	        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On tablets the menu opens at the tapped view's screen position; on phones it
					// opens at the bottom of the window holding the row.
					if(ApplicationManager.getInstance().isTablet()) {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						
						// The playlist id joins the server's friendly name and the current time in
						// milliseconds, for example Server/123456, so menus opened in different
						// milliseconds get different ids.
						new PadMusicPopupMenu(
								context, ChunkCal.getItemIndex(syncItem, itemList), syncItem, itemList, dmsDevice.getFriendlyName() + "/" + System.currentTimeMillis()).showAtLocation(
									v, Gravity.NO_GRAVITY, location[0], location[1]);
					}else {
						new MusicPopupMenu(
								context, ChunkCal.getItemIndex(syncItem, itemList), syncItem, itemList, dmsDevice.getFriendlyName() + "/" + System.currentTimeMillis()).showAtLocation(
									view, Gravity.BOTTOM, 0, 0);
					}
				}
			});
	    }else {
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("test", "can play not popup ");
				}
			});
		}
		
		return view;
	}
	
	/**
	 * ViewHolder element define
	 *
	 */
	public class ViewHolder{
		/**
		 * Child views of one row, looked up once in getView and kept in the row's tag.
		 */
		TextView nameText = null;
		TextView infoText = null;
		ImageView moreButton = null;
		ImageView iconImage = null;
		ImageView nowplayingIndicator = null;
		RelativeLayout relativeLayout = null;
		LinearLayout listMoreLayout = null;
	}

}
