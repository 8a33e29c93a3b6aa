package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.SdkConfigLoader;
import com.eltator.game.sdk.TWPayParams;

/**
 * Front of the channel's pay plugin (plugin 2, a channel class loaded by name). Without that
 * class in the build, pay does nothing.
 */
public class EltatorPay {
    /**
     * The instance is created lazily on first getInstance() and shared from then on.
     */
    private static EltatorPay instance;
    private Object payPlugin;

    private EltatorPay() {
    }

    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }

    /**
     * pay before init, or with no plugin class in the build, only logs through EltatorUser.call.
     */
    public void init() {
        payPlugin = SdkConfigLoader.getInstance().createPlugin(2);
    }

    public void pay(TWPayParams params) {
        // A plugin without a public pay(TWPayParams) method is logged, not thrown.
        EltatorUser.call(payPlugin, "pay", new Class[]{TWPayParams.class}, params);
    }
}
