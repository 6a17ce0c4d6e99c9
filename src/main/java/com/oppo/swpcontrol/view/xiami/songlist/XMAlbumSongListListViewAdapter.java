/*
 * Adapter that turns a list of songs into rows, in one of two layouts chosen once by whether an
 * album was given to the constructor. With an album, each row uses the album-item layout and also
 * shows the song's album name and cover; without one, it uses a song layout whose name may wrap to
 * two lines. Every row dims unplayable songs, marks the song equal to the now-playing item, and
 * opens a phone or tablet popup menu when a playable row's more area is tapped. The popup gets the
 * list read through getList at tap time, so setList also changes what later taps pass on.
 */
package com.oppo.swpcontrol.view.xiami.songlist;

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
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.List;

/**
 * The customized adapter is used to show a list of songs.
 *
 */
public class XMAlbumSongListListViewAdapter extends PlayListTemplateListViewAdapter {
    List<?> mList = null;
    /**
     * Set only by the three-argument constructor and never changed, so every row of one adapter
     * uses the same layout and a recycled view always carries a matching ViewHolder.
     */
    XMAlbum mobj = null;
    Context mContext = null;

    public XMAlbumSongListListViewAdapter(Context context, List<?> list) {
        super(context, list);
        mContext = context;
        mList = list;
    }

    public XMAlbumSongListListViewAdapter(Context context, List<?> list, XMAlbum obj) {
        super(context, list);
        mContext = context;
        mList = list;
        mobj = obj;
    }
	/**
	 * Returns the list shown by this adapter.
	 *
	 * @return List<?> the items of the adapter
	 */
    @Override
    public List<?> getList() {
        return mList;
    }

	/**
	 * Replaces the list shown by this adapter.
	 *
	 * @param list the new items of the adapter
	 */
    @Override
    public void setList(List<?> list) {
        mList = list;
    }

	/**
	 * This method is used to get the item that is playing now.
	 *
	 * @return SyncMediaItem the now playing item
	 */
    private SyncMediaItem getNowplayingItem(){
        return NowplayingMediaManager.getInstance().getNowplayingItem();
    }
	/**
	 * This method is used to get the number of items within the list
	 *
	 * @return int number of items within the list
	 */
    @Override
    public int getCount() {
        // A null list counts as empty, though getItem and getView still need a non-null list.
        return mList != null ? mList.size() : 0;
    }

	/**
	 * This method is used to android system call.
	 *
	 * @return Object the item at the position
	 */
    @Override
    public Object getItem(int position) {
        // No bounds check: a position outside the list throws IndexOutOfBoundsException.
        return mList.get(position);
    }

