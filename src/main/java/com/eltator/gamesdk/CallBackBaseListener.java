/*
 * Routes Android Messages to one abstract onMessage method. They are either queued through a
 * Handler on the constructing thread's Looper or, when that thread has no Looper, handled at once
 * on the sender's thread.
 */
package com.eltator.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class CallBackBaseListener {

    private final static String TAG = "TwCallBackBaseListener";
    /**
     * Stays null when the instance is built off a Looper thread, which selects the direct-call
     * path in both send methods.
     */
    private Handler handler;

    public CallBackBaseListener() {
        super();
        // Messages are dispatched through a Handler only when created on a Looper thread
        if (Looper.myLooper() != null) {
            handler = new Handler() {

                @Override
                public void handleMessage(Message message) {
                    onMessage(message);
                }
            };
        }
    }

    /**
     * 发送消息到消息中心
     *
     * @param msg
     */
    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            onMessage(msg);
        }
    }

    /**
     * 发送空消息进入消息中心
     *
     * @param what
     */
    public void sendEmpty(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        if (handler != null) {
            // On both paths onMessage receives a message whose only set field is what.
            handler.sendEmptyMessage(what);
        } else {
            onMessage(msg);
        }
    }

    /**
     * 自定义消息处理
     *
     * @param msg
     */
    public abstract void onMessage(Message msg);
}
