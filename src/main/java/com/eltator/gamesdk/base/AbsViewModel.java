/*
 * Holds a view only through a WeakReference, so a view model never keeps its view alive.
 */
package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * 视图的业务逻辑：只弱引用视图，结果只在 isActive() 时交回视图。
 */
public abstract class AbsViewModel<T> {
    protected WeakReference<T> view;

    public AbsViewModel(T view) {
        this.view = new WeakReference<>(view);
    }

    protected abstract boolean isActive();

    /** 视图销毁时调用，之后不再持有视图 */
    public void onDestroyed() {
        // Afterwards view.get() returns null, so subclasses must check for null before using the
        // view.
        view.clear();
    }
}