	/**
	 * This method is used to android system call.
	 *
	 * @return long always 0
	 */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView nameText = null;
        TextView infoText = null;
        ImageView moreButton = null;
        ImageView nowplayingIndicator = null;
        RelativeLayout relativeLayout = null;
        LinearLayout listMoreLayout = null;
        ImageView iconImage = null;
    }

	/**
	 * Builds the row for a song; album rows also show album name and cover.
	 *
	 * @param position position in the list
	 * @param convertView view to reuse, or null
	 * @param parent the parent view group
	 *
	 * @return View the row view
	 */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on each call but replaced by the view's tag when a recycled view
        // is passed in.
        ViewHolder viewHolder = new ViewHolder();
        if(mobj != null){
             if (convertView == null) {
                 convertView = LayoutInflater.from(mContext).inflate(R.layout.general_music_listview_item_white, null);

                viewHolder.nameText = (TextView) convertView.findViewById(R.id.localMusicNameText);
                viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.moreButton);
                viewHolder.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.localMusicMoreLayout);
                // infoText and iconImage are bound only in the album layout; in the other layout
                // they stay null, hence the null checks further down.
                viewHolder.infoText = (TextView) convertView.findViewById(R.id.localMusicInfoText);
                viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.localIconImage);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (mList.get(position) instanceof XMSong) {
                XMSong song = (XMSong) mList.get(position);
            viewHolder.infoText.setText(song.getAlbum_name());
            	LoadArtistAlbumCover.loadListMusicCover(mContext, song, viewHolder.iconImage, 0);
            }
        }else
        {
	        if (convertView == null) {
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.songlist_music_listview_album_song, null);
	
	            viewHolder.nameText = (TextView) convertView.findViewById(R.id.localMusicNameText);
	            viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.moreButton);
	            viewHolder.nowplayingIndicator = (ImageView) convertView.findViewById(R.id.nowplayingIndicator);
	            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.localMusicMoreLayout);
	
	            convertView.setTag(viewHolder);
	
	            // The row height is switched to wrap content so a two-line name is not clipped.
	            RelativeLayout itemView = (RelativeLayout)convertView.findViewById( R.id.musicitem  );
	               ViewGroup.LayoutParams lp = itemView.getLayoutParams();
	               lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setLayoutParams(lp);
	
	               viewHolder.nameText.setMaxLines(2);
	               viewHolder.nameText.setSingleLine(false);
	           } else {
	               viewHolder = (ViewHolder) convertView.getTag();
	           }
        }

        if (mList.get(position) instanceof XMSong) {
            XMSong song = (XMSong) mList.get(position);
            viewHolder.nameText.setText(song.getName());

            // Night mode picks a different colour resource for the name text.
            if (ApplicationManager.getInstance().isNightMode()) {
                viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
            } else {
                viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.text_normal));
            }
            
            // Unplayable songs are drawn at 30 % opacity; the else branch restores full opacity
            // because a recycled row may still carry the dimming of an earlier song.
            if (!song.isCanPlay()) {
                viewHolder.nameText.setAlpha(.3f);
                viewHolder.moreButton.setAlpha(.3f);
                if (viewHolder.infoText != null) {
                    viewHolder.infoText.setAlpha(.3f);
                }
            }else{
                viewHolder.nameText.setAlpha(1.0f);
                viewHolder.moreButton.setAlpha(1.0f);
                if (viewHolder.infoText != null) {
                    viewHolder.infoText.setAlpha(1.0f);
                }
            }
        }
       // Every element must be an XMSong at this point; any other type throws ClassCastException
       // here.
       final  XMSong item = (XMSong) mList.get(position);
       SyncMediaItem nowplayingItem = getNowplayingItem();
       // The indicator shows only when the now-playing item allows highlighting and equals this
       // song; otherwise it is INVISIBLE, so it is hidden but keeps its space.
       if(nowplayingItem != null && nowplayingItem.isItemTypeCanHighlight() == true && item.isEqual(nowplayingItem))
           viewHolder.nowplayingIndicator.setVisibility(View.VISIBLE);
       else
           viewHolder.nowplayingIndicator.setVisibility(View.INVISIBLE);

        if (item.isCanPlay()) {
            // Captured for the phone popup, which uses the row only to reach its window and then
            // places itself at the screen bottom.
            final View parentView = convertView;
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	
                	// Tablets anchor the popup at the tapped view's screen position; phones show
                	// it along the bottom of the screen.
                	if( ApplicationManager.getInstance().isTablet() )
                	{
                		int [] location = new int[2];
                		v.getLocationOnScreen(location);
                		// The popup receives the item's index as computed by ChunkCal, the item,
                		// the current list, and a label built from a fixed prefix plus the current
                		// time in milliseconds.
                		new PadMusicPopupMenu(mContext, ChunkCal.getItemIndex(item, getList()), item, getList(), "xiami/" + System.currentTimeMillis()).showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
                	}else{
                	    new MusicPopupMenu(mContext, ChunkCal.getItemIndex(item, getList()), item, getList(), "xiami/" + System.currentTimeMillis()).showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                		
                	}
                }
            });
        } else {
            // A listener is still installed for unplayable songs so a recycled row cannot keep the
            // popup listener of an earlier playable song; this one only logs.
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
