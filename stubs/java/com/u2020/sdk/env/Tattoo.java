// Stand-in for the OAID library (com.u2020.sdk.env): answers the device's own id (ANDROID_ID)
// through its callback.
package com.u2020.sdk.env;

import android.app.Activity;
import android.provider.Settings;

public class Tattoo {
    public static boolean DEBUG = false;

    public static void o(Activity activity, O callback) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (DEBUG) {
            System.out.println("[tattoo] oaid " + id);
        }
        callback.valid(id == null ? "" : id);
    }

    public interface O {
        void valid(String oaid);
    }
}
