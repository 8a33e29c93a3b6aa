/*
 * Uses double-checked locking. The volatile field makes the published instance visible to other
 * threads, and the second read inside the lock keeps two racing threads from both calling of().
 */
package com.eltator.gamesdk.internal;

/**
 * 懒加载的单例：第一次 create() 时调用 of() 生成实例，之后总返回同一个实例。
 */
public abstract class Singleton<T> {
    private volatile T instance;

    public abstract T of();

    public final T create() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = of();
                    instance = result;
                }
            }
        }
        return result;
    }
}
