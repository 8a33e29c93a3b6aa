/*
 * Bridges the game to two back ends, the SDKPlugin own-platform plugin and the
 * TWSDK/EltatorUser/EltatorPay channel layer, and picks one per call using isEltator(), the login
 * platform flag and the server pay switch. Start-up has a fixed order. showAgreement builds the
 * view model, app info and plugin listeners and starts the domain load. initSDK then registers
 * mSDKListener with TWSDK. Unless the channel is initialized early, it fetches an id through
 * Tattoo and runs initConfig, which sets up crash reporting, environment checks, channel init,
 * server init and the order worker. Channel results come back as integer statuses in mSDKListener,
 * which forwards them to the static game callback, while plugin results arrive through
 * PluginResultHandler. A login tap made before init is remembered and replayed, and isGetOrder
 * together with Constants.ISPAYCALLBACK keeps an order, or its result, from being handled twice.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hardy.boom.Boom;
import com.game.sdk.third.login.LoginManager;
import com.eltator.gamesdk.zxing.ZxingManager;
import com.social.tencent.login.core.TencentLoginManager;
import com.eltator.game.sdk.SDKListener;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.viewmodel.ConnectViewModel;
import com.eltator.game.sdk.helper.SdkInitHelper;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.bindphone.BindPhoneManager;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.order.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.worker.TwWorker;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TWRSAUtils;
import com.google.gson.Gson;
import com.u2020.sdk.env.Tattoo;
import com.zeda.crash.CrashConfig;
import com.zeda.crash.HandleExceptionCallback;
import com.zeda.crash.ZDCrash;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Random;

/**
 * Process-wide entry point that routes the game's init, login, pay, logout, exit and lifecycle
 * calls either to the own-platform plugin (SDKPlugin) or to the channel (TWSDK, EltatorUser,
 * EltatorPay). The game callback, the login-tap flag and the channel-init flag are static, so they
 * are shared and are not tied to any one activity.
 */
public class TwConnectSDK {

  /**
   * Created on the first getInstance call and kept for the life of the process, so the activity
   * and view model fields below outlive any single activity.
   */
  private static TwConnectSDK mInstance = null;  // 单例


  /**
   * Set by initSDK. mSDKListener calls it with no null check, so initSDK must run before TWSDK
   * reports any status.
   */
  private static TwSDKCallBack mSDKCallBack;
  /**
   * Set by both showAgreement and initSDK, and the later call wins. It serves as the UI thread for
   * pay results and the OAID callback, and as the host for dialogs.
   */
  private Activity mAcivity;         // 启动activity

  /**
   * Created lazily by getTwWorker and started once by initDb. PluginResultHandler uses it to
   * delete stored orders and to schedule delayed order checks.
   */
  private TwWorker mTwWorker;

  /**
   * Created only in showAgreement. initBackupDomain, initConfig, the announcement, order and role
   * methods all call it without a check, so showAgreement has to come first.
   */
  private ConnectViewModel mConnectSDKViewModel;

  /**
   * Receives onAccept either from the plugin after agreement and permissions succeed, or straight
   * from requestDomainSuccess when the channel is initialized early.
   */
  private TwSDKAgreementCallBack mTwSDKAgreementCallBack;
  /**
   * Null until requestInitBeforeSuccess runs. The agreement and permission getters fall back to 0
   * or "" while it is null.
   */
  private InitBeforeBean mInitBeforeBean;

  /**
   * Notified by setAuthenticationSucc. If nothing is registered, a real-name success is recorded
   * only in mAuthenticationBean.
   */
  private AuthenticationCallBack authenticationCallBack;

  /**
   * Holds the JSON of the last role data accepted by submitExtendData. setUserInfoNull resets it
   * to "".
   */
  private String mUserExtraDataString;

  /**
   * Read from the "isAdvanceInitChannel" SDK param in showAgreement. When true, the channel is
   * initialized in initSDK, the init-before request is skipped, and loginTypeResult reports init
   * success right away.
   */
  private boolean mIsAdvanceInitChannel;



  private final int mMaxPrice = 10000;


  /**
   * 登录平台标识 第三方
   */
  private final String THIRDPLATFORM = "0";
  /**
   * 登录平台标识 自有平台
   */
  private final String TWPLATFORM = "1";
  // 登录平台标识（登录前赋值）
  private String mLoginPlatformFlag = "";

  // 下单支付平台 1：自有平台   其他：渠道
  private int mPayPlatformFlag = 1;

  /**
   * Kept so that initConfig, which may run later from the asynchronous OAID callback, can still
   * pass the original state to the create report.
   */
  private Bundle mSavedInstanceState;

  /**
   * 是否已点击登录
   */
  private static boolean clickFromLogin = false;

  /**
   * Set only when status 1 arrives in mSDKListener. loginTypeResult needs it before it can replay
   * a pending channel login.
   */
  private static boolean mIsChannelInitSuccess = false;

  /**
   * 是否正在下单 (防止重复下单)
   */
  private boolean isGetOrder = false;

  /**
   * True for own-platform builds. A missing ELTATOR_CHANNELID (read as 0) becomes "67", the same
   * default that setAppInfo uses. Any non-empty AGENT_TYPE_ID other than "1" returns false before
   * the channel id is checked. Meta-data is re-read on every call.
   */
  public static boolean isEltator() {
    // Fills gChannelId only when it is still empty, so a value already set by setAppInfo is reused
    // as it is.
    if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
      int intFromMateData = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
      TwBaseInfo.gChannelId = Integer.toString(intFromMateData == 0 ? 67 : intFromMateData);
    }
    LogUtil.i("----isEltator");

    // Reads AGENT_TYPE_ID twice, once to test for presence and once to turn it into a string. An
    // agent type of "1" falls through to the channel id test.
    if (null != FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID")) {
      String agentTypeID = FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID") + "";
      LogUtil.i("agentTypeID=" + agentTypeID);
      if (!TextUtils.isEmpty(agentTypeID) && !agentTypeID.equals("1")) {
        return false;
      }
    }

