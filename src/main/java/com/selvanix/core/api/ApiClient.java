/*
 * Wraps one shared Requester to send GET calls to named API methods and return each reply as an
 * ApiResponse, as raw text or as a bare stream. getResponse parses a 200 body with Gson and maps
 * its message and state to an AuthExpiredException, a token refresh or a fixed failure response,
 * so most transport and parse errors come back as failed responses rather than exceptions. The
 * setters and updateOAuth only forward to the Requester, so what they set applies to every later
 * call on this client.
 */
package com.selvanix.core.api;

import android.content.Context;

import com.google.api.client.http.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvanix.core.b.GsonFactory;
import com.selvanix.core.b.Logger;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ApiClient {

	public static final String ERR_INVALID_GRANT = "invalid_grant";

	public static final String NETWORK_ERROR_RESPONSE_EXCEPTION = "服务器响应异常";
	public static final String NETWORK_ERROR_REQUEST_FAILED = "请求网络失败";
	public static final String NETWORK_ERROR_DEFAULT = "数据加载错误";
	public static final String NETWORK_ERROR_REQUEST_TIMEOUT = "请求超时";
	public static final String NETWORK_ERROR_HTTP_STATUS_CODE = "http status code";

	/**
	 * Built once in the constructor and shared by all request methods; clearCredential, the
	 * setters and updateOAuth change its state for later calls.
	 */
	com.selvanix.core.a.Requester requester;
	private Gson gson = GsonFactory.createGson();

	public ApiClient(final String mAppKey, final Context context, final String mAppSecret,
			final CredentialStore credentialStore) {
		requester = new com.selvanix.core.a.Requester(mAppKey, context, mAppSecret, credentialStore);
	};

	public void clearCredential() {
		requester.clearCredential();
	}

	public ApiResponse getResponse(final String method, final Map<String, Object> params) throws IOException,
			AuthExpiredException {
		ApiResponse faildResponse = null;
		ApiResponse valueResposne = null;
		InputStream contentStream = null;
		try {
			// Only a 200 reply with a body is parsed; any other status leaves valueResposne null
			// and falls to the response-exception failure below.
			final HttpResponse response = requester.request(method, params, "GET", null);
			if (response.getStatusCode() == 200) {
				contentStream = response.getContent();
				if (contentStream != null) {
					// Malformed JSON throws JsonParseException, caught below, while an empty body
					// parses to null and takes the same path as a non-200 status.
					valueResposne = gson.fromJson(new InputStreamReader(contentStream), ApiResponse.class);
				}
			}

			if (valueResposne != null) {
				if (valueResposne.isSuccess()) {
					return valueResposne;
				} else {
					// Tested first, so an invalid grant surfaces as AuthExpiredException whatever
					// the later tests would decide.
					if ("invalid_grant".equals(valueResposne.getMessage())) {
						throw new AuthExpiredException();
					} else if (com.selvanix.core.b.Utils.isAllEnglish(valueResposne.getMessage())) {
						faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
						return faildResponse;
					} else if (ApiResponse.ERROR_TOKEN_NEED_FRESH == valueResposne.getState()) {
						// refresh the token and report this request as timed out
						requester.refreshToken();
						// The request itself is not re-sent after the refresh, so the caller gets
						// a timeout failure and must retry.
						faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_TIMEOUT);
						return faildResponse;
					} else if (ApiResponse.ERROR_REFRESH_TOKEN_EXPIRE == valueResposne.getState()) {
						throw new AuthExpiredException();
					} else {
						// A failed reply with any other state is returned as parsed, so callers
						// must check isSuccess themselves.
						return valueResposne;
					}
				}
			} else {
				faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
				return faildResponse;
			}
		} catch (final AuthExpiredException e) {
			// expired credentials are passed on to the caller
			throw e;
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(e);
			return faildResponse;
		} catch (final NumberFormatException e) {
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
			return faildResponse;
		} catch (final UnknownHostException e) {
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_FAILED);
			return faildResponse;
		} catch (final SocketTimeoutException e) {
			Logger.w("SocketTimeoutException:" + method);
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_TIMEOUT);
			return faildResponse;
		} catch (final JsonParseException e) {
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
			return faildResponse;
		} catch (final IOException e) {
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
			return faildResponse;
		} catch (final NullPointerException e) {
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_DEFAULT);
			return faildResponse;
		} catch (final ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_DEFAULT);
			return faildResponse;
		} catch (final Exception e) {
			e.printStackTrace();
			faildResponse = ApiResponse.getFailedResponse(NETWORK_ERROR_DEFAULT);
			return faildResponse;
		} finally {
			// Runs after every return above, and an IOException from close replaces the value
			// being returned.
			if (contentStream != null) {
				contentStream.close();
			}
		}
	}

	/**
	 * Returns the raw response body as text, one "\n" after each line.
	 */
	public String getResponseJsonString(final String method, final Map<String, Object> params)
			throws NoSuchAlgorithmException, IOException, AuthExpiredException, ResponseErrorException {
		HttpResponse response;
		InputStream contentStream = null;
		try {
			// Unlike getResponse, nothing is caught here, so request errors propagate as declared.
			response = requester.request(method, params, "GET", null);
			if (response.getStatusCode() == 200) {
				contentStream = response.getContent();
				if (contentStream != null) {
					final BufferedReader in = new BufferedReader(new InputStreamReader(contentStream));
					final StringBuilder sbuf = new StringBuilder();
					String stmp = null;
					// readLine strips each line terminator, so a body "a\r\nb" becomes "a\nb\n"
					// and an empty body gives "".
					while ((stmp = in.readLine()) != null) {
						sbuf.append(stmp);
						sbuf.append("\n");
					}
					return sbuf.toString();
				} else {
					return null;
				}
			} else {
				// 请求结果状态码不是200的情况
				throw new ResponseErrorException(NETWORK_ERROR_HTTP_STATUS_CODE + ":"
						+ response.getStatusCode());
			}
		} finally {
			if (contentStream != null) {
				contentStream.close();
			}
		}
	}

	/**
	 * Returns the body stream for any status, unread and unclosed, so the caller must close it. It
	 * returns null after one of the caught exceptions, while other IOExceptions and
	 * AuthExpiredException propagate.
	 */
	public InputStream getResponseWithInputStream(final String method, final Map<String, Object> params)
			throws IOException, AuthExpiredException {
		try {
			final HttpResponse response = requester.request(method, params, "GET", null);
			return response.getContent();
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		} catch (final UnknownHostException e) {
			e.printStackTrace();
		} catch (final SocketTimeoutException e) {
			Logger.w("SocketTimeoutException:" + method);
			e.printStackTrace();
		}
		return null;
	}

	public void setAppVersion(final int appVersionCode) {
		requester.setAppVersion(appVersionCode);
	}

	public void setAppVersionName(final String appVersionName) {
		requester.setAppVersionName(appVersionName);
	}

	public void setDeviceId(final String deviceID) {
		requester.setDeviceId(deviceID);
	}

	public void setShowInvalideSongs(final boolean isShow) {
		requester.setShowInvalideSongs(isShow);
	}

	public void updateOAuth(final Context mContext, final String accessToken,
			final CredentialStore credentialStore, final String refreshToken) {
		requester.updateOAuth(mContext, accessToken, credentialStore, refreshToken);
	}
}
