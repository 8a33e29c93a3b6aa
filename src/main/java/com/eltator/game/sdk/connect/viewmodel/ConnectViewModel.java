/*
 * Sends the SDK's startup, reporting, announcement, account and order requests through the
 * BusinessRepository, AccessRepository and OrderRepository singletons, and passes each
 * asynchronous result back to the TwConnectSDK callback given to the constructor. Results reach
 * that callback only while isActive holds, so a response that arrives after the callback is gone
 * is dropped. loadInit caches the init response and then chains into loadLoginSwitch2, which ends
 * in loginTypeResult. One-time reports and cached data live under SPUtils keys, and the domain and
 * privacy-link results are written into static BaseService state.
 */
package com.eltator.game.sdk.connect.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;

public class ConnectViewModel extends AbsViewModel<TwConnectSDK> {

    /**
     * Preference key under which loadDomain stores the JSON of the last successfully loaded
     * BackupDomainUrlBean; it is overwritten on each success and never cleared in this class.
     */
    private  final String localDomainTag = "localDomaintag";

    public ConnectViewModel(TwConnectSDK viewCallback) {
        super(viewCallback);
    }

    @Override
    protected boolean isActive() {
        // True while view.get() still returns the callback; every call into the view in this class
        // is made only after this check passes.
        return view.get() != null;
    }

    /**
     * 前置接口
     */
    public void loadInitBefore() {
        // Success hands the bean to requestInitBeforeSuccess; failure shows the init-fail dialog
        // on the view's own activity with the last argument true, unlike the false passed by
        // loadInit and loadLoginSwitch2.
        BusinessRepository.provide()
                .loadInitBeforeData(
                        new Contract.GetInitBeforeDataCallBack() {
                            @Override
                            public void onInitBeforeDataLoad(InitBeforeBean bean) {
                                if (isActive()){
                                    view.get().requestInitBeforeSuccess(bean);
                                }
                            }

                            @Override
                            public void onDataNotAvailable(int errorCode, String message) {
                                if (isActive()){
                                    view.get().showInitFailTipsDialog(view.get().getActivity(), errorCode, message, true);
                                }
                            }
                        }
                );
    }

