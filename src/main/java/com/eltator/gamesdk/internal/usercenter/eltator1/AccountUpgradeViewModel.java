/*
 * Sends the account upgrade request through AccessRepository and passes the result to
 * AccountUpgradeFragment, either onUpgradeSuccess or showError with the server code and message.
 * Each callback is delivered only if the fragment is still active.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountUpgradeFragment;
import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * 账号升级的业务：为当前账号设置新的账号名和密码（user/account_up）。
 */
public class AccountUpgradeViewModel extends AbsViewModel<AccountUpgradeFragment> {

    public AccountUpgradeViewModel(AccountUpgradeFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // view.get() can return null; a callback that arrives after the fragment is gone or
        // destroyed is dropped.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void accountUpgrade(String uname, String uid, String newUname, String newPassword) {
        // The current uname and uid identify the account; newUname and newPassword are the values
        // to set.
        AccessRepository.provide().accountUpgrade(uname, uid, newUname, newPassword, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 bean) {
                if (isActive()) {
                    view.get().onUpgradeSuccess();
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
