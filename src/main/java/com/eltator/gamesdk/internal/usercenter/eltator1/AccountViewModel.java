/*
 * Loads VIP info through BusinessRepository and passes it to AccountFragment.updateVipInfo, or
 * passes the error code and message to showErrorToast. Both are skipped once the fragment is no
 * longer active.
 */
package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment;
import com.eltator.gamesdk.net.model.VipInfoBean;

/**
 * 账号页的业务：加载会员信息（vip_info）。
 */
public class AccountViewModel extends AbsViewModel<AccountFragment> {

    public AccountViewModel(AccountFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // A callback for a fragment that is gone or destroyed is dropped instead of touching its
        // views.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadVipInfo() {
        BusinessRepository.provide().loadVipInfo(new Contract.GetVipInfoCallBack() {
            @Override
            public void onVipInfoSuccess(VipInfoBean bean) {
                if (isActive()) {
                    view.get().updateVipInfo(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showErrorToast(code, msg);
                }
            }
        });
    }
}
