/*
 * Shows a three-row Xiami search block with the base block's layout and display rules, but builds
 * its own click handler for type 2 rows. getView repeats the base fill of the title, subtitle,
 * action icon and cover. For searchType 2, the action icon opens a music popup menu for the XMSong
 * at the same position in dataList. itemList supplies what is drawn and dataList supplies the
 * songs the menu acts on, so the two must be in the same order.
 */
package com.oppo.swpcontrol.view.globalsearch.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.List;

public class GlobalSearchXiamiBlockAdapter extends GlobalSearchBlockAdapter {

    /**
     * constructor
     * @param context
     * @param itemList
     * @param dataList
     * @param searchType
     */
    public GlobalSearchXiamiBlockAdapter(Context context, List<GeneralListItem> itemList, List dataList, int searchType) {
        // When searchType is 2, dataList must hold XMSong objects at every position shown, because
        // the click handler casts them.
        super(context, itemList, dataList, searchType);
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    View view;
	    ItemViewHolder holder;
	    
		// Rows keep their holder in the tag, so a recycled row skips the findViewById calls.
		if(convertView == null) {
			//create holder and view item
			holder = new ItemViewHolder();
			view = inflater.inflate(R.layout.general_fragment_list_item, null);
			holder.logo = (ImageView)view.findViewById(R.id.template_item_icon);
			holder.title = (TextView)view.findViewById(R.id.template_item_title);
			holder.subTitle = (TextView)view.findViewById(R.id.template_item_subtitle);
			holder.select = (ImageView)view.findViewById(R.id.template_item_action_img);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ItemViewHolder) view.getTag();
		}
		
		//set main text
		if (itemList.get(position).getTitlelines() > 0) {
			// Same title rules as the base class: the item's line count wins, and otherwise a
			// title with no subtitle wraps to two lines.
			holder.title.setSingleLine(false);
			holder.title.setMaxLines(itemList.get(position).getTitlelines());
		} else {
            if ((itemList.get(position).getSubTitle() == null) || itemList.get(position).getSubTitle().isEmpty()) {
                holder.title.setSingleLine(false);
                holder.title.setMaxLines(2);
            }
		}
		
		holder.title.setText(itemList.get(position).getTitle());

		//search type 3 shows no sub text
		if ((itemList.get(position).getSubTitle() != null) && (3 != searchType)) {
            // searchType 3 hides the subtitle even when one is set.
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(itemList.get(position).getSubTitle());
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }
		
		//set select image icon
		holder.select.setImageResource(itemList.get(position).getIcon());
		
		//set column image
		if (itemList.get(position).getlogLocal() > 0) {
		    // A local resource id above zero wins over the online logo.
		    holder.logo.setImageResource(itemList.get(position).getlogLocal());
		}else if ((itemList.get(position).getlogOnline() != null) && (itemList.get(position).getlogOnline().length() > 0)){
			// Apart from the click handler on type 2, only the cover-loader type differs per
			// searchType; types outside 0 to 3 load no cover.
			switch (searchType) {
				case 0:
					LoadArtistAlbumCover.loadListMusicCoverByUri(context, itemList.get(position).getlogOnline(), holder.logo, 6);
					break;
				case 1:
					LoadArtistAlbumCover.loadListMusicCoverByUri(context, itemList.get(position).getlogOnline(), holder.logo, 3);
					break;
				case 2:
					LoadArtistAlbumCover.loadListMusicCoverByUri(context, itemList.get(position).getlogOnline(), holder.logo, 0);
					// The handler is set only on this branch, which means type 2 rows with an
					// online logo and no local one. It reads the song from dataList when the icon
					// is tapped, not when the row is bound.
					holder.select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	// Tablets open the pad menu at the tapped icon's screen position;
                        	// phones open the phone menu at the bottom of the window.
                        	if(ApplicationManager.getInstance().isTablet()) {
                            
    							int[] location = new int[2];
    							v.getLocationOnScreen(location);
    							
    							// The playlist id is "xiami/" plus the current time in
    							// milliseconds, so menus opened in different milliseconds get
    							// different ids.
    							new PadMusicPopupMenu(
    									context, 
    									ChunkCal.getItemIndex((XMSong) dataList.get(position), dataList), (XMSong) dataList.get(position), dataList, "xiami/" + System.currentTimeMillis()).showAtLocation(
    											v, Gravity.NO_GRAVITY, location[0], location[1]);
                            }else {
        						new MusicPopupMenu(
        								context, 
        								ChunkCal.getItemIndex((XMSong) dataList.get(position), dataList), (XMSong) dataList.get(position), dataList, "xiami/" + System.currentTimeMillis()).showAtLocation(
        										v, Gravity.BOTTOM, 0, 0);
        						}
                        }
                        
                    });
					break;
                case 3:
                    LoadArtistAlbumCover.loadListMusicCoverByUri(context, itemList.get(position).getlogOnline(), holder.logo, 3);
                    break;
                default:
                    break;
			}
		}
		
		return view;
	}
	
	/**
	 * item view holder
	 *
	 */
    public class ItemViewHolder {
        /**
         * The same four child views as the base holder, declared again in this class and used by
         * this class's getView.
         */
        public ImageView logo;
        public TextView title;
        public TextView subTitle;
        public ImageView select;
        
    }
}
