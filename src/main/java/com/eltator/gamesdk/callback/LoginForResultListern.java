package com.eltator.gamesdk.callback;

import com.eltator.gamesdk.net.model.GetTokenResult;

/**
 * Told the outcome of the login confirmation.
 */
public interface LoginForResultListern {
    void onSucceed(GetTokenResult result);

    /**
     * Called instead of onSucceed, with an error code and its message.
     */
    void onError(int code, String msg);
}
