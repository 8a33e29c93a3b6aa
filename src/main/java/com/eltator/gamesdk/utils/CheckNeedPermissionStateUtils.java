/*
 * Below API 23 storage write access is granted at install time, so the check returns false. From
 * API 23 on it returns true until the runtime grant exists.
 */
package com.eltator.gamesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 运行时权限状态。
 */
public class CheckNeedPermissionStateUtils {

    /**
     * 是否还没有外部存储写权限（需要申请）。
     */
    public static boolean checkNeedStoragePermissionState(Context context) {
        return Build.VERSION.SDK_INT >= 23
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
