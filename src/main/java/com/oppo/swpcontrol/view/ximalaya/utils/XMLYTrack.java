/*
 * Wraps a Ximalaya SDK Track as the app's sync media item by copying every Track value into local
 * fields at construction and keeping no reference to the Track itself. The SyncMediaItem accessors
 * for name, artist, album, cover, id, duration and play URL are overridden so callers see values
 * from these copied fields or from the wrapped XMLYAlbum and XMLYAnnouncer objects. The base-class
 * fields are used only as fallbacks when those wrappers are null. The plain getters and setters
 * below change only this object's copies; a few overridden setters also push the value into the
 * base class.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class XMLYTrack extends SyncMediaItem {

	private final static String TAG = "XMLYTrack";
	
	/**
	 * Set from the Track's album in the constructor. It stays null only when the constructor got a
	 * null track, and then getAlbum and getAlbumId fall back to the base class.
	 */
	private XMLYAlbum album = null;
	/**
	 * Set the same way as album, but it can be replaced or cleared through setAnnouncer. That
	 * changes which source getArtist and getArtistId read from.
	 */
	private XMLYAnnouncer announcer = null;
	private int blockIndex = 0;
	private int blockNum = 0;
	private int chargeFileSize = 0;
	private int commentCount = 0;
	private String coverUrlLarge = null;
	private String coverUrlMiddle = null;
	private String coverUrlSmall = null;
	private long createdAt = 0;
	private long dataId = 0;
	private long downloadTime = 0;
	private String downloadUrl = null;
	private int duration = 0;
	private String endTime = null;
	private int favoriteCount = 0;
	private String kind = null;
	private int lastPlayedMills = 0;
	private int orderNum = 0;
	private int orderPositon = 0;
	private int playCount = 0;
	private int playSource = 0;
	private String playUrl24M4a = null;
	private String playUrl32 = null;
	private String playUrl64 = null;
	private String playUrl64M4a = null;
	private long programId = 0;
	private int protocolVersion = 0;
	private long radioId = 0;
	private String radioName = null;
	private String radioRate24AacUrl = null;
	private String radioRate24TsUrl = null;
	private String radioRate64AacUrl = null;
	private String radioRate64TsUrl = null;
	private long scheduleId = 0;
	private String sequenceId = null;
	private int source = 0;
	private String startTime = null;
	private long timeline = 0;
	private int trackStatus = 0;
	private String trackTags = null;
	private String trackTitle = null;
	private long uid = 0;
	private long updatedAt = 0;
	
	/**
	 * These defaults last only if the constructor gets a null track. Otherwise every flag is
	 * overwritten from the Track.
	 */
	private boolean isAuthorized = true;
	private boolean isAutoPaused = false;
	private boolean isFree = true;
	private boolean isLike = true;
	private boolean isPaid = false;
	private boolean isPayTrack = false;
	private boolean isSaved = false;
	
	/**
	 * Calls super() first, so the base-class fields exist even when the copy below is skipped.
	 */
	public XMLYTrack(Track track) {
		super();
		
		// With a null track every field keeps its default. So getName returns null, getId returns
		// "0", and artist and album lookups use the base class.
		if (track == null) {
			Log.e(TAG, "<XMLYTrack> track is null");
			return;
		}
		
		// Both wrappers are built without a null check on the SDK values. After a non-null track,
		// album and announcer are therefore non-null, and the base-class fallbacks in the
		// overrides are not reached unless setAnnouncer(null) is called.
		album = new XMLYAlbum(track.getAlbum());
		announcer = new XMLYAnnouncer(track.getAnnouncer());
		blockIndex = track.getBlockIndex();
		blockNum = track.getBlockNum();
		chargeFileSize = track.getChargeFileSize();
		commentCount = track.getCommentCount();
		coverUrlLarge = track.getCoverUrlLarge();
		coverUrlMiddle = track.getCoverUrlMiddle();
		coverUrlSmall = track.getCoverUrlSmall();
		createdAt = track.getCreatedAt();
		dataId = track.getDataId();
		downloadTime = track.getDownloadTime();
		downloadUrl = track.getDownloadUrl();
		duration = track.getDuration();
		endTime = track.getEndTime();
		favoriteCount = track.getFavoriteCount();
		kind = track.getKind();
		lastPlayedMills = track.getLastPlayedMills();
		orderNum = track.getOrderNum();
		orderPositon = track.getOrderPositon();
		playCount = track.getPlayCount();
		playSource = track.getPlaySource();
		playUrl24M4a = track.getPlayUrl24M4a();
		playUrl32 = track.getPlayUrl32();
		playUrl64 = track.getPlayUrl64();
		playUrl64M4a = track.getPlayUrl64M4a();
		programId = track.getProgramId();
		protocolVersion = track.getProtocolVersion();
		radioId = track.getRadioId();
		radioName = track.getRadioName();
		radioRate24AacUrl = track.getRadioRate24AacUrl();
		radioRate24TsUrl = track.getRadioRate24TsUrl();
		radioRate64AacUrl = track.getRadioRate64AacUrl();
		radioRate64TsUrl = track.getRadioRate64TsUrl();
		scheduleId = track.getScheduleId();
		sequenceId = track.getSequenceId();
		source = track.getSource();
		startTime = track.getStartTime();
		timeline = track.getTimeline();
		trackStatus = track.getTrackStatus();
		trackTags = track.getTrackTags();
		trackTitle = track.getTrackTitle();
		uid = track.getUid();
		updatedAt = track.getUpdatedAt();
		isAuthorized = track.isAuthorized();
		isAutoPaused = track.isAutoPaused();
		isFree = track.isFree();
		isLike = track.isLike();
		isPaid = track.isPaid();
		isPayTrack = track.isPayTrack();
		isSaved = track.isSaved();
	}
	
	/**
	 * From here the plain accessors read and write only this object's copied fields. Changing them
	 * never touches the Track the object was built from.
	 */
	public int getBlockIndex() {
		return blockIndex;
	}

	public void setBlockIndex(int blockIndex) {
		this.blockIndex = blockIndex;
	}

	public int getBlockNum() {
		return blockNum;
	}

	public void setBlockNum(int blockNum) {
		this.blockNum = blockNum;
	}

	public int getChargeFileSize() {
		return chargeFileSize;
	}

	public void setChargeFileSize(int chargeFileSize) {
		this.chargeFileSize = chargeFileSize;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCoverUrlLarge() {
		return coverUrlLarge;
	}

	public void setCoverUrlLarge(String coverUrlLarge) {
		this.coverUrlLarge = coverUrlLarge;
	}

	public String getCoverUrlMiddle() {
		return coverUrlMiddle;
	}

	public void setCoverUrlMiddle(String coverUrlMiddle) {
		this.coverUrlMiddle = coverUrlMiddle;
	}

	/**
	 * getCoverUrl reads the middle-size cover. Setting it here changes what getCoverUrl returns,
	 * but unlike setCoverUrl it does not update the base class.
	 */
	public String getCoverUrlSmall() {
		return coverUrlSmall;
	}

	public void setCoverUrlSmall(String coverUrlSmall) {
		this.coverUrlSmall = coverUrlSmall;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * dataId is the source of getId, which turns it into a decimal string.
	 */
	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Duration lives in this class's own field, so a value set here is not stored in the base
	 * class.
	 */
	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public int getLastPlayedMills() {
		return lastPlayedMills;
	}

	public void setLastPlayedMills(int lastPlayedMills) {
		this.lastPlayedMills = lastPlayedMills;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getOrderPositon() {
		return orderPositon;
	}

	public void setOrderPositon(int orderPositon) {
		this.orderPositon = orderPositon;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getPlaySource() {
		return playSource;
	}

	public void setPlaySource(int playSource) {
		this.playSource = playSource;
	}

	public String getPlayUrl24M4a() {
		return playUrl24M4a;
	}

	public void setPlayUrl24M4a(String playUrl24M4a) {
		this.playUrl24M4a = playUrl24M4a;
	}

	public String getPlayUrl32() {
		return playUrl32;
	}

	public void setPlayUrl32(String playUrl32) {
		this.playUrl32 = playUrl32;
	}

	/**
	 * getPlayUrl is built only from this value. Changing it changes the playable URL, while the
	 * other play and radio URLs are not consulted.
	 */
	public String getPlayUrl64() {
		return playUrl64;
	}

	public void setPlayUrl64(String playUrl64) {
		this.playUrl64 = playUrl64;
	}

	public String getPlayUrl64M4a() {
		return playUrl64M4a;
	}

	public void setPlayUrl64M4a(String playUrl64M4a) {
		this.playUrl64M4a = playUrl64M4a;
	}

	public long getProgramId() {
		return programId;
	}

	public void setProgramId(long programId) {
		this.programId = programId;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public long getRadioId() {
		return radioId;
	}

	public void setRadioId(long radioId) {
		this.radioId = radioId;
	}

	public String getRadioName() {
		return radioName;
	}

	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}

	public String getRadioRate24AacUrl() {
		return radioRate24AacUrl;
	}

	public void setRadioRate24AacUrl(String radioRate24AacUrl) {
		this.radioRate24AacUrl = radioRate24AacUrl;
	}

	public String getRadioRate24TsUrl() {
		return radioRate24TsUrl;
	}

	public void setRadioRate24TsUrl(String radioRate24TsUrl) {
		this.radioRate24TsUrl = radioRate24TsUrl;
	}

	public String getRadioRate64AacUrl() {
		return radioRate64AacUrl;
	}

	public void setRadioRate64AacUrl(String radioRate64AacUrl) {
		this.radioRate64AacUrl = radioRate64AacUrl;
	}

	public String getRadioRate64TsUrl() {
		return radioRate64TsUrl;
	}

	public void setRadioRate64TsUrl(String radioRate64TsUrl) {
		this.radioRate64TsUrl = radioRate64TsUrl;
	}

	public long getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(String sequenceId) {
		this.sequenceId = sequenceId;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public long getTimeline() {
		return timeline;
	}

	public void setTimeline(long timeline) {
		this.timeline = timeline;
	}

	public int getTrackStatus() {
		return trackStatus;
	}

	public void setTrackStatus(int trackStatus) {
		this.trackStatus = trackStatus;
	}

	public String getTrackTags() {
		return trackTags;
	}

	public void setTrackTags(String trackTags) {
		this.trackTags = trackTags;
	}

	/**
	 * Changing the title changes getName but not the base-class name, unlike setName.
	 */
	public String getTrackTitle() {
		return trackTitle;
	}

	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Returns the copied track title instead of the base-class name.
	 */
	@Override
	public String getName() {
		return getTrackTitle();
	}
	
	/**
	 * Writes both the title and the base-class name, so getName and any base-class use of the name
	 * agree afterwards.
	 */
	@Override
	public void setName(String name) {
		setTrackTitle(name);
		super.setName(name);
	}
	
	/**
	 * Uses the announcer's nickname whenever an announcer is present, which is every case after a
	 * non-null track unless setAnnouncer(null) was called.
	 */
	@Override
	public String getArtist() {
		if (announcer != null)
			return announcer.getNickName();
		else
			return super.getArtist();
	}
	
	/**
	 * Only the base-class value is updated. While an announcer is set, getArtist keeps returning
	 * the announcer's nickname, not this value.
	 */
	@Override
	public void setArtist(String artist) {
		super.setArtist(artist);
	}
	
	/**
	 * Reads the title from the XMLYAlbum wrapper, so setAlbum below only shows up when album is
	 * null.
	 */
	@Override
	public String getAlbum() {
		if (album != null)
			return album.getAlbumTitle();
		else
			return super.getAlbum();
	}
	
	@Override
	public void setAlbum(String album) {
		super.setAlbum(album);
	}
	
	/**
	 * Uses the middle-size cover, not the small or large ones.
	 */
	@Override
	public String getCoverUrl() {
		return getCoverUrlMiddle();
	}
	
	@Override
	public void setCoverUrl(String coverUrl) {
		setCoverUrlMiddle(coverUrl);
		super.setCoverUrl(coverUrl);
	}
	
	/**
	 * For example, a dataId of 12345 gives "12345". An object built from a null track gives "0".
	 */
	@Override
	public String getId() {
		return String.valueOf(getDataId());
	}
	
	/**
	 * Mirrors getArtist: the announcer's id wins over the base-class id whenever an announcer is
	 * set.
	 */
	@Override
	public long getArtistId() {
		if (announcer != null)
			return announcer.getAnnouncerId();
		else
			return super.getArtistId();
	}
	
	/**
	 * Only the base class is updated, so the value is seen through getArtistId only when announcer
	 * is null.
	 */
	@Override
	public void setArtistId(long artistId) {
		super.setArtistId(artistId);
	}
	
	/**
	 * Takes the id from the album wrapper. After a non-null track it never reaches the base-class
	 * value, so setAlbumId has no visible effect through this getter.
	 */
	@Override
	public long getAlbumId() {
		if (album != null)
			return album.getId();
		else
			return super.getAlbumId();
	}
	
	@Override
	public void setAlbumId(long albumId) {
		super.setAlbumId(albumId);
	}

	/**
	 * Returns true for every instance, whatever isPaid, isPayTrack, isFree or isAuthorized hold.
	 */
	@Override
	public boolean isCanPlay() {
		return true;
	}
	
	/**
	 * Passes the 64 URL through XM.getSongUrl, a helper from the xiami utils package. If playUrl64
	 * was never set it passes null.
	 */
	@Override
	public String getPlayUrl() {
		return XM.getSongUrl(getPlayUrl64());
	}
	
	/**
	 * Returns the same fixed type tag for every instance of this class.
	 */
	@Override
	public String getItemType() {
		return "13";
	
	}
	
	/**
	 * Returns the wrapper object itself, not a copy.
	 */
	public XMLYAnnouncer getAnnouncer() {
		return announcer;
	}

	/**
	 * Replacing the announcer changes what getArtist and getArtistId return. Passing null makes
	 * both fall back to the base class.
	 */
	public void setAnnouncer(XMLYAnnouncer announcer) {
		this.announcer = announcer;
	}

	public boolean isAuthorized() {
		return isAuthorized;
	}

	public void setAuthorized(boolean isAuthorized) {
		this.isAuthorized = isAuthorized;
	}

	public boolean isAutoPaused() {
		return isAutoPaused;
	}

	public void setAutoPaused(boolean isAutoPaused) {
		this.isAutoPaused = isAutoPaused;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	/**
	 * Defaults to true only for objects built from a null track. Otherwise it holds the Track's
	 * value.
	 */
	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}

	/**
	 * Kept separate from isPaid and isFree. Each flag simply holds the Track's own value and none
	 * is derived from another.
	 */
	public boolean isPayTrack() {
		return isPayTrack;
	}

	public void setPayTrack(boolean isPayTrack) {
		this.isPayTrack = isPayTrack;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}
}
