package com.oppo.swpcontrol.tidal.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.apache.http.Header;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import android.os.Message;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;
import org.apache.http.message.BasicNameValuePair;
import android.os.CountDownTimer;
import android.os.Looper;
import android.widget.Toast;
import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.control.sync.IndexCal;
import com.oppo.swpcontrol.control.sync.PlayAndSyncMusic;
import com.oppo.swpcontrol.control.sync.PlaylistSyncManager;
import com.oppo.swpcontrol.control.sync.SyncMediaItem;
import com.oppo.swpcontrol.control.sync.SyncPlaylistId;
import com.oppo.swpcontrol.dlna.dmc.DlnaMusicPushCenter;
import com.oppo.swpcontrol.net.FavoriteControl;
import com.oppo.swpcontrol.tidal.TidalLoginActivity;
import com.oppo.swpcontrol.tidal.TidalMainActivity;
import com.oppo.swpcontrol.tidal.artist.ArtistAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.artist.ArtistTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.artist.Artistfragment;
import com.oppo.swpcontrol.tidal.dialog.TidalArtistRadioDialog;
import com.oppo.swpcontrol.tidal.dialog.TidalTrackRadioDialog;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryFragment;
import com.oppo.swpcontrol.tidal.discovery.DiscoveryTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.genres.GenresAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.genres.GenresGridFragment;
import com.oppo.swpcontrol.tidal.genres.GenresListFragment;
import com.oppo.swpcontrol.tidal.genres.GenresTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.mymusic.FavoriteAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.mymusic.FavoriteArtistGridViewFragment;
import com.oppo.swpcontrol.tidal.mymusic.FavoriteTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.mymusic.MyMusicDatamanager;
import com.oppo.swpcontrol.tidal.mymusic.PlaylistsFragment;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingActivity;
import com.oppo.swpcontrol.tidal.nowplaying.TidalNowplayingMinibar;
import com.oppo.swpcontrol.tidal.playlists.PlaylistsGridFragment;
import com.oppo.swpcontrol.tidal.playlists.PlaylistsMoodsFragment;
import com.oppo.swpcontrol.tidal.rising.RisingAlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.rising.RisingFragment;
import com.oppo.swpcontrol.tidal.rising.RisingTrackGridViewFragment;
import com.oppo.swpcontrol.tidal.search.SearchResultViewPagerFragment;
import com.oppo.swpcontrol.tidal.settings.SettingsFragment;
import com.oppo.swpcontrol.tidal.track.TracksFragment;
import com.oppo.swpcontrol.tidal.track.TracksOtherAlbumsFragment;
import com.oppo.swpcontrol.tidal.track.TracksdescriptionFragment;
import com.oppo.swpcontrol.tidal.whatsnew.AlbumGridViewFragment;
import com.oppo.swpcontrol.tidal.whatsnew.AlbumsViewPagerFragment;
import com.oppo.swpcontrol.tidal.whatsnew.PlaylistsGridViewFragment;
import com.oppo.swpcontrol.tidal.whatsnew.PlaylistsViewPagerFragment;
import com.oppo.swpcontrol.tidal.whatsnew.TidalDeleteOrReorderWaitingDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TrackGridViewFragment;
import com.oppo.swpcontrol.tidal.whatsnew.TrackinfoDialog;
import com.oppo.swpcontrol.tidal.whatsnew.TracksViewPagerFragment;
import com.oppo.swpcontrol.tidal.whatsnew.WhatsnewFragment;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.HomeActivity;
import com.oppo.swpcontrol.view.favorite.FavoritePlaylistCreateActivity;
import com.oppo.swpcontrol.view.music.more.MusicMoreFavActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPage;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistActivity;
import com.oppo.swpcontrol.view.nowplaying.NowplayingPlaylistPage;
import com.oppo.swpcontrol.widget.SwpToast;

public class Tidal {

        private final static String TAG="<Tidal>";
        
        private static Context mContext;
        
        /**
         * Uuid is set by case 100 and read by case 183 to reload that playlist's tracks. DestUuid is
         * the playlist that cases 104 and 112 post track ids to.
         */
        private static volatile String DestUuid,Uuid;
        private static DataManagerThread mDataManagerThread;
        /**
         * This stays null until a DataManagerThread has run past Looper.prepare(). Replies cannot be
         * handled before then.
         */
        private static Handler mDataMsgHandler;
        static KeyStore mKeyStore;
        public static ExecutorService m_pool=null;

        static {
                DataManagerStart();
        }

        private static final int 
        LOGIN=1,LOGOUT=2;
        private  static final int 
        GET_USER=29,POST_USER=30,
        GET_USER_CLIENTS=16,POST_USER_CLIENT=17,
        GET_USER_FRIENDS=31,POST_USER_FRIEND=32,REMOVE_USER_FRIEND=33;

        private  static final int 
        GET_USER_FAVORITES=15,
        GET_USER_FAVORITE_ALBUMS=03,POST_USER_FAVORITE_ALBUM=04,REMOVE_USER_FAVORITE_ALBUM=05,
        GET_USER_FAVORITE_ARTISTS=06,POST_USER_FAVORITE_ARTIST=07,REMOVE_USER_FAVORITE_ARTIST=8,
        GET_USER_FAVORITE_PLAYLISTS=9,POST_USER_FAVORITE_PLAYLIST=10,REMOVE_USER_FAVORITE_PLAYLIST=11,
        GET_USER_FAVORITE_TRACKS=12,POST_USER_FAVORITE_TRACK=13,REMOVE_USER_FAVORITE_TRACK=14;

        private  static final int 
        GET_USER_CLIENT_OFFLINE_ALBUMS=20,POST_USER_CLIENT_OFFLINE_ALBUM=21,REMOVE_USER_CLIENT_OFFLINE_ALBUMS=22,
        GET_USER_CLIENT_OFFLINE_PLAYLISTS=23,POST_USER_CLIENT_OFFLINE_PLAYLIST=24,REMOVET_USER_CLIENT_OFFLINE_PLAYLIST=25,REMOVET_USER_CLIENT_OFFLINE_ALL=26,
        POST_USER_CLIENT_OFFLINE=27,REMOVE_USER_CLIENT_OFFLINE=28;

        private  static final int 
        GET_TRACK=41,
        GET_TRACK_RADIO=42,
        GET_TRACK_CONTRIBUTORS=43,
        GET_TRACK_STREAMURL=44,
        GET_TRACK_OFFLINEURL=45;

        private  static final int 
        GET_ALBUMS=110,
        GET_ALBUM=113,
        GET_ALBUM_TRACKS=111,
        GET_ALBUM_TRACKS_FOR_PLAYING=179,
        GET_ALBUM_TRACKS_FOR_ADD_TO_SONICA=191,
        GET_ALBUM_TRACKS_FOR_READY_ADD_TO_SONICA=192,
        GET_ALBUM_TRACKS_FOR_QUEUE_NEXT=187,
        GET_ALBUM_TRACKS_FOR_QUEUE_LAST=188,
        ERROR_CASE = 189,
        GET_COUPON_CODE = 194;
        private  static final int 
        GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST=112,
        GET_ARTIST_PLAYLISTSCREATEDBY=114,
        GET_ARTIST=115,
        GET_ARTIST_ALBUMS=116,
        GET_ARTIST_VIDEOS=117,
        GET_ARTIST_PLAYLISTSINCLUDING=118,
        GET_ARTIST_TOPTRACKS=119,
        GET_ARTIST_RADIO=120;

        private  static final int 
        GET_PLAYLIST=100,POST_PLAYLIST=101,REMOVE_PLAYLIST=102,
        GET_PLAYLIST_TRACKS=103,
        GET_PLAYLIST_TRACKS_FOR_PLAYING=180,
        GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA=190,
        GET_PLAYLIST_TRACKS_FOR_READY_ADD_TO_SONICA=193,
        GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT=185,
        GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST=186,
        GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST=104;

        private  static final int 
        GET_SUBSCRIPTION=139,GET_SESSION_CLIENT=140,GET_SESSION=141;

        private  static final int 
        GET_SEARCH_TRACKS=130,GET_SEARCH_ARTISTS=131,GET_SEARCH_ALBUMS=132,
        GET_SEARCH_PLAYLISTS=133,GET_SEARCH_TRACK=134,GET_SEARCH_AUTOCOMPLETE=135;

        private  static final int 
        GET_CATEGORY_RISING=148,GET_CATEGORY_MOODS=151,
        GET_CATEGORY_GENRES=152,GET_CATEGORY_DISCOVERY=149,
        GET_CATEGORY_WHATISNEW=150,GET_CATEGORY=153,
        
        GET_CATEGORY_RISING_VIDEOS=154,GET_CATEGORY_MOODS_VIDEOS=157,
        GET_CATEGORY_GENRES_VIDEOS=158,GET_CATEGORY_DISCOVERY_VIDEOS=155,
        GET_CATEGORY_WHATISNEW_VIDEOS=156,
        
        GET_CATEGORY_RISING_PLAYLISTS=159,GET_CATEGORY_MOODS_PLAYLISTS=162,
        GET_CATEGORY_GENRES_PLAYLISTS=163,GET_CATEGORY_WHATISNEW_PLAYLISTS=161,
        GET_CATEGORY_DISCOVERY_PLAYLISTS=160,
        
        GET_CATEGORY_RISING_ALBUMS=164,GET_CATEGORY_MOODS_ALBUMS=167,
        GET_CATEGORY_GENRES_ALBUMS=168,GET_CATEGORY_WHATISNEW_ALBUMS=166,
        GET_CATEGORY_DISCOVERY_ALBUMS=165,
        
        GET_CATEGORY_RISING_ALBUMS_MORE=194,
        
        GET_CATEGORY_RISING_ARTISTS=169,GET_CATEGORY_MOODS_ARTISTS=172,
        GET_CATEGORY_GENRES_ARTISTS=173,GET_CATEGORY_WHATISNEW_ARTISTS=171,
        GET_CATEGORY_DISCOVERY_ARTISTS=170,
        
        GET_CATEGORY_RISING_TRACKS=174,GET_CATEGORY_MOODS_TRACKS=177,
        GET_CATEGORY_GENRES_TRACKS=178,GET_CATEGORY_WHATISNEW_TRACKS=176,
        GET_CATEGORY_DISCOVERY_TRACKS=175;
        
        private  static final int 
        GET_USER_PLAYLISTS=34,POST_USER_PLAYLIST=35,
        GET_USER_PROFILEURL=36,
        GET_USER_SHARING=37,
        POST_USER_SHARING=38,
        POST_USER_PASSWORD=39,
        GET_USER_RECOVERPASSWORD=40,
        POST_USER_IMAGE=47,
        POST_USER_PLAYLIST_TRACKS=46,POST_PLAYLIST_TRACKS=184,
        GET_USER_PLAYLISTS_FOR_ADD_TRACKS=181,POST_USER_PLAYLIST_FOR_ADD_TRACKS=182,REMOVE_PLAYLIST_TRACKS=183;//for add tracks to playlist

        /**
         * Obj is read only by case 182. There it decides what goes into the newly created playlist: a
         * Playlist, an Album, a single Track or SyncMediaItem, or a List of SyncMediaItem.
         */
        private static Object Obj;
        /**
         * Holds the ETag of the most recent GET_PLAYLIST response (set by get, reset by
         * synPlaylistETag), and is sent as If-None-Match before the playlist-track POSTs and DELETE.
         */
        private static volatile String ETag; 
        
