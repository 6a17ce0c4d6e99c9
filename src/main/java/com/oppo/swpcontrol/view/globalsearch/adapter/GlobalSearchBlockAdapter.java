/*
 * Backs a search-results block of at most three rows, each built from a GeneralListItem into the
 * general_fragment_list_item layout. getCount caps the list size, and getView reuses rows through
 * the ItemViewHolder kept in the view tag, then fills the title, subtitle, action icon and logo.
 * The searchType given at construction decides whether the subtitle shows and which cover-loading
 * type an online logo uses. For type 2 the action icon gets its listener from
 * getSelectOnClickListener, a hook that subclasses supply. dataList is stored for subclasses and
 * is not read in this class.
 */
package com.oppo.swpcontrol.view.globalsearch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;

import java.util.List;

public class GlobalSearchBlockAdapter extends BaseAdapter {
	private static final String TAG = "GlobalSearchBlockAdapter";
	
	//define max item count
	protected static final int ITEM_COUNT_LIMIT = 3;
	
	/* context, view inflator */
	protected Context context = null;
	protected LayoutInflater inflater = null;
	
	/* item element list */
	protected List<GeneralListItem> itemList = null;
	
    /* data list of items */
    protected List dataList = null;
    
	/* search type */
    protected int searchType = -1;
	
    /**
     * constructor
     * @param context
     * @param itemList
     * @param dataList
     * @param searchType
     */
    public GlobalSearchBlockAdapter(Context context, List<GeneralListItem> itemList, List dataList, int searchType) {
    	this.context = context;
    	this.inflater = LayoutInflater.from(context);
    	this.itemList = itemList;
    	this.dataList = dataList;
    	this.searchType = searchType;
    }
    
    @Override
	public int getCount() {
    	// A null list yields an empty block instead of an exception.
    	if (itemList == null) {
    	    return 0;
    	}
    	
		int size = itemList.size();
		// Example: 5 items give 3 rows, and 2 items give 2.
		if (size > ITEM_COUNT_LIMIT) {
			size = ITEM_COUNT_LIMIT;
		}
		
    	return size;
    }

	@Override
	public Object getItem(int position) {
		// Positions come from getCount, so they stay below 3 and within the list.
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ItemViewHolder holder;
		
		if(convertView == null) {
			//create holder and view item
			holder = new ItemViewHolder();
			// Rows are inflated without a parent; the holder stored in the tag lets later calls
			// skip the findViewById lookups.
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
			// A positive line count from the item wins. Otherwise a title with no subtitle may
			// wrap to two lines, and a title with a subtitle keeps whatever line settings the
			// recycled view already had.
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
		    // The subtitle shows only when it is non-null and searchType is not 3; an empty but
		    // non-null subtitle still makes the view visible.
		    holder.subTitle.setVisibility(View.VISIBLE);
    		holder.subTitle.setText(itemList.get(position).getSubTitle());
		} else {
		    holder.subTitle.setVisibility(View.GONE);
		}
		
		//set select image icon
		holder.select.setImageResource(itemList.get(position).getIcon());
		
		//set column image
		if (itemList.get(position).getlogLocal() > 0) {
		    // A local resource id above zero takes priority over an online logo URI; if neither is
		    // set, the logo view keeps what it already held.
		    holder.logo.setImageResource(itemList.get(position).getlogLocal());
		}else if ((itemList.get(position).getlogOnline() != null) && (itemList.get(position).getlogOnline().length() > 0)){
			// searchType picks the type argument passed to the cover loader. Only type 2 also
			// wires the action icon, and types outside 0 to 3 load no cover.
			switch (searchType) {
				case 0:
					LoadArtistAlbumCover.loadListMusicCoverByUri(context, itemList.get(position).getlogOnline(), holder.logo, 6);
					break;
				case 1:
					LoadArtistAlbumCover.loadListMusicCoverByUri(context, itemList.get(position).getlogOnline(), holder.logo, 3);
					break;
				case 2:
					LoadArtistAlbumCover.loadListMusicCoverByUri(context, itemList.get(position).getlogOnline(), holder.logo, 0);
					// The base hook returns null, so in this class the action icon gets no click
					// handler unless a subclass overrides getSelectOnClickListener.
					holder.select.setOnClickListener(getSelectOnClickListener(position));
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
	 * get select onclick listenser
	 * @param position
	 * @return OnClickListener
	 */
	protected View.OnClickListener getSelectOnClickListener(final int position)
	{
	    // Hook for subclasses: it logs a warning and returns null.
	    Log.w(TAG, "<getSelectOnClickListener> subclass should override this function");
	    
	    return null;
	}
	
	/**
	 * item view holder
	 *
	 */
    public class ItemViewHolder {
    	/**
    	 * Caches a row's four child views so a recycled row can be refilled without lookups.
    	 */
    	public ImageView logo;
    	public TextView title;
    	public TextView subTitle;
    	public ImageView select;
    	
    }
	
}
