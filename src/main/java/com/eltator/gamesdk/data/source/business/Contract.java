/*
 * Holds one callback interface for each startup, config and report request of BusinessDataSource.
 * Every interface has exactly two methods: a success method taking the parsed reply bean, and
 * onDataNotAvailable(code, msg) for failures. The simulator and install reports and the
 * GetDataCommonCallBack requests reply with a bare BaseDataV2; the others get a dedicated bean.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.BoxSymbolBean;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;

/**
 * Callbacks of the startup, config and report calls. onDataNotAvailable gets the transport code
 * or the server's errorCode with its message.
 */
public interface Contract {

    /**
     * Answers loadDomainData with a BackupDomainUrlBean.
     */
    interface GetDomainDataCallBack {
        void onLoadDomainDataSuccess(BackupDomainUrlBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers loadInitBeforeData with an InitBeforeBean, which is a different bean from the
     * InitBean that loadInitData delivers.
     */
    interface GetInitBeforeDataCallBack {
        void onInitBeforeDataLoad(InitBeforeBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * The simulator report carries no data of its own back; success is only a BaseDataV2.
     */
    interface GetSimulatorCallBack {
        void onReportSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetInstallCallBack {
        void onInstallSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers loadUpdateData with a VersionUpdateBean.
     */
    interface GetUpdateDataCallBack {
        void onUpdateDataSuccess(VersionUpdateBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetInitCallBack {
        void onInitSuccess(InitBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Shared by sendVerifyCode, checkVerifyCode and roleReport. onSuccess receives only the common
     * BaseDataV2, so one instance cannot tell which of those requests answered.
     */
    interface GetDataCommonCallBack {
        void onSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers loadRechargeRecord with a PayRecordBean.
     */
    interface GetRechargeRecordCallBack {
        void onRechargeRecordLoad(PayRecordBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetAnnouncementListCallback {
        void onAnnouncementListLoad(AnnouncementListBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Shared by loadAnnouncementDialog and loadAnnouncementDialogAfterLogin; both deliver an
     * AnnouncementBean.
     */
    interface GetAnnouncementDialogCallback {
        void onAnnouncementDialogSuccess(AnnouncementBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers loadPersonalCenterConfig with a PersonalCenterConfig.
     */
    interface GetPersonalCenterConfigCallback {
        void onPersonalCenterConfigSuccess(PersonalCenterConfig config);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers loadVipInfo with a VipInfoBean; VIP rights come separately through
     * GetVipRightsCallBack.
     */
    interface GetVipInfoCallBack {
        void onVipInfoSuccess(VipInfoBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetVipRightsCallBack {
        void onVipRights(VipRightsBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers checkRequestBindPhone with a CheckBindPhoneBean.
     */
    interface GetBindPhoneCallBack {
        void onBindPhoneData(CheckBindPhoneBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers uploadCloudBoxSymbol. Its success method shares the name onSuccess with
     * GetDataCommonCallBack but takes a BoxSymbolBean instead.
     */
    interface CloudBoxSymbolBack {
        void onSuccess(BoxSymbolBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers loadLoginSwitch with a SwitchPlatformBean, the same bean type that the order
     * package's pay-switch callback receives.
     */
    interface GetLoginSwitchCallBack {
        void onLoginSwitch(SwitchPlatformBean bean);

        void onDataNotAvailable(int code, String msg);
    }
}
