package com.eltator.gamesdk.net.model;

/**
 * Reply of check_phone: the phone bound to the account, empty when none.
 */
public class CheckAccountHasPhoneBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null and empty both mean that no phone is bound.
         */
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
