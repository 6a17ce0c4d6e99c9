/*
 * Base list adapter for rows of SyncMediaItem songs, capped at a row limit. Subclasses supply the
 * row texts, the default cover type and the playlist id through four protected hooks; the base
 * versions log a warning and return an empty string, null or 0. getView fills each recycled row,
 * marks the row whose item matches the now-playing item, and wires the row's more area to a popup
 * menu. The menu gets the clicked item and a copy of just the visible rows.
 */
package com.oppo.swpcontrol.view.generalsearch;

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

import java.util.ArrayList;
import java.util.List;

public  class GeneralSongListAdapter extends BaseAdapter {

    protected Context context = null;             // Context

    protected LayoutInflater inflater = null;     // LayoutInflater object

    /**
     * Every entry must be a SyncMediaItem, because getView casts each one.
     */
    protected List detailItemList = null;        // General detail item's data list
    
    /**
     * Row cap used by getCount; zero or a negative value shows every item.
     */
    private int itemCountLimite = 3;
    
    private static final  String TAG = "GeneralSongListAdapter";
    
    /**
     * ViewHolder, all items showed to user on item view
     */
    public class ViewHolder {
        TextView mainText = null;
        TextView subText = null;
        ImageView selectBtn = null;
        ImageView icon = null;
        ImageView nowplayingIndicator = null;

        RelativeLayout selectLayout = null;  
        LinearLayout listMoreLayout = null;
    }

    public GeneralSongListAdapter(Context context, List itemDatas, int itemLimits) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.detailItemList = itemDatas;
        this.itemCountLimite = itemLimits;
    }


    /**
     * Replaces only the reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(List itemDatas) {
        this.detailItemList = itemDatas;

    }

    /**
     * Get the item count
     */
    @Override
	public int getCount() {
    	// For example, 10 songs with a limit of 3 give 3 rows, and a null list gives 0.
    	int count = 0;
    	
    	if (detailItemList != null) {
    		count = detailItemList.size();
    	}

    	if (itemCountLimite > 0 && count > itemCountLimite) {
    		count = itemCountLimite;
    	}

        return count;
    }

    /**
     * Get the specified item
     */
	public Object getItem(int position) {
        return detailItemList.get(position);
    }

    /**
     * Get the specified item ID
     */
	public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across setData.
        return position;
    }

    /**
     * Get the list item View
     * 
     * @param position The position
     * @param convertView The origin view
     * @param parent The parent viewgroup
     * @return The list item view
     */
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Rows are inflated once and then recycled, with their child views cached in a ViewHolder
		// stored as the view's tag.
		View view = null;
        ViewHolder holder = null;

        // If it is the first time to call
        if (convertView == null) {
            // New item holder
        	holder = new ViewHolder();

            // Infalte view from layout xml file
            view = inflater.inflate(R.layout.general_music_listview_item_white, null);
            holder.mainText = (TextView)(view.findViewById(R.id.localMusicNameText));
            holder.subText = (TextView)(view.findViewById(R.id.localMusicInfoText));
            holder.selectBtn = (ImageView)(view.findViewById(R.id.moreButton));
            holder.icon = (ImageView)(view.findViewById(R.id.localIconImage));
            holder.nowplayingIndicator = (ImageView)(view.findViewById(R.id.nowplayingIndicator));

            holder.selectLayout = (RelativeLayout)(view.findViewById(R.id.localMusicMoreLayout));
            holder.listMoreLayout = (LinearLayout)(view.findViewById(R.id.list_more_bar));

            // Set the holder pointer as tag of item view
            view.setTag(holder);
        }

        // If not the first time to call, get the holder pointer from tag
        else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }

        // Set item data
        holder.mainText.setText(getMainText(position));
        // Both texts come from the subclass hooks for this position.
        holder.subText.setText(getSubText(position));
        
        // load cover byte
        LoadArtistAlbumCover.loadListMusicCover(context,
        		(SyncMediaItem) detailItemList.get(position), holder.icon, getDefaultIconType());

        // Declared final so the click listener below can capture the item for this row.
        final SyncMediaItem curItem = (SyncMediaItem) detailItemList.get(position);
        SyncMediaItem nowplayingItem = NowplayingMediaManager.getInstance().getNowplayingItem();
        // The indicator shows only when a now-playing item exists, its type allows highlighting,
        // and isEqual matches this row. Otherwise it is set INVISIBLE, which keeps its space and
        // also clears the mark left on a recycled row.
        if (nowplayingItem != null && nowplayingItem.isItemTypeCanHighlight() && curItem.isEqual(nowplayingItem)) {
            Log.i(TAG, "<getView> 1");
            holder.nowplayingIndicator.setVisibility(View.VISIBLE);
        }
        else {
            holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
        }

        // Set listeners
        final View parentView = view;
        // The listener is replaced on each bind, so a recycled row's button always refers to the
        // item it now shows.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	// Both menus get the item's index from ChunkCal.getItemIndex over the full list,
            	// but only a new ArrayList copy of the first getCount() items. With 10 songs and a
            	// limit of 3, the menu gets songs 0 to 2. On a tablet the popup is placed at the
            	// clicked view's screen coordinates.
            	if (ApplicationManager.getInstance().isTablet()) {
                	int[] location = new int[2];
                	v.getLocationOnScreen(location);
                	// popup window for tablet, shown at the clicked view
                	PadMusicPopupMenu musicPopupMenu = new PadMusicPopupMenu(
                			context,
                			ChunkCal.getItemIndex(
                					curItem, 
                					detailItemList),
                			curItem, // ActiveItem
                			new ArrayList<>(detailItemList.subList(0, getCount())),
                			getPlaylistId()
                	);
                	musicPopupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
                } else {
                	// On a phone the popup uses the row view as its parent and is shown with
                	// bottom gravity.
                	MusicPopupMenu popupMenu = new MusicPopupMenu(
                			context,
                			ChunkCal.getItemIndex(curItem, detailItemList),
                			curItem,
                			new ArrayList<>(detailItemList.subList(0, getCount())), 
                			getPlaylistId()
                	);
                	popupMenu.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        return view;
    }
    
    /**
     * Subclasses return the title for this row; the base version returns an empty string.
     */
    protected String getMainText(int position){
    	Log.w(TAG, "<getMainText> subclass should override this method");
    	return "";
    }
    
    protected String getSubText(int position){
    	Log.w(TAG, "<getSubText> subclass should override this method");
    	return null;
    }
    
    /**
     * The value is passed to LoadArtistAlbumCover as the default icon type for every row.
     */
    protected int getDefaultIconType(){
    	Log.w(TAG, "<getDefaultIconType> subclass should override this method");
    	return 0;
    }
    
    /**
     * The playlist id is passed to both popup menus; the base version returns null.
     */
    protected String getPlaylistId(){
    	Log.w(TAG, "<getPlaylistId> subclass should override this method");
    	return null;
    }
}
