/*
 * Serves as a plain Serializable bean that carries one pay order: the game fills user, server,
 * role and product fields, and the order id and voucher fields sit alongside them. Getters and
 * setters only read and write the fields, with no checks or copies.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TWOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 支付参数 (the game fills the role/product fields; the SDK adds the order id and vouchers).
 */
public class TWPayParams implements Serializable {

    /**
     * ExampleActivity sets this to an empty string when nobody is logged in.
     */
    private String userId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * A float with no range check: zero or negative prices are stored as given; the sample uses 6
     * with a coin count of 60.
     */
    private float price;
    private int coinNum;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Free text carried through unchanged; the sample sends "example-ext".
     */
    private String extension;
    /**
     * Null until setOrderID is called.
     */
    private String orderID;
    /**
     * Serializing a TWPayParams also serializes this list, so its elements must be Serializable as
     * well.
     */
    private List<TWOrder.VoucherBean> voucher;
    private String voucherCode;
    private boolean hb;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public List<TWOrder.VoucherBean> getVoucher() {
        return voucher;
    }

    /**
     * The caller's list itself is kept, not a copy, so later changes to it show through
     * getVoucher.
     */
    public void setVoucher(List<TWOrder.VoucherBean> voucher) {
        this.voucher = voucher;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public boolean isHb() {
        return hb;
    }

    public void setHb(boolean hb) {
        this.hb = hb;
    }
}
