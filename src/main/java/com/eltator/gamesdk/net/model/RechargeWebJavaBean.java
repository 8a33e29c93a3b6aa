package com.eltator.gamesdk.net.model;

/**
 * Reply of pay/update_channel: a QR code, a pay page or the Alipay app order, by pay type.
 */
public class RechargeWebJavaBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Which of the three is filled depends on the pay type asked for. Read the one for that
         * type and expect the others to be null.
         */
        private String qrCode;
        private String payUrl;
        private String appInfo;

        public String getQrCode() {
            return qrCode;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getAppInfo() {
            return appInfo;
        }
    }
}
