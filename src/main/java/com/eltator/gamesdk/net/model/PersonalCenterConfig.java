/*
 * Parsed navigation_config reply: one UiConfig for the float button's activity entry and a list of
 * UiConfigs for the user-center menu, each with name, icon and link.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of navigation_config: the float button's activity entry and the user-center menu.
 */
public class PersonalCenterConfig extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A single entry, separate from the menu list, in the same UiConfig shape.
         */
        private UiConfig hdConfig;
        private List<UiConfig> uiConfigList;

        public UiConfig getHdConfig() {
            return hdConfig;
        }

        public List<UiConfig> getUiConfigList() {
            return uiConfigList;
        }

        public static class UiConfig {
            private String name;
            private String icon;
            private String url;
            /**
             * The only field here with a setter, so callers can change it after parsing; false by
             * default.
             */
            private boolean activity;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }

            public boolean isActivity() {
                return activity;
            }

            public void setActivity(boolean activity) {
                this.activity = activity;
            }
        }
    }
}
