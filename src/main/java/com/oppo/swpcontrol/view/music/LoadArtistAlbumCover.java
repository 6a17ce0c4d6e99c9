/*
 * Picks and loads cover images for songs, albums, artists and playlists into ImageViews through
 * Picasso, and fetches now-playing covers and lyrics. A display type constant chooses the default
 * drawable and the dimension resource for each request, and the shared isNightThemeEnable flag is
 * read during that lookup, so the public entry points set the flag before the lookup runs. A cover
 * starts from the item's own URL, a MediaStore album-art URI or a server URL. When that fails and
 * online artwork is allowed, background threads search through the XM helpers (and, in older
 * paths, Tidal), cache the result in static maps and a UrlDatabaseManager table, and post a new
 * Picasso load back onto the view. Lyrics found along the way reach the now-playing screen through
 * NowplayingFileInfo and a handler message.
 */
package com.oppo.swpcontrol.view.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.data.NowplayingFileInfo;
import com.oppo.swpcontrol.data.imagecache.UrlDatabaseManager;
import com.oppo.swpcontrol.dlna.dms.DmsMediaScanner;
import com.oppo.swpcontrol.model.Lyric;
import com.oppo.swpcontrol.tidal.utils.Album;
import com.oppo.swpcontrol.tidal.utils.Artist;
import com.oppo.swpcontrol.tidal.utils.Tidal;
import com.oppo.swpcontrol.tidal.utils.Track;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.oppo.swpcontrol.view.favorite.FavoriteMyPlaylistFragment;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.music.usb.UsbAlbumListFragment;
import com.oppo.swpcontrol.view.music.usb.UsbArtistListFragment;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.xiami.utils.XM;
import com.oppo.swpcontrol.view.xiami.utils.XMAlbum;
import com.oppo.swpcontrol.view.xiami.utils.XMArtist;
import com.oppo.swpcontrol.view.xiami.utils.XMSong;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method here is static, including the nested thread class, so all callers share
 * the caches, markers and flags declared below.
 */
public class LoadArtistAlbumCover {
	private static final String TAG="LoadArtistAlbumCover";
	private static final boolean GET_ARTWORK_ONLINE = true;
	/**
	 * Result limit passed to the artist and song searches; at 1, getArtistCoverUrlFromXM and
	 * searchXMSong work from a single returned entry.
	 */
	private static final int SEARCH_LIMITE=1;
	/**
	 * Tolerance for the duration match in getNowplayingCoverUrlFromTidal: with a now-playing total
	 * of 200, tracks from 198 to 202 are accepted.
	 */
	private static final int DURATION_OFFSET = 2;
	/**
	 * Marker list of artist names, song names or playlist UUIDs with a background lookup in
	 * progress; an entry is added right after its thread starts and removed in the finally block
	 * of the runnable that thread posts to the view.
	 */
	static List<String> artistThread=new ArrayList<String>();
	/**
	 * Marker list for album lookups, keyed either by a bare album name or by "name+album"; it
	 * follows the same add-after-start, remove-in-posted-runnable cycle as artistThread.
	 */
	static List<String> albumThread=new ArrayList<String>();
	/**
	 * Song names with a now-playing fetch in progress; a name already in the list makes
	 * getNowplayingCoverBitmap and getNowplayingCoverUrl return at once without fetching.
	 */
	static List<String> npThread=new ArrayList<String>();
	/**
	 * Cached answer of ApplicationManager.isZhCNLanguage(); null means it has not been read yet,
	 * or that resetLanguageCN cleared it.
	 */
	private static Boolean isLanguageCN=null;
	/**
	 * Shared flag read by getDefaultImage. The entry points that take isNightTheme overwrite it
	 * for every later call, and loadArtistCover forces it to true, so the last caller's choice
	 * also applies to lookups that never set it.
	 */
	protected static boolean isNightThemeEnable = true;
	
	/**
	 * Caller types pick which static map the deprecated loaders read or fill with a found URL;
	 * CALLER_TYPE_OTHERS matches no case, so no map is used for it.
	 */
	public static final int CALLER_TYPE_LOCAL = 0;
	public static final int CALLER_TYPE_USB = 1;
	public static final int CALLER_TYPE_FAVORITE_ALLMUSIC = 2;
	public static final int CALLER_TYPE_FAVORITE_PLAYLIST = 3;
	public static final int CALLER_TYPE_ADD_TO_FAVORITES = 4;
	public static final int CALLER_TYPE_OTHERS = -1;
	
	/*
	 * TYPE_SONG_LIST: song list mode, containing song cover
	 */
	public static final int TYPE_SONG_LIST = 0;
	
	/*
	 * TYPE_SONG_MENU: popup menu cover, containing play queue, add to favorites, playlist detail, xiami related, media server, radio
	 */
	public static final int TYPE_SONG_MENU = 1;
	
	/*
	 * TYPE_SONG_MIDDLE: song item of grid
	 */
	public static final int TYPE_SONG_MIDDLE = 2;
	
	/*
	 * TYPE_ALBUM_LIST: AlbumList mode
	 */
	public static final int TYPE_ALBUM_LIST = 3;
	
	/*
	 * TYPE_ALBUM_MIDDLE: album item of grid 
	 */
	public static final int TYPE_ALBUM_MIDDLE = 4;
	
	/*
	 * TYPE_ALBUM_LIST_SINGLE: AlbumList single mode
	 */
	public static final int TYPE_ALBUM_LIST_SINGLE = 5;
	
	/*
	 * TYPE_ARTIST_LIST: ARTIST list mode, containing song cover
	 */
	public static final int TYPE_ARTIST_LIST = 6;
	
	/*
	 * TYPE_ARTIST_LIST_SINGLE: ArtistList single mode
	 */
	public static final int TYPE_ARTIST_LIST_SINGLE = 7;
	
	/*
	 * TYPE_PLAYLIST_LIST: playlist list mode, containing playlist cover
	 */
	public static final int TYPE_PLAYLIST_LIST = 8;
	
	/*
	 * TYPE_PLAYLIST_MIDDLE: playlist item of grid
	 */
	public static final int TYPE_PLAYLIST_MIDDLE = 9;
	
	/*
	 * TYPE_RADIO_LIST: radio list mode
	 */
	public static final int TYPE_RADIO_LIST = 10;

	/*
	 * TYPE_RADIO_MIDDLE: radio item of grid
	 */
	public static final int TYPE_RADIO_MIDDLE = 11;
	
	/*
	 * TYPE_FOLDER_LIST: folder list mode
	 */
	public static final int TYPE_FOLDER_LIST = 12;
	
	/**
	 * TYPE_CUSTOM matches no case in getDefaultImage or getDefaultSize, so it gets
	 * local_album_default and cover_height_width.
	 */
	public static final int TYPE_CUSTOM = -1;
	
	/**
	 * Clears the cached language answer so the next isGetArtworkOnline call reads it again from
	 * ApplicationManager.
	 */
	public static void resetLanguageCN()
	{
		isLanguageCN = null;
	}
	
