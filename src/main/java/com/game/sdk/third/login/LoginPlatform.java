/*
 * Contract for one third-party sign-in platform: set it up, start a sign-in, then hand it the
 * login result and activity results.
 */
package com.game.sdk.third.login;

import android.app.Activity;
import android.content.Intent;

/**
 * A third-party sign-in platform (QQ/WeChat) behind LoginManager.
 */
public interface LoginPlatform {
  void init(Activity context);

  void loginWeChat(Activity context);

  void onLoginResult(String loginParam);

  void onActivityResult(int requestCode, int resultCode, Intent data);
}
