/*
 * Lazily creates one shared LoginManager on the first getInstance call and exposes a replaceable
 * platform field, which by default is an adapter whose four overrides only write an info log and
 * start no login.
 */
package com.game.sdk.third.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class LoginManager {
  private static LoginManager instance ;
  public LoginPlatform platform =  new LoginPlatformAdapter(){
    @Override
    public void onLoginResult(String loginParam) {
      Log.i("gamesdk","toGetWXOpenid");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.i("gamesdk","onQQActivityResult");
    }

    @Override
    public void init(Activity context) {
      Log.i("gamesdk","initQqAndQxLogin");
    }

    @Override
    public void loginWeChat(Activity context) {
      Log.i("gamesdk","doWXLogin");
    }
  };
  public static LoginManager getInstance(){
    if (instance == null){
      instance = new LoginManager();
    }
    return instance;
  }
}
