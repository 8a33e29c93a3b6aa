/*
 * startScan callers implement this, and ZxingManager calls it when QrLoginDialog reports a
 * successful login.
 */
package com.eltator.gamesdk.zxing;

/**
 * 扫码登录成功回调
 */
public interface IQRScanLoginSuccessListener {
    void onQRLoginSuccess();
}
