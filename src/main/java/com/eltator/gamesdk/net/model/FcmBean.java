/*
 * Parsed user_fcm reply with the passport id and an adult flag, both ints that read 0 when
 * missing.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of user_fcm (real-name check).
 */
public class FcmBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int passportId;
        private int isAdult;

        public int getPassportId() {
            return passportId;
        }

        public int getIsAdult() {
            return isAdult;
        }
    }
}
