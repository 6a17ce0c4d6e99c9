/*
 * Static helpers for the account SDK: PackageManager checks for the presence and version of
 * installed packages, manifest meta-data reads, and builders of the explicit intents that open
 * token, sign-in and switch-account screens. Lookups swallow failures and fall back to defaults
 * such as 0, null or "0", so callers get a value instead of an exception. The token and sign-in
 * launchers pick the plugin host or the user-center package through
 * AccountAgent.isSupportNewPluginMode. All launchers let ActivityNotFoundException propagate, so
 * the caller can turn it into an error result.
 */
package com.oppo.usercenter.sdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.oppo.usercenter.sdk.AccountAgent;
import com.oppo.usercenter.sdk.AppInfo;

import java.util.List;

public final class AccountHelper {

    public static final String USER_CENTER_OPEN_INTERFACE_ACTION = "oppo.usecenter.intent.action.open.interface";
    public static final String USER_CENTER_FIRSTIN_ACTION = "oppo.usecenter.intent.action.firstin";

    public static final String ACTION_APPINFO_KEY = "extra_action_appinfo_key";

    public static final String EXTRA_REQUEST_TYPE_KEY = "extra_request_type_key";

    public static final String EXTRA_KEY_USERCENTER_PLUGIN_KEY = "extra_key_usercenter_plugin_key";

    public static final String EXTRA_AUTO_LOGIN_TYPE_KEY = "extra_action_auto_login_key";
    public static final String EXTRA_JUMP_PLUGIN_ID_KEY = "jump_plugin_id";
    public static final String EXTRA_FROM_THIRD_APP_KEY = "from_third_app";

    public static final String USER_CENTER_PACKAGE_NAME = "com.oppo.usercenter";
    public static final String USER_CENTER_SERVICE_PACKAGE_NAME = "com.oppo.service.account";

    private AccountHelper() {
    }

