/*
 * Shows a health-gaming dialog that the user cannot cancel, on the activity's fragment manager;
 * showTips only forwards to show. When the server content has a non-empty nameFcm label, a second
 * button with that label closes this dialog and opens the real-name authentication dialog.
 * Otherwise only the confirm button is shown.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.net.model.AntiOauthContent;

/**
 * desc   : 防沉迷提示（下单受限、心跳返回），按钮配置带 nameFcm 时可直接去实名认证
 */
public class AntiAddictionHelper {

    /**
     * 下单受限提示
     */
    public static void showTips(Activity activity, AntiOauthContent antiOauthContent, String msg) {
        show(activity, antiOauthContent, msg);
    }

    public static void show(final Activity activity, AntiOauthContent antiOauthContent, String msg) {
        // A null or finishing activity returns quietly, so no fragment transaction is started on a
        // window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle("健康游戏提示").setContent(msg).setDiaCancelable(false).setLeftBtnText("确定");
        if (antiOauthContent != null && !TextUtils.isEmpty(antiOauthContent.getNameFcm())) {
            dialog.setRightBtnText(antiOauthContent.getNameFcm()).setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tips dialog is closed first, and authentication then opens under its
                    // own tag.
                    dialog.dismiss();
                    AuthenticationDialog.newInstance("", true).show(activity.getFragmentManager(), "twAuthenticationDialog");
                }
            });
        } else {
            dialog.setShowOneBtn(true);
        }
        dialog.show(activity.getFragmentManager(), "antiAddictionDialog");
    }
}
