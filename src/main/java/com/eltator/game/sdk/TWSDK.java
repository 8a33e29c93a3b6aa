/*
 * Connects an Android game's Application and Activity to the SDK, as one shared instance. When the
 * base context is attached it loads configuration and proxy application listeners. On app creation
 * it installs the HTTP common-parameter providers, fetches the public IPv4/IPv6 addresses and
 * starts log reporting and Boom. Activity lifecycle events go out to registered TWActivityCallback
 * objects, and results go to SDKListener objects. Login runs through onLoginResult, then a server
 * confirmation, then onLoginResultSuccess and onAuthResult, which cache the user, reschedule
 * pending order work and notify listeners.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hardy.boom.Boom;
import com.hardy.boomextension.BoomAdapter;
import com.hardy.boomextension.SDKParam;
import com.eltator.game.sdk.boom.BoomCallbackProvider;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.adapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWEncryptUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * One instance is reached through getInstance. State set by onAppAttachBaseContext and onAppCreate
 * is read by later calls, so the host must forward those application callbacks first, attach
 * before create.
 */
public class TWSDK implements SDKApi {
    /**
     * Developer configuration loaded by onAppAttachBaseContext; it is null until then, and
     * onResultByChannel reads it without a check.
     */
    public TWSDKParams developInfo;
    /**
     * Metadata from the same loader; its APP_PROXY_NAME entry lists the proxy application listener
     * classes.
     */
    private Bundle metaData;

    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;

    /**
     * Activity handed to init; getContext falls back to the connect SDK's activity while this is
     * null.
     */
    private Activity context;
    private TokenResultCallback getToketResultCallBack;
    private LoginForResultListern loginForResultListern;


    /**
     * Observers of init and auth results, notified in insertion order; setSDKListener keeps out
     * null and entries already present by equals.
     */
    private final List<SDKListener> listeners = new ArrayList();
    private final List<TWActivityCallback> activityCallbacks = new ArrayList(1);
    /**
     * Filled from metadata by onAppAttachBaseContext and cleared at the start of each attach, then
     * driven by onAppCreate and onAppConfigurationChanged.
     */
    private final List<ApplicationListener> applicationListeners = new ArrayList(2);

    /**
     * Copied from the authenticated user in onAuthResult; stays null until a login succeeds.
     */
    private String sdkUserID = null;
    /**
     * Cached user guarded by lock; getUser reloads it lazily from the "global_user" preference
     * while it is null.
     */
    private TwUser user = null;

    private static TWSDK instance;
    public Application application;
    /**
     * Login re-entry guard: set when onLoginResult starts and cleared in each success and failure
     * callback and in its catch block, so a call made while a confirmation is in flight returns at
     * once.
     */
    private boolean mIsLogin;
    private static final String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";
    /**
     * Prefix that newApplicationInstance puts in front of class names starting with a dot.
     */
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";
    /**
     * Monitor for the user field; getUser, setUser and onAuthResult take it before writing or
     * reading the field.
     */
    private final Object lock = new Object();

    /**
     * Bound to the main looper when the object is built, so posted work runs on the UI thread
     * whatever thread posts it.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    private TWSDK() {
    }


    /**
     * 返回配置信息
     *
     * @return 配置信息
     */
    public TWSDKParams getSDKParams() {
        return this.developInfo;
    }

    /**
     * 获取配置信息
     */
    public Bundle getMetaData() {
        return this.metaData;
    }

