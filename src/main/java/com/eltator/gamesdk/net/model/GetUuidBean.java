package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Reply of passport.php do=getuuid: the accounts of this device.
 */
public class GetUuidBean extends BaseData {
    /**
     * Null when the reply lacks data.
     */
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
