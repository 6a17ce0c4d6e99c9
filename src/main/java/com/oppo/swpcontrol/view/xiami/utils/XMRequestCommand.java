/*
 * Integer codes naming each request kind, grouped by area. The suffixes match the METHOD_
 * constants in XMRequestMethods for every code except COMMAND and LIBRARY_ADDALBUMS. Codes run
 * without gaps from 0 to 75, then take 100, 101, 102 and 104. All values are distinct, so any of
 * them can key a switch or a map.
 */
package com.oppo.swpcontrol.view.xiami.utils;

public class XMRequestCommand {

    /**
     * COMMAND takes 0 and has no METHOD_ counterpart; the named request kinds begin at OAUTH = 1.
     */
    public final static int COMMAND = 0;
	 
	/**
	 * Codes 1 to 12 cover oauth, the banner list, and artist, album and song lookups; GUESS_SONG
	 * shares its method string with RADIO_GUESS.
	 */
	public final static int OAUTH = 1;
	public final static int BANNER_LIST = 2;
	public final static int ARTIST_WORDBOOK = 3;
	public final static int ARTIST_HOTSONGS = 4;
	public final static int ARTIST_DETAIL = 5;
	public final static int ARTIST_ALBUMS = 6;
	public final static int ARTIST_STYLES = 7;
	public final static int ALBUM_DETAIL = 8;
	public final static int ALBUM_STYLES = 9;
	public final static int SONG_DETAIL = 10;
	public final static int SONG_LONGTIMEFILE = 11;
	public final static int GUESS_SONG = 12;
	
	/**
	 * Collect codes occupy 13 to 23, one per collect.* method string.
	 */
	public final static int COLLECT_DETAIL = 13;
	public final static int COLLECT_RECOMMEND = 14;
	public final static int COLLECT_SONGTOCOLLECT = 15;
	public final static int COLLECT_RECOMMENDTAGS = 16;
	public final static int COLLECT_HOTTAGLIST = 17;
	public final static int COLLECT_CREATE = 18;
	public final static int COLLECT_UPDATE = 19;
	public final static int COLLECT_DELETE = 20;
	public final static int COLLECT_UPDATESONGS = 21;
	public final static int COLLECT_UPDATESONGORDER = 22;
	public final static int COLLECT_POSTLIST = 23;
	
	public final static int FRIEND_ARTISTLIST = 24;
	public final static int FRIEND_ADDARTIST = 25;
	public final static int FRIEND_REMOVERTIST = 26;
	
	/**
	 * LIBRARY_ADDALBUMS sits apart at 100 rather than in this run of 27 to 35, and it has no
	 * METHOD_ string.
	 */
	public final static int LIBRARY_ADDSONGS = 27;
	public final static int LIBRARY_REMOVESONGS = 28;
	public final static int LIBRARY_UNLIKESONG = 29;
	public final static int LIBRARY_SONGLIST = 30;
	public final static int LIBRARY_REMOVEALBUMS = 31;
	public final static int LIBRARY_ALBUMLIST = 32;
	public final static int LIBRARY_COLLECTLIST = 33;
	public final static int LIBRARY_ADDCOLLECTS = 34;
	public final static int LIBRARY_REMOVECOLLECTS = 35;
	
	/**
	 * MOBILE_SDKIMAGE (37) and BANNER_LIST (2) map to the same method string, so only the code,
	 * not the string, tells them apart.
	 */
	public final static int MEMBER_INFO = 36;
	public final static int MOBILE_SDKIMAGE = 37;
	public final static int MOBILE_INIT = 38;
	public final static int MUSIC_START = 39;
	
	/**
	 * Radio codes run 41 to 46; RADIO_GUESS (42) and GUESS_SONG (12) also share a method string.
	 */
	public final static int PLAYLOG_ADD = 40;
	public final static int RADIO_DETAILBYTYPEID = 41;
	public final static int RADIO_GUESS = 42;
	public final static int RADIO_CATEGORIES = 43;
	public final static int RADIO_LIST = 44;
	public final static int RADIO_DETAIL = 45;
	public final static int RADIO_CATEPORIESOLD = 46;
	
	public final static int RANK_LIST = 47;
	public final static int RANK_DETAIL = 48;
	public final static int RANK_NEWALBUMS = 49;
	public final static int RANK_WEEKHOTALBUMS = 50;
	public final static int RANK_PROMOTIONALBUMS = 51;
	
	public final static int RECOMMEND_SIMILARARTISTS = 52;
	public final static int RECOMMEND_SIMILARASONGS = 53;
	public final static int RECOMMEND_DAILYSONGS = 54;
	public final static int RECOMMEND_PROMOTIONARTISTS = 55;
	public final static int RECOMMEND_BACKSONGS = 56;
	public final static int RECOMMEND_SCENESONGS = 57;
	public final static int RECOMMEND_ALBUMSANDCOLLECTS = 58;
	public final static int RECOMMEND_WEATHERSONGS = 59;
	
	public final static int SEARCH_HOTWORDS = 60;
	public final static int SEARCH_AUTOTIPS = 61;
	public final static int SEARCH_ALL = 62;
	public final static int SEARCH_SONGS = 63;
	public final static int SEARCH_ARTISTS = 64;
	public final static int SEARCH_ALBUMS = 65;
	public final static int SEARCH_COLLECTS = 66;
	public final static int SEARCH_MATCHSONGS = 67;
	
	public final static int TAG_TAGS = 68;
	public final static int TAG_SONGS = 69;
	public final static int TAG_ALBUMS = 70;
	public final static int TAG_ARTISTS = 71;
	
	public final static int VIP_ORDERTYPES = 72;
	public final static int VIP_CREATE = 73;
	public final static int VIP_GETFREEVIP = 74;
	public final static int VIP_CHECKFREEVIP = 75;
	
	/**
	 * These four break the sequence: they are 100 to 102 and 104, declared out of numeric order
	 * with 103 unassigned, so any loop over 0 to 75 misses them.
	 */
	public final static int MV_LIST = 101;
	public final static int LIBRARY_ADDALBUMS = 100;
	public final static int RECOMMEND_HOTSONGS = 102;
	public final static int SONG_LIST = 104;
}
