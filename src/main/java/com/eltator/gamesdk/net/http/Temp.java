package com.eltator.gamesdk.net.http;

import android.app.Activity;

/***
 * 注意：这个类已经没有使用了。
 */
@Deprecated
public class Temp {
    /**
     * Deliberately does nothing; callers still invoke it.
     */
    public static void showDialogForLoading(Activity context, String msg, boolean isCancel) {
    }

    /**
     * Deliberately does nothing, so BaseCallback's call to it has no effect.
     */
    public static void cancelDialogForLoading() {
    }
}
