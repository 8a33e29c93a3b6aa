package com.eltator.game.sdk;

/**
 * SDK-wide flags.
 */
public class TWConstants {
    /**
     * 是否切换/更新账号 (cleared when a login result arrives)
     */
    public static boolean ISUPDATA_ACCOUNT = false;
}
