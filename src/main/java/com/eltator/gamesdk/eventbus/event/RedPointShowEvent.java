/*
 * EventBus payload holding only the read flag string that subscribers compare.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * 公告红点事件：read 为 "0" 时表示有公告被读过，用户中心和公告弹窗据此重新拉取公告。
 */
public class RedPointShowEvent {

    private final String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
