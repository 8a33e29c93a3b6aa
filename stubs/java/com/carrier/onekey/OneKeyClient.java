// Stand-in for the carrier's one-key (own phone number) sign-in service. There is no SIM or
// carrier here: it gives no token unless a test's own call to setToken() sets one.
package com.carrier.onekey;

import android.content.Context;

public final class OneKeyClient {

    public interface PreTokenListener {
        void onSuccess(String maskedNumber);

        void onFail(int code, String msg);
    }

    public interface TokenListener {
        void onToken(String processId, String token, String authcode);

        void onFail(int code, String msg);
    }

    private static String number, processId, token, authcode;

    private OneKeyClient() {
    }

    /** For tests: the SIM's number and the token the carrier would give (null: none). */
    public static synchronized void setToken(String phone, String process, String carrierToken, String code) {
        number = phone;
        processId = process;
        token = carrierToken;
        authcode = code;
    }

    public static void init(Context context, String appId) {
        System.out.println("[carrier-onekey] init " + appId);
    }

    public static synchronized void preGetToken(PreTokenListener listener) {
        if (token == null) {
            listener.onFail(-20202, "no carrier token (stand-in)");
        } else {
            listener.onSuccess(number.substring(0, 3) + "****" + number.substring(7));
        }
    }

    public static synchronized void requestToken(TokenListener listener) {
        if (token == null) {
            listener.onFail(-20202, "no carrier token (stand-in)");
        } else {
            listener.onToken(processId, token, authcode);
        }
    }
}
