/*
 * Carries the force_update reply: whether an update is offered, its kind, where to download it,
 * the text and version to show, and a nested config with a long gSec value. updateType is a String
 * holding "1", "2" or "3", not an int. setUpdateType is the one setter, so the client can override
 * the kind the server sent.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of force_update: isUpdate 1 offers the update; updateType "1" silent, "2" optional, "3" forced.
 */
public class VersionUpdateBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * An int defaulting to 0, so a reply without isUpdate does not offer an update.
         */
        private int isUpdate;
        private String updateType;
        private String downloadPath;
        private String updateTip;
        private String sdkVersionName;
        private String downloadType;
        private Config config;

        public int getIsUpdate() {
            return isUpdate;
        }

        public String getUpdateType() {
            return updateType;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getUpdateTip() {
            return updateTip;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public Config getConfig() {
            return config;
        }

        public static class Config {
            private long gSec;

            /**
             * Keeps the lower-case g of the field name; returns 0 when config has no gSec, while
             * getConfig itself is null when the reply has no config.
             */
            public long getgSec() {
                return gSec;
            }
        }
    }
}
