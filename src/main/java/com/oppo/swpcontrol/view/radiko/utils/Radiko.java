/*
 * Wraps the remote radio service's HTTP API in static calls. Each call builds a URL plus form
 * parameters or headers, hands them to HttpClient.httpReq, and passes the parsed result to a
 * CallBackInterface once the response arrives. Login and the two-step app and area authentication
 * share static state. authApp stores the auth token and the key offset and length; authArea uses
 * them to send a partial key and sets the current area; playlist creation reuses the token. A
 * successful session refresh or area authentication schedules a one-shot Timer that calls the same
 * method again, which keeps sessions and tokens renewed without the caller. getStation filters its
 * result against the list cached by getNotAreafreeStations, so that list must be loaded first for
 * any station to be removed.
 */
package com.oppo.swpcontrol.view.radiko.utils;

import android.os.Build;
import android.util.Log;

import com.oppo.swpcontrol.R;
import com.oppo.swpcontrol.net.HttpClient;
import com.oppo.swpcontrol.net.HttpData;
import com.oppo.swpcontrol.util.ApplicationManager;
import com.oppo.swpcontrol.view.generaltemplate.CallBackInterface;
import com.oppo.swpcontrol.view.radiko.home.RadikoHomeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every member is static, so the token, key values, current area and excluded-station cache are
 * held once per process and shared by every caller and every timer thread.
 */
public class Radiko {
    private final static String TAG = "Radiko";
    private static final String APP_ID = "xOPPOSonica";
    private final static String BASE_URL = "http://radiko.jp";
    private static final String BASE_URL_SSL = "https://radiko.jp";

    // The hosts are settings, read where they are used: the system properties radiko.base_url and
    // radiko.base_url_ssl, whose defaults are the service's addresses above.
    private static String baseUrl() {
        return System.getProperty("radiko.base_url", BASE_URL);
    }

    private static String baseUrlSsl() {
        return System.getProperty("radiko.base_url_ssl", BASE_URL_SSL);
    }
    public static final int PROGRAM_TIME_TYPE_NOW = 0;
    public static final int PROGRAM_TIME_TYPE_TODAY = 1;
    public static final int PROGRAM_TIME_TYPE_TOMORROW = 2;
    /**
     * 86,400,000 is 24 × 60 × 60 × 1000, so 24 hours in milliseconds. It is sent as the duration
     * parameter of the login request.
     */
    private static final int SESSION_DURATION = 86400000;
    private static final int TOKEN_REFRESH_PERIOD = 60000 * 60; // 1 hour
    /**
     * 23 × 3,600,000 = 82,800,000 ms. The refresh therefore goes out one hour before the 24-hour
     * duration requested at login has elapsed.
     */
    private static final int SESSION_REFRESH_PERIOD = 60000 * 60 * 23; // 23 hour
    /**
     * Null until authApp succeeds; authArea may later replace it with a newer header value.
     * authArea, authCheck and getPlaylistCreate all return without sending anything while it is
     * null.
     */
    private static String xRadikoAuthToken;
    /**
     * Together with keyOffset, this is read from the auth1 response headers and stays 0 until
     * then. authArea passes both to RadikoConstants.getRadikoPartialKey.
     */
    private static int keyLength;
    private static int keyOffset;
    private static String xRadikoAppType2;
    /**
     * The first area returned by the last successful authArea, or null when that response held no
     * areas. getCurAreaId and removeNoAreaFreeStations read it.
     */
    private static AreaInfo curArea;
    /**
     * Filled only by a 200 response to getNotAreafreeStations. Until then getStation returns its
     * stations unfiltered.
     */
    private static List<NotAreafreeStation> notAreafreeStations;

    /**
     * Only writes a log line; it sends no request.
     */
    public static void test(){
        Log.i(TAG, "<test> start");

    }

