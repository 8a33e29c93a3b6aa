// Stand-in for the WeChat sign-in SDK's API (com.tencent.mm.opensdk.openapi).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendAuth.Req req);
}
