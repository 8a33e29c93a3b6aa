/*
 * Inflates a loading layout found by name into a WeakDialog with a style found by name, optionally
 * sets its message, and shows it at once. The static show/dismiss pair holds at most one shared
 * dialog and dismisses the previous one on each show.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.WeakDialog;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 加载框（布局 eltator_dialog_loading）。show/dismiss 管理一个共用的加载框，create 返回一个由调用方管理的加载框。
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static Dialog show(Activity activity) {
        return show(activity, null, false);
    }

    public static Dialog show(Activity activity, String msg, boolean cancelable) {
        dismiss();
        // This is null when create refuses the context, which leaves no shared dialog.
        dialog = create(activity, msg, cancelable);
        return dialog;
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reference is dropped even if the dialog was no longer showing, so the next show
            // starts clean.
            dialog = null;
        }
    }

    /**
     * 创建并显示一个加载框；context 为空或 Activity 已结束时返回 null。
     */
    public static Dialog create(Context context, String msg, boolean cancelable) {
        // Returning null here avoids showing a dialog for a finishing Activity, before anything is
        // inflated.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_dialog_loading"), null);
        // Without a message, the layout's own text stays.
        if (!TextUtils.isEmpty(msg)) {
            TextView msgView = (TextView) view.findViewById(TwUtils.addRInfo(context, "id", "tv_loadview_msg"));
            msgView.setText(msg);
        }
        Dialog loading = new WeakDialog(context, TwUtils.addRInfo(context, "style", "tw_CustomDialog"));
        loading.setContentView(view);
        loading.setCancelable(cancelable);
        // The back press and outside touches follow the same flag.
        loading.setCanceledOnTouchOutside(cancelable);
        loading.show();
        return loading;
    }
}
