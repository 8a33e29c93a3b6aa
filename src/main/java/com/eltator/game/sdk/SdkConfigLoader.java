/*
 * Loads SDK settings from two places, the app's manifest meta-data and a properties file in assets
 * wrapped as TWSDKParams, and builds plugin objects by reflection from a numeric code. One shared
 * loader is created on the first getInstance call and reused after that. Plugins get the activity
 * held by TwConnectSDK, so that activity must be set before createPlugin is called.
 */
package com.eltator.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.game.sdk.connect.TwConnectSDK;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration loader.
 */
@Deprecated
@SuppressLint("UseSparseArrays")
public class SdkConfigLoader {
    private static SdkConfigLoader instance;

    private final String tag = getClass().toString();

    private final Map<Integer, String> pluginCache = new HashMap<Integer, String>();

    private SdkConfigLoader() {
    }


    public static SdkConfigLoader getInstance() {
        if (instance == null) {
            instance = new SdkConfigLoader();
        }
        return instance;
    }

    /**
     * Never returns null: a missing package or absent meta-data both yield an empty Bundle, so
     * callers can read keys without a null check.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return new Bundle();
            }else {
                return applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return new Bundle();
    }

    /**
     * Copies every entry of the assets properties file into a new TWSDKParams; the file is read
     * again on each call.
     */
    public TWSDKParams

    getDeveloperConfig(Context context) {
        Map<String, String> assets = DeviceUtils.readAssetProperties(context, "eltator_developer_config.properties");
        return new TWSDKParams(assets);
    }

    /**
     * Codes 1, 2 and 5 select a class name. Any other code leaves c null, so
     * getDeclaredConstructor throws, the catch below swallows it and null is returned.
     */
    public Object createPlugin(int pluginCode) {
        Object plugin = null;
        Class c = null;
        try {
            if (pluginCode == 1){
                c=Class.forName("com.a.b.c.a.a"); 
            }else if (pluginCode == 2){
                c=Class.forName("com.a.b.c.a.b"); 
            }else if (pluginCode == 5){
                c=Class.forName("com.eltator.gamesdk.eventlistener.TwPluginListener"); 
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // The class must declare a constructor taking exactly one Activity; otherwise the
            // lookup throws and the method returns null.
            Constructor constructor = c.getDeclaredConstructor(new Class[]{Activity.class});

            plugin = constructor.newInstance(new Object[]{TwConnectSDK.getInstance().getActivity()});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugin;
    }

}
