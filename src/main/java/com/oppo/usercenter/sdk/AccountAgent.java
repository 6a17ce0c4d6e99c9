/*
 * Routes account requests from a host app to one of two places: activity intents for the installed
 * user-center app or plugin host, or the older com.oppo.service.account library. The path is
 * chosen from installed package version codes and from whether any activity answers the plugin
 * login action. On the newer paths, checks that need only local state (login, token, name) read
 * through AccountPrefUtils. A request that starts an activity stores the caller's Handler in a
 * static field, so sendSingleReqMessage can later deliver the returned UserEntity to it. A result
 * known at once is posted straight to the given Handler as a Message whose obj is a UserEntity.
 */
package com.oppo.usercenter.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nearme.aidl.UserEntity;
import com.oppo.usercenter.sdk.helper.AccountHelper;
import com.oppo.usercenter.sdk.helper.AccountPrefUtils;

import java.util.List;

public class AccountAgent {

    public static final String PLUGIN_MODE_LOGIN_ACTION = "nearme.plugin.host.startup.action";
    public static final String PLUGIN_HOST_PKG_NAME = "com.nearme.atlas";

    /**
     * Handler from the latest reqAutoLogin, reqToken or reqReSignin call that launched an
     * activity. Each launch overwrites it and nothing in this class clears it, so a later
     * sendSingleReqMessage reaches only the most recent caller.
     */
    private static Handler mSingleAccountReqHandler;

    /**
     * Wraps the entity in a fresh Message as obj and posts it; a null handler drops the result
     * without any notice.
     */
    private static void sendUserMessage(Handler handler, UserEntity entity) {
        if (handler != null) {
            Message msg = new Message();
            msg.obj = entity;
            handler.sendMessage(msg);
        }
    }

    // 当单容器插件从usercenter回来时，发送UserEntity给handler
    public static void sendSingleReqMessage(UserEntity entity) {
        if (null != mSingleAccountReqHandler) {
            sendUserMessage(mSingleAccountReqHandler, entity);
        }
    }

    /**
     * Reports the already-logged-in state by reading the stored UserEntity from AccountPrefUtils
     * instead of building one, so the handler receives whatever is saved locally.
     */
    private static void sendLoginSuccessMessage(Handler handler, Context context) {
        if (handler != null) {
            Message msg = new Message();
            final UserEntity entity = AccountPrefUtils.getUserEntity(context, null);
            msg.obj = entity;
            handler.sendMessage(msg);
        }
    }

