/*
 * Sends the account's uid and session id together with the ID card number and real name through
 * AccessRepository. It then shows the fragment a success dialog with the response, or the error
 * code and message.
 */
package com.eltator.gamesdk.internal.usercenter.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountRealNameFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * 注销账号：提交身份证号和真实姓名（user/cancel_submit_v2）。
 */
public class DeleteAccountRealNamePresenter extends AbsViewModel<DeleteAccountRealNameFragment> {

    public DeleteAccountRealNamePresenter(DeleteAccountRealNameFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public void deleteAccount(String uid, String sessionId, String idCard, String realName) {
        // The four arguments go out as given with nothing checked here, and a result that arrives
        // after the fragment is destroyed is ignored.
        AccessRepository.provide().deleteAccount(uid, sessionId, idCard, realName, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 bean) {
                if (isActive()) {
                    view.get().showSuccessDialog(bean);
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
