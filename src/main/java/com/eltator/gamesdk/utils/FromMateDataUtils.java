/*
 * Fetches the manifest meta-data Bundle through PackageManager and returns single values from it
 * untyped, or null when absent.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用清单中的 meta-data。
 */
public class FromMateDataUtils {

    /** meta-data 的原值（aapt 按写法存为 Integer / Boolean / Float / String），没有时返回 null */
    public static Object getObjectFromMateData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? null : metaData.get(key);
    }

    /**
     * Returns null when the package lookup fails, and metaData itself is null when the manifest
     * declares no meta-data.
     */
    static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getMetaData: " + e.getMessage());
            return null;
        }
    }
}
