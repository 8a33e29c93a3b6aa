/*
 * Tracks a single loading dialog in a static field: each show closes the previous one before
 * creating the next.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.eltator.gamesdk.widget.LoadingDialog;

/**
 * 全局唯一的加载框：再次显示时先关闭上一个。
 */
public class TwLoadingDialog {
    /**
     * Static, so the dialog, and through it its Activity, stays referenced until
     * cancelDialogForLoading runs.
     */
    private static Dialog loadingDialog;

    public static Dialog showDialogForLoading(Activity activity) {
        // Null message and not cancelable.
        return showDialogForLoading(activity, null, false);
    }

    /**
     * @param msg        提示文字，为空时显示默认文字
     * @param cancelable 是否可按返回键或点外部取消
     */
    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // Closing first keeps at most one tracked dialog; without it, the older one would stay on
        // screen untracked.
        cancelDialogForLoading();
        loadingDialog = LoadingDialog.create(activity, msg, cancelable);
        return loadingDialog;
    }

    /**
     * Before any show, or when called twice, nothing happens; a dialog that is no longer showing
     * is just forgotten.
     */
    public static void cancelDialogForLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            loadingDialog = null;
        }
    }
}
