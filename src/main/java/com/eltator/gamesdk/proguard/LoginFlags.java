/*
 * Holds one process-wide flag that init sets to true; nothing in this class sets it back to false.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;

/**
 * 本进程内的登录状态
 */
public class LoginFlags {

    public static boolean loggedIn = false;

    /**
     * 登录完成（finishLogin）时调用
     */
    public static void init(Activity activity) {
        loggedIn = true;
    }
}