	/**
	 * Online artwork and lyric lookups are gated on this answer. The language check runs once and
	 * the Boolean is unboxed on return; it stays cached until resetLanguageCN clears it.
	 */
	protected static boolean isGetArtworkOnline()
	{
		if(isLanguageCN == null)
		{
			isLanguageCN = ApplicationManager.isZhCNLanguage();
		}
		return isLanguageCN;
	}
	/**
	 * Returns a drawable resource id. A night variant is chosen only when isNightThemeEnable and
	 * the app's night mode are both true. Unlisted types, and TYPE_ALBUM_LIST in day mode, keep
	 * the initial local_album_default; the two SINGLE types ignore night mode.
	 */
	protected static int getDefaultImage(int type){
		int defaultImage =R.drawable.local_album_default; 
		switch (type) {
			case TYPE_SONG_LIST:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage =R.drawable.local_music_cover_default_black;
				}
				else
				{
					defaultImage =R.drawable.local_music_cover_default;
				}
				break;
			case TYPE_SONG_MENU:
			case TYPE_SONG_MIDDLE:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage =R.drawable.menu_music_default_icon_black;
				}
				else
				{
					defaultImage =R.drawable.menu_music_default_icon;
				}
				break;
			case TYPE_ALBUM_LIST:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage =R.drawable.local_album_default_black;
				}
				break;
			case TYPE_ALBUM_MIDDLE:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage =R.drawable.template_album_middle_default_black;
				}
				else
				{
					defaultImage =R.drawable.template_album_middle_default;
				}
				break;
			case TYPE_ALBUM_LIST_SINGLE:
				defaultImage = R.drawable.local_album_default_single;
				break;
			case TYPE_ARTIST_LIST:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage =R.drawable.local_artist_default_black;
				}else
				{
					defaultImage =R.drawable.local_artist_default;
				}
				break;
			case TYPE_ARTIST_LIST_SINGLE:
				defaultImage = R.drawable.local_artist_default_single;
				break;
			case TYPE_PLAYLIST_LIST:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage = R.drawable.fav_playlist_normal_black;
				}
				else
				{
					defaultImage = R.drawable.fav_playlist_normal;
				}
				break;
			case TYPE_PLAYLIST_MIDDLE:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage = R.drawable.template_default_playlist_middle_black;
				}
				else
				{
					defaultImage = R.drawable.template_default_playlist_middle;
				}
				break;
			case TYPE_RADIO_LIST:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage = R.drawable.template_default_radio_black;
				}
				else
				{
					defaultImage = R.drawable.template_default_radio;
				}
				break;
			case TYPE_RADIO_MIDDLE:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage = R.drawable.template_default_radio_middle_black;
				}
				else
				{
					defaultImage = R.drawable.template_default_radio_middle;
				}
				break;
			case TYPE_FOLDER_LIST:
				if(isNightThemeEnable&&ApplicationManager.getInstance().isNightMode())
				{
					defaultImage = R.drawable.device_share_folder_icon_black;
				}
				else
				{
					defaultImage = R.drawable.device_share_folder_icon;
				}
				break;
		}
		
		return defaultImage;
	}
	
	/**
	 * Returns a dimension resource id, not pixels; callers hand it to Picasso's resizeDimen for
	 * both width and height. For example, TYPE_RADIO_LIST maps to popup_menu_cover_height_width,
	 * while list types and unlisted types keep cover_height_width.
	 */
	protected static int getDefaultSize(int type){
		int size = R.dimen.cover_height_width;
		switch (type) {
			case TYPE_SONG_LIST:
				break;
			case TYPE_SONG_MENU:
				size = R.dimen.popup_menu_cover_height_width;
				break;
			case TYPE_SONG_MIDDLE:
			case TYPE_ALBUM_MIDDLE:
			case TYPE_RADIO_MIDDLE:
				size = R.dimen.template_block_cover_height_width;
				break;
			case TYPE_PLAYLIST_MIDDLE:
			case TYPE_RADIO_LIST:
			case TYPE_FOLDER_LIST:
				size = R.dimen.popup_menu_cover_height_width;
				break;
			case TYPE_ALBUM_LIST:
			case TYPE_ARTIST_LIST:
			case TYPE_PLAYLIST_LIST:
				break;
			case TYPE_ALBUM_LIST_SINGLE:
			case TYPE_ARTIST_LIST_SINGLE:
				break;
		}
		return size;
	}
	
	/**
	 * Chooses the larger online search size in the XM cover loaders: these three types ask for 220
	 * (330 on a tablet) instead of 120. TYPE_SONG_MIDDLE is not among them, so it searches at 120.
	 */
	static boolean isMiddleSize(int type) {
		return (type == TYPE_SONG_MENU)
				|| (type == TYPE_ALBUM_MIDDLE)
				|| (type == TYPE_RADIO_MIDDLE);
	}
    /**
     * load music covers in list/menu mode
     * @param context
     * @param item
     * @param imageView
     * @param defaultImage
     * @param size
     * @param type
     */
	public static void loadListMusicCover(final  Context context,final SyncMediaItem item, 
				  final ImageView imageView,final  int defaultImage,final int size,
				  final int type){
		// Clearing the tag first keeps a URI left over from a recycled row from surviving; a
		// success callback sets it again once an image is drawn.
		imageView.setTag(null);
		// A null item just gets the default image, with no request issued.
		if(item == null)
		{
			imageView.setImageResource(defaultImage);
			return;
		}
		try {
			Log.i(TAG, "loadListMusicCover: " + item.getName());
			String uri = item.getCoverUrl();
			 
			Log.d(TAG, "the uri is: " + uri);
			Log.d(TAG, "the uri length is: " + (uri==null ? 0 : uri.length()));
			// directOnlineUriMap serves as a set of URIs that already failed to load. onError
			// stores the URI with an empty, non-null value, so a later call for the same URI skips
			// the direct load and goes straight to the online lookup.
			if (DmsMediaScanner.directOnlineUriMap.get(uri)!=null) {
				loadMusicCoverFromXm(context, item, imageView, type);
				return;
			}
			if (uri != null && uri.length() > 0) {
				final String fUri = uri;
				 
				// Picasso's placeholder and error are both the default image. The request is
				// tagged with the URI, and the image is scaled to fit inside a square of the
				// type's size.
				Picasso.with(context).load(uri).
						placeholder(defaultImage).error(defaultImage).
						resizeDimen(size, size).centerInside().tag(uri).into(imageView, new Callback() {
							
							@Override
							public void onSuccess() {
								Log.i(TAG, "onSuccess");
								// The view's tag records which URI was actually drawn.
								imageView.setTag(fUri);
								
							}
							
							@Override
							public void onError() {
								Log.w(TAG, "onError");
								// Only items whose type allows network covers, and only while
								// online artwork is on, mark the URI as failed and fall back to
								// the XM lookup; every other item keeps the default image.
								if (item.isItemTypeCanLoadCoverFromNet()&&isGetArtworkOnline()){
									DmsMediaScanner.directOnlineUriMap.put(fUri, "");
									loadMusicCoverFromXm(context, item, imageView, type);
								} else {
									Log.w(TAG, "DLNA/XM/XMLY item, NO NEED to get cover from XM");
									Log.w(TAG, "Set default cover.");
									imageView.setImageResource(defaultImage);
								}
							}
						});
				
			} else if (uri == null || uri.length() == 0) {
				
				// With no cover URL, the source depends on the item's origin: a MediaStore
				// album-art URI for items on this device, a server URL for item type "2", and
				// otherwise the default image.
				if (item.isFromThisDevice()) {
					
					String fUri = "content://media/external/audio/albumart/" + item.getAlbumId();
					 
					uri = fUri;
					
					Log.d(TAG, "the local uri is " + uri);
					Log.d(TAG, "the item.getAlbumId() is " + item.getAlbumId());
					// The same failed-URI check as above, applied to the built content URI.
					if (DmsMediaScanner.directOnlineUriMap.get(uri)!=null) {
						loadMusicCoverFromXm(context, item, imageView, type);
						return;
					}
				
					if (uri !=null && uri.length() > 0) {
						Picasso.with(context).load(uri).
								placeholder(defaultImage).error(defaultImage).resizeDimen(size, size).
								centerInside().tag(uri).into(imageView, new Callback() {
									
									@Override
									public void onSuccess() {
										Log.i(TAG, "onSuccess");
										imageView.setTag(fUri);
									}
									
									@Override
									public void onError() {
										Log.w(TAG, "onError");
										if (item.isItemTypeCanLoadCoverFromNet()&&isGetArtworkOnline()){
											DmsMediaScanner.directOnlineUriMap.put(fUri, "");
											loadMusicCoverFromXm(context, item, imageView, type);
										} else {
											Log.w(TAG, "DLNA/XM/XMLY item, NO NEED to get cover from XM");
											Log.w(TAG, "Set default cover.");
											imageView.setImageResource(defaultImage);
										}
									}
								});
					}
				} else if (item.getItemType().equals("2")) {
					 
					String ip = DmsMediaScanner.getServerIpByMusicId(item.getAppUuid());
					if (ip.length() > 0) {
						 
						 
						uri = "http://"+ip+"/getlocalmusiccover?"+item.getId();
						 
						Log.d(TAG, "the remote local uri is: " + uri);
						
					} else {
						Log.w(TAG, "Set default cover.");
						imageView.setImageResource(defaultImage);
						return;
					}
					
					// Repeats the failed-URI shortcut for the built server URL.
					if (DmsMediaScanner.directOnlineUriMap.get(uri)!=null) {
						loadMusicCoverFromXm(context, item, imageView, type);
						return;
					}
					
					final String fUri = uri;
					if (uri!= null && uri.length() > 0) {
						Picasso.with(context).load(uri).
								placeholder(defaultImage).error(defaultImage).resizeDimen(size, size).
								centerInside().tag(uri).into(imageView, new Callback() {
									
									@Override
									public void onSuccess() {
										Log.i(TAG, "onSuccess");
										imageView.setTag(fUri);
									}
									
									@Override
									public void onError() {
										Log.w(TAG, "onError");
										if (item.isItemTypeCanLoadCoverFromNet()&&isGetArtworkOnline()){
											DmsMediaScanner.directOnlineUriMap.put(fUri, "");
											loadMusicCoverFromXm(context, item, imageView, type);
										} else {
											Log.w(TAG, "DLNA/XM/XMLY item, NO NEED to get cover from XM");
											Log.w(TAG, "Set default cover.");
											imageView.setImageResource(defaultImage);
										}
									}
								});
					}
				} else {
					// An item with no cover URL that is neither on this device nor of type "2"
					// gets no request, only the default image.
					Log.w(TAG, "Set default cover.");
					imageView.setImageResource(defaultImage);
				}
				
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed; the view keeps whatever image was set before
			// it was thrown.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Convenience overload that turns the night theme on before resolving the defaults.
	 */
	public static void loadListMusicCover(final  Context context,final SyncMediaItem item, 
			  final ImageView imageView,final  int type){
		loadListMusicCover(context,item,imageView,type,true);
	}
	/**
	 * Loads a bare URI with the type's default image and size. It sets no tag and has no failure
	 * fallback, so a failed load just leaves the error drawable, which is the default.
	 */
	public static void loadListMusicCoverByUri(final  Context context,final String uri, 
			  final ImageView imageView,final  int type,boolean isNightTheme){

		// Setting the shared flag before getDefaultImage makes the default match isNightTheme; the
		// value also remains for later callers.
		isNightThemeEnable = isNightTheme;
		final int size = getDefaultSize(type);
		final int defaultImage = getDefaultImage(type);
		// Setting the default before the uri check means a null or empty uri leaves the default
		// visible with no request made.
		imageView.setImageResource(defaultImage);
		if (uri != null && uri.length() > 0) {
			try {
				Log.i(TAG, "loadListMusicCoverByUri: " + uri);
				Picasso.with(context).load(uri).
						placeholder(defaultImage).error(defaultImage).
						resizeDimen(size, size).centerInside().into(imageView, new Callback() {
							
							@Override
							public void onSuccess() {
							}
							
							@Override
							public void onError() {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Resolves the type's default image and size with the given night-theme choice, then delegates
	 * to the main overload. The static flag stays set afterwards, which also affects the XM
	 * fallback loaders that read it without setting it.
	 */
	public static void loadListMusicCover(final  Context context,final SyncMediaItem item, 
			  final ImageView imageView,final  int type,boolean isNightTheme){
		isNightThemeEnable = isNightTheme;
		final int size = getDefaultSize(type);
		final int defaultImage = getDefaultImage(type);
		loadListMusicCover(context, item, imageView, defaultImage, size, type);
	}
	
	public static void loadListMusicCoverByUri(final  Context context,final String uri, 
			  final ImageView imageView,final  int type){
		loadListMusicCoverByUri(context,uri,imageView,type,true);
	}
	
	/**
	 * Blocking counterpart of loadListMusicCover. It uses the same source order through Picasso's
	 * synchronous get, but has no failed-URI map and no online fallback. Picasso refuses get on
	 * the main thread, so callers run it on a worker thread; any failure yields null.
	 */
	public static Bitmap getListMusicCoverBitmap(final Context context,final SyncMediaItem item) {
		
		if(item == null)
		{
			return null;
		}
		Bitmap bitmap = null;
		try {
			Log.i(TAG, "getListMusicCoverBitmap: " + item.getName());
			String uri = item.getCoverUrl();
			 
			Log.d(TAG, "the uri is " + uri);
			Log.d(TAG, "the uri length is " + (uri==null ? 0 : uri.length()));
			if (uri != null && uri.length() > 0) {
				 // Synchronous download; an IOException here jumps to the catch and the method
				 // returns null.
				 bitmap = Picasso.with(context).load(uri).get();
				
			} else if (uri.length() == 0) {
				
				if (item.isFromThisDevice()) {
					
					uri = "content://media/external/audio/albumart/" + item.getAlbumId();
					 
					Log.d(TAG, "the local uri is " + uri);
					Log.d(TAG, "the item.getAlbumId() is " + item.getAlbumId());
					if (uri !=null && uri.length() > 0) {
						bitmap = Picasso.with(context).load(uri).get();
					}
				} else if (item.getItemType().equals("2")) {
					
					// Same server lookup as in loadListMusicCover; an empty IP returns null
					// instead of a default image.
					String ip = DmsMediaScanner.getServerIpByMusicId(item.getAppUuid());
					if (ip.length() > 0) {
						 
						 
						uri = "http://"+ip+"/getlocalmusiccover?"+item.getId();
						 
						Log.d(TAG, "the remote local uri is: " + uri);
						
					} else {
						return null;
					}
					
					if (uri!= null && uri.length() > 0) {
						bitmap = Picasso.with(context).load(uri).get();
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * With online artwork off, the item's own cover is shown using the artist-list defaults;
	 * otherwise the cover is looked up by the item's artist name.
	 */
	public static void loadArtistCover(final Context context, final SyncMediaItem item, 
			final ImageView imageView) {
		isNightThemeEnable = true;
		if (!isGetArtworkOnline())
		{
			loadListMusicCover(context, item, imageView, TYPE_ARTIST_LIST);
			return;
		}
		loadArtistCover(context, item.getArtist(), imageView);
	}

	/**
	 * Precondition: the caller must have put the row position, as an Integer, in imageView's tag
	 * before calling. It is read below to detect whether the view was recycled while the lookup
	 * ran.
	 */
	private static void loadArtistCover(final Context context, final String artistName, 
			final ImageView imageView) {
		isNightThemeEnable = true;
		if (!isGetArtworkOnline())
		{
			Log.w(TAG, "GET_ARTWORK_ONLINE == false");
			// Loading the literal "error" with the default as both placeholder and error shows the
			// default image, and into() also replaces any request still pending for this view.
			Picasso.with(context).load("error").
			placeholder(getDefaultImage(TYPE_ARTIST_LIST)).
			error(getDefaultImage(TYPE_ARTIST_LIST)).
			resizeDimen(getDefaultSize(TYPE_ARTIST_LIST), getDefaultSize(TYPE_ARTIST_LIST)).
			into(imageView);
			return;
		}
				
		// A null name or the localized unknown-artist string gets the default image and no online
		// search.
		if(artistName == null || artistName.equals(context.getString(R.string.unknown_artist)))
		{
			Log.w(TAG, "Illeagal artist name, return.");
			Picasso.with(context).load("error").
			placeholder(getDefaultImage(TYPE_ARTIST_LIST)).
			error(getDefaultImage(TYPE_ARTIST_LIST)).
			resizeDimen(getDefaultSize(TYPE_ARTIST_LIST), getDefaultSize(TYPE_ARTIST_LIST)).
			into(imageView);
			return;
		}
		
		Log.i(TAG, "loadArtistCoverFromXM: " + artistName);
		// DmsMediaScanner.aritstUriMap holds URLs found by earlier lookups in this method, so a
		// repeated artist is served without a new search.
		String url = DmsMediaScanner.aritstUriMap.get(artistName);
			if (url != null && url.length() > 0) {
				Log.i(TAG, "loadArtistCover url: " + url);
				 
				// Drops any request still pending for this view before the cached URL is loaded,
				// and tags the new request with the artist name.
				Picasso.with(context).cancelRequest(imageView);
				Picasso.with(context).load(url).
				placeholder(getDefaultImage(TYPE_ARTIST_LIST)).
				error(getDefaultImage(TYPE_ARTIST_LIST)).
				resizeDimen(getDefaultSize(TYPE_ARTIST_LIST), getDefaultSize(TYPE_ARTIST_LIST)).
				centerInside().
				tag(artistName).
				into(imageView);
				return;
			}

		// Shows the default image while the background lookup runs.
		Picasso.with(context).load("error").
		placeholder(getDefaultImage(TYPE_ARTIST_LIST)).
		error(getDefaultImage(TYPE_ARTIST_LIST)).
		resizeDimen(getDefaultSize(TYPE_ARTIST_LIST), getDefaultSize(TYPE_ARTIST_LIST)).
		into(imageView);
		// Captures the row position that owns the view now; the thread compares it after the
		// search so it does not draw on a row that was reused meanwhile.
		final int fPosition = (Integer)imageView.getTag();
		
		// The search and the database write run off the main thread; the resulting image load is
		// handed back to the view's thread through post.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "";
				if(!artistName.equals(context.getString(R.string.unknown_artist)))
				{
					Log.i(TAG, "loadArtistCover url: " + url);
					url = getArtistCoverUrlFromXM(artistName);
					
					// An empty result means no accepted match, so nothing is cached and the next
					// call for this artist searches again.
					if (url.length() != 0) {
						DmsMediaScanner.aritstUriMap.put(artistName, url);
						
						// Persists the found URL through a UrlDatabaseManager that is opened and
						// closed for this single write.
						UrlDatabaseManager dbManager = new UrlDatabaseManager(context);
						dbManager.add(artistName, 1, url);
						dbManager.closeDB();
						
					}
				}
				
				// the view may have been reused for another position meanwhile
				if(fPosition != (Integer)imageView.getTag()) {
					Log.i(TAG, "fPosition is changed: fPosition: " + fPosition + ", currentPosition: " + (Integer)imageView.getTag());
					return;
				}
				
				final String fLogoUrl = url;
				// post runs the Picasso load on the view's UI thread.
				imageView.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. If no URL
							// was found, the empty string makes Picasso reject the request; the
							// catch absorbs that, and the view keeps the default shown before the
							// thread started.
							Picasso.with(context).
							load(fLogoUrl).
							config(Bitmap.Config.RGB_565).
							placeholder(getDefaultImage(TYPE_ARTIST_LIST)).
							error(getDefaultImage(TYPE_ARTIST_LIST)).
							resizeDimen(getDefaultSize(TYPE_ARTIST_LIST), getDefaultSize(TYPE_ARTIST_LIST)).
							centerInside().
							tag(artistName).
							into(imageView);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
//							for synchronize
							if (artistThread.contains(artistName)) {
								artistThread.remove(artistName);
							}
						}
					}
				});
				
			}
		});
		thread.start();
		
		// The marker is recorded after the thread starts; the runnable posted by that thread
		// removes it.
		artistThread.add(artistName);
	}
	
	private static String getArtistCoverUrlFromXM(String artist) {
		Log.i(TAG, "getArtistCoverUrlFromXM: " + artist);
		String url = "";
		// Only the first returned artist is examined. It is accepted when the searched name,
		// lowercased, contains that artist's name or its English name. For example, a search for
		// "band x live" accepts a result named "Band X".
		List<XMArtist> xmArtistList = XM.getSearchArtistsWithReturn(artist, SEARCH_LIMITE, 1);
		if (xmArtistList != null && xmArtistList.size() > 0) {
			if (artist.toLowerCase().contains(xmArtistList.get(0).getArtist_name().toLowerCase()) || 
					isContainsEnglishName(artist.toLowerCase(), xmArtistList.get(0).getEnglish_name() == null ? null : xmArtistList.get(0).getEnglish_name().toLowerCase())) {
				String str = xmArtistList.get(0).getArtist_logo();
				// XM.getImage turns the logo reference into a full URL at size 120; a null result
				// leaves the empty string, meaning no match.
				String fullLogoUrl = XM.getImage(str, 120);
				if (fullLogoUrl != null) {
					url = fullLogoUrl;
				}
			}
			
		} else {
			Log.w(TAG, "The XM return artist is null: " + artist);
		}
		
		return url;
	}
	
	
	/**
	 *  To judge if name contains the englishName of XMArtist, or one of its " / " separated parts
	 *  @param name the artist name searched for
	 *  @param englishName the englishName of XMArtist
	 */
	private static boolean isContainsEnglishName(String name, String englishName) {
		if(englishName == null){
			return false;
		}
		if(name.equals("少女时代")){
			name.toLowerCase();
		}
		// The English name is split on " / " and any part contained in the search name counts. For
		// example, "a / b" gives parts "a" and "b", so the name "b live" matches.
		if(englishName.contains(" / ")){
			String[] splitnames = englishName.split(" / ");
			if(splitnames != null){
				for(int i = 0; i<splitnames.length; i++){
					if(name.contains(splitnames[i])){
						return true;
					}
				}
			}
		}else if(name.contains(englishName)){
			return true;
		}
		return false;
	}

	/* loading the cover of a music item from XM.
	 * 
	 */
	private static void loadMusicCoverFromXm(final Context context, final SyncMediaItem item, 
			final ImageView imageView, final int type) {
		// This loader keys everything by item name + "+" + album, for example "Song.mp3" and
		// "Hits" give "Song.mp3+Hits": the memory map, the database row, the Picasso tag and the
		// albumThread marker.
		Log.i(TAG, "loadAlbumCoverFromXM: " +  item.getAlbum());
		// With online artwork off, it returns without touching the view, which keeps the default
		// set by the failed direct load.
		if (!isGetArtworkOnline())
		{
			Log.w(TAG, "GET_ARTWORK_ONLINE == false");
			return;
		}
		
		final int defaultImage = getDefaultImage(type);
		final int size = getDefaultSize(type);
		String url = DmsMediaScanner.albumUriMap.get(item.getName()+"+"+item.getAlbum());
		
		// The tag is cleared so it holds a URL only after this loader draws one.
		imageView.setTag(null);
		if (url != null && url.length() > 0) {
			Log.i(TAG, "loadArtistCover url: " + url);
			 
			Picasso.with(context).cancelRequest(imageView);
			Picasso.with(context).load(url).
			placeholder(defaultImage).
			error(defaultImage).
			resizeDimen(size, size).
			centerInside().
			tag(item.getName()+"+"+item.getAlbum()).
			into(imageView, new Callback() {
					
					@Override
					public void onSuccess() {
						imageView.setTag(url);
						
					}
					
					@Override
					public void onError() {
						
						
					}
				});
			return;
		}

		// Shows the default image while the search runs in the background.
		Picasso.with(context).load("error").
		placeholder(defaultImage).
		error(defaultImage).resizeDimen(size, size).
		centerInside().
		into(imageView);
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "";
				Log.i(TAG, "search album from XM: " + item.getName()+"+"+item.getAlbum());
				
				// Search size: middle types ask for 220, or 330 on a tablet, and all other types
				// ask for 120.
				int searchSize = isMiddleSize(type) ? 220 : 120;
				if (isMiddleSize(type) && ApplicationManager.getInstance().isTablet()) {
					searchSize = 330;
				}
				url = getCoverUrl(context, item, searchSize);
				
				// Only a non-empty URL is cached in DmsMediaScanner.albumUriMap and the database,
				// so a failed search is retried on the next call.
				if (url.length() != 0) {
					DmsMediaScanner.albumUriMap.put(item.getName()+"+"+item.getAlbum(), url);
					
					UrlDatabaseManager dbManager = new UrlDatabaseManager(context);
					dbManager.add(item.getName()+"+"+item.getAlbum(), 2, url);
					dbManager.closeDB();
					
				}
				
				final String fUrl = url;
					
				imageView.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Cancels any pending request for the view before loading the found
							// URL with the same key as the tag.
							Picasso.with(context).cancelRequest(imageView);
							Picasso.with(context).
							load(fUrl).
							placeholder(defaultImage).
							error(defaultImage).
							resizeDimen(size, size).
							centerInside().
							tag(item.getName()+"+"+item.getAlbum()).
							into(imageView, new Callback() {
								
								@Override
								public void onSuccess() {
									imageView.setTag(fUrl);
									
								}
								
								@Override
								public void onError() {
									
									
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
//							for synchronize
							if (albumThread.contains(item.getName()+"+"+item.getAlbum())) {
								albumThread.remove(item.getName()+"+"+item.getAlbum());
							}
						}
					}
				});
				
			}
		});
		thread.start();
		
		albumThread.add(item.getName()+"+"+item.getAlbum());
	}
	
	/* loading the cover of a music item from XM with a callback.
	 * 
	 */
	private static void loadMusicCoverFromXmWithCallback(final Context context, final SyncMediaItem item, 
			final ImageView viewToSet, final int type, final ILoadCoverCallback callback) {
		// With online artwork off, the callback still fires at once, so a caller waiting on it is
		// never left pending.
		if (!isGetArtworkOnline())
		{
			Log.w(TAG, "GET_ARTWORK_ONLINE == false");
			if (callback != null) {
				callback.onLoadFinished();
			}
			return;
		}
		final ImageView imageView = viewToSet;
		final int defaultImage = getDefaultImage(type);
		final int size = getDefaultSize(type);
		
		Log.i(TAG, "loadAlbumCoverFromXM: " +  item.getAlbum());
		// Cached URLs come from the same albumUriMap that loadMusicCoverFromXm fills, so both
		// loaders share results.
		String url = DmsMediaScanner.albumUriMap.get(item.getName()+"+"+item.getAlbum());
		
		if (url != null && url.length() > 0) {
			Log.i(TAG, "loadArtistCover url: " + url);
			 
			Picasso.with(context).cancelRequest(imageView);
			Picasso.with(context).load(url).
			placeholder(defaultImage).
			error(defaultImage).
			resizeDimen(size, size).
			centerInside().
			tag(item.getName()+"+"+item.getAlbum()).
			into(imageView, new Callback() {
					
					@Override
					public void onSuccess() {
						imageView.setTag(url);
						// Both success and error report completion through the callback.
						if (callback != null) {
							callback.onLoadFinished();
						}
					}
					
					@Override
					public void onError() {
						if (callback != null) {
							callback.onLoadFinished();
						}
					}
				});
			return;
		}
		// Shows the default while searching; the empty callback does not report completion, which
		// only the later load does.
		Picasso.with(context).load("error").
		placeholder(defaultImage).
		error(defaultImage).resizeDimen(size, size).
		centerInside().
		into(imageView, new Callback() {
			@Override
			public void onError() {
				
			}
			
			@Override
			public void onSuccess() {
				
			}
		});
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "";
				Log.i(TAG, "loadAlbumCover: " +  item.getName()+"+"+item.getAlbum());
				
				int searchSize = isMiddleSize(type) ? 220 : 120;
				if (isMiddleSize(type) && ApplicationManager.getInstance().isTablet()) {
					searchSize = 330;
				}
				url = getCoverUrl(context, item, searchSize);
				
				if (url.length() != 0) {
					DmsMediaScanner.albumUriMap.put(item.getName()+"+"+item.getAlbum(), url);
					
					UrlDatabaseManager dbManager = new UrlDatabaseManager(context);
					dbManager.add(item.getName()+"+"+item.getAlbum(), 2, url);
					dbManager.closeDB();
					
				}
				
				final String fUrl = url;
					
				imageView.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							Picasso.with(context).cancelRequest(imageView);
							// The found cover is resized to artist_detail_image_size rather than
							// to the type's size resolved above.
							Picasso.with(context).
							load(fUrl).
							placeholder(defaultImage).
							error(defaultImage).
							resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size).
							centerInside().
							tag(item.getName()+"+"+item.getAlbum()).
							into(imageView, new Callback() {
								
								@Override
								public void onSuccess() {
									imageView.setTag(fUrl);
									if (callback != null) {
										callback.onLoadFinished();
									}
								}
								
								@Override
								public void onError() {
									if (callback != null) {
										callback.onLoadFinished();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
//							for synchronize
							if (albumThread.contains(item.getName()+"+"+item.getAlbum())) {
								albumThread.remove(item.getName()+"+"+item.getAlbum());
							}
						}
					}
				});
				
			}
		});
		thread.start();
		
		albumThread.add(item.getName()+"+"+item.getAlbum());
	}
	
	/* loading the thumbnail of AlbumList.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static void loadAlbumCover(final Context context, final String albumName, 
			final ImageView imageView) {
		// Passing CALLER_TYPE_OTHERS matches no case below, so no cached map is read and, with
		// online artwork on, every call starts a new search.
		loadAlbumCover(context, albumName, imageView, CALLER_TYPE_OTHERS);
	}

	/* loading the thumbnail of AlbumList.
	 * @deprecated
	 * */
	@Deprecated
	public static void loadAlbumCover(final Context context, final String albumName, 
			final ImageView imageView, final int callerType) {
		// With online artwork off, the view is left untouched.
		if (!isGetArtworkOnline())
		{
			Log.w(TAG, "GET_ARTWORK_ONLINE == false");
			return;
		}
		
		Log.i(TAG, "loadAlbumCoverFromXM: " + albumName);
		String url = "";
		// The caller type selects which static map is read for a cached URL;
		// CALLER_TYPE_FAVORITE_ALLMUSIC and unlisted types leave url empty.
		switch (callerType) {
			case CALLER_TYPE_LOCAL:
				url = DmsMediaScanner.albumUriMap.get(albumName);
				break;
			case CALLER_TYPE_USB:
				url = UsbAlbumListFragment.albumUriMap.get(albumName);
				break;
			case CALLER_TYPE_FAVORITE_ALLMUSIC:
				
				break;
			case CALLER_TYPE_FAVORITE_PLAYLIST:
				url = FavoriteMyPlaylistFragment.albumUriMap.get(albumName);
				break;
		}
		
		if (url != null && url.length() > 0) {
			Log.i(TAG, "loadArtistCover url: " + url);
			 
			Picasso.with(context).cancelRequest(imageView);
			Picasso.with(context).load(url).placeholder(R.drawable.local_album_default).
			error(R.drawable.local_album_default).
			resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size).
			centerInside().
			tag(albumName).
			into(imageView);
			return;
		}

		// Shows the default album image at artist_detail_image_size while the search runs.
		Picasso.with(context).load("error").placeholder(R.drawable.local_album_default).
		error(R.drawable.local_album_default).
		resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size).
		into(imageView);
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Log.i(TAG, "loadAlbumCover: " + albumName);
				String logoUrl = "";
				// The localized unknown-album name is not searched, so logoUrl stays empty and the
				// posted load leaves the default in place.
				if(!albumName.equals(context.getString(R.string.unknown_album))){
					// The XM album search is tried first, and the Tidal album search only when XM
					// gives nothing.
					logoUrl = getAlbumCoverUrlFromXM(albumName);
					
					if (logoUrl.length() == 0) {
						logoUrl = getAlbumCoverUrlFromTidal(albumName);
					}
					
					if (logoUrl.length() != 0) {
						// Only CALLER_TYPE_LOCAL and CALLER_TYPE_USB keep the found URL in a
						// memory map, while every found URL is written to the database.
						switch (callerType) {
							case CALLER_TYPE_LOCAL:
								DmsMediaScanner.albumUriMap.put(albumName, logoUrl);
								break;
							case CALLER_TYPE_USB:
								UsbAlbumListFragment.albumUriMap.put(albumName, logoUrl);
								break;
							case CALLER_TYPE_FAVORITE_ALLMUSIC:
								
								break;
							case CALLER_TYPE_FAVORITE_PLAYLIST:
								break;
						}
						
						UrlDatabaseManager dbManager = new UrlDatabaseManager(context);
						dbManager.add(albumName, 2, logoUrl);
						dbManager.closeDB();
						
					}
				}
				
				final String url = logoUrl;
				imageView.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							Picasso.with(context).cancelRequest(imageView);
							Picasso.with(context).
							load(url).
							config(Bitmap.Config.RGB_565).
							placeholder(R.drawable.local_album_default).
							error(R.drawable.local_album_default).
							resizeDimen(R.dimen.artist_detail_image_size, R.dimen.artist_detail_image_size).
							centerInside().
							tag(albumName).
							into(imageView);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
