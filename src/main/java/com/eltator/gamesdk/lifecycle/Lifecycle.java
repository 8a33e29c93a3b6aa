/*
 * Keeps the observers that FrameworkLifecycleProxy dispatches to, in registration order.
 * registerObservers ignores null entries and any observer already present by equals, so
 * registering one twice has no effect.
 */
package com.eltator.gamesdk.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered lifecycle observers.
 */
public final class Lifecycle {
    private static final List<FrameworkLifecycleObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    private Lifecycle() {
    }

    public static void registerObservers(FrameworkLifecycleObserver... observers) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer != null && !OBSERVERS.contains(observer)) {
                OBSERVERS.add(observer);
            }
        }
    }

    static List<FrameworkLifecycleObserver> observers() {
        return OBSERVERS;
    }
}
