package com.eltator.gamesdk.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;

/**
 * Bind phone number manager class. Call getInstance to get the instance.
 * checkBindPhone returns the bind switch for a position and shows the bind dialog when it is not 0.
 */
public class BindPhoneManager {

    //Bind the phone number after login
    public static final int TYPE_AFTER_LOGIN = 1;
    //Bind the phone number before recharging
    public static final int TYPE_BEFORE_RECHARGE = 2;
    //Bind the phone number after recharging
    public static final int TYPE_AFTER_RECHARGE = 3;
    //Reset all parameters
    public static final int TYPE_RESET = 4;

    private static BindPhoneManager instance;
    //Cached bind phone switch data
    private BindPhoneSwitchBean bindPhoneSwitch;

    /**
     * Double-checked lazy creation under the class lock.
     */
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

    /**
     * Null when no switch data is cached.
     */
    public BindPhoneSwitchBean getBindPhoneSwitch() {
        return bindPhoneSwitch;
    }

    /**
     * Reset.
     * Sets all bind switches to 0 when bindType is TYPE_RESET.
     *
     * @param context
     */
    public void resetSwitch(Activity context, int bindType) {
        if (context == null)
            return;
        // Only TYPE_RESET clears the cached switches. Setting them to 0 makes checkBindPhone
        // return 0 and skip the dialog at every position.
        if (bindType == TYPE_RESET && null != bindPhoneSwitch) {
            bindPhoneSwitch.getData().setAfter_login(0);
            bindPhoneSwitch.getData().setBefore_recharge(0);
            bindPhoneSwitch.getData().setAfter_recharge(0);
        }
        // Returns here when no user is set or the user's token is empty.
        if (null == TWSDK.getInstance().getUser() || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()))
            return;
        String token = TWSDK.getInstance().getUser().getToken();
    }

    /**
     * Returns the bind switch for the given position and shows the bind dialog when it is on
     *
     * @param type Show where to bind.
     * @return
     */
    public int checkBindPhone(Activity context, int type) {
        int switchValue = 0;
        // With no cached switch data every position counts as off and no dialog is shown.
        if (null == bindPhoneSwitch) {
            return 0;
        }
        switch (type) {
            case TYPE_AFTER_LOGIN:
                switchValue = bindPhoneSwitch.getData().getAfter_login();
                break;
            case TYPE_BEFORE_RECHARGE:
                switchValue = bindPhoneSwitch.getData().getBefore_recharge();
                break;
            case TYPE_AFTER_RECHARGE:
                switchValue = bindPhoneSwitch.getData().getAfter_recharge();
                break;
            // Any other type, TYPE_RESET included, leaves switchValue at 0, so no dialog is shown.
            default:
                break;
        }
        // Any nonzero value, not just 1, shows the dialog; the raw value is returned either way.
        showBindDialog(context, switchValue);
        return switchValue;
    }

    /**
     * Display binding interface
     *
     * @param context
     * @param switchValue
     */
    private void showBindDialog(Activity context, int switchValue) {
        // 0 means the switch is off.
        if (switchValue == 0) return;
        SDKPlugin.getInstance().showBindPhoneDialog(context);
    }
}
