package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.SdkConfigLoader;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.utils.LogUtil;

import java.lang.reflect.Method;

/**
 * Front of the channel's user plugin (plugin 1, a channel class loaded by name). Without that
 * class in the build, every call does nothing.
 */
public class EltatorUser {
    private static EltatorUser instance;
    private Object userPlugin;

    private EltatorUser() {
    }

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    /**
     * This must run before any call below; until then every call only logs. Calling it again
     * replaces the plugin.
     */
    public void init() {
        userPlugin = SdkConfigLoader.getInstance().createPlugin(1);
    }

    public void login() {
        // new Class[0] matches only a public method that takes no arguments.
        call(userPlugin, "login", new Class[0]);
    }

    public void logout() {
        call(userPlugin, "logout", new Class[0]);
    }

    public void exit() {
        call(userPlugin, "exit", new Class[0]);
    }

    public void showAgreementDialog() {
        call(userPlugin, "showAgreementDialog", new Class[0]);
    }

    public void startGameCenter(String channelId) {
        call(userPlugin, "startGameCenter", new Class[]{String.class}, channelId);
    }

    public void submitExtraData(TWUserExtraData data) {
        call(userPlugin, "submitExtraData", new Class[]{TWUserExtraData.class}, data);
    }

    /**
     * True when the channel plugin has a public method of that name.
     */
    public boolean isSupport(String method) {
        // This matches by name only, whatever the argument list, so true does not mean call() with
        // a given set of types will find the method.
        if (userPlugin == null) {
            return false;
        }
        // getMethods includes Object's public methods, so names like "toString" or "equals" always
        // count as supported once a plugin exists.
        for (Method m : userPlugin.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls a method of a channel plugin; a missing plugin or method is only logged.
     */
    static Object call(Object plugin, String name, Class[] types, Object... args) {
        if (plugin == null) {
            LogUtil.e("channel plugin missing, " + name + " not called");
            return null;
        }
        try {
            // getMethod needs the exact declared parameter types. For example, pay(Object) is not
            // found when asked for TWPayParams.class.
            return plugin.getClass().getMethod(name, types).invoke(plugin, args);
        } catch (Exception e) {
            LogUtil.e("channel plugin " + name + ": " + e);
            return null;
        }
    }
}
