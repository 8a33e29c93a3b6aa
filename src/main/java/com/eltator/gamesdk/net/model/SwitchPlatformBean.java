package com.eltator.gamesdk.net.model;

/**
 * Reply of ly/login_switch and ly/pay_switch: platform 1 is the SDK's own.
 */
public class SwitchPlatformBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Any value other than 1 hands login or pay to another platform. An absent field reads as
         * 0, which is not the SDK's own.
         */
        private int platform;

        public int getPlatform() {
            return platform;
        }
    }
}
