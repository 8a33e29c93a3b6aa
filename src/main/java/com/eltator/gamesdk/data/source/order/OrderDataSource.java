/*
 * Declares the order requests. Both loadOrder variants report through LoadOrderCallback, which
 * separates a server refusal from a transport failure. loadPaySwitch reports through
 * loadPaySwitchCallBack.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;

/**
 * Order calls; each answers through its Contract callback.
 */
public interface OrderDataSource {

    void loadOrder(String userId, String userName, TWPayParams twPayParams, Contract.LoadOrderCallback callback);

    void loadOrderByChannel(String userId, String userName, String uid, TWPayParams twPayParams, Contract.LoadOrderCallback callback);

    void loadPaySwitch(String channelId, String siteId, String userName, Contract.loadPaySwitchCallBack callback);
}
