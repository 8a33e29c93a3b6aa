/*
 * Parsed game_notice reply: a list of notices, each with title, content and time as text. Nothing
 * is initialised, so an omitted list stays null rather than empty.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of game_notice.
 */
public class AnnouncementListBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Item> list;

        public List<Item> getList() {
            return list;
        }

        public static class Item {
            private String title;
            private String content;
            /**
             * Kept as the server's text; nothing here parses it into a date.
             */
            private String time;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
