// Stand-in for the crash-reporting SDK (com.zeda.crash): hooks the uncaught-exception handler,
// tells the callback and logs the crash, then passes it on to the previous handler.
package com.zeda.crash;

import android.content.Context;

public class ZDCrash {
    private static final ZDCrash INSTANCE = new ZDCrash();
    private CrashConfig config;
    private String oaid;

    public static ZDCrash getInstance() {
        return INSTANCE;
    }

    public void init(Context context, CrashConfig crashConfig) {
        boolean first = config == null;
        config = crashConfig;
        if (!first) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (config.showLog) {
                    System.out.println("[crash] platform=" + config.platform + " sdk=" + config.sdkVersion + " oaid=" + oaid + " " + e);
                }
                if (config.callback != null) {
                    config.callback.onHandleException(e);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
