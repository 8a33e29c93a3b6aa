/*
 * Carries one payment outcome over EventBus as a code and a message. AliPayAppLauncher posts the
 * Alipay result code here unchanged.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * 支付结果事件：10 成功，11 失败，33 取消，10033 提示 msg。
 */
public class PayResultEvent {

    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
