/*
 * Static fields shared across the SDK, set and read from other classes. gSessionObj starts as an
 * empty session, so its getters work before any login.
 */
package com.eltator.gamesdk.status;

import android.content.Context;

/**
 * SDK 运行时的全局信息。
 */
public class TwBaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gDes;
    public static String gEltatorLogo;
    public static String gOAId;
    public static String gQQAppId;
    public static String gWXAppId;
    public static String gTencentMtype;
    public static String IPV4;
    public static String IPV6;
    public static String mediaSdkVersion;
    public static String requestrole;
    /** 游戏的 Activity */
    public static Context gContext;
    public static int screenOrientation;
    /** 1 表示 QQ 登录 */
    public static int gTencentLoginType;
    /** 当前登录的会话 */
    public static TwSession gSessionObj = new TwSession();
}
