/*
 * Holds album data copied from the Ximalaya SDK's Album and SubordinatedAlbum models in a
 * Serializable form. The Album constructor copies the profile fields and converts each SDK track
 * into an XMLYTrack. The SubordinatedAlbum constructor copies only the id, the title and the three
 * cover URLs. Fields that are not copied keep their defaults (null, 0 or false), and the artist
 * fields are filled only through their setters. A null source is logged and leaves an object with
 * all defaults.
 */
package com.oppo.swpcontrol.view.ximalaya.utils;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

public class XMLYAlbum implements java.io.Serializable {
	
	private static final String TAG = "XMLYAlbum";
	/**
	 * Defaults to false and changes only through setArtist_allsong; neither constructor touches
	 * it.
	 */
	private boolean isArtistAllSong;
	private String artistName;
	private long artistId;
	
	//profile扩展信息
	private XMLYAnnouncer announcer;
	private String albumIntro;
	private long basedRelativeAlbumId;
	private long createdAt;
	private int isFinished;
	private long playCount;
	private String recommendTrace;
	private String recommendSrc;
	private String shareCount;
	private long updatedAt;
	/**
	 * 专辑标签
	 */
	private String albumTags = null;
	/**
	 * 专辑下的音频列表
	 */
	private List<XMLYTrack> tracks = null;
	/**
	 * 专辑名称
	 */
	protected String albumTitle = null;
	/**
	 * 专辑封面图片(大图)
	 */
	private String coverUrlLarge = null;
	/**
	 * 专辑封面图片(中图)
	 */
	private String coverUrlMiddle = null;
	/**
	 * 专辑封面图片(小图)
	 */
	private String coverUrlSmall = null;
	/**
	 * 收藏数
	 */
	private long favoriteCount = 0l;
	/**
	 * 专辑id
	 */
	protected long id = 0l;
	/**
	 * 专辑声音数目
	 */
	private long includeTrackCount = 0l;
	
	public XMLYAlbum() {
		
	}
	
	public XMLYAlbum(Album album) {
		if (album == null) {
			Log.e(TAG, "<XMLYAlbum> album is null");
			return;
		}
		// album.getAnnouncer() is passed on as it is, with no null check here.
		announcer = new XMLYAnnouncer(album.getAnnouncer());
		albumIntro = album.getAlbumIntro();
		albumTags = album.getAlbumTags();
		albumTitle = album.getAlbumTitle();
		basedRelativeAlbumId = album.getBasedRelativeAlbumId();
		coverUrlLarge = album.getCoverUrlLarge();
		coverUrlMiddle = album.getCoverUrlMiddle();
		coverUrlSmall = album.getCoverUrlSmall();
		createdAt = album.getCreatedAt();
		favoriteCount = album.getFavoriteCount();
		id = album.getId();
		includeTrackCount = album.getIncludeTrackCount();
		isFinished = album.getIsFinished();
		playCount = album.getPlayCount();
		recommendTrace = album.getRecommendTrace();
		recommendSrc = album.getRecommentSrc();
		shareCount = album.getShareCount();
		updatedAt = album.getUpdatedAt();
		// tracks stays null when the album has no track list. An empty source list instead gives
		// an empty ArrayList, so callers can tell the two cases apart.
		if (album.getTracks() != null) {
			tracks = new ArrayList<XMLYTrack>();
			for (int i = 0; i<album.getTracks().size(); i++) {
				tracks.add(new XMLYTrack(album.getTracks().get(i)));
			}
		}
	}
	
	public XMLYAlbum(SubordinatedAlbum album) {
		if (album == null) {
			Log.e(TAG, "<XMLYAlbum> album is null");
			return;
		}
		// The SDK's album id lands in the same id field the Album constructor fills, so getId
		// works the same for both sources.
		id = album.getAlbumId();
		albumTitle = album.getAlbumTitle();
		coverUrlLarge = album.getCoverUrlLarge();
		coverUrlMiddle = album.getCoverUrlMiddle();
		coverUrlSmall = album.getCoverUrlSmall();
	}
	
	public String getAlbumIntro() {
		return albumIntro;
	}

	public void setAlbumIntro(String albumIntro) {
		this.albumIntro = albumIntro;
	}

	public long getBasedRelativeAlbumId() {
		return basedRelativeAlbumId;
	}

	public void setBasedRelativeAlbumId(long basedRelativeAlbumId) {
		this.basedRelativeAlbumId = basedRelativeAlbumId;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public int getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}

	public long getPlayCount() {
		return playCount;
	}

	public void setPlayCount(long playCount) {
		this.playCount = playCount;
	}

	public String getRecommendTrace() {
		return recommendTrace;
	}

	public void setRecommendTrace(String recommendTrace) {
		this.recommendTrace = recommendTrace;
	}

	public String getRecommendSrc() {
		return recommendSrc;
	}

	public void setRecommendSrc(String recommendSrc) {
		this.recommendSrc = recommendSrc;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getAlbumTags() {
		return albumTags;
	}

	public void setAlbumTags(String albumTags) {
		this.albumTags = albumTags;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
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

	public String getCoverUrlSmall() {
		return coverUrlSmall;
	}

	public void setCoverUrlSmall(String coverUrlSmall) {
		this.coverUrlSmall = coverUrlSmall;
	}

	public long getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(long favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIncludeTrackCount() {
		return includeTrackCount;
	}

	public void setIncludeTrackCount(long includeTrackCount) {
		this.includeTrackCount = includeTrackCount;
	}
	
	public void setArtist_allsong(boolean artist_allsong)
	{
		isArtistAllSong = artist_allsong;
	}
	
	public boolean getIsArtist_allsong()
	{
		return isArtistAllSong;
	}
	
	public void setArtistName(String name)
	{
		artistName = name;
	}
	
	public String getArtistName()
	{
		return artistName;
	}
	
	public long getArtistId() {
		return artistId;
	}

	public void setArtistId(long artistId) {
		this.artistId = artistId;
	}

	public XMLYAnnouncer getAnnouncer() {
		return announcer;
	}

	public void setAnnouncer(XMLYAnnouncer announcer) {
		this.announcer = announcer;
	}
}
