/*
 * Fans each application, activity and purchase callback out to the observers held by Lifecycle,
 * with one method per callback and its arguments passed through unchanged. The single instance
 * comes from of(). Every method reads the shared list afresh, so an observer registered before a
 * call receives it. The loops have no error handling: an exception from one observer reaches the
 * caller, and the observers after it miss that call.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.model.bo.Intention;

/**
 * Passes each lifecycle and purchase step to every observer registered with Lifecycle, in
 * registration order.
 */
public final class FrameworkLifecycleProxy {
    /**
     * Created eagerly when the class loads, so of() needs no locking.
     */
    private static final FrameworkLifecycleProxy INSTANCE = new FrameworkLifecycleProxy();

    private FrameworkLifecycleProxy() {
    }

    public static FrameworkLifecycleProxy of() {
        return INSTANCE;
    }

    public void attachBaseContext(Context base) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so an observer registered during this
        // loop is first called on the next dispatch.
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.attachBaseContext(base);
        }
    }

    public void onApp(Application application) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onApp(application);
        }
    }

    public void onCreate() {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onCreate();
        }
    }

    public void onStart(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            // All observers receive the same array objects, so one that changes them changes what
            // later observers see.
            o.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Activity activity) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onConfigurationChanged(activity);
        }
    }

    /**
     * Nothing in this class ties the three purchase steps together; each call is forwarded on its
     * own, in whatever order callers make them.
     */
    public void onRequestPurchase(Activity activity, Intention intention) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onRequestPurchase(activity, intention);
        }
    }

    public void onCheckout(Intention intention) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onCheckout(intention);
        }
    }

    public void onPurchase(Intention intention) {
        for (FrameworkLifecycleObserver o : Lifecycle.observers()) {
            o.onPurchase(intention);
        }
    }
}
