package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.model.bo.Intention;

/**
 * Observes the application's and game activity's lifecycle and the purchase steps, as passed on
 * by FrameworkLifecycleProxy.
 */
public interface FrameworkLifecycleObserver {
    /**
     * Receives the context exactly as the proxy is given it. The proxy forwards every step
     * unchanged.
     */
    void attachBaseContext(Context base);

    void onApp(Application application);

    void onCreate();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Called with the activity's original request and result codes and intent.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Only the activity is passed, not the new Configuration; read it from the activity if needed.
     */
    void onConfigurationChanged(Activity activity);

    /** An order is about to be paid through a channel. */
    void onRequestPurchase(Activity activity, Intention intention);

    /** The pay page opened for an order. */
    void onCheckout(Intention intention);

    /** An order was paid (ext = pay channel). */
    void onPurchase(Intention intention);
}
