/*
 * Holds one title that outside code can read but not set.
 */
package com.eltator.gamesdk.model.vo;

/**
 * 支付页的跑马灯公告。
 */
public class Marquee {
    private String title;

    public String getTitle() {
        return title;
    }
}
