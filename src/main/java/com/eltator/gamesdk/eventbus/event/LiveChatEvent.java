package com.eltator.gamesdk.eventbus.event;

/**
 * 已打开在线客服事件，用户中心收到后隐藏客服未读标记。
 */
public class LiveChatEvent {
}
