package com.oppo.service.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.aidl.UserEntity;
import com.oppo.usercenter.sdk.helper.AccountPrefUtils;

/**
 * Stand-in for OPPO's legacy account-service SDK (the phone's account service). There is no
 * account service here: it answers from the account stored on the phone (AccountPrefUtils), which
 * is empty, i.e. "not logged in", unless a test saves a signed-in UserEntity (result 30001001).
 * Requests answer the handler with that user, or with 30003043 "account service not available".
 */
public class AccountAgent {
    private static final String TAG = "AccountServiceStandIn";
    private static final int LOGIN_SUCCESS = 30001001;
    private static final int SERVICE_MISSING = 30003043;

    public static void initAgent() {
        Log.i(TAG, "initAgent");
    }

    public static boolean isLogin(Context context, String appCode) {
        return !TextUtils.isEmpty(AccountPrefUtils.getTokenByProvider(context));
    }

    public static String getTokenByProvider(Context context, String appCode) {
        return AccountPrefUtils.getTokenByProvider(context);
    }

    public static String getNameByProvider(Context context, String appCode) {
        return AccountPrefUtils.getNameByProvider(context);
    }

    public static String getKekeNameByUserName(Context context, String userName) {
        String name = AccountPrefUtils.getNameByProvider(context);
        return name != null && name.equals(userName) ? name : null;
    }

    public static void reqToken(Context context, Handler handler, String appCode) {
        answer(context, handler);
    }

    public static void reqReSignin(Context context, Handler handler, String appCode) {
        answer(context, handler);
    }

    public static void reqSwitchAccount(Context context, Handler handler, String appCode) {
        answer(context, handler);
    }

    public static void jumpToFuc(Context context, String appCode) {
        Log.i(TAG, "jumpToFuc: no account service to open");
    }

    private static void answer(Context context, Handler handler) {
        if (handler == null) {
            return;
        }
        UserEntity entity = AccountPrefUtils.getUserEntity(context, null);
        if (entity == null || entity.getResult() != LOGIN_SUCCESS) {
            entity = new UserEntity(SERVICE_MISSING, "account service not available", "", "");
        }
        Message msg = Message.obtain(handler);
        msg.obj = entity;
        handler.sendMessage(msg);
    }
}
