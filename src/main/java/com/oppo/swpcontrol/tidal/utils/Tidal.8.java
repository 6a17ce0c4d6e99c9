package com.oppo.swpcontrol.tidal.utils;

import android.util.Log;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Static entry points that turn each query into a URL via TidalConstant and hand it to httpReq.
 * Several methods share the same fourth argument and differ only in the extra argument they pass.
 */
public class Tidal {

	//target playlist of getAlbumTracksForAddToPlaylist
	private static String DestUuid;

	/**
	 * The offset is fixed at 0, so only the first limit tracks are requested.
	 */
	public static void getPlaylistTracksForQueueLast(String uuid, String order, String orderDirection, Integer limit) {
		String url = TidalConstant.getPlaylistTracksUrl(uuid, order, orderDirection, limit, 0);
		httpReq(url, null, 1, 186);
	}

	public static void removePlaylistTracks(String uuid, String trackIds) {
		// The playlist ETag is synchronised before the removal request is built and sent. Moving
		// this after httpReq would issue the change first.
		synPlaylistETag(uuid);
		String url = TidalConstant.removePlaylistTracksUrl(uuid, trackIds);
		httpReq(url, null, 2, 183);
	}

	public static void postPlaylistTracks(String uuid, String trackIds, Integer toIndex) {
		// As with removal, the ETag sync must come before the request that changes the playlist.
		synPlaylistETag(uuid);
		String url = TidalConstant.postPlaylistTracksUrl(uuid, trackIds);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();  
        // String concatenation turns a null toIndex into the text "null" rather than throwing.
        // toIndex travels as a name-value pair, not in the URL.
        nvps.add(new BasicNameValuePair("toIndex", toIndex+""));
		httpReq(url, nvps, 0, 184);
	}

	//Album
	public static void getAlbums(String albumIds) {
		String url = TidalConstant.getAlbumsUrl(albumIds);
		httpReq(url, null, 1, 110);
	}

