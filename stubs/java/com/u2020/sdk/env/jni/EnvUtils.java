// Stand-in for the OAID library's native property reader (com.u2020.sdk.env.jni): reads Android
// system properties.
package com.u2020.sdk.env.jni;

import java.lang.reflect.Method;

public class EnvUtils {
    public static String properties(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
