/*
 * Turns on the SDK's debug logging flag whenever any broadcast reaches this receiver, and logs the
 * intent's action at error level through android.util.Log.
 */
package com.eltator.gamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eltator.gamesdk.utils.LogUtil;

public class LogPrintBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.DEBUG=true;
        Log.e("GameSdk","intent 广播 = "+intent.getAction());
    }
}
