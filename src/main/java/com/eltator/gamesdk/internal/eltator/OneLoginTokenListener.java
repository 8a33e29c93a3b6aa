/*
 * Both callbacks default to doing nothing, so a subclass overrides only the outcome it needs.
 */
package com.eltator.gamesdk.internal.eltator;

/**
 * 一键登录预取号结果。
 */
public abstract class OneLoginTokenListener {

    public void onPreGetTokenSuccess(String accessCode, boolean isDefault) {
    }

    public void onPreGetTokenFail(int code, String result) {
    }
}
