/*
 * Keeps one PaymentRepository, made on the first provide() call. Its four payment calls each pass
 * straight to a PaymentService that does the network work.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;

public final class PaymentRepository implements PaymentDataSource {
    /**
     * Every method below forwards here unchanged, together with the caller's callback.
     */
    private final PaymentDataSource dataSource = new PaymentService();


    private static PaymentRepository repository;

    private PaymentRepository() {
    }

    public static PaymentRepository provide() {
        // Built lazily on the first call; later calls return the same object.
        if(repository==null){
            repository = new PaymentRepository();
        }
        return repository;
    }

    @Override
    public void loadPayChannel(Contract.GetPayChannelCallback callback) {
        dataSource.loadPayChannel(callback);
    }

    @Override
    public void loadMarquee(Contract.GetMarqueeCallback callback) {
        dataSource.loadMarquee(callback);
    }

    @Override
    public void requestWapPayment(String userId, String userName,final String  mPayChannel, TWPayParams twPayParams, Contract.GetPayCallBack callBack) {
        dataSource.requestWapPayment( userId, userName,mPayChannel ,twPayParams, callBack);
    }

    @Override
    public void query(String orderId, Contract.QueryCallback callback) {
        dataSource.query(orderId, callback);
    }
}
