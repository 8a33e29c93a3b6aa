/*
 * PermissionsFragment calls these in order: onNext for each permission, then onGranted or
 * onDenied, then onComplete.
 */
package com.eltator.gamesdk.twpermissions;

/**
 * 权限请求结果回调
 */
public interface PermissionsObserver {
    /*每个权限的结果*/
    void onNext(Permission permission);

    /*全部结束，message 为未授权的权限名，以逗号分隔*/
    void onComplete(String message);

    void onGranted();

    void onDenied();
}