    /**
     * Posts the mail, password and duration as form parameters. The callback gets -1 when no
     * HttpData arrives. Otherwise it gets a LoginErrInfo whose error code is the HTTP status. On
     * 200 it also starts the 23-hour refresh timer and the authApp-then-authArea chain; those run
     * on their own, and the callback does not wait for them.
     */
    public static void login(String mail, String password, final CallBackInterface callback){
        // The password is replaced by asterisks so it never reaches the log.
        Log.i(TAG, "<login> (" + mail + ", ***, " + SESSION_DURATION + ")");
        // HTTPS リクエスト
        String url = baseUrlSsl() + "/v4/api/member/login";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mail", mail));
        params.add(new BasicNameValuePair("pass", password));
        params.add(new BasicNameValuePair("duration", String.valueOf(SESSION_DURATION)));

        HttpClient.httpReq(url, params, HttpClient.HTTP_TYPE_POST, new CallBackInterface() {
            @Override
            public void updateData(Object obj) {
                HttpData httpData = (HttpData) obj;

                if(httpData == null){
                    Log.e(TAG, "<login:updateData> data = null");
                    if(callback != null){
                        callback.updateData(-1);
                    }
                    return;
                }
                Log.i(TAG, "<login:updateData> data = (" + httpData.getCode() + ", " + httpData.getData() + ")");

                LoginErrInfo loginErrInfo = null;
                if(200 == httpData.getCode()){
                    // Parse mode 0 handles the success body. Its return value is not kept here, so
                    // on success the callback gets a fresh LoginErrInfo rather than parsed data.
                    Parser.parseJson(httpData.getData(), 0);

                    //ログインできたらセッション維持のため２３時間後にセッションを更新する
                    final Timer timer = new Timer();
                    // Each schedule uses its own Timer. The task cancels that Timer before calling
                    // sessionRefresh, so the timer thread ends after its single run. The next
                    // timer is created only if the refresh succeeds.
                    timer.schedule(new TimerTask(){
                        @Override
                        public void run(){
                            timer.cancel();
                            Radiko.sessionRefresh(null);
                        }
                    }, SESSION_REFRESH_PERIOD);

                    // ログインできたらトークン取得のためにアプリ認証を行う
                    final String appVersion = ApplicationManager.getInstance().getString(R.string.app_version);
                    // The device header is the build model with every space removed; for example,
                    // "Model X 1" is sent as "ModelX1".
                    authApp(appVersion, ApplicationManager.getInstance().getLocalAppUuid(), Build.MODEL.toString().replaceAll(" ", ""),
                            new CallBackInterface() {
                                @Override
                                public void updateData(Object o) {
                                    // authArea runs whatever status authApp reported. When no
                                    // token has ever been stored, authArea returns at its null
                                    // check without a request.
                                    authArea(appVersion, new CallBackInterface() {
                                        @Override
                                        public void updateData(Object o) {

                                        }
                                    });
                                }
                            });
                }
                else{
                    // Mode 1 parses the error body into a LoginErrInfo; if it yields null, the
                    // next step substitutes an empty one.
                    loginErrInfo = (LoginErrInfo)Parser.parseJson(httpData.getData(), 1);
                }

                // Ensures the callback always receives an object that carries the status code,
                // whether the request succeeded or the error body could not be parsed.
                if(loginErrInfo == null){
                    loginErrInfo = new LoginErrInfo();
                }

                //成功なら200,失敗なら他の値が返る
                loginErrInfo.setErrCode(httpData.getCode());
                if(callback != null){
                    callback.updateData(loginErrInfo);
                }
            }
        });
    }

    /*
    Radikoセッションを更新し、成功すれば２３時間後に再度更新する
     */
    public static void sessionRefresh(final CallBackInterface callback){
        // The callback gets the HTTP status, or -1 when no response arrives. When there is no
        // session it is not called at all.
        Log.i(TAG, "<sessionRefresh> radiko_session = " + LoginInfo.getRadikoSession());

        //ログインしていなければ何もしない
        if(LoginInfo.getRadikoSession() == null){
            return;
        }

        String url = baseUrlSsl() + "/v4/api/member/session_refresh";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("radiko_session", LoginInfo.getRadikoSession()));
        params.add(new BasicNameValuePair("sub", "1"));
        params.add(new BasicNameValuePair("new", "1"));

