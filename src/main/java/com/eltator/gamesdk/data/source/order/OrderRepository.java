/*
 * Keeps one OrderRepository, reached through provide(). Each of its three order calls passes its
 * arguments unchanged to an OrderService, which sends the request and reports through the given
 * callback.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.internal.Singleton;

public final class OrderRepository implements OrderDataSource {
    /**
     * Set at construction and never replaced. Every method below forwards here, so changing the
     * data source means changing only this line.
     */
    private final OrderDataSource dataSource = new OrderService();

    private static final Singleton<OrderRepository> singleton = new Singleton<OrderRepository>() {
        @Override
        public OrderRepository of() {
            return new OrderRepository();
        }
    };

    private OrderRepository() {
    }

    public static OrderRepository provide() {
        // Returns what singleton.create() yields. The anonymous of() above builds the instance
        // with the private constructor, which no other class can call.
        return singleton.create();
    }

    @Override
    public void loadOrder(String userId, String userName, TWPayParams twPayParams, Contract.LoadOrderCallback callback) {
        dataSource.loadOrder(userId, userName, twPayParams, callback);
    }

    @Override
    public void loadOrderByChannel(String userId, String userName, String uid, TWPayParams twPayParams, Contract.LoadOrderCallback callback) {
        dataSource.loadOrderByChannel(userId, userName, uid, twPayParams, callback);
    }

    @Override
    public void loadPaySwitch(String channelId , String siteId,  String userName, Contract.loadPaySwitchCallBack callback) {
        dataSource.loadPaySwitch(channelId ,siteId, userName, callback);
    }
}
