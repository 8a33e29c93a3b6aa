/*
 * Throttles clicks per tag through one shared map of last accepted click times, guarded by the
 * synchronized methods.
 */
package com.eltator.gamesdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击：距上次有效点击不足 interval 毫秒时为快速点击。
 */
public class IsFastClickUtils {
    private static final String DEFAULT_TAG = "";
    private static final Map<String, Long> LAST_CLICK = new HashMap<>();

    public static boolean isFastClick(long interval) {
        return isFastClick(interval, DEFAULT_TAG);
    }

    /**
     * 按 tag 分别计时；不是快速点击时记下本次时间。
     */
    public static synchronized boolean isFastClick(long interval, String tag) {
        long now = System.currentTimeMillis();
        Long last = LAST_CLICK.get(tag);
        // Rejected clicks don't update the time, so the window counts from the last accepted one:
        // interval 500 with clicks at 1000, 1300 and 1600 gives false, true, false.
        if (last != null && now - last < interval) {
            return true;
        }
        LAST_CLICK.put(tag, now);
        return false;
    }

    /**
     * 解除 tag 的限制，下一次点击不算快速点击。
     */
    public static synchronized void setFastClickTrue(String tag) {
        LAST_CLICK.remove(tag);
    }
}
