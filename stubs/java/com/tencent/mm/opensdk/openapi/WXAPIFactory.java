// Stand-in for the WeChat sign-in SDK's factory (com.tencent.mm.opensdk.openapi). There is no
// WeChat app here: requests are logged and never answered (no login).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    /**
     * Ignores checkSignature, which the WeChat SDK uses to verify WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                System.out.println("[tencent-wx] registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                System.out.println("[tencent-wx] auth request " + req.scope + " for app " + appId + " (no WeChat app: no login)");
                return false;
            }
        };
    }
}
