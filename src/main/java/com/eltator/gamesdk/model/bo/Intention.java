/*
 * A plain holder made by of() and filled through setters that each return the same instance, so
 * calls can be chained.
 */
package com.eltator.gamesdk.model.bo;

/**
 * 交给生命周期观察者（FrameworkLifecycleObserver）的一次支付意图：obj 为支付参数，ext 为支付方式。
 */
public class Intention {
    private Object obj;
    private String ext;

    /**
     * Both fields stay null until their setters run.
     */
    public static Intention of() {
        return new Intention();
    }

    public Intention setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public Intention setExt(String ext) {
        this.ext = ext;
        return this;
    }
}
