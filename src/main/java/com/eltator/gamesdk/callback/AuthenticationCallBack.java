package com.eltator.gamesdk.callback;

/**
 * The game's callback for a finished real-name check.
 */
public interface AuthenticationCallBack {
    /**
     * The game implements this, so renaming the method breaks its code.
     */
    void realNameAuthenticatSucc(int code, String msg);
}
