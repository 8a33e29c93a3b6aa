/*
 * Gives empty bodies to init, loginWeChat, onLoginResult and onActivityResult, so a subclass
 * overrides only the callbacks it needs.
 */
package com.game.sdk.third.login;

import android.app.Activity;
import android.content.Intent;

public class LoginPlatformAdapter implements LoginPlatform {
  @Override
  public void init(Activity context) {

  }

  @Override
  public void loginWeChat(Activity context) {

  }

  @Override
  public void onLoginResult(String loginParam) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }
}
