/*
 * Builds one block of global search results for the Tidal music service and decides what happens
 * when a row or the block's "more" view is tapped. The searchType number picks the kind of result:
 * 0 artists, 1 albums, 2 tracks and 3 playlists, matching the casts and converters used below. The
 * constructor turns the raw result list into GeneralListItem rows. The adapter and click listeners
 * then switch on the same searchType. Row taps either start playback or go through one of the
 * static launchers, which check the stored Tidal login before opening TidalMainActivity or the
 * login screen.
 */
package com.oppo.swpcontrol.view.globalsearch.block;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Playlist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.FragmentSlideClass;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.generalsearch.GeneralSearchResultAdapter;
import com.oppo.swpcontrol.view.generaltemplate.GeneralListItem;
import com.oppo.swpcontrol.view.globalsearch.adapter.TidalSearchTrackListAdapter;
import com.oppo.swpcontrol.view.globalsearch.fragment.TidalSearchResultMoreFragment;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchTidalBlock extends GlobalSearchBlock {

	private static final String TAG = "GlobalSearchTidalBlock";
	
	public GlobalSearchTidalBlock(Context context, 
			LayoutInflater inflater, String searchKey, List dataList, int searchType, String title) {
		// The superclass gets null for its fourth argument and a fixed 5. getItemList switches on
		// the searchType field, so itemList is built only after this call returns.
		super(context, inflater, searchKey, null, dataList, 5, searchType, title);
		itemList = getItemList(dataList);
	}
	
	@Override
	protected BaseAdapter getBlockAdater() {
		// Artist, album and playlist blocks use GeneralSearchResultAdapter over both itemList and
		// dataList. Track blocks use TidalSearchTrackListAdapter on dataList alone. Any other
		// searchType gives a null adapter.
		BaseAdapter adapter = null;
		switch (searchType) {
		case 0:
			adapter = new GeneralSearchResultAdapter(context, 4, itemList, dataList, 3);
			break;
		case 1:
			adapter = new GeneralSearchResultAdapter(context, 0, itemList, dataList, 3);
			break;
		case 2:
			adapter = new TidalSearchTrackListAdapter(context, dataList, 3);
			break;
		case 3:
			adapter = new GeneralSearchResultAdapter(context, 5, itemList, dataList, 3);
			break;
		}
		return adapter;
	}

	@Override
	protected AdapterView.OnItemClickListener getBlockItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes dataList directly, so adapter rows must line up one to one with
				// the raw result list.
				switch (searchType) {
				case 0:
					Artist artist = null;
					artist = (Artist) dataList.get(position);
					// The numeric id becomes a string by concatenation, and the launcher parses it
					// back to an int.
					startTidalMainActivityAndArtistFragment(""
							+ artist.getId(), artist.getName());
					break;

				case 1:
					Album album = null;
					album = (Album) dataList.get(position);
					startTidalMainActivityAndAlbumFragment(album.getId() + "",
							album.getTitle());
					break;

				case 2:
					// Example: with 10 tracks and a tap on position 2, PlayList is the first three
					// tracks and playback starts at index 2 of that sublist. With 3 or fewer
					// tracks the whole dataList is used.
					List PlayList = new ArrayList();
					// only the items shown in the block are played
					if ((dataList != null)
							&& (dataList.size() > 3)) {
						PlayList = dataList.subList(0, 3);
					} else {
						PlayList = dataList;
					}
					// The tapped track is cast to SyncMediaItem, so track results must implement
					// it. The "tidal/" prefix plus the current time in milliseconds gives each tap
					// a fresh string for this play request.
					PlayAndSyncMusic.PlaySyncParas paras = new PlayAndSyncMusic.PlaySyncParas(PlayList,
							(SyncMediaItem) PlayList.get(position), "tidal/"
									+ System.currentTimeMillis(), -1, position);
					PlayAndSyncMusic.startPlayAndSyncMusicWithNowplaying(HomeActivity.mContext, paras);
					break;

				case 3:
					Playlist playlist = (Playlist) dataList.get(position);
					startTidalMainActivityAndPlaylistFragment(
							playlist.getUuid(), playlist.getTitle());
					break;

				default:
					break;
				}
			}
		};
	}

	@Override
	protected View.OnClickListener getMoreViewClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// hide the softInput firstly
				InputMethodManager imm = (InputMethodManager) getSearchEditText()
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// After hiding the keyboard, the UI thread blocks for 100 ms before the fragment
				// switch, and an interrupt is ignored. When no InputMethodManager is returned,
				// both steps are skipped.
				if (imm != null) {
					imm.hideSoftInputFromWindow(getSearchEditText()
							.getWindowToken(), 0);
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
				// Each known searchType opens a TidalSearchResultMoreFragment with the same type
				// number, the search key and the block title. Any other value does nothing beyond
				// hiding the keyboard.
				switch (searchType) {
				case 0:
					FragmentSlideClass.showFragment(getCurFragment(),
							new TidalSearchResultMoreFragment(
									0,
									searchKey, title));
					break;
				case 1:
					FragmentSlideClass.showFragment(getCurFragment(),
							new TidalSearchResultMoreFragment(
									1,
									searchKey, title));
					break;
				case 2:
					FragmentSlideClass.showFragment(getCurFragment(),
							new TidalSearchResultMoreFragment(
									2,
									searchKey, title));
					break;
				case 3:
					FragmentSlideClass
							.showFragment(
									getCurFragment(),
									new TidalSearchResultMoreFragment(
											3,
											searchKey, title));
					break;
				default:
					break;
				}
			}
		};
	}
	
	private List<GeneralListItem> getItemList(List dataList) {
		Log.i(TAG, "<getItemList> dataList = null");
		// A null result list gives a null itemList and no conversion.
		if (dataList == null) {
			return null;
		}
		List<GeneralListItem> newItemList = null; 
		// A searchType outside 0 to 3 leaves newItemList null.
		switch (searchType) {
		case 0:
			newItemList = getGeneralListItemsFromArtistList(dataList);
			break;
		case 1:
			newItemList = getGeneralListItemsFromAlbumList(dataList);
			break;
		case 2:
			newItemList = getGeneralListItemsFromTrackList(dataList);
			break;
		case 3:
			newItemList = getGeneralListItemsFromPlaylistList(dataList);
			break;
		}
		return newItemList;
	}

	/**
	 * Makes one row per artist, in list order. Each row has the artist name as title, the cover
	 * URL from Tidal.getCoverUrl and the list_enter icon, and keeps the source Artist through
	 * setObject.
	 */
	public static List<GeneralListItem> getGeneralListItemsFromArtistList(
			List<Artist> list) {
		if (list == null) {
			return null;
		}
		List<GeneralListItem> itemList = new ArrayList<GeneralListItem>();
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			Log.i(TAG, "<getGeneralListItemsFromArtistList> ("
							+ list.get(i).getName() + ", " + list.get(i).getUrl()
							+ ")");
			GeneralListItem item = new GeneralListItem();
			item.setTitle(list.get(i).getName());
			item.setlogOnline(Tidal.getCoverUrl(list.get(i)));
			item.setIcon(R.drawable.list_enter);
			item.setObject(list.get(i));
			itemList.add(item);
		}
		return itemList;
	}

	/**
	 * Same as the artist conversion, plus the album's artist name as subtitle. The log line and
	 * the subtitle both call getArtist().getName(), so every album needs a non-null artist.
	 */
	public static List<GeneralListItem> getGeneralListItemsFromAlbumList(
			List<Album> list) {
		if (list == null) {
			return null;
		}
		List<GeneralListItem> itemList = new ArrayList<GeneralListItem>();
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			Log.i(TAG, "<getGeneralListItemsFromArtistList> ("
							+ list.get(i).getTitle() + ", "
							+ list.get(i).getArtist().getName() + ", "
							+ list.get(i).getAlbumCover() + ")");
			GeneralListItem item = new GeneralListItem();
			item.setTitle(list.get(i).getTitle());
			item.setSubTitle(list.get(i).getArtist().getName());
			item.setlogOnline(Tidal.getCoverUrl(list.get(i)));
			item.setIcon(R.drawable.list_enter);
			item.setObject(list.get(i));
			itemList.add(item);
		}
		return itemList;
	}

	/**
	 * The track's getArtist() value goes straight into the subtitle, with no nested getName call
	 * as albums need.
	 */
	public static List<GeneralListItem> getGeneralListItemsFromTrackList(
			List<Track> list) {
		if (list == null) {
			return null;
		}
		List<GeneralListItem> itemList = new ArrayList<GeneralListItem>();
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			Log.i(TAG, "<getGeneralListItemsFromArtistList> ("
					+ list.get(i).getTitle() + ", " + list.get(i).getArtist()
					+ ", " + list.get(i).getCoverUrl() + ")");
			GeneralListItem item = new GeneralListItem();
			item.setTitle(list.get(i).getTitle());
			item.setSubTitle(list.get(i).getArtist());
			item.setlogOnline(Tidal.getCoverUrl(list.get(i)));
			item.setIcon(R.drawable.list_enter);
			item.setObject(list.get(i));
			itemList.add(item);
		}
		return itemList;
	}

	/**
	 * Playlist rows get a title, cover and icon but no subtitle.
	 */
	public static List<GeneralListItem> getGeneralListItemsFromPlaylistList(
			List<Playlist> list) {
		if (list == null) {
			return null;
		}
		List<GeneralListItem> itemList = new ArrayList<GeneralListItem>();
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			Log.i(TAG, "<getGeneralListItemsFromArtistList> ("
					+ list.get(i).getTitle() + ", " + list.get(i).getImage()
					+ ")");
			GeneralListItem item = new GeneralListItem();
			item.setTitle(list.get(i).getTitle());
			item.setlogOnline(Tidal.getCoverUrl(list.get(i)));
			item.setIcon(R.drawable.list_enter);
			item.setObject(list.get(i));
			itemList.add(item);
		}
		return itemList;
	}

	/**
	 * Reads the "UserExist" flag from the "swpcontrol" preferences, defaulting to false, and
	 * clears TidalMainActivity's data. With a user it loads that user and opens TidalMainActivity
	 * on its tracks view in playlist mode, passing the playlist id. Without one it opens
	 * TidalLoginActivity. Every exception is caught and printed, and then no activity starts.
	 */
	public static void startTidalMainActivityAndPlaylistFragment(
			String playlistId, String title) {
		Log.i(TAG, "<startTidalMainActivity> start");
		try {
			// No inner try here, unlike the album and artist launchers. A failure reading
			// preferences ends in the outer catch instead of falling back to the login screen.
			SharedPreferences preferences = HomeActivity.mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
			Boolean hasUser = preferences.getBoolean("UserExist", false);
			Log.w("MusicPage", "hasUser:"+hasUser);
			// Data is cleared on both branches, before the login check.
			TidalMainActivity.cleanAllData();
			if (hasUser) {
				TidalLoginActivity.getUser(preferences);
				@SuppressWarnings("unused")
				String userName = preferences.getString("UserName",
						null);
				final Context con = HomeActivity.mContext;
				// This log runs before the intent is built, so any exception it raises ends in the
				// outer catch and no activity starts.
				Log.d("Nowplayingact",
						"the album is "
								+ NowplayingFileInfo.getmItem().getAlbum());
				Log.d(TAG,
						"<startTidalMainActivityAndPlaylistFragment> playlistId = "
								+ playlistId);
				Intent intent = new Intent(con, TidalMainActivity.class);
				// The share URL and album artist id are sent empty. The title travels under the
				// "Album" key even for a playlist.
				intent.putExtra("ShareUrl", "");
				intent.putExtra("AlbumArtistId", "");
				intent.putExtra("Album", title);
				intent.putExtra("tag", "TracksFragment");
				intent.putExtra("isPlaylist", true);
				intent.putExtra("playlistId", playlistId);
				HomeActivity.mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(HomeActivity.mContext, TidalLoginActivity.class);
				HomeActivity.mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the album's track list through the same login check as the playlist launcher. The id
	 * is sent as a long under "albumId" rather than as a string.
	 */
	public static void startTidalMainActivityAndAlbumFragment(
			String albumId, String title) {
		Log.i(TAG, "<startTidalMainActivityAndAlbumFragment> start");
		try {
			Boolean hasUser = false;
			SharedPreferences preferences = null;	
			// If reading preferences throws, hasUser stays false and the login screen is opened
			// instead.
			try{
				preferences = HomeActivity.mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
				hasUser= preferences.getBoolean("UserExist", false);
			}catch(Exception e){
			}
			
			Log.w("MusicPage", "hasUser:"+hasUser);
			TidalMainActivity.cleanAllData();
			if (hasUser) {
				TidalLoginActivity.getUser(preferences);
				@SuppressWarnings("unused")
				String userName = preferences.getString("UserName",
						null);
				final Context con = HomeActivity.mContext;
				Log.d("Nowplayingact",
						"the album is "
								+ NowplayingFileInfo.getmItem().getAlbum());
				Log.d(TAG, "the albumId is " + albumId);
				Intent intent = new Intent(con, TidalMainActivity.class);
				// albumId must parse as a decimal int, for example "12345" becomes 12345L. A
				// string that does not parse throws, and the outer catch stops the launch.
				intent.putExtra("albumId", new Long(new Integer(albumId)
						.intValue()));
				intent.putExtra("ShareUrl", "");
				intent.putExtra("AlbumArtistId", "");
				intent.putExtra("Album", title);
				intent.putExtra("tag", "TracksFragment");
				HomeActivity.mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(HomeActivity.mContext, TidalLoginActivity.class);
				HomeActivity.mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the artist view through the same login check. The artist name is sent under "Album"
	 * and the tag is Artistfragment.TAG, and no AlbumArtistId extra is added.
	 */
	public static void startTidalMainActivityAndArtistFragment(
			String artistId, String name) {
		Log.i(TAG, "<startTidalMainActivityAndArtistFragment> start");
		try {
			Boolean hasUser = false;
			SharedPreferences preferences = null;	
			try{
				preferences = HomeActivity.mContext.getSharedPreferences("swpcontrol", Context.MODE_PRIVATE);
				hasUser= preferences.getBoolean("UserExist", false);
			}catch(Exception e){
			}
			
			Log.w("MusicPage", "hasUser:"+hasUser);
			TidalMainActivity.cleanAllData();
			if (hasUser) {
				TidalLoginActivity.getUser(preferences);
				@SuppressWarnings("unused")
				String userName = preferences.getString("UserName",
						null);
				final Context con = HomeActivity.mContext;
				Log.d("Nowplayingact",
						"the album is "
								+ NowplayingFileInfo.getmItem().getAlbum());
				Log.d(TAG, "the albumId is " + artistId);
				Intent intent = new Intent(con, TidalMainActivity.class);
				intent.putExtra("ShareUrl", "");
				// Parsed the same way as the album id: "678" becomes 678L, and a value that is not
				// an int aborts through the outer catch.
				intent.putExtra("artistId", new Long(
						new Integer(artistId).intValue()));
				intent.putExtra("Album", name);
				intent.putExtra("tag", Artistfragment.TAG);
				HomeActivity.mContext.startActivity(intent);
			}else{
				Intent intent = new Intent(HomeActivity.mContext, TidalLoginActivity.class);
				HomeActivity.mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected int getIconResourceId() {
		// Icon resource for this Tidal block.
		return R.drawable.device_tidal;
	}
}