	public static void getAlbumTracks(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, offset);
		httpReq(url, null, 1, 111);
	}

	public static void getAlbumTracksForAddToPlaylist(Integer id, String hint, Integer limit, Integer offset) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, offset);
		// DestUuid is a single static slot. It is set just before the request, so when two calls
		// overlap, the later hint overwrites the earlier one.
		DestUuid = hint;
		httpReq(url, null, 1, 112);
	}

	public static void getAlbum(Integer id) {
		String url = TidalConstant.getAlbumUrl(id);
		httpReq(url, null, 1, 113);
	}

	/**
	 * Offset fixed at 0. This method and the two queue variants fetch the same URL and differ only
	 * in the code passed to httpReq.
	 */
	public static void getAlbumTracksForPlaying(Integer id, Integer limit) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, 179);
	}

	public static void getAlbumTracksForQueueNext(Integer id, Integer limit) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, 187);
	}

	public static void getAlbumTracksForQueueLast(Integer id, Integer limit) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, 188);
	}

	//Artist
	public static void getArtist(Integer id) {
		String url = TidalConstant.getArtistUrl(id);
		httpReq(url, null, 1, 115);
	}

	public static void getArtistAlbums(Integer id, Integer limit, Integer offset) {
		// The empty filter is passed both into the URL and as the extra argument to httpReq.
		String url = TidalConstant.getArtistAlbumsUrl(id, "", limit, offset);
		httpReq(url, null, 1, 116, "");
	}

	public static void getArtistAlbums(Integer id, String filter, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistAlbumsUrl(id, filter, limit, offset);
		// filter doubles as the extra argument.
		httpReq(url, null, 1, 116, filter);
	}

	/**
	 * Same URL as the filter overload, but belongTo replaces filter as the extra argument.
	 */
	public static void getArtistAlbums(Integer id, String filter, Integer limit, Integer offset, String belongTo) {
		String url = TidalConstant.getArtistAlbumsUrl(id, filter, limit, offset);
		httpReq(url, null, 1, 116, belongTo);
	}

	public static void getArtistVideo(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistVideoUrl(id, limit, offset);
		httpReq(url, null, 1, 117);
	}

	public static void getArtistPlaylistsCreatedby(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistPlaylistsCreatebyUrl(id, limit, offset);
		httpReq(url, null, 1, 114);
	}

	public static void getArtistPlaylistsIncluding(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistPlaylistsIncludingUrl(id, limit, offset);
		httpReq(url, null, 1, 118);
	}

	public static void getArtistTopTracks(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistTopTracksUrl(id, limit, offset);
		httpReq(url, null, 1, 119);
	}

	public static void getArtistRadio(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistRadioUrl(id, limit, offset);
		httpReq(url, null, 1, 120);
	}

	//Search
	public static void getSearchTracks(String query, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchTracksUrl(query, limit, offset);
		httpReq(url, null, 1, 130);
	}
	
	public static void getSearchTracks(String query, Integer limit, Integer offset, CallBackInterface callback) {
		String url = TidalConstant.getSearchTracksUrl(query, limit, offset);
		httpReq(url, null, 1, 130, callback);
	}

	/**
	 * Synchronous variant. It returns the result of get directly instead of going through httpReq,
	 * and uses the same 130 as the async search.
	 */
	public static String getSearchTracksWithReturn(String query, Integer limit, Integer offset) throws JSONException {
		String url = TidalConstant.getSearchTracksUrl(query, limit, offset);
		Log.i("<Tidal>", "url = " + url);
		return get(url, null, 130);
	}

	public static void getSearchArtists(String query, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchArtistsUrl(query, limit, offset);
		httpReq(url, null, 1, 131);
	}
	
	public static void getSearchArtists(String query, Integer limit, Integer offset, CallBackInterface callback) {
		String url = TidalConstant.getSearchArtistsUrl(query, limit, offset);
		httpReq(url, null, 1, 131, callback);
	}

	public static String getSearchArtistsWithReturn(String query, Integer limit, Integer offset) throws JSONException {
		String url = TidalConstant.getSearchArtistsUrl(query, limit, offset);
		return get(url, null, 131);
	}

	public static void getSearchAlbums(String query, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchAlbumsUrl(query, limit, offset);
		httpReq(url, null, 1, 132);
	}
	
	public static void getSearchAlbums(String query, Integer limit, Integer offset, CallBackInterface callback) {
		String url = TidalConstant.getSearchAlbumsUrl(query, limit, offset);
		httpReq(url, null, 1, 132, callback);
	}

	public static String getSearchAlbumsWithReturn(String query, Integer limit, Integer offset) throws JSONException {
		String url = TidalConstant.getSearchAlbumsUrl(query, limit, offset);
		return get(url, null, 132);
	}

	public static void getSearchPlaylists(String query, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchPlaylistsUrl(query, limit, offset);
		httpReq(url, null, 1, 133);
	}
	
	public static void getSearchPlaylists(String query, Integer limit, Integer offset, CallBackInterface callback) {
		String url = TidalConstant.getSearchPlaylistsUrl(query, limit, offset);
		httpReq(url, null, 1, 133, callback);
	}

	public static void getSearchTrack(String query, String songTitle, String artist, String album, String isrc, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchTrackUrl(query, songTitle, artist, album, isrc, limit, offset);
		httpReq(url, null, 1, 134);
	}

	public static String getSearchTrackWithReturn(String query, String songTitle, String artist, String album, String isrc, Integer limit, Integer offset) throws JSONException {
		String url = TidalConstant.getSearchTrackUrl(query, songTitle, artist, album, isrc, limit, offset);
		Log.i("<Tidal>", "url = " + url);
		return get(url, null, 134);
	}

	public static void getSearchAutoComplete(String query, String types, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchAutoCompleteUrl(query, types, limit, offset);
		httpReq(url, null, 1, 135);
	}

	/**
	 * The fourth argument is passed to httpReq with "" as the extra argument, unlike the hint
	 * passed by getAlbumTracksForAddToSonica.
	 */
	public static void getSearchAutoComplete(String query, String types, boolean explicit, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchAutoCompleteUrl(query, types, explicit, limit, offset);
		// The query is passed along with the request, which the overload above does not do.
		httpReq(url, null, 1, 135, query);
	}

	//Session
	public static void getSessionClient(String clientId) {
		String url = TidalConstant.getSessionClientUrl(clientId);
		httpReq(url, null, 1, 140);
	}

	public static void getSession(String sessionId) {
		String url = TidalConstant.getSessionUrl(sessionId);
		httpReq(url, null, 1, 141);
	}

	//Subscription
	public static void getSubscription() {
		String url = TidalConstant.getSubscriptionUrl();
		httpReq(url, null, 1, 139);
	}

	//Categorys
	public static void getCategorys(String type) {
		// The URL is built for any type, but a request is sent only for the five known names. Any
		// other type sends nothing, and a null type throws NullPointerException at equals.
		String url = TidalConstant.getCategoryUrl(type);
		if(type.equals("featured")) {
			httpReq(url, null, 1, 150);
		} else if(type.equals("moods")) {
			httpReq(url, null, 1, 151);
		} else if(type.equals("genres")) {
			httpReq(url, null, 1, 152);
		} else if(type.equals("rising")) {
			httpReq(url, null, 1, 148);
		} else if(type.equals("discovery")) {
			httpReq(url, null, 1, 149);
		}
	}

	public static void getCategory(String category, String providedId) {
		String url = TidalConstant.getCategoryUrl(category, providedId);
		httpReq(url, null, 1, 153);
	}

	//Categorys Videos
	public static void getCategoryVideos(String category, String providedId, Integer limit, Integer offset) {
		// Unknown categories send no request, and a null category throws. providedId is passed
		// through to httpReq with every request.
		String url = TidalConstant.getCategoryVideosUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, 156, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, 157, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, 158, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, 154, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, 155, providedId);
		}
	}

	//Categorys Playlists
	public static void getCategoryPlaylists(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryPlaylistsUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, 161, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, 162, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, 163, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, 159, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, 160, providedId);
		}
	}

	//Categorys Albums
	public static void getCategoryAlbums(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryAlbumsUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, 166, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, 167, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, 168, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, 164, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, 165, providedId);
		}
	}

	/**
	 * Same as getCategoryAlbums except for "rising", which passes 194 instead of 164.
	 */
	public static void getCategoryAlbumsMoreView(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryAlbumsUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, 166, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, 167, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, 168, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, 194, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, 165, providedId);
		}
	}

	//Categorys Artists
	public static void getCategoryArtists(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryArtistsUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, 171, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, 172, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, 173, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, 169, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, 170, providedId);
		}
	}

	//Categorys Tracks
	public static void getCategoryTracks(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryTracksUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, 176, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, 177, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, 178, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, 174, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, 175, providedId);
		}
	}
	
	public static String getCategoryCoverUrl(String category, String uuid) {
		String coverUrl;
		// Dashes in the uuid become path separators. For example, "ab-cd-ef" with category "moods"
		// yields base + "ab/cd/ef/320x320.jpg". Categories other than moods and genres get no size
		// suffix, and a null uuid throws.
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		if(category.equals("moods")) {
			coverUrl += "/320x320.jpg";
		} else if(category.equals("genres")) {
			coverUrl += "/640x426.jpg";
		}
		return coverUrl;
	}
	
	public static String getCategoryDetailCoverUrl(String category, String uuid) {
		String coverUrl;
		// Same path rule as getCategoryCoverUrl, with the larger detail sizes. Other categories
		// get no suffix.
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		if(category.equals("moods")) {
			coverUrl += "/1080x420.jpg";
		} else if(category.equals("genres")) {
			coverUrl += "/1080x590.jpg";
		}
		return coverUrl;
	}
	
	public static String getVideoCoverUrl(String imagePath) {
		String coverUrl;
		// imagePath is appended as given, with no dash-to-slash conversion.
		coverUrl = "http://images.tidalhifi.com/im/im?w=480&h=320&img=" + imagePath;
		return coverUrl;
	}
	
	public static String getPlaylistCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/320x214.jpg";
		return coverUrl;
	}
	
	public static String getAlbumCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/640x640.jpg";
		return coverUrl;
	}
	
	public static String getArtistCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/320x214.jpg";
		Log.i("<Tidal>", "artistCoverUrl = " + coverUrl);
		return coverUrl;
	}
	
	public static String getTrackCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/80x80.jpg";
		return coverUrl;
	}
	
	/**
	 * A null object or any type not listed returns null, since instanceof is false for null. A
	 * Track uses its album's cover at 80x80.
	 */
	public static String getCoverUrl(Object object) {
		if(object instanceof Video) {
			return getVideoCoverUrl(((Video)object).getImagePath());
		} else if(object instanceof Playlist) {
			return getPlaylistCoverUrl(((Playlist)object).getImage());
		} else if(object instanceof Album) {
			return getAlbumCoverUrl(((Album)object).getCover());
		} else if(object instanceof Artist) {
			return getArtistCoverUrl(((Artist)object).getPicture());
		} else if(object instanceof Track) {
			return getTrackCoverUrl(((Track)object).getTidalAlbumClass().getCover());
		}
		return null;
	}
	
	public static String getNowplayingCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/640x640.jpg";
		Log.i("<Tidal>", "url = " + coverUrl);
		return coverUrl;
	}
	
	public static String getSearchPlaylistCoverUrl(String uuid) {
		String coverUrl;
		// Unlike the other cover builders, this keeps the uuid dashes and passes it as a query
		// parameter, not as a path.
		coverUrl = "http://images.tidalhifi.com/im/im?w=480&h=320&uuid=" + uuid;
		
		coverUrl += "&cols=3&rows=2&artimg";
		Log.i("<Tidal>", "playlistCoverUrl = " + coverUrl);
		return coverUrl;
	}
	
	public static String getSearchAlbumCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/640x640.jpg";
		return coverUrl;
	}
	
	public static String getSearchArtistCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/320x214.jpg";
		Log.i("<Tidal>", "artistCoverUrl = " + coverUrl);
		return coverUrl;
	}
	
	public static String getSearchTrackCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/160x160.jpg";
		return coverUrl;
	}
	
	/**
	 * Same dash-to-slash rule, applied to the icon value at 210x210.
	 */
	public static String getUserImageCoverUrl(String icon) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + icon.replace('-', '/');
		coverUrl += "/210x210.jpg";
		Log.i("<Tidal>", "url = " + coverUrl);
		return coverUrl;
	}
	
	public static String getArtistDetailCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/1024x256.jpg";
		Log.i("<Tidal>", "url = " + coverUrl);
		return coverUrl;
	}
	
	public static String getPlaylistDetailCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/1080x720.jpg";
		Log.i("<Tidal>", "url = " + coverUrl);
		return coverUrl;
	}
	
	public static String getAlbumDetailCoverUrl(String uuid) {
		String coverUrl;
		coverUrl = TidalConstant.getImagebaseurl() + uuid.replace('-', '/');
		coverUrl += "/320x320.jpg";
		Log.i("<Tidal>", "url = " + coverUrl);
		return coverUrl;
	}
	
	public static void getAlbumTracksForAddToSonica(Integer id, Integer limit, String hint) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, 191, hint);
	}
	
	public static void getAlbumTracksForReadyAddToSonica(Integer id, Integer limit) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, 192, "");
	}
	
	public static void getPlaylistTracksForAddToSonica(String uuid, String order, String orderDirection, Integer limit, String compoundHint) {
		String url = TidalConstant.getPlaylistTracksUrl(uuid, order, orderDirection, limit, 0);
		httpReq(url, null, 1, 190, compoundHint);
	}
	
	public static void getPlaylistTracksReadyForAddToSonica(String uuid, String order, String orderDirection, Integer limit) {
		String url = TidalConstant.getPlaylistTracksUrl(uuid, order, orderDirection, limit, 0);
		httpReq(url, null, 1, 193, "");
	}

	public static void getCouponCode() {
		String url = new String("http://www.vendor.example/WebService/TidalPromo.asmx/GetCouponCode?r=mediacontrol");
		httpReq(url, null, 1, 194);
	}

	public static void test() {}

	//throws any Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
