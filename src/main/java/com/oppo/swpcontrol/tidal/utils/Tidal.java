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

public class Tidal {

        private final static String TAG="<Tidal>";
        
        private static Context mContext;
        
        private static String DestUuid,Uuid;
        private static DataManagerThread mDataManagerThread;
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
         * ETag is read before the two playlist-track POSTs; nothing in this class assigns it.
         */
        private static Object Obj;
        private static String ETag; 
        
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
						return result;
					}
				} else if (statusCode == HttpStatus.SC_NO_CONTENT) {
					Account.clearAccountInfo();
                    result = "{\"code\":\"" + statusCode + "\"}";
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

        
}
