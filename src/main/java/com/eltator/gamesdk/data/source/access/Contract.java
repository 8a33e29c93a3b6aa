/*
 * Groups the callback interfaces that the account calls answer through. Most of them pair a
 * success method taking the parsed reply bean with onDataNotAvailable(code, msg). The two login
 * callbacks also receive the request URL and parameters on failure, and GetDeviceAccountCallback
 * declares only a failure method.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;

/**
 * Callbacks of the account calls. onDataNotAvailable gets the transport code or the server's
 * errorCode with its message.
 */
public interface Contract {

    /**
     * Answers the generated-account request: onRandomAccessLoaded gets the parsed
     * FastRegisterBean, and onDataNotAvailable gets the failure code and message.
     */
    interface GetAccessCallback {
        void onRandomAccessLoaded(FastRegisterBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Answers a registration, delivering the RegisterBean reply on success.
     */
    interface RegisterCallback {
        void onRegistered(RegisterBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * url and params are the request's for a transport or parse failure, "" for a server error.
     */
    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean bean);

        void onLoginFail(int code, String msg, String url, String params);
    }

    interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult result);

        /**
         * Has the same failure shape as LoginCallback, here for the login confirmation, whose
         * success yields a GetTokenResult.
         */
        void onLoginFail(int code, String msg, String url, String params);
    }

    /**
     * Declares only a failure method, so an implementer hears about errors but receives no success
     * result through this interface.
     */
    interface GetDeviceAccountCallback {
        void onDataNotAvailable(int code, String msg);
    }

    interface OnFcmCallback {
        void onFcmSuccess(FcmBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Binding a phone replies with a bare BaseDataV2, the same type OnCommonCallback receives.
     */
    interface OnBindPhoneCallback {
        void onBindPhoneSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnCommonCallback {
        void onRequestSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Delivers the CheckAccountHasPhoneBean reply or the failure code and message.
     */
    interface OnCheckAccountHasPhone {
        void onCheckResult(CheckAccountHasPhoneBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Delivers the AccountFilterBean reply on success.
     */
    interface OnAccountFilterCallback {
        void onFilterSuccess(AccountFilterBean bean);

        void onDataNotAvailable(int code, String msg);
    }
}