    private static void sendNoSupportVersion(Handler handler) {
        if (handler != null) {
            Message msg = new Message();
            // Error result for switch-account requests on single-user versions, built with the
            // same four-argument constructor as the other failure results in this class.
            msg.obj = new UserEntity(30003044, "no support account switch!", "", "");
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns 0 when the user-center package is missing, because AccountHelper swallows the lookup
     * failure.
     */
    public static int getUserCenterVersionCode(Context context) {
        return AccountHelper.getUserCenterVersionCode(context);
    }

    /**
     * 获取微服务apk版本，没有微服务时返回0
     */
    @Deprecated
    public static int getUCServiceVersionCode(Context context) {
        // The version lookup is skipped when the service package is absent; the helper would also
        // give 0 in that case.
        if (AccountHelper.hasServicePackage(context)) {
            int versionCode = AccountHelper.getUCServiceVersionCode(context);
            return versionCode;
        }
        return 0;
    }

    /**
     * 判断是否有OppoService.apk或者是否是单用户服务，有时为true
     */
    @Deprecated
    public static boolean hasServiceAPK(Context context) {
        boolean result = false;
        // Single-user versions count as having the service even when the service package itself is
        // not installed.
        if (isSingleUserVersion(context)) {
            result = true;
        } else {
            result = AccountHelper.hasServicePackage(context);
        }
        return result;
    }

    /**
     * 单用户版本不需要在Application中做初始化
     */
    @Deprecated
    public static void initAgent(Context context) {
        // Only installs below version code 300 set up the service library; from 300 upward this
        // call does nothing.
        if (!isSingleUserVersion(context)) {
            com.oppo.service.account.AccountAgent.initAgent();
        }
    }

    /**
     * 是否有应用可以响应插件宿主的登录Action
     */
    public static boolean isSupportNewPluginMode(Context context) {
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(PLUGIN_MODE_LOGIN_ACTION);
        // MATCH_DEFAULT_ONLY keeps only activities that take implicit intents with the default
        // category, which is how startActivity later resolves this action.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null list and an empty list both mean no plugin host, so plugin mode is off.
        if (list != null) {
            if (list.size() > 0) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

     /**
     * 当前版本是否是单用户容器版本
     */
    public static boolean isSingleUserVersion(Context context) {
        // Example: a version code of 300 returns true and 299 returns false; a missing package
        // reads as 0 and returns false.
        return AccountHelper.getUserCenterVersionCode(context) >= 300;
    }

    /**
     * 当前版本是否是单独多账号版本
     */
    public static boolean isMultiAccountVersion(Context context) {
        boolean result = false;
        if (!isSingleUserVersion(context)) {
            // True only for version codes 230 to 299 with the service package installed, since 300
            // and above is already treated as single-user.
            if (AccountHelper.hasServicePackage(context) && AccountHelper.getUserCenterVersionCode(context) >= 230) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 用来判断本地是否登录(不是当前App)
     */
    public static boolean isLogin(Context context, String appCode) {
        boolean isSucc = false;
        // On the plugin or single-user path, login is judged from the locally stored entity. It
        // needs a non-empty token, a non-empty username and result 30001001; any other state,
        // including a null entity, counts as logged out.
        if (AccountAgent.isSupportNewPluginMode(context) || AccountAgent.isSingleUserVersion(context)) {
            UserEntity entity = AccountPrefUtils.getUserEntity(context, null);
            if (entity != null && !TextUtils.isEmpty(entity.getAuthToken()) && !TextUtils.isEmpty(entity.getUsername())
                    && entity.getResult() == 30001001) {
                isSucc = true;
            } else {
                isSucc = false;
            }
        } else {
            // Only this older path passes appCode on; the local branch above ignores it.
            isSucc = com.oppo.service.account.AccountAgent.isLogin(context, appCode);
        }

        return isSucc;
    }

    /**
     * Same result as getTokenByProvider, exposed under a name that is not deprecated.
     */
    public static String getToken(Context context, String appCode) {
        return getTokenByProvider(context, appCode);
    }

    /**
     * 获取本地的Token
     */
    @Deprecated
    public static String getTokenByProvider(Context context, String appCode) {
        String token = null;
        // Uses the same routing test as isLogin, so on a given device the token, the name and the
        // login state all come from the same source.
        if (AccountAgent.isSupportNewPluginMode(context) || AccountAgent.isSingleUserVersion(context)) {
            token = AccountPrefUtils.getTokenByProvider(context);
        } else {
            token = com.oppo.service.account.AccountAgent.getTokenByProvider(context, appCode);
        }

        return token;
    }

    public static String getUserName(Context context, String appCode) {
        return getNameByProvider(context, appCode);
    }

    /**
     * 获取本地的用户名
     */
    @Deprecated
    public static String getNameByProvider(Context context, String appCode) {
        String nickName = null;
        if (AccountAgent.isSupportNewPluginMode(context) || AccountAgent.isSingleUserVersion(context)) {
            nickName = AccountPrefUtils.getNameByProvider(context);
        } else {
            nickName = com.oppo.service.account.AccountAgent.getNameByProvider(context, appCode);
        }

        return nickName;
    }

    /**
     * 获取用户名，也可使用{@link #getUserName(Context, String)}
     */
    public static String getKekeNameByUserName(Context context, String userName) {
        String nickName = null;
        // Unlike getNameByProvider, this tests only the single-user version and not plugin mode;
        // the local branch ignores userName and returns the stored name.
        if (AccountAgent.isSingleUserVersion(context)) {
            nickName = AccountPrefUtils.getNameByProvider(context);
        } else {
            nickName = com.oppo.service.account.AccountAgent.getKekeNameByUserName(context, userName);
        }

        return nickName;
    }

    /**
     * 是否支持自动登录<br>
     */
    private static boolean isSupportAutoLogin(Context context) {
        // Strictly greater than 300, so version code 300 counts as single-user but cannot
        // auto-login.
        return AccountHelper.getUserCenterVersionCode(context) > 300;
    }

    /**
     * 请求单用户token<br>
     * 先判断当前是否已经登录，登录的情况下不启动usercenter去请求自动登录接口
     */
    public static void reqAutoLogin(Context context, Handler handler, String appCode) {
        // Auto-login needs plugin mode or a version code above 300. Otherwise the handler gets the
        // low-version error at once, with no fallback to the service library.
        if (AccountAgent.isSupportNewPluginMode(context) || AccountAgent.isSupportAutoLogin(context)) {
            if (isLogin(context, appCode)) {
                // 已经登录了，直接通过handler返回 success
                sendLoginSuccessMessage(handler, context);
            } else {
                try {
                    // The handler is stored before the launch so the later reply through
                    // sendSingleReqMessage has a target. If the launch throws, the error goes
                    // directly to the handler instead.
                    mSingleAccountReqHandler = handler;
                    // true marks the launched request as auto-login.
                    AccountHelper.startReqTokenActivity(context, appCode, true);
                } catch (ActivityNotFoundException ee) {
                    // no usercenter
                    sendUserMessage(handler, new UserEntity(30003043,
                            "usercenter is not exist!", "", ""));
                }
            }
        } else {
            sendUserMessage(handler, new UserEntity(30003041,
                    "usercenter version is lowest!", "", ""));
        }
    }

    public static void reqToken(Context context, Handler handler, String appCode) {
        // Uses the single-user test (300 or above) where reqAutoLogin uses the stricter auto-login
        // test, and falls back to the service library instead of replying with an error.
        if (AccountAgent.isSupportNewPluginMode(context) || AccountAgent.isSingleUserVersion(context)) {
            // 已经登录了，直接通过handler返回 success
            if (isLogin(context, appCode)) {
                sendLoginSuccessMessage(handler, context);
            } else {
                try {
                    mSingleAccountReqHandler = handler;
                    // false sends an ordinary token request rather than an auto-login one.
                    AccountHelper.startReqTokenActivity(context, appCode, false);
                } catch (ActivityNotFoundException ee) {
                    // no usercenter
                    sendUserMessage(handler, new UserEntity(30003043,
                            "usercenter is not exist!", "", ""));
                }
            }
        } else {
            com.oppo.service.account.AccountAgent.reqToken(context, handler, appCode);
        }
    }

    public static void reqReSignin(Context context, Handler handler, String appCode) {
        // Unlike the token requests, there is no already-logged-in shortcut: sign-in always
        // launches the activity on this path.
        if (AccountAgent.isSupportNewPluginMode(context) || AccountAgent.isSingleUserVersion(context)) {
            // 单容器插件模式登录
            try {
                mSingleAccountReqHandler = handler;
                AccountHelper.startReqSignInActivity(context, appCode);
            } catch (ActivityNotFoundException ee) {
                // no usercenter
                sendUserMessage(handler, new UserEntity(30003043,
                        "usercenter is not exist!", "", ""));
            }
        } else {
            com.oppo.service.account.AccountAgent.reqReSignin(context, handler, appCode);
        }
    }

    /**
     * 已废弃<br>
     * 如果想跳转到usercenter更改本帐号资料，或其他操作，请采用{@link}jumpToFuc()&jumpToUserCenter()方法<br>
     */
    @Deprecated
    public static void reqSwitchAccount(Context context, Handler handler, String appCode) {
        // Switching is only delegated on older installs; single-user versions reply through the
        // handler with the unsupported result.
        if (!AccountAgent.isSingleUserVersion(context)) {
            com.oppo.service.account.AccountAgent.reqSwitchAccount(context, handler, appCode);
        } else {
            // 当前是单用户容器版，不支持切换帐号操作
            sendNoSupportVersion(handler);
        }
    }

    /**
     * Each deprecated force variant behaves exactly like its plain counterpart.
     */
    @Deprecated
    public static void forceReqToken(Context context, Handler handler, String appCode) {
        reqToken(context, handler, appCode);
    }

    @Deprecated
    public static void forceReqReSignin(Context context, Handler handler, String appCode) {
        reqReSignin(context, handler, appCode);
    }

    @Deprecated
    public static void forcReqSwitchAccount(Context context, Handler handler, String appCode) {
        reqSwitchAccount(context, handler, appCode);
    }

    /**
     * 跳转到UiC对应页面，外部请使用此方法<br>
     */
    public static void jumpToFuc(Context context, String appCode) {
        if (AccountAgent.isSupportNewPluginMode(context) || AccountAgent.isSingleUserVersion(context)) {
            jumpToUserCenter(context, appCode);
        } else {
            com.oppo.service.account.AccountAgent.jumpToFuc(context, appCode);
        }
    }

    public static void jumpToUserCenter(Context context, String appCode) {
        // Without a plugin host, opens the user-center first-in screen with the app info JSON.
        // With one, it opens the plugin host with plugin id "1002" and from_third_app false,
        // whereas the token and sign-in launches pass true.
        if (!AccountAgent.isSupportNewPluginMode(context)) {
            Intent intent = new Intent(AccountHelper.USER_CENTER_FIRSTIN_ACTION);
            String appInfoJson = AppInfo.toJson(AccountHelper.getAppInfo(context, appCode));
            intent.putExtra(AccountHelper.ACTION_APPINFO_KEY, appInfoJson);
            // setFlags replaces any earlier flags, so it must come before addFlags or NEW_TASK
            // would be lost.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Starting an activity from a non-Activity context such as an application or service
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing target activity is only logged, and the caller gets no result.
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent(AccountAgent.PLUGIN_MODE_LOGIN_ACTION);
                AppInfo appInfo = AccountHelper.getAppInfo(context, appCode);
                intent.setPackage(PLUGIN_HOST_PKG_NAME);
                intent.putExtra(AccountHelper.EXTRA_JUMP_PLUGIN_ID_KEY, "1002");
                intent.putExtra(AccountHelper.EXTRA_FROM_THIRD_APP_KEY, false);
                Bundle bundle = new Bundle();
                bundle.putString(AccountHelper.ACTION_APPINFO_KEY, AppInfo.toJson(appInfo));
                intent.putExtras(bundle);

                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
