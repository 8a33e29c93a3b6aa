package com.eltator.gamesdk.net.http;

import android.app.Activity;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

/***
 * Shows and closes the loading dialog a request asks for (isShowprogressDia).
 */
public class Temp {
    /**
     * Does nothing without an activity to show the dialog on.
     */
    public static void showDialogForLoading(Activity context, String msg, boolean isCancel) {
        if (context != null) {
            TwLoadingDialog.showDialogForLoading(context, msg, isCancel);
        }
    }

    public static void cancelDialogForLoading() {
        TwLoadingDialog.cancelDialogForLoading();
    }
}
