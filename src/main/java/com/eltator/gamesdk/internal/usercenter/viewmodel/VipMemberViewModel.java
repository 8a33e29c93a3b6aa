/*
 * Loads the member rights description without parameters and passes it, or the error code and
 * message, to the VipMemberFragment.
 */
package com.eltator.gamesdk.internal.usercenter.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.VipMemberFragment;
import com.eltator.gamesdk.net.model.VipRightsBean;

/**
 * 会员页的业务：加载会员权益（vip_desc）。
 */
public class VipMemberViewModel extends AbsViewModel<VipMemberFragment> {

    public VipMemberViewModel(VipMemberFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Results are shown only while the fragment reference resolves and the fragment is not
        // destroyed; a late response is dropped without notice.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void requestVipRights() {
        // Each call sends a new request; nothing here stops two from running at once.
        BusinessRepository.provide().loadVipRights(new Contract.GetVipRightsCallBack() {
            @Override
            public void onVipRights(VipRightsBean bean) {
                if (isActive()) {
                    view.get().showRights(bean);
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
