/*
 * Builds the request URLs for the music service's REST API as plain strings, with one static
 * method per endpoint and the HTTP verb noted beside most of them. Each endpoint URL starts from
 * getBaseUrl, which reads a system property on every call and otherwise uses the built-in host,
 * and then adds a path and query parameters. User-scoped endpoints take the user id, country code
 * and session id from Account, so Account must hold a logged-in session before they are built.
 * Catalogue endpoints send the session id when Account has one and the fixed token otherwise.
 * Paging goes through getLimitAndOffsetUri, and optional text parameters are added only when they
 * are non-null and non-empty.
 */
package com.oppo.swpcontrol.tidal.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every member is static, so the country code field and the property-backed hosts are shared by
 * every caller in the process, and no instance is ever needed.
 */
public class TidalConstant {
    /**
     * Private and mutable, so it changes only through setCountryCode and starts as "US"; the URL
     * builders read their country code from Account rather than from this field.
     */
    private static String countryCode = "US";
    /**
     * getBaseUrl falls back to this root when swp.tidal.baseUrl is unset. It already ends in the
     * version segment, so every builder appends its path, such as "/tracks/12", directly after it.
     */
    private static final String baseUrl = "https://api.tidalhifi.com/v1";
    /**
     * getImagebaseurl falls back to this value when swp.tidal.imageBaseUrl is unset. Its trailing
     * slash lets an image path be appended without a leading slash.
     */
    private static final String imageBaseUrl = "http://resources.wimpmusic.com/images/";
    /**
     * getToken returns this as the token query parameter for login, for password recovery, and for
     * catalogue requests built while Account has no session id.
     */
    private static final String token = "YOUR_TIDAL_TOKEN";
    /**
     * The image scaling service behind the video and mosaic covers.
     */
    private static final String imageServiceUrl = "http://images.tidalhifi.com/im/im";
    /**
     * The web service that hands out the login screen's promo coupon.
     */
    private static final String couponUrl = "http://www.vendor.example/WebService/TidalPromo.asmx/GetCouponCode?r=mediacontrol";
    public static final boolean USE_NEW_STREAM_URL_ENDPOINT = true;

    //*** Login ***/

    public static String getLoginUrl() {
        //POST
        return getBaseUrl() + "/login/username?token=" + getToken();
    }

