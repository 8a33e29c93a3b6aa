/*
 * Parsed reply holding up to two announcement items, one for before and one for after, plus an
 * onKf string. Fields have no initializer, so anything the reply omits stays null or 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of popup_before / popup_after: the announcement to show (type 1 image, 2 web page).
 */
public class AnnouncementBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Item bfItem;
        private Item afItem;
        private String onKf;

        public Item getBfItem() {
            return bfItem;
        }

        public Item getAfItem() {
            return afItem;
        }

        public String getOnKf() {
            return onKf;
        }

        public static class Item {
            /**
             * Read as an int flag; 0 when missing.
             */
            private int show;
            private int type;
            private String url;
            /**
             * Width-to-height ratio for the shown content; it is 0 when the reply leaves it out.
             */
            private float aspectRatio;

            public int getShow() {
                return show;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public float getAspectRatio() {
                return aspectRatio;
            }
        }
    }
}
