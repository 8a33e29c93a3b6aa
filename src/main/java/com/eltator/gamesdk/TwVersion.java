/*
 * Reports the SDK version both as a name string and as a numeric code.
 */
package com.eltator.gamesdk;

public class TwVersion {
    public static String getVersionName() {
        return "5.0.2";
    }

    public static int getVersionCode() {
        return 502;
    }
}
