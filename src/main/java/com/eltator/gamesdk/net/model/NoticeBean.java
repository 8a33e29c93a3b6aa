/*
 * Parsed get_gg reply: a list of notices, each with id, title, date, a link and a read flag.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of do=get_gg: the notices, read 1 once read.
 */
public class NoticeBean extends BaseData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String notice_id;
        private String title;
        private String tdate;
        /**
         * Upper-case field read through getURL; the JSON key must match this spelling exactly.
         */
        private String URL;
        /**
         * 0, also the default, means not yet read.
         */
        private int read;

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public String getURL() {
            return URL;
        }

        public int getRead() {
            return read;
        }
    }
}
