/*
 * Gives the SDK's business calls (domain lookup, init data, reports, verification codes, recharge
 * records, announcements, VIP data, login switches) one shared entry point. Each method passes its
 * arguments straight to a BusinessService built in the constructor, and results come back only
 * through the given callback. The repository holds no state besides that service and adds no
 * checks, ordering or caching of its own.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.internal.Singleton;

import java.util.HashMap;

/**
 * 统有关业务数据仓库
 * 上报，域名，获取公告等
 */

public class BusinessRepository implements BusinessDataSource {

    /**
     * The Singleton helper's of() builds the repository that provide() hands out.
     */
    private static final Singleton<BusinessRepository> singleton = new Singleton<BusinessRepository>() {
        @Override
        public BusinessRepository of() {
            return new BusinessRepository();
        }
    };

    /**
     * The only collaborator, set once in the constructor and never replaced, so every call in this
     * class reaches the same BusinessService.
     */
    private final BusinessDataSource mDataSource;

    /**
     * Returns whatever singleton.create() yields. Callers that want the shared repository should
     * use this rather than the public constructor.
     */
    public static BusinessRepository provide() {

        return singleton.create();
    }

    /**
     * Always binds to a new BusinessService. Calling new directly gives a separate repository with
     * its own service.
     */
    public BusinessRepository() {
        mDataSource = new BusinessService();
    }


    /**
     * 获取单域名
     *
     * @param callback
     */
    @Override
    public void loadDomainData(Contract.GetDomainDataCallBack callback) {
        // Like every method here, this returns nothing; the domain result or failure arrives only
        // through the callback.
        mDataSource.loadDomainData(callback);
    }

    @Override
    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callback) {
        mDataSource.loadInitBeforeData(callback);
    }

    @Override
    public void reportSimulator(Contract.GetSimulatorCallBack callback) {
        mDataSource.reportSimulator(callback);
    }

    @Override
    public void reportInstall(Contract.GetInstallCallBack callback) {
        mDataSource.reportInstall(callback);
    }

    @Override
    public void loadUpdateData(Contract.GetUpdateDataCallBack callback) {
        mDataSource.loadUpdateData(callback);
    }

    /**
     * 获取初始化数据
     *
     * @param callback
     */
    @Override
    public void loadInitData(Contract.GetInitCallBack callback) {
        mDataSource.loadInitData(callback);
    }


    @Override
    public void sendVerifyCode(String username, String type, HashMap<String, String> params, Contract.GetDataCommonCallBack callback) {
        // The params map is passed by reference, so the service sees the caller's own map,
        // including any later changes to it.
        mDataSource.sendVerifyCode(username, type, params, callback);
    }

    @Override
    public void checkVerifyCode(String code, String type, HashMap<String, String> params, Contract.GetDataCommonCallBack callback) {
        // Same forwarding as sendVerifyCode: code, type and params go through unchanged.
        mDataSource.checkVerifyCode(code, type, params, callback);
    }

    /**
     * 获取充值记录
     *
     * @param username
     * @param uid
     * @param appId
     * @param startTime
     * @param endTime
     * @param callback
     */
    @Override
    public void loadRechargeRecord(String username, String uid, String appId, String startTime, String endTime, Contract.GetRechargeRecordCallBack callback) {
        // The start and end times are plain strings passed through without format or order checks,
        // so any validation happens in the service.
        mDataSource.loadRechargeRecord(username, uid, appId, startTime, endTime, callback);
    }

    /**
     * 获取公告
     *
     * @param callback
     */
    @Override
    public void loadAnnouncement(int current, int pageSize, Contract.GetAnnouncementListCallback callback) {
        // current and pageSize go through unchanged; zero or negative values are not rejected
        // here.
        mDataSource.loadAnnouncement(current, pageSize, callback);
    }

    @Override
    public void loadAnnouncementDialog(String username, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        mDataSource.loadAnnouncementDialog(username, sessionId, callback);
    }

    @Override
    public void loadAnnouncementDialogAfterLogin(String username, String sessionId, Contract.GetAnnouncementDialogCallback callback) {
        mDataSource.loadAnnouncementDialogAfterLogin(username, sessionId, callback);
    }

    @Override
    public void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback callback) {
        mDataSource.loadPersonalCenterConfig(callback);
    }

    @Override
    public void roleReport(String userid, String username, TWUserExtraData twUserExtraData, Contract.GetDataCommonCallBack callback) {
        mDataSource.roleReport(userid, username, twUserExtraData, callback);
    }

    @Override
    public void loadVipInfo(Contract.GetVipInfoCallBack callBack) {
        mDataSource.loadVipInfo(callBack);
    }

    @Override
    public void loadVipRights(Contract.GetVipRightsCallBack callBack) {
        mDataSource.loadVipRights(callBack);
    }
    /**
     * 检查是否要求绑定手机号
     * @param money 支付的金额
     * @param orderId 订单号
     * @param callBack  绑定的 callback
     */
    @Override
    public void checkRequestBindPhone(String money,String orderId,Contract.GetBindPhoneCallBack callBack){
        // The amount travels as a String exactly as given, with no parsing in this class.
        mDataSource.checkRequestBindPhone(money,orderId,callBack);
    }

    @Override
    public void uploadCloudBoxSymbol(String symbol, Contract.CloudBoxSymbolBack call) {
        mDataSource.uploadCloudBoxSymbol(symbol,call);
    }

    @Override
    public void loadLoginSwitch(String channelId, String siteId, Contract.GetLoginSwitchCallBack callback) {
        // Follows the same pattern as the other methods: channel and site ids pass through
        // unchanged to the service.
        mDataSource.loadLoginSwitch(channelId,siteId,callback);
    }
}