    /**
     * 获取主线程Handler
     */
    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * 添加SDK的监听器
     *
     * @param listener 监听器实体
     */
    public void setSDKListener(SDKListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(TWActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Falls back to the context held by ContextHolder when onAppCreate has not set the field; the
     * cast requires that context to be the Application.
     */
    public Application getApplication() {
        if (this.application == null) {
            this.application = (Application) ContextHolder.getContext();
        }
        return this.application;
    }

    public String getSDKUserID() {
        return this.sdkUserID;
    }

    /**
     * Returns the cached user. When none is cached and the "global_user" preference exists, it
     * rebuilds the user from the stored JSON with Gson; an empty stored string leaves the result
     * null. It reads the application field directly, so onAppCreate or getApplication must have
     * set it.
     */
    public TwUser getUser() {
        synchronized (this.lock) {
            if ((this.user == null) && (SPUtils.contains(this.application, "global_user"))) {
                String json = String.valueOf(SPUtils.get(this.application, "global_user", ""));
                if (!TextUtils.isEmpty(json)) {
                    this.user = new Gson().fromJson(json, TwUser.class);
                }
            }
            return this.user;
        }
    }

    public void setUser(TwUser user) {
        // Passing null clears both the field and the stored preference, under the same lock, so
        // getUser cannot reload the old user in between.
        if (user == null) {
            synchronized (this.lock) {
                this.user = null;
                SPUtils.remove(this.application, "global_user");
            }
        } else {
            synchronized (this.lock) {
                this.user = user;
                SPUtils.put(this.application, "global_user", JsonUtils.toJson(user));
            }
        }
    }

    /**
     * Runs after onAppAttachBaseContext, whose listener list it drives. It initialises
     * ContextHolder and logging before any proxy listener's onProxyCreate runs. It then installs
     * the parameter providers, starts the IP lookups, notifies the lifecycle proxy and log
     * reporting, and starts Boom last.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        ContextHolder.init(application);
        LogUtil.init(application);
        for (ApplicationListener ale : applicationListeners) {
            ale.onProxyCreate();
        }
        initCommonRequestParamsListener(application);
        loadIPV46();
        FrameworkLifecycleProxy.of().onApp(application);

        LogReportUtils.getDefault().initLogReport(application);

        BoomCallbackProvider boomCallbackProvider = new BoomCallbackProvider();

        // Boom receives the sdk type string "1", the game and channel ids read as ints from
        // metadata and turned into strings, the agent and site ids, and the SDK version name.
        String sdkType = String.valueOf(1);
        String gameId = String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_GAME_ID"));
        String agentId = CommonFunctionUtils.getAgentId(application);
        String siteId = CommonFunctionUtils.getSiteId(application);
        String channelId = String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_CHANNELID"));
        String sdkVersion = TwVersion.getVersionName();

        SDKParam param = new SDKParam(sdkType, gameId, agentId, siteId, channelId, sdkVersion);
        Boom.init(application, new BoomAdapter(application, boomCallbackProvider, param));

    }

    /**
     * 设置公共参数
     */
    private void initCommonRequestParamsListener(final Context context) {

        // Newer provider, using snake_case keys and rebuilt for every request. Network, memory,
        // disk and IP details are added only when the caller passes isUpQuipment, and the hardware
        // subset only when TwConnectSDK.isEltator() also holds.
        TwHttpUtils.getInstance().setOnCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean isUpQuipment) {
                // TwBaseInfo is read on each call rather than captured, so values stored there
                // later (app id, channel id, IP addresses, session) reach subsequent requests.
                String appId = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();
                String namespace = "";
                String agentTypeID = "";
                // With a null context, the package name and agent type stay empty strings.
                if (null != context) {
                    namespace = context.getPackageName();
                    if (null != FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID")) {
                        agentTypeID = "" + FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID");
                    }
                }

                // IdentityHashMap compares keys by reference, not equals. Every key here is a
                // string literal, and the language interns literals, so a second put of the same
                // literal still overwrites the first.
                Map<String, String> map = new IdentityHashMap<>();
                map.put("placeid", CommonFunctionUtils.getSiteId(context));
                map.put("agent_id", CommonFunctionUtils.getAgentId(context));
                map.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                map.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                map.put("time", time + "");
                map.put("appid", appId);
                map.put("os", "android");
                map.put("mtype", TwBaseInfo.gChannelId);
                // agentTypeID is sent only when the metadata entry exists and renders as a
                // non-empty string.
                if (!TextUtils.isEmpty(agentTypeID)) {
                    map.put("agentTypeID", agentTypeID);
                }
                map.put("json", "1");
                // sdk信息
                map.put("sdk_version", TwVersion.getVersionName() + "");
                map.put("sdk_version_code", TwVersion.getVersionCode() + "");

                // app信息
                map.put("app_version", CommonFunctionUtils.getVersion(context));
                map.put("app_version_code", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                map.put("package_name", namespace);
                map.put("signature_md5", GetSingInfoUtils.signatureMD5(context));
                map.put("signature_sha1", GetSingInfoUtils.signatureSHA1(context));
                map.put("signature_sha256", GetSingInfoUtils.signatureSHA256(context));
                // The request id is the MD5 of app key, timestamp and a random int from 0 to
                // 65534. For example, key "k", time 1000 and draw 7 hash the string "k10007"; the
                // random part separates requests made in the same millisecond.
                map.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(65535)));
                String traceid = TwHttpUtils.getInstance().getTraceId();
                map.put("trace_id", traceid);
                if (isUpQuipment) {
                    if (TwConnectSDK.isEltator()) {
                        map.put("mnos", SystemUtil.getNetwordType(context) + "");
                        map.put("memory", MobileInfoUtil.getRamTotalMemory());
                        map.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                        map.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                        map.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                        map.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                        map.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                        map.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                        map.put("resolution", MobileInfoUtil.getScreenResolution(context));

                        // 设备信息
                        map.put("mac", SafeLibUtil.getMacAddress(context));
                    }
                    // des_data is sent only once TwBaseInfo.gDes has been set.
                    if (TwBaseInfo.gDes != null) {
                        map.put("des_data", TwBaseInfo.gDes);
                    }
                    map.put("uuid", Util.getDeviceParams(context));
                    map.put("oaid", TwBaseInfo.gOAId);
                    map.put("devicebrand", SystemUtil.getDeviceBrand());
                    map.put("model", SystemUtil.getSystemModel());
                    map.put("system_version", SystemUtil.getSystemVersion());
                    map.put("system_version_code", String.valueOf(SystemUtil.getSystemVersionCode()));
                    map.put("sim_type", "");
                    map.put("ipv4", TwBaseInfo.IPV4);
                    map.put("ipv6", TwBaseInfo.IPV6);

                }
                // sessionid is sent only when gSessionObj holds a non-empty id; gSessionObj itself
                // must not be null.
                if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
                    map.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
                }
                // The first getUser call may load the user from preferences; user_id and user_name
                // are sent only when a user exists.
                if (TWSDK.getInstance().getUser() != null) {
                    map.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    map.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                // Read from preferences on each request, defaulting to an empty string when unset.
                map.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                map.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                return map;
            }
        });

        // 旧版公共请求字段
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            // Older provider, using camelCase-style keys. It ignores isUpQuipment and always sends
            // brand, model and system version, adds a sign field and omits the session and IP
            // fields. It takes its context from TwBaseInfo.gContext instead of the captured
            // Application, so it depends on that global being set.
            @Override
            public Map<String, String> getCommonParams(boolean isUpQuipment) {
                String appId = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();

                String namespace = "";
                String agentTypeID = "";
                Context context = TwBaseInfo.gContext;
                if (null != context) {
                    namespace = context.getPackageName();
                    if (null != FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID")) {
                        agentTypeID = FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") + "";
                    }
                }
                // sign is the MD5 of the app key followed by the millisecond time; for example,
                // key "k" and time 1000 hash "k1000". The same time value goes into the time
                // field.
                String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);

                Map<String, String> map = new IdentityHashMap<>();
                map.put("placeid", CommonFunctionUtils.getSiteId(context));
                map.put("agent_id", CommonFunctionUtils.getAgentId(context));
                map.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                map.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                map.put("sign", sign);
                map.put("time", time + "");
                map.put("appid", appId);
                map.put("os", "android");
                map.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentTypeID)) {
                    map.put("agentTypeID", agentTypeID);
                }
                map.put("uuid", Util.getDeviceParams(context));
                map.put("oaid", TwBaseInfo.gOAId);
                map.put("json", "1");

                // sdk信息
                map.put("sdkversion", TwVersion.getVersionName() + "");
                map.put("sdkVersionCode", TwVersion.getVersionCode() + "");

                // app信息
                map.put("appVersion", CommonFunctionUtils.getVersion(context));
                map.put("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                map.put("packageName", namespace);
                map.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
                map.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
                map.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));

                // 设备信息
                map.put("devicebrand", SystemUtil.getDeviceBrand());
                map.put("model", SystemUtil.getSystemModel());
                map.put("systemversion", SystemUtil.getSystemVersion());
                map.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(65535)));
                String traceid = TwHttpUtils.getInstance().getTraceId();
                map.put("trace_id", traceid);
                // As in the newer provider, the hardware and network block is added only when
                // TwConnectSDK.isEltator() holds.
                if (TwConnectSDK.isEltator()) {
                    map.put("mnos", SystemUtil.getNetwordType(context) + "");
                    map.put("memory", MobileInfoUtil.getRamTotalMemory());
                    map.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                    map.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                    map.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                    map.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                    map.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                    map.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                    map.put("resolution", MobileInfoUtil.getScreenResolution(context));

                    // 设备信息
                    map.put("mac", SafeLibUtil.getMacAddress(context));
                }
                if (TwBaseInfo.gDes != null) {
                    map.put("des_data", TwBaseInfo.gDes);
                }

                if (TWSDK.getInstance().getUser() != null) {
                    map.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    map.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                map.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                map.put("media_sdk_version", TwBaseInfo.mediaSdkVersion);
                return map;
            }
        });

    }

    /**
     * Fires two asynchronous requests and stores each response body in TwBaseInfo.IPV4 or IPV6.
     * Failures are ignored, so the fields keep their previous values, and requests built before a
     * response arrives carry those values.
     */
    private void loadIPV46() {
        // V4
        TwHttpUtils.getInstance().postV2(false)
                .url("http://ip.ipservice.example")
                .setEncrypt(true)
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String data, String des, TwHttpRequest request) {

                        TwBaseInfo.IPV4 = data;

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });

        // V6
        TwHttpUtils.getInstance().postV2(false)
                .url("http://ipv6.ipservice.example")
                .setEncrypt(true)
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String data, String des, TwHttpRequest request) {

                        TwBaseInfo.IPV6 = data;

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * Must run before onAppCreate. It clears and rebuilds the proxy listener list, loads
     * developInfo and metaData, and registers the lifecycle observer by reflection. It then gives
     * each proxy the base context before the framework lifecycle proxy gets it.
     */
    public void onAppAttachBaseContext(Application application, Context baseContext) {
        applicationListeners.clear();
        this.developInfo = SdkConfigLoader.getInstance().getDeveloperConfig(baseContext);
        this.metaData = SdkConfigLoader.getInstance().getMetaData(baseContext);

        // Any failure here, such as a missing class or a failed cast, is printed and attach
        // continues without that observer.
        try {
            Lifecycle.registerObservers(
                    (FrameworkLifecycleObserver) Class.forName("com.eltator.gamesdk.eventlistener.TwLifecycleListener").newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The entry is a comma-separated class list; blank pieces are skipped and classes that
        // fail to load are dropped. For example, "x.A,,.B" yields x.A and com.a.b.c.a.B.
        if (this.metaData.containsKey(APP_PROXY_NAME)) {
            String localApp = this.metaData.getString(APP_PROXY_NAME);
            String[] localApps = localApp.split(",");
            for (String localAppStr : localApps) {
                if (!TextUtils.isEmpty(localAppStr)) {
                    LogUtil.d("add a new application listener:" + localAppStr);
                    ApplicationListener listener = newApplicationInstance(localAppStr);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }
        for (ApplicationListener a : applicationListeners) {
            a.onProxyAttachBaseContext(baseContext);
        }
        FrameworkLifecycleProxy.of().attachBaseContext(baseContext);
    }

    /**
     * Each proxy listener receives the new configuration in list order.
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (ApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Returns null for a null or blank name and when the class cannot be found, instantiated or
     * accessed; those exceptions are printed, not rethrown. A class that loads but is not an
     * ApplicationListener fails the cast, which is not caught here.
     */
    private ApplicationListener newApplicationInstance(String clazzName) {
        if ((clazzName == null) || (clazzName.trim().length() == 0)) {
            return null;
        }
        ApplicationListener listener = null;
        String pkg = clazzName;
        // 以"."开头的类名补上默认包名
        if (pkg.startsWith(".")) {
            pkg = DEFAULT_PKG_NAME + pkg;
        }
        try {
            listener = (ApplicationListener) Class.forName(pkg).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return listener;
    }

    /**
     * Forwards acceptance to the connect SDK's agreement callback when one is registered, and does
     * nothing otherwise.
     */
    public void acceptAgree() {
        if (TwConnectSDK.getInstance().getTwSDKAgreementCallBack() != null) {
            TwConnectSDK.getInstance().getTwSDKAgreementCallBack().onAccept();
        }
    }

    /**
     * 初始化SDK
     */
    public void init(Activity activity) {
        // Stores the activity first, so getContext returns it from here on. If user init throws,
        // the exception is printed and pay init is skipped.
        this.context = activity;
        try {
            EltatorUser.getInstance().init();
            EltatorPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * mainThreadHandler is assigned when the object is built, so the runnable is queued on the
     * main looper. It runs after the current message even when the caller is already on the main
     * thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    /**
     * 返回初始化时传入的Activity
     */
    @Deprecated
    public Activity getContext() {
        // Prefers the activity given to init and otherwise returns the connect SDK's current
        // activity.
        return this.context != null ? this.context : TwConnectSDK.getInstance().getActivity();
    }


    /**
     * Every SDK listener is told, in insertion order.
     */
    public void onResult(int status, String message) {
        for (SDKListener sdkListener : listeners) {
            sdkListener.onResult(status, message);
        }
    }

    /**
     * When status is 1 and developInfo enables isAdvanceInitChannel, listeners are not told; the
     * connect SDK's initOaid runs instead. Any other combination reaches listeners as onResult
     * does. developInfo must already be loaded.
     */
    public void onResultByChannel(int status, String message) {
        boolean isAdvanceInitChannel = developInfo.getBoolean("isAdvanceInitChannel", false);
        if (status == 1 && isAdvanceInitChannel) {
            TwConnectSDK.getInstance().initOaid();
        } else {
            for (SDKListener sdkListener : listeners) {
                sdkListener.onResult(status, message);
            }
        }
    }

    /**
     * Passes an empty channel id, so onLoginResult falls back to TwBaseInfo.gChannelId.
     */
    public void onLoginResultQudao(String params, boolean isQuick) {
        onLoginResult(params, "", isQuick);
    }

    /**
     * This two-argument form always marks the login as quick.
     */
    public void onLoginResult(String params, String channelId) {
        onLoginResult(params, channelId, true);
    }

    /**
     * mIsLogin lets only one login run at a time; overlapping calls return without any result. The
     * params are URL-decoded and a loading dialog is shown. The session confirmation is used when
     * either isEltator check holds; otherwise params is parsed as JSON and its openid and
     * access_token go to the channel confirmation.
     */
    public void onLoginResult(String params, String channelId, boolean isQuick) {
        try {
            if (mIsLogin) {
                return;
            }
            mIsLogin = true;
            if (TWConstants.ISUPDATA_ACCOUNT) {
                TWConstants.ISUPDATA_ACCOUNT = false;
            }
            // Throws on malformed percent-encoding. The catch below then resets the login flag,
            // closes the loading dialog and tells the result listener before returning.
            String decodedParams = URLDecoder.decode(params, "utf-8");
            // A null or empty channelId falls back to the global channel id.
            String channelID = TextUtils.isEmpty(channelId) ? TwBaseInfo.gChannelId : channelId;
            String sign = new StringBuilder().append("appID=").append(TwBaseInfo.gAppId).append("").append("channelID=").append(channelID).append("extension=").append(decodedParams).append(TwBaseInfo.gAppKey).toString();
            String verify = TWEncryptUtils.md5(sign).toLowerCase();
            // Shown before the branch; each success, failure and catch path closes it through
            // cancelDialogForLoading.
            TwLoadingDialog.showDialogForLoading(getContext());
            if ((TwConnectSDK.isEltator()) || (TwConnectSDK.getInstance().isEltatorLoginPlatform())) {

                tawnanLoginVerify(channelID, isQuick);

            } else {
                // Parses the original params, not the decoded string; optString yields "" for a
                // missing key. Input that is not JSON throws into the catch, which clears the
                // guard and reports -306 to the result listener.
                JSONObject paramJson = new JSONObject(params);
                channelLoginVerify(paramJson.optString("openid"), paramJson.optString("access_token"), params, channelID, isQuick);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            mIsLogin = false;
            TwLoadingDialog.cancelDialogForLoading();
            if (null != loginForResultListern) {
                loginForResultListern.onError(-306, "数据解析失败");
            }
        }
    }

    /**
     * Confirms with the user name and session id already in TwBaseInfo.gSessionObj. On success the
     * token result goes to onLoginResultSuccess. On failure it clears the login guard, closes the
     * dialog, shows and reports the error, and forwards code and message to the result listener.
     */
    public void tawnanLoginVerify(final String channelId,
                                  final boolean isQuick) {
        AccessRepository.provide()
                .loginConfirm(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnLoginConfirmCallback() {
                    @Override
                    public void onLoginSuccess(GetTokenResult result) {
                        onLoginResultSuccess(result, channelId, isQuick);
                    }

                    @Override
                    public void onLoginFail(
                            int code,
                            String msg,
                            String subCode,
                            String subMsg) {
                        mIsLogin = false;
                        TwLoadingDialog.cancelDialogForLoading();
                        TwConnectSDK.getInstance().showErrorAuthResult(code, msg);
                        LogReportUtils.getDefault().onLoginErrorReport(1, code, msg, subCode, subMsg);
                        if (null != loginForResultListern) {
                            loginForResultListern.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * Handles success and failure the same way as tawnanLoginVerify, but confirms with the openid,
     * the access token and the raw params.
     */
    public void channelLoginVerify(final String openid,
                                   final String access_token,
                                   String params,
                                   final String channelId,
                                   final boolean isQuick) {
        AccessRepository.provide()
                .loginChannelConfirm(openid, access_token, params, new Contract.OnLoginConfirmCallback() {
                    @Override
                    public void onLoginSuccess(GetTokenResult result) {
                        onLoginResultSuccess(result, channelId, isQuick);
                    }

                    @Override
                    public void onLoginFail(
                            int code,
                            String msg,
                            String subCode,
                            String subMsg) {
                        mIsLogin = false;
                        TwLoadingDialog.cancelDialogForLoading();
                        TwConnectSDK.getInstance().showErrorAuthResult(code, msg);
                        LogReportUtils.getDefault().onLoginErrorReport(1, code, msg, subCode, subMsg);
                        if (null != loginForResultListern) {
                            loginForResultListern.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * Clears the guard and dialog first. It accepts the result only when the token is non-empty
     * and the user id is non-zero; otherwise it shows and reports an error with code 1, and
     * onAuthResult is not called.
     */
    public void onLoginResultSuccess(GetTokenResult result, String channelId, boolean isQuick) {
        mIsLogin = false;
        TwLoadingDialog.cancelDialogForLoading();
        // result, getData and getUserInfo must all be non-null; a null from any of them throws to
        // the caller.
        if ((!TextUtils.isEmpty(result.getData().getUserInfo().getToken())) && (
                result.getData().getUserInfo().getUserID() != 0)) {
            if (null != loginForResultListern) {
                loginForResultListern.onSucceed(result);
            }
            onAuthResult(result.getData().getUserInfo(), channelId, isQuick);
            // && binds tighter than ||, so this branch runs when ChannelControlManager.isEltator()
            // is true on its own, or when data and gChannelId are non-null and
            // TwConnectSDK.isEltator() is true. For example, with the first check false and the
            // second true it still runs.
            if (result.getData() != null && TwBaseInfo.gChannelId != null && TwConnectSDK.isEltator() || ChannelControlManager.isEltator()) {
                // Login and retention reports are sent when no register-success dialog exists, or
                // when it exists but is not visible; a visible one suppresses them. The connect
                // SDK's activity must be non-null, and the tag must hold a DialogFragment.
                Fragment fragment = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("twRegisterSuccessDialog");
                if (fragment != null) {
                    if (!((DialogFragment) fragment).isVisible()) {
                        LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                        LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                    }
                } else {
                    LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                    LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                }
                // The float view is set up inside the same branch, after the reports, on the
                // connect SDK's activity.
                SDKPlugin.getInstance().initFloatView(TwConnectSDK.getInstance().getActivity());
            }
            LogUtil.e("二次认证成功");
        } else {
            TwConnectSDK.getInstance().showErrorAuthResult(1, "token或用户ID为空");
            if (null != loginForResultListern) {
                loginForResultListern.onError(1, "token或用户ID为空");
            }
            LogReportUtils.getDefault().onLoginErrorReport(1, 1, "uid或token为空", "", "");
        }
    }

    /**
     * Shows a loading dialog with the eltator_serverentering string, then runs the two-argument
     * login. TwBaseInfo.gContext must be an Activity for the cast.
     */
    public void onWXQQLoginResult(String params, String channelId) {
        TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext, TwBaseInfo.gContext.getString(TwUtils.addRInfo("string", "eltator_serverentering")), true);
        onLoginResult(params, channelId);
    }

    /**
     * This and each lifecycle method below pass the event to every registered TWActivityCallback,
     * in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onBackPressed();
            }
        }
    }

    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onCreate(savedInstanceState);
            }
        }


    }

    public void onStart() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onStart();
            }
        }
    }

    public void onPause() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onPause();
            }
        }
    }

    public void onResume() {
        // Runs before any callback's onResume, using getContext.
        SafeLibUtil.resumeCocos2dx(getContext());
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onStop();
            }
        }
    }

    public void onDestroy() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onDestroy();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart() {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onRestart();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.activityCallbacks != null) {
            for (TWActivityCallback cb : this.activityCallbacks) {
                cb.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Only one adapter is kept; a new call replaces the old one, and extraChanged does nothing
     * while none is set.
     */
    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter adapter) {
        this.extraChangedCallBackAdapter = adapter;
    }

    public void extraChanged(int code, String message, Bundle bundle) {
        if (null != this.extraChangedCallBackAdapter) {
            this.extraChangedCallBackAdapter.onExtraChanged(code, message, bundle);
        }
    }

    /**
     * Shared end of a successful login. The user is set on the field only (under the user lock),
     * so the "global_user" preference is not updated here.
     */
    private void onAuthResult(TwUser userObj, String channelId, boolean isQuick) {
        TwLoadingDialog.cancelDialogForLoading();
        if (userObj != null) {
            this.sdkUserID = userObj.getSdkUserID();
            synchronized (this.lock) {
                this.user = userObj;
            }
            this.user.setSuc(true);

            // After a login, the first order stored as a failed payment is rescheduled through the
            // worker. It is keyed by the hash code of its order id, with a delay argument of 5000;
            // failed reports are then resent.
            Order orderBean = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(getContext());
            if (null != orderBean) {
                LogUtil.e("有支付订单,发起查询");
                TwConnectSDK.getInstance().getTwWorker().sendDelayed(orderBean.getOrderId().hashCode(), orderBean.getPayParams(), 5000L);
            }

            TwConnectSDK.getInstance().getTwWorker().resendFailedReport();
        }
        // Runs even when userObj is null; the token callback then receives false, and listeners
        // get a null user.
        TwConnectSDK.getInstance().startAnnouncementDia();
        if (null != getToketResultCallBack) {
            getToketResultCallBack.onTokenResult(userObj != null);
        }

        for (SDKListener sdkListener : listeners) {
            sdkListener.onAuthResult(userObj, isQuick);
        }
    }

    /**
     * Single slot: a later call replaces the earlier callback, and null turns the notification
     * off.
     */
    public void setGetToketResultCallBack(TokenResultCallback getToketResultCallBack) {
        this.getToketResultCallBack = getToketResultCallBack;
    }

    /**
     * Single slot; onLoginResult paths check for null before calling it.
     */
    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }

    /**
     * Stores a failed media report only when no record with this order id and flag 1 exists, so
     * repeated calls keep one row. The pay params are saved as JSON, and the resend is triggered
     * in either case.
     */
    public void addMediaReportOrderInfoToDBForFail(TWPayParams twPayParams) {
        LogUtil.e("添加一个媒体失败订单");
        Order bean = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), twPayParams.getOrderID(), 1);
        if (bean == null) {
            bean = new Order();
            bean.setOrderId(twPayParams.getOrderID());
            bean.setIsReportFail(1);
            bean.setPayParams(JsonUtils.toJson(twPayParams));
            OrderDbUtils.getDefault().saveOrderInfo(TwConnectSDK.getInstance().getActivity(), bean);
            LogUtil.e("添加一个媒体失败订单, " + " 添加成功");
        }
        TwConnectSDK.getInstance().getTwWorker().resendFailedReport();
    }

    /**
     * Deletes the record flagged 1 when present; the resend runs whether or not anything was
     * removed.
     */
    public void removeMediaReportOrderInfoToDB(String orderId) {
        LogUtil.e("删除一个媒体失败订单");
        Order bean = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), orderId, 1);
        if (bean != null) {
            OrderDbUtils.getDefault().delOrderInfo(getInstance().application, orderId, 1);
        }
        TwConnectSDK.getInstance().getTwWorker().resendFailedReport();
    }

    /**
     * Told after each auth result whether a user was obtained; registered through
     * setGetToketResultCallBack.
     */
    public interface TokenResultCallback {
        void onTokenResult(boolean hasUser);
    }
}
