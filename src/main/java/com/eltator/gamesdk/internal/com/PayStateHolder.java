/*
 * Static fields: one shared pair for the whole process, replaced by every write.
 */
package com.eltator.gamesdk.internal.com;

/**
 * 当前订单的金额与订单号，支付成功后绑定手机检查时使用。
 */
public class PayStateHolder {

    public static float payAmount;

    public static String orderId;
}
