/*
 * Lists the game activity's lifecycle events for channel code, with the same signatures as
 * Activity's own methods, so each forwarding override can pass its arguments straight through.
 */
package com.eltator.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, as TWSDK passes it on to channel code.
 */
public interface TWActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * outState is the activity's own Bundle, so values written here return as savedInstanceState
     * in onCreate.
     */
    void onSaveInstanceState(Bundle outState);

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);
}
