// Stand-in for the Tencent sign-in SDK's login manager (com.social.tencent.login.core): with no
// QQ/WeChat app here, it only logs the activity results it is given (no login).
package com.social.tencent.login.core;

import android.content.Intent;

public class TencentLoginManager {
    private static final TencentLoginManager INSTANCE = new TencentLoginManager();

    public static TencentLoginManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("[tencent-login] onActivityResult " + requestCode + "," + resultCode + " (no login)");
    }
}
