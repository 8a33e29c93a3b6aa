/*
 * Runs the payment confirmation dialog's two requests through PaymentRepository and hands the
 * results back to the dialog held by the base class's view reference. Every callback checks
 * isActive first, so a reply that arrives after the dialog is gone or detached is dropped instead
 * of touching a dead fragment.
 */
package com.eltator.gamesdk.internal.com.proguard;

import android.app.Dialog;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.internal.com.com.PayConfirmDialog;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.widget.LoadingDialog;

/**
 * 支付确认框的业务：按所选支付方式下单（pay/update_channel），查询订单支付结果（order/get_order_state）。
 */
public class PayViewModel extends AbsViewModel<PayConfirmDialog> {

    public PayViewModel(PayConfirmDialog view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Both the reference and the fragment's attached state are checked, because view.get() can
        // still be non-null after the fragment has been removed.
        return view.get() != null && view.get().isAdded();
    }

    /**
     * 发起支付下单
     */
    public void requestRecharge(String uid, String uname, final String payType, TWPayParams payParams) {
        PaymentRepository.provide().requestWapPayment(uid, uname, payType, payParams, new Contract.GetPayCallBack() {
            @Override
            public void onPayInfoResult(RechargeWebJavaBean bean) {
                if (isActive()) {
                    // payType is captured so the dialog learns which channel this reply belongs
                    // to.
                    view.get().onRechargeResponse(payType, bean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().onPayFailed(code, msg);
                }
            }
        });
    }

    /**
     * 查询订单支付结果
     *
     * @param showPending 是否显示查询中的提示
     */
    public void queryOrder(final String orderId, boolean showPending) {
        // The loading dialog is shown only when requested and when the view is active, because it
        // needs the fragment's activity; otherwise pending stays null.
        final Dialog pending = showPending && isActive()
                ? LoadingDialog.show(view.get().getActivity(), "支付结果查询中", false) : null;
        PaymentRepository.provide().query(orderId, new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean bean) {
                // The loading dialog is closed before the activity check, so it goes away even
                // when the result is then dropped.
                cancel(pending);
                if (isActive()) {
                    view.get().onOrderQueried(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                cancel(pending);
                if (isActive()) {
                    // orderId is passed back with the failure, since the callback itself does not
                    // carry it.
                    view.get().onPayQueryResult(code, msg, orderId);
                }
            }
        });
    }

    private void cancel(Dialog pending) {
        if (pending != null && pending.isShowing()) {
            pending.cancel();
        }
    }
}
