/*
 * Holds the event name in a final field set once at construction.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * 网页支付页面发出的通知事件，如 "close"。
 */
public class TwGetEventNotify {

    private final String event;

    public TwGetEventNotify(String event) {
        this.event = event;
    }
}