    /**
     * 备用域名接口
     */
    public void loadDomain(Context context) {
        BusinessRepository.provide()
                .loadDomainData(
                        new Contract.GetDomainDataCallBack() {
                            @Override
                            public void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean) {
                                // BaseService is updated and the JSON cached before isActive is
                                // checked, so both happen even when no view remains to be told.
                                BaseService.setBackupDomainUrlBean(context,backupDomainUrlBean);
                                SPUtils.put(context,localDomainTag, JsonUtils.toJson(backupDomainUrlBean));
                                if (isActive()){
                                    view.get().requestDomainSuccess();
                                }
                            }

                            @Override
                            public void onDataNotAvailable(int errorCode, String message) {
                                // On failure BaseService falls back to the domains cached under
                                // localDomainTag, and the view still gets requestDomainSuccess.
                                // Startup continues whether or not backup domains were loaded.
                                BaseService.setBackupDomainUrlBean(context,null);
                                if (isActive()){
                                    view.get().requestDomainSuccess();
                                }
                            }
                        }
                );
    }

    /**
     * 检测是否模拟器
     */
    public void checkSimulator(Context context){
        // Reporting is skipped entirely while TwBaseInfo.gDes is empty; nothing is stored, so a
        // later call tries again once it is set.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            return;
        }
        // The stored value is concatenated with "" so that a missing entry still compares as a
        // string; only the exact value "SIMULATOR", written after a successful report, stops
        // further reports.
        boolean flag = (SPUtils.get(context, "SIMULATOR", "") + "").equals("SIMULATOR");
        if (flag) {
            return;
        }
        // Offline calls do nothing and leave the flag unset, so the report is attempted again on
        // the next call.
        if (Util.isNetworkConnected(context)) {
            BusinessRepository.provide()
                    .reportSimulator(
                            new Contract.GetSimulatorCallBack() {
                                @Override
                                public void onReportSuccess(BaseDataV2 baseDataV2) {
                                    SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                                }

                                // A failed report leaves the flag unset, so the next call made
                                // with a network connection sends it again.
                                @Override
                                public void onDataNotAvailable(int errorCode, String errorMessage) {

                                }
                            }
                    );
        }
    }


    /**
     * 安装上报
     */
    public void reportInstall2(Context context) {
        // The flag key is per app: with gAppId "1001" it is "tanwanflag1001", so each app id keeps
        // reporting installation until its own flag reads "yes"; the default "no" keeps a first
        // run unflagged.
        boolean flag =
                "yes".equals(SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId, "no") + "");
        if (flag) {
            return;
        }
        if (Util.isNetworkConnected(context)) {
            BusinessRepository.provide()
                    .reportInstall(
                            new Contract.GetInstallCallBack() {
                                @Override
                                public void onInstallSuccess(BaseDataV2 baseDataV2) {
                                    // Set only on success; failures and offline calls leave it
                                    // unset, so reporting repeats on later calls.
                                    SPUtils.put(context, "tanwanflag" + TwBaseInfo.gAppId, "yes");
                                }

                                @Override
                                public void onDataNotAvailable(int errorCode, String errorMessage) {

                                }
                            }
                    );
        }
    }


    /**
     * 版本更新
     */
    public void checkUpdate() {
        // The update bean goes straight to VersionUpdateManager without an isActive check, so it
        // is handled even if the callback is gone; failures are ignored.
        BusinessRepository.provide()
                .loadUpdateData(new Contract.GetUpdateDataCallBack() {
                    @Override
                    public void onUpdateDataSuccess(VersionUpdateBean bean) {
                            VersionUpdateManager.getInstance().handleUpdate(bean);
                    }

                    @Override
                    public void onDataNotAvailable(int errorCode, String message) {

                    }
                });
    }


    /**
     * 初始化接口
     */
    public void loadInit(Activity activity) {
        // Success runs inside a try block, so any exception while caching or reading the bean
        // becomes the -306 failure instead of escaping the callback.
        BusinessRepository.provide().loadInitData(
                new Contract.GetInitCallBack() {
                    @Override
                    public void onInitSuccess(InitBean initDataBean) {
                        try {
                            // Saved first, before any field is read, so the raw init response is
                            // cached even when the parsing below fails.
                            SPUtils.put(activity,"INITLOGINDATA",JsonUtils.toJson(initDataBean));
                            // Only initDataBean itself is null-checked. A missing data or uiConfig
                            // throws into the catch below, which skips the login switch request
                            // and shows the init-fail dialog instead.
                            if (null!=initDataBean&&!TextUtils.isEmpty(initDataBean.getData().getUiConfig().getUserPrivacyUrl())){
                                BaseService.XIEYIHTML = initDataBean.getData().getUiConfig().getUserPrivacyUrl();
                            }
                               // Called with the activity's site id only after the init data is
                               // cached and the privacy URL applied, so loginTypeResult always
                               // follows a successful init.
                               ConnectViewModel.this.loadLoginSwitch2(TwBaseInfo.gChannelId,CommonFunctionUtils.getSiteId(activity));
                        }catch (Exception e){
                            e.printStackTrace();
                            // Reuses this callback's own failure path with code -306, so a parse
                            // error produces the same init-fail dialog as a request failure.
                            onDataNotAvailable(-306, "数据解析失败");
                        }
                    }
                    @Override
                    public void onDataNotAvailable(int errorCode, String message) {
                        if (isActive()){
                            // Uses the activity passed to loadInit rather than
                            // view.get().getActivity(), with the last argument false.
                            view.get().showInitFailTipsDialog( activity, errorCode, message,false);
                        }
                    }
                }
        );
    }


    /**
     * 获取登陆开关
     */
    public void loadLoginSwitch2(String channel, String siteId) {
        // Reached from loadInit after a successful init, but public, so it can also be called
        // directly with any channel and site id.
        BusinessRepository
                .provide()
                .loadLoginSwitch(
                        channel,
                        siteId,
                        new Contract.GetLoginSwitchCallBack() {
                            @Override
                            public void onLoginSwitch(SwitchPlatformBean switchPlatformBean) {
                                if (isActive()){
                                    // The platform value is turned into a String by concatenation
                                    // before being handed to loginTypeResult; on failure the
                                    // init-fail dialog is shown on the view's activity instead.
                                    view.get().loginTypeResult(switchPlatformBean.getData().getPlatform() + "");
                                }
                            }

                            @Override
                            public void onDataNotAvailable(int errorCode, String errorMessage) {
                                if (isActive()){
                                    view.get().showInitFailTipsDialog( view.get().getActivity(), errorCode, errorMessage,false);
                                }
                            }
                        }
                );
    }



    /**
     * 公告
     */
    public   void loadAnnouncement(String userName, String sessionId) {
        // Success shows the bean via showAnnouncementDialog; failures are ignored, so no dialog
        // appears and nothing is retried.
        BusinessRepository.provide()
                .loadAnnouncementDialog(
                       userName,
                       sessionId,
                        new Contract.GetAnnouncementDialogCallback() {
                            @Override
                            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                                if (isActive()){
                                    view.get().showAnnouncementDialog(announcementBean);
                                }
                            }

                            @Override
                            public void onDataNotAvailable(int errorCode, String errorMessage) {

                            }
                        }
                );
    }
    /**
     * 公告
     */
    public   void loadAnnouncementAfterLogin(String userName, String sessionId) {
        // Same handling as loadAnnouncement but through the repository's after-login request, so
        // both paths end in showAnnouncementDialog.
        BusinessRepository.provide()
                .loadAnnouncementDialogAfterLogin(
                        userName,
                        sessionId,
                        new Contract.GetAnnouncementDialogCallback() {
                            @Override
                            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                                if (isActive()){
                                    view.get().showAnnouncementDialog(announcementBean);
                                }
                            }

                            @Override
                            public void onDataNotAvailable(int errorCode, String errorMessage) {

                            }
                        }
                );
    }

    /**
     * 更新帐户信息
     */
    public void loadLoginInfo(Context context, String sessionId) {


        // The new LoginInfoBean is stored on TwBaseInfo.gSessionObj only while isActive holds; a
        // failure shows a toast with the error code and message instead.
        AccessRepository.provide().loadLoginInfoData(
                sessionId,
                new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                        if (isActive()){
                            TwBaseInfo.gSessionObj.setInfoBean(context, loginInfoBean);
                        }
                    }

                    @Override
                    public void onLoginFail(int errorCode,String errorMessage,String resultJson, String params) {
                        if (isActive() ){
                            ToastUtils.toastShow(  context, "更新信息失败（错误码："+errorCode+"   "+errorMessage+"） ");
                        }
                    }
                }
        );
    }

    /**
     * 角色上报
     */
    public void reportRole(
            String userId,
            String userName,
            final TWUserExtraData twUserExtraData
    ) {
        // Both callbacks are empty, so the caller learns nothing about whether the role report
        // succeeded.
        BusinessRepository.provide()
                .roleReport(
                        userId,
                        userName,
                        twUserExtraData,
                        new Contract.GetDataCommonCallBack() {
                            @Override
                            public void onSuccess(BaseDataV2 baseDataV2) {

                            }

                            @Override
                            public void onDataNotAvailable(int errorCode, String errorMessage) {

                            }
                        }
                );
    }


    /**
     * 充值订单
     */
    public void createOrder(final Activity activity, final String userId, final String userName, final TWPayParams twPayParams) {

        // The loading dialog is shown before the request and dismissed first in each of the three
        // callbacks, regardless of isActive, so it does not outlive the request even when the view
        // is gone.
        TwLoadingDialog.showDialogForLoading(activity);

        OrderRepository.provide()
                .loadOrder(
                        userId,
                        userName,
                        twPayParams,
                        new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {
                            @Override
                            public void onDataNotAvailable(int errorCode, String message) {
                                TwLoadingDialog.cancelDialogForLoading();
                                if (isActive()){
                                    view.get().getOrderFail(errorCode, message);
                                }
                            }

                            @Override
                            public void onGetOrderSuccess(GetOrderResult getOrderResult) {
                                TwLoadingDialog.cancelDialogForLoading();
                                if (isActive()){
                                    view.get().getOrderSuccess(twPayParams, getOrderResult);
                                }

                            }

                            @Override
                            public void onGetOrderFailData(GetOrderResult getOrderResult) {
                                TwLoadingDialog.cancelDialogForLoading();
                                if (isActive()){
                                    // A limit dialog is chosen only when data and dialogData are
                                    // present, getPlayero() equals "dialog" and the inner data
                                    // exists; for example, a response whose dialogData carries
                                    // null data falls back to getOrderFail with the result's own
                                    // error code and message.
                                    if (getOrderResult.getData() != null
                                            && getOrderResult.getData().getDialogData() != null
                                            && getOrderResult.getData().getDialogData().getPlayero().equals("dialog")) {
                                        if (getOrderResult.getData().getDialogData().getData() != null) {
                                            // The inner data's button and message become the two
                                            // arguments of getOrderLimit.
                                            AntiOauthContent antiOauthContent = getOrderResult.getData().getDialogData().getData().getButton();
                                            view.get().getOrderLimit(antiOauthContent, getOrderResult.getData().getDialogData().getData().getMsge());
                                        } else {
                                            view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage());
                                        }
                                    } else {
                                        view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage());
                                    }
                                }

                            }
                        }
                );
    }


    /**
     * 充值订单
     */
    public void createOrderByChannel(final Activity activity, final String userId, final String userName, final String sdkUserId, final TWPayParams twPayParams) {

        // Same flow as createOrder, but the request goes through loadOrderByChannel and also
        // carries sdkUserId.
        TwLoadingDialog.showDialogForLoading(activity);

        OrderRepository.provide()
                .loadOrderByChannel(
                        userId,
                        userName,
                        sdkUserId,
                        twPayParams,
                        new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {
                            @Override
                            public void onDataNotAvailable(int errorCode, String message) {
                                TwLoadingDialog.cancelDialogForLoading();
                                if (isActive()){
                                    view.get().getOrderFail(errorCode, message);
                                }

                            }

                            @Override
                            public void onGetOrderSuccess(GetOrderResult getOrderResult) {
                                TwLoadingDialog.cancelDialogForLoading();
                                if (isActive()){
                                    view.get().getOrderSuccess(twPayParams, getOrderResult);
                                }

                            }

                            @Override
                            public void onGetOrderFailData(GetOrderResult getOrderResult) {
                                TwLoadingDialog.cancelDialogForLoading();
                                if (isActive()){
                                    // Unlike createOrder, a failure carrying data is never turned
                                    // into a limit dialog; every such result goes to getOrderFail.
                                    view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage());
                                }

                            }
                        }
                );
    }

}
