/*
 * Binds favorite entries to list rows, choosing the row icons, a source subtitle and a now-playing
 * marker from each entry's item type and sub type. Rows in "radio" mode also get a more button,
 * whose listener opens a radio popup menu in a tablet or a phone variant. The mode string given to
 * the constructor drives every branch, so it must not be null. getView reads the now-playing state
 * from NowplayingFileInfo while binding, so the marker only changes when rows are rebound.
 */
package com.oppo.swpcontrol.view.favorite;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.generaltemplate.baseclass.SwpFavoriteDataClass;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicRadioPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicRadioPopupMenu;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteMusicListViewAdapter extends BaseAdapter {
	public final static String TAG="MyFavoriteMusicListViewAdapter";

	protected LayoutInflater mInflater;
    
    /**
     * A single holder field reused by every getView call. It points at the holder of the row
     * currently being bound.
     */
    protected  ItemViewHolder holder=null;
        
    public Context mContext=null;
    
    String mType=null;
    
    /**
     * The constructor replaces this default with the caller's own list object. setList later swaps
     * in a new list, so edits to the caller's list only show up until setList is first called.
     */
    protected List<SwpFavoriteDataClass> itemlist=new ArrayList<SwpFavoriteDataClass>();

	/**
	 * Both branches create a new list, so the old list object is never changed, and a null glist
	 * throws. The list view picks up the change only after notifyDataSetChanged.
	 */
	public void setList(List<SwpFavoriteDataClass>  glist) {
		Log.d(TAG, "the glist is "+glist);
		if(itemlist==null){
			itemlist=new ArrayList<SwpFavoriteDataClass>();
		}
		else
			itemlist=new ArrayList<SwpFavoriteDataClass>();
		
		for(int i=0;i<glist.size();i++){
			Log.d(TAG, "add the "+glist.get(i).getTitle());
			itemlist.add(glist.get(i));
		}
		Log.d(TAG, "the itemlist is "+itemlist);
	}
  
	public MyFavoriteMusicListViewAdapter(Context context,String type,List<SwpFavoriteDataClass> glist) 
    {     
		mInflater = LayoutInflater.from(context);
		this.itemlist = glist;
		mContext=context;
		mType=type;
    }

	public int getCount() {
		Log.d(TAG, " itemlist.size() "+itemlist.size());
		return itemlist.size();
	}

	/**
	 * Rows expose no item object or stable ID, so position is the only handle to an entry.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

    /**
     * Only "radio" uses music_list_more; every other mode, including unknown ones, gets
     * list_enter.
     */
    protected int getDefaultCover(){
        if(mType.equals("playlist")){
            return R.drawable.list_enter;
        }else if(mType.equals("album")){
            return R.drawable.list_enter;
        }else if(mType.equals("artist")){
            return R.drawable.list_enter;
        }
        else if(mType.equals("radio")){
            return R.drawable.music_list_more;
        }
        
        return R.drawable.list_enter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	Log.d(TAG, "GeneralListViewAdapter getView");
        // Inflates and caches the child views once per new row. A recycled row gets its cached
        // views back from its tag.
        if (convertView == null) {
            holder=new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.general_fragment_list_item, null);
            holder.logo=(ImageView) convertView.findViewById(R.id.template_item_icon);
            holder.select=(ImageView) convertView.findViewById(R.id.template_item_action_img);
            holder.title=(TextView)convertView.findViewById(R.id.template_item_title);
            holder.subTitle=(TextView)convertView.findViewById(R.id.template_item_subtitle);

            convertView.setTag(holder);
        }
        else {
            holder = (ItemViewHolder)convertView.getTag();
        }
        
        holder.title.setText(itemlist.get(position).getTitle());

        holder.select.setImageResource(getDefaultCover()); 

        // Visibility is reset first on every radio bind, because a recycled row may still carry
        // the state set for another entry.
        if (mType.equals("radio")) {
            holder.select.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.template_item_btn).setVisibility(View.GONE);
            // Type "13" with sub type "6" or "7", and type "19", show only the enter arrow. Any
            // other radio entry hides the arrow and shows the more button instead; for example,
            // type "13" with sub type "5" gets the more button.
            if (itemlist.get(position).getItemType().equals("13") && 
                (itemlist.get(position).getSubType().equals("6")||
                (itemlist.get(position).getSubType().equals("7")))) {
                holder.select.setImageResource(R.drawable.list_enter); 
            } else if (itemlist.get(position).getItemType().equals("19")) {
                    holder.select.setImageResource(R.drawable.list_enter);
                } else {
                    ImageView favorite_more_button = (ImageView)convertView.findViewById(R.id.template_item_btn);
                    holder.select.setVisibility(View.GONE);
                    favorite_more_button.setImageResource(getDefaultCover());
                    favorite_more_button.setVisibility(View.VISIBLE);
                    ItemSelectIconOnClickListener itemSelectIconOnClickListener;
                    // A new listener is attached on every bind, so the button refers to the entry
                    // at this position and not to one bound earlier to the recycled row.
                    favorite_more_button.setOnClickListener(
                    itemSelectIconOnClickListener = new ItemSelectIconOnClickListener(mContext, convertView, position,itemlist.get(position)));
                }
        }

        
        // The subtitle is chosen by item type: "11" uses favoriteSourceXM, "5" uses
        // favoriteSourceTidal, "13" and "14" use favoriteSourceXMLY, and "19" uses device_radiko.
        // Any other type hides the subtitle so a recycled row does not keep an old one.
        if(itemlist.get(position).getItemType().equals("11"))
        {
        	holder.subTitle.setText(R.string.favoriteSourceXM);
        	holder.subTitle.setVisibility(View.VISIBLE);
        }
        else if(itemlist.get(position).getItemType().equals("5")){
        	holder.subTitle.setText(R.string.favoriteSourceTidal);
        	holder.subTitle.setVisibility(View.VISIBLE);
        }else if (itemlist.get(position).getItemType().equals("13") || itemlist.get(position).getItemType().equals("14")) {
        	holder.subTitle.setText(R.string.favoriteSourceXMLY);
        	holder.subTitle.setVisibility(View.VISIBLE);
        }
        else if (itemlist.get(position).getItemType().equals("19")) {
            holder.subTitle.setText(R.string.device_radiko);
            holder.subTitle.setVisibility(View.VISIBLE);
		}else{
        	holder.subTitle.setVisibility(View.GONE);
        }
        Log.d(TAG, "online Logo");

        if (mType.equals("radio")) {
            Log.d(TAG,"the itemlist.get(position).getSubType() is "+itemlist.get(position).getSubType());
            // Type "11" with sub type "1000" uses a bundled icon instead of loading a cover URL,
            // with the dark variant in night mode.
            if(itemlist.get(position).getItemType().equals("11")&&itemlist.get(position).getSubType().equals("1000")){
                int defaultResId = R.drawable.xiami_guess_radio_icon;
                if (ApplicationManager.getInstance().isNightMode()) {
                    defaultResId = R.drawable.xiami_guess_radio_icon_black;
                }
                Picasso.with(mContext).load(defaultResId).into(holder.logo);
            } else {
                // Radio rows pass 10 to the cover loader, where other modes pass 3.
                LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, itemlist.get(position).getCoverUrl(), holder.logo, 10);
            }

            ImageView nowplaying_indicator = (ImageView)convertView.findViewById(R.id.template_nowplaying_indicator);
            // While a radio stream is playing, the marker follows its radio type. Type "2" marks
            // rows with sub type "1000", and type "1" marks the row whose ID string equals the
            // playing radio ID turned into text. A null type, or any other case, hides the marker.
            if (NowplayingFileInfo.isRadioPlaying()) {
                String radioType = NowplayingFileInfo.getRadioType();
                Log.i(TAG, "<getView> (" + radioType + ", " + itemlist.get(position).getId_str()
                + ", " + NowplayingFileInfo.getRadioId() + ")");
                if (radioType == null) {
                    nowplaying_indicator.setVisibility(View.GONE);
                } else if(radioType.equals("2")&&itemlist.get(position).getSubType().equals("1000")){
                    nowplaying_indicator.setVisibility(View.VISIBLE);
                } else if(radioType.equals("1")
                        && itemlist.get(position).getId_str().equals(NowplayingFileInfo.getRadioId()+"")){
                    nowplaying_indicator.setVisibility(View.VISIBLE);
                } else {
                    nowplaying_indicator.setVisibility(View.GONE);
                }
            } else {
                // Otherwise the marker shows only when the now-playing item has type "14" and its
                // ID equals this row's ID string.
                SyncMediaItem curMediaItem = NowplayingFileInfo.getmItem();
                boolean isXmlyRadioPlaying = false;

                if (curMediaItem != null) {
                    if (curMediaItem.getItemType().equals("14")) {
                        isXmlyRadioPlaying = true;
                    } else {
                        isXmlyRadioPlaying = false;
                    }
                } else {
                    isXmlyRadioPlaying = false;
                }

                if (isXmlyRadioPlaying) {
                    try {
                        SwpFavoriteDataClass swpMediaItem = itemlist.get(position);
                        if (curMediaItem.getItemType().equals("14") && curMediaItem.getId().equals(swpMediaItem.getId_str())) {
                            nowplaying_indicator.setVisibility(View.VISIBLE);
                        } else{
                            nowplaying_indicator.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Any failure while comparing, such as a null ID, hides the marker instead
                        // of breaking the row.
                        e.printStackTrace();
                        nowplaying_indicator.setVisibility(View.GONE);
                    }
                } else {
                    Log.i(TAG, "<getView> xmly radio not playing");
                    nowplaying_indicator.setVisibility(View.GONE);
                }
            }
        }else{
            LoadArtistAlbumCover.loadListMusicCoverByUri(mContext, itemlist.get(position).getCoverUrl(), holder.logo, 3);
        }
        
        
        return convertView;
    }
    
    /**
     * Opens the radio popup menu for the entry given to the constructor when a radio row's more
     * button is tapped.
     */
    class ItemSelectIconOnClickListener implements View.OnClickListener {
        private static final int RADIO_TYPE_GUESS = 0;
        
        private View mParent;
        private int mItemPosition;
        private GeneralListItem mItemInfo = null;
        private Context mContext;
        SwpFavoriteDataClass swpFavoriteDataClass;
        
        public ItemSelectIconOnClickListener(Context context, View parent, int position, SwpFavoriteDataClass swpFavoriteDataClass) {
            this.swpFavoriteDataClass = swpFavoriteDataClass;
        }
        
        @Override
        public void onClick(View parent) {
        	Log.d(TAG, "the select is clicked");
            if(mType.equals("radio"))
            {
                // On tablets the popup is placed at the button's screen coordinates; on phones it
                // uses bottom gravity with no offset.
                if (ApplicationManager.getInstance().isTablet()) {
                    int[] location = new int[2];
                    parent.getLocationOnScreen(location);
                    PadMusicRadioPopupMenu musicAlarmPopupMenu = new PadMusicRadioPopupMenu(parent.getContext(), swpFavoriteDataClass, true);
                    musicAlarmPopupMenu.showAtLocation(parent, Gravity.BOTTOM, location[0], location[1]);
                } else {
                    MusicRadioPopupMenu musicAlarmPopupMenu = new MusicRadioPopupMenu(parent.getContext(), swpFavoriteDataClass, true);
                    musicAlarmPopupMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }
    
    /**
     * Caches the four child views of one row, stored as the row view's tag, so getView avoids
     * repeated findViewById calls.
     */
    public class ItemViewHolder{
        public ImageView logo,select;
        public TextView title,subTitle;
        
    }
}
