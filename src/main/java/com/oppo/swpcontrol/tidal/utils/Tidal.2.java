package com.oppo.swpcontrol.tidal.utils;

import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Shared static state: ETag is written by get for GET_PLAYLIST (intentType 100) and read by delete
 * for REMOVE_PLAYLIST_TRACKS (183), across all callers and threads.
 */
public class Tidal {

	/**
	 * Holds the ETag of the most recent GET_PLAYLIST response, and stays null until such a
	 * response has been read.
	 */
	private static String ETag = null;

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
			}

			i++;
		} while (!result && i < 3);
		if(!result)
			return "{\"code\":\""+code+"\"}";
		return respString;
	}
}
