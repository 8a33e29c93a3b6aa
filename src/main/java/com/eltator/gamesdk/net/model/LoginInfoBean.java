/*
 * Parsed reply of the login calls and user_info; its data holds the session and account state.
 * LoginReturn reuses this Data as its own data, so both APIs fill the same shape. Fields are
 * read-only here and fall back to null, 0 or false when missing.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of the login calls and user_info: the session and the account state.
 */
public class LoginInfoBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The session id the later calls need once login succeeds.
         */
        private String sessionid;
        private String uid;
        private String uname;
        private String phone;
        /**
         * Bind state as an int; 0 when missing.
         */
        private int bindPhone;
        /**
         * Real-name state kept as text, not a number.
         */
        private String fcm;
        private int age;
        /**
         * False unless the reply sets it.
         */
        private boolean upgrade;
        /**
         * Int flag paired with cancelResetMsg, the text shown when it applies.
         */
        private int cancelResetLogin;
        private String cancelResetMsg;

        public String getSessionid() {
            return sessionid;
        }

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getPhone() {
            return phone;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public String getFcm() {
            return fcm;
        }

        public int getAge() {
            return age;
        }

        public boolean isUpgrade() {
            return upgrade;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }
    }
}
