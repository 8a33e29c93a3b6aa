/*
 * A single instance holds a list of reporters, which initLogReport fills with one BusReporter, and
 * forwards each event to all of them in order. Named helpers such as the order, pay, role and
 * error reports build a JSON object from key and value pairs and send it through onReport under a
 * fixed event name. The activity steps from pause onward only write a local log line and reach no
 * reporter. Until initLogReport has run the list is empty, so every event sent before that is
 * dropped.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.logreport.sdk.BusReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event log: turns what happens in the SDK into report events and hands them to the
 * reporters (BusReporter sends them to the log server).
 */
public final class LogReportUtils {
    private static final LogReportUtils INSTANCE = new LogReportUtils();

    /**
     * Copy-on-write, so a forwarding loop is not disturbed if a reporter is added while it runs.
     */
    private final List<AbstractReporter> reporters = new CopyOnWriteArrayList<>();

    private LogReportUtils() {
    }

    public static LogReportUtils getDefault() {
        return INSTANCE;
    }

    public void initLogReport(Application application) {
        // The empty check keeps repeat calls from adding a second reporter.
        if (reporters.isEmpty()) {
            reporters.add(new BusReporter());
        }
    }

    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        for (AbstractReporter r : reporters) {
            r.onCreateReport(activity, savedInstanceState);
        }
    }

    public void onLoginResult(String uname, String uid) {
        for (AbstractReporter r : reporters) {
            r.onLoginResult(uname, uid);
        }
    }

    public void onLogoutResult() {
        for (AbstractReporter r : reporters) {
            r.onLogoutResult();
        }
    }

    public void onReport(String event, JSONObject params) {
        for (AbstractReporter r : reporters) {
            r.onReport(event, params);
        }
    }

    public void onIntervalReport(String event) {
        // Without params, the reporters receive null for them.
        onIntervalReport(event, null);
    }

    public void onIntervalReport(String event, JSONObject params) {
        for (AbstractReporter r : reporters) {
            r.onIntervalReport(event, params);
        }
    }

    public void onRetainedReport(String uname, String uid) {
        onReport("SDK_RETAINED", json("uname", uname, "uid", uid));
    }

    public void onLoginErrorReport(int type, int code, String msg, String subCode, String subMsg) {
        onReport("SDK_LOGIN_ERROR", json("type", type, "code", code, "msg", msg, "sub_code", subCode, "sub_msg", subMsg));
    }

    public void doPayErrorReport(String title, String code, String msg) {
        onReport("SDK_PAY_ERROR", json("title", title, "code", code, "msg", msg));
    }

    public void onOrderReport(TWPayParams params) {
        // params must not be null; its getters supply the order number, price, product and role.
        onReport("SDK_ORDER", json("ornum", params.getOrderID(), "money", params.getPrice(),
                "product_id", params.getProductId(), "gameroleid", params.getRoleId()));
    }

    /**
     * 充值上报: checkout true for a paid order, false for one that stayed unpaid.
     */
    public void onPayReport(TWPayParams params, String payChannel, boolean checkout) {
        // SDK_PURCHASE_ID is the string "1" when checkout is true and "0" otherwise, and it is
        // sent alongside the order fields.
        onReport("SDK_PURCHASE", json("SDK_PURCHASE_ID", checkout ? "1" : "0", "ornum", params.getOrderID(),
                "money", params.getPrice(), "pay_channel", payChannel, "gameroleid", params.getRoleId()));
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        onReport("SDK_ROLE", json("data_type", data.getDataType(), "server_id", data.getServerID(),
                "role_id", data.getRoleID(), "role_name", data.getRoleName(), "role_level", data.getRoleLevel()));
    }

    /** Back in the game: the heartbeat goes on while a player is logged in. */
    public void onResumeReport() {
        // Sent with null params, so the event carries only its name.
        onReport("SDK_HEARD", null);
    }

    public void onPauseReport() {
        LogUtil.i("report onPause");
    }

    public void onNewIntentReport(Intent intent) {
        LogUtil.i("report onNewIntent");
    }

    public void onStopReport() {
        LogUtil.i("report onStop");
    }

    public void onDestroyReport() {
        LogUtil.i("report onDestroy");
    }

    public void onRestartReport() {
        LogUtil.i("report onRestart");
    }

    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("report onRequestPermissionsResult " + requestCode);
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        LogUtil.i("report onConfigurationChanged");
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        LogUtil.i("report onSaveInstanceState");
    }

    /**
     * Reads the arguments as key and value pairs; an odd last key is ignored because the loop
     * needs i + 1 inside the array.
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // Keys go through String.valueOf, so a null key becomes the text null, and
                // org.json drops a pair whose value is null. If put throws, the pairs already
                // added stay, the rest are lost, and the partly filled object is still returned.
                object.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
