/*
 * Receives the SDK's lifecycle callbacks, from attach and creation through activity results,
 * permissions and the purchase steps, and writes one LogUtil.i line for each. onDestroy is the
 * only callback that acts beyond logging: when a user is logged in, it asks SDKPlugin to remove
 * the float view from the activity being destroyed. The listener keeps no state, so the callbacks
 * can arrive in any order.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * The SDK's own lifecycle observer (TWSDK registers it by name): traces the steps in the debug
 * log and takes the float button down with the game activity.
 */
public class TwLifecycleListener implements FrameworkLifecycleObserver {

    @Override
    public void attachBaseContext(Context base) {
        LogUtil.i("lifecycle attachBaseContext");
    }

    @Override
    public void onApp(Application application) {
        LogUtil.i("lifecycle onApp");
    }

    @Override
    public void onCreate() {
        LogUtil.i("lifecycle onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.i("lifecycle onStart");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.i("lifecycle onResume");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.i("lifecycle onPause");
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.i("lifecycle onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.i("lifecycle onDestroy");
        // The float button (shown once a player logged in) is a window of the game activity and
        // must not outlive it.
        if (TWSDK.getInstance().getUser() != null) {
            // With no logged-in user this call is skipped, so destroyFloatView is reached only
            // after a login.
            SDKPlugin.getInstance().destroyFloatView(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the request and result codes are logged; the Intent data is not read.
        LogUtil.i("lifecycle onActivityResult " + requestCode + "," + resultCode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission names and grant results are ignored; only the request code is logged.
        LogUtil.i("lifecycle onRequestPermissionsResult " + requestCode);
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        LogUtil.i("lifecycle onConfigurationChanged");
    }

    @Override
    public void onRequestPurchase(Activity activity, Intention intention) {
        // The Intention is not inspected here or in the other two purchase callbacks.
        LogUtil.i("lifecycle onRequestPurchase");
    }

    @Override
    public void onCheckout(Intention intention) {
        LogUtil.i("lifecycle onCheckout");
    }

    @Override
    public void onPurchase(Intention intention) {
        LogUtil.i("lifecycle onPurchase");
    }
}
