/*
 * Starts an Alipay app payment through TwMobileSecurePayer. Success, cancel and failure are all
 * forwarded to one post method, which logs the code and result info and posts a PayResultEvent
 * with the code and message. resultInfo reaches only the log.
 */
package com.eltator.gamesdk.internal.com;

import android.app.Activity;

import com.eltator.alipay.TwMobileSecurePayer;
import com.eltator.alipay.callback.AlipayResultCallBack;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.utils.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 拉起支付宝APP支付，结果以 PayResultEvent 发出。
 */
public class AliPayAppLauncher {

    private final Activity activity;

    public AliPayAppLauncher(Activity activity) {
        this.activity = activity;
    }

    public void pay(String appInfo) {
        new TwMobileSecurePayer().pay(appInfo, activity, new AlipayResultCallBack() {
            @Override
            public void paySuccess(int code, String resultInfo, String msg) {
                post(code, resultInfo, msg);
            }

            @Override
            public void payCancel(int code, String resultInfo, String msg) {
                post(code, resultInfo, msg);
            }

            @Override
            public void payFail(int code, String resultInfo, String msg) {
                post(code, resultInfo, msg);
            }
        });
    }

    private void post(int code, String resultInfo, String msg) {
        LogUtil.i("alipay result " + code + ": " + resultInfo);
        // Subscribers can tell the three outcomes apart only by the code, because which callback
        // branch fired is not passed on.
        EventBus.getDefault().post(new PayResultEvent(code, msg));
    }
}
