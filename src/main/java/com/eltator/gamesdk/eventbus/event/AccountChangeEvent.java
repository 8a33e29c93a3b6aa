package com.eltator.gamesdk.eventbus.event;

/**
 * 账号切换事件，用户中心收到后关闭。
 */
public class AccountChangeEvent {
}
