/*
 * Alipay's outcome arrives through one of three methods, each carrying the numeric code, the
 * result info and a message.
 */
package com.eltator.alipay.callback;

/**
 * 支付宝支付结果回调：code 10 成功，33 取消，11 失败。
 */
public interface AlipayResultCallBack {

    void paySuccess(int code, String resultInfo, String msg);

    void payCancel(int code, String resultInfo, String msg);

    void payFail(int code, String resultInfo, String msg);
}
