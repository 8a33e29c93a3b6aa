/*
 * Wraps a Dialog so it respects its host Activity. show() walks the context's wrapper chain to
 * find the Activity and returns without showing when that Activity is finishing or, on API 17 and
 * later, destroyed. dismiss() leaves the dialog usable after the Activity is gone.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * 不与宿主 Activity 生命周期冲突的 Dialog：Activity 已结束时不再显示，
 * 窗口已随 Activity 移除时 dismiss 不抛异常。
 */
public class WeakDialog extends Dialog {

    public WeakDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        Activity activity = findActivity(getContext());
        // isDestroyed() exists only from API 17, so older devices rely on isFinishing() alone; a
        // null activity, such as an application context, still shows the dialog.
        if (activity != null && (activity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()))) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // 窗口已不在 WindowManager 中（Activity 先于对话框销毁）
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears, and returns null when the chain
     * ends at a context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
