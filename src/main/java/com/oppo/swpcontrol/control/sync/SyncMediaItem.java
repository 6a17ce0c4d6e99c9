/*
 * Holds the metadata of one track or input source that is kept in sync with the player, tagged
 * with a numeric string item type that drives the rest of the logic. Most setters ignore null or
 * empty values, so a field keeps its default or earlier value, while the artist and album getters
 * swap empty or "unknown" text for localized labels. The type decides which DLNA item
 * toDlnaMediaItem builds, how the file extension is read from the play URL, and whether the item
 * counts as an outside source, can be highlighted or can load its cover from the network.
 */
package com.oppo.swpcontrol.control.sync;

import android.util.Log;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.dlna.upnp.DlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.LocalDlnaMediaItem;
import com.oppo.swpcontrol.dlna.upnp.RemoteDlnaMediaItem;
import com.oppo.swpcontrol.model.NeteaseSong;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.util.MediaItem;

public class SyncMediaItem extends MediaItem {
	private static final String TAG = "SyncMediaItem";

	/**
	 * Item type codes are compared as strings by equals, so a new type must use a distinct code
	 * and be added to each type check below that should cover it.
	 */
	public static final String TYPE_DEFAULT_ITEM = "0";
	public static final String TYPE_NETEASE_ITEM = "1";
	public static final String TYPE_LOCAL_ITEM = "2";
	public static final String TYPE_REMOTE_ITEM = "3";
	public static final String TYPE_USB_ITEM = "4";
	public static final String TYPE_TIDAL_ITEM = "5";
	public static final String TYPE_BLUETOOTH_ITEM = "6";
	public static final String TYPE_AUXIN_ITEM = "7";
	public static final String TYPE_AIRPLAY_ITEM = "8";
	public static final String TYPE_DLNA_ITEM = "9";
	public static final String TYPE_ALARM_ITEM = "10";
	public static final String TYPE_XM_ITEM = "11";
	public static final String TYPE_SPOTIFY_ITEM = "12";
	public static final String TYPE_XMLY_ITEM = "13";
	public static final String TYPE_XMLY_LIVE_ITEM = "14";

	public static final String TYPE_USB_DAC_ITEM = "15";
	public static final String TYPE_OPTICAL_ITEM = "16";
	public static final String TYPE_COAXIAL_ITEM = "17";
	public static final String TYPE_RCA_ITEM = "18";

	public static final String TYPE_RADIKO_LIVE_ITEM = "19";

	private boolean isSelected;
	public String pid_vid_sn;

	protected String name = "";
	protected String artist = "";
	protected String album = "";
	protected String coverUrl = "";
	protected String shareUrl = "";
	protected String playUrl = "";
	protected String id = "";
	protected String db_id = "";
	protected boolean canPlay = true;
	protected long artistId = 0;
	protected long albumId = 0;
	protected int duration = 0;
	protected int index = 0;
	protected boolean canDelete = false;

	/**
	 * Every constructor sets this; it is only null if setItemType(null) is called, and then the
	 * type checks below throw.
	 */
	protected String itemType = TYPE_DEFAULT_ITEM;

	protected String radioSubType = "";

	/**
	 * Defaults to this app's own UUID; isFromThisDevice compares it against that UUID.
	 */
	protected String appUuid = "";

	public SyncMediaItem() {
		appUuid = ApplicationManager.getInstance().getLocalAppUuid();
	}

