package com.eltator.gamesdk.net.model;

/**
 * A tip the server asks to show at login.
 */
public class DialogDataTipsBean {
    private String msge;
    /**
     * Null when the tip comes without a button.
     */
    private Button button;

    public String getMsge() {
        return msge;
    }

    public Button getButton() {
        return button;
    }

    public static class Button {
        private String user_back;

        public String getUser_back() {
            return user_back;
        }
    }
}
