/*
 * Starts an external scanner app with the SCAN intent. Once the game forwards onActivityResult, it
 * reads the scanned text as a login token and opens QrLoginDialog with it. The listener saved by
 * startScan is wrapped into the dialog's callback, so onQRLoginSuccess fires only after the
 * dialog's own login succeeds. Both steps use the activity held by TwConnectSDK.
 */
package com.eltator.gamesdk.zxing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.proguard.QrLoginDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;

/**
 * 扫一扫：把扫码交给手机上的扫码应用（通过 Intent），扫到的内容即扫码登录的 token，
 * 由游戏转发的 onActivityResult 取回，再打开 QrLoginDialog 确认登录。
 */
public class ZxingManager {

    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    /**
     * onActivityResult matches this code to pick out this request's result among all the results
     * the game forwards.
     */
    public static final int REQUEST_CODE_SCAN = 0x5C;

    private static ZxingManager instance;
    /**
     * Each startScan overwrites this, so only the latest caller is notified.
     */
    private IQRScanLoginSuccessListener listener;

    public static ZxingManager getInstance() {
        if (instance == null) {
            instance = new ZxingManager();
        }
        return instance;
    }

    public void startScan(IQRScanLoginSuccessListener listener) {
        this.listener = listener;
        Activity activity = TwConnectSDK.getInstance().getActivity();
        try {
            activity.startActivityForResult(new Intent(ACTION_SCAN).putExtra("SCAN_MODE", "QR_CODE_MODE"), REQUEST_CODE_SCAN);
        } catch (ActivityNotFoundException e) {
            // When no app handles the action, a toast is shown and no result will arrive.
            ToastUtils.toastShow(activity, "未找到扫码应用");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SCAN || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String token = data.getStringExtra(EXTRA_SCAN_RESULT);
        Activity activity = TwConnectSDK.getInstance().getActivity();
        if (TextUtils.isEmpty(token)) {
            ToastUtils.toastShow(activity, "未识别到二维码");
            return;
        }
        // The listener is captured now, so a later startScan can't change which listener this
        // dialog notifies.
        final IQRScanLoginSuccessListener scanListener = listener;
        QrLoginDialog dialog = new QrLoginDialog();
        Bundle args = new Bundle();
        args.putString(QrLoginDialog.KEY_QR_TOKEN, token);
        dialog.setArguments(args);
        dialog.setOnQrLoginListener(new QrLoginDialog.QrLoginListener() {
            @Override
            public void onLoginSuccess() {
                if (scanListener != null) {
                    scanListener.onQRLoginSuccess();
                }
            }
        });
        dialog.show(activity, "twQrLoginDialog");
    }
}
