/*
 * Thin wrappers over android.util.Log under the fixed tag "Tattoo" that write only while
 * Tattoo.DEBUG is true, so nothing is logged otherwise.
 */
package device.identity;

import android.util.Log;

import com.u2020.sdk.env.Tattoo;

/**
 * For debugging.
 */
public final class TattooLog {

    private static final String TAG = "Tattoo";

    /** For debug */
    public static void d(String msg) {
        if (Tattoo.DEBUG) {
            // Appending an empty string turns a null msg into the text "null".
            Log.d(TAG, msg + "");
        }
    }

    /** For debug */
    public static void e(String msg) {
        if (Tattoo.DEBUG) {
            Log.e(TAG, msg + "");
        }
    }

    /** For debug */
    public static void d(String msg, Throwable tr) {
        if (Tattoo.DEBUG) {
            Log.d(TAG, msg + "", tr);
        }
    }

    /** For debug */
    public static void e(String msg, Throwable tr) {
        if (Tattoo.DEBUG) {
            Log.e(TAG, msg + "", tr);
        }
    }
}
