/*
 * Binds a list of Ximalaya tracks to the rows of an album track list. getView picks one of two row
 * layouts depending on whether an XMLYAlbum was passed to the constructor. It recycles rows
 * through a ViewHolder stored as the row's tag. It then sets the title, fades tracks that cannot
 * be played, marks the track that matches the now-playing item, and connects the row's more-area
 * to a popup menu. mList is read by getView and getList and passed to the popup menus, so a list
 * set through setList changes what later rows and menus work on.
 */
package com.oppo.swpcontrol.view.ximalaya.tracklist;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.PlayListTemplateListViewAdapter;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYTrack;

import java.util.List;

public class XMLYAlbumSongListListViewAdapter extends PlayListTemplateListViewAdapter{

	Context mContext = null;
	List<?> mList = null;
	
	/**
	 * When non-null, rows use the white general item layout, which also has info text and an icon;
	 * when null, they use the album-song layout with a title that can wrap to two lines.
	 */
	XMLYAlbum mobj = null;
	
	@Override
	public List<?> getList()
	{
		return mList;
	}
	
	@Override
	public void setList(List<?> list)
	{
		mList = list;
	}
	
    /**
     * Leaves mobj null, so getView always takes the album-song layout branch.
     */
    public XMLYAlbumSongListListViewAdapter(Context context, List<?> list) {
        super(context, list);
        mContext = context;
		mList = list;
    }
    
    public XMLYAlbumSongListListViewAdapter(Context context, List<?> list, XMLYAlbum obj) {
        super(context, list);
        mContext = context;
		mList = list;
		mobj = obj;
    }
    
    private SyncMediaItem getNowplayingItem() {
		return NowplayingMediaManager.getInstance().getNowplayingItem();
	}

    @Override
    public int getCount() {
    	// With no list set, this returns 0 and the list view draws no rows.
    	if(mList != null)
    	return  mList.size();
    	
    	return 0;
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
    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups. infoText and
     * iconImage are looked up only in the mobj layout and stay null in the album-song layout.
     */
    class ViewHolder {
        public TextView nameText = null;
        public TextView infoText = null;
        public ImageView moreButton = null;
        public ImageView nowplayingIndicator = null;
        public RelativeLayout relativeLayout = null;
        LinearLayout listMoreLayout = null;
        ImageView iconImage = null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only when a new row is inflated; for a recycled row it is
        // replaced by the holder stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = null;
        
        if(mobj != null)
        {
        	 if (convertView == null) {
        		 inflater = LayoutInflater.from(mContext);
                 convertView = inflater.inflate(R.layout.general_music_listview_item_white, null);
                 
                 viewHolder.nameText = (TextView) convertView
                         .findViewById(R.id.localMusicNameText);
                 viewHolder.moreButton = (ImageView) convertView
                         .findViewById(R.id.moreButton);
                 viewHolder.nowplayingIndicator = (ImageView) convertView
                         .findViewById(R.id.nowplayingIndicator);
                 viewHolder.relativeLayout = (RelativeLayout) convertView
                         .findViewById(R.id.localMusicMoreLayout);
                 
                 viewHolder.infoText = (TextView) convertView.findViewById(R.id.localMusicInfoText);
                 viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.localIconImage);
                 
                 // The tag must be set here, because the recycle branch below reads the holder
                 // back from it.
                 convertView.setTag(viewHolder);
             } else {
                 viewHolder = (ViewHolder) convertView.getTag();
             }
        	
        	 if(mList.get(position) instanceof XMLYTrack)
     		{
        		final XMLYTrack item = (XMLYTrack)mList.get(position);
     		}
        		
        }
        else
        {
        	if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.songlist_music_listview_album_song, null);
                
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.localMusicNameText);
                viewHolder.moreButton = (ImageView) convertView
                        .findViewById(R.id.moreButton);
                viewHolder.nowplayingIndicator = (ImageView) convertView
                        .findViewById(R.id.nowplayingIndicator);
                viewHolder.relativeLayout = (RelativeLayout) convertView
                        .findViewById(R.id.localMusicMoreLayout);
                convertView.setTag(viewHolder);
                // let the item grow so the title can wrap onto two lines
                RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.musicitem);
                // Setting WRAP_CONTENT on the musicitem layout lets the row grow to fit the
                // two-line title instead of keeping the height the layout file gives it.
                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layout.setLayoutParams(lp);
                viewHolder.nameText.setMaxLines(2);
                viewHolder.nameText.setSingleLine(false);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
		
		if(mList.get(position) instanceof XMLYTrack)
		{
			final XMLYTrack item = (XMLYTrack) mList.get(position);
			viewHolder.nameText.setText(item.getTrackTitle());
			// The title colour is set on every bind, so a recycled row follows the current
			// night-mode setting.
			if (ApplicationManager.getInstance().isNightMode()) {
				viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
			} else {
				viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal));
			}
			
			// Rows are recycled, so both branches must set alpha. Without the reset to 1, a
			// playable track drawn in a row that once held an unplayable one would stay faded at
			// 0.3.
			if(!item.isCanPlay())
			{
				viewHolder.nameText.setAlpha((float)0.3);
				viewHolder.moreButton.setAlpha((float)0.3);
				// infoText is null in the album-song layout, so it is only faded when the row uses
				// the mobj layout.
				if(viewHolder.infoText != null)
					viewHolder.infoText.setAlpha((float)0.3);
			}
			else
			{
				viewHolder.nameText.setAlpha((float)1);
				viewHolder.moreButton.setAlpha((float)1);
				if(viewHolder.infoText != null)
					viewHolder.infoText.setAlpha((float)1);
			}
		}
		final View parentView = convertView;
		// This cast has no instanceof check, so every entry is expected to be an XMLYTrack; any
		// other type throws ClassCastException here.
		final XMLYTrack item = (XMLYTrack) mList.get(position);
		
		final SyncMediaItem mediaItem = getNowplayingItem();
		
        // The indicator shows only when there is a now-playing item, its type allows highlighting
        // and it equals this track. INVISIBLE keeps the indicator's space, so titles stay in the
        // same place in every row.
        if (mediaItem != null && mediaItem.isItemTypeCanHighlight() && item.isEqual(mediaItem)) {
            viewHolder.nowplayingIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nowplayingIndicator
                    .setVisibility(View.INVISIBLE);
        }
        // A listener is set on every bind, so a recycled row never keeps the menu of the track it
        // showed before.
        if(item.isCanPlay())
        {
        	viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On tablets the menu is placed at the tapped view's screen coordinates. On
                    // phones it is shown with bottom gravity against the row view.
                    if(ApplicationManager.getInstance().isTablet()){
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // The item's index is computed through ChunkCal at click time, so it
                        // reflects the list as it is then. The last argument is "xmly/" followed
                        // by the click time in milliseconds.
                        PadMusicPopupMenu popupMenu = new PadMusicPopupMenu(mContext, ChunkCal.getItemIndex(item,getList()), 
                                item, getList(),"xmly/"+System.currentTimeMillis());
                        popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
                    }else{
                        MusicPopupMenu popupMenu = new MusicPopupMenu(mContext, ChunkCal.getItemIndex(item,getList()), 
                                item, getList(),"xmly/"+System.currentTimeMillis());
                        popupMenu.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    }
                }
            });
        }
        else
        {
        	// Unplayable rows get a listener that only logs. This replaces any menu listener left
        	// over from recycling, so no popup opens.
        	viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("test", "can play not popup ");
                }
            });
        }
        return convertView;
    }

}
