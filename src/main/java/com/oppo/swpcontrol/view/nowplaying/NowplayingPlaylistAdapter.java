/*
 * Feeds the now-playing playlist ListView from a list of SyncMediaItem, drawing each row either as
 * a plain row with a more button and now-playing marker or, in edit mode, as a row with a
 * checkbox. Checkbox state lives in isSelected, keyed by row position, and setList resets it
 * unless told not to. setList also rebuilds songListForFav, the same tracks converted to
 * NeteaseSong. The marker is placed by comparing each position with IndexCal.getNpIndex() when the
 * item held by NowplayingMediaManager allows highlighting.
 */
package com.oppo.swpcontrol.view.nowplaying;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.model.NeteaseSong;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NowplayingPlaylistAdapter extends BaseAdapter implements ExpandInterface {
    private static final String TAG = "NowplayingPlaylistAdapter";
    public Context mContext = null;
    /**
     * Raw List: getView and syncMediaItemListToSongList cast every entry to SyncMediaItem, while
     * getPlaylistSongsCanplay tolerates other types.
     */
    List mList = null;
    /**
     * -1 means no row is expanded; drawing any edit-mode row forces it back to -1.
     */
    private int expandPos = -1;
    private boolean isEditView = false;

    /**
     * Position-to-checked map; every position below the list size needs an entry before edit rows
     * are drawn or isAllSelected runs, because the Boolean is unboxed without a null check.
     */
    private HashMap<Integer, Boolean> isSelected;
    private ArrayList<View> itemlist;

    private SyncMediaItem getNowplayingItem() {
        return (NowplayingMediaManager.getInstance()).getNowplayingItem();
    }

    public NowplayingPlaylistAdapter(Context mContext, List list) {
        this.mContext = mContext;
        isSelected = new HashMap<Integer, Boolean>();
        setList(list);
    }

    public List getList() {
        return mList;

    }

    public void setList(List list) {
        setList(list, true);
    }

    /**
     * The list must be non-null, since resetIsSelected and the NeteaseSong conversion both call
     * size on it; passing false keeps the existing checks, which stay tied to positions rather
     * than tracks.
     */
    public void setList(List list, boolean toResetIsSelected) {
        mList = list;
        if (toResetIsSelected) {
            resetIsSelected();
        }
        syncMediaItemListToSongList();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Writes false for each current position but never removes keys, so after shrinking from 5
     * items to 3, keys 3 and 4 keep their old values.
     */
    public void resetIsSelected() {
        for (int i = 0; i < mList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public void selecteAll() {
        for (int i = 0; i < mList.size(); i++) {
            isSelected.put(i, true);
        }
    }

    /**
     * Returns true for an empty list, since the loop has nothing to check.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < mList.size(); i++) {
            if (!isSelected.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Edit and normal rows are different layouts, one view type each, so a recycled row is only
    // handed back to getView in its own mode.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isEditView ? 1 : 0;
    }

    /**
     * insert and remove change only mList; isSelected and songListForFav keep the layout from the
     * last setList, so a position may then point at a different track in each.
     */
    public void insert(Object usbdevice, int position) {
        mList.add(position, usbdevice);
    }

    public void remove(Object usbdevice) {
        mList.remove(usbdevice);
    }

    public boolean isEditView() {
        return isEditView;
    }

    /**
     * Only flips the flag; rows switch layout when the ListView next calls getView, which also
     * reads the new view type from getItemViewType.
     */
    public void setEditView(boolean isEditView) {
        Log.i(TAG, "nowplaying playlist setEditView: " + isEditView);
        this.isEditView = isEditView;
    }

    /**
     * 歌曲转化
     */
    ArrayList<NeteaseSong> songListForFav = new ArrayList<NeteaseSong>();

    /**
     * A new list replaces the old one rather than clearing it, so a reference taken earlier keeps
     * the previous contents; index i matches position i in mList.
     */
    public void syncMediaItemListToSongList() {
        songListForFav = new ArrayList<NeteaseSong>();
        for (int i = 0; i < mList.size(); i++) {
            songListForFav.add(SyncMediaItem.SyncMediaItemToSong((SyncMediaItem) mList.get(i)));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SyncMediaItem mediaItem = (SyncMediaItem) mList.get(position);
        View view;
        if (isEditView) {
            ViewHolder holder;
            // Get holder
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.nowplaying_listview_edit_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.playlistMusicName);
                holder.infoText = (TextView) view.findViewById(R.id.playlistMusicInfo);
                holder.musicTag = (TextView) view.findViewById(R.id.music_tag);
                holder.iconImage = (ImageView) view.findViewById(R.id.localIconImage);
                holder.itemCheckLayout = (LinearLayout) view.findViewById(R.id.itemCheckLayout);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Set on every call because a recycled row still shows the checkbox state of the
            // position it last displayed.
            holder.checkBox.setChecked(isSelected.get(position));
            Log.i(TAG, "checkBox position is: " + position + " " + String.valueOf(isSelected.get(position)));

            // Fill ListView with data.
            expandPos = -1;
            holder.nameText.setText(mediaItem.getName());
            holder.infoText.setText(mediaItem.getDisplayInfo());
            holder.infoText.setVisibility(View.VISIBLE);
            String fileType = mediaItem.getItemExtention();
            // The extension tag is shown only when non-empty and hidden with GONE otherwise, so
            // rows without one take no space for it; both branches set visibility because rows are
            // recycled.
            if (fileType.length() > 0) {
                holder.musicTag.setVisibility(View.VISIBLE);
                holder.musicTag.setText(fileType);
            } else {
                holder.musicTag.setVisibility(View.GONE);
            }
            LoadArtistAlbumCover.loadListMusicCover(mContext, mediaItem, holder.iconImage, 0);

        } else {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.nowplaying_listview_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.playlistMusicName);
                holder.musicTag = (TextView) view.findViewById(R.id.music_tag);
                holder.infoText = (TextView) view.findViewById(R.id.playlistMusicInfo);
                holder.moreButton = (ImageButton) view.findViewById(R.id.moreButton);
                holder.iconImage = (ImageView) view.findViewById(R.id.localIconImage);
                holder.nowplayingIndicator = (ImageView) view.findViewById(R.id.nowplayingIndicator);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            SyncMediaItem nowplayingMediaItem = getNowplayingItem();
            // The marker shows only when a now-playing item exists, its type allows highlighting,
            // and this position equals IndexCal.getNpIndex(); INVISIBLE rather than GONE keeps
            // every row's layout the same whether marked or not.
            if (nowplayingMediaItem != null && nowplayingMediaItem.isItemTypeCanHighlight()) {
                if (position == IndexCal.getNpIndex()) {
                    holder.nowplayingIndicator.setVisibility(View.VISIBLE);
                } else {
                    holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.nowplayingIndicator.setVisibility(View.INVISIBLE);
            }
            holder.moreButton.setVisibility(View.VISIBLE);
            LoadArtistAlbumCover.loadListMusicCover(mContext, mediaItem, holder.iconImage, 0);
            holder.nameText.setText(mediaItem.getName());
            holder.infoText.setText(mediaItem.getDisplayInfo());
            holder.infoText.setVisibility(View.VISIBLE);
            String fileType = mediaItem.getItemExtention();
            if (fileType.length() > 0) {
                holder.musicTag.setVisibility(View.VISIBLE);
                holder.musicTag.setText(fileType);
            } else {
                holder.musicTag.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * The edit layout fills checkBox and itemCheckLayout but leaves moreButton and
     * nowplayingIndicator null, the normal layout the reverse; dragHandle and relativeLayout are
     * never assigned in getView.
     */
    public class ViewHolder {
        TextView nameText = null; // First Line Text
        TextView musicTag = null;
        TextView infoText = null; // Second Line Text
        ImageButton moreButton = null;
        ImageView dragHandle = null;
        ImageView nowplayingIndicator = null; // Show nowplaying or not
        ImageView iconImage = null;
        CheckBox checkBox = null;
        RelativeLayout relativeLayout = null;
        LinearLayout itemCheckLayout = null;
    }

    @Override
    public int getExpandPosition() {
        return expandPos;
    }

    /**
     * Stores the position and always returns 0.
     */
    @Override
    public int setExpandPosition(int pExpandPos) {
        expandPos = pExpandPos;
        return 0;
    }

    /**
     * Entries that are not SyncMediaItem count as playable; for the rest, the item's isCanPlay
     * decides.
     */
    @Override
    public boolean getPlaylistSongsCanplay(int pos) {
        boolean result = true;
        if (mList.get(pos) instanceof SyncMediaItem) {
            result = ((SyncMediaItem) mList.get(pos)).isCanPlay();
        }
        return result;
    }

}
