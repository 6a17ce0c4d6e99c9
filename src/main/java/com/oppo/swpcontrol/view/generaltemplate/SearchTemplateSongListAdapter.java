/*
 * Binds search-result songs to list rows. Each row shows the song's name and singers, greys the
 * name of songs that can't play, loads a cover image and marks the row whose item matches the item
 * now playing. When the list is limited to three rows, that limit also trims the list handed to
 * the popup menu opened from a row, so the menu gets the same songs the user sees. Tapping a
 * playable song's more area opens a tablet or phone popup menu; for other songs the tap only logs.
 */
package com.oppo.swpcontrol.view.generaltemplate;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.music.LoadArtistAlbumCover;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.util.ArrayList;
import java.util.List;

public class SearchTemplateSongListAdapter extends BaseAdapter {

	Context mContext = null;

	/**
	 * Elements may be of any type, but getView only fills in text, cover and the media item for
	 * XMSong elements.
	 */
	List<?> mList = null;

	private static final String TAG = "SearchTemplateSongListAdapter";

	/**
	 * When true, getCount reports at most three rows, so a 10-song list shows 3.
	 */
	boolean mIsLimite = false;

	public SearchTemplateSongListAdapter(Context context, List<?> songList) {
		mContext = context;
		mList = songList;
	}

	public SearchTemplateSongListAdapter(Context context, List<?> songList,
			boolean isLimite) {
		mContext = context;
		mList = songList;
		mIsLimite = isLimite;
	}

	public List<?> getList() {
		return mList;
	}

	public void setList(List<?> mList) {
		this.mList = mList;
	}

	private SyncMediaItem getNowplayingItem() {
		return NowplayingMediaManager.getInstance().getNowplayingItem();
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		
		int size = mList.size();
		if (mIsLimite && size > 3) {
			return 3;
		}

		return size;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each returned view
		// carries its own fresh ViewHolder tag.
		ViewHolder viewHolder = new ViewHolder();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.general_music_listview_item_white, null);
		viewHolder.nameText = (TextView) view.findViewById(R.id.localMusicNameText);
		viewHolder.infoText = (TextView) view.findViewById(R.id.localMusicInfoText);
		viewHolder.moreButton = (ImageView) view.findViewById(R.id.moreButton);
		viewHolder.iconImage = (ImageView) view.findViewById(R.id.localIconImage);
		viewHolder.nowplayingIndicator = (ImageView) view.findViewById(R.id.nowplayingIndicator);
		viewHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.localMusicMoreLayout);
		viewHolder.listMoreLayout = (LinearLayout) view.findViewById(R.id.list_more_bar);
		view.setTag(viewHolder);
		SyncMediaItem mediaItem = null;

		if (mList.get(position) instanceof XMSong) {
			XMSong m = (XMSong) mList.get(position);
			viewHolder.nameText.setText(m.getName());
			viewHolder.infoText.setText(m.getSingers());
			// Only unplayable songs get the tag colour; playable rows keep the layout's default
			// text colour.
			if (!m.isCanPlay()) {
				viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.music_tag_text));
			}
			LoadArtistAlbumCover.loadListMusicCover(mContext, m, viewHolder.iconImage, 0);
			mediaItem = (SyncMediaItem) m;
		}

		// The indicator is shown only when the playing item's type allows highlighting and it
		// equals this row's item; in every other case it is hidden.
		SyncMediaItem nowplayingItem = getNowplayingItem();
		if ((nowplayingItem != null) && (nowplayingItem.isItemTypeCanHighlight()) && (mediaItem.isEqual(nowplayingItem))) {
			if (!mIsLimite || position < 3) {
				viewHolder.nowplayingIndicator.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.nowplayingIndicator.setVisibility(View.INVISIBLE);
		}
		// Copied to a final local so the click listener below can use it.
		final SyncMediaItem item = mediaItem;
		if (mediaItem.isCanPlay()) {
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ApplicationManager.getInstance().isTablet()) {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						// Anchors the popup at the tapped view's on-screen top-left corner. The
						// list passed is a copy of the first getCount() songs, so in limited mode
						// the menu gets at most three, and the source string is made unique with
						// the current time.
						PadMusicPopupMenu musicPopupMenu = new PadMusicPopupMenu(
								mContext, ChunkCal.getItemIndex(item, getList()),
								item, new ArrayList<>(getList().subList(0, getCount())),
								"xiami/" + System.currentTimeMillis());
						musicPopupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);
					} else {
						MusicPopupMenu musicPopupMenu = new MusicPopupMenu(
								mContext, ChunkCal.getItemIndex(item, getList()),
								item, new ArrayList<>(getList().subList(0, getCount())),
								"xiami/" + System.currentTimeMillis());
                        // On phones the popup is placed at the bottom of the window, with the row
                        // view used as its parent.
                        musicPopupMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					}
				}
			});
		} else {
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Log.d("test","can play not popup ");
				}
				
			});
		}
		return view;
	}

	/**
	 * Caches the row's child views and is stored as the row's tag.
	 */
	class ViewHolder {
		TextView nameText = null;
		TextView infoText = null;
		ImageView moreButton = null;
		ImageView iconImage = null;
		ImageView nowplayingIndicator = null;
		RelativeLayout relativeLayout = null;
		LinearLayout listMoreLayout = null;
	}
}
