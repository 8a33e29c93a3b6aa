// Stand-in for the outside captcha (human check) service asked for before an account login when
// init's passportCheck is 1: there is no captcha service here, so every check passes.
package com.captcha.client;

import android.app.Activity;

public class CaptchaClient {

    public interface Listener {
        void onPassed(String validate);

        void onFailed(int code, String msg);
    }

    private final String config;

    public CaptchaClient(Activity activity, String config) {
        this.config = config;
    }

    public void verify(Listener listener) {
        System.out.println("[captcha] check passed (stand-in), config " + config);
        listener.onPassed("stand-in");
    }
}
