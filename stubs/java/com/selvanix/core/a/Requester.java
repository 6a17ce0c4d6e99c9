package com.selvanix.core.a;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.selvanix.core.b.Logger;
import com.selvanix.core.exceptions.AuthExpiredException;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Xiami SDK's requester (ProGuard had scrambled its name): sends a Xiami open-API
 * call as an HTTP GET to {@code <base>?method=<method>&api_key=<appKey>&<params>&call_id=..&sign=..} (plus the user's
 * access_token when one is stored and the device/app fields when set) and returns the HTTP response.
 * The base URL is the system property "swpcontrol.xiami.api" (default http://api.xiami.com/api).
 * The sign is the credential store's signed data of the sorted "k=v" pairs.
 */
public class Requester {
    private static final int TIMEOUT_MS = 20000;
    private final String appKey;
    private final ContextWrapper context;
    private com.selvanix.core.api.CredentialStore store;
    private String accessToken;
    private String refreshToken;
    private int appVersion;
    private String appVersionName;
    private String deviceId;
    private boolean showInvalideSongs;

    public Requester(String appKey, Context context, String appSecret, com.selvanix.core.api.CredentialStore store) {
        this.appKey = appKey;
        this.context = context instanceof ContextWrapper ? (ContextWrapper) context : new ContextWrapper(context);
        this.store = store;
    }

    public HttpResponse request(String method, Map<String, Object> params, String httpMethod, String body)
            throws IOException, NoSuchAlgorithmException, AuthExpiredException {
        TreeMap<String, String> query = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    query.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        query.put("method", method);
        query.put("api_key", String.valueOf(appKey));
        query.put("call_id", String.valueOf(System.currentTimeMillis()));
        query.put("show_invalid", showInvalideSongs ? "1" : "0");
        if (appVersionName != null) {
            query.put("av", appVersionName);
            query.put("v", String.valueOf(appVersion));
        }
        if (deviceId != null) {
            query.put("dev_id", deviceId);
        }
        String token = currentToken();
        if (token != null) {
            query.put("access_token", token);
        }
        StringBuilder plain = new StringBuilder();
        StringBuilder url = new StringBuilder(System.getProperty("swpcontrol.xiami.api", "http://api.xiami.com/api"));
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : query.entrySet()) {
            plain.append(e.getKey()).append('=').append(e.getValue());
            url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            sep = '&';
        }
        String sign = store != null ? store.getSignedData(context, plain.toString()) : null;
        if (sign != null) {
            url.append("&sign=").append(sign);
        }
        Logger.d("request " + method);
        HttpRequest request = new NetHttpTransport().createRequestFactory()
                .buildRequest(httpMethod == null ? "GET" : httpMethod, new GenericUrl(url.toString()), null);
        request.setConnectTimeout(TIMEOUT_MS);
        request.setReadTimeout(TIMEOUT_MS);
        request.setThrowExceptionOnExecuteError(false);
        return request.execute();
    }

    private String currentToken() {
        if (store != null) {
            String stored = store.getString(context, "access_token");
            if (stored != null) {
                return stored;
            }
        }
        return accessToken;
    }

    public void clearCredential() {
        accessToken = null;
        refreshToken = null;
    }

    /** No refresh call is known: the stored token is dropped so the next request goes without it. */
    public void refreshToken() {
        Logger.w("token needs refresh; dropping it");
        accessToken = null;
        if (store != null) {
            store.putString(context, "access_token", null);
        }
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setShowInvalideSongs(boolean show) {
        this.showInvalideSongs = show;
    }

    public void updateOAuth(Context context, String accessToken, com.selvanix.core.api.CredentialStore store, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.store = store;
    }
}
