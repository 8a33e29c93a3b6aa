package com.eltator.gamesdk.net.model;

/**
 * Reply of do=get_gamecode: the gift code got.
 */
public class GiftCodeJBean extends BaseData {
    /**
     * Null when the reply has no code.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
