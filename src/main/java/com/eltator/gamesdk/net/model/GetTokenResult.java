package com.eltator.gamesdk.net.model;

/**
 * Reply of login_confirm and ly/sy_auth: the user the game gets.
 */
public class GetTokenResult extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * May be null even when data is present.
         */
        private TwUser userInfo;

        public TwUser getUserInfo() {
            return userInfo;
        }
    }
}
