package com.eltator.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An Application proxy named in ELTATOR_APPLICATION_PROXY_NAME (public no-arg constructor).
 */
public interface ApplicationListener {
    /**
     * These are the counterparts of the three Application calls that ExampleApplication passes to
     * TWSDK.
     */
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
