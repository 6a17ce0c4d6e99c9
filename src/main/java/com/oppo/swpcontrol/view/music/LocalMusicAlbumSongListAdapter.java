/*
 * Lists one album's songs, or a set of string keys, as recyclable rows, each with a title, an
 * optional extension tag, a now-playing marker and a "more" popup. Rows come from mList, which
 * holds LocalDlnaMediaItem objects or, from the map constructor, the map's keys. getView compares
 * each item with NowplayingMediaManager's current item so the marker follows playback whenever the
 * list is redrawn. The expand position and the playability check serve the ExpandInterface
 * contract.
 */
package com.oppo.swpcontrol.view.music;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for the rows of one album's songs. getView shows elements that are not LocalDlnaMediaItem as plain text.
 * Rows are recycled through ViewHolder tags.
 */
public class LocalMusicAlbumSongListAdapter extends BaseAdapter implements ExpandInterface{	
	private static final String TAG = "LocalMusicAlbumSongListAdapter";
	public Context mContext = null;
	/**
	 * Raw list: elements are LocalDlnaMediaItem or, after the map constructor or setKeySetList,
	 * the map's keys; getView and getPlaylistSongsCanplay branch on which.
	 */
	List mList = new ArrayList();
	ListView mListView = null;
	int mType = 0;
	public static boolean isBusy = false;
	/**
	 * -1 means no row is expanded; resetExpandPos restores it.
	 */
	private int expandPos = -1;

	public LocalMusicAlbumSongListAdapter(Context context,ListView listView, List<LocalDlnaMediaItem> list ,int type) {
		mContext = context; 
		setList(list);
		mListView = listView;
		mType = type; 
	}
	
	/**
	 * Rows become the map's keys, in the key set's iteration order; the song lists in the map are
	 * not kept.
	 */
	public LocalMusicAlbumSongListAdapter(Context context,ListView listView, Map<String, List<LocalDlnaMediaItem>> map, int type) {
		mContext = context; 
		setList(getListFromSet(map.keySet()));
		mListView = listView;
		mType = type; 
	}
	