	/**
	 * Copies a model; a null model leaves only the local UUID set. Artist and album equal to the
	 * localized unknown labels are turned back into "", because the getters would otherwise store
	 * the label text as real metadata.
	 */
	public SyncMediaItem(SyncMediaItem model) {
		appUuid = ApplicationManager.getInstance().getLocalAppUuid();
		if (model == null) {
			return;
		}
		setName(model.getName());
		setArtist(model.getArtist().equals(ApplicationManager.getInstance().getString(R.string.unknown_artist)) ? ""
				: model.getArtist());
		setAlbum(model.getAlbum().equals(ApplicationManager.getInstance().getString(R.string.unknown_album)) ? ""
				: model.getAlbum());
		setCoverUrl(model.getCoverUrl());
		setShareUrl(model.getShareUrl());
		setPlayUrl(model.getPlayUrl());
		setId(model.getId());
		setCanPlay(model.isCanPlay());
		setArtistId(model.getArtistId());
		setAlbumId(model.getAlbumId());
		setDuration(model.getDuration());
		setItemType(model.getItemType());
		setIndex(model.getIndex());
		setAppUuid(model.getAppUuid());
		setRadioSubType(model.getRadioSubType());
	}

	/**
	 * For the wired and line inputs (AUX in, USB DAC, optical, coaxial, RCA) the name is set to
	 * the localized no-media text, since such sources carry no track title; a null type falls back
	 * to the default type.
	 */
	public SyncMediaItem(String type) {
		appUuid = ApplicationManager.getInstance().getLocalAppUuid();
		if (type != null) {
			setItemType(type);
			if (type.equals(TYPE_AUXIN_ITEM) || type.equals(TYPE_USB_DAC_ITEM) || type.equals(TYPE_OPTICAL_ITEM)
					|| type.equals(TYPE_COAXIAL_ITEM) || type.equals(TYPE_RCA_ITEM)) {
				setName(ApplicationManager.getInstance().getString(R.string.nowplaying_nomedia));
			}
		}else{
			setItemType(TYPE_DEFAULT_ITEM);
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	/**
	 * Runs the name through the single-argument getTrackNameForUsb, which returns it unchanged;
	 * any exception is printed and the raw name is returned.
	 */
	public String getNickName() {
		String nickName = name;
		try {
			nickName = getTrackNameForUsb(nickName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nickName;
	}

	/**
	 * Null or empty names are ignored, so a partial update never blanks an existing name; the same
	 * rule holds for artist, album, cover URL, id and play URL.
	 */
	public void setName(String name) {
		if (name == null || name.equals("")) {
			return;
		}
		this.name = name;
	}

	/**
	 * XM items keep an empty artist as "". For other types, an empty artist, or any text
	 * containing "unknown", gives the localized unknown-artist label.
	 */
	public String getArtist() {
		if (itemType.equals(TYPE_XM_ITEM)) {
			if (artist != null && artist.equals("")) {
				return "";
			}
		}
		if ((artist != null && artist.equals("")) || artist.contains("unknown")) {
			return ApplicationManager.getInstance().getString(R.string.unknown_artist);
		}
		return artist;
	}

	public void setArtist(String artist) {
		if (artist == null || artist.equals("")) {
			return;
		}
		this.artist = artist;
	}

	/**
	 * Same rule as getArtist: XM items keep an empty album, while other types show the localized
	 * unknown-album label.
	 */
	public String getAlbum() {
		if (itemType.equals(TYPE_XM_ITEM)) {
			if (album != null && album.equals("")) {
				return "";
			}
		}
		if ((album != null && album.equals("")) || album.contains("unknown")) {
			return ApplicationManager.getInstance().getString(R.string.unknown_album);
		}
		return album;
	}

	public void setAlbum(String album) {
		if (album == null || album.equals("")) {
			return;
		}
		this.album = album;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		if (coverUrl == null || coverUrl.equals("")) {
			return;
		}
		this.coverUrl = coverUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		if (id == null || id.equals("")) {
			return;
		}
		this.id = id;
	}

	public String getDbId() {
		return db_id;
	}

	public void setDbId(String db_id) {
		this.db_id = db_id;
	}

	public boolean isCanPlay() {
		return canPlay;
	}

	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}

	public long getArtistId() {
		return artistId;
	}

	/**
	 * Zero is treated as unset and ignored, so once a non-zero id is stored it cannot be cleared
	 * through this setter; setAlbumId follows the same rule.
	 */
	public void setArtistId(long artistId) {
		if (artistId == 0) {
			return;
		}
		this.artistId = artistId;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		if (albumId == 0) {
			return;
		}
		this.albumId = albumId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		if (playUrl == null || playUrl.equals("")) {
			return;
		}
		this.playUrl = playUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getAppUuid() {
		return appUuid;
	}

	/**
	 * A null UUID is ignored so the field stays non-null, which isFromThisDevice relies on.
	 */
	public void setAppUuid(String appUuid) {
		if (appUuid != null) {
			this.appUuid = appUuid;
		}
	}

	/**
	 * If the album is empty, return the artist; otherwise return
	 * "artist - album".
	 */
	public String getDisplayInfo() {
		// getAlbum returns "" here only when the localized unknown label does not stand in for it,
		// as for an XM item with an empty album; that item shows just the artist, and others show
		// "artist - album".
		if (getAlbum().equals("")) {
			return getArtist();

		} else {
			return getArtist() + " - " + getAlbum();
		}
	}

	/**
	 * whether the two SyncMediaItem is equal.
	 */
	public boolean isEqual(SyncMediaItem item) {
		// A null item is never equal; otherwise the comparison is left to MediaItem.
		if (item == null) {
			return false;
		}

		return super.isEqual(item);
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean getSelected() {
		return isSelected;
	}

	public String getRadioSubType() {
		return radioSubType;
	}

	public void setRadioSubType(String radioSubType) {
		this.radioSubType = radioSubType;
	}

	/**
	 * Builds a NeteaseSong, LocalDlnaMediaItem or RemoteDlnaMediaItem from the matching item type
	 * and returns null for every other type. Artist and album go through the getters, so the
	 * copies receive the localized unknown labels, not "".
	 */
	public DlnaMediaItem toDlnaMediaItem() {
		if (getItemType().equals(TYPE_NETEASE_ITEM)) {
			NeteaseSong neteaseSong = new NeteaseSong();
			neteaseSong.setName(this.getName());
			neteaseSong.setArtist(this.getArtist());
			neteaseSong.setAlbum(this.getAlbum());
			neteaseSong.setCoverUrl(this.getCoverUrl());
			neteaseSong.setId(this.getId());
			neteaseSong.setPlayUrl(this.getPlayUrl());
			neteaseSong.setArtistId(this.getArtistId());
			neteaseSong.setAlbumId(this.getAlbumId());
			neteaseSong.setCanPlay(this.isCanPlay());
			neteaseSong.setAppUuid(this.getAppUuid());
			return neteaseSong;
		} else if (getItemType().equals(TYPE_LOCAL_ITEM)) {
			LocalDlnaMediaItem item = new LocalDlnaMediaItem();
			item.setName(this.getName());
			item.setArtist(this.getArtist());
			item.setAlbum(this.getAlbum());
			item.setCoverUrl(this.getCoverUrl());
			item.setId(this.getId());
			item.setPlayUrl(this.getPlayUrl());
			item.setArtistId(this.getArtistId());
			item.setAlbumId(this.getAlbumId());
			item.setCanPlay(this.isCanPlay());
			item.setAppUuid(this.getAppUuid());
			// The local object id is the last six characters of the id read as an int: id
			// "track000123" gives 123. A shorter or non-numeric id throws, is logged, and the item
			// is returned without it.
			try {
				item.setObjectIntId(Integer.parseInt(this
						.getId()
						.substring(this.getId().length() - 6,
								this.getId().length())));
			} catch (Exception e) {
				Log.w(TAG, "item.setObjectIntId error.");
				e.printStackTrace();
			}
			return item;
		} else if (getItemType().equals(TYPE_REMOTE_ITEM)) {
			RemoteDlnaMediaItem item = new RemoteDlnaMediaItem();
			item.setName(this.getName());
			item.setArtist(this.getArtist());
			item.setAlbum(this.getAlbum());
			item.setCoverUrl(this.getCoverUrl());
			item.setId(this.getId());
			item.setPlayUrl(this.getPlayUrl());
			item.setArtistId(this.getArtistId());
			item.setAlbumId(this.getAlbumId());
			item.setCanPlay(this.isCanPlay());
			item.setAppUuid(this.getAppUuid());
			return item;
		} else {
			return null;
		}
	}

	/**
	 * judge whether the song information are null.
	 */
	public boolean isNull() {
		boolean b = false;
		// Because getArtist and getAlbum substitute the unknown labels for non-XM items, the
		// artist and album tests here pass only when those getters return "".
		if (((getName() == null) || getName().equals(""))
				&& ((getAlbum() == null) || getAlbum().equals(""))
				&& ((getArtist() == null) || getArtist().equals(""))
				&& ((getCoverUrl() == null) || getCoverUrl().equals(""))
				&& ((getId() == null) || getId().equals(""))
				&& getArtistId() == 0 && getAlbumId() == 0) {
			b = true;
			Log.w(TAG, "isNull: " + b);
		}
		return b;
	}

	/**
	 * syncItem must not be null. canPlay is always forced to true, and the cover URL also serves
	 * as the blurred cover.
	 */
	public static NeteaseSong SyncMediaItemToSong(final SyncMediaItem syncItem) {
		final NeteaseSong song = new NeteaseSong();
		song.setAlbum(syncItem.getAlbum());
		song.setAlbumId(syncItem.getAlbumId());
		song.setArtist(syncItem.getArtist());
		song.setArtistId(syncItem.getArtistId());
		song.setBlurCoverUrl(syncItem.getCoverUrl());
		song.setCanPlay(true);
		song.setCoverUrl(syncItem.getCoverUrl());
		song.setId(syncItem.getId());
		song.setName(syncItem.getName());
		song.setPlayUrl(syncItem.getPlayUrl());
		song.setSelected(syncItem.getSelected());
		song.setAppUuid(syncItem.getAppUuid());
		return song;
	}

	public void logOut() {
		Log.d(TAG, "SyncMediaItem_info: " + "\n" + "title: " + getName() + "\n"
				+ "album: " + getAlbum() + "\n" + "artist: " + getArtist()
				+ "\n" + "id: " + getId() + "\n" + "appUuid: " + getAppUuid()
				+ "\n" + "itemType: " + getItemType() + "\n" + "canPlay: "
				+ isCanPlay() + "\n" + "playUrl: " + getPlayUrl() + "\n"
				+ "shareUrl: " + getShareUrl());
	}

	/**
	 * isItemFormatSupported tests whether the upper-cased extension is contained in this text.
	 */
	private static final String DAC_ONLY_SUPPORT_FORMAT = "DSF;DFF;DSD";

	/**
	 * An item whose extension appears in the DSF/DFF/DSD list reports unsupported, e.g. a USB play
	 * URL ending ".dsf" gives "DSF" and false; an empty extension always reports supported.
	 */
	public boolean isItemFormatSupported() {
		boolean ret = true;
		String extension = getItemExtention();
		if (extension.length() > 0
				&& DAC_ONLY_SUPPORT_FORMAT.contains(extension.toUpperCase())) {
			ret = false;
		}

		return ret;
	}

	public String getItemExtention() {
		String extension = "";
		int lastindex = 0;

		if (getItemType().equals(TYPE_TIDAL_ITEM)) {
			extension = "";
		} else if (getItemType().equals(TYPE_USB_ITEM)) {
			String url = getPlayUrl();
			if (url != null && url.length() > 0) {
				lastindex = url.lastIndexOf(".");
				if (lastindex >= 0) {
					extension = url.substring(lastindex + 1, url.length());
				} else {
					extension = "";
				}

				if (extension.length() > 5) {
					Log.w(TAG, "length()>5");
					extension = "";
				} else {
					Log.d(TAG, "getItemExtention the value is " + extension);
				}

				return extension.toUpperCase();
			}

			Log.w(TAG, "playurl is nullllll");
			return "";
		} else if (getItemType().equals(TYPE_REMOTE_ITEM)
				|| getItemType().equals(TYPE_LOCAL_ITEM)) {
			String url = getPlayUrl();

			if (url != null && url.length() > 0) {
				int indexOfMark = 0;
				// A "?" at index 0 is not treated as a query mark, so the whole URL is searched.
				if (url.indexOf("?") > 0) {
					indexOfMark = url.indexOf("?");
				} else {
					indexOfMark = url.length();
				}

				lastindex = url.substring(0, indexOfMark).lastIndexOf(".");
				if (lastindex >= 0) {
					extension = url.substring(lastindex + 1, indexOfMark);
				} else {
					extension = "";
				}

				if (extension.length() > 5) {
					extension = "";
				} else {
					Log.d(TAG, "getItemExtention the value is " + extension);
				}

				return extension.toUpperCase();
			}

			return "";
		} else {
			extension = "";
		}

		return extension;
	}

	/**
	 * Returns str unchanged; for USB items it only logs the value, and other is not used.
	 */
	public String getTrackNameForUsb(String str, String other) {
		String nick = str;

		if (getItemType().equals(TYPE_USB_ITEM)) {
			Log.d(TAG, "getTrackNameForUsb the value is " + nick);
		}

		return nick;
	}

	/**
	 * Items of the default type, outside sources, or any item while a radio is playing according
	 * to NowplayingFileInfo are not highlighted.
	 */
	public boolean isItemTypeCanHighlight() {
		return !getItemType().equals(TYPE_DEFAULT_ITEM) && !isFromOutterSource() && !NowplayingFileInfo.isRadioPlaying();
	}

	/**
	 * True for types whose audio comes from outside the app's own playlist: streams pushed by
	 * other apps or services, live radio, and the wired inputs.
	 */
	public boolean isFromOutterSource() {
		return getItemType().equals(TYPE_AIRPLAY_ITEM)
				|| getItemType().equals(TYPE_AUXIN_ITEM)
				|| getItemType().equals(TYPE_BLUETOOTH_ITEM)
				|| getItemType().equals(TYPE_DLNA_ITEM)
				|| getItemType().equals(TYPE_SPOTIFY_ITEM)
				|| getItemType().equals(TYPE_XMLY_LIVE_ITEM)
				|| getItemType().equals(TYPE_USB_DAC_ITEM)
				|| getItemType().equals(TYPE_OPTICAL_ITEM)
				|| getItemType().equals(TYPE_COAXIAL_ITEM)
				|| getItemType().equals(TYPE_RCA_ITEM)
				|| getItemType().equals(TYPE_RADIKO_LIVE_ITEM)
				;
	}

	/**
	 * Covers for these types are not fetched from the network.
	 */
	public boolean isItemTypeCanLoadCoverFromNet() {
		return !getItemType().equals(TYPE_XM_ITEM)
				&& !getItemType().equals(TYPE_REMOTE_ITEM)
				&& !getItemType().equals(TYPE_DLNA_ITEM)
				&& !getItemType().equals(TYPE_XMLY_ITEM)
				&& !getItemType().equals(TYPE_XMLY_LIVE_ITEM)
				&& !getItemType().equals(TYPE_RADIKO_LIVE_ITEM)
				;
	}

	public boolean isFromThisDevice() {
		boolean ret = false;
		// An item is from this device only when it is local and its UUID contains this app's UUID,
		// compared case-insensitively.
		if (itemType.equals(TYPE_LOCAL_ITEM)
				&& appUuid.toLowerCase().contains(
						ApplicationManager.getInstance().getLocalAppUuid().toLowerCase())) {
				ret = true;
				Log.d(TAG, "item isFromThisDevice: " + ret);
		}

		return ret;
	}

	public String getTrackNameForUsb(String str) {
		return str;
	}
}
