/*
 * Wraps the carrier one-tap login client. preGetToken initialises it with the app id from metadata
 * and pre-fetches the masked phone number, storing the outcome in Helper's fields; requestToken
 * later asks for the one-use token. The login dialog registers a listener through
 * setAbstractTwOneLoginListener, which also remembers the fragment tagged "logindialog". Pre-fetch
 * results reach that listener only while that fragment still has a view. Helper is a single
 * instance held by the singleton, so its state is shared by all callers.
 */
package com.eltator.gamesdk.onelogin;

import android.app.Fragment;
import android.text.TextUtils;

import com.carrier.onekey.OneKeyClient;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.internal.eltator.OneLoginTokenListener;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * 一键登录（运营商本机号码登录）：预取号（初始化后即开始）拿到脱敏号码，登录时再向运营商取 token。
 * 应用需在 meta-data ELTATOR_ONELOGIN_APPID 配置一键登录的 appid。
 */
public class TwOneLoginManager {

    private static final TwOneLoginManager instance = new TwOneLoginManager();
    private final Helper helper = new Helper();

    public static TwOneLoginManager getInstance() {
        return instance;
    }

    public Helper getHelper() {
        return helper;
    }

    public interface TokenCallback {
        void onToken(String processId, String token, String authcode);

        void onFail(int code, String msg);
    }

    public static class Helper {

        private OneLoginTokenListener listener;
        /** 设置 listener 的登录框（LoginController 以 "logindialog" 显示） */
        private Fragment listenerDialog;
        /**
         * Set true only by a successful pre-fetch; onFail and requestToken reset it, so true means
         * a pre-fetch is ready and unused.
         */
        private boolean preGetTokenSuccess = false;
        /**
         * Not cleared on failure or by requestToken, so it can hold an earlier number; check
         * preGetTokenSuccess before showing it.
         */
        private String securityPhone;

        public void setAbstractTwOneLoginListener(OneLoginTokenListener listener) {
            this.listener = listener;
            // The dialog is looked up at registration, so call this after the login dialog is
            // added; if it is not found yet, the field stays null and no pre-fetch result is
            // delivered.
            listenerDialog = TwConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("logindialog");
        }

        /**
         * 预取号结果只交给仍在显示的登录框；登录框关闭或游戏 Activity 销毁后（再次启动时初始化会重新预取号）返回 null。
         */
        private OneLoginTokenListener liveListener() {
            // getView turns null once the fragment's view is destroyed, so no dismiss event has to
            // be tracked.
            return listenerDialog != null && listenerDialog.getView() != null ? listener : null;
        }

        public boolean isPreGetTokenSuccess() {
            return preGetTokenSuccess;
        }

        public String getSecurityPhone() {
            return securityPhone;
        }

        public void preGetToken() {
            String appId = TWSDK.getInstance().getMetaData() == null ? null
                    : TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID");
            // isEmpty covers both a missing key and an empty value; the failure goes through
            // onFail, so a live listener hears of it too.
            if (TextUtils.isEmpty(appId)) {
                onFail(-1, "ELTATOR_ONELOGIN_APPID is not set");
                return;
            }
            // The client is initialised again on every pre-fetch, before preGetToken is called.
            OneKeyClient.init(TWSDK.getInstance().getApplication(), appId);
            OneKeyClient.preGetToken(new OneKeyClient.PreTokenListener() {
                @Override
                public void onSuccess(String maskedNumber) {
                    preGetTokenSuccess = true;
                    securityPhone = maskedNumber;
                    if (liveListener() != null) {
                        liveListener().onPreGetTokenSuccess(maskedNumber, false);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // Helper.this is needed because the anonymous listener has its own onFail with
                    // the same signature, which would otherwise call itself.
                    Helper.this.onFail(code, msg);
                }
            });
        }

        private void onFail(int code, String msg) {
            // Logged even when no dialog is listening.
            LogUtil.i("preGetToken fail " + code + " " + msg);
            preGetTokenSuccess = false;
            if (liveListener() != null) {
                liveListener().onPreGetTokenFail(code, msg);
            }
        }

        /**
         * 取登录用的 token；token 只能用一次，用过后需重新预取号。
         */
        public void requestToken(final TokenCallback callback) {
            // Cleared before the request, even if it then fails, so a second tap without a new
            // pre-fetch sees the flag false.
            preGetTokenSuccess = false;
            OneKeyClient.requestToken(new OneKeyClient.TokenListener() {
                @Override
                public void onToken(String processId, String token, String authcode) {
                    // Results go straight to the caller's callback, not to the dialog listener;
                    // callback is used without a null check, so it must not be null.
                    callback.onToken(processId, token, authcode);
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onFail(code, msg);
                }
            });
        }
    }
}
