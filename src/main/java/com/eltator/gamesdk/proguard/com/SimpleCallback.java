/*
 * Has a single method with no return value, so it can be supplied as an anonymous class.
 */
package com.eltator.gamesdk.proguard.com;

/**
 * 无参数的完成回调
 */
public interface SimpleCallback {
    void onCallback();
}
