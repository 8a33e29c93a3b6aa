/*
 * Lists what a game calls on the SDK. ExampleActivity shows the order: showAgreement first, then
 * initSDK from the agreement callback, then login, pay, role data and the other actions. The
 * remaining methods mirror Activity callbacks and are meant to be called from the matching
 * overrides.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.net.model.AuthenticationBean;

/**
 * What a game calls on the SDK (TwAPI.getInstance()).
 */
public interface OpenAPI {
    void setScreenOrientation(int screenOrientation);

    /**
     * The callback's onAccept is where ExampleActivity starts initSDK.
     */
    void showAgreement(Activity activity, TwSDKAgreementCallBack agreementCallBack);

    /**
     * savedInstanceState may be null on a first launch; twSDKCallBack receives every later result,
     * from init through extension events.
     */
    void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack twSDKCallBack);

    void login(Activity activity);

    /**
     * ExampleActivity sends TWUserExtraData with a data type such as TYPE_ENTER_GAME.
     */
    void submitExtendData(Activity activity, TWUserExtraData twExtraData);

    /**
     * ExampleActivity builds fresh params for each call; the result comes back as onPayResult.
     */
    void payV2(Activity activity, TWPayParams twPayParams);

    void logout(Activity activity);

    void exit(Activity activity);

    void deleteAccount(Activity activity);

    String getAgreement();

    void showAgreementDialog();

    void startGameCenter();

    /**
     * eventType, extra and args are passed on unchanged to whichever ExtraChangedCallBackAdapter
     * is registered with TWSDK.
     */
    void extraChanged(int eventType, String extra, Bundle args);

    void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack);

    AuthenticationBean getAuthenticationBean();

    /**
     * Each lifecycle method below takes the same arguments as the Activity method it mirrors.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart();

    void onStart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration configuration);

    void onSaveInstanceState(Bundle outState);

    void onWindowFocusChanged(boolean hasFocus);

    void setLoginForResultListern(LoginForResultListern resultListern);
}