    /**
     * The session being ended is named only through the sessionId parameter, so this URL must be
     * built while Account still holds that session.
     */
    public static String getLogoutUrl() {
        //GET
        return getBaseUrl() + "/logout?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }


    //*** Albums ***/

    //GET
    public static String getUserFavoriteAlbumsUrl(String order,
                                                String orderDirection, String filter,
                                                Integer limit, Integer offset) {
        // Each optional string is appended only when it is non-null and non-empty, so null or ""
        // for order, orderDirection or filter leaves that key out. Example: order "DATE", the
        // others null, limit 50 and offset 0 give
        // ".../favorites/albums?countryCode=..&sessionId=..&order=DATE&limit=50&offset=0". Values
        // are appended as given, without URL encoding.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/albums?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + ((order != null && !order.equals(""))?("&order=" + order):"")
                + ((orderDirection != null && !orderDirection.equals(""))?("&orderDirection=" + orderDirection):"")
                + ((filter != null && !filter.equals(""))?("&filter=" + filter):"")
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * The same endpoint as the five-argument overload, with paging only and no sort or filter
     * keys; limit and offset must be non-null.
     */
    public static String getUserFavoriteAlbumsUrl(Integer limit, Integer offset) {
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/albums?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * No album id appears in this URL, unlike removeUserFavoriteAlbumUrl, so the request carries
     * the album some other way than its path.
     */
    public static String postUserFavoriteAlbumUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/albums?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * The album id becomes the last path segment, ahead of the query string. String concatenation
     * turns a null id into the text "null".
     */
    public static String removeUserFavoriteAlbumUrl(Integer albumId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/albums/" + albumId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //*** Artists ***/

    //GET
    public static String getUserFavoriteArtistsUrl(String order,
                                                String orderDirection, String filter,
                                                Integer limit, Integer offset) {
        // Builds the same shape as getUserFavoriteAlbumsUrl, but under favorites/artists, with the
        // same skip rules for null or empty order, orderDirection and filter.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/artists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + ((order != null && !order.equals(""))?("&order=" + order):"")
                + ((orderDirection != null && !orderDirection.equals(""))?("&orderDirection=" + orderDirection):"")
                + ((filter != null && !filter.equals(""))?("&filter=" + filter):"")
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the artists favourites URL with only the paging keys.
     */
    public static String getUserFavoriteArtistsUrl(Integer limit, Integer offset) {
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/artists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the POST target for adding an artist favourite; no artist id is in the path.
     */
    public static String postUserFavoriteArtistUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/artists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * The artist id is placed as a path segment before the query string.
     */
    public static String removeUserFavoriteArtistUrl(Integer artistId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/artists/" + artistId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //*** Playlists ***/

    //GET
    public static String getUserFavoritePlaylistsUrl(String order,
                                               String orderDirection, String filter,
                                               Integer limit, Integer offset) {
        // Builds the playlists favourites URL with the same optional sort and filter keys as the
        // album and artist versions.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/playlists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + ((order != null && !order.equals(""))?("&order=" + order):"")
                + ((orderDirection != null && !orderDirection.equals(""))?("&orderDirection=" + orderDirection):"")
                + ((filter != null && !filter.equals(""))?("&filter=" + filter):"")
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the playlists favourites URL with only the paging keys, appended after the session
     * id.
     */
    public static String getUserFavoritePlaylistsUrl(Integer limit, Integer offset) {
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/playlists?&countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the POST target for adding a playlist favourite, carrying no playlist id in its path.
     */
    public static String postUserFavoritePlaylistUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/playlists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Playlist ids are Strings here, unlike the Integer album, artist and track ids, and are
     * placed into the path as given.
     */
    public static String removeUserFavoritePlaylistUrl(String playlistId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/playlists/" + playlistId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //*** Tracks ***/

    //GET
    public static String getUserFavoriteTracksUrl(String order,
                                                  String orderDirection, String filter,
                                                  Integer limit, Integer offset) {
        // Builds the tracks favourites URL, skipping null or empty order, orderDirection and
        // filter.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/tracks?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + ((order != null && !order.equals(""))?("&order=" + order):"")
                + ((orderDirection != null && !orderDirection.equals(""))?("&orderDirection=" + orderDirection):"")
                + ((filter != null && !filter.equals(""))?("&filter=" + filter):"")
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the tracks favourites URL with paging only; limit and offset are unboxed, so neither
     * may be null.
     */
    public static String getUserFavoriteTracksUrl(Integer limit, Integer offset) {
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/tracks?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the POST target for adding a track favourite, carrying no track id in its path.
     */
    public static String postUserFavoriteTrackUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/tracks?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * The track id is the last path segment; the name is plural, but the URL removes one track.
     */
    public static String removeUserFavoriteTracksUrl(Integer trackId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites/tracks/" + trackId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //*** Favorites ***/
    public static String getUserFavoritesUrl() {
        //GET
        return getBaseUrl() + "/users/" + Account.getUserId() + "/favorites?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //*** Clients ***/

    //GET
    public static String gettUserClientUrl(String filter, Integer limit, Integer offset) {
        // Client listings accept only a filter key beyond paging, and no sort keys.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + ((filter != null && !filter.equals(""))?("&filter=" + filter):"")
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the client listing with paging only.
     */
    public static String gettUserClientUrl(Integer limit, Integer offset) {
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Names one client by id in the path; the POST goes to that client's resource.
     */
    public static String postUserClientUrl(Integer clientId) {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/" + clientId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //GET
    public static String getUserClientOfflineAlbumsUrl(Integer clientId, Integer limit, Integer offset) {
        // Offline albums are scoped under a single client id, so this needs both Account's user
        // and a client id.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/" + clientId + "/offline/albums?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the POST target for one client's offline albums; no album id is in the path.
     */
    public static String postUserClientOfflineAlbumUrl(Integer clientId) {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/" + clientId + "/offline/albums?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * The path nests the client id first and then the album id:
     * /clients/{clientId}/offline/albums/{albumId}.
     */
    public static String removeUserClientOfflineAlbumsUrl(Integer clientId, Integer albumId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/" + clientId + "/offline/albums/" + albumId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //GET
    public static String getUserClientOfflinePlaylistsUrl(Integer clientId, Integer limit, Integer offset) {
        // Builds the URL for one client's offline playlists, with the same paging rules as the
        // album list.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/" + clientId + "/offline/playlists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the POST target for one client's offline playlists; no playlist id is in the path.
     */
    public static String postUserClientOfflinePlaylistUrl(Integer clientId) {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/" + clientId + "/offline/playlists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * The path nests the client id, then the playlist id as a String.
     */
    public static String removeUserClientOfflinePlaylistsUrl(Integer clientId, String playlistId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/" + clientId + "/offline/playlists/" + playlistId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Targets the "all" segment under one client's offline area, covering that client's offline
     * content as a whole.
     */
    public static String removeUserClientOfflineAllUrl(Integer clientId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/" + clientId + "/offline/all?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Unlike the per-client paths above, this uses the fixed segment /clients/offline with no
     * client id.
     */
    public static String postUserClientOfflineUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/offline?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * The client id comes after "offline" here (/clients/offline/{id}), the reverse of the
     * /clients/{id}/offline/... paths above.
     */
    public static String removeUserClientOfflineUrl(Integer clientId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/clients/offline/" + clientId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //*** Users ***/

    public static String getUserUrl() {
        //GET
        return getBaseUrl() + "/users/" + Account.getUserId() + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Builds a URL identical to getUserUrl; only the HTTP verb sent with it differs.
     */
    public static String postUserUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //GET
    public static String getUserFriendsUrl(Integer limit, Integer offset) {
        // Builds the friend listing URL, paged through getLimitAndOffsetUri.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/friends?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    public static String postUserFriendUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/friends?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * The friend id is the last path segment.
     */
    public static String removeUserFriendUrl(Integer friendId) {
        //DELETE
        return getBaseUrl() + "/users/" + Account.getUserId() + "/friends/" + friendId + "?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Uses the userId argument instead of Account's user id and sends the token with no session
     * id, so it can be built before anyone is logged in. Only the country code is read from
     * Account.
     */
    public static String getUserRecoverPasswordUrl(String userId) {
        //GET
        return getBaseUrl() + "/users/" + userId + "/recoverpassword/?token=" + getToken() + "&countryCode=" + Account.getCountryCode();
    }

   //*** Playlists ***/

    //GET
    public static String getUserPlaylistsUrl(String order,
                                             String orderDirection,
                                             Integer limit, Integer offset) {
        // Builds the user's own playlists URL, appending order and orderDirection only when they
        // are non-null and non-empty.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/playlists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + ((order != null && !order.equals(""))?("&order=" + order):"")
                + ((orderDirection != null && !orderDirection.equals(""))?("&orderdirection=" + orderDirection):"")
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the user's own playlists URL with paging only.
     */
    public static String getUserPlaylistsUrl(Integer limit, Integer offset) {
        return getBaseUrl() + "/users/" + Account.getUserId() + "/playlists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId()
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the POST target for creating a playlist under the user, carrying no playlist id.
     */
    public static String postUserPlaylistUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/playlists?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Sits under /playlists rather than /users, yet always sends Account's session id with no
     * token fallback, unlike postPlaylistTracksUrl. No track id is in the path.
     */
    public static String postUserPlaylistTracksUrl(String playlistId) {
        //POST
        return getBaseUrl() + "/playlists/" + playlistId + "/tracks?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Builds the user's profileUrl resource URL; the doubled "Url" in the method name is part of
     * its identifier.
     */
    public static String getUserProfileUrlUrl() {
        //GET
        return getBaseUrl() + "/users/" + Account.getUserId() + "/profileUrl?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Builds the URL for the user's sharing resource. postUserSharingUrl builds the identical
     * string for POST.
     */
    public static String getUserSharingUrl() {
        //GET
        return getBaseUrl() + "/users/" + Account.getUserId() + "/sharing?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    public static String postUserSharingUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/sharing?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Builds the POST target for the user's password resource. It uses the session, unlike
     * getUserRecoverPasswordUrl, which uses the token.
     */
    public static String postUserPasswordUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/password?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    /**
     * Builds the POST target for the user's image resource.
     */
    public static String postUserImageUrl() {
        //POST
        return getBaseUrl() + "/users/" + Account.getUserId() + "/image?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //*** Tracks ***/

    //GET
    public static String getTrackUrl(Integer trackId) {
        // The credential is chosen at build time. With a session id the query ends
        // "&sessionId=<id>"; with none it ends "&token=<token>". Track 12 without a session gives
        // ".../tracks/12?countryCode=..&token=..".
        return getBaseUrl() + "/tracks/" + trackId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    /**
     * Adds the same session-or-token choice as getTrackUrl, followed by paging.
     */
    public static String getTrackRadioUrl(Integer trackId, Integer limit, Integer offset) {
        return getBaseUrl() + "/tracks/" + trackId + "/radio?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the contributors URL for a track, with the same session-or-token choice and paging
     * rules.
     */
    public static String getTrackContributorsUrl(Integer trackId, Integer limit, Integer offset) {
        return getBaseUrl() + "/tracks/" + trackId + "/contributors?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds a different query from the other track URLs: there is no countryCode, and the
     * credential comes right after "?" with no leading ampersand. audioquality is added only when
     * it is non-null and non-empty, while assetpresentation is always FULL and urlusagemode is
     * always STREAM.
     */
    public static String getTrackStreamUrlUrl(Integer trackId, String audioQuality, String assertPresentation) {
        return getBaseUrl() + "/tracks/" + trackId + "/urlpostpaywall?"
                + ((Account.getSessionId() != null) ? ("sessionId=" + Account.getSessionId()) : ("token=" + getToken()))
                + ((audioQuality != null && !audioQuality.equals("")) ? ("&audioquality=" + audioQuality) : "")
                + "&assetpresentation=FULL&urlusagemode=STREAM";
    }

    /**
     * soundQuality is added only when it is non-null and non-empty. Unlike the stream URL, this
     * one does carry countryCode.
     */
    public static String getTrackOfflineUrlUrl(Integer trackId, String soundQuality) {
        return getBaseUrl() + "/tracks/" + trackId + "/offlineUrl?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + ((soundQuality != null && !soundQuality.equals(""))?("&soundQuality=" + soundQuality):"");
    }

    //*** Playlists ***/

    //GET
    public static String getPlaylistUrl(String playlistId) {
        // Builds the playlist URL. postPlaylistUrl and removePlaylistUrl build this same string
        // and differ only by verb.
        return getBaseUrl() + "/playlists/" + playlistId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    public static String postPlaylistUrl(String playlistId) {
        //POST
        return getBaseUrl() + "/playlists/" + playlistId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    public static String removePlaylistUrl(String playlistId) {
        //DELETE
        return getBaseUrl() + "/playlists/" + playlistId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    //GET
    public static String getPlaylistTracksUrl(String playlistId,
                                        String order,
                                        String orderDirection,
                                        Integer limit, Integer offset) {
        // The optional sort keys go after the credential and before paging, and null or empty ones
        // are skipped.
        return getBaseUrl() + "/playlists/" + playlistId + "/tracks?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + ((order != null && !order.equals(""))?("&order=" + order):"")
                + ((orderDirection != null && !orderDirection.equals(""))?("&orderDirection=" + orderDirection):"")
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the playlist tracks URL with paging only, under the same credential rule.
     */
    public static String getPlaylistTracksUrl(String playlistId, Integer limit, Integer offset) {
        return getBaseUrl() + "/playlists/" + playlistId + "/tracks?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Both ids are Strings placed in the path as given. postPlaylistTracksUrl builds the identical
     * string for POST.
     */
    public static String removePlaylistTracksUrl(String playlistId, String trackId) {
        //DELETE
        return getBaseUrl() + "/playlists/" + playlistId + "/tracks/" + trackId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    public static String postPlaylistTracksUrl(String playlistId, String trackId) {
        //POST
        return getBaseUrl() + "/playlists/" + playlistId + "/tracks/" + trackId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    //*** Albums ***/

    //GET
    public static String getAlbumsUrl(String ids) {
        // ids is inserted verbatim, without encoding, so the caller must pass it already in the
        // form the endpoint expects.
        return getBaseUrl() + "/albums?ids=" + ids + "&countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    /**
     * Builds an album's tracks URL, with the session-or-token credential and then paging.
     */
    public static String getAlbumTracksUrl(Integer albumId, Integer limit, Integer offset) {
        return getBaseUrl() + "/albums/" + albumId + "/tracks?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds an album URL with the session-or-token credential and no paging.
     */
    public static String getAlbumUrl(Integer albumId) {
        return getBaseUrl() + "/albums/" + albumId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    //*** Artists ***/

    //GET
    public static String getArtistPlaylistsCreatebyUrl(Integer artistId, Integer limit, Integer offset) {
        // Builds the playlistscreatedby listing for one artist, paged.
        return getBaseUrl() + "/artists/" + artistId + "/playlistscreatedby?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds an artist URL with the credential only.
     */
    public static String getArtistUrl(Integer artistId) {
        return getBaseUrl() + "/artists/" + artistId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    /**
     * Builds the artist albums listing without a filter; the overload below adds one.
     */
    public static String getArtistAlbumsUrl(Integer artistId, Integer limit, Integer offset) {
        return getBaseUrl() + "/artists/" + artistId + "/albums?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * The filter key is skipped when it is null or empty, so passing null here yields the same URL
     * as the three-argument overload.
     */
    public static String getArtistAlbumsUrl(Integer artistId, String filter, Integer limit, Integer offset) {
        return getBaseUrl() + "/artists/" + artistId + "/albums?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + ((filter != null && !filter.equals(""))?("&filter=" + filter):"")
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the artist videos listing, paged.
     */
    public static String getArtistVideoUrl(Integer artistId, Integer limit, Integer offset) {
        return getBaseUrl() + "/artists/" + artistId + "/videos?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the playlistsIncluding listing for one artist, paged.
     */
    public static String getArtistPlaylistsIncludingUrl(Integer artistId, Integer limit, Integer offset) {
        return getBaseUrl() + "/artists/" + artistId + "/playlistsIncluding?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the artist top tracks listing, paged.
     */
    public static String getArtistTopTracksUrl(Integer artistId, Integer limit, Integer offset) {
        return getBaseUrl() + "/artists/" + artistId + "/toptracks?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    /**
     * Builds the artist radio listing, paged the same way as track radio.
     */
    public static String getArtistRadioUrl(Integer artistId, Integer limit, Integer offset) {
        return getBaseUrl() + "/artists/" + artistId + "/radio?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    //*** Search ***/

    //GET
    public static String getSearchTracksUrl(String query, Integer limit, Integer offset) {
        // Only the query is URL-encoded as UTF-8, so spaces and symbols in user input cannot break
        // the query string; a null or empty query leaves the key out.
        try {
            return getBaseUrl() + "/search/tracks?countryCode=" + Account.getCountryCode()
                    + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                    + ((query != null && !query.equals(""))?("&query=" + URLEncoder.encode(query, "UTF-8")):"")
                    + getLimitAndOffsetUri(limit, offset);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this handler only logs; the method then
            // returns null instead of a URL.
            e.printStackTrace();
        }
        return null;
    }

    public static String getSearchArtistsUrl(String query, Integer limit, Integer offset) {
        try {
            // Builds the same shape as the track search, but against /search/artists.
            return getBaseUrl() + "/search/artists?countryCode=" + Account.getCountryCode()
                    + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                    + ((query != null && !query.equals(""))?("&query=" + URLEncoder.encode(query, "UTF-8")):"")
                    + getLimitAndOffsetUri(limit, offset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSearchAlbumsUrl(String query, Integer limit, Integer offset) {
        try {
            // Builds the same shape as the track search, against /search/albums.
            return getBaseUrl() + "/search/albums?countryCode=" + Account.getCountryCode()
                   + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                    + ((query != null && !query.equals(""))?("&query=" + URLEncoder.encode(query, "UTF-8")):"")
                    + getLimitAndOffsetUri(limit, offset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSearchPlaylistsUrl(String query, Integer limit, Integer offset) {
        try {
            // Builds the same shape as the track search, against /search/playlists.
            return getBaseUrl() + "/search/playlists?countryCode=" + Account.getCountryCode()
                    + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                    + ((query != null && !query.equals(""))?("&query=" + URLEncoder.encode(query, "UTF-8")):"")
                    + getLimitAndOffsetUri(limit, offset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSearchTrackUrl(String artist, String albumArtist, String trackTitle, String albumTitle, String albumReleaseYear, Integer albumTrackCount, Integer trackNumber) {
        // The string fields are appended without encoding. albumTrackCount and trackNumber are
        // unboxed, so neither may be null. albumTrackCount is added only when it is above zero,
        // while trackNumber is added from zero upward, so trackNumber 0 gives "&trackNumber=0" and
        // -1 leaves the key out.
        return getBaseUrl() + "/search/track?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + ((artist != null && !artist.equals(""))?("&artist=" + artist):"")
                + ((albumArtist != null && !albumArtist.equals(""))?("&albumArtist=" + albumArtist):"")
                + ((trackTitle != null && !trackTitle.equals(""))?("&trackTitle=" + trackTitle):"")
                + ((albumTitle != null && !albumTitle.equals(""))?("&albumTitle=" + albumTitle):"")
                + ((albumReleaseYear != null && !albumReleaseYear.equals(""))?("&albumReleaseYear=" + albumReleaseYear):"")
                + ((albumTrackCount > 0)?("&albumTrackCount=" + albumTrackCount):"")
                + ((trackNumber >= 0)?("&trackNumber=" + trackNumber):"");
    }

    public static String getSearchAutoCompleteUrl(String query, String types, Integer limit, Integer offset) {
        try {
            // query is URL-encoded and types is appended as given; each is skipped when it is null
            // or empty.
            return getBaseUrl() + "/search/autocomplete?countryCode=" + Account.getCountryCode()
                    + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                    + ((query != null && !query.equals(""))?("&query=" + URLEncoder.encode(query, "UTF-8")):"")
                    + ((types != null && !types.equals(""))?("&types=" + types):"")
                    + getLimitAndOffsetUri(limit, offset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSearchAutoCompleteUrl(String query, String types, boolean group, Integer limit, Integer offset) {
        try {
            // group replaces paging. When group is true the URL ends "&group=true" and limit and
            // offset are ignored, even if null. When group is false, paging is appended and both
            // must be non-null.
            return getBaseUrl() + "/search/autocomplete?countryCode=" + Account.getCountryCode()
                    + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                    + ((query != null && !query.equals(""))?("&query=" + URLEncoder.encode(query, "UTF-8")):"")
                    + ((types != null && !types.equals(""))?("&types=" + types):"")
                    + (group?("&group=" + group):getLimitAndOffsetUri(limit, offset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    //*** Sessions ***/

    //GET
    public static String getSessionClientUrl(String sessionId) {
        // The sessionId argument picks the session in the path, while the credential is still
        // Account's session or the token, so the two can differ.
        return getBaseUrl() + "/sessions/" + sessionId + "/client?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    public static String getSessionUrl(String sessionId) {
        // Builds the URL for the session named in the path, with Account's session or the token as
        // the credential.
        return getBaseUrl() + "/sessions/" + sessionId + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    //*** Subsciptions ***/

    //GET
    public static String getSubscriptionUrl() {
        // Builds the subscription URL, which always sends Account's session id with no token
        // fallback.
        return getBaseUrl() + "/users/" + Account.getUserId() + "/subscription?countryCode=" + Account.getCountryCode() + "&sessionId=" + Account.getSessionId();
    }

    //*** Browsing ***/

    //GET
    public static String getCategoryUrl(String category) {
        // The category becomes the first path segment right after the base URL, so it must be a
        // bare segment such as a browse section name, with no slashes or query.
        return getBaseUrl() + "/" + category + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    public static String getCategoryVideosUrl(String category, String subcategory, Integer limit, Integer offset) {
        // Builds the videos listing for category/subcategory, paged.
        return getBaseUrl() + "/" + category + "/" + subcategory + "/videos?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    public static String getCategoryPlaylistsUrl(String category, String subcategory, Integer limit, Integer offset) {
        // Builds the playlists listing for category/subcategory, paged.
        return getBaseUrl() + "/" + category + "/" + subcategory + "/playlists?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    public static String getCategoryAlbumsUrl(String category, String subcategory, Integer limit, Integer offset) {
        // Builds the albums listing for category/subcategory, paged.
        return getBaseUrl() + "/" + category + "/" + subcategory + "/albums?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    public static String getCategoryArtistsUrl(String category, String subcategory, Integer limit, Integer offset) {
        // Builds the artists listing for category/subcategory, paged.
        return getBaseUrl() + "/" + category + "/" + subcategory + "/artists?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    public static String getCategoryTracksUrl(String category, String subcategory, Integer limit, Integer offset) {
        // Builds the tracks listing for category/subcategory, paged.
        return getBaseUrl() + "/" + category + "/" + subcategory + "/tracks?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()))
                + getLimitAndOffsetUri(limit, offset);
    }

    public static String getCategoryUrl(String category, String subcategory) {
        // Builds the category/subcategory URL with the credential only, as the two-segment form of
        // getCategoryUrl.
        return getBaseUrl() + "/" + category + "/" + subcategory + "?countryCode=" + Account.getCountryCode()
                + ((Account.getSessionId() != null)?("&sessionId=" + Account.getSessionId()):("&token=" + getToken()));
    }

    // limit is capped at 5000; a non-positive limit or negative offset is left out
    private static String getLimitAndOffsetUri(Integer limit, Integer offset) {
        // Both arguments are unboxed, so a null limit or offset throws NullPointerException.
        // Examples: limit 8000 and offset 20 give "&limit=5000&offset=20"; limit 0 and offset 0
        // give "&offset=0"; limit -1 and offset -1 give "".
        return ((limit > 0)?("&limit=" + ((limit <= 5000)?limit:5000) + ""):"")
                + ((offset >= 0)?("&offset=" + offset):"");
    }


    //*** get and set ***/

    public static String getCountryCode() {
        // Returns this class's own field, which the URL builders do not read, since they take the
        // country code from Account.
        return countryCode;
    }

    public static void setCountryCode(String countryCode) {
        // Replaces the shared static value for every caller.
        TidalConstant.countryCode = countryCode;
    }

    // The hosts are settings (system properties) whose defaults are the service's own addresses.
    public static String getBaseUrl() {
        // The property is read on every call, so setting swp.tidal.baseUrl at runtime redirects
        // every URL built after that point.
        return System.getProperty("swp.tidal.baseUrl", baseUrl);
    }

    public static String getImagebaseurl() {
        // Returns the swp.tidal.imageBaseUrl property, or the built-in image root when it is
        // unset.
        return System.getProperty("swp.tidal.imageBaseUrl", imageBaseUrl);
    }

    public static String getImageServiceUrl() {
        // Returns the swp.tidal.imageServiceUrl property, or the built-in scaling service address
        // when it is unset.
        return System.getProperty("swp.tidal.imageServiceUrl", imageServiceUrl);
    }

    public static String getCouponUrl() {
        // Returns the swp.tidal.couponUrl property, or the built-in coupon service address when it
        // is unset.
        return System.getProperty("swp.tidal.couponUrl", couponUrl);
    }

    public static String getToken() {
        // Unlike the hosts, the token has no property override and is always the compiled-in
        // value.
        return token;
    }

}
