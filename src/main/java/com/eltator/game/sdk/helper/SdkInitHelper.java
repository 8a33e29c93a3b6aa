package com.eltator.game.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.status.TwBaseInfo;
import com.game.sdk.third.login.LoginManager;
import com.game.sdk.third.login.ThirdPartyLogin;

/**
 * 初始化一些其他的sdk (run from TwConnectSDK's init chain).
 */
public class SdkInitHelper {

    public static void init(Activity activity) {
        // QQ/WeChat sign-in is set up only when the game configured both app ids.
        if (!TextUtils.isEmpty(TwBaseInfo.gQQAppId) && !TextUtils.isEmpty(TwBaseInfo.gWXAppId)) {
            // The platform must be set before init, which is called on it. Without both ids,
            // neither line runs.
            LoginManager.getInstance().platform = ThirdPartyLogin.getInstance();
            LoginManager.getInstance().platform.init(activity);
        }
    }
}
