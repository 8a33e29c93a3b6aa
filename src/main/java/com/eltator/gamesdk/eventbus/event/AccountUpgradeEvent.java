package com.eltator.gamesdk.eventbus.event;

/**
 * 账号升级事件，用户中心收到后关闭。
 */
public class AccountUpgradeEvent {
}
