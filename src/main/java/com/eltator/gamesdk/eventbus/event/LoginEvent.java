package com.eltator.gamesdk.eventbus.event;

/**
 * 登录弹窗内的页面切换事件，由各页面和 LoginViewModel 发出，LoginDialog 按 code 处理：
 * 1 关闭，2 短信登录，11 一键/手机登录，12 账号登录，13 注册，15 短信验证码页，16 消息，
 * 17 手机验证（msg 为 {account, phone}），18 公告（msg 为 url），19 返回，20 温馨提示，21 重新开始。
 */
public class LoginEvent {

    private final int code;
    private final String msg;

    /**
     * The meaning of msg depends on code, as the class comment lists.
     */
    public LoginEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
