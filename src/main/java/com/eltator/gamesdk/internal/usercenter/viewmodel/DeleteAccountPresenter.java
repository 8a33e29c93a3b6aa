/*
 * Holds the fragment and its liveness check only; isActive is true while the fragment reference
 * resolves and the fragment is not destroyed.
 */
package com.eltator.gamesdk.internal.usercenter.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountFragment;

/**
 * 注销须知页的业务：页面内容来自本地缓存的 init_before 数据，没有网络请求。
 */
public class DeleteAccountPresenter extends AbsViewModel<DeleteAccountFragment> {

    public DeleteAccountPresenter(DeleteAccountFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }
}
