/*
 * Callback interfaces for PaymentDataSource, one per request. Each has a success method taking the
 * parsed bean and onDataNotAvailable(code, msg) for failures.
 */
package com.eltator.gamesdk.data.source.payment;

import android.support.annotation.Nullable;

import com.eltator.gamesdk.model.vo.Marquee;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.RetPayTypeBean;

/**
 * Callbacks of the payment calls.
 */
public interface Contract {

    interface GetPayChannelCallback {
        void onPayChannelLoaded(RetPayTypeBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetMarqueeCallback {
        void onMarqueeLoaded(@Nullable Marquee marquee);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetPayCallBack {
        void onPayInfoResult(RechargeWebJavaBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface QueryCallback {
        void onResultLoaded(QueryOrderResultBean bean);

        void onDataNotAvailable(int code, String msg);
    }
}
