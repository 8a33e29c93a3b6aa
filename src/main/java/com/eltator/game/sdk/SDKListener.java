package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TwUser;

/**
 * Receives TWSDK's status codes and login results.
 */
public interface SDKListener {
    void onResult(int status, String message);

    void onAuthResult(TwUser user, boolean isSwitchAccount);
}
