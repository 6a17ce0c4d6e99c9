/*
 * Builds signed request URLs for three kinds of call: A/B test, configuration download and log
 * transfer. Each public method works out a query-string prefix, a token string and an extra
 * signing string from its inputs, then passes them to _wrapUrl. _wrapUrl reads the app key,
 * channel, app version, platform, SDK version and utdid from UTMCStatConfig and UTMCDevice, and
 * joins them with a millisecond timestamp and the fixed version "3.0" into a raw token. It hashes
 * that token with MD5, has the configured IUTRequestAuthentication sign the hex digest, and
 * appends the signature and fields to the base URL as query parameters.
 */
package com.ut.mini.core.request;

import android.content.Context;

import com.ut.mini.base.IUTMCBuildInfo;
import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.base.UTMCConstants;
import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.core.UTMCDevice;
import com.ut.mini.core.UTMCVariables;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.utils.UTMCBase64;
import com.ut.mini.utils.UTMCKeyArraySorter;
import com.ut.mini.utils.UTMCMD5Utils;
import com.ut.mini.utils.UTMCStringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 提供签名URL包装方法的Wrapper
 *
 */
public class UTMCUrlWrapper {

    /**
     * The URLs built below use short parameter keys such as ak, av, c, p, sv, t and v rather than
     * these names.
     */
    public static final String FIELD_UTDID = "utdid";
    public static final String FIELD_APPKEY = "appkey";
    public static final String FIELD_APPVERSION = "app_version";
    public static final String FIELD_CHANNEL = "channel";
    public static final String FIELD_PLATFORM = "platform";
    public static final String FIELD_SDK_VERSION = "sdk_version";
    public static final String FIELD_T = "t";
    public static final String FIELD_V = "v";

    /**
     * 对Value进行URL编码，Value为null时返回空字符串
     * @param value
     * @return
     */
    private static String _getEncoded(String value) {
        if (value == null) {
            return "";
        }

        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If UTF-8 encoding throws, the unencoded value is returned as it is.
        return value;
    }

