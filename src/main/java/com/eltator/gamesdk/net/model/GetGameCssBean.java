/*
 * Parsed getGameCss reply under BaseData: unread count, a scan switch and two links for the user
 * center.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of do=getGameCss: the user center's links and switches.
 */
public class GetGameCssBean extends BaseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Count of unread support messages; 0 when missing.
         */
        private int onkf_unread;
        /**
         * An int switch rather than a boolean; 0 when absent.
         */
        private int scanSwitch;
        private String download_url;
        private String game_url;

        public int getOnkf_unread() {
            return onkf_unread;
        }

        public int getScanSwitch() {
            return scanSwitch;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getGame_url() {
            return game_url;
        }
    }
}
