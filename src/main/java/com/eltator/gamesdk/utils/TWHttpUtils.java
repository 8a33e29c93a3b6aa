/*
 * Reads manifest meta-data through FromMateDataUtils and coerces each value to int, String or
 * boolean, with a fixed default when absent.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 按类型读取应用清单中的 meta-data。
 */
public class TWHttpUtils {

    /** 整数值；没有或不是数字时返回 0 */
    public static int getIntFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        if (value instanceof Number) {
            // Numbers convert directly, and a Float is truncated: 3.7 gives 3.
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Text is trimmed, then parsed: "42 " gives 42, while "abc" is logged and falls
                // through to 0.
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                LogUtil.e("meta-data " + key + " is not a number: " + value);
            }
        }
        return 0;
    }

    /** 字符串值（数字等按文本返回）；没有时返回 "" */
    public static String getStringFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        return value == null ? "" : value.toString();
    }

    /** 布尔值；没有时返回 false */
    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values go through parseBoolean, so the text true in any case gives true, and
        // the number 1 gives false.
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }
}
