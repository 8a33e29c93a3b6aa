package com.eltator.gamesdk.net.model;

/**
 * Reply of pay/create and ly/sy_make_order.
 */
public class GetOrderResult extends BaseDataV2 {
    /**
     * May be null; check errorCode before reading it.
     */
    private TWOrder data;

    public TWOrder getData() {
        return data;
    }
}
