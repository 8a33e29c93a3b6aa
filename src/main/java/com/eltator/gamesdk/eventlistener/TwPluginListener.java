/*
 * Implements the plugin callbacks through which the SDK core asks for its user-facing steps. These
 * cover permission and agreement prompts before init, update and announcement dialogs, login,
 * payment, account deletion, error and session-expiry notices, phone binding, anti-addiction and
 * identity checks, and the floating button. Each override either turns the bean it receives into a
 * dialog's arguments or hands the call to a controller obtained from getInstance(). Outcomes flow
 * back through the inherited pluginResultListener or SDKPlugin's result listener. Several methods
 * share the TwCommomDialog from getDefault(), reconfiguring it with chained setters before each
 * show, and session data is read from TwBaseInfo.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.com.PayStateHolder;
import com.eltator.gamesdk.internal.proguard.PermissionFlow;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.internal.eltator.DeviceInfoProvider;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.usercenter.proguard.BindPhoneTipsDialog;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.proguard.AnnouncementImageDialog;
import com.eltator.gamesdk.proguard.AnnouncementWebDialog;
import com.eltator.gamesdk.proguard.AntiAddictionHelper;
import com.eltator.gamesdk.proguard.AgreementDialog;
import com.eltator.gamesdk.proguard.UserCenterDialog;
import com.eltator.gamesdk.proguard.VersionUpdateDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator.FloatButtonWindow;
import com.eltator.gamesdk.utils.FileManagerUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

public class TwPluginListener extends PluginListener {

    public TwPluginListener(Activity context) {
    }

    /**
     * 初始化前的权限流程
     */
    @Override
    public void initBeforeEvent(final Activity context, InitBeforeBean data) {
        // Builds the permission flow from the pre-init data; the result listener is set before
        // start() so it is in place when the flow reports success.
        PermissionFlow permissionFlow = new PermissionFlow(data);
        permissionFlow.setPermissionResultListener(new PermissionFlow.PermissionResultListener() {
            @Override
            public void onPermissionManagerSuccess() {
                // The result listener is inherited and may be unset, so success is reported only
                // when one is registered; the token pre-fetch below runs either way, after the
                // report.
                if (pluginResultListener != null) {
                    pluginResultListener.onAgreementAndPermissionSuccess();
                }
                //预取号
                TwOneLoginManager.getInstance().getHelper().preGetToken();
            }
        });
        permissionFlow.start();
    }

    //协议弹窗
    @Override
    protected void showAgreement(Activity context, InitBeforeBean initBeforeBean) {
        // The dialog appears only when every level of the bean is present and winSwitch is exactly
        // 1; any other value, or a missing level, only logs an error.
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getUserOnceDetail() != null && initBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
            AgreementDialog agreementDialog = new AgreementDialog();
            agreementDialog.setData(initBeforeBean.getData());
            agreementDialog.setAgreementListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onLeftButtonClick() {
                }

                @Override
                public void onRightButtonClick() {
                }
            });
            // Not cancelable, so back presses and outside touches cannot close it and the user has
            // to use its buttons.
            agreementDialog.setCancelable(false);
            agreementDialog.show(context.getFragmentManager(), "TwTemporaryAgreementDialog2");
        } else {
            LogUtil.e("\u534f\u8bae\u6570\u636e\u4e3a null \u6216\u6ca1\u5f00\u542f");
        }
    }


    @Override
    public void showUpdate(Activity context, VersionUpdateBean updateBean) {
        // The five update fields reach the dialog only as string arguments under the dialog's own
        // key constants, set before show.
        VersionUpdateDialog updateDialog = new VersionUpdateDialog();
        Bundle args = new Bundle();
        // updateBean and its data are dereferenced without a null check. The caller must pass a
        // populated bean.
        args.putString(VersionUpdateDialog.UPDATE_TIP_KEY, updateBean.getData().getUpdateTip());
        args.putString(VersionUpdateDialog.DOWNLOAD_PATH_KEY, updateBean.getData().getDownloadPath());
        args.putString(VersionUpdateDialog.VERSION_NAME_KEY, updateBean.getData().getSdkVersionName());
        args.putString(VersionUpdateDialog.UPDATE_TYPE_KEY, updateBean.getData().getUpdateType());
        args.putString(VersionUpdateDialog.DOWNLOAD_TYPE_KEY, updateBean.getData().getDownloadType());
        updateDialog.setArguments(args);
        updateDialog.show(context.getFragmentManager(), "versionUpdateDialog");
    }

    @Override
    public void showAnnouncement(Activity context, AnnouncementBean announcementBean) {
        if (announcementBean.getData() != null) {
            AnnouncementBean.Data.Item item = null;
            // A "bf" item takes priority over an "af" item. If neither is present, only the
            // reset-login notice below is shown.
            if (announcementBean.getData().getBfItem() != null) {
                item = announcementBean.getData().getBfItem();
            } else if (announcementBean.getData().getAfItem() != null) {
                item = announcementBean.getData().getAfItem();
            }
            // Only an item with show == 1 is displayed: type 1 opens the image dialog, type 2 the
            // web dialog, and any other type shows nothing. In both cases the item URL is passed
            // as the fragment tag.
            if (item != null && item.getShow() == 1) {
                if (item.getType() == 1) {
                    AnnouncementImageDialog imageDialog = new AnnouncementImageDialog();
                    imageDialog.show(context.getFragmentManager(), item.getUrl());
                } else if (item.getType() == 2) {
                    AnnouncementWebDialog webDialog = new AnnouncementWebDialog();
                    Bundle bundle = new Bundle();
                    // Only the web dialog gets an aspect ratio argument, and only it is made
                    // non-cancelable.
                    bundle.putFloat("aspect_ratio", item.getAspectRatio());
                    webDialog.setArguments(bundle);
                    webDialog.setCancelable(false);
                    webDialog.show(context.getFragmentManager(), item.getUrl());
                }
            }
        }
        // The reset-login notice is checked after, and independently of, the announcement, so both
        // can appear together. Any exception while reading the session info is printed and
        // swallowed, leaving an announcement already shown in place.
        try {
            if (TwBaseInfo.gSessionObj.getInfoBean().getData() != null && TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetLogin() == 1) {
                TwCommomDialog.getDefault().setContent(TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetMsg()).setShowOneBtn(true).setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TwCommomDialog.getDefault().dismiss();
                    }
                }).show(context.getFragmentManager(), "commonTips");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sdk内部的销户
     */
    @Override
    protected void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean bean) {
        // Reads the cached init response JSON. An empty value or a parse failure leaves initBean
        // null, which sends control to the logout-detail branch below.
        String initlogin = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        InitBean initBean = null;
        try {
            if (!TextUtils.isEmpty(initlogin)) {
                initBean = JsonUtils.fromJson(initlogin, InitBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //先判断有没有悬浮球，在显示销户入口
        if (TwBaseInfo.gChannelId.equals("1") && initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null && initBean.getData().getUiConfig().getShowBuoy() == 0) {
            // Reached only for channel "1" when the cached UI config has showBuoy == 0; the menu
            // is opened with child_jump set to delete_account as its argument.
            HomeMenuDialog homeDialog = new HomeMenuDialog();
            Bundle bundle = new Bundle();
            bundle.putString("child_jump", "delete_account");
            homeDialog.setArguments(bundle);
            homeDialog.show(activity, "HomeMenuDialogFragment");
        } else {
            // Without logout detail data nothing is shown, and winSwitch 0 also shows nothing.
            // Type 2 builds a two-button confirmation that sends the deletion request; every other
            // type shows a one-button notice with no request.
            if (bean.getData() != null && bean.getData().getLogoutDetail() != null) {
                InitBeforeBean.DataDTO.LogOutDetailDTO logOutDetailDTO = bean.getData().getLogoutDetail();
                if (logOutDetailDTO.getWinSwitch() != 0) {//0表示关闭
                    final TwCommomDialog logout = TwCommomDialog.getDefault();
                    logout.setTitle(logOutDetailDTO.getGameTitle());
                    logout.setContent(logOutDetailDTO.getGameText());
                    if (logOutDetailDTO.getType() == 2) {//确认彻底注销
                        logout.setLeftBtnText("\u53d6\u6d88");
                        logout.setRightBtnText("\u786e\u8ba4\u8d26\u53f7\u6ce8\u9500");
                        logout.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes the confirmation before showing the loading dialog. Both
                                // callbacks cancel the loading dialog first, then either show the
                                // success notice with the configured commit text or toast the
                                // error code and message.
                                logout.dismiss();
                                TwLoadingDialog.showDialogForLoading(activity);
                                // The request uses the current session's uid and session id from
                                // TwBaseInfo.
                                AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
                                    @Override
                                    public void onRequestSuccess(BaseDataV2 bean) {
                                        TwLoadingDialog.cancelDialogForLoading();
                                        deleteAccountSuccess(activity, logOutDetailDTO.getCommitText(), bean);
                                    }

                                    @Override
                                    public void onDataNotAvailable(int code, String msg) {
                                        TwLoadingDialog.cancelDialogForLoading();
                                        ToastUtils.toastShow(activity, "\u9519\u8bef\u7801\uff1a" + code + "  " + msg);
                                    }
                                });
                            }
                        });
                    } else {
                        logout.setLeftBtnText("\u786e\u5b9a");
                        logout.setShowOneBtn(true);//阅读型
                    }
                    logout.show(activity.getFragmentManager(), "deleteAccount1");
                }
            }
        }
    }

    public void deleteAccountSuccess(final Activity activity, String content, BaseDataV2 bean) {
        //关闭菜单弹窗
        DialogFragment homeMenuDialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (homeMenuDialog != null) {
            homeMenuDialog.dismiss();
        }
        // The notice is non-cancelable, so the only way out is its button, which dismisses it and
        // then reports the deletion to SDKPlugin's result listener.
        TwCommomDialog.getDefault().setDiaCancelable(false).setContent(content).setShowOneBtn(true).setLeftBtnText("\u786e \u5b9a").setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwCommomDialog.getDefault().dismiss();
                SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
            }
        }).show(activity.getFragmentManager(), "deleteSuccess");
    }

    /**
     * 自定义登录
     */
    @Override
    protected void sdkLogin(Activity context, String order_id) {
        // Delegates entirely to LoginController, passing the order id through unchanged.
        LoginController.getInstance().showLogin(context, order_id);
    }

    /**
     * 自定义支付
     */
    @Override
    protected void sdkPay(Activity context, TWPayParams order, TWOrder twOrder) {
        // Copies the server-side order id and voucher into the pay params before handing them on,
        // since DeviceInfoProvider receives only the params object.
        order.setOrderID(twOrder.getOrderId());
        order.setVoucher(twOrder.getVoucher());
        DeviceInfoProvider.getInstance().pay(context, order);
    }


    /**
     * 弹起异常提示
     */
    @Override
    protected void showErrorDialogTips(final Activity context, String content) {
        // The shared dialog is skipped while it is added, visible or being removed, so an error
        // arriving while it is already in use is dropped rather than overwriting its content.
        if (TwCommomDialog.getDefault().isAdded() || TwCommomDialog.getDefault().isVisible() || TwCommomDialog.getDefault().isRemoving()) {
            return;
        }
        TwCommomDialog.getDefault().setContent(content).setShowOneBtn(true).setDiaCancelable(false).setClickTitleListern(new View.OnClickListener() {
            // Tap state lives in this listener instance, so it carries over between taps on the
            // title for as long as the dialog holds this listener.
            public long startClickTime = 0;
            int tapCount = 0;

            @Override
            public void onClick(View view) {
                // The gap is measured from the previous counted tap, because startClickTime is
                // updated on each one. Taps at 0, 300, 700, 1000, 1500 and 1900 ms count 1 to 6:
                // the fourth shows a warning toast and the sixth deletes the local agent and site
                // ids and closes the dialog.
                long now = System.currentTimeMillis();
                if (startClickTime <= 0) {
                    startClickTime = System.currentTimeMillis();
                    tapCount++;
                } else {
                    if (now - startClickTime < 600) {
                        startClickTime = System.currentTimeMillis();
                        tapCount++;
                        // Only the exact counts 4 and 6 act; further quick taps keep counting past
                        // 6 with no effect.
                        if (tapCount == 6) {
                            FileManagerUtils.delLocalAgentId(context);
                            FileManagerUtils.delLocalSiteId(context);
                            Toast.makeText(context, "\u60a8\u5df2\u5220\u9664\u672c\u5730\u5e7f\u544a\u4f4d\u548c\u6e20\u9053\u4f4d", Toast.LENGTH_SHORT).show();
                            TwCommomDialog.getDefault().dismiss();
                        } else if (tapCount == 4) {
                            Toast.makeText(context, "\u60a8\u5373\u5c06\u5220\u9664\u672c\u5730\u5e7f\u544a\u4f4d\u548c\u6e20\u9053\u4f4d", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A gap of 600 ms or more resets both fields without counting this tap, so
                        // the next tap starts a new sequence at 1.
                        startClickTime = 0;
                        tapCount = 0;
                    }
                }
            }
        }).show(context.getFragmentManager(), "onAuthResult");
    }

    /**
     * 登录过期提示
     */
    @Override
    protected void loginOverdue(final Activity context) {
        // Non-cancelable with one button; pressing it dismisses the dialog first and then calls
        // sdkLogout, so leaving the notice always logs the user out.
        TwCommomDialog.getDefault().setDiaCancelable(false).setContent("\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55").setShowOneBtn(true).setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwCommomDialog.getDefault().dismiss();
                TwConnectSDK.getInstance().sdkLogout(context);
            }
        }).show(context.getFragmentManager(), "loginOverdueDialog");
    }

    @Override
    protected void showUserCenterDialog(Activity context) {
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        userCenterDialog.setArguments(new Bundle());
        userCenterDialog.show(context, "UserCenterDialog");
    }

    @Override
    protected void initFloatView(Activity context) {
        // Of the three float-view methods, only this one uses its activity argument; showFloatView
        // and destroyFloatView ignore theirs and act on the same FloatButtonWindow instance.
        FloatButtonWindow.getInstance().init(context);
    }

    @Override
    protected void showFloatView(Activity context) {
        FloatButtonWindow.getInstance().showAtEdge();
    }

    @Override
    protected void destroyFloatView(Activity context) {
        FloatButtonWindow.getInstance().release();
    }

    @Override
    protected void showBindPhoneDialog(final Activity context) {
        // The loading dialog is dismissed in both callbacks, so a failed check clears the spinner
        // and shows nothing else.
        LoadingDialog.show(context);
        // The stored pay amount is sent as a string together with the stored order id, so the
        // check uses whatever was last written to PayStateHolder.
        BusinessRepository.provide().checkRequestBindPhone(PayStateHolder.payAmount + "", PayStateHolder.orderId, new com.eltator.gamesdk.data.source.business.Contract.GetBindPhoneCallBack() {
            @Override
            public void onBindPhoneData(CheckBindPhoneBean bindPhoneBean) {
                LoadingDialog.dismiss();
                // The tips dialog opens only when data and tips exist and playero equals "dialog";
                // putting the literal first keeps a null playero from throwing.
                if (bindPhoneBean.getData() != null && bindPhoneBean.getData().getDataTips() != null && "dialog".equals(bindPhoneBean.getData().getPlayero())) {
                    //显示窗口
                    BindPhoneTipsDialog bindPhoneTipsDialog = new BindPhoneTipsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("check_bind_phone", bindPhoneBean.getData().getDataTips());
                    bindPhoneTipsDialog.setArguments(bundle);
                    bindPhoneTipsDialog.show(context, "BindPhoneTipsDialog");
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String msg) {
        AntiAddictionHelper.showTips(activity, antiOauthContent, msg);
    }


    @Override
    protected void showAuthenticationDialog(Activity activity, boolean canClose) {
        // canClose is passed straight to the dialog factory, and the dialog is shown under a fixed
        // tag.
        AuthenticationDialog.newInstance("", canClose).show(activity.getFragmentManager(), "twAuthenticationDialog");
    }
}
