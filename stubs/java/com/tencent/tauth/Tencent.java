// Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent). There is no QQ app here: login()
// starts an activity for result that nothing answers, so no login comes unless a test answers that
// result itself (RESULT_OK with the extra KEY_RESPONSE holding the JSON answer, or RESULT_CANCELED).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class Tencent {

    public static final String ACTION_LOGIN = "com.tencent.tauth.stand_in.LOGIN";
    public static final int REQUEST_LOGIN = 0x7A11;
    public static final String KEY_RESPONSE = "key_response";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The listener is unused here; the QQ SDK opens QQ or a web login and answers through
     * onActivityResultData.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        System.out.println("[tencent-qq] login " + scope + " for app " + appId);
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode == Activity.RESULT_OK && response != null) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (Exception e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }
}
