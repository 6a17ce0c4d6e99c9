/*
 * String constants giving the method name for each request kind, always in "area.action" form with
 * hyphenated multiword actions, e.g. ARTIST_HOTSONGS holds "artist.hot-songs". Each name ends in
 * the suffix of a matching XMRequestCommand code, so they pair by name only; nothing here maps one
 * to the other. Two pairs of constants hold equal strings, so a method string cannot always be
 * traced back to a single command.
 */
package com.oppo.swpcontrol.view.xiami.utils;

public class XMRequestMethods {
	public final static String METHOD_OAUTH = "account.oauth";
	/**
	 * BANNER_LIST holds "mobile.sdk-image", the same string as METHOD_MOBILE_SDKIMAGE below;
	 * equals() on the string cannot tell the two apart.
	 */
	public final static String METHOD_BANNER_LIST = "mobile.sdk-image";
	public final static String METHOD_ARTIST_WORDBOOK = "artist.wordbook";
	public final static String METHOD_ARTIST_HOTSONGS = "artist.hot-songs";
	public final static String METHOD_ARTIST_DETAIL = "artist.detail";
	public final static String METHOD_ARTIST_ALBUMS = "artist.albums";
	public final static String METHOD_ARTIST_STYLES = "artist.styles";
	public final static String METHOD_ALBUM_DETAIL = "album.detail";
	public final static String METHOD_ALBUM_STYLES = "album.styles";
	public final static String METHOD_SONG_DETAIL = "song.detail";
	public final static String METHOD_SONG_LONGTIMEFILE = "song.long-time-file";
	/**
	 * GUESS_SONG resolves to the radio area, with the same value as METHOD_RADIO_GUESS, not to a
	 * song.* method.
	 */
	public final static String METHOD_GUESS_SONG = "radio.guess";
	
	public final static String METHOD_COLLECT_DETAIL = "collect.detail";
	public final static String METHOD_COLLECT_RECOMMEND = "collect.recommend";
	/**
	 * The action is "song-to-collects", plural, while the constant suffix reads SONGTOCOLLECT; the
	 * string value, not the constant name, is the method name.
	 */
	public final static String METHOD_COLLECT_SONGTOCOLLECT = "collect.song-to-collects";
	public final static String METHOD_COLLECT_RECOMMENDTAGS = "collect.recommend-tags";
	public final static String METHOD_COLLECT_HOTTAGLIST = "collect.hot-tag-list";
	public final static String METHOD_COLLECT_CREATE = "collect.create";
	public final static String METHOD_COLLECT_UPDATE = "collect.update";
	public final static String METHOD_COLLECT_DELETE = "collect.delete";
	public final static String METHOD_COLLECT_UPDATESONGS = "collect.update-songs";
	public final static String METHOD_COLLECT_UPDATESONGORDER = "collect.update-song-order";
	public final static String METHOD_COLLECT_POSTLIST = "collect.post-list";
	
	public final static String METHOD_FRIEND_ARTISTLIST = "friend.artist-list";
	public final static String METHOD_FRIEND_ADDARTIST = "friend.add-artist";
	public final static String METHOD_FRIEND_REMOVERTIST = "friend.remove-artist";
	
	public final static String METHOD_LIBRARY_ADDSONGS = "library.add-songs";
	public final static String METHOD_LIBRARY_REMOVESONGS = "library.remove-songs";
	public final static String METHOD_LIBRARY_UNLIKESONG = "library.unlike-song";
	public final static String METHOD_LIBRARY_SONGLIST = "library.song-list";
	public final static String METHOD_LIBRARY_REMOVEALBUMS = "library.remove-albums";
	public final static String METHOD_LIBRARY_ALBUMLIST = "library.album-list";
	public final static String METHOD_LIBRARY_COLLECTLIST = "library.collect-list";
	public final static String METHOD_LIBRARY_ADDCOLLECTS = "library.add-collects";
	public final static String METHOD_LIBRARY_REMOVECOLLECTS = "library.remove-collects";
	
	public final static String METHOD_MEMBER_INFO = "member.info";
	public final static String METHOD_MOBILE_SDKIMAGE = "mobile.sdk-image";
	public final static String METHOD_MOBILE_INIT = "mobile.init";
	/**
	 * The action part here differs from the constant suffix, so deriving strings from constant
	 * names would give the wrong value.
	 */
	public final static String METHOD_MUSIC_START = "music.start-yunos";
	
