/*
 * One process-wide entry point for account operations. provide() hands out a single instance built
 * by the Singleton holder, and every AccessDataSource method forwards its arguments unchanged to
 * an AccessService held in remoteDataSource, so results come straight from that service's
 * callbacks. Separately, the class keeps a list of observers that callers register and then signal
 * through notifyAccessObserver(). None of the forwarding methods sends that signal, so whoever
 * changes account state must call notifyAccessObserver() itself.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.eltator.gamesdk.internal.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds no caching, validation or threading of its own; argument checks and callback threads are
 * whatever AccessService provides.
 */
public class AccessRepository implements AccessDataSource {

    /**
     * of() is the factory the holder uses, and it is the only place the private constructor runs.
     */
    private static final Singleton<AccessRepository> singleton = new Singleton<AccessRepository>() {
        @Override
        public AccessRepository of() {
            return new AccessRepository();
        }
    };
    /**
     * Fixed at construction and final, so the delegate cannot be replaced without changing the
     * constructor.
     */
    private final AccessDataSource remoteDataSource;
    /**
     * Not synchronized. notifyAccessObserver walks it with a for-each loop, so an observer must
     * not add or remove observers from onAccessChanged, or the iterator can throw
     * ConcurrentModificationException.
     */
    private final List<AccessRepositoryObserver> observers = new ArrayList<>();

    private AccessRepository() {
        remoteDataSource = new AccessService();
    }

    /**
     * All callers get the same instance and therefore share one observer list.
     */
    public static AccessRepository provide() {
        return singleton.create();
    }

    /**
     * contains() uses equals() to skip duplicates: adding the same observer twice leaves one
     * entry, so it is notified once per call. obs must be non-null, because a stored null makes
     * notifyAccessObserver throw NullPointerException.
     */
    public void addAccessObserver(AccessRepositoryObserver obs) {
        if (!observers.contains(obs)) {
            observers.add(obs);
        }
    }

    /**
     * Removes the first equal entry and does nothing if it is absent. Since add keeps entries
     * unique, one call fully unregisters.
     */
    public void removeAccessObserver(AccessRepositoryObserver obs) {
        observers.remove(obs);
    }

    public void notifyAccessObserver() {
        for (AccessRepositoryObserver observer : observers) {
            observer.onAccessChanged();
        }
    }

    /**
     * Like every override below, passes the arguments and callback straight to remoteDataSource;
     * results and errors reach the caller only through that callback.
     */
    @Override
    public void loadRandomAccount(@NonNull Contract.GetAccessCallback callback) {
        remoteDataSource.loadRandomAccount(callback);
    }

    @Override
    public void register(String username, String password, @NonNull Contract.RegisterCallback callback) {
        remoteDataSource.register(username, password, callback);
    }

    @Override
    public void loginByPhone(String phone, String code, @NonNull Contract.LoginCallback callback) {
        remoteDataSource.loginByPhone(phone, code, callback);
    }

    @Override
    public void loginByAccount(String username, String password, Contract.LoginCallback callback) {
        remoteDataSource.loginByAccount(username, password, callback);
    }

    @Override
    public void loginByOnceLogin(String processId, String token, String authcode,
                                 Contract.LoginCallback callback) {
        remoteDataSource.loginByOnceLogin(processId, token, authcode, callback);
    }

    @Override
    public void loginConfirm(String username, String sessionId, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginConfirm(username, sessionId, callback);
    }

    @Override
    public void loginChannelConfirm(String openid, String accessToken, String extension,
                                    Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginChannelConfirm(openid, accessToken, extension, callback);
    }

    @Override
    public void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback) {
        remoteDataSource.loadDeviceAccount(callback);
    }

    @Override
    public void accountFcm(String idCard, String realName, Contract.OnFcmCallback callback) {
        remoteDataSource.accountFcm(idCard, realName, callback);
    }

    @Override
    public void bingPhone(String username, String phone, Contract.OnBindPhoneCallback callback) {
        remoteDataSource.bingPhone(username, phone, callback);
    }

    @Override
    public void modifyPassword(String username, String oldPassword, String newPassword, Contract.OnCommonCallback callback) {
        remoteDataSource.modifyPassword(username, oldPassword, newPassword, callback);
    }

    @Override
    public void loadLoginInfoData(String sessionId, Contract.LoginCallback callback) {
        remoteDataSource.loadLoginInfoData(sessionId, callback);
    }

    @Override
    public void accountUpgrade(String username, String uid, String newUsername,
                               String newPassword, Contract.OnCommonCallback callback) {
        remoteDataSource.accountUpgrade(username, uid, newUsername, newPassword, callback);
    }

    @Override
    public void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback) {
        remoteDataSource.checkAccountHasPhone(account, callback);
    }

    @Override
    public void resetPassword(String sessionId, String password, Contract.OnCommonCallback callback) {
        remoteDataSource.resetPassword(sessionId, password, callback);
    }

    @Override
    public void resetSendCode(String username, Contract.OnCommonCallback callback) {
        remoteDataSource.resetSendCode(username, callback);
    }

    @Override
    public void resetVerifyCode(String code, String sessionId, Contract.OnCommonCallback callback) {
        remoteDataSource.resetVerifyCode(code, sessionId, callback);
    }

    @Override
    public void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(uid, sessionId, callback);
    }

    @Override
    public void deleteAccount(String uid, String sessionId, String idCard, String realname,
                              Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(uid, sessionId, idCard, realname, callback);
    }

    @Override
    public void filterAccountList(String userList, Contract.OnAccountFilterCallback callback) {
        remoteDataSource.filterAccountList(userList, callback);
    }

    @Override
    public void sdkLogout(String sessionId, Contract.OnCommonCallback callback) {
        remoteDataSource.sdkLogout(sessionId, callback);
    }

    /**
     * Receives account-change signals, which are sent only when notifyAccessObserver is called
     * explicitly.
     */
    public interface AccessRepositoryObserver {

        @MainThread
        void onAccessChanged();

    }

}
