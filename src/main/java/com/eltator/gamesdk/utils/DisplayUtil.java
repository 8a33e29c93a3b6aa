/*
 * Converts dp values to pixels and reads the screen height, both from the context's display
 * metrics.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 尺寸换算与屏幕尺寸。
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 is 27.5, which
        // becomes 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
