/*
 * Lists USB albums with their artist and a cover, either as a full list or, when used in search,
 * as a preview. getCount chooses between the whole list and a three-row cap using the isFromSearch
 * and isResult flags. getView reuses rows through a ViewHolder kept in the view tag and first
 * shows a night or day default cover. It then loads the real cover with Picasso from albumUriMap,
 * keyed by album name, or failing that from the album's first song via LoadArtistAlbumCover.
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
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFileInfo;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.music.usb.UsbMediaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsbAlbumListAdapter extends BaseAdapter {
    private final static String TAG = "UsbAlbumListAdapter";

    /* context */
    private Context context = null;

    private LayoutInflater inflater = null;
    
    private boolean isFromSearch = false;
    /**
     * isResult matters only when isFromSearch is true, where it lifts the three-row cap.
     */
    private boolean isResult = false;
    
    /**
     * While true, getView skips loading covers from songs and leaves the default icon in place.
     */
    private boolean isBusy = false;
    
    private List<UsbAlbumListFragment.AlbumListItem> malbumlist = null;
    private UsbDevice usbDevice = null;
    /**
     * Cover URIs keyed by album name, so albums with the same name share one entry.
     */
    private Map<String, String> albumUriMap = new HashMap<String, String>();
    
    /**
     * constructor
     * @param context
     */
    public UsbAlbumListAdapter(Context context, List<UsbAlbumListFragment.AlbumListItem> list, UsbDevice mUsbDevice, boolean isFromSearch, boolean isResult) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.isFromSearch = isFromSearch;
        this.isResult = isResult;
        malbumlist = list;
        usbDevice = mUsbDevice;
    }

    @Override
    public int getCount() {
    	// Examples with 7 albums: a search preview gives 3, a search result gives 7 and a normal
    	// list gives 7; a null list gives 0 in every mode.
    	if(isFromSearch){
    		if(malbumlist != null){
    			if(!isResult){
    				if(malbumlist.size() > 3){
        				return 3;
        			}else{
        				return malbumlist.size();
        			}
    			}else{
    				return malbumlist.size();
    			}  
    		}else{
    			return 0;
    		}
    	}else{
    		if ((malbumlist != null) && (malbumlist.size() > 0)) {
        		return malbumlist.size();
        	} else {
        		return 0;
        	}
    	}
   
    }

    @Override
    public Object getItem(int position) {
        return malbumlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "the getview called");
        ViewHolder viewHolder;
        // Night mode picks the dark default cover; the same id also serves as Picasso's
        // placeholder and error image.
        int defaultIcon = ApplicationManager.getInstance().isNightMode() ? R.drawable.local_album_default_black : R.drawable.local_album_default;
        // A recycled row that has a holder gets its icon reset to the default first, so a cover
        // from an earlier album is not shown while the new one loads.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.ItemTypeIcon.setImageDrawable(context.getResources().getDrawable(defaultIcon));
            viewHolder.ItemEnter.setVisibility(View.VISIBLE);
            viewHolder.ItemName.setText(malbumlist.get(position).name);
        } else {
            viewHolder = new ViewHolder();
            // A non-null convertView without a tag is reused as it is, and only its child views
            // are looked up.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_artist_or_album_item, null);
            }
            viewHolder.ItemName = (TextView)convertView.findViewById(R.id.ItemName);
            viewHolder.ItemInfo = (TextView)convertView.findViewById(R.id.ItemInfo);
            viewHolder.ItemEnter = (ImageView)convertView.findViewById(R.id.ItemEnter);
            viewHolder.ItemTypeIcon = (ImageView)convertView.findViewById(R.id.ItemTypeIcon);
            viewHolder.ItemEnter.setVisibility(View.VISIBLE);
            viewHolder.ItemName.setText(malbumlist.get(position).name);
            convertView.setTag(viewHolder);
        }
        viewHolder.ItemInfo.setVisibility(View.VISIBLE);
        viewHolder.ItemInfo.setText(malbumlist.get(position).artist);
        String albumName = malbumlist.get(position).name;
        // A cached URI is loaded by Picasso, resized to the artist detail image size on both
        // sides, centred inside, and tagged with the context so the requests can be handled as a
        // group.
        if( albumUriMap.get(albumName) != null){
        	Picasso.with(context).load(albumUriMap.get(albumName)).placeholder(defaultIcon).error(defaultIcon).resizeDimen(R.dimen.artist_detail_image_size,R.dimen.artist_detail_image_size)
        	.centerInside().tag(context).into(viewHolder.ItemTypeIcon);
        } else {
            viewHolder.ItemTypeIcon.setImageResource(defaultIcon);
            if (!isBusy) {
                try {
                    // load the cover from the album's first song
                    UsbClassifyFileInfo songInfo = malbumlist.get(position).msongs.get(0);
                    UsbMediaItem item = new UsbMediaItem(songInfo.dir, songInfo.name, usbDevice, songInfo.artist, songInfo.album);
                    // The song item takes its speaker_handler from the device's USB database info
                    // before its cover is requested.
                    item.speaker_handler = usbDevice.getUsbDBInfo().speaker_handler;
                    LoadArtistAlbumCover.loadListMusicCover(context, item, viewHolder.ItemTypeIcon, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return convertView;
    }

    class ViewHolder{
        /**
         * Child views of one album row, kept in the row's tag for reuse.
         */
        TextView ItemName;
        public TextView ItemInfo;
        ImageView ItemEnter,ItemTypeIcon;
    }
}
