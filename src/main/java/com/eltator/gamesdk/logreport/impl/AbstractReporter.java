/*
 * Each hook only writes a log line with the subclass's simple class name and the event, so a
 * subclass that does not override a hook sends nothing for it.
 */
package com.eltator.gamesdk.logreport.impl;

import android.content.Context;
import android.os.Bundle;

import com.eltator.gamesdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Base of the log reporters that LogReportUtils feeds; each step is traced here and sent by the
 * subclass.
 */
public abstract class AbstractReporter {

    public void onCreateReport(Context context, Bundle savedInstanceState) {
        LogUtil.i(getClass().getSimpleName() + " onCreateReport");
    }

    public void onLoginResult(String uname, String uid) {
        // Logs only the uid; the user name is not written.
        LogUtil.i(getClass().getSimpleName() + " onLoginResult " + uid);
    }

    public void onLogoutResult() {
        LogUtil.i(getClass().getSimpleName() + " onLogoutResult");
    }

    public void onReport(String event, JSONObject params) {
        // params is concatenated into the message, so null shows as the text null.
        LogUtil.i(getClass().getSimpleName() + " onReport " + event + " " + params);
    }

    public void onIntervalReport(String event, JSONObject params) {
        LogUtil.i(getClass().getSimpleName() + " onIntervalReport " + event + " " + params);
    }
}
