package com.eltator.logreport.sdk;

import com.eltator.gamesdk.net.model.AntiOauthContent;

/**
 * The log server's answer to a heartbeat: skipSession 1 skips the session; playero names an action
 * (dialog, user_logout, app_logout, passportCheck); wrapper carries the dialog's content.
 */
public class HeartResult {
    /**
     * Nothing here assigns these fields, so until the server's answer fills them they stay 0 and
     * null; callers must allow a null playero or wrapper.
     */
    private int skipSession;
    private String playero;
    private Wrapper wrapper;

    public int getSkipSession() {
        return skipSession;
    }

    public String getPlayero() {
        return playero;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    /**
     * Either field may be null when the action is not a dialog.
     */
    public static class Wrapper {
        private AntiOauthContent antiOauthContent;
        private String msge;

        public AntiOauthContent getAntiOauthContent() {
            return antiOauthContent;
        }

        public String getMsge() {
            return msge;
        }
    }
}
