/*
 * Turns artist entries into rows that show the name, the album and song counts with singular or
 * plural units, and an artist image. getCount limits search previews to three rows unless isResult
 * is set, as in the other adapters. The image comes from a URI in aritstUriMap through Picasso
 * when one exists for the artist name; otherwise it is loaded from the first song record under the
 * entry's mAlbums.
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
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbClassifyFileInfo;
import com.oppo.swpcontrol.view.music.usb.UsbDevice;
import com.oppo.swpcontrol.view.music.usb.UsbMediaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsbArtistAdapter extends BaseAdapter{
	private final static String TAG = "UsbAtristAdapter";
	private Context context = null;
	private LayoutInflater inflater = null;
	private boolean isFromSearch = false;
	private boolean isResult = false;
	private List<UsbArtistListFragment.ArtistItem> martistlist = null;
	private UsbDevice usbDevice = null;
	/**
	 * Switches the count line between visible and gone; the first constructor leaves it true.
	 */
	private boolean needShowInfoText = true;
	/**
	 * Maps an artist name to an image URI; a match sends getView down the Picasso path.
	 */
	private Map<String, String> aritstUriMap= new HashMap<String,String>();
	public UsbArtistAdapter(Context context,List<UsbArtistListFragment.ArtistItem>martistlist,UsbDevice usbDevice,boolean isFromSearch,boolean isResult) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.isFromSearch =isFromSearch;
		this.isResult = isResult;
		this.martistlist= martistlist;
		this.usbDevice = usbDevice;
	}
	/**
	 * Same as the first constructor, but also sets whether the count line is shown.
	 */
	public UsbArtistAdapter(Context context,List<UsbArtistListFragment.ArtistItem>martistlist,UsbDevice usbDevice,boolean isFromSearch,boolean isResult,boolean needShowInfoText) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.isFromSearch =isFromSearch;
		this.isResult = isResult;
		this.martistlist= martistlist;
		this.usbDevice = usbDevice;
		this.needShowInfoText =  needShowInfoText;
	}
	
	@Override
	public int getCount() {
		if(!isFromSearch){
			if(martistlist!=null&&martistlist.size()>0){
				return martistlist.size();
			}else{
				return 0;
			}
			
		}else{
			
			if(martistlist!=null){
				if(!isResult){
					if(martistlist.size()<=3){
					
						return martistlist.size();
					}else{
					
						return 3;
					}
				}else{
				
					return martistlist.size();
				}
			}else{
				return 0;
			}
		}
		
	}

	@Override
	public Object getItem(int position) {
		return martistlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The night-mode default image is picked on every call and is used as the holder's first
		// image and as Picasso's placeholder and error image.
		int id;
		if(ApplicationManager.getInstance().isNightMode()){
			id = R.drawable.local_artist_default_black;
		}else{
			id = R.drawable.local_artist_default;
		}
		ViewHolder viewHolder = null;
		// Both branches set the name and the default icon, so a recycled row never shows the
		// previous artist's name or image.
		if (convertView == null || convertView.getTag() == null) {
			Log.d(TAG, "the getview convertview  " + position);
			Log.d(TAG, "the getview convertview:  " + convertView + " convertView.gettag: " + ((convertView == null) ? convertView : convertView.getTag()));

			viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView =  inflater.inflate(R.layout.list_artist_or_album_item, null);
			}
			 viewHolder.ItemName = (TextView) convertView.findViewById(R.id.ItemName);
		     viewHolder.ItemInfo = (TextView) convertView.findViewById(R.id.ItemInfo);
		     viewHolder.ItemEnter = (ImageView) convertView.findViewById(R.id.ItemEnter);

		     viewHolder.ItemTypeIcon = (ImageView) convertView.findViewById(R.id.ItemTypeIcon);
		     viewHolder.ItemEnter.setVisibility(View.VISIBLE);
		     viewHolder.ItemName.setText(martistlist.get(position).name);
		     viewHolder.ItemTypeIcon.setImageDrawable(context.getResources().getDrawable(id));
		    
			convertView.setTag(viewHolder);

		} else {
			Log.d(TAG, "the getview convertview is not null " + position);
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.ItemEnter.setVisibility(View.VISIBLE);
			viewHolder.ItemName.setText(martistlist.get(position).name);
		    viewHolder.ItemTypeIcon.setImageDrawable(context.getResources().getDrawable(id));
		}
		// The count is 1 or more before the plural unit is used: 1 album gives "1" with the
		// singular unit, 2 gives the plural, and 0 also takes the singular. The song part is
		// appended straight after the album part.
		String ItemInfoStr =(martistlist.get(position).albums>1) ? martistlist.get(position).albums+context.getResources().getString(R.string.usb_album_units) : martistlist.get(position).albums+context.getResources().getString(R.string.usb_album_unit);
		ItemInfoStr += (martistlist.get(position).songs>1) ? martistlist.get(position).songs+context.getResources().getString(R.string.usb_song_units) : martistlist.get(position).songs+context.getResources().getString(R.string.usb_song_unit);					
		viewHolder.ItemInfo.setText(ItemInfoStr);
		if(needShowInfoText){
			viewHolder.ItemInfo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ItemInfo.setVisibility(View.GONE);
		}
		
		String artist = martistlist.get(position).name;
		
		// Picasso resizes the image to artist_detail_image_size in both dimensions, fits it with
		// centerInside, and tags the request with the context so requests can be paused or
		// cancelled together.
		if(aritstUriMap.get(artist)!=null){
			Picasso.with(context)
			.load(aritstUriMap.get(artist))
			.placeholder(id)
	        .error(id)
	        .resizeDimen(R.dimen.artist_detail_image_size,
					R.dimen.artist_detail_image_size)
            .centerInside()
			.tag(context)
		    .into(viewHolder.ItemTypeIcon);
		}else{
			// An empty song list or missing database info throws here; the exception is printed
			// and the default icon stays.
			try{
				UsbClassifyFileInfo usbItem = martistlist.get(position).mAlbums.msongs.get(0);
				UsbMediaItem item = new UsbMediaItem(usbItem.dir, usbItem.name, usbDevice, usbItem.artist, usbItem.album);
				item.speaker_handler = usbDevice.getUsbDBInfo().speaker_handler;
				LoadArtistAlbumCover.loadListMusicCover(context, item, viewHolder.ItemTypeIcon,6);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}

		return convertView;
	}


	
	/**
	 * Holds a row's child views so they are looked up only when a row is set up.
	 */
	class ViewHolder {
        TextView     ItemName;
        /**
         * shows the artist's album and song counts
         */
        public TextView ItemInfo;

        ImageView    ItemTypeIcon;

        ImageView   ItemEnter;

		
	}
}
