package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.http.TwHttpUtils;

/**
 * Reports that the player left the game through a partner's deep link.
 */
public class SystemService {

    /**
     * Created eagerly and holds no state, so getInstance needs no locking.
     */
    private static final SystemService instance = new SystemService();

    public static SystemService getInstance() {
        return instance;
    }

    /**
     * Fire and forget: the report has no answer the SDK acts on.
     */
    public void zhtUpdate(String agentId, String siteId, String appId) {
        // The host's first label, sdklogapi, lets DomainInterceptor move this call to the backup
        // log domain.
        TwHttpUtils.getInstance().postV2(false)
                .url("http://sdklogapi.vendor.example/v2022/zht_update")
                .setEncrypt(true)
                .addParams("agent_id", agentId)
                .addParams("site_id", siteId)
                .addParams("appid", appId)
                .build()
                .execute();
    }
}
