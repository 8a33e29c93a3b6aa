/*
 * Moves OkHttp results from its worker threads onto the Android main thread and reports them
 * through four abstract callbacks. Both OkHttp entry points pack the outcome into a Message, with
 * arg1 as a status code and obj as the body or error text, then post it to a main-looper Handler.
 * arg1 is 1 for a readable 200 body, 0 for a transport failure, 301 for a 200 with no usable body,
 * 303 when reading threw, and otherwise the HTTP status.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;

/**
 * Callback Handler 网络请求弹推
 *
 */
public abstract class EltatorCallBack implements Callback {
    /**
     * Runs on the main looper. Any arg1 other than 1 calls both onFail overloads in that order,
     * then onFailShowOnUi unless the code is 301 or 303; for example, a 404 reaches onFail(e),
     * onFail(e, 404) and onFailShowOnUi(e, 404).
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                onResponse((String) msg.obj);
            } else {
                onFail(new Exception((String) msg.obj));
                onFail(new Exception((String) msg.obj), msg.arg1);
                if (msg.arg1 != 301 && msg.arg1 != 303) {
                    onFailShowOnUi(new Exception((String) msg.obj), msg.arg1);
                }
            }
        }
    };

    //请求失败时回调
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Message message = Message.obtain();
        message.obj = e.getMessage();
        // 0 takes the failure path and, not being 301 or 303, also reaches onFailShowOnUi.
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    //请求成功后回调
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Message message = Message.obtain();
        try {
            if (response.code() == 200) {   //请求在服务器处理没有问题(BodyString没有问题)
                if (response.body() != null && response.isSuccessful()) {
                    // string() reads and closes the whole body here on the worker thread, so the
                    // handler only receives a String.
                    message.obj = response.body().string();
                    message.arg1 = 1;
                } else {
                    message.arg1 = 301;
                    message.obj = "response.body 异常";
                }
            } else {    //请求在服务器处理的过程中出现了问题
                // The HostAddress header is set by the network interceptor in the request
                // managers; without it the default text is used.
                String HostAddress = response.header("HostAddress", "HostAddress is null");
                if (null != response && null != response.body()) {
                    message.obj = "HostAddress:" + HostAddress + "\nMessage:" + response.message();
                    response.body().close();
                } else {
                    message.obj = "网络异常";
                }
                // The raw HTTP status, for example 500, becomes the failure code given to the
                // subclass.
                message.arg1 = response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
            message.obj = e.getMessage();
            // 303 marks a read failure, which is kept from onFailShowOnUi.
            message.arg1 = 303;
        }
        handler.sendMessage(message);
    }

    @MainThread
    public abstract void onResponse(String response);

    @MainThread
    public abstract void onFail(Exception e, int code);

    @MainThread
    protected abstract void onFailShowOnUi(Exception e, int code);

    @MainThread
    public abstract void onFail(Exception e);

}
