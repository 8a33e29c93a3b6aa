package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.internal.Singleton;

public final class OrderRepository implements OrderDataSource {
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
        return singleton.create();
    }

    @Override
    public void loadOrder(String userId, String sdkUserId, TWPayParams twPayParams, Contract.LoadOrderCallback callback) {
        dataSource.loadOrder(userId, sdkUserId, twPayParams, callback);
    }

    @Override
    public void loadOrderByChannel(String userId, String sdkUserId, String uid, TWPayParams twPayParams, Contract.LoadOrderCallback callback) {
        dataSource.loadOrderByChannel(userId, sdkUserId, uid, twPayParams, callback);
    }

    @Override
    public void loadPaySwitch(String channelId , String siteId,  String userId, Contract.loadPaySwitchCallBack callback) {
        dataSource.loadPaySwitch(channelId ,siteId, userId, callback);
    }
}
