/*
 * Writes SDK logs under the tag eltator; d and i print only while DEBUG is set, and e always
 * prints.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK 日志。DEBUG 为 false 时只输出 e 级别；debuggable 的应用或 LogPrintBroadcastReceiver 会把它打开。
 */
public class LogUtil {
    private static final String TAG = "eltator";

    public static boolean DEBUG = false;

    /**
     * Only ever sets DEBUG to true; a null context or a non-debuggable app leaves the current
     * value unchanged.
     */
    public static void init(Context context) {
        if (context != null && context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            DEBUG = true;
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            // String.valueOf turns a null msg into the text null before it reaches Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
