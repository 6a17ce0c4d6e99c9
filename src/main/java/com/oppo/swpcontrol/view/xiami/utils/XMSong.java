/*
 * Song record with its own fields for id, title, artist, album, cover, length, stream file,
 * quality, lyric and permission, exposed through the SyncMediaItem interface. Overridden setters
 * write both the local field and the base. Overridden getters read only the local field, so the
 * local fields are what callers see. When a permission is set, it decides playability, and the
 * play URL is built from listen_file on every call.
 */
package com.oppo.swpcontrol.view.xiami.utils;

import com.oppo.swpcontrol.control.sync.SyncMediaItem;

import java.util.List;

public class XMSong extends SyncMediaItem {
	/**
	 * Fields start at 0 or the empty string rather than null, so a song never filled in returns ""
	 * or 0; permission and purview_roles start null.
	 */
	private long song_id = 0;
	private String song_name = "";
	private long artist_id = 0;
	private String artist_name = "";
	private String artist_logo = "";
	private String singers = "";
	private long album_id = 0;
	private String album_name = "";
	private String album_logo = "";
	private int length = 0;
	private int track = 0;
	private int cd_serial = 0;
	private int music_type = 0;
	private String listen_file = "";
	private String quality = "";
	private long expire = 0;
	private float play_volume = 0;
	private int lyric_type = 0;
	private String lyric = "";
	
	 private XMPermission permission;
	 private List<XMPurviewRole> purview_roles;
	
	public long getSong_id()
	{
		return song_id;
	}
	public void setSong_id(long song_id)
	{
		this.song_id = song_id;
	}
	public String getSong_name()
	{
		return song_name;
	}
	public void setSong_name(String song_name)
	{
		this.song_name = song_name;
	}
	public long getArtist_id()
	{
		return artist_id;
	}
	public void setArtist_id(long artist_id)
	{
		this.artist_id = artist_id;
	}
	public String getArtist_name()
	{
		return artist_name;
	}
	public void setArtist_name(String artist_name)
	{
		this.artist_name = artist_name;
	}
	public String getArtist_logo()
	{
		return artist_logo;
	}
	public void setArtist_logo(String artist_logo)
	{
		// Stores XM.getImage's result for IMAGE_120, not the argument; artist_logo is not
		// forwarded to the base.
		this.artist_logo = XM.getImage(artist_logo, XMUtils.ImageUtils.IMAGE_120);
	}
	public String getSingers()
	{
		return singers;
	}
	public void setSingers(String singers)
	{
		this.singers = singers;
	}
	public long getAlbum_id()
	{
		return album_id;
	}
	public void setAlbum_id(long album_id)
	{
		this.album_id = album_id;
	}
	public String getAlbum_name()
	{
		return album_name;
	}
	public void setAlbum_name(String album_name)
	{
		this.album_name = album_name;
	}
	public String getAlbum_logo()
	{
		return album_logo;
	}
	public void setAlbum_logo(String album_logo)
	{
		// setCoverUrl goes through here, so the cover it stores locally is this transformed value
		// while the base receives the raw argument.
		this.album_logo = XM.getImage(album_logo, XMUtils.ImageUtils.IMAGE_120);
	}
	public int getLength()
	{
		return length;
	}
	public void setLength(int length)
	{
		this.length = length;
		// Length also goes to the base as the duration, as the same int with no conversion.
		setDuration(length);
	}
	public int getTrack()
	{
		return track;
	}
	public void setTrack(int track)
	{
		this.track = track;
	}
	public int getCd_serial()
	{
		return cd_serial;
	}
	public void setCd_serial(int cd_serial)
	{
		this.cd_serial = cd_serial;
	}
	public int getMusic_type()
	{
		return music_type;
	}
	public void setMusic_type(int music_type)
	{
		this.music_type = music_type;
	}
	public String getListen_file()
	{
		return listen_file;
	}
	public void setListen_file(String listen_file)
	{
		this.listen_file = listen_file;
	}
	public String getQuality()
	{
		return quality;
	}
	public void setQuality(String quality)
	{
		this.quality = quality;
	}
	public long getExpire()
	{
		return expire;
	}
	public void setExpire(long expire)
	{
		this.expire = expire;
	}
	public float getPlay_volume()
	{
		return play_volume;
	}
	public void setPlay_volume(float play_volume)
	{
		this.play_volume = play_volume;
	}
	public int getLyric_type()
	{
		return lyric_type;
	}
	public void setLyric_type(int lyric_type)
	{
		this.lyric_type = lyric_type;
	}
	public String getLyric()
	{
		return lyric;
	}
	public void setLyric(String lyric)
	{
		this.lyric = lyric;
	}
	
	public XMPermission getPermission() {
		return permission;
	}
	public void setPermission(XMPermission permission) {
		this.permission = permission;
		// A null permission leaves the base's canPlay unchanged; isCanPlay then falls back to the
		// base value.
		if (permission != null){
			setCanPlay(permission.isAvailable());
		}
	}
	public List<XMPurviewRole> getPurview_roles() {
		return purview_roles;
	}
	public void setPurview_roles(List<XMPurviewRole> purview_roles) {
		this.purview_roles = purview_roles;
	}

	@Override
	public String getName() {
		return getSong_name();
	}
	
	@Override
	public void setName(String name) {
		// Both the local song_name and the base name are written, since getName reads only
		// song_name.
		setSong_name(name);
		super.setName(name);
	}
	
	@Override
	public String getArtist() {
		return getSingers();
	}
	
	@Override
	public void setArtist(String artist) {
		// getArtist reads singers, so the value is kept there as well as in the base.
		setSingers(artist);
		super.setArtist(artist);
	}
	
	@Override
	public String getAlbum() {
		return getAlbum_name();
	}
	
	@Override
	public void setAlbum(String album) {
		setAlbum_name(album);
		super.setAlbum(album);
	}
	
	@Override
	public String getCoverUrl() {
		return getAlbum_logo();
	}
	
	@Override
	public void setCoverUrl(String coverUrl) {
		setAlbum_logo(coverUrl);
		super.setCoverUrl(coverUrl);
	}

	@Override
	public String getId() {
		// The id is the decimal form of song_id, e.g. 1024 gives "1024"; an unset song yields "0".
		return String.valueOf(getSong_id());
	}

	@Override
	public long getArtistId() {
		return getArtist_id();
	}
	
	@Override
	public void setArtistId(long artistId) {
		setArtist_id(artistId);
		super.setArtistId(artistId);
	}

	@Override
	public long getAlbumId() {
		return getAlbum_id();
	}
	
	@Override
	public void setAlbumId(long albumId) {
		setAlbum_id(albumId);
		super.setAlbumId(albumId);
	}

	@Override
	public String getPlayUrl() {
		// Computed on each call from listen_file; the base play URL is not consulted.
		return XM.getSongUrl(getListen_file());
	}

	@Override
	public boolean isCanPlay() {
		// A present permission overrides the base flag, so a later base setCanPlay has no effect;
		// e.g. isAvailable false returns false even when the base flag is true.
		if (getPermission() != null){
			return getPermission().isAvailable();
		}
		return super.isCanPlay();
	}
	
	@Override
	public String getItemType() {
		return "11";
	}
}
