/*
 * Sends HTTP POST, GET and DELETE requests through the Apache HTTP client and returns the results
 * directly, or through httpReq on a pooled worker thread that passes an HttpData to a
 * CallBackInterface. Each post and get call builds its own scheme registry and
 * ThreadSafeClientConnManager, which it shuts down when the method returns. For https, those calls
 * trust a certificate loaded from the app's assets when it can be loaded. Every request is tried
 * at most three times, and a new attempt starts only when the previous one threw. Response bodies
 * are kept only for a fixed set of status codes and only when non-empty, and getHeaderValue reads
 * headers from the response that the header-taking get stores in its HttpData.
 */
package com.oppo.swpcontrol.net;

import android.util.Log;

import com.oppo.swpcontrol.tidal.utils.MySSLSocketFactory;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpClient {

	private static String TAG = "HttpClient";

    /**
     * Values for httpType in httpReq, compared with ==; any other value, like DELETE, leaves the
     * callback with null data.
     */
    public static int HTTP_TYPE_POST = 0;
    public static int HTTP_TYPE_GET = 1;
    public static int HTTP_TYPE_DELETE = 2;
	
	/**
	 * Shared by both httpReq overloads and created on the first request; a cached pool reuses idle
	 * threads and starts new ones when all are busy.
	 */
	private static ExecutorService m_pool;

	/**
	 * Returns at once and runs the request on a pool thread, delivering the result through
	 * callback.updateData. POST goes to post(url, params) and GET to get(url, params). With a null
	 * callback the request still runs but no result is delivered.
	 */
	public static void httpReq(final String url, final List<NameValuePair> params, final int httpType,
							   final CallBackInterface callback) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Lower nice values mean higher scheduling priority on Android; the value is set
				// on the pool thread itself, so it stays on that thread when the cached pool
				// reuses it for later tasks.
				android.os.Process.setThreadPriority(-19);

				HttpData httpData = null;
				Log.i( TAG, "url = " + url );
				String newUrl = url.replaceAll( " ", "%20" );
				Log.i( TAG, "urlNew = " + newUrl );
				// JSONException is the only exception caught here; post and get catch their own
				// I/O failures and return an HttpData instead of throwing them.
				if (httpType == HTTP_TYPE_POST) {
					try {
						httpData = post( newUrl, params );
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
				} else if (httpType == HTTP_TYPE_GET) {
					try {
						httpData = get( newUrl, params );
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
				}
				else if (httpType == HTTP_TYPE_DELETE) {
					// DELETE requests are not dispatched here; the callback gets null
				}

				// httpData is null when the type matched neither POST nor GET or a JSONException
				// was thrown; otherwise it is what post or get returned.
				if (callback != null) {
					callback.updateData( httpData );
				}
			}
		};

		Thread thread = new Thread( runnable );
		if ( m_pool == null ) {
			m_pool = Executors.newCachedThreadPool();
		}
		if ( m_pool != null ) {
			m_pool.execute( thread );
		} else {
			thread.start();
		}
	}

	/**
	 * Same flow as the overload above, but it calls the header-taking post and get, so a GET
	 * result also carries the raw HttpResponse and accepts a 400 body as data.
	 */
	public static void httpReq(final String url, final List<NameValuePair> params, final int httpType,
							   final List<NameValuePair> headers, final CallBackInterface callback) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				android.os.Process.setThreadPriority(-19);

				HttpData httpData = null;
				Log.i( TAG, "url = " + url );
				String newUrl = url.replaceAll( " ", "%20" );
				Log.i( TAG, "urlNew = " + newUrl );
				if (httpType == HTTP_TYPE_POST) {
					try {
						httpData = post( newUrl, params, headers );
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
				} else if (httpType == HTTP_TYPE_GET) {
					try {
						httpData = get( newUrl, params, headers );
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
				}
				else if (httpType == HTTP_TYPE_DELETE) {
					// DELETE requests are not dispatched here; the callback gets null
				}

				if (callback != null) {
					callback.updateData( httpData );
				}
			}
		};

		Thread thread = new Thread( runnable );
		if ( m_pool == null ) {
			m_pool = Executors.newCachedThreadPool();
		}
		if ( m_pool != null ) {
			m_pool.execute( thread );
		} else {
			thread.start();
		}
	}

	/**
	 * Sends params as a UTF-8 form body. The result holds the last status code received, plus the
	 * body as data only after a 200, 201, 405 or 401 with a non-empty body. A 204 returns at once
	 * with just the code.
	 */
	public static HttpData post(String url, List<NameValuePair> params) throws JSONException {
		// Returned with no code set if all three attempts throw before a status line is read.
		HttpData httpData = new HttpData(-1, null);
		Integer code = 0;
		int time = 0;
		boolean connectOk = false;

        BasicHttpParams httpParams = new BasicHttpParams();

        // Stays null if the asset or certificate cannot be loaded; then no https scheme is
        // registered, so each https attempt throws and is retried until three attempts are used.
        MySSLSocketFactory sslSocketFactory = null;
        try {
            // The asset is opened and parsed on every call, and the inner finally closes the
            // stream even when parsing throws.
            InputStream stream = ApplicationManager.getInstance().getAssets().open("radiko.cer");
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate certificate;
            try {
                certificate = factory.generateCertificate(stream);
            } finally {
                stream.close();
            }
            KeyStore ksTrust = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store of the default type, which then holds
            // only this one certificate entry.
            ksTrust.load(null, null);
            ksTrust.setCertificateEntry("SwpTrust", certificate);

            sslSocketFactory = new MySSLSocketFactory(ksTrust);
            // Apache's browser-compatible verifier lets a wildcard certificate name match
            // subdomains at any depth.
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        if (sslSocketFactory != null) {
            Log.e(TAG, "schReg.register ssl check =============");
            schReg.register(new Scheme("https", sslSocketFactory, 443));
        }

		// One manager per call, shared by the DefaultHttpClient of every attempt and released by
		// the outer finally on every exit, including the early returns inside the loop.
		ClientConnectionManager httpManager = new ThreadSafeClientConnManager( httpParams, schReg );
		try {
		// The loop runs again only when connectOk is still false, which happens only after a
		// throw, and time caps it at three attempts.
		do {
			DefaultHttpClient mtempHttpClient = new DefaultHttpClient( httpManager, httpParams );
			Log.i( TAG, "post mtempHttpClient0 = " + mtempHttpClient.toString() );
			HttpPost post = new HttpPost( url );
			if ( params != null ) {
				try {
					// If encoding fails, the request is still sent, without a body.
					post.setEntity( new UrlEncodedFormEntity( params, HTTP.UTF_8 ) );
				} catch ( UnsupportedEncodingException e ) {
					e.printStackTrace();
				}
			}
			try {
				HttpResponse response = mtempHttpClient.execute( post, (HttpContext) null );
				code = response.getStatusLine().getStatusCode();
				httpData.setCode( code );
				Log.i( TAG, "code = " + code );
				// A 204 carries no entity, so it returns right away with only the code set and no
				// pause.
				if ( code == HttpStatus.SC_NO_CONTENT ) {
					return httpData;
				}
				// Only these four statuses have their body read; a 404, for example, skips this
				// block, sets connectOk and ends the call with code 404 and no data.
				if ( code == HttpStatus.SC_OK || code == HttpStatus.SC_CREATED || code == HttpStatus.SC_METHOD_NOT_ALLOWED || code == HttpStatus.SC_UNAUTHORIZED ) {
					byte[] respByte = EntityUtils.toByteArray( response.getEntity() );
					// Decodes with the platform default charset, not the charset the response
					// declares.
					String respstr = new String( respByte, 0, respByte.length );
					Log.i( TAG, "the response string = " + respstr );
					try {
						// Waits 50 ms on the request thread before returning; an interrupt is
						// logged and otherwise ignored.
						Thread.sleep( 50 );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}

					// An empty body falls through to connectOk, so the call ends with the status
					// code set and no data.
					if ( !respstr.equals( "" ) ) {
						Log.i( TAG, "post mtempHttpClient1 = " + mtempHttpClient.toString() );
						httpData.setData( respstr );
						return httpData;
					}
				}
				// The server answered; only exceptions lead to a retry
				connectOk = true;
			} catch ( SocketTimeoutException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				Log.i( TAG, "post mtempHttpClient2 = " + mtempHttpClient.toString() );
			}
			// Counts every attempt that did not return, whether it threw or got an unhandled
			// status.
			time++;
		} while ( !connectOk && time < 3 );
		return httpData;
		} finally {
			// Runs after the return value is computed, so the pooled connections are closed on
			// every path out of the method.
			httpManager.shutdown();
		}
	}

	/**
	 * Same as the two-argument post, plus each header pair is added in list order; addHeader keeps
	 * duplicates as separate headers rather than replacing them.
	 */
	public static HttpData post(String url, List<NameValuePair> params, List<NameValuePair> headers) throws JSONException {
		HttpData httpData = new HttpData(-1, null);
		Integer code = 0;
		int time = 0;
		boolean connectOk = false;

		BasicHttpParams httpParams = new BasicHttpParams();

		MySSLSocketFactory sslSocketFactory = null;
		try {
			InputStream stream = ApplicationManager.getInstance().getAssets().open("radiko.cer");
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			Certificate certificate;
			try {
				certificate = factory.generateCertificate(stream);
			} finally {
				stream.close();
			}
			KeyStore ksTrust = KeyStore.getInstance(KeyStore.getDefaultType());
			ksTrust.load(null, null);
			ksTrust.setCertificateEntry("SwpTrust", certificate);

			sslSocketFactory = new MySSLSocketFactory(ksTrust);
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		if (sslSocketFactory != null) {
			Log.e(TAG, "schReg.register ssl check =============");
			schReg.register(new Scheme("https", sslSocketFactory, 443));
		}

		ClientConnectionManager httpManager = new ThreadSafeClientConnManager( httpParams, schReg );
		try {
		do {
			DefaultHttpClient mtempHttpClient = new DefaultHttpClient( httpManager, httpParams );
			Log.i( TAG, "post mtempHttpClient0 = " + mtempHttpClient.toString() );
			HttpPost post = new HttpPost( url );
			// Each attempt builds a new HttpPost, so the headers are added again and every retry
			// carries the same set.
			if ( headers != null ) {
				int size = headers.size();
				for( int i = 0; i < size; i++ ) {
					post.addHeader( headers.get(i).getName(), headers.get(i).getValue() );
				}
			}
			if ( params != null ) {
				try {
					post.setEntity( new UrlEncodedFormEntity( params, HTTP.UTF_8 ) );
				} catch ( UnsupportedEncodingException e ) {
					e.printStackTrace();
				}
			}
			try {
				HttpResponse response = mtempHttpClient.execute( post, (HttpContext) null );
				code = response.getStatusLine().getStatusCode();
				httpData.setCode( code );
				Log.i( TAG, "code = " + code );
				if ( code == HttpStatus.SC_NO_CONTENT ) {
					return httpData;
				}
				if ( code == HttpStatus.SC_OK || code == HttpStatus.SC_CREATED || code == HttpStatus.SC_METHOD_NOT_ALLOWED || code == HttpStatus.SC_UNAUTHORIZED ) {
					byte[] respByte = EntityUtils.toByteArray( response.getEntity() );
					String respstr = new String( respByte, 0, respByte.length );
					Log.i( TAG, "the response string = " + respstr );
					try {
						Thread.sleep( 50 );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}

					if ( !respstr.equals( "" ) ) {
						Log.i( TAG, "post mtempHttpClient1 = " + mtempHttpClient.toString() );
						httpData.setData( respstr );
						return httpData;
					}
				}
				// The server answered; only exceptions lead to a retry
				connectOk = true;
			} catch ( SocketTimeoutException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				Log.i( TAG, "post mtempHttpClient2 = " + mtempHttpClient.toString() );
			}
			time++;
		} while ( !connectOk && time < 3 );
		return httpData;
		} finally {
			httpManager.shutdown();
		}
	}

	/** The url with the parameters, if any, added as its UTF-8 query. */
	private static String withQuery(String url, List<NameValuePair> params) {
		return params == null || params.isEmpty() ? url
				: url + ( url.indexOf( '?' ) < 0 ? "?" : "&" ) + URLEncodedUtils.format( params, HTTP.UTF_8 );
	}

	/**
	 * Sends params as a UTF-8 query string and returns an HttpData like post does, except that 204
	 * gets no special case: like any status outside 200, 201, 405 and 401, it ends the loop with
	 * the code and no data.
	 */
	public static HttpData get(String url, List<NameValuePair> params) throws JSONException {
		HttpData httpData = new HttpData(-1, null);

		Integer code = 0;
		int time = 0;
		boolean connectOk = false;

        BasicHttpParams httpParams = new BasicHttpParams();

        MySSLSocketFactory sslSocketFactory = null;
        try {
            InputStream stream = ApplicationManager.getInstance().getAssets().open("radiko.cer");
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate certificate;
            try {
                certificate = factory.generateCertificate(stream);
            } finally {
                stream.close();
            }
            KeyStore ksTrust = KeyStore.getInstance(KeyStore.getDefaultType());
            ksTrust.load(null, null);
            ksTrust.setCertificateEntry("SwpTrust", certificate);

            sslSocketFactory = new MySSLSocketFactory(ksTrust);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        if (sslSocketFactory != null) {
            Log.e(TAG, "schReg.register ssl check =============");
            schReg.register(new Scheme("https", sslSocketFactory, 443));
        }

		ClientConnectionManager httpManager = new ThreadSafeClientConnManager( httpParams, schReg );
		try {

		do {
			DefaultHttpClient mtempHttpClient = null;
			try {
				mtempHttpClient = new DefaultHttpClient( httpManager, httpParams );
				Log.i( TAG, "get mtempHttpClient0 = " + mtempHttpClient.toString() );
				// When called from httpReq, url already has its spaces replaced by %20, while
				// param values are form-encoded here, so a space inside a value becomes '+'.
				HttpGet get = new HttpGet( withQuery( url, params ) );
				HttpResponse response = mtempHttpClient.execute( get, (HttpContext) null );
				code = response.getStatusLine().getStatusCode();
				Log.i( TAG, "code = " + code );
				httpData.setCode( code );
				// A non-empty body for these statuses returns immediately; an empty one falls
				// through to connectOk.
				if ( code == HttpStatus.SC_OK || code == HttpStatus.SC_CREATED || code == HttpStatus.SC_METHOD_NOT_ALLOWED || code == HttpStatus.SC_UNAUTHORIZED ) {
					byte[] respByte = EntityUtils.toByteArray( response.getEntity() );
					String respstr = new String( respByte, 0, respByte.length );
					Log.i( TAG, "the response string = " + respstr );
					try {
						Thread.sleep( 50 );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
					if ( !respstr.equals( "" ) ) {
						Log.i( TAG, "get mtempHttpClient1 = " + mtempHttpClient.toString() );
						httpData.setData( respstr );
						return httpData;
					}
				}
				// The server answered; only exceptions lead to a retry
				connectOk = true;
			} catch ( SocketTimeoutException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				Log.i( TAG, "get mtempHttpClient2 = " + mtempHttpClient.toString() );
			}
			time++;
		} while ( !connectOk && time < 3 );

		return httpData;
		} finally {
			httpManager.shutdown();
		}
	}

	/**
	 * Like the two-argument get, but it adds headers, also reads the body of a 400 response, and
	 * stores the HttpResponse in the returned HttpData so callers can read its headers, for
	 * example through getHeaderValue.
	 */
	public static HttpData get(String url, List<NameValuePair> params, List<NameValuePair> headers) throws JSONException {
		HttpData httpData = new HttpData(-1, null);

		Integer code = 0;
		int time = 0;
		boolean connectOk = false;

		BasicHttpParams httpParams = new BasicHttpParams();

		MySSLSocketFactory sslSocketFactory = null;
		try {
			InputStream stream = ApplicationManager.getInstance().getAssets().open("radiko.cer");
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			Certificate certificate;
			try {
				certificate = factory.generateCertificate(stream);
			} finally {
				stream.close();
			}
			KeyStore ksTrust = KeyStore.getInstance(KeyStore.getDefaultType());
			ksTrust.load(null, null);
			ksTrust.setCertificateEntry("SwpTrust", certificate);

			sslSocketFactory = new MySSLSocketFactory(ksTrust);
			sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		if (sslSocketFactory != null) {
			Log.e(TAG, "schReg.register ssl check =============");
			schReg.register(new Scheme("https", sslSocketFactory, 443));
		}

		ClientConnectionManager httpManager = new ThreadSafeClientConnManager( httpParams, schReg );
		try {

		do {
			DefaultHttpClient mtempHttpClient = null;
			try {
				mtempHttpClient = new DefaultHttpClient( httpManager, httpParams );
				Log.i( TAG, "get mtempHttpClient0 = " + mtempHttpClient.toString() );
				HttpGet get = new HttpGet( withQuery( url, params ) );
				if ( headers != null ) {
					int size = headers.size();
					for( int i = 0; i < size; i++ ) {
						get.addHeader( headers.get(i).getName(), headers.get(i).getValue() );
					}
				}
				HttpResponse response = mtempHttpClient.execute( get, (HttpContext) null );
				code = response.getStatusLine().getStatusCode();
				Log.i( TAG, "code = " + code );
				httpData.setCode( code );
				// Stored before the body is read; once EntityUtils has consumed the entity, the
				// status line and headers stay readable but the content stream cannot be read
				// again.
				httpData.setHttpResponse( response );
				// This is the only method that includes 400, so a bad-request body reaches the
				// caller as data.
				if ( code == HttpStatus.SC_OK || code == HttpStatus.SC_CREATED || code == HttpStatus.SC_METHOD_NOT_ALLOWED || code == HttpStatus.SC_UNAUTHORIZED || code == HttpStatus.SC_BAD_REQUEST) {
					byte[] respByte = EntityUtils.toByteArray( response.getEntity() );
					String respstr = new String( respByte, 0, respByte.length );
					Log.i( TAG, "the response string = " + respstr );
					try {
						Thread.sleep( 50 );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
					if ( !respstr.equals( "" ) ) {
						Log.i( TAG, "get mtempHttpClient1 = " + mtempHttpClient.toString() );
						httpData.setData( respstr );
						return httpData;
					}
				}
				// The server answered; only exceptions lead to a retry
				connectOk = true;
			} catch ( SocketTimeoutException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				Log.i( TAG, "get mtempHttpClient2 = " + mtempHttpClient.toString() );
			}
			time++;
		} while ( !connectOk && time < 3 );

		return httpData;
		} finally {
			httpManager.shutdown();
		}
	}

	/**
	 * Returns a String rather than an HttpData: the body for a 200, 201, 405 or 401 with a
	 * non-empty body, and otherwise a JSON text holding the last status code.
	 */
	public static String delete(String url, List<NameValuePair> params) throws JSONException {
		Integer code = 0;
		int time = 0;
		boolean connectOk = false;

		do {
			// The registry, manager and client are rebuilt for each attempt, and the finally block
			// shuts that attempt's manager down before the next attempt starts.
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80 ) );
			// https here uses the library's default socket factory and the system trust store, not
			// the asset certificate used by post and get.
			schReg.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443 ) );
			BasicHttpParams httpParams = new BasicHttpParams();
			ClientConnectionManager httpManager = new ThreadSafeClientConnManager( httpParams, schReg );
			DefaultHttpClient mtempHttpClient = new DefaultHttpClient( httpManager, httpParams );
			Log.i( TAG, "delete mtempHttpClient0 = " + mtempHttpClient.toString() );
			HttpDelete delete = new HttpDelete( url );
			try {
				HttpResponse response = mtempHttpClient.execute( delete );
				code = response.getStatusLine().getStatusCode();
				Log.i( TAG, "code = " + code );
				if ( code == HttpStatus.SC_OK || code == HttpStatus.SC_CREATED || code == HttpStatus.SC_METHOD_NOT_ALLOWED || code == HttpStatus.SC_UNAUTHORIZED ) {
					byte[] respByte = EntityUtils.toByteArray( response.getEntity() );
					String respstr = new String( respByte, 0, respByte.length );
					Log.i( TAG, "the response string = " + respstr );
					try {
						Thread.sleep( 50 );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
					if ( !respstr.equals( "" ) ) {
						Log.i( TAG, "delete mtempHttpClient1 = " + mtempHttpClient.toString() );
						return respstr;
					}
				}
				// The server answered; only exceptions lead to a retry
				connectOk = true;
			} catch ( SocketTimeoutException e ) {
				e.printStackTrace();
			} catch ( IOException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				Log.i( TAG, "delete mtempHttpClient2 = " + mtempHttpClient.toString() );
				httpManager.shutdown();
			}
			time++;
		} while ( !connectOk && time < 3 );
		// Example: a 404 gives {"code":"404"}, a 200 with an empty body gives {"code":"200"}, and
		// three attempts that throw before reading a status give {"code":"0"}.
		return "{\"code\":\"" + code + "\"}";
	}
	
	/**
	 * Returns the first value of the named header, or null when response or headerskey is null or
	 * the header is absent; with repeated headers only the first value is returned.
	 */
	public static String getHeaderValue(HttpResponse response, final String headerskey) {
		String value = null;
		if (response == null || headerskey == null) {
			return value;
		}
		
		Header[] headers = response.getHeaders(headerskey);
		
		if (headers == null || headers.length == 0) {
			Log.e(TAG, "<getHeaderValue> headers: " + headerskey + " = " + null);
		}
		else {
			value = headers[0].getValue();
		}
		
		return value;
	}
}
