package com.eltator.gamesdk.data.source.order;

import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;

/**
 * Callbacks of the order calls.
 */
public interface Contract {

    /**
     * onGetOrderFailData gets a reply whose errorCode is not 0; onDataNotAvailable a transport or
     * parse failure.
     */
    interface LoadOrderCallback {
        void onGetOrderSuccess(GetOrderResult result);

        /**
         * The failed reply is passed whole, so its fields can still be read.
         */
        void onGetOrderFailData(GetOrderResult result);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * OrderDataSource.loadPaySwitch refers to this lower-case name.
     */
    interface loadPaySwitchCallBack {
        void onPaySwitch(SwitchPlatformBean bean);

        void onDataNotAvailable(int code, String msg);
    }
}