    // Worked example: ELTATOR_CHANNELID is 68 and AGENT_TYPE_ID is absent, so the result is true.
    // A channel id of 5 is true only if ChannelControlManager.getChannleConfigured() returns 1.
    return TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("67") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.getChannleConfigured() == 1;
  }


  /**
   * 实名认证bean
   */
  private final AuthenticationBean mAuthenticationBean;


  //构造函数
  private TwConnectSDK() {

    // The single listener for every result coming from the channel layer. initSDK registers it
    // with TWSDK, and the own-platform paths also feed it through TWSDK.onResult.
    mSDKListener = new SDKListener() {
      @Override
      public void onResult(int status, String message) {
        LogUtil.i("code : " + status + ",message : " + message);
        // On the own platform a pay result is passed on once. ISPAYCALLBACK is set by the pay
        // branch below and cleared by the pay dialogs as they open for a new order, and by
        // getOrderLimit and getOrderFail, so repeats of 10, 11 or 33 stop here before the event log.
        if (isEltatorPayCallBack(status)) {
          LogUtil.e("pay not callback,return");
          return;
        }
        Boom.endEvent("onResult", true, status + "--" + message);

        switch (status) {
          // Init succeeded. If the player tapped login before init finished and the login platform
          // is already known, sdkLogin is replayed here so the tap is not lost.
          case 1:
            mSDKCallBack.onInitResult(status);
            mIsChannelInitSuccess = true;
            LogUtil.e("clickFromLogin = " + clickFromLogin);
            if (clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
             sdkLogin(getActivity());
            }
            break;
          case 2:
            // 初始化失败
            mSDKCallBack.onInitResult(status);
            break;
          case 8:
            // 注销成功
            SPUtils.put(TWSDK.getInstance().getApplication(), "isautologin", false);
            // Clears auto-login and the float view before the game hears about the logout, so the
            // game can show its own login screen on a clean state.
            SDKPlugin.getInstance().destroyFloatView(getActivity());
            // 清理成员变量
            setUserInfoNull();
            mSDKCallBack.onLogoutResult(status);
            LogReportUtils.getDefault().onLogoutResult();
            break;
          case 10:
          case 11:
          case 33:
            // Marked before posting, so a duplicate pay result that arrives in the meantime on the
            // own platform is dropped by isEltatorPayCallBack.
            Constants.ISPAYCALLBACK = true;

            try {
              // Posted to the UI thread because the game's pay callback and the bind-phone dialog
              // may touch views, while this result can arrive from another thread.
              mAcivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // 支付结果
                  mSDKCallBack.onPayResult(status);

                  // The bind-phone prompt appears only after status 10 has been delivered to the
                  // game.
                  if (status == 10) {
                    SDKPlugin.getInstance().showBindPhoneDialog(mAcivity);
                  }
                }
              });
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          case 34:
            // 退出成功
            try {
              // Guarded because the exit result is often the last call before the game closes, and
              // an exception thrown there is only logged.
              mSDKCallBack.onExitResult(true);
            } catch (Exception e) {
              e.printStackTrace();
              LogUtil.e("退出异常");
            }
            break;
          case 38:
            // 注销账号
            mSDKCallBack.onDeleteAccountResult(true);
            break;
          case 37:
            // 跳转渠道个人中心绑定
            mSDKCallBack.onLogoutResult(status);
            break;
          case 36:
            // Wraps the current channel id and the raw message into an ExtensionBean for the game.
            mSDKCallBack.onExtension(new ExtensionBean(TwBaseInfo.gChannelId, message));
            break;
        }
      }

      @Override
      public void onAuthResult(TwUser twuser, boolean isSwitchAccount) {
        Boom.endEvent("onAuthResult", true, new Gson().toJson(twuser));
        if (twuser != null) {
          if (isSwitchAccount) {
            mSDKCallBack.onLoginResult(twuser);
          }
          if (isEltator()) {
            BindPhoneManager.getInstance().resetSwitch(mAcivity, 1);
          }
        } else {
          // A null user is reported to the log service with code 101 and is not forwarded to the
          // game.
          LogReportUtils.getDefault()
                  .onLoginErrorReport(101, 0, "onAuthResult(final TWUToken authResult) get Token fail !", "", "");
        }
      }
    };

    // Built once per instance. onRealNameSuccess later fills in its age and code.
    this.mAuthenticationBean = new AuthenticationBean();
  }


  // 单例 懒加载
  public static TwConnectSDK getInstance() {
    if (mInstance == null) {
      mInstance = new TwConnectSDK();
    }
    return mInstance;
  }


  public void setUserExtraDataString(String userExtraDataString) {
    mUserExtraDataString = userExtraDataString;
  }

  public String getUserExtraDataString() {
    return mUserExtraDataString;
  }

  public TwWorker getTwWorker() {
    // Lazily creates the worker, but starting it is left to initDb.
    if (mTwWorker == null) {
      mTwWorker = new TwWorker("TwWorker");
    }
    return mTwWorker;
  }

  public AuthenticationBean getAuthenticationBean() {
    return this.mAuthenticationBean;
  }

  public int getPolicyPermissionSwitch() {
    // Reads winSwitch from the first permission entry's dialog. An empty list gives 0, and any
    // exception thrown along the getter chain is swallowed, which also gives 0.
    int initCheckSwitcher = 0;
    try {
      if (mInitBeforeBean != null && mInitBeforeBean.getData() != null) {
        initCheckSwitcher = mInitBeforeBean.getData().getPermissions().size() > 0 ? mInitBeforeBean.getData().getPermissions().get(0).getDialog().getWinSwitch() : 0;
      }
    } catch (Exception e) {
    }
    return initCheckSwitcher;
  }

  public TwSDKAgreementCallBack getTwSDKAgreementCallBack() {
    return mTwSDKAgreementCallBack;
  }

  public int getAgreementSwitch() {
    // Returns the userOnceDetail winSwitch, or 0 when the bean, its data or the detail is missing.
    return mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null ? mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() : 0;
  }


  public InitBeforeBean getInitBeforeBean() {
    return mInitBeforeBean;
  }


  /**
   * 自有平台下已回调过的支付结果不再重复回调
   */
  private boolean isEltatorPayCallBack(int status) {
    // All three conditions must hold. On a channel build a repeated pay status is never filtered
    // here.
    return isEltator() && (status == 10
            || status == 33
            || status == 11) && Constants.ISPAYCALLBACK;
  }

  public Activity getActivity() {
    return mAcivity;
  }


  private final SDKListener mSDKListener;


  /**
   * 设置用户信息null
   */
  private void setUserInfoNull() {

    // Clears the session info for the current activity, the TWSDK user and the stored role data.
    // Both the status 8 path and sdkLogout's success path call it.
    TwBaseInfo.gSessionObj.setInfoBean(getActivity(), null);
    TWSDK.getInstance().setUser(null);
    if (TWSDK.getInstance().getUser() != null) {
      TWSDK.getInstance().getUser().setExtension("");
      TWSDK.getInstance().getUser().setSdkUserID("");
      TWSDK.getInstance().getUser().setSdkUserName("");
      TWSDK.getInstance().getUser().setToken("");
      TWSDK.getInstance().getUser().setUserID(0);
      TWSDK.getInstance().getUser().setUsername("");
      TWSDK.getInstance().getUser().setSuc(false);
    }

    setUserExtraDataString("");
  }


  /**
   * 获取协议
   */
  public String getAgreement() {
    String agreement = "";
    // Returns the agreement JSON only when winSwitch is 1. A switch of 0, missing data or a
    // serialization error all return "".
    if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null) {
      if (mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
        try {
          agreement = JsonUtils.toJson(mInitBeforeBean.getData().getUserOnceDetail());
        } catch (Exception e) {
          LogUtil.e("getAgreementText Exception = " + e.toString());
        }
      }
    }
    return agreement;
  }

  public void showAgreementDialog() {
    // The channel's own privacy dialog is used only on channel builds that set
    // "isShowChannelPrivacy". Every other case shows the plugin agreement with the stored
    // init-before data.
    boolean isShowChannelPrivacy = TWSDK.getInstance().getSDKParams().getBoolean("isShowChannelPrivacy", false);
    if (!isEltator() && isShowChannelPrivacy) {
      EltatorUser.getInstance().showAgreementDialog();
    } else {
      SDKPlugin.getInstance().showAgreement(getActivity(), getInitBeforeBean());
    }
  }


  public void showAgreement(final Activity activity, TwSDKAgreementCallBack twSDKAgreementCallBack) {
    // The callback and view model must be in place before setAppInfo and the plugin listeners,
    // because the domain load started at the end of this method reports back through them.
    this.mTwSDKAgreementCallBack = twSDKAgreementCallBack;
    mConnectSDKViewModel = new ConnectViewModel(this);
    mAcivity = activity;
    // Read here rather than in initSDK, so that initSDK and loginTypeResult see the same value.
    mIsAdvanceInitChannel = TWSDK.getInstance().getSDKParams().getBoolean("isAdvanceInitChannel", false);
    setAppInfo(activity);
    SDKPlugin.getInstance().init();
    SDKPlugin.getInstance().setPluginResultListener(new PluginResultHandler());
    TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(new BusinessErrorHandler());

    int appid = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_GAME_ID");
    String appkey = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_KEY");
    // A missing ELTATOR_GAME_ID (read as 0) or an empty ELTATOR_APP_KEY shows a dialog that cannot
    // be cancelled, and its only button finishes the activity.
    if (appid == 0 || TextUtils.isEmpty(appkey)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("ERROR : 参数不全");
      builder.setMessage("appid : " + appid + "\n" + "appkey : " + appkey);
      builder.setCancelable(false);
      builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          activity.finish();
        }
      });
      builder.show();
    } else {
      LogUtil.i("appid : " + appid + "\n" + "appkey : " + "***");
    }
    // Runs even when the parameter dialog is shown, so the domain load starts in every case.
    initBackupDomain();
  }


  private class BusinessErrorHandler implements TwHttpUtils.OnBusinessErrorCodeListener {
    @Override
    public void onErrorCodeNotice(int code, String message) {
      // Only this one business code is acted on: it sends the plugin to its login-overdue flow.
      // Every other code is ignored here.
      if (code == 30060009) {
        SDKPlugin.getInstance().loginOverdue(getActivity());
      }
    }
  }

  public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
    LogUtil.e("initSDK");

    mAcivity = activity;
    // TwBaseInfo.gContext now holds the activity itself, not the application context.
    TwBaseInfo.gContext = activity;
    mSavedInstanceState = savedInstanceState;

    TwConnectSDK.mSDKCallBack = callBack;


    // Registered before any channel init call, so the init result (status 1 or 2) is guaranteed to
    // reach mSDKListener.
    TWSDK.getInstance().setSDKListener(mSDKListener);
    FrameworkLifecycleProxy.of().onCreate();

    // In early-init mode, the channel is initialized here and initOaid is never called from this
    // method, so the initConfig steps are skipped on this path. Own-platform builds in this mode
    // do no init here at all.
    if (mIsAdvanceInitChannel) {
      if (!isEltator()) {
        LogUtil.e("init thrid");
        TWSDK.getInstance().init(activity);
      }
    } else {
      initOaid();
    }

  }

  public void initOaid() {
    LogUtil.e("eltator", "initOaid");
    try {
      // Below API 26, initConfig runs at once with no OAID. From API 26 up, it runs only after
      // Tattoo delivers the id.
      if (Build.VERSION.SDK_INT < 26) {
        initConfig(mAcivity, mSavedInstanceState);
      } else {
        Tattoo.DEBUG = true;
        Tattoo.o(mAcivity, new Tattoo.O() {
          @Override
          public void valid(String s) {
            TwBaseInfo.gOAId = s;
            // The Tattoo callback may arrive off the UI thread, so initConfig is posted back to
            // the activity.
            mAcivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                initConfig(mAcivity, mSavedInstanceState);
              }
            });
          }
        });
      }
    } catch (Throwable throwable) {
      // Any Throwable from the Tattoo path still leads to initConfig, run synchronously, with
      // gOAId left unchanged.
      throwable.printStackTrace();
      LogUtil.e("oaid 异常 = " + throwable.getMessage());
      initConfig(mAcivity, mSavedInstanceState);
    }
  }

  public void initBackupDomain() {
    // Uses mAcivity, so it must follow showAgreement, which sets it.
    mConnectSDKViewModel.loadDomain(mAcivity);
  }


  public void requestDomainSuccess(){
    // In early-init mode the agreement counts as accepted as soon as the domains load, and
    // requestInitBefore is never sent, so mInitBeforeBean stays null.
    if (mIsAdvanceInitChannel) {
      // 提前初始化渠道时直接回调同意协议
      if (mTwSDKAgreementCallBack != null) {
        mTwSDKAgreementCallBack.onAccept();
      }
    } else {
      requestInitBefore();
    }
  }

  public void requestInitBefore() {
    mConnectSDKViewModel.loadInitBefore();
  }

  public void requestInitBeforeSuccess(InitBeforeBean initBeforeBean) {
    // The bean is kept in memory for the getters and persisted as JSON under a fixed key before
    // the plugin receives the init-before event.
    mInitBeforeBean = initBeforeBean;
    SPUtils.put(getActivity(), "initbeforebean数据", JsonUtils.toJson(mInitBeforeBean));
    SDKPlugin.getInstance().initBeforeEvent(getActivity(), initBeforeBean);
  }


  private void initConfig(Activity activity, Bundle savedInstanceState) {
    // The exception callback is empty. The crash config restarts the app after 3 seconds, uses
    // platform 1, and uses the SDK version code as the version.
    final CrashConfig config = new CrashConfig.Builder()
            //是否打印日志
            .showLog(true)
            //崩溃回调
            .setExceptionCallback(new HandleExceptionCallback() {
              @Override
              public void onHandleException(Throwable ex) {
              }
            })
            //发生崩溃重启app的间隔
            .setSleepSecond(3)
            .setPlatform(1)
            //sdk版本号
            .setSdkVersion(TwVersion.getVersionCode() + "")
            .build();

    ZDCrash.getInstance().init(getActivity(), config);
    // Passes the OAID known at this moment, which is null on the API < 26 path unless an earlier
    // call has already set it.
    ZDCrash.getInstance().setOaid(TwBaseInfo.gOAId);
    CommonFunctionUtils.cleanAgentIdAndSiteId();


    // Starts the asynchronous environment check. Its callback may set gDes before or after the
    // synchronous fallback below.
    initSafeManager(activity);

    // The channel is initialized only on channel builds, and only when initSDK has not already
    // done it in early-init mode.
    if (!isEltator()) {
      if (!mIsAdvanceInitChannel) {
        LogUtil.e("init thrid");
        TWSDK.getInstance().init(activity);
      }
    }
    mConnectSDKViewModel.reportInstall2(activity);
    LogReportUtils.getDefault().onCreateReport(activity, savedInstanceState);
    mConnectSDKViewModel.checkUpdate();
    // The synchronous environment string is encrypted only if the asynchronous callback has not
    // filled gDes yet.
    if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
      try {
        String envString = SafeLibUtil.env(activity).toString();
        LogUtil.e("当前运行环境 = " + envString);
        TwBaseInfo.gDes = TWRSAUtils.encryptWithDefault(envString);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    mConnectSDKViewModel.loadInit(activity);

    // 初始化一些其他的sdk
    SdkInitHelper.init(activity);
    initDb(activity);
    // Feeds a synthetic permission result with request code 1 and three zero results
    // (PackageManager.PERMISSION_GRANTED) to the lifecycle proxy, the channel and the log report.
    onRequestPermissionsResult(1, Constants.PERMISSIONS, new int[]{0, 0, 0});
  }

  private void initDb(Activity activity) {
    MyDatabaseHelper myDatabaseHelper = MyDatabaseHelper.getInstance(activity);
    // Opening a writable database here creates or upgrades it before the worker starts reading
    // stored orders.
    myDatabaseHelper.getWritableDatabase();
    // Checks isRunning so that a second initConfig, for example from the retry button, does not
    // start the worker thread again.
    if (!getInstance().getTwWorker().isRunning()) {
      getInstance().getTwWorker().start();
    }
  }

  public void showInitFailTipsDialog(Activity activity, int errorCode, String errorMsg, boolean isRetryLogin) {
    // Builds the message from the error code and message so that the player can quote them.
    String content = "亲爱的玩家，您好！初始化异常，请检查网络，如有需要请联系客服\n" + "错误码：" + errorCode + "\n" + errorMsg;
    final TwCommomDialog twCommomDialog = TwCommomDialog.getDefault().setContent(content).setDiaCancelable(false)
            .setShowOneBtn(true).setLeftBtnText("点击重试").setLiftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // While the network is unavailable, only a toast is shown and the dialog stays open for
          // another try.
          if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            ToastUtils.toastShow(activity, "网络不可用");
            return;
          }
          // isRetryLogin picks the retry path. True repeats only the init-before request. False
          // reruns the whole initConfig with an empty Bundle in place of the saved state.
          if (isRetryLogin) {
            requestInitBefore();
          } else {
            initConfig(activity, new Bundle());
          }
          // Dismisses through TwCommomDialog.getDefault(), the same accessor used to build this
          // dialog.
          TwCommomDialog.getDefault().dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // On that one device brand at API 31 and above, the dialog gets longer text and a second
    // button that opens this app's system details settings page.
    if (SystemUtil.getDeviceBrand().equals("Xiaomi") && Build.VERSION.SDK_INT >= 31) {
      twCommomDialog.setContent("亲爱的玩家，您好！初始化异常，请检查网络并重启应用，如使用MIUI13系统，请确实应用是否已允许联网权限，如有需要请联系客服\n" + "错误码：" + errorCode + "\n" + errorMsg);
      twCommomDialog.setRightBtnText("应用设置");
      twCommomDialog.setShowOneBtn(false);
      twCommomDialog.setRightClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          intent.setData(Uri.parse("package:" + activity.getPackageName()));
          activity.startActivity(intent);
        }
      });
    }
    twCommomDialog.show(activity.getFragmentManager(), "initFailDialog");

  }

  private void initSafeManager(Context context) {
    // The callback interface is implemented through a dynamic proxy. Only an "onComplete" call
    // with non-null args is handled, and its first argument is encrypted into gDes before the
    // simulator check runs. Every method returns null.
    SafeLibUtil.env(context, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("onComplete") && args != null) {
          try {
            TwBaseInfo.gDes = TWRSAUtils.encryptWithDefault(args[0].toString());
            mConnectSDKViewModel.checkSimulator(context);
          } catch (Exception e) {
            e.printStackTrace();

          }
        }
        return null;
      }
    }, getClass().getClassLoader());
  }


  // 展示公告
  public void showAnnouncementDialog(AnnouncementBean announcementBean) {
    // When the announcement carries an onKf value, it is written into the cached INITLOGINDATA
    // customer entry, so later reads of that cache see it.
    if (announcementBean != null && announcementBean.getData() != null && !TextUtils.isEmpty(announcementBean.getData().getOnKf())) {
      InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(getActivity(), "INITLOGINDATA", ""), InitBean.class);
      if (initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
        initBean.getData().getCustomer().setOnkf(announcementBean.getData().getOnKf());
        SPUtils.put(getActivity(), "INITLOGINDATA", JsonUtils.toJson(initBean));
      }
    }
    // The plugin shows the announcement whether or not the cache update took place.
    SDKPlugin.getInstance().showAnnouncement(getActivity(), announcementBean);
  }

  // 展示公告
  public void startAnnouncementDia() {
    // An empty session user name is treated as logged out, and the request is sent with empty
    // credentials.
    if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
      // 未登录时请求公告
      mConnectSDKViewModel.loadAnnouncement("", "");
    } else {
      // 已登录时带上用户信息请求公告
      mConnectSDKViewModel.loadAnnouncementAfterLogin(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid());
    }
  }


  private void setAppInfo(Activity ctx) {
    TwAppInfo gameDefaultInfo = new TwAppInfo();
    gameDefaultInfo.setCtx(ctx);
    gameDefaultInfo.setAppId(TWHttpUtils.getIntFromMateData(ctx, "ELTATOR_GAME_ID") + "");
    gameDefaultInfo.setAppKey(TWHttpUtils.getStringFromMateData(ctx, "ELTATOR_APP_KEY"));
    int intFromMateData = TWHttpUtils.getIntFromMateData(ctx, "ELTATOR_CHANNELID");
    // A missing ELTATOR_CHANNELID (read as 0) becomes "67", matching the default in isEltator.
    gameDefaultInfo.setChannelId((intFromMateData == 0 ? 67 : intFromMateData) + "");
    gameDefaultInfo.setQqAppId(TWHttpUtils.getStringFromMateData(ctx, "ELTATOR_QQAPPID"));
    gameDefaultInfo.setWxAppId(TWHttpUtils.getStringFromMateData(ctx, "ELTATOR_WXAPPID"));
    gameDefaultInfo.setEltatorLogo(TWHttpUtils.getStringFromMateData(ctx, "ELTATOR_LOGO"));

    TwBaseInfo.gAppId = gameDefaultInfo.getAppId();
    TwBaseInfo.gAppKey = gameDefaultInfo.getAppKey();
    TwBaseInfo.gWXAppId = gameDefaultInfo.getWxAppId();
    TwBaseInfo.gQQAppId = gameDefaultInfo.getQqAppId();
    TwBaseInfo.gChannelId = gameDefaultInfo.getChannelId();
    TwBaseInfo.gEltatorLogo = gameDefaultInfo.getEltatorLogo();

    long currentTime = System.currentTimeMillis();
    // MD5 of the app key, the current time in ms and a random value from 0 to 65534. For example,
    // key "k", time 1000 and random 7 hash the string "k10007".
    TwBaseInfo.requestrole = MD5.getMD5String(gameDefaultInfo.getAppKey() + currentTime + (new Random()).nextInt(65535));
  }


  // 是否自有平台登录
  public boolean isEltatorLoginPlatform() {
    // Compares against "1". The empty flag set before login typing therefore counts as not
    // own-platform.
    return TWPLATFORM.equals(mLoginPlatformFlag);
  }

  // 登录平台区分
  public void loginTypeResult(String loginTypeResult) {
    // Must be set before any login can run. sdkLogin shows "initializing" while the flag is empty.
    mLoginPlatformFlag = loginTypeResult;
    // 获取公告
    startAnnouncementDia();
    LogUtil.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
    // 初始化渠道 回调初始化
    if (isEltator() || mIsAdvanceInitChannel) {
      TWSDK.getInstance().onResult(1, "init success");
      LogUtil.i("mLoginPlatformFlag is TW_PLATFORM");
    } else if (mIsChannelInitSuccess && clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
      sdkLogin(getActivity());
    }
  }

  /**
   * 登录接口
   */
  public void sdkLogin(Activity ctx) {
    LogUtil.e("sdkLogin");
    // Set before the init check, so a tap made while the platform flag is still empty is
    // remembered and replayed later.
    clickFromLogin = true;
    // 初始化没有完成
    if (TextUtils.isEmpty(mLoginPlatformFlag)) {
      ToastUtils.toastShow(ctx, "正在初始化，请稍后");
    } else {
      // 判断是否多次点击
      if (IsFastClickUtils.isFastClick(300L)) {
        LogUtil.e("多次点击，返回...................");
        return;
      }
      LogUtil.e("TwBaseInfo.gEltatorLogo:" + TwBaseInfo.gEltatorLogo);
      // Own-platform builds always use the plugin login. On channel builds, flag "1" also uses the
      // plugin login, and any other non-empty flag uses the channel login.
      if (isEltator()) {
        eltatorLogin(ctx, FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID") + "");
      } else {
        // 自有平台/第三方 登录
        if (isEltatorLoginPlatform()) {
          eltatorLogin(ctx, FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID") + "");
        } else {
          EltatorUser.getInstance().login();
        }
      }
    }
  }

  /**
   * 自定义渠道登录界面
   */
  private void eltatorLogin(Activity ctx, String channelId) {
    // The channel id is passed as the raw meta-data value turned into a string.
    SDKPlugin.getInstance().sdkLogin(ctx, channelId);
  }

  /**
   * 腾讯渠道登陆
   */
  private void twTencentLogin(Activity ctx, String channelId) {
  }


  /**
   * 第三方渠道登录界面
   */
  private void qudaoLogin(Activity ctx) {
  }

  /**
   * 通过接口获取参数支付
   */
  public void sdkPayV2(Activity ctx, TWPayParams twPayParams) {
    if (twPayParams != null) {
      // Pay requires a user with a token and a non-zero id that matches the params. Example: a
      // user with id 123 can pay only with userId "123", and a mismatch shows a re-login toast.
      if (TWSDK.getInstance().getUser() != null && !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()) && TWSDK.getInstance().getUser().getUserID() != 0) {
        if (!String.valueOf(TWSDK.getInstance().getUser().getUserID()).equals(twPayParams.getUserId())) {
          ToastUtils.toastShow(ctx, "账户信息异常，请重新登录");
        } else {
          if (IsFastClickUtils.isFastClick(300L)) {
            LogUtil.e("多次点击，返回...................");
            return;
          }
          // The loading dialog is closed in both branches of the pay-switch callback.
          TwLoadingDialog.showDialogForLoading(mAcivity);
          OrderRepository.provide().loadPaySwitch(TwBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(mAcivity), TWSDK.getInstance().getUser().getUsername(), new Contract.loadPaySwitchCallBack() {
            @Override
            public void onPaySwitch(SwitchPlatformBean switchPlatformBean) {
              TwLoadingDialog.cancelDialogForLoading();
              // isGetOrder stays true until setOrderInfo, getOrderLimit or getOrderFail clears it,
              // so a second pay started before then gets a toast and no new order.
              if (!isGetOrder) {
                isGetOrder = true;
                // Stored for getOrder and setOrderInfo, which read it once the order comes back.
                mPayPlatformFlag = switchPlatformBean.getData().getPlatform();

                // Platform 1, or any own-platform build, creates the order on the own server.
                // Other values create it through the channel.
                if (isEltator() || switchPlatformBean.getData().getPlatform() == 1) {
                  getOrder(ctx, twPayParams);
                } else {
                  getOrderByChannel(ctx, twPayParams);
                }
              } else {
                ToastUtils.toastShow(ctx, "订单获取中，请勿重复下单");
              }
            }

            @Override
            public void onDataNotAvailable(int errorType, String errorMsg) {
              TwLoadingDialog.cancelDialogForLoading();
              // isGetOrder was not set on this path, so a failed switch request leaves pay open
              // for a retry.
              ToastUtils.toastShow(ctx, "获取支付开关失败");
            }
          });
        }
      } else {
        ToastUtils.toastShow(ctx, "用户未登录");
      }
    }
  }

  /**
   * 扩展事件透传给渠道
   */
  public void extraChanged(int type, String data, Bundle bundle) {
    // Passed straight to the channel layer, on every build.
    TWSDK.getInstance().extraChanged(type, data, bundle);
  }

  public void setAuthenticationCallBack(AuthenticationCallBack listener) {
    authenticationCallBack = listener;
  }

  public void setAuthenticationSucc(int code, String msg) {
    // Only notifies the listener. The authentication bean is updated by the caller, as
    // onRealNameSuccess does.
    if (null != authenticationCallBack) {
      authenticationCallBack.realNameAuthenticatSucc(code, msg);
    }
  }

  public void getOrder(Activity ctx, TWPayParams twPayParams) {
    String userId = "";
    // The own-platform user id is used for platform 1 or own-platform builds. Otherwise the
    // channel's SDK user id is used.
    if (mPayPlatformFlag == 1 || isEltator()) {
      userId = TWSDK.getInstance().getUser().getUserID() + "";
    } else {
      userId = TWSDK.getInstance().getUser().getSdkUserID() + "";
    }
    mConnectSDKViewModel.createOrder(ctx, userId, TWSDK.getInstance().getUser().getUsername(), twPayParams);
  }

  public void getOrderByChannel(Activity ctx, TWPayParams twPayParams) {
    // Sends both the own user id and the channel user id, so the order can be linked to either
    // account.
    mConnectSDKViewModel.createOrderByChannel(ctx, TWSDK.getInstance().getUser().getUserID() + "", TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getSdkUserID(), twPayParams);
  }

  public void getOrderSuccess(TWPayParams twPayParams, GetOrderResult getOrderResult) {
    setOrderInfo(getActivity(), twPayParams, getOrderResult.getData());
  }

  public void getOrderLimit(AntiOauthContent content, String memo) {
    // Resets both guards so that the player can try to pay again after the anti-addiction tip.
    SDKPlugin.getInstance().showAntiAddictionTips(getActivity(), content, memo);
    isGetOrder = false;
    Constants.ISPAYCALLBACK = false;
  }

  public void getOrderFail(int jsonCode, String jsonMsg) {
    // Records the failure as an ended "pay" event with status false and "code,message", then
    // resets the order guard.
    Boom.create("pay").status(false).message(jsonCode + "," + jsonMsg).endEvent();
    isGetOrder = false;
    String content = "亲爱的玩家，您好！下单异常，如有需要请联系客服\n" + "错误码：" + jsonCode + "\n" + jsonMsg;
    SDKPlugin.getInstance().showErrorDialogTips(getActivity(), content);
    ToastUtils.toastShow(getActivity(), "下单失败，" + jsonMsg);
    LogReportUtils.getDefault().doPayErrorReport("下单失败", "", jsonMsg);
    // Cleared last so that the next order's pay result is not dropped by isEltatorPayCallBack.
    Constants.ISPAYCALLBACK = false;
  }


  private void setOrderInfo(Activity ctx, TWPayParams twPayParams, TWOrder twOrder) {
    if (twOrder != null) {
      // The own pay UI runs for own-platform builds, orders with lySwitch 1, or pay-switch
      // platform 1. Otherwise the lifecycle proxy is told about the purchase before the channel
      // pays.
      if (isEltator() || twOrder.getLySwitch() == 1 || mPayPlatformFlag == 1) {
        eltatorPay(ctx, twPayParams, twOrder);
      } else {
        FrameworkLifecycleProxy.of().onRequestPurchase(ctx, Intention.of().setObj(twPayParams));
        EltatorPay.getInstance().pay(twPayParams);
      }
      isGetOrder = false;
    } else {
      // A null order still clears the guard, so pay is not blocked forever.
      isGetOrder = false;
    }
  }


  private void eltatorPay(Activity ctx, TWPayParams twPayParams, TWOrder twOrder) {
    // The plugin pay UI opens first, then the bind-phone check runs with mode 2.
    SDKPlugin.getInstance().sdkPay(ctx, twPayParams, twOrder);
    BindPhoneManager.getInstance().checkBindPhone(ctx, 2);
  }

  /**
   * 启动游戏圈
   */
  public void startGameCenter() {
    LogUtil.i("startGameCenter");
    // On own-platform builds, a missing user, id 0 or empty token sends the player to login
    // instead of the user center.
    if (!isEltator()) {
      EltatorUser.getInstance().startGameCenter(TwBaseInfo.gChannelId);
    } else if (TWSDK.getInstance().getUser() == null || TWSDK.getInstance().getUser().getUserID() == 0 || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
      TwAPI.getInstance().login(mAcivity);
    } else {
      SDKPlugin.getInstance().showUserCenterDialog(getActivity());
    }
  }


  /**
   * 角色信息上报
   */
  public void submitExtendData(Activity ctx, TWUserExtraData userExtraData) {
    if (!isEltator()) {
      // The channel receives the role data before the range check, so it also gets data types the
      // check below rejects.
      EltatorUser.getInstance().submitExtraData(userExtraData);
    }
    // Only data types 0 to 6 inclusive are reported to the server, the log service and the stored
    // extra data.
    if (userExtraData.getDataType() <= 6 && userExtraData.getDataType() >= 0) {
      // 角色数据未带用户ID时，使用当前登录用户的ID
      String userID = userExtraData.getUserID() + "";
      // A user id of 0 is replaced by the logged-in user's id. With no user, it stays "0".
      if (userID.equals("0")) {
        if (TWSDK.getInstance().getUser() != null) {
          userID = TWSDK.getInstance().getUser().getUserID() + "";
        }
      }
      // "nologin" is sent as the user name when no user exists.
      mConnectSDKViewModel.reportRole(userID, TWSDK.getInstance().getUser() == null ? "nologin" : TWSDK.getInstance().getUser().getUsername() + "", userExtraData);

      LogReportUtils.getDefault().submitExtendData(ctx, userExtraData);

      setUserExtraDataString(JsonUtils.toJson(userExtraData));
    } else {
      Log.e("eltator", "error datatype:" + userExtraData.getDataType() + "!上报数据datatype不能大于6也不能小于0");
    }
  }

  /**
   * 游戏退出，回调onResultExit游戏自己处理后续逻辑
   * 对于第三方：是channel中自己处理～
   */
  public void sdkExit(Activity ctx) {
    LogUtil.i("exit");
    // isSupportExit is always false on the own platform, so the first test reduces to isEltator().
    // An unset platform flag ("") also takes the own exit flow. Status 34 reaches the game through
    // mSDKListener.
    if ((isEltator() && !isSupportExit())
            || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
      LogUtil.i("onResultExit");
      // Read from meta-data on each call, so no dialog is shown unless ELTATOR_SHOW_EXIT_DIALOG is
      // true.
      boolean isShowExitDialog = TWHttpUtils.getBooleanFromMateData(ctx, "ELTATOR_SHOW_EXIT_DIALOG");
      if (isShowExitDialog) {
        LogReportUtils.getDefault().onIntervalReport("630");
        TwExitDiglogFragment.TwExitListener twExitListener = new TwExitDiglogFragment.TwExitListener() {
          @Override
          public void exitSuccess(int position) {
            // Exit is confirmed only from the dialog's listener. Dismissing the dialog by other
            // means sends no exit result.
            TWSDK.getInstance().onResult(34, "exit success");
          }
        };

        TwExitDiglogFragment exitDiglogFragment = new TwExitDiglogFragment(twExitListener);
        exitDiglogFragment.show(ctx.getFragmentManager(), "退出确认");
      } else {
        TWSDK.getInstance().onResult(34, "exit success");
      }
    } else {
      LogUtil.i("isSupportExit");
      EltatorUser.getInstance().exit();
    }
  }

  /**
   * 登出
   */
  public void sdkLogout(Activity ctx) {
    LogUtil.i("logout");
    // Auto-login is turned off first, whichever platform then handles the logout.
    SPUtils.put(ctx.getApplicationContext(), "isautologin", false);
    LogReportUtils.getDefault().onIntervalReport("370");

    // The server logout is used for own-platform builds and for any flag other than "0", including
    // the empty flag.
    if (isEltator() || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
      LogUtil.i("logout game inner");
      TwLoadingDialog.showDialogForLoading(ctx);
      AccessRepository.provide().sdkLogout(TwBaseInfo.gSessionObj.getSessionid(), new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
        @Override
        public void onRequestSuccess(BaseDataV2 data) {
          TwLoadingDialog.cancelDialogForLoading();
          // On success the user is cleared, status 8 is sent (mSDKListener clears the user again
          // and tells the game), and any open home menu dialog is closed by its tag.
          setUserInfoNull();
          TWSDK.getInstance().onResult(8, "logout success");
          DialogFragment homeDialogFragement = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
          if (homeDialogFragement != null) {
            homeDialogFragement.dismiss();
          }
        }

        @Override
        public void onDataNotAvailable(int errorType, String errorMsg) {
          // A failed request only closes the loading dialog. The user stays logged in and the game
          // gets no logout result.
          TwLoadingDialog.cancelDialogForLoading();
        }
      });
    } else {
      EltatorUser.getInstance().logout();
    }
  }


  /**
   * 删除账号接口
   */
  public void sdkDeleteAccount(Activity activity) {
    // Hands the current user, which may be null, and the init-before data to the plugin.
    SDKPlugin.getInstance().sdkDeleteAccount(activity, TWSDK.getInstance().getUser(), getInitBeforeBean());
  }

  /**
   * 是否支持退出接口调用
   */
  private boolean isSupportExit() {
    if (!isEltator()) {
      // Only channel builds can take the channel exit. The channel is asked whether it supports
      // "exit".
      return EltatorUser.getInstance().isSupport("exit");
    }
    return false;
  }

  // 检查是否开启了实名制开关
  public boolean isCheck() {
    boolean isCheck = false;
    String jsonStr = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
    if (!TextUtils.isEmpty(jsonStr)) {
      // Returns true only when the cached init data has uiConfig check equal to 1. An empty cache
      // returns false.
      InitBean bean = JsonUtils.fromJson(jsonStr, InitBean.class);
      isCheck = null != bean && bean.getData().getUiConfig().getCheck() == 1;
    }
    return isCheck;
  }

  // 检查是否开启了手机号绑定开关
  public boolean isNeedVerification() {
    boolean isNeed = false;
    String jsonStr = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
    if (!TextUtils.isEmpty(jsonStr)) {
      InitBean bean = JsonUtils.fromJson(jsonStr, InitBean.class);
      // Same cache read as isCheck, but it tests passportCheck instead.
      isNeed = null != bean && bean.getData().getUiConfig().getPassportCheck() == 1;
    }
    return isNeed;
  }


  /**
   * 生命周期转发
   */

  @Deprecated
  public void onCreate(Bundle savedInstanceState) {
    // Forwards only to the channel. The lifecycle proxy receives onCreate from initSDK.
    TWSDK.getInstance().onCreate(savedInstanceState);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The result goes to each handler in turn, because any of them may own the request code.
    FrameworkLifecycleProxy.of().onActivityResult(getActivity(), requestCode, resultCode, data);
    TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    LoginManager.getInstance().platform.onActivityResult(requestCode, resultCode, data);
    ZxingManager.getInstance().onActivityResult(requestCode, resultCode, data);
    // Forwarded to the social login manager only when both the QQ and WX app ids are set and
    // ELTATOR_ISTENCENT is true.
    if (!TextUtils.isEmpty(TwBaseInfo.gQQAppId) && !TextUtils.isEmpty(TwBaseInfo.gWXAppId) && TWHttpUtils.getBooleanFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_ISTENCENT")) {
      TencentLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onStart() {
    LogUtil.i("sdk onStart");
    // The proxy receives onStart before the channel does, while onStop and onDestroy notify the
    // channel first.
    FrameworkLifecycleProxy.of().onStart(getActivity());
    TWSDK.getInstance().onStart();
  }

  public void onPause() {
    LogUtil.i("sdk onPause");
    FrameworkLifecycleProxy.of().onPause(getActivity());
    TWSDK.getInstance().onPause();
    LogReportUtils.getDefault().onPauseReport();
  }

  public void onResume() {
    LogUtil.i("sdk onResume");
    TWSDK.getInstance().onResume();
    // The lifecycle proxy receives onResume only while a user is logged in.
    if (TWSDK.getInstance().getUser() != null) {
      FrameworkLifecycleProxy.of().onResume(getActivity());
    }
    LogReportUtils.getDefault().onResumeReport();
  }

  public void onNewIntent(Intent intent) {
    LogUtil.i("sdk onNewIntent");
    TWSDK.getInstance().onNewIntent(intent);
    LogReportUtils.getDefault().onNewIntentReport(intent);
  }

  public void onStop() {
    LogUtil.i("sdk onStop");
    TWSDK.getInstance().onStop();
    FrameworkLifecycleProxy.of().onStop(getActivity());
    LogReportUtils.getDefault().onStopReport();
  }

  public void onDestroy() {
    LogUtil.i("sdk onDestroy");
    TWSDK.getInstance().onDestroy();
    FrameworkLifecycleProxy.of().onDestroy(getActivity());
    LogReportUtils.getDefault().onDestroyReport();
  }

  public void onRestart() {
    LogUtil.i("sdk onRestart");
    TWSDK.getInstance().onRestart();
    LogReportUtils.getDefault().onRestartReport();
  }


  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    LogUtil.i("sdk onRequestPermissionsResult");
    FrameworkLifecycleProxy.of().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    LogReportUtils.getDefault().onRequestPermissionsResultReport(requestCode, permissions, grantResults);
  }

  public void onConfigurationChanged(Configuration newConfig) {
    LogUtil.i("sdk onConfigurationChanged");
    TWSDK.getInstance().onConfigurationChanged(newConfig);
    // The configuration change reaches the lifecycle proxy only on own-platform builds.
    if (isEltator()) {
      FrameworkLifecycleProxy.of().onConfigurationChanged(getActivity());
    }
    LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
  }

  public void onSaveInstanceState(Bundle outState) {
    LogUtil.i("sdk onSaveInstanceState");
    TWSDK.getInstance().onSaveInstanceState(outState);
    LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
  }

  public void onWindowFocusChanged(boolean hasFocus) {
    LogUtil.i("sdk onWindowFocusChanged");
    TWSDK.getInstance().onWindowFocusChanged(hasFocus);
  }

  public void showErrorAuthResult(int code, String memo) {
    // Wraps the login error code and memo in a contact-support message shown by the plugin.
    String content = "亲爱的玩家，您好！登录异常[" + code + ":" + memo + "]，请尽快联系客服协助解决。";
    SDKPlugin.getInstance().showErrorDialogTips(getActivity(), content);
  }

  /**
   * 设置横竖屏
   */
  public void setScreenOrientation(int direction) {
    int screenOrientation;
    // Maps TwAPI constants to sensor-based orientations. Any unknown value falls back to full
    // sensor rotation.
    switch (direction) {
      case TwAPI.SCREEN_ORIENTATION_PORTRAIT:
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        break;
      case TwAPI.SCREEN_ORIENTATION_LANDSCAPE:
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        break;
      case TwAPI.SCREEN_ORIENTATION_AUTO:
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        break;
      default:
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        break;
    }
    // Only stored in TwBaseInfo. This method does not change the current activity's orientation.
    TwBaseInfo.screenOrientation = screenOrientation;
  }

  /**
   * Turns plugin events back into TWSDK results, logout calls and worker jobs, so that
   * own-platform events reach the game by the same route as channel events.
   */
  private class PluginResultHandler implements PluginResultListener {

    @Override
    public void onAgreementAndPermissionSuccess() {
      if (mTwSDKAgreementCallBack != null) {
        mTwSDKAgreementCallBack.onAccept();
      }
    }

    @Override
    public void onLoginSuccess(String loginJson, String loginType) {
      // The login JSON and type go through TWSDK, which produces the TwUser that the game later
      // receives.
      TWSDK.getInstance().onLoginResult(loginJson, loginType);
    }

    @Override
    public void onDeleteAccountSuccess() {
      // Status 38 goes out first, and the normal server logout runs afterwards.
      TWSDK.getInstance().onResult(38, "delete account success");
      TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
    }

    @Override
    public void onLogout() {
      TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
    }

    @Override
    public void onUpdateLoginInfo() {
      // Refreshes login info with the current session id.
      mConnectSDKViewModel.loadLoginInfo(getActivity(), TwBaseInfo.gSessionObj.getSessionid());
    }

    @Override
    public void onRealNameSuccess(int passportId, int isAdult) {
      // isAdult is stored as the age and code is set to 1. passportId is then passed as the code
      // argument of realNameAuthenticatSucc.
      TwConnectSDK.this.getAuthenticationBean().setAge(isAdult);
      TwConnectSDK.this.getAuthenticationBean().setCode(1);
      TwConnectSDK.this.setAuthenticationSucc(passportId, "认证成功");
    }

    @Override
    public void onResult(int state, String message) {
      TWSDK.getInstance().onResult(state, message);
    }

    @Override
    public void deleteDatabaseOrder(TWPayParams payParams) {
      TwConnectSDK.this.getTwWorker().deleteOrder(payParams);
    }

    @Override
    public void checkOrderResult(int orderStatus, String orderId) {
      // Hands the order status and id to the worker with 5000L as the delay argument.
      TwConnectSDK.this.getTwWorker().sendDelayed(orderStatus, orderId, 5000L);
    }
  }
}
