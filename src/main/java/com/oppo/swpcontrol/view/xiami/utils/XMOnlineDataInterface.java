/*
 * Declares the operations of the online music client: account sign-in and requests, search, ranks,
 * albums, artists, collects, radio, recommendations, the user's saved items, VIP checks and a few
 * local tasks. Most methods return void, so their results cannot come back as return values; only
 * accountRequest, accountRequestUserId and xiamiSDKRequest return a String, and accountIsLogin,
 * clearOnlinePlaylistInDB and writeFileTags return a boolean. The whole interface carries
 * @Deprecated, so the compiler warns wherever it is used.
 */
package com.oppo.swpcontrol.view.xiami.utils;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public interface XMOnlineDataInterface {
    
    
    /*
     *  虾米授权相关接口
     *  Oauth
     */
    
    /*
     * 安第三方授权接口
     * 
     * @param code 
     *            开发者申请成功后生成的Code
     */
    public void oauth(String code);
    
    /*
     * 第三方登录接口
     * 
     * @param code 
     *            用户注册登录信息
     */
    public void ThirdPartyLogin(String code);
    
    /*
     * 安第三方登出接口
     */
    public void accountlogout();
    
    /*
     *  检测是否登录
     */
    public boolean accountIsLogin();
    
    /*
     * Account 接口
     * @param r
     *      操作内容
     * @param obj
     *      操作参数  
     */
    public String accountRequest(String r,HashMap<String , Object > obj);
    /**
     * Same parameters and return type as accountRequest: an operation name string and a map of
     * arguments.
     */
    public String accountRequestUserId(String r,HashMap<String , Object > obj);
    
    /*
     * 获取磁带图片
     */
    public void getMobileSdkImage();
    /**
     * Search methods take the search text and two ints, page and size; getSearchCollects adds a
     * sort string.
     */
    public void getSearchAlbums(String data, int page, int size);
    public void getSearchArtists(String data, int page, int size);
    public void getSearchSongs(String data, int page, int size);
    public void postPlaylog(long lSongId, long lLastTime);
    public void getSearchCollects(String data, int page, int size, String sort);
    public void getRecommendSongsBack(int page, int pageSize);
    /**
     * getRank takes a type string and an id, the three album-rank methods take a type with page
     * and page size, and getRankList takes nothing.
     */
    public void getRank(String type,long id);
    public void getRankList();
    public void getRankNewAlbums(String type,int page,int pageSize);
    public void getRankWeekHotAlbums(String type,int page,int pageSize);
    public void getRankPromotionAlbums(String type,int page,int pageSize);
    public void getSongs(String id);
    public void getSong(long lSongId, String quality, boolean bOption, int iRate);
    /**
     * These four take a user id with page and page size.
     */
    public void getUserAlbums(long lUserId,int iPage,int iPagesize);
    public void getUserArtistList(long lUserId,int iPage,int iPagesize);
    public void getUserCollects(long lUserId,int iPage,int iPagesize);
    public void getUserSongs(long lUserId,int iPage,int iPagesize);
    public void getUserInfo(long luserId);
    public void getAlbum(long lAlbumId,boolean blongInfo);
    public void getMVs(String id,String type,int page,int pagesize,int vipLevel,int vipAudio,int vipFee);
    public void deleteUserRemoveAlbums(String id);
    public void getSearchHotWords(int type);
    public void getCollect(long listId,boolean blongInfo);
    public void getSearchAutoTips(String key);
    public void getSearchAll(String key,int pagesize);
    public void getTagAlbums(long lTagId,int iPage,int iPageSize,int iOption);
    public void getTagArtists(long lTagId,int iPage,int iPageSize,int iOption);
    public void getTagSongs(long lTagId,int iPage,int iPageSize,int iOption);
    public void getTags(long lId, String type);
    /**
     * VIP methods take a single int, except getVipOrderTypes, which takes nothing.
     */
    public void postVipCheckFree(int iType);
    public void postVipCreateOrder(int iLevel);
    public void getVipFree(int iLevel);
    public void getVipOrderTypes();
    public void getYunOS(int bFavorite, String strSongs, String strRate, String strNext,boolean bAround,boolean bRate,boolean bCollect);
    public void deleteCollectDelete(long listId);
    
    /**
     * Update and create take the same five strings, with update also taking the list id first.
     */
    public void postCollectUpdate(long listId, String name, String tags, String status, String description, String join_id);
    
    public void postCollectCreate(String name, String tags, String status, String description, String join_id);
    
    public void getCollectHotTagList();
    
    public void getRecommendDailySongs(int iPageSize,String strMood,String strGener,String strLanguage);
    public void getMoblieInit();
    public void getSongLongTimeFile(long id);
    public void postCollectUpdateSongOrder(long listId, String join_id);

    /**
     * Radio methods address a category or station by id with paging values, apart from
     * getRadioGuess and getRadioCategory.
     */
    public void getRadioGuess(int limit, String appKey, String feeType,String mood,String audioType);
    public void getRadioListByCategory(int id, int page, int limit);
    public void getRadioByTypeId(long id, int page, int limit);
    public void getRadioCategory();
    public void getRadio(long demandId, int page);

    /**
     * Saved-item changes take ids as strings, like deleteUserRemoveAlbums above, apart from
     * postUserUnlikeSong here and postUserAddArtist and deleteUserRemoveArtist below, which take a
     * long.
     */
    public void deleteUserRemoveSongs(String id);
    public void postUserAddAlbums(String id);
    public void deleteUserRemoveCollects(String whichId);
    public void postUserUnlikeSong(long id);
    public void postUserAddCollects(String id);
    public void postUserAddSongs(String id);
    public void getRecommendSimilarSongs(long id,int pagesize);

    public void postCollectUpdateSongs(long listId, String songsid,String str );

    public void getArtistStyles(String url);
    public void getAlbumStyles(String url);

    public void getRecommendPromotionArtists(int pagesize);
    public void getArtistHotSongs(long id,int page ,int limit);
    public void postUserAddArtist(long id);
    public void getRecommendSecneSongs(String page,String mood,String genre);
    public void deleteUserRemoveArtist(long id);

    public void getRecommendAlbumsAndCollects(int page ,String genre);
    public void getCollectRecommendTags();
    public void getCollectRecommend(int page,int limit);

    public void getArtistAlbums(long id,int page ,int limit);
    public void getRecommendSimilarArtists(long id,int pagesize);
    public void getArtistWordBook(String keyword,int page ,int limit);

    public void getCollectPostList(int page,int limit);
    /**
     * Deprecated on its own as well as through the interface.
     */
    @Deprecated
    public void getRadioCategoryOld();

    public void getArtist(long id,boolean isMoblie);
    public void getSongCollects(long songId,int limit);
    public void getRecommendWeatherSongs(String weather,int limit);
    public void getRecommendHotSongs(int limit);
    
    public boolean clearOnlinePlaylistInDB();
    /**
     * Takes a file path, a string-to-string tag map, picture bytes and a lyric path, and reports a
     * boolean.
     */
    public boolean writeFileTags(String filePath, Map<String, String> tags, byte[] appPictureData, String strLyricPath);
    /**
     * Generic request entry with the same shape as accountRequest.
     */
    public String xiamiSDKRequest(String r, HashMap<String, Object> obj);
}
