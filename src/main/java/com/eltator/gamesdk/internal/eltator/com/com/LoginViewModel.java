/*
 * Sends the saved account list as JSON to the repository for filtering, then drives the
 * LoginDialog from the callback. A reply with error code 0 hands the filtered list to the dialog.
 * Any other outcome shows a null list and posts LoginEvent 16 with the message.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginDialog;
import com.eltator.gamesdk.net.model.AccountFilterBean;

import de.greenrobot.event.EventBus;

/**
 * LoginDialog 的业务逻辑：把本地保存的账号交给服务器过滤，结果交回 showAccountList。
 */
public class LoginViewModel extends AbsViewModel<LoginDialog> {

    public LoginViewModel(LoginDialog view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && view.get().isAdded();
    }

    /**
     * 服务器只留下仍然存在的账号。查询失败时只显示内置账号，并用消息页告诉用户原因。
     */
    public void checkAccounts(String jsonUserList) {
        AccessRepository.provide().filterAccountList(jsonUserList, new Contract.OnAccountFilterCallback() {
            @Override
            public void onFilterSuccess(AccountFilterBean bean) {
                if (!isActive()) return;
                if (bean.getErrorCode() == 0) {
                    view.get().showAccountList(bean.getData());
                } else {
                    // A nonzero error code takes the same path as a request failure, so both show
                    // a null list and post event 16.
                    onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (!isActive()) return;
                view.get().showAccountList(null);
                EventBus.getDefault().post(new LoginEvent(16, msg));
            }
        });
    }
}
