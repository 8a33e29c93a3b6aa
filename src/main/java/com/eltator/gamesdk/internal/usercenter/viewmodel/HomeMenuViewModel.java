/*
 * Loads the personal center menu configuration and hands it to the HomeMenuDialog, or reports the
 * error code and message.
 */
package com.eltator.gamesdk.internal.usercenter.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;

/**
 * 个人中心的业务：加载菜单配置（navigation_config）。
 */
public class HomeMenuViewModel extends AbsViewModel<HomeMenuDialog> {

    public HomeMenuViewModel(HomeMenuDialog view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Uses isAdded rather than a destroyed flag, so results are delivered only while the
        // dialog is attached.
        return view.get() != null && view.get().isAdded();
    }

    public void load() {
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig config) {
                // A response whose data is null reaches neither onConfigLoaded nor showError, so
                // the dialog hears nothing for it.
                if (isActive() && config.getData() != null) {
                    view.get().onConfigLoaded(config);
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
