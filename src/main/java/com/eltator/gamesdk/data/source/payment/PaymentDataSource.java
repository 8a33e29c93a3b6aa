/*
 * Declares the payment requests (channel list, marquee, web payment order and order status query);
 * each is answered asynchronously through its own payment Contract callback.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;

/**
 * Payment calls; each answers through its Contract callback.
 */
public interface PaymentDataSource {

    void loadPayChannel(Contract.GetPayChannelCallback callback);

    void loadMarquee(Contract.GetMarqueeCallback callback);

    void requestWapPayment(String userId, String userName, String payChannel, TWPayParams twPayParams, Contract.GetPayCallBack callBack);

    void query(String orderId, Contract.QueryCallback callback);
}
