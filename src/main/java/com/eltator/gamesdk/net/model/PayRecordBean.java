/*
 * Parsed get_user_record reply: a list of payments and their total. Amounts and times are kept as
 * the server's text.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of order/get_user_record.
 */
public class PayRecordBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Record> recordList;
        /**
         * Total as text; adding it up again needs a parse.
         */
        private String payTotal;

        public List<Record> getRecordList() {
            return recordList;
        }

        public String getPayTotal() {
            return payTotal;
        }

        public static class Record {
            private String productName;
            private String payTime;
            /**
             * Amount as a string, not a number.
             */
            private String money;

            public String getProductName() {
                return productName;
            }

            public String getPayTime() {
                return payTime;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
