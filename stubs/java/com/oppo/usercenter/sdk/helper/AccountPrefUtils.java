package com.oppo.usercenter.sdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.aidl.UserEntity;

/**
 * Stand-in for the OPPO account SDK's store of the signed-in user: keeps the last UserEntity in
 * the app's preferences ("usercenter_account"). Empty until something saves one, so the phone
 * reads as "not logged in".
 */
public class AccountPrefUtils {
    private static final String PREFS = "usercenter_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserEntity getUserEntity(Context context, String appCode) {
        SharedPreferences p = prefs(context);
        if (!p.contains("result")) {
            return null;
        }
        return new UserEntity(p.getInt("result", 0), p.getString("resultMsg", null),
                p.getString("username", null), p.getString("authToken", null));
    }

    public static void saveUserEntity(Context context, UserEntity entity) {
        prefs(context).edit()
                .putInt("result", entity.getResult())
                .putString("resultMsg", entity.getResultMsg())
                .putString("username", entity.getUsername())
                .putString("authToken", entity.getAuthToken())
                .apply();
    }

    /** The stored token of a signed-in user (result 30001001), else null. */
    public static String getTokenByProvider(Context context) {
        UserEntity entity = getUserEntity(context, null);
        return entity != null && entity.getResult() == 30001001 ? entity.getAuthToken() : null;
    }

    /** The stored name of a signed-in user (result 30001001), else null. */
    public static String getNameByProvider(Context context) {
        UserEntity entity = getUserEntity(context, null);
        return entity != null && entity.getResult() == 30001001 ? entity.getUsername() : null;
    }
}
