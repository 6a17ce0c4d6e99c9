/*
 * Backs a ListView with one of two kinds of row: song rows built from LocalDlnaMediaItem elements,
 * or artist or album rows built from String keys, chosen per position by the element's runtime
 * type. Every constructor and setter copies its input into mList through setList, which drops
 * unsupported SyncMediaItem entries when no DAC speaker is present. getView then reads the shared
 * static maps in DmsMediaScanner to fill in cover art and counts for String rows. getCount caps
 * the list at three rows in search mode. The more-menu popup receives only those visible rows.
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
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.model.speaker.SpeakerManager;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.ExpandInterface;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalMusicWhiteAdapter extends BaseAdapter implements ExpandInterface {
	private static final String TAG = "LocalMusicAdapter";
	public Context mContext = null;
	/**
	 * Holds either LocalDlnaMediaItem elements or String artist/album keys; getView and
	 * getPlaylistSongsCanplay branch on which one is stored.
	 */
	List mList = new ArrayList();
	ListView mListView = null;
	/**
	 * Per the Javadoc, 0 means songs, 1 artists and 2 albums; only 1 and 2 change how String rows
	 * are filled.
	 */
	int mType =0 ;
	private ArrayList<View> itemlist;
	/**
	 * -1 means no row is expanded; read and written through the ExpandInterface methods and
	 * resetExpandPos.
	 */
	private int expandPos = -1; 
	private ImageView lastMoreView;
	private boolean isFromSearch = false;
	
	/**
	 * Only consulted for String rows; song rows always show their info text.
	 */
	private boolean needShowInfoText = true;
	public static boolean isBusy;
	
	/**
	 * The resulting order is the set's iteration order, so for a HashMap key set it is not sorted.
	 */
	public static List getListFromSet(Set set){
		return new ArrayList(set);
	}

	/****
	 * 单个对像构造函数
	 * @param context
	 * @param itemList
	 * @param type 0: 歌曲， 1：歌手, 2:专辑
	 */
	public LocalMusicWhiteAdapter(Context context,ListView listView,
			List<LocalDlnaMediaItem> itemList,int type) {
		mContext = context;
			setList(itemList);
		mListView = listView;
		mType = type;
	}

	/***
	 * 单个对像构造函数
	 * @param context
	 * @param itemList
	 * @param type 0: 歌曲， 1：歌手, 2:专辑
	 * @param isFromSearch 是否是搜索界面返回数据
	 */
	public LocalMusicWhiteAdapter(Context context,ListView listView,
								  List<LocalDlnaMediaItem> itemList,int type, boolean isFromSearch) {
		mContext = context;
		setList(itemList);
		mListView = listView;
		mType = type;
		this.isFromSearch = isFromSearch;
	}

	public LocalMusicWhiteAdapter(Context context,ListView listView,
			List<LocalDlnaMediaItem> itemList,int type, boolean isFromSearch, boolean needShowInfoText) {
		mContext = context;
		setList(itemList);
		mListView = listView;
		mType = type;
		this.isFromSearch = isFromSearch;
		this.needShowInfoText = needShowInfoText;
	}
	
	/****
	 * 多个对像构造函数
	 * @param context
	 * @param map
	 * @param type 1：歌手, 2:专辑
	 */
	public LocalMusicWhiteAdapter(Context context,ListView listView,
			Map<String, List<LocalDlnaMediaItem>> map,int type) {
		// The map argument is not read; the rows come from DmsMediaScanner's artist or album name
		// list, and any type other than 1 or 2 leaves mList empty.
		mContext = context;
		mListView = listView;
		mType = type;
		
		switch (mType) {
		case 1:
			setList(DmsMediaScanner.artistNameList);
			break;
		case 2:
			setList(DmsMediaScanner.albumNameList);
			break;
		}
	}

	/**
	 * Same as the map constructor above, but also marks search mode so getCount caps the rows at
	 * three.
	 */
	public LocalMusicWhiteAdapter(Context context,ListView listView,
								  Map<String, List<LocalDlnaMediaItem>> map,int type,boolean isFromSearch) {
		mContext = context;
		mListView = listView;
		mType = type;
		this.isFromSearch = isFromSearch;
		switch (mType) {
			case 1:
				setList(DmsMediaScanner.artistNameList);
				break;
			case 2:
				setList(DmsMediaScanner.albumNameList);
				break;
		}
	}
	
	public List getList() {
		return mList;
	}
	
	/**
	 * A null list keeps the current contents rather than clearing them.
	 */
	public void setList(List list) {
		if (list == null) {
			return;
		}
		// Copying means filterUnsupportedItems removes from the adapter's own list and never from
		// the caller's list.
		mList = new ArrayList(list);
		filterUnsupportedItems();
	}
	
	private void filterUnsupportedItems() {
		// Filtering happens only when no DAC speaker is present; with one, every item is kept.
		if (!SpeakerManager.isContainDacSpeaker()) {
			if (mList.size() <= 0) {
				return;
			} else {
				for (int i=0;i<mList.size();i++) {
					if (mList.get(i) instanceof SyncMediaItem) {
						SyncMediaItem item = (SyncMediaItem)mList.get(i);
						if (!item.isItemFormatSupported()) {
							// Removing shifts later elements left, so i is stepped back to examine
							// the element that moved into slot i; for [a, bad, c], c moves to
							// index 1 and is still checked.
							mList.remove(item);
							i--;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows the map's keys as String rows; a null map leaves the list unchanged.
	 */
	public void setKeySetList(Map<String, List<LocalDlnaMediaItem>> map ) {
		if (map == null) {
			return;
		}
		setList(getListFromSet(map.keySet()));
	}
	
	public void resetExpandPos() {
		expandPos = -1;
	}
	
	private SyncMediaItem getNowplayingItem() {
		return NowplayingMediaManager.getInstance().getNowplayingItem();
	}
	
	public int getCount() {
		// In search mode at most three rows show: 10 items give 3, 2 items give 2.
		if(!isFromSearch) {
			return mList.size();
		} else {
			if(mList.size() <= 3) {
				return mList.size();
			}
			return 3;
		}
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

    @Override
    public void notifyDataSetChanged() {
        Log.d(TAG,"the notifydatasetchanged called");
        super.notifyDataSetChanged();
    }

    @SuppressWarnings("rawtypes")
	public View getView(final int position, View convertView, ViewGroup parent) {
        float density =  mContext.getResources().getDisplayMetrics().density;
		
		ViewHolder viewHolder = new ViewHolder();
		// Inflates the layout and caches its subviews in a ViewHolder only when no recycled row is
		// given; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.local_music_listview_item_white, null);
            viewHolder.musicitemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.musicitem);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.localMusicNameText);
			viewHolder.musicTag = (TextView)convertView.findViewById(R.id.music_tag);
			viewHolder.infoText = (TextView)convertView.findViewById(R.id.localMusicInfoText);
			viewHolder.moreButton = (ImageView)convertView.findViewById(R.id.moreButton);
			viewHolder.nowplayingIndicator = (ImageView)convertView.findViewById(R.id.nowplayingIndicator);
			viewHolder.iconImage = (ImageView)convertView.findViewById(R.id.localIconImage);
			viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.localMusicMoreLayout);
			viewHolder.iconLayout = (RelativeLayout)convertView.findViewById(R.id.localMusicIconLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if (mList.get(position) instanceof LocalDlnaMediaItem) {
			Log.w(TAG, "test: instanceof LocalDlnaMediaItem." + position);
			final LocalDlnaMediaItem item = (LocalDlnaMediaItem)mList.get(position);
			viewHolder.nameText.setText(item.getName());
            // Reserves 40dp on the right of the name, converted to pixels by screen density; at
            // density 2.0 that is 80px. String rows reset this to 0 because recycled views keep
            // old padding.
            viewHolder.nameText.setPadding(0, 0, (int) (40 * density),0);
			viewHolder.relativeLayout.setClickable(true);
			viewHolder.infoText.setText(item.getDisplayInfo());
			viewHolder.infoText.setVisibility(View.VISIBLE);
			viewHolder.iconLayout.setVisibility(View.VISIBLE);
			
			String extText = item.getItemExtention();
			// The format tag is shown only for a non-empty extension and hidden otherwise, so
			// recycled rows don't keep a stale tag.
			if (extText.length() > 0) {
				viewHolder.musicTag.setVisibility(View.VISIBLE);
				viewHolder.musicTag.setText(extText);
			} else {
				viewHolder.musicTag.setVisibility(View.GONE);
			}
			
			//设置歌曲更多的监听器
			final View parentView = convertView;
			// The indicator shows only when the now-playing item's type allows highlighting and it
			// equals this row's item; every other case hides it explicitly for recycled rows.
			SyncMediaItem  mNowplayingItem = getNowplayingItem();
			if(mNowplayingItem!=null){
				if(mNowplayingItem.isItemTypeCanHighlight() && item.isEqual(mNowplayingItem) ){
					viewHolder.nowplayingIndicator.setVisibility(View.VISIBLE);
				}else{
					viewHolder.nowplayingIndicator.setVisibility(View.INVISIBLE);
				}
            }else{
				viewHolder.nowplayingIndicator.setVisibility(View.INVISIBLE);
			}
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View moreButtonView) {
					
					// Both popups get the item's index in the full list and a copy of only the
					// visible rows (first getCount()), so search mode passes at most three.
					// Tablets anchor the popup at the clicked view's screen position, phones at
					// the bottom of the row.
					if(ApplicationManager.getInstance().isTablet()){
						int[] location = new int[2];
						moreButtonView.getLocationOnScreen(location);
						PadMusicPopupMenu psw = new PadMusicPopupMenu(mContext,ChunkCal.getItemIndex(item,mList), item,new ArrayList<SyncMediaItem>(mList.subList(0, getCount())),LocalMusicSongWhiteFragment.getPlaylistId());
						psw.showAtLocation(moreButtonView, Gravity.NO_GRAVITY, location[0],location[1]);
					}else{
						MusicPopupMenu psw = new MusicPopupMenu(mContext,ChunkCal.getItemIndex(item,mList), item,new ArrayList<SyncMediaItem>(mList.subList(0, getCount())),LocalMusicSongWhiteFragment.getPlaylistId());
						psw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					}

				}
			});

			LoadArtistAlbumCover.loadListMusicCover(mContext, item, viewHolder.iconImage, LoadArtistAlbumCover.TYPE_SONG_LIST);
			
		} else if (mList.get(position) instanceof String) {
			Log.w(TAG, "test: instanceof String." + position);
			String key = (String) mList.get(position);
			// May also overwrite mList at this position with the localized unknown name.
			viewHolder.nameText.setText(getCorrectUnknownString(mList,position, key));
            viewHolder.nameText.setPadding(0, 0, 0, 0);
			viewHolder.musicTag.setVisibility(View.GONE);
			// String rows hide the song more-button and show the second button instead.
			convertView.findViewById(R.id.moreButton).setVisibility(View.GONE);;
			convertView.findViewById(R.id.moreButton2).setVisibility(View.VISIBLE);
			switch (mType) {
			case 2:
				Log.i(TAG, "TAB_ALBUM_TYPE: " + key);
				if (DmsMediaScanner.albumMap.get(key) != null) {
					DmsMediaScanner.albumMap.get(key).size();
				}
				try {
					// The URI is built only for logging. A missing album key or empty list throws
					// here, and the catch skips cover loading, leaving whatever image the view
					// already had.
					String uri = "content://media/external/audio/albumart/"
							+ DmsMediaScanner.albumMap.get(key).get(0)
									.getAlbumId();
					Log.d(TAG, "" + position + " album cover uri: " + uri);
					
					SyncMediaItem item = DmsMediaScanner.albumMap.get(key).get(0);
					// The unknown album gets the default album drawable as placeholder and error
					// image, dark in night mode, instead of a real cover lookup.
					if(item.getAlbum().equals(mContext.getString(R.string.unknown_album))){
						int localAlDfResId = ApplicationManager.getInstance().isNightMode()?R.drawable.local_album_default_black:R.drawable.local_album_default;
					    Picasso.with(mContext).load("1").placeholder(localAlDfResId)
	    				.error(localAlDfResId).resizeDimen(R.dimen.cover_height_width,R.dimen.cover_height_width)
	    				.centerInside().tag(mContext).into(viewHolder.iconImage);
					}else{
					    LoadArtistAlbumCover.loadListMusicCover(mContext, item, viewHolder.iconImage, LoadArtistAlbumCover.TYPE_ALBUM_LIST);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}		
				// Info text for an album is its artist from albumArtistMap.
				viewHolder.infoText.setText(DmsMediaScanner.albumArtistMap.get(key));
				break;
			case 1:
				Log.i(TAG, "TAB_ARTIST_TYPE: " + key);
				String str = null;
				int songNum = 0;
				if (DmsMediaScanner.artistMap.get(key) != null) {
					songNum = DmsMediaScanner.artistMap.get(key).size();
				}
				int albumSize = 0;
				// Without artistAlbumMap the default artist icon is used and albumSize stays 0.
				if(DmsMediaScanner.artistAlbumMap == null) {
					viewHolder.iconImage.setImageResource(R.drawable.local_artist_default);
				} else {
					Map<String, List<LocalDlnaMediaItem>> temp = DmsMediaScanner.artistAlbumMap.get(key);
					if (temp != null) {
						albumSize = temp.size();
						// The cover comes from the first item of the first album key in set
						// iteration order; a failed lookup is caught and loading is skipped.
						List tmplist = getListFromSet(temp.keySet());
						try {
							String uri = "content://media/external/audio/albumart/"
								+ DmsMediaScanner.artistAlbumMap.get(key).get(tmplist.get(0))
									.get(0).getAlbumId();
							Log.d(TAG, "" + position + " album cover uri: " + uri);
							ApplicationManager.getInstance().isNightMode();
							SyncMediaItem item = DmsMediaScanner.artistAlbumMap.get(key).get(tmplist.get(0)).get(0);
                            viewHolder.iconImage.setTag(Integer.valueOf(position));
							LoadArtistAlbumCover.loadArtistCover(mContext, item, viewHolder.iconImage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				
				}
				// Album text: 1 uses the singular unit, 3 uses the plural unit, 0 gives an empty
				// string that is left out below.
				if(albumSize == 1) {
					str = albumSize
							+ mContext.getResources().getString(
									R.string.local_album_unit);
				} else if(albumSize > 0) {
					str = albumSize
							+ mContext.getResources().getString(
									R.string.local_album_unit_pl);
				} else {
					str = "";
				}
				StringBuilder song_num_artist;
				// Both 0 and 1 songs use the singular song unit; 2 or more use the plural unit.
				if(songNum <= 1) {
					song_num_artist = new StringBuilder(songNum
							+ mContext.getResources().getString(
									R.string.local_song_unit));
				} else {
					song_num_artist = new StringBuilder(songNum
							+ mContext.getResources().getString(
									R.string.local_song_unit_pl));
				}
				
				// With no album text only the song count shows; otherwise it reads album count,
				// the comma resource, then song count.
				if(str.length() <= 0) {
					viewHolder.infoText.setText(new StringBuilder(song_num_artist));
				} else {
				   viewHolder.infoText.setText(new StringBuilder(str)
					.append(mContext.getResources().getString(R.string.comma)).append(song_num_artist));
				}
                break;
			}
			if (needShowInfoText) {
				viewHolder.infoText.setVisibility(View.VISIBLE);
			} else {
				viewHolder.infoText.setVisibility(View.GONE);
			}
			
			viewHolder.iconLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getExpandPosition() {
		return expandPos;
	}

	@Override
	public int setExpandPosition(int pos) {
		expandPos = pos;
		// Always returns 0.
		return 0;
	}
	
	/**
	 * Caches one row's subviews in the row's tag so getView avoids repeated findViewById calls.
	 */
	public class ViewHolder{
		TextView nameText = null;
		TextView musicTag = null;
		TextView infoText = null;
		ImageView moreButton = null;
		ImageView nowplayingIndicator = null;
		ImageView iconImage = null;
		RelativeLayout relativeLayout = null;
		RelativeLayout iconLayout = null;
        RelativeLayout musicitemRelativeLayout = null;
	}

	/**
	 * Only song rows can be unplayable; artist and album key rows always report true.
	 */
	@Override
	public boolean getPlaylistSongsCanplay(int position){
		if(mList.get(position) instanceof LocalDlnaMediaItem){
			LocalDlnaMediaItem ldm = (LocalDlnaMediaItem)mList.get(position);
			return ldm.isCanPlay();
		}else{
			return true;
		}
	}
	
	/**
	 * Matches the Chinese or English literal unknown-artist and unknown-album names. It writes the
	 * localized resource back into list at pos, and appends "s" to the returned label when the
	 * resource is the English form. For example, "未知歌手" under an English resource stores "Unknown
	 * Artist" and returns "Unknown Artists". Other names are returned unchanged.
	 */
	public String getCorrectUnknownString(List list,int pos, String name) {
		if(name.equals("未知歌手") || name.equals("Unknown Artist")) {
			String ar_key = mContext.getString(R.string.unknown_artist);
			list.set(pos, mContext.getString(R.string.unknown_artist));
			if (ar_key.equals("Unknown Artist")){
				ar_key = ar_key + "s";
			}
			return ar_key;
		} else if (name.equals("未知专辑") || name.equals("Unknown Album")) {
			String ar_key = mContext.getString(R.string.unknown_album);
			list.set(pos, mContext.getString(R.string.unknown_album));
			if (ar_key.equals("Unknown Album")){
				ar_key = ar_key + "s";
			}
			return ar_key;
		} else {
			return name;
		}	
	}
}
