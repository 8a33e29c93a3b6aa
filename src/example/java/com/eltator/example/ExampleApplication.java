/*
 * Forwards Application.attachBaseContext, onCreate and onConfigurationChanged to the TWSDK
 * singleton, each time after calling super.
 */
package com.eltator.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.eltator.game.sdk.TWSDK;

/**
 * The example game's Application: forwards the three calls a game must pass to the SDK.
 */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so TWSDK receives the base Context before
        // onAppCreate; both the Application and the base are passed.
        TWSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TWSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TWSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
