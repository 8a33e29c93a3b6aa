/*
 * Holds, as one shared instance, the switch settings that decide whether the phone-binding dialog
 * appears after login, before recharge or after recharge. checkBindPhone reads the flag for the
 * given moment from switchBean and, when that flag is non-zero, asks SDKPlugin to show the binding
 * dialog. resetSwitch with TYPE_RESET sets all three flags to zero, so later checks show nothing.
 * Without a switchBean, every check returns 0 and shows nothing.
 */
package com.eltator.gamesdk.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;

public class BindPhoneManager {

    /**
     * Type codes for checkBindPhone and resetSwitch; resetSwitch acts only on TYPE_RESET.
     */
    public static final int TYPE_AFTER_LOGIN = 1; //登录后
    public static final int TYPE_BEFORE_RECHARGE = 2;//充值前
    public static final int TYPE_AFTER_RECHARGE = 3;//充值后
    public static final int TYPE_RESET = 4;//清除缓存


    private static BindPhoneManager instance = null;

    private BindPhoneSwitchBean switchBean;


    public static BindPhoneManager getInstance() {
        if (instance == null) {
            synchronized (BindPhoneManager.class) {
                if (instance == null) {
                    instance = new BindPhoneManager();
                }
            }
        }
        return instance;
    }

    public BindPhoneSwitchBean getSwitchBean() {
        return switchBean;
    }

    public void resetSwitch(Activity activity, int type) {
        String token = "";
        // Nothing is reset when activity is null, even with TYPE_RESET.
        if (null != activity) {
            if (type == TYPE_RESET) {
                if (null != switchBean) {
                    switchBean.getData().setAfter_login(0);
                    switchBean.getData().setBefore_recharge(0);
                    switchBean.getData().setAfter_recharge(0);
                }
            }
            if (null != TWSDK.getInstance().getUser()
                    && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
                token = TWSDK.getInstance().getUser().getToken();
            }
        }
    }

    /**
     * @param type 类型 1:登录后 2:充值前 3:充值后
     */
    public int checkBindPhone(Activity activity, int type) {
        int bind;
        // With no switch data, the check returns 0 and shows no dialog.
        if (null == switchBean) {
            bind = 0;
        } else {
            switch (type) {
                case TYPE_AFTER_LOGIN:
                    bind = switchBean.getData().getAfter_login();
                    break;
                case TYPE_BEFORE_RECHARGE:
                    bind = switchBean.getData().getBefore_recharge();
                    break;
                case TYPE_AFTER_RECHARGE:
                    bind = switchBean.getData().getAfter_recharge();
                    break;
                // Unknown types, TYPE_RESET included, give 0, so no dialog is shown.
                default:
                    bind = 0;
                    break;
            }
            // For example, TYPE_BEFORE_RECHARGE with before_recharge at 1 shows the dialog and
            // returns 1; at 0 it returns 0 and shows nothing.
            showBindPhoneDialogIfNeeded(activity, bind);
        }
        return bind;
    }

    private void showBindPhoneDialogIfNeeded(Activity activity, int bind) {
        if (bind != 0) {
            SDKPlugin.getInstance().showBindPhoneDialog(activity);
        }
    }
}
