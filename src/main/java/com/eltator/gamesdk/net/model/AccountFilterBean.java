package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of search_account: the saved accounts that still exist.
 */
public class AccountFilterBean extends BaseDataV2 {
    /**
     * Null when the reply has no data field; check it before iterating.
     */
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
