/*
 * Sends the payment network requests: loading pay channels, moving an order onto a chosen pay
 * type, and querying an order's state. Each method sends one request through TwHttpUtils and maps
 * the parsed reply onto the given callback, with error code 0 as success. The channel list goes to
 * the base endpoint by action name without setting encryption, while the other two use encrypted
 * POSTs to fixed addresses. No fields are kept, so calls share no state.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.RetPayTypeBean;

final class PaymentService implements PaymentDataSource {

    @Override
    public void loadPayChannel(final Contract.GetPayChannelCallback callback) {
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("retPayType")
                .build()
                .execute(new CallBackAdapter<RetPayTypeBean>(RetPayTypeBean.class) {
                    @Override
                    protected void onNext(RetPayTypeBean retPayTypeBean) {
                        callback.onPayChannelLoaded(retPayTypeBean);
                    }

                    @Override
                    protected void onError(int ret, String message) {
                        // Runs the adapter's own error handling first, then tells the callback.
                        // Channel-list replies that parse are passed on without any error-code
                        // check.
                        super.onError(ret, message);
                        callback.onDataNotAvailable(ret, message);
                    }
                });
    }

    @Override
    public void loadMarquee(Contract.GetMarqueeCallback callback) {
    }

    @Override
    public void requestWapPayment(String userId, String userName,final String  mPayChannel,  final TWPayParams twPayParams, final Contract.GetPayCallBack callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .url("http://sdkapi.gamesdk.example/v2022/pay/update_channel")
                .setEncrypt(true)
                .addParams("openid", userId)
                .addParams("user_id", userId)
                .addParams("user_name", userName)
                .addParams("order_id", twPayParams.getOrderID())
                .addParams("pay_type", mPayChannel)
                .addParams("server_id", twPayParams.getServerId())
                .addParams("server_name", twPayParams.getServerName())
                .addParams("role_id", twPayParams.getRoleId())
                .addParams("role_name", twPayParams.getRoleName())
                .addParams("money", twPayParams.getPrice() + "")
                .addParams("pay_gold", twPayParams.getCoinNum() + "")
                .addParams("product_id", twPayParams.getProductId())
                .addParams("product_name", twPayParams.getProductName())
                .addParams("product_desc", twPayParams.getProductDesc())
                .addParams("ext", twPayParams.getExtension())
                .addParams("code", twPayParams.getVoucherCode())
                .addParams("is_hb", twPayParams.isHb()+"")
                .build()
                .execute(new BaseCallback<RechargeWebJavaBean>(RechargeWebJavaBean.class) {

                    @Override
                    protected void onError(int ret, String message, String url, String parameters) {
                        callback.onDataNotAvailable(ret, message);
                    }

                    @Override
                    protected void onNext(RechargeWebJavaBean rechargeWebJavaBean) {
                        // Code 0 passes the parsed bean to onPayInfoResult; any other code goes to
                        // onDataNotAvailable with the bean's code and message, just like a
                        // transport error.
                        if (rechargeWebJavaBean.getErrorCode()==0){
                            callback.onPayInfoResult(rechargeWebJavaBean);
                        }else {
                            callback.onDataNotAvailable(rechargeWebJavaBean.getErrorCode(), rechargeWebJavaBean.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void query(String orderId, final Contract.QueryCallback callback) {
        TwHttpUtils.getInstance()
                .postV2()
                .url("http://sdkapi.gamesdk.example/v2022/order/get_order_state")
                .setEncrypt(true)
                .addParams("order_id", orderId)
                .build()
                .execute(new BaseCallback<QueryOrderResultBean>(QueryOrderResultBean.class) {
                    @Override
                    protected void onError(int ret, String message, String url, String parameters) {
                        callback.onDataNotAvailable(ret, message);
                    }

                    @Override
                    protected void onNext(QueryOrderResultBean queryOrderResultBean) {
                        // Only the order id was sent. Code 0 delivers the bean through
                        // onResultLoaded, and any other code sends its code and message through
                        // onDataNotAvailable.
                        if (queryOrderResultBean.getErrorCode() == 0){
                            callback.onResultLoaded(queryOrderResultBean);
                        }else {
                            callback.onDataNotAvailable(queryOrderResultBean.getErrorCode(),queryOrderResultBean.getErrorMessage());
                        }
                    }
                });
    }
}
