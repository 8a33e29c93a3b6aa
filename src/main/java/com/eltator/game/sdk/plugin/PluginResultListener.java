/*
 * Lists the callbacks the UI plugin uses to report agreement, login, real-name, logout, account
 * deletion, generic results and order-check outcomes back to its owner.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;

/**
 * What the UI plugin reports back to TwConnectSDK.
 */
public interface PluginResultListener {
    void onAgreementAndPermissionSuccess();

    void onLoginSuccess(String loginJson, String loginType);

    void onDeleteAccountSuccess();

    void onLogout();

    void onUpdateLoginInfo();

    void onRealNameSuccess(int passportId, int isAdult);

    void onResult(int state, String message);

    void deleteDatabaseOrder(TWPayParams payParams);

    void checkOrderResult(int orderKey, String payParamsJson);
}
