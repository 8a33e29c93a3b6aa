/*
 * Sends two device reports by HTTP POST and records each success in SPUtils, so a report stops
 * being sent once its success is stored. reportInstall posts an "install" action with the
 * environment JSON from SafeLibUtil, minus its "virtual" field, passed through TWRSAUtils and
 * URL-encoded. reportSimulator posts the preset TwBaseInfo.gDes payload. Both methods return
 * silently when their flag is already set or the network is down. After an error they leave the
 * flag unset, so a later call sends the report again.
 */
package com.eltator.gamesdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.TWRSAUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class DeviceReporter {

    /**
     * Lazy and unsynchronized; concurrent first calls may build two instances, but the class has
     * no instance fields.
     */
    private static DeviceReporter instance = null;

    private DeviceReporter() {
    }

    public static DeviceReporter getInstance() {
        if (instance == null) {
            instance = new DeviceReporter();
        }
        return instance;
    }

    public void reportInstall(final Context context) {
        // The flag key includes TwBaseInfo.gAppId, so each app id has its own install flag.
        // Appending "" turns the stored value into a String for the comparison.
        if ("yes".equals(SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId, "no") + "")) {
            return;
        }
        if (!Util.isNetworkConnected(context)){
            return;
        }
        // Stays null when env is null, and the request is then sent without des_data.
        String des_data = null;
        JSONObject env = SafeLibUtil.env(context);
        if (env != null) {
            // Removed before encryption, so the "virtual" entry is never part of the payload.
            env.remove("virtual");
            des_data = TWRSAUtils.encryptWithDefault(env.toString());
        }
        PostFormBuilder builder = TwHttpUtils.getInstance().post();
        builder.url("http://msdk.vendor.example/androidLog.php").addDo("install").addParams("action", "install");
        if (!TextUtils.isEmpty(des_data)) {
            try {
                // Encoded after encryption. Java guarantees that utf-8 is supported, so the catch
                // below is not reached in practice.
                builder.addParams("des_data", URLEncoder.encode(des_data, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        builder.build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String msg) {
            }

            @Override
            protected void onNext(BaseData baseData) {
                // Only a successfully parsed response stores "yes"; failures leave the flag unset,
                // so the next call resends.
                SPUtils.put(context, "tanwanflag" + TwBaseInfo.gAppId, "yes");
            }

            @Override
            public void onErrorData(int code, String msg, String url, String params) {
                super.onErrorData(code, msg, url, params);
                // Also forwards the failing url and params, together with code 101, to the log
                // reporter.
                LogReportUtils.getDefault().onLoginErrorReport(101, code, msg, url, params);
            }
        });
    }

    public void reportSimulator(final Context context) {
        // Without a gDes payload nothing is sent and no flag is written, so a later call can still
        // report.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            return;
        }
        if ((SPUtils.get(context, "SIMULATOR", "") + "").equals("SIMULATOR")) {
            return;
        }
        if (!Util.isNetworkConnected(context)) {
            return;
        }
        TwHttpUtils.getInstance().post().url("https://log.vendor.example/sdk/simulator")
                .addParams("des_data", TwBaseInfo.gDes).build().execute(new Callback<BaseData>(BaseData.class) {

            @Override
            protected void onNext(BaseData baseData) {
                // Marks the simulator report as sent; later calls return at the SIMULATOR check
                // above.
                SPUtils.put(context, "SIMULATOR", "SIMULATOR");
            }

            @Override
            protected void onError(int code, String msg) {

            }
        });
    }
}
