/*
 * A SQLiteOpenHelper for one database with a single orders table, kept as a process-wide singleton
 * built on the application context. Each row holds an autoincrement id, a required order id,
 * optional pay params JSON, and a report-fail flag that defaults to 0.
 */
package com.eltator.gamesdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 的本地数据库：保存未确认的支付订单和上报失败的订单（表 orders）。
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "eltator_sdk.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_ORDERS = "orders";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_PAY_PARAMS = "pay_params";
    /** 0：支付结果待查询；1：支付上报失败待重报 */
    public static final String COLUMN_IS_REPORT_FAIL = "is_report_fail";

    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers. The application
     * context keeps the helper from holding on to an activity.
     */
    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ORDERS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ORDER_ID + " TEXT NOT NULL, "
                + COLUMN_PAY_PARAMS + " TEXT, "
                + COLUMN_IS_REPORT_FAIL + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, discarding stored orders, and then recreates it
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDERS);
        onCreate(db);
    }
}
