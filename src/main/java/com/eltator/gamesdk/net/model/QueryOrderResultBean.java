/*
 * Carries the order-state reply; data stays null unless the parser fills it, so check getData
 * first.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of order/get_order_state.
 */
public class QueryOrderResultBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Defaults to false, so a reply without the field reads as unsuccessful.
         */
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