	public final static String METHOD_PLAYLOG_ADD = "playlog.add";
	/**
	 * Multiword actions split every word of the suffix with hyphens, e.g. DETAILBYTYPEID holds
	 * "detail-by-type-id".
	 */
	public final static String METHOD_RADIO_DETAILBYTYPEID = "radio.detail-by-type-id";
	public final static String METHOD_RADIO_GUESS = "radio.guess";
	public final static String METHOD_RADIO_CATEGORIES = "radio.categories";
	public final static String METHOD_RADIO_LIST = "radio.list";
	public final static String METHOD_RADIO_DETAIL = "radio.detail";
	public final static String METHOD_RADIO_CATEPORIESOLD = "radio.categories-old";
	
	public final static String METHOD_RANK_LIST = "rank.list";
	public final static String METHOD_RANK_DETAIL = "rank.detail";
	public final static String METHOD_RANK_NEWALBUMS = "rank.new-albums";
	public final static String METHOD_RANK_WEEKHOTALBUMS = "rank.week-hot-albums";
	public final static String METHOD_RANK_PROMOTIONALBUMS = "rank.promotion-albums";
	
	/**
	 * Recommend strings pair one-to-one with codes 52 to 59, e.g. ALBUMSANDCOLLECTS holds
	 * "albums-and-collects".
	 */
	public final static String METHOD_RECOMMEND_SIMILARARTISTS = "recommend.similar-artists";
	public final static String METHOD_RECOMMEND_SIMILARASONGS = "recommend.similar-songs";
	public final static String METHOD_RECOMMEND_DAILYSONGS = "recommend.daily-songs";
	public final static String METHOD_RECOMMEND_PROMOTIONARTISTS = "recommend.promotion-artists";
	public final static String METHOD_RECOMMEND_BACKSONGS = "recommend.back-songs";
	public final static String METHOD_RECOMMEND_SCENESONGS = "recommend.scene-songs";
	public final static String METHOD_RECOMMEND_ALBUMSANDCOLLECTS = "recommend.albums-and-collects";
	public final static String METHOD_RECOMMEND_WEATHERSONGS = "recommend.weather-songs";
	
	/**
	 * Search strings pair with codes 60 to 67; e.g. MATCHSONGS holds "match-songs" and AUTOTIPS
	 * holds "auto-tips".
	 */
	public final static String METHOD_SEARCH_HOTWORDS = "search.hot-words";
	public final static String METHOD_SEARCH_AUTOTIPS = "search.auto-tips";
	public final static String METHOD_SEARCH_ALL = "search.all";
	public final static String METHOD_SEARCH_SONGS = "search.songs";
	public final static String METHOD_SEARCH_ARTISTS = "search.artists";
	public final static String METHOD_SEARCH_ALBUMS = "search.albums";
	public final static String METHOD_SEARCH_COLLECTS = "search.collects";
	public final static String METHOD_SEARCH_MATCHSONGS = "search.match-songs";
	
	public final static String METHOD_TAG_TAGS = "tag.tags";
	/**
	 * Tag actions are singular ("tag.song", "tag.album", "tag.artist") although the constant
	 * suffixes are plural, so the value must be copied exactly.
	 */
	public final static String METHOD_TAG_SONGS = "tag.song";
	public final static String METHOD_TAG_ALBUMS = "tag.album";
	public final static String METHOD_TAG_ARTISTS = "tag.artist";
	
	/**
	 * Likewise "vip.order-type" is singular against the ORDERTYPES suffix.
	 */
	public final static String METHOD_VIP_ORDERTYPES = "vip.order-type";
	public final static String METHOD_VIP_CREATE = "vip.create";
	public final static String METHOD_VIP_GETFREEVIP = "vip.get-free-vip";
	public final static String METHOD_VIP_CHECKFREEVIP = "vip.check-free-vip";
	
	/**
	 * These three pair with command codes 101, 102 and 104; LIBRARY_ADDALBUMS (100) has no string
	 * here.
	 */
	public final static String METHOD_MV_LIST = "mv.list";
	public final static String METHOD_RECOMMEND_HOTSONGS = "recommend.hot-songs";
	public final static String METHOD_SONG_LIST = "song.list";
}
