/*
 * Collects environment facts into a JSONObject: emulator and root checks from Build strings and
 * file paths, debuggable and adb flags, and device strings. The async env runs the same check on a
 * worker thread and hands the result to the main thread through a dynamic proxy of EnvCallback.
 * Also reads the wlan0 MAC with a WifiManager fallback and calls Cocos2d-x resume methods by
 * reflection.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 运行环境检测（模拟器、root、调试状态）、MAC 地址，以及 Cocos2d-x 游戏的恢复。
 */
public class SafeLibUtil {
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    /** 异步检测结果的回调，由 env(Context, InvocationHandler, ClassLoader) 代理给调用方 */
    interface EnvCallback {
        void onComplete(Object env);
    }

    /**
     * 同步检测运行环境；virtual 为是否模拟器。
     */
    public static JSONObject env(Context context) {
        try {
            JSONObject json = new JSONObject();
            // virtual is true when any heuristic in isEmulator matches.
            json.put("virtual", isEmulator());
            json.put("root", isRooted());
            json.put("debuggable", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // ADB_ENABLED is read with default 0, so adb is true only when the setting equals 1.
            json.put("adb", Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("fingerprint", Build.FINGERPRINT);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            return json;
        } catch (JSONException e) {
            LogUtil.e("env: " + e.getMessage());
            return null;
        }
    }

    /**
     * 在后台线程检测运行环境，完成后在主线程以 onComplete(JSONObject) 调用 handler。
     */
    public static void env(final Context context, InvocationHandler handler, ClassLoader classLoader) {
        // The proxy lets callers outside this package handle the result: their
        // InvocationHandler.invoke receives the onComplete Method with the JSONObject as its only
        // argument. classLoader must see EnvCallback, or Proxy throws IllegalArgumentException.
        final EnvCallback callback = (EnvCallback) Proxy.newProxyInstance(classLoader,
                new Class<?>[]{EnvCallback.class}, handler);
        // Bound to the main looper, so the post below runs on the UI thread whatever thread called
        // env.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = env(context);
                // When env(context) returns null, the handler is never called.
                if (result == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(result);
                    }
                });
            }
        }, "eltator-env").start();
    }

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, matched case-insensitively, is used; without one
                // the loop ends and the WifiManager fallback runs.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // An absent or empty hardware address also leaves the loop for the fallback.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, joined by colons: bytes 10 and
                    // -86 give 0a:aa.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("getMacAddress: " + e.getMessage());
        }
        // Reached when wlan0 gives nothing or enumeration throws; a null manager, info or address
        // yields DEFAULT_MAC.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? DEFAULT_MAC : mac;
    }

    /**
     * Cocos2d-x 游戏只在有焦点时恢复 GL 渲染；SDK 的对话框抢走焦点时由这里恢复。其它游戏不做处理。
     */
    public static void resumeCocos2dx(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Loading by name keeps Cocos2d-x out of the build; a missing class lands in the
            // silent ClassNotFoundException branch.
            Class<?> cocosActivity = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            if (!cocosActivity.isInstance(activity)) {
                return;
            }
            Class<?> helper = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            // Calls the static Cocos2dxHelper.onResume first, then onResume on the surface view,
            // but only if getInstance returns one.
            helper.getMethod("onResume").invoke(null);
            Class<?> surfaceView = Class.forName("org.cocos2dx.lib.Cocos2dxGLSurfaceView");
            Object view = surfaceView.getMethod("getInstance").invoke(null);
            if (view != null) {
                Method onResume = surfaceView.getMethod("onResume");
                onResume.invoke(view);
            }
        } catch (ClassNotFoundException e) {
            // 不是 Cocos2d-x 游戏
        } catch (Exception e) {
            LogUtil.e("resumeCocos2dx: " + e.getMessage());
        }
    }

    private static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        // Any single match counts as an emulator, including the mere existence of /dev/qemu_pipe.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.contains("sdk") || product.contains("vbox")
                || new File("/dev/qemu_pipe").exists();
    }

    private static boolean isRooted() {
        // Returns true as soon as any listed su path exists; file existence is the only check.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
