package com.eltator.gamesdk.net.model;

/**
 * Reply of passport.php do=login.
 */
public class LoginReturn extends BaseData {
    /**
     * The old-API field for what LoginInfoBean.Data calls cancelResetLogin.
     */
    private int cancel_reset_login;
    private String cancel_reset_msg;
    /** The session, in the shape of LoginInfoBean's data. */
    private LoginInfoBean.Data data;

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }

    public LoginInfoBean.Data getData() {
        return data;
    }
}
