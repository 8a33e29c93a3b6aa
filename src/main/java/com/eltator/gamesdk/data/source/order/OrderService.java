/*
 * Sends encrypted POST requests through TwHttpUtils to create a pay order, to create one on a
 * channel's order endpoint, and to read a pay switch, then turns each reply into calls on the
 * caller's callback. Each method fills the request from its arguments and the TWPayParams getters,
 * and the reply is parsed into GetOrderResult or SwitchPlatformBean. An error code of 0 in a
 * parsed reply means success; transport errors and nonzero codes go to other callback methods. No
 * fields are kept, so the methods share no state and may be called in any order.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.utils.LogUtil;

final class OrderService implements OrderDataSource {

    OrderService() {
    }

    @Override
    public void loadOrder(final String userId,final String userName,  final TWPayParams twPayParams, final Contract.LoadOrderCallback callback) {

        // Catches any exception thrown while building or sending, for instance a null twPayParams
        // when its getters run. The exception is only logged and the callback is never called, so
        // a caller waiting on it hears nothing.
        try {
            TwHttpUtils.getInstance()
                    .postV2()
                    .url("http://sdkapi.gamesdk.example/v2022/pay/create")
                    .setEncrypt(true)
                    .addParams("openid", userId)
                    .addParams("user_id", userId)
                    .addParams("user_name", userName)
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
                    .build()
                    .execute(new BaseCallback<GetOrderResult>(GetOrderResult.class) {

                        @Override
                        protected void onError(int ret, String message, String url, String parameters) {
                            // Request-level failure: only the code and message reach the callback,
                            // while url and parameters are dropped.
                            callback.onDataNotAvailable(ret, message);
                        }

                        @Override
                        protected void onNext(GetOrderResult getOrderResult) {
                            // Code 0 means the order was made. Any other code hands the whole
                            // parsed result to onGetOrderFailData rather than onDataNotAvailable,
                            // so the caller can still read its fields.
                            if (getOrderResult.getErrorCode() == 0) {
                                callback.onGetOrderSuccess(getOrderResult);
                            } else {
                                callback.onGetOrderFailData(getOrderResult);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("getOrder::" + e.getMessage());
        }

    }

    @Override
    public void loadOrderByChannel(final String userId, final String userName, final String uid, final TWPayParams twPayParams, final Contract.LoadOrderCallback callback) {
        try {
            TwHttpUtils.getInstance()
                    .postV2()
                    .url("http://sdkapi.gamesdk.example/v2022/ly/sy_make_order")
                    .setEncrypt(true)
                    .addParams("user_id", userId)
                    .addParams("user_name", userName)
                    .addParams("openid", uid)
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
                    .build()
                    .execute(new BaseCallback<GetOrderResult>(GetOrderResult.class) {

                        @Override
                        protected void onError(int ret, String message, String url, String parameters) {
                            callback.onDataNotAvailable(ret, message);
                        }

                        @Override
                        protected void onNext(GetOrderResult getOrderResult) {
                            if (getOrderResult.getErrorCode() == 0) {
                                callback.onGetOrderSuccess(getOrderResult);
                            } else {
                                callback.onGetOrderFailData(getOrderResult);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("getOrder::" + e.getMessage());
        }

    }

    @Override
    public void loadPaySwitch(String channelId, String siteId, String userName, final Contract.loadPaySwitchCallBack callback) {

            // Unlike the two order methods there is no try/catch, so an exception while building
            // or sending reaches the caller of loadPaySwitch.
            TwHttpUtils.getInstance()
                    .postV2()
                    .url("http://sdkapi.gamesdk.example/v2022/ly/pay_switch")
                    .setEncrypt(true)
                    .addParams("channel_id", channelId)
                    .addParams("site_id", siteId)
                    .addParams("user_name", userName)
                    .build()
                    .execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {

                        @Override
                        protected void onError(int ret, String message, String url, String parameters) {
                            callback.onDataNotAvailable(ret, message);
                        }

                        @Override
                        protected void onNext(SwitchPlatformBean switchPlatformBean) {
                            if (switchPlatformBean.getErrorCode() == 0) {
                                callback.onPaySwitch(switchPlatformBean);
                            } else {
                                // A nonzero code is reported the same way as a transport error,
                                // through onDataNotAvailable with the reply's own code and
                                // message, so that callback method gets no sign of which case it
                                // was.
                                callback.onDataNotAvailable(switchPlatformBean.getErrorCode(), switchPlatformBean.getErrorMessage());
                            }
                        }
                    });

    }
}