        /**
         * The context is static, so each new instance replaces the context used by every static
         * method.
         */
        public Tidal(Context context){    	
            Tidal.mContext = context;
        }

        
    /**
     * Reads the MAC address of the current Wi-Fi connection through the given context.
     */
    public String getLocalMacAddress(Context context) {

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

        /**
         * Calling this more than once starts only one thread, because the field is checked first.
         */
        public static void DataManagerStart() {
                if (mDataManagerThread == null) {
                        mDataManagerThread = new DataManagerThread();
                        mDataManagerThread.start();
                }
        }
        
        /**
         * Runs the request on the calling thread and returns the raw content without parsing it.
         */
        public static String httpReqSync(String url, List<NameValuePair> post, int requestType, int command){
        	 // This sets the priority of the calling thread, and it stays raised after the method
        	 // returns.
        	 android.os.Process.setThreadPriority(-19);
                String content=null;
                Log.i(TAG, "url = " + url);
                // Only spaces are escaped. For example, "a b" becomes "a%20b". Other characters
                // that need URL encoding are left as they are.
                String urlNew = url.replaceAll(" ", "%20");
                Log.i(TAG, "urlNew = " + urlNew);
                // requestType 0 is POST, 1 is GET and 2 is DELETE. Any other value, or a
                // JSONException, returns null.
                if(requestType==0){
                        try {
                                content = post(urlNew,post,command);

                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                } else if(requestType==1){
                        try {
                                content = get(urlNew,post,command);

                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                } else if(requestType==2){
                        try {
                                content = delete(urlNew,post,command);

                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }
                
                return content;
        }

        /**
         * Runs the request on the pool and hands the content to parse, with no callback and no id.
         */
        public static void httpReq(final String url, final List<NameValuePair> post, final int requestType, final int command){
                Runnable runnable = new Runnable() { 
                        String content=null;
                        public void run() { 
                                android.os.Process.setThreadPriority(-19);
                                Log.i(TAG, "url = " + url);
                                String urlNew = url.replaceAll(" ", "%20");
                                Log.i(TAG, "urlNew = " + urlNew);
                                if(requestType==0){
                                        try {
                                                content = post(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                } else if(requestType==1){
                                        try {
                                                content = get(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                } else if(requestType==2){
                                        try {
                                                content = delete(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                }
                                try {
                                        // id is passed as null. Use the String overload to tag the
                                        // result with an id.
                                        parse(content,command,null);

                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }
                        } 
                }; 
                // The Thread object is only a Runnable here. The pool runs its run() on a pool
                // thread, and it is started directly only in the else branch.
                Thread thread=new Thread(runnable);
                // The pool is created lazily on the first async request and then reused by all
                // three httpReq overloads.
                if(m_pool == null){
                	m_pool = Executors.newCachedThreadPool();
                }
                if(m_pool != null){
                	m_pool.execute(thread);
                }else{
                       thread.start();
                }

        } 
         
        /**
         * Same as the async request above, but passes the callback on to parse.
         */
        public static void httpReq(final String url, final List<NameValuePair> post, final int requestType, final int command,final CallBackInterface cbi){
                Runnable runnable = new Runnable() { 
                        String content=null;
                        public void run() { 
                                android.os.Process.setThreadPriority(-19);
                                Log.i(TAG, "url = " + url);
                                String urlNew = url.replaceAll(" ", "%20");
                                Log.i(TAG, "urlNew = " + urlNew);
                                if(requestType==0){
                                        try {
                                                content = post(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                } else if(requestType==1){
                                        try {
                                                content = get(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                } else if(requestType==2){
                                        try {
                                                content = delete(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                }
                                try {
                                        parse(content,command,null,cbi);

                                } catch (JSONException e) {
                                        e.printStackTrace();
                                        // On a parse JSONException the callback still gets
                                        // updateData(null), so the caller is not left waiting
                                        // without a reply.
                                        if(null != cbi){
						cbi.updateData(null);
					}
                                }
                        } 
                }; 
                Thread thread=new Thread(runnable);
                if(m_pool == null){
                	m_pool = Executors.newCachedThreadPool();
                }
                if(m_pool != null){
                	m_pool.execute(thread);
                }else{
                       thread.start();
                }

        } 
        
        public static void httpReq(final String url, final List<NameValuePair> post, final int requestType, final int command,final String id){
                Runnable runnable = new Runnable() { 
                        String content=null;
                        public void run() { 
                                android.os.Process.setThreadPriority(-19);
                                Log.i(TAG, "url = " + url);
                                String urlNew = url.replaceAll(" ", "%20");
                                Log.i(TAG, "urlNew = " + urlNew);
                                if(requestType==0){
                                        try {
                                                content = post(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                } else if(requestType==1){
                                        try {
                                                content = get(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                } else if(requestType==2){
                                        try {
                                                content = delete(urlNew,post,command);

                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                }
                               // This overload skips parsing when no content came back. The
                               // overload above calls parse even with null content.
                               if(null != content){
                                	try {
	                                        parse(content,command,id);
	
	                                } catch (JSONException e) {
	                                        e.printStackTrace();
	                                }
                               }
                        } 
                }; 
                Thread thread=new Thread(runnable);
                if(m_pool == null){
                	m_pool = Executors.newCachedThreadPool();
                }
                if(m_pool != null){
                	m_pool.execute(thread);
                }else{
                       thread.start();
                }

        } 

    /**
     * Makes up to three attempts. Returns the response body, or a {"code":"<status>"} JSON string
     * when no usable body was obtained.
     */
    static public String post(String url, List<NameValuePair> post, int command)
            throws JSONException {

        Integer statusCode = 0;
        String result = null;
        int i = 0;

        HttpParams params = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(),
                443));

        ClientConnectionManager mgr = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        DefaultHttpClient mtempHttpClient = null;

        // Only exceptions are retried; an unexpected status or an empty body ends the loop.
        do {
            // Each attempt builds a new client, but all attempts share the connection manager and
            // params created above for this call only.
            mtempHttpClient = new DefaultHttpClient(mgr, params);
            Log.i(TAG, "post mtempHttpClient0 = " + mtempHttpClient.toString());

            HttpRequest mHttpPost = new HttpPost(url);

            // Only the two playlist-track POST commands send the cached static ETag as
            // If-None-Match. Its value comes from the shared field, not from this call.
            if (command == POST_USER_PLAYLIST_TRACKS
                    || command == POST_PLAYLIST_TRACKS) {
                Log.i(TAG, "old ETag = " + ETag);
                mHttpPost.setHeader("If-None-Match", ETag);
            }

            // With a null list, no entity is set and the POST goes out without a body. A list is
            // sent form-encoded as UTF-8.
            if (null != post) {
                try {
                    ((HttpPost) mHttpPost).setEntity(new UrlEncodedFormEntity(
                            post, HTTP.UTF_8));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            HttpResponse response = null;
            try {
                response = mtempHttpClient.execute((HttpUriRequest) mHttpPost,
                        (HttpContext) null);
                statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, "code = " + statusCode);

				// 401 and 405 bodies are read and returned the same way as 200 and 201 bodies, so
				// callers must inspect the JSON to tell an error reply from data.
				if (statusCode == HttpStatus.SC_OK ||
				        statusCode == HttpStatus.SC_CREATED ||
						statusCode == HttpStatus.SC_METHOD_NOT_ALLOWED ||
						statusCode == HttpStatus.SC_UNAUTHORIZED)
				{ 
					byte[] buf;
					buf = EntityUtils.toByteArray(response.getEntity());
					result = new String(buf, 0, buf.length);
					Log.i(TAG, "the response string = " + result);
					
        	        try {
        	            Thread.sleep(50);
        	        } catch (InterruptedException e) {
        	            e.printStackTrace();
        	        }
					i++;

					// The counter is already incremented here, so an empty body breaks straight
					// out to the {"code":...} fallback and is never returned as an empty string.
					if (result.equals("")) {
						break;
					} else {
						Log.i(TAG, "post mtempHttpClient1 = " + mtempHttpClient.toString());
						mgr.shutdown();
						return result;
					}
				} else if (statusCode == HttpStatus.SC_NO_CONTENT) {
					Account.clearAccountInfo();
                    result = "{\"code\":\"" + statusCode + "\"}";
                    mgr.shutdown();
                    return result;
				} else {
					i++;
					break;
				}
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                i++;
			} catch (IOException e) {
				e.printStackTrace();
				i++;
			} catch (Exception e) {
				e.printStackTrace();
				i++;
			} finally{
				Log.i(TAG, "post mtempHttpClient2 = " + mtempHttpClient.toString());
			}

        } while (i < 3);
        // Reached after three failed attempts or an early break. statusCode holds the last status
        // seen, or 0 if every attempt threw. For example, three timeouts give {"code":"0"}, and a
        // 404 gives {"code":"404"} after one attempt.
        mgr.shutdown();
        result = "{\"code\":\"" + statusCode + "\"}";
        return result;
    }

    /**
     * The key store is created once, as an empty store of the default type, and cached.
     */
    public static KeyStore getKeyStore() {
        if (mKeyStore != null) {
            return mKeyStore;
        }
        // If getInstance throws, the field stays null and the next call tries again. If load
        // throws, the unloaded instance is cached and returned from then on.
        try {
            mKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            mKeyStore.load(null, null);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return mKeyStore;
    }

        

    /*
     * Shared static state: ETag is written by get for GET_PLAYLIST (intentType 100) and read by delete
     * for REMOVE_PLAYLIST_TRACKS (183), across all callers and threads.
     */


	/**
	 * Tries the GET up to three times. Returns the response body, or {"code":"N"} when no
	 * non-empty body was obtained.
	 */
	@SuppressWarnings("deprecation")
	public static String get(String urlString, List<NameValuePair> nvps, int intentType) throws JSONException {

		Log.i("DEVTAG", "GET " + urlString);
		String respString = "";
		String reqString =  urlString;
		DefaultHttpClient mtempHttpClient = null;
		boolean result = false;
		int i = 0;
		Integer code = 0;

		// one connection manager is shared by all attempts
		HttpParams parm = new BasicHttpParams();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager mConnManager = new ThreadSafeClientConnManager(parm,
				schemeRegistry);

		do {
			try{
			DefaultHttpClient mnewHttpClient = new DefaultHttpClient(mConnManager, parm);
			mtempHttpClient = mnewHttpClient;
			Log.i("<Tidal>", "get mtempHttpClient0 = " + mnewHttpClient.toString());
				
			HttpGet get = new HttpGet(reqString);
			HttpResponse httpResponse = mnewHttpClient.execute(get,
					(HttpContext) null);
			code = httpResponse.getStatusLine().getStatusCode();
			Log.i("<Tidal>", "code = " + code);

			// Only these four statuses have their body read. Any other status ends the loop
			// without a retry, so a 404 returns {"code":"404"}.
			if (code == 200 || code == 201 || code == 405 || code == 401) {
				// GET_PLAYLIST: keep the ETag for later playlist changes
				if(intentType == 100){
					Header a = httpResponse.getFirstHeader("ETag");
					ETag = a.getValue();
					Log.i("<Tidal>", "GET_PLAYLIST ETag = " + ETag);
				}
				byte abyte0[] = EntityUtils.toByteArray(httpResponse
						.getEntity());
				// The bytes are decoded with the platform default charset.
				String rsp = new String(abyte0, 0, abyte0.length);
				respString = rsp;
				Log.i("<Tidal>", "the response string = " + respString);
				try {
					Thread.sleep(50L);
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
				// An empty body counts as failure even on 200, which returns {"code":"200"}.
				if (!respString.equals("")) {
					result = true;
					Log.i("<Tidal>", "get mtempHttpClient1 = "
							+ mtempHttpClient.toString());
					break;
				}
			}
			// only attempts that failed with an exception are retried
			break;
			}catch(SocketTimeoutException socketTimeoutException){
				 socketTimeoutException.printStackTrace();
			}catch(IOException httpException){
				httpException.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				Log.i("<Tidal>", "get mtempHttpClient2 = "
						+ mtempHttpClient.toString());
			}

			// Reached only after an exception, so there are at most three attempts.
			i++;
		} while (!result && i < 3);
		
		// code is still 0 if no attempt received a response, giving {"code":"0"}.
		mConnManager.shutdown();
		if (intentType == 100 && ETag == null) {
			ETag = "";
		}
		if(!result)
			return "{\"code\":\""+code+"\"}";

		return respString;
	}

	/**
	 * Has the same return contract and retry rule as get, but builds a new connection manager for
	 * every attempt.
	 */
	public static String delete(String urlString, List<NameValuePair> nvps, int intentType) throws JSONException {

		String respString = "";
		String reqString = urlString;
		DefaultHttpClient mtempHttpClient = null;
		boolean result = false;
		int i = 0;
		Integer code = 0;

		do {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));
			HttpParams parm = new BasicHttpParams();
			ClientConnectionManager localClientConnectionManager = new ThreadSafeClientConnManager(parm, schemeRegistry);
			DefaultHttpClient newHttpClient = new DefaultHttpClient(
					localClientConnectionManager, parm);
			mtempHttpClient = newHttpClient;
			Log.i("<Tidal>", "delete mtempHttpClient0 = "
					+ mtempHttpClient.toString());
			HttpDelete httpDelete = new HttpDelete(reqString);
			// REMOVE_PLAYLIST_TRACKS: send the ETag of the playlist
			if(intentType == 183){
				Log.i("<Tidal>", "REMOVE_PLAYLIST_TRACKS ETag = " + ETag);
				// Sends the ETag from the last GET_PLAYLIST, so that GET must come first.
				httpDelete.setHeader("If-None-Match", ETag);
			}

			try {
			HttpResponse httpResponse = mtempHttpClient.execute(httpDelete);
				code = httpResponse.getStatusLine().getStatusCode();
				Log.i("<Tidal>", "code = " + code);

				if (code == 200 || code == 201 || code == 405 || code == 401) {
				byte abyte0[] = EntityUtils.toByteArray(httpResponse
						.getEntity());
					String rsp = new String(abyte0, 0, abyte0.length);
					respString = rsp;
					Log.i("<Tidal>", "the response string = " + respString);
				try {
					Thread.sleep(50L);
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}

				if (!respString.equals("")) {
					result = true;
					Log.i("<Tidal>", "delete mtempHttpClient1 = "
							+ mtempHttpClient.toString());
				}
			}
			// only attempts that failed with an exception are retried
			break;
			}catch (SocketTimeoutException socketTimeoutException) {
				socketTimeoutException.printStackTrace();
			} catch (IOException httpException) {
				httpException.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Log.i("<Tidal>", "delete mtempHttpClient2 = "
						+ mtempHttpClient.toString());
				localClientConnectionManager.shutdown();
			}

			i++;
		} while (!result && i < 3);
		if(!result)
			return "{\"code\":\""+code+"\"}";
		return respString;
	}


	/*
	 * Parses a server reply according to the request code and posts the result to the data handler.
	 * A reply carrying "subStatus" is posted as message 189; a reply carrying "code" posts that code;
	 * otherwise the parsed content is posted.
	 */
	private static void parse(String json, int caseNum, String commandType) throws JSONException {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		// For every handled request code the posted what equals the code itself. It stays 0 when
		// no case matches.
		int what = 0x00;
		Object obj = null;
		Message msg;
		Map<String, Object> map;
		
		// A null reply returns before any message is built, so the handler is never told about
		// this request.
		if (json == null) {
			return;
		}
		// Every JSON null value is rewritten to an empty string before parsing, so the parse
		// helpers meet "" rather than JSONObject.NULL. Only the exact text ":null" is rewritten.
		json = json.replaceAll(":null", ":\"\"");
		// these replies are JSON arrays and are parsed in their own cases
		if (caseNum != GET_ALBUMS && caseNum != GET_CATEGORY_WHATISNEW && caseNum != GET_CATEGORY_MOODS 
				&& caseNum != GET_CATEGORY_GENRES && caseNum != GET_CATEGORY_RISING && caseNum != GET_CATEGORY_DISCOVERY) {
			// For the array request codes jsonObject stays null. Those cases must therefore never
			// touch jsonObject, and the subStatus check below is skipped for them.
			jsonObject = new JSONObject(json);
		}
		msg = new Message();
		
		// This check runs before the switch, so any object reply that holds "subStatus" is posted
		// as 0xBD (189) whatever the request code was. It returns early, so the message is never
		// tagged with commandType.
		if (jsonObject != null) {
			try {
				// get throws JSONException when the key is absent. The empty catch makes that
				// exception a "not present" test and carries on to the per-request handling.
				msg.obj = jsonObject.get("subStatus");
				msg.what = 0xBD;
				// mDataMsgHandler must be set before any reply is parsed, or this call throws
				// NullPointerException.
				mDataMsgHandler.sendMessage(msg);
				return;
			} catch (JSONException jsonException) {
				
			}
		}
		
		switch (caseNum) {
		// This case posts the whole reply object without looking for "code".
		case 194:
			what = 0xC2;
			msg.obj = jsonObject;
			break;
		case GET_USER:
			what = GET_USER;
			// This try/catch shape repeats through the switch. If "code" is present, the break
			// inside the try posts that code in place of parsed content. If it is absent, the
			// JSONException is caught and the type-specific parser fills the message.
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUser(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 1:
			what = 0x01;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseLogin(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 2:
			what = 0x02;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseLogout(jsonObject);
			}
			
			msg.obj = obj;
			break;	
		// Cases that only read "code" have no fallback. A reply without "code" lets the
		// JSONException escape parse, and no message is posted.
		case POST_USER_FAVORITE_ALBUM:
			what = POST_USER_FAVORITE_ALBUM;
			msg.obj = jsonObject.get("code");
			break;
		case REMOVE_USER_FAVORITE_ALBUM:
			what = REMOVE_USER_FAVORITE_ALBUM;
			msg.obj = jsonObject.get("code");
			break;
		case POST_USER_FAVORITE_ARTIST:
			what = POST_USER_FAVORITE_ARTIST;
			msg.obj = jsonObject.get("code");
			break;
		case REMOVE_USER_FAVORITE_ARTIST:
			what = REMOVE_USER_FAVORITE_ARTIST;
			msg.obj = jsonObject.get("code");
			break;
		case POST_USER_FAVORITE_PLAYLIST:
			what = POST_USER_FAVORITE_PLAYLIST;
			msg.obj = jsonObject.get("code");
			break;
		case REMOVE_USER_FAVORITE_PLAYLIST:
			what = REMOVE_USER_FAVORITE_PLAYLIST;
			msg.obj = jsonObject.get("code");
			break;
		case POST_USER_FAVORITE_TRACK:
			what = POST_USER_FAVORITE_TRACK;
			msg.obj = jsonObject.get("code");
			break;
		case REMOVE_USER_FAVORITE_TRACK:
			what = REMOVE_USER_FAVORITE_TRACK;
			msg.obj = jsonObject.get("code");
			break;
		case GET_USER_FAVORITE_PLAYLISTS:
			what = GET_USER_FAVORITE_PLAYLISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavoritePlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_USER_FAVORITE_ARTISTS:
			what = GET_USER_FAVORITE_ARTISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavoriteArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_USER_FAVORITE_ALBUMS:
			what = GET_USER_FAVORITE_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavoriteAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_USER_FAVORITE_TRACKS:		
			what = GET_USER_FAVORITE_TRACKS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavoriteTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_USER_FAVORITES:
			what = GET_USER_FAVORITES;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFavorites(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_USER_FRIENDS:
			what = GET_USER_FRIENDS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserFriends(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case POST_USER_FRIEND:
			what = POST_USER_FRIEND;
			msg.obj = jsonObject.get("code");
			break;
		case REMOVE_USER_FRIEND:
			what = REMOVE_USER_FRIEND;
			msg.obj = jsonObject.get("code");
			break;
		case GET_USER_PLAYLISTS:
		case GET_USER_PLAYLISTS_FOR_ADD_TRACKS:
			// Codes 34 and 181 share the playlist parser and differ only in what.
			if(caseNum == GET_USER_PLAYLISTS_FOR_ADD_TRACKS) {
				what = GET_USER_PLAYLISTS_FOR_ADD_TRACKS;
			} else {
				what = GET_USER_PLAYLISTS;
			}			
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {				
				obj = parseUserPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case POST_USER_PLAYLIST:
		case POST_USER_PLAYLIST_FOR_ADD_TRACKS:
			// Codes 35 and 182 share one parser and differ only in what.
			if(caseNum == POST_USER_PLAYLIST) {
				what = POST_USER_PLAYLIST;
			} else {
				what = POST_USER_PLAYLIST_FOR_ADD_TRACKS;
			}
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserPlaylist(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_USER_PROFILEURL:
			what = GET_USER_PROFILEURL;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserProfileUrl(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_USER_SHARING:
			what = GET_USER_SHARING;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserSharing(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case POST_USER_SHARING:
			what = POST_USER_SHARING;
			msg.obj = jsonObject.get("code");
			break;
		case REMOVE_USER_CLIENT_OFFLINE:
			what = REMOVE_USER_CLIENT_OFFLINE;
			msg.obj = jsonObject.get("code");
			break;
		case POST_USER:
			what = POST_USER;
			msg.obj = jsonObject.get("code");
			break;
		case GET_USER_CLIENTS:
			what =	GET_USER_CLIENTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserClients(jsonObject);
			}
			
			msg.obj = obj;
			break;
			
		case POST_USER_CLIENT_OFFLINE_ALBUM:
			what =	POST_USER_CLIENT_OFFLINE_ALBUM;
			msg.obj = jsonObject.get("code");
			break;
		case GET_USER_CLIENT_OFFLINE_ALBUMS:
			what =	GET_USER_CLIENT_OFFLINE_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserClientOfflineAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case REMOVE_USER_CLIENT_OFFLINE_ALBUMS:
			what =	REMOVE_USER_CLIENT_OFFLINE_ALBUMS;
			msg.obj = jsonObject.get("code");
			break;
		case POST_USER_CLIENT_OFFLINE_PLAYLIST:
			what =	POST_USER_CLIENT_OFFLINE_PLAYLIST;
			msg.obj = jsonObject.get("code");
			break;
		case GET_USER_CLIENT_OFFLINE_PLAYLISTS:
			what =	GET_USER_CLIENT_OFFLINE_PLAYLISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseUserClientOfflinePlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case REMOVET_USER_CLIENT_OFFLINE_PLAYLIST:
			what =	REMOVET_USER_CLIENT_OFFLINE_PLAYLIST;
			msg.obj = jsonObject.get("code");
			break;
		case REMOVET_USER_CLIENT_OFFLINE_ALL:
			what =	REMOVET_USER_CLIENT_OFFLINE_ALL;
			msg.obj = jsonObject.get("code");
			break;
		case POST_USER_CLIENT_OFFLINE:
			what =	POST_USER_CLIENT_OFFLINE;
			msg.obj = jsonObject.get("code");
			break;
		case 40:
			what =	0x28;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseRecoverPassword(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_TRACK_CONTRIBUTORS:
			what =	GET_TRACK_CONTRIBUTORS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrackContributors(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case POST_USER_PLAYLIST_TRACKS:
			what =	POST_USER_PLAYLIST_TRACKS;
			msg.obj = jsonObject.get("code");
			break;
		case GET_TRACK_OFFLINEURL:
			what =	GET_TRACK_OFFLINEURL;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrackOfflineUrl(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_TRACK_RADIO:
			what =	GET_TRACK_RADIO;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrackRadio(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_TRACK:
			what =	GET_TRACK;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrack(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_TRACK_STREAMURL:           
			what =	GET_TRACK_STREAMURL;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseTrackStreamUrl(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST:
			what =	GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_PLAYLIST:
			what =	GET_PLAYLIST;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylist(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case POST_PLAYLIST:
			what =	POST_PLAYLIST;
			msg.obj = jsonObject.get("code");
			break;
		case REMOVE_PLAYLIST:
			what =	REMOVE_PLAYLIST;
			msg.obj = jsonObject.get("code");
			break;
		case GET_PLAYLIST_TRACKS:
		case GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST:
			// Codes 103 and 104 share one parser and differ only in what.
			if(caseNum == GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST) {
				what =	GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST;
			} else {
				what =	GET_PLAYLIST_TRACKS;
			}
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		// jsonObject is null here. The text is parsed again as an object only to find an error
		// reply with "code". For an array reply, new JSONObject throws, which routes to the array
		// parse.
		case GET_ALBUMS:
			what =	GET_ALBUMS;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				// If the text was an object without "code", this JSONArray constructor throws too,
				// and the exception leaves parse.
				obj = parseAlbums(new JSONArray(json));
			}
			
			msg.obj = obj;
			break;
		case GET_ALBUM_TRACKS:
		case GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST:
			// Codes 111 and 112 share one parser and differ only in what.
			if(caseNum == GET_ALBUM_TRACKS) {
				what =	GET_ALBUM_TRACKS;
			} else {
				what =	GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST;
			}
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ALBUM:
			what =	GET_ALBUM;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbum(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ARTIST_PLAYLISTSCREATEDBY:
			what =	GET_ARTIST_PLAYLISTSCREATEDBY;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistPlaylistsCreatedby(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ARTIST:
			what =	GET_ARTIST;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtist(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ARTIST_ALBUMS:
			what =	GET_ARTIST_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ARTIST_VIDEOS:
			what =	GET_ARTIST_VIDEOS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ARTIST_PLAYLISTSINCLUDING:
			what =	GET_ARTIST_PLAYLISTSINCLUDING;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistPlaylistsIncluding(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ARTIST_TOPTRACKS:
			what =	GET_ARTIST_TOPTRACKS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistTopTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ARTIST_RADIO:
			what =	GET_ARTIST_RADIO;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseArtistRadio(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_SEARCH_TRACKS:
			what =	GET_SEARCH_TRACKS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_SEARCH_ARTISTS:
			what =	GET_SEARCH_ARTISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_SEARCH_ALBUMS:
			what =	GET_SEARCH_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_SEARCH_PLAYLISTS:
			what =	GET_SEARCH_PLAYLISTS;
			
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_SEARCH_TRACK:
			what =	GET_SEARCH_TRACK;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchTrack(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_SEARCH_AUTOCOMPLETE:
			what =	GET_SEARCH_AUTOCOMPLETE;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSearchAutocomplete(jsonObject);
			}
			
			msg.obj = obj;
			break;
			
		// Codes 148 to 152 behave alike. An object reply with "code" posts the code, and an array
		// reply is handed to parseCategorys.
		case GET_CATEGORY_RISING:
			what =	GET_CATEGORY_RISING;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				// jsonArray is only assigned on this path. The parseCategorys call after the try
				// is reached only when no "code" was found.
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case GET_CATEGORY_DISCOVERY:
			what =	GET_CATEGORY_DISCOVERY;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case GET_CATEGORY_WHATISNEW:
			what =	GET_CATEGORY_WHATISNEW;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case GET_CATEGORY_MOODS:
			what =	GET_CATEGORY_MOODS;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case GET_CATEGORY_GENRES:
			what =	GET_CATEGORY_GENRES;
			try {
				msg.obj = (new JSONObject(json)).get("code");
				break;
			} catch (JSONException e1) {
				jsonArray = new JSONArray(json);
			}
			
			obj = parseCategorys(jsonArray);
			msg.obj = obj;
			break;
		case GET_CATEGORY:
			what =	GET_CATEGORY;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategory(jsonObject);
			}
			
			msg.obj = obj;
			break;
		// Codes 154 to 158 all use parseCategoryVideos and differ only in what. Codes 159 to 163,
		// 164 to 168, 169 to 173 and 174 to 178 follow the same pattern with their own parsers.
		case GET_CATEGORY_RISING_VIDEOS:
			what =	GET_CATEGORY_RISING_VIDEOS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_DISCOVERY_VIDEOS:
			what =	GET_CATEGORY_DISCOVERY_VIDEOS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_WHATISNEW_VIDEOS:
			what =	GET_CATEGORY_WHATISNEW_VIDEOS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_MOODS_VIDEOS:
			what =	GET_CATEGORY_MOODS_VIDEOS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_GENRES_VIDEOS:
			what =	GET_CATEGORY_GENRES_VIDEOS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryVideos(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_RISING_PLAYLISTS:
			what =	GET_CATEGORY_RISING_PLAYLISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_DISCOVERY_PLAYLISTS:
			what =	GET_CATEGORY_DISCOVERY_PLAYLISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_WHATISNEW_PLAYLISTS:
			what =	GET_CATEGORY_WHATISNEW_PLAYLISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_MOODS_PLAYLISTS:
			what =	GET_CATEGORY_MOODS_PLAYLISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_GENRES_PLAYLISTS:
			what =	GET_CATEGORY_GENRES_PLAYLISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryPlaylists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_RISING_ALBUMS:
			what =	GET_CATEGORY_RISING_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_DISCOVERY_ALBUMS:
			what =	GET_CATEGORY_DISCOVERY_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_WHATISNEW_ALBUMS:
			what =	GET_CATEGORY_WHATISNEW_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_MOODS_ALBUMS:
			what =	GET_CATEGORY_MOODS_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_GENRES_ALBUMS:
			what =	GET_CATEGORY_GENRES_ALBUMS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryAlbums(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_RISING_ARTISTS:
			what =	GET_CATEGORY_RISING_ARTISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_DISCOVERY_ARTISTS:
			what =	GET_CATEGORY_DISCOVERY_ARTISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_WHATISNEW_ARTISTS:
			what =	GET_CATEGORY_WHATISNEW_ARTISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_MOODS_ARTISTS:
			what =	GET_CATEGORY_MOODS_ARTISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_GENRES_ARTISTS:
			what =	GET_CATEGORY_GENRES_ARTISTS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryArtists(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_RISING_TRACKS:
			what =	GET_CATEGORY_RISING_TRACKS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_DISCOVERY_TRACKS:
			what =	GET_CATEGORY_DISCOVERY_TRACKS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_WHATISNEW_TRACKS:
			what =	GET_CATEGORY_WHATISNEW_TRACKS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_MOODS_TRACKS:
			what =	GET_CATEGORY_MOODS_TRACKS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_CATEGORY_GENRES_TRACKS:
			what =	GET_CATEGORY_GENRES_TRACKS;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseCategoryTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ALBUM_TRACKS_FOR_PLAYING:
			what =	GET_ALBUM_TRACKS_FOR_PLAYING;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			
			break;
		case GET_PLAYLIST_TRACKS_FOR_PLAYING:
			what =	GET_PLAYLIST_TRACKS_FOR_PLAYING;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
			
		case REMOVE_PLAYLIST_TRACKS:
			what =	REMOVE_PLAYLIST_TRACKS;
			msg.obj = jsonObject.get("code");
			break;
		case POST_PLAYLIST_TRACKS:
			what =	POST_PLAYLIST_TRACKS;
			msg.obj = jsonObject.get("code");
			break;
		case GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT:
			what =	GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ALBUM_TRACKS_FOR_QUEUE_NEXT:
			what =	GET_ALBUM_TRACKS_FOR_QUEUE_NEXT;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ALBUM_TRACKS_FOR_QUEUE_LAST:
			what =	GET_ALBUM_TRACKS_FOR_QUEUE_LAST;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
			
		case GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA:
			what =	GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_ALBUM_TRACKS_FOR_ADD_TO_SONICA:
			what =	GET_ALBUM_TRACKS_FOR_ADD_TO_SONICA;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;				
		case GET_ALBUM_TRACKS_FOR_READY_ADD_TO_SONICA:
			what =	GET_ALBUM_TRACKS_FOR_READY_ADD_TO_SONICA;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseAlbumTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case GET_PLAYLIST_TRACKS_FOR_READY_ADD_TO_SONICA:
			what =	GET_PLAYLIST_TRACKS_FOR_READY_ADD_TO_SONICA;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parsePlaylistTracks(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 139:
			what =	0x8B;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSubscription(jsonObject);
			}
			
			msg.obj = obj;
			break;	
		case 140:
			what =	0x8C;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSessionClient(jsonObject);
			}
			
			msg.obj = obj;
			break;
		case 141:
			what =	0x8D;
			try {
				msg.obj = jsonObject.get("code");
				break;
			} catch (JSONException e1) {
				obj = parseSession(jsonObject);
			}
			
			msg.obj = obj;
			break;

		}
		// An unmatched request code still posts a message, with what 0 and a null obj.
		msg.what = what;
		
		// tag the parsed result with the command that requested it
		if(commandType != null && msg.obj instanceof Map<?, ?>) {
			// The cast is unchecked. It assumes parser maps are keyed by String.
			map = (Map<String, Object>)msg.obj;
			map.put("commandType", commandType);
		}
		
		// Exactly one message is posted per call that gets this far. Exceptions thrown earlier
		// leave the handler with no message.
		mDataMsgHandler.sendMessage(msg);

	}


    /*
     * Turns Tidal response bodies into parsed result objects. Each request type maps to one parser,
     * and a top-level "code" field is treated as an error marker instead of a result.
     */
    // Turns a response string into a Message, choosing the parser by request type,
    // and hands the result to the callback. An error response carries a "code" field.
    private static void parse(String data, int what, String keyString, CallBackInterface callBackInterface) throws JSONException{
        // With no response body, the callback receives null, the same value it gets for an unknown
        // request type.
        if(data == null){
            if(callBackInterface != null){
                // A null result reaches the callback, not an empty list. Receivers must handle
                // null.
                callBackInterface.updateData(null);
            }
            return;
        }

        // This is a textual rewrite done before any parsing, so later getString calls see ""
        // instead of the literal "null". Example: {"a":null,"b":1} becomes {"a":"","b":1}, and
        // {"code":null} makes m.obj the empty string "". Only the exact sequence colon-null with
        // no whitespace is matched. It is rewritten wherever it appears, including inside string
        // values.
        data = data.replaceAll(":null", ":\"\"");
        JSONObject jsonObject = null;
        // these responses may be JSON arrays, so they are not parsed as objects up front
        if(what!=GET_ALBUMS&&what!=GET_CATEGORY_WHATISNEW&&what!=GET_CATEGORY_MOODS&&what!=GET_CATEGORY_GENRES&&what!=GET_CATEGORY_RISING&&what!=GET_CATEGORY_DISCOVERY){
            // A body that is not a JSON object throws JSONException here. The exception leaves
            // parse through its throws clause, so the callback is never invoked for that response.
            jsonObject = new JSONObject(data);
        }

        // The Message only holds values for the switch. Only m.obj is handed to the callback, so
        // m.what never reaches it.
        Message m = new Message();
        switch (what) {
            case 1:
                m.what = 1;
                try{
                    // get throws JSONException when the key is absent. That exception is the
                    // success signal that routes to the real parser. A successful body that
                    // happens to carry a top-level "code" field is delivered as an error code
                    // instead.
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseLogin(jsonObject);
                }
                break;
            case 2:
                m.what = 2;
                try{
                    // A logout response only produces a parsed result when "code" is absent.
                    // Otherwise the code value is delivered as-is.
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseLogout(jsonObject);
                }
                break;
            case GET_USER_FAVORITE_ALBUMS:
                m.what = GET_USER_FAVORITE_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavoriteAlbums(jsonObject);
                }
                break;
            case POST_USER_FAVORITE_ALBUM:
                m.what = POST_USER_FAVORITE_ALBUM;
                // There is no fallback here. A body without "code" throws out of parse and the
                // callback is not called. These request types only ever deliver the code value.
                m.obj = jsonObject.get("code");
                break;
            case REMOVE_USER_FAVORITE_ALBUM:
                m.what = REMOVE_USER_FAVORITE_ALBUM;
                m.obj = jsonObject.get("code");
                break;
            case GET_USER_FAVORITE_ARTISTS:
                m.what = GET_USER_FAVORITE_ARTISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavoriteArtists(jsonObject);
                }
                break;
            case POST_USER_FAVORITE_ARTIST:
                m.what = POST_USER_FAVORITE_ARTIST;
                m.obj = jsonObject.get("code");
                break;
            case REMOVE_USER_FAVORITE_ARTIST:
                m.what = REMOVE_USER_FAVORITE_ARTIST;
                m.obj = jsonObject.get("code");
                break;
            case GET_USER_FAVORITE_PLAYLISTS:
                m.what = GET_USER_FAVORITE_PLAYLISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavoritePlaylists(jsonObject);
                }
                break;
            case POST_USER_FAVORITE_PLAYLIST:
                m.what = POST_USER_FAVORITE_PLAYLIST;
                m.obj = jsonObject.get("code");
                break;
            case REMOVE_USER_FAVORITE_PLAYLIST:
                m.what = REMOVE_USER_FAVORITE_PLAYLIST;
                m.obj = jsonObject.get("code");
                break;
            case GET_USER_FAVORITE_TRACKS:
                m.what = GET_USER_FAVORITE_TRACKS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavoriteTracks(jsonObject);
                }
                break;
            case POST_USER_FAVORITE_TRACK:
                m.what = POST_USER_FAVORITE_TRACK;
                m.obj = jsonObject.get("code");
                break;
            case REMOVE_USER_FAVORITE_TRACK:
                m.what = REMOVE_USER_FAVORITE_TRACK;
                m.obj = jsonObject.get("code");
                break;
            // This type can receive either an object or an array body. It is listed in the array
            // types above so the up-front object parse does not throw.
            case GET_USER_FAVORITES:
                m.what = GET_USER_FAVORITES;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFavorites(jsonObject);
                }
                break;
            case GET_USER_CLIENTS:
                m.what = GET_USER_CLIENTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserClients(jsonObject);
                }
                break;
            case GET_USER_CLIENT_OFFLINE_ALBUMS:
                m.what = GET_USER_CLIENT_OFFLINE_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserClientOfflineAlbums(jsonObject);
                }
                break;
            case POST_USER_CLIENT_OFFLINE_ALBUM:
                m.what = POST_USER_CLIENT_OFFLINE_ALBUM;
                m.obj = jsonObject.get("code");
                break;
            case REMOVE_USER_CLIENT_OFFLINE_ALBUMS:
                m.what = REMOVE_USER_CLIENT_OFFLINE_ALBUMS;
                m.obj = jsonObject.get("code");
                break;
            case GET_USER_CLIENT_OFFLINE_PLAYLISTS:
                m.what = GET_USER_CLIENT_OFFLINE_PLAYLISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserClientOfflinePlaylists(jsonObject);
                }
                break;
            case POST_USER_CLIENT_OFFLINE_PLAYLIST:
                m.what = POST_USER_CLIENT_OFFLINE_PLAYLIST;
                m.obj = jsonObject.get("code");
                break;
            // Types 154 to 158 share parseCategoryVideos. The result object alone does not show
            // which of the five requests produced it.
            case REMOVET_USER_CLIENT_OFFLINE_PLAYLIST:
                m.what = REMOVET_USER_CLIENT_OFFLINE_PLAYLIST;
                m.obj = jsonObject.get("code");
                break;
            case REMOVET_USER_CLIENT_OFFLINE_ALL:
                // Types 159 to 163 share parseCategoryPlaylists. Only m.what differs between them.
                m.what = REMOVET_USER_CLIENT_OFFLINE_ALL;
                m.obj = jsonObject.get("code");
                break;
            case POST_USER_CLIENT_OFFLINE:
                m.what = POST_USER_CLIENT_OFFLINE;
                // Types 164 to 168 share parseCategoryAlbums. Only m.what differs between them.
                m.obj = jsonObject.get("code");
                break;
            case REMOVE_USER_CLIENT_OFFLINE:
                m.what = REMOVE_USER_CLIENT_OFFLINE;
                m.obj = jsonObject.get("code");
                // Types 169 to 173 share parseCategoryArtists. Only m.what differs between them.
                break;
            case GET_USER:
                m.what = GET_USER;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUser(jsonObject);
                }
                break;
            case POST_USER:
                // This type reuses the album-tracks parser, like 111, 112, 187, 188, 191 and 192.
                // A change to that parser affects all of them.
                m.what = POST_USER;
                // This type reuses the playlist-tracks parser, like 103, 104, 185, 186, 190 and
                // 193. A change to that parser affects all of them.
                m.obj = jsonObject.get("code");
                break;
            case GET_USER_FRIENDS:
                m.what = GET_USER_FRIENDS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserFriends(jsonObject);
                }
                break;
            case POST_USER_FRIEND:
                m.what = POST_USER_FRIEND;
                m.obj = jsonObject.get("code");
                break;
            case REMOVE_USER_FRIEND:
                m.what = REMOVE_USER_FRIEND;
                m.obj = jsonObject.get("code");
                break;
            case GET_USER_PLAYLISTS:
            // Request types 34 and 181 share one parser and differ only in m.what. Since m.what is
            // not passed on, the callback gets the same kind of object for both.
            case GET_USER_PLAYLISTS_FOR_ADD_TRACKS:
                if(what==GET_USER_PLAYLISTS_FOR_ADD_TRACKS){
                    m.what = GET_USER_PLAYLISTS_FOR_ADD_TRACKS;
                }else{
                    m.what = GET_USER_PLAYLISTS;
                }
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserPlaylists(jsonObject);
                }
                break;
            case POST_USER_PLAYLIST:
            case POST_USER_PLAYLIST_FOR_ADD_TRACKS:
                // The test is written the other way round from the neighbouring paired cases, but
                // the outcome is the same: each type keeps its own number.
                if(what==POST_USER_PLAYLIST){
                    m.what = POST_USER_PLAYLIST;
                }else{
                    m.what = POST_USER_PLAYLIST_FOR_ADD_TRACKS;
                }
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserPlaylist(jsonObject);
                }
                break;
            case GET_USER_PROFILEURL:
                m.what = GET_USER_PROFILEURL;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserProfileUrl(jsonObject);
                }
                break;
            case GET_USER_SHARING:
                m.what = GET_USER_SHARING;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseUserSharing(jsonObject);
                }
                break;
            case POST_USER_SHARING:
                m.what = POST_USER_SHARING;
                m.obj = jsonObject.get("code");
                break;
            case 40:
                m.what = 40;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseRecoverPassword(jsonObject);
                }
                break;
            case GET_TRACK:
                m.what = GET_TRACK;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrack(jsonObject);
                }
                break;
            case GET_TRACK_RADIO:
                m.what = GET_TRACK_RADIO;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrackRadio(jsonObject);
                }
                break;
            case GET_TRACK_CONTRIBUTORS:
                m.what = GET_TRACK_CONTRIBUTORS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrackContributors(jsonObject);
                }
                break;
            case GET_TRACK_STREAMURL:
                m.what = GET_TRACK_STREAMURL;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrackStreamUrl(jsonObject);
                }
                break;
            case GET_TRACK_OFFLINEURL:
                m.what = GET_TRACK_OFFLINEURL;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseTrackOfflineUrl(jsonObject);
                }
                break;
            case POST_USER_PLAYLIST_TRACKS:
                m.what = POST_USER_PLAYLIST_TRACKS;
                m.obj = jsonObject.get("code");
                break;
            case GET_PLAYLIST:
                m.what = GET_PLAYLIST;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylist(jsonObject);
                }
                break;
            case POST_PLAYLIST:
                m.what = POST_PLAYLIST;
                m.obj = jsonObject.get("code");
                break;
            case REMOVE_PLAYLIST:
                m.what = REMOVE_PLAYLIST;
                m.obj = jsonObject.get("code");
                break;
            case GET_PLAYLIST_TRACKS:
            case GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST:
                // Types 103 and 104 both produce a playlist-tracks result. Only m.what tells them
                // apart.
                if(what==GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST){
                    m.what = GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST;
                }else{
                    m.what = GET_PLAYLIST_TRACKS;
                }
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case GET_ALBUMS:
                m.what = GET_ALBUMS;
                try{
                    // The body is re-parsed here because jsonObject was deliberately left null for
                    // this type. An array body makes the JSONObject constructor throw, and that
                    // exception is what selects the array branch below.
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    // If the body is neither an object with "code" nor a valid array, this
                    // JSONArray constructor throws inside the catch. The exception then leaves
                    // parse and the callback is skipped. The same holds for an object body that
                    // lacks "code".
                    m.obj = parseAlbums(new JSONArray(data));
                }
                break;
            case GET_ALBUM_TRACKS:
            case GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST:
                if(what==GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST){
                    m.what = GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST;
                }else{
                    m.what = GET_ALBUM_TRACKS;
                }
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case GET_ALBUM:
                m.what = GET_ALBUM;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbum(jsonObject);
                }
                break;
            case GET_ARTIST_PLAYLISTSCREATEDBY:
                m.what = GET_ARTIST_PLAYLISTSCREATEDBY;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistPlaylistsCreatedby(jsonObject);
                }
                break;
            case GET_ARTIST:
                m.what = GET_ARTIST;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtist(jsonObject);
                }
                break;
            case GET_ARTIST_ALBUMS:
                m.what = GET_ARTIST_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistAlbums(jsonObject);
                }
                break;
            case GET_ARTIST_VIDEOS:
                m.what = GET_ARTIST_VIDEOS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistVideos(jsonObject);
                }
                break;
            case GET_ARTIST_PLAYLISTSINCLUDING:
                m.what = GET_ARTIST_PLAYLISTSINCLUDING;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistPlaylistsIncluding(jsonObject);
                }
                break;
            case GET_ARTIST_TOPTRACKS:
                m.what = GET_ARTIST_TOPTRACKS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistTopTracks(jsonObject);
                }
                break;
            case GET_ARTIST_RADIO:
                m.what = GET_ARTIST_RADIO;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseArtistRadio(jsonObject);
                }
                break;
            case GET_SEARCH_TRACKS:
                m.what = GET_SEARCH_TRACKS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchTracks(jsonObject);
                }
                break;
            case GET_SEARCH_ARTISTS:
                m.what = GET_SEARCH_ARTISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchArtists(jsonObject);
                }
                break;
            case GET_SEARCH_ALBUMS:
                m.what = GET_SEARCH_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchAlbums(jsonObject);
                }
                break;
            case GET_SEARCH_PLAYLISTS:
                m.what = GET_SEARCH_PLAYLISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchPlaylists(jsonObject);
                }
                break;
            case GET_SEARCH_TRACK:
                m.what = GET_SEARCH_TRACK;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchTrack(jsonObject);
                }
                break;
            case GET_SEARCH_AUTOCOMPLETE:
                m.what = GET_SEARCH_AUTOCOMPLETE;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSearchAutocomplete(jsonObject);
                }
                break;
            case 139:
                m.what = 139;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSubscription(jsonObject);
                }
                break;
            case 140:
                m.what = 140;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSessionClient(jsonObject);
                }
                break;
            case 141:
                m.what = 141;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseSession(jsonObject);
                }
                break;
            case GET_CATEGORY_RISING:
                m.what = GET_CATEGORY_RISING;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    // Types 148 through 152 all use the same array parser. The callback receives
                    // the same kind of result for each.
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case GET_CATEGORY_DISCOVERY:
                m.what = GET_CATEGORY_DISCOVERY;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case GET_CATEGORY_WHATISNEW:
                m.what = GET_CATEGORY_WHATISNEW;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case GET_CATEGORY_MOODS:
                m.what = GET_CATEGORY_MOODS;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case GET_CATEGORY_GENRES:
                m.what = GET_CATEGORY_GENRES;
                try{
                    m.obj = new JSONObject(data).get("code");
                }catch(JSONException e){
                    m.obj = parseCategorys(new JSONArray(data));
                }
                break;
            case GET_CATEGORY:
                m.what = GET_CATEGORY;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategory(jsonObject);
                }
                break;
            case GET_CATEGORY_RISING_VIDEOS:
                m.what = GET_CATEGORY_RISING_VIDEOS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case GET_CATEGORY_DISCOVERY_VIDEOS:
                m.what = GET_CATEGORY_DISCOVERY_VIDEOS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case GET_CATEGORY_WHATISNEW_VIDEOS:
                m.what = GET_CATEGORY_WHATISNEW_VIDEOS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case GET_CATEGORY_MOODS_VIDEOS:
                m.what = GET_CATEGORY_MOODS_VIDEOS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case GET_CATEGORY_GENRES_VIDEOS:
                m.what = GET_CATEGORY_GENRES_VIDEOS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryVideos(jsonObject);
                }
                break;
            case GET_CATEGORY_RISING_PLAYLISTS:
                m.what = GET_CATEGORY_RISING_PLAYLISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case GET_CATEGORY_DISCOVERY_PLAYLISTS:
                m.what = GET_CATEGORY_DISCOVERY_PLAYLISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case GET_CATEGORY_WHATISNEW_PLAYLISTS:
                m.what = GET_CATEGORY_WHATISNEW_PLAYLISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case GET_CATEGORY_MOODS_PLAYLISTS:
                m.what = GET_CATEGORY_MOODS_PLAYLISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case GET_CATEGORY_GENRES_PLAYLISTS:
                m.what = GET_CATEGORY_GENRES_PLAYLISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryPlaylists(jsonObject);
                }
                break;
            case GET_CATEGORY_RISING_ALBUMS:
                m.what = GET_CATEGORY_RISING_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case GET_CATEGORY_DISCOVERY_ALBUMS:
                m.what = GET_CATEGORY_DISCOVERY_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case GET_CATEGORY_WHATISNEW_ALBUMS:
                m.what = GET_CATEGORY_WHATISNEW_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case GET_CATEGORY_MOODS_ALBUMS:
                m.what = GET_CATEGORY_MOODS_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case GET_CATEGORY_GENRES_ALBUMS:
                m.what = GET_CATEGORY_GENRES_ALBUMS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryAlbums(jsonObject);
                }
                break;
            case GET_CATEGORY_RISING_ARTISTS:
                m.what = GET_CATEGORY_RISING_ARTISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case GET_CATEGORY_DISCOVERY_ARTISTS:
                m.what = GET_CATEGORY_DISCOVERY_ARTISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case GET_CATEGORY_WHATISNEW_ARTISTS:
                m.what = GET_CATEGORY_WHATISNEW_ARTISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case GET_CATEGORY_MOODS_ARTISTS:
                m.what = GET_CATEGORY_MOODS_ARTISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case GET_CATEGORY_GENRES_ARTISTS:
                m.what = GET_CATEGORY_GENRES_ARTISTS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryArtists(jsonObject);
                }
                break;
            case GET_CATEGORY_RISING_TRACKS:
                m.what = GET_CATEGORY_RISING_TRACKS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case GET_CATEGORY_DISCOVERY_TRACKS:
                m.what = GET_CATEGORY_DISCOVERY_TRACKS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case GET_CATEGORY_WHATISNEW_TRACKS:
                m.what = GET_CATEGORY_WHATISNEW_TRACKS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case GET_CATEGORY_MOODS_TRACKS:
                m.what = GET_CATEGORY_MOODS_TRACKS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case GET_CATEGORY_GENRES_TRACKS:
                m.what = GET_CATEGORY_GENRES_TRACKS;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseCategoryTracks(jsonObject);
                }
                break;
            case GET_ALBUM_TRACKS_FOR_PLAYING:
                m.what = GET_ALBUM_TRACKS_FOR_PLAYING;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case GET_PLAYLIST_TRACKS_FOR_PLAYING:
                m.what = GET_PLAYLIST_TRACKS_FOR_PLAYING;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case REMOVE_PLAYLIST_TRACKS:
                m.what = REMOVE_PLAYLIST_TRACKS;
                m.obj = jsonObject.get("code");
                break;
            case POST_PLAYLIST_TRACKS:
                m.what = POST_PLAYLIST_TRACKS;
                m.obj = jsonObject.get("code");
                break;
            case GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT:
                m.what = GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST:
                m.what = GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case GET_ALBUM_TRACKS_FOR_QUEUE_NEXT:
                m.what = GET_ALBUM_TRACKS_FOR_QUEUE_NEXT;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case GET_ALBUM_TRACKS_FOR_QUEUE_LAST:
                m.what = GET_ALBUM_TRACKS_FOR_QUEUE_LAST;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA:
                m.what = GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case GET_ALBUM_TRACKS_FOR_ADD_TO_SONICA:
                m.what = GET_ALBUM_TRACKS_FOR_ADD_TO_SONICA;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case GET_ALBUM_TRACKS_FOR_READY_ADD_TO_SONICA:
                m.what = GET_ALBUM_TRACKS_FOR_READY_ADD_TO_SONICA;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parseAlbumTracks(jsonObject);
                }
                break;
            case GET_PLAYLIST_TRACKS_FOR_READY_ADD_TO_SONICA:
                m.what = GET_PLAYLIST_TRACKS_FOR_READY_ADD_TO_SONICA;
                try{
                    m.obj = jsonObject.get("code");
                }catch(JSONException e){
                    m.obj = parsePlaylistTracks(jsonObject);
                }
                break;
            case 194:
                m.what = 194;
                // This is the only type that skips the "code" check. The whole parsed object,
                // including any "code" field, is handed over unchanged.
                m.obj = jsonObject;
                break;
            // An unlisted request type leaves m.obj null, so the callback gets null. For types
            // outside the array list, the body has still been parsed as an object above and can
            // throw there first.
            default:
                break;
        }
        // The callback is optional. With none, parse still validates the body and can still throw.
        if(callBackInterface != null){
            callBackInterface.updateData(m.obj);
        }
    }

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
				album.setStreamStartDate(streamStartDate);
				boolean allowStreaming = jSONObject.getBoolean("allowStreaming");
				album.setAllowStreaming(allowStreaming);
				boolean premiumStreamingOnly = jSONObject.getBoolean("premiumStreamingOnly");
				album.setPremiumStreamingOnly(premiumStreamingOnly);
				int numberOfTracks = jSONObject.getInt("numberOfTracks");
				album.setNumberOfTracks(numberOfTracks);
				int numberOfVolumes = jSONObject.getInt("numberOfVolumes");
				album.setNumberOfVolumes(numberOfVolumes);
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
            application.setService(json.getString("service"));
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
        httpReq(url, null, 1, GET_USER_FAVORITE_ALBUMS);
    }

    public static void getUserFavoriteAlbums(Integer limit, Integer offset) {
        // Passes the same request code as the overload above, so both responses are handled alike.
        String url = TidalConstant.getUserFavoriteAlbumsUrl(limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, GET_USER_FAVORITE_ALBUMS);
    }

    public static void postUserFavoriteAlbum(Integer albumId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        // A null Integer becomes the text "null" here, because "" + null yields "null". The same
        // applies to every id concatenated this way.
        kvList.add(new BasicNameValuePair("albumId", "" + albumId));
        String url = TidalConstant.postUserFavoriteAlbumUrl();
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, kvList, 0, POST_USER_FAVORITE_ALBUM);
    }

    public static void removeUserFavoriteAlbum(Integer trackId) {
        String url = TidalConstant.removeUserFavoriteAlbumUrl(trackId);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 2, REMOVE_USER_FAVORITE_ALBUM);
    }

    public static void getUserFavoriteArtists(String countryCode, String locale, String deviceType, Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteArtistsUrl(countryCode, locale, deviceType, limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, GET_USER_FAVORITE_ARTISTS);
    }

    public static void getUserFavoriteArtists(Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteArtistsUrl(limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, GET_USER_FAVORITE_ARTISTS);
    }

    public static void postUserFavoriteArtist(Integer artistId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("artistId", "" + artistId));
        String url = TidalConstant.postUserFavoriteArtistUrl();
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, kvList, 0, POST_USER_FAVORITE_ARTIST);
    }

    public static void removeUserFavoriteArtist(Integer artistId) {
        String url = TidalConstant.removeUserFavoriteArtistUrl(artistId);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 2, REMOVE_USER_FAVORITE_ARTIST);
    }

    public static void getUserFavoritePlaylists(String countryCode, String locale, String deviceType, Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoritePlaylistsUrl(countryCode, locale, deviceType, limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, GET_USER_FAVORITE_PLAYLISTS);
    }

    public static void getUserFavoritePlaylists(Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoritePlaylistsUrl(limit, offset);
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, null, 1, GET_USER_FAVORITE_PLAYLISTS);
    }

    public static void postUserFavoritePlaylist(String uuid) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("uuid", uuid));
        String url = TidalConstant.postUserFavoritePlaylistUrl();
        Log.i("<Tidal>", "url = " + url);
        httpReq(url, kvList, 0, POST_USER_FAVORITE_PLAYLIST);
    }

    public static void removeUserFavoritePlaylist(String uuid) {
        String url = TidalConstant.removeUserFavoritePlaylistUrl(uuid);
        httpReq(url, null, 2, REMOVE_USER_FAVORITE_PLAYLIST);
    }

    public static void getUserFavoriteTracks(String countryCode, String locale, String deviceType, Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteTracksUrl(countryCode, locale, deviceType, limit, offset);
        httpReq(url, null, 1, GET_USER_FAVORITE_TRACKS);
    }

    public static void getUserFavoriteTracks(Integer limit, Integer offset) {
        String url = TidalConstant.getUserFavoriteTracksUrl(limit, offset);
        httpReq(url, null, 1, GET_USER_FAVORITE_TRACKS);
    }

    public static void postUserFavoriteTrack(Integer trackId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("trackId", "" + trackId));
        String url = TidalConstant.postUserFavoriteTrackUrl();
        httpReq(url, kvList, 0, POST_USER_FAVORITE_TRACK);
    }

    public static void removeUserFavoriteTrack(Integer trackId) {
        String url = TidalConstant.removeUserFavoriteTracksUrl(trackId);
        httpReq(url, null, 2, REMOVE_USER_FAVORITE_TRACK);
    }

    public static void getUserFavorites() {
        String url = TidalConstant.getUserFavoritesUrl();
        httpReq(url, null, 1, GET_USER_FAVORITES);
    }

    public static void postUserClient(Integer id) {
        String url = TidalConstant.postUserClientUrl(id);
        // The client is posted with no parameters, under the same request code 17 as the overload
        // below.
        httpReq(url, null, 0, POST_USER_CLIENT);
    }

    public static void postUserClient(Integer id, String pushToken, String name) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("pushToken", pushToken));
        kvList.add(new BasicNameValuePair("name", name));
        String url = TidalConstant.postUserClientUrl(id);
        httpReq(url, kvList, 0, POST_USER_CLIENT);
    }

    public static void getUserClients(String countryCode, Integer limit, Integer offset) {
        String url = TidalConstant.gettUserClientUrl(countryCode, limit, offset);
        httpReq(url, null, 1, GET_USER_CLIENTS);
    }

    public static void getUserClients(Integer limit, Integer offset) {
        String url = TidalConstant.gettUserClientUrl(limit, offset);
        httpReq(url, null, 1, GET_USER_CLIENTS);
    }

    public static void getUserClientsOfflineAlbums(Integer id, Integer limit, Integer offset) {
        String url = TidalConstant.getUserClientOfflineAlbumsUrl(id, limit, offset);
        httpReq(url, null, 1, GET_USER_CLIENT_OFFLINE_ALBUMS);
    }

    public static void postUserClientsOfflineAlbum(Integer id, Integer albumId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("albumId", "" + albumId));
        String url = TidalConstant.postUserClientOfflineAlbumUrl(id);
        httpReq(url, kvList, 0, POST_USER_CLIENT_OFFLINE_ALBUM);
    }

    public static void removeUserClientsOfflineAlbums(Integer id, Integer albumId) {
        String url = TidalConstant.removeUserClientOfflineAlbumsUrl(id, albumId);
        httpReq(url, null, 2, REMOVE_USER_CLIENT_OFFLINE_ALBUMS);
    }

    public static void getUserClientsOfflinePlaylists(Integer id, Integer limit, Integer offset) {
        String url = TidalConstant.getUserClientOfflinePlaylistsUrl(id, limit, offset);
        httpReq(url, null, 1, GET_USER_CLIENT_OFFLINE_PLAYLISTS);
    }

    public static void postUserClientsOfflinePlaylist(Integer id, String playlistUUID) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("playlistUuid", playlistUUID));
        String url = TidalConstant.postUserClientOfflinePlaylistUrl(id);
        httpReq(url, kvList, 0, POST_USER_CLIENT_OFFLINE_PLAYLIST);
    }

    public static void removeUserClientsOfflinePlaylists(Integer id, String playlistUUID) {
        String url = TidalConstant.removeUserClientOfflinePlaylistsUrl(id, playlistUUID);
        httpReq(url, null, 2, REMOVET_USER_CLIENT_OFFLINE_PLAYLIST);
    }

    public static void removeUserClientsOfflineAll(Integer id) {
        String url = TidalConstant.removeUserClientOfflineAllUrl(id);
        // Unlike the other removals, this call passes 1 as the third argument.
        httpReq(url, null, 1, REMOVET_USER_CLIENT_OFFLINE_ALL);
    }

    public static void postUserClientsOffline(Integer id, String playlistUuid) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("clientId", "" + id));
        kvList.add(new BasicNameValuePair("name", playlistUuid));
        String url = TidalConstant.postUserClientOfflineUrl();
        httpReq(url, kvList, 0, POST_USER_CLIENT_OFFLINE);
    }

    public static void removeUserClientsOffline(Integer id) {
        String url = TidalConstant.removeUserClientOfflineUrl(id);
        httpReq(url, null, 2, REMOVE_USER_CLIENT_OFFLINE);
    }

    public static void getUser() {
        String url = TidalConstant.getUserUrl();
        httpReq(url, null, 1, GET_USER);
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
        httpReq(url, kvList, 0, POST_USER);
    }

    public static void getUserFriends(Integer limit, Integer offset) {
        String url = TidalConstant.getUserFriendsUrl(limit, offset);
        httpReq(url, null, 1, GET_USER_FRIENDS);
    }

    public static void postUserFriend(Integer userId) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("friendUserId", "" + userId));
        String url = TidalConstant.postUserFriendUrl();
        httpReq(url, kvList, 0, POST_USER_FRIEND);
    }

    public static void removeUserFriend(Integer userId) {
        String url = TidalConstant.removeUserFriendUrl(userId);
        httpReq(url, null, 2, REMOVE_USER_FRIEND);
    }

    public static void getUserRecoverPassword(String email) {
        String url = TidalConstant.getUserRecoverPasswordUrl(email);
        httpReq(url, null, 1, 40);
    }

    public static void getUserPlaylists(String countryCode, String locale, Integer limit, Integer offset) {
        String url = TidalConstant.getUserPlaylistsUrl(countryCode, locale, limit, offset);
        httpReq(url, null, 1, GET_USER_PLAYLISTS);
    }

    public static void getUserPlaylistsForAddTracks(String countryCode, String locale, Integer limit, Integer offset) {
        String url = TidalConstant.getUserPlaylistsUrl(countryCode, locale, limit, offset);
        // Same URL as getUserPlaylists, but request code 181 instead of 34, so the response can be
        // handled differently.
        httpReq(url, null, 1, GET_USER_PLAYLISTS_FOR_ADD_TRACKS);
    }

    public static void getUserPlaylists(Integer limit, Integer offset) {
        String url = TidalConstant.getUserPlaylistsUrl(limit, offset);
        httpReq(url, null, 1, GET_USER_PLAYLISTS);
    }

    public static void postUserPlaylist(String title, String description) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("title", title));
        kvList.add(new BasicNameValuePair("description", description));
        String url = TidalConstant.postUserPlaylistUrl();
        httpReq(url, kvList, 0, POST_USER_PLAYLIST);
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
        httpReq(url, kvList, 0, POST_USER_PLAYLIST_FOR_ADD_TRACKS);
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
        httpReq(url, kvList, 0, POST_USER_PLAYLIST_TRACKS);
    }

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
        httpReq(url, null, 1, GET_USER_PROFILEURL);
    }

    public static void getUserSharing() {
        String url = TidalConstant.getUserSharingUrl();
        httpReq(url, null, 1, GET_USER_SHARING);
    }

    public static void postUserSharing(boolean favoriteArtists, boolean favoriteAlbums, boolean favoriteTracks, boolean favoritePlaylists) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("favoriteArtists", "" + favoriteArtists));
        kvList.add(new BasicNameValuePair("favoriteAlbums", "" + favoriteAlbums));
        kvList.add(new BasicNameValuePair("favoriteTracks", "" + favoriteTracks));
        kvList.add(new BasicNameValuePair("favoritePlaylists", "" + favoritePlaylists));
        String url = TidalConstant.postUserSharingUrl();
        httpReq(url, kvList, 0, POST_USER_SHARING);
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
        httpReq(url, null, 0, POST_USER_IMAGE);
    }

    public static void getTrack(Integer id) {
        String url = TidalConstant.getTrackUrl(id);
        httpReq(url, null, 1, GET_TRACK);
    }

    public static void getTrackRadio(Integer id, Integer limit, Integer offset) {
        String url = TidalConstant.getTrackRadioUrl(id, limit, offset);
        httpReq(url, null, 1, GET_TRACK_RADIO);
    }

    public static void getTrackContributors(Integer id, Integer limit, Integer offset) {
        String url = TidalConstant.getTrackContributorsUrl(id, limit, offset);
        // The track id goes along as an extra argument next to the request code.
        httpReq(url, null, 1, GET_TRACK_CONTRIBUTORS, "" + id);
    }

    public static void getTrackStreamUrl(Integer id, String soundQuality, String assetPresentation) {
        String url = TidalConstant.getTrackStreamUrlUrl(id, soundQuality, assetPresentation);
        httpReq(url, null, 1, GET_TRACK_STREAMURL);
    }

    public static void getTrackOfflineUrl(Integer id, String assetPresentation) {
        String url = TidalConstant.getTrackOfflineUrlUrl(id, assetPresentation);
        httpReq(url, null, 1, GET_TRACK_OFFLINEURL);
    }

    public static void getPlaylist(String id) {
        String url = TidalConstant.getPlaylistUrl(id);
        httpReq(url, null, 1, GET_PLAYLIST);
    }

    public static void postPlaylist(String id, String title, String description) {
        List<NameValuePair> kvList = new ArrayList<NameValuePair>();
        kvList.add(new BasicNameValuePair("title", title));
        kvList.add(new BasicNameValuePair("description", description));
        String url = TidalConstant.postPlaylistUrl(id);
        httpReq(url, kvList, 0, POST_PLAYLIST);
    }

    public static void removePlaylist(String id) {
        String url = TidalConstant.removePlaylistUrl(id);
        httpReq(url, null, 2, REMOVE_PLAYLIST);
    }

    public static void getPlaylistTracks(String id, String countryCode, Integer limit, Integer offset) {
        String url = TidalConstant.getPlaylistTracksUrl(id, limit, offset);
        httpReq(url, null, 1, GET_PLAYLIST_TRACKS);
    }

    public static void getPlaylistTracks(String id, String countryCode, String locale, Integer limit, Integer offset) {
        String url = TidalConstant.getPlaylistTracksUrl(id, countryCode, locale, limit, offset);
        httpReq(url, null, 1, GET_PLAYLIST_TRACKS);
    }

    public static String getPlaylistFirstTracks(String id, String countryCode, String locale, Integer limit, Integer offset) {
        // The limit and offset arguments are not used. The request always asks for one track from
        // index 0.
        String url = TidalConstant.getPlaylistTracksUrl(id, countryCode, locale, 1, 0);
        // Unlike the other calls, this one waits for the response and returns it, using the same
        // request code 103 as getPlaylistTracks.
        return httpReqSync(url, null, 1, GET_PLAYLIST_TRACKS);
    }

    public static void getPlaylistTracksForAddToPlaylist(String srcUuid, String destUuid, String countryCode, String locale, Integer limit, Integer offset) {
        String url = TidalConstant.getPlaylistTracksUrl(srcUuid, countryCode, locale, limit, offset);
        // The destination is kept in a static field before the request is sent. A second call
        // before the response arrives replaces it.
        DestUuid = destUuid;
        httpReq(url, null, 1, GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST);
    }

    public static void getPlaylistTracksForPlaying(String uuid, String countryCode, String locale, Integer limit) {
        // The offset is always 0, so this reads from the start of the playlist.
        String url = TidalConstant.getPlaylistTracksUrl(uuid, countryCode, locale, limit, 0);
        httpReq(url, null, 1, GET_PLAYLIST_TRACKS_FOR_PLAYING);
    }

    public static void getPlaylistTracksForQueueNext(String uuid, String countryCode, String locale, Integer limit) {
        // Same request as getPlaylistTracksForPlaying, but request code 185 instead of 180.
        String url = TidalConstant.getPlaylistTracksUrl(uuid, countryCode, locale, limit, 0);
        httpReq(url, null, 1, GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT);
    }


    /*
     * Static entry points that turn each query into a URL via TidalConstant and hand it to httpReq.
     * Several methods share the same fourth argument and differ only in the extra argument they pass.
     */


	/**
	 * The offset is fixed at 0, so only the first limit tracks are requested.
	 */
	public static void getPlaylistTracksForQueueLast(String uuid, String order, String orderDirection, Integer limit) {
		String url = TidalConstant.getPlaylistTracksUrl(uuid, order, orderDirection, limit, 0);
		httpReq(url, null, 1, GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST);
	}

	public static void removePlaylistTracks(String uuid, String trackIds) {
		// The playlist ETag is synchronised before the removal request is built and sent. Moving
		// this after httpReq would issue the change first.
		synPlaylistETag(uuid);
		String url = TidalConstant.removePlaylistTracksUrl(uuid, trackIds);
		httpReq(url, null, 2, REMOVE_PLAYLIST_TRACKS);
	}

	public static void postPlaylistTracks(String uuid, String trackIds, Integer toIndex) {
		// As with removal, the ETag sync must come before the request that changes the playlist.
		synPlaylistETag(uuid);
		String url = TidalConstant.postPlaylistTracksUrl(uuid, trackIds);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();  
        // String concatenation turns a null toIndex into the text "null" rather than throwing.
        // toIndex travels as a name-value pair, not in the URL.
        nvps.add(new BasicNameValuePair("toIndex", toIndex+""));
		httpReq(url, nvps, 0, POST_PLAYLIST_TRACKS);
	}

	//Album
	public static void getAlbums(String albumIds) {
		String url = TidalConstant.getAlbumsUrl(albumIds);
		httpReq(url, null, 1, GET_ALBUMS);
	}

	public static void getAlbumTracks(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, offset);
		httpReq(url, null, 1, GET_ALBUM_TRACKS);
	}

	public static void getAlbumTracksForAddToPlaylist(Integer id, String hint, Integer limit, Integer offset) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, offset);
		// DestUuid is a single static slot. It is set just before the request, so when two calls
		// overlap, the later hint overwrites the earlier one.
		DestUuid = hint;
		httpReq(url, null, 1, GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST);
	}

	public static void getAlbum(Integer id) {
		String url = TidalConstant.getAlbumUrl(id);
		httpReq(url, null, 1, GET_ALBUM);
	}

	/**
	 * Offset fixed at 0. This method and the two queue variants fetch the same URL and differ only
	 * in the code passed to httpReq.
	 */
	public static void getAlbumTracksForPlaying(Integer id, Integer limit) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, GET_ALBUM_TRACKS_FOR_PLAYING);
	}

	public static void getAlbumTracksForQueueNext(Integer id, Integer limit) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, GET_ALBUM_TRACKS_FOR_QUEUE_NEXT);
	}

	public static void getAlbumTracksForQueueLast(Integer id, Integer limit) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, GET_ALBUM_TRACKS_FOR_QUEUE_LAST);
	}

	//Artist
	public static void getArtist(Integer id) {
		String url = TidalConstant.getArtistUrl(id);
		httpReq(url, null, 1, GET_ARTIST);
	}

	public static void getArtistAlbums(Integer id, Integer limit, Integer offset) {
		// The empty filter is passed both into the URL and as the extra argument to httpReq.
		String url = TidalConstant.getArtistAlbumsUrl(id, "", limit, offset);
		httpReq(url, null, 1, GET_ARTIST_ALBUMS, "");
	}

	public static void getArtistAlbums(Integer id, String filter, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistAlbumsUrl(id, filter, limit, offset);
		// filter doubles as the extra argument.
		httpReq(url, null, 1, GET_ARTIST_ALBUMS, filter);
	}

	/**
	 * Same URL as the filter overload, but belongTo replaces filter as the extra argument.
	 */
	public static void getArtistAlbums(Integer id, String filter, Integer limit, Integer offset, String belongTo) {
		String url = TidalConstant.getArtistAlbumsUrl(id, filter, limit, offset);
		httpReq(url, null, 1, GET_ARTIST_ALBUMS, belongTo);
	}

	public static void getArtistVideo(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistVideoUrl(id, limit, offset);
		httpReq(url, null, 1, GET_ARTIST_VIDEOS);
	}

	public static void getArtistPlaylistsCreatedby(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistPlaylistsCreatebyUrl(id, limit, offset);
		httpReq(url, null, 1, GET_ARTIST_PLAYLISTSCREATEDBY);
	}

	public static void getArtistPlaylistsIncluding(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistPlaylistsIncludingUrl(id, limit, offset);
		httpReq(url, null, 1, GET_ARTIST_PLAYLISTSINCLUDING);
	}

	public static void getArtistTopTracks(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistTopTracksUrl(id, limit, offset);
		httpReq(url, null, 1, GET_ARTIST_TOPTRACKS);
	}

	public static void getArtistRadio(Integer id, Integer limit, Integer offset) {
		String url = TidalConstant.getArtistRadioUrl(id, limit, offset);
		httpReq(url, null, 1, GET_ARTIST_RADIO);
	}

	//Search
	public static void getSearchTracks(String query, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchTracksUrl(query, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_TRACKS);
	}
	
	public static void getSearchTracks(String query, Integer limit, Integer offset, CallBackInterface callback) {
		String url = TidalConstant.getSearchTracksUrl(query, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_TRACKS, callback);
	}

	/**
	 * Synchronous variant. It returns the result of get directly instead of going through httpReq,
	 * and uses the same 130 as the async search.
	 */
	public static String getSearchTracksWithReturn(String query, Integer limit, Integer offset) throws JSONException {
		String url = TidalConstant.getSearchTracksUrl(query, limit, offset);
		Log.i("<Tidal>", "url = " + url);
		return get(url, null, GET_SEARCH_TRACKS);
	}

	public static void getSearchArtists(String query, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchArtistsUrl(query, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_ARTISTS);
	}
	
	public static void getSearchArtists(String query, Integer limit, Integer offset, CallBackInterface callback) {
		String url = TidalConstant.getSearchArtistsUrl(query, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_ARTISTS, callback);
	}

	public static String getSearchArtistsWithReturn(String query, Integer limit, Integer offset) throws JSONException {
		String url = TidalConstant.getSearchArtistsUrl(query, limit, offset);
		return get(url, null, GET_SEARCH_ARTISTS);
	}

	public static void getSearchAlbums(String query, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchAlbumsUrl(query, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_ALBUMS);
	}
	
	public static void getSearchAlbums(String query, Integer limit, Integer offset, CallBackInterface callback) {
		String url = TidalConstant.getSearchAlbumsUrl(query, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_ALBUMS, callback);
	}

	public static String getSearchAlbumsWithReturn(String query, Integer limit, Integer offset) throws JSONException {
		String url = TidalConstant.getSearchAlbumsUrl(query, limit, offset);
		return get(url, null, GET_SEARCH_ALBUMS);
	}

	public static void getSearchPlaylists(String query, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchPlaylistsUrl(query, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_PLAYLISTS);
	}
	
	public static void getSearchPlaylists(String query, Integer limit, Integer offset, CallBackInterface callback) {
		String url = TidalConstant.getSearchPlaylistsUrl(query, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_PLAYLISTS, callback);
	}

	public static void getSearchTrack(String query, String songTitle, String artist, String album, String isrc, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchTrackUrl(query, songTitle, artist, album, isrc, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_TRACK);
	}

	public static String getSearchTrackWithReturn(String query, String songTitle, String artist, String album, String isrc, Integer limit, Integer offset) throws JSONException {
		String url = TidalConstant.getSearchTrackUrl(query, songTitle, artist, album, isrc, limit, offset);
		Log.i("<Tidal>", "url = " + url);
		return get(url, null, GET_SEARCH_TRACK);
	}

	public static void getSearchAutoComplete(String query, String types, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchAutoCompleteUrl(query, types, limit, offset);
		httpReq(url, null, 1, GET_SEARCH_AUTOCOMPLETE);
	}

	/**
	 * The fourth argument is passed to httpReq with "" as the extra argument, unlike the hint
	 * passed by getAlbumTracksForAddToSonica.
	 */
	public static void getSearchAutoComplete(String query, String types, boolean explicit, Integer limit, Integer offset) {
		String url = TidalConstant.getSearchAutoCompleteUrl(query, types, explicit, limit, offset);
		// The query is passed along with the request, which the overload above does not do.
		httpReq(url, null, 1, GET_SEARCH_AUTOCOMPLETE, query);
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
			httpReq(url, null, 1, GET_CATEGORY_WHATISNEW);
		} else if(type.equals("moods")) {
			httpReq(url, null, 1, GET_CATEGORY_MOODS);
		} else if(type.equals("genres")) {
			httpReq(url, null, 1, GET_CATEGORY_GENRES);
		} else if(type.equals("rising")) {
			httpReq(url, null, 1, GET_CATEGORY_RISING);
		} else if(type.equals("discovery")) {
			httpReq(url, null, 1, GET_CATEGORY_DISCOVERY);
		}
	}

	public static void getCategory(String category, String providedId) {
		String url = TidalConstant.getCategoryUrl(category, providedId);
		httpReq(url, null, 1, GET_CATEGORY);
	}

	//Categorys Videos
	public static void getCategoryVideos(String category, String providedId, Integer limit, Integer offset) {
		// Unknown categories send no request, and a null category throws. providedId is passed
		// through to httpReq with every request.
		String url = TidalConstant.getCategoryVideosUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, GET_CATEGORY_WHATISNEW_VIDEOS, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, GET_CATEGORY_MOODS_VIDEOS, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, GET_CATEGORY_GENRES_VIDEOS, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, GET_CATEGORY_RISING_VIDEOS, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, GET_CATEGORY_DISCOVERY_VIDEOS, providedId);
		}
	}

	//Categorys Playlists
	public static void getCategoryPlaylists(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryPlaylistsUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, GET_CATEGORY_WHATISNEW_PLAYLISTS, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, GET_CATEGORY_MOODS_PLAYLISTS, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, GET_CATEGORY_GENRES_PLAYLISTS, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, GET_CATEGORY_RISING_PLAYLISTS, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, GET_CATEGORY_DISCOVERY_PLAYLISTS, providedId);
		}
	}

	//Categorys Albums
	public static void getCategoryAlbums(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryAlbumsUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, GET_CATEGORY_WHATISNEW_ALBUMS, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, GET_CATEGORY_MOODS_ALBUMS, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, GET_CATEGORY_GENRES_ALBUMS, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, GET_CATEGORY_RISING_ALBUMS, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, GET_CATEGORY_DISCOVERY_ALBUMS, providedId);
		}
	}

	/**
	 * Same as getCategoryAlbums except for "rising", which passes 194 instead of 164.
	 */
	public static void getCategoryAlbumsMoreView(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryAlbumsUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, GET_CATEGORY_WHATISNEW_ALBUMS, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, GET_CATEGORY_MOODS_ALBUMS, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, GET_CATEGORY_GENRES_ALBUMS, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, 194, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, GET_CATEGORY_DISCOVERY_ALBUMS, providedId);
		}
	}

	//Categorys Artists
	public static void getCategoryArtists(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryArtistsUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, GET_CATEGORY_WHATISNEW_ARTISTS, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, GET_CATEGORY_MOODS_ARTISTS, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, GET_CATEGORY_GENRES_ARTISTS, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, GET_CATEGORY_RISING_ARTISTS, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, GET_CATEGORY_DISCOVERY_ARTISTS, providedId);
		}
	}

	//Categorys Tracks
	public static void getCategoryTracks(String category, String providedId, Integer limit, Integer offset) {
		String url = TidalConstant.getCategoryTracksUrl(category, providedId, limit, offset);
		if(category.equals("featured")) {
			httpReq(url, null, 1, GET_CATEGORY_WHATISNEW_TRACKS, providedId);
		} else if(category.equals("moods")) {
			httpReq(url, null, 1, GET_CATEGORY_MOODS_TRACKS, providedId);
		} else if(category.equals("genres")) {
			httpReq(url, null, 1, GET_CATEGORY_GENRES_TRACKS, providedId);
		} else if(category.equals("rising")) {
			httpReq(url, null, 1, GET_CATEGORY_RISING_TRACKS, providedId);
		} else if(category.equals("discovery")) {
			httpReq(url, null, 1, GET_CATEGORY_DISCOVERY_TRACKS, providedId);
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
		coverUrl = TidalConstant.getImageServiceUrl() + "?w=480&h=320&img=" + imagePath;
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
		coverUrl = TidalConstant.getImageServiceUrl() + "?w=480&h=320&uuid=" + uuid;
		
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
		httpReq(url, null, 1, GET_ALBUM_TRACKS_FOR_ADD_TO_SONICA, hint);
	}
	
	public static void getAlbumTracksForReadyAddToSonica(Integer id, Integer limit) {
		String url = TidalConstant.getAlbumTracksUrl(id, limit, 0);
		httpReq(url, null, 1, GET_ALBUM_TRACKS_FOR_READY_ADD_TO_SONICA, "");
	}
	
	public static void getPlaylistTracksForAddToSonica(String uuid, String order, String orderDirection, Integer limit, String compoundHint) {
		String url = TidalConstant.getPlaylistTracksUrl(uuid, order, orderDirection, limit, 0);
		httpReq(url, null, 1, GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA, compoundHint);
	}
	
	public static void getPlaylistTracksReadyForAddToSonica(String uuid, String order, String orderDirection, Integer limit) {
		String url = TidalConstant.getPlaylistTracksUrl(uuid, order, orderDirection, limit, 0);
		httpReq(url, null, 1, GET_PLAYLIST_TRACKS_FOR_READY_ADD_TO_SONICA, "");
	}

	public static void getCouponCode() {
		String url = new String(TidalConstant.getCouponUrl());
		httpReq(url, null, 1, 194);
	}

	public static void test() {}

	//throws any Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}




    /**
     * Looper thread whose handler receives the results of the Tidal requests
     * (a numeric status code or a parsed data object) and dispatches them to
     * the screens that are waiting for them.
     */
    private static class DataManagerThread extends Thread
    {
        /**
         * The order in this method matters: Looper.prepare() must run before the Handler is built,
         * because the no-argument Handler constructor binds to the calling thread's Looper and
         * throws a RuntimeException when the thread has none. Looper.loop() must come last because
         * it blocks for as long as the looper runs.
         */
        @Override
        public void run() {
            Looper.prepare();

            // This handler belongs to the DataManagerThread looper. Every reply posted to it is
            // therefore handled on this one background thread, one at a time and in the order
            // posted. That is why the blocking calls below, such as Thread.sleep, delay every
            // other queued reply.
            mDataMsgHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // a purely numeric obj is a status/error code, anything else is the parsed result
                    Pattern p1 = Pattern.compile("[0-9]{1,}");
                    Log.i("<Tidal>", " ApplicationManager.getInstance() = " + ApplicationManager.getInstance());
                    Log.i("<Tidal>", " ApplicationManager.getInstance().getApplicationContext() = " + ApplicationManager.getInstance().getApplicationContext());
                    // mContext is filled from HomeActivity only while it is still null, so a
                    // context set earlier is kept. The toasts and resource lookups below all use
                    // it.
                    if(mContext==null){
                        mContext=HomeActivity.mContext;
                    }
                    // Every case reads msg.obj.toString() before anything else, so a sender must
                    // never post a null obj for any what value handled here. A what value not
                    // listed below falls to default and is dropped without any notice.
                    switch (msg.what) {
                        // Login reply. "200" is tested first because it also matches the
                        // all-digits pattern. Success goes to TidalLoginActivity as what 0 and any
                        // other numeric code as what 1. A non-numeric obj is not forwarded.
                        case 1:
                            if (msg.obj.toString().equals("200")) {
                                if (TidalLoginActivity.mHandler != null) {
                                    Message message22 = new Message();
                                    message22.what = 0;
                                    message22.obj = msg.obj.toString();
                                    TidalLoginActivity.mHandler.sendMessage(message22);
                                }
                                break;
                            }
                            if (!p1.matcher(msg.obj.toString()).matches() || TidalLoginActivity.mHandler == null)
                                break;
                            Message message21 = new Message();
                            message21.what = 1;
                            message21.obj = msg.obj.toString();
                            TidalLoginActivity.mHandler.sendMessage(message21);
                            break;
                        // Logout reply. "204" means success: both now-playing screens lose their
                        // favorite flag and receive 17 so they redraw. Any other numeric code goes
                        // to SettingsFragment as what 1, and a non-numeric obj is ignored.
                        case 2:
                            if (msg.obj.toString().equals("204")) {
                                if (SettingsFragment.mHandler != null) {
                                    Message msg1 = new Message();
                                    msg1.what = 0;
                                    msg1.obj = msg.obj.toString();
                                    SettingsFragment.mHandler.sendMessage(msg1);
                                }
                                Log.w("<Tidal>", "the tidal acount is exit");

                                NowplayingActivity.favTidal = false;
                                NowplayingPage.favTidal = false;
                                if (NowplayingPage.mMsghandler != null) {
                                    NowplayingPage.mMsghandler.sendEmptyMessage(NowplayingPage.MSG_UPDATA_LOVE_ICON);
                                }
                                if (TidalNowplayingActivity.mMsghandler != null) {
                                    TidalNowplayingActivity.mMsghandler.sendEmptyMessage(TidalNowplayingActivity.MSG_UPDATA_LOVE_ICON);
                                }
                                break;
                            }
                            if (!p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            if (SettingsFragment.mHandler != null) {
                                SettingsFragment.mHandler.sendEmptyMessage(1);
                            }
                            break;
                        // Favorite albums. An error code goes to the open grid as what 0, and data
                        // goes to it as what 1 with the whole map. The cache in MyMusicDatamanager
                        // is written only when no grid handler exists.
                        case GET_USER_FAVORITE_ALBUMS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (FavoriteAlbumGridViewFragment.mhandler != null) {
                                    Message msgMap = new Message();
                                    msgMap.what = FavoriteAlbumGridViewFragment.MSG_ERROR;
                                    msgMap.obj = msg.obj.toString();
                                    FavoriteAlbumGridViewFragment.mhandler.sendMessage(msgMap);
                                }
                                break;
                            }

                            Map mapFavoriteAlbum = (Map) msg.obj;
                            if (FavoriteAlbumGridViewFragment.mhandler != null) {
                                Message msgMap = new Message();
                                msgMap.what = FavoriteAlbumGridViewFragment.MSG_ALBUMS;
                                msgMap.obj = mapFavoriteAlbum;
                                FavoriteAlbumGridViewFragment.mhandler.sendMessage(msgMap);
                            } else {

                                List<Map<String, Object>> map = (List<Map<String, Object>>) (mapFavoriteAlbum.get("List<Map<String, Object>>"));
                                List mfavoriteAlbums = (List) (mapFavoriteAlbum.get("List<FavoriteAlbum>"));
                                // In this branch the map must hold offset and totalNumberOfItems
                                // as Integer values. Unboxing a missing entry throws before
                                // setFavAlbum runs.
                                int offset = (Integer) mapFavoriteAlbum.get("offset");
                                Log.i("<Tidal>", "the album commandtype is num is " + (String) mapFavoriteAlbum.get("commandType") + ":" + ((Integer) mapFavoriteAlbum.get("totalNumberOfItems")).intValue() + ":" + offset);

                                MyMusicDatamanager.getInstance().setFavAlbum(mfavoriteAlbums);
                            }
                            break;
                        // Add favorite album. On "200" the toast is shown and the list is
                        // re-requested. Any other all-digit code stops here. A non-numeric obj
                        // falls through to the reload as well. Cases 5, 7, 8, 10, 13, 14, 46, 101,
                        // 102 and 183 follow this same three-way pattern.
                        case POST_USER_FAVORITE_ALBUM:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_added, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteAlbums("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case REMOVE_USER_FAVORITE_ALBUM:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_removed, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteAlbums("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        // Favorite artists, routed exactly like favorite albums in case 3: error
                        // what 0 and data what 1 to the open grid, otherwise the cache is updated.
                        case GET_USER_FAVORITE_ARTISTS:
                            if (p1.matcher(msg.obj.toString()).matches()) {

                                if (FavoriteArtistGridViewFragment.mhandler != null) {
                                    Message msgMap = new Message();
                                    msgMap.what = FavoriteArtistGridViewFragment.MSG_ERROR;
                                    msgMap.obj = msg.obj.toString();
                                    FavoriteArtistGridViewFragment.mhandler.sendMessage(msgMap);
                                }
                                break;
                            }

                            Map mapFavoriteArtist = (Map) msg.obj;
                            if (FavoriteArtistGridViewFragment.mhandler != null) {
                                Message msgMap = new Message();
                                msgMap.what = FavoriteArtistGridViewFragment.MSG_ARTIST;
                                msgMap.obj = mapFavoriteArtist;
                                FavoriteArtistGridViewFragment.mhandler.sendMessage(msgMap);
                            } else {
                                Map data3 = (Map) msg.obj;
                                List<Map<String, Object>> map3 = (List<Map<String, Object>>) (data3.get("List<Map<String, Object>>"));
                                List mfavoriteArtists = (List) (data3.get("List<FavoriteArtist>"));
                                int offset = (Integer) data3.get("offset");
                                Log.i("<Tidal>", "the artist commandtype is num is " + (String) data3.get("commandType") + ":" + ((Integer) data3.get("totalNumberOfItems")).intValue() + ":" + offset);

                                MyMusicDatamanager.getInstance().setFavArtist(mfavoriteArtists);
                            }
                            break;
                        case POST_USER_FAVORITE_ARTIST:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_added, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteArtists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case REMOVE_USER_FAVORITE_ARTIST:

                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_removed, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteArtists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        // Favorite playlists. "404" is tested before the digit pattern, which it
                        // also matches, and is sent as the text "res not found" instead of the
                        // code. Both error paths use what 2 and data uses what 0, so the receiver
                        // tells them apart by obj.
                        case GET_USER_FAVORITE_PLAYLISTS:
                            if (msg.obj.toString().equals("404")) {
                                if (PlaylistsFragment.mHandler != null) {
                                    Message msg2 = new Message();
                                    msg2.what = PlaylistsFragment.MSG_GET_ERR;
                                    msg2.obj = "res not found";
                                    PlaylistsFragment.mHandler.sendMessage(msg2);
                                }
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (PlaylistsFragment.mHandler != null) {
                                    Message msg1 = new Message();
                                    msg1.what = PlaylistsFragment.MSG_GET_ERR;
                                    msg1.obj = msg.obj.toString();
                                    PlaylistsFragment.mHandler.sendMessage(msg1);
                                }
                                break;
                            }

                            Map mapUserPlaylist = (Map) msg.obj;
                            if (PlaylistsFragment.mHandler != null) {
                                Message msgMap = new Message();
                                msgMap.what = PlaylistsFragment.MSG_GET_FAV_DATA;
                                msgMap.obj = mapUserPlaylist;
                                PlaylistsFragment.mHandler.sendMessage(msgMap);
                            } else {

                                // Integer.parseInt of toString() accepts either an Integer or a
                                // numeric String under these keys. A missing key throws a
                                // NullPointerException.
                                int offset = Integer.parseInt(((Map) msg.obj).get("offset").toString());
                                int limit = Integer.parseInt(((Map) msg.obj).get("limit").toString());
                                int total = Integer.parseInt(((Map) msg.obj).get("totalNumberOfItems").toString());
                                List<Playlist> mfavoritePlayLists = new ArrayList<Playlist>();
                                if (offset == 0) {
                                    mfavoritePlayLists.clear();
                                }
                                // Each list element must be a map whose "Playlist" entry is a
                                // Playlist. The cast fails for any other value.
                                List<Map<String, Object>> mappff = (List<Map<String, Object>>) (mapUserPlaylist.get("List<Map<String, Object>>"));
                                for (int i = 0; i < mappff.size(); i++) {
                                    mfavoritePlayLists.add((Playlist) mappff.get(i).get("Playlist"));
                                }
                                MyMusicDatamanager.getInstance().setFavPlayList(mfavoritePlayLists);
                            }
                            break;
                        case POST_USER_FAVORITE_PLAYLIST:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_added, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        // Unlike the other add and remove cases, removing a favorite playlist
                        // re-requests the list after every reply, error codes included.
                        case REMOVE_USER_FAVORITE_PLAYLIST:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_removed, Toast.LENGTH_SHORT).show();
                            } else {
                                p1.matcher(msg.obj.toString()).matches();
                            }

                            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case GET_USER_FAVORITE_TRACKS:

                            if (p1.matcher(msg.obj.toString()).matches()) {

                                if (FavoriteTrackGridViewFragment.mhandler != null) {
                                    Message msgMap = new Message();
                                    msgMap.what = FavoriteTrackGridViewFragment.MSG_ERROR;
                                    msgMap.obj = msg.obj.toString();
                                    FavoriteTrackGridViewFragment.mhandler.sendMessage(msgMap);
                                }
                                break;
                            } else {

                                Map datamap;
                                // The fragment receives the whole map first. The cache update
                                // below is wrapped in a try block, so a malformed map only skips
                                // the caching and the loved-state refresh still runs.
                                if (FavoriteTrackGridViewFragment.mhandler != null) {
                                    Message msgMap = new Message();
                                    msgMap.what = FavoriteTrackGridViewFragment.MSG_TRACKS;
                                    datamap = (Map) msg.obj;
                                    msgMap.obj = datamap;
                                    FavoriteTrackGridViewFragment.mhandler.sendMessage(msgMap);

                                    try {
                                        datamap = (Map) msg.obj;
                                        List<Map<String, Object>> map = (List<Map<String, Object>>) (datamap.get("List<Map<String, Object>>"));
                                        List mfavoriteTracks = (List) (datamap.get("List<FavoriteTrack>"));
                                        String commandType = (String) datamap.get("commandType");
                                        // totalNumberOfItems and offset must be present as Integer
                                        // values. Unboxing a missing entry throws a
                                        // NullPointerException.
                                        int total_trc = (Integer) datamap.get("totalNumberOfItems");
                                        int offset = (Integer) datamap.get("offset");
                                        Log.i("<Tidal>", "the track commandtype is num is " + commandType + ":" + total_trc + ":" + offset);

                                        // Offset 0 replaces the cached favorite tracks; any later
                                        // offset appends to them. Replies must therefore arrive
                                        // with the offset-0 page first.
                                        if (offset == 0) {
                                            MyMusicDatamanager.getInstance().setFavTrack(mfavoriteTracks);
                                        } else {
                                            MyMusicDatamanager.getInstance().addFavTrack(mfavoriteTracks);
                                        }

                                        // Worked example: with totalNumberOfItems 250 and a first
                                        // page of 100 tracks at offset 0, this requests again with
                                        // 150 and 100 (total minus received, then received so
                                        // far). Paging stops once offset plus page reaches the
                                        // total, or on an empty page.
                                        if (mfavoriteTracks.size() > 0 && offset + mfavoriteTracks.size() < total_trc) {
                                            Tidal.getUserFavoriteTracks(Integer.valueOf(total_trc - offset - mfavoriteTracks.size()), Integer.valueOf(offset + mfavoriteTracks.size()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    datamap = (Map) msg.obj;
                                    List<Map<String, Object>> map = (List<Map<String, Object>>) (datamap.get("List<Map<String, Object>>"));
                                    List mfavoriteTracks = (List) (datamap.get("List<FavoriteTrack>"));
                                    String commandType = (String) datamap.get("commandType");
                                    int total_trc = (Integer) datamap.get("totalNumberOfItems");
                                    int offset = (Integer) datamap.get("offset");
                                    Log.i("<Tidal>", "the track commandtype is num is " + commandType + ":" + total_trc + ":" + offset);

                                    if (offset == 0) {
                                        MyMusicDatamanager.getInstance().setFavTrack(mfavoriteTracks);
                                    } else {
                                        MyMusicDatamanager.getInstance().addFavTrack(mfavoriteTracks);
                                    }

                                    if (mfavoriteTracks.size() > 0 && offset + mfavoriteTracks.size() < total_trc) {
                                        Tidal.getUserFavoriteTracks(Integer.valueOf(total_trc - offset - mfavoriteTracks.size()), Integer.valueOf(offset + mfavoriteTracks.size()));
                                    }
                                }

                                // After every favorite-track page, all three now-playing views
                                // refresh their favorite state from the cache that was just
                                // updated.
                                NowplayingActivity.updateIsLoved();
                                NowplayingPage.updateIsLoved();
                                TidalNowplayingActivity.updateIsLoved();

                            }
                            break;
                        case POST_USER_FAVORITE_TRACK:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_added, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Tidal.getUserFavoriteTracks("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));

                            break;
                        case REMOVE_USER_FAVORITE_TRACK:
                            if (msg.obj.toString().equals("200")) {
                                Toast.makeText(mContext, R.string.tidal_favorite_removed, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Tidal.getUserFavoriteTracks("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));

                            break;

                        case GET_USER_FAVORITES:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Profile profile = (Profile) (msg.obj);
                            break;
                        case GET_USER_CLIENTS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map3 = (Map) (msg.obj);
                            break;
                        case GET_USER_CLIENT_OFFLINE_ALBUMS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data20 = (Map) msg.obj;
                            break;
                        case POST_USER_CLIENT_OFFLINE_ALBUM:
                            if (msg.obj.toString().equals("204")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case REMOVE_USER_CLIENT_OFFLINE_ALBUMS:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case GET_USER_CLIENT_OFFLINE_PLAYLISTS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data23 = (Map) msg.obj;
                            break;
                        case POST_USER_CLIENT_OFFLINE_PLAYLIST:
                            if (msg.obj.toString().equals("204")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case REMOVET_USER_CLIENT_OFFLINE_PLAYLIST:
                        case REMOVET_USER_CLIENT_OFFLINE_ALL:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case POST_USER_CLIENT_OFFLINE:
                            if (msg.obj.toString().equals("204")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case REMOVE_USER_CLIENT_OFFLINE:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        // The map is passed on unchanged to TidalMainActivity as what 0. A numeric
                        // reply is not forwarded at all.
                        case GET_USER:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map1 = (Map) msg.obj;
                            if (TidalMainActivity.mHandler != null) {
                                Message message = new Message();
                                message.what = TidalMainActivity.MSG_GET_USER;
                                message.obj = map1;
                                TidalMainActivity.mHandler.sendMessage(message);
                            }
                            break;
                        case POST_USER:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case GET_USER_FRIENDS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data31 = (Map) msg.obj;
                            break;
                        case POST_USER_FRIEND:
                        case REMOVE_USER_FRIEND:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;
                        case POST_USER_PLAYLIST:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            if (msg.what == POST_USER_PLAYLIST) {
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_new_playlist_created), Toast.LENGTH_SHORT).show();
                            }
                            Playlist createdPlaylist = (Playlist) msg.obj;
                            Tidal.getUserPlaylists(Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case GET_USER_PROFILEURL:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            String data36 = (String) msg.obj;
                            break;
                        case GET_USER_SHARING:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data37 = (Map) msg.obj;
                            break;
                        case POST_USER_SHARING:
                            if (msg.obj.toString().equals("200")) {
                                break;
                            }
                            p1.matcher(msg.obj.toString()).matches();
                            break;

                        // Forgot-password reply. "200" shows the e-mail-sent toast and "404" the
                        // wrong-username toast. Any other code or object shows nothing.
                        case 40:
                            if (msg.obj.toString().equals("200")) {
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_login_sendemail), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (p1.matcher(msg.obj.toString()).matches() && msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, R.string.tidal_forgot_password_username_wrong, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case GET_TRACK:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Track data41 = (Track) msg.obj;
                            break;

                        case GET_TRACK_RADIO:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map10 = (Map) msg.obj;
                            if (TidalTrackRadioDialog.mHandler != null) {
                                List<Track> tracks = (List<Track>) map10.get("List<Track>");
                                Log.d("GET_TRACK_RADIO", "list.size(): " + tracks.size());
                                Message msgTrackRadio = new Message();
                                msgTrackRadio.what = TidalTrackRadioDialog.INFORM_DISMISS_MSG;
                                // The dialog receives only the track list, not the whole map. The
                                // map must hold "List<Track>", since size() is called on it for
                                // the log first.
                                msgTrackRadio.obj = tracks;
                                TidalTrackRadioDialog.mHandler.sendMessage(msgTrackRadio);
                            }
                            break;

                        case GET_TRACK_CONTRIBUTORS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data9000 = (Map) msg.obj;
                            // The contributors list is walked and logged before the try block. A
                            // missing list, or an element without a "Contributor" entry, therefore
                            // throws outside the catch below.
                            List contributors = (List) data9000.get("List<Map<String, Object>>");
                            for (int i = 0; i < contributors.size(); i++) {
                                Contributor contributor = (Contributor) ((Map) contributors.get(i)).get("Contributor");
                                Log.d("<Tidal>", "the " + i + " trackinfo is " + contributor.getName() + ":" + contributor.getRole());
                            }

                            try {
                                // commandType carries the role type as a decimal string here, and
                                // it reaches the dialog as arg1 of what 1.
                                int roletype = Integer.valueOf((String) data9000.get("commandType"));
                                if (TrackinfoDialog.mhandler != null) {
                                    Message msg30 = new Message();
                                    msg30.what = TrackinfoDialog.MSG_TRACKINFO;
                                    msg30.obj = contributors;
                                    msg30.arg1 = roletype;
                                    TrackinfoDialog.mhandler.sendMessage(msg30);
                                }
                            } catch (Exception e) {
                                // a missing or non-numeric role type is ignored
                            }
                            break;
                        // Stream URL for playback. "401" sends TidalMainActivity what 5, the same
                        // message case 189 sends for "5003". Other codes are dropped. A StreamUrl
                        // object is pushed to the DLNA renderer.
                        case GET_TRACK_STREAMURL:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (msg.obj.toString().equals("401") && TidalMainActivity.mHandler != null) {
                                    TidalMainActivity.mHandler.sendEmptyMessage(5);
                                }
                                break;
                            }
                            StreamUrl streamUrl = (StreamUrl) msg.obj;
                            DlnaMusicPushCenter.getInstance(mContext).pushCenterPlayMediaItem(streamUrl);
                            break;
                        case GET_TRACK_OFFLINEURL:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            StreamUrl data45 = (StreamUrl) msg.obj;
                            break;
                        // Add track to playlist. On "200" FavoritePlaylistCreateActivity receives
                        // what 1 with arg1 0 and then an empty what 0. Both go to one handler from
                        // one thread, so they arrive in that order.
                        case POST_USER_PLAYLIST_TRACKS:
                            if (msg.obj.toString().equals("200")) {
                                if (FavoritePlaylistCreateActivity.mHandler != null) {
                                    Message msgCreate = new Message();
                                    msgCreate.arg1 = 0;
                                    msgCreate.what = FavoritePlaylistCreateActivity.MSG_SHOW_HIDE_ADDTO_FAVORITE_LOADING;
                                    FavoritePlaylistCreateActivity.mHandler.sendMessage(msgCreate);
                                }
                                if (FavoritePlaylistCreateActivity.mHandler != null) {
                                    FavoritePlaylistCreateActivity.mHandler.sendEmptyMessage(FavoritePlaylistCreateActivity.MSG_ADD_SONG_TO_NEW_MUSICSET);
                                }
                                if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                                    MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendEmptyMessage(MusicMoreFavActivity.MSG_NOTIFY_MUSIC_MORE_FAV_ACTIVITY_FAVORITE_SUCCESS_AUTO_RETURN);
                                }
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_track_added_to_playlist), Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                            break;

                        // Playlist details. A numeric reply clears Uuid and ETag to "" so that
                        // case 183 does not reload a playlist from an earlier request. Otherwise
                        // Uuid becomes this playlist's id.
                        case GET_PLAYLIST:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Uuid = "";
                                ETag = "";
                                break;
                            }
                            Map data100 = (Map) msg.obj;
                            Uuid = ((Playlist) data100.get("Playlist")).getUuid();
                            // The description is pushed only while TracksFragment is waiting for
                            // it. The flag is cleared first, so a second reply for the same wait
                            // is not pushed again.
                            if (TracksdescriptionFragment.mhandler != null && TracksFragment.isWaitForFavDataBack) {
                                TracksFragment.isWaitForFavDataBack = false;
                                TracksFragment.setDescription(((Playlist) data100.get("Playlist")).getDescription());
                                TracksdescriptionFragment.mhandler.sendEmptyMessage(TracksdescriptionFragment.MSG_SET_DESCRIPTION);
                            }
                            break;
                        case POST_PLAYLIST:
                            // Rename reply. Both the user playlists and the favorite playlists are
                            // re-requested, because the renamed playlist can appear in either
                            // list.
                            if (msg.obj.toString().equals("200")) {
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_playlist_renamed), Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                            Tidal.getUserFavoritePlaylists("DATE", "DESC", "ALL", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case REMOVE_PLAYLIST:
                            // Delete reply. Success here is "204", not "200". The waiting dialog
                            // is dismissed and TidalMainActivity gets what 6 before the list is
                            // re-requested.
                            if (msg.obj.toString().equals("204")) {
                                SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_playlist_deleted), Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null).dismiss();
                            if (TidalMainActivity.mHandler != null) {
                                TidalMainActivity.mHandler.sendEmptyMessage(TidalMainActivity.MSG_BACK_FROM_TRACK_TO_MY_MUSIC);
                            }
                            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        // Playlist tracks for TracksFragment. An error code is held back 100 ms by
                        // sleeping on this thread, which also delays every other queued reply.
                        // Errors are sent as what 0 and data as what 1 with the track list.
                        case GET_PLAYLIST_TRACKS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (TracksFragment.mTracksFragmentHandler != null) {
                                    Message msg700 = new Message();
                                    msg700.what = TracksFragment.MSG_NETWORK_ERROR;
                                    msg700.obj = msg.obj.toString();
                                    TracksFragment.mTracksFragmentHandler.sendMessage(msg700);
                                }
                                break;
                            }

                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS!");
                            Map data7000 = (Map) msg.obj;
                            if (TracksFragment.mTracksFragmentHandler != null) {
                                List<Track> tracks7000 = (List<Track>) data7000.get("List<Track>");
                                Message msg700 = new Message();
                                msg700.what = TracksFragment.MSG_PLAYLIST_TRACKS_GET_DATA;
                                msg700.obj = tracks7000;
                                TracksFragment.mTracksFragmentHandler.sendMessage(msg700);
                            }
                            break;
                        case GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.i("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_ADD_TO_PLAYLIST!");
                            List<Track> playlistTracks = (List<Track>) ((Map) msg.obj).get("List<Track>");
                            String playlistTrackIds = "";
                            // The track ids are joined the same way as in case 182, for example
                            // "11,22,33". The string goes to the playlist held in DestUuid. An
                            // empty track list posts "".
                            for (int i = 0; i < playlistTracks.size(); i++) {
                                if (i == playlistTracks.size() - 1) {
                                    playlistTrackIds = playlistTrackIds + playlistTracks.get(i).getId();
                                } else {
                                    playlistTrackIds = playlistTrackIds + playlistTracks.get(i).getId() + ",";
                                }
                            }
                            try {
                                // postUserPlaylistTracks declares InterruptedException. An
                                // interruption is only printed, and the add is not retried.
                                Tidal.postUserPlaylistTracks(DestUuid, playlistTrackIds, 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;

                        case GET_ALBUMS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                SwpToast.makeText(mContext, "error,code = " + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Map data110 = (Map) msg.obj;
                            break;
                        case GET_ALBUM_TRACKS:
                            // Album tracks for TracksFragment, with the same 100 ms hold on errors
                            // as case 103. Data is sent as what 2, so the fragment can tell album
                            // tracks from playlist tracks (what 1).
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (TracksFragment.mTracksFragmentHandler != null) {
                                    Message msg711 = new Message();
                                    msg711.what = TracksFragment.MSG_NETWORK_ERROR;
                                    msg711.obj = msg.obj.toString();
                                    TracksFragment.mTracksFragmentHandler.sendMessage(msg711);
                                }
                                break;
                            }

                            Log.d("<Tidal>", "==========>GET_ALBUM_TRACKS!");
                            Map data111 = (Map) msg.obj;
                            if (TracksFragment.mTracksFragmentHandler != null) {
                                List<Track> tracks111 = (List<Track>) data111.get("List<Track>");
                                Message msg711 = new Message();
                                msg711.what = TracksFragment.MSG_ALBUMS_TRACKS_GET_DATA;
                                msg711.obj = tracks111;
                                TracksFragment.mTracksFragmentHandler.sendMessage(msg711);
                            }
                            break;
                        case GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.i("<Tidal>", "==========>GET_ALBUM_TRACKS_FOR_ADD_TO_PLAYLIST!");
                            List<Track> albumTracks = (List<Track>) ((Map) msg.obj).get("List<Track>");
                            String albumTrackIds = "";
                            // The album's track ids are built into one comma-separated string and
                            // posted to DestUuid, just as in case 104.
                            for (int i = 0; i < albumTracks.size(); i++) {
                                if (i == albumTracks.size() - 1) {
                                    albumTrackIds = albumTrackIds + albumTracks.get(i).getId();
                                } else {
                                    albumTrackIds = albumTrackIds + albumTracks.get(i).getId() + ",";
                                }
                            }
                            try {
                                Tidal.postUserPlaylistTracks(DestUuid, albumTrackIds, 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        // The same map object goes both to the auto-search handler (what 1) and to
                        // TracksFragment (what 7), so neither receiver should change it.
                        case GET_ALBUM:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data113 = (Map) msg.obj;
                            if (TidalMainActivity.mAutoSearchHandler != null) {
                                Message msgAutoSearch = new Message();
                                msgAutoSearch.what = TidalMainActivity.MSG_GET_ALBUM;
                                msgAutoSearch.obj = (Map) msg.obj;
                                TidalMainActivity.mAutoSearchHandler.sendMessage(msgAutoSearch);
                            }
                            if (TracksFragment.mTracksFragmentHandler != null) {
                                Message msgTracks = new Message();
                                msgTracks.what = TracksFragment.MSG_ALBUM_GET_DATA;
                                msgTracks.obj = data113;
                                TracksFragment.mTracksFragmentHandler.sendMessage(msgTracks);
                            }
                            if (TracksdescriptionFragment.mhandler != null) {
                                boolean isWaitForFavDataBack = TracksFragment.isWaitForFavDataBack;
                            }
                            break;
                        case GET_ARTIST_PLAYLISTSCREATEDBY:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data114 = (Map) msg.obj;
                            break;
                        case GET_ARTIST:
                            // Artist details. Errors reach Artistfragment as what 0. The Artist
                            // taken from the map reaches it as what 3.
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (Artistfragment.mhandler != null) {
                                    Message msg2000 = new Message();
                                    msg2000.what = Artistfragment.MSG_ERROR;
                                    msg2000.obj = msg.obj.toString();
                                    Artistfragment.mhandler.sendMessage(msg2000);
                                }
                                break;
                            }

                            Artist artist = (Artist) ((Map) msg.obj).get("Artist");
                            if (Artistfragment.mhandler != null) {
                                Message msg70000 = new Message();
                                msg70000.what = Artistfragment.MSG_ARTIST;
                                msg70000.obj = artist;

                                Artistfragment.mhandler.sendMessage(msg70000);
                            }

                            break;
                        // Artist albums are routed by commandType. A missing or empty type at
                        // offset 0 goes to Artistfragment as what 1. "EPSANDSINGLES" at offset 0
                        // goes as what 5 and "COMPILATIONS" as what 6. "ALBUMS_ARTIST_OTHERALBUM"
                        // goes only to TracksOtherAlbumsFragment. Any other non-null type reaches
                        // the album grid.
                        case GET_ARTIST_ALBUMS:
                            Log.d("<Tidal>", "==========>GET_ARTIST_ALBUMS!");
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (AlbumGridViewFragment.mhandler != null) {
                                    // Each receiver gets its own Message instance for the same
                                    // reason. An instance already passed to sendMessage cannot be
                                    // sent to a second handler.
                                    Message msg2000 = new Message();
                                    msg2000.what = AlbumGridViewFragment.MSG_ERROR;
                                    msg2000.obj = msg.obj.toString();
                                    AlbumGridViewFragment.mhandler.sendMessage(msg2000);
                                }
                                if (Artistfragment.mhandler != null) {
                                    Message msg2000 = new Message();
                                    msg2000.what = Artistfragment.MSG_ERROR;
                                    msg2000.obj = msg.obj.toString();
                                    Artistfragment.mhandler.sendMessage(msg2000);
                                }
                                break;
                            }
                            Map data1000 = (Map) msg.obj;
                            // offset and totalNumberOfItems must be Integer values; the log line
                            // unboxes totalNumberOfItems even when no receiver is open.
                            int nums = (Integer) data1000.get("offset");
                            String type = (String) data1000.get("commandType");
                            Log.i("<Tidal>", "the album num is :" + ((Integer) data1000.get("totalNumberOfItems")).intValue() + ":" + nums);
                            Log.d("<Tidal>", "the commandType is " + type);
                            if (nums == 0 && Artistfragment.mhandler != null) {
                                if (type == null || type != null && type.equals("")) {
                                    List<Album> albums2 = (List<Album>) data1000.get("List<Album>");
                                    Message msg2 = new Message();
                                    msg2.what = Artistfragment.MSG_ALBUM;
                                    msg2.obj = albums2;
                                    Artistfragment.mhandler.sendMessage(msg2);
                                }
                            }

                            // Worked example: type "EPSANDSINGLES" at offset 0 reaches both this
                            // grid (what 1, arg1 1) and Artistfragment (what 5). The same type at
                            // offset 20 reaches only the grid.
                            if (ArtistAlbumGridViewFragment.mhandler != null && type != null && !type.equals("ALBUMS_ARTIST_OTHERALBUM")) {
                                Message msg10002 = new Message();
                                msg10002.what = ArtistAlbumGridViewFragment.MSG_ALBUMS;
                                msg10002.obj = data1000;
                                msg10002.arg1 = 1;
                                ArtistAlbumGridViewFragment.mhandler.sendMessage(msg10002);
                            }

                            if (type != null && type.equals("EPSANDSINGLES") && nums == 0 && Artistfragment.mhandler != null) {
                                List<Album> albums2 = (List<Album>) data1000.get("List<Album>");
                                Message msfg1 = new Message();
                                msfg1.what = Artistfragment.MSG_EP_AND_SINGLES;
                                msfg1.obj = albums2;
                                Artistfragment.mhandler.sendMessage(msfg1);
                            }

                            if (type != null && type.equals("COMPILATIONS") && nums == 0 && Artistfragment.mhandler != null) {
                                List<Album> albums2 = (List<Album>) data1000.get("List<Album>");
                                Message msfg2 = new Message();
                                msfg2.what = Artistfragment.MSG_APPEARS_ON;
                                msfg2.obj = albums2;
                                Artistfragment.mhandler.sendMessage(msfg2);
                            }


                            if (TracksOtherAlbumsFragment.mTracksOtherAlbumsFragmentHandler != null && "ALBUMS_ARTIST_OTHERALBUM".equals(type)) {
                                Log.d("<Tidal>", " ==========>mTracksOtherAlbumsFragmentHandler is not null!");
                                List<Album> albums2 = (List<Album>) data1000.get("List<Album>");
                                Message msfg1 = new Message();
                                msfg1.what = TracksOtherAlbumsFragment.MSG_TRACKS_OTHER_ALBUMS_GET_ALBUMS;
                                msfg1.obj = albums2;
                                TracksOtherAlbumsFragment.mTracksOtherAlbumsFragmentHandler.sendMessage(msfg1);
                            } else {
                                Log.d("<Tidal>", "==========>mTracksOtherAlbumsFragmentHandler is null!");
                            }


                            break;
                        case GET_ARTIST_VIDEOS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data117 = (Map) msg.obj;
                            break;
                        case GET_ARTIST_PLAYLISTSINCLUDING:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data118 = (Map) msg.obj;
                            break;

                        // Artist top tracks. Errors go to both Artistfragment and
                        // TrackGridViewFragment as what 0. Only the offset-0 page reaches
                        // Artistfragment (what 2). Every page reaches the artist track grid as
                        // what 1 with the whole map.
                        case GET_ARTIST_TOPTRACKS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (Artistfragment.mhandler != null) {
                                    Message msg2000 = new Message();
                                    msg2000.what = Artistfragment.MSG_ERROR;
                                    msg2000.obj = msg.obj.toString();
                                    Artistfragment.mhandler.sendMessage(msg2000);
                                }
                                if (TrackGridViewFragment.mhandler != null) {
                                    Message msg2000 = new Message();
                                    msg2000.what = TrackGridViewFragment.MSG_ERROR;
                                    msg2000.obj = msg.obj.toString();
                                    TrackGridViewFragment.mhandler.sendMessage(msg2000);
                                }
                                break;
                            }

                            Map datamap = (Map) msg.obj;
                            int num2 = (Integer) datamap.get("totalNumberOfItems");
                            int offset2 = (Integer) datamap.get("offset");
                            Log.i("<Tidal>", "the  is num is :" + num2 + ":" + offset2);
                            Log.i("<Tidal>", "TrackGridViewFragment.mhandler " + TrackGridViewFragment.mhandler);

                            if (offset2 == 0 && Artistfragment.mhandler != null) {
                                List<Track> tracks2 = (List<Track>) datamap.get("List<Track>");
                                Message msg2 = new Message();
                                msg2.what = Artistfragment.MSG_TRACKS;
                                msg2.obj = tracks2;
                                Artistfragment.mhandler.sendMessage(msg2);
                            }
                            if (ArtistTrackGridViewFragment.mhandler != null) {
                                Message msg201 = new Message();
                                msg201.what = ArtistTrackGridViewFragment.MSG_TRACKS;
                                msg201.obj = datamap;
                                ArtistTrackGridViewFragment.mhandler.sendMessage(msg201);
                            }

                            break;

                        case GET_ARTIST_RADIO:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map1100 = (Map) msg.obj;
                            if (TidalArtistRadioDialog.mHandler != null) {
                                List<Track> tracks = (List<Track>) map1100.get("List<Track>");
                                Log.d("GET_ARTIST_RADIO", "list.size(): " + tracks.size());
                                Message msgArtistRadio = new Message();
                                msgArtistRadio.what = TidalArtistRadioDialog.INFORM_DISMISS_MSG;
                                msgArtistRadio.obj = tracks;
                                TidalArtistRadioDialog.mHandler.sendMessage(msgArtistRadio);
                            }
                            break;

                        // Search results. Every search case sends an error to the pager as what 0
                        // with the original obj, not a copy of the string. Data goes as what 4
                        // here, and as what 1, 2 and 3 in cases 131 to 133.
                        case GET_SEARCH_TRACKS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Log.i("<Tidal>", "mContext = " + String.valueOf(mContext));
                                Message message = new Message();
                                message.what = SearchResultViewPagerFragment.GET_SEARCH_MSG_NETWORK_ERROR;
                                message.obj = msg.obj;
                                if (SearchResultViewPagerFragment.mHander != null) {
                                    SearchResultViewPagerFragment.mHander.sendMessage(message);
                                }
                                break;
                            }
                            Map data130 = (Map) msg.obj;
                            Message message130 = new Message();
                            message130.what = SearchResultViewPagerFragment.GET_SEARCH_TRACKS_MSG;
                            message130.obj = msg.obj;
                            if (SearchResultViewPagerFragment.mHander != null) {
                                SearchResultViewPagerFragment.mHander.sendMessage(message130);
                            }
                            break;

                        case GET_SEARCH_ARTISTS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Message message = new Message();
                                message.what = SearchResultViewPagerFragment.GET_SEARCH_MSG_NETWORK_ERROR;
                                message.obj = msg.obj;
                                if (SearchResultViewPagerFragment.mHander != null) {
                                    SearchResultViewPagerFragment.mHander.sendMessage(message);
                                }
                                break;
                            }
                            Map data131 = (Map) msg.obj;
                            Message message131 = new Message();
                            message131.what = SearchResultViewPagerFragment.GET_SEARCH_ARTISTS_MSG;
                            message131.obj = msg.obj;
                            if (SearchResultViewPagerFragment.mHander != null) {
                                SearchResultViewPagerFragment.mHander.sendMessage(message131);
                            }
                            break;

                        case GET_SEARCH_ALBUMS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Message message = new Message();
                                message.what = SearchResultViewPagerFragment.GET_SEARCH_MSG_NETWORK_ERROR;
                                message.obj = msg.obj;
                                if (SearchResultViewPagerFragment.mHander != null) {
                                    SearchResultViewPagerFragment.mHander.sendMessage(message);
                                }
                                break;
                            }
                            Map data132 = (Map) msg.obj;
                            Message message132 = new Message();
                            message132.what = SearchResultViewPagerFragment.GET_SEARCH_ALBUMS_MSG;
                            message132.obj = msg.obj;
                            if (SearchResultViewPagerFragment.mHander != null) {
                                SearchResultViewPagerFragment.mHander.sendMessage(message132);
                            }
                            break;

                        case GET_SEARCH_PLAYLISTS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Message message = new Message();
                                message.what = SearchResultViewPagerFragment.GET_SEARCH_MSG_NETWORK_ERROR;
                                message.obj = msg.obj;
                                if (SearchResultViewPagerFragment.mHander != null) {
                                    SearchResultViewPagerFragment.mHander.sendMessage(message);
                                }
                                break;
                            }
                            Map data133 = (Map) msg.obj;
                            Message message133 = new Message();
                            message133.what = SearchResultViewPagerFragment.GET_SEARCH_PLAYLISTS_MSG;
                            message133.obj = msg.obj;
                            if (SearchResultViewPagerFragment.mHander != null) {
                                SearchResultViewPagerFragment.mHander.sendMessage(message133);
                            }
                            break;

                        case GET_SEARCH_TRACK:
                            p1.matcher(msg.obj.toString()).matches();
                            break;

                        case GET_SEARCH_AUTOCOMPLETE:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            String strKid = (String) ((Map) msg.obj).get("commandType");
                            // An autocomplete reply is delivered only when its commandType equals
                            // the text currently in the search box. A reply to a query the user
                            // has since changed is dropped. searchEditText is read only when
                            // mAutoSearchHandler is set, so the two must exist together.
                            if (TidalMainActivity.mAutoSearchHandler != null && (strKid != null && strKid.equals(TidalMainActivity.searchEditText.getText().toString()))) {
                                Message mag1 = new Message();
                                mag1.what = TidalMainActivity.MSG_GET_AUTO_SEARCH;
                                mag1.obj = (Map) msg.obj;
                                TidalMainActivity.mAutoSearchHandler.sendMessage(mag1);
                            }
                            break;

                        case 139:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map subscriptionMaps = (Map) msg.obj;
                            Log.i("<Tidal>", "subscriptionMaps: " + subscriptionMaps);
                            Subscription subscription = (Subscription) subscriptionMaps.get("Subscription");
                            Log.i("<Tidal>", "Subscription: " + subscription);

                            Log.i("<Tidal>", "enter case GET_SUBSCRIPTION");
                            // The type is forwarded as what 2 only when a Subscription is present
                            // and its type is non-empty. getSubscriptionInside() is called without
                            // a null check, so a Subscription must always carry one.
                            if (subscription != null) {
                                String subsType = subscription.getSubscriptionInside().getType();
                                Log.i("<Tidal>", "SubscriptionInside type " + subsType);
                                if (subsType != null && !subsType.equals("")) {
                                    if (TidalMainActivity.mHandler != null) {
                                        Message msg5 = new Message();
                                        msg5.what = 2;
                                        msg5.obj = subsType;
                                        TidalMainActivity.mHandler.sendMessage(msg5);
                                    }
                                }

                            }
                            break;
                        case 140:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data140 = (Map) msg.obj;
                            break;
                        case 141:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data141 = (Map) msg.obj;
                            break;

                        case GET_CATEGORY_RISING:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map4 = (Map) (msg.obj);
                            List<Category> categories1 = (List<Category>) (map4.get("List<Category>"));

                            Log.d("<Tidal>", "the msg RISING come");
                            Category mCategory1 = new Category();
                            for (Category category1 : categories1) {
                                // getName() and getPath() are called on every category, so neither
                                // may be null in the reply.
                                if (!category1.getName().equalsIgnoreCase("new") && !category1.getPath().equalsIgnoreCase("new")) {
                                    mCategory1.setName(category1.getName());
                                    mCategory1.setPath(category1.getPath());
                                    mCategory1.setHasPlaylists(category1.isHasPlaylists());
                                    mCategory1.setHasArtists(category1.isHasArtists());
                                    mCategory1.setHasAlbums(category1.isHasAlbums());
                                    mCategory1.setHasTracks(category1.isHasTracks());
                                    mCategory1.setHasVideos(category1.isHasVideos());
                                    mCategory1.setImage(category1.getImage());
                                    if (category1.isHasAlbums()) {
                                        Log.d("<Tidal>", "RISING getCategoryAlbums");
                                        Tidal.getCategoryAlbums("rising", "new", 6, 0);
                                    }
                                    if (category1.isHasTracks()) {
                                        Log.d("<Tidal>", "RISING getCategoryTracks");
                                        Tidal.getCategoryTracks("rising", "new", 15, 0);
                                    }
                                } else {
                                    mCategory1.setName(category1.getName());
                                    mCategory1.setPath(category1.getPath());
                                    mCategory1.setHasPlaylists(category1.isHasPlaylists());
                                    mCategory1.setHasArtists(category1.isHasArtists());
                                    mCategory1.setHasAlbums(category1.isHasAlbums());
                                    mCategory1.setHasTracks(category1.isHasTracks());
                                    mCategory1.setHasVideos(category1.isHasVideos());
                                    mCategory1.setImage(category1.getImage());
                                    if (category1.isHasAlbums()) {
                                        Log.d("<Tidal>", "RISING getCategoryAlbums");
                                        Tidal.getCategoryAlbums("rising", "new", 6, 0);
                                    }
                                    if (category1.isHasTracks()) {
                                        Log.d("<Tidal>", "RISING getCategoryTracks");
                                        Tidal.getCategoryTracks("rising", "new", 15, 0);
                                    }
                                }
                            }
                            break;
                        case GET_CATEGORY_DISCOVERY:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map map5 = (Map) (msg.obj);
                            List<Category> categories2 = (List<Category>) (map5.get("List<Category>"));
                            Log.d("<Tidal>", "the msg DISCOVERY come");
                            Category mCategory2 = new Category();
                            for (Category category2 : categories2) {
                                if (!category2.getName().equalsIgnoreCase("new") && !category2.getPath().equalsIgnoreCase("new")) {
                                    mCategory2.setName(category2.getName());
                                    mCategory2.setPath(category2.getPath());
                                    mCategory2.setHasPlaylists(category2.isHasPlaylists());
                                    mCategory2.setHasArtists(category2.isHasArtists());
                                    mCategory2.setHasAlbums(category2.isHasAlbums());
                                    mCategory2.setHasTracks(category2.isHasTracks());
                                    mCategory2.setHasVideos(category2.isHasVideos());
                                    mCategory2.setImage(category2.getImage());
                                    if (category2.isHasAlbums()) {
                                        Log.d("<Tidal>", "DISCOVERY getCategoryAlbums");
                                        Tidal.getCategoryAlbums("discovery", "new", 6, 0);
                                    }
                                    if (category2.isHasTracks()) {
                                        Log.d("<Tidal>", "DISCOVERY getCategoryTracks");
                                        Tidal.getCategoryTracks("discovery", "new", 15, 0);
                                    }
                                } else {
                                    mCategory2.setName(category2.getName());
                                    mCategory2.setPath(category2.getPath());
                                    mCategory2.setHasPlaylists(category2.isHasPlaylists());
                                    mCategory2.setHasArtists(category2.isHasArtists());
                                    mCategory2.setHasAlbums(category2.isHasAlbums());
                                    mCategory2.setHasTracks(category2.isHasTracks());
                                    mCategory2.setHasVideos(category2.isHasVideos());
                                    mCategory2.setImage(category2.getImage());
                                    if (category2.isHasAlbums()) {
                                        Log.d("<Tidal>", "DISCOVERY getCategoryAlbums");
                                        Tidal.getCategoryAlbums("discovery", "new", 6, 0);
                                    }
                                    if (category2.isHasTracks()) {
                                        Log.d("<Tidal>", "DISCOVERY getCategoryTracks");
                                        Tidal.getCategoryTracks("discovery", "new", 15, 0);
                                    }
                                }
                            }
                            break;
                        case GET_CATEGORY_WHATISNEW:
                            Log.d("<Tidal>", "the msg GET_CATEGORY_WHATISNEW come");
                            // If the featured category list fails, the featured playlists, albums
                            // and tracks are still requested with fixed arguments. What's New can
                            // then fill itself without the list.
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                Tidal.getCategoryPlaylists("featured", "new", 6, 0);
                                Tidal.getCategoryAlbums("featured", "new", 6, 0);
                                Tidal.getCategoryTracks("featured", "new", 15, 0);
                            } else {
                                Map map8 = (Map) (msg.obj);
                                List<Category> categories = (List<Category>) (map8.get("List<Category>"));
                                Log.d("<Tidal>", "the msg what's new come");
                                Category mCategory = new Category();
                                for (Category category : categories) {
                                    if (!category.getName().equalsIgnoreCase("new") && !category.getPath().equalsIgnoreCase("new")) {
                                        mCategory.setName(category.getName());
                                        mCategory.setPath(category.getPath());
                                        mCategory.setHasPlaylists(category.isHasPlaylists());
                                        mCategory.setHasArtists(category.isHasArtists());
                                        mCategory.setHasAlbums(category.isHasAlbums());
                                        mCategory.setHasTracks(category.isHasTracks());
                                        mCategory.setHasVideos(category.isHasVideos());
                                        mCategory.setImage(category.getImage());
                                        if (category.isHasPlaylists()) {
                                            Log.d("<Tidal>", "getCategoryPlaylists");
                                            Tidal.getCategoryPlaylists("featured", "new", 6, 0);
                                        }

                                        if (category.isHasAlbums()) {
                                            Log.d("<Tidal>", "getCategoryAlbums");
                                            Tidal.getCategoryAlbums("featured", "new", 6, 0);
                                        }

                                        if (category.isHasTracks()) {
                                            Log.d("<Tidal>", "getCategoryTracks");
                                            Tidal.getCategoryTracks("featured", "new", 15, 0);
                                        }

                                    } else {
                                        mCategory.setName(category.getName());
                                        mCategory.setPath(category.getPath());
                                        mCategory.setHasPlaylists(category.isHasPlaylists());
                                        mCategory.setHasArtists(category.isHasArtists());
                                        mCategory.setHasAlbums(category.isHasAlbums());
                                        mCategory.setHasTracks(category.isHasTracks());
                                        mCategory.setHasVideos(category.isHasVideos());
                                        mCategory.setImage(category.getImage());
                                        if (category.isHasPlaylists()) {
                                            Log.d("<Tidal>", "getCategoryPlaylists");
                                            Tidal.getCategoryPlaylists("featured", "new", 6, 0);
                                        }

                                        if (category.isHasAlbums()) {
                                            Log.d("<Tidal>", "getCategoryAlbums");
                                            Tidal.getCategoryAlbums("featured", "new", 6, 0);
                                        }

                                        if (category.isHasTracks()) {
                                            Log.d("<Tidal>", "getCategoryTracks");
                                            Tidal.getCategoryTracks("featured", "new", 15, 0);
                                        }
                                    }
                                }
                            }
                            break;
                        case GET_CATEGORY_MOODS:
                            // Playlists grid. "404" is sent as the text "res not found" and any
                            // other code as the code, both as what 1. Data is sent as what 0.
                            if (msg.obj.toString().equals("404")) {
                                if (PlaylistsGridFragment.mHandler != null) {
                                    Message msg45 = new Message();
                                    msg45.what = 1;
                                    msg45.obj = "res not found";
                                    PlaylistsGridFragment.mHandler.sendMessage(msg45);
                                }
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (PlaylistsGridFragment.mHandler != null) {
                                    Message msg1 = new Message();
                                    msg1.what = 1;
                                    msg1.obj = msg.obj.toString();
                                    PlaylistsGridFragment.mHandler.sendMessage(msg1);
                                }
                                break;
                            }

                            Map data14 = (Map) msg.obj;
                            if (PlaylistsGridFragment.mHandler != null) {
                                Message msg14 = new Message();
                                msg14.what = 0;
                                msg14.obj = data14;
                                PlaylistsGridFragment.mHandler.sendMessage(msg14);
                            }
                            break;
                        case GET_CATEGORY_GENRES:
                            // Genres grid. The routing matches case 151: errors as what 1 (with
                            // "res not found" for "404") and data as what 0.
                            if (msg.obj.toString().equals("404")) {
                                if (GenresGridFragment.mHandler != null) {
                                    Message msg0 = new Message();
                                    msg0.what = GenresGridFragment.MSG_GET_ERR;
                                    msg0.obj = "res not found";
                                    GenresGridFragment.mHandler.sendMessage(msg0);
                                }
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (GenresGridFragment.mHandler != null) {
                                    Message msg01 = new Message();
                                    msg01.what = GenresGridFragment.MSG_GET_ERR;
                                    msg01.obj = msg.obj.toString();
                                    GenresGridFragment.mHandler.sendMessage(msg01);
                                }
                                break;
                            }

                            Map data11 = (Map) msg.obj;

                            if (GenresGridFragment.mHandler != null) {
                                Message msg11 = new Message();
                                msg11.what = GenresGridFragment.MSG_GET_DATA;
                                msg11.obj = data11;
                                GenresGridFragment.mHandler.sendMessage(msg11);
                            }
                            break;
                        case GET_CATEGORY:
                        case GET_CATEGORY_RISING_VIDEOS:
                        case GET_CATEGORY_DISCOVERY_VIDEOS:
                        case GET_CATEGORY_WHATISNEW_VIDEOS:
                        case GET_CATEGORY_MOODS_VIDEOS:
                        case GET_CATEGORY_GENRES_VIDEOS:
                            // For these what values, "404" only shows a generic toast. Other codes
                            // and data are not forwarded.
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data101 = (Map) msg.obj;
                            break;
                        case GET_CATEGORY_RISING_PLAYLISTS:
                        case GET_CATEGORY_DISCOVERY_PLAYLISTS:
                            if (msg.obj.toString().equals("404") || p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map data160 = (Map) msg.obj;
                            break;
                        case GET_CATEGORY_WHATISNEW_PLAYLISTS:
                            // Featured playlists. "404" is dropped silently here, with no toast,
                            // unlike most other category replies.
                            if (msg.obj.toString().equals("404")) {
                                break;
                            }
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                // WhatsnewFragment receives what 1 both for an error string and
                                // for the playlist list below, so it must check the obj type.
                                if (WhatsnewFragment.mhandler != null) {
                                    Message msg161 = new Message();
                                    msg161.what = WhatsnewFragment.MSG_PlAYLISTS;
                                    msg161.obj = msg.obj.toString();
                                    WhatsnewFragment.mhandler.sendMessage(msg161);
                                }
                                if (PlaylistsViewPagerFragment.mhandler != null) {
                                    Message msg161 = new Message();
                                    msg161.what = PlaylistsViewPagerFragment.MSG_NETWORK_ERROR;
                                    msg161.obj = msg.obj.toString();
                                    Log.i("<Tidal>", "msg.obj.toString() = " + msg.obj.toString());
                                    PlaylistsViewPagerFragment.mhandler.sendMessage(msg161);
                                }
                                break;
                            }
                            Map data2 = (Map) msg.obj;
                            List<Playlist> playlists2 = (List<Playlist>) data2.get("List<Playlist>");
                            String commandType4 = (String) data2.get("commandType");
                            int total_avc2 = (Integer) data2.get("totalNumberOfItems");
                            int offset3 = (Integer) data2.get("offset");

                            // WhatsnewFragment gets only the first page (offset 0) of type "new";
                            // later pages go to the pager alone.
                            if (offset3 == 0 && commandType4 != null && commandType4.equals("new") && WhatsnewFragment.mhandler != null) {
                                Message msg22 = new Message();
                                msg22.what = WhatsnewFragment.MSG_PlAYLISTS;
                                msg22.obj = playlists2;
                                WhatsnewFragment.mhandler.sendMessage(msg22);
                            }

                            if (PlaylistsViewPagerFragment.mhandler != null) {
                                if (commandType4 != null && commandType4.equals("new") && PlaylistsViewPagerFragment.mNewPlayListfg != null) {

                                    // The tab's adapter is created on first use so that its total
                                    // is set before the list message arrives. Worked example: type
                                    // "recommended" with total 40 sets 40 on the recommended
                                    // adapter and then sends what 2.
                                    if (PlaylistsViewPagerFragment.mNewPlayListfg.mPlayListAdapter == null)
                                        PlaylistsViewPagerFragment.mNewPlayListfg.mPlayListAdapter = PlaylistsViewPagerFragment.mNewPlayListfg.getPlayListAdapter();
                                    PlaylistsViewPagerFragment.mNewPlayListfg.mPlayListAdapter.setTotalNums(total_avc2);
                                    Message msg401 = new Message();
                                    msg401.what = PlaylistsViewPagerFragment.MSG_NEW_PlAYLISTS;
                                    msg401.obj = playlists2;
                                    // Only the "new" tab receives the offset in arg1. The
                                    // recommended tab (what 2) and the exclusive tab (what 3) do
                                    // not get it.
                                    msg401.arg1 = offset3;
                                    PlaylistsViewPagerFragment.mhandler.sendMessage(msg401);
                                } else if (commandType4 != null && commandType4.equals("recommended") && PlaylistsViewPagerFragment.mRecPlayListfg != null) {
                                    if (PlaylistsViewPagerFragment.mRecPlayListfg.mPlayListAdapter == null)
                                        PlaylistsViewPagerFragment.mRecPlayListfg.mPlayListAdapter = PlaylistsViewPagerFragment.mRecPlayListfg.getPlayListAdapter();
                                    PlaylistsViewPagerFragment.mRecPlayListfg.mPlayListAdapter.setTotalNums(total_avc2);
                                    Message msg402 = new Message();
                                    msg402.what = PlaylistsViewPagerFragment.MSG_RECOMMENDED_PlAYLISTS;
                                    msg402.obj = playlists2;
                                    PlaylistsViewPagerFragment.mhandler.sendMessage(msg402);
                                } else if (commandType4 != null && commandType4.equals("exclusive") && PlaylistsViewPagerFragment.mExcPlayListfg != null) {
                                    if (PlaylistsViewPagerFragment.mExcPlayListfg.mPlayListAdapter == null)
                                        PlaylistsViewPagerFragment.mExcPlayListfg.mPlayListAdapter = PlaylistsViewPagerFragment.mExcPlayListfg.getPlayListAdapter();
                                    PlaylistsViewPagerFragment.mExcPlayListfg.mPlayListAdapter.setTotalNums(total_avc2);
                                    Message msg403 = new Message();
                                    msg403.what = PlaylistsViewPagerFragment.MSG_EXCLUSIVE_PlAYLISTS;
                                    msg403.obj = playlists2;
                                    PlaylistsViewPagerFragment.mhandler.sendMessage(msg403);
                                }

                            }

                            break;
                        case GET_CATEGORY_MOODS_PLAYLISTS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data10 = (Map) msg.obj;


                            if (PlaylistsMoodsFragment.mHandler != null) {
                                Message msg10 = new Message();
                                msg10.what = PlaylistsMoodsFragment.MSG_GET_DATA;
                                msg10.obj = data10;
                                PlaylistsMoodsFragment.mHandler.sendMessage(msg10);
                            }

                            break;
                        // Genre playlists. Errors go to both receivers as what 0. The offset-0
                        // page goes to GenresListFragment as what 1 with the list. Every page goes
                        // to the grid as what 1 with the whole map.
                        case GET_CATEGORY_GENRES_PLAYLISTS:
                            Log.i("<Tidal>", "msg.obj.toString() = " + msg.obj.toString());
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (GenresListFragment.mhandler != null) {
                                    Message msgnew = new Message();
                                    msgnew.what = GenresListFragment.MSG_ERROR;
                                    msgnew.obj = msg.obj.toString();
                                    GenresListFragment.mhandler.sendMessage(msgnew);
                                }
                                if (PlaylistsGridViewFragment.mhandler != null) {
                                    Message msgnew = new Message();
                                    msgnew.what = 0;
                                    msgnew.obj = msg.obj.toString();
                                    PlaylistsGridViewFragment.mhandler.sendMessage(msgnew);
                                }
                                break;
                            }

                            Map map163 = (Map) (msg.obj);
                            List<Playlist> playlists163 = (List<Playlist>) map163.get("List<Playlist>");
                            String commandType3 = (String) map163.get("commandType");
                            int total_pc3 = (Integer) map163.get("totalNumberOfItems");
                            int offset163 = (Integer) map163.get("offset");
                            Log.i("<Tidal>", "the commandtype is num is " + commandType3 + ":" + total_pc3 + ":" + offset163);

                            if (offset163 == 0 && GenresListFragment.mhandler != null) {
                                Message msg3 = new Message();
                                msg3.what = GenresListFragment.MSG_PlAYLISTS;
                                msg3.obj = playlists163;
                                GenresListFragment.mhandler.sendMessage(msg3);
                            }

                            if (PlaylistsGridViewFragment.mhandler != null) {
                                Message msg5 = new Message();
                                msg5.what = 1;
                                msg5.obj = map163;
                                PlaylistsGridViewFragment.mhandler.sendMessage(msg5);
                            }
                            break;
                        case GET_CATEGORY_RISING_ALBUMS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data8 = (Map) (msg.obj);
                            List<Album> albums = (List<Album>) data8.get("List<Album>");
                            int offset164 = (Integer) data8.get("offset");
                            String commandType2 = (String) data8.get("commandType");
                            Log.i("<Tidal>", "RISING the album commandtype is num is " + commandType2 + ":" + ((Integer) data8.get("totalNumberOfItems")).intValue() + ":" + offset164);

                            if (offset164 == 0 && commandType2 != null && commandType2.equals("new") && RisingFragment.mhandler != null) {
                                Message msg4 = new Message();
                                msg4.what = RisingFragment.MSG_ALBUM;
                                msg4.obj = albums;
                                RisingFragment.mhandler.sendMessage(msg4);
                            }


                            // arg1 tells the shared album-grid code where the albums came from.
                            // This case passes 0 (rising), case 165 passes 2 (discovery), case 168
                            // passes 3 (genres) and case 116 passes 1 (artist).
                            if (RisingAlbumGridViewFragment.mhandler != null) {
                                Message msg6 = new Message();
                                msg6.what = RisingAlbumGridViewFragment.MSG_ALBUMS;
                                msg6.obj = data8;
                                msg6.arg1 = 0;
                                RisingAlbumGridViewFragment.mhandler.sendMessage(msg6);
                            }
                            break;
                        case GET_CATEGORY_DISCOVERY_ALBUMS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                // DiscoveryFragment receives what 2 both for an error code and for
                                // the offset-0 album list, so it must check the obj type.
                                if (DiscoveryFragment.mhandler != null) {
                                    Message msg165 = new Message();
                                    msg165.what = DiscoveryFragment.MSG_ALBUM;
                                    msg165.obj = msg.obj.toString();
                                    DiscoveryFragment.mhandler.sendMessage(msg165);
                                }
                                break;
                            }

                            Map data165 = (Map) (msg.obj);
                            List<Album> albums165 = (List<Album>) data165.get("List<Album>");
                            int offset165 = (Integer) data165.get("offset");
                            String commandType165 = (String) data165.get("commandType");
                            Log.i("<Tidal>", "DISCOVERY the album commandtype is num is " + commandType165 + ":" + ((Integer) data165.get("totalNumberOfItems")).intValue() + ":" + offset165);

                            if (offset165 == 0 && commandType165 != null && commandType165.equals("new") && DiscoveryFragment.mhandler != null) {
                                Message msg4 = new Message();
                                msg4.what = DiscoveryFragment.MSG_ALBUM;
                                msg4.obj = albums165;
                                DiscoveryFragment.mhandler.sendMessage(msg4);
                            }

                            if (DiscoveryAlbumGridViewFragment.mhandler != null) {
                                Message msg6 = new Message();
                                msg6.what = DiscoveryAlbumGridViewFragment.MSG_ALBUMS;
                                msg6.obj = data165;
                                msg6.arg1 = 2;
                                DiscoveryAlbumGridViewFragment.mhandler.sendMessage(msg6);
                            }
                            break;
                        case GET_CATEGORY_WHATISNEW_ALBUMS:
                            // Featured albums, routed like featured playlists in case 161. Note
                            // that the "top" tab receives the whole map as what 3, while "new" and
                            // "recommended" receive only the album list.
                            if (msg.obj.toString().equals("404")) {
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (WhatsnewFragment.mhandler != null) {
                                    Message msg166 = new Message();
                                    msg166.what = WhatsnewFragment.MSG_ALBUM;
                                    msg166.obj = msg.obj.toString();
                                    WhatsnewFragment.mhandler.sendMessage(msg166);
                                }
                                if (AlbumsViewPagerFragment.mhandler != null) {
                                    Message msg166 = new Message();
                                    msg166.what = AlbumsViewPagerFragment.MSG_NETWORK_ERROR;
                                    msg166.obj = msg.obj.toString();
                                    AlbumsViewPagerFragment.mhandler.sendMessage(msg166);
                                }
                                break;
                            }

                            Map data166 = (Map) msg.obj;
                            List<Album> albums166 = (List<Album>) data166.get("List<Album>");
                            int offset166 = (Integer) data166.get("offset");
                            String commandType166 = (String) data166.get("commandType");
                            int total166 = (Integer) data166.get("totalNumberOfItems");
                            Log.i("<Tidal>", "whats'new the album commandtype is num is " + commandType166 + ":" + total166 + ":" + offset166);

                            if (offset166 == 0 && commandType166 != null && commandType166.equals("new") && WhatsnewFragment.mhandler != null) {
                                Message msg166 = new Message();
                                msg166.what = WhatsnewFragment.MSG_ALBUM;
                                msg166.obj = albums166;
                                WhatsnewFragment.mhandler.sendMessage(msg166);
                            }

                            if (AlbumsViewPagerFragment.mhandler != null) {
                                if (commandType166 != null && commandType166.equals("new") && AlbumsViewPagerFragment.mNewAlbumfg != null) {
                                    if (AlbumsViewPagerFragment.mNewAlbumfg.mAlbumAdapter == null) {
                                        AlbumsViewPagerFragment.mNewAlbumfg.mAlbumAdapter = AlbumsViewPagerFragment.mNewAlbumfg.getAlbumAdapter();
                                    }
                                    AlbumsViewPagerFragment.mNewAlbumfg.mAlbumAdapter.setTotalNums(total166);
                                    Message msg166 = new Message();
                                    msg166.what = AlbumsViewPagerFragment.MSG_NEW_ALBUMS;
                                    msg166.arg1 = offset166;
                                    msg166.obj = albums166;
                                    AlbumsViewPagerFragment.mhandler.sendMessage(msg166);
                                } else if (commandType166 != null && commandType166.equals("recommended") && AlbumsViewPagerFragment.mRecAlbumfg != null) {
                                    if (AlbumsViewPagerFragment.mRecAlbumfg.mAlbumAdapter == null) {
                                        AlbumsViewPagerFragment.mRecAlbumfg.mAlbumAdapter = AlbumsViewPagerFragment.mRecAlbumfg.getAlbumAdapter();
                                    }
                                    AlbumsViewPagerFragment.mRecAlbumfg.mAlbumAdapter.setTotalNums(total166);
                                    Message msg166 = new Message();
                                    msg166.what = AlbumsViewPagerFragment.MSG_RECOMMENDED_ALBUMS;
                                    msg166.obj = albums166;
                                    AlbumsViewPagerFragment.mhandler.sendMessage(msg166);
                                } else if (commandType166 != null && commandType166.equals("top") && AlbumsViewPagerFragment.mTopAlbumfg != null) {
                                    if (AlbumsViewPagerFragment.mTopAlbumfg.mAlbumAdapter == null) {
                                        AlbumsViewPagerFragment.mTopAlbumfg.mAlbumAdapter = AlbumsViewPagerFragment.mTopAlbumfg.getAlbumAdapter();
                                    }
                                    AlbumsViewPagerFragment.mTopAlbumfg.mAlbumAdapter.setTotalNums(total166);
                                    Message msg166 = new Message();
                                    msg166.what = AlbumsViewPagerFragment.MSG_TOP20_ALBUMS;
                                    msg166.obj = data166;
                                    AlbumsViewPagerFragment.mhandler.sendMessage(msg166);
                                }
                            }
                            break;
                        case GET_CATEGORY_MOODS_ALBUMS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data167 = (Map) msg.obj;
                            break;
                        case GET_CATEGORY_GENRES_ALBUMS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (AlbumGridViewFragment.mhandler != null) {
                                    Message msg168 = new Message();
                                    msg168.what = AlbumGridViewFragment.MSG_ERROR;
                                    msg168.obj = msg.obj.toString();
                                    AlbumGridViewFragment.mhandler.sendMessage(msg168);
                                }
                                break;
                            }

                            Map data = (Map) msg.obj;
                            List<Album> albums100 = (List<Album>) data.get("List<Album>");
                            int offset168 = (Integer) data.get("offset");
                            Log.i("<Tidal>", "the album commandtype is num is " + (String) data.get("commandType") + ":" + ((Integer) data.get("totalNumberOfItems")).intValue() + ":" + offset168);

                            if (offset168 == 0 && GenresListFragment.mhandler != null) {
                                Message msg1000 = new Message();
                                msg1000.what = GenresListFragment.MSG_ALBUM;
                                msg1000.obj = albums100;
                                GenresListFragment.mhandler.sendMessage(msg1000);

                            }


                            if (GenresAlbumGridViewFragment.mhandler != null) {
                                Message msg6 = new Message();
                                msg6.what = GenresAlbumGridViewFragment.MSG_ALBUMS;
                                msg6.obj = data;
                                msg6.arg1 = 3;
                                GenresAlbumGridViewFragment.mhandler.sendMessage(msg6);
                            }

                            break;
                        case GET_CATEGORY_RISING_ARTISTS:
                        case GET_CATEGORY_DISCOVERY_ARTISTS:
                        case GET_CATEGORY_WHATISNEW_ARTISTS:
                        case GET_CATEGORY_MOODS_ARTISTS:
                        case GET_CATEGORY_GENRES_ARTISTS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data173 = (Map) msg.obj;
                            break;
                        case GET_CATEGORY_RISING_TRACKS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data7 = (Map) (msg.obj);
                            List<Track> tracks3 = (List<Track>) data7.get("List<Track>");

                            String commandType1 = (String) data7.get("commandType");
                            int total_tc2 = (Integer) data7.get("totalNumberOfItems");
                            int offset1 = (Integer) data7.get("offset");
                            Log.i("<Tidal>", "the track commandtype is num is " + commandType1 + ":" + total_tc2 + ":" + offset1);


                            if (offset1 == 0 && commandType1 != null && commandType1.equals("new") && RisingFragment.mhandler != null) {
                                Message msg2 = new Message();
                                msg2.what = RisingFragment.MSG_TRACKS;
                                msg2.obj = tracks3;
                                RisingFragment.mhandler.sendMessage(msg2);
                            }


                            if (RisingTrackGridViewFragment.mhandler != null) {
                                Message msg11 = new Message();
                                msg11.what = RisingTrackGridViewFragment.MSG_TRACKS;
                                msg11.obj = data7;
                                RisingTrackGridViewFragment.mhandler.sendMessage(msg11);
                            }
                            break;
                        case GET_CATEGORY_DISCOVERY_TRACKS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data175 = (Map) (msg.obj);
                            List<Track> tracks175 = (List<Track>) data175.get("List<Track>");
                            String commandType175 = (String) data175.get("commandType");
                            int total175 = (Integer) data175.get("totalNumberOfItems");
                            int offset175 = (Integer) data175.get("offset");
                            Log.i("<Tidal>", "the track commandtype is num is " + commandType175 + ":" + total175 + ":" + offset175);

                            if (offset175 == 0 && commandType175 != null && commandType175.equals("new") && DiscoveryFragment.mhandler != null) {
                                Message msg2 = new Message();
                                msg2.what = DiscoveryFragment.MSG_TRACKS;
                                msg2.obj = tracks175;
                                DiscoveryFragment.mhandler.sendMessage(msg2);
                            }

                            if (DiscoveryTrackGridViewFragment.mhandler != null) {
                                Message msg11 = new Message();
                                msg11.what = DiscoveryTrackGridViewFragment.MSG_TRACKS;
                                msg11.obj = data175;
                                DiscoveryTrackGridViewFragment.mhandler.sendMessage(msg11);
                            }
                            break;
                        case GET_CATEGORY_WHATISNEW_TRACKS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                if (WhatsnewFragment.mhandler != null) {
                                    Message msg176 = new Message();
                                    msg176.what = WhatsnewFragment.MSG_TRACKS;
                                    msg176.obj = msg.obj.toString();
                                    WhatsnewFragment.mhandler.sendMessage(msg176);
                                }
                                // On an error, the albums pager is notified here as well, but only
                                // inside this check for the tracks pager handler.
                                if (TracksViewPagerFragment.mhandler != null) {
                                    Message msg176 = new Message();
                                    msg176.what = AlbumsViewPagerFragment.MSG_NETWORK_ERROR;
                                    msg176.obj = msg.obj.toString();
                                    if (AlbumsViewPagerFragment.mhandler != null) {
                                        AlbumsViewPagerFragment.mhandler.sendMessage(msg176);
                                    }
                                    Message msg1762 = new Message();
                                    msg1762.what = TracksViewPagerFragment.MSG_NETWORK_ERROR;
                                    msg1762.obj = msg.obj.toString();
                                    TracksViewPagerFragment.mhandler.sendMessage(msg1762);
                                }
                                break;
                            }

                            Map data102 = (Map) msg.obj;
                            List<Track> tracks102 = (List<Track>) data102.get("List<Track>");
                            String commandType102 = (String) data102.get("commandType");
                            int total_tc102 = (Integer) data102.get("totalNumberOfItems");
                            int offset102 = (Integer) data102.get("offset");
                            Log.i("<Tidal>", "the track commandtype is num is " + commandType102 + ":" + total_tc102 + ":" + offset102);

                            Message msg102 = new Message();

                            if (offset102 == 0 && commandType102 != null && commandType102.equals("new") && WhatsnewFragment.mhandler != null) {
                                msg102.what = WhatsnewFragment.MSG_TRACKS;
                                msg102.obj = tracks102;
                                WhatsnewFragment.mhandler.sendMessage(msg102);
                            }

                            // Featured tracks, split by commandType into the "new" tab (what 1,
                            // with the offset in arg1), the "recommended" tab (what 2, list only)
                            // and the "top" tab (what 3, whole map). Each adapter's total is set
                            // before its message is sent.
                            if (TracksViewPagerFragment.mhandler != null) {
                                if (commandType102 != null && commandType102.equals("new") && TracksViewPagerFragment.mNewTrackfg != null) {

                                    if (TracksViewPagerFragment.mNewTrackfg.mTracksListAdapter == null) {
                                        TracksViewPagerFragment.mNewTrackfg.mTracksListAdapter = TracksViewPagerFragment.mNewTrackfg.getTrackAdapter();
                                    }
                                    TracksViewPagerFragment.mNewTrackfg.mTracksListAdapter.setTotalNums(total_tc102);
                                    // A fresh Message is needed here even though msg102 was
                                    // already built. A Message that has been handed to sendMessage
                                    // is in use, and sending the same instance again throws an
                                    // IllegalStateException.
                                    msg102 = new Message();
                                    msg102.what = TracksViewPagerFragment.MSG_NEW_TRACKS;
                                    msg102.obj = tracks102;
                                    msg102.arg1 = offset102;
                                    TracksViewPagerFragment.mhandler.sendMessage(msg102);
                                } else if (commandType102 != null && commandType102.equals("recommended") && TracksViewPagerFragment.mRecTrackfg != null) {
                                    if (TracksViewPagerFragment.mRecTrackfg.mTracksListAdapter == null) {
                                        TracksViewPagerFragment.mRecTrackfg.mTracksListAdapter = TracksViewPagerFragment.mRecTrackfg.getTrackAdapter();
                                    }
                                    TracksViewPagerFragment.mRecTrackfg.mTracksListAdapter.setTotalNums(total_tc102);
                                    msg102 = new Message();
                                    msg102.what = TracksViewPagerFragment.MSG_RECOMMENDED_TRACKS;
                                    msg102.obj = tracks102;
                                    TracksViewPagerFragment.mhandler.sendMessage(msg102);
                                } else if (commandType102 != null && commandType102.equals("top") && TracksViewPagerFragment.mTopTrackfg != null) {
                                    if (TracksViewPagerFragment.mTopTrackfg.mTracksListAdapter == null) {
                                        TracksViewPagerFragment.mTopTrackfg.mTracksListAdapter = TracksViewPagerFragment.mTopTrackfg.getTrackAdapter();
                                    }
                                    TracksViewPagerFragment.mTopTrackfg.mTracksListAdapter.setTotalNums(total_tc102);
                                    msg102 = new Message();
                                    msg102.what = TracksViewPagerFragment.MSG_TOP20_TRACKS;
                                    msg102.obj = data102;
                                    TracksViewPagerFragment.mhandler.sendMessage(msg102);
                                }

                            }
                            break;
                        case GET_CATEGORY_MOODS_TRACKS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data177 = (Map) msg.obj;
                            break;
                        case GET_CATEGORY_GENRES_TRACKS:
                            if (msg.obj.toString().equals("404")) {
                                SwpToast.makeText(mContext, "res not found", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }

                            Map data178 = (Map) (msg.obj);
                            List<Track> tracks178 = (List<Track>) data178.get("List<Track>");
                            String commandType178 = (String) data178.get("commandType");
                            int total178 = (Integer) data178.get("totalNumberOfItems");
                            int offset178 = (Integer) data178.get("offset");
                            Log.i("<Tidal>", "the track commandtype is num is " + commandType178 + ":" + total178 + ":" + offset178);

                            // Genre tracks. Only the offset-0 page reaches GenresListFragment
                            // (what 3). Every page reaches the genre track grid as what 1 with the
                            // whole map.
                            if (offset178 == 0 && GenresListFragment.mhandler != null) {
                                Message msg2 = new Message();
                                msg2.what = GenresListFragment.MSG_TRACKS;
                                msg2.obj = tracks178;
                                GenresListFragment.mhandler.sendMessage(msg2);
                            }

                            if (GenresTrackGridViewFragment.mhandler != null) {
                                Message msg11 = new Message();
                                msg11.what = GenresTrackGridViewFragment.MSG_TRACKS;
                                msg11.obj = data178;
                                GenresTrackGridViewFragment.mhandler.sendMessage(msg11);
                            }
                            break;
                        case GET_ALBUM_TRACKS_FOR_PLAYING:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_ALBUM_TRACKS_FOR_PLAYING!");
                            List albumPlayTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (albumPlayTracks != null && albumPlayTracks.size() > 0) {
                                // Playback starts with the first track that is allowed to be
                                // streamed, not necessarily the first track in the list.
                                Track firstAllowStreamedTrack = (Track) PlayAndSyncMusic.getFirstAllowStreamedTrack(albumPlayTracks);
                                Log.i("<Tidal>", "the clicked item is: " + firstAllowStreamedTrack.getTitle());
                                PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
                                        new PlayAndSyncMusic.PlaySyncParas(albumPlayTracks, firstAllowStreamedTrack,
                                                SyncPlaylistId.getTidalPlaylistId(), -1, 0));
                                break;
                            }
                            Log.w("<Tidal>", "GET_ALBUM_TRACKS error, return");
                            return;
                        case GET_PLAYLIST_TRACKS_FOR_PLAYING:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_PLAYING!");
                            List playlistPlayTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (playlistPlayTracks != null && playlistPlayTracks.size() > 0) {
                                Track firstAllowStreamedTrack = (Track) PlayAndSyncMusic.getFirstAllowStreamedTrack(playlistPlayTracks);
                                Log.i("<Tidal>", "the clicked item is: " + firstAllowStreamedTrack.getTitle());
                                PlayAndSyncMusic.startPlayAllAndSyncMusic(mContext,
                                        new PlayAndSyncMusic.PlaySyncParas(playlistPlayTracks, firstAllowStreamedTrack,
                                                SyncPlaylistId.getTidalPlaylistId(), -1, 0));
                                break;
                            }
                            Log.w("<Tidal>", "GET_PLAYLIST_TRACKS error, return");
                            return;
                        case POST_USER_PLAYLIST_FOR_ADD_TRACKS:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            SwpToast.makeText(mContext, mContext.getResources().getString(R.string.tidal_new_playlist_created), Toast.LENGTH_SHORT).show();
                            Playlist newPlaylist = (Playlist) msg.obj;
                            // Obj holds what was chosen to be added to the newly created playlist
                            if (Obj instanceof Playlist) {
                                // A source playlist or album cannot be posted directly, so its
                                // tracks are fetched first. Their ids are posted to the new
                                // playlist when that track list comes back.
                                Tidal.getPlaylistTracksForAddToPlaylist(((Playlist) Obj).getUuid(), newPlaylist.getUuid(), "DATE", "DESC", 9999, 0);
                                break;
                            }
                            if (Obj instanceof Album) {
                                Tidal.getAlbumTracksForAddToPlaylist(((Album) Obj).getId(), newPlaylist.getUuid(), 9999, 0);
                                break;
                            }
                            // A Track also reaches the cast to SyncMediaItem below, so a Track
                            // stored in Obj must be a SyncMediaItem.
                            if (!(Obj instanceof Track) && !(Obj instanceof SyncMediaItem)) {
                                if (Obj instanceof List) {
                                    // Every element of the list must be a SyncMediaItem. Only
                                    // InterruptedException is caught here, so a ClassCastException
                                    // from another element type leaves this handler.
                                    try {
                                        List items = (List) Obj;
                                        String itemIds = "";
                                        // The ids are joined with commas and no trailing comma.
                                        // For example, items with ids 11, 22 and 33 give
                                        // "11,22,33". An empty list gives "".
                                        for (int i = 0; i < items.size(); i++) {
                                            if (i == items.size() - 1) {
                                                itemIds = itemIds + ((SyncMediaItem) items.get(i)).getId();
                                            } else {
                                                itemIds = itemIds + ((SyncMediaItem) items.get(i)).getId() + ",";
                                            }
                                        }
                                        Tidal.postUserPlaylistTracks(newPlaylist.getUuid(), itemIds, 0);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                            try {
                                Tidal.postUserPlaylistTracks(newPlaylist.getUuid(), ((SyncMediaItem) Obj).getId().toString(), 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case REMOVE_PLAYLIST_TRACKS:
                            if (msg.obj.toString().equals("200")) {
                                // Track removal. On success, the playlist last loaded by case 100
                                // (via Uuid) and the user playlists are both re-requested. An
                                // error code only dismisses the waiting dialog.
                                Toast.makeText(mContext, R.string.tidal_playlist_track_removed, Toast.LENGTH_SHORT).show();
                            } else if (p1.matcher(msg.obj.toString()).matches()) {
                                TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null).dismiss();
                                break;
                            }
                            TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null).dismiss();
                            Tidal.getPlaylistTracks(Uuid, "DATE", Integer.valueOf(9999), Integer.valueOf(0));
                            Tidal.getUserPlaylists("DATE", "DESC", Integer.valueOf(9999), Integer.valueOf(0));
                            break;
                        case POST_PLAYLIST_TRACKS:
                            // Reorder reply. The code is always forwarded to TracksFragment as
                            // what 6 and the waiting dialog is always dismissed, whether the
                            // reorder succeeded or not.
                            if (!msg.obj.toString().equals("200")) {
                                p1.matcher(msg.obj.toString()).matches();
                            }
                            if (TracksFragment.mTracksFragmentHandler != null) {
                                Message msg184 = new Message();
                                msg184.what = TracksFragment.MSG_PLAYLIST_MOVE_TRACK;
                                msg184.obj = msg.obj.toString();
                                TracksFragment.mTracksFragmentHandler.sendMessage(msg184);
                            }
                            TidalDeleteOrReorderWaitingDialog.getInstance(mContext, R.style.tidal_longclick_dialog, null).dismiss();
                            break;
                        case GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_QUEUE_NEXT!");
                            List playlistNextTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (playlistNextTracks != null && playlistNextTracks.size() > 0) {
                                SyncMediaItem item = (SyncMediaItem) playlistNextTracks.get(0);
                                // When no sync playlist is current (empty id), the current time in
                                // milliseconds is used as a new id string. Otherwise the current
                                // id is reused, so the tracks join the existing sync playlist.
                                String syncPlaylistId = "" + System.currentTimeMillis();
                                if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
                                    syncPlaylistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                                }
                                // The play queue is capped at 5000 items. A list larger than the
                                // cap is refused as a whole, with the multi-item over-limit toast.
                                if (playlistNextTracks.size() > 5000) {
                                    SwpToast.makeText(mContext, R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG).show();
                                } else {
                                    // free places left in the play queue
                                    int remaining = 5000 - IndexCal.getPlaylistCount();
                                    // Worked example: with 4900 items queued, remaining is 100. A
                                    // 150-track playlist gives 0 < 100 < 150, so only the toast
                                    // naming 100 is shown and nothing is added. An 80-track
                                    // playlist passes to the else branch, is added, and shows the
                                    // added-to-queue toast.
                                    if (remaining > 0 && remaining < playlistNextTracks.size()) {
                                        String text = String.format(mContext.getResources().getString(R.string.toast_play_next_over_limit), Integer.valueOf(remaining));
                                        final Toast swpToast = SwpToast.makeText(mContext, text, Toast.LENGTH_LONG);
                                        swpToast.show();
                                        // CountDownTimer creates its internal Handler on the
                                        // constructing thread. It only works here because this
                                        // thread has a Looper prepared above. Its ticks and the
                                        // final callback run on this same thread. They re-show the
                                        // long toast once a second for two seconds so the limit
                                        // notice stays on screen.
                                        new CountDownTimer(2000L, 1000L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                swpToast.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                swpToast.show();
                                            }
                                        }.start();
                                    } else {
                                        // The fourth argument -1 is what the queue-next cases (185
                                        // and 187) pass. The queue-last cases (186 and 188) pass
                                        // -2. Apart from the toast texts, this is the only
                                        // difference between the pairs.
                                        PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(playlistNextTracks, item, syncPlaylistId, -1));
                                        if (remaining > 0) {
                                            Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                // The minibar and the playlist views are notified whether or not
                                // the tracks were actually added. A tablet notifies
                                // NowplayingPlaylistPage; a phone notifies
                                // NowplayingPlaylistActivity.
                                if (TidalNowplayingMinibar.mHandler != null) {
                                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.UPDATE_NEXT_BTN_MSG);
                                }
                                if (ApplicationManager.getInstance().isTablet()) {
                                    if (NowplayingPlaylistPage.mHandler != null) {
                                        NowplayingPlaylistPage.mHandler.sendEmptyMessage(NowplayingPlaylistPage.PLAYLIST_DATA_UPDATED);
                                    }
                                    break;
                                }
                                if (NowplayingPlaylistActivity.mHandler != null) {
                                    NowplayingPlaylistActivity.mHandler.sendEmptyMessage(NowplayingPlaylistActivity.PLAYLIST_DATA_UPDATED);
                                }
                                break;
                            }
                            Log.w("<Tidal>", "GET_PLAYLIST_TRACKS error, return");
                            return;
                        case GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_QUEUE_LAST!");
                            List playlistLastTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (playlistLastTracks != null && playlistLastTracks.size() > 0) {
                                SyncMediaItem item = (SyncMediaItem) playlistLastTracks.get(0);
                                String syncPlaylistId = "" + System.currentTimeMillis();
                                if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
                                    syncPlaylistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                                }
                                boolean added = false;
                                if (playlistLastTracks.size() > 5000) {
                                    SwpToast.makeText(mContext, R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG).show();
                                } else {
                                    int remaining = 5000 - IndexCal.getPlaylistCount();
                                    if (remaining > 0 && remaining < playlistLastTracks.size()) {
                                        String text = String.format(mContext.getResources().getString(R.string.toast_play_last_over_limit), Integer.valueOf(remaining));
                                        final Toast swpToast = SwpToast.makeText(mContext, text, Toast.LENGTH_LONG);
                                        swpToast.show();
                                        new CountDownTimer(2000L, 1000L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                swpToast.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                swpToast.show();
                                            }
                                        }.start();
                                    } else {
                                        PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(playlistLastTracks, item, syncPlaylistId, -2));
                                        added = true;
                                        if (remaining > 0) {
                                            Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (TidalNowplayingMinibar.mHandler != null) {
                                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.UPDATE_NEXT_BTN_MSG);
                                }
                                if (ApplicationManager.getInstance().isTablet()) {
                                    if (NowplayingPlaylistPage.mHandler != null) {
                                        NowplayingPlaylistPage.mHandler.sendEmptyMessage(NowplayingPlaylistPage.PLAYLIST_DATA_UPDATED);
                                    }
                                } else if (NowplayingPlaylistActivity.mHandler != null) {
                                    NowplayingPlaylistActivity.mHandler.sendEmptyMessage(NowplayingPlaylistActivity.PLAYLIST_DATA_UPDATED);
                                }
                                if (added) {
                                    Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            Log.w("<Tidal>", "GET_PLAYLIST_TRACKS error, return");
                            return;
                        case GET_ALBUM_TRACKS_FOR_QUEUE_NEXT:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_ALBUM_TRACKS_FOR_QUEUE_NEXT!");
                            List albumNextTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (albumNextTracks != null && albumNextTracks.size() > 0) {
                                SyncMediaItem item = (SyncMediaItem) albumNextTracks.get(0);
                                String syncPlaylistId = "" + System.currentTimeMillis();
                                if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
                                    syncPlaylistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                                }
                                if (albumNextTracks.size() > 5000) {
                                    SwpToast.makeText(mContext, R.string.toast_multi_play_next_over_limit, Toast.LENGTH_LONG).show();
                                } else {
                                    int remaining = 5000 - IndexCal.getPlaylistCount();
                                    if (remaining > 0 && remaining < albumNextTracks.size()) {
                                        String text = String.format(mContext.getResources().getString(R.string.toast_play_next_over_limit), Integer.valueOf(remaining));
                                        final Toast swpToast = SwpToast.makeText(mContext, text, Toast.LENGTH_LONG);
                                        swpToast.show();
                                        new CountDownTimer(2000L, 1000L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                swpToast.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                swpToast.show();
                                            }
                                        }.start();
                                    } else {
                                        PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(albumNextTracks, item, syncPlaylistId, -1));
                                        if (remaining > 0) {
                                            Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (TidalNowplayingMinibar.mHandler != null) {
                                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.UPDATE_NEXT_BTN_MSG);
                                }
                                if (ApplicationManager.getInstance().isTablet()) {
                                    if (NowplayingPlaylistPage.mHandler != null) {
                                        NowplayingPlaylistPage.mHandler.sendEmptyMessage(NowplayingPlaylistPage.PLAYLIST_DATA_UPDATED);
                                    }
                                    break;
                                }
                                if (NowplayingPlaylistActivity.mHandler != null) {
                                    NowplayingPlaylistActivity.mHandler.sendEmptyMessage(NowplayingPlaylistActivity.PLAYLIST_DATA_UPDATED);
                                }
                                break;
                            }
                            Log.w("<Tidal>", "GET_ALBUM_TRACKS error, return");
                            return;
                        case GET_ALBUM_TRACKS_FOR_QUEUE_LAST:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_ALBUM_TRACKS_FOR_QUEUE_LAST!");
                            List albumLastTracks = (List) ((Map) msg.obj).get("List<Track>");
                            if (albumLastTracks != null && albumLastTracks.size() > 0) {
                                SyncMediaItem item = (SyncMediaItem) albumLastTracks.get(0);
                                String syncPlaylistId = "" + System.currentTimeMillis();
                                if (PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId().length() != 0) {
                                    syncPlaylistId = PlaylistSyncManager.getInstance(mContext).getCurrentSyncPlaylistId();
                                }
                                boolean added = false;
                                if (albumLastTracks.size() > 5000) {
                                    SwpToast.makeText(mContext, R.string.toast_multi_play_last_over_limit, Toast.LENGTH_LONG).show();
                                } else {
                                    int remaining = 5000 - IndexCal.getPlaylistCount();
                                    if (remaining > 0 && remaining < albumLastTracks.size()) {
                                        String text = String.format(mContext.getResources().getString(R.string.toast_play_last_over_limit), Integer.valueOf(remaining));
                                        final Toast swpToast = SwpToast.makeText(mContext, text, Toast.LENGTH_LONG);
                                        swpToast.show();
                                        new CountDownTimer(2000L, 1000L) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                swpToast.show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                swpToast.show();
                                            }
                                        }.start();
                                    } else {
                                        PlayAndSyncMusic.syncManualAddPlaylist(mContext, new PlayAndSyncMusic.PlaySyncParas(albumLastTracks, item, syncPlaylistId, -2));
                                        added = true;
                                        if (remaining > 0) {
                                            Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                if (TidalNowplayingMinibar.mHandler != null) {
                                    TidalNowplayingMinibar.mHandler.sendEmptyMessage(TidalNowplayingMinibar.UPDATE_NEXT_BTN_MSG);
                                }
                                if (ApplicationManager.getInstance().isTablet()) {
                                    if (NowplayingPlaylistPage.mHandler != null) {
                                        NowplayingPlaylistPage.mHandler.sendEmptyMessage(NowplayingPlaylistPage.PLAYLIST_DATA_UPDATED);
                                    }
                                } else if (NowplayingPlaylistActivity.mHandler != null) {
                                    NowplayingPlaylistActivity.mHandler.sendEmptyMessage(NowplayingPlaylistActivity.PLAYLIST_DATA_UPDATED);
                                }
                                if (added) {
                                    Toast.makeText(mContext, R.string.tidal_added_to_play_queue, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            Log.w("<Tidal>", "GET_ALBUM_TRACKS error, return");
                            return;
                        case 189:
                            Log.i("<Tidal>", "msg.obj = " + msg.obj);
                            // Service error codes: "6001" sends TidalMainActivity what 7, "3001"
                            // goes to the login screen as what 1, and "5003" sends
                            // TidalMainActivity what 5. Any other value is only logged.
                            if (msg.obj.toString().equals("6001")) {
                                if (TidalMainActivity.mHandler != null) {
                                    TidalMainActivity.mHandler.sendEmptyMessage(7);
                                }
                                break;
                            }
                            if (msg.obj.toString().equals("3001")) {
                                if (TidalLoginActivity.mHandler != null) {
                                    Message message189 = new Message();
                                    message189.what = 1;
                                    message189.obj = msg.obj.toString();
                                    TidalLoginActivity.mHandler.sendMessage(message189);
                                }
                                break;
                            }
                            if (msg.obj.toString().equals("5003") && TidalMainActivity.mHandler != null) {
                                TidalMainActivity.mHandler.sendEmptyMessage(5);
                            }
                            break;
                        case GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA:
                        case GET_ALBUM_TRACKS_FOR_ADD_TO_SONICA:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA!");
                            Map sonicaMap = (Map) msg.obj;
                            List<Track> sonicaTracks = (List<Track>) sonicaMap.get("List<Track>");
                            // Every Track is wrapped in a new SyncMediaItem. In these replies
                            // commandType carries the name of the music set the items are added
                            // to.
                            List sonicaItems = new ArrayList<>();
                            for (Track track : sonicaTracks) {
                                sonicaItems.add(new SyncMediaItem(track));
                            }
                            String musicSet = (String) sonicaMap.get("commandType");
                            Log.d("<Tidal>", "the musicset is " + musicSet);
                            FavoriteControl.NewMusicSetAndAddMusiclistCommand(musicSet, sonicaItems);
                            break;
                        case GET_ALBUM_TRACKS_FOR_READY_ADD_TO_SONICA:
                        case GET_PLAYLIST_TRACKS_FOR_READY_ADD_TO_SONICA:
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Log.d("<Tidal>", "==========>GET_PLAYLIST_TRACKS_FOR_ADD_TO_SONICA!");
                            Map favMap = (Map) msg.obj;
                            List<Track> favTracks = (List<Track>) favMap.get("List<Track>");
                            // The tracks are wrapped the same way as in cases 190 and 191, but the
                            // list goes to MusicMoreFavActivity as what 5 instead of to
                            // FavoriteControl.
                            List favItems = new ArrayList<>();
                            for (Track track : favTracks) {
                                favItems.add(new SyncMediaItem(track));
                            }
                            Log.d("<Tidal>", "the musicset is " + (String) favMap.get("commandType"));
                            if (MusicMoreFavActivity.mMusicMoreFavActivityHanlder != null) {
                                Message msgFav = new Message();
                                msgFav.what = MusicMoreFavActivity.MSG_UPDATE_HEADER_COVER_FOR_TIDAL;
                                msgFav.obj = favItems;
                                MusicMoreFavActivity.mMusicMoreFavActivityHanlder.sendMessage(msgFav);
                            }
                            break;
                        case 194:
                            Log.i("<Tidal>", "msg.obj = " + msg.obj);
                            // The obj is forwarded as it is, without a numeric check, so the login
                            // screen receives codes and data alike as what 2.
                            if (TidalLoginActivity.mHandler != null) {
                                Message message194 = new Message();
                                message194.what = 2;
                                message194.obj = msg.obj;
                                TidalLoginActivity.mHandler.sendMessage(message194);
                            }
                            break;
                        case GET_USER_PLAYLISTS_FOR_ADD_TRACKS:
                            MyMusicDatamanager.getInstance().setReadyAddTrackToPlaylist(true);
                            // falls through to the user playlists handling
                        case GET_USER_PLAYLISTS:
                            // User playlists. When PlaylistsFragment is open it receives the map
                            // as what 1 and the cache is left untouched. Otherwise the cache is
                            // written only when offset, limit, totalNumberOfItems and the playlist
                            // list are all present.
                            if (p1.matcher(msg.obj.toString()).matches()) {
                                break;
                            }
                            Map ownPlaylistMap = (Map) msg.obj;
                            Log.w("<Tidal>", "the userplaylistsmaps is  " + ownPlaylistMap.toString());
                            if (PlaylistsFragment.mHandler != null) {
                                Message msgOwn = new Message();
                                msgOwn.what = PlaylistsFragment.MSG_GET_OWN_DATA;
                                msgOwn.obj = ownPlaylistMap;
                                PlaylistsFragment.mHandler.sendMessage(msgOwn);
                                break;
                            }
                            if (ownPlaylistMap.get("offset") != null && ownPlaylistMap.get("limit") != null
                                    && ownPlaylistMap.get("totalNumberOfItems") != null && ownPlaylistMap.get("List<Playlist>") != null) {
                                int offset = Integer.parseInt(ownPlaylistMap.get("offset").toString());
                                int limit = Integer.parseInt(ownPlaylistMap.get("limit").toString());
                                int total = Integer.parseInt(ownPlaylistMap.get("totalNumberOfItems").toString());
                                List<Playlist> ownPlayLists = new ArrayList<Playlist>();
                                if (offset == 0) {
                                    ownPlayLists.clear();
                                }
                                // Unlike case 9, this list holds Playlist objects directly rather
                                // than maps with a "Playlist" entry.
                                List ownList = (List) ownPlaylistMap.get("List<Playlist>");
                                for (int i = 0; i < ownList.size(); i++) {
                                    ownPlayLists.add((Playlist) ownList.get(i));
                                }
                                MyMusicDatamanager.getInstance().setOwnPlayList(ownPlayLists);
                            }
                            break;
                        default:
                            break;
                    }
                }

    };

            // loop() blocks on this thread and handles messages until the looper quits, so run()
            // does not return while the handler is in use.
            Looper.loop();
        }
    }
}
