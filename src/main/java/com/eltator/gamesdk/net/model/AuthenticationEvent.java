package com.eltator.gamesdk.net.model;

/**
 * Posted on the EventBus when the server asks for a real name or shows an anti-addiction notice.
 */
public class AuthenticationEvent {
    private AntiOauthContent antiOauthContent;
    /**
     * Null unless setMsg is called; the content itself is fixed at construction.
     */
    private String msg;

    public AuthenticationEvent(AntiOauthContent antiOauthContent) {
        this.antiOauthContent = antiOauthContent;
    }

    public AntiOauthContent getAntiOauthContent() {
        return antiOauthContent;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
