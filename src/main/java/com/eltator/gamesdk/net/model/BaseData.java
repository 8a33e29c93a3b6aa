package com.eltator.gamesdk.net.model;

/**
 * Base of every old-API response: ret 1 means success, msg tells why otherwise; error -7 asks
 * for a new login.
 */
public class BaseData {
    /**
     * 0 when the field is missing, so a reply without it never counts as success.
     */
    private int ret;
    private String msg;
    private int error;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getError() {
        return error;
    }
}