    /**
     * Any failure, including a package that is not installed, yields 0, so callers treat 0 as
     * absent.
     */
    private static int getApkVersionCode(Context context, String packageName) {
        int result = 0;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            result = info.versionCode;
        } catch (Exception ex) {

        }
        return result;
    }

    public static int getUserCenterVersionCode(Context context) {
        return getApkVersionCode(context, "com.oppo.usercenter");
    }

    public static int getUCServiceVersionCode(Context context) {
        return getApkVersionCode(context, AccountHelper.USER_CENTER_SERVICE_PACKAGE_NAME);
    }

    /**
     * Falls back to "0" if the lookup fails; otherwise returns the context's own package name as
     * PackageManager reports it.
     */
    public static String getPackageName(Context mContext) {
        String result = "0";
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            result = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean hasServicePackage(Context context) {
        boolean result = false;
        String packageName = AccountHelper.USER_CENTER_SERVICE_PACKAGE_NAME;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed with their data
            // kept; any lookup failure counts as absent.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    public static String getTaskTopActivity(final Context context) {
        String topActivty = null;
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Reads only the first running task; an empty or null result throws inside the try and
            // gives null.
            final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            topActivty = runningTaskInfos.get(0).topActivity.getClassName();
        } catch (Exception e) {
            topActivty = null;
        }

        return topActivty;
    }

    public static String getAppCode(Context ctx) {
        String appCode = getMetaData(ctx, "AppCode");
        return appCode;
    }

    public static String getAppSecreKey(Context ctx) {
        String secreyKey = getMetaData(ctx, "OPPO_APPSECRET");
        return secreyKey;
    }

    public static String getMetaData(Context ctx, String key) {
        // Returns "0" for a null context or an empty key. With no manifest meta-data, metaData is
        // null and the caught exception leaves "0". A bundle without this key returns null.
        String arg = "0";

        if (ctx == null || TextUtils.isEmpty(key)) {

            return arg;
        }

        String pkgName = ctx.getPackageName();

        try {
            PackageManager pm = ctx.getPackageManager();
            android.content.pm.ApplicationInfo info =
                    pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            arg = info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arg;
    }

    /**
     * Both branches carry the app info JSON, the auto-login flag and request type 43690. Plugin
     * mode targets the plugin host with plugin id "1002" as a string and from_third_app true. The
     * fallback targets the user-center package and passes plugin id 1002 as an int.
     */
    public static void startReqTokenActivity(Context context, String appCode, boolean isAutoLogin) throws ActivityNotFoundException {
        if (AccountAgent.isSupportNewPluginMode(context)) {
            Intent intent = new Intent(AccountAgent.PLUGIN_MODE_LOGIN_ACTION);
            AppInfo appInfo = getAppInfo(context, appCode);
            intent.setPackage(AccountAgent.PLUGIN_HOST_PKG_NAME);
            intent.putExtra(AccountHelper.EXTRA_JUMP_PLUGIN_ID_KEY, "1002");
            intent.putExtra(AccountHelper.EXTRA_FROM_THIRD_APP_KEY, true);

            Bundle bundle = new Bundle();
            bundle.putString(AccountHelper.ACTION_APPINFO_KEY, AppInfo.toJson(appInfo));
            bundle.putBoolean(AccountHelper.EXTRA_AUTO_LOGIN_TYPE_KEY, isAutoLogin);
            bundle.putInt(AccountHelper.EXTRA_REQUEST_TYPE_KEY, 43690);
            intent.putExtras(bundle);

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } else {
            Intent intent = new Intent(AccountHelper.USER_CENTER_OPEN_INTERFACE_ACTION);
            String appInfoJson = AppInfo.toJson(getAppInfo(context, appCode));
            intent.setPackage(AccountHelper.USER_CENTER_PACKAGE_NAME);
            intent.putExtra(AccountHelper.ACTION_APPINFO_KEY, appInfoJson);
            intent.putExtra(AccountHelper.EXTRA_REQUEST_TYPE_KEY, 43690);
            intent.putExtra(AccountHelper.EXTRA_AUTO_LOGIN_TYPE_KEY, isAutoLogin);
            intent.putExtra(AccountHelper.EXTRA_KEY_USERCENTER_PLUGIN_KEY, 1002);
            // setFlags overwrites all flags, so it must precede addFlags or NEW_TASK would be
            // dropped.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        }
    }

    /**
     * Same layout as startReqTokenActivity but with request type 48059; the fallback branch adds
     * neither the auto-login flag nor the plugin id.
     */
    public static void startReqSignInActivity(Context context, String appCode) throws ActivityNotFoundException {
        if (AccountAgent.isSupportNewPluginMode(context)) {
            Intent intent = new Intent(AccountAgent.PLUGIN_MODE_LOGIN_ACTION);
            AppInfo appInfo = getAppInfo(context, appCode);
            intent.setPackage(AccountAgent.PLUGIN_HOST_PKG_NAME);
           intent.putExtra(AccountHelper.EXTRA_JUMP_PLUGIN_ID_KEY,"1002");
            intent.putExtra(AccountHelper.EXTRA_FROM_THIRD_APP_KEY,true);

            Bundle bundle = new Bundle();
            bundle.putString(AccountHelper.ACTION_APPINFO_KEY, AppInfo.toJson(appInfo));
            bundle.putInt(AccountHelper.EXTRA_REQUEST_TYPE_KEY, 48059);
            intent.putExtras(bundle);

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } else {
            Intent intent = new Intent(AccountHelper.USER_CENTER_OPEN_INTERFACE_ACTION);
            String appInfoJson = AppInfo.toJson(getAppInfo(context, appCode));
            intent.setPackage(AccountHelper.USER_CENTER_PACKAGE_NAME);
            intent.putExtra(AccountHelper.ACTION_APPINFO_KEY, appInfoJson);
            intent.putExtra(AccountHelper.EXTRA_REQUEST_TYPE_KEY, 48059);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        }
    }

    /**
     * Always targets the user-center package with request type 52428; there is no plugin-host
     * branch.
     */
    public static void startReqSwitchAccountActivity(Context context, String appCode) throws ActivityNotFoundException {
        Intent intent = new Intent(AccountHelper.USER_CENTER_OPEN_INTERFACE_ACTION);
        String appInfoJson = AppInfo.toJson(getAppInfo(context, appCode));
        intent.setPackage(AccountHelper.USER_CENTER_PACKAGE_NAME);
        intent.putExtra(AccountHelper.ACTION_APPINFO_KEY, appInfoJson);
        intent.putExtra(AccountHelper.EXTRA_REQUEST_TYPE_KEY, 52428);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * secreKey is left null, so app info serialized from here has no secreKey key; appCode is
     * stored as given, even null.
     */
    public static AppInfo getAppInfo(Context context, String appCode) {
        AppInfo appInfo = new AppInfo();
        appInfo.appCode = appCode;
        appInfo.packageName = context.getPackageName();
        appInfo.secreKey = null;
        return appInfo;
    }

    /**
     * Returns "0" when MANUFACTURER is empty or "unknown", the BRAND value when the lowercased
     * brand equals the literal below, and MANUFACTURER otherwise. Example: MANUFACTURER "X" with a
     * non-matching brand returns "X".
     */
    public static String getManufacture() {
        String manufacture = android.os.Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacture)) {
            manufacture = "0";
        } else {
            // oppo品牌的手机上报品牌名，未知厂商上报"0"
            if ("oppo".equals(android.os.Build.BRAND.toLowerCase())) {
                manufacture = android.os.Build.BRAND;
            } else if ("unknown".equalsIgnoreCase(android.os.Build.MANUFACTURER.toLowerCase())) {
                manufacture = "0";
            } else {
                manufacture = android.os.Build.MANUFACTURER;
            }
        }

        return manufacture;
    }
}
