package com.eltator.game.sdk;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Device/app helpers.
 */
public class DeviceUtils {

    /**
     * Reads a properties file from the app's assets; a missing file gives an empty map.
     */
    public static Map<String, String> readAssetProperties(Context context, String fileName) {
        // A new map is built on every call, so a caller changing it affects nothing else.
        Map<String, String> map = new HashMap<>();
        // Any failure, including a malformed file, returns the empty map, because entries are
        // copied only after load succeeds.
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                Properties properties = new Properties();
                properties.load(in);
                for (String key : properties.stringPropertyNames()) {
                    map.put(key, properties.getProperty(key));
                }
            } finally {
                // Closing in finally releases the stream even when load throws.
                in.close();
            }
        } catch (Exception e) {
            // no such asset: no developer config
        }
        return map;
    }
}
