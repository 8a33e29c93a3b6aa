/*
 * Has a single no-argument method, so a caller can pass it as an anonymous class.
 */
package com.eltator.gamesdk.proguard.com;

/**
 * 弹窗内完成的操作需要打开它的弹窗随之关闭时的回调。
 */
public interface DialogActionListener {
    void onAction();
}
