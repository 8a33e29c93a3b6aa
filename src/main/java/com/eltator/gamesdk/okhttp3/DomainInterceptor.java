package com.eltator.gamesdk.okhttp3;

import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.service.BaseService;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request to the backup domain BaseService holds for its service: the first label of the
 * host (sdkapi, sdklogapi, gdtapi, userlg, ip/ipv4, ipv6) picks the field of the backup domain,
 * which is a host[:port] or a scheme://host[:port]. Without a held domain, or without an entry for
 * the service, the request is unchanged.
 */
public class DomainInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String backup = backupHost(BaseService.getBackupDomain(), request.url().host());
        // A blank entry counts as no backup.
        if (backup == null || backup.trim().isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        HttpUrl target = HttpUrl.parse(backup.contains("://") ? backup.trim() : url.scheme() + "://" + backup.trim());
        // A backup that cannot be parsed falls back to the original host instead of failing the
        // call.
        if (target == null) {
            return chain.proceed(request);
        }
        // Only scheme, host and port change; path and query stay. A target without a port takes
        // its scheme's default, not the original port.
        HttpUrl newUrl = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(newUrl).build());
    }

    private static String backupHost(BackupDomainUrlBean.Domain domain, String host) {
        if (domain == null) {
            return null;
        }
        // Only the first label decides, e.g. sdklogapi.vendor.example maps to getSdklogapi(). "ip"
        // and "ipv4" share one field.
        switch (host.split("\\.")[0]) {
            case "sdkapi":
                return domain.getSdkapi();
            case "sdklogapi":
                return domain.getSdklogapi();
            case "gdtapi":
                return domain.getGdtapi();
            case "userlg":
                return domain.getUserlg();
            case "ip":
            case "ipv4":
                return domain.getIpv4();
            case "ipv6":
                return domain.getIpv6();
            default:
                return null;
        }
    }
}
