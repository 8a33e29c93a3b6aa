/*
 * A shared instance that reads and writes the orders table through the helper's writable database.
 * Each query filters on is_report_fail, and optionally on order_id, sorts by _id ascending and
 * takes one row, so the oldest insert comes back first. Saving always inserts a new row, so saving
 * the same order id twice leaves two rows. A delete removes every row matching both the order id
 * and the flag.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.sql.dao.Order;

import static com.eltator.gamesdk.sql.MyDatabaseHelper.COLUMN_ID;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.COLUMN_IS_REPORT_FAIL;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.COLUMN_ORDER_ID;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.COLUMN_PAY_PARAMS;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.TABLE_ORDERS;

/**
 * 订单表的读写。支付订单 isReportFail 为 0，上报失败的订单为 1；按保存的先后取第一条。
 */
public class OrderDbUtils {
    private static final OrderDbUtils DEFAULT = new OrderDbUtils();

    public static OrderDbUtils getDefault() {
        return DEFAULT;
    }

    /**
     * Goes through the singleton helper on each call; SQLiteOpenHelper keeps the opened database
     * and returns it again.
     */
    private SQLiteDatabase db(Context context) {
        return MyDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void saveOrderInfo(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, order.getOrderId());
        values.put(COLUMN_PAY_PARAMS, order.getPayParams());
        values.put(COLUMN_IS_REPORT_FAIL, order.getIsReportFail());
        db(context).insert(TABLE_ORDERS, null, values);
    }

    /** 第一笔支付结果待查询的订单 */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        return queryFirst(context, COLUMN_IS_REPORT_FAIL + " = ?", new String[]{"0"});
    }

    /** 第一笔上报失败的订单 */
    public Order queryFirstOrderInfoByReportFail(Context context) {
        return queryFirst(context, COLUMN_IS_REPORT_FAIL + " = ?", new String[]{"1"});
    }

    public Order queryFirstOrderInfoByOrderId(Context context, String orderId, int isReportFail) {
        // String.valueOf turns a null order id into the text "null", which then matches only rows
        // whose order_id holds that text.
        return queryFirst(context, COLUMN_ORDER_ID + " = ? AND " + COLUMN_IS_REPORT_FAIL + " = ?",
                new String[]{String.valueOf(orderId), String.valueOf(isReportFail)});
    }

    /** 删除支付订单（isReportFail 为 0） */
    public void delOrderInfo(Context context, String orderId) {
        // Uses flag 0, so a report-fail row with the same order id is kept.
        delOrderInfo(context, orderId, 0);
    }

    public void delOrderInfo(Context context, String orderId, int isReportFail) {
        db(context).delete(TABLE_ORDERS, COLUMN_ORDER_ID + " = ? AND " + COLUMN_IS_REPORT_FAIL + " = ?",
                new String[]{String.valueOf(orderId), String.valueOf(isReportFail)});
    }

    private Order queryFirst(Context context, String selection, String[] args) {
        // A null column list returns all columns, and the limit "1" with _id ascending yields only
        // the earliest inserted matching row.
        Cursor cursor = db(context).query(TABLE_ORDERS, null, selection, args, null, null, COLUMN_ID + " ASC", "1");
        try {
            // No matching row gives null, so callers must check the result.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Order order = new Order();
            order.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORDER_ID)));
            order.setPayParams(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PAY_PARAMS)));
            order.setIsReportFail(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_REPORT_FAIL)));
            return order;
        } finally {
            // The cursor is closed on the empty path and after mapping alike.
            cursor.close();
        }
    }
}
