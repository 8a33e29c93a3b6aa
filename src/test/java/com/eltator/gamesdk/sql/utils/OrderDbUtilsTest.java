/*
 * Saves three Order rows into the Robolectric app's database through the OrderDbUtils singleton,
 * reads them back with the first-row queries, and deletes them by order id, both with and without
 * the report flag. Id "A" is stored twice, once with each flag, so the test shows that the flag
 * keeps the two rows apart and that deleting one row leaves the other in place.
 */
package com.eltator.gamesdk.sql.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.eltator.gamesdk.sql.dao.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Orders kept for retry: unpaid-result orders (flag 0) and failed pay reports (flag 1) are queued
 * apart, oldest first, and deleting one kind leaves the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderDbUtilsTest {

    /**
     * Puts the id inside the pay params JSON as well, so the test can tell which row a query
     * returned from either field.
     */
    private static Order order(String id, int reportFail) {
        Order order = new Order();
        order.setOrderId(id);
        order.setPayParams("{\"orderID\":\"" + id + "\"}");
        order.setIsReportFail(reportFail);
        return order;
    }

    @Test
    public void payAndReportQueuesAreSeparateAndOldestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        OrderDbUtils db = OrderDbUtils.getDefault();
        db.saveOrderInfo(app, order("A", 0));
        db.saveOrderInfo(app, order("B", 0));
        db.saveOrderInfo(app, order("A", 1));

        // A and B both have flag 0 and A was saved first, so the first pay-fail row is A.
        assertEquals("A", db.queryFirstOrderInfoByPayFail(app).getOrderId());
        assertEquals("{\"orderID\":\"A\"}", db.queryFirstOrderInfoByReportFail(app).getPayParams());
        assertEquals(1, db.queryFirstOrderInfoByOrderId(app, "A", 1).getIsReportFail());
        assertNull(db.queryFirstOrderInfoByOrderId(app, "B", 1));

        // the pay result of A is settled: its report stays queued
        db.delOrderInfo(app, "A");
        // Once the flag-0 A row is gone, B is the oldest pay-fail row, while the flag-1 A row
        // still answers the report query.
        assertEquals("B", db.queryFirstOrderInfoByPayFail(app).getOrderId());
        assertEquals("A", db.queryFirstOrderInfoByReportFail(app).getOrderId());

        // The three-argument delete takes the flag and removes the report row; the two-argument
        // call above removed only the flag-0 row.
        db.delOrderInfo(app, "A", 1);
        db.delOrderInfo(app, "B");
        assertNull(db.queryFirstOrderInfoByReportFail(app));
        assertNull(db.queryFirstOrderInfoByPayFail(app));
    }
}
