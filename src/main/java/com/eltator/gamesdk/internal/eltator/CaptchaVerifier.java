/*
 * Runs a human check before login. It reads the saved init data, pulls the captcha configuration
 * string from it and hands that string to a CaptchaClient. The client's pass or fail result is
 * forwarded to the caller's VerificationCallback, and a failure is also logged and its message
 * toasted.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.text.TextUtils;

import com.captcha.client.CaptchaClient;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * 登录前的人机验证（初始化数据 passportCheck 为 1 时）：交给验证码服务，配置取 passportCheckStr。
 */
public class CaptchaVerifier {

    private final Activity activity;
    private final VerificationCallback callback;

    public CaptchaVerifier(Activity activity, VerificationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void verify() {
        // Stays empty when no init data is saved or parsing throws, so the client is still
        // started, with an empty configuration.
        String config = "";
        try {
            String json = (String) SPUtils.get(activity, "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(json)) {
                config = JsonUtils.fromJson(json, InitBean.class).getData().getUiConfig().getPassportCheckStr();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CaptchaClient(activity, config).verify(new CaptchaClient.Listener() {
            @Override
            public void onPassed(String validate) {
                // The validate string goes no further; callers only learn that the check passed.
                callback.onSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtil.e("captcha failed: " + code + " " + msg);
                ToastUtils.toastShow(activity, msg);
                callback.onFailure();
            }
        });
    }

    public interface VerificationCallback {
        void onSuccess();

        void onFailure();
    }
}
