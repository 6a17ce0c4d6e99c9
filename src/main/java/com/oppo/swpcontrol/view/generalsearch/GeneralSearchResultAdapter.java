package com.oppo.swpcontrol.view.generalsearch;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.ximalaya.utils.XMLYAlbum;

import java.util.List;

/**
 * Feeds a list view with search results of one kind, chosen at construction, and caps how many
 * rows it shows. Each row's title, subtitle and action icon come from the GeneralListItem at that
 * position. The row image comes from the item's local resource id when one is set; otherwise
 * LoadArtistAlbumCover loads it according to the result type. For tracks the cover comes from the
 * SyncMediaItem at the same position in detailDataList, so the two lists must line up by index.
 */
public class GeneralSearchResultAdapter extends BaseAdapter {
	private final static String TAG = "GeneralSearchResultAdapter";
	
	/**
	 * Result-type codes passed to the constructor; getView picks the cover-loading call by this
	 * value.
	 */
	public static final int SEARCH_RESULT_TYPE_ALBUM = 0;
	public static final int SEARCH_RESULT_TYPE_TRACK = 1;
	public static final int SEARCH_RESULT_TYPE_ANNOUNCER = 2;
	public static final int SEARCH_RESULT_TYPE_RADIO = 3;
	public static final int SEARCH_RESULT_TYPE_ARTIST = 4;
	public static final int SEARCH_RESULT_TYPE_PLAYLIST = 5;
	
    private Context context = null;             // Context
    private LayoutInflater inflater = null;     // LayoutInflater object
    /**
     * A type that no case in getView matches loads no image for rows without a local logo.
     */
    private int searchResultType = -1;
    
    private List<GeneralListItem> itemList = null;
    /**
     * Parallel to itemList by position; it is read only for track results, where each entry is
     * cast to SyncMediaItem.
     */
    protected List detailDataList = null;
    /**
     * Row cap used by getCount; zero or a negative value turns the cap off.
     */
    private int itemCountLimite = 3;

    public GeneralSearchResultAdapter(Context context, int resultType, List<GeneralListItem> items, List detailItems, int limits) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.searchResultType = resultType;
        this.itemList = items;
        this.detailDataList = detailItems;
        this.itemCountLimite = limits;
    }


    /**
     * Swaps both lists together but does not call notifyDataSetChanged, so the caller must do that
     * for the list to redraw.
     */
    public void setData(List<GeneralListItem> itemList, List detailItems) {
    	this.itemList = itemList;
    	this.detailDataList = detailItems;
    }

    /**
     * Get the item count
     */
    @Override
	public int getCount() {
    	// For example, 7 items with a limit of 3 give 3, the same 7 with a limit of 0 give 7, and
    	// a null list gives 0.
    	int count = 0;
    	
    	if (itemList != null) {
    		count = itemList.size();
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
        // Expects a position below getCount; a null itemList throws here.
        return itemList.get(position);
    }

    /**
     * Get the specified item ID
     */
	public long getItemId(int position) {
        // The position is used as the id, so ids do not stay with an item across setData.
        return position;
    }

    /**
     * Get the list item View
     */
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A holder is built once for each inflated row; a recycled row reuses the holder stored in
		// its tag, which skips findViewById.
		View view = null;
        ItemViewHolder holder = null;

        // If it is the first time to call
        if (convertView == null) {
            // New item holder
        	holder = new ItemViewHolder();

            // Infalte view from layout xml file
            view = inflater.inflate(R.layout.general_fragment_list_item, null);
            holder.logo = (ImageView)view.findViewById(R.id.template_item_icon);
            holder.title = (TextView)view.findViewById(R.id.template_item_title);
            holder.subTitle = (TextView)view.findViewById(R.id.template_item_subtitle);
            holder.select = (ImageView) view.findViewById(R.id.template_item_action_img);
            
            // Set the holder pointer as tag of item view
            view.setTag(holder);
        }
        // If not the first time to call, get the holder pointer from tag
        else {
            view = convertView;
            holder = (ItemViewHolder)view.getTag();
        }
        
        // An explicit line count on the item wins. Without one, a null or empty subtitle lets the
        // title use two lines, and otherwise it is single-line. Each branch sets the mode, so a
        // recycled row does not keep the previous row's setting.
        if(itemList.get(position).getTitlelines() > 0){
			holder.title.setSingleLine(false);
			holder.title.setMaxLines(itemList.get(position).getTitlelines());
		}
		else if(itemList.get(position).getSubTitle() == null || itemList.get(position).getSubTitle().isEmpty()){
			holder.title.setSingleLine(false);
			holder.title.setMaxLines(2);
		}
		else {
			holder.title.setSingleLine(true);
		}
		Log.i(TAG, "<getView> (" + itemList.get(position).getTitle() + ", " + itemList.get(position).getSubTitle() + "," + searchResultType + ")");
        holder.title.setText(itemList.get(position).getTitle());
        // Only a null subtitle hides the view; an empty string still leaves it visible with no
        // text.
        if(itemList.get(position).getSubTitle() != null){
        	holder.subTitle.setVisibility(View.VISIBLE);
        	holder.subTitle.setText(itemList.get(position).getSubTitle());
        }
        else {
        	holder.subTitle.setVisibility(View.GONE);
        }
        holder.select.setImageResource(itemList.get(position).getIcon());
        // A positive local resource id takes priority over any online cover.
        if(itemList.get(position).getlogLocal() > 0){
        	holder.logo.setImageResource(itemList.get(position).getlogLocal());
        }
        else {
        	// load cover byte
            switch (searchResultType) {
            // Tracks load their cover from the SyncMediaItem at the same position in
            // detailDataList, not from the list item's online logo.
            case SEARCH_RESULT_TYPE_TRACK:
            	LoadArtistAlbumCover.loadListMusicCover(context,
                        (SyncMediaItem) detailDataList.get(position), holder.logo, 0);
                break;
            case SEARCH_RESULT_TYPE_RADIO:
                LoadArtistAlbumCover.loadListMusicCoverByUri(context,
                                            itemList.get(position).getlogOnline(), holder.logo, 10);
                break;

            case SEARCH_RESULT_TYPE_ALBUM:
                if(itemList.get(position).getObject() instanceof XMLYAlbum){
                    LoadArtistAlbumCover.loadListMusicCoverByUri(context,
                                                itemList.get(position).getlogOnline(), holder.logo, 10);
                }
                else {
                    LoadArtistAlbumCover.loadListMusicCoverByUri(context,
                                                itemList.get(position).getlogOnline(), holder.logo, 3);
                }
                break;

            case SEARCH_RESULT_TYPE_ARTIST:
                LoadArtistAlbumCover.loadListMusicCoverByUri(context,
                        itemList.get(position).getlogOnline(), holder.logo, 6);
                break;

            case SEARCH_RESULT_TYPE_ANNOUNCER:
                LoadArtistAlbumCover.loadListMusicCoverByUri(context,
                		itemList.get(position).getlogOnline(), holder.logo, 6);
                break;

            case SEARCH_RESULT_TYPE_PLAYLIST:
                LoadArtistAlbumCover.loadListMusicCoverByUri(context,
                		itemList.get(position).getlogOnline(), holder.logo, 8);
                break;

            //TODO: other type of search result

            default:  break;
            }
        }

        return view;
    }
	
	/**
	 * Holds the four child views of one row so rebinding can skip the lookups.
	 */
	public class ItemViewHolder {
		public ImageView logo;
		public TextView title;
		public TextView subTitle;
		public ImageView select;
	}
}