        HttpClient.httpReq(url, params, HttpClient.HTTP_TYPE_POST, new CallBackInterface() {
            @Override
            public void updateData(Object obj) {
                HttpData httpData = (HttpData) obj;

                // A missing response clears the login info just as a non-200 status does. Neither
                // case schedules another timer, so the refresh chain ends here.
                if(httpData == null){
                    Log.e(TAG, "<updateData> data = null");
                    if(callback != null){
                        callback.updateData(-1);
                    }
                    LoginInfo.clear();
                    return;
                }
                Log.i(TAG, "<updateData> data = (" + httpData.getCode() + ", " + httpData.getData() + ")");

                if(200 == httpData.getCode()){
                    //２３時間後に実行
                    final Timer timer = new Timer();
                    // Scheduling again from inside the success branch is what keeps refreshes
                    // repeating every 23 hours for as long as each one returns 200.
                    timer.schedule(new TimerTask(){
                        @Override
                        public void run(){
                            timer.cancel();
                            Radiko.sessionRefresh(null);
                        }
                    }, SESSION_REFRESH_PERIOD);
                }
                else{
                    LoginInfo.clear();
                }

                if(callback != null){
                    callback.updateData(httpData.getCode());
                }
            }
        });
    }

    /*
    Radikoにログインしていればtrueをそれ以外はfalseを返す
     */
    public static boolean isSessionValid(){
        // Only checks the locally stored session; it does not ask the server whether the session
        // is still accepted.
        return  LoginInfo.getRadikoSession() != null ? true : false;
    }

    /*
    Radikoからログアウトする
     */
    public static void logout(final CallBackInterface callback){
        // The callback gets -1 when there is no session or no response, otherwise the HTTP status.
        Log.i(TAG, "<logout> radiko_session = " + LoginInfo.getRadikoSession());

        //ログインしていなかったら何もしない
        if(LoginInfo.getRadikoSession() == null){
            if(callback != null) {
                callback.updateData(-1);
            }
            return;
        }

        String url = baseUrlSsl() + "/v4/api/member/logout";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("radiko_session", LoginInfo.getRadikoSession()));

        HttpClient.httpReq(url, params, HttpClient.HTTP_TYPE_POST,
                new CallBackInterface() {
                    @Override
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData) obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(-1);
                            }
                            return;
                        }

                        Log.i(TAG, "<updateData> data = (" + httpData.getCode() + ", " + httpData.getData() + ")");

                        // The login info is cleared only on 200. After any other status the
                        // session stays stored, so isSessionValid still returns true and logout
                        // can be called again.
                        if(200 == httpData.getCode()){
                            LoginInfo.clear();
                        }

                        if(callback != null) {
                            callback.updateData(httpData.getCode());
                        }
                    }
                });
    }

    /*
    Radiko認証1
    アプリ認証を行う
    認証成功後, 下記情報を保存
    - X-Radiko-AuthToken
    - X-Radiko-KeyLength
    - X-Radiko-KeyOffset
    - X-Radiko-AppType2
     */
    public static void authApp(String appVersion, String user, String device, final CallBackInterface callback){
        // Sends its values as request headers on a GET with no query parameters. The callback gets
        // -1 when no response arrives, otherwise the HTTP status. authAppAndArea casts that value
        // straight to Integer.
        Log.i(TAG, "<authApp> (" + APP_ID + ", " + appVersion + ", " + user + ", " + device + ")");

        String url = baseUrlSsl() + "/v2/api/auth1";

        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("X-Radiko-App", APP_ID));
        headers.add(new BasicNameValuePair("X-Radiko-App-Version", appVersion));
        headers.add(new BasicNameValuePair("X-Radiko-User", user));
        headers.add(new BasicNameValuePair("X-Radiko-Device", device));

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET, headers,
                new CallBackInterface() {
                    @Override
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData) obj;

                        if(httpData == null){
                            Log.e(TAG, "<authApp:updateData> data = null");
                            if(callback != null) {
                                callback.updateData(-1);
                            }
                            return;
                        }
                        Log.i(TAG, "<authApp:updateData> data = (" + httpData.getCode() + ", " + httpData.getData() + ")");

                        if(200 == httpData.getCode()){
                            HttpResponse httpResp = httpData.getHttpResponse();
                            if(httpResp != null){
                                // The token, key length, key offset and app type are stored only
                                // for a 200 response that carries an HttpResponse. If a key header
                                // value is not numeric, Integer.parseInt throws inside this
                                // callback and the caller's callback is not reached.
                                xRadikoAuthToken = HttpClient.getHeaderValue(httpResp, "X-Radiko-AuthToken");
                                keyLength = Integer.parseInt(HttpClient.getHeaderValue(httpResp, "X-Radiko-KeyLength"));
                                keyOffset = Integer.parseInt(HttpClient.getHeaderValue(httpResp, "X-Radiko-KeyOffset"));
                                xRadikoAppType2 = HttpClient.getHeaderValue(httpResp, "X-Radiko-AppType2");

                                Log.i(TAG, "<authApp:updateData> (" + xRadikoAuthToken + ", " + keyLength + ", " + keyOffset + ", " + xRadikoAppType2 + ")");
                            }
                        }
                        // The status is reported even when a 200 came without an HttpResponse, in
                        // which case none of the header values were stored.
                        if(callback != null) {
                            callback.updateData(httpData.getCode());
                        }
                    }
                });
    }

    /*
    Radiko認証2
    エリア認証を行う
    認証成功後， トークン更新タイマを設定する
     */
    public static void authArea(final String appVersion, final CallBackInterface callback){
        // Requires authApp to have stored a token first. If the version or the token is null, it
        // returns without a request and without calling the callback.
        Log.i(TAG, "<authArea> (" + appVersion + ", " + xRadikoAuthToken + ", " + keyLength + ", " + keyOffset + "," + LoginInfo.getRadikoSession() +
                "," + RadikoConstants.getRadikoPartialKey(keyOffset, keyLength) + ")");
        if(appVersion == null || xRadikoAuthToken == null){
            return;
        }

        // The stored login session is appended to the URL as a query value; the other values
        // travel as headers.
        String url = baseUrlSsl() + "/v2/api/auth2?radiko_session=" + LoginInfo.getRadikoSession();
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("X-Radiko-App-Version", appVersion));
        headers.add(new BasicNameValuePair("X-Radiko-AuthToken", xRadikoAuthToken));
        // The partial key is derived from the offset and length that auth1 returned, so both calls
        // must come from the same authentication round.
        headers.add(new BasicNameValuePair("X-Radiko-PartialKey", RadikoConstants.getRadikoPartialKey(keyOffset, keyLength)));

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET, headers,
                new CallBackInterface() {
                    @Override
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData) obj;

                        if(httpData == null){
                            Log.e(TAG, "<authArea:updateData> data = null");
                            if(callback != null) {
                                callback.updateData(-1);
                            }
                            return;
                        }

                        List<AreaInfo> areaInfos = null;
                        if(200 == httpData.getCode()){
                            HttpResponse httpResp = httpData.getHttpResponse();
                            if(httpResp != null){
                                // The stored token is replaced only when the response carries a
                                // new one; otherwise the token from auth1 stays in use.
                                String token = HttpClient.getHeaderValue(httpResp, "X-Radiko-AuthToken");
                                if(token != null){
                                    xRadikoAuthToken = token;
                                }
                                Log.i(TAG, "<authArea:updateData> updated authToken = " + xRadikoAuthToken);
                            }

                            // Only the first parsed area is kept as curArea. A null or empty list
                            // sets curArea to null, which turns off the area comparison in
                            // removeNoAreaFreeStations.
                            areaInfos = Parser.parseAuthArea(httpData.getData());
                            if(areaInfos == null || areaInfos.size() == 0){
                                Log.i(TAG, "<authArea:updateData> areaInfos = null");
                                curArea = null;
                            }
                            else{
                                curArea = areaInfos.get(0);

                                Log.i(TAG, "<authArea:updateData> (header: " + httpData.getHttpResponse() + " )");
                                Log.i(TAG, "<authArea:updateData> (" + curArea.getAreaId() + ", " + curArea.getAreaName() + ")");
                            }

                            //１時間後に再度アクセスする
                            final Timer timer = new Timer();
                            // The timer calls authArea again after an hour with no callback, and
                            // each success schedules the next one. Every successful call that is
                            // not made from this timer starts its own hourly chain; for example,
                            // login followed by authAppAndArea gives two chains.
                            timer.schedule(new TimerTask(){
                                @Override
                                public void run(){
                                    timer.cancel();
                                    Radiko.authArea(appVersion, null);
                                }
                            }, TOKEN_REFRESH_PERIOD);

                            if(callback != null) {
                                // On 200 the callback gets the parsed list, which may be null or
                                // empty; on other statuses it gets null; when no response arrives
                                // it gets -1.
                                callback.updateData(areaInfos);
                            }
                        }
                        else{
                            if(callback != null) {
                                callback.updateData(null);
                            }
                        }

                        Log.i(TAG, "<authArea:updateData> (" + httpData.getCode() + ", " + httpData.getData() + ")");
                    }
                });
    }

    /*
    Radiko認証3
    ＡｕｔｈＴｏｋｅｎを用いて「auth_check」APIにアクセスする
     */
    public static void authCheck(CallBackInterface callback){
        Log.i(TAG, "<authCheck> " + xRadikoAuthToken);

        //トークンが一度も取得できていないのであれば何もしない
        if(xRadikoAuthToken == null){
            return;
        }

        // Copied into a final local so the anonymous callback can read it.
        final CallBackInterface cb = callback;
        String url = baseUrlSsl() + "/v2/api/auth_check";
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("X-Radiko-AuthToken", xRadikoAuthToken));

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET, headers,
                new CallBackInterface() {
                    @Override
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData) obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(cb != null) {
                                cb.updateData(-1);
                            }
                            return;
                        }

                        Log.i(TAG, "<updateData> (" + httpData.getCode() + ", " + httpData.getData() + ")");

                        if(cb != null) {
                            // Only the status code is passed on; the response body is logged and
                            // then dropped.
                            cb.updateData(httpData.getCode());
                        }
                    }
                });
    }

    /**
     * The lock is held only while the requests are started; both callbacks run later, outside it.
     * When RadikoHomeData already has an area, it reports 200 at once and sends nothing. Otherwise
     * it runs authApp and then authArea.
     */
    public static synchronized void authAppAndArea(final CallBackInterface callback) {
        if (RadikoHomeData.getCurrentAreaInfo() == null) {
                Log.d(TAG, "requestAreaInfo");

                //Radiko認証1, 認証2
                final String appVersion = ApplicationManager.getInstance().getString(R.string.app_version);
                Radiko.authApp(appVersion, ApplicationManager.getInstance().getLocalAppUuid(), Build.MODEL.toString().replaceAll(" ", ""), new CallBackInterface() {
                    @Override
                    public void updateData(Object obj) {
                        // Relies on authApp reporting its status as an Integer.
                        int code = ((Integer) obj).intValue();
                        if (200 == code) {
                            Log.i(TAG, "authApp succeed");

                            Radiko.authArea(appVersion, new CallBackInterface() {
                                @Override
                                public void updateData(Object obj) {
                                    if(obj == null) {
                                        Log.w(TAG, "authArea failed");
                                        if (callback != null) {
                                            callback.updateData(null);
                                        }
                                    } else {
                                        List<AreaInfo> areaInfos = (List<AreaInfo>)obj;
                                        if(areaInfos != null && areaInfos.size() > 0) {
                                            Log.i(TAG, "authArea succeed");
                                            // The first area is stored in RadikoHomeData,
                                            // separately from curArea, which authArea has already
                                            // set. Storing it makes later calls take the
                                            // no-request branch.
                                            RadikoHomeData.setCurrentAreaInfo(areaInfos.get(0));
                                            if (callback != null) {
                                                callback.updateData(200);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            Log.w(TAG, "authApp failed.");

                            if(callback != null) {
                                callback.updateData(null);
                            }
                        }
                    }
                });
        } else {
            Log.i(TAG, "authApp has launched.");
            if (callback != null) {
                callback.updateData(200);
            }
        }
    }

    /*
    リージョン＋ＧＴ毎の放送局一覧情報（取得のみ）
     */
    public static void getStationRegionListWithAll(final CallBackInterface callback){
        // Uses the plain base URL with no auth headers. The body is parsed with XML mode 0
        // whatever the status code, and the callback gets null only when no response arrives.
        Log.i(TAG, "<getStationRegionListWithAll> start");

        String url = baseUrl() + "/v2/station/region/list-with-all.xml";

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    @Override
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData) obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }
                        String data = httpData.getData();
                        Log.i(TAG, "<updateData> data = " + data);

                        List stationRegions = (List)Parser.parseXml(data, 0);

                        if(callback != null) {
                            callback.updateData(stationRegions);
                        }
                    }
                });
    }

    /*
    放送局コネクション一覧を取得
     */
    public static void getStationConnectionList(String stationId, final CallBackInterface callback){
        // A null station id returns before any request and without calling the callback. The id
        // becomes part of the URL path, and the body is parsed with XML mode 1.
        Log.i(TAG, "<getStationConnectionList> stationId = " + stationId);
        if(stationId == null){
            Log.e(TAG, "<getStationConnectionList> stationId = null");
            return;
        }

        String url = baseUrl() + "/v2/station/stream_smh_multi/" + stationId + ".xml";

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData)obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }
                        String data = httpData.getData();
                        Log.i(TAG, "<updateData> data = " + data);

                        List stationConnections = (List)Parser.parseXml(data, 1);

                        if(callback != null) {
                            callback.updateData(stationConnections);
                        }
                    }
                });
    }

    /**
     * Stores the parsed list in the static cache that getStation's filtering reads. A non-200
     * status leaves the cache unchanged and passes the status code to the callback. When no
     * response arrives the callback is not called.
     */
    public static void getNotAreafreeStations(final CallBackInterface callback){
        Log.i(TAG, "<getNotAreafreeStations> start");
        String url = baseUrl() + "/v2/station/exclude_areafree/list.json";
        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData)obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> httpData = null");
                            return;
                        }

                        Log.i(TAG, "<updateData> (" + httpData.getCode() + ", " + httpData.getData() + ")");
                        //成功なら200,失敗なら他の値が返る
                        if(200 == httpData.getCode()) {
                            notAreafreeStations = (List<NotAreafreeStation>) Parser.parseJson(httpData.getData(), 2);

                            if (callback != null) {
                                callback.updateData(notAreafreeStations);
                            }
                        } else {
                            if(callback != null) {
                                callback.updateData(httpData.getCode());
                            }
                        }
                    }
                });
    }
    /*
    放送局一覧を取得
     */
    public static void getStation(String areadId, final CallBackInterface callback){
        // For a null area id it returns without a request and without calling the callback.
        Log.i(TAG, "<getStation> areadId = " + areadId);
        if(areadId == null){
            Log.e(TAG, "<getStation> areadId = null");
            return;
        }

        String url = baseUrl() + "/v2/station/list/" + areadId + ".xml";

        // Captured so that the filter compares against the area that was requested, not against
        // the current area.
        final String tmpAreaId = areadId;
        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData)obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }
                        String data = httpData.getData();
                        Log.i(TAG, "<updateData> data = " + data);
                        // エリアフリー対象外の放送局を除外する
                        List<Station> stations = removeNoAreaFreeStations(
                                (List<Station>)Parser.parseXml(data, 2), tmpAreaId);

                        if (callback != null) {
                            callback.updateData(stations);
                        }
                    }
                });
    }

    /*
    局催事情報(Podcast)Feed
     */
    public static void getStationFeed(String stationId, final CallBackInterface callback){
        Log.i(TAG, "<getStationFeed> stationId = " + stationId);
        if(stationId == null){
            Log.e(TAG, "<getStationFeed> stationId = null");
            return;
        }

        // APP_ID is a path segment here; the body is parsed with XML mode 3 into a Feed.
        String url = baseUrl() + "/v2/station/feed/" + APP_ID + "/" + stationId + ".xml";

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData)obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }
                        String data = httpData.getData();
                        Log.i(TAG, "<updateData> data = " + data);
                        Feed feed = (Feed)Parser.parseXml(data, 3);

                        if(callback != null) {
                            callback.updateData(feed);
                        }
                    }
                });
    }

    /*
    番組表取得
     */
    public static void getProgram(int type, String areaId, final CallBackInterface callback){
        // The type selects the path segment: 0 gives "now", 1 gives "today" and 2 gives
        // "tomorrow". For example, type 1 with area "X" requests baseUrl() +
        // "/v2/api/program/today?area_id=X". Any other type leaves the segment empty.
        Log.i(TAG, "<getProgram> (" + type + ", " + areaId + ")");
        if(areaId == null){
            Log.e(TAG, "<getProgram> areaId = null");
            return;
        }

        String inputType = "";
        switch(type){
            case PROGRAM_TIME_TYPE_NOW:
                inputType = "now";
                break;
            case PROGRAM_TIME_TYPE_TODAY:
                inputType = "today";
                break;
            case PROGRAM_TIME_TYPE_TOMORROW:
                inputType = "tomorrow";
                break;
            default:
                break;
        }

        String url = baseUrl() + "/v2/api/program/" + inputType + "?area_id=" + areaId;

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData)obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }
                        String data = httpData.getData();
                        Log.i(TAG, "<updateData> data = " + data);
                        // XML mode 4 is shared by all three program requests, so they all yield
                        // the same Program type.
                        Program program = (Program)Parser.parseXml(data, 4);

                        if(callback != null) {
                            callback.updateData(program);
                        }
                    }
                });
    }

    /*
    番組表取得（日付指定）
     */
    public static void getProgram(String date, String areaId, final CallBackInterface callback){
        // The date string is put into the query unchanged, with no check on its format; both it
        // and the area id are required.
        Log.i(TAG, "<getProgram> (" + date + ", " + areaId + ")");
        if(areaId == null || date == null){
            Log.e(TAG, "<getProgram> areaId or date = null");
            return;
        }

        String url = baseUrl() + "/v2/api/program/date?area_id=" + areaId + "&date=" + date;

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData)obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }
                        String data = httpData.getData();
                        Log.i(TAG, "<updateData> data = " + data);
                        Program program = (Program)Parser.parseXml(data, 4);

                        if(callback != null) {
                            callback.updateData(program);
                        }
                    }
                });
    }

    public static void getProgramByStationId(String date, String stationId, final CallBackInterface callback){
        Log.i(TAG, "<getProgramByStationId> (" + date + ", " + stationId + ")");
        if(stationId == null || date == null){
            Log.e(TAG, "<getProgramByStationId> stationId or date = null");
            return;
        }

        // Same request shape as the date overload, but keyed by station instead of area.
        String url = baseUrl() + "/v2/api/program/station/date?station_id=" + stationId + "&date=" + date;

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData)obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }
                        String data = httpData.getData();
                        Log.i(TAG, "<updateData> data = " + data);
                        Program program = (Program)Parser.parseXml(data, 4);

                        if(callback != null) {
                            callback.updateData(program);
                        }
                    }
                });
    }


    /*
    お知らせ一覧を取得
     */
    public static void getInformation(String areaId, final CallBackInterface callback){
        // Parses the response with XML mode 5 into a Notification. Unlike the sibling requests,
        // the response is read without a null check on the HttpData.
        Log.i(TAG, "<getInformation> areaId = " + areaId);
        if(areaId == null){
            Log.e(TAG, "<getInformation> areaId = null");
            return;
        }

        String url = baseUrl() + "/v2/information/" + areaId + ".xml";

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData)obj;
                        String data = httpData.getData();
                        Log.i(TAG, "<updateData> data = " + data);
                        Notification notification = (Notification)Parser.parseXml(data, 5);

                        if(callback != null) {
                            callback.updateData(notification);
                        }
                    }
                });
    }

    /*
    アイコンURL取得
     */
    public static String getFeedIcon(int width, int height, String feedType){
        // Only builds a URL and sends no request. For example, (100, 100, "t") returns baseUrl() +
        // "/v2/feed-icon/100x100/t.png". A null feed type gives null.
        Log.i(TAG, "<getFeedIcon> (" + width + ", " + height + ", " + feedType + ")");
        if(feedType == null){
            Log.e(TAG, "<getFeedIcon> feedType = null");
            return null;
        }

        String url = baseUrl() + "/v2/feed-icon/" + width + "x" + height + "/" + feedType + ".png";

        return url;
    }

    /*
    再生プレイリスト情報作成
     */
    public static void getPlaylistCreate(String url, final CallBackInterface callback){
        // Takes a complete URL from the caller instead of joining it to a base URL, and sends the
        // stored auth token as a header. For a null URL or token it returns without calling the
        // callback.
        Log.i(TAG, "<getPlaylistCreate> (" + url + ", " + xRadikoAuthToken);
        if(url == null || xRadikoAuthToken == null){
            return;
        }

        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("X-Radiko-AuthToken", xRadikoAuthToken));

        HttpClient.httpReq(url, null, HttpClient.HTTP_TYPE_GET, headers,
                new CallBackInterface() {
                    @Override
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData) obj;
                        if(httpData == null){
                            Log.e(TAG, "<getPlaylistCreate:updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }

                        Log.i(TAG, "<getPlaylistCreate:updateData> (" + httpData.getCode() + ", " + httpData.getData() + ")");

                        if(200 == httpData.getCode()){
                            // On 200, parsePlaylistCreate extracts the playlist URL that
                            // getPlaylist then expects; every other outcome reports null.
                            String playlistUrl = Parser.parsePlaylistCreate(httpData.getData());
                            if(callback != null) {
                                callback.updateData(playlistUrl);
                            }
                        }
                        else{
                            if(callback != null) {
                                callback.updateData(null);
                            }
                        }
                    }
                });
    }

    /*
    playlist リクエスト
     */
    public static void getPlaylist(String urlFromPlaylistCreateApi, final CallBackInterface callback){
        // Sends no auth header. On 200 the callback gets the list of content URLs from
        // parsePlaylist; otherwise it gets null. For a null URL it returns without calling the
        // callback.
        Log.i(TAG, "<getPlaylist> urlFromPlaylistCreateApi = " + urlFromPlaylistCreateApi);
        if(urlFromPlaylistCreateApi == null){
            return;
        }

        HttpClient.httpReq(urlFromPlaylistCreateApi, null, HttpClient.HTTP_TYPE_GET,
                new CallBackInterface() {
                    @Override
                    public void updateData(Object obj) {
                        HttpData httpData = (HttpData) obj;
                        if(httpData == null){
                            Log.e(TAG, "<updateData> data = null");
                            if(callback != null) {
                                callback.updateData(null);
                            }
                            return;
                        }

                        Log.i(TAG, "<updateData> (" + httpData.getCode() + ", " + httpData.getData() + ")");

                        if(200 == httpData.getCode()){
                            List<String> contentUrl = Parser.parsePlaylist(httpData.getData());
                            if(callback != null) {
                                callback.updateData(contentUrl);
                            }
                        }
                        else{
                            if(callback != null) {
                                callback.updateData(null);
                            }
                        }
                    }
                });
    }

    public static String getRadikoAppType2(){
        // Null until authApp has succeeded with an HttpResponse.
        return xRadikoAppType2;
    }

    /**
     * Returns an empty string rather than null when no area is known, so callers can use the
     * result in string operations without a null check.
     */
    public static String getCurAreaId(){
        if(curArea == null){
            Log.i(TAG, "<getCurAreaId> curArea is null");
            return "";
        }
        return curArea.getAreaId();
    }

    /**
     * Returns null when either argument is null. It returns the stations unchanged when no current
     * area is known, when the requested area is the current one, or when the cache has no entry
     * for that area. Otherwise it removes each listed station from the given list itself.
     */
    private static List<Station> removeNoAreaFreeStations(List<Station> stations, String areadId){
        if(stations == null){
            Log.w(TAG, "<removeNoAreaFreeStations> stations = null");
            return null;
        }
        if(areadId == null){
            Log.w(TAG, "<removeNoAreaFreeStations> areadId = null");
            return null;
        }
        if(curArea == null || curArea.getAreaId() == null){
            Log.w(TAG, "<removeNoAreaFreeStations> curArea = null");
            return stations;
        }
        Log.i(TAG, "<removeNoAreaFreeStations> curAreaId = " + curArea.getAreaId() + ", areaId = " + areadId);
        if(areadId.equals(curArea.getAreaId())){
            return stations;
        }

        List<String> notAreafreeStationIdList = getNotAreaStationIdList(areadId);

        if(notAreafreeStationIdList == null){
            Log.i(TAG, "<removeNoAreaFreeStations> notAreafreeStationIdList = null");
            return stations;
        }

        int len = notAreafreeStationIdList.size();
        for(int i=0; i<len; i++){
            // Each excluded id removes at most one station, the first whose id matches.
            stations = removeStation(stations, notAreafreeStationIdList.get(i));
        }
        return stations;
    }

    //エリアフリー以外の放送局一覧を取得
    private static List<String> getNotAreaStationIdList(String areadId){
        // Returns the station id list of the first cached entry whose area id equals the argument;
        // entries with a null area id are skipped. It returns null when nothing matches or when
        // the cache is not loaded.
        if(areadId == null){
            Log.w(TAG, "<getNotAreaStationIdList> areaId = null");
            return null;
        }
        if(notAreafreeStations == null){
            Log.w(TAG, "<getNotAreaStationIdList> notAreafreeStations = null");
            return null;
        }

        int len = notAreafreeStations.size();
        for(int i=0; i<len; i++){
            if(notAreafreeStations.get(i).getAreaId() == null){
                Log.w(TAG, "<getNotAreaStationIdList> (" + i + ") area id = null");
                continue;
            }
            if(areadId.equals(notAreafreeStations.get(i).getAreaId())){
                return notAreafreeStations.get(i).getStations();
            }
        }

        return null;
    }

    // 指定したＩＤの放送局を削除
    private static List<Station> removeStation(List<Station> stations, String stationId){
        // Removes only the first station whose id matches and returns the same list object. The
        // list must therefore support remove, and it is changed for every holder of the reference.
        if(stations == null || stationId == null){
            Log.w(TAG, "<removeStation> stations OR stationId = null");
            return stations;
        }

        int len = stations.size();
        for(int i=0; i<len; i++){
            if(stations.get(i).getId() == null){
                Log.w(TAG, "<removeStation> (" + i + ") id = null");
                continue;
            }
            if(stationId.equals(stations.get(i).getId())){
                Log.w(TAG, "<removeStation> " + stationId + " removed");
                stations.remove(i);
                return stations;
            }
        }

        return stations;
    }

}
