/*
 * Exposes the game SDK's public entry points as one shared instance that forwards each call to the
 * TwConnectSDK singleton. Calls that take an Activity first drop a null activity with an error log
 * and no callback. Login, logout and exit then hop onto the activity's UI thread before
 * forwarding, and login also runs only when the network check passes. Lifecycle and result methods
 * forward their arguments unchanged, and the one deprecated listener setter goes to TWSDK instead.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.utils.CommonFunctionUtils;

public final class TwAPI implements OpenAPI {
    /**
     * Created on the first getInstance call and reused afterwards, and held as the OpenAPI
     * interface type.
     */
    private static OpenAPI mInstance = null;

    private TwAPI() {
    }

    public static OpenAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    public final static int SCREEN_ORIENTATION_PORTRAIT = 0;
    public final static int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public final static int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * 设置横竖屏
     */
    public void setScreenOrientation(int screenOrientation) {
        // Passes the value unchanged with no range check, so any int reaches the connect layer.
        TwConnectSDK.getInstance().setScreenOrientation(screenOrientation);
    }

    public void showAgreement(final Activity activity, final TwSDKAgreementCallBack agreementCallBack) {
        // A null activity ends the call after logging, so agreementCallBack is never invoked from
        // here.
        if (activity == null) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        TwConnectSDK.getInstance().showAgreement(activity, agreementCallBack);
    }

    public void initSDK(final Activity activity, final Bundle savedInstanceState, final TwSDKCallBack twSDKCallBack) {
        if (activity == null) {
            Log.e("eltator", "initSDK: activity is null");
            return;
        }
        TwConnectSDK.getInstance().initSDK(activity, savedInstanceState, twSDKCallBack);
    }

    @Override
    public void login(final Activity activity) {
        if (activity == null) {
            Log.e("eltator", "login: activity is null");
            return;
        }
        // With no network the method returns silently, with no callback or log from this code.
        if (CommonFunctionUtils.isNetWorkAvailable(activity)) {

            // runOnUiThread runs the task at once when already on the UI thread and otherwise
            // posts it to that thread's queue, so sdkLogin may run after login returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TwConnectSDK.getInstance().sdkLogin(activity);
                }
            });
        }
    }

    public void submitExtendData(final Activity activity, final TWUserExtraData twExtraData) {
        if (activity == null) {
            Log.e("eltator", "submitExtendData: activity is null");
            return;
        }
        // Runs on the caller's thread, unlike login, logout and exit.
        TwConnectSDK.getInstance().submitExtendData(activity, twExtraData);
    }

    public void payV2(final Activity activity, final TWPayParams twPayParams) {
        if (activity == null) {
            Log.e("eltator", "pay: activity is null");
            return;
        }
        // Forwarded directly on the calling thread, and the pay parameters are not checked here.
        TwConnectSDK.getInstance().sdkPayV2(activity, twPayParams);
    }

    @Override
    public void logout(final Activity activity) {
        if (activity == null) {
            Log.e("eltator", "logout: activity is null");
            return;
        }
        // As with login, sdkLogout runs on the UI thread, possibly after logout has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    public void exit(final Activity activity) {
        if (activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkExit(activity);
            }
        });
    }

    public void deleteAccount(Activity activity) {
        if (activity == null) {
            Log.e("eltator", "exit: activity is null");
            return;
        }
        // Runs on the calling thread, with no network check.
        TwConnectSDK.getInstance().sdkDeleteAccount(activity);
    }

    /**
     * Returns whatever the connect layer holds, since this class caches nothing.
     */
    public String getAgreement() {
        return TwConnectSDK.getInstance().getAgreement();

    }

    public void showAgreementDialog() {
        TwConnectSDK.getInstance().showAgreementDialog();

    }

    public void startGameCenter() {
        TwConnectSDK.getInstance().startGameCenter();
    }

    /**
     * eventType, extra and args go through unchanged, and their meaning is left to the connect
     * layer.
     */
    public void extraChanged(int eventType, String extra, Bundle args) {
        TwConnectSDK.getInstance().extraChanged(eventType, extra, args);
    }

    /**
     * Nothing is stored locally, because the callback is handed straight to the connect layer.
     */
    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        TwConnectSDK.getInstance().setAuthenticationCallBack(authenticationCallBack);
    }

    public AuthenticationBean getAuthenticationBean() {
        return TwConnectSDK.getInstance().getAuthenticationBean();
    }

    /**
     * The lifecycle and result forwarders from here on take no Activity and skip the null check,
     * passing each argument straight to the connect layer.
     */
    public void onNewIntent(Intent intent) {
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRestart() {
        TwConnectSDK.getInstance().onRestart();
    }

    public void onStart() {
        TwConnectSDK.getInstance().onStart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        TwConnectSDK.getInstance().onResume();
    }

    public void onPause() {
        TwConnectSDK.getInstance().onPause();
    }

    public void onStop() {
        TwConnectSDK.getInstance().onStop();
    }

    public void onDestroy() {
        TwConnectSDK.getInstance().onDestroy();
    }

    public void onConfigurationChanged(Configuration configuration) {
        TwConnectSDK.getInstance().onConfigurationChanged(configuration);
    }

    public void onSaveInstanceState(Bundle outState) {
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Deprecated
    @Removal
    public void setLoginForResultListern(LoginForResultListern resultListern){
        // Goes to TWSDK rather than TwConnectSDK, unlike every other method here.
        TWSDK.getInstance().setLoginForResultListern(resultListern);
    }

}
