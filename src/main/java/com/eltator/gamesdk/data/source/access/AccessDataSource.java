/*
 * Declares the account operations used by the SDK: random and device accounts, registration,
 * phone, account and one-time logins, login confirmations, ID-card and real-name checks, phone
 * binding, password changes and resets, account upgrade, deletion, list filtering and logout.
 * Every method returns void and reports its outcome only through a Contract callback, so callers
 * must handle results there.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.NonNull;

/**
 * Package-private, so only classes in this package can implement or call it directly.
 */
interface AccessDataSource {

    void loadRandomAccount(@NonNull Contract.GetAccessCallback callback);

    void register(String username, String password, @NonNull Contract.RegisterCallback callback);

    void loginByPhone(String phone, String code, @NonNull Contract.LoginCallback callback);

    void loginByAccount(String username, String password, Contract.LoginCallback callback);

    /**
     * One-time login takes a process id, token and auth code together rather than a username and
     * password.
     */
    void loginByOnceLogin(String processId, String token, String authcode,
                          Contract.LoginCallback callback);

    void loginConfirm(String username, String sessionId, Contract.OnLoginConfirmCallback callback);

    void loginChannelConfirm(String openid, String accessToken, String extension,
                             Contract.OnLoginConfirmCallback callback);

    void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback);

    void accountFcm(String idCard, String realName, Contract.OnFcmCallback callback);

    void bingPhone(String username, String phone, Contract.OnBindPhoneCallback callback);

    void modifyPassword(String username, String oldPassword, String newPassword, Contract.OnCommonCallback callback);

    void loadLoginInfoData(String sessionId, Contract.LoginCallback callback);

    void accountUpgrade(String username, String uid, String newUsername, String newPassword, Contract.OnCommonCallback callback);

    void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback);

    void resetPassword(String sessionId, String password, Contract.OnCommonCallback callback);

    void resetSendCode(String username, Contract.OnCommonCallback callback);

    void resetVerifyCode(String code, String sessionId, Contract.OnCommonCallback callback);

    void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback);

    /**
     * Overload of deleteAccount that also sends an ID card and real name alongside uid and
     * sessionId.
     */
    void deleteAccount(String uid, String sessionId, String idCard, String realname, Contract.OnCommonCallback callback);

    void filterAccountList(String userList, Contract.OnAccountFilterCallback callback);

    void sdkLogout(String sessionId, Contract.OnCommonCallback callback);

}