	public static List getListFromSet(Set set){
		return new ArrayList(set);
	}
	public List getList(){
		return mList;
	}
	/**
	 * A null list is ignored and the current rows stay. Otherwise the rows are copied, so later
	 * edits to the caller's list don't change rows until setList runs again.
	 */
	public void setList(List list){
		if(list == null)
			return;
		mList = new ArrayList(list);
	}	
	public void setKeySetList(Map<String, List<LocalDlnaMediaItem>> map){
		if(map == null)
			return;
		setList(getListFromSet(map.keySet()));
	}
    public void resetExpandPos() {
        this.expandPos=-1;
    }
    /**
     * Can return null when nothing is playing; getView checks for that before comparing.
     */
    private SyncMediaItem getNowplayingItem(){
            return NowplayingMediaManager.getInstance().getNowplayingItem();
    }
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public void notifyDataSetChanged(){
        Log.d("LocalMusicAlbumSongListAdapter","the notifydatasetchanged called");
		super.notifyDataSetChanged();
	}
	public class ViewHolder{
		TextView nameText = null;
		TextView musicTag = null;
		ImageView moreButton = null;
		RelativeLayout moreLayout = null;
		ImageView nowplayingIndicator = null;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches below replace this holder: a fresh one for a new row, or the one stored in
		// the recycled view's tag.
		ViewHolder holder = new ViewHolder();
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.local_music_listview_album_song, null);
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.localMusicNameText);
			holder.musicTag = (TextView)convertView.findViewById(R.id.music_tag);
			holder.moreButton = (ImageView)convertView.findViewById(R.id.moreButton);
			holder.moreLayout = (RelativeLayout)convertView.findViewById(R.id.localMusicMoreLayout);
			holder.nowplayingIndicator = (ImageView)convertView.findViewById(R.id.nowplayingIndicator);
			convertView.setTag(holder);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//set text		
		Object element = mList.get(position);
		// Non-item rows, such as string keys, reset every recycled part, including the click
		// listener, so a reused row can't keep the previous song's tag, marker or popup.
		if(!(element instanceof LocalDlnaMediaItem)){
			holder.nameText.setText(String.valueOf(element));
			holder.musicTag.setVisibility(View.GONE);
			holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
			holder.moreLayout.setOnClickListener(null);
			return convertView;
		}
		final LocalDlnaMediaItem item = (LocalDlnaMediaItem)element;
		String tag;
		holder.nameText.setText(item.getName()); 
		holder.moreLayout.setClickable(true);
		// show the file extension as a tag when there is one
		tag =  item.getItemExtention();
		// Example: a song whose extension text is "flac" shows a "flac" tag; an empty extension
		// hides the tag with GONE, so it takes no space.
		if(tag.length() > 0){
		    holder.musicTag.setVisibility(View.VISIBLE);
	        holder.musicTag.setText(tag);
		}else {
		    holder.musicTag.setVisibility(View.GONE);
		}
		final View parentView = convertView;
		SyncMediaItem nowplayingMediaItem = getNowplayingItem();
		// The marker needs all three: a now-playing item, one whose type can be highlighted, and a
		// match with this row. INVISIBLE keeps the title from shifting when the marker toggles.
		if(nowplayingMediaItem!=null&&nowplayingMediaItem.isItemTypeCanHighlight()&&item.isEqual(nowplayingMediaItem)){
		       holder.nowplayingIndicator.setVisibility(View.VISIBLE);
        }else{
               holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
        }
		// A new listener is set on each bind, capturing this row's item, so recycled rows always
		// open the menu for the song they now show.
		holder.moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ApplicationManager.getInstance().isTablet())
                {
                    int[] location = new int[2];
                    // On tablets the popup is placed at the tapped view's on-screen coordinates;
                    // on phones it opens at the bottom, anchored to the row.
                    v.getLocationOnScreen(location);
                    // getList() is read at click time, so the index and list passed to the menu
                    // match the current rows, not those at bind time.
                    PadMusicPopupMenu popMenu = new PadMusicPopupMenu(mContext, ChunkCal.getItemIndex(item, getList()), item, getList(),LocalMusicAlbumListFragment.getPlaylistId());
                    popMenu.showAtLocation(v,Gravity.NO_GRAVITY,location[0],location[1]);
                }
                else
                {
                    MusicPopupMenu popMenu = new MusicPopupMenu(mContext, ChunkCal.getItemIndex(item, getList()), item, getList(),LocalMusicAlbumListFragment.getPlaylistId());
                    popMenu.showAtLocation(parentView, Gravity.BOTTOM,0,0);
                }
		        
			}
		});
		
		return convertView;
	}

	@Override
	public int getExpandPosition() {
		return this.expandPos;
		
	}

	@Override
	public int setExpandPosition(int expandPos) {
		this.expandPos = expandPos;
		// Always returns 0 whatever position is given.
		return 0;
	}
	@Override
    public boolean getPlaylistSongsCanplay(int itemPos) {
        // Only media items can report that they are unplayable; any other row counts as playable.
        if(this.mList.get(itemPos) instanceof LocalDlnaMediaItem){
            return ((LocalDlnaMediaItem)this.mList.get(itemPos)).isCanPlay();
        }else{
            return true;
        }
    }
	private ArrayList<View> itemlist=null;
	private ImageView lastMoreView=null;
	/**
	 * Swaps an unknown artist or album label, in either language, for the localized resource
	 * string, writes that string into list at position, and returns it with an "s" when it is the
	 * English form. Example: "未知专辑" with the English resource gives list entry "Unknown Album" and
	 * returns "Unknown Albums". Other names come back unchanged and list is untouched. originName
	 * must not be null.
	 */
	public String getCorrectUnknownString(List list, int position, String originName)
    {
        String temp = originName;
        if(originName.equals("未知歌手")||originName.equals("Unknown Artist"))//change the unknow artist
        {
            temp = mContext.getString(R.string.unknown_artist);
            list.set(position, temp);
            if (temp.equals("Unknown Artist"))
            {
                temp = temp + "s";
            }
        }
        else if (originName.equals("未知专辑")||originName.equals("Unknown Album")){
            temp = mContext.getString(R.string.unknown_album);
            list.set(position, temp);
            if (temp.equals("Unknown Album"))
            {
                temp = temp + "s";
            }
        }
        return temp;

    }
}
