package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * The game's callback for SDK results (status codes from TwConnectSDK's SDKListener).
 */
public interface TwSDKCallBack {
    void onInitResult(int code);

    /**
     * ExampleActivity checks for a null user before reading it.
     */
    void onLoginResult(TwUser user);

    /**
     * ExampleActivity clears its stored user here, whatever the code.
     */
    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean isExit);

    void onDeleteAccountResult(boolean isDelete);

    void onExtension(ExtensionBean extensionBean);
}
