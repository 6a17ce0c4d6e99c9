/*
 * Feeds a list view with one artist's local music as a flat list that mixes album titles (Strings)
 * with the songs under each album (LocalDlnaMediaItem). The constructor builds that list from
 * DmsMediaScanner.artistAlbumMap. It also collects the same songs, without headers, into songList,
 * which is passed to the popup menus together with the tapped song's index in it. getItemViewType
 * picks a header or song row from each element's class. getView then inflates or reuses the
 * matching holder, marks the song that equals the now-playing item, and loads album covers through
 * DmsMediaScanner.albumMap.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.ChunkCal;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.music.more.MusicPopupMenu;
import com.oppo.swpcontrol.view.music.more.PadMusicPopupMenu;
import com.oppo.swpcontrol.view.nowplaying.NowplayingMediaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalMusicArtistListAdapter extends BaseAdapter {

	private static final String TAG = "LocalMusicArtistListAdapter";

	public Context mContext = null;

	/**
	 * Rows in display order: each album title String is followed by that album's songs.
	 */
	List mList = new ArrayList();

	/**
	 * Songs only, in the same order as in mList; the popup menus use it as the queue and locate
	 * the tapped song in it by index.
	 */
	List<LocalDlnaMediaItem> songList = new ArrayList<LocalDlnaMediaItem>();

	private ArrayList<View> itemlist;

	/**
	 * Both type values are also used as view-type indices, so they must stay in the range 0 to
	 * getViewTypeCount() - 1.
	 */
	public static final int ITEM_SONG = 1;

	public static final int ITEM_ALBUM = 0;

	public static boolean isBusy = false;

	/**
	 * Field initializers, including mArtist = "", run before this body, so the artist assigned
	 * here is kept. getAlbumListByArtist also fills songList as a side effect.
	 */
	public LocalMusicArtistListAdapter(Context context, String Artist) {
		super();
		mContext = context;
		mArtist = Artist;
		setList(getAlbumListByArtist(Artist));
	}

	String mArtist = "";

	/**
	 * Caches the album header row's child views so a reused row skips findViewById.
	 */
	public class ViewHolderAlbum {

		TextView nameText = null;

		TextView musicTag = null;

		TextView infoText = null;

		ImageView moreButton = null;

		ImageView iconImage = null;

		RelativeLayout relativeLayout = null;

		RelativeLayout iconLayout = null;

		RelativeLayout musicitemRelativeLayout = null;

	}

	/**
	 * Caches the song row's child views, including the now-playing marker.
	 */
	public class ViewHolderSong {

		TextView nameText = null;

		TextView musicTag = null;

		ImageView moreButton = null;

		RelativeLayout moreLayout = null;

		ImageView nowplayingIndicator = null;
	}

	/**
	 * Copies the set into a new list in the set's iteration order.
	 */
	public static List getListFromSet(Set set) {
		return new ArrayList(set);
	}

	public List getList() {
		return mList;
	}

	public List getSongList() {
		return songList;
	}

	/**
	 * A null list is ignored and the old rows are kept. Otherwise the list is copied, so later
	 * edits to the caller's list do not change the rows. The list view is not notified here.
	 */
	public void setList(List list) {
		if (list == null)
			return;
		mList = new ArrayList(list);

	}

	/**
	 * Replaces the rows with the map's keys only; String keys all become album header rows.
	 */
	public void setKeySetList(
			Map<String, List<LocalDlnaMediaItem>> map) {
		if (map == null)
			return;
		setList(LocalMusicArtistListAdapter.getListFromSet(map.keySet()));
	}

	private SyncMediaItem getNowplayingItem(){

		return NowplayingMediaManager.getInstance().getNowplayingItem();
	}
	@Override
	public int getCount() {

		return this.mList.size();
	}

	@Override
	public Object getItem(int pisition) {
		return this.mList.get(pisition);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		Log.d(TAG, "the notifydatasetchanged called");
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {

		// Example: ["X", song1, song2] gives types 0, 1, 1. Any other class gives -1, which
		// matches neither branch in getView.
		if (this.mList.get(position) instanceof String) {
			return ITEM_ALBUM;
		} else if (this.mList.get(position) instanceof LocalDlnaMediaItem) {
			return ITEM_SONG;
		} else {
			return -1;
		}

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolderAlbum vpgroup = null;
		ViewHolderSong vpgsong = null;
		int num = getItemViewType(position);

		// The list only hands back a convertView of the same view type, so the tag casts in the
		// else branch match the layout.
		if (convertView == null) {
			if (num == ITEM_ALBUM) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.local_music_listview_item_white, null);
				vpgroup = new ViewHolderAlbum();
				vpgroup.musicitemRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.musicitem);
				vpgroup.nameText = (TextView) convertView
						.findViewById(R.id.localMusicNameText);
				vpgroup.musicTag = (TextView) convertView
						.findViewById(R.id.music_tag);
				vpgroup.infoText = (TextView) convertView
						.findViewById(R.id.localMusicInfoText);
				vpgroup.moreButton = (ImageView) convertView
						.findViewById(R.id.moreButton);

				vpgroup.iconImage = (ImageView) convertView
						.findViewById(R.id.localIconImage);
				vpgroup.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.localMusicMoreLayout);
				vpgroup.iconLayout = (RelativeLayout) convertView
						.findViewById(R.id.localMusicIconLayout);
				convertView.setTag(vpgroup);
			} else if (num == ITEM_SONG) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.local_music_listview_album_song, null);
				vpgsong = new ViewHolderSong();
				vpgsong.nameText = (TextView) convertView
						.findViewById(R.id.localMusicNameText);
				vpgsong.musicTag = (TextView) convertView
						.findViewById(R.id.music_tag);
				vpgsong.moreButton = (ImageView) convertView
						.findViewById(R.id.moreButton);
				vpgsong.moreLayout = (RelativeLayout) convertView
						.findViewById(R.id.localMusicMoreLayout);
				vpgsong.nowplayingIndicator = (ImageView)convertView.findViewById(R.id.nowplayingIndicator);
				convertView.setTag(vpgsong);
			}

		} else {

			if (num == ITEM_ALBUM) {
				vpgroup = (ViewHolderAlbum) convertView.getTag();
			} else if (num == ITEM_SONG) {
				vpgsong = (ViewHolderSong) convertView.getTag();
			}
		}

		if (num == ITEM_SONG) {
			final LocalDlnaMediaItem item = (LocalDlnaMediaItem) mList
					.get(position);
			vpgsong.nameText.setText(item.getName());
			vpgsong.moreLayout.setClickable(true);
			// An empty extension hides the tag with GONE, so it takes up no space in the row.
			String itemType = item.getItemExtention();
			if (itemType.length() > 0) {
				vpgsong.musicTag.setVisibility(View.VISIBLE);
				vpgsong.musicTag.setText(itemType);
			} else {
				vpgsong.musicTag.setVisibility(View.GONE);
			}

			SyncMediaItem nowPlay = getNowplayingItem() ;
			// Both branches set the visibility, because a recycled row would otherwise keep the
			// marker from the song it showed before.
			if( nowPlay!=null && nowPlay.isItemTypeCanHighlight()&& item.isEqual(nowPlay)){
				vpgsong.nowplayingIndicator.setVisibility(View.VISIBLE);
			}else{
				vpgsong.nowplayingIndicator.setVisibility(View.INVISIBLE);
			}

			// The phone menu is anchored to the whole row and shown at the bottom; the anonymous
			// listener needs a final reference to it.
			final View parentView = convertView;
			// The listener is replaced on every bind, so it always captures the song now shown in
			// this row.
			vpgsong.moreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (ApplicationManager.getInstance().isTablet()) {

						// On tablets the menu opens at the tapped view's screen position instead
						// of at the bottom.
						int[] location = new int[2];
						v.getLocationOnScreen(location);

						PadMusicPopupMenu curMenu = new PadMusicPopupMenu(
								mContext,
								ChunkCal.getItemIndex(item, getSongList()), item,
								getSongList(), LocalMusicArtistListFragment.getPlaylistId());
						curMenu.showAtLocation(v, Gravity.NO_GRAVITY,
								location[0], location[1]);

					} else {
						MusicPopupMenu curMenu = new MusicPopupMenu(mContext,
								ChunkCal.getItemIndex(item, getSongList()), item,
								getSongList(), LocalMusicArtistListFragment.getPlaylistId());
						curMenu.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					}

				}
			});

		}

		if (num == ITEM_ALBUM) {
			String title = (String) mList.get(position);
			Log.i(TAG, "TAB_ALBUM_TYPE: " + title);

			List albumList=DmsMediaScanner.albumMap.get(title);
			int size=0;
			if(albumList!=null){
				size=albumList.size();
			}

			vpgroup.nameText.setText(title);
			vpgroup.nameText.setPadding(0, 0, 0, 0);
			// Album headers show an enter arrow where song rows show the more button.
			vpgroup.moreButton.setImageResource(R.drawable.list_enter);
			vpgroup.infoText.setText(mArtist);
			try {

				// Maps the English placeholder title to the localized resource string, so the
				// albumMap lookup uses the same key as the scanner. For example, "Unknown Albums"
				// becomes R.string.unknown_album.
				String key=getCorrectStr(title);

				// The album's first item supplies the cover. A missing key or an empty list
				// throws, the catch below handles it, and the icon is left as it was.
				SyncMediaItem item=DmsMediaScanner.albumMap
						.get(key).get(0);
				if(item.getAlbum().equals(mContext.getString(R.string.unknown_album))){//专辑信息为未知专辑
					int defaultIconId=0;
					// The day or night default drawable serves as both placeholder and error
					// image.
					if(ApplicationManager.getInstance().isNightMode()){
						defaultIconId=R.drawable.local_album_default_black;
					}else{
						defaultIconId=R.drawable.local_album_default;
					}
					Picasso.with(mContext)
							.load("1")
							.placeholder(defaultIconId)
							.error(defaultIconId)
							.resizeDimen(R.dimen.cover_height_width,R.dimen.cover_height_width).centerInside()
							.tag(mContext)
							.into(vpgroup.iconImage);
				}else {
					LoadArtistAlbumCover.loadListMusicCover(mContext,item, vpgroup.iconImage,LoadArtistAlbumCover.TYPE_ALBUM_LIST);
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;

	}

	/**
	 * Example: albums X {s1, s2} and Y {s3} give [X, s1, s2, Y, s3], and songList gains [s1, s2,
	 * s3].
	 */
	public List getAlbumListByArtist(String artist) {
		List albumList = new ArrayList();
		Map<String, List<LocalDlnaMediaItem>> map = DmsMediaScanner.artistAlbumMap
				.get(artist);
		List keyList = getListFromSet(((Map) map).keySet());
		for (int i = 0; i < keyList.size(); i++) {
			albumList.add(keyList.get(i));
			albumList.addAll(sortList((List) map.get(keyList.get(i))));
			songList.addAll(map.get(keyList.get(i)));
		}
		return albumList;
	}


	/**
	 * A null title gives "", and titles other than the two English placeholders are returned
	 * unchanged.
	 */
	private String getCorrectStr(String original){

		if(original==null){
			return "";
		}

		if(original.equals("Unknown Artists")){
			return mContext.getString(R.string.unknown_artist);
		}else if(original.equals("Unknown Albums")){
			return mContext.getString(R.string.unknown_album);
		}

		return original;

	}

	/**
	 * Accepts the Chinese or English placeholder for an unknown artist or album. It writes the
	 * localized singular string into tabList at index type and returns that string, adding "s"
	 * when it is the English singular. For example, "Unknown Album" with English resources stores
	 * "Unknown Album" and returns "Unknown Albums".
	 */
	public String getCorrectUnknownString(List tabList, int type, String str) {

		if (str.equals("未知歌手") || str.equals("Unknown Artist")) {
			String tempStr = mContext.getString(R.string.unknown_artist);
			tabList.set(type, mContext.getString(R.string.unknown_artist));
			if (tempStr.equals("Unknown Artist")) {
				tempStr = tempStr + "s";
			}
			return tempStr;

		} else if (str.equals("未知专辑") || str.equals("Unknown Album")) {
			String tempStr = mContext.getString(R.string.unknown_album);
			tabList.set(type, mContext.getString(R.string.unknown_album));
			if (tempStr.equals("Unknown Album")) {
				tempStr = tempStr + "s";
			}
			return tempStr;

		} else {
			return str;
		}

	}

	private List sortList(List list) {
		return list;
	}

}
