/*
 * Old-API reply that adds a session id to BaseData's ret, msg and error.
 */
package com.eltator.gamesdk.net.model;

/**
 * Reply of do=getpwd_mobile_code.
 */
public class CommentHttpResult extends BaseData {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
