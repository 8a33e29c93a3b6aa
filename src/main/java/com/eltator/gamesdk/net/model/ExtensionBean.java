/*
 * The only constructor sets channelId and message. The pay-text fields have no setters and stay
 * null or 0 unless filled from outside this class, for example when an extension string is parsed
 * into it.
 */
package com.eltator.gamesdk.net.model;

/**
 * Extension data: what a channel sends the game (channelId, message), or the pay texts a game puts in TWPayParams.extension.
 */
public class ExtensionBean {
    private String channelId;
    private String message;
    private String title_block;
    private String body_block;
    private String desc_block;
    /**
     * An int flag, not a boolean; 0 is the default when nothing fills it.
     */
    private int has_discount;
    private String discount_label;
    /**
     * Kept as text, not a number, so any arithmetic needs a parse first.
     */
    private String after_discount_money;

    public ExtensionBean(String channelId, String message) {
        this.channelId = channelId;
        this.message = message;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle_block() {
        return title_block;
    }

    public String getBody_block() {
        return body_block;
    }

    public String getDesc_block() {
        return desc_block;
    }

    public int getHas_discount() {
        return has_discount;
    }

    public String getDiscount_label() {
        return discount_label;
    }

    public String getAfter_discount_money() {
        return after_discount_money;
    }
}
