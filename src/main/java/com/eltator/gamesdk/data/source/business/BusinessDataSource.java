/*
 * Declares the startup, configuration and reporting requests. Each request reports asynchronously
 * through its matching callback in this package's Contract, with either a reply bean or a code and
 * message. Some callback types are shared: the two announcement-dialog methods use one, and
 * sendVerifyCode, checkVerifyCode and roleReport use another.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;

import java.util.HashMap;

/**
 * Startup, config and report calls; each answers through its Contract callback.
 */
public interface BusinessDataSource {

    void loadDomainData(Contract.GetDomainDataCallBack callback);

    void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callback);

    void reportSimulator(Contract.GetSimulatorCallBack callback);

    void reportInstall(Contract.GetInstallCallBack callback);

    void loadUpdateData(Contract.GetUpdateDataCallBack callback);

    void loadInitData(Contract.GetInitCallBack callback);

    /**
     * The type and the extra params map travel with the username, and the outcome comes back as a
     * plain BaseDataV2.
     */
    void sendVerifyCode(String username, String type, HashMap<String, String> params, Contract.GetDataCommonCallBack callback);

    /**
     * Takes the code the user entered plus the same type and params shape as sendVerifyCode.
     */
    void checkVerifyCode(String code, String type, HashMap<String, String> params, Contract.GetDataCommonCallBack callback);

    /**
     * Asks for the recharge records of one user and app between startTime and endTime, answered
     * with a PayRecordBean.
     */
    void loadRechargeRecord(String username, String uid, String appId, String startTime, String endTime, Contract.GetRechargeRecordCallBack callback);

    /**
     * page and pageSize select one page of the announcement list.
     */
    void loadAnnouncement(int page, int pageSize, Contract.GetAnnouncementListCallback callback);

    void loadAnnouncementDialog(String username, String sessionId, Contract.GetAnnouncementDialogCallback callback);

    /**
     * Takes the same arguments and callback type as loadAnnouncementDialog, so one callback
     * implementation can serve both.
     */
    void loadAnnouncementDialogAfterLogin(String username, String sessionId, Contract.GetAnnouncementDialogCallback callback);

    void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback callback);

    /**
     * Reports the game's role data for the given user, answered with a BaseDataV2.
     */
    void roleReport(String userid, String username, TWUserExtraData twUserExtraData, Contract.GetDataCommonCallBack callback);

    void loadVipInfo(Contract.GetVipInfoCallBack callBack);

    void loadVipRights(Contract.GetVipRightsCallBack callBack);

    /**
     * money and orderId describe an order, and the CheckBindPhoneBean reply goes to callBack.
     */
    void checkRequestBindPhone(String money, String orderId, Contract.GetBindPhoneCallBack callBack);

    void uploadCloudBoxSymbol(String symbol, Contract.CloudBoxSymbolBack callBack);

    void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callback);
}