//							for synchronize
							if (albumThread.contains(albumName)) {
								albumThread.remove(albumName);
							}
						}
					}
				});
				
			}
		});
		thread.start();
		
		albumThread.add(albumName);
	}

	private static String getAlbumCoverUrlFromXM(String album) {
		Log.i(TAG, "getAlbumCoverUrlFromXM: " + album);
		String url = "";
		// Asks for up to 5 results but uses only the first one's logo, as returned, with no size
		// conversion; an empty list or a null logo gives "".
		List<XMAlbum> xmAlbumList = XM.getSearchAlbumsWithReturn(album, 5, 1);
		if (xmAlbumList != null && xmAlbumList.size() > 0) {
			
			String str = xmAlbumList.get(0).getAlbum_logo();
			if (str != null) {
				url = str;
			}		
		} else {
			Log.w(TAG, "The XM return album is null: " + album);
		}
		
		return url;
	}
	
	/**
	 * Completion hook for loadMusicCoverFromXmWithCallback, called when the cover load finishes or
	 * fails, and at once when online artwork is off.
	 */
	public interface ILoadCoverCallback {
		public void onLoadFinished();
	}
	
	/**
	 * Blocking now-playing cover fetch that also starts the lyric fetch, so it runs off the main
	 * thread. The uri is tried first; a null bitmap sends the item to the XM lookup, which itself
	 * downloads the lyric. A repeated call for a song already in progress returns null.
	 */
	public static Bitmap getNowplayingCoverBitmap(final Context context, final SyncMediaItem item, final String uri) {
		Log.i(TAG, "getNowplayingCoverBitmap");
		
		if(item == null){
			Log.w(TAG, "loadNowplayingCover return, item illegal");
			return null;
		}
		// Guards against a second concurrent fetch for the same song name.
		if(npThread.contains(item.getName())){
			Log.i(TAG, "npThread is running: " + item.getName());
			return null;
		}
		Bitmap bitmapTemp=null;
		npThread.add(item.getName());
		// A uri that failed before is not retried; the XM lookup is used directly, and the marker
		// is removed before returning.
		if (DmsMediaScanner.directOnlineUriMap.get(uri)!=null) {
			bitmapTemp=getNowplayingCoverBitmapFromXM(context, item);
			npThread.remove(item.getName());
			return bitmapTemp;
		}
		try {
			// Synchronous Picasso download; a failure is printed and leaves bitmapTemp null for
			// the decision in the finally block.
			bitmapTemp = Picasso.with(context).load(uri).get();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block decides the follow-up. With no bitmap, network-eligible items are
			// marked and looked up online; type "11" items only fetch their lyric; all others get
			// an empty lyric message so the screen is not left waiting.
			if(bitmapTemp==null){
				if (item.isItemTypeCanLoadCoverFromNet()&&isGetArtworkOnline()){
					if(isGetArtworkOnline())
					{
						DmsMediaScanner.directOnlineUriMap.put(uri, "");
					}
					bitmapTemp = getNowplayingCoverBitmapFromXM(context, item);
				} else {
					if (item.getItemType().equals("11")){
						getNowplayingLyricFromXM(context, item);
					} else {
						Log.w(TAG, "DLNA/XM/XMLY item, NO NEED to get nowplaying cover from XM");
						sendNowplayingLyricMsg("");
					}
				}
			} else {
				// With a bitmap in hand, the lyric is still fetched on a background thread for
				// network-eligible or type "11" items; other items get an empty lyric message.
				if (item.isItemTypeCanLoadCoverFromNet()&&isGetArtworkOnline()){
					getNowplayingLyricFromXM(context, item);
				} else {
					if (item.getItemType().equals("11")){
						getNowplayingLyricFromXM(context, item);
					} else {
						Log.w(TAG, "DLNA/XM/XMLY item, NO NEED to get lyric from XM");
						sendNowplayingLyricMsg("");
					}
				}
			}
		}
		// Clears the in-progress marker set above.
		npThread.remove(item.getName());
		return bitmapTemp;
	}

	/**
	 * Returns an online cover URL at coverSize, or "" when online artwork is off, when the item is
	 * null, or when both album and artist are the localized unknown values.
	 */
	public static String getCoverUrl(Context context, SyncMediaItem s,int coverSize) {
		if (!isGetArtworkOnline())
		{
			Log.w(TAG, "GET_ARTWORK_ONLINE == false");
			return ("");
		}
		
		if(s == null){
			Log.w(TAG, "loadCover return, item illegal");
			return "";
		}
		Log.i(TAG, "loadCover: " + s.getName());
		
		if (s.getAlbum().equals(context.getString(R.string.unknown_album)) && 
				s.getArtist().equals(context.getString(R.string.unknown_artist))) {
			return "";
		} else {
			// An unknown album or artist becomes null, so getSearchKey drops it; the exact value
			// "others" is replaced by its localized label through getOthersOsd.
			String searchAlbum = s.getAlbum().equals(context.getString(R.string.unknown_album)) ? null : s.getAlbum();
			searchAlbum = getOthersOsd(searchAlbum);
			String searchArtist = s.getArtist().equals(context.getString(R.string.unknown_artist)) ? null : s.getArtist();
			searchArtist = getOthersOsd(searchArtist);
			// The title is the item name without its extension, and lyricDownload is false. Still,
			// a search with no match sends an empty lyric message.
			return getNowplayingCoverUrlFromXM(getNameWithoutExt(s.getName()), 
					searchAlbum, searchArtist, s.getDuration(), false, coverSize);
		}
		
	}

	private static Bitmap getNowplayingCoverBitmapFromXM(Context context, 
			SyncMediaItem item) {
		Log.i(TAG, "getNowplayingCoverBitmapFromXM: " + item.getName());
		if (!isGetArtworkOnline())
		{
			Log.w(TAG, "GET_ARTWORK_ONLINE == false");
			return null;
		}
				
		// Despite its name, this variable holds the downloaded Bitmap, which stays null on any
		// failure.
		Bitmap url = null;
		if (item.getAlbum().equals(context.getString(R.string.unknown_album)) && 
				item.getArtist().equals(context.getString(R.string.unknown_artist))) {
			// With nothing to search by, an empty lyric message is sent so the lyric view is
			// cleared.
			sendNowplayingLyricMsg("");
		} else {
			String searchAlbum = item.getAlbum().equals(context.getString(R.string.unknown_album)) ? null : item.getAlbum();
			searchAlbum = getOthersOsd(searchAlbum);
			String searchArtist = item.getArtist().equals(context.getString(R.string.unknown_artist)) ? null : item.getArtist();
			searchArtist = getOthersOsd(searchArtist);
			Log.d(TAG, "getNowplayingCoverBitmapFromXM:\n");
			Log.d(TAG, "Title:"+getNameWithoutExt(item.getName()));
			Log.d(TAG, "Album:"+searchAlbum);
			Log.d(TAG, "Artist:"+searchArtist);
			Log.d(TAG, "Duration:"+item.getDuration());
			// Searches at size 640 with lyricDownload true, so a match also triggers the lyric
			// download.
			String imageUrl = 
				getNowplayingCoverUrlFromXM(getNameWithoutExt(item.getName()), 
						searchAlbum, searchArtist, item.getDuration(), true, 640);
			
			try {
				// Blocking download tagged with its URL; an exception leaves null.
				url = Picasso.with(context).load(imageUrl).tag(imageUrl).get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return url;
	}

	private static void getNowplayingLyricFromXM(final Context context, final SyncMediaItem item) {
		Log.i(TAG, "getNowplayingLyricFromXM: " + item.getName());
		if (!isGetArtworkOnline())
		{
			Log.w(TAG, "GET_ARTWORK_ONLINE == false");
			return;
		}
		
				
		// Nothing is searched when both album and artist are unknown; unlike the cover path, no
		// empty lyric message is sent here.
		if (item.getAlbum().equals(context.getString(R.string.unknown_album)) && 
				item.getArtist().equals(context.getString(R.string.unknown_artist))) {
			return;
		}
		
		final String searchAlbum = item.getAlbum().equals(context.getString(R.string.unknown_album)) ? null : item.getAlbum();
		final String searchArtist = item.getArtist().equals(context.getString(R.string.unknown_artist)) ? null : item.getArtist();
		Log.d(TAG, "getNowplayingLyricFromXM:\n");
		Log.d(TAG, "Title:"+getNameWithoutExt(item.getName()));
		Log.d(TAG, "Album:"+searchAlbum);
		Log.d(TAG, "Artist:"+searchArtist);
		Log.d(TAG, "Duration:"+item.getDuration());
		
		// The lyric work runs on its own thread because it does network searches and downloads.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Type "11" items fetch their lyric by the item's own id. Other items run the
				// cover search only for the lyric download it triggers, and its URL is discarded.
				if (item.getItemType().equals("11")) {
					getLyricFromXm(item);
				} else {
					Log.d(TAG, "getNowplayingLyricFromXM, the following url is not used.");
					getNowplayingCoverUrlFromXM(getNameWithoutExt(item.getName()), 
							searchAlbum, searchArtist, item.getDuration(), true, 640);
				}
				
			}
		});
		
		thread.start();
		
		
	}

	/**
	 * Searches one song by title, album and artist, and converts its cover reference to a URL at
	 * coverSize. A search with no match sends an empty lyric message and returns "", whatever
	 * lyricDownload says.
	 */
	private static String getNowplayingCoverUrlFromXM(String title, String album, String artist, 
			int durationInt, boolean lyricDownload, 
			int coverSize) {
		String url = "";
		
		
//		search XMSong
		XMSong xmSong = searchXMSong(title, album, artist, durationInt);
		
		
		if (xmSong== null) {
			Log.w(TAG, "The XM return song is null: " + title);
			sendNowplayingLyricMsg("");
			return "";
		}
		
		String str = xmSong.getCoverUrl();
		String fullLogoUrl = XM.getImage(str, coverSize);
		url = fullLogoUrl;
//		lyrics download
		if (lyricDownload) {
			// The lyric is fetched only for songs that report isCanPlay; otherwise an empty lyric
			// message is sent.
			if (xmSong.isCanPlay()) {
				getLyricFromXm(xmSong);
			} else {
				Log.w(TAG, "xmSong cannot play.");
				sendNowplayingLyricMsg("");
			}
		}
		Log.d(TAG, "XM album url result = " + url);
		return url;
}

	private static void getLyricFromXm(SyncMediaItem item) {
		Log.i(TAG, "getLyricFromXm: " + item.getName());
		// A non-numeric id leaves songId at 0, and that value is still passed to the song query.
		Long songId = 0L;
		try {
			songId = Long.parseLong(item.getId());
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		
		// Returns without a download when no song comes back, after sending an empty lyric
		// message.
		XMSong xmSong = 
			XM.getSongWithReturn(songId, "h", false, 2);
		if (xmSong == null) {
			Log.w(TAG, "getLyricFromXm: xmSong is null.");
			sendNowplayingLyricMsg("");
			return;
		}
		
		Log.i(TAG, "Get XM sont lyric: " + xmSong.getName());
		String tempStr = xmSong.getLyric();
		// The lyric reference is downloaded as text; a missing reference gives "", which
		// sendNowplayingLyricMsg treats as no lyric.
		String tempResult = downFile(tempStr);
		sendNowplayingLyricMsg(tempResult);
					}

	/**
	 * Stores a Lyric for the now-playing screen, with the second flag false for non-empty text and
	 * true for null or empty text. It then notifies NowplayingPage's handler, if one exists.
	 */
	private static void sendNowplayingLyricMsg(String tempResult) {
		if (tempResult != null && tempResult.length() > 0) {
			Log.i(TAG, "SONG_LYRIC_API_MSG:" + tempResult);
			NowplayingFileInfo.setmLyric(new Lyric(tempResult, false));
		} else {
			Log.w(TAG, "SONG_LYRIC_API_MSG: null");
			NowplayingFileInfo.setmLyric(new Lyric(tempResult, true));
		}
		if (null != NowplayingPage.mMsghandler) {
			NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.PLAY_MUSIC_LYRIC_MSG);
		}
	}

	private static XMSong searchXMSong(String title, String album, String artist, int durationInt) {
		Log.i(TAG, "searchXMSong: " + title);
		XMSong xmSong = null;
		List<XMSong> xmSonglist =
			XM.getSearchSongsWithReturn(getSearchKey(title, album, artist), SEARCH_LIMITE, 1);
		if (xmSonglist != null && xmSonglist.size() > 0) {
			// The loop leaves xmSong as the last entry of the list; at SEARCH_LIMITE 1 that is the
			// only entry.
			for (int i = 0; i < xmSonglist.size(); i++) {
					xmSong = xmSonglist.get(i);
			}
		} else {
			xmSong = null;
		}

		if (xmSong != null)
			Log.i(TAG,"searched XMSong: \n" + "Title: " + xmSong.getName() + "\nAlbum: " + xmSong.getAlbum() + 
					"\nArtist: "+ xmSong.getArtist() + "\nLength:" + xmSong.getLength());
		
		return xmSong;
	}
	
	
	/**
	 * Parses a Tidal artist search response and returns the first entry of "items", or null for a
	 * null response, an empty list or malformed JSON.
	 */
	private static Artist parseTidalArtist(String response) {
		if (response == null) {
			return null;
		}
		
		JSONArray artistsJSON = null;
		try {
			JSONObject json = new JSONObject(response);

			artistsJSON = json.getJSONArray("items");
			List<Artist> artistList = new ArrayList<Artist>();
			Log.i(TAG,"artistsJSON.length() = "+artistsJSON.length());
			Artist tmpArtist = null;
			for(int i = 0; i < artistsJSON.length(); i++){
				tmpArtist = getArtistFromJson(artistsJSON.getJSONObject(i));
				artistList.add(tmpArtist);
			}

			if (artistList.size() > 0) {
				return artistList.get(0);
			} else {
				return null;
			}
		} catch (JSONException e) {
			
		}
		
		return null;
	}
	
	/**
	 * Fills fields in order: id, name, optional url, then picture. A missing field stops the rest,
	 * but the partly filled Artist is still returned. For example, without "name" only the id is
	 * set.
	 */
	private static Artist getArtistFromJson(JSONObject artistsJSONFromResult) throws JSONException {
		Artist result = new Artist();
		try {
			result.setId(artistsJSONFromResult.getInt("id"));
			result.setName(artistsJSONFromResult.getString("name"));
			// A missing "url" is skipped on its own so the picture can still be read.
			try {
				result.setUrl(artistsJSONFromResult.getString("url"));
			} catch (JSONException e) {
			}

			result.setPicture(artistsJSONFromResult.getString("picture"));
		} catch (JSONException e) {
		}
		
		return result;
	}
	
	/**
	 * Album counterpart of parseTidalArtist; any exception, not only JSON errors, yields null.
	 */
	private static Album parseTidalAlbum(String response) {
		if (response == null) {
			return null;
		}
		
		JSONArray albumsJSON = null;
		try {
			JSONObject json = new JSONObject(response);

			albumsJSON = json.getJSONArray("items");
			List<Album> albumList = new ArrayList<Album>();
			Log.i(TAG,"albumsJSON.length() = "+albumsJSON.length());
			
			Album tmpAlbum = null;
			for(int i = 0; i < albumsJSON.length(); i++){
				tmpAlbum = getAlbumFromJson(albumsJSON.getJSONObject(i));
				albumList.add(tmpAlbum);
			}

			if (albumList.size() > 0) {
				return albumList.get(0);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sets id, title, cover, nested artist, url and albumCover in order; the first missing key
	 * ends filling, and the partial Album is returned.
	 */
	private static Album getAlbumFromJson(JSONObject searchAlbumFromResult) {
		Album result = new Album();
		try {
			result.setId(searchAlbumFromResult.getInt("id"));
			result.setTitle(searchAlbumFromResult.getString("title"));
			result.setCover(searchAlbumFromResult.getString("cover"));
			result.setArtist(getArtistFromJson(searchAlbumFromResult.getJSONObject("artist")));
			result.setUrl(searchAlbumFromResult.getString("url"));
			result.setAlbumCover(searchAlbumFromResult.getString("albumCover"));
		} catch (JSONException e) {
		}
		
		return result;
	}
	
	/**
	 * Parses a Tidal track search response
	 * @param response
	 */
	private static List<Track> parseTidalTracks(String response) {
		// Returns null when the response is not valid JSON or has no "items" array.
		List<Track> searchResult = null;
		JSONObject json = null;
		try {
			json = new JSONObject(response);
			searchResult = parseSearchTracks(json);
			return searchResult;
		} catch (JSONException e) {
						return null;
		}
	}
	
	/**
	 * Builds one Track per entry of "items"; an entry that getTrackFromJson rejects is added as
	 * null.
	 */
	private static List<Track> parseSearchTracks(JSONObject searchTrackFromResult) throws JSONException {
		JSONArray searchResultArray = null;
		try {
			searchResultArray = searchTrackFromResult.getJSONArray("items");
			List<Track> trackList = new ArrayList<Track>();
			for(int i = 0; i < searchResultArray.length(); i++){
				Track track = getTrackFromJson(searchResultArray.getJSONObject(i));
				trackList.add(track);
			}
			return trackList;
		} catch (JSONException e) {
		}
		return null;
	}
	
	/**
	 * Returns null when id, title, or the nested album or artist object is missing. Gaps inside
	 * the nested album or artist do not reject the track, because those parsers catch their own
	 * errors.
	 */
	private static Track getTrackFromJson(JSONObject searchTrackFromResult) throws JSONException {
		Track result = null;
		try {
			result = new Track();
			result.setTidalId(searchTrackFromResult.getInt("id"));
			result.setTitle(searchTrackFromResult.getString("title"));
			result.setTidalAlbumClass(getAlbumFromJson(searchTrackFromResult.getJSONObject("album")));
			result.setTidalArtistClass(getArtistFromJson(searchTrackFromResult.getJSONObject("artist")));
			return result;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Cuts at the last dot only when a dot exists after the first character: "song.live.mp3" gives
	 * "song.live", while ".hidden" and "abc" stay unchanged and null gives "".
	 */
	private static String getNameWithoutExt(String name) {
		if(name == null){
			return "";
		}
		if(name.indexOf(".") >0){
			return name.subSequence(0, name.lastIndexOf(".")).toString();
		}else{
			return name;
		}
	}
	
	/**
	 * A case-insensitive containment test, not equality: "Greatest Hits (Deluxe)" contains
	 * "greatest hits", so it returns true.
	 */
	private static boolean isEqual(String source, String des) {
		if (source.toLowerCase().contains(des.toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * For example, title "Hello", album null and artist "Band A" give "Hello+Band A".
	 */
	private static String getSearchKey(String title, String album, String artist) {
		return title + 
				(album == null || album.equals("") ? "" : "+" + album) + 
				(artist == null || artist.equals("") ? "" : "+" + artist);
	}
	
	/**
	 * Downloads a URL's body as text. Lines are concatenated with their line breaks removed,
	 * decoded with the platform default charset. An empty URL gives "", and an I/O failure returns
	 * whatever was read before it.
	 */
	private static String downFile(String url) {
		StringBuffer sb = new StringBuffer();
		if (url==null||url.length()<=0) {
			Log.w(TAG, "lyric url str is empty, return.");
			return sb.toString();
		}
		HttpURLConnection httpURLConnection = null;
		BufferedReader reader = null;
		try {
			httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Only the exact string "others" is replaced by the localized label; null and every other
	 * value pass through unchanged.
	 */
	private static String getOthersOsd(String str) {
		if(str == null){
			return str;
		}
		if(str.equals("others")){
			str = ApplicationManager.getInstance().getString(R.string.source_usb_genres_others);
		}
		return str;
	}
	
	
	/**
	 * Worker thread that downloads a URI synchronously and posts the bitmap to the view. On an
	 * IOException the view is left as it was.
	 */
	@Deprecated
	public static class MyLoadingThread extends Thread {
		int mPosition;
		ImageView mImageView;
		Context mContext;
		String uri;
		
		public MyLoadingThread(Context context, String uri, ImageView myImageView) {
			mContext = context;
			this.uri = uri;
			mImageView = myImageView;
		}
		
		public void run() {
			
			final Bitmap bitmap;
			// Chooses the night or day album default directly from the app's night mode,
			// independent of isNightThemeEnable.
			int defaultImage = 
					ApplicationManager.getInstance().isNightMode() ? 
							R.drawable.local_album_default_black : R.drawable.local_album_default;
			try {
				bitmap = Picasso.with(mContext).load(uri).
						placeholder(defaultImage).error(defaultImage).get();
				mImageView.post(new Runnable() {
					
					@Override
					public void run() {
						mImageView.setImageBitmap(bitmap);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}
	}
	
	/**
	 * @deprecated
	 * @param context
	 * @param playlistUuid
	 * @param imageView
	 * @param callerType
	 * @param adapter
	 */
	@Deprecated
	public static void loadTidalPlaylistFirstTrackCover(final Context context,final String playlistUuid, 
			final ImageView imageView,final int callerType,final BaseAdapter adapter) {
		
     	// A background thread fetches the playlist's first track, takes its cover URL, stores it,
     	// and then asks the adapter to redraw.
     	Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String logoUrl = "";
				{
					Log.i(TAG, "loadTidalPlaylistFirstTrackCover: " + playlistUuid);
					
					String playlistFirstTracks = Tidal.getPlaylistFirstTracks(playlistUuid, "INDEX", "ASC", 1, 0);
					Log.d(TAG,"the resposne is "+playlistFirstTracks);
					if (playlistFirstTracks != null){
						 
						 
						try {
							// Replaces JSON nulls with empty strings before parsing, so
							// {"cover":null} reads as {"cover":""}.
							playlistFirstTracks = playlistFirstTracks.replaceAll(":null",":\"\"");
							JSONObject QueryTidalObject = new JSONObject(playlistFirstTracks);

							Map tidalResult = null;
							try {
								
					
								// A response that has a "code" member is treated as an error and
								// leaves tidalResult null. The steps below then end in the outer
								// catch with logoUrl still empty.
								QueryTidalObject.get("code");
							} catch (JSONException e) {
								// a response without an error code holds the tracks
								tidalResult = Tidal.parsePlaylistTracks(QueryTidalObject);
								
							}
						
			
							// A result whose text form is only digits is skipped; otherwise the
							// first track in its "List<Track>" entry supplies the cover URL.
							Pattern pattern = Pattern.compile("[0-9]{1,}");
							if (!pattern.matcher(tidalResult.toString()).matches()) {
								Log.d(TAG, "==========>GET_PLAYLIST_TRACKS!");
			
								List<com.oppo.swpcontrol.tidal.utils.Track> trackList = (List<com.oppo.swpcontrol.tidal.utils.Track>) tidalResult.get("List<Track>");
								logoUrl = trackList.get(0).getCoverUrl();
							}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					
					
					// Only CALLER_TYPE_ADD_TO_FAVORITES keeps the URL in a memory map, while every
					// found URL is written to the database under the playlist UUID.
					if (logoUrl.length() != 0) {
						switch (callerType) {
							case CALLER_TYPE_LOCAL:
								break;
							case CALLER_TYPE_USB:
								break;
							case CALLER_TYPE_FAVORITE_ALLMUSIC:
								break;
							case CALLER_TYPE_FAVORITE_PLAYLIST:
								break;
								case CALLER_TYPE_ADD_TO_FAVORITES:
									MusicMoreFavActivity.tidalUriMap.put(playlistUuid, logoUrl);
									break;
						}
						
						UrlDatabaseManager dbManager = new UrlDatabaseManager(context);
						dbManager.add(playlistUuid, 0, logoUrl);
						dbManager.closeDB();
						
					}
					
				}
				
				try {
					
					// The adapter refresh is posted to the view's thread; the adapter then redraws
					// its rows.
					imageView.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
	//							for synchronize
								if (artistThread.contains(playlistUuid)) {
									artistThread.remove(playlistUuid);
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		
		artistThread.add(playlistUuid);
	}
		/**
		 * Gets the artist cover url from Tidal.
		 * 
		 * @deprecated
		 */
		@Deprecated
		private static String getArtistCoverUrlFromTidal(String artist) {
			Log.i(TAG, "getArtistCoverUrlFromTidal: " + artist);
			// The single-argument URLEncoder.encode uses the platform default charset.
			String searchArtist = URLEncoder.encode(artist);
			
			//get raw data
			String artistJson = null;
			try {
				artistJson = Tidal.getSearchArtistsWithReturn(searchArtist, 5, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//parse
			String url = "";
			// Only the first parsed artist is used, and its picture reference becomes the URL
			// through Tidal.getSearchArtistCoverUrl; no artist gives "".
			Artist tidalArtist =  parseTidalArtist(artistJson);
			if (tidalArtist == null) {
				Log.w(TAG, "The tidal return artist is null: " + artist);
				
			} else {
				url = Tidal.getSearchArtistCoverUrl(tidalArtist.getPicture());
			}
			return url;
		}
		
		@Deprecated
		private static String getAlbumCoverUrlFromTidal(String album) {
			Log.i(TAG, "getAlbumCoverUrlFromTidal: " + album);
			// Encodes the album name for the query the same way as the artist variant.
			String searchAlbum = URLEncoder.encode(album);
			
			//get raw data
			String albumJson = null;
			try {
				albumJson = Tidal.getSearchAlbumsWithReturn(searchAlbum, 5, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//parse
			String url = "";
			Album tidalAlbum =  parseTidalAlbum(albumJson);
			if (tidalAlbum == null) {
				Log.w(TAG, "The tidal return album is null: " + album);
				
			} else {
				// The album's cover reference becomes a URL through Tidal.getSearchTrackCoverUrl.
				url = Tidal.getSearchTrackCoverUrl(tidalAlbum.getCover());
				Log.i(TAG, "The tidal return album url: " + url);
			}
			return url;
		}
		
		/**
		 * Get nowplaying cover url.
		 * 
		 * @deprecated
		 */
		@Deprecated
		public static String getNowplayingCoverUrl(final Context context, final SyncMediaItem item) {
			if (!isGetArtworkOnline())
			{
				Log.w(TAG, "GET_ARTWORK_ONLINE == false");
				return "";
			}
			
					
			if(item == null){
				Log.w(TAG, "loadNowplayingCover return, item illegal");
				return "";
			}
			// Shares npThread with getNowplayingCoverBitmap, so a fetch running for the same song
			// name makes this return "".
			if(npThread.contains(item.getName())){
				Log.i(TAG, "npThread is running: " + item.getName());
				return "";
			}
			
			npThread.add(item.getName());
			Log.i(TAG, "loadNowplayingCover: " + item.getName());
		
			
			String url = "";
			// Both unknown leaves url empty. Unlike getCoverUrl, "others" is not mapped to its
			// label here.
			if (item.getAlbum().equals(context.getString(R.string.unknown_album)) && 
					item.getArtist().equals(context.getString(R.string.unknown_artist))) {
			
			} else {
				String searchAlbum = item.getAlbum().equals(context.getString(R.string.unknown_album)) ? null : item.getAlbum();
				String searchArtist = item.getArtist().equals(context.getString(R.string.unknown_artist)) ? null : item.getArtist();
				Log.d(TAG, "getNowplayingCoverUrl:\n");
				Log.d(TAG, "Title:"+getNameWithoutExt(item.getName()));
				Log.d(TAG, "Album:"+searchAlbum);
				Log.d(TAG, "Artist:"+searchArtist);
				Log.d(TAG, "Duration:"+item.getDuration());
				
				url = 
						getNowplayingCoverUrlFromXM(getNameWithoutExt(item.getName()), 
								searchAlbum, searchArtist, item.getDuration(), true, 640);
				
			}
			
			// The marker is removed on every path after it was added.
			npThread.remove(item.getName());
			return url;
		}
		
		/**
		 * Get nowplaying song lyric.
		 * 
		 * @deprecated
		 */
		@Deprecated
		public static void getNowplayingSongLyric(final Context context, final SyncMediaItem item) {
			// Blocking lyric fetch; both album and artist unknown means nothing is done.
			if (item.getAlbum().equals(context.getString(R.string.unknown_album)) && 
					item.getArtist().equals(context.getString(R.string.unknown_artist))) {
			} else {
				String searchAlbum = item.getAlbum().equals(context.getString(R.string.unknown_album)) ? null : item.getAlbum();
				String searchArtist = item.getArtist().equals(context.getString(R.string.unknown_artist)) ? null : item.getArtist();
				XMSong xmSong = null;
				// An XMSong item is fetched again by its own song id. Any other item is first
				// matched by search and then fetched again by the matched id.
				if (item instanceof XMSong) {
					xmSong = 
						XM.getSongWithReturn(((XMSong)item).getSong_id(), "l", false, 2);
				} else {
					xmSong = searchXMSong(getNameWithoutExt(item.getName()), searchAlbum, searchArtist, item.getDuration());
					if (xmSong== null) {
						Log.w(TAG, "The XM return song is null: " + item.getName());
						return;
					}
					xmSong = 
						XM.getSongWithReturn(xmSong.getSong_id(), "l", false, 2);
				}
				if (xmSong != null) {
					String tempStr = xmSong.getLyric();
					String tempResult = downFile(tempStr);
					Log.i(TAG, "SONG_LYRIC_API_MSG:" + tempResult);
					// sendNowplayingLyricMsg then stores its own Lyric for the same text and
					// notifies the now-playing handler.
					NowplayingFileInfo.setmLyric(new Lyric(tempResult));
					sendNowplayingLyricMsg(tempResult);
				}
			}
		}
		
		/**
		 * get nowplaying song cover Url from Tidal
		 * @deprecated
		 * @param title
		 * @param album
		 * @param artist
		 * @return
		 */
		@Deprecated
		private static String getNowplayingCoverUrlFromTidal(String title, String album,
				String artist) {
			Log.i(TAG, "getNowplayingCoverUrlFromTidal: " + title);
	
			URLEncoder.encode(title);
			if (album != null)
			{
				URLEncoder.encode(album);
			}
			if (artist != null)
			{
				URLEncoder.encode(artist);
			}
			
			String url = "";

			//get raw data
			String trackJson = null;
			try {
				// Null album or artist becomes "" so the search term can be built; from here on
				// album is never null, and the album branch below depends only on its length.
				if (album == null) {
					album = "";
				}
				if (artist == null) {
					artist = "";
				}
				// Spaces become %20 and the parts are joined with "&": "My Song", "" and "Band A"
				// give "My%20Song&&Band%20A".
				String searchTerm=title.replace(" ", "%20")+"&"+album.replace(" ", "%20")+"&"+artist.replace(" ", "%20");
				trackJson = Tidal.getSearchTracksWithReturn(searchTerm, 1, 0);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//parse
			List<Track> trackList = parseTidalTracks(trackJson);
			if (trackList == null) {
				Log.w(TAG, "The tidal return track is null: " + title);
			} else {
				for(int i = 0; i < trackList.size(); i++){
					Track track = trackList.get(i);
//					for album
					if (album != null && album.length() > 0) {
						if (isEqual(track.getAlbum(),album)) {
							url = track.getCoverUrl();
							Log.d(TAG, "The tidal album url: " + url);
							return url;
						}
					} else {
	//					for Track Notification
						int durationInt = NowplayingFileInfo.getTotalTime();
						if (track.getDuration() <= durationInt + DURATION_OFFSET &&
								track.getDuration() >= durationInt - DURATION_OFFSET) {
							url = track.getCoverUrl();
							Log.d(TAG, "The tidal album url: " + url);
							return url;
						}
					}
				}
			}
			return url;
		}
		
		/**
		 * loading track cover
		 * 
		 * @deprecated
		 * @param context
		 * @param sm
		 * @param imageView
		 */
		@Deprecated
		public static void loadTrackCover(final Context context, final SyncMediaItem sm, 
				final ImageView imageView,final int callerType) {
			// Returns early when online artwork is off, unless the item type is "5". In that case
			// getCoverUrl still returns "" while online artwork is off.
			if (!isGetArtworkOnline() && !sm.getItemType().equals("5")){
				return;
				}
			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Log.i(TAG, "loadTrackCoverFromNetease: " + sm.getName());
					
					int searchSize = 120;
					// The cover is searched at size 120.
					String logoUrl = getCoverUrl(context,sm, searchSize);
						
					if (logoUrl.length() != 0) {
						// The caller type picks the memory map, keyed by the song name;
						// CALLER_TYPE_FAVORITE_ALLMUSIC and unlisted types store nothing there.
						// The database write happens for every found URL.
						switch (callerType) {
							case CALLER_TYPE_LOCAL:
								DmsMediaScanner.aritstUriMap.put(sm.getName(), logoUrl);
								break;
							case CALLER_TYPE_USB:
								UsbArtistListFragment.aritstUriMap.put(sm.getName(), logoUrl);
								break;
							case CALLER_TYPE_FAVORITE_ALLMUSIC:
								break;
							case CALLER_TYPE_FAVORITE_PLAYLIST:
								FavoriteMyPlaylistFragment.artistUriMap.put(sm.getName(), logoUrl);
								break;
								case CALLER_TYPE_ADD_TO_FAVORITES:
									MusicMoreFavActivity.artistUriMap.put(sm.getName(), logoUrl);
									break;
						}
						
						UrlDatabaseManager dbManager = new UrlDatabaseManager(context);
						dbManager.add(sm.getName(), 0, logoUrl);
						dbManager.closeDB();
						
					}
						
					final String logoUrlArg = logoUrl;
					try {
						
						imageView.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									int defaultImage = ApplicationManager.getInstance().isNightMode() ? R.drawable.fav_playlist_normal_black : R.drawable.fav_playlist_normal;
									// The default follows the app's night mode directly. Tagging
									// with the context lets all requests made from that context be
									// paused or cancelled together through Picasso.
									Picasso.with(context).load(logoUrlArg).
								    placeholder(defaultImage).error(defaultImage).
								    tag(context).
								    into(imageView);
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
		//							for synchronize
									if (artistThread.contains(sm.getName())) {
										artistThread.remove(sm.getName());
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
			
			// The song name marker is added after the thread starts and removed by the runnable
			// that thread posts.
			artistThread.add(sm.getName());
			
		
			
		}
}
