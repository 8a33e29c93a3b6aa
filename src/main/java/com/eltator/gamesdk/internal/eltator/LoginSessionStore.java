/*
 * Writes the last login's account and password to shared preferences under fixed keys; uname and
 * uid are only logged, not stored.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 保存最近一次登录的账号和密码，showLogin 用它们判断能否自动登录。
 */
class LoginSessionStore {

    static void saveSession(Activity activity, String account, String password, String uname, String uid) {
        LogUtil.i("save session " + uname + "," + uid);
        TwUtils.setSharePreferences(activity, "eltator_account", account);
        TwUtils.setSharePreferences(activity, "eltator_password", password);
    }
}
