/*
 * Provides a device id and a connectivity check. The id is cached in private preferences, and a
 * stored value always wins. Otherwise ANDROID_ID is used unless it is empty or the known shared
 * value, and in those cases a random UUID is used instead. The chosen id is then saved.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识与网络状态。
 */
public class Util {
    private static final String PREFS = "eltator_device";
    private static final String KEY_UUID = "uuid";
    // 部分机型所有设备共用的 ANDROID_ID
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * 设备标识（请求参数 uuid）：取 ANDROID_ID，没有时生成一个 UUID；首次得到后保存，之后不变。
     */
    public static String getDeviceParams(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UUID, null);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || BAD_ANDROID_ID.equals(id)) {
            // Removing the dashes leaves 32 hex characters; for example,
            // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        // apply writes in the background, and the id is returned at once.
        sp.edit().putString(KEY_UUID, id).apply();
        return id;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network counts as not connected.
        return info != null && info.isConnected();
    }
}
