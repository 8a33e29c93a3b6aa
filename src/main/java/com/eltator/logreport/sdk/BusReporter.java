/*
 * Connects the SDK's report callbacks to ReportBus. onCreateReport initializes the bus once per
 * instance, sets platform parameters, OAID and session settings, and registers an observer that
 * acts on heartbeat replies. One second later it sends a first-launch or repeat-launch event,
 * chosen by a stored flag. Login and logout switch online state and isLogin, which gates
 * heartbeats and the re-announcing of online status after session settings change. onReport
 * handles session, purchase and heartbeat events specially and forwards all other events
 * unchanged; interval events go straight to onIntervalBus.
 */
package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import de.greenrobot.event.EventBus;
import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报实现类
 */
public final class BusReporter extends AbstractReporter {
    /**
     * Instance field, so the once-only guard applies per BusReporter object.
     */
    private boolean isInit ;
    private boolean isLogin = false;
    /**
     * Defaults are session skipping on and a session time of 60,000 ms; an SDK_SESSION report
     * overwrites both.
     */
    private boolean SDK_SESSION = true;
    private long SDK_SESSION_TIME = 1 * 60 * 1000;

    private void initBusReporter(Context context) {

        Log.e("sdkreport", "initBusReporter");


        // Debug on, memory cache skipped and session skipping on, with separate endpoints for
        // event traces and heartbeats.
        BusDriver busDriver = new BusDriver.Builder()
                .setDebug(true)
                .skipMemoryCache(true)
                .setSkipSession(true)
                .setUrlConfig(UrlConfig.createUriConfig("https://sdklogapi.log-service.example/v2022/event_trace",
                "https://log.log-service.example/sdk/heart"))
                .build();
        // The callbacks only log; nothing later in onCreateReport depends on their outcome.
        ReportBus.init(context, busDriver, new ReportBus.InitCallback() {
            @Override
            public void onSuccess() {
                Log.e("sdkreport", "BusReporter 初始化成功");
                Logger.i("BusReporter 初始化成功");
            }

            @Override
            public void onFailure(String msg) {
                Log.e("sdkreport", "BusReporter 初始化失败 = "+msg);
                TwLogUtils.i(msg);
            }
        });

    }

