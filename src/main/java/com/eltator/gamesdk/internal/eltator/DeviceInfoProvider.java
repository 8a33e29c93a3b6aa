/*
 * A lazily created single instance starts payment by showing a PayConfirmDialog that carries the
 * pay parameters. It also builds the account label from the global session's user name.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.internal.com.com.PayConfirmDialog;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * 自有平台的支付入口（弹出确认订单框），以及个人中心显示的账号信息。
 */
public class DeviceInfoProvider {

    private static DeviceInfoProvider instance;

    private DeviceInfoProvider() {
    }

    public static DeviceInfoProvider getInstance() {
        if (instance == null) {
            instance = new DeviceInfoProvider();
        }
        return instance;
    }

    /**
     * 弹出确认订单框
     */
    public void pay(Activity activity, TWPayParams payParams) {
        PayConfirmDialog payConfirmDialog = new PayConfirmDialog();
        Bundle bundle = new Bundle();
        // Packed as a Serializable argument, so the dialog receives the parameters through its
        // arguments bundle.
        bundle.putSerializable("TWPayParams", payParams);
        payConfirmDialog.setArguments(bundle);
        payConfirmDialog.show(activity.getFragmentManager(), "twPayConfirmDialog");
    }

    /**
     * 个人中心显示的账号
     */
    public String getAccountText(Activity activity) {
        return "账号：" + TwBaseInfo.gSessionObj.getUname();
    }
}
