package com.oppo.swpcontrol.tidal.utils;
import android.util.Log;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tidal {

    private static Object Obj;

    /**
     * All parsers below catch JSONException themselves. The first missing or mistyped key stops
     * parsing, and every field after it keeps its default value.
     */
    private static SubscriptionInside getSubscriptionInsideFromJson(JSONObject json) throws JSONException {
        SubscriptionInside subscriptionInside = new SubscriptionInside();
        try {
            subscriptionInside.setType(json.getString("type"));
            subscriptionInside.setOfflineGracePeriod(json.getInt("offlineGracePeriod"));
        } catch (JSONException e) {
        }

        return subscriptionInside;
    }

    private static Category getCategoryFromJson(JSONObject json) throws JSONException {

        Category category = new Category();
        try {
        category.setName(json.getString("name"));
        category.setPath(json.getString("path"));
        category.setHasPlaylists(json.getBoolean("hasPlaylists"));
        category.setHasArtists(json.getBoolean("hasArtists"));
        category.setHasAlbums(json.getBoolean("hasAlbums"));
        category.setHasTracks(json.getBoolean("hasTracks"));
        category.setHasVideos(json.getBoolean("hasVideos"));
        category.setImage(json.getString("image"));
        } catch (JSONException e) {
        }

        return category;
    }

    private static Application getApplicationFromJson(JSONObject json) throws JSONException {
        Application application = new Application();
        try {
            application.setName(json.getString("name"));
            application.setType(getApplicationTypeFromJson(json.getJSONObject("type")));
            application.setService(json.getString("sevice"));
        } catch (JSONException e) {
        }

        return application;
    }

    private static ApplicationType getApplicationTypeFromJson(JSONObject json) throws JSONException {
        ApplicationType applicationType = new ApplicationType();
        try {
            applicationType.setId(json.getInt("id"));
            applicationType.setName(json.getString("name"));
        } catch (JSONException e) {
        }

        return applicationType;
    }

    private static User getUserFromJson(JSONObject json) throws JSONException {
        User user = new User();
        try {
            user.setId(json.getInt("id"));
            user.setUsername(json.getString("username"));
            user.setFirstName(json.getString("firstName"));
            user.setLastName(json.getString("lastName"));
            user.setGender(json.getString("gender"));
            user.setEmail(json.getString("email"));
            user.setPicture(json.getString("picture"));
            user.setDateOfBirth(json.getString("dateOfBirth"));
            user.setNewsletter(json.getString("newsletter"));
            user.setFacebookUid(json.getInt("facebookUid"));
            user.setPicture(json.getString("picture"));
        } catch (JSONException e) {
        }

        return user;
    }

    private static Contributor getContributorFromJson(JSONObject json) throws JSONException {
        Contributor contributor = new Contributor();
        try {
            contributor.setName(json.getString("name"));
            contributor.setRole(json.getString("role"));
        } catch (JSONException e) {
        }

        return contributor;
    }

    private static StreamUrl getStreamUrlFromJson(JSONObject json) throws JSONException {
        StreamUrl streamUrl = new StreamUrl();
        try {
            // org.json throws rather than returning null when "urls" is absent. In that case
            // trackId and the fields after it are not read either.
            JSONArray urls = json.getJSONArray("urls");
            // An empty "urls" array leaves the URL unset, but the remaining fields are still read.
            if (urls != null && urls.length() > 0) {
                // Only the first URL is kept. Any further entries are ignored.
                streamUrl.setUrl(urls.getString(0));
            }
            streamUrl.setTrackId(json.getInt("trackId"));
            streamUrl.setPlayTimeLeftInMinutes(json.getInt("playTimeLeftInMinutes"));
            streamUrl.setEncryptionKey(json.getString("encryptionKey"));
            streamUrl.setSoundQuality(json.getString("soundQuality"));
        } catch (JSONException e) {
        }

        return streamUrl;
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    public static void login(String username, String password, String clientUniqueKey, String clientVersion) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("username", username));
        // The username is stored before the request is sent, so it is recorded even if the login
        // fails.
        Account.setUsername(username);
        kvList.add(new BasicNameValuePair("password", password));
        kvList.add(new BasicNameValuePair("clientUniqueKey", clientUniqueKey));
        kvList.add(new BasicNameValuePair("clientVersion", clientVersion));
        httpReq(TidalConstant.getLoginUrl(), kvList, 0, 1);
    }

    public static void logout() {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        // An empty list is passed here, not null as in the read calls.
        httpReq(TidalConstant.getLogoutUrl(), kvList, 0, 2);
    }

    public static void getUserFavoriteAlbums(String countryCode, String locale, String deviceType, Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteAlbumsUrl(countryCode, locale, deviceType, limit, offset);
        // The third argument follows one pattern across this class: 0 for calls that send a
        // parameter list, 1 for reads, 2 for removals.
        httpReq(url, null, 1, 3);
    }

    public static void getUserFavoriteAlbums(Integer limit, Integer offset) {
        // Passes the same request code as the overload above, so both responses are handled alike.
        String url = TidalConstant.getUserFavoriteAlbumsUrl(limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, 3);
    }

    public static void postUserFavoriteAlbum(Integer albumId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        // A null Integer becomes the text "null" here, because "" + null yields "null". The same
        // applies to every id concatenated this way.
        kvList.add(new BasicNameValuePair("albumId", "" + albumId));
        String url = TidalConstant.postUserFavoriteAlbumUrl();
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, kvList, 0, 4);
    }

    public static void removeUserFavoriteAlbum(Integer trackId) {
        String url = TidalConstant.removeUserFavoriteAlbumUrl(trackId);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 2, 5);
    }

    public static void getUserFavoriteArtists(String countryCode, String locale, String deviceType, Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteArtistsUrl(countryCode, locale, deviceType, limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, 6);
    }

    public static void getUserFavoriteArtists(Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteArtistsUrl(limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, 6);
    }

    public static void postUserFavoriteArtist(Integer artistId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("artistId", "" + artistId));
        String url = TidalConstant.postUserFavoriteArtistUrl();
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, kvList, 0, 7);
    }

    public static void removeUserFavoriteArtist(Integer artistId) {
        String url = TidalConstant.removeUserFavoriteArtistUrl(artistId);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 2, 8);
    }

    public static void getUserFavoritePlaylists(String countryCode, String locale, String deviceType, Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoritePlaylistsUrl(countryCode, locale, deviceType, limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, 9);
    }

    public static void getUserFavoritePlaylists(Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoritePlaylistsUrl(limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, 9);
    }

    public static void postUserFavoritePlaylist(String uuid) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("uuid", uuid));
        String url = TidalConstant.postUserFavoritePlaylistUrl();
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, kvList, 0, 10);
    }

    public static void removeUserFavoritePlaylist(String uuid) {
        String url = TidalConstant.removeUserFavoritePlaylistUrl(uuid);
        httpReq(url, null, 2, 11);
    }

    public static void getUserFavoriteTracks(String countryCode, String locale, String deviceType, Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteTracksUrl(countryCode, locale, deviceType, limit, offset);
        httpReq(url, null, 1, 12);
    }

    public static void getUserFavoriteTracks(Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteTracksUrl(limit, offset);
        httpReq(url, null, 1, 12);
    }

    public static void postUserFavoriteTrack(Integer trackId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("trackId", "" + trackId));
        String url = TidalConstant.postUserFavoriteTrackUrl();
        httpReq(url, kvList, 0, 13);
    }

    public static void removeUserFavoriteTrack(Integer trackId) {
        String url = TidalConstant.removeUserFavoriteTracksUrl(trackId);
        httpReq(url, null, 2, 14);
    }

    public static void getUserFavorites() {
        String url = TidalConstant.getUserFavoritesUrl();
        httpReq(url, null, 1, 15);
    }

    public static void postUserClient(Integer id) {
        String url = TidalConstant.postUserClientUrl(id);
        // The client is posted with no parameters, under the same request code 17 as the overload
        // below.
        httpReq(url, null, 0, 17);
    }

    public static void postUserClient(Integer id, String pushToken, String name) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("pushToken", pushToken));
        kvList.add(new BasicNameValuePair("name", name));
        String url = TidalConstant.postUserClientUrl(id);
        httpReq(url, kvList, 0, 17);
    }

    public static void getUserClients(String countryCode, Integer limit, Integer offset) {
        String url = TidalConstant.gettUserClientUrl(countryCode, limit, offset);
        httpReq(url, null, 1, 16);
    }

    public static void getUserClients(Integer limit, Integer offset) {
        String url = TidalConstant.gettUserClientUrl(limit, offset);
        httpReq(url, null, 1, 16);
    }

    public static void getUserClientsOfflineAlbums(Integer id, Integer limit, Integer offset) {
        String url = TidalConstant.getUserClientOfflineAlbumsUrl(id, limit, offset);
        httpReq(url, null, 1, 20);
    }

    public static void postUserClientsOfflineAlbum(Integer id, Integer albumId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("albumId", "" + albumId));
        String url = TidalConstant.postUserClientOfflineAlbumUrl(id);
        httpReq(url, kvList, 0, 21);
    }

    public static void removeUserClientsOfflineAlbums(Integer id, Integer albumId) {
        String url = TidalConstant.removeUserClientOfflineAlbumsUrl(id, albumId);
        httpReq(url, null, 2, 22);
    }

    public static void getUserClientsOfflinePlaylists(Integer id, Integer limit, Integer offset) {
        String url = TidalConstant.getUserClientOfflinePlaylistsUrl(id, limit, offset);
        httpReq(url, null, 1, 23);
    }

    public static void postUserClientsOfflinePlaylist(Integer id, String playlistUUID) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("playlistUuid", playlistUUID));
        String url = TidalConstant.postUserClientOfflinePlaylistUrl(id);
        httpReq(url, kvList, 0, 24);
    }

    public static void removeUserClientsOfflinePlaylists(Integer id, String playlistUUID) {
        String url = TidalConstant.removeUserClientOfflinePlaylistsUrl(id, playlistUUID);
        httpReq(url, null, 2, 25);
    }

    public static void removeUserClientsOfflineAll(Integer id) {
        String url = TidalConstant.removeUserClientOfflineAllUrl(id);
        // Unlike the other removals, this call passes 1 as the third argument.
        httpReq(url, null, 1, 26);
    }

    public static void postUserClientsOffline(Integer id, String playlistUuid) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("clientId", "" + id));
        kvList.add(new BasicNameValuePair("name", playlistUuid));
        String url = TidalConstant.postUserClientOfflineUrl();
        httpReq(url, kvList, 0, 27);
    }

    public static void removeUserClientsOffline(Integer id) {
        String url = TidalConstant.removeUserClientOfflineUrl(id);
        httpReq(url, null, 2, 28);
    }

    public static void getUser() {
        String url = TidalConstant.getUserUrl();
        httpReq(url, null, 1, 29);
    }

    public static void postUser(String firstName, String lastName, String gender, String dateOfBirth, String newsletter, String email) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("firstName", firstName));
        kvList.add(new BasicNameValuePair("lastName", lastName));
        // Only "male" or "female", matched case-sensitively, is sent. Any other value drops the
        // field, but the request still goes out.
        if (gender != null && (gender.equals("male") || gender.equals("female"))) {
            kvList.add(new BasicNameValuePair("gender", gender));
        }
        if (dateOfBirth != null && !dateOfBirth.equals("")) {
            try {
                // A non-empty date that fails to parse is left out of the request without an
                // error. For example, "1990-05-17" is sent and "17/05/1990" is not.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // The parse result only serves as a check, and the original string is what gets
                // sent. SimpleDateFormat is lenient by default, so "1990-13-01" also passes and is
                // sent unchanged.
                df.parse(dateOfBirth);
                kvList.add(new BasicNameValuePair("dateOfBirth", dateOfBirth));
            } catch(ParseException pe) {
            }
        }
        // firstName, lastName and newsletter are always added, even when null. Only gender,
        // dateOfBirth and email are filtered.
        kvList.add(new BasicNameValuePair("newsletter", newsletter));
        if (email != null && !email.equals("")) {
            String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern pattern = Pattern.compile(regex);
            // An address that does not match is dropped without an error, and the rest of the
            // update is still sent.
            if (pattern.matcher(email).matches()) {
                kvList.add(new BasicNameValuePair("email", email));
            }
        }
        String url = TidalConstant.postUserUrl();
        httpReq(url, kvList, 0, 30);
    }

    public static void getUserFriends(Integer limit, Integer offset) {
        String url = TidalConstant.getUserFriendsUrl(limit, offset);
        httpReq(url, null, 1, 31);
    }

    public static void postUserFriend(Integer userId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("friendUserId", "" + userId));
        String url = TidalConstant.postUserFriendUrl();
        httpReq(url, kvList, 0, 32);
    }

    public static void removeUserFriend(Integer userId) {
        String url = TidalConstant.removeUserFriendUrl(userId);
        httpReq(url, null, 2, 33);
    }

    public static void getUserRecoverPassword(String email) {
        String url = TidalConstant.getUserRecoverPasswordUrl(email);
        httpReq(url, null, 1, 40);
    }

    public static void getUserPlaylists(String countryCode, String locale, Integer limit, Integer offset) {
        String url = TidalConstant.getUserPlaylistsUrl(countryCode, locale, limit, offset);
        httpReq(url, null, 1, 34);
    }

    public static void getUserPlaylistsForAddTracks(String countryCode, String locale, Integer limit, Integer offset) {
        String url = TidalConstant.getUserPlaylistsUrl(countryCode, locale, limit, offset);
        // Same URL as getUserPlaylists, but request code 181 instead of 34, so the response can be
        // handled differently.
        httpReq(url, null, 1, 181);
    }

    public static void getUserPlaylists(Integer limit, Integer offset) {
        String url = TidalConstant.getUserPlaylistsUrl(limit, offset);
        httpReq(url, null, 1, 34);
    }

    public static void postUserPlaylist(String title, String description) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("title", title));
        kvList.add(new BasicNameValuePair("description", description));
        String url = TidalConstant.postUserPlaylistUrl();
        httpReq(url, kvList, 0, 35);
    }

    public static void postUserPlaylistForAddTracks(String title, String description, Object obj) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("title", title));
        kvList.add(new BasicNameValuePair("description", description));
        // The object is kept in a static field, so it lives past this call. A later call replaces
        // it before the first response may have been handled.
        Obj = obj;
        String url = TidalConstant.postUserPlaylistUrl();
        // Uses request code 182 instead of postUserPlaylist's 35, so its response can be told
        // apart even though the URL and body are the same.
        httpReq(url, kvList, 0, 182);
    }

    /**
     * Only the wait inside synPlaylistETag can block here, and it swallows interrupts instead of
     * throwing InterruptedException.
     */
    public static void postUserPlaylistTracks(String uuid, String trackIds, Integer toIndex) throws InterruptedException {
        // Blocks until the playlist response has arrived, so the tracks are posted only after Uuid
        // or ETag has been refreshed for this uuid.
        synPlaylistETag(uuid);

        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("trackIds", trackIds));
        kvList.add(new BasicNameValuePair("toIndex", "" + toIndex));
        String url = TidalConstant.postUserPlaylistTracksUrl(uuid);
        httpReq(url, kvList, 0, 46);
    }

    private static String ETag = null;
    private static String Uuid = null;
    // Requests the playlist and blocks until its response has set Uuid or ETag.
    private static synchronized void synPlaylistETag(String uuid) {
        Uuid = null;
        ETag = null;
        getPlaylist(uuid);
        // There is no time limit. The loop ends only when the playlist response, request code 100
        // from getPlaylist, sets Uuid or ETag. Interrupts are swallowed, so the wait goes on after
        // one.
        while (Uuid == null && ETag == null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void getUserProfileUrl() {
        String url = TidalConstant.getUserProfileUrlUrl();
        httpReq(url, null, 1, 36);
    }

    public static void getUserSharing() {
        String url = TidalConstant.getUserSharingUrl();
        httpReq(url, null, 1, 37);
    }

    public static void postUserSharing(boolean favoriteArtists, boolean favoriteAlbums, boolean favoriteTracks, boolean favoritePlaylists) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("favoriteArtists", "" + favoriteArtists));
        kvList.add(new BasicNameValuePair("favoriteAlbums", "" + favoriteAlbums));
        kvList.add(new BasicNameValuePair("favoriteTracks", "" + favoriteTracks));
        kvList.add(new BasicNameValuePair("favoritePlaylists", "" + favoritePlaylists));
        String url = TidalConstant.postUserSharingUrl();
        httpReq(url, kvList, 0, 38);
    }

    public static void postUserPassword(String oldPassword, String newPassword) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("oldPassword", oldPassword));
        kvList.add(new BasicNameValuePair("newPassword", newPassword));

        String url = TidalConstant.postUserPasswordUrl();
        httpReq(url, kvList, 0, 39);
    }

    public static void postUserImage() {
        String url = TidalConstant.postUserImageUrl();
        httpReq(url, null, 0, 47);
    }

    public static void getTrack(Integer id) {
        String url = TidalConstant.getTrackUrl(id);
        httpReq(url, null, 1, 41);
    }

    public static void getTrackRadio(Integer id, Integer limit, Integer offset) {
        String url = TidalConstant.getTrackRadioUrl(id, limit, offset);
        httpReq(url, null, 1, 42);
    }

    public static void getTrackContributors(Integer id, Integer limit, Integer offset) {
        String url = TidalConstant.getTrackContributorsUrl(id, limit, offset);
        // The track id goes along as an extra argument next to the request code.
        httpReq(url, null, 1, 43, "" + id);
    }

    public static void getTrackStreamUrl(Integer id, String soundQuality, String assetPresentation) {
        String url = TidalConstant.getTrackStreamUrlUrl(id, soundQuality, assetPresentation);
        httpReq(url, null, 1, 44);
    }

    public static void getTrackOfflineUrl(Integer id, String assetPresentation) {
        String url = TidalConstant.getTrackOfflineUrlUrl(id, assetPresentation);
        httpReq(url, null, 1, 45);
    }

    public static void getPlaylist(String id) {
        String url = TidalConstant.getPlaylistUrl(id);
        httpReq(url, null, 1, 100);
    }

    public static void postPlaylist(String id, String title, String description) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("title", title));
        kvList.add(new BasicNameValuePair("description", description));
        String url = TidalConstant.postPlaylistUrl(id);
        httpReq(url, kvList, 0, 101);
    }

    public static void removePlaylist(String id) {
        String url = TidalConstant.removePlaylistUrl(id);
        httpReq(url, null, 2, 102);
    }

    public static void getPlaylistTracks(String id, String countryCode, Integer limit, Integer offset) {
        String url = TidalConstant.getPlaylistTracksUrl(id, limit, offset);
        httpReq(url, null, 1, 103);
    }

    public static void getPlaylistTracks(String id, String countryCode, String locale, Integer limit, Integer offset) {
        String url = TidalConstant.getPlaylistTracksUrl(id, countryCode, locale, limit, offset);
        httpReq(url, null, 1, 103);
    }

    public static String getPlaylistFirstTracks(String id, String countryCode, String locale, Integer limit, Integer offset) {
        // The limit and offset arguments are not used. The request always asks for one track from
        // index 0.
        String url = TidalConstant.getPlaylistTracksUrl(id, countryCode, locale, 1, 0);
        // Unlike the other calls, this one waits for the response and returns it, using the same
        // request code 103 as getPlaylistTracks.
        return httpReqSync(url, null, 1, 103);
    }

    private static String DestUuid = null;
    public static void getPlaylistTracksForAddToPlaylist(String srcUuid, String destUuid, String countryCode, String locale, Integer limit, Integer offset) {
        String url = TidalConstant.getPlaylistTracksUrl(srcUuid, countryCode, locale, limit, offset);
        // The destination is kept in a static field before the request is sent. A second call
        // before the response arrives replaces it.
        DestUuid = destUuid;
        httpReq(url, null, 1, 104);
    }

    public static void getPlaylistTracksForPlaying(String uuid, String countryCode, String locale, Integer limit) {
        // The offset is always 0, so this reads from the start of the playlist.
        String url = TidalConstant.getPlaylistTracksUrl(uuid, countryCode, locale, limit, 0);
        httpReq(url, null, 1, 180);
    }

    public static void getPlaylistTracksForQueueNext(String uuid, String countryCode, String locale, Integer limit) {
        // Same request as getPlaylistTracksForPlaying, but request code 185 instead of 180.
        String url = TidalConstant.getPlaylistTracksUrl(uuid, countryCode, locale, limit, 0);
        httpReq(url, null, 1, 185);
    }

}