    @Override
    public void onCreateReport(final Context context, Bundle savedInstanceState) {
        super.onCreateReport(context, savedInstanceState);
        //必须保证每次程序运行只初始化一次

        if(!isInit){
            isInit  = true;
        }else{
            return;
        }
        initBusReporter(context);

        // GameParam builds its map on its first getGameParams call and reuses it afterwards.
        ReportBus.setGameParam(new GameParam());//平台属性参数

        ReportBus.setOaid(TwBaseInfo.gOAId);


        ReportBus.skipSession(SDK_SESSION);

        ReportBus.setSessionTime(SDK_SESSION_TIME);

        // A main-looper handler runs both the delayed process exit and the delayed launch event.
        Handler sHandler = new Handler(Looper.getMainLooper());
        //心跳事件返回包处理
        ReportBus.addBusObserver(new IReportObserver() {
            @Override//数据发送回调接口
            public void onDataArrived(String data) {
                Logger.i("ReportBus :" + data);
            }

            @Override//心跳结果回调接口
            public void onHeartArrived(String json) {

                // A null reply is only logged.
                if (json == null) {
                    Logger.i("heart:" + json);
                    return;
                }

                Context current = TwConnectSDK.getInstance().getActivity();
                HeartResult heartResult = JsonUtils.fromJson(json, HeartResult.class);

                // The reply is parsed first but acted on only when the SDK's current context is a
                // live Activity, because the toast and logout need one.
                if (current == null || !(current instanceof Activity) || ((Activity) current).isFinishing()) {
                    Logger.i("heart:" + json);
                    return;
                }
                Activity activity = ((Activity) current);

                if (heartResult == null) {
                    Logger.i("heart:" + json);
                    return;
                }

                //是否跳会话 1 跳会话
                if (heartResult.getSkipSession() == 1) {
                    ReportBus.skipSession(true);
                }
                /*
                 * dialog 健康组重新认证
                 * user_logout 退出账户   playero 是user_logout  退出账号 弹 用户异常弹
                 * app_logout  关闭程序   playero 是app_logout  关闭客户端 弹 用户异常弹
                 * passportCheck 不处理
                 */
                if (!TextUtils.isEmpty(heartResult.getPlayero())) {
                    //playero 是 dialog 健康组弹窗处理
                    if (heartResult.getPlayero().equals("dialog")) {
                        if (heartResult.getWrapper() != null) {
                            AntiOauthContent antiOauthContent = heartResult.getWrapper().getAntiOauthContent();
                            AuthenticationEvent event = new AuthenticationEvent(antiOauthContent);
                            event.setMsg(heartResult.getWrapper().getMsge());
                            EventBus.getDefault().post(event);
                        }
                    }
                    //playero 是user_logout  退出账号 弹 用户异常弹
                    else if (heartResult.getPlayero().equals("user_logout")) {
                        ToastUtils.toastLongShow(activity, "亲爱的玩家，您好！账号异常，如有需要请联系客服");
                        TwAPI.getInstance().logout(activity);
                    }
                    //退出客户端 弹 用户异常弹
                    else if (heartResult.getPlayero().equals("app_logout")) {
                        ToastUtils.toastLongShow(activity, "亲爱的玩家，您好！账号异常，如有需要请联系客服");

                        // The 6,000 ms delay leaves the long toast on screen before System.exit(0)
                        // ends the process.
                        sHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);

                            }
                        },6*1000);


                    }
                    //不处理
                    else if (heartResult.getPlayero().equals("passportCheck")) {

                    }
                }
                Logger.i("heart:" + json);
            }
        });


        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The stored flag defaults to true, so the first run sends event "9" and stores
                // false, and every later run sends "10".
                boolean isFirstStart = (boolean) SPUtils.get(context, "SDK_FLAG_FIRST_START", true);
                if (isFirstStart) {
                    //首次启动
                    ReportBus.onBus("9");
                    SPUtils.put(context, "SDK_FLAG_FIRST_START", false);
                } else {
                    //不是首次启动应用
                    ReportBus.onBus("10");
                }
            }
        }, 1000);
    }

    @Override
    public void onLoginResult(String uname, String uid) {
        super.onLoginResult(uname, uid);
        Logger.i("uid :" + uid);
        // The user id is set before going online, and isLogin then allows heartbeat and
        // session-triggered online calls.
        ReportBus.setUserUniqueId(uid,uname);
        ReportBus.onLine();
        isLogin = true;
    }

    @Override
    public void onLogoutResult() {
        super.onLogoutResult();
        // Clearing isLogin stops the heartbeat path in onReport from calling onLine.
        ReportBus.offLine();
        isLogin = false;
    }

    @Override
    public void onReport(String event, JSONObject params) {
        super.onReport(event, params);
        if ("SDK_SESSION".equals(event) && params != null) {
            //session时间判断
            Logger.i("SDK_SESSION");
            try {
                // If the key is missing, getLong throws before any assignment and the settings
                // stay unchanged. Example: 30,000 turns skipping on, and 60,000 or 120,000 turns
                // it off.
                SDK_SESSION_TIME = params.getLong("SDK_SESSION");
                Logger.i("SDK_SESSION_TIME = " + SDK_SESSION_TIME);
                SDK_SESSION = SDK_SESSION_TIME < 1 * 60 * 1000;
                //设置心跳超时
                ReportBus.skipSession(SDK_SESSION);
                ReportBus.setSessionTime(SDK_SESSION_TIME);
                if (isLogin) {
                    // While logged in, online status is reported again after the session settings
                    // are applied.
                    ReportBus.onLine();
                }
            } catch (JSONException e) {
                Logger.i(e.getMessage());
            }
        } else if ("SDK_PURCHASE".equals(event)) {
            Logger.i("SDK_PURCHASE");
            //支付统计
            if (params != null) {
                // The id is taken out of params, so only the remaining fields go as purchase data;
                // this mutates the caller's object, and optString yields "" if the key is absent.
                String id = params.optString("SDK_PURCHASE_ID");
                params.remove("SDK_PURCHASE_ID");
                ReportBus.onPurchase(id, params);
            }
        }else if("SDK_HEARD".equals(event)){
            //心跳
            if (isLogin) {
                // A heartbeat request is dropped unless a user is logged in.
                ReportBus.onLine();
            }
        } else {
            // Any other event name is forwarded as is, including with null params.
            ReportBus.onBus(event, params);
        }
    }

    @Override
    public void onIntervalReport(String event, JSONObject params) {
        super.onIntervalReport(event, params);
        ReportBus.onIntervalBus(event,params);
    }
}
