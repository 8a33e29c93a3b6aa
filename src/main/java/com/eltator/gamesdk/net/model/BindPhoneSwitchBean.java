/*
 * Parsed reply giving three int switches that say at which points the player is asked to bind a
 * phone. Unlike most replies here, its data fields also have setters, so callers can change a
 * switch locally.
 */
package com.eltator.gamesdk.net.model;

/**
 * Where the player is asked to bind a phone: after login, before and after a recharge (non-zero asks).
 */
public class BindPhoneSwitchBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * 0, also the value when the field is missing, means no prompt after login.
         */
        private int after_login;
        private int before_recharge;
        /**
         * Same rule as the other switches: non-zero asks, 0 does not.
         */
        private int after_recharge;

        public int getAfter_login() {
            return after_login;
        }

        public void setAfter_login(int after_login) {
            this.after_login = after_login;
        }

        public int getBefore_recharge() {
            return before_recharge;
        }

        public void setBefore_recharge(int before_recharge) {
            this.before_recharge = before_recharge;
        }

        public int getAfter_recharge() {
            return after_recharge;
        }

        public void setAfter_recharge(int after_recharge) {
            this.after_recharge = after_recharge;
        }
    }
}
