package com.oppo.swpcontrol.tidal.utils;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tidal {
    /**
     * Returns the server's error code, or "200" once Account holds a user id, session id and
     * country code.
     */
    private static String parseLogin(JSONObject jsonObject) throws JSONException {
        try {
            // org.json's getString throws JSONException when "code" is absent, so a login response
            // without "code" goes to the catch branch. A response that does carry "code" returns
            // that code and clears the stored username.
            String code = jsonObject.getString("code");
            if (code != null) {
                Account.setUsername(null);
                return jsonObject.getString("code");
            }
        } catch (Exception e) {
            // These reads sit inside the catch, so a missing userId, sessionId or countryCode
            // throws out of the method. Account is written one field at a time, so a failure on
            // sessionId leaves the new userId already stored.
            Account.setUserId(jsonObject.getInt("userId"));
            Account.setSessionId(jsonObject.getString("sessionId"));
            Account.setCountryCode(jsonObject.getString("countryCode"));
            // "200" is returned only when all three values were stored; a userId of 0 counts as
            // not logged in.
            if (Account.getUserId() != 0 && Account.getSessionId() != null && Account.getCountryCode() !=
                    null) {
                return "200";
            }
        }
        // Reached when the catch branch fails its check. "code" was already found absent there, so
        // this call throws JSONException rather than returning a code.
        return jsonObject.getString("code");
    }

    /**
     * Single-object wrappers let a JSONException from the getter propagate, unlike the paged
     * parsers, which swallow it.
     */
    private static Map<String, Object> parseUser(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        item.put("User", getUserFromJson(jsonObject));
        return item;
    }

    private static String parseLogout(JSONObject jsonObject) throws JSONException {
        try {
            // Returns the server's "code" when present. A response without one, or whose code
            // can't be read, maps to "500".
            String code = jsonObject.getString("code");
            if (code != null) {
                return jsonObject.getString("code");
            }
        } catch (Exception e) {
        }
        return "500";
    }

    private static Map<String, Object> parsePlaylist(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        item.put("Playlist", getPlaylistFromJson(jsonObject));
        return item;
    }

    /**
     * Public entry point for one page of playlist tracks. No JSONException escapes; a malformed
     * page yields fewer keys.
     */
    public static Map<String, Object> parsePlaylistTracks(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            // Fields are read in this order, and any JSONException, including one thrown for an
            // item inside the loop, is swallowed. The map then keeps only the keys stored before
            // the failure, and the list key is absent rather than empty. Callers must test each
            // key, not assume it.
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");

            List<Track> tracks = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                tracks.add(getTrackFromJson(items.getJSONObject(i)));
            }
            // Keys are literal type names; readers must look up exactly "List<Track>".
            result.put("List<Track>", tracks);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Takes a bare array with no paging fields. Unlike the paged parsers, any JSONException here
     * propagates to the caller.
     */
    private static Map<String, Object> parseAlbums(JSONArray jsonArray) throws JSONException {
        Map<String, Object> result = new HashMap();
        List<Album> items = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add(getAlbumFromJson(jsonArray.getJSONObject(i)));
        }
        result.put("List<Album>", items);
        return result;
    }

    private static Map<String, Object> parseAlbumTracks(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Track> tracks = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                tracks.add(getTrackFromJson(items.getJSONObject(i)));
            }
            result.put("List<Track>", tracks);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseAlbum(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        item.put("Album", getAlbumFromJson(jsonObject));
        return item;
    }

    /**
     * Each item wraps a "created" value beside the playlist object under "item", unlike
     * parseArtistPlaylistsIncluding, whose items are playlists directly.
     */
    private static Map<String, Object> parseArtistPlaylistsCreatedby(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();

        try {
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));

            JSONArray items = jsonObject.getJSONArray("items");
            List<Map<String, Object>> playlists = new ArrayList();
            for (int i = 0; i < items.length(); i ++) {
                Map<String, Object> item = new HashMap();
                JSONObject itemJSON = items.getJSONObject(i);
				String created = itemJSON.getString("created");
                item.put("created", created);
                Log.d("<Tidal>", "the created is " + created);
                JSONObject playlistJSON = itemJSON.getJSONObject("item");
                Playlist playlist = getPlaylistFromJson(playlistJSON);
                // Copies the item's created value onto the playlist. The map entry also keeps it
                // under "created", so both paths see the same value.
                playlist.setCreated(created);
                item.put("Playlist", playlist);
                playlists.add(item);
            }
            result.put("List<Map<String, Object>>", playlists);
        } catch (JSONException e) {
        }

        return result;
    }

    private static Map<String, Object> parseArtist(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        item.put("Artist", getArtistFromJson(jsonObject));
        return item;
    }

    private static Map<String, Object> parseArtistAlbums(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Album> albums = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                albums.add(getAlbumFromJson(items.getJSONObject(i)));
            }
            result.put("List<Album>", albums);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseArtistVideos(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Video> videos = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                videos.add(getVideoFromJson(items.getJSONObject(i)));
            }
            result.put("List<Video>", videos);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseArtistPlaylistsIncluding(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Playlist> playlists = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                playlists.add(getPlaylistFromJson(items.getJSONObject(i)));
            }
            result.put("List<Playlist>", playlists);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseArtistTopTracks(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Track> tracks = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                tracks.add(getTrackFromJson(items.getJSONObject(i)));
            }
            result.put("List<Track>", tracks);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseArtistRadio(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Track> tracks = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                tracks.add(getTrackFromJson(items.getJSONObject(i)));
            }
            result.put("List<Track>", tracks);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseSearchTracks(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Track> tracks = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                tracks.add(getTrackFromJson(items.getJSONObject(i)));
            }
            result.put("List<Track>", tracks);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Same paged layout and partial-result rule as parsePlaylistTracks, stored under
     * "List<Artist>".
     */
    private static Map<String, Object> parseSearchArtists(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray artistsJSON;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            artistsJSON = jsonObject.getJSONArray("items");
            List<Artist> artists = new ArrayList();
            Log.i("<Tidal>", "artistsJSON.length() = " + artistsJSON.length());
            for (i = 0; i < artistsJSON.length(); i++) {
                artists.add(getArtistFromJson(artistsJSON.getJSONObject(i)));
            }
            result.put("List<Artist>", artists);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseSearchAlbums(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Album> albums = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                albums.add(getAlbumFromJson(items.getJSONObject(i)));
            }
            result.put("List<Album>", albums);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseSearchPlaylists(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            JSONArray items;
            int i;
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            items = jsonObject.getJSONArray("items");
            List<Playlist> playlists = new ArrayList();
            for (i = 0; i < items.length(); i++) {
                playlists.add(getPlaylistFromJson(items.getJSONObject(i)));
            }
            result.put("List<Playlist>", playlists);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseSearchTrack(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        item.put("Track", getTrackFromJson(jsonObject));
        return item;
    }

    /**
     * Accepts two layouts: one mixed "items" array whose entries are tagged by "type", or separate
     * per-type arrays.
     */
    private static Map<String, Object> parseSearchAutocomplete(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();
        try {
            int limit = jsonObject.getInt("limit");
            // limit and offset are each read on their own and stored only when non-negative, so a
            // missing or negative value drops just that key, not the other one or the lists.
            if (limit >= 0) {
                result.put("limit", limit);
            }
        } catch (JSONException e) {
        }
        try {
            int offset = jsonObject.getInt("offset");
            if (offset >= 0) {
                result.put("offset", offset);
            }
        } catch (JSONException e) {
        }
        try {
            List<Playlist> playlistList = new ArrayList();
            List<Artist> artistList = new ArrayList();
            List<Album> albumList = new ArrayList();
            List<Track> trackList = new ArrayList();
            try {
                // A missing totalNumberOfItems also sends parsing to the per-type arrays, even
                // when "items" is present.
                result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));

                JSONArray items = jsonObject.getJSONArray("items");
                JSONObject itemJSON;
                JSONObject subItemJSON;
                // A failure partway through this loop also lands in the fallback. Entries added
                // before the failure stay in the lists, and the fallback appends to them.
                for (int i = 0; i < items.length(); i++) {
                    itemJSON = items.getJSONObject(i);
                    String type = itemJSON.getString("type");
                    subItemJSON = itemJSON.getJSONObject("item");
                    // Type names match case-sensitively; any other type string is skipped without
                    // error.
                    if (type.equals("PLAYLIST")) {
                        playlistList.add(getPlaylistFromJson(subItemJSON));
                    } else if (type.equals("ARTIST")) {
                        artistList.add(getArtistFromJson(subItemJSON));
                    } else if (type.equals("ALBUM")) {
                        albumList.add(getAlbumFromJson(subItemJSON));
                    } else if (type.equals("TRACK")) {
                        trackList.add(getTrackFromJson(subItemJSON));
                    }
                }
            } catch (JSONException e) {
                // No "items" array: fall back to the separate per-type arrays
                try {
                    JSONArray playlists = jsonObject.getJSONArray("playlists");
                    for (int i = 0; i < playlists.length(); i++) {
                        playlistList.add(getPlaylistFromJson(playlists.getJSONObject(i)));
                    }
                } catch (JSONException ignored) {
                }
                // In the fallback only "playlists" is optional. A missing "artists", "albums" or
                // "tracks" throws to the outer catch, which skips storing all four lists, so the
                // result may then hold only limit, offset and totalNumberOfItems.
                JSONArray artists = jsonObject.getJSONArray("artists");
                for (int i = 0; i < artists.length(); i++) {
                    artistList.add(getArtistFromJson(artists.getJSONObject(i)));
                }
                JSONArray albums = jsonObject.getJSONArray("albums");
                for (int i = 0; i < albums.length(); i++) {
                    albumList.add(getAlbumFromJson(albums.getJSONObject(i)));
                }
                JSONArray tracks = jsonObject.getJSONArray("tracks");
                for (int i = 0; i < tracks.length(); i++) {
                    trackList.add(getTrackFromJson(tracks.getJSONObject(i)));
                }
            }
            // Once reached, all four lists are stored even when empty, so a successful
            // autocomplete result always has all four keys.
            result.put("List<Playlist>", playlistList);
            result.put("List<Artist>", artistList);
            result.put("List<Album>", albumList);
            result.put("List<Track>", trackList);
        } catch (JSONException e) {
        }
        return result;
    }

    private static Map<String, Object> parseSessionClient(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        Client client = getClientFromJson(jsonObject);
        item.put("Client", client);
        return item;
    }

    private static Map<String, Object> parseSession(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        Session session = getSessionFromJson(jsonObject);
        item.put("Session", session);
        return item;
    }

    private static Map<String, Object> parseSubscription(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        Subscription subscription = getSubscriptionFromJson(jsonObject);
        item.put("Subscription", subscription);
        return item;
    }

    private static Map<String, Object> parseCategory(JSONObject jsonObject) throws JSONException {
        Map<String, Object> item = new HashMap();
        item.put("Category", getCategoryFromJson(jsonObject));
        return item;
    }

    /**
     * Bare array like parseAlbums; a bad element throws out of the method instead of yielding a
     * partial list.
     */
    private static Map<String, Object> parseCategorys(JSONArray jsonArray) throws JSONException {
        Map<String, Object> result = new HashMap();
        List<Category> items = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add(getCategoryFromJson(jsonArray.getJSONObject(i)));
        }
        result.put("List<Category>", items);
        return result;
    }

    private static Map<String, Object> parseCategoryPlaylists(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();

        try {
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            JSONArray items = jsonObject.getJSONArray("items");
            List<Playlist> playlistList = new ArrayList();

            for (int i = 0; i < items.length(); i++) {
                playlistList.add(getPlaylistFromJson(items.getJSONObject(i)));
            }

            result.put("List<Playlist>", playlistList);
        } catch (JSONException e) {
        }

        return result;
    }

    private static Map<String, Object> parseCategoryArtists(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();

        try {
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            JSONArray items = jsonObject.getJSONArray("items");
            List<Artist> artistList = new ArrayList();

            for (int i = 0; i < items.length(); i++) {
                artistList.add(getArtistFromJson(items.getJSONObject(i)));
            }

            result.put("List<Artist>", artistList);
        } catch (JSONException e) {
        }

        return result;
    }

    private static Map<String, Object> parseCategoryAlbums(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();

        try {
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            JSONArray items = jsonObject.getJSONArray("items");
            List<Album> albumList = new ArrayList();

            for (int i = 0; i < items.length(); i++) {
                albumList.add(getAlbumFromJson(items.getJSONObject(i)));
            }

            result.put("List<Album>", albumList);
        } catch (JSONException e) {
        }

        return result;
    }

    private static Map<String, Object> parseCategoryTracks(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();

        try {
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            JSONArray items = jsonObject.getJSONArray("items");
            List<Track> trackList = new ArrayList();

            for (int i = 0; i < items.length(); i++) {
                trackList.add(getTrackFromJson(items.getJSONObject(i)));
            }

            result.put("List<Track>", trackList);
        } catch (JSONException e) {
        }

        return result;
    }

    private static Map<String, Object> parseCategoryVideos(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();

        try {
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            JSONArray items = jsonObject.getJSONArray("items");
            List<Video> videoList = new ArrayList();

            for (int i = 0; i < items.length(); i++) {
                videoList.add(getVideoFromJson(items.getJSONObject(i)));
            }

            result.put("List<Video>", videoList);
        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * Each item wraps a "created" value and the album under "item"; a failure on any item drops
     * both result lists.
     */
    private static Map<String, Object> parseUserFavoriteAlbums(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();

        try {
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            JSONArray items = jsonObject.getJSONArray("items");
            List<Map<String, Object>> mapItems = new ArrayList();
            List<FavoriteAlbum> favoriteAlbumItems = new ArrayList();

            for (int i = 0; i < items.length(); i++) {
                Map<String, Object> mapItem = new HashMap();
                JSONObject itemJSON = items.getJSONObject(i);
                String created = itemJSON.getString("created");
                mapItem.put("created", created);
                JSONObject itemObject = itemJSON.getJSONObject("item");

                FavoriteAlbum favoriteAlbumItem = new FavoriteAlbum();
                // The same Album instance goes into the map entry and into the FavoriteAlbum, so
                // its created value is visible through both lists.
                Album item = getAlbumFromJson(itemObject);
                favoriteAlbumItem.setAlbum(item);
                favoriteAlbumItem.setCreated(created);
                item.setCreated(created);
                mapItem.put("Album", item);
                mapItems.add(mapItem);
                favoriteAlbumItems.add(favoriteAlbumItem);
            }

            // Both lists have the same length and order: index i in each refers to the same
            // favorite.
            result.put("List<Map<String, Object>>", mapItems);
            result.put("List<FavoriteAlbum>", favoriteAlbumItems);
        } catch (JSONException e) {
        }

        return result;
    }

    private static Map<String, Object> parseUserFavoriteArtists(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap();

        try {
            result.put("limit", jsonObject.getInt("limit"));
            result.put("offset", jsonObject.getInt("offset"));
            result.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
            JSONArray items = jsonObject.getJSONArray("items");
            List<Map<String, Object>> mapItems = new ArrayList();
            List<FavoriteArtist> favoriteArtistItems = new ArrayList();

            for (int i = 0; i < items.length(); i++) {
                Map<String, Object> mapItem = new HashMap();
                JSONObject itemJSON = items.getJSONObject(i);
                String created = itemJSON.getString("created");
                mapItem.put("created", created);
                JSONObject artistObject = itemJSON.getJSONObject("item");

                Artist artist = getArtistFromJson(artistObject);
                artist.setCreated(created);

                mapItem.put("Artist", artist);

                FavoriteArtist favoriteArtist = new FavoriteArtist();
                favoriteArtist.setArtist(artist);
                favoriteArtist.setCreated(created);

                mapItems.add(mapItem);
                favoriteArtistItems.add(favoriteArtist);
            }
            // As with albums, both lists share the same Artist instances, in the same order and
            // length.
            result.put("List<FavoriteArtist>", favoriteArtistItems);
            result.put("List<Map<String, Object>>", mapItems);
        } catch (JSONException e) {
        }

        return result;
    }

}
