/*
 * Requests one page of the game notice list and passes the result, or the error code and message,
 * to the AnnouncementFragment, but only while isActive holds.
 */
package com.eltator.gamesdk.internal.usercenter.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.eltator.AnnouncementFragment;
import com.eltator.gamesdk.net.model.AnnouncementListBean;

/**
 * 公告页的业务：加载游戏公告列表（game_notice）。
 */
public class AnnouncementViewModel extends AbsViewModel<AnnouncementFragment> {

    public AnnouncementViewModel(AnnouncementFragment view) {
        super(view);
    }

    @Override
    protected boolean isActive() {
        // Active means the fragment reference still resolves and the fragment does not report
        // itself destroyed; otherwise results are dropped.
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * page and pageSize are passed to the repository without any check.
     */
    public void loadAnnouncement(int page, int pageSize) {
        BusinessRepository.provide().loadAnnouncement(page, pageSize, new Contract.GetAnnouncementListCallback() {
            @Override
            public void onAnnouncementListLoad(AnnouncementListBean bean) {
                if (isActive()) {
                    view.get().showAnnouncements(bean);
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
