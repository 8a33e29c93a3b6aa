/*
 * Holds one static Context for helpers that take no Context parameter; getContext returns null
 * until init has run.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 保存应用的 Context，供没有 Context 参数的工具方法使用（如 TwUtils.addRInfo(type, name)）。
 */
public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
