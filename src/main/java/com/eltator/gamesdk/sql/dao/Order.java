/*
 * A plain holder that OrderDbUtils maps field by field to one row of the orders table.
 * isReportFail keeps the column's 0 or 1 meaning, and the row's _id is not carried.
 */
package com.eltator.gamesdk.sql.dao;

/**
 * 本地保存的订单：订单号、支付参数（TWPayParams 的 JSON）和是否为上报失败的订单。
 */
public class Order {
    private String orderId;
    private String payParams;
    private int isReportFail;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public int getIsReportFail() {
        return isReportFail;
    }

    public void setIsReportFail(int isReportFail) {
        this.isReportFail = isReportFail;
    }
}
