// Stand-in for the report-bus library (com.eltator.reportbus): sends each event and, while a
// player is online and sessions are not skipped, a heartbeat every session time, as form posts
// (the game's fields + event, params (JSON text), uid, uname, oaid, time) to the URLs it was
// given, and hands every reply to its observers on the main thread.
package com.eltator.reportbus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.okhttp3.SSLSocketClient;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.Logger;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ReportBus {
    private static BusDriver driver;
    private static OkHttpClient client;
    private static IGameParam gameParam;
    private static String oaid = "";
    private static String uid = "";
    private static String uname = "";
    private static volatile boolean skipSession;
    private static volatile long sessionTime = 60 * 1000;
    private static final List<IReportObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ReportBus-heart");
        t.setDaemon(true);
        return t;
    });
    private static ScheduledFuture<?> heart;

    private ReportBus() {
    }

    public static void init(Context context, BusDriver busDriver, InitCallback callback) {
        driver = busDriver;
        Logger.debug = busDriver.debug;
        skipSession = busDriver.skipSession;
        Inspector.getInspector().application = context.getApplicationContext();
        if (busDriver.urlConfig == null) {
            callback.onFailure("no url config");
            return;
        }
        SSLSocketClient ssl = new SSLSocketClient();
        client = new OkHttpClient.Builder()
                .sslSocketFactory(ssl.getSSLSocketFactory(), ssl.getTrustManager())
                .hostnameVerifier(ssl.getHostnameVerifier())
                .build();
        callback.onSuccess();
    }

    public static void setGameParam(IGameParam param) {
        gameParam = param;
    }

    public static void setOaid(String id) {
        oaid = id == null ? "" : id;
    }

    public static void skipSession(boolean skip) {
        skipSession = skip;
        if (skip) {
            stopHeart();
        }
    }

    public static void setSessionTime(long millis) {
        sessionTime = millis;
    }

    public static void addBusObserver(IReportObserver observer) {
        OBSERVERS.add(observer);
    }

    public static void setUserUniqueId(String userId, String userName) {
        uid = userId == null ? "" : userId;
        uname = userName == null ? "" : userName;
    }

    public static void onBus(String event) {
        onBus(event, null);
    }

    public static void onBus(String event, JSONObject params) {
        post(event, params, false);
    }

    public static void onIntervalBus(String event, JSONObject params) {
        post(event, params, false);
    }

    public static void onPurchase(String id, JSONObject params) {
        JSONObject purchase = params == null ? new JSONObject() : params;
        try {
            purchase.put("purchase_id", id);
        } catch (Exception ignore) {
        }
        post("purchase", purchase, false);
    }

    /** Online: a heartbeat now and then every session time, unless sessions are skipped. */
    public static synchronized void onLine() {
        stopHeart();
        if (skipSession || client == null) {
            return;
        }
        heart = TIMER.scheduleAtFixedRate(() -> post(null, null, true), 0, Math.max(sessionTime, 1000), TimeUnit.MILLISECONDS);
    }

    public static void offLine() {
        stopHeart();
        setUserUniqueId("", "");
    }

    private static synchronized void stopHeart() {
        if (heart != null) {
            heart.cancel(false);
            heart = null;
        }
    }

    private static void post(String event, JSONObject params, final boolean isHeart) {
        if (client == null || driver == null) {
            Logger.i("not started, dropped " + event);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (gameParam != null) {
            for (Map.Entry<String, String> e : gameParam.getGameParams().entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (event != null) {
            form.add("event", event);
        }
        if (params != null) {
            form.add("params", params.toString());
        }
        form.add("uid", uid).add("uname", uname).add("oaid", oaid).add("time", String.valueOf(System.currentTimeMillis()));
        String url = isHeart ? driver.urlConfig.heartUrl : driver.urlConfig.eventUrl;
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i((isHeart ? "heart" : "event") + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? null : response.body().string();
                response.close();
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (IReportObserver observer : OBSERVERS) {
                        if (isHeart) {
                            observer.onHeartArrived(body);
                        } else {
                            observer.onDataArrived(body);
                        }
                    }
                });
            }
        });
    }

    public interface InitCallback {
        void onSuccess();

        void onFailure(String msg);
    }
}
