/*
 * Asks the repository for one user's order records in one app between two times, and passes the
 * records, or the error code and message, to the RechargeRecordFragment.
 */
package com.eltator.gamesdk.internal.usercenter.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.RechargeRecordFragment;
import com.eltator.gamesdk.net.model.PayRecordBean;

/**
 * 充值记录的业务：按时间段查询玩家的订单（order/get_user_record）。
 */
public class RechargeRecordViewModel extends AbsViewModel<RechargeRecordFragment> {

    public RechargeRecordViewModel(RechargeRecordFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * @param startTime 开始时间，秒
     * @param endTime   结束时间，秒
     */
    public void requestPayRecord(String uname, String uid, String appId, String startTime, String endTime) {
        // The times stay strings and go out as given, with no order or range check here, so any
        // check that start precedes end has to happen before this call; results that arrive after
        // the fragment is destroyed are dropped.
        BusinessRepository.provide().loadRechargeRecord(uname, uid, appId, startTime, endTime, new Contract.GetRechargeRecordCallBack() {
            @Override
            public void onRechargeRecordLoad(PayRecordBean bean) {
                if (isActive()) {
                    view.get().showRecords(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showError(code, msg);
                }
            }
        });
    }
}
