package com.eltator.gamesdk.utils;

import android.Manifest;

/**
 * SDK 的全局常量和状态标记。
 */
public class Constants {
    /** SDK 需要的运行时权限 */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /** 本次支付结果是否已回调给游戏（防止重复回调） */
    public static boolean ISPAYCALLBACK = false;

    /** 支付框是否正在显示 */
    public static boolean TWPAYDIALOGSHOWING = false;
}
