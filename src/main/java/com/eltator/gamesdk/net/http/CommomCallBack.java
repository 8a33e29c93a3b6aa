package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.utils.LogUtil;

/**
 * Receives the outcome of one RequestCall on the main thread: the raw body text, or a failure
 * code (555 offline, 0 I/O error, 301/303 unreadable body, else the HTTP status).
 */
public abstract class CommomCallBack {

    public abstract void onSucceed(String data, String url, TwHttpRequest request);

    public abstract void onFailure(int code, String msg);

    /**
     * Called by RequestCall with the body of a request that reached the server.
     */
    public void onAfter(String data, String url, TwHttpRequest request) {
        // Forwards unchanged by default; a subclass can override this to act before onSucceed or
        // instead of it.
        onSucceed(data, url, request);
    }

    /**
     * Called after onFailure for the failures worth telling the player about; logs them.
     */
    public void onFailShowOnUi(int code, String msg) {
        // Only logs here; override it to show the message to the player.
        LogUtil.e("request failed, code = " + code + ", " + msg);
    }
}
