/*
 * TwSession calls this after every setInfoBean, including a call with null.
 */
package com.eltator.gamesdk.status;

/**
 * 登录信息（TwBaseInfo.gSessionObj）更新时回调。
 */
public interface ILoginReturnUpdateListener {
    void onUpdate();
}
