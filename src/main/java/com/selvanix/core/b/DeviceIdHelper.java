/*
 * Returns one device id per install, cached in a static field and in a private preferences file,
 * so later calls and later launches reuse it. A new id is a name-based UUID of ANDROID_ID. When
 * ANDROID_ID equals one fixed value, the UUID is built from the telephony device id instead, or is
 * random if that id is null.
 */
package com.selvanix.core.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdHelper {

    private static String deviceId = null;

    public static String getDeviceID(Context context) {
        if (deviceId == null) {
            synchronized (DeviceIdHelper.class) {

                SharedPreferences sp = context
                        .getSharedPreferences("xiami_device_id.xml",
                                Context.MODE_PRIVATE);
                deviceId = sp.getString("xiami_device_id", null);
                if (deviceId == null) {

                    // Prefixing "" turns a null ANDROID_ID into the text "null", which is then
                    // hashed like any other value.
                    final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                    try {
                        if (!"9774d56d682e549c".equals(androidId)) {
                            // 由 android ID 生成 device ID
                            deviceId = UUID.nameUUIDFromBytes(
                                    androidId.getBytes("utf8")).toString();
                        } else {
                            // ANDROID_ID 为 9774d56d682e549c 时改用设备号
                            TelephonyManager telephonyMgr = (TelephonyManager)
                                    context.getSystemService(Context.TELEPHONY_SERVICE);
                            final String deviceId = telephonyMgr.getDeviceId();
                            // 取不到设备号时随机生成
                            UUID u = deviceId != null ? UUID
                                    .nameUUIDFromBytes(deviceId.getBytes("utf8"))
                                    : UUID.randomUUID();
                            DeviceIdHelper.deviceId = u.toString();
                        }
                        // Here deviceId is the static field again, so the value from either branch
                        // is stored with a synchronous commit.
                        sp.edit().putString("xiami_device_id", deviceId)
                                .commit();

                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform supports, so this wrapping is not
                        // expected to run.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        Logger.d("deviceId:" + deviceId);
        return deviceId;
    }
}
