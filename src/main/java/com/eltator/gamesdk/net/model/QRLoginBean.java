/*
 * Carries the scan_qr_login reply as a nested data object; data stays null unless the reply parser
 * fills it, so check getData before reading scanStatus.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of scan_qr_login: scanStatus 100 done, 101/102 waiting.
 */
public class QRLoginBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Stays 0 when the reply has no scanStatus, which matches none of the listed states.
         */
        private int scanStatus;

        public int getScanStatus() {
            return scanStatus;
        }
    }
}
