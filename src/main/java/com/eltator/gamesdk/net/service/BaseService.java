package com.eltator.gamesdk.net.service;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * Holds the backup domains that DomainInterceptor sends requests to, and the privacy page url.
 */
public class BaseService {

    /**
     * Privacy agreement page, set from the init config.
     */
    public static String XIEYIHTML = "";

    /**
     * volatile so a domain set on one thread is seen by DomainInterceptor on OkHttp's threads. It
     * is only ever replaced as a whole.
     */
    private static volatile BackupDomainUrlBean.Domain backupDomain;

    /**
     * Holds the first domain set of the bean. Without a bean (the request failed) the domains
     * cached under "localDomaintag" by the last successful request are restored, if any.
     */
    public static void setBackupDomainUrlBean(Context context, BackupDomainUrlBean bean) {
        if (bean == null && context != null) {
            String json = String.valueOf(SPUtils.get(context, "localDomaintag", ""));
            if (!TextUtils.isEmpty(json)) {
                try {
                    bean = JsonUtils.fromJson(json, BackupDomainUrlBean.class);
                } catch (Exception e) {
                    // A corrupt cache leaves bean null, which clears the held domain.
                    e.printStackTrace();
                }
            }
        }
        // Only the first set is used. A null or empty list clears the domain, and requests then go
        // to their own hosts.
        backupDomain = bean != null && bean.getData() != null && !bean.getData().isEmpty() ? bean.getData().get(0) : null;
    }

    public static BackupDomainUrlBean.Domain getBackupDomain() {
        return backupDomain;
    }
}