    /**
     * 用户昵称MD5后的Base64值，没有昵称时返回空字符串
     * @return
     */
    private static String _getDebugIDValue() {
        String userNick = UTMCStatConfig.getInstance().getLongLoginUsernick();
        if (userNick != null) {
            try {
                byte[] md5NickBytes = UTMCMD5Utils.getMd5(userNick.getBytes("UTF-8"));
                if (md5NickBytes != null && md5NickBytes.length > 0) {
                    String md5NickBase64 = UTMCBase64.encodeToString(md5NickBytes, 2);
                    return md5NickBase64;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    private static String _wrapUrl(String baseURL, String tokenQueryString, String tokenString, String signingRawToken) throws Exception {
        Context context = UTMCStatConfig.getInstance().getContext();

        String appKey = UTMCStatConfig.getInstance().getAppkey();
        String channel = UTMCStatConfig.getInstance().getChannel();
        if (channel == null) {
            channel = "";
        }
        // The app version comes from device info unless UTMCStatConfig holds one, which then wins.
        String appVersion = (String)UTMCDevice.getDeviceInfo(context).get(UTLogFieldsScheme.APPVERSION.toString());
        if (UTMCStatConfig.getInstance().getAppVersion() != null) {
            appVersion = UTMCStatConfig.getInstance().getAppVersion();
        }

        String platform = (String)UTMCDevice.getDeviceInfo(context).get(UTLogFieldsScheme.OS.toString());
        // "4.1.0" is used when there is no build info or its short SDK version is empty.
        String sdkVersion = "4.1.0";
        IUTMCBuildInfo buildInfo = UTMCStatConfig.getInstance().getBuildInfo();
        if (buildInfo != null) {
            String buildInfoSdkVersion = buildInfo.getShortSDKVersion();
            if (!UTMCStringUtils.isEmpty(buildInfoSdkVersion)) {
                sdkVersion = buildInfoSdkVersion;
            }
        }

        String utdid = (String)UTMCDevice.getDeviceInfo(context).get(UTLogFieldsScheme.UTDID.toString());

        // The order of concatenation is part of what gets signed, so reordering or changing any
        // field changes the MD5 and therefore the sign. A null field is concatenated as the text
        // "null".
        String rawToken = appKey + channel + appVersion + platform + sdkVersion + utdid;
        String timestamp = String.valueOf(System.currentTimeMillis());
        // One timestamp read feeds both the token and the t parameter, so the two always match.
        rawToken += timestamp + "3.0";

        IUTRequestAuthentication requestAuth = UTMCStatConfig.getInstance().getRequestAuthenticationInstance();

        // securityGuard is "1" only when the authentication instance is a
        // UTSecuritySDKRequestAuthentication. It is both signed and sent as the is parameter.
        String securityGuard = "0";
        if (requestAuth instanceof UTSecuritySDKRequestAuthentication) {
            securityGuard = "1";
        }

        rawToken += securityGuard + (tokenString == null ? "" : tokenString) + (signingRawToken == null ? "" : signingRawToken);

        // getBytes() with no charset uses the platform default encoding.
        byte[] rawTokenBytes = rawToken.getBytes();
        String rawTokenMd5Hex = UTMCMD5Utils.getMd5Hex(rawTokenBytes);

        // A null authentication instance throws here, and the exception leaves _wrapUrl to the
        // caller.
        String sign = requestAuth.getSign(rawTokenMd5Hex);

        // Make final URL
        String encodedTokenQueryString = tokenQueryString;
        // A non-empty prefix gets a trailing "&" so it joins ak cleanly, for example "logid=42"
        // becomes "logid=42&ak=...". A null or empty prefix adds nothing.
        if (!UTMCStringUtils.isEmpty(encodedTokenQueryString)) {
            encodedTokenQueryString += "&";
        } else {
            encodedTokenQueryString = "";
        }

        // sv, p and t are inserted without URL encoding, u is always empty, and v is the fixed
        // "3.0" that also went into the token.
        String finalURL = String.format("%s?%sak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s&is=%s", baseURL, encodedTokenQueryString,
                _getEncoded(appKey), _getEncoded(appVersion), _getEncoded(channel), _getEncoded("3.0"),
                _getEncoded(sign), _getEncoded(utdid), sdkVersion, platform, timestamp, "", securityGuard);

        return finalURL;
    }

    /**
     * 获取签名后的ABTest URL，paramDict中有内容但没有logid时返回null
     * @return
     */
    public static String getSignedABTestUrl(String requestURL, Map<String, Object> paramDict, Map<String, Object> dataDict) throws Exception {
        String tokenQueryString = "";
        String tokenString = "";
        String signingRawToken = "";

        // A logid is required only when paramDict has entries. A null or empty paramDict gives a
        // URL with no logid prefix and an empty token string.
        if (paramDict != null && paramDict.size() > 0) {
            String dd = (String)paramDict.get("logid");
            if (UTMCStringUtils.isEmpty(dd)) {
                UTMCLogger.i(1, "getSignedABTestUrl", "logid is null,return abtest!");
                return null;
            }
            tokenQueryString = "logid=" + dd;
            tokenString = dd;
        }

        String finalURL = _wrapUrl(requestURL, tokenQueryString, tokenString, signingRawToken);

        return finalURL;
    }

    /**
     * 获取签名后的配置下载URL
     * dd=<Base64(md5(用户昵称))>&nsgs=1，dataDict中有cf时将其MD5加入签名
     *
     * @param requestURL
     * @return
     */
    public static String getSignedConfigurationUrl(String requestURL, Map<String, Object> paramDict, Map<String, Object> dataDict) throws Exception {
        // The query carries the URL-encoded debug id, while the token uses it unencoded. With no
        // login nick both are empty, giving "dd=&nsgs=1".
        String tokenQueryString = String.format("dd=%s&nsgs=1", java.net.URLEncoder.encode(_getDebugIDValue(), "UTF-8"));
        String tokenString = _getDebugIDValue();
        String signingRawToken = "";
        String cf;
        // cf must be a String. Its MD5 hex is signed but never appears in the URL.
        if (dataDict != null && dataDict.size() > 0 && (cf = (String)dataDict.get("cf")) != null) {
            signingRawToken = UTMCMD5Utils.getMd5Hex(cf.getBytes());
        }

        String finalURL = _wrapUrl(requestURL, tokenQueryString, tokenString, signingRawToken);

        return finalURL;
    }

    /**
     * 获取签名后的上传URL
     * @param requestURL
     * @return
     */
    public static String getSignedTransferUrl(String requestURL, Map<String, Object> paramDict, Map<String, Object> dataDict) throws Exception {
        String tokenQueryString = null;
        String tokenString = null;
        String signingRawToken = "";

        // Keys are put in sorted order so that the signing string does not depend on map iteration
        // order. Each key is followed by the MD5 hex of its value, giving
        // key1+md5(bytes1)+key2+md5(bytes2) and so on.
        if (dataDict != null && dataDict.size() > 0) {
            // 按key排序
            Set<String> logIDSet = dataDict.keySet();
            String[] logIDArr = new String[logIDSet.size()];
            logIDSet.toArray(logIDArr);
            String[] sortLogIDArr = UTMCKeyArraySorter.getInstance().sortResourcesList(logIDArr, true);

            for (String logID : sortLogIDArr) {
                // Values must be byte arrays, as produced by buildPostRequestMap; any other type
                // throws ClassCastException.
                byte[] dataObj = (byte[]) dataDict.get(logID);
                String md5 = UTMCMD5Utils.getMd5Hex(dataObj);
                signingRawToken += logID + md5;
            }
        }

        String finalURL = null;

        // On any exception the URL is rebuilt against the default transfer URL. This reads the
        // config and timestamp again, and a second failure propagates to the caller.
        try {
            finalURL = _wrapUrl(requestURL, tokenQueryString, tokenString, signingRawToken);
        } catch (Exception e) {
            // 出错时按默认的传输URL重新拼装
            finalURL = _wrapUrl(UTMCConstants.getTransferUrl(), tokenQueryString, tokenString, signingRawToken);
        }


        // The debug key is appended after signing, so it is not covered by the signature.
        String debugKey = UTMCVariables.getInstance().getDebugKey();
        if (debugKey != null) {
            finalURL += ("&dk=" + URLEncoder.encode(debugKey, "UTF-8"));
        }

        return finalURL;
    }
}
