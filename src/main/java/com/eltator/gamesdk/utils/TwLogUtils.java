/*
 * Sends messages to the Android log under one tag. Info and warning messages go out only when
 * LogUtil.DEBUG is true, while error messages always go out.
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

/**
 * 带固定 tag 的日志，受 LogUtil.DEBUG 控制（e 级别总是输出）。
 */
public class TwLogUtils {
    private static final String TAG = "eltator_sdk";

    public static void i(String msg) {
        if (LogUtil.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (LogUtil.DEBUG) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
