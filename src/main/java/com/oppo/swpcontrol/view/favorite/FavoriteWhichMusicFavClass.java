/*
 * Holds the integer codes 0 to 15 that name where a favorite action started, plus one static slot
 * for the current code. Callers read the constants directly or through the getters, and
 * FavoriteScenePlaylistManageActivity passes LocalMusicFav or TidalFromOtherPlaylist as its
 * "isWhichMusicFav" intent extra.
 */
package com.oppo.swpcontrol.view.favorite;

public class FavoriteWhichMusicFavClass {

	/**
	 * Shared by every caller of the static setter and getter; it starts at 0, the same value as
	 * NeteaseMusicFav, until set.
	 */
	public static int WhichMusicFav;

	public static final int NeteaseMusicFav = 0;			//从网易首页点击收藏	
	public static final int NeteaseMusicFavFromNowPlayingpopupMenu = 1;		//正在播放 popUp收藏

	public static final int LocalMusicFav = 2;						//从本地音乐首页点击收藏
	public static final int LocalMusicFavFromNowPlayingpopupMenu = 3;		//正在播放 popUp收藏

	public static final int NeteaseAblumPlaylistFav = 4;							//从网易专辑歌单页点击收藏
	public static final int NeteaseArtistPlaylistFav = 5;							//从网易歌手歌单页点击收藏
	public static final int NeteaseGedanPlaylistFav = 6;							//从网易歌单页点击收藏
	public static final int NeteaseSongFav = 7;										//从网易精彩单曲点击收藏
	public static final int TidalSongFav = 8;										//从Tidal精彩单曲点击收藏

	public static final int TidalPlayListFav = 9;
	public static final int TidalAlbumFav = 10;										//专辑中点击收藏


	public static final int TidalFromNowplaying = 11;								//从正在播放列表中收藏的tidal音乐
	public static final int TidalFromOtherPlaylist = 12;							//从其他列表中收藏的tidal音乐

	//	收藏管理
	public static final int LocalMusicFavFromNowPlayinglist = 13;					//从正在播放列表中收藏的本地音乐

	public static final int TidalFromFavorite = 14;                                  //从收藏管理列表中收藏的tidal音乐

	public static final int NetWorkSongListFav = 15;                                  //从Fragment_playlist列表中收藏的本地音乐

	/**
	 * Overwrites the shared code with no range check, so any int is accepted.
	 */
	public static void setWhichMusicFav(int fav) {
		WhichMusicFav = fav;
	}

	public static int getWhichMusicFav() {
		return WhichMusicFav;
	}

	/**
	 * This getter and each one after it return their constant unchanged.
	 */
	public static int getNeteasemusicfav() {
		return NeteaseMusicFav;
	}

	public static int getNeteasemusicfavfromnowplayingpopupmenu() {
		return NeteaseMusicFavFromNowPlayingpopupMenu;
	}

	public static int getLocalmusicfav() {
		return LocalMusicFav;
	}

	public static int getLocalmusicfavfromnowplayingpopupmenu() {
		return LocalMusicFavFromNowPlayingpopupMenu;
	}

	public static int getNetWorkSongListFav() {
		return NetWorkSongListFav;
	}

	public static int getNeteaseablumplaylistfav() {
		return NeteaseAblumPlaylistFav;
	}

	public static int getNeteaseartistplaylistfav() {
		return NeteaseArtistPlaylistFav;
	}

	public static int getNeteasegedanplaylistfav() {
		return NeteaseGedanPlaylistFav;
	}

	public static int getNeteasesongfav() {
		return NeteaseSongFav;
	}

	public static int getTidalsongfav() {
		return TidalSongFav;
	}

	public static int getTidalPlayListFav() {
		return TidalPlayListFav;
	}

	public static int getTidalAlbumFav() {
		return TidalAlbumFav;
	}
}
