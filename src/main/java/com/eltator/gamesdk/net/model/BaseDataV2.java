package com.eltator.gamesdk.net.model;

/**
 * Base of every V2 response: errorCode 0 means success, errorMessage tells why otherwise.
 */
public class BaseDataV2 {
    /**
     * A missing field reads as 0, which is success, so check data as well.
     */
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
