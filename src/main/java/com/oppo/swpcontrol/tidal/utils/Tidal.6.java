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
	 * Paged list: limit, offset and totalNumberOfItems go in as Integer values, then each entry's
	 * "item" object becomes a Playlist. If reading fails part way, keys already stored stay, and
	 * the list key is added only after every entry parsed. For example, if entry 2 of 5 lacks
	 * "created", the map holds the three counts but no list at all. Callers must check for the
	 * list key.
	 */
	private static Map<String, Object> parseUserFavoritePlaylists(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("limit", jsonObject.getInt("limit"));
			map.put("offset", jsonObject.getInt("offset"));
			map.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject object = jsonArray.getJSONObject(i);
				String created = object.getString("created");
				item.put("created", created);
				Playlist playlist = getPlaylistFromJson(object.getJSONObject("item"));
				// Overwrites whatever "created" the playlist JSON itself carried. The wrapper's
				// date wins because this runs after getPlaylistFromJson.
				playlist.setCreated(created);
				item.put("Playlist", playlist);
				items.add(item);
			}
			// The key is this literal text, not a type. Readers must look the list up with exactly
			// this string.
			map.put("List<Map<String, Object>>", items);
		} catch (JSONException e) { }
		return map;
	}

	/**
	 * Builds two parallel lists over the same Track objects: plain maps under one key and
	 * FavoriteTrack wrappers under another.
	 */
	private static Map<String, Object> parseUserFavoriteTracks(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("limit", jsonObject.getInt("limit"));
			map.put("offset", jsonObject.getInt("offset"));
			map.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			List<FavoriteTrack> favoriteTracks = new ArrayList<FavoriteTrack>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject object = jsonArray.getJSONObject(i);
				String create = object.getString("created");
				item.put("created", create);
				FavoriteTrack favoriteTrack = new FavoriteTrack();
				Track track = getTrackFromJson(object.getJSONObject("item"));
				track.setCreated(create);
				favoriteTrack.setTrack(track);
				favoriteTrack.setCreated(create);
				item.put("Track", track);
				favoriteTracks.add(favoriteTrack);
				items.add(item);
			}
			// Both lists are stored together after the loop, so either both keys are present or
			// neither is.
			map.put("List<FavoriteTrack>", favoriteTracks);
			map.put("List<Map<String, Object>>", items);
		} catch (JSONException e) { }

		return map;
	}

	/**
	 * Returns a map with only a "Profile" entry. getProfileFromJson swallows field errors, so this
	 * never fails on a partial profile.
	 */
	private static Map<String, Object> parseUserFavorites(JSONObject jsonObject) throws JSONException {

		Map<String, Object> map = new HashMap<String, Object>();
		Profile profile = getProfileFromJson(jsonObject);
		map.put("Profile", profile);

		return map;
	}

	/**
	 * Client entries carry no "created" wrapper field; only the nested "item" object is parsed.
	 */
	private static Map<String, Object> parseUserClients(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("limit", jsonObject.getInt("limit"));
			map.put("offset", jsonObject.getInt("offset"));
			map.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject object = jsonArray.getJSONObject(i);
				Client client = getClientFromJson(object.getJSONObject("item"));
				item.put("Client", client);
				items.add(item);
			}
			map.put("List<Map<String, Object>>", items);
		} catch (JSONException e) { }

		return map;
	}

	/**
	 * A missing "created" on any entry drops the whole album list, not just that entry.
	 */
	private static Map<String, Object> parseUserClientOfflineAlbums(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("limit", jsonObject.getInt("limit"));
			map.put("offset", jsonObject.getInt("offset"));
			map.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject object = jsonArray.getJSONObject(i);
				String create = object.getString("created");
				item.put("created", create);
				Album album = getAlbumFromJson(object.getJSONObject("item"));
				album.setCreated(create);
				item.put("Album", album);
				items.add(item);
			}
			map.put("List<Map<String, Object>>", items);
		} catch (JSONException e) { }

		return map;
	}


	private static Map<String, Object> parseUserClientOfflinePlaylists(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("limit", jsonObject.getInt("limit"));
			map.put("offset", jsonObject.getInt("offset"));
			map.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject object = jsonArray.getJSONObject(i);
				String create = object.getString("created");
				item.put("created", create);
				Playlist playlist = getPlaylistFromJson(object.getJSONObject("item"));
				playlist.setCreated(create);
				item.put("Playlist", playlist);
				items.add(item);
			}
			map.put("List<Map<String, Object>>", items);
		} catch (JSONException e) { }
		return map;
	}

	/**
	 * Friends are wrapped under "user", not "item", and keep madeFriendDate and type as strings
	 * beside the User.
	 */
	private static Map<String, Object> parseUserFriends(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("limit", jsonObject.getInt("limit"));
			map.put("offset", jsonObject.getInt("offset"));
			map.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject object = jsonArray.getJSONObject(i);
				item.put("madeFriendDate", object.getString("madeFriendDate"));
				item.put("type", object.getString("type"));
				User user = getUserFromJson(object.getJSONObject("user"));
				item.put("User", user);
				items.add(item);
			}
			map.put("List<Map<String, Object>>", items);
		} catch (JSONException e) { }
		return map;
	}

	/**
	 * Returns the "code" string whenever the response has one. Without "code", it reads
	 * "statusMessage", "communicationChannel" and "responseStatus", and a missing one of these
	 * throws JSONException out of the catch block. A status message of exactly "OK" gives "200".
	 * Any other status falls through to the final read of the absent "code", which throws
	 * JSONException to the caller.
	 */
	private static String parseRecoverPassword(JSONObject jSONObject) throws JSONException {

		String code = null;
		try {
			code = jSONObject.getString("code");
			if  (code != null) {
				code = jSONObject.getString("code");
				return code;
			}
		} catch (Exception e){
			// This map is filled but never returned; only statusMessage affects the result.
			Map<String, Object> map = new HashMap<String, Object>();
			String statusMessage = jSONObject.getString("statusMessage");
			map.put("statusMessage", statusMessage);
			String communicationChannel = jSONObject.getString("communicationChannel");
			map.put("communicationChannel", communicationChannel);
			String responseStatus = jSONObject.getString("responseStatus");
			map.put("responseStatus", responseStatus);

			if (statusMessage.equals("OK")) {
				return "200";
			}
		}
		code = jSONObject.getString("code");
		return code;
	}

	/**
	 * Unlike the favorites parsers, entries here are playlist objects directly, with no "item"
	 * wrapper and no "created" override.
	 */
	private static Map<String, Object> parseUserPlaylists(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("limit", jsonObject.getInt("limit"));
			map.put("offset", jsonObject.getInt("offset"));
			map.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			List<Playlist> playlists = new ArrayList<Playlist>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Playlist playlist = getPlaylistFromJson(o);
				playlists.add(playlist);
			}
			// Only logged after every entry parsed; the catch path logs the same prefix with no
			// size.
			Log.d("<Tidal>", "############the playlists size is " + playlists.size());
			map.put("List<Playlist>", playlists);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("<Tidal>", "############the playlists size is ");
		}
		return map;
	}

	private static Playlist parseUserPlaylist(JSONObject jsonObject) throws JSONException {
		return getPlaylistFromJson(jsonObject);
	}

	/**
	 * No catch here: a missing or non-string "url" throws JSONException to the caller.
	 */
	private static String parseUserProfileUrl(JSONObject jsonObject) throws JSONException {
		String currentSessionToken = jsonObject.getString("url");

		return currentSessionToken;
	}

	/**
	 * Flags are stored in this order and the first missing one stops the rest. Callers must treat
	 * an absent key as unknown rather than false.
	 */
	private static Map<String, Object> parseUserSharing(JSONObject jSONObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			boolean favoriteArtists = jSONObject.getBoolean("favoriteArtists");
			map.put("favoriteArtists", favoriteArtists);
			boolean favoriteAlbums = jSONObject.getBoolean("favoriteAlbums");
			map.put("favoriteAlbums", favoriteAlbums);
			boolean favoriteTracks = jSONObject.getBoolean("favoriteTracks");
			map.put("favoriteTracks", favoriteTracks);
			boolean favoritePlaylists = jSONObject.getBoolean("favoritePlaylists");
			map.put("favoritePlaylists", favoritePlaylists);
		} catch (JSONException e) { }

		return map;
	}

	private static Track parseTrack(JSONObject jsonObject) throws JSONException {
		return getTrackFromJson(jsonObject);
	}

	/**
	 * Radio entries are bare track objects. The list is stored under "List<Track>".
	 */
	private static Map<String, Object> parseTrackRadio(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("limit", jsonObject.getInt("limit"));
			map.put("offset", jsonObject.getInt("offset"));
			map.put("totalNumberOfItems", jsonObject.getInt("totalNumberOfItems"));
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			List<Track> items = new ArrayList<Track>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				Track track = getTrackFromJson(o);
				items.add(track);
			}
			map.put("List<Track>", items);
		} catch (JSONException e) { }

		return map;
	}

	/**
	 * Each contributor is wrapped in its own single-entry map under "Contributor".
	 */
	private static Map<String, Object> parseTrackContributors(JSONObject jSONObject) throws JSONException {

		Map<String, Object> map = new HashMap<String, Object>();
		try{
			int limit = jSONObject.getInt("limit");
			map.put("limit", limit);
			int offset = jSONObject.getInt("offset");
			map.put("offset", offset);
			int totalNumberOfItems = jSONObject.getInt("totalNumberOfItems");
			map.put("totalNumberOfItems", totalNumberOfItems);
			JSONArray jsonArray = jSONObject.getJSONArray("items");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				JSONObject o = jsonArray.getJSONObject(i);
				Contributor contributor = getContributorFromJson(o);
				item.put("Contributor", contributor);
				items.add(item);
			}
			map.put("List<Map<String, Object>>", items);
		} catch (JSONException e) { }

		return map;
	}

	/**
	 * The stream and offline responses share one shape and one parser.
	 */
	private static StreamUrl parseTrackStreamUrl(JSONObject jsonObject) throws JSONException {
		return getStreamUrlFromJson(jsonObject);
	}

	private static StreamUrl parseTrackOfflineUrl(JSONObject jsonObject) throws JSONException {
		return getStreamUrlFromJson(jsonObject);
	}

	/**
	 * If "id" is missing or not numeric, the name is not read either.
	 */
	private static Creator getCreatorFromJson(JSONObject jsonObject) throws JSONException {

		Creator creator = new Creator();
		try {
			creator.setId(jsonObject.getInt("id"));
			creator.setName(jsonObject.getString("name"));
		} catch (JSONException e) { }

		return creator;
	}

	/**
	 * Fields are read in order and the first gap leaves the rest unset. A missing "creator" object
	 * means no creator is set, while a creator with missing fields is still set in part.
	 */
	private static Playlist getPlaylistFromJson(JSONObject jsonObject) throws JSONException {

		Playlist playlist = new Playlist();
		try {
			playlist.setUuid(jsonObject.getString("uuid"));
			playlist.setTitle(jsonObject.getString("title"));
			playlist.setImage(jsonObject.getString("image"));
			playlist.setNumberOfTracks(jsonObject.getInt("numberOfTracks"));
			playlist.setDescription(jsonObject.getString("description"));
			playlist.setDuration(jsonObject.getInt("duration"));
			playlist.setLastUpdated(jsonObject.getString("lastUpdated"));
			playlist.setCreated(jsonObject.getString("created"));
			playlist.setType(jsonObject.getString("type"));
			playlist.setPublicPlaylist(jsonObject.getBoolean("publicPlaylist"));
			playlist.setUrl(jsonObject.getString("url"));
			playlist.setCreator(getCreatorFromJson(jsonObject.getJSONObject("creator")));
		} catch (JSONException e) { }

		return playlist;
	}

	/**
	 * Fields are read in a fixed order and the first missing or mistyped one stops the outer
	 * block. Anything after it stays at the Track defaults. The track is returned either way and
	 * no exception escapes.
	 */
	private static Track getTrackFromJson(JSONObject JSONObject) throws JSONException {

		Track track = new Track();
		try{
			int id = JSONObject.getInt("id");
			track.setTidalId(id);
			String title = JSONObject.getString("title");
			track.setTitle(title);

			/*** Album ***/
			track.setTidalAlbumClass(getAlbumFromJson(JSONObject.getJSONObject("album")));

			/*** Artist ***/
			track.setTidalArtistClass(getArtistFromJson(JSONObject.getJSONObject("artist")));

			// Inner block: a gap among these streaming fields skips only the rest of this block.
			// Record label and sales fields below are still read.
			try {
				int duration = JSONObject.getInt("duration");
				track.setTidalDuration(duration);
				boolean allowStreaming = JSONObject.getBoolean("allowStreaming");
				track.setAllowStreaming(allowStreaming);
				boolean streamReady = JSONObject.getBoolean("streamReady");
				track.setStreamReady(streamReady);
				String streamStartDate = JSONObject.getString("streamStartDate");
				track.setStreamStartDate(streamStartDate);
				boolean premiumStreamingOnly = JSONObject.getBoolean("premiumStreamingOnly");
				track.setPremiumStreamingOnly(premiumStreamingOnly);
				int trackNumber = JSONObject.getInt("trackNumber");
				track.setTrackNumber(trackNumber);
				int volumeNumber = JSONObject.getInt("volumeNumber");
				track.setVolumeNumber(volumeNumber);
				String version = JSONObject.getString("version");
				track.setVersion(version);
				int popularity = JSONObject.getInt("popularity");
				track.setPopularity(popularity);
				String copyright = JSONObject.getString("copyright");
				track.setCopyright(copyright);
				String url = JSONObject.getString("url");
				track.setUrl(url);
			} catch (JSONException e) { }

			/*** Record Label ***/
			track.setRecordLabel(getRecordLabelFromJson(JSONObject.getJSONObject("recordLabel")));

			String salesStartDate = JSONObject.getString("salesStartDate");
			track.setSalesStartDate(salesStartDate);
			boolean salesReady = JSONObject.getBoolean("salesReady");
			track.setSalesReady(salesReady);
			boolean albumOnly = JSONObject.getBoolean("albumOnly");
			track.setAlbumOnly(albumOnly);
			String priceCode = JSONObject.getString("priceCode");
			track.setPriceCode(priceCode);
		}catch(JSONException e){}
		return track;
	}

	/**
	 * Same layout as tracks: id, title and cover are needed to get any further. The inner block
	 * from artist through url may stop early without stopping the cover, label and sales fields
	 * below.
	 */
	private static Album getAlbumFromJson(JSONObject jSONObject) throws JSONException {
		Album album = new Album();
		try {
			int id = jSONObject.getInt("id");
			album.setId(id);
			String title = jSONObject.getString("title");
			album.setTitle(title);
			String cover = jSONObject.getString("cover");
			album.setCover(cover);
			try {
				album.setArtist(getArtistFromJson(jSONObject.getJSONObject("artist")));
				int duration = jSONObject.getInt("duration");
				album.setDuration(duration);
				boolean streamReady = jSONObject.getBoolean("streamReady");
				album.setStreamReady(streamReady);
				String streamStartDate = jSONObject.getString("streamStartDate");
				album.setSalesStartDate(streamStartDate);
				boolean allowStreaming = jSONObject.getBoolean("allowStreaming");
				album.setAllowStreaming(allowStreaming);
				boolean premiumStreamingOnly = jSONObject.getBoolean("premiumStreamingOnly");
				album.setPremiumStreamingOnly(premiumStreamingOnly);
				int numberOfTracks = jSONObject.getInt("numberOfTracks");
				album.setNumberOfTracks(numberOfTracks);
				int numberOfVolumes = jSONObject.getInt("numberOfVolumes");
				album.setNumberOfTracks(numberOfVolumes);
				String releaseDate = jSONObject.getString("releaseDate");
				album.setReleaseDate(releaseDate);
				String copyright = jSONObject.getString("copyright");
				album.setCopyright(copyright);
				String type = jSONObject.getString("type");
				album.setType(type);
				String version = jSONObject.getString("version");
				album.setVersion(version);
				String url = jSONObject.getString("url");
				album.setUrl(url);
			} catch (JSONException e) { }
			// Reached even if the inner block stopped early, but any gap from here on ends parsing
			// for the album.
			String albumCover = jSONObject.getString("albumCover");
			album.setAlbumCover(albumCover);
			int partialNumberOfTracks = jSONObject.getInt("partialNumberOfTracks");
			album.setPartialNumberOfTracks(partialNumberOfTracks);
			String genre = jSONObject.getString("genre");
			album.setGenre(genre);
			album.setRecordLabel(getRecordLabelFromJson(jSONObject.getJSONObject("recordLabel")));
			String salesStartDate = jSONObject.getString("salesStartDate");
			album.setSalesStartDate(salesStartDate);
			boolean salesReady = jSONObject.getBoolean("salesReady");
			album.setSalesReady(salesReady);
			boolean albumOnly = jSONObject.getBoolean("albumOnly");
			album.setAlbumOnly(albumOnly);
			boolean trackOnly = jSONObject.getBoolean("trackOnly");
			album.setTrackOnly(trackOnly);
			String priceCode = jSONObject.getString("priceCode");
			album.setPriceCode(priceCode);
		} catch (JSONException e) { }
		return album;
	}

	/**
	 * The url is optional: its absence does not stop picture from being read. A missing id or name
	 * does stop it.
	 */
	private static Artist getArtistFromJson(JSONObject jSONObject) throws JSONException {
		Artist artist = new Artist();
		try {
			int id = jSONObject.getInt("id");
			artist.setId(id);
			String name = jSONObject.getString("name");
			artist.setName(name);
			try {
				String url = jSONObject.getString("url");
				artist.setUrl(url);
			} catch (JSONException e) { }

			String picture = jSONObject.getString("picture");
			artist.setPicture(picture);
		} catch (JSONException e) { }

		return artist;
	}

	/**
	 * Video content is parsed before the artists array, so a missing "videoContent" leaves the
	 * artist list unset too. An empty array gives an empty list, not null.
	 */
	private static Video getVideoFromJson(JSONObject jSONObject) throws JSONException {

		Video video = new Video();
		try {
			int id = jSONObject.getInt("id");
			video.setId(id);
			String title = jSONObject.getString("title");
			video.setTitle(title);
			String releaseDate = jSONObject.getString("releaseDate");
			video.setReleaseDate(releaseDate);
			String imagePath = jSONObject.getString("imagePath");
			video.setImagePath(imagePath);
			String imageId = jSONObject.getString("imageId");
			video.setImageId(imageId);
			video.setArtist(getArtistFromJson(jSONObject.getJSONObject("artist")));
			int duration = jSONObject.getInt("duration");
			video.setDuration(duration);
			String label = jSONObject.getString("label");
			video.setLabel(label);
			String quality = jSONObject.getString("quality");
			video.setQuality(quality);
			boolean streamReady = jSONObject.getBoolean("streamReady");
			video.setStreamReady(streamReady);
			String streamStartDate = jSONObject.getString("streamStartDate");
			video.setStreamStartDate(streamStartDate);

			 /* Video Content */
			JSONArray videoContent = jSONObject.getJSONArray("videoContent");
			List<VideoContent> items1 = new ArrayList<VideoContent>();
			for (int i = 0; i < videoContent.length(); i++) {
				VideoContent videoContent2 = getVideoContentFromJson(videoContent.getJSONObject(i));
				items1.add(videoContent2);
			}
			video.setVideoContent(items1);

			/* Artists*/
			JSONArray artists = jSONObject.getJSONArray("artists");
			List<Artist> items2 = new ArrayList<Artist>();
			for (int i = 0; i < artists.length(); i++) {
				Artist artist  = getArtistFromJson(artists.getJSONObject(i));
				items2.add(artist);
			}
			video.setArtists(items2);
		} catch (JSONException e) { }

		return video;
	}

	/**
	 * A missing width leaves height unset as well.
	 */
	private static VideoContent getVideoContentFromJson(JSONObject jSONObject) throws JSONException {
		VideoContent videoContent = new VideoContent();
		try {
			int width = jSONObject.getInt("width");
			videoContent.setWidth(width);
			int height = jSONObject.getInt("height");
			videoContent.setHeight(height);
		} catch (JSONException e) { }

		return videoContent;
	}

	/**
	 * All six fields are expected. Sub-label and provider values are skipped once any earlier one
	 * is absent.
	 */
	private static RecordLabel getRecordLabelFromJson(JSONObject jSONObject) throws JSONException {
		RecordLabel recordLabel = new RecordLabel();
		try {
			int id = jSONObject.getInt("id");
			recordLabel.setId(id);
			String name = jSONObject.getString("name");
			recordLabel.setName(name);
			int subLabelId = jSONObject.getInt("subLabelId");
			recordLabel.setSubLabelId(subLabelId);
			String subLabelName = jSONObject.getString("subLabelName");
			recordLabel.setSubLabelName(subLabelName);
			int providerId = jSONObject.getInt("providerId");
			recordLabel.setProviderId(providerId);
			String providerName = jSONObject.getString("providerName");
			recordLabel.setProviderName(providerName);
		} catch (JSONException e) { }

		return recordLabel;
	}

	/**
	 * The update stamps are kept as raw strings. No date parsing happens here.
	 */
	private static Profile getProfileFromJson(JSONObject jSONObject) throws JSONException {
		Profile profile = new Profile();
		try {
			int id = jSONObject.getInt("id");
			profile.setId(id);
			String updatedVideoPlaylists = jSONObject.getString("updatedVideoPlaylists");
			profile.setUpdatedVideoPlaylists(updatedVideoPlaylists);
			String updatedFavoriteArtists  = jSONObject.getString("updatedFavoriteArtists");
			profile.setUpdatedFavoriteArtists(updatedFavoriteArtists);
			String updatedFavoriteAlbums = jSONObject.getString("updatedFavoriteAlbums");
			profile.setUpdatedFavoriteAlbums(updatedFavoriteAlbums);
			String updatedFavoriteTracks = jSONObject.getString("updatedFavoriteTracks");
			profile.setUpdatedFavoriteTracks(updatedFavoriteTracks);
			String updatedFavoritePlaylists = jSONObject.getString("updatedFavoritePlaylists");
			profile.setUpdatedFavoritePlaylists(updatedFavoritePlaylists);
			String updatedPlaylists = jSONObject.getString("updatedPlaylists");
			profile.setUpdatedPlaylists(updatedPlaylists);
		} catch (JSONException e) { }

		return profile;
	}

	/**
	 * The nested application is parsed before uniqueKey, so a missing "application" object leaves
	 * every later client field unset.
	 */
	private static Client getClientFromJson(JSONObject jSONObject) throws JSONException {

		Client client = new Client();
		try {
			int id = jSONObject.getInt("id");
			client.setId(id);
			String name = jSONObject.getString("name");
			client.setName(name);
			client.setApplication(getApplicationFromJson(jSONObject.getJSONObject("application")));
			String uniqueKey = jSONObject.getString("uniqueKey");
			client.setUniqueKey(uniqueKey);
			boolean authorizedForOffline = jSONObject.getBoolean("authorizedForOffline");
			client.setAuthorizedForOffline(authorizedForOffline);
			String authorizedForOfflineDate = jSONObject.getString("authorizedForOfflineDate");
			client.setAuthorizedForOfflineDate(authorizedForOfflineDate);
			String lastLogin = jSONObject.getString("lastLogin");
			client.setLastLogin(lastLogin);
			String created = jSONObject.getString("created");
			client.setCreated(created);
			int numberOfOfflineAlbums = jSONObject.getInt("numberOfOfflineAlbums");
			client.setNumberOfOfflineAlbums(numberOfOfflineAlbums);
			int numberOfOfflinePlaylists = jSONObject.getInt("numberOfOfflinePlaylists");
			client.setNumberOfOfflinePlaylists(numberOfOfflinePlaylists);
		} catch (JSONException e) { }

		return client;
	}

	/**
	 * The session id is read first. The client object sits mid-list, so without "client" the
	 * subscription, sound quality and service fields stay unset.
	 */
	private static Session getSessionFromJson(JSONObject jSONObject) throws JSONException {

		Session session = new Session();
		try {
			String sessionId = jSONObject.getString("sessionId");
			session.setSessionId(sessionId);
			int userId = jSONObject.getInt("userId");
			session.setUserId(userId);
			int profileId = jSONObject.getInt("profileId");
			session.setProfileId(profileId);
			String countryCode = jSONObject.getString("countryCode");
			session.setCountryCode(countryCode);
			int channelGroupId = jSONObject.getInt("channelGroupId");
			session.setChannelGroupId(channelGroupId);
			int channelId = jSONObject.getInt("channelId");
			session.setChannelId(channelId);
			int partnerId = jSONObject.getInt("partnerId");
			session.setPartnerId(partnerId);
			session.setClient(getClientFromJson(jSONObject.getJSONObject("client")));
			String subscriptionType = jSONObject.getString("subscriptionType");
			session.setSubscriptionType(subscriptionType);
			String highestSoundQuality = jSONObject.getString("highestSoundQuality");
			session.setHighestSoundQuality(highestSoundQuality);
			String service = jSONObject.getString("service");
			session.setService(service);
		} catch (JSONException e) { }

		return session;
	}

	/**
	 * The nested "subscription" object is parsed by getSubscriptionInsideFromJson. Missing it
	 * skips highestSoundQuality and premiumAccess.
	 */
	private static Subscription getSubscriptionFromJson(JSONObject jSONObject) throws JSONException {

		Subscription subscription = new Subscription();

		try {
			String validUntil = jSONObject.getString("validUntil");
			subscription.setValidUntil(validUntil);
			String status = jSONObject.getString("status");
			subscription.setStatus(status);
			subscription.setSubscriptionInside(getSubscriptionInsideFromJson(jSONObject.getJSONObject("subscription")));
			String highestSoundQuality = jSONObject.getString("highestSoundQuality");
			subscription.setHighestSoundQuality(highestSoundQuality);
			boolean premiumAccess = jSONObject.getBoolean("premiumAccess");
			subscription.setPremiumAccess(premiumAccess);
		} catch (JSONException e) { }

		return subscription;
	}

}
